/*
 * SimpleAdapter for the import history list that binds each row as usual, then sets both of its
 * text lines to the default text color.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class ImportHistoryAdapter extends SimpleAdapter {
    final ImportHistoryActivity activity;

    ImportHistoryAdapter(ImportHistoryActivity activity, Context context,
                         List<? extends Map<String, ?>> data, int resource, String[] from,
                         int[] to) {
        super(context, data, resource, from, to);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Color is applied after super binds the row, and on every call, so recycled rows get it
        // as well.
        View view = super.getView(position, convertView, parent);

        // The row layout must contain android.R.id.text1 and text2; if either is missing, the
        // lookup returns null and setTextColor fails.
        TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) view.findViewById(android.R.id.text2);

        textView1.setTextColor(activity.getApplicationContext().getResources().
                getColor(R.color.imeru_default_text_corlor));
        textView2.setTextColor(activity.getApplicationContext().getResources().
                getColor(R.color.imeru_default_text_corlor));

        return view;
    }
}
