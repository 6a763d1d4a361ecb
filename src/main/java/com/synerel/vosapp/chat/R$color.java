/*
 * Lists the ids of color resources, all under the 0x7f06 prefix, for lookup through Context or
 * Resources at run time. The ints are ids, not ARGB colours. Handing one straight to a method that
 * expects a colour, such as setBackgroundColor, paints whatever colour the id's bits happen to
 * form, so callers resolve it first with ContextCompat.getColor or Resources.getColor. The values
 * are compile-time constants inlined into every reader, so a reader keeps the id it was compiled
 * with until it is rebuilt.
 */
package com.synerel.vosapp.chat;

/**
 * Only static constants and a private constructor, so the class serves as a namespace and is never
 * instantiated.
 */
public final class R$color {
  /**
   * A Java identifier cannot begin with a digit, so names built from hex text start with an
   * underscore. That text is only part of the name and need not match the colour the resource
   * resolves to.
   */
  public static final int _1AFFA11A = 0x7f060000;

  /**
   * Traced: 0x7f060001 splits into package 0x7f, type 0x06 and entry 0x0001, one past the field
   * above.
   */
  public static final int _222222 = 0x7f060001;

  public static final int _333333 = 0x7f060002;

  public static final int _5765DE = 0x7f060003;

  public static final int _585464 = 0x7f060004;

  public static final int _585C64 = 0x7f060005;

  public static final int _8A95FF = 0x7f060006;

  public static final int _98989F = 0x7f060007;

  public static final int _999999 = 0x7f060008;

  public static final int _CC3D93 = 0x7f060009;

  public static final int _D3D6DA = 0x7f06000a;

  public static final int _D6D8FF = 0x7f06000b;

  public static final int _DDDDDD = 0x7f06000c;

  public static final int _E7E7E7 = 0x7f06000d;

  public static final int _EC5042 = 0x7f06000e;

  public static final int _F3F4F5 = 0x7f06000f;

  public static final int _F7F8F9 = 0x7f060010;

  public static final int _FEF6EC = 0x7f060011;

  public static final int _FF3333 = 0x7f060012;

  public static final int _FF6E26 = 0x7f060013;

  public static final int _FF7D4A = 0x7f060014;

  /**
   * _e1e1e1 here and _E7E7E7 above are different names. Field names are case-sensitive, so a
   * reference in other letter case names a different field and compiles only if such a field
   * exists.
   */
  public static final int _e1e1e1 = 0x7f060015;

  public static final int _f2f2f2 = 0x7f060016;

  /**
   * Names containing selector, tint or text_material may refer to state lists. If so, getColor
   * yields just the default-state colour, and getColorStateList is needed to keep per-state values
   * such as pressed or disabled.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060017;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060018;

  public static final int abc_btn_colored_borderless_text_material = 0x7f060019;

  public static final int abc_btn_colored_text_material = 0x7f06001a;

  public static final int abc_color_highlight_material = 0x7f06001b;

  public static final int abc_decor_view_status_guard = 0x7f06001c;

  public static final int abc_decor_view_status_guard_light = 0x7f06001d;

  public static final int abc_hint_foreground_material_dark = 0x7f06001e;

  public static final int abc_hint_foreground_material_light = 0x7f06001f;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f060020;

  public static final int abc_primary_text_disable_only_material_light = 0x7f060021;

  public static final int abc_primary_text_material_dark = 0x7f060022;

  public static final int abc_primary_text_material_light = 0x7f060023;

  public static final int abc_search_url_text = 0x7f060024;

  public static final int abc_search_url_text_normal = 0x7f060025;

  public static final int abc_search_url_text_pressed = 0x7f060026;

  public static final int abc_search_url_text_selected = 0x7f060027;

  public static final int abc_secondary_text_material_dark = 0x7f060028;

  public static final int abc_secondary_text_material_light = 0x7f060029;

  public static final int abc_tint_btn_checkable = 0x7f06002a;

  public static final int abc_tint_default = 0x7f06002b;

  public static final int abc_tint_edittext = 0x7f06002c;

  public static final int abc_tint_seek_thumb = 0x7f06002d;

  public static final int abc_tint_spinner = 0x7f06002e;

  public static final int abc_tint_switch_track = 0x7f06002f;

  public static final int accent_material_dark = 0x7f060030;

  public static final int accent_material_light = 0x7f060031;

  public static final int androidx_core_ripple_material_light = 0x7f060032;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f060033;

  public static final int app_body_bg = 0x7f060034;

  public static final int app_text_black_new_ui = 0x7f060035;

  public static final int app_text_red = 0x7f060036;

  public static final int app_xlistview_text = 0x7f060037;

  public static final int background_floating_material_dark = 0x7f060038;

  public static final int background_floating_material_light = 0x7f060039;

  public static final int background_material_dark = 0x7f06003a;

  public static final int background_material_light = 0x7f06003b;

  /**
   * The entry index jumps from 0x003b on the field above to 0x003e here. Ids are not dense, so
   * code must refer to each one by name rather than by offset from a neighbour.
   */
  public static final int big_circle_color = 0x7f06003e;

  public static final int biometric_error_color = 0x7f06003f;

  /**
   * Read directly as an ARGB int, 0x7f060040 has alpha 0x7f (127 of 255), so it would draw about
   * half transparent no matter what the resource defines. Resolve it through Resources first.
   */
  public static final int black = 0x7f060040;

  public static final int black_text = 0x7f060041;

  public static final int brand_select_color = 0x7f060042;

  public static final int bright_foreground_disabled_material_dark = 0x7f060043;

  public static final int bright_foreground_disabled_material_light = 0x7f060044;

  public static final int bright_foreground_inverse_material_dark = 0x7f060045;

  public static final int bright_foreground_inverse_material_light = 0x7f060046;

  public static final int bright_foreground_material_dark = 0x7f060047;

  public static final int bright_foreground_material_light = 0x7f060048;

  /**
   * Another break in numbering: the field above ends at entry 0x0048 and this one starts at
   * 0x004d.
   */
  public static final int btn_press = 0x7f06004d;

  public static final int btn_vertical_line = 0x7f06004e;

  public static final int button_material_dark = 0x7f06004f;

  public static final int button_material_light = 0x7f060050;

  public static final int c_5F5F5F = 0x7f060051;

  public static final int c_6CCD58 = 0x7f060052;

  public static final int c_A8ABFF = 0x7f060053;

  public static final int c_EDEDED = 0x7f060054;

  public static final int c_EDEEFF = 0x7f060055;

  public static final int c_F6F6FF = 0x7f060056;

  /**
   * c_F7F8F9 at 0x7f060057 and _F7F8F9 at 0x7f060010 carry the same hex text yet are distinct
   * entries, so editing one resource never changes the other.
   */
  public static final int c_F7F8F9 = 0x7f060057;

  public static final int c_ff4776 = 0x7f060058;

  public static final int call_notification_answer_color = 0x7f060059;

  public static final int call_notification_decline_color = 0x7f06005a;

  public static final int cardview_dark_background = 0x7f06005b;

  public static final int cardview_light_background = 0x7f06005c;

  public static final int cardview_shadow_end_color = 0x7f06005d;

  public static final int cardview_shadow_start_color = 0x7f06005e;

  public static final int checkbox_themeable_attribute_color = 0x7f060060;

  /**
   * colorAccent, colorPrimary and colorPrimaryDark are ordinary color ids with type byte 0x06 like
   * the rest. Nothing in this class ties them to any theme attribute of a similar name.
   */
  public static final int colorAccent = 0x7f060061;

  public static final int colorPrimary = 0x7f060062;

  public static final int colorPrimaryDark = 0x7f060063;

  /**
   * In this listing, ids rise as names rise in ASCII order: uppercase, then underscore, then
   * lowercase. That is why colorPrimaryDark at 0x7f060063 comes before color_1890ff at 0x7f060064,
   * and _FF7D4A before _e1e1e1.
   */
  public static final int color_1890ff = 0x7f060064;

  /**
   * color_585C64 at 0x7f060065 and _585C64 at 0x7f060005 share their hex text but are separate
   * entries. _585464 at 0x7f060004 differs from _585C64 by one character and is a third id.
   */
  public static final int color_585C64 = 0x7f060065;

  public static final int color_ec4280 = 0x7f060066;

  public static final int commons_ui_blue_disable = 0x7f06007e;

  public static final int commons_ui_btn_border = 0x7f06007f;

  public static final int commons_ui_btn_border_pressed = 0x7f060080;

  public static final int commons_ui_btn_disable = 0x7f060081;

  public static final int commons_ui_btn_vip_red_btn_color = 0x7f060082;

  public static final int commons_ui_btn_vip_red_color = 0x7f060083;

  public static final int commons_ui_btn_vip_red_pressed = 0x7f060084;

  public static final int commons_ui_red_btn_disable_text = 0x7f060085;

  public static final int commons_ui_red_btn_text = 0x7f060086;

  public static final int commons_ui_red_point = 0x7f060087;

  public static final int commons_ui_vip_red = 0x7f060088;

  /**
   * Every field is a constant variable, so these ids can serve as case labels in a switch over a
   * resource id, in this class's package or any class that imports it.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f060089;

  public static final int design_box_stroke_color = 0x7f06008a;

  public static final int design_dark_default_color_background = 0x7f06008b;

  public static final int design_dark_default_color_error = 0x7f06008c;

  public static final int design_dark_default_color_on_background = 0x7f06008d;

  public static final int design_dark_default_color_on_error = 0x7f06008e;

  public static final int design_dark_default_color_on_primary = 0x7f06008f;

  public static final int design_dark_default_color_on_secondary = 0x7f060090;

  public static final int design_dark_default_color_on_surface = 0x7f060091;

  public static final int design_dark_default_color_primary = 0x7f060092;

  public static final int design_dark_default_color_primary_dark = 0x7f060093;

  public static final int design_dark_default_color_primary_variant = 0x7f060094;

  public static final int design_dark_default_color_secondary = 0x7f060095;

  public static final int design_dark_default_color_secondary_variant = 0x7f060096;

  public static final int design_dark_default_color_surface = 0x7f060097;

  public static final int design_default_color_background = 0x7f060098;

  public static final int design_default_color_error = 0x7f060099;

  public static final int design_default_color_on_background = 0x7f06009a;

  public static final int design_default_color_on_error = 0x7f06009b;

  public static final int design_default_color_on_primary = 0x7f06009c;

  public static final int design_default_color_on_secondary = 0x7f06009d;

  public static final int design_default_color_on_surface = 0x7f06009e;

  public static final int design_default_color_primary = 0x7f06009f;

  public static final int design_default_color_primary_dark = 0x7f0600a0;

  public static final int design_default_color_primary_variant = 0x7f0600a1;

  public static final int design_default_color_secondary = 0x7f0600a2;

  public static final int design_default_color_secondary_variant = 0x7f0600a3;

  public static final int design_default_color_surface = 0x7f0600a4;

  public static final int design_error = 0x7f0600a5;

  public static final int design_fab_shadow_end_color = 0x7f0600a6;

  public static final int design_fab_shadow_mid_color = 0x7f0600a7;

  public static final int design_fab_shadow_start_color = 0x7f0600a8;

  public static final int design_fab_stroke_end_inner_color = 0x7f0600a9;

  public static final int design_fab_stroke_end_outer_color = 0x7f0600aa;

  public static final int design_fab_stroke_top_inner_color = 0x7f0600ab;

  public static final int design_fab_stroke_top_outer_color = 0x7f0600ac;

  public static final int design_icon_tint = 0x7f0600ad;

  public static final int design_snackbar_background_color = 0x7f0600ae;

  public static final int dim_foreground_disabled_material_dark = 0x7f0600af;

  public static final int dim_foreground_disabled_material_light = 0x7f0600b0;

  public static final int dim_foreground_material_dark = 0x7f0600b1;

  public static final int dim_foreground_material_light = 0x7f0600b2;

  public static final int divider = 0x7f0600b3;

  /**
   * The index skips from 0x00b3 on divider to 0x00b5 here.
   */
  public static final int emoji_tab_indicator = 0x7f0600b5;

  public static final int emoji_tab_underline = 0x7f0600b6;

  public static final int emui_color_gray_1 = 0x7f0600b7;

  public static final int emui_color_gray_10 = 0x7f0600b8;

  public static final int emui_color_gray_7 = 0x7f0600b9;

  public static final int error_color_material_dark = 0x7f0600ba;

  public static final int error_color_material_light = 0x7f0600bb;

  public static final int foreground_material_dark = 0x7f0600bc;

  public static final int foreground_material_light = 0x7f0600bd;

  public static final int green_color = 0x7f0600be;

  public static final int grey_text = 0x7f0600bf;

  public static final int highlighted_text_material_dark = 0x7f0600c1;

  public static final int highlighted_text_material_light = 0x7f0600c2;

  /**
   * The seven hwid_auth_button_color entries run from 0x7f0600c3 to 0x7f0600c9 with no break, but
   * each must still be referenced by its own name.
   */
  public static final int hwid_auth_button_color_black = 0x7f0600c3;

  public static final int hwid_auth_button_color_border = 0x7f0600c4;

  public static final int hwid_auth_button_color_gray = 0x7f0600c5;

  public static final int hwid_auth_button_color_red = 0x7f0600c6;

  public static final int hwid_auth_button_color_text_black = 0x7f0600c7;

  public static final int hwid_auth_button_color_text_white = 0x7f0600c8;

  public static final int hwid_auth_button_color_white = 0x7f0600c9;

  /**
   * The ten image_color entries occupy 0x7f0600ca through 0x7f0600d3 in name order. Each is
   * resolved separately; there is no array or lookup over the group.
   */
  public static final int image_color_accent = 0x7f0600ca;

  public static final int image_color_black = 0x7f0600cb;

  public static final int image_color_blue = 0x7f0600cc;

  public static final int image_color_cyan = 0x7f0600cd;

  public static final int image_color_primary = 0x7f0600ce;

  public static final int image_color_purple = 0x7f0600cf;

  public static final int image_color_red = 0x7f0600d0;

  public static final int image_color_text = 0x7f0600d1;

  public static final int image_color_white = 0x7f0600d2;

  public static final int image_color_yellow = 0x7f0600d3;

  /**
   * The index skips from 0x00d3 on image_color_yellow to 0x00d7 here.
   */
  public static final int main_background = 0x7f0600d7;

  public static final int main_center_tab_text_color = 0x7f0600d8;

  /**
   * The index skips from 0x00d8 on the field above to 0x00da here.
   */
  public static final int main_top_tab_text_color = 0x7f0600da;

  public static final int material_blue_grey_800 = 0x7f0600db;

  public static final int material_blue_grey_900 = 0x7f0600dc;

  public static final int material_blue_grey_950 = 0x7f0600dd;

  public static final int material_cursor_color = 0x7f0600de;

  public static final int material_deep_teal_200 = 0x7f0600df;

  public static final int material_deep_teal_500 = 0x7f0600e0;

  public static final int material_grey_100 = 0x7f0600e1;

  public static final int material_grey_300 = 0x7f0600e2;

  public static final int material_grey_50 = 0x7f0600e3;

  public static final int material_grey_600 = 0x7f0600e4;

  public static final int material_grey_800 = 0x7f0600e5;

  public static final int material_grey_850 = 0x7f0600e6;

  public static final int material_grey_900 = 0x7f0600e7;

  public static final int material_on_background_disabled = 0x7f0600e8;

  public static final int material_on_background_emphasis_high_type = 0x7f0600e9;

  public static final int material_on_background_emphasis_medium = 0x7f0600ea;

  public static final int material_on_primary_disabled = 0x7f0600eb;

  public static final int material_on_primary_emphasis_high_type = 0x7f0600ec;

  public static final int material_on_primary_emphasis_medium = 0x7f0600ed;

  public static final int material_on_surface_disabled = 0x7f0600ee;

  public static final int material_on_surface_emphasis_high_type = 0x7f0600ef;

  public static final int material_on_surface_emphasis_medium = 0x7f0600f0;

  public static final int material_on_surface_stroke = 0x7f0600f1;

  public static final int material_slider_active_tick_marks_color = 0x7f0600f2;

  public static final int material_slider_active_track_color = 0x7f0600f3;

  public static final int material_slider_halo_color = 0x7f0600f4;

  public static final int material_slider_inactive_tick_marks_color = 0x7f0600f5;

  public static final int material_slider_inactive_track_color = 0x7f0600f6;

  public static final int material_slider_thumb_color = 0x7f0600f7;

  public static final int material_timepicker_button_background = 0x7f0600f8;

  public static final int material_timepicker_button_stroke = 0x7f0600f9;

  public static final int material_timepicker_clock_text_color = 0x7f0600fa;

  public static final int material_timepicker_clockface = 0x7f0600fb;

  public static final int material_timepicker_modebutton_tint = 0x7f0600fc;

  /**
   * big_circle_color at 0x7f06003e, this field at 0x7f0600fd, and small_circle_color and
   * small_circle_color_b at 0x7f06017d and 0x7f06017e are related by name only. Name order
   * scatters them across the table.
   */
  public static final int middle_circle_color = 0x7f0600fd;

  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0600ff;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f060100;

  public static final int mtrl_bottom_nav_item_tint = 0x7f060101;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f060102;

  /**
   * The mtrl entries named selector or tint follow the same state-list caution: resolve them with
   * getColorStateList when per-state colours matter.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f060103;

  public static final int mtrl_btn_ripple_color = 0x7f060104;

  public static final int mtrl_btn_stroke_color_selector = 0x7f060105;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060106;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f060107;

  public static final int mtrl_btn_text_color_disabled = 0x7f060108;

  public static final int mtrl_btn_text_color_selector = 0x7f060109;

  public static final int mtrl_btn_transparent_bg_color = 0x7f06010a;

  public static final int mtrl_calendar_item_stroke_color = 0x7f06010b;

  public static final int mtrl_calendar_selected_range = 0x7f06010c;

  public static final int mtrl_card_view_foreground = 0x7f06010d;

  public static final int mtrl_card_view_ripple = 0x7f06010e;

  public static final int mtrl_chip_background_color = 0x7f06010f;

  public static final int mtrl_chip_close_icon_tint = 0x7f060110;

  public static final int mtrl_chip_surface_color = 0x7f060111;

  public static final int mtrl_chip_text_color = 0x7f060112;

  public static final int mtrl_choice_chip_background_color = 0x7f060113;

  public static final int mtrl_choice_chip_ripple_color = 0x7f060114;

  public static final int mtrl_choice_chip_text_color = 0x7f060115;

  public static final int mtrl_error = 0x7f060116;

  public static final int mtrl_fab_bg_color_selector = 0x7f060117;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f060118;

  public static final int mtrl_fab_ripple_color = 0x7f060119;

  public static final int mtrl_filled_background_color = 0x7f06011a;

  public static final int mtrl_filled_icon_tint = 0x7f06011b;

  public static final int mtrl_filled_stroke_color = 0x7f06011c;

  public static final int mtrl_indicator_text_color = 0x7f06011d;

  public static final int mtrl_navigation_item_background_color = 0x7f06011e;

  public static final int mtrl_navigation_item_icon_tint = 0x7f06011f;

  public static final int mtrl_navigation_item_text_color = 0x7f060120;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060121;

  public static final int mtrl_on_surface_ripple_color = 0x7f060122;

  public static final int mtrl_outlined_icon_tint = 0x7f060123;

  public static final int mtrl_outlined_stroke_color = 0x7f060124;

  public static final int mtrl_popupmenu_overlay_color = 0x7f060125;

  public static final int mtrl_scrim_color = 0x7f060126;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f060127;

  public static final int mtrl_tabs_icon_color_selector = 0x7f060128;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060129;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06012a;

  public static final int mtrl_tabs_ripple_color = 0x7f06012b;

  public static final int mtrl_text_btn_text_color_selector = 0x7f06012c;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f06012d;

  public static final int mtrl_textinput_disabled_color = 0x7f06012e;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06012f;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f060130;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060131;

  public static final int notification_action_color_filter = 0x7f060132;

  public static final int notification_icon_bg_color = 0x7f060133;

  public static final int order_gray_text = 0x7f060135;

  public static final int orenge_color = 0x7f060136;

  /**
   * orenge_color sits at 0x7f060136 and this field at 0x7f06015f. The entry index rises by 0x29,
   * which is 41, though the two names are adjacent in this list.
   */
  public static final int primary_dark_material_dark = 0x7f06015f;

  public static final int primary_dark_material_light = 0x7f060160;

  public static final int primary_material_dark = 0x7f060161;

  public static final int primary_material_light = 0x7f060162;

  public static final int primary_text_default_material_dark = 0x7f060163;

  public static final int primary_text_default_material_light = 0x7f060164;

  public static final int primary_text_disabled_material_dark = 0x7f060165;

  public static final int primary_text_disabled_material_light = 0x7f060166;

  public static final int pull_refresh_listview_text_color = 0x7f060167;

  public static final int purple_200 = 0x7f060168;

  public static final int purple_500 = 0x7f060169;

  public static final int purple_700 = 0x7f06016a;

  public static final int radiobutton_themeable_attribute_color = 0x7f06016b;

  public static final int red = 0x7f06016c;

  public static final int ripple_material_dark = 0x7f06016d;

  public static final int ripple_material_light = 0x7f06016e;

  /**
   * Entry 0x016e on the field above is followed by 0x0177 here, a step of 9.
   */
  public static final int scrollbar_color = 0x7f060177;

  public static final int secondary_text_default_material_dark = 0x7f060178;

  public static final int secondary_text_default_material_light = 0x7f060179;

  public static final int secondary_text_disabled_material_dark = 0x7f06017a;

  public static final int secondary_text_disabled_material_light = 0x7f06017b;

  public static final int set_line = 0x7f06017c;

  public static final int small_circle_color = 0x7f06017d;

  public static final int small_circle_color_b = 0x7f06017e;

  public static final int switch_thumb_disabled_material_dark = 0x7f06017f;

  public static final int switch_thumb_disabled_material_light = 0x7f060180;

  public static final int switch_thumb_material_dark = 0x7f060181;

  public static final int switch_thumb_material_light = 0x7f060182;

  public static final int switch_thumb_normal_material_dark = 0x7f060183;

  public static final int switch_thumb_normal_material_light = 0x7f060184;

  public static final int table_view_default_selected_background_color = 0x7f060185;

  public static final int table_view_default_separator_color = 0x7f060186;

  public static final int table_view_default_shadow_background_color = 0x7f060187;

  /**
   * The run of table_view ids goes 0x0185, 0x0186 and 0x0187, then 0x0189 here, so even names
   * sharing a prefix are not guaranteed consecutive ids.
   */
  public static final int table_view_default_unselected_background_color = 0x7f060189;

  public static final int teal_200 = 0x7f06018a;

  public static final int teal_700 = 0x7f06018b;

  /**
   * These test_ entries are declared exactly like the others; nothing in this class limits their
   * use to any kind of build.
   */
  public static final int test_mtrl_calendar_day = 0x7f06018c;

  public static final int test_mtrl_calendar_day_selected = 0x7f06018d;

  public static final int text_color_normal = 0x7f06018e;

  public static final int text_gray = 0x7f06018f;

  public static final int text_normal = 0x7f060190;

  public static final int tooltip_background_dark = 0x7f060191;

  public static final int tooltip_background_light = 0x7f060192;

  /**
   * As an ARGB int, 0 is fully transparent, but 0 is never a valid resource id, and 0x7f060193
   * used directly as a colour would draw a visible tint. The id must be resolved to get the
   * defined colour.
   */
  public static final int transparent = 0x7f060193;

  /**
   * The index jumps from 0x0193 on transparent to 0x01c9 here, a step of 54.
   */
  public static final int vip_red = 0x7f0601c9;

  public static final int vos_blue = 0x7f0601ca;

  /**
   * This is the highest id in the class, 0x7f0601cb, entry 459. Because of the breaks in
   * numbering, that index is not a count of fields.
   */
  public static final int white = 0x7f0601cb;

  /**
   * Private and empty, so the class cannot be instantiated from outside.
   */
  private R$color() {}
}
