/*
 * Rebuilds Contact.Address2 from a Parcel by filling an empty instance through readFromParcel,
 * which reads type, value and label in the order writeToParcel wrote them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressCreator implements Parcelable.Creator<Contact.Address2> {

    @Override
    public Contact.Address2 createFromParcel(Parcel source) {
        Contact.Address2 address = new Contact.Address2();
        address.readFromParcel(source);

        return address;
    }

    @Override
    public Contact.Address2[] newArray(int size) {
        return new Contact.Address2[size];
    }

}
