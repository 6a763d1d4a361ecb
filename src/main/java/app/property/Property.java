package app.property;

/**
 * 属性抽象类
 *
 * @param  <T> 目标对象类型
 * @param  <V> 属性值类型
 */
public abstract class Property <T, V> {
    
    private final Class<V> type;
    private final String name;

    /**
     * 构造函数
     *
     * @param type 属性值类型
     * @param name 属性名
     */
    public Property(Class<V> type, String name) {
        this.name = name;
        this.type = type;
    }

    /**
     * 获取属性名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取属性值
     *
     * @param object 目标对象
     */
    public abstract V get(T object);

    /**
     * 设置属性值 (默认只读，子类应覆盖此方法)
     *
     * @param object 目标对象
     * @param value 新值
     */
    public void set(T object, V value) {
        // Read-only by default: any subclass that does not override set throws here, and the
        // message names the property.
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }
}
