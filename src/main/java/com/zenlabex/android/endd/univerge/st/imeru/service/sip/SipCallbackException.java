/*
 * Checked exception carrying an int error code; the SIP engine throws it, and SipBinder logs it
 * through getErrorCode and turns it into return codes.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

public class SipCallbackException extends Exception{

    /**
     * Left at 0 by the message-only constructor, and transient, so it also reads back as 0 after
     * Java serialization.
     */
    private transient int errorCode;

    public SipCallbackException(String message) {
        super(message);
    }

    public SipCallbackException(int errorCode)
    {
        super();
        this.errorCode = errorCode;
    }

    public SipCallbackException(int errorCode, Throwable cause)
    {
        super(cause);
        this.errorCode = errorCode;
    }

    public SipCallbackException(int errorCode,String msg)
    {
        super(msg);
        this.errorCode = errorCode;
    }

    public SipCallbackException(int errorCode,String msg,Throwable cause) {
        super(msg,cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
