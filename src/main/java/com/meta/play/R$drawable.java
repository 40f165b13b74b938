/*
 * Named integer identifiers for drawable resources, each fixed as a compile-time constant.
 */
package com.meta.play;

public final class R$drawable {
    public static final int play_request_hint_dialog_bg = 0x7f0803bc;
    public static final int play_request_usage_hint = 0x7f0803bd;
    public static final int shape_corner_grey_25 = 0x7f080422;
    public static final int shape_corner_yellow = 0x7f08042a;
    public static final int shape_wallet_dialog_gold_convert = 0x7f080463;
}
