/*
 * Integer drawable resource IDs for the user module: icons, corner shapes, selectors and workspace
 * images, referenced by code that needs a drawable. Most fields are compile-time constants set
 * inline. Nine are blank finals assigned in the static block, so their values are read at class
 * initialization rather than copied into the classes that use them.
 */
package com.meta.user;

public final class R$drawable {
    /**
     * An inline constant like this one can be embedded as a number in classes that read it, so
     * they keep the old value unless they are rebuilt too.
     */
    public static final int back_black = 2131230839;
    public static final int bg_home_title = 2131230901;
    public static final int bg_loading = 2131230909;
    public static final int corner_000000_s_1 = 2131231006;
    public static final int default_back_circle_background_selector = 2131231035;
    public static final int default_black_circle_shape = 2131231036;
    public static final int icon_home_search = 2131231314;
    public static final int icon_home_select = 2131231316;
    /**
     * This is a blank final, so a reference such as R$drawable.icon_liveness from another class
     * reads the field at run time instead of embedding the number.
     */
    public static final int icon_liveness;
    public static final int icon_my_record;
    public static final int icon_search_selected = 2131231380;
    public static final int icon_user_default_header_233 = 2131231423;
    public static final int icon_user_kf_message = 2131231426;
    public static final int icon_user_selected = 2131231440;
    public static final int icon_user_setting = 2131231441;
    public static final int icon_user_unselected = 2131231442;
    public static final int liveness_icon = 2131231600;
    public static final int liveness_more = 2131231601;
    public static final int right_arrow = 2131231705;
    public static final int shape_coner_gray_18 = 2131231763;
    public static final int shape_coner_gray_22 = 2131231764;
    public static final int shape_coner_white_10 = 2131231765;
    public static final int shape_coner_white_8 = 2131231766;
    public static final int shape_coner_white_buttom_10 = 2131231767;
    public static final int shape_coner_white_top_10 = 2131231768;
    public static final int shape_corn_orange_2 = 2131231770;
    public static final int shape_corner_f2f2f2 = 2131231773;
    /**
     * Like icon_liveness, this field gets its value only in the static block below.
     */
    public static final int shape_corner_gray_20;
    public static final int shape_corner_grey_25 = 2131231778;
    public static final int shape_corner_orange_20;
    public static final int shape_corner_red_25 = 2131231780;
    public static final int shape_wallet_dialog_gold_convert = 2131231843;
    public static final int shape_white20_4corners = 2131231845;
    /**
     * user_icon_collection, user_icon_download, user_icon_head_defult, user_icon_play and
     * user_icon_update are also blank finals.
     */
    public static final int user_icon_collection;
    public static final int user_icon_download;
    public static final int user_icon_edit = 2131232012;
    public static final int user_icon_head_defult;
    public static final int user_icon_menu = 2131232014;
    public static final int user_icon_play;
    public static final int user_icon_rigth = 2131232016;
    public static final int user_icon_service = 2131232017;
    public static final int user_icon_update;
    public static final int user_icon_workspace = 2131232019;
    public static final int workspace_clean_seletor_enable = 2131232039;
    public static final int workspace_sort = 2131232040;
    public static final int workspace_unselect_big = 2131232041;
    public static final int workspace_unselect_small = 2131232042;
    public static final int workspce_clean_selector = 2131232043;
    public static final int workspce_clean_selector_big = 2131232044;
    public static final int workspce_clean_text_selector = 2131232045;
    public static final int xuanzhongduigou_1 = 2131232046;
    public static final int xuanzhongduigou_2 = 2131232047;

    static {
        // Java requires every blank final above to be assigned exactly once in this block, so
        // dropping or repeating any assignment here is a compile error.
        icon_liveness = 2131231323;
        icon_my_record = 2131231336;
        shape_corner_gray_20 = 2131231776;
        shape_corner_orange_20 = 2131231779;
        user_icon_collection = 2131232010;
        user_icon_download = 2131232011;
        user_icon_head_defult = 2131232013;
        user_icon_play = 2131232015;
        user_icon_update = 2131232018;
    }
}
