/*
 * Click action that cycles the ImageCapture flash mode from auto to on to off and back to auto,
 * then copies the new mode into the view model.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.camera.core.ImageCapture

import ru.selsarex.fixphoto.viewmodel.camera.CameraViewModel

internal class FlashModeToggle(
    private val imageCapture: ImageCapture,
    private val viewModel: CameraViewModel
) : () -> Unit {
    override fun invoke() {
        when (imageCapture.flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> imageCapture.flashMode = ImageCapture.FLASH_MODE_ON
            ImageCapture.FLASH_MODE_ON -> imageCapture.flashMode = ImageCapture.FLASH_MODE_OFF
            ImageCapture.FLASH_MODE_OFF -> imageCapture.flashMode = ImageCapture.FLASH_MODE_AUTO
        }
        // This reads the mode after the switch, so the view model receives the updated value.
        viewModel.setFlashMode(imageCapture.flashMode)
    }
}
