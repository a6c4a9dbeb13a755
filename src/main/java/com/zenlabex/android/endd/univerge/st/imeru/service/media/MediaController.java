/*
 * Android service that returns one binder stub to every client. It relays events to the clients
 * registered in a RemoteCallbackList: a device reset as onStopped, received audio status as
 * onStatus, a session id as onMuteChanged and event codes as onError. Every broadcast runs under
 * callbackLock, so beginBroadcast/finishBroadcast passes never overlap. onDestroy kills the
 * callback list and, when state is 2, runs DestroyServiceThread to make teardown binder calls on a
 * separate thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import audio.plugin.ipc.AudioPlugin;
import audio.plugin.ipc.AudioPluginEventListener;
import audio.plugin.ipc.ChannelSettings;
import audio.plugin.ipc.EventCallback;
import audio.plugin.ipc.IntTripleCallback;
import audio.plugin.ipc.StreamConfig;
import app.audio.stream.AudioStreamCommunicator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.ToneGenerator;

public class MediaController extends Service
{
  static Logger avMiddleLogger = Logger.getLogger("AVMiddle");
  Context context;
  AudioStreamCommunicator mediaEngine;
  /**
   * Created during construction, so it is bound to the looper of the thread that builds the
   * service. For a service the system creates, that is the main thread.
   */
  Handler handler = new Handler();
  MediaController instance = null;
  /**
   * Clients registered here receive the broadcasts below. RemoteCallbackList drops entries whose
   * process has died.
   */
  RemoteCallbackList<IMediaControllerCallback> callbacks = new RemoteCallbackList();
  /**
   * Serialises the notify methods, because a RemoteCallbackList allows only one
   * beginBroadcast/finishBroadcast pass at a time.
   */
  Object callbackLock = new Object();
  /**
   * onDestroy checks this for 2 to decide whether to start DestroyServiceThread.
   */
  int state = 0;
  String language = "JP";
  int audioMode = 1;
  Logger logger = Logger.getLogger("MediaController");
  AudioPlugin audioEngine = null;
  ChannelSettings decoder = null;
  StreamConfig encoder = null;
  AudioPlayManager intervalMs = null;
  AudioRecordManager watcher = null;
  ToneGenerator dialTone = null;
  ToneGenerator busyTone = null;
  ToneGenerator ringTone = null;
  int msgStart = 60000;
  int msgWrite = 60001;
  int extraPort = 60010;
  int extraControlPort = 60011;
  int msgDefault = 184;
  int remoteControlPort = 60001;
  boolean audioStartFlag = false;
  boolean muteFlag = false;
  boolean resumeFlag = false;
  boolean recordingFlag = false;
  boolean rotateAllowed = false;
  boolean useTexture = false;
  float volumeLimit = 0.0F;
  float rightVolume = 1.0F;
  float leftVolume = 1.0F;
  float fadeLevel = 0.0F;
  float micGain = 0.7F;
  int errorCount = 0;
  Position position = new Position();
  int frameCount = 0;
  int bufferLimit = 200;
  int channelCount = 1;
  int lastError = 7;
  int sampleRateMode = 1;
  int streamType = 0;
  int restartCount = 0;
  int playState = 1;
  int rescueProcessC = 0;
  int underrunCount = 0;
  boolean destroyFlag = false;
  boolean initialized = false;
  boolean stopRequested = false;
  boolean decodeFlag = false;
  boolean debugFlag = false;
  /**
   * onBind hands this same stub to every binding client.
   */
  private final IMediaController.Stub binder = new MediaControllerBinder(this);
  /**
   * Only the listener instance stored here forwards events, as checked in
   * DecodingSessionListener.onEvent.
   */
  DecodingSessionListener decodeListener = null;
  final transient AudioPluginEventListener playbackCallback = new PlaybackEventListener(this);
  final transient IntTripleCallback audioCallback = new AudioEventListener(this);

  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }

  public void onCreate()
  {
    super.onCreate();
    // instance and context stay null until onCreate runs, so field initialisers and the
    // constructor cannot rely on them.
    this.instance = this;
    this.context = getApplicationContext();
  }

  public void onDestroy()
  {
    this.logger.trace("onDestroy START");
    // kill unregisters every callback and makes later registrations fail, so any later broadcast
    // finds no callbacks.
    this.callbacks.kill();
    if (this.state == 2) {
      // The teardown binder calls run on their own thread, so onDestroy continues to
      // super.onDestroy without waiting for them.
      new DestroyServiceThread().start();
    }
    super.onDestroy();
  }

  public void onLowMemory()
  {
    // The logger is copied to a local and null-checked, and any logging exception is swallowed.
    // Low-memory handling therefore still reaches super.onLowMemory.
    Logger localLogger = this.logger;
    if (localLogger != null) {
      try
      {
        localLogger.trace("Low Memory...");
      }
      catch (Exception e) {}
    }
    super.onLowMemory();
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    this.logger.trace("onStartCommand Start... ID[" + startId + "] Intent[" + intent + "]");
    if (intent == null) {
      this.logger.trace("There is a possibility that ST465 was restarted by OS.");
    }
    // 1 is Service.START_STICKY. The system recreates the service after killing it and may then
    // call this with a null intent, which the branch above logs.
    return 1;
  }

  public void onTrimMemory(int level)
  {
    Logger localLogger = this.logger;
    if (localLogger != null) {
      try
      {
        localLogger.trace("Trim Memory...[" + level + "]");
      }
      catch (Exception e) {}
    }
    super.onTrimMemory(level);
  }

  public void notifyOnResetAudioDevice()
  {
    this.logger.info("notifyOnResetAudioDevice start");
    synchronized (this.callbackLock)
    {
      try
      {
        // beginBroadcast returns the number of callbacks to visit. finishBroadcast must close the
        // pass before another one can begin.
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          try
          {
            // Clients receive a reset as onStopped. A RemoteException from one client is logged,
            // and the remaining clients are still notified.
            this.callbacks.getBroadcastItem(i).onStopped();
          }
          catch (RemoteException e)
          {
            this.logger.error("callback error [" + e.getMessage() + "]");
          }
        }
        this.callbacks.finishBroadcast();
      }
      catch (Exception e)
      {
        this.logger.error("callback error", e);
      }
    }
    this.logger.info("notifyOnResetAudioDevice end");
  }

  /**
   * Forwards to each callback's onStatus. DecodingSessionListener calls this only while
   * audioStartFlag is set.
   */
  public void notifyRecvAudio(String entity, int value, int module)
  {
    this.logger.info("notifyOnRecvAudio start [" + entity + "][" + value + "][" + module + "]");
    synchronized (this.callbackLock)
    {
      try
      {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          try
          {
            this.callbacks.getBroadcastItem(i).onStatus(entity, value, module);
          }
          catch (RemoteException e)
          {
            this.logger.error("callback error [" + e.getMessage() + "]");
          }
        }
        this.callbacks.finishBroadcast();
      }
      catch (Exception e)
      {
        this.logger.error("callback error", e);
      }
    }
    this.logger.info("notifyOnRecvAudio end");
  }

  public void notifyOnAudioSessionId(int audioSessionId)
  {
    this.logger.info("notifyOnAudioSessionId start [" + audioSessionId + "]");
    synchronized (this.callbackLock)
    {
      try
      {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          try
          {
            // Clients receive the session id through onMuteChanged.
            this.callbacks.getBroadcastItem(i).onMuteChanged(audioSessionId);
          }
          catch (RemoteException e)
          {
            this.logger.error("callback error [" + e.getMessage() + "]");
          }
        }
        this.callbacks.finishBroadcast();
      }
      catch (Exception e)
      {
        this.logger.error("callback error", e);
      }
    }
    this.logger.info("notifyOnAudioSessionId end");
  }

  /**
   * Hands an engine event (a received RFC 4733 event, a sequence gap, a codec event) to the
   * registered callbacks as its event code.
   */
  public void notifyOnError(int eventCode)
  {
    synchronized (this.callbackLock)
    {
      try
      {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          this.callbacks.getBroadcastItem(i).onError(eventCode);
        }
        this.callbacks.finishBroadcast();
      }
      catch (Exception e)
      {
        this.logger.error("callback error", e);
      }
    }
  }

  // Maps 0 -> 1, 8 -> 2, 9 -> 3, 18 -> 4; anything else -> 1
  final int convertCodecType(int codecType)
  {
    int i = 1;
    if (codecType != 0) {
      if (codecType != 18) {
        if (codecType != 8) {
          if (codecType == 9) {
            i = 3;
          }
        } else {
          i = 2;
        }
      } else {
        i = 4;
      }
    }
    return i;
  }

  /**
   * Engine callback that reports a new decoding session to clients. It does so only while it is
   * still the controller's decodeListener and audioStartFlag is set.
   */
  public class DecodingSessionListener
    implements EventCallback
  {
    public DecodingSessionListener() {}

    public void onEvent(int module, String entity, int value)
    {
      logger.info("new audio decoding session [" + module + "][" + entity + "][" + value + "]");
      // equals is the inherited identity check, so a replaced listener whose callback still fires
      // only logs its hashCode. The arguments are reordered: onEvent receives (module, entity,
      // value), while notifyRecvAudio takes (entity, value, module).
      if (equals(MediaController.this.decodeListener))
      {
        MediaController controller = MediaController.this;
        if (controller.audioStartFlag)
        {
          controller.notifyRecvAudio(entity, value, module);
          return;
        }
        controller.logger.trace("audioStartFlag is fail");
        return;
      }
      logger.trace("listener is fail. " + hashCode());
    }
  }

  /**
   * Teardown thread started from onDestroy when state is 2. It makes its calls on the service's
   * own binder stub.
   */
  private class DestroyServiceThread extends Thread
  {
    private DestroyServiceThread()
    {
    }

    public void run()
    {
      super.run();
      logger.trace("DestroyServiceThread START");
      try
      {
        // Each step has its own catch. A RemoteException in the isAudioStarted/getRepeatMode step
        // is logged, and the getCodec check below still runs.
        if (binder.isAudioStarted()) {
          binder.getRepeatMode();
        }
      }
      catch (RemoteException e)
      {
        logger.error("stop error");
      }
      try
      {
        if (binder.getCodec() == 2) {
          binder.getStatus();
        }
      }
      catch (RemoteException e)
      {
        logger.error("uninitialize error");
      }
      logger.trace("DestroyServiceThread END");
    }
  }
}
