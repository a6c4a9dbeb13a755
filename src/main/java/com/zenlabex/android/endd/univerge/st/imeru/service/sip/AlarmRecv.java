/*
 * Receives alarm broadcasts and relays most of them to this app's own package. The command travels
 * in the incoming intent's MIME type, and the relayed broadcast uses the same string as its
 * action. Depending on the command, the relayed intent may get a copied extra or the
 * foreground-receiver flag on API 16 and later. The battery-log and LCD-off commands are handled
 * here, re-arm their own alarms, and return without relaying. Every relayed command first takes a
 * short partial wake lock so the CPU stays up while the broadcast is delivered.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DeviceManager;

import java.util.Calendar;

public class AlarmRecv extends BroadcastReceiver {
	/** SIP系のロガー */
	Logger sipLogger = Logger.getInstance("SipController");
	/** Main系のロガー */
	Logger mainLogger = Logger.getInstance("MainController");
	/* CPUを働かせるためのオブジェクト */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * WakeLockを1000msec取得する
	 */
	@SuppressLint("Wakelock")
	private void acquireWakeLock(Context context) {
		sipLogger.info("Set [PARTIAL_WAKE_LOCK] 1000msec");
		PowerManager powermgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powermgr.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "ST465_ALARM");
		// The timed acquire lets the lock expire on its own after one second, which is why no
		// release call exists anywhere in this class.
		wakeLock.acquire(1000L);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// パッケージを指定してServiceへBROADCASTする
		Intent service = new Intent();
		// Limiting the relayed broadcast to this package keeps the command from reaching receivers
		// in other apps.
		service.setPackage(context.getPackageName());
		// The type string is both the command selector below and the relayed action, so an
		// unrecognised type still falls through to the final else branch and is relayed unchanged.
		String commandId = intent.getType();
		service.setAction(commandId);
		
		if ("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN".equals(commandId)) {
			mainLogger.info("onReceive [" + commandId + "]");
			// The integer extra is keyed by the command string itself. When the alarm carried no
			// such extra, -1 is passed on.
			service.putExtra(commandId, intent.getIntExtra(commandId, -1));
			// インテントフラグを設定する
			// API16 以上のみに適応
			if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
				mainLogger.trace("add Flags Intent.FLAG_RECEIVER_FOREGROUND");
				service.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
			}
			
			
		} else if ("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.PHS_KEEP_ALIVE".equals(commandId)) {
			sipLogger.info("onReceive [" + commandId + "]");
			// インテントフラグを設定する
			// API16 以上のみに適応
			if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
				mainLogger.info("add Flags Intent.FLAG_RECEIVER_FOREGROUND");
				service.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
			}
			
		} else if ("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RE_REGISTER".equals(commandId)) {
			// Relayed with no extras and no foreground flag.
			sipLogger.info("onReceive [" + commandId + "]");
			// ここではINTENTにEXTRA値を設定しない。
			
		} else if ("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.BATTERY_LOG".equals(commandId)) {
			mainLogger.info("onReceive [" + commandId + "]");
			DeviceManager.logBatteryInfo(context);
			// バッテリーログ タイマ再設定(API19以上のみ)
			if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
				// Builds an intent with the same class and type as the one that fired, with
				// request code 0 and no flags. The new PendingIntent therefore matches the earlier
				// one, and setting it replaces that alarm instead of adding a second.
				Intent intentAlarm = new Intent(context, AlarmRecv.class);
				intentAlarm.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.BATTERY_LOG");
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		        Calendar calendar = Calendar.getInstance();
		        // The calendar is used only for arithmetic on the elapsed-realtime clock. Adding
		        // 1800 seconds adds 1,800,000 ms, so a now of 5,000,000 ms fires at 6,800,000 ms.
		        calendar.setTimeInMillis(SystemClock.elapsedRealtime());
		        calendar.add(Calendar.SECOND, 1800);	
		        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), sender);
			}
			// Serviceには渡さない
			return ;
		
		} else if ("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_DOZE_ALARM".equals(commandId)) {
			mainLogger.trace("onReceive [" + commandId + "]");
			// 特に処理はしない Serviceに渡す
			
		} else if ("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_LCD_OFF_ALARM".equals(commandId)) {			
			mainLogger.info("onReceive [" + commandId + "]");
			
			// LCD OFFタイマを再設定(画面OFF中のみ)
			PowerManager powermgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The timer is only re-armed while the screen is off. With the screen on, no new alarm
			// is set here.
			if (!powermgr.isScreenOn()) {
				DeviceManager.setAlarmClock(context,
						"com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_LCD_OFF_ALARM",
						240);
			}
			// Serviceに処理は渡さない
			return ;
			
		} else if ("com.zenlabex.android.endd.univerge.st.imeru.service.sip.COMMAND.SIP_RETRANSMIT_180_RINGING".equals(commandId)) {
			
			mainLogger.trace("onReceive [" + commandId + "] ...");
			// The string extra is copied to the relayed intent under the same key and then
			// stripped from the incoming intent.
			service.putExtra(commandId, intent.getStringExtra(commandId));
			intent.removeExtra(commandId);
			// インテントフラグを設定する
			// API16 以上のみに適応
			if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
				mainLogger.trace("add Flags Intent.FLAG_RECEIVER_FOREGROUND");
				service.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
			}
			mainLogger.trace("onReceive [" + commandId + "] !!!");
			
		} else {
			mainLogger.info("onReceive [" + commandId + "]");
		}
		
		// WakeLock取得
		acquireWakeLock(context);
		// Serviceに処理を渡す
		context.sendBroadcast(service);
	}

}
