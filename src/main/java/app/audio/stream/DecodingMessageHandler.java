/*
 * Runs on the main looper and routes decoder events to the RtpReceiver's session listener. Events
 * whose 0x00FF0000 bits equal 0x00020000 are session events: they are dropped when the session id
 * is unknown, and otherwise passed on with the session config's mode in place of the id. Event
 * 285376518 is the exception: it keeps the id and, while the decoder is paused, first removes the
 * session. All other events pass through unchanged.
 */
package app.audio.stream;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import audio.plugin.ipc.ChannelSettings;
import codec.callback.FrameCallback;

class DecodingMessageHandler extends Handler
{
	final DecodingEventRelay	owner;


	DecodingMessageHandler( DecodingEventRelay arg0, Looper mainLooper )
	{
		super( mainLooper );
		owner = arg0;
	}


	private void dispatchMessage( final int event, final int sessionId, final int value )
	{
		final FrameCallback listener = owner.decoder.getSessionListener();

		if( ( event & 0x00FF0000 ) == 0x00020000 )
		{
			final AudioSession session = owner.decoder.getSession( sessionId );
			if( session != null )
			{
				final ChannelSettings config = session.getConfig();

				if( event == 285376518 )
				{
					if( owner.decoder.paused )
					{
						owner.decoder.logger.info( "[DecodingController#dispatchMessage]AutoDelete Go!!." );
						// Removal runs before the listener is told, so the listener already sees
						// the session gone.
						owner.decoder.removeSession( sessionId );
					}

					if( listener != null )
					{
						listener.onFrame( event, sessionId, value );
					}
				}
				else if( config != null && listener != null )
				{
					listener.onFrame( event, config.getMode(), value );
				}
			}
		}
		else if( listener != null )
		{
			listener.onFrame( event, sessionId, value );
		}
	}


	@Override
	public void handleMessage( Message message )
	{
		dispatchMessage( message.what, message.arg1, message.arg2 );
	}
}
