/*
 * Unlike the real API, each key's quota use is held only in memory for this server's life and
 * never resets daily, and search.list only ever returns channels, so a type without channel gets
 * no items.
 */
package youtubeapi;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the YouTube Data API v3 server, which can't be had here: a small HTTP server on
 * 127.0.0.1 answering channels.list and search.list from a channels data file (read again on every
 * request), with the API's filtering, paging, field masks, quota costs (1 unit a channels.list, 100 a
 * search.list, against each key's quota in the data) and error JSON. It also serves the thumbnail and
 * banner images that its data names, as plain generated two-colour PNGs.
 */
public final class YouTubeApiServer implements AutoCloseable {

    /** The data file that the README's start uses. */
    public static final Path DEFAULT_DATA = Paths.get("stubs", "youtubeapi", "channels.json");

    private static final JacksonFactory JSON = JacksonFactory.getDefaultInstance();

    private final Path data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Long> usedUnits = new HashMap<>();

    public YouTubeApiServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** The root URL to give the API client (AppConfig.apiRootUrl). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            GenericJson store;
            try (InputStream in = Files.newInputStream(data)) {
                store = JSON.fromInputStream(in, GenericJson.class);
            }
            Map<String, Object> response;
            if (path.equals("/youtube/v3/channels")) {
                response = charge(store, query.get("key"), 1);
                if (response == null) {
                    response = channels(store, query);
                }
            } else if (path.equals("/youtube/v3/search")) {
                response = charge(store, query.get("key"), 100);
                if (response == null) {
                    response = search(store, query);
                }
            } else {
                response = error(404, "Not Found", "global", "notFound");
            }
            if (!response.containsKey("error") && query.containsKey("fields")) {
                response = select(response, parseFields(query.get("fields"), new int[1]));
            }
            int status = response.containsKey("error") ? ((Number) ((Map<?, ?>) response.get("error")).get("code")).intValue() : 200;
            send(exchange, status, "application/json; charset=UTF-8", JSON.toString(response).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=UTF-8",
                    JSON.toString(error(500, "Backend Error", "global", "backendError")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Counts a request against its key's quota; returns the error to answer, or null. */
    private synchronized Map<String, Object> charge(GenericJson store, String key, long cost) {
        Map<?, ?> keys = (Map<?, ?>) store.get("keys");
        if (key == null || key.isEmpty()) {
            return error(403, "The request is missing a valid API key.", "global", "forbidden");
        }
        if (!keys.containsKey(key)) {
            return error(400, "API key not valid. Please pass a valid API key.", "global", "badRequest");
        }
        long used = usedUnits.getOrDefault(key, 0L) + cost;
        if (used > ((Number) keys.get(key)).longValue()) {
            return error(403, "The request cannot be completed because you have exceeded your quota.",
                    "youtube.quota", "quotaExceeded");
        }
        usedUnits.put(key, used);
        return null;
    }

    private Map<String, Object> channels(GenericJson store, Map<String, String> query) {
        List<Map<?, ?>> matches = new ArrayList<>();
        if (query.containsKey("id")) {
            List<String> ids = Arrays.asList(query.get("id").split(","));
            for (Map<?, ?> channel : channelsOf(store)) {
                if (ids.contains(channel.get("id"))) {
                    matches.add(channel);
                }
            }
        } else if (query.containsKey("forUsername")) {
            for (Map<?, ?> channel : channelsOf(store)) {
                if (query.get("forUsername").equalsIgnoreCase(String.valueOf(channel.get("username")))) {
                    matches.add(channel);
                }
            }
        } else {
            // Only id and forUsername are handled; the API also accepts filters such as forHandle
            // and mine, which get this error here instead.
            return error(400, "No filter selected. Expected one of: id, forUsername.", "youtube.parameter", "missingRequiredParameter");
        }
        List<String> parts = Arrays.stream(query.getOrDefault("part", "").split(",")).map(String::trim).collect(Collectors.toList());
        List<Object> items = new ArrayList<>();
        Map<String, Object> response = page("youtube#channelListResponse", matches, query, items);
        for (Object entry : (List<?>) response.remove("page")) {
            Map<?, ?> channel = (Map<?, ?>) entry;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("kind", "youtube#channel");
            item.put("id", channel.get("id"));
            if (parts.contains("snippet")) {
                item.put("snippet", snippet(channel));
            }
            if (parts.contains("statistics")) {
                Map<String, Object> statistics = new LinkedHashMap<>();
                statistics.put("viewCount", String.valueOf(channel.get("viewCount")));
                boolean hidden = Boolean.TRUE.equals(channel.get("hiddenSubscriberCount"));
                if (!hidden) {
                    statistics.put("subscriberCount", String.valueOf(channel.get("subscriberCount")));
                }
                statistics.put("hiddenSubscriberCount", hidden);
                statistics.put("videoCount", String.valueOf(channel.get("videoCount")));
                item.put("statistics", statistics);
            }
            if (parts.contains("brandingSettings")) {
                Map<String, Object> branding = new LinkedHashMap<>();
                branding.put("channel", Map.of("title", channel.get("title")));
                if (channel.get("banner") != null) {
                    branding.put("image", Map.of("bannerExternalUrl", url(channel.get("banner"))));
                }
                item.put("brandingSettings", branding);
            }
            items.add(item);
        }
        return response;
    }

    private Map<String, Object> search(GenericJson store, Map<String, String> query) {
        List<Map<?, ?>> matches = new ArrayList<>();
        String type = query.get("type");
        if (type == null || Arrays.asList(type.split(",")).contains("channel")) {
            String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            for (Map<?, ?> channel : channelsOf(store)) {
                String title = String.valueOf(channel.get("title")).toLowerCase(Locale.ROOT);
                // Unlike the API's ranking, a channel matches only when its lower-cased title
                // contains every word of q, and the relevance order keeps the data file's order.
                boolean matched = Arrays.stream(words).allMatch(title::contains);
                if (matched && (!query.containsKey("channelId") || query.get("channelId").equals(channel.get("id")))) {
                    matches.add(channel);
                }
            }
        }
        String order = query.getOrDefault("order", "relevance");
        if (order.equals("title")) {
            matches.sort(Comparator.comparing(channel -> String.valueOf(channel.get("title"))));
        } else if (order.equals("viewCount") || order.equals("videoCount")) {
            matches.sort(Comparator.comparing(channel -> -((Number) channel.get(order)).longValue()));
        } else if (order.equals("date")) {
            matches.sort(Comparator.comparing(channel -> String.valueOf(channel.get("publishedAt")), Comparator.reverseOrder()));
        } else if (!order.equals("relevance")) {
            return error(400, "Invalid value for order: " + order, "youtube.parameter", "invalidParameter");
        }
        List<Object> items = new ArrayList<>();
        Map<String, Object> response = page("youtube#searchListResponse", matches, query, items);
        for (Object entry : (List<?>) response.remove("page")) {
            Map<?, ?> channel = (Map<?, ?>) entry;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("kind", "youtube#searchResult");
            item.put("id", Map.of("kind", "youtube#channel", "channelId", channel.get("id")));
            Map<String, Object> snippet = snippet(channel);
            snippet.put("channelId", channel.get("id"));
            snippet.put("channelTitle", channel.get("title"));
            item.put("snippet", snippet);
            items.add(item);
        }
        return response;
    }

    /** One page of the matches (maxResults, 5 by default, up to 50; pageToken) with its tokens. */
    private static Map<String, Object> page(String kind, List<Map<?, ?>> matches, Map<String, String> query, List<Object> items) {
        // A maxResults that is not a whole number throws here and comes back as a 500 backend
        // error, where the API answers with a 400.
        int max = Math.min(50, Math.max(0, Integer.parseInt(query.getOrDefault("maxResults", "5"))));
        String token = query.get("pageToken");
        // Page tokens are plain offsets such as P5, where the API's tokens are opaque, and a
        // malformed token restarts at the first result rather than failing.
        int start = token != null && token.matches("P\\d+") ? Math.min(matches.size(), Integer.parseInt(token.substring(1))) : 0;
        int end = Math.min(matches.size(), start + max);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("kind", kind);
        if (end < matches.size()) {
            response.put("nextPageToken", "P" + end);
        }
        if (start > 0) {
            response.put("prevPageToken", "P" + Math.max(0, start - max));
        }
        response.put("pageInfo", Map.of("totalResults", matches.size(), "resultsPerPage", max));
        response.put("items", items);
        response.put("page", new ArrayList<>(matches.subList(start, end)));
        return response;
    }

    private Map<String, Object> snippet(Map<?, ?> channel) {
        Map<String, Object> snippet = new LinkedHashMap<>();
        snippet.put("publishedAt", channel.get("publishedAt"));
        snippet.put("title", channel.get("title"));
        // The description is always empty, unlike the API, which returns the channel's own
        // description.
        snippet.put("description", "");
        // Only the default thumbnail is given; the API also lists medium and high sizes.
        Map<String, Object> thumbnail = Map.of("url", url(channel.get("thumbnail")), "width", 88, "height", 88);
        snippet.put("thumbnails", Map.of("default", thumbnail));
        return snippet;
    }

    private String url(Object path) {
        String value = String.valueOf(path);
        return value.startsWith("/") ? getRootUrl() + value.substring(1) : value;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<?, ?>> channelsOf(GenericJson store) {
        return (List<Map<?, ?>>) store.get("channels");
    }

    private static Map<String, Object> error(int code, String message, String domain, String reason) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("message", message);
        detail.put("domain", domain);
        detail.put("reason", reason);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("errors", List.of(detail));
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("error", body);
        return response;
    }

    /** Parses a field mask such as "items/snippet(title,thumbnails/default),nextPageToken"; null selects all. */
    private static Map<String, Object> parseFields(String fields, int[] at) {
        Map<String, Object> tree = new LinkedHashMap<>();
        while (at[0] < fields.length() && fields.charAt(at[0]) != ')') {
            parsePath(fields, at, tree);
            if (at[0] < fields.length() && fields.charAt(at[0]) == ',') {
                at[0]++;
            }
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    private static void parsePath(String fields, int[] at, Map<String, Object> tree) {
        int start = at[0];
        // A * in the mask is read as a literal field name and so selects nothing, whereas the
        // API's partial responses treat it as a wildcard.
        while (at[0] < fields.length() && ",/()".indexOf(fields.charAt(at[0])) < 0) {
            at[0]++;
        }
        String name = fields.substring(start, at[0]);
        boolean whole = tree.containsKey(name) && tree.get(name) == null;
        Map<String, Object> sub = whole ? new LinkedHashMap<>() : (Map<String, Object>) tree.computeIfAbsent(name, k -> new LinkedHashMap<>());
        if (at[0] < fields.length() && fields.charAt(at[0]) == '/') {
            at[0]++;
            parsePath(fields, at, sub);
        } else if (at[0] < fields.length() && fields.charAt(at[0]) == '(') {
            at[0]++;
            sub.putAll(parseFields(fields, at));
            at[0]++;
        } else {
            tree.put(name, null);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T select(T value, Map<String, Object> tree) {
        if (tree == null) {
            return value;
        }
        if (value instanceof List) {
            return (T) ((List<Object>) value).stream().map(element -> select(element, tree)).collect(Collectors.toList());
        }
        if (value instanceof Map) {
            Map<String, Object> selected = new LinkedHashMap<>();
            for (Map.Entry<String, Object> field : tree.entrySet()) {
                if (((Map<?, ?>) value).containsKey(field.getKey())) {
                    selected.put(field.getKey(), select(((Map<?, ?>) value).get(field.getKey()), (Map<String, Object>) field.getValue()));
                }
            }
            return (T) selected;
        }
        return value;
    }

    /** A plain PNG in two colours taken from its name: banners 640x160, thumbnails 88x88. */
    private static byte[] image(String path) throws IOException {
        boolean banner = path.endsWith("-banner.png");
        int width = banner ? 640 : 88;
        int height = banner ? 160 : 88;
        float hue = Math.floorMod(path.hashCode(), 360) / 360f;
        int first = Color.HSBtoRGB(hue, 0.75f, 0.85f);
        int second = Color.HSBtoRGB((hue + 0.5f) % 1f, 0.6f, 0.35f);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, x < width * 2 / 3 ? first : second);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
