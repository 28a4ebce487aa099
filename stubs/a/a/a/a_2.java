// Stand-in for the image-blur library the code calls under the obfuscated name a.a.a.a_2, which no
// package registry serves: a_2.a(context).a(bitmap).a(imageView) shows a blurred copy of the bitmap
// in the view (scaled down by SAMPLING, then a box blur of RADIUS run PASSES times each way).
package a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class a_2 {
    private static final int SAMPLING = 8;
    private static final int RADIUS = 4;
    private static final int PASSES = 3;

    private final Context context;
    private Bitmap bitmap;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void a(ImageView view) {
        int width = Math.max(1, bitmap.getWidth() / SAMPLING);
        int height = Math.max(1, bitmap.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            blur(pixels, buffer, width, height, 1, width);
            blur(buffer, pixels, height, width, width, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), blurred));
    }

    // One box-blur pass along lines of `length` pixels `step` apart; the lines start `lineStep` apart.
    // Each channel becomes the mean of the pixels within RADIUS on the line (edges repeat).
    private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -RADIUS; k <= RADIUS; k++) {
                int p = in[start + clamp(k, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                int add = in[start + clamp(i + RADIUS + 1, length) * step];
                int drop = in[start + clamp(i - RADIUS, length) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
