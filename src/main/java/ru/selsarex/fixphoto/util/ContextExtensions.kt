/*
 * Registers the app's notification channel with default importance, under the id from a string
 * resource, and does so only on Android O or later.
 */
package ru.selsarex.fixphoto.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import ru.selsarex.fixphoto.R

internal fun Context.createNotificationChannel() {
    // NotificationChannel exists only from API 26, so older devices skip registration entirely.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val name = "FixPhoto Channel"
        val channel = NotificationChannel(
            getString(R.string.notifications_notification_push_channel_id),
            name,
            NotificationManager.IMPORTANCE_DEFAULT
        )

        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
