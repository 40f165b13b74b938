/*
 * Joins the messages with spaces into one error log line under the tag.
 */
package app.sdk.network.http.util;

import android.util.Log;

/**
 * The request SDK's log.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void error(String tag, Object[] msg) {
        StringBuilder builder = new StringBuilder();
        for (Object o : msg) {
            builder.append(o).append(' ');
        }
        // trim drops the space that the loop leaves after the last message.
        Log.e(tag, builder.toString().trim());
    }
}
