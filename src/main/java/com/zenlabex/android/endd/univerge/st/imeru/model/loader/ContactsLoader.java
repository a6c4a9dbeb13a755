/*
 * Loads device contacts from the Android contacts provider on a background thread, with the same
 * cache, cancel and reset lifecycle as the other loaders. loadContacts first builds lookup maps of
 * phone numbers and organization names keyed by contact ID. It then walks the contacts sorted by
 * phonetic name, falling back to display name, and attaches those maps' entries to each Contact.
 * Contacts are bucketed by how StringUtils.classifyChar rates the first character, and the buckets
 * are joined in a fixed order. Every cursor is closed in a finally block, even when a query
 * throws.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.loader;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.content.AsyncTaskLoader;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact.Address2;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact.Address2.AddressType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactsLoader extends AsyncTaskLoader<ArrayList<Contact>> {
	/**
	 * Only these columns are read from each contact row. The code fetches them by name, so a
	 * column used later must be listed here.
	 */
	private static final String[] CONTACT_PROJECTION = { //
	Contacts._ID, //
	Contacts.DISPLAY_NAME, //
	Contacts.PHONETIC_NAME, //
	Contacts.PHOTO_ID, //
	Contacts.PHOTO_URI, //
	};
	/**
	 * Cached result, re-delivered by onStartLoading and emptied by onReset.
	 */
	private ArrayList<Contact> contacts;

	public ContactsLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(ArrayList<Contact> data) {
		// When reset, non-null data is emptied here, but execution continues: the emptied list is
		// still cached and delivered if the loader is started.
		if (isReset()) {
			if (data != null) {
				clearList(data);
			}
		}
		this.contacts = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public void onCanceled(ArrayList<Contact> list) {
		super.onCanceled(list);
		if (list != null) {
			clearList(list);
		}
	}

	protected void clearList(ArrayList<Contact> list) {
		list.clear();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (this.contacts != null) {
			clearList(contacts);
		}
	}

	@Override
	protected void onStartLoading() {
		if (contacts != null) {
			deliverResult(contacts);
		}
		// Reloads when content changed or when nothing has been cached yet.
		if (takeContentChanged() || contacts == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	/**
	 * Maps each contact ID to its phone entries, each labelled with the provider's type label. For
	 * a custom type, Phone.getTypeLabel uses the LABEL column text.
	 */
	private Map<Integer, ArrayList<Address2>> loadPhoneNumbers() {
		Map<Integer, ArrayList<Address2>> numbers = new HashMap<Integer, ArrayList<Address2>>();
		final Resources res = getContext().getResources();
		final Uri uri = Phone.CONTENT_URI;
		final String[] projection = new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL };
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					final int id = cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));
					final String name = Phone.getTypeLabel(res, cursor.getInt(cursor.getColumnIndex(Phone.TYPE)),
							cursor.getString(cursor.getColumnIndex(Phone.LABEL))).toString();
					final String value = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
					Address2 address = new Address2(AddressType.Phone, value, name);
					ArrayList<Address2> item;
					// A fresh list is stored only once it gets a non-empty number. A contact whose
					// numbers are all empty therefore gets no map entry at all.
					if (numbers.containsKey(id)) {
						item = numbers.get(id);
					} else {
						item = new ArrayList<Address2>();
					}
					if (StringUtils.isNotEmpty(address.getValue())) {
						item.add(address);
						numbers.put(id, item);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return numbers;
	}

	@Override
	public ArrayList<Contact> loadInBackground() {
		return loadContacts();
	}

	private ArrayList<Contact> loadContacts() {
		final Map<Integer, ArrayList<Address2>> numbers = loadPhoneNumbers();
		final Map<Integer, String> organizations = loadOrganizations();
		final ArrayList<Contact> results = new ArrayList<Contact>();
		final ArrayList<Contact> aLine = new ArrayList<Contact>();
		final ArrayList<Contact> ka_Line = new ArrayList<Contact>();
		final ArrayList<Contact> sa_Line = new ArrayList<Contact>();
		final ArrayList<Contact> ta_Line = new ArrayList<Contact>();
		final ArrayList<Contact> others = new ArrayList<Contact>();
		final Uri uri = Contacts.CONTENT_URI;
		Cursor cursor = null;
		try {
			// The sort key is the phonetic name when present, otherwise the display name, compared
			// with localized collation. This order is kept inside each bucket below.
			cursor = getContext().getContentResolver().query(uri, CONTACT_PROJECTION, null, null,
					" CASE WHEN phonetic_name IS NULL THEN display_name ELSE phonetic_name END COLLATE LOCALIZED ASC");
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					final Contact c = new Contact();
					final int id = cursor.getInt(cursor.getColumnIndex(Contacts._ID));
					c.setContactId(id);
					c.setName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
					c.setNickname(StringUtils.normalize(c.getName()));
					// The phonetic-name column is stored through setPhone, and its normalized form
					// through setAddress. The name and phonetic-name sort key are kept alongside
					// their raw values.
					c.setPhone(cursor.getString(cursor.getColumnIndex(Contacts.PHONETIC_NAME)));
					c.setAddress(StringUtils.normalize(c.getPhone()));
					c.setCompany(cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_URI)));
					c.setGroup(cursor.getInt(cursor.getColumnIndex(Contacts.PHOTO_ID)));
					final ArrayList<Address2> addresses = new ArrayList<Address2>();
					// The numbers are copied into a new list, so each Contact holds its own list.
					// A contact with no numbers gets an empty list, never null.
					if (numbers.containsKey(id)) {
						addresses.addAll(numbers.get(id));
					}
					c.setAddresses(addresses);
					// This is null when the contact has no organization row.
					c.setMemo(organizations.get(id));
					final String ch;
					// The bucket key comes from the phonetic name, then the display name. If both
					// are empty, the result is 0, which sends the contact to others.
					if (StringUtils.isNotEmpty(c.getPhone())) {
						ch = c.getPhone();
					} else if (StringUtils.isNotEmpty(c.getName())) {
						ch = c.getName();
					} else {
						ch = null;
					}
					// 先頭文字の分類ごとに振り分ける
					final int ret = StringUtils.isNotEmpty(ch) //
							? StringUtils.classifyChar(ch.charAt(0))//
							: 0;
					switch (ret) {
					case 1:
						aLine.add(c);
						break;
					case 2:
						ka_Line.add(c);
						break;
					case 3:
						sa_Line.add(c);
						break;
					case 4:
						ta_Line.add(c);
						break;
					default:
						others.add(c);
					}
				} while (cursor.moveToNext());
			}
			// Buckets 1 to 4 come first in that order, then everything else. For example, a
			// contact rated 2 always follows every contact rated 1, whatever their sort keys.
			results.addAll(aLine);
			results.addAll(ka_Line);
			results.addAll(sa_Line);
			results.addAll(ta_Line);
			results.addAll(others);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * Maps contact IDs to company names, reading only organization data rows. A later row for the
	 * same contact overwrites an earlier one, and a null company is stored as null.
	 */
	private Map<Integer, String> loadOrganizations() {
		final Map<Integer, String> companies = new HashMap<Integer, String>();
		final Uri uri = Data.CONTENT_URI;
		final String[] projection = new String[] { Organization.CONTACT_ID, Organization.COMPANY };
		final String selection = Data.MIMETYPE + " = ?";
		final String[] selectionArgs = new String[] { Organization.CONTENT_ITEM_TYPE };
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					final int id = cursor.getInt(cursor.getColumnIndex(Organization.CONTACT_ID));
					final String company = cursor.getString(cursor.getColumnIndex(Organization.COMPANY));
					companies.put(id, company);
				} while (cursor.moveToNext());
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return companies;
	}
}
