// Stand-in for the Qiniu SDK's response info (com.qiniu.android.http.ResponseInfo); see
// com.qiniu.android.storage.UploadManager for why. The outcome of one upload.
package com.qiniu.android.http;

public final class ResponseInfo {

    /** The file could not be read. */
    public static final int INVALID_FILE = -3;
    /** The upload was cancelled before it was sent. */
    public static final int CANCELLED = -2;
    /** The server could not be reached. */
    public static final int NETWORK_ERROR = -1;

    /** HTTP status, or one of the negative codes above. */
    public final int statusCode;
    /** Why it failed, or null. */
    public final String error;
    public final String host;
    public final double duration;

    public ResponseInfo(int statusCode, String error, String host, double duration) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
        this.duration = duration;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + ", host:" + host
                + ", duration:" + duration + " s}";
    }
}
