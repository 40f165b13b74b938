/*
 * Retrofit converter factory that serializes request bodies to JSON with Gson and parses responses
 * either as raw strings or through Gson adapters, optionally reporting raw response text to a
 * shared ConvertListener.
 */
package app.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    public static JsonConverterFactory INSTANCE = null;
    public Gson gson;
    /**
     * Null by default; it is read when each response converter is built, so changing it later does
     * not affect converters already created.
     */
    public ConvertListener listener;

    public JsonConverterFactory() {
        gson = new Gson();
    }

    /**
     * Double-checked lazy creation returns one shared factory; direct constructor calls still
     * create separate instances.
     */
    public static Converter.Factory create() {
        if (INSTANCE == null) {
            synchronized (JsonConverterFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JsonConverterFactory();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // String results bypass Gson and the listener, returning the body text unchanged.
        if (type==String.class) return new StringResponseConverter();
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter(gson, type, adapter, listener);
    }
}
