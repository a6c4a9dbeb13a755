package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

public class ProfileConfig implements Parcelable, Cloneable {

	private static int stateIdle = 0;
	private static int stateActive = 1;

	public transient int counter = 0;

	Logger log = Logger.getInstance("MainController");
	private int eventType = XmlPullParser.START_DOCUMENT;

	public transient SettingsInfo2 settings = new SettingsInfo2();
	public transient PictureQuality profileStore = new PictureQuality();
	public transient NoOpParcelableTwo profileData;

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
	
}
