/*
 * Effect cleanup that disables the orientation listener, so sensor callbacks stop when the effect
 * leaves composition.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.DisposableEffectResult

internal class OrientationDisposable(private val orientationListener: ImageOrientationListener) : DisposableEffectResult {

    override fun dispose() {
        orientationListener.disable()
    }
}
