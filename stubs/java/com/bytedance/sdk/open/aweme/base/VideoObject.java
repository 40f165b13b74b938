package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK (not served by any registry): videos to share, by their paths.
 */
public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
