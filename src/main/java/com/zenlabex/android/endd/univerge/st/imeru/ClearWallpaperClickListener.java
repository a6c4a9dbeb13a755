/*
 * Dialog button handler that removes the files "wallpaper" and "wallpaper2" under the activity's
 * storageDir, together with matching media store image rows, and sets the root layout back to a
 * black background. Both files go through the same steps in turn: the activity's wallpaperFile
 * field is pointed at the file, and if the file exists, the media store is queried by its path,
 * the first matching row is deleted by _ID, the file is deleted and the background is reset. When
 * the handler returns, wallpaperFile points at the second file whether or not either file existed.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

class ClearWallpaperClickListener implements DialogInterface.OnClickListener {
	final InitBackgroundDialogRunnable dialogRunnable;
	ClearWallpaperClickListener(final InitBackgroundDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		
		this.dialogRunnable.activity.wallpaperFile = new File(this.dialogRunnable.activity.storageDir + "/wallpaper");
		
		if (this.dialogRunnable.activity.wallpaperFile.exists()) {
			Cursor cursor = this.dialogRunnable.activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection,
					MediaStore.Images.Media.DATA+" = ?",
					new String[] {this.dialogRunnable.activity.wallpaperFile.getPath()},
					null);
					
			// The query matches rows whose DATA column equals the file path; when several match,
			// only the first is deleted, and the cursor is closed only after the file itself is
			// deleted.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				Uri delUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
						Long.toString(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)))).build();
				
				this.dialogRunnable.activity.getContentResolver().delete(delUri, null, null);
			}
			
			this.dialogRunnable.activity.wallpaperFile.delete();
			cursor.close();
			
			// -16777216 is 0xFF000000 as a signed int, which is opaque black in ARGB.
			this.dialogRunnable.activity.rootLayout.setBackgroundColor(-16777216);
		}
		// The second file goes through the same query, delete and background reset as the first.
		this.dialogRunnable.activity.wallpaperFile = new File(this.dialogRunnable.activity.storageDir + "/wallpaper2");
		
		if (this.dialogRunnable.activity.wallpaperFile.exists()) {
			Cursor cursor = this.dialogRunnable.activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection,
					MediaStore.Images.Media.DATA+" = ?",
					new String[] {this.dialogRunnable.activity.wallpaperFile.getPath()},
					null);
					
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				Uri delUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
						Long.toString(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)))).build();
				
				this.dialogRunnable.activity.getContentResolver().delete(delUri, null, null);
			}
			
			this.dialogRunnable.activity.wallpaperFile.delete();
			cursor.close();
			
			this.dialogRunnable.activity.rootLayout.setBackgroundColor(-16777216);
		}
	}
}
