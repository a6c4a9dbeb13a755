/*
 * Lists the two suites accepted here, which differ only in the tag length SrtpCipher keeps: 10
 * bytes or 4.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp;

/**
 * SRTP crypto suites, named as in the SDP crypto attribute (RFC 4568).
 */
public class SrtpSuites {

    public enum Suite {
        AES_CM_128_HMAC_SHA1_80(10),
        AES_CM_128_HMAC_SHA1_32(4);

        /** Length of the authentication tag in bytes. */
        final int tagLength;

        Suite(int tagLength) {
            this.tagLength = tagLength;
        }
    }
}
