/*
 * Runs the photo DAO against a real database that DatabaseModule opens, once fresh and once over
 * an older file. The first test adds nine photos across two tasks, each with a different time. It
 * checks each query's filter and newest-first order, then update, blockingUpdate and delete,
 * reading results back through findPhoto and each flow's first value. The second test writes a
 * version 1 database by hand under the name the module opens. It expects the migrated row to load
 * with its old values and the new fields set to defaults.
 */
package ru.selsarex.fixphoto

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.selsarex.fixphoto.module.DatabaseModule
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.PhotoSource
import ru.selsarex.fixphoto.photo.PhotoState
import ru.selsarex.fixphoto.photo.PhotoSource.CAMERA
import ru.selsarex.fixphoto.photo.PhotoSource.FILE
import ru.selsarex.fixphoto.photo.PhotoState.ERROR
import ru.selsarex.fixphoto.photo.PhotoState.UPLOADED
import ru.selsarex.fixphoto.photo.PhotoState.UPLOADING
import ru.selsarex.fixphoto.photo.PhotoState.WAIT

/** The local photo store as the app opens it (DatabaseModule), its queries as PhotoDao_Impl runs them. */
@RunWith(RobolectricTestRunner::class)
class PhotoDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Latitude is fixed and longitude is null; only uri, task, time, state and source vary, so
     * expected rows can be rebuilt with the same helper.
     */
    private fun photo(uri: String, task: Long, time: Long, state: PhotoState, source: PhotoSource = CAMERA) =
        LocalPhoto(uri, task, 1, time, 55.75, null, source, state)

    @Test
    fun queriesSelectByTaskStateAndSourceNewestFirst() = runBlocking {
        val database = DatabaseModule().provideAppDatabase(context)
        val dao = database.photoDao()
        // Maps each uri to the id dao.add returns, so rows can be found by name; every uri here is
        // distinct.
        val ids = listOf(
            photo("wait-cam", 7, 10, WAIT), photo("wait-file", 7, 20, WAIT, FILE),
            photo("uploading-old", 7, 30, UPLOADING), photo("error", 7, 40, ERROR, FILE),
            photo("uploading-new", 7, 50, UPLOADING), photo("uploaded", 7, 60, UPLOADED),
            photo("wait-cam-new", 7, 70, WAIT), photo("other-task", 8, 80, UPLOADING),
            photo("uploaded-other", 8, 90, UPLOADED)
        ).associate { it.photoUri to dao.add(it) }
        fun List<LocalPhoto>.uris() = map { it.photoUri }

        // The FILE/ERROR row comes back equal to a fresh photo with only the id filled in, so each
        // column round-trips.
        assertEquals(photo("error", 7, 40, ERROR, FILE).copy(id = ids.getValue("error")),
            dao.findPhoto(ids.getValue("error")))
        // -1 matches no row, so findPhoto yields null.
        assertNull(dao.findPhoto(-1))
        // photos: the task's uploading and failed ones.
        assertEquals(listOf("uploading-new", "error", "uploading-old"), dao.photos(7).first().uris())
        // cameraPhotos: the task's camera photos not yet sent.
        assertEquals(listOf("wait-cam-new", "wait-cam"), dao.cameraPhotos(7).first().uris())
        // uploadingPhotos keeps only task 7's UPLOADING rows, times 50 then 30, and leaves out
        // task 8's row at 80. Above, cameraPhotos drops wait-file because its source is FILE.
        assertEquals(listOf("uploading-new", "uploading-old"), dao.uploadingPhotos(7).first().uris())
        // allUploadingPhotos: every task's uploading ones, on the caller's thread.
        assertEquals(listOf("other-task", "uploading-new", "uploading-old"),
            withContext(Dispatchers.IO) { dao.allUploadingPhotos() }.uris())

        // update rewrites the row with that id; the flows follow.
        val failed = dao.findPhoto(ids.getValue("uploading-new"))!!.copy(state = ERROR, version = "1.2")
        // Turns uploading-new into ERROR with version 1.2; the flow query run afterwards no longer
        // lists it.
        dao.update(failed)
        assertEquals(failed, dao.findPhoto(failed.id))
        assertEquals(listOf("uploading-old"), dao.uploadingPhotos(7).first().uris())
        // blockingUpdate is a plain blocking call, so it runs off the thread runBlocking holds. It
        // writes caption false, which is checked next.
        withContext(Dispatchers.IO) { dao.blockingUpdate(failed.copy(caption = false)) }
        assertEquals(false, dao.findPhoto(failed.id)?.caption)

        // After the failed row is deleted, photos(7) keeps error at 40 and uploading-old at 30.
        dao.delete(failed)
        assertNull(dao.findPhoto(failed.id))
        assertEquals(listOf("error", "uploading-old"), dao.photos(7).first().uris())
        database.close()
    }

    /**
     * Builds the version 1 schema by hand: nine columns without caption or version, and one
     * FILE/ERROR row with id 5. The module then opens that file.
     */
    @Test
    fun versionOneFileOpensThroughBothMigrations() = runBlocking {
        val file = context.getDatabasePath("FixPhotoDatabase").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `photos` (`photo_uri` TEXT NOT NULL, `task_id` INTEGER NOT NULL, " +
                "`project_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, " +
                "`source` TEXT NOT NULL, `state` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            it.execSQL("INSERT INTO photos VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>("content://media/1", 7, 3, 1700000000, 55.75, 37.61, "FILE", "ERROR", 5))
            // Stamps the file as version 1, so opening it through the module migrates from there
            // instead of treating it as new.
            it.version = 1
        }

        val database = DatabaseModule().provideAppDatabase(context)
        // The migrated row keeps each old value and id 5, with caption true and version null for
        // the columns the old schema lacked.
        assertEquals(
            LocalPhoto("content://media/1", 7, 3, 1700000000, 55.75, 37.61, FILE, ERROR, caption = true,
                version = null, id = 5),
            database.photoDao().findPhoto(5)
        )
        database.close()
    }
}
