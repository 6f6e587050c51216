/*
 * Creates PerformTaskViewModel instances for Dagger from six providers: task, comment and photo
 * services, PhotoDao, an Android Context and a SavedStateHandle. The constructor only stores the
 * providers. get resolves all six on each call and forwards them to newInstance, which calls the
 * PerformTaskViewModel constructor in the same argument order. create is a static alternative to
 * the constructor, and newInstance lets code that already holds the dependencies build the view
 * model without providers.
 */
package ru.selsarex.fixphoto.viewmodel.performtask;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.photo.PhotoDao;
import ru.selsarex.fixphoto.service.CommentService;
import ru.selsarex.fixphoto.service.PhotoService;
import ru.selsarex.fixphoto.service.TaskService;

public final class PerformTaskViewModel_Factory implements Factory<PerformTaskViewModel> {
  private final Provider<TaskService> taskServiceProvider;

  private final Provider<CommentService> commentServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PerformTaskViewModel_Factory(Provider<TaskService> taskServiceProvider,
      Provider<CommentService> commentServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<PhotoDao> photoDaoProvider,
      Provider<Context> contextProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    this.taskServiceProvider = taskServiceProvider;
    this.commentServiceProvider = commentServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.photoDaoProvider = photoDaoProvider;
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PerformTaskViewModel get() {
    // Providers are resolved left to right in constructor argument order. A change to the
    // PerformTaskViewModel constructor signature means this call, newInstance, create and the
    // constructor here must all change together.
    return newInstance(taskServiceProvider.get(), commentServiceProvider.get(), photoServiceProvider.get(), photoDaoProvider.get(), contextProvider.get(), savedStateHandleProvider.get());
  }

  public static PerformTaskViewModel_Factory create(Provider<TaskService> taskServiceProvider,
      Provider<CommentService> commentServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<PhotoDao> photoDaoProvider,
      Provider<Context> contextProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PerformTaskViewModel_Factory(taskServiceProvider, commentServiceProvider, photoServiceProvider, photoDaoProvider, contextProvider, savedStateHandleProvider);
  }

  public static PerformTaskViewModel newInstance(TaskService taskService,
      CommentService commentService, PhotoService photoService, PhotoDao photoDao, Context context,
      SavedStateHandle savedStateHandle) {
    // Arguments are passed through unchecked, so a null from any provider reaches the constructor
    // as null.
    return new PerformTaskViewModel(taskService, commentService, photoService, photoDao, context, savedStateHandle);
  }
}
