/*
 * Puts the call screen into its outgoing-ringing layout. It shows the outgoing status text, then
 * sets visibility on each call-screen view so that the drop-call controls and the information,
 * command, button and function areas show.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class ShowOutgoingRingTask implements Runnable
{
	final CallActivity activity;

	ShowOutgoingRingTask( CallActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.logger.e( "showOutgoingRing" );
		activity.showCallStatus( activity.getString( R.string.status_outgoing ) );
		// Incoming, answer, refusal, transfer and close controls use GONE, so they take no layout
		// space.
		ViewUtil.setViewVisibility( activity , R.id.call_incoming_buttons , View.GONE );
		ViewUtil.setViewVisibility( activity , R.id.call_dropcall_buttons , View.VISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_answercall , View.GONE );
		ViewUtil.setViewVisibility( activity , R.id.call_refual , View.GONE );
		ViewUtil.setViewVisibility( activity , R.id.call_completetransfer , View.GONE );
		ViewUtil.setViewVisibility( activity , R.id.call_dropcall , View.VISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_close , View.GONE );
		// The time views and the dial buttons use INVISIBLE rather than GONE, so they keep their
		// space in the layout while hidden.
		ViewUtil.setViewVisibility( activity , R.id.call_time , View.INVISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_talktime , View.INVISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_infomation_area , View.VISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_command_area , View.VISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_button_area , View.VISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_dial_buttons , View.INVISIBLE );
		ViewUtil.setViewVisibility( activity , R.id.call_function_buttons , View.VISIBLE );
	}
}
