/*
 * Lists integer identifiers for array resources, all under the shared upper half 0x7f03, with
 * values rising in the same order as the names. Like the other resource classes here, it holds
 * only compile-time constants and blocks construction.
 */
package com.synerel.vosapp.marketing;

/**
 * {@link R} 资源值大类
 */
public final class R$array {
    public static final int assume_strong_biometrics_models = 0x7f030000;
    /**
     * Ids skip here, from 0x7f030000 to 0x7f030002, and skip again at several later lines, so an
     * id cannot be found by counting fields.
     */
    public static final int branch_integer_array = 0x7f030002;
    public static final int branch_string_array = 0x7f030003;
    public static final int crypto_fingerprint_fallback_prefixes = 0x7f030005;
    public static final int crypto_fingerprint_fallback_vendors = 0x7f030006;
    public static final int delay_showing_prompt_models = 0x7f030008;
    public static final int google_colors = 0x7f03000b;
    public static final int hide_fingerprint_instantly_prefixes = 0x7f03000c;
    public static final int lunar_first_of_month = 0x7f03000f;
    public static final int lunar_str = 0x7f030010;
    public static final int month_string_array = 0x7f030011;
    public static final int solar_festival = 0x7f030015;
    public static final int solar_term = 0x7f030016;
    public static final int special_festivals = 0x7f030017;
    public static final int tradition_festival = 0x7f030019;
    public static final int trunk_integer_array = 0x7f03001a;
    public static final int trunk_string_array = 0x7f03001b;
    public static final int week_string_array = 0x7f03001e;
    public static final int year_view_week_string_array = 0x7f030020;

    /**
     * The sole constructor is private, so the class only serves as a holder for these ids.
     */
    private R$array() {}
}
