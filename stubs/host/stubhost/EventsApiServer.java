/*
 * Stand-in for the events API server behind https://api.events.example/api/index.php, which
 * can't be had. It runs inside the JVM that hosts the app, on 127.0.0.1:443: the build's hosts
 * file points api.events.example here, and its key store holds this server's self-signed
 * certificate, which the JVM trusts. Users, tokens and the first messages come from
 * stubs/event.json; messages are kept per event, between two users, and photos are served back
 * under /files/.
 */
package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EventsApiServer {

    public static final String URL = "https://api.events.example";

    private final Map<String, Integer> users = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();
    private HttpsServer server;

    public static JSONObject readData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "event.json")),
                StandardCharsets.UTF_8));
    }

    public EventsApiServer(JSONObject data) throws JSONException {
        JSONArray userList = data.getJSONArray("users");
        for (int i = 0; i < userList.length(); i++) {
            users.put(userList.getJSONObject(i).getString("token"), userList.getJSONObject(i).getInt("id"));
        }
        JSONArray messageList = data.getJSONArray("messages");
        for (int i = 0; i < messageList.length(); i++) {
            JSONObject message = messageList.getJSONObject(i);
            add(data.getInt("event"), message.getInt("from"), message.getInt("to"), message.getString("message"),
                    message.getString("date"), 0, "").put("readed", message.optInt("readed"));
        }
    }

    public void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/index.php", this::api);
        server.createContext("/files/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        try {
            answer = answer(params).toString();
        } catch (JSONException | RuntimeException e) {
            answer = "{\"error\":1,\"error_name\":\"Bad request\",\"result\":\"\"}";
        }
        respond(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(Map<String, String> params) throws JSONException {
        Integer me = users.get(params.get("token"));
        if (me == null) {
            return error("Your session has expired, sign in again");
        }
        int event = Integer.parseInt(params.get("event"));
        int user = Integer.parseInt(params.get("user"));
        String action = String.valueOf(params.get("action"));
        JSONObject answer = new JSONObject().put("error", 0).put("error_name", "");

        if (action.equals("chat_add")) {
            int type = Integer.parseInt(params.get("type"));
            String file = "";
            if (type == 1) {
                files.add(Base64.getMimeDecoder().decode(params.get("file")));
                file = URL + "/files/" + files.size() + ".jpg";
            }
            JSONObject message = add(event, me, user, params.get("message"), now(), type, file);
            return answer.put("result", seenBy(message, me).put("ref", Integer.parseInt(params.get("ref"))).toString());
        } else if (action.equals("chat_get_user")) {
            int last = Integer.parseInt(params.get("last"));
            JSONArray results = new JSONArray();
            for (JSONObject message : messages) {
                if (between(message, event, me, user) && message.getInt("id") > last) {
                    results.put(seenBy(message, me));
                }
            }
            return answer.put("total", results.length()).put("utc", 0).put("results", results);
        } else if (action.equals("chat_set_readed")) {
            int last = Integer.parseInt(params.get("last"));
            for (JSONObject message : messages) {
                if (between(message, event, me, user) && message.getInt("from") == user && message.getInt("id") <= last) {
                    message.put("readed", 1);
                }
            }
            return answer;
        }
        return error("Unknown action " + action);
    }

    private JSONObject add(int event, int from, int to, String text, String date, int type, String file) throws JSONException {
        JSONObject message = new JSONObject().put("id", messages.size() + 1).put("event", event).put("from", from)
                .put("to", to).put("message", text).put("date", date).put("type", type).put("file", file).put("readed", 0);
        messages.add(message);
        return message;
    }

    private boolean between(JSONObject message, int event, int me, int user) throws JSONException {
        int from = message.getInt("from");
        int to = message.getInt("to");
        return message.getInt("event") == event && ((from == me && to == user) || (from == user && to == me));
    }

    private JSONObject seenBy(JSONObject message, int me) throws JSONException {
        boolean mine = message.getInt("from") == me;
        return new JSONObject().put("id", message.getInt("id"))
                .put("chat_to", mine ? message.getInt("to") : message.getInt("from"))
                .put("sender", mine ? "me" : String.valueOf(message.getInt("from")))
                .put("message", message.getString("message")).put("date", message.getString("date"))
                .put("readed", message.getInt("readed")).put("type", message.getInt("type"))
                .put("file", message.getString("file"));
    }

    private JSONObject error(String name) throws JSONException {
        return new JSONObject().put("error", 1).put("error_name", name).put("result", "");
    }

    private String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] image;
        synchronized (this) {
            int index = Integer.parseInt(name.replace(".jpg", "")) - 1;
            image = index >= 0 && index < files.size() ? files.get(index) : null;
        }
        if (image == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            respond(exchange, "image/jpeg", image);
        }
    }

    private void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
