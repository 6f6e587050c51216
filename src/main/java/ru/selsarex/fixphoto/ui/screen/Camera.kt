/*
 * Runs a perform task's camera screen on top of an Orbit view model. The state supplies the task,
 * the flash mode and a flow of unsent local photos, and side effects come back through
 * handleSideEffect. CameraX binds a preview and an ImageCapture to the back camera for the
 * screen's lifecycle owner, while launched effects keep the clock, the location and the capture's
 * flash mode current. The shutter sets a shared flag that keeps the button disabled until it is
 * cleared, which handleSideEffect does on Photographed. A tap on a strip photo sets deletePhoto,
 * which opens the confirmation dialog.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.Context
import android.location.Location
import android.view.ScaleGestureDetector
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Camera
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.concurrent.futures.await
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.android.gms.location.LocationServices
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.ui.components.AppState
import ru.selsarex.fixphoto.ui.components.LocalAppState
import ru.selsarex.fixphoto.ui.components.Scaffold
import ru.selsarex.fixphoto.viewmodel.camera.CameraSideEffect
import ru.selsarex.fixphoto.viewmodel.camera.CameraViewModel

/**
 * The camera of a perform task: the back camera's preview (pinch to zoom) with the clock and the
 * current place over it, the strip of photos taken for the task and not sent yet (a tap asks to
 * delete one), the flash mode, the shutter and the upload of the strip, after which the screen
 * closes. A shot is saved to MediaStore with the place and then stored as a local photo.
 */
@Composable
fun CameraScreen(
    viewModel: CameraViewModel,
    appState: AppState = LocalAppState.current,
    context: Context = LocalContext.current,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
) {
    // Read on each composition; each new state from the view model recomposes the screen with it.
    val state = viewModel.collectAsState().value
    // state.photos is a flow. The empty initial list is shown until the flow's first value
    // arrives, which keeps the upload button disabled until then.
    val photos = state.photos.collectAsState(listOf()).value

    val scope = rememberCoroutineScope()
    val locationClient = remember { LocationServices.getFusedLocationProviderClient(context) }
    // Remembered, so one ImageCapture serves the camera binding, the flash and orientation
    // effects, and every shot.
    val imageCapture = remember { ImageCapture.Builder().build() }
    // A single PreviewView lives as long as the screen. The AndroidView factory returns this
    // instance, and the Preview's surface provider is taken from it.
    val previewView = remember { PreviewView(context) }

    // Set while a shot is being saved: the shutter is disabled until Photographed or an error.
    val shutter = remember { mutableStateOf(false) }
    // The photo of the strip awaiting delete confirmation; null means no dialog.
    val deletePhoto: MutableState<LocalPhoto?> = remember { mutableStateOf(null) }
    // Empty until updateClock writes its first value; date below works the same way.
    val time = remember { mutableStateOf("") }
    val date = remember { mutableStateOf("") }
    // Null until updateLocation reports a place. Until then the overlay shows a fixed notice
    // instead of coordinates.
    val location: MutableState<Location?> = remember { mutableStateOf(null) }

    // Navigation and the shutter belong to the main thread, whichever thread posted the effect.
    viewModel.collectSideEffect { withContext(Dispatchers.Main.immediate) { handleSideEffect(it, appState, shutter) } }

    // The mode remembered by the view model, and every mode FlashModeToggle sets afterwards.
    LaunchedEffect(state.flashMode) {
        // Keyed on the mode, so this reruns only when state.flashMode changes, and each time it
        // copies the new mode onto the capture use case.
        imageCapture.flashMode = state.flashMode
    }
    // Keyed on the capture, so the effect is set up once and disposed when the screen leaves the
    // composition.
    DisposableEffect(imageCapture, effect = OrientationEffect(context, imageCapture))
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this starts once when the screen enters the composition and is
        // cancelled when it leaves. It gets one Russian-locale format for the time line and one
        // for the date line.
        updateClock(
            SimpleDateFormat("HH:mm:ss", Locale("ru")),
            SimpleDateFormat("dd MMMM yyyy", Locale("ru")),
            time,
            date
        )
    }
    LaunchedEffect(locationClient) {
        updateLocation(locationClient, location)
    }
    // The use cases stay bound while this navigation entry's lifecycle is started.
    LaunchedEffect(lifecycleOwner) {
        // await suspends until the process-wide camera provider is ready, instead of blocking the
        // main thread.
        val cameraProvider = ProcessCameraProvider.getInstance(context).await()
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        // Removes every use case bound through this provider before preview and capture are bound
        // again for the current lifecycle owner.
        cameraProvider.unbindAll()
        // With the binding tied to lifecycleOwner, CameraX opens the camera while that owner is
        // started and closes it when the owner stops.
        val camera = cameraProvider.bindToLifecycle(
            lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture
        )
        // The zoom listener receives the camera from this bind, so pinching acts on the camera
        // just bound.
        val zoomDetector = ScaleGestureDetector(context, CameraZoomListener(camera))
        // Every touch on the preview goes to the scale detector, and the detector's result is
        // returned as whether the touch was handled.
        previewView.setOnTouchListener { _, event -> zoomDetector.onTouchEvent(event) }
    }

    // The dialog exists only while deletePhoto is set. Dismissing it or pressing the cancel button
    // clears the state, and the confirm button passes the captured photo to DeletePhotoAction.
    deletePhoto.value?.let { photo ->
        AlertDialog(
            onDismissRequest = ClearPhotoAction(deletePhoto),
            confirmButton = {
                Button(
                    onClick = DeletePhotoAction(viewModel, photo, deletePhoto),
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary)
                ) {
                    Text("Удалить")
                }
            },
            dismissButton = {
                Button(
                    onClick = ClearPhotoAction(deletePhoto),
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.error)
                ) {
                    Text(text = "Отмена")
                }
            },
            title = {
                Text(text = "Удалить фотографию")
            },
            text = {
                Text(text = "Вы уверены, что хотите удалить фотографию?")
            },
        )
    }

    // The subtitle is the task's name. Until the perform task has loaded it is null, and Scaffold
    // turns it into an empty string, leaving the title alone.
    Scaffold(
        title = "Камера",
        subtitle = state.performTask?.task?.name,
        canBack = true,
    ) {
        ConstraintLayout(Modifier.fillMaxSize()) {
            // Each of the three children is placed by its own constraint object.
            val (preview, overlay, controls) = createRefs()

            // The factory returns the remembered view, so the surface given to the Preview use
            // case is the one shown on screen.
            AndroidView(
                factory = { previewView },
                modifier = Modifier.constrainAs(preview, FillParentConstraints)
            )

            Column(
                modifier = Modifier
                    .constrainAs(overlay, TopMarginConstraints)
                    .background(Color.Black.copy(alpha = 0.4f))
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(time.value, color = Color.White)
                Text(date.value, color = Color.White)
                Text(
                    location.value?.let { "${it.latitude}, ${it.longitude}" }
                        ?: "Местоположение не определено",
                    color = Color.White
                )
            }

            Column(
                modifier = Modifier.constrainAs(controls, BottomMarginConstraints),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LazyRow(
                    modifier = Modifier
                        .height(96.dp)
                        .padding(2.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start)
                ) {
                    // Each index of photos becomes one tile built by PhotoItemContent. A tile is
                    // given SetDeletePhotoAction over deletePhoto, the state that opens the dialog
                    // above.
                    items(
                        count = photos.size,
                        contentType = PhotoItemKey(PhotoNoKey, photos),
                    ) { index ->
                        PhotoItemContent(photos, SetDeletePhotoAction(deletePhoto))(this, index)
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = FlashModeToggle(imageCapture, viewModel)) {
                        FlashModeIcon(state)
                    }
                    // The flag is set inside the click handler before the save coroutine starts,
                    // so the next recomposition disables the button while saving runs.
                    IconButton(
                        onClick = {
                            shutter.value = true
                            scope.launch {
                                // The callback carries the view model, scope, shutter flag and app
                                // state into the save, alongside the location client, context and
                                // capture.
                                saveShutterPhoto(
                                    locationClient,
                                    context,
                                    imageCapture,
                                    PhotoSaveCallback(viewModel, locationClient, scope, shutter, appState)
                                )
                            }
                        },
                        enabled = !shutter.value,
                        modifier = Modifier.size(72.dp)
                    ) {
                        Icon(
                            Icons.Filled.Camera,
                            contentDescription = "Сделать фото",
                            tint = Color.White,
                            modifier = Modifier.size(64.dp)
                        )
                    }
                    // Enabled only while the strip has photos. The upload action receives the list
                    // as it stood at this composition.
                    Button(onClick = UploadAction(viewModel, photos), enabled = photos.isNotEmpty()) {
                        Text("Загрузить")
                    }
                }
            }
        }
    }
}

/**
 * Errors go to the snackbar; a saved photo frees the shutter; after the upload the screen closes.
 */
private suspend fun handleSideEffect(
    sideEffect: CameraSideEffect,
    appState: AppState,
    shutter: MutableState<Boolean>
) {
    // showSnackbar suspends until the snackbar goes away, and the Error branch leaves the shutter
    // flag unchanged.
    when (sideEffect) {
        is CameraSideEffect.Error -> appState.scaffoldState.snackbarHostState.showSnackbar(sideEffect.text)
        CameraSideEffect.Photographed -> shutter.value = false
        // Popping the back stack leaves the camera. Once this entry's lifecycle stops, CameraX
        // also closes the camera bound to it.
        CameraSideEffect.Uploaded -> appState.navController.popBackStack()
    }
}
