/*
 * Completes the flip that FlipAnimationStarter starts. When the rotation ends, it swaps the icon,
 * the status text and the dial button background to SIP and sets dialType to 1. It then refreshes
 * the extension label and the side icons from the captured UserInfo.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.animation.Animation;
import android.widget.Button;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

class FlipAnimationListener implements Animation.AnimationListener {
    final FlipAnimationStarter starter;

    FlipAnimationListener(FlipAnimationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        starter.owner.activity.logger.e("PHS -> SIP !!!");
        starter.icon.setImageResource(starter.owner.activity.getSipIconRes());
        starter.statusText.setText(starter.owner.activity.getCallStateMessage2(starter.owner.activity.sipIndex));
        // From here on, AntennaSearchLongClickListener does nothing, because it acts only when
        // dialType is 2.
        starter.owner.activity.dialType = 1;
        starter.owner.activity.phsButton = (Button) starter.owner.activity.findViewById(R.id.dial_call);
        if(null != starter.owner.activity.phsButton) {
            // usePhoneMode 3 selects the plain call_button background; any other value selects the
            // SIP one.
            if(3 == starter.info.usePhoneMode) {
                starter.owner.activity.logger.e("[PHS-Bridge] set SIP only");
                starter.owner.activity.phsButton.setBackgroundResource(R.drawable.call_button);
            }else{
                starter.owner.activity.logger.e("[PHS-Bridge] set SIP");
                starter.owner.activity.phsButton.setBackgroundResource(R.drawable.call_button_sip);
            }
        }else {
            starter.owner.activity.logger.a("call_button is null.");
        }

        // For example, userId "201" gives the main_extension text followed by 201; an empty userId
        // shows main_no_extension.
        if(StringUtils.isNotEmpty(starter.info.userId)){
            starter.extensionText.setText(starter.owner.activity.getString(R.string.main_extension) + starter.info.userId);
        }else{
            starter.extensionText.setText(starter.owner.activity.getString(R.string.main_no_extension));
        }
        // getMaxOptions is used as a View visibility value, so it must return VISIBLE, INVISIBLE
        // or GONE.
        starter.leftIcon.setVisibility(starter.owner.activity.getMaxOptions());
        starter.rightIcon.setVisibility(starter.owner.activity.getMaxOptions());

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
