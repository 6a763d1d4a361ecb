/*
 * Process-wide singleton that keeps an in-memory, bounded list of page visits, each recording the
 * context's class name, an action, a timestamp and heap sizes in megabytes. Records are appended
 * in order, and the oldest is dropped once the list exceeds the cap.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class UserPageHistoryManager {
    static final SimpleDateFormat NORMAL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private final static UserPageHistoryManager _instance = new UserPageHistoryManager();

    private LinkedList<PageRecord> pageRecordsHistory = new LinkedList<PageRecord>();

    public static final int MAX_RECORD = 400;

    public static UserPageHistoryManager getInstance() {
        return _instance;
    }

    public void addPageRecord(Context context, String action) {
        // The check runs before adding, so the list settles at MAX_RECORD + 1 entries: at 401, one
        // is popped and one added.
        if (pageRecordsHistory.size() > MAX_RECORD) {
            pageRecordsHistory.pop();
        }
        PageRecord pageRecord = buildPageRecord(context, action);
        pageRecordsHistory.add(pageRecord);
		Log.i("PagePath", "Insert PageRecord: " + pageRecord);
    }

    public void addPageRecord(PageRecord pageRecord) {
        if (pageRecordsHistory.size() > MAX_RECORD) {
            pageRecordsHistory.pop();
        }
        pageRecordsHistory.add(pageRecord);
        Log.i("PagePath", "Insert PageRecord: " + pageRecord);
    }

    public PageRecord buildPageRecord(Context context, String action) {
        // Memory is bytes divided by 1024*1024, so 268435456 total bytes gives 256.0.
        PageRecord pageRecord = new PageRecord(context.getClass().getSimpleName(), action, new Date(),
                (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024)),
                (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024)));
        return pageRecord;
    }

    public String getPageRecordHistory() {
        StringBuilder sb = new StringBuilder();
        for (PageRecord pageRecord : pageRecordsHistory) {
            // Every record, including the last, is followed by a comma, and an empty history
            // yields an empty string.
            sb.append(pageRecord.toString()).append(",");
        }
        return sb.toString();
    }

    public PageRecord getTopPageRecord() {
        if (!pageRecordsHistory.isEmpty()) {
            // The last element is the most recently added record.
            return pageRecordsHistory.getLast();
        }
        return null;
    }

}
