/*
 * Builds a GlobalUploadObserver from a PhotoModule plus a PhotoDao, a TaskService and a Moshi,
 * each supplied by its own provider. The constructor only stores the module and providers, and
 * nothing is resolved until get(). get() pulls all three dependencies and hands them to the static
 * provideGlobalPhotoObserver, which delegates to the module and throws if the module returns null.
 */
package ru.selsarex.fixphoto.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.selsarex.fixphoto.photo.GlobalUploadObserver;
import ru.selsarex.fixphoto.photo.PhotoDao;
import ru.selsarex.fixphoto.service.TaskService;

public final class PhotoModule_ProvideGlobalPhotoObserverFactory implements Factory<GlobalUploadObserver> {
  private final PhotoModule module;

  private final Provider<PhotoDao> photoDaoProvider;

  private final Provider<TaskService> taskServiceProvider;

  private final Provider<Moshi> moshiProvider;

  public PhotoModule_ProvideGlobalPhotoObserverFactory(PhotoModule module,
      Provider<PhotoDao> photoDaoProvider, Provider<TaskService> taskServiceProvider,
      Provider<Moshi> moshiProvider) {
    this.module = module;
    this.photoDaoProvider = photoDaoProvider;
    this.taskServiceProvider = taskServiceProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public GlobalUploadObserver get() {
    // Java evaluates arguments left to right, so the PhotoDao is resolved before the TaskService
    // and the Moshi, and every call repeats all three lookups.
    return provideGlobalPhotoObserver(module, photoDaoProvider.get(), taskServiceProvider.get(), moshiProvider.get());
  }

  public static PhotoModule_ProvideGlobalPhotoObserverFactory create(PhotoModule module,
      Provider<PhotoDao> photoDaoProvider, Provider<TaskService> taskServiceProvider,
      Provider<Moshi> moshiProvider) {
    return new PhotoModule_ProvideGlobalPhotoObserverFactory(module, photoDaoProvider, taskServiceProvider, moshiProvider);
  }

  public static GlobalUploadObserver provideGlobalPhotoObserver(PhotoModule instance,
      PhotoDao photoDao, TaskService taskService, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(instance.provideGlobalPhotoObserver(photoDao, taskService, moshi));
  }
}
