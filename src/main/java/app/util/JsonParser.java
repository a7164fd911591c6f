package app.util;

import com.google.gson.Gson;

/** Parses HttpRequest's JSON answers into their response type. */
public class JsonParser<T> {

    public <E extends T> E parse(Class<E> type, String json) {
        return new Gson().fromJson(json, type);
    }
}
