/*
 * Maps drawable names to integer drawable resource ids for the richeditor package, one public
 * static final int per name, for passing to Android calls that take a drawable resource id. The
 * class holds no state and declares no methods. Every name it shares with the rating table has the
 * identical number there, while the ids that only one table defines never collide across the two.
 * Values rise strictly from the first field to the last, so the table reads in id order as well as
 * name order.
 */
package com.meta.richeditor;

/**
 * This is a top-level class named with a dollar sign, which Java permits. Its simple name clashes
 * with the rating package's class, so code that imports both must spell out one package.
 */
public final class R$drawable {
   /**
    * Java inlines these constant values into each class that reads them. A caller built against an
    * older number keeps that number until it is recompiled.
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
   /**
    * The run from 2131230727 to this 2131230812 has no gaps, 86 ids. The next field jumps to
    * 2131230819, so ids here are not a dense range.
    */
   public static final int abc_vector_test = 2131230812;
   public static final int app_icon_placeholder = 2131230819;
   public static final int app_icon_placeholder_round = 2131230820;
   public static final int app_icon_two_placeholder = 2131230821;
   public static final int app_splash_image = 2131230822;
   public static final int avatar_default_boy = 2131230834;
   public static final int avd_hide_password = 2131230835;
   public static final int avd_show_password = 2131230836;
   /**
    * The bg_ ids in this table, 2131230870, 2131230876 to 2131230878 and 2131230894, sit in the
    * gaps between the rating table's bg_ ids and never equal any of them.
    */
   public static final int bg_course = 2131230870;
   public static final int bg_emoj_defult = 2131230876;
   public static final int bg_emoticon = 2131230877;
   /**
    * The pressed emoticon background is one above the plain one, 2131230878 against 2131230877.
    * Selectors or code should reference each by field.
    */
   public static final int bg_emoticon_pressed = 2131230878;
   public static final int bg_gif_mark = 2131230894;
   /**
    * 2131230929 is this table's last bg_ id. The rating table's bg_rating_ block starts just above
    * it, at 2131230934.
    */
   public static final int bg_progress = 2131230929;
   public static final int btn_checkbox_checked_mtrl = 2131230989;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230990;
   public static final int btn_checkbox_unchecked_mtrl = 2131230991;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230992;
   public static final int btn_radio_off_mtrl = 2131230993;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131230994;
   public static final int btn_radio_on_mtrl = 2131230995;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131230996;
   /**
    * At 2131230997, one above the last shared radio id 2131230996, this value has no field in the
    * rating table.
    */
   public static final int btn_toolbtn_bg = 2131230997;
   /**
    * The corner_ ids are spread out, at 2131231008, 2131231011, 2131231019, 2131231021, 2131231026
    * and 2131231027. Only the last two are adjacent.
    */
   public static final int corner_cccccc_16 = 2131231008;
   public static final int corner_circle_gray_66 = 2131231011;
   public static final int corner_f5f5f5_12 = 2131231019;
   public static final int corner_ff5000_s_16 = 2131231021;
   public static final int corner_game_link = 2131231026;
   public static final int corner_link_white = 2131231027;
   public static final int design_bottom_navigation_item_background = 2131231042;
   public static final int design_fab_background = 2131231043;
   public static final int design_ic_visibility = 2131231044;
   public static final int design_ic_visibility_off = 2131231045;
   public static final int design_password_eye = 2131231046;
   public static final int design_snackbar_background = 2131231047;
   public static final int dialog_bg_round = 2131231052;
   public static final int ic_mtrl_checked_circle = 2131231195;
   public static final int ic_mtrl_chip_checked_black = 2131231196;
   public static final int ic_mtrl_chip_checked_circle = 2131231197;
   public static final int ic_mtrl_chip_close_circle = 2131231198;
   /**
    * The editor icons here, 2131231256, 2131231266, 2131231355 and 2131231411, have no field in
    * the rating table.
    */
   public static final int icon_del = 2131231256;
   public static final int icon_emoji = 2131231266;
   public static final int icon_play = 2131231355;
   public static final int icon_text = 2131231411;
   /**
    * The two indicator dots are adjacent, 2131231495 and 2131231496, and exist only in this table.
    */
   public static final int indicator_point_nomal = 2131231495;
   public static final int indicator_point_select = 2131231496;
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
    * The notification block starts at 2131231647, leaving 2131231646 unused here. The rating table
    * assigns that number to a field this table lacks.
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
    * These three ids, 2131231706, 2131231823 and 2131231849, appear only in this table.
    */
   public static final int round_background = 2131231706;
   public static final int shape_play_bg = 2131231823;
   public static final int shape_white_gray_stroke_corner4 = 2131231849;
   /**
    * The last three values, ending at 2131231880, match the rating table exactly. That is the
    * highest id in either table.
    */
   public static final int test_custom_background = 2131231871;
   public static final int tooltip_frame_dark = 2131231879;
   public static final int tooltip_frame_light = 2131231880;
}
