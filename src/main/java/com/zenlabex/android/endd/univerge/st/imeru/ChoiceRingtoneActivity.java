/*
 * Lists ringtones from the main controller, plays a test of the one the user clicks, and returns
 * the chosen one on OK. While the screen exists, the hardware volume keys are tied to the ring
 * stream: onCreate sets this and onDestroy restores the default. loadItems turns each RingtoneList
 * into a Setting whose priority is its count and whose shown label passes through
 * CommonUtil.ringtoneOrDefault. Matching, the stored selection and the test all use the raw label.
 * A qualifying service event hands off to the alternate display through loadAltItems.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.model.Setting;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneList;

import java.util.ArrayList;

public class ChoiceRingtoneActivity extends ChoiceListActivity {

    private RingtoneList[] items = null;

    private RingtoneList[] clearDisplay() {
        RingtoneList[] data = null;
        try {
            data = mainController.getRingtoneList();
        } catch (Exception e) {
            reportError();
        }
        return data;
    }

    private void loadAltItems() {
        notifyAppDisplay(2, null);
    }

    @Override
    public void onControllerConnected(IMainController controller) {
        loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking first avoids setting a stream that is already STREAM_RING; without this call
        // the volume keys would follow the platform's default choice on this screen.
        int streamType = getVolumeControlStream();
        if (streamType != AudioManager.STREAM_RING) {
            setVolumeControlStream(AudioManager.STREAM_RING);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After super.onDestroy, the stream goes back to USE_DEFAULT_STREAM_TYPE so the system
        // chooses again.
        int streamType = getVolumeControlStream();
        if (streamType != AudioManager.USE_DEFAULT_STREAM_TYPE) {
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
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
                RingtoneList item = items[i];
                if (item != null) {
                    Setting vInfo = new Setting();
                    vInfo.setPriority(item.count);
                    // Display label only; selectName is compared with item.label below, not with
                    // this converted text.
                    vInfo.setLabel(CommonUtil.ringtoneOrDefault(getApplicationContext(),item.label));
                    data.add(vInfo);

                    if (selectName.equals(item.label)) {
                        idx = i;
                    }
                }
            }
            // The selection id is the entry's count field, the same value used as the Setting
            // priority.
            storeSelection(items[idx].count, items[idx].label);
            showList(data, idx);
        }

    }

    @Override
    public void onServiceEvent(ControllerState2 s) {
        // Only callState 2 together with call state (callStatus) 0 switches to the alternate display.
        if (s.initializeState == 2
                && s.callStatus == 0) {
            loadAltItems();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (0 <= position && position < items.length) {
            RingtoneList item = items[position];
            int pattern = item.count;
            // A click is passed on to onItemChosen only when storeSelection returns true.
            if (storeSelection(pattern, items[position].label)) {
                onItemChosen(position, pattern);
            }
        }
    }

    @Override
    public void onOkClick(View v) {
        if (selection.isValid()) {
            // Stops the ringtone test before the result is returned.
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
            // id indexes items; a bad index or an unloaded list is caught below, reported, and
            // yields false.
            RingtoneList item = items[id];
            String name = item.label;

            result = mainController.startRingtoneTest(name);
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
            mainController.stopRingtoneTest();
        } catch (Exception e) {
        }
    }
}
