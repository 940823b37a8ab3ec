/*
 * Mirrors view ids from the generated R.id class as public static final ints, for use in place of
 * R.id directly. The first group of fields is declared as blank finals and filled in by three
 * static blocks, each assigning only fields declared above it; the rest take their value in their
 * own declarations. Class initialization runs these blocks and initializers once, in textual
 * order, under the JVM's initialization lock, so every thread sees the same values. No field reads
 * another, so the order affects only readability, not the numbers.
 */
package app.resources;

import com.vttm.keeng.R;

public final class ViewIds {

    /**
     * Each blank final from here must get exactly one assignment in a static block; the compiler
     * checks this, so a new field added here without its assignment, or assigned twice, does not
     * build.
     */
    public static final int actionbar_cope;
    public static final int actionbar_open;
    public static final int actionbar_share;
    public static final int actionbar_webview_refresh;
    public static final int bg_ripple;
    /**
     * Assigned in the second static block rather than the first, which compiles because a static
     * blank final only has to be definitely assigned by the end of the static initializers and
     * read nowhere earlier.
     */
    public static final int button_close;
    public static final int button_close_reverse;
    public static final int progress_circular;
    public static final int progress_line;
    public static final int recycler_lyric;
    public static final int ripple_one;
    public static final int ripple_three;
    public static final int ripple_two;
    public static final int toolbar;
    
    static {
        bg_ripple = R.id.bg_ripple;
        progress_circular = R.id.progress_circular;
        progress_line = R.id.progress_line;
        recycler_lyric = R.id.recycler_lyric;
        ripple_one = R.id.ripple_one;
        ripple_three = R.id.ripple_three;
        ripple_two = R.id.ripple_two;
        toolbar = R.id.toolbar;
        // As a statically assigned field this is not a constant variable, so it cannot be a case
        // label in a switch over ids; callers must compare it with if or else branches instead.
        actionbar_cope = R.id.actionbar_cope;
        actionbar_open = R.id.actionbar_open;
        actionbar_share = R.id.actionbar_share;
        actionbar_webview_refresh = R.id.actionbar_webview_refresh;
    }
    /**
     * These are assigned only by the next static block, which is where the compiler first counts
     * them as definitely assigned.
     */
    public static final int tv_current_lyric;
    public static final int tv_lyric;
    public static final int tv_time;
    public static final int tv_title;
    public static final int video_fullView;

    static {
        button_close = R.id.button_close;
        button_close_reverse = R.id.button_close_reverse;
        tv_current_lyric = R.id.tv_current_lyric;
        tv_lyric = R.id.tv_lyric;
        tv_time = R.id.tv_time;
        tv_title = R.id.tv_title;
        video_fullView = R.id.video_fullView;
    }
    /**
     * An R.id value only names an id: when passed to findViewById it yields null if the current
     * view hierarchy holds no view with that id, so this holder does not guarantee the view
     * exists.
     */
    public static final int webview_detail;

    static {
        webview_detail = R.id.webview_detail;
    }
    /**
     * From here on each field copies its R.id member in the declaration; such a field is a
     * constant variable only when the R.id field is itself a final constant, in which case its
     * uses elsewhere are inlined at compile time and go stale until recompiled.
     */
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;

    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;

    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;

    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;

    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;

    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;

    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;

    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;

    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;

    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    /**
     * Single-word names like add or auto are still plain R.id values; statically importing this
     * class together with another that defines the same name makes unqualified uses ambiguous and
     * fails compilation.
     */
    public static final int add = R.id.add;

    public static final int alertTitle = R.id.alertTitle;
    public static final int async = R.id.async;

    public static final int auto = R.id.auto;
    public static final int blocking = R.id.blocking;

    public static final int bottom = R.id.bottom;
    public static final int buttonPanel = R.id.buttonPanel;

    public static final int center = R.id.center;
    public static final int checkbox = R.id.checkbox;

    public static final int chronometer = R.id.chronometer;
    public static final int container = R.id.container;

    /**
     * Taken from the app's R, not android.R, so this is a different id from the platform's
     * android.R.id.content even though the names match.
     */
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;

    public static final int content_view = R.id.content_view;
    public static final int coordinator = R.id.coordinator;

    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;

    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;

    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;

    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;

    public static final int design_navigation_view = R.id.design_navigation_view;
    public static final int edit_query = R.id.edit_query;

    public static final int empty_retry_view = R.id.empty_retry_view;
    public static final int empty_view = R.id.empty_view;

    public static final int empty_view_tv = R.id.empty_view_tv;
    public static final int end = R.id.end;

    public static final int error_retry_view = R.id.error_retry_view;
    public static final int error_view = R.id.error_view;

    public static final int error_view_tv = R.id.error_view_tv;
    public static final int expand_activities_button = R.id.expand_activities_button;

    public static final int expanded_menu = R.id.expanded_menu;
    public static final int fill = R.id.fill;

    public static final int filled = R.id.filled;
    public static final int fixed = R.id.fixed;

    public static final int forever = R.id.forever;
    public static final int ghost_view = R.id.ghost_view;

    public static final int group_divider = R.id.group_divider;
    /**
     * This is the app's R.id.home, a separate id from the platform's android.R.id.home, so
     * comparing a selected item id against this field does not match the platform home item.
     */
    public static final int home = R.id.home;

    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;

    public static final int image = R.id.image;
    public static final int info = R.id.info;

    public static final int inside = R.id.inside;
    public static final int italic = R.id.italic;

    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int labeled = R.id.labeled;

    public static final int largeLabel = R.id.largeLabel;
    public static final int left = R.id.left;

    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;

    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;

    public static final int loading_view = R.id.loading_view;
    public static final int masked = R.id.masked;

    public static final int message = R.id.message;
    public static final int mini = R.id.mini;

    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;

    public static final int multiply = R.id.multiply;
    public static final int navigation_header_container = R.id.navigation_header_container;

    public static final int no_network_retry_view = R.id.no_network_retry_view;
    public static final int no_network_view = R.id.no_network_view;

    public static final int no_network_view_tv = R.id.no_network_view_tv;
    public static final int none = R.id.none;

    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;

    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;

    public static final int outline = R.id.outline;
    public static final int outside = R.id.outside;

    public static final int parallax = R.id.parallax;
    public static final int parentPanel = R.id.parentPanel;
    /**
     * One field per R.id member with identical spelling; a resource that disappears from the build
     * makes this line fail to compile rather than fail at runtime.
     */
    public static final int parent_matrix = R.id.parent_matrix;

    public static final int pin = R.id.pin;
    public static final int progress_horizontal = R.id.progress_horizontal;

    public static final int progress_indicator = R.id.progress_indicator;
    public static final int radio = R.id.radio;

    public static final int right = R.id.right;
    public static final int right_icon = R.id.right_icon;

    public static final int right_side = R.id.right_side;
    public static final int save_image_matrix = R.id.save_image_matrix;

    public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
    public static final int save_scale_type = R.id.save_scale_type;

    public static final int screen = R.id.screen;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;

    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;

    public static final int scrollable = R.id.scrollable;
    public static final int search_badge = R.id.search_badge;

    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;

    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;

    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;

    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;

    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int select_dialog_listview = R.id.select_dialog_listview;

    public static final int selected = R.id.selected;
    public static final int shortcut = R.id.shortcut;

    public static final int smallLabel = R.id.smallLabel;
    public static final int snackbar_action = R.id.snackbar_action;

    public static final int snackbar_text = R.id.snackbar_text;
    public static final int spacer = R.id.spacer;

    public static final int split_action_bar = R.id.split_action_bar;
    public static final int src_atop = R.id.src_atop;

    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;

    public static final int start = R.id.start;
    public static final int stretch = R.id.stretch;

    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;

    public static final int tabMode = R.id.tabMode;
    /**
     * Whatever its name suggests, every entry is an int from R.id; the holder does not separate
     * ids given to views from ids used in other ways.
     */
    public static final int tag_transition_group = R.id.tag_transition_group;

    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;

    /**
     * Like content and home, text and text2 come from the app's R and do not equal any platform
     * android.R.id value of the same name.
     */
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;

    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;

    public static final int text_input_password_toggle = R.id.text_input_password_toggle;

    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;

    public static final int textinput_helper_text = R.id.textinput_helper_text;
    public static final int time = R.id.time;

    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;

    public static final int title_template = R.id.title_template;
    public static final int top = R.id.top;

    public static final int topPanel = R.id.topPanel;
    public static final int touch_outside = R.id.touch_outside;

    public static final int transition_current_scene = R.id.transition_current_scene;
    public static final int transition_layout_save = R.id.transition_layout_save;

    public static final int transition_position = R.id.transition_position;
    public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;

    public static final int transition_transform = R.id.transition_transform;
    public static final int uniform = R.id.uniform;

    public static final int unlabeled = R.id.unlabeled;
    public static final int up = R.id.up;

    public static final int view_offset_helper = R.id.view_offset_helper;
    public static final int visible = R.id.visible;

    /**
     * Resource ids can change between builds, so none of these numbers should be stored, compared
     * with values saved by an older build, or hard-coded elsewhere.
     */
    public static final int wrap_content = R.id.wrap_content;
}
