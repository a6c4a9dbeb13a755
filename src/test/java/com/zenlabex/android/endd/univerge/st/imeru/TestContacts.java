/*
 * Answers contacts-provider queries from an in-memory list of people. Each person is a map keyed
 * by the column names the app queries, and rows are written into a MatrixCursor in the requested
 * projection. install empties the list and registers the provider under the contacts authority,
 * and add appends a person with one mobile number. query narrows the rows by a number-filter path
 * or a contact_id selection, and answers organization queries with the company.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's contacts provider for the tests (Robolectric has none): the contacts, their phone
 * rows (also by number filter) and their organization rows, as the app's loader and helpers query them.
 */
public class TestContacts extends QueryOnlyProvider {
    /**
     * Static, so the provider instance Robolectric creates sees the rows added through the static
     * add; install empties it.
     */
    private static final List<Map<String, Object>> people = new ArrayList<>();

    /** Registers the provider with no contacts. */
    public static void install() {
        people.clear();
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    public static void add(long id, String name, String number, String company) {
        Map<String, Object> p = new HashMap<>();
        p.put(ContactsContract.Contacts._ID, id);
        p.put(Phone.CONTACT_ID, id);
        p.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        p.put(ContactsContract.Contacts.PHOTO_ID, 0);
        p.put(Phone.NUMBER, number);
        p.put(Phone.TYPE, Phone.TYPE_MOBILE);
        // Kept under its own key because COMPANY and NUMBER name the same column; query swaps it
        // in for organization rows.
        p.put("company", company);
        people.add(p);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        // An organization query is recognised only by its first selection argument being the
        // organization item type, whatever the selection text says.
        boolean organizations = selection != null && args != null && args.length > 0
                && Organization.CONTENT_ITEM_TYPE.equals(args[0]);
        // Used when no projection is given; a requested column missing from a person's map comes
        // back as null.
        String[] columns = projection != null ? projection : new String[] {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> p : people) {
            // A filter URI keeps only people whose number equals its last path segment exactly:
            // .../filter/2002 returns the 2002 rows, with no partial or normalised match.
            if (path.contains("filter") && !path.get(path.size() - 1).equals(p.get(Phone.NUMBER))) {
                continue;
            }
            // Only this exact selection text narrows rows by contact id; any other selection
            // returns every person.
            if ("contact_id = ?".equals(selection) && !args[0].equals(String.valueOf(p.get(Phone.CONTACT_ID)))) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Organization.COMPANY and Phone.NUMBER share the column data1.
                row[i] = organizations && Organization.COMPANY.equals(columns[i]) ? p.get("company") : p.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}
