package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings holder whose clone is deep for the nested config objects and the presetDialPlans list.
 */
public class ConfigData implements Cloneable {
    ServicePorts servicePorts;
    boolean autoStart;
    CallSettings phsSetting;
    CallParcelable loginSetting;
    LoginRequest powerManagement;
    AudioThresholds sensorSetting;
    VolumeSettings displaySetting;
    AdvancedInfo advanced;
    PictureQuality volumes;
    int terminalImport;
    int audioMode;
    int audioSource;
    int toneAudioStream;
    int audioTrackBufferOptimization;
    int audioTrackBufferSize;
    int audioTrackWatchInterval;
    int audioThreadPriority;
    int audioSocketThreadPriority;
    int jitterBufferSizeMax;
    int jitterBufferUpperLimit;
    int jitterBufferLowerLimit;
    int jitterBufferUpperSafe;
    int jitterBufferLowerSafe;
    int jitterBufferControllerType;
    int comfortNoiseSize;
    int copyLastDataSize;
    int copyLastDataPlayMax;
    int rtpReceiveQueueSize;
    int encLpfType;
    int decLpfType;
    int encHpfType;
    int decHpfType;
    int acousticEchoCanceler;
    int noiseSuppressor;
    int automaticGainControl;
    int audioRescueProcessA;
    int audioRescueProcessC;
    int audioRescueProcessD;
    int audioRescueProcessE;
    int audioRescueProcessF;
    int audioRescueProcessG;
    int audioRescueProcessH;
    int audioRescueProcessI;
    int useProfile;
    ArrayList<DialPlanInfo> presetDialPlans;
    HashMap<String, Integer> editableMap;
    SettingsInfo2 activation = new SettingsInfo2();
    int videoQuality = 2;
    int waitMakeCallResponseTimer = 300;
    int wakelockWhenReceiving = 1000;
    int blockingIncomingCall = 1;
    ParcelPayload terminalInfo = new ParcelPayload();
    int bluetooth = 0;
    float jitterBufferCopyGain = 0.7f;
    int sortBufferThreshold = 2;
    float comfortNoisePlayGain = 0.01f;
    float copyLastDataPlayGain = 0.7f;
    int audioRescueProcessB = 1;

    /**
     * The field initializers run before this body, so fields not assigned here, such as
     * bluetooth or jitterBufferCopyGain, keep their initializer values.
     */
    public ConfigData() {
        ServicePorts servicePorts = new ServicePorts();
        // The port ranges a terminal has before any import sets them: SIP 5060-5070, audio
        // 60000-60008 and video 60010-60018, as ProfileSettings starts its own copy.
        servicePorts.sip = new VolumeInfo2();
        servicePorts.sip.min = 5060;
        servicePorts.sip.max = 5070;
        servicePorts.audio = new VolumeInfo2();
        servicePorts.audio.min = 60000;
        servicePorts.audio.max = 60008;
        servicePorts.video = new VolumeInfo2();
        servicePorts.video.min = 60010;
        servicePorts.video.max = 60018;
        this.servicePorts = servicePorts;
        this.autoStart = false;
        this.phsSetting = new CallSettings();
        this.loginSetting = new CallParcelable();
        this.sensorSetting = new AudioThresholds();
        this.powerManagement = new LoginRequest();
        this.displaySetting = new VolumeSettings();
        this.advanced = new AdvancedInfo();
        this.volumes = new PictureQuality();
        this.terminalImport = 0;
        this.audioMode = 1;
        this.audioSource = 3;
        this.toneAudioStream = 1;
        this.audioTrackBufferOptimization = 1;
        this.audioTrackBufferSize = 200;
        this.audioTrackWatchInterval = 1;
        this.audioThreadPriority = -2;
        this.audioSocketThreadPriority = -1;
        this.jitterBufferSizeMax = 300;
        this.jitterBufferUpperLimit = 800;
        this.jitterBufferLowerLimit = 20;
        this.jitterBufferUpperSafe = 130;
        this.jitterBufferLowerSafe = 30;
        this.jitterBufferControllerType = 2;
        this.comfortNoiseSize = 0;
        this.copyLastDataSize = 4;
        this.copyLastDataPlayMax = 25;
        this.rtpReceiveQueueSize = 40;
        this.encLpfType = 2;
        this.decLpfType = 2;
        this.encHpfType = 0;
        this.decHpfType = 0;
        this.acousticEchoCanceler = 0;
        this.noiseSuppressor = 0;
        this.automaticGainControl = 0;
        this.audioRescueProcessA = 0;
        this.audioRescueProcessB = 1;
        this.audioRescueProcessC = 0;
        this.audioRescueProcessD = 100;
        this.audioRescueProcessE = 20;
        this.audioRescueProcessF = 0;
        this.audioRescueProcessG = 0;
        this.audioRescueProcessH = 0;
        this.audioRescueProcessI = 0;
        this.useProfile = 0;
        this.presetDialPlans = new ArrayList<>();
        this.editableMap = new HashMap<>();
    }

    /**
     * Copies every field from the source. Each nested config object is cloned, so a change to the
     * copy never reaches the source.
     */
    private void copyFrom(ConfigData configData) {
        try {
            this.servicePorts = configData.servicePorts.clone();
            this.autoStart = configData.autoStart;
            this.activation = configData.activation.clone();
            this.videoQuality = configData.videoQuality;
            this.phsSetting = configData.phsSetting.clone();
            this.loginSetting = configData.loginSetting.clone();
            this.waitMakeCallResponseTimer = configData.waitMakeCallResponseTimer;
            this.wakelockWhenReceiving = configData.wakelockWhenReceiving;
            this.sensorSetting = configData.sensorSetting.clone();
            this.powerManagement = configData.powerManagement.clone();
            this.displaySetting = configData.displaySetting.clone();
            this.advanced = configData.advanced.clone();
            this.volumes = configData.volumes.clone();
            this.blockingIncomingCall = configData.blockingIncomingCall;
            this.terminalInfo = configData.terminalInfo.clone();
            this.terminalImport = configData.terminalImport;
            this.audioMode = configData.audioMode;
            this.audioSource = configData.audioSource;
            this.toneAudioStream = configData.toneAudioStream;
            this.bluetooth = configData.bluetooth;
            this.audioTrackBufferOptimization = configData.audioTrackBufferOptimization;
            this.audioTrackBufferSize = configData.audioTrackBufferSize;
            this.audioTrackWatchInterval = configData.audioTrackWatchInterval;
            this.audioThreadPriority = configData.audioThreadPriority;
            this.audioSocketThreadPriority = configData.audioSocketThreadPriority;
            this.jitterBufferSizeMax = configData.jitterBufferSizeMax;
            this.jitterBufferUpperLimit = configData.jitterBufferUpperLimit;
            this.jitterBufferLowerLimit = configData.jitterBufferLowerLimit;
            this.jitterBufferUpperSafe = configData.jitterBufferUpperSafe;
            this.jitterBufferLowerSafe = configData.jitterBufferLowerSafe;
            this.jitterBufferControllerType = configData.jitterBufferControllerType;
            this.jitterBufferCopyGain = configData.jitterBufferCopyGain;
            this.sortBufferThreshold = configData.sortBufferThreshold;
            this.comfortNoiseSize = configData.comfortNoiseSize;
            this.comfortNoisePlayGain = configData.comfortNoisePlayGain;
            this.copyLastDataSize = configData.copyLastDataSize;
            this.copyLastDataPlayMax = configData.copyLastDataPlayMax;
            this.copyLastDataPlayGain = configData.copyLastDataPlayGain;
            this.rtpReceiveQueueSize = configData.rtpReceiveQueueSize;
            this.encLpfType = configData.encLpfType;
            this.decLpfType = configData.decLpfType;
            this.encHpfType = configData.encHpfType;
            this.decHpfType = configData.decHpfType;
            this.acousticEchoCanceler = configData.acousticEchoCanceler;
            this.noiseSuppressor = configData.noiseSuppressor;
            this.automaticGainControl = configData.automaticGainControl;
            this.audioRescueProcessA = configData.audioRescueProcessA;
            this.audioRescueProcessB = configData.audioRescueProcessB;
            this.audioRescueProcessC = configData.audioRescueProcessC;
            this.audioRescueProcessD = configData.audioRescueProcessD;
            this.audioRescueProcessE = configData.audioRescueProcessE;
            this.audioRescueProcessF = configData.audioRescueProcessF;
            this.audioRescueProcessG = configData.audioRescueProcessG;
            this.audioRescueProcessH = configData.audioRescueProcessH;
            this.audioRescueProcessI = configData.audioRescueProcessI;
            this.useProfile = configData.useProfile;
            // A fresh list, so the copy never shares the source list; each DialPlanInfo element is
            // cloned separately.
            this.presetDialPlans = new ArrayList<>();
            this.presetDialPlans.clear();
            for (int i = 0; i < configData.presetDialPlans.size(); i++) {
                DialPlanInfo clone = configData.presetDialPlans.get(i).clone();
                this.presetDialPlans.add(clone);
            }
            // Only the map itself is new. Its String keys and Integer values are shared, which is
            // harmless because both types are immutable.
            this.editableMap = (HashMap) configData.editableMap.clone();
        } catch (Exception e) {
            Logger.getInstance("MainController").error("ConfigData clone error", e);
        }
    }

    @Override
    public ConfigData clone() throws CloneNotSupportedException {
        // super.clone makes a shallow copy first; copyFrom then replaces the shared references.
        ConfigData configData = (ConfigData) super.clone();
        configData.copyFrom(this);
        return configData;
    }
}
