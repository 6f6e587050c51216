/*
 * Suspending loop that writes the formatted current time and date into two Compose states once a
 * second, and runs until its coroutine is cancelled at the delay.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.delay

internal suspend fun updateClock(
    timeFormat: SimpleDateFormat,
    dateFormat: SimpleDateFormat,
    timeState: MutableState<String>,
    dateState: MutableState<String>
) {
    while (true) {
        val time = timeFormat.format(Date())
        timeState.value = time
        val date = dateFormat.format(Date())
        dateState.value = date
        delay(1_000)
    }
}
