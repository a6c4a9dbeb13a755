/*
 * Turns a horizontal fling on a FlingPreference into a call to its listener's onFling. The
 * distance threshold comes from the view width that FlingTouchListener stores in flingCount before
 * each event reaches the detector.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FlingPreference preference;

    FlingGestureListener(FlingPreference arg) { preference = arg; }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // The threshold is 40% of the view width. For example, a 1000-pixel view needs more than
        // 400 pixels of horizontal travel. Left and right flings fire the same callback.
        float thresh = (float) (preference.flingCount * 0.4);
        // スワイプ方向を判定する
        if ((e1.getX() - e2.getX()) > thresh) {
            preference.logger.trace("onFling() for left");
            preference.listener.onFling();
        } else if ((e2.getX() - e1.getX()) > thresh) {
            preference.logger.trace("onFling() for right");
            preference.listener.onFling();
        }

        if ((e1.getY() - e2.getY()) > thresh) {
        } else if ((e2.getY() - e1.getY()) > thresh) {
        }
        // SimpleOnGestureListener returns false here, so the fling is never reported as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
