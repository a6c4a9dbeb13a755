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

/**
 * Bound service that hands out its binder and broadcasts audio events to registered remote
 * callbacks.
 */
public class MediaController extends Service
{
  static Logger avMiddleLogger = Logger.getLogger("AVMiddle");
  Context context;
  AudioStreamCommunicator mediaEngine;
  Handler handler = new Handler();
  MediaController instance = null;
  RemoteCallbackList<IMediaControllerCallback> callbacks = new RemoteCallbackList();
  /**
   * Held around every broadcast, because RemoteCallbackList allows only one beginBroadcast at a
   * time and a second concurrent one throws IllegalStateException.
   */
  Object callbackLock = new Object();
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
  private final IMediaController.Stub binder = new MediaControllerBinder(this);
  DecodingSessionListener decodeListener = null;
  final transient AudioPluginEventListener playbackCallback = new PlaybackEventListener(this);
  final transient IntTripleCallback audioCallback = new AudioEventListener(this);

  public IBinder onBind(Intent paramIntent)
  {
    return this.binder;
  }

  public void onCreate()
  {
    super.onCreate();
    this.instance = this;
    this.context = getApplicationContext();
  }

  public void onDestroy()
  {
    this.logger.trace("onDestroy START");
    // kill() unregisters every callback and refuses later registrations, so no broadcast reaches
    // clients after this.
    this.callbacks.kill();
    // Teardown runs on its own thread, and only when state is 2, so onDestroy returns without
    // waiting for it.
    if (this.state == 2) {
      new DestroyServiceThread().start();
    }
    super.onDestroy();
  }

  public void onLowMemory()
  {
    Logger localLogger = this.logger;
    if (localLogger != null) {
      try
      {
        localLogger.trace("Low Memory...");
      }
      catch (Exception localException) {}
    }
    super.onLowMemory();
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    this.logger.trace("onStartCommand Start... ID[" + paramInt2 + "] Intent[" + paramIntent + "]");
    // With START_STICKY the system can recreate the service after killing it and then passes a
    // null intent.
    if (paramIntent == null) {
      this.logger.trace("There is a possibility that ST465 was restarted by OS.");
    }
    // 1 is START_STICKY.
    return 1;
  }

  public void onTrimMemory(int paramInt)
  {
    Logger localLogger = this.logger;
    if (localLogger != null) {
      try
      {
        localLogger.trace("Trim Memory...[" + paramInt + "]");
      }
      catch (Exception localException) {}
    }
    super.onTrimMemory(paramInt);
  }

  public void notifyOnResetAudioDevice()
  {
    this.logger.info("notifyOnResetAudioDevice start");
    synchronized (this.callbackLock)
    {
      try
      {
        // A RemoteException from one client is logged and the loop goes on, so one dead client
        // does not stop delivery to the rest.
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          try
          {
            this.callbacks.getBroadcastItem(i).onStopped();
          }
          catch (RemoteException localRemoteException)
          {
            this.logger.error("callback error [" + localRemoteException.getMessage() + "]");
          }
        }
        // finishBroadcast must pair with beginBroadcast before the next broadcast can begin.
        this.callbacks.finishBroadcast();
      }
      catch (Exception localException)
      {
        this.logger.error("callback error", localException);
      }
    }
    this.logger.info("notifyOnResetAudioDevice end");
  }

  public void notifyRecvAudio(String paramString, int paramInt1, int paramInt2)
  {
    this.logger.info("notifyOnRecvAudio start [" + paramString + "][" + paramInt1 + "][" + paramInt2 + "]");
    synchronized (this.callbackLock)
    {
      try
      {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          try
          {
            this.callbacks.getBroadcastItem(i).onStatus(paramString, paramInt1, paramInt2);
          }
          catch (RemoteException localRemoteException)
          {
            this.logger.error("callback error [" + localRemoteException.getMessage() + "]");
          }
        }
        this.callbacks.finishBroadcast();
      }
      catch (Exception localException)
      {
        this.logger.error("callback error", localException);
      }
    }
    this.logger.info("notifyOnRecvAudio end");
  }

  public void notifyOnAudioSessionId(int paramInt)
  {
    this.logger.info("notifyOnAudioSessionId start [" + paramInt + "]");
    synchronized (this.callbackLock)
    {
      try
      {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          try
          {
            this.callbacks.getBroadcastItem(i).onMuteChanged(paramInt);
          }
          catch (RemoteException localRemoteException)
          {
            this.logger.error("callback error [" + localRemoteException.getMessage() + "]");
          }
        }
        this.callbacks.finishBroadcast();
      }
      catch (Exception localException)
      {
        this.logger.error("callback error", localException);
      }
    }
    this.logger.info("notifyOnAudioSessionId end");
  }

  /**
   * Hands an engine event (a received RFC 4733 event, a sequence gap, a codec event) to the
   * registered callbacks as its event code.
   */
  public void notifyOnError(int paramInt)
  {
    synchronized (this.callbackLock)
    {
      try
      {
        int count = this.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
          this.callbacks.getBroadcastItem(i).onError(paramInt);
        }
        this.callbacks.finishBroadcast();
      }
      catch (Exception localException)
      {
        this.logger.error("callback error", localException);
      }
    }
  }

  // Maps 0 -> 1, 8 -> 2, 9 -> 3, 18 -> 4; anything else -> 1
  final int convertCodecType(int paramInt)
  {
    int i = 1;
    if (paramInt != 0) {
      if (paramInt != 18) {
        if (paramInt != 8) {
          if (paramInt == 9) {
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

  public class DecodingSessionListener
    implements EventCallback
  {
    public DecodingSessionListener() {}

    public void onEvent(int paramInt1, String paramString, int paramInt2)
    {
      logger.info("new audio decoding session [" + paramInt1 + "][" + paramString + "][" + paramInt2 + "]");
      // Only the listener currently stored in decodeListener forwards events; a replaced listener
      // that still fires only logs.
      if (equals(MediaController.this.decodeListener))
      {
        MediaController controller = MediaController.this;
        // Events that arrive before audioStartFlag is set are dropped, not queued.
        if (controller.audioStartFlag)
        {
          // The event's third argument is passed before its first, so callbacks receive (name,
          // third, first).
          controller.notifyRecvAudio(paramString, paramInt2, paramInt1);
          return;
        }
        controller.logger.trace("audioStartFlag is fail");
        return;
      }
      logger.trace("listener is fail. " + hashCode());
    }
  }

  private class DestroyServiceThread extends Thread
  {
    private DestroyServiceThread()
    {
    }

    public void run()
    {
      super.run();
      logger.trace("DestroyServiceThread START");
      // Each binder call has its own try, so a RemoteException from the first still lets the
      // second run.
      try
      {
        if (binder.isAudioStarted()) {
          binder.getRepeatMode();
        }
      }
      catch (RemoteException localRemoteException)
      {
        logger.error("stop error");
      }
      try
      {
        if (binder.getCodec() == 2) {
          binder.getStatus();
        }
      }
      catch (RemoteException localRemoteException)
      {
        logger.error("uninitialize error");
      }
      logger.trace("DestroyServiceThread END");
    }
  }
}
