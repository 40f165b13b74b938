/*
 * Holds three drawable resource ids as inlined compile-time int constants.
 */
package com.meta.getuipush;

public final class R$drawable {
  public static final int push=0x7f0803ca;

  public static final int push_small=0x7f0803cb;

  public static final int mz_push_notification_small_icon=0x7f08039a;
}
