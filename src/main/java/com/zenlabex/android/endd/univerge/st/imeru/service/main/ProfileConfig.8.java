package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("unused")
public class ProfileConfig implements Parcelable, Cloneable {

    private static int stateIdle = 0;
    private static int stateActive = 1;
    //  =============== public fields ===========
    public transient int counter = 0;
    public transient int defaultMode = 2;
    public transient int count = 0;
    public transient int callHistoryMax = 0;
    public transient int defaultProfile = 1;
    public transient PictureQuality profileStore = new PictureQuality();
    public transient HoldToneList holdTones;
    public transient NoOpParcelableTwo profileData;
    public transient SipSettings settings2;
    //  =============== private fields ===========
    Logger log = Logger.getInstance("MainController");
    /**
     * Holds the parser's current event between steps; each parse method here overwrites it as it
     * advances, so it is only meaningful inside one method call.
     */
    private int eventType = 0;

    /**
     * Reads the direct children of the timer collection into config. The parser must sit on the
     * collection's start tag. Returns false on a parser error or an out-of-range value, and stops
     * at that point.
     */
    private boolean parseSysTimers(XmlPullParser xpp, ConfigData config,
            ConfigData config2, ChangeFlags flags, ParseStatus parseStatus) {
        // Both ranges are inclusive. A value equal to MIN or MAX is accepted.
        final int DISCONNECT_TIMEOUT_MIN = 1000;
        final int DISCONNECT_TIMEOUT_MAX = 10000;
        final int CONNECT_TIMEOUT_MIN = 180;
        final int CONNECT_TIMEOUT_MAX = 3600;
        // Direct children of the current element sit one level deeper, and this is the depth the
        // loop follows.
        int depth = xpp.getDepth() + 1;
        try {
            // Moves past the collection's own start tag. A read error ends the parse with false,
            // and config is left unchanged.
            eventType = xpp.next();

        } catch (Exception e) {
            log.error("error", e);
            return false;
        }
        // Runs only while events stay at child depth. The first event at any other depth ends the
        // scan. That includes the collection's end tag and anything nested inside a child. An
        // empty collection returns true and changes nothing.
        while (xpp.getDepth() == depth) {
            // End tags and other non-start events at child depth are skipped, and the loop then
            // rechecks the depth.
            if (eventType != XmlPullParser.START_TAG) {
                try {
                    eventType = xpp.next();
                } catch (Exception e) {
                    log.error("error", e);
                    return false;
                }
                continue;
            }
            // Child elements with names not matched below are passed over without error.
            if (xpp.getName().equals("WaitMakeCallResponseTimer")) {
                int val = config.connectTimeout;
                // The field is overwritten before the range check. After a false return it still
                // holds the rejected value.
                config.connectTimeout = parseIntValue(val,
                        xpp.getAttributeValue(null, "val"));
                // With val="179" or val="3601" the parse is rejected. With val="180" or val="3600"
                // it is accepted.
                if (CONNECT_TIMEOUT_MIN > config.connectTimeout
                        || config.connectTimeout > CONNECT_TIMEOUT_MAX) {

                    // Names the element that failed so the caller can report it.
                    parseStatus.label = "WaitMakeCallResponseTimer";
                    return false;
                } else {
                    // The editable flag is recorded only once the value has passed the range
                    // check.
                    putFlag(config, SettingKey._WaitMakeCallResponseTimer
                            .toString(), xpp.getAttributeValue(null, "editable"));
                }

                // parseStatus.count is only ever set to 1 here, never reset. Any single changed
                // value marks the whole parse as changed.
                if (val != config.connectTimeout) {
                    log.info("Terminal SysTimer WaitMakeCallResponseTimer "
                            + val + "->" + config.connectTimeout);
                    parseStatus.count = 1;
                }
            }
            // This is a separate if, not else-if. The names differ, so at most one of the two
            // branches runs for a tag.
            if (xpp.getName().equals("WakelockWhenReceiving")) {
                int val = config.disconnectTimeout;
                config.disconnectTimeout = parseIntValue(val,
                        xpp.getAttributeValue(null, "val"));

                // The range is 1000 to 10000 inclusive. With val="999" the parse is rejected, and
                // with val="1000" it is accepted.
                if (DISCONNECT_TIMEOUT_MIN > config.disconnectTimeout
                        || config.disconnectTimeout > DISCONNECT_TIMEOUT_MAX) {
                    parseStatus.label = "WakelockWhenReceiving";
                    return false;
                }
                else {
                    putFlag(config, SettingKey._WakelockWhenReceiving
                            .toString(), xpp.getAttributeValue(null, "editable"));
                }
                if (val != config.disconnectTimeout) {
                    log.info("Terminal SysTimer WakelockWhenReceiving " + val
                            + "->" + config.disconnectTimeout);
                    parseStatus.count = 1;
                }
            }
            // Advances past the handled start tag. A read error here aborts with false. Values
            // already stored for earlier children stay in config.
            try {
                eventType = xpp.next();
            } catch (Exception e) {
                log.error("error", e);
                return false;
            }

        }
        // Reached only when every matched child passed its range check.
        return true;
    }

    /**
     * Reads the volume children of the collection into config.uiConfig. It uses the same
     * depth-bounded scan as parseSysTimers. The first failing element sets parseStatus.label and
     * returns false. Elements accepted before it stay applied.
     */
    private boolean parseSysVolumes(XmlPullParser xpp, ConfigData config,
            ConfigData config2, ChangeFlags flags, ParseStatus parseStatus) {
        // Only the DialPushTone and ComfortNoise branches test against these bounds directly.
        // Every other value goes through isInRange.
        final int VOLUME_MIN = 0;
        final int VOLUME_MAX = 100;
        int depth = xpp.getDepth() + 1;
        try {
            eventType = xpp.next();

        } catch (Exception e) {
            log.error("error", e);
            return false;
        }
        while (xpp.getDepth() == depth) {
            if (eventType != XmlPullParser.START_TAG) {
                try {
                    eventType = xpp.next();
                } catch (Exception e) {
                    log.error("error", e);
                    return false;
                }
                continue;
            }
            if (xpp.getName().equals("Normal")) {
                // The old values are kept so the log can show each change as old->new.
                Float xOld = config.uiConfig.normalSpeaker;
                Float yOld = config.uiConfig.normalMic;
                // The spk and mic attributes are parsed independently. Both are stored before
                // either is checked.
                config.uiConfig.normalSpeaker = parseFloatValue(config.uiConfig.normalSpeaker,
                        xpp.getAttributeValue(null, "spk"), 5);
                config.uiConfig.normalMic = parseFloatValue(config.uiConfig.normalMic,
                        xpp.getAttributeValue(null, "mic"), 5);
                // If either value fails, the whole element is rejected. Both fields already hold
                // the new values at that point.
                if (!isInRange(config.uiConfig.normalSpeaker) || !isInRange(config.uiConfig.normalMic)) {
                    log.error("SysVolumeCollection Normal error ["
                            + config.uiConfig.normalSpeaker + "][" + config.uiConfig.normalMic + "]");
                    parseStatus.label = "Normal";
                    return false;
                }
                // One editable attribute governs both the speaker and mic keys of the element.
                putFlag(config, SettingKey._SysSpeakerNormal.toString(),
                        xpp.getAttributeValue(null, "editable"));
                putFlag(config, SettingKey._SysMicNormal.toString(), xpp
                        .getAttributeValue(null, "editable"));
                // These flags are set whenever the element passes the range check, even if neither
                // value changed.
                flags.deviceNameChanged = true;
                flags.autoReconnectChanged = true;

                if (xOld != config.uiConfig.normalSpeaker) {
                    log.info("Terminal SysVolumeCollection NormalSpk " + xOld
                            + "->" + config.uiConfig.normalSpeaker);
                    parseStatus.count = 1;
                }
                if (yOld != config.uiConfig.normalMic) {
                    log.info("Terminal SysVolumeCollection NormalMic " + yOld
                            + "->" + config.uiConfig.normalMic);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("HandsFree")) {
                Float zOld = config.uiConfig.handsFreeSpeaker;
                Float wOld = config.uiConfig.handsFreeMic;
                config.uiConfig.handsFreeSpeaker = parseFloatValue(config.uiConfig.handsFreeSpeaker,
                        xpp.getAttributeValue(null, "spk"), 5);
                config.uiConfig.handsFreeMic = parseFloatValue(config.uiConfig.handsFreeMic,
                        xpp.getAttributeValue(null, "mic"), 5);
                if (!isInRange(config.uiConfig.handsFreeSpeaker) || !isInRange(config.uiConfig.handsFreeMic)) {
                    log.error("SysVolumeCollection HandsFree error ["
                            + config.uiConfig.handsFreeSpeaker + "][" + config.uiConfig.handsFreeMic + "]");
                    parseStatus.label = "HandsFree";
                    return false;
                }
                putFlag(config, SettingKey._SysSpeakerHandsFree.toString(),
                        xpp.getAttributeValue(null, "editable"));
                putFlag(config, SettingKey._SysMicHandsFree.toString(), xpp
                        .getAttributeValue(null, "editable"));
                // HandsFree sets its own pair of flags, separate from the Normal branch.
                flags.faceDownTimeSeen = true;
                flags.absenceChanged = true;

                if (zOld != config.uiConfig.handsFreeSpeaker) {
                    log.info("Terminal SysVolumeCollection HandsFreeSpk "
                            + zOld + "->" + config.uiConfig.handsFreeSpeaker);
                    parseStatus.count = 1;
                }
                if (wOld != config.uiConfig.handsFreeMic) {
                    log.info("Terminal SysVolumeCollection HandsFreeMic "
                            + wOld + "->" + config.uiConfig.handsFreeMic);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("BlueTooth")) {
                Float eOld = config.uiConfig.bluetoothSpeaker;
                Float fOld = config.uiConfig.bluetoothMic;
                config.uiConfig.bluetoothSpeaker = parseFloatValue(config.uiConfig.bluetoothSpeaker,
                        xpp.getAttributeValue(null, "spk"), 5);
                config.uiConfig.bluetoothMic = parseFloatValue(config.uiConfig.bluetoothMic,
                        xpp.getAttributeValue(null, "mic"), 5);
                if (!isInRange(config.uiConfig.bluetoothSpeaker) || !isInRange(config.uiConfig.bluetoothMic)) {
                    log.error("SysVolumeCollection BlueTooth error ["
                            + config.uiConfig.bluetoothSpeaker + "][" + config.uiConfig.bluetoothMic + "]");
                    parseStatus.label = "BlueTooth";
                    return false;
                }
                putFlag(config, SettingKey._SysSpeakerBluetooth.toString(),
                        xpp.getAttributeValue(null, "editable"));
                putFlag(config, SettingKey._SysMicBluetooth.toString(), xpp
                        .getAttributeValue(null, "editable"));
                // BlueTooth sets its own pair of flags. The single-value tone branches below set
                // no ChangeFlags.
                flags.absenceLampChanged = true;
                flags.bluetoothMicSet = true;

                if (eOld != config.uiConfig.bluetoothSpeaker) {
                    log.info("Terminal SysVolumeCollection BlueToothSpk " + eOld
                            + "->" + config.uiConfig.bluetoothSpeaker);
                    parseStatus.count = 1;
                }
                if (fOld != config.uiConfig.bluetoothMic) {
                    log.info("Terminal SysVolumeCollection BlueToothMic " + fOld
                            + "->" + config.uiConfig.bluetoothMic);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("DialTone")) {
                Float gOld = config.uiConfig.dialTone;
                config.uiConfig.dialTone = parseFloatValue(config.uiConfig.dialTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.dialTone)) {
                    log.error("SysVolumeCollection DialTone error ["
                            + config.uiConfig.dialTone + "]");
                    parseStatus.label = "DialTone";
                    return false;
                }
                putFlag(config, SettingKey._SysDialTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (gOld != config.uiConfig.dialTone) {
                    log.info("Terminal SysVolumeCollection DialTone " + gOld
                            + "->" + config.uiConfig.dialTone);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("BusyTone")) {
                Float hOld = config.uiConfig.busyTone;
                config.uiConfig.busyTone = parseFloatValue(config.uiConfig.busyTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.busyTone)) {
                    log.error("SysVolumeCollection BusyTone error ["
                            + config.uiConfig.busyTone + "]");
                    parseStatus.label = "BusyTone";
                    return false;
                }
                putFlag(config, SettingKey._SysBusyTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (hOld != config.uiConfig.busyTone) {
                    log.info("Terminal SysVolumeCollection BusyTone " + hOld
                            + "->" + config.uiConfig.busyTone);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("RingBackTone")) {
                Float iOld = config.uiConfig.ringBackTone;
                config.uiConfig.ringBackTone = parseFloatValue(config.uiConfig.ringBackTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.ringBackTone)) {
                    log.error("SysVolumeCollection RingBackTone error ["
                            + config.uiConfig.ringBackTone + "]");
                    parseStatus.label = "RingBackTone";
                    return false;
                }
                putFlag(config, SettingKey._SysRingBackTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (iOld != config.uiConfig.ringBackTone) {
                    log.info("Terminal SysVolumeCollection RingBackTone " + iOld
                            + "->" + config.uiConfig.ringBackTone);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("CallWaitingTone")) {
                Float jOld = config.uiConfig.callWaitingTone;
                config.uiConfig.callWaitingTone = parseFloatValue(config.uiConfig.callWaitingTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.callWaitingTone)) {
                    log.error("SysVolumeCollection CallWaitingTone error ["
                            + config.uiConfig.callWaitingTone + "]");
                    parseStatus.label = "CallWaitingTone";
                    return false;
                }
                putFlag(config, SettingKey._SysCallWaitingTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (jOld != config.uiConfig.callWaitingTone) {
                    log.info("Terminal SysVolumeCollection CallWaitingTone "
                            + jOld + "->" + config.uiConfig.callWaitingTone);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("HoldTone")) {
                Float kOld = config.uiConfig.holdTone;
                config.uiConfig.holdTone = parseFloatValue(config.uiConfig.holdTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.holdTone)) {
                    log.error("SysVolumeCollection HoldTone error ["
                            + config.uiConfig.holdTone + "]");
                    parseStatus.label = "HoldTone";
                    return false;
                }
                putFlag(config, SettingKey._SysHoldTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (kOld != config.uiConfig.holdTone) {
                    log.info("Terminal SysVolumeCollection HoldTone " + kOld
                            + "->" + config.uiConfig.holdTone);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("IncomingIdentificationTone")) {
                Float lOld = config.uiConfig.incomingIdentificationTone;
                config.uiConfig.incomingIdentificationTone = parseFloatValue(config.uiConfig.incomingIdentificationTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.incomingIdentificationTone)) {
                    log.error("SysVolumeCollection IncomingIdentificationTone error ["
                            + config.uiConfig.incomingIdentificationTone + "]");
                    parseStatus.label = "IncomingIdentificationTone";
                    return false;
                }
                putFlag(config, SettingKey._SysIncomingIdentificationTone
                        .toString(), xpp.getAttributeValue(null, "editable"));

                if (lOld != config.uiConfig.incomingIdentificationTone) {
                    log.info("Terminal SysVolumeCollection IncomingIdentificationTone "
                            + lOld + "->" + config.uiConfig.incomingIdentificationTone);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("DialPushTone")) {
                Float mOld = config.uiConfig.dialPushTone;
                config.uiConfig.dialPushTone = parseFloatValue(config.uiConfig.dialPushTone,
                        xpp.getAttributeValue(null, "val"), 5);
                // The check is inclusive, so 0 and 100 pass. A value such as 100.5 fails and
                // rejects the parse.
                if (!(VOLUME_MIN <= config.uiConfig.dialPushTone && config.uiConfig.dialPushTone <= VOLUME_MAX)) {
                    log.error("SysVolumeCollection DialPushTone error ["
                            + config.uiConfig.dialPushTone + "]");
                    parseStatus.label = "DialPushTone";
                    return false;
                }
                putFlag(config, SettingKey._SysDialPushTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (mOld != config.uiConfig.dialPushTone) {
                    log.info("Terminal SysVolumeCollection DialPushTone "
                            + mOld + "->" + config.uiConfig.dialPushTone);
                    parseStatus.count = 1;
                }
            }
            else if (xpp.getName().equals("DialPushToneOfConnect")) {
                Float oOld = config.uiConfig.dialPushToneOfConnect;
                config.uiConfig.dialPushToneOfConnect = parseFloatValue(config.uiConfig.dialPushToneOfConnect,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.dialPushToneOfConnect)) {
                    log.error("SysVolumeCollection DialPushToneOfConnect error ["
                            + config.uiConfig.dialPushToneOfConnect + "]");
                    parseStatus.label = "DialPushToneOfConnect";
                    return false;
                }
                putFlag(config, SettingKey._SysDialPushToneOfConnect.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (oOld != config.uiConfig.dialPushToneOfConnect) {
                    log.info("Terminal SysVolumeCollection DialPushToneOfConnect "
                            + oOld + "->" + config.uiConfig.dialPushToneOfConnect);
                    parseStatus.count = 1;
                }
            }
            else if (xpp.getName().equals("DtmfTone")) {
                Float nOld = config.uiConfig.dtmfTone;
                config.uiConfig.dtmfTone = parseFloatValue(config.uiConfig.dtmfTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.dtmfTone)) {
                    log.error("SysVolumeCollection DtmfTone error ["
                            + config.uiConfig.dtmfTone + "]");
                    parseStatus.label = "DtmfTone";
                    return false;
                }
                putFlag(config, SettingKey._SysDtmfTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (nOld != config.uiConfig.dtmfTone) {
                    log.info("Terminal SysVolumeCollection DtmfTone " + nOld
                            + "->" + config.uiConfig.dtmfTone);
                    parseStatus.count = 1;
                }
            }
            else if (xpp.getName().equals("ServiceSetTone")) {
                Float pOld = config.uiConfig.serviceSetTone;
                config.uiConfig.serviceSetTone = parseFloatValue(config.uiConfig.serviceSetTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.serviceSetTone)) {
                    log.error("SysVolumeCollection ServiceSetTone error ["
                            + config.uiConfig.serviceSetTone + "]");
                    parseStatus.label = "ServiceSetTone";
                    return false;
                }
                putFlag(config, SettingKey._SysServiceSetTone.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (pOld != config.uiConfig.serviceSetTone) {
                    log.info("Terminal SysVolumeCollection ServiceSetTone "
                            + pOld + "->" + config.uiConfig.serviceSetTone);
                    parseStatus.count = 1;
                }
            }
            else if (xpp.getName().equals("HoldConfirmTone")) {
                Float qOld = config.uiConfig.holdConfirmTone;
                config.uiConfig.holdConfirmTone = parseFloatValue(config.uiConfig.holdConfirmTone,
                        xpp.getAttributeValue(null, "val"), 5);
                if (!isInRange(config.uiConfig.holdConfirmTone)) {
                    log.error("SysVolumeCollection HoldConfirmTone error ["
                            + config.uiConfig.holdConfirmTone + "]");
                    parseStatus.label = "HoldConfirmTone";
                    return false;
                }
                putFlag(config, SettingKey._SysHoldConfirmTone.toString(),
                        xpp.getAttributeValue(null, "editable"));

                if (qOld != config.uiConfig.holdConfirmTone) {
                    log.info("Terminal SysVolumeCollection HoldConfirmTone "
                            + qOld + "->" + config.uiConfig.holdConfirmTone);
                    parseStatus.count = 1;
                }
            }
            else if (xpp.getName().equals("ComfortNoise")) {
                Float rOld = config.uiConfig.comfortNoise;
                config.uiConfig.comfortNoise = parseFloatValue(config.uiConfig.comfortNoise,
                        xpp.getAttributeValue(null, "val"), 5);
                // Checked against the same inclusive 0 to 100 bounds as DialPushTone.
                if (!(VOLUME_MIN <= config.uiConfig.comfortNoise
                        && config.uiConfig.comfortNoise <= VOLUME_MAX)) {
                    log.error("SysVolumeCollection ComfortNoise error ["
                            + config.uiConfig.comfortNoise + "]");
                    parseStatus.label = "ComfortNoise";
                    return false;
                }
                putFlag(config, SettingKey._SysComfortNoise.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (rOld != config.uiConfig.comfortNoise) {
                    log.info("Terminal SysVolumeCollection ComfortNoise "
                            + rOld + "->" + config.uiConfig.comfortNoise);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("_3GOffset")) {
                Float sOld = config.uiConfig.speaker3GOffset;
                Float tOld = config.uiConfig.mic3GOffset;
                config.uiConfig.speaker3GOffset = parseFloatValue(config.uiConfig.speaker3GOffset,
                        xpp.getAttributeValue(null, "spk"), 5);
                config.uiConfig.mic3GOffset = parseFloatValue(config.uiConfig.mic3GOffset,
                        xpp.getAttributeValue(null, "mic"), 5);
                if (!isInRange(config.uiConfig.speaker3GOffset) || !isInRange(config.uiConfig.mic3GOffset)) {
                    log.error("SysVolumeCollection 3GOffset error ["
                            + config.uiConfig.speaker3GOffset + "][" + config.uiConfig.mic3GOffset + "]");
                    // The label drops the leading underscore of the tag name _3GOffset.
                    parseStatus.label = "3GOffset";
                    return false;
                }
                putFlag(config, SettingKey._SysSpeaker3GOffset.toString(), xpp
                        .getAttributeValue(null, "editable"));
                putFlag(config, SettingKey._SysMic3GOffset.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (sOld != config.uiConfig.speaker3GOffset) {
                    log.info("Terminal SysVolumeCollection 3GOffset spk " + sOld
                            + "->" + config.uiConfig.speaker3GOffset);
                    parseStatus.count = 1;
                }
                if (tOld != config.uiConfig.mic3GOffset) {
                    log.info("Terminal SysVolumeCollection 3GOffset mic " + tOld
                            + "->" + config.uiConfig.mic3GOffset);
                    parseStatus.count = 1;
                }
            } else if (xpp.getName().equals("PHSOffset")) {
                Float uOld = config.uiConfig.speakerPHSOffset;
                Float vOld = config.uiConfig.micPHSOffset;
                config.uiConfig.speakerPHSOffset = parseFloatValue(config.uiConfig.speakerPHSOffset,
                        xpp.getAttributeValue(null, "spk"), 5);
                config.uiConfig.micPHSOffset = parseFloatValue(config.uiConfig.micPHSOffset,
                        xpp.getAttributeValue(null, "mic"), 5);
                if (!isInRange(config.uiConfig.speakerPHSOffset) || !isInRange(config.uiConfig.micPHSOffset)) {
                    log.error("SysVolumeCollection PHSOffset error ["
                            + config.uiConfig.speakerPHSOffset + "][" + config.uiConfig.micPHSOffset + "]");
                    parseStatus.label = "PHSOffset";
                    return false;
                }
                putFlag(config, SettingKey._SysSpeakerPHSOffset.toString(), xpp
                        .getAttributeValue(null, "editable"));
                putFlag(config, SettingKey._SysMicPHSOffset.toString(), xpp
                        .getAttributeValue(null, "editable"));

                if (uOld != config.uiConfig.speakerPHSOffset) {
                    log.info("Terminal SysVolumeCollection PHSOffset spk " + uOld
                            + "->" + config.uiConfig.speakerPHSOffset);
                    parseStatus.count = 1;
                }
                if (vOld != config.uiConfig.micPHSOffset) {
                    log.info("Terminal SysVolumeCollection PHSOffset mic "
                            + vOld + "->" + config.uiConfig.micPHSOffset);
                    parseStatus.count = 1;
                }
            }
            // Advances once per loop pass, after the branch for a start tag has run.
            try {
                eventType = xpp.next();
            } catch (Exception e) {
                log.error("error", e);
                return false;
            }

        }
        return true;
    }

    /**
     * Reads the val attribute of the current tag only. It does not advance the parser, so the
     * caller keeps its position in the document.
     */
    private boolean parseUseProfile(XmlPullParser xpp, ConfigData config,
            ConfigData config2, ChangeFlags flags,
            ParseStatus parseStatus) {
        final int USE_PROFILE_MIN = 1;
        final int USE_PROFILE_MAX = 20;
        // Get the UseProfile
        int val = config.lastResult;
        config.lastResult = parseIntValue(config.lastResult,
                xpp.getAttributeValue(null, "val"));
        // Accepted range is 1 to 20 inclusive. With val="0" or val="21" the parse is rejected. A
        // rejected value is left in config.lastResult.
        if (USE_PROFILE_MIN > config.lastResult
                || config.lastResult > USE_PROFILE_MAX) {
            parseStatus.label = "UseProfile";
            return false;
        }
        else {
            // The editable flag is stored only for an accepted value.
            putFlag(config, SettingKey._UseProfile.toString(),
                    xpp.getAttributeValue(null, "editable"));
        }

        // A change here is logged but parseStatus.count is not set, unlike the other parsers.
        if (val != config.lastResult) {
            log.info("Terminal UseProfile " + val + "->" + config.lastResult);
        }
        return true;
    }

    /**
     * The VideoQuality element is stored in config.retryCount. Like parseUseProfile, it reads the
     * current tag's attributes without moving the parser.
     */
    private boolean parseVideoQuality(XmlPullParser xpp, ConfigData config,
            ConfigData config2, ChangeFlags flags, ParseStatus parseStatus) {
        // Get the VideoQuality
        int val = config.retryCount;
        config.retryCount = parseIntValue(config.retryCount,
                xpp.getAttributeValue(null, "val"));
        // Only 1, 2 or 3 are accepted. A rejected value stays in config.retryCount.
        if (1 > config.retryCount || config.retryCount > 3) {
            parseStatus.label = "VideoQuality";
            return false;
        }
        else {
            putFlag(config, SettingKey._VideoQuality.toString(),
                    xpp.getAttributeValue(null, "editable"));
        }
        if (val != config.retryCount) {
            log.info("Terminal VideoQuality " + val + "->" + config.retryCount);
            parseStatus.count = 1;
        }
        return true;
    }

    /**
     * Per-parse record of which volume elements were accepted. All fields start false.
     * parseSysVolumes only ever sets them to true, never back to false.
     */
    private class ChangeFlags {

        boolean deviceNameChanged = false;

        boolean autoReconnectChanged = false;

        boolean faceDownTimeSeen = false;

        boolean absenceChanged = false;

        boolean absenceLampChanged = false;

        boolean bluetoothMicSet = false;

        boolean networkSeen = false;

        boolean imContextChanged = false;

        boolean audioSeen = false;

    }

}
