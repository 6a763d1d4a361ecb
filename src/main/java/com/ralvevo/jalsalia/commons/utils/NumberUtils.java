/*
 * Parses text into numbers, formats numbers for display and does Double arithmetic through
 * BigDecimal. Each parser falls back to a default, 0 in the one-argument forms, when
 * SDKUtils.isNull reports the input empty or parsing throws, and it logs the failure through
 * MyLog. The arithmetic helpers build each BigDecimal from Double.toString, so they combine the
 * short decimal forms the doubles print as and convert the exact result back only once.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * 没有小数保留为整数，有小数保留2位
     */
    public static String doubleTrans(double val) {
        // The remainder by 1.0 is zero only for whole values, which are cast to long to drop the
        // ".0": 3.0 gives "3", while 3.456 goes through df2 and gives "3.46".
        return val % 1.0 == 0.0 ? String.valueOf((long) val) : df2.format(val);
    }

    /**
     * Under 10000 the digits come back unchanged, negatives included; up to 9,999,999 the value is
     * shown in units of 10000 with "万"; anything larger gets the capped text. Example: 12345 gives
     * 1.2345, shown as "1.2万".
     */
    public static String formatNum(long num) {
        try {
            if (num < 10000)
                return "" + num;
            else if (num < 10000000) {
                final DecimalFormat decimalformat = new DecimalFormat("#.0");
                // FLOOR truncates, so 9,999,999 shows as "999.9万" instead of rounding up to
                // "1000.0万".
                decimalformat.setRoundingMode(RoundingMode.FLOOR);
                return decimalformat.format(num / 10000D) + "万";
            } else {
                return "999.9万+";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * At or above minNum, num / minNum is rounded half-up to `number` decimals and printed through
     * Float.toString. With num 15500 and minNum 1000, number 1 gives "15.5" plus numberStr, while
     * number 0 gives "16.0".
     */
    public static String intToStringFormat(int num, int minNum, int number, String numberStr) {
        if (num < minNum) {
            return "" + num;
        }
        return new BigDecimal(num * 1f / minNum).setScale(number, BigDecimal.ROUND_HALF_UP).floatValue() + numberStr;
    }

    /**
     * Shared by the to1Dot, to2Dot and to3Dot methods and by doubleTrans; DecimalFormat rounds
     * HALF_EVEN by default.
     */
    private static DecimalFormat df1 = new DecimalFormat("0.0");//保留1位小数
    private static DecimalFormat df2 = new DecimalFormat("0.00");//保留2位小数
    private static DecimalFormat df3 = new DecimalFormat("0.000");//保留3位小数

    /**
     * stringToDouble turns null, empty or unparsable text into 0, so "abc" also returns true.
     */
    public static boolean isEqualZero(String str) {
        try {
            if (NumberUtils.stringToDouble(str) == 0.0) {
                return true;
            }
        } catch (Exception e) {
            MyLog.error(NumberUtils.class, "isEqualZero error", e);
        }
        return false;
    }

    /**
     * 两个Double数相加
     */
    public static Double add(Double v1, Double v2) {
        // 0.1 + 0.2 gives 0.3 here rather than 0.30000000000000004; a null argument throws
        // NullPointerException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }

    /**
     * 两个Double数相乘
     */
    public static Double multiply(Double v1, Double v2) {
        // 1.1 * 3.0 gives 3.3 here, not 3.3000000000000003.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }

    public static double stringToDouble(String value) {
        return stringToDouble(value, 0);
    }

    /**
     * Unlike stringToDouble, commas are stripped and the text is not trimmed: "1,234.5" gives
     * 1234.5, while " 12" is rejected by BigDecimal and yields 0.
     */
    public static double stringToDoubleBigDecimal(String value) {
        double result = 0;
        try {
            if (!SDKUtils.isNull(value)) {
                value = value.replace(",", "");
                BigDecimal bd = new BigDecimal(value);
                result = bd.doubleValue();
            }

        } catch (Exception e) {
            MyLog.error(NumberUtils.class, "stringToDouble error", e);
        }
        return result;
    }

    /**
     * 返回保留1位小数的格式，例如23.4,69.0
     */
    public static String to1Dot(double paramDouble) {
        // Returns null instead of text when formatting throws.
        try {
            return df1.format(paramDouble);
        } catch (Exception localException) {
            MyLog.error(NumberUtils.class, "Format error", localException);
        }
        return null;
    }

    /**
     * 返回保留两位小数的格式，例如23.45,69.00
     */
    public static String to2Dot(double paramDouble) {
        try {
            return df2.format(paramDouble);
        } catch (Exception localException) {
            MyLog.error(NumberUtils.class, "Format error", localException);
        }
        return null;
    }

    /**
     * 返回保留三位小数的格式，例如23.456,69.000
     */
    public static String to3Dot(double paramDouble) {
        try {
            return df3.format(paramDouble);
        } catch (Exception localException) {
            MyLog.error(NumberUtils.class, "Format error", localException);
        }
        return null;
    }

    /**
     * 两个Double数相减
     */
    public static Double sub(Double v1, Double v2) {
        // 0.3 - 0.1 gives 0.2 here, not 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 三个Double数相减
     */
    public static Double sub(Double v1, Double v2, Double v3) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        BigDecimal b3 = new BigDecimal(v3.toString());
        return b1.subtract(b2).subtract(b3).doubleValue();
    }

    public static float stringToFloat(String value) {
        return stringToFloat(value, 0);
    }

    public static int stringToInteger(String value) {
        return stringToInteger(value, 0);
    }

    /**
     * 将string转成long
     */
    public static long stringToLong(String value) {
        // Trimming accepts " 42 ", but fractional text such as "12.5" or a value beyond the long
        // range makes parseLong throw, and 0 is returned.
        long result = 0;
        try {
            if (!SDKUtils.isNull(value)) {
                result = Long.parseLong(value.trim());
            }

        } catch (Exception e) {
            MyLog.error(NumberUtils.class, "stringToLong error", e);
        }

        return result;
    }

    /**
     * 将String转换为Float
     */
    public static float stringToFloat(String value, float defaultValue) {
        // The defaultValue parameter doubles as the result, so it comes back unchanged when the
        // text is empty or parsing fails.
        try {
            if (!SDKUtils.isNull(value)) {
                defaultValue = Float.parseFloat(value.trim());
            }
        } catch (Exception e) {
            MyLog.error(NumberUtils.class, "stringToFloat error", e);
        }

        return defaultValue;
    }

    /**
     * 将String转换为Double
     */
    public static double stringToDouble(String value, double defaultValue) {
        try {
            if (!SDKUtils.isNull(value)) {
                defaultValue = Double.parseDouble(value.trim());
            }
        } catch (Exception e) {
            MyLog.error(NumberUtils.class, "stringToDouble error", e);
        }

        return defaultValue;
    }

    /**
     * 将string转换成integer
     */
    public static int stringToInteger(String value, int defaultValue) {
        try {
            if (!SDKUtils.isNull(value)) {
                defaultValue = Integer.parseInt(value.trim());
            }
        } catch (Exception e) {
            MyLog.error(NumberUtils.class, "stringToInteger error", e);
        }

        return defaultValue;
    }
}
