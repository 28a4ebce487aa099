/*
 * Holds the page's pending callback and size limit until the picker returns. It then decodes each
 * picked Uri, scales it down, compresses it to JPEG at quality 90 and encodes it as Base64. The
 * page receives a JSON array of those strings. setCallBackFunction and setImageSize are meant to
 * be called before onChooseImages, and the callback is used once and then dropped.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.ralreza.jsbridge.bridge.CallBackFunction;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Answers the page's "chooseImage" with the picked images: JPEG, scaled to at most the asked size
 * (0: as they are), Base64.
 */
public class ChooseImageHelper {
    private CallBackFunction mCallBackFunction;
    private int mImageSize;

    public void setCallBackFunction(CallBackFunction function) {
        mCallBackFunction = function;
    }

    public void setImageSize(int size) {
        mImageSize = size;
    }

    public void onChooseImages(Context context, List<Uri> uris) {
        JSONArray images = new JSONArray();
        for (Uri uri : uris) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A Uri that cannot be opened or decoded is skipped, so the array can hold fewer
                // entries than uris.
                if (bitmap == null) {
                    continue;
                }
                // Scales by the longer side, keeping the aspect ratio. For example, 4000x3000 with
                // a limit of 1000 gives 4000*1000/4000 = 1000 by 3000*1000/4000 = 750.
                int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (mImageSize > 0 && size > mImageSize) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * mImageSize / size,
                            bitmap.getHeight() * mImageSize / size, true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                images.put(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (IOException ignored) {
            }
        }
        // Without a callback, the images are built and then discarded. A second call after an
        // answer also finds the callback null.
        if (mCallBackFunction != null) {
            mCallBackFunction.onCallBack(images.toString());
            mCallBackFunction = null;
        }
    }
}
