/*
 * Integer style resource IDs for the share module's in-game share theme and permission theme.
 */
package com.meta.share;

public final class R$style {
    public static final int InGameShareTheme = 2131886338;
    public static final int PermissionOutsideApkTheme = 2131886361;
}
