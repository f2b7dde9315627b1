// Stand-in for the response class of the maker's own HTTP client library (com.obroro.apiclient).
package com.obroro.apiclient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Resposta HTTP: código e corpo (texto); readEntity lê o corpo JSON, com datas Joda em texto ISO.
 */
public class Response {

    private final int status;
    private final String body;

    Response(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public <T> T readEntity(Class<T> type) {
        return gson().fromJson(body, type);
    }

    /** Gson com DateTime como texto ISO, nos dois sentidos. */
    static Gson gson() {
        return new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();
    }

    private static class DateTimeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return new DateTime(json.getAsString());
        }
    }
}
