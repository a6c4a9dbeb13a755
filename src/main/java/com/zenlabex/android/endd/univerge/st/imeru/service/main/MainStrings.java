/*
 * Keeps user-visible texts (toasts, notification tickers and bodies, special number labels, lamp
 * color and vibration pattern labels, default profile and exception names) and notification icon
 * resource IDs as mutable static fields. Each string field starts with a hard-coded default,
 * mostly Japanese, and loadStrings replaces all of them from the app's string resources for a
 * given Context, so callers wanting localized text must call it first. The class also inflates the
 * lock view and reports the Java package name of the app's constants class.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.ImConstants;
import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * 文字列管理
 */
public class MainStrings {
	
	// Toast
	public static String toastTerminalIncoming = "3G着信に応答すると、ST465による通話が切断されます。";
	/**
	 * The toast defaults carry no placeholders, so they can be shown as they stand.
	 */
	public static String toastTerminalOutgoing = "3G発信を行ったため、ST465による通話が切断されました。";
	public static String toastSoWriteResponseSuccess = "子機登録に成功しました。";
	public static String toastSoWriteResponseFail = "子機登録に失敗しました。";
	public static String toastSoWriteStateStart = "子機登録モード開始しました";
	public static String toastSoWriteStateWrite = "子機登録実行中です";
	
	// 通知
	public static String notificationTitleApp = "システムと接続されていません";
	/**
	 * Ticker and text strings come in pairs with identical defaults, e.g. notificationTickerIdle
	 * and notificationTextIdle, but each is loaded from its own resource, so a locale may word
	 * them differently; notificationTitleApp shares its default with the logout strings.
	 */
	public static String notificationTickerLogout = "システムと接続されていません";
	public static String notificationTickerLogoutPhs = "PHSと接続されていません";
	public static String notificationTickerLoginWait = "システムへ接続中です…";
	public static String notificationTickerLoginWaitPhs = "PHSへ接続中です…";
	public static String notificationTickerIdle = "通話可能です";
	public static String notificationTickerDisconnectBusyTone = "終話";
	/**
	 * Defaults with [%s] expect exactly one format argument; passing one to String.format with no
	 * arguments throws MissingFormatArgumentException.
	 */
	public static String notificationTickerOutgoing = "呼出中：[%s]";
	public static String notificationTickerIncoming = "着信中：[%s]";
	public static String notificationTickerConnect = "通話中：[%s]";
	public static String notificationTickerHold = "保留中：[%s]";
	public static String notificationTickerHeld = "被保留中：[%s]";
	public static String notificationTickerTransferDial = "転送";
	public static String notificationTickerTransfer = "転送中：[%s]";
	public static String notificationTickerMissedCall = "不在着信：[%s]";
	/**
	 * The Cecure missed-call variant has no placeholder, so formatting it with extra arguments
	 * leaves the text unchanged.
	 */
	public static String notificationTickerMissedCallCecure = "不在着信";
	/**
	 * The IM strings take two arguments, the bracketed one first and a trailing one second; the
	 * NoContext variant takes only the bracketed one.
	 */
	public static String notificationTickerIm = "IM受信：[%s] %s";
	public static String notificationTickerImNoContext = "IM受信：[%s]";
	public static String notificationTickerVm = "VM受信";
	/**
	 * The text strings mirror the ticker strings above one for one, from Logout to Vm.
	 */
	public static String notificationTextLogout = "システムと接続されていません";
	public static String notificationTextLogoutPhs = "PHSと接続されていません";
	public static String notificationTextLoginWait = "システムへ接続中です…";
	public static String notificationTextLoginWaitPhs = "PHSへ接続中です…";
	public static String notificationTextIdle = "通話可能です";
	public static String notificationTextDisconnectBusyTone = "終話";
	public static String notificationTextOutgoing = "呼出中：[%s]";
	public static String notificationTextIncoming = "着信中：[%s]";
	public static String notificationTextConnect = "通話中：[%s]";
	public static String notificationTextHold = "保留中：[%s]";
	public static String notificationTextHeld = "被保留中：[%s]";
	public static String notificationTextTransferDial = "転送";
	public static String notificationTextTransfer = "転送中：[%s]";
	public static String notificationTextMissedCall = "不在着信：[%s]";
	public static String notificationTextMissedCallCecure = "不在着信";
	public static  String notificationTextIm = "IM受信：[%s] %s";
	public static String notificationTextImNoContext = "IM受信：[%s]";
	public static String notificationTextVm = "VM受信";
	public static String notificationNumberAnonymous = "非通知";
	public static String notificationNumberRecall = "保留リコール";
	/**
	 * Drawable resource IDs fixed at class load; loadStrings leaves them alone, so they change
	 * only if assigned directly.
	 */
	public static int notConnectIcon = R.drawable.icon_notconnect;
	public static int notConnectSipIcon = R.drawable.icon_notconnect_sip;
	public static int notConnectPhsIcon = R.drawable.icon_notconnect_phs;
	public static int notConnectPhsNonCharIcon = R.drawable.icon_notconnect_phs_nonchar;
	public static int logoutIcon = R.drawable.icon_logout;
	public static int logoutSipIcon = R.drawable.icon_logout_sip;
	public static int logoutPhsIcon = R.drawable.icon_logout_phs;
	public static int logoutPhsNonCharIcon = R.drawable.icon_logout_phs_nonchar;
	public static int idleIcon = R.drawable.icon_idle;
	public static int idleSipIcon = R.drawable.icon_idle_sip;
	public static int idlePhsIcon = R.drawable.icon_idle_phs;
	public static int idlePhsNonCharIcon = R.drawable.icon_idle_phs_nonchar;
	public static int callIcon = R.drawable.icon_call;
	/**
	 * Points at the same drawable as callIcon, so choosing between the two shows no difference
	 * unless one is reassigned.
	 */
	public static int callIconAlt = R.drawable.icon_call;
	public static int callPhsIcon = R.drawable.icon_call_phs;
	public static int missedIcon = R.drawable.icon_missed;
	public static int missedPhsIcon = R.drawable.icon_missed_phs;
	public static int imIcon = R.drawable.icon_im;
	public static int vmIcon = R.drawable.icon_vm;
	
	
	// 着信ランプ(色)
	public static String incomingLampColorNone    = "なし";
	/**
	 * The color labels default to English names except the "none" entry, which defaults to
	 * Japanese until loadStrings replaces all eight.
	 */
	public static String incomingLampColorBlue    = "Blue";
	public static String incomingLampColorCyan    = "Cyan";
	public static String incomingLampColorLime    = "Lime";
	public static String incomingLampColorYellow  = "Yellow";
	public static String incomingLampColorRed     = "Red";
	public static String incomingLampColorMagenta = "Magenta";
	public static String incomingLampColorWhite   = "White";
	
	// バイブレーション(パターン)
	public static String vibrationList1 = "パターン１";
	/**
	 * Seven labels: six numbered patterns and, in vibrationList7, a "none" label.
	 */
	public static String vibrationList2 = "パターン２";
	public static String vibrationList3 = "パターン３";
	public static String vibrationList4 = "パターン４";
	public static String vibrationList5 = "パターン５";
	public static String vibrationList6 = "パターン６";
	public static String vibrationList7 = "なし";
	
	// プロファイル名(初期値)
	public static String profileNameDefault = "プロファイル";
	
	// 例外
	public static String exceptionRule = "例外";
	
	/**
	 * Overwrites every String field of this class from the string resources resolved by context,
	 * in that context's locale; icon IDs are left unchanged. Calling it again, e.g. after a locale
	 * change, replaces the values again, while text already formatted from the old values stays as
	 * it was.
	 */
	public static void loadStrings(Context context) {
		toastTerminalIncoming = context.getString(R.string.main_toast_terminal_incomming);
		toastTerminalOutgoing = context.getString(R.string.main_toast_terminal_outgoing);
		toastSoWriteResponseSuccess = context.getString(R.string.main_toast_so_write_response_success);
		toastSoWriteResponseFail = context.getString(R.string.main_toast_so_write_response_fail);
		toastSoWriteStateStart = context.getString(R.string.main_toast_so_write_state_start);
		toastSoWriteStateWrite = context.getString(R.string.main_toast_so_write_state_write);
		
		notificationTitleApp = context.getString(R.string.main_notification_title_app);
		notificationTickerLogout = context.getString(R.string.main_notification_ticker_logout);
		notificationTickerLogoutPhs = context.getString(R.string.main_notification_ticker_logout_phs);
		notificationTickerLoginWait = context.getString(R.string.main_notification_ticker_login_wait);
		notificationTickerLoginWaitPhs = context.getString(R.string.main_notification_ticker_login_wait_phs);
		notificationTickerIdle = context.getString(R.string.main_notification_ticker_idle);
		notificationTickerDisconnectBusyTone = context.getString(R.string.main_notification_ticker_disconnect_busy_tone);
		notificationTickerOutgoing = context.getString(R.string.main_notification_ticker_outgoing);
		notificationTickerIncoming = context.getString(R.string.main_notification_ticker_incoming);
		notificationTickerConnect = context.getString(R.string.main_notification_ticker_connect);
		notificationTickerHold = context.getString(R.string.main_notification_ticker_hold);
		notificationTickerHeld = context.getString(R.string.main_notification_ticker_held);
		notificationTickerTransferDial = context.getString(R.string.main_notification_ticker_transfer_dial);
		notificationTickerTransfer = context.getString(R.string.main_notification_ticker_transfer);
		notificationTickerMissedCall = context.getString(R.string.main_notification_ticker_missed_call);
		notificationTickerMissedCallCecure = context.getString(R.string.main_notification_ticker_missed_call_cecure);
		notificationTickerIm = context.getString(R.string.main_notification_ticker_im);
		notificationTickerImNoContext = context.getString(R.string.main_notification_ticker_im_no_context);
		notificationTickerVm = context.getString(R.string.main_notification_ticker_vm);
		notificationTextLogout = context.getString(R.string.main_notification_text_logout);
		notificationTextLogoutPhs = context.getString(R.string.main_notification_text_logout_phs);
		notificationTextLoginWait = context.getString(R.string.main_notification_text_login_wait);
		notificationTextLoginWaitPhs = context.getString(R.string.main_notification_text_login_wait_phs);
		notificationTextIdle = context.getString(R.string.main_notification_text_idle);
		notificationTextDisconnectBusyTone = context.getString(R.string.main_notification_text_disconnect_busy_tone);
		notificationTextOutgoing = context.getString(R.string.main_notification_text_outgoing);
		notificationTextIncoming = context.getString(R.string.main_notification_text_incoming);
		notificationTextConnect = context.getString(R.string.main_notification_text_connect);
		notificationTextHold = context.getString(R.string.main_notification_text_hold);
		notificationTextHeld = context.getString(R.string.main_notification_text_held);
		notificationTextTransferDial = context.getString(R.string.main_notification_text_transfer_dial);
		notificationTextTransfer = context.getString(R.string.main_notification_text_transfer);
		notificationTextMissedCall = context.getString(R.string.main_notification_text_missed_call);
		notificationTextMissedCallCecure = context.getString(R.string.main_notification_text_missed_call_cecure);
		notificationTextIm = context.getString(R.string.main_notification_text_im);
		notificationTextImNoContext = context.getString(R.string.main_notification_text_im_no_context);
		notificationTextVm = context.getString(R.string.main_notification_text_vm);
		notificationNumberAnonymous = context.getString(R.string.main_notification_number_anonymous);
		notificationNumberRecall = context.getString(R.string.main_notification_number_recall);
		
		// All eight lamp labels, including the "none" entry, are replaced here, so the English
		// defaults show only before this runs.
		incomingLampColorNone    = context.getString(R.string.main_incoming_lamp_color_none);
		incomingLampColorBlue    = context.getString(R.string.main_incoming_lamp_color_blue);
		incomingLampColorCyan    = context.getString(R.string.main_incoming_lamp_color_cyan);
		incomingLampColorLime    = context.getString(R.string.main_incoming_lamp_color_lime);
		incomingLampColorYellow  = context.getString(R.string.main_incoming_lamp_color_yellow);
		incomingLampColorRed     = context.getString(R.string.main_incoming_lamp_color_red);
		incomingLampColorMagenta = context.getString(R.string.main_incoming_lamp_color_magenta);
		incomingLampColorWhite   = context.getString(R.string.main_incoming_lamp_color_white);

		vibrationList1 = context.getString(R.string.main_vibration_list_1);
		vibrationList2 = context.getString(R.string.main_vibration_list_2);
		vibrationList3 = context.getString(R.string.main_vibration_list_3);
		vibrationList4 = context.getString(R.string.main_vibration_list_4);
		vibrationList5 = context.getString(R.string.main_vibration_list_5);
		vibrationList6 = context.getString(R.string.main_vibration_list_6);
		vibrationList7 = context.getString(R.string.main_vibration_list_7);
		
		// exceptionRule below reads a resource named without the main_ prefix that the others use.
		profileNameDefault = context.getString(R.string.main_profile_name_default);
		
		exceptionRule = context.getString(R.string.exception_rule);
	}
	
	/**
	 * Inflates activity_lock with no parent, so layout_ attributes on its root are not turned into
	 * layout params; the caller gets a detached view and decides how to attach it. Each call
	 * returns a new view.
	 */
	public static View createLockView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.activity_lock, null);
		return view;
	}
	
	/**
	 * Takes the name from the Java package of ImConstants rather than from a Context, so it needs
	 * none; it is the Java package, which need not equal the installed application ID.
	 */
	public static String getPackageName() {
		return ImConstants.class.getPackage().getName();
	}
}
