package com.bykv.vk.openvk;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Stand-in for the ByteDance ad SDK's draw (full-screen video) ad (see TTVfSdk).
 */
public interface TTDrawVfObject extends TTNtObject {
    void setActivityForDownloadApp(Activity activity);

    void setDrawVideoListener(DrawVideoListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setPauseIcon(Bitmap icon, int sizeDp);

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
