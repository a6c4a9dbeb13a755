/*
 * Plain holder of per-session settings, with mutable public fields defaulting to empty strings,
 * zero, ptime 20, RTP/AVP on both sides and fresh CryptoParams.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/**
 * セッションの設定情報を保持します。
 */
public class SessionConfig {

	public String localUser = "";
	public String remoteUser = "";
	public String remoteUri = "";
	
	public String ptime = "20";
	public String codec = "";
	
	public int port = 0;
	
	public String localProtocol = "RTP/AVP";
	public String remoteProtocol = "RTP/AVP";
	
	public long timestamp = 0;	
	public CryptoParams localParty = new CryptoParams();
	public CryptoParams remoteParty = new CryptoParams();
	
}
