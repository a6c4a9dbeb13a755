/*
 * Instant-message session state that adds only a timer to the fields it inherits.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import java.util.Timer;

public class ImSession extends BaseSessionInfo {

    public Timer sessionTimer = null;
}
