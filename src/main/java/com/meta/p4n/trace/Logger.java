/*
 * Returns a logger bound to the given tag that writes at info level, joining its arguments with
 * single spaces.
 */
package com.meta.p4n.trace;

import android.util.Log;

import com.meta.p4n.trace.interfaces.ILog;

/**
 * Logs under a tag of their own.
 */
public final class Logger {
    private Logger() {
    }

    public static ILog get(String tag) {
        return msg -> {
            StringBuilder text = new StringBuilder();
            for (Object part : msg) {
                // A space goes before each part except when nothing has been written yet, so the
                // text has no leading space.
                text.append(text.length() == 0 ? "" : " ").append(part);
            }
            Log.i(tag, text.toString());
        };
    }
}
