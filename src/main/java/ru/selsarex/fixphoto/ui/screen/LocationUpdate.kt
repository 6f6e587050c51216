/*
 * Suspending loop that asks the fused location provider for a current fix at balanced power
 * accuracy every ten seconds and stores the result in a Compose state. Each call awaits the task's
 * completion before the next delay starts.
 */
package ru.selsarex.fixphoto.ui.screen

import android.location.Location

import androidx.compose.runtime.MutableState

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority

import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await

internal suspend fun updateLocation(
    locationClient: FusedLocationProviderClient,
    locationState: MutableState<Location?>
) {

    while (true) {

        val location = locationClient
            .getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
            .await()
        locationState.value = location
        delay(10_000)
    }
}
