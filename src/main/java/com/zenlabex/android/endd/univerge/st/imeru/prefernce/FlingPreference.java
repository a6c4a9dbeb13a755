/*
 * A preference whose row view sends touches to FlingTouchListener. It keeps a GestureDetector
 * driven by FlingGestureListener and an optional OnFlingListener in package-private fields that
 * those helpers can reach.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class FlingPreference extends Preference {

	public interface OnFlingListener {
		public void onFling();
	}

	Logger logger = Logger.getInstance("iMeRuUI");
	GestureDetector.SimpleOnGestureListener gestureListener = new FlingGestureListener(
			this);
	/**
	 * Field initializers run after the super constructor, so getContext() already returns the
	 * constructor's context here.
	 */
	GestureDetector gestureDetector = new GestureDetector(this.getContext(),
			gestureListener);

	int flingCount = 0;
    OnFlingListener listener = null;

    public FlingPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // Each view the preference creates gets a new touch listener, which replaces any touch
        // listener already on that view.
        FlingTouchListener flingTouchListener = new FlingTouchListener(this);
		view.setOnTouchListener(flingTouchListener);
        return view;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.listener = listener;
    }

    public FlingPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    }

}
