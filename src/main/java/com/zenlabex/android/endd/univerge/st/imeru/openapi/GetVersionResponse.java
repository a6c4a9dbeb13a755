/*
 * Two nullable strings, version then apiName, that getVersion returns. The private constructor
 * reads them in the order writeToParcel writes them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/** The service version and its latest API level. */
public class GetVersionResponse implements Parcelable {
    public String version;
    public String apiName;

    public GetVersionResponse() {
    }

    /**
     * Reading these out of order would swap the two strings with no error, since both are plain
     * strings.
     */
    private GetVersionResponse(Parcel in) {
        version = in.readString();
        apiName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(version);
        out.writeString(apiName);
    }

    public static final Parcelable.Creator<GetVersionResponse> CREATOR = new Parcelable.Creator<GetVersionResponse>() {
        @Override
        public GetVersionResponse createFromParcel(Parcel in) {
            return new GetVersionResponse(in);
        }

        @Override
        public GetVersionResponse[] newArray(int size) {
            return new GetVersionResponse[size];
        }
    };
}
