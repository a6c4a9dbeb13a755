/*
 * Holds one complete settings set for the calling service: nested configuration objects, a
 * dial-plan list, a string-to-integer attribute map and many integer and float tunables. Defaults
 * come from two places. The field initializers supply callSettings, videoQuality, the two
 * timeouts, logLevel, ringtoneConfig and the gain, threshold and smoothing floats. The constructor
 * body supplies the ports, the other nested objects, the modes and the counters. clone() makes a
 * deep copy in two steps: Object.clone copies every field by reference, then copyFrom replaces the
 * nested objects and the list with fresh clones. A failure while copying is logged, not thrown.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigData implements Cloneable {
    ServicePorts audioConfig;
    boolean enabled;
    CallSettings sipConfig;
    CallParcelable mediaConfig;
    LoginRequest serviceConfig;
    AudioThresholds keepAliveConfig;
    VolumeSettings networkConfig;
    AdvancedInfo logConfig;
    PictureQuality uiConfig;
    int holdMode;
    int connectMode;
    int transferMode;
    int dialMode;
    int ringVolume;
    int vibrateDelay;
    int audioRoute;
    int minRingLevel;
    int defaultRingId;
    int ringDuration;
    int startupDelay;
    int pollInterval;
    int bufferSize;
    int heartbeatInterval;
    int codecId;
    int flags;
    int maxRetries;
    int frameSize;
    int queueSize;
    int portCount;
    int portType;
    int pendingCount;
    int lastError;
    int acousticEchoCanceler;
    int offsetY;
    int offsetZ;
    int reserved;
    int skipCount;
    int maxLength;
    int minLength;
    int cursor;
    int lastIndex;
    int lastStatus;
    int lastCode;
    int lastResult;
    /**
     * Holds the dial-plan entries. A copy gets element-by-element clones, so editing an entry in
     * one ConfigData never changes another.
     */
    ArrayList<DialPlanInfo> items;
    /**
     * Copied with HashMap.clone, which is shallow. The String keys and Integer values are
     * immutable, though, so the copies behave as independent maps.
     */
    HashMap<String, Integer> attributes;
    /**
     * Field initializers run before the constructor body, so these defaults hold for every new
     * instance. enabledFlag is assigned the same value, 1, again in the constructor.
     */
    SettingsInfo2 callSettings = new SettingsInfo2();
    int videoQuality = 2;
    int connectTimeout = 300;
    int disconnectTimeout = 1000;
    int logLevel = 1;
    ParcelPayload ringtoneConfig = new ParcelPayload();
    int volumeLevel = 0;
    float gainFactor = 0.7f;
    int channelCount = 2;
    float threshold = 0.01f;
    float smoothingFactor = 0.7f;
    int enabledFlag = 1;

    /**
     * Builds every nested object fresh, so a newly constructed instance has no null nested field
     * for copyFrom to clone.
     */
    public ConfigData() {
        // A local variable shadows the field here, so all three ranges are filled in before the
        // object is stored on this.
        ServicePorts audioConfig = new ServicePorts();
        // The port ranges a terminal has before any import sets them: SIP 5060-5070, audio
        // 60000-60008 and video 60010-60018, as ProfileSettings starts its own copy.
        audioConfig.primaryPort = new VolumeInfo2();
        audioConfig.primaryPort.min = 5060;
        audioConfig.primaryPort.max = 5070;
        audioConfig.secondaryPort = new VolumeInfo2();
        audioConfig.secondaryPort.min = 60000;
        audioConfig.secondaryPort.max = 60008;
        audioConfig.tertiaryPort = new VolumeInfo2();
        audioConfig.tertiaryPort.min = 60010;
        audioConfig.tertiaryPort.max = 60018;
        this.audioConfig = audioConfig;
        this.enabled = false;
        this.sipConfig = new CallSettings();
        this.mediaConfig = new CallParcelable();
        this.keepAliveConfig = new AudioThresholds();
        this.serviceConfig = new LoginRequest();
        this.networkConfig = new VolumeSettings();
        this.logConfig = new AdvancedInfo();
        this.uiConfig = new PictureQuality();
        this.holdMode = 0;
        this.connectMode = 1;
        this.transferMode = 3;
        this.dialMode = 1;
        this.ringVolume = 1;
        this.vibrateDelay = 200;
        this.audioRoute = 1;
        this.minRingLevel = -2;
        this.defaultRingId = -1;
        this.ringDuration = 300;
        this.startupDelay = 800;
        this.pollInterval = 20;
        this.bufferSize = 130;
        this.heartbeatInterval = 30;
        this.codecId = 2;
        this.flags = 0;
        this.maxRetries = 4;
        this.frameSize = 25;
        this.queueSize = 40;
        this.portCount = 2;
        this.portType = 2;
        this.pendingCount = 0;
        this.lastError = 0;
        this.acousticEchoCanceler = 0;
        this.offsetY = 0;
        this.offsetZ = 0;
        this.reserved = 0;
        this.enabledFlag = 1;
        this.skipCount = 0;
        this.maxLength = 100;
        this.minLength = 20;
        this.cursor = 0;
        this.lastIndex = 0;
        this.lastStatus = 0;
        this.lastCode = 0;
        this.lastResult = 0;
        this.items = new ArrayList<>();
        this.attributes = new HashMap<>();
    }

    /**
     * Copies every field from the source into this, which must be a new object made by
     * super.clone. Primitives and floats copy by value, and each nested object is copied through
     * its own clone(). An exception from any step, such as a null nested field in the source,
     * jumps straight to the catch. The fields after that step then keep the references that
     * super.clone shared with the source.
     */
    private void copyFrom(ConfigData configData) {
        try {
            this.audioConfig = configData.audioConfig.clone();
            this.enabled = configData.enabled;
            this.callSettings = configData.callSettings.clone();
            this.videoQuality = configData.videoQuality;
            this.sipConfig = configData.sipConfig.clone();
            this.mediaConfig = configData.mediaConfig.clone();
            this.connectTimeout = configData.connectTimeout;
            this.disconnectTimeout = configData.disconnectTimeout;
            this.keepAliveConfig = configData.keepAliveConfig.clone();
            this.serviceConfig = configData.serviceConfig.clone();
            this.networkConfig = configData.networkConfig.clone();
            this.logConfig = configData.logConfig.clone();
            this.uiConfig = configData.uiConfig.clone();
            this.logLevel = configData.logLevel;
            this.ringtoneConfig = configData.ringtoneConfig.clone();
            this.holdMode = configData.holdMode;
            this.connectMode = configData.connectMode;
            this.transferMode = configData.transferMode;
            this.dialMode = configData.dialMode;
            this.volumeLevel = configData.volumeLevel;
            this.ringVolume = configData.ringVolume;
            this.vibrateDelay = configData.vibrateDelay;
            this.audioRoute = configData.audioRoute;
            this.minRingLevel = configData.minRingLevel;
            this.defaultRingId = configData.defaultRingId;
            this.ringDuration = configData.ringDuration;
            this.startupDelay = configData.startupDelay;
            this.pollInterval = configData.pollInterval;
            this.bufferSize = configData.bufferSize;
            this.heartbeatInterval = configData.heartbeatInterval;
            this.codecId = configData.codecId;
            this.gainFactor = configData.gainFactor;
            this.channelCount = configData.channelCount;
            this.flags = configData.flags;
            this.threshold = configData.threshold;
            this.maxRetries = configData.maxRetries;
            this.frameSize = configData.frameSize;
            this.smoothingFactor = configData.smoothingFactor;
            this.queueSize = configData.queueSize;
            this.portCount = configData.portCount;
            this.portType = configData.portType;
            this.pendingCount = configData.pendingCount;
            this.lastError = configData.lastError;
            this.acousticEchoCanceler = configData.acousticEchoCanceler;
            this.offsetY = configData.offsetY;
            this.offsetZ = configData.offsetZ;
            this.reserved = configData.reserved;
            this.enabledFlag = configData.enabledFlag;
            this.skipCount = configData.skipCount;
            this.maxLength = configData.maxLength;
            this.minLength = configData.minLength;
            this.cursor = configData.cursor;
            this.lastIndex = configData.lastIndex;
            this.lastStatus = configData.lastStatus;
            this.lastCode = configData.lastCode;
            this.lastResult = configData.lastResult;
            this.items = new ArrayList<>();
            this.items.clear();
            // Each DialPlanInfo is cloned before it is added; an empty source list gives an empty
            // list.
            for (int i = 0; i < configData.items.size(); i++) {
                DialPlanInfo clone = configData.items.get(i).clone();
                this.items.add(clone);
            }
            this.attributes = (HashMap) configData.attributes.clone();
        } catch (Exception e) {
            // The error is logged under the MainController logger name and swallowed, so clone()
            // still returns normally.
            Logger.getInstance("MainController").error("ConfigData clone error", e);
        }
    }

    /**
     * super.clone first duplicates all fields shallowly. copyFrom(this) then reads this as the
     * source and overwrites the duplicate's references with deep copies. Since the class
     * implements Cloneable, super.clone does not throw here.
     */
    @Override
    public ConfigData clone() throws CloneNotSupportedException {
        ConfigData configData = (ConfigData) super.clone();
        configData.copyFrom(this);
        return configData;
    }
}
