package app.sdk.network.http.util;

/**
 * The version of the request parameters.
 */
public final class SdkInfo {
    private SdkInfo() {
    }

    public static int getVersion() {
        return 1;
    }
}
