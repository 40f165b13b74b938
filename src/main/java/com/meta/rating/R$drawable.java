/*
 * Maps drawable names to integer drawable resource ids for the rating package, one public static
 * final int per name, so Android calls that take a drawable id can be passed a field instead of a
 * raw number. The class has no state and no methods. Every name it shares with the richeditor
 * table has the same number there, and no number is given to two different names across the two
 * tables, so both tables draw from one numbering space. Values rise strictly from the first field
 * to the last.
 */
package com.meta.rating;

/**
 * The dollar sign is a legal character in a Java identifier, so source refers to this class as
 * R$drawable. A class with the same simple name exists in the richeditor package, so a file that
 * needs both must qualify one by package.
 */
public final class R$drawable {
   /**
    * Each field is a static final int with a constant initializer, so Java treats it as a
    * compile-time constant and copies its value into every class that reads it. A changed number
    * here reaches callers only once they are recompiled. These fields can also serve as switch
    * case labels.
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
   /**
    * Each half-star id is three above its full-star partner, for example 2131230763 against
    * 2131230760 for the 16dp pair. That gap comes only from where the names sit in the table, so
    * pick the icon by field, not by arithmetic.
    */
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
    * From 2131230727 through this 2131230812 the values climb by exactly one per field, 86 ids in
    * a row. After that they skip, here from 2131230812 straight to 2131230819, so stepping through
    * ids by adding one fails past this point.
    */
   public static final int abc_vector_test = 2131230812;
   /**
    * These four ids, 2131230819 to 2131230822, appear with identical values in the richeditor
    * table, so either class resolves them to the same resource.
    */
   public static final int app_icon_placeholder = 2131230819;
   public static final int app_icon_placeholder_round = 2131230820;
   public static final int app_icon_two_placeholder = 2131230821;
   public static final int app_splash_image = 2131230822;
   public static final int avatar_default_boy = 2131230834;
   public static final int avd_hide_password = 2131230835;
   public static final int avd_show_password = 2131230836;
   /**
    * Each selected and unselected pair is adjacent, but the pairs are not: 2131230850 is followed
    * by 2131230872, and 2131230873 by 2131230934.
    */
   public static final int bg_bad_reason_selected = 2131230849;
   public static final int bg_bad_reason_unselected = 2131230850;
   public static final int bg_dissatisfied_reason_selected = 2131230872;
   public static final int bg_dissatisfied_reason_unselected = 2131230873;
   /**
    * bg_rating_9 through bg_rating_white run without a break from 2131230934 to 2131230938. The
    * check background then jumps to 2131230943.
    */
   public static final int bg_rating_9 = 2131230934;
   public static final int bg_rating_gray = 2131230935;
   public static final int bg_rating_submit_selected = 2131230936;
   public static final int bg_rating_submit_unselected = 2131230937;
   public static final int bg_rating_white = 2131230938;
   public static final int bg_satisfaction_rating_check = 2131230943;
   /**
    * The checkbox and radio ids, 2131230989 to 2131230996, match the richeditor table. That table
    * goes on at 2131230997, a value this table does not define.
    */
   public static final int btn_checkbox_checked_mtrl = 2131230989;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230990;
   public static final int btn_checkbox_unchecked_mtrl = 2131230991;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230992;
   public static final int btn_radio_off_mtrl = 2131230993;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131230994;
   public static final int btn_radio_on_mtrl = 2131230995;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131230996;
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
    * The close icons, 2131231233 and 2131231234, and the icon_new_ pair below, 2131231339 and
    * 2131231340, have no field in the richeditor table.
    */
   public static final int icon_close_rating = 2131231233;
   public static final int icon_close_satisfaction = 2131231234;
   public static final int icon_new_no_satisfaction = 2131231339;
   public static final int icon_new_satisfaction = 2131231340;
   /**
    * The share icons fill 2131231396 through 2131231400 in name order: qq, qqzone, url, wechat,
    * wechat_friends.
    */
   public static final int icon_share_qq = 2131231396;
   public static final int icon_share_qqzone = 2131231397;
   public static final int icon_share_url = 2131231398;
   public static final int icon_share_wechat = 2131231399;
   public static final int icon_share_wechat_friends = 2131231400;
   /**
    * This back icon, 2131231479, and the selector near the end, 2131231742, share a name suffix
    * but are separate resources with separate numbers.
    */
   public static final int icon_web_authorize_titlebar_back = 2131231479;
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
    * 2131231646 falls between navigation_empty_icon at 2131231643 and the notification block
    * starting at 2131231647. The richeditor table lists the same neighbours without it and never
    * uses this number.
    */
   public static final int no_satisfaction = 2131231646;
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
    * 2131231699 differs from app_icon_placeholder at 2131230819 despite the similar name, so
    * swapping the two shows a different drawable.
    */
   public static final int rating_app_icon_placeholder = 2131231699;
   public static final int satisfaction = 2131231711;
   public static final int selector_web_authorize_titlebar_back = 2131231742;
   /**
    * The selected and unselected stars differ by one, 2131231864 and 2131231865. A toggle should
    * still name both fields rather than adding or subtracting one.
    */
   public static final int star_selected = 2131231864;
   public static final int star_unselected = 2131231865;
   /**
    * The last three ids, 2131231871, 2131231879 and 2131231880, match the richeditor table, and
    * 2131231880 is the highest number in either table.
    */
   public static final int test_custom_background = 2131231871;
   public static final int tooltip_frame_dark = 2131231879;
   public static final int tooltip_frame_light = 2131231880;
}
