/*
 * Composable that draws a white flash icon matching the flash mode held in CameraState: auto, on
 * or off.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.camera.core.ImageCapture
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashAuto
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import ru.selsarex.fixphoto.viewmodel.camera.CameraState

@Composable
internal fun FlashModeIcon(state: CameraState) {
    // A flashMode value outside these three constants matches no branch, so nothing is drawn; the
    // icons carry no content description.
    when (state.flashMode) {
        ImageCapture.FLASH_MODE_AUTO -> Icon(Icons.Default.FlashAuto, null, tint = Color.White)
        ImageCapture.FLASH_MODE_ON -> Icon(Icons.Default.FlashOn, null, tint = Color.White)
        ImageCapture.FLASH_MODE_OFF -> Icon(Icons.Default.FlashOff, null, tint = Color.White)
    }
}
