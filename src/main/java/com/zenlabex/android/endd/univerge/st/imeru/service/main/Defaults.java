/*
 * Two public static names that are not final, so any code may change them, and code that reads
 * them later sees the new value.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

/**
 * Default names the profile manager gives: a new profile with no name is called
 * profileNamePrefix + "_" + its id, and a new dial plan starts with one rule named ruleName.
 */
public class Defaults {
    public static String profileNamePrefix = "Profile";
    public static String ruleName = "Rule";
}
