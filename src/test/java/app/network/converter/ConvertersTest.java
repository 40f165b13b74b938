/*
 * Calls JsonConverterFactory's converters directly, with empty annotation arrays and a null
 * Retrofit, so only the factory's own logic runs. The request converter turns a map into a body,
 * which is read back through an okio Buffer. The response converters either parse JSON into the
 * requested generic type or return a String body as it is. The factory's listener field is the
 * hook that sees the response text.
 */
package app.network.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

/** The Retrofit converters: JSON request bodies, parsed responses with the hook, raw strings. */
public class ConvertersTest {
    private static final Annotation[] NONE = new Annotation[0];
    /**
     * create() returns a shared instance, as the assertSame at the end shows, so the listener
     * field set here lives on that shared object.
     */
    private final JsonConverterFactory factory = (JsonConverterFactory) JsonConverterFactory.create();

    @SuppressWarnings("unchecked")
    @Test
    public void requestBodyIsUtf8Json() throws Exception {
        // TypeToken keeps the generic Map<String, String> type, which Map.class alone would erase.
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        Converter<Map<String, String>, RequestBody> converter =
                (Converter<Map<String, String>, RequestBody>) factory.requestBodyConverter(type, NONE, NONE, null);
        RequestBody body = converter.convert(Collections.singletonMap("name", "游戏"));
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // The non-ASCII text comes back as the same characters through readUtf8, so the body's
        // bytes are UTF-8, matching the charset in the content type.
        assertEquals("{\"name\":\"游戏\"}", buffer.readUtf8());
        assertEquals(MediaType.parse("application/json; charset=UTF-8"), body.contentType());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void responsesAreParsedAfterTheHookSeesTheText() throws Exception {
        List<String> seen = new ArrayList<>();
        // The hook receives the Gson instance, the raw response text and the target type;
        // recording only the text shows what it was handed.
        factory.listener = (gson, data, type) -> seen.add(data);
        try {
            Type type = new TypeToken<Map<String, Integer>>() {}.getType();
            Converter<ResponseBody, Map<String, Integer>> converter =
                    (Converter<ResponseBody, Map<String, Integer>>) factory.responseBodyConverter(type, NONE, null);
            Map<String, Integer> result = converter.convert(ResponseBody.create(MediaType.parse("application/json"), "{\"count\":3}"));
            assertEquals(Integer.valueOf(3), result.get("count"));
            assertEquals(Collections.singletonList("{\"count\":3}"), seen);

            Converter<ResponseBody, ?> strings = factory.responseBodyConverter(String.class, NONE, null);
            // The String converter returns the text even when it is not JSON and has no media
            // type, and the unchanged size of seen shows that this path does not call the hook.
            assertEquals("not json", strings.convert(ResponseBody.create(null, "not json")));
            assertEquals(1, seen.size());
        } finally {
            // Clearing the field in finally keeps the hook off the shared factory even when an
            // assertion fails.
            factory.listener = null;
        }
        assertSame(factory, JsonConverterFactory.create());
    }
}
