/*
 * A dialog preference that edits a port range as two text fields, from and to. setPorts stores the
 * values as strings, and onCreateDialogView copies them into newly inflated fields each time the
 * dialog opens. On a positive close, onDialogClosed hands the edited text to
 * OnPortChangedListener. The stored values change only when the listener returns true, so a
 * rejected edit shows the old values next time.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * {@link DialogPreference}を継承したCustomPreferenceクラスです。<br/>
 * 設定の名称、詳細をタップすると、編集可能なダイアログが表示されます。
 */
public final class InputPortPreference extends DialogPreference {

	/**
	 * Applied to both fields unless setFilters replaces it.
	 */
	private InputFilter[] filters = new InputFilter[] { new NumericInputFilter() };
	private String fromValue;
	private String toValue;
	private OnPortChangedListener listener;

	/**
	 * Null until the dialog view is first created. Each opening replaces them with the newly
	 * inflated fields.
	 */
	private EditText fromEditText;
	private EditText toEditText;

	public interface OnPortChangedListener {
		/**
		 * ポートを編集できたときに呼び出されるイベント<br/>
		 * 
		 * @param preference
		 *            変更されたPreference
		 * @param fromValue
		 *            編集したFromの値
		 * @param toValue
		 *            編集したToの値
		 * @return true: 編集後の値に変更する false: 編集後の値は破棄する
		 */
		public boolean onPortChanged(Preference preference, String fromValue,
				String toValue);
	}

	public InputPortPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.resetValues();
	}

	private void resetValues() {
		this.fromValue = null;
		this.toValue = null;
	}

	public InputPortPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.resetValues();
	}

	/**
	 * 現在設定しているポートの設定を初期値として設定する
	 */
	public void setPorts(int from, int to) {
        // These are read only when the dialog view is built, so call this before the dialog opens
        // for the values to show.
        this.fromValue = String.valueOf(from);
		this.toValue = String.valueOf(to);
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.xml.preference_inputport, null);

		this.fromEditText = (EditText) view
				.findViewById(R.id.preference_fromedittext);
		this.fromEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_CLASS_NUMBER);
		this.fromEditText.setMaxLines(1);
		this.fromEditText.setSingleLine();
		this.fromEditText.setFilters(this.filters);
		this.fromEditText.setText(this.fromValue);

		this.toEditText = (EditText) view
				.findViewById(R.id.preference_toedittext);
		this.toEditText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		this.toEditText.setMaxLines(1);
		this.toEditText.setSingleLine();
		this.toEditText.setFilters(this.filters);
		this.toEditText.setText(this.toValue);

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Without a listener, or on a negative close, the typed text is dropped and the stored
		// values stay as they were.
		if (positiveResult && this.listener != null) {
			String fromStr = this.fromEditText.getEditableText().toString();
			if (fromStr.equals("")) {
				// An empty field is sent as "0". For example, from "" and to "5060" reach the
				// listener as "0" and "5060".
				fromStr = "0";
			}
			String toStr = this.toEditText.getEditableText().toString();
			if (toStr.equals("")) {
				toStr = "0";
			}
			if (this.listener.onPortChanged(this, fromStr, toStr)) {
				this.fromValue = fromStr;
				this.toValue = toStr;
			}
		}
	}

	public void setFilters(InputFilter[] filters) {
		this.filters = filters;

		// The fields exist only after the dialog view has been created. Before that, the filters
		// wait in the field until onCreateDialogView applies them.
		if (this.fromEditText != null) {
			this.fromEditText.setFilters(filters);
		}
		if (this.toEditText != null) {
			this.toEditText.setFilters(filters);
		}
	}

	public void setOnPortChangedListener(OnPortChangedListener listener) {
		this.listener = listener;
	}

}
