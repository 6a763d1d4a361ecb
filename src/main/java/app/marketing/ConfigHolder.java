/*
 * Lazily created process-wide holder for one mutable string value.
 */
package app.marketing;

public class ConfigHolder {
    private volatile static ConfigHolder INSTANCE;

    public static ConfigHolder getInstance() {
        // Double-checked locking on the volatile INSTANCE creates only one holder. Reading the
        // field once into a local avoids a second volatile read on the fast path.
        ConfigHolder configHolder = INSTANCE;
        if (configHolder == null) {
            synchronized (ConfigHolder.class) {
                configHolder = INSTANCE;
                if (configHolder == null) {
                    configHolder = new ConfigHolder();
                    INSTANCE = configHolder;
                }
            }
        }
        return configHolder;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
