/*
 * Dialog preference that lets the user reorder codecs by moving a tapped one to the top. When the
 * dialog is built, fillItems merges the saved order with the available codecs into items, and
 * refreshAdapter copies their names into the adapter. Taps call moveToTop, which changes items and
 * refreshes the adapter. On OK, onDialogClosed takes the leading kinds from items and keeps them
 * as the new order only if the listener agrees. setOrder and setAvailableCodecs must be called
 * before the dialog opens, and null inputs become empty arrays.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.SoundListData;

import java.util.ArrayList;

/**
 * Codec priority order. The dialog lists the codecs, first used first; tapping one moves it to the
 * top. OK hands the first codecs, as many as the order held, to the listener.
 */
public class OrderPreference extends DialogPreference {

    public interface OrderChangeListener {
        /**
         * @return true: keep the new order, false: drop it
         */
        public boolean onCodecOrderChanged(OrderPreference preference, int[] order);
    }

    /**
     * Codec kinds in priority order; its length decides how many kinds OK hands on.
     */
    private int[] order = new int[0];
    private SoundListData[] codecs = new SoundListData[0];
    private OrderChangeListener listener;
    /** The codecs as the dialog shows them. */
    final ArrayList<SoundListData> items = new ArrayList<SoundListData>();
    ArrayAdapter<String> adapter;

    public OrderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderChangeListener(OrderChangeListener listener) {
        this.listener = listener;
    }

    public void setOrder(int[] order) {
        this.order = order != null ? order : new int[0];
    }

    public void setAvailableCodecs(SoundListData[] codecs) {
        this.codecs = codecs != null ? codecs : new SoundListData[0];
    }

    /**
     * The ordered codecs that are available, then the other available ones.
     */
    private int fillItems() {
        items.clear();
        // Walks order first so that items follows it. Several codecs with the same kind are all
        // taken, a kind listed twice adds its codecs only once, and kinds with no available codec
        // are skipped.
        for (int kind : order) {
            for (SoundListData codec : codecs) {
                if (codec.kind == kind && !items.contains(codec)) {
                    items.add(codec);
                }
            }
        }
        // Example: with order {8, 0} and codecs of kinds 0, 8 and 18, items becomes 8, 0, then 18,
        // and the method returns 2.
        int used = items.size();
        for (SoundListData codec : codecs) {
            if (!items.contains(codec)) {
                items.add(codec);
            }
        }
        return used;
    }

    private void refreshAdapter() {
        // Rebuilds the adapter from items; the adapter exists only once onPrepareDialogBuilder has
        // run.
        adapter.clear();
        for (SoundListData codec : items) {
            adapter.add(codec.soundName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        fillItems();
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        refreshAdapter();
        // The click listener is null here because showDialog takes over clicks.
        builder.setAdapter(adapter, null);
    }

    @Override
    protected void showDialog(android.os.Bundle state) {
        // getDialog returns the dialog only after super.showDialog has created it, so the listener
        // is set afterwards.
        super.showDialog(state);
        // A tap reorders instead of closing the dialog.
        ((AlertDialog) getDialog()).getListView().setOnItemClickListener(new OrderItemClickListener(this));
    }

    /**
     * Moves the codec at position to the top of the list.
     */
    void moveToTop(int position) {
        // remove returns the element it takes out. Example: items A, B, C with position 2 become
        // C, A, B.
        items.add(0, items.remove(position));
        refreshAdapter();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && listener != null) {
            // Hands on as many kinds as order held, but at least one and never more than the items
            // present. Example: an order of 3 with 5 items gives 3 kinds; an empty order with 4
            // items gives 1 kind; with no items, used is 1 but the array is empty.
            int used = Math.max(1, Math.min(order.length, items.size()));
            int[] newOrder = new int[Math.min(used, items.size())];
            for (int i = 0; i < newOrder.length; i++) {
                newOrder[i] = items.get(i).kind;
            }
            // order changes only if the listener accepts; either way, the next dialog rebuilds
            // items from order through fillItems.
            if (listener.onCodecOrderChanged(this, newOrder)) {
                order = newOrder;
            }
        }
    }
}
