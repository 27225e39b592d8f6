// Stand-in for the image-search server (loopback HTTP): POST /search_image multipart, signature check, and a 16x16 colour distance against the pictures in stubs/data/image-search.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The image-search API as FeatureExtractionAPIClient uses it. Start it with
 * {@code new ImageSearchStandIn(port, appId).start()} ({@link #DEFAULT_PORT} is the port of the app's default
 * {@code feature_recognition_api_url}; port 0 picks a free one), where appId is the app's
 * {@code feature_recognition_app_id}; stop it with {@link #stop()}.
 * <ul>
 * <li>{@code POST /search_image}, multipart/form-data with request_id, tenant_id, request_at, signature, device_id,
 * device_os, image_format, image_width, image_height, image_data (the JPEG) and language. The signature must be
 * Base64(SHA-256(appId + "_" + request_at)). The picture is scaled to 16x16 and compared, by the mean absolute
 * difference of its colour channels (0-255), with each registered picture; the nearest one within the data file's
 * {@code max_distance} answers with its results, else the results list is empty. Reply
 * {@code {"code":"0","message":"OK","results":[{"name","thumbnail","actions":[{"content","url"}]}]}};
 * code "1" for missing parts, "2" for a bad signature, "3" for an image that does not decode.</li>
 * <li>{@code GET /image-search/<file>}: the files under stubs/data/image-search/ (pictures as thumbnails, pages
 * the results link to). Paths in the data file that start with "/" become URLs on this server.</li>
 * </ul>
 */
public final class ImageSearchStandIn {
    public static final int DEFAULT_PORT = 18082;
    public static final String DEFAULT_DATA = "stubs/data/image-search.json";

    private static final int SIZE = 16;
    private static final String FILES = "/image-search/";

    private final int requestedPort;
    private final String appId;
    private final File dataFile;
    private final List<Picture> pictures = new ArrayList<>();
    private double maxDistance;
    private HttpServer server;

    private static final class Picture {
        final String file;
        final int[] thumb;
        final JsonArray results;

        Picture(String file, int[] thumb, JsonArray results) {
            this.file = file;
            this.thumb = thumb;
            this.results = results;
        }
    }

    public ImageSearchStandIn(int port, String appId) {
        this(port, appId, new File(DEFAULT_DATA));
    }

    public ImageSearchStandIn(int port, String appId, File dataFile) {
        this.requestedPort = port;
        this.appId = appId;
        this.dataFile = dataFile;
    }

    public synchronized ImageSearchStandIn start() throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        maxDistance = data.get("max_distance").getAsDouble();
        pictures.clear();
        for (JsonElement element : data.getAsJsonArray("pictures")) {
            JsonObject picture = element.getAsJsonObject();
            String file = picture.get("file").getAsString();
            BufferedImage image = ImageIO.read(new File(dataFile.getParentFile(), file));
            if (image == null) {
                throw new IOException("not a picture: " + file);
            }
            pictures.add(new Picture(file, thumbnail(image), picture.getAsJsonArray("results")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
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

    /** The base URL the client appends "search_image" to (with its trailing slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(FILES)) {
                serveFile(exchange, path);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/search_image")) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, byte[]> parts = parseMultipart(type, readAll(exchange.getRequestBody()));
                sendJson(exchange, search(parts));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject search(Map<String, byte[]> parts) throws IOException {
        if (parts == null || !parts.containsKey("request_at") || !parts.containsKey("signature")
                || !parts.containsKey("image_data")) {
            return reply("1", "request_at, signature and image_data are required");
        }
        String requestAt = new String(parts.get("request_at"), StandardCharsets.UTF_8);
        String signature = new String(parts.get("signature"), StandardCharsets.UTF_8);
        if (!signature.equals(signatureOf(requestAt))) {
            return reply("2", "signature mismatch");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(parts.get("image_data")));
        if (image == null) {
            return reply("3", "image_data is not a picture");
        }
        int[] thumb = thumbnail(image);
        Picture best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Picture picture : pictures) {
            double d = distance(thumb, picture.thumb);
            if (d < bestDistance) {
                bestDistance = d;
                best = picture;
            }
        }
        JsonObject reply = reply("0", "OK");
        if (best != null && bestDistance <= maxDistance) {
            JsonArray results = reply.getAsJsonArray("results");
            for (JsonElement element : best.results) {
                results.add(result(best, element.getAsJsonObject()));
            }
        }
        return reply;
    }

    /** One result in the reply's shape: name, thumbnail (the picture itself unless given), one action. */
    private JsonObject result(Picture picture, JsonObject entry) {
        JsonObject result = new JsonObject();
        result.addProperty("name", entry.has("name") ? entry.get("name").getAsString() : "");
        String thumbnail = entry.has("thumbnail") ? entry.get("thumbnail").getAsString() : "/" + picture.file;
        result.addProperty("thumbnail", onServer(thumbnail));
        JsonObject action = new JsonObject();
        action.addProperty("content", entry.has("exhibit_code") ? entry.get("exhibit_code").getAsString() : "");
        action.addProperty("url", entry.has("url") ? onServer(entry.get("url").getAsString()) : "");
        JsonArray actions = new JsonArray();
        actions.add(action);
        result.add("actions", actions);
        return result;
    }

    private String onServer(String url) {
        return url.startsWith("/") ? "http://127.0.0.1:" + getPort() + url : url;
    }

    private String signatureOf(String requestAt) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((appId + "_" + requestAt).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The picture scaled to 16x16 by averaging the pixels of each cell: r, g, b per cell. */
    private static int[] thumbnail(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] thumb = new int[SIZE * SIZE * 3];
        for (int cy = 0; cy < SIZE; cy++) {
            for (int cx = 0; cx < SIZE; cx++) {
                int x0 = cx * w / SIZE;
                int x1 = Math.max(x0 + 1, (cx + 1) * w / SIZE);
                int y0 = cy * h / SIZE;
                int y1 = Math.max(y0 + 1, (cy + 1) * h / SIZE);
                long r = 0;
                long g = 0;
                long b = 0;
                for (int y = y0; y < y1 && y < h; y++) {
                    for (int x = x0; x < x1 && x < w; x++) {
                        int rgb = image.getRGB(x, y);
                        r += (rgb >> 16) & 0xff;
                        g += (rgb >> 8) & 0xff;
                        b += rgb & 0xff;
                    }
                }
                long n = (long) (Math.min(x1, w) - x0) * (Math.min(y1, h) - y0);
                int i = (cy * SIZE + cx) * 3;
                thumb[i] = (int) (r / n);
                thumb[i + 1] = (int) (g / n);
                thumb[i + 2] = (int) (b / n);
            }
        }
        return thumb;
    }

    private static double distance(int[] a, int[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return (double) sum / a.length;
    }

    private static JsonObject reply(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("results", new JsonArray());
        return reply;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Path folder = new File(dataFile.getParentFile(), "image-search").toPath().toAbsolutePath().normalize();
        Path file = folder.resolve(path.substring(FILES.length())).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /** Part name to content, or null when the body is not multipart/form-data. */
    private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return null;
        }
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break; // closing delimiter
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = partName(headers);
            if (name != null) {
                byte[] content = new byte[next - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next + 2;
        }
        return parts;
    }

    private static String partName(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                int n = line.indexOf("name=\"");
                if (n >= 0) {
                    int end = line.indexOf('"', n + 6);
                    return line.substring(n + 6, end);
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
