package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/**
 *SIP接続に用いる定数を定義します。 
 *
 */

public class SipConstants {

	/**
	 * This is a compile-time constant, so classes that use it need recompiling after a change.
	 */
	public static final int RETRY_LIMIT = 18;

	/** Length of "Messages-Waiting: ", where the yes/no value of a message-summary body starts. */
	public static final int mwiValueOffset = 18;
}
