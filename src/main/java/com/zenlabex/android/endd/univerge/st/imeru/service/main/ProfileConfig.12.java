package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.os.Parcelable;
import android.util.Xml;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileConfig implements Parcelable, Cloneable {
	public transient int counter = 0;
	public transient HistoryDatabase controller;
	public transient SessionInfo2 connection = new SessionInfo2();
	public transient SettingsInfo2 settings = new SettingsInfo2();

	public transient EmptyInfo deviceState;
	public transient ServicePorts agentSettings = new ServicePorts();
	public transient AdvancedInfo config;
	public transient ParcelableBundle callState;
	public transient MapListHolder callState2;
	public transient StringListHolder callSettings;
	public transient ThresholdParams dialPrefix;
	public transient SipSettings settings2;
	public transient UserInfo userInfo;
	public transient NoOpParcelableTwo profileData;
	public transient PictureQuality profileStore;
	public transient HoldToneList holdTones;
	public transient ProfileListInfo profileList;

	private static int FIRST_MODE = 0;

	private static int DEFAULT_MODE = 1;

	public transient int defaultMode = 2;

	public transient int defaultIndex = 0;

	public transient int autoStart = 0;

	public transient int subMode = 0;

	public transient int subState = 0;

	public transient int defaultProfile = 1;

	Logger log = Logger.getInstance("MainController");
	Logger profileLogger = Logger.getInstance("MainController_Profile");
	
	private int eventType = 0;

	/**
	 * These flags record which terminal sections were seen or changed during one import. A new set
	 * is created per call, so nothing carries over between imports.
	 */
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
	 * プロファイルコンフィグを読み込みます。
	 */
	public boolean importProfile(String _filePath, String confStr, Context context,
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
				profileLogger.trace("profile import [" + confStr + "]");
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
				profileLogger.trace("profile import [" + stringBuffer.toString() + "]");
				stringReader.setInput(new StringReader(stringBuffer.toString()));
				countReader.setInput(new StringReader(stringBuffer.toString()));
				// The stream is closed only on the success path. An IOException thrown before this
				// skips the close.
				inputStream.close();
			}
			// Parsed terminal values are written into this clone, while config_backup is passed
			// alongside to every section parser.
			config = config_backup.clone();
			config.attributes = controller.getItemMap(0, 1);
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
								config.callSettings.setActivationKey(key);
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
									profile.itemMap = controller.getItemMap(defaultIndex, 2);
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
							profile.itemMap = controller.getItemMap(0, 2);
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
				e.ids = new int[out.size()];
				String key = "";
				for (existing = false, defCount = 0; defCount < out.size(); defCount++) {
					ProfileData p = out.get(defCount);
					e.ids[defCount] = p.mode;
					key += p.mode + " ";
				}
				log.trace("inport profile list : " + key);
			}
			// ActivationKeyがPHSのみの場合の制限
			if (1 == config.callSettings.phsFlag1 && 1 == config.callSettings.phsFlag4
					&& 1 == config.callSettings.phsFlag2
					&& 1 == config.callSettings.phsFlag3
					&& 0 == config.callSettings.sipFlag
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
							n.itemMap = controller.getItemMap(defaultIndex, 2);
							n.flagD = true;
							n.userInfo.usePhoneMode = 2;
							out.add(n);
						}
					}
				}
			}

			// ActivationKeyがSIPのみの場合の制限
			if (1 == config.callSettings.sipFlag
					&& (0 == config.callSettings.phsFlag1
							|| 0 == config.callSettings.phsFlag4
							|| 0 == config.callSettings.phsFlag2
							|| 0 == config.callSettings.phsFlag3)) {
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
								n.itemMap = controller.getItemMap(defaultIndex, 2);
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
			if (1 == config.callSettings.tlsUnsupported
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
							n.itemMap = controller.getItemMap(defaultIndex, 2);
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
			if (!controller.updateConfig(config,out)) {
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
		String info = p.titleC; // 読み込み前の現在値を保持
		p.titleC = orDefault(p.titleC,
				stringReader.getAttributeValue(null, "val"));
		// A null result or a name longer than 64 characters fails the import with label
		// "profile_name".
		if (null == p.titleC || 64 < p.titleC.length()) {
			log.error("KP Profile profile_name error [" + p.titleC + "]");
			e.label = "profile_name";
			return false;
		}
		// The change is logged only for a profile that already existed and only when the value
		// actually differs.
		if (i
				&& !info.equals(p.titleC)) {
			// 更新時のログ出力
			log.info("KP Profile " + p.mode + " profile_name "
					+ info + "->" + p.titleC);
		}
		putProfileFlag(p,
				SettingKey._ProfileName.toString(),
				stringReader.getAttributeValue(null,
						"editable"));
		return true;
	}

}
