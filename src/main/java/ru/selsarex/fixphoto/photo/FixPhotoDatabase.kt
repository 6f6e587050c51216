/*
 * Declares the Room schema at version 3 for LocalPhoto. Its companion migrations are added by
 * DatabaseModule so that older files upgrade step by step.
 */
package ru.selsarex.fixphoto.photo

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [LocalPhoto::class], version = 3)
abstract class FixPhotoDatabase : RoomDatabase() {
  abstract fun photoDao(): PhotoDao

  companion object {
    val MIGRATION_1_2 = object : Migration(1, 2) {
      override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get caption 1. SQLite refuses to add a NOT NULL column without a non-null
        // default.
        database.execSQL("ALTER TABLE photos ADD COLUMN caption INTEGER DEFAULT 1 NOT NULL")
      }
    }

    val MIGRATION_2_3 = object : Migration(2, 3) {
      override fun migrate(database: SupportSQLiteDatabase) {
        // The column is nullable, so existing rows read version as null.
        database.execSQL("ALTER TABLE photos ADD COLUMN version TEXT DEFAULT NULL")
      }
    }
  }
}
