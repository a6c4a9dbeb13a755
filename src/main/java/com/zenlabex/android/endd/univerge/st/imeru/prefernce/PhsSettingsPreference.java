/*
 * Builds a settings screen backed by a remote main controller and keeps it in step with that
 * controller. The screen is inflated in onCreate. When onMainControllerConnected receives the
 * controller, it reads activation flags and the settings records (ports, audio, PHS, power supply,
 * login, log), then fills in values and summaries and sets which groups are enabled. The
 * restricted flag and the PHS login state decide what is enabled. Most user edits come back
 * through onPreferenceChange, onValueChanged or onPortChanged, which fetch a fresh record, change
 * one field, write the whole record back and touch the view only if the write returns true. Some
 * changes wait for a confirmation dialog whose listener calls back into this class. Remote
 * failures and telephone-state events are turned into dialog work posted on the shared handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.ImportHistoryActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ProfileListActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyPrompt;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.EulaDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AdvancedInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallParcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.LoginRequest;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainControllerInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.PreviewSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ServicePorts;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VolumeInfo2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One object acts as the listener for every preference it configures: list and checkbox changes,
 * text input values, port ranges and clicks. Each callback dispatches on the preference key
 * string, so a key wired here with no matching branch is rejected or ignored.
 */
public class PhsSettingsPreference
	extends BasePreferenceFragment
	implements
		InputPreference.OnValueChangedListener,
		InputPortPreference.OnPortChangedListener,
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener
{
	/**
	 * Request codes that showOverlayDialog compares with to pick its message. overlayProximityType
	 * defaults to 0 and overlayTestMode to 1. They are static and not final, so every instance
	 * shares them.
	 */
	static int overlayProximityType;
	static int overlayTestMode = 1;

	/**
	 * Stays null until onMainControllerConnected runs. Most helpers call it inside a try block, so
	 * a call made before that point ends in the catch path and showConnectionError.
	 */
	IMainController mainController;
	ProgressDialog progressDialog = null;
	final Logger log = Logger.getInstance("iMeRuUI");
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * this object. showConnectionError, the progress, rescan and device dialogs, and status
	 * refreshes are all queued through it, and they run in the order posted.
	 */
	private Handler handler = new Handler();
	/**
	 * The PHS screen and the construction screen are cached once found. Once a preference is
	 * removed from the hierarchy, findPreference can no longer locate it, so the cached reference
	 * is the only way to add it back later.
	 */
	PreferenceScreen phsScreen = null;
	PreferenceScreen constructionScreen = null;
	PreferenceScreen testModeScreen = null;
	AlertDialog.Builder builder = null;
	String [] entries = null;
	String [] entryValues = null;
	AlertDialog.Builder confirmBuilder = null;
	/**
	 * The Bluetooth device chooser and rescan prompt while shown (null otherwise), and the device
	 * names the chooser lists, plain and with the current device marked.
	 */
	AlertDialog.Builder deviceDialog = null;
	AlertDialog.Builder rescanDialog = null;
	String[] deviceNames = null;
	String[] markedDeviceNames = null;
	/**
	 * -1 means nothing is pending. updateProximityType stores here the list value to fall back to
	 * when overlay permission is missing, and onActivityResult consumes it and resets it.
	 */
	int pendingProximityType = -1;
	Object lock = new Object();

	/**
	 * Turns a false result into a RemoteException, so the caller's catch block runs
	 * showConnectionError the same way it does for a real remote failure.
	 */
	protected void throwIfFalse(boolean result) throws RemoteException {
		if(!result) {
			throw new RemoteException();
		}
	}
	public PhsSettingsPreference(PreferenceActivity activity) {
		super(activity);
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		// Inflates the whole preference tree into the host activity. Every later findPreference
		// lookup depends on keys declared in that XML resource.
		host.addPreferencesFromResource(R.xml.settings_preference_screen);
		log.trace("[SettingsPreference]:onCreate Start");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.trace("onActivityResult Start.");
		if(5010 == requestCode && !canDrawOverlays()) {
			ListPreference pref = (ListPreference)host.findPreference(getString(R.string.key_proximity_type));
			String orgValue = pref.getValue();
			log.trace("updateProximityType ["+ orgValue +"] -> ["+ pendingProximityType +"]");

			// A fresh record is fetched so that only proximityType changes. If the fetch fails,
			// nothing is restored, but the pending value is still cleared below.
			LoginRequest xa = getPowerSupplyInfo();
			if(xa != null) {
				xa.proximityType = pendingProximityType;
				saveXa(xa);
				updateProximityType(pendingProximityType);
			}
			// Cleared on every path through this branch, so a later return with this code does not
			// reapply an old value.
			pendingProximityType = -1;
		}
	}

	/**
	 * Before API 23 overlay permission is granted at install time, so the check is skipped. From
	 * API 23 on, Settings.canDrawOverlays reports the runtime grant.
	 */
	final boolean canDrawOverlays() {
		if(Build.VERSION.SDK_INT < 23) {
			return true;
		}
		return Settings.canDrawOverlays(host.getContext());
	}

	/**
	 * Does nothing below API 23. The message is chosen by comparing requestCode with the two
	 * static codes, and a code matching neither gets a dialog with only a title. Both buttons
	 * receive the same requestCode so their listeners know which request they answer.
	 */
	final void showOverlayDialog(int requestCode) {
		if(23 <= Build.VERSION.SDK_INT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(R.string.self_permission_request_message);
			if(overlayProximityType == requestCode) {
				builder.setMessage(R.string.proximity_type_request_overlay);
			}
			else if(overlayTestMode == requestCode) {
				builder.setMessage(R.string.phs_construction_settings_test_mode_message_request_overlay);
			}
			builder.setPositiveButton(R.string.ok, new OverlayPermissionListener(this, requestCode));
			builder.setNegativeButton(R.string.cancel, new OverlayCancelListener(this, requestCode));
			builder.show();
		}
	}

	/**
	 * Refreshes the construction-settings items: test mode, console lock, sleep timer value and
	 * Bluetooth class. Each item is disabled when the PHS login state is 2 and enabled otherwise.
	 * onMainControllerConnected calls this while constructionScreen is attached to the PHS screen,
	 * so the child lookups below can find their preferences.
	 */
	public void updateScreens() {
		int devModeN;
		try {
			ControllerState2 bc = mainController.getTelephoneState();
			if(bc != null) {
				devModeN = bc.phsLoginState;
			}
			else {
				// A null state and a failed call (below) both fall back to 2, which disables the
				// items; the screen stays locked when the state cannot be read.
				devModeN = 2;
			}
		} catch (Exception e) {
			devModeN = 2;
		}

		// May be null after a remote failure. Enable states are still applied, but the summaries
		// and values are left as they were.
		CallSettings sa = getPhsInfo();

		// テストモード
		if(testModeScreen == null) {
			// Looked up once and cached, because when the test-mode flag is off it gets removed
			// below and would no longer be found.
			testModeScreen = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_construction_settings_test_mode));
		}
		// Shows test mode only when the SettingsStore flag is set, by adding it under
		// constructionScreen. constructionScreen must already be set when the flag is on.
		if(SettingsStore.isPhsTestModeSettings(host.getContext())) {
			if(testModeScreen != null) {
				constructionScreen.addPreference(testModeScreen);
				if(2 == devModeN) {
					testModeScreen.setEnabled(false);
				}
				else{
					testModeScreen.setEnabled(true);
				}

				testModeScreen.setOnPreferenceClickListener(new TestModePreferenceClickListener(this));
				if(sa != null) {
					// Takes its ON or OFF label from sa.retryC: 1 reads ON, any other value reads
					// OFF.
					testModeScreen.setSummary(dbValueToTestModeLabel(sa.retryC));
				}
			}
		}
		else {
			if(constructionScreen != null && testModeScreen != null) {
				// The reference is looked up again so the cached one matches the preference
				// currently in the hierarchy. If it was already removed, the lookup returns null
				// and the cached object is kept for removal.
				PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_construction_settings_test_mode));
				if(ps != null) {
					testModeScreen = ps;
				}
				constructionScreen.removePreference(testModeScreen);
			}
		}

		// 装置ロック
		PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_construction_settings_console_lock));
		// Console lock summary comes from sa.enabled, where 1 reads ON and any other value reads
		// OFF.
		if(ps != null) {
			if(2 == devModeN) {
				ps.setEnabled(false);
			}
			else {
				ps.setEnabled(true);
			}

			ps.setOnPreferenceClickListener(new ConsoleLockPreferenceClickListener(this));
			if(sa != null) {
				ps.setSummary(dbValueToPhsLabel(sa.enabled));
			}
		}

		// スリープタイマ値
		InputPreference ip = (InputPreference)host.findPreference(getString(R.string.key_phs_construction_settings_sleep_time_val));
		if(ip != null) {
			if(2 == devModeN) {
				ip.setEnabled(false);
			}
			else {
				ip.setEnabled(true);
			}

			ip.setOnValueChangedListener(this);
			// Input is capped at three characters on the phone keypad, and the pattern admits
			// digits, space, #, * and +. The real range of 1 to 254 is enforced later in
			// onValueChanged through hasHandlerCheck.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(3);
			ip.setFilters(filters);
			ip.setInputType(InputType.TYPE_CLASS_PHONE);
			ip.setValidPattern("^[0-9 #*+]+$");
			if(sa != null) {
				// A stored limit outside 1 to 254 shows as an empty value rather than the raw
				// number. For example, a limit of 0 leaves the field and summary blank.
				if(hasHandlerCheck(sa.limit)) {
					ip.setValue("" + sa.limit);
					ip.setSummary("" + sa.limit);
				}
				else {
					ip.setValue("");
					ip.setSummary("");
				}
			}
		}

		// BT CLASS設定
		ListPreference lp = (ListPreference)host.findPreference(getString(R.string.key_phs_construction_settings_use_bluetooth_class));
		if(lp != null) {
			if(2 == devModeN) {
				lp.setEnabled(false);
			}
			else {
				lp.setEnabled(true);
			}

			lp.setOnPreferenceChangeListener(this);
			// The Bluetooth class is selected only for levels 2 and 3. findEntryIndex looks up the
			// entry whose value string is "2" or "3", and bluetoothClassLabel supplies the
			// matching display text.
			if(sa != null && isModeTwoOrThree(sa.level)) {
				ViewUtil.setListIndex(lp, findEntryIndex(lp, String.valueOf(sa.level)));
				lp.setSummary(bluetoothClassLabel(String.valueOf(sa.level)));
			}
		}
	}
	
	
	@Override
	public void onError(int result) {
	}



	/**
	 * Shows a read-error dialog that cannot be cancelled and has a single button wired to
	 * ReadErrorCancelListener. onMainControllerConnected uses it when activation info stays
	 * unreadable after its retry.
	 */
	private void showReadError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
		builder.setTitle(R.string.dialog_title_error);
		builder.setMessage(R.string.dialog_message_read_error);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.ok, new ReadErrorCancelListener(this));
		builder.show();
	}


	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String key = preference.getKey();
		log.trace("onPreferenceChange: "+ key);

		if(getString(R.string.key_autostart).equals(key)) {
			boolean state = (Boolean) newValue;
			// The auto-start flag is written to the controller first. The local SettingsStore copy
			// and the checkbox change only when the controller accepts it.
			if(applyAutoStart(state)) {
				SettingsStore.setAutoStart(host.getContext(), state);
				ViewUtil.setCheckedState(preference, state);
				return true;
			}
		}
		else if(getString(R.string.key_audio_mode).equals(key)) {
			// List entry values must be numeric strings, because parseInt throws on anything else
			// and this method does not catch it.
			int value = Integer.parseInt((String) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			// Audio mode is stored in the record's mode field and audio source in its timeout
			// field. updateAudioMode and updateAudioSource then turn the stored value into a list
			// index.
			audioSettings.mode = value;
			if(saveAudioSettings(audioSettings)) {
				// Marks in SettingsStore that a re-login is needed. Every audio, video, port and
				// proximity change does the same, while the PHS and Wi-Fi restore toggles do not.
				SettingsStore.setReLogin(host.getContext(), true);
				updateAudioMode(value);
				return true;
			}
		}
		else if(getString(R.string.key_audio_source).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			audioSettings.timeout = value;
			if(saveAudioSettings(audioSettings)) {
				SettingsStore.setReLogin(host.getContext(), true);
				updateAudioSource(value);
				return true;
			}
		}
		else if(getString(R.string.key_audio_audiotrack_buffer_optimization).equals(key)) {
			// The six audio checkbox branches share one shape: the boolean becomes 1 or 0 and
			// lands in one field of the audio record. Buffer optimization goes to enabled, echo
			// canceler to maxRetry, noise suppressor to minRetry, gain control to anchorX, HPF
			// decode to zoneIndex and HPF encode to delay. onMainControllerConnected reads the
			// same fields back.
			int value = toInt((Boolean) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			audioSettings.enabled = value;
			if(saveAudioSettings(audioSettings)) {
				SettingsStore.setReLogin(host.getContext(), true);
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_audio_acoustic_echo_canceler).equals(key)) {
			int value = toInt((Boolean) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			audioSettings.maxRetry = value;
			if(saveAudioSettings(audioSettings)) {
				SettingsStore.setReLogin(host.getContext(), true);
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_audio_noise_suppressor).equals(key)) {
			int value = toInt((Boolean) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			audioSettings.minRetry = value;
			if(saveAudioSettings(audioSettings)) {
				SettingsStore.setReLogin(host.getContext(), true);
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_audio_automatic_gain_control).equals(key)) {
			int value = toInt((Boolean) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			audioSettings.anchorX = value;
			if(saveAudioSettings(audioSettings)) {
				SettingsStore.setReLogin(host.getContext(), true);
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_audio_hpf_decode).equals(key)) {
			int value = toInt((Boolean) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			audioSettings.zoneIndex = value;
			if(saveAudioSettings(audioSettings)) {
				SettingsStore.setReLogin(host.getContext(), true);
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_audio_hpf_encode).equals(key)) {
			int value = toInt((Boolean) newValue);
			PreviewSettings audioSettings = getAudioInfo();
			if(audioSettings == null) {
				return false;
			}
			audioSettings.delay = value;
			if(saveAudioSettings(audioSettings)) {
				SettingsStore.setReLogin(host.getContext(), true);
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_video_level).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			// updateVideoLevel maps levels 1 to 3 onto list indices 0 to 2. A level outside that
			// range is saved but leaves the displayed selection unchanged.
			if(applyVideoLevel(value)) {
				SettingsStore.setReLogin(host.getContext(), true);
				updateVideoLevel(value);
				return true;
			}
		}
		else if(getString(R.string.key_phs_auto_bluetooth).equals(key)) {
			int value = toInt((Boolean) newValue);
			LoginRequest xa = getPowerSupplyInfo();
			if(xa == null) {
				return false;
			}
			// Stored in the power-supply record. This branch does not set the re-login flag.
			xa.autoBluetoothRestore = value;
			if(saveXa(xa)) {
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_auto_login_phs).equals(key)) {
			int value = toInt((Boolean) newValue);
			CallSettings sa = getPhsInfo();
			if(sa == null) {
				return false;
			}
			// The PHS auto-login checkbox is kept in the mode field of the PHS settings record.
			sa.mode = value;
			if(saveLoginSettings(sa)) {
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_phs_use_os).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			// The OS choice is not saved here. OsSelectListener receives the chosen value when OK
			// is pressed and OsRefreshListener runs on cancel, and true is returned at once so the
			// list shows the choice while the dialog is open.
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(R.string.phs_use_os);
			builder.setMessage(R.string.phs_os_select_message);
			builder.setPositiveButton(R.string.ok, new OsSelectListener(this, value));
			builder.setNegativeButton(R.string.cancel, new OsRefreshListener(this));
			builder.show();
			return true;
		}
		else if(getString(R.string.key_phs_use_extension_type1).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			CallSettings sa2 = getPhsInfo();
			if(sa2 == null) {
				return false;
			}
			// The first extension type is kept in flagA, the second in portA and the third in
			// portB. The matching summary is rebuilt with devModeN -1, which makes
			// updatePsnoSummary fetch the current login state itself.
			sa2.flagA = value;
			if(saveLoginSettings(sa2)) {
				updateSettingValue(R.string.key_phs_use_extension_type1, value);
				updatePsnoSummary(R.string.key_phs_os1, sa2, -1);
				// The PHS screen's root adapter is notified so its rows redraw with the summaries
				// just changed.
				PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_top));
				ListAdapter la = ps.getRootAdapter();
				if(la instanceof BaseAdapter) {
					((BaseAdapter) la).notifyDataSetChanged();
				}
				else {
					((BaseAdapter) la).notifyDataSetChanged();
				}
				return true;
			}
		}
		else if(getString(R.string.key_phs_use_extension_type2).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			CallSettings sa2 = getPhsInfo();
			if(sa2 == null) {
				return false;
			}
			// Same flow as the first extension type, using portA and the second OS entry.
			sa2.portA = value;
			if(saveLoginSettings(sa2)) {
				updateSettingValue(R.string.key_phs_use_extension_type2, value);
				updatePsnoSummary(R.string.key_phs_os2, sa2, -1);
				PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_top));
				ListAdapter la = ps.getRootAdapter();
				if(la instanceof BaseAdapter) {
					((BaseAdapter) la).notifyDataSetChanged();
				}
				else {
					((BaseAdapter) la).notifyDataSetChanged();
				}
				return true;
			}
		}
		else if(getString(R.string.key_phs_use_extension_type3).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			CallSettings sa2 = getPhsInfo();
			if(sa2 == null) {
				return false;
			}
			// Same flow again, using portB and the third OS entry.
			sa2.portB = value;
			if(saveLoginSettings(sa2)) {
				updateSettingValue(R.string.key_phs_use_extension_type3, value);
				updatePsnoSummary(R.string.key_phs_os3, sa2, -1);
				PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_top));
				ListAdapter la = ps.getRootAdapter();
				if(la instanceof BaseAdapter) {
					((BaseAdapter) la).notifyDataSetChanged();
				}
				else {
					((BaseAdapter) la).notifyDataSetChanged();
				}
				return true;
			}
		}
		else if(getString(R.string.key_phs_device_name).equals(key)) {
			// Entry values here are index strings built by updateDeviceNameList, so value is the
			// position of the chosen name. After the selection and summary are set, the summary
			// text, which is the device name, is passed to phsReLogin. Any failure of that call is
			// ignored.
			int value = Integer.parseInt((String) newValue);
			ViewUtil.setListIndex(preference, value);
			ViewUtil.setSummaryFromEntry(preference, value);
			try {
				log.trace("##_## PHS relogin... ["+ preference.getSummary().toString() +"]");
				mainController.phsReLogin(preference.getSummary().toString());
			} catch (Exception e) {
			}
		}
		else if(getString(R.string.key_phs_sleep_mode).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			// The new sleep mode waits for confirmation. SleepModeSelectListener gets the list and
			// chosen value, and SleepModeSummaryListener runs on cancel. This branch itself
			// returns false, so the framework does not store the value.
			ListPreference lp = (ListPreference)preference;
			AlertDialog.Builder ab = new AlertDialog.Builder(host.getActivity());
			ab.setTitle(R.string.phs_sleep_mode);
			ab.setPositiveButton(R.string.ok, new SleepModeSelectListener(this, lp, value));
			ab.setNegativeButton(R.string.cancel, new SleepModeSummaryListener(this, lp));
			ab.setMessage(R.string.phs_sleep_mode_message);
			ab.show();
		}
		else if(getString(R.string.key_phs_construction_settings_use_bluetooth_class).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			// Same confirmation pattern as sleep mode, using the Bluetooth class listeners.
			ListPreference lp = (ListPreference)preference;
			AlertDialog.Builder ab = new AlertDialog.Builder(host.getActivity());
			ab.setTitle(R.string.phs_construction_settings_use_bluetooth_class);
			ab.setPositiveButton(R.string.ok, new BluetoothClassSelectListener(this, lp, value));
			ab.setNegativeButton(R.string.cancel, new BluetoothClassSummaryListener(this, lp));
			ab.setMessage(R.string.phs_construction_settings_use_bluetooth_class_message);
			ab.show();
		}
		else if(getString(R.string.key_auto_wifi).equals(key)) {
			int value = toInt((Boolean) newValue);
			LoginRequest xa = getPowerSupplyInfo();
			if(xa == null) {
				return false;
			}
			xa.autoWiFiRestore = value;
			if(saveXa(xa)) {
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_proximity_type).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			LoginRequest xa = getPowerSupplyInfo();
			if(xa == null) {
				return false;
			}
			// After saving, updateProximityType refreshes the list. If 0 was chosen and overlay
			// permission is missing, it also records a fallback value and shows the overlay
			// request dialog.
			xa.proximityType = value;
			if(saveXa(xa)) {
				SettingsStore.setReLogin(host.getContext(), true);
				updateProximityType(value);
				return true;
			}
		}
		else if(getString(R.string.key_log_level).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			// updateLogLevelCheck saves the level and, for level 3, also runs the permission
			// check. Only after a successful save does the list change.
			if(updateLogLevelCheck(value)) {
				updateLogLevel(value);
				return true;
			}
		}
		else if(getString(R.string.key_log_filepath).equals(key)) {
			String value = (String) newValue;
			if(setLogFilePath(value)) {
				updateLogFilePath(value);
				return true;
			}
		}
		else if(getString(R.string.key_log_zip_size).equals(key)) {
			int value = Integer.parseInt((String) newValue);
			if(setLogZipSize(value)) {
				updateLogZipSize(value);
				return true;
			}
		}
		else if(getString(R.string.key_relogin_wifi_scan).equals(key)) {
			int value = toInt((Boolean) newValue);
			LoginRequest xa = getPowerSupplyInfo();
			if(xa == null) {
				return false;
			}
			xa.reloginWifiScan = value;
			if(saveXa(xa)) {
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_retry_wifi_enablenw).equals(key)) {
			int value = toInt((Boolean) newValue);
			LoginRequest xa = getPowerSupplyInfo();
			if(xa == null) {
				return false;
			}
			xa.retryWifiEnableNW = value;
			if(saveXa(xa)) {
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_ulive_call_wifi_off).equals(key)) {
			int value = toInt((Boolean) newValue);
			LoginRequest xa = getPowerSupplyInfo();
			if(xa == null) {
				return false;
			}
			xa.uLiveConnectAutoWiFiOff = value;
			if(saveXa(xa)) {
				ViewUtil.setCheckedState(preference, value != 0);
				return true;
			}
		}
		else if(getString(R.string.key_blocking_incoming_call).equals(key)) {
			String value = (String) newValue;
			// The two list values map to four stored codes depending on the device model; see
			// settingsValueToDbValue. Any exception from the controller call leads to false.
			int dbValue = settingsValueToDbValue(value);
			try {
				if(mainController.setBlockingIncomingCallInfo(dbValue)) {
					preference.setSummary(blockingIncomingCallLabel(value));
					return true;
				}
			} catch (Exception ex) {
			}
		}

		return false;
	}


	@Override
	public boolean onPreferenceClick(Preference preference) {
		log.trace("onPreferenceClick()");
		final String key = preference.getKey();
		log.info("click " + key);

		if(host.getString(R.string.key_profilelist).equals(key)) {
			final Intent intent = new Intent(host.getContext(), ProfileListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			host.getContext().startActivity(intent);
		}
		else if(host.getString(R.string.key_import_history).equals(key)) {
			final Intent intent = new Intent(host.getContext(), ImportHistoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			host.getContext().startActivity(intent);
		}
		else {
			return true;
		}
		return false;
	}

	/**
	 * Starts from the no-profile string and, for a nonzero id with a controller present, scans the
	 * profile list for a matching id. A match yields the id, a full-width colon and the name; for
	 * example, id 3 named Office gives "3：Office". If ids repeat, the last match wins, and a
	 * remote failure is logged with the default returned.
	 */
	private String getProfileName(int profile) {
		String name = getString(R.string.main_no_profile);
		if(profile != 0) {
			try {
				if(hasHandler()) {
					ProfileListInfo[] infos = mainController.getProfileListInfo();
					if(infos != null) {
						for(ProfileListInfo info : infos) {
							if(info.id == profile) {
								name = profile + "\uff1a" + info.name;
							}
						}
					}
				}
				else {
					log.error("getProfileName: mMainController is NULL");
				}
			} catch (RemoteException e) {
				log.error(e.toString());
			}
		}
		return name;
	}

	/**
	 * Maps the blocking list value to the stored code. The code is 1 by default. The first value
	 * becomes 2 when the first Build.MODEL list matches, otherwise it stays 1. The second value
	 * becomes 3 when the second Build.MODEL list matches and 4 otherwise. Any other string stays
	 * 1.
	 */
	private int settingsValueToDbValue(String value) {
		log.trace("settingsValueToDbValue Start.");
		int dbValue = 1;
		if(value.equals(getString(R.string.blocking_incoming_call_0_val))) {
			if(isMedias()) {
				dbValue = 2;
			}
		}
		else if(value.equals(getString(R.string.blocking_incoming_call_1_val))) {
			if(isSharp()) {
				dbValue = 3;
			}
			else {
				dbValue = 4;
			}
		}
		log.trace("settingsValueToDbValue End ["+ value +"] -> ["+ dbValue +"]");
		return dbValue;
	}

	/**
	 * Reverse of settingsValueToDbValue: codes 1 and 2 give the first list value, codes 3 and 4
	 * give the second. Any other code also gives the first value, through the initial assignment.
	 */
	private String dbValueToSettingsValue(int dbValue) {
		log.trace("dbValueToSettingsValue Start.");
		String label = getString(R.string.blocking_incoming_call_0_val);
		if(dbValue == 1 || dbValue == 2) {
			label = getString(R.string.blocking_incoming_call_0_val);
		}
		else if(dbValue == 3 || dbValue == 4) {
			label = getString(R.string.blocking_incoming_call_1_val);
		}

		log.trace("dbValueToSettingsValue End ["+ dbValue +"] -> ["+ label +"]");
		return label;
	}

	/**
	 * Code 1 reads ON; every other code, including 0 and unexpected values, reads OFF.
	 */
	String dbValueToPhsLabel(int dbValue) {
		if(1 == dbValue) {
			return getString(R.string.phs_construction_settings_console_lock) + " :   ON";
		}
		return getString(R.string.phs_construction_settings_console_lock) + " :   OFF";
	}
	String dbValueToTestModeLabel(int dbValue) {
		if(1 == dbValue) {
			return getString(R.string.phs_construction_settings_test_mode) + " :   ON";
		}
		return getString(R.string.phs_construction_settings_test_mode) + " :   OFF";
	}

	/**
	 * Returns null both for a null value and for a value matching neither entry value. A null
	 * passed to setSummary clears the summary.
	 */
	String bluetoothClassLabel(String value) {
		if(value == null) {
			return null;
		}
		if(value.equals(getString(R.string.phs_bluetooth_class2_val))) {
			return getString(R.string.phs_bluetooth_class2);
		}
		if(value.equals(getString(R.string.phs_bluetooth_class3_val))) {
			return getString(R.string.phs_bluetooth_class3);
		}
		return null;
	}

	/**
	 * Same lookup shape as bluetoothClassLabel, covering the long and normal sleep-mode values.
	 */
	String sleepModeLabel(String value) {
		if(value == null) {
			return null;
		}
		if(value.equals(getString(R.string.phs_sleep_mode_long_val))) {
			return getString(R.string.phs_sleep_mode_long);
		}
		if(value.equals(getString(R.string.phs_sleep_mode_normal_val))) {
			return getString(R.string.phs_sleep_mode_normal);
		}
		return null;
	}

	/**
	 * Same lookup shape, covering the two incoming-call blocking values.
	 */
	private String blockingIncomingCallLabel(String value) {
		if(value == null) {
			return null;
		}
		if(value.equals(getString(R.string.blocking_incoming_call_0_val))) {
			return getString(R.string.blocking_incoming_call_0);
		}
		if(value.equals(getString(R.string.blocking_incoming_call_1_val))) {
			return getString(R.string.blocking_incoming_call_1);
		}
		return null;
	}

	private final int toInt(boolean b){
		return b ? 1 : 0;
	}


	/**
	 * An exact, case-sensitive comparison of Build.MODEL against a fixed list; any other model
	 * returns false. Only settingsValueToDbValue uses it.
	 */
	private boolean isMedias() {
		if(Build.MODEL.equals("N-02E") || Build.MODEL.equals("N-06E") || Build.MODEL.equals("NE-202")) {
			log.trace("is MEDIAS");
			return true;
		}
		log.trace("is not MEDIAS");
		return false;
	}
	/**
	 * Same kind of fixed-list check as above, deciding between codes 3 and 4 in
	 * settingsValueToDbValue.
	 */
	private boolean isSharp() {
		if(Build.MODEL.equals("SH-01G") || Build.MODEL.equals("SH-01H") || Build.MODEL.equals("SH-02H") || Build.MODEL.equals("SH-03G") || Build.MODEL.equals("SH-04G") || Build.MODEL.equals("SH-M02")) {
			log.trace("is SHARP");
			return true;
		}
		log.trace("is not SHARP");
		return false;
	}

	public boolean isSdkSupported() {
		// False only on API 26 and 27. onMainControllerConnected removes the blocking preference
		// in that case.
		return (Build.VERSION.SDK_INT < 26) || (28 <= Build.VERSION.SDK_INT);
	}

	public void showToast(int id) {
		Toast.makeText(host.getContext(), id, Toast.LENGTH_LONG).show();
	}

	/**
	 * Fills the device-name list with names from the controller, using the index strings "0" to
	 * "n-1" as entry values so onPreferenceChange can treat the value as a position. It selects
	 * the name equal to the stored display name. It returns true only for a non-empty list; an
	 * empty or null list, or any exception, disables the preference.
	 */
	final boolean updateDeviceNameList() {
		boolean result = false;
		CallSettings sa = getPhsInfo();
		ListPreference lp = (ListPreference)host.findPreference(getString(R.string.key_phs_device_name));
		try {
			List<String> list = mainController.getPhsBluetoothDevice();
			if(list != null && list.size() > 0) {
				lp.setOnPreferenceChangeListener(this);
				// toArray fills and returns the presized array, so cs holds the names in list
				// order.
				CharSequence [] cs = new  CharSequence [list.size()];
				cs = list.toArray(cs);
				CharSequence [] idx = new  CharSequence [list.size()];
				for(int i = 0; i < list.size(); i++) {
					idx[i] = String.valueOf(i);
				}
				log.trace("Device Name[" + Arrays.toString(cs) +"]");
				lp.setEntries(cs);
				lp.setEntryValues(idx);
				lp.setEnabled(true);
				result = true;

				if(sa!=null) {
					// The first name equal to displayName is selected. If none matches, the
					// selection and summary are left unchanged.
					for(int i = 0; i < list.size(); i++) {
						if(cs[i].toString().equals(sa.displayName)) {
							lp.setValueIndex(i);
							lp.setSummary(sa.displayName);
							break;
						}
					}
				}
			}
			else {
				lp.setEnabled(false);
			}
		} catch (Exception e) {
			log.error("Device name", e);
			lp.setEnabled(false);
		}

		return result;
	}
	/**
	 * Builds the summary shown for antenna and battery. For login state 1 it reads "antenna:
	 * codecA / battery: codecB / location: retryA", using the localized labels. Any other state
	 * gives " / ", and a null record gives an empty string.
	 */
	String buildAntennaSummary(CallSettings sa, int devModeN) {
		StringBuilder sb = new StringBuilder();
		if(sa != null) {
			if(1 == devModeN) {
				sb.append(getString(R.string.phs_antenna));
				sb.append(": ");
				sb.append(sa.codecA);

				sb.append(" / ");
				sb.append(getString(R.string.phs_battery));
				sb.append(": ");
				sb.append(sa.codecB);

				sb.append(" / ");
				sb.append(getString(R.string.phs_location));
				sb.append(": ");
				sb.append(sa.retryA);
			}
			else {
				sb.append(" / ");
			}
		}
		return sb.toString();
	}

	/**
	 * Only the value 1 counts as set, so checkboxes stay unchecked for 0, 2 or any other stored
	 * value.
	 */
	private final boolean isSvOne(int sv) {
		return sv == 1;
	}
	boolean isZeroOrOne(int sv) {
		return sv == 0 || 1 == sv;
	}
	boolean isModeTwoOrThree(int sv) {
		return 2 == sv || 3 == sv;
	}

	@Override
	public void onMainControllerConnected(IMainController mainService) {
		log.trace("onServiceConnected()");
		mainController = mainService;

		// Clears the PHS Bluetooth device display on the controller by sending key 0 with a null
		// value.
		resetPhsBluetoothDevices();

		// flags from the service configuration; defaults apply when the service cannot be read
		int hk;
		int tcp;
		int mode;
		int restricted;
		try {
			// If the first read returns null, the thread sleeps 200 ms and tries once more. A
			// second null, or any exception during the retry, shows the read-error dialog and
			// returns, leaving the later preferences unconfigured.
			SettingsInfo2 se2 = mainController.getActivationInfo();
			if(se2 == null) {
				try {
					Thread.sleep(200);
					se2 = mainController.getActivationInfo();
					if(se2 == null) {
						log.error("onServiceConnected() Main Service is error.");
						showReadError();
						return;
					}
				} catch (Exception e) {
					log.error("onServiceConnected() Main Service is error.");
					showReadError();
					return;
				}
			}

			// hk decides whether the PHS screen is shown (0 shows it), tcp picks the TLS or TCP
			// keep-alive title, and mode enables the video port only when it is 0.
			hk = se2.optionB;
			tcp = se2.optionG;
			mode = se2.optionI;

			int profiles = se2.optionC;
			int common = se2.optionD;
			int audioPrm = se2.optionF;
			int protectProfiles = se2.optionE;
			// Restricted is 1 only when all four options are nonzero. Example: C=1, D=1, F=0, E=1
			// gives 0, so the ports, video and Wi-Fi groups are enabled.
			if(0 != profiles && 0 != common && 0 != audioPrm && 0 != protectProfiles) {
				restricted = 1;
			}
			else {
				restricted = 0;
			}
		}
		catch (RemoteException e)
		{
			// When the read throws, the defaults hide the PHS screen, use the TLS title, disable
			// the video port and restrict the settings groups.
			hk = 1;
			tcp = 0;
			mode = 1;
			restricted = 1;
		}

		boolean s = getDbFlag();
		Preference preference = host.findPreference(getString(R.string.key_autostart));
		preference.setOnPreferenceChangeListener(this);
		ViewUtil.setCheckedState(preference, s);

		// main ports
		PreferenceScreen portScreen = (PreferenceScreen)host.findPreference(getString(R.string.key_port_top));
		// The port preferences get their listeners and ranges only when unrestricted; otherwise
		// the whole port screen is disabled. A null record leaves the summaries as defined in XML.
		ServicePorts ab = getMainSettingInfo();
		InputPortPreference sipPref = (InputPortPreference)host.findPreference(getString(R.string.key_sip_port));
		InputPortPreference audioPref = (InputPortPreference)host.findPreference(getString(R.string.key_audio_port));
		InputPortPreference videoPref = (InputPortPreference)host.findPreference(getString(R.string.key_video_port));
		VolumeInfo2 vi2;
		if(restricted == 0) {
			portScreen.setEnabled(true);
			sipPref.setOnPortChangedListener(this);
			if(ab != null) {
				vi2 = ab.primaryPort;
				if(vi2 != null) {
					sipPref.setPorts(vi2.min, vi2.max);
					setPortSummary(sipPref, vi2.min, vi2.max);
				}
			}

			// Only the audio port field gets this filter, with a maximum of 65534. onPortChanged
			// still checks order and the 1024 floor for every port.
			NumericInputFilter nif = new NumericInputFilter();
			nif.setMaxValue(65534);
			audioPref.setFilters(new InputFilter[]{nif});
			audioPref.setOnPortChangedListener(this);
			if(ab != null) {
				vi2 = ab.secondaryPort;
				if(vi2 != null) {
					audioPref.setPorts(vi2.min, vi2.max);
					setPortSummary(audioPref, vi2.min, vi2.max);
				}
			}
			videoPref.setOnPortChangedListener(this);
			if(ab != null) {
				vi2 = ab.tertiaryPort;
				if(vi2 != null) {
					videoPref.setPorts(vi2.min, vi2.max);
					setPortSummary(videoPref, vi2.min, vi2.max);
				}
			}
		}
		else {
			portScreen.setEnabled(false);
		}

		try
		{
			log.info("### Settings ###: Import !!!");
			// The import indicator uses the NG widget with a yellow message when
			// getTerminalImportInfo returns 0. Any other value gives the OK widget and removes the
			// message from the screen.
			PreferenceScreen ps2 = (PreferenceScreen)host.findPreference(getString(R.string.key_audio_inport_icon));
			if(ps2 != null)
			{
				log.info("### Settings ###: ps is not null.");
				if(0 == mainController.getTerminalImportInfo())
				{
					log.info("### Settings ###: TERMINAL_INPORT_BEFORE.");
					ps2.setWidgetLayoutResource(R.layout.inport_terminal_profile_ng);
					Preference message = host.findPreference(getString(R.string.key_audio_inport_message));
					if(null != message)
					{
						SpannableString ss = new SpannableString(getString(R.string.inport_terminal_profile));
						// The span runs from 0 to the full length, so the whole message is yellow.
						ss.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, ss.length(), 0);
						message.setSummary(ss);
					}
				}
				else
				{
					log.info("### Settings ###: TERMINAL_INPORT_AFTER.");
					ps2.setWidgetLayoutResource(R.layout.inport_terminal_profile_ok);
					Preference message = host.findPreference(getString(R.string.key_audio_inport_message));
					if(null != message)
					{
						ps2.removePreference(message);
					}
				}
				// Invalidating the indicator view forces a redraw, so the new widget layout
				// appears without reopening the screen. Exceptions here are only logged, and setup
				// continues.
				View view = host.getActivity().findViewById(R.id.indicator);
				if(view != null)
				{
					log.info("### Settings ###: View is not null.");
					view.invalidate();
				}
				else
				{
					log.info("### Settings ###: View is null.");
				}
			}
			else
			{
				log.info("### Settings ###: ps is null.");
			}
		}
		catch(Exception e)
		{
			log.error("onServiceConnected(): setWidgetLayoutResource error.", e);
		}

		// audio settings
		PreviewSettings audioSettings = getAudioInfo();
		// Every audio preference gets its listener even when the record is null; only the
		// displayed values depend on it. The fields read here match those written in
		// onPreferenceChange.
		host.findPreference(getString(R.string.key_audio_mode)).setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			updateAudioMode(audioSettings.mode);
		}
		host.findPreference(getString(R.string.key_audio_source)).setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			updateAudioSource(audioSettings.timeout);
		}
		preference = host.findPreference(getString(R.string.key_audio_audiotrack_buffer_optimization));
		preference.setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			ViewUtil.setCheckedState(preference, isSvOne(audioSettings.enabled));
		}
		preference = host.findPreference(getString(R.string.key_audio_acoustic_echo_canceler));
		preference.setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			ViewUtil.setCheckedState(preference, isSvOne(audioSettings.maxRetry));
		}
		preference = host.findPreference(getString(R.string.key_audio_noise_suppressor));
		preference.setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			ViewUtil.setCheckedState(preference, isSvOne(audioSettings.minRetry));
		}
		preference = host.findPreference(getString(R.string.key_audio_automatic_gain_control));
		preference.setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			ViewUtil.setCheckedState(preference, isSvOne(audioSettings.anchorX));
		}
		preference = host.findPreference(getString(R.string.key_audio_hpf_decode));
		preference.setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			ViewUtil.setCheckedState(preference, isSvOne(audioSettings.zoneIndex));
		}
		preference = host.findPreference(getString(R.string.key_audio_hpf_encode));
		preference.setOnPreferenceChangeListener(this);
		if(audioSettings != null) {
			ViewUtil.setCheckedState(preference, isSvOne(audioSettings.delay));
		}

		// video
		int videoLevel = getCurrentVideoLevel();
		// getCurrentVideoLevel returns 0 on failure, and updateVideoLevel ignores 0, so the list
		// keeps its XML default.
		PreferenceScreen videoScreen = (PreferenceScreen)host.findPreference(getString(R.string.key_video_top));
		preference = host.findPreference(getString(R.string.key_video_level));
		if(restricted == 0) {
			videoScreen.setEnabled(true);
			preference.setOnPreferenceChangeListener(this);
			updateVideoLevel(videoLevel);
		}
		else {
			videoScreen.setEnabled(false);
		}

		// Cached before any removal, so a later connection can still add the screen back to pc.
		if(phsScreen == null) {
			phsScreen = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_top));
		}
		PreferenceCategory pc = (PreferenceCategory)host.findPreference(getString(R.string.key_setting_top));

		ControllerState2 bc = null;
		try {
			bc = mainController.getTelephoneState();
		} catch (RemoteException e){
		}
		int devModeN;
		if(bc != null) {
			devModeN = bc.phsLoginState;
		}
		else {
			devModeN = 2;
		}

		boolean mainSetting;
		if(hk == 0) {
			pc.addPreference(phsScreen);
			// With hk 0 the PHS screen is attached and filled in. mainSetting records whether the
			// device-name list had entries, and the final step uses it to decide whether to
			// disable that list.
			CallSettings sa = getPhsInfo();

			// devname
			mainSetting = updateDeviceNameList();

			// model fw
			FlingPreference fp = (FlingPreference)host.findPreference(getString(R.string.key_phs_model_fw));
			// Server and account appear only when the login state is 1; any other state shows " /
			// ".
			if(sa != null) {
				if(1 == devModeN) {
					fp.setSummary(sa.server +" / "+ sa.account);
				}
				else {
					fp.setSummary(" / ");
				}
			}
			// The construction screen is attached only while updateScreens runs, so that
			// findPreference can reach its children, and is then removed from the PHS screen. The
			// cached reference keeps it available for later calls.
			if(constructionScreen == null) {
				constructionScreen = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_construction_settings));
			}
			fp.setOnFlingListener(new ConstructionSettingsFlingListener(this));
			fp.setWidgetLayoutResource(R.layout.construction_settings_off);
			if(constructionScreen != null) {
				phsScreen.addPreference(constructionScreen);
			}
			updateScreens();
			if(constructionScreen != null) {
				phsScreen.removePreference(constructionScreen);
			}

			// antenna battery
			((PreferenceScreen)host.findPreference(getString(R.string.key_phs_antenna_battery))).setSummary(buildAntennaSummary(sa, devModeN));
			// sleep mode
			ListPreference lp = (ListPreference)host.findPreference(getString(R.string.key_phs_sleep_mode));
			// Sleep mode is selected only for offsets 0 and 1, and is disabled when the login
			// state is 2.
			lp.setOnPreferenceChangeListener(this);
			if(sa != null && isZeroOrOne(sa.offset)) {
				ViewUtil.setListIndex(lp, findEntryIndex(lp, String.valueOf(sa.offset)));
				lp.setSummary(sleepModeLabel(String.valueOf(sa.offset)));
			}
			if(2 == devModeN) {
				lp.setEnabled(false);
			}
			else {
				lp.setEnabled(true);
			}

			// auto login
			preference = host.findPreference(getString(R.string.key_auto_login_phs));
			preference.setOnPreferenceChangeListener(this);
			if(sa != null) {
				ViewUtil.setCheckedState(preference, isSvOne(sa.mode));
			}

			// phs os
			host.findPreference(getString(R.string.key_phs_use_os)).setOnPreferenceChangeListener(this);
			// Only OS values 0, 1 and 2 are applied; any other stored value leaves the list as it
			// is.
			if(sa != null) {
				if(0 == sa.codecC || 1 == sa.codecC || 2 == sa.codecC) {
					updateUseOs(sa.codecC);
				}
			}

			// psnos
			updatePsnoSummary(R.string.key_phs_os1, sa, devModeN);
			// The login state known here is passed in, so updatePsnoSummary does not fetch it
			// again.
			updatePsnoSummary(R.string.key_phs_os2, sa, devModeN);
			updatePsnoSummary(R.string.key_phs_os3, sa, devModeN);

			// The stored value is used directly as the list index; see updateSettingValue.
			host.findPreference(getString(R.string.key_phs_use_extension_type1)).setOnPreferenceChangeListener(this);
			if(sa != null) {
				updateSettingValue(R.string.key_phs_use_extension_type1, sa.flagA);
			}
			host.findPreference(getString(R.string.key_phs_use_extension_type2)).setOnPreferenceChangeListener(this);
			if(sa != null) {
				updateSettingValue(R.string.key_phs_use_extension_type2, sa.portA);
			}
			host.findPreference(getString(R.string.key_phs_use_extension_type3)).setOnPreferenceChangeListener(this);
			if(sa != null) {
				updateSettingValue(R.string.key_phs_use_extension_type3, sa.portB);
			}

			// ext number
			InputPreference ip = (InputPreference)host.findPreference(getString(R.string.key_phs_extension1));
			// Extension numbers allow up to 32 characters. Although the keyboard is numeric, the
			// pattern's ranges admit every printable ASCII character from space to tilde. The
			// first extension is read from hostA, the second from textA and the third from urlA.
			ip.setOnValueChangedListener(this);
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(32);
			ip.setFilters(filters);
			ip.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			ip.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
			if(sa != null) {
				ip.setValue(sa.hostA);
				ip.setSummary(sa.hostA);
			}
			ip = (InputPreference)host.findPreference(getString(R.string.key_phs_extension2));
			ip.setOnValueChangedListener(this);
			filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(32);
			ip.setFilters(filters);
			ip.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			ip.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
			if(sa != null) {
				ip.setValue(sa.textA);
				ip.setSummary(sa.textA);
			}
			ip = (InputPreference)host.findPreference(getString(R.string.key_phs_extension3));
			ip.setOnValueChangedListener(this);
			filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(32);
			ip.setFilters(filters);
			ip.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			ip.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
			if(sa != null) {
				ip.setValue(sa.urlA);
				ip.setSummary(sa.urlA);
			}

			// Each number row gets a count listener carrying its index, 1 to 3. Its summary is
			// taken from hostB, textB or urlB.
			AboutPreference ap = (AboutPreference)host.findPreference(getString(R.string.key_phs_psno1));
			ap.setOnCountReachedListener(new PsnoClickListener(this, 1));
			if(sa != null) {
				ap.setSummary(sa.hostB);
			}
			ap = (AboutPreference)host.findPreference(getString(R.string.key_phs_psno2));
			ap.setOnCountReachedListener(new PsnoClickListener(this, 2));
			if(sa != null) {
				ap.setSummary(sa.textB);
			}
			ap = (AboutPreference)host.findPreference(getString(R.string.key_phs_psno3));
			ap.setOnCountReachedListener(new PsnoClickListener(this, 3));
			if(sa != null) {
				ap.setSummary(sa.urlB);
			}
		}
		else {
			// With the PHS screen hidden, mainSetting is false, so the device-name list is
			// disabled at the end.
			if(pc != null) {
				pc.removePreference(phsScreen);
			}
			mainSetting = false;
		}

		// Fetched once and reused for every power-supply control below. When it is null, those
		// controls keep their XML defaults but still get listeners where they are wired.
		LoginRequest xa = getPowerSupplyInfo();
		// PHS（設定）
		//  PHS自動接続
		preference = host.findPreference(getString(R.string.key_phs_auto_bluetooth));
		preference.setOnPreferenceChangeListener(this);
		if(xa != null) {
			ViewUtil.setCheckedState(preference, isSvOne(xa.autoBluetoothRestore));
		}

		// WiFi(設定) WiFi接続
		PreferenceCategory pc1 = (PreferenceCategory)host.findPreference(getString(R.string.key_wifi_top));
		PreferenceCategory pc4 = (PreferenceCategory)host.findPreference(getString(R.string.key_login_top));
		PreferenceCategory pc5 = (PreferenceCategory)host.findPreference(getString(R.string.key_anywhere_ext_top));
		//  自動接続
		Preference autoWifiPref = host.findPreference(getString(R.string.key_auto_wifi));
		// UDP KeepAlive
		InputPreference udpPref = (InputPreference)host.findPreference(getString(R.string.key_udp_keep_alive));
		// TLS KeepAlive
		InputPreference tlsPref = (InputPreference)host.findPreference(getString(R.string.key_tls_keep_alive));
		// 再ログイン間隔
		InputPreference reloginPref = (InputPreference)host.findPreference(getString(R.string.key_relogin_interval));
		// 再ログイン時WiFiスキャン
		Preference reloginScanPref = host.findPreference(getString(R.string.key_relogin_wifi_scan));
		// WiFi再接続間隔
		InputPreference retryIntervalPref = (InputPreference)host.findPreference(getString(R.string.key_retry_wifi_interval));
		// 再接続時WiFi OFF/ON
		Preference retryEnablePref = host.findPreference(getString(R.string.key_retry_wifi_enablenw));
		// ユライブ接続設定Wi-Fi OFF
		Preference wifiOffPref = host.findPreference(getString(R.string.key_ulive_call_wifi_off));
		// 接近センサー
		Preference proximityPref = host.findPreference(getString(R.string.key_proximity_type));

		// The logout timer lives in the login settings record, which is saved through
		// saveLoginSettingsOld rather than saveXa.
		CallParcelable vs = getLoginSettingInfo();
		// ログアウト判断猶予時間
		InputPreference logoutPref = (InputPreference)host.findPreference(getString(R.string.key_logout_detect_timer));
		// Listeners and values for Wi-Fi restore, keep-alive, re-login, retry and logout timer are
		// set only when unrestricted; otherwise those categories are disabled at the end.
		InputFilter[] filters;
		if(restricted == 0) {
			autoWifiPref.setOnPreferenceChangeListener(this);
			if(xa != null) {
				ViewUtil.setCheckedState(autoWifiPref, isSvOne(xa.autoWiFiRestore));
			}

			// UDP KeepAlive
			udpPref.setOnValueChangedListener(this);
			// The length caps on these fields only bound typing. The actual ranges are checked in
			// the setters: 10 to 99999 for UDP and TLS, 5 to 300 for the re-login and retry
			// intervals, and 5000 to 60000 for the logout timer.
			filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(5);
			udpPref.setFilters(filters);
			udpPref.setInputType(InputType.TYPE_CLASS_PHONE);
			udpPref.setValidPattern("^[0-9 #*+]+$");
			if(xa != null) {
				udpPref.setValue("" + xa.udpKeepAliveInterval);
				udpPref.setSummary("" + xa.udpKeepAliveInterval);
			}
			// TLS KeepAlive
			tlsPref.setOnValueChangedListener(this);
			filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(5);
			tlsPref.setFilters(filters);
			tlsPref.setInputType(InputType.TYPE_CLASS_PHONE);
			tlsPref.setValidPattern("^[0-9 #*+]+$");
			if(xa != null) {
				tlsPref.setValue("" + xa.tlsKeepAliveInterval);
				tlsPref.setSummary("" + xa.tlsKeepAliveInterval);
			}
			// The same preference and field serve both protocols; only the title changes with tcp.
			if(tcp == 0) {
				tlsPref.setTitle(R.string.tls_keep_alive);
			}else{
				tlsPref.setTitle(R.string.tcp_keep_alive);
			}

			// 再ログイン間隔
			reloginPref.setOnValueChangedListener(this);
			filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(3);
			reloginPref.setFilters(filters);
			reloginPref.setInputType(InputType.TYPE_CLASS_PHONE);
			reloginPref.setValidPattern("^[0-9 #*+]+$");
			if(xa != null) {
				reloginPref.setValue("" + xa.reloginInterval);
				reloginPref.setSummary("" + xa.reloginInterval);
			}
			// 再ログイン時WiFiスキャン
			reloginScanPref.setOnPreferenceChangeListener(this);
			if(xa != null) {
				ViewUtil.setCheckedState(reloginScanPref, isSvOne(xa.reloginWifiScan));
			}
			// WiFi再接続間隔
			retryIntervalPref.setOnValueChangedListener(this);
			filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(3);
			retryIntervalPref.setFilters(filters);
			retryIntervalPref.setInputType(InputType.TYPE_CLASS_PHONE);
			retryIntervalPref.setValidPattern("^[0-9 #*+]+$");
			if(xa != null) {
				retryIntervalPref.setValue("" + xa.retryWifiInterval);
				retryIntervalPref.setSummary("" + xa.retryWifiInterval);
			}
			// 再接続時WiFi OFF/ON
			retryEnablePref.setOnPreferenceChangeListener(this);
			if(xa != null) {
				ViewUtil.setCheckedState(retryEnablePref, isSvOne(xa.retryWifiEnableNW));
			}
			// ユライブ接続設定Wi-Fi OFF
			wifiOffPref.setOnPreferenceChangeListener(this);
			if(xa != null) {
				ViewUtil.setCheckedState(wifiOffPref, isSvOne(xa.uLiveConnectAutoWiFiOff));
			}

			// ログアウト判断猶予時間
			logoutPref.setOnValueChangedListener(this);
			filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(5);
			logoutPref.setFilters(filters);
			logoutPref.setInputType(InputType.TYPE_CLASS_PHONE);
			logoutPref.setValidPattern("^[0-9 #*+]+$");
			if(vs != null) {
				logoutPref.setValue("" + vs.logoutDetectTimer);
				logoutPref.setSummary("" + vs.logoutDetectTimer);
			}
		}

		// 着信拒否設定
		ListPreference blockingPref = (ListPreference)host.findPreference(getString(R.string.key_blocking_incoming_call));
		// Falls back to code 1 if the controller cannot be read, which dbValueToSettingsValue
		// shows as the first list value.
		int dbValue = 1;
		try {
			dbValue = mainController.getBlockingIncomingCallInfo();
		} catch (Exception e) {
		}
		// On API 26 and 27 the blocking preference is removed from pc. It is kept elsewhere, wired
		// to this listener, with its list index and summary derived from the stored code.
		if(!isSdkSupported()) {
			if(pc != null && blockingPref != null) {
				pc.removePreference(blockingPref);
			}
		}
		else {
			blockingPref.setOnPreferenceChangeListener(this);
			String value = dbValueToSettingsValue(dbValue);
			ViewUtil.setListIndex(blockingPref, findEntryIndex(blockingPref, String.valueOf(value)));
			blockingPref.setSummary(blockingIncomingCallLabel(String.valueOf(value)));
		}

		// 接近センサー
		proximityPref.setOnPreferenceChangeListener(this);
		// A stored proximity type of 0 without overlay permission can open the overlay request
		// dialog during setup.
		if(xa != null) {
			updateProximityType(xa.proximityType);
		}

		// log level
		AdvancedInfo logInfo = getLogInfo();
		// Log level, file path and archive size are read from a single record and shown only when
		// it could be read.
		host.findPreference(getString(R.string.key_log_level)).setOnPreferenceChangeListener(this);
		if(logInfo != null) {
			updateLogLevel(logInfo.logLevel);
		}
		// log filepath
		InputPreference input = (InputPreference)host.findPreference(getString(R.string.key_log_filepath));
		// The file path allows up to 64 characters made of letters, digits, slash, underscore and
		// hyphen.
		input.setOnValueChangedListener(this);
		input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(64);
		input.setFilters(filters);
		input.setValidPattern("^[a-zA-Z0-9/_-]+$");
		if(logInfo != null) {
			updateLogFilePath(logInfo.logFilePath);
		}
		// logZipSize
		input = (InputPreference)host.findPreference(getString(R.string.key_log_zip_size));
		// The filter caps typed values at 100, and setLogZipSize also rejects values below 10.
		input.setOnValueChangedListener(this);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		NumericInputFilter nif = new NumericInputFilter();
		nif.setMaxValue(100);
		input.setFilters(new InputFilter[]{nif});
		if(logInfo != null) {
			updateLogZipSize(logInfo.zipSize);
		}

		// A profile id above 0 adds the profile name and the in-use text to the summary. The id is
		// -1 when the call fails, leaving the summary unchanged.
		preference = host.findPreference(getString(R.string.key_profilelist));
		preference.setOnPreferenceClickListener(this);
		int powerOptimizationColor = Color.WHITE;
		int profile = -1;
		try {
			profile = mainController.getUseProfileInfo();
		} catch (RemoteException e2) {
		}
		if(profile > 0) {
			preference.setSummary(getProfileName(profile) +" "+ getString(R.string.using));
		}
		host.findPreference(getString(R.string.key_import_history)).setOnPreferenceClickListener(this);

		// The Wi-Fi sleep policy is read as an integer and shown with a color: default and
		// never-while-plugged in red, never in white. A missing setting stays -1 and falls to the
		// yellow unknown case. Example: policy 2 gives "2:" followed by the never text, in white.
		if(restricted == 0) {
			int getWifiSleepPolicy = -1;
			try {
				getWifiSleepPolicy = Settings.System.getInt(host.getContext().getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY);
			}
			catch (Settings.SettingNotFoundException eSnf) { }
			AboutPreference ap = (AboutPreference)host.findPreference(getString(R.string.key_wifi_sleep));
			ap.setOnCountReachedListener(new WifiSleepClickListener(this));
			String summaryTxt;
			int wifiSleepPolicyColor;
			switch(getWifiSleepPolicy) {
			case Settings.Global.WIFI_SLEEP_POLICY_DEFAULT:
				wifiSleepPolicyColor = Color.RED;
				summaryTxt = getWifiSleepPolicy +":"+ getString(R.string.terminal_wifi_settings0);
				break;
			case Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
				wifiSleepPolicyColor = Color.RED;
				summaryTxt = getWifiSleepPolicy +":"+ getString(R.string.terminal_wifi_settings1);
				break;
			case Settings.Global.WIFI_SLEEP_POLICY_NEVER:
				wifiSleepPolicyColor = Color.WHITE;
				summaryTxt = getWifiSleepPolicy +":"+ getString(R.string.terminal_wifi_settings2);
				break;
			default:
				wifiSleepPolicyColor = Color.YELLOW;
				summaryTxt = getWifiSleepPolicy +":"+ getString(R.string.terminal_wifi_settings_unknown);
				break;
			}
			ap.setSummary(summaryTxt);
			// The summary is read back and wrapped in a span over its full length, so the whole
			// line takes the chosen color.
			CharSequence orgSummary = ap.getSummary();
			SpannableString coloredString = new SpannableString(orgSummary.toString());
			coloredString.setSpan(new ForegroundColorSpan(wifiSleepPolicyColor), 0, coloredString.length(), 0);
			ap.setSummary(coloredString);
		}

		// 電池最適化
		log.trace("checkDozeMode Doze Mode");
		// From API 23 the battery-optimization row is added. Its layout and color depend on
		// isIgnoringBatteryOptimizations: ignoring gives the off layout in white, and optimized
		// gives the on layout in red. Below API 23 the row is removed from the power-supply
		// screen.
		AboutPreference apDozeMode = (AboutPreference)host.findPreference(getString(R.string.key_doze_mode));
		if(23 <= Build.VERSION.SDK_INT) {
			((PreferenceScreen)host.findPreference(getString(R.string.key_powersupply))).addPreference(apDozeMode);
			apDozeMode.setOnCountReachedListener(new DozeModeAction(this));
			String packageName = host.getContext().getPackageName();
			PowerManager pm = (PowerManager) host.getContext().getSystemService(Context.POWER_SERVICE);
			String summaryPowerOptimization;
			if(pm.isIgnoringBatteryOptimizations(packageName)) {
				log.trace("### Settings ###: 電池の最適化OFF");
				summaryPowerOptimization = getString(R.string.terminal_battery_optimization_off);
				apDozeMode.setWidgetLayoutResource(R.layout.battery_optimization_off);
			}
			else {
				log.trace("### Settings ###: 電池の最適化ON");
				summaryPowerOptimization = getString(R.string.terminal_battery_optimization_on);
				apDozeMode.setWidgetLayoutResource(R.layout.battery_optimization_on);
				powerOptimizationColor = Color.RED;
			}
			apDozeMode.setSummary(summaryPowerOptimization);
			CharSequence orgSummary = apDozeMode.getSummary();
			SpannableString coloredString = new SpannableString(orgSummary.toString());
			coloredString.setSpan(new ForegroundColorSpan(powerOptimizationColor), 0, coloredString.length(), 0);
			apDozeMode.setSummary(coloredString);
		}
		else if(apDozeMode != null) {
			((PreferenceScreen)host.findPreference(getString(R.string.key_powersupply))).removePreference(apDozeMode);
		}

		// version
		AboutPreference ap = (AboutPreference)host.findPreference(getString(R.string.key_about));
		// The version summary is the version string resource formatted with versionName. If the
		// package lookup fails, ver stays null and the summary is cleared.
		ap.setOnCountReachedListener(new SystemInfoAction(this));
		PackageManager packages = host.getActivity().getPackageManager();
		String ver = null;
		try {
			PackageInfo pkgInfo = packages.getPackageInfo(host.getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
			ver = host.getActivity().getString(R.string.version, pkgInfo.versionName);
		} catch (Exception e) {
		}
		ap.setSummary(ver);
		// Runs after the per-item setup, so its enabled flags override those set above. The group
		// and item toggles that follow can still change them again.
		updateMaskedSettings(mainService);
		if(restricted == 0) {
			pc1.setEnabled(true);
			pc4.setEnabled(true);
			pc5.setEnabled(true);
		}
		else {
			pc1.setEnabled(false);
			pc4.setEnabled(false);
			pc5.setEnabled(false);
		}
		// Covers both the empty device list and the hidden PHS screen.
		if(!mainSetting) {
			ListPreference lp = (ListPreference)host.findPreference(getString(R.string.key_phs_device_name));
			if(lp != null) {
				lp.setEnabled(false);
			}
		}
		// OS selection is disabled when the PHS screen is shown but the login state is 2.
		if(hk == 0 && 2 == devModeN) {
			Preference phsUseOsPref = host.findPreference(getString(R.string.key_phs_use_os));
			if(phsUseOsPref != null) {
				phsUseOsPref.setEnabled(false);
			}
		}
		// The video port is enabled only when mode is 0, whatever the restricted flag was.
		if(mode == 0) {
			videoPref.setEnabled(true);
		}
		else {
			videoPref.setEnabled(false);
		}
		// When hk is 1 the blocking list is disabled, even if it is still attached.
		if(1 == hk) {
			blockingPref.setEnabled(false);
		}
		// Set only at the end, so an early return after a read error leaves it unchanged.
		serviceConnected = true;
	}

	/**
	 * Reads a map from preference key to state for maskType. Each key in the mask_keys_settings
	 * array that is present in the map, and whose preference exists, is enabled only when its
	 * value is 1. Missing keys are left alone, and any exception, such as a null map, is logged
	 * and stops the loop.
	 */
	private void updateMaskedSettings(IMainController controller) {
		try {
			HashMap map = (HashMap) controller.getConfigEditableMapInfo(maskType);
			for(String key : host.getContext().getResources().getStringArray(R.array.mask_keys_settings)) {
				if(map.get(key) != null) {
					Preference preference = host.findPreference(key);
					if(preference != null) {
						int state = (Integer) map.get(key);
						preference.setEnabled(state == 1);
					}
				}
			}
		} catch (Exception e) {
			log.error("Exception!! Msg[" + e.getMessage() + "] Case[" + e.getCause() + "]");
		}
	}

	/**
	 * Like the other getters, any exception posts showConnectionError and returns null. A null
	 * result from the controller itself is passed through without an error.
	 */
	private CallParcelable getLoginSettingInfo() {
		CallParcelable vs;
		try {
			vs = mainController.getLoginSettingInfo();
		} catch (Exception e) {
			showConnectionError();
			vs = null;
		}
		return vs;
	}

	/**
	 * Returns the PHS settings record or null. Callers must check for null before changing fields
	 * and saving.
	 */
	final CallSettings getPhsInfo() {
		CallSettings sa;
		try {
			sa = mainController.getPhsSettingInfo();
		} catch (Exception e) {
			showConnectionError();
			sa = null;
		}
		return sa;
	}

	/**
	 * Returns the power-supply record or null. Every Wi-Fi, keep-alive, interval and proximity
	 * change starts from a fresh copy of it.
	 */
	final LoginRequest getPowerSupplyInfo() {
		LoginRequest xa;
		try {
			xa = mainController.getPowerSupplyManagementInfo();
		} catch (Exception e) {
			showConnectionError();
			xa = null;
		}
		return xa;
	}

	/**
	 * Returns false on failure, which shows the auto-start checkbox as unchecked.
	 */
	private boolean getDbFlag() {
		boolean flag;
		try {
			flag = mainController.getServiceAutoStartInfo();
		} catch (Exception e) {
			showConnectionError();
			flag = false;
		}
		return flag;
	}

	/**
	 * Unlike the plain getters, a null record counts as a failure through throwIfFalse and shows
	 * the connection error.
	 */
	private ServicePorts getMainSettingInfo() {
		ServicePorts ab = null;
		try {
			ab = mainController.getServicePortsInfo();
			throwIfFalse(ab != null);
		} catch (Exception e) {
			showConnectionError();
		}
		return ab;
	}

	private PreviewSettings getAudioInfo() {
		PreviewSettings wb;
		try {
			wb = mainController.getSystemAudioSettingInfo();
		} catch (Exception e) {
			showConnectionError();
			wb = null;
		}
		return wb;
	}

	/**
	 * A null record is also treated as a failure here, as in getMainSettingInfo.
	 */
	private AdvancedInfo getLogInfo() {
		AdvancedInfo info = null;
		try {
			info = mainController.getAdvancedInfo();
			throwIfFalse(info != null);
		} catch (Exception e) {
			showConnectionError();
		}
		return info;
	}

	/**
	 * Returns the controller's answer, or false when the call throws.
	 */
	private boolean applyAutoStart(boolean state) {
		boolean result;
		try {
			result = mainController.setServiceAutoStartInfo(state);
		} catch (Exception e) {
			showConnectionError();
			result = false;
		}
		return result;
	}

	private int getCurrentVideoLevel() {
		int level;
		try {
			level = mainController.getVideoQualityInfo();
		} catch (Exception e) {
			showConnectionError();
			level = 0;
		}
		return level;
	}

	/**
	 * A false answer from the controller also posts the connection error, through throwIfFalse.
	 */
	private boolean applyVideoLevel(int level) {
		boolean result = false;
		try {
			result = mainController.setVideoQualityInfo(level);
			throwIfFalse(result);
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	/**
	 * Writes the range into the primary port of a freshly fetched record and saves the whole
	 * record. A missing record is routed to the connection error through throwIfFalse(false).
	 */
	private boolean commitPorts(int min, int max) {
		boolean result = false;
		try {
			ServicePorts ab = getMainSettingInfo();
			if(ab != null) {
				ab.primaryPort.min = min;
				ab.primaryPort.max = max;
				result = saveMainSettings(ab);
				throwIfFalse(result);
			}
			else {
				throwIfFalse(false);
			}
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	/**
	 * Same flow as commitPorts, writing the secondary port.
	 */
	private boolean setAudioPort(int min, int max) {
		boolean result = false;
		try {
			ServicePorts ab = getMainSettingInfo();
			if(ab != null) {
				ab.secondaryPort.min = min;
				ab.secondaryPort.max = max;
				result = saveMainSettings(ab);
				throwIfFalse(result);
			}
			else {
				throwIfFalse(false);
			}
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	/**
	 * Same flow as commitPorts, writing the tertiary port.
	 */
	private boolean setPortsCheck(int min, int max) {
		boolean result = false;
		try {
			ServicePorts ab = getMainSettingInfo();
			if(ab != null) {
				ab.tertiaryPort.min = min;
				ab.tertiaryPort.max = max;
				result = saveMainSettings(ab);
				throwIfFalse(result);
			}
			else {
				throwIfFalse(false);
			}
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	private boolean commitPortsBoth(int min, int max) {
		boolean result = false;
		try {
			ServicePorts ab = getMainSettingInfo();
			if(ab != null) {
				result = saveMainSettings(ab);
				throwIfFalse(result);
			}
			else {
				throwIfFalse(false);
			}
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	/**
	 * Formats a range such as 5060 ~ 5070. setRangeSummary does the same with the typed strings
	 * after user input.
	 */
	private void setPortSummary(Preference pref, int min, int max) {
		pref.setSummary(min+" ~ "+max);
	}

	private void setRangeSummary(Preference pref, String min, String max) {
		pref.setSummary(min +" ~ "+ max);
	}

	/**
	 * Sends the whole ports record; the controller's boolean decides success.
	 */
	private boolean saveMainSettings(ServicePorts ab) {
		boolean result;
		try {
			result = mainController.setServicePortsInfo(ab);
		} catch (Exception e) {
			showConnectionError();
			result = false;
		}
		return result;
	}

	/**
	 * Saves the whole audio record, so any fields the caller did not change are written back as
	 * they were fetched.
	 */
	private boolean saveAudioSettings(PreviewSettings wb) {
		boolean result;
		try {
			result = mainController.setSystemAudioSettingInfo(wb);
		} catch (Exception e) {
			showConnectionError();
			result = false;
		}
		return result;
	}

	/**
	 * Package-private so the dialog listeners can save PHS changes through the same error
	 * handling.
	 */
	boolean saveLoginSettings(CallSettings sa) {
		boolean result;
		try {
			result = mainController.setPhsSettingInfo(sa);
		} catch (Exception e) {
			showConnectionError();
			result = false;
		}
		return result;
	}

	/**
	 * Saves the login settings record; only the logout timer path uses it.
	 */
	private boolean saveLoginSettingsOld(CallParcelable vs) {
		boolean result;
		try {
			result = mainController.setLoginSettingInfo(vs);
		} catch (Exception e) {
			showConnectionError();
			result = false;
		}
		return result;
	}

	private boolean saveXa(LoginRequest xa) {
		boolean result;
		try {
			result = mainController.setPowerSupplyManagementInfo(xa);
		} catch (Exception e) {
			showConnectionError();
			result = false;
		}
		return result;
	}

	/**
	 * A false result posts the connection error too, through throwIfFalse.
	 */
	private boolean saveLogSettings(AdvancedInfo info) {
		boolean result = false;
		try {
			result = mainController.setAdvancedInfo(info);
			throwIfFalse(result);
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	/**
	 * Sends a key and string to the controller's notifyAppDisplay; a false answer or an exception
	 * posts the connection error.
	 */
	private boolean setPhsString(int key, String value) {
		boolean result = false;
		try
		{
			result = mainController.notifyAppDisplay(key, value);
			throwIfFalse(result);
		} catch (Exception e)
		{
			showConnectionError();
		}
		return result;
	}

	private void resetPhsBluetoothDevices() {
		setPhsString(0, null);
	}

	/**
	 * Returns the position of the first entry value equal to value. A preference that is not a
	 * list gives 0, and no match gives the entry count, one past the last index. Example: entries
	 * "1","2","3" with "2" give 1, while "9" gives 3.
	 */
	int findEntryIndex(Preference preference, String value) {
		int i = 0;
		if(preference != null && preference instanceof ListPreference) {
			ListPreference lp = (ListPreference)preference;
			CharSequence [] entries = lp.getEntryValues();
			for(CharSequence e : entries) {
				if(e.equals(value)) {
					break;
				}
				i++;
			}
		}
		return i;
	}

	/**
	 * Chooses the use flag, extension and number for one of the three OS entries, then sets that
	 * entry's summary. It is enabled only when the login state is 1. An empty number always shows
	 * unassigned. With use 1 the summary is the extension, or ext-unassigned if it is empty; with
	 * use 2 it is the number; any other use shows the do-not-show text.
	 */
	void updatePsnoSummary(int key, CallSettings sa, int devModeN) {
		PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(key));
		int use = 0;
		String phsExt = getString(R.string.phs_psno_unassigned);
		String phsRev = getString(R.string.phs_psno_unassigned);
		if(sa != null) {
			switch (key) {
			case R.string.key_phs_os1:
				use = sa.flagA;
				phsExt = sa.hostA;
				phsRev = sa.hostB;
				break;
			case R.string.key_phs_os2:
				use = sa.portA;
				phsExt = sa.textA;
				phsRev = sa.textB;
				break;
			case R.string.key_phs_os3:
				use = sa.portB;
				phsExt = sa.urlA;
				phsRev = sa.urlB;
				break;
			}
		}

		// -1 means the caller did not know the state, so it is fetched here. If that fetch fails,
		// the value stays -1 and the entry is disabled with an empty summary.
		if(-1 == devModeN) {
			try {
				devModeN = mainController.getTelephoneState().phsLoginState;
			}
			catch (Exception ex) {
			}
		}

		if(1 == devModeN) {
			ps.setEnabled(true);
			if(1 == use) {
				if(TextUtils.isEmpty(phsRev)) {
					ps.setSummary(R.string.phs_psno_unassigned);
				}
				else if(TextUtils.isEmpty(phsExt)) {
					ps.setSummary(R.string.phs_ext_unassigned);
				}
				else {
					ps.setSummary(phsExt);
				}
			}
			else if(2 == use) {
				if(TextUtils.isEmpty(phsRev)) {
					ps.setSummary(R.string.phs_psno_unassigned);
				}
				else {
					ps.setSummary(phsRev);
				}
			}
			else {
				if(TextUtils.isEmpty(phsRev)) {
					ps.setSummary(R.string.phs_psno_unassigned);
				}
				else {
					ps.setSummary(R.string.phs_psno_do_not_show);
				}
			}
		}
		else {
			ps.setSummary("");
			ps.setEnabled(false);
		}
	}

	/**
	 * Values 0 to 2 are used directly as list indices and also re-enable the preference. Other
	 * values are only logged.
	 */
	final void updateUseOs(int value) {
		if(0 == value || 1 == value || 2 == value) {
			Preference preference = host.findPreference(getString(R.string.key_phs_use_os));
			ViewUtil.setListIndex(preference, value);
			ViewUtil.setSummaryFromEntry(preference, value);
			preference.setEnabled(true);
		}
		else {
			log.error("updateUseOs ["+ value +"]");
		}
	}
	/**
	 * The stored value doubles as the list index, so the XML entries must be ordered to match the
	 * stored codes starting at 0.
	 */
	private void updateSettingValue(int key, int useExtension) {
		Preference preference = host.findPreference(getString(key));
		ViewUtil.setListIndex(preference, useExtension);
		ViewUtil.setSummaryFromEntry(preference, useExtension);
	}

	/**
	 * Stored modes 1 and 2 map to indices 0 and 1; any other mode leaves the list unchanged.
	 */
	private void updateAudioMode(int mode) {
		if(1 <= mode && mode <= 2) {
			int index = mode - 1;
			Preference preference = host.findPreference(getString(R.string.key_audio_mode));
			ViewUtil.setListIndex(preference, index);
			ViewUtil.setSummaryFromEntry(preference, index);
		}
	}

	/**
	 * Source 1 maps to index 0, sources 2 and 3 to index 1, and values outside 1 to 3 are ignored.
	 * Example: source 3 selects index 1.
	 */
	private void updateAudioSource(int source) {
		int index = 1;
		if(1 <= source && source <= 3) {
			if(source == 1) {
				index = 0;
			}
			Preference preference = host.findPreference(getString(R.string.key_audio_source));
			ViewUtil.setListIndex(preference, index);
			ViewUtil.setSummaryFromEntry(preference, index);
		}
	}

	/**
	 * Levels 1 to 3 map to indices 0 to 2; other levels, including the failure value 0, are
	 * ignored.
	 */
	private void updateVideoLevel(int level) {
		if(1 <= level && level <= 3) {
			int index = level - 1;
			Preference preference = host.findPreference(getString(R.string.key_video_level));
			ViewUtil.setListIndex(preference, index);
			ViewUtil.setSummaryFromEntry(preference, index);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 3 must match the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.menu_eula);
		menu.add(0, 3, 0, R.string.menu_activationkey);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(int groupId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The EULA is shown for reading only, without the acceptance checkbox.
			EulaDialog eulaDialog = new EulaDialog(host.getActivity());
			eulaDialog.setShowCheckBox(false);
			eulaDialog.show();
			break;
		// アクティベーションキー
		case 3:
			// The activation prompt gets the host and controller and reports back through
			// ActivationKeyCallback.
			ActivationKeyPrompt ad = new ActivationKeyPrompt(host, mainController);
			ad.setListener(new ActivationKeyCallback(this));
			ad.createDialog().show();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Accepts 1 to 254 inclusive. The sleep timer input and its display both use this range.
	 */
	boolean hasHandlerCheck(int sl) {
		if(1 <= sl && sl <= 254) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onPortChanged(Preference preference, String min, String max) {
		final int i_min = StringUtils.parseInt(min);
		final int i_max = StringUtils.parseInt(max);
		final String key = preference.getKey();
		Logger logger = log;
		if(logger != null) {
			logger.info("input port "+ key);
		}
		if(i_max < i_min) {
			AlertDialog.Builder ab = new AlertDialog.Builder(host.getActivity());
			ab.setTitle(R.string.input_error);
			ab.setMessage(R.string.input_port);
			ab.setPositiveButton(R.string.ok, null);
			ab.show();
			return false;
		}
		// Both ends must be at least 1024; a range that reaches below it falls through to the
		// minimum-port dialog below.
		if(!(i_max < 1024) && !(i_min < 1024)) {
			if(getString(R.string.key_sip_port).equals(key)) {
				if(commitPorts(i_min, i_max)) {
					SettingsStore.setReLogin(host.getContext(), true);
					setRangeSummary(preference, min, max);
					return true;
				}
			}
			else if(getString(R.string.key_audio_port).equals(key)) {
				if(setAudioPort(i_min, i_max)) {
					SettingsStore.setReLogin(host.getContext(), true);
					setRangeSummary(preference, min, max);
					return true;
				}
			}
			else if(getString(R.string.key_video_port).equals(key)) {
				if(setPortsCheck(i_min, i_max)) {
					SettingsStore.setReLogin(host.getContext(), true);
					setRangeSummary(preference, min, max);
					return true;
				}
			}
			else if(getString(R.string.key_http_port).equals(key)) {
				if(commitPortsBoth(i_min, i_max)) {
					SettingsStore.setReLogin(host.getContext(), true);
					setRangeSummary(preference, min, max);
					return true;
				}
			}
			return false;
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(host.getActivity());
		ab.setTitle(R.string.input_error);
		ab.setMessage(R.string.input_port_min);
		ab.setPositiveButton(R.string.ok, null);
		ab.show();
		return false;
	}

	@Override
	public boolean onValueChanged(InputPreference preference, String value) {
		final String key = preference.getKey();
		Logger logger = log;
		if(logger != null) {
			logger.info("input "+ key);
		}
		if(getString(R.string.key_log_filepath).equals(key)) {
			if(setLogFilePath(value)) {
				preference.setSummary(value);
			}
		}
		else if(getString(R.string.key_log_zip_size).equals(key)) {
			int intValue;
			// An empty or null size becomes -1, which is below the 10 to 100 range. setLogZipSize
			// then shows the invalid-value dialog, and this branch returns false.
			if(value == null
				|| ((value != null) && value.isEmpty())) {
				intValue = -1;
				if(setLogZipSize(intValue)) {
					preference.setSummary(value +" MB ("
					+ Logger.getArchiveSizeMb() + " MB " + getString(R.string.using) + ")");
				}
				return false;
			}
			else {
				intValue = Integer.parseInt(value);
				if(setLogZipSize(intValue)) {
					// The summary shows the chosen size and the current archive size, for example
					// "50 MB (12 MB" followed by the in-use text.
					preference.setSummary(value +" MB ("
					+ Logger.getArchiveSizeMb() + " MB " + getString(R.string.using) + ")");
				}
				else {
					return false;
				}
			}
		}
		else if(getString(R.string.key_udp_keep_alive).equals(key)) {
			if(setUdpKeepAlive(value)) {
				SettingsStore.setReLogin(host.getContext(), true);
				preference.setSummary(value);
			}
			else {
				return false;
			}
		}
		else if(getString(R.string.key_tls_keep_alive).equals(key)) {
			if(setTlsKeepAlive(value)) {
				SettingsStore.setReLogin(host.getContext(), true);
				preference.setSummary(value);
			}
			else {
				return false;
			}
		}
		else if(getString(R.string.key_relogin_interval).equals(key)) {
			if(setReloginInterval(value)) {
				SettingsStore.setReLogin(host.getContext(), true);
				preference.setSummary(value);
			}
			else {
				return false;
			}
		}
		else if(getString(R.string.key_retry_wifi_interval).equals(key)) {
			if(setRetryWifiInterval(value)) {
				SettingsStore.setReLogin(host.getContext(), true);
				preference.setSummary(value);
			}
			else {
				return false;
			}
		}
		else if(getString(R.string.key_logout_detect_timer).equals(key)) {
			if(setLogoutDetectTimer(value)) {
				SettingsStore.setReLogin(host.getContext(), true);
				preference.setSummary(value);
			}
			else {
				return false;
			}
		}
		else if(getString(R.string.key_phs_extension1).equals(key)) {
			CallSettings sa = getPhsInfo();
			if(sa == null) {
				return false;
			}
			// After saving, the first OS entry's summary is also updated when its use flag is 1,
			// so it shows the new extension at once.
			sa.hostA = value;
			boolean result = saveLoginSettings(sa);
			if(result) {
				preference.setSummary(value);
				PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_os1));
				if(1 == sa.flagA) {
					ps.setSummary(value);
				}
				return true;
			}
			return false;
		}
		else if(getString(R.string.key_phs_extension2).equals(key)) {
			CallSettings sa = getPhsInfo();
			if(sa == null) {
				return false;
			}
			// Same as the first extension, using textA and the second OS entry with portA.
			sa.textA = value;
			boolean result = saveLoginSettings(sa);
			if(result) {
				preference.setSummary(value);
				PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_os2));
				if(1 == sa.portA) {
					ps.setSummary(value);
				}
				return true;
			}
			return false;
		}
		else if(getString(R.string.key_phs_extension3).equals(key)) {
			CallSettings sa = getPhsInfo();
			if(sa == null) {
				return false;
			}
			// Same as the first extension, using urlA and the third OS entry with portB.
			sa.urlA = value;
			boolean result = saveLoginSettings(sa);
			if(result) {
				preference.setSummary(value);
				PreferenceScreen ps = (PreferenceScreen)host.findPreference(getString(R.string.key_phs_os3));
				if(1 == sa.portB) {
					ps.setSummary(value);
				}
				return true;
			}
			return false;
		}
		// スリープタイマ値
		else if(getString(R.string.key_phs_construction_settings_sleep_time_val).equals(key)) {
			// Values from 1 to 254 open a confirmation dialog whose OK listener gets the value and
			// preference. Anything else, such as 300, restores the stored limit, shows the
			// invalid-value dialog and returns false.
			int i = StringUtils.parseInt(value);

			if(hasHandlerCheck(i)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
				builder.setTitle(R.string.phs_construction_settings_sleep_time_val);
				builder.setPositiveButton(R.string.ok, new SleepTimeSelectListener(this, i, preference));
				builder.setNegativeButton(R.string.cancel, new SleepTimeSummaryListener(this, preference));
				builder.setMessage(R.string.phs_construction_settings_sleep_time_val_message);
				builder.show();
			}
			else {
				CallSettings sa = getPhsInfo();
				if(sa != null) {
					preference.setValue("" + sa.limit);
					preference.setSummary("" + sa.limit);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
				builder.setTitle(R.string.phs_construction_settings_sleep_time_val);
				builder.setMessage(R.string.phs_construction_settings_sleep_time_val_message_invalid_param);
				builder.setPositiveButton(R.string.ok, null);
				builder.show();
				log.error("setPhsSleepTime is Faild. InputValue is Invalid -> "+ i);
				return false;
			}
		}

		return true;
	}

	/**
	 * Accepts 10 to 99999 and saves the fresh power-supply record. An out-of-range value shows a
	 * dialog. A null record returns false without a dialog, because the getter has already posted
	 * the connection error.
	 */
	private boolean setUdpKeepAlive(String secs) {
		LoginRequest xa = getPowerSupplyInfo();
		if(xa == null) {
			log.error("setUdpKeepAlive is Faild. PowerSupplyManagementInfo is NULL.");
			return false;
		}

		int i = StringUtils.parseInt(secs);
		if(10 <= i && i <= 99999) {
			xa.udpKeepAliveInterval = i;
			return saveXa(xa);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(R.string.input_invalid_param);
			builder.setMessage(R.string.input_udp_keepalive_invalid_param);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			log.error("setUdpKeepAlive is Faild. InputValue is Invalid -> "+ i);
			return false;
		}
	}
	/**
	 * Same rules as setUdpKeepAlive, applied to the TLS interval field.
	 */
	private boolean setTlsKeepAlive(String secs) {
		LoginRequest xa = getPowerSupplyInfo();
		if(xa == null) {
			log.error("setTlsKeepAlive is Faild. PowerSupplyManagementInfo is NULL.");
			return false;
		}

		int i = StringUtils.parseInt(secs);
		if(10 <= i && i <= 99999) {
			xa.tlsKeepAliveInterval = i;
			return saveXa(xa);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(R.string.input_invalid_param);
			builder.setMessage(R.string.input_tls_keepalive_invalid_param);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			log.error("setTlsKeepAlive is Faild. InputValue is Invalid -> "+ i);
			return false;
		}
	}

	/**
	 * Accepts 5 to 300 inclusive; for example, 4 or 301 shows the invalid-value dialog.
	 */
	private boolean setReloginInterval(String secs) {
		LoginRequest xa = getPowerSupplyInfo();
		if(xa == null) {
			log.error("setReloginInterval is Faild. PowerSupplyManagementInfo is NULL.");
			return false;
		}

		int i = StringUtils.parseInt(secs);
		if(5 <= i && i <= 300) {
			xa.reloginInterval = i;
			return saveXa(xa);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(R.string.input_invalid_param);
			builder.setMessage(R.string.input_relogin_interval_param);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			log.error("setReloginInterval is Faild. InputValue is Invalid -> "+ i);
			return false;
		}
	}

	/**
	 * Same 5 to 300 range as the re-login interval, written to the Wi-Fi retry interval.
	 */
	private boolean setRetryWifiInterval(String secs) {
		LoginRequest xa = getPowerSupplyInfo();
		if(xa == null) {
			log.error("setRetryWificonnectInterval is Faild. PowerSupplyManagementInfo is NULL.");
			return false;
		}

		int i = StringUtils.parseInt(secs);
		if(5 <= i && i <= 300) {
			xa.retryWifiInterval = i;
			return saveXa(xa);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(R.string.input_invalid_param);
			builder.setMessage(R.string.input_retry_wifi_interval_param);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			log.error("setRetryWificonnectInterval is Faild. InputValue is Invalid -> "+ i);
			return false;
		}
	}

	/**
	 * Accepts 5000 to 60000 and saves through saveLoginSettingsOld, because the timer is in the
	 * login record rather than the power-supply record.
	 */
	private boolean setLogoutDetectTimer(String secs) {
		CallParcelable vs = getLoginSettingInfo();
		if(vs == null) {
			log.error("setLogoutDetectTimer is Faild. LoginSettingInfo is NULL.");
			return false;
		}

		int i = StringUtils.parseInt(secs);
		if(5000 <= i && i <= 60000) {
			vs.logoutDetectTimer = i;
			return saveLoginSettingsOld(vs);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(R.string.input_invalid_param);
			builder.setMessage(R.string.input_logout_detect_timer_param);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			log.error("setLogoutDetectTimer is Faild. InputValue is Invalid -> "+ i);
			return false;
		}
	}

	/**
	 * The permission check for level 3 runs only after a successful save, because throwIfFalse
	 * jumps to the catch block on failure. A null log record returns false without saving.
	 */
	private boolean updateLogLevelCheck(int level) {
		boolean result = false;
		try {
			AdvancedInfo info = getLogInfo();
			if(info != null) {
				info.logLevel = level;
				result = saveLogSettings(info);
				throwIfFalse(result);
				if(level == 3) {
					PermissionManager.check(host.getActivity(), log);
				}
			}
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	/**
	 * Saves the path as given; the input pattern set during setup is the only format check.
	 */
	private boolean setLogFilePath(String path) {
		boolean result = false;
		try {
			AdvancedInfo info = getLogInfo();
			if(info != null) {
				info.logFilePath = path;
				result = saveLogSettings(info);
				throwIfFalse(result);
			}
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	/**
	 * The 10 to 100 range is checked only after the record has been read. Example: 5 or 101 shows
	 * the invalid-value dialog and returns false without saving.
	 */
	private boolean setLogZipSize(int size) {
		boolean result = false;
		try {
			AdvancedInfo info = getLogInfo();
			if(info != null) {
				if(10 > size || size > 100) {
					AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
					builder.setTitle(R.string.input_invalid_param);
					builder.setMessage(R.string.input_logZipSize_invalid_param);
					builder.setPositiveButton(R.string.ok, null);
					builder.show();
					log.error("setLogZipSize is Faild. InputValue is Invalid -> "+ size);
					return false;
				}
				info.zipSize = size;
				result = saveLogSettings(info);
				throwIfFalse(result);
			}
		} catch (Exception e) {
			showConnectionError();
		}
		return result;
	}

	private void updateLogFilePath(String path) {
		InputPreference preference = (InputPreference)host.findPreference(getString(R.string.key_log_filepath));
		preference.setValue(path);
		preference.setSummary(path);
	}

	/**
	 * Like the input path, the summary includes the live archive size from Logger.
	 */
	private void updateLogZipSize(int size) {
		InputPreference preference = (InputPreference)host.findPreference(getString(R.string.key_log_zip_size));
		preference.setValue(String.valueOf(size));
		preference.setSummary(String.valueOf(size) +" MB ("
			+ Logger.getArchiveSizeMb() + " MB " + getString(R.string.using) + ")");
	}
	
	final void showProgressDialog(int id) {
		log.trace("showProgressDialog Start.");
		// Posting, rather than showing the dialog directly, keeps dialog work on the handler
		// thread. Show and dismiss run in the order they were posted.
		handler.post(new ProgressDialogRunnable(this, id));
		log.trace("showProgressDialog End.");
	}

	private void dismissProgressDialog() {
		log.trace("dismissProgressDialog Start.");
		handler.post(new HideProgressRunnable(this));
		log.trace("dismissProgressDialog End.");
	}

	protected void showConnectionError() {
		// Every getter and setter failure goes through here. Each failure posts its own refresh
		// task.
		handler.post(new ScreenRefreshTask(this));
	}

	/**
	 * True once onMainControllerConnected has stored the controller.
	 */
	private boolean hasHandler() {
		return mainController != null;
	}

	private void showBluetoothRescanDialog(int value) {
		log.trace("[Bluetooth] phsBluetoothDeviceReScanDialog Start.");
		// The rescan prompt is posted with the discovery value so that its handler can reuse it.
		handler.post(new RescanDialogRunnable(this, value));
		log.trace("[Bluetooth] phsBluetoothDeviceReScanDialog End.");
	}

	private void showBluetoothDeviceSelectDialog(List<String> list) {
		log.trace("[Bluetooth] phsBluetoothDeviceSelectDialog Start.");
		handler.post(new BluetoothDeviceSelectRunnable(this, list));
		log.trace("[Bluetooth] phsBluetoothDeviceSelectDialog End.");
	}

	@Override
	public void onBluetoothDeviceDiscoveryFinish(List<String> list, int value) {
		log.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish Start.");
		if(list != null) {
			int count = 0;
			for(String name : list) {
				log.trace("##_## [Bluetooth] Device [" + name + "]");
				count++;
			}
			if(count > 0) {
				showBluetoothDeviceSelectDialog(list);
			}
			else {
				showBluetoothRescanDialog(value);
			}
		}
	}

	@Override
	public void onTelStateChange(ControllerState2 wl) {
		log.trace("onTelStateChange");
		int type = wl.eventType;
		// Type 20 posts a status refresh. Type 21 dismisses the progress dialog only when phsWriteState is
		// 0. Both write-response types, failure and success, dismiss it too.
		if(20 == type)
		{
			// The status refresh runs in a posted task holding the whole state object rather than
			// inline.
			log.trace("onTelStateChange: PHS Status. [" + MainControllerInfo.describeState(wl.phsLoginState) + "]");
			handler.post(new PhsStatusUpdateTask(this, wl));
		}
		else if(21 == type)
		{
			log.trace("onTelStateChange UPDATE_TYPE:UPDATE_TYPE_PHS_SO_WRITE_STATUS");
			if(0 == wl.phsWriteState)
			{
				log.trace("onTelStateChange PHS_SO_WRITE_STATE_NONE");
				dismissProgressDialog();
			}
		}
		else if(20100 == type)
		{
			log.trace("onTelStateChange UPDATE_TYPE:UPDATE_TYPE_PHS_OS_WRITE_RESPONSE_FAIL");
			dismissProgressDialog();
		}
		else if(20101 == type)
		{
			log.trace("onTelStateChange UPDATE_TYPE:UPDATE_TYPE_PHS_OS_WRITE_RESPONSE_SUCCESS");
			dismissProgressDialog();
		}
	}

	private void updateLogLevel(int value) {
		// Levels 0 to 3 are used directly as list indices; other values leave the list unchanged.
		if(0 <= value && value <= 3) {
			Preference preference = host.findPreference(getString(R.string.key_log_level));
			ViewUtil.setListIndex(preference, value);
			ViewUtil.setSummaryFromEntry(preference, value);
		}
	}
	final void updateProximityType(int proximityType) {
		// Accepts 0 to 7. Types 0, 5, 6 and 7 select indices 0 to 3, while 1 to 4 keep index 0 and
		// show the special summary with the number, such as "(3)". For 0 without overlay
		// permission, the current list value is saved as the fallback, with "0" turned into "5",
		// and the overlay dialog is shown.
		if((0 <= proximityType) && (proximityType <= 7)) {
			String summary;
			int listIndex = 0;
			boolean updateList = false;
			if(0 == proximityType) {
				summary = getString(R.string.proximity_type_0);
				listIndex = 0;
				if(!canDrawOverlays()) {
					updateList = true;
				}
			}
			else if(5 == proximityType) {
				summary = getString(R.string.proximity_type_5);
				listIndex = 1;
			}
			else if(6 == proximityType) {
				summary = getString(R.string.proximity_type_6);
				listIndex = 2;
			}
			else if(7 == proximityType) {
				summary = getString(R.string.proximity_type_7);
				listIndex = 3;
			}
			else {
				summary = getString(R.string.proximity_type_special) +"("+ proximityType +")";
			}
			Preference preference = host.findPreference(getString(R.string.key_proximity_type));
			// Read before setListIndex changes the selection, so it holds the value being
			// replaced. Example: the list showed "6" and 0 was chosen, so 6 becomes the fallback
			// that onActivityResult restores.
			String orgValue = ((ListPreference)preference).getValue();
			if(updateList) {
				if("0".equals(orgValue)) {
					orgValue = "5";
				}
				log.trace("updateProximityType ["+ orgValue +"] -> ["+ proximityType +"]");
				pendingProximityType = Integer.parseInt(orgValue);
			}
			ViewUtil.setListIndex(preference, listIndex);
			// The summary is built from the type text plus the head and comment strings.
			ViewUtil.setSummaryText(preference, summary, getString(R.string.proximity_type_summary_head), getString(R.string.proximity_type_summary_comment));
			if(updateList) {
				// Shown after the list and summary are updated, so the screen already reflects 0
				// while permission is requested.
				showOverlayDialog(overlayProximityType);
			}
		}
	}
}
