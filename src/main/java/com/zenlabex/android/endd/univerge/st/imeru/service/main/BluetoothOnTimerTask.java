/*
 * Timer task that, when run, logs the Bluetooth OFF-to-ON change and re-applies the call audio
 * mode through the handler's call controller, passing the login config's connect mode.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.util.TimerTask;

/**
 * Bluetooth が OFF から ON になった際に起動されるタイマ処理
 */
class BluetoothOnTimerTask extends TimerTask {
	final CallController.CallActionHandler handler;
	
	BluetoothOnTimerTask(CallController.CallActionHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.callController.logger.trace("[Bluetooth] OFF -> ON");
		handler.callController.audioRouter.setCallAudioMode(2, handler.callController.callContext.loginConfigData.connectMode, false);
	}
}
