/*
 * Forwards media-controller callbacks into the main controller's statesManager. Three callbacks
 * act: onStopped calls requestStateAndWait, onStatus passes the stream language code, codec and
 * period to startAudioReceive, and onMuteChanged passes its session number to setSharpValue. The
 * others only write a debug log. Each acting callback first checks statesManager. When it is null,
 * the callback logs an error and returns, so callbacks that arrive before the state manager exists
 * are dropped rather than queued.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaControllerCallback;

class MediaCallbackAdapter extends IMediaControllerCallback.MediaControllerCallbackStub {
	
	final MainController controller;
	
	MediaCallbackAdapter(MainController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onStopped() {
		controller.log.debug("onResetAudioDevice START");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.requestStateAndWait();
	}
	
	@Override
	public void onSettingsUpdated(TextHolder mediaCancelMap) {
		controller.log.debug("onCreateRecFile START");
	}
	
	@Override
	public void onStatus(String streamLanguageCode, int codec, int periodInFrames) {
		controller.log.debug("onRecvAudio START[" + streamLanguageCode + "][" + codec + "][" + periodInFrames + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.startAudioReceive(streamLanguageCode, codec, periodInFrames);
	}
	
	@Override
	public void onStarted() {
		controller.log.debug("onAVMiddleServiceConnected START");
	}
	
	@Override
	public void onNotify(String streamLanguageCode, int codec, int periodInFrames) {
		controller.log.debug("onRecvVideo START");
	}
	
	@Override
	public void onPositionChanged(int testFileLength) {
		controller.log.debug("onCreateRecFileSize START");
	}
	
	@Override
	public void onError(int audioSession) {
		controller.log.debug("onError START [" + audioSession + "]");
	}
	
	@Override
	public void onMuteChanged(int audioSession) {
		controller.log.debug("onAudioSessionId START[" + audioSession + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.setSharpValue(audioSession);
	}
}
