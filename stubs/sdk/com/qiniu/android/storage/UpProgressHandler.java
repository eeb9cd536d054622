// Stand-in for the Qiniu SDK's progress handler (com.qiniu.android.storage.UpProgressHandler); see
// UploadManager for why.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    /** percent from 0 to 1, on the main thread. */
    void progress(String key, double percent);
}
