/*
 * Adds document expiry to the config options. An expiry time in epoch seconds, where zero or less
 * means none, drives the expired check. Saving is refused once the document has expired unless
 * saving past expiry is switched on. Both settings are written to the parcel after the parent's
 * fields, and cloning goes through the parent's copy method.
 */
package com.artifex.solib;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import support.util.text.log.LogHelper;

import java.util.Date;

public class BBConfigOptions extends ConfigOptions implements Cloneable, Parcelable {

    private String logTag = "BBConfigOptions";

    private long docExpires;
    private boolean saveIgnoringExpiry;

    public BBConfigOptions() {
        docExpires = 0;
        saveIgnoringExpiry = false;
    }

    @Override
    public ConfigOptions c_5() throws CloneNotSupportedException {
        // Delegates to the parent's copy and narrows the type; the cast holds because the copy
        // keeps the runtime class.
        return (BBConfigOptions)super.c_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (BBConfigOptions)super.c_5();
    }

    // true once the expiry time (in seconds) has been reached
    @Override
    public boolean k() {
        // Zero or negative means the document never expires.
        if (docExpires <= 0)
            return false;
        // getTime is in milliseconds, so dividing by 1000 matches docExpires; with docExpires 1000
        // and now 1000 the >= test already counts as expired.
        long now = (new Date()).getTime()/1000;
        if (now >= docExpires)
            return true;
        return false;
    }

    // saving is allowed unless the document has expired and expiry is not ignored
    @Override
    public boolean l() {
        // Expired with the ignore flag false blocks saving; the same expiry with the flag true
        // allows it.
        if (k() && !saveIgnoringExpiry)
            return false;
        return true;
    }

    public void setDocExpires(long expires) {
        this.docExpires = expires;
        Log.i(logTag, LogHelper.newMessage("mDocExpires set to ").append(String.valueOf(docExpires)).toString());
    }

    public void setSaveIgnoringExpiry(boolean saveIgnoringExpiry) {
        this.saveIgnoringExpiry = saveIgnoringExpiry;
        LogHelper.logWithValue(this.saveIgnoringExpiry, LogHelper.newMessage("mSaveIgnoringExpiry set to "), logTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order must match the Parcel constructor exactly: parent fields, tag, expiry, then the
        // flag byte.
        dest.writeString(this.logTag);
        dest.writeLong(this.docExpires);
        // The boolean travels as a byte, 1 for true; the reader treats any nonzero byte as true.
        dest.writeByte(this.saveIgnoringExpiry ? (byte) 1 : (byte) 0);
    }

    protected BBConfigOptions(Parcel in) {
        // The parent must consume its fields first so the reads below start at this class's data.
        super(in);
        this.logTag = in.readString();
        this.docExpires = in.readLong();
        this.saveIgnoringExpiry = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BBConfigOptions> CREATOR = new Parcelable.Creator<BBConfigOptions>() {
        @Override
        public BBConfigOptions createFromParcel(Parcel source) {
            return new BBConfigOptions(source);
        }

        @Override
        public BBConfigOptions[] newArray(int size) {
            return new BBConfigOptions[size];
        }
    };
}
