/*
 * Holds drawable ID constants under the 0x7f08 prefix: a gdt_ run of 24 consecutive entries from
 * 0x01a1 through 0x01b8, followed by the notification_ run that the other drawable classes in this
 * document share. Each value serves only as a key into the app's resource table.
 */
package com.meta.android.jerry.wrapper.tencent;

public final class R$drawable {
    /**
     * Worked example: 0x7f0801a1 gives entry 0x01a1 = 417, and gdt_ic_volume_on at 0x01b8 = 440
     * closes the run, so 440 - 417 + 1 = 24 fields.
     */
    public static final int gdt_ic_back = 0x7f0801a1;
    public static final int gdt_ic_browse = 0x7f0801a2;
    public static final int gdt_ic_download = 0x7f0801a3;
    public static final int gdt_ic_enter_fullscreen = 0x7f0801a4;
    public static final int gdt_ic_exit_fullscreen = 0x7f0801a5;
    public static final int gdt_ic_express_back_to_port = 0x7f0801a6;
    public static final int gdt_ic_express_close = 0x7f0801a7;
    public static final int gdt_ic_express_enter_fullscreen = 0x7f0801a8;
    public static final int gdt_ic_express_pause = 0x7f0801a9;
    public static final int gdt_ic_express_play = 0x7f0801aa;
    public static final int gdt_ic_express_volume_off = 0x7f0801ab;
    public static final int gdt_ic_express_volume_on = 0x7f0801ac;
    public static final int gdt_ic_native_back = 0x7f0801ad;
    public static final int gdt_ic_native_download = 0x7f0801ae;
    public static final int gdt_ic_native_volume_off = 0x7f0801af;
    public static final int gdt_ic_native_volume_on = 0x7f0801b0;
    public static final int gdt_ic_pause = 0x7f0801b1;
    public static final int gdt_ic_play = 0x7f0801b2;
    public static final int gdt_ic_progress_thumb_normal = 0x7f0801b3;
    public static final int gdt_ic_replay = 0x7f0801b4;
    public static final int gdt_ic_seekbar_background = 0x7f0801b5;
    public static final int gdt_ic_seekbar_progress = 0x7f0801b6;
    public static final int gdt_ic_volume_off = 0x7f0801b7;
    public static final int gdt_ic_volume_on = 0x7f0801b8;
    /**
     * These twelve values equal the notification_ fields of the other drawable classes here, so
     * one table entry backs each name; changing a single copy makes the classes disagree on which
     * drawable that name selects.
     */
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
