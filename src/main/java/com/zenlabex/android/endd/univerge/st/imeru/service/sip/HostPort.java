/*
 * Mutable host and port pair; host is null and port 0 until setHostPort sets both together.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

public class HostPort {

	public String host = null;
	public int port = 0;

	public void setHostPort(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	public int getPort() {
		return port;
	}

	public String getHost() {
		return host;
	}
}
