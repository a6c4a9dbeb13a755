/*
 * Lists vibration patterns from the main controller and lets the user feel and confirm one.
 * loadItems maps each pattern number and name to a Setting and preselects the entry whose
 * patternName equals selectName. Clicking stores the choice and, if storing succeeds, passes it
 * on; applySelection starts a vibration test with friendId as the pattern. OK stops the test
 * through reset and returns the id, name and kindType. The list is fetched once per controller
 * connection.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.model.Setting;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VibrationList;

import java.util.ArrayList;

public class ChoiceVibrationActivity extends ChoiceListActivity {

    private VibrationList[] items = null;

    /**
     * Any controller exception is reported and turns into a null list, leaving the screen empty.
     */
    private VibrationList[] clearDisplay() {
        VibrationList[] data = null;
        try {
            data = mainController.getVibrationList();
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
                VibrationList item = items[i];
                if (item != null) {
                    Setting vInfo = new Setting();
                    vInfo.setPriority(item.pattern);
                    vInfo.setLabel(item.patternName);
                    data.add(vInfo);

                    // The last matching entry wins; with no match, idx stays 0 and the first entry
                    // is preselected.
                    if (selectName.equals(item.patternName)) {
                        idx = i;
                    }
                }
            }
            storeSelection(items[idx].pattern, items[idx].patternName);
            showList(data, idx);
        }
    }

    @Override
    public void onServiceEvent(ControllerState2 state2) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (0 <= position && position < items.length) {
            VibrationList item = items[position];
            int pattern = item.pattern;
            if ( storeSelection(pattern, items[position].patternName) ) {
                onItemChosen(position, pattern);
            }
        }
    }

    @Override
    public void onOkClick(View v) {
        if (selection.isValid()) {
            // Stops the vibration test before the result is returned.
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
            result = mainController.startVibrationTest(friendId);
            checkResult(result);
        } catch (Exception e) {
            reportError();
        }
        return result;
    }

    @Override
    public void reset() {
        // Stop failures are ignored so onOkClick still finishes.
        try {
            mainController.stopVibrationTest();
        } catch (Exception e) {
        }
    }
}
