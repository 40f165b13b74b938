/*
 * Named integer identifiers for this package's drawable resources, each fixed as a compile-time
 * constant. They cover close icons, rounded and cornered shapes, a back arrow, an app icon and a
 * click selector.
 */
package com.meta.realname;

public final class R$drawable {
    public static final int close = 0x7f080119;

    public static final int corner_aaa_s_22 = 0x7f08011f;

    public static final int icon_close = 0x7f080200;

    public static final int icon_close_satisfaction = 0x7f080202;

    public static final int meta_sdk_app_icon = 0x7f080383;

    public static final int meta_sdk_back_arrow = 0x7f080384;

    public static final int meta_sdk_default_click_selector = 0x7f080385;

    public static final int meta_sdk_dialog_bg_round = 0x7f080386;

    public static final int meta_sdk_shape_gray_round_bg = 0x7f080387;

    public static final int meta_sdk_shape_white_round_bg = 0x7f080388;

    public static final int meta_sdk_shape_yellow_round_bg = 0x7f080389;

    public static final int shape_corners_yellow = 0x7f08042b;
}
