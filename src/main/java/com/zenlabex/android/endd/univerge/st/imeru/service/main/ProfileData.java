package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.util.ArrayList;
import java.util.HashMap;

// classes : ProfileData

/**
 * データを管理するクラス。
 * 
 */
public class ProfileData implements Cloneable {
    int profileId = 0;
    String kpProfileId = "";
    String kpCustomField = "";
    String profileName = "";
    String st450ActivationKey = "";
    /**
     * Slots start as null. copyFrom clones every element, so each slot must be filled before
     * clone() is called.
     */
    RingtoneInfo[] ringtones = new RingtoneInfo[6];
    boolean useOtherPhoneApp = false;
    int quickSilent = 0;
    int puttingFlatly = 0;
    DefaultDeviceInfo deviceInfo = new DefaultDeviceInfo();
    boolean touchSoundEffect = true;
    String holdSound = "Menuett";
    String holdConfirmSound = "Menuett";
    VolumeInfo volumeInfo = new VolumeInfo();
    AudioSettings audioSettings = new AudioSettings();
    AddressBookSettings addressbookSettings = new AddressBookSettings();
    CallHistorySettings callHistorySettings = new CallHistorySettings();
    ParcelableCallInfo refusalReason = new ParcelableCallInfo();
    boolean useTransceiverMode = false;
    UserInfo userInfo = new UserInfo();
    SipSettings sipSettings = new SipSettings();
    ThresholdParams qualityInfo = new ThresholdParams();
    StringListHolder dialPrefix = new StringListHolder();
    StringListRecord[] incomingJudges = new StringListRecord[2];
    SendRecord[] additionalServices = new SendRecord[8];
    ProfileInfo recCommonSettings = new ProfileInfo();
    PowerSettings recSaveSettings = new PowerSettings();
    SecuritySettings recServerSettings = new SecuritySettings();
    String callPickupAccessCode = "";
    String voiceMailAccessCode = "";
    CountInfo phsRingerTransform = new CountInfo();
    SessionState[] specialIncomingCalls = new SessionState[15];
    int useDialPlanId = 0;
    int useDialPlanType = 0;
    ArrayList<DialPlanInfo> dialPlans = new ArrayList<DialPlanInfo>();
    HashMap<String, Integer> editableMap = new HashMap<String, Integer>();
    boolean stored = false;

    /**
     * Runs on the shallow copy from super.clone(). It replaces the nested settings objects with
     * their own clones. Strings and primitives are assigned directly, since Strings are immutable.
     */
    private void copyFrom(ProfileData obj) {
        try {
            this.profileId = obj.profileId;
            this.kpProfileId = obj.kpProfileId;
            this.kpCustomField = obj.kpCustomField;
            this.st450ActivationKey = obj.st450ActivationKey;
            // A null array is skipped. A null element inside it throws, which ends the copy at
            // that point.
            if (obj.ringtones != null) {
                for (int i = 0; i < obj.ringtones.length; i++) {
                    this.ringtones[i] = obj.ringtones[i].clone();
                }
            }
            this.useOtherPhoneApp = obj.useOtherPhoneApp;
            this.quickSilent = obj.quickSilent;
            this.puttingFlatly = obj.puttingFlatly;
            this.deviceInfo = obj.deviceInfo.clone();
            this.touchSoundEffect = obj.touchSoundEffect;
            this.holdSound = obj.holdSound;
            this.holdConfirmSound = obj.holdConfirmSound;
            this.volumeInfo = obj.volumeInfo.clone();
            this.audioSettings = obj.audioSettings.clone();
            this.addressbookSettings = obj.addressbookSettings.clone();
            this.callHistorySettings = obj.callHistorySettings.clone();
            this.refusalReason = obj.refusalReason.clone();
            this.useTransceiverMode = obj.useTransceiverMode;
            this.userInfo = obj.userInfo.clone();
            this.sipSettings = obj.sipSettings.clone();
            this.qualityInfo = obj.qualityInfo.clone();
            this.dialPrefix = obj.dialPrefix.clone();
            if (obj.incomingJudges != null) {
                for (int i = 0; i < obj.incomingJudges.length; i++) {
                    this.incomingJudges[i] = obj.incomingJudges[i].clone();
                }
            }
            if (obj.additionalServices != null) {
                for (int i = 0; i < obj.additionalServices.length; i++) {
                    this.additionalServices[i] = obj.additionalServices[i].clone();
                }
            }
            this.recCommonSettings = obj.recCommonSettings.clone();
            this.recSaveSettings = obj.recSaveSettings.clone();
            this.recServerSettings = obj.recServerSettings.clone();
            this.callPickupAccessCode = obj.callPickupAccessCode;
            this.voiceMailAccessCode = obj.voiceMailAccessCode;
            this.phsRingerTransform = obj.phsRingerTransform.clone();
            if (obj.specialIncomingCalls != null) {
                for (int i = 0; i < obj.specialIncomingCalls.length; i++) {
                    this.specialIncomingCalls[i] = obj.specialIncomingCalls[i].clone();
                }
            }
            this.useDialPlanId = obj.useDialPlanId;
            this.useDialPlanType = obj.useDialPlanType;
            // Rebuilt as a new list so that adding to the copy's list leaves the source's list
            // unchanged. Each element is cloned.
            this.dialPlans = new ArrayList<DialPlanInfo>();
            this.dialPlans.clear();
            DialPlanInfo dup;
            for (int i = 0; i < obj.dialPlans.size(); i++) {
                dup = obj.dialPlans.get(i).clone();
                this.dialPlans.add(dup);
            }
            // HashMap.clone copies the table but shares its keys and values. Both are String and
            // Integer, which are immutable.
            this.editableMap = (HashMap<String, Integer>)obj.editableMap.clone();
            this.stored = obj.stored;
        }
        catch (Exception e) {
            // Any exception during copying is logged and swallowed, so clone() still returns.
            // Fields not yet reached keep what super.clone() copied, including references shared
            // with the source.
            Logger.getInstance("MainController").error("ProfileData clone error", e);
        }
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    public ProfileData clone() throws CloneNotSupportedException {
        // Only super.clone() can throw from here. Failures inside copyFrom never reach the caller.
        ProfileData copy = (ProfileData)super.clone();
        copy.copyFrom(this);
        return copy;
    }
}
