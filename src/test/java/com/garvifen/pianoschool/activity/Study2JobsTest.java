/*
 * Drives the lesson screen, Study2, through its jobs under Robolectric against a local lesson
 * server: video lectures, tutorial videos, pen notes, played-key uploads, the back key, the idle
 * timeout, free-tier upsell and ads, and screenshot reporting. Each test opens a lesson through
 * the Study2Driver rule with a bundle built by lesson(), acts on views or calls the activity's
 * handlers, and then checks the activity's fields or what the server recorded in its songs, notes,
 * log and playedData. The helpers play, touch, back and idle do what the platform would: prepare a
 * video, deliver a touch or key, and advance the main looper. Server-side effects come from
 * background work, so they are awaited with waitFor, while looper-posted work is run with idle.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.onScreen;
import static com.garvifen.pianoschool.activity.MainIntroDriver.pref;
import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static com.garvifen.pianoschool.activity.MainIntroDriver.waitFor;
import static com.garvifen.pianoschool.activity.Study2Driver.lesson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.Collections;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import com.garvifen.pianoschool.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.garvifen.synthesizer.android.service.SynthesizerService;

/** The lesson screen's jobs, each through Study2's own code against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Study2JobsTest {

    /**
     * Fresh for every test; tests add songs to it and read back the notes, played data and request
     * log it collected.
     */
    LessonState server;
    /**
     * Opens and destroys lessons; each test gets its own Study2 instances through it.
     */
    @Rule
    public final Study2Driver lessons = new Study2Driver();

    @Before
    public void server() throws Exception {
        // Started before any lesson opens, so the requests made at opening reach it.
        server = LessonServer.start();
        // Splash's first start stores these; the count-in is off so that playback starts at once.
        pref("FreeUseCount", "0");
        pref("precount", "0");
    }

    /**
     * Pairs a short real sleep with a longer looper advance, e.g. idle(30_000) sleeps 100 ms and
     * then runs 30 s of posted main-thread work, so background threads get some wall-clock time
     * while timers on the looper fire in full.
     */
    static void idle(long millis) throws InterruptedException {
        Thread.sleep(Math.min(millis, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the framework's VideoView does once its player has opened the stream (Robolectric's VideoView opens none). */
    static VideoView play(Study2 study) throws Exception {
        VideoView video = study.videoView;
        String uri = shadowOf(video).getVideoURIString();
        // Registers a 60 s duration with no preparation delay for this URI, so prepare() completes
        // at once and seeks such as the 10 s forward jump stay inside the media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(uri);
        player.prepare();
        study.mediaController.setAnchorView(video);
        // Calls the listener the lesson registered on its VideoView with a ready player, which is
        // the point where the lesson starts playback and shows its controls.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        return video;
    }

    @Test
    public void videoLessonPlaysAndItsCuesMoveTheScoreCursor() throws Exception {
        Bundle bundle = lesson("201", "1");
        bundle.putString("vurl1", "vod.example:21330/vod/lesson_201_a_HD.mp4/playlist.m3u8");
        bundle.putString("vurl2", "vod.example:21330/vod/lesson_201_b_HD.mp4/playlist.m3u8");
        bundle.putInt("MjsFileExist", 1);
        Study2 study = lessons.open(bundle);
        study.findViewById(R.id.btn_video_lecture).performClick();
        // The popup offers the study video only; its play button stays invisible for this lesson.
        View studyVideo = study.videoPopup.getView().findViewById(R.id.iv_btn_video_study);
        assertEquals(View.VISIBLE, studyVideo.getVisibility());
        assertEquals(View.INVISIBLE, study.videoPopup.getView().findViewById(R.id.iv_btn_video_play).getVisibility());
        studyVideo.performClick();
        // The popup is dismissed through posted work, so the looper has to run before the popup
        // field becomes null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(study.videoPopup);
        assertEquals("http://vod.example:21330/vod/lesson_201_a_HD.mp4/playlist.m3u8", shadowOf(study.videoView).getVideoURIString());
        View box = study.findViewById(R.id.ly_videolec_bg);
        assertEquals(View.VISIBLE, box.getVisibility());
        VideoView video = play(study);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, study.controlLayout.getVisibility());
        // Three seconds in, the cue of measure 2 moves the score cursor to that measure's first note.
        assertEquals(1, study.noteItems.get(study.nowPos).measure);
        video.seekTo(3000);
        waitFor(() -> study.noteItems.get(study.nowPos).measure == 2);
        // The last measure's cue pauses the video.
        video.seekTo(8000);
        waitFor(() -> !video.isPlaying());
        assertEquals(4, study.noteItems.get(study.nowPos).measure);
        // Play/pause and the 10 s jump.
        study.findViewById(R.id.iv_player_btn_playpause).performClick();
        assertTrue(video.isPlaying());
        int position = video.getCurrentPosition();
        study.findViewById(R.id.iv_player_btn_forward).performClick();
        // The jump adds exactly 10 000 ms; starting near 8 s it lands near 18 s, well inside the
        // 60 s duration, so no clamping occurs.
        assertEquals(position + 10000, video.getCurrentPosition());
        // The video opens full screen; the scale button shrinks it to a box over the score and back.
        assertEquals(study.screenWidth, box.getLayoutParams().width);
        study.findViewById(R.id.iv_player_btn_scale).performClick();
        // The small box is narrower than half the screen width, which tells it apart from the
        // full-width state.
        assertTrue(box.getLayoutParams().width < study.screenWidth / 2);
        study.findViewById(R.id.iv_player_btn_scale).performClick();
        assertEquals(study.screenWidth, box.getLayoutParams().width);
        assertTrue(study.findViewById(R.id.iv_player_btn_close).getHeight() > 0);
        for (int button : new int[] {R.id.iv_player_btn_close, R.id.iv_player_btn_backward, R.id.iv_player_btn_forward}) {
            assertNotNull(((ImageView) study.findViewById(button)).getDrawable());   // its face with its word
        }
        study.findViewById(R.id.iv_player_btn_close).performClick();
        // Closing releases the VideoView reference and hides the box rather than removing it.
        assertNull(study.videoView);
        assertEquals(View.INVISIBLE, box.getVisibility());
    }

    @Test
    public void aVideoLessonStoredOnTheDevicePlaysFromItsFile() throws Exception {
        Bundle bundle = lesson("201", "1");
        bundle.putString("vurl1", "/storage/emulated/0/Download/ps/lesson_201_a_HD.mp4");
        Study2 study = lessons.open(bundle);
        study.findViewById(R.id.btn_video_lecture).performClick();
        study.videoPopup.getView().findViewById(R.id.iv_btn_video_study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A local file path is used as given, with no http prefix added.
        assertEquals("/storage/emulated/0/Download/ps/lesson_201_a_HD.mp4", shadowOf(study.videoView).getVideoURIString());
    }

    @Test
    public void tutorialVideosStepNextAndPrevious() throws Exception {
        // Parsing the JSON text yields a separate copy of song 201, so changing its sid to 1765
        // leaves the original entry intact.
        server.songs.add(new JSONObject(server.song("201").toString()).put("sid", "1765"));
        Study2 study = lessons.open(lesson("1765", "1"));
        // For this song the lecture button sets a video directly, with no selection popup.
        study.findViewById(R.id.btn_video_lecture).performClick();
        String first = shadowOf(study.videoView).getVideoURIString();
        assertTrue(first.startsWith("http://vod.example:21330/vod/lesson_"));
        // Each navigation step is preceded by preparing the video that is currently set, as the
        // player would have done.
        play(study);
        study.findViewById(R.id.iv_player_btn_forward).performClick();
        String second = shadowOf(study.videoView).getVideoURIString();
        assertNotEquals(first, second);
        play(study);
        study.findViewById(R.id.iv_player_btn_backward).performClick();
        assertEquals(first, shadowOf(study.videoView).getVideoURIString());
        play(study);
        study.findViewById(R.id.iv_player_btn_backward).performClick();
        // Stepping back from the first video is expected to select index 10.
        assertEquals(10, study.lectureIndex);
        // The numbered tutorial buttons pick a video directly.
        play(study);
        study.findViewById(R.id.iv_player_nav2).performClick();
        assertEquals(second, shadowOf(study.videoView).getVideoURIString());
        study.findViewById(R.id.iv_player_btn_close).performClick();
    }

    @Test
    public void firstLessonOffersItsBasicVideos() throws Exception {
        // Song 101's data is registered under sid 1; lesson 1 opens with the basic-videos popup
        // already showing.
        server.songs.add(new JSONObject(server.song("101").toString()).put("sid", "1"));
        Study2 study = lessons.open(lesson("1", "2"));
        View popup = study.firstPopup.getView();
        popup.findViewById(R.id.layout_popup_basicfirst_select2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(study.firstPopup);
        // The popup's view must also be detached from its parent, not only released from the
        // field.
        assertNull(popup.getParent());
        assertTrue(shadowOf(study.videoView).getVideoURIString().startsWith("http://media.example:21286/vod/video_"));
    }

    static void touch(Study2 study, int action, float x, float y) {
        // The event uses zero down and event times and carries window coordinates, because it
        // enters through the activity's dispatch rather than a child view.
        study.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The first page row drawn as the display would draw it. */
    static View drawFirstPage(Study2 study) {
        View row = study.findViewById(R.id.list_study_score).findViewById(20001);
        // The bitmap is thrown away; the call exists only to run the row's draw code as a frame
        // would.
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
        return row;
    }

    static Bundle penLesson() {
        pref("id", "student@lessons.example");
        Bundle bundle = lesson("101", "2");
        bundle.putBoolean("ShowIconNotePen", true);
        return bundle;
    }

    @Test
    public void penNoteIsSavedAndLoadedBackOnTheNextOpening() throws Exception {
        Study2 study = lessons.open(penLesson());
        study.findViewById(R.id.btn_moreview_plus).performClick();
        study.findViewById(R.id.btn_notepen_mode).performClick();
        assertEquals(View.VISIBLE, study.findViewById(R.id.layout_notepen_tools).getVisibility());
        assertTrue(study.findViewById(R.id.ly_notepen_save).getHeight() > 0);
        study.findViewById(R.id.ly_pencolor_blue).performClick();
        study.findViewById(R.id.ly_notepen_pen).performClick();
        study.findViewById(R.id.ly_notepen_thick_5).performClick();
        // A stroke across the middle of the first page row (Study2 maps a touch's y onto the rows from
        // the window's top, the header row first).
        float y = study.rowHeight * 1.5f;
        touch(study, MotionEvent.ACTION_DOWN, 40, y);
        touch(study, MotionEvent.ACTION_MOVE, 120, y);
        drawFirstPage(study);
        touch(study, MotionEvent.ACTION_UP, 120, y);
        int blue = Color.parseColor("#0070c0");
        // 80 is the midpoint of the stroke from x 40 to 120, shifted left by the frame gap into
        // the note bitmap's coordinates; py is the row's vertical centre in that bitmap.
        int px = (int) (80 - study.frameGapFloat), py = study.rowHeight / 2;
        assertEquals(blue, study.penNoteBitmaps.get(0).getPixel(px, py));
        // The eraser clears the stroke's start.
        study.findViewById(R.id.ly_notepen_erase).performClick();
        touch(study, MotionEvent.ACTION_DOWN, 40, y);
        touch(study, MotionEvent.ACTION_MOVE, 50, y);
        assertEquals(View.VISIBLE, study.findViewById(R.id.iv_study2_eraser_cursor).getVisibility());
        drawFirstPage(study);
        touch(study, MotionEvent.ACTION_UP, 50, y);
        // The eraser pass from 40 to 50 clears the pixel at 45, while the pixel at 80 keeps the
        // stroke's blue.
        assertEquals(0, study.penNoteBitmaps.get(0).getPixel((int) (45 - study.frameGapFloat), py));
        assertEquals(blue, study.penNoteBitmaps.get(0).getPixel(px, py));
        study.findViewById(R.id.ly_notepen_save).performClick();
        String key = "student@lessons.example|101";
        waitFor(() -> server.notes.containsKey(key) && server.notes.get(key).containsKey(1));
        // Only page 1 had strokes, so page 2 is not sent.
        assertFalse(server.notes.get(key).containsKey(2));

        // The next opening asks for the user's notes of this score and lays page 1's note over its row.
        Study2 again = lessons.open(penLesson());
        // The first flag marks that page 1's note arrived from the server and was applied.
        waitFor(() -> again.noteUpdateFlags.get(0));
        assertEquals(blue, again.penNoteBitmaps.get(0).getPixel(px, py));
        drawFirstPage(again);
        // Redrawing the row must not overwrite the loaded note.
        assertEquals(blue, again.penNoteBitmaps.get(0).getPixel(px, py));

        // Delete all empties the page; saving sends it as an empty note and the server drops it.
        again.findViewById(R.id.btn_moreview_plus).performClick();
        again.findViewById(R.id.btn_notepen_mode).performClick();
        again.findViewById(R.id.ly_notepen_deleteall).performClick();
        assertEquals(0, again.penNoteBitmaps.get(0).getPixel(px, py));
        again.findViewById(R.id.ly_notepen_save).performClick();
        // An empty page is sent on save, and the server removes its entry.
        waitFor(() -> server.notes.get(key).isEmpty());
        Study2 third = lessons.open(penLesson());
        waitFor(() -> third.drawingFinished);
        // The opening has finished drawing, yet no page is flagged, since the server holds no
        // notes for this score.
        assertFalse(third.noteUpdateFlags.contains(Boolean.TRUE));
    }

    @Test
    public void playResultIsUploadedAndReturned() throws Exception {
        pref("id", "student@lessons.example");
        long opened = System.currentTimeMillis();
        Study2 study = lessons.open(lesson("101", "2"));
        // Opening the lesson logs an entry request to the server first.
        assertTrue(server.log.get(0).startsWith("ac_subenter_002.asp|"));
        // A key played on the MIDI keyboard (the synth library hands its bytes to the listener).
        SynthesizerService synth = ReflectionHelpers.getField(study, "synthService");
        // A note-on for middle C at velocity 100; the note-off below ends it.
        synth.receiveMidi(new byte[]{(byte) 0x90, 60, 100});
        // The two idle calls sleep 100 ms each in real time, 200 ms in all, which is the lower
        // bound checked for UsingTime.
        idle(300);
        synth.receiveMidi(new byte[]{(byte) 0x80, 60, 0});
        idle(100);
        back(study);
        assertTrue(study.isFinishing());
        Intent result = shadowOf(study).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(study).getResultCode());
        assertEquals("101", result.getStringExtra("UsingScore"));
        // A plain exit leaves AfterWork empty; the upsell and keyboard paths set it to other
        // values.
        assertEquals("", result.getStringExtra("AfterWork"));
        long usingTime = Long.parseLong(result.getStringExtra("UsingTime"));
        assertTrue(usingTime >= 200 && usingTime <= System.currentTimeMillis() - opened);
        // The played keys go to the server as JSON (PostTask, ac_save_user_playeddata.asp).
        waitFor(() -> server.playedData.containsKey("student@lessons.example|101"));
        assertTrue(server.playedData.get("student@lessons.example|101").get(0).contains("\"pitch\":60"));
    }

    static void back(Study2 study) {
        // The key is delivered straight to onKeyDown; the idle call then runs any dismissal or
        // finish that the handler posts.
        study.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backKeyClosesPopupsInOrderThenLeaves() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        // Three popups are stacked here: more menu, hands, then BPM. Each back press should close
        // only the topmost one.
        study.findViewById(R.id.btn_moremenu).performClick();
        study.findViewById(R.id.btn_hands).performClick();
        study.findViewById(R.id.btn_bpm).performClick();
        assertNotNull(study.bpmPopup);
        back(study);
        assertNull(study.bpmPopup);
        assertNotNull(study.handsPopup);
        back(study);
        assertNull(study.handsPopup);
        assertNotNull(study.morePopup);
        back(study);
        assertNull(study.morePopup);
        assertFalse(study.isFinishing());
        back(study);
        assertTrue(study.isFinishing());
        assertEquals("101", shadowOf(study).getResultIntent().getStringExtra("UsingScore"));
    }

    @Test
    public void idleLessonClosesAfterAMinute() throws Exception {
        Bundle bundle = lesson("101", "2");
        bundle.putInt("ApplicationTypeInfo", 4);
        Study2 study = lessons.open(bundle);
        // The idle check runs every 30 s on the looper and compares the wall clock with the last
        // activity: 50 s without activity keep the lesson open, 61 s close it.
        study.lastActiveTime = System.currentTimeMillis() - 50_000;
        // Each 30 s advance runs the periodic check once.
        idle(30_000);
        assertFalse(study.isFinishing());
        study.lastActiveTime = System.currentTimeMillis() - 61_000;
        idle(30_000);
        assertTrue(study.isFinishing());
    }

    /** A free-tier lesson the user has touched and studied in for more than 30 s, so that leaving it meets the ads' rules. */
    Study2 freeLessonStudied() throws Exception {
        Bundle bundle = lesson("101", "2");
        bundle.putBoolean("bannerforfree", true);
        Study2 study = lessons.open(bundle);
        // A click on the current-position button counts as user activity; moving lastTouchTime
        // back 31 s then makes the study time exceed 30 s.
        study.findViewById(R.id.btn_curpos).performClick();
        study.lastTouchTime -= 31_000;
        return study;
    }

    @Test
    public void freeUserGetsProUpsellAndBuyGoesToMain() throws Exception {
        Study2 study = freeLessonStudied();
        // With FreeUseCount at 0 from setup, back shows the pro upsell instead of leaving.
        back(study);
        assertFalse(study.isFinishing());
        assertNotNull(study.getProPopup);
        // The short idle lets the popup be laid out on screen before visibility is checked.
        idle(100);
        assertTrue(onScreen(study.getProPopup.getView().findViewById(R.id.ly_popup_getpro_top2back)));
        study.getProPopup.getView().findViewById(R.id.ly_popup_btns_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(study.isFinishing());
        assertEquals("GoJoinPro", shadowOf(study).getResultIntent().getStringExtra("AfterWork"));
        // Main_Intro, which opened the lesson (1601), takes the result to its sale screen.
        Main_Intro main = MainIntroDriver.start(MainIntroDriver.fromSplash()).get();
        // 1601 is the request code Main_Intro used to open the lesson; the test expects the result
        // to bring it to menu 200.
        main.onActivityResult(1601, Activity.RESULT_OK, shadowOf(study).getResultIntent());
        waitFor(() -> main.selectedMenuId == 200);
    }

    @Test
    public void freeUserSeesInterstitialThenLeaves() throws Exception {
        // With a count of 1, back takes the interstitial path instead of the upsell and raises the
        // stored count to 2.
        pref("FreeUseCount", "1");
        Study2 study = freeLessonStudied();
        back(study);
        assertNull(study.getProPopup);
        assertTrue(study.isFinishing());
        assertEquals("2", study.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("FreeUseCount", ""));
    }

    @Test
    public void freeUserLeavesWhenTheInterstitialHasNotLoaded() throws Exception {
        pref("FreeUseCount", "1");
        Study2 study = freeLessonStudied();
        // Clearing the ad field makes the lesson find no ad; the back key must still finish it.
        ReflectionHelpers.setField(study, "interstitialAd", null);   // the ad service sent no ad
        back(study);
        assertTrue(study.isFinishing());
    }

    @Test
    public void screenshotDuringLessonIsReported() throws Exception {
        pref("id", "student@lessons.example");
        Bundle bundle = lesson("101", "2");
        bundle.putInt("CaptureAuth", 1);
        Study2 study = lessons.open(bundle);
        // Three seconds pass with no screenshot service running, so nothing must be reported yet.
        idle(3000);
        assertFalse(server.log.toString().contains("ac_screenshot_log"));
        screenshotServiceRuns(study);
        // The report carries the score, the device id and the user id.
        waitFor(() -> server.log.toString().contains("ac_screenshot_log.asp|{score_cd=101, ud_id=device-1, usr_id=student@lessons.example"));
    }

    /** The system's screenshot service runs while the lesson is open. */
    static void screenshotServiceRuns(Study2 study) {
        ActivityManager.RunningServiceInfo screenshot = new ActivityManager.RunningServiceInfo();
        screenshot.process = "com.android.systemui:screenshot";
        screenshot.service = new ComponentName("com.android.systemui", "TakeScreenshotService");
        // Robolectric's activity manager then lists this service among the running services, where
        // the lesson looks for the screenshot process.
        shadowOf((ActivityManager) study.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(screenshot));
    }

    @Test
    public void aLessonDestroyedWithoutFinishingStopsWatchingForScreenshots() throws Exception {
        Bundle bundle = lesson("101", "2");
        bundle.putInt("CaptureAuth", 1);
        Study2 study = lessons.open(bundle);
        // The lesson is destroyed before the screenshot service appears, so any check still
        // running would be the only thing able to report it.
        lessons.destroy(study);
        screenshotServiceRuns(study);
        idle(4000);
        // Four seconds on the looper plus the settle give periodic work and background posts time
        // to run before the log is read.
        settle(500);
        assertFalse(server.log.toString().contains("ac_screenshot_log"));
    }
}
