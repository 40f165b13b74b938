/*
 * Bitmap helpers. computeSampleSize picks a downsampling factor from the width and height.
 * compressBitmap encodes a bitmap as JPEG and decodes it again using that factor. captureView
 * draws a view onto a new bitmap.
 */
package app.media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {


    public static int computeSampleSize(int w, int h) {
        //微调使其为2的倍数
        w = w % 2 == 1 ? w + 1 : w;
        // Odd sizes are rounded up to even before the ratio is taken, so 1079 becomes 1080.
        h = h % 2 == 1 ? h + 1 : h;
        //长边
        int max = Math.max(w, h);
        //短边
        int min = Math.min(w, h);
        float ratio;
        //短边:长边(9f/16f)
        ratio = (float) min / (float) max;
        int sample;
        //缩放倍数
        //短边:长边
        //1.0 至 (9f/16f)
        if (ratio <= 1.0 && ratio > (9f / 16f)) {
            // Near-square images use fixed tiers. For example, 3000x4000 has ratio 0.75 and a long
            // side of 4000, which falls in the 1664 to 4990 tier and gives a sample of 2.
            if (max < 1664) {
                sample = 1;
            } else if (max >= 1664 && max < 4990) {
                sample = 2;
            } else if (max >= 4990 && max < 10240) {
                sample = 4;
            } else {
                sample = max / 1280 == 0 ? 1 : max / 1280;
            }


        } else if (ratio <= (9f / 16f) && ratio > 0.5) {
            //长边 => 1280
            sample = max / 1280 == 0 ? 1 : max / 1280;
        } else {
            //长边 => 1280
            sample = (int) Math.ceil(max / (1280. / ratio));
        }
        return sample;
    }


    public static Bitmap compressBitmap(Bitmap bitmap) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSampleSize(bitmap.getWidth(), bitmap.getHeight());
        // With bounds-only decoding off, decodeStream returns real pixels.
        options.inJustDecodeBounds = false;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.reset();

        // Quality 60 is lossy, so the returned bitmap has JPEG artifacts even when the sample is
        // 1.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        return BitmapFactory.decodeStream(isBm, null, options);
    }

    public static Bitmap captureView(View view) {

        // A null view gives a null bitmap rather than an exception.
        if (view == null) {
            return null;
        }
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out. RGB_565 has no alpha channel, so the canvas is filled with white first and
        // transparent parts of the view come out white.
        Bitmap view_bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(view_bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return view_bitmap;
    }
}
