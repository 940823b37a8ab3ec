/*
 * Mirrors string resource ids from the generated R class as public static final ints, so code can
 * refer to them through one holder. Each field holds an id to be resolved through the Android
 * resource APIs, not the text itself. Some fields are assigned in their declarations and others in
 * static blocks placed between them. Java runs all of these once, in textual order, when the class
 * is first initialized. Every value is read straight from R, so no field depends on another.
 */
package app.resources;

import com.vttm.keeng.R;

public final class StringIds {

    /**
     * Blank final: the compiler requires exactly one assignment before class initialization ends,
     * supplied here by the following static block, so removing that block or assigning twice does
     * not compile.
     */
    public static final int time_fast_ripple;

    static {
        time_fast_ripple = R.string.time_fast_ripple;
    }
    /**
     * Assigned only in a static block further down, so nothing between here and that block may
     * read it; the compiler rejects reads before definite assignment.
     */
    public static final int webview_action_share;
    /**
     * A field initialized in its declaration is a compile-time constant only if the R member it
     * copies is one; in that case javac inlines the number into callers, which then need
     * recompiling whenever R changes.
     */
    public static final int webview_action_update = R.string.webview_action_update;

    public static final int webview_actionbar_copy = R.string.webview_actionbar_copy;
    public static final int webview_actionbar_more = R.string.webview_actionbar_more;

    public static final int webview_actionbar_open = R.string.webview_actionbar_open;
    public static final int webview_actionbar_refresh = R.string.webview_actionbar_refresh;

    public static final int webview_actionbar_search = R.string.webview_actionbar_search;
    public static final int webview_actionbar_share = R.string.webview_actionbar_share;
    static {
        webview_action_share = R.string.webview_action_share;
    }
    public static final int webview_app_name = R.string.webview_app_name;
    public static final int webview_btn_open_url = R.string.webview_btn_open_url;

    /**
     * Fields assigned in a static block are never constant variables, so they cannot serve as
     * switch case labels or annotation values; callers read them at runtime, and that read
     * triggers class initialization.
     */
    public static final int webview_copied_successfully;
    public static final int webview_deeplink = R.string.webview_deeplink;

    static {
        webview_copied_successfully = R.string.webview_copied_successfully;
    }
    public static final int webview_js_android = R.string.webview_js_android;

    public static final int webview_load_data_has_parameter = R.string.webview_load_data_has_parameter;
    public static final int webview_save_image_to_album = R.string.webview_save_image_to_album;

    public static final int webview_select_file = R.string.webview_select_file;
    /**
     * Assigned in a separate static block further down; nothing in between reads it, so the split
     * does not change its value.
     */
    public static final int webview_select_picture;

    public static final int webview_string_hit = R.string.webview_string_hit;
    public static final int webview_text_js = R.string.webview_text_js;

    public static final int webview_text_keeng = R.string.webview_text_keeng;
    public static final int webview_text_movie = R.string.webview_text_movie;

    public static final int webview_text_upload_photo = R.string.webview_text_upload_photo;
    public static final int webview_title_loading = R.string.webview_title_loading;

    public static final int webview_title_select_picture = R.string.webview_title_select_picture;
    public static final int webview_view_large_image = R.string.webview_view_large_image;
    static {
        webview_select_picture = R.string.webview_select_picture;
    }
    /**
     * From here to the end every field is initialized in its declaration and runs after all
     * earlier static blocks, but since each only copies an R member, the order yields the same
     * numbers.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;

    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;

    public static final int abc_capital_off = R.string.abc_capital_off;
    public static final int abc_capital_on = R.string.abc_capital_on;

    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;

    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;

    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;

    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;

    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;

    public static final int abc_search_hint = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;

    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;

    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;

    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;

    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    /**
     * Names ending in _behavior or starting with path_ are still R.string ids like the rest; the
     * holder gives no hint of the text they resolve to.
     */
    public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;

    public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
    public static final int character_counter_content_description = R.string.character_counter_content_description;

    /**
     * A field whose R.string member no longer exists makes the whole class fail to compile, so
     * resource renames must be mirrored here by hand.
     */
    public static final int character_counter_pattern = R.string.character_counter_pattern;
    public static final int empty_view_hint = R.string.empty_view_hint;

    public static final int error_view_hint = R.string.error_view_hint;
    public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;

    public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
    public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;

    public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
    public static final int no_network_view_hint = R.string.no_network_view_hint;

    public static final int password_toggle_content_description = R.string.password_toggle_content_description;
    public static final int path_password_eye = R.string.path_password_eye;

    public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
    public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;

    public static final int path_password_strike_through = R.string.path_password_strike_through;
    public static final int search_menu_title = R.string.search_menu_title;

    /**
     * Resource ids are assigned by the build and can differ between builds, so these values should
     * not be persisted or sent elsewhere.
     */
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
}
