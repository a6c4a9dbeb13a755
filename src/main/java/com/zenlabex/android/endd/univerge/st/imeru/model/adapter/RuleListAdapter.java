/*
 * Shows rule settings as rows and tracks two positions, selected and highlighted, that together
 * choose each row's background. The two setters refresh the list only when the value actually
 * changes. Each row shows the name and a two-line detail: the pattern label, then either the
 * add-prefix or remove-prefix caption with the description. An enable marker is shown when flags
 * is 0. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo;

import java.util.ArrayList;

/*
 * ルール一覧画面で使用するAdapter
 */
public class RuleListAdapter extends ArrayAdapter<SettingsInfo> implements HighlightMarker{
    private Context context = null;
    /**
     * This is the same list given to ArrayAdapter, and getItems exposes it.
     */
    private ArrayList<SettingsInfo> items = null; 
    private Logger logger = Logger.getInstance("iMeRuUI");
    /**
     * Both positions start as INVALID_POSITION, so at first no row is tinted.
     */
    private int selectedPosition = ListView.INVALID_POSITION;
    private int highlightedPosition = ListView.INVALID_POSITION;

    //コンストラクタ
    public RuleListAdapter(Context context, ArrayList<SettingsInfo> objects) {
        // Resource 0 is passed because getView inflates listview_rulelist_item itself.
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
    }
    /**
     * This returns the live list, not a copy. Changes made through it need notifyDataSetChanged
     * before they appear.
     */
    public ArrayList<SettingsInfo> getItems() {
        return items;
    }

    public void setSelectedPosition( int position )
    {
        // Skipping an unchanged value avoids redrawing the whole list.
        if( selectedPosition != position ) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }
    
    /**
     * Rows are inflated without a parent, which this annotation accepts.
     */
    @SuppressLint("InflateParams") 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RuleListViewHolder viewHolder = null;
        
        // Viewがまだ無い場合は作成
        if (view == null) {
            //カスタムレイアウトをビューに設定
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_rulelist_item, null);
            
            //一行目の各IDを取得
            final TextView nameView = (TextView)view.findViewById(R.id.rulelist_name);
            final TextView detailView = (TextView)view.findViewById(R.id.rulelist_id);
            final TextView enableView = (TextView)view.findViewById(R.id.rulelist_enable);
            
            viewHolder = new RuleListViewHolder();
            viewHolder.nameView = nameView;
            viewHolder.detailView = detailView;
            viewHolder.enableView = enableView;
            
            // Viewに各Id登録
            view.setTag(viewHolder);
        } else {
            // 既にViewがある場合はViewHolder再利用
            viewHolder = (RuleListViewHolder)view.getTag();
        }
        // ViewにデータをSetする
        try {

        	// When both positions are equal, that row is green. When they differ, the selected row
        	// is translucent white, the highlighted row is green, and the rest use the default
        	// selector. For example, with selected 2 and highlighted 5, row 2 is white and row 5
        	// is green. A background is set on every bind, so recycled rows never keep an old
        	// tint.
        	if(selectedPosition == highlightedPosition) {
        		if( position == selectedPosition ) {
        			view.setBackgroundColor( selectedGreen );
        		} else {
        			view.setBackgroundResource( android.R.drawable.list_selector_background );
        		}
        	} else {
        		if( position == selectedPosition ) {
        			view.setBackgroundColor( translucentWhite );
        		} else if( position == highlightedPosition ) {
        			view.setBackgroundColor( selectedGreen );
        		} else {
        			view.setBackgroundResource( android.R.drawable.list_selector_background );
        		}
        	}

            // ListViewの1行に表示する設定インスタンスを取得
            SettingsInfo setting = (SettingsInfo) items.get(position);
            
            // A null setting leaves the recycled row's previous texts in place.
            if (setting != null) {

                viewHolder.nameView.setText(setting.name);
                
                StringBuilder detailBuilder = new StringBuilder();
                
                // The result reads "pattern: label", a CRLF line break, then "add-prefix or
                // remove-prefix caption: description".
                detailBuilder.append(context.getString(R.string.rule_pattern));
                detailBuilder.append(": ");
                detailBuilder.append(setting.label);
                detailBuilder.append("\r\n");
                // Only version 1 gets the add-prefix caption. Every other value gets the
                // remove-prefix caption.
                if(1==setting.version){
                    detailBuilder.append(context.getString(R.string.add_prefix));
                } else {
                    detailBuilder.append(context.getString(R.string.remove_prefix));                    
                }
                
                detailBuilder.append(": ");
                detailBuilder.append(setting.description);
                
                viewHolder.detailView.setText(detailBuilder.toString());

                // 有効/無効チェック
                if (setting.flags == 0){
                    viewHolder.enableView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.enableView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return view;
    }
    
    // ListViewの1つの項目のUI部品を保持するViewHolder
    static class RuleListViewHolder {
        /**
         * Set once per inflated row and reused by later binds.
         */
        TextView nameView = null;
        TextView detailView = null;
        TextView enableView = null;
    }

    /**
     * Like setSelectedPosition, this refreshes only when the value changes, so repeated calls with
     * the same position cost nothing.
     */
    public void setHighlightedPosition( int position )
    {
        if( highlightedPosition != position ) {
            highlightedPosition = position;
            notifyDataSetChanged();
        }
    }
    
    /**
     * Alpha 128 out of 255 makes this white about half transparent over the list background.
     */
    private static final int translucentWhite = Color.argb( 128, 255, 255, 255 );
    /**
     * Also drawn at alpha 128, so the row content stays readable beneath the tint.
     */
    private static final int selectedGreen     = Color.argb( 128, 60, 179, 113 );
}
