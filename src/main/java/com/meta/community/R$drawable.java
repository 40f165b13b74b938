/*
 * Maps each drawable name to a fixed int identifier, in the form of the Android R.drawable
 * constant class, so other code can name a drawable with a checked Java identifier instead of a
 * bare number. The class holds no state and no logic. Every member is a public static final int
 * with a literal initializer, so each one is a compile-time constant that javac copies into any
 * class that reads it. Values rise strictly from top to bottom while the names run in character
 * order, so no two constants share a value. The spacing between neighbours varies, so no value
 * should be worked out from another.
 */
package com.meta.community;

/**
 * Declared final and given no constructor, so its only constructor is the implicit public
 * no-argument one, which builds an object with no fields of its own; all use goes through the
 * static constants. The dollar sign in the name matches the JVM binary name that a member class
 * drawable nested in a class R would have, so compiled references to R.drawable in this package
 * resolve to these fields. Each field is inlined where it is read, so a changed value here reaches
 * already compiled callers only once they are recompiled too.
 */
public final class R$drawable {
    /**
     * The abc_ entries from here to abc_vector_test take consecutive values: 86 names for 86
     * values, from 2131230727 up to 2131230812, with no step greater than one. Inside the block
     * the order is plain character order of the names, so abc_btn_borderless_material (729) sits
     * before abc_btn_check_material (730) because b precedes c.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * The _anim variant comes right after its base name, at 731 against 730, because a name that
     * is a prefix of another sorts first. The same holds for abc_btn_radio_material (736) and
     * abc_btn_radio_material_anim (737).
     */
    public static final int abc_btn_check_material_anim = 2131230731;
    /**
     * The numeric suffixes are compared as text, not as numbers: _000 (732) comes before _015
     * (733). Adding 15 to the value of _000 to reach the second frame would give 2131230747, which
     * is abc_edit_text_material, so the frame must be picked by its own field.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * The same text ordering applies to five-digit suffixes: _00001 gets 740 and _00012 gets 741,
     * one apart although the suffixes differ by eleven.
     */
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
    /**
     * The star icons run size first within each shape: black_16dp (760), black_36dp (761),
     * black_48dp (762), then half_black_16dp (763) to half_black_48dp (765). Adding 0, 1 or 2 to
     * 760 or 763 reaches the three sizes only because these six happen to be neighbours, so such
     * offset code depends on this exact layout.
     */
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    /**
     * Each _dark name sits directly before its _light twin because d precedes l: 767 and 768 here,
     * 773 and 774 for abc_list_pressed_holo, 777 and 778 for the disabled selector. The pairs are
     * neighbours only through this ordering, so code should still pick the field by name.
     */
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
    /**
     * The six handle entries run left, middle, right in alphabetical order, each split into _dark
     * then _light, from 801 to 806. Left and right do not sit at mirrored offsets: left_dark is
     * 801 and right_dark is 805, four apart, because the middle pair falls between them.
     */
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
     * app_home_logo is 2131230816, four above abc_vector_test at 812, the first step larger than
     * one. From here the spacing varies, for instance 816 to 819 and 822 to 827, so the difference
     * between two values says nothing about how many fields lie between them.
     */
    public static final int app_home_logo = 2131230816;
    public static final int app_icon_placeholder = 2131230819;
    public static final int app_icon_placeholder_round = 2131230820;
    public static final int app_icon_two_placeholder = 2131230821;
    public static final int app_splash_image = 2131230822;
    /**
     * The appdownloader_ entries hold 827 through 833 without a break. The three horizontal
     * progress-bar forms order as the bare name (831), _new (832) and _night (833): the shorter
     * name sorts first, and ne precedes ni.
     */
    public static final int appdownloader_action_bg = 2131230827;
    public static final int appdownloader_action_new_bg = 2131230828;
    public static final int appdownloader_ad_detail_download_progress = 2131230829;
    public static final int appdownloader_detail_download_success_bg = 2131230830;
    public static final int appdownloader_download_progress_bar_horizontal = 2131230831;
    public static final int appdownloader_download_progress_bar_horizontal_new = 2131230832;
    public static final int appdownloader_download_progress_bar_horizontal_night = 2131230833;
    /**
     * Letter order carries across prefixes: avatar_default_boy (834) comes before
     * avd_hide_password (835) because the names first differ at a versus d, and within the avd_
     * pair hide precedes show (836).
     */
    public static final int avatar_default_boy = 2131230834;
    public static final int avd_hide_password = 2131230835;
    public static final int avd_show_password = 2131230836;
    public static final int back = 2131230837;
    public static final int back_arrow = 2131230838;
    public static final int banner_circle = 2131230840;
    public static final int banner_circle1 = 2131230841;
    /**
     * The bg_ block spans 845 to 963 with irregular steps, such as 848 to 853 and 929 to 948.
     * Names that mix digits and letters still sort as plain text, so bg_f5f5f5_corner14 (879)
     * comes before bg_f5f5f5_s_10 (880) because c precedes s, whatever the digits that follow.
     */
    public static final int bg_article_comment_selector = 2131230845;
    public static final int bg_article_comment_sort = 2131230846;
    public static final int bg_article_concern_unsel = 2131230847;
    public static final int bg_article_label = 2131230848;
    public static final int bg_cccccc_corner_4 = 2131230853;
    public static final int bg_cccccc_corner_s_16 = 2131230854;
    public static final int bg_circle_user_orange = 2131230857;
    public static final int bg_comm_home_page_label = 2131230858;
    public static final int bg_comm_home_page_mini_world_label = 2131230859;
    public static final int bg_comm_home_page_user = 2131230860;
    public static final int bg_comm_home_page_user_stroke = 2131230861;
    public static final int bg_community_mask = 2131230863;
    public static final int bg_community_tab_avatar = 2131230865;
    public static final int bg_community_title = 2131230866;
    public static final int bg_community_top = 2131230867;
    public static final int bg_content_noraml = 2131230868;
    public static final int bg_course = 2131230870;
    public static final int bg_edit_more = 2131230874;
    public static final int bg_emoj_defult = 2131230876;
    public static final int bg_emoticon = 2131230877;
    public static final int bg_emoticon_pressed = 2131230878;
    public static final int bg_f5f5f5_corner14 = 2131230879;
    public static final int bg_f5f5f5_s_10 = 2131230880;
    public static final int bg_ff5000_corner20 = 2131230881;
    public static final int bg_ff5500_corner_16 = 2131230882;
    public static final int bg_ffeee6_s_14 = 2131230884;
    public static final int bg_game_circle_play_game = 2131230891;
    public static final int bg_game_circle_top = 2131230892;
    public static final int bg_home_page_comment = 2131230897;
    public static final int bg_home_page_comment_mini = 2131230898;
    public static final int bg_home_page_like_num_i_know_bt = 2131230899;
    public static final int bg_home_title_white = 2131230903;
    public static final int bg_message_entrance = 2131230911;
    public static final int bg_mini_world_follow = 2131230913;
    public static final int bg_mini_world_unfollow = 2131230914;
    /**
     * bg_post_sort_select_switch (924) and bg_post_sort_unselect_switch (925) differ only by the
     * un in front of select and are neighbours because s precedes u; bg_user_concern_sel (951) and
     * bg_user_concern_unsel (952) are laid out the same way.
     */
    public static final int bg_post_sort_select_switch = 2131230924;
    public static final int bg_post_sort_unselect_switch = 2131230925;
    public static final int bg_preview_corner_s_16 = 2131230926;
    public static final int bg_preview_selected = 2131230927;
    public static final int bg_preview_video = 2131230928;
    public static final int bg_progress = 2131230929;
    public static final int bg_theme_enter_bt = 2131230948;
    public static final int bg_theme_loading = 2131230949;
    public static final int bg_user_concern_sel = 2131230951;
    public static final int bg_user_concern_unsel = 2131230952;
    public static final int bg_user_like_circle = 2131230953;
    public static final int bg_user_like_ff5000 = 2131230954;
    public static final int bg_white_circle = 2131230963;
    /**
     * The bobtail_ group runs from 967 to 984 with no gap. Its rating images interleave by name:
     * rating_bar_big 972, rating_bar_small 973, rating_default_big 974, rating_default_small 975,
     * rating_highlight_big 976, rating_highlight_small 977. So the big and small forms of one
     * state are neighbours, while the same size across two states is two apart.
     */
    public static final int bobtail_app_progress = 2131230967;
    public static final int bobtail_close = 2131230968;
    public static final int bobtail_close_black = 2131230969;
    public static final int bobtail_comments = 2131230970;
    public static final int bobtail_logo = 2131230971;
    public static final int bobtail_rating_bar_big = 2131230972;
    public static final int bobtail_rating_bar_small = 2131230973;
    public static final int bobtail_rating_default_big = 2131230974;
    public static final int bobtail_rating_default_small = 2131230975;
    public static final int bobtail_rating_highlight_big = 2131230976;
    public static final int bobtail_rating_highlight_small = 2131230977;
    public static final int bobtail_shape_circle = 2131230978;
    public static final int bobtail_shape_rectagle_blue = 2131230979;
    public static final int bobtail_shape_rectagle_orange = 2131230980;
    public static final int bobtail_shape_round_rect = 2131230981;
    public static final int bobtail_shape_white = 2131230982;
    /**
     * bobtail_sound_off (983) precedes bobtail_sound_on (984) because, after the shared o, f comes
     * before n.
     */
    public static final int bobtail_sound_off = 2131230983;
    public static final int bobtail_sound_on = 2131230984;
    public static final int btn_bg_round_corner = 2131230988;
    /**
     * The checkbox entries alternate between state and transition names: checked (989),
     * checked_to_unchecked_mtrl_animation (990), unchecked (991),
     * unchecked_to_checked_mtrl_animation (992). A transition name sorts right after the state it
     * begins from because it extends that name; the radio entries follow the same shape from 993
     * to 996.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230989;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230990;
    public static final int btn_checkbox_unchecked_mtrl = 2131230991;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230992;
    public static final int btn_radio_off_mtrl = 2131230993;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230994;
    public static final int btn_radio_on_mtrl = 2131230995;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230996;
    public static final int btn_toolbtn_bg = 2131230997;
    public static final int comment_video_icon = 2131231003;
    public static final int community_placeholder = 2131231004;
    public static final int community_tab_bg = 2131231005;
    /**
     * The corner_ entries span 1006 to 1033 with small jumps. corner_ff5000_s_16 (1021) precedes
     * corner_ff5000_s_22 (1022), which precedes corner_ff5500_s_100 (1023): the first two differ
     * at 1 versus 2, and both come before the third because ff50 sorts before ff55.
     */
    public static final int corner_000000_s_1 = 2131231006;
    public static final int corner_cccccc_16 = 2131231008;
    public static final int corner_circle_ff5000 = 2131231009;
    public static final int corner_circle_gray_99 = 2131231012;
    public static final int corner_circle_white = 2131231013;
    public static final int corner_comment_replay = 2131231014;
    public static final int corner_commetn_author = 2131231015;
    public static final int corner_detail_comment = 2131231016;
    public static final int corner_f2_16 = 2131231017;
    public static final int corner_f2f2f2_s_22 = 2131231018;
    public static final int corner_f5f5f5_12 = 2131231019;
    public static final int corner_f9f9f8_s_8 = 2131231020;
    public static final int corner_ff5000_s_16 = 2131231021;
    public static final int corner_ff5000_s_22 = 2131231022;
    public static final int corner_ff5500_s_100 = 2131231023;
    public static final int corner_fff0eb_s_22 = 2131231024;
    public static final int corner_game_link = 2131231026;
    public static final int corner_link_white = 2131231027;
    public static final int corner_radius_index = 2131231028;
    public static final int corner_user_type = 2131231031;
    public static final int corner_white_12 = 2131231032;
    public static final int corner_white_16 = 2131231033;
    public static final int cover_theme_mini_world = 2131231034;
    public static final int default_favor = 2131231039;
    /**
     * The design_ entries hold 1042 to 1047, and design_ic_visibility (1044) comes directly before
     * design_ic_visibility_off (1045), the longer name following the shorter one it extends.
     */
    public static final int design_bottom_navigation_item_background = 2131231042;
    public static final int design_fab_background = 2131231043;
    public static final int design_ic_visibility = 2131231044;
    public static final int design_ic_visibility_off = 2131231045;
    public static final int design_password_eye = 2131231046;
    public static final int design_snackbar_background = 2131231047;
    public static final int dialog_bg_round = 2131231052;
    public static final int dialog_bg_white_corner = 2131231053;
    public static final int dizzy_icon = 2131231056;
    public static final int dizzy_select_icon = 2131231057;
    public static final int edit_article_icon = 2131231058;
    /**
     * The gdt_ block is one unbroken run of 24 constants, 1137 to 1160. The express_ and native_
     * variants form their own runs inside it (1142 to 1148 and 1149 to 1152), so
     * gdt_ic_express_volume_off (1147) and gdt_ic_volume_off (1159) are twelve apart although
     * their names share most words.
     */
    public static final int gdt_ic_back = 2131231137;
    public static final int gdt_ic_browse = 2131231138;
    public static final int gdt_ic_download = 2131231139;
    public static final int gdt_ic_enter_fullscreen = 2131231140;
    public static final int gdt_ic_exit_fullscreen = 2131231141;
    public static final int gdt_ic_express_back_to_port = 2131231142;
    public static final int gdt_ic_express_close = 2131231143;
    public static final int gdt_ic_express_enter_fullscreen = 2131231144;
    public static final int gdt_ic_express_pause = 2131231145;
    public static final int gdt_ic_express_play = 2131231146;
    public static final int gdt_ic_express_volume_off = 2131231147;
    public static final int gdt_ic_express_volume_on = 2131231148;
    public static final int gdt_ic_native_back = 2131231149;
    public static final int gdt_ic_native_download = 2131231150;
    public static final int gdt_ic_native_volume_off = 2131231151;
    public static final int gdt_ic_native_volume_on = 2131231152;
    public static final int gdt_ic_pause = 2131231153;
    public static final int gdt_ic_play = 2131231154;
    public static final int gdt_ic_progress_thumb_normal = 2131231155;
    public static final int gdt_ic_replay = 2131231156;
    public static final int gdt_ic_seekbar_background = 2131231157;
    public static final int gdt_ic_seekbar_progress = 2131231158;
    public static final int gdt_ic_volume_off = 2131231159;
    public static final int gdt_ic_volume_on = 2131231160;
    public static final int glide_corner_mask = 2131231163;
    public static final int hate_icon = 2131231165;
    public static final int hate_select_icon = 2131231166;
    /**
     * horizontal_cover_default_theme (1171) and horizontal_cover_mini_world_theme (1172) are
     * neighbours. At the end of the class, vertical_cover_theme_mini_world (2020) comes before
     * vertical_default_theme_cover (2021) because those names order their words differently and
     * cover sorts before default.
     */
    public static final int horizontal_cover_default_theme = 2131231171;
    public static final int horizontal_cover_mini_world_theme = 2131231172;
    public static final int ic_active_close = 2131231173;
    public static final int ic_arrow_drop_down_white_24dp = 2131231176;
    public static final int ic_arrow_drop_up_white_24dp = 2131231177;
    public static final int ic_back_black = 2131231178;
    public static final int ic_brightness_white = 2131231179;
    public static final int ic_check_white_18dp = 2131231181;
    public static final int ic_close = 2131231182;
    public static final int ic_empty_dracula = 2131231186;
    public static final int ic_empty_zhihu = 2131231187;
    public static final int ic_gif = 2131231188;
    /**
     * ic_mtrl_checked_circle (1195) comes before the three ic_mtrl_chip_ entries (1196 to 1198)
     * because checked and chip first differ at e versus i.
     */
    public static final int ic_mtrl_checked_circle = 2131231195;
    public static final int ic_mtrl_chip_checked_black = 2131231196;
    public static final int ic_mtrl_chip_checked_circle = 2131231197;
    public static final int ic_mtrl_chip_close_circle = 2131231198;
    public static final int ic_photo_camera = 2131231202;
    public static final int ic_play_circle_outline_white_48dp = 2131231203;
    public static final int ic_preview_radio_off = 2131231204;
    public static final int ic_preview_radio_on = 2131231205;
    public static final int ic_user_active = 2131231207;
    public static final int ic_volume_off_white = 2131231209;
    public static final int ic_volume_up_white = 2131231210;
    /**
     * The icon_ block runs from 1215 to 1489 with many jumps, such as 1301 to 1319 and 1447 to
     * 1467. Names that look alike are separate constants with separate values: icon_del (1256) and
     * icon_delete (1257), icon_emjo (1265) and icon_emoji (1266), icon_back (1221) and
     * icon_white_back (1488).
     */
    public static final int icon_article_cocren = 2131231215;
    public static final int icon_article_comment = 2131231216;
    public static final int icon_article_edit = 2131231217;
    public static final int icon_article_empty = 2131231218;
    public static final int icon_article_like = 2131231219;
    public static final int icon_auther = 2131231220;
    public static final int icon_back = 2131231221;
    public static final int icon_black_comm_message = 2131231223;
    public static final int icon_block_game_circle = 2131231224;
    public static final int icon_cancel_login_comm = 2131231225;
    /**
     * The selected and unselected forms are not always neighbours: icon_check_sel (1228) and
     * icon_check_unsel (1230) have icon_check_sel_theme (1229) between them, while
     * icon_comment_like_sel (1243) and icon_comment_like_unsel (1244) are adjacent. Stepping by
     * one from a sel value therefore gives the unsel value only for some pairs.
     */
    public static final int icon_check_sel = 2131231228;
    public static final int icon_check_sel_theme = 2131231229;
    public static final int icon_check_unsel = 2131231230;
    public static final int icon_comm_feed_game_circle = 2131231237;
    public static final int icon_comm_feed_refresh = 2131231238;
    public static final int icon_comm_feed_un_login = 2131231239;
    public static final int icon_comm_home_page_back = 2131231240;
    public static final int icon_comm_home_page_official = 2131231241;
    public static final int icon_comment_like_sel = 2131231243;
    public static final int icon_comment_like_unsel = 2131231244;
    public static final int icon_community_back = 2131231248;
    public static final int icon_content_edition = 2131231254;
    public static final int icon_del = 2131231256;
    public static final int icon_delete = 2131231257;
    public static final int icon_edit_del = 2131231260;
    public static final int icon_edit_edit = 2131231261;
    public static final int icon_edit_more = 2131231262;
    public static final int icon_edit_video = 2131231264;
    public static final int icon_emjo = 2131231265;
    public static final int icon_emoji = 2131231266;
    public static final int icon_expand = 2131231269;
    public static final int icon_feed_qq_qzone = 2131231275;
    public static final int icon_feed_share_qq = 2131231278;
    public static final int icon_feed_video_forward = 2131231281;
    public static final int icon_feed_video_pause = 2131231282;
    public static final int icon_feed_video_play = 2131231283;
    public static final int icon_feed_video_rewind = 2131231284;
    public static final int icon_feed_wechat = 2131231285;
    public static final int icon_feed_wechet_moments = 2131231286;
    public static final int icon_full_screen = 2131231291;
    public static final int icon_goto = 2131231301;
    public static final int icon_input = 2131231319;
    public static final int icon_input_delet = 2131231320;
    public static final int icon_login = 2131231324;
    public static final int icon_message_black = 2131231325;
    public static final int icon_message_black_thin = 2131231326;
    public static final int icon_message_white = 2131231327;
    public static final int icon_my_record_play = 2131231338;
    public static final int icon_official = 2131231346;
    public static final int icon_official_big = 2131231347;
    public static final int icon_phone_login_comm = 2131231351;
    public static final int icon_play = 2131231355;
    public static final int icon_publish = 2131231359;
    public static final int icon_publish_empty = 2131231361;
    public static final int icon_publish_text = 2131231362;
    public static final int icon_pull_reresh = 2131231363;
    public static final int icon_qq_login_comm = 2131231366;
    public static final int icon_reload = 2131231371;
    public static final int icon_report = 2131231372;
    public static final int icon_republish = 2131231373;
    public static final int icon_search = 2131231379;
    /**
     * The icon_share_ entries run 1396 to 1400 in text order: qq, qqzone, url, wechat,
     * wechat_friends. The feed icons with related words, such as icon_feed_share_qq (1278) and
     * icon_feed_wechat (1285), sit in another part of the range, so switching from one family to
     * the other changes the value even where the words match.
     */
    public static final int icon_share_qq = 2131231396;
    public static final int icon_share_qqzone = 2131231397;
    public static final int icon_share_url = 2131231398;
    public static final int icon_share_wechat = 2131231399;
    public static final int icon_share_wechat_friends = 2131231400;
    public static final int icon_sort_down = 2131231406;
    public static final int icon_text = 2131231411;
    public static final int icon_text_link = 2131231412;
    public static final int icon_theme_mini_world = 2131231413;
    public static final int icon_user_concern = 2131231422;
    public static final int icon_user_home_report = 2131231425;
    /**
     * Numbered suffixes sort as text, so this run is like0, like1, like10, like11, like2 and so on
     * up to like9, at 1427 to 1438. Working out like(n) as like0 plus n fails: for n = 2 it gives
     * 2131231429, which is icon_user_like10, while icon_user_like2 is 2131231431. Index-based code
     * should map each index to its named field.
     */
    public static final int icon_user_like0 = 2131231427;
    public static final int icon_user_like1 = 2131231428;
    public static final int icon_user_like10 = 2131231429;
    public static final int icon_user_like11 = 2131231430;
    public static final int icon_user_like2 = 2131231431;
    public static final int icon_user_like3 = 2131231432;
    public static final int icon_user_like4 = 2131231433;
    public static final int icon_user_like5 = 2131231434;
    public static final int icon_user_like6 = 2131231435;
    public static final int icon_user_like7 = 2131231436;
    public static final int icon_user_like8 = 2131231437;
    public static final int icon_user_like9 = 2131231438;
    /**
     * icon_user_like_defult (1439) comes after icon_user_like9 (1438) because the underscore sorts
     * after every digit, so it closes the numbered run rather than opening it.
     */
    public static final int icon_user_like_defult = 2131231439;
    public static final int icon_video_complete = 2131231447;
    public static final int icon_volume_close = 2131231467;
    public static final int icon_volume_open = 2131231468;
    public static final int icon_web_authorize_titlebar_back = 2131231479;
    public static final int icon_web_link_big = 2131231480;
    public static final int icon_web_link_small = 2131231481;
    public static final int icon_wechat_login_comm = 2131231485;
    public static final int icon_white_back = 2131231488;
    public static final int icon_white_comm_message = 2131231489;
    public static final int img_check_selector = 2131231491;
    public static final int indicator_point_nomal = 2131231495;
    public static final int indicator_point_select = 2131231496;
    /**
     * like_dialog_pic at 1590 follows indicator_point_select at 1496, a jump of 94, the largest
     * step between neighbouring constants in the class. like_icon (1591) and like_select_icon
     * (1592) then sit together, as do dizzy_icon and dizzy_select_icon (1056, 1057) and hate_icon
     * and hate_select_icon (1165, 1166).
     */
    public static final int like_dialog_pic = 2131231590;
    public static final int like_icon = 2131231591;
    public static final int like_select_icon = 2131231592;
    /**
     * The list_empty_ names pair a _default and a _mini form for comment, game and post. Each pair
     * is adjacent (1593 and 1594, 1595 and 1596, 1597 and 1598) because default sorts before mini.
     */
    public static final int list_empty_comment_default = 2131231593;
    public static final int list_empty_comment_mini = 2131231594;
    public static final int list_empty_game_default = 2131231595;
    public static final int list_empty_game_mini = 2131231596;
    public static final int list_empty_post_default = 2131231597;
    public static final int list_empty_post_mini = 2131231598;
    public static final int message_icon = 2131231618;
    public static final int mini_button_comment = 2131231626;
    public static final int mini_short_bt_bg = 2131231627;
    public static final int mini_world_bar = 2131231628;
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
     * The notification_ entries from 1647 to 1658 order the bg forms word by word: notification_bg
     * (1648), then _low (1649), _low_normal, _low_pressed, _normal, and _normal_pressed (1653),
     * each longer name directly after the shorter one it extends.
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
    public static final int offical_icon = 2131231671;
    public static final int pic_content_edition = 2131231673;
    public static final int playing_green_dot = 2131231678;
    public static final int post_pic_bg = 2131231681;
    public static final int progress_bar_web_loading = 2131231682;
    public static final int progressbar_orange = 2131231683;
    public static final int progressbar_white = 2131231685;
    public static final int radio_button_bg = 2131231693;
    public static final int right_arrow = 2131231705;
    public static final int round_background = 2131231706;
    public static final int seek_bar_progress = 2131231720;
    public static final int seek_bar_progress_default = 2131231721;
    public static final int selector_pickerview_btn = 2131231737;
    public static final int selector_seek_bar_thumb = 2131231738;
    public static final int selector_volume = 2131231741;
    public static final int selector_web_authorize_titlebar_back = 2131231742;
    /**
     * The shape_ entries are widely spaced, from 1777 to 1849, with steps such as 1794 to 1817.
     * shape_radio_button_checkable (1826) and shape_radio_button_uncheckable (1827) are
     * neighbours, as are shape_white_2top_corners (1846) and shape_white_2under_corners (1847).
     */
    public static final int shape_corner_grey = 2131231777;
    public static final int shape_corner_wihte = 2131231784;
    public static final int shape_f5_4corners = 2131231790;
    public static final int shape_ff5000_4corners = 2131231794;
    public static final int shape_next = 2131231817;
    public static final int shape_orange_fillet_cornor_bg = 2131231820;
    public static final int shape_oval_ff5000 = 2131231821;
    public static final int shape_play_bg = 2131231823;
    public static final int shape_post_article = 2131231824;
    public static final int shape_radio_button_checkable = 2131231826;
    public static final int shape_radio_button_uncheckable = 2131231827;
    public static final int shape_rectangle = 2131231829;
    public static final int shape_recyclerview_decoration = 2131231830;
    public static final int shape_replay = 2131231831;
    public static final int shape_round = 2131231832;
    public static final int shape_video_complete_bg = 2131231841;
    public static final int shape_video_controller_cover1 = 2131231842;
    public static final int shape_white10_4corners = 2131231844;
    public static final int shape_white_2top_corners = 2131231846;
    public static final int shape_white_2under_corners = 2131231847;
    public static final int shape_white_gray_stroke_corner4 = 2131231849;
    public static final int single_pic_bg = 2131231859;
    public static final int style_video_player_video_bottom_seekbar = 2131231866;
    public static final int style_video_player_video_seekbar = 2131231867;
    public static final int tab_view_bg = 2131231868;
    public static final int test_custom_background = 2131231871;
    public static final int theme_check_selector = 2131231873;
    /**
     * From tooltip_frame_dark at 1879 to ttdownloader_icon_finger at 2007 the values run without a
     * gap, 129 constants for 129 values. The tt_ names come before the ttdownloader_ ones because
     * the underscore sorts before d.
     */
    public static final int tooltip_frame_dark = 2131231879;
    public static final int tooltip_frame_light = 2131231880;
    public static final int tt_ad_backup_bk = 2131231881;
    public static final int tt_ad_backup_bk2 = 2131231882;
    public static final int tt_ad_cover_btn_begin_bg = 2131231883;
    public static final int tt_ad_cover_btn_draw_begin_bg = 2131231884;
    public static final int tt_ad_download_progress_bar_horizontal = 2131231885;
    public static final int tt_ad_logo = 2131231886;
    public static final int tt_ad_logo_background = 2131231887;
    public static final int tt_ad_logo_reward_full = 2131231888;
    public static final int tt_ad_logo_small = 2131231889;
    public static final int tt_ad_skip_btn_bg = 2131231890;
    public static final int tt_app_detail_back_btn = 2131231891;
    public static final int tt_app_detail_bg = 2131231892;
    public static final int tt_app_detail_black = 2131231893;
    public static final int tt_app_detail_info = 2131231894;
    public static final int tt_back_video = 2131231895;
    public static final int tt_backup_btn_1 = 2131231896;
    public static final int tt_backup_btn_2 = 2131231897;
    public static final int tt_browser_download_selector = 2131231898;
    public static final int tt_browser_progress_style = 2131231899;
    public static final int tt_circle_solid_mian = 2131231900;
    public static final int tt_close_move_detail = 2131231901;
    public static final int tt_close_move_details_normal = 2131231902;
    public static final int tt_close_move_details_pressed = 2131231903;
    public static final int tt_comment_tv = 2131231904;
    public static final int tt_common_download_bg = 2131231905;
    public static final int tt_common_download_btn_bg = 2131231906;
    public static final int tt_custom_dialog_bg = 2131231907;
    public static final int tt_detail_video_btn_bg = 2131231908;
    public static final int tt_dislike_bottom_seletor = 2131231909;
    public static final int tt_dislike_cancle_bg_selector = 2131231910;
    public static final int tt_dislike_dialog_bg = 2131231911;
    public static final int tt_dislike_icon = 2131231912;
    public static final int tt_dislike_icon2 = 2131231913;
    public static final int tt_dislike_middle_seletor = 2131231914;
    public static final int tt_dislike_son_tag = 2131231915;
    public static final int tt_dislike_top_bg = 2131231916;
    public static final int tt_dislike_top_seletor = 2131231917;
    public static final int tt_download_btn_bg = 2131231918;
    public static final int tt_download_corner_bg = 2131231919;
    public static final int tt_download_dialog_btn_bg = 2131231920;
    public static final int tt_draw_back_bg = 2131231921;
    public static final int tt_enlarge_video = 2131231922;
    public static final int tt_forward_video = 2131231923;
    public static final int tt_install_bk = 2131231924;
    public static final int tt_install_btn_bk = 2131231925;
    public static final int tt_leftbackbutton_titlebar_photo_preview = 2131231926;
    public static final int tt_leftbackicon_selector = 2131231927;
    public static final int tt_leftbackicon_selector_for_dark = 2131231928;
    /**
     * The titlebar back icons form a quartet from 1929 to 1932: the plain name, _for_dark, _press
     * and _press_for_dark. The _for_dark form precedes _press because f precedes p, so the pressed
     * dark image comes last.
     */
    public static final int tt_lefterbackicon_titlebar = 2131231929;
    public static final int tt_lefterbackicon_titlebar_for_dark = 2131231930;
    public static final int tt_lefterbackicon_titlebar_press = 2131231931;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131231932;
    /**
     * tt_mute (1933) and tt_unmute (1983) are fifty apart, while tt_splash_mute (1971) and
     * tt_splash_unmute (1972) are neighbours, so mute and unmute can't be toggled by a fixed
     * offset.
     */
    public static final int tt_mute = 2131231933;
    public static final int tt_mute_btn_bg = 2131231934;
    public static final int tt_new_pause_video = 2131231935;
    public static final int tt_new_pause_video_press = 2131231936;
    public static final int tt_new_play_video = 2131231937;
    public static final int tt_normalscreen_loading = 2131231938;
    public static final int tt_open_app_detail_download_btn_bg = 2131231939;
    public static final int tt_open_app_detail_list_item = 2131231940;
    public static final int tt_play_movebar_textpage = 2131231941;
    public static final int tt_playable_btn_bk = 2131231942;
    public static final int tt_playable_l_logo = 2131231943;
    public static final int tt_playable_progress_style = 2131231944;
    public static final int tt_refreshing_video_textpage = 2131231945;
    public static final int tt_refreshing_video_textpage_normal = 2131231946;
    public static final int tt_refreshing_video_textpage_pressed = 2131231947;
    public static final int tt_reward_countdown_bg = 2131231948;
    public static final int tt_reward_dislike_icon = 2131231949;
    public static final int tt_reward_full_new_bar_bg = 2131231950;
    public static final int tt_reward_full_new_bar_btn_bg = 2131231951;
    public static final int tt_reward_full_video_backup_btn_bg = 2131231952;
    public static final int tt_reward_video_download_btn_bg = 2131231953;
    public static final int tt_seek_progress = 2131231954;
    /**
     * The seek thumb images order as tt_seek_thumb (1955), _fullscreen (1956), _fullscreen_press
     * (1957), _fullscreen_selector (1958), _normal (1959) and _press (1960). The fullscreen trio
     * sits between the bare name and the normal and press pair, so the states of the two sizes are
     * not at matching offsets.
     */
    public static final int tt_seek_thumb = 2131231955;
    public static final int tt_seek_thumb_fullscreen = 2131231956;
    public static final int tt_seek_thumb_fullscreen_press = 2131231957;
    public static final int tt_seek_thumb_fullscreen_selector = 2131231958;
    public static final int tt_seek_thumb_normal = 2131231959;
    public static final int tt_seek_thumb_press = 2131231960;
    public static final int tt_shadow_btn_back = 2131231961;
    public static final int tt_shadow_btn_back_withoutnight = 2131231962;
    public static final int tt_shadow_fullscreen_top = 2131231963;
    /**
     * The _withoutnight twin of tt_shadow_lefterback_titlebar (1964) is 1967, three later, because
     * the two _press forms (1965 and 1966) sort in between; only the pressed image has its twin
     * right after it.
     */
    public static final int tt_shadow_lefterback_titlebar = 2131231964;
    public static final int tt_shadow_lefterback_titlebar_press = 2131231965;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131231966;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131231967;
    public static final int tt_shrink_fullscreen = 2131231968;
    public static final int tt_shrink_video = 2131231969;
    public static final int tt_skip_text_bg = 2131231970;
    public static final int tt_splash_mute = 2131231971;
    public static final int tt_splash_unmute = 2131231972;
    public static final int tt_star_empty_bg = 2131231973;
    public static final int tt_star_full_bg = 2131231974;
    public static final int tt_stop_movebar_textpage = 2131231975;
    public static final int tt_suggestion_logo = 2131231976;
    public static final int tt_titlebar_close_drawable = 2131231977;
    public static final int tt_titlebar_close_for_dark = 2131231978;
    public static final int tt_titlebar_close_press = 2131231979;
    public static final int tt_titlebar_close_press_for_dark = 2131231980;
    public static final int tt_titlebar_close_seletor = 2131231981;
    public static final int tt_titlebar_close_seletor_for_dark = 2131231982;
    public static final int tt_unmute = 2131231983;
    public static final int tt_video_black_desc_gradient = 2131231984;
    public static final int tt_video_close_drawable = 2131231985;
    public static final int tt_video_loading_progress_bar = 2131231986;
    public static final int tt_video_progress_drawable = 2131231987;
    public static final int tt_video_traffic_continue_play_bg = 2131231988;
    public static final int tt_white_lefterbackicon_titlebar = 2131231989;
    public static final int tt_white_lefterbackicon_titlebar_press = 2131231990;
    /**
     * The ttdownloader_ run holds 1991 to 2007. Its _btn1 and _btn2 entries are neighbours under
     * each of their three prefixes, 1997 and 1998, 1999 and 2000, and 2004 and 2005.
     */
    public static final int ttdownloader_bg_ad_corner_red_button = 2131231991;
    public static final int ttdownloader_bg_ad_install_vivo = 2131231992;
    public static final int ttdownloader_bg_ad_left_corner_gray = 2131231993;
    public static final int ttdownloader_bg_ad_right_corner_gray = 2131231994;
    public static final int ttdownloader_bg_ad_white_top_corner = 2131231995;
    public static final int ttdownloader_bg_button_blue_corner = 2131231996;
    public static final int ttdownloader_bg_huawei_btn1 = 2131231997;
    public static final int ttdownloader_bg_huawei_btn2 = 2131231998;
    public static final int ttdownloader_bg_kllk_btn1 = 2131231999;
    public static final int ttdownloader_bg_kllk_btn2 = 2131232000;
    public static final int ttdownloader_bg_phone_border = 2131232001;
    public static final int ttdownloader_bg_phone_cover = 2131232002;
    public static final int ttdownloader_bg_transparent = 2131232003;
    public static final int ttdownloader_bg_vivo_btn1 = 2131232004;
    public static final int ttdownloader_bg_vivo_btn2 = 2131232005;
    public static final int ttdownloader_bg_white_corner = 2131232006;
    public static final int ttdownloader_icon_finger = 2131232007;
    /**
     * upload_progress is 2009, two above the end of the ttdownloader_ run at 2007, and
     * user_icon_head_defult follows at 2013, so even the last few constants are not evenly spaced.
     */
    public static final int upload_progress = 2131232009;
    public static final int user_icon_head_defult = 2131232013;
    public static final int vertical_cover_theme_mini_world = 2131232020;
    /**
     * This is the largest value. All 577 constants lie between 2131230727 and 2131232021, a span
     * of 1294, and none is zero or negative. A variable that holds zero is therefore distinct from
     * every constant here, and every value fits an int with room to spare below Integer.MAX_VALUE
     * (2147483647).
     */
    public static final int vertical_default_theme_cover = 2131232021;
}
