/*
 * Defines a fixed set of option constants, each pairing an index with active and locked flags;
 * VALUES lists them so that VALUES[i].index equals i for every entry.
 */
package model;

/**
 * Option item.<br>
 * 选项项目
 */
public class Option {

    public static final Option DEFAULT = new Option(0, true, false);
    @Deprecated
    public static final Option LEGACY = new Option(1, true, true);
    public static final Option DISABLED = new Option(2, false, false);
    public static final Option ENABLED = new Option(3, true, false);
    public static final Option PREMIUM = new Option(4, true, false);

    public static final Option[] VALUES = {
        DEFAULT,
        LEGACY,
        DISABLED,
        ENABLED,
        PREMIUM
    };

    public final int index;

    public final boolean active;

    public final boolean locked;

    /**
     * The constructor is protected, so subclasses may create further instances; among the
     * constants, only LEGACY is both active and locked.
     */
    protected Option(final int index, final boolean active, final boolean locked) {
        this.index = index;
        this.active = active;
        this.locked = locked;
    }

}
