package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

/**
 * Recolours the history bar from one state snapshot. It touches views, so it has to run on the UI
 * thread.
 */
class TelStateBarUpdater implements Runnable
{
	final HistoryMainCallback barOwner;
	final ControllerState2 telState;

	TelStateBarUpdater(HistoryMainCallback owner_, ControllerState2 state_)
	{
		barOwner=owner_;
		telState=state_;
	}
	@Override
	public void run()
	{
		TextView v=(TextView)barOwner.activity.findViewById(R.id.history_bar);
		if(v != null)
		{
			CharSequence phone=v.getText();
			// The colour changes only while the bar reads "PHS". A phsLoginState of 1 gives the login
			// colour; any other value gives the logout colour.
			if(phone.equals("PHS"))
			{
				if(1 == telState.phsLoginState)
				{
					HistoryDetailActivity.LOG.trace("onTelStateChange() GREEN !");
					v.setBackgroundResource(R.color.use_phone_mode_bar_login);
				}
				else
				{
					HistoryDetailActivity.LOG.trace("onTelStateChange() RED !");
					v.setBackgroundResource(R.color.use_phone_mode_bar_logout);
				}
				v.invalidate();
			}
		}
	}

}
