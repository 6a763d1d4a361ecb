/*
 * Holds one calendar schedule entry as a plain serializable bean, with private fields set through
 * setters and read through getters and no logic beyond null handling. Instances are the element
 * type of the list in ResponseCalendarPojo, so any parser filling that list goes through these
 * setters.
 */
package com.cytetor.calendar.pojo;

import java.io.Serializable;

public class CalendarPojo implements Serializable {
    /**
     * additional, address and title are the only fields whose getters never return null; see
     * getAdditional.
     */
    private String additional;
    private String address;
    private int advanceMinute;
    private int dataSource;
    /**
     * startTime and endTime are longs while scheduleBegin and scheduleEnd are strings; nothing
     * here keeps the two pairs in step, and each is set on its own.
     */
    private long endTime;
    private boolean isDeleted;
    private String linkUrl;
    private int noticeID;
    private String noticeTime;
    private String remarks;
    private String scheduleBegin;
    private String scheduleEnd;
    private int scheduleID;
    private long startTime;
    private String title;

    public String getAdditional() {
        // A null field is replaced by an empty string and that value is stored, so the field is no
        // longer null after the first call; a later setAdditional(null) makes the next call do the
        // same again.
        if (additional == null) {
            this.additional = "";
        }
        return this.additional;
    }

    public String getAddress() {
        if (address == null) {
            this.address = "";
        }
        return this.address;
    }

    public int getAdvanceMinute() {
        return this.advanceMinute;
    }

    public int getDataSource() {
        return this.dataSource;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Unlike the three guarded getters, this and the remaining String getters return null when the
     * field was never set.
     */
    public String getLinkUrl() {
        return this.linkUrl;
    }

    public int getNoticeID() {
        return this.noticeID;
    }

    public String getNoticeTime() {
        return this.noticeTime;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getScheduleBegin() {
        return this.scheduleBegin;
    }

    public String getScheduleEnd() {
        return this.scheduleEnd;
    }

    public int getScheduleID() {
        return this.scheduleID;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        if (title == null) {
            this.title = "";
        }
        return this.title;
    }

    /**
     * isDeleted, isIsDeleted, setDeleted and setIsDeleted all read or write the single isDeleted
     * field, so a value set through either setter is seen through both getters.
     */
    public boolean isDeleted() {
        return this.isDeleted;
    }

    public boolean isIsDeleted() {
        return this.isDeleted;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdvanceMinute(int advanceMinute) {
        this.advanceMinute = advanceMinute;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setNoticeID(int noticeID) {
        this.noticeID = noticeID;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setScheduleBegin(String scheduleBegin) {
        this.scheduleBegin = scheduleBegin;
    }

    public void setScheduleEnd(String scheduleEnd) {
        this.scheduleEnd = scheduleEnd;
    }

    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
