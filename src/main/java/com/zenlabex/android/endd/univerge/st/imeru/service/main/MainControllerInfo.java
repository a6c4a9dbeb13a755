package com.zenlabex.android.endd.univerge.st.imeru.service.main;

public final class MainControllerInfo
{
    public static final int STATE_LOGOUT             = 0x0;
    public static final int STATE_LOGIN_WAIT         = 0x1;
    public static final int STATE_LOGIN              = 0x2;
    public static final int STATE_LOGOUT_WAIT        = 0x3;
    public static final int STATE_RELOGIN_WAIT       = 0x4;
    public static final int STATE_LOGIN_CANCEL_WAIT  = 0x5;
    public static final int STATE_RELOGIN_CANCEL_WAIT= 0x6;


    /**
     * Maps a state code to its name for logging. Any value outside 0 to 6 gives "Unknown State"
     * instead of failing.
     */
    public static String describeState(final int state)
    {
        String strState = "Unknown State";

        switch (state)
        {
            case STATE_LOGOUT:
                strState = "LOGOUT";
                break;
            case STATE_LOGIN_WAIT:
                strState = "LOGIN_WAIT";
                break;
            case STATE_LOGIN:
                strState = "LOGIN";
                break;
            case STATE_LOGOUT_WAIT:
                strState = "LOGOUT_WAIT";
                break;
            case STATE_RELOGIN_WAIT:
                strState = "RELOGIN_WAIT";
                break;
            case STATE_LOGIN_CANCEL_WAIT:
                strState = "LOGIN_CANCEL_WAIT";
                break;
            case STATE_RELOGIN_CANCEL_WAIT:
                strState = "RELOGIN_CANCEL_WAIT";
                break;
            default:
                break;
        }

        return strState;
    }

    /**
     * These fields are static, so the whole process shares one copy. retryCount starts at 0 and
     * defaultLevel at 1.
     */
    public static class ConnectionFlags
    {
        public static int retryCount;
        public static int defaultLevel = 1;
    }
}
