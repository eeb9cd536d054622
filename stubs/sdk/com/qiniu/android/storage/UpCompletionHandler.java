// Stand-in for the Qiniu SDK's completion handler (com.qiniu.android.storage.UpCompletionHandler);
// see UploadManager for why.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /** Called on the main thread; response is the server's JSON answer, or null. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
