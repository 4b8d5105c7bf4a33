/*
 * Drives MainActivity in Robolectric against the wallpaper server that Host starts, checking the
 * first page, paging as the list scrolls, the retry bar, the rate menu item, opening the viewer
 * and the ad row. Before each test Host.server clears the request log, so request counts start
 * from zero; after each, Host.close lets image loads finish and destroys the activity. open builds
 * the activity and waits for 5 rows, the first 15 wallpapers in rows of three. Asserts then match
 * substrings of the logged URLs through Host.requests.
 */
package com.velvavex.mohammedalaazaki.velvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.velvavex.mohammedalaazaki.velvavex.show_image.show_image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView rows;

    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    @After
    public void close() throws Exception {
        Host.close(controller);
    }

    private void build() {
        // setup runs create, start and resume; build does not wait for loading, so tests that
        // begin offline can use it alone.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void open() throws Exception {
        build();
        rows = activity.findViewById(R.id.rec_show_albume);
        // 5 rows: the first request asks numsub=15 from limit=0, and 15 wallpapers make 5 rows of
        // three.
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == 5);
    }

    private void scrollToEndAndLoad(int rowsAfter) throws Exception {
        // A scroll far past the end brings the last row into view, which starts the next page.
        rows.scrollBy(0, 100000);
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == rowsAfter);
    }

    private RecyclerView.ViewHolder row(int position) {
        // The row is scrolled in and the looper run so its holder is laid out;
        // findViewHolderForAdapterPosition gives null for a row that is not.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void startShowsFirstPageInRowsOfThree() throws Exception {
        open();
        assertEquals("Wallpapers", ((Toolbar) activity.findViewById(R.id.maintoolbar)).getTitle().toString());
        assertEquals(1, Host.requests("get_cat_show_image.php?numsub=15&limit=0&like=15").size());
        // Thumbnails load after the rows bind, so the oldest of the page, w035, is awaited before
        // all six of w040 down to w035 are checked.
        Host.idleUntil(() -> Host.requests("/168x300/w035/").size() > 0);
        for (int id = 40; id >= 35; id--) {
            assertTrue(Host.requests("http://wallpapers.example/wp/love/168x300/w0" + id + "/168x300.jpg").size() > 0);
        }
        // Once loaded, the loading indicator has left the layout and both the ad and the retry bar
        // are gone.
        assertNull(activity.findViewById(R.id.avi_show_img));
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_sanck).getVisibility());
    }

    @Test
    public void scrollingToTheLastRowLoadsTheNextPagesOnce() throws Exception {
        // Volley threads are counted before the screen opens, to compare with the count at the
        // end.
        long threads = Host.volleyThreads();
        open();
        // Leaving the end and reaching it again fires the scroll listener more than once; the
        // single limit=15 request asserted below shows that these repeats do not load the same
        // page twice.
        rows.scrollBy(0, 100000);
        rows.scrollBy(0, -1);
        rows.scrollBy(0, 1);
        Thread.sleep(500);
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals(1, Host.requests("limit=15&").size());
        // The last page holds 10 of 15: its last wallpaper, the oldest, forms a row of its own.
        scrollToEndAndLoad(14);
        assertEquals(1, Host.requests("numsub=15&limit=30&").size());
        // Row 13 is the last one: 10 rows hold 30, and the last 10 fill three rows of three and
        // one of one, so 14 rows.
        RecyclerView.ViewHolder last = row(13);
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.row_frag_img_1).getVisibility());
        // Slots with no wallpaper are INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, last.itemView.findViewById(R.id.row_c2).getVisibility());
        assertEquals(View.INVISIBLE, last.itemView.findViewById(R.id.row_c3).getVisibility());
        Host.idleUntil(() -> Host.requests("/168x300/w001/").size() > 0);
        assertTrue(Host.volleyThreads() - threads <= 4); // the three pages share one request queue
    }

    @Test
    public void afterAPageThatIsNotJsonTheNextScrollLoadsAgain() throws Exception {
        open();
        // A second HTTP server answers every request with an HTML page; pointing http.proxyPort at
        // it sends the next page request there.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger asked = new AtomicInteger();
        broken.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "<html>Service Unavailable</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        String port = System.getProperty("http.proxyPort");
        // The port is changed only around that scroll and restored in finally, so later requests
        // and other tests reach Host's server again.
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        try {
            rows.scrollBy(0, 100000);
            Host.idleUntil(() -> asked.get() > 0);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failed page, reaching the end again must start a new load; the nudge is
        // repeated on each wait until 10 rows show.
        Host.idleUntil(() -> {
            rows.scrollBy(0, -1);
            rows.scrollBy(0, 1);
            return rows.getAdapter().getItemCount() >= 10;
        });
        broken.stop(0);
        // Host's server saw the limit=15 page exactly once: the retry, since the first request
        // went to the other server.
        assertEquals(1, Host.requests("numsub=15&limit=15&").size());
    }

    @Test
    public void withoutNetworkTheRetryBarShowsAndRetryLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept to restore before retry.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        build();
        View bar = activity.findViewById(R.id.lin_sanck);
        Host.idleUntil(() -> bar.getVisibility() == View.VISIBLE);
        shadowOf(cm).setActiveNetworkInfo(connected);
        // With the network back, retry loads the first page and hides the bar.
        activity.findViewById(R.id.btn_retry).performClick();
        rows = activity.findViewById(R.id.rec_show_albume);
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void whenTheProbeCannotConnectTheRetryBarShowsAndNothingLoads() throws Exception {
        String socks = System.getProperty("socksProxyPort");
        // The network still reports connected, yet the bar shows and no php_last_v request reaches
        // the server.
        System.setProperty("socksProxyPort", "9"); // nothing listens there: no connection gets out
        try {
            build();
            View bar = activity.findViewById(R.id.lin_sanck);
            Host.idleUntil(() -> bar.getVisibility() == View.VISIBLE);
            assertTrue(Host.requests("php_last_v").isEmpty());
        } finally {
            System.setProperty("socksProxyPort", socks);
        }
        // The proxy port is back, so retry now loads the first 5 rows.
        activity.findViewById(R.id.btn_retry).performClick();
        rows = activity.findViewById(R.id.rec_show_albume);
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == 5);
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        build();
        // rate_items opens the Play Store page for this package with ACTION_VIEW.
        shadowOf(activity).clickMenuItem(R.id.rate_items);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.velvavex.mohammedalaazaki.velvavex", intent.getDataString());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAndComingBackScrollsToIt() throws Exception {
        open();
        // The second thumbnail of row 1; the viewer gets the row as pos and the slot as from, both
        // 1 here.
        row(1).itemView.findViewById(R.id.row_frag_img_2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(show_image.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("pos", -1));
        assertEquals(1, intent.getIntExtra("from", -1));
        assertEquals(2, intent.getIntExtra("db_frm", -1));
        assertEquals("15", intent.getStringExtra("like"));

        // The viewer was left at wallpaper 20: the list reloads up to it and scrolls to its row.
        controller.pause().stop();
        // The result arrives while the activity is stopped, as on return from the viewer; scroll
        // 20 names the wallpaper it was left at.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, new Intent().putExtra("scroll", 20));
        controller.restart().resume();
        // The reload asks numsub=35 from limit 0 and shows 11 rows; wallpaper 20 sits in row 20 /
        // 3 = 6, which must be the last fully visible row.
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals(1, Host.requests("numsub=35&limit=0&").size());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        GridLayoutManager layout = (GridLayoutManager) rows.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0 && layout.findLastCompletelyVisibleItemPosition() == 6);
        // Scrolling on goes right after the 33 wallpapers that the rows hold.
        scrollToEndAndLoad(14);
        assertEquals(1, Host.requests("numsub=15&limit=33&").size());
    }

    @Test
    public void anItemOfTypeOneShowsAsAnAdRow() throws Exception {
        // The activity is built only for a context; the adapter is made directly with one item of
        // type 1.
        build();
        java.util.List<link_id> list = new java.util.ArrayList<>();
        list.add(new link_id(new int[]{0, 0, 0}, new String[]{null, null, null}, new int[]{0, 0, 0}, 1, new int[]{0, 0, 0}));
        RecycleViewAdapter adapter = new RecycleViewAdapter(list, activity, 2, "15", 0);
        rows = activity.findViewById(R.id.rec_show_albume);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // A type 1 row binds a layout holding an AdView and no thumbnail slots.
        assertTrue(holder.itemView.findViewById(R.id.adView) instanceof AdView);
        assertNull(holder.itemView.findViewById(R.id.row_frag_img_1));
    }
}
