// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): what observers are told about an upload.
package net.gotev.uploadservice.data

/** [uploadId] is the id given with MultipartUploadRequest.setUploadID (a random UUID otherwise). */
data class UploadInfo(val uploadId: String)
