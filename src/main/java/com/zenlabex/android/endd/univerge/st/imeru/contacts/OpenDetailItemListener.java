/*
 * Tap handler for the message list that opens ImDetailActivity for the tapped row, passing the
 * message's sender, display name and photo id as the SENDER, DISPLAY_NAME and PHOTO_ID extras.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.ImDetailActivity;
import com.zenlabex.android.endd.univerge.st.imeru.model.ChatMessage;

class OpenDetailItemListener implements AdapterView.OnItemClickListener {
    final ImListFragment history;

    OpenDetailItemListener(ImListFragment history) {
        this.history = history;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        final ChatMessage message = history.adapter.getItem(index);
        // The intent is built with the application context but started from the fragment's
        // context.
        final Intent intent = new Intent(history.context.getApplicationContext(), ImDetailActivity.class);
        intent.putExtra("SENDER", message.sender);
        intent.putExtra("DISPLAY_NAME", message.displayName);
        intent.putExtra("PHOTO_ID", message.photoId);
        history.context.startActivity(intent);
    }
}
