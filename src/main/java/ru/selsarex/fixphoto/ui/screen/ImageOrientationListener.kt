/*
 * Keeps the ImageCapture target rotation in line with how the device is held, using orientation
 * sensor callbacks.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

import androidx.camera.core.ImageCapture

internal class ImageOrientationListener(
    context: Context,
    private val imageCapture: ImageCapture
) : OrientationEventListener(context) {

        override fun onOrientationChanged(orientation: Int) {
            // Device orientation unknown (e.g. lying flat)
            if (orientation == ORIENTATION_UNKNOWN) return

            // Degrees fall into 90-degree buckets centred on each quadrant and map to the opposite
            // Surface rotation; for example, 100 lies in 45..134 and gives ROTATION_270, while 330
            // or 20 give ROTATION_0.
            val desiredRotation = when (orientation) {
                in 45..134 -> Surface.ROTATION_270
                in 135..224 -> Surface.ROTATION_180
                in 225..314 -> Surface.ROTATION_90
                else -> Surface.ROTATION_0
            }

            imageCapture.targetRotation = desiredRotation
        }
}
