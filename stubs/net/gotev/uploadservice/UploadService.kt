// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served). Not an Android Service: a Context that runs the uploads on a thread pool and keeps the
// list of running ones and the uploads notification.
package net.gotev.uploadservice

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import java.util.concurrent.Executors
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.exceptions.UploadError
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.GlobalRequestObserver
import net.gotev.uploadservice.observer.task.AbstractSingleNotificationHandler
import net.gotev.uploadservice.observer.task.AbstractSingleNotificationHandler.TaskStatus

class UploadService private constructor(base: Context) : ContextWrapper(base) {

    companion object {
        private const val TAG = "UploadService"

        private val running = LinkedHashSet<String>()
        private val executor = Executors.newCachedThreadPool { task ->
            Thread(task, "upload").apply { isDaemon = true }
        }
        private var service: UploadService? = null
        private var notificationHandler: AbstractSingleNotificationHandler? = null

        /** The ids of the uploads started and not finished yet. */
        val taskList: List<String>
            get() = synchronized(running) { running.toList() }

        /**
         * Runs [send] in the background as upload [uploadId] and reports it to the registered
         * observers and the notification. Returns false, starting nothing, when an upload with
         * this id is still running.
         */
        internal fun start(context: Context, uploadId: String, send: () -> ServerResponse): Boolean {
            synchronized(running) {
                if (!running.add(uploadId)) return false
            }
            val service = service(context)
            executor.execute { run(service, UploadInfo(uploadId), send) }
            return true
        }

        /** One per application instance (Robolectric starts a new one for each test). */
        @Synchronized
        private fun service(context: Context): UploadService {
            val base = UploadServiceConfig.context ?: context.applicationContext
            return service?.takeIf { it.baseContext === base }
                ?: UploadService(base).also {
                    service = it
                    notificationHandler = null
                }
        }

        @Synchronized
        private fun notificationHandler(service: UploadService): AbstractSingleNotificationHandler? =
            notificationHandler
                ?: UploadServiceConfig.notificationHandlerFactory?.invoke(service)
                    ?.also { notificationHandler = it }

        private fun run(service: UploadService, info: UploadInfo, send: () -> ServerResponse) {
            val handler = notificationHandler(service)
            val observers = GlobalRequestObserver.registered
            handler?.taskChanged(info, TaskStatus.InProgress)
            observers.forEach { it.delegate.onProgress(it.application, info) }

            val result = runCatching(send)
            synchronized(running) { running.remove(info.uploadId) }
            val response = result.getOrNull()
            val failure = result.exceptionOrNull()
                ?: response?.takeUnless { it.isSuccessful }?.let(::UploadError)
            if (UploadServiceConfig.isDebug) {
                Log.d(TAG, "upload ${info.uploadId} finished: ${failure ?: "success"}")
            }

            handler?.taskChanged(
                info, if (failure == null) TaskStatus.Succeeded else TaskStatus.Failed
            )
            observers.forEach {
                if (failure == null) {
                    it.delegate.onSuccess(it.application, info, response!!)
                } else {
                    it.delegate.onError(it.application, info, failure)
                }
                it.delegate.onCompleted(it.application, info)
            }
        }
    }
}
