/*
 * Drives Main_Intro through MainIntroDriver, with a fresh LessonState per test, to check three
 * home-screen behaviours. The first checks the first-open steps, which end at the login popup and
 * are skipped once an id is in the preferences. The second checks kiosk idle, which switches the
 * menu to 400 and plays the promo 61 s after the last touch. The third checks the back key, which
 * closes a popup, then returns a page to home (800), then finishes the activity. Assertions read
 * view visibility, the drawable resource ids Robolectric's shadows record, and the server's
 * request log.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.click;
import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvifen.pianoschool.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First-open onboarding, kiosk idle mode and the back key. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Replaced before every test, so config changes and log entries never leak between tests.
     */
    LessonState server;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    /**
     * Returns the resource id the view's background drawable was created from, which tells which
     * onboarding picture is showing, since the view itself stays the same.
     */
    static int background(Main_Intro activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstOpenStepsLeadToTheLoginUntilAnIdIsStored() throws Exception {
        // No user id is stored, so Splash hands over the intent for a first open; the same intent
        // is reused for the second start below.
        Intent fromSplash = MainIntroDriver.splash(null);
        Main_Intro activity = MainIntroDriver.start(fromSplash).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_popup_enterinfo).getVisibility());

        // Each click also waits for any server reply and about a second more, so the next step's
        // view is in place.
        click(activity, R.id.ly_popup_firstopen1_btn1_center);
        click(activity, R.id.ly_firstopen_step1_btn_center);
        // The step button advances the same body view: the first press shows des1, the second
        // des2, and the third closes the whole popup.
        assertEquals(R.drawable.firstopen_q3_des1, background(activity, R.id.ly_firstopen_step1_body));
        click(activity, R.id.ly_firstopen_step1_btn_center);
        assertEquals(R.drawable.firstopen_q3_des2, background(activity, R.id.ly_firstopen_step1_body));
        click(activity, R.id.ly_firstopen_step1_btn_center);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ly_popup_enterinfo).getVisibility());
        assertNotNull(activity.findViewById(R.id.ly_login_menu));   // the login popup

        // Storing the id is what marks the second start as a returning user; the intent itself is
        // unchanged.
        MainIntroDriver.pref("id", STUDENT);
        Main_Intro next = MainIntroDriver.start(fromSplash).get();   // a login stored the id: no onboarding
        // Gives any delayed popup time to appear, so the null check below is not passed merely by
        // looking too early.
        settle(200);
        assertNull(next.findViewById(R.id.ly_popup_firstopen1_btn1_center));
    }

    @Test
    public void kioskIdlePlaysThePromoOverTheScoreList() throws Exception {
        // App type 4 is the kiosk case; the file written below carries the name of the first promo
        // field and the byte count of the second.
        server.config.put("appType", 4).put("promo", "promo_demo.mp4,1024,promo_old.mp4");
        File promo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "promo_demo.mp4");
        promo.getParentFile().mkdirs();
        Files.write(promo.toPath(), new byte[1024]);   // the promo a start downloaded
        Main_Intro activity = MainIntroDriver.start(STUDENT);

        View lectures = activity.findViewById(R.id.iv_lecture);   // a touch on the lectures menu
        long now = SystemClock.uptimeMillis();
        // A down and an up with no click call: lastTouchTime is set by touch dispatch, not by the
        // click handler.
        lectures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        lectures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(300, activity.selectedMenuId);
        // The idle check compares against the wall clock, which idleFor does not move, so the
        // touch is moved 61 s back instead.
        activity.lastTouchTime -= 61000;   // (the wall clock does not follow the looper) the touch was 61 s ago
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // the next idle check
        // Lets the player set up its views after the idle check switches pages.
        settle(100);

        assertEquals(400, activity.selectedMenuId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_videolec_bg).getVisibility());
        ImageView playPause = activity.findViewById(R.id.iv_player_btn_playpause);
        assertEquals(R.drawable.player_btn_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());   // playing
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_player_btn_scale).getVisibility());   // the promo's own controls
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_btn_pianoschool_use).getVisibility());
        // Closing hides the background and removes the player view from its container, which
        // leaves zero children.
        click(activity, R.id.iv_player_btn_close);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ly_videolec_bg).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ly_videolec_rect)).getChildCount());   // the player is gone
    }

    @Test
    public void backKeyClosesThePopupThenLeavesThePageThenExits() throws Exception {
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        // One key event is dispatched three times; each time the screen handles it according to
        // its current state.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        click(activity, R.id.menu_login);
        activity.dispatchKeyEvent(back);
        assertNull(activity.findViewById(R.id.ly_login_menu));
        click(activity, R.id.iv_mylib);
        // From the library page, back returns to home (800) without finishing.
        activity.dispatchKeyEvent(back);
        assertEquals(800, activity.selectedMenuId);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);   // home: exit (the review prompt is not enabled in this build)
        assertTrue(activity.isFinishing());
        // No review request is sent on exit.
        assertFalse(server.log.toString().contains("ac_save_reviewalter"));
    }
}
