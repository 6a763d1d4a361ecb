package calendar.todo;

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

/**
 * 日历待办辅助工具类
 *
 */
public class TodoDrawHelper {

    /**
     * Background colours keyed by sceneLevel; for any level not listed, buildTodoRows falls back
     * to the same value as level "3", and titleColors works the same way.
     */
    public static final Map<String, String> bgColors = new HashMap<>();
    public static final Map<String, String> titleColors = new HashMap<>();

    /**
     * 当前月份的天数
     */
    public static int daysInMonth;
    /**
     * 当前月
     */
    public static int currentMonth;
    /**
     * 当前年
     */
    public static int currentYear;

    static {
        bgColors.put("1", "#FEEAFF");
        bgColors.put("2", "#F0F0FF");
        bgColors.put("3", "#DCF0FF");

        titleColors.put("1","#96309C");
        titleColors.put("2","#575CDE");
        titleColors.put("3","#5CBAFF");

        // Computed once when the class is first loaded; nothing in this class updates these fields
        // afterwards.
        Date dateValue = new Date();
        currentYear = CalendarUtil.getDate("yyyy", dateValue);
        currentMonth = CalendarUtil.getDate("MM", dateValue);
        daysInMonth = CalendarUtil.getMonthDaysCount(currentYear, currentMonth);
    }

    /**
     * 待办事项组装
     */
    private static void buildTodoRows(List<List<TodoDrawModel>> todoRows, List<LinkedList<SceneTypeInfoVos>> sceneTypeInfoVosGroup) {
        // One row is built per sort value, and each non-empty run in the group becomes one model
        // on it; the row is added even if every run was empty.
        List<TodoDrawModel> todoRow = new ArrayList<>();
        for (LinkedList<SceneTypeInfoVos> sceneTypeInfoVos : sceneTypeInfoVosGroup) {
            if (!SDKUtils.isEmpty(sceneTypeInfoVos)) {
                TodoDrawModel model = TodoDrawModel.obtain();
                // lengh is the run's day count and startPosition the column of its first day, 0
                // for Sunday to 6 for Saturday; a three-day run starting on a Tuesday gives lengh
                // 3 and startPosition 2.
                model.lengh = sceneTypeInfoVos.size();
                SceneTypeInfoVos typeInfoVos = sceneTypeInfoVos.getFirst();
                model.title = typeInfoVos.typeName;
                model.sort = typeInfoVos.sort;
                model.titleColor = TextUtils.isEmpty(titleColors.get(typeInfoVos.sceneLevel)) ? "#5CBAFF" : titleColors.get(typeInfoVos.sceneLevel);
                model.bgColor = TextUtils.isEmpty(bgColors.get(typeInfoVos.sceneLevel)) ? "#DCF0FF" : bgColors.get(typeInfoVos.sceneLevel);
                // The column is set only for an eight-character dt; otherwise the model keeps its
                // default startPosition.
                if (!TextUtils.isEmpty(typeInfoVos.dt) && typeInfoVos.dt.length() == 8) {
                    model.startPosition = getWeekIndex(toCalendar(NumberUtils.stringToLong(typeInfoVos.dt)));
                }
                todoRow.add(model);
            }
        }
        todoRows.add(todoRow);
    }

    /**
     * Reads day as a yyyyMMdd number: day / 10000 gives the year, (day % 10000) / 100 the month
     * and day % 100 the day of month; 0 yields null.
     */
    public static Calendar toCalendar(long day) {
        if (day == 0) {
            return null;
        }

        int year = (int) (day / 10000L);
        int month = (int) (day % 10000L) / 100;
        int dayOfMonth = (int) (day % 100L);
        Calendar myCal = Calendar.getInstance();
        //set(year,month,date): month为0-11
        myCal.set(year, month - 1, dayOfMonth, 12, 0, 0);
        return myCal;
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives a zero-based
     * column in a Sunday-first week: Sunday 0, Wednesday 3, Saturday 6. The calendar must not be
     * null.
     */
    public static int getWeekIndex(Calendar calendar) {
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 待办事项组装
     */
    public static List<List<TodoDrawModel>> buildTodoGroups(Map<String, List<LinkedList<SceneTypeInfoVos>>> sortTodoGroups) {
        // A null or empty map gives null, not an empty list.
        if (SDKUtils.isEmpty(sortTodoGroups)) {
            return null;
        }
        List<List<TodoDrawModel>> todoRows = new ArrayList<>();
        List<String> sortKeys = new ArrayList<>(sortTodoGroups.keySet());
        // Keys compare as plain text, so rows follow string order and "10" sorts before "2".
        Collections.sort(sortKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        MyLog.info(TodoDrawHelper.class, sortKeys.toString());
        long start = System.currentTimeMillis();
        for (String sortKey : sortKeys) {
            List<LinkedList<SceneTypeInfoVos>> sceneTypeInfoVosGroup = sortTodoGroups.get(sortKey);
            if (!SDKUtils.isEmpty(sceneTypeInfoVosGroup)) {
                buildTodoRows(todoRows, sceneTypeInfoVosGroup);
            }
        }
        long end = System.currentTimeMillis();
        long scend = end - start;
        MyLog.info(TodoDrawHelper.class, "时间差=" + scend);
        return todoRows;
    }

    /**
     * Parses day like toCalendar, adds one day and formats the result back as year, month and day.
     * Calendar rolls the month and year over, so the last day of a month yields the first day of
     * the next. 0 yields null.
     */
    public static String getNextDate(long day) {
        if (day == 0) {
            return null;
        }

        int year = (int) (day / 10000L);
        int month = (int) (day % 10000L) / 100;
        int dayOfMonth = (int) (day % 100L);
        Calendar myCal = Calendar.getInstance();
        //set(year,month,date): month为0-11
        myCal.set(year, month - 1, dayOfMonth, 12, 0, 0);

        myCal.add(Calendar.DAY_OF_MONTH, 1);
        // groupBySortType compares this result as text with eight-character dt values, so its
        // format must match theirs exactly.
        return String.valueOf(myCal.get(Calendar.YEAR)) + DateTransUtil.addZero(myCal.get(Calendar.MONTH) + 1) + DateTransUtil.addZero(myCal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 按 sort 分组待办，日期连续的归为同一段
     */
    public static Map<String, List<LinkedList<SceneTypeInfoVos>>> groupBySortType(List<CalenderData> calenderDataList) {
        // Returns a map from sort value to a list of runs, each run a LinkedList of items on
        // consecutive days; a null or empty input gives null.
        if (SDKUtils.isEmpty(calenderDataList)) {
            return null;
        }
        String nextDay = "";
        Map<String, List<LinkedList<SceneTypeInfoVos>>> sortTodoMap = new ArrayMap<>();
        // An item joins a run only when its day is exactly one after the run's last day, so the
        // list must come in ascending day order. A sort value seen on days d, d+1 and d+3 yields
        // two runs, [d, d+1] and [d+3].
        for (int i = 0; i < calenderDataList.size(); i++) {
            CalenderData calenderData = calenderDataList.get(i);
            if (!SDKUtils.isEmpty(calenderData.sceneTypeInfoVos)) {
                for (SceneTypeInfoVos typeInfo : calenderData.sceneTypeInfoVos) {
                    // Each item is stamped with its parent day, which changes the input objects;
                    // the run check below and buildTodoRows both read this dt.
                    typeInfo.dt = calenderData.dt;
                    if (sortTodoMap.containsKey(typeInfo.sort)) {
                        List<LinkedList<SceneTypeInfoVos>> typeInfos = sortTodoMap.get(typeInfo.sort);
                        if (!SDKUtils.isEmpty(typeInfos)) {
                            // Only the latest run for this sort is checked, so after a gap a new
                            // run starts instead of an older one reopening.
                            LinkedList<SceneTypeInfoVos> type = typeInfos.get(typeInfos.size() - 1);
                            if (!SDKUtils.isEmpty(type)) {
                                SceneTypeInfoVos last = type.get(type.size() - 1);
                                if (last != null) {
                                    if (!TextUtils.isEmpty(last.dt) && last.dt.length() == 8) {
                                        nextDay = (getNextDate(NumberUtils.stringToLong(last.dt)));
                                        if (nextDay != null && nextDay.equals(typeInfo.dt)) {
                                            type.add(typeInfo);
                                        } else {
                                            type = new LinkedList<>();
                                            type.add(typeInfo);
                                            typeInfos.add(type);
                                        }
                                        sortTodoMap.put(typeInfo.sort, typeInfos);
                                    }
                                }
                            }
                        } else {
                            // A key mapped to a null or empty list is treated like a new key.
                            typeInfos = new ArrayList<>();
                            LinkedList<SceneTypeInfoVos> type = new LinkedList<>();
                            type.add(typeInfo);
                            typeInfos.add(type);
                            sortTodoMap.put(typeInfo.sort, typeInfos);
                        }
                    } else {
                        List<LinkedList<SceneTypeInfoVos>> typeInfos = new ArrayList<>();
                        LinkedList<SceneTypeInfoVos> type = new LinkedList<>();
                        type.add(typeInfo);
                        typeInfos.add(type);
                        sortTodoMap.put(typeInfo.sort, typeInfos);
                    }
                }
            }
        }
        return sortTodoMap;
    }

    /**
     * 日历中填充待办
     */
    public static List<MonthViewListData> fillCalendarTodos(List<CalenderData> calenderData, List<com.ralvevo.jalsalia.commons.ui.calendar.Calendar> calendars, List<MonthViewListData> monthViewListDatas) {
        // calendars is the grid of day cells, read in blocks of seven as weeks; with fewer than
        // seven cells, or any empty input, the list comes back untouched.
        if (SDKUtils.isEmpty(calenderData) || SDKUtils.isEmpty(calendars) || SDKUtils.isEmpty(monthViewListDatas) || calendars.size() < 7) {
            return monthViewListDatas;
        }

        Map<Integer, List<CalenderData>> weekDataMap = new HashMap<>();//key 为周序号，值为该周的待办数据
        for (CalenderData calenderDataInfo : calenderData) {
            // calendars.size() / 7 weeks are checked and leftover cells are ignored: 42 cells give
            // weeks 0 to 5, and week 2 spans cells 14 to 20. A day belongs to a week when its dt
            // falls between the text of the week's first and last cell.
            for (int i = 0; i < calendars.size() / 7; i++) {
                com.ralvevo.jalsalia.commons.ui.calendar.Calendar calendar_s = calendars.get(i * 7);
                com.ralvevo.jalsalia.commons.ui.calendar.Calendar calendar_e = calendars.get(((i + 1) * 7) - 1);
                if ((calenderDataInfo.dt.compareTo(calendar_s.toString()) >= 0) && (calenderDataInfo.dt.compareTo(calendar_e.toString()) <= 0)) {
                    if (weekDataMap.containsKey(i)) {
                        List<CalenderData> list = weekDataMap.get(i);
                        list.add(calenderDataInfo);
                        weekDataMap.put(i, list);
                    } else {
                        List<CalenderData> calenderDataList = new ArrayList<>();
                        calenderDataList.add(calenderDataInfo);
                        weekDataMap.put(i, calenderDataList);
                    }
                }
            }
        }
        // Each week is grouped and built on its own, so a run never crosses a week boundary. The
        // rows replace mTodoDatas at the week's index when that index exists, and weeks without
        // data keep their old rows.
        if (!SDKUtils.isEmpty(weekDataMap)) {
            for (Map.Entry<Integer, List<CalenderData>> entry : weekDataMap.entrySet()) {
                Map<String, List<LinkedList<SceneTypeInfoVos>>> sortTodoGroups = groupBySortType(entry.getValue());
                if (!SDKUtils.isEmpty(sortTodoGroups)) {
                    List<List<TodoDrawModel>> todoRowsMap = buildTodoGroups(sortTodoGroups);
                    if (monthViewListDatas.size() > entry.getKey()) {
                        monthViewListDatas.get(entry.getKey()).mTodoDatas = todoRowsMap;
                    }

                }
            }
        }
        // The list passed in is returned, updated in place.
        return monthViewListDatas;
    }

}
