/*
 * ViewPager whose paging by touch can be switched off with setEnableSwipe; when off, both touch
 * hooks return false, so the pager neither takes touches from its pages nor handles them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * スワイプの有効・無効を切り替えられるViewPager
 */
public class MainViewPager extends ViewPager {

    /**
     * True by default, so the pager swipes until told otherwise.
     */
    private boolean swipeEnabled = true;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (swipeEnabled) {
            try {
                // An IllegalArgumentException from ViewPager's touch handling is caught and
                // reported as not handled.
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        return false;
    }

    public void setEnableSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }


}
