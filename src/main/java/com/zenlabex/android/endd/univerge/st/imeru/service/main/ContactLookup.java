/*
 * Finds a contact's display name for a phone number. It queries the platform phone filter URI and
 * compares each returned number, reduced to digits, '*', '#' and '+', with the input. It also
 * exposes that character filter and a stricter DTMF-only one.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

/**
 * 電話番号と連絡先のマッチを行うクラス。
 */
public class ContactLookup
{
	private static final String[] phoneProjection = new String[] {
		Phone.NUMBER,
		PhoneLookup.DISPLAY_NAME,
       };

	public static String findContactName(Context context, String phoneNumber)
	{
		// Stays empty when the query yields no cursor, no rows, or no row whose filtered number
		// equals phoneNumber exactly; otherwise the first match in number-then-name ascending
		// order wins.
		String name = "";

		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String sortOrder = Phone.NUMBER + " ASC, " + PhoneLookup.DISPLAY_NAME + " ASC";
		Cursor cursor = cr.query(uri, phoneProjection, null, null, sortOrder);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String lookupPhoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
					try {
						lookupPhoneNumber = filterPhoneChars(lookupPhoneNumber);
					} catch (Exception e) {
				                   }
					// The input itself is not filtered, so it must already be in filtered form:
					// "+81312" matches a stored "+81 3-12", but an input of "03-12" never matches
					// a stored "0312".
					if (phoneNumber.equals(lookupPhoneNumber)) {
						name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
						break;
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return name;
	}
	
	/**
	 * DTMF文字以外のものを取り除く。
	 */
	public static String filterDtmfChars(String phoneNumber) {
		String ret = "";
		if (phoneNumber != null) {
			for (int i = 0; i < phoneNumber.length(); i++) {
				String c = phoneNumber.substring(i, i + 1);
				// Each one-character substring is tested against the regex, so "+81-3" becomes
				// "813"; a null input gives the empty string.
				if (c.matches("[0-9*#]")) {
					ret += c;
				}
			}
		}
		return ret;
	}

	/**
	 * 電話番号の前処理
	 */
	public static String filterPhoneChars(String phoneNumber) {
		String ret = "";
		if (phoneNumber != null) {
			for (int i = 0; i < phoneNumber.length(); i++) {
				String c = phoneNumber.substring(i, i + 1);
				// Same loop as filterDtmfChars but '+' is also kept, so "+81-3" becomes "+813".
				if (c.matches("[0-9*#+]")) {
					ret += c;
				}
			}
		}
		return ret;
	}
}
