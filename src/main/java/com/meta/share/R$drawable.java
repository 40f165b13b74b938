/*
 * Integer drawable resource IDs for the share module's share icons and its web-authorize title-bar
 * back button.
 */
package com.meta.share;

public final class R$drawable {
    public static final int icon_share_qq;
    public static final int icon_share_qqzone;
    public static final int icon_share_url;
    public static final int icon_share_wechat;
    public static final int icon_share_wechat_friends;
    public static final int icon_web_authorize_titlebar_back = 2131231479;
    public static final int selector_web_authorize_titlebar_back = 2131231742;

    static {
        // These five are assigned here rather than inline, so they are not compile-time constants
        // and are read when the class initializes.
        icon_share_qq = 2131231396;
        icon_share_qqzone = 2131231397;
        icon_share_url = 2131231398;
        icon_share_wechat = 2131231399;
        icon_share_wechat_friends = 2131231400;
    }
}
