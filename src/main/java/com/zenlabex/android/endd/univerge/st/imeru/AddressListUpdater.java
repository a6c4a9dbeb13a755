/*
 * Rebuilds the composer's static recipientList from an address array, then redraws the address
 * list view and scrolls it to the last row.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class AddressListUpdater implements Runnable {
    AddressListUpdater(ImCreateActivity activity, String[] addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    @Override
    public void run() {
        ImCreateActivity.recipientList.clear();
        for (String address : addresses) {
            activity.logger.debug("address[" + address + "]");
            activity.addAddress(address);
        }

        // A null entry always goes last, after the real addresses, even when the array is empty.
        activity.addAddress(null);

        activity.addressList.invalidateViews();
        activity.addressList.setSelection(activity.addressList.getCount());
    }

    final ImCreateActivity activity;
    final String[] addresses;
}
