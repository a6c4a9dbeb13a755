package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User data sent as a Parcel. retryLimit defaults to 3 and accessLevel to 0.
 */
public class UserInfo implements Parcelable, Cloneable {
    transient public String userId = "";
    transient public String userName = "";
    transient public int accessLevel = 0;
    transient public int retryLimit = 3;

    /**
     * Two strings, then two ints. readFromParcel reads them back in exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeInt(this.accessLevel);
        dest.writeInt(this.retryLimit);
    }

    protected UserInfo clone() throws CloneNotSupportedException {
        UserInfo cloneUser = (UserInfo) super.clone();
        cloneUser.copyFrom(this);
        return cloneUser;
    }

    private void copyFrom(UserInfo source) {
        this.userId = source.userId;
        this.userName = source.userName;
        this.accessLevel = source.accessLevel;
        this.retryLimit = source.retryLimit;
    }

    public static final Creator<UserInfo> CREATOR = new UserInfoCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * A null userId or userName written to the parcel comes back as null, not the "" default.
     */
    UserInfo readFromParcel(Parcel src) {
        this.userId = src.readString();
        this.userName = src.readString();
        this.accessLevel = src.readInt();
        this.retryLimit = src.readInt();
        return this;
    }
}
