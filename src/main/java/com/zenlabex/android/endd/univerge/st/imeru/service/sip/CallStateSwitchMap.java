/*
 * Gives each SIP call state a fixed case number for switching, looked up as
 * CALL_STATE[state.ordinal()]. The static block fills the table once, when the class is first
 * initialised.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/**
 * Maps each CallState ordinal to a case number from 1 to 14 for switch statements. Indexing by
 * ordinal keeps the table correct even if the enum constants are reordered.
 */
class CallStateSwitchMap {

	/**
	 * Sized from values(), so every status has a slot. A status not listed below keeps 0, which
	 * matches no case.
	 */
	static final int[] CALL_STATE = new int[SipModels.CallState.values().length];

	static {

		// Each entry has its own try block. A constant missing from CallState then leaves only
		// its own slot at 0 instead of failing class initialisation.
		try {
			// Case numbers follow the order of these blocks, not the enum's order: CONNECTED gets
			// 1 even if its ordinal is, say, 5, so CALL_STATE[CONNECTED.ordinal()] yields 1.
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.CONNECTED.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.INCOMING_RING.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.HOLD.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.HELD.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.MAKE_CALL.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.SERVICE_CALL.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.OUTGOING_TRY.ordinal()] = 7;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.OUTGOING_RING.ordinal()] = 8;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.EARLY_MEDIA.ordinal()] = 9;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.HOLDING.ordinal()] = 10;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.CONNECT.ordinal()] = 11;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.TERMINATE.ordinal()] = 12;
		} catch (NoSuchFieldError ex) {
		}
		try {
			// The nonzero values are all distinct, so each case number read from this table
			// identifies exactly one state.
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.UNHOLDING.ordinal()] = 13;
		} catch (NoSuchFieldError ex) {
		}
		try {
			// Each slot is written at most once, so the order of these blocks does not affect the
			// table; only the number written in each block matters.
			CallStateSwitchMap.CALL_STATE[SipModels.CallState.UNHELD.ordinal()] = 14;
		} catch (NoSuchFieldError ex) {
		}
	}
}
