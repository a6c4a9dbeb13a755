/*
 * Shows the nurse-call ringer view for one session. It colors the view from a resource color table
 * using the session's icon number, then puts the session message in the name label and makes both
 * views visible.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;

class CallRingerUpdate implements Runnable {
    final CallActivity callActivity;
    final SessionState callInfo;

    CallRingerUpdate(CallActivity callActivity, SessionState info) {
        this.callActivity = callActivity;
        this.callInfo = info;
    }

    @Override
    public void run() {
        View ringerView = callActivity.findViewById(R.id.call_nursecall_ringer_view);

        if (callInfo != null) {
            // icon is used as a 1-based index: icon 1 picks colors[0]. Each entry gets a '#'
            // prefix before parseColor.
            String[] colors = callActivity.getResources().getStringArray(R.array.color_iconcolors);
            ringerView.setBackgroundColor(
                    Color.parseColor("#" + colors[this.callInfo.icon - 1]));

            TextView nameLabel = (TextView) callActivity.findViewById(R.id.call_name);
            nameLabel.setText(this.callInfo.message);
            nameLabel.setVisibility(View.VISIBLE);

            ringerView.setVisibility(View.VISIBLE);
            // Clearing the animation leaves the ringer view shown in a steady state.
            ringerView.clearAnimation();
        }
    }
}
