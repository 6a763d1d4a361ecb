/*
 * Holds int ID constants for animation entries, one public static final field per name, in a final
 * class that cannot be instantiated, so it is only used through static access such as
 * R$anim.abc_fade_in. Each field is a compile-time constant, so javac copies its value into every
 * class that reads it. A changed value therefore reaches those callers only after they are
 * recompiled as well. Values start at 2130771968 and rise in the same order as the names listed.
 */
package com.synerel.vosapp.commons.logic;

public final class R$anim {
    /**
     * From here to pic_fade_in the values go up by exactly one per line, from 2130771968 to
     * 2130772012. That run does not continue further down the list, so callers should refer to
     * each constant by its name and not by its position.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * The anim_ and dialog_ names below are separate constants from the abc_, design_ and mtrl_
     * names with similar wording. For example, anim_fade_in is 2130771982, while abc_fade_in is
     * 2130771968.
     */
    public static final int anim_dialog_enter = 2130771980;
    public static final int anim_dialog_exit = 2130771981;
    public static final int anim_fade_in = 2130771982;
    public static final int anim_fade_out = 2130771983;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
    public static final int c_default = 2130771996;
    public static final int c_slide_out_right = 2130771997;
    public static final int design_bottom_sheet_slide_in = 2130771998;
    public static final int design_bottom_sheet_slide_out = 2130771999;
    public static final int design_snackbar_in = 2130772000;
    public static final int design_snackbar_out = 2130772001;
    public static final int dialog_bottom_enter = 2130772002;
    public static final int dialog_bottom_out = 2130772003;
    public static final int dialog_top_enter = 2130772004;
    public static final int dialog_top_exit = 2130772005;
    /**
     * dialog_top_in (2130772006) and dialog_top_enter (2130772004) are distinct constants with
     * distinct values, and so are dialog_top_out and dialog_top_exit. Swapping one name for the
     * other changes which ID is passed on.
     */
    public static final int dialog_top_in = 2130772006;
    public static final int dialog_top_out = 2130772007;
    public static final int fragment_fast_out_extra_slow_in = 2130772008;
    public static final int mtrl_bottom_sheet_slide_in = 2130772009;
    public static final int mtrl_bottom_sheet_slide_out = 2130772010;
    public static final int mtrl_card_lowers_interpolator = 2130772011;
    public static final int pic_fade_in = 2130772012;
    /**
     * The values jump here from 2130772012 to 2130772025, and later from 2130772027 to 2130772030.
     * Because of these jumps, no ID can be found by adding an offset to another constant.
     */
    public static final int rotateloading = 2130772025;
    public static final int slide_in_down = 2130772026;
    public static final int slide_in_up = 2130772027;
    public static final int slide_out_down = 2130772030;
    public static final int slide_out_up = 2130772031;

    /**
     * The private constructor blocks instantiation and the final modifier blocks subclassing, so
     * the static fields are the class's only use.
     */
    private R$anim() {
    }
}
