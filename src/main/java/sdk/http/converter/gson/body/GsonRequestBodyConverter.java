/*
 * Serializes a value into a JSON request body. The adapter writes into an in-memory buffer through
 * a UTF-8 writer, and the buffered bytes become the body with the JSON media type.
 */
package sdk.http.converter.gson.body;

import com.sx.http.gson.Gson;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.gson.stream.JsonWriter;
import com.sx.http.okhttp3.MediaType;
import com.sx.http.okhttp3.RequestBody;
import com.sx.http.okio.Buffer;
import com.sx.http.retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes a request value as a JSON body through the TypeAdapter of its declared type.
 */
public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer's charset must match the one declared in MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer's pending characters into the buffer; reading the bytes
        // before this could give a truncated body.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
