package app.marketing;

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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class TodoCalendarHelper {
    /**
     * Computed once in the static block at class load and never refreshed; no method in this class
     * reads them.
     */
    public static int currentYear;
    public static int currentMonth;
    //当月天数
    public static int daysInCurrentMonth;
    public static final Map BG_COLORS = new HashMap();

    public static final Map TITLE_COLORS = new HashMap();

    static {
        // Keys are the sceneLevel strings "1" to "3". Any other level falls back to the level-3
        // colours in fillTodoModels.
        BG_COLORS.put("1", "#FEEAFF");
        BG_COLORS.put("2", "#F0F0FF");
        BG_COLORS.put("3", "#DCF0FF");

        TITLE_COLORS.put("1", "#96309C");
        TITLE_COLORS.put("2", "#575CDE");
        TITLE_COLORS.put("3", "#5CBAFF");

        Date now = new Date();
        currentYear = CalendarUtil.getDate("yyyy", now);
        currentMonth = CalendarUtil.getDate("MM", now);

        daysInCurrentMonth = CalendarUtil.getMonthDaysCount(currentYear, currentMonth);
    }

    private static void fillTodoModels(List result, List sortDatas) {
        List row = new ArrayList();

        for (int i = 0; i < sortDatas.size(); i++) {
            LinkedList datas = (LinkedList) sortDatas.get(i);
            if (SDKUtils.isEmpty(datas))
                continue;
            TodoDrawModel todoDrawModel = TodoDrawModel.obtain();
            todoDrawModel.lengh = datas.size();

            SceneTypeInfoVos item = (SceneTypeInfoVos) datas.getFirst();
            todoDrawModel.title = item.typeName;
            todoDrawModel.sort = item.sort;
            todoDrawModel.titleColor = TextUtils.isEmpty((CharSequence) TITLE_COLORS.get(item.sceneLevel)) ? "#5CBAFF" : (String) TITLE_COLORS.get(item.sceneLevel);
            todoDrawModel.bgColor = TextUtils.isEmpty((CharSequence) BG_COLORS.get(item.sceneLevel)) ? "#DCF0FF" : (String) BG_COLORS.get(item.sceneLevel);

            if (!TextUtils.isEmpty(item.dt) && item.dt.length() == 8) {
                Calendar calendar = toCalendar(NumberUtils.stringToLong(item.dt));
                // The run's first day sets startPosition, with 0 for Sunday. When dt is not 8
                // characters, startPosition is not set here.
                todoDrawModel.startPosition = getWeekdayIndex(calendar);
            }
            row.add(todoDrawModel);
        }
        result.add(row);
    }

    /**
     * Splits an 8-digit number by division: /10000 gives the year, (%10000)/100 the month and %100
     * the day, and 0 yields null. Calendar months are zero-based, hence month - 1.
     */
    public static Calendar toCalendar(long date) {
        if (date == 0)
            return null;
        int year = (int) (date / 10000);
        int month = (int) ((date % 10000) / 100);
        int day = (int) (date % 100);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar;
    }

    //获取一个日期当周的第几天
    public static int getWeekdayIndex(Calendar calendar) {
        // setFirstDayOfWeek does not change the DAY_OF_WEEK value, which runs from 1 for Sunday to
        // 7 for Saturday. The call does mutate the passed calendar.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;             //0-Sunday,1-Monday,...,6-Saturday
    }

    /**
     * Returns null for an empty map; otherwise returns one row per non-empty sort key, in key
     * order.
     */
    public static List buildTodoList(Map data) {
        if (SDKUtils.isEmpty(data))
            return null;

        List list = new ArrayList();

        List<String> sortKeys = new ArrayList<>(data.keySet());
        // Uses plain String.compareTo, so keys sort character by character and "10" comes before
        // "2".
        Collections.sort(sortKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareStrings(o1, o2);
            }

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        MyLog.info(TodoCalendarHelper.class, sortKeys.toString());

        long start = System.currentTimeMillis();
        for (String sortKey : sortKeys) {
            List sortDatas = (List) data.get(sortKey);
            if (SDKUtils.isEmpty(sortDatas))
                continue;
            fillTodoModels(list, sortDatas);
        }
        long end = System.currentTimeMillis();
        long diff = end - start;
        MyLog.info(TodoCalendarHelper.class, "时间差=" + diff);
        return list;
    }

    public static String getNextDayDate(long date) {
        if (date == 0)
            return null;
        int year = (int) (date / 10000);
        int month = (int) ((date % 10000) / 100);
        int day = (int) (date % 100);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 12, 0, 0);
        // Calendar rolls month and year ends forward, so the last day of December becomes 0101 of
        // the next year. The result is rebuilt as year followed by month and day passed through
        // DateTransUtil.addZero.
        calendar.add(Calendar.DATE, 1);
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR));
        sb.append(DateTransUtil.addZero(calendar.get(Calendar.MONTH) + 1));
        sb.append(DateTransUtil.addZero(calendar.get(Calendar.DAY_OF_MONTH)));
        return sb.toString();
    }

    /**
     * Builds a map from sort to a list of runs, each run a LinkedList of SceneTypeInfoVos on
     * consecutive days. An item joins the last run of its sort only when its dt equals the day
     * after that run's tail, so input must be in date order. For example, entries on days d, d+1
     * and d+3 give runs [d, d+1] and [d+3]. An empty list returns null.
     */
    public static Map groupBySort(List list) {
        if (SDKUtils.isEmpty(list))
            return null;
        Map sortMap = new ArrayMap();
        //按sort分组：sort -> 日期连续的项组成的链表列表
        for (int index = 0; index < list.size(); index++) {
            CalenderData item = (CalenderData) list.get(index);
            if (SDKUtils.isEmpty(item.sceneTypeInfoVos))
                continue;
            for (SceneTypeInfoVos sceneItem : item.sceneTypeInfoVos) {
                // Copies the day onto each scene object, mutating the caller's objects, so later
                // steps can read the date from the scene alone.
                sceneItem.dt = item.dt;
                if (sortMap.containsKey(sceneItem.sort)) {//同sort下日期连续的项放入同一个链表,否则新建链表
                    List itemList = (List) sortMap.get(sceneItem.sort);
                    if (SDKUtils.isEmpty(itemList)) {
                        List itemListTemp = new ArrayList();
                        LinkedList sortList = new LinkedList();
                        sortList.add(sceneItem);
                        itemListTemp.add(sortList);
                        sortMap.put(sceneItem.sort, itemListTemp);
                    } else {
                        LinkedList linkedList = (LinkedList) itemList.get(itemList.size() - 1);
                        if (!SDKUtils.isEmpty(linkedList)) {
                            SceneTypeInfoVos prEle = (SceneTypeInfoVos) linkedList.get(linkedList.size() - 1);
                            if (prEle != null && !TextUtils.isEmpty(prEle.dt) && prEle.dt.length() == 8) {
                                String prDate = getNextDayDate(NumberUtils.stringToLong(prEle.dt));
                                if (prDate != null && prDate.equals(sceneItem.dt)) {
                                    linkedList.add(sceneItem);
                                } else {
                                    linkedList = new LinkedList();
                                    linkedList.add(sceneItem);
                                    itemList.add(linkedList);
                                }
                                sortMap.put(sceneItem.sort, itemList);
                            }
                        }
                    }
                } else {
                    List itemList = new ArrayList();
                    LinkedList sortList = new LinkedList();
                    sortList.add(sceneItem);
                    itemList.add(sortList);
                    sortMap.put(sceneItem.sort, itemList);
                }
            }
        }
        return sortMap;
    }

    /**
     * 更新item的todosData
     */
    public static List fillMonthTodos(List data, List subjects, List monthViewList) {
        if (SDKUtils.isEmpty(data) || SDKUtils.isEmpty(subjects) || SDKUtils.isEmpty(monthViewList) || subjects.size() < 7)
            return monthViewList;
        Map tempMap = new HashMap();
        for (Iterator dataIterator = data.iterator(); dataIterator.hasNext(); ) {
            CalenderData model = (CalenderData) dataIterator.next();
            //与subject项的起始时间比较，这段时间内的数据放到一组
            for (int weekIndex = 0; weekIndex < subjects.size() / 7; weekIndex++) {
                StringBuilder week = new StringBuilder();
                StringBuilder bb = new StringBuilder();
                week.append(subjects.get(weekIndex * 7));
                bb.append(subjects.get((weekIndex + 1) * 7 - 1));
                // Bounds are inclusive and compared as strings, which follows date order only when
                // dt and the subject values share one fixed-width format.
                if (model.dt.compareTo(week.toString()) >= 0 &&
                        model.dt.compareTo(bb.toString()) <= 0) {
                    if (tempMap.containsKey(weekIndex)) {
                        List tempValueList = (List) tempMap.get(weekIndex);
                        tempValueList.add(model);
                        tempMap.put(weekIndex, tempValueList);
                    } else {
                        List tempValueList = new ArrayList();
                        tempValueList.add(model);
                        tempMap.put(weekIndex, tempValueList);
                    }
                }
            }
        }
        if (!SDKUtils.isEmpty(tempMap)) {
            Iterator iterator = tempMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                List groupData = (List) entry.getValue();

                Map sortMap = groupBySort(groupData);

                if (SDKUtils.isEmpty(sortMap))
                    continue;
                List row = buildTodoList(sortMap);
                // Week indexes beyond the end of monthViewList are dropped.
                if (monthViewList.size() > (int) entry.getKey()) {
                    MonthViewListData listData = (MonthViewListData) monthViewList.get((int) entry.getKey());
                    listData.mTodoDatas = row;
                }
            }
        }
        return monthViewList;
    }
}
