/*
 * A parcelable contact record holding a list of typed addresses, where each Address2 is a phone or
 * mail value with a label. Text setters pass values through StringUtils.normalize before storing
 * them, and reset sets the IDs, kind and group to -1 and everything else to empty. writeToParcel
 * and readFromParcel have to list their fields in the same order, while ContactCreator and
 * AddressCreator drive the read side. The parcel carries only the ID, kind, name, phone, company,
 * memo and addresses, so the other fields come out of a parcel at their reset values.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

import java.util.ArrayList;

public final class Contact implements Parcelable {

    /**
     * One phone number or mail address with a label. Value and label are normalized on every set,
     * including through the three-argument constructor.
     */
    public static class Address2 implements Parcelable {
        private AddressType type;
        private String value;
        private String label;

        public Address2(AddressType type, String value, String label) {
            setType(type);
            setValue(value);
            setLabel(label);
        }

        public Address2() {
        };

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The enum goes through writeValue as a Serializable and comes back through readValue
            // and a cast. The three writes must keep the order readFromParcel reads them in.
            dest.writeValue(this.type);
            dest.writeString(this.value);
            dest.writeString(this.label);
        }

        Address2 readFromParcel(Parcel src) {
            // The Address2 class loader is passed so the enum class can be resolved when the value
            // is read back.
            this.type = (AddressType) src.readValue(Address2.class.getClassLoader());
            this.value = src.readString();
            this.label = src.readString();

            return this;
        }

        /**
         * Required by Contact.readFromParcel, which rebuilds the address list through
         * createTypedArrayList.
         */
        public static final Parcelable.Creator<Address2> CREATOR = new AddressCreator();

        public enum AddressType {
            Phone, Mail,
        };

        public AddressType getType() {
            return type;
        }

        public void setLabel(String label) {
            this.label = StringUtils.normalize(label);
        }

        public void setType(AddressType type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = StringUtils.normalize(value);
        }

    }

    /**
     * Used by the Parcelable machinery to rebuild contacts through ContactCreator.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new ContactCreator();

    /**
     * Set to -1 by reset, which marks a contact that has no ID yet.
     */
    private long contactId;
    private int kind;
    private String name;
    private String nickname;
    private String phone;
    private String address;
    private String company;
    private String memo;
    private int group;
    private boolean favorite;
    private ArrayList<Address2> addresses;

    /**
     * The list must exist before reset runs, because reset clears it.
     */
    public Contact() {
        this.addresses = new ArrayList<Address2>();
        reset();
    }

    public void setName(String value) {
        this.name = StringUtils.normalize(value);
    }

    public String getName() {
        return name;
    }

    public void setNickname(String value) {
        this.nickname = StringUtils.normalize(value);
    }

    public String getNickname() {
        return nickname;
    }

    public void setPhone(String value) {
        this.phone = StringUtils.normalize(value);
    }

    public long getContactId() {
        return contactId;
    }

    public void setAddress(String value) {
        this.address = StringUtils.normalize(value);
    }

    public String getPhone() {
        return phone;
    }

    public void setCompany(String value) {
        this.company = StringUtils.normalize(value);
    }

    public String getAddress() {
        return address;
    }

    public int getGroup() {
        return group;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the object to its empty state: numeric IDs, kind and group become -1, text fields
     * null, favorite false, and the address list is emptied in place.
     */
    public void reset() {
        this.contactId = -1;
        this.kind = -1;
        this.name = null;
        this.nickname = null;
        this.phone = null;
        this.address = null;
        this.group = -1;
        this.company = null;
        this.memo = null;
        this.favorite = false;
        this.addresses.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeInt(kind);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(company);
        dest.writeString(memo);
        // Each Address2 is written with its own writeToParcel. The matching read uses
        // createTypedArrayList with Address2.CREATOR.
        dest.writeTypedList(addresses);
    }

    /**
     * Called by ContactCreator on a fresh Contact. It reads in exactly the write order: a long, an
     * int, four strings, then the typed list.
     */
    Contact readFromParcel(Parcel src) {
        contactId = src.readLong();
        kind = src.readInt();
        name = src.readString();
        phone = src.readString();
        company = src.readString();
        memo = src.readString();
        // Replaces the addresses list with a newly created one instead of filling the existing
        // list.
        addresses = src.createTypedArrayList(Address2.CREATOR);

        return this;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Returns the live list, so changes made by the caller change this contact.
     */
    public ArrayList<Address2> getAddresses() {
        return addresses;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String value) {
        this.memo = StringUtils.normalize(value);
    }

    public void setFavorite(boolean value) {
        this.favorite = value;
    }

    /**
     * Copies the elements into the existing list, so the caller's list object is not kept,
     * although the Address2 elements are shared. A null argument leaves the current addresses as
     * they are.
     */
    public void setAddresses(ArrayList<Address2> value) {
        if(value != null) {
            addresses.clear();
            for(Address2 address : value) {
                addresses.add(address);
            }
        }
    }

    public boolean isFavorite() {
        return favorite;
    }

}
