package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.io.StringWriter;
import java.util.Arrays;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

/// @class ProfileSettings
/// @brief KPプロファイルのXMLを端末設定とプロファイル設定に読み込むクラス
public class ProfileSettings implements Parcelable, Cloneable {
	//variable
	public transient HistoryDatabase controller;
	
	Logger log = Logger.getInstance("MainController");			// Log
	Logger profileLogger = Logger.getInstance("MainController_Profile");

	private int eventType = 0;
	public transient int counter = 0;
	public transient int defaultMode = 2;
	public transient int defaultIndex = 0;
	public transient int autoStart = 0;
	
	public transient SessionInfo2 connection;
	public transient ActivationKeyInfo activationKeyInfo = new ActivationKeyInfo();
	public transient SettingsInfo2 settings = new SettingsInfo2();
	public transient UserInfo userInfo;
	public transient ServicePorts agentSettings = new ServicePorts();
	public transient AdvancedInfo config;
	
	public transient int count = 0;
	public transient StringListHolder callSettings;
	public transient EmptyInfo deviceState;
	public transient NoOpParcelable dbHelper;
	public transient ThresholdParams dialPrefix;
	public transient HoldToneList holdTones;
	public transient ProfileListInfo profileList;
	public transient ParcelableBundle callState;
	public transient SipSettings settings2;	
	public transient MapListHolder callState2;
	public transient int callHistoryMax = 0;
	public transient int defaultProfile = 1;
	
	//Const var
	private static int	DEFAULT_MODE		= 0;
	private static int ALT_MODE = 1;
	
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
		String bsKey =dataTmp.callSettings.name;
		dataTmp.callSettings.name= orDefault(bsKey, parser
				.getAttributeValue(null, "val"));
		if (dataTmp.callSettings.name != null
				&& dataTmp.callSettings.name.matches("^[0-9A-Fa-f]+$")
				&& dataTmp.callSettings.name.length() <= 32) {
			if (bsKey != null
					&& bsKey.equals(dataTmp.callSettings.name)) {
			} else {
				log.info("Terminal ActivationKey(KP Profile) "
						+ bsKey + "->"
						+ dataTmp.callSettings.name);
				errorInfo.count = 1;
			}
			putFlag(dataTmp, SettingKey._ActivationKey.toString(), parser
					.getAttributeValue(null, "editable"));
		} else {
			log.error("KP Profile st465_activation_key error ["
					+ dataTmp.callSettings.name + "]");
			dataTmp.callSettings.name = "";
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
		bsProtocol = tmpProfile.recordSettings.authFlag;
		tmpProfile.recordSettings.authFlag = parseIntValue(bsProtocol, parser.getAttributeValue(
				null, "val"));
		if (tmpProfile.recordSettings.authFlag >= 0 && tmpProfile.recordSettings.authFlag <= 2) {
			putProfileFlag(tmpProfile, SettingKey._ProtocolType01.toString(),
					parser.getAttributeValue(null, "editable"));
			if (configSave.callSettings.optionG == 1
					&& tmpProfile.recordSettings.authFlag == 2) {
				log.error("KP Profile protocol error. ActivationKey is not TLS. ["
						+ tmpProfile.recordSettings.authFlag + "]");
				errorInfo.label = "protocol";
				return false;
			}
			if (isClearMode && bsProtocol != tmpProfile.recordSettings.authFlag) {
				log.info("KP Profile " + tmpProfile.mode
						+ " protocol " + bsProtocol + "->"
						+ tmpProfile.recordSettings.authFlag);
				errorInfo.count = 1;
			}
		} else {
			log.error("KP Profile protocol error ["
					+ tmpProfile.recordSettings.authFlag + "]");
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
		tmpProfile.displaySettings.useServerCallHistory = parseIntAttribute(bsPatternType, parser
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
				String bsAccount = tmpProfile.userInfo.id;
				tmpProfile.userInfo.id = orDefault(bsAccount, parser
						.getAttributeValue(null, "val"));
				if (!isAsciiText(tmpProfile.userInfo.id) || tmpProfile.userInfo.id.length() > 32) {
					if (tmpProfile.userInfo.id != null
							&& !tmpProfile.userInfo.id.isEmpty()) {
						log.error("UserInfo ID error ["
								+ tmpProfile.userInfo.id + "]");
						errorInfo.label = "ID";
						return false;
					}
				}
				putProfileFlag(tmpProfile, SettingKey._UserID.toString(), parser.getAttributeValue(null,
					"editable"));
			if (isClearMode && !bsAccount.equals(tmpProfile.userInfo.id)) {
				log.info("Profile " + tmpProfile.mode + " UserInfo ID "
						+ bsAccount + "->" + tmpProfile.userInfo.id);
				errorInfo.count = 1;
			}				
			} else if (parser.getName().equals("Password")) {
				String bsPassword = tmpProfile.userInfo.password;
				tmpProfile.userInfo.password = orDefault(bsPassword, parser
						.getAttributeValue(null, "val"));
				if (!isAsciiText(tmpProfile.userInfo.password) || tmpProfile.userInfo.password.length() > 32) {
					if (tmpProfile.userInfo.password != null
							&& !tmpProfile.userInfo.password.isEmpty()) {
						log.error("UserInfo Password error ["
								+ tmpProfile.userInfo.password + "]");
						errorInfo.label = "Password";
						return false;
					}
				}

				putProfileFlag(tmpProfile, SettingKey._UserPassword.toString(), parser
						.getAttributeValue(null, "editable"));
				
			if (isClearMode && !bsPassword.equals(tmpProfile.userInfo.password)) {
				log.info("Profile " + tmpProfile.mode + " UserInfo Password "
						+ bsPassword + "->" + tmpProfile.userInfo.password);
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
				int bsUsePhoneMode = tmpProfile.userInfo.phoneMode;
				tmpProfile.userInfo.phoneMode = parseIntValue(tmpProfile.userInfo.phoneMode, parser
						.getAttributeValue(null, "val"));
				if (!(tmpProfile.userInfo.phoneMode >= 0 && tmpProfile.userInfo.phoneMode <= 3)) {
					log.error("UserInfo UsePhoneMode error ["
							+ tmpProfile.userInfo.phoneMode + "]");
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
						&& tmpProfile.userInfo.phoneMode != 2) {
					log.error("UserInfo UsePhoneMode error. ActivationKey is PHS only. ["
							+ tmpProfile.userInfo.phoneMode + "]");
					errorInfo.label = "UsePhoneMode";
					return false;
				}
				if (dataSave.callSettings.optionB == 1
						&& tmpProfile.userInfo.phoneMode != 3) {
					log.error("UserInfo UsePhoneMode error. ActivationKey is SIP only. ["
							+ tmpProfile.userInfo.phoneMode + "]");
					errorInfo.label = "UsePhoneMode";
					return false;
				}
								
			if (isClearMode && bsUsePhoneMode != tmpProfile.userInfo.phoneMode) {
				log.info("Profile " + tmpProfile.mode + " UserInfo UsePhoneMode "
						+ bsUsePhoneMode + "->" + tmpProfile.userInfo.phoneMode);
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

}
