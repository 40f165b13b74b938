package com.kk.taurus.playerbase.render;

/**
 * Stand-in for PlayerBase's video scaling modes (the video player is not rebuilt; see
 * com.meta.base.video.AssistPlayer).
 */
public enum AspectRatio {
    AspectRatio_16_9, AspectRatio_4_3, AspectRatio_MATCH_PARENT, AspectRatio_FILL_PARENT, AspectRatio_FIT_PARENT,
    AspectRatio_FILL_WIDTH, AspectRatio_FILL_HEIGHT, AspectRatio_ORIGIN
}
