/*
 * Coordinates a two-way audio stream by driving an RtpReceiver for decoding and an AudioCapture
 * for encoding through one lifecycle: initialize, start, stop, uninitialize. Most methods return
 * -2045771679 until initialize has succeeded, and otherwise forward to one of the two controllers
 * and return its code. Both controllers report events into a single MessageForwarder, which posts
 * them to a main-looper ControllerHandler that hands them to the registered IntTripleCallback.
 * While started, a partial wake lock and, depending on the constructor mode, a Wi-Fi lock are
 * held. UDP sockets bound through setBindPort are tracked here and closed through SocketRegistry.
 */
package app.audio.stream;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import audio.plugin.ipc.AudioPlugin;
import audio.plugin.ipc.AudioStreamCommunicatorHandle;
import audio.plugin.ipc.ChannelSettings;
import audio.plugin.ipc.EventCallback;
import audio.plugin.ipc.IntTripleCallback;
import audio.plugin.ipc.StreamConfig;
import codec.callback.FrameCallback;
import app.net.udp.SocketRegistry;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * Results are 0 on success, otherwise a negative middleware error code.
 */
public class AudioStreamCommunicator
{
	Logger log = Logger.getInstance( "AVMiddle" );
	/**
	 * Stub that keeps a back-reference to this communicator; created once and never reassigned.
	 */
	private final transient AudioStreamCommunicatorHandle			callbackAdapter				= new ControllerCallback(this);
	private transient RtpReceiver								decodingController			= new RtpReceiver();
	private transient AudioCapture							encodingController			= new AudioCapture();
	/**
	 * Created only for constructor modes 0–15 and 29–30 and null otherwise, in which case start
	 * and stop skip it.
	 */
	private transient WifiManager.WifiLock							wifiLock					= null;
	private transient WifiManager									wifiManager					= null;
	/**
	 * Set only by a successful initialize and cleared by uninitialize; most methods check it
	 * before doing anything.
	 */
	private transient volatile boolean								initialized					= false;
	private transient volatile boolean								decodingStarted				= false;
	private transient volatile boolean								encodingStarted				= false;
	/**
	 * Sockets obtained from SocketRegistry by setBindPort, at most one per local port as long as
	 * ports are bound only through setBindPort; emptied by releaseSockets.
	 */
	private ArrayList<DatagramSocket>								sockets						= new ArrayList<DatagramSocket>();
	/**
	 * Last value accepted by setOutputMode, either 0 or 1; starts at 1.
	 */
	private int														outputMode					= 1;
	private transient volatile boolean								started						= false;
	/**
	 * Bound to the main looper, so the callback always runs on the main thread, whichever thread
	 * the controllers report from.
	 */
	final transient Handler											handler						= new ControllerHandler(this, Looper.getMainLooper());
	/**
	 * initialize gives this one instance to both controllers; it forwards their events to handler
	 * only while a callback is set.
	 */
	private final transient FrameCallback				eventListener				= new MessageForwarder(this);
	/**
	 * Volatile because setCallback writes it while MessageForwarder and ControllerHandler read it
	 * when events arrive.
	 */
	private transient volatile IntTripleCallback					callback					= null;
	int mode = 0;
	private transient PowerManager.WakeLock wakeLock;
	private transient AudioManager audioManager;
	private transient BluetoothAdapter bluetoothAdapter;

	/**
	 * Always creates a partial wake lock, then picks the Wi-Fi lock by mode: 0–7 gets
	 * WIFI_MODE_FULL, 8–15 and 29–30 get WIFI_MODE_FULL_HIGH_PERF, and any other value, such as 20
	 * or -1, leaves both Wi-Fi fields null. The locks are only created here; start acquires them.
	 */
	public AudioStreamCommunicator( Context context, int mode )
	{
		this.mode = mode;
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		wakeLock =  powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AudioStreamCommunicator.class.getName());
		if (0<=this.mode && this.mode<=7){
			log.info("[Power supply management]WIFI_MODE_FULL");
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, AudioStreamCommunicator.class.getName());
		} else if (8<=this.mode && this.mode<=15){
			log.info("[Power supply management]WIFI_MODE_FULL_HIGH_PERF");
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, AudioStreamCommunicator.class.getName());
		} else if (29<=this.mode && this.mode<=30){
			log.info("[Power supply management]WIFI_MODE_FULL_HIGH_PERF");
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, AudioStreamCommunicator.class.getName());
		} else {
			log.info("[Power supply management]WIFI_MODE is not set.");
			wifiManager = null;
			wifiLock = null;
		}
    	this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    	// Null on devices without Bluetooth support.
    	this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Package-private so MessageForwarder and ControllerHandler read the current callback at the
	 * moment an event passes through them.
	 */
	final IntTripleCallback getCallback( )
	{
		return callback;
	}

	/**
	 * A second start is rejected with -2045771624 before initialization is checked, and
	 * -2045771679 is returned if initialize has not succeeded. The decoder starts first; if the
	 * encoder then fails, the decoder is stopped again so neither runs, and the encoder's code is
	 * returned. started becomes true only after both start and the locks are taken.
	 */
	public int start( )
	{
		log.trace( "AudioStreamCommunicatorImpl:start start" );
		if( started )
		{
			return -2045771624;
		}
		else if( initialized == true )
		{
			int ret = decodingController.start();
			if( ret != 0 )
			{
				return ret;
			}
			ret = encodingController.start();
			if( ret != 0 )
			{
				decodingController.stop();
				return ret;
			}

			// The isHeld check keeps the reference-counted wake lock from being acquired twice,
			// because stop releases it only once.
			if(!wakeLock.isHeld()){
				log.trace("[Power supply management]PARTIAL_WAKE_LOCK acquire()");
				wakeLock.acquire();
			}else{
				log.trace("[Power supply management]PARTIAL_WAKE_LOCK already acquire()");
			}

			// The Wi-Fi lock is taken only when the constructor created one and getWifiState()
			// reports 3; otherwise streaming goes on without it.
			if(wifiManager != null && wifiLock != null && wifiManager.getWifiState() ==3){
				log.trace("[Power supply management]WIFI_LOCK acquire()");
				if(!wifiLock.isHeld()){
					wifiLock.acquire();
				}else{
					log.trace("[Power supply management]WIFI_LOCK already acquire()");
				}
			}

		}
		else
		{
			return -2045771679;
		}

		this.started = true;
		log.trace( "AudioStreamCommunicatorImpl:start end" );
		return 0;
	}



	/**
	 * Releases the Wi-Fi and wake locks first, then stops the encoder before the decoder, the
	 * reverse of start. A failing controller stop returns its code at once, and started is cleared
	 * only when both return 0, so stop can be called again.
	 */
	public int stop( )
	{
		log.trace( "AudioStreamCommunicatorImpl:stop start" );
		if( !initialized ) return -2045771679;
		if( !started ) return -2045771621;

		//wifiLock decide
		if( wifiLock != null ){
			if(wifiLock.isHeld()){
				//wifiLock release
				log.trace("[Power supply management]WIFI_LOCK release()");
				wifiLock.release();
			}else{
				log.trace("[Power supply management]WIFI_LOCK already release()");
			}
		}

		//wakeLock decide
		if(wakeLock.isHeld()){
			//wakeLock release
			log.trace("[Power supply management]PARTIAL_WAKE_LOCK release()");
			wakeLock.release();
		}else{
			log.trace("[Power supply management]PARTIAL_WAKE_LOCK already release()");
		}

		int result = encodingController.stop( );
		if( result != 0 )
		{
			return result;
		}


		result = decodingController.stop();
		if( result != 0 )
		{
			return result;
		}

		started = false;

		log.trace( "AudioStreamCommunicatorImpl:stop end" );
		return 0;
	}


	/**
	 * Requires a stopped, initialized communicator, and checks started first, so a running stream
	 * gives -2045771624. Releases the encoder, terminates the decoder, then clears the plugins
	 * that createPlugin registered in AudioPluginHub; the flags are reset only after all three
	 * steps, and result is 0 by then.
	 */
	public int uninitialize( )
	{
		log.trace( "AudioStreamCommunicatorImpl:uninitialize start" );
		if( started ) return -2045771624;
		if( !initialized ) return -2045771679;

		int result = encodingController.release( );
		if( result != 0 )
		{
			return result;
		}


		result = decodingController.terminate();
		if( result != 0 )
		{
			return result;
		}

		final AudioPluginHub hub = AudioPluginHub.getInstance();
		hub.clearPlugins();

		decodingStarted = encodingStarted = initialized = false;

		log.trace( "AudioStreamCommunicatorImpl:uninitialize end" );
		return result;
	}


	public int removeEncodingSession( final int sessionId )
	{
		if( !initialized ) return -2045771679;
		return encodingController.setQuality( sessionId );
	}


	/**
	 * Allowed only while initialized and not started; any mode other than 0 or 1, e.g. 2, returns
	 * -2045771409 and changes nothing.
	 */
	public int setOutputMode( final int mode )
	{
		if( !initialized ) return -2045771679;
		if( started )
		{
			return -2045771624;
		}

		switch( mode )
		{
			case 0:
			case 1:
				break;
			default:
				return -2045771409;
		}

		// Stored before setInterval runs, so outputMode keeps the new value even when the encoder
		// returns an error.
		outputMode = mode;
		return encodingController.setInterval( mode );
	}


	public int getDecodingParameter( final int arg0 )
	{
		if( !initialized ) return -2045771679;
		return decodingController.setMixerOption( arg0 );
	}


	public int getDecodingValue( final int arg1 )
	{
		if( !initialized ) return -2045771679;
		return decodingController.setPort( arg1 );
	}


	/**
	 * The decoder's result is not passed back; once initialized this always returns 0, as do
	 * setGain, setDecodingFlag, setEncodingFlag, setEncodingFlags and setEncodingMode.
	 */
	public int setDecodingOption( final int arg0 )
	{
		if( !initialized ) return -2045771679;
		decodingController.setPacketDuration( arg0 );

		return 0;
	}


	public int getDecodingStatus( final int arg0 )
	{
		if( !initialized ) return -2045771679;
		return decodingController.setJitterBufferSize( arg0 );
	}


	public int getEncodingParameter( final int arg0 )
	{
		if( !initialized ) return -2045771679;
		return encodingController.setPort( arg0 );
	}


	public int getEncodingStatus( final int arg1 )
	{
		if( !initialized ) return -2045771679;
		return encodingController.setBitrate( arg1 );
	}


	/**
	 * Accepted in any state, even before initialize. Passing null stops delivery: events already
	 * queued on handler are dropped on arrival because ControllerHandler rereads the callback.
	 */
	public int setCallback( IntTripleCallback listener )
	{
		this.callback = listener;
		return 0;
	}


	/**
	 * Returns -2045771680 if already initialized. The decoder is initialized and given
	 * eventListener before the encoder is prepared; if prepare fails, the decoder is terminated
	 * and initialized stays false, so initialize can be tried again.
	 */
	public int initialize( )
	{
		log.trace( "AudioStreamCommunicatorImpl:initialize start" );
		if( initialized ) return -2045771680;

		int result = decodingController.initialize();
		if( result != 0 )
		{
			return result;
		}

		decodingController.setSessionListener( eventListener );


		result = encodingController.prepare( );
		if( result != 0 )
		{
			decodingController.terminate();

			return result;
		}

		encodingController.setCallback( eventListener );
		decodingStarted = encodingStarted = false;
		initialized = true;

		log.trace( "AudioStreamCommunicatorImpl:initialize end" );
		return 0;
	}


	public int getEncodingOption( final int arg0 )
	{
		if( !initialized ) return -2045771679;
		return encodingController.setChannels( arg0 );
	}


	public int addEncodingSession(final StreamConfig sessionConfig)
	{
		log.trace( "AudioStreamCommunicatorImpl:addEncodingSession start" );
		if( !initialized ) return -2045771679;
		return encodingController.addSession( sessionConfig );
	}


	public int addDecodingSession(final ChannelSettings sessionConfig)
	{
		log.trace( "AudioStreamCommunicatorImpl:addDecodingSession start" );
		if( !initialized ) return -2045771679;
		return decodingController.addSessionConfig( sessionConfig );
	}


	public int setDecodingParameters( final int arg0,
			final int arg1,
			final int arg2,
			final int arg3,
			final int arg4 )
	{
		if( !initialized ) return -2045771679;
		return decodingController.configureMixer( arg0, arg1, arg2, arg3, arg4 );
	}


	public int setGain( final float gain )
	{
		if( !initialized ) return -2045771679;
		decodingController.setVolume( gain );
		return 0;
	}


	public int getDecodingSession( final int sessionId )
	{
		if( !initialized ) return -2045771679;
		return decodingController.setPayloadMode( sessionId );
	}



	public int setEncodingListener( EventCallback listener )
	{
		if( !initialized ) return -2045771679;
		return decodingController.setEventListener( listener );
	}


	public int getEncodingSession( final int arg0 )
	{
		if( !initialized ) return -2045771679;
		return encodingController.setAudioSource( arg0 );
	}


	/**
	 * Force-closes each socket bound through setBindPort and forgets it; started is not checked,
	 * so this can also run while streaming.
	 */
	public int releaseSockets( )
	{
		if( !initialized )
		{
			return -2045771679;
		}

		final SocketRegistry registry = SocketRegistry.getInstance();
		for( int index = 0, size = sockets.size(); index < size; ++index )
		{
			registry.forceCloseSocket( sockets.get( index ) );
		}

		sockets.clear();

		return 0;
	}


	public int setDecodingFlag( final boolean arg0 )
	{
		if( !initialized ) return -2045771679;
		decodingController.setMuted( arg0 );
		return 0;
	}


	public int setDecodingMode( final int mode )
	{
		if( !initialized )
		{
			return -2045771679;
		}

		return decodingController.setMode( mode );
	}


	/**
	 * Rebinds a local UDP port by force-closing and dropping any tracked socket on that port, then
	 * acquiring a new one from SocketRegistry. With sockets on 5004 and 5006, setBindPort(5004)
	 * closes the old 5004 socket and leaves the list as 5006 followed by the new 5004. If
	 * acquisition throws SocketException, -2045770985 is returned and the old socket stays closed.
	 */
	public int setBindPort( final int localPort )
	{
		if( !initialized )
		{
			return -2045771679;
		}

		final SocketRegistry registry = SocketRegistry.getInstance();
		for( int index = 0, size = sockets.size(); index < size; ++index )
		{
			final DatagramSocket socket = sockets.get( index );
			if( socket.getLocalPort() == localPort )
			{
				registry.forceCloseSocket( socket );
				sockets.remove( socket );
				log.info( "AudioStreamCommunicatorImpl:setBindPort port remove [" + localPort + "]" );
				// Leaving right after remove keeps the index loop, whose size was read up front,
				// from reading past the shortened list.
				break;
			}
		}




		try
		{
			final DatagramSocket socket = registry.acquireSocket( localPort );
			sockets.add( socket );

			log.info( "AudioStreamCommunicatorImpl:setBindPort port add [" + localPort + "]" );
		}
		catch( SocketException e )
		{
			log.error( "SocketException [" + e.toString() + "]" );
			return -2045770985;
		}

		return 0;
	}


	/**
	 * With a null or empty status array this returns null before any other check; status[0] is
	 * written only when not initialized. A failed load also returns null with status untouched. On
	 * success the returned proxy's plugin is already registered in AudioPluginHub.
	 */
	public AudioPlugin createPlugin( String pluginName, int[] status )
	{
		if( status == null || status.length == 0 )
		{
			return null;
		}
		else if( initialized == false )
		{
			status[0] = -2045771679;
			return null;
		}
		else
		{
			final ProcessPluginProxy pluginProxy = new ProcessPluginProxy();

			if( pluginProxy.loadPlugin( pluginName ) == null )
				return null;

			return pluginProxy;
		}
	}

	public int setEncodingParameters(int bandWidth, int packetSize,
			int localPort, int packetInterval) {
		if( !initialized ) return -2045771679;
		return encodingController.configureSession(bandWidth, packetSize,
				localPort, packetInterval);
	}


	public int setEncodingFlag(boolean arg0) {
		if( !initialized ) return -2045771679;
		encodingController.setMute(arg0);
		return 0;
	}

	public int setEncodingFlags(boolean arg0,boolean arg1,boolean arg2) {
		if( !initialized ) return -2045771679;
		encodingController.setProcessing(arg0,arg1,arg2);
		return 0;
	}


	public int setEncodingMode(int arg0) {
		if( !initialized ) return -2045771679;
		encodingController.setDelay(arg0);
		return 0;
	}

	/**
	 * Passes the same flag to the decoder's setTracingEnabled and the encoder's setAecEnabled, and
	 * returns 0 once initialized.
	 */
	public int setMuted( boolean flag )
	{
		if( !initialized ) return -2045771679;
		decodingController.setTracingEnabled(flag);
		encodingController.setAecEnabled(flag);
		return 0;
	}
}
