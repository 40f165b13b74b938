package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse (the image picker, not served by any registry): where a photo taken in the picker goes.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
