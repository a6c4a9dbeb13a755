/*
 * Binder stub that keeps a back-reference to the AudioStreamCommunicator that creates it in a
 * field initializer.
 */
package app.audio.stream;

import audio.plugin.ipc.AudioStreamCommunicatorHandle;

class ControllerCallback extends AudioStreamCommunicatorHandle.Stub
{
	final AudioStreamCommunicator	controller;


	ControllerCallback( final AudioStreamCommunicator arg0 )
	{
		controller = arg0;
	}
}
