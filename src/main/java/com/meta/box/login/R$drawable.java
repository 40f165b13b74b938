/*
 * Maps the drawable names of the login package to fixed int values, each a public static final int
 * set from a literal and therefore a compile-time constant that javac inlines into every class
 * reading it. Nothing is stored or computed, so there is no shared state and no order of calls;
 * code reads a field by name, as Android code reads resource ids from an R class. The 217 fields
 * include every name of the initialize package's class with identical values, plus further names
 * whose values fall in the gaps left there.
 */
package com.meta.box.login;

/**
 * Final and all-static, so there is nothing to subclass and nothing to hold per instance. As in
 * the initialize package, fields appear in name order and their values strictly ascend with that
 * order. That makes every value unique within this class, and a binary search over the values
 * taken in declaration order would find any of them.
 */
public final class R$drawable {
    /**
     * From here through abc_vector_test the names and values are exactly those of the initialize
     * package's abc_ run, 2131230727 to 2131230812. A name found in both classes therefore
     * resolves to the same int whichever class a caller imports.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * Values resume at 2131230814, skipping 2131230813, which neither this class nor the
     * initialize class assigns. The next field jumps again, to 2131230819, so the gaps differ in
     * size and no value can be computed from a neighbour's.
     */
    public static final int app_detail_search = 2131230814;
    public static final int app_icon_placeholder = 2131230819;
    public static final int app_icon_placeholder_round = 2131230820;
    public static final int app_icon_two_placeholder = 2131230821;
    public static final int app_splash_image = 2131230822;
    public static final int avatar_default_boy = 2131230834;
    public static final int avd_hide_password = 2131230835;
    public static final int avd_show_password = 2131230836;
    public static final int back_arrow = 2131230838;
    /**
     * Renaming a field here breaks the compile of every caller that names it. Callers that are
     * already compiled keep running, because they hold the inlined number and not a reference to
     * the field.
     */
    public static final int bg_1c1c1c_s_8 = 2131230843;
    public static final int bg_cccccc_corner_4 = 2131230853;
    public static final int bg_cccccc_corner_s_16 = 2131230854;
    public static final int bg_course = 2131230870;
    public static final int bg_ff5500_corner_16 = 2131230882;
    public static final int bg_ffc2a6_s_22 = 2131230883;
    public static final int bg_orange_22 = 2131230919;
    public static final int bg_orange_circle = 2131230920;
    public static final int bg_preview_corner_s_16 = 2131230926;
    public static final int bg_preview_selected = 2131230927;
    public static final int bg_preview_video = 2131230928;
    public static final int bg_white_s_12 = 2131230964;
    public static final int brvah_sample_footer_loading = 2131230985;
    public static final int brvah_sample_footer_loading_progress = 2131230986;
    public static final int btn_bg_loading = 2131230987;
    /**
     * These eight checkbox and radio values, 2131230989 to 2131230996, repeat the initialize class
     * exactly and run consecutively, one per line.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230989;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230990;
    public static final int btn_checkbox_unchecked_mtrl = 2131230991;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230992;
    public static final int btn_radio_off_mtrl = 2131230993;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230994;
    public static final int btn_radio_on_mtrl = 2131230995;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230996;
    /**
     * close_icon at 2131231002 follows btn_radio_on_to_off_mtrl_animation at 2131230996, a gap of
     * five unnamed values between them.
     */
    public static final int close_icon = 2131231002;
    public static final int corner_f2f2f2_s_22 = 2131231018;
    public static final int corner_ff5000_s_22 = 2131231022;
    public static final int corner_ff5500_s_100 = 2131231023;
    public static final int corner_white_12 = 2131231032;
    public static final int default_click_selector = 2131231038;
    public static final int delete_input = 2131231041;
    /**
     * The six design_ fields run 2131231042 to 2131231047 without a gap, as do avd_hide_password
     * and avd_show_password above. Within such a run a value plus one gives the next name, but
     * that does not hold across runs.
     */
    public static final int design_bottom_navigation_item_background = 2131231042;
    public static final int design_fab_background = 2131231043;
    public static final int design_ic_visibility = 2131231044;
    public static final int design_ic_visibility_off = 2131231045;
    public static final int design_password_eye = 2131231046;
    public static final int design_snackbar_background = 2131231047;
    public static final int dialog_bg_round = 2131231052;
    /**
     * As constant expressions, these ids can be case labels in a switch on an int. Because all 217
     * values differ, any selection of them gives distinct labels.
     */
    public static final int ic_arrow_drop_down_white_24dp = 2131231176;
    public static final int ic_arrow_drop_up_white_24dp = 2131231177;
    public static final int ic_check_white_18dp = 2131231181;
    public static final int ic_detail_share = 2131231183;
    public static final int ic_empty_dracula = 2131231186;
    public static final int ic_empty_zhihu = 2131231187;
    public static final int ic_gif = 2131231188;
    public static final int ic_gray_edit_clear = 2131231189;
    public static final int ic_gray_right_arrow = 2131231190;
    public static final int ic_mtrl_checked_circle = 2131231195;
    public static final int ic_mtrl_chip_checked_black = 2131231196;
    public static final int ic_mtrl_chip_checked_circle = 2131231197;
    public static final int ic_mtrl_chip_close_circle = 2131231198;
    public static final int ic_orange_error = 2131231199;
    public static final int ic_orange_finish = 2131231200;
    public static final int ic_orange_waiting = 2131231201;
    public static final int ic_photo_camera = 2131231202;
    public static final int ic_play_circle_outline_white_48dp = 2131231203;
    public static final int ic_preview_radio_off = 2131231204;
    public static final int ic_preview_radio_on = 2131231205;
    /**
     * The icon_ fields are sparse: icon_check_sel is 2131231228 and icon_check_unsel is
     * 2131231230, and the values jump from icon_home_search at 2131231314, past icon_home_select
     * at 2131231316, to icon_play at 2131231355. Ordering by name matches ordering by value, but
     * the spacing between values follows no pattern.
     */
    public static final int icon_back_white = 2131231222;
    public static final int icon_check_sel = 2131231228;
    public static final int icon_check_unsel = 2131231230;
    public static final int icon_delete = 2131231257;
    public static final int icon_edit_video = 2131231264;
    public static final int icon_home_search = 2131231314;
    public static final int icon_home_select = 2131231316;
    public static final int icon_play = 2131231355;
    public static final int icon_qq = 2131231364;
    public static final int icon_qq_small = 2131231367;
    public static final int icon_search_white = 2131231382;
    public static final int icon_share_black = 2131231394;
    public static final int icon_share_white = 2131231401;
    public static final int icon_user_head_add = 2131231424;
    public static final int icon_wechat = 2131231482;
    public static final int icon_weixing_small = 2131231487;
    public static final int icon_white_back = 2131231488;
    public static final int img_check_selector = 2131231491;
    public static final int img_green_circle_success = 2131231492;
    /**
     * The four login_ fields, 2131231602 to 2131231605, are consecutive. They, like the selector_
     * and shape_ names below, are absent from the initialize class, so naming them through that
     * class fails to compile.
     */
    public static final int login_choose_user_cash_icon = 2131231602;
    public static final int login_choose_user_gold_icon = 2131231603;
    public static final int login_last_bg = 2131231604;
    public static final int login_top_bg = 2131231605;
    public static final int mtrl_dialog_background = 2131231630;
    public static final int mtrl_dropdown_arrow = 2131231631;
    public static final int mtrl_ic_arrow_drop_down = 2131231632;
    public static final int mtrl_ic_arrow_drop_up = 2131231633;
    public static final int mtrl_ic_cancel = 2131231634;
    public static final int mtrl_ic_error = 2131231635;
    public static final int mtrl_popupmenu_background = 2131231636;
    public static final int mtrl_popupmenu_background_dark = 2131231637;
    public static final int mtrl_tabs_default_indicator = 2131231638;
    public static final int navigation_empty_icon = 2131231643;
    /**
     * The twelve notification fields through notify_panel_notification_icon_bg repeat the
     * initialize class's values, 2131231647 to 2131231658, exactly, so both classes agree on these
     * names.
     */
    public static final int notification_action_background = 2131231647;
    public static final int notification_bg = 2131231648;
    public static final int notification_bg_low = 2131231649;
    public static final int notification_bg_low_normal = 2131231650;
    public static final int notification_bg_low_pressed = 2131231651;
    public static final int notification_bg_normal = 2131231652;
    public static final int notification_bg_normal_pressed = 2131231653;
    public static final int notification_icon_background = 2131231654;
    public static final int notification_template_icon_bg = 2131231655;
    public static final int notification_template_icon_low_bg = 2131231656;
    public static final int notification_tile_bg = 2131231657;
    public static final int notify_panel_notification_icon_bg = 2131231658;
    /**
     * Code that reads these fields by reflection gets them from Class.getDeclaredFields, whose
     * order the JDK does not promise. Anything relying on the ascending order seen here should
     * sort by the int value rather than trust the order in which the fields come back.
     */
    public static final int round_white_bg_16 = 2131231709;
    public static final int selector_logoff_btn = 2131231734;
    public static final int selector_verify_btn = 2131231740;
    public static final int shape_choose_user_button_bg = 2131231758;
    public static final int shape_corners_yellow = 2131231787;
    public static final int shape_get_verifacation_able = 2131231796;
    public static final int shape_get_verifacation_unable = 2131231797;
    public static final int shape_gray_semicircle_bg = 2131231799;
    public static final int shape_last_login = 2131231807;
    public static final int shape_logoff_request = 2131231809;
    public static final int shape_logoff_request_unable = 2131231810;
    public static final int shape_new_login_phone = 2131231811;
    public static final int shape_new_login_we_chat = 2131231812;
    public static final int shape_play_bg = 2131231823;
    public static final int shape_user_icon = 2131231838;
    public static final int shape_white_corner_bg = 2131231848;
    public static final int test_custom_background = 2131231871;
    /**
     * tooltip_frame_dark and tooltip_frame_light keep 2131231879 and 2131231880, the same as in
     * the initialize class, where they are the last and largest values.
     */
    public static final int tooltip_frame_dark = 2131231879;
    public static final int tooltip_frame_light = 2131231880;
    /**
     * The final field holds the largest value in this class, 2131232023, which is 2147483647 minus
     * 2131232023 = 16251624 below Integer.MAX_VALUE. All values are positive, so signed and
     * unsigned comparisons over them give the same order.
     */
    public static final int wechat_icon_white = 2131232023;
}
