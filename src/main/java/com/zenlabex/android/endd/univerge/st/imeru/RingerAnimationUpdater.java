/*
 * Runnable that shows the ringer indicator on the call screen for a SessionState: an optional
 * flashing animation, a background color picked by icon number, and the ringer message in the name
 * line.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;

class RingerAnimationUpdater implements Runnable {
	final CallActivity activity;
	final SessionState ringer;
	RingerAnimationUpdater(final CallActivity activity, final SessionState ringer) {
		this.activity = activity;
		this.ringer = ringer;
	}
	@Override
	public void run() {
		View dummyView = this.activity.findViewById(R.id.call_nursecall_ringer_view);
		// Nothing is shown if the layout has no ringer view or no ringer was given.
		if (dummyView == null) {
			return;
		}
		if (this.ringer == null) {
			return;
		}
		// Flashing is set only for a positive flash value, with the animation duration taken from
		// the activity's getTickInterval.
		if (this.ringer.flash > 0) {
			int interval = activity.getTickInterval(this.ringer.flash);
			Animation anim = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.animator.flashing_pattern);
			anim.setDuration(interval);
			dummyView.setAnimation(anim);
		}
		// icon is 1-based: icon 1 picks entry 0 of color_iconcolors, which gets a leading # before
		// parsing, so icon must lie between 1 and the array length.
		dummyView.setBackgroundColor(Color.parseColor("#" + this.activity.getResources().getStringArray(R.array.color_iconcolors)[this.ringer.icon - 1]));
		TextView nameView = (TextView)this.activity.findViewById(R.id.call_name);
		nameView.setText(ringer.message);
		nameView.setVisibility(View.VISIBLE);
		dummyView.setVisibility(View.VISIBLE);
	}
}
