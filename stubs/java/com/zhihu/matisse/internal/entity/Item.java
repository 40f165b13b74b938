package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/**
 * Stand-in for Matisse (the image picker, not served by any registry): one picked medium, its content URI and
 * whether it is a GIF.
 */
public class Item {
    private final Uri uri;
    private final String mimeType;

    public Item(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public Uri getContentUri() {
        return uri;
    }
}
