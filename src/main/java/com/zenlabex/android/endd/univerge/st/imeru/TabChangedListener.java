/*
 * Relays MainActivity tab switches. Entering the dial tab calls notifyAppDisplayDial, and leaving
 * it for another tab calls resetNotifications. Then onDial gets any non-null new tag, and
 * serverListener, if set, gets both tags. A dial-to-dial switch counts only as entering.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter.OnTabSwitchListener;

/**
 * タブ変更リスナ
 */
class TabChangedListener implements OnTabSwitchListener {
    final MainActivity activity;

    TabChangedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSwitched(final String oldTag,
                              final String newTag) {
        this.activity.logger.trace("onTabChanged Start. from:" + oldTag + " to:" + newTag);

        // ダイアルタブに切り替えた場合
        if (newTag != null && "dial".equals(newTag)) {
            this.activity.notifyAppDisplayDial();

            // ダイアルタブからその他のタブに切り替えた場合
        } else if (oldTag != null && "dial".equals(oldTag)) {
            this.activity.resetNotifications();
        }

        if (newTag != null) {
            this.activity.onDial(newTag);
        }

        // Read once into a local, so the null check and the call use the same listener.
        final MainActivity.InputDialogListener dl = this.activity.serverListener;
        if (dl != null) {
            dl.onInput(oldTag, newTag);
        }
        this.activity.logger.trace("onTabChanged End.");
    }
}
