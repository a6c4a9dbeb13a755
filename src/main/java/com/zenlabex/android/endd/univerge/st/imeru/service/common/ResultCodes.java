package com.zenlabex.android.endd.univerge.st.imeru.service.common;

/**
 * codeA, codeC and codeE all hold -2, so callers cannot tell them apart by value.
 */
public final class ResultCodes {
    public static int codeA = -2;
    public static int codeB = -1;
    public static int codeC = -2;
    public static int codeD = 7;
    public static int codeE = -2;
}
