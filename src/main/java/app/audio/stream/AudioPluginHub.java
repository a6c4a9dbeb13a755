package app.audio.stream;

import com.zenlabex.avmiddle.plugin.AudioPacket;
import com.zenlabex.avmiddle.plugin.ByteSamples;
import com.zenlabex.avmiddle.plugin.IAudioProcessPlugin;
import com.zenlabex.avmiddle.plugin.ShortAudioFrame;
import com.zenlabex.avmiddle.plugin.ShortSamples;

import java.util.ArrayList;

/**
 * Distributes audio data to the registered plugins.
 */
public class AudioPluginHub
{
	/**
	 * Guards only the creation of the single instance. Plugin calls use the instance's own
	 * monitor.
	 */
	private static final Object lock = new Object();
	
	/* Unique instance. */
	private static AudioPluginHub instance = null;

	private ArrayList<IAudioProcessPlugin> plugins = null;

	/**
	 * Constructor.
	 *
	 */
	private AudioPluginHub()
	{
		plugins = new ArrayList<IAudioProcessPlugin>();
	}
	
	/**
	 * Obtains the unique instance of this class.
	 * 
	 * @return Unique instance.
	 */
	public static AudioPluginHub getInstance()
	{
		synchronized (lock)
		{
			if (null == instance)
			{
				instance = new AudioPluginHub();
			}

			return instance;
		}
	}
	
	/**
	 * Register plugin.
	 * 
	 * @param plugin Plugin interface to register.
	 */
	public void registerPlugin(final IAudioProcessPlugin plugin)
	{
		synchronized (this)
		{
			// No duplicate check is made, so a plugin registered twice is called twice.
			plugins.add(plugin);
		}
	}
	/**
	 * Clean plugin
	 * 
	 */
	public void clearPlugins()
	{
		synchronized (this)
		{
			plugins.clear();
		}
	}

	/**
	 * Notice to plugin about received data.
	 * @param session Session identifier.
	 * @param payload Received data.
	 */
	public void dispatchReceive(final int session,
				final ByteSamples payload)
	{
		// Each dispatch holds the monitor for the whole pass, so register and clear wait for it.
		// Every plugin receives the same payload object and sees changes made by earlier plugins.
		synchronized (this)
		{
			// Size is read on each iteration, so a plugin registered from a callback on the same
			// thread is called in the same pass.
			for (int i=0;i<plugins.size();i++)
			{
				plugins.get(i).onReceivePacket(session,payload);
			}
		}
	}
	
	/**
	 * Notice to plugin about data to be sent.
	 * @param session Session identifier.
	 * @param payload Data to be sent.
	 */
	public void dispatchPreSend(final int session,
					final ByteSamples payload)
	{
		synchronized (this)
		{
			for (int i = 0; i < this.plugins.size(); i++)
			{
				this.plugins.get(i).preSendPacket(session,payload);
			}
		}
	}
	
	/**
	 * Notice to plugin about data before decoding.
	 * @param sessionId Session identifier.
	 * @param buffer data.
	 */
	public void dispatchPreDecode(final int sessionId,
		final AudioPacket buffer)
	{
		synchronized (this)
		{
			for (int i = 0; i < plugins.size(); i++)
			{
				plugins.get(i).preAudioDecode(sessionId,buffer);
			}
		}
	}

	/**
	 * Notice to plugin about data after decoding.
	 * @param sessionId Session identifier.
	 * @param buffer Data.
	 */
	public void dispatchPostDecode(final int sessionId,
		final ShortAudioFrame buffer)
	{
		synchronized (this)
		{
			for (int i=0;i<plugins.size();i++)
			{
				plugins.get(i).postAudioDecode(sessionId,buffer);
			}
		}
	}
	/**
	 * Notice to plugin about data after encoding.
	 * @param sessionId Session identifier.
	 * @param buffer Data.
	 */
	public void dispatchPostEncode(final int sessionId,
					final AudioPacket buffer)
	{
		synchronized (this)
		{
			for (int i=0;i<plugins.size();i++)
			{
				plugins.get(i).postAudioEncode(sessionId,buffer);
			}
		}
	}

	/**
	 * Notice to plugin about captured data.
	 * @param buffer Data.
	 */
	public void dispatchCapture(final ShortSamples buffer)
	{
		synchronized (this)
		{
			for (int i = 0; i < plugins.size(); i++)
			{
				plugins.get(i).onAudioCapture(buffer);
			}
		}
	}
}
