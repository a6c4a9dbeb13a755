/*
 * Listener given to a loaded plugin by ProcessPluginProxy.registerListener; it keeps a reference
 * to that proxy.
 */
package app.audio.stream;

import com.zenlabex.avmiddle.plugin.IAudioProcessPlugin;

class PluginListenerAdapter implements IAudioProcessPlugin.AudioEventListener
	{
		final ProcessPluginProxy	owner;

		PluginListenerAdapter( ProcessPluginProxy arg0 )
		{
			owner	= arg0;
		}

	}
