/*
 * Groups the enums used by the SIP code for model profile, call state, registration state and
 * event type, together with a parser that maps a model name to its profile.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

public class SipModels {

	/** 機種(プロファイル)タイプ SIP用 */
	public enum ModelType {
		SV8100,
		SV8300,
		SV8500,
		TRANSCEIVER_MODE,
	}

	/** 通話ステータス SIPステートマシン用 */
	public enum CallState {
		IDLE,
		MAKE_CALL,
		SERVICE_CALL,
		OUTGOING_TRY,
		OUTGOING_RING,
		INCOMING_RING,
		EARLY_MEDIA,
		CONNECT,
		CONNECTED,
		HOLDING,
		HOLD,
		UNHOLDING,
		HELD,
		UNHELD,
		TERMINATE,
		AT_TRANSFER,
		AT_WAIT_200,
		BL_TRANSFER,
		BL_WAIT_200,
		SEND_MSG,
		RECV_MSG,
	}
	
	/** REGISTER状態 */
	public enum RegistState {
		NONE,
		REGIST_PROC,
		REGISTERED,
		RE_REGIST_PROC,
		UN_REGIST_PROC,
		UN_REGISTERED,
	}

	/** SIPイベント種別 */
	public enum SipEventType {
		KEEPALIVE,
		TERMINATE,
		INCOMING,
	}
	
	static public class Defaults {
		static public String text = "";
	}
	
	/** 機種名からModelTypeを返す。該当しない場合はTRANSCEIVER_MODE */
	static public ModelType parseModel(String modelSrc) {
		// Matching is exact and case-sensitive, so "sv8100" or any unknown name maps to
		// TRANSCEIVER_MODE. A null name throws NullPointerException at the first equals call.
		if (modelSrc.equals("SV8100")) {
			return ModelType.SV8100;
		}
		else if (modelSrc.equals("SV8300")) {
			return ModelType.SV8300;
		}
		else if (modelSrc.equals("SV8500")) {
			return ModelType.SV8500;
		}
		else {
			return ModelType.TRANSCEIVER_MODE;
		}
		
	}
}
