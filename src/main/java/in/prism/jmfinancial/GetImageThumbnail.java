/*
 * Builds a thumbnail from a content URI in two decodes: the first reads only the size, the second
 * decodes pixels at a power-of-two sample size.
 */
package in.prism.jmfinancial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture through the activity's content resolver and scales it down to a thumbnail.
 */
public class GetImageThumbnail {

    private static final int THUMBNAIL_SIZE = 100;

    public Bitmap getThumbnail(Uri uri, Activity activity) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, bounds);
        input.close();

        int longestSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Doubles while another halving keeps the longest side at least 100: a 1000-pixel side
        // goes 2, 4, 8, stops at 16 since 62 < 100, and decodes near 125 pixels.
        while (longestSide / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Reopened because the first stream was read and closed.
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }
}
