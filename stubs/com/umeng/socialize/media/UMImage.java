// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage), not served here:
// a share picture given as a drawable resource id or as an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
