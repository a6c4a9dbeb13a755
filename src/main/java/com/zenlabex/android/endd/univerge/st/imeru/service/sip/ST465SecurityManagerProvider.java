/*
 * Gives the SIP stack's SecurityManagerProvider hook no configuration and no managers. init
 * ignores its properties, and both getters return null whatever flag they are passed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import gov.nist.core.net.SecurityManagerProvider;

import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

public class ST465SecurityManagerProvider implements SecurityManagerProvider {

    @Override
    public void init(Properties properties) {
    }

    @Override
    public KeyManager[] getKeyManagers(boolean keyManagers) {
        return null;
    }

    @Override
    public TrustManager[] getTrustManagers(boolean trustManager) {
        return null;
    }
}
