/*
 * Sets the call screen's image from a content URI and falls back to the bundled no-image picture
 * when the URI is not valid or cannot be loaded. The activity's pendingNumber keeps the last URI
 * handled, so the same URI is not loaded twice in a row.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;

/**
 * 着信画像更新処理
 */
class ImageLoadTask implements Runnable {
    final CallActivity activity;
    final String imageUri;

    ImageLoadTask(CallActivity parent, String uri) {
        activity = parent;
        imageUri = uri;
    }

    @Override
    public void run() {
        boolean imgSet = true;
        if (StringUtils.isValid(imageUri)) {
            // When the URI equals pendingNumber, imgSet stays true and nothing changes, leaving
            // the image from the earlier run.
            if (!imageUri.equals(activity.pendingNumber)) {
                Bitmap img = null;
                try {
                    img = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(imageUri));
                } catch (Exception e) {
                    // Any load failure, such as an unreadable URI, ends in the fallback picture
                    // below.
                    img = null;
                }
                if (null != img) {
                    ImageView image = (ImageView) activity.findViewById(R.id.call_voice_image);
                    image.setImageBitmap(img);
                    image.setVisibility(View.VISIBLE);
                } else {
                    imgSet = false;
                }
            }
        } else {
            imgSet = false;
        }
        if (!imgSet) {
            ImageView image = (ImageView)activity.findViewById(R.id.call_voice_image);
            image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_image_large));
            image.setVisibility(View.VISIBLE);
        }
        // Stored even when the fallback was shown, so a repeat of a failing URI is skipped rather
        // than tried again.
        activity.pendingNumber = imageUri;
    }
}
