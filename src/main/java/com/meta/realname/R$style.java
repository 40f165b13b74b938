/*
 * Compile-time integer identifiers for three style resources, named for a dialog activity, a
 * dialog fragment and an input.
 */
package com.meta.realname;

public final class R$style {
    public static final int MetaSDKDialogActivity = 0x7f120112;

    public static final int MetaSDKDialogFragmentStyle = 0x7f120113;

    public static final int MetaSDKRealNameInput = 0x7f120114;

}
