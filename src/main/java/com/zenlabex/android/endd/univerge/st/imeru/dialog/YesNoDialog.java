/*
 * Message dialog whose positive and negative buttons default to Yes and No labels, while the
 * listeners and message still come from the MessageDialog setters.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Message dialog with Yes/No buttons.
 * 
 * 
 */
public class YesNoDialog extends MessageDialog {

    /**
     * Constructor.
     */
    public YesNoDialog() {
        super();
        this.positiveTextId = R.string.yes;
        this.negativeTextId = R.string.no;
    }

}
