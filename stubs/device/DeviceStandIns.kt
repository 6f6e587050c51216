// Stand-in for the devices that Robolectric has not (not the real hardware or Google services),
// shared by the tests and the start command:
// - the camera: CameraX's ProcessCameraProvider binds the use cases to a stand-in camera (zoom
//   only), and ImageCapture.takePicture takes a JPEG picture "from the sensor" and saves it the way
//   CameraX does (into the OutputFileOptions' MediaStore collection, with the Metadata location and
//   the target rotation in its EXIF) before calling the app's callback on the app's executor;
// - the location: Google Play services' fused location provider (LocationServices) answers every
//   request with the fixed place [DeviceStandIns.place];
// - the media store: MediaStoreStandIn plays the system MediaProvider (authority "media"): rows with
//   their values and the picture bytes in files, opened, queried and deleted through ContentResolver.
// Everything after the device, from the saved picture on, is the app's own code.
package stubs.device

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.location.Location
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.Surface
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.ListenableFuture
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileNotFoundException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow

object DeviceStandIns {
    /** The shadows to list in @Config(shadows = ...). */
    val shadows = arrayOf(
        ShadowProcessCameraProvider::class,
        ShadowProcessCameraProviderCompanion::class,
        ShadowImageCapture::class,
        ShadowLocationServices::class,
    )

    /** The packages of the shadowed library classes, for @Config(instrumentedPackages = ...). */
    const val CAMERA_LIFECYCLE = "androidx.camera.lifecycle.ProcessCameraProvider"
    const val CAMERA_CAPTURE = "androidx.camera.core.ImageCapture"
    const val LOCATION = "com.google.android.gms.location.LocationServices"

    /** Where the device is. */
    val place: Location
        get() = Location("fused").apply {
            latitude = 55.7558
            longitude = 37.6173
            accuracy = 10f
        }

    /** The zoom ratios the stand-in camera was set to, oldest first. */
    val zoomRatios = mutableListOf<Float>()

    /** Use cases bound to the stand-in camera. */
    internal val bound = CopyOnWriteArraySet<UseCase>()

    /** A JPEG as the camera's sensor gives it: [width] x [height], a colour gradient. */
    fun sensorPicture(width: Int = 320, height: Int = 240): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) {
            image.setRGB(x, y, Color(x * 255 / width, y * 255 / height, 128).rgb)
        }
        val out = java.io.ByteArrayOutputStream()
        ImageIO.write(image, "jpg", out)
        return out.toByteArray()
    }

    internal val camera: Camera by lazy {
        val zoom = MutableLiveData(zoomState(1f))
        val control = standIn<CameraControl>(calls = mapOf("setZoomRatio" to { args: Array<Any?> ->
            val ratio = (args[0] as Float).coerceIn(1f, 8f)
            synchronized(zoomRatios) { zoomRatios += ratio }
            zoom.postValue(zoomState(ratio))
            Futures.immediateFuture<Void>(null)
        }))
        val info = standIn<CameraInfo>(
            mapOf("getZoomState" to zoom, "hasFlashUnit" to true, "getSensorRotationDegrees" to 90)
        )
        standIn<Camera>(mapOf("getCameraControl" to control, "getCameraInfo" to info))
    }

    private fun zoomState(ratio: Float): ZoomState = standIn(
        mapOf(
            "getZoomRatio" to ratio,
            "getMinZoomRatio" to 1f,
            "getMaxZoomRatio" to 8f,
            "getLinearZoom" to (ratio - 1f) / 7f,
        )
    )

    /**
     * An implementation of interface [T] that answers the methods named in [answers] with those
     * values and those in [calls] by calling them with the arguments; any other method throws.
     */
    internal inline fun <reified T> standIn(
        answers: Map<String, Any?> = emptyMap(),
        calls: Map<String, (Array<Any?>) -> Any?> = emptyMap(),
    ): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            in answers -> answers[method.name]
            in calls -> calls.getValue(method.name)(args ?: emptyArray())
            "toString" -> "stand-in ${T::class.java.simpleName}"
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> throw UnsupportedOperationException("${method.name} is not stood in for")
        }
    } as T
}

/** CameraX's camera provider, with the stand-in camera as the only camera. */
@Implements(ProcessCameraProvider::class)
class ShadowProcessCameraProvider {
    @Implementation
    fun bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        cameraSelector: CameraSelector,
        vararg useCases: UseCase
    ): Camera {
        DeviceStandIns.bound += useCases
        return DeviceStandIns.camera
    }

    @Implementation
    fun unbindAll() = DeviceStandIns.bound.clear()

    companion object {
        @JvmStatic
        @Resetter
        fun reset() {
            DeviceStandIns.bound.clear()
            synchronized(DeviceStandIns.zoomRatios) { DeviceStandIns.zoomRatios.clear() }
        }
    }
}

/** ProcessCameraProvider.getInstance as Kotlin callers reach it. */
@Implements(ProcessCameraProvider.Companion::class)
class ShadowProcessCameraProviderCompanion {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
        Futures.immediateFuture(Shadow.newInstanceOf(ProcessCameraProvider::class.java))
}

/** Taking a picture with the stand-in camera, saved as CameraX saves it to MediaStore. */
@Implements(ImageCapture::class)
class ShadowImageCapture {
    @RealObject
    private lateinit var imageCapture: ImageCapture

    @Implementation
    fun takePicture(
        outputFileOptions: ImageCapture.OutputFileOptions,
        executor: Executor,
        imageSavedCallback: ImageCapture.OnImageSavedCallback
    ) {
        if (imageCapture !in DeviceStandIns.bound) {
            executor.execute {
                imageSavedCallback.onError(
                    ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)
                )
            }
            return
        }
        val rotation = imageCapture.targetRotation
        executor.execute {
            val uri = try {
                save(outputFileOptions, rotation)
            } catch (e: Exception) {
                imageSavedCallback.onError(ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.message ?: e.toString(), e))
                return@execute
            }
            imageSavedCallback.onImageSaved(ImageCapture.OutputFileResults(uri))
        }
    }

    private fun save(options: ImageCapture.OutputFileOptions, rotation: Int): Uri {
        val picture = File.createTempFile("capture", ".jpg")
        try {
            picture.writeBytes(DeviceStandIns.sensorPicture())
            ExifInterface(picture.path).apply {
                // A back camera's sensor is mounted at 90 degrees to the device's natural portrait.
                val degrees = (90 - rotationDegrees(rotation) + 360) % 360
                setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation(degrees).toString())
                options.metadata.location?.let { setGpsInfo(it) }
                saveAttributes()
            }
            val resolver = options.contentResolver ?: throw FileNotFoundException("only MediaStore output is stood in for")
            val uri = resolver.insert(options.saveCollection!!, ContentValues(options.contentValues))
                ?: throw FileNotFoundException("MediaStore insert failed")
            resolver.openOutputStream(uri)!!.use { out -> picture.inputStream().use { it.copyTo(out) } }
            return uri
        } finally {
            picture.delete()
        }
    }

    private fun rotationDegrees(rotation: Int) = when (rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }

    private fun exifOrientation(degrees: Int) = when (degrees) {
        90 -> ExifInterface.ORIENTATION_ROTATE_90
        180 -> ExifInterface.ORIENTATION_ROTATE_180
        270 -> ExifInterface.ORIENTATION_ROTATE_270
        else -> ExifInterface.ORIENTATION_NORMAL
    }
}

/** Google Play services' fused location provider, answering with [DeviceStandIns.place]. */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        private val client: FusedLocationProviderClient by lazy {
            DeviceStandIns.standIn(
                calls = mapOf(
                    "getCurrentLocation" to { _: Array<Any?> -> Tasks.forResult(DeviceStandIns.place) },
                    "getLastLocation" to { _: Array<Any?> -> Tasks.forResult(DeviceStandIns.place) },
                )
            )
        }

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client
    }
}

/**
 * The system media store (MediaProvider): each insert makes a row of the given values and an empty
 * file for its bytes; rows are read by id, listed newest first, and deleted with their file.
 * Register it with Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY).
 */
class MediaStoreStandIn : ContentProvider() {
    private val rows = linkedMapOf<Long, ContentValues>()
    private var nextId = 1L
    private lateinit var dir: File

    override fun onCreate(): Boolean {
        dir = File(context!!.cacheDir, "media-store").apply { mkdirs() }
        return true
    }

    private fun file(id: Long) = File(dir, "$id")

    private fun id(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        val row = ContentValues(values ?: ContentValues())
        val mime = row.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        val name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "$id"
        // As MediaProvider does, the display name gets the extension of its MIME type.
        if (mime == "image/jpeg" && !name.contains('.')) row.put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.jpg")
        row.put(MediaStore.MediaColumns._ID, id)
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        file(id).createNewFile()
        rows[id] = row
        return ContentUris.withAppendedId(uri, id)
    }

    @Synchronized
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        val id = id(uri)
        val found = if (id != null) listOfNotNull(rows[id]) else rows.values.reversed()
        val columns = projection ?: found.flatMap { it.keySet() }.distinct().toTypedArray()
        return MatrixCursor(columns).apply {
            found.forEach { row ->
                addRow(columns.map { column ->
                    if (column == MediaStore.MediaColumns.SIZE) file(row.getAsLong(MediaStore.MediaColumns._ID)).length()
                    else row.get(column)
                })
            }
        }
    }

    @Synchronized
    override fun getType(uri: Uri): String? =
        id(uri)?.let { rows[it] }?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val row = id(uri)?.let { rows[it] } ?: return 0
        values?.let { row.putAll(it) }
        return 1
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = id(uri) ?: return 0
        rows.remove(id) ?: return 0
        file(id).delete()
        return 1
    }

    @Synchronized
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val id = id(uri)?.takeIf { it in rows } ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode))
    }

    /** The bytes stored for [uri], or null when it has no row. */
    @Synchronized
    fun bytes(uri: Uri): ByteArray? = id(uri)?.takeIf { it in rows }?.let { file(it).readBytes() }
}
