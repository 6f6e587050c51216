/*
 * DisposableEffect body that creates and enables an ImageOrientationListener for the given
 * ImageCapture. It returns an OrientationDisposable that disables that listener on dispose.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.Context

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class OrientationEffect(
    private val context: Context,
    private val imageCapture: ImageCapture
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val orientationListener = ImageOrientationListener(context, imageCapture)
        // Each effect start builds a fresh listener, so every enable is paired with its own
        // disable.
        orientationListener.enable()

        return OrientationDisposable(orientationListener)
    }
}
