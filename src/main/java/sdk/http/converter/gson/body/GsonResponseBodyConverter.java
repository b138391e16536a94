/*
 * Deserializes a response body with the declared type's adapter. It reads from the body's
 * character stream and requires the document to end after the one value.
 */
package sdk.http.converter.gson.body;

import com.sx.http.gson.Gson;
import com.sx.http.gson.JsonIOException;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.gson.stream.JsonReader;
import com.sx.http.gson.stream.JsonToken;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.retrofit2.Converter;

import java.io.IOException;

/**
 * Reads a response body through the TypeAdapter of the declared type; the body is closed afterwards.
 */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = adapter.read(jsonReader);
            // Content left after the value, such as a second JSON value, fails the conversion
            // instead of being ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Runs after success and after any exception, so the body is released in every case.
            value.close();
        }
    }
}
