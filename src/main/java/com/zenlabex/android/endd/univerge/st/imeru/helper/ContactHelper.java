/*
 * Reads the Android contacts provider through static lookups: a contact id by name or number, a
 * display name or photo by number, a contact's numbers or organization, and basic details by id.
 * Each method closes its cursors in finally blocks. Number lookups query the loose phone filter
 * URI, then keep only a row whose number, after ContactLookup.filterPhoneChars, equals the input
 * exactly. Misses give -1, null or an empty list.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;

import com.zenlabex.android.endd.univerge.st.imeru.model.Contact.Address2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ContactLookup;

import java.util.ArrayList;

/**
 * 連絡帳ヘルパークラス
 */
public final class ContactHelper {

    /**
     * Contact ID 検索用Projection
     */
    private static final String[] ID_PROJECTION = {
            ContactsContract.Contacts._ID,
    };
    /**
     * 検索用　Projection
     */
    private static final String[] PHONE_NAME_PROJECTION = {
            Phone.NUMBER,
            Contacts.DISPLAY_NAME
    };
    /**
     * 連絡帳画像取得
     */
    private static final String[] PHONE_PHOTO_PROJECTION = {
            Phone.NUMBER,
            Contacts.DISPLAY_NAME,
            Contacts.PHOTO_URI
    };
    /**
     * 連絡帳画像取得
     */
    private static final String[] PHOTO_PROJECTION = {
            Photo.PHOTO,
    };
    /**
     * 名前
     */
    private static final String[] STRUCTURED_NAME_PROJECTION = {
            Contacts.DISPLAY_NAME, "phonetic_name",
            Contacts.PHOTO_URI
    };

    private static final String[] PHONE_LABEL_PROJECTION = {
            Phone.NUMBER,
            Phone.TYPE,
            Phone.LABEL
    };
    private static final String[] PHONE_TYPE_PROJECTION = {
            Phone.NUMBER,
            Phone.TYPE,
            Phone.LABEL
    };
    private static final String[] ORGANIZATION_PROJECTION = {
            Organization.COMPANY
    };

    /**
     * 連絡先IDの取得
     *
     * @param contentResolver
     * @param username
     * @return int
     */
    public static final int getContactId(ContentResolver contentResolver, String username) {
        Cursor idCursor = null;

        int id = -1;
        try {
            // The filter URI matches contacts whose names match the text; the first row in
            // display-name order gives the id, and -1 remains when nothing matches.
            idCursor = contentResolver.query(
                    Uri.withAppendedPath(
                            Contacts.CONTENT_FILTER_URI, Uri.encode(username)
                    ), ID_PROJECTION, null, null,
                    Contacts.DISPLAY_NAME + " ASC");

            if (idCursor != null) {
                if (idCursor.moveToFirst()) {
                    id = idCursor.getInt(idCursor.getColumnIndex(Contacts._ID));
                }
            }
        } finally {
            if (idCursor != null) {
                idCursor.close();
            }
        }
        return id;
    }

    /**
     * 連絡帳から電話番号が一致する連絡先を探し、表示名を返すメソッド
     *
     * @param contentResolver ContentResolver
     * @param phoneUrl        電話番号
     * @return String name
     */
    public static final String getContactNameByPhone(ContentResolver contentResolver, String phoneUrl) {
        String name = null;
        Cursor nameCursor = null;
        try {
            // The filter URI returns loose matches, so each row's number is filtered and compared
            // exactly with phoneUrl; the first exact match in number-then-name order gives the
            // name, otherwise null.
            nameCursor = contentResolver.query(
                    Uri.withAppendedPath(
                            Phone.CONTENT_FILTER_URI, Uri.encode(phoneUrl)
                    ), PHONE_NAME_PROJECTION, null, null,
                    Phone.NUMBER + " ASC, " + Contacts.DISPLAY_NAME + " ASC");

            if (nameCursor != null) {
                if (nameCursor.moveToFirst()) {
                    // 電話番号が一致する行を探す
                    do {
                        String filteredNo = nameCursor.getString(nameCursor.getColumnIndex(Phone.NUMBER));
                        try {
                            filteredNo = ContactLookup.filterPhoneChars(filteredNo);
                        } catch (Exception e) {
                            // 変換できない場合はそのまま比較する
                        }

                        // phoneUrl is dereferenced here, so it must be non-null once any row comes
                        // back.
                        if (phoneUrl.equals(filteredNo)) {
                            name = nameCursor.getString(nameCursor.getColumnIndex(Contacts.DISPLAY_NAME));
                            break;
                        }
                    } while (nameCursor.moveToNext());
                }
            }
        } finally {
            if (nameCursor != null) {
                nameCursor.close();
            }
        }

        return name;
    }

    public static final Bitmap getContactPhoto(ContentResolver cResolver, String username) {
        // Null when no row matches exactly, the match has no photo URI, or the image fails to
        // load.
        return loadBitmap(cResolver, getContactPhotoUri(cResolver, username));
    }

    private static final Bitmap loadBitmap(ContentResolver cResolver, String strUri) {
        Bitmap bitmap = null;
        // A URI string without text skips loading; any error while loading is swallowed and gives
        // null.
        if (StringUtils.hasText(strUri)) {
            try {
                Uri uri = Uri.parse(strUri);
                bitmap = MediaStore.Images.Media.getBitmap(cResolver, uri);
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    private static final String getContactPhotoUri(ContentResolver cResolver, String username) {
        Cursor photoCursor = null;
        String accountPhotoUri = null;
        try {
            // Same matching as getContactNameByPhone, but the result is the PHOTO_URI of the first
            // exact match, which may itself be null.
            photoCursor = cResolver.query(
                    Uri.withAppendedPath(
                            Phone.CONTENT_FILTER_URI, Uri.encode(username)
                    ), PHONE_PHOTO_PROJECTION, null, null,
                    Phone.NUMBER + " ASC, " + Contacts.DISPLAY_NAME + " ASC");

            if (photoCursor != null) {
                if (photoCursor.moveToFirst()) {
                    // 電話番号が一致する行を探す
                    do {
                        String filteredNo = photoCursor.getString(photoCursor.getColumnIndex(Phone.NUMBER));
                        try {
                            filteredNo = ContactLookup.filterPhoneChars(filteredNo);
                        } catch (Exception e) {
                            // 変換できない場合はそのまま比較する
                        }

                        if (username.equals(filteredNo)) {
                            accountPhotoUri = photoCursor.getString(photoCursor.getColumnIndex(Contacts.PHOTO_URI));
                            break;
                        }
                    } while (photoCursor.moveToNext());
                }
            }
        } finally {
            if (photoCursor != null) {
                photoCursor.close();
            }
        }

        return accountPhotoUri;
    }


    /**
     * <p/>
     * 連絡先IDに紐付いた電話番号を全取得
     *
     * @param context Context
     * @param id      連絡先ID
     * @return 全電話番号
     */
    public static final ArrayList<Address2> getPhones(Context context, int id) {
        Resources r = context.getResources();
        ArrayList<Address2> list = new ArrayList<Address2>();

        Uri contentUri = Phone.CONTENT_URI;

        Cursor cursor = null;
        String[] whereValues = {
                String.valueOf(id)
        };
        try {
            cursor = context.getContentResolver().query(
                    contentUri, PHONE_LABEL_PROJECTION, "contact_id = ?", whereValues, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // getTypeLabel gives the platform's name for the number type, or the stored
                    // label for custom types.
                    String type = Phone.getTypeLabel(r,
                            cursor.getInt(cursor.getColumnIndex(Phone.TYPE)),
                            cursor.getString(cursor.getColumnIndex(Phone.LABEL))).toString();

                    Address2 address = new Address2(Address2.AddressType.Phone,
                            cursor.getString(cursor.getColumnIndex(Phone.NUMBER)), type);
                    // Rows whose number has no text are skipped; with no rows the list is empty,
                    // never null.
                    if (StringUtils.hasText(address.getValue())) {
                        list.add(address);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * これが登録されている連絡先IDを取得<br/>
     *
     * @param contentResolver
     * @param name
     * @param phoneNumber
     * @return 電話番号が存在しない場合は「-1」
     */
    public static final int findContactId(ContentResolver contentResolver, String name, String phoneNumber) {
        int contactId = -1;
        Cursor phoneCursor = null;
        try {
            // This is an exact match on the stored number text, unlike the loose filter URIs used
            // elsewhere.
            phoneCursor = contentResolver.query(Phone.CONTENT_URI, new String[]{
                            Phone.CONTACT_ID,
                            Phone.NUMBER
                    },
                    Phone.NUMBER + " = ?",
                    new String[]{
                            phoneNumber
                    }, null
            );
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // With a number given, each row's contact is checked for a display name equal
                    // to name, and later matches overwrite earlier ones: rows for contacts 7 and 9
                    // where only 9 has the name give 9.
                    if (StringUtils.hasText(phoneNumber)) {
                        Cursor nameCursor = null;
                        try {
                            int phoneContactId = phoneCursor.getInt(phoneCursor
                                    .getColumnIndex(Phone.CONTACT_ID));
                            nameCursor = contentResolver.query(ContentUris.withAppendedId(
                                            ContactsContract.Contacts.CONTENT_URI,
                                            phoneContactId),
                                    new String[]{
                                            Contacts._ID
                                    }, Contacts.DISPLAY_NAME + " = ?", new String[]{
                                            name
                                    }, null);
                            if (nameCursor != null && nameCursor
                                    .moveToFirst()) {
                                contactId = nameCursor.getInt(nameCursor
                                        .getColumnIndex(Contacts._ID));
                            }
                        } finally {
                            if (nameCursor != null) {
                                nameCursor.close();
                            }
                        }
                    } else {
                        // Without a number, each row overwrites the result with its own contact
                        // id, with no name check, so the last row's id is kept.
                        contactId = phoneCursor.getInt(phoneCursor
                                .getColumnIndex(Phone.CONTACT_ID));
                    }
                }
            }
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        // When nothing matched, the name filter lookup runs with the phone number as its search
        // text.
        if (contactId == -1) {
            contactId = getContactId(contentResolver, phoneNumber);
        }
        return contactId;
    }

    /**
     * 連絡帳からIDを元に情報を取得し、返すメソッド。<br/>
     * 取得する情報は、アカウント名、記号表示の名前、画像URI<br/>
     *
     * @param context
     * @param contactId 連絡帳のID
     * @return <br/>
     * 　　String[0] ： アカウント名<br/>
     * 　　String[1] ： 記号表示の名前<br/>
     * 　　String[2] ： 画像URI<br/>
     */
    public static final String[] getContactInfo(Context context, int contactId) {

        // Holds display name, phonetic name and photo URI in that order; entries stay null when no
        // contact has this id.
        final String[] strings = new String[3];
        Uri stractureUri = Contacts.CONTENT_URI;

        Cursor cursor = null;
        String[] whereValues = {
                String.valueOf(contactId)
        };
        try {
            cursor = context.getContentResolver().query(
                    stractureUri,
                    STRUCTURED_NAME_PROJECTION,
                    "_id = ?", whereValues, null);
            if (cursor != null && cursor.moveToFirst()) {
                strings[0] = cursor.getString(cursor
                        .getColumnIndex(Contacts.DISPLAY_NAME));
                strings[1] = cursor.getString(cursor
                        .getColumnIndex("phonetic_name"));

                strings[2] = cursor.getString(cursor
                        .getColumnIndex(Contacts.PHOTO_URI));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return strings;
    }

    /**
     * 連絡帳のIDを元に連絡帳の写真をBitmapで取得<br/>
     *
     * @param contentResolver
     * @param contactId       ContentsのID<br/>
     * @return Bitmap<br/>
     */
    public static final Bitmap getContactPhotoBitmap(ContentResolver contentResolver, int contactId) {
        // contactId is appended to the Data URI as a row id, and column 0, the only projected
        // column, is read as a blob.
        Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactId);

        Bitmap bitmap = null;

        Cursor cursor = null;

        try {

            cursor = contentResolver.query(photoUri, PHOTO_PROJECTION, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                byte[] photoData = cursor.getBlob(0);

                if (photoData != null) {


                    // decodeByteArray gives null for bytes it cannot decode, so the result may be
                    // null even when a blob exists.
                    bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bitmap;
    }


    /**
     * 選択アカウントの名前を返却する。
     *
     * @param cr  : ContentResolver
     * @param uri : 取得するコンタクトのアドレス
     * @return name : アカウントの名前
     */
    public static final String getDisplayName(ContentResolver cr, Uri uri) {

        // A null URI or resolver returns null without any query.
        if (uri == null || cr == null) {
            return null;
        }

        String name = null;
        Cursor c = null;
        try {

            // A null projection reads every column; only DISPLAY_NAME of the first row is used.
            c = cr.query(uri, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return name;
    }


    /**
     * Contactに紐付いた所属名を取得
     *
     * @param ctx       コンテキスト
     * @param contactId コンタクトID
     * @return 所属名
     */
    public static final String getOrganization(Context ctx, int contactId) {
        Uri contentUri = Data.CONTENT_URI;
        String[] whereValues = {
                String.valueOf(contactId),
                Organization.CONTENT_ITEM_TYPE
        };
        Cursor cursor = null;
        try {
            // Rows are limited to this contact and the organization MIME type; the first row's
            // company is returned, null when none, and finally still closes the cursor on that
            // early return.
            cursor = ctx.getContentResolver().query(
                    contentUri, ORGANIZATION_PROJECTION,
                    Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", whereValues,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(Organization.COMPANY));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
