/*
 * Carries eight int login values across processes. writeToParcel writes them in declaration order,
 * and readFromParcel, an instance method that returns this, reads them back in the same order.
 * Every field starts at 0, and clone gives a copy that can be edited on its own.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terminal login settings (LoginSetting): the logout detection timer and the PBX-model flags.
 */
public class CallParcelable implements Parcelable, Cloneable {
    /**
     * Android reads this public static CREATOR field when it unparcels the type.
     */
    public static final Parcelable.Creator<CallParcelable> CREATOR = new CallParcelableCreator();

    public transient int logoutDetectTimer = 0;
    public transient int sv8100 = 0;
    public transient int sv8500IM = 0;
    public transient int sv8300IM = 0;
    public transient int sv8100IM = 0;
    public transient int toHeaderCheck = 0;
    public transient int displayNameEOLCheck = 0;
    public transient int tagParamAlphanum = 0;

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(logoutDetectTimer);
        dest.writeInt(sv8100);
        dest.writeInt(sv8500IM);
        dest.writeInt(sv8300IM);
        dest.writeInt(sv8100IM);
        dest.writeInt(toHeaderCheck);
        dest.writeInt(displayNameEOLCheck);
        dest.writeInt(tagParamAlphanum);
    }

    /**
     * Package-private and returns this, so code in this package can write new
     * CallParcelable().readFromParcel(src) as one expression.
     */
    CallParcelable readFromParcel(Parcel src) {
        this.logoutDetectTimer = src.readInt();
        this.sv8100 = src.readInt();
        this.sv8500IM = src.readInt();
        this.sv8300IM = src.readInt();
        this.sv8100IM = src.readInt();
        this.toHeaderCheck = src.readInt();
        this.displayNameEOLCheck = src.readInt();
        this.tagParamAlphanum = src.readInt();
        return this;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected CallParcelable clone() throws CloneNotSupportedException {
        return (CallParcelable) super.clone();
    }
}
