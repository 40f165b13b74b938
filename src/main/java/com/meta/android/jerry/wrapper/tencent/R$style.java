/*
 * Holds style IDs, which carry type byte 0x12 (0x7f12xxxx) rather than the 0x08 of drawables, and
 * gaps such as 0x018f to 0x0191 are entries this class leaves unnamed.
 */
package com.meta.android.jerry.wrapper.tencent;

public final class R$style {
    public static final int TextAppearance_Compat_Notification = 0x7f12018e;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f12018f;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120191;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f120194;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f120196;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f120287;
    public static final int Widget_Compat_NotificationActionText = 0x7f120288;
}
