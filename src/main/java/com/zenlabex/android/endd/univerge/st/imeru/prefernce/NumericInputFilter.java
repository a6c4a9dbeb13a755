/*
 * Rejects any edit that would leave more than five digits or a value above maxValue (65535 unless
 * setMaxValue changes it). A rejected edit is replaced by an empty string.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.text.InputFilter;
import android.text.Spanned;

public class NumericInputFilter implements InputFilter {
    int maxValue = 65535;


    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Splices source into dest at dstart and parses the result. For example, dest "655" plus
        // source "36" at the end gives 65536, which is above 65535, so "" is returned.
        if (source.toString().matches("^[0-9]+$") && source.length() <= 5 && source.length() + dest.length() <= 5 &&
                Integer.parseInt(dest.toString().substring(0, dstart) + source + dest.toString().substring(dstart)) <= maxValue) {
            return source;
        }

        return "";
    }
}
