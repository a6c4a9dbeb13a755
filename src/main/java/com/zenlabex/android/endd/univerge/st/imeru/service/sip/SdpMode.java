package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/**
 * SDPのモードを意味します。
 */
public enum SdpMode {
	/**
	 * 初期生成
	 */
	INIT,
	/**
	 * 変更なし
	 */
	UNCHANGE,
	/**
	 * SDPバージョン更新
	 */
	VERUP
}
