package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import audio.plugin.ipc.IntTripleCallback;

class AudioEventListener implements IntTripleCallback {
	final MediaController mediaController;

	AudioEventListener(final MediaController mediaController) {
		super();
		this.mediaController = mediaController;
	}

	@Override
	public void onValuesChanged(int what, int wParam, int lParam) {
		// Every audio event is logged at error level and handed to the registered callbacks.
		mediaController.logger.error("audio event code[" + String.valueOf(what) + "]" + " wParam[" + wParam + "]" + " lParam[" + lParam + "]");
		mediaController.notifyOnError(what);
	}
}
