/*
 * Parcelable menu group holding a title, a style string and two lists of nested MenuItem entries.
 * The lists are written with writeList and read back with readArrayList using MenuItem's class
 * loader, so each item is rebuilt through MenuItem.CREATOR. MenuItem mirrors the channel fields of
 * ChannelBarModel and adds a link, a hidden flag, logos and two int fields. It has its own fixed
 * parcel order, with the dropdown picture in the middle rather than at the end.
 */
package com.ralvevo.jalsalia.commons.h5process.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DrawMenuGroup implements Parcelable {
    /**
     * Known style values. The style field is a plain string and is never checked against them
     * here.
     */
    public static final String STYLE_VERTICAL = "vertical";
    public static final String STYLE_ROW = "row";

    public static final Creator<DrawMenuGroup> CREATOR = new Creator<DrawMenuGroup>() {
        @Override
        public DrawMenuGroup createFromParcel(Parcel in) {
            return new DrawMenuGroup(in);
        }

        @Override
        public DrawMenuGroup[] newArray(int size) {
            return new DrawMenuGroup[size];
        }
    };
    public String title;
    public String style;
    public ArrayList<DrawMenuGroup.MenuItem> menus;
    /**
     * Parcelled on its own after menus. An item present in both lists is written twice and comes
     * back as two separate objects.
     */
    public ArrayList<DrawMenuGroup.MenuItem> _menus2Show;

    /**
     * Reads title, style, menus and _menus2Show in the order writeToParcel writes them. A list
     * written as null comes back as null.
     */
    public DrawMenuGroup(Parcel in) {
        title = in.readString();
        style = in.readString();
        // The MenuItem class loader lets the parcel find MenuItem.CREATOR when it unmarshals each
        // element.
        menus = in.readArrayList(MenuItem.class.getClassLoader());
        _menus2Show = in.readArrayList(MenuItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(style);
        dest.writeList(menus);
        dest.writeList(_menus2Show);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Menu entry inside a group. The int fields type and _show_index default to 0 when the
     * no-argument constructor is used.
     */
    public static class MenuItem implements Parcelable {

        public String id;
        public String name;
        public String sort;
        public String type_id;
        public String type_value;
        public String default_icon;
        public String click_icon;
        public String tag;
        public String link_url;
        public String document_code;
        public String new_icon;
        public String new_ver;
        public String menu_code;
        public String always_show;
        public int type;
        /**
         * CP运营位id
         */
        public String channel_code;
        public String channel_id;
        public String is_hidden;
        /**
         * 风格类型
         */
        public String style_type;
        public int _show_index;
        public String channelLogo;
        public String darkChannelLogo;
        /**
         * 下拉选中态的背景图
         */
        public DropdownData dropdown;

        public String dropdownCode;
        public String scene_entry_id;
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
         * Allows items to be built and filled field by field outside of parcel reading.
         */
        public MenuItem() {

        }

        /**
         * Slot order must match writeToParcel one for one. The two ints sit at their own
         * positions, so swapping a read between readString and readInt misaligns every later
         * field.
         */
        public MenuItem(Parcel parcel) {
            id = parcel.readString();
            name = parcel.readString();
            sort = parcel.readString();
            type_id = parcel.readString();
            type_value = parcel.readString();
            default_icon = parcel.readString();
            click_icon = parcel.readString();
            tag = parcel.readString();
            link_url = parcel.readString();
            document_code = parcel.readString();
            new_icon = parcel.readString();
            new_ver = parcel.readString();
            menu_code = parcel.readString();
            always_show = parcel.readString();
            type = parcel.readInt();
            channel_code = parcel.readString();
            channel_id = parcel.readString();
            dropdownCode = parcel.readString();
            is_hidden = parcel.readString();
            style_type = parcel.readString();
            _show_index = parcel.readInt();
            channelLogo = parcel.readString();
            darkChannelLogo = parcel.readString();
            // Same flattening as ChannelBarModel: a null picture leaves dropdown null, and
            // anything else becomes a new DropdownData holding just that picture.
            String dropdownPicture = parcel.readString();
            if (dropdownPicture != null) {
                dropdown = new DropdownData();
                dropdown.defaultPicture = dropdownPicture;
            }
            scene_entry_id = parcel.readString();
            topBackgroundImg = parcel.readString();
            topBackgroundColor = parcel.readString();
            darkTopBackgroundImg = parcel.readString();
            darkTopBackgroundColor = parcel.readString();
            pageBackgroundImg = parcel.readString();
            darkPageBackgroundImg = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            parcel.writeString(name);
            parcel.writeString(sort);
            parcel.writeString(type_id);
            parcel.writeString(type_value);
            parcel.writeString(default_icon);
            parcel.writeString(click_icon);
            parcel.writeString(tag);
            parcel.writeString(link_url);
            parcel.writeString(document_code);
            parcel.writeString(new_icon);
            parcel.writeString(new_ver);
            parcel.writeString(menu_code);
            parcel.writeString(always_show);
            // Written as an int slot; the reader uses readInt at the same position.
            parcel.writeInt(type);
            parcel.writeString(channel_code);
            parcel.writeString(channel_id);
            parcel.writeString(dropdownCode);
            parcel.writeString(is_hidden);
            parcel.writeString(style_type);
            parcel.writeInt(_show_index);
            parcel.writeString(channelLogo);
            parcel.writeString(darkChannelLogo);
            // Sits between darkChannelLogo and scene_entry_id, matching where the constructor
            // reads it.
            parcel.writeString(dropdown != null ? dropdown.defaultPicture : null);
            parcel.writeString(scene_entry_id);
            parcel.writeString(topBackgroundImg);
            parcel.writeString(topBackgroundColor);
            parcel.writeString(darkTopBackgroundImg);
            parcel.writeString(darkTopBackgroundColor);
            parcel.writeString(pageBackgroundImg);
            parcel.writeString(darkPageBackgroundImg);
        }

        /**
         * Used by readArrayList in DrawMenuGroup, and by any other Parcel reader, to rebuild
         * items.
         */
        public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
            @Override
            public MenuItem createFromParcel(Parcel in) {
                return new MenuItem(in);
            }

            @Override
            public MenuItem[] newArray(int size) {
                return new MenuItem[size];
            }
        };
    }
}
