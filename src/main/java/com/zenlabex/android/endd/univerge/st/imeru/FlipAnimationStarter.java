/*
 * A runnable that holds the views and UserInfo it needs in its fields. It spins the owner's view
 * over one second and passes the end of the animation to FlipAnimationListener, which then applies
 * the SIP display.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class FlipAnimationStarter implements Runnable {
    final StateIconUpdateRunnable owner;
    final ImageView icon;
    final TextView statusText;
    final UserInfo info;
    final TextView extensionText;
    final ImageView leftIcon;
    final ImageView rightIcon;

    FlipAnimationStarter(StateIconUpdateRunnable owner, ImageView icon, TextView statusText, UserInfo info, TextView extensionText, ImageView leftIcon, ImageView rightIcon) {
        this.owner = owner;
        this.icon = icon;
        this.statusText = statusText;
        this.info = info;
        this.extensionText = extensionText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }
    @Override
    public void run() {
        // PHS→SIPの表示変更
        RotationTransformAnimation rotation = new RotationTransformAnimation(0, 360, owner.view.getWidth() / 2, owner.view.getHeight() / 2, 0, false);
        rotation.setAxis(0);
        rotation.setDuration(1000);
        // Keeps the animation's end transformation applied after it finishes.
        rotation.setFillAfter(true);

        // The listener receives this object so it can reach the captured views and UserInfo once
        // the animation ends.
        rotation.setAnimationListener(new FlipAnimationListener(this));
        owner.view.startAnimation(rotation);
    }
}
