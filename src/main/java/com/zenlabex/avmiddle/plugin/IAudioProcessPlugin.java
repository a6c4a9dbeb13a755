package com.zenlabex.avmiddle.plugin;

import android.os.Bundle;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.crypto.ChannelMix;

/**
 * Audio processing plugin.
 * Implementations receive hooks on the audio data going inbound or outbound,
 * and are controlled through the API methods declared here.
 */
public interface IAudioProcessPlugin
{
	/**
	 * Set the parameters of this plugin.
	 * @param data the parameters for this plugin.
	 * @return a status code
	 */
	int setParameter(Bundle data);
	
	/**
	 * Send commands to this plugin.
	 * @param command the command to run.
	 * @param data the parameters of the command.
	 * @return a status code
	 */
	int receiveCommand(String command, Bundle data);
	
	/**
	 * Get parameters from this plugin.
	 * @return the plugin's parameters.
	 */
	Bundle getParameter();
	
	/**
	 * An event notifier to receive the notifications sent by the plugin.
	 */
	public interface AudioEventListener {
	};


    /**
     * Hook function for an incoming packet.
     * @param ssrc identifier of the stream source
     * @param data packet data stored in a ByteBuffer
     */
    void onReceivePacket(int ssrc, ByteSamples data);

    /**
     * Hook function for an outgoing packet before it is sent.
     * @param ssrc identifier of the stream source
     * @param data packet data stored in a ByteBuffer
     */
    void preSendPacket(int ssrc, ByteSamples data);

    /**
     * Pre audio decode hook function.
     * @param ssrc identifier of the stream source
     * @param data audio data packet coming in
     */
    void preAudioDecode(int ssrc, AudioPacket data);

    /**
     * Post audio decode hook function.
     * @param ssrc identifier of the stream source
     * @param data decoded audio frame
     */
    void postAudioDecode(int ssrc, ShortAudioFrame data);

    /**
     * Audio capture hook function.
     * @param data captured audio samples
     */
    void onAudioCapture(ShortSamples data);

    /**
     * Pre audio play hook function.
     * @param data audio samples to be played
     */
    void preAudioPlay(ShortSamples data);

    /**
     * Post audio encode hook function.
     * @param ssrc identifier of the stream source
     * @param data audio data packet going out
     */
    void postAudioEncode(int ssrc, AudioPacket data);

    /**
     * Initialize cryptography.
     * @param mix the object the crypto functions are based on
     */
    void initCryption(ChannelMix mix);

    /**
     * Register the event handler for plugin notifications.
     * @param handler the listener receiving the notifications
     * @return a status code
     */
	int setEventListener(AudioEventListener handler);
}
