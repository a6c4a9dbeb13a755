/*
 * Hides a given layout once the animation it is registered on ends. Start and repeat events are
 * ignored, so the view stays visible for the whole animation and only then leaves the layout.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class HideOnAnimationEndListener implements Animation.AnimationListener
{
	final ContactListFragment owner;
	final LinearLayout layout;
	
	HideOnAnimationEndListener(ContactListFragment owner, LinearLayout layout)
	{
		this.owner = owner;
		this.layout = layout;
	}

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // GONE, unlike INVISIBLE, also removes the layout's space from its parent.
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
    
}
