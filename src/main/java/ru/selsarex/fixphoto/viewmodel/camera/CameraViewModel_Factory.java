/*
 * Builds CameraViewModel instances for Dagger. The constructor only stores the five providers.
 * Each get call resolves every provider afresh and passes the values to newInstance, which calls
 * the CameraViewModel constructor. create is a static shortcut for the constructor, and
 * newInstance can be used alone when the dependencies are already in hand.
 */
package ru.selsarex.fixphoto.viewmodel.camera;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.photo.PhotoDao;
import ru.selsarex.fixphoto.service.PhotoService;
import ru.selsarex.fixphoto.service.TaskService;

public final class CameraViewModel_Factory implements Factory<CameraViewModel> {
  private final Provider<TaskService> taskServiceProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CameraViewModel_Factory(Provider<TaskService> taskServiceProvider,
      Provider<PhotoDao> photoDaoProvider, Provider<PhotoService> photoServiceProvider,
      Provider<Context> contextProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    this.taskServiceProvider = taskServiceProvider;
    this.photoDaoProvider = photoDaoProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CameraViewModel get() {
    // Each provider is asked once per get call, in constructor argument order. Whether repeated
    // calls share a TaskService, PhotoDao and so on depends on how each provider was bound. This
    // factory keeps no CameraViewModel of its own.
    return newInstance(taskServiceProvider.get(), photoDaoProvider.get(), photoServiceProvider.get(), contextProvider.get(), savedStateHandleProvider.get());
  }

  public static CameraViewModel_Factory create(Provider<TaskService> taskServiceProvider,
      Provider<PhotoDao> photoDaoProvider, Provider<PhotoService> photoServiceProvider,
      Provider<Context> contextProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CameraViewModel_Factory(taskServiceProvider, photoDaoProvider, photoServiceProvider, contextProvider, savedStateHandleProvider);
  }

  public static CameraViewModel newInstance(TaskService taskService, PhotoDao photoDao,
      PhotoService photoService, Context context, SavedStateHandle savedStateHandle) {
    // No null checks here, so whatever is passed, including a null SavedStateHandle, goes straight
    // to the constructor.
    return new CameraViewModel(taskService, photoDao, photoService, context, savedStateHandle);
  }
}
