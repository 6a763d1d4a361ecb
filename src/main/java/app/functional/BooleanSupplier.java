/*
 * Supplies a primitive boolean result from no arguments, avoiding boxing.
 */
package app.functional;

public interface BooleanSupplier {
    public boolean getAsBoolean();
}
