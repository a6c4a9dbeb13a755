/*
 * The kinds of media a call carries: audio only, video only, or both.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/**
 * BOTH means audio and video together.
 */
public enum MediaType
{
    AUDIO,
    VIDEO,
    BOTH
}
