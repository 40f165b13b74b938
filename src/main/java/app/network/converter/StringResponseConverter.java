/*
 * Returns the entire response body as a String without JSON parsing, for String-typed Retrofit
 * results.
 */
package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringResponseConverter implements Converter<ResponseBody,String> {
    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
