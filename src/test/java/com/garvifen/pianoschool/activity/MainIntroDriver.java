package com.garvifen.pianoschool.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts Main_Intro the way Splash leaves it and waits for its worker threads (the job tests of both screens). */
final class MainIntroDriver {
    /** The stand-in's student account (password Pw-student-1, one coupon). */
    static final String STUDENT = "student@lessons.example";

    private MainIntroDriver() {
    }

    /** A condition a test waits for. */
    interface Condition {
        boolean holds() throws Exception;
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

    /** The intent Splash's start-up chain opens Main_Intro with, `user` stored as the logged-in id (null: none). */
    static Intent splash(String user) throws Exception {
        if (user != null) pref("id", user);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash.get()).peekNextStartedActivity()) != null);
        shadowOf(splash.get()).clearNextStartedActivities();   // a later check of what Main_Intro starts sees its own starts only
        splash.destroy();
        return next[0];
    }

    /** Stores a value in the app's preferences ("pref"), as an earlier start, login or lesson would have. */
    static void pref(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Main_Intro started with that intent, its home page set up. */
    static ActivityController<Main_Intro> start(Intent fromSplash) throws Exception {
        Study2.isActive = false;   // a static that a lesson screen of an earlier test may have left set
        ActivityController<Main_Intro> controller = Robolectric.buildActivity(Main_Intro.class, fromSplash).setup();
        waitFor(() -> controller.get().dataLoaded);
        return controller;
    }

    /** Main_Intro as the start leaves it for `user`. */
    static Main_Intro start(String user) throws Exception {
        return start(splash(user)).get();
    }

    /** Runs the main looper (and lets worker threads answer) until the condition holds, for up to 30 s. */
    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; !condition.holds(); i++) {
            assertTrue("timed out", i < 1500);
            settle(20);
        }
    }

    /** Lets worker threads and the main looper run for about `millis`. */
    static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** What the screen has started for a result (a lesson), once it has. */
    static ShadowActivity.IntentForResult started(Main_Intro activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Clicks a view and lets its request's reply land (lists show 0.5 s after it; row taps within a second are dropped). */
    static void click(Main_Intro activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        replied(activity);
    }

    /** Waits for the screen's last server request to end, then runs the looper on for a little over a second. */
    static void replied(Main_Intro activity) throws Exception {
        settle(50);
        waitFor(() -> activity.requestTask == null || !activity.requestTask.isAlive());
        settle(1100);
    }

    /** Whether a user sees the view: shown, with a size, and inside its window. */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /** A row of the list as its adapter binds it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A tap on one column of a list row: the column's touch, then the list's item click. */
    static void tapRow(ListView list, int position, int column) throws Exception {
        View row = row(list, position);
        row.findViewById(column).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        list.performItemClick(row, position, position);
        replied((Main_Intro) Main_Intro.currentActivity);
    }
}
