/*
 * The constants cross between processes as name() and valueOf, so both sides must share the same
 * names. Their order is never sent.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

/** What a client may do next in the current call state (CallInfo.actions). */
public enum CallAction {
    DialCall, AnswerCall, RejectCall, HangupCall, HoldCall, UnholdCall, ConsultationCall, SetupTransfer,
    CancelTransfer, CompleteTransfer, SendDigit, DialDigits
}
