/*
 * Static helpers for display and navigation: turning milliseconds into a clock string, styling the
 * first 万 or 亿 unit in a number string, building date strings relative to today with Calendar
 * arithmetic, and routing a URL to a web view or a router action. The methods share no state.
 */
package app.format;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.util.Calendar;

/**
 * Represents an extension of formatting tools
 */
public abstract class FormatUtils {

    public static String formatDuration(long duration) {
        // Partial seconds are truncated. Example: 3,725,000 ms gives 3725 s, then h=1, m=2 and
        // s=5, which prints as "01:02:05".
        int time = (int) (duration / 1000);
        int h = time / 3600;
        time = time - h * 3600;
        int m = time / 60;
        time = time - m * 60;
        int s = time;

        StringBuilder builder = new StringBuilder();
        // Hours do not wrap at 24; a value of 100 or more prints all its digits, as in
        // "100:00:00".
        if (h < 10) {
            builder.append("0").append(h);
        } else {
            builder.append(h);
        }
        if (m < 10) {
            builder.append(":0").append(m);
        } else {
            builder.append(":").append(m);
        }
        if (s < 10) {
            builder.append(":0").append(s);
        } else {
            builder.append(":").append(s);
        }
        return builder.toString();
    }

    /**
     * 突出显示“万”和“亿”单位
     *
     * @return SpannableString
     */
    public static SpannableString highlightWanUnit(String str) {
        SpannableString text = null;
        // Null or empty input shows the placeholder "--" with no styling.
        if (TextUtils.isEmpty(str)) {
            text = new SpannableString("--");
            return text;
        }
        text = new SpannableString(str);

        boolean isChange = containsWanOrYi(str);
        if (isChange) {
            int wanIndex = str.indexOf("万");
            int yiIndex = str.indexOf("亿");
            int firstIndex = -1;
            // 万 wins whenever it is present, even if 亿 comes first: in "1亿2万" the character at
            // index 3 is styled. Only that one character gets the 12 dp size and the gray color.
            firstIndex = wanIndex == -1 ? yiIndex : wanIndex;

            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
            text.setSpan(span, firstIndex, firstIndex + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF98989F")), firstIndex, firstIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * 获取时间范围（37天前至8天前），格式为：yyyy.MM.dd - yyyy.MM.dd
     */
    public static String getDateRange() {
        String fromDate = "";
        String toDate = "";
        Calendar calendar;
        int year;
        int month;
        int day;

        calendar = Calendar.getInstance();
        // The same Calendar is shifted twice: by -37 days for the start, then by 29 more, so the
        // end date is today minus 8 days.
        calendar.add(Calendar.DATE, -37);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        fromDate = String.valueOf(year) + "." + DateTransUtil.addZero
                (month) + "." + DateTransUtil.addZero(day);

        calendar.add(Calendar.DATE, 29);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        toDate = String.valueOf(year) + "." + DateTransUtil.addZero
                (month) + "." + DateTransUtil.addZero(day);

        return fromDate + " - " + toDate;
    }

    /**
     * @param days 相对今天偏移的天数，可为负
     * @return 偏移后的日期，格式为 yyyyMMdd
     */
    public static String getDateString(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so an offset of any size gives a
        // valid date.
        calendar.add(Calendar.DATE, days);
        //偏移后日期的年月日
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; //java月的范围是0-11，所以要+1
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(year) + DateTransUtil.addZero(month) + DateTransUtil.addZero(day);
    }

    /**
     * 包含万或者亿
     */
    public static boolean containsWanOrYi(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.indexOf("万") != -1 || text.indexOf("亿") != -1;
    }

    public static void openUrl(Context context, String url, String adapter) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        MyLog.info("SupplyChianWebActivity","跳转url="+url+"============= adaper="+adapter);
        // An adapter of "1" opens the local web view route whatever the URL is; any other adapter
        // routes by the URL's prefix.
        if (!TextUtils.isEmpty(adapter) && TextUtils.equals("1", adapter)) {
            UrlRouterManager.getInstance().startActivity(context, "vosrouter://webview/local", intent);
        } else {
            // The "http" prefix also matches "https"; on this path url must be non-null, or
            // startsWith throws.
            if (url.startsWith("http")) {
                UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
            } else if (url.startsWith("vosrouter://")) {
                UniveralProtocolRouterAction.routeTo(context, url);
            } else {
                // Any other string, such as a relative path, falls back to the local web view
                // route.
                UrlRouterManager.getInstance().startActivity(context, "vosrouter://webview/local", intent);
            }
        }
    }
}
