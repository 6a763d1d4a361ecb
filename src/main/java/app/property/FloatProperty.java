/*
 * Specialises Property for Float values: set unboxes its value and forwards it to the primitive
 * setter, so a null value throws NullPointerException.
 */
package app.property;

public abstract class FloatProperty <T> extends Property< T, Float > {
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void set(T object, Float value) {
        setFloatValue(object, value);
    }

    public abstract void setFloatValue(T object, float value);
}
