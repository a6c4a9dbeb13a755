/*
 * Click handler that launches ImCreateActivity, building the intent from the list fragment's
 * context field and starting it through the fragment's own startActivity.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.ImCreateActivity;

class CreateImClickListener implements View.OnClickListener {
    final ImListFragment history;

    CreateImClickListener(ImListFragment history) {
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(history.context, ImCreateActivity.class);
        history.startActivity(intent);
    }
}
