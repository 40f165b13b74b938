package com.chad.library;

public final class R {
  public static final class drawable {
    public static final int brvah_sample_footer_loading = 0x7f080109;

    public static final int brvah_sample_footer_loading_progress = 0x7f08010a;

    public static final int notification_action_background = 0x7f08039f;

    public static final int notification_bg = 0x7f0803a0;

    public static final int notification_bg_low = 0x7f0803a1;

    public static final int notification_bg_low_normal = 0x7f0803a2;

    public static final int notification_bg_low_pressed = 0x7f0803a3;

    public static final int notification_bg_normal = 0x7f0803a4;

    public static final int notification_bg_normal_pressed = 0x7f0803a5;

    public static final int notification_icon_background = 0x7f0803a6;

    public static final int notification_template_icon_bg = 0x7f0803a7;

    public static final int notification_template_icon_low_bg = 0x7f0803a8;

    public static final int notification_tile_bg = 0x7f0803a9;

    public static final int notify_panel_notification_icon_bg = 0x7f0803aa;
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f12018e;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f12018f;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120191;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f120194;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f120196;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f120287;

    public static final int Widget_Compat_NotificationActionText = 0x7f120288;

    public static final int Widget_Support_CoordinatorLayout = 0x7f1202f4;
  }
}
