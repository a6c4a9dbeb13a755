package com.zenlabex.android.endd.univerge.st.imeru.service.main;

/**
 * Checked exception whose text is passed to the base class and also kept in its own transient field.
 */
public class MainException extends Exception {

	private transient String message = "";

	public MainException(String message) {
		super(message);
		this.message = message;
	}
	
}
