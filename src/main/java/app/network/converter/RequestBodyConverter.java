/*
 * Converts a value to a JSON request body by writing it with a Gson type adapter into an in-memory
 * buffer.
 */
package app.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import okio.Buffer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

public class RequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * Declares UTF-8, matching the writer's encoding below.
     */
    public final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    public Gson gson;
    public TypeAdapter<T> adapter;

    public RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Serialize the value as JSON into an in-memory buffer
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), Util.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter, whose buffered characters would otherwise never
        // reach the buffer before it is read.
        jsonWriter.close();
        return RequestBody.create(mediaType, buffer.readByteString());
    }
}
