/*
 * Mirrors a schedule list sent by a server into the device calendar through the calendar content
 * provider. writeCal parses the response. judgeIsNeedWriteCal then converts each item's begin and
 * end strings to epoch millis, appends the flag suffix to its title, and inserts items with no
 * matching local event. Last, it deletes local events that no server item matches. Events go into
 * a calendar owned by a local account of this app, which checkAndAddCalendarAccount finds or
 * creates before each insert. The flag suffix marks an event as written here, because getLocalData
 * reads back only titles containing it.
 */
package com.cytetor.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.Log;

import com.cytetor.calendar.pojo.CalendarPojo;
import com.cytetor.calendar.pojo.ResponseCalendarPojo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarManagerUtils {

    /**
     * Identity of the app's own calendar: addCalendarAccount writes all four into the new calendar
     * row, and checkCalendarAccount finds it again by account name and type alone.
     */
    private static String CALENDARS_NAME = "weimi";
    private static String CALENDARS_ACCOUNT_NAME = "calendar@mail.example";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.boohee";
    private static String CALENDARS_DISPLAY_NAME = "唯秘";

    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Suffix appended to every synced event title; getLocalData filters on it with LIKE and isExit
     * compares titles that already include it, so changing it leaves events written with the old
     * value unmatched.
     */
    private static final String flag = "-[唯秘]";

    private CalendarManagerUtils() {

    }

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance cannot see a partly
     * constructed object.
     */
    public static volatile CalendarManagerUtils instance;

    /**
     * Lazy singleton with double-checked locking; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static CalendarManagerUtils getInstance() {
        if (instance == null) {
            synchronized (CalendarManagerUtils.class) {
                if (instance == null) {
                    instance = new CalendarManagerUtils();
                }
            }
        }
        return instance;
    }

    private static final String tag = "CalendarManagerUtils";

    /**
     * Inserts a new local calendar row for this app's account and returns its row id, or -1 when
     * the provider returns no URI.
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, CALENDARS_NAME);
        value.put(Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_ROOT);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The calendar provider accepts inserts into the calendars table only from a sync adapter,
        // so the URI is marked as one and names the account the row belongs to.
        Uri calendarUri = Uri.parse(CALENDER_URL);
        calendarUri = calendarUri
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME,
                        CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE,
                        CALENDARS_ACCOUNT_TYPE).build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Returns the _ID of the app's calendar, creating it first when none exists; after a
     * successful insert it queries again instead of using the inserted id, so the result is -1 if
     * creation failed or that lookup still finds no row.
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * The query selects this app's account name and type, so this returns the _ID of the first
     * calendar owned by that account. It returns -1 when there are no rows or the query throws.
     */
    private static int checkCalendarAccount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                    Calendars.ACCOUNT_NAME + " = ? AND " + Calendars.ACCOUNT_TYPE + " = ?",
                    new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
            int count = cursor != null ? cursor.getCount() : 0;
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(Calendars._ID));
            } else {
                return -1;
            }
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        } finally {
            // The finally block runs on every path, including the early returns inside try, so the
            // cursor is closed whether the method returns or throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return -1;

    }

    /**
     * Converts a "yyyy/MM/dd HH:mm" string to epoch millis in the default time zone; on a parse
     * failure it logs and returns 0, which then becomes the event's start or end.
     */
    private long getTime(String date) {
        long value = 0;
        try {
            long timeStamp = DateTimeHelper.dateYMDHMSToStamp(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            value = calendar.getTime().getTime();
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
        return value;
    }

    /**
     * 删除日历
     */
    private void deleteCalInfo(Context context, CalendarPojo calendarPojo) {
        try {
            // Deletes one event row by the _ID held as the pojo's scheduleID; a null pojo or a
            // negative id does nothing, and provider errors are only logged.
            if (calendarPojo != null) {
                int scheduleID = calendarPojo.getScheduleID();
                if (scheduleID > -1) {
                    Uri uri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), scheduleID);
                    context.getContentResolver().delete(uri, null, null);
                }
            }
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }

    }

    /**
     * Deletes each local event that isExit matches against no server event; a null or empty server
     * list therefore deletes every event in local.
     */
    private void isDeleteData(Context context, List<CalendarPojo> local, List<CalendarPojo> server) {
        if (local != null && local.size() > 0) {
            for (CalendarPojo calendarPojo : local) {
                boolean flag = false;
                if (server != null && server.size() > 0) {
                    for (CalendarPojo calendarPojo1 : server) {
                        if (isExit(calendarPojo1, calendarPojo)) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag == false) {
                    deleteCalInfo(context, calendarPojo);
                }
            }
        }
    }

    /**
     * Text equality where null and empty count as the same: (null, "") is true, ("a", null) is
     * false.
     */
    private static boolean sameText(String a, String b) {
        return TextUtils.isEmpty(a) ? TextUtils.isEmpty(b) : a.equals(b);
    }

    /**
     * Two events are equal only if title, start, end, description and location all match. For
     * description and location, null and empty count as equal.
     */
    private boolean isExit(CalendarPojo one, CalendarPojo two) {
        if ((one.getTitle().equals(two.getTitle())) && (one.getStartTime() == two.getStartTime()) && (one.getEndTime() == two.getEndTime())
                && (sameText(one.getAdditional(), two.getAdditional()) && (sameText(one.getAddress(), two.getAddress())))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts one event into the app's calendar and then a reminder for it; it returns without
     * writing when context is null or the calendar cannot be found or created, and any provider
     * error is logged.
     */
    public void addCalendarEvent(Context context, CalendarPojo calendarEvent) {
        if (context == null) {
            return;
        }
        int calId = checkAndAddCalendarAccount(context);
        if (calId < 0) {
            return;
        }

        try {
            ContentValues event = new ContentValues();
            event.put(Events.TITLE, calendarEvent.getTitle());
            // Empty description and location are left unset so the stored columns stay null, which
            // sameText treats as equal to an empty server value.
            if (!TextUtils.isEmpty(calendarEvent.getAdditional())) {
                event.put(Events.DESCRIPTION, calendarEvent.getAdditional());
            }
            event.put(Events.CALENDAR_ID, calId);
            event.put(Events.DTSTART, calendarEvent.getStartTime());
            event.put(Events.DTEND, calendarEvent.getEndTime());
            if (!TextUtils.isEmpty(calendarEvent.getAddress())) {
                event.put(Events.EVENT_LOCATION, calendarEvent.getAddress());
            }
            event.put(Events.HAS_ALARM, 1);
            event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
            Uri newEvent = context.getContentResolver().insert(
                    Uri.parse(CALENDER_EVENT_URL), event);

            // Without an inserted row there is no event id for the reminder, so it stops here.
            if (newEvent == null) {
                Log.i(tag, "newEvent== null title=" + calendarEvent.getTitle());
                return;
            }

            // The reminder alerts getAdvanceMinute minutes before the start, pairing with
            // HAS_ALARM set above.
            ContentValues reminders = new ContentValues();
            reminders.put(Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            reminders.put(Reminders.MINUTES,
                    calendarEvent.getAdvanceMinute());
            reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            context.getContentResolver().insert(
                    Uri.parse(CALENDER_REMINDER_URL), reminders);
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }

    }

    /**
     * 获取 当前本地库日历的信息 判断这些日历是不是服务器端要删除的数据
     */
    public List<CalendarPojo> getLocalData(Context context) {
        Cursor userCursor = null;
        List<CalendarPojo> list = null;
        try {
            // Selects only this sync's events (title containing flag) that start at or after
            // today's local midnight, so earlier events are never returned and never deleted by
            // isDeleteData.
            String where = " title like " + "'%" + flag + "%'" + " and " + Events.DTSTART + " >= " + DateTimeHelper.getCurrentYMD();
            userCursor = context.getContentResolver().query(
                    Uri.parse(CALENDER_EVENT_URL), null, where, null, null);
            // The list stays null, not empty, when no rows match or the query throws.
            int count = userCursor != null ? userCursor.getCount() : 0;
            if (count > 0) {
                list = new ArrayList<CalendarPojo>();
                userCursor.moveToFirst();
                while (!userCursor.isAfterLast()) {
                    int id = userCursor.getInt(userCursor.getColumnIndex(Events._ID));
                    String title = userCursor.getString(userCursor.getColumnIndex(Events.TITLE));
                    long startTime = userCursor.getLong(userCursor.getColumnIndex(Events.DTSTART));
                    long endTime = userCursor.getLong(userCursor.getColumnIndex(Events.DTEND));
                    String address = userCursor.getString(userCursor.getColumnIndex(Events.EVENT_LOCATION));
                    String additional = userCursor.getString(userCursor.getColumnIndex(Events.DESCRIPTION));
                    CalendarPojo calendarPojo = new CalendarPojo();
                    calendarPojo.setTitle(title);
                    calendarPojo.setStartTime(startTime);
                    calendarPojo.setEndTime(endTime);
                    calendarPojo.setScheduleID(id);
                    calendarPojo.setAddress(address);
                    calendarPojo.setAdditional(additional);
                    list.add(calendarPojo);
                    userCursor.moveToNext();
                }
            }
            userCursor.close();
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
        return list;
    }

    /**
     * The local snapshot is read before any insert, so events added in this call are absent from
     * local and cannot be deleted by the isDeleteData step at the end.
     */
    public void judgeIsNeedWriteCal(List<CalendarPojo> values, Context context) {
        List<CalendarPojo> local = getLocalData(context);
        if (values != null && values.size() > 0) {
            for (CalendarPojo calendarPojo : values) {
                // Begin and end strings become epoch millis; an unparseable string yields 0.
                calendarPojo.setStartTime(getTime(calendarPojo.getScheduleBegin()));
                calendarPojo.setEndTime(getTime(calendarPojo.getScheduleEnd()));
                // The flag suffix makes the title compare equal to its stored form; it mutates the
                // caller's objects, so passing the same list again appends the suffix a second
                // time.
                calendarPojo.setTitle(calendarPojo.getTitle() + flag);
                boolean flag = false;
                if (local != null && local.size() > 0) {
                    for (CalendarPojo localCalendar : local) {
                        if (isExit(calendarPojo, localCalendar)) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag == false) {
                    addCalendarEvent(context, calendarPojo);
                }
            }
        }
        // Runs even for an empty values list, in which case every event returned by getLocalData
        // is deleted.
        isDeleteData(context, local, values);
    }

    /**
     * Parses the raw response and syncs its item list; an unsuccessful response or a null list
     * changes nothing, and any exception is logged and rethrown to the caller.
     */
    public void writeCal(String result, Context context) {
        try {
            ResponseCalendarPojo calendarPojo = new ResponseCalendarPojo(result);
            if (!calendarPojo.isSuccess() || calendarPojo.getObject() == null)
                return;
            judgeIsNeedWriteCal(calendarPojo.getObject(), context);
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
            throw e;
        }
    }

}
