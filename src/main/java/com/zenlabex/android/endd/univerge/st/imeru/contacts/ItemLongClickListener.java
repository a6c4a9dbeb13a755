/*
 * Long-press handler for the message list that opens the action menu for the pressed row's sender.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.model.ChatMessage;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ImListFragment history;

    ItemLongClickListener(ImListFragment history) {
        this.history = history;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        history.log.debug("called");
        // The cast assumes every list row is a ChatMessage.
        final ChatMessage item = (ChatMessage) history.listView.getItemAtPosition(pos);
        history.showLongTouchMenu(item.sender);
        // True consumes the long press, so the item's click listener is not run too.
        return true;
    }
}
