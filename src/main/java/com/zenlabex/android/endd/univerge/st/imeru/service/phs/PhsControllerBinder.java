/*
 * Exposes the PhsController through the IPhsController binder stub and forwards calls to the
 * PhsBluetoothManager held in controller.currentCall. Most methods log a START trace, return false
 * when currentCall is null, and otherwise call one manager method, log END and return true. The
 * binder method names do not match the manager calls, so follow each body. isInitialized creates
 * and initialises the manager and must run before the others can succeed; isPending tears it down
 * and sets currentCall to null. Callback registration goes through controller.callbacks under
 * callbacksLock and works without a manager.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

import java.util.Arrays;

class PhsControllerBinder extends IPhsController.Stub{

    final PhsController controller;

    PhsControllerBinder(PhsController controller){
        this.controller = controller;
    }

    /**
     * Passes name and type to connect2. timeout appears only in the trace and is not forwarded.
     */
    @Override
    public boolean sendCommand(int timeout, String name, int type) {
        controller.logger.trace("connect START  timeoutMs:" + timeout + " name:" + name
                + " peerType:" + type);
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.connect2(name, type);
        controller.logger.info("connect END");
        return true;
    }

    /**
     * flag goes straight to setPowerMode with no range check here.
     */
    @Override
    public boolean release(int flag) {
        controller.logger.trace("soSelect START  boxNo:" + flag);
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.setPowerMode(flag);
        controller.logger.info("soSelect END");
        return true;
    }

    /**
     * The password is masked in the trace. Unlike most methods here, this returns startSoWrite's
     * own result rather than a fixed true.
     */
    @Override
    public boolean addEntry(int number, String name, String password) {
        controller.logger.trace("soWriteRequest START  boxNo:"
                + number + " psNo:" + name + " passwd:****");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        boolean result = controller.currentCall.startSoWrite(number, name, password);
        controller.logger.info("soWriteRequest END [" + result + "]");
        return result;
    }

    /**
     * para is logged in full before the null check, then passed with testType to sendTypedCommand.
     */
    @Override
    public boolean writeData(int testType, byte[] para) {
        controller.logger.trace("testCommand START  testType:"
                + testType + " para:" + Arrays.toString(para));
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendTypedCommand(testType, para);
        controller.logger.info("testCommand END");
        return true;
    }

    /**
     * Despite the boolean name, this triggers requestBattery. The result only reports whether a
     * manager existed, not any started state.
     */
    @Override
    public boolean isStarted() {
        controller.logger.trace("configureSyncRequest START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.requestBattery();
        controller.logger.info("configureSyncRequest END");
        return true;
    }

    /**
     * Apart from logging, this does nothing; it calls no manager method whether or not currentCall
     * is set.
     */
    @Override
    public void stop() {
        controller.logger.trace("stopBluetoothConnect START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return;
        }
        controller.logger.info("stopBluetoothConnect END");
    }

    /**
     * start and consoleLock are passed to setConnectOptions in that order, although the trace
     * prints consoleLock first.
     */
    @Override
    public boolean setFlags(boolean start, boolean consoleLock) {
        controller.logger.trace("fwDlStartRequest START  consoleLock:"
                + consoleLock + " start:" + start);
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.setConnectOptions(start, consoleLock);
        controller.logger.info("fwDlStartRequest END");
        return true;
    }

    @Override
    public boolean isEnabled() {
        controller.logger.trace("releaseResponse START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendSoCommand();
        controller.logger.info("releaseResponse END");
        return true;
    }

    @Override
    public boolean isSupported() {
        controller.logger.trace("versionResponse START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendVersionRequest();
        controller.logger.info("versionResponse END");
        return true;
    }

    @Override
    public boolean isActive() {
        controller.logger.trace("versionRequest START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendPowerRequest();
        controller.logger.info("versionRequest END");
        return true;
    }

    /**
     * Triggers the same sendStatusRequest that KeepAliveReceiver uses for its probe, but does not
     * wait for or check any reply.
     */
    @Override
    public boolean isReady() {
        controller.logger.trace("requestBcPhsStatus START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendStatusRequest();
        controller.logger.info("requestBcPhsStatus END");
        return true;
    }

    /**
     * Works without a manager. uninit runs only when currentCall is set, currentCall is cleared
     * either way, and the result is always true. After this, every method that needs the manager
     * returns false until isInitialized runs again.
     */
    @Override
    public boolean isPending() {
        controller.logger.trace("uninit START");
        if(controller.currentCall != null){
            controller.currentCall.uninit();
        }
        controller.currentCall = null;
        controller.logger.info("uninit END");
        return true;
    }

    /**
     * The flag is stored in controller.initialized as well as applied, so a manager created later
     * by isInitialized starts with the same framing setting.
     */
    @Override
    public boolean setDebug(boolean framing) {
        controller.logger.trace("setRecvChksumEnable START [" + framing + "]");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.initialized = framing;
        controller.currentCall.setFramingEnabled(controller.initialized);
        controller.logger.info("setRecvChksumEnable END");
        return true;
    }

    /**
     * Always builds a new PhsBluetoothManager, runs init with controller.phsController, then
     * applies the stored framing flag; init comes first. Any manager already in currentCall is
     * replaced, and only isPending calls uninit.
     */
    @Override
    public boolean isInitialized() {
        controller.logger.trace("init START");
        controller.currentCall = new PhsBluetoothManager();
        controller.currentCall.init(controller.phsController);
        controller.currentCall.setFramingEnabled(controller.initialized);
        controller.logger.info("init END");
        return true;
    }

    @Override
    public boolean isLocked() {
        controller.logger.trace("alertIndicate START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.requestIdle();
        controller.logger.info("alertIndicate END");
        return true;
    }

    @Override
    public boolean hasPermission() {
        controller.logger.trace("soStartRequest START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendSoStart();
        controller.logger.info("soStartRequest END");
        return true;
    }

    @Override
    public boolean setPowerSave(boolean mode) {
        controller.logger.trace("configureTestMode START  start:" + mode);
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.setAutoMode(mode);
        controller.logger.info("configureTestMode END");
        return true;
    }

    /**
     * settings is read for the trace before the currentCall check, so a null settings throws here
     * even when no manager exists.
     */
    @Override
    public boolean applySettings(CallSettings settings) {
        controller.logger.trace("settingRequest START"
                + "  consoleLock:" + settings.enabled
                + " sleepMode:" + settings.offset
                + " sleepTime:" + settings.limit
                + " bluetoothClass:" + settings.level
        );
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.applySettings(settings);
        controller.logger.info("settingRequest END");
        return true;
    }

    /**
     * Unregistering takes callbacksLock and needs no manager, so callbacks can be changed before
     * isInitialized or after isPending.
     */
    @Override
    public boolean unregisterCallback(IPhsControllerCallback callback) {
        controller.logger.trace("removeCallback START");
        synchronized (controller.callbacksLock) {
            controller.callbacks.unregister(callback);
        }
        controller.logger.info("removeCallback END");
        return true;
    }

    /**
     * Mirrors unregisterCallback: it runs under callbacksLock, needs no manager and always returns
     * true.
     */
    @Override
    public boolean registerCallback(IPhsControllerCallback callback) {
        controller.logger.trace("addCallback START");
        synchronized (controller.callbacksLock) {
            controller.callbacks.register(callback);
        }
        controller.logger.info("addCallback END");
        return true;
    }

    /**
     * true here only reports that a manager existed and the call returned; disconnect's own
     * outcome is not reported.
     */
    @Override
    public boolean disconnect() {
        controller.logger.trace("disconnect START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.disconnect();
        controller.logger.info("disconnect END");
        return true;
    }

    /**
     * name is passed unchanged to makeCall, with no empty-string or format check here.
     */
    @Override
    public boolean connectTo(String name) {
        controller.logger.trace("originateCall START number:" + name);
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.makeCall(name);
        controller.logger.info("originateCall END");
        return true;
    }

    /**
     * Forwards min and max unchanged to setKeepAliveParams; no END line is logged on success.
     */
    @Override
    public boolean setRange(int min, int max) {
        controller.logger.trace("setKeepAliveInterval [" + min + "][" + max + "]");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.setKeepAliveParams(min, max);
        return true;
    }

    /**
     * Only logs and returns true. No manager is needed and nothing is sent.
     */
    @Override
    public boolean checkState() {
        controller.logger.trace("fwDlDataRequest START");
        controller.logger.info("fwDlDataRequest END");
        return true;
    }

    /**
     * The raw bytes are logged in full with Arrays.toString and passed to sendRawData unchanged.
     */
    @Override
    public boolean sendData(byte[] data) {
        controller.logger.trace("keyPadFacility START digitsByte:" + Arrays.toString(data));
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendRawData(data);
        controller.logger.info("keyPadFacility END");
        return true;
    }

    @Override
    public boolean reset() {
        controller.logger.trace("searchAntenna START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendInfoRequest();
        controller.logger.info("searchAntenna END");
        return true;
    }

    /**
     * Like checkState, this only logs and returns true.
     */
    @Override
    public boolean isBusy() {
        controller.logger.trace("fwDlEndRequest START");
        controller.logger.info("fwDlEndRequest END");
        return true;
    }

    /**
     * The single byte code is handed to releaseCall as it is.
     */
    @Override
    public boolean sendByte(byte code) {
        controller.logger.trace("releaseRequest START reason:" + code);
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.releaseCall(code);
        controller.logger.info("releaseRequest END");
        return true;
    }

    /**
     * Calls sendConfigRequest only. Nothing here resets controller state such as currentCall or
     * the stored framing flag.
     */
    @Override
    public boolean isConnected() {
        controller.logger.trace("resetRequest START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.sendConfigRequest();
        controller.logger.info("resetRequest END");
        return true;
    }

    /**
     * Calls stopSession; the boolean only says a manager was present, not that stopping succeeded.
     */
    @Override
    public boolean isScanning() {
        controller.logger.trace("incomingCallAnswer START");
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.stopSession();
        controller.logger.info("incomingCallAnswer END");
        return true;
    }

    @Override
    public boolean setEnabled(boolean onoff) {
        controller.logger.trace("holdRequest START onoff:" + onoff);
        if(controller.currentCall == null){
            controller.logger.error("PhsManager is null error");
            return false;
        }
        controller.currentCall.setLinkMode(onoff);
        controller.logger.info("holdRequest END");
        return true;
    }
}
