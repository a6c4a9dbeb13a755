/*
 * Empty final class that declares no fields or methods and cannot be subclassed.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

public final class ImConstants {
}
