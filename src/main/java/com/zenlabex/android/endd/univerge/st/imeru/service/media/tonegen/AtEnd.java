/*
 * A single public boolean flag, false by default, that is passed with each GetNextToneSamples
 * call.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen;

public class AtEnd {

    public boolean atend = false;
}
