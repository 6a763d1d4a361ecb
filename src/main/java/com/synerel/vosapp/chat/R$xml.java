/*
 * Names int identifiers in the form of an Android R inner class, all with the 0x7f14 prefix and
 * listed alphabetically with rising values. 0x7f140005 and 0x7f140006 are skipped before
 * provider_paths.
 */
package com.synerel.vosapp.chat;

public final class R$xml {
    public static final int filepaths = 0x7f140003;
    public static final int flutter_image_picker_file_paths = 0x7f140004;
    public static final int provider_paths = 0x7f140007;
    public static final int standalone_badge = 0x7f140008;
    public static final int standalone_badge_gravity_bottom_end = 0x7f140009;
    public static final int standalone_badge_gravity_bottom_start = 0x7f14000a;
    public static final int standalone_badge_gravity_top_start = 0x7f14000b;
    public static final int standalone_badge_offset = 0x7f14000c;

    private R$xml() {
    }
}
