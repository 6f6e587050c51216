/*
 * Creates one shared Room database for photos and exposes its photo DAO for injection. Each DAO
 * request returns the DAO of that same database instance.
 */
package ru.selsarex.fixphoto.module

import android.content.Context

import androidx.room.Room

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import ru.selsarex.fixphoto.photo.FixPhotoDatabase
import ru.selsarex.fixphoto.photo.PhotoDao

@Module
class DatabaseModule {

  /**
   * Singleton scope means the database file is opened only once. The two migrations let Room step
   * an existing version 1 or 2 file up to version 3, rather than failing to open it.
   */
  @Singleton
  @Provides
  fun provideAppDatabase(@ApplicationContext appContext: Context): FixPhotoDatabase {
    return Room
        .databaseBuilder(appContext, FixPhotoDatabase::class.java, "FixPhotoDatabase")
        .addMigrations(FixPhotoDatabase.MIGRATION_1_2, FixPhotoDatabase.MIGRATION_2_3)
        .build()
  }

  @Provides
  fun provideTaskPhotoDao(database: FixPhotoDatabase): PhotoDao {
    return database.photoDao()
  }
}
