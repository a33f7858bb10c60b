package com.garvifen.pianoschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;


import androidx.viewpager.widget.ViewPager;

import com.garvifen.pianoschool.R;

import java.time.Duration;

import lessonserver.LessonServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainIntroTest {

    @Before
    public void server() throws Exception {
        LessonServer.start();
    }

    @Test
    public void startsOnTheHomePageWithTheRotatingBanner() throws Exception {
        ActivityController<Main_Intro> controller = Robolectric.buildActivity(Main_Intro.class, MainIntroDriver.fromSplash()).setup();
        Main_Intro activity = controller.get();
        assertSame(activity, Main_Intro.currentActivity);

        // The cover bitmaps are decoded off the main thread; the banner is set up once all are in.
        for (int i = 0; i < 100 && activity.bitmapList.size() < 9; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        LinearLayout rightBody = activity.findViewById(R.id.ly_rightbody);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertNotNull(pager);
        assertSame(rightBody, pager.getParent().getParent());
        assertEquals(9, pager.getAdapter().getCount());
        assertTrue(activity.dataLoaded);
        assertEquals(2, activity.bannerList.size());
        assertEquals(800, activity.cableEventType);
        controller.pause().stop().destroy();
    }
}
