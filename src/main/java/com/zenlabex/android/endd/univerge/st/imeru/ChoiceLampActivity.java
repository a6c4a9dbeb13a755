/*
 * Lists the incoming-call lamp patterns from the main controller and lets the user test and
 * confirm one. loadItems maps each lamp's code and name to a Setting and preselects the entry
 * whose name equals selectName. Clicking stores the choice, applySelection starts a lamp test with
 * friendId as the lamp code, and OK stops the test through reset. The result carries the lamp
 * code, name and kindType. The list is loaded once per controller connection, because service
 * events are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.model.Setting;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IncomingLampList;

import java.util.ArrayList;

public class ChoiceLampActivity extends ChoiceListActivity {

    private IncomingLampList[] items = null;

    /**
     * Any exception from the controller is reported and turns into a null list, in which case
     * loadItems shows nothing.
     */
    private IncomingLampList[] clearDisplay() {
        IncomingLampList[] data = null;
        try {
            data = mainController.getIncomingLampList();
        } catch (Exception e) {
            reportError();
        }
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

    public void loadItems() {
        items = clearDisplay();

        if (items != null && items.length > 0) {

            ArrayList<Setting> data = new ArrayList<Setting>();
            int idx = 0;
            for (int i = 0; i < items.length; i++) {
                IncomingLampList item = items[i];
                if (item != null) {
                    Setting vInfo = new Setting();
                    vInfo.setPriority(item.lampCode);
                    vInfo.setLabel(item.lampName);
                    data.add(vInfo);

                    // Matching is by lampName; with no match idx stays 0, and a later match
                    // overrides an earlier one.
                    if (selectName.equals(item.lampName)) {
                        idx = i;
                    }
                }
            }
            storeSelection(items[idx].lampCode, items[idx].lampName);
            showList(data, idx);
        }
    }

    @Override
    public void onServiceEvent(ControllerState2 s) {
        //LAMP情報は　Activity表示中に更新されない
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (0 <= position && position < items.length) {
            IncomingLampList item = items[position];
            int pattern = item.lampCode;
            // onItemChosen is reached only when storeSelection accepts the lamp code and name.
            if ( storeSelection(pattern, items[position].lampName) ) {
                onItemChosen(position, pattern);
            }
        }
    }

    @Override
    public void onOkClick(View v) {
        if (selection.isValid()) {
            // Stops the lamp test before the result is returned.
            reset();
            Intent data = new Intent();
            data.putExtra("EXTRA_SELECT_ID", selection.id);
            data.putExtra("EXTRA_SELECT_NAME", selection.name);
            data.putExtra("EXTRA_KIND_TYPE", kindType);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean applySelection(int id, int friendId) {
        boolean result = false;
        try {
            result = mainController.startIncomingLampTest(friendId);
            checkResult(result);
        } catch (Exception e) {
            reportError();
        }
        return result;
    }

    @Override
    public void reset() {
        // Stop failures are swallowed so onOkClick still finishes.
        try {
            mainController.stopIncomingLampTest();
        } catch (Exception e) {
        }
    }
}
