package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK (not served by any registry): images to share, by their paths.
 */
public class ImageObject {
    public ArrayList<String> mImagePaths;
}
