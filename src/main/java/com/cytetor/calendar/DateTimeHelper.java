/*
 * Static helpers that turn epoch millis and Dates into strings in fixed patterns, parse such
 * strings back to millis, and build humanized relative labels and m:ss durations. Every method
 * creates its own SimpleDateFormat or Calendar, so no formatter is shared between calls or
 * threads. Conversions use the default time zone, and patterns use either the default locale or
 * Locale.CHINA depending on the method. Failures are handled in different ways. The three methods
 * that produce stamps from strings throw ParseException, while several others swallow errors and
 * return an empty string, the unchanged input or 0.
 */
package com.cytetor.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

    public static String convertToStrDateForm(Date date) {
        String result = "";
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        result = sdfDate.format(date);
        return result;
    }

    /**
     * SS means milliseconds with at least two digits, so the tail is two or three digits long: 7
     * ms gives "07", 123 ms gives "123".
     */
    public static String getCurrentTime() {
        String curDateTimeString = "";
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.getDefault());
        curDateTimeString = sdfDateTime.format(new java.util.Date());
        return curDateTimeString;
    }

    public static String getCurrentTime2() {
        // SSS gives three millisecond digits, so 7 ms becomes "007".
        String curDateTimeString = "";
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        curDateTimeString = sdfDateTime.format(new java.util.Date());
        return curDateTimeString;
    }

    /**
     * Seconds since the epoch with four decimals; dividing by 1000d keeps the milliseconds as a
     * fraction, so 1234567 ms gives "1234.5670".
     */
    public static String getCurrentDoubleTime() {
        String curDateTimeString = "";
        double value = (double) (new Date().getTime() / 1000d);
        DecimalFormat format = new DecimalFormat("#.0000");
        curDateTimeString = format.format(value);
        return curDateTimeString;
    }

    public static long getCurrentLongTime() {
        Date data = new Date();
        return data.getTime();
    }

    /**
     * Today's date; if formatting throws, the catch only logs and the empty string is returned.
     */
    public static String getCurrentYearMonthDay() {
        String curDateTimeString = "";
        try {
            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            curDateTimeString = sdfDateTime.format(new java.util.Date());
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.i("datetime", e.getMessage());
        }
        return curDateTimeString;
    }

    public static String getCurrentYearMonthDayHour() {
        String curDateTimeString = "";
        try {
            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
            curDateTimeString = sdfDateTime.format(new java.util.Date());
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.i("datetime", e.getMessage());
        }
        return curDateTimeString;
    }

    /**
     * 一天有多少天差距
     *
     * @param start 毫秒
     * @param end   毫秒
     */
    public static int getDaySub(long start, long end) {
        long value = 0;
        try {
            String startTime = "";
            String endTime = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date startDate = new Date();
            startDate.setTime(start);
            startTime = sdf.format(startDate);
            Date endDate = new Date();
            endDate.setTime(end);
            endTime = sdf.format(endDate);
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // Both instants are cut to their calendar day and parsed back to local midnight,
                // so time of day is dropped and the result is start minus end in whole days: start
                // at 23:00 and end at 01:00 the next day gives -1. Rounding absorbs days of 23 or
                // 25 hours.
                value = Math.round((sdf.parse(startTime).getTime() - sdf.parse(endTime).getTime()) / 86400000d);
            }
        } catch (Exception e) {
            Log.e("DateTimeHelper", e.getMessage());
        }

        return (int) value;
    }

    /**
     * 通过发送时间获取时长 ，秒
     */
    public static long duration(long sendTime) {
        // Milliseconds to whole seconds, rounded down, never below 1: 0 and 999 give 1, 2500 gives
        // 2.
        long duration = 1;
        if (sendTime >= 1000) {
            duration = sendTime / 1000;
        }
        return duration;
    }

    /**
     * 通过发送时间获取时长 00:00
     */
    public static String durationStr(long sendTime) {
        // The input is in seconds: 75 gives "1:15", 65 gives "1:05", 42 gives "0:42", 9 gives
        // "0:09"; minutes are not folded into hours, so 3725 gives "62:05".
        StringBuilder durationText = new StringBuilder();
        if (sendTime / 60 >= 1) {
            int value = (int) sendTime;
            int m = value / 60;
            int s = value % 60;
            durationText.append(m);
            durationText.append(s >= 10 ? ":" : ":0").append(s);
        } else {
            if (sendTime >= 10) {
                durationText.append("0:");
                durationText.append(sendTime);
            } else {
                durationText.append("0:0");
                durationText.append(sendTime);
            }
        }
        return durationText.toString();
    }

    public static String getDateTimeFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    public static String getCHNDateTimeFormat() {
        return "yyyy年M月d日 H:mm";
    }

    /**
     * Uses the default time zone; format accepts the millis as a Number, and any failure yields an
     * empty string.
     */
    public static String getFormatterYYMMDDHHMMSS(long timestamp) {
        String originDatetime = "";
        try {
            originDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA).format(timestamp);

        } catch (Exception e) {
        }
        return originDatetime;
    }

    /**
     * Default locale and time zone; returns an empty string if formatting throws.
     */
    public static String getYYYYMMDDHHMMSS(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            return format.format(date);

        } catch (Exception e) {
        }
        return "";
    }

    public static String getYYYYMMDDHHMM(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(date);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Reformats into targetFormatter, choosing the source pattern by separator in this order: '-',
     * '/', then '年'. With none of them the source format is null, and that failure, like any parse
     * or pattern error, is caught so the input comes back unchanged.
     */
    public static String getFormatedDateTime(String dateTime,
                                             String targetFormatter) {
        String result = dateTime;
        try {
            SimpleDateFormat sdfDateSource;
            if (dateTime.contains("-")) {
                sdfDateSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA);
            } else if (dateTime.contains("/")) {
                sdfDateSource = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                        Locale.CHINA);
            } else if (dateTime.contains("年")) {
                sdfDateSource = new SimpleDateFormat("yyyy年M月d日 H:mm", Locale.CHINA);
            } else {
                sdfDateSource = null;
            }

            SimpleDateFormat sdfDateTarget = new SimpleDateFormat(
                    targetFormatter, Locale.CHINA);
            result = sdfDateTarget.format(sdfDateSource.parse(dateTime));
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * 可读性日期格式
     */
    public static String getHumanizedDateTime(String dateTime,
                                              boolean withYearDot) {
        if ((dateTime == null) || (dateTime.equals(""))) {
            return "";
        }
        // Starts as the input so a parse failure returns it unchanged; a string with neither '-'
        // nor '/' leaves dateFormat null and ends the same way.
        String result = dateTime;
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat sdfDate = null;
        if (withYearDot) {
            sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        } else {
            sdfDate = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        }
        SimpleDateFormat dateFormat;
        if (dateTime.contains("-")) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA);
        } else if (dateTime.contains("/")) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                    Locale.CHINA);
        } else {
            dateFormat = null;
        }

        // 日期、时间计算
        try {
            Date date = dateFormat.parse(dateTime);
            // Default result in full or month-day form, kept unless the date falls in the current
            // year and month.
            result = sdfDate.format(date);

            Calendar source = Calendar.getInstance();
            source.setTime(date);
            Calendar target = Calendar.getInstance();

            if ((source.get(Calendar.YEAR) == target.get(Calendar.YEAR))
                    && (source.get(Calendar.MONTH) == target.get(Calendar.MONTH))) {
                if (source.get(Calendar.DAY_OF_MONTH) == target
                        .get(Calendar.DAY_OF_MONTH)) {
                    // Same day: hours 0 to 12 get the morning prefix, 13 to 19 the afternoon one,
                    // 20 to 23 the evening one, each followed by HH:mm.
                    int sHour = source.get(Calendar.HOUR_OF_DAY);
                    if ((sHour >= 0) && (sHour <= 12)) {
                        result = "早上 " + sdfTime.format(date);
                    } else if ((sHour > 12) && (sHour <= 19)) {
                        result = "下午 " + sdfTime.format(date);
                    } else {
                        result = "晚上 " + sdfTime.format(date);
                    }
                } else {
                    // Earlier day in the same month: a gap of 1 gives yesterday, 2 the day before,
                    // 3 to 7 "N天前", 8 to 14 "1星期前"; with today the 20th and the source the 16th
                    // the label is "4天前". A later day gives a negative gap that matches no branch,
                    // so the default stays.
                    int interval = target.get(Calendar.DAY_OF_MONTH)
                            - source.get(Calendar.DAY_OF_MONTH);
                    if (interval < 15) {
                        interval = target.get(Calendar.DAY_OF_MONTH)
                                - source.get(Calendar.DAY_OF_MONTH);
                        if (interval == 1) {
                            result = "昨天 " + sdfTime.format(date);
                        } else if (interval == (2)) {
                            result = "前天 " + sdfTime.format(date);
                        } else if ((interval > (2)) && (interval < 8)) {
                            result = interval + "天前";
                        } else if ((interval >= 8) && (interval < (15))) {
                            result = ("1星期前");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 可读性日期格式
     */
    public static String getHumanizedDateTime2(long date) {
        // 0 means no time and yields an empty string.
        if (date == 0)
            return "";
        Date time = new Date();
        time.setTime(date);
        // A time in another year keeps this full form with seconds; within the current year, every
        // case that matches no label below uses sdfDate's month-day form.
        String dateTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(time);
        String result = dateTime;
        if ((dateTime == null) || (dateTime.equals(""))) {
            return "";
        }
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat sdfDate = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

        // 日期、时间计算
        try {
            Calendar source = Calendar.getInstance();
            source.setTime(time);
            Calendar target = Calendar.getInstance();

            if (source.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
                if ((source.get(Calendar.MONTH) == target.get(Calendar.MONTH))) {
                    if (source.get(Calendar.DAY_OF_MONTH) == target
                            .get(Calendar.DAY_OF_MONTH)) {
                        // Same day shows only HH:mm whatever the hour.
                        int sHour = source.get(Calendar.HOUR_OF_DAY);
                        if ((sHour >= 0) && (sHour <= 12)) {
                            result = sdfTime.format(time);
                        } else if ((sHour > 12) && (sHour <= 19)) {
                            result = sdfTime.format(time);
                        } else {
                            result = sdfTime.format(time);
                        }
                    } else {
                        int interval = target.get(Calendar.DAY_OF_MONTH)
                                - source.get(Calendar.DAY_OF_MONTH);
                        if (interval < 15) {
                            interval = target.get(Calendar.DAY_OF_MONTH)
                                    - source.get(Calendar.DAY_OF_MONTH);
                            // A gap of 1 day gives the yesterday prefix. A gap of 2 to 7 days
                            // inside the current week of year gives the weekday name plus HH:mm,
                            // except Sunday (DAY_OF_WEEK 1), which falls back to month-day. With
                            // today a Thursday and the time on the Tuesday before, the result is
                            // "周二" then the time.
                            if (interval == 1) {
                                result = "昨天" + sdfTime.format(time);
                            } else if (isThisWeek(date)) {
                                if ((interval > 1) && (interval < 8)) {
                                    int weekDay = source
                                            .get(Calendar.DAY_OF_WEEK);
                                    if (weekDay > 1) {
                                        result = getWeek(weekDay)
                                                + sdfTime.format(time);
                                    } else {
                                        result = sdfDate.format(time);
                                    }
                                } else {
                                    result = sdfDate.format(time);
                                }
                            } else {
                                result = sdfDate.format(time);
                            }
                        } else {
                            result = sdfDate.format(time);
                        }
                    }
                } else {
                    result = sdfDate.format(time);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares only WEEK_OF_YEAR of now and of time, ignoring the year, so the same week number in
     * another year also counts; week boundaries follow the default locale's first day of week.
     */
    private static boolean isThisWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        Date date = new Date(time);
        calendar.setTime(date);
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        if (paramWeek == currentWeek) {
            return true;
        }
        return false;
    }

    /**
     * Maps a Calendar DAY_OF_WEEK constant to its short Chinese weekday name; any other value
     * gives an empty string.
     */
    private static String getWeek(int value) {
        String result = "";
        switch (value) {
            case Calendar.SUNDAY:
                result = "周日";
                break;
            case Calendar.MONDAY:
                result = "周一";
                break;
            case Calendar.TUESDAY:
                result = "周二";
                break;
            case Calendar.WEDNESDAY:
                result = "周三";
                break;
            case Calendar.THURSDAY:
                result = "周四";
                break;
            case Calendar.FRIDAY:
                result = "周五";
                break;
            case Calendar.SATURDAY:
                result = "周六";
                break;
            default:

                break;
        }
        return result;
    }

    /**
     * Milliseconds to m:ss with seconds rounded down: under 1000 gives "0:01", 9999 gives "0:09",
     * 61500 gives "1:01"; minutes are not folded into hours.
     */
    public static String videoDuration(long duration) {
        StringBuilder videoDuration = new StringBuilder();
        if (duration >= 1000) {
            int time = (int) (duration / 1000);
            if ((time / 60) >= 1) {
                int s = time % 60;
                int m = time / 60;
                videoDuration.append(m);
                videoDuration.append(s >= 10 ? ":" : ":0").append(s);
            } else {
                if (time >= 10) {
                    videoDuration.append("0:");
                    videoDuration.append(time);
                } else {
                    videoDuration.append("0:0");
                    videoDuration.append(time);
                }
            }
        } else {
            videoDuration.append("0:01");
        }
        return videoDuration.toString();
    }

    /**
     * 判断是否为24小时制
     */
    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * 与当前时间相差的毫秒数
     */
    public static long getTimeSub(long itme) {
        // Milliseconds elapsed since itme; positive for a past time, negative for a future one.
        Date date = new Date();
        long time = date.getTime();
        return time - itme;
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 转换为 yyyy-MM-dd HH:mm，出错时返回原值
     */
    public static String getYYMMddMM(String value) {
        String result = value;
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = sdfSource.parse(value);
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            result = sdfTime.format(date);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * month is a zero-based Calendar month. Setting day 1 before the fields are computed keeps the
     * month from overflowing when today's day does not exist in it, and rolling the day back by 1
     * wraps to that month's last day without changing month, so a leap-year February gives 29.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.roll(Calendar.DAY_OF_MONTH, -1);
        return time.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 获得n月前的时间戳
     */
    public static long getMonthBefore(int n) {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.add clamps the day to the target month's length, so on the 31st one month back
        // into a 30-day month lands on the 30th; the time of day is kept and a negative n moves
        // forward.
        calendar.add(Calendar.MONTH, -n);
        return calendar.getTimeInMillis();
    }

    /**
     * 将 yyyy-MM-dd 转换为时间戳
     */
    public static long dateYMDToStamp(String dateStr) throws ParseException {
        // Default locale and time zone; a malformed string throws ParseException to the caller.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(dateStr);
        return date.getTime();
    }

    /**
     * 将 yyyy/MM/dd HH:mm 转换为时间戳
     */
    public static long dateYMDHMSToStamp(String dateStr) throws ParseException {
        // Parses as local time in the default zone; a string not in this pattern throws
        // ParseException, which getTime in the calendar sync turns into 0.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = formatter.parse(dateStr);
        return date.getTime();
    }

    /**
     * 获得当天零点的时间戳
     */
    public static long getCurrentYMD() throws ParseException {
        // Formats today's date and parses it back, which drops the time of day and gives local
        // midnight in millis.
        String dateStr = getCurrentYearMonthDay();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(dateStr);
        return date.getTime();
    }
}
