/*
 * Holds int constants that serve as keys for drawable lookups, all with the 0x7f08 prefix: 0x7f as
 * the app package byte, 0x08 as the drawable type byte, and the entry index in the low 16 bits.
 * Fields run in ascending ID order, and the gaps between them are entries of the same table that
 * this class does not name. The abc_, notification_ and tooltip_ groups reuse exactly the values
 * the bobtail class in this document gives those names, and none of the other values here falls
 * inside the gdt_ or bobtail_ ranges of the other classes. So each name maps to one entry across
 * all of them.
 */
package com.meta.appointment;

/**
 * Final and made only of static final int compile-time constants, so Java inlines each value into
 * the reading class; callers built against an older value keep using it until they are recompiled.
 */
public final class R$drawable {
    /**
     * Unlike the bobtail class, this abc_ run includes both _anim entries, so it is unbroken from
     * 0x0007 through 0x005c: 86 fields, since 0x5c - 0x07 + 1 = 86.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    /**
     * 0x7f08000b is named only in this class among the classes in this document; the bobtail class
     * skips it.
     */
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    /**
     * 0x7f080011 is likewise named only here, filling the second skip in the bobtail class's abc_
     * run.
     */
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * After the abc_ run the entries stop being consecutive: 0x005e follows 0x005c, and larger
     * jumps appear, for example from 0x0066 to 0x0072.
     */
    public static final int app_detail_search = 0x7f08005e;
    public static final int app_icon_placeholder = 0x7f080063;
    public static final int app_icon_placeholder_round = 0x7f080064;
    public static final int app_icon_two_placeholder = 0x7f080065;
    /**
     * Worked example: 0x7f080066 splits into package 0x7f, type 0x08 and entry 0x0066 = 102.
     */
    public static final int app_splash_image = 0x7f080066;
    public static final int avatar_default_boy = 0x7f080072;
    public static final int avd_hide_password = 0x7f080073;
    public static final int avd_show_password = 0x7f080074;
    public static final int back_arrow = 0x7f080076;
    /**
     * The brvah_ pair at 0x0109 and 0x010a comes right after the bobtail class's last entry
     * 0x0108, which fits one ascending table shared by both classes.
     */
    public static final int brvah_sample_footer_loading = 0x7f080109;
    public static final int brvah_sample_footer_loading_progress = 0x7f08010a;
    public static final int btn_bg_loading = 0x7f08010b;
    /**
     * The checkbox and radio fields fill 0x010d through 0x0114 without gaps; 0x010c, between
     * btn_bg_loading and this field, is not named here.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08010d;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08010e;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08010f;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080110;
    public static final int btn_radio_off_mtrl = 0x7f080111;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080112;
    public static final int btn_radio_on_mtrl = 0x7f080113;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080114;
    /**
     * A wide jump from 0x0114 to 0x013e; the entries in between are not named by this class.
     */
    public static final int default_click_selector = 0x7f08013e;
    public static final int design_bottom_navigation_item_background = 0x7f080142;
    public static final int design_fab_background = 0x7f080143;
    public static final int design_ic_visibility = 0x7f080144;
    public static final int design_ic_visibility_off = 0x7f080145;
    public static final int design_password_eye = 0x7f080146;
    public static final int design_snackbar_background = 0x7f080147;
    public static final int dialog_bg_round = 0x7f08014c;
    /**
     * The ic_ and icon_ fields start at 0x01cf, above the gdt_ run 0x01a1 to 0x01b8 in the other
     * drawable class, so no entry here is claimed by two different names across these classes.
     */
    public static final int ic_detail_share = 0x7f0801cf;
    public static final int ic_gray_right_arrow = 0x7f0801d6;
    public static final int ic_mtrl_checked_circle = 0x7f0801db;
    public static final int ic_mtrl_chip_checked_black = 0x7f0801dc;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0801dd;
    public static final int ic_mtrl_chip_close_circle = 0x7f0801de;
    public static final int ic_orange_error = 0x7f0801df;
    public static final int ic_orange_finish = 0x7f0801e0;
    public static final int ic_orange_waiting = 0x7f0801e1;
    public static final int icon_back_white = 0x7f0801f6;
    public static final int icon_close = 0x7f080200;
    public static final int icon_home_search = 0x7f080252;
    public static final int icon_home_select = 0x7f080254;
    public static final int icon_search_white = 0x7f080296;
    public static final int icon_share_black = 0x7f0802a2;
    public static final int icon_share_white = 0x7f0802a9;
    /**
     * The mtrl_ fields are nine consecutive entries, 0x038e through 0x0396.
     */
    public static final int mtrl_dialog_background = 0x7f08038e;
    public static final int mtrl_dropdown_arrow = 0x7f08038f;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080390;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080391;
    public static final int mtrl_ic_cancel = 0x7f080392;
    public static final int mtrl_ic_error = 0x7f080393;
    public static final int mtrl_popupmenu_background = 0x7f080394;
    public static final int mtrl_popupmenu_background_dark = 0x7f080395;
    public static final int mtrl_tabs_default_indicator = 0x7f080396;
    public static final int navigation_empty_icon = 0x7f08039b;
    /**
     * The twelve notification_ values from 0x039f through 0x03aa match the other two drawable
     * classes here exactly; changing one without the others makes the same name resolve to
     * different drawables depending on which class is read.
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
    /**
     * The two shape_appointment fields sit at 0x0405 and 0x0406, and the remaining shape_ fields
     * are spread out (0x0437, 0x0468), with unnamed entries in between.
     */
    public static final int shape_appointment = 0x7f080405;
    public static final int shape_appointment_btn = 0x7f080406;
    public static final int shape_gray_semicircle_bg = 0x7f080437;
    public static final int shape_white_corner_bg = 0x7f080468;
    public static final int test_custom_background = 0x7f08047f;
    /**
     * The tooltip pair at 0x0487 and 0x0488 holds the highest IDs in this class and matches the
     * bobtail class's values for the same names.
     */
    public static final int tooltip_frame_dark = 0x7f080487;
    public static final int tooltip_frame_light = 0x7f080488;
}
