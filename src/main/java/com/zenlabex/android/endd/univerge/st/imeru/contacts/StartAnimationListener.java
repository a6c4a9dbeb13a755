/*
 * When the animation it listens to starts, attaches a second, stored animation to the layout. End
 * and repeat events are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.animation.Animation;
import android.widget.LinearLayout;

class StartAnimationListener implements Animation.AnimationListener
{	
	final ContactListFragment owner;
	final LinearLayout layout;
	final Animation animation;
	
	StartAnimationListener(ContactListFragment owner, LinearLayout layout, Animation animation)
	{
		this.owner = owner;
		this.layout = layout;
		this.animation = animation;
	}

    @Override
    public void onAnimationStart(Animation animation)
    {
        // this.animation is the constructor's animation, not the starting one that the same-named
        // parameter refers to.
        layout.setAnimation(this.animation);
    }

    @Override public void onAnimationEnd(Animation animation) { }

    @Override public void onAnimationRepeat(Animation animation) { }
}
