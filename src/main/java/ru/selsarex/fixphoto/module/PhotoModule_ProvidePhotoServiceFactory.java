/*
 * Builds a PhotoService from a PhotoModule together with an application Context, a PhotoDao and a
 * TaskService, each obtained from a provider at call time. get() resolves the three dependencies
 * and forwards them to the static providePhotoService, which delegates to the module and refuses a
 * null result.
 */
package ru.selsarex.fixphoto.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.selsarex.fixphoto.photo.PhotoDao;
import ru.selsarex.fixphoto.service.PhotoService;
import ru.selsarex.fixphoto.service.TaskService;

public final class PhotoModule_ProvidePhotoServiceFactory implements Factory<PhotoService> {
  private final PhotoModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  private final Provider<TaskService> taskServiceProvider;

  public PhotoModule_ProvidePhotoServiceFactory(PhotoModule module,
      Provider<Context> appContextProvider, Provider<PhotoDao> photoDaoProvider,
      Provider<TaskService> taskServiceProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.photoDaoProvider = photoDaoProvider;
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public PhotoService get() {
    // Each call asks all three providers again before delegating, so any reuse of objects depends
    // on the providers and the module.
    return providePhotoService(module, appContextProvider.get(), photoDaoProvider.get(), taskServiceProvider.get());
  }

  public static PhotoModule_ProvidePhotoServiceFactory create(PhotoModule module,
      Provider<Context> appContextProvider, Provider<PhotoDao> photoDaoProvider,
      Provider<TaskService> taskServiceProvider) {
    return new PhotoModule_ProvidePhotoServiceFactory(module, appContextProvider, photoDaoProvider, taskServiceProvider);
  }

  /**
   * Usable without a factory instance when the caller already holds the Context, PhotoDao and
   * TaskService.
   */
  public static PhotoService providePhotoService(PhotoModule instance, Context appContext,
      PhotoDao photoDao, TaskService taskService) {
    return Preconditions.checkNotNullFromProvides(instance.providePhotoService(appContext, photoDao, taskService));
  }
}
