package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputFilter;

import com.zenlabex.android.endd.univerge.st.imeru.ChoiceHoldtoneActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ChoiceLampActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ChoiceRingtoneActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ChoiceVibrationActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AddressBookSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AudioSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallParcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallHistorySettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DefaultDeviceInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.HoldToneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ParcelableCallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SipSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VolumeInfo;

import java.util.HashMap;

/**
 * Settings screen handler for one device. Every controller read and write uses the deviceId given
 * at construction, and preference changes are written through to the controller, with the UI
 * updated only on success.
 */
public class CallSettingPreferences extends BasePreferenceHandler implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        VolumeControllPreference.OnVolumeChangeListener, InputPreference.OnValueChangedListener {

    private IMainController controller;
    HashMap<String, Integer> flags = null;
    private final Logger logger = Logger.getInstance("iMeRuUI");
    private int deviceId;

    /**
     * deviceId is fixed for the life of this handler, and a device switch does not retarget it.
     */
    public CallSettingPreferences(PreferenceHostWrapper host, int deviceId) {
        super(host);
        this.deviceId = deviceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    private void setVolumeSummary(Preference preference, int speaker, int mic) {

        // Summary shape is speaker label, level, mic label, level. For example, speaker 3 and mic
        // -2 give the speaker label, then the plus string followed by 3 and the db string, then
        // the mic label, then -2 and the db string.
        String summary = host.getString(R.string.level_speaker) + " "
                + formatVolumeLevel(speaker) + " "
                + host.getString(R.string.level_mic) + " "
                + formatVolumeLevel(mic);
        preference.setSummary(summary);
    }

    private String formatVolumeLevel(int value) {
        String summary;
        // Only positive values get the plus string, because negative numbers already carry their
        // minus sign. 0 is shown as 0 followed by the db string.
        if (value > 0) {
            summary = host.getString(R.string.plus) + value
                    + host.getString(R.string.db);
        } else {
            summary = String.valueOf(value) + host.getString(R.string.db);
        }
        return summary;
    }

    @Override
    public boolean onVolumeChange(Preference preferece, int speaker, int mic) {
        String key = preferece.getKey();
        int type = 0;
        if (getString2(R.string.key_volume_default).equals(key)) {
            type = 1;
        } else if (getString2(R.string.key_volume_speakerphone).equals(key)) {
            type = 2;
        } else if (getString2(R.string.key_volume_bluetooth).equals(key)) {
            type = 3;
        }

        // An unrecognised key leaves type at 0. setVolume then matches no case and writes the
        // volume settings back unchanged.
        boolean result = setVolume(type, speaker, mic);
        if (result) {
            setVolumeSummary(preferece, speaker, mic);
        }
        // Always returns true, so the slider keeps the new position even when setVolume failed.
        // Only the summary text is held back on failure.
        return true;
    }

    @Override
    public void onVolumeChanged(Preference preferece, int speaker, int mic) {
        // do nothing
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        if (getString2(R.string.key_extension_enable_viberation).equals(
                key)) {
            return setVibrationEnabled(1, (Boolean) newValue);
        } else if (getString2(
                R.string.key_outsideline_enable_viberation).equals(key)) {
            return setVibrationEnabled(2, (Boolean) newValue);
        } else if (getString2(
                R.string.key_leasedline_enable_viberation).equals(key)) {
            return setVibrationEnabled(3, (Boolean) newValue);
        } else if (getString2(
                R.string.key_anonymouse_enable_viberation).equals(key)) {
            return setVibrationEnabled(4, (Boolean) newValue);
        } else if (getString2(R.string.key_im_enable_viberation).equals(
                key)) {
            return setVibrationEnabled(5, (Boolean) newValue);
        } else if (getString2(R.string.key_vm_enable_viberation).equals(
                key)) {
            return setVibrationEnabled(6, (Boolean) newValue);
        } else if (getString2(R.string.key_im_time).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setImTime(value);
            if (result) {
                updateImTime(value);
            }
            return result;
        } else if (getString2(R.string.key_vm_time).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setVmTime(value);
            if (result) {
                updateVmTime(value);
            }
            return result;
        } else if (getString2(R.string.key_enable_dialcall_action).equals(key)) {
            return setDialcallAction((Boolean) newValue);
        } else if (getString2(R.string.key_quick_silent).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setQuickSilent(value);
            if (result) {
                updateQuickSilent(value);
            }
            return result;
        } else if (getString2(R.string.key_putting_flatly).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setPuttingFlatly(value);
            if (result) {
                updatePuttingFlatly(value);
            }
            return result;
        } else if (getString2(R.string.key_use_device_voice).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setUseDeviceVoice(value);
            if (result) {
                updateUseDeviceVoice(value);
            }
            return result;
        } else if (getString2(R.string.key_use_device_video).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setUseDeviceVideo(value);
            if (result) {
                updateUseDeviceVideo(value);
            }
            return result;
        } else if (getString2(R.string.key_pushtone).equals(key)) {
            return setPushtoneEnabled((Boolean) newValue);
        } else if (getString2(R.string.key_use_local_addressbook).equals(key)) {
            boolean newState = (Boolean) newValue;
            // This runs before the write, so the address-setting-changed mark is set even if the
            // write below fails. It is set only when this screen's device is the controller's
            // current device.
            syncActiveDevice();
            return setLocalAddressBook(newState);
        } else if (getString2(R.string.key_use_server_addressbook).equals(key)) {
            boolean newState = (Boolean) newValue;
            syncActiveDevice();
            return setServerAddressBook(newState);
        } else if (getString2(R.string.key_use_local_callhistory).equals(key)) {
            boolean newState = (Boolean) newValue;
            syncActiveDevice();
            return setLocalCallHistory(newState);
        } else if (getString2(R.string.key_use_server_callhistory).equals(key)) {
            boolean newState = (Boolean) newValue;
            syncActiveDevice();
            return setServerCallHistory(newState);
        } else if (getString2(R.string.key_history_display_mode).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setHistoryDisplayMode(value);
            if (result) {
                updateHistoryDisplayMode(value);
                // Only a successful mode change marks the tabs for reload.
                SettingsStore.setReloadTabBit2(host.getContext(), true);
            }
            return result;
        } else if (getString2(R.string.key_notification_incomingcall).equals(key)) {
            boolean newState = (Boolean) newValue;
            boolean result = setIncomingCallNotify(newState);
            if (result) {
                String notificationBackgroundKey = getString2(R.string.key_notification_background);
                // The dependent background list follows this checkbox only when the controller's
                // flag map marks its key as 1. Turning the parent off also writes background 0
                // through setNotificationBackgroundEnabled.
                if (isFlagEnabled(notificationBackgroundKey)) {
                    setNotificationBackgroundEnabled(newState);
                }
            }
            return result;
        } else if (getString2(R.string.key_notification_background).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setNotificationBackground(value);
            if (result) {
                updateNotificationBackground(value);
            }
            return result;
        } else if (getString2(R.string.key_notification_missedcall).equals(key)) {
            boolean newState = (Boolean) newValue;
            boolean result = setMissedCallNotify(newState);
            if (result) {
                String ledKey = getString2(
                        R.string.key_notification_missedcall_led);
                // The LED box follows the missed-call box only when the flag map enables its key.
                // Switching the parent off also writes the LED setting as off.
                if (isFlagEnabled(ledKey)) {
                    setMissedCallLedEnabled(newState);
                }
            }
            return result;
        } else if (getString2(R.string.key_notification_missedcall_led).equals(key)) {
            return setMissedCallLed((Boolean) newValue);
        } else if (getString2(R.string.key_notification_imcall).equals(key)) {
            boolean newState = (Boolean) newValue;
            boolean result = setImCallNotify(newState);
            if (result) {
                String messageKey = getString2(
                        R.string.key_notification_showmessage);
                // The show-message box follows the IM-call box only when its flag is enabled.
                // Turning the parent off also writes showMessage 0.
                if (isFlagEnabled(messageKey)) {
                    setShowMessageEnabled(newState);
                }
            }
            return result;
        } else if (getString2(R.string.key_notification_showmessage).equals(key)) {
            return setShowMessage((Boolean) newValue);
        } else if (getString2(R.string.key_notification_im_background).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setImNotificationBackground(value);
            if (result) {
                updateImBackground(value);
            }
            return result;
        } else if (getString2(R.string.key_voice_mail_notify).equals(key)) {
            boolean result;
            result = setVoiceMailNotify((Boolean) newValue);
            return result;
        } else if (getString2(R.string.key_voice_mail_notify_type).equals(key)) {
            int value = StringUtils.toInt((String) newValue);
            boolean result = setVoiceMailNotifyTypeValue(value);
            if (result) {
                updateVoiceMailNotifyType(value);
            }
            return result;
        } else if (getString2(R.string.key_refusal_im_type).equals(key)) {
            return setRefusalImType((Boolean) newValue);
        }
        else if (getString2(R.string.key_notification_outofrange).equals(key)) {
            boolean result = false;
            result = setNotificationOutOfRange((Boolean) newValue);
            return result;
        } else if (getString2(R.string.key_phs_notification_bluetooth_outofrange).equals(key)) {
            boolean result = false;
            result = setPhsBluetoothOutOfRange((Boolean) newValue);
            return result;
        }

        // Any key not handled above returns false, which makes the preference framework reject the
        // new value.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Kind types are 1 for extension, 2 for outsideline, 3 for leasedline, 4 for anonymouse, 5
        // for im and 6 for vm. The same numbers are passed to getRingtone, applyRingtone and the
        // apply*Setting switches.
        if (getString2(R.string.key_extension_ringtone).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(1);

            Intent intent = new Intent(host.getContext(),
                    ChoiceRingtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.ringtoneUri);
            intent.putExtra("EXTRA_KIND_TYPE", 1);
            // Every ringtone row uses request 1, every vibration row 2 and every lamp row 3. The
            // kind type extra is what tells the result handler which of the six rows to update.
            host.startActivityForResult2(intent, 1);
        } else if (getString2(R.string.key_extension_viberation).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(1);

            Intent intent = new Intent(host.getContext(),
                    ChoiceVibrationActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.vibrationName);
            intent.putExtra("EXTRA_KIND_TYPE", 1);
            host.startActivityForResult2(intent, 2);
        } else if (getString2(R.string.key_extension_lamp).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(1);

            Intent intent = new Intent(host.getContext(),
                    ChoiceLampActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.lampName);
            intent.putExtra("EXTRA_KIND_TYPE", 1);
            host.startActivityForResult2(intent, 3);
        } else if (getString2(R.string.key_outsideline_ringtone).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(2);

            Intent intent = new Intent(host.getContext(),
                    ChoiceRingtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.ringtoneUri);
            intent.putExtra("EXTRA_KIND_TYPE", 2);
            host.startActivityForResult2(intent, 1);
        } else if (getString2(R.string.key_outsideline_viberation).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(2);

            Intent intent = new Intent(host.getContext(),
                    ChoiceVibrationActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.vibrationName);
            intent.putExtra("EXTRA_KIND_TYPE", 2);
            host.startActivityForResult2(intent, 2);
        } else if (getString2(R.string.key_outsideline_lamp).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(2);

            Intent intent = new Intent(host.getContext(),
                    ChoiceLampActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.lampName);
            intent.putExtra("EXTRA_KIND_TYPE", 2);
            host.startActivityForResult2(intent, 3);
        } else if (getString2(R.string.key_leasedline_ringtone).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(3);

            Intent intent = new Intent(host.getContext(),
                    ChoiceRingtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.ringtoneUri);
            intent.putExtra("EXTRA_KIND_TYPE", 3);
            host.startActivityForResult2(intent, 1);
        } else if (getString2(R.string.key_leasedline_viberation).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(3);

            Intent intent = new Intent(host.getContext(),
                    ChoiceVibrationActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.vibrationName);
            intent.putExtra("EXTRA_KIND_TYPE", 3);
            host.startActivityForResult2(intent, 2);
        } else if (getString2(R.string.key_leasedline_lamp).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(3);

            Intent intent = new Intent(host.getContext(),
                    ChoiceLampActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.lampName);
            intent.putExtra("EXTRA_KIND_TYPE", 3);
            host.startActivityForResult2(intent, 3);
        } else if (getString2(R.string.key_anonymouse_ringtone).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(4);

            Intent intent = new Intent(host.getContext(),
                    ChoiceRingtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.ringtoneUri);
            intent.putExtra("EXTRA_KIND_TYPE", 4);
            host.startActivityForResult2(intent, 1);
        } else if (getString2(R.string.key_anonymouse_viberation).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(4);

            Intent intent = new Intent(host.getContext(),
                    ChoiceVibrationActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.vibrationName);
            intent.putExtra("EXTRA_KIND_TYPE", 4);
            host.startActivityForResult2(intent, 2);
        } else if (getString2(R.string.key_anonymouse_lamp).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(4);

            Intent intent = new Intent(host.getContext(),
                    ChoiceLampActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.lampName);
            intent.putExtra("EXTRA_KIND_TYPE", 4);
            host.startActivityForResult2(intent, 3);
        } else if (getString2(R.string.key_im_ringtone).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(5);

            Intent intent = new Intent(host.getContext(),
                    ChoiceRingtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.ringtoneUri);
            intent.putExtra("EXTRA_KIND_TYPE", 5);
            host.startActivityForResult2(intent, 1);
        } else if (getString2(R.string.key_im_viberation).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(5);

            Intent intent = new Intent(host.getContext(),
                    ChoiceVibrationActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.vibrationName);
            intent.putExtra("EXTRA_KIND_TYPE", 5);
            host.startActivityForResult2(intent, 2);
        } else if (getString2(R.string.key_im_lamp).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(5);

            Intent intent = new Intent(host.getContext(),
                    ChoiceLampActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.lampName);
            intent.putExtra("EXTRA_KIND_TYPE", 5);
            host.startActivityForResult2(intent, 3);
        } else if (getString2(R.string.key_vm_ringtone).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(6);

            Intent intent = new Intent(host.getContext(),
                    ChoiceRingtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.ringtoneUri);
            intent.putExtra("EXTRA_KIND_TYPE", 6);
            host.startActivityForResult2(intent, 1);
        } else if (getString2(R.string.key_vm_viberation).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(6);

            Intent intent = new Intent(host.getContext(),
                    ChoiceVibrationActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.vibrationName);
            intent.putExtra("EXTRA_KIND_TYPE", 6);
            host.startActivityForResult2(intent, 2);
        } else if (getString2(R.string.key_vm_lamp).equals(key)) {
            RingtoneInfo option = getRingtoneInfo(6);

            Intent intent = new Intent(host.getContext(),
                    ChoiceLampActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.lampName);
            intent.putExtra("EXTRA_KIND_TYPE", 6);
            host.startActivityForResult2(intent, 3);
        } else if (getString2(R.string.key_holdtone).equals(key)) {
            // Both hold tone rows open the same chooser. Request code 4 or 5 decides which
            // controller call receives the result.
            HoldToneList option = getHoldToneList();

            Intent intent = new Intent(host.getContext(),
                    ChoiceHoldtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.label);
            host.startActivityForResult2(intent, 4);
        } else if (getString2(R.string.key_hold_confirm_tone).equals(key)) {
            HoldToneList option = getHoldConfirmToneList();

            Intent intent = new Intent(host.getContext(),
                    ChoiceHoldtoneActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", option.label);

            // 保留確認音選択を指定するフラグを付加
            intent.putExtra("SELECT_HOLD_CONFIM_TONE", true);
            host.startActivityForResult2(intent, 5);
        }

        // Always returns false, so the framework also runs its own click handling after the
        // chooser is started.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.trace("onActivityResult() Start.");
        if (data != null) {
            Bundle extras = data.getExtras();
            // Request codes are 1 for ringtone, 2 for vibration, 3 for lamp, 4 for hold tone and 5
            // for hold confirm tone. They must match the codes passed to startActivityForResult2
            // in onPreferenceClick.
            if (requestCode == 1) {
                // -1 is Activity.RESULT_OK. Cancelled choosers and results without extras are
                // ignored.
                if (resultCode == -1 && extras != null) {
                    // A missing extra reads as 0, so the kind type, id and name all depend on the
                    // chooser returning them.
                    int kind_type = extras.getInt("EXTRA_KIND_TYPE");
                    int select_id = extras.getInt("EXTRA_SELECT_ID");
                    String select_name = extras
                            .getString("EXTRA_SELECT_NAME");
                    applyRingtoneSetting(kind_type, select_id, select_name);
                }
            } else if (requestCode == 2) {
                if (resultCode == -1 && extras != null) {
                    int kind_type = extras.getInt("EXTRA_KIND_TYPE");
                    int select_id = extras.getInt("EXTRA_SELECT_ID");
                    String select_name = extras
                            .getString("EXTRA_SELECT_NAME");
                    applyVibrationSetting(kind_type, select_id, select_name);
                }
            } else if (requestCode == 3) {
                if (resultCode == -1 && extras != null) {
                    int kind_type = extras.getInt("EXTRA_KIND_TYPE");
                    int select_id = extras.getInt("EXTRA_SELECT_ID");
                    String select_name = extras
                            .getString("EXTRA_SELECT_NAME");
                    applyLampSetting(kind_type, select_id, select_name);
                }
            } else if (requestCode == 4) {
                if (resultCode == -1 && extras != null) {
                    int select_id = extras.getInt("EXTRA_SELECT_ID");
                    String select_name = extras
                            .getString("EXTRA_SELECT_NAME");
                    setHoldTone(select_id, select_name);
                }
            } else if (requestCode == 5) {
                if (resultCode == -1 && extras != null) {
                    int select_id = extras.getInt("EXTRA_SELECT_ID");
                    String select_name = extras
                            .getString("EXTRA_SELECT_NAME");
                    setHoldConfirmTone(select_id, select_name);
                }
            }
        }
    }

    public void onTelStateChange(ControllerState2 state) {
    }

    public void onError(int deviceId) {

    }

    /**
     * All listeners are registered here, so no handler can fire before the controller is set. Rows
     * are bound in screen order, and loadFlags runs last.
     */
    public void bindController(IMainController controller) {
        this.controller = controller;

        // バージョンコードの取得
        int last_version_code = 1;

        boolean isNoCondition = true;
        try {
            // last_version_code starts at 1. If getConfig throws before this assignment, it keeps
            // 1, and the PHS Bluetooth out-of-range row is removed below. Only a reported value of
            // 0 shows that row.
            last_version_code = this.controller.getActivationInfo().optionB;

            int ret_currentVC = this.controller.getActivationInfo().optionC;
            int ret_minVC = this.controller.getActivationInfo().optionF;
            int ret_requestVC = this.controller.getActivationInfo().optionD;
            int ret_maxVC = this.controller.getActivationInfo().optionE;
            // When any of the four version codes is 0, isNoCondition becomes false. That unlocks
            // the IM notification rows and the refusal screen further down. When all four are
            // non-zero, or getConfig throws, isNoCondition stays true and those rows are left
            // without listeners.
            if (ret_currentVC == 0 || ret_minVC == 0 || ret_requestVC == 0 || ret_maxVC == 0) {
                isNoCondition = false;
                logger.trace("##_## SV OK.");
            }else{
                isNoCondition = true;
                logger.trace("##_## SV NG.");
            }
        } catch (RemoteException e) {
            isNoCondition = true;
        }

        // getRingtoneInfo returns null after a failed read, and kind types 1 to 5 are used below
        // without a null check.
        RingtoneInfo ringtone_info = getRingtoneInfo(1); // 内線

        Preference curPref = findPreference(R.string.key_extension_ringtone);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), ringtone_info.ringtoneUri));

        curPref = findPreference(R.string.key_extension_viberation);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.vibrationName);

        CheckBoxPreference ckp = (CheckBoxPreference) findPreference(R.string.key_extension_enable_viberation);
        ckp.setOnPreferenceChangeListener(this);
        boolean is_enable = isOn(ringtone_info.fadeIn);
        ckp.setChecked(is_enable);
        // The box is enabled only when vibration is currently on. Once the controller reports it
        // off, it shows unchecked and disabled and cannot be switched back on from here.
        ckp.setEnabled(is_enable);

        curPref = findPreference(R.string.key_extension_lamp);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.lampName);

        ringtone_info = getRingtoneInfo(2); // 外線
        curPref = findPreference(R.string.key_outsideline_ringtone);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), ringtone_info.ringtoneUri));

        curPref = findPreference(R.string.key_outsideline_viberation);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.vibrationName);

        ckp = (CheckBoxPreference) findPreference(R.string.key_outsideline_enable_viberation);
        ckp.setOnPreferenceChangeListener(this);
        is_enable = isOn(ringtone_info.fadeIn);
        ckp.setChecked(is_enable);
        ckp.setEnabled(is_enable);

        curPref = findPreference(R.string.key_outsideline_lamp);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.lampName);

        ringtone_info = getRingtoneInfo(3); // 専用線
        curPref = findPreference(R.string.key_leasedline_ringtone);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), ringtone_info.ringtoneUri));

        curPref = findPreference(R.string.key_leasedline_viberation);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.vibrationName);

        ckp = (CheckBoxPreference) findPreference(R.string.key_leasedline_enable_viberation);
        ckp.setOnPreferenceChangeListener(this);
        is_enable = isOn(ringtone_info.fadeIn);
        ckp.setChecked(is_enable);
        ckp.setEnabled(is_enable);

        curPref = findPreference(R.string.key_leasedline_lamp);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.lampName);

        ringtone_info = getRingtoneInfo(4); // 不定着信
        curPref = findPreference(R.string.key_anonymouse_ringtone);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), ringtone_info.ringtoneUri));

        curPref = findPreference(R.string.key_anonymouse_viberation);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.vibrationName);

        ckp = (CheckBoxPreference) findPreference(R.string.key_anonymouse_enable_viberation);
        ckp.setOnPreferenceChangeListener(this);
        is_enable = isOn(ringtone_info.fadeIn);
        ckp.setChecked(is_enable);
        ckp.setEnabled(is_enable);

        curPref = findPreference(R.string.key_anonymouse_lamp);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.lampName);

        ringtone_info = getRingtoneInfo(5); // コーリング
        curPref = findPreference(R.string.key_im_ringtone);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), ringtone_info.ringtoneUri));

        curPref = findPreference(R.string.key_im_viberation);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.vibrationName);

        ckp = (CheckBoxPreference) findPreference(R.string.key_im_enable_viberation);
        ckp.setOnPreferenceChangeListener(this);
        is_enable = isOn(ringtone_info.fadeIn);
        ckp.setChecked(is_enable);
        ckp.setEnabled(is_enable);

        ListPreference lp = (ListPreference) findPreference(R.string.key_im_time); // コーリング鳴動時間
        lp.setOnPreferenceChangeListener(this);
        // The list index and the summary are set separately, because updateImTime and updateVmTime
        // only set the summary.
        ViewUtil.setListIndex(lp, ringtone_info.startVolume);
        updateImTime(ringtone_info.startVolume);

        curPref = findPreference(R.string.key_im_lamp);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(ringtone_info.lampName);

        ringtone_info = getRingtoneInfo(6); // 留守通知
        // Only kind type 6 is null-checked. If it is absent, the voicemail ringtone, vibration,
        // lamp and ring-time rows are left without listeners or summaries.
        if (ringtone_info != null) {
            curPref = findPreference(R.string.key_vm_ringtone);
            curPref.setOnPreferenceClickListener(this);
            curPref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), ringtone_info.ringtoneUri));

            curPref = findPreference(R.string.key_vm_viberation);
            curPref.setOnPreferenceClickListener(this);
            curPref.setSummary(ringtone_info.vibrationName);

            ckp = (CheckBoxPreference) findPreference(R.string.key_vm_enable_viberation);
            ckp.setOnPreferenceChangeListener(this);
            is_enable = isOn(ringtone_info.fadeIn);
            ckp.setChecked(is_enable);
            ckp.setEnabled(is_enable);

            lp = (ListPreference) findPreference(R.string.key_vm_time); // 留守着信鳴動
            lp.setOnPreferenceChangeListener(this);
            ViewUtil.setListIndex(lp, ringtone_info.startVolume);
            updateVmTime(ringtone_info.startVolume);

            curPref = findPreference(R.string.key_vm_lamp);
            curPref.setOnPreferenceClickListener(this);
            curPref.setSummary(ringtone_info.lampName);
        }
        CheckBoxPreference shareCkp = (CheckBoxPreference) findPreference(R.string.key_enable_dialcall_action);
        shareCkp.setOnPreferenceChangeListener(this);
        boolean state = isDialcallActionEnabled();
        shareCkp.setChecked(state);

        int index = getQuickSilent();

        ListPreference selectPreference = (ListPreference) findPreference(R.string.key_quick_silent);
        selectPreference.setOnPreferenceChangeListener(this);
        updateQuickSilent(index);

        index = getPriorityCount();

        selectPreference = (ListPreference) findPreference(R.string.key_putting_flatly);
        selectPreference.setOnPreferenceChangeListener(this);
        updatePuttingFlatly(index);

        DefaultDeviceInfo defaultDeviceInfo = getDefaultDeviceInfo();

        selectPreference = (ListPreference) findPreference(R.string.key_use_device_voice);
        selectPreference.setOnPreferenceChangeListener(this);
        updateUseDeviceVoice(defaultDeviceInfo.primaryValue);

        selectPreference = (ListPreference) findPreference(R.string.key_use_device_video);
        selectPreference.setOnPreferenceChangeListener(this);
        updateUseDeviceVideo(defaultDeviceInfo.useDefaultVideoDevice);

        CheckBoxPreference pushtoneCkp = (CheckBoxPreference) findPreference(R.string.key_pushtone);
        pushtoneCkp.setOnPreferenceChangeListener(this);
        state = isPushtoneEnabled();
        pushtoneCkp.setChecked(state);

        AddressBookSettings addressBookSettings = getAddressBookSettings();
        CheckBoxPreference checkPreference = (CheckBoxPreference) findPreference(R.string.key_use_local_addressbook);
        checkPreference.setOnPreferenceChangeListener(this);
        checkPreference.setChecked(addressBookSettings != null
                && 1 == addressBookSettings.useLocalAddressbook);

        checkPreference = (CheckBoxPreference) findPreference(R.string.key_use_server_addressbook);
        checkPreference
                .setOnPreferenceChangeListener(this);
        checkPreference.setChecked(addressBookSettings != null
                && 1 == addressBookSettings.useServerAddressbook);
        index = getHistoryDisplayMode();

        selectPreference = (ListPreference) findPreference(R.string.key_history_display_mode);
        selectPreference.setOnPreferenceChangeListener(this);
        updateHistoryDisplayMode(index);

        CallHistorySettings callHistorySettings = getCallHistorySettings();

        checkPreference = (CheckBoxPreference) findPreference(R.string.key_use_local_callhistory);
        checkPreference.setOnPreferenceChangeListener(this);
        checkPreference.setChecked(callHistorySettings != null
                && 1 == callHistorySettings.useLocalCallHistory);

        checkPreference = (CheckBoxPreference) findPreference(R.string.key_use_server_callhistory);
        checkPreference
                .setOnPreferenceChangeListener(this);
        checkPreference.setChecked(callHistorySettings != null
                && 1 == callHistorySettings.useServerCallHistory);

        HoldToneList holdtone_info = getHoldToneList();
        curPref = findPreference(R.string.key_holdtone);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(holdtone_info.label);

        holdtone_info = getHoldConfirmToneList();
        curPref = findPreference(R.string.key_hold_confirm_tone);
        curPref.setOnPreferenceClickListener(this);
        curPref.setSummary(holdtone_info.label);

        // getVolumeInfo also returns null on failure, and its fields are read directly below.
        VolumeInfo volume_info = getVolumeInfo();

        VolumeControllPreference vcp = (VolumeControllPreference) findPreference(R.string.key_volume_default);
        vcp.setOnVolumeChangeListener(this);
        vcp.setVolume(volume_info.normalSpeaker, volume_info.normalMic);
        setVolumeSummary(vcp, volume_info.normalSpeaker, volume_info.normalMic);

        vcp = (VolumeControllPreference) findPreference(R.string.key_volume_speakerphone);
        vcp.setOnVolumeChangeListener(this);
        vcp.setVolume(volume_info.handsFreeSpeaker,
                volume_info.handsFreeMic);
        setVolumeSummary(vcp, volume_info.handsFreeSpeaker,
                volume_info.handsFreeMic);

        vcp = (VolumeControllPreference) findPreference(R.string.key_volume_bluetooth);
        vcp.setOnVolumeChangeListener(this);
        vcp.setVolume(volume_info.bluetoothSpeaker, volume_info.bluetoothMic);
        setVolumeSummary(vcp, volume_info.bluetoothSpeaker,
                volume_info.bluetoothMic);

        // 通知設定
        AudioSettings info = getNotificationSettings();

        CheckBoxPreference notificationCkp = (CheckBoxPreference) findPreference(
                R.string.key_notification_incomingcall);
        notificationCkp.setOnPreferenceChangeListener(this);
        state = isOn(info.incoming);
        notificationCkp.setChecked(state);
        // This runs on every bind. When incoming-call notification is off, it both disables the
        // background list and writes background 0 to the controller.
        setNotificationBackgroundEnabled(state);

        ListPreference backListPreference = (ListPreference) findPreference(R.string.key_notification_background);
        backListPreference.setOnPreferenceChangeListener(this);
        updateNotificationBackground(info.background);

        notificationCkp = (CheckBoxPreference) findPreference(
                R.string.key_notification_missedcall);
        notificationCkp.setOnPreferenceChangeListener(this);
        state = isOn(info.absence);
        notificationCkp.setChecked(state);

        notificationCkp = (CheckBoxPreference) findPreference(
                R.string.key_notification_missedcall_led);
        notificationCkp.setOnPreferenceChangeListener(this);
        state = isOn(info.absenceLamp);
        notificationCkp.setChecked(state);

        CheckBoxPreference imCallPref = (CheckBoxPreference) host
                .findPreference(getString2(R.string.key_notification_imcall));
        CheckBoxPreference showMsgPref = (CheckBoxPreference) host
                .findPreference(getString2(R.string.key_notification_showmessage));
        ListPreference bgPref = (ListPreference) host
                .findPreference(getString2(R.string.key_notification_im_background));
        CheckBoxPreference imOutOfRange = (CheckBoxPreference) host
                .findPreference(getString2(R.string.key_notification_outofrange));

        // These four rows get a change listener and their stored state only when isNoCondition is
        // false. Otherwise they keep whatever the preference XML gives them and their changes
        // never reach the controller.
        if (!isNoCondition) {
            imCallPref.setOnPreferenceChangeListener(this);
            state = isOn(info.im);
            imCallPref.setChecked(state);
            setShowMessageEnabled(state);

            showMsgPref.setOnPreferenceChangeListener(this);
            state = isOn(info.imContext);
            showMsgPref.setChecked(state);

            bgPref.setOnPreferenceChangeListener(this);
            updateImBackground(info.imBackground);

            imOutOfRange.setOnPreferenceChangeListener(this);
            state = isOn(info.outOfRange);
            imOutOfRange.setChecked(state);
        }

        CheckBoxPreference voiceMailNotifyCkp = (CheckBoxPreference) host
                .findPreference(getString2(R.string.key_voice_mail_notify));
        voiceMailNotifyCkp.setOnPreferenceChangeListener(this);
        state = isOn(info.vm);
        voiceMailNotifyCkp.setChecked(state);

        ListPreference voicemailLp = (ListPreference) host
                .findPreference(getString2(R.string.key_voice_mail_notify_type));
        voicemailLp.setOnPreferenceChangeListener(this);
        updateVoiceMailNotifyType(info.vmBackground);

        // 通知の項目全体
        PreferenceScreen notificationPs = (PreferenceScreen) host
                .findPreference(getString2(R.string.key_setting_notification));
        CheckBoxPreference phsBluetoothOumod = (CheckBoxPreference) findPreference(R.string.key_phs_notification_bluetooth_outofrange);
        // Either way the lookup above has already run, so the row must exist in the preference XML
        // even when it is about to be removed.
        if (last_version_code == 0) {
            // PHS端末の場合は表示
            notificationPs.addPreference(phsBluetoothOumod);
            phsBluetoothOumod.setOnPreferenceChangeListener(this);
            state = isOn(info.phsConnection);
            phsBluetoothOumod.setChecked(state);
        } else {
            // PHS端末以外の場合は削除
            notificationPs.removePreference(phsBluetoothOumod);
        }

        PreferenceScreen pScreen = (PreferenceScreen) host
                .findPreference(getString2(R.string.key_refusal_im_top));
        // The refusal screen is enabled only under the same condition as the IM rows. Its children
        // are bound only when getOptionAt returns non-null, so a RemoteException or a null result
        // leaves the screen enabled but its rows unbound.
        if (!isNoCondition) {
            pScreen.setEnabled(true);
            ParcelableCallInfo impf = null;
            try {
                impf = this.controller.getRefusaIMInfo(this.deviceId);
            } catch (RemoteException e) {
            }
            if (impf != null) {
                CheckBoxPreference refusalType = (CheckBoxPreference) findPreference(R.string.key_refusal_im_type);
                refusalType.setOnPreferenceChangeListener(this);
                // Checked means type 0. setRefusalImType maps checked back to 0 and unchecked to
                // 1.
                refusalType.setChecked(impf.type == 0);

                String key = getString2(R.string.key_refusal_im_1);
                InputPreference refusalMsg1 = (InputPreference) host.findPreference(key);
                refusalMsg1.setInputType(0);
                // Each refusal message is capped at 64 characters of input.
                refusalMsg1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
                key = getString2(R.string.key_refusal_im_2);
                InputPreference refusalMsg2 = (InputPreference) host.findPreference(key);
                refusalMsg2.setInputType(0);
                refusalMsg2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
                key = getString2(R.string.key_refusal_im_3);
                InputPreference refusalMsg3 = (InputPreference) host.findPreference(key);
                refusalMsg3.setInputType(0);
                refusalMsg3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });

                refusalMsg1.setOnValueChangedListener(this);
                refusalMsg2.setOnValueChangedListener(this);
                refusalMsg3.setOnValueChangedListener(this);

                // 拒否メッセージ
                if (impf.name == null || (impf.name != null && impf.name.isEmpty())) {
                    // An empty or null stored message shows the built-in default both as the edit
                    // value and as the summary, prefixed with the default label in brackets. The
                    // controller still holds the empty value until the user saves one.
                    refusalMsg1.setValue(getString2(
                            R.string.refusal_im_message_1_def));
                    refusalMsg1.setSummary("("
                            + getString2(R.string.refusal_im_def)
                            + ") "
                            + getString2(
                                    R.string.refusal_im_message_1_def));
                } else {
                    refusalMsg1.setValue(impf.name);
                    refusalMsg1.setSummary(impf.name);
                }
                if (impf.number == null || (impf.number != null && impf.number.isEmpty())) {
                    refusalMsg2.setValue(getString2(
                            R.string.refusal_im_message_2_def));
                    refusalMsg2.setSummary("("
                            + getString2(R.string.refusal_im_def)
                            + ") "
                            + getString2(
                                    R.string.refusal_im_message_2_def));
                } else {
                    refusalMsg2.setValue(impf.number);
                    refusalMsg2.setSummary(impf.number);
                }
                if (impf.detail == null || (impf.detail != null && impf.detail.isEmpty())) {
                    refusalMsg3.setValue(getString2(
                            R.string.refusal_im_message_3_def));
                    refusalMsg3.setSummary("("
                            + getString2(R.string.refusal_im_def)
                            + ") "
                            + getString2(
                                    R.string.refusal_im_message_3_def));
                } else {
                    refusalMsg3.setValue(impf.detail);
                    refusalMsg3.setSummary(impf.detail);
                }
                if (!isRefusalEditable()) {
                    refusalType.setEnabled(false);
                    refusalMsg1.setEnabled(false);
                    refusalMsg2.setEnabled(false);
                    refusalMsg3.setEnabled(false);
                }
            }
        } else {
            pScreen.setEnabled(false);
        }

        // The flags are loaded last, so isFlagEnabled returns false for every key until
        // bindController has finished.
        loadFlags();
    }

    private void setShowMessageEnabled(boolean b){
        CheckBoxPreference cp = (CheckBoxPreference)findPreference(R.string.key_notification_showmessage);
        cp.setEnabled(b);
        if(!b) {
            // Disabling the row also stores showMessage as off. Enabling it leaves the stored
            // value untouched.
            setShowMessage(b);
        }
    }

    private boolean setShowMessage(boolean newState){
        try{
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.imContext = newState ? 1 : 0;
                boolean result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
                return result;
            }
        }catch(Exception e){
            postRefresh();
        }
        return false;
    }

    private void setNotificationBackgroundEnabled(boolean newState){
        Preference p = findPreference(R.string.key_notification_background);
        p.setEnabled(newState);
        if(!newState) {
            // Disabling the list also resets the stored background to 0, so a later re-enable
            // starts from 0, not from the earlier choice.
            setNotificationBackground(0);
        }
    }

    private void setMissedCallLedEnabled(boolean b){
        CheckBoxPreference cp = (CheckBoxPreference)findPreference(R.string.key_notification_missedcall_led);
        cp.setEnabled(b);
        if(!b) {
            // Disabling the row stores the LED setting as off. Enabling it does not turn the LED
            // back on.
            setMissedCallLed(b);
        }
    }

    private VolumeInfo getVolumeInfo() {

        VolumeInfo result = null;
        try {
            result = controller.getProfileVolumeInfo(deviceId);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private ParcelableCallInfo getRefusalImSettings() {
        ParcelableCallInfo result = null;

        try {
            result = controller.getRefusaIMInfo(deviceId);

        } catch (Exception e) {
            postRefresh();
            // On failure this falls back to an empty instance rather than null, so callers can
            // assign fields without a null check.
            result = new ParcelableCallInfo();
        }
        return result;
    }

    private RingtoneInfo getRingtoneInfo(int type) {

        RingtoneInfo result = null;
        try {
            result = controller.getProfileRingtoneInfo(deviceId, type);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private HoldToneList getHoldToneList() {

        HoldToneList result = null;
        try {
            result = controller.getProfileHoldToneInfo(deviceId);
            // A null list counts as a failed read for checkResult, but the null is still returned
            // to the caller.
            checkResult(result != null);
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private HoldToneList getHoldConfirmToneList() {

        HoldToneList result = null;
        try {
            result = controller.getProfileHoldConfirmToneInfo(deviceId);
            checkResult(result != null);
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private CallHistorySettings getCallHistorySettings() {

        CallHistorySettings result = null;
        try {
            result = controller.getProfileCallHistoryDisplaySettingInfo(deviceId);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private AddressBookSettings getAddressBookSettings() {

        AddressBookSettings result = null;
        try {
            result = controller.getProfileAddressbookSettingInfo(deviceId);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private int getQuickSilent() {

        int index = 0;
        try {
            // On failure the index stays 0, which the list shows as quick_silent_0.
            index = controller.getProfileQuickSilent(deviceId);
        } catch (Exception e) {
            postRefresh();
        }
        return index;
    }

    private int getPriorityCount() {

        int priority = 0;
        try {
            priority = controller.getProfilePuttingFlatly(deviceId);
        } catch (Exception e) {
            postRefresh();
        }
        return priority;
    }

    private DefaultDeviceInfo getDefaultDeviceInfo() {

        DefaultDeviceInfo result;
        try {
            result = controller.getProfileDefaultDeviceInfo(deviceId);
        } catch (Exception e) {
            postRefresh();
            // This falls back to a default instance on failure, so setUseDeviceVoice and
            // setUseDeviceVideo still have an object to write to.
            result = new DefaultDeviceInfo();
        }
        return result;
    }

    private int getHistoryDisplayMode() {
        int index = 0;
        try {
            index = controller.getProfileCallHistoryDisplayMode(deviceId);
        } catch (Exception e) {
            postRefresh();
        }
        return index;
    }

    private AudioSettings getNotificationSettings() {
        AudioSettings result = null;
        try {
            result = controller.getIncomingCallActionInfo(deviceId);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean isPushtoneEnabled() {

        // Push tone is shown as enabled when the controller cannot be read.
        boolean result = true;
        try {
            result = controller.getProfileUseDialPushToneInfo(deviceId);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean isDialcallActionEnabled() {

        // Dial-call action is shown as disabled when the controller cannot be read.
        boolean result = false;
        try {
            result = controller.getProfileUseOpenAppInfo(deviceId);
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setMissedCallNotify(boolean newState) {

        boolean result = false;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.absence = newState ? 1 : 0;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setMissedCallLed(boolean newState) {

        boolean result = false;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.absenceLamp = newState ? 1 : 0;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setIncomingCallNotify(boolean newState) {

        boolean result = false;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.incoming = newState ? 1 : 0;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setVoiceMailNotify(boolean newState) {

        boolean result = false;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.vm = newState ? 1 : 0;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setVoiceMailNotifyTypeValue(int value) {

        boolean result = false;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.vmBackground = value;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
            }
            // This is set after the write attempt, so the method returns true whenever no
            // exception is thrown. That holds even when getNotification gives null or
            // setNotification reports failure, and the list then accepts the new choice.
            result = true;
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setNotificationBackground(int value){
        boolean result;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.background = value;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
                return result;
            }
        } catch (Exception e) {
            postRefresh();
        }
        return false;
    }

    private boolean setImNotificationBackground(int value){
        boolean result;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.imBackground = value;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
                return result;
            }
        } catch (Exception e) {
            postRefresh();
        }
        return false;
    }

    private boolean setImCallNotify(boolean newState) {

        boolean result = false;
        try {
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            if (info != null) {
                info.im = newState ? 1 : 0;
                result = controller.setProfileIncomingCallActionInfo(deviceId, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setPhsBluetoothOutOfRange(boolean newState){

        try{
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            info.phsConnection = newState ? 1 : 0;
            boolean result = controller.setProfileIncomingCallActionInfo(deviceId, info);
            checkResult(result);
        }catch(Exception e){
        }
        // Always returns true, even when the controller write fails, returns null or throws, so
        // the checkbox always takes the new value. No refresh is posted on failure.
        return true;
    }

    private boolean setNotificationOutOfRange(boolean newState){

        try{
            AudioSettings info = controller.getIncomingCallActionInfo(deviceId);
            info.outOfRange = newState ? 1 : 0;
            boolean result = controller.setProfileIncomingCallActionInfo(deviceId, info);
            checkResult(result);
        }catch(Exception e){
        }
        // Always returns true regardless of the write outcome, the same as
        // setPhsBluetoothOutOfRange.
        return true;
    }

    private boolean setVibrationEnabled(int type, boolean newState) {

        boolean result = false;
        try {
            RingtoneInfo info = controller.getProfileRingtoneInfo(deviceId, type);
            if (info != null) {

                info.fadeIn = newState ? 1 : 0;
                // Vibration on or off is written back inside the full ringtone record for that
                // kind type, so other ringtone fields keep their read values.
                result = controller.setProfileRingtoneInfo(deviceId, type, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setLocalAddressBook(boolean newState) {

        AddressBookSettings info = getAddressBookSettings();

        boolean result = false;
        int enabled = newState ? 1 : 0;
        try {
            // If getAddressBookSettings returned null, this assignment throws. The catch then
            // posts a refresh and the method returns false.
            info.useLocalAddressbook = enabled;
            result = controller.setProfileAddressbookSettingInfo(deviceId, info);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setServerAddressBook(boolean newState) {

        AddressBookSettings info = getAddressBookSettings();

        boolean result = false;
        int enabled = newState ? 1 : 0;
        try {
            info.useServerAddressbook = enabled;
            result = controller.setProfileAddressbookSettingInfo(deviceId, info);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setLocalCallHistory(boolean newState) {

        CallHistorySettings info = getCallHistorySettings();

        boolean result = false;
        int enabled = newState ? 1 : 0;
        try {
            // A null result from getCallHistorySettings is handled the same way, through the
            // exception and postRefresh.
            info.useLocalCallHistory = enabled;
            result = controller.setProfileCallHistoryDisplaySettingInfo(deviceId, info);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setServerCallHistory(boolean newState) {

        CallHistorySettings info = getCallHistorySettings();

        boolean result = false;
        int enabled = newState ? 1 : 0;
        try {
            info.useServerCallHistory = enabled;
            result = controller.setProfileCallHistoryDisplaySettingInfo(deviceId, info);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    // Marks the address/history settings as changed when this device is the active one
    private void syncActiveDevice() {
        try {
            // All address book and call history writes call this first, and a RemoteException here
            // only posts a refresh without blocking the write.
            int currentDeviceId = controller.getUseProfileInfo();
            if (deviceId == currentDeviceId) {
                SettingsStore.setReloadTabBit1(host.getContext(), true);
            }
        } catch (RemoteException e) {
            postRefresh();
        }
    }

    private boolean setImTime(int value) {

        boolean result = false;
        try {
            RingtoneInfo info = controller.getProfileRingtoneInfo(deviceId, 5);
            if (info != null) {

                // The IM ring time is stored in kind type 5's record and the voicemail ring time
                // in type 6's, and that pairing must match the updateImTime and updateVmTime keys.
                info.startVolume = value;
                result = controller.setProfileRingtoneInfo(deviceId, 5, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setVmTime(int value) {

        boolean result = false;
        try {
            RingtoneInfo info = controller.getProfileRingtoneInfo(deviceId, 6);
            if (info != null) {

                info.startVolume = value;
                result = controller.setProfileRingtoneInfo(deviceId, 6, info);
                checkResult(result);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private void updateQuickSilent(int value) {
        ListPreference lp = (ListPreference) findPreference(R.string.key_quick_silent);
        if (lp != null) {
            ViewUtil.setListIndex(lp, value);
            // Only 1 and 2 have their own text, and every other value shows quick_silent_0.
            if (value == 1) {
                lp.setSummary(R.string.quick_silent_1);
            } else if (value == 2) {
                lp.setSummary(R.string.quick_silent_2);
            } else {
                lp.setSummary(R.string.quick_silent_0);
            }
        }
    }

    private void updatePuttingFlatly(int value) {
        ListPreference lp = (ListPreference) findPreference(R.string.key_putting_flatly);
        if (lp != null) {
            ViewUtil.setListIndex(lp, value);
            // 1 to 3 have their own text, and 0 or any out-of-range value shows putting_flatly_0.
            if (value == 1) {
                lp.setSummary(R.string.putting_flatly_1);
            } else if (value == 2) {
                lp.setSummary(R.string.putting_flatly_2);
            } else if (value == 3) {
                lp.setSummary(R.string.putting_flatly_3);
            } else {
                lp.setSummary(R.string.putting_flatly_0);
            }
        }
    }

    private void updateImTime(int newState) {

        ListPreference curPref = (ListPreference) findPreference(R.string.key_im_time);
        if (curPref != null) {

            // Index 1 to 9 maps to time_1, time_3, time_5, time_7, time_10, time_15, time_20,
            // time_25 and time_30. Any other value, including 0, shows time_all.
            if (newState == 1) {
                curPref.setSummary(R.string.time_1);
            } else if (newState == 2) {
                curPref.setSummary(R.string.time_3);
            } else if (newState == 3) {
                curPref.setSummary(R.string.time_5);
            } else if (newState == 4) {
                curPref.setSummary(R.string.time_7);
            } else if (newState == 5) {
                curPref.setSummary(R.string.time_10);
            } else if (newState == 6) {
                curPref.setSummary(R.string.time_15);
            } else if (newState == 7) {
                curPref.setSummary(R.string.time_20);
            } else if (newState == 8) {
                curPref.setSummary(R.string.time_25);
            } else if (newState == 9) {
                curPref.setSummary(R.string.time_30);
            } else {
                curPref.setSummary(R.string.time_all);
            }
        }
    }

    private void updateVoiceMailNotifyType(int newState) {
        ListPreference curPref = (ListPreference) findPreference(R.string.key_voice_mail_notify_type);
        if (curPref != null) {
            ViewUtil.setListIndex(curPref, newState);
            // 1 shows a dialog, and every other value shows the notice style.
            if(newState == 1){
                curPref.setSummary(R.string.show_dialog);
            }else{
                curPref.setSummary(R.string.show_notice);
            }
        }
    }

    private void updateNotificationBackground(int newState){
        ListPreference curPref = (ListPreference) findPreference(R.string.key_notification_background);
        if (curPref != null) {
            ViewUtil.setListIndex(curPref, newState);
            // 1 shows foreground, and every other value shows the notice style.
            if(newState == 1){
                curPref.setSummary(R.string.show_foreground);
            }else{
                curPref.setSummary(R.string.show_notice);
            }
        }
    }

    private void updateImBackground(int newState){
        ListPreference curPref = (ListPreference) findPreference(R.string.key_notification_im_background);
        if (curPref != null) {
            ViewUtil.setListIndex(curPref, newState);
            // This uses the same 1-versus-other mapping as the voicemail notify type.
            if(newState == 1){
                curPref.setSummary(R.string.show_dialog);
            }else{
                curPref.setSummary(R.string.show_notice);
            }
        }
    }

    private void updateVmTime(int newState) {

        ListPreference curPref = (ListPreference) findPreference(R.string.key_vm_time);
        if (curPref != null) {
            // This uses the same index-to-summary mapping as updateImTime.
            if (newState == 1) {
                curPref.setSummary(R.string.time_1);
            } else if (newState == 2) {
                curPref.setSummary(R.string.time_3);
            } else if (newState == 3) {
                curPref.setSummary(R.string.time_5);
            } else if (newState == 4) {
                curPref.setSummary(R.string.time_7);
            } else if (newState == 5) {
                curPref.setSummary(R.string.time_10);
            } else if (newState == 6) {
                curPref.setSummary(R.string.time_15);
            } else if (newState == 7) {
                curPref.setSummary(R.string.time_20);
            } else if (newState == 8) {
                curPref.setSummary(R.string.time_25);
            } else if (newState == 9) {
                curPref.setSummary(R.string.time_30);
            } else {
                curPref.setSummary(R.string.time_all);
            }
        }
    }

    private boolean setRefusalImType(boolean newState) {

        boolean result = false;
        try {
            // If getOptionAt throws, this is a fresh ParcelableCallInfo, and setOption would then
            // send its default fields together with the new type.
            ParcelableCallInfo impf = getRefusalImSettings();

            // true maps to type 0 and false to type 1, matching how bindController sets the
            // checkbox from impf.type.
            if(newState){
                impf.type = 0;
            }else{
                impf.type = 1;
            }

            result = controller.setRefusaIMInfo(deviceId, impf);

        } catch (Exception e) {
        }

        return result;
    }

    // Refusal settings are editable only when the policy permits this terminal type
    private boolean isRefusalEditable() {
        // Starts as true, so a null controller or an exception thrown by getTerminalInfo or
        // getRefusalPolicy leaves the rows editable. It is false only when isRefusalImAvailable is
        // false or the policy check above fails.
        boolean result = true;
        if (this.controller != null) {
            try {
                if (SettingsStore.isImEnabled(host.getContext())) {
                    SipSettings terminalInfo = this.controller.getProfileSvInfo(deviceId);
                    CallParcelable policy = this.controller.getLoginSettingInfo();
                    int type = terminalInfo.protocol;
                    // This is a nested ternary. Terminal type 1 is editable only if type1Allowed
                    // is 1, type 2 only if type2Allowed is 1, and type 3 only if type3Allowed is
                    // 1. Any other terminal type is editable. For example, type 2 with
                    // type2Allowed 0 falls through to false.
                    if (type != 1 ? type != 2 ? type != 3 || policy.sv8100IM == 1
                            : policy.sv8300IM == 1 : policy.sv8500IM == 1) {
                        return result;
                    }
                }
                result = false;
            } catch (Exception e) {
            }
        }
        return result;
    }

    private void updateUseDeviceVoice(int newState) {
        ListPreference listPreference = (ListPreference) findPreference(R.string.key_use_device_voice);
        if (listPreference != null) {
            ViewUtil.setListIndex(listPreference, newState);
            // 1 shows speaker and 2 shows bluetooth, while 0 or any other value shows mic.
            if (newState == 1) {
                listPreference.setSummary(R.string.device_speaker);

            } else if (Integer.valueOf(newState).intValue() == 2) {
                listPreference.setSummary(R.string.device_bluetooth);

            } else {
                listPreference.setSummary(R.string.device_mic);
            }
        }
    }

    private void updateUseDeviceVideo(int newState) {
        ListPreference listPreference = (ListPreference) findPreference(R.string.key_use_device_video);
        if (listPreference != null) {
            ViewUtil.setListIndex(listPreference, newState);
            // 1 shows the outer camera, and every other value shows the inner one.
            if (newState == 1) {
                listPreference.setSummary(R.string.device_camera_out);
            } else {
                listPreference.setSummary(R.string.device_camera_in);
            }
        }
    }

    private void updateHistoryDisplayMode(int value) {
        ListPreference listPreference = (ListPreference) findPreference(R.string.key_history_display_mode);
        if (listPreference != null) {
            ViewUtil.setListIndex(listPreference, value);
            // 1 shows the not-bundled mode, and every other value shows bundle by number.
            if (value == 1) {
                listPreference.setSummary(R.string.display_mode_not_bundle);
            } else {
                listPreference.setSummary(R.string.display_mode_bundle_number);
            }
        }
    }

    private boolean setQuickSilent(int type) {

        boolean result = false;
        try {
            // The chosen index is sent through isInRange, and its return value is taken as the
            // success of the write.
            result = controller.setProfileQuickSilent(deviceId, type);
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setPuttingFlatly(int type) {
        boolean result = false;
        try {
            // stopRange is used here the same way, as the write call for the putting-flatly
            // setting.
            result = controller.setProfilePuttingFlatly(deviceId, type);

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setUseDeviceVoice(int type) {
        boolean result = false;
        try {
            DefaultDeviceInfo defaultDeviceInfo = getDefaultDeviceInfo();
            defaultDeviceInfo.primaryValue = type;
            // The device info is re-read first, so writing the voice device leaves useDefaultVideoDevice
            // as stored.
            result = controller.setProfileDefaultDeviceInfo(deviceId, defaultDeviceInfo);
        } catch (Exception e) {
        }
        return result;
    }

    private boolean setUseDeviceVideo(int type) {
        boolean result = false;
        try {
            DefaultDeviceInfo defaultDeviceInfo = getDefaultDeviceInfo();
            // The device info is re-read so that primaryValue is kept when the video device
            // changes.
            defaultDeviceInfo.useDefaultVideoDevice = type;
            result = controller.setProfileDefaultDeviceInfo(deviceId, defaultDeviceInfo);

        } catch (Exception e) {
        }
        return result;
    }

    private boolean setPushtoneEnabled(boolean newState) {

        boolean result = false;
        try {
            // A failed write both goes through checkResult and returns false, so the checkbox
            // keeps its old state.
            result = controller.setProfileUseDialPushToneInfo(deviceId, newState);
            checkResult(result);
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private void applyRingtoneSetting(int kind_type, int select_id,
            String select_name) {
        try {
            RingtoneInfo option = controller.getProfileRingtoneInfo(deviceId, kind_type);

            if (option != null) {
                // The stored name has any default-ringtone marker stripped, while the summary is
                // built from the raw selection through ringtoneOrDefault.
                option.ringtoneUri = CommonUtil.stripDefaultRingtone(host.getContext(), select_name);
                boolean is_update = controller
                        .setProfileRingtoneInfo(deviceId, kind_type, option);

                if (is_update) {
                    int target_key = 0;
                    switch (kind_type) {
                        case 1: // 内線着信
                            target_key = R.string.key_extension_ringtone;
                            break;
                        case 2: // 外線着信
                            target_key = R.string.key_outsideline_ringtone;
                            break;
                        case 3: // 専用線着信
                            target_key = R.string.key_leasedline_ringtone;
                            break;
                        case 4: // 不定着信
                            target_key = R.string.key_anonymouse_ringtone;
                            break;
                        case 5: // コーリング着信
                            target_key = R.string.key_im_ringtone;
                            break;
                        case 6: // 留守着信
                            target_key = R.string.key_vm_ringtone;
                            break;
                    }

                    // A kind type outside 1 to 6 stays 0, and no summary is touched even though
                    // the ringtone was written.
                    if (target_key != 0) {
                        Preference target = findPreference(target_key);
                        target.setSummary(CommonUtil.ringtoneOrDefault(
                                host.getContext(),
                                select_name));
                    }
                }
            }
        } catch (Exception e) {
            postRefresh();
        }
    }

    private void applyVibrationSetting(int kind_type, int select_id,
            String select_name) {
        try {
            RingtoneInfo option = controller.getProfileRingtoneInfo(deviceId, kind_type);

            if (option != null) {
                // Vibration stores both id and name, unlike the ringtone path, which stores only
                // the name.
                option.loop = select_id;
                option.vibrationName = select_name;
                boolean is_update = controller
                        .setProfileRingtoneInfo(deviceId, kind_type, option);

                if (is_update) {
                    int target_key = 0;
                    switch (kind_type) {
                        case 1: // 内線着信
                            target_key = R.string.key_extension_viberation;
                            break;
                        case 2: // 外線着信
                            target_key = R.string.key_outsideline_viberation;
                            break;
                        case 3: // 専用線着信
                            target_key = R.string.key_leasedline_viberation;
                            break;
                        case 4: // 不定着信
                            target_key = R.string.key_anonymouse_viberation;
                            break;
                        case 5: // コーリング着信
                            target_key = R.string.key_im_viberation;
                            break;
                        case 6: // 留守着信
                            target_key = R.string.key_vm_viberation;
                            break;
                    }

                    if (target_key != 0) {
                        Preference target = findPreference(target_key);
                        target.setSummary(select_name);
                    }
                }
            }
        } catch (Exception e) {
            postRefresh();
        }
    }

    private void applyLampSetting(int kind_type, int select_id,
            String select_name) {
        try {
            RingtoneInfo option = controller.getProfileRingtoneInfo(deviceId, kind_type);

            if (option != null) {
                // Lamp stores both id and name, and the summary is updated only after
                // applyRingtone succeeds.
                option.repeat = select_id;
                option.lampName = select_name;
                boolean is_update = controller
                        .setProfileRingtoneInfo(deviceId, kind_type, option);

                if (is_update) {
                    int target_key = 0;
                    switch (kind_type) {
                        case 1: // 内線着信
                            target_key = R.string.key_extension_lamp;
                            break;
                        case 2: // 外線着信
                            target_key = R.string.key_outsideline_lamp;
                            break;
                        case 3: // 専用線着信
                            target_key = R.string.key_leasedline_lamp;
                            break;
                        case 4: // 不定着信
                            target_key = R.string.key_anonymouse_lamp;
                            break;
                        case 5: // コーリング着信
                            target_key = R.string.key_im_lamp;
                            break;
                        case 6: // 留守着信
                            target_key = R.string.key_vm_lamp;
                            break;
                    }

                    if (target_key != 0) {
                        Preference target = findPreference(target_key);
                        target.setSummary(select_name);
                    }
                }
            }
        } catch (Exception e) {
            postRefresh();
        }
    }

    @Override
    public boolean onValueChanged(InputPreference preference, String newValue) {

        String key = preference.getKey();

        boolean result = false;
        try {
            // The stored option is re-read before every edit, so only the field for this key
            // changes and the other two keep their controller values.
            ParcelableCallInfo impf = controller.getRefusaIMInfo(deviceId);
            if (getString2(R.string.key_refusal_im_1).equals(key)) {
                impf.name = newValue;
                result = controller.setRefusaIMInfo(deviceId, impf);
                
                // The summary changes only after setOption succeeds. An empty value shows the
                // default text in the same format as the initial bind.
                if(result) {
                    if (newValue == null || (newValue != null && newValue.isEmpty())) {
                        preference.setSummary("("
                                + getString2(R.string.refusal_im_def)
                                + ") "
                                + getString2(
                                        R.string.refusal_im_message_1_def));
                    } else {
                        preference.setSummary(newValue);
                    }
                }
            } else if (getString2(R.string.key_refusal_im_2).equals(key)) {
                impf.number = newValue;
                result = controller.setRefusaIMInfo(deviceId, impf);
                
                if(result) {
                    if (newValue == null || (newValue != null && newValue.isEmpty())) {
                        preference.setSummary("("
                                + getString2(R.string.refusal_im_def)
                                + ") "
                                + getString2(
                                        R.string.refusal_im_message_2_def));
                    } else {
                        preference.setSummary(newValue);
                    }
                }
            } else if (getString2(R.string.key_refusal_im_3).equals(key)) {
                impf.detail = newValue;
                result = controller.setRefusaIMInfo(deviceId, impf);
                
                if(result) {
                    if (newValue == null || (newValue != null && newValue.isEmpty())) {
                        preference.setSummary("("
                                + getString2(R.string.refusal_im_def)
                                + ") "
                                + getString2(
                                        R.string.refusal_im_message_3_def));
                    } else {
                        preference.setSummary(newValue);
                    }
                }
            }
        } catch (RemoteException e) {
            postRefresh();
        }
        return result;
    }

    private boolean setDialcallAction(boolean newState) {

        boolean result = false;
        try {
            result = controller.setProfileUseOpenAppInfo(deviceId, newState);
            // A successful change is also mirrored into SettingsStore's open-app flag, and a
            // failure leaves that flag untouched.
            if (result) {
                SettingsStore.setOpenAppEnabled(host.getContext(), newState);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setVolume(int type, int speakerValue, int micValue) {
        boolean result = false;
        try {
            VolumeInfo volume_info = controller.getProfileVolumeInfo(deviceId);

            if (volume_info != null) {
                switch (type) {
                    case 1: // 既定
                        volume_info.normalSpeaker = speakerValue;
                        volume_info.normalMic = micValue;
                        break;
                    case 2: // スピーカフォン
                        volume_info.handsFreeSpeaker = speakerValue;
                        volume_info.handsFreeMic = micValue;
                        break;
                    case 3: // BT
                        volume_info.bluetoothSpeaker = speakerValue;
                        volume_info.bluetoothMic = micValue;
                        break;
                }

                // The full volume record is written back, so the two untouched device pairs keep
                // the values just read.
                result = controller.setProfileVolumeInfo(deviceId, volume_info);
                checkResult(result);
            }

        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setHoldTone(int select_id, String select_name) {
        boolean result = false;
        try {
            // The hold tone is set by name only. The id from the chooser is not sent.
            result = controller.setProfileHoldToneInfo(deviceId, select_name);
            checkResult(result);
            if (result) {
                findPreference(R.string.key_holdtone).setSummary(
                        select_name);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setHoldConfirmTone(int select_id, String select_name) {
        boolean result = false;
        try {

            // The hold confirm tone is also set by name, and the summary follows only on success.
            result = controller.setProfileHoldConfirmToneInfo(deviceId, select_name);
            checkResult(result);
            if (result) {
                findPreference(R.string.key_hold_confirm_tone).setSummary(
                        select_name);
            }
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private boolean setHistoryDisplayMode(int index) {
        boolean result = false;
        try {
            result = controller.setProfileCallHistoryDisplayMode(deviceId, index);
        } catch (Exception e) {
            postRefresh();
        }
        return result;
    }

    private void loadFlags() {
        try {
            // A RemoteException leaves flags at its previous value, which is null on the first
            // bind, and every dependent cascade is then skipped.
            flags = (HashMap<String, Integer>) controller.getConfigEditableMapInfo(deviceId);
        } catch (RemoteException e) {
        }
    }
    
    /**
     * A key missing from the map, or a null map, counts as disabled.
     */
    private boolean isFlagEnabled(String key){
        if (flags != null && flags.containsKey(key)) {
            return isOn(flags.get(key));
        }
        return false;
    }
    
    /**
     * Only 1 counts as on. 0, 2 or any other value is off.
     */
    private static final boolean isOn(int state) {
        return state == 1;
    }
}
