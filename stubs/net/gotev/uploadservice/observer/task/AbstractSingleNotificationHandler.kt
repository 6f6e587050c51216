// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): one notification summing up all uploads, its content left to the app's subclass.
package net.gotev.uploadservice.observer.task

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import net.gotev.uploadservice.UploadService
import net.gotev.uploadservice.UploadServiceConfig
import net.gotev.uploadservice.data.UploadInfo

/**
 * Keeps every upload since the last time none was running and reposts the notification on each
 * change. While one runs the notification is ongoing; when the last one ends the final count
 * stays, dismissable, and the next upload starts a new count.
 */
abstract class AbstractSingleNotificationHandler(private val service: UploadService) {

    data class TaskData(val status: TaskStatus, val info: UploadInfo)

    enum class TaskStatus { InProgress, Succeeded, Failed }

    private val tasks = LinkedHashMap<String, TaskData>()

    private val notificationManager =
        service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Fills [notificationBuilder] (already on the configured channel) from [tasks]. */
    abstract fun updateNotification(
        notificationManager: NotificationManager,
        notificationBuilder: NotificationCompat.Builder,
        tasks: Map<String, TaskData>,
    ): NotificationCompat.Builder

    @Synchronized
    internal fun taskChanged(info: UploadInfo, status: TaskStatus) {
        tasks[info.uploadId] = TaskData(status, info)
        val running = tasks.values.any { it.status == TaskStatus.InProgress }
        UploadServiceConfig.defaultNotificationChannel?.let { channel ->
            val builder = NotificationCompat.Builder(service, channel)
                .setOngoing(running)
                .setOnlyAlertOnce(true)
            val notification = updateNotification(notificationManager, builder, tasks.toMap())
            notificationManager.notify(NOTIFICATION_ID, notification.build())
        }
        if (!running) tasks.clear()
    }

    private companion object {
        const val NOTIFICATION_ID = 0x55504c44
    }
}
