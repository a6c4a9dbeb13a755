/*
 * Declares the column names, record kinds and flag bits that both stores use on one shared table,
 * plus the content URI and a check that the providing package is installed. Profile and history
 * rows sit in the same table and differ by the kind column.
 */
package shared.profile.store;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

/**
 * 定常的なデータストア定義
 */
public class SharedDbProvider extends ContentProvider {
	public static enum ColumnName {
		USERID("user_id"),
		KIND("kind"),
		DATA("data"),
		FLAG("flag");
		private final String value;
		private ColumnName(final String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}
	public static enum RecordKind {
		PROFILE("extension.profile"),
		HISTORY("extension.history");
		private final String value;
		private RecordKind(final String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}

	/**
	 * One bit per constant, 1 << ordinal, so USER_CURRENT is 1; the shift happens in int before
	 * widening, which holds for ordinals up to 30.
	 */
	public static enum UserFlag {
		USER_CURRENT;
		public long getValue() {
			return 1 << ordinal();
		}
	}
	/**
	 * True when the fixed package is installed and declares a provider whose authority equals
	 * AUTHORITY; a missing package or one with no providers gives false. Every store operation
	 * calls this first.
	 */
	public static boolean isProviderInstalled(Context context) {
		try {
			PackageInfo info =
					context.getPackageManager().getPackageInfo(
					"com.zenlabex.ktp.android.view", PackageManager.GET_PROVIDERS);
			if (info.providers != null) {
				for (ProviderInfo providerInfo : info.providers) {
					if (providerInfo.authority.equals(AUTHORITY)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// nop;
		}
		return false;
	}

	private static final String AUTHORITY = "com.zenlabex.ktp.android.view.SharedDbProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + "device_info");

	private static final int MATCH_FRONT_GROUP = 1;

	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "device_info", MATCH_FRONT_GROUP);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Only the device_info URI gets the directory MIME type; any other URI gets null.
		if (URI_MATCHER.match(uri) == MATCH_FRONT_GROUP) {
			return "vnd.android.cursor.dir/MyDatabase.entity";
		} else {
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
