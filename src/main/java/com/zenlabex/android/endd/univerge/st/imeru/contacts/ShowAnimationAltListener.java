/*
 * Animation listener that, when its animation starts, attaches the animation it was built with to
 * the given layout.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.animation.Animation;
import android.widget.LinearLayout;

class ShowAnimationAltListener implements Animation.AnimationListener {
    final ContactsFragment fragment;
    final LinearLayout layout;
    final Animation animation;

    ShowAnimationAltListener(ContactsFragment fragment, LinearLayout layout, Animation animation) {
        this.fragment = fragment;
        this.layout = layout;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // this.animation is the constructor's animation, which can differ from the animation that
        // fired the callback; repeat and end need no action.
        layout.setAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }
}
