/*
 * Rebuilds a Message2 from a Parcel by creating an empty instance and letting readFromParcel fill
 * it in write order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator<Message2> {

    @Override
    public Message2 createFromParcel(Parcel source) {
        Message2 message = new Message2();
        message.readFromParcel(source);

        return message;
    }

    @Override
    public Message2[] newArray(int size) {
        return new Message2[size];
    }

}
