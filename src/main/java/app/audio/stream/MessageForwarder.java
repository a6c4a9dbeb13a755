/*
 * Receives events from both stream controllers and posts them to the communicator's main-looper
 * handler, skipping the post when no callback is set.
 */
package app.audio.stream;

import codec.callback.FrameCallback;

class MessageForwarder implements FrameCallback
{
	final AudioStreamCommunicator	controller;


	MessageForwarder( final AudioStreamCommunicator arg0 )
	{
		controller = arg0;
	}


	@Override
	public void onFrame( final int event, final int arg, final int attachment )
	{
		// ControllerHandler checks again on delivery, because the callback can be cleared while
		// the message waits in the queue.
		if( controller.getCallback() != null )
		{
			controller.handler.obtainMessage( event, arg, attachment ).sendToTarget();
		}
	}
}
