/*
 * Shows a contact's Address2 entries as rows of a label and a value. It leaves getCount to
 * ArrayAdapter, so the row count is the size of the backing list, the same list object kept in
 * items.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact.Address2;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

public class ContactDetailAdapter extends ArrayAdapter<Address2> {

	private Context context = null;
	/**
	 * The empty initial list is replaced by the constructor's argument, which the superclass also
	 * displays.
	 */
	private ArrayList<Address2> items = new ArrayList<Address2>();
	private Logger log = Logger.getInstance("iMeRuUI");
	
	public ContactDetailAdapter( Context context , ArrayList<Address2> items ){
		super( context , 0 , items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView( int position , View convertView , ViewGroup parent )
	{
		View v = convertView;

		// holder pattern.
		ViewHolder holder;
		if ( null == v )
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = inflater.inflate( R.layout.listview_contactsdetail_item , null );
			
			TextView typeView  = (TextView)v.findViewById( R.id.contact_type_textview );
			TextView contentView  = (TextView)v.findViewById( R.id.contact_contents_textview );

			holder = new ViewHolder();
			holder.typeView = typeView;
			holder.contentView = contentView;

			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder)v.getTag();
		}
		
		try{
			Address2 item = items.get( position );
			if ( item != null )
			{
				String label = item.getLabel();
	            // Label and value are shown as stored; a null value empties the view.
	            holder.typeView.setText(label);

				String value = item.getValue();
				holder.contentView.setText(value);
			}
		}catch( Exception e  ){
			// A failed bind is logged and the row is returned with whatever text it already had.
			log.error(e.toString());
		}

		return v;
	}


	///////////////////////////////////////////////////////
	// Holder Class
	///////////////////////////////////////////////////////
	static class ViewHolder
	{
		TextView typeView  = null;
		TextView contentView = null;
	}
}
