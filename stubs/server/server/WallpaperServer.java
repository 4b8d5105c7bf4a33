/*
 * Stand-in for the wallpaper server that the app calls (wallpaper-server.example and
 * wallpapers.example), which can't be reached here. It answers the four php_last_v endpoints
 * and serves a JPEG of the asked size for each wallpaper in wallpapers.csv beside it; every
 * answer is computed from that file. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so it sees the app's own URLs. Run it alone with: java server.WallpaperServer PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class WallpaperServer {
    /** Every link starts with this 29-character base; the app inserts the folder and size after it. */
    public static final String BASE = "http://wallpapers.example/wp/";
    public static final String DATA = "stubs/server/wallpapers.csv";
    /** Category folders by number, as the app names them in image URLs; others are "other". */
    private static final String[] FOLDERS = {"other", "3d", "animals", "anim", "dark", "cars", "city",
            "Fantasy", "Flowers", "food", "motorcycle", "movies", "Music", "nature", "games", "love",
            "sport", "technologies", "other", "space"};

    public static class Wallpaper {
        public final int id;
        public final String name;
        public final int cat;
        public final int views;
        public final String album;

        Wallpaper(String line) {
            String[] f = line.split(",", -1);
            id = Integer.parseInt(f[0]);
            name = f[1];
            cat = Integer.parseInt(f[2]);
            views = Integer.parseInt(f[3]);
            album = f[4];
        }

        public String link() {
            return BASE + name + "/";
        }

        String folder() {
            return cat > 0 && cat < FOLDERS.length ? FOLDERS[cat] : "other";
        }
    }

    private final List<Wallpaper> wallpapers = new ArrayList<>();
    private final HttpServer http;
    /** Every URL asked for, in order, as the app wrote it. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private WallpaperServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                wallpapers.add(new Wallpaper(line));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static WallpaperServer start(int port) throws IOException {
        return new WallpaperServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requests.add("http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        String path = uri.getPath();
        byte[] body = null;
        String type = "application/json";
        if (path.startsWith("/php_last_v/")) {
            body = list(path.substring("/php_last_v/".length()), query(uri.getRawQuery()));
        } else if (path.startsWith("/wp/")) {
            body = image(path.substring("/wp/".length()).split("/", -1));
            type = "image/jpeg";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** numsub wallpapers from offset limit: newest first, or most viewed first on the top endpoint. */
    private byte[] list(String endpoint, Map<String, String> q) {
        String like = q.getOrDefault("like", "");
        Predicate<Wallpaper> filter;
        Comparator<Wallpaper> order = Comparator.comparingInt((Wallpaper w) -> w.id).reversed();
        switch (endpoint) {
            case "get_photos_show_image.php":
                filter = w -> true;
                break;
            case "get_photos_top_show_image.php":
                filter = w -> true;
                order = Comparator.comparingInt((Wallpaper w) -> w.views).reversed();
                break;
            case "get_cat_show_image.php":
                filter = w -> String.valueOf(w.cat).equals(like);
                break;
            case "get_photos_by_albume_show_image.php":
                filter = w -> !w.album.isEmpty() && w.album.equals(like);
                break;
            default:
                return null;
        }
        int numsub;
        int limit;
        try {
            numsub = Integer.parseInt(q.get("numsub"));
            limit = Integer.parseInt(q.get("limit"));
        } catch (NumberFormatException e) {
            return null;
        }
        String items = wallpapers.stream().filter(filter).sorted(order).skip(Math.max(limit, 0)).limit(Math.max(numsub, 0))
                .map(w -> "{\"id\":" + w.id + ",\"link\":\"" + w.link() + "\",\"total_views\":" + w.views + ",\"cat\":" + w.cat + "}")
                .collect(Collectors.joining(","));
        return ("[{\"All_storys\":[" + items + "]}]").getBytes(StandardCharsets.UTF_8);
    }

    /** folder/size/name/file, as the app asks: a JPEG in the wallpaper's own colour. */
    private byte[] image(String[] p) throws IOException {
        if (p.length != 4) {
            return null;
        }
        String file;
        int width = 1080;
        int height = 1920;
        switch (p[1]) {
            case "168x300":
                file = "168x300.jpg";
                width = 168;
                height = 300;
                break;
            case "1080x1920_small":
                file = "1080x1920_small.jpg";
                break;
            case "1080x1920_med":
                file = "1080x1920_meduim.jpg";
                break;
            default:
                return null;
        }
        for (Wallpaper w : wallpapers) {
            if (w.name.equals(p[2]) && w.folder().equals(p[0]) && file.equals(p[3])) {
                BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor(w.id / 47f, 0.7f, 0.9f));
                g.fillRect(0, 0, width, height);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "jpeg", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("wallpaper server stand-in on 127.0.0.1:" + port);
    }
}
