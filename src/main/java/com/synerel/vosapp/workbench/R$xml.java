/*
 * Names each XML resource of the app as a static final int ID, in the same packed form and name
 * order as R$string.
 */
package com.synerel.vosapp.workbench;

public final class R$xml {
    /**
     * 2132017155 is 0x7F140003: type byte 0x14, entry 3.
     */
    public static final int filepaths = 2132017155;
    public static final int flutter_image_picker_file_paths = 2132017156;
    public static final int provider_paths = 2132017159;
    public static final int standalone_badge = 2132017160;
    public static final int standalone_badge_gravity_bottom_end = 2132017161;
    public static final int standalone_badge_gravity_bottom_start = 2132017162;
    public static final int standalone_badge_gravity_top_start = 2132017163;
    public static final int standalone_badge_offset = 2132017164;

    private R$xml() {
    }
}
