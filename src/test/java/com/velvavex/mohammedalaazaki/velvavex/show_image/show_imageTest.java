package com.velvavex.mohammedalaazaki.velvavex.show_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavex.mohammedalaazaki.velvavex.Host;
import com.velvavex.mohammedalaazaki.velvavex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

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
    public void closeAndForgetLoadedImages() {
        controller.pause().stop().destroy();
        Glide.tearDown();
    }

    /** Opened as RecycleViewAdapter opens it for the second wallpaper of the second row. */
    private View openFromMainScreen() throws Exception {
        Intent intent = new Intent().putExtra("from_where", 0).putExtra("cat", 15).putExtra("pos", 1)
                .putExtra("from", 1).putExtra("db_frm", 2).putExtra("like", "15");
        controller = Robolectric.buildActivity(show_image.class, intent).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        Host.idleUntil(() -> pager.getAdapter().getCount() == 19 && pager.getCurrentItem() == 4);
        View page = shown();
        Host.idleUntil(() -> page.findViewById(R.id.img_s) == null);
        return page;
    }

    /** The page that the pager shows. */
    private View shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void opensOnTheTappedWallpaperAndLoadsItsImagesThenTheNextPage() throws Exception {
        View page = openFromMainScreen();
        assertEquals(1, Host.requests("get_cat_show_image.php?numsub=19&limit=0&like=15").size());
        assertTrue(Host.requests("/love/168x300/w036/168x300.jpg").size() > 0);
        assertTrue(Host.requests("/love/1080x1920_small/w036/1080x1920_small.jpg").size() > 0);
        assertTrue(Host.requests("/love/1080x1920_med/w036/1080x1920_meduim.jpg").size() > 0);
        assertNotNull(((ImageView) page.findViewById(R.id.img_show_wallpaper)).getDrawable());
        assertNull(page.findViewById(R.id.avi_show_img));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_buttons).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_vis).getVisibility());
        pager.setCurrentItem(18);
        Host.idleUntil(() -> pager.getAdapter().getCount() == 34);
        assertEquals(1, Host.requests("get_cat_show_image.php?numsub=15&limit=19&like=15").size());
    }

    private void press(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eyeButtonHidesAndShowsTheControls() throws Exception {
        View page = openFromMainScreen();
        ImageButton eye = page.findViewById(R.id.img_vis);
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
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void setsTheWallpaperOnHomeLockOrBoth() throws Exception {
        View page = openFromMainScreen();
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_show_wallpaper)).getDrawable()).getBitmap();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        press(page, R.id.btn_more_s);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_set_wallpaper_show).getVisibility());

        press(page, R.id.lin_set_wallpaper_show);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_kafil_show).getVisibility());
        press(page, R.id.lin_kafil_show);
        assertSame(shown, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Applied to the lock screen", snackbar());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_set_wallpaper_show).getVisibility());

        press(page, R.id.lin_set_wallpaper_show);
        press(page, R.id.lin_ra_show);
        assertSame(shown, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));

        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        press(page, R.id.lin_set_wallpaper_show);
        press(page, R.id.lin_ki_and_ra_show);
        assertSame(shown, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Applied to the home and lock screens", snackbar());
    }
}
