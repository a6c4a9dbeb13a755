/*
 * When the about preference's count is reached, opens SystemInfoActivity through the host with
 * request code 0. Any result therefore comes back to the host activity's onActivityResult.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.SystemInfoActivity;

class SystemInfoAction implements AboutPreference.OnCountReachedListener {
    final PhsSettingsPreference owner;

    SystemInfoAction(PhsSettingsPreference arg) { owner = arg; }

    @Override
    public void onCountReached() {
        Intent intent = new Intent(owner.host.getContext(), SystemInfoActivity.class);
        owner.host.startActivityForResult2(intent,
                0);
    }
}
