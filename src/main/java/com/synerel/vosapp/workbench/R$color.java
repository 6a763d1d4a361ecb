/*
 * Maps color resource names to integer IDs so that code can refer to colors by constant. Every
 * value uses type byte 0x06: _1AFFA11A is 2131099648, which is 0x7F060000, entry 0. Each int is an
 * ID, not a packed ARGB color. It must be resolved through the resources, for instance
 * ContextCompat.getColor(context, R$color.red), before being handed to a drawing or view setter.
 * The class keeps no state and cannot be instantiated.
 */
package com.synerel.vosapp.workbench;

public final class R$color {
  /**
   * Although declared first, white carries the highest value here: entry 459, which is 2131100107
   * minus the base 2131099648. Field order in the source has no bearing on the IDs, which come
   * only from the entry index.
   */
  public static final int white = 2131100107;
  /**
   * Names made of an underscore and hex digits are just identifiers. _1AFFA11A holds 2131099648,
   * not the color 0x1AFFA11A, so reading the name as a color literal gives a wrong value. The
   * shade itself lives in the resource this ID points to.
   */
  public static final int _1AFFA11A = 2131099648;
  
  /**
   * The fields in this run differ by one each: _222222 is entry 1, _333333 is entry 2, and so on
   * through _f2f2f2 at entry 22.
   */
  public static final int _222222 = 2131099649;
  
  public static final int _333333 = 2131099650;
  
  public static final int _5765DE = 2131099651;
  
  public static final int _585464 = 2131099652;
  
  public static final int _585C64 = 2131099653;
  
  public static final int _8A95FF = 2131099654;
  
  public static final int _98989F = 2131099655;
  
  public static final int _999999 = 2131099656;
  
  public static final int _CC3D93 = 2131099657;
  
  public static final int _D3D6DA = 2131099658;
  
  public static final int _D6D8FF = 2131099659;
  
  public static final int _DDDDDD = 2131099660;
  
  public static final int _E7E7E7 = 2131099661;
  
  public static final int _EC5042 = 2131099662;
  
  public static final int _F3F4F5 = 2131099663;
  
  public static final int _F7F8F9 = 2131099664;
  
  public static final int _FEF6EC = 2131099665;
  
  public static final int _FF3333 = 2131099666;
  
  public static final int _FF6E26 = 2131099667;
  
  public static final int _FF7D4A = 2131099668;
  
  public static final int _e1e1e1 = 2131099669;
  
  public static final int _f2f2f2 = 2131099670;
  
  /**
   * If an entry refers to a color state list rather than a single color, load it with
   * ContextCompat.getColorStateList. getColor yields only one color.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099671;
  
  public static final int abc_background_cache_hint_selector_material_light = 2131099672;
  
  public static final int abc_btn_colored_borderless_text_material = 2131099673;
  
  public static final int abc_btn_colored_text_material = 2131099674;
  
  public static final int abc_color_highlight_material = 2131099675;
  
  public static final int abc_decor_view_status_guard = 2131099676;
  
  public static final int abc_decor_view_status_guard_light = 2131099677;
  
  public static final int abc_hint_foreground_material_dark = 2131099678;
  
  public static final int abc_hint_foreground_material_light = 2131099679;
  
  public static final int abc_primary_text_disable_only_material_dark = 2131099680;
  
  public static final int abc_primary_text_disable_only_material_light = 2131099681;
  
  public static final int abc_primary_text_material_dark = 2131099682;
  
  public static final int abc_primary_text_material_light = 2131099683;
  
  public static final int abc_search_url_text = 2131099684;
  
  public static final int abc_search_url_text_normal = 2131099685;
  
  public static final int abc_search_url_text_pressed = 2131099686;
  
  public static final int abc_search_url_text_selected = 2131099687;
  
  public static final int abc_secondary_text_material_dark = 2131099688;
  
  public static final int abc_secondary_text_material_light = 2131099689;
  
  public static final int abc_tint_btn_checkable = 2131099690;
  
  public static final int abc_tint_default = 2131099691;
  
  public static final int abc_tint_edittext = 2131099692;
  
  public static final int abc_tint_seek_thumb = 2131099693;
  
  public static final int abc_tint_spinner = 2131099694;
  
  public static final int abc_tint_switch_track = 2131099695;
  
  public static final int accent_material_dark = 2131099696;
  
  public static final int accent_material_light = 2131099697;
  
  public static final int androidx_core_ripple_material_light = 2131099698;
  
  public static final int androidx_core_secondary_text_default_material_light = 2131099699;
  
  public static final int app_body_bg = 2131099700;
  
  public static final int app_text_black_new_ui = 2131099701;
  
  public static final int app_text_red = 2131099702;
  
  public static final int app_xlistview_text = 2131099703;
  
  public static final int background_floating_material_dark = 2131099704;
  
  public static final int background_floating_material_light = 2131099705;
  
  public static final int background_material_dark = 2131099706;
  
  public static final int background_material_light = 2131099707;
  
  /**
   * There is a break here: background_material_light is entry 59 and big_circle_color is entry 62.
   * IDs therefore cannot be computed by counting fields.
   */
  public static final int big_circle_color = 2131099710;
  
  public static final int biometric_error_color = 2131099711;
  
  /**
   * These fields are compile-time constants, so they can serve as case labels in a switch over
   * resource IDs.
   */
  public static final int black = 2131099712;
  
  public static final int black_text = 2131099713;
  
  public static final int brand_select_color = 2131099714;
  
  public static final int bright_foreground_disabled_material_dark = 2131099715;
  
  public static final int bright_foreground_disabled_material_light = 2131099716;
  
  public static final int bright_foreground_inverse_material_dark = 2131099717;
  
  public static final int bright_foreground_inverse_material_light = 2131099718;
  
  public static final int bright_foreground_material_dark = 2131099719;
  
  public static final int bright_foreground_material_light = 2131099720;
  
  /**
   * This is another break: bright_foreground_material_light is entry 72 and btn_press is entry 77.
   */
  public static final int btn_press = 2131099725;
  
  public static final int btn_vertical_line = 2131099726;
  
  public static final int button_material_dark = 2131099727;
  
  public static final int button_material_light = 2131099728;
  
  /**
   * The c_ prefix works like the underscore names: c_5F5F5F is ID 2131099729 (entry 81), and its
   * suffix is part of the name only.
   */
  public static final int c_5F5F5F = 2131099729;
  
  public static final int c_6CCD58 = 2131099730;
  
  public static final int c_A8ABFF = 2131099731;
  
  public static final int c_EDEDED = 2131099732;
  
  public static final int c_EDEEFF = 2131099733;
  
  public static final int c_F6F6FF = 2131099734;
  
  public static final int c_F7F8F9 = 2131099735;
  
  public static final int c_ff4776 = 2131099736;
  
  public static final int call_notification_answer_color = 2131099737;
  
  public static final int call_notification_decline_color = 2131099738;
  
  public static final int cardview_dark_background = 2131099739;
  
  public static final int cardview_light_background = 2131099740;
  
  public static final int cardview_shadow_end_color = 2131099741;
  
  public static final int cardview_shadow_start_color = 2131099742;
  
  public static final int checkbox_themeable_attribute_color = 2131099744;
  
  public static final int colorAccent = 2131099745;
  
  public static final int colorPrimary = 2131099746;
  
  public static final int colorPrimaryDark = 2131099747;
  
  public static final int color_1890ff = 2131099748;
  
  public static final int color_585C64 = 2131099749;
  
  public static final int color_ec4280 = 2131099750;
  
  /**
   * The jump from color_ec4280 (entry 102) to commons_ui_blue_disable (entry 126) is one more
   * reason to reference each field by name.
   */
  public static final int commons_ui_blue_disable = 2131099774;
  
  public static final int commons_ui_btn_border = 2131099775;
  
  public static final int commons_ui_btn_border_pressed = 2131099776;
  
  public static final int commons_ui_btn_disable = 2131099777;
  
  public static final int commons_ui_btn_vip_red_btn_color = 2131099778;
  
  public static final int commons_ui_btn_vip_red_color = 2131099779;
  
  public static final int commons_ui_btn_vip_red_pressed = 2131099780;
  
  public static final int commons_ui_red_btn_disable_text = 2131099781;
  
  public static final int commons_ui_red_btn_text = 2131099782;
  
  public static final int commons_ui_red_point = 2131099783;
  
  public static final int commons_ui_vip_red = 2131099784;
  
  public static final int design_bottom_navigation_shadow_color = 2131099785;
  
  public static final int design_box_stroke_color = 2131099786;
  
  /**
   * The design_dark_default and design_default sets are separate entries with separate IDs.
   * Nothing in this class picks between them, so the reader chooses which ID to resolve.
   */
  public static final int design_dark_default_color_background = 2131099787;
  
  public static final int design_dark_default_color_error = 2131099788;
  
  public static final int design_dark_default_color_on_background = 2131099789;
  
  public static final int design_dark_default_color_on_error = 2131099790;
  
  public static final int design_dark_default_color_on_primary = 2131099791;
  
  public static final int design_dark_default_color_on_secondary = 2131099792;
  
  public static final int design_dark_default_color_on_surface = 2131099793;
  
  public static final int design_dark_default_color_primary = 2131099794;
  
  public static final int design_dark_default_color_primary_dark = 2131099795;
  
  public static final int design_dark_default_color_primary_variant = 2131099796;
  
  public static final int design_dark_default_color_secondary = 2131099797;
  
  public static final int design_dark_default_color_secondary_variant = 2131099798;
  
  public static final int design_dark_default_color_surface = 2131099799;
  
  public static final int design_default_color_background = 2131099800;
  
  public static final int design_default_color_error = 2131099801;
  
  public static final int design_default_color_on_background = 2131099802;
  
  public static final int design_default_color_on_error = 2131099803;
  
  public static final int design_default_color_on_primary = 2131099804;
  
  public static final int design_default_color_on_secondary = 2131099805;
  
  public static final int design_default_color_on_surface = 2131099806;
  
  public static final int design_default_color_primary = 2131099807;
  
  public static final int design_default_color_primary_dark = 2131099808;
  
  public static final int design_default_color_primary_variant = 2131099809;
  
  public static final int design_default_color_secondary = 2131099810;
  
  public static final int design_default_color_secondary_variant = 2131099811;
  
  public static final int design_default_color_surface = 2131099812;
  
  public static final int design_error = 2131099813;
  
  public static final int design_fab_shadow_end_color = 2131099814;
  
  public static final int design_fab_shadow_mid_color = 2131099815;
  
  public static final int design_fab_shadow_start_color = 2131099816;
  
  public static final int design_fab_stroke_end_inner_color = 2131099817;
  
  public static final int design_fab_stroke_end_outer_color = 2131099818;
  
  public static final int design_fab_stroke_top_inner_color = 2131099819;
  
  public static final int design_fab_stroke_top_outer_color = 2131099820;
  
  public static final int design_icon_tint = 2131099821;
  
  public static final int design_snackbar_background_color = 2131099822;
  
  public static final int dim_foreground_disabled_material_dark = 2131099823;
  
  public static final int dim_foreground_disabled_material_light = 2131099824;
  
  public static final int dim_foreground_material_dark = 2131099825;
  
  public static final int dim_foreground_material_light = 2131099826;
  
  public static final int divider = 2131099827;
  
  /**
   * divider is entry 179 and emoji_tab_indicator is entry 181, so entry numbers skip here too.
   */
  public static final int emoji_tab_indicator = 2131099829;
  
  public static final int emoji_tab_underline = 2131099830;
  
  public static final int emui_color_gray_1 = 2131099831;
  
  public static final int emui_color_gray_10 = 2131099832;
  
  public static final int emui_color_gray_7 = 2131099833;
  
  public static final int error_color_material_dark = 2131099834;
  
  public static final int error_color_material_light = 2131099835;
  
  public static final int foreground_material_dark = 2131099836;
  
  public static final int foreground_material_light = 2131099837;
  
  public static final int green_color = 2131099838;
  
  public static final int grey_text = 2131099839;
  
  public static final int highlighted_text_material_dark = 2131099841;
  
  public static final int highlighted_text_material_light = 2131099842;
  
  public static final int hwid_auth_button_color_black = 2131099843;
  
  public static final int hwid_auth_button_color_border = 2131099844;
  
  public static final int hwid_auth_button_color_gray = 2131099845;
  
  public static final int hwid_auth_button_color_red = 2131099846;
  
  public static final int hwid_auth_button_color_text_black = 2131099847;
  
  public static final int hwid_auth_button_color_text_white = 2131099848;
  
  public static final int hwid_auth_button_color_white = 2131099849;
  
  public static final int image_color_accent = 2131099850;
  
  public static final int image_color_black = 2131099851;
  
  public static final int image_color_blue = 2131099852;
  
  public static final int image_color_cyan = 2131099853;
  
  public static final int image_color_primary = 2131099854;
  
  public static final int image_color_purple = 2131099855;
  
  public static final int image_color_red = 2131099856;
  
  public static final int image_color_text = 2131099857;
  
  public static final int image_color_white = 2131099858;
  
  public static final int image_color_yellow = 2131099859;
  
  /**
   * main_background is entry 215, four past image_color_yellow at entry 211.
   */
  public static final int main_background = 2131099863;
  
  public static final int main_center_tab_text_color = 2131099864;
  
  public static final int main_top_tab_text_color = 2131099866;
  
  public static final int material_blue_grey_800 = 2131099867;
  
  public static final int material_blue_grey_900 = 2131099868;
  
  public static final int material_blue_grey_950 = 2131099869;
  
  public static final int material_cursor_color = 2131099870;
  
  public static final int material_deep_teal_200 = 2131099871;
  
  public static final int material_deep_teal_500 = 2131099872;
  
  public static final int material_grey_100 = 2131099873;
  
  public static final int material_grey_300 = 2131099874;
  
  public static final int material_grey_50 = 2131099875;
  
  public static final int material_grey_600 = 2131099876;
  
  public static final int material_grey_800 = 2131099877;
  
  public static final int material_grey_850 = 2131099878;
  
  public static final int material_grey_900 = 2131099879;
  
  public static final int material_on_background_disabled = 2131099880;
  
  public static final int material_on_background_emphasis_high_type = 2131099881;
  
  public static final int material_on_background_emphasis_medium = 2131099882;
  
  public static final int material_on_primary_disabled = 2131099883;
  
  public static final int material_on_primary_emphasis_high_type = 2131099884;
  
  public static final int material_on_primary_emphasis_medium = 2131099885;
  
  public static final int material_on_surface_disabled = 2131099886;
  
  public static final int material_on_surface_emphasis_high_type = 2131099887;
  
  public static final int material_on_surface_emphasis_medium = 2131099888;
  
  public static final int material_on_surface_stroke = 2131099889;
  
  public static final int material_slider_active_tick_marks_color = 2131099890;
  
  public static final int material_slider_active_track_color = 2131099891;
  
  public static final int material_slider_halo_color = 2131099892;
  
  public static final int material_slider_inactive_tick_marks_color = 2131099893;
  
  public static final int material_slider_inactive_track_color = 2131099894;
  
  public static final int material_slider_thumb_color = 2131099895;
  
  public static final int material_timepicker_button_background = 2131099896;
  
  public static final int material_timepicker_button_stroke = 2131099897;
  
  public static final int material_timepicker_clock_text_color = 2131099898;
  
  public static final int material_timepicker_clockface = 2131099899;
  
  public static final int material_timepicker_modebutton_tint = 2131099900;
  
  public static final int middle_circle_color = 2131099901;
  
  /**
   * mtrl_bottom_nav_colored_item_tint is entry 255, two past middle_circle_color at entry 253.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 2131099903;
  
  /**
   * Entry indexes are 16 bits wide, so passing 255 carries into the next byte. This ID,
   * 2131099904, is 0x7F060100 (entry 256) and is still within type 0x06.
   */
  public static final int mtrl_bottom_nav_colored_ripple_color = 2131099904;
  
  public static final int mtrl_bottom_nav_item_tint = 2131099905;
  
  public static final int mtrl_bottom_nav_ripple_color = 2131099906;
  
  public static final int mtrl_btn_bg_color_selector = 2131099907;
  
  public static final int mtrl_btn_ripple_color = 2131099908;
  
  public static final int mtrl_btn_stroke_color_selector = 2131099909;
  
  public static final int mtrl_btn_text_btn_bg_color_selector = 2131099910;
  
  public static final int mtrl_btn_text_btn_ripple_color = 2131099911;
  
  public static final int mtrl_btn_text_color_disabled = 2131099912;
  
  public static final int mtrl_btn_text_color_selector = 2131099913;
  
  public static final int mtrl_btn_transparent_bg_color = 2131099914;
  
  public static final int mtrl_calendar_item_stroke_color = 2131099915;
  
  public static final int mtrl_calendar_selected_range = 2131099916;
  
  public static final int mtrl_card_view_foreground = 2131099917;
  
  public static final int mtrl_card_view_ripple = 2131099918;
  
  public static final int mtrl_chip_background_color = 2131099919;
  
  public static final int mtrl_chip_close_icon_tint = 2131099920;
  
  public static final int mtrl_chip_surface_color = 2131099921;
  
  public static final int mtrl_chip_text_color = 2131099922;
  
  public static final int mtrl_choice_chip_background_color = 2131099923;
  
  public static final int mtrl_choice_chip_ripple_color = 2131099924;
  
  public static final int mtrl_choice_chip_text_color = 2131099925;
  
  public static final int mtrl_error = 2131099926;
  
  public static final int mtrl_fab_bg_color_selector = 2131099927;
  
  public static final int mtrl_fab_icon_text_color_selector = 2131099928;
  
  public static final int mtrl_fab_ripple_color = 2131099929;
  
  public static final int mtrl_filled_background_color = 2131099930;
  
  public static final int mtrl_filled_icon_tint = 2131099931;
  
  public static final int mtrl_filled_stroke_color = 2131099932;
  
  public static final int mtrl_indicator_text_color = 2131099933;
  
  public static final int mtrl_navigation_item_background_color = 2131099934;
  
  public static final int mtrl_navigation_item_icon_tint = 2131099935;
  
  public static final int mtrl_navigation_item_text_color = 2131099936;
  
  public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099937;
  
  public static final int mtrl_on_surface_ripple_color = 2131099938;
  
  public static final int mtrl_outlined_icon_tint = 2131099939;
  
  public static final int mtrl_outlined_stroke_color = 2131099940;
  
  public static final int mtrl_popupmenu_overlay_color = 2131099941;
  
  public static final int mtrl_scrim_color = 2131099942;
  
  public static final int mtrl_tabs_colored_ripple_color = 2131099943;
  
  public static final int mtrl_tabs_icon_color_selector = 2131099944;
  
  public static final int mtrl_tabs_icon_color_selector_colored = 2131099945;
  
  public static final int mtrl_tabs_legacy_text_color_selector = 2131099946;
  
  public static final int mtrl_tabs_ripple_color = 2131099947;
  
  public static final int mtrl_text_btn_text_color_selector = 2131099948;
  
  public static final int mtrl_textinput_default_box_stroke_color = 2131099949;
  
  public static final int mtrl_textinput_disabled_color = 2131099950;
  
  public static final int mtrl_textinput_filled_box_default_background_color = 2131099951;
  
  public static final int mtrl_textinput_focused_box_stroke_color = 2131099952;
  
  public static final int mtrl_textinput_hovered_box_stroke_color = 2131099953;
  
  public static final int notification_action_color_filter = 2131099954;
  
  public static final int notification_icon_bg_color = 2131099955;
  
  public static final int order_gray_text = 2131099957;
  
  public static final int orenge_color = 2131099958;
  
  /**
   * The largest break in this class falls here: orenge_color is entry 310 and
   * primary_dark_material_dark is entry 351.
   */
  public static final int primary_dark_material_dark = 2131099999;
  
  public static final int primary_dark_material_light = 2131100000;
  
  public static final int primary_material_dark = 2131100001;
  
  public static final int primary_material_light = 2131100002;
  
  public static final int primary_text_default_material_dark = 2131100003;
  
  public static final int primary_text_default_material_light = 2131100004;
  
  public static final int primary_text_disabled_material_dark = 2131100005;
  
  public static final int primary_text_disabled_material_light = 2131100006;
  
  public static final int pull_refresh_listview_text_color = 2131100007;
  
  public static final int purple_200 = 2131100008;
  
  public static final int purple_500 = 2131100009;
  
  public static final int purple_700 = 2131100010;
  
  public static final int radiobutton_themeable_attribute_color = 2131100011;
  
  public static final int red = 2131100012;
  
  public static final int ripple_material_dark = 2131100013;
  
  public static final int ripple_material_light = 2131100014;
  
  /**
   * scrollbar_color is entry 375, nine past ripple_material_light at entry 366.
   */
  public static final int scrollbar_color = 2131100023;
  
  public static final int secondary_text_default_material_dark = 2131100024;
  
  public static final int secondary_text_default_material_light = 2131100025;
  
  public static final int secondary_text_disabled_material_dark = 2131100026;
  
  public static final int secondary_text_disabled_material_light = 2131100027;
  
  public static final int set_line = 2131100028;
  
  public static final int small_circle_color = 2131100029;
  
  public static final int small_circle_color_b = 2131100030;
  
  public static final int switch_thumb_disabled_material_dark = 2131100031;
  
  public static final int switch_thumb_disabled_material_light = 2131100032;
  
  public static final int switch_thumb_material_dark = 2131100033;
  
  public static final int switch_thumb_material_light = 2131100034;
  
  public static final int switch_thumb_normal_material_dark = 2131100035;
  
  public static final int switch_thumb_normal_material_light = 2131100036;
  
  public static final int table_view_default_selected_background_color = 2131100037;
  
  public static final int table_view_default_separator_color = 2131100038;
  
  public static final int table_view_default_shadow_background_color = 2131100039;
  
  /**
   * table_view_default_unselected_background_color is entry 393, two past the shadow entry at 391.
   */
  public static final int table_view_default_unselected_background_color = 2131100041;
  
  public static final int teal_200 = 2131100042;
  
  public static final int teal_700 = 2131100043;
  
  public static final int test_mtrl_calendar_day = 2131100044;
  
  public static final int test_mtrl_calendar_day_selected = 2131100045;
  
  public static final int text_color_normal = 2131100046;
  
  public static final int text_gray = 2131100047;
  
  public static final int text_normal = 2131100048;
  
  public static final int tooltip_background_dark = 2131100049;
  
  public static final int tooltip_background_light = 2131100050;
  
  /**
   * Like every field here, transparent is a nonzero ID. Android reserves 0 as the null resource ID
   * (Resources.ID_NULL), so 0 never collides with a value in this class.
   */
  public static final int transparent = 2131100051;
  
  /**
   * vip_red is entry 457, far past transparent at entry 403.
   */
  public static final int vip_red = 2131100105;
  
  /**
   * vos_blue is entry 458, one below white at 459.
   */
  public static final int vos_blue = 2131100106;
  
  /**
   * The private constructor blocks instantiation, so all reads are static, as in R$color.vos_blue.
   */
  private R$color() {}
}
