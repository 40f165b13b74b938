/*
 * A single compile-time integer identifier for a theme style resource.
 */
package com.meta.play;

public final class R$style {
    public static final int PlayOutsideApkTheme = 0x7f120128;
}
