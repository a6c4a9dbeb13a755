package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Dialog for receiving the name of a new plan from the user.
 */
public final class AddPlanDialog extends MessageDialog{

	/**
	 * Listener to notify when a name is entered
	 */
	public interface PlanNameListener {
		void onNameEntered(String name);
	}

	/** The edit text. */
	EditText editText;

	/** The listener. */
	PlanNameListener listener;

	/** The filters. */
	protected InputFilter[] filters = new InputFilter[0];

	/** The text. */
	private String text = null;

	/**
	 * Instantiates a new add plan dialog.
	 */
	public AddPlanDialog() {
		// init message ids
		titleResId = R.string.add_plan;
		positiveTextId = R.string.ok;
		negativeTextId = R.string.cancel;
	}

	/**
	 * Sets the text.
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text) {
		// Used only as the starting text the next time the dialog is built.
		this.text = text; 
	}

	/**
	 * Puts the name edit text into the dialog.
	 */
	@Override
	void configureBuilder(AlertDialog.Builder builder) {
		// initialize the dialog
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_edittext, null);
		// get the edittext
		editText = (EditText) view.findViewById(R.id.dialog_edittext);
		editText.setHint(R.string.hint_plan_name);
		// Filters are set before the default text, so it is filtered too. The default empty array
		// sets no limit.
		editText.setFilters(filters);
		// set the default text
		editText.setText(text);
		// set the ok button listener
		setPositiveListener(new PlanNameOkListener(this));
		// set the view
		builder.setView(view);
	}

	/**
	 * Sets the filters.
	 * 
	 * @param filters
	 *            the new filters
	 */
	public void setFilters(InputFilter[] filters) {
		this.filters = filters;
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener
	 *            the new listener
	 */
	public void setListener(PlanNameListener listener) {
		this.listener = listener;
	}

}
