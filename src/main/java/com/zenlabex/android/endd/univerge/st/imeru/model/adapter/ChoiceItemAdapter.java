/*
 * Lists Setting entries as checkable rows with a play icon, and lets callers query, toggle or
 * clear each entry's active flag by position. The adapter holds the same list it gives the
 * superclass, so togglePlay and stopPlaying change the Setting objects directly. getView reads
 * isActive on the next redraw to show or hide the icon. Checked state is not stored here; getView
 * copies it from the owning ListView.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.Setting;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

public class ChoiceItemAdapter extends ArrayAdapter<Setting>{

	private Context context = null;
	private ArrayList<Setting> items = null;
	private Logger log = Logger.getInstance("iMeRuUI");
	
	public ChoiceItemAdapter( Context context , ArrayList<Setting> items ){
		super( context , 0 , items);
		this.context = context;
		this.items = items;
	}
	
	///////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////
	// 指定位置の項目が再生中かどうかを返す
	public boolean isPlaying( int position ){
		log.trace("isPlaying Start.");
		boolean isPlaying = false;

		// A negative position yields false. A position past the end is not checked, and items.get
		// throws.
		if(position >= 0) {
            Setting item = items.get(position);
            if(item != null) {
                isPlaying =  item.isActive();
            }
        }
		return isPlaying;
	}
	
	// 指定位置の項目の再生状態を切り替えます。
	public void togglePlay( int position ){
		// Flips the active flag only and does not redraw, so the icon changes after the caller
		// triggers a refresh.
		log.trace("play Start.");

		Setting item = items.get(position);
        if(item != null) {
            if(item.isActive()) {
                item.setActive(false);
            } else {
                item.setActive(true);
            }
        }
	}
	
	// 指定位置の項目を停止します。
	public void stopPlaying( int position ){
		log.trace("stop Start.");

		// Unlike isPlaying, this makes no bounds check, so position must be a valid index.
		Setting item = items.get(position);
        if(item != null) {
            item.setActive(false);
        }
	}
	
	///////////////////////////////////////////////////
    // implement methods
    ///////////////////////////////////////////////////
	@Override
	public View getView( int position , View convertView , ViewGroup parent )
	{
		View v = convertView;

		// holder pattern.
		ViewHolder holder;
		if ( null == v )
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = inflater.inflate( R.layout.listview_choiceitem_item , null );
			
			ImageView playImage  = (ImageView)v.findViewById( R.id.choiceitem_playimage );
			CheckedTextView checkedTextView = (CheckedTextView)v.findViewById( R.id.choiceitem_checkedtextview );

			holder = new ViewHolder();
			holder.playImage = playImage;
			holder.checkedText = checkedTextView;

			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder)v.getTag();
		}
		
		
		try{
			Setting item = items.get( position );
			if ( item != null )
			{
	            holder.checkedText.setText(item.getLabel());
	            
	            // 再生中なら、playイメージを表示
	            if (item.isActive()) {
	            	holder.playImage.setVisibility(View.VISIBLE);
	            	
	            } else {
	            	// GONE rather than INVISIBLE lets the text take the icon's space when the
	            	// entry is inactive.
	            	holder.playImage.setVisibility(View.GONE);
	            }
	            
	            // 選択状態の反映
            	ListView listView = (ListView) parent;
        		// Copies the ListView's checked state only when a choice mode is set. With
        		// CHOICE_MODE_NONE the row keeps whatever state the recycled view had. The cast
        		// assumes the parent is a ListView; otherwise the exception is caught below.
        		if (listView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
        			holder.checkedText.setChecked(listView.isItemChecked((int) position));
        		}
			}
		}catch( Exception e ){
			log.error(e.toString());
		}

		return v;
	}
	
	///////////////////////////////////////////////////////
	// Holder Class
	///////////////////////////////////////////////////////
	static class ViewHolder
	{
		ImageView playImage = null;
		CheckedTextView checkedText   = null;
	}
}
