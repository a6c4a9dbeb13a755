/*
 * Hides a given layout with GONE when the animation it listens to ends. Start and repeat are
 * no-ops, matching HideOnAnimationEndListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class LayoutHideAnimationListener
implements Animation.AnimationListener
{
	final ContactListFragment owner;
	final LinearLayout layout;
	
	LayoutHideAnimationListener(ContactListFragment owner, LinearLayout layout)
	{
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// GONE also gives up the layout's space in its parent.
		this.layout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

}
