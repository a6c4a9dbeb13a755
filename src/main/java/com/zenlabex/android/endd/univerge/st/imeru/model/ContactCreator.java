/*
 * Rebuilds a Contact from a Parcel by creating an empty instance and letting readFromParcel fill
 * it in write order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator<Contact> {

    @Override
    public Contact createFromParcel(Parcel source) {
        Contact contact = new Contact();
        contact.readFromParcel(source);

        return contact;
    }

    @Override
    public Contact[] newArray(int size) {
        return new Contact[size];
    }

}
