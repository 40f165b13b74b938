package com.bykv.vk.openvk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the ByteDance ad SDK's native ad (see TTVfSdk); the stand-in never fills one.
 */
public interface TTNtObject {
    TTImage getIcon();

    Bitmap getLogo();

    String getTitle();

    String getDescription();

    String getSource();

    /** 3: a landing page, 4: an app download. */
    int getInteractionType();

    View getVfView();

    void setDownloadListener(TTAppDownloadListener listener);

    DownloadStatusController getDownloadStatusController();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    VfInteractionListener listener);

    interface VfInteractionListener {
        void onClicked(View view, TTNtObject ad);

        void onCreativeClick(View view, TTNtObject ad);

        void onShow(TTNtObject ad);
    }

    interface DownloadStatusController {
    }
}
