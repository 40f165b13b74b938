/*
 * Hook given the Gson instance, raw response text and target type before parsing.
 */
package app.network.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

public interface ConvertListener {
    void onConvert(Gson gson, String data, Type type) throws IOException;
}
