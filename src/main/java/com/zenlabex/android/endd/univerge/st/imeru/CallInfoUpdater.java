/*
 * Runnable that fills the call screen's name and number views from the three strings captured at
 * construction, choosing which text goes in the name line.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

class CallInfoUpdater implements Runnable {
	final CallActivity activity;
	final String name;
	final String number;
	final String altName;
	
	CallInfoUpdater(CallActivity activity, String n, String num, String alt) {
		this.activity = activity;
		this.name = n;
		this.number = num;
		this.altName = alt;
	}
	
	@Override
	public void run() {
		TextView nameView = (TextView)this.activity.findViewById(R.id.call_name);
		TextView numberView = (TextView)this.activity.findViewById(R.id.call_number);

		// The first non-empty of name and altName goes in the name line with the number below it;
		// if both are empty, the number moves up to the name line and the number line is cleared
		// and made INVISIBLE, so it keeps its space in the layout.
		if (StringUtils.isNotEmpty(name)) {
			nameView.setText(name);
			nameView.setVisibility(View.VISIBLE);
			numberView.setText(number);
			numberView.setVisibility(View.VISIBLE);
		} else if (StringUtils.isNotEmpty(altName)) {
			nameView.setText(altName);
			nameView.setVisibility(View.VISIBLE);
			numberView.setText(number);
			numberView.setVisibility(View.VISIBLE);
		} else {
			nameView.setText(number);
			nameView.setVisibility(View.VISIBLE);
			numberView.setText(null); // N/A
			numberView.setVisibility(View.INVISIBLE);
		}
	}
}
