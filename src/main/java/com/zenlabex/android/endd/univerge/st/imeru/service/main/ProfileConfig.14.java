package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.AppLog;
import java.util.HashMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class ProfileConfig implements Parcelable, Cloneable {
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
	 * The logger tag is "MainController", so these messages appear under that tag, not under this
	 * class name.
	 */
	AppLog log = AppLog.getLogger("MainController");
	/**
	 * Marked transient, so Java serialization skips it; only non-transient fields go through that
	 * path.
	 */
	public transient HoldToneList holdToneList;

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
		setStringAttribute(dupElem0, "sound", profileData.ringtones[0].sound);
		setStringAttribute(dupElem0, "vibe", profileData.ringtones[0].vibe);
		setStringAttribute(dupElem0, "vibeeffect", profileData.ringtones[0].vibeEffect);
		setStringAttribute(dupElem0, "time", profileData.ringtones[0].time);
		setStringAttribute(dupElem0, "lamp", profileData.ringtones[0].lamp);
		setEditableAttribute(devices, 0, dupElem0, SettingKey._RingtoneSoundExt.toString());
		toneFile.appendChild(dupElem0);
		Element dupElem1 = doc.createElement("Trunk");
		setStringAttribute(dupElem1, "sound", profileData.ringtones[1].sound);
		setStringAttribute(dupElem1, "vibe", profileData.ringtones[1].vibe);
		setStringAttribute(dupElem1, "vibeeffect", profileData.ringtones[1].vibeEffect);
		setStringAttribute(dupElem1, "time", profileData.ringtones[1].time);
		setStringAttribute(dupElem1, "lamp", profileData.ringtones[1].lamp);
		setEditableAttribute(devices, 0, dupElem1, SettingKey._RingtoneSoundTrunk.toString());
		toneFile.appendChild(dupElem1);
		Element dupElem2 = doc.createElement("ExLine");
		setStringAttribute(dupElem2, "sound", profileData.ringtones[2].sound);
		setStringAttribute(dupElem2, "vibe", profileData.ringtones[2].vibe);
		setStringAttribute(dupElem2, "vibeeffect", profileData.ringtones[2].vibeEffect);
		setStringAttribute(dupElem2, "time", profileData.ringtones[2].time);
		setStringAttribute(dupElem2, "lamp", profileData.ringtones[2].lamp);
		setEditableAttribute(devices, 0, dupElem2, SettingKey._RingtoneSoundExLine.toString());
		toneFile.appendChild(dupElem2);
		Element dupElem3 = doc.createElement("Anonymous");
		setStringAttribute(dupElem3, "sound", profileData.ringtones[3].sound);
		setStringAttribute(dupElem3, "vibe", profileData.ringtones[3].vibe);
		setStringAttribute(dupElem3, "vibeeffect", profileData.ringtones[3].vibeEffect);
		setStringAttribute(dupElem3, "time", profileData.ringtones[3].time);
		setStringAttribute(dupElem3, "lamp", profileData.ringtones[3].lamp);
		setEditableAttribute(devices, 0, dupElem3, SettingKey._RingtoneSoundAnonymous.toString());
		toneFile.appendChild(dupElem3);

		Element dupElem4 = doc.createElement("IM");
		setStringAttribute(dupElem4, "sound", profileData.ringtones[4].sound);
		setStringAttribute(dupElem4, "vibe", profileData.ringtones[4].vibe);
		setStringAttribute(dupElem4, "vibeeffect", profileData.ringtones[4].vibeEffect);
		setStringAttribute(dupElem4, "time", profileData.ringtones[4].time);
		setStringAttribute(dupElem4, "lamp", profileData.ringtones[4].lamp);
		setEditableAttribute(devices, 0, dupElem4, SettingKey._RingtoneSoundIM.toString());
		toneFile.appendChild(dupElem4);
		Element dupElem5 = doc.createElement("VM");
		setStringAttribute(dupElem5, "sound", profileData.ringtones[5].sound);
		setStringAttribute(dupElem5, "vibe", profileData.ringtones[5].vibe);
		setStringAttribute(dupElem5, "vibeeffect", profileData.ringtones[5].vibeEffect);
		setStringAttribute(dupElem5, "time", profileData.ringtones[5].time);
		setStringAttribute(dupElem5, "lamp", profileData.ringtones[5].lamp);
		setEditableAttribute(devices, 0, dupElem5, SettingKey._RingtoneSoundVM.toString());
		toneFile.appendChild(dupElem5);

		// RingTone is attached only after all six children are built. It precedes the other
		// profile settings because children are written in append order.
		globalProfile.appendChild(toneFile);
		
		// Written for every keyID, before the keyID-dependent activation key.
		Element dupElem7 = doc.createElement("UseOtherPhoneApp");
		setIntAttribute(dupElem7, "val", profileData.useOtherPhoneApp);
		setEditableAttribute(devices, 0, dupElem7, SettingKey._UseOtherPhoneApp.toString());
		globalProfile.appendChild(dupElem7);
		// the activation key is only written for profile type 0
		if (keyID == 0) {
			Element dupElem8 = doc.createElement("st450_activation_key");
			setIntAttribute(dupElem8, "val", profileData.st450ActivationKey);
			setEditableAttribute(devices, 0, dupElem8, SettingKey._ActivationKey_ST450.toString());
			globalProfile.appendChild(dupElem8);
		}

		Element quiet = doc.createElement("QuickSilent");
		setIntAttribute(quiet, "val", profileData.quickSilent);
		setEditableAttribute(devices, 0, quiet, SettingKey._QuickSilent.toString());
		globalProfile.appendChild(quiet);
		Element puttingFlatly = doc.createElement("PuttingFlatly");
		setIntAttribute(puttingFlatly, "val", profileData.puttingFlatly);
		setEditableAttribute(devices, 0, puttingFlatly, SettingKey._PuttingFlatly.toString());
		globalProfile.appendChild(puttingFlatly);
		// Reads from profileData.deviceInfo; a null deviceInfo throws NullPointerException here.
		Element audioCtrl = doc.createElement("UseDefaultSoundDevice");
		setIntAttribute(audioCtrl, "val", profileData.deviceInfo.useDefaultSoundDevice);
		setEditableAttribute(devices, 0, audioCtrl, SettingKey._UseDefaultSoundDevice.toString());
		globalProfile.appendChild(audioCtrl);
		Element videoCtrl = doc.createElement("UseDefaultVideoDevice");
		setIntAttribute(videoCtrl, "val", profileData.deviceInfo.useDefaultVideoDevice);
		setEditableAttribute(devices, 0, videoCtrl, SettingKey._UseDefaultVideoDevice.toString());
		globalProfile.appendChild(videoCtrl);
		Element soundEffect = doc.createElement("TouchSoundEffect");
		setIntAttribute(soundEffect, "val", profileData.touchSoundEffect);
		setEditableAttribute(devices, 0, soundEffect, SettingKey._TouchSoundEffect.toString());
		globalProfile.appendChild(soundEffect);
		Element holdSound = doc.createElement("HoldSound");
		setIntAttribute(holdSound, "val", profileData.ringtoneName);
		setEditableAttribute(devices, 0, holdSound, SettingKey._HoldSound.toString());
		globalProfile.appendChild(holdSound);
		Element holdConfirmSound = doc.createElement("HoldConfirmSound");
		setIntAttribute(holdConfirmSound, "val", profileData.ringtoneAlt);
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
		setEditableAttribute(devices, 0, dupElem14, SettingKey._ProfSpeakerNormal.toString());
		volSetting.appendChild(dupElem14);
		Element dupElem15 = doc.createElement("BackGround");
		setIntAttribute(dupElem15, "val", profileData.audioSettings.backGround);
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
		setIntAttribute(dupElem21, "val", profileData.audioSettings.imBackGround);
		setEditableAttribute(devices, 0, dupElem21, SettingKey._NoticeIMBackGround.toString());
		volSetting.appendChild(dupElem21);
		Element dupElem22 = doc.createElement("VM");
		setIntAttribute(dupElem22, "val", profileData.audioSettings.vm);
		setEditableAttribute(devices, 0, dupElem22, SettingKey._NoticeVM.toString());
		volSetting.appendChild(dupElem22);
		Element dupElem23 = doc.createElement("VMBackGround");
		setIntAttribute(dupElem23, "val", profileData.audioSettings.imBackGround);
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
				setIntAttribute(dupElem25, "val", profileData.alarmSettings.addressbook);
				setEditableAttribute(devices, 0, dupElem25, SettingKey._KP_addressbook.toString());
				addressbookSetting.appendChild(dupElem25);
				dupElem25 = doc.createElement("addressbook_transfer");
				setIntAttribute(dupElem25, "val", profileData.alarmSettings.addressbookTransfer);
				setEditableAttribute(devices, 0, dupElem25, SettingKey._KP_addressbook_transfer.toString());
				addressbookSetting.appendChild(dupElem25);
				dupElem25 = doc.createElement("addressbook_org");
				setIntAttribute(dupElem25, "val", profileData.alarmSettings.addressbookOrg);
				setEditableAttribute(devices, 0, dupElem25, SettingKey._KP_addressbook_org.toString());
				addressbookSetting.appendChild(dupElem25);
				dupElem25 = doc.createElement("addressbook_transfer_org");
				setIntAttribute(dupElem25, "val", profileData.alarmSettings.addressbookTransferOrg);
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
			setIntAttribute(dupElem28, "val", profileData.displaySettings.useLocalCallhistory);
			setEditableAttribute(devices, 0, dupElem28, SettingKey._UseLocalCallhistory.toString());
			dupElem27.appendChild(dupElem28);
			dupElem28 = doc.createElement("use_server_callhistory");
			setIntAttribute(dupElem28, "val", profileData.displaySettings.useServerCallhistory);
			setEditableAttribute(devices, 0, dupElem28, SettingKey._UseServerCallhistory.toString());
			dupElem27.appendChild(dupElem28);
			if (keyID == 0) {
				dupElem28 = doc.createElement("callhistory");
				setIntAttribute(dupElem28, "val", profileData.displaySettings.callhistory);
				setEditableAttribute(devices, 0, dupElem28, SettingKey._KP_callhistory.toString());
				dupElem27.appendChild(dupElem28);
				dupElem28 = doc.createElement("callhistory_transfer");
				setIntAttribute(dupElem28, "val", profileData.displaySettings.callhistoryTransfer);
				setEditableAttribute(devices, 0, dupElem28, SettingKey._KP_callhistory_transfer.toString());
				dupElem27.appendChild(dupElem28);
				dupElem28 = doc.createElement("callhistory_org");
				setIntAttribute(dupElem28, "val", profileData.displaySettings.callhistoryOrg);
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
		setIntAttribute(dupElem33, "val", profileData.networkSettings.message1);
		setEditableAttribute(devices, 0, dupElem33, SettingKey._RefusalReasonIMMessage1.toString());
		dupElem31.appendChild(dupElem33);
		Element dupElem34 = doc.createElement("Message2");
		setIntAttribute(dupElem34, "val", profileData.networkSettings.message2);
		setEditableAttribute(devices, 0, dupElem34, SettingKey._RefusalReasonIMMessage2.toString());
		dupElem31.appendChild(dupElem34);
		Element dupElem35 = doc.createElement("Message3");
		setIntAttribute(dupElem35, "val", profileData.networkSettings.message3);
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
		int oldValue = destVal.displaySettings.useLocalCallhistory;
		destVal.displaySettings.useLocalCallhistory = parseTriState(oldValue, xpp.getAttributeValue(null, "val"));
		// Only 0 and 1 are accepted. On failure the field keeps the rejected value and lv.label
		// names the element.
		if (0 > destVal.displaySettings.useLocalCallhistory || destVal.displaySettings.useLocalCallhistory > 1) {
			log.error("KP Profile use_local_callhistory error [" + destVal.displaySettings.useLocalCallhistory + "]");
			lv.label = "use_local_callhistory";
			return false;
		}
		putProfileFlag(destVal, SettingKey._UseLocalCallhistory.toString(), xpp.getAttributeValue(null, "editable"));
		// Same change rule as the network entry: only an editable entry whose value differs sets
		// lv.count to 1. Otherwise count is left as it was.
		if (isAdvanced && oldValue != destVal.displaySettings.useLocalCallhistory) {
			log.info("KP Profile " + destVal.mode + " use_local_callhistory " + oldValue + "->" + destVal.displaySettings.useLocalCallhistory);
			lv.count = 1;
		}
		return true;
	}

}
