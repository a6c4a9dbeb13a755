/*
 * Groups a state number, call info, a name list and flags. The name list starts null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.util.ArrayList;

class StateHolder {
	
	int state = 0;
	ControllerState2 callInfo = null;
	ArrayList<String> names;
	int flags = 0;
	
}
