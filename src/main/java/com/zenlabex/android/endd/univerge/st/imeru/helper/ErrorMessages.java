/*
 * Turns numeric error codes and call-end details into localized text from string resources, with
 * no state of its own. getErrorMessage maps a 32-bit code through a switch and appends the code in
 * hex, so codes that share a text stay distinguishable. getTransferOrDropMessage picks a transfer
 * or drop text from kind and reason, refining one reason by SIP code, and appends a nonzero SIP
 * code. Both methods return null when nothing matches, so callers must check the result before
 * showing it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.Context;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * 校正済みエラーメッセージを取得するためのヘルパー
 */
public final class ErrorMessages
{
    /**
     * Only matched codes touch context, so an unknown code returns null without using it. Every
     * case except 0x80001802 assigns message and breaks, so the suffix step below runs for each of
     * them.
     */
    public static final String getErrorMessage(Context context, int error)
    {
        // Stays null for codes with no case, which also skips the suffix and makes the method
        // return null.
        String message = null;

        // Hex literals above 0x7FFFFFFF are legal int constants with the sign bit set, so these
        // labels are negative ints that match the raw 32-bit code as passed. Duplicate labels do
        // not compile, so each code can map to only one text.
        switch(error)
        {
            // Hal
            case 0x80000100:
                message = context.getString(R.string.callback_error_initialize);
                break;
            case 0x80000102:
                message = context.getString(R.string.callback_error_downgrade);
                break;
            case 0x80000103:
                message = context.getString(R.string.database_open_error);
                break;
            case 0x80000200:
                message = context.getString(R.string.callback_error_uninitialize);
                break;

            // Login
            case 0x80000301:
                message = context.getString(R.string.callback_error_login_initialise_state);
                break;
            case 0x80000310:
                message = context.getString(R.string.callback_error_login_no_profile);
                break;
            case 0x80000311:
                message = context.getString(R.string.callback_error_login_profile_not_found);
                break;
            case 0x80000312:
                message = context.getString(R.string.callback_error_login_profile_activation_key);
                break;
            case 0x80000313:
                message = context.getString(R.string.callback_error_login_profile_sv_ip);
                break;
            case 0x80000314:
                message = context.getString(R.string.callback_error_login_profile_sv_port);
                break;
            case 0x80000315:
                message = context.getString(R.string.callback_error_login_profile_sv_domain);
                break;
            case 0x80000316:
                message = context.getString(R.string.callback_error_login_profile_port_sip);
                break;
            case 0x80000317:
                message = context.getString(R.string.callback_error_login_profile_port_audio);
                break;
            case 0x80000318:
                message = context.getString(R.string.callback_error_login_profile_port_video);
                break;
            case 0x80000319:
                message = context.getString(R.string.callback_error_login_profile_user_id);
                break;
            // Hex digits are case-insensitive in Java literals, so 0x8000031A and 0x8000031a name
            // the same constant.
            case 0x8000031A:
                message = context.getString(R.string.callback_error_login_profile_user_password);
                break;
            case 0x8000031B:
                message = context.getString(R.string.callback_error_login_profile_audio_codec);
                break;
            case 0x8000031C:
                message = context.getString(R.string.callback_error_login_profile_video_codec);
                break;
            case 0x8000031D:
                message = context.getString(R.string.callback_error_login_profile_port_conflict);
                break;
            case 0x80000330:
                message = context.getString(R.string.callback_error_login_wifi_off);
                break;
            case 0x80000331:
                message = context.getString(R.string.callback_error_login_network_connect);
                break;
            case 0x80000332:
                message = context.getString(R.string.voiceport_login_error);
                break;
            case 0x80000340:
                message = context.getString(R.string.callback_error_login_system);
                break;
            case 0x80000341:
                message = context.getString(R.string.callback_error_login_system_timeout);
                break;
            case 0x80000342:
                message = context.getString(R.string.callback_error_login_profile_activation_key_sip);
                break;
            case 0x80000343:
                message = context.getString(R.string.callback_error_login_profile_activation_key_phs);
                break;
            case 0x80000344:
                message = context.getString(R.string.callback_error_login_profile_activation_key_tls);
                break;

            // Logout
            case 0x80000402:
                message = context.getString(R.string.callback_error_logout_call_state);
                break;

            // Dial
            case 0x80000500:
                message = context.getString(R.string.callback_error_dialcall_internal);
                break;
            case 0x80000501:
                message = context.getString(R.string.callback_error_dialcall_login_state);
                break;
            case 0x80000502:
                message = context.getString(R.string.callback_error_dialcall_call_state);
                break;
            case 0x80000503:
                message = context.getString(R.string.callback_error_dialcall_3gcall_conflict);
                break;
            case 0x80000504:
                message = context.getString(R.string.callback_error_dialcall_system);
                break;
            // Six codes from different groups share one text here. Only the appended hex code
            // tells them apart in the returned string.
            case 0x80000505:
            case 0x80000903:
            case 0x80001103:
            case 0x80001705:
            case 0x80003806:
            case 0x80003901:
                message = context.getString(R.string.voiceport_outgoing_error);
                break;

            // Answer
            case 0x80000902:
                message = context.getString(R.string.callback_error_answercall_system);
                break;


            case 0x80001002:
                message = context.getString(R.string.callback_error_holdcall_system);
                break;
            case 0x80001102:
                message = context.getString(R.string.callback_error_unholdcall_system);
                break;

            case 0x80001302:
                message = context.getString(R.string.callback_error_transfer_start_system);
                break;
            case 0x80001402:
                message = context.getString(R.string.callback_error_transfer_complete_system);
                break;
            case 0x80001502:
                message = context.getString(R.string.callback_error_transfer_cancel_system);
                break;
            case 0x80001521:
                message = context.getString(R.string.callback_error_transfer_dialcall_system);
                break;
            case 0x80001522:
                message = context.getString(R.string.callback_error_transfer_dialcall_internal);
                break;
            // These two codes also share a single text, so again only the code suffix separates
            // them.
            case 0x80001523:
            case 0x80004001:
                message = context.getString(R.string.voiceport_transfer_error);
                break;
            case 0x80001531:
                message = context.getString(R.string.callback_error_transfer_outgoing_disconnect);
                break;
            case 0x80001541:
                message = context.getString(R.string.callback_error_transfer_connect_disconnect);
                break;
            case 0x80001602:
                message = context.getString(R.string.callback_error_dropcall_system);
                break;

            // Common
            case 0x80001702:
                message = context.getString(R.string.callback_error_call_common_bluetooth_off);
                break;

            // Unlike 0x80001802 just below, this code gets the usual suffix.
            case 0x80001800:
                message = context.getString(R.string.callback_error_change_device);
                break;
                
            // Returning here bypasses both the null check and the suffix at the end of the method.
            // It is the only case that does so, so its text never contains a "(CODE:" part.
            case 0x80001802:
                // エラーコードを付加せずに返す
                return context.getString(R.string.callback_error_change_device_bluetooth_off);

            // Video
            case 0x80002100:
                message = context.getString(R.string.callback_error_video_recv_start);
                break;
            case 0x80002101:
                message = context.getString(R.string.callback_error_video_recv_start_no_video_call);
                break;
            case 0x80002200:
                message = context.getString(R.string.callback_error_video_recv_stop);
                break;
            case 0x80002300:
                message = context.getString(R.string.callback_error_video_send_start);
                break;
            case 0x80002400:
                message = context.getString(R.string.callback_error_video_send_stop);
                break;
            case 0x80002500:
                message = context.getString(R.string.callback_error_video_change_camera);
                break;

            // AdditionalService
            case 0x80002601:
                message = context.getString(R.string.callback_error_additional_servicecall_login_state);
                break;
            case 0x80002602:
                message = context.getString(R.string.callback_error_additional_servicecall_call_state);
                break;
            case 0x80002603:
                message = context.getString(R.string.callback_error_additional_servicecall_system);
                break;

            // IM
            case 0x80002701:
                message = context.getString(R.string.callback_error_im_login_state);
                break;

            // Test
            case 0x80003204:
                message = context.getString(R.string.callback_error_test_holdtone_format);
                break;
            case 0x80003501:
                message = context.getString(R.string.callback_error_test_initialize_state);
                break;
            case 0x80003502:
                message = context.getString(R.string.callback_error_test_call_state);
                break;

            // Phone Setting
            case 0x80003600:
                message = context.getString(R.string.callback_error_mic_mute);
                break;
            case 0x80003700:
                message = context.getString(R.string.callback_error_dialpush);
                break;

            // Callpickup
            case 0x80003802:
                message = context.getString(R.string.callback_error_callpickup_login_state);
                break;
            case 0x80003803:
                message = context.getString(R.string.callback_error_callpickup_call_state);
                break;
            case 0x80003804:
                message = context.getString(R.string.callback_error_callpickup_access_code);
                break;
        }

        // For example, 0x80000310 yields the no-profile text, then a newline, then
        // "(CODE:0x80000310)". Integer.toHexString prints the unsigned bit pattern in lowercase
        // without leading zeros. Because these codes have the sign bit set, all eight digits
        // appear, and 0x8000031A shows as "8000031a".
        if (message != null) {
            // The newline puts the code on its own line below the message text.
            message += "\n(CODE:0x" + Integer.toHexString(error) + ")";
        }
        return message;
    }

    /*
     * kind + reasonのメッセージにSIPコードが加わる場合について
     * 本メソッドでの返却対象はreasonのメッセージのみのため、
     * メッセージ末尾にSIPコードの追記処理が必要
     */
    public static final String getTransferOrDropMessage(final Context context, final int kind, final int reason, final int sipcode) {
        // Any kind other than 7 takes the second branch. Reasons outside 99, 2, 4, 5, 31 and 32
        // leave retVal null in either branch.
        String retVal = null;
        if (kind == 7) {// 転送
            if (reason == 99) {
                // The reason tests are mutually exclusive, so their order does not change the
                // result.
                retVal = context.getString(R.string.transfer_failed_unknoun);
            } else if (reason == 2) {
                retVal = context.getString(R.string.transfer_failed_drop);
            } else if (reason == 4) {
                retVal = context.getString(R.string.transfer_failed_busy);
            } else if (reason == 5) {
                retVal = context.getString(R.string.transfer_failed_reject);
            } else if (reason == 31) {
                retVal = context.getString(R.string.transfer_failed_network_error);
            } else if (reason == 32) {
                // Only reason 32 looks at sipcode when choosing the text: 488 selects a separate
                // resource, and any other value selects the general one.
                if (sipcode == 488) {
                    retVal = context.getString(R.string.transfer_failed_system_error_488);
                } else {
                    retVal = context.getString(R.string.transfer_failed_system_error);
                }
            }
        } else {// 解放
            // Mirrors the branch above with the drop-call resources, reason for reason.
            if (reason == 99) {
                retVal = context.getString(R.string.drop_call_unknoun);
            } else if (reason == 2) {
                retVal = context.getString(R.string.drop_call_drop);
            } else if (reason == 4) {
                retVal = context.getString(R.string.drop_call_busy);
            } else if (reason == 5) {
                retVal = context.getString(R.string.drop_call_reject);
            } else if (reason == 31) {
                retVal = context.getString(R.string.drop_call_network_error);
            } else if (reason == 32) {
                // Applies the same sipcode test as the transfer branch, where only 488 changes the
                // resource.
                if (sipcode == 488) {
                    retVal = context.getString(R.string.drop_call_system_error_488);
                } else {
                    retVal = context.getString(R.string.drop_call_system_error);
                }
            }
        }
        // The code is appended only when a text was found and sipcode is nonzero, so 0 means there
        // is no SIP code to show. Example: kind 7, reason 32, sipcode 488 gives the
        // transfer_failed_system_error_488 text plus "(488)". Kind 1, reason 4, sipcode 0 gives
        // the plain drop_call_busy text.
        if (retVal != null && sipcode != 0) {// 後続で末尾に文字列結合のための分岐
            // No space is inserted, so the parenthesized code follows the text directly.
            retVal += "(" + sipcode + ")";
        }
        // Returns null when no reason matched. sipcode is then ignored as well, since the append
        // needs a non-null retVal.
        return retVal;
    }
}
