/*
 * Package-visible holder for crypto attributes: tag, suite, key parameters, key-salt.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

public class CryptoParams {
	String tag;
	String cryptoSuite;
	String keyParams;
	String keySalt;
}
