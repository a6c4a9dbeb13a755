/*
 * Mutable media options: mediaMode defaults to a constant from MainControllerInfo.ConnectionFlags
 * and every other setting defaults to 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainControllerInfo;

public class MediaSettings {
	public int mediaMode = MainControllerInfo.ConnectionFlags.retryCount;
	public int ptime = 0;
	public int level = 0;
	public int keepAlive = 0;
	public int srtpMode = 0;
}
