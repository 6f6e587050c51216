/*
 * Pinch-zoom handler that multiplies the camera's current zoom ratio by the gesture's scale factor
 * on each scale event and sends the product to camera control.
 */
package ru.selsarex.fixphoto.ui.screen

import android.view.ScaleGestureDetector

import androidx.camera.core.Camera

internal class CameraZoomListener(
    private val camera: Camera,
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // If the zoom state has no value yet, the previous ratio is taken as 0, so the requested
        // ratio is 0 times the factor.
        val previous = camera.cameraInfo.zoomState.value?.zoomRatio ?: 0f
        val factor = detector.scaleFactor
        camera.cameraControl.setZoomRatio(previous * factor)
        return true
    }
}
