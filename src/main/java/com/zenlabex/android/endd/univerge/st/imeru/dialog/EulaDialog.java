package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** 
 * A simple helper class
 * to display the EULA dialog
 * 
 * Provides a simple way to display the EULA text
 * to a user, and await their acceptance or rejection
 * 
 * Optionally allows the EULA to be displayed with a "don't show 
 * again" check box
 */
public class EulaDialog {

	/** The context. */
	Context context = null;
	
	/** The builder. */
	private AlertDialog.Builder builder = null;
	
	boolean showCheckBox = false;

	
	public interface EulaAcceptCallback {
	    void onAccept(DialogInterface dialog);
	}
	
	
	/** The accept listener. */
	EulaAcceptCallback acceptListener = null;

	
	public interface EulaCancelCallback {
	    void onDecline(DialogInterface dialog);
	}

	
	/** The Decline listener. */
	EulaCancelCallback declineListener = null;
	
	/**
	 * Instantiates a new eula dialog.
	 * 
	 * @param context 
	 * 				The Activity Context
	 */
	public EulaDialog(Context context) {
		this.context = context;
		// With a null context no builder is made, and show() then does nothing.
		if (context != null) {
			builder = new AlertDialog.Builder(context);
		}
	}
	
	/**
	 * Open the EULA file and put its contents into a string
	 * 
	 * @return 
	 * 			The string containing the EULA Data, or null if it cannot be read
	 */
	private String readEula() {
		try {
			AssetManager assetManager = context.getResources().getAssets();
			Locale currentLocale = context.getResources().getConfiguration().locale;
			String lang = currentLocale.getLanguage();
			InputStream inputstream;
			// Both constants give the language "ja", so any Japanese locale reads eula.txt. Every
			// other language gets eula_en.txt.
			if (Locale.JAPANESE.getLanguage().equals(lang)
					|| Locale.JAPAN.getLanguage().equals(lang)) {
				inputstream = assetManager.open("eula.txt");
			} else {
				inputstream = assetManager.open("eula_en.txt");
			}
			// The buffer is sized by available() and filled by one read. The bytes are decoded
			// with the platform default charset.
			byte[] buffer = new byte[inputstream.available()];
			inputstream.read(buffer);
			return new String(buffer);
		} catch (IOException e) {
			// A read failure gives null, which the TextView displays as empty text.
			return null;
		}
	}
	
	/** Whether to display the "don't show again" checkbox */
	public void setShowCheckBox(boolean b) {
		showCheckBox = b;
	}
	
	/**
	 * Builds a new dialog on every call. Listeners and the checkbox flag must be set before
	 * calling.
	 */
	public void show() {
		if (null != builder) {
		    // Not cancelable, so back and outside touches do not close it; the user must press a
		    // button.
		    builder.setCancelable(false);
			builder.setTitle(R.string.eula);
			
			// inflate the view from our xml
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.dialog_eula, null);
			
			// Load the EULA file contents into the TextView
			TextView text = (TextView) v.findViewById(R.id.eula_message);
			text.setMovementMethod(ScrollingMovementMethod.getInstance());
			text.setText(readEula());
			// add hyperlinks
			Linkify.addLinks(text,Linkify.ALL);
			

			// get the checkbox
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.eula_checkbox);
			LinearLayout linearLayout = (LinearLayout) v
					.findViewById(R.id.eula_check);
			
			// if we want to show it, make it visible
			if (showCheckBox) {
				linearLayout.setVisibility(View.VISIBLE);
			} else {
				// hide it
				linearLayout.setVisibility(View.GONE);
			}
			
			// set the EULA view
			builder.setView(v);
			
			int buttonText = R.string.ok;
			int buttonTextCancel = R.string.cancel;

			if (showCheckBox) {
				// with the checkbox shown, use the EULA specific button texts
				buttonText = R.string.eula_positive_btn;
				buttonTextCancel = R.string.eula_negative_btn;
				
			} 
			
			builder.setPositiveButton(buttonText, new EulaAcceptClickListener(this, checkBox));
			
			// Without a decline listener only the accept button is added, so accepting is the only
			// way to close the dialog.
			if (null != declineListener) {
				builder.setNegativeButton(buttonTextCancel, new EulaDeclineClickListener(this));
			}
			
			builder.show();
		}
	}
	
	
	
	/**
	 * Sets the accept listener.
	 * 
	 * @param callback
	 *            called when the user accepts
	 */
	public void setAcceptListener(EulaAcceptCallback callback) {
		this.acceptListener = callback;
	}
	
	/**
	 * Sets the decline listener.
	 * 
	 * @param callback
	 *            called when the user declines
	 */
	public void setDeclineListener(EulaCancelCallback callback) {
		this.declineListener = callback;
	}
	
	

}
