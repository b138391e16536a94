/*
 * Creates the Retrofit converters that turn request and response bodies to and from objects with
 * one shared Gson instance. Each factory method asks Gson for the TypeAdapter of the declared type
 * and wraps it in a request or response converter. The no-argument create builds a default Gson.
 */
package com.sx.http.converter.gson;

import sdk.http.converter.gson.body.GsonRequestBodyConverter;
import sdk.http.converter.gson.body.GsonResponseBodyConverter;

import com.sx.http.gson.Gson;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.gson.reflect.TypeToken;
import com.sx.http.okhttp3.RequestBody;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.retrofit2.Converter;
import com.sx.http.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        // Failing here on null means every converter built later gets a usable Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The adapter's type was chosen from the same declared type, so the unchecked cast to
        // TypeAdapter<Object> only widens what the converter accepts.
        return new GsonRequestBodyConverter<>(gson, (TypeAdapter<Object>) adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Gson picks or builds the adapter for the full declared type, including generic arguments
        // such as List<User>.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, (TypeAdapter<Object>) adapter);
    }
}
