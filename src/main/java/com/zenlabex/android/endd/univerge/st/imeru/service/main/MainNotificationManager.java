/*
 * Builds and posts Android status-bar notifications for a telephony service: a persistent main
 * notification and a sub notification that reflect connection and call state, plus separate
 * missed-call, IM and voicemail notifications. initialize2 must run first, because every show
 * method returns early unless the private state is 2. It creates the channels, posts the first
 * main and/or sub notification, hands one of them to the controller's startForeground and then
 * sets state to 2. showNotification then rebuilds the main and sub notifications from phase, call
 * type and caller, and the mode saved by initialize2 decides which of them is posted;
 * uninitialize2 cancels everything and returns state to 0, and switchNotification2 chains the two.
 * Most public methods are synchronized on the instance; the dummy foreground pair and the two lamp
 * helpers are not.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat.Builder;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.List;

public class MainNotificationManager {

    /**
     * Supplies the telephone state in the idle branch of showNotification and receives the
     * startForeground and stopForeground calls; initialize2, uninitialize2 and the dummy pair
     * dereference it directly, so it must be set before they run.
     */
    private MainController controller = null;
    Context context = null;
    Logger logger = Logger.getInstance("MainController");

    private NotificationManager notificationManager = null;
    /**
     * Lifecycle marker: 0 means not initialized, 1 is set while initialize2 runs, 2 means ready,
     * and 3 is set while uninitialize2 runs. Only state 2 lets showNotification and the
     * missed-call, IM and VM methods post anything. initialize2 proceeds only from 0, and
     * uninitialize2 proceeds only from 2.
     */
    private int state = 0;
    /**
     * The last built main and sub notifications are kept in these fields. The closing notify calls
     * in showNotification post whatever these fields hold, so a call that builds nothing for a
     * slot posts the earlier object again.
     */
    private Notification mainNotification = null;
    /**
     * The missed-call, IM and VM fields double as "currently shown" markers: when non-null, the
     * show methods take their update path and reuse the stored PendingIntent, and the cancel
     * methods act only when the field is non-null.
     */
    private Notification missedCallNotification = null;
    private Notification imNotification = null;
    private Notification subNotification = null;
    private Notification vmNotification = null;

    /**
     * Fixed ids passed to notify and cancel. Posting again under the same id replaces the entry
     * already shown, which is how each update takes the place of the previous notification instead
     * of adding a new one. Only ids 1 to 5 are used, one per slot.
     */
    private int mainNotificationId = 1;
    private int missedCallNotificationId = 2;
    private int imNotificationId = 3;
    private int subNotificationId = 4;
    private int vmNotificationId = 5;

    /**
     * Kept so the update paths can reuse the intent built at creation; the cancel methods set the
     * missed-call, IM and VM ones back to null, so the next show builds a fresh one.
     */
    PendingIntent mainIntent = null;
    PendingIntent missedCallIntent = null;
    PendingIntent imIntent = null;
    PendingIntent vmIntent = null;

    /**
     * Each intent names its target activity with setClassName. The missed-call, IM and VM
     * notifications open the same activity as the main one and are told apart by the ACTION extra,
     * while the call-related phases open callActivity instead.
     */
    String mainPackage = "com.zenlabex.android.endd.univerge.st.imeru";
    String mainActivity = "com.zenlabex.android.endd.univerge.st.imeru.SplashActivity";

    String callPackage = "com.zenlabex.android.endd.univerge.st.imeru";
    String callActivity = "com.zenlabex.android.endd.univerge.st.imeru.CallActivity";

    String missedCallPackage = "com.zenlabex.android.endd.univerge.st.imeru";
    String missedCallActivity = "com.zenlabex.android.endd.univerge.st.imeru.SplashActivity";

    String imPackage = "com.zenlabex.android.endd.univerge.st.imeru";
    String imActivity = "com.zenlabex.android.endd.univerge.st.imeru.SplashActivity";

    String vmPackage = "com.zenlabex.android.endd.univerge.st.imeru";
    String vmActivity = "com.zenlabex.android.endd.univerge.st.imeru.SplashActivity";

    /**
     * Built-in defaults; the constructor overwrites these fields with values from MainStrings, so
     * the literals only remain in effect for fields it does not assign. The Format fields take the
     * caller display name through String.format with one %s; the with-body IM formats take a
     * second %s for the message text.
     */
    public String sysDisconnectedText = "システムと接続されていません";
    public String phsDisconnectedText = "PHSと接続されていません";
    public String sysConnectingText = "システムへ接続中です…";
    public String phsConnectingText = "PHSへ接続中です…";
    public String callableText = "通話可能です";
    public String endCallText = "終話";
    public String callingFormat = "呼出中：[%s]";
    public String receivingFormat = "着信中：[%s]";
    public String talkingFormat = "通話中：[%s]";
    public String heldFormat = "保留中：[%s]";
    public String beingHeldFormat = "被保留中：[%s]";
    public String transferText = "転送";
    public String transferringFormat = "転送中：[%s]";
    public String notReceivingFormat = "不在着信：[%s]";
    public String notReceivingText = "不在着信";
    public String imReceivedWithBodyFormat = "IM受信：[%s] %s";
    public String imReceivedFormat = "IM受信：[%s]";
    public String vmPresentText = "VMあり";

    public String vmPresentLabel = "VMあり";

    /**
     * Content title used by every notification this class builds from real texts; only the dummy
     * foreground notification uses an empty title.
     */
    public String appTitle = "ST465";
    public String sysDisconnectedNotice = "システムと接続されていません";
    public String phsDisconnectedNotice = "PHSと接続されていません";
    public String sysConnectingNotice = "システムへ接続中です…";
    public String phsConnectingNotice = "PHSへ接続中です…";
    public String callableNotice = "通話可能です";
    public String endCallNotice = "終話";
    public String callingNoticeFormat = "呼出中：[%s]";
    public String receivingNoticeFormat = "着信中：[%s]";
    public String talkingNoticeFormat = "通話中：[%s]";
    public String heldNoticeFormat = "保留中：[%s]";
    public String beingHeldNoticeFormat = "被保留中：[%s]";
    public String transferNotice = "転送";
    public String transferringNoticeFormat = "転送中：[%s]";
    public String notReceivingNoticeFormat = "不在着信：[%s]";
    public String notReceivingNotice = "不在着信";
    public String imReceivedWithBodyNoticeFormat = "IM受信：[%s] %s";
    public String imReceivedNoticeFormat = "IM受信：[%s]";
    public String vmNotice = "VMあり";
    public String vmNoticeAlt = "VMあり";
    /**
     * Shown in place of a caller whenever both the name and the number are null or empty, in
     * showNotification, showMissedCallNotification and showImNotification alike.
     */
    public String withheldCallerText = "非通知";

    /**
     * The pNotParam last given to initialize2, starting at 3 until then. A value of 2 limits
     * posting to the sub notification and 3 to the main one; any other value posts both. It also
     * picks icon variants (3 for the plain main icons, 2 for the NonChar sub icons) and whether
     * the WiFi_Scan extra is attached, which happens only when it is not 2.
     */
    int mode = 3;
    /**
     * Set by switchNotification2 so the following initialize2 shows the logout icons instead of
     * the not-connected ones. initialize2 clears it only when it completes, so it stays true if
     * that call returns early.
     */
    boolean switching = false;

    public MainNotificationManager(MainController controller, Context context,
            NotificationManager notificationManager) {
        // Only stores collaborators and copies the display strings; no channel is created and
        // nothing is posted until initialize2 runs.
        this.controller = controller;
        this.context = context;
        this.notificationManager = notificationManager;
        this.state = 0;
        this.appTitle = MainStrings.notificationTitleApp;
        // Ticker strings are copied first and body strings second, each from the matching
        // MainStrings entry; the withheld-caller text comes last.
        this.sysDisconnectedText = MainStrings.notificationTickerLogout;
        this.phsDisconnectedText = MainStrings.notificationTickerLogoutPhs;
        this.sysConnectingText = MainStrings.notificationTickerLoginWait;
        this.phsConnectingText = MainStrings.notificationTickerLoginWaitPhs;
        this.callableText = MainStrings.notificationTickerIdle;
        this.endCallText = MainStrings.notificationTickerDisconnectBusyTone;
        this.callingFormat = MainStrings.notificationTickerOutgoing;
        this.receivingFormat = MainStrings.notificationTickerIncoming;
        this.talkingFormat = MainStrings.notificationTickerConnect;
        this.heldFormat = MainStrings.notificationTickerHold;
        this.beingHeldFormat = MainStrings.notificationTickerHeld;
        this.transferText = MainStrings.notificationTickerTransferDial;
        this.transferringFormat = MainStrings.notificationTickerTransfer;
        this.notReceivingFormat = MainStrings.notificationTickerMissedCall;
        this.notReceivingText = MainStrings.notificationTickerMissedCallCecure;
        this.imReceivedWithBodyFormat = MainStrings.notificationTickerIm;
        this.imReceivedFormat = MainStrings.notificationTickerImNoContext;
        this.vmPresentText = MainStrings.notificationTickerVm;
        this.sysDisconnectedNotice = MainStrings.notificationTextLogout;
        this.phsDisconnectedNotice = MainStrings.notificationTextLogoutPhs;
        this.sysConnectingNotice = MainStrings.notificationTextLoginWait;
        this.phsConnectingNotice = MainStrings.notificationTextLoginWaitPhs;
        this.callableNotice = MainStrings.notificationTextIdle;
        this.endCallNotice = MainStrings.notificationTextDisconnectBusyTone;
        this.callingNoticeFormat = MainStrings.notificationTextOutgoing;
        this.receivingNoticeFormat = MainStrings.notificationTextIncoming;
        this.talkingNoticeFormat = MainStrings.notificationTextConnect;
        this.heldNoticeFormat = MainStrings.notificationTextHold;
        this.beingHeldNoticeFormat = MainStrings.notificationTextHeld;
        this.transferNotice = MainStrings.notificationTextTransferDial;
        this.transferringNoticeFormat = MainStrings.notificationTextTransfer;
        this.notReceivingNoticeFormat = MainStrings.notificationTextMissedCall;
        this.notReceivingNotice = MainStrings.notificationTextMissedCallCecure;
        this.imReceivedWithBodyNoticeFormat = MainStrings.notificationTextIm;
        this.imReceivedNoticeFormat = MainStrings.notificationTextImNoContext;
        this.vmNotice = MainStrings.notificationTextVm;
        this.withheldCallerText = MainStrings.notificationNumberAnonymous;
    }

    /**
     * Runs only on API 26 and above, where notifications need a channel. It first deletes every
     * existing channel whose id starts with "imeru_", then creates "imeru_service" at low
     * importance and "imeru_popup_service" at high importance, both with vibration and badges off.
     * initialize2 and startForegroundDummy2 call it before any builder refers to "imeru_service".
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A failure while listing or deleting is logged and skipped, so the two channels
                // below are still created. Entries that are null or have a null id are ignored,
                // and channels with other id prefixes are left in place.
                List<NotificationChannel> list = notificationManager.getNotificationChannels();
                for (NotificationChannel _ch : list) {
                    if (_ch != null && _ch.getId() != null) {
                        if (_ch.getId().toString().startsWith("imeru_")) {
                            logger.trace("[Notification] Delete ID[" + _ch.getId().toString() + "]");
                            notificationManager.deleteNotificationChannel(_ch.getId());
                        } else {
                            logger.trace("[Notification] Not delete ID[" + _ch.getId().toString() + "]");
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("[Notification] ", e);
            }

            // Channel ids must match the strings later passed to setChannelId; the builders below
            // only ever pass "imeru_service".
            NotificationChannel notificationChannel_service = new NotificationChannel("imeru_service", "imeru_service_notifications", NotificationManager.IMPORTANCE_LOW);
            notificationChannel_service.enableVibration(false);
            notificationChannel_service.setShowBadge(false);

            NotificationChannel notificationChannel_popup = new NotificationChannel("imeru_popup_service", "imeru_popup_service_notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_popup.enableVibration(false);
            notificationChannel_popup.setShowBadge(false);

            notificationManager.createNotificationChannel(notificationChannel_service);
            notificationManager.createNotificationChannel(notificationChannel_popup);
        }
    }


    /**
     * Rebuilds the main and/or sub notification for one phase and call type, then posts them.
     * pNotParam picks what is rebuilt: any value but 2 rebuilds main and any value but 1 rebuilds
     * sub, so 1 means main only, 2 sub only and 3 both. pPhase 0 or 3 shows disconnected, 1 or 4
     * connecting, and 2 connected with texts chosen by pType. A pLamp of 0 means no light, and
     * pBeep only decides whether the ticker is set.
     */
    public synchronized void showNotification(int pNotParam, int pPhase, int pType,
            String pNumber,
            String pName, int pLamp, boolean pBeep) {
        String wTicker = null;
        String wTitle = null;
        String wText = null;
        Intent wIntent;
        logger.trace("showNotificationMain Start. Type[" + pNotParam + "] State[" + pPhase + "]");

        // Nothing is built or posted before initialize2 has finished or after uninitialize2 has
        // started.
        if (state != 2) {
            return;
        }
        String wName = null;
        // The caller name is resolved only for non-idle call types: the name if non-empty, else
        // the number if non-empty, else withheldCallerText. For example, pName "" with pNumber
        // "0312" gives "0312", and pName null with pNumber "" gives withheldCallerText. For pType
        // 0, wName stays null and is never formatted.
        if (pType != 0) {
            if (pName != null && pName.length() > 0) {
                wName = pName;
            }
            if (wName == null) {
                if (pNumber != null) {
                    if (pNumber.length() > 0) {
                        wName = pNumber;
                    } else {
                        wName = withheldCallerText;
                    }
                } else {
                    wName = withheldCallerText;
                }
            }
        }

        // A pPhase outside 0 to 4 matches no case, so nothing is rebuilt and the closing notify
        // calls post the previously built objects again.
        switch (pPhase) {
            case 0:
            case 3:
                wTitle = appTitle;
                // Tapping opens the main activity, with WiFi_Scan set to true whenever mode is not
                // 2. The request code 0 and FLAG_UPDATE_CURRENT make every rebuild of an intent
                // with the same component and action resolve to the same system PendingIntent with
                // its extras replaced, so adding or dropping WiFi_Scan also affects notifications
                // already holding it.
                wIntent = new Intent();
                wIntent.setClassName(mainPackage, mainActivity);
                wIntent.setAction(Intent.ACTION_VIEW);
                if (2 != mode) {
                    wIntent.putExtra("WiFi_Scan", true);
                }
                mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Main slot in the disconnected phase: system-disconnected ticker and body, with
                // the not-connected icon when mode is 3 and its Sip variant otherwise.
                if (pNotParam != 2) {
                    wTicker = sysDisconnectedText;
                    wText = sysDisconnectedNotice;
                    Builder wBuilder = new Builder(context);
                    // The channel id is only set where channels exist; older releases build
                    // without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        wBuilder.setChannelId("imeru_service");
                    }
                    wBuilder.setContentIntent(mainIntent);
                    // pBeep gates only the ticker; without it, the rest of the notification is
                    // still rebuilt and posted, just with no ticker text.
                    if (pBeep) {
                        wBuilder.setTicker(wTicker);
                    }
                    if (3 == mode) {
                        wBuilder.setSmallIcon(MainStrings.notConnectIcon);
                    } else {
                        wBuilder.setSmallIcon(MainStrings.notConnectSipIcon);
                    }
                    wBuilder.setContentTitle(wTitle);
                    wBuilder.setContentText(wText);
                    // Disconnected, connecting and call notifications are timestamped now, while
                    // the idle branch uses 0.
                    wBuilder.setWhen(System.currentTimeMillis());
                    wBuilder.setAutoCancel(false);
                    // Lamp blinks 500 ms on and 500 ms off in the colour from getLampColor; a
                    // pLamp of 0 sets no light at all.
                    if (pLamp != 0) {
                        wBuilder.setLights(getLampColor(pLamp), 500, 500);
                    }
                    // A one-element pattern holding only the initial zero delay, so it contains no
                    // vibration segment.
                    wBuilder.setVibrate(new long[]{0});
                    mainNotification = wBuilder.build();
                    logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                }

                // Sub slot in the disconnected phase, with the PHS-disconnected texts. The NonChar
                // icon is used only when mode is 2. Unlike the main notification, it gets
                // FLAG_NO_CLEAR below, so a user's clear-all leaves it in place.
                if (pNotParam != 1) {
                    wTicker = phsDisconnectedText;
                    wText = phsDisconnectedNotice;
                    Builder wBuilder = new Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        wBuilder.setChannelId("imeru_service");
                    }
                    wBuilder.setContentIntent(mainIntent);
                    if (pBeep) {
                        wBuilder.setTicker(wTicker);
                    }
                    if (2 == mode) {
                        wBuilder.setSmallIcon(MainStrings.notConnectPhsNonCharIcon);
                    } else {
                        wBuilder.setSmallIcon(MainStrings.notConnectPhsIcon);
                    }
                    wBuilder.setContentTitle(wTitle);
                    wBuilder.setContentText(wText);
                    wBuilder.setWhen(System.currentTimeMillis());
                    wBuilder.setAutoCancel(false);
                    if (pLamp != 0) {
                        wBuilder.setLights(getLampColor(pLamp), 500, 500);
                    }
                    wBuilder.setVibrate(new long[]{0});
                    subNotification = wBuilder.build();
                    // The flag is ORed into the built object after build, so it must come before
                    // the closing notify call to take effect.
                    subNotification.flags |= Notification.FLAG_NO_CLEAR;
                    logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                }
                break;

            case 1:
            case 4:
                // In the connecting phases the ticker is always sysConnectingText, and the body
                // depends only on pNotParam: 2 gives phsConnectingNotice and anything else gives
                // sysConnectingNotice. Both slots share that one body, so pNotParam 3 shows
                // sysConnectingNotice on the sub notification as well.
                wTicker = sysConnectingText;
                wTitle = appTitle;
                if (pNotParam == 2) {
                    wText = phsConnectingNotice;
                } else {
                    wText = sysConnectingNotice;
                }
                wIntent = new Intent();
                wIntent.setClassName(mainPackage, mainActivity);
                wIntent.setAction(Intent.ACTION_VIEW);
                if (2 != mode) {
                    wIntent.putExtra("WiFi_Scan", true);
                }
                mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (pNotParam != 2) {
                    Builder wBuilder = new Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        wBuilder.setChannelId("imeru_service");
                    }
                    wBuilder.setContentIntent(mainIntent);
                    if (pBeep) {
                        wBuilder.setTicker(wTicker);
                    }
                    // The main slot switches to the logout icons while connecting; the sub slot
                    // below keeps the same not-connected icons as the disconnected phase.
                    if (3 == mode) {
                        wBuilder.setSmallIcon(MainStrings.logoutIcon);
                    } else {
                        wBuilder.setSmallIcon(MainStrings.logoutSipIcon);
                    }
                    wBuilder.setContentTitle(wTitle);
                    wBuilder.setContentText(wText);
                    wBuilder.setWhen(System.currentTimeMillis());
                    wBuilder.setAutoCancel(false);
                    if (pLamp != 0) {
                        wBuilder.setLights(getLampColor(pLamp), 500, 500);
                    }
                    wBuilder.setVibrate(new long[]{0});
                    mainNotification = wBuilder.build();
                    logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                }

                if (pNotParam != 1) {
                    Builder wBuilder = new Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        wBuilder.setChannelId("imeru_service");
                    }
                    wBuilder.setContentIntent(mainIntent);
                    if (pBeep) {
                        wBuilder.setTicker(wTicker);
                    }
                    if (2 == mode) {
                        wBuilder.setSmallIcon(MainStrings.notConnectPhsNonCharIcon);
                    } else {
                        wBuilder.setSmallIcon(MainStrings.notConnectPhsIcon);
                    }
                    wBuilder.setContentTitle(wTitle);
                    wBuilder.setContentText(wText);
                    wBuilder.setWhen(System.currentTimeMillis());
                    wBuilder.setAutoCancel(false);
                    if (pLamp != 0) {
                        wBuilder.setLights(getLampColor(pLamp), 500, 500);
                    }
                    wBuilder.setVibrate(new long[]{0});
                    subNotification = wBuilder.build();
                    subNotification.flags |= Notification.FLAG_NO_CLEAR;
                    logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                }
                break;

            case 2:
                // Connected: the notification follows the call state
                switch (pType) {
                    // pType 0 is the callable idle state. The ticker is taken from callableNotice
                    // and the body from callableText.
                    case 0:
                        wTicker = callableNotice;
                        wTitle = appTitle;
                        wText = callableText;
                        wIntent = new Intent();
                        // WiFi_Scan is added only when the controller reports a sipLoginState
                        // other than 2 and mode is not 2. If the controller is null, returns null
                        // or throws, the exception is swallowed and the intent goes out without
                        // the extra.
                        try {
                            ControllerState2 wState = null;
                            if (controller != null) {
                                wState = controller.getTelephoneState();
                            }

                            if (wState != null && 2 != wState.sipLoginState) {
                                if (2 != mode) {
                                    wIntent.putExtra("WiFi_Scan", true);
                                }
                            }
                        } catch (Exception e) {

                        }

                        // The component and action are set after the extra, which makes no
                        // difference to the built intent; the order only matters in that both must
                        // come before getActivity.
                        wIntent.setClassName(mainPackage, mainActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.idleIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.idleSipIcon);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            // Idle notifications carry a time of 0 instead of the current time
                            // that every other branch sets.
                            wBuilder.setWhen(0);
                            wBuilder.setAutoCancel(false);
                            if (pLamp != 0) {
                                wBuilder.setLights(getLampColor(pLamp), 500, 500);
                            }
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            // The idle sub notification follows the current PHS settings. A retryB
                            // of 0 gives the idle icons and the callable texts. Any other value
                            // gives the logout icons and overwrites wTicker and wText with the
                            // system-connecting texts, which is also what the trace line logs. If
                            // the settings are null, nothing is built and the earlier
                            // subNotification is posted again.
                            CallSettings wCall = MainController.getCurrentPhsSettingInfo();
                            if (wCall != null) {
                                if (wCall.retryB == 0) {
                                    if (pBeep) {
                                        wBuilder.setTicker(wTicker);
                                    }
                                    if (2 == mode) {
                                        wBuilder.setSmallIcon(MainStrings.idlePhsNonCharIcon);
                                    } else {
                                        wBuilder.setSmallIcon(MainStrings.idlePhsIcon);
                                    }
                                    wBuilder.setContentText(wText);
                                } else {
                                    wTicker = sysConnectingText;
                                    wText = sysConnectingNotice;
                                    if (pBeep) {
                                        wBuilder.setTicker(wTicker);
                                    }
                                    if (2 == mode) {
                                        wBuilder.setSmallIcon(MainStrings.logoutPhsNonCharIcon);
                                    } else {
                                        wBuilder.setSmallIcon(MainStrings.logoutPhsIcon);
                                    }
                                    wBuilder.setContentText(wText);
                                }
                                wBuilder.setContentTitle(wTitle);
                                wBuilder.setWhen(0);
                                wBuilder.setAutoCancel(false);
                                if (pLamp != 0) {
                                    wBuilder.setLights(getLampColor(pLamp), 500, 500);
                                }
                                wBuilder.setVibrate(new long[]{0});
                                subNotification = wBuilder.build();
                                subNotification.flags |= Notification.FLAG_NO_CLEAR;
                                logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                            }
                        }
                        break;

                    // Call types 1 and 2 show the calling format with the caller name. With the
                    // default literal "呼出中：[%s]" and wName "0312", the ticker becomes
                    // "呼出中：[0312]".
                    case 1:
                    case 2:

                        wTicker = String.format(callingFormat, wName);
                        wTitle = appTitle;
                        wText = String.format(callingNoticeFormat, wName);
                        wIntent = new Intent();
                        // Call phases open callActivity instead of the main activity, and the
                        // WiFi_Scan extra is never added here. Because the component differs, this
                        // is a separate PendingIntent from the main-activity one even under
                        // request code 0.
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            // Only the incoming-call type among the connected call types passes
                            // pLamp to setLights; calling, talking, held, transfer and end-call
                            // notifications carry no light.
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            // In every call state the sub slot uses callPhsIcon regardless of
                            // mode.
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // Call type 3 shows the receiving format, and it is the only call type here
                    // that lights the lamp.
                    case 3:
                        wTicker = String.format(receivingFormat, wName);
                        wTitle = appTitle;
                        wText = String.format(receivingNoticeFormat, wName);
                        wIntent = new Intent();
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            if (pLamp != 0) {
                                wBuilder.setLights(getLampColor(pLamp), 500, 500);
                            }
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            if (pLamp != 0) {
                                wBuilder.setLights(getLampColor(pLamp), 500, 500);
                            }
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // Call types 4, 5, 11 and 17 all map to the talking texts.
                    case 4:
                    case 5:
                    case 11:
                    case 17:
                        wTicker = String.format(talkingFormat, wName);
                        wTitle = appTitle;
                        wText = String.format(talkingNoticeFormat, wName);
                        wIntent = new Intent();
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // Call types 6, 7 and 8 all map to the held texts.
                    case 6:
                    case 7:
                    case 8:
                        wTicker = String.format(heldFormat, wName);
                        wTitle = appTitle;
                        wText = String.format(heldNoticeFormat, wName);
                        wIntent = new Intent();
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // Call type 9 maps to the being-held texts.
                    case 9:
                        wTicker = String.format(beingHeldFormat, wName);
                        wTitle = appTitle;
                        wText = String.format(beingHeldNoticeFormat, wName);
                        wIntent = new Intent();
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // Call types 12 and 13 use the fixed transfer texts, so the resolved caller
                    // name is not shown.
                    case 12:
                    case 13:
                        wTicker = transferText;
                        wTitle = appTitle;
                        wText = transferNotice;
                        wIntent = new Intent();
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // Call types 14, 15 and 16 map to the transferring texts with the caller name.
                    case 14:
                    case 15:
                    case 16:
                        wTicker = String.format(transferringFormat, wName);
                        wTitle = appTitle;
                        wText = String.format(transferringNoticeFormat, wName);
                        wIntent = new Intent();
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // The end-call strings are passed through String.format with wName. When the
                    // string has no %s, the extra argument is ignored and the text comes out
                    // unchanged.
                    case 18:
                        wTicker = String.format(endCallText, wName);
                        wTitle = appTitle;
                        wText = String.format(endCallNotice, wName);
                        wIntent = new Intent();
                        wIntent.setClassName(callPackage, callActivity);
                        wIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        if (pNotParam != 2) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            if (3 == mode) {
                                wBuilder.setSmallIcon(MainStrings.callIcon);
                            } else {
                                wBuilder.setSmallIcon(MainStrings.callIconAlt);
                            }
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            mainNotification = wBuilder.build();
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }

                        if (pNotParam != 1) {
                            Builder wBuilder = new Builder(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                wBuilder.setChannelId("imeru_service");
                            }
                            wBuilder.setContentIntent(mainIntent);
                            if (pBeep) {
                                wBuilder.setTicker(wTicker);
                            }
                            wBuilder.setSmallIcon(MainStrings.callPhsIcon);
                            wBuilder.setContentTitle(wTitle);
                            wBuilder.setContentText(wText);
                            wBuilder.setWhen(System.currentTimeMillis());
                            wBuilder.setAutoCancel(false);
                            wBuilder.setVibrate(new long[]{0});
                            subNotification = wBuilder.build();
                            subNotification.flags |= Notification.FLAG_NO_CLEAR;
                            logger.trace("Main notification update [" + wTicker + "][" + wTitle + "][" + wText + "][" + pLamp + "][" + pBeep + "]");
                        }
                        break;

                    // Any other call type, such as 10, rebuilds nothing, so the objects built by
                    // an earlier call are posted again below.
                    default:
                        break;
                }
                break;
        }

        // Posting is gated by both the request and the mode: main only when pNotParam is not 2 and
        // mode is not 2, sub only when pNotParam is not 1 and mode is not 3. For example, with
        // mode 3 and pNotParam 3 both are built but only main is posted, while mode 1 posts both.
        if (pNotParam != 2 && 2 != mode) {
            notificationManager.notify(mainNotificationId, mainNotification);
        }

        if (pNotParam != 1 && 3 != mode) {
            notificationManager.notify(subNotificationId, subNotification);
        }
    }

    /**
     * Brings the manager from state 0 to 2 and returns 1, or logs an error and returns 0 from any
     * other state. mode is stored before that check, so even a refused call changes which slots
     * showNotification later posts. pNotParam has the same meaning as mode: 2 builds only the sub
     * notification, 3 only the main one, and any other value both.
     */
    public synchronized int initialize2(int pNotParam) {
        logger.trace("initialize() Start. [" + pNotParam + "]");

        mode = pNotParam;

        if (state != 0) {
            logger.error("Initialize states[" + state + "] error");
            return 0;
        }

        // State 1 marks that initialization has started; the show methods still refuse to post
        // until state 2 is set at the end.
        state = 1;

        // Channels must exist before the builders below set "imeru_service" on API 26 and above.
        createNotificationChannels();

        Intent wIntent = new Intent();
        wIntent.setClassName(mainPackage, mainActivity);
        wIntent.setAction(Intent.ACTION_VIEW);
        if (2 != pNotParam) {
            wIntent.putExtra("WiFi_Scan", true);
        }

        // Request code 0 matches showNotification's main-activity intent, so later rebuilds there
        // update this same PendingIntent.
        mainIntent = PendingIntent.getActivity(context, 0, wIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (2 != pNotParam) {
            logger.trace("main notification create");
            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            wBuilder.setContentIntent(mainIntent);
            // For pNotParam 3, the icon is logoutIcon during a switch and notConnectIcon
            // otherwise; other values use the Sip variants of the same pair.
            if (3 == pNotParam) {
                if (switching) {
                    wBuilder.setSmallIcon(MainStrings.logoutIcon);
                } else {
                    wBuilder.setSmallIcon(MainStrings.notConnectIcon);
                }
            } else {
                if (switching) {
                    wBuilder.setSmallIcon(MainStrings.logoutSipIcon);
                } else {
                    wBuilder.setSmallIcon(MainStrings.notConnectSipIcon);
                }
            }
            // The static telephone state is dereferenced directly. A sipLoginState of 0 selects
            // the disconnected texts, and any other value selects the connecting ones.
            ControllerState2 wCont = MainController.getCurrentTelephoneState();
            String wTicker = sysDisconnectedText;
            String wText = sysDisconnectedNotice;

            if (wCont.sipLoginState == 0) {
                wTicker = sysDisconnectedText;
                wText = sysDisconnectedNotice;
            } else {
                wTicker = sysConnectingText;
                wText = sysConnectingNotice;
            }

            wBuilder.setContentTitle(appTitle);
            // Here the ticker is always set, unlike showNotification where pBeep gates it; no
            // lights or vibration pattern are set on these first notifications.
            wBuilder.setTicker(wTicker);
            wBuilder.setContentText(wText);
            wBuilder.setWhen(System.currentTimeMillis());
            wBuilder.setAutoCancel(false);
            mainNotification = wBuilder.build();
            // The main notification is handed to startForeground under its own id before being
            // posted, so it is the foreground notification whenever it is built, which is for
            // every pNotParam except 2.
            controller.startForeground(mainNotificationId, mainNotification);
            notificationManager.notify(mainNotificationId, mainNotification);
            logger.trace("Main notification update [" + wTicker + "][" + appTitle + "][" + wText + "]");
        }

        if (3 != pNotParam) {
            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            wBuilder.setContentIntent(mainIntent);
            // The sub notification shows the connecting texts only when loginState is non-zero and
            // the Bluetooth device-name list came back non-null; an exception counts as null. An
            // empty list still counts, so loginState 1 with an empty list shows phsConnecting.
            ControllerState2 wCont = MainController.getCurrentTelephoneState();
            if (2 == pNotParam) {
                wBuilder.setSmallIcon(MainStrings.notConnectPhsNonCharIcon);
            } else {
                wBuilder.setSmallIcon(MainStrings.notConnectPhsIcon);
            }
            wBuilder.setContentTitle(appTitle);
            List<String> wAcs = null;
            try {
                wAcs = MainController.getBluetoothDeviceNames();
            } catch (Exception e) {
                wAcs = null;
            }
            String wTicker = phsDisconnectedText;
            String wText = phsDisconnectedNotice;
            if (((wCont.loginState != 0))
                    && (wAcs != null)) {
                wTicker = phsConnectingText;
                wText = phsConnectingNotice;
            } else {
                wTicker = phsDisconnectedText;
                wText = phsDisconnectedNotice;
            }

            wBuilder.setTicker(wTicker);
            wBuilder.setContentText(wText);
            wBuilder.setWhen(System.currentTimeMillis());
            wBuilder.setAutoCancel(false);
            subNotification = wBuilder.build();
            // FLAG_NO_CLEAR keeps the sub notification through clear-all, the same as in
            // showNotification.
            subNotification.flags |= Notification.FLAG_NO_CLEAR;
            // In sub-only mode no main notification exists, so the sub notification becomes the
            // foreground one.
            if (2 == pNotParam) {
                controller.startForeground(subNotificationId, subNotification);
            }

            notificationManager.notify(subNotificationId, subNotification);
            logger.trace("Main notification update [" + wTicker + "][" + appTitle + "][" + wText + "]");
        }
        // Only now may the show methods post; switching is cleared here and nowhere else.
        state = 2;
        switching = false;

        return 1;
    }

    public synchronized int switchNotification2(int pParam) {

        logger.trace("switchNotification() Start. [" + pParam + "]");
        // Setting switching before the teardown makes the following initialize2 show the logout
        // icons.
        switching = true;

        // Tears down and rebuilds with a new mode, and always returns 1 whatever the inner calls
        // return. If state is not 2, uninitialize2 does nothing, and initialize2 still proceeds
        // only when state is 0.
        uninitialize2();
        initialize2(pParam);

        return 1;
    }

    /**
     * Returns 8 entries whose index equals lampCode, 0..7. This must stay in step with the cases of
     * getLampColor.
     */
    public IncomingLampList[] getLampList() {
        // A new array and new entries are built on every call, so callers may modify the result
        // without affecting later calls.
        IncomingLampList[] wRetList = new IncomingLampList[8];
        wRetList[0] = new IncomingLampList();
        wRetList[0].lampCode = 0;
        wRetList[0].lampName = MainStrings.incomingLampColorNone;
        wRetList[1] = new IncomingLampList();
        wRetList[1].lampCode = 1;
        wRetList[1].lampName = MainStrings.incomingLampColorBlue;
        wRetList[2] = new IncomingLampList();
        wRetList[2].lampCode = 2;
        wRetList[2].lampName = MainStrings.incomingLampColorCyan;
        wRetList[3] = new IncomingLampList();
        wRetList[3].lampCode = 3;
        wRetList[3].lampName = MainStrings.incomingLampColorLime;
        wRetList[4] = new IncomingLampList();
        wRetList[4].lampCode = 4;
        wRetList[4].lampName = MainStrings.incomingLampColorYellow;
        wRetList[5] = new IncomingLampList();
        wRetList[5].lampCode = 5;
        wRetList[5].lampName = MainStrings.incomingLampColorRed;
        wRetList[6] = new IncomingLampList();
        wRetList[6].lampCode = 6;
        wRetList[6].lampName = MainStrings.incomingLampColorMagenta;
        wRetList[7] = new IncomingLampList();
        wRetList[7].lampCode = 7;
        wRetList[7].lampName = MainStrings.incomingLampColorWhite;

        return wRetList;
    }

    public synchronized void showVmNotification() {

        // The VM notification is created on the first call and rebuilt with identical texts on
        // later ones. Nothing is posted unless state is 2.
        if (state != 2) {
            return;
        }

        // Auto-cancel lets a tap dismiss the entry, but vmNotification stays non-null until
        // cancelVmNotification runs, so later calls take the update branch and reuse the stored
        // vmIntent.
        if (vmNotification == null) {

            logger.trace("vm notification create [" + vmPresentText + "][" + appTitle + "][" + vmNotice
                    + "]");

            Intent wIntent = new Intent();
            wIntent.setClassName(vmPackage, vmActivity);
            wIntent.setAction(Intent.ACTION_VIEW);
            wIntent.putExtra("ACTION", 4);
            // The ACTION extra 4 tells the opened activity which view to show. The request code
            // is the VM notification id, so this intent stays apart from the IM one.
            vmIntent = PendingIntent.getActivity(context, vmNotificationId, wIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            wBuilder.setContentIntent(vmIntent);
            wBuilder.setTicker(vmPresentText);
            wBuilder.setSmallIcon(MainStrings.vmIcon);
            wBuilder.setContentTitle(appTitle);
            wBuilder.setContentText(vmNotice);
            wBuilder.setWhen(System.currentTimeMillis());
            // Auto-cancel removes the VM entry when tapped, unlike the main and sub notifications,
            // which are built with auto-cancel off.
            wBuilder.setAutoCancel(true);
            wBuilder.setVibrate(new long[]{0});
            vmNotification = wBuilder.build();
            notificationManager.notify(vmNotificationId, vmNotification);
        } else {
            logger.trace("im notification update [" + vmPresentText + "][" + appTitle + "][" + vmNotice
                    + "]");
            // The update path rebuilds with the same texts and the existing vmIntent and posts
            // under the same id, which refreshes the time and the ticker of the shown entry.
            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            wBuilder.setContentIntent(vmIntent);
            wBuilder.setTicker(vmPresentText);
            wBuilder.setSmallIcon(MainStrings.vmIcon);
            wBuilder.setContentTitle(appTitle);
            wBuilder.setContentText(vmNotice);
            wBuilder.setWhen(System.currentTimeMillis());
            wBuilder.setAutoCancel(true);
            wBuilder.setVibrate(new long[]{0});
            vmNotification = wBuilder.build();
            notificationManager.notify(vmNotificationId, vmNotification);
        }
    }

    /**
     * Posts a placeholder foreground notification with an empty title, ticker and body and a dummy
     * icon, with no state check and without synchronization. It overwrites mainIntent and
     * mainNotification, which initialize2 later replaces. Any exception is logged and swallowed.
     */
    public void startForegroundDummy2() {
        try {
            logger.trace("startForegroundDummy()...");

            createNotificationChannels();

            Intent wIntent = new Intent();
            // The intent names no component, and the request code here is the main notification id
            // rather than the 0 used by the main-activity intents.
            mainIntent = PendingIntent.getActivity(context, mainNotificationId, wIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            wBuilder.setContentIntent(mainIntent);
            wBuilder.setSmallIcon(R.drawable.imeru_notification_icon_dummy);
            wBuilder.setContentTitle("");
            wBuilder.setTicker("");
            wBuilder.setContentText("");
            wBuilder.setAutoCancel(false);
            mainNotification = wBuilder.build();
            controller.startForeground(mainNotificationId, mainNotification);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Cancels the main id, clears mainNotification and leaves the foreground with its notification
     * removed. It does not touch state, so when called after initialize2, the main notification
     * disappears while state stays 2. Exceptions are logged and swallowed.
     */
    public void stopForegroundDummy2() {
        try {
            logger.trace("stopForegroundDummy()...");
            notificationManager.cancel(mainNotificationId);
            mainNotification = null;
            controller.stopForeground(true);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Moves the manager from state 2 through 3 to 0 and returns 1, or logs and returns 0 from any
     * other state. The missed-call, IM and VM notifications go first, then the sub and main slots,
     * and then the controller leaves the foreground.
     */
    public synchronized int uninitialize2() {

        logger.trace("uninitialize() Start.");

        if (state != 2) {
            logger.info("Initialize states[" + state + "] fail");
            return 0;
        }
        // State 3 stops the show methods from posting again while the teardown runs.
        state = 3;
        cancelMissedCallNotification();
        cancelImNotification();
        cancelVmNotification();
        // Each slot is cancelled in its own try block, so a failure on one does not stop the rest;
        // the field is cleared only when the cancel did not throw.
        try {
            notificationManager.cancel(subNotificationId);
            subNotification = null;
        } catch (Exception e) {

        }

        try {
            notificationManager.cancel(mainNotificationId);
            mainNotification = null;
        } catch (Exception e) {

        }
        logger.trace("main notification cancel");
        // stopForeground(true) also removes the notification the controller was showing in the
        // foreground; this call is outside any try block.
        controller.stopForeground(true);

        // Cleared so the next initialize2 builds a fresh main intent.
        mainIntent = null;

        state = 0;

        return 1;
    }

    public synchronized void cancelVmNotification() {
        // Not gated by state. When nothing is shown it is a no-op; otherwise it clears both
        // fields, so the next showVmNotification takes its create path and builds a new intent.
        if (vmNotification != null) {
            logger.trace("vm notification cancel");
            notificationManager.cancel(vmNotificationId);
            vmNotification = null;
            vmIntent = null;
        }
    }

    public synchronized void cancelMissedCallNotification() {
        // Works the same way for the missed-call slot: both fields are cleared, so the next show
        // builds a fresh intent with ACTION 2.
        if (missedCallNotification != null) {
            logger.trace("MissedCall notification cancel");
            notificationManager.cancel(missedCallNotificationId);
            missedCallNotification = null;
            missedCallIntent = null;
        }
    }

    // 不在着信のノーティフィケーション.
    public synchronized void showMissedCallNotification(
            String pNumber, String pName, int pType, int pLamp, int pTotal) {
        // Posts or refreshes the single missed-call entry. Nothing is posted unless state is 2. A
        // pType of 2 picks the PHS missed icon, and any other value the standard one. The caller
        // name uses the same name, number, withheld fallback as showNotification.
        int wIcon = 0;
        String wName = null;
        String wTicker = null;
        String wTitle = null;
        String wText = null;

        if (state != 2) {
            return;
        }

        if (pType == 2) {
            wIcon = MainStrings.missedPhsIcon;
        } else {
            wIcon = MainStrings.missedIcon;
        }

        if (pName != null && pName.length() > 0) {
            wName = pName;
        }

        if (wName == null) {
            if (pNumber != null) {
                if (pNumber.length() > 0) {
                    wName = pNumber;
                } else {
                    wName = withheldCallerText;
                }
            } else {
                wName = withheldCallerText;
            }
        }

        // A pTotal of exactly 1 names the caller; any other count, including 0, uses the generic
        // missed-call text for both ticker and body. For example, pTotal 3 shows notReceivingText
        // with no caller.
        if (pTotal == 1) {
            wTicker = String.format(notReceivingFormat, wName);
            wTitle = appTitle;
            wText = String.format(notReceivingNoticeFormat, wName);
        } else {
            wTicker = notReceivingText;
            wTitle = appTitle;
            wText = notReceivingText;
        }

        if (missedCallNotification == null) {

            logger.trace("MissedCall notification create [" + wTicker + "][" + wTitle + "][" + wText
                    + "]");

            Intent wIntent = new Intent();
            wIntent.setClassName(missedCallPackage, missedCallActivity);
            wIntent.setAction(Intent.ACTION_VIEW);
            // ACTION 2 tells the opened activity which view to show. Request code 1 keeps this
            // PendingIntent apart from the main one built with request code 0.
            wIntent.putExtra("ACTION", 2);
            missedCallIntent = PendingIntent.getActivity(context, 1, wIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            wBuilder.setContentIntent(missedCallIntent);
            wBuilder.setTicker(wTicker);
            wBuilder.setSmallIcon(wIcon);
            wBuilder.setContentTitle(wTitle);
            wBuilder.setContentText(wText);
            wBuilder.setWhen(System.currentTimeMillis());
            wBuilder.setAutoCancel(true);
            if (pLamp != 0) {
                // The missed-call lamp blinks 500 ms on and 2000 ms off, a slower cycle than the
                // 500/500 of the main and sub notifications.
                wBuilder.setLights(getLampColor(pLamp), 500, 2000);
            }

            wBuilder.setVibrate(new long[]{0});
            missedCallNotification = wBuilder.build();
            notificationManager.notify(missedCallNotificationId, missedCallNotification);
        } else {
            logger.trace("MissedCall notification update [" + wTicker + "][" + wTitle + "][" + wText
                    + "]");

            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            // The update path reuses the intent from creation, so ACTION stays 2. Because
            // auto-cancel only removes the shown entry, the field stays set until
            // cancelMissedCallNotification clears it.
            wBuilder.setContentIntent(missedCallIntent);
            wBuilder.setTicker(wTicker);
            wBuilder.setSmallIcon(wIcon);
            wBuilder.setContentTitle(wTitle);
            wBuilder.setContentText(wText);
            wBuilder.setWhen(System.currentTimeMillis());
            wBuilder.setAutoCancel(true);
            if (pLamp != 0) {
                wBuilder.setLights(getLampColor(pLamp), 500, 2000);
            }

            wBuilder.setVibrate(new long[]{0});
            missedCallNotification = wBuilder.build();
            notificationManager.notify(missedCallNotificationId, missedCallNotification);
        }
    }

    // IM受信のノーティフィケーション.
    public synchronized void showImNotification(
            boolean pRecived, String pNumber, String pName, String pBody) {
        // Posts or refreshes the single IM entry; nothing is posted unless state is 2. The caller
        // name uses the same name, number, withheld fallback as the other methods.
        String wName = null;
        String wTicker = null;
        String wTitle = null;
        String wText = null;

        if (state != 2) {
            return;
        }
        if (pName != null && pName.length() > 0) {
            wName = pName;
        }
        if (wName == null) {
            if (pNumber != null) {
                if (pNumber.length() > 0) {
                    wName = pNumber;
                } else {
                    wName = withheldCallerText;
                }
            } else {
                wName = withheldCallerText;
            }
        }

        // When pRecived is true, the name and then pBody fill the with-body formats, so with the
        // default literal, "太郎" and "hi" give "IM受信：[太郎] hi". Otherwise pBody is ignored and only
        // the name is shown. A null pBody is rendered by %s as the text "null".
        if (pRecived == true) {
            wTicker = String.format(imReceivedWithBodyFormat, wName, pBody);
            wTitle = appTitle;
            wText = String.format(imReceivedWithBodyNoticeFormat, wName, pBody);
        } else {
            wTicker = String.format(imReceivedFormat, wName);
            wTitle = appTitle;
            wText = String.format(imReceivedNoticeFormat, wName);
        }
        if (imNotification == null) {

            logger.trace("im notification create [" + wTicker + "][" + wTitle + "][" + wText + "]");

            Intent wIntent = new Intent();
            wIntent.setClassName(imPackage, imActivity);
            wIntent.setAction(Intent.ACTION_VIEW);
            // ACTION 1 with request code 2 keeps this intent apart from the missed-call one, which
            // uses request code 1.
            wIntent.putExtra("ACTION", 1);
            imIntent = PendingIntent.getActivity(context, 2, wIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            wBuilder.setContentIntent(imIntent);
            wBuilder.setTicker(wTicker);
            wBuilder.setSmallIcon(MainStrings.imIcon);
            wBuilder.setContentTitle(wTitle);
            wBuilder.setContentText(wText);
            wBuilder.setWhen(System.currentTimeMillis());
            wBuilder.setAutoCancel(true);
            wBuilder.setVibrate(new long[]{0});
            imNotification = wBuilder.build();
            notificationManager.notify(imNotificationId, imNotification);
        } else {
            logger.trace("im notification update [" + wTicker + "][" + wTitle + "][" + wText + "]");
            Builder wBuilder = new Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wBuilder.setChannelId("imeru_service");
            }
            // The update path reuses imIntent from creation; only the texts and time change.
            wBuilder.setContentIntent(imIntent);
            wBuilder.setTicker(wTicker);
            wBuilder.setSmallIcon(MainStrings.imIcon);
            wBuilder.setContentTitle(wTitle);
            wBuilder.setContentText(wText);
            wBuilder.setWhen(System.currentTimeMillis());
            wBuilder.setAutoCancel(true);
            wBuilder.setVibrate(new long[]{0});
            imNotification = wBuilder.build();
            notificationManager.notify(imNotificationId, imNotification);
        }
    }

    public synchronized void cancelImNotification() {
        // A no-op when no IM entry is shown. Not gated by state, so uninitialize2 can call it
        // during state 3.
        if (imNotification != null) {
            logger.trace("im notification cancel");
            notificationManager.cancel(imNotificationId);
            imNotification = null;
            imIntent = null;
        }
    }

    /**
     * Maps a lamp code to an ARGB colour using the same indices as getLampList: 0 black, 1 blue, 2
     * cyan, 3 green, 4 yellow, 5 red, 6 magenta and 7 white. Any other code logs an error and
     * returns the initial Color.BLUE, so getLampColor(9) gives blue. Callers in this class skip
     * code 0 before calling, so black is never passed to setLights here.
     */
    public int getLampColor(int pColor) {
        int wRetColor = Color.BLUE;

        switch (pColor) {
            case 0:
                wRetColor = Color.BLACK;
                break;
            case 1:
                wRetColor = Color.BLUE;
                break;
            case 2:
                wRetColor = Color.CYAN;
                break;
            case 3:
                wRetColor = Color.GREEN;
                break;
            case 4:
                wRetColor = Color.YELLOW;
                break;
            case 5:
                wRetColor = Color.RED;
                break;
            case 6:
                wRetColor = Color.MAGENTA;
                break;
            case 7:
                wRetColor = Color.WHITE;
                break;
            default:
                logger.error("lamp id error [" + pColor + "]");
        }

        return wRetColor;
    }
}
