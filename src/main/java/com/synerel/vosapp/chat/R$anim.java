/*
 * Maps animation resource names to the integer ids that the Android resource system uses to find
 * them at run time. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it. Those classes must be rebuilt along with this one, or they keep the old
 * ids. A caller passes an id to a resource loader such as AnimationUtils.loadAnimation and never
 * uses the number itself as an animation.
 */
package com.synerel.vosapp.chat;

/**
 * Holds only static constants and is never instantiated, so fields are read as R$anim.name.
 */
public final class R$anim {
  /**
   * Ids follow the Android 0xPPTTEEEE layout: here the package byte is 0x7f, the type byte is 0x01
   * and the entry is 0x0000, so the next field has entry 0x0001. Every field in this class shares
   * the 0x7f01 prefix.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  public static final int anim_dialog_enter = 0x7f01000c;

  public static final int anim_dialog_exit = 0x7f01000d;

  public static final int anim_fade_in = 0x7f01000e;

  public static final int anim_fade_out = 0x7f01000f;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;

  public static final int c_default = 0x7f01001c;

  public static final int c_slide_out_right = 0x7f01001d;

  public static final int design_bottom_sheet_slide_in = 0x7f01001e;

  public static final int design_bottom_sheet_slide_out = 0x7f01001f;

  public static final int design_snackbar_in = 0x7f010020;

  public static final int design_snackbar_out = 0x7f010021;

  public static final int dialog_bottom_enter = 0x7f010022;

  public static final int dialog_bottom_out = 0x7f010023;

  public static final int dialog_top_enter = 0x7f010024;

  public static final int dialog_top_exit = 0x7f010025;

  public static final int dialog_top_in = 0x7f010026;

  public static final int dialog_top_out = 0x7f010027;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010028;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f010029;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f01002a;

  public static final int mtrl_card_lowers_interpolator = 0x7f01002b;

  public static final int pic_fade_in = 0x7f01002c;

  /**
   * The entry jumps from 0x002c on the field above to 0x0039 here, so ids are not consecutive and
   * none should be computed by adding an offset to another.
   */
  public static final int rotateloading = 0x7f010039;

  public static final int slide_in_down = 0x7f01003a;

  public static final int slide_in_up = 0x7f01003b;

  public static final int slide_left_in = 0x7f01003c;

  public static final int slide_left_out = 0x7f01003d;

  public static final int slide_out_down = 0x7f01003e;

  public static final int slide_out_up = 0x7f01003f;

  /**
   * Private and empty, so nothing outside this class can create an instance of it.
   */
  private R$anim() {}
}
