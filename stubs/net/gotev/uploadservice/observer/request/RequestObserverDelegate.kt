// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): the callbacks an app implements to follow uploads.
package net.gotev.uploadservice.observer.request

import android.content.Context
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.network.ServerResponse

/**
 * Called on the upload's worker thread, in this order: onProgress when the upload starts, then
 * onSuccess (2xx answer) or onError (another status as UploadError, or the I/O failure), then
 * onCompleted.
 */
interface RequestObserverDelegate {
    fun onProgress(context: Context, uploadInfo: UploadInfo)

    fun onSuccess(context: Context, uploadInfo: UploadInfo, serverResponse: ServerResponse)

    fun onError(context: Context, uploadInfo: UploadInfo, exception: Throwable)

    fun onCompleted(context: Context, uploadInfo: UploadInfo)

    /**
     * Meant for observers bound to a screen's lifecycle that miss the end of an upload; the only
     * observer here, GlobalRequestObserver, observes the whole process and so never calls it.
     */
    fun onCompletedWhileNotObserving()
}
