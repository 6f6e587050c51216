/*
 * Wires the photo upload components together. Both GlobalUploadObserver and PhotoService take the
 * injected PhotoDao and TaskService. The observer also gets Moshi, and the service gets the
 * application itself.
 */
package ru.selsarex.fixphoto.module

import android.content.Context

import com.squareup.moshi.Moshi

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import ru.selsarex.fixphoto.FixPhotoApplication
import ru.selsarex.fixphoto.photo.GlobalUploadObserver
import ru.selsarex.fixphoto.photo.PhotoDao
import ru.selsarex.fixphoto.service.PhotoService
import ru.selsarex.fixphoto.service.TaskService

@Module
class PhotoModule {

  /**
   * Unscoped, so every injection point receives its own GlobalUploadObserver instance.
   */
  @Provides
  fun provideGlobalPhotoObserver(
      photoDao: PhotoDao,
      taskService: TaskService,
      moshi: Moshi
  ): GlobalUploadObserver {
    return GlobalUploadObserver(photoDao, taskService, moshi)
  }

  @Provides
  fun providePhotoService(
      @ApplicationContext appContext: Context,
      photoDao: PhotoDao,
      taskService: TaskService
  ): PhotoService {
    // The cast requires the application Context to be a FixPhotoApplication. Any other Context
    // type throws ClassCastException during injection.
    return PhotoService(appContext as FixPhotoApplication, taskService, photoDao)
  }
}
