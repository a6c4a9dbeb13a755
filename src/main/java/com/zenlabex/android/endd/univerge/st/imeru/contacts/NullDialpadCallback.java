/*
 * No-op DialFragment listener with fixed answers: device type 3, line type 1, mode 0 and no dial
 * text.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

final class NullDialpadCallback implements DialFragment.DialFragmentListener {
    @Override
    public void onEntryClick(View view, String str) {
    }

    @Override
    public void setInputEnabled(boolean z) {
    }

    NullDialpadCallback() {
    }

    @Override
    public void onDial(String str) {
    }

    @Override
    public int getDeviceType() {
        return 3;
    }

    @Override
    public int getLineType() {
        return 1;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public String getDialText() {
        // Together with mode 0, this makes a long press on the 1 key show a toast and insert
        // nothing.
        return null;
    }
}
