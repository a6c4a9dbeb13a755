/*
 * Shows a read-only list of name/value rows describing the settings that the bound main controller
 * service reports, and offers menu actions that switch special service logs, export a database
 * file or set local flags. onResume binds to MainController and onPause removes the registered
 * callback and unbinds, so the controller is only reachable while the activity is in the
 * foreground. buildSystemInfoList queries many small getter methods and appends rows to a list
 * that the ListView adapter shares. Each getter turns a failed service call into a default value
 * plus reportError, which posts a SystemInfoRefreshRunnable on the handler. The lifecycle flags
 * destroyed and resumed are written under stateLock.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.NameValue;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.SystemInfoAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AdvancedInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AddressBookSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AudioThresholds;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallHistorySettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallParcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.LoginRequest;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ParcelPayload;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.PictureQuality;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.PreviewSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SipSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ThresholdParams;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VolumeSettings;

import java.util.ArrayList;

public class SystemInfoActivity extends FragmentActivity {

	/**
	 * A Handler built during field initialisation attaches to the looper of the thread
	 * constructing the activity, which is the main thread. Runnables posted by reportError
	 * therefore run there, whichever thread reported the error.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Written to false in onCreate and to true in onDestroy, each time under stateLock; readers
	 * should take the same lock.
	 */
	public boolean destroyed = false;

	/**
	 * Starts true before the first onResume, then tracks resume (true) and pause (false) under
	 * stateLock.
	 */
	boolean resumed = true;

	Object stateLock = new Object();

	private SystemInfoAdapter adapter = null;
	/**
	 * Passed by reference to the adapter in onCreate, so buildSystemInfoList edits the adapter's
	 * data in place and must call notifyDataSetChanged afterwards.
	 */
	private ArrayList<NameValue> items = new ArrayList<NameValue>();

	Logger logger = Logger.getInstance("iMeRuUI");

	/**
	 * Starts null and is dereferenced by every getter below, each inside its own try block.
	 */
	IMainController mainController = null;
	/**
	 * Handed to both bindService in onResume and unbindService in onPause, so the same instance
	 * must be used for the pair.
	 */
	ServiceConnection serviceConnection = new SystemInfoServiceConnection(this);

	/**
	 * Added to the controller by sendCallSetting and removed by sendPendingSetting; the same
	 * instance must be passed to both calls for the removal to match.
	 */
	private IMainControllerCallback serviceCallback = new SystemInfoCallback(this);

	/**
	 * Returns 0 when the call throws, and the caller still adds its row, so a failure shows as "0"
	 * rather than dropping the section.
	 */
	private int getWakelockWhenReceiving() {
		int wakelockWhenReceiving = 0;
		try {
			wakelockWhenReceiving = mainController.getWakelockWhenReceiving();
		} catch (Exception e) {
			reportError();
		}
		return wakelockWhenReceiving;
	}

	/**
	 * Rebuilds the whole list from scratch on each call. Each group starts with a heading entry
	 * whose value is null, followed by label/value rows. Object-valued groups are skipped when
	 * their getter returns null. Int- and boolean-valued groups are always added, using the
	 * getter's default on failure. Values are turned into text with + "", so a null String or
	 * object field shows as "null". For example, a kpProfileId of null becomes the row
	 * ("kpProfileId", "null").
	 */
	final void buildSystemInfoList() {
		// Clearing first keeps repeated calls from stacking duplicate rows onto the shared list.
		items.clear();

		// getActivationInfo returns null both when the service gives none and when the call fails,
		// and either case skips this group.
		SettingsInfo2 activationKeyInfo = getActivationInfo();
		if (activationKeyInfo != null) {
			items.add(new NameValue("ActivationInfo", null));
			items.add(new NameValue("key", activationKeyInfo.activationKey + ""));
		}

		// Rows are added in the order written, which is the order they appear in the list view.
		PictureQuality systemVolume = getSystemVolume();
		if (systemVolume != null) {
			items.add(new NameValue("SystemVolumeInfo", null));
			items.add(new NameValue("NormalSpk", systemVolume.normalSpeaker + ""));
			items.add(new NameValue("NormalMic", systemVolume.normalMic + ""));
			items.add(new NameValue("HandsFreeSpk", systemVolume.handsFreeSpeaker + ""));
			items.add(new NameValue("HandsFreeMic", systemVolume.handsFreeMic + ""));
			items.add(new NameValue("BlueToothSpk", systemVolume.bluetoothSpeaker + ""));
			items.add(new NameValue("BlueToothMic", systemVolume.bluetoothMic + ""));
			items.add(new NameValue("DialTone", systemVolume.dialTone + ""));
			items.add(new NameValue("BusyTone", systemVolume.busyTone + ""));
			items.add(new NameValue("ServiceSetTone", systemVolume.serviceSetTone + ""));
			items.add(new NameValue("RingBackTone", systemVolume.ringBackTone + ""));
			items.add(new NameValue("CallWaitingTone", systemVolume.callWaitingTone + ""));
			items.add(new NameValue("HoldTone", systemVolume.holdTone + ""));
			items.add(new NameValue("HoldConfirmTone", systemVolume.holdConfirmTone + ""));
			items.add(new NameValue("IncomingIdentificationTone", systemVolume.incomingIdentificationTone + ""));
			items.add(new NameValue("DialPushTone", systemVolume.dialPushTone + ""));
			items.add(new NameValue("DialPushToneOfConnect", systemVolume.dialPushToneOfConnect + ""));
			items.add(new NameValue("DtmfTone", systemVolume.dtmfTone + ""));
			items.add(new NameValue("ComfortNoise", systemVolume.comfortNoise + ""));
			items.add(new NameValue("Speaker3GOffset", systemVolume.speaker3GOffset + ""));
			items.add(new NameValue("Mic3GOffset", systemVolume.mic3GOffset + ""));
			items.add(new NameValue("SpeakerPHSOffset", systemVolume.speakerPHSOffset + ""));
			items.add(new NameValue("MicPHSOffset", systemVolume.micPHSOffset + ""));

		}

		// Each row pairs a display label with one field of PreviewSettings. The label is only the
		// first argument, so renaming it does not change which field is read.
		PreviewSettings systemAudioSetting = getSystemAudioSetting();
		if (systemAudioSetting != null) {
			items.add(new NameValue("SystemAudioSettingInfo", null));
			items.add(new NameValue("sysBluetooth", systemAudioSetting.flagC + ""));
			items.add(new NameValue("sysAudioTrackBufferSize", systemAudioSetting.bitrate + ""));
			items.add(new NameValue("sysAudioTrackWatchInterval", systemAudioSetting.frameRate + ""));
			items.add(new NameValue("sysAudioThreadPriority", systemAudioSetting.gainIndex + ""));
			items.add(new NameValue("sysAudioSocketThreadPriority", systemAudioSetting.offsetIndex + ""));
			items.add(new NameValue("sysJitterBufferSizeMax", systemAudioSetting.width + ""));
			items.add(new NameValue("sysJitterBufferUpperLimit", systemAudioSetting.height + ""));
			items.add(new NameValue("sysJitterBufferLowerLimit", systemAudioSetting.quality + ""));
			items.add(new NameValue("sysJitterBufferUpperSafe", systemAudioSetting.threshold + ""));
			items.add(new NameValue("sysJitterBufferLowerSafe", systemAudioSetting.margin + ""));
			items.add(new NameValue("sysJitterBufferControllerType", systemAudioSetting.level + ""));
			items.add(new NameValue("sysSortBufferThreshold", systemAudioSetting.pattern + ""));
			items.add(new NameValue("sysComfortNoiseSize", systemAudioSetting.state + ""));
			items.add(new NameValue("sysComfortNoisePlayGain", systemAudioSetting.ratio + ""));
			items.add(new NameValue("sysRtpReceiveQueueSize", systemAudioSetting.interval + ""));
			items.add(new NameValue("sysEncLpfType", systemAudioSetting.retries + ""));
			items.add(new NameValue("sysDecLpfType", systemAudioSetting.depth + ""));
			items.add(new NameValue("sysAudioRescueProcessA", systemAudioSetting.anchorY + ""));
			items.add(new NameValue("sysAudioRescueProcessB", systemAudioSetting.presetIndex + ""));
			items.add(new NameValue("sysAudioRescueProcessC", systemAudioSetting.flagD + ""));
			items.add(new NameValue("sysAudioRescueProcessD", systemAudioSetting.maxCount + ""));
			items.add(new NameValue("sysAudioRescueProcessE", systemAudioSetting.minCount + ""));
			items.add(new NameValue("sysAudioRescueProcessF", systemAudioSetting.flagE + ""));
			items.add(new NameValue("sysAudioRescueProcessG", systemAudioSetting.flagF + ""));
			items.add(new NameValue("sysAudioRescueProcessH", systemAudioSetting.flagG + ""));
			items.add(new NameValue("sysAudioRescueProcessI", systemAudioSetting.flagH + ""));
		}

		// Like most sections, this one is skipped when the result is null.
		CallSettings phsSetting = getPhsSetting();
		if (phsSetting != null) {
			items.add(new NameValue("PhsSettingInfo", null));
			items.add(new NameValue("keepAliveInterval", phsSetting.keepAliveInterval + ""));
			items.add(new NameValue("incomingCallKeepAliveInterval", phsSetting.incomingCallKeepAliveInterval + ""));
		}

		// This section is also skipped when the service returned no value.
		CallParcelable loginSetting = getLoginSetting();
		if (loginSetting != null) {
			items.add(new NameValue("LoginSettingInfo", null));
			items.add(new NameValue("sv8100", loginSetting.sv8100 + ""));
			items.add(new NameValue("toHeaderCheck", loginSetting.toHeaderCheck + ""));
			items.add(new NameValue("displayNameEOLCheck", loginSetting.displayNameEOLCheck + ""));
			items.add(new NameValue("sv8500Im", loginSetting.sv8500IM + ""));
			items.add(new NameValue("sv8300Im", loginSetting.sv8300IM + ""));
			items.add(new NameValue("AspireUXIm", loginSetting.sv8100IM + ""));
			items.add(new NameValue("tagParamAlphanum", loginSetting.tagParamAlphanum + ""));
		}

		// An int cannot be null, so this heading and row are always present; a failed call yields
		// 0.
		int waitMakeCallResponseTimer = getWaitMakeCallResponseTimer();
		items.add(new NameValue("WaitMakeCallResponseTimer", null));
		items.add(new NameValue("waitMakeCallResponseTimer", waitMakeCallResponseTimer + ""));

		// Also unconditional: getWakelockWhenReceiving falls back to 0 when the call throws.
		int wakelockWhenReceiving = getWakelockWhenReceiving();
		items.add(new NameValue("WakelockWhenReceiving", null));
		items.add(new NameValue("wakelockWhenReceiving", wakelockWhenReceiving + ""));

		// getSensorSetting catches only RemoteException, so any other exception from the service
		// call escapes this method.
		AudioThresholds aecSetting = getSensorSetting();
		if (aecSetting != null) {
			items.add(new NameValue("SenserSettingInfo", null));
			items.add(new NameValue("faceDownThresholdGravity", aecSetting.faceDownThresholdGravity + ""));
			items.add(new NameValue("faceDownThresholdTime", aecSetting.faceDownThresholdTime + ""));
			items.add(new NameValue("faceDownThresholdCancelTime", aecSetting.faceDownThresholdCancelTime + ""));
			items.add(new NameValue("faceUpThresholdGravity", aecSetting.faceUpThresholdGravity + ""));
			items.add(new NameValue("faceUpThresholdTime", aecSetting.faceUpThresholdTime + ""));
			items.add(new NameValue("faceUpThresholdCancelTime", aecSetting.faceUpThresholdCancelTime + ""));
			items.add(new NameValue("swingThresholdAcceleration", aecSetting.swingThresholdAcceleration + ""));
		}

		// Like getSensorSetting, getPowerSupplySetting catches only RemoteException.
		LoginRequest powerSupplySetting = getPowerSupplySetting();
		if (powerSupplySetting != null) {
			items.add(new NameValue("PowerSupplyManagementInfo", null));
			items.add(new NameValue("networkMaintenanceType", powerSupplySetting.networkMaintenanceType + ""));
			items.add(new NameValue("proximityType", powerSupplySetting.proximityType + ""));
			items.add(new NameValue("registerTimerType", powerSupplySetting.registerTimerType + ""));
			items.add(new NameValue("wifiScanActive", powerSupplySetting.wifiScanActive + ""));
		}

		VolumeSettings displaySetting = getDisplaySetting();
		if (displaySetting != null) {
			items.add(new NameValue("displaySettingInfo", null));
			items.add(new NameValue("notification", displaySetting.minVolume + ""));
			items.add(new NameValue("toastLevel", displaySetting.toastLevel + ""));
		}

		AdvancedInfo advancedSetting = getAdvancedSetting();
		if (advancedSetting != null) {
			items.add(new NameValue("AdvancedInfo", null));
			items.add(new NameValue("logType", advancedSetting.logType + ""));
			items.add(new NameValue("logSize", advancedSetting.logSize + ""));
			items.add(new NameValue("generation", advancedSetting.logGeneration + ""));
			items.add(new NameValue("confortNoiseLogcat", advancedSetting.comfortNoiseLogcat + ""));
			items.add(new NameValue("audioTrackPositionLog", advancedSetting.audioTrackPositionLog + ""));
			items.add(new NameValue("handoverTone", advancedSetting.handoverTone + ""));
			items.add(new NameValue("mainThreadPriority", advancedSetting.mainThreadPriority + ""));
			items.add(new NameValue("sipThreadPriority", advancedSetting.sipThreadPriority + ""));
			items.add(new NameValue("phsThreadPriority", advancedSetting.phsThreadPriority + ""));
			items.add(new NameValue("touchPanelRescueProcessA", advancedSetting.touchPanelRescueProcessA + ""));
			items.add(new NameValue("callHistoryMax", advancedSetting.maxCallHistory + ""));
			items.add(new NameValue("imHistoryMax", advancedSetting.maxImHistory + ""));
			items.add(new NameValue("imProtectHistoryMax", advancedSetting.maxImProtectHistory + ""));
			items.add(new NameValue("imMultiSendHistoryMax", advancedSetting.maxImMultiSendHistory + ""));

		}

		// getTerminalInfo routes a null result through checkSuccess, so a missing value also calls
		// reportError before the group is skipped.
		ParcelPayload terminalInfo = getTerminalInfo();
		if (terminalInfo != null) {
			items.add(new NameValue("TerminalInfo", null));
			items.add(new NameValue("terminalId", terminalInfo.terminalId + ""));
			items.add(new NameValue("modelNo", terminalInfo.modelNo + ""));
			items.add(new NameValue("androidVersion", terminalInfo.androidVersion + ""));
			items.add(new NameValue("bildNo", terminalInfo.buildNo + ""));
			items.add(new NameValue("imrReimportFlag", terminalInfo.imrReimportFlag + ""));
			items.add(new NameValue("dialPlanReimportFlag", terminalInfo.dialPlanReimportFlag + ""));
		}

		// Always added; the value is 0 if the call fails.
		int terminalInport = getTerminalInport();
		items.add(new NameValue("TerminalInportInfo", null));
		items.add(new NameValue("terminalInportInfo", "" + terminalInport));

		int blockingIncomingCall = getBlockingIncomingCall();
		items.add(new NameValue("BlockingIncomingCallInfo", null));
		items.add(new NameValue("blockingIncomingCallInfo", blockingIncomingCall + ""));

		// The count comes from getUseProfileInfo, and 0 is also the fallback on failure, so a
		// failed call skips every profile group below. For example, a count of 2 is passed
		// unchanged to each profile getter in this block.
		int activationKeyCount = getActivationKeyCount();
		if (0 < activationKeyCount) {

			// getActivationKey returns "" on failure, so the row then shows an empty value rather
			// than "null".
			String activationKey = getActivationKey(activationKeyCount);
			items.add(new NameValue("ActivationKeyST450Info", null));
			items.add(new NameValue("activationKeyST450", "" + activationKey));

			AddressBookSettings addressbookSetting = getAddressbookSetting(activationKeyCount);
			if (addressbookSetting != null) {
				items.add(new NameValue("AddressbookSettingInfo", null));
				items.add(new NameValue("kp_addressbook", addressbookSetting.kpAddressbook + ""));
				items.add(new NameValue("kp_addressbook_transfer", addressbookSetting.kpAddressbookTransfer + ""));
				items.add(new NameValue("kp_addressbook_org", addressbookSetting.kpAddressbookOrg + ""));
				items.add(new NameValue("kp_addressbook_transfer_org", addressbookSetting.kpAddressbookTransferOrg + ""));
			}
			CallHistorySettings callhistorySetting = getCallHistorySetting(activationKeyCount);
			if (callhistorySetting != null) {
				items.add(new NameValue("CallHistoryDisplaySettingInfo", null));
				items.add(new NameValue("kp_callhistory", callhistorySetting.kpCallHistory + ""));
				items.add(new NameValue("kp_callhistory_transfer", callhistorySetting.kpCallHistoryTransfer + ""));
				items.add(new NameValue("kp_callhistory_org", callhistorySetting.kpCallHistoryOrg + ""));

			}

			// A failed call yields false, which is shown as the text "false".
			boolean transceiverMode = getTransceiverMode(activationKeyCount);
			items.add(new NameValue("TransceiverModeInfo", null));
			items.add(new NameValue("transceiverModeInfo", transceiverMode + ""));

			// Concatenating with "" turns a null id into the text "null".
			String kpProfileId = getKpProfileId(activationKeyCount);
			items.add(new NameValue("KpProfileIdInfo", null));
			items.add(new NameValue("kpProfileId", kpProfileId + ""));

			// Labels and SipSettings field names differ here; the value read is always the field
			// after svSetting.
			SipSettings svSetting = getSvSetting(activationKeyCount);
			if (svSetting != null) {
				items.add(new NameValue("SvInfo", null));
				items.add(new NameValue("register", svSetting.expires + ""));
				items.add(new NameValue("incomingTimeoutTimer", svSetting.keepAlive + ""));
				items.add(new NameValue("register_secondary", svSetting.backupTtl + ""));
				items.add(new NameValue("incomingTimeoutTimer_secondary", svSetting.retryCount + ""));
			}
			ThresholdParams qualitySetting = getQualitySetting(activationKeyCount);
			if (qualitySetting != null) {
				items.add(new NameValue("QualityInfo", null));
				items.add(new NameValue("jitterBufferAlpha", qualitySetting.jitterBufferAlpha + ""));
				items.add(new NameValue("jitterBufferBeta", qualitySetting.jitterBufferBeta + ""));
				items.add(new NameValue("jitterBufferGamma", qualitySetting.jitterBufferGamma + ""));
				items.add(new NameValue("jitterBufferAlpha_3G", qualitySetting.jitterBufferAlpha3G + ""));
				items.add(new NameValue("jitterBufferBeta_3G", qualitySetting.jitterBufferBeta3G + ""));
				items.add(new NameValue("jitterBufferGamma_3G", qualitySetting.jitterBufferGamma3G + ""));
				// Type-of-service values are shown in hex: 184 gives "0xb8". toHexString treats
				// negatives as unsigned, so -1 gives "0xffffffff".
				items.add(new NameValue("sipTos", "0x" + Integer.toHexString(qualitySetting.sipTos)));
				items.add(new NameValue("audioTos", "0x" + Integer.toHexString(qualitySetting.audioTos)));
				items.add(new NameValue("videoTos", "0x" + Integer.toHexString(qualitySetting.videoTos)));
				items.add(new NameValue("sipTos_3G", "0x" + Integer.toHexString(qualitySetting.sipTos3G)));
				items.add(new NameValue("audioTos_3G", "0x" + Integer.toHexString(qualitySetting.audioTos3G)));
				items.add(new NameValue("videoTos_3G", "0x" + Integer.toHexString(qualitySetting.videoTos3G)));
			}
		}

		// adapter is created in onCreate, so this method relies on onCreate having run first.
		adapter.notifyDataSetChanged();
		// Asks the runtime for a collection after the rebuild; the JVM may ignore the request.
		Runtime.getRuntime().gc();
	}

	/**
	 * Removes serviceCallback from the controller. The field is copied once so the null check and
	 * the call see the same reference. A false result is turned into a RemoteException by
	 * checkSuccess, and either failure ends in reportError.
	 */
	private void sendPendingSetting() {
		IMainController mainController = this.mainController;
		if (null != mainController) {
			try {
				checkSuccess(mainController.removeCallback(this.serviceCallback));
			} catch (RemoteException e) {
				reportError();
			}
		}
	}

	/**
	 * Returns null when the call throws, and the caller then skips the call-history group.
	 */
	private CallHistorySettings getCallHistorySetting(int activationKeyCount) {
		CallHistorySettings callhistorySetting = null;
		try {
			callhistorySetting = mainController.getProfileCallHistoryDisplaySettingInfo(activationKeyCount);
		} catch (Exception e) {
			reportError();
		}
		return callhistorySetting;
	}

	/**
	 * Defaults to "" so a failed call shows an empty value. A null returned by the service is
	 * passed through unchanged.
	 */
	private String getKpProfileId(int activationKeyCount) {
		String kpProfileId = "";
		try {
			kpProfileId = mainController.getProfileKpProfileIdInfo(activationKeyCount);
		} catch (Exception e) {
			reportError();
		}
		return kpProfileId;
	}

	/**
	 * Null on failure; the quality group is then skipped.
	 */
	private ThresholdParams getQualitySetting(int activationKeyCount) {
		ThresholdParams qualitySetting = null;
		try {
			qualitySetting = mainController.getProfileQualityInfo(activationKeyCount);
		} catch (Exception e) {
			reportError();
		}
		return qualitySetting;
	}

	/**
	 * Null on failure; the SvInfo group is then skipped.
	 */
	private SipSettings getSvSetting(int activationKeyCount) {
		SipSettings svSetting = null;
		try {
			svSetting = mainController.getProfileSvInfo(activationKeyCount);
		} catch (Exception e) {
			reportError();
		}
		return svSetting;
	}

	/**
	 * False on failure, which cannot be told apart from a real false result.
	 */
	private boolean getTransceiverMode(int activationKeyCount) {
		boolean isTranceiverMode = false;
		try {
			isTranceiverMode = mainController.getProfileTransceiverModeInfo(activationKeyCount);
		} catch (Exception e) {
			reportError();
		}
		return isTranceiverMode;
	}

	/**
	 * Registers serviceCallback with the controller; sendPendingSetting, called in onPause,
	 * removes it again. Does nothing while mainController is null. A false result from addCallback
	 * goes through checkSuccess into reportError.
	 */
	final void sendCallSetting() {
		IMainController mainController = this.mainController;
		if (null != mainController) {
			try {
				checkSuccess(mainController.addCallback(this.serviceCallback));
			} catch (RemoteException e) {
				reportError();
			}
		}
	}

	/**
	 * checkSuccess throws when the result is null, which the surrounding catch turns into
	 * reportError. The method still returns null, so the caller skips the group.
	 */
	private SettingsInfo2 getActivationInfo() {
		SettingsInfo2 activationInfo = null;
		try {
			activationInfo = mainController.getActivationInfo();
			checkSuccess(activationInfo != null);
		} catch (Exception e) {
			reportError();
		}
		return activationInfo;
	}

	/**
	 * Same null handling as getActivationInfo: a null result both reports an error and skips the
	 * group.
	 */
	private AdvancedInfo getAdvancedSetting() {
		AdvancedInfo advancedSetting = null;
		try {
			advancedSetting = mainController.getAdvancedInfo();
			checkSuccess(advancedSetting != null);
		} catch (Exception e) {
			reportError();
		}
		return advancedSetting;
	}

	/**
	 * Returns 0 on failure; the caller always adds the row.
	 */
	private int getBlockingIncomingCall() {
		int blockingIncomingCall = 0;
		try {
			blockingIncomingCall = mainController.getBlockingIncomingCallInfo();
		} catch (Exception e) {
			reportError();
		}
		return blockingIncomingCall;
	}

	/**
	 * Unlike getAdvancedSetting, a null result here is not reported; only a thrown exception calls
	 * reportError.
	 */
	private VolumeSettings getDisplaySetting() {
		VolumeSettings advancedSetting = null;
		try {
			advancedSetting = mainController.getDisplaySettingInfo();
		} catch (Exception e) {
			reportError();
		}
		return advancedSetting;
	}

	/**
	 * A null result is returned silently and the group is skipped; only an exception reports.
	 */
	private CallParcelable getLoginSetting() {
		CallParcelable loginSetting = null;
		try {
			loginSetting = mainController.getLoginSettingInfo();
		} catch (Exception e) {
			reportError();
		}
		return loginSetting;
	}

	/**
	 * Null without an exception is not reported; the caller just omits the group.
	 */
	private CallSettings getPhsSetting() {
		CallSettings phsSetting = null;
		try {
			phsSetting = mainController.getPhsSettingInfo();
		} catch (Exception e) {
			reportError();
		}
		return phsSetting;
	}

	/**
	 * Only RemoteException is caught, so any other exception propagates to the caller.
	 */
	private LoginRequest getPowerSupplySetting() {
		LoginRequest powerSupplySetting = null;
		try {
			powerSupplySetting = mainController.getPowerSupplyManagementInfo();
		} catch (RemoteException e) {
			reportError();
		}
		return powerSupplySetting;
	}

	/**
	 * Catches RemoteException only; any other exception is not handled here.
	 */
	private AudioThresholds getSensorSetting() {
		AudioThresholds sensorSetting = null;
		try {
			sensorSetting = mainController.getSensorSettingInfo();
		} catch (RemoteException e) {
			reportError();
		}
		return sensorSetting;
	}

	/**
	 * Null on failure or when the service returns none; only an exception triggers reportError.
	 */
	private PreviewSettings getSystemAudioSetting() {
		PreviewSettings systemAudioSetting = null;
		try {
			systemAudioSetting = mainController.getSystemAudioSettingInfo();
		} catch (Exception e) {
			reportError();
		}
		return systemAudioSetting;
	}

	/**
	 * The service's volume data comes back as a PictureQuality object, and the caller reads its
	 * speaker, mic and tone fields.
	 */
	private PictureQuality getSystemVolume() {
		PictureQuality systemVolume = null;
		try {
			systemVolume = mainController.getSystemVolumeInfo();
		} catch (Exception e) {
			reportError();
		}
		return systemVolume;
	}

	/**
	 * A null result is treated as a failure through checkSuccess, so it is reported as well as
	 * skipped.
	 */
	private ParcelPayload getTerminalInfo() {
		ParcelPayload terminalInfo = null;
		try {
			terminalInfo = mainController.getTerminalInfo();
			checkSuccess(terminalInfo != null);
		} catch (Exception e) {
			reportError();
		}
		return terminalInfo;
	}

	/**
	 * 0 on failure; the row is always shown.
	 */
	private int getTerminalInport() {
		int terminalInport = 0;
		try {
			terminalInport = mainController.getTerminalImportInfo();
		} catch (Exception e) {
			reportError();
		}
		return terminalInport;
	}

	/**
	 * The value is used as the profile count that gates and parameterises every profile query in
	 * buildSystemInfoList.
	 */
	private int getActivationKeyCount() {
		int activationKeyCount = 0;
		try {
			activationKeyCount = mainController.getUseProfileInfo();
		} catch (Exception e) {
			reportError();
		}
		return activationKeyCount;
	}

	/**
	 * 0 on failure; the caller always adds this row.
	 */
	private int getWaitMakeCallResponseTimer() {
		int waitMakeCallResponseTimer = 0;
		try {
			waitMakeCallResponseTimer = mainController.getWaitMakeCallResponseTimer();
		} catch (Exception e) {
			reportError();
		}
		return waitMakeCallResponseTimer;
	}

	/**
	 * The content view must be set before findViewById can find the list view. The adapter wraps
	 * the same items list that buildSystemInfoList later fills, so it starts empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logger.trace("called");

		setContentView(R.layout.activity_systeminfo);

		synchronized (stateLock) {
			destroyed = false;
		}

		ListView systemInfoListView = (ListView) findViewById(R.id.systeminfo_listview);
		adapter = new SystemInfoAdapter(getApplicationContext(), items);
		systemInfoListView.setAdapter(adapter);

	}

	/**
	 * Hides the PHS test-mode item only when activation info is present and its optionB equals 1.
	 * Any exception, including one from an absent controller, is swallowed, and the item then
	 * stays visible. Returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_system_info, menu);
		try {
			SettingsInfo2 settingsInfo2 = mainController.getActivationInfo();
			if ((settingsInfo2 != null) && (1 == settingsInfo2.optionB)) {
				menu.removeItem(R.id.menu_phs_test_mode);
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Only sets the destroyed flag under stateLock; unbinding already happens in onPause.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		logger.trace("called");

		synchronized (stateLock) {
			destroyed = true;
		}
	}

	/**
	 * Replaces the stored intent so that later getIntent calls return the newest one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		logger.trace("called");

		setIntent(intent);
	}

	/**
	 * Every branch returns true, so all items, including unmatched ones, count as handled. The
	 * service logging actions pass a fixed code to setSpecialLogSetting and show a success or
	 * error toast based on the returned boolean. A thrown exception goes to reportError instead of
	 * showing a toast.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_jitter_log:
				try {
					if (mainController.setSpecialLogSetting(2)) {
						Toast.makeText(getApplicationContext(), R.string.toast_jitter_log_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_jitter_log_error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					reportError();
				}
				break;
			case R.id.menu_audiorecord_read_log:
				try {
					if (mainController.setSpecialLogSetting(4)) {
						Toast.makeText(getApplicationContext(), R.string.toast_audiorecord_read_log_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_audiorecord_read_log_error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					reportError();
				}
				break;

			case R.id.menu_audiotrack_write_log:
				try {
					if (mainController.setSpecialLogSetting(3)) {
						Toast.makeText(getApplicationContext(), R.string.toast_audiotrack_write_log_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_audiotrack_write_log_error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					reportError();
				}
				break;

			case R.id.menu_rtp_log:
				try {
					if (mainController.setSpecialLogSetting(1)) {
						Toast.makeText(getApplicationContext(), R.string.toast_rtp_log_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_rtp_log_error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					reportError();
				}
				break;

			case R.id.menu_waveform_display:
				// Sets a static flag on CallActivity, so it lasts for the process and affects any
				// later call screen, not just this activity.
				CallActivity.visualizerEnabled = true;
				Toast.makeText(getApplicationContext(), R.string.receive_void_waveform_display_on, Toast.LENGTH_SHORT).show();
				break;

			case R.id.menu_export_db:
				try {
					// The boolean result picks which toast is shown; the empty string argument is
					// passed as is.
					if (mainController.exportDbFile("")) {
						Toast.makeText(getApplicationContext(), R.string.toast_export_db, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_export_db_error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					reportError();
				}
				break;
			case R.id.menu_phs_chksum:
				try {
					if (mainController.setSpecialLogSetting(5)) {
						Toast.makeText(getApplicationContext(), R.string.toast_phs_chksum_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_phs_chksum_error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					reportError();
				}
				break;
			case R.id.menu_phs_test_mode:
				try {
					// The toast appears only on the first switch from off to on, but the setting
					// is written as true each time.
					if (!SettingsStore.isPhsTestModeSettings(getApplicationContext())) {
					    Toast.makeText(getApplicationContext(), R.string.toast_phs_test_mode_settings, Toast.LENGTH_SHORT).show();
					}
					SettingsStore.setPhsTestModeSettings(getApplicationContext(), true);
				} catch (Exception e) {
					reportError();
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Marks the activity as not resumed, removes the service callback, then unbinds. The callback
	 * is removed first, while the controller is still bound. An exception from unbindService, for
	 * example when nothing is bound, is logged and not rethrown.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		logger.trace("called");

		synchronized (stateLock) {
			resumed = false;
		}

		if (null != mainController) {
			sendPendingSetting();
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				logger.error("unbindService. ", e);
			}
		} else {
			logger.warn("Already unbindService.");
		}
	}

	/**
	 * Binds with flags 0, so this call does not create the service. The connection is delivered
	 * only if the MainController service is already running or is started separately.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		logger.trace("called");

		synchronized (stateLock) {
			resumed = true;
		}
		bindService(new Intent(this, MainController.class), this.serviceConnection, 0);
	}

	/**
	 * Only logs; all teardown is done in onPause and onDestroy.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		logger.trace("called");
	}

	/**
	 * Requests a collection, then logs max, total and free heap in bytes before passing the call
	 * to the superclass.
	 */
	@Override
	public void onLowMemory() {
		logger.trace("onLowMemory Start.");
		Runtime mRuntime = Runtime.getRuntime();
		mRuntime.gc();
		logger.trace("M[" + mRuntime.maxMemory() + "] T[" + mRuntime.totalMemory() + "] F["
				+ mRuntime.freeMemory() + "]");
		super.onLowMemory();
	}

	/**
	 * Logs the trim level and frees nothing itself.
	 */
	@Override
	public void onTrimMemory(int level) {
		logger.trace("onTrimMemory Start.[" + level + "]");
		super.onTrimMemory(level);
	}

	/**
	 * Returns "" on failure; the caller then shows an empty activation-key value.
	 */
	private String getActivationKey(int activationKeyCount) {
		String activationKey = "";
		try {
			activationKey = mainController.getProfileActivationKeyST450Info(activationKeyCount);
		} catch (Exception e) {
			reportError();
		}
		return activationKey;
	}

	/**
	 * Null on failure or when the service returns none; the address-book group is then skipped.
	 */
	private AddressBookSettings getAddressbookSetting(int activationKeyCount) {
		AddressBookSettings addressbookSettings = null;
		try {
			addressbookSettings = mainController.getProfileAddressbookSettingInfo(activationKeyCount);
		} catch (Exception e) {
			reportError();
		}
		return addressbookSettings;
	}

	/**
	 * Turns a false result into a RemoteException, so callers report a logical failure through the
	 * same catch block as a transport error.
	 */
	protected void checkSuccess(boolean result) throws RemoteException {
		if (!result) {
			throw new RemoteException();
		}
	}

	/**
	 * Only posts a SystemInfoRefreshRunnable built with this activity on mHandler. The runnable
	 * runs later on the handler's thread, not inside the failing call.
	 */
	protected void reportError() {
		mHandler.post(new SystemInfoRefreshRunnable(this));
	}
}
