package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

// This file shows one slice of the profile configuration class. The slice holds the parsers for
// the terminal advance log and history limits, the KP address book and call history service URLs,
// the PBX kind and the local address book switch, plus the factory that builds a default profile.
// Members used here and declared elsewhere in the class:
//   private int parseTriState(int i, String s)
//   private int parseIntValue(int i, String s)
//   private String orDefault(String s, String s1)
//   private void putFlag(ConfigData config, String s, String s1)
//   private void putProfileFlag(ProfileData profile, String s, String s1)
public class ProfileConfig implements Parcelable, Cloneable {



	 public transient SessionInfo2 connection;
	 public transient HoldToneList holdTones;
	 private static int DEFAULT_MODE = 0;
	 public transient ServicePorts agentSettings = new ServicePorts();
	 public transient StringListHolder callSettings;
	 private static int stateActive = 1;
	 public transient int counter = 0;
	 public transient int defaultMode = 2;
	 public transient PictureQuality profileStore = new PictureQuality();
	 public transient SettingsInfo2 settings = new SettingsInfo2();
	 public transient int defaultIndex = 0;
	 public transient int autoStart = 0;
	 public transient RecordSettings recordSettings;
	 public transient int count = 0;
	 public transient int callHistoryMax = 0;
	 public transient SipSettings settings2;
	 public transient int defaultProfile = 1;

	Logger log = Logger.getInstance("MainController");

    /**
     * Shared by every parse method rather than kept local. After a nested parser returns, it holds
     * the last event that parser read, and the caller's loop continues from there.
     */
    private int eventType = XmlPullParser.START_DOCUMENT;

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




	/**
	 * Builds a profile with fixed starting entries. It fills slots of arrays that ProfileData
	 * already allocates, so those arrays need room for six ringtones, two ringtone slots, eight
	 * channel settings and fifteen overlay slots.
	 */
	private ProfileData createDefaultProfile() {
		ProfileData profile = new ProfileData();
		// Ringtone types run 1 to 6, matching indices 0 to 5 plus one.
		profile.ringtones[0] = new RingtoneInfo();
		profile.ringtones[0].ringtoneType = 1;
		profile.ringtones[1] = new RingtoneInfo();
		profile.ringtones[1].ringtoneType = 2;
		profile.ringtones[2] = new RingtoneInfo();
		profile.ringtones[2].ringtoneType = 3;
		profile.ringtones[3] = new RingtoneInfo();
		profile.ringtones[3].ringtoneType = 4;
		profile.ringtones[4] = new RingtoneInfo();
		profile.ringtones[4].ringtoneType = 5;
		profile.ringtones[5] = new RingtoneInfo();
		profile.ringtones[5].ringtoneType = 6;
		profile.ringtoneSlots[0] = new PropertyInfo();
		profile.ringtoneSlots[0].flags = 2;
		profile.ringtoneSlots[1] = new PropertyInfo();
		profile.ringtoneSlots[1].flags = 3;
		profile.channelSettings[0] = new TemplateInfo();
		profile.channelSettings[1] = new TemplateInfo();
		profile.channelSettings[2] = new TemplateInfo();
		profile.channelSettings[3] = new TemplateInfo();
		profile.channelSettings[4] = new TemplateInfo();
		profile.channelSettings[5] = new TemplateInfo();
		profile.channelSettings[6] = new TemplateInfo();
		profile.channelSettings[7] = new TemplateInfo();
		profile.overlaySlots[0] = new SessionState();
		profile.overlaySlots[0].status = 1;
		profile.overlaySlots[1] = new SessionState();
		profile.overlaySlots[0].status = 2;
		profile.overlaySlots[2] = new SessionState();
		profile.overlaySlots[0].status = 3;
		profile.overlaySlots[3] = new SessionState();
		profile.overlaySlots[0].status = 4;
		profile.overlaySlots[4] = new SessionState();
		profile.overlaySlots[0].status = 5;
		profile.overlaySlots[5] = new SessionState();
		profile.overlaySlots[0].status = 6;
		profile.overlaySlots[6] = new SessionState();
		profile.overlaySlots[0].status = 7;
		profile.overlaySlots[7] = new SessionState();
		profile.overlaySlots[0].status = 8;
		profile.overlaySlots[8] = new SessionState();
		profile.overlaySlots[0].status = 9;
		profile.overlaySlots[9] = new SessionState();
		profile.overlaySlots[0].status = 10;
		profile.overlaySlots[10] = new SessionState();
		profile.overlaySlots[0].status = 11;
		profile.overlaySlots[11] = new SessionState();
		profile.overlaySlots[0].status = 12;
		profile.overlaySlots[12] = new SessionState();
		profile.overlaySlots[0].status = 13;
		profile.overlaySlots[13] = new SessionState();
		profile.overlaySlots[0].status = 14;
		profile.overlaySlots[14] = new SessionState();
		profile.overlaySlots[0].status = 15;
		// rangeA and rangeB hold the same four numbers, with rangeB starting at 18. Example:
		// rangeA {0, 8, 9, 18}, rangeB {18, 0, 8, 9}.
		profile.cameraSettings.rangeA = new int[4];
		profile.cameraSettings.rangeA[0] = 0;
		profile.cameraSettings.rangeA[1] = 8;
		profile.cameraSettings.rangeA[2] = 9;
		profile.cameraSettings.rangeA[3] = 18;
		profile.cameraSettings.rangeC = new int[1];
		profile.cameraSettings.rangeC[0] = 109;
		profile.cameraSettings.rangeB = new int[4];
		profile.cameraSettings.rangeB[0] = 18;
		profile.cameraSettings.rangeB[1] = 0;
		profile.cameraSettings.rangeB[2] = 8;
		profile.cameraSettings.rangeB[3] = 9;
		profile.cameraSettings.rangeD = new int[1];
		profile.cameraSettings.rangeD[0] = 109;
		return profile;
	}

	/**
	 * Walks the direct children of the element the parser is on, reading each known tag's
	 * attributes into config.logConfig. Unknown tags are stepped over. It returns false on a
	 * parser exception, or at the first value outside its range with status.errorTag set to that
	 * tag's name. By then the rejected value has already been written into config.logConfig.
	 */
	private boolean parseTerminalAdvance(XmlPullParser parser, ConfigData config, ConfigData defaultConfig, ChangeFlags changeFlags, ParseStatus status) {
		int initialDepth = parser.getDepth();
		int targetDepth = initialDepth + 1;
		try {
			// Moves off the enclosing START_TAG. For an empty element this lands straight on its
			// END_TAG at initialDepth, so the loop body never runs and true is returned.
			eventType = parser.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		// The loop runs while events sit one level below the starting element, and ends when the
		// enclosing END_TAG reports initialDepth again. Children must be flat: a grandchild
		// element is two levels down and ends the loop early.
		while (parser.getDepth() == targetDepth) {
			// Text, comments and END_TAGs at child depth are stepped over until the next child
			// START_TAG.
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("Log")) {
				int previousLevel = config.logConfig.level;
				String previousPath = config.logConfig.path;
				config.logConfig.level = parseIntValue(previousLevel, parser.getAttributeValue(null, "level"));
				config.logConfig.path = orDefault(config.logConfig.path, parser.getAttributeValue(null, "path"));
				// Level is accepted from 0 to 3 inclusive.
				if (config.logConfig.level < 0 || config.logConfig.level > 3) {
					status.errorTag = "Log";
					return false;
				}
				// The editable flag is stored only after the level passes its range check, so a
				// rejected tag leaves no flag behind.
				putFlag(config, SettingKey._LogLevel.toString(), parser.getAttributeValue(null, "editable"));
				// An empty path is allowed because the inner check lets length 0 through, though
				// the pattern needs at least one character. Otherwise the path must be 1-64
				// letters, digits or slashes. Example: "log/app" passes, "log_app" and a
				// 65-character path fail.
				if (!config.logConfig.path.matches("^[0-9A-Za-z/]+$") || config.logConfig.path.length() > 64) {
					if (config.logConfig.path.length() != 0) {
						status.errorTag = "Log";
						return false;
					}
				}
				putFlag(config, SettingKey._LogFilePath.toString(), parser.getAttributeValue(null, "editable"));
				if (previousLevel != config.logConfig.level) {
					log.info("Terminal Advance Log level " + previousLevel + "->" + config.logConfig.level);
				}
				// previousPath may be null, so a change from null to any value is logged as well.
				if (previousPath == null || !previousPath.equals(config.logConfig.path)) {
					log.info("Terminal Advance Log path " + previousPath + "->" + config.logConfig.path);
				}
			} else if (tagName.equals("LogSize")) {
				int previousLogSize = config.logConfig.logSize;
				config.logConfig.logSize = parseIntValue(previousLogSize, parser.getAttributeValue(null, "val"));
				// LogSize is accepted from 300 to 1000 inclusive.
				if (300 > config.logConfig.logSize || config.logConfig.logSize > 1000) {
					status.errorTag = "LogSize";
					return false;
				}
				putFlag(config, SettingKey._LogSize.toString(), parser.getAttributeValue(null, "editable"));
				if (previousLogSize != config.logConfig.logSize) {
					log.info("Terminal Advance LogSize " + previousLogSize + "->" + config.logConfig.logSize);
				}
			} else if (tagName.equals("LogGeneration")) {
				int previousGeneration = config.logConfig.generation;
				config.logConfig.generation = parseIntValue(previousGeneration, parser.getAttributeValue(null, "val"));
				// LogGeneration is accepted from 5 to 50 inclusive.
				if (5 > config.logConfig.generation || config.logConfig.generation > 50) {
					status.errorTag = "LogGeneration";
					return false;
				}
				putFlag(config, SettingKey._LogGeneration.toString(), parser.getAttributeValue(null, "editable"));
				if (previousGeneration != config.logConfig.generation) {
					log.info("Terminal Advance LogGeneration " + previousGeneration + "->" + config.logConfig.generation);
				}
			} else if (tagName.equals("ZipSize")) {
				int previousZipSize = config.logConfig.zipSize;
				config.logConfig.zipSize = parseIntValue(previousZipSize, parser.getAttributeValue(null, "val"));
				// ZipSize is accepted from 10 to 100 inclusive.
				if (10 > config.logConfig.zipSize || config.logConfig.zipSize > 100) {
					status.errorTag = "ZipSize";
					return false;
				}
				putFlag(config, SettingKey._ZipSize.toString(), parser.getAttributeValue(null, "editable"));
				if (previousZipSize != config.logConfig.zipSize) {
					log.info("Terminal Advance ZipSize " + previousZipSize + "->" + config.logConfig.zipSize);
				}
			} else if (tagName.equals("LogcatPass")) {
				String previousLogcatPass = config.logConfig.logcatPass;
				config.logConfig.logcatPass = orDefault(config.logConfig.logcatPass, parser.getAttributeValue(null, "val"));
				// Same rule as the log path: empty, or 1-20 letters and digits with no slash.
				if (!config.logConfig.logcatPass.matches("^[0-9A-Za-z]+$") || config.logConfig.logcatPass.length() > 20) {
					if (config.logConfig.logcatPass.length() != 0) {
						status.errorTag = "LogcatPass";
						return false;
					}
				}
				putFlag(config, SettingKey._LogcatPass.toString(), parser.getAttributeValue(null, "editable"));
				if (previousLogcatPass == null || !previousLogcatPass.equals(config.logConfig.logcatPass)) {
					// The password itself is kept out of the log
					log.info("Terminal Advance LogcatPass changed");
				}
			} else if (tagName.equals("LogType")) {
				int previousLogType = config.logConfig.logType;
				config.logConfig.logType = parseIntValue(previousLogType, parser.getAttributeValue(null, "val"));
				if (config.logConfig.logType < 0 || config.logConfig.logType > 1) {
					status.errorTag = "LogType";
					return false;
				}
				putFlag(config, SettingKey._LogType.toString(), parser.getAttributeValue(null, "editable"));
				if (previousLogType != config.logConfig.logType) {
					log.info("Terminal Advance LogType " + previousLogType + "->" + config.logConfig.logType);
				}
			} else if (tagName.equals("ConfortNoiseLogcat")) {
				int previousConfortNoiseLogcat = config.logConfig.confortNoiseLogcat;
				config.logConfig.confortNoiseLogcat = parseIntValue(previousConfortNoiseLogcat, parser.getAttributeValue(null, "val"));
				if (config.logConfig.confortNoiseLogcat < 0 || config.logConfig.confortNoiseLogcat > 1) {
					status.errorTag = "ConfortNoiseLogcat";
					return false;
				}
				putFlag(config, SettingKey._ConfortNoiseLogcat.toString(), parser.getAttributeValue(null, "editable"));
				if (previousConfortNoiseLogcat != config.logConfig.confortNoiseLogcat) {
					log.info("Terminal Advance ConfortNoiseLogcat " + previousConfortNoiseLogcat + "->" + config.logConfig.confortNoiseLogcat);
					// The two logcat switches set reloadNeeded on change. The thread priorities
					// and history limits set restartNeeded instead.
					status.reloadNeeded = 1;
				}
			} else if (tagName.equals("AudioTrackPositionLog")) {
				int previousAudioTrackPositionLog = config.logConfig.audioTrackPositionLog;
				config.logConfig.audioTrackPositionLog = parseIntValue(previousAudioTrackPositionLog, parser.getAttributeValue(null, "val"));
				if (config.logConfig.audioTrackPositionLog < 0 || config.logConfig.audioTrackPositionLog > 1) {
					status.errorTag = "AudioTrackPositionLog";
					return false;
				}
				putFlag(config, SettingKey._AudioTrackPositionLog.toString(), parser.getAttributeValue(null, "editable"));
				if (previousAudioTrackPositionLog != config.logConfig.audioTrackPositionLog) {
					log.info("Terminal Advance AudioTrackPositionLog " + previousAudioTrackPositionLog + "->" + config.logConfig.audioTrackPositionLog);
					status.reloadNeeded = 1;
				}
			} else if (tagName.equals("HandoverTone")) {
				int previousHandoverTone = config.logConfig.handoverTone;
				config.logConfig.handoverTone = parseIntValue(previousHandoverTone, parser.getAttributeValue(null, "val"));
				if (config.logConfig.handoverTone < 0 || config.logConfig.handoverTone > 1) {
					status.errorTag = "HandoverTone";
					return false;
				}
				putFlag(config, SettingKey._HandoverTone.toString(), parser.getAttributeValue(null, "editable"));
				if (previousHandoverTone != config.logConfig.handoverTone) {
					log.info("Terminal Advance HandoverTone " + previousHandoverTone + "->" + config.logConfig.handoverTone);
				}
			} else if (tagName.equals("MainThreadPriority")) {
				int previousApiLevelvel = config.logConfig.mainThreadPriority;
				config.logConfig.mainThreadPriority = parseIntValue(previousApiLevelvel, parser.getAttributeValue(null, "val"));
				// Accepted from -19 to 19, unlike SipThreadPriority's 1 to 10.
				if (-19 > config.logConfig.mainThreadPriority || config.logConfig.mainThreadPriority > 19) {
					status.errorTag = "MainThreadPriority";
					return false;
				}
				putFlag(config, SettingKey._MainThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
				if (previousApiLevelvel != config.logConfig.mainThreadPriority) {
					log.info("Terminal Advance MainThreadPriority " + previousApiLevelvel + "->" + config.logConfig.mainThreadPriority);
					status.restartNeeded = 1;
				}
			} else if (tagName.equals("SipThreadPriority")) {
				int previousRetryCount = config.logConfig.sipThreadPriority;
				config.logConfig.sipThreadPriority = parseIntValue(previousRetryCount, parser.getAttributeValue(null, "val"));
				// SipThreadPriority is accepted only from 1 to 10.
				if (1 > config.logConfig.sipThreadPriority || config.logConfig.sipThreadPriority > 10) {
					status.errorTag = "SipThreadPriority";
					return false;
				}
				putFlag(config, SettingKey._SipThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
				if (previousRetryCount != config.logConfig.sipThreadPriority) {
					log.info("Terminal Advance SipThreadPriority " + previousRetryCount + "->" + config.logConfig.sipThreadPriority);
					status.restartNeeded = 1;
				}
			} else if (tagName.equals("PhsThreadPriority")) {
				int previousInterval = config.logConfig.phsThreadPriority;
				config.logConfig.phsThreadPriority = parseIntValue(previousInterval, parser.getAttributeValue(null, "val"));
				if (-19 > config.logConfig.phsThreadPriority || config.logConfig.phsThreadPriority > 19) {
					status.errorTag = "PhsThreadPriority";
					return false;
				}
				putFlag(config, SettingKey._PhsThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
				if (previousInterval != config.logConfig.phsThreadPriority) {
					log.info("Terminal Advance PhsThreadPriority " + previousInterval + "->" + config.logConfig.phsThreadPriority);
					status.restartNeeded = 1;
				}
			} else if (tagName.equals("TouchPanelRescueProcessA")) {
				int previousExNumber = config.logConfig.touchPanelRescueProcessA;
				config.logConfig.touchPanelRescueProcessA = parseIntValue(previousExNumber, parser.getAttributeValue(null, "val"));
				if (config.logConfig.touchPanelRescueProcessA < 0 || config.logConfig.touchPanelRescueProcessA > 1) {
					status.errorTag = "TouchPanelRescueProcessA";
					return false;
				}
				putFlag(config, SettingKey._TouchPanelRescueProcessA.toString(), parser.getAttributeValue(null, "editable"));
				if (previousExNumber != config.logConfig.touchPanelRescueProcessA) {
					log.info("Terminal Advance TouchPanelRescueProcessA " + previousExNumber + "->" + config.logConfig.touchPanelRescueProcessA);
				}
			} else if (tagName.equals("HistoryMax")) {
				// One tag carries four limits. All four are parsed before any is checked, and a
				// bad value in any of them reports the same errorTag "HistoryMax". Accepted
				// ranges: call 0-2000, im 100-5000, improtect 100-1000, immultisend 0-100.
				int previousMaxCallHistory = config.logConfig.maxCallHistory;
				int previousMaxImHistory = config.logConfig.maxImHistory;
				int previousMaxImProtectHistory = config.logConfig.maxImProtectHistory;
				int previousMaxImMultiSendHistory = config.logConfig.maxImMultiSendHistory;
				config.logConfig.maxCallHistory = parseIntValue(previousMaxCallHistory, parser.getAttributeValue(null, "call"));
				config.logConfig.maxImHistory = parseIntValue(config.logConfig.maxImHistory, parser.getAttributeValue(null, "im"));
				config.logConfig.maxImProtectHistory = parseIntValue(config.logConfig.maxImProtectHistory, parser.getAttributeValue(null, "improtect"));
				config.logConfig.maxImMultiSendHistory = parseIntValue(config.logConfig.maxImMultiSendHistory, parser.getAttributeValue(null, "immultisend"));
				if (config.logConfig.maxCallHistory < 0 || config.logConfig.maxCallHistory > 2000) {
					status.errorTag = "HistoryMax";
					return false;
				}
				// The single "editable" attribute is recorded for each of the four keys, each time
				// only after that key's range check has passed.
				putFlag(config, SettingKey._MaxCallHistory.toString(), parser.getAttributeValue(null, "editable"));
				if (100 > config.logConfig.maxImHistory || config.logConfig.maxImHistory > 5000) {
					status.errorTag = "HistoryMax";
					return false;
				}
				putFlag(config, SettingKey._MaxIMHistory.toString(), parser.getAttributeValue(null, "editable"));
				if (100 > config.logConfig.maxImProtectHistory || config.logConfig.maxImProtectHistory > 1000) {
					status.errorTag = "HistoryMax";
					return false;
				}
				putFlag(config, SettingKey._MaxIMProtectHistory.toString(), parser.getAttributeValue(null, "editable"));
				if (config.logConfig.maxImMultiSendHistory < 0 || config.logConfig.maxImMultiSendHistory > 100) {
					status.errorTag = "HistoryMax";
					return false;
				}
				putFlag(config, SettingKey._MaxIMMultiSendHistory.toString(), parser.getAttributeValue(null, "editable"));
				// Change logging happens only after all four values pass. Any changed limit sets
				// restartNeeded rather than reloadNeeded.
				if (previousMaxCallHistory != config.logConfig.maxCallHistory) {
					log.info("Terminal Advance HistoryMax call " + previousMaxCallHistory + "->" + config.logConfig.maxCallHistory);
					status.restartNeeded = 1;
				}
				if (previousMaxImHistory != config.logConfig.maxImHistory) {
					log.info("Terminal Advance HistoryMax im " + previousMaxImHistory + "->" + config.logConfig.maxImHistory);
					status.restartNeeded = 1;
				}
				if (previousMaxImProtectHistory != config.logConfig.maxImProtectHistory) {
					log.info("Terminal Advance HistoryMax improtect " + previousMaxImProtectHistory + "->" + config.logConfig.maxImProtectHistory);
					status.restartNeeded = 1;
				}
				if (previousMaxImMultiSendHistory != config.logConfig.maxImMultiSendHistory) {
					log.info("Terminal Advance HistoryMax immultisend " + previousMaxImMultiSendHistory + "->" + config.logConfig.maxImMultiSendHistory);
					status.restartNeeded = 1;
				}
			}
			// Steps past the handled child START_TAG. Its text and END_TAG are still at child
			// depth and are skipped by the branch above.
			try {
				eventType = parser.next();
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads pbx_kind from the "val" attribute of the current START_TAG and accepts 1 to 3. The
	 * change is logged and reloadNeeded is set only when isManualOperation is true.
	 */
	private boolean parsePbxKind(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ParseStatus status) {
		int previousProtocol = profile.recordSettings.protocol;
		profile.recordSettings.protocol = parseIntValue(profile.recordSettings.protocol, parser.getAttributeValue(null, "val"));
		if (1 > profile.recordSettings.protocol || profile.recordSettings.protocol > 3) {
			log.error("KP Profile pbx_kind error [" + profile.recordSettings.protocol + "]");
			status.errorTag = "pbx_kind";
			return false;
		}
		// The editable flag is recorded only for a value that passed the range check.
		putProfileFlag(profile, SettingKey._PBXType01.toString(), parser.getAttributeValue(null, "editable"));
		if (isManualOperation && previousProtocol != profile.recordSettings.protocol) {
			log.info("KP Profile " + profile.mode + " pbx_kind " + previousProtocol + "->" + profile.recordSettings.protocol);
			status.reloadNeeded = 1;
		}
		return true;
	}

	/**
	 * Reads use_local_addressbook through parseTriState. Only a result of 0 or 1 is accepted; any
	 * other result fails with errorTag "use_local_addressbook".
	 */
	private boolean parseLocalAddressbook(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ParseStatus status) {
		int previousUseLocalAddressbook = profile.alarmSettings.useLocalAddressbook;
		profile.alarmSettings.useLocalAddressbook = parseTriState(profile.alarmSettings.useLocalAddressbook, parser.getAttributeValue(null, "val"));
		if (profile.alarmSettings.useLocalAddressbook < 0 || profile.alarmSettings.useLocalAddressbook > 1) {
			log.error("KP Profile use_local_addressbook error [" + profile.alarmSettings.useLocalAddressbook + "]");
			status.errorTag = "use_local_addressbook";
			return false;
		}
		putProfileFlag(profile, SettingKey._UseLocalAddressbook.toString(), parser.getAttributeValue(null, "editable"));
		if (isManualOperation && previousUseLocalAddressbook != profile.alarmSettings.useLocalAddressbook) {
			log.info("KP Profile " + profile.mode + " use_local_addressbook " + previousUseLocalAddressbook + "->" + profile.alarmSettings.useLocalAddressbook);
			status.reloadNeeded = 1;
		}
		return true;
	}

	/**
	 * Reads the service URLs held as the text of the addressbook, addressbook_transfer and
	 * call_history children. Iteration follows the same flat-children depth rule as
	 * parseTerminalAdvance.
	 */
	private boolean parseKpAddressbook(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ParseStatus status) {
		int initialDepth = parser.getDepth();
		int targetDepth = initialDepth + 1;
		try {
			eventType = parser.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		while (parser.getDepth() == targetDepth) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("addressbook")) {
				// Advances to the element's text. For an empty element this lands on its END_TAG,
				// where getText returns null, which is turned into "" below.
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousAddressbookUrl = profile.alarmSettings.addressbookUrl;
				profile.alarmSettings.addressbookUrl = parser.getText();
				if (profile.alarmSettings.addressbookUrl == null) {
					profile.alarmSettings.addressbookUrl = "";
				}
				// The editable value is fixed at "0" rather than read from the document.
				putProfileFlag(profile, SettingKey._KP_addressbook.toString(), "0");
				// The previous URL is compared with equals, so this field must hold a non-null
				// value before parsing.
				if (isManualOperation && !previousAddressbookUrl.equals(profile.alarmSettings.addressbookUrl)) {
					log.info("KP Profile " + profile.mode + " service_url addressbook " + previousAddressbookUrl + "->" + profile.alarmSettings.addressbookUrl);
					status.reloadNeeded = 1;
				}
			} else if (tagName.equals("addressbook_transfer")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousAddressbookTransferUrl = profile.alarmSettings.addressbookTransferUrl;
				profile.alarmSettings.addressbookTransferUrl = parser.getText();
				if (profile.alarmSettings.addressbookTransferUrl == null) {
					profile.alarmSettings.addressbookTransferUrl = "";
				}
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer.toString(), "0");
				if (isManualOperation && !previousAddressbookTransferUrl.equals(profile.alarmSettings.addressbookTransferUrl)) {
					log.info("KP Profile " + profile.mode + " service_url addressbook_transfer " + previousAddressbookTransferUrl + "->" + profile.alarmSettings.addressbookTransferUrl);
					status.reloadNeeded = 1;
				}
			} else if (tagName.equals("call_history")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousCallHistoryServiceUrl = profile.displaySettings.serviceUrl;
				profile.displaySettings.serviceUrl = parser.getText();
				if (profile.displaySettings.serviceUrl == null) {
					profile.displaySettings.serviceUrl = "";
				}
				// Only this non-org call_history branch keeps serviceUrlCopy equal to serviceUrl.
				profile.displaySettings.serviceUrlCopy = profile.displaySettings.serviceUrl;
				putProfileFlag(profile, SettingKey._KP_callhistory.toString(), "0");
				if (isManualOperation && !previousCallHistoryServiceUrl.equals(profile.displaySettings.serviceUrl)) {
					log.info("KP Profile " + profile.mode + " service_url call_history " + previousCallHistoryServiceUrl + "->" + profile.displaySettings.serviceUrl);
					status.reloadNeeded = 1;
				}
			}
			try {
				eventType = parser.next();
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same walk as parseKpAddressbook, but fills the *Org URL fields under the service_url_org log
	 * label. Empty elements become "" in the same way.
	 */
	private boolean parseKpAddressbookOrg(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ParseStatus status) {
		int initialDepth = parser.getDepth();
		int targetDepth = initialDepth + 1;
		try {
			eventType = parser.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		while (parser.getDepth() == targetDepth) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals("addressbook")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousAddressbookOrgUrl = profile.alarmSettings.addressbookOrgUrl;
				profile.alarmSettings.addressbookOrgUrl = parser.getText();
				if (profile.alarmSettings.addressbookOrgUrl == null) {
					profile.alarmSettings.addressbookOrgUrl = "";
				}
				putProfileFlag(profile, SettingKey._KP_addressbook_org.toString(), "0");
				if (isManualOperation && !previousAddressbookOrgUrl.equals(profile.alarmSettings.addressbookOrgUrl)) {
					log.info("KP Profile " + profile.mode + " service_url_org addressbook " + previousAddressbookOrgUrl + "->" + profile.alarmSettings.addressbookOrgUrl);
					status.reloadNeeded = 1;
				}
			} else if (tagName.equals("addressbook_transfer")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousAddressbookTransferOrgUrl = profile.alarmSettings.addressbookTransferOrgUrl;
				profile.alarmSettings.addressbookTransferOrgUrl = parser.getText();
				if (profile.alarmSettings.addressbookTransferOrgUrl == null) {
					profile.alarmSettings.addressbookTransferOrgUrl = "";
				}
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer.toString(), "0");
				if (isManualOperation && !previousAddressbookTransferOrgUrl.equals(profile.alarmSettings.addressbookTransferOrgUrl)) {
					log.info("KP Profile " + profile.mode + " service_url_org addressbook_transfer " + previousAddressbookTransferOrgUrl + "->" + profile.alarmSettings.addressbookTransferOrgUrl);
					status.reloadNeeded = 1;
				}
			} else if (tagName.equals("call_history")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				// The previous org URL must be non-null here too, since equals is called on it.
				String previousCallHistoryOrgServiceUrl = profile.displaySettings.serviceUrlOrg;
				profile.displaySettings.serviceUrlOrg = parser.getText();
				if (profile.displaySettings.serviceUrlOrg == null) {
					profile.displaySettings.serviceUrlOrg = "";
				}
				putProfileFlag(profile, SettingKey._KP_callhistory_org.toString(), "0");
				if (isManualOperation && !previousCallHistoryOrgServiceUrl.equals(profile.displaySettings.serviceUrlOrg)) {
					log.info("KP Profile " + profile.mode + " service_url_org call_history " + previousCallHistoryOrgServiceUrl + "->" + profile.displaySettings.serviceUrlOrg);
					status.reloadNeeded = 1;
				}
			}
			try {
				eventType = parser.next();
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}
		return true;
	}

}
