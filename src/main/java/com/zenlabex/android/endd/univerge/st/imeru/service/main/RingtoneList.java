/*
 * Parcels a count and a label, int first and then string, and clones by copying both fields.
 * readFromParcel must read them in the same order for RingtoneListCreator to restore them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

public class RingtoneList implements Parcelable, Cloneable {
    transient
    public
    int count = 0;
    transient
    public
    String label = "";

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.count);
        dest.writeString(this.label);
    }

    /**
     * Shallow copy: the clone's label is the same String object as the original's.
     */
    protected RingtoneList clone() throws CloneNotSupportedException {
        RingtoneList cloneList =
            (RingtoneList) super.clone();
        cloneList.copyFrom(this);
        return cloneList;
    }

    private void copyFrom(RingtoneList source) {
        this.count = source.count;
        this.label = source.label;
    }

    public static final Parcelable.Creator<RingtoneList> CREATOR = new RingtoneListCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Returns this so the creator can construct and fill an instance in one call.
     */
    RingtoneList readFromParcel(Parcel src) {
        this.count = src.readInt();
        this.label = src.readString();
        return this;
    }
}
