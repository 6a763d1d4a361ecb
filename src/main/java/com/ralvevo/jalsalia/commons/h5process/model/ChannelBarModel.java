/*
 * Parcelable channel bar entry, made of strings for its identity, light and dark icons, background
 * images and colours, and operation codes. The Parcel constructor and writeToParcel share one
 * fixed field order, which is not the declaration order. The nested DropdownData is flattened to
 * its defaultPicture string, stored in the last slot. The two getters pick the dark or normal icon
 * variant.
 */
package com.ralvevo.jalsalia.commons.h5process.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelBarModel implements Parcelable {

    public String id;
    /**
     * 导航栏标题
     */
    public String name;
    public String sort;
    public String tag;
    public String type_id;
    public String type_value;
    /**
     * 导航栏更新的时间
     */
    public String update_time;
    public String new_ver;
    public String channel_id;
    public String new_icon;
    /**
     * 表头频道的未选中态（默认态）
     */
    public String default_icon;

    /**
     * 表头频道的选中态
     */
    public String click_icon;

    /**
     * CP运营位id
     */
    public String channel_code;
    public String document_code;
    public String dropdownCode;
    /**
     * 优先级态时的icon角标和宽度
     */
    public String priority_icon;
    public String priority_icon_dark;
    public String priority_icon_width;
    public String scene_entry_id;
    /**
     * 风格类型
     */
    public String style_type;
    public String always_show;
    public String new_icon_dark;//暗黑模式的角标
    public DropdownData dropdown;
    public String menu_code;

    /**
     * 导航栏背景色/背景图
     */

    public String topBackgroundImg;
    public String topBackgroundColor;
    public String darkTopBackgroundImg;
    public String darkTopBackgroundColor;
    public String pageBackgroundImg;
    public String darkPageBackgroundImg;
    /**
     * 悬浮球code
     */
    public String suspendedBallCode;

    /**
     * Reads each slot in exactly the order writeToParcel writes it. A new field must be added at
     * the same position in both methods, or every later field gets shifted values.
     */
    protected ChannelBarModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        sort = in.readString();
        tag = in.readString();
        type_id = in.readString();
        type_value = in.readString();
        update_time = in.readString();
        new_ver = in.readString();
        channel_id = in.readString();
        new_icon = in.readString();
        default_icon = in.readString();
        click_icon = in.readString();
        document_code = in.readString();
        priority_icon = in.readString();
        always_show = in.readString();
        menu_code = in.readString();
        channel_code = in.readString();
        dropdownCode = in.readString();
        priority_icon_width = in.readString();
        style_type = in.readString();
        scene_entry_id = in.readString();
        new_icon_dark = in.readString();
        priority_icon_dark = in.readString();
        topBackgroundImg = in.readString();
        topBackgroundColor = in.readString();
        darkTopBackgroundImg = in.readString();
        darkTopBackgroundColor = in.readString();
        pageBackgroundImg = in.readString();
        darkPageBackgroundImg = in.readString();
        suspendedBallCode = in.readString();
        // Only the picture string crosses the parcel. If the sender had a DropdownData whose
        // defaultPicture was null, the receiver ends up with dropdown null rather than an empty
        // DropdownData.
        String dropdownPicture = in.readString();
        if (dropdownPicture != null) {
            dropdown = new DropdownData();
            dropdown.defaultPicture = dropdownPicture;
        }
    }

    /**
     * No fallback: with darkMode true and new_icon_dark null, this returns null even when new_icon
     * is set.
     */
    public String getNewIcon(boolean darkMode) {
        return darkMode ? new_icon_dark : new_icon;
    }

    /**
     * Picks the dark variant when darkMode is true, with no fallback to priority_icon.
     */
    public String getPriorityIcon(boolean darkMode) {
        return darkMode ? priority_icon_dark : priority_icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(sort);
        dest.writeString(tag);
        dest.writeString(type_id);
        dest.writeString(type_value);
        dest.writeString(update_time);
        dest.writeString(new_ver);
        dest.writeString(channel_id);
        dest.writeString(new_icon);
        dest.writeString(default_icon);
        dest.writeString(click_icon);
        dest.writeString(document_code);
        dest.writeString(priority_icon);
        dest.writeString(always_show);
        dest.writeString(menu_code);
        dest.writeString(channel_code);
        dest.writeString(dropdownCode);
        dest.writeString(priority_icon_width);
        dest.writeString(style_type);
        dest.writeString(scene_entry_id);
        dest.writeString(new_icon_dark);
        dest.writeString(priority_icon_dark);
        dest.writeString(topBackgroundImg);
        dest.writeString(topBackgroundColor);
        dest.writeString(darkTopBackgroundImg);
        dest.writeString(darkTopBackgroundColor);
        dest.writeString(pageBackgroundImg);
        dest.writeString(darkPageBackgroundImg);
        dest.writeString(suspendedBallCode);
        // A null dropdown and a null picture both write null here, and the reader treats the two
        // cases the same way.
        dest.writeString(dropdown != null ? dropdown.defaultPicture : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android Parcelable framework to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ChannelBarModel> CREATOR = new Creator<ChannelBarModel>() {
        @Override
        public ChannelBarModel createFromParcel(Parcel in) {
            return new ChannelBarModel(in);
        }

        @Override
        public ChannelBarModel[] newArray(int size) {
            return new ChannelBarModel[size];
        }
    };
}
