/*
 * Supplies Retrofit with a response converter that checks the envelope code before parsing the
 * body into the method's declared return type.
 */
package com.galderel.kkw.sdk.network.converter;

import com.sx.http.gson.Gson;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.gson.reflect.TypeToken;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.retrofit2.Converter;
import com.sx.http.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 返回体先检查 BaseResponse.code（HandGsonResponseBodyConverter）
 */
public class HandGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private HandGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static HandGsonConverterFactory create() {
        return new HandGsonConverterFactory(new Gson());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is built for the full return type, e.g. BaseResponse<LoginEntity>, then cast
        // to Object only to satisfy the generic signature.
        return new HandGsonResponseBodyConverter<>(gson, (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type)));
    }
}
