/*
 * Shows contacts as rows with a photo, a name and a memo line, and filters them by name, phone
 * number or memo according to a selectable search mode. setData fills both items, the list the
 * superclass displays, and filteredItems, a separate copy of the full set. The filter always
 * searches that copy. publishResults rewrites the displayed list through clear and add, then
 * notifyDataSetInvalidated refreshes the count that getCount returns. Until setData has run, the
 * copy is null and every filter run yields no rows.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactHelper;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact.Address2;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter<Contact> {
	
	private Context context = null;
	private ArrayList<Contact> items = new ArrayList<Contact>();
	/**
	 * Full unfiltered copy built in setData. The clear and add calls in publishResults change
	 * items but never this list, so it survives repeated searches.
	 */
	private ArrayList<Contact> filteredItems = null;
	private Filter filter = null;
	private SearchMode searchMode = SearchMode.Name;
	private Logger log = Logger.getInstance("iMeRuUI");
	/**
	 * Row count from getCount, updated only by the notify overrides.
	 */
	int count = 0;

	public ContactAdapter( Context context , ArrayList<Contact> items ){
		super( context , 0 , items);
		this.context = context;
		this.items = items;
	}
	
	// カウント
	@Override
	public int getCount() {
		return count;
	}
	
	// filter
	@Override
	public Filter getFilter(){
		log.trace("getFilter Start.");
		
		// Created once and reused, so one ContactFilter serves every search.
		if (filter == null) filter = new ContactFilter();
		return filter;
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
			v = inflater.inflate( R.layout.listview_contacts_item , null );

			ImageView photoView = (ImageView)v.findViewById( R.id.contact_photo_imageview );
			TextView nameView  = (TextView)v.findViewById( R.id.contact_displayname_textview );
			TextView companyView  = (TextView)v.findViewById( R.id.contact_companyname_textview );

			holder = new ViewHolder();
			holder.photoView = photoView;
			holder.nameView = nameView;
			holder.companyView = companyView;

			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder)v.getTag();
		}

		try{
			Contact item = items.get( position );
			if ( item != null )
			{
				// Favorite contacts are not bound at all, so their row shows whatever the inflated
				// or recycled view already held.
				if ( item.isFavorite() == false )
				{
                    boolean imageOk = false;
                    // photo
					String company = item.getCompany();
					if (StringUtils.isNotEmpty(company)) {
                        Bitmap bitmap = null;

		                try {
		                    // The photo is looked up by the contact's group value, and only when
		                    // the company is non-empty. A failed lookup or a null bitmap falls
		                    // back to the default image.
		                    bitmap = ContactHelper.getContactPhotoBitmap(context.getContentResolver(), item.getGroup());
		                } catch (Exception e) {
		                    // 取得できない場合はデフォルトイメージを表示
		                }
		                if (bitmap != null) {
			            	holder.photoView.setImageBitmap(bitmap);
			            	imageOk = true;
		                }
                    }
					// イメージがない場合はデフォルトイメージを表示
                    if (!imageOk) holder.photoView.setImageResource(R.drawable.no_image_small);

					if ( StringUtils.isNotEmpty( item.getName() ) )	holder.nameView.setText( item.getName() );
					else holder.nameView.setText( R.string.contact_no_name );

					// The second line shows the memo, the same field that Company mode searches.
					holder.companyView.setText(item.getMemo());
				}
			}

		}catch( Exception e ){
			log.error(e.toString());
		}

		return v;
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
	// Public Methods
	///////////////////////////////////////////////////////

	public void setData ( ArrayList<Contact> items ) {
		log.trace("setData Start.");
		// items is the superclass's list, so it is cleared in place. The argument must not be that
		// same list, because clearing it first would leave nothing to copy.
		this.items.clear();
		if (items != null) {
			for (Contact item : items) {
				this.items.add(item);
			}
		}
		// A fresh list rather than an alias, so later filtering cannot shrink the full set.
		filteredItems = new ArrayList<Contact>();
		if (items != null) {
			for (Contact item : items) {
				this.filteredItems.add(item);
			}
		}
		notifyDataSetChanged();
	}

	public void setSearchMode(SearchMode mode) {
		// Takes effect on the next filter run, which reads the mode once at its start.
		searchMode = mode;
	}

	public enum SearchMode {
		Phone, Name, Company
	}

	///////////////////////////////////////////////////////
	// Filter Class
	///////////////////////////////////////////////////////
	private class ContactFilter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<Contact> filteredItems = new ArrayList<Contact>();
			// A null constraint returns an empty result, and publishResults then restores the full
			// set instead.
			if (constraint != null) {
				final String value = StringUtils.normalize(constraint.toString());
				final SearchMode mode = searchMode;

				try {
					for (final Contact item : ContactAdapter.this.filteredItems) {
						//通常の氏名、電話番号、会社名
						if (mode == SearchMode.Name) {
							//検索する情報
							final String info1 = item.getNickname();
							// Name mode matches the normalized constraint against nickname and
							// address as stored, without normalizing them. For example, "tan"
							// matches the nickname "tanaka".
							final String info2 = item.getAddress();
							int i = info1.indexOf(value);
							if (i !=  -1) {
								filteredItems.add(item);
							} else {
								int j = info2.indexOf(value);
								if (j !=  -1) filteredItems.add(item);
							}
						} else if (mode == SearchMode.Phone) {
							final ArrayList<Address2> addresses = item.getAddresses();
							for (Address2 address : addresses) {
								// Dashes are removed first, so "03-1234-5678" becomes "0312345678"
								// and the constraint "1234" matches. Only Phone-type addresses
								// count, and break adds each contact at most once.
								final String info = address.getValue().replaceAll("-", "");
								int k = info.indexOf(value);
								if ( (address.getType() == Address2.AddressType.Phone)
								&& (k !=  -1) ) {
									filteredItems.add(item);
									break;
								}
							}
						} else if (mode == SearchMode.Company) {
							final String info = item.getMemo();
							// An empty memo never matches. Otherwise the memo is tried as stored,
							// then normalized like the constraint.
							if (info.length() > 0) {
								int i = info.indexOf(value);
								if (i !=  -1) {
									filteredItems.add(item);
								} else {
									int j = StringUtils.normalize(info).indexOf(value);
									if (j !=  -1) filteredItems.add(item);
								}
							}
						}
					}
				} catch (Exception e) {
					// An exception, such as a null field, ends the scan, but contacts matched
					// before it are still returned.
					log.error(e.toString());
				}
			}
			results.values = filteredItems;
			results.count = filteredItems.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			if (constraint != null) {
				ContactAdapter.this.clear();
				Object o = results.values;
				if (o instanceof ArrayList<?>) {
					for (Contact item : (ArrayList<Contact>) o) {
						ContactAdapter.this.add(item);
					}
				}
			} else {
				ContactAdapter.this.clear();
				if (ContactAdapter.this.filteredItems != null) {
					for (Contact item : ContactAdapter.this.filteredItems) {
						ContactAdapter.this.add(item);
					}
				}
			}
			// Invalidating sets count to the new list size, so getCount matches the filtered rows.
			ContactAdapter.this.notifyDataSetInvalidated();
		}

	}

	///////////////////////////////////////////////////////
	// Holder Class
	///////////////////////////////////////////////////////
	static class ViewHolder
	{
		ImageView photoView = null;
		TextView nameView  = null;
		TextView companyView   = null;
	}

}
