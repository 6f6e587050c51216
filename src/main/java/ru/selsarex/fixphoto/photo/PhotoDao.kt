/*
 * Room DAO for the photos table: queries returning Flow emit the matching rows again whenever the
 * table changes, while suspend and plain methods run once on the caller's thread.
 */
package ru.selsarex.fixphoto.photo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface PhotoDao {

    @Transaction
    @Query("SELECT * FROM photos WHERE task_id = :taskId")
    fun photos(taskId: Long): Flow<List<LocalPhoto>>

    @Query("SELECT * FROM photos WHERE id = :photoId LIMIT 1")
    suspend fun findPhoto(photoId: Long): LocalPhoto?

    @Transaction
    @Query("SELECT * FROM photos WHERE task_id = :taskId and source = 'CAMERA'")
    fun cameraPhotos(taskId: Long): Flow<List<LocalPhoto>>

    /**
     * With IGNORE, a row whose key conflicts is skipped and Room returns -1 instead of the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun add(taskLocalPhoto: LocalPhoto): Long

    @Transaction
    @Query("SELECT * FROM photos WHERE task_id = :taskId and state = 'UPLOADING'")
    fun uploadingPhotos(taskId: Long): Flow<List<LocalPhoto>>

    @Query("SELECT * FROM photos WHERE state = 'UPLOADING'")
    fun allUploadingPhotos(): List<LocalPhoto>

    @Delete
    suspend fun delete(taskLocalPhoto: LocalPhoto)

    @Update
    suspend fun update(taskLocalPhoto: LocalPhoto)

    /**
     * Non-suspend update that runs synchronously on the calling thread.
     */
    @Update
    fun blockingUpdate(taskLocalPhoto: LocalPhoto)

}
