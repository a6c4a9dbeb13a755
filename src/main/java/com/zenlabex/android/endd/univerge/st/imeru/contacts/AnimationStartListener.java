/*
 * Animation callback that, when the watched animation begins, assigns a stored animation to a
 * stored layout; end and repeat events are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.animation.Animation;
import android.widget.LinearLayout;

class AnimationStartListener implements Animation.AnimationListener {
    AnimationStartListener(ContactListFragment contactListFragment, LinearLayout linearLayout, Animation animation) {
        this.fragment = contactListFragment;
        this.layout = linearLayout;
        this.animation = animation;
    }

    final ContactListFragment fragment;

    final LinearLayout layout;

    final Animation animation;

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // This uses the animation given to the constructor, not the one passed to this callback,
        // so the two can differ.
        this.layout.setAnimation(this.animation);
    }
}
