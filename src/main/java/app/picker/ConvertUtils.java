/*
 * Converts arbitrary objects to int, long and String leniently, returning a fallback value instead
 * of throwing.
 */
package app.picker;

public abstract class ConvertUtils {
    public static int toInt(Object o) {
        return toIntOrDefault(o, 0);
    }

    public static int toIntOrDefault(Object o, int defaultValue) {
        int result;
        try {
            if (o == null) return defaultValue;
            String content = o.toString().trim();
            // Anything after the last dot is dropped, so "12.7" gives 12 and "-3.9" gives -3.
            // "1.2.3" leaves "1.2", which fails to parse and yields the default, as do non-numeric
            // text and values outside the int range.
            if (content.contains(".")) {
                result = Integer.parseInt(content.substring(0, content.lastIndexOf(".")));
            } else {
                result = Integer.parseInt(content);
            }

        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    public static long toLong(Object o) {
        return toLongOrDefault(o, 0);
    }

    public static long toLongOrDefault(Object o, long defaultValue) {
        long result;
        try {
            if (o == null) return defaultValue;
            String content = o.toString().trim();
            // Same truncation at the last dot as toIntOrDefault, checked against the long range.
            if (content.contains(".")) {
                result = Long.parseLong(content.substring(0, content
                        .lastIndexOf(".")));
            } else {
                result = Long.parseLong(content);
            }

        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    public static String toStr(Object o) {
        // A null argument throws inside the try, so the empty string is returned.
        String result = "";
        try {
            result = o.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
