/*
 * Process-wide singleton, guarded by a static lock, that holds the current SIP user, local, remote
 * and pending SDP endpoints, model type and transport. getInstance creates it on first use with a
 * fresh user and fresh local and remote endpoints, while pendingSdp stays null. reset clears the
 * fields and drops the instance, so the next getInstance starts again from the SV8500 and UDP
 * defaults.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

public class SipContext {
	
	private static Object lock = new Object();
	
	private static SipContext instance = null;
	
	public SipUser config = null;
	
	public HostPort localSdp = null;
	
	public HostPort remoteSdp = null;
	
	//接続機能の対象となる機種種別
	public SipModels.ModelType modelType = SipModels.ModelType.SV8500;
	
	//一時的に保持されているSDPデータ
	public HostPort pendingSdp = null;
	
	//接続プロトコル
	public String transport = "UDP";
	
	private SipContext() {
		;
	}
	
	public static void reset() {
		synchronized (lock) {
			// Nulling the fields first means code still holding the old instance sees null values
			// rather than stale session data.
			if (instance != null) {
				instance.config = null;
				instance.localSdp = null;
				instance.remoteSdp = null;
				instance.pendingSdp = null;
			}
			instance = null;
		}
	}
	
	public static SipContext getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new SipContext();
				instance.config = new SipUser();
				instance.localSdp = new HostPort();
				instance.remoteSdp = new HostPort();
			}
			return instance;
		}
	}
}
