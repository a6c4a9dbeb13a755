package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Dialog that can be used to prompt the user
 * for some input.
 */
public class ActivationKeyDialog extends MessageDialog implements TextWatcher {

	/** The text. */
	private String text;
	
	/** The edit text. */
	private EditText editText;
	
	/** The filters. */
	private InputFilter[] filters;
	
	/** The hint. */
	private String hint;
	
	/** The input type. */
	private int inputType;
	
	/** Pattern every entered character has to match. */
	private String pattern;

	/**
	 * Instantiates a new activation key dialog.
	 */
	public ActivationKeyDialog() {
		// init message ids
		positiveTextId = R.string.ok;
		negativeTextId = R.string.cancel;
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
	 * Puts the edit text view into the dialog.
	 */
	@Override
	void configureBuilder(AlertDialog.Builder builder) {
		// initialize the dialog
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_activation, null);
		// get the edittext
		editText = (EditText) view.findViewById(R.id.dialog_edittext);
		editText.setHint(hint);
		// set the default text
		editText.setText(text);
		editText.setInputType(inputType);
		
		// The watcher is attached only for a non-empty pattern. With no pattern, any text is kept.
		if (null != pattern && pattern.length() > 0) {
			editText.addTextChangedListener(this);
		}
		
		editText.setFilters(filters);
		builder.setView(view);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @seeandroid.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if ( s != null ) {
			String in = s.toString();
		    // The pattern is tested against the whole text and against each single character. With
		    // "[0-9]+", input "1a2" fails the whole match, and keeping matching characters gives
		    // "12".
		    if(in.length() == 0 || in.matches(pattern)){
		        return;
		    }else{
		    	// keep only the characters that match the pattern
		    	StringBuilder sb = new StringBuilder();
		    	for (int i = 0; i < s.length(); i++) {
		    		String c = String.valueOf(s.charAt(i));
		    		if (c.matches(pattern)) {
		    			sb.append(s.charAt(i));
		    		}
		    	}
		    	// setText re-enters this method, and it stops there only if the pattern also
		    	// accepts the joined characters.
		    	editText.setText(sb.toString());
		    	// The caret moves to the end because characters before it may have been removed.
		    	editText.setSelection(sb.length());
		    }
		}
	}

	/**
	 * Sets the text.
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text) {
		this.text = text; 
	}

	/**
	 * Sets the hint.
	 * 
	 * @param hint
	 *            the new hint
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// do nothing
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#onTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
		
	}

	/**
	 * Sets the pattern.
	 * 
	 * @param pattern
	 *            the new pattern
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public String getText() {
		// Valid only after configureBuilder has created editText.
		return editText.getText().toString();
	}

	/**
	 * Sets the input type.
	 * 
	 * @param type
	 *            the new input type
	 */
	public void setInputType(int type) {
		this.inputType = type;
	}

}
