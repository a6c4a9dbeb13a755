package com.zenlabex.android.endd.univerge.st.imeru.service.main;

public class ControllerState
{
    /**
     * A new controller starts with the active state waiting for login and the idle state logged
     * out.
     */
    public StateInfo activeState = new StateInfo(MainControllerInfo.STATE_LOGIN_WAIT);
    public StateInfo idleState = new StateInfo(MainControllerInfo.STATE_LOGOUT);
    public int selectedIndex = -1;

    /**
     * This is an inner, non-static class, so each StateInfo keeps a reference to its
     * ControllerState.
     */
    public class StateInfo
    {
        private int code = 0;
        public String message = null;
        public boolean connected = false;
        public boolean enabled = false;
        public String detail = null;


        public StateInfo(final int code)
        {
            this.code = code;
        }

    }

}
