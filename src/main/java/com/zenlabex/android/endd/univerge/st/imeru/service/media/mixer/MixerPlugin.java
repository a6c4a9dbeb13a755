/*
 * Audio-processing plugin that mutes each captured microphone frame, overwrites it with DTMF tones
 * and scales it, and runs outgoing and incoming packets through SRTP ciphers when they are
 * configured. receiveCommand and onAudioCapture share the tone generator, the mixstate bits, the
 * DTMF queue and the mute and gain settings, all under one mutex. The Initialize command must
 * create the generator before tone requests have any effect. DoDTMF only queues requests, and the
 * capture path starts each queued tone once the current one reports its end, while initCryption
 * sets or clears the ciphers used by the packet hooks.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer;

import android.os.Bundle;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.audio.AudioSamples;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp.SrtpCipher;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp.SrtpException;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp.SrtpPacket;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp.SrtpSuites;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.AtEnd;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.ToneGenerator;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.ToneRequest;
import com.zenlabex.avmiddle.plugin.AudioPacket;
import com.zenlabex.avmiddle.plugin.ByteSamples;
import com.zenlabex.avmiddle.plugin.IAudioProcessPlugin;
import com.zenlabex.avmiddle.plugin.ShortAudioFrame;
import com.zenlabex.avmiddle.plugin.ShortSamples;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class MixerPlugin implements IAudioProcessPlugin {
    /**
     * Bit flags held in mixstate; in the shown methods only the DTMF bit (4) is ever set, tested
     * or cleared, and Uninitialize resets all bits to 0.
     */
    static final int MIXSTATE_DTMF = 4;
    static final int MIXSTATE_LOOP = 2;
    static final int MIXSTATE_NONE = 0;
    static final int MIXSTATE_TONE = 1;
    Logger logger = Logger.getInstance("AVMiddle");
    private ToneGenerator toneGeneratorDTMF = null;
    private int mixstate = 0;
    private boolean micmute = false;
    private float micgain = 1.0f;
    /**
     * FIFO of DTMF requests waiting for the current tone to finish.
     */
    private Queue<ToneRequest> dtmfqueue = new LinkedList();
    /**
     * Held by receiveCommand and onAudioCapture, so commands never change tone state in the middle
     * of a capture frame.
     */
    private Object mutex = new Object();
    /**
     * A null cipher means packets in that direction pass through unchanged.
     */
    SrtpCipher srtpEncoder = null;
    SrtpCipher srtpDecoder = null;

    /**
     * Exposes no parameters; setParameter ignores its bundle and reports success.
     */
    public Bundle getParameter() {
        return new Bundle();
    }

    public int setParameter(Bundle arg0) {
        return 1;
    }

    public int receiveCommand(String command, Bundle arg1) {
        boolean hasCommand = true;
        Logger log = this.logger;
        StringBuilder append = new StringBuilder().append("MixerPlugin receiveCommand(");
        if (command == null) {
            hasCommand = false;
        }
        log.info(append.append(hasCommand ? command : "(null)").append(", ...").toString());
        // Stays -1 for null arguments and for branches that reject their input; unknown commands
        // return 1.
        int result = -1;
        if (command == null || arg1 == null) {
            this.logger.error("MixerPlugin receiveCommand invalid argument.");
        } else {
            synchronized (this.mutex) {
                if (command.equals("Initialize")) {
                    // A second Initialize keeps the existing generator and ignores the new locale
                    // and type.
                    if (this.toneGeneratorDTMF == null) {
                        String locale = arg1.getString("locale");
                        // parseInt throws NumberFormatException for a missing or non-numeric type,
                        // and it is not caught here.
                        int type = Integer.parseInt(arg1.getString("type"));
                        this.toneGeneratorDTMF = new ToneGenerator();
                        this.toneGeneratorDTMF.Initialize(locale, type);
                    }
                    if (this.toneGeneratorDTMF == null) {
                        this.logger.error("MixerPlugin receiveCommand (init) failed.");
                        result = -1;
                    } else {
                        result = 1;
                    }
                } else if (command.equals("Uninitialize")) {
                    // Clears every mix bit and releases the generator, but queued DTMF requests
                    // stay in the queue.
                    this.mixstate = 0;
                    if (this.toneGeneratorDTMF != null) {
                        this.toneGeneratorDTMF.Uninitialize();
                        this.toneGeneratorDTMF = null;
                    }
                    result = 1;
                } else if (command.equals("StartPlayTone")) {
                    if (this.toneGeneratorDTMF == null) {
                        result = 1;
                    } else {
                        String tonetype = arg1.getString("type");
                        if (tonetype == null) {
                            this.logger.error("MixerPlugin StartPlayTone invalid argument.");
                        } else if (tonetype.equals("")) {
                            result = DoDTMF(arg1, 4);
                        } else {
                            result = 1;
                        }
                    }
                } else if (command.equals("SetAudioMute")) {
                    String mute = arg1.getString("flag");
                    if (mute == null) {
                        this.logger.error("MixerPlugin SetAudioMute null argument.");
                    } else {
                        if (mute.equals("")) {
                            this.micmute = true;
                            result = 1;
                        } else if (mute.equals("OFF")) {
                            this.micmute = false;
                            result = 1;
                        } else {
                            this.logger.error("MixerPlugin SetAudioMute invalid argument.");
                        }
                    }
                } else if (command.equals("SetAudioVolume")) {
                    String volumeType = arg1.getString("type");
                    String gain = arg1.getString("");
                    if (volumeType == null || gain == null) {
                        this.logger.error("MixerPlugin SetAudioVolume invalid argument.");
                    } else {
                        // parseFloat throws NumberFormatException for a non-numeric gain; the
                        // value is stored only for the matching volume type, yet every other type
                        // also returns 1.
                        float value = Float.parseFloat(gain);
                        if (volumeType.equals("")) {
                            this.micgain = value;
                        }
                        result = 1;
                    }
                } else if (command.equals("IsPlayTone")) {
                    String playType = arg1.getString("type");
                    if (playType == null) {
                        this.logger.error("MixerPlugin IsPlayTone invalid argument.");
                        result = 0;
                    } else if (playType.equals("")) {
                        // Reports 1 while the DTMF bit is set, meaning a tone is still sounding or
                        // queued.
                        result = (this.mixstate & 4) == 0 ? 0 : 1;
                    } else {
                        result = 1;
                    }
                } else if (command.equals("")) {
                    // The generator is drained only while a DTMF tone is active; the queue is
                    // emptied either way, so no further tones start.
                    if ((this.mixstate & 4) != 0) {
                        if (this.toneGeneratorDTMF != null) {
                            // drain the remaining DTMF tone samples
                            AtEnd atend = new AtEnd();
                            // The loop pulls and discards 640-sample chunks until the generator
                            // reports its end.
                            do {
                                ShortBuffer.wrap(this.toneGeneratorDTMF.GetNextToneSamples(640, atend));
                            } while (!atend.atend);
                        }
                        // -5 is ~4, so this clears only the DTMF bit: mixstate 6 becomes 2.
                        this.mixstate &= -5;
                    }
                    this.dtmfqueue.clear();
                    result = 1;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Queues one tone request for the digit in number; returns -1 when number is null or not
     * found, and 1 otherwise, even if nothing was queued.
     */
    private int DoDTMF(Bundle arg1, int mixflag) {
        String tonenumber = arg1.getString("number");
        int result = -1;
        if (tonenumber == null) {
            this.logger.error("MixerPlugin DoDTMF invalid argument.");
            return -1;
        }
        int item = "".indexOf(tonenumber);
        Logger log = this.logger;
        StringBuilder append = new StringBuilder().append("MixerPlugin DoDTMF(").append(tonenumber).append(", ");
        log.info(append.append(Integer.toString(mixflag)).append(")").toString());
        if (item < 0) {
            return -1;
        }
        ToneRequest req = new ToneRequest();
        // tone code is the index offset by '0'
        req.toneId = item + 48;
        // Single play, zero gain argument and no wave file; these values are passed to SetTone
        // unchanged when the request is dequeued.
        req.loop = 0;
        req.gain = 0;
        req.useWaveFile = 0;
        req.waveFile = null;
        // Only the DTMF flag queues the request; any other flag leaves result at -1 and logs the
        // error, yet still sets its bit below.
        if (mixflag == 4) {
            this.dtmfqueue.offer(req);
            result = 0;
        }
        if (result < 0) {
            this.logger.error("MixerPlugin SetTone failed. error = " + result);
        }
        this.mixstate |= mixflag;
        return 1;
    }

    /**
     * A null mix releases both ciphers and turns off packet processing; otherwise both ciphers use
     * the same suite, the encoder with the source key-salt and the decoder with the destination
     * key-salt.
     */
    public void initCryption(ChannelMix mix) {
        if (mix == null) {
            this.logger.debug("Coder is initialized. (null)");
            SrtpCipher encoder = this.srtpEncoder;
            if (encoder != null) {
                encoder.release();
            }
            SrtpCipher decoder = this.srtpDecoder;
            if (decoder != null) {
                decoder.release();
            }
            this.srtpEncoder = null;
            this.srtpDecoder = null;
            return;
        }
        try {
            this.logger.debug("Coder is initialized.");
            // A constructor exception is only logged: an encoder built before a failing decoder
            // stays assigned, and srtpDecoder keeps its earlier value.
            this.srtpEncoder = new SrtpCipher(stringToEnum(mix.cryptoSuite), mix.srcKeySalt);
            this.srtpDecoder = new SrtpCipher(stringToEnum(mix.cryptoSuite), mix.dstKeySalt);
        } catch (SrtpException e) {
            this.logger.error(e.getMessage());
        }
    }

    public void onAudioCapture(ShortSamples sample) {
        synchronized (this.mutex) {
            // The buffer position is used as the count of valid samples in this frame.
            ShortBuffer pBuffer = sample.getBuffer();
            int position = pBuffer.position();
            if (this.micmute) {
                // Muting zeroes the whole backing array, so a muted frame carries silence unless a
                // tone replaces it below.
                Arrays.fill(pBuffer.array(), (short) 0);
            }
            if (this.toneGeneratorDTMF != null) {
                if ((this.mixstate & 4) != 0) {
                    AtEnd atend = new AtEnd();
                    // The tone replaces the microphone audio rather than mixing with it: a frame
                    // with position 320 gets a new buffer of 320 tone samples, with position set
                    // back to 320.
                    ShortBuffer pTone = ShortBuffer.wrap(this.toneGeneratorDTMF.GetNextToneSamples(position, atend));
                    ((Buffer) pTone).position(position);
                    sample.setBuffer(pTone);
                    // When the current tone ends, the next queued request is loaded and plays from
                    // the next frame; with an empty queue the DTMF bit is cleared and later frames
                    // keep the microphone audio.
                    if (atend.atend) {
                        if (this.dtmfqueue.isEmpty()) {
                            this.mixstate &= -5;
                        } else {
                            ToneRequest tone = this.dtmfqueue.remove();
                            this.toneGeneratorDTMF.SetTone(tone.toneId, tone.loop != 0, tone.gain, tone.useWaveFile != 0, tone.waveFile, this.logger);
                        }
                    }
                }
            }
            // Gain runs last, on whatever buffer the frame now holds, so it scales tone samples as
            // well as microphone audio, over the whole array and not just up to the position.
            AudioSamples.applyGain(sample.getBuffer().array(), this.micgain);
        }
    }

    public void preSendPacket(int number, ByteSamples packet) {
        if (this.srtpEncoder != null) {
            encrypt(packet);
        }
    }

    public void onReceivePacket(int number, ByteSamples packet) {
        if (this.srtpDecoder != null) {
            decrypt(packet);
        }
    }

    /**
     * Playback and codec hooks leave frames and packets unchanged.
     */
    public void preAudioPlay(ShortSamples sample) {
    }

    public void preAudioDecode(int number, AudioPacket packet) {
    }

    public void postAudioDecode(int number, ShortAudioFrame frame) {
    }

    public void postAudioEncode(int number, AudioPacket packet) {
    }

    /**
     * Returns the suite whose toString equals text, or null when none does; that null is passed on
     * to the SrtpCipher constructor.
     */
    private SrtpSuites.Suite stringToEnum(String text) {
        for (SrtpSuites.Suite val : SrtpSuites.Suite.values()) {
            if (val.toString().equals(text)) {
                return val;
            }
        }
        return null;
    }

    private void encrypt(ByteSamples packet) {
        ByteBuffer rawPacket = packet.getBuffer();
        // The packet's position is its length in bytes, so only bytes 0 to position are protected.
        int rawLength = rawPacket.position();
        byte[] rawBytes = rawPacket.array();
        try {
            SrtpPacket srtppacket = new SrtpPacket(rawBytes, 0, rawLength);
            this.srtpEncoder.encrypt(srtppacket);
            ByteBuffer encbuffer = ByteBuffer.wrap(srtppacket.getBuffer());
            ((Buffer) encbuffer).position(srtppacket.getLength());
            packet.setBuffer(encbuffer);
        } catch (Exception e) {
            this.logger.error("[" + e.getMessage() + "]");
            // nothing of the unprotected packet is sent
            ((Buffer) rawPacket).position(0);
        }
    }

    private void decrypt(ByteSamples packet) {
        ByteBuffer rawPacket = packet.getBuffer();
        // Works like encrypt: the position gives the received length, and the decrypted length
        // becomes the new position.
        int rawLength = rawPacket.position();
        byte[] rawBytes = rawPacket.array();
        try {
            SrtpPacket srtppacket = new SrtpPacket(rawBytes, 0, rawLength);
            this.srtpDecoder.decrypt(srtppacket);
            ByteBuffer encbuffer = ByteBuffer.wrap(srtppacket.getBuffer());
            ((Buffer) encbuffer).position(srtppacket.getLength());
            packet.setBuffer(encbuffer);
        } catch (Exception e) {
            this.logger.error("[" + e.getMessage() + "]");
            // a packet that fails authentication or decryption is not played
            ((Buffer) rawPacket).position(0);
        }
    }

    /**
     * The listener is not kept; 0 is returned.
     */
    public int setEventListener(IAudioProcessPlugin.AudioEventListener arg0) {
        return 0;
    }
}
