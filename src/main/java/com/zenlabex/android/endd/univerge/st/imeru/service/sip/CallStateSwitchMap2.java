package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/**
 * Maps each CallStatus ordinal to a case number from 1 to 14 for switch statements. Indexing by
 * ordinal keeps the table correct even if the enum constants are reordered.
 */
class CallStateSwitchMap2 {

	/**
	 * Sized from values(), so every status has a slot. A status not listed below keeps 0, which
	 * matches no case.
	 */
	static final int[] $SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus = new int[SipModels.CallState.values().length];

	static {

		// Each entry has its own try block. A constant missing from CallStatus then leaves only
		// its own slot at 0 instead of failing class initialisation.
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.CONNECTED.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.INCOMING_RING.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.HOLD.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.HELD.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.MAKE_CALL.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.SERVICE_CALL.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.OUTGOING_TRY.ordinal()] = 7;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.OUTGOING_RING.ordinal()] = 8;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.EARLY_MEDIA.ordinal()] = 9;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.HOLDING.ordinal()] = 10;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.CONNECT.ordinal()] = 11;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.TERMINATE.ordinal()] = 12;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.UNHOLDING.ordinal()] = 13;
		} catch (NoSuchFieldError ex) {
		}
		try {
			CallStateSwitchMap2.$SwitchMap$com$nec$android$endd$univerge$st$imeru$service$sip$SipModels$CallStatus[SipModels.CallState.UNHELD.ordinal()] = 14;
		} catch (NoSuchFieldError ex) {
		}
	}
}
