package com.bykv.vk.openvk;

import java.util.List;

/**
 * Stand-in for the ByteDance ad SDK's ad loader (see TTVfSdk).
 */
public interface TTVfNative {
    void loadDrawVfList(VfSlot slot, DrawVfListListener listener);

    interface DrawVfListListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawVfObject> ads);
    }
}
