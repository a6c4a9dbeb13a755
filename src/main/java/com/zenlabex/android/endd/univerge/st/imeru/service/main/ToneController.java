/*
 * Builds ToneRequest objects for each supported tone type, takes each tone's gain from
 * ProfileManager's ui config, and passes them to an IMediaController to start or stop playback.
 * Two static fields, shared by the start and stop methods, record what is playing. toneActive
 * tracks type 14 and lastTone tracks the other looping types. A successful start followed by
 * stopTone with the same type returns that state to idle.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.ToneRequest;

public class ToneController
{
    /**
     * Set only by a successful looping start of type 14 and cleared by stopTone(14), so tracking
     * type 14 never overwrites lastTone.
     */
    public static boolean toneActive = false;
    /**
     * Type of the last looping tone started successfully, or 0 when none. Any stopTone with a type
     * other than 14 resets it to 0, whichever type was playing.
     */
    public static int lastTone = 0;

    // Plays tone type 6, retrying with the default tone if the digit tone is rejected
    public static int startDigitTone(String digitTone, boolean isCallActive, boolean isAllGain,
                                     IMediaController media, ProfileManager profileManager, Logger log) {
        ToneRequest request = new ToneRequest();

        // A non-null digitTone is played as a looping wave file. Otherwise built-in tone 14 is
        // requested.
        if (digitTone != null) {
            request.loop = 1;
            request.useWaveFile = 1;
            request.waveFile = digitTone;
        }
        else {
            request.toneId = 14;
            request.loop = 1;
        }

        // Gain comes from configData when isAllGain is set and from loginConfigData otherwise. The
        // connected-call value is used when a call is active.
        if (isCallActive) {
            if (isAllGain) {
                request.gain = (int) profileManager.configData.uiConfig.dialPushToneOfConnect;
            }
            else {
                request.gain = (int) profileManager.loginConfigData.uiConfig.dialPushToneOfConnect;
            }
        }
        else if (isAllGain) {
            request.gain = (int) profileManager.configData.uiConfig.dialPushTone;
        }
        else {
            request.gain = (int) profileManager.loginConfigData.uiConfig.dialPushTone;
        }

        int result;
        try {

            log.info("media startPlayTone[6]");
            result = media.addListener(6, request);
            if (result == 1) {
                lastTone = 6;
                return 1;
            }
            log.error("media startPlayTone error [" + result + "]");
            // With isAllGain, the first failure is returned with no retry. Otherwise control falls
            // through to the retry below, keeping result.
            if (isAllGain) {
                return result;
            }

        } catch (RemoteException e) {
            log.error("media startPlayTone error [" + e.getMessage() + "]");
            return 0;
        }

        // The retry clears the wave-file fields so the request asks for tone 14 instead, reusing
        // the gain already set. Whether or not the retry succeeds, the first attempt's result is
        // returned; only lastTone reflects the retry's success.
        try {
            request.toneId = 14;
            request.loop = 1;
            request.useWaveFile = 0;
            request.waveFile = null;
            log.info("media startPlayTone[6]");
            int retryResult = media.addListener(6, request);
            if (retryResult != 1) {
                log.error("media startPlayTone error [" + retryResult + "]");
                return result;
            }
            lastTone = 6;
            return result;
        } catch (RemoteException e) {
            log.error("media startPlayTone error [" + e.getMessage() + "]");
            return result;
        }
    }

    public static void startTone(int toneType, IMediaController media, ProfileManager profileManager, Logger log) {
        ToneRequest request = new ToneRequest();

        // Each supported type maps to a fixed tone id, a loop flag and its own gain from
        // loginConfigData. For example, type 4 gives tone 2, looping, at the ringBackTone gain.
        // Any other type is logged and nothing is played.
        switch(toneType)
        {
            case 1:
                request.toneId = 0;
                request.loop = 1;
                request.gain = (int) profileManager.loginConfigData.uiConfig.dialTone;
                break;
            case 2:
                request.toneId = 4;
                request.loop = 1;
                request.gain = (int) profileManager.loginConfigData.uiConfig.busyTone;
                break;
            case 3:
                request.toneId = 6;
                request.loop = 1;
                request.gain = (int) profileManager.loginConfigData.uiConfig.serviceSetTone;
                break;
            case 4:
                request.toneId = 2;
                request.loop = 1;
                request.gain = (int) profileManager.loginConfigData.uiConfig.ringBackTone;
                break;
            case 12:
                request.toneId = 7;
                request.loop = 0;
                request.gain = (int) profileManager.loginConfigData.uiConfig.dtmfTone;
                break;
            case 14:
                request.toneId = 16;
                request.loop = 1;
                request.gain = (int) profileManager.loginConfigData.uiConfig.callWaitingTone;
                break;
            default:
                log.error("startPlayTone ToneType error [" + toneType + "]");
                return;
        }

        try {
            log.info("media startPlayTone type=" + toneType + " tone=" + request.toneId + " gain=" + request.gain);
            int result = media.addListener(toneType, request);
            if (result != 1) {
                log.error("media startPlayTone error [" + result + "]");
                return;
            }
        } catch (RemoteException e) {
            log.error("media startPlayTone error [" + e.getMessage() + "]");
            return;
        }

        // Only looping tones that actually started are tracked, so type 12, sent with loop 0,
        // changes neither field.
        if (request.loop == 1) {
            if (toneType == 14) {
                toneActive = true;
            }
            else {
                lastTone = toneType;
            }
        }

    }

    /**
     * Plays a single non-looping request of type 13 with the caller's tone id at the dtmfTone
     * gain. It leaves toneActive and lastTone untouched.
     */
    public static void startTone13(int toneVal, IMediaController media, ProfileManager profileManager, Logger log) {
        ToneRequest request = new ToneRequest();
        request.toneId = toneVal;
        request.loop = 0;
        request.gain = (int) profileManager.loginConfigData.uiConfig.dtmfTone;

        try {
            log.info("media startPlayTone type=13 tone=" + request.toneId + " gain=" + request.gain);
            int result = media.addListener(13, request);
            if (result != 1) {
                log.error("media startPlayTone error [" + result + "]");
                return;
            }
        } catch (RemoteException e) {
            log.error("media startPlayTone error [" + e.getMessage() + "]");
        }
    }

    /**
     * Asks the media controller to stop the given type, then clears the tracking state even if
     * that call failed or threw.
     */
    public static void stopTone(int tone, IMediaController media, Logger log) {
        try {
            log.info("media stopPlayTone type=" + tone);
            int result = media.getTrackInfo(tone);
            if (result != 1) {
                log.error("media stopPlayTone error [" + result + "]");
            }
        } catch (RemoteException e) {
            log.error("media stopPlayTone error [" + e.getMessage() + "]");
        }

        // As in startTone, type 14 has its own flag, so stopping it leaves lastTone as it was.
        if (tone == 14) {
            toneActive = false;
        }
        else {
            lastTone = 0;
        }
    }


}
