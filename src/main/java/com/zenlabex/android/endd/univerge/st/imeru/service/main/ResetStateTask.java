/*
 * A Runnable that reads the static MainController.initializeState when it runs, not when it is
 * built. For states 0, 3 and 1 it publishes a ControllerState2 through the owner's controller; for
 * any other state it asks the call controller for display mode 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

class ResetStateTask implements Runnable {
    /**
     * The stub whose controller field supplies notifyTelStateChange, statesManager and log.
     */
    final MainControllerStub owner;

    ResetStateTask(MainControllerStub mainControllerStub) {
        this.owner = mainControllerStub;
    }

    /**
     * Publishes a call state that matches MainController.initializeState, with connectState 0;
     * states 0, 3 and 1 map to the same callState number.
     */
    @Override
    public void run() {
        ControllerState2 controllerState;
        if (MainController.initializeState == 0) {
            ControllerState2 state = new ControllerState2();
            controllerState = state;
            controllerState.eventType = 0;
            controllerState.initializeState = 0;

        } else if (MainController.initializeState == 3) {
            ControllerState2 state2 = new ControllerState2();
            controllerState = state2;
            controllerState.eventType = 0;
            controllerState.initializeState = 3;

        } else if (MainController.initializeState == 1) {
            ControllerState2 state3 = new ControllerState2();
            controllerState = state3;
            controllerState.eventType = 0;
            controllerState.initializeState = 1;

        } else {
            // Any state other than 0, 3 or 1, such as 2, publishes nothing. Instead it sends
            // display mode 0, or logs an error when statesManager is null.
            MainController mainController = this.owner.controller;
            CallController statesManager = mainController.statesManager;
            if (statesManager != null) {
                statesManager.sendDisplayMode(0);
            } else {
                mainController.log.error("statesManager is null error");
            }
            controllerState = null;
        }
        if (controllerState != null) {
            this.owner.controller.notifyTelStateChange(controllerState);
        }
    }
}
