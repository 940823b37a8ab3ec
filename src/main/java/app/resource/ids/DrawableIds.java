/*
 * Holds the integer ids for drawable resources as public static final int fields, with no methods
 * or mutable state. Forty-six of the 108 fields are blank finals assigned in the static block at
 * the end, so other classes read them from here at run time and cannot use them as case labels.
 * The rest are compile-time constants that javac inlines into readers, so a changed value reaches
 * another class only when that class is recompiled. Every id is distinct, and within each
 * consecutive run the inline and static-block values interleave to count up by one.
 */
package app.resource.ids;

/** Drawable resource ids. */
public final class DrawableIds {
  /**
   * Blank final that the static block sets to 2131230726. It is the lowest id in the class, one
   * below the inline 2131230727 on the next line.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  public static final int abc_action_bar_item_background_material = 2131230727;
  /**
   * This field and the next two are blank finals that take 2131230728, 2131230729 and 2131230730,
   * the values between the inline 2131230727 above and 2131230731 below.
   */
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_check_material;
  public static final int abc_btn_check_material_anim;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
  /**
   * Four blank finals here take 2131230733 to 2131230736 from the static block, one each in
   * declaration order, between the inline 2131230732 and 2131230737.
   */
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230739;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230740;
  /**
   * These three blank finals take 2131230741 to 2131230743, between the inline 2131230740 above
   * and 2131230744 below.
   */
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  public static final int abc_control_background_material = 2131230744;
  /**
   * Three more blank finals, 2131230745 to 2131230747, fill the run up to the inline 2131230748.
   */
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230748;
  public static final int abc_ic_clear_material = 2131230749;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material = 2131230751;
  /**
   * The menu icons alternate styles. This pair takes 2131230752 and 2131230753, then 2131230754 is
   * inline, and the three after it take 2131230755 to 2131230757 from the static block.
   */
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 2131230754;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material = 2131230758;
  public static final int abc_ic_star_black_16dp = 2131230759;
  public static final int abc_ic_star_black_36dp = 2131230760;
  public static final int abc_ic_star_black_48dp = 2131230761;
  public static final int abc_ic_star_half_black_16dp = 2131230762;
  public static final int abc_ic_star_half_black_36dp = 2131230763;
  public static final int abc_ic_star_half_black_48dp = 2131230764;
  public static final int abc_ic_voice_search_api_material = 2131230765;
  public static final int abc_item_background_holo_dark = 2131230766;
  public static final int abc_item_background_holo_light = 2131230767;
  public static final int abc_list_divider_material = 2131230768;
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 2131230770;
  public static final int abc_list_longpressed_holo = 2131230771;
  public static final int abc_list_pressed_holo_dark = 2131230772;
  public static final int abc_list_pressed_holo_light = 2131230773;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230774;
  public static final int abc_list_selector_background_transition_holo_light = 2131230775;
  public static final int abc_list_selector_disabled_holo_dark = 2131230776;
  public static final int abc_list_selector_disabled_holo_light = 2131230777;
  public static final int abc_list_selector_holo_dark = 2131230778;
  public static final int abc_list_selector_holo_light = 2131230779;
  /**
   * Five consecutive blank finals, set to 2131230780 through 2131230784, bridge the inline
   * 2131230779 above and 2131230785 below.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230785;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230788;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230789;
  /**
   * The eight blank finals from here down to abc_tab_indicator_material take 2131230790 through
   * 2131230797 in order.
   */
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  /**
   * Set inline to 2131230798 even though both neighbors come from the static block:
   * abc_tab_indicator_material above gets 2131230797 and abc_text_cursor_material below gets
   * 2131230799.
   */
  public static final int abc_tab_indicator_mtrl_alpha = 2131230798;
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;
  /**
   * Set inline to 2131230811, one above the last static-block value, 2131230810. After it the
   * sequence jumps to 2131230938.
   */
  public static final int abc_vector_test = 2131230811;
  /**
   * The checkbox ids run 2131230938 to 2131230941 and the radio ids 2131230944 to 2131230947, so
   * 2131230942 and 2131230943 are skipped between them.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230938;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230939;
  public static final int btn_checkbox_unchecked_mtrl = 2131230940;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230941;
  public static final int btn_radio_off_mtrl = 2131230944;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230945;
  public static final int btn_radio_on_mtrl = 2131230946;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230947;
  /**
   * Notification drawables run consecutively from 2131233945 to 2131233956, all initialized
   * inline. The tooltip frames below jump to 2131233987 and 2131233988.
   */
  public static final int notification_action_background = 2131233945;
  public static final int notification_bg = 2131233946;
  public static final int notification_bg_low = 2131233947;
  public static final int notification_bg_low_normal = 2131233948;
  public static final int notification_bg_low_pressed = 2131233949;
  public static final int notification_bg_normal = 2131233950;
  public static final int notification_bg_normal_pressed = 2131233951;
  public static final int notification_icon_background = 2131233952;
  public static final int notification_template_icon_bg = 2131233953;
  public static final int notification_template_icon_low_bg = 2131233954;
  public static final int notification_tile_bg = 2131233955;
  public static final int notify_panel_notification_icon_bg = 2131233956;
  public static final int tooltip_frame_dark = 2131233987;
  public static final int tooltip_frame_light = 2131233988;

  static {
    // Each blank final above must be assigned exactly once here, or the class does not compile.
    // The values fill every gap in the inline runs, from 2131230726 up to 2131230810.
    abc_ab_share_pack_mtrl_alpha = 2131230726;
    abc_btn_borderless_material = 2131230728;
    abc_btn_check_material = 2131230729;
    abc_btn_check_material_anim = 2131230730;
    abc_btn_colored_material = 2131230733;
    abc_btn_default_mtrl_shape = 2131230734;
    abc_btn_radio_material = 2131230735;
    abc_btn_radio_material_anim = 2131230736;
    abc_cab_background_internal_bg = 2131230741;
    abc_cab_background_top_material = 2131230742;
    abc_cab_background_top_mtrl_alpha = 2131230743;
    abc_dialog_material_background = 2131230745;
    abc_edit_text_material = 2131230746;
    abc_ic_ab_back_material = 2131230747;
    abc_ic_commit_search_api_mtrl_alpha = 2131230750;
    abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
    abc_ic_menu_cut_mtrl_alpha = 2131230753;
    abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
    abc_ic_menu_selectall_mtrl_alpha = 2131230756;
    abc_ic_menu_share_mtrl_alpha = 2131230757;
    abc_list_divider_mtrl_alpha = 2131230769;
    abc_menu_hardkey_panel_mtrl_mult = 2131230780;
    abc_popup_background_mtrl_mult = 2131230781;
    abc_ratingbar_indicator_material = 2131230782;
    abc_ratingbar_material = 2131230783;
    abc_ratingbar_small_material = 2131230784;
    abc_seekbar_thumb_material = 2131230790;
    abc_seekbar_tick_mark_material = 2131230791;
    abc_seekbar_track_material = 2131230792;
    abc_spinner_mtrl_am_alpha = 2131230793;
    abc_spinner_textfield_background_material = 2131230794;
    abc_switch_thumb_material = 2131230795;
    abc_switch_track_mtrl_alpha = 2131230796;
    abc_tab_indicator_material = 2131230797;
    abc_text_cursor_material = 2131230799;
    abc_text_select_handle_left_mtrl_dark = 2131230800;
    abc_text_select_handle_left_mtrl_light = 2131230801;
    abc_text_select_handle_middle_mtrl_dark = 2131230802;
    abc_text_select_handle_middle_mtrl_light = 2131230803;
    abc_text_select_handle_right_mtrl_dark = 2131230804;
    abc_text_select_handle_right_mtrl_light = 2131230805;
    abc_textfield_activated_mtrl_alpha = 2131230806;
    abc_textfield_default_mtrl_alpha = 2131230807;
    abc_textfield_search_activated_mtrl_alpha = 2131230808;
    abc_textfield_search_default_mtrl_alpha = 2131230809;
    abc_textfield_search_material = 2131230810;
  }
}
