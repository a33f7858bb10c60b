package com.garvifen.pianoschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainIntroTest {

    @Before
    public void server() throws Exception {
        LessonServer.start();
    }

    /** The extras Splash.goToMainIntro hands over on a Korean start-up (nine cover images, one a cover bitmap). */
    static Intent fromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_Intro.class);
        Bundle bundle = new Bundle();
        bundle.putInt("RetryCnt", 0);
        bundle.putString("haveticket", "0");
        bundle.putString("tickettype", "0");
        bundle.putString("userid", "test-device");
        bundle.putString("sessionid", "S1");
        bundle.putBoolean("connectedmidi", false);
        bundle.putInt("AppType", 0);
        bundle.putString("AppCoverImgs", "c1.png,c2.png,c3.png,c4.png,c5.png,c6.png,c7.png,c8.png,c9.png");
        bundle.putString("PromoVideoFn", "");
        bundle.putString("IpCountry", "KR");
        bundle.putString("IpCountry2", "KR");
        bundle.putString("InAppPayGb", "0");
        bundle.putBoolean("ServiceKR", true);
        bundle.putInt("ServiceServerGb", 0);
        bundle.putInt("DBForceUpdate", 0);
        bundle.putString("BannerEventInfo", "40]430-520]590-1,560]430-1040]590-3");
        bundle.putString("CableEventInfo", "-");
        intent.putExtras(bundle);
        return intent;
    }

    @Test
    public void startsOnTheHomePageWithTheRotatingBanner() throws Exception {
        ActivityController<Main_Intro> controller = Robolectric.buildActivity(Main_Intro.class, fromSplash()).setup();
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
