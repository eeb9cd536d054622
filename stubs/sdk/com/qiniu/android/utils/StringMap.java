// Stand-in for the Qiniu SDK's StringMap (com.qiniu.android.utils.StringMap). The Qiniu SDK is not
// used: it uploads only to Qiniu's cloud (see com.qiniu.android.storage.UploadManager). A map of
// named values.
package com.qiniu.android.utils;

import java.util.HashMap;
import java.util.Map;

public final class StringMap {

    private final Map<String, Object> map;

    public StringMap(Map<String, Object> map) {
        this.map = map != null ? map : new HashMap<String, Object>();
    }

    public Map<String, Object> map() {
        return map;
    }
}
