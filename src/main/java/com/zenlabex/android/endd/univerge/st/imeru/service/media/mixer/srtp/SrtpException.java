/*
 * A checked exception that holds only a message and no cause, so callers must catch or declare it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp;

/**
 * Raised when an SRTP context cannot be made or a packet cannot be protected or unprotected.
 */
public class SrtpException extends Exception {

    public SrtpException(String message) {
        super(message);
    }
}
