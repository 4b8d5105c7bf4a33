/*
 * Checks the app's local stores on Robolectric's application context: the sqldb tables, the
 * connectivity check, and the order in which add_image_id appends drawable ids. Each test builds
 * its object directly on the Application, with no server or activity. Drawable ids are turned back
 * into resource entry names, so the expected order can be written as names from a001 to a200.
 */
package com.velvavex.mohammedalaazaki.velvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.velvavex.mohammedalaazaki.velvavex.show_image.link_id_single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sqldbKeepsFavouritesSeenAndSaved() {
        sqldb db = new sqldb(app);
        // The arguments go in as id, link, cat, views, as the asserts on the first row show: cat
        // 15, views 370; select_mof returns id 7 ahead of 42.
        db.insert_mof(7, "http://wallpapers.example/wp/w007/", 15, 370);
        db.insert_mof(42, "http://wallpapers.example/wp/w042/", 5, 20);
        link_id_single first = db.select_mof().get(0);
        assertEquals(7, first.getId());
        assertEquals("http://wallpapers.example/wp/w007/", first.getLink());
        assertEquals(15, first.getCat());
        // link_id_single has no getter for views, so the field is read by reflection.
        assertEquals(370, (int) ReflectionHelpers.getField(first, "views"));
        assertTrue(db.selct_fav_is(42));
        assertFalse(db.selct_fav_is(8));
        // Both favourites count; deleting 7 leaves only 42 in select_mof.
        assertEquals(2, (int) db.select_count_fav());
        db.delete_mof(7);
        assertFalse(db.selct_fav_is(7));
        assertEquals(1, db.select_mof().size());

        // The show and daw stores each answer true only for an id that was inserted, so 6 and 10
        // are false.
        db.insert_show(5);
        assertTrue(db.select_show(5));
        assertFalse(db.select_show(6));
        db.insert_daw(9);
        assertTrue(db.select_daw(9));
        assertFalse(db.select_daw(10));
    }

    @Test
    public void checkinternetFollowsTheActiveNetwork() {
        checkinternet check = new checkinternet(app);
        // isconnect follows the ConnectivityManager: Robolectric reports an active network by
        // default, and clearing it to null turns the answer false.
        assertTrue(check.isconnect());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(check.isconnect());
    }

    /**
     * Maps ids to entry names so a failing assert prints readable names rather than raw ids.
     */
    private List<String> names(List<Integer> ids) {
        List<String> names = new ArrayList<>();
        for (int id : ids) {
            names.add(app.getResources().getResourceEntryName(id));
        }
        return names;
    }

    private static List<String> expected(int from, int to, int step) {
        List<String> names = new ArrayList<>();
        // Counts up for a positive step and down for a negative one, both ends included: (200, 2,
        // -2) gives a200, a198, and so on down to a002.
        for (int i = from; step > 0 ? i <= to : i >= to; i += step) {
            names.add(String.format("a%03d", i));
        }
        return names;
    }

    @Test
    public void add_image_idAddsTheDrawablesInEachOrder() {
        ArrayList<Integer> ids = new ArrayList<>();
        add_image_id add = new add_image_id(ids, app);
        add.add_1();
        assertEquals(expected(1, 200, 1), names(ids));
        // Beyond the names, the ids themselves rise in that order.
        for (int i = 1; i < ids.size(); i++) {
            assertTrue(ids.get(i) > ids.get(i - 1));
        }
        // Each add_ method appends to the list given to the constructor, so it is cleared between
        // calls.
        ids.clear();
        add.add_2();
        assertEquals(expected(200, 1, -1), names(ids));
        ids.clear();
        add.add_3();
        // add_3 gives the odd names 1 to 199, then the even ones 2 to 200.
        List<String> oddThenEven = expected(1, 199, 2);
        oddThenEven.addAll(expected(2, 200, 2));
        assertEquals(oddThenEven, names(ids));
        ids.clear();
        // Called twice to show that add_4 appends again rather than replacing: the even names from
        // 200 down to 2, two times over.
        add.add_4();
        add.add_4();
        List<String> twice = expected(200, 2, -2);
        twice.addAll(expected(200, 2, -2));
        assertEquals(twice, names(ids));
    }
}
