/*
 * Drives the show_image viewer in Robolectric against Host's wallpaper server: opening on a tapped
 * wallpaper, paging in more, the eye toggle, setting the wallpaper, saving under the storage
 * permission, the result on leaving, and listing from each source. Each test builds the viewer
 * from an Intent with the extras a caller puts, then waits for the pager's count and current item.
 * shown finds the visible page, and press clicks a view and runs the main looper for a second so
 * posted work finishes. LegacyMediaStore records the rows the viewer inserts when it saves.
 */
package com.velvavex.mohammedalaazaki.velvavex.show_image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavex.mohammedalaazaki.velvavex.Host;
import com.velvavex.mohammedalaazaki.velvavex.R;
import com.velvavex.mohammedalaazaki.velvavex.sqldb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class show_imageTest {
    private ActivityController<show_image> controller;
    private show_image activity;
    private ViewPager pager;

    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    @After
    public void close() throws Exception {
        Host.close(controller);
    }

    /** Opened as RecycleViewAdapter opens it for the second wallpaper of the second row. */
    private View openFromMainScreen() throws Exception {
        // pos 1 and from 1 name row 1, slot 1, so the pager opens on item 1 * 3 + 1 = 4, which the
        // wait below checks.
        Intent intent = new Intent().putExtra("from_where", 0).putExtra("cat", 15).putExtra("pos", 1)
                .putExtra("from", 1).putExtra("db_frm", 2).putExtra("like", "15");
        controller = Robolectric.buildActivity(show_image.class, intent).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        Host.idleUntil(() -> pager.getAdapter().getCount() == 19 && pager.getCurrentItem() == 4);
        View page = shown();
        // The page is returned only once its img_s view has left the layout.
        Host.idleUntil(() -> page.findViewById(R.id.img_s) == null);
        return page;
    }

    /** The page that the pager shows. */
    private View shown() {
        // Runs the looper first so a pending page change is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager lays its pages side by side and scrolls along X, so the page on screen is
            // the child whose left edge equals scrollX; null while between pages.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void opensOnTheTappedWallpaperAndLoadsItsImagesThenTheNextPage() throws Exception {
        long threads = Host.volleyThreads();
        View page = openFromMainScreen();
        // The first list request asks numsub=19 from limit 0, giving the 19 items awaited above.
        assertEquals(1, Host.requests("get_cat_show_image.php?numsub=19&limit=0&like=15").size());
        // For the tapped wallpaper, w036, three sizes are fetched: the 168x300 thumbnail, the
        // small image and the medium one.
        assertTrue(Host.requests("/love/168x300/w036/168x300.jpg").size() > 0);
        assertTrue(Host.requests("/love/1080x1920_small/w036/1080x1920_small.jpg").size() > 0);
        assertTrue(Host.requests("/love/1080x1920_med/w036/1080x1920_meduim.jpg").size() > 0);
        assertNotNull(((ImageView) page.findViewById(R.id.img_show_wallpaper)).getDrawable());
        assertNull(page.findViewById(R.id.avi_show_img));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_buttons).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_vis).getVisibility());
        // Item 18 is the last of 19; reaching it asks 15 more from limit=19, for 34 in all.
        pager.setCurrentItem(18);
        Host.idleUntil(() -> pager.getAdapter().getCount() == 34);
        assertEquals(1, Host.requests("get_cat_show_image.php?numsub=15&limit=19&like=15").size());
        assertTrue(Host.volleyThreads() - threads <= 4); // both pages share one request queue
    }

    private void press(View page, int id) {
        page.findViewById(id).performClick();
        // A full second of looper time lets the click's posted work and animations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eyeButtonHidesAndShowsTheControls() throws Exception {
        View page = openFromMainScreen();
        ImageButton eye = page.findViewById(R.id.img_vis);
        // Each press toggles the controls and back button between INVISIBLE and VISIBLE, with the
        // eye icon switching to match.
        press(page, R.id.img_vis);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.lin_buttons).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.img_back).getVisibility());
        assertEquals(R.drawable.ic_visibility_off_black_24dp, shadowOf(eye.getDrawable()).getCreatedFromResId());
        press(page, R.id.img_vis);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_buttons).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_back).getVisibility());
        assertEquals(R.drawable.ic_visibility_black_24dp, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    private String snackbar() {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no Snackbar is shown.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void setsTheWallpaperOnHomeLockOrBoth() throws Exception {
        View page = openFromMainScreen();
        // The assertSame checks below need this exact bitmap object to reach the WallpaperManager.
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_show_wallpaper)).getDrawable()).getBitmap();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        // btn_more_s shows the set-wallpaper entry, which in turn opens the three targets.
        press(page, R.id.btn_more_s);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_set_wallpaper_show).getVisibility());

        press(page, R.id.lin_set_wallpaper_show);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_kafil_show).getVisibility());
        // lin_kafil_show sets only the lock screen; the home screen stays unset.
        press(page, R.id.lin_kafil_show);
        assertSame(shown, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Applied to the lock screen", snackbar());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_set_wallpaper_show).getVisibility());

        press(page, R.id.lin_set_wallpaper_show);
        // lin_ra_show sets the home screen, FLAG_SYSTEM.
        press(page, R.id.lin_ra_show);
        assertSame(shown, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Both screens are first reset to a 1x1 bitmap, so the checks below prove that
        // lin_ki_and_ra_show sets each of them again.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
        press(page, R.id.lin_set_wallpaper_show);
        press(page, R.id.lin_ki_and_ra_show);
        assertSame(shown, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(shown, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals("Applied to the home and lock screens", snackbar());
    }

    /** The host's MediaStore as it answers an app with legacy storage (target SDK 28): it takes _data. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test reads the rows
         * through the class, and onCreate empties them.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count, so inserts get the ids 1, 2, and so on.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only insert is used by the viewer's save; the other operations answer null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The system's answer to the permission request, delivered as Android delivers it. */
    private void answer(String[] permissions, int result) {
        // Names and results go in the extras that Activity's permission result path reads; 101 is
        // the request code the viewer was shown to use.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 101), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void savesThePageShownOnceStorageMayBeWritten() throws Exception {
        // Registered under MediaStore's authority so the viewer's insert lands in
        // LegacyMediaStore.rows.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        openFromMainScreen();
        // Item 4 is w036, so item 5 is w035, hence the saved file name ending 35ch.jpeg.
        pager.setCurrentItem(5);
        View page = shown();
        Host.idleUntil(() -> page.findViewById(R.id.img_s) == null);
        press(page, R.id.btn_more_s);
        press(page, R.id.lin_dawnloads_show);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertArrayEquals(storage, asked.requestedPermissions);

        // A refusal brings a dialog; Ask again requests the permission anew, so the last request
        // is a new object.
        answer(storage, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Ask again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Refuse", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        // The grant is made in the shadow as well, so that a check of the permission agrees with
        // the result delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        page.findViewById(R.id.lin_dawnloads_show).requestFocus();
        answer(storage, PackageManager.PERMISSION_GRANTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File saved = new File(Environment.getExternalStorageDirectory(), "cole_wallpaper_h/cole_wallpaper_h35ch.jpeg");
        assertTrue(saved.length() > 0);
        ContentValues row = LegacyMediaStore.rows.get(0);
        // The MediaStore row carries the file's path under /sdcard in the _data column.
        assertEquals("/sdcard/cole_wallpaper_h/cole_wallpaper_h35ch.jpeg", row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Saved", snackbar());
        // After saving, the download entry is hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.lin_dawnloads_show).getVisibility());
    }

    @Test
    public void backKeyAndBackButtonReturnThePageShown() throws Exception {
        View page = openFromMainScreen();
        // The back button finishes with the current item, 4, as scroll; the back key does the same
        // for item 6.
        press(page, R.id.img_back);
        assertTrue(activity.isFinishing());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("scroll", -1));
        pager.setCurrentItem(6);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("scroll", -1));
    }

    private void open(int dbFrm, int fromWhere, String like, int pos, int count) throws Exception {
        // pos is 0, so the item opened equals from, which the wait checks together with the count.
        Intent intent = new Intent().putExtra("from_where", fromWhere).putExtra("pos", 0).putExtra("from", pos)
                .putExtra("db_frm", dbFrm).putExtra("like", like);
        controller = Robolectric.buildActivity(show_image.class, intent).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        Host.idleUntil(() -> pager.getAdapter().getCount() == count && pager.getCurrentItem() == pos);
    }

    @Test
    public void listsEachSource() throws Exception {
        // db_frm picks the source: 0 the latest list, 1 the top list, 3 one album named by like, 4
        // the favourites in sqldb, 5 the saved files.
        open(0, 0, null, 0, 15);
        assertEquals(1, Host.requests("/php_last_v/get_photos_show_image.php?numsub=15&limit=0").size());
        controller.destroy();
        open(1, 0, null, 0, 15);
        assertEquals(1, Host.requests("/php_last_v/get_photos_top_show_image.php?numsub=15&limit=0").size());
        // The most viewed (views 1000) comes first.
        Host.idleUntil(() -> Host.requests("/1080x1920_med/w030/").size() > 0);
        controller.destroy();
        // Album 2 holds 4 wallpapers.
        open(3, 0, "2", 0, 4);
        assertEquals(1, Host.requests("/php_last_v/get_photos_by_albume_show_image.php?numsub=15&limit=0&like=2").size());
        controller.destroy();

        sqldb favourites = new sqldb(RuntimeEnvironment.getApplication());
        favourites.insert_mof(7, "http://wallpapers.example/wp/w007/", 15, 10);
        favourites.insert_mof(42, "http://wallpapers.example/wp/w042/", 5, 20);
        // select_mof returns 7 before 42, so item 1 is favourite 42, whose medium image is then
        // asked.
        open(4, 0, null, 1, 2);
        Host.idleUntil(() -> Host.requests("/cars/1080x1920_med/w042/").size() > 0);
        controller.destroy();

        File folder = new File(Environment.getExternalStorageDirectory(), "cole_wallpaper_h");
        folder.mkdirs();
        // Three files follow the saved name pattern and one does not; the viewer lists 3, leaving
        // other.jpeg out.
        for (int id : new int[]{3, 8, 13}) {
            Files.write(new File(folder, "cole_wallpaper_h" + id + "ch.jpeg").toPath(), Host.jpeg());
        }
        Files.write(new File(folder, "other.jpeg").toPath(), Host.jpeg());
        open(5, 1, null, 2, 3);
        // Saved wallpapers show the buttons but no download entry.
        assertEquals(View.INVISIBLE, shown().findViewById(R.id.lin_dawnloads_show).getVisibility());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.lin_buttons).getVisibility());
    }
}
