/*
 * Holds the service's profile records (profiles) and its global configuration (configData) in
 * memory, loaded from HistoryDatabase, and serves reads and writes of those settings mainly
 * through synchronized methods. Getters find a profile by its mode field through findProfileIndex
 * and many return clones. Setters write each value to the database as a string through
 * setConfigValue or setProfileValue, then usually mirror it into the cached profile and into
 * loginProfile, and then call applyProfileToKp to rebuild the profile XML. reload has to run
 * before most other calls, because nearly every method dereferences configData. Imports hand
 * parsing to ProfileSettings and reload both caches afterwards; the terminal-info methods compare
 * stored device data with Build and with an asset list to decide whether to re-import.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Xml;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionHelper;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.LogConfig;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileManager {

	/**
	 * Used to open assets and passed on to ProfileSettings and PermissionHelper; it is the only
	 * Android object this class keeps.
	 */
	Context context = null;
	/**
	 * Every persistent read and write goes through this controller, and the caches below are
	 * refreshed only from its load methods.
	 */
	HistoryDatabase dbController = null;
	Logger logger = Logger.getInstance("MainController");
	/**
	 * Cached profiles in database order. Each entry's profile ID is stored in its mode field. The
	 * whole array is replaced after a profile is created, imported or deleted, so outside code
	 * that keeps a reference to it can end up with a stale array.
	 */
	public ProfileData[] profiles = null;
	/**
	 * Null until reload runs; almost every method dereferences it without a check, so reload must
	 * come first.
	 */
	ConfigData configData = null;
	
	/**
	 * 0 means no selection. selectProfile sets it, and reload, clearSelectedProfile and
	 * clearLoginProfile reset it to 0.
	 */
	public int selectedProfileId = 0;
	/**
	 * A clone of the selected profile, made by selectProfile. Many setters also update it when its
	 * mode equals the profile ID they change, so the login session sees edits without reselecting.
	 */
	public ProfileData loginProfile = null;
	public StateSnapshot[] stateSnapshots = null;
	
	/**
	 * A clone of configData taken by backupLoginConfig. applyLoginProfile needs it, and
	 * setLogLevel and setActivationKey update it alongside configData.
	 */
	public ConfigData loginConfigData = null;
	
	/**
	 * dbDir names the folder of the database file, which dbController has already opened.
	 */
	public ProfileManager(Context context, String dbDir, HistoryDatabase dbController){
		// The dbDir argument is not stored; only the context and the already opened controller are
		// kept.
		this.context = context;
		this.dbController = dbController;
	}
	
	/**
	 * Reads configData directly, so calling it before reload throws NullPointerException.
	 */
	public synchronized int getConnectTimeout(){
		return this.configData.connectTimeout;
	}
	
	public synchronized int getDisconnectTimeout(){
		return this.configData.disconnectTimeout;
	}
	
	/**
	 * Loads configData before the profiles because setActivationKey and setHistoryLimits both read
	 * configData. The activation key is parsed into configData.callSettings and, when a login copy
	 * exists, into that copy too. The four history limits from logConfig are handed to the
	 * controller here and nowhere else in this class. The selection resets to 0, but loginProfile
	 * is left as it was. Always returns 1.
	 */
	public synchronized int reload(){
		this.configData = this.dbController.loadConfigData();
		this.profiles = this.dbController.loadProfiles();
		setActivationKey(this.configData.callSettings.activationKey);
		dbController.setHistoryLimits(this.configData.logConfig.maxCallHistory, this.configData.logConfig.maxImHistory
				, this.configData.logConfig.maxImProtectHistory, this.configData.logConfig.maxImMultiSendHistory);
		
		selectedProfileId = 0;
		
		return 1;
	}
	
	/**
	 * Exports only the login profile, together with the login config snapshot, through
	 * ProfileSettings.exportProfiles with no path and the mode value 3. Both loginProfile (from
	 * selectProfile) and loginConfigData (from backupLoginConfig) must be set; if either is
	 * missing, it only logs and still returns 1, so callers cannot tell the two outcomes apart by
	 * the return value.
	 */
	public synchronized int applyLoginProfile(){
		
		if(this.loginProfile == null || loginConfigData == null){
			logger.error("profile is null error");
		} else {
			// exportProfiles takes an array, so the single login profile is wrapped in a
			// one-element array.
			ProfileData[] applyProfiles = new ProfileData[1];
			applyProfiles[0] = this.loginProfile;
			
			ProfileSettings ps = new ProfileSettings();
			ps.setController(this.dbController);
			ps.exportProfiles(applyProfiles, this.loginConfigData, null, 3);
		}
		return 1;
	}
	
	/**
	 * The form the call engine uses when the login profile changes: selects the profile, applies
	 * it as applyLoginProfile() does, and returns a copy of its user settings, or null when the
	 * profile is unknown.
	 */
	public synchronized UserInfo applyLoginProfile(int profileID){
		// selectProfile makes the clone that the no-argument applyLoginProfile exports; on failure
		// it has already set loginProfile to null.
		if (selectProfile(profileID) != 1)
		{
			return null;
		}
		applyLoginProfile();
		try {
			// A second clone is returned so the caller cannot change the fields of loginProfile.
			return this.loginProfile.userInfo.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("UserInfo clone error");
			return null;
		}
	}
	
	/**
	 * Unlike clearLoginProfile, this keeps loginProfile, so applyLoginProfile can still export it.
	 */
	public synchronized int clearSelectedProfile(){
		selectedProfileId = 0;	
		return 1;
	}
	
	
	/**
	 * Finds the cached profile by ID and returns a clone of its volumeInfo, which setVolumeInfo
	 * replaces. Returns null for an unknown ID, and also when the clone fails.
	 */
	public synchronized VolumeInfo getVolumeInfo(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		VolumeInfo info = null;
		try {
			info = this.profiles[idx].volumeInfo.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("VolumeInfo clone error");
		}
		return info;
	}
	
	/**
	 * Returns a clone of the profile's networkSettings, the object that setRefusalReason fills
	 * from the four _RefusalReasonIM keys. Returns null for an unknown ID or a failed clone.
	 */
	public synchronized ParcelableCallInfo getRefusalInfo(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
	
		ParcelableCallInfo info = null;
		try {
			info = this.profiles[idx].networkSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("RefusalIMInfo clone error");
		}
		return info;
	}
	
	/**
	 * Stores the level as a decimal string, then updates configData.logLevel and, when there is a
	 * login snapshot, its logLevel as well, so both copies agree. It does not call
	 * Logger.setLevel, and it writes configData.logLevel, not configData.logConfig.logLevel, which
	 * setAdvancedInfo and the imports use.
	 */
	public synchronized int setLogLevel(int logLevel){
		String strValue = Integer.toString(logLevel);
		this.dbController.setConfigValue(SettingKey._BlockingIncomingCall.getCode(), strValue);
		this.configData.logLevel = logLevel;
		
		if (this.loginConfigData != null)
		{
			this.loginConfigData.logLevel = logLevel;
		}
		return 1;
	}
	
	/**
	 * Changes only the cached sipConfig; nothing goes to the database, so the next reload or
	 * import replaces it with the stored value. setPhsSettings also replaces the whole sipConfig.
	 */
	public synchronized int setRetryB(int time){
		this.configData.sipConfig.retryB = time;
		
		return 1;
	}
	
	/**
	 * Accepts only an ID that is currently cached. The ID is stored under _UseProfile and kept in
	 * configData.lastResult, which getUseProfileId reads back. If the database write fails, it
	 * returns 0 and leaves the cache unchanged.
	 */
	public synchronized int setUseProfile(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		String strValue = Integer.toString(profileID);
		boolean ret = this.dbController.setConfigValue(SettingKey._UseProfile.getCode(), strValue);
		if (ret == false)
		{
			return 0;
		}
		
		this.configData.lastResult = profileID;
		
		return 1;
	}
	
	/**
	 * Stored in configData.videoQuality, which getVideoQuality returns.
	 */
	public synchronized int setVideoQuality(int quality){
		// The result of setConfigValue is not checked, so the cache is updated and 1 is returned
		// even when the write fails.
		String strValue = Integer.toString(quality);
		this.dbController.setConfigValue(SettingKey._VideoQuality.getCode(), strValue);
		this.configData.videoQuality = quality;
		
		return 1;
	}
	
	/**
	 * Any mode other than 0 or 1 is treated as 0. ProfileSettings imports the file at path against
	 * the current profiles and configData and reports into pe. Afterwards both caches are
	 * reloaded, the activation key is parsed again, the logger level is reset, and every profile
	 * is pushed through applyProfileToKp(0, true). pe is created here and returned in every case,
	 * never null.
	 */
	public synchronized ProfileEntry importConfigureFile(String path, int mode, int source){

		ProfileEntry pe = new ProfileEntry();
		
		if ((mode != 0)
				&& (mode != 1))
		{
			mode = 0;
		}
		
		ProfileSettings ps = new ProfileSettings();
		ps.setController(this.dbController);
		ps.importConfigureFile(path, null, this.context, this.profiles, this.configData, mode, pe, source);
		// Replaces both caches from the database after the import, so callers read what is now
		// stored rather than the arrays that were passed in.
		this.profiles = this.dbController.loadProfiles();
		this.configData = this.dbController.loadConfigData();
		setActivationKey(this.configData.callSettings.activationKey);
		// Applies the log level from logConfig right away, because the imported configuration may
		// change it.
		Logger.setLevel(this.configData.logConfig.logLevel);
		applyProfileToKp(0, true);
		return pe;
	}
	
	/**
	 * A baseProfile of 0 builds a new profile with default slot arrays; any other value clones
	 * that existing profile. The new ID comes from the controller and must lie in 1..20. A null or
	 * empty name becomes Defaults.profileNamePrefix + "_" + ID, and a name already in use gets a
	 * numeric suffix until it is unique. The method saves the profile, reloads the cache and
	 * returns the new ID, or 0 on any failure before saving.
	 */
	public synchronized int createProfile(int baseProfile, String newProfileName){
		ProfileData newProfile = null;;
		int idx = 0;

		//New registration mode
		if (baseProfile == 0)
		{
			//new profile data
			newProfile = new ProfileData();
			
			// Six ringtone slots with types 1..6, matching the 1..6 range that getRingtoneInfo and
			// setRingtone accept and their ringtoneType - 1 indexing.
			newProfile.ringtones[0] = new RingtoneInfo();
			newProfile.ringtones[0].ringtoneType = 1;
			newProfile.ringtones[1] = new RingtoneInfo();
			newProfile.ringtones[1].ringtoneType = 2;
			newProfile.ringtones[2] = new RingtoneInfo();
			newProfile.ringtones[2].ringtoneType = 3;
			newProfile.ringtones[3] = new RingtoneInfo();
			newProfile.ringtones[3].ringtoneType = 4;
			newProfile.ringtones[4] = new RingtoneInfo();
			newProfile.ringtones[4].ringtoneType = 5;
			newProfile.ringtones[5] = new RingtoneInfo();
			newProfile.ringtones[5].ringtoneType = 6;

			// Two slots flagged 2 and 3, the judgeType values that getIncomingJudge and
			// setIncomingJudge map to index 0 and 1.
			newProfile.ringtoneSlots[0] = new StringListRecord();
			newProfile.ringtoneSlots[0].flags = 2;
			newProfile.ringtoneSlots[1] = new StringListRecord();
			newProfile.ringtoneSlots[1].flags = 3;
			
			// Eight empty records, one for each serviceID 1..8 that setAdditionalServiceInfo and
			// getAdditionalService index as serviceID - 1.
			newProfile.channelSettings[0] = new SendRecord();
			newProfile.channelSettings[1] = new SendRecord();
			newProfile.channelSettings[2] = new SendRecord();
			newProfile.channelSettings[3] = new SendRecord();
			newProfile.channelSettings[4] = new SendRecord();
			newProfile.channelSettings[5] = new SendRecord();
			newProfile.channelSettings[6] = new SendRecord();
			newProfile.channelSettings[7] = new SendRecord();
			
			// Fifteen slots with status 1..15, one for each incomingGroupID that
			// getSpecialIncomingCall and setSpecialIncomingCall accept, indexed as ID - 1.
			newProfile.overlaySlots[0] = new SessionState();
			newProfile.overlaySlots[0].status = 1;
			newProfile.overlaySlots[1] = new SessionState();
			newProfile.overlaySlots[1].status = 2;
			newProfile.overlaySlots[2] = new SessionState();
			newProfile.overlaySlots[2].status = 3;
			newProfile.overlaySlots[3] = new SessionState();
			newProfile.overlaySlots[3].status = 4;
			newProfile.overlaySlots[4] = new SessionState();
			newProfile.overlaySlots[4].status = 5;
			newProfile.overlaySlots[5] = new SessionState();
			newProfile.overlaySlots[5].status = 6;
			newProfile.overlaySlots[6] = new SessionState();
			newProfile.overlaySlots[6].status = 7;
			newProfile.overlaySlots[7] = new SessionState();
			newProfile.overlaySlots[7].status = 8;
			newProfile.overlaySlots[8] = new SessionState();
			newProfile.overlaySlots[8].status = 9;
			newProfile.overlaySlots[9] = new SessionState();
			newProfile.overlaySlots[9].status = 10;
			newProfile.overlaySlots[10] = new SessionState();
			newProfile.overlaySlots[10].status = 11;
			newProfile.overlaySlots[11] = new SessionState();
			newProfile.overlaySlots[11].status = 12;
			newProfile.overlaySlots[12] = new SessionState();
			newProfile.overlaySlots[12].status = 13;
			newProfile.overlaySlots[13] = new SessionState();
			newProfile.overlaySlots[13].status = 14;
			newProfile.overlaySlots[14] = new SessionState();
			newProfile.overlaySlots[14].status = 15;
			
			// Default lists: rangeA and rangeB get four entries and rangeC and rangeD one,
			// matching setQualityInfo, which writes four WiFi and 3G audio codec keys and one
			// video codec key for each network.
			newProfile.cameraSettings.rangeA = new int[4];
			newProfile.cameraSettings.rangeA[0] = 0;
			newProfile.cameraSettings.rangeA[1] = 8;
			newProfile.cameraSettings.rangeA[2] = 9;
			newProfile.cameraSettings.rangeA[3] = 18;
			newProfile.cameraSettings.rangeC = new int[1];
			newProfile.cameraSettings.rangeC[0] = 109;

			newProfile.cameraSettings.rangeB = new int[4];
			newProfile.cameraSettings.rangeB[0] = 18;
			newProfile.cameraSettings.rangeB[1] = 0;
			newProfile.cameraSettings.rangeB[2] = 8;
			newProfile.cameraSettings.rangeB[3] = 9;
			newProfile.cameraSettings.rangeD = new int[1];
			newProfile.cameraSettings.rangeD[0] = 109;
			
			// The new profile starts with usePhoneMode 2 only when optionF, optionC, optionD and
			// optionE are all 1 and optionB is 0; otherwise the value is left as the constructor
			// set it.
			if (this.configData.callSettings.optionF == 1
					&& this.configData.callSettings.optionC == 1
					&& this.configData.callSettings.optionD == 1
					&& this.configData.callSettings.optionE == 1
					&& this.configData.callSettings.optionB == 0)
			{
				newProfile.userInfo.usePhoneMode = 2;
			}
			
			// The new profile's setting map is read with arguments 0 and 2; the copy branch below
			// passes the source profile's ID in place of 0.
			newProfile.itemMap = this.dbController.getSettingMap(0, 2);
		}
		//Copy mode
		else
		{
			// Copy mode needs an existing source profile. An unknown ID or a failed clone returns
			// 0 before anything reaches the database.
			idx = findProfileIndex(baseProfile);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}

			try {
				newProfile = this.profiles[idx].clone();
			} catch (CloneNotSupportedException e) {
				logger.error("profile clone error");
				return 0;
			}

			newProfile.itemMap = this.dbController.getSettingMap(baseProfile, 2);
		}
		
		//Get and set new profile ID
		int profileID = this.dbController.getNewProfileId();
		// The ID is checked before anything is saved, so a rejected ID leaves both the database
		// and the cache unchanged.
		if (profileID < 1
				|| profileID > 20)
		{
			logger.error("max profile count error");
			return 0;
		}
		
		//Set profile name
		if (newProfileName == null
				|| newProfileName.length() == 0)
		{
			newProfileName = Defaults.profileNamePrefix + "_" + profileID;
		}
		
		// The uniqueness check runs only when the cache is loaded; with a null profiles array the
		// name is used as given.
		if (this.profiles != null)
		{
			String nameTmp = newProfileName;
			int nameCount = 1;
			boolean isExist = false;
			// Each pass scans all names. On a match it raises the counter, rebuilds the candidate
			// from the base name rather than from the last candidate, and scans again from the
			// start. The first pass without a match ends the loop. Example: base "Work" with
			// "Work" and "Work_2" taken: the first pass gives "Work_2", the second gives "Work_3",
			// and the third finds nothing.
			do
			{
				for (idx = 0; idx < this.profiles.length; idx++)
				{
					if (this.profiles[idx].profileName.equals(nameTmp))
					{
						nameCount++;
						nameTmp = newProfileName + "_" + nameCount;
						isExist = true;
						break;
					}
				}
				if (isExist == true)
				{
					isExist = false;
				}
				else
				{
					break;
				}
			}while(true);
			
			newProfileName = nameTmp;
		}
		// The profile ID is kept in mode; findProfileIndex and the loginProfile checks throughout
		// this class compare against this field.
		newProfile.mode = profileID;
		newProfile.profileName = newProfileName;
		
		//Regist profile
		ArrayList<ProfileData> profileList = new ArrayList<ProfileData>();
		profileList.add(newProfile);
		// saveProfiles gets null as its first argument and a list with the single new profile.
		this.dbController.saveProfiles(null, profileList);
		int retProfileID = newProfile.mode; // == profileID

		//Update profile list
		this.profiles = this.dbController.loadProfiles();
		
		return retProfileID;
	}
	
	/**
	 * Linear search by mode. On a match, a clone goes into loginProfile and the ID into
	 * selectedProfileId. Returns 1 only when the profile is found and cloned. Every failure sets
	 * loginProfile to null and returns 0, but a failed clone leaves selectedProfileId at its
	 * earlier value, because that field is set only after the clone succeeds.
	 */
	public synchronized int selectProfile(int profileID){
		boolean isFind = false;
		// A null cache and an empty cache are told apart only by their log text; both clear
		// loginProfile.
		if (this.profiles == null)
		{
			logger.error("no profile error 2");
			this.loginProfile = null;
			return 0;
		}
		if (this.profiles.length <= 0)
		{
			logger.error("no profile error 1");
			this.loginProfile = null;
			return 0;
		}
		
		//Find target profile
		int idx = 0;
		for(idx = 0; idx < this.profiles.length; idx++)
		{
			if (this.profiles[idx].mode == profileID)
			{
				isFind = true;
				
				//Deep copy
				try {
					// Cloning keeps edits to loginProfile away from the cached entry; the setters
					// update both copies explicitly.
					this.loginProfile = this.profiles[idx].clone();
					this.selectedProfileId = profileID;
				} catch (CloneNotSupportedException e) {
					logger.error("profileData clone error [" + e.getMessage() + "]");
					isFind = false;
					this.loginProfile = null;
				}
			    break;
			}
		}
		
		//Check target profile exist
		if (idx >= this.profiles.length)
		{
			logger.error("profile is not found error");
			isFind = false;
			this.loginProfile = null;
		}
		
		//Select result send
		if (isFind == true)
		{
			return 1;
		}

		return 0;
	}
	
	/**
	 * Takes the login-session snapshot that applyLoginProfile requires. If the clone fails, the
	 * previous snapshot, possibly null, stays, and 1 is still returned.
	 */
	public synchronized int backupLoginConfig(){
		
		try {
			this.loginConfigData = this.configData.clone();
		} catch (CloneNotSupportedException e1) {
			logger.error("ConfigData clone error [" + e1.getMessage() + "]");
		}
		
		return 1;
	}
	
	public synchronized int clearLoginConfig(){
		//Clear config data
		this.loginConfigData = null;
		return 1;
	}
	
	/**
	 * Also resets selectedProfileId, unlike clearLoginConfig, which touches only the config
	 * snapshot.
	 */
	public synchronized int clearLoginProfile(){
		//Clear profile data
		this.loginProfile = null;
		this.selectedProfileId = 0;
		return 1;
	}
	
	/**
	 * Returns a clone of callSettings, the object setActivationKey fills by parsing the decoded
	 * key; returns null if the clone fails.
	 */
	public synchronized SettingsInfo2 getActivationInfo(){
		SettingsInfo2 info = null;
		
		try {
			info = this.configData.callSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("ActivationInfo clone error");
			
		}
		
		return info;
	}

	/**
	 * Returns a clone of logConfig, which setAdvancedInfo replaces as a whole and which the
	 * imports reload.
	 */
	public synchronized AdvancedInfo getAdvancedInfo(){

		AdvancedInfo info = null;
		
		try {
			info = this.configData.logConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("AdvancedInfo clone error");
		}
		
		return info;
	}

	/**
	 * Returns configData.logLevel, the field setLogLevel writes.
	 */
	public synchronized int getUseProfileIdOrDefault(){
		return this.configData.logLevel;
	}

	/**
	 * Returns a clone of configData.networkConfig; no setter in this class changes it, so it
	 * changes only through reload or an import.
	 */
	public synchronized VolumeSettings getDisplaySettingInfo(){
		
		VolumeSettings settings = null;
		
		try {
			settings = this.configData.networkConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("DisplaySettingInfo clone error");
		}
		
		return settings;
	}
	
	/**
	 * Passes the request straight to the controller with no caching; returns null when no
	 * controller is set.
	 */
	public synchronized ScheduleInfo[] getDBControllerUnits(){

		ScheduleInfo[] units = null;
		
		if (this.dbController != null)
		{
			units = this.dbController.getScheduleInfos();
		}
		else
		{
			logger.error("DBControll is null error");
		}
		
		return units;
	}

	/**
	 * Same pass-through as getDBControllerUnits, for the timestamped records.
	 */
	public synchronized TimestampedRecord2[] getDBControllerPlans(){
		
		TimestampedRecord2[] plans = null;
		
		if (this.dbController != null)
		{
			plans = this.dbController.getTimestampedRecords();
		}
		else
		{
			logger.error("DBControll is null error");
		}
		
		return plans;
	}
	
	/**
	 * Returns a clone of mediaConfig, which setLoginSettingInfo replaces with a clone of its
	 * argument.
	 */
	public synchronized CallParcelable getLoginSettingInfo(){
		CallParcelable settings = null;
		
		try {
			settings = this.configData.mediaConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("LoginSettingInfo clone error");
		}
		
		return settings;
	}
	
	/**
	 * Reads the same mediaConfig object that setLoginSettingInfo replaces, without cloning.
	 */
	public synchronized int getLogoutDetectTimer(){
		return this.configData.mediaConfig.logoutDetectTimer;
	}

	/**
	 * Returns a clone of sipConfig. It reflects the memory-only changes made by setRetryB,
	 * setCallSettings, setCallSettingsCodecs and setPhsExtraSettings until the next reload.
	 */
	public synchronized CallSettings getPhsSettingInfo(){

		CallSettings info = null;
		
		try {
			info = this.configData.sipConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("PhsSettingInfo clone error");
		}
		
		return info;
	}

	/**
	 * Returns a clone of serviceConfig, which setPowerSupplyManagement replaces.
	 */
	public synchronized LoginRequest getPowerSupplyManagementInfo(){
		LoginRequest info = null;
		
		try {
			info = this.configData.serviceConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("PowerSupplyManagementInfo clone error");
		}
	
		return info;
	}

	/**
	 * Builds small list entries in cache order: id from mode, name from profileName, summary from
	 * titleA. Returns null rather than an empty array when there are no profiles, so callers must
	 * handle null.
	 */
	public synchronized ProfileListInfo[] getProfileListInfos(){
		ProfileListInfo[] profileListInfoList = null; 
		
		if (this.profiles != null
				&& this.profiles.length > 0)
		{
			profileListInfoList = new ProfileListInfo[this.profiles.length];
			
			for(int i = 0; i < this.profiles.length; i++)
			{
				ProfileListInfo info = new ProfileListInfo();
				info.id = this.profiles[i].mode;
				info.name = this.profiles[i].profileName;
				info.summary = this.profiles[i].titleA;
				profileListInfoList[i] = info;
			}
		}
		
		return profileListInfoList;
	}
	
	/**
	 * Returns a clone of keepAliveConfig; no setter in this class writes it.
	 */
	public synchronized AudioThresholds getSenserSettingInfo(){
		AudioThresholds info = null;
		
		try {
			info = this.configData.keepAliveConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("SenserSettingInfo clone error");
		}
	
		return info;
	}

	/**
	 * Reads the flag that setAutoStart stores as "1" or "0" and caches as a boolean.
	 */
	public synchronized boolean isAutoStart(){
		return this.configData.enabled;
	}
	
	/**
	 * Returns a clone of audioConfig; setServicePorts writes its three port ranges in place.
	 */
	public synchronized ServicePorts getServicePorts(){
		
		ServicePorts info = null;
		
		try {
			info = this.configData.audioConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("ServicePorts clone error");
		}
		
		return info;
	}

	/**
	 * Builds a new PreviewSettings field by field instead of cloning. The field names on the two
	 * sides differ, so these assignments are the only record of which config field feeds which
	 * output field. setSystemAudioSettings writes back just eight of them: mode, timeout, enabled,
	 * delay, zoneIndex, maxRetry, minRetry and anchorX.
	 */
	public synchronized PreviewSettings getSystemAudioSettings()
	{
		PreviewSettings info = new PreviewSettings();
		
		info.mode = this.configData.connectMode;
		info.timeout = this.configData.transferMode;
		info.flagC = this.configData.volumeLevel;
		info.enabled = this.configData.ringVolume;
		info.bitrate = this.configData.vibrateDelay;
		info.frameRate = this.configData.audioRoute;
		info.gainIndex = this.configData.minRingLevel;
		info.offsetIndex = this.configData.defaultRingId;
		
		info.width = this.configData.ringDuration;
		info.height = this.configData.startupDelay;
		info.quality = this.configData.pollInterval;
		info.threshold = this.configData.bufferSize;
		info.margin = this.configData.heartbeatInterval;
		info.level = this.configData.codecId;
		info.scale = this.configData.gainFactor;
		info.pattern = this.configData.channelCount;
		info.state = this.configData.flags;
		info.ratio = this.configData.threshold;
		info.count = this.configData.maxRetries;
		info.limit = this.configData.frameSize;
		info.factor = this.configData.smoothingFactor;
		info.interval = this.configData.queueSize;
		info.retries = this.configData.portCount;
		info.depth = this.configData.portType;
		info.delay = this.configData.pendingCount;
		info.zoneIndex = this.configData.lastError;
		info.maxRetry = this.configData.acousticEchoCanceler;
		info.minRetry = this.configData.offsetY;
		info.anchorX = this.configData.offsetZ;
		info.anchorY = this.configData.reserved;
		info.presetIndex = this.configData.enabledFlag;
		info.flagD = this.configData.skipCount;
		info.maxCount = this.configData.maxLength;
		info.minCount = this.configData.minLength;
		info.flagE = this.configData.cursor;
		info.flagF = this.configData.lastIndex;
		info.flagG = this.configData.lastStatus;
		info.flagH = this.configData.lastCode;
		return info;
	}
	
	/**
	 * Returns a clone of uiConfig; no setter in this class writes it.
	 */
	public synchronized PictureQuality getSystemVolumeCollection(){

		PictureQuality info = null;
		
		try {
			info = this.configData.uiConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("SystemVolumeCollection clone error");
		}
		
		return info;
	}
	
	/**
	 * Returns a clone of ringtoneConfig, the object that holds the stored terminal ID, model,
	 * release, build ID and reimport flags used by checkTerminalInfo.
	 */
	public synchronized ParcelPayload getTerminalInfo(){		
		ParcelPayload info = null;
		
		try {
			info = this.configData.ringtoneConfig.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("TerminalInfo clone error");
		}
		
		return info; 
	}
	
	public synchronized int getHoldMode(){		
		return this.configData.holdMode; 
	}
	
	/**
	 * Repairs the stored value as it reads it. If the stored ID names no cached profile, it writes
	 * 0 to the database and to configData.lastResult and returns 0. Example: lastResult 7 after
	 * profile 7 was deleted gives a warning, stores "0" and returns 0. Each later call that again
	 * finds no match writes 0 again.
	 */
	public synchronized int getUseProfileId(){
		int profileID = this.configData.lastResult;
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.warn("use profile is not found");
			profileID = 0;
			String strValue = Integer.toString(profileID);
			this.dbController.setConfigValue(SettingKey._UseProfile.getCode(), strValue);
			this.configData.lastResult = profileID;
		}
		return profileID;
	}
	
	public synchronized int getVideoQuality(){		
		return this.configData.videoQuality; 
	}
	
	/**
	 * Builds a new SendMode from two profile fields: sendState is the plan ID (countA) and
	 * sendType is the plan source (countB), the way setUseDialPlan stores them. A sendType of 1
	 * means the profile's own plans; any other value means the shared plans.
	 */
	public synchronized SendMode getUseDialPlan(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		SendMode info = new SendMode();
		info.sendState = this.profiles[idx].countA;
		info.sendType = this.profiles[idx].countB;
		logger.info("profileId:"+profileID+"\tplanId:"+info.sendState+"\ttype:"+info.sendType);
		return info;
	}
	
	/**
	 * Reads enabledB, the field setTouchSoundEffect writes.
	 */
	public synchronized boolean isEnabledB(int profileID){		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return false;
		}
		return this.profiles[idx].enabledB;
	}

	/**
	 * Reads useOtherPhoneApp, the field setUseOtherPhoneApp writes.
	 */
	public synchronized boolean isFlagA(int profileID){		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return false;
		}
		return this.profiles[idx].useOtherPhoneApp;
	}
	
	/**
	 * Returns the cached string itself; null stands for an unknown profile.
	 */
	public synchronized String getVoiceMailAccessCode(int profileID){		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		return this.profiles[idx].voiceMailAccessCode;
	}

	/**
	 * Sets displayName on the live sipConfig, then passes that same object to setPhsSettings. That
	 * call stores the ten PHS keys and replaces sipConfig with a clone of it. The nested
	 * synchronized call works because Java monitors are reentrant.
	 */
	public synchronized int setLoginId(String loginId){		
		this.configData.sipConfig.displayName = loginId;
		this.setPhsSettings(this.configData.sipConfig);

		return 1;
	}
	
	/**
	 * Returns -1 for an unknown profile, a value callers can tell apart from a stored mode.
	 */
	public synchronized int getCallHistoryDisplayMode(int profileID){		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return -1;
		}
		
		return this.profiles[idx].displaySettings.callHistoryDisplayMode;
	}
	
	/**
	 * Returns a clone of sensorSettings, the object setDialPrefixSettings replaces.
	 */
	public synchronized StringListHolder getDialPrefixSettingInfo(int profileID){		
		StringListHolder info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].sensorSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("DialPrefixSettingInfo clone error");
		}
		
		return info;
	}
	
	/**
	 * Returns a clone of cameraSettings, the codec lists and jitter and ToS values that
	 * setQualityInfo writes.
	 */
	public synchronized ThresholdParams getQualityInfo(int profileID){		
		ThresholdParams info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].cameraSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("QualityInfo clone error");
		}
		
		return info;
	}
	
	/**
	 * The result always has 15 slots, the count createProfile creates, and each holds a clone. If
	 * a clone fails, the partly filled array is returned instead of null.
	 */
	public synchronized SessionState[] getSpecialIncomingCallInfos(int profileID){
		SessionState[] info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = new SessionState[15];
			
			for (int i = 0; i < this.profiles[idx].overlaySlots.length; i++)
			{
				info[i] = this.profiles[idx].overlaySlots[i].clone();
			}
		} catch (CloneNotSupportedException e) {
			logger.error("SpecialIncomingCallInfo clone error");
		}
		
		return info;
	}

	/**
	 * Reads useTransceiverMode, the field setTransceiverMode writes.
	 */
	public synchronized boolean isFlagC(int profileID){		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return false;
		}
		return this.profiles[idx].useTransceiverMode;
	}
	
	/**
	 * Decodes the key with ActivationKeyDecoder. The result "ACTIVATION_INVALID" returns 0 and
	 * leaves the settings unchanged. Any other result, null included, is passed to parseSettings
	 * on configData.callSettings and, when a login snapshot exists, on its callSettings too. The
	 * method is not synchronized; the callers shown here already hold the lock.
	 */
	public int setActivationKey(String strKey){
		
		if (strKey == null)
		{
			logger.error("activationKey is null error");
			return 0;
		}
		
		ActivationKeyDecoder ded = new ActivationKeyDecoder();
		String binKey = ded.decodeToBinary(strKey);
		
		if (binKey != null)
		{
			logger.trace("##_## activationKey is set");
		}
		
		if ("ACTIVATION_INVALID".equals(binKey))
		{
			logger.error("setActivationRank error.");
			return 0;
		}
		else
		{
			this.configData.callSettings.parseSettings(binKey);
			if (this.loginConfigData != null)
			{
				logger.trace("##_## loginConfigData Set activationKey");
				this.loginConfigData.callSettings.parseSettings(binKey);
			}
		}
		
		return 1;
	}
	
	/**
	 * Returns a clone of layoutSettings, the three values setPhsRingerTransform stores.
	 */
	public synchronized CountInfo getPhsRingerTransformInfo(int profileID){

		CountInfo info = null;

		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].layoutSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("PhsRingerTransformInfo clone error");
		}

		return info;
	}

	/**
	 * Returns an empty string rather than null for an unknown profile.
	 */
	public synchronized String getTitleD(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return "";
		}
		
		return this.profiles[idx].titleD;
	}

	
	/**
	 * The address book values live in the profile's alarmSettings field; setAddressbookSettings
	 * copies into that same object.
	 */
	public synchronized AddressBookSettings getAddressbookSettings(int profileID){
		AddressBookSettings settings = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		try {
			settings = this.profiles[idx].alarmSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("AddressbookSettingInfo clone error");
		}
		
		return settings;
		
	}

	/**
	 * Returns a clone of displaySettings, which holds the call history fields written by
	 * setCallHistorySettings and setCallHistoryDisplayMode.
	 */
	public synchronized CallHistorySettings getCallHistorySettings(int profileID){
		CallHistorySettings settings = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		try {
			settings = this.profiles[idx].displaySettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("CallHistoryDisplaySettingInfo clone error");
		}
		
		return settings;
	}
	

	/**
	 * Merges the profile's own plans first and then the shared plans from configData into one
	 * array of header-only copies (type, label, priority, order; rules are left out). Example: 2
	 * profile plans and 3 shared plans give 5 entries, indices 0-1 from the profile and 2-4
	 * shared. Returns null rather than an empty array when both lists are empty.
	 */
	public synchronized DialPlanInfo[] getDialPlans(int profileID){
	
		DialPlanInfo[] dialPlans = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		int usePlanCount = this.configData.items.size() + this.profiles[idx].items.size();

		if (usePlanCount > 0)
		{
			dialPlans = new DialPlanInfo[usePlanCount];
			int destIdx = 0;
			// destIdx keeps counting across both loops, so the shared plans land after the
			// profile's own.
			for(int i = 0; i < this.profiles[idx].items.size(); i++, destIdx++)
			{
				DialPlanInfo dpi = this.profiles[idx].items.get(i);
				DialPlanInfo nItem = new DialPlanInfo();
				nItem.type = dpi.type;
				nItem.label = dpi.label;
				nItem.priority = dpi.priority;
				nItem.order = dpi.order;
				dialPlans[destIdx] = nItem;

				logger.info("profileId:"+profileID+"\tplanId:"+dpi.type+"\tplanName:"+dpi.label+"\ttype:"+dpi.priority+"\teditable:"+dpi.order);
			}

			for(int i = 0; i < this.configData.items.size(); i++, destIdx++)
			{
				DialPlanInfo dpi = this.configData.items.get(i);
				DialPlanInfo nItem = new DialPlanInfo();
				nItem.type = dpi.type;
				nItem.label = dpi.label;
				nItem.priority = dpi.priority;
				nItem.order = dpi.order;
				dialPlans[destIdx] = nItem;

				logger.info("profileId:"+profileID+"\tplanId:"+dpi.type+"\tplanName:"+dpi.label+"\ttype:"+dpi.priority+"\teditable:"+dpi.order);
			}
		}

		return dialPlans;
	}
	

	/**
	 * Returns an empty HoldToneList rather than null for an unknown profile. The label comes from
	 * ringtoneAlt, which setHoldConfirmSound writes.
	 */
	public synchronized HoldToneList getHoldConfirmSoundList(int profileID){	
		HoldToneList info = new HoldToneList();
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return info;
		}

		info.label = this.profiles[idx].ringtoneAlt;

		return info;
	}

	/**
	 * Same shape as getHoldConfirmSoundList, reading ringtoneName, the field setHoldSound writes.
	 */
	public synchronized HoldToneList getHoldSoundList(int profileID){	
		HoldToneList info = new HoldToneList();
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return info;
		}

		info.label = this.profiles[idx].ringtoneName;

		return info;
	}

	/**
	 * Returns indexB, which setPuttingFlatly writes. An unknown profile also yields 0, so a 0
	 * result does not show that the profile exists.
	 */
	public synchronized int getPuttingFlatly(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		return this.profiles[idx].indexB;
	}

	/**
	 * Returns quickSilent, or 0 for an unknown profile, the same value a stored 0 gives.
	 */
	public synchronized int getQuickSilent(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		return this.profiles[idx].quickSilent;
	}

	/**
	 * Returns a clone, although setPowerSettings stores the caller's object without cloning it.
	 */
	public synchronized PowerSettings getPowerSettings(int profileID){
		PowerSettings info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].powerSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("RecSaveInfo clone error");
		}
	
		return info;
	}	

	/**
	 * Returns a clone of securitySettings; setSecuritySettings stores its argument by reference.
	 */
	public synchronized SecuritySettings getSecuritySettings(int profileID){
		SecuritySettings info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].securitySettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("RecServerInfo clone error");
		}
	
		return info;
	}

	/**
	 * The pickup code is kept in textA, the field setCallPickupAccessCode writes.
	 */
	public synchronized String getCallPickupAccessCode(int profileID){	
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		return this.profiles[idx].textA;
	}

	/**
	 * Returns a clone of deviceInfo, which setDefaultDeviceInfo replaces with a clone.
	 */
	public synchronized DefaultDeviceInfo getDefaultDeviceInfo(int profileID){
		DefaultDeviceInfo info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].deviceInfo.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("DefaultDeviceInfo clone error");
		}
		
		return info;
	}
	
	/**
	 * Returns a clone of audioSettings, the notice values setAudioSettings stores.
	 */
	public synchronized AudioSettings getAudioSettings(int profileID){
		
		AudioSettings info = null;

		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		try {
			info = this.profiles[idx].audioSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("IncomingActionInfo clone error");
		}
		
		return info;
	}

	/**
	 * The server settings live in recordSettings; setSipSettings replaces that field with a clone.
	 */
	public synchronized SipSettings getSipSettings(int profileID){
		SipSettings info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].recordSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("SvInfo clone error");
		}
		
		return info;
	}

	/**
	 * Returns a clone so callers can edit the result and pass it back to setUserInfo without
	 * touching the cache.
	 */
	public synchronized UserInfo getUserInfo(int profileID){
		UserInfo info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		try {
			info = this.profiles[idx].userInfo.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("UserInfo clone error");
		}
		
		return info;
	}

	/**
	 * titleA also serves as the summary in getProfileListInfos and must be non-empty for
	 * applyProfileToKp to send a profile.
	 */
	public synchronized String getTitleA(int profileID){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return "";
		}
		
		return this.profiles[idx].titleA;
	}
	
	/**
	 * A profileID of 0 exports every cached profile; any other value exports only that one. It
	 * calls exportProfiles with mode 1 and no config, unlike applyLoginProfile's mode 3 with the
	 * login config. The path is recorded in the database only after the export succeeds.
	 */
	public synchronized int exportProfiles(int profileID, String path){
		
		if (path == null)
		{
			logger.error("path is null error");
			return 0;
		}

		if (path.length() <= 0)
		{
			logger.error("path size error");
			return 0;
		}
		
		ProfileData[] exportProfiles = null;

		if (profileID != 0)
		{
			int idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
			
			exportProfiles = new ProfileData[1];
			// Exports the cached object itself, not a clone.
			exportProfiles[0] = this.profiles[idx];
		}
		else
		{
			if (this.profiles.length <= 0)
			{
				logger.error("profile zero error");
				return 0;
			}
			
			exportProfiles = this.profiles;
		}
		
		ProfileSettings ps = new ProfileSettings();
		ps.setController(this.dbController);
		boolean backupRet = ps.exportProfiles(exportProfiles, null, path, 1);
		if (backupRet == false)
		{
			return 0;
		}
		
		if (this.dbController != null)
		{
			this.dbController.recordExportPath(path, profileID);
		}
		else
		{
			logger.error("DBControll is null error");
		}
		
		return 1;
	}
	
	/**
	 * planId must lie in 0..20. The plan is deleted in the database first; only if that succeeds
	 * is it removed from the cached profile and from loginProfile when that is the same profile,
	 * with its rule list cleared first. The profiles are then pushed through applyProfileToKp.
	 */
	public synchronized int deleteDialPlan(int profileID, int planId){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		if (!(planId >= 0 && 20 >= planId))
		{
			logger.error("planId error ["+planId+"]");
			return 0;
		}

		boolean ret = this.dbController.deleteDialPlan(profileID, planId);
		if (ret == false)
		{
			logger.error("iMeRuDBDeleteDialPlan error");
			return 0;
		}
		
		// Removing inside the loop does not skip entries, because the loop breaks right after the
		// removal.
		for (int i = 0; i < this.profiles[idx].items.size(); i++)
		{
			DialPlanInfo pi = this.profiles[idx].items.get(i);
			if (pi.type == planId)
			{
				logger.info("profileId:"+profileID+"\tplanId:"+pi.type+"\tplanName:"+pi.label+"\ttype:"+pi.priority+"\teditable:"+pi.order);
				pi.rules.clear();
				this.profiles[idx].items.remove(i);
				break;
			}
		}

		// loginProfile is a separate clone made by selectProfile, so its plan list is searched and
		// trimmed on its own.
		if (this.loginProfile != null
				&& this.loginProfile.mode == profileID)
		{
			for (int i = 0; i < this.loginProfile.items.size(); i++)
			{
				DialPlanInfo pi = this.loginProfile.items.get(i);
				if (pi.type == planId)
				{
					pi.rules.clear();
					this.loginProfile.items.remove(i);
					break;
				}
			}
		}
		applyProfileToKp(profileID, true);

		return 1;
	}

	/**
	 * Memory only: the three values go into the cached sipConfig and are lost on the next reload
	 * or setPhsSettings.
	 */
	public synchronized int setCallSettingsCodecs(int retryA, int codecA,
			int codecB){		
		this.configData.sipConfig.retryA = retryA;
		this.configData.sipConfig.codecA = codecA;
		this.configData.sipConfig.codecB = codecB;

		return 1;
	}

	/**
	 * Writes the new name to the database without checking the result. There is no uniqueness
	 * check here, unlike createProfile's suffixing, so two profiles can end up with the same name.
	 */
	public synchronized int setProfileName(int profileID, String name){
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}	
		
		this.dbController.setProfileValue(profileID, SettingKey._ProfileName.getCode(), name);
		this.profiles[idx].profileName = name;
		
		if (this.loginProfile != null
				&& this.loginProfile.mode == profileID)
		{
			this.loginProfile.profileName = name;
		}		
		applyProfileToKp(profileID, true);

		return 1;
	}
	
	/**
	 * A commitDB of false means the cached profile and the login copy are also updated, so the
	 * profile must exist. A commitDB of true writes only the database row and skips the lookup,
	 * leaving the caches as they were until the next reload. Both paths then call
	 * applyProfileToKp, which builds its XML from the cached profiles.
	 */
	public synchronized int setVoiceMailAccessCode(int profileID, String accessCode, boolean commitDB){

		if (accessCode == null)
		{
			logger.error("accessCode is null error");
			return 0;
		}

		int idx = -1;

		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		this.dbController.setProfileValue(profileID, SettingKey._VoiceMailAccessCode.getCode(), accessCode);
		
		if (commitDB == false)
		{
			this.profiles[idx].voiceMailAccessCode = accessCode;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
				 {
				this.loginProfile.voiceMailAccessCode = accessCode;
			 }
		}
		applyProfileToKp(profileID, true);
		
		return 1;
	}

	/**
	 * A null or empty string is only logged; importProfile is still called with it. Unlike
	 * importProfilesFromString, this does not call applyProfileToKp after reloading the caches.
	 */
	public synchronized ProfileEntry importKpConfigureString(String importString){
		
		ProfileEntry pe = new ProfileEntry();
		
		if (importString == null)
		{
			logger.error("importKpConfigureFile importString is null");
			
		}
		else if (importString.length() == 0)
		{
			logger.error("importKpConfigureFile importString error");
		}
		
		ProfileSettings ps = new ProfileSettings();
		ps.setController(this.dbController);
		ps.importProfile(null, importString, this.context, this.profiles, this.configData, pe);
		this.profiles = this.dbController.loadProfiles();
		this.configData = this.dbController.loadConfigData();
		setActivationKey(this.configData.callSettings.activationKey);
		Logger.setLevel(this.configData.logConfig.logLevel);
		
		return pe;
	}

	/**
	 * incomingGroupID 1..15 indexes overlaySlots as ID - 1. An out-of-range ID returns null before
	 * the profile lookup.
	 */
	public synchronized SessionState getSpecialIncomingCall(int profileID, int incomingGroupID){
		
		SessionState info = null;
		
		if (!(incomingGroupID >= 1 && 15 >= incomingGroupID))
		{
			logger.error("unknown type error");
			return null;
		}
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		try {
			info = this.profiles[idx].overlaySlots[incomingGroupID - 1].clone();
		} catch (CloneNotSupportedException e) {
			logger.error("SpecialIncomingCallInfo clone error");
		}
	
		return info;
	}

	/**
	 * Looks for the first profile that matches profileID (any profile when profileID is 0) and has
	 * a non-empty titleA. With none found, it returns 1 and does nothing. A commitDB of false
	 * sends only that profile; true sends the whole cached array, and every call in this class
	 * passes true. The chosen profiles and configData become an XML string through
	 * buildProfilesXml; a null string returns 0.
	 */
	public synchronized int applyProfileToKp(int profileID, boolean commitDB){
		int idx = 0;
		boolean isFind = false;
		// profile check
		if (this.profiles != null)
		{
			for (idx = 0; idx < this.profiles.length; idx++)
			{
				// Example: cached IDs 3 (empty titleA) and 5 (titleA set). A profileID of 0 stops
				// at profile 5; a profileID of 3 finds no usable entry and returns 1 without
				// building anything.
				if (profileID == 0
						|| this.profiles[idx].mode == profileID)
				{
					if (this.profiles[idx].titleA != null
							&& this.profiles[idx].titleA.length() > 0)
					{
						isFind = true;
						break;
					}
				}
			}
		}

		if (isFind == false)
		{
			return 1;
		}
		
		ProfileData[] exportProfiles = null;

		if (commitDB == false)
		{
			exportProfiles = new ProfileData[1];
			exportProfiles[0] = this.profiles[idx];
		}
		else
		{
			if (this.profiles.length <= 0)
			{
				logger.error("profile zero error");
				return 0;
			}

			exportProfiles = this.profiles;
		}
		
		ProfileSettings ps = new ProfileSettings();
		ps.setController(this.dbController);
		String epString = ps.buildProfilesXml(exportProfiles, this.configData);
		
		if (epString == null)
		{
			return 0;
		}

		try {
			// The XML string goes to PermissionHelper.isPermissionGranted along with the context.
			// A false result is only logged and still returns 1; only an exception returns 0.
			boolean isgranted = PermissionHelper.isPermissionGranted(context, epString);
			if(!isgranted){
				logger.error("KP setProfile error");
			}
			return 1;
		} catch (Exception e) {
			logger.error("KP setProfile error", e);
			return 0;
		}
	}
	
	/**
	 * Gets the setting map with argument 0 and adds seven shorter keys copied from the Min port
	 * entries and the 1st codec entries. Example: SIPPortMin 6000 also appears as SIPPort 6000. A
	 * missing source key makes get return null, and intValue then throws NullPointerException.
	 */
	public synchronized HashMap<String, Integer> getDefaultCodecMap(int profileID){
		
		HashMap<String, Integer>  map = this.dbController.getSettingMap(profileID, 0);
		map.put("SIPPort", map.get("SIPPortMin").intValue());
		map.put("AudioPort", map.get("AudioPortMin").intValue());
		map.put("VideoPort", map.get("VideoPortMin").intValue());
		map.put("WiFiAudioCodec", map.get("WiFi1stAudioCodec").intValue());
		map.put("WiFiVideoCodec", map.get("WiFi1stVideoCodec").intValue());
		map.put("3GAudioCodec", map.get("3G1stAudioCodec").intValue());
		map.put("3GVideoCodec", map.get("3G1stVideoCodec").intValue());
		
		return map;
	}
	
	/**
	 * Memory only: copies eleven fields into the cached sipConfig and leaves its other fields as
	 * they are. Nothing is stored, so reload discards the change.
	 */
	public synchronized int setCallSettings(CallSettings info){
		
		if (info == null)
		{
			logger.error("info is null error");
			return 0;
		}

		this.configData.sipConfig.server = info.server;
		this.configData.sipConfig.account = info.account;
		this.configData.sipConfig.retryA = info.retryA;
		this.configData.sipConfig.codecA = info.codecA;
		this.configData.sipConfig.codecB = info.codecB;
		this.configData.sipConfig.codecC = info.codecC;
		this.configData.sipConfig.hostB = info.hostB;
		this.configData.sipConfig.textB = info.textB;
		this.configData.sipConfig.urlB  = info.urlB;
		this.configData.sipConfig.retryC = info.retryC;
		this.configData.sipConfig.retryB = info.retryB;

		return 1;
	}
	
	/**
	 * Returns a clone of storageSettings, which setProfileInfo stores by reference.
	 */
	public synchronized ProfileInfo getProfileInfo(int profileID){
		ProfileInfo info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}	
		
		try {
			info = this.profiles[idx].storageSettings.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("RecCommon clone error");
		}
		
		return info;
	}

	/**
	 * ringtoneType 1..6 indexes ringtones as type - 1; an out-of-range type returns null before
	 * the profile lookup.
	 */
	public synchronized RingtoneInfo getRingtoneInfo(int profileID, int ringtoneType){
		
		RingtoneInfo info = null;
		
		if (!(ringtoneType >= 1 && 6 >= ringtoneType))
		{
			logger.error("unknown type error");
			return null;
		}
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		try {
			info = this.profiles[idx].ringtones[ringtoneType - 1].clone();
		} catch (CloneNotSupportedException e) {
			logger.error("RingtoneInfo clone error");
		}
		
		return info;
	}
	
	/**
	 * Falls back to LogConfig.appDataDir when no path is given; the controller is called with the
	 * second argument 0.
	 */
	public synchronized int exportDataBase(String path){
		
		if (path == null
				|| path.length() <= 0)
		{
			path = LogConfig.appDataDir;
		}

		if (this.dbController.exportDataBase(path, 0) == false)
		{
			logger.error("DBControll exportDataBase error");
			return 0;
		}
		
		return 1;
	}	
	
	/**
	 * Writes eight values to their own keys and to the matching configData fields; the other
	 * PreviewSettings fields that getSystemAudioSettings fills are ignored. Example: info.delay
	 * goes to _SysAudioEndHPFType and configData.pendingCount, which getSystemAudioSettings reads
	 * back into info.delay. The flag is stored as "1" or "0".
	 */
	public synchronized int setSystemAudioSettings(PreviewSettings info){
		
		if (info == null)
		{
			logger.error("info is null error");
			return 0;
		}
		
		String s = Integer.toString(info.mode);
		this.dbController.setConfigValue(SettingKey._SysAudioMode.getCode(), s);

		s = Integer.toString(info.timeout);
		this.dbController.setConfigValue(SettingKey._SysAudioSource.getCode(), s);

		s = Integer.toString(info.enabled);
		this.dbController.setConfigValue(SettingKey._SysAudioTrackBufferOptimization.getCode(), s);

		s = Integer.toString(info.delay);
		this.dbController.setConfigValue(SettingKey._SysAudioEndHPFType.getCode(), s);

		s = Integer.toString(info.zoneIndex);
		this.dbController.setConfigValue(SettingKey._SysAudioDecHPFType.getCode(), s);

		s = Integer.toString(info.maxRetry);
		this.dbController.setConfigValue(SettingKey._SysAcousticEchoCanceler.getCode(), s);
		
		s = Integer.toString(info.minRetry);
		this.dbController.setConfigValue(SettingKey._SysNoiseSuppressor.getCode(), s);
		
		s = Integer.toString(info.anchorX);
		this.dbController.setConfigValue(SettingKey._SysAutomaticGainControl.getCode(), s);
		
		this.configData.connectMode = info.mode;
		this.configData.transferMode = info.timeout;
		this.configData.ringVolume = info.enabled;
		this.configData.pendingCount = info.delay;
		this.configData.lastError = info.zoneIndex;
		this.configData.acousticEchoCanceler = info.maxRetry;
		this.configData.offsetY = info.minRetry;
		this.configData.offsetZ = info.anchorX;

		logger.info("AudioMode:"+info.mode+"\tAudioSource:"+info.timeout+"\tAudioTrackBufferOptimization:"+info.enabled+"\tEncHpfType:"+info.delay+"\tDecHpfType:"+info.zoneIndex+"\tAcousticEchoCanceler:"+info.maxRetry+"\tNoiseSuppressor:"+info.minRetry+"\tAutomaticGainControl:"+info.anchorX);
		return 1;
	}	
	/**
	 * The flag is stored as "1" or "0". The usual commitDB rule applies: false also updates the
	 * cache and loginProfile.
	 */
	public synchronized int setUseOtherPhoneApp(int profileID, boolean flagA, boolean commitDB){
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}

		String strFlagA = flagA ? "1" : "0";
		this.dbController.setProfileValue(profileID, SettingKey._UseOtherPhoneApp.getCode(), strFlagA);
		
		if (commitDB == false)
		{
			this.profiles[idx].useOtherPhoneApp = flagA;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				this.loginProfile.useOtherPhoneApp = flagA;
			}				
		}		
		applyProfileToKp(profileID, true);

		return 1;
	}
	/**
	 * Stores the number as a decimal string; with commitDB false it also updates indexB's
	 * neighbour field quickSilent in the cache and in loginProfile.
	 */
	public synchronized int setQuickSilent(int profileID, int newValue, boolean commitDB){
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
			
		String str = Integer.toString(newValue);
		this.dbController.setProfileValue(profileID, SettingKey._QuickSilent.getCode(), str);
		
		if (commitDB == false)
		{
			this.profiles[idx].quickSilent = newValue;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
					this.loginProfile.quickSilent = newValue;
			}
		}
		
		applyProfileToKp(profileID, true);

		return 1;
	}
	
	/**
	 * The profile check runs before the null check, so an unknown profile returns 0 even when
	 * holdSound is also null.
	 */
	public synchronized int setHoldSound(int profileID, String holdSound, boolean commitDB)
	{	
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (holdSound == null)
		{
			logger.error("name is null error");
			return 0;
		}
		
		this.dbController.setProfileValue(profileID, SettingKey._HoldSound.getCode(), holdSound);

		if (commitDB == false)
		{
			this.profiles[idx].ringtoneName = holdSound;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				this.loginProfile.ringtoneName = holdSound;
			}
		}
		
		applyProfileToKp(profileID, true);

		return 1;
	}
	
	/**
	 * Stores "1" or "0" under _AutoStart and keeps the boolean in configData.enabled for
	 * isAutoStart.
	 */
	public synchronized int setAutoStart(boolean flag){		
		String strFlagA = flag ? "1" : "0";
		this.dbController.setConfigValue(SettingKey._AutoStart.getCode(), strFlagA);
		
		this.configData.enabled = flag;

		return 1;
	}

	/**
	 * A null argument returns 1, not 0 as the other setters do. Each of the three ranges is
	 * optional: a null one is logged and skipped while the others are still written. Values are
	 * copied into the existing port objects inside audioConfig instead of replacing them.
	 */
	public synchronized int setServicePorts(ServicePorts ports){
		
		if (ports == null)
		{
			logger.error("ports is null error");
			return 1;
		}

		if (ports.primaryPort != null)
		{
			String s = Integer.toString(ports.primaryPort.min);
			this.dbController.setConfigValue(SettingKey._SIPPortMin.getCode(), s);
			s = Integer.toString(ports.primaryPort.max);
			this.dbController.setConfigValue(SettingKey._SIPPortMax.getCode(), s);

			this.configData.audioConfig.primaryPort.min = ports.primaryPort.min;
			this.configData.audioConfig.primaryPort.max = ports.primaryPort.max;
		}
		else
		{
			logger.error("sipPort is null error");
		}

		if (ports.secondaryPort != null)
		{
			String s = Integer.toString(ports.secondaryPort.min);
			this.dbController.setConfigValue(SettingKey._AudioPortMin.getCode(), s);
			s = Integer.toString(ports.secondaryPort.max);
			this.dbController.setConfigValue(SettingKey._AudioPortMax.getCode(), s);

			this.configData.audioConfig.secondaryPort.min = ports.secondaryPort.min;
			this.configData.audioConfig.secondaryPort.max = ports.secondaryPort.max;
		}
		else
		{
			logger.error("audioPort is null error");
		}

		if (ports.tertiaryPort != null)
		{
			String s = Integer.toString(ports.tertiaryPort.min);
			this.dbController.setConfigValue(SettingKey._VideoPortMin.getCode(), s);
			s = Integer.toString(ports.tertiaryPort.max);
			this.dbController.setConfigValue(SettingKey._VideoPortMax.getCode(), s);

			this.configData.audioConfig.tertiaryPort.min = ports.tertiaryPort.min;
			this.configData.audioConfig.tertiaryPort.max = ports.tertiaryPort.max;
		}
		else
		{
			logger.error("videoPort is null error");
		}

		return 1;
	}

	/**
	 * Finds plan planId in the profile's own list, asks the database to delete rule callRecord
	 * under it, and then reloads that plan's rules from the database into the cached plan object.
	 * loginProfile gets a copy of the refreshed list made by ArrayList.clone, which copies the
	 * list but not the SettingsInfo elements, so both lists share the same rule objects.
	 * applyProfileToKp is not called.
	 */
	public synchronized int setDialPlanCallRecord(int profileID, int planId, int callRecord){	
	
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		DialPlanInfo pi = null;
		for(int i = 0; i < this.profiles[idx].items.size(); i++)
		{
			DialPlanInfo dpi = this.profiles[idx].items.get(i);
			if (dpi.type == planId)
			{
				pi = dpi;
				break;
			}
		}
		
		if (pi == null)
		{
			logger.error("DialPlan is not found error");
			return 0;
		}
		
		boolean ret = this.dbController.deleteDialPlanRule(profileID, planId, callRecord);
		if (ret == false)
		{
			logger.error("iMeRuDBDeleteDialPlanRule error");
			return 0;
		}
		
		ret = this.dbController.loadDialPlanRules(profileID, pi);
		if (ret == false)
		{
			logger.error("iMeRuDBSelectDialPlanRuleList error");
			return 0;
		}
		
		//Commit loginProfile
		if (this.loginProfile != null
				&& this.loginProfile.mode == profileID)
		{
			for(int i = 0; i < this.loginProfile.items.size(); i++)
			{
				DialPlanInfo loginPI = this.loginProfile.items.get(i);
				if (loginPI.type == planId)
				{
					loginPI.rules.clear();
					loginPI.rules = (ArrayList<SettingsInfo>)pi.rules.clone();
					break;
				}
			}
		}
		
		return 1;
	}

	/**
	 * Deletes the whole profile from the database and reloads the cache. With soundEnabled false
	 * it refuses to delete the profile that is logged in; with true that check is skipped.
	 * loginProfile and selectedProfileId are not cleared here.
	 */
	public synchronized int setHoldSoundEnabled(int profileID, boolean soundEnabled){
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		//login profile case
		if (soundEnabled == false
				&& this.loginProfile != null
				&& this.loginProfile.mode == profileID)
		{
			logger.error("login profile error");
			return 0;
		}
		
		if (this.dbController.deleteProfile(profileID) == false)
		{
			return 0;
		}
		this.profiles = this.dbController.loadProfiles();
		return 1;
	}

	/**
	 * Same flow as importConfigureFile, but the configuration comes from importString and the path
	 * is null.
	 */
	public synchronized ProfileEntry importProfilesFromString(String importString, int mode, int source){
		
		ProfileEntry pe = new ProfileEntry();
		
		if ((mode != 0)
				&& (mode != 1))
		{
			mode = 0;
		}
		
		ProfileSettings ps = new ProfileSettings();
		ps.setController(this.dbController);
		ps.importConfigureFile(null, importString, this.context, this.profiles, this.configData, mode, pe, source);
		this.profiles = this.dbController.loadProfiles();
		this.configData = this.dbController.loadConfigData();
		setActivationKey(this.configData.callSettings.activationKey);
		Logger.setLevel(this.configData.logConfig.logLevel);
		applyProfileToKp(0, true);
		return pe;
	}
	
	/**
	 * Reads TerminalList.xml from the assets and joins its trimmed lines with no separator,
	 * removing a leading UTF-8 BOM from the first line, then parses the result. A Terminal element
	 * is accepted when ModelNo equals Build.MODEL, its AndroidVersion is not above the device
	 * release, and BildNo is empty or equals Build.ID. The loop does not break, so the last
	 * accepted element in document order wins. Any exception returns null, and so does a result
	 * whose valueOne is empty.
	 */
	public ExtraStrings loadTerminalInfoFromAssets(){
		
		ExtraStrings ret = new ExtraStrings();
		
		XmlPullParser parser;
		int eventType;
		try {
			parser = Xml.newPullParser();
			BufferedReader br = new BufferedReader(new InputStreamReader(this.context.getAssets().open("TerminalList.xml")));
			
			StringBuffer xmlStr = new StringBuffer();
			String line = br.readLine();
			
			// for UTF-8 xlm 
			if(line != null)
			{
				if (line.length() > 0)
				{
					// check BOM
					String header = line.substring(0, 1);
					byte[] bomRemove = header.getBytes("UTF-8");
					// The check stops at the first byte for characters that are not 0xEF-led; a
					// character whose UTF-8 form starts with 0xEF is always three bytes long, so
					// indices 1 and 2 exist whenever they are read.
					if((bomRemove[0] == (byte)0xef) && (bomRemove[1] == (byte)0xbb) && (bomRemove[2] == (byte)0xbf))
					{
						logger.info("remove BOM");
						if (line.length() > 1)
						{
							// The rest of the BOM line is appended untrimmed, while every other
							// line is trimmed.
							xmlStr.append(line.substring(1));
						}
					}
					else
					{
						xmlStr.append(line.trim());
					}
				}
				
				while((line = br.readLine()) != null)
				{
					xmlStr.append(line.trim());
				}
			}

			parser.setInput(new StringReader(xmlStr.toString()));
			
			eventType = parser.getEventType();
		
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("Terminal"))
					{
						String modelNo = parser.getAttributeValue(null, "ModelNo");
						if (modelNo.equals(Build.MODEL))
						{
							String androidVer = parser.getAttributeValue(null, "AndroidVersion");
							// compareVersions returns 1 when the listed version is lower and 0
							// when equal, so this accepts list entries at or below the device
							// release. Example: list "4.1" with device "4.1.2" gives 1 and is
							// accepted; list "4.2" with device "4.1.2" gives 2 and is skipped.
							int cmpret = compareVersions(androidVer, Build.VERSION.RELEASE);
							if (cmpret <= 1)
							{
								String bild = parser.getAttributeValue(null, "BildNo");
								// An empty BildNo accepts any build of the model and release; a
								// non-empty one must equal Build.ID exactly.
								if (bild.length() == 0)
								{
									ret.valueOne = parser.getAttributeValue(null, "TerminalId");
									ret.valueTwo = modelNo;
									ret.valueThree = androidVer;
									ret.valueFour = bild;
									ret.valueFive = parser.getAttributeValue(null, "FileName");
								}
								else if (bild.equals(Build.ID))
								{
									ret.valueOne = parser.getAttributeValue(null, "TerminalId");
									ret.valueTwo = modelNo;
									ret.valueThree = androidVer;
									ret.valueFour = bild;
									ret.valueFive = parser.getAttributeValue(null, "FileName");
								}
							}
						}
					}
					break;
				default :
					break;
				}

				eventType = parser.next();
			}
		} catch (IOException e) {
			logger.error("error", e);
			return null;
		} catch (XmlPullParserException e) {
			logger.error("error", e);
			return null;
		} catch (NullPointerException e) {
			logger.error("error", e);
			return null;
		} catch (Exception e) {
			logger.error("error", e);
			return null;
		}
		
		if (ret.valueOne.length() <= 0)
		{
			return null;
		}
		
		return ret;
	}

	/**
	 * Stores ten fields, strings as they are and ints as decimal text, then replaces sipConfig
	 * with a clone of info. Every sipConfig field therefore comes from info afterwards, which
	 * includes values set earlier in memory by setRetryB, setCallSettings, setCallSettingsCodecs
	 * or setPhsExtraSettings. A failed clone leaves the old sipConfig in place although the keys
	 * were already written.
	 */
	public synchronized int setPhsSettings(CallSettings info){
		
		if (info == null)
		{
			logger.error("info is null error");
			return 0;
		}
		
		String s = info.displayName;
		this.dbController.setConfigValue(SettingKey._PhsSettingDeviceName.getCode(), s);
		
		s = Integer.toString(info.mode);
		this.dbController.setConfigValue(SettingKey._PhsSettingAutoReconnect.getCode(), s);

		s = Integer.toString(info.keepAliveInterval);
		this.dbController.setConfigValue(SettingKey._PhsSettingKeepAliveInterval.getCode(), s);

		s = Integer.toString(info.incomingCallKeepAliveInterval);
		this.dbController.setConfigValue(SettingKey._PhsSettingIncomingCallKeepAliveInterval.getCode(), s);

		s = Integer.toString(info.flagA);
		this.dbController.setConfigValue(SettingKey._PhsSettingOs1NumberDisplayType.getCode(), s);

		s = info.hostA;
		this.dbController.setConfigValue(SettingKey._PhsSettingOs1ExtensionNumber.getCode(), s);

		s = Integer.toString(info.portA);
		this.dbController.setConfigValue(SettingKey._PhsSettingOs2NumberDisplayType.getCode(), s);

		s = info.textA;
		this.dbController.setConfigValue(SettingKey._PhsSettingOs2ExtensionNumber.getCode(), s);
		
		s = Integer.toString(info.portB);
		this.dbController.setConfigValue(SettingKey._PhsSettingOs3NumberDisplayType.getCode(), s);
		
		s = info.urlA;
		this.dbController.setConfigValue(SettingKey._PhsSettingOs3ExtensionNumber.getCode(), s);
		
		try {
			this.configData.sipConfig = info.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("PhsSettingInfo clone error");
		}

		return 1;
	}

	/**
	 * Path form of importKpConfigureString: a null or empty path is only logged, and no
	 * applyProfileToKp follows the reload.
	 */
	public synchronized ProfileEntry importKpConfigureFile(String path){
		
		ProfileEntry pe = new ProfileEntry();
		
		if (path == null)
		{
			logger.error("importKpConfigureFile path is null");
			
		}
		else if (path.length() == 0)
		{
			logger.error("importKpConfigureFile path error");
		}
		
		ProfileSettings ps = new ProfileSettings();
		ps.setController(this.dbController);
		ps.importProfile(path, null, this.context, this.profiles, this.configData, pe);
		this.profiles = this.dbController.loadProfiles();
		this.configData = this.dbController.loadConfigData();
		setActivationKey(this.configData.callSettings.activationKey);
		Logger.setLevel(this.configData.logConfig.logLevel);
		
		return pe;
	}

	/**
	 * Memory only: copies four fields into the cached sipConfig, which reload or setPhsSettings
	 * replaces.
	 */
	public synchronized int setPhsExtraSettings(CallSettings info){
		
		if (info == null)
		{
			logger.error("info is null error");
			return 0;
		}

		this.configData.sipConfig.enabled = info.enabled;
		this.configData.sipConfig.offset = info.offset;
		this.configData.sipConfig.limit = info.limit;
		this.configData.sipConfig.level = info.level;

		return 1;
	}

	/**
	 * Stores the value under _PuttingFlatly and, with commitDB false, in indexB of the cached
	 * profile and the login copy; getPuttingFlatly reads indexB.
	 */
	public synchronized int setPuttingFlatly(int profileID, int newValue, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}

		String str = Integer.toString(newValue);
		this.dbController.setProfileValue(profileID, SettingKey._PuttingFlatly.getCode(), str);
		
		if (commitDB == false)
		{
			this.profiles[idx].indexB = newValue;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
					this.loginProfile.indexB = newValue;
			}
		}
		
		applyProfileToKp(profileID, true);

		return 1;
	}

	/**
	 * Stores eight fields as decimal strings, then replaces mediaConfig with a clone of info;
	 * getLogoutDetectTimer reads logoutDetectTimer from that clone.
	 */
	public synchronized int setLoginSettingInfo(CallParcelable info){
		
		if (info == null)
		{
			logger.error("info is null error");
			return 0;
		}
		
		String s = Integer.toString(info.logoutDetectTimer);
		this.dbController.setConfigValue(SettingKey._LogoutDetectTimer.getCode(), s);
		
		s = Integer.toString(info.sv8100);
		this.dbController.setConfigValue(SettingKey._LoginSettingSV8100.getCode(), s);

		s = Integer.toString(info.sv8500IM);
		this.dbController.setConfigValue(SettingKey._LoginSettingSV8500IM.getCode(), s);

		s = Integer.toString(info.sv8300IM);
		this.dbController.setConfigValue(SettingKey._LoginSettingSV8300IM.getCode(), s);

		s = Integer.toString(info.sv8100IM);
		this.dbController.setConfigValue(SettingKey._LoginSettingSV8100IM.getCode(), s);

		s = Integer.toString(info.toHeaderCheck);
		this.dbController.setConfigValue(SettingKey._LoginSettingToHeaderCheck.getCode(), s);
		
		s = Integer.toString(info.displayNameEOLCheck);
		this.dbController.setConfigValue(SettingKey._LoginSettingDisplayNameEOLCheck.getCode(), s);
		
		s = Integer.toString(info.tagParamAlphanum);
		this.dbController.setConfigValue(SettingKey._LoginSettingTagParamAlphanum.getCode(), s);
		
		try {
			this.configData.mediaConfig = info.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("LoginSettingInfo clone error");
		}

		return 1;
	}

	/**
	 * The flag is stored as "1" or "0" under _TouchSoundEffect and cached in enabledB, the field
	 * isEnabledB reads.
	 */
	public synchronized int setTouchSoundEffect(int profileID, boolean effect, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		String str = effect ? "1" : "0";
		this.dbController.setProfileValue(profileID, SettingKey._TouchSoundEffect.getCode(), str);
		
		if (commitDB == false)
		{
			this.profiles[idx].enabledB = effect;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				this.loginProfile.enabledB = effect;
			}
		}

		applyProfileToKp(profileID, true);

		return 1;
	}

	/**
	 * Same ordering as setHoldSound: profile check, then null check, then the write into
	 * ringtoneAlt.
	 */
	public synchronized int setHoldConfirmSound(int profileID, String holdConfirmSound, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (holdConfirmSound == null)
		{
			logger.error("name is null error");
			return 0;
		}
		
		this.dbController.setProfileValue(profileID, SettingKey._HoldConfirmSound.getCode(), holdConfirmSound);

		if (commitDB == false)
		{
			this.profiles[idx].ringtoneAlt = holdConfirmSound;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				this.loginProfile.ringtoneAlt = holdConfirmSound;
			}
		}
		
		applyProfileToKp(profileID, true);

		return 1;
	}

	/**
	 * Stores thirteen power-management fields as decimal strings, then replaces serviceConfig with
	 * a clone of info. A failed clone keeps the old cached object even though the database already
	 * holds the new values.
	 */
	public synchronized int setPowerSupplyManagement(LoginRequest info){
		
		if (info == null)
		{
			logger.error("info is null error");
			return 0;
		}
		
		String s = Integer.toString(info.networkMaintenanceType);
		this.dbController.setConfigValue(SettingKey._PowerManageNetworkMaintenanceType.getCode(), s);
		
		s = Integer.toString(info.proximityType);
		this.dbController.setConfigValue(SettingKey._PowerManageProximityType.getCode(), s);

		s = Integer.toString(info.registerTimerType);
		this.dbController.setConfigValue(SettingKey._PowerManageRegisterTimerType.getCode(), s);

		s = Integer.toString(info.autoWiFiRestore);
		this.dbController.setConfigValue(SettingKey._PowerManageAutoWiFiRestore.getCode(), s);

		s = Integer.toString(info.autoBluetoothRestore);
		this.dbController.setConfigValue(SettingKey._PowerManageAutoBluetoothRestore.getCode(), s);

		s = Integer.toString(info.udpKeepAliveInterval);
		this.dbController.setConfigValue(SettingKey._PowerManageUDPKeepAliveInterval.getCode(), s);
		
		s = Integer.toString(info.tlsKeepAliveInterval);
		this.dbController.setConfigValue(SettingKey._PowerManageTLSKeepAliveInterval.getCode(), s);
		
		s = Integer.toString(info.reloginInterval);
		this.dbController.setConfigValue(SettingKey._PowerManageReloginInterval.getCode(), s);
		
		s = Integer.toString(info.reloginWifiScan);
		this.dbController.setConfigValue(SettingKey._PowerManageReloginWifiScan.getCode(), s);

		s = Integer.toString(info.wifiScanActive);
		this.dbController.setConfigValue(SettingKey._PowerManageWifiScanActive.getCode(), s);
		
		s = Integer.toString(info.retryWifiInterval);
		this.dbController.setConfigValue(SettingKey._PowerManageRetryWifiInterval.getCode(), s);
		
		s = Integer.toString(info.retryWifiEnableNW);
		this.dbController.setConfigValue(SettingKey._PowerManageRetryWifiEnableNW.getCode(), s);
		
		s = Integer.toString(info.uLiveConnectAutoWiFiOff);
		this.dbController.setConfigValue(SettingKey._PowerManageULiveConnectAutoWiFiOff.getCode(), s);
		
		try {
			this.configData.serviceConfig = info.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("PowerSupplyManagementInfo clone error");
		}

		return 1;
	}

	/**
	 * judgeType 2 selects slot 0 and judgeType 3 selects slot 1 (the order createProfile flags
	 * them in); any other type returns null before the profile lookup.
	 */
	public synchronized StringListRecord getIncomingJudge(int profileID, int judgeType){
		
		StringListRecord info = null;
		
		int ruleIdx = 0;
		if (judgeType == 3)
		{
			ruleIdx = 1;
		}
		else if (judgeType == 2)
		{
			ruleIdx = 0;
		}
		else
		{
			logger.error("unknown type error");
			return null;
		}
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		try {
			info = this.profiles[idx].ringtoneSlots[ruleIdx].clone();
		} catch (CloneNotSupportedException e) {
			logger.error("IncomingJudgeInfo clone error");
		}
		
		return info;
	}	

	/**
	 * A profType of 1 searches the profile's own plans; any other value searches the shared plans
	 * in configData, although profileID must still name a cached profile. Returns clones of all
	 * the plan's rules. Returns null when the plan is missing, its rule list is empty, or any
	 * clone fails.
	 */
	public synchronized SettingsInfo[] getDialPlanRules(int profileID, int planId, int profType){	
		
		SettingsInfo[] info = null;
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		DialPlanInfo pi = null;
		if (profType == 1)
		{
			for(int i = 0; i < this.profiles[idx].items.size(); i++)
			{
				DialPlanInfo dpi = this.profiles[idx].items.get(i);
				if (dpi.type == planId)
				{
					pi = dpi;
					break;
				}
			}
		}
		else
		{
			for(int i = 0; i < this.configData.items.size(); i++)
			{
				DialPlanInfo dpi = this.configData.items.get(i);
				if (dpi.type == planId)
				{
					pi = dpi;
					break;
				}
			}
		}
		
		if (pi == null)
		{
			logger.error("DialPlan is not found error");
			return null;
		}

		int ruleCount = pi.rules.size();

		if (ruleCount > 0)
		{
			info = new SettingsInfo[ruleCount];
			for (int i = 0; i < ruleCount; i++)
			{
				SettingsInfo dpi = pi.rules.get(i);
				try {
					info[i] = dpi.clone();
				} catch (CloneNotSupportedException e) {
					logger.error("DialPlanRuleInfo clone error", e);
					return null;
				}
				logger.info("profileId:"+profileID+"\tplanId:"+dpi.type+"\truleId:"+dpi.subType+"\truleName:"+dpi.name+"\tenable:"+dpi.flags+"\ttype:"+dpi.version+"\tpattern:"+dpi.label+"\tprefix:"+dpi.description+"\teditable:"+dpi.level);						
			}
		}
		else
		{
			logger.error("DialPlanRuleInfo is not found error");
		}

		return info;
	}

	/**
	 * Stores eighteen logging and history fields, replaces logConfig with a clone, and applies the
	 * output mode, level, size, generation count and zip size to Logger at once. The history
	 * limits are stored but reach the controller's setHistoryLimits only on the next reload.
	 */
	public synchronized int setAdvancedInfo(AdvancedInfo info){
		
		if (info == null)
		{
			logger.error("info is null error");
			return 0;
		}
		
		String s = Integer.toString(info.logLevel);
		this.dbController.setConfigValue(SettingKey._LogLevel.getCode(), s);
		this.dbController.setConfigValue(SettingKey._LogFilePath.getCode(), info.logFilePath);

		s = Integer.toString(info.logSize);
		this.dbController.setConfigValue(SettingKey._LogSize.getCode(), s);

		s = Integer.toString(info.logGeneration);
		this.dbController.setConfigValue(SettingKey._LogGeneration.getCode(), s);

		s = Integer.toString(info.zipSize);
		this.dbController.setConfigValue(SettingKey._ZipSize.getCode(), s);
		
		this.dbController.setConfigValue(SettingKey._LogcatPass.getCode(), info.logcatPass);
		
		s = Integer.toString(info.logType);
		this.dbController.setConfigValue(SettingKey._LogType.getCode(), s);
		
		s = Integer.toString(info.comfortNoiseLogcat);
		this.dbController.setConfigValue(SettingKey._ConfortNoiseLogcat.getCode(), s);

		s = Integer.toString(info.audioTrackPositionLog);
		this.dbController.setConfigValue(SettingKey._AudioTrackPositionLog.getCode(), s);

		s = Integer.toString(info.handoverTone);
		this.dbController.setConfigValue(SettingKey._HandoverTone.getCode(), s);
		
		s = Integer.toString(info.mainThreadPriority);
		this.dbController.setConfigValue(SettingKey._MainThreadPriority.getCode(), s);
		
		s = Integer.toString(info.sipThreadPriority);
		this.dbController.setConfigValue(SettingKey._SipThreadPriority.getCode(), s);
		
		s = Integer.toString(info.phsThreadPriority);
		this.dbController.setConfigValue(SettingKey._PhsThreadPriority.getCode(), s);
		
		s = Integer.toString(info.touchPanelRescueProcessA);
		this.dbController.setConfigValue(SettingKey._TouchPanelRescueProcessA.getCode(), s);

		s = Integer.toString(info.maxCallHistory);
		this.dbController.setConfigValue(SettingKey._MaxCallHistory.getCode(), s);
		
		s = Integer.toString(info.maxImHistory);
		this.dbController.setConfigValue(SettingKey._MaxIMHistory.getCode(), s);
		
		s = Integer.toString(info.maxImProtectHistory);
		this.dbController.setConfigValue(SettingKey._MaxIMProtectHistory.getCode(), s);
		
		s = Integer.toString(info.maxImMultiSendHistory);
		this.dbController.setConfigValue(SettingKey._MaxIMMultiSendHistory.getCode(), s);
		
		try {
			this.configData.logConfig = info.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("AdvancedInfo clone error");
		}

		Logger.setOutputMode(info.logType, info.logcatPass);
		Logger.setLevel(info.logLevel);
		Logger.setLogSize(info.logSize);
		Logger.setGenerationCount(info.logGeneration);
		Logger.setZipSize(info.zipSize);
		
		// The directory changes only for a non-empty path; when Logger rejects that path, a fixed
		// folder under external storage is used instead. A null or empty path leaves the logger's
		// directory unchanged.
		if (info.logFilePath != null && info.logFilePath.length() > 0 && Logger.setLogDirectory(info.logFilePath) == false)
		{
			Logger.setLogDirectory(Environment.getExternalStorageDirectory().getPath() + "/ST465/Logs");
		}

		return 1;
	}	
	/**
	 * Linear scan on mode. Returns -1 when the cache is null or has no match; with duplicate IDs
	 * the first one wins. It is not synchronized; the callers in this class hold the lock.
	 */
	public int findProfileIndex(int ProfileId){
		int idx = 0;
		if (this.profiles != null)
		{
			for(; idx < this.profiles.length; idx++)
			{
				if (ProfileId == this.profiles[idx].mode)
				{
					return idx;
				}
			}
		}
		return -1;
	}

	/**
	 * Reads and cleans the same asset as loadTerminalInfoFromAssets, but matches TerminalId
	 * against the terminal ID stored by the last applyTerminalInfo rather than the current device.
	 * It stops at the first match through the labelled break. A Terminal element without that
	 * attribute makes tid null; the resulting NullPointerException is caught and the method
	 * returns null.
	 */
	public ExtraStrings loadTerminalInfoById(){
		
		ExtraStrings ret = new ExtraStrings();
		
		String terminalId = this.configData.ringtoneConfig.terminalId;
		
		XmlPullParser parser;
		int eventType;
		try {
			parser = Xml.newPullParser();
			BufferedReader br = new BufferedReader(new InputStreamReader(this.context.getAssets().open("TerminalList.xml")));
			
			StringBuffer xmlStr = new StringBuffer();
			String line = br.readLine();
			// for UTF-8 xlm 
			if(line != null)
			{
				if (line.length() > 0)
				{
					// check BOM
					String header = line.substring(0, 1);
					byte[] bomRemove = header.getBytes("UTF-8");
					if((bomRemove[0] == (byte)0xef) && (bomRemove[1] == (byte)0xbb) && (bomRemove[2] == (byte)0xbf))
					{
						logger.info("remove BOM");
						if (line.length() > 1)
						{
							xmlStr.append(line.substring(1));
						}
					}
					else
					{
						xmlStr.append(line.trim());
					}
				}
				
				while((line = br.readLine()) != null)
				{
					xmlStr.append(line.trim());
				}
			}

			parser.setInput(new StringReader(xmlStr.toString()));
			
			eventType = parser.getEventType();
		
			// The label lets the match inside the switch leave the while loop directly; a plain
			// break would only leave the switch.
			parseLoop:
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("Terminal"))
					{
						String tid = parser.getAttributeValue(null, "TerminalId");
						if (tid.equals(terminalId))
						{
							ret.valueOne = tid;
							ret.valueTwo = parser.getAttributeValue(null, "ModelNo");
							ret.valueThree = parser.getAttributeValue(null, "AndroidVersion");
							ret.valueFour = parser.getAttributeValue(null, "BildNo");
							ret.valueFive = parser.getAttributeValue(null, "FileName");
							break parseLoop;
						}
					}
					break;
				default :
					break;
				}

				eventType = parser.next();
			}
		} catch (IOException e) {
			logger.error("error", e);
			return null;
		} catch (XmlPullParserException e) {
			logger.error("error", e);
			return null;
		} catch (NullPointerException e) {
			logger.error("error", e);
			return null;
		} catch (Exception e) {
			logger.error("error", e);
			return null;
		}

		if (ret.valueOne.length() <= 0)
		{
			return null;
		}
		
		return ret;
	}	

	/**
	 * Types 1..6 pick one of six key groups (Ext, Trunk, ExLine, Anonymous, IM, VM). In each group
	 * the fields map the same way: ringtoneUri to Sound, loop to Vibe, fadeIn to VibeEffect,
	 * startVolume to RumblingTime and repeat to Lamp. With commitDB false, clones replace the
	 * cached slot and the login copy's slot.
	 */
	public synchronized int setRingtone(int profileID, int ringtoneType, RingtoneInfo info, boolean commitDB){

		if (!(ringtoneType >= 1 && 6 >= ringtoneType))
		{
			logger.error("unknown type error");
			return 0;
		}

		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}

		// A null info returns 1, not 0, after the type and profile checks, and writes nothing.
		if (info == null)
		{
			logger.error("info is null error");
			return 1;
		}

		if (ringtoneType == 1)
		{
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundExt.getCode(), info.ringtoneUri);

			String s = Integer.toString(info.loop);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeExt.getCode(), s);
			
			s = Integer.toString(info.fadeIn);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectExt.getCode(), s);

			s = Integer.toString(info.startVolume);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneRumblingTimeExt.getCode(), s);

			s = Integer.toString(info.repeat);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampExt.getCode(), s);
		}
		else if (ringtoneType == 2)
		{
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundTrunk.getCode(), info.ringtoneUri);

			String s = Integer.toString(info.loop);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeTrunk.getCode(), s);
			
			s = Integer.toString(info.fadeIn);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectTrunk.getCode(), s);

			s = Integer.toString(info.startVolume);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneRumblingTimeTrunk.getCode(), s);

			s = Integer.toString(info.repeat);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampTrunk.getCode(), s);
		}
		else if (ringtoneType == 3)
		{
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundExLine.getCode(), info.ringtoneUri);

			String s = Integer.toString(info.loop);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeExLine.getCode(), s);
			
			s = Integer.toString(info.fadeIn);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectExLine.getCode(), s);

			s = Integer.toString(info.startVolume);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneRumblingTimeExLine.getCode(), s);

			s = Integer.toString(info.repeat);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampExLine.getCode(), s);
		}
		else if (ringtoneType == 4)
		{
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundAnonymous.getCode(), info.ringtoneUri);

			String s = Integer.toString(info.loop);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeAnonymous.getCode(), s);
			
			s = Integer.toString(info.fadeIn);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectAnonymous.getCode(), s);

			s = Integer.toString(info.startVolume);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneRumblingTimeAnonymous.getCode(), s);

			s = Integer.toString(info.repeat);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampAnonymous.getCode(), s);
		}
		else if (ringtoneType == 5)
		{
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundIM.getCode(), info.ringtoneUri);

			String s = Integer.toString(info.loop);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeIM.getCode(), s);
			
			s = Integer.toString(info.fadeIn);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectIM.getCode(), s);

			s = Integer.toString(info.startVolume);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneRumblingTimeIM.getCode(), s);

			s = Integer.toString(info.repeat);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampIM.getCode(), s);
		}
		else if (ringtoneType == 6)
		{
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundVM.getCode(), info.ringtoneUri);

			String s = Integer.toString(info.loop);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeVM.getCode(), s);
			
			s = Integer.toString(info.fadeIn);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectVM.getCode(), s);

			s = Integer.toString(info.startVolume);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneRumblingTimeVM.getCode(), s);

			s = Integer.toString(info.repeat);
			this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampVM.getCode(), s);
		}
		
		if (commitDB == false)
		{
			//deep copy
			try {
				this.profiles[idx].ringtones[ringtoneType - 1] = info.clone();
				
				if (this.loginProfile != null
						&& this.loginProfile.mode == profileID)
				{
						this.loginProfile.ringtones[ringtoneType - 1] = info.clone();
				}
			} catch (CloneNotSupportedException e) {
				logger.error("RingtoneInfo clone error");
			}
		}
		
		applyProfileToKp(profileID, true);

		return 1;
	}

	/**
	 * primaryValue goes to _UseDefaultSoundDevice and useDefaultVideoDevice to
	 * _UseDefaultVideoDevice. A null devInfo is logged and still returns 1, without calling
	 * applyProfileToKp.
	 */
	public synchronized int setDefaultDeviceInfo(int profileID, DefaultDeviceInfo devInfo, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
			
		if (devInfo != null)
		{
			String s = Integer.toString(devInfo.primaryValue);
			this.dbController.setProfileValue(profileID, SettingKey._UseDefaultSoundDevice.getCode(), s);

			s = Integer.toString(devInfo.useDefaultVideoDevice);
			this.dbController.setProfileValue(profileID, SettingKey._UseDefaultVideoDevice.getCode(), s);
			
			if (commitDB == false)
			{
				try {
					this.profiles[idx].deviceInfo = devInfo.clone();
					
					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.deviceInfo = devInfo.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("DefaultDeviceInfo clone error");
				}
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("devInfo is null error");
		}

		return 1;
	}

	/**
	 * Stores speaker and mic levels for the normal, hands-free and Bluetooth paths as six decimal
	 * strings. A null info only logs and returns 1.
	 */
	public synchronized int setVolumeInfo(int profileID, VolumeInfo info, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (info != null)
		{
			String s = Integer.toString(info.normalSpeaker);
			this.dbController.setProfileValue(profileID, SettingKey._ProfSpeakerNormal.getCode(), s);

			s = Integer.toString(info.normalMic);
			this.dbController.setProfileValue(profileID, SettingKey._ProfMicNormal.getCode(), s);

			s = Integer.toString(info.handsFreeSpeaker);
			this.dbController.setProfileValue(profileID, SettingKey._ProfSpeakerHandsFree.getCode(), s);

			s = Integer.toString(info.handsFreeMic);
			this.dbController.setProfileValue(profileID, SettingKey._ProfMicHandsFree.getCode(), s);

			s = Integer.toString(info.bluetoothSpeaker);
			this.dbController.setProfileValue(profileID, SettingKey._ProfSpeakerBluetooth.getCode(), s);

			s = Integer.toString(info.bluetoothMic);
			this.dbController.setProfileValue(profileID, SettingKey._ProfMicBluetooth.getCode(), s);
			
			if (commitDB == false)
			{
				try {
					this.profiles[idx].volumeInfo = info.clone();
					
					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.volumeInfo = info.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("VolumeInfo clone error");
				}
			}
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("info is null error");
		}
		return 1;
	}	

	/**
	 * Stores twelve notice values as decimal strings. With commitDB false, clones replace
	 * audioSettings in the cache and in the login copy, so later changes to the caller's object do
	 * not reach either.
	 */
	public synchronized int setAudioSettings(int profileID, AudioSettings action, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (action != null)
		{
			String s = Integer.toString(action.incoming);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeIncomingCall.getCode(), s);

			s = Integer.toString(action.background);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeBackGround.getCode(), s);
 
			s = Integer.toString(action.absence);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeAbsenceCall.getCode(), s);

			s = Integer.toString(action.absenceLamp);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeAbsenceCallLamp.getCode(), s);

			s = Integer.toString(action.im);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeIMRecv.getCode(), s);

			s = Integer.toString(action.imContext);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeIMRecvContext.getCode(), s);
			
			s = Integer.toString(action.imBackground);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeIMBackGround.getCode(), s);
 
			s = Integer.toString(action.vm);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeVM.getCode(), s);

			s = Integer.toString(action.vmBackground);
			this.dbController.setProfileValue(profileID, SettingKey._NoticeVMBackGround.getCode(), s);
			
			s = Integer.toString(action.outOfRange);
			this.dbController.setProfileValue(profileID, SettingKey._NotificationOutOfRange.getCode(), s);

			s = Integer.toString(action.outOfRangeThreshold);
			this.dbController.setProfileValue(profileID, SettingKey._NotificationOutOfRangeThreshold.getCode(), s);
			
			s = Integer.toString(action.phsConnection);
			this.dbController.setProfileValue(profileID, SettingKey._NotificationPhsConnection.getCode(), s);
			

			if (commitDB == false)
			{
				try {
					this.profiles[idx].audioSettings = action.clone();
					
					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.audioSettings = action.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("IncomingActionInfo clone error");
				}
			}
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("action is null error");
		}
		return 1;
	}	

	/**
	 * The flag is stored as "1" or "0". Unlike the other flag setters, it updates neither
	 * loginProfile nor calls applyProfileToKp.
	 */
	public synchronized int setTransceiverMode(int profileID, boolean bFlag, boolean commitDB){

		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
	
		String s = bFlag ? "1" : "0";
		this.dbController.setProfileValue(profileID, SettingKey._UseTransceiverMode.getCode(), s);
	
		if (commitDB == false)
		{
			this.profiles[idx].useTransceiverMode = bFlag;
		}
		
		return 1;
	}	
	/**
	 * Stores user ID, password, auto-login and phone mode. With commitDB false only the cached
	 * profile gets the clone; loginProfile is not updated, and applyLoginProfile(int) reselects to
	 * pick up the change.
	 */
	public synchronized int setUserInfo(int profileID, UserInfo usr, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (usr != null)
		{
			this.dbController.setProfileValue(profileID, SettingKey._UserID.getCode(), usr.userId);
			this.dbController.setProfileValue(profileID, SettingKey._UserPassword.getCode(), usr.password);

			String s = Integer.toString(usr.autoLogin);
			this.dbController.setProfileValue(profileID, SettingKey._AutoLogin.getCode(), s);

			s = Integer.toString(usr.usePhoneMode);
			this.dbController.setProfileValue(profileID, SettingKey._UsePhoneMode.getCode(), s);

			if (commitDB == false)
			{
				try {
					this.profiles[idx].userInfo = usr.clone();
				} catch (CloneNotSupportedException e) {
					logger.error("UserInfo clone error");
				}
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("usr is null error");
		}
		
		return 1;
	}
	/**
	 * Stores 22 values: a primary group of keys ending in 01 (plus _ProtocolType02) and a backup
	 * group ending in 02. The field names and key names differ, for example ttl is stored under
	 * _PBXType02, so these pairs define the storage layout. The cached recordSettings is replaced
	 * by a clone; loginProfile is not updated.
	 */
	public synchronized int setSipSettings(int profileID, SipSettings sv, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
			
		if (sv != null)
		{
			String s = Integer.toString(sv.protocol);
			this.dbController.setProfileValue(profileID, SettingKey._PBXType01.getCode(), s);
			
			s = Integer.toString(sv.transport);
			this.dbController.setProfileValue(profileID, SettingKey._UseNetwork01.getCode(), s);
			
			s = Integer.toString(sv.registerMode);
			this.dbController.setProfileValue(profileID, SettingKey._UseVpn01.getCode(), s);

			this.dbController.setProfileValue(profileID, SettingKey._Domain01.getCode(), sv.proxy);
			this.dbController.setProfileValue(profileID, SettingKey._PBXAddress01.getCode(), sv.host);

			s = Integer.toString(sv.port);
			this.dbController.setProfileValue(profileID, SettingKey._PBXPort01.getCode(), s);
			
			s = Integer.toString(sv.protocolType01);
			this.dbController.setProfileValue(profileID, SettingKey._ProtocolType01.getCode(), s);
			
			s = Integer.toString(sv.protocolType02);
			this.dbController.setProfileValue(profileID, SettingKey._ProtocolType02.getCode(), s);
			
			s = Integer.toString(sv.expires);
			this.dbController.setProfileValue(profileID, SettingKey._RegisterInterval01.getCode(), s);

			s = Integer.toString(sv.keepAlive);
			this.dbController.setProfileValue(profileID, SettingKey._IncomingTimeoutTimer01.getCode(), s);

			s = Integer.toString(sv.sessionFlag);
			this.dbController.setProfileValue(profileID, SettingKey._UseInfoOfDTMF01.getCode(), s);

			this.dbController.setProfileValue(profileID, SettingKey._ToneLocale01.getCode(), sv.countryCode);


			s = Integer.toString(sv.ttl);
			this.dbController.setProfileValue(profileID, SettingKey._PBXType02.getCode(), s);

			s = Integer.toString(sv.backupTransport);
			this.dbController.setProfileValue(profileID, SettingKey._UseNetwork02.getCode(), s);
			
			s = Integer.toString(sv.backupExpires);
			this.dbController.setProfileValue(profileID, SettingKey._UseVpn02.getCode(), s);

			this.dbController.setProfileValue(profileID, SettingKey._Domain02.getCode(), sv.backupProxy);
			this.dbController.setProfileValue(profileID, SettingKey._PBXAddress02.getCode(), sv.backupHost);

			s = Integer.toString(sv.backupPort);
			this.dbController.setProfileValue(profileID, SettingKey._PBXPort02.getCode(), s);

			s = Integer.toString(sv.backupTtl);
			this.dbController.setProfileValue(profileID, SettingKey._RegisterInterval02.getCode(), s);

			s = Integer.toString(sv.retryCount);
			this.dbController.setProfileValue(profileID, SettingKey._IncomingTimeoutTimer02.getCode(), s);

			s = Integer.toString(sv.retryDelay);
			this.dbController.setProfileValue(profileID, SettingKey._UseInfoOfDTMF02.getCode(), s);

			this.dbController.setProfileValue(profileID, SettingKey._ToneLocale02.getCode(), sv.regionCode);
			
			if (commitDB == false)
			{
				try {
					this.profiles[idx].recordSettings = sv.clone();
				} catch (CloneNotSupportedException e) {
					logger.error("SvInfo clone error");
				}
			}
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("sv is null error");
		}
		return 1;
	}

	/**
	 * Each array position goes to its own key, and a missing array or a short one writes -1 for
	 * the absent positions. Example: rangeA {4, 7} writes 4, 7, -1, -1 to the four WiFi audio
	 * keys. With commitDB false the cached arrays are assigned by reference, so the caller's
	 * arrays become the cache's. Six jitter and ToS values per network follow, with the doubles
	 * written by Double.toString.
	 */
	public synchronized int setQualityInfo(int profileID, ThresholdParams quality, boolean commitDB){

		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}

		if (quality != null)
		{
			String s;
			int size;
			if (quality.rangeA != null)
			{
				size = quality.rangeA.length;
				
				if (size >= 1)
				{
					s = Integer.toString(quality.rangeA[0]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._WiFi1stAudioCodec.getCode(), s);

				if (size >= 2)
				{
					s = Integer.toString(quality.rangeA[1]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._WiFi2ndAudioCodec.getCode(), s);

				if (size >= 3)
				{
					s = Integer.toString(quality.rangeA[2]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._WiFi3rdAudioCodec.getCode(), s);

				if (size >= 4)
				{
					s = Integer.toString(quality.rangeA[3]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._WiFi4thAudioCodec.getCode(), s);
			}
			else
			{
				s = Integer.toString(-1);
				this.dbController.setProfileValue(profileID, SettingKey._WiFi1stAudioCodec.getCode(), s);
				this.dbController.setProfileValue(profileID, SettingKey._WiFi2ndAudioCodec.getCode(), s);
				this.dbController.setProfileValue(profileID, SettingKey._WiFi3rdAudioCodec.getCode(), s);
				this.dbController.setProfileValue(profileID, SettingKey._WiFi4thAudioCodec.getCode(), s);
			}

			if (commitDB == false)
			{
				this.profiles[idx].cameraSettings.rangeA = quality.rangeA;
			}
			
			if (quality.rangeC != null)
			{
				size = quality.rangeC.length;
				
				if (size >= 1)
				{
					s = Integer.toString(quality.rangeC[0]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._WiFi1stVideoCodec.getCode(), s);
			}
			else
			{
				s = Integer.toString(-1);
				this.dbController.setProfileValue(profileID, SettingKey._WiFi1stVideoCodec.getCode(), s);
			}
			
			if (commitDB == false)
			{
				this.profiles[idx].cameraSettings.rangeC = quality.rangeC;
			}

			if (quality.rangeB != null)
			{
				size = quality.rangeB.length;
				
				if (size >= 1)
				{
					s = Integer.toString(quality.rangeB[0]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._3G1stAudioCodec.getCode(), s);

				if (size >= 2)
				{
					s = Integer.toString(quality.rangeB[1]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._3G2ndAudioCodec.getCode(), s);

				if (size >= 3)
				{
					s = Integer.toString(quality.rangeB[2]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._3G3rdAudioCodec.getCode(), s);

				if (size >= 4)
				{
					s = Integer.toString(quality.rangeB[3]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._3G4thAudioCodec.getCode(), s);
			}
			else
			{
				s = Integer.toString(-1);
				this.dbController.setProfileValue(profileID, SettingKey._3G1stAudioCodec.getCode(), s);
				this.dbController.setProfileValue(profileID, SettingKey._3G2ndAudioCodec.getCode(), s);
				this.dbController.setProfileValue(profileID, SettingKey._3G3rdAudioCodec.getCode(), s);
				this.dbController.setProfileValue(profileID, SettingKey._3G4thAudioCodec.getCode(), s);
			}

			if (commitDB == false)
			{
				this.profiles[idx].cameraSettings.rangeB = quality.rangeB;
			}
			
			if (quality.rangeD != null)
			{
				size = quality.rangeD.length;
				
				if (size >= 1)
				{
					s = Integer.toString(quality.rangeD[0]);
				}
				else
				{
					s = Integer.toString(-1);
				}
				this.dbController.setProfileValue(profileID, SettingKey._3G1stVideoCodec.getCode(), s);
			}
			else
			{
				s = Integer.toString(-1);
				this.dbController.setProfileValue(profileID, SettingKey._3G1stVideoCodec.getCode(), s);
			}
			
			if (commitDB == false)
			{
				this.profiles[idx].cameraSettings.rangeD = quality.rangeD;
			}
			
			s = Double.toString(quality.jitterBufferAlpha);
			this.dbController.setProfileValue(profileID, SettingKey._WiFiJitterAlpha.getCode(), s);

			s = Double.toString(quality.jitterBufferBeta);
			this.dbController.setProfileValue(profileID, SettingKey._WiFiJitterBeta.getCode(), s);

			s = Double.toString(quality.jitterBufferGamma);
			this.dbController.setProfileValue(profileID, SettingKey._WiFiJitterGamma.getCode(), s);

			s = Integer.toString(quality.sipTos);
			this.dbController.setProfileValue(profileID, SettingKey._WiFiToSSIP.getCode(), s);

			s = Integer.toString(quality.audioTos);
			this.dbController.setProfileValue(profileID, SettingKey._WiFiToSAudio.getCode(), s);

			s = Integer.toString(quality.videoTos);
			this.dbController.setProfileValue(profileID, SettingKey._WiFiToSVideo.getCode(), s);
						
			s = Double.toString(quality.jitterBufferAlpha3G);
			this.dbController.setProfileValue(profileID, SettingKey._3GJitterAlpha.getCode(), s);

			s = Double.toString(quality.jitterBufferBeta3G);
			this.dbController.setProfileValue(profileID, SettingKey._3GJitterBeta.getCode(), s);

			s = Double.toString(quality.jitterBufferGamma3G);
			this.dbController.setProfileValue(profileID, SettingKey._3GJitterGamma.getCode(), s);

			s = Integer.toString(quality.sipTos3G);
			this.dbController.setProfileValue(profileID, SettingKey._3GToSSIP.getCode(), s);

			s = Integer.toString(quality.audioTos3G);
			this.dbController.setProfileValue(profileID, SettingKey._3GToSAudio.getCode(), s);

			s = Integer.toString(quality.videoTos3G);
			this.dbController.setProfileValue(profileID, SettingKey._3GToSVideo.getCode(), s);

			if (commitDB == false)
			{
				this.profiles[idx].cameraSettings.jitterBufferAlpha = quality.jitterBufferAlpha;
				this.profiles[idx].cameraSettings.jitterBufferBeta = quality.jitterBufferBeta;
				this.profiles[idx].cameraSettings.jitterBufferGamma = quality.jitterBufferGamma;
				this.profiles[idx].cameraSettings.sipTos = quality.sipTos;
				this.profiles[idx].cameraSettings.audioTos = quality.audioTos;
				this.profiles[idx].cameraSettings.videoTos = quality.videoTos;
				this.profiles[idx].cameraSettings.jitterBufferAlpha3G = quality.jitterBufferAlpha3G;
				this.profiles[idx].cameraSettings.jitterBufferBeta3G = quality.jitterBufferBeta3G;
				this.profiles[idx].cameraSettings.jitterBufferGamma3G = quality.jitterBufferGamma3G;
				this.profiles[idx].cameraSettings.sipTos3G = quality.sipTos3G;
				this.profiles[idx].cameraSettings.audioTos3G = quality.audioTos3G;
				this.profiles[idx].cameraSettings.videoTos3G = quality.videoTos3G;
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("quality is null error");
		}
		
		return 1;
	}	

	public synchronized int setDialPrefixSettings(int profileID, StringListHolder prefix, boolean commitDB){
		
		int idx = -1;
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
			
		if (prefix != null)
		{
			// Each list is stored as one space-separated string, and spaces inside an entry are
			// removed so that a single space always marks a boundary. Example: targets ["0 1",
			// "9"] become "01 9". A null list stores the empty string.
			String str = "";

			if (prefix.targets != null)
			{
				int prefixCount = prefix.targets.size();
				for ( int i = 0; i < prefixCount; i++ )
				{
					if (i == 0)
					{
						str += prefix.targets.get(i).replaceAll(" ", "");
					}
					else
					{
						str += " ";
						str += prefix.targets.get(i).replaceAll(" ", "");
					}

				}
			}

			this.dbController.setProfileValue(profileID, SettingKey._DialPrefixTarget.getCode(), str);
			this.dbController.setProfileValue(profileID, SettingKey._DialPrefixAddNumber.getCode(), prefix.title);

			str = "";
			if (prefix.exceptions != null)
			{
				int exceptionCount = prefix.exceptions.size();
				for ( int i = 0; i < exceptionCount; i++ )
				{
					if (i == 0)
					{
						str += prefix.exceptions.get(i).replaceAll(" ", "");
					}
					else
					{
						str += " ";
						str += prefix.exceptions.get(i).replaceAll(" ", "");
					}
				}
			}
			this.dbController.setProfileValue(profileID, SettingKey._DialPrefixException.getCode(), str);

			if (commitDB == false)
			{
				try {
					this.profiles[idx].sensorSettings = prefix.clone();

					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.sensorSettings = prefix.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("DialPrefixSettingInfo clone error");
				}
			}
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("prefix is null error");
		}
		return 1;
	}	
		

	/**
	 * judgeType 2 writes the _IncomingTrunkPrefix keys and slot 0; judgeType 3 writes the
	 * _IncomingExLinePrefix keys and slot 1. items become the Target string and tags the Exception
	 * string, joined the same way as in setDialPrefixSettings. Any other type returns 0 before the
	 * profile lookup.
	 */
	public synchronized int setIncomingJudge(int profileID, int judgeType, StringListRecord judge, boolean commitDB){
		
		int idx;
		int ruleIdx;
		
		if (judgeType == 3)
		{
			ruleIdx = 1;
		}
		else if (judgeType == 2)
		{
			ruleIdx = 0;
		}
		else
		{
			logger.error("unknown type error");
			return 0;
		}

		idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}

		if (judge != null)
		{
			String str = "";
			if (judgeType == 2)
			{
				if (judge.items != null)
				{
					int targetCount = judge.items.size();
					for ( int i = 0; i < targetCount; i++ )
					{
						if (i == 0)
						{
							str += judge.items.get(i).replaceAll(" ", "");

						}
						else
						{
							str += " ";
							str += judge.items.get(i).replaceAll(" ", "");
						}

					}
				}
				this.dbController.setProfileValue(profileID, SettingKey._IncomingTrunkPrefixTarget.getCode(), str);

				str = "";
				if (judge.tags != null)
				{
					int exceptionCount = judge.tags.size();
					for ( int i = 0; i < exceptionCount; i++ )
					{
						if (i == 0)
						{
							str += judge.tags.get(i).replaceAll(" ", "");
						}
						else
						{
							str += " ";
							str += judge.tags.get(i).replaceAll(" ", "");
						}
					}
				}
				this.dbController.setProfileValue(profileID, SettingKey._IncomingTrunkPrefixException.getCode(), str);

			}
			else if (judgeType == 3)
			{
				if (judge.items != null)
				{
					int targetCount = judge.items.size();
					for ( int i = 0; i < targetCount; i++ )
					{
						if (i == 0)
						{
							str += judge.items.get(i).replaceAll(" ", "");
						}
						else
						{
							str += " ";
							str += judge.items.get(i).replaceAll(" ", "");
						}

					}
				}
				this.dbController.setProfileValue(profileID, SettingKey._IncomingExLinePrefixTarget.getCode(), str);

				str = "";
				if (judge.tags != null)
				{
					int exceptionCount = judge.tags.size();
					for ( int i = 0; i < exceptionCount; i++ )
					{
						if (i == 0)
						{
							str += judge.tags.get(i).replaceAll(" ", "");
						}
						else
						{
							str += " ";
							str += judge.tags.get(i).replaceAll(" ", "");
						}
					}
				}
				this.dbController.setProfileValue(profileID, SettingKey._IncomingExLinePrefixException.getCode(), str);
			}

			if (commitDB == false)
			{
				try {
					this.profiles[idx].ringtoneSlots[ruleIdx] = judge.clone();
					
					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.ringtoneSlots[ruleIdx] = judge.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("IncomingJudgeInfo clone error");
				}
			}
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("judge is null error");
		}
	
		return 1;
	}	

	/**
	 * A sendState of 0 skips the existence check, so it clears the selected plan. Otherwise a
	 * sendType of 1 looks for the plan ID among the profile's own plans and any other value among
	 * the shared plans; a missing plan returns 0 before anything is written.
	 */
	public synchronized int setUseDialPlan(int profileID, SendMode info, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
	
		if (info.sendState != 0)
		{
			boolean isFind = false; 
			if (info.sendType == 1)
			{
				int i = 0;
				for(i = 0; i < this.profiles[idx].items.size(); i++)
				{
					DialPlanInfo dpi = this.profiles[idx].items.get(i);
					if (dpi.type == info.sendState)
					{
						isFind = true;
						break;
					}
				}
			}
			else
			{
				int i = 0;
				for(i = 0; i < this.configData.items.size(); i++)
				{
					DialPlanInfo dpi = this.configData.items.get(i);
					if (dpi.type == info.sendState)
					{
						isFind = true;
						break;
					}
				}
			}
		
			if (isFind == false)
			{
				logger.error("DialPlan is not found error. id:" + info.sendState + " type:" + info.sendType);
				return 0;
			}
		}
		
		String s = Integer.toString(info.sendState);
		this.dbController.setProfileValue(profileID, SettingKey._UseDialPlanId.getCode(), s);
		
		s = Integer.toString(info.sendType);
		this.dbController.setProfileValue(profileID, SettingKey._UseDialPlanType.getCode(), s);
	
		if (commitDB == false)
		{
			this.profiles[idx].countA = info.sendState;
			this.profiles[idx].countB = info.sendType;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				this.loginProfile.countA = info.sendState;
				this.loginProfile.countB = info.sendType;
			}
		}

		logger.info("profileId:"+profileID+"\tplanId:"+info.sendState+"\ttype:"+info.sendType);
		applyProfileToKp(profileID, true);
		return 1;
	}
	/**
	 * Checks that type is 0..20, label is non-null and at most 64 characters, priority is exactly
	 * 1, and order is 0 or 1. A type of 0 means create. The dialPlan argument is changed in place,
	 * so after a create the caller's object carries the new ID and the default rule. After a
	 * successful database update, existing plans get their header fields copied into the cache,
	 * while new plans cause the profile's plan list to be reloaded from the database.
	 */
	public synchronized int setDialPlan(int profileID, DialPlanInfo dialPlan, boolean commitDB){

		int idx = -1;
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (dialPlan != null)
		{
			if (!(dialPlan.type >= 0 && 20 >= dialPlan.type))
			{
				logger.error("planId error ["+dialPlan.type+"]");
				return 0;
			}
			
			if (dialPlan.label == null)
			{
				logger.error("planName is null error");
				return 0;
			}
			if (dialPlan.label.length() > 64)
			{
				logger.error("planName is size error ["+dialPlan.label.length()+"]["+dialPlan.label+"]");
				return 0;
			}
			if (dialPlan.priority != 1)
			{
				logger.error("Type error ["+dialPlan.priority+"]");
				return 0;
			}
			if (dialPlan.order != 1
					&& dialPlan.order != 0)
			{
				logger.error("editable error ["+dialPlan.order+"]");
				return 0;
			}
			
			boolean isNewCreate = false;
			// When commitDB is true, idx is still -1 here, so creation looks the profile up
			// itself, because the plan count and the free ID need the cached list.
			if (dialPlan.type == 0)
			{
				if (idx < 0)
				{
					idx = findProfileIndex(profileID);
					if (idx < 0)
					{
						logger.error("profile is not found error");
						return 0;
					}
				}
				//number over check
				if (this.profiles[idx].items.size() >= 20)
				{
					logger.error("DialPlanList size over");
					return 0;
				}
				isNewCreate = true;
				
				//get new plan id 
				boolean isExist = false;
				// Picks the lowest ID in 1..20 not used by an existing plan. Example: existing IDs
				// 1, 2 and 4 give 3.
				int newPlanId = 0;
				int i = 1;
				for(; i <= 20; i++)
				{
					isExist = false;
					for(int j = 0; j < this.profiles[idx].items.size(); j++)
					{
						DialPlanInfo pi = this.profiles[idx].items.get(j);
						if (i == pi.type)
						{
							isExist = true;
						}
					}
					
					if (isExist == false)
					{
						newPlanId = i;
						break;
					}
				}
				
				dialPlan.type = newPlanId;
				// A new plan starts with exactly one rule: subType 1, named Defaults.ruleName,
				// label "0", under the new plan ID.
				dialPlan.rules.clear();
				
				SettingsInfo settingsInfo = new SettingsInfo();
				settingsInfo.type = newPlanId;
				settingsInfo.subType = 1;
				settingsInfo.name = Defaults.ruleName;
				settingsInfo.label = "0";
				dialPlan.rules.add(settingsInfo);
			}
			
			boolean ret = this.dbController.updateDialPlan(profileID, dialPlan);
			if (ret == false)
			{
				logger.error("iMeRuDBUpdateDialPlan error");
				return 0;
			}
			
			//Regist profile
			if (commitDB == false)
			{
				if (isNewCreate == false)
				{
					for (int i = 0; i < this.profiles[idx].items.size(); i++)
					{
						DialPlanInfo pi = this.profiles[idx].items.get(i);
						if (pi.type == dialPlan.type)
						{
							pi.label = dialPlan.label;
							pi.priority = dialPlan.priority;
							pi.order = dialPlan.order;
							break;
						}
					}
				}
				else
				{
					this.dbController.loadDialPlans(this.profiles[idx]);
				}
				
				if (this.loginProfile != null
						&& this.loginProfile.mode == profileID)
				{
					if (isNewCreate == false)
					{
						for (int i = 0; i < this.loginProfile.items.size(); i++)
						{
							DialPlanInfo pi = this.loginProfile.items.get(i);
							if (pi.type == dialPlan.type)
							{
								pi.label = dialPlan.label;
								pi.priority = dialPlan.priority;
								pi.order = dialPlan.order;
								break;
							}
						}
					}
					else
					{
						try {
							// For a new plan, the login copy's list is rebuilt from clones of the
							// freshly loaded list, so the two copies do not share plan objects.
							this.loginProfile.items = new ArrayList<DialPlanInfo>();
							this.loginProfile.items.clear();
							for (int i = 0; i < this.profiles[idx].items.size(); i++)
							{
								DialPlanInfo copyInfo = this.profiles[idx].items.get(i).clone();
								this.loginProfile.items.add(copyInfo);
							}
						} catch (CloneNotSupportedException e) {
							logger.error("DialPlanInfo clone error", e);
						}
					}
				}
				
				logger.info("profileId:"+profileID+"\tplanId:"+dialPlan.type+"\tplanName:"+dialPlan.label+"\ttype:"+dialPlan.priority+"\teditable:"+dialPlan.order);
			}
		}
		else
		{
			logger.error("DialPlan is null error");
			return 0;
		}
		
		applyProfileToKp(profileID, true);
		return 1;
	}	

	/**
	 * A type of 1 copies from the profile's own plans and 0 from the shared plans. The clone gets
	 * the lowest free ID in 1..20, the new name, order 1 and priority 1, and each of its rules
	 * gets the new plan ID and level 1. planName is limited to 64 characters, and a profile may
	 * hold at most 20 plans. After the database update, the profile's plans are reloaded and the
	 * login copy gets fresh clones.
	 */
	public synchronized int copyDialPlan(int profileID, int orgPlanID, int type, String planName){
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		if (type != 1
				&& type != 0)
		{
			logger.error("Type error ["+type+"]");
			return 0;
		}
		if (planName == null)
		{
			logger.error("planName is null error");
			return 0;
		}
		if (planName.length() > 64)
		{
			logger.error("planName is size error ["+planName.length()+"]["+planName+"]");
			return 0;
		}

		//number over check
		if (this.profiles[idx].items.size() >= 20)
		{
			logger.error("DialPlanList size over");
			return 0;
		}

		//orgPlanID -> DialPlanInfo
		DialPlanInfo pi = null;
		if (type == 1)
		{
			int i = 0;
			for(i = 0; i < this.profiles[idx].items.size(); i++)
			{
				DialPlanInfo dpi = this.profiles[idx].items.get(i);
				if (dpi.type == orgPlanID)
				{
					try {
						pi = dpi.clone();
					} catch (CloneNotSupportedException e) {
						logger.error("DialPlanInfo clone error", e);
					}
					break;
				}
			}
		}
		else
		{
			int i = 0;
			for(i = 0; i < this.configData.items.size(); i++)
			{
				DialPlanInfo dpi = this.configData.items.get(i);
				if (dpi.type == orgPlanID)
				{
					try {
						pi = dpi.clone();
					} catch (CloneNotSupportedException e) {
						logger.error("DialPlanInfo clone error", e);
					}
					break;
				}
			}
		}
		
		if (pi == null)
		{
			logger.error("DialPlan is not found error");
			return 0;
		}
		
		//New plan set
		
		//get new plan id 
		boolean isExist = false;
		int newPlanId = 0;
		int i = 1;
		for(; i <= 20; i++)
		{
			isExist = false;
			for(int j = 0; j < this.profiles[idx].items.size(); j++)
			{
				DialPlanInfo dpi = this.profiles[idx].items.get(j);
				if (i == dpi.type)
				{
					isExist = true;
				}
			}
			
			if (isExist == false)
			{
				newPlanId = i;
				break;
			}
		}
		
		pi.type = newPlanId;
		pi.label = planName;
		pi.order = 1;
		pi.priority = 1;
		for (i = 0; i < pi.rules.size(); i++)
		{
			SettingsInfo sInfo = pi.rules.get(i);
			sInfo.type = pi.type;
			sInfo.level = 1;
		}

		
		boolean ret = this.dbController.updateDialPlan(profileID, pi);
		if (ret == false)
		{
			logger.error("iMeRuDBUpdateDialPlan error");
			return 0;
		}
		
		//Regist profile
		this.dbController.loadDialPlans(this.profiles[idx]);
		if (this.loginProfile != null
				&& this.loginProfile.mode == profileID)
		{
			try {
				this.loginProfile.items = new ArrayList<DialPlanInfo>();
				this.loginProfile.items.clear();
				for (i = 0; i < this.profiles[idx].items.size(); i++)
				{
					DialPlanInfo copyInfo = this.profiles[idx].items.get(i).clone();
					this.loginProfile.items.add(copyInfo);
				}
			} catch (CloneNotSupportedException e) {
				logger.error("DialPlanInfo clone error", e);
			}
		}

		applyProfileToKp(profileID, true);
	
		return 1;
	}
	

	/**
	 * Returns a header-only copy (type, label, priority, order, no rules) or null when the plan is
	 * missing. A profType of 1 searches the profile's plans; other values search the shared ones
	 * and log the profile as 0.
	 */
	public synchronized DialPlanInfo getDialPlan(int profileID, int planId, int profType){	
		DialPlanInfo info = null;

		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		if (profType == 1)
		{
			for (int i =0; i < this.profiles[idx].items.size(); i++) {
				DialPlanInfo pi = this.profiles[idx].items.get(i);
				if (pi.type == planId) {
					info = new DialPlanInfo();
					info.type = pi.type;
					info.label = pi.label;
					info.priority = pi.priority;
					info.order = pi.order;
					logger.info("profileId:"+profileID+"\tplanId:"+pi.type+"\tplanName:"+pi.label+"\ttype:"+pi.priority+"\teditable:"+pi.order);
					break;
				}
			}
		}
		else
		{
			for (int i =0; i < this.configData.items.size(); i++) {
				DialPlanInfo pi = this.configData.items.get(i);
				if (pi.type == planId) {
					info = new DialPlanInfo();
					info.type = pi.type;
					info.label = pi.label;
					info.priority = pi.priority;
					info.order = pi.order;
					logger.info("profileId:0\tplanId:"+pi.type+"\tplanName:"+pi.label+"\ttype:"+pi.priority+"\teditable:"+pi.order);
					break;
				}
			}
		}

		return info;
	}

	/**
	 * Checks that type is 0..20, subType 0..50, name, label and description are non-null and at
	 * most 64 characters, flags 0 or 1, version 1 or 2, and level 0 or 1. The plan must exist in
	 * the profile's own list. A subType of 0 creates a rule numbered size + 1, up to 50 rules;
	 * example: a plan with 3 rules gets subType 4.
	 */
	public synchronized int setDialPlanRule(int profileID, SettingsInfo ruleInfo, boolean commitDB){
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (ruleInfo != null)
		{
			if (!(ruleInfo.type >= 0 && 20 >= ruleInfo.type))
			{
				logger.error("planId error ["+ruleInfo.type+"]");
				return 0;
			}
			if (!(ruleInfo.subType >= 0 && 50 >= ruleInfo.subType))
			{
				logger.error("RuleId error ["+ruleInfo.subType+"]");
				return 0;
			}
			if (ruleInfo.name == null)
			{
				logger.error("RuleName is null error");
				return 0;
			}
			if (ruleInfo.name.length() > 64)
			{
				logger.error("RuleName is size error ["+ruleInfo.name.length()+"]["+ruleInfo.name+"]");
				return 0;
			}
			if (ruleInfo.flags != 1
					&& ruleInfo.flags != 0)
			{
				logger.error("Enable error ["+ruleInfo.flags+"]");
				return 0;
			}
			if (ruleInfo.version != 1
					&& ruleInfo.version != 2)
			{
				logger.error("Type error ["+ruleInfo.version+"]");
				return 0;
			}
			if (ruleInfo.label == null)
			{
				logger.error("Pattern is null error");
				return 0;
			}
			if (ruleInfo.label.length() > 64)
			{
				logger.error("Pattern is size error ["+ruleInfo.label.length()+"]["+ruleInfo.label+"]");
				return 0;
			}
			if (ruleInfo.description == null)
			{
				logger.error("Prefix is null error");
				return 0;
			}
			if (ruleInfo.description.length() > 64)
			{
				logger.error("Prefix is size error ["+ruleInfo.description.length()+"]["+ruleInfo.description+"]");
				return 0;
			}
			if (ruleInfo.level != 1
					&& ruleInfo.level != 0)
			{
				logger.error("editable error ["+ruleInfo.level+"]");
				return 0;
			}
			
			if (idx < 0)
			{
				idx = findProfileIndex(profileID);
				if (idx < 0)
				{
					logger.error("profile is not found error");
					return 0;
				}
			}
			DialPlanInfo pi = null;
			for(int i = 0; i < this.profiles[idx].items.size(); i++)
			{
				DialPlanInfo dpi = this.profiles[idx].items.get(i);
				if (dpi.type == ruleInfo.type)
				{
					pi = dpi;
					break;
				}
			}
			
			if (pi == null)
			{
				logger.error("DialPlan is not found error");
				return 0;
			}
			
			boolean isNewCreate = false;
			if (ruleInfo.subType == 0)
			{
				//number over check
				if (pi.rules.size() >= 50)
				{
					logger.error("DialPlan size over error");
					return 0;
				}
				isNewCreate = true;
				// Changes the caller's ruleInfo, so the new subType is both stored and visible to
				// the caller.
				ruleInfo.subType = pi.rules.size() + 1;
			}
			
			boolean ret = this.dbController.updateDialPlanRule(profileID, ruleInfo);
			if (ret == false)
			{
				logger.error("iMeRuDBUpdateDialPlanRule error");
				return 0;
			}
			
			//Regist profile
			if (commitDB == false)
			{
				try {
					if (isNewCreate == false)
					{
						for (int i = 0; i < pi.rules.size(); i++)
						{
							SettingsInfo reg = pi.rules.get(i);
							if (reg.subType == ruleInfo.subType)
							{
								reg.name = ruleInfo.name;
								reg.flags = ruleInfo.flags;
								reg.version = ruleInfo.version;
								reg.label = ruleInfo.label;
								reg.description = ruleInfo.description;
								reg.level = ruleInfo.level;
								break;
							}
						}
					}
					else
					{
						// A new rule is added as a clone, so the caller's object is not put into
						// the cache.
						SettingsInfo copyInfo = ruleInfo.clone();
						pi.rules.add(copyInfo);
					}
				} catch (CloneNotSupportedException e) {
					logger.error("DialPlanRuleInfo clone error", e);
					return 0;
				}
				
				//Commit loginProfile
				if (this.loginProfile != null
						&& this.loginProfile.mode == profileID)
				{
					for(int i = 0; i < this.loginProfile.items.size(); i++)
					{
						DialPlanInfo loginPI = this.loginProfile.items.get(i);
						if (loginPI.type == ruleInfo.type)
						{
							loginPI.rules.clear();
							// ArrayList.clone copies only the list, so the login copy shares the
							// rule objects with the cached plan.
							loginPI.rules = (ArrayList<SettingsInfo>)pi.rules.clone();
							break;
						}
					}
				}
				logger.info("profileId:"+profileID+"\tplanId:"+ruleInfo.type+"\truleId:"+ruleInfo.subType+"\truleName:"+ruleInfo.name+"\tenable:"+ruleInfo.flags+"\ttype:"+ruleInfo.version+"\tpattern:"+ruleInfo.label+"\tprefix:"+ruleInfo.description+"\teditable:"+ruleInfo.level);
			}
		}
		else
		{
			logger.error("DialPlan is null error");
			return 0;
		}
		
		applyProfileToKp(profileID, true);
		return 1;
	}

	/**
	 * Every rule is taken to belong to the plan of the first element; that plan ID selects the
	 * cached plan and is passed to updateDialPlanRules. An empty or null array returns 0. With
	 * commitDB false, the cached rules are reloaded from the database rather than copied from the
	 * argument, and the login copy gets a copy of that list.
	 */
	public synchronized int setDialPlanRules(int profileID, SettingsInfo[] ruleInfoList, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (ruleInfoList == null
				|| ruleInfoList.length == 0)
		{
			logger.error("DialPlan is null error");
			return 0;
		}
		
		if (idx < 0)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		int targetPlanId = ruleInfoList[0].type;
	
		DialPlanInfo pi = null;
		for(int i = 0; i < this.profiles[idx].items.size(); i++)
		{
			DialPlanInfo dpi = this.profiles[idx].items.get(i);
			if (dpi.type == targetPlanId)
			{
				pi = dpi;
				break;
			}
		}
		
		if (pi == null)
		{
			logger.error("DialPlan is not found error");
			return 0;
		}

		// The guard avoids building a long log string for each rule when info logging is off.
		if (logger.isInfoEnabled())
		{
			for (int i = 0; i < ruleInfoList.length; i++)
			{
				logger.info("profileId:"+profileID+"\tplanId:"+ruleInfoList[i].type+"\truleId:"+ruleInfoList[i].subType+"\truleName:"+ruleInfoList[i].name+"\tenable:"+ruleInfoList[i].flags+"\ttype:"+ruleInfoList[i].version+"\tpattern:"+ruleInfoList[i].label+"\tprefix:"+ruleInfoList[i].description+"\teditable:"+ruleInfoList[i].level);
			}
		}
		
		boolean ret = this.dbController.updateDialPlanRules(profileID, targetPlanId, ruleInfoList);
		if (ret == false)
		{
			logger.error("iMeRuDBUpdateDialPlanRuleList error");
			return 0;
		}

		if (commitDB == false)
		{
			if (dbController.loadDialPlanRules(profileID, pi) == false
				)
			{
				logger.error("iMeRuDBSelectDialPlanRuleList error");
				return 0;
				
			}
			
			//Commit loginProfile
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				for(int i = 0; i < this.loginProfile.items.size(); i++)
				{
					DialPlanInfo loginPI = this.loginProfile.items.get(i);
					if (loginPI.type == targetPlanId)
					{
						loginPI.rules.clear();
						loginPI.rules = (ArrayList<SettingsInfo>)pi.rules.clone();
						break;
					}
				}
			}
		}
		applyProfileToKp(profileID, true);
		return 1;
	}	

	/**
	 * profType selects the profile's own plans (1) or the shared ones (anything else). Returns a
	 * clone of the rule whose subType equals ruleId, or null when the plan or rule is missing or
	 * the clone fails.
	 */
	public synchronized SettingsInfo getDialPlanRule(int profileID, int planId, int profType,
			int ruleId){	
		
		int idx = findProfileIndex(profileID);
		
		SettingsInfo info = null;

		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}
		
		DialPlanInfo pi = null;
		if (profType == 1)
		{
			int i = 0;
			for(i = 0; i < this.profiles[idx].items.size(); i++)
			{
				DialPlanInfo dpi = this.profiles[idx].items.get(i);
				if (dpi.type == planId)
				{
					pi = dpi;
					break;
				}
			}
		}
		else
		{
			int i = 0;
			for(i = 0; i < this.configData.items.size(); i++)
			{
				DialPlanInfo dpi = this.configData.items.get(i);
				if (dpi.type == planId)
				{
					pi = dpi;
					break;
				}
			}
		}
		
		if (pi == null)
		{
			logger.error("DialPlan is not found error");
			return null;
		}
		

		for (int i = 0; i < pi.rules.size(); i++) {
			SettingsInfo ri = pi.rules.get(i);
			if (ri.subType == ruleId) {
				try {
					info = ri.clone();
					logger.info("profileId:"+profileID+"\tplanId:"+ri.type+"\truleId:"+ri.subType+"\truleName:"+ri.name+"\tenable:"+ri.flags+"\ttype:"+ri.version+"\tpattern:"+ri.label+"\tprefix:"+ri.description+"\teditable:"+ri.level);
					break;
				} catch (CloneNotSupportedException e) {
					logger.error("dialPlanRuleInfo clone error", e);
				}
			}
		}

		if (info == null)
		{
			logger.error("DialPlanRuleInfo is not found error");
		}
		return info;
	}

	/**
	 * serviceID 1..8 picks a pair of keys in this order: CFAll set and reset, CFNA set and reset,
	 * CFBusy set and reset, CFOutOfZone set and reset. In each pair, status goes to the
	 * AdditionalNumber key and name to the Number key. With commitDB false, clones replace slot
	 * serviceID - 1 in the cache and the login copy.
	 */
	public synchronized int setAdditionalServiceInfo(int profileID, int serviceID, SendRecord info, boolean commitDB){
		
		int idx = -1;
		
		if (!(serviceID >= 1 && 8 >= serviceID))
		{
			logger.error("unknown type error");
			return 0;
		}

		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
				
		if (info != null)
		{
			String s;

			if (serviceID == 1)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFAllSetAdditionalNumber.getCode(), s);
				
				this.dbController.setProfileValue(profileID, SettingKey._CFAllSetNumber.getCode(), info.name);
			}
			else if (serviceID == 2)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFAllResetAdditionalNumber.getCode(), s);
				
				this.dbController.setProfileValue(profileID, SettingKey._CFAllResetNumber.getCode(), info.name);
			}
			else if (serviceID == 3)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFNASetAdditionalNumber.getCode(), s);
				
				this.dbController.setProfileValue(profileID, SettingKey._CFNASetNumber.getCode(), info.name);
			}
			else if (serviceID == 4)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFNAResetAdditionalNumber.getCode(), s);
				
				this.dbController.setProfileValue(profileID, SettingKey._CFNAResetNumber.getCode(), info.name);
			}
			else if (serviceID == 5)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFBusySetAdditionalNumber.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._CFBusySetNumber.getCode(), info.name);
			}
			else if (serviceID == 6)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFBusyResetAdditionalNumber.getCode(), s);
				
				this.dbController.setProfileValue(profileID, SettingKey._CFBusyResetNumber.getCode(), info.name);
			}
			else if (serviceID == 7)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFOutOfZoneSetAdditionalNumber.getCode(), s);
				
				this.dbController.setProfileValue(profileID, SettingKey._CFOutOfZoneSetNumber.getCode(), info.name);
			}
			else if (serviceID == 8)
			{
				s = Integer.toString(info.status);
				this.dbController.setProfileValue(profileID, SettingKey._CFOutOfZoneResetAdditionalNumber.getCode(), s);
				
				this.dbController.setProfileValue(profileID, SettingKey._CFOutOfZoneResetNumber.getCode(), info.name);
			}

			if (commitDB == false)
			{
				//deep copy
				try {
					this.profiles[idx].channelSettings[serviceID - 1] = info.clone();
					
					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.channelSettings[serviceID - 1] = info.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("AdditionalServiceInfo clone error");
				}
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("judge is null error");
		}
	
		return 1;
	}	
	
	/**
	 * Returns the cached SendRecord itself, not a clone, after overwriting its text, date and
	 * level from the database history. With no history, text becomes "", date null and level 2.
	 * The cached object changes on every call, and callers hold a reference into the cache.
	 */
	public synchronized SendRecord getAdditionalService(int profileID, int serviceID){
		
		if (!(serviceID >= 1 && 8 >= serviceID))
		{
			logger.error("unknown type error");
			return null;
		}
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return null;
		}

		SendRecord info = this.profiles[idx].channelSettings[serviceID - 1];
		TimestampedRecord historyInfo = this.dbController.getAdditionalServiceHistory(profileID, serviceID); 
		if (historyInfo != null)
		{
			info.text = historyInfo.valueText;
			info.date = historyInfo.timestamp;
			info.level = historyInfo.flags;
		}
		else
		{
			info.text = "";
			info.date = null;
			info.level = 2;
		}

		return info;
	}	
	
	/**
	 * A null code returns 0 before the profile lookup; the code is kept in textA, which
	 * getCallPickupAccessCode reads.
	 */
	public synchronized int setCallPickupAccessCode(int profileID, String accessCode, boolean commitDB){

		if (accessCode == null)
		{
			logger.error("accessCode is null error");
			return 0;
		}
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		this.dbController.setProfileValue(profileID, SettingKey._CallPickupAccessCode.getCode(), accessCode);
		
		if (commitDB == false)
		{
			this.profiles[idx].textA = accessCode;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				this.loginProfile.textA = accessCode;
			}
		}
		
		applyProfileToKp(profileID, true);
	
		return 1;
	}	
	
	/**
	 * firstValue goes to the ExLine key, secondValue to Trunk and thirdValue to Extention. Clones
	 * replace layoutSettings in the cache and the login copy.
	 */
	public synchronized int setPhsRingerTransform(int profileID, CountInfo info, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}

		if (info != null)
		{
			String s = Integer.toString(info.firstValue);
			this.dbController.setProfileValue(profileID, SettingKey._PhsRingerTransformExLine.getCode(), s);

			s = Integer.toString(info.secondValue);
			this.dbController.setProfileValue(profileID, SettingKey._PhsRingerTransformTrunk.getCode(), s);

			s = Integer.toString(info.thirdValue);
			this.dbController.setProfileValue(profileID, SettingKey._PhsRingerTransformExtention.getCode(), s);

			if (commitDB == false)
			{
				try {
					this.profiles[idx].layoutSettings = info.clone();
					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.layoutSettings = info.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("PhsRingerTransformInfo clone error");
				}
			}
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("info is null error");
		}
		return 1;
	}

	/**
	 * Memory only: stores the caller's object by reference, with no database write and no
	 * applyProfileToKp. With commitDB true it does nothing and returns 1.
	 */
	public synchronized int setProfileInfo(int profileID, ProfileInfo info, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (commitDB == false)
		{
			this.profiles[idx].storageSettings = info;
		}
		
		return 1;
	}

	/**
	 * Same behaviour as setProfileInfo, for powerSettings: reference stored, nothing persisted.
	 */
	public synchronized int setPowerSettings(int profileID, PowerSettings info, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (commitDB == false)
		{
			this.profiles[idx].powerSettings = info;
		}
		
		return 1;
	}

	/**
	 * Same behaviour as setProfileInfo, for securitySettings.
	 */
	public synchronized int setSecuritySettings(int profileID, SecuritySettings info, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (commitDB == false)
		{
			this.profiles[idx].securitySettings = info;
		}

		return 1;
	}
	
	/**
	 * incomingGroupID 1..15 picks the key group Nurse01..Nurse15. Each group maps the same eleven
	 * fields in the same order: sound, vibe, vibeEffect, lamp, icon, message, flash, menu,
	 * dialpad, changeDevice and micMute. Strings are stored as they are and ints as decimal text.
	 * With commitDB false, clones replace slot ID - 1 in the cache and the login copy.
	 */
	public synchronized int setSpecialIncomingCall(int profileID, int incomingGroupID, SessionState conf,
			boolean commitDB){
		
		int idx = -1;
		
		if (!(incomingGroupID >= 1 && 15 >= incomingGroupID))
		{
			logger.error("unknown type error");
			return 0;
		}

		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		if (conf != null)
		{
			
			String s;
			
			if (incomingGroupID == 1)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse01.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse01.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse01.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse01.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse01.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse01.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse01.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse01.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse01.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse01.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse01.getCode(), s);
			}
			else if (incomingGroupID == 2)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse02.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse02.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse02.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse02.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse02.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse02.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse02.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse02.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse02.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse02.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse02.getCode(), s);
			}
			else if (incomingGroupID == 3)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse03.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse03.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse03.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse03.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse03.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse03.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse03.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse03.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse03.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse03.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse03.getCode(), s);
			}
			else if (incomingGroupID == 4)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse04.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse04.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse04.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse04.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse04.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse04.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse04.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse04.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse04.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse04.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse04.getCode(), s);
			}
			else if (incomingGroupID == 5)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse05.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse05.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse05.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse05.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse05.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse05.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse05.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse05.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse05.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse05.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse05.getCode(), s);
			}
			else if (incomingGroupID == 6)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse06.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse06.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse06.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse06.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse06.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse06.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse06.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse06.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse06.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse06.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse06.getCode(), s);
			}
			else if (incomingGroupID == 7)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse07.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse07.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse07.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse07.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse07.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse07.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse07.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse07.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse07.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse07.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse07.getCode(), s);
			}
			else if (incomingGroupID == 8)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse08.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse08.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse08.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse08.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse08.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse08.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse08.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse08.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse08.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse08.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse08.getCode(), s);
			}
			else if (incomingGroupID == 9)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse09.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse09.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse09.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse09.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse09.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse09.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse09.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse09.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse09.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse09.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse09.getCode(), s);
			}
			else if (incomingGroupID == 10)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse10.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse10.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse10.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse10.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse10.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse10.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse10.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse10.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse10.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse10.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse10.getCode(), s);
			}
			else if (incomingGroupID == 11)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse11.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse11.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse11.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse11.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse11.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse11.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse11.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse11.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse11.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse11.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse11.getCode(), s);
			}
			else if (incomingGroupID == 12)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse12.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse12.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse12.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse12.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse12.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse12.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse12.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse12.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse12.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse12.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse12.getCode(), s);
			}
			else if (incomingGroupID == 13)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse13.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse13.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse13.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse13.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse13.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse13.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse13.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse13.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse13.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse13.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse13.getCode(), s);
			}
			else if (incomingGroupID == 14)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse14.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse14.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse14.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse14.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse14.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse14.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse14.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse14.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse14.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse14.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse14.getCode(), s);
			}
			else if (incomingGroupID == 15)
			{
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneSoundNurse15.getCode(), conf.sound);

				s = Integer.toString(conf.vibe);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeNurse15.getCode(), s);

				s = Integer.toString(conf.vibeEffect);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneVibeEffectNurse15.getCode(), s);

				s = Integer.toString(conf.lamp);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneLampNurse15.getCode(), s);

				s = Integer.toString(conf.icon);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneIconNurse15.getCode(), s);

				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMessageNurse15.getCode(), conf.message);

				s = Integer.toString(conf.flash);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneFlashNurse15.getCode(), s);

				s = Integer.toString(conf.menu);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMenuNurse15.getCode(), s);

				s = Integer.toString(conf.dialpad);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneDialpadNurse15.getCode(), s);

				s = Integer.toString(conf.changeDevice);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneChangeDeviceNurse15.getCode(), s);

				s = Integer.toString(conf.micMute);
				this.dbController.setProfileValue(profileID, SettingKey._RingtoneMicMuteNurse15.getCode(), s);
			}

			if (commitDB == false)
			{
				//deep copy
				try {
					this.profiles[idx].overlaySlots[incomingGroupID - 1] = conf.clone();
					
					if (this.loginProfile != null
							&& this.loginProfile.mode == profileID)
					{
						this.loginProfile.overlaySlots[incomingGroupID - 1] = conf.clone();
					}
				} catch (CloneNotSupportedException e) {
					logger.error("SpecialIncomingCallInfo clone error");
				}
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("conf is null error");
		}
	
		return 1;
	}	

	/**
	 * Writes the same _CallHistoryDisplayMode key that setCallHistorySettings writes, so the two
	 * setters overwrite each other's value for this field.
	 */
	public synchronized int setCallHistoryDisplayMode(int profileID, int newVal, boolean commitDB){
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
		
		String s = Integer.toString(newVal);
		this.dbController.setProfileValue(profileID, SettingKey._CallHistoryDisplayMode.getCode(), s);
		
		if (commitDB == false)
		{
			this.profiles[idx].displaySettings.callHistoryDisplayMode = newVal;
			
			if (this.loginProfile != null
					&& this.loginProfile.mode == profileID)
			{
				this.loginProfile.displaySettings.callHistoryDisplayMode = newVal;
			}
		}
		
		applyProfileToKp(profileID, true);

		return 1;
	}

	/**
	 * Copies the six values into the existing alarmSettings object rather than replacing it.
	 * loginProfile is not updated here.
	 */
	public synchronized int setAddressbookSettings(int profileID, AddressBookSettings info, boolean commitDB){
		int idx = -1;
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
			
		if (info != null)
		{
			String s = Integer.toString(info.useLocalAddressbook);
			this.dbController.setProfileValue(profileID, SettingKey._UseLocalAddressbook.getCode(), s);

			s = Integer.toString(info.useServerAddressbook);
			this.dbController.setProfileValue(profileID, SettingKey._UseServerAddressbook.getCode(), s);
			
			this.dbController.setProfileValue(profileID, SettingKey._KP_addressbook.getCode(), info.kpAddressbook);
			
			this.dbController.setProfileValue(profileID, SettingKey._KP_addressbook_transfer.getCode(), info.kpAddressbookTransfer);
			
			this.dbController.setProfileValue(profileID, SettingKey._KP_addressbook_org.getCode(), info.kpAddressbookOrg);
			
			this.dbController.setProfileValue(profileID, SettingKey._KP_addressbook_transfer_org.getCode(), info.kpAddressbookTransferOrg);
			
			if (commitDB == false)
			{
				
				this.profiles[idx].alarmSettings.useLocalAddressbook = info.useLocalAddressbook;
				this.profiles[idx].alarmSettings.useServerAddressbook = info.useServerAddressbook;
				this.profiles[idx].alarmSettings.kpAddressbook = info.kpAddressbook;
				this.profiles[idx].alarmSettings.kpAddressbookTransfer = info.kpAddressbookTransfer;
				this.profiles[idx].alarmSettings.kpAddressbookOrg = info.kpAddressbookOrg;
				this.profiles[idx].alarmSettings.kpAddressbookTransferOrg = info.kpAddressbookTransferOrg;
				
				logger.info("useLocalAddressbook:"+info.useLocalAddressbook+"\tuseServerAddressbook:"+info.useServerAddressbook+"\tkp_addressbook:"+info.kpAddressbook
						+"\tkp_addressbook_transfer:"+info.kpAddressbookTransfer+"\tkp_addressbook_org:"+info.kpAddressbookOrg+"\tkp_addressbook_transfer_org:"+info.kpAddressbookTransferOrg);
				
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("conf is null error");
		}
		return 1;
	}	
	
	/**
	 * The cached displaySettings gets all six fields, but loginProfile gets only
	 * callHistoryDisplayMode.
	 */
	public synchronized int setCallHistorySettings(int profileID, CallHistorySettings info, boolean commitDB)
	{
		int idx = -1;
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}
			
		if (info != null)
		{
			String s = Integer.toString(info.callHistoryDisplayMode);
			this.dbController.setProfileValue(profileID, SettingKey._CallHistoryDisplayMode.getCode(), s);

			s = Integer.toString(info.useLocalCallHistory);
			this.dbController.setProfileValue(profileID, SettingKey._UseLocalCallhistory.getCode(), s);
			
			s = Integer.toString(info.useServerCallHistory);
			this.dbController.setProfileValue(profileID, SettingKey._UseServerCallhistory.getCode(), s);
			
			this.dbController.setProfileValue(profileID, SettingKey._KP_callhistory.getCode(), info.kpCallHistory);
			
			this.dbController.setProfileValue(profileID, SettingKey._KP_callhistory_transfer.getCode(), info.kpCallHistoryTransfer);
			
			this.dbController.setProfileValue(profileID, SettingKey._KP_callhistory_org.getCode(), info.kpCallHistoryOrg);
			
			if (commitDB == false)
			{
				
				this.profiles[idx].displaySettings.callHistoryDisplayMode = info.callHistoryDisplayMode;
				this.profiles[idx].displaySettings.useLocalCallHistory = info.useLocalCallHistory;
				this.profiles[idx].displaySettings.useServerCallHistory = info.useServerCallHistory;
				this.profiles[idx].displaySettings.kpCallHistory = info.kpCallHistory;
				this.profiles[idx].displaySettings.kpCallHistoryTransfer = info.kpCallHistoryTransfer;
				this.profiles[idx].displaySettings.kpCallHistoryOrg = info.kpCallHistoryOrg;
				
				if (this.loginProfile != null
						&& this.loginProfile.mode == profileID)
				{
					this.loginProfile.displaySettings.callHistoryDisplayMode = info.callHistoryDisplayMode;
				}
				
				logger.info("callHistoryDisplayMode:"+info.callHistoryDisplayMode+"\tuseLocalCallhistory:"+info.useLocalCallHistory+"\tuseServerCallhistory:"+info.useServerCallHistory+"\tkp_callhistory:"+info.kpCallHistory
						+"\tkp_callhistory_transfer:"+info.kpCallHistoryTransfer+"\tkp_callhistory_org:"+info.kpCallHistoryOrg);
				
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("conf is null error");
		}
		return 1;
	}	

	/**
	 * type goes to _RefusalReasonIMType, and name, number and detail go to Message1, Message2 and
	 * Message3. With commitDB false they are copied field by field into networkSettings of the
	 * cache and the login copy.
	 */
	public synchronized int setRefusalReason(int profileID, ParcelableCallInfo info, boolean commitDB){
		
		int idx = -1;
		
		if (commitDB == false)
		{
			idx = findProfileIndex(profileID);
			if (idx < 0)
			{
				logger.error("profile is not found error");
				return 0;
			}
		}

		if (info != null)
		{
			String s = Integer.toString(info.type);
			this.dbController.setProfileValue(profileID, SettingKey._RefusalReasonIMType.getCode(), s);

			this.dbController.setProfileValue(profileID, SettingKey._RefusalReasonIMMessage1.getCode(), info.name);

			this.dbController.setProfileValue(profileID, SettingKey._RefusalReasonIMMessage2.getCode(), info.number);			

			this.dbController.setProfileValue(profileID, SettingKey._RefusalReasonIMMessage3.getCode(), info.detail);

			if (commitDB == false)
			{
				this.profiles[idx].networkSettings.type = info.type;
				this.profiles[idx].networkSettings.name = info.name;
				this.profiles[idx].networkSettings.number = info.number;
				this.profiles[idx].networkSettings.detail = info.detail;
				
				if (this.loginProfile != null
						&& this.loginProfile.mode == profileID)
				{
					this.loginProfile.networkSettings.type = info.type;
					this.loginProfile.networkSettings.name = info.name;
					this.loginProfile.networkSettings.number = info.number;
					this.loginProfile.networkSettings.detail = info.detail;
				}

				logger.info("type:"+info.type+"\tmessage1:"+info.name+"\tmessage2:"+info.number+"\tmessage3:"+info.detail);
			}
			
			applyProfileToKp(profileID, true);
		}
		else
		{
			logger.error("conf is null error");
		}
		return 1;
	}	

	/**
	 * Database only: the result of updateCallRecord is ignored, the cache is not touched and
	 * applyProfileToKp is not called.
	 */
	public synchronized int setCallRecord(int profileID, int no, String number, int output){
		
		int idx = findProfileIndex(profileID);
		if (idx < 0)
		{
			logger.error("profile is not found error");
			return 0;
		}
		
		this.dbController.updateCallRecord(profileID, no, number, output);
		
		return 1;
	}

	/**
	 * Runs after reload; it returns 0 only when configData is missing. A dialPlanReimportFlag of 1
	 * or 2 first imports the preset plan file, passing 5 or 6 as the import's source value. That
	 * import reloads configData, so the checks below read the reloaded values. A missing terminal
	 * ID then refreshes with case 1 and the reimport flag with case 2, neither comparing against
	 * the list. Otherwise any difference in model, Android release or build ID refreshes with case
	 * 3 and the list comparison.
	 */
	public int checkTerminalInfo(){

		if (this.configData == null)
		{
			return 0; 
		}
		
		if (this.configData.ringtoneConfig.dialPlanReimportFlag == 1)
		{
			this.importPresetDialPlan(5);
		}
		else if (this.configData.ringtoneConfig.dialPlanReimportFlag == 2)
		{
			this.importPresetDialPlan(6);
		}
		
		if (this.configData.ringtoneConfig.terminalId == null
				|| this.configData.ringtoneConfig.terminalId.length() == 0)
		{
			logger.trace("Unknown terminal info");
			refreshTerminalInfo(false, 1);
		}
		else if (this.configData.ringtoneConfig.imrReimportFlag == 1)
		{
			//Reimport terminal flow
			logger.trace("Reimport terminal info");
			refreshTerminalInfo(false, 2);
		}
		else
		{
			if (this.configData.ringtoneConfig.modelNo.equals(Build.MODEL))
			{
				if (this.configData.ringtoneConfig.androidVersion.equals(Build.VERSION.RELEASE))
				{
					if (this.configData.ringtoneConfig.buildNo.equals(Build.ID))
					{
						logger.trace("Terminal info no change");
					}
					else
					{
						logger.trace("BildNo change");
						refreshTerminalInfo(true, 3);
					}
				}
				else
				{
					logger.trace("AndroidVersion change");
					refreshTerminalInfo(true, 3);
				}
			}
			else
			{
				logger.trace("ModelNo change");
				refreshTerminalInfo(true, 3);
			}
		}

		return 1;
	}

	/**
	 * Looks up this device in the asset list. With no match, it stores "Unknown" terminal info and
	 * returns 0 without importing. With checkListFlag, it also looks up the stored terminal ID;
	 * when both entries name the same FileName, only the stored info is refreshed. Otherwise the
	 * matched entry's file is imported with kpFlowCaseFlag as the source value, and then the info
	 * is stored.
	 */
	public int refreshTerminalInfo(boolean checkListFlag, int kpFlowCaseFlag){
		
		ExtraStrings fileTerminalInfo = loadTerminalInfoFromAssets();
		if (fileTerminalInfo == null)
		{
			applyTerminalInfo(null);
			return 0;
		}
		else
		{
			if (checkListFlag == true)
			{
				ExtraStrings listTerminalInfo = loadTerminalInfoById();

				if ((listTerminalInfo != null)
					&& fileTerminalInfo.valueFive.equals(listTerminalInfo.valueFive))
				{
					applyTerminalInfo(fileTerminalInfo);
					return 1;
				}
			}
		}
				
		//Import terminal flow
		importTerminalConfig(fileTerminalInfo, kpFlowCaseFlag);
		applyTerminalInfo(fileTerminalInfo);
		
		return 1;
	}

	/**
	 * Stores the terminal ID (or "Unknown") together with the current Build.MODEL, release and
	 * build ID, and clears both reimport flags, in the database and in configData. The next
	 * checkTerminalInfo therefore finds nothing changed.
	 */
	public int applyTerminalInfo(ExtraStrings terminalInfo){
		
		String str = "Unknown";
		if (terminalInfo != null)
		{
			str = terminalInfo.valueOne;
		}
		this.dbController.setConfigValue(SettingKey._TerminalInfoTerminalId.getCode(), str);
		this.dbController.setConfigValue(SettingKey._TerminalInfoModelNo.getCode(), Build.MODEL);
		this.dbController.setConfigValue(SettingKey._TerminalInfoAndroidVersion.getCode(), Build.VERSION.RELEASE);
		this.dbController.setConfigValue(SettingKey._TerminalInfoBildNo.getCode(), Build.ID);
		this.dbController.setConfigValue(SettingKey._TerminalInfoImrReimportFlag.getCode(), "0");
		this.dbController.setConfigValue(SettingKey._TerminalInfoDialPlanReimportFlag.getCode(), "0");
		
		this.configData.ringtoneConfig.terminalId = str;
		this.configData.ringtoneConfig.modelNo = Build.MODEL;
		this.configData.ringtoneConfig.androidVersion = Build.VERSION.RELEASE;
		this.configData.ringtoneConfig.buildNo = Build.ID;
		this.configData.ringtoneConfig.imrReimportFlag = 0;
		this.configData.ringtoneConfig.dialPlanReimportFlag = 0;
		
		return 1;
	}

	/**
	 * Imports the file named by valueFive in mode 1. importConfigureFile returns a new
	 * ProfileEntry in every case, so the log line runs on every call and shows whatever code,
	 * label and message the import stored in it.
	 */
	public int importTerminalConfig(ExtraStrings terminalInfo, int kpFlowCaseFlag){
		
		ProfileEntry pe = importConfigureFile(terminalInfo.valueFive, 1, kpFlowCaseFlag);
		if (pe != null)
		{
			logger.error("profileManager importConfigureFile error ["+pe.code+"]["+pe.label+"]["+pe.message+"]");
		}

		return 1;
	}
	
	/**
	 * Splits both strings on dots and compares the parts numerically, with missing parts counted
	 * as 0. Returns 0 when equal, 1 when version1 is lower and 2 when it is higher. Example: "4.1"
	 * against "4.1.2" compares 0 with 2 at the third part and gives 1; "4.10" against "4.9" gives
	 * 2. A part that is not a number throws NumberFormatException, which
	 * loadTerminalInfoFromAssets catches and turns into null.
	 */
	public int compareVersions(String version1, String version2){
		String[] v1Array = version1.split("\\.");
		String[] v2Array = version2.split("\\.");
		int len = v1Array.length;
		if (len < v2Array.length)
		{
			len = v2Array.length;
		}
		
		int ret = 0;
		
		for(int i = 0; i < len; i++)
		{
			int ver1Num = 0;
			int ver2Num = 0;
			if (i < v1Array.length)
			{
				ver1Num = Integer.parseInt(v1Array[i]);
			}
			
			if (i < v2Array.length)
			{
				ver2Num = Integer.parseInt(v2Array[i]);
			}
			
			if (ver1Num < ver2Num)
			{
				ret = 1;
				break;
			}
			else if(ver1Num > ver2Num)
			{
				ret = 2;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Imports the fixed file "PresetDialPlan.imr" in mode 1. The argument is passed on as the
	 * import's source value; it is not used to look up a profile.
	 */
	public int importPresetDialPlan(int profileID)
	{
		ProfileEntry pe = importConfigureFile("PresetDialPlan.imr", 1, profileID);
		if (pe != null)
		{
			logger.error("profileManager importConfigureFile error ["+pe.code+"]["+pe.label+"]["+pe.message+"]");
		}
		return 1;
	}	
}
