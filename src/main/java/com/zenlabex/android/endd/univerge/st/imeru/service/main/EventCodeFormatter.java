/*
 * Turns an integer event code into a log-ready string that shows the number followed by its
 * constant name in parentheses, for example 2031 becomes "2031 (EVENT_CALL_CONNECT)". The single
 * static method keeps no state, so callers need no setup and no particular order of calls. The
 * lookup is one switch over literal codes. A code without a case still yields a string, with
 * UNKNOWN as the name, so an unlisted value produces output rather than an exception.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

/**
 * ログ出力するイベントコードを定数名付きにフォーマットするクラス<br/>
 * イベントコードを追加した場合は本クラスにも定数名対応を追加して下さい。
 *
 */
public class EventCodeFormatter {
    /**
     * イベントコードを定数名付きにフォーマットします。
     *
     * @param eventCode イベントコード
     * @return イベントコードを定数名付きにフォーマットした文字列
     */
    static public String formatEventCode(int eventCode) {
        // A fresh builder is made on each call and nothing is shared between calls, so concurrent
        // callers each build their own string.
        StringBuilder sb = new StringBuilder();

        // event code
        sb.append(eventCode);
        // The opening parenthesis is written before the switch and the closing one after it. Each
        // branch, default included, only appends the bare name, and the result is always "<code>
        // (<name>)".
        sb.append(" (");
        // Each case appends exactly one name and then breaks; a missing break would run into the
        // next case and append two names back to back. Case order is free, because Java matches
        // labels by value and rejects duplicate labels at compile time. That is why codes such as
        // 2011-2018 can follow 2021-2023 here.
        switch (eventCode) {
            // Codes 1001-1007 map to the login, logout, login-cancel, relogin and profile-change
            // names.
            case 1001:
                sb.append("EVENT_LOGIN");
                break;
            case 1002:
                sb.append("EVENT_LOGIN_RESULT");
                break;
            case 1003:
                sb.append("EVENT_LOGOUT");
                break;
            case 1004:
                sb.append("EVENT_LOGOUT_RESULT");
                break;
            case 1005:
                sb.append("EVENT_LOGIN_CANCEL");
                break;
            case 1006:
                sb.append("EVENT_RELOGIN");
                break;
            case 1007:
                sb.append("EVENT_LOGIN_CHANGE_PROFILE");
                break;
            // Call codes start here. 2021-2023 are the incoming and answer names, and 2011-2018
            // below are the dial and outgoing names, listed after them rather than in numeric
            // order.
            case 2021:
                sb.append("EVENT_CALL_INCOMING");
                break;
            case 2022:
                sb.append("EVENT_CALL_INCOMING_RECONNECT");
                break;
            case 2023:
                sb.append("EVENT_CALL_ANSWER");
                break;
            case 2011:
                sb.append("EVENT_CALL_DIAL");
                break;
            case 2012:
                sb.append("EVENT_CALL_DIAL_TRANSFER");
                break;
            case 2013:
                sb.append("EVENT_CALL_DIAL_ADDITIONAL_SERVICE");
                break;
            case 2014:
                sb.append("EVENT_CALL_DIAL_CALLPICKUP");
                break;
            case 2015:
                sb.append("EVENT_CALL_DIAL_VM");
                break;
            case 2016:
                sb.append("EVENT_CALL_OUTGOING");
                break;
            case 2017:
                sb.append("EVENT_CALL_OUTGOING_TRANSFER");
                break;
            case 2018:
                sb.append("EVENT_CALL_OUTGOING_ADDITIONAL_SERVICE");
                break;
            // 2031-2036 are the connect names and 2091-2094 are the disconnect and drop names.
            // 2095 has no case, so it falls to default and formats as "2095 (UNKNOWN)".
            case 2031:
                sb.append("EVENT_CALL_CONNECT");
                break;
            case 2032:
                sb.append("EVENT_CALL_CONNECT_ANSWER");
                break;
            case 2033:
                sb.append("EVENT_CALL_CONNECT_TRANSFER");
                break;
            case 2034:
                sb.append("EVENT_CALL_CONNECT_UNHOLD");
                break;
            case 2035:
                sb.append("EVENT_CALL_CONNECT_UNHELD");
                break;
            case 2036:
                sb.append("EVENT_CALL_CONNECT_RECONNECT");
                break;
            case 2091:
                sb.append("EVENT_CALL_DISCONNECT");
                break;
            case 2092:
                sb.append("EVENT_CALL_DISCONNECT_TRANSFER");
                break;
            case 2093:
                sb.append("EVENT_CALL_DISCONNECT_TRANSFER_HOLD");
                break;
            case 2094:
                sb.append("EVENT_CALL_DROP");
                break;
            // 2041-2044 alternate a request name with its _RESULT name (hold, hold result, unhold,
            // unhold result), and 2045-2047 then carry the held and unheld names.
            case 2041:
                sb.append("EVENT_CALL_HOLD");
                break;
            case 2042:
                sb.append("EVENT_CALL_HOLD_RESULT");
                break;
            case 2043:
                sb.append("EVENT_CALL_UNHOLD");
                break;
            case 2044:
                sb.append("EVENT_CALL_UNHOLD_RESULT");
                break;
            case 2045:
                sb.append("EVENT_CALL_HELD");
                break;
            case 2046:
                sb.append("EVENT_CALL_UNHELD");
                break;
            case 2047:
                sb.append("EVENT_CALL_UNHELD_REUPHOLSTERING_REQUEST");
                break;
            // Transfer codes 2051-2057 cover the request and its result, the two completion kinds
            // (blind and attendant) and three cancel variants.
            case 2051:
                sb.append("EVENT_CALL_TRANSFER");
                break;
            case 2052:
                sb.append("EVENT_CALL_TRANSFER_RESULT");
                break;
            case 2053:
                sb.append("EVENT_CALL_TRANSFER_COMPLETE_BLIND");
                break;
            case 2054:
                sb.append("EVENT_CALL_TRANSFER_COMPLETE_ATTENDANT");
                break;
            case 2055:
                sb.append("EVENT_CALL_TRANSFER_CANCEL");
                break;
            case 2056:
                sb.append("EVENT_CALL_TRANSFER_CANCEL_OUTGOING");
                break;
            case 2057:
                sb.append("EVENT_CALL_TRANSFER_CANCEL_CONNECT");
                break;

            // 2058 continues the transfer numbering but maps to EVENT_CALL_MWI, so a name cannot
            // be inferred from the names of neighbouring numbers.
            case 2058:
                sb.append("EVENT_CALL_MWI");
                break;

            // Codes in the 3000s: 3001-3002 are the receive names and 3011-3014 are the send
            // names, with 3011 placed after 3012-3014. 3021 is the notification-cancel name.
            case 3001:
                sb.append("EVENT_IM_RECV");
                break;
            case 3012:
                sb.append("EVENT_IM_RESEND");
                break;
            case 3013:
                sb.append("EVENT_IM_MULTI_SEND");
                break;
            case 3014:
                sb.append("EVENT_IM_SEND_RESULT");
                break;
            case 3011:
                sb.append("EVENT_IM_SEND");
                break;
            case 3021:
                sb.append("EVENT_IM_CANCEL_NOTIFICATION");
                break;
            case 3002:
                sb.append("EVENT_IM_RECV_RINGTONE_STOP");
                break;

            // 3102 and 3121 mirror the IM codes 3002 and 3021 with the VM prefix, each 100 higher.
            case 3121:
                sb.append("EVENT_VM_CANCEL_NOTIFICATION");
                break;
            case 3102:
                sb.append("EVENT_VM_RECV_RINGTONE_STOP");
                break;

            // 2096 and 2097 are call tone-stop names kept apart from 2091-2094 above. Only their
            // values decide which case matches.
            case 2096:
                sb.append("EVENT_CALL_BUSY_TONE_STOP");
                break;
            case 2097:
                sb.append("EVENT_CALL_SERVICESET_TONE_STOP");
                break;

            // 4001 and 4002 are a request and result pair for the additional-service names.
            case 4001:
                sb.append("EVENT_ADDITIONAL_SERVICE");
                break;
            case 4002:
                sb.append("EVENT_ADDITIONAL_SERVICE_RESULT");
                break;

            // 5001-5005 are split around the 2301-2306 block below. A code such as 5004 still
            // finds its case, because where a case sits in the switch does not affect matching.
            case 5001:
                sb.append("EVENT_ACTIVATION_SETTING");
                break;
            case 5002:
                sb.append("EVENT_AUDIO_INIT");
                break;
            case 5003:
                sb.append("EVENT_AUDIO_DEVICE_RESTART");
                break;
            // 2301-2306 cover dial push, mic mute, and changes of audio device, app display and
            // audio volume, plus setting the audio device idle.
            case 2301:
                sb.append("EVENT_DIAL_PUSH");
                break;
            case 2302:
                sb.append("EVENT_MIC_MUTE");
                break;
            case 2303:
                sb.append("EVENT_CHANGE_AUDIO_DEVICE");
                break;
            case 2304:
                sb.append("EVENT_CHANGE_APP_DISPLAY");
                break;
            case 2305:
                sb.append("EVENT_SET_AUDIO_DEVICE_IDLE");
                break;
            case 2306:
                sb.append("EVENT_CHANGE_AUDIO_VOLUME");
                break;
            case 5004:
                sb.append("EVENT_WIFI_SCAN_START");
                break;
            case 5005:
                sb.append("EVENT_RETRY_WIFI_CONNECT");
                break;

            // 2341-2348 form four test pairs in which each odd code is START and the next even
            // code is STOP. For example, 2347 is the HOLDTONE start and 2348 is its stop.
            case 2341:
                sb.append("EVENT_RINGTONE_TEST_START");
                break;
            case 2342:
                sb.append("EVENT_RINGTONE_TEST_STOP");
                break;
            case 2343:
                sb.append("EVENT_VIBRAION_TEST_START");
                break;
            case 2344:
                sb.append("EVENT_VIBRAION_TEST_STOP");
                break;
            case 2345:
                sb.append("EVENT_LAMP_TEST_START");
                break;
            case 2346:
                sb.append("EVENT_LAMP_TEST_STOP");
                break;
            case 2347:
                sb.append("EVENT_HOLDTONE_TEST_START");
                break;
            case 2348:
                sb.append("EVENT_HOLDTONE_TEST_STOP");
                break;

            // Recording codes: 2201-2202 are start and stop, 2211-2212 are file creation and size,
            // and 2221-2222 are send end and send error.
            case 2201:
                sb.append("EVENT_REC_START");
                break;
            case 2202:
                sb.append("EVENT_REC_STOP");
                break;
            case 2211:
                sb.append("EVENT_REC_FILE_CREATE");
                break;
            case 2212:
                sb.append("EVENT_REC_FILE_SIZE");
                break;
            case 2221:
                sb.append("EVENT_REC_FILE_SEND_END");
                break;
            case 2222:
                sb.append("EVENT_REC_FILE_SEND_ERROR");
                break;

            // 2402-2405 carry the EVENT_3G_ names, and 2401 has no case, so it formats as "2401
            // (UNKNOWN)". The following codes step by 10: 2421, 2431, 2441, 2451, then 2461 and
            // 2471.
            case 2402:
                sb.append("EVENT_3G_CALL_INCOMMING");
                break;
            case 2403:
                sb.append("EVENT_3G_CALL_CONNECT");
                break;
            case 2404:
                sb.append("EVENT_3G_CALL_IDLE");
                break;
            case 2405:
                sb.append("EVENT_3G_CALL_IDLE_CHANGE_DEVICE");
                break;
            case 2421:
                sb.append("EVENT_BLUETOOTH_CONNECT");
                break;
            case 2431:
                sb.append("EVENT_EARPHONE_CONNECT");
                break;
            case 2441:
                sb.append("EVENT_PROXIMITY_STATE");
                break;
            case 2451:
                sb.append("EVENT_CHANGE_RINGER_MODE");
                break;

            case 2461:
                sb.append("EVENT_CHANGE_PASSWORD_LOCK");
                break;
            case 2471:
                sb.append("EVENT_CHANGE_NETWORK_CONNECT");
                break;

            // 6000-6022 are the EVENT_PHS_S2P_ names, numbered without gaps.
            case 6000:
                sb.append("EVENT_PHS_S2P_VERSION_REQUEST");
                break;
            case 6001:
                sb.append("EVENT_PHS_S2P_VERSION_RESPONSE");
                break;
            case 6002:
                sb.append("EVENT_PHS_S2P_KEEP_ALIVE");
                break;
            case 6003:
                sb.append("EVENT_PHS_S2P_RESET_REQUEST");
                break;
            case 6004:
                sb.append("EVENT_PHS_S2P_ORIGINATE_CALL");
                break;
            case 6005:
                sb.append("EVENT_PHS_S2P_INCOMING_CALL_ANSWER");
                break;
            case 6006:
                sb.append("EVENT_PHS_S2P_RELEASE_REQUEST");
                break;
            case 6007:
                sb.append("EVENT_PHS_S2P_RELEASE_RESPONSE");
                break;
            case 6008:
                sb.append("EVENT_PHS_S2P_ALERT_INDICATE");
                break;
            case 6009:
                sb.append("EVENT_PHS_S2P_HOLD_REQUEST");
                break;
            case 6010:
                sb.append("EVENT_PHS_S2P_KEY_PAD_FACILITY");
                break;
            case 6011:
                sb.append("EVENT_PHS_S2P_PHS_STATUS_REQUEST");
                break;
            case 6012:
                sb.append("EVENT_PHS_S2P_CONFIGURE_SYNC_REQUEST");
                break;
            case 6013:
                sb.append("EVENT_PHS_S2P_CONFIGURE_TEST_MODE");
                break;
            case 6014:
                sb.append("EVENT_PHS_S2P_TEST_COMMAND");
                break;
            case 6015:
                sb.append("EVENT_PHS_S2P_SEARCH_ANTENNA");
                break;
            case 6016:
                sb.append("EVENT_PHS_S2P_SO_START_REQUEST");
                break;
            case 6017:
                sb.append("EVENT_PHS_S2P_SO_WRITE_REQUEST");
                break;
            case 6018:
                sb.append("EVENT_PHS_S2P_SO_SELECT");
                break;
            case 6019:
                sb.append("EVENT_PHS_S2P_FW_DL_START_REQUEST");
                break;
            case 6020:
                sb.append("EVENT_PHS_S2P_FW_DL_DATA_REQUEST");
                break;
            case 6021:
                sb.append("EVENT_PHS_S2P_FW_DL_END_REQUEST");
                break;
            case 6022:
                sb.append("EVENT_PHS_S2P_SETTING_REQUEST");
                break;

            // 6023-6047 continue without a break as the EVENT_PHS_P2S_ names.
            case 6023:
                sb.append("EVENT_PHS_P2S_VERSION_REQUEST");
                break;
            case 6024:
                sb.append("EVENT_PHS_P2S_VERSION_RESPONSE");
                break;
            case 6025:
                sb.append("EVENT_PHS_P2S_ORIGINATE_CALL_RESPONSE");
                break;
            case 6026:
                sb.append("EVENT_PHS_P2S_ALERT");
                break;
            case 6027:
                sb.append("EVENT_PHS_P2S_CONNECT");
                break;
            case 6028:
                sb.append("EVENT_PHS_P2S_INCOMING_CALL");
                break;
            case 6029:
                sb.append("EVENT_PHS_P2S_RELEASE_REQUEST");
                break;
            case 6030:
                sb.append("EVENT_PHS_P2S_RELEASE_RESPONSE");
                break;
            case 6031:
                sb.append("EVENT_PHS_P2S_PROGRESS_INDICATION");
                break;
            case 6032:
                sb.append("EVENT_PHS_P2S_MISSED_INCOMING_CALL");
                break;
            case 6033:
                sb.append("EVENT_PHS_P2S_CS_INFO");
                break;
            case 6034:
                sb.append("EVENT_PHS_P2S_PHS_STATUS_RESPONSE");
                break;
            case 6035:
                sb.append("EVENT_PHS_P2S_PHS_STATUS_REPORT");
                break;
            case 6036:
                sb.append("EVENT_PHS_P2S_CONFIGURE_SYNC_RESPONSE");
                break;
            case 6037:
                sb.append("EVENT_PHS_P2S_TEST_INFO");
                break;
            case 6038:
                sb.append("EVENT_PHS_P2S_RESET_INDICATION");
                break;
            case 6039:
                sb.append("EVENT_PHS_P2S_LOW_BATTERY_ALARM");
                break;
            case 6040:
                sb.append("EVENT_PHS_P2S_PHS_QUALITY_ALARM");
                break;
            case 6041:
                sb.append("EVENT_PHS_P2S_SO_START_RESPONSE");
                break;
            case 6042:
                sb.append("EVENT_PHS_P2S_SO_WRITE_RESPONSE");
                break;
            case 6043:
                sb.append("EVENT_PHS_P2S_SO_SELECT_RESPONSE");
                break;
            case 6044:
                sb.append("EVENT_PHS_P2S_FW_DL_START_RESPONSE");
                break;
            case 6045:
                sb.append("EVENT_PHS_P2S_FW_DL_DATA_RESPONSE");
                break;
            case 6046:
                sb.append("EVENT_PHS_P2S_FW_DL_END_RESPONSE");
                break;
            case 6047:
                sb.append("EVENT_PHS_P2S_SETTING_RESPONSE");
                break;
            // 6048-6057 are the remaining 6000s names. 6056 uses the plain EVENT_BLUETOOTH_
            // prefix, and 6057 returns to a P2S name.
            case 6048:
                sb.append("EVENT_PHS_BLUETOOTH_DEVICE_DISCOVERY_FINISHED");
                break;
            case 6049:
                sb.append("EVENT_PHS_SET_BLUETOOTH_DEVICE_NAME");
                break;
            case 6050:
                sb.append("EVENT_PHS_SCAN_BLUETOOTH_DEVICE_NAME");
                break;
            case 6051:
                sb.append("EVENT_PHS_RE_SCAN_BLUETOOTH_DEVICE_NAME");
                break;
            case 6052:
                sb.append("EVENT_PHS_BRIDGE_CONNECT");
                break;
            case 6053:
                sb.append("EVENT_PHS_BRIDGE_DISCONNECT");
                break;
            case 6054:
                sb.append("EVENT_PHS_LOGIN");
                break;
            case 6055:
                sb.append("EVENT_PHS_RELOGIN");
                break;
            case 6056:
                sb.append("EVENT_BLUETOOTH_STATE_CHANGE");
                break;
            case 6057:
                sb.append("EVENT_PHS_P2S_SO_WRITE_STATE");
                break;

            // 10001 and 10002 are the two callback names, far above every other range here.
            case 10001:
                sb.append("EVENT_CALLBACK_TELEPHONE_STATE");
                break;
            case 10002:
                sb.append("EVENT_CALLBACK_ERROR");
                break;

            // Any value not listed ends here, including zero, negatives and codes between the
            // ranges. For example, -1 gives "-1 (UNKNOWN)".
            default:
                // define漏れが発生した場合
                sb.append("UNKNOWN");
                break;
        }
        // Closes the parenthesis opened before the switch; every path through the switch reaches
        // this line.
        sb.append(")");

        // Returns a new string on each call; nothing is cached.
        return sb.toString();
    }
}
