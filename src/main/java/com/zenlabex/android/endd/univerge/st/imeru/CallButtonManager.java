/*
 * Controls which in-call command buttons are enabled and which half of each start/stop pair is
 * visible. setupButtons must run first: it gives every id in commandButtonIds one shared click
 * listener and starts them all disabled. Each layout method calls disableAllButtons and then
 * enables only its own list, so a layout replaces the previous one instead of adding to it. The
 * showStart/showStop methods only swap visibility within a pair and leave enabled state alone.
 * dispatchStateChange maps an event code to a task and posts it on this manager's handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

public class CallButtonManager {
    /**
     * Receives button clicks along with this manager. setCallListener stores it in callListener,
     * which stays null until then.
     */
    public interface OnCallButtonListener {
        public void onButtonClick(View view, CallButtonManager manager);
    }

    OnCallButtonListener callListener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager. That
     * thread must have a looper, and every task posted by dispatchStateChange runs on it.
     */
    final Handler handler = new Handler();
    /**
     * This is the set that setupButtons wires and disableAllButtons turns off. A button left out
     * of it keeps its enabled state when a layout changes.
     */
    private static final int commandButtonIds[] = {
        R.id.command_start_hold,
        R.id.command_stop_hold,
        R.id.command_start_transfer,
        R.id.command_stop_transfer,
        R.id.command_start_mute,
        R.id.command_stop_mute,
        R.id.command_change_output,
        R.id.command_backmain,
        R.id.command_dialpad,
        R.id.command_start_voice,
        R.id.command_start_voice,
        R.id.command_switch_camera,
        R.id.command_start_stream,
        R.id.command_stop_stream
    };

    /**
     * Shows start-transfer and hides stop-transfer. GONE also drops the hidden button from the
     * layout, so only one of the pair takes space.
     */
    final void showStartTransfer(Activity activity) {
        ViewUtil.setViewVisibility(activity, R.id.command_start_transfer, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.command_stop_transfer, View.GONE);
    }

    final void showStopHold(Activity activity) {
        ViewUtil.setViewVisibility(activity, R.id.command_start_hold, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.command_stop_hold, View.VISIBLE);
    }

    final void showStopTransfer(Activity activity) {
        ViewUtil.setViewVisibility(activity, R.id.command_start_transfer, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.command_stop_transfer, View.VISIBLE);
    }

    /**
     * Turns off every id in commandButtonIds. The layout methods call it first, so earlier layouts
     * leave nothing enabled behind.
     */
    final void disableAllButtons(Activity activity) {
        for (int i=0; i<commandButtonIds.length; i++) {
            ViewUtil.setViewEnabled(activity, commandButtonIds[i], false);
        }
    }

    /**
     * Enables the hold, transfer, mute, output, back and dialpad buttons, then the voice and
     * stream set. In PHS test mode it also relabels the hold and transfer buttons.
     */
    final void showHoldLayout(Activity activity) {
        disableAllButtons(activity);

        final int resIds[] = {
            R.id.command_start_hold,
            R.id.command_stop_hold,
            R.id.command_start_transfer,
            R.id.command_stop_transfer,
            R.id.command_start_mute,
            R.id.command_stop_mute,
            R.id.command_change_output,
            R.id.command_backmain,
            R.id.command_dialpad
        };
        for (int i=0; i<resIds.length; i++) {
            ViewUtil.setViewEnabled(activity, resIds[i], true);
        }

        // The setting is read on every call. The text set here stays until another call sets it,
        // because this method does not restore labels when test mode is off.
        if (SettingsStore.isPhsTestMode(activity.getApplicationContext())) {
            ((Button)activity.findViewById(R.id.command_start_hold)).setText("H/O");
            ((Button)activity.findViewById(R.id.command_start_transfer)).setText("高速H/O");
        }

        // Only this layout enables the voice, camera and stream buttons. Every other layout leaves
        // them disabled after disableAllButtons.
        showVoiceLayout(activity);
    }

    /**
     * Only the mute pair, output, back and dialpad buttons stay usable. Hold and transfer remain
     * disabled.
     */
    final void showMuteLayout(Activity activity) {
        disableAllButtons(activity);

        final int resIds[] = {
            R.id.command_start_mute,
            R.id.command_stop_mute,
            R.id.command_change_output,
            R.id.command_backmain,
            R.id.command_dialpad
        };
        for (int i=0; i<resIds.length; i++) {
            ViewUtil.setViewEnabled(activity, resIds[i], true);
        }
    }

    /**
     * Like showMuteLayout, but it also enables the hold pair. Transfer stays disabled.
     */
    final void showHoldMuteLayout(Activity activity) {
        disableAllButtons(activity);

        final int resIds[] = {
            R.id.command_start_hold,
            R.id.command_stop_hold,
            R.id.command_start_mute,
            R.id.command_stop_mute,
            R.id.command_change_output,
            R.id.command_backmain,
            R.id.command_dialpad
        };
        for (int i=0; i<resIds.length; i++) {
            ViewUtil.setViewEnabled(activity, resIds[i], true);
        }
    }

    /**
     * Enables the same list as showHoldLayout, but without the voice and stream buttons and
     * without the test-mode labels.
     */
    final void showHoldTransferLayout(Activity activity) {
        disableAllButtons(activity);

        final int resIds[] = {
            R.id.command_start_hold,
            R.id.command_stop_hold,
            R.id.command_start_transfer,
            R.id.command_stop_transfer,
            R.id.command_start_mute,
            R.id.command_stop_mute,
            R.id.command_change_output,
            R.id.command_backmain,
            R.id.command_dialpad
        };
        for (int i=0; i<resIds.length; i++) {
            ViewUtil.setViewEnabled(activity, resIds[i], true);
        }
    }

    /**
     * Enables the transfer and mute pairs with output, back and dialpad. Hold stays disabled.
     */
    final void showTransferMuteLayout(Activity activity) {
        disableAllButtons(activity);

        final int resIds[] = {
            R.id.command_start_transfer,
            R.id.command_stop_transfer,
            R.id.command_start_mute,
            R.id.command_stop_mute,
            R.id.command_change_output,
            R.id.command_backmain,
            R.id.command_dialpad
        };
        for (int i=0; i<resIds.length; i++) {
            ViewUtil.setViewEnabled(activity, resIds[i], true);
        }
    }

    /**
     * Called only from showHoldLayout. It enables without disabling first, so it adds to whatever
     * is already on.
     */
    private void showVoiceLayout(Activity activity) {
        final int resIds[] = {
            R.id.command_start_voice,
            R.id.command_start_voice,
            R.id.command_switch_camera,
            R.id.command_start_stream,
            R.id.command_stop_stream
        };
        for (int i=0; i<resIds.length; i++) {
            ViewUtil.setViewEnabled(activity, resIds[i], true);
        }
    }

    final void showStartHold(Activity activity) {
        ViewUtil.setViewVisibility(activity, R.id.command_start_hold, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.command_stop_hold, View.GONE);
    }

    /**
     * Shows stop-mute and hides start-mute. Whether either one is enabled is left to the layout
     * methods.
     */
    public void showStopMute(Activity activity) {
        ViewUtil.setViewVisibility(activity, R.id.command_start_mute, View.GONE);
        ViewUtil.setViewVisibility(activity, R.id.command_stop_mute, View.VISIBLE);
    }

    public void setCallListener(OnCallButtonListener listener) {
        this.callListener = listener;
    }

    /**
     * One listener instance is shared by every button. It is created with this manager at
     * construction, before setupButtons uses it.
     */
    private final View.OnClickListener clickListener = new RowClickListener(this);
    /**
     * Run this before any layout or visibility method. findViewById must find every listed id, or
     * setOnClickListener throws. savedInstanceState is not read. After the loop, start_voice and
     * start_video are wired outside the array, so start_video is never disabled here.
     */
    public void setupButtons(Activity activity, Bundle savedInstanceState) {
        for (int i=0; i<commandButtonIds.length; i++) {
            View v = activity.findViewById(commandButtonIds[i]);
            v.setOnClickListener(clickListener);
            v.setEnabled(false);
        }
        ((Button)activity.findViewById(R.id.command_start_voice)).setOnClickListener(clickListener);
        ((Button)activity.findViewById(R.id.command_start_video)).setOnClickListener(clickListener);
    }

    public void showStartMute(Activity activity) {
        ViewUtil.setViewVisibility(activity, R.id.command_start_mute, View.VISIBLE);
        ViewUtil.setViewVisibility(activity, R.id.command_stop_mute, View.GONE);
    }

    /**
     * Enables mute, output, back and dialpad. The test-mode check comes first, so with test mode
     * on the labels change and transfer stays disabled even when localRole is 2. For example, test
     * mode off with localRole 2 enables transfer, while test mode on with localRole 2 does not.
     */
    final void updateButtonsForState(Activity activity, int localRole) {
        disableAllButtons(activity);

        final int resIds[] = {
            R.id.command_start_mute,
            R.id.command_stop_mute,
            R.id.command_change_output,
            R.id.command_backmain,
            R.id.command_dialpad
        };
        for (int i=0; i<resIds.length; i++) {
            ViewUtil.setViewEnabled(activity, resIds[i], true);
        }

        if (SettingsStore.isPhsTestMode(activity.getApplicationContext())) {
            ((Button)activity.findViewById(R.id.command_start_hold)).setText(R.string.call_phs_normal_ho);
            ((Button)activity.findViewById(R.id.command_start_transfer)).setText(R.string.call_phs_high_ho);
        } else if (2 == localRole) {
            ((Button)activity.findViewById(R.id.command_start_transfer)).setEnabled(true);
        }
    }

    // Posts the button update for the given call event to the UI thread
    public void dispatchStateChange(Activity activity, int what, int param1) {
        // Codes not listed are ignored. 14 and 15 share the teardown task, and 0, 16 and 17 share
        // ActivityRunnable.
        switch (what) {
        case 2:
            // This is the only case that passes param1 on to its task.
            handler.post(new DelayedActivityTask(this, activity, param1));
            break;

        case 0:
            handler.post(new ActivityRunnable(this, activity));
            break;

        case 7:
            handler.post(new InitRunnable(this, activity));
            break;

        case 9:
            handler.post(new SetupRunnable(this, activity));
            break;

        case 12:
            handler.post(new ResumeRunnable(this, activity));
            break;

        case 14:
        case 15:
            handler.post(new TeardownRunnable(this, activity));
            break;

        case 16:
        case 17:
            handler.post(new ActivityRunnable(this, activity));
            break;

        case 5:
            handler.post(new ActivityInitTask(this, activity));
            break;

        default:
            break;
        }
    }
}
