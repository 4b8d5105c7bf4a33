/*
 * Android's launcher, for a run on this machine: starts the wallpaper server and SOCKS stand-ins, opens
 * MainActivity under Robolectric as the launcher's MAIN/LAUNCHER intent would, runs the main
 * looper until the first page has arrived, and prints what the screen shows.
 * Start it with: mvn -q test-compile exec:exec
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvavex.mohammedalaazaki.velvavex.Host;
import com.velvavex.mohammedalaazaki.velvavex.MainActivity;
import com.velvavex.mohammedalaazaki.velvavex.R;
import com.velvavex.mohammedalaazaki.velvavex.link_id;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) throws Exception {
        org.junit.runner.Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Robolectric loads this class anew in its sandbox: the stand-ins start in there.
        WallpaperServer server = Host.server();
        // A device launcher also gives the intent the activity's component and
        // FLAG_ACTIVITY_NEW_TASK; this one carries only the action and the category.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rec_show_albume);
        // A launcher returns once the activity starts, but this one waits up to 20 seconds, idling
        // the main looper every 50 ms, until rows exist and there are three thumbnail requests per
        // row on screen.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && (rows.getAdapter().getItemCount() == 0 || Host.requests("/168x300/").size() < 3 * rows.getChildCount())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Field field = MainActivity.class.getDeclaredField("list");
        field.setAccessible(true);
        List<link_id> list = (List<link_id>) field.get(activity);

        System.out.println("title: " + ((Toolbar) activity.findViewById(R.id.maintoolbar)).getTitle());
        System.out.println("retry bar: " + (activity.findViewById(R.id.lin_sanck).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("rows: " + list.size() + ", " + rows.getChildCount() + " on screen");
        for (int r = 0; r < list.size(); r++) {
            List<String> ids = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (int s = 0; s < 3; s++) {
                String link = list.get(r).getLink()[s];
                if (link == null) {
                    continue;
                }
                ids.add(String.valueOf(list.get(r).getId()[s]));
                for (String url : Host.requests("/168x300/")) {
                    if (url.contains("/168x300/" + link.substring(WallpaperServer.BASE.length())) && !urls.contains(url)) {
                        urls.add(url);
                    }
                }
            }
            System.out.println("row " + r + ": ids " + ids + (urls.isEmpty() ? "" : " thumbnails " + urls));
        }
        server.stop();
    }
}
