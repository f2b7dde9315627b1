// Stand-in for the outside servers: the Guest Center PMS REST API (/rooms...), the FCM legacy push
// endpoint (/fcm/send) and the bot webhook (/webbot/bot/...). Keeps real state; no canned answers.
package com.obroro.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Servidor local (127.0.0.1) com os quartos lidos de um arquivo JSON.
 * Uso: JStandInServer PORTA ARQUIVO_DE_QUARTOS
 */
public class JStandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final JsonArray fcm = new JsonArray();
    private final JsonArray bot = new JsonArray();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Uso: JStandInServer PORTA ARQUIVO_DE_QUARTOS");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        JStandInServer stub = new JStandInServer();
        try (Reader in = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            for (JsonElement room : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject obj = room.getAsJsonObject();
                stub.rooms.put(obj.get("number").getAsString(), obj);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] p = ex.getRequestURI().getPath().split("/");
            // p[0] é "" (o caminho começa com "/")
            if (p.length >= 2 && p[1].equals("rooms")) {
                rooms(ex, method, p);
            } else if (path(p, "fcm", "send")) {
                requireMethod(ex, method, "POST");
                fcmSend(ex);
            } else if (path(p, "webbot", "bot", "status")) {
                requireMethod(ex, method, "GET");
                JsonObject status = new JsonObject();
                status.addProperty("status", "online");
                reply(ex, 200, status);
            } else if (path(p, "webbot", "bot", "room-service", "checkout")) {
                requireMethod(ex, method, "POST");
                JsonElement room = readBody(ex);
                int n;
                synchronized (this) {
                    bot.add(room);
                    n = bot.size();
                }
                print("BOT checkout room=" + GSON.toJson(room));
                JsonObject ack = new JsonObject();
                ack.addProperty("received", n);
                reply(ex, 200, ack);
            } else if (path(p, "recorded")) {
                requireMethod(ex, method, "GET");
                JsonObject all = new JsonObject();
                synchronized (this) {
                    all.add("fcm", fcm.deepCopy());
                    all.add("bot", bot.deepCopy());
                }
                reply(ex, 200, all);
            } else {
                reply(ex, 404, null);
            }
        } catch (HttpError e) {
            reply(ex, e.code, null);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // corpo que não é o JSON esperado
            reply(ex, 400, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    /** /rooms, /rooms/{n}, /rooms/{n}/status, /rooms/{n}/minibar */
    private void rooms(HttpExchange ex, String method, String[] p) throws IOException {
        if (p.length == 2) {
            requireMethod(ex, method, "GET");
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (JsonObject room : rooms.values()) {
                    list.add(room.deepCopy());
                }
            }
            reply(ex, 200, list);
            return;
        }
        if (p.length > 4) {
            throw new HttpError(404);
        }
        String number = p[2];
        if (p.length == 3) {
            requireMethod(ex, method, "GET");
            JsonObject copy;
            synchronized (this) {
                copy = room(number).deepCopy();
            }
            reply(ex, 200, copy);
            return;
        }
        if (!p[3].equals("status") && !p[3].equals("minibar")) {
            throw new HttpError(404);
        }
        requireMethod(ex, method, "POST");
        JsonObject body = readBody(ex).getAsJsonObject();
        JsonObject copy;
        synchronized (this) {
            JsonObject room = room(number);
            if (p[3].equals("status")) {
                room.add("houseKeeperStatus", body.get("statusCode"));
                room.add("statusUserCode", body.get("userCode"));
            } else {
                if (!room.has("minibar")) {
                    room.add("minibar", new JsonArray());
                }
                JsonObject entry = new JsonObject();
                entry.add("tickets", body.getAsJsonArray("tickets"));
                entry.add("userCode", body.get("userCode"));
                room.getAsJsonArray("minibar").add(entry);
            }
            copy = room.deepCopy();
        }
        print("GUEST CENTER " + p[3] + " room=" + number + " body=" + GSON.toJson(body));
        reply(ex, 200, copy);
    }

    /** FCM legado: grava a mensagem com a chave e os destinatários e responde um resultado por destinatário. */
    private void fcmSend(HttpExchange ex) throws IOException {
        JsonObject message = readBody(ex).getAsJsonObject();
        JsonArray recipients = new JsonArray();
        if (message.has("registration_ids") && message.get("registration_ids").isJsonArray()) {
            recipients.addAll(message.getAsJsonArray("registration_ids"));
        }
        if (message.has("to") && !message.get("to").isJsonNull()) {
            recipients.add(message.get("to"));
        }
        // The header is only recorded and printed, never checked, so any key or none gets 200; the
        // FCM legacy endpoint answers 401 when the server key is missing or invalid.
        String auth = ex.getRequestHeaders().getFirst("Authorization");

        JsonObject record = new JsonObject();
        record.addProperty("authorization", auth);
        record.add("recipients", recipients);
        record.add("message", message);
        synchronized (this) {
            fcm.add(record);
        }
        print("FCM authorization=" + auth + " recipients=" + GSON.toJson(recipients)
                + " message=" + GSON.toJson(message));

        JsonObject answer = new JsonObject();
        answer.addProperty("multicast_id", ids.incrementAndGet());
        // Every recipient counts as a success with a new message_id, and failure is always 0, even
        // for a made-up token; FCM legacy reports invalid or unregistered tokens as failures with
        // an error in their result.
        answer.addProperty("success", recipients.size());
        answer.addProperty("failure", 0);
        JsonArray results = new JsonArray();
        for (int i = 0; i < recipients.size(); i++) {
            JsonObject r = new JsonObject();
            r.addProperty("message_id", "0:" + ids.incrementAndGet());
            results.add(r);
        }
        answer.add("results", results);
        reply(ex, 200, answer);
    }

    private JsonObject room(String number) {
        JsonObject room = rooms.get(number);
        if (room == null) {
            throw new HttpError(404);
        }
        return room;
    }

    private static boolean path(String[] p, String... parts) {
        if (p.length != parts.length + 1) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!p[i + 1].equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    private static void requireMethod(HttpExchange ex, String method, String wanted) {
        if (!method.equals(wanted)) {
            throw new HttpError(405);
        }
    }

    private static JsonElement readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text);
        }
    }

    /** Responde JSON, ou sem corpo quando body é null. */
    private static void reply(HttpExchange ex, int code, JsonElement body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    private static class HttpError extends RuntimeException {

        private final int code;

        HttpError(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }
}
