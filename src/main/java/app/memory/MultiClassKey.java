package app.memory;

import com.bumptech.glide.util.Util;

/**
 * A key made of up to three classes; the third one may be null.
 */
public class MultiClassKey {

    /**
     * Mutable through set so one instance can be reused for lookups; a key must not be changed
     * while it is stored in a map.
     */
    private Class firstClass;
    private Class secondClass;
    private Class thirdClass;

    /**
     * Leaves every class null, so equals and hashCode throw until set supplies non-null first and
     * second classes.
     */
    public MultiClassKey() {
    }

    /**
     * A key constructor that contains three objects of a given class.
     *
     * @param first  A class of the first key.
     * @param second A class of the second key.
     * @param third  A class of the third key.
     */
    public MultiClassKey(Class first, Class second, Class third) {
        set(first, second, third);
    }

    /**
     * A method that sets a key value containing three key objects.
     *
     * @param first  A class of the first key.
     * @param second A class of the second key.
     * @param third  A class of the third key.
     */
    public void set(Class first, Class second, Class third) {
        this.firstClass = first;
        this.secondClass = second;
        this.thirdClass = third;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MultiClassKey that = (MultiClassKey) o;
        // First and second must be non-null; only the third is compared null-safely.
        if (!firstClass.equals(that.firstClass)) return false;
        if (!secondClass.equals(that.secondClass)) return false;
        return Util.bothNullOrEqual(thirdClass, that.thirdClass);
    }

    @Override public int hashCode() {
        int result = firstClass.hashCode();
        result = 31 * result + secondClass.hashCode();
        // A null third class contributes 0 to the hash.
        result = 31 * result + (thirdClass != null ? thirdClass.hashCode() : 0);
        return result;
    }

    /**
     * Returns a description containing the first and second classes.
     */
    @Override public String toString() {
        // The third class is left out, so keys that differ only in it print the same.
        return "MultiClassKey{"
            + "first=" + firstClass
            + ", second=" + secondClass
            + '}';
    }
}
