/*
 * Declares the media service's calls and the Stub that a service extends to expose them. The Stub
 * attaches itself under DESCRIPTOR when it is constructed, and asInterface finds that same object
 * again. A client holding the IBinder therefore calls the service object directly, with no
 * marshalling in between. Most calls return an int or a single queried value, and a few pass this
 * package's Parcelable types such as PositionInfo, Position and ConfigInfo. Listeners are added
 * and removed through registerCallback and unregisterCallback with an IMediaControllerCallback.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;

/**
 * Binder interface of the media service. The service runs in the app's process, so the Stub only
 * serves local callers: asInterface hands back the service's own binder object. Success is 1 for
 * most methods, -1 when the service is not initialized.
 */
public interface IMediaController extends IInterface {

    /**
     * The Stub registers itself under this key and asInterface looks it up by the same key, so
     * changing the string in only one of those places breaks the lookup.
     */
    static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController";

    /**
     * A concrete service subclasses this and implements every method below. The Stub itself adds
     * only the local binder plumbing.
     */
    public static abstract class Stub extends Binder implements IMediaController {

        public Stub() {
            // Without this attach, queryLocalInterface would find nothing and asInterface would
            // return null even inside the service's own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object for a binder of this process, otherwise null.
         */
        public static IMediaController asInterface(IBinder obj) {
            // A null binder gives null back rather than an exception.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached owner only when the descriptor matches and
            // the binder object lives in this process. For a binder from another process it
            // returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also turns away an owner attached under this descriptor that
            // does not implement the interface. That case returns null instead of failing a cast.
            if (iin instanceof IMediaController) {
                return (IMediaController) iin;
            }
            // Callers must check for null. A binder from another process ends up here too, because
            // no proxy is built.
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so asBinder and asInterface lead back to the same
            // object.
            return this;
        }
    }

    /** initialize(0, wifiMode, AudioTrack buffer size, watch interval) */
    int setCrossfade(int size, int engine, int limit, int count) throws RemoteException;
    /** uninitialize */
    int getStatus() throws RemoteException;
    /** startPlayTone(toneType, request) */
    int addListener(int msgDefault, ToneRequest list) throws RemoteException;
    /** stopPlayLoop */
    int getPosition() throws RemoteException;
    /** closeAudioPort */
    int getBufferSize() throws RemoteException;
    /** set the ToS field */
    int setLoopCount(int tos) throws RemoteException;
    /** state */
    int getCodec() throws RemoteException;
    /** set the mic volume */
    int setSpeedRate(float volume) throws RemoteException;
    /** set the encoder and decoder high-pass filters */
    int setRegion(int subStartMs, int subEndMs) throws RemoteException;
    /** set the encoder and decoder low-pass filters */
    int setBalance(int vol, int recordFlushPackets) throws RemoteException;
    int getLatency() throws RemoteException;
    /** set the tone locale and type */
    int selectTrack(String audioFile, int mode) throws RemoteException;
    /**
     * The third argument is a String, while the other gains are ints.
     */
    int setOutput(int streamType, int leftGain, String rightGain, int sidetoneGain) throws RemoteException;
    /** mic volume */
    float getSpeedRate() throws RemoteException;
    /** speaker volume */
    float getSpeed() throws RemoteException;
    /** set the speaker volume */
    int setSpeed(float volume) throws RemoteException;
    boolean isLooping() throws RemoteException;
    /** mic muted */
    boolean isMuted() throws RemoteException;
    boolean isMuted2() throws RemoteException;
    /** audio started */
    boolean isAudioStarted() throws RemoteException;
    int getDuration() throws RemoteException;
    int getPosition2() throws RemoteException;
    int getSize2() throws RemoteException;
    /** restartRec */
    int getIndex(int value) throws RemoteException;
    /** set AEC, NS, AGC */
    int setFlags(boolean sampleRate, boolean callera, boolean minPullbackMs) throws RemoteException;
    boolean isSeeking() throws RemoteException;
    int getTimestamp() throws RemoteException;
    /** video port (not implemented) */
    int addTrack(PositionInfo source) throws RemoteException;
    /**
     * setQueue and getQueue pass the same Position type in opposite directions.
     */
    int setQueue(Position jitter) throws RemoteException;
    Position getQueue() throws RemoteException;
    int setFilter(MediaEvent connect) throws RemoteException;
    /** startRec */
    int selectSource(String gain) throws RemoteException;
    int getQueueSize() throws RemoteException;
    int getFrame(int ch) throws RemoteException;
    /** stopRec */
    int getTrackType(int track) throws RemoteException;
    int setConfigTrack(int mode) throws RemoteException;
    boolean isSupported() throws RemoteException;
    /**
     * Returns a ConfigInfo object rather than an int status.
     */
    ConfigInfo getMetadata() throws RemoteException;
    /** AudioTrack write log (playback WAV dump) */
    int setAutoPlay(boolean recordWriteAddCount) throws RemoteException;
    /** RTP sort-buffer depth */
    int setRepeat(int readRecordErrMax) throws RemoteException;
    int setSize(int adjustMillis, int recordReadErrMax) throws RemoteException;
    /** completeRec */
    int getRepeatCount() throws RemoteException;
    /** AudioTrack stream type of the restart policy */
    int getTrackOffset(int audioTrackWritePastMax) throws RemoteException;
    /** AudioTrack create wait (ms) */
    int setAudioRescueProcessC(int value) throws RemoteException;
    /** mic-mute frames at start */
    int setAudioRescueProcessG(int value) throws RemoteException;
    /** startPhsAudio */
    int getBitrate() throws RemoteException;
    /** PHS audio running */
    boolean isEnabled() throws RemoteException;
    /** stopPhsAudio */
    int getTimeout() throws RemoteException;
    /** jitter buffer controller type */
    int getOffset(int playbackLeftAddMs) throws RemoteException;
    /** jitter buffer limits */
    int setJitterBufferSize(int size1, int size2, int size3, int size4, int size5) throws RemoteException;
    /** jitter buffer copy gain */
    int setJitterBufferCopyGain(float gain) throws RemoteException;
    /** AudioRecord audio source */
    int setLimit(int internalErrMax) throws RemoteException;
    /** comfort-noise log */
    int getChannel(int threshold) throws RemoteException;
    /** force an AudioTrack restart */
    int getChannelCount() throws RemoteException;
    /** AudioTrack write mode */
    int getSessionId(int writeRetryLimit) throws RemoteException;
    /** RTP receive queue size */
    int setTrackIndex(int decodeErrMax) throws RemoteException;
    /** bindAudioPort(port) */
    int skipTo(int minPullBackMs) throws RemoteException;
    /** listen and source RTP port */
    int setAudioPort(PositionInfo port) throws RemoteException;
    /** setLogRtpPacketEnable */
    int setShuffle(boolean neededPlayBuffer) throws RemoteException;
    /** jitter buffer log */
    int setLogJitterBufferEnable(boolean enable) throws RemoteException;
    /** setLogAudioRecordReadEnable (mic WAV dump) */
    int setLooping(boolean needShowError) throws RemoteException;
    /** stopPlayTone(toneType) */
    int getTrackInfo(int tonegenLoopCountNum) throws RemoteException;
    /** isPlayTone(toneType) */
    boolean isAvailable(int writeRetryLimit) throws RemoteException;
    /**
     * getNextTrack and getCurrentTrack return PositionInfo, the same type that addTrack and
     * setAudioPort take.
     */
    PositionInfo getNextTrack() throws RemoteException;
    PositionInfo getCurrentTrack() throws RemoteException;
    int getTrackCount() throws RemoteException;
    /** startAudio(SRTP parameters) */
    int startAudio(ChannelMix cryption) throws RemoteException;
    /** sendAudio: open the send stream */
    int sendAudio(TrackInfo info) throws RemoteException;
    /** recvAudio(stream id, SSRC, DTMF payload type): open a receive stream */
    int recvAudio(int payloadType, int codecType, int dtmfPayloadType) throws RemoteException;
    /** mute the mic (1) or not (0) */
    int setAudioMute(int mute) throws RemoteException;
    /** comfort-noise gains */
    int setAudioClCnGain(float fadeLevel, float volumeLimit) throws RemoteException;
    /** sendDtmf(1 RFC 4733 | 2 in-band, digit, stream id) */
    int sendDtmf(int mode, String digit, int payloadType) throws RemoteException;
    /** stopAudio */
    int getRepeatMode() throws RemoteException;
    /** AudioTrack debug log level */
    int getFrameRate(int logLevel) throws RemoteException;
    /** ToS field */
    int getCurrentIndex() throws RemoteException;
    /** hold-tone list */
    MediaStateInfo[] getTracks() throws RemoteException;
    /** initAudio */
    int setVelocity(float transName, int logSize, int playbackAddMs, int playbackAddPackets) throws RemoteException;
    /** uninitAudio */
    int uninitAudio() throws RemoteException;
    /** registerCallback */
    int registerCallback(IMediaControllerCallback callback) throws RemoteException;
    /** unregisterCallback */
    int unregisterCallback(IMediaControllerCallback callback) throws RemoteException;
}
