/*
 * Reads the system clipboard as plain text through one lazily created shared instance.
 */
package app.media.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    public Context context;
    /**
     * The first context passed to getInstance is kept; later calls ignore their argument and
     * return the existing instance.
     */
    public static ClipboardHelper instance;
    public static ClipboardManager clipboardManager;

    public ClipboardHelper(Context context) {
        this.context = context;
        clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context);
        }

        return instance;
    }

    /**
     * Returns an empty string when there is no clip; otherwise it joins the text of every item in
     * order, with no separator.
     */
    public String getText() {
        if (!clipboardManager.hasPrimaryClip()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        ClipData cd = clipboardManager.getPrimaryClip();
        if (cd == null) {

            return "";
        }

        int count = cd.getItemCount();

        for (int i = 0; i < count; i++) {
            // coerceToText also turns items that are not text, such as URIs, into text using the
            // stored context.
            CharSequence str = cd.getItemAt(i).coerceToText(context);
            builder.append(str);

        }

        return builder.toString();
    }

}
