/*
 * Holds int ID constants for array entries in a final class with a private constructor, so it is
 * used only statically. Each value is a compile-time constant that is copied into the classes that
 * read it. Values start at 2130903040 and rise in name order but skip numbers, for example
 * 2130903040 is followed by 2130903042, so no ID can be derived from its neighbour.
 */
package com.synerel.vosapp.commons.logic;

public final class R$array {
    public static final int assume_strong_biometrics_models = 2130903040;
    public static final int branch_integer_array = 2130903042;
    public static final int branch_string_array = 2130903043;
    public static final int crypto_fingerprint_fallback_prefixes = 2130903045;
    public static final int crypto_fingerprint_fallback_vendors = 2130903046;
    public static final int delay_showing_prompt_models = 2130903048;
    public static final int google_colors = 2130903051;
    public static final int hide_fingerprint_instantly_prefixes = 2130903052;
    public static final int lunar_first_of_month = 2130903055;
    public static final int lunar_str = 2130903056;
    public static final int month_string_array = 2130903057;
    public static final int solar_festival = 2130903061;
    public static final int solar_term = 2130903062;
    public static final int special_festivals = 2130903063;
    public static final int tradition_festival = 2130903065;
    public static final int trunk_integer_array = 2130903066;
    public static final int trunk_string_array = 2130903067;
    public static final int week_string_array = 2130903070;
    public static final int year_view_week_string_array = 2130903072;

    private R$array() {
    }
}
