/*
 * Shows system information as a list that mixes section titles and name/value rows. An entry with
 * a null value becomes a title row showing only its key. Any other entry shows the key and value
 * side by side. Both branches set all three views' text and visibility, so a recycled row can
 * switch kind safely. Row views are recycled through a ViewHolder kept in each view's tag, and
 * binding errors are logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.NameValue;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

/*
 * システム情報取得画面で使用するAdapter
 */
public class SystemInfoAdapter extends ArrayAdapter<NameValue> {
    private Context context = null;
    /**
     * This is the same list handed to ArrayAdapter, read by position in getView.
     */
    private ArrayList<NameValue> items = null; 
    private Logger logger = Logger.getInstance("iMeRuUI");

    //コンストラクタ
    public SystemInfoAdapter(Context context, ArrayList<NameValue> objects) {
        // Resource 0 is passed because getView always inflates listview_systeminfo_item itself.
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SystemInfoViewHolder viewHolder = null;

        // Viewがまだ無い場合は作成
        if (view == null) {
            //カスタムレイアウトをビューに設定
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root lets the ListView supply the row's layout parameters.
            view = inflater.inflate(R.layout.listview_systeminfo_item, null);
            
            //一行目の各IDを取得
            final TextView title = (TextView)view.findViewById(R.id.systeminfo_title);
            final TextView name = (TextView)view.findViewById(R.id.systeminfo_name);
            final TextView value = (TextView)view.findViewById(R.id.systeminfo_value);

            
            // The holder is stored in the tag so reused rows skip the findViewById calls.
            viewHolder = new SystemInfoViewHolder();
            viewHolder.titleView = title;
            viewHolder.nameView = name;
            viewHolder.valueView = value;

            // Viewに各Id登録
            view.setTag(viewHolder);
        } else {
            // 既にViewがある場合はViewHolder再利用
            viewHolder = (SystemInfoViewHolder)view.getTag();
        }
        // ViewにデータをSetする
        try {
            // ListViewの1行に表示するインスタンスを取得
            NameValue nameValue = (NameValue) items.get(position);
            // A null entry leaves the recycled row's previous contents visible.
            if (nameValue != null) {
                // The default color is reapplied on every bind, so a recycled row always starts
                // from the same text color.
                int defaultTextColor = getContext().getResources().getColor(R.color.imeru_default_text_corlor);
                
                viewHolder.titleView.setTextColor(defaultTextColor);
                viewHolder.nameView.setTextColor(defaultTextColor);
                viewHolder.valueView.setTextColor(defaultTextColor);
                
                if (null!=nameValue.value){
                    viewHolder.titleView.setText(null);
                    viewHolder.nameView.setText(nameValue.key);
                    viewHolder.valueView.setText(nameValue.value);

                    // GONE removes the unused title's space, so value rows are not padded by an
                    // empty title.
                    viewHolder.titleView.setVisibility(View.GONE);
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                    viewHolder.valueView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.titleView.setText(nameValue.key);
                    viewHolder.nameView.setText(null);
                    viewHolder.valueView.setText(null);

                    // Hiding the name and value with GONE leaves the title as the row's only
                    // content.
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setVisibility(View.GONE);
                    viewHolder.valueView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Only the exception text is logged, and the row is still returned to the list.
            logger.error(e.toString());
        }
        return view;
    }
    
    // ListViewの1つの項目のUI部品を保持するViewHolder
    static class SystemInfoViewHolder {
        /**
         * Set once per inflated row and reused by every later bind of that view.
         */
        TextView titleView = null;
        TextView nameView = null;
        TextView valueView = null;
    }
}
