package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import audio.plugin.ipc.AudioPluginEventListener;

import android.os.IBinder;

class MediaControllerBinder2 implements AudioPluginEventListener {
	final MediaController mediaController;

	MediaControllerBinder2(final MediaController mediaController) {
		super();
		this.mediaController = mediaController;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
