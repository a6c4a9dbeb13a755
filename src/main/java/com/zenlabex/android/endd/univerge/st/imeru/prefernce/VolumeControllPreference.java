/*
 * Dialog preference holding two integer levels, speaker and mic. onCreateDialogView builds a label
 * and a SeekBar for each level, mapping the level onto the bar by subtracting MIN_LEVEL.
 * onDialogClosed maps the bars back by adding MIN_LEVEL and asks the listener whether to keep the
 * new levels. setVolume sets the starting levels and must be called before the dialog opens to
 * take effect.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Speaker and microphone level of one audio device, each an offset of -5 to +5 dB, set with two
 * sliders in a dialog.
 */
public class VolumeControllPreference extends DialogPreference {

    public interface OnVolumeChangeListener {
        /**
         * Called when the dialog is closed with OK.
         *
         * @return true: keep the new levels, false: drop them
         */
        public boolean onVolumeChange(Preference preference, int speaker, int mic);

        /**
         * Called after the new levels were kept.
         */
        public void onVolumeChanged(Preference preference, int speaker, int mic);
    }

    /** The lowest level; the sliders run from MIN_LEVEL to -MIN_LEVEL. */
    static final int MIN_LEVEL = -5;

    /**
     * Current levels, from MIN_LEVEL to -MIN_LEVEL; they change only through setVolume, including
     * on OK once the listener consents.
     */
    private int speaker = 0;
    private int mic = 0;
    private SeekBar speakerBar;
    private SeekBar micBar;
    private OnVolumeChangeListener listener;

    public VolumeControllPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }

    public void setVolume(int speaker, int mic) {
        this.speaker = speaker;
        this.mic = mic;
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        speakerBar = addBar(layout, R.string.level_speaker, speaker);
        micBar = addBar(layout, R.string.level_mic, mic);
        return layout;
    }

    private SeekBar addBar(LinearLayout layout, int labelId, int level) {
        TextView label = new TextView(getContext());
        label.setText(labelId);
        layout.addView(label);
        SeekBar bar = new SeekBar(getContext());
        // Max 10 gives eleven positions, one for each level from -5 to +5.
        bar.setMax(-2 * MIN_LEVEL);
        // Example: level 0 is progress 5, -5 is 0 and +5 is 10; the bar clamps values outside 0 to
        // 10.
        bar.setProgress(level - MIN_LEVEL);
        layout.addView(bar);
        return bar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && listener != null) {
            // Example: progress 7 becomes level 2, and progress 0 becomes -5.
            int newSpeaker = speakerBar.getProgress() + MIN_LEVEL;
            int newMic = micBar.getProgress() + MIN_LEVEL;
            // A false answer leaves the stored levels unchanged, so the next dialog starts from
            // the old ones.
            if (listener.onVolumeChange(this, newSpeaker, newMic)) {
                setVolume(newSpeaker, newMic);
                // Runs after setVolume, so the listener sees the stored levels already updated.
                listener.onVolumeChanged(this, newSpeaker, newMic);
            }
        }
    }
}
