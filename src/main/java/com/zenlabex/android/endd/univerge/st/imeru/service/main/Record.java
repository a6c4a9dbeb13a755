/*
 * Mutable holder pairing a count with a timestamp, defaulting to zero and null.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.util.Date;

public class Record {
	
	public int count;
	public Date  timestamp;
}
