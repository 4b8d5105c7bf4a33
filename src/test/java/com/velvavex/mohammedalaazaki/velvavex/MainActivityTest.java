package com.velvavex.mohammedalaazaki.velvavex;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensWithToolbarTitledAppName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.maintoolbar);
        assertEquals("Wallpapers", toolbar.getTitle().toString());
    }
}
