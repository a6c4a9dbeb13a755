/*
 * Parcels the result flag as an int, 1 or 0, followed by the event list written with
 * writeTypedList. The private constructor reads the same two values back in order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The answer to getStatus: one event for each event type asked for. */
public class GetStatusResponse implements Parcelable {
    public boolean result;
    public List<Event> events = new ArrayList<Event>();

    public GetStatusResponse() {
    }

    private GetStatusResponse(Parcel in) {
        result = in.readInt() != 0;
        // Fills the list the field initializer already created, so events is never null after
        // reading, even when no events were sent.
        in.readTypedList(events, Event.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any nonzero int reads back as true, matching the 1 or 0 written here.
        out.writeInt(result ? 1 : 0);
        out.writeTypedList(events);
    }

    public static final Parcelable.Creator<GetStatusResponse> CREATOR = new Parcelable.Creator<GetStatusResponse>() {
        @Override
        public GetStatusResponse createFromParcel(Parcel in) {
            return new GetStatusResponse(in);
        }

        @Override
        public GetStatusResponse[] newArray(int size) {
            return new GetStatusResponse[size];
        }
    };
}
