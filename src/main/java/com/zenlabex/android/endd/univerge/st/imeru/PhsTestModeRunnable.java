/*
 * Writes the given text in a monospace font into the phstestmodetext view inside PhsTestMode's
 * static view. If that view is not found nothing changes, and any exception is logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.graphics.Typeface;
import android.widget.TextView;

final class PhsTestModeRunnable implements Runnable{
	final String text;
	PhsTestModeRunnable( String text ){
		this.text = text;
	}
	
	public void run(){
		try {
			TextView testmodetext = (TextView)PhsTestMode.mPhsTestModeView.findViewById(R.id.phstestmodetext);
			if (testmodetext != null) {
				testmodetext.setText(text);
				testmodetext.setTypeface(Typeface.MONOSPACE);
			}
		}catch(Exception e) {
			PhsTestMode.log.error("refleshPhsTestModeInfo()", e);
		}
	}
};
