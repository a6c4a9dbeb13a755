/*
 * Sends every touch on a FlingPreference's view to its GestureDetector, logging each action except
 * moves, and always consumes the event so the rest of the gesture keeps coming to this view.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.view.MotionEvent;
import android.view.View;

class FlingTouchListener implements View.OnTouchListener {
    final FlingPreference preference;

    FlingTouchListener(FlingPreference arg) { preference = arg; }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (MotionEvent.ACTION_MOVE != motionEvent.getAction()) {
            preference.logger.info("##_## onTouch[" +
                    MotionEvent.actionToString(motionEvent.getAction()) +
                    "](" + motionEvent.getAction() + ") {" + view.getWidth() + "}");
        }
        // Updated on every event, before the detector runs, so the fling threshold always follows
        // the view's current width.
        preference.flingCount = view.getWidth();

        preference.gestureDetector.onTouchEvent(motionEvent);

        if (MotionEvent.ACTION_UP != motionEvent.getAction()) {
            motionEvent.getAction();
        }

        // タッチイベントを消費する
        return true;
    }
}
