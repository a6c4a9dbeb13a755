/*
 * Forwards a TabPagerAdapter tab switch to TransferActivity. The name becomes the dial input, and
 * the tag and name go to favoriteListener when one is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter;

/**
 * タブ択一イベントのコールバック
 */
class TransferTabSwitchListener implements TabPagerAdapter.OnTabSwitchListener {
    final TransferActivity activity;

    TransferTabSwitchListener(TransferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTabSwitched(String tag, String name) {

        // A null name skips the dial number update. The favorite listener is still called, and it
        // receives the null name.
        if (name != null) {
            activity.onDial(name);
        }

        // favoriteListener is optional; without it, a switch only updates the dial input.
        if (activity.favoriteListener != null) {
            activity.favoriteListener.onInput(tag, name);
        }

    }
}
