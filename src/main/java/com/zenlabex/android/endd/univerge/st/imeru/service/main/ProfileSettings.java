package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Profile settings holder that also reads sections of a profile XML into ConfigData. On invalid
 * input a reader returns false and leaves the failing setting's name in profileEntry.label.
 */
public class ProfileSettings implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ProfileSettings> CREATOR = new ProfileSettingsCreator();
    private static int DEFAULT_LEVEL = 0;

	// Codec kinds checked by isAllowedCode: audio and video
	private static int DEFAULT_MODE = 0;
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
	 * Passed to isAllowedCode for video codec tags. DEFAULT_MODE is passed for audio codec tags.
	 */
	private static int stateActive = 1;
	private static int stateIdle = 0;
	private static int secondaryMode = 1;
	public transient int runtimeState = 0;
	private static int STATE_INPUT_WAITING = 0;
	private static int STATE_INPUT_FINISH = 1;
  private static int sFlagOff = 0;
  private static int sFlagOn = 1;
  public transient int state = 0;
  public transient int subState = 0;
	private static int FIRST_MODE = 0;
	public transient int subMode = 0;

	/**
	 * Static, so this value is shared by every instance rather than copied per profile.
	 */
	private static int firstValue = 0;
	private static int secondValue = 1;

	/**
	 * Marked transient, so Java serialization skips it and a deserialized instance holds 0.
	 */
	public transient int transientState = 0;

	/**
	 * Marked transient, so Java serialization skips it; only non-transient fields go through that
	 * path.
	 */
	public transient HoldToneList holdToneList;
	private static int ALT_MODE = 1;

    /**
     * Collections and arrays are allocated here so code that adds to or indexes them needs no null
     * check. The dialPrefix arrays have fixed sizes 4, 4, 2 and 2.
     */
    public ProfileSettings() {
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
        agentSettings.primaryPort.min = 5060;
        agentSettings.primaryPort.max = 5070;
        agentSettings.secondaryPort = new VolumeInfo2();
        agentSettings.secondaryPort.min = 60000;
        agentSettings.secondaryPort.max = 60008;
        agentSettings.tertiaryPort = new VolumeInfo2();
        agentSettings.tertiaryPort.min = 60010;
        agentSettings.tertiaryPort.max = 60018;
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
        callSettings.targets = new ArrayList<>();
        callSettings.exceptions = new ArrayList<>();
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

	/**
	 * Function for quality code group tag parse 
	 */
	private boolean parseQualityInfo(XmlPullParser parser, ProfileData pro, ProfileData[] profile, int mode, boolean change, 
			ProfileEntry status) {
		// Codec codes are gathered in document order and written into the profile only when the
		// group ends. The first list entry is the 1st codec, the second the 2nd, and so on.
		ArrayList<Integer> wifiAudio = new ArrayList<Integer>();
		ArrayList<Integer> _3gAudio = new ArrayList<Integer>();
		ArrayList<Integer> wifiVideo = new ArrayList<Integer>();
		ArrayList<Integer> _3gVideo = new ArrayList<Integer>();
		// Only direct children of the current element are handled here. The first event at any
		// other depth ends the group and commits the lists.
		int targetDepth = parser.getDepth()+1;
		try {
			eventType = parser.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}


		// Leaves only through a return. Every failed check sets status.label to the tag at fault
		// and returns false, and values already assigned to pro stay in place.
		while(true) {
			// End tag check
			if(parser.getDepth() != targetDepth) {
				// set WiFi audio
				if((wifiAudio.size()) > 0) { 
					// msg1 holds the old codes and msg2 the new ones as space-separated text, so a
					// change can be detected by string comparison. For example, old {0, 8} and new
					// {0, 8} both give " 0 8", so nothing is logged.
					String msg1 = "";
					String msg2 = "";
					int queue[] = new int[(wifiAudio.size())]; 
					for(int i = 0; i<wifiAudio.size(); i += 1){
						queue[i] = wifiAudio.get(i);
					}
					// The old array is read only when change is set, so rangeA is dereferenced
					// before the overwrite only in that case.
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeA.length; i += 1){
							msg1 += " " + pro.cameraSettings.rangeA[i];
						}
					}
					// With no WiFi audio entries, rangeA keeps its previous value. The video
					// arrays below are set to null instead.
					pro.cameraSettings.rangeA = queue;
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeA.length; i += 1){
							msg2 += " " + pro.cameraSettings.rangeA[i];
						}
						if(!msg1.equals(msg2)) {
							log.info("Profile " + pro.mode + " QualityInfo WiFiAudioCodec" + msg1 + " ->" + msg2);
							// Any logged difference sets status.count to 1, which marks that this
							// parse changed the profile.
							status.count = 1;
						}
					}
				}
				// set WiFi video
				if((wifiVideo.size()) > 0) {
					int queue[] = new int[(wifiVideo.size())]; 
					for(int i = 0; i<wifiVideo.size(); i += 1){
						queue[i] = wifiVideo.get(i);
					}
					pro.cameraSettings.rangeC = queue;
				}
				else {
					// No video codec tags means no WiFi video list at all, not the previous one.
					pro.cameraSettings.rangeC = null;
				}
				// set 3G audio
				if((_3gAudio.size()) > 0) {
					String msg1 = "";
					String msg2 = "";
					int queue[] = new int[(_3gAudio.size())]; 
					for(int i = 0; i<_3gAudio.size(); i += 1){
						queue[i] = _3gAudio.get(i);
					}
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeB.length; i += 1){
							msg1 += " " + pro.cameraSettings.rangeB[i];
						}
					}
					// Like rangeA, rangeB is replaced only when at least one 3G audio code was
					// read.
					pro.cameraSettings.rangeB = queue;
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeB.length; i += 1){
							msg2 += " " + pro.cameraSettings.rangeB[i];
						}
						if(!msg1.equals(msg2)) {
							log.info("Profile " + pro.mode + " QualityInfo 3GAudioCodec" + msg1 + " ->" + msg2);
							status.count = 1;
						}
					}
				}
				// set 3G video
				if((_3gVideo.size()) > 0) {
					int queue[] = new int[(_3gVideo.size())]; 
					for(int i = 0; i<_3gVideo.size(); i += 1){
						queue[i] = _3gVideo.get(i);
					}
					pro.cameraSettings.rangeD = queue;
				}
				else {
					// No 3G video codec tags clears rangeD.
					pro.cameraSettings.rangeD = null;
				}
				// Reaching here is the only way to return true.
				return true;
			}
			// Text, end tags and other non-start events are skipped until the next start tag or a
			// depth change.
			if(eventType != XmlPullParser.START_TAG){
				try {
					eventType = parser.next();
					continue;
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
			}
			// UserInfo check
			if(parser.getName().equals("WiFi1stAudioCodec")) {
				// WiFi 1st audio codec
				int mch = 0;
				// A missing val attribute adds nothing to the list, but the editable flag is still
				// recorded.
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check) {
						log.error("UserInfo WiFi1stAudioCodec error [" + val + "]");
						status.label = "WiFi1stAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi1stAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi2ndAudioCodec")) {
				// WiFi 2nd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					// Because of short-circuit evaluation, Integer.parseInt runs only after
					// isAllowedCode has accepted val. A code already in the list fails the parse,
					// so each list holds distinct codes.
					if(!check || wifiAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi2ndAudioCodec error [" + val + "]");
						status.label = "WiFi2ndAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi2ndAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi3rdAudioCodec")) {
				// WiFi 3rd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || wifiAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi3rdAudioCodec error [" + val + "]");
						status.label = "WiFi3rdAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi3rdAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi4thAudioCodec")) {
				// WiFi 4th audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || wifiAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi4thAudioCodec error [" + val + "]");
						status.label = "WiFi4thAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi4thAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi1stVideoCodec")) {
				// WiFi 1st video codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check) {
						log.error("UserInfo WiFi1stVideoCodec error [" + val + "]");
						status.label = "WiFi1stVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi1stVideoCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi2ndVideoCodec")) {
				// WiFi 2nd video codec

				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check || wifiVideo.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi2ndVideoCodec error [" + val + "]");
						status.label = "WiFi2ndVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi2ndVideoCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("_3G1stAudioCodec")) {
				// 3G 1st audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check) {
						log.error("UserInfo _3G1stAudioCodec error [" + val + "]");
						status.label = "_3G1stAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G1stAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G2ndAudioCodec")) {
				// 3G 2nd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || _3gAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G2ndAudioCodec error [" + val + "]");
						status.label = "_3G2ndAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G2ndAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G3rdAudioCodec")) {
				// 3G 3rd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || _3gAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G3rdAudioCodec error [" + val + "]");
						status.label = "_3G3rdAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G3rdAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G4thAudioCodec")) {
				// 3G 4th audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || _3gAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G4thAudioCodec error [" + val + "]");
						status.label = "_3G4thAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G4thAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G1stVideoCodec")) {
				// 3G 1st video codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check) {
						log.error("UserInfo _3G1stVideoCodec error [" + val + "]");
						status.label = "_3G1stVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G1stVideoCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("_3G2ndVideoCodec")) {
				// 3G 2nd video codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check || _3gVideo.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G2ndVideoCodec error [" + val + "]");
						status.label = "_3G2ndVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G2ndVideoCodec.toString(), parser.getAttributeValue(null, "editable"));	
			}
			else if(parser.getName().equals("WiFiJitterAlpha")) {
				// WiFi jitter alpha
				Double prev = pro.cameraSettings.jitterBufferAlpha;
				String alpha = parser.getAttributeValue(null, "val");
				// parseDoubleValue receives the current value along with the attribute. The result
				// must lie in 0 to 1 inclusive, or the parse fails.
				pro.cameraSettings.jitterBufferAlpha = parseDoubleValue(pro.cameraSettings.jitterBufferAlpha, alpha, 5);
				if(!(pro.cameraSettings.jitterBufferAlpha >= 0 && pro.cameraSettings.jitterBufferAlpha <= 1)) {
					log.error("UserInfo WiFiJitterAlpha error [" + alpha + "]");
					status.label = "WiFiJitterAlpha";
					return false;
				}
				putProfileFlag(pro, SettingKey._WiFiJitterAlpha.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.jitterBufferAlpha) {
						log.info("Profile " + pro.mode + " QualityInfo WiFiJitterAlpha " + prev + "->" + pro.cameraSettings.jitterBufferAlpha);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("WiFiJitterBeta")) {
				// WiFi jitter beta
				Double prev = pro.cameraSettings.jitterBufferBeta;
				String beta = parser.getAttributeValue(null, "val");
				pro.cameraSettings.jitterBufferBeta = parseDoubleValue(pro.cameraSettings.jitterBufferBeta, beta, 5);
				if(!(pro.cameraSettings.jitterBufferBeta >= 0 && pro.cameraSettings.jitterBufferBeta <= 1)) {
					log.error("UserInfo WiFiJitterBeta error [" + beta + "]");
					status.label = "WiFiJitterBeta";
					return false;
				}
				putProfileFlag(pro, SettingKey._WiFiJitterBeta.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.jitterBufferBeta) {
						log.info("Profile " + pro.mode + " QualityInfo WiFiJitterBeta " + prev + "->" + pro.cameraSettings.jitterBufferBeta);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("WiFiJitterGamma")) {
				// WiFi jitter gamma
				Double prev = pro.cameraSettings.jitterBufferGamma;
				String gamma = parser.getAttributeValue(null, "val");
				pro.cameraSettings.jitterBufferGamma = parseDoubleValue(pro.cameraSettings.jitterBufferGamma, gamma, 5);
				if(!(pro.cameraSettings.jitterBufferGamma >= 0 && pro.cameraSettings.jitterBufferGamma <= 1)) {
					log.error("UserInfo WiFiJitterGamma error [" + gamma + "]");
					status.label = "WiFiJitterGamma";
					return false;
				}
				putProfileFlag(pro, SettingKey._WiFiJitterGamma.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.jitterBufferGamma) {
						log.info("Profile " + pro.mode + " QualityInfo WiFiJitterGamma " + prev + "->" + pro.cameraSettings.jitterBufferGamma);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("_3GJitterAlpha")) {
				// 3G jitter alpha
				Double prev = pro.cameraSettings.jitterBufferAlpha3G;
				String alpha = parser.getAttributeValue(null, "val");
				pro.cameraSettings.jitterBufferAlpha3G = parseDoubleValue(pro.cameraSettings.jitterBufferAlpha3G, alpha, 5);
				if(!(pro.cameraSettings.jitterBufferAlpha3G >= 0 && pro.cameraSettings.jitterBufferAlpha3G <= 1)) {
					log.error("UserInfo _3GJitterAlpha error [" + alpha + "]");
					status.label = "_3GJitterAlpha";
					return false;
				}
				putProfileFlag(pro, SettingKey._3GJitterAlpha.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.jitterBufferAlpha3G) {
						log.info("Profile " + pro.mode + " QualityInfo _3GJitterAlpha " + prev + "->" + pro.cameraSettings.jitterBufferAlpha3G);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("_3GJitterBeta")) {
				// 3G jitter beta
				Double prev = pro.cameraSettings.jitterBufferBeta3G;
				String beta = parser.getAttributeValue(null, "val");
				pro.cameraSettings.jitterBufferBeta3G = parseDoubleValue(pro.cameraSettings.jitterBufferBeta3G, beta, 5);
				if(!(pro.cameraSettings.jitterBufferBeta3G >= 0 && pro.cameraSettings.jitterBufferBeta3G <= 1)) {
					log.error("UserInfo _3GJitterBeta error [" + beta + "]");
					status.label = "_3GJitterBeta";
					return false;
				}
				putProfileFlag(pro, SettingKey._3GJitterBeta.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.jitterBufferBeta3G) {
						log.info("Profile " + pro.mode + " QualityInfo _3GJitterBeta " + prev + "->" + pro.cameraSettings.jitterBufferBeta3G);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("_3GJitterGamma")) {
				// 3G jitter gamma
				Double prev = pro.cameraSettings.jitterBufferGamma3G;
				String gamma = parser.getAttributeValue(null, "val");
				pro.cameraSettings.jitterBufferGamma3G = parseDoubleValue(pro.cameraSettings.jitterBufferGamma3G, gamma, 5);
				if(!(pro.cameraSettings.jitterBufferGamma3G >= 0 && pro.cameraSettings.jitterBufferGamma3G <= 1)) {
					log.error("UserInfo _3GJitterGamma error [" + gamma + "]");
					status.label = "_3GJitterGamma";
					return false;
				}
				putProfileFlag(pro, SettingKey._3GJitterGamma.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.jitterBufferGamma3G) {
						log.info("Profile " + pro.mode + " QualityInfo _3GJitterGamma " + prev + "->" + pro.cameraSettings.jitterBufferGamma3G);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("Tos")) {
				// Tos settings
				int tosDepth = parser.getDepth()+1;
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				while(true) {
					// Leaving the Tos children falls through to the outer parser.next() below
					// without any commit.
					if(parser.getDepth() != tosDepth) {
						break;
					}
					if(eventType != XmlPullParser.START_TAG){
						try {
							eventType = parser.next();
							continue;
						} catch (Exception e) {
							log.error("error", e);
							return false;
							
						}
					}
					// Each ToS value must lie in 0 to 255, the range of one byte. A value outside
					// it fails the whole group.
					if(parser.getName().equals("WiFiSIP")) {
						int prev = pro.cameraSettings.sipTos;
						// parseIntDecoded receives the current value along with the val attribute.
						pro.cameraSettings.sipTos = parseIntDecoded(pro.cameraSettings.sipTos, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.sipTos < 0 || pro.cameraSettings.sipTos > 255) {
							log.error("UserInfo ToS WiFiSIP error [" + pro.cameraSettings.sipTos + "]");
							status.label = "ToS WiFiSIP";
							return false;
						}
						putProfileFlag(pro, SettingKey._WiFiToSSIP.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.sipTos) {
								log.info("Profile " + pro.mode + " QualityInfo Tos WiFiSIP " + prev + "->" + pro.cameraSettings.sipTos);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("WiFiAudio")) {
						int prev = pro.cameraSettings.audioTos;
						pro.cameraSettings.audioTos = parseIntDecoded(pro.cameraSettings.audioTos, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.audioTos < 0 || pro.cameraSettings.audioTos > 255) {
							log.error("UserInfo ToS WiFiAudio error [" + pro.cameraSettings.audioTos + "]");
							status.label = "ToS WiFiAudio";
							return false;
						}
						putProfileFlag(pro, SettingKey._WiFiToSAudio.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.audioTos) {
								log.info("Profile " + pro.mode + " QualityInfo Tos WiFiAudio " + prev + "->" + pro.cameraSettings.audioTos);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("WiFiVideo")) {
						int prev = pro.cameraSettings.videoTos;
						pro.cameraSettings.videoTos = parseIntDecoded(pro.cameraSettings.videoTos, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.videoTos < 0 || pro.cameraSettings.videoTos > 255) {
							log.error("UserInfo ToS WiFiVideo error [" + pro.cameraSettings.videoTos + "]");
							status.label = "ToS WiFiVideo";
							return false;
						}
						putProfileFlag(pro, SettingKey._WiFiToSVideo.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.videoTos) {
								log.info("Profile " + pro.mode + " QualityInfo Tos WiFiVideo " + prev + "->" + pro.cameraSettings.videoTos);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("_3GSIP")) {
						int prev = pro.cameraSettings.sipTos3G;
						pro.cameraSettings.sipTos3G = parseIntDecoded(pro.cameraSettings.sipTos3G, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.sipTos3G < 0 || pro.cameraSettings.sipTos3G > 255) {
							log.error("UserInfo ToS _3GSIP error [" + pro.cameraSettings.sipTos3G + "]");
							status.label = "ToS _3GSIP";
							return false;
						}
						putProfileFlag(pro, SettingKey._3GToSSIP.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.sipTos3G) {
								log.info("Profile " + pro.mode + " QualityInfo Tos _3GSIP " + prev + "->" + pro.cameraSettings.sipTos3G);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("_3GAudio")) {
						int prev = pro.cameraSettings.audioTos3G;
						pro.cameraSettings.audioTos3G = parseIntDecoded(pro.cameraSettings.audioTos3G, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.audioTos3G < 0 || pro.cameraSettings.audioTos3G > 255) {
							log.error("UserInfo ToS _3GAudio error [" + pro.cameraSettings.audioTos3G + "]");
							status.label = "ToS _3GAudio";
							return false;
						}
						putProfileFlag(pro, SettingKey._3GToSAudio.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.audioTos3G) {
								log.info("Profile " + pro.mode + " QualityInfo Tos _3GAudio " + prev + "->" + pro.cameraSettings.audioTos3G);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("_3GVideo")) {
						int prev = pro.cameraSettings.videoTos3G;
						pro.cameraSettings.videoTos3G = parseIntDecoded(pro.cameraSettings.videoTos3G, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.videoTos3G < 0 || pro.cameraSettings.videoTos3G > 255) {
							log.error("UserInfo ToS _3GVideo error [" + pro.cameraSettings.videoTos3G + "]");
							status.label = "ToS _3GVideo";
							return false;
						}
						putProfileFlag(pro, SettingKey._3GToSVideo.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.videoTos3G) {
								log.info("Profile " + pro.mode + " QualityInfo Tos _3GVideo " + prev + "->" + pro.cameraSettings.videoTos3G);
								status.count = 1;
							}
						}
					}
					// Unrecognised Tos child names are passed over here without error.
					try {
						eventType = parser.next();
					} catch (Exception e) {
						log.error("error", e);
						return false;
					}
				}
			}
			// Tags other than those above are ignored, and parsing moves on to the next event.
			try {
				eventType = parser.next();
			} catch (Exception e) {
				log.error("error", e);
				// A parser failure at this point leaves the loop and returns false, unlike the
				// earlier failures, which return directly.
				break;
			}
		}
		// Reached only after parser.next() throws in the outer loop.
		return false;
	}

	/**
	 * Reads the QuickSilent val attribute into pro.quickSilent, which must be 0, 1 or 2. When the value
	 * is outside that range, status.label is set but nothing is logged as an error. A change is
	 * logged, but status.count is not set, unlike the quality settings.
	 */
	private boolean parseQuickSilent(XmlPullParser parser, ProfileData pro, ProfileData[] profile, int mode, boolean change,
			ProfileEntry status) {
		int prev = pro.quickSilent;
		// parseIntValue receives the current quickSilent along with the val attribute.
		pro.quickSilent = parseIntValue(pro.quickSilent, parser.getAttributeValue(null, "val"));
		if(pro.quickSilent < 0 || pro.quickSilent > 2) {
			status.label = "QuickSilent";
			return false;
		}
		putProfileFlag(pro, SettingKey._QuickSilent.toString(), parser.getAttributeValue(null, "editable"));
		if(change) {
			if(prev != pro.quickSilent) {
				log.info("Profile " + pro.mode + " QuickSilent " + prev + "->" + pro.quickSilent);
			}
		}
		return true;
	}

	private boolean readRefusalReason(XmlPullParser parser,
			ProfileData profile, ProfileData[] pdata, int state, boolean live,
			ProfileEntry pe) {
		int depth = parser.getDepth();

		depth++;
		try {
			eventType = parser.next();
		} catch (Exception e2) {
			log.error("error", e2);

			return false;
		}
		while (parser.getDepth() == depth) {
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("Type")) {
					int i = profile.networkSettings.type;
					profile.networkSettings.type = parseIntValue(
							profile.networkSettings.type,
							parser.getAttributeValue(null, "val"));
					if (profile.networkSettings.type < 0
							|| profile.networkSettings.type > 2) {
						pe.label = "RefusalReasonIM_Type";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RefusalReasonIMType.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live && i != profile.networkSettings.type) {
						log.info("Profile " + profile.mode
								+ " RefusalReasonIM Type " + i + "->"
								+ profile.networkSettings.type);
					}

				}
				if (parser.getName().equals("Message1")) {
					String str = profile.networkSettings.name;
					profile.networkSettings.name = orDefault(
							profile.networkSettings.name,
							parser.getAttributeValue(null, "val"));
					if (profile.networkSettings.name.length() > 64) {
						pe.label = "RefusalReasonIM_Message1";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RefusalReasonIMMessage1.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live && !str.equals(profile.networkSettings.name)) {
						log.info("Profile " + profile.mode
								+ " RefusalReasonIM Message1 " + str + "->"
								+ profile.networkSettings.name);
					}
				}
				if (parser.getName().equals("Message2")) {
					String str = profile.networkSettings.number;
					profile.networkSettings.number = orDefault(
							profile.networkSettings.number,
							parser.getAttributeValue(null, "val"));
					if (profile.networkSettings.number.length() > 64) {
						pe.label = "RefusalReasonIM_Message2";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RefusalReasonIMMessage2.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live && !str.equals(profile.networkSettings.number)) {
						log.info("Profile " + profile.mode
								+ " RefusalReasonIM Message2 " + str + "->"
								+ profile.networkSettings.number);
					}
				}
				if (parser.getName().equals("Message3")) {

					String str = profile.networkSettings.detail;
					profile.networkSettings.detail = orDefault(
							profile.networkSettings.detail,
							parser.getAttributeValue(null, "val"));
					if (profile.networkSettings.detail.length() > 64) {
						pe.label = "RefusalReasonIM_Message3";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RefusalReasonIMMessage3.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live && !str.equals(profile.networkSettings.detail)) {
						log.info("Profile " + profile.mode
								+ " RefusalReasonIM Message3 " + str + "->"
								+ profile.networkSettings.detail);
					}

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

	private boolean readRingtones(XmlPullParser parser, ProfileData profile,
			ProfileData[] pdata, int state, boolean live, ProfileEntry pe) {
		int depth = parser.getDepth();

		depth++;
		try {
			eventType = parser.next();
		} catch (Exception e2) {
			log.error("error", e2);

			return false;
		}
		while (parser.getDepth() == depth) {
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("Extention")) {
					String str;
					int i;
					int j;
					int k;
					str = profile.ringtones[0].ringtoneUri;
					i = profile.ringtones[0].loop;
					j = profile.ringtones[0].fadeIn;
					k = profile.ringtones[0].startVolume;
					int l = profile.ringtones[0].repeat;
					parseRingtone(profile, 0, parser);
					if (!isRingtoneValid(profile, 0)) {
						pe.label = "Extention";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RingtoneSoundExt.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeExt.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeEffectExt.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneRumblingTimeExt.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneLampExt.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live) {
						if (str != null && profile.ringtones[0].ringtoneUri != null
								&& !str.equals(profile.ringtones[0].ringtoneUri)) {
							log.info("Profile " + profile.mode
									+ " RingTone Extention sound " + str + "->"
									+ profile.ringtones[0].ringtoneUri);
						}
						if (i != profile.ringtones[0].loop) {
							log.info("Profile " + profile.mode
									+ " RingTone Extention vibe " + i + "->"
									+ profile.ringtones[0].loop);

						}
						if (j != profile.ringtones[0].fadeIn) {
							log.info("Profile " + profile.mode
									+ " RingTone Extention vibeeffect " + j
									+ "->" + profile.ringtones[0].fadeIn);
						}
						if (k != profile.ringtones[0].startVolume) {
							log.info("Profile " + profile.mode
									+ " RingTone Extention time " + k + "->"
									+ profile.ringtones[0].startVolume);
						}
						if (l != profile.ringtones[0].repeat) {
							log.info("Profile " + profile.mode
									+ " RingTone Extention lamp " + l + "->"
									+ profile.ringtones[0].repeat);
						}
					}

				} else if (parser.getName().equals("Trunk")) {
					String str = profile.ringtones[1].ringtoneUri;
					int i = profile.ringtones[1].loop;
					int j = profile.ringtones[1].fadeIn;
					int k = profile.ringtones[1].startVolume;
					int l = profile.ringtones[1].repeat;
					parseRingtone(profile, 1, parser);
					if (!isRingtoneValid(profile, 1)) {
						pe.label = "Trunk";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RingtoneSoundTrunk.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeTrunk.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeEffectTrunk.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneRumblingTimeTrunk.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneLampTrunk.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live) {
						if (str != null && profile.ringtones[1].ringtoneUri != null
								&& !str.equals(profile.ringtones[1].ringtoneUri)) {
							log.info("Profile " + profile.mode
									+ " RingTone Trunk sound " + str + "->"
									+ profile.ringtones[1].ringtoneUri);
						}
						if (i != profile.ringtones[1].loop) {
							log.info("Profile " + profile.mode
									+ " RingTone Trunk vibe " + i + "->"
									+ profile.ringtones[1].loop);

						}
						if (j != profile.ringtones[1].fadeIn) {
							log.info("Profile " + profile.mode
									+ " RingTone Trunk vibeeffect " + j + "->"
									+ profile.ringtones[1].fadeIn);
						}
						if (k != profile.ringtones[1].startVolume) {
							log.info("Profile " + profile.mode
									+ " RingTone Trunk time " + k + "->"
									+ profile.ringtones[1].startVolume);
						}
						if (l != profile.ringtones[1].repeat) {
							log.info("Profile " + profile.mode
									+ " RingTone Trunk lamp " + l + "->"
									+ profile.ringtones[1].repeat);
						}
					}
				} else if (parser.getName().equals("ExLine")) {
					String str = profile.ringtones[2].ringtoneUri;
					int i = profile.ringtones[2].loop;
					int j = profile.ringtones[2].fadeIn;
					int k = profile.ringtones[2].startVolume;
					int l = profile.ringtones[2].repeat;
					parseRingtone(profile, 2, parser);
					if (!isRingtoneValid(profile, 2)) {
						pe.label = "ExLine";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RingtoneSoundExLine.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeExLine.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeEffectExLine.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneRumblingTimeExLine.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneLampExLine.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live) {
						if (str != null && profile.ringtones[2].ringtoneUri != null
								&& !str.equals(profile.ringtones[2].ringtoneUri)) {
							log.info("Profile " + profile.mode
									+ " RingTone ExLine sound " + str + "->"
									+ profile.ringtones[2].ringtoneUri);
						}
						if (i != profile.ringtones[2].loop) {
							log.info("Profile " + profile.mode
									+ " RingTone ExLine vibe " + i + "->"
									+ profile.ringtones[2].loop);

						}
						if (j != profile.ringtones[2].fadeIn) {
							log.info("Profile " + profile.mode
									+ " RingTone ExLine vibeeffect " + j + "->"
									+ profile.ringtones[2].fadeIn);
						}
						if (k != profile.ringtones[2].startVolume) {
							log.info("Profile " + profile.mode
									+ " RingTone ExLine time " + k + "->"
									+ profile.ringtones[2].startVolume);
						}
						if (l != profile.ringtones[2].repeat) {
							log.info("Profile " + profile.mode
									+ " RingTone ExLine lamp " + l + "->"
									+ profile.ringtones[2].repeat);
						}
					}
				} else if (parser.getName().equals("Anonymous")) {
					String str = profile.ringtones[3].ringtoneUri;
					int i = profile.ringtones[3].loop;
					int j = profile.ringtones[3].fadeIn;
					int k = profile.ringtones[3].startVolume;
					int l = profile.ringtones[3].repeat;
					parseRingtone(profile, 3, parser);
					if (!isRingtoneValid(profile, 3)) {
						pe.label = "Anonymous";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RingtoneSoundAnonymous.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeAnonymous.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeEffectAnonymous.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneRumblingTimeAnonymous
									.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneLampAnonymous.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live) {
						if (str != null && profile.ringtones[3].ringtoneUri != null
								&& !str.equals(profile.ringtones[3].ringtoneUri)) {
							log.info("Profile " + profile.mode
									+ " RingTone Anonymous sound " + str + "->"
									+ profile.ringtones[3].ringtoneUri);
						}
						if (i != profile.ringtones[3].loop) {
							log.info("Profile " + profile.mode
									+ " RingTone Anonymous vibe " + i + "->"
									+ profile.ringtones[3].loop);

						}
						if (j != profile.ringtones[3].fadeIn) {
							log.info("Profile " + profile.mode
									+ " RingTone Anonymous vibeeffect " + j
									+ "->" + profile.ringtones[3].fadeIn);
						}
						if (k != profile.ringtones[3].startVolume) {
							log.info("Profile " + profile.mode
									+ " RingTone Anonymous time " + k + "->"
									+ profile.ringtones[3].startVolume);
						}
						if (l != profile.ringtones[3].repeat) {
							log.info("Profile " + profile.mode
									+ " RingTone Anonymous lamp " + l + "->"
									+ profile.ringtones[3].repeat);
						}
					}
				} else if (parser.getName().equals("IM")) {
					String str = profile.ringtones[4].ringtoneUri;
					int i = profile.ringtones[4].loop;
					int j = profile.ringtones[4].fadeIn;
					int k = profile.ringtones[4].startVolume;
					int l = profile.ringtones[4].repeat;
					parseRingtone(profile, 4, parser);
					if (!isRingtoneValid(profile, 4)) {
						pe.label = "IM";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RingtoneSoundIM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeIM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeEffectIM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneRumblingTimeIM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneLampIM.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live) {
						if (str != null && profile.ringtones[4].ringtoneUri != null
								&& !str.equals(profile.ringtones[4].ringtoneUri)) {
							log.info("Profile " + profile.mode
									+ " RingTone IM sound " + str + "->"
									+ profile.ringtones[4].ringtoneUri);
						}
						if (i != profile.ringtones[4].loop) {
							log.info("Profile " + profile.mode
									+ " RingTone IM vibe " + i + "->"
									+ profile.ringtones[4].loop);

						}
						if (j != profile.ringtones[4].fadeIn) {
							log.info("Profile " + profile.mode
									+ " RingTone IM vibeeffect " + j + "->"
									+ profile.ringtones[4].fadeIn);
						}
						if (k != profile.ringtones[4].startVolume) {
							log.info("Profile " + profile.mode
									+ " RingTone IM time " + k + "->"
									+ profile.ringtones[4].startVolume);
						}
						if (l != profile.ringtones[4].repeat) {
							log.info("Profile " + profile.mode
									+ " RingTone IM lamp " + l + "->"
									+ profile.ringtones[4].repeat);
						}
					}
				} else if (parser.getName().equals("VM")) {
					String str = profile.ringtones[5].ringtoneUri;
					int i = profile.ringtones[5].loop;
					int j = profile.ringtones[5].fadeIn;
					int k = profile.ringtones[5].startVolume;
					int l = profile.ringtones[5].repeat;
					parseRingtone(profile, 5, parser);
					if (!isRingtoneValid(profile, 5)) {
						pe.label = "VM";
						return false;
					}
					putProfileFlag(profile,
							SettingKey._RingtoneSoundVM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeVM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneVibeEffectVM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneRumblingTimeVM.toString(),
							parser.getAttributeValue(null, "editable"));
					putProfileFlag(profile,
							SettingKey._RingtoneLampVM.toString(),
							parser.getAttributeValue(null, "editable"));
					if (live) {
						if (str != null && profile.ringtones[5].ringtoneUri != null
								&& !str.equals(profile.ringtones[5].ringtoneUri)) {
							log.info("Profile " + profile.mode
									+ " RingTone VM sound " + str + "->"
									+ profile.ringtones[5].ringtoneUri);
						}
						if (i != profile.ringtones[5].loop) {
							log.info("Profile " + profile.mode
									+ " RingTone VM vibe " + i + "->"
									+ profile.ringtones[5].loop);

						}
						if (j != profile.ringtones[5].fadeIn) {
							log.info("Profile " + profile.mode
									+ " RingTone VM vibeeffect " + j + "->"
									+ profile.ringtones[5].fadeIn);
						}
						if (k != profile.ringtones[5].startVolume) {
							log.info("Profile " + profile.mode
									+ " RingTone VM time " + k + "->"
									+ profile.ringtones[5].startVolume);
						}
						if (l != profile.ringtones[5].repeat) {
							log.info("Profile " + profile.mode
									+ " RingTone VM lamp " + l + "->"
									+ profile.ringtones[5].repeat);
						}
					}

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

	// Reads the PhsRingerTransform and Special01..Special15 children of the
	// current element. On the first invalid value the entry label is set and
	// false is returned.
	private boolean parseSpecialEntries(XmlPullParser parser,
			ProfileData data, ProfileData[] array, int array_index,
			boolean needLog, /* out: */ProfileEntry entry_type) {
		// ret turns false only together with a break, so the method returns true only when every
		// child it read passed its check. entry_type is dereferenced only on a rejected value, so
		// a null entry_type fails only then. Callers should read entry_type.label only after a
		// false result.
		boolean ret = true;
		int tmpInt = 0;

		// Precondition: the parser is on the start tag of the parent element. Its children's start
		// tags are then reported at this depth, one deeper than the parent.
		int dg = parser.getDepth() + 1;

		try {
			eventType = parser.next();
		} catch (Exception e1) {
			// A failure on the first step returns false without setting entry_type.label. The
			// label is written only for a rejected value, never for a read error.
			log.error("error", e1);
			return false;
		}
		// The loop runs only while the parser sits exactly one level below the element it was on
		// at entry. Any event at another depth ends the loop, including the parent's end tag. So
		// an empty parent returns true and changes nothing. Events at this depth that are not
		// start tags, such as a child's end tag, are stepped over without being examined.
		while (parser.getDepth() == dg) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				continue;
			}
			// Children are matched by exact, case-sensitive name. A child that appears twice is
			// handled twice, and the later one is applied over the earlier. Any other name falls
			// through every branch and is skipped without changing data.
			if (parser.getName().equals("PhsRingerTransform")) {
				tmpInt = data.layoutSettings.firstValue;
				data.layoutSettings.firstValue = parseIntValue(
						data.layoutSettings.firstValue,
						parser.getAttributeValue(null, "ExLine"));
				// The parsed value is stored in the field before the range check. On failure,
				// data.layoutSettings keeps the rejected value rather than the one it had before.
				// The allowed range is 0 to 15 inclusive: 15 passes, while 16 or -1 fails.
				if ((data.layoutSettings.firstValue < 0)
						|| (data.layoutSettings.firstValue > 15)) {
					log.error("PhsRingerTransform ExLine error ["
							+ data.layoutSettings.firstValue + "]");
					ret = false;
					entry_type.label = "PhsRingerTransform ExLine";
					// The break leaves the while loop without calling next(), so the parser stays
					// on this child's start tag and the remaining children are never read. Values
					// and editable flags from children handled earlier in this call stay in data.
					break;
				}
				// The editable flag is written only after the value passes the range check, so a
				// rejected value never gets a flag. The same "editable" attribute of this element
				// is used for all three PhsRingerTransform keys.
				putProfileFlag(data,
						SettingKey._PhsRingerTransformExLine.toString(),
						parser.getAttributeValue(null, "editable"));
				if (needLog) {
					// tmpInt still holds the value from before this element was parsed. The change
					// is logged only when needLog is set and the value really changed, for example
					// "3->5". Logging comes after validation, so a rejected value is never
					// reported as a change.
					if (tmpInt != data.layoutSettings.firstValue) {
						log.info("Profile "
								+ data.mode
								+ " PhsRingerTransform ExLine "
								+ tmpInt
								+ "->" + data.layoutSettings.firstValue);
					}
				}

				// tmpInt is reused for each attribute. It must be read before the assignment below
				// overwrites the field, or the logged old value would equal the new one.
				tmpInt = data.layoutSettings.secondValue;
				data.layoutSettings.secondValue = parseIntValue(
						data.layoutSettings.secondValue,
						parser.getAttributeValue(null, "Trunk"));
				// Trunk is reached only after ExLine has passed. If Trunk fails, ExLine's new
				// value and its editable flag are already written to data.
				if ((data.layoutSettings.secondValue < 0)
						|| (data.layoutSettings.secondValue > 15)) {
					log.error("PhsRingerTransform Trunk error ["
							+ data.layoutSettings.secondValue + "]");
					ret = false;
					entry_type.label = "PhsRingerTransform Trunk";
					break;
				}
				putProfileFlag(data,
						SettingKey._PhsRingerTransformTrunk.toString(),
						parser.getAttributeValue(null, "editable"));
				if (needLog) {
					if (tmpInt != data.layoutSettings.secondValue) {
						log.info("Profile "
								+ data.mode
								+ " PhsRingerTransform Trunk "
								+ tmpInt + "->"
								+ data.layoutSettings.secondValue);
					}
				}

				tmpInt = data.layoutSettings.thirdValue;
				data.layoutSettings.thirdValue = parseIntValue(
						data.layoutSettings.thirdValue,
						parser.getAttributeValue(null, "Extention"));
				// Extention is checked last. If it fails, the ExLine and Trunk values and both of
				// their editable flags have already been applied.
				if ((data.layoutSettings.thirdValue < 0)
						|| (data.layoutSettings.thirdValue > 15)) {
					log.error("PhsRingerTransform Extention error ["
							+ data.layoutSettings.thirdValue + "]");
					ret = false;
					entry_type.label = "PhsRingerTransform Extention";
					break;
				}
				putProfileFlag(data,
						SettingKey._PhsRingerTransformExtention.toString(),
						parser.getAttributeValue(null, "editable"));
				if (needLog) {
					if (tmpInt != data.layoutSettings.thirdValue) {
						log.info("Profile "
								+ data.mode + " PhsRingerTransform Extention "
								+ tmpInt + "->"
								+ data.layoutSettings.thirdValue);
					}
				}
			} else if (parser.getName().equals("Special01")) {
				// SpecialNN is handled at slot NN-1, so Special01 uses 0 and Special07 uses 6. The
				// slot passed to parseCallAlert and the one passed to isValidEntry2 must be the
				// same number. Otherwise one slot is filled and a different one is checked.
				parseCallAlert(data, 0, parser);
				if (!isValidEntry2(data, 0)) {
					log.error("UserInfo Special01 error");
					ret = false;
					entry_type.label = "Special01";
					break;
				}
				// One "editable" attribute on the element sets the flag for all twelve ringtone
				// keys of this slot. The keys cannot get different flags from this element. Flags
				// are written only after isValidEntry2 accepts the slot.
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse01.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse01.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special02")) {
				parseCallAlert(data, 1, parser);
				if (!isValidEntry2(data, 1)) {
					log.error("UserInfo Special02 error");
					ret = false;
					entry_type.label = "Special02";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse02.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse02.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special03")) {
				parseCallAlert(data, 2, parser);
				if (!isValidEntry2(data, 2)) {
					log.error("UserInfo Special03 error");
					ret = false;
					entry_type.label = "Special03";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse03.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse03.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special04")) {
				parseCallAlert(data, 3, parser);
				if (!isValidEntry2(data, 3)) {
					log.error("UserInfo Special04 error");
					ret = false;
					entry_type.label = "Special04";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse04.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse04.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special05")) {
				parseCallAlert(data, 4, parser);
				if (!isValidEntry2(data, 4)) {
					log.error("UserInfo Special05 error");
					ret = false;
					entry_type.label = "Special05";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse05.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse05.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special06")) {
				parseCallAlert(data, 5, parser);
				if (!isValidEntry2(data, 5)) {
					log.error("UserInfo Special06 error");
					ret = false;
					entry_type.label = "Special06";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse06.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse06.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special07")) {
				parseCallAlert(data, 6, parser);
				if (!isValidEntry2(data, 6)) {
					log.error("UserInfo Special07 error");
					ret = false;
					entry_type.label = "Special07";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse07.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse07.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special08")) {
				parseCallAlert(data, 7, parser);
				if (!isValidEntry2(data, 7)) {
					log.error("UserInfo Special08 error");
					ret = false;
					entry_type.label = "Special08";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse08.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse08.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special09")) {
				parseCallAlert(data, 8, parser);
				if (!isValidEntry2(data, 8)) {
					log.error("UserInfo Special09 error");
					ret = false;
					entry_type.label = "Special09";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse09.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse09.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special10")) {
				parseCallAlert(data, 9, parser);
				if (!isValidEntry2(data, 9)) {
					log.error("UserInfo Special10 error");
					ret = false;
					entry_type.label = "Special10";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse10.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse10.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special11")) {
				parseCallAlert(data, 10, parser);
				if (!isValidEntry2(data, 10)) {
					log.error("UserInfo Special11 error");
					ret = false;
					entry_type.label = "Special11";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse11.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse11.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special12")) {
				parseCallAlert(data, 11, parser);
				if (!isValidEntry2(data, 11)) {
					log.error("UserInfo Special12 error");
					ret = false;
					entry_type.label = "Special12";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse12.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse12.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special13")) {
				parseCallAlert(data, 12, parser);
				if (!isValidEntry2(data, 12)) {
					log.error("UserInfo Special13 error");
					ret = false;
					entry_type.label = "Special13";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse13.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse13.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special14")) {
				parseCallAlert(data, 13, parser);
				if (!isValidEntry2(data, 13)) {
					log.error("UserInfo Special14 error");
					ret = false;
					entry_type.label = "Special14";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse14.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse14.toString(), parser
								.getAttributeValue(null, "editable"));
			} else if (parser.getName().equals("Special15")) {
				// Special15 is the last recognised slot, index 14. A Special16 element would be
				// skipped like any other unknown name.
				parseCallAlert(data, 14, parser);
				if (!isValidEntry2(data, 14)) {
					log.error("UserInfo Special15 error");
					ret = false;
					entry_type.label = "Special15";
					break;
				}
				putProfileFlag(data,
						SettingKey._RingtoneSoundNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneVibeEffectNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneRumblingTimeNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneLampNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneIconNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMessageNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneFlashNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMenuNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneDialpadNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneChangeDeviceNurse15.toString(),
						parser.getAttributeValue(null, "editable"));
				putProfileFlag(data,
						SettingKey._RingtoneMicMuteNurse15.toString(), parser
								.getAttributeValue(null, "editable"));
			}

			// This is reached after every recognised child that passed its check and after every
			// unrecognised one. A parser failure here also returns false, and entry_type.label is
			// not set in that case.
			try {
				eventType = parser.next();
			} catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}

		return ret;
	}

	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

// CHECKSTYLE:OFF ここから：1行を80文字を超える行を回避するため
	//-----------------------------------------------------------
	// ０．Profile 配下の設定の処理
	//-----------------------------------------------------------
	/** <TouchSoundEffect /> */
	private boolean parseTouchSoundEffect(XmlPullParser resourcesXml, ProfileData info, ProfileData[] infoList, int i, boolean stateChange, ProfileEntry status) {
		int val;
		int old_val = info.enabledB == true ? 1 : 0;
		// info.enabledB changes only after the value passes the 0..1 check.
		val =  parseIntValue(old_val, resourcesXml.getAttributeValue(null, "val"));
		
		// 値をパースできなかった or IntegerのMinValue or 0 or 1 以外
        if (Integer.MIN_VALUE == val || 0 > val || 1 < val) {
			// エラーを設定
			status.label = "TouchSoundEffect";
			// Returning false with status.label set is how each parser reports which element
			// failed.
			return false;
		}
		else {
			// 値をセット
			info.enabledB = val > 0 ? true : false;
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._TouchSoundEffect.toString(), resourcesXml.getAttributeValue(null, "editable"));
			// Changes are logged only when stateChange is true. The Terminal parsers further down
			// log every change.
			if (stateChange && 	old_val != (info.enabledB ? 1 : 0)){
                log.info("Profile " + info.mode + " TouchSoundEffect " + (old_val != 0) + "->" + info.enabledB);
            }
		}		
		return true;
	}

	/** <UseDefaultSoundDevice /> */
	private boolean parseUseDefaultSoundDevice(XmlPullParser resourcesXml, ProfileData info, ProfileData[] infoList, int i, boolean stateChange, ProfileEntry status) {
		int old_val = info.deviceInfo.primaryValue;
		// The parsed value is written to the field before the range check. When false is returned,
		// an out-of-range value such as 3 is left in deviceInfo.primaryValue. TouchSoundEffect
		// instead parses into a local and leaves its field untouched on rejection.
		info.deviceInfo.primaryValue =  parseIntValue(old_val, resourcesXml.getAttributeValue(null, "val"));
		
		// 値をパースできなかった or 0～2 以外
        if ( 0 > info.deviceInfo.primaryValue || 2 < info.deviceInfo.primaryValue) {
			// エラーを設定
			status.label = "UseDefaultSoundDevice";
			return false;
		}
		else {
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._UseDefaultSoundDevice.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if (stateChange && 	old_val != info.deviceInfo.primaryValue)
				log.info("Profile " + info.mode + " UseDefaultSoundDevice " + old_val + "->" + info.deviceInfo.primaryValue);
		}		
		return true;
	}

	/** <UseDefaultVideoDevice /> */
	private boolean parseUseDefaultVideoDevice(XmlPullParser resourcesXml, ProfileData info, ProfileData[] infoList, int i, boolean stateChange, ProfileEntry status) {
		int old_val = info.deviceInfo.useDefaultVideoDevice;
		// As with the sound device, a rejected value stays in useDefaultVideoDevice. Only 0 and 1 are
		// accepted here, against 0 to 2 for the sound device.
		info.deviceInfo.useDefaultVideoDevice =  parseIntValue(old_val, resourcesXml.getAttributeValue(null, "val"));
		
		// 値をパースできなかった or 0 or 1 以外
        if ( 0 > info.deviceInfo.useDefaultVideoDevice || 1 < info.deviceInfo.useDefaultVideoDevice) {
			// エラーを設定
			status.label = "UseDefaultVideoDevice";
			return false;
		}
		else {
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._UseDefaultVideoDevice.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if (stateChange && 	old_val != info.deviceInfo.useDefaultVideoDevice)
				log.info("Profile " + info.mode + " UseDefaultVideoDevice " + old_val + "->" + info.deviceInfo.useDefaultVideoDevice);
		}		
		return true;
	}

	/** <UseDialPlan /> */
	private boolean parseUseDialPlan(XmlPullParser resourcesXml, ProfileData info, ProfileData[] infoList, int i, boolean stateChange, ProfileEntry status) {
		int old_val2 = info.countA;
		// id accepts 0 to 100 inclusive, so 100 passes and 101 fails. If id is rejected, type is
		// never read. If type is rejected, the new id has already been stored and its editable
		// flag registered.
		info.countA =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "id"));
		
		// 値をパースできなかった or 0 未満 or 100 超
		if ( 0 > info.countA || 100 < info.countA) {
			// エラーを設定
			log.error("DialPlanInfo UseDialPlan error [" + info.countA + "]");
			status.label = "UseDialPlan";
			return false;
		}
		else {
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._UseDialPlanId.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if (stateChange && 	old_val2 != info.countA){
				log.info("Profile " + info.mode + " DialPlanInfo UseDialPlan " + old_val2 + "->" + info.countA);
			}
		}		

		// 値をパースできなかった or 0 or 1 以外
		old_val2 = info.countB;
		// The same editable attribute is registered under both the id key and the type key.
		info.countB =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "type"));
		if ( 0 > info.countB || 1 < info.countB) {
			// エラーを設定
			log.error("DialPlanInfo UseDialPlan type error [" + info.countB + "]");
			status.label = "UseDialPlan type";
			return false;
		}
		else {
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._UseDialPlanType.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if (stateChange && 	old_val2 != info.countB){
				log.info("Profile " + info.mode + " DialPlanInfo UseDialPlan type " + old_val2 + "->" + info.countB);
			}
		}		
		return true;
	}

	/** <UseOtherPhoneApp /> */
	private boolean parseUseOtherPhoneApp(XmlPullParser resourcesXml, ProfileData info, ProfileData[] infoList, int i, boolean stateChange, ProfileEntry status) {
		int val;
		int old_val2 = info.useOtherPhoneApp ? 1 : 0;
		val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
		
		// 値をパースできなかった or IntegerのMinValue or 0 or 1 以外
        if (Integer.MIN_VALUE == val || 0 > val || 1 < val) {
			// エラーを設定
			status.label = "UseOtherPhoneApp";
			return false;
		}
		else {
			// 値をセット
			info.useOtherPhoneApp = val > 0 ? true : false;
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._UseOtherPhoneApp.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if (stateChange && 	old_val2 != (info.useOtherPhoneApp ? 1 : 0)){
				log.info("Profile " + info.mode + " UseOtherPhoneApp " + (old_val2 != 0) + "->" + info.useOtherPhoneApp);
			}
		}		
		return true;
	}

	/** <VoiceMail /> */
	private boolean parseVoiceMail(XmlPullParser resourcesXml, ProfileData info, ProfileData[] infoList, int i, boolean stateChange, ProfileEntry status) {
		
		//-----------------------------------
		// AccessCode
		//-----------------------------------
		//
		//<VoiceMail>
		//    <AccessCode val="" editable="0"/>
		//</VoiceMail>
		//
		// 子要素のDepthを保持する
		int depth = resourcesXml.getDepth() + 1;
		
		//<VoiceMail>の次要素に移動
		try {
			// The parser sits on the VoiceMail start tag, so its children report one level deeper.
			// The loop below runs only while the current event is at that child level. An empty
			// VoiceMail element ends it at once on its own end tag, and a grandchild start tag,
			// being one level deeper still, also ends the scan. On return the parser is left on
			// whichever event broke the loop.
			eventType = resourcesXml.next();
		} catch (Exception e) {
			// A read failure returns false without setting status.label, unlike the range errors
			// below.
			log.error("error",e);
			return false;
		}	
		// 親要素に戻るまで子要素を順に走査する
		while (resourcesXml.getDepth() == depth) {
			// 検索対象のイベントキーか判定
			if(eventType == (int)XmlPullParser.START_TAG){ 
				// Child names are matched exactly and case-sensitively. Any other child under
				// VoiceMail is stepped over without error.
				if (resourcesXml.getName().equals("AccessCode")) { // <AccessCode />
					info.voiceMailAccessCode =  orDefault(info.voiceMailAccessCode,resourcesXml.getAttributeValue(null, "val"));
							
					// VoiceMailアクセスコード@val桁数チェック
					if ((!isDialable(info.voiceMailAccessCode) || info.voiceMailAccessCode.length() > 16) && info.voiceMailAccessCode.length() != 0) {
						// エラーを設定
						log.error("VoiceMail AccessCode error [" + info.voiceMailAccessCode + "]");
						status.label = "AccessCode";
						return false;
					}
					else {
						// マスタ情報をセット
						putProfileFlag(info, SettingKey._VoiceMailAccessCode.toString(), resourcesXml.getAttributeValue(null, "editable"));
					}		
				} 
			} 
			// 次の要素に移動
			try {
				eventType = resourcesXml.next();
			} catch (Exception e) {
				log.error("error",e);
				return false;
			}	
		} 		
		
		return true;
	}

	/**
	 * <p>ダイヤル桁かどうかを判定する。</p>
	 * <p>引数がダイヤル桁列の場合はtrue、それ以外の場合はfalseを返す。</p>
	 * <p>nullを渡した場合はfalseを返す。</p>
	 * @param str 判定対象文字列
	 * @return ダイヤル桁だったらtrue、それ以外の場合はfalse
	 */
	public static boolean isDialable (String str) {
		// A null string gives false and an empty string gives true. Otherwise every character must
		// be a digit, '*', '#' or '+'. For example "+81*1#" is true and "12 3" is false.
		boolean result = false;
		if(str==null){
			return result;
		}
		
		if(str.length()==0){
			result = true;
		}
		else{
			result = str.matches("^[0-9*#+]+$");
		}
		
		return result;
	}

	
	//-----------------------------------------------------------
	// １．通知設定の属性
	//-----------------------------------------------------------
	/** 通知設定 (sound, vibe, lamp など) の属性を読み込む */
	private void parseCallAlert(ProfileData info, int j, XmlPullParser resourcesXml) {
		// No range checks are made here, and j must be a valid index into overlaySlots. Each field
		// passes its current value as the fallback. Attribute names differ from the fields they
		// fill: vibe goes to mode, lamp to direction, icon to priority and micmute to recordFlag.
		info.overlaySlots[j].sound = orDefault(info.overlaySlots[j].sound,resourcesXml.getAttributeValue(null, "sound"));
		info.overlaySlots[j].vibe = parseIntValue(info.overlaySlots[j].vibe,resourcesXml.getAttributeValue(null, "vibe"));
		info.overlaySlots[j].vibeEffect = parseIntValue(info.overlaySlots[j].vibeEffect,resourcesXml.getAttributeValue(null, "vibeeffect"));
		info.overlaySlots[j].lamp = parseIntValue(info.overlaySlots[j].lamp,resourcesXml.getAttributeValue(null, "lamp"));
		info.overlaySlots[j].icon = parseIntValue(info.overlaySlots[j].icon,resourcesXml.getAttributeValue(null, "icon"));
		info.overlaySlots[j].message = orDefault(info.overlaySlots[j].message,resourcesXml.getAttributeValue(null, "message"));
		info.overlaySlots[j].flash = parseIntValue(info.overlaySlots[j].flash,resourcesXml.getAttributeValue(null, "flash"));
		info.overlaySlots[j].menu = parseIntValue(info.overlaySlots[j].menu,resourcesXml.getAttributeValue(null, "menu"));
		info.overlaySlots[j].dialpad = parseIntValue(info.overlaySlots[j].dialpad, resourcesXml.getAttributeValue(null, "dialpad"));
		info.overlaySlots[j].changeDevice = parseIntValue(info.overlaySlots[j].changeDevice,resourcesXml.getAttributeValue(null, "changedevice"));
		info.overlaySlots[j].micMute = parseIntValue(info.overlaySlots[j].micMute,resourcesXml.getAttributeValue(null, "micmute"));
	}

	//-----------------------------------------------------------
	// ２．親要素が
	//		<Terminal>
	//			<AutoStart />
	//			<BlockingIncomingCall />
	//			<DisplaySetting />
	//			<LoginSetting />
	//-----------------------------------------------------------
	/** <AutoStart /> */
	private boolean parseAutoStart(XmlPullParser resourcesXml, ConfigData info, ConfigData infoList, ChangeFlags _changedFlags, ProfileEntry status) {
		int val;
		int old_val = info.enabled ? 1 : 0;
		val =  parseIntValue(old_val, resourcesXml.getAttributeValue(null, "val"));
		
		// 値をパースできなかった or IntegerのMinValue or 0 or 1 以外
        if (Integer.MIN_VALUE == val || 0 > val || 1 < val) {
			// エラーを設定
			status.label = "AutoStart";
			return false;
		}
		else {
			// 値をセット
			info.enabled = val > 0 ? true : false;
			// マスタ情報をセット
			putFlag(info, SettingKey._AutoStart.toString(), resourcesXml.getAttributeValue(null, "editable"));
			// There is no stateChange parameter here, so every change of the Terminal value is
			// logged.
			if ( 	old_val != (info.enabled ? 1 : 0)){
                log.info("Terminal AutoStart " + (old_val != 0) + "->" + info.enabled);
            }
		}		
		return true;
	}

	/** <BlockingIncomingCall />  */
	private boolean parseBlockingIncomingCall(XmlPullParser resourcesXml, ConfigData info, ConfigData infoList, ChangeFlags _changedFlags, ProfileEntry status) {
		// 値をパースできなかった or 0～4 以外
		int old_val2 = info.logLevel;
		info.logLevel =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
		
		// logLevel is overwritten before the check, so a rejected value such as 5 remains stored.
		// Accepted range is 0 to 4 inclusive.
		if ( 0 > info.logLevel || 4 < info.logLevel) {
			// エラーを設定
			status.label = "BlockingIncomingCall";
			return false;
		}
		else {
			// マスタ情報をセット
			putFlag(info, SettingKey._BlockingIncomingCall.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if ( 	old_val2 != (info.logLevel)){
				log.info("Terminal BlockingIncomingCall " + old_val2 + "->" + info.logLevel);
			}
		}		
		return true;
	}

	/** <DisplaySetting />  */
	private boolean parseDisplaySetting(XmlPullParser resourcesXml, ConfigData info, ConfigData infoList, ChangeFlags _changedFlags, ProfileEntry status) {
		
		//-----------------------------------
		// ToastLevel, Notification 
		//-----------------------------------
		//
		//<DisplaySetting>
		//    <Notification val="1" editable="1"/>
		//    <ToastLevel val="2" editable="1"/>
		//</DisplaySetting>
		//
		// 子要素のDepthを保持する
		int depth = resourcesXml.getDepth() + 1;
		
		//<DisplaySetting>の次要素に移動
		try {
			// The depth rule is the same as in parseVoiceMail: the scan stops at the
			// DisplaySetting end tag or at any event outside the child level.
			eventType = resourcesXml.next();
		} catch (Exception e) {
			log.error("error",e);
			return false;
		}	
		// 親要素に戻るまで子要素を順に走査する
		while (resourcesXml.getDepth() == depth) {
			// 検索対象のイベントキーか判定
			if(eventType == (int)XmlPullParser.START_TAG){ 
				// If Notification appears twice, the later one overwrites the earlier, and each
				// change is logged against the value before it.
				if (resourcesXml.getName().equals("Notification")) { // <Notification />
					int val;
					int old_val2 = info.networkConfig.minVolume;
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.networkConfig.minVolume = val;
					
					// 値をパースできなかった or 0 or 1 以外
                    if ( 0 > val || 1 < val) {
						// エラーを設定
						status.label = "Notification";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._DisplaySettingNotification.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.networkConfig.minVolume){
							log.info("Terminal DisplaySetting Notification " + old_val2 + "->" + info.networkConfig.minVolume);
							// status.priority is set only when Notification actually changes
							// value. A ToastLevel change does not set it.
							status.priority = 1;
						}
					}		
				} 
				else if (resourcesXml.getName().equals("ToastLevel")) { // <ToastLevel />
					int val ;
					int old_val2 =  info.networkConfig.toastLevel;
					// Only 1 and 2 are accepted for ToastLevel, so 0 is rejected here even though
					// it is valid for the 0/1 settings.
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.networkConfig.toastLevel = val;
					
					// 値をパースできなかった or 1 or 2 以外
                    if ( 1 > val || 2 < val) {
						// エラーを設定
						status.label = "ToastLevel";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._DisplaySettingToastLevel.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.networkConfig.toastLevel){
							log.info("Terminal DisplaySetting ToastLevel " + old_val2 + "->" + info.networkConfig.toastLevel);
						}
					}		
				} 
			} 
			// 次の要素に移動
			try {
				eventType = resourcesXml.next();
			} catch (Exception e) {
				log.error("error",e);
				return false;
			}	
		} 		
		return true;
	}

	/** <LoginSetting />  */
	private boolean parseLoginSetting(XmlPullParser resourcesXml, ConfigData info, ConfigData infoList, ChangeFlags _changedFlags, ProfileEntry status) {
		
		//-----------------------------------
		// LogoutDetectTimer
		//-----------------------------------
		//
		//<LoginSetting>
		//    <LogoutDetectTimer val="30000" editable="1"/>
		//</LoginSetting>
		//
		// 子要素のDepthを保持する
		int depth = resourcesXml.getDepth() + 1;
		
		//<LoginSetting>の次要素に移動
		try {
			// The depth rule is the same as in parseVoiceMail. Child names not listed below are
			// skipped without error.
			eventType = resourcesXml.next();
		} catch (Exception e) {
			log.error("error",e);
			return false;
		}	
		// 親要素に戻るまで子要素を順に走査する
		while (resourcesXml.getDepth() == depth) {
			// 検索対象のイベントキーか判定
			if(eventType == (int)XmlPullParser.START_TAG){ 
				if (resourcesXml.getName().equals("LogoutDetectTimer")) { // <LogoutDetectTimer />
					int val;
					int old_val2 = info.mediaConfig.logoutDetectTimer;
					// The accepted range is 5000 to 60000 inclusive: the sample 30000 passes,
					// while 4999 and 60001 fail and remain stored in logoutDetectTimer.
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.logoutDetectTimer = val;
					
					// 値をパースできなかった or 5000～60000 以外
                    if ( 5000 > val || 60000 < val) {
						// エラーを設定
						status.label = "LogoutDetectTimer";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LogoutDetectTimer.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.logoutDetectTimer){
							log.info("Terminal LoginSetting LogoutDetectTimer " + old_val2 + "->" + info.mediaConfig.logoutDetectTimer);
							// status.count = 1 marks that a LoginSetting value changed. Every
							// child here sets it on change except SV8100IM.
							status.count = 1;
						}
					}		
				} 
				else if (resourcesXml.getName().equals("SV8100")) { // <SV8100 />
					int val;
					int old_val2 = info.mediaConfig.sv8100;
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.sv8100 = val;
					
					// 値をパースできなかった or 0 or 1 以外
                    if ( 0 > val || 1 < val) {
						// エラーを設定
						status.label = "SV8100";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LoginSettingSV8100.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.sv8100){
							log.info("Terminal LoginSetting SV8100 " + old_val2 + "->" + info.mediaConfig.sv8100);
							status.count = 1;
						}
					}		
				} 
				else if (resourcesXml.getName().equals("SV8500IM")) { // <SV8500IM />
					int val;
					int old_val2 = info.mediaConfig.sv8500IM;
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.sv8500IM = val;
					
					// 値をパースできなかった or 0 or 1 以外
                    if ( 0 > val || 1 < val) {
						// エラーを設定
						status.label = "SV8500IM";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LoginSettingSV8500IM.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.sv8500IM){
							log.info("Terminal LoginSetting SV8500IM " + old_val2 + "->" + info.mediaConfig.sv8500IM);
							status.count = 1;
						}
					}		
				} 
				else if (resourcesXml.getName().equals("SV8300IM")) { // <SV8300IM />
					int val;
					int old_val2 = info.mediaConfig.sv8300IM;
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.sv8300IM = val;
					
					// 値をパースできなかった or 0 or 1 以外
                    if ( 0 > val || 1 < val) {
						// エラーを設定
						status.label = "SV8300IM";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LoginSettingSV8300IM.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.sv8300IM){
							log.info("Terminal LoginSetting SV8300IM " + old_val2 + "->" + info.mediaConfig.sv8300IM);
							status.count = 1;
						}
					}		
				} 
				else if (resourcesXml.getName().equals("SV8100IM")) { // <SV8100IM />
					int val;
					int old_val2 = info.mediaConfig.sv8100IM;
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.sv8100IM = val;
					
					// 値をパースできなかった or 0 or 1 以外
                    if ( 0 > val || 1 < val) {
						// エラーを設定
						status.label = "SV8100IM";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LoginSettingSV8100IM.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.sv8100IM){
							// An SV8100IM change is only logged. It does not set status.count,
							// unlike the other LoginSetting children.
							log.info("Terminal LoginSetting SV8100IM " + old_val2 + "->" + info.mediaConfig.sv8100IM);
						}
					}		
				} 
				else if (resourcesXml.getName().equals("ToHeaderCheck")) { // <ToHeaderCheck />
					int val;
					int old_val2 = info.mediaConfig.toHeaderCheck;
					// ToHeaderCheck accepts 0 to 2, one value wider than the 0/1 settings around
					// it.
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.toHeaderCheck = val;
					
					// 値をパースできなかった or 0～2 以外
                    if ( 0 > val || 2 < val) {
						// エラーを設定
						status.label = "ToHeaderCheck";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LoginSettingToHeaderCheck.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.toHeaderCheck){
							log.info("Terminal LoginSetting ToHeaderCheck " + old_val2 + "->" + info.mediaConfig.toHeaderCheck);
							status.count = 1;
						}
					}		
				} 
				else if (resourcesXml.getName().equals("DisplayNameEOLCheck")) { // <DisplayNameEOLCheck />
					int val;
					int old_val2 = info.mediaConfig.displayNameEOLCheck;
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.displayNameEOLCheck = val;
					
					// 値をパースできなかった or 0 or 1 以外
                    if ( 0 > val || 1 < val) {
						// エラーを設定
						status.label = "DisplayNameEOLCheck";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LoginSettingDisplayNameEOLCheck.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.displayNameEOLCheck){
							log.info("Terminal LoginSetting DisplayNameEOLCheck " + old_val2 + "->" + info.mediaConfig.displayNameEOLCheck);
							status.count = 1;
						}
					}		
				} 
				else if (resourcesXml.getName().equals("TagParamAlphanum")) { // <TagParamAlphanum />
					int val;
					int old_val2 = info.mediaConfig.tagParamAlphanum;
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.mediaConfig.tagParamAlphanum = val;
					
					// 値をパースできなかった or 0 or 1 以外
                    if ( 0 > val || 1 < val) {
						// エラーを設定
						status.label = "TagParamAlphanum";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._LoginSettingTagParamAlphanum.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.mediaConfig.tagParamAlphanum){
							log.info("Terminal LoginSetting TagParamAlphanum " + old_val2 + "->" + info.mediaConfig.tagParamAlphanum);
							status.count = 1;
						}
					}		
				} 
			} 
			// 次の要素に移動
			try {
				eventType = resourcesXml.next();
			} catch (Exception e) {
				log.error("error",e);
				return false;
			}	
		} 		
		return true;
	}

  private boolean parseSenserSettings(final XmlPullParser parser, final ConfigData config, final ConfigData configFixed, final ChangeFlags changed, final ProfileEntry profiles) {
    // The parser must be on the section's start tag here. Depth is taken before next() so that it
    // names the child level.
    final int depth = parser.getDepth() + 1;
    try {
      // The event is kept in a field, not a local, so every parse on this instance shares it.
      this.eventType = parser.next();
    }
    catch (final Exception e) {
      this.log.error("error", e);
      return false;
    }
    // The loop walks only the direct children of the section. Each child's end tag has the same
    // depth and is skipped as a non-start event. The section's own end tag is one level shallower
    // and ends the loop.
    while (parser.getDepth() == depth) {
      // 2 is XmlPullParser.START_TAG
      if (this.eventType != 2) {
        try {
          this.eventType = parser.next();
          continue;
        }
        catch (final Exception e) {
          this.log.error("error", e);
          return false;
        }
      }
      // The names are tested with separate ifs, not else-if, but at most one matches a tag.
      // Unknown element names fall through and are skipped.
      if (parser.getName().equals("FaceDownThresholdGravity")) {
        final Float valOld = config.keepAliveConfig.faceDownThresholdGravity;
        // The value is written into config before it is checked. When false is returned, config
        // already holds the rejected value, and profiles.label names the element that failed.
        config.keepAliveConfig.faceDownThresholdGravity = this.parseFloatValue(Float.valueOf(config.keepAliveConfig.faceDownThresholdGravity), parser.getAttributeValue(null, "val"), 3);
        final float gainHigh = config.keepAliveConfig.faceDownThresholdGravity;
        // The check is written with negations so that NaN is rejected as well. With gainHigh =
        // NaN, !(6.0f <= NaN) is true. The accepted range is 6.0 to 9.0 inclusive.
        if (!(6.0f <= gainHigh) || !(gainHigh <= 9.0f)) {
          profiles.label = "FaceDownThresholdGravity";
          return false;
        }
        // The editable flag is recorded only after the value passes its range check.
        this.putFlag(config, SettingKey._SenserSettingFaceDownThresholdGravity.toString(), parser.getAttributeValue(null, "editable"));
        // priority is only ever set to 1 here, never cleared. After a change in any sensor element
        // it stays 1 for the rest of the section.
        if (valOld.floatValue() != config.keepAliveConfig.faceDownThresholdGravity) {
          this.log.info("Terminal SenserSetting FaceDownThresholdGravity " + valOld + "->" + config.keepAliveConfig.faceDownThresholdGravity);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceDownThresholdTime")) {
        final int valOld2 = config.keepAliveConfig.faceDownThresholdTime;
        config.keepAliveConfig.faceDownThresholdTime = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeHigh = config.keepAliveConfig.faceDownThresholdTime;
        // Time values are accepted from 500 to 5000 inclusive. The same bounds apply to all four
        // time elements.
        if (500 > sizeHigh || sizeHigh > 5000) {
          profiles.label = "FaceDownThresholdTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceDownThresholdTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.faceDownThresholdTime) {
          this.log.info("Terminal SenserSetting FaceDownThresholdTime " + valOld2 + "->" + config.keepAliveConfig.faceDownThresholdTime);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceDownThresholdCancelTime")) {
        final int valOld2 = config.keepAliveConfig.faceDownThresholdCancelTime;
        config.keepAliveConfig.faceDownThresholdCancelTime = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeLow = config.keepAliveConfig.faceDownThresholdCancelTime;
        if (500 > sizeLow || sizeLow > 5000) {
          profiles.label = "FaceDownThresholdCancelTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceDownThresholdCancelTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.faceDownThresholdCancelTime) {
          this.log.info("Terminal SenserSetting FaceDownThresholdCancelTime " + valOld2 + "->" + config.keepAliveConfig.faceDownThresholdCancelTime);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceUpThresholdGravity")) {
        final Float valOld = config.keepAliveConfig.faceUpThresholdGravity;
        config.keepAliveConfig.faceUpThresholdGravity = this.parseFloatValue(Float.valueOf(config.keepAliveConfig.faceUpThresholdGravity), parser.getAttributeValue(null, "val"), 3);
        final float gainLow = config.keepAliveConfig.faceUpThresholdGravity;
        // The face-up gravity limit reaches 9.5, while face-down stops at 9.0.
        if (!(6.0f <= gainLow) || !(gainLow <= 9.5f)) {
          profiles.label = "FaceUpThresholdGravity";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceUpThresholdGravity.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld.floatValue() != config.keepAliveConfig.faceUpThresholdGravity) {
          this.log.info("Terminal SenserSetting FaceUpThresholdGravity " + valOld + "->" + config.keepAliveConfig.faceUpThresholdGravity);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceUpThresholdTime")) {
        final int valOld2 = config.keepAliveConfig.faceUpThresholdTime;
        config.keepAliveConfig.faceUpThresholdTime = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeMid = config.keepAliveConfig.faceUpThresholdTime;
        if (500 > sizeMid || sizeMid > 5000) {
          profiles.label = "FaceUpThresholdTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceUpThresholdTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.faceUpThresholdTime) {
          this.log.info("Terminal SenserSetting FaceUpThresholdTime " + valOld2 + "->" + config.keepAliveConfig.faceUpThresholdTime);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("FaceUpThresholdCancelTime")) {
        final int valOld2 = config.keepAliveConfig.faceUpThresholdCancelTime;
        config.keepAliveConfig.faceUpThresholdCancelTime = this.parseIntValue(valOld2, parser.getAttributeValue(null, "val"));
        final int sizeSmall = config.keepAliveConfig.faceUpThresholdCancelTime;
        if (500 > sizeSmall || sizeSmall > 5000) {
          profiles.label = "FaceUpThresholdCancelTime";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingFaceUpThresholdCancelTime.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld2 != config.keepAliveConfig.faceUpThresholdCancelTime) {
          this.log.info("Terminal SenserSetting FaceUpThresholdCancelTime " + valOld2 + "->" + config.keepAliveConfig.faceUpThresholdCancelTime);
          profiles.priority = 1;
        }
      }
      if (parser.getName().equals("SwingThresholdAcceleration")) {
        final Float valOld = config.keepAliveConfig.swingThresholdAcceleration;
        config.keepAliveConfig.swingThresholdAcceleration = this.parseFloatValue(Float.valueOf(config.keepAliveConfig.swingThresholdAcceleration), parser.getAttributeValue(null, "val"), 3);
        final float gainStep = config.keepAliveConfig.swingThresholdAcceleration;
        // The accepted range is 0.05 to 1.0 inclusive. A value of 0.05f passes and 0.049f fails.
        if (!(0.05f <= gainStep) || !(gainStep <= 1.0f)) {
          profiles.label = "SwingThresholdAcceleration";
          return false;
        }
        this.putFlag(config, SettingKey._SenserSettingSwingThresholdAcceleration.toString(), parser.getAttributeValue(null, "editable"));
        if (valOld.floatValue() != config.keepAliveConfig.swingThresholdAcceleration) {
          this.log.info("Terminal SenserSetting SwingThresholdAcceleration " + valOld + "->" + config.keepAliveConfig.swingThresholdAcceleration);
          profiles.priority = 1;
        }
      }
      // Any parser exception is logged and stops the whole section with false.
      try {
        this.eventType = parser.next();
      }
      catch (final Exception e) {
        this.log.error("error", e);
        return false;
      }
    }
    return true;
  }

  /**
   * This uses the same child-walking scheme as parseSenserSettings. For each protocol, min is
   * stored in mode and max in level.
   */
  private boolean parseServicePorts(final XmlPullParser parser, final ConfigData config, final ConfigData configFixed, final ChangeFlags changed, final ProfileEntry profiles) {
    final int depth = parser.getDepth() + 1;
    try {
      this.eventType = parser.next();
    }
    catch (final Exception e) {
      this.log.error("error", e);
      return false;
    }
    while (parser.getDepth() == depth) {
      // 2 is XmlPullParser.START_TAG
      if (this.eventType != 2) {
        try {
          this.eventType = parser.next();
          continue;
        }
        catch (final Exception e) {
          this.log.error("error", e);
          return false;
        }
      }
      if (parser.getName().equals("SIP")) {
        // The old values are captured first so that a change can be logged and counted after both
        // attributes are parsed.
        final int min = config.audioConfig.primaryPort.min;
        final int max = config.audioConfig.primaryPort.max;
        config.audioConfig.primaryPort.min = this.parseIntValue(min, parser.getAttributeValue(null, "min"));
        config.audioConfig.primaryPort.max = this.parseIntValue(config.audioConfig.primaryPort.max, parser.getAttributeValue(null, "max"));
        // Both ends must pass isValidPort, and min may not exceed max. Equal values are allowed,
        // so min = max = 5060 passes, while 5061/5060 fails.
        if (!this.isValidPort(config.audioConfig.primaryPort.min, 0) || !this.isValidPort(config.audioConfig.primaryPort.max, 0) || config.audioConfig.primaryPort.min > config.audioConfig.primaryPort.max) {
          profiles.label = "SIP";
          return false;
        }
        // The same editable attribute sets both the min and the max flag.
        this.putFlag(config, SettingKey._SIPPortMin.toString(), parser.getAttributeValue(null, "editable"));
        this.putFlag(config, SettingKey._SIPPortMax.toString(), parser.getAttributeValue(null, "editable"));
        // count is only set to 1 on a change, never cleared, so any changed port in the section
        // leaves it at 1.
        if (min != config.audioConfig.primaryPort.min) {
          this.log.info("Terminal ServicePorts SIP min " + min + "->" + config.audioConfig.primaryPort.min);
          profiles.count = 1;
        }
        if (max != config.audioConfig.primaryPort.max) {
          this.log.info("Terminal ServicePorts SIP max " + max + "->" + config.audioConfig.primaryPort.max);
          profiles.count = 1;
        }
      }
      else if (parser.getName().equals("Audio")) {
        int min = config.audioConfig.secondaryPort.min;
        int max = config.audioConfig.secondaryPort.max;
        config.audioConfig.secondaryPort.min = this.parseIntValue(min, parser.getAttributeValue(null, "min"));
        config.audioConfig.secondaryPort.max = this.parseIntValue(config.audioConfig.secondaryPort.max, parser.getAttributeValue(null, "max"));
        // Audio ports are checked with a second argument of 2, where SIP and Video pass 0.
        if (!this.isValidPort(config.audioConfig.secondaryPort.min, 2) || !this.isValidPort(config.audioConfig.secondaryPort.max, 2) || config.audioConfig.secondaryPort.min > config.audioConfig.secondaryPort.max) {
          profiles.label = "Audio";
          return false;
        }
        this.putFlag(config, SettingKey._AudioPortMin.toString(), parser.getAttributeValue(null, "editable"));
        this.putFlag(config, SettingKey._AudioPortMax.toString(), parser.getAttributeValue(null, "editable"));
        if (min != config.audioConfig.secondaryPort.min) {
          this.log.info("Terminal ServicePorts Audio min " + min + "->" + config.audioConfig.secondaryPort.min);
          profiles.count = 1;
        }
        if (max != config.audioConfig.secondaryPort.max) {
          this.log.info("Terminal ServicePorts Audio max " + max + "->" + config.audioConfig.secondaryPort.max);
          profiles.count = 1;
        }
      }
      else if (parser.getName().equals("Video")) {
        final int min = config.audioConfig.tertiaryPort.min;
        final int max = config.audioConfig.tertiaryPort.max;
        config.audioConfig.tertiaryPort.min = this.parseIntValue(min, parser.getAttributeValue(null, "min"));
        config.audioConfig.tertiaryPort.max = this.parseIntValue(config.audioConfig.tertiaryPort.max, parser.getAttributeValue(null, "max"));
        if (!this.isValidPort(config.audioConfig.tertiaryPort.min, 0) || !this.isValidPort(config.audioConfig.tertiaryPort.max, 0) || config.audioConfig.tertiaryPort.min > config.audioConfig.tertiaryPort.max) {
          profiles.label = "Video";
          return false;
        }
        this.putFlag(config, SettingKey._VideoPortMin.toString(), parser.getAttributeValue(null, "editable"));
        this.putFlag(config, SettingKey._VideoPortMax.toString(), parser.getAttributeValue(null, "editable"));
        if (min != config.audioConfig.tertiaryPort.min) {
          this.log.info("Terminal ServicePorts Video min " + min + "->" + config.audioConfig.tertiaryPort.min);
          profiles.count = 1;
        }
        if (max != config.audioConfig.tertiaryPort.max) {
          this.log.info("Terminal ServicePorts Video max " + max + "->" + config.audioConfig.tertiaryPort.max);
          profiles.count = 1;
        }
      }
      // Advancing here also moves past the child's end tag, which the next iteration skips.
      try {
        this.eventType = parser.next();
      }
      catch (final Exception e) {
        this.log.error("error", e);
        return false;
      }
    }
    return true;
  }

    /**
     * Reads the SysAudioSetting child elements into profileData, rejecting out-of-range values.
     */
    private boolean parseSysAudioSetting(XmlPullParser parser,
			 			ConfigData profileData,
			ConfigData passProfileData, ProfileSettings.ChangeFlags cf,
			ProfileEntry parseStatus) {
	    // Child depth is one below the current element, so the parser must be on the
	    // SysAudioSetting START_TAG when this is called. At that tag getDepth() is d, and each
	    // direct child START_TAG reports d+1.
	    int beginDepth = parser.getDepth() + 1;
	    
	    try {
	        // The first next() moves off the parent START_TAG. If it throws, parseStatus.label is
	        // left untouched, so within this method label is set only when a value is out of
	        // range.
	        eventType = parser.next();
	    } catch (Exception e1) {
	        log.error("error", e1);
	        return false;
	    }
			
	    // The loop runs only while each event is at the child depth. The first event at any other
	    // depth ends it: the parent's END_TAG, text directly inside the parent, or a grandchild
	    // START_TAG one level deeper. The parser is left on that event for the caller.
	    while (parser.getDepth() == beginDepth) {
	        // Events at child depth other than START_TAG, such as a child's END_TAG, do nothing
	        // here and are only advanced past.
	        if (eventType == XmlPullParser.START_TAG) {
	        	
	            // Element names are matched exactly and case-sensitively. A child with any other
	            // name falls through every branch and is passed over without error. If the same
	            // element appears twice, the later value wins and is compared against the earlier
	            // one.
	            if (parser.getName().equals("AudioMode")) {
	               
					int old = profileData.connectMode;
	                // The parsed value is written into profileData before the range check, and
	                // every branch below does the same. So when this method returns false, the
	                // field already holds the rejected value.
	                profileData.connectMode = parseIntValue(profileData.connectMode,
	                        parser.getAttributeValue(null, "val"));
	                // Bounds are inclusive at both ends: 1 and 2 pass, while 0 or 3 make the
	                // method return false with parseStatus.label set to "AudioMode".
	                if (!(1 <= profileData.connectMode && profileData.connectMode <= 2)) {
		        		parseStatus.label = "AudioMode";
		        		return false;
	                }
	                // putFlag runs only after the range check passes, so an element with a
	                // rejected value never records its editable attribute. It runs whether or not
	                // the value changed.
	                putFlag(profileData, SettingKey._SysAudioMode.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.connectMode) {
						log.info("Terminal SysAudioSetting AudioMode "  + old + "->" + profileData.connectMode);
		        		// Only a changed value marks parseStatus, and the mark is set to 1 and
		        		// never cleared here, so one change anywhere in the block leaves it set.
		        		// Most elements mark count. AudioTrackBufferSize, AudioTrackWatchInterval,
		        		// AudioThreadPriority, AudioSocketThreadPriority and AudioRescueProcessD
		        		// mark priority instead. ToneAudioStream, Bluetooth and
		        		// AudioRescueProcessF mark neither.
		        		parseStatus.count = 1;
		        	}

					// This flag is set whenever AudioMode is present and in range, even if its
					// value did not change.
					cf.networkSeen = true;
					
	            } else if (parser.getName().equals("AudioSource")) {
					int old = profileData.transferMode;
					profileData.transferMode = parseIntValue(profileData.transferMode,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.transferMode && profileData.transferMode <= 8)) {
						parseStatus.label = "AudioSource";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioSource.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.transferMode) {
						log.info("Terminal SysAudioSetting AudioSource "  + old + "->" + profileData.transferMode);
		        		parseStatus.count = 1;
		        	}
					
					// Set whenever AudioSource is present and in range, changed or not.
					cf.imContextChanged = true;
					
	            } else if (parser.getName().equals("ToneAudioStream")) {
					int old = profileData.dialMode;
					profileData.dialMode = parseIntValue(profileData.dialMode,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.dialMode && profileData.dialMode <= 2)) {
						parseStatus.label = "ToneAudioStream";
						return false;
					}
					putFlag(profileData, SettingKey._SysToneAudioStream.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.dialMode) {
						log.info("Terminal SysAudioSetting ToneAudioStream "  + old + "->" + profileData.dialMode);
		        	}
					
					// Set whenever ToneAudioStream is present and in range, though a change to it
					// does not mark parseStatus.
					cf.audioSeen = true;
					
	            } else if (parser.getName().equals("Bluetooth")) {
					int old = profileData.volumeLevel;
					profileData.volumeLevel = parseIntValue(profileData.volumeLevel,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.volumeLevel && profileData.volumeLevel <= 1)) {
						parseStatus.label = "Bluetooth";
						return false;
					}
					putFlag(profileData, SettingKey._SysBluetooth.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.volumeLevel) {
						log.info("Terminal SysAudioSetting Bluetooth "  + old + "->" + profileData.volumeLevel);
		        	}
					
	            } else if (parser.getName().equals("AudioTrackBufferOptimization")) {
				
					int old = profileData.ringVolume;
					profileData.ringVolume = parseIntValue(profileData.ringVolume,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.ringVolume && profileData.ringVolume <= 1)) {
						parseStatus.label = "AudioTrackBufferOptimization";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioTrackBufferOptimization.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.ringVolume) {
						log.info("Terminal SysAudioSetting AudioTrackBufferOptimization "  + old + "->" + profileData.ringVolume);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioTrackBufferSize")) {
					int old = profileData.vibrateDelay;
					profileData.vibrateDelay = parseIntValue(profileData.vibrateDelay,
							parser.getAttributeValue(null, "val"));
					// Accepts 200 through 400 inclusive. A change here marks parseStatus.priority,
					// not count.
					if (!(200 <= profileData.vibrateDelay && profileData.vibrateDelay <= 400)) {
						parseStatus.label = "AudioTrackBufferSize";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioTrackBufferSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.vibrateDelay) {
						log.info("Terminal SysAudioSetting AudioTrackBufferSize "  + old + "->" + profileData.vibrateDelay);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioTrackWatchInterval")) {
					int old = profileData.audioRoute;
					profileData.audioRoute = parseIntValue(profileData.audioRoute,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.audioRoute && profileData.audioRoute <= 2)) {
						parseStatus.label = "AudioTrackWatchInterval";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioTrackWatchInterval.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.audioRoute) {
						log.info("Terminal SysAudioSetting AudioTrackWatchInterval "  + old + "->" + profileData.audioRoute);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioThreadPriority")) {
					int old = profileData.minRingLevel;
					profileData.minRingLevel = parseIntValue(profileData.minRingLevel,
							parser.getAttributeValue(null, "val"));
					// The range is symmetric around zero and inclusive: -19 and 19 pass, -20 and
					// 20 are rejected.
					if (!(-19 <= profileData.minRingLevel && profileData.minRingLevel <= 19)) {
						parseStatus.label = "AudioThreadPriority";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.minRingLevel) {
						log.info("Terminal SysAudioSetting AudioThreadPriority "  + old + "->" + profileData.minRingLevel);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioSocketThreadPriority")) {
					int old = profileData.defaultRingId;
					profileData.defaultRingId = parseIntValue(profileData.defaultRingId,
							parser.getAttributeValue(null, "val"));
					if (!(-19 <= profileData.defaultRingId && profileData.defaultRingId <= 19)) {
						parseStatus.label = "AudioSocketThreadPriority";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioSocketThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.defaultRingId) {
						log.info("Terminal SysAudioSetting AudioSocketThreadPriority "  + old + "->" + profileData.defaultRingId);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferSizeMax")) {
					int old = profileData.ringDuration;
					profileData.ringDuration = parseIntValue(profileData.ringDuration,
							parser.getAttributeValue(null, "val"));
					// For example, val="250" is below 300, so parsing stops here with label
					// "JitterBufferSizeMax", while val="2000" is accepted.
					if (!(300 <= profileData.ringDuration && profileData.ringDuration <= 2000)) {
						parseStatus.label = "JitterBufferSizeMax";
						return false;
					}
					putFlag(profileData, SettingKey._SysJitterBufferSizeMax.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.ringDuration) {
						log.info("Terminal SysAudioSetting JitterBufferSizeMax "  + old + "->" + profileData.ringDuration);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferUpperLimit")) {
					int old = profileData.startupDelay;
					profileData.startupDelay = parseIntValue(profileData.startupDelay,
							parser.getAttributeValue(null, "val"));
					if (!(300 <= profileData.startupDelay && profileData.startupDelay <= 2000)) {
						parseStatus.label = "JitterBufferUpperLimit";
						return false;
					}
					putFlag(profileData, SettingKey._SysJitterBufferUpperLimit.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.startupDelay) {
						log.info("Terminal SysAudioSetting JitterBufferUpperLimit "  + old + "->" + profileData.startupDelay);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferLowerLimit")) {
					int old = profileData.pollInterval;
					profileData.pollInterval = parseIntValue(profileData.pollInterval,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.pollInterval && profileData.pollInterval <= 200)) {
						parseStatus.label = "JitterBufferLowerLimit";
						return false;
					}
					putFlag(profileData, SettingKey._SysJitterBufferLowerLimit.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.pollInterval) {
						log.info("Terminal SysAudioSetting JitterBufferLowerLimit "  + old + "->" + profileData.pollInterval);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferUpperSafe")) {
					int old = profileData.bufferSize;
					profileData.bufferSize = parseIntValue(profileData.bufferSize,
							parser.getAttributeValue(null, "val"));
					// The lower bound here is 40, not the 300 used by the two JitterBuffer limits
					// above.
					if (!(40 <= profileData.bufferSize && profileData.bufferSize <= 2000)) {
						parseStatus.label = "JitterBufferUpperSafe";
						return false;
					}
					putFlag(profileData, SettingKey._SysJitterBufferUpperSafe.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.bufferSize) {
						log.info("Terminal SysAudioSetting JitterBufferUpperSafe "  + old + "->" + profileData.bufferSize);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferLowerSafe")) {
					int old = profileData.heartbeatInterval;
					profileData.heartbeatInterval = parseIntValue(profileData.heartbeatInterval,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.heartbeatInterval && profileData.heartbeatInterval <= 200)) {
						parseStatus.label = "JitterBufferLowerSafe";
						return false;
					}
					putFlag(profileData, SettingKey._SysJitterBufferLowerSafe.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.heartbeatInterval) {
						log.info("Terminal SysAudioSetting JitterBufferLowerSafe "  + old + "->" + profileData.heartbeatInterval);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferControllerType")) {
					int old = profileData.codecId;
					profileData.codecId = parseIntValue(profileData.codecId,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.codecId && profileData.codecId <= 2)) {
						parseStatus.label = "JitterBufferControllerType";
						return false;
					}
					putFlag(profileData, SettingKey._SysJitterBufferControllerType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.codecId) {
						log.info("Terminal SysAudioSetting JitterBufferControllerType "  + old + "->" + profileData.codecId);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferCopyGain")) {
					// old is a boxed copy taken before the reassignment below. The later
					// comparison uses floatValue(), which is exact float equality, so any
					// difference in the parsed value counts as a change.
					Float old = profileData.gainFactor;
					profileData.gainFactor = parseFloatValue(profileData.gainFactor,
							parser.getAttributeValue(null, "val"),3);
					// Float bounds are inclusive: 0.0 and 1.0 pass, 1.001 fails.
					if (!(0 <= profileData.gainFactor && profileData.gainFactor <= 1)) {
						parseStatus.label = "JitterBufferCopyGain";
						return false;
					}
					putFlag(profileData, SettingKey._SysJitterBufferCopyGain.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old.floatValue() != profileData.gainFactor) {
						log.info("Terminal SysAudioSetting JitterBufferCopyGain "  + old + "->" + profileData.gainFactor);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("SortBufferThreshold")) {
					int old = profileData.channelCount;
					profileData.channelCount = parseIntValue(profileData.channelCount,
							parser.getAttributeValue(null, "val"));
					if (!(2 <= profileData.channelCount && profileData.channelCount <= 10)) {
						parseStatus.label = "SortBufferThreshold";
						return false;
					}
					putFlag(profileData, SettingKey._SysSortBufferThreshold.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.channelCount) {
						log.info("Terminal SysAudioSetting SortBufferThreshold "  + old + "->" + profileData.channelCount);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("ComfortNoiseSize")) {
					int old = profileData.flags;
					profileData.flags = parseIntValue(profileData.flags,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.flags && profileData.flags <= 100)) {
						parseStatus.label = "ComfortNoiseSize";
						return false;
					}
					putFlag(profileData, SettingKey._SysComfortNoiseSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.flags) {
						log.info("Terminal SysAudioSetting ComfortNoiseSize "  + old + "->" + profileData.flags);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("ComfortNoisePlayGain")) {
					Float old = profileData.threshold;
					profileData.threshold = parseFloatValue(profileData.threshold,
							parser.getAttributeValue(null, "val"),3);
					if (!(0 <= profileData.threshold && profileData.threshold <= 1))  {
						parseStatus.label = "ComfortNoisePlayGain";
						return false;
					}
					putFlag(profileData, SettingKey._SysComfortNoisePlayGain.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old.floatValue() != profileData.threshold) {
						log.info("Terminal SysAudioSetting ComfortNoisePlayGain "  + old + "->" + profileData.threshold);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("CopyLastDataSize")) {
					int old = profileData.maxRetries;
					profileData.maxRetries = parseIntValue(profileData.maxRetries,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.maxRetries && profileData.maxRetries <= 100)) {
						parseStatus.label = "CopyLastDataSize";
						return false;
					}
					putFlag(profileData, SettingKey._SysCopyLastDataSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.maxRetries) {
						log.info("Terminal SysAudioSetting CopyLastDataSize "  + old + "->" + profileData.maxRetries);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("CopyLastDataPlayMax")) {
					int old = profileData.frameSize;
					profileData.frameSize = parseIntValue(profileData.frameSize,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.frameSize && profileData.frameSize <= 100)) {
						parseStatus.label = "CopyLastDataPlayMax";
						return false;
					}
					putFlag(profileData, SettingKey._SysCopyLastDataPlayMax.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.frameSize) {
						log.info("Terminal SysAudioSetting CopyLastDataPlayMax "  + old + "->" + profileData.frameSize);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("CopyLastDataPlayGain")) {
					Float old = profileData.smoothingFactor;
					profileData.smoothingFactor = parseFloatValue(profileData.smoothingFactor,
							parser.getAttributeValue(null, "val"),3);
					if (!(0 <= profileData.smoothingFactor && profileData.smoothingFactor <= 1)) {
						parseStatus.label = "CopyLastDataPlayGain";
						return false;
					}
					putFlag(profileData, SettingKey._SysCopyLastDataPlayGain.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old.floatValue() != profileData.smoothingFactor) {
						log.info("Terminal SysAudioSetting CopyLastDataPlayGain "  + old + "->" + profileData.smoothingFactor);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("RtpReceiveQueueSize")) {
					int old = profileData.queueSize;
					profileData.queueSize = parseIntValue(profileData.queueSize,
							parser.getAttributeValue(null, "val"));
					if (!(20 <= profileData.queueSize && profileData.queueSize <= 100)) {
						parseStatus.label = "RtpReceiveQueueSize";
						return false;
					}
					putFlag(profileData, SettingKey._SysRtpReceiveQueueSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.queueSize) {
						log.info("Terminal SysAudioSetting RtpReceiveQueueSize "  + old + "->" + profileData.queueSize);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("EncLPFType")) {
					int old = profileData.portCount;
					profileData.portCount = parseIntValue(profileData.portCount,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.portCount && profileData.portCount <= 2)) {
						parseStatus.label = "EncLPFType";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioEndLPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.portCount) {
						log.info("Terminal SysAudioSetting EncLPFType "  + old + "->" + profileData.portCount);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("DecLPFType")) {
					int old = profileData.portType;
					profileData.portType = parseIntValue(profileData.portType,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.portType && profileData.portType <= 2))  {
						parseStatus.label = "DecLPFType";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioDecLPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.portType) {
						log.info("Terminal SysAudioSetting DecLPFType "  + old + "->" + profileData.portType);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("EncHPFType")) {
					int old = profileData.pendingCount;
					profileData.pendingCount = parseIntValue(profileData.pendingCount,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.pendingCount && profileData.pendingCount <= 1))  {
						parseStatus.label = "EncHPFType";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioEndHPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.pendingCount) {
						log.info("Terminal SysAudioSetting EncHPFType "  + old + "->" + profileData.pendingCount);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("DecHPFType")) {
					int old = profileData.lastError;
					profileData.lastError = parseIntValue(profileData.lastError,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.lastError && profileData.lastError <= 1))  {
						parseStatus.label = "DecHPFType";
						return false;
					}
					putFlag(profileData, SettingKey._SysAudioDecHPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.lastError) {
						log.info("Terminal SysAudioSetting DecHPFType "  + old + "->" + profileData.lastError);
		        		parseStatus.count = 1;
		        	}
					
	            } 
	            
	            else if (parser.getName().equals("AcousticEchoCanceler")) {
        	        
        	    	int old = profileData.acousticEchoCanceler;
        	        profileData.acousticEchoCanceler = parseIntValue(profileData.acousticEchoCanceler,
        	                parser.getAttributeValue(null, "val"));
        	        if (!(0 <= profileData.acousticEchoCanceler && profileData.acousticEchoCanceler <= 1)) {
        	        	parseStatus.label = "AcousticEchoCanceler";
        	        	return false;
        	        }
        	        putFlag(profileData, SettingKey._SysAcousticEchoCanceler.toString(), parser.getAttributeValue(null, "editable"));
        	        
        	    	if (old != profileData.acousticEchoCanceler) {
        	    		log.info("Terminal SysAudioSetting AcousticEchoCanceler "  + old + "->" + profileData.acousticEchoCanceler);
        	    		parseStatus.count = 1;
        	    	}
        	    	
        	    } else if (parser.getName().equals("NoiseSuppressor")) {
        	        
        	    	int old = profileData.offsetY;
        	        profileData.offsetY = parseIntValue(profileData.offsetY,
            	            parser.getAttributeValue(null, "val"));
                	if (!(0 <= profileData.offsetY && profileData.offsetY <= 1)) {
                		parseStatus.label = "NoiseSuppressor";
                		return false;
                	}
                	putFlag(profileData, SettingKey._SysNoiseSuppressor.toString(), parser.getAttributeValue(null, "editable"));
                	
        	    	if (old != profileData.offsetY) {
        	    		log.info("Terminal SysAudioSetting NoiseSuppressor "  + old + "->" + profileData.offsetY);
        	    		parseStatus.count = 1;
        	    	}
        	    	
        	    } else if (parser.getName().equals("AutomaticGainControl")) {
        	        
        	    	int old = profileData.offsetZ;
        	        profileData.offsetZ = parseIntValue(profileData.offsetZ,
            	            parser.getAttributeValue(null, "val"));
                	if (!(0 <= profileData.offsetZ && profileData.offsetZ <= 1)) {
                		parseStatus.label = "AutomaticGainControl";
                		return false;
                	}
                	putFlag(profileData, SettingKey._SysAutomaticGainControl.toString(), parser.getAttributeValue(null, "editable"));
                	
        	    	if (old != profileData.offsetZ) {
        	    		log.info("Terminal SysAudioSetting AutomaticGainControl "  + old + "->" + profileData.offsetZ);
        	    		parseStatus.count = 1;
        	    	}
        	    } 
        	    
	    else if (parser.getName().equals("AudioRescueProcessA")) {
			    int old = profileData.reserved;
			    profileData.reserved = parseIntValue(profileData.reserved, parser.getAttributeValue(null, "val"));
			    if (!(0 <= profileData.reserved && profileData.reserved <= 3)) {
						parseStatus.label = "AudioRescueProcessA";
						return false;
			    }
			    putFlag(profileData, SettingKey._SysAudioRescueProcessA.toString(), parser.getAttributeValue(null, "editable"));
			    
			    if (old != profileData.reserved) {
						log.info("Terminal SysAudioSetting AudioRescueProcessA "  + old + "->" + profileData.reserved);
						parseStatus.count = 1;
			    }
        	    	
	    	} else if (parser.getName().equals("AudioRescueProcessB")) {
	    			int old = profileData.enabledFlag;
	    			profileData.enabledFlag = parseIntValue(profileData.enabledFlag, parser.getAttributeValue(null, "val"));
	    			if (!(0 <= profileData.enabledFlag && profileData.enabledFlag <= 1)) {
			    			parseStatus.label = "AudioRescueProcessB";
				    	    	return false;
				    }
				    putFlag(profileData, SettingKey._SysAudioRescueProcessB.toString(), parser.getAttributeValue(null, "editable"));
				    
				    if (old != profileData.enabledFlag) {
				    	    	log.info("Terminal SysAudioSetting AudioRescueProcessB "  + old + "->" + profileData.enabledFlag);
    	    			parseStatus.count = 1;
	    	    		}
	    	 } else if (parser.getName().equals("AudioRescueProcessC")) {
				        int old = profileData.skipCount;
				        profileData.skipCount =
				            parseIntValue(profileData.skipCount, parser.getAttributeValue(null, "val"));
				        // Accepts 0 through 800 inclusive, the widest of the AudioRescueProcess
				        // ranges.
				        if (!(0 <= profileData.skipCount && profileData.skipCount <= 800)) {
						        parseStatus.label = "AudioRescueProcessC";
						        return false;
				        }
				        putFlag(profileData, SettingKey._SysAudioRescueProcessC.toString(), parser.getAttributeValue(null, "editable"));
            
				        if (old != profileData.skipCount) {
					          log.info("Terminal SysAudioSetting AudioRescueProcessC "  + old + "->" + profileData.skipCount);
					          parseStatus.count = 1;
				        }
	        } else if (parser.getName().equals("AudioRescueProcessD")) {
			        int old = profileData.maxLength;
			        profileData.maxLength =
			            parseIntValue(profileData.maxLength, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.maxLength && profileData.maxLength <= 800)) {
						    parseStatus.label = "AudioRescueProcessD";
						    return false;
			        }
			        putFlag(profileData, SettingKey._SysAudioRescueProcessD.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.maxLength) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessD "  + old + "->" + profileData.maxLength);
				        parseStatus.priority = 1;
			        }
	        } else if (parser.getName().equals("AudioRescueProcessE")) {
			        int old = profileData.minLength;
			        profileData.minLength =
			            parseIntValue(profileData.minLength, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.minLength && profileData.minLength <= 20)) {
				        parseStatus.label = "AudioRescueProcessE";
				        return false;
			        }
			        putFlag(profileData, SettingKey._SysAudioRescueProcessE.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.minLength) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessE "  + old + "->" + profileData.minLength);
				        parseStatus.count = 1;
			        }
            } else if (parser.getName().equals("AudioRescueProcessF")) {
			        int old = profileData.cursor;
			        profileData.cursor =
			            parseIntValue(profileData.cursor, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.cursor && profileData.cursor <= 1)) {
				        parseStatus.label = "AudioRescueProcessF";
				        return false;
			        }
			        putFlag(profileData, SettingKey._SysAudioRescueProcessF.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.cursor) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessF "  + old + "->" + profileData.cursor);
			        }
	        } else if (parser.getName().equals("AudioRescueProcessG")) {
			        int old = profileData.lastIndex;
			        profileData.lastIndex =
			            parseIntValue(profileData.lastIndex, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.lastIndex && profileData.lastIndex <= 50)) {
				        parseStatus.label = "AudioRescueProcessG";
				        return false;
			        }
			        putFlag(profileData, SettingKey._SysAudioRescueProcessG.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.lastIndex) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessG "  + old + "->" + profileData.lastIndex);
				        parseStatus.count = 1;
			        }
			} else if (parser.getName().equals("AudioRescueProcessH")) {
		            int old = profileData.lastStatus;
	                profileData.lastStatus = parseIntValue(profileData.lastStatus, parser.getAttributeValue(null, "val"));
	                if (!(0 <= profileData.lastStatus && profileData.lastStatus <= 1)) {
	                    parseStatus.label = "AudioRescueProcessH";
	                    return false;
	                }
	                putFlag(profileData, SettingKey._SysAudioRescueProcessH.toString(), parser.getAttributeValue(null, "editable"));
            
	                if (old != profileData.lastStatus) {
		                log.info("Terminal SysAudioSetting AudioRescueProcessH "  + old + "->" + profileData.lastStatus);
		                parseStatus.count = 1;
	                }
	            
	        } else if (parser.getName().equals("AudioRescueProcessI")) {
	            int old = profileData.lastCode;
                profileData.lastCode = parseIntValue(profileData.lastCode, parser.getAttributeValue(null, "val"));
                if (!(0 <= profileData.lastCode && profileData.lastCode <= 20)) {
                    parseStatus.label = "AudioRescueProcessI";
                    return false;
                }
                putFlag(profileData, SettingKey._SysAudioRescueProcessI.toString(), parser.getAttributeValue(null, "editable"));
            
                if (old != profileData.lastCode) {
	                log.info("Terminal SysAudioSetting AudioRescueProcessI "  + old + "->" + profileData.lastCode);
		                parseStatus.count = 1;
	             }
	        }
	        
	    }

	        // This advances after every event, not only after START_TAGs, so a child's END_TAG at
	        // the same depth is consumed before the loop tests the depth again. A failure here
	        // returns false, and fields already updated in this call keep their new values.
	        try {
	            eventType = parser.next();
	        } catch (Exception e) {
	            log.error("error", e);
	            return false;
	        }
			
		}
	    // true means every recognised child element was in range. It says nothing about whether
	    // any value changed; parseStatus records that.
	    return true;
	}

    /**
     * Reads the direct children of the timer collection into config. The parser must sit on the
     * collection's start tag. Returns false on a parser error or an out-of-range value, and stops
     * at that point.
     */
    private boolean parseSysTimers(XmlPullParser xpp, ConfigData config,
            ConfigData config2, ChangeFlags flags, ProfileEntry parseStatus) {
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
            ConfigData config2, ChangeFlags flags, ProfileEntry parseStatus) {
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
            ProfileEntry parseStatus) {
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
     * The VideoQuality element is stored in config.videoQuality. Like parseUseProfile, it reads the
     * current tag's attributes without moving the parser.
     */
    private boolean parseVideoQuality(XmlPullParser xpp, ConfigData config,
            ConfigData config2, ChangeFlags flags, ProfileEntry parseStatus) {
        // Get the VideoQuality
        int val = config.videoQuality;
        config.videoQuality = parseIntValue(config.videoQuality,
                xpp.getAttributeValue(null, "val"));
        // Only 1, 2 or 3 are accepted. A rejected value stays in config.videoQuality.
        if (1 > config.videoQuality || config.videoQuality > 3) {
            parseStatus.label = "VideoQuality";
            return false;
        }
        else {
            putFlag(config, SettingKey._VideoQuality.toString(),
                    xpp.getAttributeValue(null, "editable"));
        }
        if (val != config.videoQuality) {
            log.info("Terminal VideoQuality " + val + "->" + config.videoQuality);
            parseStatus.count = 1;
        }
        return true;
    }

	// Reads the address book settings of a profile; false on a parser error or an invalid value.
	private boolean parseAddressbookSettings(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ProfileEntry status)
	{
		// Direct children sit one level below the section tag. The parent's end tag has the
		// parent's depth, so reaching it ends the loop. Because the test is ==, a start tag nested
		// one level deeper also ends the loop.
		final int depth = configXmlParser.getDepth() + 1;
		// Moves off the section start tag. eventType is shared by all parse methods, and each one
		// overwrites it as it goes.
		try { eventType = configXmlParser.next(); } 
		catch (Exception e) { log.error("error", e); return false; }
		
		// On exit the parser rests on the section's end tag, which is left for the caller to step
		// past.
		while (configXmlParser.getDepth() == depth)
		{
			// Text, whitespace and end tags at child level are skipped here.
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
			
			if (configXmlParser.getName().equals("use_local_addressbook"))
			{
				// The previous value is kept so a change can be reported, but only for the active
				// profile.
				int old = profile.alarmSettings.useLocalAddressbook;
				profile.alarmSettings.useLocalAddressbook = parseIntValue(profile.alarmSettings.useLocalAddressbook, configXmlParser.getAttributeValue(null, "val"));
				// Only 0 or 1 is accepted. The field has already been assigned, so on failure the
				// profile keeps the rejected value and parsing stops at this tag.
				if ((profile.alarmSettings.useLocalAddressbook < 0) || (profile.alarmSettings.useLocalAddressbook > 1)) { status.label = "use_local_addressbook"; return false; }
				putProfileFlag(profile, SettingKey._UseLocalAddressbook.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.alarmSettings.useLocalAddressbook))
				{
					log.info("Profile "+profile.mode+" AddressbookSetting use_local_addressbook "+old+"->"+profile.alarmSettings.useLocalAddressbook);
					// Switching the local or server address book source is flagged for the caller.
					// This is done only for the active profile.
					status.count=1;
				}
			}
			else if (configXmlParser.getName().equals("use_server_addressbook"))
			{
				int old = profile.alarmSettings.useServerAddressbook;
				profile.alarmSettings.useServerAddressbook = parseIntValue(profile.alarmSettings.useServerAddressbook, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.alarmSettings.useServerAddressbook < 0) || (profile.alarmSettings.useServerAddressbook > 1)) { status.label = "use_server_addressbook"; return false; }
				putProfileFlag(profile, SettingKey._UseServerAddressbook.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.alarmSettings.useServerAddressbook))
				{
					log.info("Profile "+profile.mode+" AddressbookSetting use_server_addressbook "+old+"->"+profile.alarmSettings.useServerAddressbook);
					status.count=1;
				}
			}
			else if (configXmlParser.getName().equals("addressbook"))
			{
				profile.alarmSettings.kpAddressbook = orDefault(profile.alarmSettings.kpAddressbook, configXmlParser.getAttributeValue(null, "val"));
				// A null result from orDefault is stored as "" so the field is never null after
				// this tag.
				if (profile.alarmSettings.kpAddressbook == null) profile.alarmSettings.kpAddressbook = "";
				putProfileFlag(profile, SettingKey._KP_addressbook.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("addressbook_transfer"))
			{
				profile.alarmSettings.kpAddressbookTransfer = orDefault(profile.alarmSettings.kpAddressbookTransfer, configXmlParser.getAttributeValue(null, "val"));
				if (profile.alarmSettings.kpAddressbookTransfer == null) profile.alarmSettings.kpAddressbookTransfer = "";
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("addressbook_org"))
			{
				profile.alarmSettings.kpAddressbookOrg = orDefault(profile.alarmSettings.kpAddressbookOrg, configXmlParser.getAttributeValue(null, "val"));
				if (profile.alarmSettings.kpAddressbookOrg == null) profile.alarmSettings.kpAddressbookOrg = "";
				putProfileFlag(profile, SettingKey._KP_addressbook_org.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("addressbook_transfer_org"))
			{
				profile.alarmSettings.kpAddressbookTransferOrg = orDefault(profile.alarmSettings.kpAddressbookTransferOrg, configXmlParser.getAttributeValue(null, "val"));
				if (profile.alarmSettings.kpAddressbookTransferOrg == null) profile.alarmSettings.kpAddressbookTransferOrg = "";
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer_org.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			// Unrecognised child tags are passed over without error.
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}

	
	// Reads the call history settings of a profile; false on a parser error or an invalid value.
	private boolean parseCallHistorySettings(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ProfileEntry status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } 
		catch (Exception e) { log.error("error", e); return false; }
		
		while (configXmlParser.getDepth() == depth)
		{
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
	
			if (configXmlParser.getName().equals("CallHistoryDisplayMode"))
			{
				int old = profile.displaySettings.callHistoryDisplayMode;
				profile.displaySettings.callHistoryDisplayMode = parseIntValue(profile.displaySettings.callHistoryDisplayMode, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.displaySettings.callHistoryDisplayMode < 0) || (profile.displaySettings.callHistoryDisplayMode > 1)) { status.label = "CallHistoryDisplayMode"; return false; }
				putProfileFlag(profile, SettingKey._CallHistoryDisplayMode.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				// Unlike the use_* flags below, a display mode change is only logged and does not
				// set dataSourceChanged.
				if ((isActive) && (old != profile.displaySettings.callHistoryDisplayMode))
				{
					log.info("Profile "+profile.mode+" CallHistoryDisplay CallHistoryDisplayMode "+old+"->"+profile.displaySettings.callHistoryDisplayMode);
				}
			}
			else if (configXmlParser.getName().equals("use_local_callhistory"))
			{
				int old = profile.displaySettings.useLocalCallHistory;
				profile.displaySettings.useLocalCallHistory = parseIntValue(profile.displaySettings.useLocalCallHistory, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.displaySettings.useLocalCallHistory < 0) || (profile.displaySettings.useLocalCallHistory > 1)) { status.label = "use_local_callhistory"; return false; }
				putProfileFlag(profile, SettingKey._UseLocalCallhistory.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.displaySettings.useLocalCallHistory))
				{
					log.info("Profile "+profile.mode+" CallHistoryDisplay use_local_callhistory "+old+"->"+profile.displaySettings.useLocalCallHistory);
					status.count=1;
				}
			}
			else if (configXmlParser.getName().equals("use_server_callhistory"))
			{
				int old = profile.displaySettings.useServerCallHistory;
				profile.displaySettings.useServerCallHistory = parseIntValue(profile.displaySettings.useServerCallHistory, configXmlParser.getAttributeValue(null, "val"));
				if ((profile.displaySettings.useServerCallHistory < 0) || (profile.displaySettings.useServerCallHistory > 1)) { status.label = "use_server_callhistory"; return false; }
				putProfileFlag(profile, SettingKey._UseServerCallhistory.toString(), configXmlParser.getAttributeValue(null, "editable"));
				
				if ((isActive) && (old != profile.displaySettings.useServerCallHistory))
				{
					log.info("Profile "+profile.mode+" CallHistoryDisplay use_server_callhistory "+old+"->"+profile.displaySettings.useServerCallHistory);
					status.count=1;
				}
			}
			else if (configXmlParser.getName().equals("callhistory"))
			{
				profile.displaySettings.kpCallHistory = orDefault(profile.displaySettings.kpCallHistory, configXmlParser.getAttributeValue(null, "val"));
				if (profile.displaySettings.kpCallHistory == null) profile.displaySettings.kpCallHistory = "";
				putProfileFlag(profile, SettingKey._KP_callhistory.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("callhistory_transfer"))
			{
				profile.displaySettings.kpCallHistoryTransfer = orDefault(profile.displaySettings.kpCallHistoryTransfer, configXmlParser.getAttributeValue(null, "val"));
				if (profile.displaySettings.kpCallHistoryTransfer == null) profile.displaySettings.kpCallHistoryTransfer = "";
				putProfileFlag(profile, SettingKey._KP_callhistory_transfer.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			else if (configXmlParser.getName().equals("callhistory_org"))
			{
				profile.displaySettings.kpCallHistoryOrg = orDefault(profile.displaySettings.kpCallHistoryOrg, configXmlParser.getAttributeValue(null, "val"));
				if (profile.displaySettings.kpCallHistoryOrg == null) profile.displaySettings.kpCallHistoryOrg = "";
				putProfileFlag(profile, SettingKey._KP_callhistory_org.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}

	// Reads the call pickup access code; it must be empty or dialable with at most 16 characters.
	private boolean parseCallPickup(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ProfileEntry status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
		while (configXmlParser.getDepth() == depth)
		{
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
	
			if (configXmlParser.getName().equals("AccessCode"))
			{
				profile.textA = orDefault(profile.textA, configXmlParser.getAttributeValue(null, "val"));
				// An empty code is always accepted. The dialable and 16 character limits apply
				// only to a non-empty value, so "" passes but a 17 digit code fails.
				if (((isDialable(profile.textA) == false) || (profile.textA.length() > 16)) && (profile.textA.length() != 0)) { log.error("CallPickup AccessCode error ["+profile.textA+"]"); status.label = "AccessCode"; return false; }
				putProfileFlag(profile, SettingKey._CallPickupAccessCode.toString(), configXmlParser.getAttributeValue(null, "editable"));
			}
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}

	
	// Replaces the profile's dial plans (at most 20, each with at most 50 rules) with the ones in the XML.
	private boolean parseDialPlans(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ProfileEntry status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }

		// Existing plans are dropped before parsing. If a later plan or rule fails, the profile
		// keeps only the plans added before the failure.
		for (int i = 0; i < profile.items.size(); i ++) profile.items.get(i).rules.clear();
		profile.items.clear();
		
		// Uses >= rather than ==, so elements nested below DialPlan do not end the scan of the
		// plan list.
		while (configXmlParser.getDepth() >= depth)
		{
			if (eventType != XmlPullParser.START_TAG) 
			{ 
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue; 
			}
			if (configXmlParser.getName().equals("DialPlan"))
			{
				DialPlanInfo dp = new DialPlanInfo();
				dp.type = parseIntValue(dp.type, configXmlParser.getAttributeValue(null, "id"));
				dp.label = configXmlParser.getAttributeValue(null, "name");
				dp.order = parseIntValue(1, configXmlParser.getAttributeValue(null, "editable"));
				dp.priority = 1;
				// Plan ids must be 1 to 20. Together with the duplicate check below, this allows
				// at most one plan per id.
				if ((dp.type < 1) || (20 < dp.type))
				{
					log.error("DialPlan id error ["+dp.type+"]");
					status.label = "DialPlan id";
					return false;
				}
				if (dp.label == null) dp.label = "";
				else if (dp.label.length() > 64)
				{
					log.error("DialPlan name error ["+dp.type+"]["+dp.label+"]");
					status.label = "DialPlan name";
					return false;
				}
				// An out of range editable value is logged and reset to 1 instead of rejecting the
				// plan.
				if ((dp.order < 0) || (1 < dp.order))
				{
					log.error("DialPlan editable error ["+dp.type+"]["+dp.order+"]");
					dp.order = 1;
				}
				// A repeated plan id fails the whole list, even if an earlier plan with that id
				// was valid.
				for (int i = 0; i < profile.items.size(); i ++)
				{
					if (profile.items.get(i).type == dp.type)
					{
						log.error("DialPlan id overlap error ["+dp.type+"]");
						status.label = "DialPlan id";
						return false;
					}
				}
				
				// The rules of this plan are the children one level below the DialPlan tag.
				final int depth2 = configXmlParser.getDepth() + 1;
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
		
				// On exit the parser rests on the DialPlan end tag, and the step at the bottom of
				// the outer loop moves past it.
				while (configXmlParser.getDepth() >= depth2) 
				{ 
					if (eventType != XmlPullParser.START_TAG) 
					{ 
						try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
						continue; 
					}
	
					if (configXmlParser.getName().equals("DialPlanRule"))
					{
						SettingsInfo act = new SettingsInfo();
						// Each rule carries the id of the plan it belongs to.
						act.type = dp.type;
						act.subType = parseIntValue(act.subType, configXmlParser.getAttributeValue(null, "id"));
						act.name = configXmlParser.getAttributeValue(null, "name");
						act.flags = parseIntValue(act.flags, configXmlParser.getAttributeValue(null, "enable"));
						act.version = parseIntValue(act.version, configXmlParser.getAttributeValue(null, "type"));
						act.label = configXmlParser.getAttributeValue(null, "pattern");
						act.description = configXmlParser.getAttributeValue(null, "prefix");

						act.level = parseIntValue(1, configXmlParser.getAttributeValue(null, "editable"));

						// Rule ids must be 1 to 50 but are not checked for duplicates within a
						// plan.
						if ((act.subType < 1) || (50 < act.subType))
						{
							log.error("DialPlanRule id error ["+act.subType+"]");
							status.label = "DialPlanRule id";
							return false;
						}
						if (act.name == null) act.name = "";
						else if (act.name.length() > 64)
						{
							log.error("DialPlanRule name error ["+act.type+"]["+act.subType+"]["+act.name+"]");
							status.label = "DialPlanRule name";
							return false;
						}
						if ((act.flags < 0) || (1 < act.flags))
						{
							log.error("DialPlanRule enable error ["+act.type+"]["+act.subType+"]["+act.flags+"]");
							status.label = "DialPlanRule enable";
							return false;
						}
						if ((act.version < 1) || (2 < act.version))
						{
							log.error("DialPlanRule type error ["+act.type+"]["+act.subType+"]["+act.version+"]");
							status.label = "DialPlanRule type";
							return false;
						}
						if (act.label == null) act.label = "";
						else if (act.label.length() > 64)
						{
							log.error("DialPlanRule pattern error ["+act.type+"]["+act.subType+"]["+act.label+"]");
							status.label = "DialPlanRule pattern";
							return false;
						}
						// A prefix may be empty. A non-empty prefix must be dialable and at most
						// 64 characters long.
						if (act.description == null) act.description = "";
						else if ((act.description.length() > 64) || (isDialable(act.description) == false))
						{
							log.error("DialPlanRule prefix error ["+act.type+"]["+act.subType+"]["+act.description+"]");
							status.label = "DialPlanRule prefix";
							return false;
						}
						// As with the plan, a bad editable value on a rule is logged and reset to
						// 1 rather than failing.
						if ((act.level < 0) || (1 < act.level))
						{
							log.error("DialPlanRule name error ["+act.type+"]["+act.subType+"]["+act.level+"]");
							act.level = 1;
						}
						
						dp.rules.add(act);
					}
					try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				}
				// The rule count is checked only after every rule is read. A plan with 51 valid
				// rules is parsed in full and then rejected.
				if (dp.rules.size() > 50)
				{
					log.error("DialPlanRuleList size over error ["+dp.type+"]["+dp.rules.size()+"]");
					status.label = "DialPlanRule";
					return false;
				}

				// A plan is added only after all its rules have passed.
				profile.items.add(dp);
			}
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		if (profile.items.size() > 20)
		{
			log.error("DialPlanList size over error ["+profile.items.size()+"]");
			status.label = "DialPlan";
			return false;
		}
		
		return true;
	}

	// Reads the hold confirmation sound; the Japanese name of the minuet tone is stored as "Menuett".
	private boolean parseHoldConfirmSound(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ProfileEntry status)
	{
		// Reads attributes of the current tag only and does not advance the parser, so the caller
		// stays on this tag.
		String oldRingtoneTest = profile.ringtoneAlt;
		profile.ringtoneAlt = orDefault(profile.ringtoneAlt, configXmlParser.getAttributeValue(null, "val"));
		
		// Mapping happens before the comparison below. An incoming Japanese name therefore counts
		// as unchanged when "Menuett" is already stored.
		if (profile.ringtoneAlt.equals("メヌエット")) profile.ringtoneAlt = "Menuett";
		
		putProfileFlag(profile, SettingKey._HoldConfirmSound.toString(), configXmlParser.getAttributeValue(null, "editable"));
		
		if ((isActive) && (oldRingtoneTest.equals(profile.ringtoneAlt) == false))
		{
			log.info("Profile "+profile.mode+" HoldConfirmSound "+oldRingtoneTest+"->"+profile.ringtoneAlt);
		}
		
		// No value is rejected, so this method always succeeds.
		return true;
	}

	// Reads the hold sound; the Japanese name of the minuet tone is stored as "Menuett".
	private boolean parseHoldSound(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ProfileEntry status)
	{
		String oldRingtoneTest = profile.ringtoneName;
		profile.ringtoneName = orDefault(profile.ringtoneName, configXmlParser.getAttributeValue(null, "val"));
		
		if (profile.ringtoneName.equals("メヌエット")) profile.ringtoneName = "Menuett";
		
		putProfileFlag(profile, SettingKey._HoldSound.toString(), configXmlParser.getAttributeValue(null, "editable"));
		
		if ((isActive) && (oldRingtoneTest.equals(profile.ringtoneName) == false))
		{
			log.info("Profile "+profile.mode+" HoldSound "+oldRingtoneTest+"->"+profile.ringtoneName);
		}
		
		return true;
	}

	// Reads the space separated target and exception numbers for trunk (slot 0) and external line (slot 1) calls.
	private boolean parseTrunkSettings(XmlPullParser configXmlParser, ProfileData profile, ProfileData[] profileState, int state, boolean isActive, ProfileEntry status)
	{
		final int depth = configXmlParser.getDepth() + 1;
		try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
		while (configXmlParser.getDepth() == depth)
		{
			if (eventType != XmlPullParser.START_TAG)
			{
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				continue;
			}
			
			if (configXmlParser.getName().equals("Trunk"))
			{
				final int depth2 = configXmlParser.getDepth() + 1;
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				while (configXmlParser.getDepth() == depth2)
				{
					if (eventType != XmlPullParser.START_TAG)
					{
						try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
						continue;
					}
					
					if (configXmlParser.getName().equals("TargetNumber"))
					{
						// A missing val attribute leaves the existing list untouched. A present
						// one replaces it, and an empty one leaves the list empty.
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							profile.ringtoneSlots[0].items = new ArrayList<String>();
							profile.ringtoneSlots[0].items.clear();
							// Splitting on a single space yields empty pieces for repeated spaces,
							// and those are skipped. For example, "12  34" gives "12", "" and
							// "34", and only 12 and 34 are added.
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0) 
								{
									// The 256 limit counts the whole attribute including spaces,
									// not each number. A failure leaves the numbers added so far
									// in the new list.
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo TargetNumber error ["+number+"]"); status.label = "TargetNumber"; return false; }
									profile.ringtoneSlots[0].items.add(s);
								}
							}
						}
						// The editable flag is recorded even when val is absent.
						putProfileFlag(profile, SettingKey._IncomingTrunkPrefixTarget.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					else if (configXmlParser.getName().equals("Exception"))
					{
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							// Slot 0 holds the trunk exceptions. The ExLine branch fills slot 1 in
							// the same way.
							profile.ringtoneSlots[0].tags = new ArrayList<String>();
							profile.ringtoneSlots[0].tags.clear();
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0)
								{
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo Exception error ["+number+"]"); status.label = "Exception"; return false; }
									profile.ringtoneSlots[0].tags.add(s);
								}
							}
						}
						putProfileFlag(profile, SettingKey._IncomingTrunkPrefixException.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				}
			}
			
			// Checked after the Trunk branch and not as an alternative to it. When the Trunk loop
			// ends, the parser rests on the Trunk end tag.
			if (configXmlParser.getName().equals("ExLine"))
			{
				final int depth2 = configXmlParser.getDepth() + 1;
				try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				while (configXmlParser.getDepth() == depth2)
				{
					if (eventType != XmlPullParser.START_TAG)
					{
						try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
						continue;
					}
					
					if (configXmlParser.getName().equals("TargetNumber"))
					{
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							// Slot 1 is for external line calls. It follows the same split, skip
							// and 256 character rules as slot 0.
							profile.ringtoneSlots[1].items = new ArrayList<String>();
							profile.ringtoneSlots[1].items.clear();
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0)
								{
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo TargetNumber error ["+number+"]"); status.label = "TargetNumber"; return false; }
									profile.ringtoneSlots[1].items.add(s);
								}
							}
						}
						putProfileFlag(profile, SettingKey._IncomingExLinePrefixTarget.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					else if (configXmlParser.getName().equals("Exception"))
					{
						String number = configXmlParser.getAttributeValue(null, "val");
						if (number != null)
						{
							profile.ringtoneSlots[1].tags = new ArrayList<String>();
							profile.ringtoneSlots[1].tags.clear();
							String[] split = number.split(" ");
							for (int i = 0; i < split.length; i ++)
							{
								String s = split[i].replaceAll(" ", "");
								if (s.length() > 0) 
								{
									if ((isDialable(s) == false) || (number.length() > 256)) { log.error("UserInfo Exception error ["+number+"]"); status.label = "Exception"; return false; }
									profile.ringtoneSlots[1].tags.add(s);
								}
							}
						}
						putProfileFlag(profile, SettingKey._IncomingExLinePrefixException.toString(), configXmlParser.getAttributeValue(null, "editable"));
					}
					try { eventType = configXmlParser.next(); } catch (Exception e) { log.error("error", e); return false; }
				}
			}
			// Advances past the end tag of a handled group, or past any unrecognised child.
			try { eventType = configXmlParser.next(); } 
			catch (Exception e) { log.error("error", e); return false; }
		}
		return true;
	}

    /**
     * Check the validity of profile overlays
     */
    private boolean isValidEntry2(ProfileData inProfile, int entrycnt) {

        // Checks one overlay slot. overlaySlots[entrycnt] and its label must be non-null, and
        // entrycnt must be inside the array. The ranges are inclusive: mode 1..7, type 0..1,
        // direction 0..7, priority 1..11, label at most 9 characters, level 0..2, and each of the
        // four flags 0..1. The first failing field ends the check.
        if ((inProfile.overlaySlots[entrycnt].vibe < 1) || (7 < inProfile.overlaySlots[entrycnt].vibe)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].vibeEffect < 0) || (1 < inProfile.overlaySlots[entrycnt].vibeEffect)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].lamp < 0)
                || (7 < inProfile.overlaySlots[entrycnt].lamp)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].icon < 1)
                || (11 < inProfile.overlaySlots[entrycnt].icon)) {
            return false;
        }
        // An empty label passes; a 10-character label fails.
        if ((9 < inProfile.overlaySlots[entrycnt].message.length())) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].flash < 0)
                || (2 < inProfile.overlaySlots[entrycnt].flash)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].menu < 0)
                || (1 < inProfile.overlaySlots[entrycnt].menu)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].dialpad < 0)
                || (1 < inProfile.overlaySlots[entrycnt].dialpad)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].changeDevice < 0)
                || (1 < inProfile.overlaySlots[entrycnt].changeDevice)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].micMute < 0)
                || (1 < inProfile.overlaySlots[entrycnt].micMute)) {
            return false;
        }
        return true;

    }

    /**
     * Returns inValue unchanged when inAttr is null, so an absent attribute keeps the old value.
     * An empty string, a string longer than inMax, or an unparsable string yields Double.MAX_VALUE
     * as an error marker, which callers must test for. Example with inMax 5: "12.5" gives 12.5,
     * "1e3" gives 1000.0, and "123.45" (6 characters) gives MAX_VALUE.
     */
    private Double parseDoubleValue(Double inValue, String inAttr, int inMax) {
        // Check parameter length
        if (inAttr != null) {
            if ((inAttr.length() == 0) || (inAttr.length() > inMax)) { // Outside the number of digits
                log.error("string length error [" + inAttr + "]");
                inValue = Double.MAX_VALUE; // Set to MAX_VALUE and return error
            } else {
                try {
                    // Double.parseDouble trims leading and trailing whitespace and accepts forms
                    // such as "NaN" and "1e3". The length test above counts the raw characters,
                    // including any spaces.
                    inValue = Double.parseDouble(inAttr);
                } catch (NumberFormatException e) {
                    log.error("error [" + e.getMessage() + "]");
                    inValue = Double.MAX_VALUE; // Set to MAX_VALUE and return error
                }
            }
        }
        return inValue;
    }

    /**
     * Only the exact string "0" stores 0. A missing attribute or any other text, such as "false"
     * or " 0", stores 1, so items default to 1 unless explicitly set to "0".
     */
    private void putFlag(ConfigData config, String key, String flag) {
        if (flag != null) {
            if (flag.equals("0")) {
                config.attributes.put(key, 0);
            } else {
                config.attributes.put(key, 1);
            }
        } else {
            config.attributes.put(key, 1);
        }
    }

    /**
     * Reads the direct children of an SvInfo element into inProfile.recordSettings. On entry the
     * parser must be on the SvInfo start tag. Each recognised child is handled the same way: parse
     * its "val" attribute, range-check it, store its "editable" flag, and, when flg is set and the
     * value changed, record the change in inReason. Unrecognised child names are skipped. The
     * method returns false on the first rejected value or parser exception. Fields assigned before
     * that point keep their new values, and so does the rejected one.
     */
    private boolean parseSvInfo(XmlPullParser inParser, ConfigData inConfig, ProfileData inProfile,
            ProfileData[] inProfileAll, int entrycnt, boolean flg, ProfileEntry inReason) {
        int iDepth;
        int iAParam;

        // Since SvInfo has a hierarchical structure, the depth is obtained.
        iDepth = inParser.getDepth();

        // Temporarily hold the SvInfo tag, + 1 in the layer below the tag
        iDepth += 1;

        // iterate through contents of SvInfo
        try {
            // Moves off the SvInfo start tag onto its first child. A parser exception fails the
            // whole parse without setting inReason.label, so a false return with no label means
            // the XML itself could not be read.
            eventType = inParser.next();
        } catch (Exception ex) {
            log.error("error", ex);
            return false;
        }
        // The scan continues only while events are exactly one level below SvInfo. SvInfo's own
        // end tag reports the SvInfo depth and ends the scan. Text placed directly inside SvInfo
        // also reports the SvInfo depth, so it ends the scan too. A tag nested inside a child
        // reports one level deeper and also ends it. Children therefore have to follow one another
        // as flat elements.
        while (inParser.getDepth() == iDepth) {

            // Only start tags are acted on; each child's end tag is simply stepped over by the
            // next() at the bottom of the loop.
            if (eventType == XmlPullParser.START_TAG) {
                // PBXType
                if (inParser.getName().equals("SvType01")) { // Get SvType01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.protocol;

                    // SvType01 setting
                    inProfile.recordSettings.protocol = parseIntValue(inProfile.recordSettings.protocol,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.protocol < 1) || (3 < inProfile.recordSettings.protocol)) {
                        // The out-of-range value is already stored in recordSettings.protocol when
                        // this returns. inReason.label carries the child tag name so the caller
                        // can report which item was rejected.
                        log.error("SvInfo SvType01 error [" + inProfile.recordSettings.protocol + "]");
                        inReason.label = "SvType01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._PBXType01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.protocol)) {
                        log.info("Profile " + inProfile.mode + " SvInfo SvType01 " + iAParam + "->" + inProfile.recordSettings.protocol);
                        // Setting count to 1 marks that at least one item changed on a re-read.
                        // Nothing here resets it, so a caller must clear it before the parse.
                        inReason.count = 1;
                    }
                }
                // UseNetwork
                else if (inParser.getName().equals("NetworkType01")) { // Get NetworkType01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.transport;

                    // NetworkType01 setting
                    inProfile.recordSettings.transport = parseIntValue(inProfile.recordSettings.transport,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.transport < 1) || (3 < inProfile.recordSettings.transport)) {
                        log.error("SvInfo NetworkType01 error [" + inProfile.recordSettings.transport + "]");
                        inReason.label = "NetworkType01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._UseNetwork01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.transport)) {
                        log.info("Profile " + inProfile.mode + " SvInfo NetworkType01 " + iAParam + "->" + inProfile.recordSettings.transport);
                        inReason.count = 1;
                    }
                }
                // UseVpn
                else if (inParser.getName().equals("UseVpn01")) { // Get UseVpn01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.registerMode;

                    // UseVpn01 setting
                    inProfile.recordSettings.registerMode = parseIntValue(inProfile.recordSettings.registerMode,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.registerMode < 0) || (1 < inProfile.recordSettings.registerMode)) {
                        log.error("SvInfo UseVpn01 error [" + inProfile.recordSettings.registerMode + "]");
                        inReason.label = "UseVpn01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._UseVpn01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.registerMode)) {
                        log.info("Profile " + inProfile.mode + " SvInfo UseVpn01 " + iAParam
                                + "->" + inProfile.recordSettings.registerMode);
                        inReason.count = 1;
                    }
                }
                // SIP domain
                else if (inParser.getName().equals("Domain01")) { // Get Domain01 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.proxy;

                    // Domain01 setting
                    inProfile.recordSettings.proxy = orDefault(inProfile.recordSettings.proxy,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.proxy == null)
                            || (!isAsciiText(inProfile.recordSettings.proxy))
                            || (256 < inProfile.recordSettings.proxy.length())) {
                        // Null is tested first because isAsciiText and length() are only reached
                        // for a non-null value. Lengths up to 256 pass, so a 257-character domain
                        // is rejected.
                        log.error("SvInfo Domain01 error [" + inProfile.recordSettings.proxy + "]");
                        inReason.label = "Domain01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._Domain01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.proxy))) {
                        // With flg set, the previous proxy must be non-null, otherwise equals
                        // throws. The new value is already known to be non-null from the check
                        // above.
                        log.info("Profile " + inProfile.mode + " SvInfo Domain01 " + strAParam
                                + "->" + inProfile.recordSettings.proxy);
                        inReason.count = 1;
                    }
                }
                // AddressName
                else if (inParser.getName().equals("Address01")) { // Get Address01 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.host;

                    // Address01 setting
                    inProfile.recordSettings.host = orDefault(inProfile.recordSettings.host,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.host == null)
                            || (!isAsciiText(inProfile.recordSettings.host))
                            || (256 < inProfile.recordSettings.host.length())) {
                        log.error("SvInfo Address01 error [" + inProfile.recordSettings.host + "]");
                        inReason.label = "Address01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._PBXAddress01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.host))) {
                        log.info("Profile " + inProfile.mode + " SvInfo Address01 " + strAParam
                                + "->" + inProfile.recordSettings.host);
                        inReason.count = 1;
                    }
                }
                // PortNumber
                else if (inParser.getName().equals("Port01")) { // Get Port01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.port;

                    // Port01 setting
                    inProfile.recordSettings.port = parseIntValue(inProfile.recordSettings.port,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidPort(inProfile.recordSettings.port, 1)) {
                        log.error("SvInfo Port01 error [" + inProfile.recordSettings.port + "]");
                        inReason.label = "Port01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._PBXPort01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.port)) {
                        log.info("Profile " + inProfile.mode + " SvInfo Port01 " + iAParam + "->" + inProfile.recordSettings.port);
                        inReason.count = 1;
                    }
                }
                // ProtocolType
                else if (inParser.getName().equals("ProtocolType01")) { // Get ProtocolType01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.protocolType01;

                    // ProtocolType01 setting
                    inProfile.recordSettings.protocolType01 = parseIntValue(inProfile.recordSettings.protocolType01,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.protocolType01 < 0) || (2 < inProfile.recordSettings.protocolType01)) {
                        log.error("SvInfo ProtocolType01 error [" + inProfile.recordSettings.protocolType01 + "]");
                        inReason.label = "ProtocolType01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._ProtocolType01.toString(), inParser.getAttributeValue(null, "editable"));

                    // TLS is rejected when the activation key does not allow it
                    if ((inConfig.callSettings.optionG == 1) && (inProfile.recordSettings.protocolType01 == 2)) {
                        // Reached only after the 0..2 range check passed and the editable flag was
                        // stored. A rejection here therefore leaves protocolType01 at 2 and the flag
                        // present in itemMap.
                        log.error("SvInfo ProtocolType01 error. ActivationKey is not TLS. [" + inProfile.recordSettings.protocolType01 + "]");
                        inReason.label = "ProtocolType01";
                        return false;
                    }

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.protocolType01)) {
                        log.info("Profile " + inProfile.mode + " SvInfo ProtocolType01 " + iAParam
                                + "->" + inProfile.recordSettings.protocolType01);
                        inReason.count = 1;
                    }
                }
                // Ttl
                else if (inParser.getName().equals("RegistInterval01")) { // Get RegistInterval01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.expires;

                    // Ttl setting
                    inProfile.recordSettings.expires = parseIntValue(inProfile.recordSettings.expires,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.expires < 0) || (99999 < inProfile.recordSettings.expires)) {
                        // Accepts 0..99999 inclusive; 100000 is rejected.
                        log.error("SvInfo RegistInterval01 error [" + inProfile.recordSettings.expires + "]");
                        inReason.label = "RegistInterval01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._RegisterInterval01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.expires)) {
                        log.info("Profile " + inProfile.mode + " SvInfo RegistInterval01 " + iAParam
                                + "->" + inProfile.recordSettings.expires);
                        inReason.count = 1;
                    }
                }
                // KeepAliveTime
                else if (inParser.getName().equals("IncomingTimeoutTimer01")) { // Get IncomingTimeoutTimer01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.keepAlive;

                    // KeepAliveTime setting
                    inProfile.recordSettings.keepAlive = parseIntValue(inProfile.recordSettings.keepAlive,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.keepAlive < 0) || (300 < inProfile.recordSettings.keepAlive)) {
                        // Accepts 0..300 inclusive.
                        log.error("SvInfo IncomingTimeoutTimer01 error [" + inProfile.recordSettings.keepAlive + "]");
                        inReason.label = "IncomingTimeoutTimer01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._IncomingTimeoutTimer01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.keepAlive)) {
                        log.info("Profile " + inProfile.mode + " SvInfo IncomingTimeoutTimer01 " + iAParam
                                + "->" + inProfile.recordSettings.keepAlive);
                        inReason.count = 1;
                    }
                }
                // UseInfo
                else if (inParser.getName().equals("InfoDTMF01")) { // Get InfoDTMF01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.sessionFlag;

                    // InfoDTMF01 setting
                    inProfile.recordSettings.sessionFlag = parseIntValue(inProfile.recordSettings.sessionFlag,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.sessionFlag < 0) || (1 < inProfile.recordSettings.sessionFlag)) {
                        log.error("SvInfo InfoDTMF01 error [" + inProfile.recordSettings.sessionFlag + "]");
                        inReason.label = "InfoDTMF01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._UseInfoOfDTMF01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.sessionFlag)) {
                        // A changed InfoDTMF01 is only logged; unlike its neighbours it leaves
                        // inReason untouched.
                        log.info("Profile " + inProfile.mode + " SvInfo InfoDTMF01 " + iAParam + "->"
                                + inProfile.recordSettings.sessionFlag);
                    }
                }
                // RecvTone
                else if (inParser.getName().equals("ToneLocale01")) { // Get ToneLocale01 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.countryCode;

                    // ToneLocale01 setting
                    inProfile.recordSettings.countryCode = orDefault(inProfile.recordSettings.countryCode,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidCountryCode(inProfile.recordSettings.countryCode)) {
                        log.error("SvInfo ToneLocale01 error [" + inProfile.recordSettings.countryCode + "]");
                        inReason.label = "ToneLocale01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._ToneLocale01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.countryCode))) {
                        log.info("Profile " + inProfile.mode + " SvInfo ToneLocale01 " + strAParam + "->"
                                + inProfile.recordSettings.countryCode);
                        // A tone locale change is signalled through inReason.priority, not count,
                        // so callers can tell it apart from the other item changes.
                        inReason.priority = 1;
                    }
                }
                // SvTypePri02
                else if (inParser.getName().equals("SvType02")) { // Get SvType02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.ttl;

                    // SvType02 setting
                    inProfile.recordSettings.ttl = parseIntValue(inProfile.recordSettings.ttl,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.ttl < 1) || (3 < inProfile.recordSettings.ttl)) {
                        // The second set of items repeats the first set's ranges: type 1..3,
                        // network 1..3, VPN 0..1, address text up to 256, protocol 0..2 with the
                        // same activation-key rule, interval 0..99999, timer 0..300, DTMF 0..1,
                        // and the same locale list. Keep each pair in step when a limit changes.
                        log.error("SvInfo SvType02 error [" + inProfile.recordSettings.ttl + "]");
                        inReason.label = "SvType02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._PBXType02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.ttl)) {
                        log.info("Profile " + inProfile.mode + " SvInfo SvType02 " + iAParam
                                + "->" + inProfile.recordSettings.ttl);
                        inReason.count = 1;
                    }
                }
                // UseNetwork02
                else if (inParser.getName().equals("NetworkType02")) { // Get NetworkType02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupTransport;

                    // UseNetwork02 setting
                    inProfile.recordSettings.backupTransport = parseIntValue(inProfile.recordSettings.backupTransport,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupTransport < 1) || (3 < inProfile.recordSettings.backupTransport)) {
                        log.error("SvInfo NetworkType02 error [" + inProfile.recordSettings.backupTransport + "]");
                        inReason.label = "NetworkType02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._UseNetwork02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupTransport)) {
                        log.info("Profile " + inProfile.mode + " SvInfo NetworkType02 " + iAParam
                                + "->" + inProfile.recordSettings.backupTransport);
                        inReason.count = 1;
                    }
                }
                // UseVpn02
                else if (inParser.getName().equals("UseVpn02")) { // Get UseVpn02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupExpires;

                    // UseVpn02 setting
                    inProfile.recordSettings.backupExpires = parseIntValue(inProfile.recordSettings.backupExpires,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupExpires < 0) || (1 < inProfile.recordSettings.backupExpires)) {
                        log.error("SvInfo UseVpn02 error [" + inProfile.recordSettings.backupExpires + "]");
                        inReason.label = "UseVpn02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._UseVpn02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupExpires)) {
                        log.info("Profile " + inProfile.mode + " SvInfo UseVpn02 " + iAParam
                                + "->" + inProfile.recordSettings.backupExpires);
                        inReason.count = 1;
                    }
                }
                // SIP domain 2
                else if (inParser.getName().equals("Domain02")) { // Get Domain02 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.backupProxy;

                    // Domain02 setting
                    inProfile.recordSettings.backupProxy = orDefault(inProfile.recordSettings.backupProxy,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupProxy == null)
                            || (!isAsciiText(inProfile.recordSettings.backupProxy))
                            || (256 < inProfile.recordSettings.backupProxy.length())) {
                        log.error("SvInfo Domain02 error [" + inProfile.recordSettings.backupProxy + "]");
                        inReason.label = "Domain02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._Domain02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.backupProxy))) {
                        log.info("Profile " + inProfile.mode + " SvInfo Domain02 " + strAParam
                                + "->" + inProfile.recordSettings.backupProxy);
                        inReason.count = 1;
                    }
                }
                // AddressName 2
                else if (inParser.getName().equals("Address02")) { // Get Address02 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.backupHost;

                    // Address02 setting
                    inProfile.recordSettings.backupHost = orDefault(inProfile.recordSettings.backupHost,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupHost == null)
                            || (!isAsciiText(inProfile.recordSettings.backupHost))
                            || (256 < inProfile.recordSettings.backupHost.length())) {
                        log.error("SvInfo Address02 error [" + inProfile.recordSettings.backupHost + "]");
                        inReason.label = "Address02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._PBXAddress02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.backupHost))) {
                        log.info("Profile " + inProfile.mode + " SvInfo Address02 " + strAParam
                                + "->" + inProfile.recordSettings.backupHost);
                        inReason.count = 1;
                    }
                }
                // PortNumber 2
                else if (inParser.getName().equals("Port02")) { // Get Port02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupPort;

                    // Port02 setting
                    inProfile.recordSettings.backupPort = parseIntValue(inProfile.recordSettings.backupPort,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidPort(inProfile.recordSettings.backupPort, 1)) {
                        log.error("SvInfo Port02 error [" + inProfile.recordSettings.backupPort + "]");
                        inReason.label = "Port02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._PBXPort02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupPort)) {
                        log.info("Profile " + inProfile.mode + " SvInfo Port02 " + iAParam + "->"
                                + inProfile.recordSettings.backupPort);
                        inReason.count = 1;
                    }
                }
                // ProtocolType 2
                else if (inParser.getName().equals("ProtocolType02")) { // Get ProtocolType02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.protocolType02;

                    // ProtocolType02 setting
                    inProfile.recordSettings.protocolType02 = parseIntValue(inProfile.recordSettings.protocolType02,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.protocolType02 < 0) || (2 < inProfile.recordSettings.protocolType02)) {
                        log.error("SvInfo ProtocolType02 error [" + inProfile.recordSettings.protocolType02 + "]");
                        inReason.label = "ProtocolType02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._ProtocolType02.toString(), inParser.getAttributeValue(null, "editable"));

                    // TLS is rejected when the activation key does not allow it
                    if ((inConfig.callSettings.optionG == 1) && (inProfile.recordSettings.protocolType02 == 2)) {
                        log.error("SvInfo ProtocolType02 error. ActivationKey is not TLS. [" + inProfile.recordSettings.protocolType02 + "]");
                        inReason.label = "ProtocolType02";
                        return false;
                    }

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.protocolType02)) {
                        log.info("Profile " + inProfile.mode + " SvInfo ProtocolType02 " + iAParam
                                + "->" + inProfile.recordSettings.protocolType02);
                        inReason.count = 1;
                    }
                }
                // Ttl 2
                else if (inParser.getName().equals("RegistInterval02")) { // Get RegistInterval02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupTtl;

                    // Ttl02 setting
                    inProfile.recordSettings.backupTtl = parseIntValue(inProfile.recordSettings.backupTtl,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupTtl < 0) || (99999 < inProfile.recordSettings.backupTtl)) {
                        log.error("SvInfo RegistInterval02 error [" + inProfile.recordSettings.backupTtl + "]");
                        inReason.label = "RegistInterval02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._RegisterInterval02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupTtl)) {
                        log.info("Profile " + inProfile.mode + " SvInfo RegistInterval02 " + iAParam
                                + "->" + inProfile.recordSettings.backupTtl);
                        inReason.count = 1;
                    }
                }
                // KeepAliveTime 2
                else if (inParser.getName().equals("IncomingTimeoutTimer02")) { // Get IncomingTimeoutTimer02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.retryCount;

                    // KeepAliveTime02 setting
                    inProfile.recordSettings.retryCount = parseIntValue(inProfile.recordSettings.retryCount,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.retryCount < 0) || (300 < inProfile.recordSettings.retryCount)) {
                        log.error("SvInfo IncomingTimeoutTimer02 error [" + inProfile.recordSettings.retryCount + "]");
                        inReason.label = "IncomingTimeoutTimer02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._IncomingTimeoutTimer02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.retryCount)) {
                        log.info("Profile " + inProfile.mode + " SvInfo IncomingTimeoutTimer02 " + iAParam
                                + "->" + inProfile.recordSettings.retryCount);
                        inReason.count = 1;
                    }
                }
                // UseInfo 2
                else if (inParser.getName().equals("InfoDTMF02")) { // Get InfoDTMF02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.retryDelay;

                    // InfoDTMF02 setting
                    inProfile.recordSettings.retryDelay = parseIntValue(inProfile.recordSettings.retryDelay,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.retryDelay < 0) || (1 < inProfile.recordSettings.retryDelay)) {
                        log.error("SvInfo InfoDTMF02 error [" + inProfile.recordSettings.retryDelay + "]");
                        inReason.label = "InfoDTMF02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._UseInfoOfDTMF02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.retryDelay)) {
                        log.info("Profile " + inProfile.mode + " SvInfo InfoDTMF02 " + iAParam + "->"
                                + inProfile.recordSettings.retryDelay);
                    }
                }
                // RecvTone 2
                else if (inParser.getName().equals("ToneLocale02")) { // Get ToneLocale02 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.regionCode;

                    // ToneLocale02 setting
                    inProfile.recordSettings.regionCode = orDefault(inProfile.recordSettings.regionCode,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidCountryCode(inProfile.recordSettings.regionCode)) {
                        log.error("SvInfo ToneLocale02 error [" + inProfile.recordSettings.regionCode + "]");
                        inReason.label = "ToneLocale02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKey._ToneLocale02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.regionCode))) {
                        log.info("Profile " + inProfile.mode + " SvInfo ToneLocale02 " + strAParam + "->"
                                + inProfile.recordSettings.regionCode);
                        inReason.priority = 1;
                    }
                }
            } // START_TAG
            // Advances to the next event. A failure mid-way returns false with the children
            // already read left applied to inProfile.
            try {
                eventType = inParser.next();
            } catch (Exception ex) {
                log.error("error", ex);
                return false;
            }
        } // inner while

        // Also returned when SvInfo has no children, in which case inProfile and inReason are
        // unchanged.
        return true;
    }

    /**
     * Exact, case-sensitive match against a fixed list, so "jp" or " JP" is rejected. A null code
     * is rejected as well, because each equals is called on the literal.
     */
    private boolean isValidCountryCode(String code) {

        return (("JP".equals(code))
                || ("US".equals(code))
                || ("CA".equals(code))
                || ("AU".equals(code))
                || ("OTHERS".equals(code))
                || ("HK".equals(code))
                || ("MY".equals(code))
                || ("SG".equals(code))
                || ("PH".equals(code))
                || ("VN".equals(code))
                || ("GB".equals(code))
                || ("MX".equals(code))
                || ("TW".equals(code))
                || ("NZ".equals(code))
                || ("KR".equals(code))
                || ("BR".equals(code))
                || ("CN".equals(code))
                || ("TH".equals(code))
                || ("TH_EGAT".equals(code))
                || ("LK".equals(code))
                || ("DE".equals(code))
                || ("IT".equals(code))
                || ("NL".equals(code))
                || ("DK".equals(code))
                || ("SE".equals(code))
                || ("ES".equals(code))
                || ("AT".equals(code))
                || ("BE".equals(code))
                || ("GB_PBC".equals(code))
                || ("GR".equals(code))
                || ("CH".equals(code))
                || ("ZA".equals(code))
                || ("RU".equals(code)));
    }

    /**
     * Same rule as putFlag, but it writes into the profile's itemMap instead of the config
     * attributes: only the exact string "0" gives 0, and null or anything else gives 1. A later
     * call for the same key overwrites the earlier entry.
     */
    private void putProfileFlag(ProfileData profile, String key, String value) {
        if (value != null) {
            if (value.equals("0")) {
                profile.itemMap.put(key, 0);
            } else {
                profile.itemMap.put(key, 1);
            }
        } else {
            profile.itemMap.put(key, 1);
        }
    }

    /**
     * Single-element form of the Address01 handling: validates and stores the "val" attribute of
     * the current tag as recordSettings.host. It does not advance the parser. It uses the same
     * _PBXAddress01 key, so whichever of this and SvInfo's Address01 runs last decides the stored
     * editable flag.
     */
    private boolean parsePbxHost(XmlPullParser inParser, ProfileData inProfile,
            ProfileData[] inProfileAll, int entrycnt, boolean flg, ProfileEntry inReason) {
        String strAParam;

        // Get old value
        strAParam = inProfile.recordSettings.host;

        // AddressName setting
        inProfile.recordSettings.host = orDefault(inProfile.recordSettings.host, inParser.getAttributeValue(null, "val"));

        // Correctness of check
        if ((inProfile.recordSettings.host == null)
                || (!isAsciiText(inProfile.recordSettings.host))
                || (256 < inProfile.recordSettings.host.length())) {
            log.error("KP Profile pbx_host error [" + inProfile.recordSettings.host + "]");
            inReason.label = "pbx_host";
            return false;
        }

        // Set editable flag
        putProfileFlag(inProfile, SettingKey._PBXAddress01.toString(), inParser.getAttributeValue(null, "editable"));

        // Only non-initial.
        if ((flg) && (!strAParam.equals(inProfile.recordSettings.host))) {
            log.info("KP Profile " + inProfile.mode + " pbx_host " + strAParam + "->" + inProfile.recordSettings.host);
            inReason.count = 1;
        }

        return true;
    }

    /**
     * Reads the "val" attribute of the current tag into alarmSettings.useServerAddressbook; only 0
     * or 1 is accepted. Like parsePbxHost, it leaves the parser where it is, and a rejected value
     * stays stored when false is returned.
     */
    private boolean parseUseServerAddressbook(XmlPullParser inParser, ProfileData inProfile,
            ProfileData[] inProfileAll, int entrycnt, boolean flg, ProfileEntry inReason) {
        int iAParam;

        // Get old value
        iAParam = inProfile.alarmSettings.useServerAddressbook;

        // use_server_addressbook setting
        inProfile.alarmSettings.useServerAddressbook = parseIntValue(inProfile.alarmSettings.useServerAddressbook,
                inParser.getAttributeValue(null, "val"));

        // Correctness of check
        if ((inProfile.alarmSettings.useServerAddressbook < 0) || (1 < inProfile.alarmSettings.useServerAddressbook)) {
            log.error("KP Profile use_server_addressbook error [" + inProfile.alarmSettings.useServerAddressbook + "]");
            inReason.label = "use_server_addressbook";
            return false;
        }

        // Set editable flag
        putProfileFlag(inProfile, SettingKey._UseServerAddressbook.toString(), inParser.getAttributeValue(null, "editable"));

        // Only non-initial.
        if ((flg) && (iAParam != inProfile.alarmSettings.useServerAddressbook)) {
            log.info("KP Profile " + inProfile.mode + " use_server_addressbook " + iAParam + "->"
                    + inProfile.alarmSettings.useServerAddressbook);
            inReason.count = 1;
        }

        return true;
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
		profile.ringtoneSlots[0] = new StringListRecord();
		profile.ringtoneSlots[0].flags = 2;
		profile.ringtoneSlots[1] = new StringListRecord();
		profile.ringtoneSlots[1].flags = 3;
		profile.channelSettings[0] = new SendRecord();
		profile.channelSettings[1] = new SendRecord();
		profile.channelSettings[2] = new SendRecord();
		profile.channelSettings[3] = new SendRecord();
		profile.channelSettings[4] = new SendRecord();
		profile.channelSettings[5] = new SendRecord();
		profile.channelSettings[6] = new SendRecord();
		profile.channelSettings[7] = new SendRecord();
		profile.overlaySlots[0] = new SessionState();
		profile.overlaySlots[0].status = 1;
		profile.overlaySlots[1] = new SessionState();
		profile.overlaySlots[1].status = 2;
		profile.overlaySlots[2] = new SessionState();
		profile.overlaySlots[2].status = 3;
		profile.overlaySlots[3] = new SessionState();
		profile.overlaySlots[3].status = 4;
		profile.overlaySlots[4] = new SessionState();
		profile.overlaySlots[4].status = 5;
		profile.overlaySlots[5] = new SessionState();
		profile.overlaySlots[5].status = 6;
		profile.overlaySlots[6] = new SessionState();
		profile.overlaySlots[6].status = 7;
		profile.overlaySlots[7] = new SessionState();
		profile.overlaySlots[7].status = 8;
		profile.overlaySlots[8] = new SessionState();
		profile.overlaySlots[8].status = 9;
		profile.overlaySlots[9] = new SessionState();
		profile.overlaySlots[9].status = 10;
		profile.overlaySlots[10] = new SessionState();
		profile.overlaySlots[10].status = 11;
		profile.overlaySlots[11] = new SessionState();
		profile.overlaySlots[11].status = 12;
		profile.overlaySlots[12] = new SessionState();
		profile.overlaySlots[12].status = 13;
		profile.overlaySlots[13] = new SessionState();
		profile.overlaySlots[13].status = 14;
		profile.overlaySlots[14] = new SessionState();
		profile.overlaySlots[14].status = 15;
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
	private boolean parseTerminalAdvance(XmlPullParser parser, ConfigData config, ConfigData defaultConfig, ChangeFlags changeFlags, ProfileEntry status) {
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
				int previousLevel = config.logConfig.logLevel;
				String previousPath = config.logConfig.logFilePath;
				config.logConfig.logLevel = parseIntValue(previousLevel, parser.getAttributeValue(null, "level"));
				config.logConfig.logFilePath = orDefault(config.logConfig.logFilePath, parser.getAttributeValue(null, "path"));
				// Level is accepted from 0 to 3 inclusive.
				if (config.logConfig.logLevel < 0 || config.logConfig.logLevel > 3) {
					status.label = "Log";
					return false;
				}
				// The editable flag is stored only after the level passes its range check, so a
				// rejected tag leaves no flag behind.
				putFlag(config, SettingKey._LogLevel.toString(), parser.getAttributeValue(null, "editable"));
				// An empty path is allowed because the inner check lets length 0 through, though
				// the pattern needs at least one character. Otherwise the path must be 1-64
				// letters, digits or slashes. Example: "log/app" passes, "log_app" and a
				// 65-character path fail.
				if (!config.logConfig.logFilePath.matches("^[0-9A-Za-z/]+$") || config.logConfig.logFilePath.length() > 64) {
					if (config.logConfig.logFilePath.length() != 0) {
						status.label = "Log";
						return false;
					}
				}
				putFlag(config, SettingKey._LogFilePath.toString(), parser.getAttributeValue(null, "editable"));
				if (previousLevel != config.logConfig.logLevel) {
					log.info("Terminal Advance Log level " + previousLevel + "->" + config.logConfig.logLevel);
				}
				// previousPath may be null, so a change from null to any value is logged as well.
				if (previousPath == null || !previousPath.equals(config.logConfig.logFilePath)) {
					log.info("Terminal Advance Log path " + previousPath + "->" + config.logConfig.logFilePath);
				}
			} else if (tagName.equals("LogSize")) {
				int previousLogSize = config.logConfig.logSize;
				config.logConfig.logSize = parseIntValue(previousLogSize, parser.getAttributeValue(null, "val"));
				// LogSize is accepted from 300 to 1000 inclusive.
				if (300 > config.logConfig.logSize || config.logConfig.logSize > 1000) {
					status.label = "LogSize";
					return false;
				}
				putFlag(config, SettingKey._LogSize.toString(), parser.getAttributeValue(null, "editable"));
				if (previousLogSize != config.logConfig.logSize) {
					log.info("Terminal Advance LogSize " + previousLogSize + "->" + config.logConfig.logSize);
				}
			} else if (tagName.equals("LogGeneration")) {
				int previousGeneration = config.logConfig.logGeneration;
				config.logConfig.logGeneration = parseIntValue(previousGeneration, parser.getAttributeValue(null, "val"));
				// LogGeneration is accepted from 5 to 50 inclusive.
				if (5 > config.logConfig.logGeneration || config.logConfig.logGeneration > 50) {
					status.label = "LogGeneration";
					return false;
				}
				putFlag(config, SettingKey._LogGeneration.toString(), parser.getAttributeValue(null, "editable"));
				if (previousGeneration != config.logConfig.logGeneration) {
					log.info("Terminal Advance LogGeneration " + previousGeneration + "->" + config.logConfig.logGeneration);
				}
			} else if (tagName.equals("ZipSize")) {
				int previousZipSize = config.logConfig.zipSize;
				config.logConfig.zipSize = parseIntValue(previousZipSize, parser.getAttributeValue(null, "val"));
				// ZipSize is accepted from 10 to 100 inclusive.
				if (10 > config.logConfig.zipSize || config.logConfig.zipSize > 100) {
					status.label = "ZipSize";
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
						status.label = "LogcatPass";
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
					status.label = "LogType";
					return false;
				}
				putFlag(config, SettingKey._LogType.toString(), parser.getAttributeValue(null, "editable"));
				if (previousLogType != config.logConfig.logType) {
					log.info("Terminal Advance LogType " + previousLogType + "->" + config.logConfig.logType);
				}
			} else if (tagName.equals("ConfortNoiseLogcat")) {
				int previousConfortNoiseLogcat = config.logConfig.comfortNoiseLogcat;
				config.logConfig.comfortNoiseLogcat = parseIntValue(previousConfortNoiseLogcat, parser.getAttributeValue(null, "val"));
				if (config.logConfig.comfortNoiseLogcat < 0 || config.logConfig.comfortNoiseLogcat > 1) {
					status.label = "ConfortNoiseLogcat";
					return false;
				}
				putFlag(config, SettingKey._ConfortNoiseLogcat.toString(), parser.getAttributeValue(null, "editable"));
				if (previousConfortNoiseLogcat != config.logConfig.comfortNoiseLogcat) {
					log.info("Terminal Advance ConfortNoiseLogcat " + previousConfortNoiseLogcat + "->" + config.logConfig.comfortNoiseLogcat);
					// The two logcat switches set reloadNeeded on change. The thread priorities
					// and history limits set restartNeeded instead.
					status.count = 1;
				}
			} else if (tagName.equals("AudioTrackPositionLog")) {
				int previousAudioTrackPositionLog = config.logConfig.audioTrackPositionLog;
				config.logConfig.audioTrackPositionLog = parseIntValue(previousAudioTrackPositionLog, parser.getAttributeValue(null, "val"));
				if (config.logConfig.audioTrackPositionLog < 0 || config.logConfig.audioTrackPositionLog > 1) {
					status.label = "AudioTrackPositionLog";
					return false;
				}
				putFlag(config, SettingKey._AudioTrackPositionLog.toString(), parser.getAttributeValue(null, "editable"));
				if (previousAudioTrackPositionLog != config.logConfig.audioTrackPositionLog) {
					log.info("Terminal Advance AudioTrackPositionLog " + previousAudioTrackPositionLog + "->" + config.logConfig.audioTrackPositionLog);
					status.count = 1;
				}
			} else if (tagName.equals("HandoverTone")) {
				int previousHandoverTone = config.logConfig.handoverTone;
				config.logConfig.handoverTone = parseIntValue(previousHandoverTone, parser.getAttributeValue(null, "val"));
				if (config.logConfig.handoverTone < 0 || config.logConfig.handoverTone > 1) {
					status.label = "HandoverTone";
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
					status.label = "MainThreadPriority";
					return false;
				}
				putFlag(config, SettingKey._MainThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
				if (previousApiLevelvel != config.logConfig.mainThreadPriority) {
					log.info("Terminal Advance MainThreadPriority " + previousApiLevelvel + "->" + config.logConfig.mainThreadPriority);
					status.priority = 1;
				}
			} else if (tagName.equals("SipThreadPriority")) {
				int previousRetryCount = config.logConfig.sipThreadPriority;
				config.logConfig.sipThreadPriority = parseIntValue(previousRetryCount, parser.getAttributeValue(null, "val"));
				// SipThreadPriority is accepted only from 1 to 10.
				if (1 > config.logConfig.sipThreadPriority || config.logConfig.sipThreadPriority > 10) {
					status.label = "SipThreadPriority";
					return false;
				}
				putFlag(config, SettingKey._SipThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
				if (previousRetryCount != config.logConfig.sipThreadPriority) {
					log.info("Terminal Advance SipThreadPriority " + previousRetryCount + "->" + config.logConfig.sipThreadPriority);
					status.priority = 1;
				}
			} else if (tagName.equals("PhsThreadPriority")) {
				int previousInterval = config.logConfig.phsThreadPriority;
				config.logConfig.phsThreadPriority = parseIntValue(previousInterval, parser.getAttributeValue(null, "val"));
				if (-19 > config.logConfig.phsThreadPriority || config.logConfig.phsThreadPriority > 19) {
					status.label = "PhsThreadPriority";
					return false;
				}
				putFlag(config, SettingKey._PhsThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
				if (previousInterval != config.logConfig.phsThreadPriority) {
					log.info("Terminal Advance PhsThreadPriority " + previousInterval + "->" + config.logConfig.phsThreadPriority);
					status.priority = 1;
				}
			} else if (tagName.equals("TouchPanelRescueProcessA")) {
				int previousExNumber = config.logConfig.touchPanelRescueProcessA;
				config.logConfig.touchPanelRescueProcessA = parseIntValue(previousExNumber, parser.getAttributeValue(null, "val"));
				if (config.logConfig.touchPanelRescueProcessA < 0 || config.logConfig.touchPanelRescueProcessA > 1) {
					status.label = "TouchPanelRescueProcessA";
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
					status.label = "HistoryMax";
					return false;
				}
				// The single "editable" attribute is recorded for each of the four keys, each time
				// only after that key's range check has passed.
				putFlag(config, SettingKey._MaxCallHistory.toString(), parser.getAttributeValue(null, "editable"));
				if (100 > config.logConfig.maxImHistory || config.logConfig.maxImHistory > 5000) {
					status.label = "HistoryMax";
					return false;
				}
				putFlag(config, SettingKey._MaxIMHistory.toString(), parser.getAttributeValue(null, "editable"));
				if (100 > config.logConfig.maxImProtectHistory || config.logConfig.maxImProtectHistory > 1000) {
					status.label = "HistoryMax";
					return false;
				}
				putFlag(config, SettingKey._MaxIMProtectHistory.toString(), parser.getAttributeValue(null, "editable"));
				if (config.logConfig.maxImMultiSendHistory < 0 || config.logConfig.maxImMultiSendHistory > 100) {
					status.label = "HistoryMax";
					return false;
				}
				putFlag(config, SettingKey._MaxIMMultiSendHistory.toString(), parser.getAttributeValue(null, "editable"));
				// Change logging happens only after all four values pass. Any changed limit sets
				// restartNeeded rather than reloadNeeded.
				if (previousMaxCallHistory != config.logConfig.maxCallHistory) {
					log.info("Terminal Advance HistoryMax call " + previousMaxCallHistory + "->" + config.logConfig.maxCallHistory);
					status.priority = 1;
				}
				if (previousMaxImHistory != config.logConfig.maxImHistory) {
					log.info("Terminal Advance HistoryMax im " + previousMaxImHistory + "->" + config.logConfig.maxImHistory);
					status.priority = 1;
				}
				if (previousMaxImProtectHistory != config.logConfig.maxImProtectHistory) {
					log.info("Terminal Advance HistoryMax improtect " + previousMaxImProtectHistory + "->" + config.logConfig.maxImProtectHistory);
					status.priority = 1;
				}
				if (previousMaxImMultiSendHistory != config.logConfig.maxImMultiSendHistory) {
					log.info("Terminal Advance HistoryMax immultisend " + previousMaxImMultiSendHistory + "->" + config.logConfig.maxImMultiSendHistory);
					status.priority = 1;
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
	private boolean parsePbxKind(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ProfileEntry status) {
		int previousProtocol = profile.recordSettings.protocol;
		profile.recordSettings.protocol = parseIntValue(profile.recordSettings.protocol, parser.getAttributeValue(null, "val"));
		if (1 > profile.recordSettings.protocol || profile.recordSettings.protocol > 3) {
			log.error("KP Profile pbx_kind error [" + profile.recordSettings.protocol + "]");
			status.label = "pbx_kind";
			return false;
		}
		// The editable flag is recorded only for a value that passed the range check.
		putProfileFlag(profile, SettingKey._PBXType01.toString(), parser.getAttributeValue(null, "editable"));
		if (isManualOperation && previousProtocol != profile.recordSettings.protocol) {
			log.info("KP Profile " + profile.mode + " pbx_kind " + previousProtocol + "->" + profile.recordSettings.protocol);
			status.count = 1;
		}
		return true;
	}

	/**
	 * Reads use_local_addressbook through parseTriState. Only a result of 0 or 1 is accepted; any
	 * other result fails with errorTag "use_local_addressbook".
	 */
	private boolean parseLocalAddressbook(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ProfileEntry status) {
		int previousUseLocalAddressbook = profile.alarmSettings.useLocalAddressbook;
		profile.alarmSettings.useLocalAddressbook = parseTriState(profile.alarmSettings.useLocalAddressbook, parser.getAttributeValue(null, "val"));
		if (profile.alarmSettings.useLocalAddressbook < 0 || profile.alarmSettings.useLocalAddressbook > 1) {
			log.error("KP Profile use_local_addressbook error [" + profile.alarmSettings.useLocalAddressbook + "]");
			status.label = "use_local_addressbook";
			return false;
		}
		putProfileFlag(profile, SettingKey._UseLocalAddressbook.toString(), parser.getAttributeValue(null, "editable"));
		if (isManualOperation && previousUseLocalAddressbook != profile.alarmSettings.useLocalAddressbook) {
			log.info("KP Profile " + profile.mode + " use_local_addressbook " + previousUseLocalAddressbook + "->" + profile.alarmSettings.useLocalAddressbook);
			status.count = 1;
		}
		return true;
	}

	/**
	 * Reads the service URLs held as the text of the addressbook, addressbook_transfer and
	 * call_history children. Iteration follows the same flat-children depth rule as
	 * parseTerminalAdvance.
	 */
	private boolean parseKpAddressbook(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ProfileEntry status) {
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
				String previousAddressbookUrl = profile.alarmSettings.kpAddressbook;
				profile.alarmSettings.kpAddressbook = parser.getText();
				if (profile.alarmSettings.kpAddressbook == null) {
					profile.alarmSettings.kpAddressbook = "";
				}
				// The editable value is fixed at "0" rather than read from the document.
				putProfileFlag(profile, SettingKey._KP_addressbook.toString(), "0");
				// The previous URL is compared with equals, so this field must hold a non-null
				// value before parsing.
				if (isManualOperation && !previousAddressbookUrl.equals(profile.alarmSettings.kpAddressbook)) {
					log.info("KP Profile " + profile.mode + " service_url addressbook " + previousAddressbookUrl + "->" + profile.alarmSettings.kpAddressbook);
					status.count = 1;
				}
			} else if (tagName.equals("addressbook_transfer")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousAddressbookTransferUrl = profile.alarmSettings.kpAddressbookTransfer;
				profile.alarmSettings.kpAddressbookTransfer = parser.getText();
				if (profile.alarmSettings.kpAddressbookTransfer == null) {
					profile.alarmSettings.kpAddressbookTransfer = "";
				}
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer.toString(), "0");
				if (isManualOperation && !previousAddressbookTransferUrl.equals(profile.alarmSettings.kpAddressbookTransfer)) {
					log.info("KP Profile " + profile.mode + " service_url addressbook_transfer " + previousAddressbookTransferUrl + "->" + profile.alarmSettings.kpAddressbookTransfer);
					status.count = 1;
				}
			} else if (tagName.equals("call_history")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousCallHistoryServiceUrl = profile.displaySettings.kpCallHistory;
				profile.displaySettings.kpCallHistory = parser.getText();
				if (profile.displaySettings.kpCallHistory == null) {
					profile.displaySettings.kpCallHistory = "";
				}
				// Only this non-org call_history branch keeps serviceUrlCopy equal to serviceUrl.
				profile.displaySettings.kpCallHistoryTransfer = profile.displaySettings.kpCallHistory;
				putProfileFlag(profile, SettingKey._KP_callhistory.toString(), "0");
				if (isManualOperation && !previousCallHistoryServiceUrl.equals(profile.displaySettings.kpCallHistory)) {
					log.info("KP Profile " + profile.mode + " service_url call_history " + previousCallHistoryServiceUrl + "->" + profile.displaySettings.kpCallHistory);
					status.count = 1;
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
	private boolean parseKpAddressbookOrg(XmlPullParser parser, ProfileData profile, ProfileData[] profiles, int targetMode, boolean isManualOperation, ProfileEntry status) {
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
				String previousAddressbookOrgUrl = profile.alarmSettings.kpAddressbookOrg;
				profile.alarmSettings.kpAddressbookOrg = parser.getText();
				if (profile.alarmSettings.kpAddressbookOrg == null) {
					profile.alarmSettings.kpAddressbookOrg = "";
				}
				putProfileFlag(profile, SettingKey._KP_addressbook_org.toString(), "0");
				if (isManualOperation && !previousAddressbookOrgUrl.equals(profile.alarmSettings.kpAddressbookOrg)) {
					log.info("KP Profile " + profile.mode + " service_url_org addressbook " + previousAddressbookOrgUrl + "->" + profile.alarmSettings.kpAddressbookOrg);
					status.count = 1;
				}
			} else if (tagName.equals("addressbook_transfer")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				String previousAddressbookTransferOrgUrl = profile.alarmSettings.kpAddressbookTransferOrg;
				profile.alarmSettings.kpAddressbookTransferOrg = parser.getText();
				if (profile.alarmSettings.kpAddressbookTransferOrg == null) {
					profile.alarmSettings.kpAddressbookTransferOrg = "";
				}
				putProfileFlag(profile, SettingKey._KP_addressbook_transfer.toString(), "0");
				if (isManualOperation && !previousAddressbookTransferOrgUrl.equals(profile.alarmSettings.kpAddressbookTransferOrg)) {
					log.info("KP Profile " + profile.mode + " service_url_org addressbook_transfer " + previousAddressbookTransferOrgUrl + "->" + profile.alarmSettings.kpAddressbookTransferOrg);
					status.count = 1;
				}
			} else if (tagName.equals("call_history")) {
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				// The previous org URL must be non-null here too, since equals is called on it.
				String previousCallHistoryOrgServiceUrl = profile.displaySettings.kpCallHistoryOrg;
				profile.displaySettings.kpCallHistoryOrg = parser.getText();
				if (profile.displaySettings.kpCallHistoryOrg == null) {
					profile.displaySettings.kpCallHistoryOrg = "";
				}
				putProfileFlag(profile, SettingKey._KP_callhistory_org.toString(), "0");
				if (isManualOperation && !previousCallHistoryOrgServiceUrl.equals(profile.displaySettings.kpCallHistoryOrg)) {
					log.info("KP Profile " + profile.mode + " service_url_org call_history " + previousCallHistoryOrgServiceUrl + "->" + profile.displaySettings.kpCallHistoryOrg);
					status.count = 1;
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
	 * プロファイルコンフィグを読み込みます。
	 */
	public boolean importConfigureFile(String _filePath, String confStr, Context context,
			ProfileData[] profileArray,ConfigData config_backup, int force,
			ProfileEntry e, int readMode) {
		// Reads the profile configuration XML from a string, a file or an asset, applies it to a
		// copy of the terminal config and to the profiles, and hands both to
		// controller.updateConfig. It returns false on any parse or validation failure, with
		// details in e.
		log.trace("readConfigFile Start.");

		
		ArrayList<ProfileData> out = new ArrayList<ProfileData>();
		ConfigData config = null;
		ProfileData profile = null;

		XmlPullParser stringReader = null;
		XmlPullParser countReader = null;

		boolean existing = false;

		ChangeFlags flags = new ChangeFlags();
		
		try {
		
			// ＜初期＞
			stringReader = Xml.newPullParser();
			countReader = Xml.newPullParser();
			
			// With no path, confStr is parsed directly. Both parsers get their own reader over the
			// same text, because each pass consumes its parser.
			if (null == _filePath) {
				profileLogger.trace("profile import [" + (confStr == null ? 0 : confStr.length()) + " chars]");
				stringReader.setInput(new StringReader(confStr));
				countReader.setInput(new StringReader(confStr));
			} else {
				BufferedReader inputStream = null;

				if (0 == readMode) {
					inputStream = new BufferedReader(
							new FileReader(_filePath));
				} else {
					inputStream = new BufferedReader(new InputStreamReader(
							context.getAssets().open(_filePath)));
				}
				String readStr = null;
				StringBuffer stringBuffer = new StringBuffer();
				readStr = inputStream.readLine();
				if (null != readStr) {
					if (0 < readStr.length()) {
						// 先頭行のみBOMを除去する
						String tmp = readStr.substring(0, 1);
						byte[] arg = tmp.getBytes("UTF-8");
						// The first character is re-encoded as UTF-8, and the bytes EF BB BF
						// (signed -17, -69, -65) are the byte order mark U+FEFF. Only a three-byte
						// character can pass the first test, so arg[1] and arg[2] always exist
						// when they are read. The rest of the first line is kept untrimmed, while
						// every other line is trimmed.
						if (arg[0] == -17 && arg[1] == -69 && arg[2] == -65) {
							log.info("remove BOM");
							if (1 < readStr.length()) {
								stringBuffer
										.append(readStr.substring(1));
							}
						} else {
							stringBuffer.append(readStr.trim());
						}
					}
					while ((readStr = inputStream.readLine()) != null) {
						// Lines are joined with no separator after trimming, so text that spans
						// lines in the file reaches the parser as one run. For example, "ab" and "
						// cd" become "abcd".
						stringBuffer.append(readStr.trim());
					}
				}
				profileLogger.trace("profile import [" + stringBuffer.length() + " chars]");
				stringReader.setInput(new StringReader(stringBuffer.toString()));
				countReader.setInput(new StringReader(stringBuffer.toString()));
				// The stream is closed only on the success path. An IOException thrown before this
				// skips the close.
				inputStream.close();
			}
			// Parsed terminal values are written into this clone, while config_backup is passed
			// alongside to every section parser.
			config = config_backup.clone();
			config.attributes = controller.getSettingMap(0, 1);
			eventType = countReader.getEventType();
			String namespace = null;
			// ** 先にActivationKeyを読み込む
			while (eventType != XmlPullParser.END_DOCUMENT) { // ドキュメント終端までループ
				namespace = countReader.getName();

				if (eventType == XmlPullParser.START_TAG
						&& countReader.getDepth() == 2
						&& namespace.equals("Terminal")) {
					
					// This stays inside Terminal until its own end tag at depth 2. Only
					// ActivationKey at depth 3 is handled, and the outer next() then steps past
					// Terminal's end tag.
					while (eventType != XmlPullParser.END_TAG || countReader.getDepth() > 2) {
						namespace = countReader.getName();
						
						if (eventType == XmlPullParser.START_TAG
								&& countReader.getDepth() == 3
								&& namespace.equals("ActivationKey")) {
							// ＜ActivationKey＞
							if (!parseActivationKey(countReader,config,config_backup,flags,e)) return false;
							String key = new ActivationKeyDecoder().decodeToBinary(config.callSettings.activationKey);
							// An invalid key only logs an error and import continues. The raw
							// activationKey from parseActivationKey stays in config unchanged.
							boolean invalid = ActivationKeyDecoder.isActivationInvalid(key);
							if (invalid) {
								log.error("ActivationKey is invalid error.");
							} else {
								config.callSettings.parseSettings(key);
							}
						}

						eventType = countReader.next();
					}
				}

				eventType = countReader.next();
			}

			// ** 新しいパーサを使って再度読み込む
			eventType = stringReader.getEventType();
			int defCount = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) { // ドキュメント終端までループ

				// false の場合はパーサを進めずに現在のイベントを再評価する
				boolean isNext = true;

				if (eventType == XmlPullParser.START_TAG) {
					if (stringReader.getName().equals("AutoStart")) {
						if (!parseAutoStart(stringReader,config,config_backup,flags,e)) {
							return false;
						}
					} else if (stringReader.getName().equals("SysVolumeCollection")) {
						if (!parseSysVolumes(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("SysAudioSetting")) {
						if (!parseSysAudioSetting(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("ServicePorts")) {
						if (!parseServicePorts(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("VideoQuality")) {
						if (!parseVideoQuality(stringReader,config,config_backup,flags,e)) {
							return false;
						}
					} else if (stringReader.getName().equals("PhsSetting")) {
						if (!readPhsSettings(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("LoginSetting")) {
						if (!parseLoginSetting(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("SysTimer")) {
						if (!parseSysTimers(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("SenserSetting")) {
						if (!parseSenserSettings(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("PowerSupplyManagement")) {
						if (!readPowerManageSettings(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("BlockingIncomingCall")) {
						if (!parseBlockingIncomingCall(stringReader,config,config_backup,flags,e)) {
							return false;
						}
					} else if (stringReader.getName().equals("DisplaySetting")) {
						if (!parseDisplaySetting(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("PresetDialPlanInfo")) {
						if (!readDialPlans(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("Advance")) {
						if (!parseTerminalAdvance(stringReader,config,config_backup,flags,e)) {
							return false;
						}
						isNext = false;
					} else if (stringReader.getName().equals("UseProfile")) {
						if (!parseUseProfile(stringReader,config,config_backup,flags,e)) {
							return false;
						}
					} else if (stringReader.getName().equals("Profile")) {
						
						/* ***** プロファイルイベントの処理 ***** */
						
						if (profile != null) {
							// A profile is only added to out when the next Profile starts or the
							// document ends, so all child elements up to then modify it.
							out.add(profile);
						}
						// ＜Profile＞
						try {
							// A missing id attribute makes parseInt receive null, which throws
							// NumberFormatException and is reported as "Profile_ID".
							defaultIndex = Integer.parseInt(stringReader.getAttributeValue(
											null, "id"));
						} catch (NumberFormatException nfe) {
							e.label = "Profile_ID";
							return false;
						}
						// プロファイルID範囲チェック
						if (1 > defaultIndex || 20 < defaultIndex) {
							e.label = "Profile ID";
							return false;
						}
						profile = null;
						existing = false;
						defCount = 0;
						if (null != profileArray) {
							for (int idx = 0; idx < profileArray.length; idx++) {
								// An id already in profileArray is edited on a clone of that entry
								// with flagD true, and defCount holds its index there. A new id
								// starts from createDefaultProfile with flagD false and defCount
								// 0.
								if (profileArray[idx].mode == defaultIndex) {
									profile = profileArray[idx].clone();
									profile.itemMap = controller.getSettingMap(defaultIndex, 2);
									profile.flagD = true;
									existing = true;
									defCount = idx;
									break;
								}
							}
						}
						if (null == profile) {
							profile = createDefaultProfile();
							profile.mode = defaultIndex;
							profile.itemMap = controller.getSettingMap(0, 2);
							profile.flagD = false;
						}
						isNext = true;
					} else {
					
						/* ***** プロファイルの処理 ***** */

						if (stringReader.getName().equals("RingTone")) {
							if (!readRingtones(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("UseOtherPhoneApp")) {
							if (!parseUseOtherPhoneApp(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("QuickSilent")) {
							if (!parseQuickSilent(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("PuttingFlatly")) {
							if (!readPuttingFlatly(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("UseDefaultSoundDevice")) {
							if (!parseUseDefaultSoundDevice(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("UseDefaultVideoDevice")) {
							if (!parseUseDefaultVideoDevice(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("TouchSoundEffect")) {
							if (!parseTouchSoundEffect(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("HoldSound")) {
							if (!parseHoldSound(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("HoldConfirmSound")) {
							if (!parseHoldConfirmSound(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("ProfVolumeCollection")) {
							if (!readProfVolumeCollection(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("Notification")) {
							if (!parseNotification(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("AddressbookSetting")) {
							if (!parseAddressbookSettings(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("CallHistoryDisplay")) {
							if (!parseCallHistorySettings(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("RefusalReasonIM")) {
							if (!readRefusalReason(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("ProfileInfo")) {
							if (!readProfileInfo(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("UserInfo")) {
							if (!readUserInfo(stringReader, config, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("SvInfo")) {
							if (!parseSvInfo(stringReader, config, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("QualityInfo")) {
							if (!parseQualityInfo(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("PrefixInfo")) {
							if (!parseDialPrefix(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("JudgeInfo")) {
							if (!parseTrunkSettings(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("UseDialPlan")) {
							if (!parseUseDialPlan(stringReader, profile, profileArray, defCount, existing, e)) return false;
						} else if (stringReader.getName().equals("DialPlanInfo")) {
							if (!parseDialPlans(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("AdditionalServiceInfo")) {
							if (!parseCallForwarding(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("CallPickup")) {
							if (!parseCallPickup(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName().equals("VoiceMail")) {
							if (!parseVoiceMail(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						} else if (stringReader.getName()
								.equals("SpeciaIincomingInfo")) {
							if (!parseSpecialEntries(stringReader, profile, profileArray, defCount, existing, e)) return false;
							isNext = false;
						}
					}
				}

				if (isNext)
					eventType = stringReader.next();
			}
			if (profile != null) {
				out.add(profile);
			}
			
			// When force is 0, importing any profile id already present in profileArray fails, and
			// e.message lists the ids, for example "3,7". e.message must be non-null. Any text
			// already in it also makes this return false.
			if (profileArray != null && force == 0) {
				// プロファイル変更
				log.trace("CHK change profile");
				for (int a = 0; a < out.size(); a++) {
					ProfileData p = out.get(a);
					for (int j = 0; j < profileArray.length; j++) {
						if (p.mode == profileArray[j].mode) {
							if (e.message.length() == 0) {
								e.message = "" + p.mode;
							} else {
								e.message += "," + p.mode;
							}
						}
					}
				}
				if (0 < e.message.length()) {
					log.error("Change profile error. " + e.message);
					return false;
				}
			}
			
			// インポートしたプロファイルのIDを記録する
			if (0 < out.size()) {
				e.profileIds = new int[out.size()];
				String key = "";
				for (existing = false, defCount = 0; defCount < out.size(); defCount++) {
					ProfileData p = out.get(defCount);
					e.profileIds[defCount] = p.mode;
					key += p.mode + " ";
				}
				log.trace("inport profile list : " + key);
			}
			// ActivationKeyがPHSのみの場合の制限
			if (1 == config.callSettings.optionC && 1 == config.callSettings.optionE
					&& 1 == config.callSettings.optionF
					&& 1 == config.callSettings.optionD
					&& 0 == config.callSettings.optionB
					&& null != profileArray) {
				ProfileData n;
				for (int j = 0; j < profileArray.length; j++) {
					existing = false;
					for (int k = 0; k < out.size(); k++) {
						ProfileData p = out.get(k);
						if (p.mode == profileArray[j].mode) {
							// 利用モード
							if (2 != p.userInfo.usePhoneMode) {
								log.trace("UsePhoneMode fail. ActivationKey is PHS only. ProfileId:" + p.mode
										+ " UsePhoneMode:"
										+ p.userInfo.usePhoneMode);
								p.userInfo.usePhoneMode = 2;
							}
							existing = true;
							break;
						}
					}
					if (!existing) {
						if (2 != profileArray[j].userInfo.usePhoneMode) {
							n = profileArray[j].clone();
							log.trace("UsePhoneMode fail. ActivationKey is PHS only. ProfileId:" + n.mode
									+ " UsePhoneMode:"
									+ n.userInfo.usePhoneMode);
							n.itemMap = controller.getSettingMap(defaultIndex, 2);
							n.flagD = true;
							n.userInfo.usePhoneMode = 2;
							out.add(n);
						}
					}
				}
			}

			// ActivationKeyがSIPのみの場合の制限
			if (1 == config.callSettings.optionB
					&& (0 == config.callSettings.optionC
							|| 0 == config.callSettings.optionE
							|| 0 == config.callSettings.optionF
							|| 0 == config.callSettings.optionD)) {
				if (null != profileArray) {
					ProfileData n;
					for (int j = 0; j < profileArray.length; j++) {
						existing = false;
						for (int k = 0; k < out.size(); k++) {
							ProfileData p = out.get(k);
							if (p.mode == profileArray[j].mode) {
								// 利用モード
								if (3 != p.userInfo.usePhoneMode) {
									log.trace("UsePhoneMode fail. ActivationKey is SIP only. ProfileId:" + p.mode
											+ " UsePhoneMode:"
											+ p.userInfo.usePhoneMode);
									p.userInfo.usePhoneMode = 3;
								}
								existing = true;
								break;
							}
						}
						if (!existing) {
							if (3 != profileArray[j].userInfo.usePhoneMode) {
								n = profileArray[j].clone();
								log.trace("UsePhoneMode fail. ActivationKey is SIP only. ProfileId:" + n.mode
										+ " UsePhoneMode:"
										+ n.userInfo.usePhoneMode);
								n.itemMap = controller.getSettingMap(defaultIndex, 2);
								n.flagD = true;
								n.userInfo.usePhoneMode = 3;
								out.add(n);
							}
						}
					}
				}
				log.trace("UsePhoneMode fail. ActivationKey is SIP only. blockingIncomingCall:" + config.logLevel + "->1");
				// This runs even when profileArray is null, so a SIP-only key always leaves
				// logLevel at 1.
				config.logLevel = 1;
			}

			// ActivationKeyがTLS非対応の場合の制限
			if (1 == config.callSettings.optionG
					&& null != profileArray) {
				ProfileData n;
				for (int j = 0; j < profileArray.length; j++) {
					existing = false;
					for (int k = 0; k < out.size(); k++) {
						ProfileData p = out.get(k);
						if (p.mode == profileArray[j].mode) {
							// プロトコル
							if (2 == p.recordSettings.protocolType01) {
								log.trace("ProtocolType01 fail. ActivationKey is not TLS. ProfileId:" + p.mode
										+ " Protocol:"
										+ p.recordSettings.protocolType01);
								p.recordSettings.protocolType01 = 1;
							}
							if (2 == p.recordSettings.protocolType02) {
								log.trace("ProtocolType02 fail. ActivationKey is not TLS. ProfileId:" + p.mode
										+ " Protocol:"
										+ p.recordSettings.protocolType02);
								p.recordSettings.protocolType02 = 1;
							}
							existing = true;
							break;
						}
					}
					if (!existing) {
						if (2 == profileArray[j].recordSettings.protocolType01
								|| 2 == profileArray[j].recordSettings.protocolType02) {
							n = profileArray[j].clone();
							if (2 == profileArray[j].recordSettings.protocolType01) {
								log.trace("ProtocolType01 fail. ActivationKey is not TLS. ProfileId:" + n.mode
										+ " Protocol:"
										+ n.recordSettings.protocolType01);
								n.recordSettings.protocolType01 = 1;
							}
							if (2 == profileArray[j].recordSettings.protocolType02) {
								log.trace("ProtocolType02 fail. ActivationKey is not TLS. ProfileId:" + n.mode
										+ " Protocol:"
										+ n.recordSettings.protocolType02);
								n.recordSettings.protocolType02 = 1;
							}
							n.itemMap = controller.getSettingMap(defaultIndex, 2);
							n.flagD = true;
							out.add(n);
						}
					}
				}
			}
			
			// 端末情報アップデートフラグの設定
			int updateFlag = 0;
			
			// All eight flags except audioSeen must have been set by the section parsers. Only
			// then is holdMode set to 1 and the history saved with updateFlag 1.
			if (flags.deviceNameChanged && flags.autoReconnectChanged && flags.faceDownTimeSeen && flags.absenceChanged && flags.absenceLampChanged && flags.bluetoothMicSet && flags.networkSeen && flags.imContextChanged) {
				// 端末情報をアップデートする
				log.trace("update terminal inport");
				config.holdMode = 1;
				updateFlag = 1;
			}

			// Nothing is persisted before this call. A failure here returns before any import
			// history is written.
			if (!controller.saveProfiles(config,out)) {
				return false;
			}
			// readMode 0 reads _filePath from the file system, and every other mode opens it from
			// the app assets. Modes 4 and 5 record no history. Unknown modes are recorded like
			// mode 0 with the file path.
			if (0 == readMode) {
				controller.saveImportHistory(_filePath, updateFlag, 0);
			} else if (1 == readMode) {
				controller.saveImportHistory("", updateFlag, 1);
			} else if (2 == readMode) {
				controller.saveImportHistory("9.1.0.1", updateFlag, 2);
			} else if (3 == readMode) {
				controller.saveImportHistory("", updateFlag, 3);
			} else if (4 == readMode || 5 == readMode) {
				// 4, 5 は何もしない
			} else if (6 == readMode) {
				controller.saveImportHistory("9.1.0.1", updateFlag, 6);
			} else {
				controller.saveImportHistory(_filePath, updateFlag, 0);
			}

			// code is set to 1 only after a complete import. Every early return leaves it
			// unchanged.
			e.code = 1;

		} catch (IOException e1) {
			log.error("error", e1);
			return false;
		} catch (XmlPullParserException e2) {
			log.error("error", e2);
			return false;
		} catch (CloneNotSupportedException e3) {
			log.error("error", e3);
			return false;
		} catch (NullPointerException e3) {
			log.error("error", e3);
			return false;
		} catch (Exception e4) {
			// Any exception, including runtime ones from the section parsers, makes the import
			// return false instead of propagating.
			log.error("error", e4);
			return false;
		}
		return true;
	}

	/**
	 * プロファイル名プロパティを解析します。
	 */
	private boolean parseProfileName(XmlPullParser stringReader,
			ProfileData p, ProfileData[] profileArray, int defCount, boolean i,
			ProfileEntry e) {
		// The previous value is kept so a change can be logged after parsing.
		String info = p.profileName; // 読み込み前の現在値を保持
		p.profileName = orDefault(p.profileName,
				stringReader.getAttributeValue(null, "val"));
		// A null result or a name longer than 64 characters fails the import with label
		// "profile_name".
		if (null == p.profileName || 64 < p.profileName.length()) {
			log.error("KP Profile profile_name error [" + p.profileName + "]");
			e.label = "profile_name";
			return false;
		}
		// The change is logged only for a profile that already existed and only when the value
		// actually differs.
		if (i
				&& !info.equals(p.profileName)) {
			// 更新時のログ出力
			log.info("KP Profile " + p.mode + " profile_name "
					+ info + "->" + p.profileName);
		}
		putProfileFlag(p,
				SettingKey._ProfileName.toString(),
				stringReader.getAttributeValue(null,
						"editable"));
		return true;
	}

    // nDepth 2 writes only a reduced set of user and server settings; nDepth 0 also writes the KP_ fields.
    private boolean writeProfile(Document doc, Element tOwner, ProfileData pd, HashMap<String, Integer> da, int nDepth) {
        // Sections are appended to tOwner in a fixed order: ProfileInfo, UserInfo, SvInfo,
        // QualityInfo, PrefixInfo, JudgeInfo, UseDialPlan, DialPlanInfo, AdditionalServiceInfo,
        // CallPickup, VoiceMail and SpeciaIincomingInfo. With nDepth 2, ProfileInfo is left out
        // entirely. Any nDepth other than 0 or 2, for example 1, writes the full sets but leaves
        // out the KP_ fields. None of pd's nested groups are checked for null. So userInfo,
        // recordSettings, cameraSettings, sensorSettings, ringtoneSlots, items, channelSettings
        // and layoutSettings must all be set.
        if ( nDepth != 2 ) {
            Element xEx = doc.createElement("ProfileInfo");
            Element xEl = doc.createElement("Name");
            setStringAttribute(xEl, "val", pd.profileName);
            setEditableAttribute( da, 0, xEl, SettingKey._ProfileName.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Transceiver");
            setBooleanAttribute(xEl, "val", pd.useTransceiverMode);
            setEditableAttribute( da, 0, xEl, SettingKey._UseTransceiverMode.toString() );
            xEx.appendChild(xEl);
            if ( nDepth == 0 ) {
                xEl = doc.createElement("KP_profileId");
                setStringAttribute(xEl, "val", pd.titleA);
                setEditableAttribute( da, 0, xEl, SettingKey._KP_profileId.toString() );
                xEx.appendChild(xEl);
                xEl = doc.createElement("KP_customField");
                // KP_customField gets its content from appendParsedXml rather than from a val
                // attribute.
                appendParsedXml( doc, xEl, pd, da, 0 );
                xEx.appendChild(xEl);
            }
            tOwner.appendChild(xEx);
        }
        // UserInfo is written in both modes. Only nDepth 2 drops ID and Password, keeping
        // AutoLogin and UsePhoneMode.
        if ( nDepth != 2 ) {
            Element xEx = doc.createElement("UserInfo");
            Element xEl = doc.createElement("ID");
            setStringAttribute(xEl, "val", pd.userInfo.userId);
            setEditableAttribute( da, 0, xEl, SettingKey._UserID.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Password");
            setStringAttribute(xEl, "val", pd.userInfo.password);
            setEditableAttribute( da, 0, xEl, SettingKey._UserPassword.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("AutoLogin");
            setIntAttribute(xEl, "val", pd.userInfo.autoLogin);
            setEditableAttribute( da, 0, xEl, SettingKey._AutoLogin.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UsePhoneMode");
            setIntAttribute(xEl, "val", pd.userInfo.usePhoneMode);
            setEditableAttribute( da, 0, xEl, SettingKey._UsePhoneMode.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }
        else {
            Element xEx = doc.createElement("UserInfo");
            Element xEl = doc.createElement("AutoLogin");
            setIntAttribute(xEl, "val", pd.userInfo.autoLogin);
            setEditableAttribute( da, 0, xEl, SettingKey._AutoLogin.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UsePhoneMode");
            setIntAttribute(xEl, "val", pd.userInfo.usePhoneMode);
            setEditableAttribute( da, 0, xEl, SettingKey._UsePhoneMode.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }
        if ( nDepth != 2 ) {
            Element xEx = doc.createElement("SvInfo");
            // Server 01 and server 02 carry the same eleven fields in the same order, so keep the
            // two halves in step when adding a field. Element names do not always match their
            // SettingKey (SvType01 goes with _PBXType01, RegistInterval01 with
            // _RegisterInterval01), so the key passed here is what links them.
            Element xEl = doc.createElement("SvType01");
            setIntAttribute(xEl, "val", pd.recordSettings.protocol);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXType01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("NetworkType01");
            setIntAttribute(xEl, "val", pd.recordSettings.transport);
            setEditableAttribute( da, 0, xEl, SettingKey._UseNetwork01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UseVpn01");
            setIntAttribute(xEl, "val", pd.recordSettings.registerMode);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Domain01");
            setStringAttribute(xEl, "val", pd.recordSettings.proxy);
            setEditableAttribute( da, 0, xEl, SettingKey._Domain01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Address01");
            setStringAttribute(xEl, "val", pd.recordSettings.host);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXAddress01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Port01");
            setIntAttribute(xEl, "val", pd.recordSettings.port);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXPort01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ProtocolType01");
            setIntAttribute(xEl, "val", pd.recordSettings.protocolType01);
            setEditableAttribute( da, 0, xEl, SettingKey._ProtocolType01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("RegistInterval01");
            setIntAttribute(xEl, "val", pd.recordSettings.expires);
            setEditableAttribute( da, 0, xEl, SettingKey._RegisterInterval01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer01");
            setIntAttribute(xEl, "val", pd.recordSettings.keepAlive);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("InfoDTMF01");
            setIntAttribute(xEl, "val", pd.recordSettings.sessionFlag);
            setEditableAttribute( da, 0, xEl, SettingKey._UseInfoOfDTMF01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale01");
            setStringAttribute(xEl, "val", pd.recordSettings.countryCode);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("SvType02");
            setIntAttribute(xEl, "val", pd.recordSettings.ttl);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXType02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("NetworkType02");
            setIntAttribute(xEl, "val", pd.recordSettings.backupTransport);
            setEditableAttribute( da, 0, xEl, SettingKey._UseNetwork02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UseVpn02");
            setIntAttribute(xEl, "val", pd.recordSettings.backupExpires);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Domain02");
            setStringAttribute(xEl, "val", pd.recordSettings.backupProxy);
            setEditableAttribute( da, 0, xEl, SettingKey._Domain02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Address02");
            setStringAttribute(xEl, "val", pd.recordSettings.backupHost);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXAddress02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Port02");
            setIntAttribute(xEl, "val", pd.recordSettings.backupPort);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXPort02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ProtocolType02");
            setIntAttribute(xEl, "val", pd.recordSettings.protocolType02);
            setEditableAttribute( da, 0, xEl, SettingKey._ProtocolType02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("RegistInterval02");
            setIntAttribute(xEl, "val", pd.recordSettings.backupTtl);
            setEditableAttribute( da, 0, xEl, SettingKey._RegisterInterval02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer02");
            setIntAttribute(xEl, "val", pd.recordSettings.retryCount);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("InfoDTMF02");
            setIntAttribute(xEl, "val", pd.recordSettings.retryDelay);
            setEditableAttribute( da, 0, xEl, SettingKey._UseInfoOfDTMF02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale02");
            setStringAttribute(xEl, "val", pd.recordSettings.regionCode);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale02.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }
        else {
            // The reduced SvInfo keeps only UseVpn, IncomingTimeoutTimer and ToneLocale for each
            // server.
            Element xEx = doc.createElement("SvInfo");
            Element xEl = doc.createElement("UseVpn01");
            setIntAttribute(xEl, "val", pd.recordSettings.registerMode);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer01");
            setIntAttribute(xEl, "val", pd.recordSettings.keepAlive);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale01");
            setStringAttribute(xEl, "val", pd.recordSettings.countryCode);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UseVpn02");
            setIntAttribute(xEl, "val", pd.recordSettings.backupExpires);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer02");
            setIntAttribute(xEl, "val", pd.recordSettings.retryCount);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale02");
            setStringAttribute(xEl, "val", pd.recordSettings.regionCode);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale02.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }

        // QualityInfo and every section after it are written whatever nDepth is.
        Element xEx = doc.createElement("QualityInfo");
        Element xEl;

        // A null codec array still produces a 1st element with an empty val, so a reader always
        // finds that element. A non-null empty array produces no element at all. Audio entries
        // past the fourth are not written.
        if ( pd.cameraSettings.rangeA != null ) {
            if ( pd.cameraSettings.rangeA.length >= 1 ) {
                xEl = doc.createElement("WiFi1stAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeA[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeA.length >= 2 ) {
                xEl = doc.createElement("WiFi2ndAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeA[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi2ndAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeA.length >= 3 ) {
                xEl = doc.createElement("WiFi3rdAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeA[2]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi3rdAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeA.length >= 4 ) {
                xEl = doc.createElement("WiFi4thAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeA[3]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi4thAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("WiFi1stAudioCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stAudioCodec.toString() );
            xEx.appendChild(xEl);
        }

        // Video lists are capped at two entries. The same null rule applies as for the audio list.
        if ( pd.cameraSettings.rangeC != null ) {
            if ( pd.cameraSettings.rangeC.length >= 1 ) {
                xEl = doc.createElement("WiFi1stVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeC[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeC.length >= 2 ) {
                xEl = doc.createElement("WiFi2ndVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeC[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi2ndVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("WiFi1stVideoCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stVideoCodec.toString() );
            xEx.appendChild(xEl);
        }

        // The 3G lists follow the Wi-Fi rules: up to four audio entries, and a single empty 1st
        // element when the array is null.
        if ( pd.cameraSettings.rangeB != null ) {
            if ( pd.cameraSettings.rangeB.length >= 1 ) {
                xEl = doc.createElement("_3G1stAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeB[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G1stAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeB.length >= 2 ) {
                xEl = doc.createElement("_3G2ndAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeB[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G2ndAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeB.length >= 3 ) {
                xEl = doc.createElement("_3G3rdAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeB[2]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G3rdAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeB.length >= 4 ) {
                xEl = doc.createElement("_3G4thAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeB[3]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G4thAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("_3G1stAudioCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._3G1stAudioCodec.toString() );
            xEx.appendChild(xEl);
        }

        if ( pd.cameraSettings.rangeD != null ) {
            if ( pd.cameraSettings.rangeD.length >= 1 ) {
                xEl = doc.createElement("_3G1stVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeD[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G1stVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.rangeD.length >= 2 ) {
                xEl = doc.createElement("_3G2ndVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.rangeD[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G2ndVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("_3G1stVideoCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._3G1stVideoCodec.toString() );
            xEx.appendChild(xEl);
        }

        // ToS values are written as "0x" plus unpadded lowercase hex, e.g. 184 becomes "0xb8" and
        // 0 becomes "0x0". A negative int gives all eight digits, e.g. -1 becomes "0xffffffff".
        // They are set with setAttribute directly rather than setIntAttribute, so the hex form is
        // what lands in the file.
        Element xTo = doc.createElement("Tos");
        Element xEs = doc.createElement("WiFiSIP");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.sipTos));
        setEditableAttribute( da, 0, xEs, SettingKey._WiFiToSSIP.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("WiFiAudio");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.audioTos));
        setEditableAttribute( da, 0, xEs, SettingKey._WiFiToSAudio.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("WiFiVideo");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.videoTos));
        setEditableAttribute( da, 0, xEs, SettingKey._WiFiToSVideo.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("_3GSIP");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.sipTos3G));
        setEditableAttribute( da, 0, xEs, SettingKey._3GToSSIP.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("_3GAudio");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.audioTos3G));
        setEditableAttribute( da, 0, xEs, SettingKey._3GToSAudio.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("_3GVideo");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.videoTos3G));
        setEditableAttribute( da, 0, xEs, SettingKey._3GToSVideo.toString() );
        xTo.appendChild(xEs);
        // Tos sits inside QualityInfo rather than directly under tOwner.
        xEx.appendChild(xTo);

        tOwner.appendChild(xEx);

        xEx = doc.createElement("PrefixInfo");

        // Each entry has every space removed, then entries are joined with single spaces, so a
        // space stays an unambiguous separator; e.g. ["0 3", "9"] gives "03 9". A non-null list
        // must hold at least one entry, because the do-while reads index 0 before comparing
        // against the size. A null list gives an empty val.
        if (pd.sensorSettings.targets != null) {
            xEl = doc.createElement("TargetNumber");
            int nSize = pd.sensorSettings.targets.size();
            String sT = "";
            int c = 0;
            do {
                if (c == 0) {
                    sT += pd.sensorSettings.targets.get(c).replaceAll(" ", "");
                } else {
                    sT += " " + pd.sensorSettings.targets.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xEl, "val", sT);
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixTarget.toString() );
            xEx.appendChild(xEl);
        } else {
            xEl = doc.createElement("TargetNumber");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixTarget.toString() );
            xEx.appendChild(xEl);
        }

        // AddNumber is copied as it is, without the space stripping applied to the lists.
        if (pd.sensorSettings.title != null) {
            xEl = doc.createElement("AddNumber");
            setStringAttribute(xEl, "val", pd.sensorSettings.title);
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixAddNumber.toString() );
            xEx.appendChild(xEl);
        } else {
            xEl = doc.createElement("AddNumber");
            xEl.setAttribute("val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixAddNumber.toString() );
            xEx.appendChild(xEl);
        }

        // The same join rule and the same at-least-one-entry requirement apply as for TargetNumber
        // above.
        if (pd.sensorSettings.exceptions != null) {
            xEl = doc.createElement("Exception");
            int nSize = pd.sensorSettings.exceptions.size();
            String sE = "";
            int c = 0;
            do {
                if (c == 0) {
                    sE += pd.sensorSettings.exceptions.get(c).replaceAll(" ", "");
                } else {
                    sE += " " + pd.sensorSettings.exceptions.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xEl, "val", sE);
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixException.toString() );
            xEx.appendChild(xEl);
        } else {
            xEl = doc.createElement("Exception");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixException.toString() );
            xEx.appendChild(xEl);
        }

        tOwner.appendChild(xEx);

        Element xJu = doc.createElement("JudgeInfo");

        // ringtoneSlots needs at least two entries: slot 0 feeds Trunk and slot 1 feeds ExLine.
        // Both lists in each slot use the same space-stripped join and the same at-least-one-entry
        // rule as PrefixInfo.
        Element xTr = doc.createElement("Trunk");
        if (pd.ringtoneSlots[0].items != null) {
            Element xT = doc.createElement("TargetNumber");
            int nSize = pd.ringtoneSlots[0].items.size();
            String sT = "";
            int c = 0;
            do {
                if (c == 0) {
                    sT += pd.ringtoneSlots[0].items.get(c).replaceAll(" ", "");
                } else {
                    sT += " " + pd.ringtoneSlots[0].items.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xT, "val", sT);
            setEditableAttribute( da, 0, xT, SettingKey._IncomingTrunkPrefixTarget.toString() );
            xTr.appendChild(xT);
        } else {
            Element xT = doc.createElement("TargetNumber");
            setStringAttribute(xT, "val", "");
            setEditableAttribute( da, 0, xT, SettingKey._IncomingTrunkPrefixTarget.toString() );
            xTr.appendChild(xT);
        }

        // Trunk is attached to JudgeInfo in both branches below, so it is always present with
        // TargetNumber first and Exception second.
        if (pd.ringtoneSlots[0].tags != null) {
            Element xE = doc.createElement("Exception");
            int nSize = pd.ringtoneSlots[0].tags.size();
            String sE = "";
            int c = 0;
            do {
                if (c == 0) {
                    sE += pd.ringtoneSlots[0].tags.get(c).replaceAll(" ", "");
                } else {
                    sE += " " + pd.ringtoneSlots[0].tags.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xE, "val", sE);
            setEditableAttribute( da, 0, xE, SettingKey._IncomingTrunkPrefixException.toString() );
            xTr.appendChild(xE);
            xJu.appendChild(xTr);
        } else {
            Element xE = doc.createElement("Exception");
            setStringAttribute(xE, "val", "");
            setEditableAttribute( da, 0, xE, SettingKey._IncomingTrunkPrefixException.toString() );
            xTr.appendChild(xE);
            xJu.appendChild(xTr);
        }

        // ExLine is built the same way as Trunk and is likewise attached in either branch.
        Element xEx2 = doc.createElement("ExLine");
        if (pd.ringtoneSlots[1].items != null) {
            Element xT = doc.createElement("TargetNumber");
            int nSize = pd.ringtoneSlots[1].items.size();
            String sT = "";
            int c = 0;
            do {
                if (c == 0) {
                    sT += pd.ringtoneSlots[1].items.get(c).replaceAll(" ", "");
                } else {
                    sT += " " + pd.ringtoneSlots[1].items.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xT, "val", sT);
            setEditableAttribute( da, 0, xT, SettingKey._IncomingExLinePrefixTarget.toString() );
            xEx2.appendChild(xT);
        } else {
            Element xT = doc.createElement("TargetNumber");
            setStringAttribute(xT, "val", "");
            setEditableAttribute( da, 0, xT, SettingKey._IncomingExLinePrefixTarget.toString() );
            xEx2.appendChild(xT);
        }

        if (pd.ringtoneSlots[1].tags != null) {
            Element xE = doc.createElement("Exception");
            int nSize = pd.ringtoneSlots[1].tags.size();
            String sE = "";
            int c = 0;
            do {
                if (c == 0) {
                    sE += pd.ringtoneSlots[1].tags.get(c).replaceAll(" ", "");
                } else {
                    sE += " " + pd.ringtoneSlots[1].tags.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xE, "val", sE);
            setEditableAttribute( da, 0, xE, SettingKey._IncomingExLinePrefixException.toString() );
            xEx2.appendChild(xE);
            xJu.appendChild(xEx2);
        } else {
            Element xE = doc.createElement("Exception");
            setStringAttribute(xE, "val", "");
            setEditableAttribute( da, 0, xE, SettingKey._IncomingExLinePrefixException.toString() );
            xEx2.appendChild(xE);
            xJu.appendChild(xEx2);
        }

        tOwner.appendChild(xJu);
        // xJu is reused here. JudgeInfo has already been attached, so reassigning the variable
        // loses nothing.
        xJu = doc.createElement("UseDialPlan");
        // UseDialPlan carries countA and countB as the id and type attributes rather than as val.
        setIntAttribute(xJu, "id", pd.countA);
        setIntAttribute(xJu, "type", pd.countB);
        setEditableAttribute( da, 0, xJu, SettingKey._UseDialPlanId.toString() );
        tOwner.appendChild(xJu);
        xJu = doc.createElement("DialPlanInfo");

        // Each DialPlan becomes an element with its DialPlanRule children in list order. An empty
        // items list still writes DialPlanInfo, just with no children. The dial plan elements get
        // no setEditableAttribute call.
        for (int c = 0; c < pd.items.size(); ++c) {
            DialPlanInfo p = pd.items.get(c);
            Element xDiaPlan = doc.createElement("DialPlan");
            // Attribute names differ from field names: id comes from type, name from label, and
            // editable from order.
            setIntAttribute(xDiaPlan, "id", p.type);
            setStringAttribute(xDiaPlan, "name", p.label);
            setIntAttribute(xDiaPlan, "editable", p.order);
            for (int n = 0; n < p.rules.size(); ++n) {
                SettingsInfo r = p.rules.get(n);
                Element xP = doc.createElement("DialPlanRule");
                // The rule mapping is id from subType, name from name, enable from flags, type
                // from version, pattern from label, prefix from description, and editable from
                // level.
                setIntAttribute(xP, "id", r.subType);
                setStringAttribute(xP, "name", r.name);
                setIntAttribute(xP, "enable", r.flags);
                setIntAttribute(xP, "type", r.version);
                setStringAttribute(xP, "pattern", r.label);
                setStringAttribute(xP, "prefix", r.description);
                setIntAttribute(xP, "editable", r.level);
                xDiaPlan.appendChild(xP);
            }
            xJu.appendChild(xDiaPlan);
        }
        tOwner.appendChild(xJu);

        Element xAd = doc.createElement("AdditionalServiceInfo");

        // channelSettings needs at least eight entries, read as set/reset pairs: 0/1 Absence, 2/3
        // NoAnswer, 4/5 Talking, 6/7 Outside.
        Element xCF = doc.createElement("Absence");
        setStringAttribute(xCF, "val", pd.channelSettings[0].name);
        setIntAttribute(xCF, "add", pd.channelSettings[0].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFAllSetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetAbsence");
        setStringAttribute(xCF, "val", pd.channelSettings[1].name);
        setIntAttribute(xCF, "add", pd.channelSettings[1].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFAllResetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("NoAnswer");
        setStringAttribute(xCF, "val", pd.channelSettings[2].name);
        setIntAttribute(xCF, "add", pd.channelSettings[2].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFNASetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetNoAnswer");
        setStringAttribute(xCF, "val", pd.channelSettings[3].name);
        setIntAttribute(xCF, "add", pd.channelSettings[3].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFNAResetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Talking");
        setStringAttribute(xCF, "val", pd.channelSettings[4].name);
        setIntAttribute(xCF, "add", pd.channelSettings[4].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFBusySetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetTalking");
        setStringAttribute(xCF, "val", pd.channelSettings[5].name);
        setIntAttribute(xCF, "add", pd.channelSettings[5].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFBusyResetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Outside");
        setStringAttribute(xCF, "val", pd.channelSettings[6].name);
        setIntAttribute(xCF, "add", pd.channelSettings[6].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFOutOfZoneSetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetOutside");
        setStringAttribute(xCF, "val", pd.channelSettings[7].name);
        setIntAttribute(xCF, "add", pd.channelSettings[7].status);
        setEditableAttribute( da, 0, xCF, SettingKey._CFOutOfZoneResetNumber.toString() );
        xAd.appendChild(xCF);

        tOwner.appendChild(xAd);

        // CallPickup and VoiceMail each hold a child named AccessCode, so only the parent element
        // tells them apart.
        xAd = doc.createElement("CallPickup");
        xCF = doc.createElement("AccessCode");
        setStringAttribute(xCF, "val", pd.textA);
        setEditableAttribute( da, 0, xCF, SettingKey._CallPickupAccessCode.toString() );
        xAd.appendChild(xCF);
        tOwner.appendChild(xAd);

        xAd = doc.createElement("VoiceMail");
        xCF = doc.createElement("AccessCode");
        setStringAttribute(xCF, "val", pd.voiceMailAccessCode);
        setEditableAttribute( da, 0, xCF, SettingKey._VoiceMailAccessCode.toString() );
        xAd.appendChild(xCF);
        tOwner.appendChild(xAd);

        // The element name is written exactly as spelled here, and a reader must look up the same
        // spelling.
        xAd = doc.createElement("SpeciaIincomingInfo");

        // PhsRingerTransform carries three attributes but is tagged with the ExLine key only.
        xCF = doc.createElement("PhsRingerTransform");
        setIntAttribute(xCF, "ExLine", pd.layoutSettings.firstValue);
        setIntAttribute(xCF, "Trunk", pd.layoutSettings.secondValue);
        setIntAttribute(xCF, "Extention", pd.layoutSettings.thirdValue);
        setEditableAttribute( da, 0, xCF, SettingKey._PhsRingerTransformExLine.toString() );
        xAd.appendChild(xCF);

        // Special01 to Special15 pass slot indices 0 to 14 to writeNotificationSettings. Each is
        // tagged with the RingtoneSoundNurse key numbered one higher than its index.
        xCF = doc.createElement("Special01");
        writeNotificationSettings(xCF, pd, 0);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse01.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special02");
        writeNotificationSettings(xCF, pd, 1);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse02.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special03");
        writeNotificationSettings(xCF, pd, 2);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse03.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special04");
        writeNotificationSettings(xCF, pd, 3);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse04.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special05");
        writeNotificationSettings(xCF, pd, 4);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse05.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special06");
        writeNotificationSettings(xCF, pd, 5);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse06.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special07");
        writeNotificationSettings(xCF, pd, 6);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse07.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special08");
        writeNotificationSettings(xCF, pd, 7);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse08.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special09");
        writeNotificationSettings(xCF, pd, 8);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse09.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special10");
        writeNotificationSettings(xCF, pd, 9);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse10.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special11");
        writeNotificationSettings(xCF, pd, 10);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse11.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special12");
        writeNotificationSettings(xCF, pd, 11);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse12.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special13");
        writeNotificationSettings(xCF, pd, 12);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse13.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special14");
        writeNotificationSettings(xCF, pd, 13);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse14.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special15");
        writeNotificationSettings(xCF, pd, 14);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse15.toString() );
        xAd.appendChild(xCF);

        tOwner.appendChild(xAd);
        // There is no false path. Problems such as a null nested group or an empty target list
        // surface as exceptions instead.
        return true;
    }

	/**
	 * Writes the common profile settings of one profile below the given element.
	 * The profile type decides which optional entries are written.
	 */
	private boolean writeProfile2(Document doc, Element globalProfile, ProfileData profileData, HashMap<String, Integer> devices, int keyID) {
		// Ring tone
		Element toneFile = doc.createElement("RingTone");
		// profileData.ringtones must hold at least six non-null entries. Indexes 0 to 5 map in
		// order to Extention, Trunk, ExLine, Anonymous, IM and VM. Fewer entries throw
		// ArrayIndexOutOfBoundsException, and a null entry throws NullPointerException. Element
		// names are written exactly as spelled here, so renaming one changes the XML output.
		Element dupElem0 = doc.createElement("Extention");
		// Each ringtone element gets five string attributes from the same array slot. The setting
		// key passed afterwards picks which editable flag from devices applies to the element.
		setStringAttribute(dupElem0, "sound", profileData.ringtones[0].ringtoneUri);
		setIntAttribute(dupElem0, "vibe", profileData.ringtones[0].loop);
		setIntAttribute(dupElem0, "vibeeffect", profileData.ringtones[0].fadeIn);
		setIntAttribute(dupElem0, "time", profileData.ringtones[0].startVolume);
		setIntAttribute(dupElem0, "lamp", profileData.ringtones[0].repeat);
		setEditableAttribute(devices, 0, dupElem0, SettingKey._RingtoneSoundExt.toString());
		toneFile.appendChild(dupElem0);
		Element dupElem1 = doc.createElement("Trunk");
		setStringAttribute(dupElem1, "sound", profileData.ringtones[1].ringtoneUri);
		setIntAttribute(dupElem1, "vibe", profileData.ringtones[1].loop);
		setIntAttribute(dupElem1, "vibeeffect", profileData.ringtones[1].fadeIn);
		setIntAttribute(dupElem1, "time", profileData.ringtones[1].startVolume);
		setIntAttribute(dupElem1, "lamp", profileData.ringtones[1].repeat);
		setEditableAttribute(devices, 0, dupElem1, SettingKey._RingtoneSoundTrunk.toString());
		toneFile.appendChild(dupElem1);
		Element dupElem2 = doc.createElement("ExLine");
		setStringAttribute(dupElem2, "sound", profileData.ringtones[2].ringtoneUri);
		setIntAttribute(dupElem2, "vibe", profileData.ringtones[2].loop);
		setIntAttribute(dupElem2, "vibeeffect", profileData.ringtones[2].fadeIn);
		setIntAttribute(dupElem2, "time", profileData.ringtones[2].startVolume);
		setIntAttribute(dupElem2, "lamp", profileData.ringtones[2].repeat);
		setEditableAttribute(devices, 0, dupElem2, SettingKey._RingtoneSoundExLine.toString());
		toneFile.appendChild(dupElem2);
		Element dupElem3 = doc.createElement("Anonymous");
		setStringAttribute(dupElem3, "sound", profileData.ringtones[3].ringtoneUri);
		setIntAttribute(dupElem3, "vibe", profileData.ringtones[3].loop);
		setIntAttribute(dupElem3, "vibeeffect", profileData.ringtones[3].fadeIn);
		setIntAttribute(dupElem3, "time", profileData.ringtones[3].startVolume);
		setIntAttribute(dupElem3, "lamp", profileData.ringtones[3].repeat);
		setEditableAttribute(devices, 0, dupElem3, SettingKey._RingtoneSoundAnonymous.toString());
		toneFile.appendChild(dupElem3);

		Element dupElem4 = doc.createElement("IM");
		setStringAttribute(dupElem4, "sound", profileData.ringtones[4].ringtoneUri);
		setIntAttribute(dupElem4, "vibe", profileData.ringtones[4].loop);
		setIntAttribute(dupElem4, "vibeeffect", profileData.ringtones[4].fadeIn);
		setIntAttribute(dupElem4, "time", profileData.ringtones[4].startVolume);
		setIntAttribute(dupElem4, "lamp", profileData.ringtones[4].repeat);
		setEditableAttribute(devices, 0, dupElem4, SettingKey._RingtoneSoundIM.toString());
		toneFile.appendChild(dupElem4);
		Element dupElem5 = doc.createElement("VM");
		setStringAttribute(dupElem5, "sound", profileData.ringtones[5].ringtoneUri);
		setIntAttribute(dupElem5, "vibe", profileData.ringtones[5].loop);
		setIntAttribute(dupElem5, "vibeeffect", profileData.ringtones[5].fadeIn);
		setIntAttribute(dupElem5, "time", profileData.ringtones[5].startVolume);
		setIntAttribute(dupElem5, "lamp", profileData.ringtones[5].repeat);
		setEditableAttribute(devices, 0, dupElem5, SettingKey._RingtoneSoundVM.toString());
		toneFile.appendChild(dupElem5);

		// RingTone is attached only after all six children are built. It precedes the other
		// profile settings because children are written in append order.
		globalProfile.appendChild(toneFile);
		
		// Written for every keyID, before the keyID-dependent activation key.
		Element dupElem7 = doc.createElement("UseOtherPhoneApp");
		setBooleanAttribute(dupElem7, "val", profileData.useOtherPhoneApp);
		setEditableAttribute(devices, 0, dupElem7, SettingKey._UseOtherPhoneApp.toString());
		globalProfile.appendChild(dupElem7);
		// the activation key is only written for profile type 0
		if (keyID == 0) {
			Element dupElem8 = doc.createElement("st450_activation_key");
			setStringAttribute(dupElem8, "val", profileData.titleD);
			setEditableAttribute(devices, 0, dupElem8, SettingKey._ActivationKey_ST450.toString());
			globalProfile.appendChild(dupElem8);
		}

		Element quiet = doc.createElement("QuickSilent");
		setIntAttribute(quiet, "val", profileData.quickSilent);
		setEditableAttribute(devices, 0, quiet, SettingKey._QuickSilent.toString());
		globalProfile.appendChild(quiet);
		Element puttingFlatly = doc.createElement("PuttingFlatly");
		setIntAttribute(puttingFlatly, "val", profileData.indexB);
		setEditableAttribute(devices, 0, puttingFlatly, SettingKey._PuttingFlatly.toString());
		globalProfile.appendChild(puttingFlatly);
		// Reads from profileData.deviceInfo; a null deviceInfo throws NullPointerException here.
		Element audioCtrl = doc.createElement("UseDefaultSoundDevice");
		setIntAttribute(audioCtrl, "val", profileData.deviceInfo.primaryValue);
		setEditableAttribute(devices, 0, audioCtrl, SettingKey._UseDefaultSoundDevice.toString());
		globalProfile.appendChild(audioCtrl);
		Element videoCtrl = doc.createElement("UseDefaultVideoDevice");
		setIntAttribute(videoCtrl, "val", profileData.deviceInfo.useDefaultVideoDevice);
		setEditableAttribute(devices, 0, videoCtrl, SettingKey._UseDefaultVideoDevice.toString());
		globalProfile.appendChild(videoCtrl);
		Element soundEffect = doc.createElement("TouchSoundEffect");
		setBooleanAttribute(soundEffect, "val", profileData.enabledB);
		setEditableAttribute(devices, 0, soundEffect, SettingKey._TouchSoundEffect.toString());
		globalProfile.appendChild(soundEffect);
		Element holdSound = doc.createElement("HoldSound");
		setStringAttribute(holdSound, "val", profileData.ringtoneName);
		setEditableAttribute(devices, 0, holdSound, SettingKey._HoldSound.toString());
		globalProfile.appendChild(holdSound);
		Element holdConfirmSound = doc.createElement("HoldConfirmSound");
		setStringAttribute(holdConfirmSound, "val", profileData.ringtoneAlt);
		setEditableAttribute(devices, 0, holdConfirmSound, SettingKey._HoldConfirmSound.toString());
		globalProfile.appendChild(holdConfirmSound);
		Element volumeCtrl = doc.createElement("ProfVolumeCollection");
		// Each volume element carries both the speaker and mic level of one audio path as two
		// attributes. A single editable flag covers both.
		Element dupElem11 = doc.createElement("Normal");
		// Reads from profileData.volumeInfo; a null volumeInfo throws NullPointerException before
		// anything is appended to volumeCtrl.
		setIntAttribute(dupElem11, "spk", profileData.volumeInfo.normalSpeaker);
		setIntAttribute(dupElem11, "mic", profileData.volumeInfo.normalMic);
		setEditableAttribute(devices, 0, dupElem11, SettingKey._ProfSpeakerNormal.toString());
		volumeCtrl.appendChild(dupElem11);
		Element dupElem12 = doc.createElement("HandsFree");
		setIntAttribute(dupElem12, "spk", profileData.volumeInfo.handsFreeSpeaker);
		setIntAttribute(dupElem12, "mic", profileData.volumeInfo.handsFreeMic);
		setEditableAttribute(devices, 0, dupElem12, SettingKey._ProfSpeakerHandsFree.toString());
		volumeCtrl.appendChild(dupElem12);
		Element dupElem13 = doc.createElement("BlueTooth");
		setIntAttribute(dupElem13, "spk", profileData.volumeInfo.bluetoothSpeaker);
		setIntAttribute(dupElem13, "mic", profileData.volumeInfo.bluetoothMic);
		setEditableAttribute(devices, 0, dupElem13, SettingKey._ProfSpeakerBluetooth.toString());
		volumeCtrl.appendChild(dupElem13);
		globalProfile.appendChild(volumeCtrl);
		
		// Notification
		Element volSetting = doc.createElement("Notification");
		Element dupElem14 = doc.createElement("Incoming");
		setIntAttribute(dupElem14, "val", profileData.audioSettings.incoming);
		setEditableAttribute(devices, 0, dupElem14, SettingKey._NoticeIncomingCall.toString());
		volSetting.appendChild(dupElem14);
		Element dupElem15 = doc.createElement("BackGround");
		setIntAttribute(dupElem15, "val", profileData.audioSettings.background);
		setEditableAttribute(devices, 0, dupElem15, SettingKey._NoticeBackGround.toString());
		volSetting.appendChild(dupElem15);
		Element dupElem16 = doc.createElement("Absence");
		setIntAttribute(dupElem16, "val", profileData.audioSettings.absence);
		setEditableAttribute(devices, 0, dupElem16, SettingKey._NoticeAbsenceCall.toString());
		volSetting.appendChild(dupElem16);
		Element dupElem17 = doc.createElement("AbsenceLamp");
		setIntAttribute(dupElem17, "val", profileData.audioSettings.absenceLamp);
		setEditableAttribute(devices, 0, dupElem17, SettingKey._NoticeAbsenceCallLamp.toString());
		volSetting.appendChild(dupElem17);
		Element dupElem18 = doc.createElement("IM");
		setIntAttribute(dupElem18, "val", profileData.audioSettings.im);
		setEditableAttribute(devices, 0, dupElem18, SettingKey._NoticeIMRecv.toString());
		volSetting.appendChild(dupElem18);
		Element dupElem20 = doc.createElement("IMContext");
		setIntAttribute(dupElem20, "val", profileData.audioSettings.imContext);
		setEditableAttribute(devices, 0, dupElem20, SettingKey._NoticeIMRecvContext.toString());
		volSetting.appendChild(dupElem20);
		Element dupElem21 = doc.createElement("IMBackGround");
		setIntAttribute(dupElem21, "val", profileData.audioSettings.imBackground);
		setEditableAttribute(devices, 0, dupElem21, SettingKey._NoticeIMBackGround.toString());
		volSetting.appendChild(dupElem21);
		Element dupElem22 = doc.createElement("VM");
		setIntAttribute(dupElem22, "val", profileData.audioSettings.vm);
		setEditableAttribute(devices, 0, dupElem22, SettingKey._NoticeVM.toString());
		volSetting.appendChild(dupElem22);
		Element dupElem23 = doc.createElement("VMBackGround");
		setIntAttribute(dupElem23, "val", profileData.audioSettings.vmBackground);
		setEditableAttribute(devices, 0, dupElem23, SettingKey._NoticeVMBackGround.toString());
		volSetting.appendChild(dupElem23);
		Element dupElem24;
		// dupElem24 is reused for three elements. Each one is appended before the variable is
		// reassigned, so no node is dropped.
		dupElem24 = doc.createElement("OutOfRange");
		setIntAttribute(dupElem24, "val", profileData.audioSettings.outOfRange);
		setEditableAttribute(devices, 0, dupElem24, SettingKey._NotificationOutOfRange.toString());
		volSetting.appendChild(dupElem24);
		// The threshold follows OutOfRange in the document because appendChild order sets element
		// order.
		dupElem24 = doc.createElement("OutOfRangeThreshold");
		setIntAttribute(dupElem24, "val", profileData.audioSettings.outOfRangeThreshold);
		setEditableAttribute(devices, 0, dupElem24, SettingKey._NotificationOutOfRangeThreshold.toString());
		volSetting.appendChild(dupElem24);
		dupElem24 = doc.createElement("PhsConnection");
		setIntAttribute(dupElem24, "val", profileData.audioSettings.phsConnection);
		setEditableAttribute(devices, 0, dupElem24, SettingKey._NotificationPhsConnection.toString());
		volSetting.appendChild(dupElem24);
		globalProfile.appendChild(volSetting);
		
		// Addressbook Use
		if (keyID != 2) {
			Element addressbookSetting = doc.createElement("AddressbookSetting");
			Element dupElem25 = doc.createElement("use_local_addressbook");
			// Reads from profileData.alarmSettings, which is dereferenced only when keyID is not
			// 2.
			setIntAttribute(dupElem25, "val", profileData.alarmSettings.useLocalAddressbook);
			setEditableAttribute(devices, 0, dupElem25, SettingKey._UseLocalAddressbook.toString());
			addressbookSetting.appendChild(dupElem25);
			dupElem25 = doc.createElement("use_server_addressbook");
			setIntAttribute(dupElem25, "val", profileData.alarmSettings.useServerAddressbook);
			setEditableAttribute(devices, 0, dupElem25, SettingKey._UseServerAddressbook.toString());
			addressbookSetting.appendChild(dupElem25);

			// Reached only when keyID is not 2, so these four entries appear for keyID 0 alone.
			if (keyID == 0) {
				dupElem25 = doc.createElement("addressbook");
				setStringAttribute(dupElem25, "val", profileData.alarmSettings.kpAddressbook);
				setEditableAttribute(devices, 0, dupElem25, SettingKey._KP_addressbook.toString());
				addressbookSetting.appendChild(dupElem25);
				dupElem25 = doc.createElement("addressbook_transfer");
				setStringAttribute(dupElem25, "val", profileData.alarmSettings.kpAddressbookTransfer);
				setEditableAttribute(devices, 0, dupElem25, SettingKey._KP_addressbook_transfer.toString());
				addressbookSetting.appendChild(dupElem25);
				dupElem25 = doc.createElement("addressbook_org");
				setStringAttribute(dupElem25, "val", profileData.alarmSettings.kpAddressbookOrg);
				setEditableAttribute(devices, 0, dupElem25, SettingKey._KP_addressbook_org.toString());
				addressbookSetting.appendChild(dupElem25);
				dupElem25 = doc.createElement("addressbook_transfer_org");
				setStringAttribute(dupElem25, "val", profileData.alarmSettings.kpAddressbookTransferOrg);
				setEditableAttribute(devices, 0, dupElem25, SettingKey._KP_addressbook_transfer_org.toString());
				addressbookSetting.appendChild(dupElem25);
			}
			globalProfile.appendChild(addressbookSetting);
		}
		
		// CallHistory Use
		Element dupElem27 = doc.createElement("CallHistoryDisplay");
		// CallHistoryDisplayMode is written for every keyID. The use flags and KP entries after it
		// follow the same keyID rules as the address book section.
		Element dupElem28 = doc.createElement("CallHistoryDisplayMode");
		// Reads from profileData.displaySettings, which is dereferenced for every keyID.
		setIntAttribute(dupElem28, "val", profileData.displaySettings.callHistoryDisplayMode);
		setEditableAttribute(devices, 0, dupElem28, SettingKey._CallHistoryDisplayMode.toString());
		dupElem27.appendChild(dupElem28);
		if (keyID != 2) {
			dupElem28 = doc.createElement("use_local_callhistory");
			setIntAttribute(dupElem28, "val", profileData.displaySettings.useLocalCallHistory);
			setEditableAttribute(devices, 0, dupElem28, SettingKey._UseLocalCallhistory.toString());
			dupElem27.appendChild(dupElem28);
			dupElem28 = doc.createElement("use_server_callhistory");
			setIntAttribute(dupElem28, "val", profileData.displaySettings.useServerCallHistory);
			setEditableAttribute(devices, 0, dupElem28, SettingKey._UseServerCallhistory.toString());
			dupElem27.appendChild(dupElem28);
			if (keyID == 0) {
				dupElem28 = doc.createElement("callhistory");
				setStringAttribute(dupElem28, "val", profileData.displaySettings.kpCallHistory);
				setEditableAttribute(devices, 0, dupElem28, SettingKey._KP_callhistory.toString());
				dupElem27.appendChild(dupElem28);
				dupElem28 = doc.createElement("callhistory_transfer");
				setStringAttribute(dupElem28, "val", profileData.displaySettings.kpCallHistoryTransfer);
				setEditableAttribute(devices, 0, dupElem28, SettingKey._KP_callhistory_transfer.toString());
				dupElem27.appendChild(dupElem28);
				dupElem28 = doc.createElement("callhistory_org");
				setStringAttribute(dupElem28, "val", profileData.displaySettings.kpCallHistoryOrg);
				setEditableAttribute(devices, 0, dupElem28, SettingKey._KP_callhistory_org.toString());
				dupElem27.appendChild(dupElem28);
			}
		}
		// Unlike AddressbookSetting, CallHistoryDisplay is always appended. For keyID 2 it holds
		// only the display mode.
		globalProfile.appendChild(dupElem27);

		// Refusal Reason
		Element dupElem31 = doc.createElement("RefusalReasonIM");
		// Type and the three message entries are written for every keyID.
		Element dupElem32 = doc.createElement("Type");
		// Reads from profileData.networkSettings; a null value throws NullPointerException before
		// RefusalReasonIM is attached.
		setIntAttribute(dupElem32, "val", profileData.networkSettings.type);
		setEditableAttribute(devices, 0, dupElem32, SettingKey._RefusalReasonIMType.toString());
		dupElem31.appendChild(dupElem32);
		Element dupElem33 = doc.createElement("Message1");
		setStringAttribute(dupElem33, "val", profileData.networkSettings.name);
		setEditableAttribute(devices, 0, dupElem33, SettingKey._RefusalReasonIMMessage1.toString());
		dupElem31.appendChild(dupElem33);
		Element dupElem34 = doc.createElement("Message2");
		setStringAttribute(dupElem34, "val", profileData.networkSettings.number);
		setEditableAttribute(devices, 0, dupElem34, SettingKey._RefusalReasonIMMessage2.toString());
		dupElem31.appendChild(dupElem34);
		Element dupElem35 = doc.createElement("Message3");
		setStringAttribute(dupElem35, "val", profileData.networkSettings.detail);
		setEditableAttribute(devices, 0, dupElem35, SettingKey._RefusalReasonIMMessage3.toString());
		dupElem31.appendChild(dupElem35);
		globalProfile.appendChild(dupElem31);

		// Always returns true. Problems surface only as exceptions, such as a null settings group
		// inside profileData.
		return true;
	}

	/**
	 * Reads the network element. It takes the transport from "val", passing the current transport
	 * as the prior value. It then checks the range and records the element's editable flag. It
	 * returns false only for an out-of-range transport.
	 */
	private boolean parseNetwork(XmlPullParser xpp, ProfileData profileData,
			ProfileData[] validDevices, int entryIndex,
			boolean editable, ProfileEntry configs) {
		int oldValue = profileData.recordSettings.transport;
		profileData.recordSettings.transport = parseIntValue(oldValue, xpp.getAttributeValue(null, "val"));
		// Only transports 1 to 3 are accepted. The field has already been overwritten when this
		// check fails, so after a false return profileData holds the rejected value, not the
		// previous one. configs.label names the element that failed.
		if (1 > profileData.recordSettings.transport || profileData.recordSettings.transport > 3) {
			log.error("KP Profile network error [" + profileData.recordSettings.transport + "]");
			configs.label = "network";
			return false;
		}
		// The editable flag is stored only after the range check passes, so a rejected entry
		// leaves its flag untouched.
		putProfileFlag(profileData, SettingKey._UseNetwork01.toString(), xpp.getAttributeValue(null, "editable"));
		// A change counts only for an editable entry. For example, transport 2 in memory and
		// val="3" in the file logs "2->3" and sets configs.count to 1. An unchanged value or a
		// non-editable entry leaves count as it was; it is never reset to 0 here.
		if (editable && oldValue != profileData.recordSettings.transport) {
			log.info("KP Profile " + profileData.mode + " network " + oldValue + "->" + profileData.recordSettings.transport);
			configs.count = 1;
		}
		return true;
	}

	/**
	 * Reads use_local_callhistory through parseTriState, with the current value as the prior
	 * value. It returns false when the result falls outside 0 to 1.
	 */
	private boolean parseUseLocalCallhistory(XmlPullParser xpp,
			ProfileData destVal, ProfileData[] validDevices, int index,
			boolean isAdvanced, ProfileEntry lv) {
		int oldValue = destVal.displaySettings.useLocalCallHistory;
		destVal.displaySettings.useLocalCallHistory = parseTriState(oldValue, xpp.getAttributeValue(null, "val"));
		// Only 0 and 1 are accepted. On failure the field keeps the rejected value and lv.label
		// names the element.
		if (0 > destVal.displaySettings.useLocalCallHistory || destVal.displaySettings.useLocalCallHistory > 1) {
			log.error("KP Profile use_local_callhistory error [" + destVal.displaySettings.useLocalCallHistory + "]");
			lv.label = "use_local_callhistory";
			return false;
		}
		putProfileFlag(destVal, SettingKey._UseLocalCallhistory.toString(), xpp.getAttributeValue(null, "editable"));
		// Same change rule as the network entry: only an editable entry whose value differs sets
		// lv.count to 1. Otherwise count is left as it was.
		if (isAdvanced && oldValue != destVal.displaySettings.useLocalCallHistory) {
			log.info("KP Profile " + destVal.mode + " use_local_callhistory " + oldValue + "->" + destVal.displaySettings.useLocalCallHistory);
			lv.count = 1;
		}
		return true;
	}

    /**
     * Parses profiles from the file fname if it is not null, otherwise from xmlParam, and saves
     * them with the config through controller. Returns true only after a successful save. Parse
     * errors, handler failures and exceptions all return false.
     */
    public boolean importProfile(String fname, String xmlParam, Context context, ProfileData[] existingProfiles, ConfigData currentConfig, ProfileEntry importResult) {
        ArrayList<ProfileData> newProfileList = new ArrayList<>();
        ChangeFlags changeFlags = new ChangeFlags();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            XmlPullParser ph465Parser = Xml.newPullParser();
            if (fname != null) {
                // The file is read into one string so two parsers can walk it. Each line is
                // trimmed and joined without a line break, so text that spans lines is run
                // together.
                BufferedReader bufferedReader = new BufferedReader(new FileReader(fname));
                StringBuffer stringBuffer = new StringBuffer();
                String line = bufferedReader.readLine();
                if (line != null) {
                    if (line.length() > 0) {
                        byte[] firstCharBytes = line.substring(0, 1).getBytes("UTF-8");
                        // A UTF-8 byte order mark is one char, U+FEFF, which encodes to EF BB BF,
                        // seen as -17, -69, -65 in signed Java bytes. Any other first char fails
                        // the first test, so the short-circuit never reads past a one-byte array.
                        if (firstCharBytes[0] == -17 && firstCharBytes[1] == -69 && firstCharBytes[2] == -65) {
                            this.log.info("remove BOM");
                            if (line.length() > 1)
                                stringBuffer.append(line.substring(1));
                        } else {
                            stringBuffer.append(line.trim());
                        }
                    }
                    while (true) {
                        line = bufferedReader.readLine();
                        if (line == null)
                            break;
                        stringBuffer.append(line.trim());
                    }
                }
                this.profileLogger.trace("profile import [" + stringBuffer.length() + " chars]");
                pullParser.setInput(new StringReader(stringBuffer.toString()));
                // XmlPullParser only moves forward, so a second parser over the same text lets the
                // activation key be applied before any profile is parsed.
                ph465Parser.setInput(new StringReader(stringBuffer.toString()));
                bufferedReader.close();
            } else {
                // A null xmlParam logs 0 chars. The StringReader below then throws
                // NullPointerException, which is caught and leads to false.
                this.profileLogger.trace("profile import [" + (xmlParam == null ? 0 : xmlParam.length()) + " chars]");
                pullParser.setInput(new StringReader(xmlParam));
                ph465Parser.setInput(new StringReader(xmlParam));
            }
            // Changes go into a clone, so currentConfig stays unchanged if the import fails.
            ConfigData newConfig = currentConfig.clone();
            newConfig.attributes = this.controller.getSettingMap(0, 1);
            // first pass: read the st465 activation key before the profiles
            this.eventType = ph465Parser.getEventType();
            // Event 1 is END_DOCUMENT. Only a "profile" element at depth 1 is searched, and only
            // its direct children at depth 2.
            while (this.eventType != 1) {
                if (this.eventType == XmlPullParser.START_TAG && ph465Parser.getDepth() == 1 && ph465Parser.getName().equals("profile")) {
                    // This stops at the END_TAG of depth 1, which is the closing tag of the same
                    // profile.
                    while (this.eventType != XmlPullParser.END_TAG || ph465Parser.getDepth() > 1) {
                        if (this.eventType == XmlPullParser.START_TAG && ph465Parser.getDepth() == 2 && ph465Parser.getName().equals("st465_activation_key")) {
                            if (!readActivationKey(ph465Parser, newConfig, currentConfig, changeFlags, importResult))
                                return false;
                            ActivationKeyDecoder activationKeyDecoder = new ActivationKeyDecoder();
                            String decodedKey = activationKeyDecoder.decodeToBinary(newConfig.callSettings.activationKey);
                            // An invalid key is only logged. The import goes on with the decoded
                            // settings left unapplied.
                            if (ActivationKeyDecoder.isActivationInvalid(decodedKey)) {
                                this.log.error("ActivationKey is invalid error. key:" + newConfig.callSettings.activationKey);
                            } else {
                                newConfig.callSettings.parseSettings(decodedKey);
                            }
                        }
                        this.eventType = ph465Parser.next();
                    }
                }
                this.eventType = ph465Parser.next();
            }
            this.eventType = pullParser.getEventType();
            ProfileData profileData = null;
            while (true) {
                if (this.eventType != 1) {
                    int depth = pullParser.getDepth();
                    if (this.eventType != XmlPullParser.START_TAG || depth != 1 || !pullParser.getName().equals("profile")) {
                        this.eventType = pullParser.next();
                        continue;
                    }
                    // A profile is added to the list only when the next profile starts, or at end
                    // of document for the last one.
                    if (profileData != null)
                        newProfileList.add(profileData);
                    String profileId = pullParser.getAttributeValue(null, "id");
                    if (profileId == null || profileId.length() == 0) {
                        // skipped like any other element; the profile added above is not added again
                        profileData = null;
                        this.eventType = pullParser.next();
                        continue;
                    }
                    boolean insertFlag = false;
                    int profileIndex = 0;
                    profileData = null;
                    if (existingProfiles != null) {
                        for (int i = 0; i < existingProfiles.length; i++) {
                            // A profile whose id matches an existing title updates that profile
                            // through a clone. flagD true marks it as existing.
                            if (existingProfiles[i].titleA != null && existingProfiles[i].titleA.equals(profileId)) {
                                profileData = existingProfiles[i].clone();
                                profileData.titleA = profileId;
                                insertFlag = true;
                                profileIndex = i;
                                profileData.itemMap = this.controller.getSettingMap(this.defaultIndex, 2);
                                profileData.flagD = true;
                                break;
                            }
                        }
                    }
                    if (profileData == null) {
                        // new profile: take the first id from 21 up that is not in use yet
                        int newId = 21;
                        // The scan restarts after every bump, so the id must be free in both the
                        // existing and the new lists. For example, existing modes 21 and 22 plus a
                        // new 23 give 24.
                        while (true) {
                            boolean idUsed = false;
                            if (existingProfiles != null) {
                                for (int i = 0; i < existingProfiles.length; i++) {
                                    if (existingProfiles[i].mode == newId) {
                                        idUsed = true;
                                        newId++;
                                        break;
                                    }
                                }
                            }
                            if (!idUsed) {
                                for (int i = 0; i < newProfileList.size(); i++) {
                                    if (newProfileList.get(i).mode == newId) {
                                        newId++;
                                        idUsed = true;
                                        break;
                                    }
                                }
                            }
                            if (!idUsed)
                                break;
                        }
                        // A profile with no matching title starts from defaults, takes the free
                        // id, and has flagD false.
                        profileData = createDefaultProfile();
                        profileData.mode = newId;
                        profileData.titleA = profileId;
                        profileData.itemMap = this.controller.getSettingMap(0, 2);
                        profileData.flagD = false;
                    }
                    // This skips the profile's own start tag. A profile with no child elements
                    // then sits on its END_TAG at depth 1, and the loop below does not run.
                    this.eventType = pullParser.next();
                    boolean advance = true;
                    // END_TAG reports the same depth as its START_TAG, so the closing profile tag
                    // (depth 1) ends this loop.
                    while (pullParser.getDepth() >= 2) {
                        if (this.eventType != XmlPullParser.START_TAG) {
                            this.eventType = pullParser.next();
                            continue;
                        }
                        advance = true;
                        // If any handler returns false, the whole import stops and nothing is
                        // saved, including profiles already read.
                        if (pullParser.getName().equals("profile_name")) {
                            if (!parseProfileName(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("st450_activation_key")) {
                            if (!readActivationKeySt450(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("st465_activation_key")) {
                            // already read by the first pass
                        } else if (pullParser.getName().equals("network")) {
                            if (!parseNetwork(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_kind")) {
                            if (!parsePbxKind(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_domain")) {
                            if (!parseDomain(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_host")) {
                            if (!parsePbxHost(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_port")) {
                            if (!readPbxPort(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("protocol")) {
                            if (!readProtocol(pullParser, newConfig, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("register_interval")) {
                            if (!readRegisterInterval(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("user_id")) {
                            if (!parseUserId(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("password")) {
                            if (!parsePassword(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_local_addressbook")) {
                            if (!parseLocalAddressbook(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_local_callhistory")) {
                            if (!parseUseLocalCallhistory(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_server_addressbook")) {
                            if (!parseUseServerAddressbook(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_server_callhistory")) {
                            if (!readUseServerCallhistory(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("service_url")) {
                            if (!parseKpAddressbook(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                            // the parser is not advanced after these elements
                            advance = false;
                        } else if (pullParser.getName().equals("service_url_org")) {
                            if (!parseKpAddressbookOrg(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                            advance = false;
                        } else if (pullParser.getName().equals("custom_field")) {
                            if (!parseProfileTags(pullParser, newConfig, currentConfig, profileData, existingProfiles, profileIndex, insertFlag, changeFlags, importResult))
                                return false;
                            advance = false;
                        }
                        if (advance)
                            this.eventType = pullParser.next();
                    }
                    // Moves past the closing profile tag. If the last child left advance false,
                    // the outer loop skips that END_TAG instead.
                    if (advance)
                        this.eventType = pullParser.next();
                    continue;
                }
                if (profileData != null)
                    newProfileList.add(profileData);
                // Ids are the mode values in list order. With no profiles read, importResult.ids
                // is left as it was.
                if (newProfileList.size() > 0) {
                    importResult.profileIds = new int[newProfileList.size()];
                    String idList = "";
                    for (int i = 0; i < newProfileList.size(); i++) {
                        ProfileData entry = newProfileList.get(i);
                        importResult.profileIds[i] = entry.mode;
                        idList = idList + entry.mode + " ";
                    }
                    this.log.trace("inport profile list : " + idList);
                }
                // A PHS-only key forces usePhoneMode 2 on every existing profile. Imported ones
                // are changed in place. Existing profiles not in the import are cloned, marked
                // flagD, and added so the change is saved too. Matching is by mode.
                if (newConfig.callSettings.optionC == 1 && newConfig.callSettings.optionF == 1 && newConfig.callSettings.optionD == 1 && newConfig.callSettings.optionE == 1 && newConfig.callSettings.optionB == 0 && existingProfiles != null) {
                    for (int i = 0; i < existingProfiles.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < newProfileList.size(); j++) {
                            ProfileData entry = newProfileList.get(j);
                            if (entry.mode != existingProfiles[i].mode)
                                continue;
                            if (entry.userInfo.usePhoneMode != 2) {
                                this.log.trace("UsePhoneMode fail. ActivationKey is PHS only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                                entry.userInfo.usePhoneMode = 2;
                            }
                            found = true;
                            break;
                        }
                        if (!found && existingProfiles[i].userInfo.usePhoneMode != 2) {
                            ProfileData entry = existingProfiles[i].clone();
                            this.log.trace("UsePhoneMode fail. ActivationKey is PHS only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                            entry.itemMap = this.controller.getSettingMap(this.defaultIndex, 2);
                            entry.flagD = true;
                            entry.userInfo.usePhoneMode = 2;
                            newProfileList.add(entry);
                        }
                    }
                }
                // The three enforcement blocks run in order over the same list. A clone added by
                // an earlier block is found here by mode, so a profile is never added twice.
                if (newConfig.callSettings.optionB == 1 && existingProfiles != null) {
                    for (int i = 0; i < existingProfiles.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < newProfileList.size(); j++) {
                            ProfileData entry = newProfileList.get(j);
                            if (entry.mode != existingProfiles[i].mode)
                                continue;
                            if (entry.userInfo.usePhoneMode != 3) {
                                this.log.trace("UsePhoneMode fail. ActivationKey is SIP only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                                entry.userInfo.usePhoneMode = 3;
                            }
                            found = true;
                            break;
                        }
                        if (!found && existingProfiles[i].userInfo.usePhoneMode != 3) {
                            ProfileData entry = existingProfiles[i].clone();
                            this.log.trace("UsePhoneMode fail. ActivationKey is SIP only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                            entry.itemMap = this.controller.getSettingMap(this.defaultIndex, 2);
                            entry.flagD = true;
                            entry.userInfo.usePhoneMode = 3;
                            newProfileList.add(entry);
                        }
                    }
                }
                // A key without TLS turns protocol type 2 into 1 on both protocol fields of every
                // existing profile.
                if (newConfig.callSettings.optionG == 1 && existingProfiles != null) {
                    for (int i = 0; i < existingProfiles.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < newProfileList.size(); j++) {
                            ProfileData entry = newProfileList.get(j);
                            if (entry.mode != existingProfiles[i].mode)
                                continue;
                            if (entry.recordSettings.protocolType01 == 2) {
                                this.log.trace("ProtocolType01 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType01);
                                entry.recordSettings.protocolType01 = 1;
                            }
                            if (entry.recordSettings.protocolType02 == 2) {
                                this.log.trace("ProtocolType02 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType02);
                                entry.recordSettings.protocolType02 = 1;
                            }
                            found = true;
                            break;
                        }
                        // The test reads the existing profile, and the clone is given the same
                        // corrections.
                        if (!found && (existingProfiles[i].recordSettings.protocolType01 == 2 || existingProfiles[i].recordSettings.protocolType02 == 2)) {
                            ProfileData entry = existingProfiles[i].clone();
                            if (existingProfiles[i].recordSettings.protocolType01 == 2) {
                                this.log.trace("ProtocolType01 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType01);
                                entry.recordSettings.protocolType01 = 1;
                            }
                            if (existingProfiles[i].recordSettings.protocolType02 == 2) {
                                this.log.trace("ProtocolType02 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType02);
                                entry.recordSettings.protocolType02 = 1;
                            }
                            entry.itemMap = this.controller.getSettingMap(this.defaultIndex, 2);
                            entry.flagD = true;
                            newProfileList.add(entry);
                        }
                    }
                }
                // All eight flags must be set, which marks a full terminal import. audioSeen is
                // not part of this test.
                if (changeFlags.deviceNameChanged && changeFlags.autoReconnectChanged && changeFlags.faceDownTimeSeen && changeFlags.absenceChanged && changeFlags.absenceLampChanged && changeFlags.bluetoothMicSet && changeFlags.networkSeen && changeFlags.imContextChanged) {
                    this.log.trace("update terminal inport");
                    newConfig.holdMode = 1;
                }
                // importResult.code becomes 1 only after the save succeeds. Every other path
                // returns false.
                if (!this.controller.saveProfiles(newConfig, newProfileList))
                    return false;
                importResult.code = 1;
                return true;
            }
        } catch (IOException e) {
            this.log.error("error", e);
        } catch (XmlPullParserException e) {
            this.log.error("error", e);
            return false;
        } catch (CloneNotSupportedException e) {
            this.log.error("error", e);
            return false;
        } catch (NullPointerException e) {
            this.log.error("error", e);
        } catch (Exception e) {
            this.log.error("error", e);
        }
        return false;
    }

    // Appends the profile's settings sections to elTop; type 0 writes every setting, other types only the shared subset.
    private boolean appendSettingsXml(Document doc, Element elTop, ConfigData profile, HashMap<String, Integer> editable, int type) {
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
            setStringAttribute(el, "val", profile.callSettings.activationKey);
            setEditableAttribute(editable, 0, el, SettingKey._ActivationKey.toString());
            elTop.appendChild(el);
        }
        // AutoStart is written for every type. For type 0 it follows ActivationKey; otherwise it
        // is the first child appended to elTop.
        el = doc.createElement("AutoStart");
        setBooleanAttribute(el, "val", profile.enabled);
        setEditableAttribute(editable, 0, el, SettingKey._AutoStart.toString());
        elTop.appendChild(el);
        // The whole SysVolumeCollection element is absent unless type is 0. No partial volume
        // section is ever written.
        if (type == 0) {
            elParent = doc.createElement("SysVolumeCollection");
            elChild = doc.createElement("Normal");
            setFloatAttribute(elChild, "spk", profile.uiConfig.normalSpeaker);
            setFloatAttribute(elChild, "mic", profile.uiConfig.normalMic);
            // Speaker and microphone levels sit together on one element, so one editable key
            // covers the pair. The same holds for HandsFree, BlueTooth and both offset entries
            // below.
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeakerNormal.toString());
            elParent.appendChild(elChild);
            elChild = doc.createElement("HandsFree");
            setFloatAttribute(elChild, "spk", profile.uiConfig.handsFreeSpeaker);
            setFloatAttribute(elChild, "mic", profile.uiConfig.handsFreeMic);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeakerHandsFree.toString());
            elParent.appendChild(elChild);
            elChild = doc.createElement("BlueTooth");
            setFloatAttribute(elChild, "spk", profile.uiConfig.bluetoothSpeaker);
            setFloatAttribute(elChild, "mic", profile.uiConfig.bluetoothMic);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeakerBluetooth.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DialTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.dialTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDialTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("BusyTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.busyTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysBusyTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("RingBackTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.ringBackTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysRingBackTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("CallWaitingTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.callWaitingTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCallWaitingTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("HoldTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.holdTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysHoldTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("IncomingIdentificationTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.incomingIdentificationTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysIncomingIdentificationTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DialPushTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.dialPushTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDialPushTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DialPushToneOfConnect");
            setFloatAttribute(elChild, "val", profile.uiConfig.dialPushToneOfConnect);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDialPushToneOfConnect.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("DtmfTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.dtmfTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysDtmfTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("ServiceSetTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.serviceSetTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysServiceSetTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("HoldConfirmTone");
            setFloatAttribute(elChild, "val", profile.uiConfig.holdConfirmTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysHoldConfirmTone.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("ComfortNoise");
            setFloatAttribute(elChild, "val", profile.uiConfig.comfortNoise);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysComfortNoise.toString());
            elParent.appendChild(elChild);

            // XML element names may not begin with a digit, hence the leading underscore.
            // Document.createElement throws a DOMException with INVALID_CHARACTER_ERR for a name
            // like 3GOffset.
            elChild = doc.createElement("_3GOffset");
            setFloatAttribute(elChild, "spk", profile.uiConfig.speaker3GOffset);
            setFloatAttribute(elChild, "mic", profile.uiConfig.mic3GOffset);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSpeaker3GOffset.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("PHSOffset");
            setFloatAttribute(elChild, "spk", profile.uiConfig.speakerPHSOffset);
            setFloatAttribute(elChild, "mic", profile.uiConfig.micPHSOffset);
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
            setIntAttribute(elChild, "val", profile.connectMode);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioMode.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioSource");
            setIntAttribute(elChild, "val", profile.transferMode);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioSource.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ToneAudioStream");
            setIntAttribute(elChild, "val", profile.dialMode);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysToneAudioStream.toString());
            el.appendChild(elChild);
        }

        // This is the only audio setting in the shared subset, and it goes into the same
        // SysAudioSetting container as the full-form entries.
        elChild = doc.createElement("Bluetooth");
        setIntAttribute(elChild, "val", profile.volumeLevel);
        setEditableAttribute(editable, 0, elChild, SettingKey._SysBluetooth.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("AudioTrackBufferOptimization");
            setIntAttribute(elChild, "val", profile.ringVolume);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioTrackBufferOptimization.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioTrackBufferSize");
            setIntAttribute(elChild, "val", profile.vibrateDelay);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioTrackBufferSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioTrackWatchInterval");
            setIntAttribute(elChild, "val", profile.audioRoute);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioTrackWatchInterval.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioThreadPriority");
            setIntAttribute(elChild, "val", profile.minRingLevel);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioSocketThreadPriority");
            setIntAttribute(elChild, "val", profile.defaultRingId);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioSocketThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferSizeMax");
            setIntAttribute(elChild, "val", profile.ringDuration);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferSizeMax.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferUpperLimit");
            setIntAttribute(elChild, "val", profile.startupDelay);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferUpperLimit.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferLowerLimit");
            setIntAttribute(elChild, "val", profile.pollInterval);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferLowerLimit.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferUpperSafe");
            setIntAttribute(elChild, "val", profile.bufferSize);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferUpperSafe.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferLowerSafe");
            setIntAttribute(elChild, "val", profile.heartbeatInterval);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferLowerSafe.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferControllerType");
            setIntAttribute(elChild, "val", profile.codecId);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferControllerType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("JitterBufferCopyGain");
            setFloatAttribute(elChild, "val", profile.gainFactor);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysJitterBufferCopyGain.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("SortBufferThreshold");
            setIntAttribute(elChild, "val", profile.channelCount);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysSortBufferThreshold.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ComfortNoiseSize");
            setIntAttribute(elChild, "val", profile.flags);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysComfortNoiseSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ComfortNoisePlayGain");
            setFloatAttribute(elChild, "val", profile.threshold);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysComfortNoisePlayGain.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("CopyLastDataSize");
            setIntAttribute(elChild, "val", profile.maxRetries);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCopyLastDataSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("CopyLastDataPlayMax");
            setIntAttribute(elChild, "val", profile.frameSize);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCopyLastDataPlayMax.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("CopyLastDataPlayGain");
            setFloatAttribute(elChild, "val", profile.smoothingFactor);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysCopyLastDataPlayGain.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("RtpReceiveQueueSize");
            setIntAttribute(elChild, "val", profile.queueSize);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysRtpReceiveQueueSize.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("EncLPFType");
            setIntAttribute(elChild, "val", profile.portCount);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioEndLPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("DecLPFType");
            setIntAttribute(elChild, "val", profile.portType);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioDecLPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("EncHPFType");
            setIntAttribute(elChild, "val", profile.pendingCount);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioEndHPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("DecHPFType");
            setIntAttribute(elChild, "val", profile.lastError);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioDecHPFType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AcousticEchoCanceler");
            setIntAttribute(elChild, "val", profile.acousticEchoCanceler);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAcousticEchoCanceler.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("NoiseSuppressor");
            setIntAttribute(elChild, "val", profile.offsetY);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAutomaticGainControl.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AutomaticGainControl");
            setIntAttribute(elChild, "val", profile.offsetZ);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAutomaticGainControl.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessA");
            setIntAttribute(elChild, "val", profile.reserved);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessA.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessB");
            setIntAttribute(elChild, "val", profile.enabledFlag);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessB.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessC");
            setIntAttribute(elChild, "val", profile.skipCount);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessC.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessD");
            setIntAttribute(elChild, "val", profile.maxLength);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessD.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessE");
            setIntAttribute(elChild, "val", profile.minLength);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessE.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessF");
            setIntAttribute(elChild, "val", profile.cursor);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessF.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessG");
            setIntAttribute(elChild, "val", profile.lastIndex);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessG.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessH");
            setIntAttribute(elChild, "val", profile.lastStatus);
            setEditableAttribute(editable, 0, elChild, SettingKey._SysAudioRescueProcessH.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioRescueProcessI");
            setIntAttribute(elChild, "val", profile.lastCode);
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
        setIntAttribute(elChild, "min", profile.audioConfig.primaryPort.min);
        setIntAttribute(elChild, "max", profile.audioConfig.primaryPort.max);
        // SIP carries both min and max on one element, yet only the _SIPPortMin key is looked up.
        // The single editable attribute therefore governs both ends of the range. Audio and Video
        // below follow the same rule with their own Min keys.
        setEditableAttribute(editable, 0, elChild, SettingKey._SIPPortMin.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Audio");
        setIntAttribute(elChild, "min", profile.audioConfig.secondaryPort.min);
        setIntAttribute(elChild, "max", profile.audioConfig.secondaryPort.max);
        setEditableAttribute(editable, 0, elChild, SettingKey._AudioPortMin.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Video");
        setIntAttribute(elChild, "min", profile.audioConfig.tertiaryPort.min);
        setIntAttribute(elChild, "max", profile.audioConfig.tertiaryPort.max);
        setEditableAttribute(editable, 0, elChild, SettingKey._VideoPortMin.toString());
        el.appendChild(elChild);
        elTop.appendChild(el);

        el = doc.createElement("VideoQuality");
        setIntAttribute(el, "val", profile.videoQuality);
        setEditableAttribute(editable, 0, el, SettingKey._VideoQuality.toString());
        elTop.appendChild(el);

        // All nine PHS entries are written for every type, each with its own editable key.
        el = doc.createElement("PhsSetting");
        elChild = doc.createElement("DeviceName");
        setStringAttribute(elChild, "val", profile.sipConfig.displayName);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingDeviceName.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("AutoReconnect");
        setIntAttribute(elChild, "val", profile.sipConfig.mode);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingAutoReconnect.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("KeepAliveInterval");
        setIntAttribute(elChild, "val", profile.sipConfig.keepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("IncomingCallKeepAliveInterval");
        setIntAttribute(elChild, "val", profile.sipConfig.incomingCallKeepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingIncomingCallKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os1NumberDisplayType");
        setIntAttribute(elChild, "val", profile.sipConfig.flagA);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs1NumberDisplayType.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os1ExtensionNumber");
        setStringAttribute(elChild, "val", profile.sipConfig.hostA);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs1ExtensionNumber.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os2NumberDisplayType");
        setIntAttribute(elChild, "val", profile.sipConfig.portA);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs2NumberDisplayType.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os2ExtensionNumber");
        setStringAttribute(elChild, "val", profile.sipConfig.textA);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs2ExtensionNumber.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os3NumberDisplayType");
        setIntAttribute(elChild, "val", profile.sipConfig.portB);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs3NumberDisplayType.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("Os3ExtensionNumber");
        setStringAttribute(elChild, "val", profile.sipConfig.urlA);
        setEditableAttribute(editable, 0, elChild, SettingKey._PhsSettingOs3ExtensionNumber.toString());
        el.appendChild(elChild);
        elTop.appendChild(el);

        // All login entries are written for every type, each looked up under its own key in the
        // editable map.
        el = doc.createElement("LoginSetting");
        elChild = doc.createElement("LogoutDetectTimer");
        setIntAttribute(elChild, "val", profile.mediaConfig.logoutDetectTimer);
        setEditableAttribute(editable, 0, elChild, SettingKey._LogoutDetectTimer.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8100");
        setIntAttribute(elChild, "val", profile.mediaConfig.sv8100);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8100.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8500IM");
        setIntAttribute(elChild, "val", profile.mediaConfig.sv8500IM);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8500IM.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8300IM");
        setIntAttribute(elChild, "val", profile.mediaConfig.sv8300IM);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8300IM.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("SV8100IM");
        setIntAttribute(elChild, "val", profile.mediaConfig.sv8100IM);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingSV8100IM.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ToHeaderCheck");
        setIntAttribute(elChild, "val", profile.mediaConfig.toHeaderCheck);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingToHeaderCheck.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("DisplayNameEOLCheck");
        setIntAttribute(elChild, "val", profile.mediaConfig.displayNameEOLCheck);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingDisplayNameEOLCheck.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("TagParamAlphanum");
        setIntAttribute(elChild, "val", profile.mediaConfig.tagParamAlphanum);
        setEditableAttribute(editable, 0, elChild, SettingKey._LoginSettingTagParamAlphanum.toString());
        el.appendChild(elChild);
        elTop.appendChild(el);

        // For a type other than 0, this holds only WaitMakeCallResponseTimer.
        // WakelockWhenReceiving is added after it only in the full form.
        el = doc.createElement("SysTimer");
        elChild = doc.createElement("WaitMakeCallResponseTimer");
        setIntAttribute(elChild, "val", profile.connectTimeout);
        setEditableAttribute(editable, 0, elChild, SettingKey._WaitMakeCallResponseTimer.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("WakelockWhenReceiving");
            setIntAttribute(elChild, "val", profile.disconnectTimeout);
            setEditableAttribute(editable, 0, elChild, SettingKey._WakelockWhenReceiving.toString());
            el.appendChild(elChild);
        }
        elTop.appendChild(el);

        // The sensor section is written only in the full form. It keeps the element name
        // SenserSettingInfo exactly as spelled, and the output carries that name verbatim.
        if(type == 0) {
            elParent = doc.createElement("SenserSettingInfo");
            elChild = doc.createElement("FaceDownThresholdGravity");
            setFloatAttribute(elChild, "val", profile.keepAliveConfig.faceDownThresholdGravity);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceDownThresholdGravity.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceDownThresholdTime");
            setIntAttribute(elChild, "val", profile.keepAliveConfig.faceDownThresholdTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceDownThresholdTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceDownThresholdCancelTime");
            setIntAttribute(elChild, "val", profile.keepAliveConfig.faceDownThresholdCancelTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceDownThresholdCancelTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceUpThresholdGravity");
            setFloatAttribute(elChild, "val", profile.keepAliveConfig.faceUpThresholdGravity);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceUpThresholdGravity.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceUpThresholdTime");
            setIntAttribute(elChild, "val", profile.keepAliveConfig.faceUpThresholdTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceUpThresholdTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("FaceUpThresholdCancelTime");
            setIntAttribute(elChild, "val", profile.keepAliveConfig.faceUpThresholdCancelTime);
            setEditableAttribute(editable, 0, elChild, SettingKey._SenserSettingFaceUpThresholdCancelTime.toString());
            elParent.appendChild(elChild);

            elChild = doc.createElement("SwingThresholdAcceleration");
            setFloatAttribute(elChild, "val", profile.keepAliveConfig.swingThresholdAcceleration);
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
            setIntAttribute(elChild, "val", profile.serviceConfig.networkMaintenanceType);
            setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageNetworkMaintenanceType.toString());
            el.appendChild(elChild);
        }

        // ProximityType is written for every type. For type 0 it follows NetworkMaintenanceType;
        // otherwise it is the first child.
        elChild = doc.createElement("ProximityType");
        setIntAttribute(elChild, "val", profile.serviceConfig.proximityType);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageProximityType.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("RegisterTimerType");
            setIntAttribute(elChild, "val", profile.serviceConfig.registerTimerType);
            setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageRegisterTimerType.toString());
            el.appendChild(elChild);
        }

        elChild = doc.createElement("AutoWiFiRestore");
        setIntAttribute(elChild, "val", profile.serviceConfig.autoWiFiRestore);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageAutoWiFiRestore.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("AutoBluetoothRestore");
        setIntAttribute(elChild, "val", profile.serviceConfig.autoBluetoothRestore);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageAutoBluetoothRestore.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("UDPKeepAliveInterval");
        setIntAttribute(elChild, "val", profile.serviceConfig.udpKeepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageUDPKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("TLSKeepAliveInterval");
        setIntAttribute(elChild, "val", profile.serviceConfig.tlsKeepAliveInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageTLSKeepAliveInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ReloginInterval");
        setIntAttribute(elChild, "val", profile.serviceConfig.reloginInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageReloginInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ReloginWifiScan");
        setIntAttribute(elChild, "val", profile.serviceConfig.reloginWifiScan);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageReloginWifiScan.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("WifiScanActive");
            setIntAttribute(elChild, "val", profile.serviceConfig.wifiScanActive);
            setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageWifiScanActive.toString());
            el.appendChild(elChild);
        }

        elChild = doc.createElement("RetryWifiInterval");
        setIntAttribute(elChild, "val", profile.serviceConfig.retryWifiInterval);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageRetryWifiInterval.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("RetryWifiEnableNW");
        setIntAttribute(elChild, "val", profile.serviceConfig.retryWifiEnableNW);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageRetryWifiEnableNW.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ULiveConnectAutoWiFiOff");
        setIntAttribute(elChild, "val", profile.serviceConfig.uLiveConnectAutoWiFiOff);
        setEditableAttribute(editable, 0, elChild, SettingKey._PowerManageULiveConnectAutoWiFiOff.toString());
        el.appendChild(elChild);

        // PowerSupplyManagement is appended for every type, since at least its shared entries are
        // always present.
        elTop.appendChild(el);

        // BlockingIncomingCall and DisplaySetting appear only for type 0. In that case they sit
        // between PowerSupplyManagement and PresetDialPlanInfo.
        if(type == 0){
            el = doc.createElement("BlockingIncomingCall");
            setIntAttribute(el, "val", profile.logLevel);
            setEditableAttribute(editable, 0, el, SettingKey._BlockingIncomingCall.toString());
            elTop.appendChild(el);
        }
        if(type == 0) {
            el = doc.createElement("DisplaySetting");
            elChild = doc.createElement("Notification");
            setIntAttribute(elChild, "val", profile.networkConfig.minVolume);
            setEditableAttribute(editable, 0, elChild, SettingKey._DisplaySettingNotification.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ToastLevel");
            setIntAttribute(elChild, "val", profile.networkConfig.toastLevel);
            setEditableAttribute(editable, 0, elChild, SettingKey._DisplaySettingToastLevel.toString());
            el.appendChild(elChild);
            elTop.appendChild(el);
        }

        if (type == 0) {
            elParent = doc.createElement("PresetDialPlanInfo");
            // Plans are written in list order, and each plan's rules follow in their own list
            // order. An empty plan list still appends an empty PresetDialPlanInfo element, and a
            // plan with no rules yields a DialPlan with no children.
            for (int i = 0; i < profile.items.size(); i++) {
                DialPlanInfo presetInfo = profile.items.get(i);
                el = doc.createElement("DialPlan");
                setIntAttribute(el, "id", presetInfo.type);
                setStringAttribute(el, "name", presetInfo.label);
                // Here the editable attribute comes from the dial plan's own field, not from the
                // editable map. Dial plans and their rules never pass through
                // setEditableAttribute, so map entries have no effect on them.
                setIntAttribute(el, "editable", presetInfo.order);
                for (int j = 0; j < presetInfo.rules.size(); j++) {
                    SettingsInfo presetRule = presetInfo.rules.get(j);
                    elChild = doc.createElement("DialPlanRule");
                    setIntAttribute(elChild, "id", presetRule.subType);
                    setStringAttribute(elChild, "name", presetRule.name);
                    setIntAttribute(elChild, "enable", presetRule.flags);
                    // Each rule is written with id, name, enable, type, pattern, prefix and
                    // editable attributes in that order. Only the rule's own editable field sets
                    // the last one.
                    setIntAttribute(elChild, "type", presetRule.version);
                    setStringAttribute(elChild, "pattern", presetRule.label);
                    setStringAttribute(elChild, "prefix", presetRule.description);
                    setIntAttribute(elChild, "editable", presetRule.level);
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
        setIntAttribute(elChild, "level", profile.logConfig.logLevel);
        setStringAttribute(elChild, "path", profile.logConfig.logFilePath);
        // Level and path are attributes of the same Log element, so the _LogLevel entry alone
        // decides the editable attribute for both.
        setEditableAttribute(editable, 0, elChild, SettingKey._LogLevel.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("LogSize");
        setIntAttribute(elChild, "val", profile.logConfig.logSize);
        setEditableAttribute(editable, 0, elChild, SettingKey._LogSize.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("LogGeneration");
        setIntAttribute(elChild, "val", profile.logConfig.logGeneration);
        setEditableAttribute(editable, 0, elChild, SettingKey._LogGeneration.toString());
        el.appendChild(elChild);

        elChild = doc.createElement("ZipSize");
        setIntAttribute(elChild, "val", profile.logConfig.zipSize);
        setEditableAttribute(editable, 0, elChild, SettingKey._ZipSize.toString());
        el.appendChild(elChild);

        if(type == 0){
            elChild = doc.createElement("LogcatPass");
            setStringAttribute(elChild, "val", profile.logConfig.logcatPass);
            setEditableAttribute(editable, 0, elChild, SettingKey._LogcatPass.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("LogType");
            setIntAttribute(elChild, "val", profile.logConfig.logType);
            setEditableAttribute(editable, 0, elChild, SettingKey._LogType.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ConfortNoiseLogcat");
            setIntAttribute(elChild, "val", profile.logConfig.comfortNoiseLogcat);
            setEditableAttribute(editable, 0, elChild, SettingKey._ConfortNoiseLogcat.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AudioTrackPositionLog");
            setIntAttribute(elChild, "val", profile.logConfig.audioTrackPositionLog);
            setEditableAttribute(editable, 0, elChild, SettingKey._AudioTrackPositionLog.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("HandoverTone");
            setIntAttribute(elChild, "val", profile.logConfig.handoverTone);
            setEditableAttribute(editable, 0, elChild, SettingKey._HandoverTone.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("MainThreadPriority");
            setIntAttribute(elChild, "val", profile.logConfig.mainThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._MainThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("SipThreadPriority");
            setIntAttribute(elChild, "val", profile.logConfig.sipThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._SipThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("PhsThreadPriority");
            setIntAttribute(elChild, "val", profile.logConfig.phsThreadPriority);
            setEditableAttribute(editable, 0, elChild, SettingKey._PhsThreadPriority.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("TouchPanelRescueProcessA");
            setIntAttribute(elChild, "val", profile.logConfig.touchPanelRescueProcessA);
            setEditableAttribute(editable, 0, elChild, SettingKey._TouchPanelRescueProcessA.toString());
            el.appendChild(elChild);
        }

        // HistoryMax is always the last child of Advance, whatever the type.
        elChild = doc.createElement("HistoryMax");
        setIntAttribute(elChild, "call", profile.logConfig.maxCallHistory);
        setIntAttribute(elChild, "im", profile.logConfig.maxImHistory);
        setIntAttribute(elChild, "improtect", profile.logConfig.maxImProtectHistory);
        setIntAttribute(elChild, "immultisend", profile.logConfig.maxImMultiSendHistory);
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
            setStringAttribute(elChild, "val", profile.ringtoneConfig.terminalId);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoTerminalId.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ModelNo");
            setStringAttribute(elChild, "val", profile.ringtoneConfig.modelNo);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoModelNo.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("AndroidVersion");
            setStringAttribute(elChild, "val", profile.ringtoneConfig.androidVersion);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoAndroidVersion.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("BildNo");
            setStringAttribute(elChild, "val", profile.ringtoneConfig.buildNo);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoBildNo.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("ImrReimportFlag");
            setIntAttribute(elChild, "val", profile.ringtoneConfig.imrReimportFlag);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoImrReimportFlag.toString());
            el.appendChild(elChild);

            elChild = doc.createElement("DialPlanReimportFlag");
            setIntAttribute(elChild, "val", profile.ringtoneConfig.dialPlanReimportFlag);
            setEditableAttribute(editable, 0, elChild, SettingKey._TerminalInfoDialPlanReimportFlag.toString());
            el.appendChild(elChild);
            elTop.appendChild(el);

            // Element names are written verbatim, including TerminalInport here and BildNo above.
            // Changing any spelling changes the XML this method produces.
            el = doc.createElement("TerminalInport");
            setIntAttribute(el, "val", profile.holdMode);
            setEditableAttribute(editable, 0, el, SettingKey._TerminalInport.toString());
            elTop.appendChild(el);

            el = doc.createElement("UseProfile");
            setIntAttribute(el, "val", profile.lastResult);
            setEditableAttribute(editable, 0, el, SettingKey._UseProfile.toString());
            elTop.appendChild(el);
        }

        // There is no path that returns false. Any failure surfaces as an exception thrown before
        // this point, so callers cannot rely on the result to detect an incomplete tree.
        return true;
    }

    // --- export ---
    private boolean appendParsedXml(Document xmlDoc, Element rootElement,
            ProfileData prof, HashMap<String, Integer> editableMap, int level) {

        // Each parsed element goes in slot depth - 2, so this keeps 10 open levels (depths 2 to
        // 11). An element at depth 12 or deeper, and anything inside it, is dropped rather than
        // failing the parse.
        final int MAXLEVELS = 10;
        Element[] element = new Element[MAXLEVELS];
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null titleB makes the StringReader throw; the catch below turns that into a false
            // return.
            String xmlString = prof.titleB;
            StringReader in = new StringReader(xmlString);

            parser.setInput(in);

            // Kept in a field, so it always holds the last event reached by the most recent call
            // on this instance.
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = null;
                String val = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int depth = parser.getDepth();
                        // Depth 1 is the outer element of titleB and is never copied; only its
                        // descendants are. For example, depth 2 uses slot 0 and depth 11 uses slot
                        // 9.
                        if (depth >= 2 && (depth - 2) < MAXLEVELS) {
                            tag = parser.getName();
                            element[depth - 2] = xmlDoc.createElement(tag);
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attName = parser.getAttributeName(i);
                                String attVal = parser.getAttributeValue(i);
                                element[depth - 2].setAttribute(attName, attVal);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        int level2 = parser.getDepth();
                        if (level2 >= 2 && (level2 - 2) < MAXLEVELS) {
                            // A child is attached to its parent at its own end tag, before a later
                            // sibling at the same depth reuses its slot. The parent's slot still
                            // holds the parent, because the parent's end tag has not been reached
                            // yet.
                            if ((level2 - 2) > 0) {
                                Element parent = element[level2 - 3];
                                Element child = element[level2 - 2];
                                parent.appendChild(child);
                            } else {
                                // Elements directly under the outer element are attached to the
                                // caller's root element.
                                rootElement.appendChild(element[level2 - 2]);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        val = parser.getText();
                        // For a text event the depth is that of the enclosing element, so the text
                        // belongs to the element in that slot.
                        int level3 = parser.getDepth();
                        Element child = null;
                        if (level3 >= 2 && (level3 - 2) < MAXLEVELS) {
                            child = element[level3 - 2];
                        } else {
                            break;
                        }
                        // setTextContent replaces whatever content the element already has with
                        // this single text node.
                        child.setTextContent(val);
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (Exception e1) {
            log.error("error", e1);
            return false;
        }
        return true;
    }

    /**
     * Writes one overlay slot as attributes on el. The slot must be a valid index into
     * overlaySlots; an out-of-range index throws to the caller, since it is not caught here.
     */
    private void writeNotificationSettings(Element el,
            ProfileData prof, int slot) {
        setStringAttribute(el, "sound", prof.overlaySlots[slot].sound);
        setIntAttribute(el, "vibe", prof.overlaySlots[slot].vibe);
        setIntAttribute(el, "vibeeffect", prof.overlaySlots[slot].vibeEffect);
        setIntAttribute(el, "lamp", prof.overlaySlots[slot].lamp);
        setIntAttribute(el, "icon", prof.overlaySlots[slot].icon);
        setStringAttribute(el, "message", prof.overlaySlots[slot].message);
        setIntAttribute(el, "flash", prof.overlaySlots[slot].flash);
        setIntAttribute(el, "menu", prof.overlaySlots[slot].menu);
        setIntAttribute(el, "dialpad", prof.overlaySlots[slot].dialpad);
        setIntAttribute(el, "changedevice", prof.overlaySlots[slot].changeDevice);
        setIntAttribute(el, "micmute", prof.overlaySlots[slot].micMute);
    }

    /**
     * A null value is written as an empty attribute rather than being left out. A DOMException,
     * for example from an illegal attribute name, is logged and the attribute is skipped without
     * stopping the export.
     */
    private void setStringAttribute(Element prof, String key, String val) {
        try {
            if (val == null) {
                val = "";
            }
            prof.setAttribute(key, val);
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    private void setBooleanAttribute(Element prof, String key, boolean val) {
        try {
            // Booleans are written as "1" or "0", not "true" or "false".
            String strval = (val == true) ? "1" : "0";
            prof.setAttribute(key, strval);
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    private void setIntAttribute(Element prof, String key, int val) {
        try {
            prof.setAttribute(key, Integer.toString(val));
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    /**
     * Takes a boxed Float, so a null value fails on unboxing and is logged through the
     * NullPointerException branch.
     */
    private void setFloatAttribute(Element prof, String key, Float val) {
        try {
            prof.setAttribute(key, Float.toString(val));
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    /**
     * A null string is written as empty text, and any existing children of the element are
     * replaced.
     */
    private void setTextValue(Element prof, String s) {
        try {
            if (s == null) {
                s = "";
            }
            prof.setTextContent(s);
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setTextContent error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    /**
     * A key with no entry in the map is written as editable="1". Unlike the setters above, this
     * method catches nothing, so a null map or element propagates to the caller.
     */
    private void setEditableAttribute(HashMap<String, Integer> editableMap,
            int level, Element prof, String key) {
        Integer iVal = editableMap.get(key);
        if(iVal != null){
            prof.setAttribute("editable", iVal.toString());
        } else {
            prof.setAttribute("editable", "1");
        }
    }

    /**
     * Builds one document under <root> and logs it. When filename is non-null, the document is
     * also written to that file. editMode 3 or more adds the <Terminal> settings. editMode 2 or
     * more also writes writeProfile2 into each <Profile> and writes <ExportTarget> at level 0.
     * Lower modes write <ExportTarget> at level 1 only. Returns false on any failure.
     */
    public boolean exportProfiles(ProfileData[] currentProfiles,
            ConfigData currentSettings, String filename, int editMode) {
        try {
            Document doc = null;

            HashMap<String, Integer> editableMap;
            HashMap<String, Integer> fixedMap;

            // fixedMap covers the terminal-wide settings; each profile looks up its own map by its
            // mode below.
            fixedMap = controller.getSettingMap(0, 1);
            Element common, profEle;
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            doc = docBuilder.newDocument();
            common = doc.createElement("root");
            if (editMode >= 3) {
                Element terminal = doc.createElement("Terminal");
                appendSettingsXml(doc, terminal, currentSettings,
                        fixedMap, 0);
                common.appendChild(terminal);
            }
            for (int i = 0; i < currentProfiles.length; i++) {
                profEle = null;
                ProfileData prof = currentProfiles[i];

                int mode = prof.mode;
                editableMap = controller.getSettingMap(mode, 2);
                profEle = doc.createElement("Profile");
                setIntAttribute(profEle, "id", mode);

                if (editMode >= 2) {
                    writeProfile2(doc, profEle, prof, editableMap, 0);
                }
                Element src = doc.createElement("ExportTarget");
                if (editMode >= 2) {
                    writeProfile(doc, src, prof, editableMap, 0);
                } else {
                    writeProfile(doc, src, prof, editableMap, 1);
                }
                profEle.appendChild(src);
                common.appendChild(profEle);
            }
            doc.appendChild(common);

            Transformer tf;
            TransformerFactory tfFactory = TransformerFactory.newInstance();
            // The feature is set on the factory before newTransformer so that the transformer is
            // created with it.
            tfFactory.setFeature(
                    XMLConstants.FEATURE_SECURE_PROCESSING, true);
            tf = tfFactory.newTransformer();
            // The indent-amount key is specific to one transformer implementation. If it is
            // rejected, the error is logged and the output is produced without that setting
            // instead of failing.
            try {
                tf.setOutputProperty(OutputKeys.INDENT, "yes");
                tf.setOutputProperty(
                        "{http://xml.apache.org/xalan}indent-amount",
                        "2");
            } catch (Exception e) {
                log.error("indent error", e);
            }

            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            DOMSource source = new DOMSource(doc);
            tf.transform(source, result);
            String xmlString = writer.toString();
            // editMode 3 includes terminal settings, so that output goes to the separate setting
            // log at trace level.
            if (editMode == 3) {
                settingLog.trace("profile export [" + xmlString
                        + "]");
            } else {
                log.info("profile export [" + xmlString +
                        "]");
            }
            if (filename != null) {
                    File target = new File(filename);
                    if (!target.exists()) {
                        target.mkdir();
                    }

                    File file = new File(filename);
                    if (!file.exists()) {
                        file.createNewFile();
                    } else {
                        file.delete();
                        file.createNewFile();
                    }

                    // The transformer's default XML declaration names UTF-8, so the file is
                    // written in the same encoding.
                    FileOutputStream fos = new FileOutputStream(file);
                    OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");

                    out.write(xmlString);
                    out.close();
            }
        } catch (ParserConfigurationException e) {
            log.error("(export)file ParserConfigurationException error", e);
            return false;
        } catch (TransformerConfigurationException e) {
            log.error("(export)file TransformerConfigurationException error", e);
            return false;
        } catch (IOException e) {
            log.error("(export)file IOException error", e);
            return false;
        } catch (TransformerException e) {
            log.error("(export)file TransformerException error", e);
            return false;
        } catch (java.lang.NullPointerException e) {
            log.error("error", e);
            return false;
        } catch (Exception e) {
            log.error("(export)file Exception error", e);
            return false;
        }
        return true;
    }

    /**
     * Returns the <profile> elements of all named profiles concatenated without a common root or
     * XML declaration. Returns "" when every profile is skipped and null on any failure, so
     * callers must tell these two cases apart.
     */
    public String buildProfilesXml(ProfileData[] currentProfiles,
            ConfigData currentSettings) {
        String result = "";
        try {
            Document doc = null;
            HashMap<String, Integer> editableMap;
            HashMap<String, Integer> fixedMap;
            fixedMap = controller.getSettingMap(0, 1);
            Element common, profEle;
            for (int i = 0; i < currentProfiles.length; i++) {
                profEle = null;
                ProfileData prof = currentProfiles[i];
                // A profile with a null or empty titleA has no id to write and is left out.
                if(prof.titleA==null || prof.titleA.length()==0) {
                    continue;
                }
                int mode = prof.mode;
                editableMap = controller.getSettingMap(mode, 2);
                // Each profile gets its own document, so each serialization holds exactly one
                // <profile> root.
                DocumentBuilder docBuilder = DocumentBuilderFactory
                        .newInstance().newDocumentBuilder();
                doc = docBuilder.newDocument();
                common = doc.createElement("profile");

                setStringAttribute(common, "id", prof.titleA);

                profEle = doc.createElement("profile_name");
                setStringAttribute(profEle, "val", prof.profileName);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._ProfileName.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("st450_activation_key");
                setStringAttribute(profEle, "val", prof.titleD);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._ActivationKey_ST450.toString());
                common.appendChild(profEle);

                // This value comes from the terminal settings and its editable flag from fixedMap,
                // so it is the same in every profile.
                profEle = doc.createElement("st465_activation_key");
                setStringAttribute(profEle, "val", currentSettings.callSettings.activationKey);
                setEditableAttribute(fixedMap, 0, profEle,
                        SettingKey._ActivationKey.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("network");
                setIntAttribute(profEle, "val", prof.recordSettings.transport);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._UseNetwork01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_kind");
                setIntAttribute(profEle, "val", prof.recordSettings.protocol);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._PBXType01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_domain");
                setStringAttribute(profEle, "val", prof.recordSettings.proxy);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._Domain01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_host");
                setStringAttribute(profEle, "val", prof.recordSettings.host);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._PBXAddress01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_port");
                setIntAttribute(profEle, "val", prof.recordSettings.port);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._PBXPort01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("protocol");
                setIntAttribute(profEle, "val",
                        prof.recordSettings.protocolType01);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._ProtocolType01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("register_interval");
                setIntAttribute(profEle, "val",
                        prof.recordSettings.expires);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._RegisterInterval01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("user_id");
                setStringAttribute(profEle, "val", prof.userInfo.userId);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._UserID.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("password");
                setStringAttribute(profEle, "val", prof.userInfo.password);
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._UserPassword.toString());
                common.appendChild(profEle);

                profEle = doc
                        .createElement("use_local_addressbook");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.alarmSettings.useLocalAddressbook));
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._UseLocalAddressbook.toString());
                common.appendChild(profEle);

                profEle = doc
                        .createElement("use_local_callhistory");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.displaySettings.useLocalCallHistory));
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._UseLocalCallhistory.toString());
                common.appendChild(profEle);
                profEle = doc
                        .createElement("use_server_addressbook");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.alarmSettings.useServerAddressbook));
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._UseServerAddressbook.toString());
                common.appendChild(profEle);

                profEle = doc
                        .createElement("use_server_callhistory");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.displaySettings.useServerCallHistory));
                setEditableAttribute(editableMap, 0, profEle,
                        SettingKey._UseServerCallhistory.toString());
                common.appendChild(profEle);

                // custom_field holds writeProfile2 output first, then writeProfile output, then
                // the elements copied from titleB, in that order.
                Element customField = doc.createElement("custom_field");
                writeProfile2(doc, customField, prof, editableMap, 2);
                writeProfile(doc, customField, prof, editableMap, 2);
                // The result is ignored. If titleB fails to parse, whatever was copied before the
                // failure still stays in custom_field.
                appendParsedXml(doc, customField, prof, editableMap, 2);
                common.appendChild(customField);
                
                // service url
                {
                    Element serviceUrlValue, parent = doc
                            .createElement("service_url");
                    serviceUrlValue = doc.createElement("addressbook");
                    setTextValue(serviceUrlValue, prof.alarmSettings.kpAddressbook);
                    parent.appendChild(serviceUrlValue);
                    
                    serviceUrlValue = doc.createElement("addressbook_transfer");
                    setTextValue(serviceUrlValue, prof.alarmSettings.kpAddressbookTransfer);
                    parent.appendChild(serviceUrlValue);
                    
                    serviceUrlValue = doc.createElement("call_history");
                    setTextValue(serviceUrlValue, prof.displaySettings.kpCallHistory);
                    parent.appendChild(serviceUrlValue);

                    common.appendChild(parent);
                }
                // service url org
                {
                    Element serviceUrlOrgValue, parent = doc
                            .createElement("service_url_org");
                    serviceUrlOrgValue = doc.createElement("addressbook");
                    setTextValue(serviceUrlOrgValue, prof.alarmSettings.kpAddressbookOrg);
                    parent.appendChild(serviceUrlOrgValue);
                    
                    serviceUrlOrgValue = doc.createElement("addressbook_transfer");
                    setTextValue(serviceUrlOrgValue, prof.alarmSettings.kpAddressbookTransferOrg);
                    parent.appendChild(serviceUrlOrgValue);
                    
                    serviceUrlOrgValue = doc.createElement("call_history");
                    setTextValue(serviceUrlOrgValue, prof.displaySettings.kpCallHistoryOrg);
                    parent.appendChild(serviceUrlOrgValue);

                    common.appendChild(parent);
                }

                doc.appendChild(common);

                Transformer tf;
                TransformerFactory tfFactory = TransformerFactory
                        .newInstance();
                tfFactory.setFeature(
                        XMLConstants.FEATURE_SECURE_PROCESSING, true);
                tf = tfFactory.newTransformer();
                try {
                    tf.setOutputProperty(OutputKeys.INDENT, "yes");
                    tf.setOutputProperty(
                            "{http://xml.apache.org/xalan}indent-amount",
                            "2");
                } catch (Exception e) {
                    log.error("indent error", e);
                }
                StringWriter writer = new StringWriter();
                StreamResult streamResult = new StreamResult(writer);
                DOMSource source = new DOMSource(doc);
                tf.transform(source, streamResult);
                String value = writer.toString();
                // Drops the XML declaration so that the profiles can be concatenated. The root's
                // tag is the first text starting with "<profile", because the declaration never
                // contains it.
                value = value.substring(value.indexOf("<profile"));
                result += value;
            }
        } catch (ParserConfigurationException e) {
            log.error("(export)file ParserConfigurationException error", e);
            return null;
        } catch (TransformerConfigurationException e) {
            log.error("(export)file TransformerConfigurationException error", e);
            return null;
        } catch (TransformerException e) {
            log.error("(export)file TransformerException error", e);
            return null;
        } catch (java.lang.NullPointerException e) {
            log.error("error", e);
            return null;
        } catch (Exception e) {
            log.error("(export)file Exception error", e);
            return null;
        }
        // the XML holds passwords and activation keys, so only its size is logged
        log.info("KP profile export [length=" + result.length() +
                "]");
        return result;
    }

    /**
     * A non-null defValue always wins over value; value is used only when defValue is null, and
     * null becomes "". For example ("a", "b") gives "b", ("a", null) gives "a", and (null, null)
     * gives "".
     */
    private String orDefault(String value, String defValue) {
        if (defValue != null) {
            value = defValue;
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Any non-zero value, including a negative one, maps to "true".
     */
    private String toBoolString(int value) {
        return (value == 0) ? "false" : "true";
    }

    private void copyFrom(ProfileSettings other) {        
    }

    
    
    ProfileSettings fromParcel(Parcel in) {
            return ProfileSettings.this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Both bounds are inclusive, so -5 through 5 (11 values) count as small.
     */
    public boolean isSmallOffset(int offset) {
        if (-5 <= offset && offset <= 5) {
            return true;
        }
        return false;
    }

    /**
     * All bounds are inclusive. Type 0 allows 1024 to 65535, type 2 allows 1024 to 65534, and type
     * 1 allows 1 to 65535. Any other type falls through to 0 to 65535.
     */
    public boolean isValidPort(int port, int type) {
        if (type == 0) {
            if (1024 <= port && port <= 65535) {
                return true;
            } else {
                return false;
            }
        } else if (2 == type) {
            if (1024 <= port && port <= 65534) {
                return true;
            } else {
                return false;
            }
        } else if (1 == type) {
            if (1 <= port && port <= 65535) {
                return true;
            } else {
                return false;
            }
        } else {
            // This is the only branch that accepts port 0.
            if (port >= 0 && port <= 65535) {
                return true;
            } else {
                return false;
            }
        }
    }

	/**
	 * Reads the children of the PhsSetting element into item.sipConfig. Returns true when the
	 * section's children are exhausted, and false on a parser error or an out-of-range value.
	 */
	private boolean readPhsSettings(XmlPullParser xpp, ConfigData item, ConfigData lastItem, ProfileSettings.ChangeFlags changeFlags, ProfileEntry profileEntry) {
		// Depth at which the section's child elements appear.
		int depth = xpp.getDepth()+1;

		try {
			// Moves off the section's start tag so the loop starts at its first child.
			eventType = xpp.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		// The loop runs only while the parser sits exactly one level below the section element.
		// Reaching the section's own end tag drops the depth back and ends the loop, but so does
		// any other event found at a different depth.
		while (xpp.getDepth() == depth) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = xpp.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}

				// Skips the advance at the bottom of the loop, so each non-start event moves the
				// parser forward exactly once.
				continue;
			}
			if (xpp.getName().equals("DeviceName")) {
				String val = item.sipConfig.displayName;
				item.sipConfig.displayName = orDefault(val, xpp.getAttributeValue((String) null,	"val"));
				putFlag(item, SettingKey._PhsSettingDeviceName.toString(), xpp.getAttributeValue(null, "editable"));
				// A null previous value always counts as a change, so the first load of a profile
				// always logs and sets profileEntry.count.
				if ((val == null) || (val.equals(item.sipConfig.displayName) == false)) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "DeviceName" + " " + val + "->" + item.sipConfig.displayName);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("AutoReconnect")){
				int val = item.sipConfig.mode;
				// The field is overwritten before the range check, so when false is returned the
				// rejected value stays in item. The same write-then-check order holds for every
				// setting in these readers.
				item.sipConfig.mode = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				if((item.sipConfig.mode < 0) || (item.sipConfig.mode > 1)){
					// On any rejected value, profileEntry.label names the offending setting for
					// the caller, and parsing of the rest of the section stops.
					profileEntry.label = "PhsSetting AutoReconnect";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingAutoReconnect.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.mode) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "AutoReconnect" + " " + val + "->" + item.sipConfig.mode);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("KeepAliveInterval")){
				int val = item.sipConfig.keepAliveInterval;
				item.sipConfig.keepAliveInterval = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				// Accepted range is 0..600 inclusive.
				if((item.sipConfig.keepAliveInterval < 0) || (item.sipConfig.keepAliveInterval > 600)){
					profileEntry.label = "PhsSetting KeepAliveInterval";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.keepAliveInterval) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "KeepAliveInterval" + " " + val + "->" + item.sipConfig.keepAliveInterval);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("IncomingCallKeepAliveInterval")){
				int val = item.sipConfig.incomingCallKeepAliveInterval;
				item.sipConfig.incomingCallKeepAliveInterval = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				// Zero is accepted on its own; any other value must lie in 500..5000. For example,
				// 0 and 500 pass, while 300 and 6000 are rejected.
				if((item.sipConfig.incomingCallKeepAliveInterval != 0) && ((500 > item.sipConfig.incomingCallKeepAliveInterval) || (item.sipConfig.incomingCallKeepAliveInterval > 5000))){
					profileEntry.label = "PhsSetting IncomingCallKeepAliveInterval";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingIncomingCallKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.incomingCallKeepAliveInterval) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "IncomingCallKeepAliveInterval" + " " + val + "->" + item.sipConfig.incomingCallKeepAliveInterval);
					profileEntry.count = 1;
				}
			}else if(xpp.getName().equals("Os1NumberDisplayType")){
				int val = item.sipConfig.flagA;
				item.sipConfig.flagA = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				// Accepted values are 0, 1 and 2; the Os2 and Os3 display types use the same
				// range.
				if((item.sipConfig.flagA < 0) || (item.sipConfig.flagA > 2)){
					profileEntry.label = "PhsSetting Os1NumberDisplayType";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs1NumberDisplayType.toString(), xpp.getAttributeValue(null, "editable"));
				// Changes to the display types and extension numbers are logged but never set
				// profileEntry.count, unlike the other PhsSetting entries.
				if (val != item.sipConfig.flagA) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os1NumberDisplayType" + " " + val + "->" + item.sipConfig.flagA);
				}
			}else if(xpp.getName().equals("Os1ExtensionNumber")){
				String val = item.sipConfig.hostA;
				item.sipConfig.hostA = orDefault(val, xpp.getAttributeValue((String) null,"val"));
				// Up to 32 characters are accepted; 33 or more are rejected. The Os2 and Os3
				// extension numbers use the same limit.
				if (item.sipConfig.hostA.length() > 32) {
					profileEntry.label = "PhsSetting Os1ExtensionNumber";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs1ExtensionNumber.toString(), xpp.getAttributeValue(null, "editable"));
				if((val == null) || (val.equals(item.sipConfig.hostA) == false)){
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os1ExtensionNumber" + " " + val + "->" + item.sipConfig.hostA);
				}
			}else if(xpp.getName().equals("Os2NumberDisplayType")){
				int val = item.sipConfig.portA;
				item.sipConfig.portA = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				if((item.sipConfig.portA < 0) || (item.sipConfig.portA > 2)){
					profileEntry.label = "PhsSetting Os2NumberDisplayType";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs2NumberDisplayType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.portA) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os2NumberDisplayType" + " " + val + "->" + item.sipConfig.portA);
				}
			}else if(xpp.getName().equals("Os2ExtensionNumber")){
				String val = item.sipConfig.textA;
				item.sipConfig.textA = orDefault(val, xpp.getAttributeValue((String) null, "val"));
				if (item.sipConfig.textA.length() > 32) {
					profileEntry.label = "PhsSetting Os2ExtensionNumber";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs2ExtensionNumber.toString(), xpp.getAttributeValue(null, "editable"));
				if((val == null) || (val.equals(item.sipConfig.textA) == false)){
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os2ExtensionNumber" + " " + val + "->" + item.sipConfig.textA);
				}
			}else if(xpp.getName().equals("Os3NumberDisplayType")){
				int val = item.sipConfig.portB;
				item.sipConfig.portB = parseIntValue(val, xpp.getAttributeValue(null, "val"));
				if((item.sipConfig.portB < 0) || (item.sipConfig.portB > 2)){
					profileEntry.label = "PhsSetting Os3NumberDisplayType";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs3NumberDisplayType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != item.sipConfig.portB) {
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os3NumberDisplayType" + " " + val + "->" + item.sipConfig.portB);
				}
			}else if(xpp.getName().equals("Os3ExtensionNumber")){
				String val = item.sipConfig.urlA;
				item.sipConfig.urlA = orDefault(val, xpp.getAttributeValue((String) null, "val"));
				if (item.sipConfig.urlA.length() > 32) {
					profileEntry.label = "PhsSetting Os3ExtensionNumber";
					return false;
				}
				putFlag(item, SettingKey._PhsSettingOs3ExtensionNumber.toString(), xpp.getAttributeValue(null, "editable"));
				if((val == null) || (val.equals(item.sipConfig.urlA) == false)){
					log.info("Terminal" + " " + "PhsSetting" + " " + "Os3ExtensionNumber" + " " + val + "->" + item.sipConfig.urlA);
				}
			}

			// Advancing past a child's start tag lands on its content or end tag, which the top of
			// the loop then skips.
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
	 * Reads the PowerSupplyManagement children into serviceItem.serviceConfig, under the same
	 * depth, validation and failure rules as readPhsSettings.
	 */
	private boolean readPowerManageSettings(XmlPullParser xpp, ConfigData serviceItem, ConfigData lastItem, ChangeFlags changeFlags, ProfileEntry profileEntry) {
		int depth = xpp.getDepth()+1;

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
			// These are separate ifs rather than else-ifs; since every tag name differs, at most
			// one branch matches per start tag.
			if (xpp.getName().equals("NetworkMaintenanceType")) {
				int val = serviceItem.serviceConfig.networkMaintenanceType;
				serviceItem.serviceConfig.networkMaintenanceType = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				// Accepted range is 0..34 inclusive.
				if ((serviceItem.serviceConfig.networkMaintenanceType < 0) || (serviceItem.serviceConfig.networkMaintenanceType > 34)) {
					profileEntry.label = "NetworkMaintenanceType";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageNetworkMaintenanceType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.networkMaintenanceType) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "NetworkMaintenanceType" + " " + val + "->" + serviceItem.serviceConfig.networkMaintenanceType);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("ProximityType")) {
				int val = serviceItem.serviceConfig.proximityType;
				serviceItem.serviceConfig.proximityType = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				// Accepted range is 0..7 inclusive.
				if ((serviceItem.serviceConfig.proximityType < 0) || (serviceItem.serviceConfig.proximityType > 7)) {
					profileEntry.label = "ProximityType";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageProximityType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.proximityType) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "ProximityType" + " " + val + "->" + serviceItem.serviceConfig.proximityType);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("RegisterTimerType")) {
				int val = serviceItem.serviceConfig.registerTimerType;
				serviceItem.serviceConfig.registerTimerType = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((serviceItem.serviceConfig.registerTimerType < 0) || (serviceItem.serviceConfig.registerTimerType > 2)) {
					profileEntry.label = "RegisterTimerType";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageRegisterTimerType.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.registerTimerType) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "RegisterTimerType" + " " + val + "->" + serviceItem.serviceConfig.registerTimerType);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("AutoWiFiRestore")) {
				int val = serviceItem.serviceConfig.autoWiFiRestore;
				serviceItem.serviceConfig.autoWiFiRestore = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((serviceItem.serviceConfig.autoWiFiRestore < 0) || (serviceItem.serviceConfig.autoWiFiRestore > 1)) {
					profileEntry.label = "AutoWiFiRestore";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageAutoWiFiRestore.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.autoWiFiRestore) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "AutoWiFiRestore" + " " + val + "->" + serviceItem.serviceConfig.autoWiFiRestore);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("AutoBluetoothRestore")) {
				int val = serviceItem.serviceConfig.autoBluetoothRestore;
				serviceItem.serviceConfig.autoBluetoothRestore = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((serviceItem.serviceConfig.autoBluetoothRestore < 0) || (serviceItem.serviceConfig.autoBluetoothRestore > 1)) {
					profileEntry.label = "AutoBluetoothRestore";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageAutoBluetoothRestore.toString(), xpp.getAttributeValue(null, "editable"));
				// AutoBluetoothRestore, ReloginWifiScan, RetryWifiInterval, RetryWifiEnableNW and
				// ULiveConnectAutoWiFiOff changes are logged without setting profileEntry.count.
				if (val != serviceItem.serviceConfig.autoBluetoothRestore) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "AutoBluetoothRestore" + " " + val + "->" + serviceItem.serviceConfig.autoBluetoothRestore);
				}
			}
			if (xpp.getName().equals("UDPKeepAliveInterval")) {
				int val = serviceItem.serviceConfig.udpKeepAliveInterval;
				serviceItem.serviceConfig.udpKeepAliveInterval = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				// Accepted range is 10..99999, so 0 is rejected here; TLSKeepAliveInterval uses
				// the same range.
				if ((10 > serviceItem.serviceConfig.udpKeepAliveInterval) || (serviceItem.serviceConfig.udpKeepAliveInterval > 99999)) {
					profileEntry.label = "UDPKeepAliveInterval";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageUDPKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.udpKeepAliveInterval) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "UDPKeepAliveInterval" + " " + val + "->" + serviceItem.serviceConfig.udpKeepAliveInterval);
					profileEntry.count = 1;
				}
			}
			if (xpp.getName().equals("TLSKeepAliveInterval")) {
				int val = serviceItem.serviceConfig.tlsKeepAliveInterval;
				serviceItem.serviceConfig.tlsKeepAliveInterval = parseIntValue(val, xpp.getAttributeValue((String) null, "val"));
				if ((10 > serviceItem.serviceConfig.tlsKeepAliveInterval) || (serviceItem.serviceConfig.tlsKeepAliveInterval > 99999)) {
					profileEntry.label = "TLSKeepAliveInterval";
					return false;
				}
				putFlag(serviceItem, SettingKey._PowerManageTLSKeepAliveInterval.toString(), xpp.getAttributeValue(null, "editable"));
				if (val != serviceItem.serviceConfig.tlsKeepAliveInterval) {
					log.info("Terminal " + "PowerSupplyManagement" + " " + "TLSKeepAliveInterval" + " " + val + "->" + serviceItem.serviceConfig.tlsKeepAliveInterval);
					profileEntry.count = 1;
				}
			}
           if(xpp.getName().equals("ReloginInterval")){
               int val = serviceItem.serviceConfig.reloginInterval;
               serviceItem.serviceConfig.reloginInterval = parseIntValue(val, xpp.getAttributeValue(null, "val"));
               // Accepted range is 5..300; RetryWifiInterval uses the same range.
               if((5 > serviceItem.serviceConfig.reloginInterval) || (serviceItem.serviceConfig.reloginInterval > 300)){
                   profileEntry.label = "ReloginInterval";
                   return false;
               }
               putFlag(serviceItem, SettingKey._PowerManageReloginInterval.toString(), xpp.getAttributeValue(null, "editable"));
               if(val != serviceItem.serviceConfig.reloginInterval){
                   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "ReloginInterval" + " " + val + "->" + serviceItem.serviceConfig.reloginInterval);
                   profileEntry.count = 1;
               }
           }
           if(xpp.getName().equals("ReloginWifiScan")){
               int val = serviceItem.serviceConfig.reloginWifiScan;
               serviceItem.serviceConfig.reloginWifiScan = parseIntValue(val, xpp.getAttributeValue(null, "val"));
               if((serviceItem.serviceConfig.reloginWifiScan < 0) || (serviceItem.serviceConfig.reloginWifiScan > 1)){
                   profileEntry.label = "ReloginWifiScan";
                   return false;
               }
               putFlag(serviceItem, SettingKey._PowerManageReloginWifiScan.toString(), xpp.getAttributeValue(null, "editable"));
               if(val != serviceItem.serviceConfig.reloginWifiScan){
                   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "ReloginWifiScan" + " " + val + "->" + serviceItem.serviceConfig.reloginWifiScan);
               }
           }
           if(xpp.getName().equals("WifiScanActive")){
               int val = serviceItem.serviceConfig.wifiScanActive;
               serviceItem.serviceConfig.wifiScanActive = parseIntValue(val, xpp.getAttributeValue(null, "val"));
               if((serviceItem.serviceConfig.wifiScanActive < 0) || (serviceItem.serviceConfig.wifiScanActive > 2)){
                   profileEntry.label = "WifiScanActive";
                   return false;
               }
               putFlag(serviceItem, SettingKey._PowerManageWifiScanActive.toString(), xpp.getAttributeValue(null, "editable"));
               if(val != serviceItem.serviceConfig.wifiScanActive){
                   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "WifiScanActive" + " " + val + "->" + serviceItem.serviceConfig.wifiScanActive);
                   profileEntry.count = 1;
               }
           }
           if(xpp.getName().equals("RetryWifiInterval")){
        	   int val = serviceItem.serviceConfig.retryWifiInterval;
        	   serviceItem.serviceConfig.retryWifiInterval = parseIntValue(val, xpp.getAttributeValue(null, "val"));
        	   if((5 > serviceItem.serviceConfig.retryWifiInterval) || (serviceItem.serviceConfig.retryWifiInterval > 300)){
        		   profileEntry.label = "RetryWifiInterval";
        		   return false;
        	   }
        	   putFlag(serviceItem, SettingKey._PowerManageRetryWifiInterval.toString(), xpp.getAttributeValue(null, "editable"));
        	   if(val != serviceItem.serviceConfig.retryWifiInterval){
        		   log.info("Terminal" + " " + "PowerSupplyManagement" + " " + "RetryWifiInterval" + " " + val + "->" + serviceItem.serviceConfig.retryWifiInterval);
        	   }
           }
           if(xpp.getName().equals("RetryWifiEnableNW")){
        	   int val = serviceItem.serviceConfig.retryWifiEnableNW;
        	   serviceItem.serviceConfig.retryWifiEnableNW = parseIntValue(val, xpp.getAttributeValue(null, "val"));
        	   if ((serviceItem.serviceConfig.retryWifiEnableNW < 0) || (serviceItem.serviceConfig.retryWifiEnableNW > 1)) {
        		   profileEntry.label = "RetryWifiEnableNW";
        		   return false;
        	   }
               putFlag(serviceItem, SettingKey._PowerManageRetryWifiEnableNW.toString(), xpp.getAttributeValue(null, "editable"));
               if (val != serviceItem.serviceConfig.retryWifiEnableNW) {
                   log.info("Terminal " + "PowerSupplyManagement" + " " + "RetryWifiEnableNW" + " " + val + "->" + serviceItem.serviceConfig.retryWifiEnableNW);
               }
           }
           if(xpp.getName().equals("ULiveConnectAutoWiFiOff")){
        	   int val = serviceItem.serviceConfig.uLiveConnectAutoWiFiOff;
        	   serviceItem.serviceConfig.uLiveConnectAutoWiFiOff = parseIntValue(val, xpp.getAttributeValue(null, "val"));
        	   if ((serviceItem.serviceConfig.uLiveConnectAutoWiFiOff < 0) || (serviceItem.serviceConfig.uLiveConnectAutoWiFiOff > 1)) {
        		   profileEntry.label = "ULiveConnectAutoWiFiOff";
        		   return false;
        	   }
               putFlag(serviceItem, SettingKey._PowerManageULiveConnectAutoWiFiOff.toString(), xpp.getAttributeValue(null, "editable"));
               if (val != serviceItem.serviceConfig.uLiveConnectAutoWiFiOff) {
                   log.info("Terminal " + "PowerSupplyManagement" + " " + "ULiveConnectAutoWiFiOff" + " " + val + "->" + serviceItem.serviceConfig.uLiveConnectAutoWiFiOff);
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
	 * Replaces serviceItem.items with the DialPlan elements read from the XML, each carrying its
	 * DialPlanRule children.
	 */
	private boolean readDialPlans(XmlPullParser xpp, ConfigData serviceItem, ConfigData lastItem, ChangeFlags changeFlags, ProfileEntry profileEntry) {
		int depth1 = xpp.getDepth() + 1;

		try {
			eventType = xpp.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}
		// Drop the previously loaded dial plans before reading the new ones
		int i = 0;
		while (i < serviceItem.items.size()) {
			serviceItem.items.get(i).rules.clear();

			++i;
		}

		serviceItem.items.clear();
		// This uses >= rather than ==, unlike the other readers, so the nested DialPlanRule
		// elements stay inside the loop. Events at the rule depth are consumed by the inner loop
		// below.
		while (xpp.getDepth() >= depth1) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = xpp.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				continue;
			}
			if (xpp.getName().equals("DialPlan")) {
				DialPlanInfo dialPlan = new DialPlanInfo();
				// Plan ids must lie in 1..100.
				dialPlan.type = parseIntValue(dialPlan.type, xpp.getAttributeValue((String) null, "id"));
				dialPlan.label = xpp.getAttributeValue((String) null, "name");
				dialPlan.order = 0;
				dialPlan.priority = 0;
				if ((dialPlan.type < 1) || (100 < dialPlan.type)) {
					log.error("DialPlan id error [" + dialPlan.type +"]");
					profileEntry.label = "DialPlan id";
					return false;
				}
				// A missing name becomes an empty string; a name longer than 64 characters is
				// rejected.
				if (dialPlan.label == null) {
					dialPlan.label = "" ;
				}
				else if (dialPlan.label.length() > 64) {
					log.error("DialPlan name error [" + dialPlan.type +
							"][" + dialPlan.label + "]");
					profileEntry.label = "DialPlan name";
					return false;
				}

				// Depth of the DialPlanRule elements inside this plan.
				int depth2 = xpp.getDepth() + 1;
				try {
					eventType = xpp.next();
				}
				catch (Exception e) {
					log.error("error", e);
					return false;
				}
				// Ends at this plan's end tag, whose depth is one less than the rules' depth. The
				// outer loop's advance below then moves past that end tag.
				while (xpp.getDepth() >= depth2) {
					if(eventType != XmlPullParser.START_TAG) {
						try {
							eventType = xpp.next();
						}
						catch (Exception e) {
							log.error("error", e);
							return false;
						}
						continue;
					}
					if (xpp.getName().equals("DialPlanRule")) {
						SettingsInfo dialRule = new SettingsInfo();
						// Each rule records the id of its owning plan.
						dialRule.type = dialPlan.type;
						dialRule.subType = parseIntValue(dialRule.subType, xpp.getAttributeValue((String) null, "id"));
						dialRule.name = xpp.getAttributeValue((String) null, "name");
						dialRule.flags = parseIntValue(dialRule.flags, xpp.getAttributeValue((String) null, "enable"));
						dialRule.version = parseIntValue(dialRule.version, xpp.getAttributeValue((String) null, "type"));
						dialRule.label = xpp.getAttributeValue((String) null, "pattern");
						dialRule.description = xpp.getAttributeValue((String) null, "prefix");
						dialRule.level = 0;
						// Rule ids must lie in 1..100, enable must be 0 or 1, and type must be 1
						// or 2.
						if ((dialRule.subType < 1) || (100 < dialRule.subType)) {
							log.error("DialPlanRule id error [" + dialRule.subType + "]");
							profileEntry.label = "DialPlanRule id";
							return false;
						}
						if (dialRule.name == null) {
							dialRule.name = "" ;
						}
						else if (dialRule.name.length() > 64) {
							log.error("DialPlanRule name error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.name + "]");
							profileEntry.label = "DialPlanRule name";
							return false;
						}
						if ((dialRule.flags < 0) || (1 < dialRule.flags)) {
							log.error("DialPlanRule enable error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.flags + "]");
							profileEntry.label = "DialPlanRule enable";
							return false;
						}
						if ((dialRule.version < 1) || (2 < dialRule.version)) {
							log.error("DialPlanRule type error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.version + "]");
							profileEntry.label = "DialPlanRule type";
							return false;
						}
						// Missing pattern and prefix attributes become empty strings. Either one
						// longer than 64 characters is rejected.
						if (dialRule.label == null) {
							dialRule.label = "" ;
						}
						else if (dialRule.label.length() > 64) {
							log.error("DialPlanRule pattern error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.label + "]");
							profileEntry.label = "DialPlanRule pattern";
							return false;
						}
						if (dialRule.description == null) {
							dialRule.description = "" ;
						}
						else if ((dialRule.description.length() > 64) || isDialable(dialRule.description) == false) {
							log.error("DialPlanRule prefix error [" + dialRule.type +
									"][" + dialRule.subType + "][" + dialRule.description + "]");
							profileEntry.label = "DialPlanRule prefix";
							return false;
						}
						dialPlan.rules.add(dialRule);
					}
					try {
						eventType = xpp.next();
					}
					catch (Exception e) {
						log.error("error", e);
						return false;
					}
				}
				// A plan is added only after all of its rules are read and valid, so a plan that
				// fails validation is never added to items.
				serviceItem.items.add(dialPlan);
			}
			try {
				eventType = xpp.next();
			}
			catch (Exception e) {
				log.error("error", e);
				return false;
			}
		}
		return true;
	}

    /**
     * Reads the children of a notification element into pinfo.audioSettings, one field per known
     * child name. Unknown child names are skipped. On failure, siblings read earlier stay applied
     * and the failing field keeps the rejected value.
     */
    private boolean parseNotification(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        int dpt = xpp.getDepth()+1;
        int tmp;

        try {
            eventType = xpp.next();
        } catch (Exception ex) {
            log.error("error",ex);
            return false;
        }

        // The loop runs only while events stay exactly one level below the element that was
        // current on entry. The first event at any other depth ends the section with true.
        while(xpp.getDepth() == dpt) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("Incoming")) {
                        // The old value is kept only for the change log below. A missing "val"
                        // attribute leaves the field unchanged, and a non-numeric one becomes
                        // Integer.MIN_VALUE, which the 0..1 check rejects.
                        tmp = pinfo.audioSettings.incoming;
                        pinfo.audioSettings.incoming = parseIntValue(pinfo.audioSettings.incoming, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.incoming < 0 || pinfo.audioSettings.incoming > 1) {
                            profileEntry.label = "Incoming";
                            return false;
                        }

                        // The "editable" attribute is recorded under the setting's key even when
                        // "val" is absent.
                        putProfileFlag(pinfo, SettingKey._NoticeIncomingCall.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        // Changes are logged only when compare is set. This method never touches
                        // profileEntry.count.
                        if ( compare && tmp != pinfo.audioSettings.incoming ) {
                            log.info("Profile " + pinfo.mode + " Notification Incoming " + tmp + "->" + pinfo.audioSettings.incoming);
                        }
                    }
                    else if(xpp.getName().equals("BackGround")) {
                        tmp = pinfo.audioSettings.background;
                        pinfo.audioSettings.background = parseIntValue(pinfo.audioSettings.background, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.background < 0 || pinfo.audioSettings.background > 1) {
                            profileEntry.label = "BackGround";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeBackGround.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.background ) {
                            log.info("Profile " + pinfo.mode + " Notification BackGround " + tmp + "->" + pinfo.audioSettings.background);
                        }
                    }
                    else if(xpp.getName().equals("Absence")) {
                        tmp = pinfo.audioSettings.absence;
                        pinfo.audioSettings.absence = parseIntValue(pinfo.audioSettings.absence, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.absence < 0 || pinfo.audioSettings.absence > 1) {
                            profileEntry.label = "Absence";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeAbsenceCall.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.absence ) {
                            log.info("Profile " + pinfo.mode + " Notification Absence " + tmp + "->" + pinfo.audioSettings.absence);
                        }
                    }
                    else if(xpp.getName().equals("AbsenceLamp")) {
                        tmp = pinfo.audioSettings.absenceLamp;
                        pinfo.audioSettings.absenceLamp = parseIntValue(pinfo.audioSettings.absenceLamp, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.absenceLamp < 0 || pinfo.audioSettings.absenceLamp > 1) {
                            profileEntry.label = "AbsenceLamp";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeAbsenceCallLamp.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.absenceLamp ) {
                            log.info("Profile " + pinfo.mode + " Notification AbsenceLamp " + tmp + "->" + pinfo.audioSettings.absenceLamp);
                        }
                    }
                    else if(xpp.getName().equals("IM")) {
                        tmp = pinfo.audioSettings.im;
                        pinfo.audioSettings.im = parseIntValue(pinfo.audioSettings.im, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.im < 0 || pinfo.audioSettings.im > 1) {
                            profileEntry.label = "IM";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeIMRecv.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.im ) {
                            log.info("Profile " + pinfo.mode + " Notification IM " + tmp + "->" + pinfo.audioSettings.im);
                        }
                    }
                    else if(xpp.getName().equals("IMContext")) {
                        tmp = pinfo.audioSettings.imContext;
                        pinfo.audioSettings.imContext = parseIntValue(pinfo.audioSettings.imContext, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.imContext < 0 || pinfo.audioSettings.imContext > 1) {
                            profileEntry.label = "IMContext";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeIMRecvContext.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.imContext ) {
                            log.info("Profile " + pinfo.mode + " Notification IMContext " + tmp + "->" + pinfo.audioSettings.imContext);
                        }
                    }
                    else if(xpp.getName().equals("IMBackGround")) {
                        tmp = pinfo.audioSettings.imBackground;
                        pinfo.audioSettings.imBackground = parseIntValue(pinfo.audioSettings.imBackground, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.imBackground < 0 || pinfo.audioSettings.imBackground > 1) {
                            profileEntry.label = "IMBackGround";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeIMBackGround.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.imBackground ) {
                            log.info("Profile " + pinfo.mode + " Notification IMBackGround " + tmp + "->" + pinfo.audioSettings.imBackground);
                        }
                    }
                    else if(xpp.getName().equals("VM")) {
                        tmp = pinfo.audioSettings.vm;
                        pinfo.audioSettings.vm = parseIntValue(pinfo.audioSettings.vm, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.vm < 0 || pinfo.audioSettings.vm > 1) {
                            profileEntry.label = "Notification VM";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeVM.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.vm ) {
                            log.info("Profile " + pinfo.mode + " Notification VM " + tmp + "->" + pinfo.audioSettings.vm);
                        }
                    }
                    else if(xpp.getName().equals("VMBackGround")) {
                        tmp = pinfo.audioSettings.vmBackground;
                        pinfo.audioSettings.vmBackground = parseIntValue(pinfo.audioSettings.vmBackground, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.vmBackground < 0 || pinfo.audioSettings.vmBackground > 1) {
                            profileEntry.label = "Notification VMBackGround";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeVMBackGround.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.vmBackground ) {
                            log.info("Profile " + pinfo.mode + " Notification VMBackGround " + tmp + "->" + pinfo.audioSettings.vmBackground);
                        }
                    }
                    else if(xpp.getName().equals("OutOfRange")) {
                        tmp = pinfo.audioSettings.outOfRange;
                        pinfo.audioSettings.outOfRange = parseIntValue(pinfo.audioSettings.outOfRange, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.outOfRange < 0 || pinfo.audioSettings.outOfRange > 1) {
                            profileEntry.label = "OutOfRange";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NotificationOutOfRange.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.outOfRange ) {
                            log.info("Profile " + pinfo.mode + " Notification OutOfRange " + tmp + "->" + pinfo.audioSettings.outOfRange);
                        }
                    }
                    else if(xpp.getName().equals("OutOfRangeThreshold")) {
                        tmp = pinfo.audioSettings.outOfRangeThreshold;
                        pinfo.audioSettings.outOfRangeThreshold = parseIntValue(pinfo.audioSettings.outOfRangeThreshold, xpp.getAttributeValue(null, "val"));
                        // Unlike the 0/1 switches, this one accepts 500 to 10000 inclusive, so 499
                        // and 10001 both fail.
                        if(500 > pinfo.audioSettings.outOfRangeThreshold ||
                           pinfo.audioSettings.outOfRangeThreshold > 10000) {
                            profileEntry.label = "OutOfRangeThreshold";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NotificationOutOfRangeThreshold.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.outOfRangeThreshold ) {
                            log.info("Profile " + pinfo.mode + " Notification OutOfRangeThreshold " + tmp + "->" + pinfo.audioSettings.outOfRangeThreshold);
                        }
                    }
                    else if( xpp.getName().equals("PhsConnection")) {
                        tmp = pinfo.audioSettings.phsConnection;
                        pinfo.audioSettings.phsConnection = parseIntValue(pinfo.audioSettings.phsConnection, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.phsConnection < 0 || pinfo.audioSettings.phsConnection > 1) {
                            profileEntry.label = "PhsConnection";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NotificationPhsConnection.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.phsConnection ) {
                            log.info("Profile " + pinfo.mode + " Notification PhsConnection " + tmp + "->" + pinfo.audioSettings.phsConnection);
                        }
                    }
                    // Only start tags are handled. End tags and any other events at this depth
                    // fall through to the next read.
                    break;
            }

            // Advancing here is what lets the depth test see the parent's closing events, and a
            // read error aborts the whole section.
            try {
                eventType = xpp.next();
            } catch (Exception ex) {
                log.error("error",ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the dial prefix children into pinfo.sensorSettings: the target numbers list, the
     * number to add, and the exception numbers list.
     */
    private boolean parseDialPrefix(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        int dpt = xpp.getDepth()+1;
        String tmp = "";

        try {
            eventType = xpp.next();
        }
        catch (Exception ex) {
            log.error("error",ex);
            return false;
        }

        while(xpp.getDepth() == dpt) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ( xpp.getName().equals("TargetNumber") ) {
                        // If the attribute is missing, the previous list is kept. If it is
                        // present, a new list replaces the old one, even when every token is
                        // empty.
                        tmp = xpp.getAttributeValue(null, "val");
                        if ( tmp != null ) {
                            pinfo.sensorSettings.targets = new ArrayList();
                            pinfo.sensorSettings.targets.clear();
                            // Tokens are separated by single spaces, and the empty tokens left by
                            // repeated spaces are skipped. For example, "03  06" gives ["03", "",
                            // "06"] and stores 03 and 06.
                            String[] children = tmp.split(" ");
                            for(int index=0; index<children.length; index++) {
                                children[index] = children[index].replaceAll(" ", "");
                                if (children[index].length() > 0) {
                                    // The 256-character limit applies to the whole attribute text,
                                    // not to each token. One bad token aborts with the list
                                    // already holding the tokens before it.
                                    if ( isDialable(children[index]) &&
                                         tmp.length() <= 256 ) {
                                             pinfo.sensorSettings.targets.add(children[index]);
                                         }
                                    else {
                                        log.error("UserInfo TargetNumber error [" + tmp + "]");
                                        profileEntry.label = "TargetNumber";
                                        return false;
                                    }
                                }
                            }
                        }
                        putProfileFlag(pinfo, SettingKey._DialPrefixTarget.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("AddNumber") ) {
                        pinfo.sensorSettings.title = orDefault(pinfo.sensorSettings.title,
                                                               xpp.getAttributeValue(null, "val"));
                        // Only digits, '*' and '#' are allowed, up to 256 characters. The empty
                        // string is the one non-matching value accepted, and it means no added
                        // number.
                        if ( (pinfo.sensorSettings.title.matches("^[0-9*#]+$") == false) ||
                             pinfo.sensorSettings.title.length() > 256 ) {
                                 if(!pinfo.sensorSettings.title.matches("^$")) {
                                     log.error("UserInfo AddNumber error [" + pinfo.sensorSettings.title + "]");
                                     profileEntry.label = "AddNumber";
                                     return false;
                                 }
                        }
                        putProfileFlag(pinfo, SettingKey._DialPrefixAddNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("Exception") ) {
                        tmp = xpp.getAttributeValue(null, "val");
                        if ( tmp != null ) {
                            pinfo.sensorSettings.exceptions = new ArrayList();
                            pinfo.sensorSettings.exceptions.clear();
                            String[] children = tmp.split(" ");
                            for(int index=0; index<children.length; index++) {
                                children[index] = children[index].replaceAll(" ", "");
                                if (children[index].length() > 0) {
                                    // Same token rules as TargetNumber, except the test is the
                                    // digit, '*' and '#' pattern instead of isDialable.
                                    if ( (children[index].matches("^[0-9*#]+$" ) == false ) ||
                                         tmp.length() > 256 ) {
                                             log.error("UserInfo Exception error [" + tmp + "]");
                                             profileEntry.label = "Exception";
                                             return false;
                                         }
                                    else {
                                        pinfo.sensorSettings.exceptions.add(children[index]);
                                    }
                                }
                            }
                        }
                        putProfileFlag(pinfo, SettingKey._DialPrefixException.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    break;
            }

            try {
                eventType = xpp.next();
            } catch (Exception ex) {
                log.error("error",ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for null and true for the empty string. Otherwise every character must lie in
     * one of the listed ranges, which together cover printable ASCII from space through '~'. Tabs,
     * newlines and non-ASCII characters fail.
     */
    public static boolean isAsciiText(String s) {
        // null
        if (s == null) {
            return false;
        }
        // 文字列長0
        if (s.length() == 0) {
            return true;
        }
        // アスキー文字のみに対して
        boolean asciiCheck = s.matches( "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$" );
        return asciiCheck;
    }

    @Override
    protected ProfileSettings clone() throws CloneNotSupportedException {
        // Object.clone yields a shallow copy that still shares every referenced object with this
        // one. copyFrom(this) then runs on the copy.
        ProfileSettings settings = (ProfileSettings)super.clone();
        settings.copyFrom(this);
        return settings;
    }

    /**
     * The attributes map as sound to ringtoneUri, vibe to loop, vibeeffect to fadeIn, time to
     * startVolume, and lamp to repeat. select must be a valid index into pinfo.ringtones.
     * isRingtoneValid checks the resulting ranges.
     */
    private void parseRingtone(ProfileData pinfo, int select, XmlPullParser xpp) {
        pinfo.ringtones[select].ringtoneUri = orDefault(pinfo.ringtones[select].ringtoneUri,
                                                        xpp.getAttributeValue(null, "sound"));

        pinfo.ringtones[select].loop = parseIntValue(pinfo.ringtones[select].loop,
                                                     xpp.getAttributeValue(null, "vibe"));

        pinfo.ringtones[select].fadeIn = parseIntValue(pinfo.ringtones[select].fadeIn,
                                                       xpp.getAttributeValue(null, "vibeeffect"));

        pinfo.ringtones[select].startVolume = parseIntValue(pinfo.ringtones[select].startVolume,
                                                            xpp.getAttributeValue(null, "time"));

        pinfo.ringtones[select].repeat = parseIntValue(pinfo.ringtones[select].repeat,
                                                       xpp.getAttributeValue(null, "lamp"));
    }

    public void setController(HistoryDatabase listener) {
        controller = listener;
    }

    /**
     * The "val" attribute goes to name and "add" goes to status in slot select of channelSettings.
     * parseCallForwarding uses slots 0 to 7.
     */
    private void parseVibration(ProfileData pinfo, int select, XmlPullParser xpp) {
        pinfo.channelSettings[select].name = orDefault(pinfo.channelSettings[select].name,
                                                       xpp.getAttributeValue(null, "val"));

        pinfo.channelSettings[select].status = parseIntValue(pinfo.channelSettings[select].status,
                                                             xpp.getAttributeValue(null, "add"));
    }

    // "true" -> 1, "false" -> 0, anything else -> -1; null keeps the previous value
    private int parseTriState(int previous, String val) {
        int state = previous;
        if (val != null) {
            if (val.equals("true")) {
                state = 1;
            } else if (val.equals("false")) {
                state = 0;
            } else {
                state = -1;
            }
        }
        return state;
    }

    /**
     * A null value returns default_value unchanged. Unparsable text returns Integer.MIN_VALUE,
     * which fails every range check in this class. For example, "abc" or " 1" gives MIN_VALUE,
     * while "-3" gives -3.
     */
    private int parseIntValue(int default_value, String val) {
        int str_int = default_value;

        if (val != null) {
            try {
                str_int = Integer.parseInt(val);
            } catch (NumberFormatException ex) {
                log.error("error [" + ex.getMessage() + "]");
                str_int = Integer.MIN_VALUE;
            }
        }

        return str_int;
    }

    /**
     * A null or empty password is accepted. Any other value must be printable ASCII of at most 32
     * characters.
     */
    private boolean parsePassword(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        String beforeStr = pinfo.userInfo.password;
        pinfo.userInfo.password = orDefault(pinfo.userInfo.password,
                                            xpp.getAttributeValue(null, "val"));
        if ( !isAsciiText(pinfo.userInfo.password) ||
             pinfo.userInfo.password.length() > 32 ) {
                 if(null != pinfo.userInfo.password && !pinfo.userInfo.password.isEmpty()) {
                     // Only the length goes to the log, never the password text.
                     log.error("KP Profile password error [length " + pinfo.userInfo.password.length() + "]");
                     profileEntry.label = "password";
                     return false;
                 }
        }

        putProfileFlag(pinfo, SettingKey._UserPassword.toString(),
                       xpp.getAttributeValue(null, "editable"));
        // With compare set, a different password marks the entry changed through count = 1.
        // beforeStr is dereferenced here, so the previous password must be non-null when compare
        // is set.
        if( compare &&
            !beforeStr.equals(pinfo.userInfo.password) ) {
                log.info("KP Profile " + pinfo.mode + " password changed");
                profileEntry.count = 1;
            }
        return true;
    }

    /**
     * Unlike user id and password, a null domain is rejected here. An empty domain passes, since
     * isAsciiText("") is true. The limit is 256 printable ASCII characters.
     */
    private boolean parseDomain(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        String beforeStr = pinfo.recordSettings.proxy;
        pinfo.recordSettings.proxy = orDefault(pinfo.recordSettings.proxy,
                                               xpp.getAttributeValue(null, "val"));
        if ( null == pinfo.recordSettings.proxy ||
             !isAsciiText(pinfo.recordSettings.proxy) ||
             pinfo.recordSettings.proxy.length() > 256 ) {
                 log.error("KP Profile pbx_domain error [" + pinfo.recordSettings.proxy + "]");
                 profileEntry.label = "pbx_domain";
                 return false;
             }

        putProfileFlag(pinfo, SettingKey._Domain01.toString(),
                       xpp.getAttributeValue(null, "editable"));

        // beforeStr must be non-null when compare is set. A changed domain is logged with both
        // values and sets count to 1.
        if( compare &&
            !beforeStr.equals(pinfo.recordSettings.proxy) ) {
                log.info("KP Profile " + pinfo.mode + " pbx_domain " + beforeStr + "->" + pinfo.recordSettings.proxy);
                profileEntry.count = 1;
            }

        return true;
    }

    /**
     * Same rules as parsePassword: null or empty is accepted, otherwise at most 32 printable ASCII
     * characters. Unlike the password, the rejected value itself is logged.
     */
    private boolean parseUserId(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        String beforeStr = pinfo.userInfo.userId;
        pinfo.userInfo.userId = orDefault(pinfo.userInfo.userId,
                                          xpp.getAttributeValue(null, "val"));
        if ( !isAsciiText(pinfo.userInfo.userId) ||
             pinfo.userInfo.userId.length() > 32 ) {
                 if(null != pinfo.userInfo.userId && !pinfo.userInfo.userId.isEmpty()) {
                     log.error("KP Profile user_id error [" + pinfo.userInfo.userId + "]");
                     profileEntry.label = "user_id";
                     return false;
                 }
        }

        putProfileFlag(pinfo, SettingKey._UserID.toString(),
                       xpp.getAttributeValue(null, "editable"));

        if( compare &&
            !beforeStr.equals(pinfo.userInfo.userId) ) {
                log.info("KP Profile " + pinfo.mode + " user_id " + beforeStr + "->" + pinfo.userInfo.userId);
                profileEntry.count = 1;
            }

        return true;
    }

    /**
     * A null value returns default_value, which may itself be null. An empty value, one longer
     * than length, or an unparsable one returns Float.MAX_VALUE as a sentinel. For example, with
     * length 5, "12.345" has 6 characters and gives MAX_VALUE, while "1.5" gives 1.5.
     */
    private Float parseFloatValue(Float default_value, String val, int length) {
        Float str_float = default_value;

        if (val != null) {
            if (val.length() == 0 || val.length() > length) {
                log.error("string length error [" + val + "]");
                str_float = Float.MAX_VALUE;
            } else {
                try {
                    // Float.parseFloat also accepts forms such as "1.5f", "NaN" and "Infinity"
                    // when they fit the length.
                    str_float = Float.parseFloat(val);
                } catch (NumberFormatException ex) {
                    log.error("error [" + ex.getMessage() + "]");
                    str_float = Float.MAX_VALUE;
                }
            }
        }

        return str_float;
    }

    /**
     * Maps eight forwarding children to channelSettings slots: Absence 0, ResetAbsence 1, NoAnswer
     * 2, ResetNoAnswer 3, Talking 4, ResetTalking 5, Outside 6, ResetOutside 7. The first invalid
     * slot aborts the section.
     */
    private boolean parseCallForwarding(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        int dpt = xpp.getDepth()+1;

        try {
            eventType = xpp.next();
        }
        catch ( Exception ex ) {
            log.error("error",ex);
            return false;
        }

        while(xpp.getDepth() == dpt) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ( xpp.getName().equals("Absence") ) {
                        parseVibration(pinfo, 0, xpp);
                        if ( !isValidEntry(pinfo, 0) ) {
                            log.error("UserInfo Absence error");
                            profileEntry.label = "Absence";
                            return false;
                        }
                        // One "editable" attribute sets both the number flag and the
                        // additional-number flag of the same forwarding case.
                        putProfileFlag(pinfo, SettingKey._CFAllSetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFAllSetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetAbsence") ) {
                        parseVibration(pinfo, 1, xpp);
                        if ( !isValidEntry(pinfo, 1) ) {
                            log.error("UserInfo ResetAbsence error");
                            profileEntry.label = "ResetAbsence";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFAllResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFAllResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("NoAnswer") ) {
                        parseVibration(pinfo, 2, xpp);
                        if ( !isValidEntry(pinfo, 2) ) {
                            log.error("UserInfo NoAnswer error");
                            profileEntry.label = "NoAnswer";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFNASetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFNASetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetNoAnswer") ) {
                        parseVibration(pinfo, 3, xpp);
                        if ( !isValidEntry(pinfo, 3) ) {
                            log.error("UserInfo ResetNoAnswer error");
                            profileEntry.label = "ResetNoAnswer";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFNAResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFNAResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("Talking") ) {
                        parseVibration(pinfo, 4, xpp);
                        if ( !isValidEntry(pinfo, 4) ) {
                            log.error("UserInfo Talking error");
                            profileEntry.label = "Talking";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFBusySetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFBusySetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetTalking") ) {
                        parseVibration(pinfo, 5, xpp);
                        if ( !isValidEntry(pinfo, 5) ) {
                            log.error("UserInfo ResetTalking error");
                            profileEntry.label = "ResetTalking";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFBusyResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFBusyResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("Outside") ) {
                        parseVibration(pinfo, 6, xpp);
                        if ( !isValidEntry(pinfo, 6) ) {
                            log.error("UserInfo Outside error");
                            profileEntry.label = "Outside";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneSetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneSetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetOutside") ) {
                        parseVibration(pinfo, 7, xpp);
                        if ( !isValidEntry(pinfo, 7) ) {
                            log.error("UserInfo ResetOutside error");
                            profileEntry.label = "ResetOutside";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    break;
            }

            try {
                eventType = xpp.next();
            }
            catch ( Exception ex ) {
                log.error("error",ex);
                return false;
            }
        }

        return true;
    }

    /**
     * The accepted ranges are loop 1 to 7, fadeIn 0 to 1, startVolume 0 to 9, and repeat 0 to 7,
     * all inclusive. The Integer.MIN_VALUE parse sentinel fails all of them.
     */
    private boolean isRingtoneValid(ProfileData pinfo, int select) {
        if( 1 <= pinfo.ringtones[select].loop && pinfo.ringtones[select].loop <= 7 &&
            pinfo.ringtones[select].fadeIn >= 0 && pinfo.ringtones[select].fadeIn <= 1 &&
            pinfo.ringtones[select].startVolume >= 0 && pinfo.ringtones[select].startVolume <= 9 &&
            pinfo.ringtones[select].repeat >= 0 && pinfo.ringtones[select].repeat <= 7) {
                return true;
            }
        return false;
    }

    /**
     * Integer.decode honours radix prefixes, so "0x10" and "#10" give 16, "010" gives 8, and
     * "-0x1" gives -1. Unparsable text gives Integer.MIN_VALUE, as in parseIntValue.
     */
    private int parseIntDecoded(int default_value, String val) {
        int str_int = default_value;

        if (val != null) {
            try {
                str_int = Integer.decode(val);
            } catch (NumberFormatException ex) {
                log.error("error [" + ex.getMessage() + "]");
                str_int = Integer.MIN_VALUE;
            }
        }

        return str_int;
    }

    /**
     * The activation key must be 1 to 256 hex digits, so the empty string is rejected. Any
     * rejection clears the stored key to "" instead of restoring the previous value.
     */
    private boolean parseActivationKey(XmlPullParser xpp, ConfigData arg_mydata, ConfigData arg_odata, ChangeFlags flags, ProfileEntry profileEntry) {
        String beforeStr = arg_mydata.callSettings.activationKey;
        arg_mydata.callSettings.activationKey = orDefault(arg_mydata.callSettings.activationKey,
                                      xpp.getAttributeValue(null, "val"));

        if( arg_mydata.callSettings.activationKey.matches("^[0-9A-Fa-f]+$" ) == false ||
            arg_mydata.callSettings.activationKey.length() > 256) {
                arg_mydata.callSettings.activationKey = "";
                profileEntry.label = "ActivationKey";
                return false;
            }
        putFlag(arg_mydata, SettingKey._ActivationKey.toString(),
                xpp.getAttributeValue(null, "editable"));

        // There is no compare switch here. The first key ever stored, when beforeStr is null, also
        // counts as a change.
        if (beforeStr == null ||
            !beforeStr.equals(arg_mydata.callSettings.activationKey)) {
                log.info("Terminal ActivationKey changed");
                profileEntry.count = 1;
            }
        return true;
    }

	private boolean readPbxPort(XmlPullParser parser, ProfileData tmpProfile,
			ProfileData[] savedProfiles, int targetIndex, boolean isClearMode, ProfileEntry errorInfo) {
		int targetPort = tmpProfile.recordSettings.port;
		tmpProfile.recordSettings.port = parseIntValue(targetPort, parser
				.getAttributeValue(null, "val"));
		if (!isValidPort(tmpProfile.recordSettings.port, 1)) {
			log.error("KP Profile pbx_port error ["
					+ tmpProfile.recordSettings.port + "]");
			errorInfo.label = "pbx_port";
			return false;
		} else {
			putProfileFlag(
					tmpProfile,
					SettingKey._PBXPort01.toString(),
					parser.getAttributeValue(null, "editable"));
			if (isClearMode && targetPort != tmpProfile.recordSettings.port) {
				log.info("KP Profile " + tmpProfile.mode
						+ " pbx_port " + targetPort + "->"
						+ tmpProfile.recordSettings.port);
				errorInfo.count = 1;
			}
		}
		return true;
	}

	public boolean isInRange(Float f) {
		boolean ret = false;
		if (-50.0 <= f && f <= 50.0) {
			ret = true;
		}
		return ret;
	}

	
	public boolean isAllowedCode(String dialPrefix, int profileSeq) {
		boolean ret = false;
		
		int sdialPrefix = 0;
		try {
			sdialPrefix = Integer.parseInt(dialPrefix);
		} catch (final NumberFormatException e) {
			log.error("error [" + e.getMessage() + "]");
			return false;
		}
		
		if( DEFAULT_MODE == profileSeq){
			if (sdialPrefix == 0) {
				ret = true;
			} else if (sdialPrefix == 8) {
				ret = true;
			} else if (sdialPrefix == 9) {
				ret = true;
			} else if (sdialPrefix == 18) {
				ret = true;
			}
		}else if(ALT_MODE == profileSeq){
			if (sdialPrefix == 109) {
				ret = true;
			} 
		}
		
		return ret;
	}

	
	private boolean isValidEntry(ProfileData mProfile, int index) {
		boolean ret = false;		
		if ((ProfileSettings.this
				.isDialable(mProfile.channelSettings[index].name)&&
				mProfile.channelSettings[index].name.length()<=16) ||
				mProfile.channelSettings[index].name.length() == 0) {
			if (mProfile.channelSettings[index].status >= 0
					&& mProfile.channelSettings[index].status <= 1) {
				ret = true;
			}
		}		
		return ret;
	}

	private boolean readActivationKeySt450(XmlPullParser parser, ProfileData tmpProfile,
			ProfileData[] savedProfiles, int targetIndex, boolean isClearMode, ProfileEntry errorInfo) {
		String bsKey = tmpProfile.titleD;
		tmpProfile.titleD = orDefault(bsKey, parser
				.getAttributeValue(null, "val"));
		if (tmpProfile.titleD != null
				&& (tmpProfile.titleD.matches("^[0-9A-Fa-f]+$") || tmpProfile.titleD
						.length() <= 0) && tmpProfile.titleD.length() <= 32) {
			if (isClearMode && !bsKey.equals(tmpProfile.titleD)) {
				log.info("KP Profile " + tmpProfile.mode
						+ " st450_activation_key " + bsKey + "->"
						+ tmpProfile.titleD);
			}
			putProfileFlag(tmpProfile,
					SettingKey._ActivationKey_ST450.toString(),
					parser.getAttributeValue(null, "editable"));
		} else {
			log.error("KP Profile st450_activation_key error ["
					+ tmpProfile.titleD + "]");
			tmpProfile.titleD = "";
			errorInfo.label = "st450_activation_key";
			return false;
		}
		return true;
	}

	private boolean readActivationKey(XmlPullParser parser, ConfigData dataTmp,
			ConfigData dataSave, ChangeFlags changed, ProfileEntry errorInfo) {
		String bsKey =dataTmp.callSettings.activationKey;
		dataTmp.callSettings.activationKey= orDefault(bsKey, parser
				.getAttributeValue(null, "val"));
		if (dataTmp.callSettings.activationKey != null
				&& dataTmp.callSettings.activationKey.matches("^[0-9A-Fa-f]+$")
				&& dataTmp.callSettings.activationKey.length() <= 32) {
			if (bsKey != null
					&& bsKey.equals(dataTmp.callSettings.activationKey)) {
			} else {
				log.info("Terminal ActivationKey(KP Profile) "
						+ bsKey + "->"
						+ dataTmp.callSettings.activationKey);
				errorInfo.count = 1;
			}
			putFlag(dataTmp, SettingKey._ActivationKey.toString(), parser
					.getAttributeValue(null, "editable"));
		} else {
			log.error("KP Profile st465_activation_key error ["
					+ dataTmp.callSettings.activationKey + "]");
			dataTmp.callSettings.activationKey = "";
			errorInfo.label = "st465_activation_key";
			return false;
		}
		return true;
	}

	private boolean readRegisterInterval(XmlPullParser parser, ProfileData tmpProfile,
			ProfileData[] savedProfiles, int targetIndex, boolean isClearMode, ProfileEntry errorInfo) {
		int timeOfint = 0;
		timeOfint = tmpProfile.recordSettings.expires;
		tmpProfile.recordSettings.expires = parseIntValue(timeOfint, parser.getAttributeValue(
				null, "val"));
		if (!(tmpProfile.recordSettings.expires >= 0 && tmpProfile.recordSettings.expires <= 99999)) {
			log.error("KP Profile register_interval error ["
					+ tmpProfile.recordSettings.expires + "]");
			errorInfo.label = "register_interval";
			return false;
		} else {
			putProfileFlag(tmpProfile, SettingKey._RegisterInterval01.toString(),
					parser.getAttributeValue(null, "editable"));
			if (isClearMode && timeOfint != tmpProfile.recordSettings.expires) {
				log.info("KP Profile " + tmpProfile.mode
						+ " register_interval " + timeOfint + "->"
						+ tmpProfile.recordSettings.expires);
				errorInfo.count = 1;
			}
		}
		return true;
	}

	private boolean readProtocol(XmlPullParser parser, ConfigData configSave,
			ProfileData tmpProfile, ProfileData[] savedProfiles,
			int targetIndex, boolean isClearMode, ProfileEntry errorInfo) {
		int bsProtocol = 0;
		bsProtocol = tmpProfile.recordSettings.protocolType01;
		tmpProfile.recordSettings.protocolType01 = parseIntValue(bsProtocol, parser.getAttributeValue(
				null, "val"));
		if (tmpProfile.recordSettings.protocolType01 >= 0 && tmpProfile.recordSettings.protocolType01 <= 2) {
			putProfileFlag(tmpProfile, SettingKey._ProtocolType01.toString(),
					parser.getAttributeValue(null, "editable"));
			if (configSave.callSettings.optionG == 1
					&& tmpProfile.recordSettings.protocolType01 == 2) {
				log.error("KP Profile protocol error. ActivationKey is not TLS. ["
						+ tmpProfile.recordSettings.protocolType01 + "]");
				errorInfo.label = "protocol";
				return false;
			}
			if (isClearMode && bsProtocol != tmpProfile.recordSettings.protocolType01) {
				log.info("KP Profile " + tmpProfile.mode
						+ " protocol " + bsProtocol + "->"
						+ tmpProfile.recordSettings.protocolType01);
				errorInfo.count = 1;
			}
		} else {
			log.error("KP Profile protocol error ["
					+ tmpProfile.recordSettings.protocolType01 + "]");
			errorInfo.label = "protocol";
			return false;
		}
		return true;
	}

	/// 未知の要素はXML文字列としてまとめ、titleBに格納する
	private boolean parseProfileTags(XmlPullParser parser, ConfigData configSave, ConfigData configInput2,
			ProfileData tmpProfile, ProfileData[] savedProfiles, int targetIndex, boolean isClearMode,
			ChangeFlags changed, ProfileEntry errorInfo) {
		boolean isPrinted = false;
		String ostr = "";
		Element[] element = new Element[10];
		Document doc = null;
		Element rootelg = null;
		// x:iterate反復実施開始
		int elementChecker = parser.getDepth();
		try {
			eventType = parser.next();
		} catch (Exception xppe) {
			log.error("error", xppe);
			return false;
		}
		while (parser.getDepth() == elementChecker + 1) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = parser.next();
					continue;
				} catch (Exception xppe) {
					log.error("error", xppe);
					return false;
				}
			}
			// 子要素を読まない要素は開始タグの位置に残るので、後で一つ進める
			isPrinted = false;
			if (parser.getName().equals("ActivationKey")) {
				if (!parseActivationKey(parser, configSave, configInput2,
						changed, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("AutoStart")) {
				if (!parseAutoStart(parser, configSave, configInput2,
						changed, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("SysVolumeCollection")) {
				if (!parseSysVolumes(parser, configSave, configInput2,
						changed, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("SysAudioSetting")) {
				if (!parseSysAudioSetting(parser, configSave, configInput2,
						changed, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("ServicePorts")) {
					if (!parseServicePorts(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
			} else if (parser.getName().equals("VideoQuality")) {
					if (!parseVideoQuality(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
					isPrinted = true;
			} else if (parser.getName().equals("PhsSetting")) {
					if (!readPhsSettings(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
				} else if (parser.getName().equals("LoginSetting")) {
					if (!parseLoginSetting(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
				} else if (parser.getName().equals("SysTimer")) {
					if (!parseSysTimers(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
				} else if (parser.getName().equals("SenserSetting")) {
					if (!parseSenserSettings(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
				} else if (parser.getName().equals("PowerSupplyManagement")) {
					if (!readPowerManageSettings(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
				} else if (parser.getName().equals("BlockingIncomingCall")) {
					if (!parseBlockingIncomingCall(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
					isPrinted = true;
				} else if (parser.getName().equals("DisplaySetting")) {
					if (!parseDisplaySetting(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
				} else if (parser.getName().equals("Advance")) {
					if (!parseTerminalAdvance(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
				} else if (parser.getName().equals("UseProfile")) {
					if (!parseUseProfile(parser, configSave, configInput2,
							changed, errorInfo)) {
						return false;
					}
					isPrinted = true;
			} else if (parser.getName().equals("RingTone")) {
				if (!readRingtones(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("UseOtherPhoneApp")) {
				if (!parseUseOtherPhoneApp(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("QuickSilent")) {
				if (!parseQuickSilent(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("PuttingFlatly")) {
				if (!readPuttingFlatly(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("UseDefaultSoundDevice")) {
				if (!parseUseDefaultSoundDevice(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("UseDefaultVideoDevice")) {
				if (!parseUseDefaultVideoDevice(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("TouchSoundEffect")) {
				if (!parseTouchSoundEffect(parser, tmpProfile, savedProfiles,
				  				targetIndex, isClearMode, errorInfo)) {
				  			return false;
				  		}
				isPrinted = true;
			} else if (parser.getName().equals("HoldSound")) {
				  		if (!parseHoldSound(parser, tmpProfile, savedProfiles,
				  				targetIndex, isClearMode, errorInfo)) {
				  			return false;
				  		}
				isPrinted = true;
			} else if (parser.getName().equals("HoldConfirmSound")) {
				  		if (!parseHoldConfirmSound(parser, tmpProfile, savedProfiles,
				  				targetIndex, isClearMode, errorInfo)) {
				  			return false;
				  		}
				isPrinted = true;
			} else if (parser.getName().equals("ProfVolumeCollection")) {
				if (!readProfVolumeCollection(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("Notification")) {
				if (!parseNotification(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("CallHistoryDisplay")) {
				if (!parseCallHistorySettings(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("RefusalReasonIM")) {
				if (!readRefusalReason(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("ProfileInfo")) {
				if (!readProfileInfo(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("UserInfo")) {
				if (!readUserInfo(parser, configSave, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("SvInfo")) {
				if (!parseSvInfo(parser, configSave, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("QualityInfo")) {
				if (!parseQualityInfo(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("PrefixInfo")) {
				if (!parseDialPrefix(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("JudgeInfo")) {
				if (!parseTrunkSettings(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("UseDialPlan")) {
				if (!parseUseDialPlan(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
				isPrinted = true;
			} else if (parser.getName().equals("DialPlanInfo")) {
				if (!parseDialPlans(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("AdditionalServiceInfo")) {
				if (!parseCallForwarding(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("CallPickup")) {
				if (!parseCallPickup(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("VoiceMail")) {
				if (!parseVoiceMail(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else if (parser.getName().equals("SpeciaIincomingInfo")) {
				if (!parseSpecialEntries(parser, tmpProfile, savedProfiles,
						targetIndex, isClearMode, errorInfo)) {
					return false;
				}
			} else {
				if(doc == null){
					try{
						doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
						rootelg = doc.createElement("root");
				   	}catch(Exception e){
				   		log.error("xml error", e);
				   		return false;
				   	}
				}
				int bb = parser.getDepth();
			    collect:
			    do
			    {
			    	int aadl = parser.getDepth() - elementChecker - 1;
			      switch(eventType)
			      {
			        case XmlPullParser.START_TAG:
			        	if (aadl >= element.length) {
			        		element = Arrays.copyOf(element, Math.max(element.length * 2, aadl + 1));
			        	}
			        	element[aadl] = doc.createElement(parser.getName());
			        	for (int i = 0; i < parser.getAttributeCount(); i++) {
			        		element[aadl].setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
			        	}
			        	break;
			        case XmlPullParser.TEXT:
			        	element[aadl].setTextContent(parser.getText());
			        	break;
			        case XmlPullParser.END_TAG:
			        		if(aadl>0){
			        			element[aadl-1].appendChild(element[aadl]);
			        		}else{
			        			rootelg.appendChild(element[aadl]);	
			        		}
			        	if(parser.getDepth() == bb)break collect;
			        }
				    try{
			          //y:nextメソッド
			          eventType = parser.next();
				    
				    } catch (Exception xppe) {
						log.error("error", xppe);
						return false;
					}
			    } while(parser.getDepth() >= bb);
				isPrinted = true;
			}
			if (isPrinted) {
				try {
					eventType = parser.next();
				} catch (Exception xppe) {
					log.error("error", xppe);
					return false;
				}
			}
		}
		
		if(doc != null){
			try{
			doc.appendChild(rootelg);
	         //Transformerオブジェクトの作成
	         TransformerFactory transformerFactory = TransformerFactory.newInstance();
	         transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
	         Transformer transformer = transformerFactory.newTransformer();
	         StringWriter writer = new StringWriter();
	         transformer.transform(new DOMSource(doc), new StreamResult(writer));
	         ostr = writer.toString();
			}catch(Exception e){
		   		log.error("xml error", e);
			}
		}
		
		tmpProfile.titleB = ostr;
		log.info("KP OtherCustomField ["+ostr+"]");

		return true;
	}

	private boolean readUseServerCallhistory(XmlPullParser parser, ProfileData tmpProfile,
			ProfileData[] savedProfiles, int targetIndex, boolean isClearMode, ProfileEntry errorInfo) {
		int bsPatternType = 0;
		bsPatternType = tmpProfile.displaySettings.useServerCallHistory;
		tmpProfile.displaySettings.useServerCallHistory = parseIntValue(bsPatternType, parser
				.getAttributeValue(null, "val"));
		if (tmpProfile.displaySettings.useServerCallHistory >= 0
				&& tmpProfile.displaySettings.useServerCallHistory <= 1) {
			putProfileFlag(tmpProfile, SettingKey._UseServerCallhistory.toString(), parser
					.getAttributeValue(null, "editable"));
			if(isClearMode){
			if(bsPatternType != tmpProfile.displaySettings.useServerCallHistory){log.info("KP Profile "+tmpProfile.mode+" use_server_callhistory "+bsPatternType+"->"+tmpProfile.displaySettings.useServerCallHistory);errorInfo.count = 1;}
			}
		} else {
			log.error("KP Profile use_server_callhistory error ["
					+ tmpProfile.displaySettings.useServerCallHistory + "]");
			errorInfo.label = "use_server_callhistory";
			return false;
		}
		return true;
	}

	private boolean readUserInfo(XmlPullParser parser, ConfigData dataSave,
			ProfileData tmpProfile, ProfileData[] savedProfiles,
			int targetIndex, boolean isClearMode, ProfileEntry errorInfo) {
		//x:iterate反復実施開始
		int elementChecker = parser.getDepth();
		try {
			eventType = parser.next();
		} catch (Exception xppe) {
			log.error("error", xppe);
			return false;
		}
		while (parser.getDepth() == elementChecker + 1) {
			if (eventType != XmlPullParser.START_TAG) {
				try {
					eventType = parser.next();
					continue;
				} catch (Exception xppe) {
					log.error("error", xppe);
					return false;
				}
			}
			
			if (parser.getName().equals("ID")) {
				String bsAccount = tmpProfile.userInfo.userId;
				tmpProfile.userInfo.userId = orDefault(bsAccount, parser
						.getAttributeValue(null, "val"));
				if (!isAsciiText(tmpProfile.userInfo.userId) || tmpProfile.userInfo.userId.length() > 32) {
					if (tmpProfile.userInfo.userId != null
							&& !tmpProfile.userInfo.userId.isEmpty()) {
						log.error("UserInfo ID error ["
								+ tmpProfile.userInfo.userId + "]");
						errorInfo.label = "ID";
						return false;
					}
				}
				putProfileFlag(tmpProfile, SettingKey._UserID.toString(), parser.getAttributeValue(null,
					"editable"));
			if (isClearMode && !bsAccount.equals(tmpProfile.userInfo.userId)) {
				log.info("Profile " + tmpProfile.mode + " UserInfo ID "
						+ bsAccount + "->" + tmpProfile.userInfo.userId);
				errorInfo.count = 1;
			}				
			} else if (parser.getName().equals("Password")) {
				String bsPassword = tmpProfile.userInfo.password;
				tmpProfile.userInfo.password = orDefault(bsPassword, parser
						.getAttributeValue(null, "val"));
				if (!isAsciiText(tmpProfile.userInfo.password) || tmpProfile.userInfo.password.length() > 32) {
					if (tmpProfile.userInfo.password != null
							&& !tmpProfile.userInfo.password.isEmpty()) {
						log.error("UserInfo Password error [length "
								+ tmpProfile.userInfo.password.length() + "]");
						errorInfo.label = "Password";
						return false;
					}
				}

				putProfileFlag(tmpProfile, SettingKey._UserPassword.toString(), parser
						.getAttributeValue(null, "editable"));
				
			if (isClearMode && !bsPassword.equals(tmpProfile.userInfo.password)) {
				log.info("Profile " + tmpProfile.mode + " UserInfo Password changed");
				errorInfo.count = 1;
			}				
			} else if (parser.getName().equals("AutoLogin")) {
				int bsAutoLogin = tmpProfile.userInfo.autoLogin;
				tmpProfile.userInfo.autoLogin = parseIntValue(bsAutoLogin, parser
						.getAttributeValue(null, "val"));
				if (!(tmpProfile.userInfo.autoLogin >= 0 && tmpProfile.userInfo.autoLogin <= 1)) {
					log.error("UserInfo AutoLogin error ["
							+ tmpProfile.userInfo.autoLogin + "]");
					errorInfo.label = "AutoLogin";
					return false;
				}
				putProfileFlag(tmpProfile, SettingKey._AutoLogin.toString(), parser
						.getAttributeValue(null, "editable"));
				
			if (isClearMode && bsAutoLogin != tmpProfile.userInfo.autoLogin) {
				log.info("Profile " + tmpProfile.mode + " UserInfo AutoLogin "
						+ bsAutoLogin + "->" + tmpProfile.userInfo.autoLogin);
			}				
			} else if (parser.getName().equals("UsePhoneMode")) {
				int bsUsePhoneMode = tmpProfile.userInfo.usePhoneMode;
				tmpProfile.userInfo.usePhoneMode = parseIntValue(tmpProfile.userInfo.usePhoneMode, parser
						.getAttributeValue(null, "val"));
				if (!(tmpProfile.userInfo.usePhoneMode >= 0 && tmpProfile.userInfo.usePhoneMode <= 3)) {
					log.error("UserInfo UsePhoneMode error ["
							+ tmpProfile.userInfo.usePhoneMode + "]");
					errorInfo.label = "UsePhoneMode";
					return false;
				}
				putProfileFlag(tmpProfile, SettingKey._UsePhoneMode.toString(), parser
						.getAttributeValue(null, "editable"));
				if (dataSave.callSettings.optionC == 1
						&& dataSave.callSettings.optionF == 1
						&& dataSave.callSettings.optionD == 1
						&& dataSave.callSettings.optionE == 1
						&& dataSave.callSettings.optionB == 0
						&& tmpProfile.userInfo.usePhoneMode != 2) {
					log.error("UserInfo UsePhoneMode error. ActivationKey is PHS only. ["
							+ tmpProfile.userInfo.usePhoneMode + "]");
					errorInfo.label = "UsePhoneMode";
					return false;
				}
				if (dataSave.callSettings.optionB == 1
						&& tmpProfile.userInfo.usePhoneMode != 3) {
					log.error("UserInfo UsePhoneMode error. ActivationKey is SIP only. ["
							+ tmpProfile.userInfo.usePhoneMode + "]");
					errorInfo.label = "UsePhoneMode";
					return false;
				}
								
			if (isClearMode && bsUsePhoneMode != tmpProfile.userInfo.usePhoneMode) {
				log.info("Profile " + tmpProfile.mode + " UserInfo UsePhoneMode "
						+ bsUsePhoneMode + "->" + tmpProfile.userInfo.usePhoneMode);
			}				
			}
			
			// 要素間の移動
			try {
				eventType = parser.next();
			} catch (Exception xppe) {
				log.error("error", xppe);
				return false;
			}
		}
		return true;
	}

	private class ChangeFlags {
		boolean deviceNameChanged = false ;
		boolean autoReconnectChanged = false ;
		boolean faceDownTimeSeen = false;
		boolean absenceChanged = false;
		boolean absenceLampChanged = false;
		boolean bluetoothMicSet = false;
		boolean networkSeen = false;
		boolean imContextChanged = false ;
		boolean audioSeen = false ;
	}
}
