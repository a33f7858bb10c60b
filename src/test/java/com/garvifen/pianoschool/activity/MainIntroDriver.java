package com.garvifen.pianoschool.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts Main_Intro the way Splash leaves it and waits for its worker threads (Main_Intro job tests). */
final class MainIntroDriver {
    private MainIntroDriver() {
    }

    /** The intent Splash's start-up chain opens Main_Intro with, `user` stored as the logged-in id (null: none). */
    static Intent splash(String user) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        if (user != null) app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("id", user).commit();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        splash.destroy();
        return next[0];
    }

    /** Main_Intro started with that intent, its home page set up. */
    static ActivityController<Main_Intro> start(Intent fromSplash) throws InterruptedException {
        ActivityController<Main_Intro> controller = Robolectric.buildActivity(Main_Intro.class, fromSplash).setup();
        waitFor(() -> controller.get().dataLoaded);
        return controller;
    }

    /** Main_Intro as the start leaves it for `user`. */
    static Main_Intro start(String user) throws InterruptedException {
        return start(splash(user)).get();
    }

    /** Runs the main looper (and lets worker threads answer) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            settle(50);
        }
    }

    /** Lets worker threads and the main looper run for about `millis`. */
    static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Clicks a view and lets its request's reply land (lists show 0.5 s after it; row taps within a second are dropped). */
    static void click(Main_Intro activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        replied(activity);
    }

    /** Waits for the screen's last server request to end, then runs the looper on for a little over a second. */
    static void replied(Main_Intro activity) throws InterruptedException {
        settle(50);
        waitFor(() -> activity.requestTask == null || !activity.requestTask.isAlive());
        settle(1100);
    }

    /** A row of the list as its adapter binds it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A tap on one column of a list row: the column's touch, then the list's item click. */
    static void tapRow(ListView list, int position, int column) throws InterruptedException {
        View row = row(list, position);
        row.findViewById(column).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        list.performItemClick(row, position, position);
        replied((Main_Intro) Main_Intro.currentActivity);
    }
}
