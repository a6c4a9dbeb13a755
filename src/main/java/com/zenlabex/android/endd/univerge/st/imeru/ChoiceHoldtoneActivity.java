/*
 * Shows the hold tones reported by the main controller as a selectable list, lets the user
 * audition one, and returns the confirmed choice. Once the controller connects, loadItems fetches
 * the list, maps each entry to a Setting and preselects the entry whose label equals selectName. A
 * click stores the choice and, if storing succeeds, hands it on; applySelection starts a hold-tone
 * test by label. OK stops the test through reset and returns the chosen name and id. The items
 * array is shared by loading, clicking and applying, so it must be loaded before the other two
 * run.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.model.Setting;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.HoldToneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

import java.util.ArrayList;

public class ChoiceHoldtoneActivity extends ChoiceListActivity {

    /**
     * Last list fetched from the controller; click positions and the id given to applySelection
     * are both used as indexes into it.
     */
    private HoldToneList[] items = null;

    /**
     * Only RemoteException is caught here: it is reported and null is returned, which loadItems
     * treats as nothing to show.
     */
    private HoldToneList[] clearDisplay() {
        HoldToneList[] data = null;
        try {
            data = mainController.getHoldToneList();
        } catch (RemoteException e) {
            reportError();
        }
        return data;
    }

    private void loadAltItems() {
        notifyAppDisplay(3, null);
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
                HoldToneList item = items[i];
                if (item != null) {
                    Setting vInfo = new Setting();
                    vInfo.setPriority(item.id);
                    vInfo.setLabel(item.label);
                    data.add(vInfo);

                    // A later matching entry overwrites an earlier one, so the last match is
                    // preselected; with no match idx stays 0 and the first entry is used.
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
        // Only callState 2 together with call state (callStatus) 0 triggers the alternate display. Every
        // other event is ignored.
        if (s.initializeState == 2
                && s.callStatus == 0) {
            loadAltItems();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (0 <= position && position < items.length) {
            HoldToneList item = items[position];
            int pattern = item.id;
            // onItemChosen runs only when storeSelection returns true.
            if ( storeSelection(pattern, items[position].label) ) {
                onItemChosen(position, pattern);
            }
        }
    }

    @Override
    public void onOkClick(View v) {
        if (selection.isValid()) {
            // Stops the hold-tone test started by applySelection before the result is returned and
            // the screen closes.
            reset();
            Intent data = new Intent();
            data.putExtra("EXTRA_SELECT_NAME", selection.name);
            data.putExtra("EXTRA_SELECT_ID", selection.id);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean applySelection(int id, int friendId) {
        boolean result = false;
        try {
            HoldToneList item = items[id];
            String name = item.label;
            result = mainController.startHoldToneTest(name);
            checkResult(result);
        } catch (Exception e) {
            reportError();
        }
        return result;
    }


    @Override
    public void reset() {
        // Failures while stopping are ignored, so onOkClick still goes on to return its result and
        // finish.
        try {
            mainController.stopHoldToneTest();
        } catch (Exception e) {
        }
    }
}
