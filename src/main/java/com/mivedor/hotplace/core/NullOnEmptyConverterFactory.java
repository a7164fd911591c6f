package com.mivedor.hotplace.core;

import app.util.hf0;
import app.util.us3;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class NullOnEmptyConverterFactory extends hf0.a {

    @Override
    public hf0<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, us3 retrofit) {
        final hf0<ResponseBody, Object> delegate = retrofit.l(this, type, annotations);
        return new hf0<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // Only an exact length of 0 yields null. An unknown length (-1) still goes to the
                // delegate converter.
                if(body.contentLength() == 0) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}
