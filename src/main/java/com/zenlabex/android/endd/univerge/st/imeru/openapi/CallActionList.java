/*
 * Carries an ordered list of CallAction values through a Parcel as a count followed by each
 * constant's name. The private constructor reads back exactly what writeToParcel wrote, and Parcel
 * code reaches it through CREATOR.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The actions a client may take in the current call state. */
public class CallActionList implements Parcelable {
    public List<CallAction> actions = new ArrayList<CallAction>();

    public CallActionList() {
    }

    private CallActionList(Parcel in) {
        // Counts down from the written size, so a zero or negative count leaves the list empty. A
        // name with no matching constant makes valueOf throw IllegalArgumentException.
        for (int i = in.readInt(); i > 0; i--) {
            actions.add(CallAction.valueOf(in.readString()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Names are written instead of ordinals, so the two sides need matching names but not the
        // same constant order.
        out.writeInt(actions.size());
        for (CallAction action : actions) {
            out.writeString(action.name());
        }
    }

    public static final Parcelable.Creator<CallActionList> CREATOR = new Parcelable.Creator<CallActionList>() {
        @Override
        public CallActionList createFromParcel(Parcel in) {
            return new CallActionList(in);
        }

        @Override
        public CallActionList[] newArray(int size) {
            return new CallActionList[size];
        }
    };
}
