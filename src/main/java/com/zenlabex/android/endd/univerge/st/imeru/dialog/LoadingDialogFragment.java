/*
 * Builds a dialog that offers two ways to dial the stored contact number. One button is handled by
 * DialActionCallListener. The other shows the dialer or phone app icon and is handled by
 * DialAction3gListener. Both listeners receive this fragment. The shown flag makes show a no-op
 * until the dialog is dismissed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class LoadingDialogFragment extends DialogFragment {
    static Logger log = Logger.getInstance("iMeRuUI");

	/** The shown. */
	private boolean shown;

	/** The m name. */
	private String mName;

	/** The m number. */
	String mNumber;

	/**
	 * Instantiates a new loading dialog fragment.
	 */
	public LoadingDialogFragment() {
		// Retaining the instance keeps mName, mNumber and shown when the activity is recreated.
		setRetainInstance(true);
		shown = false;
		mName = null;
		mNumber = null;
	}

	/**
	 * Sets the contact name.
	 * 
	 * @param name
	 *            the new contact name
	 */
	public void setContactName(String name) {
		mName = name;
	}

	/**
	 * Sets the contact number.
	 * 
	 * @param number
	 *            the new contact number
	 */
	public void setContactNumber(String number) {
		mNumber = number;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(R.string.dial_title);
		// inflate, get view, set listener
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_dial_action, null);
		final ImageButton imeruButton = (ImageButton) layout
				.findViewById(R.id.dial_action_imeru);
		imeruButton.setOnClickListener(new DialActionCallListener(this));

		PackageManager pm = getActivity().getPackageManager();
		final ImageButton ximeru = (ImageButton) layout
				.findViewById(R.id.dial_action_3g);

		// If the icon's package is not installed, the lookup throws and the button keeps its
		// layout image, but it still gets its listener below.
		try {
			if (isSharpDevice()) {
				ximeru.setImageDrawable(pm.getApplicationIcon("com.android.dialer"));
			} else {
				ximeru.setImageDrawable(pm.getApplicationIcon("com.android.phone"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ximeru.setOnClickListener(new DialAction3gListener(this));
		// connect callback
		builder.setNegativeButton(R.string.cancel, null);
		// When StringUtils.isDialable rejects mNumber, both dial buttons are hidden and only
		// Cancel remains, so setContactNumber must be called before the dialog is created.
		if (!StringUtils.isDialable(mNumber)) {
			imeruButton.setVisibility(View.GONE);
			ximeru.setVisibility(View.GONE);

		}
		builder.setView(layout);
		return builder.create();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.DialogFragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onDismiss(android.content.DialogInterface
	 * )
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clearing the flag lets the next show call display the dialog again.
		shown = false;
		super.onDismiss(dialog);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @seeandroid.support.v4.app.DialogFragment#onSaveInstanceState(android.os.
	 * Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mName", mName);
		outState.putString("mNumber", mNumber);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#show(android.support.v4.app.
	 * FragmentManager, java.lang.String)
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		// Calls made while the dialog is up are ignored, so repeated taps cannot add a second
		// fragment.
		if (!shown) {
			shown = true;
			super.show(manager, tag);
		}
	}

	/**
	 * Whether this is one of the listed SHARP models running API level 23.
	 */
	private boolean isSharpDevice() {
		log.trace("Model[" + Build.MODEL + "] API Lv[" + Build.VERSION.SDK_INT
				+ "]");

		// Only an exact model match together with SDK_INT 23 counts; the same models on any other
		// API level return false and get the phone icon.
		if ((Build.MODEL.equals("SH-03G") || Build.MODEL.equals("SH-01H")
				|| Build.MODEL.equals("SH-02H")
				|| Build.MODEL.equals("SH-04H")
				|| Build.MODEL.equals("SH-02J"))
				&& Build.VERSION.SDK_INT == 23) {
			log.trace("SHARP");
			return true;
		}
		log.trace("Other");
		return false;
	}
}
