/*
 * Dial pad screen with twelve keys (0-9, * and #), a number field, and call, backspace and pickup
 * buttons. Events are sent to the hosting activity through DialFragmentListener, and the button
 * handlers are separate listener classes that read this fragment's package-visible fields.
 * onAttach requires the activity to implement the listener, and onDetach swaps in a no-op
 * implementation so later calls do not reach the old activity. The number survives recreation
 * under the "dialNumber" key. A flag in SettingsStore can ask for the field to be cleared the next
 * time the screen resumes.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/** ダイアル画面フラグメント */
public class DialFragment extends Fragment {

	/** インタフェース：ダイアル画面からActivityへのイベント定義 */
	public interface DialFragmentListener {
		/**
		 * Read in onCreateView: line type 1 selects the call_button_sip background and other
		 * values the PHS one, and transfer mode with line type 2 keeps the call button enabled.
		 */
		int getLineType();
		int getDeviceType();
		void onDial(String name);
		void onEntryClick(View view, String str);
		void setInputEnabled(boolean enabled);
		String getDialText();
		int getMode();
	}
	
	/** ダイアル画面フラグメントのリスナ(ダイアル画面からActivityへのイベントを通知) */
    DialFragmentListener listener;
    
    /** 数字入力欄 */
    EditText inputField = null;
    
    /** 「発信」ボタン */
    Button callButton = null;
    
    /** 「BackSpace」ボタン */
    private Button deleteButton = null;
    
    /** 「ピックアップ」ボタン */
    private Button pickupButton = null;
    
    /** モジュールログ */
	Logger logger = Logger.getInstance("iMeRuUI");
	
    /** ダイヤルボタン押下リスナ */
    private final View.OnClickListener clickListener = new KeypadClickListener(this);

    /** トースト表示 */
	public Toast toast = null;
    
    /** ダイヤルボタン長押しリスナ */
    private final View.OnLongClickListener longClickListener = new KeypadLongClickListener(this);

    /** デタッチ後に使用する空のリスナ */
    private static DialFragmentListener emptyListener = new NullDialpadCallback();

    /** 転送モードフラグ */
	boolean transferMode = false;
	
    /** 回線種別 */
    int lineType = 1;
    
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
    @Override
    public void onAttach(Activity activity) {
        logger.info("onAttach Start.");

        super.onAttach(activity);
        // Attaching to an activity that does not implement DialFragmentListener fails immediately
        // with IllegalStateException.
        if (!(activity instanceof DialFragmentListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        listener = (DialFragmentListener) activity;
        
        logger.info("onAttach End.");
    }

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.info("onCreateView Start.");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_dial, container, false);

        // 『ダイヤル入力欄』の設定
        inputField = (EditText)view.findViewById(R.id.dial_edittext);
        // TYPE_NULL stops the soft keyboard from opening, so digits only arrive through the keypad
        // buttons.
        inputField.setInputType(InputType.TYPE_NULL);

        // Index 0 and 1 get their own backgrounds below, and every id here must have a matching
        // case in buttonToDigit.
        final int buttonIds[] = new int[]{
                R.id.dial_0, R.id.dial_1, R.id.dial_2, R.id.dial_3, R.id.dial_4, R.id.dial_5,
                R.id.dial_6, R.id.dial_7, R.id.dial_8, R.id.dial_9, R.id.dial_asterisk, R.id.dial_sharp};
        
        // 「ダイヤル入力ボタン」の設定（0-9,*,#ボタン）
        for (int i = 0; i < buttonIds.length; i++) {
            final View button = view.findViewById(buttonIds[i]);
            button.setOnClickListener(clickListener);
            button.setOnLongClickListener(longClickListener);
            // 0,1は専用の背景を設定
            if(i == 0) button.setBackgroundResource(R.drawable.dial_0_add);
            else if(1 == i) button.setBackgroundResource(R.drawable.dial_1_voicemail);
        }
        
        // At this point the input type is still TYPE_NULL from the line above, so restored text
        // longer than 36 characters is cut to its first 36; e.g. 40 characters keep 36.
        if (savedInstanceState != null && savedInstanceState.containsKey("dialNumber")) {
	        String input = savedInstanceState.getString("dialNumber");
	        if ( isLongNumber(input)) {
	        	// InputTypeがTYPE_NULLの場合は36桁迄表示
	        	input = input.substring(0, 36);
	        }
	        inputField.setText(input);
        }
        
        // 端末種別と回線種別で発信ボタンの背景を切り替え
        callButton = (Button)view.findViewById(R.id.dial_call);
        // lineType is kept in a field because onResume repeats the enable rule that depends on it.
        lineType = listener.getLineType();
        int deviceType = listener.getDeviceType();
        // Device types 2 and 3 get the generic call button whatever the line type; other devices
        // choose by line type.
        if(3 == deviceType || 2 == deviceType) {
        	callButton.setBackgroundResource(R.drawable.call_button);
        } else {
	        if(1 == lineType) {
	        	callButton.setBackgroundResource(R.drawable.call_button_sip);
	        } else {
	        	callButton.setBackgroundResource(R.drawable.call_button_phs);
	        }
        }

        // トランシーバーモード・転送モードの設定
        if(null != getActivity()) {
        	// Both intent extras default to false when absent.
        	boolean isWaght = getActivity().getIntent().getBooleanExtra("transceiver", false);
	        transferMode = getActivity().getIntent().getBooleanExtra("transfer", false);
	        // Must run after inputField and callButton are looked up, since applyTransceiverMode
	        // uses both.
	        applyTransceiverMode(isWaght);
        }
        
        // 転送モードかつ回線種別2の場合以外は発信ボタンを無効化
        if(!transferMode || 2 != lineType) {
        	callButton.setEnabled(false);
        }
        
        callButton.setOnClickListener(new SecretCodeClickListener(this));

        // 「BackSpace」ボタンの設定 
        deleteButton = (Button) view.findViewById(R.id.dial_delete);
        // Backspace stays hidden until updateButtons finds text in the field.
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setOnClickListener(new BackspaceClickListener(this));
        deleteButton.setOnLongClickListener(new ClearLongClickListener(this));

        // 「ピックアップ」ボタンの設定
        pickupButton = (Button) view.findViewById(R.id.dial_call_pickup);
        // In transfer mode the pickup button is greyed out and gets no click listener.
        if(transferMode) {
        	pickupButton.setBackgroundResource(R.drawable.call_pickup_none);
        	pickupButton.setEnabled(false);
        } else {
        	pickupButton.setOnClickListener(new CallClickListener(this));
        }
        
        logger.info("onCreateView End.");

        return view;
    }
    
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
    @Override
    public void onDestroy() {
    	logger.trace("onDestroy Start.");
    	
        super.onDestroy();
        
    	logger.trace("onDestroy End.");
    }

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
    @Override
    public void onDetach() {
        logger.info("onDetach Start.");

        super.onDetach();
        // After detach the listener is the shared no-op instance, not null, so updateButtons and
        // onResume can still call it.
        this.listener = emptyListener;
        
        logger.info("onDetach End.");
    }

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onLowMemory()
	 */
    @Override
    public void onLowMemory() {
    	logger.trace("onLowMemory Start.");
    	
        super.onLowMemory();
    }

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
    @Override
    public void onResume() {
    	logger.trace("onResume Start.");
    	
        super.onResume();
        
    	Context context = getActivity().getApplicationContext();
    	// Handles a one-shot clear request: empty the field, reset the buttons, reset the flag so
    	// the clear happens once, then tell the activity its input is enabled and to switch to
    	// "dial".
    	if (SettingsStore.isClearDialNumber(context)) {

    		inputField.getEditableText().clear();

    		// In keypad mode the call button follows the same transfer and line-type rule as
    		// onCreateView; in transceiver text mode it is enabled.
    		if(InputType.TYPE_NULL == inputField.getInputType()) {
    			if(!transferMode || 2 != lineType) {
    				callButton.setEnabled(false);
    			}
            } else {
            	callButton.setEnabled(true);
            }
	        deleteButton.setVisibility(View.INVISIBLE);
    		
            // 入力欄クリア要求を解除
    		SettingsStore.setClearDialNumber(context, false);
    		
            if(listener != null) {
                listener.setInputEnabled(true);
                listener.onDial("dial");
            }
    	}
    	
    	// Runs after any clear, so an emptied field re-enables input in the activity.
    	updateButtons();

    	@SuppressWarnings("unused")
    	int type = inputField.getInputType();
    	logger.trace("onResume End.");
    }

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // inputField is null if the view was never created; then nothing is saved and onCreateView
        // finds no "dialNumber" key.
        if(inputField != null) {
            outState.putString("dialNumber", inputField.getEditableText().toString());
        }
    }

    /** ボタン状態の更新 */
    final void updateButtons() {
        // Returns early until onCreateView has built all three views.
        if(inputField == null || callButton == null || deleteButton == null) {
            return;
        }
        
        // Text in the field enables the call button, shows backspace and disables input in the
        // activity; an empty field only re-enables activity input and leaves both buttons as they
        // are.
        if(inputField.length() > 0) {
            callButton.setEnabled(true);
            deleteButton.setVisibility(View.VISIBLE);
            
            listener.setInputEnabled(false);
        } else {
            listener.setInputEnabled(true);
        }
    }

    /** トーストのキャンセル */
    public void cancelToast() {
        if(toast != null) toast.cancel();
    }

    /** トランシーバモードの適用 */
    final void applyTransceiverMode(boolean isWaght) {
    	// Transceiver mode uses email-style text entry at 20sp and enables the call button;
    	// otherwise keypad-only entry at 40sp.
    	if(isWaght) {
			inputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            callButton.setEnabled(true);
    	} else {
			inputField.setInputType(InputType.TYPE_NULL);
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
    	}
    }
    
    /** 表示桁数(36桁)を超える番号か判定 */
    final boolean isLongNumber(String input) {
    	// True only in keypad mode for text over 36 characters: 37 gives true, 36 gives false, and
    	// null gives false.
    	return (input != null && InputType.TYPE_NULL == inputField.getInputType() && input.length() > 36);
	}

    /** ボタンIDから入力文字を取得 */
	final String buttonToDigit(int viewId) {

		// Stays null for any view id that is not one of the twelve keypad buttons.
		String digit = null;

		switch (viewId) {
			case R.id.dial_0: digit = "0"; break;
			case R.id.dial_1: digit = "1"; break;
			case R.id.dial_2: digit = "2"; break;
			case R.id.dial_3: digit = "3"; break;
			case R.id.dial_4: digit = "4"; break;
			case R.id.dial_5: digit = "5"; break;
			case R.id.dial_6: digit = "6"; break;
			case R.id.dial_7: digit = "7"; break;
			case R.id.dial_8: digit = "8"; break;
			case R.id.dial_9: digit = "9"; break;
			case R.id.dial_asterisk: digit = "*"; break;
			case R.id.dial_sharp: digit = "#"; break;
		}
		return digit;
	}
	
}
