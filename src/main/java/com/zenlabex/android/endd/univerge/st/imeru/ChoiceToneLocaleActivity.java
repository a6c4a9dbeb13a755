/*
 * Offers a fixed list of 33 regional tone settings built locally, without asking the main
 * controller, and returns the chosen one on OK. The list is still built from
 * onControllerConnected, like the other choice screens. Each entry's id equals its array index, 0
 * through 32. Each label is composed by getToneLabel as the region code followed by a localized
 * name in parentheses. Clicking only stores a selection: no test is started, applySelection always
 * returns false, reset does nothing and service events are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.model.Setting;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.HoldToneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

import java.util.ArrayList;

public class ChoiceToneLocaleActivity extends ChoiceListActivity {

    /**
     * Rebuilt by loadItems on each controller connection. The click handler indexes it by list
     * position, which lines up with the array because no slot is null.
     */
    private HoldToneList[] items = null;

    private HoldToneList[] clearDisplay() {
        // The size must match the number of entries filled below; an extra slot would stay null
        // and be skipped in loadItems, shifting list positions away from array indexes.
        HoldToneList[] data = new HoldToneList[33];

        //0 JP (日本)
        data[0] = new HoldToneList();
        // The id is the value returned as EXTRA_SELECT_ID, so reordering entries changes what each
        // id tells the caller.
        data[0].id = 0;
        // getApplicationContext is used only to look up string resources; for example "JP" becomes
        // "JP (" plus the tone_list_jp string plus ")".
        data[0].label = getToneLabel(getApplicationContext(),"JP");
        //1 US (アメリカ)
        data[1] = new HoldToneList();
        data[1].id = 1;
        data[1].label = getToneLabel(getApplicationContext(),"US");
        //2 CA (カナダ)
        data[2] = new HoldToneList();
        data[2].id = 2;
        data[2].label = getToneLabel(getApplicationContext(),"CA");
        //3 AU (オーストラリア)
        data[3] = new HoldToneList();
        data[3].id = 3;
        data[3].label = getToneLabel(getApplicationContext(),"AU");
        //4 OTHERS (その他)
        data[4] = new HoldToneList();
        data[4].id = 4;
        data[4].label = getToneLabel(getApplicationContext(),"OTHERS");
        //5  HK (香港)
        data[5] = new HoldToneList();
        data[5].id = 5;
        data[5].label = getToneLabel(getApplicationContext(),"HK");
        //6  MY (マレーシア)
        data[6] = new HoldToneList();
        data[6].id = 6;
        data[6].label = getToneLabel(getApplicationContext(),"MY");
        //7  SG (シンガポール)
        data[7] = new HoldToneList();
        data[7].id = 7;
        data[7].label = getToneLabel(getApplicationContext(),"SG");
        //8  PH (フィリピン)
        data[8] = new HoldToneList();
        data[8].id = 8;
        data[8].label = getToneLabel(getApplicationContext(),"PH");
        //9  VN (ベトナム)
        data[9] = new HoldToneList();
        data[9].id = 9;
        data[9].label = getToneLabel(getApplicationContext(),"VN");
        //10 GB (英国)
        data[10] = new HoldToneList();
        data[10].id = 10;
        data[10].label = getToneLabel(getApplicationContext(),"GB");
        //11 MX (メキシコ)
        data[11] = new HoldToneList();
        data[11].id = 11;
        data[11].label = getToneLabel(getApplicationContext(),"MX");
        //12 TW (台湾)
        data[12] = new HoldToneList();
        data[12].id = 12;
        data[12].label = getToneLabel(getApplicationContext(),"TW");
        //13 NZ (ニュージーランド)
        data[13] = new HoldToneList();
        data[13].id = 13;
        data[13].label = getToneLabel(getApplicationContext(),"NZ");
        //14 KR (韓国)
        data[14] = new HoldToneList();
        data[14].id = 14;
        data[14].label = getToneLabel(getApplicationContext(),"KR");
        //15 BR (ブラジル)
        data[15] = new HoldToneList();
        data[15].id = 15;
        data[15].label = getToneLabel(getApplicationContext(),"BR");
        //16 CN (中国)
        data[16] = new HoldToneList();
        data[16].id = 16;
        data[16].label = getToneLabel(getApplicationContext(),"CN");
        //17 TH (タイ)
        data[17] = new HoldToneList();
        data[17].id = 17;
        data[17].label = getToneLabel(getApplicationContext(),"TH");
        //18 TH_EGAT (タイ EGAT)
        data[18] = new HoldToneList();
        data[18].id = 18;
        data[18].label = getToneLabel(getApplicationContext(),"TH_EGAT");
        //19 LK (スリランカ)
        data[19] = new HoldToneList();
        data[19].id = 19;
        data[19].label = getToneLabel(getApplicationContext(),"LK");
        //20 DE (ドイツ)
        data[20] = new HoldToneList();
        data[20].id = 20;
        data[20].label = getToneLabel(getApplicationContext(),"DE");
        //21 IT (イタリア)
        data[21] = new HoldToneList();
        data[21].id = 21;
        data[21].label = getToneLabel(getApplicationContext(),"IT");
        //22 NL (オランダ)
        data[22] = new HoldToneList();
        data[22].id = 22;
        data[22].label = getToneLabel(getApplicationContext(),"NL");
        //23 DK (デンマーク)
        data[23] = new HoldToneList();
        data[23].id = 23;
        data[23].label = getToneLabel(getApplicationContext(),"DK");
        //24 SE (スエーデン)
        data[24] = new HoldToneList();
        data[24].id = 24;
        data[24].label = getToneLabel(getApplicationContext(),"SE");
        //25 ES (スペイン)
        data[25] = new HoldToneList();
        data[25].id = 25;
        data[25].label = getToneLabel(getApplicationContext(),"ES");
        //26 AT (オーストリア)
        data[26] = new HoldToneList();
        data[26].id = 26;
        data[26].label = getToneLabel(getApplicationContext(),"AT");
        //27 BE (ベルギー)
        data[27] = new HoldToneList();
        data[27].id = 27;
        data[27].label = getToneLabel(getApplicationContext(),"BE");
        //28 GB_PBC (英国 PBC)
        data[28] = new HoldToneList();
        data[28].id = 28;
        data[28].label = getToneLabel(getApplicationContext(),"GB_PBC");
        //29 GR (ギリシャ)
        data[29] = new HoldToneList();
        data[29].id = 29;
        data[29].label = getToneLabel(getApplicationContext(),"GR");
        //30 CH (スイス)
        data[30] = new HoldToneList();
        data[30].id = 30;
        data[30].label = getToneLabel(getApplicationContext(),"CH");
        //31 ZA (南アフリカ)
        data[31] = new HoldToneList();
        data[31].id = 31;
        data[31].label = getToneLabel(getApplicationContext(),"ZA");
        //32 RU (ロシア)
        data[32] = new HoldToneList();
        data[32].id = 32;
        data[32].label = getToneLabel(getApplicationContext(),"RU");

        // All 33 slots are filled, so loadItems never meets a null entry from this list.
        return data;
    }

    @Override
    public void onControllerConnected(IMainController controller) {
        loadItems();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Same mapping as the controller-backed screens: the Setting priority is the id and the label
     * is the composed text.
     */
    public void loadItems() {
        items = clearDisplay();

        // Always true here, since clearDisplay never returns null or an empty array.
        if (items != null && items.length > 0) {

            ArrayList<Setting> data = new ArrayList<Setting>();
            int idx = 0;
            for (int i = 0; i < items.length; i++) {
                HoldToneList item = items[i];
                if (item != null) {
                    Setting vInfo = new Setting();
                    vInfo.setPriority(item.id);
                    vInfo.setLabel(item.label);
                    data.add(vInfo);

                    // selectName must equal the full composed label, for example "US (" plus the
                    // localized name plus ")". If it was stored in another display language it
                    // will not match, idx stays 0 and the JP entry is preselected.
                    if (selectName.equals(item.label)) {
                        idx = i;
                    }
                }
            }
            storeSelection(items[idx].id, items[idx].label);
            showList(data, idx);
        }
    }

    @Override
    public void onServiceEvent(ControllerState2 s) {
        // 地域トーンは更新しない
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (0 <= position && position < items.length) {
            HoldToneList item = items[position];
            int pattern = item.id;
            // storeSelection's result is ignored and onItemChosen is not called, so a click never
            // starts a test.
            storeSelection(pattern, items[position].label);
        }
    }

    @Override
    public void onOkClick(View v) {
        // reset is not called here, unlike the other choice screens, since there is no test to
        // stop.
        if (selection.isValid()) {
            Intent data = new Intent();
            data.putExtra("EXTRA_SELECT_NAME", selection.name);
            data.putExtra("EXTRA_SELECT_ID", selection.id);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean applySelection(int id, int friendId) {
        return false;
    }


    /**
     * Returns "CODE (localized name)" for each known code, matching the labels built in
     * clearDisplay. Each branch tests "CODE".equals(toneLocale), so a null argument raises no
     * exception and falls through to the last branch. Codes are case-sensitive: "jp" counts as
     * unknown.
     */
    public static String getToneLabel(Context context, String toneLocale) {

        if ("JP".equals(toneLocale)) {
            return "JP (" + context.getString(R.string.tone_list_jp) + ")";
        } else if ("US".equals(toneLocale)) {
            return "US (" + context.getString(R.string.tone_list_us) + ")";
        } else if ("CA".equals(toneLocale)) {
            return "CA (" + context.getString(R.string.tone_list_ca) + ")";
        } else if ("AU".equals(toneLocale)) {
            return "AU (" + context.getString(R.string.tone_list_au) + ")";
        } else if ("OTHERS".equals(toneLocale)) {
            return "OTHERS (" + context.getString(R.string.tone_list_others) + ")";
        } else if ("HK".equals(toneLocale)) {
            return "HK (" + context.getString(R.string.tone_list_hk) + ")";
        } else if ("MY".equals(toneLocale)) {
            return "MY (" + context.getString(R.string.tone_list_my) + ")";
        } else if ("SG".equals(toneLocale)) {
            return "SG (" + context.getString(R.string.tone_list_sg) + ")";
        } else if ("PH".equals(toneLocale)) {
            return "PH (" + context.getString(R.string.tone_list_ph) + ")";
        } else if ("VN".equals(toneLocale)) {
            return "VN (" + context.getString(R.string.tone_list_vn) + ")";
        } else if ("GB".equals(toneLocale)) {
            return "GB (" + context.getString(R.string.tone_list_gb) + ")";
        } else if ("MX".equals(toneLocale)) {
            return "MX (" + context.getString(R.string.tone_list_mx) + ")";
        } else if ("TW".equals(toneLocale)) {
            return "TW (" + context.getString(R.string.tone_list_tw) + ")";
        } else if ("NZ".equals(toneLocale)) {
            return "NZ (" + context.getString(R.string.tone_list_nz) + ")";
        } else if ("KR".equals(toneLocale)) {
            return "KR (" + context.getString(R.string.tone_list_kr) + ")";
        } else if ("BR".equals(toneLocale)) {
            return "BR (" + context.getString(R.string.tone_list_br) + ")";
        } else if ("CN".equals(toneLocale)) {
            return "CN (" + context.getString(R.string.tone_list_cn) + ")";
        } else if ("TH".equals(toneLocale)) {
            return "TH (" + context.getString(R.string.tone_list_th) + ")";
        } else if ("TH_EGAT".equals(toneLocale)) {
            return "TH_EGAT (" + context.getString(R.string.tone_list_th_egat) + ")";
        } else if ("LK".equals(toneLocale)) {
            return "LK (" + context.getString(R.string.tone_list_lk) + ")";
        } else if ("DE".equals(toneLocale)) {
            return "DE (" + context.getString(R.string.tone_list_de) + ")";
        } else if ("IT".equals(toneLocale)) {
            return "IT (" + context.getString(R.string.tone_list_it) + ")";
        } else if ("NL".equals(toneLocale)) {
            return "NL (" + context.getString(R.string.tone_list_nl) + ")";
        } else if ("DK".equals(toneLocale)) {
            return "DK (" + context.getString(R.string.tone_list_dk) + ")";
        } else if ("SE".equals(toneLocale)) {
            return "SE (" + context.getString(R.string.tone_list_se) + ")";
        } else if ("ES".equals(toneLocale)) {
            return "ES (" + context.getString(R.string.tone_list_es) + ")";
        } else if ("AT".equals(toneLocale)) {
            return "AT (" + context.getString(R.string.tone_list_at) + ")";
        } else if ("BE".equals(toneLocale)) {
            return "BE (" + context.getString(R.string.tone_list_be) + ")";
        } else if ("GB_PBC".equals(toneLocale)) {
            return "GB_PBC (" + context.getString(R.string.tone_list_gb_pbc) + ")";
        } else if ("GR".equals(toneLocale)) {
            return "GR (" + context.getString(R.string.tone_list_gr) + ")";
        } else if ("CH".equals(toneLocale)) {
            return "CH (" + context.getString(R.string.tone_list_ch) + ")";
        } else if ("ZA".equals(toneLocale)) {
            return "ZA (" + context.getString(R.string.tone_list_za) + ")";
        } else if ("RU".equals(toneLocale)) {
            return "RU (" + context.getString(R.string.tone_list_ru) + ")";
        } else {
            return "JP (" + context.getString(R.string.tone_list_jp) + ")";
        }
    }

    @Override
    public void reset() {
        // 地域トーンはクリアしない
    }


}
