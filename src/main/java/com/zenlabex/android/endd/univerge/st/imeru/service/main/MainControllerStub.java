/*
 * Exposes the service's remote IMainController interface by forwarding each binder call to the
 * owning MainController. Its profileManager handles stored profile and system settings; imManager,
 * callHistoryManager and favoriteManager handle histories and groups; statesManager, a
 * CallController, carries call, test and device commands. Nearly every method first requires the
 * static MainController.initializeState to equal 2, logs START and END, and turns a manager's int
 * status into a boolean where only 1 counts as success. Before that state, getters return null,
 * false, 0, -1 or an empty string. Many action methods also push an error code through notifyError
 * and still return true, while the sound, vibration and lamp tests return false. The controller's
 * pendingLoginId, set by reinitialize, blocks the login and logout calls while it is 0 or more,
 * and callback registration is serialized on callbackLock.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.RemoteException;
import android.view.Surface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The controller reference is the only state kept here, so several binder threads may run these
 * methods at once. The only lock this class takes is callbackLock, in addCallback and
 * removeCallback; every other method runs without a lock of its own and relies on the managers it
 * calls.
 */
class MainControllerStub extends IMainController.Stub {
    /**
     * Fixed at construction. Each call reads controller.profileManager, statesManager and the
     * other managers afresh instead of caching them, so a manager replaced on the controller is
     * used from the next request on.
     */
    final MainController controller;

    /**
     * Only stores the controller; nothing is started or checked here, so the stub can be created
     * while initializeState is not yet 2, and its initialize methods work through it in any state.
     */
    MainControllerStub(MainController mainController) {
        this.controller = mainController;
    }

    /**
     * Returns the ScheduleInfo array built by profileManager.getDBControllerUnits as is.
     * getExportProfileHistory is the matching read on the export side, through
     * getDBControllerPlans.
     */
    @Override
    public ScheduleInfo[] getImportConfigureFileHistory() {
        this.controller.log.info("getImportConfigureFileHistory START");
        // This is the readiness gate repeated throughout the class. Any value of
        // MainController.initializeState other than 2 logs that value at error level and returns
        // before any manager is touched, so profileManager is never reached from this getter in
        // another state.
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ScheduleInfo[] histories = this.controller.profileManager.getDBControllerUnits();
        this.controller.log.debug("getImportConfigureFileHistory END");
        return histories;
    }

    /**
     * Returns the AudioThresholds built by profileManager.getSenserSettingInfo. Its START and END
     * log lines use the spelling getSenserSettingInfo, which is the text to search for in logs.
     */
    @Override
    public AudioThresholds getSensorSettingInfo() {
        this.controller.log.info("getSenserSettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        AudioThresholds sensorSettingInfo = this.controller.profileManager.getSenserSettingInfo();
        this.controller.log.debug("getSenserSettingInfo END");
        return sensorSettingInfo;
    }

    /**
     * Reads the default device setting of profile index i. The index is logged but not
     * range-checked here, so any bounds handling is up to profileManager;
     * setProfileDefaultDeviceInfo writes the same setting back.
     */
    @Override
    public DefaultDeviceInfo getProfileDefaultDeviceInfo(int i) {
        this.controller.log.info("getProfileDefaultDeviceInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        DefaultDeviceInfo defaultDeviceInfo = this.controller.profileManager.getDefaultDeviceInfo(i);
        this.controller.log.debug("getProfileDefaultDeviceInfo END");
        return defaultDeviceInfo;
    }

    /**
     * Reads the ringtone catalogue from statesManager rather than profileManager. A missing
     * statesManager is logged and gives null, the same result as the not-ready case, so a null
     * return alone does not tell the caller which one happened.
     */
    @Override
    public RingtoneList[] getRingtoneList() {
        this.controller.log.info("getRingtoneList START");
        // Pre-set to null so that the statesManager-null branch falls through to the END log and
        // still returns null.
        RingtoneList[] ringtoneLists = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            ringtoneLists = statesManager.getRingtoneLists();
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("getRingtoneList END");
        return ringtoneLists;
    }

    /**
     * Completes a transfer by sending sendCommand2053 to statesManager. startTransfer
     * (sendCommand2051) and cancelTransfer (sendCommand2055) are the other two steps. This class
     * keeps no transfer state of its own, so any check that a transfer was started first is up to
     * statesManager.
     */
    @Override
    public boolean completeTransfer() {
        this.controller.log.info("completeTransfer START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            // The refusal is reported only through notifyError, with a code no other method here
            // uses, and the method then returns true; a true result therefore does not prove that
            // the command was sent.
            this.controller.notifyError(-2147478527);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            // Only a result of exactly 1 leaves z true. A 0, a negative or any other value is
            // logged at warn level with the value and gives false, without a notifyError call.
            int result = statesManager.sendCommand2053();
            if (result != 1) {
                this.controller.log.warn("statesManager completeTransfer error [" + result + "]");
                z = false;
            }
        } else {
            // A null statesManager after readiness returns false with no notifyError, unlike the
            // not-ready path above.
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("completeTransfer END");
        return z;
    }

    /**
     * Abandons a transfer with sendCommand2055. It follows the same return rules as
     * completeTransfer, including returning true after notifyError with its own code when
     * initializeState is not 2.
     */
    @Override
    public boolean cancelTransfer() {
        this.controller.log.info("cancelTransfer START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147478271);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand2055();
            if (result != 1) {
                this.controller.log.warn("statesManager cancelTransfer error [" + result + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("cancelTransfer END");
        return z;
    }

    /**
     * Returns profileManager.getUseProfileIdOrDefault(). Before readiness it returns 0, whereas
     * getUseProfileInfo returns -1 in that state and calls getUseProfileId instead, so the two
     * differ in both their source and their not-ready value.
     */
    @Override
    public int getBlockingIncomingCallInfo() {
        this.controller.log.info("getBlockingIncomingCallInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int info = this.controller.profileManager.getUseProfileIdOrDefault();
        this.controller.log.debug("getBlockingIncomingCallInfo END");
        return info;
    }

    /**
     * Returns profile i's dial plan usage as the SendMode object profileManager builds;
     * setProfileUseDialPlan writes it back with a fixed trailing false.
     */
    @Override
    public SendMode getProfileUseDialPlan(int i) {
        this.controller.log.info("getProfileUseDialPlan START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SendMode sendMode = this.controller.profileManager.getUseDialPlan(i);
        this.controller.log.debug("getProfileUseDialPlan END");
        return sendMode;
    }

    /**
     * Returns statesManager.getRetryTimers() as a StateInfo array. Apart from that source it
     * follows getRingtoneList exactly, including a null result both before readiness and when
     * statesManager is null.
     */
    @Override
    public StateInfo[] getCameraInfo() {
        this.controller.log.info("getCameraInfo START");
        StateInfo[] cameraInfos = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            cameraInfos = statesManager.getRetryTimers();
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("getCameraInfo END");
        return cameraInfos;
    }

    /**
     * Makes profile i the one in use through profileManager.setUseProfile. No notifyError is sent;
     * a status other than 1 is logged at error level and returned as false.
     */
    @Override
    public boolean setUseProfileInfo(int i) {
        this.controller.log.info("setUseProfileInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setUseProfile(i);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setUseProfileInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setUseProfileInfo END");
        return z;
    }

    /**
     * Fetches the multi-send IM histories for i from imManager. This path never touches
     * statesManager, so it needs only initializeState to be 2.
     */
    @Override
    public ImMultiSendHistory[] getImMultiSendHistory(int i) {
        this.controller.log.info("getImMultiSendHistory START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ImMultiSendHistory[] histories = this.controller.imManager.getMultiSendHistories(i);
        this.controller.log.debug("getImMultiSendHistory END");
        return histories;
    }

    /**
     * Deletes every multi-send history for i through imManager and returns its boolean unchanged;
     * removeImMultiSendHistoryId deletes a single one selected by id.
     */
    @Override
    public boolean removeImMultiSendHistoryAll(int i) {
        this.controller.log.info("removeImMultiSendHistoryAll START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.imManager.removeImMultiSendHistoryAll(i);
        this.controller.log.debug("removeImMultiSendHistoryAll END");
        return removed;
    }

    /**
     * Sends sendEvent3102 straight to statesManager with no null check, so statesManager must be
     * set whenever initializeState is 2. Before readiness it returns false and sends no
     * notifyError.
     */
    @Override
    public boolean stopVmIncomingAction() {
        this.controller.log.info("stopVmIncomingAction START");
        // Starts false; only a result of exactly 1 turns it to true, and any other result is
        // logged at warn level with its value.
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.statesManager.sendEvent3102();
        if (result == 1) {
            z = true;
        } else {
            this.controller.log.warn("statesManager stopVmIncomingAction error [" + result + "]");
        }
        this.controller.log.debug("stopVmIncomingAction END");
        return z;
    }

    /**
     * Clears all call history for i through callHistoryManager and returns its boolean. The START
     * line does not include i, so logs do not show which history was cleared.
     */
    @Override
    public boolean removeCallHistoryAll(int i) {
        this.controller.log.info("removeCallHistoryAll START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.callHistoryManager.removeCallHistoryAll(i);
        this.controller.log.debug("removeCallHistoryAll END");
        return removed;
    }

    /**
     * Returns the activation details as a SettingsInfo2 from profileManager. The matching write,
     * setActivationKey, does not call a setter; it imports a small XML document instead.
     */
    @Override
    public SettingsInfo2 getActivationInfo() {
        this.controller.log.info("getActivationInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SettingsInfo2 activationInfo = this.controller.profileManager.getActivationInfo();
        this.controller.log.debug("getActivationInfo END");
        return activationInfo;
    }

    /**
     * Returns profile i's call pickup access code. Before readiness this gives null, whereas
     * getProfileKpProfileIdInfo and getProfileActivationKeyST450Info give an empty string in that
     * state.
     */
    @Override
    public String getProfileCallPickupInfo(int i) {
        this.controller.log.info("getProfileCallPickupInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        String str = this.controller.profileManager.getCallPickupAccessCode(i);
        this.controller.log.debug("getProfileCallPickupInfo END");
        return str;
    }

    /**
     * Returns the IM history summaries for i from imManager; getImHistory and getImHistoryTel
     * return the full records.
     */
    @Override
    public ImHistorySummary[] getImHistorySummary(int i) {
        this.controller.log.info("getImHistorySummary START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ImHistorySummary[] summaries = this.controller.imManager.getHistorySummaries(i);
        this.controller.log.debug("getImHistorySummary END");
        return summaries;
    }

    /**
     * Sends sendCommand6019 and reports whether statesManager returned 1. fwDlDataRequest
     * (sendCommand6020) and fwDlEndRequest (sendCommand6021) follow the same pattern, and this
     * class enforces no order among the three.
     */
    @Override
    public boolean fwDlStartRequest() {
        this.controller.log.info("fwDlStartRequest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        // Read into a local once, so the null test and the call below see the same reference even
        // if the controller field is replaced in between.
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand6019 = statesManager.sendCommand6019();
            if (sendCommand6019 == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager FwDlStartRequest error [" + sendCommand6019 + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("fwDlStartRequest END");
        return z;
    }

    /**
     * Returns the String-to-Integer map from profileManager.getDefaultCodecMap(i) through the
     * interface's Map type. Before readiness the caller gets null rather than an empty map.
     */
    @Override
    public Map<String, Integer> getConfigEditableMapInfo(int i) {
        this.controller.log.info("getConfigEditableMapInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        HashMap<String, Integer> map = this.controller.profileManager.getDefaultCodecMap(i);
        this.controller.log.debug("getConfigEditableMapInfo END");
        return map;
    }

    /**
     * Returns the logout detect timer value held by profileManager, or 0 before readiness, with no
     * notifyError.
     */
    @Override
    public int getLogoutDetectTimer() {
        this.controller.log.info("getLogoutDetectTimer START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int timer = this.controller.profileManager.getLogoutDetectTimer();
        this.controller.log.debug("getLogoutDetectTimer END");
        return timer;
    }

    /**
     * Releases hold by sending sendEvent2041; holdCall sends sendEvent2043. Both return true after
     * notifyError when initializeState is not 2, each with its own code.
     */
    @Override
    public boolean unholdCall() {
        this.controller.log.info("unholdCall START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147479295);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2306Unhold = statesManager.sendEvent2041();
            if (sendCommand2306Unhold != 1) {
                this.controller.log.warn("statesManager unholdCall error [" + sendCommand2306Unhold + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("unholdCall END");
        return z;
    }

    /**
     * Returns all dial plans of profile i; getProfileDialPlanInfo returns one plan selected by two
     * further indices.
     */
    @Override
    public DialPlanInfo[] getProfileDialPlanInfoList(int i) {
        this.controller.log.info("getProfileDialPlanInfoList START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        DialPlanInfo[] dialPlanInfoArr = this.controller.profileManager.getDialPlans(i);
        this.controller.log.debug("getProfileDialPlanInfoList END");
        return dialPlanInfoArr;
    }

    /**
     * Begins a transfer with sendCommand2051. completeTransfer and cancelTransfer send the
     * follow-up commands, and nothing here records whether a transfer is open, so a second start
     * is passed on as is.
     */
    @Override
    public boolean startTransfer() {
        this.controller.log.info("startTransfer START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147478783);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand2051();
            if (result != 1) {
                this.controller.log.warn("statesManager startTransfer error [" + result + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("startTransfer END");
        return z;
    }

    /**
     * Starts lamp test pattern i through sendCommand2345. All eight start and stop methods for the
     * ringtone, vibration, hold tone and lamp tests share one notifyError code and, unlike the
     * call actions, return false when refused.
     */
    @Override
    public boolean startIncomingLampTest(int i) {
        this.controller.log.info("startIncomingLampTest START [" + i + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2345 = statesManager.sendCommand2345(i);
            if (sendCommand2345 == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager startIncomingLampTest error [" + sendCommand2345 + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("startIncomingLampTest END");
        return z;
    }

    /**
     * Returns statesManager.copyTalkState(). Its START line is logged at debug rather than info,
     * as in getAudioSessionId, so it does not show in info-level logs.
     */
    @Override
    public TimeInfo getTalkState() {
        this.controller.log.debug("getTalkState START");
        TimeInfo timeInfo = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            timeInfo = statesManager.copyTalkState();
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("getTalkState END");
        return timeInfo;
    }

    /**
     * Returns profileManager.getConnectTimeout(), or 0 before readiness.
     */
    @Override
    public int getWaitMakeCallResponseTimer() {
        this.controller.log.info("getWaitMakeCallResponseTimer START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int timer = this.controller.profileManager.getConnectTimeout();
        this.controller.log.debug("getWaitMakeCallResponseTimer END");
        return timer;
    }

    /**
     * Starts a reinitialization and returns true without waiting. It records i in
     * controller.pendingLoginId, then begins the teardown that matches the current loginState. The
     * login and logout methods below refuse while pendingLoginId is 0 or more.
     */
    @Override
    public boolean reinitialize(int i) {
        this.controller.log.info("reinitialize START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        // A pendingLoginId of 0 or more means one is already pending, so a second request returns
        // false without a notifyError; a negative value means none is pending.
        if (this.controller.pendingLoginId >= 0) {
            this.controller.log.error("reinitialize states error");
            return false;
        }
        // Set before the teardown begins, so from this point on the pendingLoginId checks in
        // systemLogin, systemLoginChangeProfile, systemLoginCancel and systemLogout refuse, even
        // while the calls below are still running. A negative i is stored too, and that leaves
        // those checks open.
        this.controller.pendingLoginId = i;
        // Requires statesManager to be present. loginState 0 calls uninitialize(true) directly, 2
        // goes through systemLogout(true, true), and any other value goes through
        // systemLoginCancel.
        int loginState = this.controller.statesManager.cloneTelState().loginState;
        if (loginState == 0) {
            MainController.instance.uninitialize(true);
        } else if (loginState == 2) {
            // Calls statesManager.sendLampState(true, true) itself. Going through systemLogout at
            // this point would be refused, because pendingLoginId has just been set.
            this.controller.statesManager.sendLampState(true, true);
        } else {
            // Sends the same sendEvent1005 that systemLoginCancel sends, again directly, since
            // systemLoginCancel also checks pendingLoginId.
            this.controller.statesManager.sendEvent1005();
        }
        this.controller.log.debug("reinitialize END");
        // Returns true whatever the teardown calls above return; their results are not inspected.
        return true;
    }

    /**
     * Returns the VolumeSettings built by profileManager.getDisplaySettingInfo.
     */
    @Override
    public VolumeSettings getDisplaySettingInfo() {
        this.controller.log.info("getDisplaySettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        VolumeSettings displaySettingInfo = this.controller.profileManager.getDisplaySettingInfo();
        this.controller.log.debug("getDisplaySettingInfo END");
        return displaySettingInfo;
    }

    /**
     * Puts the current call on hold with sendEvent2043. A non-1 result is logged at warn level and
     * gives false; before readiness it returns true after notifyError with its own code.
     */
    @Override
    public boolean holdCall() {
        this.controller.log.info("holdCall START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147479551);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2023Hold = statesManager.sendEvent2043();
            if (sendCommand2023Hold != 1) {
                this.controller.log.warn("statesManager holdCall error [" + sendCommand2023Hold + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("holdCall END");
        return z;
    }

    /**
     * Returns profileManager.getTitleA(i). Before readiness it returns an empty string rather than
     * null.
     */
    @Override
    public String getProfileKpProfileIdInfo(int i) {
        this.controller.log.info("getProfileKpProfileIdInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return "";
        }
        String str = this.controller.profileManager.getTitleA(i);
        this.controller.log.debug("getProfileKpProfileIdInfo END");
        return str;
    }

    /**
     * Calls statesManager.startWiFiCheck() and returns true once ready, with no null check on
     * statesManager and no result to inspect.
     */
    @Override
    public boolean cancelNotificationVm() {
        this.controller.log.info("cancelNotificationVm START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        this.controller.statesManager.startWiFiCheck();
        this.controller.log.debug("cancelNotificationVm END");
        return true;
    }

    /**
     * Returns the favorite group records for i from favoriteManager; getFavoriteGroupData returns
     * the entries selected by two indices.
     */
    @Override
    public NameInfo[] getFavoriteGroupList(int i) {
        this.controller.log.info("getFavoriteGroupList START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        NameInfo[] nameInfoArr = this.controller.favoriteManager.getRecords(i);
        this.controller.log.debug("getFavoriteGroupList END");
        return nameInfoArr;
    }

    /**
     * Returns the PictureQuality built by profileManager.getSystemVolumeCollection.
     */
    @Override
    public PictureQuality getSystemVolumeInfo() {
        this.controller.log.info("getSystemVolumeInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        PictureQuality systemVolumeInfo = this.controller.profileManager.getSystemVolumeCollection();
        this.controller.log.debug("getSystemVolumeInfo END");
        return systemVolumeInfo;
    }

    /**
     * Returns profileManager.isFlagA(i); setProfileUseOpenAppInfo writes the same setting through
     * setUseOtherPhoneApp.
     */
    @Override
    public boolean getProfileUseOpenAppInfo(int i) {
        this.controller.log.info("getProfileUseOpenAppInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean z = this.controller.profileManager.isFlagA(i);
        this.controller.log.debug("getProfileUseOpenAppInfo END");
        return z;
    }

    /**
     * Stops the vibration test that startVibrationTest started by sending sendEvent2344. A refusal
     * returns false after notifyError with the shared test code.
     */
    @Override
    public boolean stopVibrationTest() {
        this.controller.log.info("stopVibrationTest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendEvent2344();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager stopVibrationTest error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("stopVibrationTest END");
        return z;
    }

    /**
     * Registers a callback, replacing an earlier one whose implementation class has the same name,
     * then starts a state refresh: sendDisplayMode(0) when initializeState is 2, otherwise a new
     * ResetStateTask thread. It has no readiness gate and always returns true.
     */
    @Override
    public boolean addCallback(IMainControllerCallback iMainControllerCallback) {
        // getClass is called on the argument here, so a null callback throws before the lock is
        // taken.
        this.controller.log.info("addCallback START [" + iMainControllerCallback.getClass().getName() + "]");
        // callbackLock makes the scan, unregister and register one step with respect to
        // removeCallback and other addCallback calls, so two callbacks of the same class cannot
        // both find no match and both stay registered.
        synchronized (this.controller.callbackLock) {
            try {
                IMainControllerCallback iMainControllerCallback2 = null;
                // beginBroadcast returns how many callbacks are registered and opens the snapshot
                // that getBroadcastItem indexes. With zero entries the loop is skipped, but
                // finishBroadcast still runs below.
                int beginBroadcast = this.controller.callbacks.beginBroadcast();
                if (beginBroadcast > 0) {
                    for (int i = 0; i < beginBroadcast; i++) {
                        try {
                            // Matches by fully qualified class name, not by object identity, so a
                            // new instance of a class displaces an older instance of the same
                            // class even though they are distinct objects.
                            if (((IMainControllerCallback) this.controller.callbacks.getBroadcastItem(i)).getClass().getName().equals(iMainControllerCallback.getClass().getName())) {
                                this.controller.log.info("callback overlap");
                                iMainControllerCallback2 = (IMainControllerCallback) this.controller.callbacks.getBroadcastItem(i);
                                // Stops at the first match, so at most one earlier entry is
                                // removed per call.
                                break;
                            }
                        } catch (Exception e) {
                            this.controller.log.error("callbackList error", e);
                        }
                    }
                }
                // Closes the snapshot before unregister runs, so the list is not changed while a
                // broadcast is open.
                this.controller.callbacks.finishBroadcast();
                if (iMainControllerCallback2 != null) {
                    this.controller.log.info("removeCallback [" + iMainControllerCallback2.getClass().getName() + "]");
                    // The old entry is unregistered before the new callback is registered, so with
                    // one match the list never holds both at once.
                    this.controller.callbacks.unregister(iMainControllerCallback2);
                }
            } catch (Exception e2) {
                // If the scan itself fails, the error is logged and registration below still
                // happens, since it sits outside this try block but inside the lock.
                this.controller.log.error("callbackList error", e2);
            }
            // Registration happens on every path that reaches the lock, whether or not an older
            // entry was found.
            this.controller.callbacks.register(iMainControllerCallback);
        }
        // Runs after the lock is released, so sendDisplayMode and the thread start never happen
        // while callbackLock is held.
        if (MainController.initializeState == 2) {
            CallController statesManager = this.controller.statesManager;
            if (statesManager != null) {
                // When ready, display mode 0 is pushed on the calling binder thread; a missing
                // statesManager is only logged.
                statesManager.sendDisplayMode(0);
            } else {
                this.controller.log.error("statesManager is null error");
            }
        } else {
            // Before readiness a new ResetStateTask thread is started with this stub, and each
            // such call starts another thread; addCallback does not wait for it.
            new Thread(new ResetStateTask(this)).start();
        }
        this.controller.log.debug("addCallback END");
        return true;
    }

    /**
     * Returns the id from profileManager.getUseProfileId(), or -1 before readiness.
     */
    @Override
    public int getUseProfileInfo() {
        this.controller.log.info("getUseProfileInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return -1;
        }
        int useProfile = this.controller.profileManager.getUseProfileId();
        this.controller.log.debug("getUseProfileInfo END");
        return useProfile;
    }

    /**
     * Unregisters exactly the given object under callbackLock, with no class-name matching and no
     * readiness check. It returns true even if the object was never registered, and a null
     * argument throws in the START log.
     */
    @Override
    public boolean removeCallback(IMainControllerCallback iMainControllerCallback) {
        this.controller.log.info("removeCallback START [" + iMainControllerCallback.getClass().getName() + "]");
        synchronized (this.controller.callbackLock) {
            this.controller.callbacks.unregister(iMainControllerCallback);
        }
        this.controller.log.debug("removeCallback END");
        return true;
    }

    /**
     * Returns profile i's VolumeInfo; setProfileVolumeInfo writes it and then sends
     * sendCommand2306.
     */
    @Override
    public VolumeInfo getProfileVolumeInfo(int i) {
        this.controller.log.info("getProfileVolumeInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        VolumeInfo volumeInfo = this.controller.profileManager.getVolumeInfo(i);
        this.controller.log.debug("getProfileVolumeInfo END");
        return volumeInfo;
    }

    /**
     * Imports the configure file given by str with mode i and a fixed 0 as third argument. It
     * returns the full ProfileEntry so the caller can inspect code, label, message, priority and
     * count; importConfigureFile is the boolean form with mode 1.
     */
    @Override
    public ProfileEntry importConfigureFileWithGetError(String str, int i) {
        this.controller.log.info("importConfigureFileWithGetError START [" + str + "][" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        // The entry is read without a null check, so profileManager must always return a
        // ProfileEntry.
        ProfileEntry entry = this.controller.profileManager.importConfigureFile(str, i, 0);
        // Only code 0 is logged as an error here, whereas importConfigureFile treats anything
        // other than 1 as failure.
        if (entry.code == 0) {
            this.controller.log.error("profileManager importConfigureFile error [" + entry.label + "][" + entry.message + "]");
        }
        // Sent after every import that reaches this point, whether code is 0 or 1, so
        // statesManager is notified each time and must be set.
        this.controller.statesManager.sendCommand5001();
        // priority and count are only logged, under the labels reinitialize and relogin; acting on
        // them is left to the caller that reads the returned entry.
        this.controller.log.info("importConfigureFileWithGetError END. reinitialize:" + entry.priority + " relogin:" + entry.count);
        return entry;
    }

    /**
     * Stops the hold tone test with sendCommand2348; startHoldToneTest starts it through
     * sendSubscriberInfo.
     */
    @Override
    public boolean stopHoldToneTest() {
        this.controller.log.info("stopHoldToneTest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2348 = statesManager.sendCommand2348();
            if (sendCommand2348 == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager stopHoldToneTest error [" + sendCommand2348 + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("stopHoldToneTest END");
        return z;
    }

    /**
     * Returns statesManager.getVibrationLists(). The same lists supply vibration names in
     * getProfileRingtoneInfo and the special incoming call getters, where a stored value n maps to
     * entry n - 1.
     */
    @Override
    public VibrationList[] getVibrationList() {
        this.controller.log.info("getVibrationList START");
        VibrationList[] vibrationListArr = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            vibrationListArr = statesManager.getVibrationLists();
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("getVibrationList END");
        return vibrationListArr;
    }

    /**
     * Has no readiness gate and no logging. It calls MainController.instance.initialize(false,
     * false) and returns its result, so it can be called in any initializeState;
     * initialize(boolean) passes its flag as the second argument instead.
     */
    @Override
    public boolean initialize() {
        return MainController.instance.initialize(false, false);
    }

    /**
     * Returns profileManager.getVideoQuality(), or 0 before readiness; setVideoQualityInfo writes
     * it.
     */
    @Override
    public int getVideoQualityInfo() {
        this.controller.log.info("getVideoQualityInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int quality = this.controller.profileManager.getVideoQuality();
        this.controller.log.debug("getVideoQualityInfo END");
        return quality;
    }

    /**
     * Returns profileManager.isAutoStart(). Before readiness it returns false, which looks the
     * same as a stored false.
     */
    @Override
    public boolean getServiceAutoStartInfo() {
        this.controller.log.info("getServiceAutoStartInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean autoStart = this.controller.profileManager.isAutoStart();
        this.controller.log.debug("getServiceAutoStartInfo END");
        return autoStart;
    }

    /**
     * Passes i, i2 and i3 to imManager.setHistoryProtected and returns its boolean unchanged.
     */
    @Override
    public boolean setImHistoryProtect(int i, int i2, int i3) {
        this.controller.log.info("setImHistoryProtect START [" + i + "][" + i2 + "][" + i3 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean result = this.controller.imManager.setHistoryProtected(i, i2, i3);
        this.controller.log.debug("setImHistoryProtect END");
        return result;
    }

    /**
     * Returns the ServicePorts held by profileManager; setServicePortsInfo writes them.
     */
    @Override
    public ServicePorts getServicePortsInfo() {
        this.controller.log.info("getServicePortsInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ServicePorts servicePorts = this.controller.profileManager.getServicePorts();
        this.controller.log.debug("getServicePortsInfo END");
        return servicePorts;
    }

    /**
     * Returns the AdvancedInfo held by profileManager; setAdvancedInfo writes it.
     */
    @Override
    public AdvancedInfo getAdvancedInfo() {
        this.controller.log.info("getAdvancedInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        AdvancedInfo advancedInfo = this.controller.profileManager.getAdvancedInfo();
        this.controller.log.debug("getAdvancedInfo END");
        return advancedInfo;
    }

    /**
     * Forwards profile i to statesManager.sendTimerTick and returns true only when that gives 1.
     * The force-stop flag in SettingsStore is cleared first whenever openApiMode is set or z is
     * true.
     */
    @Override
    public boolean systemLoginChangeProfile(int i, boolean z) {
        this.controller.log.info("systemLoginChangeProfile START [" + i + "]");
        boolean z2 = false;
        if (this.controller.openApiMode || z) {
            this.controller.log.info("[Open API] setForceStop(false) Init[" + this.controller.openApiMode + "] Login[" + z + "]");
            // This runs before the readiness and pending checks, so a call that is then refused
            // still leaves the force-stop flag false.
            SettingsStore.setForceStop(this.controller.getApplicationContext(), false);
        }
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            // Each refusal has its own notifyError code, one for not ready and one for a pending
            // reinitialize, and both return true.
            this.controller.notifyError(-2147482591);
            return true;
        }
        // This is the same pendingLoginId gate that reinitialize uses; while it is 0 or more the
        // profile change is refused.
        if (this.controller.pendingLoginId >= 0) {
            this.controller.log.error("reinitialize states error");
            this.controller.notifyError(-2147482589);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendTimerTick(i);
            if (result == 1) {
                z2 = true;
            } else {
                this.controller.log.warn("statesManager systemLoginChangeProfile error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("systemLoginChangeProfile END");
        return z2;
    }

    /**
     * Returns the IM histories for i from imManager. Unlike getImHistoryTel and getImHistoryId, it
     * does not call requestDiscoverProfile afterward.
     */
    @Override
    public ImHistory[] getImHistory(int i) {
        this.controller.log.info("getImHistory START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ImHistory[] imHistoryArr = this.controller.imManager.getHistories(i);
        this.controller.log.debug("getImHistory END");
        return imHistoryArr;
    }

    /**
     * Passes str to statesManager.sendSubscriberInfo to start the hold tone test, and
     * stopHoldToneTest ends it. A non-1 result gives false and a warn log.
     */
    @Override
    public boolean startHoldToneTest(String str) {
        this.controller.log.info("startHoldToneTest START [" + str + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendSubscriberInfo = statesManager.sendSubscriberInfo(str);
            if (sendSubscriberInfo == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager startHoldToneTest error [" + sendSubscriberInfo + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("startHoldToneTest END");
        return z;
    }

    /**
     * Sends sendCommand2094, while terminateCall sends sendEvent2095. Both return true after
     * notifyError when not ready, each with its own code.
     */
    @Override
    public boolean dropCall() {
        this.controller.log.info("dropCall START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147478015);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2094 = statesManager.sendCommand2094();
            if (sendCommand2094 != 1) {
                this.controller.log.warn("statesManager dropCall error [" + sendCommand2094 + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("dropCall END");
        return z;
    }

    /**
     * Returns profileManager.getDisconnectTimeout(), or 0 before readiness.
     */
    @Override
    public int getWakelockWhenReceiving() {
        this.controller.log.info("getWakelockWhenReceiving START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int wakelock = this.controller.profileManager.getDisconnectTimeout();
        this.controller.log.debug("getWakelockWhenReceiving END");
        return wakelock;
    }

    /**
     * Returns statesManager.getSharpValue(), or 0 both before readiness and when statesManager is
     * null; START is logged at debug level.
     */
    @Override
    public int getAudioSessionId() {
        this.controller.log.debug("getAudioSessionId START");
        int t = 0;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            t = statesManager.getSharpValue();
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("getAudioSessionId END");
        return t;
    }

    /**
     * Passes i and i2 to statesManager.startCallRecord, and i2 appears in the log as isScreen. A
     * refusal returns false with no notifyError.
     */
    @Override
    public boolean callVm(int i, int i2) {
        this.controller.log.info("callVm START [" + i + "] isScreen(" + i2 + ")");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.startCallRecord(i, i2);
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager callVm error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("callVm END");
        return z;
    }

    /**
     * Returns profileManager.isFlagC(i), and its log lines read getProfileTransceiverMoceInfo.
     * setProfileTransceiverModeInfo writes the setting through setTransceiverMode.
     */
    @Override
    public boolean getProfileTransceiverModeInfo(int i) {
        this.controller.log.info("getProfileTransceiverMoceInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean z = this.controller.profileManager.isFlagC(i);
        this.controller.log.debug("getProfileTransceiverMoceInfo END");
        return z;
    }

    /**
     * Starts the ringtone test for str with sendCommand2341, and stopRingtoneTest sends
     * sendEvent2342. The log lines read startRintoneTest.
     */
    @Override
    public boolean startRingtoneTest(String str) {
        this.controller.log.info("startRintoneTest START [" + str + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2341 = statesManager.sendCommand2341(str);
            if (sendCommand2341 == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager startRintoneTest error [" + sendCommand2341 + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("startRintoneTest END");
        return z;
    }

    /**
     * Returns the profile list from profileManager.getProfileListInfos().
     */
    @Override
    public ProfileListInfo[] getProfileListInfo() {
        this.controller.log.info("getProfileListInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ProfileListInfo[] profileListInfoArr = this.controller.profileManager.getProfileListInfos();
        this.controller.log.debug("getProfileListInfo END");
        return profileListInfoArr;
    }

    /**
     * Calls MainController.instance.initialize(false, z); like the no-argument form it has no gate
     * and no logging.
     */
    @Override
    public boolean initialize(boolean z) {
        return MainController.instance.initialize(false, z);
    }

    /**
     * Calls MainController.instance.uninitialize(false) with no gate. reinitialize reaches the
     * same method with true when loginState is 0.
     */
    @Override
    public boolean uninitialize() {
        return MainController.instance.uninitialize(false);
    }

    /**
     * Sends sendEvent2346 to stop the lamp test that startIncomingLampTest started.
     */
    @Override
    public boolean stopIncomingLampTest() {
        this.controller.log.info("stopIncomingLampTest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendEvent2346();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager stopIncomingLampTest error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("stopIncomingLampTest END");
        return z;
    }

    /**
     * Renames profile i to str through profileManager.setProfileName. A status other than 1 gives
     * false with an error log and no notifyError.
     */
    @Override
    public boolean renameProfile(int i, String str) {
        this.controller.log.info("renameProfile START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setProfileName(i, str);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager renameProfile error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("renameProfile END");
        return z;
    }

    /**
     * Sends sendEvent1005 to cancel a login. Its not-ready notifyError code is the one systemLogin
     * also uses, while its pending-reinitialize code is its own.
     */
    @Override
    public boolean systemLoginCancel() {
        this.controller.log.info("systemLoginCancel START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147482879);
            return true;
        }
        // While a reinitialize is pending this refuses and returns true; reinitialize itself sends
        // sendEvent1005 directly in that situation.
        if (this.controller.pendingLoginId >= 0) {
            this.controller.log.error("reinitialize states error");
            this.controller.notifyError(-2147482606);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendEvent1005();
            if (result != 1) {
                this.controller.log.warn("statesManager systemLoginCancel error [" + result + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("systemLoginCancel END");
        return z;
    }

    /**
     * Calls statesManager.requestSipEvent() and returns true once ready; there is no null check on
     * statesManager and no result to inspect.
     */
    @Override
    public boolean cancelNotificationMissedCall() {
        this.controller.log.info("cancelNotificationMissedCall START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        this.controller.statesManager.requestSipEvent();
        this.controller.log.debug("cancelNotificationMissedCall END");
        return true;
    }

    /**
     * Stops recording with sendEvent2202, while startRec sends sendCommand2201.
     */
    @Override
    public boolean stopRec() {
        this.controller.log.info("stopRec START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendEvent2202();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager stopRec error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("stopRec END");
        return z;
    }

    /**
     * Unlike the other getters, this never refuses before initialization. It builds a placeholder
     * ControllerState2 whose callState is derived from initializeState, so a client can poll it
     * at any time.
     */
    @Override
    public ControllerState2 getTelephoneState() {
        this.controller.log.info("ControllerState2 START");
        ControllerState2 telephoneState;
        if (MainController.initializeState != 2) {
            telephoneState = new ControllerState2();
            // Placeholder mapping: initializeState 1 gives callState 3, and any other value
            // except 2 (for example 0) gives callState 1. All other fields keep
            // ControllerState2's defaults.
            if (MainController.initializeState != 1) {
                telephoneState.initializeState = 1;
            } else if (MainController.initializeState != 3) {
                telephoneState.initializeState = 3;
            } else {
                telephoneState.initializeState = 0;
            }
        } else {
            CallController statesManager = this.controller.statesManager;
            if (statesManager != null) {
                // When ready, the state comes from statesManager.cloneTelState(), the same source
                // reinitialize reads loginState from.
                telephoneState = statesManager.cloneTelState();
            } else {
                this.controller.log.error("statesManager is null error");
                // A ready controller without statesManager gives null here, not a placeholder.
                telephoneState = null;
            }
        }
        this.controller.log.debug("ControllerState2 END");
        return telephoneState;
    }

    /**
     * Returns profileManager.getHoldMode(); the log lines read getTerminalInportInfo.
     */
    @Override
    public int getTerminalImportInfo() {
        this.controller.log.info("getTerminalInportInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int importInfo = this.controller.profileManager.getHoldMode();
        this.controller.log.debug("getTerminalInportInfo END");
        return importInfo;
    }

    /**
     * Passes i and str to statesManager.sendIdCommand; its failure log uses the text
     * changeAppDisplay.
     */
    @Override
    public boolean notifyAppDisplay(int i, String str) {
        this.controller.log.info("notifyAppDisplay START [" + i + "][" + str + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendIdCommand = statesManager.sendIdCommand(i, str);
            if (sendIdCommand == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager changeAppDisplay error [" + sendIdCommand + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("notifyAppDisplay END");
        return z;
    }

    /**
     * Starts recording with sendCommand2201, and only a result of 1 gives true.
     */
    @Override
    public boolean startRec() {
        this.controller.log.info("startRec START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand2201();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager startRec error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("startRec END");
        return z;
    }

    /**
     * Returns statesManager.getIncomingLamps(). In the ringtone and special incoming call getters,
     * a stored lamp value n maps directly to entry n of this list.
     */
    @Override
    public IncomingLampList[] getIncomingLampList() {
        this.controller.log.info("getIncomingLampList START");
        IncomingLampList[] incomingLampListArr = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            incomingLampListArr = statesManager.getIncomingLamps();
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("getIncomingLampList END");
        return incomingLampListArr;
    }

    /**
     * Answers with sendCommand2023. Its not-ready notifyError code is shared with
     * stopIncomingCallAction, and both return true after it.
     */
    @Override
    public boolean answerCall() {
        this.controller.log.info("answerCall START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147481343);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2023 = statesManager.sendCommand2023();
            if (sendCommand2023 != 1) {
                this.controller.log.warn("statesManager answerCall error [" + sendCommand2023 + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("answerCall END");
        return z;
    }

    /**
     * Writes the video quality through profileManager.setVideoQuality, and only status 1 gives
     * true.
     */
    @Override
    public boolean setVideoQualityInfo(int i) {
        this.controller.log.info("setVideoQualityInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setVideoQuality(i);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setVideoQualityInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setVideoQualityInfo END");
        return z;
    }

    /**
     * Returns the ParcelPayload from profileManager.getTerminalInfo().
     */
    @Override
    public ParcelPayload getTerminalInfo() {
        this.controller.log.info("getTerminalInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ParcelPayload terminalInfo = this.controller.profileManager.getTerminalInfo();
        this.controller.log.debug("getTerminalInfo END");
        return terminalInfo;
    }

    /**
     * Returns the IM history selected by i and i2, then calls
     * statesManager.requestDiscoverProfile().
     */
    @Override
    public ImHistory getImHistoryId(int i, int i2) {
        this.controller.log.info("getImHistoryId START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ImHistory imHistory = this.controller.imManager.getHistory(i, i2);
        // Called after the read, whether or not a history was found, so statesManager must be set;
        // getImHistoryTel does the same.
        this.controller.statesManager.requestDiscoverProfile();
        this.controller.log.debug("getImHistoryId END");
        return imHistory;
    }

    /**
     * Returns the TimestampedRecord2 array from profileManager.getDBControllerPlans().
     */
    @Override
    public TimestampedRecord2[] getExportProfileHistory() {
        this.controller.log.info("getExportProfileHistory START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        TimestampedRecord2[] histories = this.controller.profileManager.getDBControllerPlans();
        this.controller.log.debug("getExportProfileHistory END");
        return histories;
    }

    /**
     * Deletes one IM history selected by i and i2 through imManager and returns its boolean.
     */
    @Override
    public boolean removeImHistoryId(int i, int i2) {
        this.controller.log.info("removeImHistoryId START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.imManager.removeHistory(i, i2);
        this.controller.log.debug("removeImHistoryId END");
        return removed;
    }

    /**
     * Deletes one call history entry through callHistoryManager; only i2 appears in the START log.
     */
    @Override
    public boolean removeCallHistoryId(int i, int i2) {
        this.controller.log.info("removeCallHistoryId START [" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.callHistoryManager.removeCallHistoryId(i, i2);
        this.controller.log.debug("removeCallHistoryId END");
        return removed;
    }

    /**
     * Returns profile i's SipSettings; setProfileSvInfo writes them.
     */
    @Override
    public SipSettings getProfileSvInfo(int i) {
        this.controller.log.info("getProfileSvInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SipSettings sipSettings = this.controller.profileManager.getSipSettings(i);
        this.controller.log.debug("getProfileSvInfo END");
        return sipSettings;
    }

    /**
     * Stores i2 for profile i through setPuttingFlatly with a fixed trailing false, the same fixed
     * flag most per-profile setters here pass; callers of the stub cannot change it.
     */
    @Override
    public boolean setProfilePuttingFlatly(int i, int i2) {
        this.controller.log.info("setProfilePuttingFlatly START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setPuttingFlatly(i, i2, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfilePuttingFlatly error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfilePuttingFlatly END");
        return z;
    }

    /**
     * Passes i to statesManager.notifyIntEvent. Before readiness it returns true after notifyError
     * with its own code.
     */
    @Override
    public boolean changeAudioDevice(int i) {
        this.controller.log.info("changeAudioDevice START [" + i + "]");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147477503);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendStatusCode = statesManager.notifyIntEvent(i);
            if (sendStatusCode != 1) {
                this.controller.log.warn("statesManager changeAudioDevice error [" + sendStatusCode + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("changeAudioDevice END");
        return z;
    }

    /**
     * Sends sendEvent2095; a non-1 result gives false with a warn log.
     */
    @Override
    public boolean terminateCall() {
        this.controller.log.info("terminateCall START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147467007);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendEvent2095();
            if (result != 1) {
                this.controller.log.warn("statesManager terminateCall error [" + result + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("terminateCall END");
        return z;
    }

    /**
     * Returns profile i's PowerSettings from profileManager.getPowerSettings.
     */
    @Override
    public PowerSettings getProfileRecSaveInfo(int i) {
        this.controller.log.info("getProfileRecSaveInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        PowerSettings recSaveInfo = this.controller.profileManager.getPowerSettings(i);
        this.controller.log.debug("getProfileRecSaveInfo END");
        return recSaveInfo;
    }

    /**
     * Sends sendCommand5004, and unlike most call actions a non-1 result is logged at error level.
     * Its not-ready notifyError code is shared with additionalServiceCall.
     */
    @Override
    public boolean startWifiScan() {
        this.controller.log.info("startWifiScan START");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147473919);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand5004();
            if (result != 1) {
                this.controller.log.error("statesManager startWifiScan error [" + result + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("startWifiScan END");
        return z;
    }

    /**
     * Sends sendEvent2342 to stop the ringtone test; the log lines read stopRintoneTest.
     */
    @Override
    public boolean stopRingtoneTest() {
        this.controller.log.info("stopRintoneTest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendEvent2342();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager stopRintoneTest error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("stopRintoneTest END");
        return z;
    }

    /**
     * Logs in with profile i through statesManager.sendCommand1001 and returns true only on 1. The
     * force-stop handling and the two refusals with notifyError match systemLoginChangeProfile,
     * but with different codes.
     */
    @Override
    public boolean systemLogin(int i, boolean z) {
        this.controller.log.info("systemLogin START [" + i + "]");
        boolean z2 = false;
        if (this.controller.openApiMode || z) {
            this.controller.log.info("[Open API] setForceStop(false) Init[" + this.controller.openApiMode + "] Login[" + z + "]");
            SettingsStore.setForceStop(this.controller.getApplicationContext(), false);
        }
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147482879);
            return true;
        }
        if (this.controller.pendingLoginId >= 0) {
            this.controller.log.error("reinitialize states error");
            this.controller.notifyError(-2147482877);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand1001(i);
            if (result == 1) {
                z2 = true;
            } else {
                this.controller.log.warn("statesManager systemLogin error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("systemLogin END");
        return z2;
    }

    /**
     * Returns the int from profileManager.createProfile(i, str) unchanged, or 0 before readiness;
     * no status mapping happens here.
     */
    @Override
    public int makeNewProfile(int i, String str) {
        this.controller.log.info("makeNewProfile START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int result = this.controller.profileManager.createProfile(i, str);
        this.controller.log.debug("makeNewProfile END");
        return result;
    }

    /**
     * Sends sendCommand6003, and only 1 gives true.
     */
    @Override
    public boolean phsResetRequest() {
        this.controller.log.info("phsResetRequest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendCommand2094Reset = statesManager.sendCommand6003();
            if (sendCommand2094Reset == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager ResetRequest error [" + sendCommand2094Reset + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("phsResetRequest END");
        return z;
    }

    /**
     * Returns profileManager.isEnabledB(i); setProfileUseDialPushToneInfo writes it through
     * setTouchSoundEffect.
     */
    @Override
    public boolean getProfileUseDialPushToneInfo(int i) {
        this.controller.log.info("getProfileUseDialPushToneInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean z = this.controller.profileManager.isEnabledB(i);
        this.controller.log.debug("getProfileUseDialPushToneInfo END");
        return z;
    }

    /**
     * Returns the LoginRequest from profileManager.getPowerSupplyManagementInfo;
     * setPowerSupplyManagementInfo writes it.
     */
    @Override
    public LoginRequest getPowerSupplyManagementInfo() {
        this.controller.log.info("getPowerSupplyManagementInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        LoginRequest loginRequest = this.controller.profileManager.getPowerSupplyManagementInfo();
        this.controller.log.debug("getPowerSupplyManagementInfo END");
        return loginRequest;
    }

    /**
     * Returns profileManager.getPuttingFlatly(i), or 0 before readiness.
     */
    @Override
    public int getProfilePuttingFlatly(int i) {
        this.controller.log.info("getProfilePuttingFlatly START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int puttingFlatly = this.controller.profileManager.getPuttingFlatly(i);
        this.controller.log.debug("getProfilePuttingFlatly END");
        return puttingFlatly;
    }

    /**
     * Stores str as profile i's hold confirm sound through setHoldConfirmSound with a fixed
     * trailing false; getProfileHoldConfirmToneInfo reads it back with its label.
     */
    @Override
    public boolean setProfileHoldConfirmToneInfo(int i, String str) {
        this.controller.log.info("setProfileHoldConfirmToneInfo START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setHoldConfirmSound(i, str, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileHoldToneInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileHoldConfirmToneInfo END");
        return z;
    }

    /**
     * Returns profile i's StringListHolder from getDialPrefixSettingInfo.
     */
    @Override
    public StringListHolder getProfileDialPrefixInfo(int i) {
        this.controller.log.info("getProfileDialPrefixInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        StringListHolder dialPrefixInfo = this.controller.profileManager.getDialPrefixSettingInfo(i);
        this.controller.log.debug("getProfileDialPrefixInfo END");
        return dialPrefixInfo;
    }

    /**
     * Enables one diagnostic switch chosen by i: cases 1 to 4 call mediaController and case 5
     * calls phsController, each passing true, and no case turns a switch off. Any other i,
     * including 0, reaches default and returns false.
     */
    @Override
    public boolean setSpecialLogSetting(int i) {
        this.controller.log.info("setSpecialLogSetting START [" + i + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        switch (i) {
            case 1:
                // Each case checks its own controller, because case 5 uses phsController instead
                // of mediaController; a null controller breaks out with false.
                if (this.controller.mediaController == null) {
                    this.controller.log.error("mediaCtrl is null error");
                    break;
                }
                try {
                    // Each debug line carries its own label: case 1 logs setLogRtpPacketEnable and
                    // then calls setShuffle(true), and cases 3 and 4 do the same with setAutoPlay
                    // and setLooping.
                    this.controller.log.debug("media setLogRtpPacketEnable[true]");
                    int k = this.controller.mediaController.setShuffle(true);
                    // For the media cases only a result of exactly 1 sets z; a 0, for example,
                    // logs the error and leaves z false.
                    if (k != 1) {
                        this.controller.log.error("media setLogRtpPacketEnable error[" + k + "]");
                    } else {
                        z = true;
                    }
                } catch (RemoteException e) {
                    this.controller.log.error("RemoteException error");
                }
                break;
            case 2:
                if (this.controller.mediaController == null) {
                    this.controller.log.error("mediaCtrl is null error");
                    break;
                }
                try {
                    this.controller.log.debug("media setLogJitterBufferEnable[true]");
                    int l = this.controller.mediaController.setLogJitterBufferEnable(true);
                    if (l != 1) {
                        this.controller.log.error("media setLogJitterBufferEnable error[" + l + "]");
                    } else {
                        z = true;
                    }
                } catch (RemoteException e2) {
                    this.controller.log.error("RemoteException error");
                }
                break;
            case 3:
                if (this.controller.mediaController == null) {
                    this.controller.log.error("mediaCtrl is null error");
                    break;
                }
                try {
                    this.controller.log.debug("media setLogAudioTrackWriteEnable[true]");
                    int o = this.controller.mediaController.setAutoPlay(true);
                    if (o != 1) {
                        this.controller.log.error("media setLogAudioTrackWriteEnable error[" + o + "]");
                    } else {
                        z = true;
                    }
                } catch (RemoteException e3) {
                    this.controller.log.error("RemoteException error");
                }
                break;
            case 4:
                if (this.controller.mediaController == null) {
                    this.controller.log.error("mediaCtrl is null error");
                    break;
                }
                try {
                    this.controller.log.debug("media setLogAudioRecordReadEnable[true]");
                    int m = this.controller.mediaController.setLooping(true);
                    if (m != 1) {
                        this.controller.log.error("media setLogAudioRecordReadEnable error[" + m + "]");
                    } else {
                        z = true;
                    }
                } catch (RemoteException e4) {
                    this.controller.log.error("RemoteException error");
                }
                break;
            case 5:
                if (this.controller.phsController == null) {
                    this.controller.log.error("phsCtrl is null error");
                    break;
                }
                try {
                    this.controller.log.debug("phs setRecvChksumEnable[true]");
                    // phsController returns a boolean, so z takes it directly; the else branch
                    // sets true again and does not change the outcome.
                    z = this.controller.phsController.setDebug(true);
                    if (!z) {
                        this.controller.log.error("phs setRecvChksumEnable error");
                    } else {
                        z = true;
                    }
                } catch (RemoteException e5) {
                    this.controller.log.error("RemoteException error");
                }
                break;
            default:
                break;
        }
        this.controller.log.debug("setSpecialLogSetting END");
        return z;
    }

    /**
     * Returns profile i's ProfileInfo from profileManager.getProfileInfo.
     */
    @Override
    public ProfileInfo getProfileRecCommonInfo(int i) {
        this.controller.log.info("getProfileRecCommonInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ProfileInfo profileInfo = this.controller.profileManager.getProfileInfo(i);
        this.controller.log.debug("getProfileRecCommonInfo END");
        return profileInfo;
    }

    /**
     * Returns profile i's AudioSettings from profileManager.getAudioSettings.
     */
    @Override
    public AudioSettings getIncomingCallActionInfo(int i) {
        this.controller.log.info("getIncomingCallActionInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        AudioSettings incomingCallActionInfo = this.controller.profileManager.getAudioSettings(i);
        this.controller.log.debug("getIncomingCallActionInfo END");
        return incomingCallActionInfo;
    }

    /**
     * Returns profile i's CountInfo from getPhsRingerTransformInfo.
     */
    @Override
    public CountInfo getPhsRingerTransformInfo(int i) {
        this.controller.log.info("getPhsRingerTransformInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CountInfo countInfo = this.controller.profileManager.getPhsRingerTransformInfo(i);
        this.controller.log.debug("getPhsRingerTransformInfo END");
        return countInfo;
    }

    /**
     * Passes the three flags unchanged to statesManager.sendTripleFlags and maps only 1 to true.
     * Before readiness it returns true after the notifyError code it shares with answerCall.
     */
    @Override
    public boolean stopIncomingCallAction(boolean z, boolean z2, boolean z3) {
        this.controller.log.info("stopIncomingCallAction START [" + z + "][" + z2 + "][" + z3 + "]");
        boolean success = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147481343);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendTripleFlags(z, z2, z3);
            if (result != 1) {
                this.controller.log.warn("statesManager stopIncomingCallAction error [" + result + "]");
                success = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            success = false;
        }
        this.controller.log.debug("stopIncomingCallAction END");
        return success;
    }

    /**
     * Boolean form of the file import. The mode is fixed at 1, the third argument is 0, and
     * success means entry.code is exactly 1, so any other code is logged as a failure.
     */
    @Override
    public boolean importConfigureFile(String str) {
        this.controller.log.info("importConfigureFile START [" + str + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        ProfileEntry entry = this.controller.profileManager.importConfigureFile(str, 1, 0);
        if (entry.code == 1) {
            z = true;
        } else {
            this.controller.log.error("profileManager importConfigureFile error [" + entry.label + "]");
        }
        // Sent regardless of the outcome, as in every import method here.
        this.controller.statesManager.sendCommand5001();
        this.controller.log.info("importConfigureFile END. reinitialize:" + entry.priority + " relogin:" + entry.count);
        return z;
    }

    /**
     * Imports a configuration string through importKpConfigureString and returns the entry. As in
     * the other WithGetError methods only code 0 is logged, and sendCommand5001 follows every
     * import.
     */
    @Override
    public ProfileEntry importKpConfigureString(String str) {
        this.controller.log.info("importKpConfigureString START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        // A null string is rejected before profileManager sees it and gives the same null as the
        // not-ready path; importKpConfigureFile has no such check.
        if (str == null) {
            this.controller.log.error("importKpConfigureString importString is null");
            return null;
        }
        ProfileEntry entry = this.controller.profileManager.importKpConfigureString(str);
        if (entry.code == 0) {
            this.controller.log.error("profileManager importKpConfigureString error [" + entry.label + "][" + entry.message + "]");
        }
        this.controller.statesManager.sendCommand5001();
        this.controller.log.info("importKpConfigureString END. reinitialize:" + entry.priority + " relogin:" + entry.count);
        return entry;
    }

    /**
     * Stores i2 as profile i's call history display mode with a fixed trailing false;
     * getProfileCallHistoryDisplayMode reads it.
     */
    @Override
    public boolean setProfileCallHistoryDisplayMode(int i, int i2) {
        this.controller.log.info("setProfileCallHistoryDisplayMode START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setCallHistoryDisplayMode(i, i2, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileCallHistoryDisplayMode error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileCallHistoryDisplayMode END");
        return z;
    }

    /**
     * Returns profile i's voice mail access code, or null before readiness.
     */
    @Override
    public String getProfileVoiceMailAccessCode(int i) {
        this.controller.log.info("getProfileVoiceMailAccessCode START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        String str = this.controller.profileManager.getVoiceMailAccessCode(i);
        this.controller.log.debug("getProfileVoiceMailAccessCode END");
        return str;
    }

    /**
     * Returns profile i's CallHistorySettings; setProfileCallHistoryDisplaySettingInfo writes
     * them.
     */
    @Override
    public CallHistorySettings getProfileCallHistoryDisplaySettingInfo(int i) {
        this.controller.log.info("getProfileCallHistoryDisplaySettingInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallHistorySettings callHistorySettings = this.controller.profileManager.getCallHistorySettings(i);
        this.controller.log.debug("getProfileCallHistoryDisplaySettingInfo END");
        return callHistorySettings;
    }

    /**
     * Exports the database to str through profileManager.exportDataBase, and only status 1 gives
     * true.
     */
    @Override
    public boolean exportDbFile(String str) {
        this.controller.log.info("exportDbFile START [" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.exportDataBase(str);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager exportDbFile error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("exportDbFile END");
        return z;
    }

    /**
     * Imports the configuration text str through importProfilesFromString(str, i, i2) and returns
     * the full entry. setActivationKey calls this with i set to 1 and i2 set to 4.
     */
    @Override
    public ProfileEntry importConfigureStringWithGetError(String str, int i, int i2) {
        // The configuration string may carry credentials, so it is not logged.
        this.controller.log.info("importConfigureStringWithGetError START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        // A null input returns null, the same as the not-ready case, and statesManager is not
        // notified.
        if (str == null) {
            this.controller.log.error("Initialize importString is null");
            return null;
        }
        ProfileEntry entry = this.controller.profileManager.importProfilesFromString(str, i, i2);
        if (entry.code == 0) {
            this.controller.log.error("profileManager importConfigureString error [" + entry.label + "][" + entry.message + "]");
        }
        // Sent for every non-null string that reaches profileManager, whatever the resulting code.
        this.controller.statesManager.sendCommand5001();
        this.controller.log.info("importConfigureStringWithGetError END. reinitialize:" + entry.priority + " relogin:" + entry.count);
        return entry;
    }

    /**
     * Passes i and str to statesManager.notifyFieldEvent, and a non-1 result is logged at error
     * level. Its not-ready notifyError code is shared with startWifiScan.
     */
    @Override
    public boolean additionalServiceCall(int i, String str) {
        this.controller.log.info("additionalServiceCall START [" + i + "][" + str + "]");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147473919);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.notifyFieldEvent(i, str);
            if (result != 1) {
                this.controller.log.error("statesManager additionalServiceCall error [" + result + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("additionalServiceCall END");
        return z;
    }

    /**
     * Returns profile i's ThresholdParams from getQualityInfo.
     */
    @Override
    public ThresholdParams getProfileQualityInfo(int i) {
        this.controller.log.info("getProfileQualityInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ThresholdParams thresholdParams = this.controller.profileManager.getQualityInfo(i);
        this.controller.log.debug("getProfileQualityInfo END");
        return thresholdParams;
    }

    /**
     * Returns the stored CallSettings. phsSettingRequest sends a CallSettings to statesManager,
     * and setPhsSettingInfo stores one.
     */
    @Override
    public CallSettings getPhsSettingInfo() {
        this.controller.log.info("getPhsSettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallSettings callSettings = this.controller.profileManager.getPhsSettingInfo();
        this.controller.log.debug("getPhsSettingInfo END");
        return callSettings;
    }

    /**
     * Returns profile i's call history display mode, or -1 before readiness.
     */
    @Override
    public int getProfileCallHistoryDisplayMode(int i) {
        this.controller.log.info("getProfileCallHistoryDisplayMode START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return -1;
        }
        int mode = this.controller.profileManager.getCallHistoryDisplayMode(i);
        this.controller.log.debug("getProfileCallHistoryDisplayMode END");
        return mode;
    }

    /**
     * Returns profileManager.getTitleD(i), or an empty string before readiness.
     */
    @Override
    public String getProfileActivationKeyST450Info(int i) {
        this.controller.log.info("getProfileActivationKeyST450Info START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return "";
        }
        String str = this.controller.profileManager.getTitleD(i);
        this.controller.log.debug("getProfileActivationKeyST450Info END");
        return str;
    }

    /**
     * Returns profile i's hold tone selection after overwriting its label in place with the name
     * statesManager gives for its id.
     */
    @Override
    public HoldToneList getProfileHoldToneInfo(int i) {
        this.controller.log.info("getProfileHoldToneInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        HoldToneList holdToneList = this.controller.profileManager.getHoldSoundList(i);
        // label is looked up from statesManager by code on every read instead of being taken
        // from the stored profile. profileManager must return non-null here.
        holdToneList.label = this.controller.statesManager.getHoldToneName(holdToneList.id);
        this.controller.log.debug("getProfileHoldToneInfo END");
        return holdToneList;
    }

    /**
     * Same shape as getProfileHoldToneInfo, but for the hold confirm sound stored by
     * setProfileHoldConfirmToneInfo.
     */
    @Override
    public HoldToneList getProfileHoldConfirmToneInfo(int i) {
        this.controller.log.info("getProfileHoldConfirmToneInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        HoldToneList holdToneList = this.controller.profileManager.getHoldConfirmSoundList(i);
        // Same code lookup as getProfileHoldToneInfo, with the same non-null requirement.
        holdToneList.label = this.controller.statesManager.getHoldToneName(holdToneList.id);
        this.controller.log.debug("getProfileHoldConfirmToneInfo END");
        return holdToneList;
    }

    /**
     * Returns the TimerInfo entries selected by i and i2 from favoriteManager;
     * setFavoriteGroupData updates them.
     */
    @Override
    public TimerInfo[] getFavoriteGroupData(int i, int i2) {
        this.controller.log.info("getFavoriteGroupData START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        TimerInfo[] timerInfoArr = this.controller.favoriteManager.getEntries(i, i2);
        this.controller.log.debug("getFavoriteGroupData END");
        return timerInfoArr;
    }

    /**
     * Returns the call history entries matching str for i through getHistoryByNumber; only str is
     * logged.
     */
    @Override
    public ScanResult2[] getCallHistoryTel(int i, String str) {
        this.controller.log.info("getCallHistoryTel START [" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ScanResult2[] callHistories = this.controller.callHistoryManager.getHistoryByNumber(i, str);
        this.controller.log.debug("getCallHistoryTel END");
        return callHistories;
    }

    /**
     * Returns profile i's quick silent value, or 0 before readiness.
     */
    @Override
    public int getProfileQuickSilent(int i) {
        this.controller.log.info("getProfileQuickSilent START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return 0;
        }
        int quickSilent = this.controller.profileManager.getQuickSilent(i);
        this.controller.log.debug("getProfileQuickSilent END");
        return quickSilent;
    }

    /**
     * Starts vibration pattern i through sendCommand2343, and stopVibrationTest ends it.
     */
    @Override
    public boolean startVibrationTest(int i) {
        this.controller.log.info("startVibrationTest START [" + i + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147470079);
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand2343(i);
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager startVibrationTest error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("startVibrationTest END");
        return z;
    }

    /**
     * Sends sendCommand3002 only when statesManager.callState.featureEnabled is not 0. sendIm,
     * resendIm and sendImMulti share this gate, and none of them checks statesManager for null.
     */
    @Override
    public boolean stopImIncomingAction() {
        this.controller.log.info("stopImIncomingAction START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        // A value of 0 refuses with false and no notifyError; any other value, including a
        // negative one, lets the command through.
        if (statesManager.callState.featureEnabled == 0) {
            this.controller.log.error("activation rank error");
            return false;
        }
        int sendCommand3002 = statesManager.sendCommand3002();
        if (sendCommand3002 == 1) {
            z = true;
        } else {
            this.controller.log.warn("statesManager stopImIncomingAction error [" + sendCommand3002 + "]");
        }
        this.controller.log.debug("stopImIncomingAction END");
        return z;
    }

    /**
     * Returns profile i's AddressBookSettings; setProfileAddressbookSettingInfo writes them.
     */
    @Override
    public AddressBookSettings getProfileAddressbookSettingInfo(int i) {
        this.controller.log.info("getProfileAddressbookSettingInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        AddressBookSettings addressBookSettings = this.controller.profileManager.getAddressbookSettings(i);
        this.controller.log.debug("getProfileAddressbookSettingInfo END");
        return addressBookSettings;
    }

    /**
     * Stores z for profile i through setUseOtherPhoneApp with a fixed trailing false;
     * getProfileUseOpenAppInfo reads it through isFlagA.
     */
    @Override
    public boolean setProfileUseOpenAppInfo(int i, boolean z) {
        this.controller.log.info("setProfileUseOpenAppInfo START [" + i + "][" + z + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setUseOtherPhoneApp(i, z, false);
        boolean z2 = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileUseOpenAppInfo error [" + result + "]");
            z2 = false;
        }
        this.controller.log.debug("setProfileUseOpenAppInfo END");
        return z2;
    }

    /**
     * Deletes the dial plan selected by i and i2 through deleteDialPlan; the END log includes the
     * boolean result.
     */
    @Override
    public boolean removeProfileDialPlanInfo(int i, int i2) {
        this.controller.log.info("removeProfileDialPlanInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.deleteDialPlan(i, i2);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager removeProfileDialPlanInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("removeProfileDialPlanInfo END [" + z + "]");
        return z;
    }

    /**
     * Returns the PreviewSettings from getSystemAudioSettings.
     */
    @Override
    public PreviewSettings getSystemAudioSettingInfo() {
        this.controller.log.info("getSystemAudioSettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        PreviewSettings previewSettings = this.controller.profileManager.getSystemAudioSettings();
        this.controller.log.debug("getSystemAudioSettingInfo END");
        return previewSettings;
    }

    /**
     * Passes str to statesManager.notifyFileEvent. Before readiness it returns true after
     * notifyError with its own code.
     */
    @Override
    public boolean dialPush(String str) {
        this.controller.log.info("dialPush START [" + str + "]");
        boolean z = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147469567);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.notifyFileEvent(str);
            if (result != 1) {
                this.controller.log.warn("statesManager dialPush error [" + result + "]");
                z = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z = false;
        }
        this.controller.log.debug("dialPush END");
        return z;
    }

    /**
     * Sends sendCommand6015, and only 1 gives true.
     */
    @Override
    public boolean phsSearchAntenna() {
        this.controller.log.info("phsSearchAntenna START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand6015();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager SearchAntenna error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("phsSearchAntenna END");
        return z;
    }

    /**
     * Returns profile i's special incoming call entries after filling each one's modeMessage from
     * the vibration list and its remoteName from the lamp list. The objects from profileManager
     * are changed in place, and the names are looked up afresh on every call.
     */
    @Override
    public SessionState[] getProfileSpecialIncomingCallInfoAll(int i) {
        this.controller.log.info("getProfileSpecialIncomingCallInfoAll START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SessionState[] sessionStates = this.controller.profileManager.getSpecialIncomingCallInfos(i);
        // The lists are fetched once before the loop, and only when entries exist; their length is
        // read, so statesManager must return non-null lists.
        if (sessionStates != null) {
            VibrationList[] vibrationLists = this.controller.statesManager.getVibrationLists();
            IncomingLampList[] incomingLampLists = this.controller.statesManager.getIncomingLamps();
            // Walks exactly 15 entries, so the array must hold at least 15; any entries past the
            // 15th are returned without names.
            for (int i2 = 0; i2 < 15; i2++) {
                // vibe is 1-based. A value of 0 or less sets no name; vibe 3 with five patterns
                // reads vibrationLists[2]; vibe 6 with five patterns fails the length test, and
                // the previous modeMessage stays.
                if (sessionStates[i2].vibe > 0 && vibrationLists.length >= sessionStates[i2].vibe) {
                    sessionStates[i2].modeMessage = vibrationLists[sessionStates[i2].vibe - 1].patternName;
                }
                // lamp is 0-based. lamp 0 reads incomingLampLists[0], while a negative lamp or one
                // equal to the list length leaves remoteName as it was.
                if (sessionStates[i2].lamp >= 0 && incomingLampLists.length > sessionStates[i2].lamp) {
                    sessionStates[i2].remoteName = incomingLampLists[sessionStates[i2].lamp].lampName;
                }
            }
        }
        this.controller.log.debug("getProfileSpecialIncomingCallInfoAll END");
        return sessionStates;
    }

    /**
     * Stores str as profile i's call pickup access code with a fixed trailing false, and only
     * status 1 gives true.
     */
    @Override
    public boolean setProfileCallPickupInfo(int i, String str) {
        this.controller.log.info("setProfileCallPickupInfo START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setCallPickupAccessCode(i, str, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileAdditionalServiceInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileCallPickupInfo END");
        return z;
    }

    /**
     * Stores i2 as profile i's quick silent value with a fixed trailing false.
     */
    @Override
    public boolean setProfileQuickSilent(int i, int i2) {
        this.controller.log.info("setProfileQuickSilent START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setQuickSilent(i, i2, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileQuickSilent error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileQuickSilent END");
        return z;
    }

    /**
     * Returns one ringtone entry selected by i and i2 with vibrationName and lampName filled in.
     * loop is read as a 1-based vibration index and repeat as a 0-based lamp index, the same rules
     * the special incoming call getters use.
     */
    @Override
    public RingtoneInfo getProfileRingtoneInfo(int i, int i2) {
        this.controller.log.info("getProfileRingtoneInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        RingtoneInfo ringtoneInfo = this.controller.profileManager.getRingtoneInfo(i, i2);
        if (ringtoneInfo != null) {
            VibrationList[] vibrationLists = this.controller.statesManager.getVibrationLists();
            int loop = ringtoneInfo.loop;
            if (loop > 0 && vibrationLists.length >= loop) {
                // Decremented only after the range test passes, so loop 1 reads entry 0 and a loop
                // equal to the list length reads the last entry.
                loop--;
                ringtoneInfo.vibrationName = vibrationLists[loop].patternName;
            }
            IncomingLampList[] incomingLampLists = this.controller.statesManager.getIncomingLamps();
            int repeat = ringtoneInfo.repeat;
            // repeat 0 reads the first lamp; with two lamps, repeat 2 fails the test and lampName
            // is left unchanged.
            if (repeat >= 0 && incomingLampLists.length > repeat) {
                ringtoneInfo.lampName = incomingLampLists[repeat].lampName;
            }
        }
        this.controller.log.debug("getProfileRingtoneInfo END");
        return ringtoneInfo;
    }

    /**
     * Passes z to statesManager.sendCommand2302. Before readiness it returns true after
     * notifyError with its own code.
     */
    @Override
    public boolean setMicMute(boolean z) {
        this.controller.log.info("setMicMute START [" + z + "]");
        boolean z2 = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147469823);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand2302(z);
            if (result != 1) {
                this.controller.log.warn("statesManager setMicMute error [" + result + "]");
                z2 = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            z2 = false;
        }
        this.controller.log.debug("setMicMute END");
        return z2;
    }

    /**
     * Imports a configure file through importKpConfigureFile and returns the entry. Unlike
     * importKpConfigureString, a null str is passed on, and sendCommand5001 follows every import.
     */
    @Override
    public ProfileEntry importKpConfigureFile(String str) {
        this.controller.log.info("importKpConfigureFile START [" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ProfileEntry entry = this.controller.profileManager.importKpConfigureFile(str);
        if (entry.code == 0) {
            this.controller.log.error("profileManager importKpConfigureFile error [" + entry.label + "][" + entry.message + "]");
        }
        this.controller.statesManager.sendCommand5001();
        this.controller.log.info("importKpConfigureFile END. reinitialize:" + entry.priority + " relogin:" + entry.count);
        return entry;
    }

    /**
     * Builds a fixed codec list without consulting any manager. An i of 1 gives four audio entries
     * with kinds 0, 8, 9 and 18; an i of 2 gives one video entry of kind 109. New objects are
     * built on each call.
     */
    @Override
    public SoundListData[] getSupportCodecList(int i) {
        this.controller.log.info("getSupportCodecList START [" + i + "]");
        SoundListData[] codecInfos = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        // Only 1 and 2 are recognized; any other i, including 0, leaves the result null, the same
        // as the not-ready path.
        if (i == 1) {
            // The array order here is the order in which the caller receives the entries.
            codecInfos = new SoundListData[4];
            codecInfos[0] = new SoundListData();
            codecInfos[0].kind = 0;
            codecInfos[0].soundName = "G.711-u";
            codecInfos[1] = new SoundListData();
            codecInfos[1].kind = 8;
            codecInfos[1].soundName = "G.711-A";
            codecInfos[2] = new SoundListData();
            codecInfos[2].kind = 9;
            codecInfos[2].soundName = "G.722";
            codecInfos[3] = new SoundListData();
            codecInfos[3].kind = 18;
            codecInfos[3].soundName = "G.729a";
        } else if (i == 2) {
            codecInfos = new SoundListData[]{new SoundListData()};
            codecInfos[0].kind = 109;
            codecInfos[0].soundName = "H.264";
        }
        this.controller.log.debug("getSupportCodecList END");
        return codecInfos;
    }

    /**
     * Starts an outgoing call to str through statesManager.startOutgoingCall(str, i, i2). There is
     * no notifyError, so refusals of every kind come back as plain false.
     */
    @Override
    public boolean dialCall(String str, int i, int i2) {
        this.controller.log.info("dialCall START [" + str + "] type(" + i + ") isScreen(" + i2 + ")");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int startOutgoingCall = statesManager.startOutgoingCall(str, i, i2);
            if (startOutgoingCall == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager dialCall error [" + startOutgoingCall + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("dialCall END");
        return z;
    }

    /**
     * Stores str as profile i's hold sound with a fixed trailing false; getProfileHoldToneInfo
     * reads it back with a label.
     */
    @Override
    public boolean setProfileHoldToneInfo(int i, String str) {
        this.controller.log.info("setProfileHoldToneInfo START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setHoldSound(i, str, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileHoldToneInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileHoldToneInfo END");
        return z;
    }

    /**
     * Passes both strings to statesManager.sendCallParameter once the featureEnabled gate passes;
     * both strings appear in the START log.
     */
    @Override
    public boolean sendIm(String str, String str2) {
        this.controller.log.info("sendIm START [" + str + "][" + str2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager.callState.featureEnabled == 0) {
            this.controller.log.error("activation rank error");
            return false;
        }
        int sendCallParameter = statesManager.sendCallParameter(str, str2);
        boolean z = true;
        if (sendCallParameter != 1) {
            this.controller.log.warn("statesManager sendIm error [" + sendCallParameter + "]");
            z = false;
        }
        this.controller.log.debug("sendIm END");
        return z;
    }

    /**
     * Returns the stored CallParcelable login settings; setLoginSettingInfo writes them.
     */
    @Override
    public CallParcelable getLoginSettingInfo() {
        this.controller.log.info("getLoginSettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallParcelable loginSettingInfo = this.controller.profileManager.getLoginSettingInfo();
        this.controller.log.debug("getLoginSettingInfo END");
        return loginSettingInfo;
    }

    /**
     * Returns profile i's SecuritySettings; setProfileRecServerInfo writes them.
     */
    @Override
    public SecuritySettings getProfileRecServerInfo(int i) {
        this.controller.log.info("getProfileRecServerInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SecuritySettings recServerInfo = this.controller.profileManager.getSecuritySettings(i);
        this.controller.log.debug("getProfileRecServerInfo END");
        return recServerInfo;
    }

    /**
     * Passes both flags to statesManager.sendLampState and maps only 1 to true. reinitialize calls
     * sendLampState(true, true) itself, because this method refuses while pendingLoginId is 0 or
     * more.
     */
    @Override
    public boolean systemLogout(boolean z, boolean z2) {
        this.controller.log.info("systemLogout START [" + z + "][" + z2 + "]");
        boolean success = true;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            this.controller.notifyError(-2147482623);
            return true;
        }
        if (this.controller.pendingLoginId >= 0) {
            this.controller.log.error("reinitialize states error");
            this.controller.notifyError(-2147482621);
            return true;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendLampState(z, z2);
            if (result != 1) {
                this.controller.log.warn("statesManager systemLogout error [" + result + "]");
                success = false;
            }
        } else {
            this.controller.log.error("statesManager is null error");
            success = false;
        }
        this.controller.log.debug("systemLogout END");
        return success;
    }

    /**
     * Returns the call history for i; getCallHistoryTel narrows it by number.
     */
    @Override
    public ScanResult2[] getCallHistory(int i) {
        this.controller.log.info("getCallHistory START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ScanResult2[] callHistories = this.controller.callHistoryManager.getHistory(i);
        this.controller.log.debug("getCallHistory END");
        return callHistories;
    }

    /**
     * Returns the SendRecord selected by i and i2; setProfileAdditionalServiceInfo writes it.
     */
    @Override
    public SendRecord getProfileAdditionalServiceInfo(int i, int i2) {
        this.controller.log.info("getProfileAdditionalServiceInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SendRecord sendRecord = this.controller.profileManager.getAdditionalService(i, i2);
        this.controller.log.debug("getProfileAdditionalServiceInfo END");
        return sendRecord;
    }

    /**
     * Passes str to statesManager.sendDeviceName without logging it. With no return value, a
     * refusal or a non-1 result shows only in the log.
     */
    @Override
    public void phsReLogin(String str) {
        this.controller.log.info("phsReLogin START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendDeviceName(str);
            if (result != 1) {
                this.controller.log.warn("statesManager phsReLogin error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("phsReLogin END");
    }

    /**
     * Returns one multi-send IM history selected by i and i2.
     */
    @Override
    public ImMultiSendHistory getImMultiSendHistoryId(int i, int i2) {
        this.controller.log.info("getImMultiSendHistoryId START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ImMultiSendHistory imMultiSendHistory = this.controller.imManager.getMultiSendHistory(i, i2);
        this.controller.log.debug("getImMultiSendHistoryId END");
        return imMultiSendHistory;
    }

    /**
     * Returns statesManager.getHoldToneLists(). The labels in the hold tone getters come from the
     * same statesManager, through getHoldToneName.
     */
    @Override
    public HoldToneList[] getHoldToneList() throws RemoteException {
        this.controller.log.info("getHoldToneList START");
        HoldToneList[] holdToneLists = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            holdToneLists = statesManager.getHoldToneLists();
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("getHoldToneList END");
        return holdToneLists;
    }

    /**
     * Deletes IM histories for number str through imManager, passing i, str and i2, and returns
     * its boolean.
     */
    @Override
    public boolean removeImHistoryTel(int i, String str, int i2) {
        this.controller.log.info("removeImHistoryTel START [" + i + "][" + str + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.imManager.removeImHistoryTel(i, str, i2);
        this.controller.log.debug("removeImHistoryTel END");
        return removed;
    }

    /**
     * Passes z to statesManager.sendCommand6013, and only 1 gives true.
     */
    @Override
    public boolean phsConfigureTestMode(boolean z) {
        this.controller.log.info("phsConfigureTestMode START [" + z + "]");
        boolean z2 = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand6013(z);
            if (result == 1) {
                z2 = true;
            } else {
                this.controller.log.warn("statesManager requestTestMode error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("phsConfigureTestMode END");
        return z2;
    }

    /**
     * Returns the multi-send IM histories for number str under i.
     */
    @Override
    public ImMultiSendHistory[] getImMultiSendHistoryTel(int i, String str) {
        this.controller.log.info("getImMultiSendHistoryTel START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ImMultiSendHistory[] histories = this.controller.imManager.getMultiSendHistoriesByNumber(i, str);
        this.controller.log.debug("getImMultiSendHistoryTel END");
        return histories;
    }

    /**
     * Returns a status code rather than a boolean. It gives 0 when sendCommand6051(z) returns 1
     * and -2 when Bluetooth is supported but off. It gives -1 before readiness, without
     * statesManager, or when Bluetooth is unsupported. Otherwise it passes on whatever
     * sendCommand6051 returned, for example 3.
     */
    @Override
    public int reScanBluetoothDevice(boolean z) {
        this.controller.log.info("reScanBluetoothDevice START");
        int i = -1;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return -1;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            // An unsupported adapter leaves i at -1 and skips the warn log.
            if (statesManager.audioRouter.isBluetoothSupported()) {
                if (!this.controller.statesManager.audioRouter.isBluetoothEnabled()) {
                    i = -2;
                } else {
                    i = this.controller.statesManager.sendCommand6051(z);
                }
                // Turns the command's success code 1 into 0. Both -2 and any other non-1 value are
                // logged at warn level and returned as they are.
                if (1 != i) {
                    this.controller.log.warn("statesManager reScanBluetoothDevice error [" + i + "]");
                } else {
                    i = 0;
                }
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("reScanBluetoothDevice END");
        return i;
    }

    /**
     * Returns profile i's UserInfo; setProfileUserInfo writes it.
     */
    @Override
    public UserInfo getProfileUserInfo(int i) {
        this.controller.log.info("getProfileUserInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        UserInfo userInfo = this.controller.profileManager.getUserInfo(i);
        this.controller.log.debug("getProfileUserInfo END");
        return userInfo;
    }

    /**
     * Returns the IM histories for number str under i, then calls
     * statesManager.requestDiscoverProfile() as getImHistoryId does, so statesManager must be set.
     */
    @Override
    public ImHistory[] getImHistoryTel(int i, String str) {
        this.controller.log.info("getImHistoryTel START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ImHistory[] imHistoryArr = this.controller.imManager.getHistoriesByNumber(i, str);
        this.controller.statesManager.requestDiscoverProfile();
        this.controller.log.debug("getImHistoryTel END");
        return imHistoryArr;
    }

    /**
     * Stores str as profile i's voice mail access code with a fixed trailing false.
     */
    @Override
    public boolean setProfileVoiceMailAccessCode(int i, String str) {
        this.controller.log.info("setProfileVoiceMailAccessCode START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setVoiceMailAccessCode(i, str, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileVoiceMailAccessCode error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileVoiceMailAccessCode END");
        return z;
    }

    /**
     * Deletes the IM histories selected by i and i2 through imManager.removeHistories.
     */
    @Override
    public boolean removeImHistoryAll(int i, int i2) {
        this.controller.log.info("removeImHistoryAll START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.imManager.removeHistories(i, i2);
        this.controller.log.debug("removeImHistoryAll END");
        return removed;
    }

    /**
     * Deletes one multi-send IM history selected by i and i2.
     */
    @Override
    public boolean removeImMultiSendHistoryId(int i, int i2) {
        this.controller.log.info("removeImMultiSendHistoryId START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.imManager.removeMultiSendHistory(i, i2);
        this.controller.log.debug("removeImMultiSendHistoryId END");
        return removed;
    }

    /**
     * Deletes the call history entries for number str under i; only str is logged.
     */
    @Override
    public boolean removeCallHistoryTel(int i, String str) {
        this.controller.log.info("removeCallHistoryTel START [" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean removed = this.controller.callHistoryManager.removeCallHistoryTel(i, str);
        this.controller.log.debug("removeCallHistoryTel END");
        return removed;
    }

    /**
     * Single-entry form of getProfileSpecialIncomingCallInfoAll. It applies the same 1-based vibe
     * and 0-based lamp lookups without the fixed count of 15, and a null entry is returned as null
     * with no lookups.
     */
    @Override
    public SessionState getProfileSpecialIncomingCallInfo(int i, int i2) {
        this.controller.log.info("getProfileSpecialIncomingCallInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SessionState sessionState = this.controller.profileManager.getSpecialIncomingCall(i, i2);
        if (sessionState != null) {
            VibrationList[] vibrationLists = this.controller.statesManager.getVibrationLists();
            int mode = sessionState.vibe;
            if (mode > 0 && vibrationLists.length >= mode) {
                mode--;
                sessionState.modeMessage = vibrationLists[mode].patternName;
            }
            IncomingLampList[] incomingLampLists = this.controller.statesManager.getIncomingLamps();
            int direction = sessionState.lamp;
            if (direction >= 0 && incomingLampLists.length > direction) {
                sessionState.remoteName = incomingLampLists[direction].lampName;
            }
        }
        this.controller.log.debug("getProfileSpecialIncomingCallInfo END");
        return sessionState;
    }

    /**
     * Picks up a call by passing str, i and i2 to statesManager.startIncomingCall. i is not
     * logged, and refusals come back as false with no notifyError.
     */
    @Override
    public boolean callPickup(String str, int i, int i2) {
        this.controller.log.info("callPickup START [" + str + "] isScreen(" + i2 + ")");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int startIncomingCall = statesManager.startIncomingCall(str, i, i2);
            if (startIncomingCall == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager callPickup error [" + startIncomingCall + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("callPickup END");
        return z;
    }

    /**
     * Stores the key by importing a one-element XML document through
     * importConfigureStringWithGetError with 1 and 4. It therefore shares that method's readiness
     * check, null handling and sendCommand5001, and success needs an entry.code of exactly 1.
     */
    @Override
    public boolean setActivationKey(String str) {
        // The activation key is not logged.
        this.controller.log.info("setActivationKey START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean z = true;
        // Escape the key so it cannot alter the XML document it is embedded in.
        String escapedKey = str == null ? null : str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
        // The '&' replacement above must stay first; otherwise the '&' inside entities added later
        // would be escaped a second time. Example: a<b&"c becomes a&lt;b&amp;&quot;c. A null key
        // stays null, and %s then writes the letters null into the attribute.
        ProfileEntry entry = importConfigureStringWithGetError(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><Terminal><ActivationKey val=\"%s\" editable=\"0\" /></Terminal></root>",
                escapedKey), 1, 4);
        // A code other than 1, for example 0, is logged both by the import and again here under
        // this method's own text.
        if (entry.code != 1) {
            this.controller.log.error("importConfigureStringWithGetError error [" + entry.label + "]");
            z = false;
        }
        this.controller.log.debug("setActivationKey END");
        return z;
    }

    /**
     * Returns profile i's ParcelableCallInfo from getRefusalInfo; setRefusaIMInfo writes it
     * through setRefusalReason.
     */
    @Override
    public ParcelableCallInfo getRefusaIMInfo(int i) {
        this.controller.log.info("getRefusaIMInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        ParcelableCallInfo refusaIMInfo = this.controller.profileManager.getRefusalInfo(i);
        this.controller.log.debug("getRefusaIMInfo END");
        return refusaIMInfo;
    }

    /**
     * Passes i to profileManager.setLogLevel and maps only status 1 to true.
     */
    @Override
    public boolean setBlockingIncomingCallInfo(int i) {
        this.controller.log.info("setBlockingIncomingCallInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setLogLevel(i);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setBlockingIncomingCallInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setBlockingIncomingCallInfo END");
        return z;
    }

    /**
     * Returns the names of bonded Bluetooth devices whose name begins with a fixed prefix. The
     * list is empty when none match, and null before readiness, without statesManager, or when
     * getBondedDevices gives null.
     */
    @Override
    public List<String> getPhsBluetoothDevice() {
        this.controller.log.info("getPhsBluetoothDevice START");
        ArrayList<String> list = null;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            Set<BluetoothDevice> devices = statesManager.audioRouter.getBondedDevices();
            if (devices != null) {
                list = new ArrayList<>();
                for (BluetoothDevice bluetoothDevice : devices) {
                    // Names are checked for null first and matched with a case-sensitive prefix
                    // test, so unnamed devices are skipped.
                    if (bluetoothDevice.getName() != null && bluetoothDevice.getName().startsWith("Carrity-BR")) {
                        list.add(bluetoothDevice.getName());
                    }
                }
            }
            // Returns here, so the END line below is written only on the statesManager-null path.
            return list;
        }
        this.controller.log.error("statesManager is null error");
        this.controller.log.debug("setPhsBluetoothDevice END");
        return null;
    }

    /**
     * Passes i and z to profileManager.setHoldSoundEnabled and maps only status 1 to true.
     */
    @Override
    public boolean removeProfile(int i, boolean z) {
        this.controller.log.info("removeProfile START [" + i + "][" + z + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setHoldSoundEnabled(i, z);
        boolean z2 = true;
        if (result != 1) {
            this.controller.log.error("profileManager removeProfile error [" + result + "]");
            z2 = false;
        }
        this.controller.log.debug("removeProfile END");
        return z2;
    }

    /**
     * Writes through favoriteManager.updateValue and returns i3 unchanged, whatever the update
     * did; before readiness it returns -1.
     */
    @Override
    public int setFavoriteGroup(int i, int i2, int i3, String str) {
        this.controller.log.info("setFavoriteGroup START [" + i + "][" + i2 + "][" + i3 + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return -1;
        }
        this.controller.favoriteManager.updateValue(i, i2, i3, str);
        this.controller.log.debug("setFavoriteGroup END");
        return i3;
    }

    /**
     * Stores z as profile i's transceiver mode through setTransceiverMode with a fixed trailing
     * false.
     */
    @Override
    public boolean setProfileTransceiverModeInfo(int i, boolean z) {
        this.controller.log.info("setProfileTransceiverModeInfo START [" + i + "][" + z + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setTransceiverMode(i, z, false);
        boolean z2 = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileTransceiverModeInfo error [" + result + "]");
            z2 = false;
        }
        this.controller.log.debug("setProfileTransceiverModeInfo END");
        return z2;
    }

    /**
     * Passes i, str and str2 to statesManager.notifyTripleEvent behind the featureEnabled gate it
     * shares with sendIm.
     */
    @Override
    public boolean resendIm(int i, String str, String str2) {
        this.controller.log.info("resendIm START [" + i + "][" + str + "][" + str2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager.callState.featureEnabled == 0) {
            this.controller.log.error("activation rank error");
            return false;
        }
        int result = statesManager.notifyTripleEvent(i, str, str2);
        boolean z = true;
        if (result != 1) {
            this.controller.log.warn("statesManager resendIm error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("resendIm END");
        return z;
    }

    /**
     * Sends the CallSettings to statesManager.sendPhsStatusQuiet without storing it;
     * setPhsSettingInfo is the method that stores one. The START log reads four fields before the
     * readiness check, so a null argument throws first.
     */
    @Override
    public boolean phsSettingRequest(CallSettings callSettings) {
        this.controller.log.info("phsSettingRequest START [" + callSettings.enabled + "][" + callSettings.offset + "][" + callSettings.limit + "][" + callSettings.level + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendPhsStatusQuiet = statesManager.sendPhsStatusQuiet(callSettings);
            if (sendPhsStatusQuiet == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager s2pSettingRequest error [" + sendPhsStatusQuiet + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("phsSettingRequest END");
        return z;
    }

    /**
     * Passes the three indices and the long j to favoriteManager.updateTimestamp, and only status
     * 1 gives true.
     */
    @Override
    public boolean setFavoriteGroupData(int i, int i2, int i3, long j) {
        this.controller.log.info("setFavoriteGroupData START [" + i + "][" + i2 + "][" + i3 + "][" + j + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.favoriteManager.updateTimestamp(i, i2, i3, j);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("favoriteManager setFavoriteGroupData error");
            z = false;
        }
        this.controller.log.debug("setFavoriteGroupData END");
        return z;
    }

    /**
     * Returns the dial plan rules selected by i, i2 and i3; getProfileDialPlanRuleInfo adds a
     * fourth index to return one rule.
     */
    @Override
    public SettingsInfo[] getProfileDialPlanRuleInfoList(int i, int i2, int i3) {
        this.controller.log.info("getProfileDialPlanRuleInfoList START [" + i + "][" + i2 + "][" + i3 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SettingsInfo[] dialPlanRuleInfos = this.controller.profileManager.getDialPlanRules(i, i2, i3);
        this.controller.log.debug("getProfileDialPlanRuleInfoList END");
        return dialPlanRuleInfos;
    }

    /**
     * Returns the StringListRecord selected by i and i2; setProfileIncomingJudgeInfo writes it.
     */
    @Override
    public StringListRecord getProfileIncomingJudgeInfo(int i, int i2) {
        this.controller.log.info("getProfileIncomingJudgeInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        StringListRecord stringListRecord = this.controller.profileManager.getIncomingJudge(i, i2);
        this.controller.log.debug("getProfileIncomingJudgeInfo END");
        return stringListRecord;
    }

    /**
     * Exports profile data for i to str through profileManager.exportProfiles, and only status 1
     * gives true.
     */
    @Override
    public boolean exportProfile(int i, String str) {
        this.controller.log.info("exportProfile START [" + i + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.exportProfiles(i, str);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager exportProfile error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("exportProfile END");
        return z;
    }

    /**
     * Sends sendCommand6021, the last of the three fwDl commands.
     */
    @Override
    public boolean fwDlEndRequest() {
        this.controller.log.info("fwDlEndRequest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand6021();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager FwDlEndRequest error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("fwDlEndRequest END");
        return z;
    }

    /**
     * Passes i, i2, i3 and str to profileManager.copyDialPlan; the END log includes the result.
     */
    @Override
    public boolean copyProfileDialPlanInfo(int i, int i2, int i3, String str) {
        this.controller.log.info("copyProfileDialPlanInfo START [" + i + "][" + i2 + "][" + i3 + "][" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.copyDialPlan(i, i2, i3, str);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager copyProfileDialPlanInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("copyProfileDialPlanInfo END [" + z + "]");
        return z;
    }

    /**
     * Passes the string array and str to statesManager.notifyListEvent behind the featureEnabled
     * gate. Only str is logged, not the array.
     */
    @Override
    public boolean sendImMulti(String[] strArr, String str) {
        this.controller.log.info("sendImMulti START [" + str + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager.callState.featureEnabled == 0) {
            this.controller.log.error("activation rank error");
            return false;
        }
        int notifyListEvent = statesManager.notifyListEvent(strArr, str);
        boolean z = true;
        if (notifyListEvent != 1) {
            this.controller.log.warn("statesManager sendImMulti error [" + notifyListEvent + "]");
            z = false;
        }
        this.controller.log.debug("sendImMulti END");
        return z;
    }

    /**
     * Passes str to statesManager.sendNumberInfo. With no return value, refusals and non-1 results
     * show only in the log.
     */
    @Override
    public void setPhsBluetoothDevice(String str) {
        this.controller.log.info("setPhsBluetoothDevice START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int sendNumberInfo = statesManager.sendNumberInfo(str);
            if (1 != sendNumberInfo) {
                this.controller.log.warn("statesManager setPhsBluetoothDevice error [" + sendNumberInfo + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("setPhsBluetoothDevice END");
    }

    /**
     * Returns one dial plan selected by i, i2 and i3.
     */
    @Override
    public DialPlanInfo getProfileDialPlanInfo(int i, int i2, int i3) {
        this.controller.log.info("getProfileDialPlanInfo START [" + i + "][" + i2 + "][" + i3 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        DialPlanInfo dialPlanInfo = this.controller.profileManager.getDialPlan(i, i2, i3);
        this.controller.log.debug("getProfileDialPlanInfo END");
        return dialPlanInfo;
    }

    /**
     * Stores the PreviewSettings through setSystemAudioSettings, and only 1 gives true.
     */
    @Override
    public boolean setSystemAudioSettingInfo(PreviewSettings previewSettings) {
        this.controller.log.info("setSystemAudioSettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setSystemAudioSettings(previewSettings);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager SystemAudioSettingInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setSystemAudioSettingInfo END");
        return z;
    }

    /**
     * Returns one dial plan rule selected by four indices.
     */
    @Override
    public SettingsInfo getProfileDialPlanRuleInfo(int i, int i2, int i3, int i4) {
        this.controller.log.info("getProfileDialPlanRuleInfo START [" + i + "][" + i2 + "][" + i3 + "][" + i4 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return null;
        }
        SettingsInfo dialPlanRuleInfo = this.controller.profileManager.getDialPlanRule(i, i2, i3, i4);
        this.controller.log.debug("getProfileDialPlanRuleInfo END");
        return dialPlanRuleInfo;
    }

    /**
     * Stores z through profileManager.setAutoStart; getServiceAutoStartInfo reads it.
     */
    @Override
    public boolean setServiceAutoStartInfo(boolean z) {
        this.controller.log.info("setServiceAutoStartInfo START [" + z + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setAutoStart(z);
        boolean z2 = true;
        if (result != 1) {
            this.controller.log.error("profileManager setServiceAutoStartInfo error [" + result + "]");
            z2 = false;
        }
        this.controller.log.debug("setServiceAutoStartInfo END");
        return z2;
    }

    /**
     * Stores the ServicePorts, and only status 1 gives true.
     */
    @Override
    public boolean setServicePortsInfo(ServicePorts servicePorts) {
        this.controller.log.info("setServicePortsInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setServicePorts(servicePorts);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setServicePortsInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setServicePortsInfo END");
        return z;
    }

    /**
     * Stores the CallSettings through profileManager.setPhsSettings without sending anything to
     * statesManager.
     */
    @Override
    public boolean setPhsSettingInfo(CallSettings callSettings) {
        this.controller.log.info("setPhsSettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setPhsSettings(callSettings);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setPhsSettingInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setPhsSettingInfo END");
        return z;
    }

    /**
     * Stores the login settings through profileManager.setLoginSettingInfo.
     */
    @Override
    public boolean setLoginSettingInfo(CallParcelable loginSettingInfo) {
        this.controller.log.info("setLoginSettingInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setLoginSettingInfo(loginSettingInfo);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setLoginSettingInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setLoginSettingInfo END");
        return z;
    }

    /**
     * Before storing, turns Bluetooth on for the headset profile when autoBluetoothRestore is 1
     * and Bluetooth is off. Only the store result decides the return value.
     */
    @Override
    public boolean setPowerSupplyManagementInfo(LoginRequest loginRequest) {
        this.controller.log.info("setPowerSupplyManagementInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        boolean z = true;
        try {
            // Only the value 1 triggers this; when Bluetooth is already on, initBluetooth is
            // skipped.
            if (1 == loginRequest.autoBluetoothRestore && !this.controller.statesManager.audioRouter.isBluetoothEnabled()) {
                this.controller.log.info("[Bluetooth] phsBridgeInitialize() OFF -> ON");
                this.controller.statesManager.audioRouter.initBluetooth(BluetoothProfile.HEADSET);
            }
        } catch (Exception e) {
            this.controller.log.error("setPowerSupplyManagementInfo error.", e);
        }
        int result = this.controller.profileManager.setPowerSupplyManagement(loginRequest);
        if (result != 1) {
            this.controller.log.error("profileManager setPowerSupplyManagementInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setPowerSupplyManagementInfo END");
        return z;
    }

    /**
     * Stores the AdvancedInfo, and only status 1 gives true.
     */
    @Override
    public boolean setAdvancedInfo(AdvancedInfo advancedInfo) {
        this.controller.log.info("setAdvancedInfo START");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setAdvancedInfo(advancedInfo);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setAdvancedInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setAdvancedInfo END");
        return z;
    }

    /**
     * Stores the ringtone entry selected by i and i2 with a fixed trailing false.
     */
    @Override
    public boolean setProfileRingtoneInfo(int i, int i2, RingtoneInfo ringtoneInfo) {
        this.controller.log.info("setProfileRingtoneInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setRingtone(i, i2, ringtoneInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileRingtoneInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileRingtoneInfo END");
        return z;
    }

    /**
     * Stores profile i's default device info with a fixed trailing false.
     */
    @Override
    public boolean setProfileDefaultDeviceInfo(int i, DefaultDeviceInfo defaultDeviceInfo) {
        this.controller.log.info("setProfileDefaultDeviceInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setDefaultDeviceInfo(i, defaultDeviceInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileDefaultDeviceInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileDefaultDeviceInfo END");
        return z;
    }

    /**
     * Stores z through setTouchSoundEffect with a fixed trailing false.
     */
    @Override
    public boolean setProfileUseDialPushToneInfo(int i, boolean z) {
        this.controller.log.info("setProfileUseDialPushToneInfo START [" + i + "][" + z + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setTouchSoundEffect(i, z, false);
        boolean z2 = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileUseDialPushToneInfo error [" + result + "]");
            z2 = false;
        }
        this.controller.log.debug("setProfileUseDialPushToneInfo END");
        return z2;
    }

    /**
     * Stores profile i's VolumeInfo and then sends sendCommand2306.
     */
    @Override
    public boolean setProfileVolumeInfo(int i, VolumeInfo volumeInfo) {
        this.controller.log.info("setProfileVolumeInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setVolumeInfo(i, volumeInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileVolumeInfo error [" + result + "]");
            z = false;
        }
        // Sent even when the store failed, so statesManager must be set; the returned boolean
        // reflects only the store.
        this.controller.statesManager.sendCommand2306();
        this.controller.log.debug("setProfileVolumeInfo END");
        return z;
    }

    /**
     * Stores profile i's AudioSettings through setAudioSettings; getIncomingCallActionInfo reads
     * them.
     */
    @Override
    public boolean setProfileIncomingCallActionInfo(int i, AudioSettings incomingCallActionInfo) {
        this.controller.log.info("setProfileIncomingCallActionInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setAudioSettings(i, incomingCallActionInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileIncomingCallActionInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileIncomingCallActionInfo END");
        return z;
    }

    /**
     * Stores profile i's UserInfo with a fixed trailing false.
     */
    @Override
    public boolean setProfileUserInfo(int i, UserInfo userInfo) {
        this.controller.log.info("setProfileUserInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setUserInfo(i, userInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileUserInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileUserInfo END");
        return z;
    }

    /**
     * Stores profile i's SipSettings; getProfileSvInfo reads them.
     */
    @Override
    public boolean setProfileSvInfo(int i, SipSettings sipSettings) {
        this.controller.log.info("setProfileSvInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setSipSettings(i, sipSettings, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileSvInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileSvInfo END");
        return z;
    }

    /**
     * Stores profile i's ThresholdParams through setQualityInfo.
     */
    @Override
    public boolean setProfileQualityInfo(int i, ThresholdParams thresholdParams) {
        this.controller.log.info("setProfileQualityInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setQualityInfo(i, thresholdParams, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileQualityInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileQualityInfo END");
        return z;
    }

    /**
     * Stores profile i's dial prefix list through setDialPrefixSettings.
     */
    @Override
    public boolean setProfileDialPrefixInfo(int i, StringListHolder dialPrefixInfo) {
        this.controller.log.info("setProfileDialPrefixInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setDialPrefixSettings(i, dialPrefixInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileDialPrefixInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileDialPrefixInfo END");
        return z;
    }

    /**
     * Stores the StringListRecord selected by i and i2 through setIncomingJudge.
     */
    @Override
    public boolean setProfileIncomingJudgeInfo(int i, int i2, StringListRecord stringListRecord) {
        this.controller.log.info("setProfileIncomingJudgeInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setIncomingJudge(i, i2, stringListRecord, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileIncomingJudgeInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileIncomingJudgeInfo END");
        return z;
    }

    /**
     * Stores profile i's SendMode through setUseDialPlan.
     */
    @Override
    public boolean setProfileUseDialPlan(int i, SendMode sendMode) {
        this.controller.log.info("setProfileUseDialPlan START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setUseDialPlan(i, sendMode, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileUseDialPlan error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileUseDialPlan END");
        return z;
    }

    /**
     * Stores one DialPlanInfo for profile i; the END log includes the result.
     */
    @Override
    public boolean setProfileDialPlanInfo(int i, DialPlanInfo dialPlanInfo) {
        this.controller.log.info("setProfileDialPlanInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setDialPlan(i, dialPlanInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileDialPlanInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileDialPlanInfo END [" + z + "]");
        return z;
    }

    /**
     * Stores a single rule for profile i; the END log includes the result.
     */
    @Override
    public boolean setProfileDialPlanRuleInfo(int i, SettingsInfo dialPlanRuleInfo) {
        this.controller.log.info("setProfileDialPlanRuleInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setDialPlanRule(i, dialPlanRuleInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileDialPlanRuleInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileDialPlanRuleInfo END [" + z + "]");
        return z;
    }

    /**
     * Stores the whole rule array for profile i in one call to setDialPlanRules.
     */
    @Override
    public boolean setProfileDialPlanRuleInfoList(int i, SettingsInfo[] dialPlanRuleInfos) {
        this.controller.log.info("setProfileDialPlanRuleInfoList START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setDialPlanRules(i, dialPlanRuleInfos, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileDialPlanRuleInfoList error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileDialPlanRuleInfoList END [" + z + "]");
        return z;
    }

    /**
     * Passes the three indices to profileManager.setDialPlanCallRecord and maps only 1 to true.
     */
    @Override
    public boolean removeProfileDialPlanRuleInfo(int i, int i2, int i3) {
        this.controller.log.info("removeProfileDialPlanRuleInfo START [" + i + "][" + i2 + "][" + i3 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setDialPlanCallRecord(i, i2, i3);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager removeProfileDialPlanRuleInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("removeProfileDialPlanRuleInfo END [" + z + "]");
        return z;
    }

    /**
     * Stores the SendRecord selected by i and i2 through setAdditionalServiceInfo.
     */
    @Override
    public boolean setProfileAdditionalServiceInfo(int i, int i2, SendRecord sendRecord) {
        this.controller.log.info("setProfileAdditionalServiceInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setAdditionalServiceInfo(i, i2, sendRecord, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileAdditionalServiceInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileAdditionalServiceInfo END");
        return z;
    }

    /**
     * Stores the CountInfo for i. The START log reads three of its fields before the readiness
     * check, so a null argument throws first.
     */
    @Override
    public boolean setPhsRingerTransformInfo(int i, CountInfo countInfo) {
        this.controller.log.info("setPhsRingerTransformInfo START [" + i + "][" + countInfo.firstValue + "][" + countInfo.secondValue + "][" + countInfo.thirdValue + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setPhsRingerTransform(i, countInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setPhsRingerTransformInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setPhsRingerTransformInfo END");
        return z;
    }

    /**
     * Stores profile i's ProfileInfo through setProfileInfo.
     */
    @Override
    public boolean setProfileRecCommonInfo(int i, ProfileInfo profileInfo) {
        this.controller.log.info("setProfileRecCommonInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setProfileInfo(i, profileInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileRecCommonInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileRecCommonInfo END");
        return z;
    }

    /**
     * Stores profile i's PowerSettings; getProfileRecSaveInfo reads them.
     */
    @Override
    public boolean setProfileRecSaveInfo(int i, PowerSettings recSaveInfo) {
        this.controller.log.info("setProfileRecSaveInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setPowerSettings(i, recSaveInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileRecSaveInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileRecSaveInfo END");
        return z;
    }

    /**
     * Stores profile i's SecuritySettings; getProfileRecServerInfo reads them.
     */
    @Override
    public boolean setProfileRecServerInfo(int i, SecuritySettings recServerInfo) {
        this.controller.log.info("setProfileRecServerInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setSecuritySettings(i, recServerInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileRecServerInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileRecServerInfo END");
        return z;
    }

    /**
     * Stores the SessionState selected by i and i2; modeMessage and remoteName are filled in only
     * by the getters.
     */
    @Override
    public boolean setProfileSpecialIncomingCallInfo(int i, int i2, SessionState sessionState) {
        this.controller.log.info("setProfileSpecialIncomingCallInfo START [" + i + "][" + i2 + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setSpecialIncomingCall(i, i2, sessionState, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileSpecialIncomingCallInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileSpecialIncomingCallInfo END");
        return z;
    }

    /**
     * Stores profile i's AddressBookSettings.
     */
    @Override
    public boolean setProfileAddressbookSettingInfo(int i, AddressBookSettings addressBookSettings) {
        this.controller.log.info("setProfileAddressbookSettingInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setAddressbookSettings(i, addressBookSettings, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileAddressbookSettingInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileAddressbookSettingInfo END");
        return z;
    }

    /**
     * Stores profile i's CallHistorySettings.
     */
    @Override
    public boolean setProfileCallHistoryDisplaySettingInfo(int i, CallHistorySettings callHistorySettings) {
        this.controller.log.info("setProfileCallHistoryDisplaySettingInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setCallHistorySettings(i, callHistorySettings, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setProfileCallHistoryDisplaySettingInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setProfileCallHistoryDisplaySettingInfo END");
        return z;
    }

    /**
     * Stores the ParcelableCallInfo through setRefusalReason.
     */
    @Override
    public boolean setRefusaIMInfo(int i, ParcelableCallInfo refusaIMInfo) {
        this.controller.log.info("setRefusaIMInfo START [" + i + "]");
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        int result = this.controller.profileManager.setRefusalReason(i, refusaIMInfo, false);
        boolean z = true;
        if (result != 1) {
            this.controller.log.error("profileManager setRefusaIMInfo error [" + result + "]");
            z = false;
        }
        this.controller.log.debug("setRefusaIMInfo END");
        return z;
    }

    /**
     * Passes i and the byte array to statesManager.notifyDataEvent; the bytes are not logged.
     */
    @Override
    public boolean phsTestCommand(int i, byte[] bArr) {
        this.controller.log.info("phsTestCommand START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.notifyDataEvent(i, bArr);
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager TestCommand error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("phsTestCommand END");
        return z;
    }

    /**
     * Passes i, str and str2 to statesManager.sendTripleValue, and all three appear in the START
     * log.
     */
    @Override
    public boolean soWriteRequest(int i, String str, String str2) {
        this.controller.log.info("soWriteRequest START [" + i + "][" + str + "][" + str2 + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendTripleValue(i, str, str2);
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager s2pSoWriteRequest error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("soWriteRequest END");
        return z;
    }

    /**
     * Passes i to statesManager.sendCommand6018, and only 1 gives true.
     */
    @Override
    public boolean requestSoSelect(int i) {
        this.controller.log.info("requestSoSelect START {" + i + "]");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand6018(i);
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager requestSoSelect error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("requestSoSelect END");
        return z;
    }

    /**
     * Sends sendCommand6020, the middle one of the three fwDl commands.
     */
    @Override
    public boolean fwDlDataRequest() {
        this.controller.log.info("fwDlDataRequest START");
        boolean z = false;
        if (MainController.initializeState != 2) {
            this.controller.log.error("Initialize states[" + MainController.initializeState + "] error");
            return false;
        }
        CallController statesManager = this.controller.statesManager;
        if (statesManager != null) {
            int result = statesManager.sendCommand6020();
            if (result == 1) {
                z = true;
            } else {
                this.controller.log.warn("statesManager FwDlDataRequest error [" + result + "]");
            }
        } else {
            this.controller.log.error("statesManager is null error");
        }
        this.controller.log.debug("fwDlDataRequest END");
        return z;
    }

    // The following requests do nothing and always report success.

    @Override
    public boolean startVideo() {
        // With no readiness gate and no logging, these return true in any initializeState.
        return true;
    }

    @Override
    public boolean stopVideo() {
        return true;
    }

    @Override
    public boolean startPreview() {
        return true;
    }

    @Override
    public boolean attachSurfaces(Surface surface, Surface surface2) {
        // The surfaces are neither stored nor used.
        return true;
    }

    @Override
    public boolean soWriteAllDataRequest(int i, String str, String str2) {
        return true;
    }

    @Override
    public boolean soDeleteRequest(int i) {
        return true;
    }

    @Override
    public boolean setVideoParameter(int i, String str) {
        return true;
    }

    @Override
    public boolean setVideoMute(boolean z) {
        return true;
    }

    @Override
    public boolean switchCamera(int i) {
        return true;
    }

    @Override
    public boolean stopPreview() {
        return true;
    }
}
