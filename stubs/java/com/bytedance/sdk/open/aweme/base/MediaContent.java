package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK (not served by any registry): the media of a share.
 */
public class MediaContent {
    public Object mMediaObject;
}
