/*
 * Empty package-private class with no members.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

class MainConstants {}
