/*
 * Lets preference code run the same way whether a PreferenceActivity or a PreferenceFragment hosts
 * it. Each method forwards to the activity when one is set and otherwise falls back to the
 * fragment. If neither is set, the fallback call throws NullPointerException. getContext returns
 * the application context rather than an activity. startActivityForResult2 sends fragment requests
 * through the fragment's activity, so results always arrive at an activity's onActivityResult.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

public class PreferenceHostWrapper {

    @SuppressWarnings("deprecation")
    private PreferenceActivity activity;
    private PreferenceFragment fragment;

    public PreferenceHostWrapper(PreferenceActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public Activity getActivity() {
        if(activity != null){
            return activity;
        }

        return fragment.getActivity();
    }

    @SuppressLint("NewApi")
    public Context getContext() {
        if(activity != null){
            // The application context outlives the screen, but it cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK, which is why DozeModeAction adds that flag.
            return activity.getApplicationContext();
        }
    	
        return fragment.getActivity().getApplicationContext();
    }

    @SuppressLint("NewApi")
    public void startActivityForResult2(Intent intent, int requestCode) {
        if(activity != null){
            activity.startActivityForResult(intent, requestCode);
            return;
        }

        // Called on the fragment's activity rather than the fragment, so the result goes to the
        // activity's onActivityResult and never to the fragment's.
        fragment.getActivity().startActivityForResult(intent, requestCode);
    }

    @SuppressLint("NewApi")
    public String getString(int resId) {
        if(activity != null){
            return activity.getString(resId);
        }

        return fragment.getString(resId);
    }

    @SuppressLint("NewApi")
    public void addPreferencesFromResource(int resId) {
        if(activity != null){
            activity.addPreferencesFromResource(resId);
            return;
        }

        fragment.addPreferencesFromResource(resId);
    }

    @SuppressLint("NewApi")
    public Preference findPreference(CharSequence key) {
        if(activity != null){
            return activity.findPreference(key);
        }

        return fragment.findPreference(key);
    }

}
