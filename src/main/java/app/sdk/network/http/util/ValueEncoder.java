package app.sdk.network.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Parameter values as they go into a query or form: null becomes "".
 */
public final class ValueEncoder {
    private ValueEncoder() {
    }

    /** URL-encoded in UTF-8. */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(encodeRaw(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As it is. */
    public static String encodeRaw(String value) {
        return value == null ? "" : value;
    }
}
