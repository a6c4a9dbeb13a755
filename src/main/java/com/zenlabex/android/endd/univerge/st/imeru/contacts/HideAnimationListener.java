/*
 * Animation listener that hides the given layout once its animation finishes.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class HideAnimationListener implements Animation.AnimationListener {
    final ContactsFragment fragment;
    final LinearLayout layout;

    HideAnimationListener(ContactsFragment fragment, LinearLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the layout stops taking space after sliding out; start
        // and repeat need no action.
        layout.setVisibility(View.GONE);    //Gone
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
