/*
 * Binds one telephony profile's settings screens to a remote main controller and writes every user
 * edit back through it. bindController must run first: it stores the controller, reads the user,
 * server, codec, dial plan, prefix, call forward and special incoming call records, fills the
 * preferences and registers this object as their listener. Each later edit reaches
 * onPreferenceChange, onValueChanged, onCodecOrderChanged or onActivityResult. These dispatch by
 * preference key to a private update method that fetches the current record, changes one field and
 * sends the whole record back. The plan arrays built during binding are shared with the plan
 * commit and summary methods.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zenlabex.android.endd.univerge.st.imeru.ChoiceLampActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ChoiceRingtoneActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ChoiceToneLocaleActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ChoiceVibrationActivity;
import com.zenlabex.android.endd.univerge.st.imeru.EditPlanActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CountInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DialPlanInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.StringListRecord;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SendMode;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SendRecord;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SipSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SoundListData;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.StringListHolder;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ThresholdParams;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One handler is built per host and profile id, and the same instance serves as change, click,
 * text value and codec order listener, so every callback first tells preferences apart by key
 * before acting.
 */
public class ProfileSystemPreference extends BasePreferenceHandler
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        InputPreference.OnValueChangedListener, OrderPreference.OrderChangeListener {

    private final Logger					logger				= Logger.getInstance("iMeRuUI");
    /**
     * Null until bindController runs; every load and save goes through this controller, so the
     * callbacks rely on binding having happened first.
     */
    private IMainController				controller;

    /**
     * Profile whose records are read and written; it is also compared with the active profile in
     * notifyActiveProfile and handed to the plan editor.
     */
    private int profileId = 0;

    /**
     * Only stores the host and the profile id; no data is loaded until bindController receives the
     * controller.
     */
    public ProfileSystemPreference(PreferenceHostWrapper host, int profileId) {
        super(host);
        this.profileId = profileId;
    }

    /**
     * Position of the plan in use within planNames; 0 means the leading none entry.
     */
    private int usePlanIndex = 0;
    /**
     * planNames, planIds and planTypes are parallel arrays indexed by the list entry value
     * "0".."n", where entry 0 is the none choice with id and type "0". They are rebuilt in
     * bindController and after the plan editor returns, and commitDialPlan and getUsePlanSummary2
     * look the chosen entry up in them.
     */
    private String[] planNames = null;
	private String[] planIds = null;
	private String[] planTypes = null;

    /**
     * Results of the chooser activities started in onPreferenceClick come back here by request
     * code: 6 ringtone sound, 7 vibration, 8 lamp, 9 and 16 tone locale for the primary and
     * secondary side, 17 the plan editor. Codes 6 to 16 need a non-null intent with extras; code
     * 17 is handled even without data, because it only reloads the plan list from the controller.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
        logger.trace("onActivityResult [" + requestCode + "]");

        Bundle b = null;
        if (data != null) {
            b = data.getExtras();

            // Sound choice: EXTRA_KIND_TYPE carries the special incoming call kind (1 to 15) that
            // onPreferenceClick sent, and it picks both the record to update and the preference
            // key to relabel.
            if (6 == requestCode) {
                if (resultCode == Activity.RESULT_OK && b != null) {
                    int selectNo = b.getInt("EXTRA_KIND_TYPE");
                    int selectId = b.getInt("EXTRA_SELECT_ID");
                    String selectStr = b.getString("EXTRA_SELECT_NAME");

                    if (this.updateRingtoneSound(selectNo, selectId, selectStr)) {
                        // The key is the sound prefix plus a two-digit index, e.g. kind 7 gives
                        // the prefix followed by "07", matching the keys wired up in
                        // bindController.
                        String keyName = getString2(R.string.key_ringtone_sound_nurse) + formatIndex(selectNo);
                        Preference pref = host.findPreference(keyName);
                        // The summary goes through ringtoneOrDefault, as in bindController, while
                        // the stored value went through stripDefaultRingtone in
                        // updateRingtoneSound.
                        pref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), selectStr));
                    }
                }
            } else if (7 == requestCode) {
                // Vibration choice: the chosen id is stored in vibe and the name in modeMessage,
                // and the name also becomes the summary.
                if (resultCode == Activity.RESULT_OK && b != null) {
                    int selectNo = b.getInt("EXTRA_KIND_TYPE");
                    int selectId = b.getInt("EXTRA_SELECT_ID");
                    String selectName = b.getString("EXTRA_SELECT_NAME");

                    if (this.updateRingtoneVibe(selectNo, selectId, selectName)) {
                        String otherKey = getString2(R.string.key_ringtone_vibe_nurse)
                                + formatIndex(selectNo);
                        Preference other = host.findPreference(otherKey);
                        other.setSummary(selectName);
                    }
                }
            } else if (8 == requestCode) {
                // Lamp choice follows the same pattern, writing lamp and remoteName and showing
                // the name as summary.
                if (resultCode == Activity.RESULT_OK && b != null) {
                    int selectNo = b.getInt("EXTRA_KIND_TYPE");
                    int selectId = b.getInt("EXTRA_SELECT_ID");
                    String selectName = b.getString("EXTRA_SELECT_NAME");

                    if (this.updateRingtoneLamp(selectNo, selectId, selectName)) {
                        String otherKey = getString2(R.string.key_ringtone_lamp_nurse)
                                + formatIndex(selectNo);
                        Preference other = host.findPreference(otherKey);
                        other.setSummary(selectName);
                    }
                }
            } else if (9 == requestCode) {
                // Tone locale results are accepted without checking resultCode; only the extras
                // bundle must be present.
                if (b != null) {
                    String selectName = b.getString("EXTRA_SELECT_NAME");
                    // Only the text before the first space is stored; e.g. a returned name "ab cd"
                    // writes "ab" as countryCode through field 7, while the full name becomes the
                    // summary.
                    String[] temp = selectName.split(" ");
                    int selectNo = 7;
                    String selectId = temp[0];

                    // Field 7 on side 1 is countryCode; after a successful write the
                    // active-profile check may set the re-login flag.
                    if (this.updateSystemField(1, selectNo, selectId)) {
                        String otherKey = getString2(R.string.key_tone_locale_1);
                        Preference other = host.findPreference(otherKey);
                        other.setSummary(selectName);
                        notifyActiveProfile();
                    }
                }
            } else if (16 == requestCode) {
                // Same handling as code 9 but for side 2, so the first token is written to
                // regionCode.
                if (b != null) {
                    String selectName = b.getString("EXTRA_SELECT_NAME");
                    String[] temp = selectName.split(" ");
                    int selectNo = 7;
                    String selectId = temp[0];

                    if (this.updateSystemField(2, selectNo, selectId)) {
                        String otherKey = getString2(R.string.key_tone_locale_2);
                        Preference other = host.findPreference(otherKey);
                        other.setSummary(selectName);
                        notifyActiveProfile();
                    }
                }
            }
        }

        // Runs whatever the result code is, since the plan editor may have added, removed or
        // renamed plans; the list is rebuilt from the controller and the current selection is
        // found again.
        if (17 == requestCode) {
            logger.trace("onActivityResult() REQUEST_CODE_CHOICE_PLAN");
            try {
                ListPreference pref = (ListPreference) this
                        .findPreference(R.string.key_using_plan);
                // The listener is set again so selections in the rebuilt list still reach
                // onPreferenceChange.
                pref.setOnPreferenceChangeListener(this);

                // sendState and sendType identify the plan in use; below they are matched against
                // each plan's type and priority.
                SendMode usePlan = this.controller
                        .getProfileUseDialPlan(this.profileId);
                logger.trace("Use ID[" + usePlan.sendState + "] Type["
                        + usePlan.sendType + "]");

                DialPlanInfo[] dpGroup = this.controller
                        .getProfileDialPlanInfoList(this.profileId);
                // The service answers null when the profile has no plan yet.
                if (dpGroup == null) {
                    dpGroup = new DialPlanInfo[0];
                }

                // Each array holds one slot more than there are plans, for the leading none entry;
                // codes are the entry values "0".."n" that the list reports back on selection.
                String[] codes = new String[dpGroup.length + 1];
                this.planNames = new String[dpGroup.length + 1];
                this.planIds = new String[dpGroup.length + 1];
                this.planTypes = new String[dpGroup.length + 1];

                this.usePlanIndex = 0;
                // Example: plans {type 3, priority 0} and {type 5, priority 2} give names none,
                // "P3: ..." and "C5: ...", ids "0","3","5" and types "0","0","2". If the plan in
                // use has state 5 and type 2, usePlanIndex becomes 2; with no plan matching it
                // stays 0, so the none entry is selected.
                for (int i = 0; i < dpGroup.length + 1; i++) {
                    codes[i] = String.valueOf(i);
                    if (i == 0) {
                        this.planNames[i] = host.getString((R.string.plan_list_none));
                        this.planIds[i] = "0";
                        this.planTypes[i] = "0";
                    } else {
                        this.planIds[i] = String.valueOf(dpGroup[i - 1].type);

                        // Priority 0 entries are prefixed "P" and their label is localized by
                        // CommonUtil; any other priority is prefixed "C" and shows the stored
                        // label as it is.
                        if (dpGroup[i - 1].priority == 0) {
                            this.planNames[i] = "P" + this.planIds[i]
                                    + ": "
                                    + CommonUtil.localizeDialPlan(dpGroup[i - 1].type,
                                        host.getContext(), dpGroup[i - 1].label);
                        } else {
                            this.planNames[i] = "C" + this.planIds[i]
                                    + ": "
                                    + dpGroup[i - 1].label;
                        }

                        this.planTypes[i] = String
                                .valueOf(dpGroup[i - 1].priority);

                        if (usePlan.sendState == dpGroup[i - 1].type
                                && usePlan.sendType == dpGroup[i - 1].priority) {
                            this.usePlanIndex = i;
                        }
                    }
                    logger.trace("[" + i + "] ID[" + this.planIds[i]
                            + "] Name[" + this.planNames[i] + "] Type["
                            + this.planTypes[i] + "] usePlanNo["
                            + this.usePlanIndex + "]");
                }

                pref.setEntries(this.planNames);
                pref.setEntryValues(codes);

                // findEntryIndex turns the index text back into a position among codes; since
                // codes run "0".."n" in order, this equals usePlanIndex.
                ViewUtil.setListIndex(pref, findEntryIndex(pref,
                        String.valueOf(this.usePlanIndex)));

                // The summary comes from a separate controller lookup of the plan in use, not from
                // the list arrays.
                pref.setSummary(getUsePlanSummaryDB2(usePlan.sendState,
                        usePlan.sendType));

                // Notifies the dial plan screen's root adapter so the rebuilt summary is redrawn
                // in the list that is already shown.
                PreferenceScreen nrPreferenceScreen = (PreferenceScreen) host.findPreference(getString2(R.string.key_dialplan_top));
                if (nrPreferenceScreen != null) {
                    ListAdapter nrListAdapter = nrPreferenceScreen.getRootAdapter();
                    if (nrListAdapter instanceof BaseAdapter) {
                        BaseAdapter baseListAdapter = (BaseAdapter) nrListAdapter;
                        baseListAdapter.notifyDataSetChanged();
                    } else {
                        BaseAdapter baseListAdapter = (BaseAdapter) nrListAdapter;
                        baseListAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                // ignore..
            }
        }
    }

    /**
     * Nothing is prepared at creation; all setup waits for the controller in bindController.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Dispatches list and checkbox changes by key: exact key matches come first, then prefix
     * matches for the per-kind special call keys, whose two-digit suffix is parsed as the kind.
     * Returning false makes Android discard the new value, so each branch returns the controller's
     * write result, and keys not listed are accepted unchanged.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        if (getString2(R.string.key_auto_login).equals(key)) {
            // Auto login passes null id and password and phoneMode -1, so updateUserInfo reaches
            // its autoLogin branch.
            Boolean bool = (Boolean) newValue;
            return this.updateUserInfo(null, null, bool.booleanValue(), -1);
        } else if (getString2(R.string.key_use_phone_mode).equals(key)) {
            // Here the re-login check and the summary run before the write is attempted, unlike
            // the system field branches below, which wait for a successful write.
            this.notifyActiveProfile();
            String phoneMode = (String) newValue;
            preference.setSummary(this.getPhoneModeLabel(phoneMode));
            // The list value is parsed as the phone mode; any value other than -1 takes precedence
            // over the autoLogin argument inside updateUserInfo.
            return this.updateUserInfo(null, null, false, Integer.valueOf(phoneMode).intValue());
        } else if (getString2(R.string.key_sv_type_1).equals(key)) {
            String stringValue = (String) newValue;
            // Field 1 on side 1 is the protocol member; the summary is relabelled only once the
            // write succeeds.
            if (this.updateSystemField(1, 1, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(this.getSvTypeLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_use_network_1).equals(key)) {
            String stringValue = (String) newValue;
            // Field 2 on side 1 is the transport member.
            if (this.updateSystemField(1, 2, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(this.getNetworkLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_pbx_use_protocol_1).equals(key)) {
            String stringValue = (String) newValue;
            // Field 6 on side 1 is protocolType01.
            if (this.updateSystemField(1, 6, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(this.getProtocolLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_sv_type_2).equals(key)) {
            String stringValue = (String) newValue;
            // Side 2 writes the paired secondary members: ttl here, then backupTransport and
            // protocolType02 in the next two branches.
            if (this.updateSystemField(2, 1, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(this.getSvTypeLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_use_network_2).equals(key)) {
            String stringValue = (String) newValue;
            if (this.updateSystemField(2, 2, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(this.getNetworkLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_pbx_use_protocol_2).equals(key)) {
            String stringValue = (String) newValue;
            if (this.updateSystemField(2, 6, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(this.getProtocolLabel(stringValue));
                return true;
            } else {
                return false;
            }

        } else if (getString2(R.string.key_cf_all_set_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            // Call forward checkboxes pass a null number so updateCallForward only toggles status;
            // ids 1 to 8 cover all, no-answer, busy and out-of-zone forwarding, each with a set
            // and a reset entry.
            return this.updateCallForward(1, null, bool.booleanValue());
        } else if (getString2(R.string.key_cf_all_reset_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            return this.updateCallForward(2, null, bool.booleanValue());
        } else if (getString2(R.string.key_cf_na_set_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            return this.updateCallForward(3, null, bool.booleanValue());
        } else if (getString2(R.string.key_cf_na_reset_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            return this.updateCallForward(4, null, bool.booleanValue());
        } else if (getString2(R.string.key_cf_busy_set_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            return this.updateCallForward(5, null, bool.booleanValue());
        } else if (getString2(R.string.key_cf_busy_reset_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            return this.updateCallForward(6, null, bool.booleanValue());
        } else if (getString2(R.string.key_cf_out_of_zone_set_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            return this.updateCallForward(7, null, bool.booleanValue());
        } else if (getString2(R.string.key_cf_out_of_zone_reset_additional_number).equals(key)) {
            Boolean bool = (Boolean) newValue;
            return this.updateCallForward(8, null, bool.booleanValue());
        } else if (getString2(R.string.key_phs_ringer_transform_ex).equals(key)) {
            String stringValue = (String) newValue;
            // Ringer transform ids 0, 1 and 2 select firstValue, secondValue and thirdValue of the
            // shared CountInfo record.
            if (this.updatePhsRingerTransform(0, stringValue)) {
                preference.setSummary(this.getSpecialRingerLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_phs_ringer_transform_trunk).equals(key)) {
            String stringValue = (String) newValue;
            if (this.updatePhsRingerTransform(1, stringValue)) {
                preference.setSummary(this.getSpecialRingerLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_phs_ringer_transform_extention).equals(key)) {
            String stringValue = (String) newValue;
            if (this.updatePhsRingerTransform(2, stringValue)) {
                preference.setSummary(this.getSpecialRingerLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (key.contains(getString2(R.string.key_ringtone_vibe_effect_nurse))) {
            Boolean bool = (Boolean) newValue;
            return this.updateRingtoneVibeEffect(Integer.valueOf(key.replaceAll(getString2(R.string.key_ringtone_vibe_effect_nurse), "")), bool.booleanValue());

        } else if (key.contains(getString2(R.string.key_ringtone_icon_nurse))) {
            // The icon list value is stored as an int, and the summary comes from a string
            // resource found by name in getSpecialIconLabel.
            String id = key.replaceAll(getString2(R.string.key_ringtone_icon_nurse), "");
            String stringValue = (String) newValue;
            if (this.updateRingtoneIcon(Integer.valueOf(id), stringValue)) {
                preference.setSummary(this.getSpecialIconLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (key.contains(getString2(R.string.key_ringtone_flash_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_flash_nurse), "");
            String stringValue = (String) newValue;
            if (this.updateRingtoneFlash(Integer.valueOf(id), stringValue)) {
                preference.setSummary(this.getFlashPatternLabel(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (key.contains(getString2(R.string.key_ringtone_main_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_main_nurse), "");
            Boolean bool = (Boolean) newValue;
            // Flag index 0 is menu, 1 dialpad, 2 changeDevice and 3 micMute in updateRingtoneFlag.
            return this.updateRingtoneFlag(Integer.valueOf(id),
                    0, bool.booleanValue());
        } else if (key.contains(getString2(R.string.key_ringtone_dialpad_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_dialpad_nurse), "");
            Boolean bool = (Boolean) newValue;
            return this.updateRingtoneFlag(Integer.valueOf(id),
                    1, bool.booleanValue());
        } else if (key.contains(getString2(R.string.key_ringtone_change_device_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_change_device_nurse), "");
            Boolean bool = (Boolean) newValue;
            return this.updateRingtoneFlag(Integer.valueOf(id),
                    2, bool.booleanValue());
        } else if (key.contains(getString2(R.string.key_ringtone_mic_mute_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_mic_mute_nurse), "");
            Boolean bool = (Boolean) newValue;
            return this.updateRingtoneFlag(Integer.valueOf(id),
                    3, bool.booleanValue());

        } else if (getString2(R.string.key_using_plan).equals(key)) {
            logger.trace("onPreferenceChange() key_using_plan");
            String stringValue = (String) newValue;
            // newValue is the entry value, a position into planIds and planTypes; after the commit
            // the summary is resolved from the same arrays.
            if (this.commitDialPlan(stringValue)) {
                logger.trace("onPreferenceChange() key_using_plan commit success");
                preference.setSummary(this.getUsePlanSummary2(stringValue));
                return true;
            } else {
                logger.trace("onPreferenceChange() key_using_plan commit failure");
                return false;
            }
        } else if (getString2(R.string.key_system_use_vpn_1).equals(key)) {
            Boolean bool = (Boolean) newValue;
            // The VPN checkbox is stored as "1" or "0" through field 8, which is registerMode on
            // side 1 and backupExpires on side 2, the same members bindController reads to set the
            // checked state.
            if (this.updateSystemField(1,
                    8, (bool.booleanValue()) ? "1" : "0")) {
                this.notifyActiveProfile();
                return true;
            } else {
               return false;
            }
        } else if (getString2(R.string.key_system_use_vpn_2).equals(key)) {
            Boolean bool = (Boolean) newValue;
            if (this.updateSystemField(2,
                    8, (bool.booleanValue()) ? "1" : "0")) {
                this.notifyActiveProfile();
                return true;
            } else {
                return false;
            }
        } else {
            // Keys this handler does not own are accepted so their normal persistence goes ahead.
            return true;
        }
    }

    /**
     * Opens the chooser or editor for clickable keys, passing the current value so it can be
     * preselected; the outcome comes back through onActivityResult under the same request code.
     * Every path returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if (key.contains(getString2(R.string.key_ringtone_sound_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_sound_nurse), "");
            int type = Integer.valueOf(id);
            // The record is read fresh on each click; a null result, as after a RemoteException,
            // ends the click without opening a chooser.
            SessionState tone = this.getRingtoneSetting(type);
            if (tone == null) {
                return false;
            }
            Intent intent = new Intent(host.getContext(), ChoiceRingtoneActivity.class);
            // The current sound name and the kind are sent; the kind returns as EXTRA_KIND_TYPE so
            // the result updates the same record.
            intent.putExtra("EXTRA_SELECT_NAME", tone.sound);
            intent.putExtra("EXTRA_KIND_TYPE", type);
            host.startActivityForResult2(intent, 6);
        } else if (key.contains(getString2(R.string.key_ringtone_vibe_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_vibe_nurse), "");
            int type = Integer.valueOf(id);
            SessionState tone = this.getRingtoneSetting(type);
            if (tone == null) {
                return false;
            }
            Intent intent = new Intent(host.getContext(), ChoiceVibrationActivity.class);
            // For vibration the chooser receives modeMessage, the same text shown as the summary.
            intent.putExtra("EXTRA_SELECT_NAME", tone.modeMessage);
            intent.putExtra("EXTRA_KIND_TYPE", type);
            host.startActivityForResult2(intent, 7);
        } else if (key.contains(getString2(R.string.key_ringtone_lamp_nurse))) {
            String id = key.replaceAll(getString2(R.string.key_ringtone_lamp_nurse), "");
            int type = Integer.valueOf(id);
            SessionState tone = this.getRingtoneSetting(type);
            if (tone == null) {
                return false;
            }
            Intent intent = new Intent(host.getContext(), ChoiceLampActivity.class);
            // For the lamp, remoteName is the value the chooser preselects.
            intent.putExtra("EXTRA_SELECT_NAME", tone.remoteName);
            intent.putExtra("EXTRA_KIND_TYPE", type);
            host.startActivityForResult2(intent, 8);
        } else if (key.contains(getString2(R.string.key_tone_locale_1))) {
            // The stored country code is turned into a display label before being sent; result
            // code 9 later splits the returned name back to its first token.
            String tmpTone = this.getToneLocaleName(1);
            Intent intent = new Intent(host.getContext(), ChoiceToneLocaleActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", ChoiceToneLocaleActivity.getToneLabel(host.getContext(), tmpTone));
            host.startActivityForResult2(intent, 9);
        } else if (key.contains(getString2(R.string.key_tone_locale_2))) {
            String tmpTone = this.getToneLocaleName(2);
            Intent intent = new Intent(host.getContext(), ChoiceToneLocaleActivity.class);
            intent.putExtra("EXTRA_SELECT_NAME", ChoiceToneLocaleActivity.getToneLabel(host.getContext(), tmpTone));
            host.startActivityForResult2(intent, 16);
        } else if (host.getString(R.string.key_edit_plan).equals(key)) {
            logger.trace("Click Edit Plan.");

            Intent intent = new Intent(host.getContext(), EditPlanActivity.class);
            intent.putExtra("EXTRA_PROFILE_ID", this.profileId);
            host.startActivityForResult2(intent, 17);
        }

        return false;
    }

    /**
     * Controller state events need no handling on this screen.
     */
    @Override
    public void onTelStateChange(ControllerState2 event) {
    }

    /**
     * Error events are not acted on here.
     */
    @Override
    public void onError(int event) {
    }

    /**
     * Loads every section of the profile from the controller and wires the listeners. Activation
     * info decides which parts exist: phone mode and the PHS special screen appear only when
     * optionB is 0, the protocol lists drop TLS when optionG is non-zero, and the system, codec
     * and call forward data is loaded only when boolConfig ends false. A RemoteException in the
     * outer body stops loading at that point and calls postRefresh.
     */
    @Override
    public void bindController(IMainController controller) {
        logger.trace("ProfilePreferenceSystemImpl: onServiceConnected");
        this.controller = controller;
        try {
            // Kept in a field so the VPN checks below can compare it against two values.
            activationKey = this.controller.getActivationInfo().activationKey;
            logger.trace("ProfilePreferenceSystemImpl: onServiceConnected activationKey16["+activationKey+"]");

            UserInfo user = this.controller.getProfileUserInfo(this.profileId);

            // check config
            boolean sip = false;
            int protoC = 0;
            // system, codec and call forward settings stay disabled unless one restriction is 0
            boolean boolConfig = true;

            // Restriction reads are nested so a failure there leaves boolConfig true, while a
            // failure reading optionB or optionG resets protoC to 0 and leaves sip false.
            try {
                sip = this.controller.getActivationInfo().optionB == 0;
                protoC = this.controller.getActivationInfo().optionG;
                try {
                    int systemRestriction = this.controller.getActivationInfo().optionC;
                    int qualityRestriction = this.controller.getActivationInfo().optionF;
                    int forwardRestriction = this.controller.getActivationInfo().optionD;
                    int specialRestriction = this.controller.getActivationInfo().optionE;
                    if (systemRestriction == 0 || qualityRestriction == 0
                            || forwardRestriction == 0 || specialRestriction == 0) {
                        boolConfig = false;
                    }
                } catch (RemoteException e) {
                    // ignore
                }
            } catch (RemoteException e) {
                protoC = 0;
            }

            // Phone Mode.
            final ListPreference lpPhoneMode = (ListPreference) this.findPreference(R.string.key_use_phone_mode);
            PreferenceCategory pcSystem = (PreferenceCategory) host.findPreference(getString2(R.string.key_setting_system));
            // Phone mode is added or removed on each bind so its presence follows sip; its list
            // position and summary come from usePhoneMode.
            if (sip) {
                pcSystem.addPreference(lpPhoneMode);
                lpPhoneMode.setOnPreferenceChangeListener(this);
                ViewUtil.setListIndex(lpPhoneMode, this.findEntryIndex(lpPhoneMode, String.valueOf(user.usePhoneMode)));
                lpPhoneMode.setSummary(this.getPhoneModeLabel(String.valueOf(user.usePhoneMode)));
            } else {
                pcSystem.removePreference(lpPhoneMode);
            }

            final InputPreference epUserId = (InputPreference) this.findPreference(R.string.key_user_id);
            epUserId.setOnValueChangedListener(this);
            // User id and password allow at most 32 characters; the pattern accepts letters,
            // digits, the space and the printable ASCII punctuation ranges.
            epUserId.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(32)
            });
            // The id uses the visible password variation, while the password field below uses the
            // hidden variation.
            epUserId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            epUserId.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
            epUserId.setValue(user.userId);
            epUserId.setSummary(user.userId);

            final InputPreference epUserPass = (InputPreference) this.findPreference(R.string.key_user_password);
            epUserPass.setOnValueChangedListener(this);
            epUserPass.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(32)
            });
            epUserPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            epUserPass.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
            epUserPass.setValue(user.password);
            // The password summary is never the text itself, only one mask character per character
            // from maskText.
            epUserPass.setSummary(this.maskText(user.password));

            CheckBoxPreference cpAutoLogin = (CheckBoxPreference) this.findPreference(R.string.key_auto_login);
            cpAutoLogin.setOnPreferenceChangeListener(this);
            // autoLogin is an int flag; only 1 checks the box.
            if (user.autoLogin == 1) {
                cpAutoLogin.setChecked(true);
            } else {
                cpAutoLogin.setChecked(false);
            }

            PreferenceScreen preSystem = (PreferenceScreen) host.findPreference(getString2(R.string.key_system_top));
            PreferenceScreen preQuality = (PreferenceScreen) host.findPreference(getString2(R.string.key_quality_codec_top));
            
            PreferenceCategory pc = null;
            PreferenceCategory pc2 = null;
            
            // When boolConfig is true both screens are disabled and their data is not loaded, so
            // pc, pc2 and the SIP record stay unused.
            if (boolConfig) {
                preSystem.setEnabled(false);
                preQuality.setEnabled(false);
            } else {
                pc = (PreferenceCategory) host.findPreference(getString2(R.string.key_system_primary));
                pc2 = (PreferenceCategory) host.findPreference(getString2(R.string.key_system_secondly));
                
                preSystem.setEnabled(true);
                preQuality.setEnabled(true);
                
                // Primary Side
                SipSettings sipSettings = this.controller.getProfileSvInfo(this.profileId);

                // The primary side reads protocol, transport, registerMode, proxy, host, port,
                // protocolType01 and countryCode. The secondary side uses the paired members.
                // updateSystemField writes the same pairs.
                final ListPreference lpSvType1 = (ListPreference) this.findPreference(R.string.key_sv_type_1);
                lpSvType1.setOnPreferenceChangeListener(this);
                // Each list is positioned by matching the stored int, as text, against its entry
                // values; findEntryIndex returns the entry count when nothing matches.
                ViewUtil.setListIndex(lpSvType1, this.findEntryIndex(lpSvType1, String.valueOf(sipSettings.protocol)));
                lpSvType1.setSummary(this.getSvTypeLabel(String.valueOf(sipSettings.protocol)));

                final ListPreference lpUseNetwork1 = (ListPreference) this.findPreference(R.string.key_use_network_1);
                lpUseNetwork1.setOnPreferenceChangeListener(this);
                ViewUtil.setListIndex(lpUseNetwork1, this.findEntryIndex(lpUseNetwork1, String.valueOf(sipSettings.transport)));
                lpUseNetwork1.setSummary(this.getNetworkLabel(String.valueOf(sipSettings.transport)));

                final CheckBoxPreference cbpVpn1 = (CheckBoxPreference) this.findPreference(R.string.key_system_use_vpn_1);
                
                // For two specific activation key values the VPN checkbox is removed from the
                // primary category; otherwise it is added back, listened to and checked when
                // registerMode is 1.
                if ("0000010".equals(activationKey) || "F7FFFDF".equals(activationKey)) { 
                    logger.trace("VPN1 mask @activationKey16");
                    pc.removePreference(cbpVpn1);
                } else {
                    logger.trace("VPN1 not mask @activationKey16");
                    pc.addPreference(cbpVpn1);
                    cbpVpn1.setOnPreferenceChangeListener(this);
                    cbpVpn1.setChecked(this.isOne(sipSettings.registerMode));
                }

                final InputPreference epDomain1 = (InputPreference) this.findPreference(R.string.key_domain_1);
                epDomain1.setOnValueChangedListener(this);
                // Domain and SIP address take up to 256 characters with the same printable pattern
                // as the user id.
                epDomain1.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(256)
                });
                
                epDomain1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                epDomain1.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
                epDomain1.setValue(sipSettings.proxy);
                epDomain1.setSummary(sipSettings.proxy);

                final InputPreference epPbxSipAddress1 = (InputPreference) this.findPreference(R.string.key_pbx_sip_address_1);
                epPbxSipAddress1.setOnValueChangedListener(this);
                epPbxSipAddress1.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(256)
                });
                epPbxSipAddress1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                epPbxSipAddress1.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
                epPbxSipAddress1.setValue(sipSettings.host);
                epPbxSipAddress1.setSummary(sipSettings.host);

                final InputPreference epPbxSipPort1 = (InputPreference) this.findPreference(R.string.key_pbx_sip_port_1);
                epPbxSipPort1.setOnValueChangedListener(this);
                // Port input is numeric only; the int is shown as text and written back through
                // field 5 after parsing.
                epPbxSipPort1.setFilters(new InputFilter[] {
                    new NumericInputFilter()
                });
                epPbxSipPort1.setInputType(InputType.TYPE_CLASS_NUMBER);
                String spbxSipPort1 = String.valueOf(sipSettings.port);
                epPbxSipPort1.setValue(spbxSipPort1);
                epPbxSipPort1.setSummary(spbxSipPort1);

                final ListPreference lpPbxUseProtocol1 = (ListPreference) this.findPreference(R.string.key_pbx_use_protocol_1);
                lpPbxUseProtocol1.setOnPreferenceChangeListener(this);
                // protoC 0 offers the full protocol list; any other value uses the list without
                // TLS.
                if (protoC == 0) {
                    lpPbxUseProtocol1.setEntries(R.array.use_protocols);
                    lpPbxUseProtocol1.setEntryValues(R.array.use_protocols_val);
                } else {
                    lpPbxUseProtocol1.setEntries(R.array.use_protocols_not_tls);
                    lpPbxUseProtocol1.setEntryValues(R.array.use_protocols_not_tls_val);
                }

                // Any exception while positioning the protocol list is ignored so the remaining
                // preferences still load.
                try {
                    ViewUtil.setListIndex(lpPbxUseProtocol1, this.findEntryIndex(lpPbxUseProtocol1, String.valueOf(sipSettings.protocolType01)));
                    lpPbxUseProtocol1.setSummary(this.getProtocolLabel(String.valueOf(sipSettings.protocolType01)));
                } catch (Exception e) {
                    // ignore
                }

                // tone locale.
                String tmpTone = this.getToneLocaleName(1);
                // The tone locale entry is a plain click preference; its summary is the label for
                // the stored country code.
                Preference plTone1 = this.findPreference(R.string.key_tone_locale_1);
                plTone1.setOnPreferenceClickListener(this);
                plTone1.setSummary(ChoiceToneLocaleActivity.getToneLabel(host.getContext(), tmpTone));

                // Second Side
                final ListPreference lpSvType2 = (ListPreference) this.findPreference(R.string.key_sv_type_2);
                // The secondary side uses ttl, backupTransport, backupExpires, backupProxy,
                // backupHost, backupPort, protocolType02 and regionCode.
                lpSvType2.setOnPreferenceChangeListener(this);
                ViewUtil.setListIndex(lpSvType2, this.findEntryIndex(lpSvType2, String.valueOf(sipSettings.ttl)));
                lpSvType2.setSummary(this.getSvTypeLabel(String.valueOf(sipSettings.ttl)));

                final ListPreference lpUseNetwork2 = (ListPreference) this.findPreference(R.string.key_use_network_2);
                lpUseNetwork2.setOnPreferenceChangeListener(this);
                ViewUtil.setListIndex(lpUseNetwork2, this.findEntryIndex(lpUseNetwork2, String.valueOf(sipSettings.backupTransport)));
                lpUseNetwork2.setSummary(this.getNetworkLabel(String.valueOf(sipSettings.backupTransport)));

                final CheckBoxPreference cbpVpn2 = (CheckBoxPreference) this.findPreference(R.string.key_system_use_vpn_2);
                
                // The same activation key test applies to the secondary category, with
                // backupExpires giving the checked state.
                if ("0000010".equals(activationKey) || "F7FFFDF".equals(activationKey)) {
                    logger.trace("VPN2 mask @activationKey16");
                    pc2.removePreference(cbpVpn2);
                } else {
                    logger.trace("VPN2 not mask @activationKey16");
                    pc2.addPreference(cbpVpn2);
                    cbpVpn2.setOnPreferenceChangeListener(this);
                    cbpVpn2.setChecked(this.isOne(sipSettings.backupExpires));
                }

                final InputPreference epDomain2 = (InputPreference) this.findPreference(R.string.key_domain_2);
                epDomain2.setOnValueChangedListener(this);
                epDomain2.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(256)
                });
                epDomain2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                epDomain2.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
                epDomain2.setValue(sipSettings.backupProxy);
                epDomain2.setSummary(sipSettings.backupProxy);

                final InputPreference epPbxSipAddress2 = (InputPreference) this.findPreference(R.string.key_pbx_sip_address_2);
                epPbxSipAddress2.setOnValueChangedListener(this);
                epPbxSipAddress2.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(256)
                });
                epPbxSipAddress2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                epPbxSipAddress2.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
                epPbxSipAddress2.setValue(sipSettings.backupHost);
                epPbxSipAddress2.setSummary(sipSettings.backupHost);

                final InputPreference epPbxSipPort2 = (InputPreference) this.findPreference(R.string.key_pbx_sip_port_2);
                epPbxSipPort2.setOnValueChangedListener(this);
                epPbxSipPort2.setFilters(new InputFilter[] {
                    new NumericInputFilter()
                });
                epPbxSipPort2.setInputType(InputType.TYPE_CLASS_NUMBER);
                String spbxSipPort2 = String.valueOf(sipSettings.backupPort);
                epPbxSipPort2.setValue(spbxSipPort2);
                epPbxSipPort2.setSummary(spbxSipPort2);

                final ListPreference lpPbxUseProtocol2 = (ListPreference) this.findPreference(R.string.key_pbx_use_protocol_2);
                lpPbxUseProtocol2.setOnPreferenceChangeListener(this);
                if (protoC == 0) {
                    lpPbxUseProtocol2.setEntries(R.array.use_protocols);
                    lpPbxUseProtocol2.setEntryValues(R.array.use_protocols_val);
                } else {
                    lpPbxUseProtocol2.setEntries(R.array.use_protocols_not_tls);
                    lpPbxUseProtocol2.setEntryValues(R.array.use_protocols_not_tls_val);
                }
                try {
                    ViewUtil.setListIndex(lpPbxUseProtocol2, this.findEntryIndex(lpPbxUseProtocol2, String.valueOf(sipSettings.protocolType02)));
                    lpPbxUseProtocol2.setSummary(this.getProtocolLabel(String.valueOf(sipSettings.protocolType02)));
                } catch (Exception e) {
                    // ignore
                }

                tmpTone = this.getToneLocaleName(2);
                Preference plTone2 = this.findPreference(R.string.key_tone_locale_2);
                plTone2.setOnPreferenceClickListener(this);
                plTone2.setSummary(ChoiceToneLocaleActivity.getToneLabel(host.getContext(), tmpTone));

                // Codec orders map rangeA to Wi-Fi audio, rangeC to Wi-Fi video, rangeB to 3G
                // audio and rangeD to 3G video, the same mapping as updateCodecOrder ids 1, 2, 3
                // and 4.
                ThresholdParams threshold = this.controller.getProfileQualityInfo(this.profileId);

                final OrderPreference opWifiAudioCodec = (OrderPreference) this.findPreference(R.string.key_wifi_audio_codec);
                // Audio lists use sound kind 1 and video lists kind 2, both for the available
                // codecs and for the names in the summary.
                opWifiAudioCodec.setSummary(this.buildCodecSummary(threshold.rangeA, 1));
                opWifiAudioCodec.setAvailableCodecs(this.controller.getSupportCodecList(1));
                opWifiAudioCodec.setOrder(threshold.rangeA);
                opWifiAudioCodec.setOrderChangeListener(this);

                final OrderPreference opWifiVideoCodec = (OrderPreference) this.findPreference(R.string.key_wifi_video_codec);
                opWifiVideoCodec.setSummary(this.buildCodecSummary(threshold.rangeC, 2));
                opWifiVideoCodec.setAvailableCodecs(this.controller.getSupportCodecList(2));
                opWifiVideoCodec.setOrder(threshold.rangeC);
                opWifiVideoCodec.setOrderChangeListener(this);

                final OrderPreference op3gAudioCodec = (OrderPreference) this.findPreference(R.string.key_3g_audio_codec);
                op3gAudioCodec.setSummary(this.buildCodecSummary(threshold.rangeB, 1));
                op3gAudioCodec.setAvailableCodecs(this.controller.getSupportCodecList(1));
                op3gAudioCodec.setOrder(threshold.rangeB);
                op3gAudioCodec.setOrderChangeListener(this);

                final OrderPreference op3gVideoCodec = (OrderPreference) this.findPreference(R.string.key_3g_video_codec);
                op3gVideoCodec.setSummary(this.buildCodecSummary(threshold.rangeD, 2));
                op3gVideoCodec.setAvailableCodecs(this.controller.getSupportCodecList(2));
                op3gVideoCodec.setOrder(threshold.rangeD);
                op3gVideoCodec.setOrderChangeListener(this);
            }

            // use plan.
            final ListPreference lpUsePlan = (ListPreference) this.findPreference(R.string.key_using_plan);
            // The plan list is built the same way as for request code 17, refilling the shared
            // plan arrays that commitDialPlan and getUsePlanSummary2 read.
            lpUsePlan.setOnPreferenceChangeListener(this);

            SendMode usePlan = this.controller.getProfileUseDialPlan(this.profileId);
            logger.trace("Use ID[" + usePlan.sendState + "] Type[" + usePlan.sendType + "]");

            DialPlanInfo[] dpGroup = this.controller.getProfileDialPlanInfoList(this.profileId);
            if (dpGroup == null) {
                dpGroup = new DialPlanInfo[0];
            }

            String[] codes = new String[dpGroup.length + 1];
            this.planNames = new String[dpGroup.length + 1];
            this.planIds = new String[dpGroup.length + 1];
            this.planTypes = new String[dpGroup.length + 1];

            this.usePlanIndex = 0;
            for (int i = 0; i < dpGroup.length + 1; i++) {
                codes[i] = String.valueOf(i);
                if (i == 0) {
                    this.planNames[i] = host.getString(R.string.plan_list_none);
                    this.planIds[i] = "0";
                    this.planTypes[i] = "0";
                } else {
                    this.planIds[i] = String.valueOf(dpGroup[i - 1].type);

                    if (dpGroup[i - 1].priority == 0) {
                        this.planNames[i] = "P" + this.planIds[i] + ": "
                                + CommonUtil.localizeDialPlan(dpGroup[i - 1].type,
                                host.getContext(), dpGroup[i - 1].label);
                    } else {
                        this.planNames[i] = "C" + this.planIds[i] + ": "
                                + dpGroup[i - 1].label;
                    }

                    this.planTypes[i] = String.valueOf(dpGroup[i - 1].priority);
                    if (usePlan.sendState == dpGroup[i - 1].type
                            && usePlan.sendType == dpGroup[i - 1].priority) {
                        this.usePlanIndex = i;
                    }
                }
                logger.trace("[" + i + "] ID[" + this.planIds[i]
                        + "] Name[" + this.planNames[i] + "] Type["
                        + this.planTypes[i] + "] usePlanNo[" + this.usePlanIndex
                        + "]");
            }

            lpUsePlan.setEntries(this.planNames);
            lpUsePlan.setEntryValues(codes);

            // set plan name.
            try {
                // Errors in positioning or in the summary lookup are swallowed so the prefix and
                // forward sections still load.
                ViewUtil.setListIndex(lpUsePlan, this.findEntryIndex(lpUsePlan,
                        String.valueOf(this.usePlanIndex)));

                lpUsePlan.setSummary(this.getUsePlanSummaryDB2(usePlan.sendState, usePlan.sendType));
            } catch (Exception e) {
                // ignore..
            }

            // Dialplan settings.
            host.findPreference(getString2(R.string.key_edit_plan)).setOnPreferenceClickListener(this);

            // Prefix lists are stored as word lists and shown joined by single spaces; e.g.
            // targets ["12","345"] display as "12 345".
            StringListHolder dialPrefix = this.controller.getProfileDialPrefixInfo(this.profileId);

            final InputPreference epDialPrefixTarget = (InputPreference) this.findPreference(R.string.key_dial_prefix_target);
            epDialPrefixTarget.setOnValueChangedListener(this);
            epDialPrefixTarget.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
            });
            // Target and exception lists allow digits, #, *, + and spaces between entries; the
            // number to add allows no spaces because it is kept as one string.
            epDialPrefixTarget.setValidPattern("^[0-9 #*+]+$");
            epDialPrefixTarget.setInputType(InputType.TYPE_CLASS_PHONE);
            String dialTag = this.joinWords(dialPrefix.targets);
            epDialPrefixTarget.setValue(dialTag);
            epDialPrefixTarget.setSummary(dialTag);

            final InputPreference epDialPrefixAddNumber = (InputPreference) this.findPreference(R.string.key_dial_prefix_add_number);
            epDialPrefixAddNumber.setOnValueChangedListener(this);
            epDialPrefixAddNumber.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
            });
            epDialPrefixAddNumber.setValidPattern("^[0-9#*+]+$");
            epDialPrefixAddNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            epDialPrefixAddNumber.setValue(dialPrefix.title);
            epDialPrefixAddNumber.setSummary(dialPrefix.title);

            final InputPreference epDialPrefixException = (InputPreference) this.findPreference(R.string.key_dial_prefix_exception);
            epDialPrefixException.setOnValueChangedListener(this);
            epDialPrefixException.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
            });
            epDialPrefixException.setValidPattern("^[0-9 #*+]+$");
            epDialPrefixException.setInputType(InputType.TYPE_CLASS_PHONE);
            String dialItem = this.joinWords(dialPrefix.exceptions);
            epDialPrefixException.setValue(dialItem);
            epDialPrefixException.setSummary(dialItem);

            // Get trunk data.
            StringListRecord trunkProperty = this.controller.getProfileIncomingJudgeInfo(this.profileId, 2);

            // Incoming judge policy 2 holds the trunk lists: items are the prefix targets and tags
            // the exceptions, matching updateIncomingPrefix field ids 0 and 2.
            final InputPreference epTrunkPrefixTarget = (InputPreference) this.findPreference(R.string.key_incoming_trunk_prefix_target);
            epTrunkPrefixTarget.setOnValueChangedListener(this);
            epTrunkPrefixTarget.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
            });
            epTrunkPrefixTarget.setValidPattern("^[0-9 #*+]+$");
            epTrunkPrefixTarget.setInputType(InputType.TYPE_CLASS_PHONE);
            String trunkItem = this.joinWords(trunkProperty.items);
            epTrunkPrefixTarget.setValue(trunkItem);
            epTrunkPrefixTarget.setSummary(trunkItem);

            final InputPreference epTrunkPrefixException = (InputPreference) this.findPreference(R.string.key_incoming_trunk_prefix_exception);
            epTrunkPrefixException.setOnValueChangedListener(this);
            epTrunkPrefixException.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
            });
            epTrunkPrefixException.setValidPattern("^[0-9 #*+]+$");
            epTrunkPrefixException.setInputType(InputType.TYPE_CLASS_PHONE);
            String trunkTag = this.joinWords(trunkProperty.tags);
            epTrunkPrefixException.setValue(trunkTag);
            epTrunkPrefixException.setSummary(trunkTag);

            // Get exline data.
            StringListRecord exlineProperty = this.controller.getProfileIncomingJudgeInfo(this.profileId, 3);

            // Policy 3 holds the exline lists with the same items and tags layout.
            final InputPreference epExlinePrefixTarget = (InputPreference) this.findPreference(R.string.key_incoming_exline_prefix_target);
            epExlinePrefixTarget.setOnValueChangedListener(this);
            epExlinePrefixTarget.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
            });
            epExlinePrefixTarget.setValidPattern("^[0-9 #*+]+$");
            epExlinePrefixTarget.setInputType(InputType.TYPE_CLASS_PHONE);
            String exlineItem = this.joinWords(exlineProperty.items);
            epExlinePrefixTarget.setValue(exlineItem);
            epExlinePrefixTarget.setSummary(exlineItem);

            final InputPreference epExlinePrefixException = (InputPreference) this.findPreference(R.string.key_incoming_exline_prefix_exception);
            epExlinePrefixException.setOnValueChangedListener(this);
            epExlinePrefixException.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
            });
            epExlinePrefixException.setValidPattern("^[0-9 #*+]+$");
            epExlinePrefixException.setInputType(InputType.TYPE_CLASS_PHONE);
            String exlineTag = this.joinWords(exlineProperty.tags);
            epExlinePrefixException.setValue(exlineTag);
            epExlinePrefixException.setSummary(exlineTag);
            
            String collectCode = this.controller.getProfileCallPickupInfo(this.profileId);

            // Call pickup and voice mail access codes are single strings of up to 16 digits or #,
            // * and +.
            final InputPreference epCallPickupAccessCode = (InputPreference) this.findPreference(R.string.key_call_pickup_access_code);
            epCallPickupAccessCode.setOnValueChangedListener(this);
            epCallPickupAccessCode.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(16)
            });
            epCallPickupAccessCode.setValidPattern("^[0-9#*+]+$");
            epCallPickupAccessCode.setInputType(InputType.TYPE_CLASS_PHONE);
            epCallPickupAccessCode.setValue(collectCode);
            epCallPickupAccessCode.setSummary(collectCode);

            String voiceMailAccessCode = this.controller.getProfileVoiceMailAccessCode(this.profileId);

            final InputPreference epVoiceMailAccessCode = (InputPreference) this.findPreference(R.string.key_voice_mail_access_code);
            epVoiceMailAccessCode.setOnValueChangedListener(this);
            epVoiceMailAccessCode.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(16)
            });
            epVoiceMailAccessCode.setValidPattern("^[0-9#*+]+$");
            epVoiceMailAccessCode.setInputType(InputType.TYPE_CLASS_PHONE);
            epVoiceMailAccessCode.setValue(voiceMailAccessCode);
            epVoiceMailAccessCode.setSummary(voiceMailAccessCode);

            // The call forward screen is enabled and filled only when boolConfig is false;
            // otherwise it is disabled without reading any forward record.
            PreferenceScreen cfScreen = (PreferenceScreen) this.findPreference(R.string.key_cf_top);

            if (!boolConfig) {
                cfScreen.setEnabled(true);
                // Each of the eight forward records supplies a number, shown on its sub-screen
                // summary and in its input, and a status used for the additional-number checkbox.
                SendRecord forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 1);
                // doUpdate is false here because no adapter refresh is needed while the screen is
                // first being filled.
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_all_set_number_top), forward, false);

                final InputPreference epCfAllSetNumber = (InputPreference) this.findPreference(R.string.key_cf_all_set_number);
                epCfAllSetNumber.setOnValueChangedListener(this);
                epCfAllSetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfAllSetNumber.setValidPattern("^[0-9#*+]+$");
                epCfAllSetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfAllSetNumber.setValue(forward.name);
                epCfAllSetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfAllSetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_all_set_additional_number);
                cpCfAllSetAdditionalNumber.setOnPreferenceChangeListener(this);
                cpCfAllSetAdditionalNumber.setChecked(this.isOne(forward.status));

                forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 2);
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_all_reset_number_top), forward, false);

                final InputPreference epCfAllResetNumber = (InputPreference) this.findPreference(R.string.key_cf_all_reset_number);
                epCfAllResetNumber.setOnValueChangedListener(this);
                epCfAllResetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfAllResetNumber.setValidPattern("^[0-9#*+]+$");
                epCfAllResetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfAllResetNumber.setValue(forward.name);
                epCfAllResetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfAllResetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_all_reset_additional_number);
                cpCfAllResetAdditionalNumber.setOnPreferenceChangeListener(this);
                cpCfAllResetAdditionalNumber.setChecked(this.isOne(forward.status));

                forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 3);
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_na_set_number_top), forward, false);

                final InputPreference epCfNaSetNumber = (InputPreference) this.findPreference(R.string.key_cf_na_set_number);
                epCfNaSetNumber.setOnValueChangedListener(this);
                epCfNaSetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfNaSetNumber.setValidPattern("^[0-9#*+]+$");
                epCfNaSetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfNaSetNumber.setValue(forward.name);
                epCfNaSetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfNaSetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_na_set_additional_number);
                cpCfNaSetAdditionalNumber.setOnPreferenceChangeListener(this);
                cpCfNaSetAdditionalNumber.setChecked(this.isOne(forward.status));

                forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 4);
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_na_reset_number_top), forward, false);

                final InputPreference epCfNaResetNumber = (InputPreference) this.findPreference(R.string.key_cf_na_reset_number);
                epCfNaResetNumber.setOnValueChangedListener(this);
                epCfNaResetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfNaResetNumber.setValidPattern("^[0-9#*+]+$");
                epCfNaResetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfNaResetNumber.setValue(forward.name);
                epCfNaResetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfNaResetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_na_reset_additional_number);
                cpCfNaResetAdditionalNumber.setOnPreferenceChangeListener(this);
                cpCfNaResetAdditionalNumber.setChecked(this.isOne(forward.status));

                forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 5);
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_busy_set_number_top), forward, false);

                final InputPreference epCfBusySetNumber = (InputPreference) this.findPreference(R.string.key_cf_busy_set_number);
                epCfBusySetNumber.setOnValueChangedListener(this);
                epCfBusySetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfBusySetNumber.setValidPattern("^[0-9#*+]+$");
                epCfBusySetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfBusySetNumber.setValue(forward.name);
                epCfBusySetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfBusySetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_busy_set_additional_number);
                cpCfBusySetAdditionalNumber.setOnPreferenceChangeListener(this);
                cpCfBusySetAdditionalNumber.setChecked(this.isOne(forward.status));

                forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 6);
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_busy_reset_number_top), forward, false);

                final InputPreference epCfBusyResetNumber = (InputPreference) this.findPreference(R.string.key_cf_busy_reset_number);
                epCfBusyResetNumber.setOnValueChangedListener(this);
                epCfBusyResetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfBusyResetNumber.setValidPattern("^[0-9#*+]+$");
                epCfBusyResetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfBusyResetNumber.setValue(forward.name);
                epCfBusyResetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfBusyResetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_busy_reset_additional_number);
                cpCfBusyResetAdditionalNumber.setOnPreferenceChangeListener(this);
                cpCfBusyResetAdditionalNumber.setChecked(this.isOne(forward.status));

                forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 7);
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_out_of_zone_set_number_top), forward, false);

                final InputPreference epCfOutSetNumber = (InputPreference) this.findPreference(R.string.key_cf_out_of_zone_set_number);
                epCfOutSetNumber.setOnValueChangedListener(this);
                epCfOutSetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfOutSetNumber.setValidPattern("^[0-9#*+]+$");
                epCfOutSetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfOutSetNumber.setValue(forward.name);
                epCfOutSetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfOutSetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_out_of_zone_set_additional_number);
                cpCfOutSetAdditionalNumber.setOnPreferenceChangeListener(this);
                cpCfOutSetAdditionalNumber.setChecked(this.isOne(forward.status));

                forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, 8);
                this.updateCallForwardScreen((PreferenceScreen) this.findPreference(R.string.key_cf_out_of_zone_reset_number_top), forward, false);

                final InputPreference epCfOutResetNumber = (InputPreference) this.findPreference(R.string.key_cf_out_of_zone_reset_number);
                epCfOutResetNumber.setOnValueChangedListener(this);
                epCfOutResetNumber.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(16)
                });
                epCfOutResetNumber.setValidPattern("^[0-9#*+]+$");
                epCfOutResetNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                epCfOutResetNumber.setValue(forward.name);
                epCfOutResetNumber.setSummary(forward.name);

                final CheckBoxPreference cpCfOutResetAdditionalNumber = (CheckBoxPreference) this.findPreference(R.string.key_cf_out_of_zone_reset_additional_number);
                cpCfOutResetAdditionalNumber.setOnPreferenceChangeListener(this);
                boolean enable = this.isOne(forward.status);
                cpCfOutResetAdditionalNumber.setChecked(enable);
            } else {
                cfScreen.setEnabled(false);
            }
            
            // The PHS special screen is attached only when sip is set; its three ringer transform
            // lists are positioned from one CountInfo record, and positioning is skipped when the
            // controller returns null.
            PreferenceScreen spSpecial = (PreferenceScreen) host.findPreference(getString2(R.string.key_setting_special));
            PreferenceScreen spPhsSpecial = (PreferenceScreen) host.findPreference(getString2(R.string.key_setting_special_phs));

            if (sip) {
                spSpecial.addPreference(spPhsSpecial);
                final ListPreference lpEntityTransform = (ListPreference) host.findPreference(getString2(R.string.key_phs_ringer_transform_ex));
                final ListPreference lpTrunkTransform = (ListPreference) host.findPreference(getString2(R.string.key_phs_ringer_transform_trunk));
                final ListPreference lpExtensionTransform = (ListPreference) host.findPreference(getString2(R.string.key_phs_ringer_transform_extention));

                lpEntityTransform.setOnPreferenceChangeListener(this);
                lpTrunkTransform.setOnPreferenceChangeListener(this);
                lpExtensionTransform.setOnPreferenceChangeListener(this);

                CountInfo count = this.controller.getPhsRingerTransformInfo(this.profileId);
                if (count != null) {

                    ViewUtil.setListIndex(lpEntityTransform, this.findEntryIndex(lpEntityTransform, String.valueOf(count.firstValue)));
                    lpEntityTransform.setSummary(this.getSpecialRingerLabel(String.valueOf(count.firstValue)));

                    ViewUtil.setListIndex(lpTrunkTransform, this.findEntryIndex(lpTrunkTransform, String.valueOf(count.secondValue)));
                    lpTrunkTransform.setSummary(this.getSpecialRingerLabel(String.valueOf(count.secondValue)));

                    ViewUtil.setListIndex(lpExtensionTransform, this.findEntryIndex(lpExtensionTransform, String.valueOf(count.thirdValue)));
                    lpExtensionTransform.setSummary(this.getSpecialRingerLabel(String.valueOf(count.thirdValue)));
                }
            } else {
                spSpecial.removePreference(spPhsSpecial);
            }
            
            // Special incoming call kinds 1 to 15 each have a group of preferences whose keys end
            // in the two-digit kind from formatIndex.
            for (int i = 1; i < 16; i++) {
                SessionState session = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, i);

                String keyName = getString2(R.string.key_ringtone_sound_nurse) + formatIndex(i);
                Preference pref = host.findPreference(keyName);
                pref.setOnPreferenceClickListener(this);
                // The sound summary uses ringtoneOrDefault, the same helper onActivityResult uses
                // after a new choice.
                pref.setSummary(CommonUtil.ringtoneOrDefault(host.getContext(), session.sound));

                keyName = getString2(R.string.key_ringtone_vibe_nurse) + formatIndex(i);
                pref = host.findPreference(keyName);
                pref.setOnPreferenceClickListener(this);
                pref.setSummary(session.modeMessage);

                keyName = getString2(R.string.key_ringtone_vibe_effect_nurse) + formatIndex(i);
                CheckBoxPreference cpEffect = (CheckBoxPreference) host.findPreference(keyName);
                cpEffect.setOnPreferenceChangeListener(this);
                // vibeEffect 1 checks the box and any other value clears it; the box is enabled on
                // every bind.
                if (session.vibeEffect == 1) {
                    cpEffect.setChecked(true);
                } else {
                    cpEffect.setChecked(false);
                }
                cpEffect.setEnabled(true);

                keyName = getString2(R.string.key_ringtone_lamp_nurse) + formatIndex(i);
                pref = host.findPreference(keyName);
                pref.setOnPreferenceClickListener(this);
                pref.setSummary(session.remoteName);

                keyName = getString2(R.string.key_ringtone_icon_nurse) + formatIndex(i);
                final ListPreference lpIcon = (ListPreference) host.findPreference(keyName);
                lpIcon.setOnPreferenceChangeListener(this);
                ViewUtil.setListIndex(lpIcon, this.findEntryIndex(lpIcon, String.valueOf(session.icon)));
                lpIcon.setSummary(this.getSpecialIconLabel(String.valueOf(session.icon)));

                keyName = getString2(R.string.key_ringtone_message_nurse) + formatIndex(i);
                final InputPreference epMessage = (InputPreference) host.findPreference(keyName);
                // The message field gets input type 0 and a 9-character limit, and unlike the
                // other inputs no valid pattern is set.
                epMessage.setInputType(0);
                epMessage.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(9)
                });
                epMessage.setOnValueChangedListener(this);
                epMessage.setValue(session.message);
                epMessage.setSummary(session.message);

                keyName = getString2(R.string.key_ringtone_flash_nurse) + formatIndex(i);
                ListPreference lpFlash = (ListPreference) host.findPreference(keyName);
                lpFlash.setOnPreferenceChangeListener(this);
                ViewUtil.setListIndex(lpFlash, this.findEntryIndex(lpFlash, String.valueOf(session.flash)));
                lpFlash.setSummary(this.getFlashPatternLabel(String.valueOf(session.flash)));

                // The four flag checkboxes mirror menu, dialpad, changeDevice and micMute, checked
                // only when the stored value is 1.
                keyName = getString2(R.string.key_ringtone_main_nurse) + formatIndex(i);
                CheckBoxPreference cpMain = (CheckBoxPreference) host.findPreference(keyName);
                cpMain.setOnPreferenceChangeListener(this);
                cpMain.setChecked(this.isOne(session.menu));

                keyName = getString2(R.string.key_ringtone_dialpad_nurse) + formatIndex(i);
                CheckBoxPreference cpDialpad = (CheckBoxPreference) host.findPreference(keyName);
                cpDialpad.setOnPreferenceChangeListener(this);
                cpDialpad.setChecked(this.isOne(session.dialpad));

                keyName = getString2(R.string.key_ringtone_change_device_nurse) + formatIndex(i);
                CheckBoxPreference cpChangeDevice = (CheckBoxPreference) host.findPreference(keyName);
                cpChangeDevice.setOnPreferenceChangeListener(this);
                cpChangeDevice.setChecked(this.isOne(session.changeDevice));

                keyName = getString2(R.string.key_ringtone_mic_mute_nurse) + formatIndex(i);
                CheckBoxPreference cpMicMute = (CheckBoxPreference) host.findPreference(keyName);
                cpMicMute.setOnPreferenceChangeListener(this);
                cpMicMute.setChecked(this.isOne(session.micMute));
            }
        } catch (RemoteException e) {
            // The screen keeps whatever was loaded before the failure, and postRefresh is called.
            this.postRefresh();
        }
    }
    
    /**
     * Returns the special incoming call record for a kind, or null after a RemoteException, which
     * onPreferenceClick takes as a reason not to open a chooser.
     */
    private SessionState getRingtoneSetting(int id) {
        SessionState tone = null;
        try {
            tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, id);
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return tone;
    }

    /**
     * Writes the voice mail access code and returns the controller's result, or false after a
     * RemoteException.
     */
    private boolean commitVoiceMail2(String voiceAddress) {
        boolean committed = false;

        logger.trace("commitVoiceMail() Start. [" + voiceAddress + "]");

        try {
            committed = this.controller.setProfileVoiceMailAccessCode(this.profileId, voiceAddress);
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * Maps the chosen list entry back to a plan and stores it as the plan in use. planIdStr is the
     * entry value; e.g. "2" reads planIds[2] and planTypes[2], say 5 and 2, and writes sendState 5
     * and sendType 2; entry "0" writes 0 and 0. Any exception, from parsing, indexing or the
     * controller, is logged and yields false.
     */
    private boolean commitDialPlan(String planIdStr) {
        logger.trace("commitDialPlanInfo() [" + planIdStr + "]");

        int planNo = Integer.parseInt(planIdStr);
        int planId = Integer.parseInt(this.planIds[planNo]);
        int planType = Integer.parseInt(this.planTypes[planNo]);

        logger.trace("commitDialPlanInfo() ProfileID[" + this.profileId
                + "] ID[" + planId + "] Name[" + this.planNames[planNo]
                + "] Type[" + planType + "]");

        try {
            // The current SendMode is fetched and changed in place so its other fields go back
            // unchanged.
            SendMode planSetting = this.controller.getProfileUseDialPlan(this.profileId);
            planSetting.sendState = planId;
            planSetting.sendType = planType;
            this.controller.setProfileUseDialPlan(this.profileId, planSetting);
        } catch (Exception e) {
            logger.error("commitDialPlanInfo()", e);
            return false;
        }
        return true;
    }

    /**
     * Writes the call pickup code and returns the controller's result, or false after a
     * RemoteException.
     */
    private boolean commitCallPickupCode(String collectedCode) {
        boolean committed = false;

        try {
            committed = this.controller.setProfileCallPickupInfo(this.profileId, collectedCode);
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * Side 1 reads countryCode and any other side reads regionCode; the result is null when the
     * record is missing or any exception occurs.
     */
    private String getToneLocaleName(int side) {

        String tmpTone = null;
        try {
            SipSettings sipSettings = this.controller.getProfileSvInfo(this.profileId);
            if (sipSettings != null) {
                if (1 == side) {
                    tmpTone = sipSettings.countryCode;
                } else {
                    tmpTone = sipSettings.regionCode;
                }
            }
        } catch (Exception e) {
            this.postRefresh();
        }

        return tmpTone;
    }


    /**
     * Pads to at least two digits: 7 gives "07", 15 gives "15". Keys built here must match the
     * suffixes parsed back in the change and click handlers.
     */
    private String formatIndex(int num) {
        @SuppressLint("DefaultLocale")
        String value = String.format("%1$02d", num);

        return value;
    }

    /**
     * Changes exactly one user field per call, chosen in order: non-null userId, else non-null
     * password, else phoneMode unless it is -1, else autoLogin stored as 1 or 0. Callers pass
     * null, null and -1 for what they leave alone. The whole record is written back; a null record
     * or a RemoteException yields false.
     */
    private boolean updateUserInfo(String userId, String password, boolean autoLogin, int phoneMode) {
        boolean updated = false;

        try {
            UserInfo user = this.controller.getProfileUserInfo(this.profileId);
            if (user != null) {
                if (userId != null) {
                    user.userId = userId;
                } else if (password != null) {
                    user.password = password;
                } else if (-1 != phoneMode) {
                    user.usePhoneMode = phoneMode;
                } else if (autoLogin) {
                    user.autoLogin = 1;
                } else {
                    user.autoLogin = 0;
                }
                updated = this.controller.setProfileUserInfo(this.profileId, user);
            }
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return updated;
    }

    /**
     * Read-modify-write of the SIP record: side 1 writes the primary member and any other side its
     * secondary pair. Field ids are 1 protocol/ttl, 2 transport/backupTransport, 3
     * proxy/backupProxy, 4 host/backupHost, 5 port/backupPort, 6 protocolType01/protocolType02, 7
     * countryCode/regionCode and 8 registerMode/backupExpires.
     */
    private boolean updateSystemField(int side, int fieldId, String newValue) {
        int tmp = 0;
        try {
            SipSettings sipSettings = this.controller.getProfileSvInfo(this.profileId);
            switch (fieldId) {
                case 1:
                    // A non-numeric value such as "12a" throws NumberFormatException, which
                    // returns false without writing and without calling postRefresh.
                    tmp = Integer.valueOf(newValue).intValue();
                    if (1 == side) {
                        sipSettings.protocol = tmp;
                    } else {
                        sipSettings.ttl = tmp;
                    }
                    break;
                case 2:
                    tmp = Integer.valueOf(newValue).intValue();
                    if (1 == side) {
                        sipSettings.transport = tmp;
                    } else {
                        sipSettings.backupTransport = tmp;
                    }
                    break;
                case 3:
                    if (1 == side) {
                        sipSettings.proxy = newValue;
                    } else {
                        sipSettings.backupProxy = newValue;
                    }
                    break;
                case 4:
                    if (1 == side) {
                        sipSettings.host = newValue;
                    } else {
                        sipSettings.backupHost = newValue;
                    }
                    break;
                case 5:
                    tmp = Integer.valueOf(newValue).intValue();
                    if (1 == side) {
                        sipSettings.port = tmp;
                    } else {
                        sipSettings.backupPort = tmp;
                    }
                    break;
                case 6:
                    tmp = Integer.valueOf(newValue).intValue();
                    if (1 == side) {
                        sipSettings.protocolType01 = tmp;
                    } else {
                        sipSettings.protocolType02 = tmp;
                    }
                    break;
                case 7:
                    if (1 == side) {
                        sipSettings.countryCode = newValue;
                    } else {
                        sipSettings.regionCode = newValue;
                    }
                    break;
                case 8:
                    logger.trace("SYSTEM_USE_VPN [" + newValue + "] ["
                            + Integer.parseInt(newValue) + "]");
                    if (1 == side) {
                        sipSettings.registerMode = Integer.parseInt(newValue);
                    } else {
                        sipSettings.backupExpires = Integer.parseInt(newValue);
                    }
                    break;
                // An unknown field id still sends the record back unchanged.
                default:
                    break;
            }

            // The controller's result becomes the return value, so callers update summaries only
            // after a confirmed write.
            return this.controller.setProfileSvInfo(this.profileId, sipSettings);
        } catch (NumberFormatException e) {
            // ignore
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return false;
    }

    /**
     * Policy 2 is trunk and 3 is exline, as loaded in bindController; field 0 replaces items and
     * field 2 replaces tags with the split word list, while any other field writes the record back
     * unchanged. A null record gives false.
     */
    private boolean updateIncomingPrefix(int policy, int fieldId, String newValue) {
        boolean updated = false;

        try {
            StringListRecord trunkPolicy = this.controller.getProfileIncomingJudgeInfo(this.profileId, policy);

            if (trunkPolicy != null) {
                switch (fieldId) {
                    case 0:
                        trunkPolicy.items = this.splitWords(newValue);
                        break;
                    case 2:
                        trunkPolicy.tags = this.splitWords(newValue);
                        break;
                    default:
                        break;
                }
                updated = this.controller.setProfileIncomingJudgeInfo(this.profileId, policy, trunkPolicy);
            }
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return updated;
    }

    /**
     * Maps a stored phone mode value to its label by comparing it with four value resources; a
     * null or unmatched value gives null.
     */
    private String getPhoneModeLabel(String stringValue) {
        String mode = null;

        if (stringValue == null) {
            return null;
        }

        if (stringValue.equals(getString2(R.string.use_mode_phs_val))) {
            mode = getString2(R.string.use_mode_phs);
        } else if (stringValue.equals(getString2(R.string.use_mode_sip_val))) {
            mode = getString2(R.string.use_mode_sip);
        } else if (stringValue.equals(getString2(R.string.use_mode_phs_only_val))) {
            mode = getString2(R.string.use_mode_phs_only);
        } else if (stringValue.equals(getString2(R.string.use_mode_sip_only_val))) {
            mode = getString2(R.string.use_mode_sip_only);
        }

        return mode;

    }

    /**
     * Three server type values have labels; any other value gives null.
     */
    private String getSvTypeLabel(String stringValue) {
        String svType = null;

        if (stringValue == null) {
            return null;
        }

        if (stringValue.equals(getString2(R.string.system_sv_type_85_value))) {
            svType = getString2(R.string.system_sv_type_85);
        } else if (stringValue.equals(getString2(R.string.system_sv_type_83_value))) {
            svType = getString2(R.string.system_sv_type_83);
        } else if (stringValue.equals(getString2(R.string.system_sv_type_81_value))) {
            svType = getString2(R.string.system_sv_type_81);
        }

        return svType;

    }

    /**
     * Maps the Wi-Fi, 3G and 3G-only transport values to labels, and null for anything else.
     */
    private String getNetworkLabel(String stringValue) {
        String network = null;

        if (stringValue == null) {
            return null;
        }

        if (stringValue.equals(getString2(R.string.system_use_network_wifi_value))) {
            network = getString2(R.string.system_use_network_wifi);
        } else if (stringValue.equals(getString2(R.string.system_use_network_3g_value))) {
            network = getString2(R.string.system_use_network_3g);
        } else if (stringValue.equals(getString2(R.string.system_use_network_3g_only_value))) {
            network = getString2(R.string.system_use_network_3g_only);
        }

        return network;

    }

    /**
     * Maps the TLS, UDP and TCP values to labels, and null for anything else.
     */
    private String getProtocolLabel(String stringValue) {
        String protocol = null;

        if (stringValue == null) {
            return null;
        }

        if (stringValue.equals(getString2(R.string.system_use_protocol_tls_val))) {
            protocol = getString2(R.string.system_use_protocol_tls);
        } else if (stringValue.equals(getString2(R.string.system_use_protocol_udp_val))) {
            protocol = getString2(R.string.system_use_protocol_udp);
        } else if (stringValue.equals(getString2(R.string.system_use_protocol_tcp_val))) {
            protocol = getString2(R.string.system_use_protocol_tcp);
        }

        return protocol;

    }

    /**
     * Three flash pattern values map to labels; others give null.
     */
    private String getFlashPatternLabel(String stringValue) {
        String flashPattern = null;

        if (stringValue == null) {
            return null;
        }

        if (stringValue.equals(getString2(R.string.special_flash_pattern_1_value))) {
            flashPattern = getString2(R.string.special_flash_pattern_1);
        } else if (stringValue.equals(getString2(R.string.special_flash_pattern_2_value))) {
            flashPattern = getString2(R.string.special_flash_pattern_2);
        } else if (stringValue.equals(getString2(R.string.special_flash_pattern_3_value))) {
            flashPattern = getString2(R.string.special_flash_pattern_3);
        }
        return flashPattern;

    }

    /**
     * Looks up a string resource named "special_icon_" plus the value at run time, e.g. value 3
     * looks for special_icon_3; getIdentifier returns 0 when no such resource exists, which gives
     * null.
     */
    private String getSpecialIconLabel(String stringValue) {
        String specialIcon = null;

        if (stringValue == null) {
            return null;
        }

        Context context = host.getContext();
        int id = context.getResources().getIdentifier("special_icon_" + stringValue,
                "string", context.getPackageName());
        if (id != 0) {
            specialIcon = getString2(id);
        }

        return specialIcon;

    }

    /**
     * Sixteen special ringer values, special0 to special15 by resource name, are each compared
     * with their value resource; no match gives null.
     */
    private String getSpecialRingerLabel(String stringValue) {
        String specialRinger = null;

        if (stringValue == null) {
            return null;
        }

        if (stringValue.equals(getString2(R.string.special0_val))) {
            specialRinger = getString2(R.string.special0);
        } else if (stringValue.equals(getString2(R.string.special1_val))) {
            specialRinger = getString2(R.string.special1);
        } else if (stringValue.equals(getString2(R.string.special2_val))) {
            specialRinger = getString2(R.string.special2);
        } else if (stringValue.equals(getString2(R.string.special3_val))) {
            specialRinger = getString2(R.string.special3);
        } else if (stringValue.equals(getString2(R.string.special4_val))) {
            specialRinger = getString2(R.string.special4);
        } else if (stringValue.equals(getString2(R.string.special5_val))) {
            specialRinger = getString2(R.string.special5);
        } else if (stringValue.equals(getString2(R.string.special6_val))) {
            specialRinger = getString2(R.string.special6);
        } else if (stringValue.equals(getString2(R.string.special7_val))) {
            specialRinger = getString2(R.string.special7);
        } else if (stringValue.equals(getString2(R.string.special8_val))) {
            specialRinger = getString2(R.string.special8);
        } else if (stringValue.equals(getString2(R.string.special9_val))) {
            specialRinger = getString2(R.string.special9);
        } else if (stringValue.equals(getString2(R.string.special10_val))) {
            specialRinger = getString2(R.string.special10);
        } else if (stringValue.equals(getString2(R.string.special11_val))) {
            specialRinger = getString2(R.string.special11);
        } else if (stringValue.equals(getString2(R.string.special12_val))) {
            specialRinger = getString2(R.string.special12);
        } else if (stringValue.equals(getString2(R.string.special13_val))) {
            specialRinger = getString2(R.string.special13);
        } else if (stringValue.equals(getString2(R.string.special14_val))) {
            specialRinger = getString2(R.string.special14);
        } else if (stringValue.equals(getString2(R.string.special15_val))) {
            specialRinger = getString2(R.string.special15);
        }
        return specialRinger;

    }

    /**
     * Builds one katakana middle dot (U+30FB) per character, so "abc" shows as three dots; null
     * gives an empty string.
     */
    private String maskText(String orig) {
        StringBuilder sb = new StringBuilder();

        if (orig != null) {
            for (int i = 0; i < orig.length(); i++) {
                sb.append("\u30fb");
            }

        }
        return sb.toString();
    }

    /**
     * Replaces each whitespace run with a single space, e.g. "12  34\t5" becomes "12 34 5". Input
     * made only of whitespace collapses to " " and returns null, which the list setters turn into
     * a null list.
     */
    private String collapseSpaces(String value) {
        if (value == null) {
            return null;
        }

        String collapsed = value.replaceAll("[\\s]+", " ");
        if (" ".equals(collapsed)) {
            return null;
        }
        return collapsed;
    }

    /**
     * 1 for true and 0 for false.
     */
    private static final int boolToInt(boolean value) {
        if (value) {
            return 1;
        }
        return 0;
    }

    /**
     * Only exactly 1 counts as true; 0, 2 and negative values are false.
     */
    private static final boolean isOne(int num) {
        if (num == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the position of the first entry value equal to value; with no match the loop runs to
     * the end and returns the number of entries, and a null or non-list preference returns 0.
     */
    private int findEntryIndex(Preference pref, String value) {
        int cnt = 0;
        if (pref != null && pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            CharSequence[] values = listPref.getEntryValues();
            for (CharSequence item : values) {
                if (item.equals(value)) {
                    break;
                }
                cnt++;
            }
        }

        return cnt;
    }


    /**
     * Puts a space before every word and then drops the first character: ["12","34"] becomes " 12
     * 34" and then "12 34". An empty list yields "" and null yields null.
     */
    private String joinWords(List<String> words) {
        if (words == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            sb.append(" ");
            sb.append(w);
        }
        sb.delete(0, 1);
        return sb.toString();
    }

    /**
     * Splits on whitespace runs into a mutable list, e.g. "12 34" gives [12, 34]; input that
     * splits into no elements returns null, as does null input.
     */
    private List<String> splitWords(String words) {
        if (words == null) {
            return null;
        }

        String[] strs = words.split("[\\s]+");
        List<String> fixedWords = new ArrayList<String>(Arrays.asList(strs));
        if (fixedWords.size() != 0) {
            return fixedWords;
        }
        return null;
    }

    /**
     * The summary shows the number, followed by the additional-number suffix resource when status
     * is 1, or an empty string when there is no number. With doUpdate the call forward root
     * adapter is notified so the sub-screen summary redraws while it is visible.
     */
    private void updateCallForwardScreen(PreferenceScreen screen, SendRecord sRecord, boolean doUpdate) {

        if (sRecord != null && sRecord.name != null && sRecord.name.length() > 0) {
            if (sRecord.status == 1) {
                screen.setSummary(sRecord.name + getString2(R.string.service_cf_add_number));
            } else {
                screen.setSummary(sRecord.name);
            }
        } else {
            screen.setSummary("");
        }

        if (doUpdate) {
            ListAdapter nrListAdapter = ((PreferenceScreen) findPreference(R.string.key_cf_top)).getRootAdapter();
            if (nrListAdapter instanceof BaseAdapter) {
                BaseAdapter baseListAdapter = (BaseAdapter) nrListAdapter;
                baseListAdapter.notifyDataSetChanged();
            } else {
                BaseAdapter baseListAdapter = (BaseAdapter) nrListAdapter;
                baseListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A non-null value replaces the forward number; a null value means a checkbox change and sets
     * status 1 or 0 from isChecked. The record is written back, then the matching sub-screen
     * summary is refreshed from the same in-memory record. Returns the write result, or false
     * after a RemoteException.
     */
    private boolean updateCallForward(int call, String value, boolean isChecked) {
        boolean committed = false;

        try {
            SendRecord forward = this.controller.getProfileAdditionalServiceInfo(this.profileId, call);
            if (forward != null) {
                if (value != null) {
                    forward.name = value;
                } else {
                    boolToInt(isChecked);

                    if (isChecked) {
                        forward.status = 1;
                    } else {
                        forward.status = 0;
                    }
                }
            }
            committed = this.controller.setProfileAdditionalServiceInfo(this.profileId, call, forward);

            PreferenceScreen screen = null;

            if (1 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_all_set_number_top);
            } else if (2 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_all_reset_number_top);
            } else if (3 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_na_set_number_top);
            } else if (4 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_na_reset_number_top);
            } else if (5 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_busy_set_number_top);
            } else if (6 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_busy_reset_number_top);
            } else if (7 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_out_of_zone_set_number_top);
            } else if (8 == call) {
                screen = (PreferenceScreen) this.findPreference(R.string.key_cf_out_of_zone_reset_number_top);
            }

            if (screen != null) {
                this.updateCallForwardScreen(screen, forward, true);
            }
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * ringId 0, 1 and 2 update firstValue, secondValue and thirdValue from the parsed list value;
     * other ids send the record back unchanged.
     */
    private boolean updatePhsRingerTransform(int ringId, String stringValue) {
        boolean updated = false;

        try {
            CountInfo phs = this.controller.getPhsRingerTransformInfo(this.profileId);
            if (phs != null) {
                switch (ringId) {
                    case 0:
                        phs.firstValue = Integer.valueOf(stringValue).intValue();
                        break;
                    case 1:
                        phs.secondValue = Integer.valueOf(stringValue).intValue();
                        break;
                    case 2:
                        phs.thirdValue = Integer.valueOf(stringValue).intValue();
                        break;
                    default:
                        break;
                }
            }
            updated = this.controller.setPhsRingerTransformInfo(this.profileId, phs);

        } catch (RemoteException e) {
            this.postRefresh();
        }
        return updated;
    }

    /**
     * Sets vibeEffect to 1 or 0 for the kind and writes the record back, returning the
     * controller's result.
     */
    private boolean updateRingtoneVibeEffect(int kinds, boolean isChecked) {
        boolean updated = false;
        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, kinds);
            if (tone != null) {
                if (isChecked) {
                    tone.vibeEffect = 1;
                } else {
                    tone.vibeEffect = 0;
                }
            }
            updated = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, kinds, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return updated;
    }

    /**
     * Stores the chooser's numeric id in vibe and its display name in modeMessage; the name is
     * what bindController and the chooser read later.
     */
    private boolean updateRingtoneVibe(int kinds, int mode, String modeStr) {
        boolean committed = false;

        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, kinds);
            if (tone != null) {
                tone.vibe = mode;
                tone.modeMessage = modeStr;
            }
            committed = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, kinds, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * Builds the summary from the stored plan identifiers rather than from the list arrays: id 0
     * gives the none label, otherwise the plan record is fetched and formatted with the same P or
     * C prefix rules as the list. A RemoteException leaves the summary empty.
     */
    private String getUsePlanSummaryDB2(int planId, int planType) {

        logger.trace("getUsePlanSummaryDB() [" + planId + "]");

        String planName = "";
        if (planId == 0) {
            return host.getString(R.string.plan_list_none);
        }

        try {
            DialPlanInfo usePlan = this.controller
                    .getProfileDialPlanInfo(this.profileId, planId, planType);
            logger.trace("getUsePlanSummary() ID[" + planId + "] Type[" + planType + "] Name["
                    + usePlan.label + "]");

            if (usePlan.priority == 0) {
                planName = "P" + usePlan.type + ": "
                    + CommonUtil.localizeDialPlan(usePlan.type,
                    host.getContext(), usePlan.label);
            } else {
                planName = "C" + usePlan.type + ": " + usePlan.label;
            }
        } catch (RemoteException e) {
            logger.error("getUsePlanSummaryDB()", e);
        }
        return planName;
    }

    /**
     * Same format as getUsePlanSummaryDB2, but starting from a list entry value resolved through
     * planIds and planTypes; "0" gives the none label directly.
     */
    private String getUsePlanSummary2(String stringValue) {
        logger.trace("getUsePlanSummary() [" + stringValue + "]");

        String planName = "";
        if ("0".equals(stringValue)) {
            return host.getString(R.string.plan_list_none);
        }

        int planNo = Integer.parseInt(stringValue);
        int useId = Integer.parseInt(this.planIds[planNo]);
        int useType = Integer.parseInt(this.planTypes[planNo]);

        logger.trace("getUsePlanSummary() ID[" + useId + "] Type[" + useType
                + "]");

        try {
            DialPlanInfo usePlan = this.controller
                    .getProfileDialPlanInfo(this.profileId, useId, useType);
            logger.trace("getUsePlanSummary() ID[" + useId + "] Type[" + useType + "] Name["
                    + usePlan.label + "]");

            if (usePlan.priority == 0) {
                planName = "P" + usePlan.type + ": "
                    + CommonUtil.localizeDialPlan(usePlan.type,
                    host.getContext(), usePlan.label);
            } else {
                planName = "C" + usePlan.type + ": " + usePlan.label;
            }
        } catch (RemoteException e) {
            logger.error("getUsePlanSummary()", e);
        }
        return planName;
    }

    /**
     * preference 1 to 4 selects rangeA, rangeC, rangeB or rangeD and stores the array as given; a
     * null record returns false without writing.
     */
    private boolean updateCodecOrder(int preference, int[] codecs) {
        boolean committed = false;

        try {
            ThresholdParams tone = this.controller.getProfileQualityInfo(this.profileId);

            if (tone != null) {
                switch (preference) {
                    case 1:
                        tone.rangeA = codecs;
                        break;
                    case 2:
                        tone.rangeC = codecs;
                        break;
                    case 3:
                        tone.rangeB = codecs;
                        break;
                    case 4:
                        tone.rangeD = codecs;
                        break;
                    default:
                        break;
                }

                committed = this.controller.setProfileQualityInfo(this.profileId, tone);
            }
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return committed;
    }

    /**
     * Stores the lamp id in lamp and the display name in remoteName, then writes the record back.
     */
    private boolean updateRingtoneLamp(int kinds, int mode, String modeStr) {
        boolean committed = false;

        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, kinds);
            if (tone != null) {
                tone.lamp = mode;
                tone.remoteName = modeStr;
            }
            committed = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, kinds, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * The chosen name passes through stripDefaultRingtone before it is stored as sound.
     */
    private boolean updateRingtoneSound(int kinds, int id, String ringtone) {
        boolean committed = false;

        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, kinds);
            if (tone != null) {
                tone.sound = CommonUtil.stripDefaultRingtone(host.getContext(), ringtone);
            }
            committed = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, kinds, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * The icon list value is parsed to an int and stored for the given kind.
     */
    private boolean updateRingtoneIcon(int id, String newValues) {
        boolean committed = false;

        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, id);
            if (tone != null) {
                tone.icon = Integer.valueOf(newValues).intValue();
            }

            committed = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, id, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * Each flag is stored as 1 or 0; any other index sends the record back unchanged.
     */
    private boolean updateRingtoneFlag(int id, int index, boolean isChecked) {
        boolean committed = false;

        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, id);
            if (tone != null) {
                int tmp = boolToInt(isChecked);
                switch (index) {
                    case 0:
                        if (isChecked) {
                            tone.menu = 1;
                        } else {
                            tone.menu = 0;
                        }
                        break;
                    case 1:
                        if (isChecked) {
                            tone.dialpad = 1;
                        } else {
                            tone.dialpad = 0;
                        }
                        break;
                    case 2:
                        if (isChecked) {
                            tone.changeDevice = 1;
                        } else {
                            tone.changeDevice = 0;
                        }
                        break;
                    case 3:
                        if (isChecked) {
                            tone.micMute = 1;
                        } else {
                            tone.micMute = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
            committed = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, id, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return committed;
    }

    /**
     * The flash list value is parsed to an int and stored for the kind.
     */
    private boolean updateRingtoneFlash(int kinds, String patternStr) {
        boolean committed = false;

        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, kinds);
            if (tone != null) {
                tone.flash = Integer.valueOf(patternStr).intValue();
            }
            committed = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, kinds, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }

        return committed;
    }

    /**
     * The message text is stored as typed for the kind and the record written back.
     */
    private boolean updateRingtoneMessage(int kinds, String message) {
        boolean committed = false;
        try {
            SessionState tone = this.controller.getProfileSpecialIncomingCallInfo(this.profileId, kinds);
            if (tone != null) {
                tone.message = message;
            }
            committed = this.controller.setProfileSpecialIncomingCallInfo(this.profileId, kinds, tone);
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return committed;
    }

    // flags the stored settings as changed when this profile is the active one
    private void notifyActiveProfile() {
        try {
            // Edits to a profile that is not in use leave the flag alone; the flag is written
            // through SettingsStore with the host context.
            int activeProfileId = this.controller.getUseProfileInfo();
            if (this.profileId == activeProfileId) {
                SettingsStore.setReLogin(host.getContext(), true);
            }
        } catch (RemoteException e) {
            this.postRefresh();
        }
    }

    private String buildCodecSummary(int[] codecOrder, int soundKind) {
        if (codecOrder == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // all sound list.
            SoundListData[] allSounds = this.controller.getSupportCodecList(soundKind);
            for (int w : codecOrder) {
                for (int i = 0; i < allSounds.length; i++) {
                    if (w == allSounds[i].kind) {
                        sb.append(",\u3000");
                        sb.append(allSounds[i].soundName);
                        break;
                    }
                }
            }
            sb.delete(0, 2);

        } catch (RemoteException e) {
            this.postRefresh();
        }

        return sb.toString();
    }

    /**
     * Handles text edits from InputPreference by key; each branch writes through the matching
     * update method and sets the summary, and for list fields the normalized value, only when that
     * succeeds. Keys this handler does not own return true.
     */
    @Override
    public boolean onValueChanged(InputPreference preference, String newValue) {
        String key = preference.getKey();
        String stringValue = newValue;
        String stripStringValue = null;

        if (getString2(R.string.key_user_id).equals(key)) {
            if (this.updateUserInfo(stringValue, null, false, -1)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_user_password).equals(key)) {
            if (this.updateUserInfo(null, stringValue, false, -1)) {
                this.notifyActiveProfile();
                preference.setSummary(this.maskText(stringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_domain_1).equals(key)) {
            if (this.updateSystemField(1, 3, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_pbx_sip_address_1).equals(key)) {
            if (this.updateSystemField(1, 4, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_pbx_sip_port_1).equals(key)) {
            if (this.updateSystemField(1, 5, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_domain_2).equals(key)) {
            if (this.updateSystemField(2, 3, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_pbx_sip_address_2).equals(key)) {
            if (this.updateSystemField(2, 4, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_pbx_sip_port_2).equals(key)) {
            if (this.updateSystemField(2, 5, stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);

                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_dial_prefix_target).equals(key)) {
            // List fields are collapsed to single spaces before saving, and the preference value
            // is replaced with that text so the field shows exactly what was split into the stored
            // list.
            stripStringValue = this.collapseSpaces(stringValue);
            if (this.updateDialPrefixField(0, stripStringValue)) {
                preference.setValue(stripStringValue);
                preference.setSummary(stripStringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_dial_prefix_add_number).equals(key)) {
            // The number to add is stored as typed in title, without collapsing spaces.
            if (this.updateDialPrefixField(1, stringValue)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_dial_prefix_exception).equals(key)) {
            stripStringValue = this.collapseSpaces(stringValue);
            if (this.updateDialPrefixField(2, stripStringValue)) {
                preference.setValue(stripStringValue);
                preference.setSummary(stripStringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_incoming_trunk_prefix_target).equals(key)) {
            stripStringValue = this.collapseSpaces(stringValue);
            // Policy 2 with field 0 writes the trunk items; field 2 in the next branch writes the
            // trunk tags.
            if (this.updateIncomingPrefix(2, 0, stripStringValue)) {
                preference.setValue(stripStringValue);
                preference.setSummary(stripStringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_incoming_trunk_prefix_exception).equals(key)) {
            stripStringValue = this.collapseSpaces(stringValue);
            if (this.updateIncomingPrefix(2, 2, stripStringValue)) {
                preference.setValue(stripStringValue);
                preference.setSummary(stripStringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_incoming_exline_prefix_target).equals(key)) {
            stripStringValue = this.collapseSpaces(stringValue);
            if (this.updateIncomingPrefix(3, 0, stripStringValue)) {
                preference.setValue(stripStringValue);
                preference.setSummary(this.collapseSpaces(stripStringValue));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_incoming_exline_prefix_exception).equals(key)) {
            stripStringValue = this.collapseSpaces(stringValue);
            if (this.updateIncomingPrefix(3, 2, stripStringValue)) {
                preference.setValue(stripStringValue);
                preference.setSummary(stripStringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_all_set_number).equals(key)) {
            // Number edits pass the text with isChecked false; a non-null value makes
            // updateCallForward change only the number.
            if (this.updateCallForward(1, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_all_reset_number).equals(key)) {
            if (this.updateCallForward(2, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_na_set_number).equals(key)) {
            if (this.updateCallForward(3, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_na_reset_number).equals(key)) {
            if (this.updateCallForward(4, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_busy_set_number).equals(key)) {
            if (this.updateCallForward(5, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_busy_reset_number).equals(key)) {
            if (this.updateCallForward(6, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_out_of_zone_set_number).equals(key)) {
            if (this.updateCallForward(7, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_cf_out_of_zone_reset_number).equals(key)) {
            if (this.updateCallForward(8, stringValue, false)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_call_pickup_access_code).equals(key)) {
            if (this.commitCallPickupCode(stringValue)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_voice_mail_access_code).equals(key)) {
            // Voice mail code edits also run the active-profile check, while call pickup edits
            // above do not.
            if (this.commitVoiceMail2(stringValue)) {
                this.notifyActiveProfile();
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else if (key.contains(getString2(R.string.key_ringtone_message_nurse))) {
            // The two-digit suffix after the message prefix is the kind, e.g. "03" becomes 3.
            String id = key.replaceAll(getString2(R.string.key_ringtone_message_nurse), "");
            if (this.updateRingtoneMessage(Integer.valueOf(id).intValue(), stringValue)) {
                preference.setSummary(stringValue);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Set in bindController from the controller's activation info and compared against two values
     * to decide whether the VPN checkboxes are shown.
     */
    String activationKey = null;


    /**
     * Receives a reordered codec id array; the four keys map to updateCodecOrder ids 1 to 4, and
     * the summary is rebuilt with sound kind 1 for audio and 2 for video. A successful write also
     * runs the active-profile check.
     */
    @Override
    public boolean onCodecOrderChanged(OrderPreference preference, int[] codecOrder) {
        String key = preference.getKey();

        if (getString2(R.string.key_wifi_audio_codec).equals(key)) {
            if (this.updateCodecOrder(1, codecOrder)) {
                this.notifyActiveProfile();
                preference.setSummary(this.buildCodecSummary(codecOrder, 1));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_wifi_video_codec).equals(key)) {
            if (this.updateCodecOrder(2, codecOrder)) {
                this.notifyActiveProfile();
                preference.setSummary(this.buildCodecSummary(codecOrder, 2));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_3g_audio_codec).equals(key)) {
            if (this.updateCodecOrder(3, codecOrder)) {
                this.notifyActiveProfile();
                preference.setSummary(this.buildCodecSummary(codecOrder, 1));
                return true;
            } else {
                return false;
            }
        } else if (getString2(R.string.key_3g_video_codec).equals(key)) {
            if (this.updateCodecOrder(4, codecOrder)) {
                this.notifyActiveProfile();
                preference.setSummary(this.buildCodecSummary(codecOrder, 2));
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Type 0 sets targets (prefix target), 1 sets title (number to add), 2 sets exceptions.
     * bindController reads the same members for each field.
     */
    private boolean updateDialPrefixField(int type, String newValue) {
        boolean committed = false;

        try {
            // Any other type falls through the switch and the record is written back unchanged; a
            // null record returns false.
            StringListHolder dialPrefix = this.controller.getProfileDialPrefixInfo(this.profileId);

            if (dialPrefix != null) {
                switch (type) {
                    case 0:
                        dialPrefix.targets = this.splitWords(newValue);
                        break;
                    case 1:
                        dialPrefix.title = newValue;
                        break;
                    case 2:
                        dialPrefix.exceptions = this.splitWords(newValue);
                        break;
                }
                committed = this.controller.setProfileDialPrefixInfo(this.profileId, dialPrefix);
            }
        } catch (RemoteException e) {
            this.postRefresh();
        }
        return committed;
    }

}
