/*
 * Builds a launcher shortcut that dials a chosen contact number. The shortcut intent opens
 * CallActivity with ACTION 0 and the number, and the install broadcast carries it with the contact
 * title and a 90 by 90 icon. The icon is the contact's image from the subject Uri, or the bundled
 * placeholder, with the app name drawn near its bottom; a short toast then confirms.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

class ShortcutCreateListener implements DialogInterface.OnClickListener {
    ShortcutCreateListener(ContactLongClickListener owner, String selectNumber) {
        this.owner = owner;
        this.number = selectNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(owner.activity.getApplicationContext(), "com.zenlabex.android.endd.univerge.st.imeru.CallActivity");
        shortcutIntent.putExtra("ACTION", 0);
        shortcutIntent.putExtra("NUMBER", number);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, owner.title);

        Bitmap bitmap = null;
        // Any failure loading the subject Uri falls back to the placeholder instead of aborting
        // the shortcut.
        if (StringUtils.hasText(owner.subject)) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(owner.activity.getContentResolver(), Uri.parse(owner.subject));
            } catch (Exception e) {
                bitmap = null;
            }
        }
        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(owner.activity.getResources(),
                    R.drawable.no_image_small);
        }
        // Scaling to 90 by 90 pixels fixes the size that the text position below is computed for.
        bitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, false);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(25);
        paint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
        paint.setColor(Color.BLACK);
        float textWidth = paint.measureText(owner.activity.getString(R.string.app_name));
        // The copy is mutable ARGB_8888 because a Canvas needs a mutable bitmap; the scaled source
        // is recycled once it has been copied.
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        Canvas canvas = new Canvas(bitmap2);

        // x = 45 - width/2 centres the text on the 90 pixel width, so text 60 pixels wide starts
        // at 15; the baseline sits at 81, near the bottom edge.
        canvas.drawText(owner.activity.getString(R.string.app_name), 45 - textWidth / 2, 81, paint);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap2);
        // The broadcast is sent without any reply being checked, so the success toast always
        // follows.
        owner.activity.getApplicationContext().sendBroadcast(intent);
        Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.contact_make_shortcut_OK), Toast.LENGTH_SHORT).show();
    }

    final ContactLongClickListener owner;
    final String number;
}
