package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Matisse (the image picker, not served by any registry): the kinds of media to pick.
 */
public enum MimeType {
    JPEG, PNG, GIF, WEBP, MP4, QUICKTIME, THREEGPP;

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, QUICKTIME, THREEGPP);
    }
}
