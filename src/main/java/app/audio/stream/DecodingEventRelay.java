package app.audio.stream;

import android.os.Handler;
import android.os.Looper;

import codec.callback.FrameCallback;

/**
 * Re-posts decoding events onto the main looper, where
 * {@link DecodingMessageHandler} dispatches them to the session listener.
 */
class DecodingEventRelay implements FrameCallback
{
	final RtpReceiver								decoder;
	private final transient Handler				handler;


	DecodingEventRelay( final RtpReceiver arg0 )
	{
		decoder		= arg0;
		handler		= new DecodingMessageHandler(this, Looper.getMainLooper());
	}


	/**
	 * Only posts, so the caller never runs listener code. The session lookup happens later on the
	 * main thread, so a session removed in between causes the event to be dropped.
	 */
	@Override
	public void onFrame( int event, int sessionId, int value )
	{
		handler.obtainMessage( event, sessionId, value ).sendToTarget();
	}
}
