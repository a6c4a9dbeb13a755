package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import java.util.HashMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Profile settings holder that can be written to a Parcel and cloned. The method below renders a
 * ProfileSettings into XML elements under a caller-supplied parent.
 */
public class ProfileConfig implements Parcelable, Cloneable {
    /**
     * Marked transient, so Java serialization skips this field. Writing to a Parcel is governed by
     * the Parcelable methods instead.
     */
    public transient ConnectionInfo connection;
    /**
     * Static, so a single value is shared by every ProfileConfig instance rather than kept per
     * profile.
     */
    private static int stateIdle = 0;
    /**
     * Marked transient, so Java serialization leaves this field out.
     */
    public transient SettingsInfo settings2;
    /**
     * Starts at 0 for each new instance and is left out of Java serialization.
     */
    public transient int count = 0;

    // Appends the profile's settings sections to elTop; type 0 writes every setting, other types only the shared subset.
    private boolean appendSettingsXml(Document doc, Element elTop, ProfileSettings profile, HashMap<String, Integer> editable, int type) {
        // These three variables are reused for every section. Each createElement returns a new
        // node, and a node already appended stays in the tree when its variable is reassigned.
        // Every node must come from doc, the document that owns elTop, or appendChild throws a
        // DOMException with WRONG_DOCUMENT_ERR.
        Element elParent;
        Element elChild;
        Element el;

        // Every sub-object read on the path taken must be non-null, or this throws
        // NullPointerException partway through, leaving elTop with only the sections appended so
        // far. When type is not 0, that means servicePorts with sip, audio and video, plus
        // phsSetting, loginSetting, powerManagement and advanced. activation, volumes,
        // sensorSetting, displaySetting, presetDialPlans and terminalInfo are read only when type
        // is 0.
        if (type == 0) {
            // ActivationKey is a direct child of elTop, not grouped under a container, and is
            // written only in the full form.
            el = doc.createElement("ActivationKey");
            setAttribute(el, "val", profile.activation.key);
            setEditableAttribute(editable, 0, el, SettingKey._ActivationKey.toString());
            elTop.appendChild(el);
        }
        // AutoStart is written for every type. For type 0 it follows ActivationKey; otherwise it
        // is the first child appended to elTop.
        el = doc.createElement("AutoStart");
        setAttribute(el, "val", profile.autoStart);
        setEditableAttribute(editable, 0, el, SettingKey._AutoStart.toString());
        elTop.appendChild(el);
        // The whole SysVolumeCollection element is absent unless type is 0. No partial volume
        // section is ever written.
        if (type == 0) {
            elParent = doc.createElement("SysVolumeCollection");
            elChild = doc.createElement("Normal");
            setAttribute(elChild, "spk", profile.volumes.normalSpeaker);
            setAttribute(elChild, "mic", profile.volumes.normalMic);
            // Speaker and microphone levels sit together on one element, so one editable key
            // covers the pair. The same holds for HandsFree, BlueTooth and both offset entries
            // below.
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeakerNormal.toString());
            elParent.appendChild(elChild);
            elChild = doc.createElement("HandsFree");
            setAttribute(elChild, "spk", profile.volumes.handsFreeSpeaker);
            setAttribute(elChild, "mic", profile.volumes.handsFreeMic);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeakerHandsFree.toString());
            elParent.appendChild(elChild);
            elChild = doc.createElement("BlueTooth");
            setAttribute(elChild, "spk", profile.volumes.bluetoothSpeaker);
            setAttribute(elChild, "mic", profile.volumes.bluetoothMic);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeakerBluetooth.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DialTone");
            setAttribute(elChild, "val", profile.volumes.dialTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDialTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("BusyTone");
            setAttribute(elChild, "val", profile.volumes.busyTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysBusyTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("RingBackTone");
            setAttribute(elChild, "val", profile.volumes.ringBackTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysRingBackTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("CallWaitingTone");
            setAttribute(elChild, "val", profile.volumes.callWaitingTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCallWaitingTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("HoldTone");
            setAttribute(elChild, "val", profile.volumes.holdTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysHoldTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("IncomingIdentificationTone");
            setAttribute(elChild, "val", profile.volumes.incomingIdentificationTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysIncomingIdentificationTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DialPushTone");
            setAttribute(elChild, "val", profile.volumes.dialPushTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDialPushTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DialPushToneOfConnect");
            setAttribute(elChild, "val", profile.volumes.dialPushToneOfConnect);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDialPushToneOfConnect.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DtmfTone");
            setAttribute(elChild, "val", profile.volumes.dtmfTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDtmfTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("ServiceSetTone");
            setAttribute(elChild, "val", profile.volumes.serviceSetTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysServiceSetTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("HoldConfirmTone");
            setAttribute(elChild, "val", profile.volumes.holdConfirmTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysHoldConfirmTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("ComfortNoise");
            setAttribute(elChild, "val", profile.volumes.comfortNoise);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysComfortNoise.toString());
            elParent.appendChild(elChild);

            // XML element names may not begin with a digit, hence the leading underscore.
            // Document.createElement throws a DOMException with INVALID_CHARACTER_ERR for a name
            // like 3GOffset.
            elChild = doc.createElement("_3GOffset");
            setAttribute(elChild, "spk", profile.volumes.offset3gSpeaker);
            setAttribute(elChild, "mic", profile.volumes.offset3gMic);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeaker3GOffset.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("PHSOffset");
            setAttribute(elChild, "spk", profile.volumes.phsOffsetSpeaker);
            setAttribute(elChild, "mic", profile.volumes.phsOffsetMic);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeakerPHSOffset.toString());
            elParent.appendChild(elChild);
            // The collection is attached only after all its children are built. Attaching it first
            // would produce the same tree, since DOM allows children to be added to a node already
            // in place.
            elTop.appendChild(elParent);
        }

        // This container is always appended because Bluetooth is written for every type. For a
        // type other than 0, Bluetooth is its only child. For type 0, the three audio routing
        // entries come first, then Bluetooth, then the buffer, jitter, filter and rescue entries.
        el = doc.createElement("SysAudioSetting");
        if(type == 0){
            elChild = doc.createElement("AudioMode");
            setAttribute(elChild, "val", profile.audioMode);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioMode.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioSource");
            setAttribute(elChild, "val", profile.audioSource);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioSource.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ToneAudioStream");
            setAttribute(elChild, "val", profile.toneAudioStream);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysToneAudioStream.toString());
            el.appendChild(elChild);
        }

        // This is the only audio setting in the shared subset, and it goes into the same
        // SysAudioSetting container as the full-form entries.
        elChild = doc.createElement("Bluetooth");
        setAttribute(elChild, "val", profile.bluetooth);
        setEditableAttribute(editable, 0, elChild, SettingKey._SysBluetooth.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("AudioTrackBufferOptimization");
            setAttribute(elChild, "val", profile.audioTrackBufferOptimization);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioTrackBufferOptimization.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioTrackBufferSize");
            setAttribute(elChild, "val", profile.audioTrackBufferSize);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioTrackBufferSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioTrackWatchInterval");
            setAttribute(elChild, "val", profile.audioTrackWatchInterval);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioTrackWatchInterval.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioThreadPriority");
            setAttribute(elChild, "val", profile.audioThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioSocketThreadPriority");
            setAttribute(elChild, "val", profile.audioSocketThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioSocketThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferSizeMax");
            setAttribute(elChild, "val", profile.jitterBufferSizeMax);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferSizeMax.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferUpperLimit");
            setAttribute(elChild, "val", profile.jitterBufferUpperLimit);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferUpperLimit.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferLowerLimit");
            setAttribute(elChild, "val", profile.jitterBufferLowerLimit);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferLowerLimit.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferUpperSafe");
            setAttribute(elChild, "val", profile.jitterBufferUpperSafe);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferUpperSafe.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferLowerSafe");
            setAttribute(elChild, "val", profile.jitterBufferLowerSafe);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferLowerSafe.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferControllerType");
            setAttribute(elChild, "val", profile.jitterBufferControllerType);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferControllerType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferCopyGain");
            setAttribute(elChild, "val", profile.jitterBufferCopyGain);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferCopyGain.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("SortBufferThreshold");
            setAttribute(elChild, "val", profile.sortBufferThreshold);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSortBufferThreshold.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ComfortNoiseSize");
            setAttribute(elChild, "val", profile.comfortNoiseSize);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysComfortNoiseSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ComfortNoisePlayGain");
            setAttribute(elChild, "val", profile.comfortNoisePlayGain);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysComfortNoisePlayGain.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("CopyLastDataSize");
            setAttribute(elChild, "val", profile.copyLastDataSize);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCopyLastDataSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("CopyLastDataPlayMax");
            setAttribute(elChild, "val", profile.copyLastDataPlayMax);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCopyLastDataPlayMax.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("CopyLastDataPlayGain");
            setAttribute(elChild, "val", profile.copyLastDataPlayGain);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCopyLastDataPlayGain.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("RtpReceiveQueueSize");
            setAttribute(elChild, "val", profile.rtpReceiveQueueSize);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysRtpReceiveQueueSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("EncLPFType");
            setAttribute(elChild, "val", profile.encLpfType);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioEndLPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("DecLPFType");
            setAttribute(elChild, "val", profile.decLpfType);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioDecLPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("EncHPFType");
            setAttribute(elChild, "val", profile.encHpfType);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioEndHPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("DecHPFType");
            setAttribute(elChild, "val", profile.decHpfType);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioDecHPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AcousticEchoCanceler");
            setAttribute(elChild, "val", profile.acousticEchoCanceler);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAcousticEchoCanceler.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("NoiseSuppressor");
            setAttribute(elChild, "val", profile.noiseSuppressor);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAutomaticGainControl.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AutomaticGainControl");
            setAttribute(elChild, "val", profile.automaticGainControl);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAutomaticGainControl.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessA");
            setAttribute(elChild, "val", profile.audioRescueProcessA);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessA.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessB");
            setAttribute(elChild, "val", profile.audioRescueProcessB);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessB.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessC");
            setAttribute(elChild, "val", profile.audioRescueProcessC);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessC.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessD");
            setAttribute(elChild, "val", profile.audioRescueProcessD);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessD.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessE");
            setAttribute(elChild, "val", profile.audioRescueProcessE);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessE.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessF");
            setAttribute(elChild, "val", profile.audioRescueProcessF);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessF.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessG");
            setAttribute(elChild, "val", profile.audioRescueProcessG);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessG.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessH");
            setAttribute(elChild, "val", profile.audioRescueProcessH);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessH.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessI");
            setAttribute(elChild, "val", profile.audioRescueProcessI);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessI.toString());
            el.appendChild(elChild);
        }
        // SysAudioSetting is attached only after its optional children, so it always carries at
        // least Bluetooth.
        elTop.appendChild(el);

        // ServicePorts, VideoQuality, PhsSetting and LoginSetting are written in full for every
        // type, with no type-dependent children.
        el = doc.createElement("ServicePorts");
        elChild = doc.createElement("SIP");
        setAttribute(elChild, "min", profile.servicePorts.sip.min);
        setAttribute(elChild, "max", profile.servicePorts.sip.max);
        // SIP carries both min and max on one element, yet only the _SIPPortMin key is looked up.
        // The single editable attribute therefore governs both ends of the range. Audio and Video
        // below follow the same rule with their own Min keys.
        setEditableAttribute(editable, 0, elChild, SettingKey._SIPPortMin.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Audio");
        setAttribute(elChild, "min", profile.servicePorts.audio.min);
        setAttribute(elChild, "max", profile.servicePorts.audio.max);
        setEditableAttribute(editable, 0, elChild, SettingKey._AudioPortMin.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Video");
        setAttribute(elChild, "min", profile.servicePorts.video.min);
        setAttribute(elChild, "max", profile.servicePorts.video.max);
        setEditableAttribute(editable, 0, elChild, SettingKey._VideoPortMin.toString());
        el.appendChild(elChild);
        elTop.appendChild(el);

        el = doc.createElement("VideoQuality");
        setAttribute(el, "val", profile.videoQuality);
        setEditableAttribute(editable, 0, el, SettingKey._VideoQuality.toString());
        elTop.appendChild(el);

        // All nine PHS entries are written for every type, each with its own editable key.
        el = doc.createElement("PhsSetting");
        elChild = doc.createElement("DeviceName");
        setAttribute(elChild, "val", profile.phsSetting.deviceName);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingDeviceName.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("AutoReconnect");
        setAttribute(elChild, "val", profile.phsSetting.autoReconnect);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingAutoReconnect.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("KeepAliveInterval");
        setAttribute(elChild, "val", profile.phsSetting.keepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("IncomingCallKeepAliveInterval");
        setAttribute(elChild, "val", profile.phsSetting.incomingCallKeepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingIncomingCallKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os1NumberDisplayType");
        setAttribute(elChild, "val", profile.phsSetting.os1NumberDisplayType);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs1NumberDisplayType.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os1ExtensionNumber");
        setAttribute(elChild, "val", profile.phsSetting.os1ExtensionNumber);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs1ExtensionNumber.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os2NumberDisplayType");
        setAttribute(elChild, "val", profile.phsSetting.os2NumberDisplayType);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs2NumberDisplayType.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os2ExtensionNumber");
        setAttribute(elChild, "val", profile.phsSetting.os2ExtensionNumber);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs2ExtensionNumber.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os3NumberDisplayType");
        setAttribute(elChild, "val", profile.phsSetting.os3NumberDisplayType);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs3NumberDisplayType.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os3ExtensionNumber");
        setAttribute(elChild, "val", profile.phsSetting.os3ExtensionNumber);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs3ExtensionNumber.toString());
        el.appendChild(elChild);
        elTop.appendChild(el);

        // All login entries are written for every type, each looked up under its own key in the
        // editable map.
        el = doc.createElement("LoginSetting");
        elChild = doc.createElement("LogoutDetectTimer");
        setAttribute(elChild, "val", profile.loginSetting.logoutDetectTimer);
        setEditableAttribute(editable, 0, elChild, SettingKey._LogoutDetectTimer.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8100");
        setAttribute(elChild, "val", profile.loginSetting.sv8100);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8100.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8500IM");
        setAttribute(elChild, "val", profile.loginSetting.sv8500Im);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8500IM.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8300IM");
        setAttribute(elChild, "val", profile.loginSetting.sv8300Im);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8300IM.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8100IM");
        setAttribute(elChild, "val", profile.loginSetting.sv8100Im);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8100IM.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ToHeaderCheck");
        setAttribute(elChild, "val", profile.loginSetting.toHeaderCheck);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingToHeaderCheck.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("DisplayNameEOLCheck");
        setAttribute(elChild, "val", profile.loginSetting.displayNameEolCheck);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingDisplayNameEOLCheck.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("TagParamAlphanum");
        setAttribute(elChild, "val", profile.loginSetting.tagParamAlphanum);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingTagParamAlphanum.toString());
        el.appendChild(elChild);
        elTop.appendChild(el);

        // For a type other than 0, this holds only WaitMakeCallResponseTimer.
        // WakelockWhenReceiving is added after it only in the full form.
        el = doc.createElement("SysTimer");
        elChild = doc.createElement("WaitMakeCallResponseTimer");
        setAttribute(elChild, "val", profile.waitMakeCallResponseTimer);
        setEditableAttribute(editable, 0, elChild, SettingKey._WaitMakeCallResponseTimer.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("WakelockWhenReceiving");
            setAttribute(elChild, "val", profile.wakelockWhenReceiving);
            setEditableAttribute(editable, 0, elChild, SettingKey._WakelockWhenReceiving.toString());
            el.appendChild(elChild);
        }
        elTop.appendChild(el);

        // The sensor section is written only in the full form. It keeps the element name
        // SenserSettingInfo exactly as spelled, and the output carries that name verbatim.
        if(type == 0) {
            elParent = doc.createElement("SenserSettingInfo");
            elChild = doc.createElement("FaceDownThresholdGravity");
            setAttribute(elChild, "val", profile.sensorSetting.faceDownThresholdGravity);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceDownThresholdGravity.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceDownThresholdTime");
            setAttribute(elChild, "val", profile.sensorSetting.faceDownThresholdTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceDownThresholdTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceDownThresholdCancelTime");
            setAttribute(elChild, "val", profile.sensorSetting.faceDownThresholdCancelTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceDownThresholdCancelTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceUpThresholdGravity");
            setAttribute(elChild, "val", profile.sensorSetting.faceUpThresholdGravity);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceUpThresholdGravity.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceUpThresholdTime");
            setAttribute(elChild, "val", profile.sensorSetting.faceUpThresholdTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceUpThresholdTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceUpThresholdCancelTime");
            setAttribute(elChild, "val", profile.sensorSetting.faceUpThresholdCancelTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceUpThresholdCancelTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("SwingThresholdAcceleration");
            setAttribute(elChild, "val", profile.sensorSetting.swingThresholdAcceleration);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingSwingThresholdAcceleration.toString());
            elParent.appendChild(elChild);
            elTop.appendChild(elParent);
        }

        // Full and shared entries are interleaved here, so the child order differs by type. For
        // type 0, NetworkMaintenanceType comes first, RegisterTimerType follows ProximityType, and
        // WifiScanActive follows ReloginWifiScan. Otherwise those three are left out and the
        // remaining order is kept.
        el = doc.createElement("PowerSupplyManagement");
        if(type == 0) {
            elChild = doc.createElement("NetworkMaintenanceType");
            setAttribute(elChild, "val", profile.powerManagement.networkMaintenanceType);
            setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageNetworkMaintenanceType.toString());
            el.appendChild(elChild);
        }

        // ProximityType is written for every type. For type 0 it follows NetworkMaintenanceType;
        // otherwise it is the first child.
        elChild = doc.createElement("ProximityType");
        setAttribute(elChild, "val", profile.powerManagement.proximityType);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageProximityType.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("RegisterTimerType");
            setAttribute(elChild, "val", profile.powerManagement.registerTimerType);
            setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageRegisterTimerType.toString());
            el.appendChild(elChild);
        }

        elChild = doc.createElement("AutoWiFiRestore");
        setAttribute(elChild, "val", profile.powerManagement.autoWifiRestore);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageAutoWiFiRestore.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("AutoBluetoothRestore");
        setAttribute(elChild, "val", profile.powerManagement.autoBluetoothRestore);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageAutoBluetoothRestore.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("UDPKeepAliveInterval");
        setAttribute(elChild, "val", profile.powerManagement.udpKeepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageUDPKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("TLSKeepAliveInterval");
        setAttribute(elChild, "val", profile.powerManagement.tlsKeepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageTLSKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ReloginInterval");
        setAttribute(elChild, "val", profile.powerManagement.reloginInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageReloginInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ReloginWifiScan");
        setAttribute(elChild, "val", profile.powerManagement.reloginWifiScan);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageReloginWifiScan.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("WifiScanActive");
            setAttribute(elChild, "val", profile.powerManagement.wifiScanActive);
            setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageWifiScanActive.toString());
            el.appendChild(elChild);
        }

        elChild = doc.createElement("RetryWifiInterval");
        setAttribute(elChild, "val", profile.powerManagement.retryWifiInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageRetryWifiInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("RetryWifiEnableNW");
        setAttribute(elChild, "val", profile.powerManagement.retryWifiEnableNw);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageRetryWifiEnableNW.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ULiveConnectAutoWiFiOff");
        setAttribute(elChild, "val", profile.powerManagement.uliveConnectAutoWifiOff);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageULiveConnectAutoWiFiOff.toString());
        el.appendChild(elChild);

        // PowerSupplyManagement is appended for every type, since at least its shared entries are
        // always present.
        elTop.appendChild(el);

        // BlockingIncomingCall and DisplaySetting appear only for type 0. In that case they sit
        // between PowerSupplyManagement and PresetDialPlanInfo.
        if(type == 0){
            el = doc.createElement("BlockingIncomingCall");
            setAttribute(el, "val", profile.blockingIncomingCall);
            setEditableAttribute(editable, 0, el, SettingKey._BlockingIncomingCall.toString());
            elTop.appendChild(el);
        }
        if(type == 0) {
            el = doc.createElement("DisplaySetting");
            elChild = doc.createElement("Notification");
            setAttribute(elChild, "val", profile.displaySetting.notification);
            setEditableAttribute(editable, 0, elChild, SettingKey._DisplaySettingNotification.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ToastLevel");
            setAttribute(elChild, "val", profile.displaySetting.toastLevel);
            setEditableAttribute(editable, 0, elChild, SettingKey._DisplaySettingToastLevel.toString());
            el.appendChild(elChild);
            elTop.appendChild(el);
        }

        if (type == 0) {
            elParent = doc.createElement("PresetDialPlanInfo");
            // Plans are written in list order, and each plan's rules follow in their own list
            // order. An empty plan list still appends an empty PresetDialPlanInfo element, and a
            // plan with no rules yields a DialPlan with no children.
            for (int i = 0; i < profile.presetDialPlans.size(); i++) {
                DialPlan presetInfo = profile.presetDialPlans.get(i);
                el = doc.createElement("DialPlan");
                setAttribute(el, "id", presetInfo.id);
                setAttribute(el, "name", presetInfo.name);
                // Here the editable attribute comes from the dial plan's own field, not from the
                // editable map. Dial plans and their rules never pass through
                // setEditableAttribute, so map entries have no effect on them.
                setAttribute(el, "editable", presetInfo.editable);
                for (int j = 0; j < presetInfo.rules.size(); j++) {
                    DialPlanRule presetRule = presetInfo.rules.get(j);
                    elChild = doc.createElement("DialPlanRule");
                    setAttribute(elChild, "id", presetRule.id);
                    setAttribute(elChild, "name", presetRule.name);
                    setAttribute(elChild, "enable", presetRule.enable);
                    // Each rule is written with id, name, enable, type, pattern, prefix and
                    // editable attributes in that order. Only the rule's own editable field sets
                    // the last one.
                    setAttribute(elChild, "type", presetRule.type);
                    setAttribute(elChild, "pattern", presetRule.pattern);
                    setAttribute(elChild, "prefix", presetRule.prefix);
                    setAttribute(elChild, "editable", presetRule.editable);
                    el.appendChild(elChild);
                }
                elParent.appendChild(el);
            }
            // The dial plan container is appended even when it has no DialPlan children.
            elTop.appendChild(elParent);
        }

        // For a type other than 0, this holds Log, LogSize, LogGeneration, ZipSize and HistoryMax,
        // in that order. The full form places the logcat, thread priority and touch panel entries
        // between ZipSize and HistoryMax.
        el = doc.createElement("Advance");
        elChild = doc.createElement("Log");
        setAttribute(elChild, "level", profile.advanced.logLevel);
        setAttribute(elChild, "path", profile.advanced.logPath);
        // Level and path are attributes of the same Log element, so the _LogLevel entry alone
        // decides the editable attribute for both.
        setEditableAttribute(editable, 0, elChild, SettingKey._LogLevel.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("LogSize");
        setAttribute(elChild, "val", profile.advanced.logSize);
        setEditableAttribute(editable, 0, elChild, SettingKey._LogSize.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("LogGeneration");
        setAttribute(elChild, "val", profile.advanced.logGeneration);
        setEditableAttribute(editable, 0, elChild, SettingKey._LogGeneration.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ZipSize");
        setAttribute(elChild, "val", profile.advanced.zipSize);
        setEditableAttribute(editable, 0, elChild, SettingKey._ZipSize.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("LogcatPass");
            setAttribute(elChild, "val", profile.advanced.logcatPass);
            setEditableAttribute(editable, 0, elChild, SettingKey._LogcatPass.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("LogType");
            setAttribute(elChild, "val", profile.advanced.logType);
            setEditableAttribute(editable, 0, elChild, SettingKey._LogType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ConfortNoiseLogcat");
            setAttribute(elChild, "val", profile.advanced.comfortNoiseLogcat);
            setEditableAttribute(editable, 0, elChild, SettingKey._ConfortNoiseLogcat.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioTrackPositionLog");
            setAttribute(elChild, "val", profile.advanced.audioTrackPositionLog);
            setEditableAttribute(editable, 0, elChild, SettingKey._AudioTrackPositionLog.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("HandoverTone");
            setAttribute(elChild, "val", profile.advanced.handoverTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._HandoverTone.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("MainThreadPriority");
            setAttribute(elChild, "val", profile.advanced.mainThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._MainThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("SipThreadPriority");
            setAttribute(elChild, "val", profile.advanced.sipThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._SipThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("PhsThreadPriority");
            setAttribute(elChild, "val", profile.advanced.phsThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._PhsThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("TouchPanelRescueProcessA");
            setAttribute(elChild, "val", profile.advanced.touchPanelRescueProcessA);
            setEditableAttribute(editable, 0, elChild, SettingKey._TouchPanelRescueProcessA.toString());
            el.appendChild(elChild);
        }

        // HistoryMax is always the last child of Advance, whatever the type.
        elChild = doc.createElement("HistoryMax");
        setAttribute(elChild, "call", profile.advanced.maxCallHistory);
        setAttribute(elChild, "im", profile.advanced.maxImHistory);
        setAttribute(elChild, "improtect", profile.advanced.maxImProtectHistory);
        setAttribute(elChild, "immultisend", profile.advanced.maxImMultiSendHistory);
        // Four history limits share this one element, and the editable lookup uses only
        // _MaxCallHistory. Whatever flag that key yields applies to the im, improtect and
        // immultisend limits too.
        setEditableAttribute(editable, 0, elChild, SettingKey._MaxCallHistory.toString());
        el.appendChild(elChild);
        elTop.appendChild(el);

        // Terminal identity, the reimport flags, TerminalInport and UseProfile are written only in
        // the full form. They are the last children of elTop when present.
        if(type == 0){
            el = doc.createElement("TerminalInfo");
            elChild = doc.createElement("TerminalId");
            setAttribute(elChild, "val", profile.terminalInfo.terminalId);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoTerminalId.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ModelNo");
            setAttribute(elChild, "val", profile.terminalInfo.modelNo);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoModelNo.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AndroidVersion");
            setAttribute(elChild, "val", profile.terminalInfo.androidVersion);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoAndroidVersion.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("BildNo");
            setAttribute(elChild, "val", profile.terminalInfo.buildNo);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoBildNo.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ImrReimportFlag");
            setAttribute(elChild, "val", profile.terminalInfo.imrReimportFlag);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoImrReimportFlag.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("DialPlanReimportFlag");
            setAttribute(elChild, "val", profile.terminalInfo.dialPlanReimportFlag);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoDialPlanReimportFlag.toString());
            el.appendChild(elChild);
            elTop.appendChild(el);

            // Element names are written verbatim, including TerminalInport here and BildNo above.
            // Changing any spelling changes the XML this method produces.
            el = doc.createElement("TerminalInport");
            setAttribute(el, "val", profile.terminalImport);
            setEditableAttribute(editable, 0, el, SettingKey._TerminalInport.toString());
            elTop.appendChild(el);

            el = doc.createElement("UseProfile");
            setAttribute(el, "val", profile.useProfile);
            setEditableAttribute(editable, 0, el, SettingKey._UseProfile.toString());
            elTop.appendChild(el);
        }

        // There is no path that returns false. Any failure surfaces as an exception thrown before
        // this point, so callers cannot rely on the result to detect an incomplete tree.
        return true;
    }

}
