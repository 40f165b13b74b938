/*
 * Holds one style resource id as an inlined compile-time int constant.
 */
package com.meta.gamerecord;

public final class R$style {
  public static final int PlayOutsideApkTheme=0x7f120128;

}
