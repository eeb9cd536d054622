// Stand-in for the Qiniu SDK's cancellation signal (com.qiniu.android.storage.UpCancellationSignal),
// the type of UploadOptions' last parameter; see UploadManager for why.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    /** Asked before the upload is sent; true drops it. */
    boolean isCancelled();
}
