/*
 * Runs the Splash activity through its start-up chain against a LessonServer and checks the local
 * SQLite database PsDb.db and the extras of the intent that opens Main_Intro. runSplash sets up
 * Splash, then polls in rounds: it idles the main looper, checks for a started activity, and
 * checks whether the error popup is visible, giving up after 20 seconds. rows runs SQL on the same
 * database file and flattens the result to a string. The tests cover a first run that fills the
 * tables, the server index chosen from the server config, skipping the rebuild when ver_info
 * already has a version, lecture plays marked read for a logged-in id, and a notice that stops the
 * chain before any table is made.
 */
package com.garvifen.pianoschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvifen.pianoschool.R;

import java.util.ArrayList;
import java.util.List;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Splash's start-up chain against the lesson-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private LessonState server;
    /**
     * The controller of the Splash started last; kept so that it can be destroyed before a second
     * run and after the test.
     */
    private ActivityController<Splash> splash;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    @After
    public void destroy() {
        if (splash != null) splash.destroy(); // ends the progress-bar thread
    }

    /** Starts Splash and runs its chain until it opens a screen (returned) or the notice shows (null). */
    private Intent runSplash() throws InterruptedException {
        // A test may run the chain twice; the earlier Splash is destroyed first, so its
        // progress-bar thread does not keep running.
        if (splash != null) splash.destroy();
        splash = Robolectric.buildActivity(Splash.class).setup();
        // Each round idles the main looper, then sleeps 20 ms, so work done outside the looper can
        // progress before the next check.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each started screen is seen once.
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            if (next != null) return next;
            // A visible error popup means the notice was shown and the chain stopped; null tells
            // that apart from a started screen.
            if (splash.get().findViewById(R.id.ly_errevent_popup01).getVisibility() == View.VISIBLE) return null;
        }
        fail("the start-up chain did not end");
        return null;
    }

    /** The rows of a query on PsDb.db with its arguments, columns joined by '|', rows by ','. */
    private static String rows(String sql, String... args) {
        Context app = RuntimeEnvironment.getApplication();
        // The same database file name the app writes, opened in private mode.
        SQLiteDatabase db = app.openOrCreateDatabase("PsDb.db", Context.MODE_PRIVATE, null);
        List<String> out = new ArrayList<>();
        // moveToNext steps the statement, so an UPDATE or DELETE sent through rows also takes
        // effect and simply yields an empty string.
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                // Every column is read as text, so numbers come back as digits.
                for (int i = 0; i < c.getColumnCount(); i++) row.add(c.getString(i));
                out.add(String.join("|", row));
            }
        }
        db.close();
        // Two rows of lid and seq, such as g01 and 1, then g01 and 2, give g01|1,g01|2.
        return String.join(",", out);
    }

    @Test
    public void chainFillsTheTablesAndOpensMainIntroWithTheExtras() throws Exception {
        Intent next = runSplash();

        assertEquals(Main_Intro.class.getName(), next.getComponent().getClassName());
        assertEquals("101,102,103,104,105,106,201,202,203", rows("SELECT sid FROM songinfo ORDER BY sid"));
        assertEquals("작은 별|2|1", rows("SELECT titles, totalpage, score_gb FROM songinfo WHERE sid = ?", "101"));
        assertEquals("105,106", rows("SELECT sid FROM songinfo WHERE bullet = ? ORDER BY sid", "1"));
        // Not logged in, so no lecture is marked read and every read column is 0.
        assertEquals("g01|1|201|0,g01|2|202|0,g03|1|203|0", rows("SELECT lid, seq, sid, read FROM lec_info ORDER BY sid"));
        assertEquals("7|2024.07", rows("SELECT ver, ver_name FROM ver_info"));
        Bundle extras = next.getExtras();
        // The session id passed on must be one the server has issued.
        assertTrue(server.sessions.containsKey(extras.getString("sessionid")));
        assertEquals(0, extras.getInt("ServiceServerGb"));
        assertTrue(extras.getBoolean("ServiceKR"));
        assertEquals("0", extras.getString("haveticket"));
        assertEquals(server.config.getString("banners"), extras.getString("BannerEventInfo"));
        assertEquals("-", extras.getString("CableEventInfo"));
        // The server logs the start as enter|notlogin|0 when no id is stored.
        assertTrue(server.log.contains("enter|notlogin|0"));
    }

    @Test
    public void serverIndexOfTheIpInfoPicksTheServerOfEveryLaterRequest() throws Exception {
        // Server index 1 makes ServiceServerGb 1 and ServiceKR false, and the song titles come in
        // their English form.
        server.config.put("serverIndex", 1);

        Bundle extras = runSplash().getExtras();

        assertEquals(1, extras.getInt("ServiceServerGb"));
        assertEquals(false, extras.getBoolean("ServiceKR"));
        assertEquals("Twinkle Twinkle Little Star", rows("SELECT titles FROM songinfo WHERE sid = ?", "101"));
    }

    @Test
    public void tablesAreNotRebuiltWhenVerInfoHoldsAVersion() throws Exception {
        runSplash();
        // Local edits after the first run; the second run must leave them alone because ver_info
        // already holds a version.
        rows("UPDATE songinfo SET titles = ? WHERE sid = ?", "kept", "101");
        rows("DELETE FROM lec_info");

        Intent next = runSplash();

        assertEquals(Main_Intro.class.getName(), next.getComponent().getClassName());
        assertEquals("kept", rows("SELECT titles FROM songinfo WHERE sid = ?", "101"));
        // lec_info stays empty, so the second run rebuilt no table.
        assertEquals("", rows("SELECT sid FROM lec_info"));
    }

    @Test
    public void lectureUseMarksPlayedLecturesWhenLoggedIn() throws Exception {
        LessonState.Play play = new LessonState.Play();
        play.count = 1;
        play.seconds = 45;
        server.user("student@lessons.example").plays.put("201", play);
        // The stored id makes the chain run as that user, so the play recorded for lecture 201
        // marks its row as read.
        MainIntroDriver.pref("id", "student@lessons.example");

        runSplash();

        assertEquals("201", rows("SELECT sid FROM lec_info WHERE read = ?", "1"));
        assertTrue(server.log.contains("enter|student@lessons.example|0"));
    }

    @Test
    public void noticeReplyShowsTheNoticeAndStopsTheChain() throws Exception {
        // The notice carries HTML markup; the splash text view shows it with the tags removed.
        server.config.put("notice", "Server maintenance until <b>10:00</b>");

        assertNull(runSplash());

        assertEquals("Server maintenance until 10:00",
                ((TextView) splash.get().findViewById(R.id.text_splash_workinfo)).getText().toString());
        // The notice stops the chain before songinfo is created.
        assertEquals("0", rows("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", "songinfo"));
    }
}
