/*
 * Binds a list of Record rows to list items showing a title, a date and time, and a result line.
 * Only rows with a non-empty subtitle are clickable. The list given to the constructor is also the
 * superclass's backing list, and setData refills it in place. getCount returns a field that only
 * the two notify overrides refresh, so rows appear only after one of them runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Record;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallServiceAdapter extends ArrayAdapter<Record> {
	
	private Context context = null;
	private ArrayList<Record> items = null;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
	private Logger log = Logger.getInstance("iMeRuUI");
	/**
	 * Row count reported by getCount. It stays zero until notifyDataSetChanged or
	 * notifyDataSetInvalidated copies items.size() into it.
	 */
	int count = 0;
	
	public CallServiceAdapter( Context context , List<Record> items ){
		super( context , 0 , items);
		this.context = context;
		this.items = (ArrayList<Record>) items;
	}
	// 内容を書きかえ
	public synchronized void setData(ArrayList<Record> items) {
		log.trace("setData Start.");
        // Clears and refills the shared list rather than replacing the reference, so the
        // superclass keeps showing the same object. A null argument leaves the list empty.
        this.items.clear();
        if (items != null) {
            for (Record call_service : items) {
                this.items.add(call_service);
            }
        }
		// Wakes any thread waiting on this adapter's monitor, which is legal only because setData
		// is synchronized. notifyDataSetChanged then refreshes count and redraws.
		notifyAll();
		notifyDataSetChanged();
	}

	@Override
    public int getCount(){
		// Returns the cached count rather than items.size(), so direct edits to the list show only
		// after a notify call.
		return count;
	}
	
	@Override
	public synchronized View getView( int position , View convertView , ViewGroup parent )
	{
		View v = convertView;

		// holder pattern.
		ViewHolder holder;
		if ( null == v )
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = inflater.inflate( R.layout.listview_callservice_item , null );

			TextView nameView = (TextView)v.findViewById( R.id.callservice_name );
			TextView dateView = (TextView)v.findViewById( R.id.callservice_date );
			TextView statusView = (TextView)v.findViewById( R.id.callservice_status );

			holder = new ViewHolder();
			holder.nameView   = nameView;
			holder.dateView   = dateView;
			holder.statusView = statusView;

			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder)v.getTag();
		}


		try{
			Record call_service = items.get( position );
			if ( call_service != null )
			{
				holder.nameView.setText( call_service.getTitle() );

				//実行日時
				if(call_service.getDate() != null) {
					// The date part uses the system medium date format and the time part this
					// HH:mm:ss pattern, so the field's initial yyyy/MM/dd pattern is not what gets
					// displayed.
					this.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
					holder.dateView.setText(DateFormat.getMediumDateFormat(context).format(call_service.getDate()) + " " + timeFormat.format(call_service.getDate()));
				} else {
					holder.dateView.setText(null);
				}

				//実行結果
				holder.statusView.setText(getStatusString(call_service.getNote(), call_service.getLevel()));

				// The same subtitle test in isEnabled decides which rows can be clicked, so white
				// titles mark selectable rows and dark gray titles mark the rest.
				if(StringUtils.isNotEmpty(call_service.getSubtitle())) {
					holder.nameView.setTextColor(Color.WHITE);
				} else {
					holder.nameView.setTextColor(Color.DKGRAY);
				}

			}

		}catch( Exception e ){
			// A failed bind is logged and the row is returned partly filled, so one bad record
			// does not stop the list from drawing.
			log.error(e.toString());
		}

		return v;
	}

	//リスト項目選択可否
	@Override
	public boolean isEnabled(int position) {
		log.info("isEnabled Start.");
		boolean result = false;

		if(position < items.size()) {
			Record item = items.get(position);
			if(item != null) {
				if(StringUtils.isNotEmpty(item.getSubtitle()))
					result = true;
			}
		}
        return result;
	}

	@Override
	public void  notifyDataSetChanged() {
		count = items.size();
		super.notifyDataSetChanged();
	}

	@Override
	public void  notifyDataSetInvalidated() {
		count = items.size();
		super.notifyDataSetInvalidated();
	}

	///////////////////////////////////////////////////////
	// Private Methods
	///////////////////////////////////////////////////////
	//ステータスの文字列を取得
	private String getStatusString(String address, int result) {
		// Builds the status text from a non-empty note plus a space, then the success text for
		// level 1 or the failure text for level 0. For example, note "Ward A" with level 1 gives
		// "Ward A " followed by the success string. Any other level returns null, which empties
		// the status view.
		log.trace("getStatusString Start. [" + address + "] [" + result + "]");
		

		String statusString = null;
		String addressString ="";

        if (StringUtils.isNotEmpty(address) == true) {
            addressString = address + " ";
        }
        if(result == 1) {
            statusString = addressString + context.getString(R.string.callservice_result_success);
        } else if(result == 0) {
            statusString = addressString + context.getString(R.string.callservice_result_failure);
        }

		log.trace("getStatusString End.");

        return statusString;
    }

	///////////////////////////////////////////////////////
	// Holder Class
	///////////////////////////////////////////////////////
	static class ViewHolder
	{
		TextView nameView    = null;
		TextView dateView   = null;
		TextView statusView  = null;
	}

}
