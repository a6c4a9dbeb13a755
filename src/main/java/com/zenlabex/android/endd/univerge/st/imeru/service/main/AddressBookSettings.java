/*
 * Holds six address book values and moves them across processes in a Parcel. writeToParcel writes
 * two ints and then four strings. readFromParcel, which the CREATOR calls on a new instance, reads
 * them back in the same order. clone gives an independent copy for editing.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-profile address book settings: local and server switches and the companion app's service URLs
 * (KP_addressbook*), each with the original URL it was rewritten from (*Org).
 */
public class AddressBookSettings implements Parcelable, Cloneable {
    /**
     * Android looks up this public static CREATOR field when it rebuilds instances from a Parcel.
     */
    public static final Parcelable.Creator<AddressBookSettings> CREATOR = new AddressBookSettingsCreator();

    /**
     * The transient modifier only affects Java serialization; the Parcel methods below still carry
     * these fields.
     */
    public transient int useLocalAddressbook = 0;
    public transient int useServerAddressbook = 0;
    public transient String kpAddressbook = "";
    public transient String kpAddressbookTransfer = "";
    public transient String kpAddressbookOrg = "";
    public transient String kpAddressbookTransferOrg = "";

    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(useLocalAddressbook);
        dest.writeInt(useServerAddressbook);
        dest.writeString(kpAddressbook);
        dest.writeString(kpAddressbookTransfer);
        dest.writeString(kpAddressbookOrg);
        dest.writeString(kpAddressbookTransferOrg);
    }

    /**
     * Fills this instance instead of creating a new one, and returns it; a string written as null
     * reads back as null.
     */
    AddressBookSettings readFromParcel(Parcel src) {
        this.useLocalAddressbook = src.readInt();
        this.useServerAddressbook = src.readInt();
        this.kpAddressbook = src.readString();
        this.kpAddressbookTransfer = src.readString();
        this.kpAddressbookOrg = src.readString();
        this.kpAddressbookTransferOrg = src.readString();
        return this;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected AddressBookSettings clone() throws CloneNotSupportedException {
        return (AddressBookSettings) super.clone();
    }
}
