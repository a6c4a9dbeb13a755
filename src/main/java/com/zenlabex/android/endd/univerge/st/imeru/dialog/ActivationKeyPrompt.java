package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.prefernce.PreferenceHostWrapper;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * Prompts the user for the activation key
 */
public class ActivationKeyPrompt {
	
	/**
	 * An interface to receive a callback once we have a key
	 */
	public interface ActivationKeyListener {
		/**
		 * Called after a user enters a key and clicks OK
		 * 
		 * @param key
		 * 			The key they supplied
		 */		
		void onKeyEntered(String key);
		
	}
	
	/** The form. */
	protected PreferenceHostWrapper form = null;
	
	/** The controller. */
	IMainController controller = null;
	
	/** The builder. */
	AlertDialog.Builder builder = null;
	
	/** The listener. */
	ActivationKeyListener listener = null;

	/**
	 * Constructor - simply stores the controller
	 * and the "form" wrapper.
	 * 
	 * @param form
	 *            the form
	 * @param controller
	 *            the controller
	 */
	public ActivationKeyPrompt(PreferenceHostWrapper form, IMainController controller) {
		this.form = form;
		this.controller = controller;
	}
	
	
	/**
	 * Creates the dialog that will enable a user to
	 * enter their activation key.
	 * 
	 * @return
	 * 			The dialog to show/display to the user (this method does not show it) 
	 */
	public AlertDialog createDialog() {
		// initialize the dialog
		LayoutInflater inflater = (LayoutInflater) form.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_activation, null);
		// get the edittext
		AlertDialog.Builder builder = new AlertDialog.Builder(form.getActivity());
		final EditText editText = (EditText) view.findViewById(R.id.dialog_edittext);
		// The visible-password variation shows the typed key instead of masking it.
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// Keys are limited to 32 characters, and longer input, including pasted text, is cut by
		// the filter.
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(32),
		});
		editText.setHint(form.getActivity().getString(R.string.activation_key));

		builder.setMessage(R.string.activation_input_key);
		builder.setView(view);
		// The OK listener receives the inflated view so it reads this same field when clicked.
		builder.setPositiveButton(R.string.ok, new ActivationKeyOkListener(this, view));
		builder.setNegativeButton(R.string.cancel, new ActivationKeyCancelListener(this));
		
		// Returned unshown, so the caller decides when to show it. setListener may still be called
		// before the user presses OK.
		return builder.create();
	}
	
	/**
	 * Sets the listener.
	 * 
	 * @param listener
	 *            the new listener
	 */
	public void setListener(ActivationKeyListener listener) {
		this.listener = listener;
	}
}
