package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.onScreen;
import static com.garvifen.pianoschool.activity.MainIntroDriver.pref;
import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static com.garvifen.pianoschool.activity.MainIntroDriver.waitFor;
import static com.garvifen.pianoschool.activity.Study2Driver.lesson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The lesson screen's jobs: Study2 started with the extras Main_Intro passes, against the lesson
 * server; the synth stand-in (AudioPlayer) logs what sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class Study2Test {

    private LessonState server;
    @Rule
    public final Study2Driver lessons = new Study2Driver();

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    /** Pitches the synth stand-in was sent with the given MIDI status (144 on, 128 off). */
    private static List<Integer> sounded(int status) {
        List<Integer> pitches = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AudioPlayer")) {
            String[] part = item.msg.split(" ");
            if (item.msg.startsWith("MIDI port 0: " + status + " ")) pitches.add(Integer.parseInt(part[4]));
        }
        return pitches;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensLessonAndShowsScorePages() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        assertSame(study, Study2.currentActivity);
        assertFalse(study.isFinishing());
        // two page rows; the note data of the server's score: Twinkle starts on C4 over C3-E3
        assertEquals(2, study.scoreAdapter.getCount());
        assertEquals(60, study.noteItems.get(0).pitch);
        assertEquals(120, study.noteItems.get(0).durationTick);
        assertEquals(100, study.soundManager.getBpm());
        // The first page row: a score canvas with id 20001, as tall as the row height the page images set.
        View row = ((ListView) study.findViewById(R.id.list_study_score)).findViewWithTag("MyView");
        assertEquals(20001, row.getId());
        assertEquals(study.rowHeight, row.getHeight());
        // centred in the list, beatCount from its side, where the cursor bar and the section overlay are placed
        assertEquals(study.beatCount, ((View) row.getParent()).getLeft());
        // and it draws its page image: the page's white paper at its top left
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(2, 2));
        // the bottom bar's buttons show their faces (listen, off)
        assertTrue(((ImageView) study.findViewById(R.id.btn_bgsound)).getDrawable() != null);
    }

    @Test
    public void leavingBeforeTheScoreIsInClosesTheLesson() throws Exception {
        LessonServer.stop();   // no network: the score does not come
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Study2.class).putExtras(lesson("101", "2"));
        ActivityController<Study2> lesson = Robolectric.buildActivity(Study2.class, intent).setup();
        settle(300);
        assertNull(lesson.get().soundManager);
        lesson.pause().stop().destroy();   // the user leaves
        assertTrue(lesson.get().isDestroyed());
    }

    @Test
    public void aPlayEndReportedAfterTheLessonClosedIsDropped() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        SoundManager player = study.soundManager;
        lessons.destroy(study);   // the user leaves
        // A pass of the player's thread that began before the leave ends after it, past the cleared notes: it
        // reports the play end, which the lesson's handler gets after onDestroy.
        player.procEnd();
        settle(100);
        assertTrue(study.isDestroyed());
    }

    @Test
    public void listenPlaysTheScoreWithSoundAndACursorAndPausesAndResumes() throws Exception {
        pref("precount", "0");
        Study2 study = lessons.open(lesson("101", "2"));
        assertTrue(ShadowLog.getLogsForTag("AudioPlayer").get(0).msg.endsWith("/files/pianos.mp3"));   // the piano sound font
        ImageView bar = study.findViewById(30001);
        study.findViewById(R.id.btn_bgsound).performClick();
        waitFor(() -> study.soundManager.m_iNowTickPos >= 5);
        // the score reaches the synth stand-in: Twinkle's C4 over C3+E3, then C4 G4
        assertEquals(60, (int) sounded(144).get(0));
        assertTrue(sounded(144).containsAll(List.of(48, 52, 67)));
        // the sync bar runs along page 1
        float x = bar.getX();
        settle(600);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getX() > x);

        study.findViewById(R.id.btn_playpause).performClick();
        settle(300);
        assertTrue(study.isPlaybackBlocked());
        int position = study.soundManager.m_iNowTickPos;
        int played = sounded(144).size();
        // every sounding note is released, and nothing more sounds
        assertEquals(played, sounded(128).size());
        settle(600);
        assertEquals(played, sounded(144).size());

        // pausing turned listening off; listen again resumes with sound
        study.findViewById(R.id.btn_bgsound).performClick();
        waitFor(() -> sounded(144).size() > played);
        assertFalse(study.isPlaybackBlocked());
        assertTrue(study.soundManager.m_iNowTickPos >= position);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void countsInAndPlaysAtTheTempoSetWithTheMetronome() throws Exception {
        Bundle korean = lesson("101", "2");
        korean.putBoolean("ServiceKR", true);
        Study2 study = lessons.open(korean);
        // BPM popup: +10 ten times, apply (328)
        study.findViewById(R.id.btn_bpm).performClick();
        View popup = study.bpmPopup.getView();
        settle(100);
        assertTrue(popup.findViewById(R.id.iv_popbpm_btn_p).getHeight() > 0);   // its buttons show (not squeezed out)
        assertEquals("적용", ((TextView) popup.findViewById(R.id.text_btn_apply)).getText().toString());
        for (int i = 0; i < 10; i++) popup.findViewById(R.id.iv_popbpm_btn_p).performClick();
        popup.findViewById(R.id.ly_popbpm_btn_apply).performClick();
        settle(100);
        assertNull(popup.getParent());
        assertEquals(200, study.soundManager.getBpm());
        assertEquals(200, study.scorePlayer.bpm);
        study.findViewById(R.id.btn_metro_onoff).performClick();
        assertTrue(study.soundManager.isMetronomeOn());

        // the count-in (precount is on by default): four beats counted down, then the music starts
        study.findViewById(R.id.btn_bgsound).performClick();
        waitFor(() -> study.blankLayout != null);
        ImageView count = study.findViewById(R.id.image_study_count);
        // count 4 first; a beat is 300 ms at 200 BPM, so a slow machine's first inflated frame may already show 3
        int first = shadowOf(count.getDrawable()).getCreatedFromResId();
        assertTrue(first == R.drawable.count_4 || first == R.drawable.count_3);
        // over the middle of the score, twice as wide as the point it shrinks to from its corner
        settle(50);
        int[] at = new int[2];
        count.getLocationInWindow(at);
        assertTrue(onScreen(count));
        assertEquals(2 * study.scaleByHeight(study.canvasWidth, 150), count.getWidth());
        assertEquals(study.getWindow().getDecorView().getWidth() / 2, at[0] + count.getWidth() / 2, 1);
        assertTrue(sounded(144).isEmpty());
        waitFor(() -> !sounded(144).isEmpty());
        waitFor(() -> study.blankLayout == null);
        // 200 BPM: a 300 ms beat, so a metronome click per 300 ms of play (at 100 BPM one per 600 ms)
        shadowOf(study.soundManager.mSPool).clearPlayed();
        long start = study.soundManager.m_lPastTime, counted = System.currentTimeMillis();
        waitFor(() -> study.soundManager.m_lPastTime - start >= 1800);
        study.findViewById(R.id.btn_metro_onoff).performClick();   // off: no more clicks, playing or paused
        long played = System.currentTimeMillis() - counted;   // the metronome runs on the wall clock
        settle(100);
        int clicks = shadowOf(study.soundManager.mSPool).getResourcePlaybacks(R.raw.beep_4).size();
        // the metronome keeps its own wall-clock beat, so the count may run a click or two off the play time
        assertTrue("clicks " + clicks + " in " + played + " ms", clicks >= played / 300 - 1 && clicks <= played / 300 + 2);
    }

    @Test
    public void handsPopupPlaysAndMarksOnlyTheChosenHand() throws Exception {
        pref("precount", "0");
        Study2 study = lessons.open(lesson("101", "2"));
        study.findViewById(R.id.btn_hands).performClick();
        study.handsPopup.getView().findViewById(R.id.ly_btn_left_hand).performClick();
        settle(100);
        assertEquals(1, study.handsMode);
        assertEquals(R.drawable.play_btn_handl_on,
                shadowOf(((ImageView) study.findViewById(R.id.btn_hands)).getDrawable()).getCreatedFromResId());
        assertEquals("bar_h02", study.findViewById(30001).getTag());

        study.findViewById(R.id.btn_bgsound).performClick();
        waitFor(() -> sounded(144).size() >= 4);
        // the player plays the chosen hand only: C3+E3, F3+A3 ... of the bass staff
        for (int pitch : sounded(144)) assertTrue("pitch " + pitch, pitch < 59);
    }

    @Test
    public void longPressSetsASectionThatPlaybackLoops() throws Exception {
        pref("precount", "0");
        Study2 study = lessons.open(lesson("101", "2"));
        // long press on page 1, just right of measure 2's first note
        NoteDataItem first = null;
        for (NoteDataItem note : study.noteItems) if (first == null && note.measure == 2) first = note;
        float x = (first.x + 5) * study.canvasWidth / (float) study.layoutWidth + 1;
        float y = study.rowHeight * 1.5f;
        long down = SystemClock.uptimeMillis();
        study.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(800);
        study.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(study.blockActive);
        assertEquals(480, study.blockStartTick);
        // its end stands just past measure 2's last note, where the end handle dragged to that note puts it
        NoteDataItem last = first;
        for (NoteDataItem note : study.noteItems) if (note.measure == 2) last = note;
        assertEquals((int) ((last.x + study.endXOffset) * study.canvasWidth / (float) study.layoutWidth), study.blockEndX);
        assertEquals(View.VISIBLE, study.findViewById(40001).getVisibility());
        assertEquals("The section has been set. First Measure : 2, Final Measure : 2 ",
                ShadowToast.getTextOfLatestToast());

        study.findViewById(R.id.btn_bgsound).performClick();
        // measure 2 (A4 A4 G4 over F3+A3, C3+E3) plays, then again from its start with its whole first chord;
        // measure 3 never sounds
        waitFor(() -> Collections.frequency(sounded(144), 67) >= 2);
        List<Integer> played = sounded(144);
        assertTrue(played.toString(), Collections.frequency(played, 69) >= 4
                && Collections.frequency(played, 53) >= 2 && Collections.frequency(played, 57) >= 2);
        assertTrue(played.containsAll(List.of(48, 52)));
        assertFalse(played.contains(65));
    }

    @Test
    public void currentPositionButtonScrollsBackToTheCursorsPage() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        ListView list = study.findViewById(R.id.list_study_score);
        list.smoothScrollBy(study.rowHeight * 2, 100);
        settle(300);
        assertTrue(list.getFirstVisiblePosition() > 0);
        study.findViewById(R.id.btn_curpos).performClick();
        settle(500);
        // page 1's row is back at the top of the list, a fifth of a row down
        int[] row = new int[2], top = new int[2];
        list.findViewById(20001).getLocationInWindow(row);
        list.getLocationInWindow(top);
        assertEquals(study.rowHeight / 5, row[1] - top[1]);
    }

    @Test
    public void viewerModeTurnsTwoPagesATouch() throws Exception {
        // a four-page score: Twinkle twice over
        JSONObject score = server.song("101").getJSONObject("score");
        score.put("rh", score.getString("rh") + " " + score.getString("rh")).put("lh", score.getString("lh") + " " + score.getString("lh"));
        Study2 study = lessons.open(lesson("101", "4"));
        study.findViewById(R.id.btn_moreview_plus).performClick();
        study.findViewById(R.id.btn_viewer_mode).performClick();
        assertTrue(study.viewerMode);
        assertEquals(View.INVISIBLE, study.findViewById(R.id.layout_studyscore_bottom).getVisibility());

        // a touch on the right half of the page turns to page 3, the cursor to its first note
        View page = study.findViewById(20001);
        float x = study.screenWidth * 0.75f;
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        settle(100);
        assertEquals(View.VISIBLE, study.findViewById(R.id.iv_viewermode_right).getVisibility());
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, 10, 0));
        settle(300);
        assertEquals(View.INVISIBLE, study.findViewById(R.id.iv_viewermode_right).getVisibility());
        assertEquals(20003, study.selectedViewId);
        assertEquals(3, study.noteItems.get(study.soundManager.m_iNowTickPos).page);
        assertEquals(9, study.noteItems.get(study.soundManager.m_iNowTickPos).measure);
    }

    @Test
    public void scoreWithoutTickLengthsAndBeatsTakesThemFromCodesAndTimeSignature() throws Exception {
        // the notes come without durationtick, the tempomap without beattick/beatcount; a 240-tick pick-up bar
        JSONObject score = server.song("101").getJSONObject("score");
        score.put("omit", new JSONArray().put("durationtick")).put("pickup", 240);
        Study2 study = lessons.open(lesson("101", "3"));
        // lengths from the duration codes: quarter 7 -> 120, half 10 -> 240, whole 12 -> 480
        for (NoteDataItem note : study.noteItems) {
            assertEquals(note.duration == 7 ? 120 : note.duration == 10 ? 240 : 480, note.durationTick);
        }
        // beats of 120 ticks (denom 4), four a measure (num 4): the pick-up is 240 ticks, 1200 ms at 100 BPM,
        // and the metronome counts bars from there
        assertEquals(480, study.soundManager.getMeasureTick());
        assertEquals(1200, study.soundManager.m_lPlayTime);
    }
}
