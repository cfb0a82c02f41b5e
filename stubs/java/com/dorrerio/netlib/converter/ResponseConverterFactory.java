// Stand-in for the maker's network library com.dorrerio.netlib (not served): a small working
// replacement written for this project, not the real library.
package com.dorrerio.netlib.converter;

import com.dorrerio.netlib.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the envelope {"code":0,"message":"…","data":…}: code 0 gives data (null stays null) as the
 * asked type; any other code throws ApiException(code, message). Request bodies go out as JSON.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private ResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    JsonObject envelope = JsonParser.parseString(value.string()).getAsJsonObject();
                    int code = envelope.get("code").getAsInt();
                    JsonElement message = envelope.get("message");
                    if (code != 0) {
                        throw new ApiException(code, message == null || message.isJsonNull() ? "" : message.getAsString());
                    }
                    JsonElement data = envelope.get("data");
                    if (data == null || data.isJsonNull()) {
                        return null;
                    }
                    if (type == String.class && data.isJsonPrimitive()) {
                        return data.getAsString();
                    }
                    return gson.fromJson(data, type);
                } catch (ApiException e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new ApiException(ApiException.CODE_PARSE, "数据解析错误");
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(JSON, gson.toJson(value, type));
            }
        };
    }
}
