/*
 * formatCount and its two aliases show counts below 10000 as plain numbers and larger ones in
 * ten-thousands, rounded down to one decimal.
 */
package app.module.video.feed.like;

import android.view.View;

import java.util.Locale;

/**
 * Counts as the video pages show them (12345 as "1.2w"), and the like button's pop.
 */
public final class LikeUtils {
    private LikeUtils() {
    }

    public static String formatCount(int count) {
        if (count < 10000) {
            // Negative counts show as 0.
            return String.valueOf(Math.max(count, 0));
        }
        // 12399: floor(12.399) is 12, divided by 10 gives 1.2, so "1.2w"; rounding down keeps
        // 19999 at "1.9w".
        return String.format(Locale.ROOT, "%.1fw", Math.floor(count / 1000.0) / 10);
    }

    public static String format(int count) {
        return formatCount(count);
    }

    public static String formatLikeCount(int count) {
        return formatCount(count);
    }

    /**
     * Jumps to 130% size, then shrinks back over 200 ms.
     */
    public static void playLikeAnimation(View view) {
        view.setScaleX(1.3f);
        view.setScaleY(1.3f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
