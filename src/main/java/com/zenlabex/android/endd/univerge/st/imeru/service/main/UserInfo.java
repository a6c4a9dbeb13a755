package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User data sent as a Parcel. usePhoneMode defaults to 3 and autoLogin to 0.
 */
public class UserInfo implements Parcelable, Cloneable {
    transient public String userId = "";
    transient public String password = "";
    transient public int autoLogin = 0;
    transient public int usePhoneMode = 3;

    /**
     * Two strings, then two ints. readFromParcel reads them back in exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.password);
        dest.writeInt(this.autoLogin);
        dest.writeInt(this.usePhoneMode);
    }

    protected UserInfo clone() throws CloneNotSupportedException {
        UserInfo cloneUser = (UserInfo) super.clone();
        cloneUser.copyFrom(this);
        return cloneUser;
    }

    private void copyFrom(UserInfo source) {
        this.userId = source.userId;
        this.password = source.password;
        this.autoLogin = source.autoLogin;
        this.usePhoneMode = source.usePhoneMode;
    }

    public static final Creator<UserInfo> CREATOR = new UserInfoCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * A null userId or password written to the parcel comes back as null, not the "" default.
     */
    UserInfo readFromParcel(Parcel src) {
        this.userId = src.readString();
        this.password = src.readString();
        this.autoLogin = src.readInt();
        this.usePhoneMode = src.readInt();
        return this;
    }
}
