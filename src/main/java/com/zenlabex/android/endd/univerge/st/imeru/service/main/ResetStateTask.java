package com.zenlabex.android.endd.univerge.st.imeru.service.main;

class ResetStateTask implements Runnable {
    final MainControllerStub owner;

    ResetStateTask(MainControllerStub mainControllerStub) {
        this.owner = mainControllerStub;
    }

    /**
     * Publishes a call state that matches MainController.state, with connectState 0; states 0, 3
     * and 1 map to the same callState number.
     */
    @Override
    public void run() {
        ControllerState controllerState;
        if (MainController.state == 0) {
            ControllerState state = new ControllerState();
            controllerState = state;
            controllerState.connectState = 0;
            controllerState.callState = 0;

        } else if (MainController.state == 3) {
            ControllerState state2 = new ControllerState();
            controllerState = state2;
            controllerState.connectState = 0;
            controllerState.callState = 3;

        } else if (MainController.state == 1) {
            ControllerState state3 = new ControllerState();
            controllerState = state3;
            controllerState.connectState = 0;
            controllerState.callState = 1;

        } else {
            MainController mainController = this.owner.controller;
            StatesManager statesManager = mainController.statesManager;
            if (statesManager != null) {
                statesManager.sendDisplayMode(0);
            } else {
                mainController.logger.error("statesManager is null error");
            }
            controllerState = null;
        }
        // A null here means this run pushes no state.
        if (controllerState != null) {
            this.owner.controller.setState(controllerState);
        }
    }
}
