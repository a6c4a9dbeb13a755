/*
 * Shows or hides the call bar's open/close area on each tap, using the tapped view's tag as the
 * only state.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.util.Log;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class CallBarToggleListener implements View.OnClickListener {

    final CallActivity self;

    CallBarToggleListener(CallActivity activity) {
        self = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d(CallActivity.class.getSimpleName(), "click openclose");
        String btn = (String) view.getTag();
        // A tag equal to the close string hides the area and switches the tag to the open string;
        // any other value shows the area and sets the close string. The tag must already hold a
        // String, because the cast and the equals call fail on anything else.
        if (btn.equals(self.getString(R.string.call_bar_close))) {
            view.setTag(self.getString(R.string.call_bar_open));
            ViewUtil.setViewVisibility(self, R.id.call_openclose_area,
                    View.INVISIBLE);
        } else {
            view.setTag(self.getString(R.string.call_bar_close));
            ViewUtil.setViewVisibility(self, R.id.call_openclose_area,
                    View.VISIBLE);
        }
    }
}
