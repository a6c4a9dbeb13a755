/*
 * Declares an empty class with no codes or members.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3;

public class ResultCodeLevel3 {
}
