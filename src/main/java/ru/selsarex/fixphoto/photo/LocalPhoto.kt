package ru.selsarex.fixphoto.photo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.selsarex.fixphoto.photo.PhotoState.WAIT

/**
 * New rows start in WAIT. An id of 0 lets Room assign the key. createdAt holds epoch seconds.
 */
@Entity(tableName = "photos")
data class LocalPhoto(
    @ColumnInfo(name = "photo_uri")
    val photoUri: String,
    @ColumnInfo(name = "task_id")
    val taskId: Long,
    @ColumnInfo(name = "project_id")
    val projectId: Long,
    @ColumnInfo(name = "created_at")
    val createdAt: Long,
    val latitude: Double?,
    val longitude: Double?,
    val source: PhotoSource,
    val state: PhotoState = WAIT,
    val caption: Boolean = true,
    val version: String? = null,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
) : PhotoHolder
