package com.zenlabex.android.endd.univerge.st.imeru.service.main;
import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

/**
 * コンフィギュレーションデータ (XML) を解析して保持するクラスです。
 */
public class ProfileConfig implements Parcelable, Cloneable {

	private static int STATE_INPUT_WAITING = 0;

	private static int STATE_INPUT_FINISH = 1;

	public transient int counter = 0;

	public transient int defaultMode = 2;

	/** logger */
	Logger log = Logger.getInstance("MainController");

	/** パーサー イベントキー */
	private int eventType = 0;

	public transient ServiceLog settings = new ServiceLog();

	public transient DeviceStore profileStore = new DeviceStore();

	public transient ServicePorts agentSettings = new ServicePorts();

	public transient SettingsSource settings2;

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
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

// CHECKSTYLE:OFF ここから：1行を80文字を超える行を回避するため
	//-----------------------------------------------------------
	// ０．Profile 配下の設定の処理
	//-----------------------------------------------------------
	/** <TouchSoundEffect /> */
	private boolean parseTouchSoundEffect(XmlPullParser resourcesXml, DetailClickListener info, DetailClickListener[] infoList, int i, boolean stateChange, ParseStatus status) {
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
	private boolean parseUseDefaultSoundDevice(XmlPullParser resourcesXml, DetailClickListener info, DetailClickListener[] infoList, int i, boolean stateChange, ParseStatus status) {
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
	private boolean parseUseDefaultVideoDevice(XmlPullParser resourcesXml, DetailClickListener info, DetailClickListener[] infoList, int i, boolean stateChange, ParseStatus status) {
		int old_val = info.deviceInfo.secondaryValue;
		// As with the sound device, a rejected value stays in secondaryValue. Only 0 and 1 are
		// accepted here, against 0 to 2 for the sound device.
		info.deviceInfo.secondaryValue =  parseIntValue(old_val, resourcesXml.getAttributeValue(null, "val"));
		
		// 値をパースできなかった or 0 or 1 以外
        if ( 0 > info.deviceInfo.secondaryValue || 1 < info.deviceInfo.secondaryValue) {
			// エラーを設定
			status.label = "UseDefaultVideoDevice";
			return false;
		}
		else {
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._UseDefaultVideoDevice.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if (stateChange && 	old_val != info.deviceInfo.secondaryValue)
				log.info("Profile " + info.mode + " UseDefaultVideoDevice " + old_val + "->" + info.deviceInfo.secondaryValue);
		}		
		return true;
	}

	/** <UseDialPlan /> */
	private boolean parseUseDialPlan(XmlPullParser resourcesXml, DetailClickListener info, DetailClickListener[] infoList, int i, boolean stateChange, ParseStatus status) {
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
	private boolean parseUseOtherPhoneApp(XmlPullParser resourcesXml, DetailClickListener info, DetailClickListener[] infoList, int i, boolean stateChange, ParseStatus status) {
		int val;
		int old_val2 = info.flagA ? 1 : 0;
		val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
		
		// 値をパースできなかった or IntegerのMinValue or 0 or 1 以外
        if (Integer.MIN_VALUE == val || 0 > val || 1 < val) {
			// エラーを設定
			status.label = "UseOtherPhoneApp";
			return false;
		}
		else {
			// 値をセット
			info.flagA = val > 0 ? true : false;
			// マスタ情報をセット
			putProfileFlag(info, SettingKey._UseOtherPhoneApp.toString(), resourcesXml.getAttributeValue(null, "editable"));
			if (stateChange && 	old_val2 != (info.flagA ? 1 : 0)){
				log.info("Profile " + info.mode + " UseOtherPhoneApp " + (old_val2 != 0) + "->" + info.flagA);
			}
		}		
		return true;
	}

	/** <VoiceMail /> */
	private boolean parseVoiceMail(XmlPullParser resourcesXml, DetailClickListener info, DetailClickListener[] infoList, int i, boolean stateChange, ParseStatus status) {
		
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
					info.textB =  orDefault(info.textB,resourcesXml.getAttributeValue(null, "val"));
							
					// VoiceMailアクセスコード@val桁数チェック
					if ((!isDialable(info.textB) || info.textB.length() > 16) && info.textB.length() != 0) {
						// エラーを設定
						log.error("VoiceMail AccessCode error [" + info.textB + "]");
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
	private void parseCallAlert(DetailClickListener info, int j, XmlPullParser resourcesXml) {
		// No range checks are made here, and j must be a valid index into overlaySlots. Each field
		// passes its current value as the fallback. Attribute names differ from the fields they
		// fill: vibe goes to mode, lamp to direction, icon to priority and micmute to recordFlag.
		info.overlaySlots[j].statusMessage = orDefault(info.overlaySlots[j].statusMessage,resourcesXml.getAttributeValue(null, "sound"));
		info.overlaySlots[j].mode = parseIntValue(info.overlaySlots[j].mode,resourcesXml.getAttributeValue(null, "vibe"));
		info.overlaySlots[j].type = parseIntValue(info.overlaySlots[j].type,resourcesXml.getAttributeValue(null, "vibeeffect"));
		info.overlaySlots[j].direction = parseIntValue(info.overlaySlots[j].direction,resourcesXml.getAttributeValue(null, "lamp"));
		info.overlaySlots[j].priority = parseIntValue(info.overlaySlots[j].priority,resourcesXml.getAttributeValue(null, "icon"));
		info.overlaySlots[j].label = orDefault(info.overlaySlots[j].label,resourcesXml.getAttributeValue(null, "message"));
		info.overlaySlots[j].level = parseIntValue(info.overlaySlots[j].level,resourcesXml.getAttributeValue(null, "flash"));
		info.overlaySlots[j].holdFlag = parseIntValue(info.overlaySlots[j].holdFlag,resourcesXml.getAttributeValue(null, "menu"));
		info.overlaySlots[j].muteFlag = parseIntValue(info.overlaySlots[j].muteFlag, resourcesXml.getAttributeValue(null, "dialpad"));
		info.overlaySlots[j].speakerFlag = parseIntValue(info.overlaySlots[j].speakerFlag,resourcesXml.getAttributeValue(null, "changedevice"));
		info.overlaySlots[j].recordFlag = parseIntValue(info.overlaySlots[j].recordFlag,resourcesXml.getAttributeValue(null, "micmute"));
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
	private boolean parseAutoStart(XmlPullParser resourcesXml, ProfileData info, ProfileData infoList, ChangeFlags _changedFlags, ParseStatus status) {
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
	private boolean parseBlockingIncomingCall(XmlPullParser resourcesXml, ProfileData info, ProfileData infoList, ChangeFlags _changedFlags, ParseStatus status) {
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
	private boolean parseDisplaySetting(XmlPullParser resourcesXml, ProfileData info, ProfileData infoList, ChangeFlags _changedFlags, ParseStatus status) {
		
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
					int old_val2 =  info.networkConfig.maxVolume;
					// Only 1 and 2 are accepted for ToastLevel, so 0 is rejected here even though
					// it is valid for the 0/1 settings.
					val =  parseIntValue(old_val2, resourcesXml.getAttributeValue(null, "val"));
					// 値をセット (範囲外の値もそのまま保持される)
					info.networkConfig.maxVolume = val;
					
					// 値をパースできなかった or 1 or 2 以外
                    if ( 1 > val || 2 < val) {
						// エラーを設定
						status.label = "ToastLevel";
						return false;
					}
					else {
						// マスタ情報をセット
						putFlag(info, SettingKey._DisplaySettingToastLevel.toString(), resourcesXml.getAttributeValue(null, "editable"));
						if ( 	old_val2 != info.networkConfig.maxVolume){
							log.info("Terminal DisplaySetting ToastLevel " + old_val2 + "->" + info.networkConfig.maxVolume);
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
	private boolean parseLoginSetting(XmlPullParser resourcesXml, ProfileData info, ProfileData infoList, ChangeFlags _changedFlags, ParseStatus status) {
		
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

//
//CHECKSTYLE:ON ここまで
}
