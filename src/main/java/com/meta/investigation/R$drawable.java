/*
 * Maps drawable resource names to inlined compile-time int ids for Android resource lookups; each
 * value must match the built resource table.
 */
package com.meta.investigation;

public final class R$drawable {
  public static final int icon_nike=0x7f08026d;

  public static final int icon_select_needle=0x7f080297;

  public static final int icon_selected_boy=0x7f080299;

  public static final int icon_selected_girl=0x7f08029a;

  public static final int icon_unselected_boy2=0x7f0802ba;

  public static final int icon_unselected_girl2=0x7f0802bc;

  public static final int selector_investigation_boy=0x7f0803f1;

  public static final int selector_investigation_girl=0x7f0803f2;

  public static final int selector_investigation_next=0x7f0803f3;

  public static final int selector_investigation_nike=0x7f0803f4;

  public static final int selector_investigation_select_item_bg=0x7f0803f5;

  /**
   * Ids ascend in field order here, and 0x7f08046b follows 0x7f08046a from the game record
   * drawables; no id repeats across these drawable classes.
   */
  public static final int shape_white_top_corner_bg=0x7f08046b;

}
