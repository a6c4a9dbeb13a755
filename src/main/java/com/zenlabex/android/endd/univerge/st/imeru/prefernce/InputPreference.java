/*
 * A dialog preference that edits one string value in an EditText. Hint, input type, filters and a
 * valid pattern are stored first and applied to a fresh field each time onCreateDialogView
 * inflates the dialog, so changes made while the dialog is open take effect on the next opening.
 * On a positive close the text goes to OnValueChangedListener, and value is kept only if the
 * listener returns true.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

/**
 * {@link DialogPreference}を継承したCustomPreferenceクラスです。<br/>
 * 設定の名称、詳細をタップすると、編集可能なダイアログが表示されます。
 */
public class InputPreference extends DialogPreference implements TextWatcher {

	protected InputFilter[] filters;
	private String value;
	private String validPattern;
	private OnValueChangedListener listener;

	protected EditText editText;
	private String hint;
	/**
	 * 0 keeps the input type set by the layout.
	 */
	private int inputType = 0;

	public interface OnValueChangedListener {
		/**
		 * 値を編集できたときに呼び出される<br/>
		 * 
		 * @param preference
		 *            変更されたPreference
		 * @param value
		 *            編集後の値
		 * @return true: 編集後の値に変更する false: 編集後の値は破棄する
		 */
		public boolean onValueChanged(InputPreference preference, String value);
	}

	public InputPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadAttributes(attrs);
	}

	/**
	 * The hint attribute is resolved as a string resource. If it is set but is not a resource
	 * reference, the R.string.hint text is used instead.
	 */
	private void loadAttributes(AttributeSet attrs) {
		if (attrs != null) {
			String hint = attrs.getAttributeValue(null, "hint");
			if (StringUtils.isNotEmpty(hint)) {
				int hintId = attrs.getAttributeResourceValue(null, "hint",
						R.string.hint);
				this.hint = this.getContext().getResources().getString(hintId);
			}

		}
	}

	public InputPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.loadAttributes(attrs);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.length() == 0) {
			return;
		}

		// The pattern is tested against the whole text and against single characters, so it should
		// accept any run of accepted characters. Example with [0-9]*: "12a3" fails, the loop keeps
		// "1", "2" and "3", and setText writes "123". setText fires this watcher again, and the
		// second pass matches and stops.
		if (!s.toString().matches(this.validPattern)) {
			StringBuilder filterString = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				if (String.valueOf(s.charAt(i)).matches(this.validPattern)) {
					filterString.append(s.charAt(i));
				}
			}
			this.editText.setText(filterString.toString());
			// setText leaves the cursor at the start, so this moves it to the end of the filtered
			// text.
			this.editText.setSelection(filterString.length());
		}
	}

	/**
	 * 現在設定している値を初期値として設定する
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.xml.preference_input, null);

		this.editText = (EditText) view.findViewById(R.id.preference_edittext);
		this.editText.setText(this.value);
		if (this.inputType != 0) {
			this.editText.setInputType(this.inputType);
		}
		if (this.hint != null && this.hint.length() > 0) {
			this.editText.setHint(this.hint);
		}
		if (this.filters != null && this.filters.length > 0) {
			this.editText.setFilters(this.filters);
		}
		// The watcher is attached only when a pattern was set before the dialog view was built.
		if (this.validPattern != null && this.validPattern.length() > 0) {
			this.editText.addTextChangedListener(this);
		}

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult && this.listener != null) {
			// The text is passed as typed, with no default for an empty field, unlike
			// InputPortPreference.
			String str = this.editText.getEditableText().toString();
			if (this.listener.onValueChanged(this, str)) {
				this.value = str;
			}
		}
	}

	public void setFilters(InputFilter[] filters) {
		this.filters = filters;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}


	public void setValidPattern(String pattern) {
		this.validPattern = pattern;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

}
