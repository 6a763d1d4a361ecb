/*
 * Gathers integer identifiers for array resources into one uninstantiable class of static
 * constants, listed by name with values that mostly rise by one. Each constant is inlined into the
 * code that reads it at compile time, so renumbering here takes effect only after every user is
 * recompiled.
 */
package com.synerel.vosapp.supplychain;

public final class R$array {
	/**
	 * Values are unique and ascending but not contiguous: 2130903050 is skipped before
	 * google_colors, 2130903054 before lunar_first_of_month and 2130903058 before pdf, so no index
	 * arithmetic across these fields holds.
	 */
	public static final int assume_strong_biometrics_models = 2130903040;
	public static final int audio                           = 2130903041;
	public static final int branch_integer_array            = 2130903042;
	public static final int branch_string_array             = 2130903043;
	public static final int compressedFile                  = 2130903044;
	public static final int crypto_fingerprint_fallback_prefixes = 2130903045;
	public static final int crypto_fingerprint_fallback_vendors = 2130903046;
	public static final int csv                             = 2130903047;
	public static final int delay_showing_prompt_models     = 2130903048;
	public static final int excel                           = 2130903049;
	public static final int google_colors                   = 2130903051;
	public static final int hide_fingerprint_instantly_prefixes = 2130903052;
	public static final int image                           = 2130903053;
	public static final int lunar_first_of_month            = 2130903055;
	public static final int lunar_str                       = 2130903056;
	public static final int month_string_array              = 2130903057;
	public static final int pdf                             = 2130903059;
	public static final int ppt                             = 2130903060;
	public static final int solar_festival                  = 2130903061;
	public static final int solar_term                      = 2130903062;
	public static final int special_festivals               = 2130903063;
	public static final int text                            = 2130903064;
	public static final int tradition_festival              = 2130903065;
	public static final int trunk_integer_array             = 2130903066;
	public static final int trunk_string_array              = 2130903067;
	public static final int video                           = 2130903068;
	public static final int webText                         = 2130903069;
	public static final int week_string_array               = 2130903070;
	public static final int word                            = 2130903071;
	public static final int year_view_week_string_array     = 2130903072;

	/**
	 * Blocks instantiation, leaving the class usable only through its static fields.
	 */
	private R$array() {
	}
}
