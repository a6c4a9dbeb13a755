package com.zenlabex.android.endd.univerge.st.imeru.service.main;

/**
 * Checked exception whose text is kept only in its own transient field.
 */
public class MainException extends Exception {

	private transient String message = "";

	public MainException(String message) {
		this.message = message;
	}
	
}
