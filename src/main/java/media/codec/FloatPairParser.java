/*
 * Pulls two explicitly signed decimal numbers out of a string and returns them as a float pair, or
 * null when they are absent or unparsable.
 */
package media.codec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 特殊字符串解析器
 */
public class FloatPairParser {

    /**
     * Each number must start with + or -, and [0-9.]+ is greedy, so "+1.5-2" splits into "+1.5"
     * and "-2".
     */
    private final Pattern pattern = Pattern.compile("([+\\-][0-9.]+)([+\\-][0-9.]+)");

    /**
     * @param pairStr +f1+f2 或 -f1-f2  -- 如 -0.012-0.034 (预期解析为 float 值对)
     */
    public float[] parseFloatPair(String pairStr) {
        if (pairStr == null) return null;

        Matcher matcher = pattern.matcher(pairStr);
        // find takes the first match anywhere, so "x+1+2+3" yields {1, 2}; "+1..2+3" matches but
        // fails parsing and returns null.
        if (matcher.find() && matcher.groupCount() == 2) {
            String str1 = matcher.group(1);
            String str2 = matcher.group(2);
            try {
                float f1 = Float.parseFloat(str1);
                float f2 = Float.parseFloat(str2);
                return new float[]{f1, f2};
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
