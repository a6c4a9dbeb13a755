/*
 * Adapts the IMediaController.Stub calls onto one MediaController, whose fields hold all the state
 * that these methods read and write. setCrossfade moves the controller from state 0 to 2 by
 * building the tone generators, the AudioStreamCommunicator and the mixer plugin, and getStatus
 * tears them down again and returns to state 0. Most other setters and actions refuse with -1
 * unless the state is 2. They forward to mediaEngine, where 0 means success, or to
 * audioEngine.openStream, where 1 means success, and report 1 or -1. Several settings are only
 * stored here and take effect later, when setVelocity creates intervalMs or getBitrate creates the
 * watcher. Within a call, startAudio must come before sendAudio, recvAudio and sendDtmf, and
 * getRepeatMode ends what it started.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import audio.plugin.ipc.ChannelSettings;
import audio.plugin.ipc.StreamConfig;
import app.audio.stream.AudioStreamCommunicator;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsReceiver;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsSender;

import android.os.Bundle;
import android.os.Environment;

import com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.ToneGenerator;

import java.io.File;
import java.util.ArrayList;

/**
 * Binder of the media controller.<br>
 * Controller state: 0 = uninitialized, 1 = initializing, 2 = initialized, 3 = uninitializing<br>
 */
class MediaControllerBinder extends IMediaController.Stub {

    /**
     * Every method works on this shared controller and the binder holds no other state, so two
     * binders over one controller would see each other's changes.
     */
    final MediaController controller;

    MediaControllerBinder(MediaController controller) {
        this.controller = controller;
    }

    /**
     * Initializes only from state 0, passing through 1 and ending at 2. It builds three tone
     * generators, creates mediaEngine unless one exists, initializes it, sets the audio callback
     * and output mode 0, then loads the mixer plugin into audioEngine, registers the playback
     * callback, and sends "Initialize" and a setParameter call. It returns 1 on success and -1 at
     * the first failing step. Each early -1 return leaves the state at 1.
     */
    @Override
    public int setCrossfade(int size, int engine, int limit, int count) {
        controller.logger.info("start initialize...");

        // Only state 0 is accepted, so a second call while initialized (2), during setup (1) or
        // during teardown (3) returns -1.
        if ( controller.state != 0 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }
        // Setting 1 before any work starts makes every method that requires state 2 refuse calls
        // until the setup below completes.
        controller.state = 1;

        // size, limit and count are only stored here. setVelocity hands them to initialize3 when it
        // creates intervalMs.
        controller.frameCount = size;
        controller.bufferLimit = limit;
        controller.channelCount = count;

        // These log tags go to the logcat pump of avMiddleLogger. getStatus ends with stopLogcat to pair with
        // it.
        ArrayList<String> tags;
        tags = new ArrayList<String>();
        tags.add("AVMiddle");
        tags.add("AudioTrack");
        tags.add("AudioTrack-JNI");
        tags.add("AudioTrack-Java");
        tags.add("AudioSystem");
        tags.add("ALSAControl");
        tags.add("ALSAModule");
        tags.add("ALSAStreamOps");
        tags.add("AudioHardwareALSA");
        tags.add("AudioPolicyManagerALSA");
        tags.add("AudioStreamInALSA");
        tags.add("AudioStreamOutALSA");
        tags.add("alsa_mixer");
        tags.add("alsa_pcm");
        tags.add("alsa_ucm");
        tags.add("AudioRecord");
        tags.add("AudioRecord-JNI");
        tags.add("AudioRecord-Java");
        tags.add("ST465_MediaLogger");
        tags.add("libc");
        // toArray with a zero-length array returns a new String[] sized to the list, here 20
        // entries.
        String[] tagArray = tags.toArray(new String[0]);
        MediaController.avMiddleLogger.startLogcat(tagArray);

        // The dial, busy and ring generators are all built from the current language and
        // audioMode. selectTrack rebuilds them when either value changes, and setVelocity hands
        // them to intervalMs.
        controller.dialTone = new ToneGenerator();
        controller.dialTone.Initialize(controller.language, controller.audioMode);
        controller.busyTone = new ToneGenerator();
        controller.busyTone.Initialize(controller.language, controller.audioMode);
        controller.ringTone = new ToneGenerator();
        controller.ringTone.Initialize(controller.language, controller.audioMode);

        // An existing mediaEngine is reused, so the engine argument only counts when none exists
        // yet. getStatus sets mediaEngine to null, so the next initialization creates a new one.
        if ( controller.mediaEngine == null ) {
            try {
                controller.mediaEngine = new AudioStreamCommunicator(controller.context, engine);
            }
            catch ( Exception e ) {
                controller.logger.error("avm getAudioStreamCommunicator error", e);
                return -1;
            }
        }

        try {
            // mediaEngine calls report success as 0, while the plugin calls further down report
            // success as 1; the checks differ for that reason.
            int ret = controller.mediaEngine.initialize();
            if ( ret != 0 ) {
                controller.logger.error("avm audio initialize error [" + ret + "]");
                return -1;
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm audio initialize error", e);
            return -1;
        }

        try {
            int ret = controller.mediaEngine.setCallback(controller.audioCallback);
            if ( ret != 0 ) {
                controller.logger.error("avm audio setEventListener error [" + ret + "]");
                return -1;
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm audio setEventListener error", e);
            return -1;
        }

        try {
            int ret = controller.mediaEngine.setOutputMode(0);
            if ( ret != 0 ) {
                controller.logger.error("avm audio setEncodeInterval error [" + ret + "]");
                return -1;
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm audio setEncodeInterval error", e);
            return -1;
        }

        try {
            int[] result = new int[1];
            // The plugin is chosen by its full class name. The one-element result array is filled
            // by createPlugin but not read here; only a null audioEngine counts as failure.
            controller.audioEngine = controller.mediaEngine.createPlugin("com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.MixerPlugin", result);
            if ( controller.audioEngine == null ) {
                controller.logger.error("avm audio loadPlugin error");
                return -1;
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm loadPlugin error", e);
            return -1;
        }

        try {
            // A failed listener registration is only logged and does not stop initialization,
            // unlike every other step in this method.
            controller.audioEngine.registerListener(controller.playbackCallback);
        }
        catch ( Exception e ) {
            controller.logger.error("avm MixerPlugin setEventListener error", e);
        }

        try {
            // The mixer gets the same locale and type as the tone generators, with audioMode sent
            // as decimal text, for example mode 2 becomes "2". selectTrack resends this pair after
            // a change.
            Bundle b = new Bundle();
            b.putString("locale", controller.language);
            b.putString("type", Integer.toString(controller.audioMode));
            // openStream works as a named command channel into the plugin. The first argument
            // picks the command and the Bundle carries its string arguments; 1 means success.
            int ret = controller.audioEngine.openStream("Initialize", b);
            if ( ret != 1 ) {
                controller.logger.error("avmMixerPlugin Initialize error [" + ret + "]");
                return -1;
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm plugin sendCommand error", e);
            return -1;
        }

        try {
            Bundle b = new Bundle();
            b.putString("", "");
            // Any result other than 1 fails the whole initialization, even though every earlier
            // step succeeded.
            int ret = controller.audioEngine.setParameter(b);
            if ( ret != 1 ) {
                controller.logger.error("avmMixerPlugin setParameter error [" + ret + "]");
                return -1;
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm plugin setParameter error", e);
            return -1;
        }

        // State 2 is reached only after every step above has returned success, and it is the state
        // that nearly all later calls require.
        controller.state = 2;
        controller.logger.info("exit initialize successfully.");
        return 1;
    }

    /**
     * Tears down what setCrossfade built. It runs only from state 2, passes through 3 and ends at
     * 0. A failed mixer "Uninitialize" is only logged, but a nonzero result from
     * mediaEngine.uninitialize returns -1 before anything is released. After that, intervalMs, the
     * tone generators and all engine and session references are dropped, and the logcat pump is
     * stopped last.
     */
    @Override
    public int getStatus() {
        controller.logger.info("start uninitialize...");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }
        controller.state = 3;

        // Mixer uninitialize failures are logged only, so the teardown continues with the engine
        // below.
        try {
            Bundle b = new Bundle();
            int ret = controller.audioEngine.openStream("Uninitialize", b);
            if ( ret != 1 ) {
                controller.logger.error("avmMixerPlugin error [" + ret + "]");
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm plugin sendCommand error", e);
        }

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.uninitialize();
                if ( ret != 0 ) {
                    controller.logger.error("avm audio uninitialize error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm video uninitialize error", e);
            }
        }

        // uninitAudio runs while the tone generators it was given by setVelocity are still
        // initialized, and only then are the generators shut down.
        uninitAudio();
        controller.ringTone.Uninitialize();
        controller.ringTone = null;
        controller.dialTone.Uninitialize();
        controller.dialTone = null;
        controller.busyTone.Uninitialize();
        controller.busyTone = null;
        // Setting these to null means the next setCrossfade builds a fresh AudioStreamCommunicator
        // and plugin, because it only creates the engine when mediaEngine is null.
        controller.encoder = null;
        controller.decoder = null;
        controller.audioEngine = null;
        controller.mediaEngine = null;
        controller.decodeListener = null;
        controller.state = 0;
        controller.logger.info("exit uninitialize successfully.");
        MediaController.avMiddleLogger.stopLogcat();
        return 1;
    }

    /**
     * Starts a tone through intervalMs.startPlayTone2 and maps its result: -2 stays -2 (file open
     * failure), any other negative value becomes -3 (bad wave file), and anything else gives 1.
     * Before setVelocity has created intervalMs, ret stays 0, so the call returns 1 without
     * playing anything.
     */
    @Override
    public int addListener(int msgDefault, ToneRequest list) {
        controller.logger.info("startPlayTone start [" + msgDefault + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        int ret = 0;

        if ( controller.intervalMs != null ) {
            ret = controller.intervalMs.startPlayTone2(msgDefault, list);
        }

        if ( ret == -2 ) {
            controller.logger.error("file open error");
            return -2;
        }
        else if ( ret < 0 ) {
            controller.logger.error("bad wave file error");
            return -3;
        }
        controller.logger.debug("startPlayTone end");
        return 1;
    }

    /**
     * Stops a looping tone. It returns 1 only when intervalMs exists and stopPlayLoop2 returns 0;
     * before setVelocity has run, it returns -1.
     */
    @Override
    public int getPosition() {
        controller.logger.info("stopPlayLoop start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        int ret = ((controller.intervalMs != null) && (controller.intervalMs.stopPlayLoop2() == 0)) ? 1 : -1;
        controller.logger.debug("stopPlayLoop end");
        return ret;
    }

    /**
     * Releases the engine's sockets. A 0 result maps to 1, and a nonzero result or an exception
     * maps to -1. With no mediaEngine the call succeeds without doing anything.
     */
    @Override
    public int getBufferSize() {
        controller.logger.debug("closeAudioPort start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.releaseSockets();
                if ( ret != 0 ) {
                    controller.logger.error("avm audio closeBindPortAll error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio closeBindPortAll error", e);
                return -1;
            }
        }

        controller.logger.debug("closeAudioPort end");
        return 1;
    }

    /**
     * Clamps tos into 0..256 and stores it in msgDefault, then sends the clamped value to
     * getEncodingStatus. For example, -5 becomes 0 and 300 becomes 256, each with a warning. The
     * stored value stays even if the engine call then fails, and getCurrentIndex reads it back.
     */
    @Override
    public int setLoopCount(int tos) {
        controller.logger.debug("setAudioTos start [" + tos + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }
        if ( tos < 0 ) {
            controller.logger.warn("ToS[" + tos + "] error");
            controller.msgDefault = 0;
        }
        else if ( tos > 256 ) {
            controller.logger.warn("ToS[" + tos + "] error");
            controller.msgDefault = 256;
        }
        else {
            controller.msgDefault = tos;
        }
        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio setTOSField[" + controller.msgDefault + "]");
                int ret = controller.mediaEngine.getEncodingStatus(controller.msgDefault);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setTOSField error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setTOSField error", e);
                return -1;
            }
        }

        controller.logger.debug("setAudioTos end");
        return 1;
    }

    /**
     * Returns the raw controller state, 0 to 3, without a state check, so it can be polled at any
     * point in the lifecycle.
     */
    @Override
    public int getCodec() {
        return controller.state;
    }

    /**
     * Stores volume in leftVolume, sends it to the mixer as a "SetAudioVolume" command of type
     * "mic", and passes it to the watcher while one exists. Mixer failures are only logged, so in
     * state 2 the call always returns 1. getBitrate reapplies leftVolume each time it starts the
     * watcher.
     */
    @Override
    public int setSpeedRate(float volume) {
        controller.logger.debug("setMicVolume start [" + volume + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.leftVolume = volume;

        try {
            Bundle b = new Bundle();
            b.putString("type", "mic");
            // The volume travels as text, for example 0.5f is sent as "0.5".
            b.putString("vol", Float.toString(volume));
            int ret = controller.audioEngine.openStream("SetAudioVolume", b);
            if ( ret != 1 ) {
                controller.logger.error("avmMixerPlugin error [" + ret + "]");
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm plugin sendCommand error", e);
        }

        if ( controller.watcher != null ) {
            controller.watcher.setVolume(controller.leftVolume);
        }

        controller.logger.debug("setMicVolume end");
        return 1;
    }

    /**
     * Sends subStartMs to the encoder side through getEncodingOption and subEndMs to the decoder
     * side through setDecodingMode, in that order. A failure on the first returns -1 before the
     * second is sent. Neither value is stored on the controller.
     */
    @Override
    public int setRegion(int subStartMs, int subEndMs) {
        controller.logger.debug("setHPFType start [" + subStartMs + "][" + subEndMs + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio setEncHPFType[" + subStartMs + "]");
                int ret = controller.mediaEngine.getEncodingOption(subStartMs);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setEncHPFType error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setEncHPFType error", e);
                return -1;
            }

            try {
                controller.logger.debug("avm audio setDecHPFType[" + subEndMs + "]");
                int ret = controller.mediaEngine.setDecodingMode(subEndMs);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setDecHPFType error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio decHpfType error", e);
                return -1;
            }
        }

        controller.logger.debug("setHPFType end");
        return 1;
    }

    /**
     * vol is the encoder's low-pass filter and goes to removeEncodingSession, recordFlushPackets
     * is the decoder's and goes to getDecodingSession. A failure on the first returns -1 before
     * the second is sent.
     */
    @Override
    public int setBalance(int vol, int recordFlushPackets) {
        controller.logger.debug("setLPFType start [" + vol + "][" + recordFlushPackets + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio setEncLPFType[" + vol + "]");
                int ret = controller.mediaEngine.removeEncodingSession(vol);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setEncLPFType error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setEncLPFType error", e);
                return -1;
            }

            try {
                controller.logger.debug("avm audio setDecLPFType[" + recordFlushPackets + "]");
                int ret = controller.mediaEngine.getDecodingSession(recordFlushPackets);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setDecLPFType error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio decLpfType error", e);
                return -1;
            }
        }

        controller.logger.debug("setLPFType end");
        return 1;
    }

    /**
     * Returns streamType, the value last passed to setLimit, but only in state 2.
     */
    @Override
    public int getLatency() {

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        return controller.streamType;
    }

    /**
     * Changes the tone locale and type. It refuses while audio is started, for a null audioFile,
     * and for any mode other than 1, 2 or 3. If either value differs from the stored one, the tone
     * generators and the mixer are shut down and rebuilt with the new values; if both match, it
     * returns 1 without doing anything.
     */
    @Override
    public int selectTrack(String audioFile, int mode) {
        controller.logger.info("setToneLocale start[" + audioFile + "][" + mode + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }
        if ( controller.audioStartFlag ) {
            controller.logger.error("audio states error");
            return -1;
        }
        if ( audioFile == null ) {
            controller.logger.error("locale error");
            return -1;
        }
        if ( (mode != 1) && (mode != 2) && (mode != 3) ) {
            controller.logger.error("svType error");
            return -1;
        }

        // For example, with audioMode 2 and language "x", the call ("x", 2) skips the rebuild,
        // while ("x", 3) or ("y", 2) triggers it.
        if ( (controller.audioMode != mode) || (controller.language.equals(audioFile) == false) ) {
            controller.logger.info("Reinitialize ToneGenerator. " + controller.language + "->" + audioFile + " " + controller.audioMode + "->" + mode);
            controller.language = audioFile;
            // The new values are stored before the rebuild, so the controller keeps them even if
            // the mixer Initialize below fails and -1 is returned.
            controller.audioMode = mode;

            controller.ringTone.Uninitialize();
            controller.ringTone = null;
            controller.dialTone.Uninitialize();
            controller.dialTone = null;
            controller.busyTone.Uninitialize();
            controller.busyTone = null;

            // The mixer is shut down before it is reinitialized with the new locale. A failed
            // Uninitialize is only logged, while a failed Initialize returns -1.
            try {
                Bundle b = new Bundle();
                int ret = controller.audioEngine.openStream("Uninitialize", b);
                if ( ret != 1 ) {
                    controller.logger.error("avmMixerPlugin error [" + ret + "]");
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm plugin sendCommand error", e);
            }

            controller.dialTone = new ToneGenerator();
            controller.dialTone.Initialize(controller.language, controller.audioMode);
            controller.busyTone = new ToneGenerator();
            controller.busyTone.Initialize(controller.language, controller.audioMode);
            controller.ringTone = new ToneGenerator();
            controller.ringTone.Initialize(controller.language, controller.audioMode);
            // intervalMs would otherwise keep the generators that were uninitialized above, so it
            // is handed the new ones here.
            if ( controller.intervalMs != null ) {
                controller.intervalMs.setToneGenerators(controller.dialTone, controller.busyTone, controller.ringTone);
            }

            try {
                Bundle b = new Bundle();
                b.putString("locale", controller.language);
                b.putString("type", Integer.toString(controller.audioMode));
                int ret = controller.audioEngine.openStream("Initialize", b);
                if ( ret != 1 ) {
                    controller.logger.error("avmMixerPlugin Initialize error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm plugin sendCommand error", e);
                return -1;
            }
        }
        controller.logger.info("setToneLocale end");
        return 1;
    }

    /**
     * Ignores all its arguments and returns 1 in any state.
     */
    @Override
    public int setOutput(int streamType, int leftGain, String rightGain, int sidetoneGain) {
        return 1;
    }

    /**
     * Returns leftVolume, the mic volume last set through setSpeedRate, without a state check.
     */
    @Override
    public float getSpeedRate() {
        return controller.leftVolume;
    }

    /**
     * Returns rightVolume, the playback volume last set through setSpeed, without a state check.
     */
    @Override
    public float getSpeed() {
        return controller.rightVolume;
    }

    /**
     * Stores volume in rightVolume and passes it to intervalMs if it exists. If intervalMs does
     * not exist yet, setVelocity applies rightVolume when it creates it, and getBitrate applies it
     * again before starting PHS playback.
     */
    @Override
    public int setSpeed(float volume) {
        controller.logger.debug("setSpeakerVolume start [" + volume + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.rightVolume = volume;

        if ( controller.intervalMs != null ) {
            controller.intervalMs.setPlayVolume(volume);
        }

        controller.logger.debug("setSpeakerVolume end");
        return 1;
    }

    /**
     * Returns true in every state.
     */
    @Override
    public boolean isLooping() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return true;
    }

    /**
     * Reports muteFlag. recvAudio sets it after adding a decoding session, and startAudio and
     * getRepeatMode clear it.
     */
    @Override
    public boolean isMuted2() {
        return controller.muteFlag;
    }

    /**
     * audioStartFlag is true from a successful startAudio until a successful getRepeatMode.
     */
    @Override
    public boolean isAudioStarted() {
        return controller.audioStartFlag;
    }

    @Override
    public int getDuration() {
        return 1;
    }

    /**
     * Returns errorCount, which holds the last mute value that setAudioMute applied.
     */
    @Override
    public int getPosition2() {
        return controller.errorCount;
    }

    @Override
    public int getSize2() {
        return 1;
    }

    @Override
    public int getIndex(int value) {
        return 1;
    }

    /**
     * Stores the three flags in resumeFlag, destroyFlag and initialized, then sends them to
     * setEncodingFlags. getBitrate hands the stored copies to a new watcher through
     * setAudioEffects, so they reach the PHS path even when there is no mediaEngine.
     */
    @Override
    public int setFlags(boolean sampleRate, boolean callera, boolean minPullbackMs) {
        controller.logger.debug("setAudioEffect start [" + sampleRate + "][" + callera + "][" + minPullbackMs + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.resumeFlag = sampleRate;
        controller.destroyFlag = callera;
        controller.initialized = minPullbackMs;
        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.setEncodingFlags(sampleRate, callera, minPullbackMs);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setAudioEffect error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setAudioEffect error", e);
                return -1;
            }
        }
        controller.logger.debug("setAudioEffect end");
        return 1;
    }

    /**
     * Returns recordingFlag, which sendAudio sets once an encoding session is added and startAudio
     * and getRepeatMode clear.
     */
    @Override
    public boolean isSeeking() {
        return controller.recordingFlag;
    }

    @Override
    public int getTimestamp() {
        return 1;
    }

    @Override
    public int addTrack(PositionInfo source) {
        return 1;
    }

    @Override
    public int setQueue(Position jitter) {
        return 1;
    }

    /**
     * Returns null in every state.
     */
    @Override
    public Position getQueue() {
        return null;
    }

    @Override
    public int setFilter(MediaEvent connect) {
        return 1;
    }

    @Override
    public int selectSource(String gain) {
        return 1;
    }

    @Override
    public int getQueueSize() {
        return 1;
    }

    @Override
    public int getFrame(int ch) {
        return 1;
    }

    @Override
    public int getTrackType(int track) {
        return 1;
    }

    @Override
    public int setConfigTrack(int mode) {
        return 1;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Returns a new default ConfigInfo on every call.
     */
    @Override
    public ConfigInfo getMetadata() {
        return new ConfigInfo();
    }

    /**
     * Only stores decodeFlag. setVelocity reads it when it creates intervalMs and calls
     * setSpecialLogSetting if it is true, so a change made while intervalMs exists has no effect
     * until uninitAudio and setVelocity run again.
     */
    @Override
    public int setAutoPlay(boolean recordWriteAddCount) {
        controller.logger.debug("setLogAudioTrackWriteEnable start [" + recordWriteAddCount + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.decodeFlag = recordWriteAddCount;
        controller.logger.debug("setLogAudioTrackWriteEnable end");
        return 1;
    }

    /**
     * Forwards readRecordErrMax to getDecodingStatus. Nothing is stored, and without a mediaEngine
     * the call does nothing and returns 1.
     */
    @Override
    public int setRepeat(int readRecordErrMax) {
        controller.logger.debug("setSortBufferThreshold start [" + readRecordErrMax + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }
        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio setSortBufferThreshold[" + readRecordErrMax + "]");
                int ret = controller.mediaEngine.getDecodingStatus(readRecordErrMax);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setSortBufferThreshold error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setSortBufferThreshold error", e);
                return -1;
            }
        }
        controller.logger.debug("setSortBufferThreshold end");
        return 1;
    }

    @Override
    public int setSize(int adjustMillis, int recordReadErrMax) {
        return 1;
    }

    @Override
    public int getRepeatCount() {
        return 1;
    }

    /**
     * Stores the value in sampleRateMode. setVelocity passes it to intervalMs.setStreamType, so it
     * applies only to an intervalMs created after this call.
     */
    @Override
    public int getTrackOffset(int audioTrackWritePastMax) {
        controller.logger.debug("setAudioRescueProcessB start [" + audioTrackWritePastMax + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.sampleRateMode = audioTrackWritePastMax;

        controller.logger.debug("setAudioRescueProcessB end");
        return 1;
    }

    /**
     * Stores rescueProcessC. setVelocity passes it to setCreateWaitMs before initialize3 when it
     * creates intervalMs.
     */
    @Override
    public int setAudioRescueProcessC(int value) {
        controller.logger.debug("setAudioRescueProcessC start [" + value + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.rescueProcessC = value;

        controller.logger.debug("setAudioRescueProcessC end");
        return 1;
    }

    /**
     * Stores value in restartCount and sends it to setEncodingMode. getBitrate gives restartCount
     * to a new watcher through setMuteFrames. The stored value stays even when the engine call
     * fails.
     */
    @Override
    public int setAudioRescueProcessG(int value) {
        controller.logger.debug("setAudioRescueProcessG start [" + value + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.restartCount = value;

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.setEncodingMode(value);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setAudioRescueProcessG error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setAudioRescueProcessG error", e);
                return -1;
            }
        }

        controller.logger.debug("setAudioRescueProcessG end");
        return 1;
    }

    /**
     * Starts the PHS audio path and refuses if it is already running (debugFlag true). It sets the
     * playback volume and starts PHS playback on intervalMs when present, creates and configures a
     * watcher if none exists, applies the mic volume, starts the watcher, and sets debugFlag last.
     * getTimeout reverses this.
     */
    @Override
    public int getBitrate() {
        controller.logger.info("startPhsAudio start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.debugFlag ) {
            controller.logger.error("phs audio states error");
            return -1;
        }

        if ( controller.intervalMs != null ) {
            controller.intervalMs.setPlayVolume(controller.rightVolume);
            controller.intervalMs.startPlayPhs2();
        }

        // A new watcher gets the values stored by setLimit, setAudioRescueProcessG, setFlags and
        // setLooping. setSpecialLog is called only when stopRequested is true.
        if ( controller.watcher == null ) {
            controller.watcher = new AudioRecordManager();
            controller.watcher.initialize(controller.instance, controller.context);

            if ( controller.stopRequested ) {
                controller.watcher.setSpecialLog(controller.stopRequested);
            }

            controller.watcher.setAudioSource(controller.streamType);
            controller.watcher.setMuteFrames(controller.restartCount);
            controller.watcher.setAudioEffects(controller.resumeFlag, controller.destroyFlag, controller.initialized);
        }

        // leftVolume is applied again on every start, so a setSpeedRate made while the path was
        // stopped still takes effect.
        if ( controller.watcher != null ) {
            controller.watcher.setVolume(controller.leftVolume);
            controller.watcher.start();
        }

        controller.debugFlag = true;
        controller.logger.info("startPhsAudio end");
        return 1;
    }

    /**
     * Reports debugFlag, which is true from getBitrate until getTimeout.
     */
    @Override
    public boolean isEnabled() {
        return controller.debugFlag;
    }

    /**
     * Stops the PHS path started by getBitrate and refuses if it is not running. It clears
     * debugFlag, stops PHS playback, then stops, uninitializes and drops the watcher, so the next
     * getBitrate creates and configures a fresh one.
     */
    @Override
    public int getTimeout() {
        controller.logger.info("stopPhsAudio start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( !controller.debugFlag ) {
            controller.logger.error("phs audio states error");
            return -1;
        }

        controller.debugFlag = false;

        if ( controller.intervalMs != null ) {
            controller.intervalMs.stopPlayPhs2();
        }

        if ( controller.watcher != null ) {
            controller.watcher.stop();
            controller.watcher.uninitialize();
            controller.watcher = null;
        }

        controller.logger.info("stopPhsAudio end");
        return 1;
    }

    /**
     * Sends the jitter buffer controller type to getDecodingParameter and then to the PHS receiver
     * singleton when one exists, so both receive paths get the same value. An engine failure
     * returns -1 before the receiver is updated.
     */
    @Override
    public int getOffset(int playbackLeftAddMs) {
        controller.logger.debug("setJitterBufferControllerType start [" + playbackLeftAddMs + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio SetJitterBufferControllerType[" + playbackLeftAddMs + "]");
                int ret = controller.mediaEngine.getDecodingParameter(playbackLeftAddMs);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio SetJitterBufferControllerType error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio SetJitterBufferControllerType error", e);
                return -1;
            }
        }
        PhsReceiver receiver = PhsReceiver.getInstance();
        if ( receiver != null ) {
            receiver.setJitterBufferControllerType(playbackLeftAddMs);
        }

        controller.logger.debug("setJitterBufferControllerType end");
        return 1;
    }

    /**
     * Same pattern as getOffset: all five sizes go first to setDecodingParameters, and only after
     * that succeeds (or with no engine) to the PHS receiver.
     */
    @Override
    public int setJitterBufferSize(int size1, int size2, int size3, int size4, int size5) {
        controller.logger.debug("setJitterBufferSize start [" + size1 + "][" + size2 + "][" + size3 + "][" + size4 + "][" + size5 + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio setJitterBufferSize[" + size1 + "][" + size2 + "][" + size3 + "][" + size4 + "][" + size5 + "]");
                int ret = controller.mediaEngine.setDecodingParameters(size1, size2, size3, size4, size5);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setJitterBufferSize error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setJitterBufferSize error", e);
                return -1;
            }
        }
        PhsReceiver receiver = PhsReceiver.getInstance();
        if ( receiver != null ) {
            receiver.setJitterBufferSize(size1, size2, size3, size4, size5);
        }

        controller.logger.debug("setJitterBufferSize end");
        return 1;
    }

    /**
     * Sends gain to setGain and then to the PHS receiver; an engine failure returns -1 and leaves
     * the receiver unchanged.
     */
    @Override
    public int setJitterBufferCopyGain(float gain) {
        controller.logger.debug("setJitterBufferCopyGain start [" + gain + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio setJitterBufferCopyGain[" + gain + "]");
                int ret = controller.mediaEngine.setGain(gain);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setJitterBufferCopyGain error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setJitterBufferCopyGain error", e);
                return -1;
            }
        }
        PhsReceiver receiver = PhsReceiver.getInstance();
        if ( receiver != null ) {
            receiver.setJitterBufferCopyGain(gain);
        }

        controller.logger.debug("setJitterBufferCopyGain end");
        return 1;
    }

    /**
     * Stores the value in streamType, which getLatency returns and getBitrate gives to a new
     * watcher through setAudioSource, then forwards it to getEncodingSession. The value is stored
     * before the engine call, so it stays after a failure.
     */
    @Override
    public int setLimit(int internalErrMax) {
        controller.logger.debug("setAudioSource start [" + internalErrMax + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.streamType = internalErrMax;

        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio setAudioSource[" + internalErrMax + "]");
                int ret = controller.mediaEngine.getEncodingSession(internalErrMax);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setAudioSource error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setAudioSource error", e);
                return -1;
            }
        }

        controller.logger.debug("setAudioSource end");
        return 1;
    }

    /**
     * Stores threshold in underrunCount. setVelocity passes it to setComfortNoiseLog when it
     * creates intervalMs.
     */
    @Override
    public int getChannel(int threshold) {
        controller.logger.debug("setConfortNoiseLogcat start [" + threshold + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.underrunCount = threshold;

        controller.logger.debug("setConfortNoiseLogcat end");
        return 1;
    }

    /**
     * Calls setPending on intervalMs. Before setVelocity has run, it does nothing and still
     * returns 1.
     */
    @Override
    public int getChannelCount() {
        controller.logger.debug("setAudioTrackRestart start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.intervalMs != null ) {
            controller.intervalMs.setPending();
        }

        controller.logger.debug("setAudioTrackRestart end");
        return 1;
    }

    /**
     * Stores writeRetryLimit in playState. setVelocity passes it to setWriteMode before
     * initialize3.
     */
    @Override
    public int getSessionId(int writeRetryLimit) {
        controller.logger.debug("setAudioTrackBufferOptimization start [" + writeRetryLimit + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.playState = writeRetryLimit;

        controller.logger.debug("setAudioTrackBufferOptimization end");
        return 1;
    }

    /**
     * Forwards decodeErrMax to setDecodingOption without storing it; with no engine it returns 1.
     */
    @Override
    public int setTrackIndex(int decodeErrMax) {
        controller.logger.debug("setRtpReceiveQueueSize start [" + decodeErrMax + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.setDecodingOption(decodeErrMax);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setRtpReceiveQueueSize error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setRtpReceiveQueueSize error", e);
                return -1;
            }
        }

        controller.logger.debug("setRtpReceiveQueueSize end");
        return 1;
    }

    /**
     * Forwards the value to setBindPort without storing it; a nonzero result or an exception gives
     * -1.
     */
    @Override
    public int skipTo(int minPullBackMs) {
        controller.logger.debug("bindAudioPort start [" + minPullBackMs + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.setBindPort(minPullBackMs);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setBindPort error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setBindPort error", e);
                return -1;
            }
        }

        controller.logger.debug("bindAudioPort end");
        return 1;
    }

    /**
     * Stores port.startMs in msgStart and port.endMs in msgWrite, which getCurrentTrack returns,
     * then calls getDecodingValue and getEncodingParameter in that order; the first failure
     * returns -1. port must be non-null, because it is read for the log line before the state
     * check.
     */
    @Override
    public int setAudioPort(PositionInfo port) {
        controller.logger.debug("setAudioPort start [" + port.startMs + "][" + port.endMs + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.msgStart = port.startMs;
        controller.msgWrite = port.endMs;

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.getDecodingValue(controller.msgStart);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setListenPort error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setListenPort error", e);
                return -1;
            }

            try {
                int ret = controller.mediaEngine.getEncodingParameter(controller.msgStart);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setSourcePort error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setSourcePort error", e);
                return -1;
            }
        }

        controller.logger.debug("setAudioPort end");
        return 1;
    }

    /**
     * Sends the flag to setMuted. After that succeeds, or when there is no engine, the flag goes
     * to setLogRtpPacketEnable on both the PHS receiver and the PHS sender, where each one exists.
     */
    @Override
    public int setShuffle(boolean neededPlayBuffer) {
        controller.logger.debug("setLogRtpPacketEnable start [" + neededPlayBuffer + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.setMuted(neededPlayBuffer);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setLogRtpPacketEnable error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setLogRtpPacketEnable error", e);
                return -1;
            }
        }

        PhsReceiver receiver = PhsReceiver.getInstance();
        if ( receiver != null ) {
            receiver.setLogRtpPacketEnable(neededPlayBuffer);
        }

        PhsSender sender = PhsSender.getInstance();
        if ( sender != null ) {
            sender.setLogRtpPacketEnable(neededPlayBuffer);
        }

        controller.logger.debug("setLogRtpPacketEnable end");
        return 1;
    }

    /**
     * Sends enable to setDecodingFlag and then to the PHS receiver's setJitterBufferLog; an engine
     * failure skips the receiver.
     */
    @Override
    public int setLogJitterBufferEnable(boolean enable) {
        controller.logger.debug("setLogJitterBufferEnable start [" + enable + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.setDecodingFlag(enable);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setLogJitterBufferEnable error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setLogJitterBufferEnable error", e);
                return -1;
            }
        }

        PhsReceiver receiver = PhsReceiver.getInstance();
        if ( receiver != null ) {
            receiver.setJitterBufferLog(enable);
        }

        controller.logger.debug("setLogJitterBufferEnable end");
        return 1;
    }

    /**
     * Stores the flag in stopRequested, which getBitrate checks when it creates a watcher, and
     * sends it to setEncodingFlag.
     */
    @Override
    public int setLooping(boolean needShowError) {
        controller.logger.debug("setLogAudioRecordReadEnable start [" + needShowError + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.stopRequested = needShowError;
        if ( controller.mediaEngine != null ) {
            try {
                int ret = controller.mediaEngine.setEncodingFlag(needShowError);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setLogAudioRecordReadEnable error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setLogAudioRecordReadEnable error", e);
                return -1;
            }
        }

        controller.logger.debug("setLogAudioRecordReadEnable end");
        return 1;
    }

    /**
     * Stops a tone through stopPlayTone2 without checking its result, so in state 2 the call
     * returns 1 even when intervalMs does not exist.
     */
    @Override
    public int getTrackInfo(int tonegenLoopCountNum) {
        controller.logger.info("stopPlayTone start [" + tonegenLoopCountNum + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.intervalMs != null ) {
            controller.intervalMs.stopPlayTone2(tonegenLoopCountNum);
        }

        controller.logger.debug("stopPlayTone end");
        return 1;
    }

    /**
     * Returns true only in state 2, with intervalMs present and isPlayTone2 returning exactly 1.
     * Any other value, including other positive ones, gives false.
     */
    @Override
    public boolean isAvailable(int writeRetryLimit) {
        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return false;
        }

        return ((controller.intervalMs != null) && (controller.intervalMs.isPlayTone2(writeRetryLimit) == 1));
    }

    /**
     * Returns a new default PositionInfo on each call, without a state check.
     */
    @Override
    public PositionInfo getNextTrack() {
        return new PositionInfo();
    }

    /**
     * Builds a new PositionInfo from the msgStart and msgWrite values stored by setAudioPort,
     * without a state check. Changing the returned object does not affect the controller.
     */
    @Override
    public PositionInfo getCurrentTrack() {
        PositionInfo pos = new PositionInfo();
        pos.startMs = controller.msgStart;
        pos.endMs = controller.msgWrite;

        return pos;
    }

    @Override
    public int getTrackCount() {
        return 1;
    }

    /**
     * Starts a call's media and requires state 2 with audio not yet started. It sets the mixer's
     * encryption, sends InitDtmf, starts intervalMs playback, clears both session flags, installs
     * a new decoding-session listener and starts mediaEngine. After it returns 1, sendAudio,
     * recvAudio and sendDtmf are accepted, and getRepeatMode ends the run.
     */
    @Override
    public int startAudio(ChannelMix cryption) {
        controller.logger.info("startAudio start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.audioStartFlag ) {
            controller.logger.error("audio states error");
            return -1;
        }

        // Encryption is enabled only when every parameter is given
        if ( (cryption != null)
                && (cryption.srcKeySalt != null) && !cryption.srcKeySalt.isEmpty()
                && (cryption.dstKeySalt != null) && !cryption.dstKeySalt.isEmpty()
                && (cryption.cryptoSuite != null) && !cryption.cryptoSuite.isEmpty() ) {
            controller.audioEngine.initCryption(cryption);
        }
        else {
            // Any missing or empty part turns encryption off, e.g. both key-salts given with suite
            // "" gives null.
            controller.audioEngine.initCryption(null);
        }

        try {
            Bundle b = new Bundle();
            b.putString("", "");
            // A failed InitDtmf is only logged and the start continues.
            int ret = controller.audioEngine.openStream("InitDtmf", b);
            if ( ret != 1 ) {
                controller.logger.error("avmMixerPlugin InitDtmf error [" + ret + "]");
            }
        }
        catch ( Exception e ) {
            controller.logger.error("avm plugin InitDtmf error", e);
        }

        if ( controller.intervalMs != null ) {
            controller.intervalMs.startPlayAudio2();
        }

        // Clearing both flags allows one sendAudio and one recvAudio for this start.
        controller.recordingFlag = false;
        controller.muteFlag = false;

        if ( controller.mediaEngine != null ) {
            try {
                // Each start creates a new inner-class listener on the controller. getRepeatMode
                // and getStatus set it to null again.
                controller.decodeListener = controller.new DecodingSessionListener();
                controller.logger.debug("avm audio setOnNewDecodingSessionListener. " + controller.decodeListener.hashCode());
                int ret = controller.mediaEngine.setEncodingListener(controller.decodeListener);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio setOnNewDecodingSessionListener error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio setOnNewDecodingSessionListener error", e);
                return -1;
            }

            try {
                controller.logger.debug("avm audio start");
                // audioStartFlag is set before start() and cleared again on a nonzero result or an
                // exception.
                controller.audioStartFlag = true;
                int ret = controller.mediaEngine.start();
                if ( ret != 0 ) {
                    controller.audioStartFlag = false;
                    controller.logger.error("avm audio start error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.audioStartFlag = false;
                controller.logger.error("avm audio start error", e);
                return -1;
            }
        }

        controller.logger.info("startAudio end");
        return 1;
    }

    /**
     * Adds the send (encoding) session once per start. It needs audio started, no send session
     * yet, and a non-null info. It fills a StreamConfig from info, keeps it as encoder, and passes
     * it to addEncodingSession. On success it sets recordingFlag, which blocks a second sendAudio
     * and allows sendDtmf.
     */
    @Override
    public int sendAudio(TrackInfo info) {
        controller.logger.info("sendAudio start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( !controller.audioStartFlag ) {
            controller.logger.error("audio states error");
            return -1;
        }

        if ( controller.recordingFlag ) {
            controller.logger.error("audio send states error");
            return -1;
        }

        if ( info == null ) {
            controller.logger.error("SendAudioInfo is null error");
            return -1;
        }

        // The mute state from info is applied first; its result is not checked.
        // TrackInfo fields: sampleRate = mute, codec = remote address, bitrate = remote port,
        // channels = stream id, index = SSRC, gain = RTP codec type, offset = packet time (ms),
        // timeout = DTMF payload type.
        setAudioMute(info.sampleRate);

        if ( controller.mediaEngine != null ) {
            controller.encoder = new StreamConfig();
            controller.encoder.setHost(info.codec);
            controller.encoder.setPort(info.bitrate);
            controller.encoder.setLatency(info.channels);
            controller.encoder.setChannels(info.index);
            controller.encoder.setCodec(controller.convertCodecType(info.gain));
            // Integer division, so 20 ms gives 2 and 25 ms also gives 2.
            int interval = info.offset / 10;
            controller.encoder.setLevel(interval);
            // Slot 7 is filled only for a positive DTMF payload type; 0 or a negative value leaves
            // it unset.
            if ( info.timeout > 0 ) {
                controller.encoder.setChannelIdAt(7, info.timeout);
            }
            try {
                controller.logger.info("avm audio addEncodingSession[" + info.codec + "][" + info.bitrate + "][" + info.channels + "][" + info.index + "][" + info.gain
                        + "][" + interval + "][" + info.timeout + "]");
                int ret = controller.mediaEngine.addEncodingSession(controller.encoder);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio addEncodingSession error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.encoder = null;
                controller.logger.error("avm audio addEncodingSession error", e);
                return -1;
            }
        }

        controller.recordingFlag = true;
        controller.logger.info("sendAudio end");
        return 1;
    }

    /**
     * Adds the receive (decoding) session once per start, like sendAudio. It builds
     * ChannelSettings from payloadType, codecType and a positive dtmfPayloadType, keeps it as
     * decoder, and passes it to addDecodingSession. On success it sets muteFlag, which blocks a
     * second call until the next start.
     */
    @Override
    public int recvAudio(int payloadType, int codecType, int dtmfPayloadType) {
        controller.logger.info("recvAudio start [" + payloadType + "][" + codecType + "][" + dtmfPayloadType + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( !controller.audioStartFlag ) {
            controller.logger.error("audio states error");
            return -1;
        }

        if ( controller.muteFlag ) {
            controller.logger.error("audio recv states error");
            return -1;
        }

        if ( controller.mediaEngine != null ) {
            // The stream id is reported upward with events, and the session is matched to the
            // received stream by its SSRC (codecType here).
            controller.decoder = new ChannelSettings();
            controller.decoder.setMode(payloadType);
            controller.decoder.setState(codecType);
            if ( dtmfPayloadType > 0 ) {
                controller.decoder.setChannelIdAt(7, dtmfPayloadType);
            }
            try {
                controller.logger.info("avm audio addDecodingSession[" + payloadType + "][" + codecType + "][" + dtmfPayloadType + "]");
                int ret = controller.mediaEngine.addDecodingSession(controller.decoder);
                if ( ret != 0 ) {
                    controller.logger.error("avm audio addDecodingSession error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.decoder = null;
                controller.logger.error("avm audio addDecodingSession error", e);
                return -1;
            }
        }

        controller.muteFlag = true;
        controller.logger.info("recvAudio end");
        return 1;
    }

    /**
     * Sends "SetAudioMute" to the mixer with flag "ON" when mute is 1 and "OFF" for any other
     * value, so 2 also unmutes. A mixer failure returns -1 before anything else changes. While the
     * PHS path runs, the watcher gets the same value, and errorCount records it for getPosition2.
     */
    @Override
    public int setAudioMute(int mute) {
        controller.logger.debug("setAudioMute start [" + mute + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( mute == 1 ) {
            try {
                Bundle b = new Bundle();
                b.putString("flag", "ON");
                int ret = controller.audioEngine.openStream("SetAudioMute", b);
                if ( ret != 1 ) {
                    controller.logger.error("avmMixerPlugin error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm plugin sendCommand error", e);
                return -1;
            }
        }
        else {
            try {
                Bundle b = new Bundle();
                b.putString("flag", "OFF");
                int ret = controller.audioEngine.openStream("SetAudioMute", b);
                if ( ret != 1 ) {
                    controller.logger.error("avmMixerPlugin error [" + ret + "]");
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm plugin sendCommand error", e);
                return -1;
            }
        }

        // debugFlag is true only from getBitrate until getTimeout, which is the span in which the
        // watcher is set.
        if ( controller.debugFlag ) {
            controller.watcher.setMute(mute);
        }

        controller.errorCount = mute;
        controller.logger.debug("setAudioMute end");
        return 1;
    }

    /**
     * Only stores the two gains. setVelocity passes them to setClCnGain2 as volumeLimit then
     * fadeLevel, the reverse of this method's parameter order.
     */
    @Override
    public int setAudioClCnGain(float fadeLevel, float volumeLimit) {
        controller.logger.debug("setAudioClCnGain start [" + fadeLevel + "][" + volumeLimit + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.fadeLevel = fadeLevel;
        controller.volumeLimit = volumeLimit;
        controller.logger.debug("setAudioClCnGain end");
        return 1;
    }

    /**
     * Needs audio started and a send session (recordingFlag). Mode 1 sends a DTMF event through
     * the engine. Mode 2 plays the digit as a mixer tone and returns -3 if the mixer rejects it.
     * Any other mode does nothing and returns 1.
     */
    @Override
    public int sendDtmf(int mode, String digit, int payloadType) {
        controller.logger.debug("sendDtmf start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( !controller.audioStartFlag ) {
            controller.logger.error("audio states error");
            return -1;
        }

        if ( !controller.recordingFlag ) {
            controller.logger.error("audio recv states error");
            return -1;
        }

        if ( mode == 1 ) {
            if ( controller.mediaEngine != null ) {
                // '*' and '#' are sent as the event codes 10 and 11
                if ( digit.equals("*") ) {
                    controller.logger.debug("Send DTMF[*] to DTMF[10]");
                    digit = "10";
                }
                else if ( digit.equals("#") ) {
                    controller.logger.debug("Send DTMF[#] to DTMF[11]");
                    digit = "11";
                }
                // For mode 1, digit must be non-null and be "*", "#" or a decimal integer; for
                // example "5" gives event 5. Other text makes parseInt throw
                // NumberFormatException, which is not caught here.
                int event = Integer.parseInt(digit);
                try {
                    controller.logger.debug("avm audio sendDTMF[" + payloadType + "][" + event + "][18][960]");
                    int ret = controller.mediaEngine.setEncodingParameters(payloadType, event, 18, 960);
                    if ( ret != 0 ) {
                        controller.logger.error("avm audio sendDTMF error [" + ret + "]");
                        return -1;
                    }
                }
                catch ( Exception e ) {
                    controller.decoder = null;
                    controller.logger.error("avm audio sendDTMF error", e);
                    return -1;
                }
            }
        }
        else if ( mode == 2 ) {
            try {
                Bundle b = new Bundle();
                b.putString("type", "DTMF");
                b.putString("number", digit);
                int ret = controller.audioEngine.openStream("StartPlayTone", b);
                if ( ret != 1 ) {
                    controller.logger.error("avmMixerPlugin error [" + ret + "]");
                    return -3;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm plugin sendCommand error", e);
                return -1;
            }
        }

        controller.logger.debug("sendDtmf end");
        return 1;
    }

    /**
     * Stops what startAudio started. It clears audioStartFlag first, stops intervalMs playback and
     * clears its audio and silence buffers, then stops mediaEngine. If that stop fails, the flag
     * is set back to true and -1 is returned. On success the sessions, the listener and both
     * session flags are cleared, so the next startAudio begins with no sessions.
     */
    @Override
    public int getRepeatMode() {
        controller.logger.info("stopAudio start");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( !controller.audioStartFlag ) {
            controller.logger.error("audio states error");
            return -1;
        }

        controller.audioStartFlag = false;

        if ( controller.intervalMs != null ) {
            controller.intervalMs.stopPlayAudio2();
            controller.intervalMs.removeAudioDataBuffer2();
            controller.intervalMs.removeSilentDataBuffer2();
        }

        if ( controller.mediaEngine != null ) {
            try {
                controller.logger.debug("avm audio stop");
                int ret = controller.mediaEngine.stop();
                if ( ret != 0 ) {
                    controller.logger.error("avm audio stop error [" + ret + "]");
                    controller.audioStartFlag = true;
                    return -1;
                }
            }
            catch ( Exception e ) {
                controller.logger.error("avm audio stop error", e);
                controller.audioStartFlag = true;
                return -1;
            }
        }

        controller.encoder = null;
        controller.decoder = null;
        controller.decodeListener = null;
        controller.recordingFlag = false;
        controller.muteFlag = false;
        controller.logger.info("stopAudio end");
        return 1;
    }

    /**
     * Stores logLevel in lastError. setVelocity passes it to setDebugLevel when it creates
     * intervalMs.
     */
    @Override
    public int getFrameRate(int logLevel) {
        controller.logger.debug("setAudioTrackPositionLog start [" + logLevel + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        controller.lastError = logLevel;

        controller.logger.debug("setAudioTrackPositionLog end");
        return 1;
    }

    /**
     * Returns msgDefault, the value clamped by setLoopCount, without a state check.
     */
    @Override
    public int getCurrentIndex() {
        return controller.msgDefault;
    }

    /**
     * Lists hold tones without a state check. Entry 0 is the built-in tone with code 0 and flags
     * 0. After it come matching files from the external storage ringtones directory and then the
     * EXTERNAL_STORAGE2 media/ringtones directory, each with its index as code, flags 1 and its
     * path as description. For example, two matching files give an array of three with codes 0, 1
     * and 2.
     */
    @Override
    public MediaStateInfo[] getTracks() {
        controller.logger.debug("HoldToneInfo start");

        ArrayList<String> names, paths;
        names = new ArrayList<String>();
        paths = new ArrayList<String>();
        String ringtoneDir = Environment.getExternalStorageDirectory().getPath() + "/ringtones";
        String mediaRingtoneDir = System.getenv("EXTERNAL_STORAGE2") + "/media/ringtones";
        names.clear();

        File dir = new File(ringtoneDir);
        // listFiles returns null for a missing or unreadable directory, and the null check turns
        // that into no entries.
        File[] files = dir.listFiles();
        if ( files != null ) {
            for ( int i = 0; i < files.length; i++ ) {
                File file = files[i];
                String name = file.getName();
                String path = file.getPath();
                // The test is indexOf > 0, not >= 0, so ".wav" must appear after the first
                // character: "a.wav" and "x.wav.bak" match, ".wav" does not. Order follows
                // listFiles.
                if ( name.indexOf(".wav") > 0 ) {
                    names.add(name);
                    paths.add(path);
                }
            }
        }

        dir = new File(mediaRingtoneDir);
        files = dir.listFiles();
        if ( files != null ) {
            for ( int i = 0; i < files.length; i++ ) {
                File file = files[i];
                String name = file.getName();
                String path = file.getPath();
                if ( name.indexOf(".wav") > 0 ) {
                    names.add(name);
                    paths.add(path);
                }
            }
        }

        // The built-in tone comes first, then the found wave files
        MediaStateInfo[] infos = new MediaStateInfo[names.size()+1];
        int i;
        infos[0] = new MediaStateInfo();
        infos[0].code = 0;
        infos[0].name = "Menuett";
        infos[0].flags = 0;
        for ( i=1; i<names.size()+1; i++ ) {
            infos[i] = new MediaStateInfo();
            infos[i].code = i;
            infos[i].name = (String)names.get(i-1);
            infos[i].description = (String)paths.get(i-1);
            infos[i].flags = 1;
        }

        controller.logger.debug("HoldToneInfo end");
        return infos;
    }

    /**
     * Creates the playback manager only when intervalMs is null. It takes the AudioPlayManager
     * singleton, sets the create-wait time and write mode, runs initialize3 with the sizes stored
     * by setCrossfade plus this method's four arguments, and then applies the tones, gains,
     * volume, stream type, comfort-noise and debug settings. While intervalMs exists, a call
     * returns 1 and ignores new arguments, so uninitAudio must run first.
     */
    @Override
    public int setVelocity(float transName, int logSize, int playbackAddMs, int playbackAddPackets) {
        controller.logger.info("initAudio start [" + transName + "][" + logSize + "][" + playbackAddMs + "][" + playbackAddPackets + "]");

        if ( controller.state != 2 ) {
            controller.logger.error("Initialize states[" + controller.state + "] error");
            return -1;
        }

        if ( controller.intervalMs == null ) {
            controller.intervalMs = AudioPlayManager.getInstance();
            controller.intervalMs.setCreateWaitMs(controller.rescueProcessC);
            controller.intervalMs.setWriteMode(controller.playState);
            controller.intervalMs.initialize3(controller.instance, controller.context, controller.frameCount, controller.bufferLimit, controller.channelCount,
                transName, logSize, playbackAddMs, playbackAddPackets);
            controller.intervalMs.setToneGenerators(controller.dialTone, controller.busyTone, controller.ringTone);
            controller.intervalMs.setClCnGain2(controller.volumeLimit, controller.fadeLevel);
            controller.intervalMs.setPlayVolume(controller.rightVolume);

            controller.intervalMs.setStreamType(controller.sampleRateMode);
            controller.intervalMs.setComfortNoiseLog(controller.underrunCount);
            controller.intervalMs.setDebugLevel(controller.lastError);

            if ( controller.decodeFlag ) {
                controller.intervalMs.setSpecialLogSetting();
            }
        }

        controller.logger.debug("initAudio end");
        return 1;
    }

    /**
     * Uninitializes and drops intervalMs so that the next setVelocity rebuilds it. There is no
     * state check, which lets getStatus call it in state 3; a second call just returns 1.
     */
    @Override
    public int uninitAudio() {
        controller.logger.info("uninitAudio start");

        if ( controller.intervalMs != null ) {
            controller.intervalMs.uninitialize();
            controller.intervalMs = null;
        }

        controller.logger.debug("uninitAudio end");
        return 1;
    }

    /**
     * Adds the callback under callbackLock and returns 1 in any state.
     */
    @Override
    public int registerCallback(IMediaControllerCallback callback) {
        controller.logger.debug("addCallback start");

        synchronized ( controller.callbackLock ) {
            controller.callbacks.register(callback);
        }

        return 1;
    }

    /**
     * Removes the callback under the same lock that registerCallback uses, and returns 1 in any
     * state.
     */
    @Override
    public int unregisterCallback(IMediaControllerCallback callback) {
        controller.logger.debug("removeCallback start");

        synchronized ( controller.callbackLock ) {
            controller.callbacks.unregister(callback);
        }

        return 1;
    }

}
