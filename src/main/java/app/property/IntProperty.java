/*
 * Specialises Property for Integer values: set unboxes its value and forwards it to the primitive
 * setter, so a null value throws NullPointerException.
 */
package app.property;

public abstract class IntProperty <T> extends Property<T, Integer> {
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        setIntValue(object, value);
    }

    public abstract void setIntValue(T object, int value);
}
