/*
 * Camera screen state; the defaults describe the start: no task yet, an empty photo flow, loading
 * shown and flash off.
 */
package ru.selsarex.fixphoto.viewmodel.camera

import androidx.camera.core.ImageCapture
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import ru.selsarex.fixphoto.model.task.PerformTaskDescription
import ru.selsarex.fixphoto.photo.LocalPhoto

data class CameraState(
    val performTask: PerformTaskDescription? = null,
    val photos: Flow<List<LocalPhoto>> = emptyFlow(),
    val loading: Boolean = true,
    val flashMode: Int = ImageCapture.FLASH_MODE_OFF
)
