package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.util.TimerTask;

/**
 * Bluetooth が OFF から ON になった際に起動されるタイマ処理
 */
class BluetoothOnTimerTask extends TimerTask {
	final StatesManager.CallController handler;
	
	BluetoothOnTimerTask(StatesManager.CallController handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.statesManager.logger.trace("[Bluetooth] OFF -> ON");
		handler.statesManager.audioRouter.routeToBluetooth();
	}
}
