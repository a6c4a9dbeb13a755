/*
 * Declares a Binder contract of more than two hundred methods and a nested Stub that is the only
 * executable code here. The methods take ints, strings, booleans, arrays and parcel types, and
 * most return boolean. Every method is declared to throw RemoteException, so callers must catch
 * it. An implementation extends Stub. The Stub's constructor registers the object under a fixed
 * descriptor, and asInterface later finds that same object again through queryLocalInterface. A
 * binder not owned by such a Stub yields null, because no proxy class exists.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

import java.util.List;
import java.util.Map;

/**
 * The main service's Binder interface, served by MainControllerStub. Its clients (the screens,
 * KeepAliveService and the open API) run in the app's own process and bind MainController there,
 * so, like the other service interfaces of the app, the Stub hands out the local object and no
 * calls are marshalled.
 */
public interface IMainController extends IInterface {

    /**
     * Paired with removeCallback further down, which takes the same IMainControllerCallback type.
     * Both return boolean, so a caller can tell from the return value whether the registration
     * call went through.
     */
    boolean addCallback(IMainControllerCallback iMainControllerCallback) throws RemoteException;

    boolean additionalServiceCall(int i, String str) throws RemoteException;

    boolean answerCall() throws RemoteException;

    /**
     * Both arguments have the same type, so the implementation can tell them apart only by
     * position. Passing them swapped still compiles and is not caught here.
     */
    boolean attachSurfaces(Surface surface, Surface surface2) throws RemoteException;

    /**
     * Same parameter shape as dialCall (String, int, int). Arguments meant for one method compile
     * against the other, so check the order of the two ints against the implementation.
     */
    boolean callPickup(String str, int i, int i2) throws RemoteException;

    boolean callVm(int i, int i2) throws RemoteException;

    boolean cancelNotificationMissedCall() throws RemoteException;

    boolean cancelNotificationVm() throws RemoteException;

    boolean cancelTransfer() throws RemoteException;

    boolean changeAudioDevice(int i) throws RemoteException;

    boolean completeTransfer() throws RemoteException;

    /**
     * Takes three ints before the String. getProfileDialPlanInfo is keyed by three ints too, and
     * getProfileDialPlanRuleInfo by four.
     */
    boolean copyProfileDialPlanInfo(int i, int i2, int i3, String str) throws RemoteException;

    boolean dialCall(String str, int i, int i2) throws RemoteException;

    boolean dialPush(String str) throws RemoteException;

    boolean dropCall() throws RemoteException;

    boolean exportDbFile(String str) throws RemoteException;

    boolean exportProfile(int i, String str) throws RemoteException;

    boolean fwDlDataRequest() throws RemoteException;

    boolean fwDlEndRequest() throws RemoteException;

    boolean fwDlStartRequest() throws RemoteException;

    /**
     * Returns SettingsInfo2, while setActivationKey takes a plain String, so this getter and
     * setter do not exchange the same type.
     */
    SettingsInfo2 getActivationInfo() throws RemoteException;

    AdvancedInfo getAdvancedInfo() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    int getBlockingIncomingCallInfo() throws RemoteException;

    /**
     * The array form is keyed by one int. getCallHistoryTel adds a String, and
     * removeCallHistoryTel takes the same (int, String) pair, so one set of arguments serves both.
     */
    ScanResult2[] getCallHistory(int i) throws RemoteException;

    ScanResult2[] getCallHistoryTel(int i, String str) throws RemoteException;

    StateInfo[] getCameraInfo() throws RemoteException;

    /**
     * This method and getPhsBluetoothDevice are the only ones typed with java.util collections.
     * Every other multi-valued result is an array.
     */
    Map<String, Integer> getConfigEditableMapInfo(int i) throws RemoteException;

    VolumeSettings getDisplaySettingInfo() throws RemoteException;

    TimestampedRecord2[] getExportProfileHistory() throws RemoteException;

    TimerInfo[] getFavoriteGroupData(int i, int i2) throws RemoteException;

    NameInfo[] getFavoriteGroupList(int i) throws RemoteException;

    HoldToneList[] getHoldToneList() throws RemoteException;

    /**
     * ImHistory is read three ways: an array by one int, a single entry by two ints, and an array
     * by (int, String). The removal methods differ: removeImHistoryAll takes two ints and
     * removeImHistoryTel adds a trailing int.
     */
    ImHistory[] getImHistory(int i) throws RemoteException;

    ImHistory getImHistoryId(int i, int i2) throws RemoteException;

    ImHistorySummary[] getImHistorySummary(int i) throws RemoteException;

    ImHistory[] getImHistoryTel(int i, String str) throws RemoteException;

    /**
     * Mirrors the three ImHistory getters. Its removal counterpart removeImMultiSendHistoryAll
     * takes a single int, unlike removeImHistoryAll.
     */
    ImMultiSendHistory[] getImMultiSendHistory(int i) throws RemoteException;

    ImMultiSendHistory getImMultiSendHistoryId(int i, int i2) throws RemoteException;

    ImMultiSendHistory[] getImMultiSendHistoryTel(int i, String str) throws RemoteException;

    ScheduleInfo[] getImportConfigureFileHistory() throws RemoteException;

    /**
     * The setter for this value is named setProfileIncomingCallActionInfo. The names differ but
     * both use AudioSettings with a leading int.
     */
    AudioSettings getIncomingCallActionInfo(int i) throws RemoteException;

    IncomingLampList[] getIncomingLampList() throws RemoteException;

    CallParcelable getLoginSettingInfo() throws RemoteException;

    int getLogoutDetectTimer() throws RemoteException;

    /**
     * Returns a List of strings, while setPhsBluetoothDevice takes a single String and returns
     * void. That setter and phsReLogin are the only void methods, so neither reports an outcome to
     * the caller.
     */
    List<String> getPhsBluetoothDevice() throws RemoteException;

    CountInfo getPhsRingerTransformInfo(int i) throws RemoteException;

    CallSettings getPhsSettingInfo() throws RemoteException;

    LoginRequest getPowerSupplyManagementInfo() throws RemoteException;

    /**
     * From here the getProfile methods take a leading int. Most setProfile setters take that same
     * int plus a value of the type the matching getter returns, for example getProfileVolumeInfo
     * and setProfileVolumeInfo with VolumeInfo.
     */
    String getProfileActivationKeyST450Info(int i) throws RemoteException;

    SendRecord getProfileAdditionalServiceInfo(int i, int i2) throws RemoteException;

    AddressBookSettings getProfileAddressbookSettingInfo(int i) throws RemoteException;

    /**
     * Returns an int, and setProfileCallHistoryDisplayMode takes (int, int). The same two-int
     * shape is used by setProfilePuttingFlatly and setProfileQuickSilent, where only argument
     * order separates the leading int from the value.
     */
    int getProfileCallHistoryDisplayMode(int i) throws RemoteException;

    CallHistorySettings getProfileCallHistoryDisplaySettingInfo(int i) throws RemoteException;

    String getProfileCallPickupInfo(int i) throws RemoteException;

    DefaultDeviceInfo getProfileDefaultDeviceInfo(int i) throws RemoteException;

    /**
     * Keyed by three ints, but setProfileDialPlanInfo takes one int plus a DialPlanInfo and
     * removeProfileDialPlanInfo takes two ints. The set of keys is not the same across these
     * methods.
     */
    DialPlanInfo getProfileDialPlanInfo(int i, int i2, int i3) throws RemoteException;

    DialPlanInfo[] getProfileDialPlanInfoList(int i) throws RemoteException;

    /**
     * Rules are read singly with four ints and as a list with three. removeProfileDialPlanRuleInfo
     * takes three ints. The setters take one int plus a SettingsInfo or a SettingsInfo array.
     */
    SettingsInfo getProfileDialPlanRuleInfo(int i, int i2, int i3, int i4) throws RemoteException;

    SettingsInfo[] getProfileDialPlanRuleInfoList(int i, int i2, int i3) throws RemoteException;

    StringListHolder getProfileDialPrefixInfo(int i) throws RemoteException;

    /**
     * Both hold-tone getters return HoldToneList, but their setters take a String. A value read
     * here cannot be passed straight back.
     */
    HoldToneList getProfileHoldConfirmToneInfo(int i) throws RemoteException;

    HoldToneList getProfileHoldToneInfo(int i) throws RemoteException;

    StringListRecord getProfileIncomingJudgeInfo(int i, int i2) throws RemoteException;

    String getProfileKpProfileIdInfo(int i) throws RemoteException;

    ProfileListInfo[] getProfileListInfo() throws RemoteException;

    int getProfilePuttingFlatly(int i) throws RemoteException;

    ThresholdParams getProfileQualityInfo(int i) throws RemoteException;

    int getProfileQuickSilent(int i) throws RemoteException;

    ProfileInfo getProfileRecCommonInfo(int i) throws RemoteException;

    PowerSettings getProfileRecSaveInfo(int i) throws RemoteException;

    SecuritySettings getProfileRecServerInfo(int i) throws RemoteException;

    RingtoneInfo getProfileRingtoneInfo(int i, int i2) throws RemoteException;

    SessionState getProfileSpecialIncomingCallInfo(int i, int i2) throws RemoteException;

    SessionState[] getProfileSpecialIncomingCallInfoAll(int i) throws RemoteException;

    SipSettings getProfileSvInfo(int i) throws RemoteException;

    /**
     * A boolean-valued pair: the getter returns boolean and setProfileTransceiverModeInfo takes
     * one. getProfileUseDialPushToneInfo and getProfileUseOpenAppInfo follow the same pattern.
     */
    boolean getProfileTransceiverModeInfo(int i) throws RemoteException;

    SendMode getProfileUseDialPlan(int i) throws RemoteException;

    boolean getProfileUseDialPushToneInfo(int i) throws RemoteException;

    boolean getProfileUseOpenAppInfo(int i) throws RemoteException;

    UserInfo getProfileUserInfo(int i) throws RemoteException;

    String getProfileVoiceMailAccessCode(int i) throws RemoteException;

    VolumeInfo getProfileVolumeInfo(int i) throws RemoteException;

    ParcelableCallInfo getRefusaIMInfo(int i) throws RemoteException;

    RingtoneList[] getRingtoneList() throws RemoteException;

    AudioThresholds getSensorSettingInfo() throws RemoteException;

    boolean getServiceAutoStartInfo() throws RemoteException;

    ServicePorts getServicePortsInfo() throws RemoteException;

    SoundListData[] getSupportCodecList(int i) throws RemoteException;

    PreviewSettings getSystemAudioSettingInfo() throws RemoteException;

    PictureQuality getSystemVolumeInfo() throws RemoteException;

    TimeInfo getTalkState() throws RemoteException;

    ControllerState2 getTelephoneState() throws RemoteException;

    int getTerminalImportInfo() throws RemoteException;

    ParcelPayload getTerminalInfo() throws RemoteException;

    int getUseProfileInfo() throws RemoteException;

    VibrationList[] getVibrationList() throws RemoteException;

    int getVideoQualityInfo() throws RemoteException;

    int getWaitMakeCallResponseTimer() throws RemoteException;

    int getWakelockWhenReceiving() throws RemoteException;

    boolean holdCall() throws RemoteException;

    /**
     * Returns boolean. The WithGetError and Kp import methods that follow return a ProfileEntry
     * instead.
     */
    boolean importConfigureFile(String str) throws RemoteException;

    ProfileEntry importConfigureFileWithGetError(String str, int i) throws RemoteException;

    ProfileEntry importConfigureStringWithGetError(String str, int i, int i2) throws RemoteException;

    ProfileEntry importKpConfigureFile(String str) throws RemoteException;

    ProfileEntry importKpConfigureString(String str) throws RemoteException;

    /**
     * Overloaded with initialize(boolean). Java chooses between them by argument count at compile
     * time.
     */
    boolean initialize() throws RemoteException;

    boolean initialize(boolean z) throws RemoteException;

    /**
     * Returns an int rather than boolean. Besides getters, only this method, setFavoriteGroup and
     * reScanBluetoothDevice return int.
     */
    int makeNewProfile(int i, String str) throws RemoteException;

    boolean notifyAppDisplay(int i, String str) throws RemoteException;

    boolean phsConfigureTestMode(boolean z) throws RemoteException;

    void phsReLogin(String str) throws RemoteException;

    boolean phsResetRequest() throws RemoteException;

    boolean phsSearchAntenna() throws RemoteException;

    boolean phsSettingRequest(CallSettings callSettings) throws RemoteException;

    /**
     * The only method with a byte-array parameter.
     */
    boolean phsTestCommand(int i, byte[] bArr) throws RemoteException;

    boolean reinitialize(int i) throws RemoteException;

    boolean removeCallback(IMainControllerCallback iMainControllerCallback) throws RemoteException;

    boolean removeCallHistoryAll(int i) throws RemoteException;

    boolean removeCallHistoryId(int i, int i2) throws RemoteException;

    boolean removeCallHistoryTel(int i, String str) throws RemoteException;

    boolean removeImHistoryAll(int i, int i2) throws RemoteException;

    boolean removeImHistoryId(int i, int i2) throws RemoteException;

    boolean removeImHistoryTel(int i, String str, int i2) throws RemoteException;

    boolean removeImMultiSendHistoryAll(int i) throws RemoteException;

    boolean removeImMultiSendHistoryId(int i, int i2) throws RemoteException;

    /**
     * Takes a leading int and a boolean, unlike the other remove methods, which take only ints and
     * strings.
     */
    boolean removeProfile(int i, boolean z) throws RemoteException;

    boolean removeProfileDialPlanInfo(int i, int i2) throws RemoteException;

    boolean removeProfileDialPlanRuleInfo(int i, int i2, int i3) throws RemoteException;

    boolean renameProfile(int i, String str) throws RemoteException;

    boolean requestSoSelect(int i) throws RemoteException;

    int reScanBluetoothDevice(boolean z) throws RemoteException;

    boolean resendIm(int i, String str, String str2) throws RemoteException;

    boolean sendIm(String str, String str2) throws RemoteException;

    /**
     * The only String-array parameter. sendIm takes two single strings instead.
     */
    boolean sendImMulti(String[] strArr, String str) throws RemoteException;

    boolean setActivationKey(String str) throws RemoteException;

    boolean setAdvancedInfo(AdvancedInfo advancedInfo) throws RemoteException;

    boolean setBlockingIncomingCallInfo(int i) throws RemoteException;

    int setFavoriteGroup(int i, int i2, int i3, String str) throws RemoteException;

    /**
     * The only method with a long parameter. It comes after three ints, so a literal passed in the
     * wrong position may still compile through widening.
     */
    boolean setFavoriteGroupData(int i, int i2, int i3, long j) throws RemoteException;

    boolean setImHistoryProtect(int i, int i2, int i3) throws RemoteException;

    boolean setLoginSettingInfo(CallParcelable loginSettingInfo) throws RemoteException;

    boolean setMicMute(boolean z) throws RemoteException;

    void setPhsBluetoothDevice(String str) throws RemoteException;

    boolean setPhsRingerTransformInfo(int i, CountInfo countInfo) throws RemoteException;

    boolean setPhsSettingInfo(CallSettings callSettings) throws RemoteException;

    boolean setPowerSupplyManagementInfo(LoginRequest loginRequest) throws RemoteException;

    /**
     * Keyed by two ints before the SendRecord, matching getProfileAdditionalServiceInfo(int, int).
     * The same holds for setProfileRingtoneInfo and setProfileSpecialIncomingCallInfo.
     */
    boolean setProfileAdditionalServiceInfo(int i, int i2, SendRecord sendRecord) throws RemoteException;

    boolean setProfileAddressbookSettingInfo(int i, AddressBookSettings addressBookSettings) throws RemoteException;

    boolean setProfileCallHistoryDisplayMode(int i, int i2) throws RemoteException;

    boolean setProfileCallHistoryDisplaySettingInfo(int i, CallHistorySettings callHistorySettings) throws RemoteException;

    boolean setProfileCallPickupInfo(int i, String str) throws RemoteException;

    boolean setProfileDefaultDeviceInfo(int i, DefaultDeviceInfo defaultDeviceInfo) throws RemoteException;

    boolean setProfileDialPlanInfo(int i, DialPlanInfo dialPlanInfo) throws RemoteException;

    boolean setProfileDialPlanRuleInfo(int i, SettingsInfo dialPlanRuleInfo) throws RemoteException;

    boolean setProfileDialPlanRuleInfoList(int i, SettingsInfo[] dialPlanRuleInfos) throws RemoteException;

    boolean setProfileDialPrefixInfo(int i, StringListHolder dialPrefixInfo) throws RemoteException;

    boolean setProfileHoldConfirmToneInfo(int i, String str) throws RemoteException;

    boolean setProfileHoldToneInfo(int i, String str) throws RemoteException;

    boolean setProfileIncomingCallActionInfo(int i, AudioSettings incomingCallActionInfo) throws RemoteException;

    boolean setProfileIncomingJudgeInfo(int i, int i2, StringListRecord stringListRecord) throws RemoteException;

    boolean setProfilePuttingFlatly(int i, int i2) throws RemoteException;

    boolean setProfileQualityInfo(int i, ThresholdParams thresholdParams) throws RemoteException;

    boolean setProfileQuickSilent(int i, int i2) throws RemoteException;

    boolean setProfileRecCommonInfo(int i, ProfileInfo profileInfo) throws RemoteException;

    boolean setProfileRecSaveInfo(int i, PowerSettings recSaveInfo) throws RemoteException;

    boolean setProfileRecServerInfo(int i, SecuritySettings recServerInfo) throws RemoteException;

    boolean setProfileRingtoneInfo(int i, int i2, RingtoneInfo ringtoneInfo) throws RemoteException;

    boolean setProfileSpecialIncomingCallInfo(int i, int i2, SessionState sessionState) throws RemoteException;

    boolean setProfileSvInfo(int i, SipSettings sipSettings) throws RemoteException;

    boolean setProfileTransceiverModeInfo(int i, boolean z) throws RemoteException;

    boolean setProfileUseDialPlan(int i, SendMode sendMode) throws RemoteException;

    boolean setProfileUseDialPushToneInfo(int i, boolean z) throws RemoteException;

    boolean setProfileUseOpenAppInfo(int i, boolean z) throws RemoteException;

    boolean setProfileUserInfo(int i, UserInfo userInfo) throws RemoteException;

    boolean setProfileVoiceMailAccessCode(int i, String str) throws RemoteException;

    boolean setProfileVolumeInfo(int i, VolumeInfo volumeInfo) throws RemoteException;

    boolean setRefusaIMInfo(int i, ParcelableCallInfo refusaIMInfo) throws RemoteException;

    boolean setServiceAutoStartInfo(boolean z) throws RemoteException;

    boolean setServicePortsInfo(ServicePorts servicePorts) throws RemoteException;

    boolean setSpecialLogSetting(int i) throws RemoteException;

    boolean setSystemAudioSettingInfo(PreviewSettings previewSettings) throws RemoteException;

    boolean setUseProfileInfo(int i) throws RemoteException;

    boolean setVideoMute(boolean z) throws RemoteException;

    boolean setVideoParameter(int i, String str) throws RemoteException;

    boolean setVideoQualityInfo(int i) throws RemoteException;

    boolean soDeleteRequest(int i) throws RemoteException;

    boolean soWriteAllDataRequest(int i, String str, String str2) throws RemoteException;

    boolean soWriteRequest(int i, String str, String str2) throws RemoteException;

    boolean startHoldToneTest(String str) throws RemoteException;

    boolean startIncomingLampTest(int i) throws RemoteException;

    boolean startPreview() throws RemoteException;

    boolean startRec() throws RemoteException;

    boolean startRingtoneTest(String str) throws RemoteException;

    boolean startTransfer() throws RemoteException;

    boolean startVibrationTest(int i) throws RemoteException;

    boolean startVideo() throws RemoteException;

    boolean startWifiScan() throws RemoteException;

    boolean stopHoldToneTest() throws RemoteException;

    boolean stopImIncomingAction() throws RemoteException;

    /**
     * Three positional booleans with no type difference between them, so argument order is the
     * only thing that separates them.
     */
    boolean stopIncomingCallAction(boolean z, boolean z2, boolean z3) throws RemoteException;

    boolean stopIncomingLampTest() throws RemoteException;

    boolean stopPreview() throws RemoteException;

    boolean stopRec() throws RemoteException;

    boolean stopRingtoneTest() throws RemoteException;

    boolean stopVibrationTest() throws RemoteException;

    boolean stopVideo() throws RemoteException;

    boolean stopVmIncomingAction() throws RemoteException;

    boolean switchCamera(int i) throws RemoteException;

    /**
     * Same shape as systemLoginChangeProfile (int, boolean), so calls to either compile with the
     * same arguments.
     */
    boolean systemLogin(int i, boolean z) throws RemoteException;

    boolean systemLoginCancel() throws RemoteException;

    boolean systemLoginChangeProfile(int i, boolean z) throws RemoteException;

    /**
     * Two positional booleans.
     */
    boolean systemLogout(boolean z, boolean z2) throws RemoteException;

    boolean terminateCall() throws RemoteException;

    boolean unholdCall() throws RemoteException;

    boolean uninitialize() throws RemoteException;

    /**
     * Abstract because it supplies none of the interface methods. A subclass must implement all of
     * them. Being a Binder itself, the Stub is the object handed to clients.
     */
    public static abstract class Stub extends Binder implements IMainController {
        /**
         * The key shared by attachInterface and queryLocalInterface. It equals the interface's
         * fully qualified name, and asInterface finds the object only while both calls use this
         * same string.
         */
        private static final String DESCRIPTOR = "com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController";

        public Stub() {
            // Records this object as the local owner of the descriptor. Without this call,
            // queryLocalInterface would return null and asInterface would never find the
            // implementation.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder back into the interface using only the local lookup. The result is either
         * the same Stub object or null.
         */
        public static IMainController asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder, as when a service connection delivers none, maps to null rather
                // than failing.
                return null;
            }
            // Returns the object stored by attachInterface only when the descriptor matches. Any
            // other binder yields null.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            // Also false for a null result, so a failed lookup falls through to the null return
            // below.
            if (iface instanceof IMainController) {
                return (IMainController) iface;
            }
            // There is no proxy fallback. Callers must handle null before invoking any method.
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so asInterface(stub.asBinder()) returns the same object.
            return this;
        }
    }
}
