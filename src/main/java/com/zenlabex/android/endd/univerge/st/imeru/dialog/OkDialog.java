package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Message dialog with only an OK button.
 * 
 * 
 */
public class OkDialog extends MessageDialog {
	/**
	 * Constructor.
	 */
	public OkDialog() {
		super();
		// Only a positive button is shown, because negativeTextId stays at -255.
		positiveTextId = R.string.ok;
	}
}
