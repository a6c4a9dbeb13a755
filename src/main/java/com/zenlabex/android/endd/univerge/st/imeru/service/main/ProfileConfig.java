package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds profile and controller settings; the constructor gives every holder object and list a
 * non-null starting value.
 */
public class ProfileConfig implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ProfileConfig> CREATOR = new RcCreator();

    private static int DEFAULT_LEVEL = 0;
    private static int DEFAULT_MODE = 1;

    public transient HistoryDatabase controller;

    public List<Map<String, Object>> profileMaps;

    public transient int counter;
    public transient int defaultMode;
    public transient int bluetoothState;
    public transient int defaultIndex;
    public transient int autoStart;
    public transient int count;
    public transient int callHistoryMax;
    public transient int defaultProfile;

    Logger log;
    Logger settingLog;
    Logger profileLogger;

    private int eventType;

    public transient SettingsInfo2 settings;
    public transient PictureQuality profileStore;
    public transient ServicePorts agentSettings;
    public transient AdvancedInfo config;
    public transient SessionInfo2 connection;
    public transient HoldToneList holdTones;
    public transient NoOpParcelableTwo profileData;
    public transient NoOpParcelable dbHelper;
    public transient ProfileListInfo profileList;
    public transient UserInfo userInfo;
    public transient SipSettings settings2;
    public transient ThresholdParams dialPrefix;
    public transient StringListHolder callSettings;
    public transient EmptyInfo deviceState;
    public transient MapListHolder callState2;
    public transient ParcelableBundle callState;


    /**
     * Collections and arrays are allocated here so code that adds to or indexes them needs no null
     * check. The dialPrefix arrays have fixed sizes 4, 4, 2 and 2.
     */
    public ProfileConfig() {
        profileMaps = new ArrayList<>();
        counter = 0;
        defaultMode = 2;
        bluetoothState = 0;
        defaultIndex = 0;
        autoStart = 0;
        count = 0;
        callHistoryMax = 0;
        defaultProfile = 1;
        log = Logger.getInstance("MainController");
        settingLog = Logger.getInstance("MainController_Setting");
        profileLogger = Logger.getInstance("MainController_Profile");
        eventType = 0;
        settings = new SettingsInfo2();
        profileStore = new PictureQuality();
        agentSettings = new ServicePorts();
        agentSettings.primaryPort = new VolumeInfo2();
        agentSettings.primaryPort.mode = 5060;
        agentSettings.primaryPort.level = 5070;
        agentSettings.secondaryPort = new VolumeInfo2();
        agentSettings.secondaryPort.mode = 60000;
        agentSettings.secondaryPort.level = 60008;
        agentSettings.tertiaryPort = new VolumeInfo2();
        agentSettings.tertiaryPort.mode = 60010;
        agentSettings.tertiaryPort.level = 60018;
        config = new AdvancedInfo();
        connection = new SessionInfo2();
        holdTones = new HoldToneList();
        profileData = new NoOpParcelableTwo();
        dbHelper = new NoOpParcelable();
        profileList = new ProfileListInfo();
        userInfo = new UserInfo();
        settings2 = new SipSettings();
        dialPrefix = new ThresholdParams();
        dialPrefix.rangeA = new int[4];
        dialPrefix.rangeB = new int[4];
        dialPrefix.rangeC = new int[2];
        dialPrefix.rangeD = new int[2];
        callSettings = new StringListHolder();
        callSettings.tags = new ArrayList<>();
        callSettings.items = new ArrayList<>();
        deviceState = new EmptyInfo();
        callState2 = new MapListHolder();
        callState2.items = new ArrayList<>();
        callState = new ParcelableBundle();
        callState.records = new ArrayList<>();
    }

    // Walks the direct child elements of ProfVolumeCollection
    private boolean readProfVolumeCollection(XmlPullParser xpp, ProfileData profile_data, ProfileData[] profiles, int modification_index, boolean enable_log, ProfileEntry entry) {
        String tag;
        // Only events exactly one level below the ProfVolumeCollection element are visited. Its
        // end tag reports the parent's depth and stops the loop. Any element nested deeper also
        // ends it early.
        int profVolumeCollection_depth = xpp.getDepth() + 1;
        try {
            // Stepping past the start tag puts the parser on the first child. After a true return,
            // eventType holds the first event outside that depth, for whatever reads next.
            eventType = xpp.next();
        } catch (Exception e) {
            log.error("error", e);
            return false;
        }
        while (xpp.getDepth() == profVolumeCollection_depth) {
            // 2 is XmlPullParser.START_TAG. Text and end-tag events at this depth are skipped.
            if (eventType == 2) {
                if (xpp.getName().equals("Normal")) {
                    tag = "Normal";
                    int old_value_speaker = profile_data.volumeInfo.normalSpeaker;
                    int old_value_mic = profile_data.volumeInfo.normalMic;
                    // The old value is the default for a missing or unparsed attribute. Both
                    // values are stored before the range check, so a rejected pair stays in
                    // profile_data after returning false.
                    profile_data.volumeInfo.normalSpeaker = parseIntValue(old_value_speaker, xpp.getAttributeValue(null, "spk"));
                    profile_data.volumeInfo.normalMic = parseIntValue(profile_data.volumeInfo.normalMic, xpp.getAttributeValue(null, "mic"));
                    // The editable flags and log lines are only applied when both speaker and mic
                    // pass. A failure records the element name in entry.label and stops the whole
                    // walk.
                    if (isSmallOffset(profile_data.volumeInfo.normalSpeaker) && isSmallOffset(profile_data.volumeInfo.normalMic)) {
                        putProfileFlag(profile_data, SettingKey._ProfSpeakerNormal.toString(), xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(profile_data, SettingKey._ProfMicNormal.toString(), xpp.getAttributeValue(null, "editable"));
                        if (enable_log) {
                            if (old_value_speaker != profile_data.volumeInfo.normalSpeaker) {
                                log.info("Profile " + profile_data.mode + " ProfVolumeCollection " + tag + " spk " + old_value_speaker + "->" + profile_data.volumeInfo.normalSpeaker);
                            }
                            if (old_value_mic != profile_data.volumeInfo.normalMic) {
                                log.info("Profile " + profile_data.mode + " ProfVolumeCollection " + tag + " mic " + old_value_mic + "->" + profile_data.volumeInfo.normalMic);
                            }
                        }
                    } else {
                        entry.label = tag;
                        return false;
                    }
                } else if (xpp.getName().equals("HandsFree")) {
                    tag = "HandsFree";
                    int old_value_speaker = profile_data.volumeInfo.handsFreeSpeaker;
                    int old_value_mic = profile_data.volumeInfo.handsFreeMic;
                    // Same rule as Normal: values are stored first, then checked, and both must
                    // pass.
                    profile_data.volumeInfo.handsFreeSpeaker = parseIntValue(old_value_speaker, xpp.getAttributeValue(null, "spk"));
                    profile_data.volumeInfo.handsFreeMic = parseIntValue(profile_data.volumeInfo.handsFreeMic, xpp.getAttributeValue(null, "mic"));
                    if (isSmallOffset(profile_data.volumeInfo.handsFreeSpeaker) && isSmallOffset(profile_data.volumeInfo.handsFreeMic)) {
                        putProfileFlag(profile_data, SettingKey._ProfSpeakerHandsFree.toString(), xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(profile_data, SettingKey._ProfMicHandsFree.toString(), xpp.getAttributeValue(null, "editable"));
                        if (enable_log) {
                            if (old_value_speaker != profile_data.volumeInfo.handsFreeSpeaker) {
                                log.info("Profile " + profile_data.mode + " ProfVolumeCollection " + tag + " spk " + old_value_speaker + "->" + profile_data.volumeInfo.handsFreeSpeaker);
                            }
                            if (old_value_mic != profile_data.volumeInfo.handsFreeMic) {
                                log.info("Profile " + profile_data.mode + " ProfVolumeCollection " + tag + " mic " + old_value_mic + "->" + profile_data.volumeInfo.handsFreeMic);
                            }
                        }
                    } else {
                        entry.label = tag;
                        return false;
                    }
                } else if (xpp.getName().equals("BlueTooth")) {
                    tag = "BlueTooth";
                    int old_value_speaker = profile_data.volumeInfo.bluetoothSpeaker;
                    int old_value_mic = profile_data.volumeInfo.bluetoothMic;
                    // Same rule as Normal: values are stored first, then checked, and both must
                    // pass.
                    profile_data.volumeInfo.bluetoothSpeaker = parseIntValue(old_value_speaker, xpp.getAttributeValue(null, "spk"));
                    profile_data.volumeInfo.bluetoothMic = parseIntValue(profile_data.volumeInfo.bluetoothMic, xpp.getAttributeValue(null, "mic"));
                    if (isSmallOffset(profile_data.volumeInfo.bluetoothSpeaker) && isSmallOffset(profile_data.volumeInfo.bluetoothMic)) {
                        putProfileFlag(profile_data, SettingKey._ProfSpeakerBluetooth.toString(), xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(profile_data, SettingKey._ProfMicBluetooth.toString(), xpp.getAttributeValue(null, "editable"));
                        if (enable_log) {
                            if (old_value_speaker != profile_data.volumeInfo.bluetoothSpeaker) {
                                log.info("Profile " + profile_data.mode + " ProfVolumeCollection " + tag + " spk " + old_value_speaker + "->" + profile_data.volumeInfo.bluetoothSpeaker);
                            }
                            if (old_value_mic != profile_data.volumeInfo.bluetoothMic) {
                                log.info("Profile " + profile_data.mode + " ProfVolumeCollection " + tag + " mic " + old_value_mic + "->" + profile_data.volumeInfo.bluetoothMic);
                            }
                        }
                    } else {
                        entry.label = tag;
                        return false;
                    }
                }
            }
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
     * Walks the direct children of ProfileInfo at one depth below the current element. Returns
     * false on a parser exception or a rejected value; in the latter case it sets entry.label.
     */
    private boolean readProfileInfo(XmlPullParser xpp, ProfileData profile_data, ProfileData[] profiles, int modification_index, boolean enable_log, ProfileEntry entry) {
        String tag;
        int old_value;
        int parsed_value;
        int profileInfo_depth = xpp.getDepth() + 1;
        try {
            eventType = xpp.next();
        } catch (Exception e) {
            log.error("error", e);
            return false;
        }
        while (xpp.getDepth() == profileInfo_depth) {
            if (eventType == 2) {
                if (xpp.getName().equals("Name")) {
                    tag = "Name";
                    String old_name = profile_data.profileName;
                    // A missing val keeps the current name. The result must be non-null and at
                    // most 64 characters, otherwise the walk is rejected.
                    profile_data.profileName = orDefault(old_name, xpp.getAttributeValue(null, "val"));
                    if (profile_data.profileName != null && profile_data.profileName.length() <= 64) {
                        if (enable_log && !old_name.equals(profile_data.profileName)) {
                            log.info("Profile " + profile_data.mode + " ProfileInfo " + tag + " " + old_name + "->" + profile_data.profileName);
                        }
                        putProfileFlag(profile_data, SettingKey._ProfileName.toString(), xpp.getAttributeValue(null, "editable"));
                    } else {
                        entry.label = tag;
                        return false;
                    }
                } else if (xpp.getName().equals("Transceiver")) {
                    tag = "Transceiver";
                    // The boolean is mapped to 0 or 1 so the parsed attribute can be compared and
                    // used as the default.
                    old_value = profile_data.useTransceiverMode ? 1 : 0;
                    parsed_value = parseIntValue(old_value, xpp.getAttributeValue(null, "val"));
                    // Only 0 or 1 is accepted. The field is left unchanged on rejection.
                    if (Integer.MIN_VALUE == parsed_value || (parsed_value != 0 && 1 != parsed_value)) {
                        entry.label = tag;
                        return false;
                    }
                    profile_data.useTransceiverMode = parsed_value > 0;
                    putProfileFlag(profile_data, SettingKey._UseTransceiverMode.toString(), xpp.getAttributeValue(null, "editable"));
                    if (enable_log && old_value != (profile_data.useTransceiverMode ? 1 : 0)) {
                        log.info("Profile " + profile_data.mode + " ProfileInfo " + tag + " " + (old_value != 0) + "->" + profile_data.useTransceiverMode);
                        // entry.count is set only when logging is enabled and the value actually
                        // changed. Without enable_log a change leaves it untouched.
                        entry.count = 1;
                    }
                }
            }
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
     * Reads attributes of the current element only and does not advance the parser.
     */
    private boolean readPuttingFlatly(XmlPullParser xpp, ProfileData profile_data, ProfileData[] profiles, int modification_index, boolean enable_log, ProfileEntry entry) {
        int old_value;

        old_value = profile_data.indexB;
        // indexB is overwritten before validation. A value outside 0..3 inclusive, for example 4
        // or -1, stays stored when false is returned.
        profile_data.indexB = parseIntValue(old_value, xpp.getAttributeValue(null, "val"));
        if (profile_data.indexB < 0 || profile_data.indexB > 3) {
            entry.label = "PuttingFlatly";
            return false;
        }
        // The editable flag is recorded only for accepted values.
        putProfileFlag(profile_data, SettingKey._PuttingFlatly.toString(), xpp.getAttributeValue(null, "editable"));
        if (enable_log && old_value != profile_data.indexB) {
            log.info("Profile " + profile_data.mode + " PuttingFlatly " + old_value + "->" + profile_data.indexB);
        }
        return true;
    }

}
