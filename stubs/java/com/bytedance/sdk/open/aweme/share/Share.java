package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK (not served by any registry): a share request.
 */
public class Share {
    public static class Request {
        public MediaContent mMediaContent;
        public String callerLocalEntry;
        public String mState;
        public ArrayList<String> mHashTagList;
    }
}
