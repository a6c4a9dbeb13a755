/*
 * Holds one call's mutable values as package-private fields. Numeric fields start at 0 except
 * code, which starts at -1. Flags start false and object references start null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;

class CallConfig {
	
	int status = 0;
	int mode = 0;
	boolean active = false;
	
	int code = -1;
	int level = 0;
	
	String title = null;
	String[] args = null;
	MediaDescription2 session = null;
	
	CallInfo account = null;
	String peer = null;
	String number = null;
	long startTime = 0;
	String tag = null;
	
	String text = null;
	Object payload = null;
	
}
