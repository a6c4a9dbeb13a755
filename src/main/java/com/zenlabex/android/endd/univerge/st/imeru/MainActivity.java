/*
 * Main screen of the app. It builds a tabbed pager with contact, dial and history pages, plus im
 * and service pages when they are allowed. The pages are driven by the MainController service
 * through the IMainController held in controller. onResume binds only when that service is already
 * running, and onPause removes the callback and unbinds unless finishApp is set. The fragment host
 * interfaces are implemented by forwarding to the service with profileId or the service's
 * use-profile, while UI work is posted through mainHandler or runOnUiThread to small task classes
 * that receive this activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.helper.MainViewPager;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainControllerInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

/**
 * Implements the fragment callback interfaces. Many of the implemented methods are thin wrappers
 * that pass profileId, or the service's use-profile, to one controller call and turn a failure
 * into false, null or a default value.
 */
public class MainActivity extends FragmentActivity implements com.zenlabex.android.endd.univerge.st.imeru.contacts.DialFragment.DialFragmentListener, com.zenlabex.android.endd.univerge.st.imeru.contacts.HistoryFragment.HistoryHost, com.zenlabex.android.endd.univerge.st.imeru.contacts.HistoryFragment.ActivityListener, com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactsFragment.GroupSource, com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactsFragment.ActivityCallbacks, com.zenlabex.android.endd.univerge.st.imeru.contacts.ServiceListFragment.ServiceHost, com.zenlabex.android.endd.univerge.st.imeru.contacts.ImListFragment.HistoryCallbacks {

    /**
     * Pager adapter that ties tabHost to mainPager. setViewGroup2 rebuilds it from scratch,
     * setTab2 fills it, and refreshTabs empties it before refilling it.
     */
    public com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter tabPagerHelper;
    final com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger logger = com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger.getInstance("iMeRuUI");
    /**
     * When true, onPause keeps the service bound, onResume shows the progress dialog instead of
     * restoring a tab, notifyMainDisplay sends nothing and the volume stream is forced to the
     * default. It is saved and restored with the instance state.
     */
    boolean finishApp = false;
    /**
     * Set from the ChangeProfile extra only when that extra is true; a false extra leaves the
     * field as it was. onRestoreInstanceState, which runs after onCreate, overwrites it with the
     * saved value.
     */
    boolean changeProfileFlag = false;
    /**
     * Both flags start true and are cleared as soon as the matching dialog task is posted by
     * showMakeProfileDialog or showSelectProfileDialog. Because they are saved with the instance
     * state, a recreated activity sees which dialogs were already requested.
     */
    boolean showMakeProfile = true;
    boolean showSelectProfile = true;
    /**
     * Current profile; 0 means none, and getProfileName then returns the no-profile string.
     * getGroupCount can replace it with the service's use-profile, and it is saved under
     * mProfileId.
     */
    int profileId = 0;
    boolean wifiScanRequested = false;
    /**
     * Remote service interface; this class only initialises it to null. Helpers such as
     * isControllerBound, getTelephoneState and notifyMainDisplay test it for null before calling
     * it.
     */
    IMainController controller = null;
    Intent controllerIntent = null;
    /**
     * One connection object per activity, passed to bindService in onResume and to unbindService
     * in onPause, so both calls use the same instance as Android requires.
     */
    ServiceConnection serviceConnection = new MainServiceConnection(this);
    ProgressDialog progressDialog;
    ProgressDialog additionalWaitDialog;
    ProgressDialog secondaryProgressDialog = null;
    com.zenlabex.android.endd.univerge.st.imeru.dialog.LoginDialog waitDialog;
    com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog stateDialog;
    com.zenlabex.android.endd.univerge.st.imeru.dialog.ListDialog profileListDialog = null;
    com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog selectProfileDialog = null;
    String[] historyTags = null;
    String[] callTags = null;
    com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog errorDialog = null;
    String[] sipTags = null;
    /**
     * phsIndex and sipIndex are the loginType values that getCallStateMessage2 compares against.
     * sipIndex selects sipLoginState, and phsIndex selects the phs-specific texts.
     */
    int phsIndex = 1;
    com.zenlabex.android.endd.univerge.st.imeru.dialog.ListDialog profileSelectDialog = null;
    /**
     * Serialises the check-and-dismiss of additionalWaitDialog, so two callers cannot both dismiss
     * it and post two toasts.
     */
    Object dialogLock = new Object();
    private MainViewPager mainPager;
    /**
     * Swipe setting requested through setInputEnabled. onDial applies it only for the dial
     * command; any other command enables swiping.
     */
    private boolean swipeEnabled = true;
    /**
     * A single dialog instance that showMessageDialog reuses, only updating its contact name and
     * number before adding it again.
     */
    private final com.zenlabex.android.endd.univerge.st.imeru.dialog.LoadingDialogFragment messageDialog = new com.zenlabex.android.endd.univerge.st.imeru.dialog.LoadingDialogFragment();
    /**
     * destroyed and resumed are written inside synchronized blocks on stateLock in onCreate,
     * onDestroy, onPause and onResume; destroyed is public.
     */
    public boolean destroyed = false;
    boolean resumed = true;
    Object stateLock = new Object();
    /**
     * Created during activity construction on the main thread with the no-argument constructor, so
     * it uses the main looper and every runnable posted to it runs on the UI thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * Sent as the DIAL_TYPE extra with every launch in this class and returned by getLineType.
     */
    int dialType = 1;
    TabHost tabHost;
    Button phsButton = null;
    int sipIndex = 0;
    private com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog overlayPermissionDialog = null;
    /**
     * One callback object for the activity's lifetime, so removeCallback unregisters exactly the
     * object that addCallback registered.
     */
    private com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback controllerCallback = new MainStateCallback(this);
    public Toast toast = null;
    public MainCallbacks mainListener = null;
    public MainCallbacks dialListener = null;
    public MainCallbacks historyListener = null;
    public ServiceStateListener serviceListener = null;
    public InputDialogListener serverListener = null;
    /**
     * Both are cached by setTab2. phoneMode keeps its previous value, 3 at first, when the profile
     * lookup fails or returns null.
     */
    boolean imUsable = true;
    int phoneMode = 3;

    /**
     * Asks the service to uninitialise. An unbound controller is only logged, and a
     * RemoteException shows the service-connection error before it is logged.
     */
    final void uninitialize() {
        logger.trace("uninitialize Start");
        try {
            if (isControllerBound()) {
                controller.uninitialize();
            } else {
                logger.error("uninitialize : mMainController is NULL");
            }
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return;
    }

    /**
     * Handles only request code 1000, which onOptionsItemSelected uses to open SettingsActivity.
     * Result 1010 flags the tabs for refresh in stored settings and then runs systemLogin for the
     * current profileId. Every other request or result code is ignored, including request 1 from
     * startWithMessage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.trace("onActivityResult Start.");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                logger.trace("onActivityResult Settings -> Main [" + resultCode + "]");
                switch (resultCode) {
                    case 1010:
                        logger.trace("onActivityResult Tab refresh Settings -> Main relogin");
                        com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                        systemLogin(profileId);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Reads the launch extras before inflating the layout. setViewGroup2 then builds an empty tab
     * host and pager, and no tabs exist until setTab2 runs. The camera permission check runs only
     * when the logger's level is 3.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("onCreate Start.");
        synchronized (stateLock) {
            destroyed = false;
        }

        Intent intent = getIntent();
        wifiScanRequested = intent.getBooleanExtra("WiFi_Scan", false);

        // After the extra is removed, later getBooleanExtra calls on this intent return false.
        intent.removeExtra("WiFi_Scan");

        boolean flag = intent.getBooleanExtra("ChangeProfile", false);
        if (flag) {
            changeProfileFlag = flag;
        }

        setContentView(R.layout.activity_main);

        setViewGroup2();

        if (3 == logger.getLevel()) {
            com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager.checkCameraPermissions(this, logger);
        }

        logger.trace("onCreate End.");
        return;
    }

    /**
     * Adds the Bluetooth scan entry only when the profile's usePhoneMode is not 3 and activation
     * optionB is 0. Any exception, including one caused by an unbound controller, is swallowed, so
     * the inflated base menu is still shown and true is returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        try {
            UserInfo useInformation = controller.getProfileUserInfo(profileId);
            if (null != useInformation) {
                logger.trace("[Bluetooth] useInfo is not NULL.");
                if (3 != useInformation.usePhoneMode) {
                    if (0 == controller.getActivationInfo().optionB) {
                        MenuItem menuItem = menu.add(this.getString(R.string.menu_bluetooth_scan));
                        menuItem.setOnMenuItemClickListener(new BluetoothScanMenuListener(this));
                    }
                }
            } else {
                logger.trace("[Bluetooth] useInfo is NULL.");
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Sets destroyed under stateLock after the superclass call and drops the progressDialog
     * reference. The service binding and the callback are left to onPause.
     */
    @Override
    protected void onDestroy() {
        logger.trace("onDestroy Start.");
        super.onDestroy();
        synchronized (stateLock) {
            destroyed = true;
        }
        progressDialog = null;
        logger.trace("onDestroy End.");
        return;
    }

    /**
     * Requests a garbage collection and logs the maximum, total and free heap bytes before passing
     * the event on.
     */
    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");
        java.lang.Runtime runTime = java.lang.Runtime.getRuntime();
        runTime.gc();
        logger.trace("M[" + runTime.maxMemory() + "] T[" + runTime.totalMemory() + "] F[" + runTime.freeMemory() + "]");
        super.onLowMemory();
        return;
    }

    /**
     * setIntent makes the new intent the one getIntent returns, so setCurrentTab2 on the following
     * resume reads its historyType extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.trace("onNewIntent Start.");
        setIntent(intent);
        return;
    }

    /**
     * isCallState is true only when the service reports a non-zero callStatus; a null state or any
     * exception leaves it false, so finish and profile change go ahead. Settings opens with
     * request code 1000 and unregisters the controller callback. During a call, finish and profile
     * selection show a refusal OK dialog; otherwise finish asks for confirmation and profile
     * selection lists the profiles. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isCallState = false;
        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = getTelephoneState();
            if (state != null) {
                if (0 != state.callStatus) {
                    isCallState = true;
                }
            } else {
                logger.error("main api result is null");
            }
        } catch (Exception e) {
            logger.error("onOptionsItemSelected getTelephoneState:" + e.toString());
        }
        switch (item.getItemId()) {
            case R.id.menu_settings:
                logger.trace("onClick options item settings");
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivityForResult(intent, 1000);
                removeCallback();
                break;
            case R.id.menu_finish:
                logger.trace("onClick options item finish");
                if (isCallState) {
                    logger.trace("CallStates != IDLE.");
                    com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog dialog = new com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog();
                    dialog.setMessageId(R.string.finish_app_failure);
                    try {
                        // commitAllowingStateLoss lets the dialog be added even after the state
                        // has been saved; such a dialog is not restored when the activity is
                        // recreated.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(dialog, null);
                        ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        logger.error("Dialog exception", e);
                    }
                } else {
                    logger.trace("finishDialog.show().");
                    com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog dialog = new com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog();
                    dialog.setMessageId(R.string.message_finish);
                    dialog.setPositiveListener(new FinishSystemDialogListener(this));
                    try {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(dialog, null);
                        ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        logger.error("Dialog exception", e);
                    }
                }
                break;
            case R.id.menu_select_profile:
                logger.trace("onClick options item select_profile");
                if (isCallState) {
                    com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog dialog = new com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog();
                    dialog.setMessageId(R.string.change_profile_failure);
                    try {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(dialog, null);
                        ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        logger.error("Dialog exception", e);
                    }
                } else {
                    showSelectProfileDialog(getProfileListInfo(), true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clears resumed first, resets the volume stream and display notification, dismisses the
     * progress dialog and stores the current tab. Unless finishApp is set, a running service with
     * a non-null controller has its callback removed before unbinding. The controller field itself
     * is not cleared here.
     */
    @Override
    protected void onPause() {
        logger.trace("onPause Start. [" + finishApp + "]");

        super.onPause();
        synchronized (stateLock) {
            resumed = false;
        }

        resetNotifications();
        dismissProgressDialog();
        saveCurrentTab();

        if (!finishApp) {
            if (isControllerRunning()) {
                 logger.trace("removeCallback and unbindService.");
                 if (null != controller) {
                     removeCallback();
                     try {
                         unbindService(serviceConnection);
                     } catch (Exception e) {
                         logger.error("unbindService. ", e);
                     }
                 } else {
                     logger.warn("Already unbindService.");
                 }
            }
        }

         logger.trace("onPause End.");
        return;
    }

    /**
     * Reads back the five keys written by onSaveInstanceState. The key strings must match on both
     * sides, or the defaults false and 0 are restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logger.trace("onRestoreInstanceState Start.");
        super.onRestoreInstanceState(savedInstanceState);
        finishApp = savedInstanceState.getBoolean("mFinishApp");
        changeProfileFlag = savedInstanceState.getBoolean("mChangeProfile");
        profileId = savedInstanceState.getInt("mProfileId");
        showMakeProfile = savedInstanceState.getBoolean("mShowMakeProfile");
        showSelectProfile = savedInstanceState.getBoolean("mShowSelectProfile");
    }

    /**
     * Binds only when MainController is already running. A false return or an exception shows the
     * service error. With finishApp set it shows the progress dialog; otherwise the stored tab is
     * restored, but only when the service was found running.
     */
    @Override
    protected void onResume() {
        logger.trace("onResume Start.");
        super.onResume();
        synchronized (stateLock) {
            resumed = true;
        }

        boolean isRunning = isControllerRunning();
        if (isRunning) {
            try {
                controllerIntent = new Intent(this, MainController.class);
                // Flags 0 omit BIND_AUTO_CREATE, so binding attaches only to an existing service
                // and never creates one.
                if (!bindService(controllerIntent, serviceConnection, 0)) {
                    handleServiceError();
                }
            } catch (Exception e) {
                logger.error("MainController service bind error", e);
                handleServiceError();
            }
        }

        if (finishApp) {
            showProgressDialog();
        } else {
            if (isRunning) {
                setCurrentTab2();
            }
        }

        logger.trace("onResume End.");
        return;
    }

    /**
     * Persists the profile and dialog flags under the m-prefixed keys that onRestoreInstanceState
     * reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logger.trace("onSaveInstanceState Start.");
        super.onSaveInstanceState(outState);
        outState.putBoolean("mFinishApp", finishApp);
        outState.putBoolean("mChangeProfile", changeProfileFlag);
        outState.putInt("mProfileId", profileId);
        outState.putBoolean("mShowMakeProfile", showMakeProfile);
        outState.putBoolean("mShowSelectProfile", showSelectProfile);
    }

    @Override
    protected void onStop() {
        logger.trace("onStop Start.");
        super.onStop();
        logger.trace("onStop End.");
        return;
    }

    @Override
    public void onTrimMemory(final int level) {
        logger.trace("onTrimMemory[" + level + "]");
        super.onTrimMemory(level);
        return;
    }

    /**
     * Long-pressing the given view runs AntennaSearchLongClickListener, which receives this
     * activity.
     */
    public void setPhsAntennaSearch(View view) {
        view.setOnLongClickListener(new AntennaSearchLongClickListener(this));
    }

    /**
     * A tap on the given view runs WifiScanClickListener with this activity.
     */
    public void setWifiScan(View view) {
        view.setOnClickListener(new WifiScanClickListener(this));
    }

    /**
     * Picks the icon in order. A system loginState of 0 gives a not-connected icon, any
     * sipLoginState other than 2 gives a logout icon, and otherwise callStatus decides. The first
     * two cases have a plain variant for phoneMode 3 and a sip variant for other modes. Example:
     * loginState 2, sipLoginState 2 and callStatus 4 return icon_call_action; callStatus 0 with
     * phoneMode 1 keeps the initial icon_idle_sip_action.
     */
    final int getSipIconRes() {
        logger.trace("getSipIcon() Start.");
        int iconType = R.drawable.icon_idle_sip_action;
        int state = 0;
        // This local shadows the phoneMode field, so this method neither reads nor updates the
        // value cached by setTab2.
        int phoneMode = 3;
        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state2 = controller.getTelephoneState();
            UserInfo useInformation = controller.getProfileUserInfo(profileId);
            phoneMode = useInformation.usePhoneMode;
            state = state2.callStatus;

            logger.trace("getSipIcon() Start. SIP[" + MainControllerInfo.describeState(state2.sipLoginState) + "] System[" + MainControllerInfo.describeState(state2.loginState) + "]");

            if (0 == state2.loginState) {
                if (3 == phoneMode) {
                    iconType = R.drawable.icon_notconnect_action;
                } else {
                    iconType = R.drawable.icon_notconnect_sip_action;
                }
                return iconType;
            }

            if (2 != state2.sipLoginState) {
                if (3 == phoneMode) {
                    iconType = R.drawable.icon_logout_action;
                } else {
                    iconType = R.drawable.icon_logout_sip_action;
                }
                return iconType;
            }
        } catch (RemoteException ignored) {
        }

        // After a RemoteException, state stays 0 and phoneMode stays 3, so this switch yields
        // icon_idle_action. Status 13 and any value outside the listed cases keep
        // icon_idle_sip_action.
        switch (state) {
            case 0:
            case 19:
                if (3 != phoneMode) {
                    isPhoneModeOne(phoneMode);
                    break;
                }
                iconType = R.drawable.icon_idle_action;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                iconType = R.drawable.icon_call_action;
                break;
            default:
                break;
        }
        return iconType;
    }

    /**
     * Returns null when unbound or when the remote call fails, so callers must null-check the
     * result.
     */
    final com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 getTelephoneState() {
        com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = null;
        try {
            if (null != controller) {
                state = controller.getTelephoneState();
            }
        } catch (RemoteException ignored) {
        }
        return state;
    }

    /**
     * Returns the service's use-profile id, or 0 when unbound or when the call fails; 0 is also
     * the value used for no profile elsewhere.
     */
    final int getUseProfileId() {
        int index = 0;
        try {
            if (isControllerBound()) {
                index = controller.getUseProfileInfo();
            } else {
                logger.error("getUseProfileInfo: mMainController is NULL");
            }
        } catch (RemoteException e) {
            logger.error(e.toString());
        }
        return index;
    }

    /**
     * Decides in order. Activation optionA 1 returns false at once, and IM disabled in stored
     * settings gives false. Otherwise the use-profile's server protocol picks the flag that must
     * equal 1: protocol 1 uses sv8500IM, 2 uses sv8300IM and 3 uses sv8100IM. An unbound
     * controller, no use-profile, null results, an unlisted protocol or any exception leave the
     * default true. Example: protocol 2 with sv8300IM 0 gives false.
     */
    final boolean isImUsable() {
        logger.trace("isIMUse Start.");
        boolean usable = true;
        if (null != controller) {
            try {
                if (1 == controller.getActivationInfo().optionA) {
                    logger.trace("isIMUse End. [false]");
                    return false;
                }
                if (!com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.isImEnabled(this)) {
                    usable = false;
                } else {
                    int useProfile = controller.getUseProfileInfo();
                    if (0 >= useProfile) {
                        logger.error("Use profile is not setting");
                    } else {
                        com.zenlabex.android.endd.univerge.st.imeru.service.main.SipSettings sipKp = controller.getProfileSvInfo(useProfile);
                        com.zenlabex.android.endd.univerge.st.imeru.service.main.CallParcelable call = controller.getLoginSettingInfo();
                        if ((null == sipKp) || (null == call)) {
                            logger.error("main api result is null");
                        } else {
                            switch (sipKp.protocol) {
                                case 1:
                                    usable = 1 == call.sv8500IM;
                                    break;
                                case 2:
                                    usable = 1 == call.sv8300IM;
                                    break;
                                case 3:
                                    usable = 1 == call.sv8100IM;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                logger.error(e.toString());
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
        logger.trace("isIMUse End. [" + usable + "]");
        return usable;
    }

    /**
     * Restores the default volume stream and sends display type 0 to the service; onPause calls it
     * on the way out of the foreground.
     */
    final void resetNotifications() {
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE, finishApp);
        notifyMainDisplay(0, null);
        return;
    }

    /**
     * While callStatus is 0 the volume keys control the music stream; during any other status they
     * control the default stream. If the state cannot be read the stream is left alone, but
     * display type 1 is still sent.
     */
    final void notifyAppDisplayDial() {
        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = getTelephoneState();
            if (null != state) {
                if (0 == state.callStatus) {
                    setVolumeStream(AudioManager.STREAM_MUSIC, finishApp);
                } else {
                    setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE, finishApp);
                }
            } else {
                logger.error("main api result is null.");
            }
        } catch (Exception e) {
            logger.error("notifyAppDisplayDial Failed : " + e);
        }
        notifyMainDisplay(1, null);
        return;
    }

    /**
     * Unregisters controllerCallback. A RemoteException shows the service error, and an unbound
     * controller is only logged.
     */
    final void removeCallback() {
        if (null != controller) {
            try {
                logger.trace("removeCallback.");
                controller.removeCallback(controllerCallback);
            } catch (RemoteException e) {
                handleServiceError();
                logger.error(e.toString());
            }
        } else {
            logger.error("MainController is NULL.");
        }
    }

    /**
     * Registers the same controllerCallback instance that removeCallback unregisters; failures are
     * handled the same way.
     */
    final void addCallback() {
        if (null != controller) {
            try {
                logger.trace("addCallback.");
                controller.addCallback(controllerCallback);
            } catch (RemoteException e) {
                handleServiceError();
                logger.error(e.toString());
            }
        } else {
            logger.error("MainController is NULL.");
        }
    }

    /**
     * Returns early while an earlier overlay dialog is still resumed or visible, so repeated calls
     * do not stack dialogs. setCancelable(false) is applied, OK goes to OverlayOkListener and
     * Cancel to SystemLoginClickListener. Any exception while building or committing the dialog is
     * swallowed.
     */
    final void requestOverlayPermission() {
        logger.trace("##_## requestOverlayPermissionForMarshmallow");
        try {
            if (overlayPermissionDialog != null && (overlayPermissionDialog.isResumed() || overlayPermissionDialog.isVisible())) {
                return;
            }
            overlayPermissionDialog = new com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog();
            overlayPermissionDialog = new com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog();
            overlayPermissionDialog.setCancelable(false);
            overlayPermissionDialog.setTitleId(R.string.self_permission_request_message);
            overlayPermissionDialog.setMessageId(R.string.proximity_type_request_overlay);
            overlayPermissionDialog.setPositiveButton(R.string.ok, new OverlayOkListener(this));
            overlayPermissionDialog.setNegativeButton(R.string.cancel, new SystemLoginClickListener(this));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(overlayPermissionDialog, null);
            ft.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
        return;
    }

    /**
     * Stores the current tab tag only when StringUtils.isNotEmpty accepts it, otherwise the
     * previously stored tag stays; setCurrentTab2 reads it back.
     */
    private void saveCurrentTab() {
        String tabName = tabHost.getCurrentTabTag();
        logger.trace("saveCurrentTab [" + tabName + "]");
        if (com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils.isNotEmpty(tabName)) {
            com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityCurrentTab(getApplicationContext(), tabName);
        }
        return;
    }

    /**
     * Restores the stored tab, falling back to dial when none is stored. The intent's historyType
     * extra can then override it: 2 selects history, 4 selects dial and calls
     * stopVmIncomingAction, and 1 selects im. Each override is also stored and the extra removed,
     * so it applies once. Example: historyType 2 shows history and stores it, so the next resume
     * restores history from settings.
     */
    final void setCurrentTab2() {
        logger.trace("setCurrentTab() Start.");
        String string = com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.getMainActivityCurrentTab(getApplicationContext());
        logger.trace("setCurrentTab [" + string + "]");
        if (com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils.isNotEmpty(string)) {
            tabHost.setCurrentTabByTag(string);
        } else {
            tabHost.setCurrentTabByTag("dial");
        }
        switch (getIntent().getIntExtra("historyType", -1)) {
            case 2:
                tabHost.setCurrentTabByTag("history");
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityCurrentTab(getApplicationContext(), "history");
                getIntent().removeExtra("historyType");
                break;
            case 4:
                logger.trace("ActionType.SHOW_VM");
                tabHost.setCurrentTabByTag("dial");
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityCurrentTab(getApplicationContext(), "dial");
                getIntent().removeExtra("historyType");

                // Any error here, including an unbound controller, is ignored so the tab switch
                // still completes.
                try {
                    controller.stopVmIncomingAction();
                } catch (Exception e) {
                }
                break;
            case 1:
                tabHost.setCurrentTabByTag("im");
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityCurrentTab(getApplicationContext(), "im");
                getIntent().removeExtra("historyType");
                break;
        }
        return;
    }

    /**
     * Recomputes imUsable and phoneMode and reads the use-profile's server settings, then adds
     * tabs in page order. Contact, dial and history are always added. im needs IM usable,
     * isSv9500NewSip off and phoneMode not 2. service needs the same last two conditions plus
     * missing settings or a protocol other than 3. Example: protocol 3, IM usable and phoneMode 1
     * give contact, dial, history and im.
     */
    final void setTab2() {
        logger.trace("setTab() Start.");
        imUsable = isImUsable();

        try {
            UserInfo info = controller.getProfileUserInfo(profileId);
            if (info != null) {
                phoneMode = info.usePhoneMode;
            }
        } catch (Exception ignored) {
        }

        com.zenlabex.android.endd.univerge.st.imeru.service.main.SipSettings settings = null;
        if (null != controller) {
            try {
                int useProfile = controller.getUseProfileInfo();
                if (0 < useProfile) {
                    settings = controller.getProfileSvInfo(useProfile);
                }
            } catch (RemoteException e) {
                logger.error(e.toString());
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }

        tabPagerHelper.addTab(tabHost.newTabSpec("contact").setIndicator("",
                getTabIconDrawable(R.drawable.ic_tab_contact)), com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactsFragment.class, null, 1);

        tabPagerHelper.addTab(tabHost.newTabSpec("dial").setIndicator("",
                getTabIconDrawable(R.drawable.ic_tab_dial)), com.zenlabex.android.endd.univerge.st.imeru.contacts.DialFragment.class, null, 2);

        tabPagerHelper.addTab(tabHost.newTabSpec("history").setIndicator("",
                getTabIconDrawable(R.drawable.ic_tab_history)), com.zenlabex.android.endd.univerge.st.imeru.contacts.HistoryFragment.class, null, 3);

        if (imUsable && !com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.isSv9500NewSip(getApplicationContext()) && 2 != phoneMode) {
            tabPagerHelper.addTab(tabHost.newTabSpec("im").setIndicator("",
                    getTabIconDrawable(R.drawable.ic_tab_im)), com.zenlabex.android.endd.univerge.st.imeru.contacts.ImListFragment.class, null, 4);
        }

        // The condition is equivalent to settings being null or having a protocol other than 3, so
        // a failed settings lookup still shows the service tab.
        if (((null == settings) || ((null != settings) && (3 != settings.protocol)))
                && !com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.isSv9500NewSip(getApplicationContext()) && 2 != phoneMode) {
            tabPagerHelper.addTab(tabHost.newTabSpec("service").setIndicator("",
                    getTabIconDrawable(R.drawable.ic_tab_service)), com.zenlabex.android.endd.univerge.st.imeru.contacts.ServiceListFragment.class, null, 5);
        }

        // A single notifyDataSetChanged after all the adds lets the pager pick up the full tab
        // list at once.
        tabPagerHelper.notifyDataSetChanged();
        logger.trace("setTab() End.");
    }

    /**
     * Posts the cancelable progress task to the UI thread, so this may be called off the main
     * thread.
     */
    final void showAdditionalServiceWaitDialog() {
        logger.trace("showAdditionalServiceWaitDialog Start");
        runOnUiThread(new ShowCancelableProgressTask(this));
    }

    /**
     * Shows the shared service-connection error through ViewUtil with the application context.
     */
    private void handleServiceError() {
        com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil.showServiceConnectError(getApplicationContext());
    }

    /**
     * Tears down any previous tabs, pager views and adapter before rebuilding from the layout.
     * TabHost.setup is required after findViewById before tabs can be added. The new adapter
     * starts empty, and TabChangedListener handles tab switches.
     */
    private void setViewGroup2() {
        logger.trace("setViewGroup() Start.");
        if (null != tabHost) {
            tabHost.clearAllTabs();
        }
        tabHost = null;

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        if (null != mainPager) {
            mainPager.removeAllViews();
        }
        mainPager = null;
        mainPager = (MainViewPager) findViewById(R.id.main_pager);

        if (null != tabPagerHelper) {
            tabPagerHelper.release();
            tabPagerHelper.notifyDataSetChanged();
        }

        tabPagerHelper = null;
        tabPagerHelper = new com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter(this, tabHost, mainPager);
        tabPagerHelper.setOnTabSwitchListener(new TabChangedListener(this));

        logger.trace("setViewGroup() End.");
        return;
    }

    /**
     * Clears showMakeProfile before posting MakeProfileRunnable, so saved state records that the
     * dialog was requested.
     */
    final void showMakeProfileDialog() {
        logger.trace("showMakeProfileDialog Start");
        showMakeProfile = false;
        mainHandler.post(new MakeProfileRunnable(this));
    }

    /**
     * Posts ShowProgressTask to the UI thread; onResume calls this while finishApp is set.
     */
    final void showProgressDialog() {
        logger.trace("showProgressDialog Start");
        runOnUiThread(new ShowProgressTask(this));
    }

    /**
     * Show and dismiss of the reinit dialog both go through mainHandler, so they run on the UI
     * thread in the order they were requested.
     */
    final void showReinitDialog() {
        logger.trace("showReinitDialog ...");
        mainHandler.post(new ReinitProgressTask(this));
    }

    /**
     * Acts on the current system loginState. 0 uninitialises only when initializeState is 2, 1 and
     * 4 call systemLoginCancel, and 2 calls systemLogout(true, true). Other states do nothing, and
     * a null state is only logged.
     */
    final void systemLogout() {
        logger.trace("systemLogout Start");
        try {
            if (isControllerBound()) {
                com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 stat = getTelephoneState();
                if (null != stat) {
                    switch (stat.loginState) {
                        case 0:
                            if (2 == stat.initializeState) {
                                logger.trace("systemLogout -> uninitialize");
                                controller.uninitialize();
                            }
                            break;
                        case 1:
                        case 4:
                            logger.trace("systemLogout -> systemLoginCancel");
                            controller.systemLoginCancel();
                            break;
                        case 2:
                            logger.trace("systemLogout -> systemLogout");
                            controller.systemLogout(true, true);
                            break;
                        default:
                            break;
                    }
                } else {
                    logger.error("main api result is null");
                }
            } else {
                logger.error("systemLogout: mMainController is NULL");
            }
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return;
    }

    /**
     * Shows the unknown icon whenever the service reports a phsLoginState other than 1. If the
     * state is null or the call fails, the battery value alone decides: 0 to 3 map to level icons,
     * 4 to the charging icon and anything else to unknown. Example: battery 2 with phsLoginState 1
     * gives phs_battery_2.
     */
    final int getPhsBatteryIcon(int battery) {
        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = controller.getTelephoneState();
            if (null != state && 1 != state.phsLoginState) {
                return R.drawable.phs_battery_unknown;
            }
        } catch (RemoteException ignored) {
        }
        logger.trace("getPhsBattery() Start. Batterey[" + battery + "]");
        switch (battery) {
            case 0:
                return R.drawable.phs_battery_0;
            case 1:
                return R.drawable.phs_battery_1;
            case 2:
                return R.drawable.phs_battery_2;
            case 3:
                return R.drawable.phs_battery_3;
            case 4:
                return R.drawable.phs_battery_charge;
            default:
                return R.drawable.phs_battery_unknown;
        }
    }

    /**
     * Formats a matching profile as its id, a full-width colon and its name, so id 3 named Office
     * becomes 3：Office. Profile 0, an unbound controller, a failed call or no match keep the
     * no-profile string. If several entries share the id, the last one wins.
     */
    final String getProfileName(int profileId) {
        String name = getString(R.string.main_no_profile);
        if (0 != profileId) {
            try {
                if (isControllerBound()) {
                    ProfileListInfo[] profiles = controller.getProfileListInfo();
                    if (null != profiles) {
                        for (ProfileListInfo profile : profiles) {
                            if (profile.id == profileId) {
                                name = profileId + "\uff1a" + profile.name;
                            }
                        }
                    }
                } else {
                    logger.error("getProfileName: mMainController is NULL");
                }
            } catch (RemoteException e) {
                logger.error(e.toString());
            }
        }
        return name;
    }

    /**
     * Returns null when unbound or on a RemoteException, leaving the fallback to the caller.
     */
    final UserInfo getProfileUserInfo(int profileId) {
        UserInfo useInformation = null;
        try {
            if (isControllerBound()) {
                useInformation = controller.getProfileUserInfo(profileId);
            } else {
                logger.error("getProfileUserInfo: mMainController is NULL");
            }
        } catch (RemoteException e) {
            logger.error(e.toString());
        }
        return useInformation;
    }

    /**
     * Posts the Bluetooth result to the UI thread; onBluetoothDiscoveryFinished passes 0 when
     * discovery found no device names.
     */
    final void postBluetoothResult(int result) {
        mainHandler.post(new BluetoothReScanRunnable(this, result));
    }

    /**
     * Before API 23 the overlay permission is granted at install time, so true is returned without
     * asking Settings.
     */
    final boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(getApplicationContext());
    }

    /**
     * Dismisses only a dialog that exists and is showing, so repeated calls, or calls after
     * onDestroy cleared the field, do nothing.
     */
    final void dismissProgressDialog() {
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the progress dialog first, then posts LoginErrorController only when ErrorMessages
     * has text for the status; a status without a message shows nothing.
     */
    final void showCallbackErrorDialog(int loginStatus) {
        logger.trace("showCallbackErrorDialog[" + loginStatus + "]");
        dismissProgressDialog();
        final String errorMsg = com.zenlabex.android.endd.univerge.st.imeru.helper.ErrorMessages.getErrorMessage(getApplicationContext(), loginStatus);
        if (null != errorMsg) {
            final int errCode = loginStatus;
            mainHandler.post(new LoginErrorController(this, errCode, errorMsg));
        }
    }

    /**
     * Makes profileId the service's use-profile first, then acts on the current loginState. 2 logs
     * out, 1 and 4 call systemLoginCancel, and 0 applies the profile's preferences before
     * systemLogin(profileId, false). Any other state, or a null state, only changes the
     * use-profile.
     */
    final void systemLogin(int profileId) {
        logger.trace("systemLogin Start. ProfileID[" + profileId + "]");
        try {
            if (isControllerBound()) {
                controller.setUseProfileInfo(profileId);
                com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 info = getTelephoneState();
                if (null != info) {
                    logger.trace("TelephoneState.login = " + info.loginState);
                    switch (info.loginState) {
                        case 2:
                            logger.trace("systemLogin -> systemLogout");
                            controller.systemLogout(true, true);
                            break;
                        case 1:
                        case 4:
                            logger.trace("systemLogin -> systemLoginCancel");
                            controller.systemLoginCancel();
                            break;
                        case 0:
                            logger.trace("systemLogin -> systemLogin");
                            // Preferences are written before the login call, so the stored address
                            // book and call history types match the profile being logged in.
                            applyKpPreferences(profileId);
                            controller.systemLogin(profileId, false);
                            break;
                        default:
                            break;
                    }
                } else {
                    logger.error("main api result is null");
                }
            } else {
                logger.error("systemLogin: mMainController is NULL");
            }
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return;
    }

    /**
     * Scans every running service for MainController's class name. onResume uses the result to
     * bind only to an existing service, and onPause uses it to decide whether to unbind.
     */
    private boolean isControllerRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MainController.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call creates a new Timer that runs MainActivityTimerTask once after 50 ms on the
     * Timer's own thread, not on the UI thread.
     */
    final void scheduleDelayedTask() {
        Timer timer = new Timer();
        timer.schedule(new MainActivityTimerTask(this), 50);
    }

    /**
     * Pickup info of the service's use-profile. It is null when there is no use-profile (id 0 or
     * less), when unbound or on failure, and onEntryClick treats null or empty as pickup
     * unavailable.
     */
    private String getCallPickupInfo() {
        String info = null;
        try {
            if (isControllerBound()) {
                int index = controller.getUseProfileInfo();
                if (0 < index) {
                    info = controller.getProfileCallPickupInfo(index);
                }
            } else {
                logger.error("getCallPickupInfo: mMainController is NULL");
            }
        } catch (RemoteException e) {
            logger.error(e.toString());
        }
        return info;
    }

    /**
     * codecC values 0, 1 and 2 become OS1, OS2 and OS3, followed by a colon, a space and the
     * address when getOsAddress finds one. Example: codecC 1 with portA 1 gives OS2 plus textA.
     * Any other codecC, or missing settings, returns the empty string.
     */
    final String getOsInfoString() {
        com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings callInfo = getCallStateInfo();
        if (null != callInfo) {
            if ((0 == callInfo.codecC)
                    || (1 == callInfo.codecC)
                    || (2 == callInfo.codecC)) {
                String connectType = "OS" + String.valueOf(callInfo.codecC + 1);
                String address = getOsAddress(callInfo);
                if (null != address) {
                    connectType = connectType + ": " + address;
                }
                return connectType;
            }
        }
        return "";
    }

    /**
     * Any exception, including one from an unbound call path, shows the service error and yields
     * null.
     */
    final com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings getCallStateInfo() {
        com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings commits = null;
        try {
            if (null != controller) {
                commits = controller.getPhsSettingInfo();
            }
        } catch (Exception e) {
            handleServiceError();
        }
        return commits;
    }

    /**
     * Returns null when unbound or on failure; showSelectProfileDialog treats null the same as an
     * empty list.
     */
    final ProfileListInfo[] getProfileListInfo() {
        ProfileListInfo[] profiles = null;
        try {
            if (isControllerBound()) {
                profiles = controller.getProfileListInfo();
            } else {
                logger.error("getProfileListInfo: mMainController is NULL");
            }
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return profiles;
    }

    /**
     * Counts the device names reported by the service. A non-empty list goes to postDeviceList, an
     * empty one posts result 0, and a null list posts nothing; exceptions are swallowed.
     */
    public void onBluetoothDiscoveryFinished() {
        logger.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish() Start.");
        try {
            List<String> names = controller.getPhsBluetoothDevice();
            if (null != names) {
                int count = 0;
                for (String name : names) {
                    logger.trace("##_## [Bluetooth] Device [" + name + "]");
                    count++;
                }
                if (0 < count) {
                    postDeviceList(names);
                } else {
                    postBluetoothResult(0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    final void postDeviceList(List<String> names) {
        mainHandler.post(new BluetoothDeviceDialogRunnable(this, names));
    }

    /**
     * The showing check and the dismissal happen together under dialogLock, so only the caller
     * that actually dismisses the dialog posts the status toast. Later calls find it hidden and do
     * nothing.
     */
    final void dismissAdditionalServiceWaitDialog(final int status) {
        logger.trace("dismissAdditionalServiceWaitDialog ...");
        synchronized (dialogLock) {
            logger.trace("dismissAdditionalServiceWaitDialog Start");
            if ((null != additionalWaitDialog) && additionalWaitDialog.isShowing()) {
                additionalWaitDialog.dismiss();
                mainHandler.post(new AdditionalServiceToastTask(this, status));
            }
        }

    }

    /**
     * Chooses a status string from the service state and loginType, and a null state counts as
     * logout. When loginType equals sipIndex, sipLoginState replaces the system login state. For
     * any other loginType, a phsLoginState other than 1 returns early: the phs wait text when a
     * Bluetooth device list exists and the system login is non-zero, otherwise the phs logout
     * text.
     */
    final int getCallStateMessage2(int loginType) {
        logger.trace("getCallStateMessage() Start.");
        int login;
        int call;
        List<String> phsConnectedNameList = null;
        com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = null;

        try {
            state = controller.getTelephoneState();
        } catch (RemoteException ignored) {
        }

        if (null == state) {
            /*
             * statが存在しない場合はログアウト扱い.
             */
            logger.error("getCallStateMessage() End, info is NULL.");
            return R.string.main_status_logout;
        } else {
            try {
                phsConnectedNameList = controller.getPhsBluetoothDevice();
            } catch (Exception e) {
            }
            login = state.loginState;
            call = state.callStatus;
        }

        if (sipIndex == loginType) {
            logger.trace("getCallStateMessage() SIP Message");
            login = state.sipLoginState;
        } else if (1 != state.phsLoginState) {
            if (null != phsConnectedNameList && 0 != login) {
                logger.trace("##_## wait");
                return R.string.main_status_login_wait_phs;
            }
            logger.trace("##_## logout");
            return R.string.main_status_logout_phs;
        }

        com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings setting = getCallStateInfo();

        // Login 0 is logout, 1 and 3 to 6 are waiting states, and every other value, 2 included,
        // defers to callStatus. Example: loginType 1, phsLoginState 1, login 2 and callStatus 4
        // give main_status_connect. The same inputs with callStatus 0 and a non-zero retryB give
        // main_status_login_wait.
        switch (login) {
            case 0:
                if (phsIndex == loginType) {
                    return R.string.main_status_logout_phs;
                }
                return R.string.main_status_logout;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                if (phsIndex == loginType) {
                    if (1 == state.phsLoginState) {
                        if (0 == setting.retryB) {
                            logger.trace("##_## QUALITY_ALERM.OFF");
                            return R.string.main_status_login;
                        } else {
                            logger.trace("##_## QUALITY_ALERM.ON");
                            return R.string.main_status_login_wait;
                        }
                    } else {
                        if (null != phsConnectedNameList) {
                            logger.trace("##_## wait");
                            return R.string.main_status_login_wait_phs;
                        } else {
                            logger.trace("##_## logout");
                            return R.string.main_status_logout_phs;
                        }
                    }
                }
                return R.string.main_status_login_wait;
            default:
                // Status 13 and any unlisted value fall back to the logout text.
                switch (call) {
                    case 0:
                    case 19:
                        if (phsIndex == loginType) {
                            if (0 != setting.retryB) {
                                logger.trace("##_## QUALITY_ALERM.ON");
                                return R.string.main_status_login_wait;
                            }
                            logger.trace("##_## QUALITY_ALERM.OFF");
                        }
                        return R.string.main_status_login;
                    case 1:
                        return R.string.main_status_outgoing_start_wait;
                    case 2:
                        return R.string.main_status_outgoing_ring;
                    case 3:
                        return R.string.main_status_incoming_ring;
                    case 4:
                    case 5:
                    case 6:
                        return R.string.main_status_connect;
                    case 7:
                    case 8:
                        return R.string.main_status_hold;
                    case 9:
                    case 10:
                        return R.string.main_status_held;
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                        return R.string.main_status_transfer;
                    case 16:
                    case 17:
                    case 18:
                        return R.string.main_status_call_finish;
                    default:
                        return R.string.main_status_logout;
                }
        }
    }

    private boolean isControllerBound() {
        return null != controller;
    }

    /**
     * Builds one ContactGroup per favourite group and fetches each group's items with a separate
     * getGroupItemsFor call, whose failure gives that group null items. The returned list is never
     * null: an unbound controller, no groups or a failed group list yield an empty list.
     */
    public ArrayList<com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup> getGroupItems(int profileId) {
        ArrayList<com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup> groups = new ArrayList<>();
        try {
            if (null != controller) {
                com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo[] results = controller.getFavoriteGroupList(profileId);
                if ((null != results) && (0 < results.length)) {
                    for (int i = 0; i < results.length; i++) {
                        com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo result = results[i];
                        com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] items = getGroupItemsFor(profileId, result.id);
                        groups.add(new com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup(result, items));
                    }
                }
            } else {
                logger.warn("MainController is null");
            }
        } catch (Exception e) {
            logger.error("error getGroupItem:" + e.getMessage());
        }
        return groups;
    }

    /**
     * Deletes the whole call history of profileId through the service and returns its result, or
     * false on failure.
     */
    @Override
    public boolean isPending() {
        logger.trace("onClick deleteHistory");
        return deleteHistory(profileId);
    }

    /**
     * Reports the profile's usePhoneMode, or 3 when the lookup fails or returns nothing.
     */
    @Override
    public int getDeviceType() {

        try {
            UserInfo info = controller.getProfileUserInfo(profileId);
            if (info != null) {
                return info.usePhoneMode;
            }
        } catch (Exception ignored) {
        }

        return 3;
    }

    /**
     * Waits once for 100 ms on the calling thread if the controller is still null, then returns 0
     * if it is still null. Otherwise 2 means a profile is known: lastIndex is set, profileId is
     * positive, or the service reports a positive use-profile, which is adopted into profileId. 1
     * means none. Example: lastIndex -1, profileId 0 and use-profile 4 set profileId to 4 and
     * return 2.
     */
    @Override
    public int getGroupCount() {
        logger.trace("onServiceConnectClick Start.");

        if (null == controller) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }

        if (null != controller) {
            if (-1 == com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils.lastIndex) {
                if (0 < profileId) {
                    return 2;
                }
                int index = 0;
                try {
                    index = controller.getUseProfileInfo();
                } catch (Exception e) {
                    logger.error("getUseProfileInfo error", e);
                }
                if (0 < index) {
                    profileId = index;
                    return 2;
                }
                return 1;
            }
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Cancels the toast last stored in the toast field, so a new toast replaces it instead of
     * waiting in the queue.
     */
    public void cancelToast() {
        if (null != toast) {
            toast.cancel();
        }
    }

    /**
     * Sends the dial-pad string to the service; a RemoteException shows the service error.
     */
    private void dialPush(String number) {
        try {
            if (isControllerBound()) {
                controller.dialPush(number);
            } else {
                logger.error("dialPush: mMainController is NULL");
            }
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return;
    }

    /**
     * Any exception, including one caused by an unbound controller, shows the service error and
     * returns false.
     */
    private boolean deleteHistory(int profileId) {
        boolean isExists = false;
        try {
            isExists = controller.removeCallHistoryAll(profileId);
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return isExists;
    }

    /**
     * Maps the profile's local and server flags to a stored type, first for the address book and
     * then for call history: both gives 3, local only 1, server only 2 and neither 0. The tab
     * refresh flag is raised only when the stored type changes. Example: local 1 and server 0 with
     * stored type 3 store 1 and request a refresh. A failed address-book query does not skip the
     * call-history half.
     */
    private void applyKpPreferences(int profileId) {
        logger.trace("setKPPreferencesSetting Start.");
        com.zenlabex.android.endd.univerge.st.imeru.service.main.AddressBookSettings abData = null;
        try {
            abData = controller.getProfileAddressbookSettingInfo(profileId);
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        if (null != abData) {
            int useAddressbookType = com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.getUseAddressbook(getApplicationContext());
            if ((1 == abData.useLocalAddressbook) && (1 == abData.useServerAddressbook)) {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseAddressbook(getApplicationContext(), 3);
                if (3 != useAddressbookType) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            } else if (1 == abData.useLocalAddressbook) {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseAddressbook(getApplicationContext(), 1);
                if (1 != useAddressbookType) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            } else if (1 == abData.useServerAddressbook) {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseAddressbook(getApplicationContext(), 2);
                if (2 != useAddressbookType) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            } else {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseAddressbook(getApplicationContext(), 0);
                if (0 != useAddressbookType) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            }
            // The server address book values are copied whenever the settings were read, even when
            // the type did not change.
            com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setServerAddressbook(getApplicationContext(), abData.kpAddressbook);
            com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setServerAddressbookTransfer(getApplicationContext(), abData.kpAddressbookTransfer);
        } else {
            logger.error("KP getProfileAddressbookSettingInfo error.");
        }

        com.zenlabex.android.endd.univerge.st.imeru.service.main.CallHistorySettings history = null;
        try {
            history = controller.getProfileCallHistoryDisplaySettingInfo(profileId);
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        if (null != history) {
            int useCallHistory = com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.getUseCallHistory(getApplicationContext());
            if ((1 == history.useLocalCallHistory) && (1 == history.useServerCallHistory)) {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseCallHistory(getApplicationContext(), 3);
                if (3 != useCallHistory) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            } else if (1 == history.useLocalCallHistory) {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseCallHistory(getApplicationContext(), 1);

                if (1 != useCallHistory) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            } else if (1 == history.useServerCallHistory) {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseCallHistory(getApplicationContext(), 2);

                if (2 != useCallHistory) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            } else {
                com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setUseCallHistory(getApplicationContext(), 0);

                if (0 != useCallHistory) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                }
            }
            com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setServerCallHistory(getApplicationContext(), history.kpCallHistory);
            com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setServerCallHistoryTransfer(getApplicationContext(), history.kpCallHistoryTransfer);
        } else {
            logger.error("KP getProfileCallHistoryDisplaySettingInfo error.");
        }
    }

    /**
     * Removes call history entries that match the number; isSelected passes profileId as the first
     * argument.
     */
    private boolean executeService2(int groupIndex, String number) {
        boolean enabled = false;
        try {
            enabled = controller.removeCallHistoryTel(groupIndex, number);
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return enabled;
    }

    @Override
    public boolean isSelected(String number) {
        logger.trace("onClick deleteHistory");
        return executeService2(profileId, number);
    }

    /**
     * Context.getDrawable exists from API 21; older devices go through the Resources call instead.
     */
    private Drawable getTabIconDrawable(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getDrawable(resId);
        } else {
            return getResources().getDrawable(resId);
        }
    }

    /**
     * Only the dial command applies the swipe setting from setInputEnabled; any other command
     * turns swiping back on.
     */
    @Override
    public void onDial(String command) {
        if ("dial".equals(command)) {
            mainPager.setEnableSwipe(swipeEnabled);
        } else {
            mainPager.setEnableSwipe(true);
        }
    }

    /**
     * Treats the position as a favourite group index of the current profileId.
     */
    @Override
    public com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] getContactRefs(int position) {
        return getGroupItemsFor(profileId, position);
    }

    /**
     * Clears and rebuilds the tabs, restores the current tab, then refreshes the action bar with
     * the service state, passing profileId as the loginType argument. Failures in that last step
     * are only logged.
     */
    public void refreshTabs() {
        logger.trace("MainActivity Tab Refresh.");
        tabPagerHelper.clearTabs();
        tabPagerHelper.notifyDataSetChanged();
        setTab2();
        setCurrentTab2();
        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = controller.getTelephoneState();
            updateActionBarInfo(profileId, state);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * A loginState of -1 means the phs login state is read from the service. Phone mode 2 selects
     * the nonchar icon family and modes 0 and 1 the plain phs family. Any other mode, 3 included,
     * ends at icon_logout_action unless a call is active. Login states other than -1, 0 and 1
     * leave the labelled block and get a not-connected icon.
     */
    final int getPhsIcon2(int loginState) {
        logger.trace("getPhsIcon() Start. (" + loginState + ")");
        try {
            int phoneMode = 3;
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state2 = controller.getTelephoneState();

            if (-1 == loginState) {
                loginState = state2.phsLoginState;
            }

            try {
                phoneMode = controller.getProfileUserInfo(profileId).usePhoneMode;
            } catch (RemoteException ignored) {
            }
            logger.trace("getPhsIcon() Start. PHS[" + MainControllerInfo.describeState(loginState) + "] System[" + MainControllerInfo.describeState(state2.loginState) + "]");

            com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings setting = getCallStateInfo();
            // Not connected (-1, 0) falls through to the call state check unless the phone mode decides the icon
            phsIcon:
            {
                if (-1 != loginState && 0 != loginState) {
                    if (1 != loginState) {
                        break phsIcon;
                    }
                } else {
                    if (2 == phoneMode) {
                        return R.drawable.icon_notconnect_phs_nonchar_action;
                    }
                    if (isPhoneModeOne(phoneMode)) {
                        return R.drawable.icon_notconnect_phs_action;
                    }
                }
                // When idle, retryB 0 gives an idle icon and a non-zero retryB a logout icon; an
                // active call gives icon_call_action_phs in every mode. Example: loginState 1,
                // callStatus 0, retryB 0 and phoneMode 2 return icon_idle_phs_nonchar_action.
                switch (state2.callStatus) {
                    case 0:
                    case 19:
                        if (0 == setting.retryB) {
                            logger.trace("##_## QUALITY_ALERM.OFF");
                            if (2 == phoneMode) {
                                return R.drawable.icon_idle_phs_nonchar_action;
                            }
                            if (isPhoneModeOne(phoneMode)) {
                                return R.drawable.icon_idle_phs_action;
                            }
                            break;
                        }
                        logger.trace("##_## QUALITY_ALERM.ON");
                        if (2 == phoneMode) {
                            return R.drawable.icon_logout_phs_nonchar_action;
                        }
                        if (isPhoneModeOne(phoneMode)) {
                            return R.drawable.icon_logout_phs_action;
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        if (0 == setting.retryB) {
                            logger.trace("##_## QUALITY_ALERM.OFF");
                        } else {
                            logger.trace("##_## QUALITY_ALERM.ON");
                        }
                        return R.drawable.icon_call_action_phs;
                    default:
                        break;
                }
            }

            if (2 == phoneMode) {
                return R.drawable.icon_notconnect_phs_nonchar_action;
            }
            if (isPhoneModeOne(phoneMode)) {
                return R.drawable.icon_notconnect_phs_action;
            }
        } catch (Exception e) {
            logger.error("getPhsIcon()", e);
        }
        // Also reached after any exception, for example a null user info or null settings.
        return R.drawable.icon_logout_action;
    }

    /**
     * Passes the index and name to sendDtmf for profileId, which calls setFavoriteGroup with type
     * 1 and reports success for any status of 0 or more.
     */
    @Override
    public boolean onGroupNameSelected(int groupIndex, String groupName) {
        return sendDtmf(profileId, groupIndex, groupName);
    }

    /**
     * Forwards the index and number to additionalServiceCall; any failure shows the service error
     * and returns false.
     */
    @Override
    public boolean executeService(int groupIndex, String number) {
        logger.trace("onClick execService");
        return callServiceMethod(groupIndex, number);
    }

    private boolean callServiceMethod(int groupIndex, String number) {
        boolean enabled = false;
        try {
            enabled = controller.additionalServiceCall(groupIndex, number);
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return enabled;
    }

    /**
     * Long and normal contact selections both go to setFavoriteGroupData for profileId, with type
     * 2 for a long press and 0 for a normal one.
     */
    @Override
    public boolean onContactLongSelected(int index, long contactID) {
        return setProfileLongValue(profileId, 2, index, contactID);
    }

    /**
     * The loader receives the controller reference held at this moment, which is null while the
     * service is not bound.
     */
    @Override
    public Loader<ArrayList<com.zenlabex.android.endd.univerge.st.imeru.model.Message2>> createLoader2(int id, Bundle args) {
        return new com.zenlabex.android.endd.univerge.st.imeru.model.loader.CallListLoader(getApplicationContext(), controller);
    }

    /**
     * Writes user info for the profile; false on failure or with an unbound controller.
     */
    final boolean updateUserInfo(int profileId, UserInfo info) {
        boolean updateStatus = false;
        try {
            updateStatus = controller.setProfileUserInfo(profileId, info);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return updateStatus;
    }

    @Override
    public boolean onContactSelected(int index, long contactID) {
        return setProfileLongValue(profileId, 0, index, contactID);
    }

    /**
     * The shared messageDialog gets the new name and number and is added again; any exception from
     * the transaction is logged instead of thrown.
     */
    private void showMessageDialog(String title, String number) {
        messageDialog.setContactName(title);
        messageDialog.setContactNumber(number);

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(messageDialog, null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            logger.error("Dialog exception", e);
        }
    }

    /**
     * Switches the service's use-profile, applies the profile's preferences, then calls
     * systemLoginChangeProfile. When the new id differs from the static ContactUtils.lastIndex,
     * the tabs are flagged for refresh, the current tab is stored and lastIndex is updated, so a
     * second call with the same id skips the refresh.
     */
    final void changeProfile(int profileId) {
        logger.trace("changeProfile Start ProfileID[" + profileId + "]");
        try {
            if (isControllerBound()) {
                controller.setUseProfileInfo(profileId);
                applyKpPreferences(profileId);
                controller.systemLoginChangeProfile(profileId, false);

                if (com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils.lastIndex != profileId) {
                    logger.trace("Tab refresh [change profile]");
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setMainActivityTabRefresh(getApplicationContext(), true);
                    saveCurrentTab();
                    com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils.lastIndex = profileId;
                }
            } else {
                logger.error("changeProfile: mMainController is NULL");
            }
        } catch (RemoteException e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return;
    }

    /**
     * Uses the service's use-profile rather than profileId; nothing is removed when no use-profile
     * is set (0 or less).
     */
    @Override
    public boolean deleteContact(int groupIndex, String number) {
        boolean isExists = false;
        try {
            int useProfile = controller.getUseProfileInfo();
            if (0 < useProfile) {
                isExists = controller.removeImHistoryTel(useProfile, number, groupIndex);
            } else {
                logger.error("Use profile is not setting");
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return isExists;
    }

    /**
     * Sorts the use-profile's IM history summaries newest first. Returns null when unbound, when
     * there is no use-profile or on failure.
     */
    @Override
    public ImHistorySummary[] getSummaries() {
        ImHistorySummary[] summaries = null;
        try {
            if (null != controller) {
                int useProfile = controller.getUseProfileInfo();
                if (0 < useProfile) {
                    summaries = controller.getImHistorySummary(useProfile);
                    if (null != summaries) {
                        Arrays.sort(summaries, new HistorySummaryComparator());
                    }
                } else {
                    logger.error("Use profile is not setting");
                }
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return summaries;
    }

    /**
     * A phs login state other than 1 shows the zero-antenna icon. Otherwise antenna 1 to 6 picks
     * the icon row, with level 0 giving the loc_0 variant and any other level loc_1; antenna 3
     * with level 2 gives phs_antenna_3_loc_1. Antenna values outside 1 to 6 give the zero icon.
     */
    final int getPhsAntennaIcon(int antenna, int level) {
        logger.trace("getPhsAntenna() Start. Antenna[" + antenna + "] Location[" + level + "]");
        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = controller.getTelephoneState();
            if (null != state && 1 != state.phsLoginState) {
                return R.drawable.phs_antenna_0_loc_0;
            }
        } catch (RemoteException ignored) {
        }
        switch (antenna) {
            case 1:
                if (0 == level) {
                    return R.drawable.phs_antenna_1_loc_0;
                }
                return R.drawable.phs_antenna_1_loc_1;
            case 2:
                if (0 == level) {
                    return R.drawable.phs_antenna_2_loc_0;
                }
                return R.drawable.phs_antenna_2_loc_1;
            case 3:
                if (0 == level) {
                    return R.drawable.phs_antenna_3_loc_0;
                }
                return R.drawable.phs_antenna_3_loc_1;
            case 4:
                if (0 == level) {
                    return R.drawable.phs_antenna_4_loc_0;
                }
                return R.drawable.phs_antenna_4_loc_1;
            case 5:
                if (0 == level) {
                    return R.drawable.phs_antenna_5_loc_0;
                }
                return R.drawable.phs_antenna_5_loc_1;
            case 6:
                if (0 == level) {
                    return R.drawable.phs_antenna_6_loc_0;
                }
                return R.drawable.phs_antenna_6_loc_1;
            default:
                return R.drawable.phs_antenna_0_loc_0;
        }
    }

    /**
     * Returns the result of dropCall; any failure shows the service error and returns false.
     */
    final boolean isGaEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = controller.dropCall();
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return isEnabled;
    }

    /**
     * Clears the IM history of groupIndex for the service's use-profile; false without a
     * use-profile or on failure.
     */
    @Override
    public boolean deleteHistoryAt(int groupIndex) {
        boolean isExists = false;
        try {
            int useProfile = controller.getUseProfileInfo();
            if (0 < useProfile) {
                isExists = controller.removeImHistoryAll(useProfile, groupIndex);
            } else {
                logger.error("Use profile is not setting");
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return isExists;
    }

    /**
     * Returns the raw callStatus, or 0 when unbound or unavailable, so a caller cannot tell idle
     * from unknown.
     */
    @Override
    public int getMode() {

        try {
            com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = controller.getTelephoneState();
            if (state != null) {
                return state.callStatus;
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * Only stored here; it takes effect on the next onDial with the dial command.
     */
    @Override
    public void setInputEnabled(boolean isInputEnabled) {
        swipeEnabled = isInputEnabled;
    }

    /**
     * Prefers the profile in ContactUtils.lastIndex, which changeProfile updates, over profileId;
     * -1 means lastIndex is unset.
     */
    @Override
    public ArrayList<com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup> getGroups() {
        return com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils.lastIndex != -1 ? getGroupItems(com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils.lastIndex) : getGroupItems(profileId);
    }

    /**
     * Removes one call history entry by index for profileId through removeCallHistoryId.
     */
    @Override
    public boolean hasItemAt(int groupIndex) {
        logger.trace("onClick deleteHistory");
        return setSettingFlag(profileId, groupIndex);
    }

    /**
     * Like createLoader2, this hands the loader the current controller reference, which may be
     * null.
     */
    @Override
    public Loader<ArrayList<com.zenlabex.android.endd.univerge.st.imeru.model.Record>> createLoader(int id, Bundle args) {
        return new com.zenlabex.android.endd.univerge.st.imeru.model.loader.ServiceListLoader(getApplicationContext(), controller);
    }

    /**
     * Three-hook callback type; mainListener, dialListener and historyListener hold
     * implementations of it.
     */
    public interface MainCallbacks {
        void onReload();

        void onRefresh();

        void onPostReload();
    }

    /**
     * Fetches the items of one favourite group; null after any failure, which also shows the
     * service error.
     */
    public com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] getGroupItemsFor(int profileId, int groupIndex) {
        com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo[] timers = null;
        try {
            timers = controller.getFavoriteGroupData(profileId, groupIndex);
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return timers;
    }

    /**
     * status starts at -1, so a failure returns false. Any status of 0 or more counts as success:
     * 0 returns true and -2 returns false.
     */
    public boolean sendDtmf(int profileId, int mode, String dtmf) {
        int status = -1;
        try {
            status = controller.setFavoriteGroup(profileId, 1,
                    mode, dtmf);
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return status <= -1 ? false : true;
    }

    public boolean setProfileLongValue(int key,
                                       int type, int commandId, long value) {
        boolean isDone = false;
        try {
            isDone = controller.setFavoriteGroupData(key, type, commandId, value);
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return isDone;
    }

    /**
     * Cancels the missed-call notification, then either shows a loading dialog when the stored
     * open-app setting is on, or marks the dial number for clearing and starts CallActivity with
     * ACTION 0 and displayNumber. Unlike the call key in onEntryClick, only the stored setting is
     * consulted and the controller callback stays registered.
     */
    @Override
    public void addHistoryEntry(String number, String displayNumber) {
        if (null != controller) {
            try {
                controller.cancelNotificationMissedCall();
            } catch (Exception e) {
                logger.error("Notification cancel error. Msg[" + e.getMessage()
                        + "] Cause[" + e.getCause() + "]");
            }
        }

        if (com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.isOpenAppEnabled(getApplicationContext())) {
            com.zenlabex.android.endd.univerge.st.imeru.dialog.LoadingDialogFragment dialog = new com.zenlabex.android.endd.univerge.st.imeru.dialog.LoadingDialogFragment();
            dialog.setContactName(number);
            dialog.setContactNumber(displayNumber);
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialog, null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                logger.error("Dialog exception", e);
            }
        } else {
            com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setClearDialNumber(getApplicationContext(), true);
            Intent intent = new Intent(getApplicationContext(), CallActivity.class);
            intent.putExtra("ACTION", 0);
            intent.putExtra("NUMBER", displayNumber);
            intent.putExtra("DIAL_TYPE", dialType);
            startActivity(intent);
        }

    }

    /**
     * Adds USE_PHONE_MODE, LOGIN_STATUS_PHS and LOGIN_STATUS_SIP to the given intent before
     * starting it for request code 1. LOGIN_STATUS_PHS is the real phs state when retryB is 0 and
     * 2 otherwise. When unbound, or after an exception part way through, only the extras set so
     * far are sent; DIAL_TYPE is added in every case.
     */
    @Override
    public void startWithMessage(Intent intent, com.zenlabex.android.endd.univerge.st.imeru.model.Message2 item) {
        logger.trace("onHistoryItemClick");

        if (null != controller) {
            try {
                controller.cancelNotificationMissedCall();
                UserInfo info = controller.getProfileUserInfo(profileId);
                if (info != null) {
                    intent.putExtra("USE_PHONE_MODE", info.usePhoneMode);
                }
                com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = getTelephoneState();
                if (null != state) {
                    if (0 == getCallStateInfo().retryB) {
                        logger.trace("##_## QUALITY_ALERM.OFF");
                        intent.putExtra("LOGIN_STATUS_PHS", state.phsLoginState);
                    } else {
                        logger.trace("##_## QUALITY_ALERM.ON");
                        intent.putExtra("LOGIN_STATUS_PHS", 2);
                    }
                    intent.putExtra("LOGIN_STATUS_SIP", state.sipLoginState);
                }
            } catch (Exception e) {
                logger.error("Notification cancel error. Msg[" + e.getMessage()
                        + "] Cause[" + e.getCause() + "]");
            }
        }

        intent.putExtra("DIAL_TYPE", dialType);
        startActivityForResult(intent, 1);

        return;
    }

    /**
     * Adds the same extras as startWithMessage, but does not cancel the missed-call notification
     * and starts the intent without expecting a result.
     */
    @Override
    public void handleIntent(Intent intent) {
        logger.trace("onContactItemClick");

        if (null != controller) {
            try {
                UserInfo info = controller.getProfileUserInfo(profileId);
                if (info != null) {
                    intent.putExtra("USE_PHONE_MODE", info.usePhoneMode);
                }
                com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state = getTelephoneState();
                if (null != state) {
                    if (0 == getCallStateInfo().retryB) {
                        logger.trace("##_## QUALITY_ALERM.OFF");
                        intent.putExtra("LOGIN_STATUS_PHS", state.phsLoginState);
                    } else {
                        logger.trace("##_## QUALITY_ALERM.ON");
                        intent.putExtra("LOGIN_STATUS_PHS", 2);
                    }
                    intent.putExtra("LOGIN_STATUS_SIP", state.sipLoginState);
                }
            } catch (Exception e) {
                logger.error("Notification cancel error. Msg[" + e.getMessage()
                        + "] Cause[" + e.getCause() + "]");
            }
        }
        intent.putExtra("DIAL_TYPE", dialType);
        startActivity(intent);
        return;
    }

    @Override
    public void showPopup(
            View view, String number, String displayNumber) {

    }

    /**
     * Digit, asterisk and sharp keys send displayNumber to the service. On the call key the
     * service's open-app setting for the profile overrides the stored one, unless the query
     * throws; when enabled the message dialog is shown, otherwise CallActivity starts with ACTION
     * 0 and the controller callback is unregistered. Pickup starts ACTION 3 with displayNumber
     * only when pickup info exists; otherwise a long toast replaces any earlier one.
     */
    @Override
    public void onEntryClick(
            View view, String displayNumber) {
        Intent intent;
        switch (view.getId()) {
            case R.id.dial_0:
            case R.id.dial_1:
            case R.id.dial_2:
            case R.id.dial_3:
            case R.id.dial_4:
            case R.id.dial_5:
            case R.id.dial_6:
            case R.id.dial_7:
            case R.id.dial_8:
            case R.id.dial_9:
            case R.id.dial_asterisk:
            case R.id.dial_sharp:
                logger.trace("onClick dialPush:" + displayNumber);
                dialPush(displayNumber);
                break;
            case R.id.dial_call:
                logger.trace("onClick call");
                boolean isOpenAppEnabled = com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.isOpenAppEnabled(getApplicationContext());
                try {
                    isOpenAppEnabled = controller.getProfileUseOpenAppInfo(profileId);
                } catch (Exception e) {
                    logger.error(e.toString());
                }
                if (isOpenAppEnabled) {
                    showMessageDialog(null, displayNumber);
                } else {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setClearDialNumber(getApplicationContext(), true);
                    intent = new Intent(getApplicationContext(), CallActivity.class);
                    intent.putExtra("ACTION", 0);
                    intent.putExtra("NUMBER", displayNumber);
                    intent.putExtra("DIAL_TYPE", dialType);
                    startActivity(intent);
                    removeCallback();
                }
                break;
            case R.id.dial_call_pickup:
                logger.trace("onClick call pickup");
                String number = getCallPickupInfo();
                if (com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils.isNotEmpty(number)) {
                    com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore.setClearDialNumber(getApplicationContext(), true);
                    intent = new Intent(getApplicationContext(), CallActivity.class);
                    intent.putExtra("ACTION", 3);
                    intent.putExtra("NUMBER", displayNumber);
                    intent.putExtra("DIAL_TYPE", dialType);
                    startActivity(intent);
                    removeCallback();
                } else {
                    cancelToast();
                    toast = Toast.makeText(getApplicationContext(), R.string.cannot_call_pickup, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends nothing while finishApp is set. The controller is copied to a local first, so the null
     * check and the call use the same reference even if the field changes in between. Type 0 comes
     * from resetNotifications and type 1 from notifyAppDisplayDial.
     */
    private boolean notifyMainDisplay(int type, String value) {
        boolean result = false;
        if (finishApp) {
            return false;
        }
        IMainController mainController = controller;
        if (null != mainController) {
            try {
                result = mainController.notifyAppDisplay(type, value);
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
        return result;
    }

    @Override
    public int getLineType() {
        return dialType;
    }

    @Override
    public void onTabSwitched(View previous, String tabId) {
    }

    /**
     * Installs ActionBarClickListener, carrying the given phone mode, as the view's click
     * listener.
     */
    public void setActionBarRotateAction(final int phoneMode, View view) {
        logger.trace("[PHS-Bridge] setActionBarRotateAction");
        view.setOnClickListener(new ActionBarClickListener(this, phoneMode));
    }

    /**
     * Returns getProfileVoiceMailAccessCode for profileId, or null on any failure, including an
     * unbound controller.
     */
    @Override
    public String getDialText() {
        String number = null;
        try {
            number = controller.getProfileVoiceMailAccessCode(profileId);
        } catch (Exception ignored) {
        }
        return number;
    }

    /**
     * Orders summaries by date, newest first. The difference stays a long and only its sign is
     * returned, so large gaps cannot overflow an int. Example: dates of 1000 and 2000 ms give ret
     * 1000, so the 2000 entry sorts first.
     */
    class HistorySummaryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            ImHistorySummary oj1 = (ImHistorySummary) lhs;
            ImHistorySummary oj2 = (ImHistorySummary) rhs;
            long ret = oj2.date.getTime() - oj1.date.getTime();
            if (ret > 0) {
                return 1;
            } else if (ret == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public int getMaxOptions() {
        return 8;
    }

    final void dismissReinitDialog() {
        logger.trace("dismissReinitDialog ...");
        mainHandler.post(new DismissReinitDialogTask(this));
    }

    /**
     * A null or empty list shows the make-profile dialog instead; otherwise showSelectProfile is
     * cleared and the list task is posted with the enabled flag.
     */
    final void showSelectProfileDialog(ProfileListInfo[] items, boolean enabled) {
        logger.trace("showSelectProfileDialog Start");
        if ((null == items) || ((null != items) && (0 == items.length))) {
            showMakeProfileDialog();
        } else {
            showSelectProfile = false;
            mainHandler.post(new ProfileListDialogTask(this, items, enabled));
        }
    }

    /**
     * The state is read for logging on the calling thread, so it must not be null; the view update
     * itself runs on the UI thread through UpdateActionBarTask.
     */
    @SuppressLint("NewApi")
    final void updateActionBarInfo(int loginType, com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2 state) {
        logger.trace("updateActionBarInfo Start. init[" + state.initializeState
                + "] login[" + MainControllerInfo.describeState(state.loginState)
                + "] login(SIP)["
                + MainControllerInfo.describeState(state.sipLoginState)
                + "] login(PHS)["
                + MainControllerInfo.describeState(state.phsLoginState)
                + "] callState["
                + com.zenlabex.android.endd.univerge.st.imeru.service.main.CallStateNames.stateName(state.callStatus)
                + "]");
        runOnUiThread(new UpdateActionBarTask(this, state, loginType));
        logger.trace("updateActionBarInfo End.");
    }

    private boolean setSettingFlag(int index, int subIndex) {
        boolean isExist = false;
        try {
            isExist = controller.removeCallHistoryId(index, subIndex);
        } catch (Exception e) {
            handleServiceError();
            logger.error(e.toString());
        }
        return isExist;
    }

    /**
     * Posts StateIconUpdateRunnable, carrying the view and login type, to the UI thread.
     */
    public void rotateActionBarDelayed(final int loginType, final View itemView) {
        logger.trace("actionBarRotateDelayAction Start.");
        runOnUiThread(new StateIconUpdateRunnable(this, itemView, loginType));
    }

    // Unset or unknown address types fall through to the next OS entry
    private String getOsAddress(com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings info) {
        // codecC sets where the search starts: 0 begins at flagA (hostA or hostB), 1 at portA
        // (textA or textB), 2 at portB (urlA or urlB). A type of 0 ends the search with null at
        // once. Example: codecC 0, flagA 3 and portA 2 return textB.
        int osType = info.codecC;
        if (0 == osType) {
            int type = info.flagA;
            if (0 == type) {
                return null;
            }
            if (1 == type) {
                return info.hostA;
            }
            if (2 == type) {
                return info.hostB;
            }
        }
        if (0 == osType || 1 == osType) {
            int type = info.portA;
            if (0 == type) {
                return null;
            }
            if (1 == type) {
                return info.textA;
            }
            if (2 == type) {
                return info.textB;
            }
        }
        if (0 == osType || 1 == osType || 2 == osType) {
            int type = info.portB;
            if (0 == type) {
                return null;
            }
            if (1 == type) {
                return info.urlA;
            }
            if (2 == type) {
                return info.urlB;
            }
        }
        return null;
    }

    /**
     * finish forces the default stream whatever was requested; otherwise the stream is changed and
     * logged only when it differs from the current one.
     */
    private void setVolumeStream(int streamType, boolean finish) {
        if (finish) {
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            return;
        }
        if (getVolumeControlStream() != streamType) {
            setVolumeControlStream(streamType);
            switch (streamType) {
                case AudioManager.USE_DEFAULT_STREAM_TYPE:
                    logger.trace("setVolumeControlStream SET [AudioManager.USE_DEFAULT_STREAM_TYPE]");
                    break;
                case AudioManager.STREAM_MUSIC:
                    logger.trace("setVolumeControlStream SET [AudioManager.STREAM_MUSIC]");
                    break;
                default:
                    logger.trace("setVolumeControlStream SET [Unknown]:" + streamType);
                    break;
            }
        }
    }

    /**
     * True only for modes 0 and 1; getPhsIcon2 uses it to pick the plain phs icon family.
     */
    public boolean isPhoneModeOne(int mode) {
        if (mode == 0 || mode == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for modes 2 and 3; every other value, negative ones included, is false.
     */
    public boolean isPhoneModeTwoOrThree(int mode) {
        if (mode == 0 || mode == 1) {
            return false;
        } else if (mode == 2 || mode == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * serverListener holds an implementation of this one-method input callback.
     */
    public interface InputDialogListener {
        void onInput(String suggestedName, String suggestedNumber);
    }

    /**
     * serviceListener holds an implementation of this two-method reload callback.
     */
    public interface ServiceStateListener {
        void reload();

        void reloadDelayed();
    }
}
