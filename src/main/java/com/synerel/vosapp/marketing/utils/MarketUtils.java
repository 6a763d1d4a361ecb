package com.synerel.vosapp.marketing.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.model.CalenderData;
import com.synerel.vosapp.marketing.model.MonthViewListData;
import com.synerel.vosapp.marketing.model.SceneTypeInfoVos;
import com.synerel.vosapp.marketing.model.TodoDrawModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarketUtils {

    /**
     * Background colour per scene level key "1" to "3"; any other level falls back to "#DCF0FF",
     * the level "3" value.
     */
    public static final Map<String, String> levelBgColors = new HashMap<String, String>();

    /**
     * Title colour per scene level; unknown levels fall back to "#5CBAFF", the level "3" value.
     */
    public static final Map<String, String> levelTitleColors = new HashMap<String, String>();

    public static int currentMonthDays;

    public static int currentYear, currentMonth;

    static {
        levelBgColors.put("1", "#FEEAFF");
        levelBgColors.put("2", "#F0F0FF");
        levelBgColors.put("3", "#DCF0FF");

        levelTitleColors.put("1", "#96309C");
        levelTitleColors.put("2", "#575CDE");
        levelTitleColors.put("3", "#5CBAFF");

        // Evaluated once at class load, so these three fields keep the month the class was first
        // used in for as long as the process runs.
        Date date = new Date();
        currentYear = CalendarUtil.getDate("yyyy", date);
        currentMonth = CalendarUtil.getDate("MM", date);
        currentMonthDays = CalendarUtil.getMonthDaysCount(currentYear, currentMonth);
    }

    /**
     * Adds exactly one row to result for one sort key, even when every run is empty. Each
     * non-empty run becomes a model whose lengh is its day count and whose title, sort and colours
     * come from its first item only. startPosition is set only when that item's dt has 8
     * characters; otherwise it keeps what obtain() gave.
     */
    private static void buildTodoModels(List<List<TodoDrawModel>> result, List<LinkedList<SceneTypeInfoVos>> value) {
        List<TodoDrawModel> models=new ArrayList<TodoDrawModel>();
        for (LinkedList<SceneTypeInfoVos> vo : value) {
            if (SDKUtils.isEmpty(vo)) {
                continue;
            }
            TodoDrawModel model = TodoDrawModel.obtain();
            model.lengh = vo.size();
            SceneTypeInfoVos info = vo.getFirst();
            model.title = info.typeName;
            model.sort = info.sort;
            model.titleColor = TextUtils.isEmpty(levelTitleColors.get(info.sceneLevel)) ? "#5CBAFF" : levelTitleColors.get(info.sceneLevel);
            model.bgColor = TextUtils.isEmpty(levelBgColors.get(info.sceneLevel)) ? "#DCF0FF" : levelBgColors.get(info.sceneLevel);
            if (!TextUtils.isEmpty(info.dt) && info.dt.length() == 8) {
                model.startPosition = getWeekdayIndex(toCalendar(NumberUtils.stringToLong(info.dt)));
            }
            models.add(model);
        }
        result.add(models);
    }

    /**
     * Splits a yyyyMMdd number by division: /10000 keeps yyyy, %10000/100 keeps MM and %100 keeps
     * dd. The month is shifted to 0-based for Calendar, the time is pinned to 12:00:00, and zero
     * returns null.
     */
    public static Calendar toCalendar(long date) // date是yyyyMMdd形式
    {
        if (date == 0) {
            return null;
        }
        int year = (int) (date / 10000);
        int month = (int) (date % 10000) / 100;
        int day = (int) (date % 100);
        Calendar objCal = Calendar.getInstance();
        objCal.set(year, month - 1, day, 12, 0, 0);
        return objCal;
    }

    /**
     * Returns 0 for Sunday through 6 for Saturday, because DAY_OF_WEEK runs from SUNDAY = 1 to
     * SATURDAY = 7; the passed calendar is modified.
     */
    public static int getWeekdayIndex(Calendar calendar) {
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }


    /**
     * Returns null for an empty map. Otherwise it gives one row per key with a non-empty list,
     * ordered by plain string order, so "10" comes before "2". Logs the keys and the elapsed
     * milliseconds.
     */
    public static List<List<TodoDrawModel>> buildTodoDrawData(Map<String, List<LinkedList<SceneTypeInfoVos>>> sorts) {
        if (SDKUtils.isEmpty(sorts)) {
            return null;
        }
        List<List<TodoDrawModel>> result = new ArrayList<List<TodoDrawModel>>();
        List<String> sortedKeys = new ArrayList<>(sorts.keySet());
        Collections.sort(sortedKeys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        MyLog.info(MarketUtils.class,sortedKeys.toString());
        long start = System.currentTimeMillis();
        for (String key : sortedKeys) {
            List<LinkedList<SceneTypeInfoVos>> value = sorts.get(key);
            if (SDKUtils.isEmpty(value)) {
                continue;
            }
            buildTodoModels(result, value);
        }
        long costTime = System.currentTimeMillis() - start;
        MyLog.info(MarketUtils.class, "时间差=" + costTime);
        return result;
    }

    /**
     * Parses like toCalendar, then adds one day so that month and year ends roll over; the last
     * day of month 12 becomes day 1 of month 1 of the next year. groupBySort compares the result
     * as a string against dt, so it must match dt's yyyyMMdd digits. Zero returns null.
     */
    public static String getNextDayString(long date) {
        if (date == 0) {
            return null;
        }
        int year = (int) (date / 10000);
        int month = (int) (date % 10000) / 100;
        int day = (int) (date % 100);
        Calendar objCal = Calendar.getInstance();
        objCal.set(year, month - 1, day, 12, 0, 0);
        objCal.add(Calendar.DATE, 1);
        return new StringBuilder().append(objCal.get(Calendar.YEAR)).append(DateTransUtil.addZero(objCal.get(Calendar.MONTH) + 1)).append(DateTransUtil.addZero(objCal.get(Calendar.DAY_OF_MONTH))).toString();
    }

    /**
     * An item joins the last run of its sort key only when its dt equals the day after that run's
     * last item; otherwise it starts a new run. Only the last run is checked, so merging needs
     * ascending dates: days d, d+1 and d+3 give runs [d, d+1] and [d+3]. Returns null for empty
     * input.
     */
    public static Map<String, List<LinkedList<SceneTypeInfoVos>>> groupBySort(List<CalenderData> calendarData) {
        if (SDKUtils.isEmpty(calendarData)) {
            return null;
        }
        Map<String, List<LinkedList<SceneTypeInfoVos>>> sorts = new ArrayMap<>();
        for (int i = 0; i < calendarData.size(); i++) {
            CalenderData data = calendarData.get(i);
            if (SDKUtils.isEmpty(data.sceneTypeInfoVos)) {
                continue;
            }
            for (SceneTypeInfoVos vo : data.sceneTypeInfoVos) {
                // Writes the day onto the caller's item; the run checks and buildTodoModels read
                // it from here.
                vo.dt = data.dt;
                List<LinkedList<SceneTypeInfoVos>> vos;
                if (sorts.containsKey(vo.sort)) {
                    vos = sorts.get(vo.sort);
                    if (SDKUtils.isEmpty(vos)) {
                        vos = new ArrayList<>();
                        LinkedList<SceneTypeInfoVos> li = new LinkedList<>();
                        li.add(vo);
                        vos.add(li);
                        sorts.put(vo.sort, vos);
                    } else {
                        // The item is placed only if the last run is non-empty, its last item is
                        // non-null and that item's dt has 8 characters; otherwise it joins no run.
                        LinkedList<SceneTypeInfoVos> last = vos.get(vos.size() - 1);
                        if (!SDKUtils.isEmpty(last)) {
                            SceneTypeInfoVos lastVo = last.get(last.size() - 1);
                            if (lastVo != null) {
                                String date = lastVo.dt;
                                if (!TextUtils.isEmpty(date) && date.length() == 8) {
                                    String nextday = getNextDayString(NumberUtils.stringToLong(date));
                                    if (nextday != null && nextday.equals(vo.dt)) {
                                        last.add(vo);
                                    } else {
                                        LinkedList<SceneTypeInfoVos> newOne = new LinkedList<>();
                                        newOne.add(vo);
                                        vos.add(newOne);
                                    }
                                    sorts.put(vo.sort, vos);
                                }
                            }
                        }
                    }
                } else {
                    vos = new ArrayList<>();
                    LinkedList<SceneTypeInfoVos> first = new LinkedList<>();
                    first.add(vo);
                    vos.add(first);
                    sorts.put(vo.sort, vos);
                }
            }
        }
        return sorts;
    }

    /**
     * Sets mTodoDatas on the week rows of months and returns the same list. If any input is empty
     * or there are fewer than seven cells, months comes back unchanged.
     */
    public static List<MonthViewListData> fillMonthTodos(List<CalenderData> calenderData, List<com.ralvevo.jalsalia.commons.ui.calendar.Calendar> cells, List<MonthViewListData> months) {
        if (SDKUtils.isEmpty(calenderData) || SDKUtils.isEmpty(cells) || SDKUtils.isEmpty(months) || cells.size() < 7) {
            return months;
        }
        Map<Integer, List<CalenderData>> weeksData = new HashMap<>();
        for (CalenderData data : calenderData) {
            // cells is read as rows of seven, so week i spans cells i*7 to i*7+6. 42 cells give 6
            // weeks, and cells past the last full row are ignored.
            for (int i = 0; i < cells.size() / 7; i++) {
                com.ralvevo.jalsalia.commons.ui.calendar.Calendar start = cells.get(i * 7);
                com.ralvevo.jalsalia.commons.ui.calendar.Calendar end = cells.get((i + 1) * 7 - 1);
                // This is a range test by string comparison, so dt and the cells' toString() need
                // the same fixed-width digit form.
                if (data.dt.compareTo(start.toString()) >= 0 && data.dt.compareTo(end.toString()) <= 0) {
                    if (weeksData.containsKey(i)) {
                        List<CalenderData> group = weeksData.get(i);
                        group.add(data);
                        weeksData.put(i, group);
                    } else {
                        List<CalenderData> group = new ArrayList<>();
                        group.add(data);
                        weeksData.put(i, group);
                    }
                }
            }

        }
        if (!SDKUtils.isEmpty(weeksData)) {
            Set<Map.Entry<Integer, List<CalenderData>>> entrys = weeksData.entrySet();
            for (Map.Entry<Integer, List<CalenderData>> entry : entrys) {
                Map<String, List<LinkedList<SceneTypeInfoVos>>> sorts = groupBySort(entry.getValue());
                if (!SDKUtils.isEmpty(sorts)) {
                    List<List<TodoDrawModel>> todos = buildTodoDrawData(sorts);
                    // Week index i is used directly as the months index; a week with no entries
                    // keeps its earlier mTodoDatas.
                    if (months.size() > entry.getKey()) {
                        months.get(entry.getKey()).mTodoDatas = todos;
                    }
                }
            }

        }
        return months;
    }


}
