/*
 * Holds one profile's settings as package-visible fields: plain values and strings, nested
 * settings objects, fixed-size arrays of nested records, a DialPlanInfo list and a
 * string-to-integer map. It is not Parcelable; its one behaviour is clone(), which takes the
 * shallow copy from Object.clone() and then has copyFrom replace each nested object, array, list
 * and map with a copy, so the clone can be changed without touching the original once copyFrom has
 * finished.
 */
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
    int mode = 0;
    String titleA = "";
    String titleB = "";
    String profileName = "";
    String titleD = "";
    /**
     * Fixed-size arrays start with every element null; copyFrom clones each element, so every slot
     * must hold an object before clone() is called.
     */
    RingtoneInfo[] ringtones = new RingtoneInfo[6];
    boolean useOtherPhoneApp = false;
    int quickSilent = 0;
    int indexB = 0;
    DefaultDeviceInfo deviceInfo = new DefaultDeviceInfo();
    boolean enabledB = true;
    String ringtoneName = "Menuett";
    String ringtoneAlt = "Menuett";
    VolumeInfo volumeInfo = new VolumeInfo();
    AudioSettings audioSettings = new AudioSettings();
    AddressBookSettings alarmSettings = new AddressBookSettings();
    CallHistorySettings displaySettings = new CallHistorySettings();
    ParcelableCallInfo networkSettings = new ParcelableCallInfo();
    boolean useTransceiverMode = false;
    UserInfo userInfo = new UserInfo();
    SipSettings recordSettings = new SipSettings();
    ThresholdParams cameraSettings = new ThresholdParams();
    StringListHolder sensorSettings = new StringListHolder();
    StringListRecord[] ringtoneSlots = new StringListRecord[2];
    SendRecord[] channelSettings = new SendRecord[8];
    ProfileInfo storageSettings = new ProfileInfo();
    PowerSettings powerSettings = new PowerSettings();
    SecuritySettings securitySettings = new SecuritySettings();
    String textA = "";
    String voiceMailAccessCode = "";
    CountInfo layoutSettings = new CountInfo();
    SessionState[] overlaySlots = new SessionState[15];
    int countA = 0;
    int countB = 0;
    ArrayList<DialPlanInfo> items = new ArrayList<DialPlanInfo>();
    HashMap<String, Integer> itemMap = new HashMap<String, Integer>();
    boolean flagD = false;

    /**
     * Runs on the copy after super.clone(), so this starts out sharing every reference with obj.
     * Any exception, such as a null array element or list item, is caught and logged and the copy
     * is returned anyway; fields after the failing step then still point at obj's objects.
     * profileName is not assigned here and keeps the value super.clone() copied, which is enough
     * for an immutable String.
     */
    private void copyFrom(ProfileData obj) {
        try {
            this.mode = obj.mode;
            this.titleA = obj.titleA;
            this.titleB = obj.titleB;
            this.titleD = obj.titleD;
            // A null array in obj stays null in the copy; otherwise the copy gets an array of the
            // source's length, not the declared six, and each element is cloned.
            if (obj.ringtones != null) {
                this.ringtones = new RingtoneInfo[obj.ringtones.length];
                for (int i = 0; i < obj.ringtones.length; i++) {
                    this.ringtones[i] = obj.ringtones[i].clone();
                }
            }
            this.useOtherPhoneApp = obj.useOtherPhoneApp;
            this.quickSilent = obj.quickSilent;
            this.indexB = obj.indexB;
            this.deviceInfo = obj.deviceInfo.clone();
            this.enabledB = obj.enabledB;
            this.ringtoneName = obj.ringtoneName;
            this.ringtoneAlt = obj.ringtoneAlt;
            this.volumeInfo = obj.volumeInfo.clone();
            this.audioSettings = obj.audioSettings.clone();
            this.alarmSettings = obj.alarmSettings.clone();
            this.displaySettings = obj.displaySettings.clone();
            this.networkSettings = obj.networkSettings.clone();
            this.useTransceiverMode = obj.useTransceiverMode;
            this.userInfo = obj.userInfo.clone();
            this.recordSettings = obj.recordSettings.clone();
            this.cameraSettings = obj.cameraSettings.clone();
            this.sensorSettings = obj.sensorSettings.clone();
            if (obj.ringtoneSlots != null) {
                this.ringtoneSlots = new StringListRecord[obj.ringtoneSlots.length];
                for (int i = 0; i < obj.ringtoneSlots.length; i++) {
                    this.ringtoneSlots[i] = obj.ringtoneSlots[i].clone();
                }
            }
            if (obj.channelSettings != null) {
                this.channelSettings = new SendRecord[obj.channelSettings.length];
                for (int i = 0; i < obj.channelSettings.length; i++) {
                    this.channelSettings[i] = obj.channelSettings[i].clone();
                }
            }
            this.storageSettings = obj.storageSettings.clone();
            this.powerSettings = obj.powerSettings.clone();
            this.securitySettings = obj.securitySettings.clone();
            this.textA = obj.textA;
            this.voiceMailAccessCode = obj.voiceMailAccessCode;
            this.layoutSettings = obj.layoutSettings.clone();
            if (obj.overlaySlots != null) {
                this.overlaySlots = new SessionState[obj.overlaySlots.length];
                for (int i = 0; i < obj.overlaySlots.length; i++) {
                    this.overlaySlots[i] = obj.overlaySlots[i].clone();
                }
            }
            this.countA = obj.countA;
            this.countB = obj.countB;
            // The list is rebuilt with a clone of each DialPlanInfo in the same order; a null
            // obj.items throws here and ends the copy.
            this.items = new ArrayList<DialPlanInfo>();
            this.items.clear();
            DialPlanInfo dup;
            for (int i = 0; i < obj.items.size(); i++) {
                dup = obj.items.get(i).clone();
                this.items.add(dup);
            }
            // HashMap.clone() is shallow, but String keys and Integer values are immutable, so the
            // copy's map can be changed on its own.
            this.itemMap = (HashMap<String, Integer>)obj.itemMap.clone();
            this.flagD = obj.flagD;
        }
        catch (Exception e) {
            // The error is only logged; clone() still returns the partly copied object without
            // rethrowing.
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
        // super.clone() succeeds because the class implements Cloneable; every field is copied by
        // reference before copyFrom deepens them.
        ProfileData copy = (ProfileData)super.clone();
        copy.copyFrom(this);
        return copy;
    }
}
