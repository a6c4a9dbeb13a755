/*
 * Runs on the main looper and delivers events posted by MessageForwarder, unpacking what, arg1 and
 * arg2 into IntTripleCallback.onValuesChanged.
 */
package app.audio.stream;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import audio.plugin.ipc.IntTripleCallback;

class ControllerHandler extends Handler
{
	final AudioStreamCommunicator	controller;


	ControllerHandler( final AudioStreamCommunicator arg0, final Looper looper )
	{
		super( looper );
		controller = arg0;
	}


	/**
	 * Reads the callback at delivery time, so a message queued before setCallback(null) is
	 * dropped.
	 */
	@Override
	public void handleMessage( Message message )
	{
		final IntTripleCallback callback = controller.getCallback();

		if( callback != null )
		{
			callback.onValuesChanged( message.what, message.arg1, message.arg2 );
		}
	}
}
