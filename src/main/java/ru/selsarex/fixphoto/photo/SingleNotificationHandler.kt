/*
 * Builds the single notification the upload service shows for all uploads: the title counts every
 * task in the map and the text counts those still InProgress, e.g. 3 tasks with 2 running show 3
 * and 2.
 */
package ru.selsarex.fixphoto.photo

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import net.gotev.uploadservice.UploadService
import net.gotev.uploadservice.observer.task.AbstractSingleNotificationHandler

class SingleNotificationHandler(service: UploadService) : AbstractSingleNotificationHandler(
    service) {
    override fun updateNotification(
        notificationManager: NotificationManager,
        notificationBuilder: NotificationCompat.Builder,
        tasks: Map<String, TaskData>,
    ): NotificationCompat.Builder = notificationBuilder
        .setContentTitle("${tasks.size} Загрузок")
        .setContentText("${tasks.values.count { it.status == TaskStatus.InProgress }} " +
            "в процессе")
        .setSmallIcon(android.R.drawable.ic_menu_upload)
}
