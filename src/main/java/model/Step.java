/*
 * Defines ordered steps, each an index plus a linked flag: the odd indices and STEP_10_ALT are
 * linked, and the even indices are not. next and previous walk through VALUES by index, and
 * precedes orders two steps.
 */
package model;

/**
 * Status steps.<br>
 * 状态步骤
 */
public class Step {

    public static final Step STEP_0 = new Step(0, false);
    public static final Step STEP_1 = new Step(1, true);
    public static final Step STEP_2 = new Step(2, false);
    public static final Step STEP_3 = new Step(3, true);
    public static final Step STEP_4 = new Step(4, false);
    public static final Step STEP_5 = new Step(5, true);
    public static final Step STEP_6 = new Step(6, false);
    public static final Step STEP_7 = new Step(7, true);
    public static final Step STEP_8 = new Step(8, false);
    public static final Step STEP_9 = new Step(9, true);
    public static final Step STEP_10 = new Step(10, false);
    public static final Step STEP_10_ALT = new Step(10, true);

    /**
     * VALUES[i].index equals i for positions 0 to 10, and STEP_10_ALT sits at position 11 with
     * index 10, so next() from STEP_10 returns it.
     */
    public static final Step[] VALUES = {
        STEP_0,
        STEP_1,
        STEP_2,
        STEP_3,
        STEP_4,
        STEP_5,
        STEP_6,
        STEP_7,
        STEP_8,
        STEP_9,
        STEP_10,
        STEP_10_ALT
    };

    public final int index;

    public final boolean linked;

    private Step(final int index, final boolean linked) {
        this.index = index;
        this.linked = linked;
    }

    public boolean precedes(final Step step) {
        final int index = this.index;
        final int stepIndex = step.index;
        // && binds tighter than ||, so the result is true when this index is smaller, or when the
        // indices are equal and this step is unlinked or is STEP_9. For example,
        // STEP_2.precedes(STEP_2) is true, STEP_3.precedes(STEP_3) is false, and
        // STEP_10.precedes(STEP_10_ALT) is true.
        return (index < stepIndex) || (!this.linked || (STEP_9 == this)) && (index == stepIndex);
    }

    public Step next() {
        // An unlinked step moves to the next position, while a linked one stays put; for example,
        // STEP_2 gives STEP_3, STEP_3 gives STEP_3, and STEP_10 gives STEP_10_ALT.
        return !linked ? VALUES[index + 1] : this;
    }

    public Step previous() {
        if (linked) {
            final Step previous = VALUES[index - 1];
            // A linked step falls back to the entry one index lower if that entry is unlinked,
            // otherwise to STEP_0. For example, STEP_5 gives STEP_4, while STEP_10_ALT reads
            // VALUES[9], which is the linked STEP_9, and so returns STEP_0.
            return !previous.linked ? previous : STEP_0;
        }
        return this;
    }

}
