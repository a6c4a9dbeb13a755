/*
 * Declares ContextNotFoundException, an empty package-private class with no members.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

class ContextNotFoundException {
}
