/*
 * Pairs one group's NameInfo with the array of its members' TimerInfo entries. Both are public and
 * stored as given.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;

/**
 * A favourite contact group: its id and name, and its members (type = member slot,
 * timestamp = contact id).
 */
public class ContactGroup {
    public NameInfo nameInfo;
    public TimerInfo[] timerInfos;

    /**
     * The array is kept by reference, so later edits by the caller show up here.
     */
    public ContactGroup(NameInfo nameInfo, TimerInfo[] timerInfos) {
        this.nameInfo = nameInfo;
        this.timerInfos = timerInfos;
    }
}
