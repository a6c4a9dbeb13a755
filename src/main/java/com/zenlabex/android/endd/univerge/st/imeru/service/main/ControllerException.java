/*
 * Checked exception that keeps its text in a transient field and does not pass it to the base
 * class.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

public class ControllerException extends Exception {

	private transient String message = "";

	public ControllerException(String message) {
		this.message = message;
	}
	
}
