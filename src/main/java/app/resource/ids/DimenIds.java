/*
 * Holds the integer ids for dimension resources as public static final int fields, with no methods
 * and no mutable state. Most fields are set where declared, which makes them compile-time
 * constants that javac copies into any class that reads them. Twelve fields are blank finals
 * assigned only in the static block at the end, so they are not constant variables. Callers read
 * those from this class at run time, which first triggers its initialization, and they cannot
 * appear where Java demands a constant expression, such as a switch case label. Every id in the
 * class is distinct.
 */
package app.resource.ids;

/** Dimension resource ids. */
public final class DimenIds {
  /**
   * Within this first run each value is one more than the one before: 2131165185 here, 2131165186
   * on the next line, and so on up to 2131165262 for the last text size entry, with the static
   * block supplying the values this run skips.
   */
  public static final int abc_action_bar_content_inset_material = 2131165185;
  public static final int abc_action_bar_content_inset_with_nav = 2131165186;
  public static final int abc_action_bar_default_height_material = 2131165187;
  public static final int abc_action_bar_default_padding_end_material = 2131165188;
  public static final int abc_action_bar_default_padding_start_material = 2131165189;
  public static final int abc_action_bar_elevation_material = 2131165190;
  public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
  public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
  public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
  /**
   * Left blank here and assigned 2131165194 in the static block, filling the gap between
   * 2131165193 above and 2131165196 below. Because the value comes from the static block and not
   * an initializer, readers fetch it after class initialization and cannot use it as a case label
   * or annotation value.
   */
  public static final int abc_action_bar_stacked_max_height;
  public static final int abc_action_bar_stacked_tab_max_width;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
  public static final int abc_action_button_min_height_material = 2131165198;
  public static final int abc_action_button_min_width_material = 2131165199;
  public static final int abc_action_button_min_width_overflow_material = 2131165200;
  public static final int abc_alert_dialog_button_bar_height = 2131165201;
  public static final int abc_alert_dialog_button_dimen = 2131165202;
  public static final int abc_button_inset_horizontal_material = 2131165203;
  public static final int abc_button_inset_vertical_material = 2131165204;
  public static final int abc_button_padding_horizontal_material = 2131165205;
  public static final int abc_button_padding_vertical_material = 2131165206;
  /**
   * Blank final pair that the static block sets to 2131165207 and 2131165208, the two values
   * skipped between 2131165206 above and 2131165209 below.
   */
  public static final int abc_cascading_menus_min_smallest_width;
  public static final int abc_config_prefDialogWidth;
  public static final int abc_control_corner_material = 2131165209;
  public static final int abc_control_inset_material = 2131165210;
  public static final int abc_control_padding_material = 2131165211;
  public static final int abc_dialog_corner_radius_material = 2131165212;
  public static final int abc_dialog_fixed_height_major = 2131165213;
  public static final int abc_dialog_fixed_height_minor = 2131165214;
  public static final int abc_dialog_fixed_width_major = 2131165215;
  public static final int abc_dialog_fixed_width_minor = 2131165216;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
  public static final int abc_dialog_list_padding_top_no_title = 2131165218;
  public static final int abc_dialog_min_width_major = 2131165219;
  public static final int abc_dialog_min_width_minor = 2131165220;
  public static final int abc_dialog_padding_material = 2131165221;
  public static final int abc_dialog_padding_top_material = 2131165222;
  public static final int abc_dialog_title_divider_material = 2131165223;
  public static final int abc_disabled_alpha_material_dark = 2131165224;
  public static final int abc_disabled_alpha_material_light = 2131165225;
  /**
   * Another blank pair, set in the static block to 2131165226 and 2131165227, which sit between
   * 2131165225 above and 2131165228 below.
   */
  public static final int abc_dropdownitem_icon_width;
  public static final int abc_dropdownitem_text_padding_left;
  public static final int abc_dropdownitem_text_padding_right = 2131165228;
  public static final int abc_edit_text_inset_bottom_material = 2131165229;
  public static final int abc_edit_text_inset_horizontal_material = 2131165230;
  public static final int abc_edit_text_inset_top_material = 2131165231;
  public static final int abc_floating_window_z = 2131165232;
  public static final int abc_list_item_height_large_material = 2131165233;
  public static final int abc_list_item_height_material = 2131165234;
  public static final int abc_list_item_height_small_material = 2131165235;
  public static final int abc_list_item_padding_horizontal_material = 2131165236;
  public static final int abc_panel_menu_list_width = 2131165237;
  public static final int abc_progress_bar_height_material = 2131165238;
  /**
   * Blank pair that the static block fills with 2131165239 and 2131165240, between 2131165238
   * above and 2131165241 below.
   */
  public static final int abc_search_view_preferred_height;
  public static final int abc_search_view_preferred_width;
  public static final int abc_seekbar_track_background_height_material = 2131165241;
  public static final int abc_seekbar_track_progress_height_material = 2131165242;
  public static final int abc_select_dialog_padding_start_material = 2131165243;
  public static final int abc_switch_padding = 2131165244;
  public static final int abc_text_size_body_1_material = 2131165245;
  public static final int abc_text_size_body_2_material = 2131165246;
  public static final int abc_text_size_button_material = 2131165247;
  public static final int abc_text_size_caption_material = 2131165248;
  public static final int abc_text_size_display_1_material = 2131165249;
  public static final int abc_text_size_display_2_material = 2131165250;
  public static final int abc_text_size_display_3_material = 2131165251;
  public static final int abc_text_size_display_4_material = 2131165252;
  public static final int abc_text_size_headline_material = 2131165253;
  public static final int abc_text_size_large_material = 2131165254;
  public static final int abc_text_size_medium_material = 2131165255;
  public static final int abc_text_size_menu_header_material = 2131165256;
  public static final int abc_text_size_menu_material = 2131165257;
  public static final int abc_text_size_small_material = 2131165258;
  public static final int abc_text_size_subhead_material = 2131165259;
  public static final int abc_text_size_subtitle_material_toolbar = 2131165260;
  public static final int abc_text_size_title_material = 2131165261;
  public static final int abc_text_size_title_material_toolbar = 2131165262;
  /**
   * The sequence jumps here from 2131165262 to 2131165328, and jumps again before the disabled,
   * highlight, hint, notification and tooltip groups. So no id can be derived from another by a
   * fixed offset across groups, only within a consecutive run.
   */
  public static final int compat_button_inset_horizontal_material = 2131165328;
  public static final int compat_button_inset_vertical_material = 2131165329;
  public static final int compat_button_padding_horizontal_material = 2131165330;
  public static final int compat_button_padding_vertical_material = 2131165331;
  public static final int compat_control_corner_material = 2131165332;
  public static final int compat_notification_large_icon_max_height = 2131165333;
  public static final int compat_notification_large_icon_max_width = 2131165334;
  public static final int disabled_alpha_material_dark = 2131165389;
  public static final int disabled_alpha_material_light = 2131165390;
  public static final int highlight_alpha_material_colored = 2131165455;
  public static final int highlight_alpha_material_dark = 2131165456;
  public static final int highlight_alpha_material_light = 2131165457;
  public static final int hint_alpha_material_dark = 2131165460;
  public static final int hint_alpha_material_light = 2131165461;
  public static final int hint_pressed_alpha_material_dark = 2131165462;
  public static final int hint_pressed_alpha_material_light = 2131165463;
  public static final int notification_action_icon_size = 2131165670;
  public static final int notification_action_text_size = 2131165671;
  public static final int notification_big_circle_margin = 2131165672;
  public static final int notification_content_margin_start = 2131165673;
  public static final int notification_large_icon_height = 2131165674;
  public static final int notification_large_icon_width = 2131165675;
  public static final int notification_main_column_padding_top = 2131165676;
  public static final int notification_media_narrow_margin = 2131165677;
  public static final int notification_right_icon_size = 2131165678;
  public static final int notification_right_side_padding_top = 2131165679;
  public static final int notification_small_icon_background_padding = 2131165680;
  public static final int notification_small_icon_size_as_large = 2131165681;
  public static final int notification_subtext_size = 2131165682;
  public static final int notification_top_pad = 2131165683;
  public static final int notification_top_pad_large_text = 2131165684;
  /**
   * The tooltip group mixes the two styles: 2131165796 to 2131165798 inline here, 2131165799 and
   * 2131165800 from the static block, 2131165801 inline, then 2131165802 and 2131165803 from the
   * static block.
   */
  public static final int tooltip_corner_radius = 2131165796;
  public static final int tooltip_horizontal_padding = 2131165797;
  public static final int tooltip_margin = 2131165798;
  public static final int tooltip_precise_anchor_extra_offset;
  public static final int tooltip_precise_anchor_threshold;
  public static final int tooltip_vertical_padding = 2131165801;
  public static final int tooltip_y_offset_non_touch;
  public static final int tooltip_y_offset_touch;

  static {
    // Each blank final declared above must be assigned exactly once in this block; a dropped or
    // repeated assignment is a compile error. Each value written matches the gap left in the
    // declared sequence, which keeps every id in the class distinct.
    abc_action_bar_stacked_max_height = 2131165194;
    abc_action_bar_stacked_tab_max_width = 2131165195;
    abc_cascading_menus_min_smallest_width = 2131165207;
    abc_config_prefDialogWidth = 2131165208;
    abc_dropdownitem_icon_width = 2131165226;
    abc_dropdownitem_text_padding_left = 2131165227;
    abc_search_view_preferred_height = 2131165239;
    abc_search_view_preferred_width = 2131165240;
    tooltip_precise_anchor_extra_offset = 2131165799;
    tooltip_precise_anchor_threshold = 2131165800;
    tooltip_y_offset_non_touch = 2131165802;
    tooltip_y_offset_touch = 2131165803;
  }
}
