/*
 * Accepts a primitive long and returns nothing, avoiding boxing.
 */
package app.functional;

public interface LongConsumer {
    public void accept(long value);
}
