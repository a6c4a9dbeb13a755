/*
 * Edits one dial plan rule of a calling profile on a preference screen. onCreate loads the layout
 * and reads the profile, plan, rule and plan type IDs from the launching intent. Once the main
 * service is connected, onMainControllerConnected reads the rule, fills the enable checkbox, rule
 * type list, pattern and prefix inputs, and registers this class as their listener. Each later
 * edit goes through commitRuleInfo2, which re-reads the rule, changes one field and writes it
 * back; the write result decides whether the UI accepts the new value.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo;

import java.util.List;

/**
 * 発信プロファイル設定 ダイヤルプランルール編集Fragment
 * 
 * 
 */
public class DialPlanRuleFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceChangeListener, InputPreference.OnValueChangedListener {

    private final Logger logger = Logger.getInstance("iMeRuUI");

    /**
     * メインサービスAPIクラス
     */
    private IMainController mainController;

    /**
     * プロファイルID
     */
    int profileId = -1;

    /**
     * ダイヤルプランID
     */
    int planId = -1;

    /**
     * ダイヤルプランルールID
     */
    int ruleId = -1;

    /**
     * ダイヤルプランタイプ
     */
    int planType = -1;
    
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; refreshScreen uses it.
     */
    Handler handler = new Handler();

    /**
     * コンストラクタ
     * 
     * @param activity
     */
    public DialPlanRuleFragment(PreferenceActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        contextHelper.addPreferencesFromResource(R.xml.rule_preference_screen);

        // Each ID defaults to -1 when the extra is absent; the values are passed as they are to
        // the controller's get and set calls.
        profileId = contextHelper.getActivity().getIntent().getIntExtra("EXTRA_PROFILE_ID", -1);
        planId = contextHelper.getActivity().getIntent().getIntExtra("EXTRA_PLAN_ID", -1);
        ruleId = contextHelper.getActivity().getIntent().getIntExtra("EXTRA_RULE_ID", -1);
        planType = contextHelper.getActivity().getIntent().getIntExtra("EXTRA_PLAN_TYPE", -1);
        logger.trace("ProfileID: " + profileId + " PlanID: " + planId + " Type: " + planType);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        logger.trace("onPreferenceChange() Start.");

        try {
            String key = preference.getKey();

            // The checkbox writes the flags field; returning the commit result makes the
            // preference keep its old checked state if the write fails.
            if (getString(R.string.key_rule_enable).equals(key)) {
                logger.trace("onPreferenceChange() key_rule_enable");
                return commitRuleInfo2(((Boolean) newValue), -1, null, null);
            }

            if (getString(R.string.key_rule_type).equals(key)) {
                logger.trace("onPreferenceChange() key_rule_type");
                // Entry values are parsed as integers; a non-numeric value throws, is caught below
                // and rejects the change. The summary is updated only after a successful write.
                int type = Integer.valueOf((String) newValue);
                if (commitRuleInfo2(false, type, null, null)) {
                    preference.setSummary(getTypeSummary2(String.valueOf(type)));
                    return true;
                }
                else {
                    return false;
                }
            }
        } catch (Exception e) {
            logger.error("onPreferenceChange() Error", e);
        }
        // Reached for keys other than the two above and after any exception, so such changes are
        // refused.
        return false;
    }
    
    @Override
    public void onMainControllerConnected(IMainController controller) {
        logger.trace("onServiceConnected");

        // mainController is assigned only here, so commitRuleInfo2 depends on this callback having
        // run first.
        mainController = controller;
        
      //画面更新
        try {
            // Any exception in this block, including a missing preference or a failed remote call,
            // is swallowed and leaves the screen partly or wholly unfilled.
            SettingsInfo dialPlanRuleInfo = mainController.getProfileDialPlanRuleInfo(profileId, planId, planType, ruleId);
            if (dialPlanRuleInfo != null) {
                boolean isEnable = false;
                // A level of 0 makes every control read-only; any other level, e.g. 1, leaves them
                // editable, which is applied at the end of this block.
                if(dialPlanRuleInfo.level == 0) {
                    isEnable = false;
                }else{
                    isEnable = true;
                }
                logger.trace("editable [" + dialPlanRuleInfo.level + "]");

                // 有効/無効
                CheckBoxPreference enablePreference = (CheckBoxPreference) contextHelper
                        .findPreference(getString(R.string.key_rule_enable));
                enablePreference.setOnPreferenceChangeListener(this);
                // flags maps to the checkbox: 0 is unchecked and any non-zero value is checked,
                // while commitRuleInfo2 writes back only 0 or 1.
                if (dialPlanRuleInfo.flags == 0) {
                    enablePreference.setChecked(false);
                } else {
                    enablePreference.setChecked(true);
                }

                // ルールタイプ
                ListPreference listPreference = (ListPreference) contextHelper
                        .findPreference(getString(R.string.key_rule_type));
                listPreference.setEntries(R.array.rule_type);
                listPreference.setEntryValues(R.array.rule_type_values);
                listPreference.setOnPreferenceChangeListener(this);
                // version holds the rule type; its decimal string selects the list entry and,
                // through getTypeSummary2, the summary.
                ViewUtil.setListIndex(listPreference, findEntryIndex(listPreference,
                        String.valueOf(dialPlanRuleInfo.version)));
                listPreference.setSummary(getTypeSummary2(String.valueOf(dialPlanRuleInfo.version)));

                // パターン
                InputPreference patternPreference = (InputPreference) contextHelper
                        .findPreference(getString(R.string.key_rule_pattern));
                patternPreference.setOnValueChangedListener(this);
                // Both inputs are capped at 64 characters; the pattern regex accepts letters,
                // digits, space and the ASCII symbol ranges, and the prefix accepts digits, #, *
                // and +.
                patternPreference.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(64)});
                patternPreference
                        .setInputType((InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                patternPreference.setValidPattern("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$"); // 半角英数字記号(入力可)
                // label is shown as the pattern and description as the prefix, matching the fields
                // commitRuleInfo2 writes for each key.
                patternPreference.setValue(dialPlanRuleInfo.label);
                patternPreference.setSummary(dialPlanRuleInfo.label);

                // 追加番号
                InputPreference prefixPreference = (InputPreference) contextHelper
                        .findPreference(getString(R.string.key_rule_prefix));
                prefixPreference.setOnValueChangedListener(this);
                prefixPreference.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(64) });
                prefixPreference.setInputType(InputType.TYPE_CLASS_PHONE);
                prefixPreference.setValidPattern("^[0-9#*+]+$"); // 電話番号入力(数字、#、*、+)
                prefixPreference.setValue(dialPlanRuleInfo.description);
                prefixPreference.setSummary(dialPlanRuleInfo.description);

                logger.trace("isEnable [" + isEnable + "]");

                // 編集可否に合わせて各項目を有効/無効にする
                enablePreference.setEnabled(isEnable);
                listPreference.setEnabled(isEnable);
                patternPreference.setEnabled(isEnable);
                prefixPreference.setEnabled(isEnable);

                // refresh UI
                PreferenceScreen preferenceScreen = (PreferenceScreen) contextHelper
                        .findPreference(getString(R.string.key_rule_top));
                // Notifying the root adapter makes the list redraw the summaries and enabled
                // states set above.
                if (preferenceScreen != null) {
                    ListAdapter adapter = preferenceScreen.getRootAdapter();
                    if (adapter instanceof BaseAdapter) {
                        BaseAdapter a = (BaseAdapter) adapter;
                        a.notifyDataSetChanged();
                    } else {
                        BaseAdapter a = (BaseAdapter) adapter;
                        a.notifyDataSetChanged();
                    }
                }

            }
        } catch (Exception e) {
        }
        
    }

    @Override
    public boolean onValueChanged(InputPreference preference, String value) {
        String key = preference.getKey();

        // Returning false keeps the old value and summary when the write fails; keys other than
        // pattern and prefix are refused.
        if (getString(R.string.key_rule_pattern).equals(key)) {
            if (commitRuleInfo2(false, -1, value, null)) {
                preference.setSummary(value);
                return true;
            }
            else {
                return false;
            }
        }
        if (getString(R.string.key_rule_prefix).equals(key)) {
            if (commitRuleInfo2(false, -1, null, value)) {
                preference.setSummary(value);
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onError(int selection) {
    }

    /**
     * ルール設定の変更を確定する
     * 
     * @param enable
     *            有効/無効
     * @param type
     *            ルール種別
     * @param pattern
     *            パターン
     * @param prefix
     *            追加番号
     * @return true=成功, false=失敗
     */
    private boolean commitRuleInfo2(boolean enable, int type, String pattern, String prefix) {
        logger.trace("commitRuleInfo() Start. enable[" + enable + "] type[" + type + "] pattern["
                + pattern + "] prefix[" + prefix + "]");

        boolean result = false;
        // The rule is fetched fresh on each call and the whole object is written back, so
        // unchanged fields keep the values the controller holds now rather than those shown on
        // screen.
        try {
            SettingsInfo dialPlanRuleInfo = mainController.getProfileDialPlanRuleInfo(profileId, planId, planType, ruleId);
            if (dialPlanRuleInfo != null) {
                // Only one field is changed, chosen in the order pattern, prefix, type, enable;
                // callers pass null or -1 for the others. E.g. a type change arrives as (false, 2,
                // null, null) and sets version to 2, while (true, -1, null, null) sets flags to 1.
                // A type of -1 falls through to the enable branch.
                if (pattern != null) {
                    logger.trace("pattern");
                    dialPlanRuleInfo.label = pattern;
                } else {
                    if (prefix != null) {
                        logger.trace("prefix");
                        dialPlanRuleInfo.description = prefix;
                    } else {
                        if (-1 != type) {
                            logger.trace("type");
                            dialPlanRuleInfo.version = type;
                        } else {
                            logger.trace("enable");
                            if (enable) {
                                dialPlanRuleInfo.flags = 1;
                            } else {
                                dialPlanRuleInfo.flags = 0;
                            }
                        }
                    }
                }
                // The controller's boolean result becomes the method's result; a null rule returns
                // false without writing.
                result = mainController.setProfileDialPlanRuleInfo(profileId, dialPlanRuleInfo);
            } else {
                logger.error("dialPlanRuleInfo is NULL.");
            }
        } catch (RemoteException e) {
            // 画面表示を更新する
            refreshScreen();
        }

        // After a RemoteException the result is still false; the refresh was only queued on the
        // handler.
        logger.trace("commitRuleInfo() End. [" + result + "]");
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Bluetooth discovery results are not used by this screen.
     */
    @Override
    public void onBluetoothDeviceDiscoveryFinish(List<String> effectiveNames, int n) {
    }

    @Override
    public void onTelStateChange(ControllerState2 callback) {
        // do nothing
    }
    
    protected void refreshScreen() {
        // Posts a ScreenRefreshTask for this fragment instead of running it, so it runs later on
        // the handler's thread.
        handler.post(new ScreenRefreshTask(this));
    }

    /**
     * listPreference内で選択された値が一致したアイテムのIndex位置を取得する
     * 
     * @param p
     *            対象のListPreference
     * @param selected
     *            選択された値
     * @return Index位置（一致しない場合は項目数）
     */
    private int findEntryIndex(Preference p, String selected) {
        // Returns the position of the first entry value equal to selected, or the number of
        // entries when none match, and 0 if p is null or not a ListPreference. E.g. for values
        // {"0","1"}, "1" gives 1 and "5" gives 2.
        int result = 0;
        if (p != null && p instanceof ListPreference) {
            CharSequence[] values = ((ListPreference) p).getEntryValues();
            for (CharSequence val : values) {
                if (val.equals(selected)) {
                    return result;
                }
                ++result;
            }
        }
        return result;
    }

    /**
     * ルール種別の値から表示用のサマリーを取得する
     * 
     * @param value ルール種別の値
     * @return サマリー（該当なしの場合はnull）
     */
    private String getTypeSummary2(String value) {
        logger.trace("getTypeSummary() Start. [" + value + "]");
        if (value == null) {
            return null;
        }
        // Compares against the add and remove value strings from resources; any other value gives
        // a null summary.
        if (value.equals(getString(R.string.rule_type_add_val))) {
            return getString(R.string.rule_type_add);
        }
        if (value.equals(getString(R.string.rule_type_remove_val))) {
            return getString(R.string.rule_type_remove);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
        // 共通ボタンを表示しない。
    }

    @Override
    public boolean onOptionsItemSelected(int id, MenuItem item) {
        // Returns false so no menu item is handled here.
        return false;
    }
}
