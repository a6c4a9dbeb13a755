/*
 * Pairs a vibration pattern number with its name and moves them through a Parcel, int then string.
 * readFromParcel mirrors that order when VibrationListCreator builds a new instance, and clone
 * copies both fields.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class VibrationList implements Parcelable, Cloneable {
    transient
    public
    int pattern = 0;
    transient
    public
    String patternName = "";

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.pattern);
        dest.writeString(this.patternName);
    }

    /**
     * The clone holds the same patternName String object as the original.
     */
    protected VibrationList clone() throws CloneNotSupportedException {
        VibrationList cloneList =
            (VibrationList) super.clone();
        cloneList.copyFrom(this);
        return cloneList;
    }

    private void copyFrom(VibrationList source) {
        this.pattern = source.pattern;
        this.patternName = source.patternName;
    }

    public static final Creator<VibrationList> CREATOR = new VibrationListCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Returns this so VibrationListCreator can create and fill an instance in one expression.
     */
    VibrationList readFromParcel(Parcel src) {
        this.pattern = src.readInt();
        this.patternName = src.readString();
        return this;
    }
}
