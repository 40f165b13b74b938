/*
 * Declares a flat table of named int constants, one per drawable name, with no methods, no
 * instance state and no logic. Callers read a field and pass the int wherever a drawable
 * identifier is expected. Every value is a compile-time constant, so code compiled against the
 * class copies the number into its own bytecode instead of reading the field at run time. Names
 * are listed in ascending alphabetical order, and, checked one by one, values also rise strictly
 * down the listing, so no two names share an identifier. Every value starts with the same 0x7f08
 * high half.
 */
package com.meta.box.component.ad;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies an
 * implicit public no-argument one, though every member is static and nothing needs an instance.
 * Because callers hold the inlined number, changing a value here does not reach code that is
 * already compiled; it must be rebuilt together with this class.
 */
public final class R$drawable {

    /**
     * As a worked number, 0x7f080007 is 0x7f080000 plus 7, that is 2130706432 + 524288 + 7 =
     * 2131230727 in decimal. Every value here stays below 0x80000000, so each fits in a Java int
     * as a positive number and none wraps to negative.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

    public static final int abc_action_bar_item_background_material = 0x7f080008;

    public static final int abc_btn_borderless_material = 0x7f080009;

    /**
     * Values jump from 0x7f08000a here to 0x7f08000c on the next field, so no name in this class
     * holds 0x7f08000b. Values must stay distinct, since callers can tell drawables apart only by
     * the number.
     */
    public static final int abc_btn_check_material = 0x7f08000a;

    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

    public static final int abc_btn_colored_material = 0x7f08000e;

    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

    /**
     * A second jump follows: 0x7f080010 here is followed by 0x7f080012, and no name in this class
     * holds 0x7f080011. From the next field on, the abc_ values are contiguous, 0x7f080012 through
     * 0x7f08005c, which is 0x5c - 0x12 + 1 = 75 values for the 75 fields down to abc_vector_test.
     */
    public static final int abc_btn_radio_material = 0x7f080010;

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

    /**
     * These fields are static final ints initialised with literals, so they are constant
     * expressions and may appear as case labels in a switch. Each label resolves to its literal at
     * compile time, and because the values are distinct, such a switch gets no duplicate-label
     * errors.
     */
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

    /**
     * All identifiers share the plain int type, so the compiler cannot tell one drawable constant
     * from another or from any other int. For example, the three star sizes differ by one each
     * (0x7f080028, 0x7f080029, 0x7f08002a), and swapping them still compiles.
     */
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

    /**
     * The text-select handle constants come in dark and light pairs for left, middle and right,
     * occupying the six consecutive values 0x7f080051 to 0x7f080056. Nothing in the class links a
     * pair beyond the shared name stem and the adjacent values.
     */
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
     * The appdownloader_ group jumps from the last abc_ value, 0x7f08005c, to 0x7f08006b. It then
     * runs contiguously for 0x71 - 0x6b + 1 = 7 values over its 7 fields. No name in this class
     * holds the values between the two groups.
     */
    public static final int appdownloader_action_bg = 0x7f08006b;

    public static final int appdownloader_action_new_bg = 0x7f08006c;

    public static final int appdownloader_ad_detail_download_progress = 0x7f08006d;

    public static final int appdownloader_detail_download_success_bg = 0x7f08006e;

    public static final int appdownloader_download_progress_bar_horizontal = 0x7f08006f;

    public static final int appdownloader_download_progress_bar_horizontal_new = 0x7f080070;

    public static final int appdownloader_download_progress_bar_horizontal_night = 0x7f080071;

    /**
     * Another jump, from 0x7f080071 to 0x7f0800f7, starts the bobtail_ group. It is contiguous
     * through 0x7f080108, which is 0x108 - 0xf7 + 1 = 18 values for 18 fields. Names are used
     * exactly as spelled, so any reference must repeat the spelling shown here.
     */
    public static final int bobtail_app_progress = 0x7f0800f7;

    public static final int bobtail_close = 0x7f0800f8;

    public static final int bobtail_close_black = 0x7f0800f9;

    public static final int bobtail_comments = 0x7f0800fa;

    public static final int bobtail_logo = 0x7f0800fb;

    public static final int bobtail_rating_bar_big = 0x7f0800fc;

    public static final int bobtail_rating_bar_small = 0x7f0800fd;

    public static final int bobtail_rating_default_big = 0x7f0800fe;

    public static final int bobtail_rating_default_small = 0x7f0800ff;

    public static final int bobtail_rating_highlight_big = 0x7f080100;

    public static final int bobtail_rating_highlight_small = 0x7f080101;

    public static final int bobtail_shape_circle = 0x7f080102;

    public static final int bobtail_shape_rectagle_blue = 0x7f080103;

    public static final int bobtail_shape_rectagle_orange = 0x7f080104;

    public static final int bobtail_shape_round_rect = 0x7f080105;

    public static final int bobtail_shape_white = 0x7f080106;

    public static final int bobtail_sound_off = 0x7f080107;

    public static final int bobtail_sound_on = 0x7f080108;

    /**
     * btn_bg_round_corner stands alone at 0x7f08010c, four above the previous 0x7f080108. By name
     * it sorts between the bobtail_ and gdt_ groups, which matches where its value falls.
     */
    public static final int btn_bg_round_corner = 0x7f08010c;

    /**
     * The gdt_ group occupies 0x7f0801a1 through 0x7f0801b8 with no skipped value: 0x1b8 - 0x1a1 +
     * 1 = 24, one per field from gdt_ic_back to gdt_ic_volume_on.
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
     * The three ic_ fields are not adjacent in value: 0x7f0801c5, 0x7f0801ce and 0x7f0801e7, with
     * gaps of 9 and 25. Their order follows the sorted names while their spacing is irregular.
     */
    public static final int ic_active_close = 0x7f0801c5;

    public static final int ic_close = 0x7f0801ce;

    public static final int ic_user_active = 0x7f0801e7;

    /**
     * The notification_ and notify_ fields form one contiguous run, 0x7f08039f to 0x7f0803aa,
     * which is 0x3aa - 0x39f + 1 = 12 values for 12 fields. notify_panel_notification_icon_bg
     * sorts after every notification_ name and takes the last value.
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
     * shape_rectangle and shape_round are three apart (0x7f080455 and 0x7f080458), so no field
     * here holds 0x7f080456 or 0x7f080457.
     */
    public static final int shape_rectangle = 0x7f080455;

    public static final int shape_round = 0x7f080458;

    /**
     * From here to the end of the class the values are contiguous. tooltip_frame_dark at
     * 0x7f080487 through ttdownloader_icon_finger at 0x7f080507 gives 0x507 - 0x487 + 1 = 129
     * values for the 129 remaining fields, so in this stretch each value is the previous one plus
     * one.
     */
    public static final int tooltip_frame_dark = 0x7f080487;

    public static final int tooltip_frame_light = 0x7f080488;

    /**
     * The tt_ fields alone span 0x7f080489 to 0x7f0804f6, which is 0x4f6 - 0x489 + 1 = 110
     * consecutive values for 110 fields. No value in that range is free.
     */
    public static final int tt_ad_backup_bk = 0x7f080489;

    public static final int tt_ad_backup_bk2 = 0x7f08048a;

    public static final int tt_ad_cover_btn_begin_bg = 0x7f08048b;

    public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f08048c;

    public static final int tt_ad_download_progress_bar_horizontal = 0x7f08048d;

    public static final int tt_ad_logo = 0x7f08048e;

    public static final int tt_ad_logo_background = 0x7f08048f;

    public static final int tt_ad_logo_reward_full = 0x7f080490;

    public static final int tt_ad_logo_small = 0x7f080491;

    public static final int tt_ad_skip_btn_bg = 0x7f080492;

    public static final int tt_app_detail_back_btn = 0x7f080493;

    public static final int tt_app_detail_bg = 0x7f080494;

    public static final int tt_app_detail_black = 0x7f080495;

    public static final int tt_app_detail_info = 0x7f080496;

    public static final int tt_back_video = 0x7f080497;

    public static final int tt_backup_btn_1 = 0x7f080498;

    public static final int tt_backup_btn_2 = 0x7f080499;

    public static final int tt_browser_download_selector = 0x7f08049a;

    public static final int tt_browser_progress_style = 0x7f08049b;

    public static final int tt_circle_solid_mian = 0x7f08049c;

    public static final int tt_close_move_detail = 0x7f08049d;

    public static final int tt_close_move_details_normal = 0x7f08049e;

    public static final int tt_close_move_details_pressed = 0x7f08049f;

    public static final int tt_comment_tv = 0x7f0804a0;

    public static final int tt_common_download_bg = 0x7f0804a1;

    public static final int tt_common_download_btn_bg = 0x7f0804a2;

    public static final int tt_custom_dialog_bg = 0x7f0804a3;

    public static final int tt_detail_video_btn_bg = 0x7f0804a4;

    public static final int tt_dislike_bottom_seletor = 0x7f0804a5;

    public static final int tt_dislike_cancle_bg_selector = 0x7f0804a6;

    public static final int tt_dislike_dialog_bg = 0x7f0804a7;

    public static final int tt_dislike_icon = 0x7f0804a8;

    public static final int tt_dislike_icon2 = 0x7f0804a9;

    public static final int tt_dislike_middle_seletor = 0x7f0804aa;

    public static final int tt_dislike_son_tag = 0x7f0804ab;

    public static final int tt_dislike_top_bg = 0x7f0804ac;

    public static final int tt_dislike_top_seletor = 0x7f0804ad;

    public static final int tt_download_btn_bg = 0x7f0804ae;

    public static final int tt_download_corner_bg = 0x7f0804af;

    public static final int tt_download_dialog_btn_bg = 0x7f0804b0;

    public static final int tt_draw_back_bg = 0x7f0804b1;

    public static final int tt_enlarge_video = 0x7f0804b2;

    public static final int tt_forward_video = 0x7f0804b3;

    public static final int tt_install_bk = 0x7f0804b4;

    public static final int tt_install_btn_bk = 0x7f0804b5;

    public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f0804b6;

    public static final int tt_leftbackicon_selector = 0x7f0804b7;

    public static final int tt_leftbackicon_selector_for_dark = 0x7f0804b8;

    public static final int tt_lefterbackicon_titlebar = 0x7f0804b9;

    public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f0804ba;

    public static final int tt_lefterbackicon_titlebar_press = 0x7f0804bb;

    public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f0804bc;

    /**
     * tt_mute (0x7f0804bd) and tt_unmute (0x7f0804ef) are 0x32 = 50 apart, because the ordering
     * follows the names, not any pairing. The splash pair tt_splash_mute and tt_splash_unmute sit
     * next to each other at 0x7f0804e3 and 0x7f0804e4.
     */
    public static final int tt_mute = 0x7f0804bd;

    public static final int tt_mute_btn_bg = 0x7f0804be;

    public static final int tt_new_pause_video = 0x7f0804bf;

    public static final int tt_new_pause_video_press = 0x7f0804c0;

    public static final int tt_new_play_video = 0x7f0804c1;

    public static final int tt_normalscreen_loading = 0x7f0804c2;

    public static final int tt_open_app_detail_download_btn_bg = 0x7f0804c3;

    public static final int tt_open_app_detail_list_item = 0x7f0804c4;

    public static final int tt_play_movebar_textpage = 0x7f0804c5;

    public static final int tt_playable_btn_bk = 0x7f0804c6;

    public static final int tt_playable_l_logo = 0x7f0804c7;

    public static final int tt_playable_progress_style = 0x7f0804c8;

    public static final int tt_refreshing_video_textpage = 0x7f0804c9;

    public static final int tt_refreshing_video_textpage_normal = 0x7f0804ca;

    public static final int tt_refreshing_video_textpage_pressed = 0x7f0804cb;

    public static final int tt_reward_countdown_bg = 0x7f0804cc;

    public static final int tt_reward_dislike_icon = 0x7f0804cd;

    public static final int tt_reward_full_new_bar_bg = 0x7f0804ce;

    public static final int tt_reward_full_new_bar_btn_bg = 0x7f0804cf;

    public static final int tt_reward_full_video_backup_btn_bg = 0x7f0804d0;

    public static final int tt_reward_video_download_btn_bg = 0x7f0804d1;

    public static final int tt_seek_progress = 0x7f0804d2;

    public static final int tt_seek_thumb = 0x7f0804d3;

    public static final int tt_seek_thumb_fullscreen = 0x7f0804d4;

    public static final int tt_seek_thumb_fullscreen_press = 0x7f0804d5;

    /**
     * The fullscreen seek-thumb variants sit in a row: tt_seek_thumb_fullscreen at 0x7f0804d4, its
     * _press at 0x7f0804d5 and its _selector here at 0x7f0804d6. Nothing in the class ties a
     * selector to its states beyond names and adjacent values.
     */
    public static final int tt_seek_thumb_fullscreen_selector = 0x7f0804d6;

    public static final int tt_seek_thumb_normal = 0x7f0804d7;

    public static final int tt_seek_thumb_press = 0x7f0804d8;

    public static final int tt_shadow_btn_back = 0x7f0804d9;

    public static final int tt_shadow_btn_back_withoutnight = 0x7f0804da;

    public static final int tt_shadow_fullscreen_top = 0x7f0804db;

    public static final int tt_shadow_lefterback_titlebar = 0x7f0804dc;

    public static final int tt_shadow_lefterback_titlebar_press = 0x7f0804dd;

    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f0804de;

    public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f0804df;

    public static final int tt_shrink_fullscreen = 0x7f0804e0;

    public static final int tt_shrink_video = 0x7f0804e1;

    public static final int tt_skip_text_bg = 0x7f0804e2;

    public static final int tt_splash_mute = 0x7f0804e3;

    public static final int tt_splash_unmute = 0x7f0804e4;

    public static final int tt_star_empty_bg = 0x7f0804e5;

    public static final int tt_star_full_bg = 0x7f0804e6;

    public static final int tt_stop_movebar_textpage = 0x7f0804e7;

    public static final int tt_suggestion_logo = 0x7f0804e8;

    public static final int tt_titlebar_close_drawable = 0x7f0804e9;

    public static final int tt_titlebar_close_for_dark = 0x7f0804ea;

    public static final int tt_titlebar_close_press = 0x7f0804eb;

    public static final int tt_titlebar_close_press_for_dark = 0x7f0804ec;

    public static final int tt_titlebar_close_seletor = 0x7f0804ed;

    public static final int tt_titlebar_close_seletor_for_dark = 0x7f0804ee;

    public static final int tt_unmute = 0x7f0804ef;

    public static final int tt_video_black_desc_gradient = 0x7f0804f0;

    public static final int tt_video_close_drawable = 0x7f0804f1;

    public static final int tt_video_loading_progress_bar = 0x7f0804f2;

    public static final int tt_video_progress_drawable = 0x7f0804f3;

    public static final int tt_video_traffic_continue_play_bg = 0x7f0804f4;

    public static final int tt_white_lefterbackicon_titlebar = 0x7f0804f5;

    public static final int tt_white_lefterbackicon_titlebar_press = 0x7f0804f6;

    /**
     * The ttdownloader_ group covers 0x7f0804f7 to 0x7f080507: 0x507 - 0x4f7 = 16, so 17 values
     * inclusive for its 17 fields. It follows tt_white_lefterbackicon_titlebar_press at 0x7f0804f6
     * with no gap.
     */
    public static final int ttdownloader_bg_ad_corner_red_button = 0x7f0804f7;

    public static final int ttdownloader_bg_ad_install_vivo = 0x7f0804f8;

    public static final int ttdownloader_bg_ad_left_corner_gray = 0x7f0804f9;

    public static final int ttdownloader_bg_ad_right_corner_gray = 0x7f0804fa;

    public static final int ttdownloader_bg_ad_white_top_corner = 0x7f0804fb;

    public static final int ttdownloader_bg_button_blue_corner = 0x7f0804fc;

    public static final int ttdownloader_bg_huawei_btn1 = 0x7f0804fd;

    public static final int ttdownloader_bg_huawei_btn2 = 0x7f0804fe;

    public static final int ttdownloader_bg_kllk_btn1 = 0x7f0804ff;

    public static final int ttdownloader_bg_kllk_btn2 = 0x7f080500;

    public static final int ttdownloader_bg_phone_border = 0x7f080501;

    public static final int ttdownloader_bg_phone_cover = 0x7f080502;

    public static final int ttdownloader_bg_transparent = 0x7f080503;

    public static final int ttdownloader_bg_vivo_btn1 = 0x7f080504;

    public static final int ttdownloader_bg_vivo_btn2 = 0x7f080505;

    public static final int ttdownloader_bg_white_corner = 0x7f080506;

    /**
     * ttdownloader_icon_finger holds the highest value in the class, 0x7f080507, which is
     * 2131232007 in decimal. The lowest is abc_ab_share_pack_mtrl_alpha at 0x7f080007, so every
     * value lies within 0x500 = 1280 above it.
     */
    public static final int ttdownloader_icon_finger = 0x7f080507;

}
