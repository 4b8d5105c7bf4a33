package com.velvavex.mohammedalaazaki.velvavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SocksProxy;
import server.WallpaperServer;

/** The host's part in tests: the wallpaper server stand-in, and the main looper run until a condition holds. */
public final class Host {
    private static WallpaperServer server;

    private Host() {
    }

    /** Started once per Robolectric sandbox, on the port that http.proxyPort names, with the SOCKS stand-in before it; its log cleared. */
    public static synchronized WallpaperServer server() throws IOException {
        if (server == null) {
            server = WallpaperServer.start(Integer.getInteger("http.proxyPort"));
            SocksProxy.start(Integer.getInteger("socksProxyPort"), Integer.getInteger("http.proxyPort"));
        }
        server.requests.clear();
        return server;
    }

    /** Closes the screen and forgets the images that Glide and Picasso hold, so the next test asks the server again. */
    public static void close(ActivityController<?> screen) throws InterruptedException {
        // Lets the screen's image loads run out first, so that none lands in the next test.
        int seen = -1;
        while (seen != server.requests.size()) {
            seen = server.requests.size();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
        }
        screen.pause().stop().destroy();
        Glide.tearDown();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    public static List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        synchronized (server.requests) {
            for (String url : server.requests) {
                if (url.contains(part)) {
                    found.add(url);
                }
            }
        }
        return found;
    }

    /** Volley's network threads alive now: four for each request queue that runs. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** A small JPEG, as a saved wallpaper. */
    public static byte[] jpeg() throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(9, 16, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpeg", out);
        return out.toByteArray();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; asked: " + server.requests, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
