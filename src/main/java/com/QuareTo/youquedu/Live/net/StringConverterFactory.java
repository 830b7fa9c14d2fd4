/*
 * Retrofit converter factory for endpoints declared to return String.
 */
package com.QuareTo.youquedu.Live.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands back a String reply body as the text that came.
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next registered factory, so other types still go to
        // their own converters.
        if (type != String.class) return null;
        // Reads the whole body at once.
        return (Converter<ResponseBody, String>) ResponseBody::string;
    }
}
