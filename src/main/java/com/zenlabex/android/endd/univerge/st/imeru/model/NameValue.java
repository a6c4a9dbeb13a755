/*
 * Mutable pair of strings, with both fields public and set by the constructor.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

public class NameValue {
    public String key = null;
    public String value = null;
    
    public NameValue(String k, String v) {
        this.key = k;
        this.value = v;
    }
}
