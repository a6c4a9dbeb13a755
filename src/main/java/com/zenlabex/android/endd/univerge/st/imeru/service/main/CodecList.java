/*
 * countHistories sets count to the new multi-send row id, or leaves it at 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

/**
 * The result of HistoryDatabase.countHistories: how many IM histories matched.
 */
public class CodecList {
    public int count = 0;
}
