/*
 * Timer-driven task that, each time it fires, calls a method held by the call controller on that
 * controller's sound target by reflection. If either the method or the target is unset, the run
 * does nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;

class AliveNotifyTask extends TimerTask {
    final CallController callController;

    AliveNotifyTask(CallController controller) {
        this.callController = controller;
    }

    @Override
    public void run() {
        // invoke passes no arguments, so the stored method must take none; otherwise an
        // IllegalArgumentException is caught below. Each failure is only logged, so no exception
        // leaves run. An exception leaving run would end the java.util.Timer thread and cancel its
        // other tasks.
        try {
            if ((this.callController.setAliveNotifyMethod != null) && (this.callController.callSoundTarget != null)) {
                this.callController.logger.trace("<SHARP> setAliveNotify.invoke!");
                this.callController.setAliveNotifyMethod.invoke(this.callController.callSoundTarget);
                return;
            }
        } catch (IllegalArgumentException e) {
            this.callController.logger.error("<SHARP> setAliveNotify.invoke", e);
            return;
        } catch (IllegalAccessException e) {
            this.callController.logger.error("<SHARP> setAliveNotify.invoke", e);
            return;
        } catch (InvocationTargetException e) {
            this.callController.logger.error("<SHARP> setAliveNotify.invoke", e);
            return;
        } catch (Exception e) {
            this.callController.logger.error("<SHARP> setAliveNotify.invoke", e);
        }
    }
}
