/*
 * Runs the per-profile preference screen. onCreate inflates the profile XML and builds two child
 * handlers, CallSettingPreferences and ProfileSystemPreference, and every activity-result, error
 * and telephony-state event is then forwarded to both. On the first connection with a non-null
 * controller, it reads activation options into three flags and binds both children. It then
 * applies three enablement passes in a fixed order: the profile's editable mask, the notification
 * dependencies, and the activation-key mask. Where these passes touch the same preference, the
 * last one applied decides.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AudioSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallParcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.PreviewSettings;

import java.util.HashMap;
import java.util.List;

public class ProfilePreferenceController
		extends
		BasePreferenceFragment {

	public ProfilePreferenceController(PreferenceActivity activity) {
		super(activity);
	}

	private final Logger logger = Logger.getInstance("iMeRuUI");
	/**
	 * Both children are created in onCreate. Every forwarding method below dereferences them, so a
	 * call that arrives before onCreate throws NullPointerException.
	 */
	private CallSettingPreferences callSettings;
	private ProfileSystemPreference systemPreference;
	/**
	 * All three default to 1. applyActivationKeyMask honours the per-key values only where a flag
	 * is 0 and disables the related preferences otherwise. So if reading the activation info
	 * fails, the defaults leave those preferences disabled.
	 */
	int phoneModeEnabled = 1;
	int imEnabled = 1;
	int allEnabled = 1;

	/**
	 * Sets each preference named in R.array.mask_keys_profiles enabled exactly when the profile's
	 * editable map holds 1 for its key. Keys missing from the map or from the screen are left
	 * untouched. A RemoteException skips the rest of the pass.
	 */
	private void applyProfileMask(IMainController controller) {
		try {
			HashMap<String, Integer> profileMask = (HashMap<String, Integer>)controller.getConfigEditableMapInfo(profileId);
			for(String tmpKey : host.getContext().getResources().getStringArray(R.array.mask_keys_profiles)){
				if (profileMask.get(tmpKey) != null) {
					//プリファレンスへの参照を取得し、設定値に応じて有効化/無効化の変更をおこなう
					Preference settingRef = host.findPreference(tmpKey);
					if (settingRef != null) {
						// Any stored value other than 1, for example 0 or 2, disables the
						// preference.
						settingRef.setEnabled(((profileMask.get(tmpKey)) == 1) ? true : false);
					}
				}
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Combines the activation flags with the profile's editable map. When allEnabled is 0, each
	 * preference follows its own map value, where 1 enables it. IM items are also gated by
	 * imEnabled and the phone-mode list by phoneModeEnabled. Otherwise the IM, account and
	 * notification items are all disabled. The missed-call LED is handled last in both cases.
	 */
	private void applyActivationKeyMask(IMainController controller) {
		logger.trace("profilePrefMaskForActivationKey() Start.");
		HashMap<String, Integer> actKeyMask = null;
		// These defaults of 1 are all overwritten below before they are used. If any lookup throws
		// first, the method leaves through the catch without applying anything.
		int actKeyImCall = 1;
		int actKeyShowMessage = 1;
		int actKeyImBackground = 1;
		int actKeyMissedCall = 1;
		int actKeyOutOfRange = 1;
		int actKeyUserId = 1;
		int actKeyUserPassword = 1;
		int actKeyPhoneMode = 1;

		try {
			//プロファイルに応じたマスク値を取得
			actKeyMask = (HashMap<String, Integer>) controller.getConfigEditableMapInfo(profileId);
			// Each get is unboxed into an int, so a key missing from the map throws
			// NullPointerException. The broad catch at the end then swallows it, and none of the
			// changes below are made.
			actKeyImCall = actKeyMask.get(getString2(R.string.key_notification_imcall));
			actKeyShowMessage = actKeyMask.get(getString2(R.string.key_notification_showmessage));
			actKeyImBackground = actKeyMask.get(getString2(R.string.key_notification_im_background));
			actKeyMissedCall = actKeyMask.get(getString2(R.string.key_notification_missedcall_led));
			actKeyOutOfRange = actKeyMask.get(getString2(R.string.key_notification_outofrange));
			actKeyUserId = actKeyMask.get(getString2(R.string.key_user_id));
			actKeyUserPassword = actKeyMask.get(getString2(R.string.key_user_password));
			actKeyPhoneMode = actKeyMask.get(getString2(R.string.key_use_phone_mode));

			//変更先のプリファレンス項目のリンクを取得
			// 着信
			CheckBoxPreference pref_notification_misscall = ((CheckBoxPreference) host.findPreference(getString2(R.string.key_notification_missedcall)));
			// These casts assume each key maps to the named preference type. A wrong type throws
			// ClassCastException, and a missing preference throws on first use; both are swallowed
			// by the catch and stop the remaining updates part-way.
			CheckBoxPreference pref_notification_missedcall_led = ((CheckBoxPreference) host.findPreference(getString2(R.string.key_notification_missedcall_led)));
			CheckBoxPreference pref_notification_outofrange = ((CheckBoxPreference) host.findPreference(getString2(R.string.key_notification_outofrange)));
			InputPreference pref_user_id = ((InputPreference) host.findPreference(getString2(R.string.key_user_id)));
			InputPreference pref_user_password = ((InputPreference) host.findPreference(getString2(R.string.key_user_password)));
			ListPreference pref_use_phone_mode = ((ListPreference) host.findPreference(getString2(R.string.key_use_phone_mode)));
			Preference pref_im_ringtone = host.findPreference(getString2(R.string.key_im_ringtone));
			Preference pref_im_vibration = host.findPreference(getString2(R.string.key_im_viberation));
			CheckBoxPreference pref_im_enable_vibration = ((CheckBoxPreference) host.findPreference(getString2(R.string.key_im_enable_viberation)));
			ListPreference pref_im_time = (ListPreference) host.findPreference(getString2(R.string.key_im_time));
			Preference pref_im_lamp = host.findPreference(getString2(R.string.key_im_lamp));
			// IM着信
			CheckBoxPreference pref_notification_imcall = ((CheckBoxPreference) host.findPreference(getString2(R.string.key_notification_imcall)));
			CheckBoxPreference pref_notification_showmessage = ((CheckBoxPreference) host.findPreference(getString2(R.string.key_notification_showmessage)));
			ListPreference pref_notification_im_background = ((ListPreference) host.findPreference(getString2(R.string.key_notification_im_background)));
			PreferenceScreen pref_category_refusal = (PreferenceScreen) host.findPreference(getString2(R.string.key_refusal_im_top));

			// allEnabled is 0 when any of activation options C, D, E or F was 0 at connection
			// time. Only in that state are the map values consulted.
			if (0 == this.allEnabled) {
				if (0 == this.imEnabled) {
					if (1 == actKeyImCall) {
						pref_notification_imcall.setEnabled(true);
					} else {
						pref_notification_imcall.setEnabled(false);
					}
					// Show-message depends on the IM-call checkbox. While it is unchecked,
					// show-message stays disabled whatever its map value. When it is checked and
					// the map value is 1, show-message is enabled.
					if (pref_notification_imcall.isChecked() == false) {
						pref_notification_showmessage.setEnabled(false);
					} else if (1 == actKeyShowMessage) {
						pref_notification_showmessage.setEnabled(true);
					} else {
						pref_notification_showmessage.setEnabled(false);
					}
					if (1 == actKeyImBackground) {
						pref_notification_im_background.setEnabled(true);
					} else {
						pref_notification_im_background.setEnabled(false);
					}
				} else {
					// imEnabled is not 0, so every IM-related preference, including the refusal
					// screen, is disabled without reading the map.
					pref_im_ringtone.setEnabled(false);
					pref_im_vibration.setEnabled(false);
					pref_im_enable_vibration.setEnabled(false);
					pref_im_time.setEnabled(false);
					pref_im_lamp.setEnabled(false);

					pref_notification_imcall.setEnabled(false);
					pref_notification_showmessage.setEnabled(false);
					pref_notification_im_background.setEnabled(false);

					pref_category_refusal.setEnabled(false);
				}

				if (1 == actKeyOutOfRange) {
					pref_notification_outofrange.setEnabled(true);
				} else {
					pref_notification_outofrange.setEnabled(false);
				}
				if (1 == actKeyUserId) {
					pref_user_id.setEnabled(true);
				} else {
					pref_user_id.setEnabled(false);
				}
				if (1 == actKeyUserPassword) {
					pref_user_password.setEnabled(true);
				} else {
					pref_user_password.setEnabled(false);
				}
				// Only the phone-mode list is null-checked, so the screen may lack it. Any other
				// missing preference here throws into the catch.
				if (null != pref_use_phone_mode) {
					if (0 == this.phoneModeEnabled) {
						if (1 == actKeyPhoneMode) {
							pref_use_phone_mode.setEnabled(true);
						} else {
							pref_use_phone_mode.setEnabled(false);
						}
					} else {
						pref_use_phone_mode.setEnabled(false);
					}
				}

			} else {
				// allEnabled is not 0, so the same items are switched off without reading the map.
				// The missed-call LED is still decided below.
				pref_notification_imcall.setEnabled(false);
				pref_notification_showmessage.setEnabled(false);
				pref_notification_im_background.setEnabled(false);

				pref_notification_outofrange.setEnabled(false);

				pref_user_id.setEnabled(false);
				pref_user_password.setEnabled(false);

				if (null != pref_use_phone_mode) {
					pref_use_phone_mode.setEnabled(false);
				}

				pref_im_ringtone.setEnabled(false);
				pref_im_vibration.setEnabled(false);
				pref_im_enable_vibration.setEnabled(false);
				pref_im_time.setEnabled(false);

				pref_im_lamp.setEnabled(false);
				pref_category_refusal.setEnabled(false);

			}

			// This runs in both branches. For example, with the missed-call checkbox checked and a
			// map value of 1, the LED is enabled; unchecked always disables it.
			if (!pref_notification_misscall.isChecked()) {
				pref_notification_missedcall_led.setEnabled(false);
			} else {
				if (1 == actKeyMissedCall) {
					pref_notification_missedcall_led.setEnabled(true);
				} else {
					pref_notification_missedcall_led.setEnabled(false);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Enables background-notification and show-message only when the incoming-call action info has
	 * incoming or im set to 1 and the profile map does not hold 0 for that key. It then narrows
	 * the choices in some lists: flagC 0 in the system audio settings switches the voice-device
	 * list to the no_bluetooth arrays, and sv8100 0 in the login info switches both server-type
	 * lists to the no_81 arrays. A RemoteException abandons the remaining steps.
	 */
	private void applyNotificationDependencies(IMainController pttManager) {
		try {
			AudioSettings audioConfig = pttManager.getIncomingCallActionInfo(profileId);
			HashMap<String, Integer> profileMask = (HashMap<String, Integer>)pttManager.getConfigEditableMapInfo(profileId);

			Preference audioResPref = host.findPreference(getString2(R.string.key_notification_background));
			// For example, incoming 1 with a map value of null or 2 enables the preference, while
			// incoming 0 or a map value of 0 disables it.
			if (audioConfig.incoming == 1 && (isEnabledValue(profileMask.get(getString2(R.string.key_notification_background))))) {
				audioResPref.setEnabled(true);
			} else {
				audioResPref.setEnabled(false);
			}

			Preference msgShowPref = host.findPreference(getString2(R.string.key_notification_showmessage));
			if (audioConfig.im == 1 && (isEnabledValue(profileMask.get(getString2(R.string.key_notification_showmessage))))) {
				msgShowPref.setEnabled(true);
			} else {
				msgShowPref.setEnabled(false);
			}
			PreviewSettings prefConfig = pttManager.getSystemAudioSettingInfo();
			// When either info object is null, its list keeps the entries from the XML.
			if (prefConfig != null) {
				if (prefConfig.flagC == 0) {
					ListPreference vwrPref = (ListPreference) host.findPreference(getString2(R.string.key_use_device_voice));
					vwrPref.setEntries(R.array.voice_use_devices_no_bluetooth);
					vwrPref.setEntryValues(R.array.voice_use_devices_values_no_bluetooth);
				}
			}
			CallParcelable callConfig = pttManager.getLoginSettingInfo();
			if (callConfig != null) {
				if (callConfig.sv8100 == 0) {
					ListPreference sv1Pref = (ListPreference) host.findPreference(getString2(R.string.key_sv_type_1));
					sv1Pref.setEntries(R.array.sv_types_no_81);
					sv1Pref.setEntryValues(R.array.sv_typevalues_no_81);
					ListPreference sv2Pref = (ListPreference) host.findPreference(getString2(R.string.key_sv_type_2));
					sv2Pref.setEntries(R.array.sv_types_no_81);
					sv2Pref.setEntryValues(R.array.sv_typevalues_no_81);
				}
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {



		// The XML is inflated first so that its preferences exist before either child handler is
		// built and runs its onCreate.
		host.addPreferencesFromResource(R.xml.profile_preference_screen);

		callSettings = new CallSettingPreferences(host, profileId);
		callSettings.onCreate(savedInstanceState);

		systemPreference = new ProfileSystemPreference(host, profileId);
		systemPreference.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Events go to call settings first, then to the system preference. Neither returns whether
		// it handled the event, so both always receive it.
		callSettings.onActivityResult(requestCode, resultCode, data);
		systemPreference.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onError(int devices) {
		callSettings.onError(devices);
		systemPreference.onError(devices);
	}

	@Override
	public void onMainControllerConnected(IMainController pttManager) {
		// bound makes this setup run only once. A null controller leaves bound false, so a later
		// connection can still do the setup.
		if (!bound) {
			if (pttManager != null) {
				// マスクを元に項目を制御する
				try {
					// PTT
					this.imEnabled = pttManager.getActivationInfo().optionA;
					// 電話
					this.phoneModeEnabled = pttManager.getActivationInfo().optionB;

					int actKeyImCall = pttManager.getActivationInfo().optionC;
					int actKeyShowMessage = pttManager.getActivationInfo().optionF;
					int actKeyImBackground = pttManager.getActivationInfo().optionD;
					int actKeyMissedCall = pttManager.getActivationInfo().optionE;

					// For example, options C=1, F=0, D=1, E=1 give allEnabled 0, the state in
					// which applyActivationKeyMask honours the per-key map values.
					if (actKeyImCall == 0
							|| actKeyShowMessage == 0
							|| actKeyImBackground == 0
							|| actKeyMissedCall == 0) {
						this.allEnabled = 0;
					} else {
						this.allEnabled = 1;
					}

				} catch (RemoteException e) {
				}

				callSettings.bindController(pttManager);
				systemPreference.bindController(pttManager);

				// This order matters: applyActivationKeyMask runs last, so its decision on
				// show-message overrides the one made by applyNotificationDependencies.
				applyProfileMask(pttManager);
				applyNotificationDependencies(pttManager);
				applyActivationKeyMask(pttManager);

				bound = true;
			}
		}
	}

	/**
	 * 値が有効かどうかボタン制御
	 * @param value 値
	 * @return true:有効、false:無効
	 */
	private boolean isEnabledValue(Integer value){
		// null counts as enabled, so a key missing from the map does not disable its preference.
		// Only 0 disables; for example, 2 enables.
		if(value == null || value != 0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onTelStateChange(ControllerState2 s) {
		callSettings.onTelStateChange(s);
		systemPreference.onTelStateChange(s);
	}

	@Override
	public void onBluetoothDeviceDiscoveryFinish(List<String> items, int flags) {

	}

	@Override
	public boolean onOptionsItemSelected(int itemId, MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
