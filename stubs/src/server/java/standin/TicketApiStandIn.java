// Stand-in for the ticket API server (loopback HTTP): one form-POST endpoint with a Basic challenge, tickets per user token from stubs/data/tickets.json, language kept per user, login and ticket pages.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ticket API as TicketAPIClient uses it. Start it with {@code new TicketApiStandIn(port).start()} (port 0 picks
 * a free one; {@link #DEFAULT_PORT} is the one the sample BaaS data's {@code saas_api_url} names) and stop it with
 * {@link #stop()}. {@link #getApiUrl()} is the URL to store as {@code saas_api_url}.
 * <ul>
 * <li>{@code POST /ticket}, form fields {@code action}, {@code tenant_id}, {@code contents[user_access_token]} and
 * for the language {@code contents[language_cd]}. A request without an {@code Authorization: Basic} header gets
 * 401 with {@code WWW-Authenticate: Basic}, as the client's authenticator expects; the credentials it then sends
 * are accepted. Replies: {@code ticket_get_ticketlists} gives {@code contents.ticketlist}, the user's tickets
 * from the data file (a token the file does not list gets the {@code default} entry's);
 * {@code ticket_set_used_language} keeps the language for the user and gives its {@code saastoken};
 * {@code ticket_auth_login} gives a {@code loginurl} on this server. Status {@code SUCCESS}, or {@code ERROR} with
 * a message for an unknown action or a missing token.</li>
 * <li>{@code GET /ticket/login?saastoken=...}: the login page; {@code GET /ticket/detail/<id>}: a ticket's page
 * (the data file's ticket {@code url} values that start with "/" are paths on this server).</li>
 * </ul>
 */
public final class TicketApiStandIn {
    public static final int DEFAULT_PORT = 18081;
    public static final String DEFAULT_DATA = "stubs/data/tickets.json";
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";

    private static final String PATH = "/ticket";

    private final int requestedPort;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> languages = new ConcurrentHashMap<>();
    private final Map<String, String> saasTokens = new ConcurrentHashMap<>();
    private JsonObject users;
    private HttpServer server;

    public TicketApiStandIn(int port) {
        this(port, new File(DEFAULT_DATA));
    }

    public TicketApiStandIn(int port, File dataFile) {
        this.requestedPort = port;
        this.dataFile = dataFile;
    }

    public synchronized TicketApiStandIn start() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            users = gson.fromJson(reader, JsonObject.class).getAsJsonObject("users");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The form endpoint, the value for {@code saas_api_url}. */
    public String getApiUrl() {
        return getBaseUrl() + PATH;
    }

    /** The language last set for a user by {@code ticket_set_used_language}, or null. */
    public String getLanguage(String userAccessToken) {
        return languages.get(userAccessToken);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.equals(PATH + "/login")) {
                    sendHtml(exchange, 200, loginPage(query(exchange).get("saastoken")));
                } else if (path.startsWith(PATH + "/detail/")) {
                    JsonObject ticket = findTicket(path);
                    if (ticket == null) {
                        sendHtml(exchange, 404, page("Not found", "<p>No such ticket.</p>"));
                    } else {
                        sendHtml(exchange, 200, ticketPage(ticket));
                    }
                } else {
                    sendHtml(exchange, 404, page("Not found", "<p>No such page.</p>"));
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod()) || !path.equals(PATH)) {
                send(exchange, 405, "text/plain", "POST " + PATH + " only");
                return;
            }
            if (!hasBasicCredentials(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ticket\"");
                send(exchange, 401, "text/plain", "authentication required");
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            sendJson(exchange, dispatch(form));
        } finally {
            exchange.close();
        }
    }

    private JsonObject dispatch(Map<String, String> form) {
        String action = form.get("action");
        String token = form.get("contents[user_access_token]");
        if (action == null) {
            return status(ERROR, "no action");
        }
        if (token == null || token.isEmpty()) {
            return status(ERROR, "no user_access_token");
        }
        switch (action) {
            case "ticket_get_ticketlists": {
                JsonObject reply = status(SUCCESS, "ok");
                JsonObject contents = new JsonObject();
                contents.add("ticketlist", expandUrls(ticketsOf(token)));
                reply.add("contents", contents);
                return reply;
            }
            case "ticket_set_used_language": {
                String language = form.get("contents[language_cd]");
                if (language == null || language.isEmpty()) {
                    return status(ERROR, "no language_cd");
                }
                languages.put(token, language);
                JsonObject reply = status(SUCCESS, "ok");
                reply.addProperty("saastoken", saasTokenOf(token));
                return reply;
            }
            case "ticket_auth_login": {
                JsonObject reply = status(SUCCESS, "ok");
                reply.addProperty("loginurl", getApiUrl() + "/login?saastoken=" + saasTokenOf(token));
                return reply;
            }
            default:
                return status(ERROR, "unknown action: " + action);
        }
    }

    private JsonArray ticketsOf(String token) {
        JsonElement tickets = users.get(token);
        if (tickets == null) {
            tickets = users.get("default");
        }
        return tickets == null ? new JsonArray() : tickets.getAsJsonArray();
    }

    private String saasTokenOf(String userAccessToken) {
        return saasTokens.computeIfAbsent(userAccessToken, t -> UUID.randomUUID().toString());
    }

    /** A copy of the tickets whose server paths ("/...") in {@code url} become URLs on this server. */
    private JsonArray expandUrls(JsonArray tickets) {
        JsonArray copy = tickets.deepCopy();
        for (JsonElement element : copy) {
            JsonObject ticket = element.getAsJsonObject();
            if (ticket.has("url") && ticket.get("url").getAsString().startsWith("/")) {
                ticket.addProperty("url", getBaseUrl() + ticket.get("url").getAsString());
            }
        }
        return copy;
    }

    private JsonObject findTicket(String path) {
        for (Map.Entry<String, JsonElement> user : users.entrySet()) {
            for (JsonElement element : user.getValue().getAsJsonArray()) {
                JsonObject ticket = element.getAsJsonObject();
                if (ticket.has("url") && ticket.get("url").getAsString().equals(path)) {
                    return ticket;
                }
            }
        }
        return null;
    }

    private String loginPage(String saasToken) {
        String user = null;
        for (Map.Entry<String, String> e : saasTokens.entrySet()) {
            if (e.getValue().equals(saasToken)) {
                user = e.getKey();
            }
        }
        if (user == null) {
            return page("Ticket login", "<p>This login link is not valid. Open the ticket tab again.</p>");
        }
        return page("Ticket login", "<p>You are signed in to the ticket office.</p>"
                + "<p>Tickets on your account: " + ticketsOf(user).size() + "</p>");
    }

    private String ticketPage(JsonObject ticket) {
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(escape(text(ticket, "facility_name"))).append("</p>");
        body.append("<p>").append(escape(text(ticket, "stagedate"))).append(" ")
                .append("open ").append(escape(text(ticket, "showopentime")))
                .append(", start ").append(escape(text(ticket, "showstarttime"))).append("</p><ul>");
        if (ticket.has("ticket")) {
            for (JsonElement element : ticket.getAsJsonArray("ticket")) {
                JsonObject seat = element.getAsJsonObject();
                body.append("<li>").append(escape(text(seat, "seattypename"))).append(" / ")
                        .append(escape(text(seat, "tickettypename"))).append("</li>");
            }
        }
        body.append("</ul><p>").append(escape(text(ticket, "freetext"))).append("</p>");
        return page(text(ticket, "showname"), body.toString());
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static boolean hasBasicCredentials(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return credentials.indexOf(':') > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        return parseForm(query == null ? "" : query);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static void sendHtml(HttpExchange exchange, int code, String html) throws IOException {
        send(exchange, code, "text/html; charset=utf-8", html);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
