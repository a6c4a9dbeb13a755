/*
 * A preference row that counts quick bursts of clicks and calls OnCountReachedListener once
 * maxCount clicks land within about a second of the burst's first click. Counting runs only while
 * a listener is set, and each trigger calls reset to start a fresh burst.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Context;
import android.os.SystemClock;
import android.preference.Preference;
import android.util.AttributeSet;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

public class AboutPreference extends Preference {

    public interface OnCountReachedListener {
        public void onCountReached();
    }

    private int count;
    /**
     * Sum in milliseconds of the gaps between the clicks of the current burst. It is compared
     * against 1000.
     */
    private int elapsedSum;
    private int maxCount = 3;
    private long lastClickTime;
    private OnCountReachedListener listener = null;

    public AboutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    /**
     * Reads maxCount from the attribute with no namespace. A missing, non-numeric, zero or
     * negative value keeps the default of 3.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            String maxCountStr = attrs.getAttributeValue(null, "maxCount");
            if (StringUtils.isNotEmpty(maxCountStr)) {
                try {
                    int maxCount = Integer.parseInt(maxCountStr);
                    if (maxCount > 0) {
                        this.maxCount = maxCount;
                    }
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (listener != null) {
            long now = SystemClock.elapsedRealtime();
            // Worked case with maxCount 3: a first click after a long pause pushes the sum past
            // 1000, so the else branch starts a burst at count 1. Clicks 400 ms and then 500 ms
            // later bring the sum to 400 and then 900, which reaches count 3 and fires the
            // listener.
            elapsedSum += now - lastClickTime;
            if (elapsedSum < 1000) {
                count++;
            } else {
                elapsedSum = 0;
                count = 1;
            }

            if (count == maxCount) {
                listener.onCountReached();
                reset();
            }

            lastClickTime = now;
        }
    }

    private void reset() {
        count = 0;
        // Measuring the next gap from the trigger, with count at 0, makes a click soon afterwards
        // count as click one of a new burst.
        lastClickTime = SystemClock.elapsedRealtime();
        elapsedSum = 0;
    }

    public AboutPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public void setOnCountReachedListener(OnCountReachedListener listener) {
        this.listener = listener;
    }

}
