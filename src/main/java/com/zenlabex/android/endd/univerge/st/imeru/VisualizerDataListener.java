/*
 * Collects waveform captures from the audio visualizer for the call screen. It keeps the last
 * eight in the activity's waveforms list and joins them, oldest first, into lastWaveform for the
 * visualizer view. FFT captures are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.media.audiofx.Visualizer;

/**
 * データリスナ
 */
class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    final CallActivity activity;

    /**
     * データリスナ
     * @param parent 着話音再生画面
     */
    VisualizerDataListener(CallActivity parent) {
        activity = parent;
    }

    /**
     * 波形データ取得
     * @param visualizer ビジュアライザ
     * @param bytes byte配列
     * @param samplingRate サンプリングレート
     */
    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // A copy is stored, so the list holds its own array rather than the one passed to this
        // callback.
        byte [] tmp = new byte[bytes.length];
        System.arraycopy(bytes, 0, tmp, 0, bytes.length);
        activity.waveforms.add(tmp);
        // After the add, the list holds at most nine, so removing the oldest keeps eight; with
        // eight stored and a ninth arriving, the first is dropped.
        if (8 < activity.waveforms.size()) {
            activity.waveforms.remove(0);
        }
        int total = 0;
        int [] lens = new int[activity.waveforms.size()];
        for (int i = 0; i < activity.waveforms.size(); i++) {
            lens[i] = activity.waveforms.get(i).length;
            total += lens[i];
        }
        activity.lastWaveform = null;
        // The joined length is the sum of all capture lengths, so eight captures of 1024 bytes
        // give 8192 bytes.
        activity.lastWaveform = new byte[total];
        int cur = 0;
        for (int j = 0; j < activity.waveforms.size(); j++) {
            System.arraycopy(activity.waveforms.get(j), 0, activity.lastWaveform, cur, activity.waveforms.get(j).length);
            cur += lens[j];
        }
        activity.visualizerView.setWaveform(activity.lastWaveform);
    }

    /**
     * FFTデータ取得
     * @param visualizer ビジュアライザ
     * @param bytes byte配列
     * @param samplingRate サンプリングレート
     */
    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
    }
}
