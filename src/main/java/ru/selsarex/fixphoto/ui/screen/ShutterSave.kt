/*
 * Starts a capture into the device's image collection. It builds a timestamped JPEG name and
 * content values, then suspends until the current location is fetched for the capture metadata. It
 * then hands the save to the single background executor, whose outcome reaches the given callback.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.camera.core.ImageCapture
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * One background thread for every shot: saved results and errors arrive in the order they were
 * taken, and the main thread is never blocked by them.
 */
private val cameraExecutor: Executor = Executors.newSingleThreadExecutor()

suspend fun saveShutterPhoto(locationClient:FusedLocationProviderClient,context: Context,imageCapture: ImageCapture,onImageSavedCallback:ImageCapture.OnImageSavedCallback ) {
    // Milliseconds in the name keep two shots taken within one second from sharing a name.
    val displayName = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale("ru"))
        .format(System.currentTimeMillis())
    val values=ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME,displayName)
        put(MediaStore.MediaColumns.MIME_TYPE,"image/jpeg")
        // RELATIVE_PATH is only set above Android 9, placing photos in a FixPhoto subfolder of
        // Pictures.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P)
            put(MediaStore.Images.Media.RELATIVE_PATH,"${Environment.DIRECTORY_PICTURES}/FixPhoto")
    }
    val metadata= ImageCapture.Metadata().apply {
        // Uses balanced-power accuracy; the awaited result may be null when no location is
        // available.
        location=locationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, null)
            .await()
    }
    val options= ImageCapture.OutputFileOptions.Builder(context.contentResolver,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values).setMetadata(metadata)
        .build()
    imageCapture.takePicture(options, cameraExecutor,onImageSavedCallback)
}
