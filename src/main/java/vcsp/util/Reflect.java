/*
 * Calls static methods and loads classes through reflection, turning checked reflection failures
 * into unchecked exceptions. TypedArg pairs each argument with its declared parameter type.
 * invokeStatic splits an argument list into parallel type and value arrays to find and call the
 * exact method. A read-only table maps primitive type names to their zero values.
 */
package vcsp.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射相关
 */
public class Reflect {
    /**
     * Keys are primitive type names such as "int". Values are boxed zeros of the matching wrapper
     * type.
     */
    private static final Map<String, Object> primitiveDefaults;

    static {
        Map<String, Object> map = new HashMap<>();
        map.put("boolean", false);
        map.put("int", 0);
        map.put("long", 0L);
        map.put("float", 0F);
        map.put("double", 0D);
        map.put("short", (short) 0);
        map.put("byte", (byte) 0);
        primitiveDefaults = Collections.unmodifiableMap(map);
    }

    /**
     * 静态方法反射调用
     *
     * @param clz    class类型
     * @param method 方法名
     * @return 返回类型
     */
    public static <R> R invokeStatic(Class<?> clz, String method, TypedArg<?>... args) {
        try {
            // Types come from the TypedArg entries, not from the values, so a null value or a
            // primitive parameter such as int.class still matches. getDeclaredMethod finds only
            // methods declared on clz itself, not inherited ones.
            Class[] types = TypedArg.types(args);
            Object[] values = TypedArg.values(args);
            Method m = clz.getDeclaredMethod(method, types);
            // Lets private and package-private methods be called.
            m.setAccessible(true);
            if (Modifier.isStatic(m.getModifiers())) {
                @SuppressWarnings("unchecked") R ret = (R) m.invoke(null, values);
                return ret;
            } else {
                // This exception is caught by the generic handler below and rethrown wrapped in a
                // RuntimeException.
                throw new IllegalArgumentException(m + " is not static");
            }
        } catch (InvocationTargetException e) {
            // Unwraps the invoked method's own exception. Unchecked exceptions and Errors are
            // rethrown unchanged, and checked ones are wrapped.
            if (e.getTargetException() instanceof RuntimeException) {
                throw (RuntimeException) e.getTargetException();
            } else if (e.getTargetException() instanceof Error) {
                throw (Error) e.getTargetException();
            } else {
                throw new RuntimeException(e.getTargetException());
            }
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("no such method " + clz + "." + method, e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * class加载
     *
     * @param classLoader ClassLoader
     * @param name        类的全路径名
     * @return Class类型
     */
    public static Class<?> loadClass(ClassLoader classLoader, String name) {
        try {
            return classLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked exception carrying the original
            // ClassNotFoundException as its cause.
            throw new RuntimeException(e);
        }
    }


    /**
     * Holds an argument value together with the parameter type it must match. The types and values
     * arrays keep the argument order, so index i in one pairs with index i in the other.
     */
    public static class TypedArg<V> {
        public final Class<? extends V> type;
        public final V value;

        public TypedArg(Class<? extends V> type, V value) {
            this.type = type;
            this.value = value;
        }

        public static <V> TypedArg<V> of(Class<? extends V> type, V value) {
            return new TypedArg<>(type, value);
        }

        public static Class<?>[] types(TypedArg<?>... args) {
            Class[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i += 1) {
                types[i] = args[i].type;
            }
            return types;
        }

        public static Object[] values(TypedArg<?>... args) {
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i += 1) {
                values[i] = args[i].value;
            }
            return values;
        }
    }

}
