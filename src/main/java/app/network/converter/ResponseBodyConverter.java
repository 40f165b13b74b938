/*
 * Parses a response body into the target type with a Gson adapter, first handing the full raw text
 * to an optional ConvertListener.
 */
package app.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public Gson gson;
    public TypeAdapter<T> adapter;
    public Type type;
    public ConvertListener listener;

    public ResponseBodyConverter(Gson gson, Type type, TypeAdapter<T> adapter, ConvertListener listener) {
        this.gson = gson;
        this.type = type;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body can be consumed only once, so it is read fully into a string reused for both
        // the listener and parsing.
        String result = value.string();
        if (listener != null) {
            // This runs before the try, so an IOException thrown here propagates unwrapped.
            listener.onConvert(gson, result, type);
        }
        try {
            MediaType mediaType = value.contentType();
            Charset charset;
            if (mediaType != null) {
                // The charset comes from the Content-Type header, falling back to UTF-8 when the
                // header or its charset parameter is absent; for example
                // text/json;charset=ISO-8859-1 yields ISO-8859-1.
                charset = mediaType.charset(Util.UTF_8);
            } else {
                charset = Util.UTF_8;
            }

            ByteArrayInputStream bis = new ByteArrayInputStream(result.getBytes(charset == null ? Util.UTF_8 : charset));
            Reader reader = new InputStreamReader(bis, charset == null ? Util.UTF_8 : charset);
            JsonReader jsonReader = gson.newJsonReader(reader);
            return adapter.read(jsonReader);
        } catch (IOException e) {
            // Read failures are rethrown wrapped in a new IOException, and the finally block
            // closes the body either way.
            throw new IOException(e);
        } finally {
            value.close();
        }
    }
}
