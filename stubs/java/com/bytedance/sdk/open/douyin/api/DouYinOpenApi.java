package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK (not served by any registry): hands a share request to the Douyin app
 * (package com.ss.android.ugc.aweme) with its media paths, hashtags, state and the entry that gets the
 * answer; false when Douyin can't take it.
 */
public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean share(Share.Request request) {
        Object media = request.mMediaContent == null ? null : request.mMediaContent.mMediaObject;
        ArrayList<String> paths = media instanceof VideoObject ? ((VideoObject) media).mVideoPaths
                : media instanceof ImageObject ? ((ImageObject) media).mImagePaths : null;
        if (paths == null) return false;
        Intent intent = new Intent("com.ss.android.ugc.aweme.share").setPackage(DOUYIN_PACKAGE)
                .putExtra("media_type", media instanceof VideoObject ? "video" : "image")
                .putStringArrayListExtra("paths", paths)
                .putStringArrayListExtra("hashtags", request.mHashTagList)
                .putExtra("state", request.mState)
                .putExtra("caller_entry", request.callerLocalEntry);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) return false;
        activity.startActivity(intent);
        return true;
    }
}
