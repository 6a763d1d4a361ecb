/*
 * Formats, parses and compares dates and times for display, mostly as Chinese labels, using the
 * device's default time zone and calendar. Relative-day helpers turn the current time into
 * "yyyy-MM-dd" strings through getDate(long), and getMillis(String) turns such strings back into
 * local-midnight millis so getCustomStr can compare them. Several getters share one static
 * calendar: each call sets its time and then reads a field from it. Duration formatters split a
 * millisecond count into zero-padded hours, minutes and seconds through addZero.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTransUtil {
    /**
     * Shared by getDateFormat, getDay, getHour, getMinute, getMonth, getSecond, getWeek, getYear
     * and both getDate(long...) overloads. Each of them sets the time first and reads right after,
     * so no value carries over between calls.
     */
    private static GregorianCalendar calendar = new GregorianCalendar();

    /**
     * Builds today's date as, for example, "2024年5月1日 星期三", with no zero padding.
     */
    public static String StringData() {
        Calendar c = Calendar.getInstance();
        // Fixed to GMT+8 here, unlike every other method in this class, which uses the device's
        // default zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mYear = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so January comes back as 0 and is shown as 1.
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. It is turned into a string first,
        // so the cases match "1" through "7", and Sunday maps to "天".
        switch (mWay) {
            case "1":
                mWay = "天";
                break;
            case "2":
                mWay = "一";
                break;
            case "3":
                mWay = "二";
                break;
            case "4":
                mWay = "三";
                break;
            case "5":
                mWay = "四";
                break;
            case "6":
                mWay = "五";
                break;
            case "7":
                mWay = "六";
                break;
            default:
                break;
        }
        return new StringBuilder().append(mYear).append("年").append(mMonth).append("月").append(mDay).append("日").append(" 星期").append(mWay).toString();
    }

    /**
     * 获得时间加零 数字小于10 必须加零
     *
     * @param i
     * @return
     */
    public static String addZero(int i) {
        // Pads only values below 10, so 7 gives "07" and 12 gives "12".
        if (i < 10)
            return "0" + i;
        return "" + i;
    }

    /**
     * Counts calendar-day boundaries in the default zone, not elapsed 24-hour spans. The result is
     * positive when date2 falls on a later day than date1.
     */
    public static int differentDays(long date1, long date2) {
        Date dt2 = new Date();
        dt2.setTime(date1);
        Date dt3 = new Date();
        dt3.setTime(date2);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(dt2);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(dt3);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        // When the years are reversed, the arguments are swapped and the answer negated, so the
        // loop below only runs forward.
        if (year1 > year2)
            return -differentDays(date2, date1);
        if (year1 != year2) //不同年
        {
            int timeDistance = 0;
            // Adds the full length of every year from year1 up to but not including year2, using
            // the Gregorian leap rule.
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) //闰年
                {
                    timeDistance += 366;
                } else //不是闰年
                {
                    timeDistance += 365;
                }
            }

            // For example, Dec 31 2023 (day 365) to Jan 1 2024 (day 1) gives 365 + (1 - 365) = 1.
            return timeDistance + (day2 - day1);
        } else {

            return day2 - day1;
        }
    }

    /**
     * Uses the default locale and zone and produces a 24-hour "yyyy-MM-dd HH:mm:ss" string.
     */
    public static String formatTimeToStr(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }

    /**
     * 获得关于前天的date，
     *
     * @return
     */
    public static String getBeforeYesData() {
        // Subtracts two exact 24-hour spans in int arithmetic, 172,800,000 ms in total, which fits
        // in an int. The result is formatted by getDate(long).
        return getDate(getNow() - 1000 * 60 * 60 * 24 - 1000 * 60 * 60 * 24);
    }

    /**
     * 获得格式化的数据
     *
     * @param str 时间格式
     * @return
     */
    public static String getCustomStr(String str) {
        // Every branch converts both strings to local midnight through getMillis, so only the date
        // part matters. Anything from three days ago or three days ahead onward falls through to a
        // weekday label such as "星期五". Each test parses str again.
        if (getMillis(str) == getMillis(getBeforeYesData())) {
            return "前天";
        } else if (getMillis(str) == getMillis(getYesData())) {
            return "昨天";
        } else if (getMillis(str) == getMillis(getTodayData())) {
            return "今天";
        } else if (getMillis(str) == getMillis(getTomoData())) {
            return "明天";
        } else if (getMillis(str) == getMillis(getTheDayData())) {
            return "后天";
        }
        return "星期" + getWeek(getMillis(str));
    }

    /**
     * 将时间拆分
     *
     * @param str 字符串时间
     * @return
     */
    public static String[] getDate(String str) {
        // Returns null instead of an array for a null or empty string.
        if (!TextUtils.isEmpty(str)) {
            return str.split("-");
        }
        return null;
    }

    /**
     * * 根据格式和当前毫秒数来获取时间 例如。 获取时间为：15:08 那么格式就是HH:mm
     *
     * @param format       以下格式将返回全部的时间
     *                     将yyyy-MM-dd HH:mm:ss
     *                     年 :yyyy
     *                     :MM
     *                     :d
     *                     小时
     *                     :HH
     *                     :mm
     *                     :ss
     *                     星期
     *                     :EEE
     * @param timeInMillis 毫秒数
     * @return @link String
     */
    public static String getDateFormat(String format, long timeInMillis) {
        // Creates a new SimpleDateFormat on each call, so any pattern accepted by it can be passed
        // in.
        calendar.setTimeInMillis(timeInMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static int getDay(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getFormatTimeFromTime(long time) {
        // Treats time as a duration, not a date. For example, 3,725,000 ms gives 1 h, 2 min and 5
        // s, shown as "01:02:05". Hours are not capped at 24.
        long hour = time / TimeUnit.HOURS.toMillis(1);
        long minute = time % TimeUnit.HOURS.toMillis(1) / TimeUnit.MINUTES.toMillis(1);
        long second = time % TimeUnit.MINUTES.toMillis(1) / TimeUnit.SECONDS.toMillis(1);
        return String.format("%s:%s:%s", DateTransUtil.addZero((int) hour), DateTransUtil.addZero((int) minute), DateTransUtil.addZero((int) second));
    }

    public static String getFormatTimeFromTimeAuto(long time) {
        long hour = time / TimeUnit.HOURS.toMillis(1);
        long minute = time % TimeUnit.HOURS.toMillis(1) / TimeUnit.MINUTES.toMillis(1);
        long second = time % TimeUnit.MINUTES.toMillis(1) / TimeUnit.SECONDS.toMillis(1);

        // Leaves out the hour field when it is zero, so 125,000 ms becomes "02:05".
        if (hour > 0) {
            return String.format("%s:%s:%s", DateTransUtil.addZero((int) hour), DateTransUtil.addZero((int) minute), DateTransUtil.addZero((int) second));
        } else {
            return String.format("%s:%s", DateTransUtil.addZero((int) minute), DateTransUtil.addZero((int) second));
        }
    }

    public static String getFullDate(long timeInMillis) {
        // Joins the zero-padded date and the "HH:mm" time with two spaces.
        return getYMD(timeInMillis) + "  " + getHM(timeInMillis);
    }

    public static String getHM(long timeInMillis) {
        return addZero(getHour(timeInMillis)) + ":" + addZero(getMinute(timeInMillis));
    }

    public static int getHour(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static long getMillis(String str) {
        // Accepts "2024-05-01" or "2024年5月1日". The second becomes "2024-5-1-", and split drops the
        // trailing empty part, leaving three fields. Input with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        str = str.replace("年", "-");
        str = str.replace("月", "-");
        str = str.replace("日", "-");
        String[] date = str.split("-");
        // The string overload converts each field and subtracts 1 from the month, giving the local
        // midnight of that date.
        return getMillis(date[0], date[1], date[2]);
    }

    /**
     * 得到时间的分钟
     *
     * @return
     */
    public static int getMinute(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.MINUTE);
    }

    public static int getMonth(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static String getNDaysData(int day) {
        // Uses a long literal, so large day counts do not overflow int. A positive day gives a
        // past date and a negative one a future date.
        return getDate(getNow() - (1000L * 60 * 60 * 24 * day));
    }

    /**
     * 获得明天的日期
     *
     * @param time
     * @return
     */
    public static String getNextDayDate(long time) {
        // Shifts by exactly 24 hours rather than one calendar day.
        return getDate(time + 1000 * 60 * 60 * 24);
    }

    /**
     * 获得当前的date
     *
     * @return
     */
    public static long getNow() {
        return new GregorianCalendar().getTimeInMillis();
    }

    public static String getPreDayDate(long time) {
        return getDate(time - 1000 * 60 * 60 * 24);
    }

    public static int getSecond(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.SECOND);
    }

    public static String getStringFromTime(long timeInMillis) {
        // Only "昨天" and "今天" get a relative prefix. Every other result, including "前天" and "明天",
        // falls back to the full date and time.
        String result = getCustomStr(getDate(timeInMillis));
        SimpleDateFormat sdf;
        if (TextUtils.equals(result, "昨天")) {
            // Characters outside A–Z and a–z are copied as they are by SimpleDateFormat, so the
            // Chinese prefix is printed literally.
            sdf = new SimpleDateFormat("昨天 HH:mm");
        } else if (TextUtils.equals(result, "今天")) {
            sdf = new SimpleDateFormat("今天 HH:mm");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        return sdf.format(timeInMillis);
    }

    /**
     * 获得关于后天的date，
     *
     * @return
     */
    public static String getTheDayData() {
        return getDate(getNow() + 1000 * 60 * 60 * 24 + 1000 * 60 * 60 * 24);
    }

    public static String getTimeDay(long time) {
        // Locale.US keeps the digits ASCII regardless of the device's language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return simpleDateFormat.format(time);
    }

    /**
     * 获得关于今天的date，
     *
     * @return
     */
    public static String getTodayData() {
        return getDate(getNow());
    }

    /**
     * 获得今天凌晨的时间
     *
     * @return
     */
    public static long getTodayStart() {
        // Starts from now in the default zone and zeroes every field below the day, giving the
        // millis of today's local midnight.
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc.getTimeInMillis();
    }

    /**
     * 获得关于明天的date，
     *
     * @return
     */
    public static String getTomoData() {
        return getDate(getNow() + 1000 * 60 * 60 * 24);
    }

    public static String getWeek(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        String week = "";
        // Maps the Calendar constants to single Chinese characters. Sunday becomes "日" here,
        // whereas StringData uses "天".
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "日";
                break;
            case Calendar.MONDAY:
                week = "一";
                break;
            case Calendar.TUESDAY:
                week = "二";
                break;
            case Calendar.WEDNESDAY:
                week = "三";
                break;
            case Calendar.THURSDAY:
                week = "四";
                break;
            case Calendar.FRIDAY:
                week = "五";
                break;
            case Calendar.SATURDAY:
                week = "六";
                break;
        }
        return week;
    }

    public static String getYMD(long timeInMillis) {
        StringBuilder stringBuilder = new StringBuilder();
        int year = getYear(timeInMillis);
        int month = getMonth(timeInMillis);
        int day = getDay(timeInMillis);
        stringBuilder.append("").append(year);
        // Pads the month and day to two digits by hand, for example 2024-05-01.
        stringBuilder.append("-").append(month < 10 ? "0" + month : month);
        stringBuilder.append("-").append(day < 10 ? "0" + day : day);
        return stringBuilder.toString();
    }

    public static int getYear(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获得昨天的日期
     *
     * @return
     */
    public static String getYesData() {
        return getDate(getNow() - 1000 * 60 * 60 * 24);
    }

    /**
     * 判断是否是同一天
     *
     * @return
     */
    public static boolean isOnSameDay(long myNow, long nowTime) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(myNow);
        // Same day means the same year and the same day of the year, both read in the default
        // zone.
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(nowTime);
        int testDay = calendar.get(Calendar.DAY_OF_YEAR);
        return nowDay == testDay && nowYear == calendar.get(Calendar.YEAR);
    }

    /**
     * 判断是否是同一天，增加时间差的判断
     */
    public static boolean isOnSameDay24(long myNow, long nowTime) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(myNow);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(nowTime);
        int testDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The day of the month alone would match, for example, Jan 5 and Feb 5. The
        // less-than-24-hours check rules out such matches.
        return (nowDay == testDay && Math.abs(nowTime - myNow) < 24 * 60 * 60 * 1000);
    }

    public static boolean isOnSameDayAndMonthYear(long myNowTime, long nowTime) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(myNowTime);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(nowTime);
        int testDay = calendar.get(Calendar.DAY_OF_MONTH);
        int testMonth = calendar.get(Calendar.MONTH);
        int testYear = calendar.get(Calendar.YEAR);

        // Compares year, month and day separately. This gives the same answer as isOnSameDay by
        // other means.
        return nowDay == testDay &&
                nowMonth == testMonth &&
                nowYear == testYear;
    }

    /**
     * A single shared instance. "M月d日" is not zero-padded, so May 1 prints as "5月1日".
     */
    private static final SimpleDateFormat MD_FORMATTER = new SimpleDateFormat("M月d日");

    /**
     * 时间转换
     *
     * @param time 毫秒数
     * @return 转换之后的时间（如5月1日）
     */
    public static String parseTimeToDateFormat(long time) {
        // Zero and negative times return an empty string rather than the epoch date.
        if (time > 0) {
            Date date = new Date(time);
            return MD_FORMATTER.format(date);
        } else {
            return "";
        }
    }

    /**
     * 两个时间，时间差是否大于2分钟
     * @param time1
     * @param time2
     * @return
     */
    public static boolean timeToTimeMore2Min(String time1, String time2) {
        long d1 = StringHelper.stringToLong(time1);
        long d2 = StringHelper.stringToLong(time2);
        // True only when the absolute gap is strictly over 120,000 ms. A gap of exactly two
        // minutes returns false.
        if (d1 - d2 > 2 * 60 * 1000 || d2 - d1 > 2 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 获得关于前天的date，
     *
     * @return
     */
    public static String getBeforeYesData(String formatStr) {
        // The same two-day shift as getBeforeYesData(), formatted with the pattern the caller
        // supplies.
        return getDate(getNow() - 1000 * 60 * 60 * 24 - 1000 * 60 * 60 * 24, formatStr);
    }

    /**
     * 获得关于今天的date，
     *
     * @return
     */
    public static String getTodayData(String formatStr) {
        return getDate(getNow(), formatStr);
    }

    /**
     * 获得日期
     *
     * @param timeInMillis
     * @return
     */
    public static String getDate(long timeInMillis) {
        // The common "yyyy-MM-dd" formatter used by every relative-day helper above.
        calendar.setTimeInMillis(timeInMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    private static long getMillis(int year, int month, int day) {
        // Month is zero-based here. The time of day is midnight in the default zone.
        return new GregorianCalendar(year, month, day).getTimeInMillis();
    }

    private static long getMillis(String year, String month, String day) {
        // Converts the month from the 1-based text to the zero-based value that GregorianCalendar
        // expects.
        return getMillis(NumberUtils.stringToInteger(year), NumberUtils.stringToInteger(month) - 1, NumberUtils.stringToInteger(day));
    }

    public static String getDate(long timeInMillis, String formatStr) {
        // The same as getDate(long), but the caller chooses the pattern.
        calendar.setTimeInMillis(timeInMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
        return simpleDateFormat.format(calendar.getTime());
    }

}
