package com.bykv.vk.openvk;

/**
 * Stand-in for the ByteDance ad SDK's ad image (see TTVfSdk).
 */
public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
