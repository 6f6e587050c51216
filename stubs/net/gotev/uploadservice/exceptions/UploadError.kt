// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): the failure reported when the upload server answers with a non-2xx status.
package net.gotev.uploadservice.exceptions

import net.gotev.uploadservice.network.ServerResponse

class UploadError(val serverResponse: ServerResponse) :
    Exception("Upload server answered ${serverResponse.code}")
