/*
 * Holds the logging context of a referring page: page name, page id, object type and id, plus two
 * string maps of extra fields, one general and one for navigation. Package-level static helpers
 * fill it, and each ignores a null page. resetNavInfo clears only the navigation part, so the page
 * identity survives it. convertData flattens the fields into the key/value map that is logged,
 * update copies another instance field by field, and the Parcelable members carry it across
 * Android components.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于记录上级页面等信息
 */

public class SourcePage implements Parcelable {

    /**
     * Selectors for setProperty; any other int matches no case there and changes nothing.
     */
    public static final int PAGE = 0;
    public static final int PAGE_ID = 1;
    public static final int OBJ_TYPE = 2;
    public static final int OBJ_ID = 3;

    /**
     * Marks int parameters meant to take one of the four constants above; it is kept only in
     * source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Property {}

    /**
     * start_flag and is_root are carried through update and parcelling but never appear in
     * convertData's output.
     */
    String start_flag;
    boolean is_root;

    private String var_page;
    private String var_page_id;
    private String object_type;
    private String object_id;
    /**
     * Both maps start null and are created on the first accepted put; null keys or values are
     * dropped before reaching them, since ConcurrentHashMap rejects nulls.
     */
    private ConcurrentHashMap<String, String> extra;
    private ConcurrentHashMap<String, String> nav_extra;

    SourcePage() {

    }

    static void navExtra(SourcePage page, String key, String value) {
        if(page == null)
            return;
        page.putNavExtra(key, value);
    }

    private void putExtra(String key, String value) {
        if(key == null || value == null)
            return;
        if(extra == null)
            extra = new ConcurrentHashMap<>();
        extra.put(key, value);
    }

    private void putNavExtra(String key, String value) {
        if(key == null || value == null)
            return;
        if(nav_extra == null)
            nav_extra = new ConcurrentHashMap<>();
        nav_extra.put(key, value);
    }

    /**
     * Clears only object type, object id and nav_extra; var_page, var_page_id and extra keep their
     * values.
     */
    static void resetNavInfo(SourcePage sourcePage) {
        if(sourcePage == null)
            return;
        sourcePage.object_type = null;
        sourcePage.object_id = null;
        if(sourcePage.nav_extra != null)
            sourcePage.nav_extra.clear();
    }

    static void setExtra(SourcePage page, String key, String value) {
        if(page == null)
            return;
        page.putExtra(key, value);
    }

    static void setProperty(SourcePage page, @Property int property, String property_value) {
        if(page == null)
            return;
        switch (property) {
            case PAGE:
                page.var_page = property_value;
                break;
            case PAGE_ID:
                page.var_page_id = property_value;
                break;
            case OBJ_TYPE:
                page.object_type = property_value;
                break;
            case OBJ_ID:
                page.object_id = property_value;
                break;
        }
    }

    static void setRoot(SourcePage page) {
        if(page == null)
            return;
        page.is_root = true;
    }

    static void setStartFlag(SourcePage page, String start_flag) {
        if(page == null)
            return;
        // A null or empty flag becomes "-99", the same value convertData writes for a missing
        // page.
        page.start_flag = TextUtils.isEmpty(start_flag) ? "-99" : start_flag;
    }

    HashMap<String, String> convertData() {
        HashMap<String, String> segment = new HashMap<>();
        segment.put("page", var_page == null ? "-99" : var_page);

        // 仅仅当需要埋到不为空时才埋到页面上
        if (var_page_id != null) segment.put("pi", var_page_id);
        if (object_type != null) segment.put("ot", object_type);
        if (object_id != null) segment.put("oi", object_id);

        // extra goes in after the fixed keys and nav_extra last, so on a clash the later map wins:
        // extra {"k":"a"} with nav_extra {"k":"b"} yields k=b, and either map can also overwrite
        // page, pi, ot or oi.
        try {
            if(extra != null) {
                segment.putAll(extra);
            }
            if(nav_extra != null) {
                segment.putAll(nav_extra);
            }
        } catch (Exception ignore) {}

        return segment;
    }

    void update(SourcePage source) {
        if(source == null)
            return;
        start_flag = source.start_flag;
        is_root = source.is_root;
        var_page = source.var_page;
        var_page_id = source.var_page_id;
        object_type = source.object_type;
        object_id = source.object_id;
        // Only the map references are copied, so both instances then share the same extra and
        // nav_extra maps; a put or resetNavInfo on one is seen by the other.
        extra = source.extra;
        nav_extra = source.nav_extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; the boolean travels as
        // one byte.
        dest.writeString(this.start_flag);
        dest.writeByte(this.is_root ? (byte) 1 : (byte) 0);
        dest.writeString(this.var_page);
        dest.writeString(this.var_page_id);
        dest.writeString(this.object_type);
        dest.writeString(this.object_id);
        dest.writeSerializable(this.extra);
        dest.writeSerializable(this.nav_extra);
    }

    protected SourcePage(Parcel in) {
        this.start_flag = in.readString();
        this.is_root = in.readByte() != 0;
        this.var_page = in.readString();
        this.var_page_id = in.readString();
        this.object_type = in.readString();
        this.object_id = in.readString();
        this.extra = (ConcurrentHashMap<String, String>) in.readSerializable();
        this.nav_extra = (ConcurrentHashMap<String, String>) in.readSerializable();
    }

    public static final Creator<SourcePage> CREATOR = new Creator<SourcePage>() {
        @Override
        public SourcePage createFromParcel(Parcel source) {
            return new SourcePage(source);
        }

        @Override
        public SourcePage[] newArray(int size) {
            return new SourcePage[size];
        }
    };
}
