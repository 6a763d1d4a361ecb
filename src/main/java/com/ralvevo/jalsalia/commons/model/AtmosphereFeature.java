/*
 * Parcelable bundle of display colors and close settings for an atmosphere feature; a no-arg
 * instance carries the default colors, and a parceled copy is rebuilt through CREATOR.
 */
package com.ralvevo.jalsalia.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AtmosphereFeature implements Parcelable {
    public int backgroundColor = 0xCCF8F8F8;
    public int backgroundColorDark = 0xB3000000;
    public int textColor = 0xFF222222;
    public int textColorDark = 0xFFCACCD2;
    public boolean supportClose;
    public String closeCycle;

    public static final Creator<AtmosphereFeature> CREATOR = new Creator<AtmosphereFeature>() {
        @Override
        public AtmosphereFeature createFromParcel(Parcel in) {
            return new AtmosphereFeature(in);
        }

        @Override
        public AtmosphereFeature[] newArray(int size) {
            return new AtmosphereFeature[size];
        }
    };

    public AtmosphereFeature() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every later value.
     */
    protected AtmosphereFeature(Parcel in) {
        backgroundColor = in.readInt();
        backgroundColorDark = in.readInt();
        textColor = in.readInt();
        textColorDark = in.readInt();
        // The boolean travels as one byte, and any nonzero byte is read back as true.
        supportClose = in.readByte() != 0;
        closeCycle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(backgroundColor);
        dest.writeInt(backgroundColorDark);
        dest.writeInt(textColor);
        dest.writeInt(textColorDark);
        dest.writeByte((byte) (supportClose ? 1 : 0));
        dest.writeString(closeCycle);
    }
}
