package com.bykv.vk.openvk;

/**
 * Stand-in for the ByteDance ad SDK's ad request (see TTVfSdk): the slot and what it asks for.
 */
public class VfSlot {
    public String codeId;
    public boolean supportDeepLink;
    public int imageWidth;
    public int imageHeight;
    public int adCount;

    public static class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }

        public Builder setSupportDeepLink(boolean support) { slot.supportDeepLink = support; return this; }

        public Builder setImageAcceptedSize(int width, int height) { slot.imageWidth = width; slot.imageHeight = height; return this; }

        public Builder setAdCount(int count) { slot.adCount = count; return this; }

        public VfSlot build() { return slot; }
    }
}
