/*
 * Implements AudioPluginEventListener and keeps the MediaController it was built with. asBinder
 * returns null, so it offers no binder of its own.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import audio.plugin.ipc.AudioPluginEventListener;

import android.os.IBinder;

class PlaybackEventListener implements AudioPluginEventListener {
	final MediaController mediaController;

	PlaybackEventListener(final MediaController mediaController) {
		super();
		this.mediaController = mediaController;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
