/*
 * Holds named int constants for XML resources; the class has no state or behavior beyond these
 * static fields.
 */
package com.synerel.vosapp.supplychain;

public final class R$xml {
    /**
     * Each field is a static final int set from a literal, so Java copies its value into reading
     * code at compile time.
     */
    public static final int download_files_public = 2132017153;
    public static final int filepaths = 2132017155;
    public static final int flutter_image_picker_file_paths = 2132017156;
    public static final int provider_paths = 2132017159;
    public static final int standalone_badge = 2132017160;
    public static final int standalone_badge_gravity_bottom_end = 2132017161;
    public static final int standalone_badge_gravity_bottom_start = 2132017162;
    public static final int standalone_badge_gravity_top_start = 2132017163;
    public static final int standalone_badge_offset = 2132017164;

    /**
     * Private and empty, so no code outside this class can create an instance.
     */
    private R$xml() {
    }
}
