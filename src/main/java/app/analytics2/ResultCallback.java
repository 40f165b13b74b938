/*
 * Receives a status object and a result object, either possibly null.
 */
package app.analytics2;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface ResultCallback {
    void onResult(@Nullable JSONObject status, @Nullable JSONObject result);
}
