/*
 * Maps drawable resource names to int ids that code passes to Android resource lookups; each field
 * is a compile-time constant, so its value is inlined into callers and a change takes effect only
 * after they are recompiled.
 */
package com.meta.gamerecord;

public final class R$drawable {
  /**
   * Every id here shares the 0x7f08 upper half and differs only in its low 16 bits, e.g. 0x01fc
   * here versus 0x01fe below.
   */
  public static final int icon_check_sel=0x7f0801fc;

  public static final int icon_check_unsel=0x7f0801fe;

  public static final int icon_douyin=0x7f08021a;

  public static final int icon_kuaishou=0x7f08025a;

  public static final int icon_more_share=0x7f080264;

  public static final int icon_my_record_delete=0x7f080269;

  public static final int icon_qq_friend=0x7f080285;

  public static final int icon_qq_zone=0x7f080288;

  public static final int icon_share_my_record_cb_sel=0x7f0802a3;

  public static final int icon_wechat_friend=0x7f0802fb;

  public static final int icon_wechat_friends_circle=0x7f0802fc;

  public static final int my_record_check_selector=0x7f080397;

  public static final int my_record_title_back=0x7f080398;

  public static final int shape_66_ring=0x7f080403;

  public static final int shape_corner_f2_22=0x7f08041c;

  public static final int shape_corner_ff5000_22=0x7f08041e;

  public static final int shape_corner_ff5500_16=0x7f08041f;

  public static final int shape_corner_white_12=0x7f080425;

  public static final int shape_corner_white_16=0x7f080426;

  public static final int shape_white_rect_width_2=0x7f08046a;

  public static final int share_record_cb_selector=0x7f080472;

}
