// Stand-in for the Umeng social SDK's image (com.umeng.socialize.media.UMImage). The Umeng share
// SDK is not served. An image given by its URL, used as a shared page's thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }
}
