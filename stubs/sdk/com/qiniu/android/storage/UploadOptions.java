// Stand-in for the Qiniu SDK's upload options (com.qiniu.android.storage.UploadOptions); see
// UploadManager for why.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    /**
     * params: extra form fields sent with the file; mimeType: the file part's type (null:
     * application/octet-stream); checkCrc: the backend keeps no checksum, so it is not checked;
     * progressHandler: told 1.0 when the file is sent; cancellationSignal: asked before sending.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
