/*
 * Loads an IAudioProcessPlugin by class name through its public no-argument constructor and
 * registers it with AudioPluginHub. After that it serves the AudioPlugin stub by forwarding each
 * call to that plugin. createPlugin hands out the proxy only when loading produced a plugin.
 */
package app.audio.stream;

import android.os.Bundle;

import audio.plugin.ipc.AudioPlugin;
import audio.plugin.ipc.AudioPluginEventListener;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;
import com.zenlabex.avmiddle.plugin.IAudioProcessPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ProcessPluginProxy extends AudioPlugin.Stub
{
	Logger log = Logger.getInstance( "AVMiddle" );
	private IAudioProcessPlugin			plugin		= null;
	private AudioPluginEventListener	eventListener;


	/**
	 * A caught reflection failure is only logged, and the current plugin field is returned, which
	 * is null unless an earlier load succeeded. The hub registration happens only after
	 * construction succeeds.
	 */
	IAudioProcessPlugin loadPlugin( String name )
	{
		try
		{
			final Class<?> clazz = Class.forName( name );
			final Constructor<?> constructor = clazz.getConstructor();
			plugin = (IAudioProcessPlugin)constructor.newInstance();
			AudioPluginHub.getInstance().registerPlugin( plugin );
		}
		catch( ClassNotFoundException e )
		{
			log.error( "ClassNotFoundException [" + e.toString() + "]" );
		}
		catch( IllegalArgumentException e )
		{
			log.error( "IllegalArgumentException [" + e.toString() + "]" );
		}
		catch( InstantiationException e )
		{
			log.error( "InstantiationException [" + e.toString() + "]" );
		}
		catch( IllegalAccessException e )
		{
			log.error( "IllegalAccessException [" + e.toString() + "]" );
		}
		catch( InvocationTargetException e )
		{
			log.error( "InvocationTargetException [" + e.toString() + "]" );
		}
		catch( SecurityException e )
		{
			log.error( "SecurityException [" + e.toString() + "]" );
		}
		catch( NoSuchMethodException e )
		{
			log.error( "NoSuchMethodException [" + e.toString() + "]" );
		}

		return plugin;
	}

	/**
	 * Every forwarding method uses plugin directly, so each must be called only after loadPlugin
	 * has succeeded.
	 */
	@Override
	public Bundle getParameter()
	{
		return plugin.getParameter() ;
	}

	@Override
	public void initCryption(ChannelMix channel)
	{
		plugin.initCryption(channel);
	}
	@Override
	public int setParameter( Bundle params )
	{
		return plugin.setParameter( params );
	}

	/**
	 * Passes the mode string and bundle to the plugin's receiveCommand and returns its result.
	 */
	@Override
	public int openStream( String mode, Bundle params )
	{
		return plugin.receiveCommand( mode, params );
	}

	/**
	 * Stores the caller's listener, gives the plugin a new PluginListenerAdapter on each call, and
	 * returns the plugin's result.
	 */
	@Override
	public int registerListener( AudioPluginEventListener listener )
	{
		final IAudioProcessPlugin.AudioEventListener pluginListener = new PluginListenerAdapter( this );
		eventListener = listener;
		return plugin.setEventListener( pluginListener );
	}
}
