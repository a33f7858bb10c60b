/*
 * Exercises Main_Intro's home banner, update notice, score library, free songs and score opening
 * against LessonServer data on a 1280x800 landscape tablet. start() runs Splash's chain for
 * STUDENT and keeps the controller, so a second start() in one test first tears down the earlier
 * activity, and @After destroys the last one. List rows are read from laid-out children after the
 * main looper idles. Results come from view state, toasts, started-for-result intents, the
 * AudioPlayer log and the server's log and play records.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.click;
import static com.garvifen.pianoschool.activity.MainIntroDriver.started;
import static com.garvifen.pianoschool.activity.MainIntroDriver.tapRow;
import static com.garvifen.pianoschool.activity.MainIntroDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvifen.pianoschool.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Main_Intro's home, library and score jobs, from Splash's start-up chain against the lesson-server stand-in, on a 16:10 tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainIntroJobsTest {
    /**
     * Replaced before every test, so the catalogue, config and log start the same each time.
     */
    LessonState server;
    ActivityController<Main_Intro> controller;
    Main_Intro activity;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    /**
     * Destroys the activity after each test so its threads and receivers stop before the next
     * test's server state.
     */
    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Splash's start-up chain for a user whose id is stored, then Main_Intro with the intent Splash starts. */
    void start() throws Exception {
        // A test may call start() twice; without this, two activities would run at once.
        if (controller != null) controller.pause().stop().destroy();
        controller = MainIntroDriver.start(MainIntroDriver.splash(STUDENT));
        activity = controller.get();
    }

    /**
     * Reads only the children the list has laid out, after idling the looper so the layout is
     * current; on this screen size all library rows fit.
     */
    static List<String> rows(ListView list, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger down on the banner at a point of its 1080-wide hotspot map (16:10 screens), then the page's click. */
    static void tapBanner(View page, int x, int y) {
        // Hotspots are given in a 1080-wide map, scaled to the image's width: for an image 1280 px
        // wide, x 800 becomes about 948.
        View image = page.findViewById(R.id.iv_bgbanner);
        float scale = image.getWidth() / 1080f;
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0));
        // The page click uses the point of the last down event to pick a hotspot.
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerHotspotsFlipThePageAndShowTheBannerPopup() throws Exception {
        start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Waiting past one ten-second rotation proves the covers advance on their own.
        MainIntroDriver.settle(10500);   // the covers rotate every ten seconds
        assertTrue(pager.getCurrentItem() > 0);
        // This hotspot jumps to index 8, the last of the nine covers.
        tapBanner(pager.getChildAt(0), 800, 500);   // hotspot 3: to the last cover
        assertEquals(8, pager.getCurrentItem());
        // With no phone radio the hotline hotspot shows a message popup instead of dialling.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        tapBanner(pager.getChildAt(0), 300, 500);   // hotspot 1: the hotline; a tablet without phone gets the popup
        assertNotNull(activity.findViewById(R.id.ly_mainbanner_msg_box));
        click(activity, R.id.ly_mainbanner_msg_btn);
        // The popup's button removes the box from the view tree.
        assertEquals(null, activity.findViewById(R.id.ly_mainbanner_msg_box));
    }

    @Test
    public void updateNoticeLoadsTheServersNewerCatalogue() throws Exception {
        start();
        // A higher list version than the stored one triggers the update notice on the next start.
        server.config.put("listVersion", 8).put("cableEvent", "-");   // a newer list on the server; no cable event
        server.song("106").put("titles", "어메이징 그레이스 (새 편곡)");
        // Second start, now reading the changed server config.
        start();
        waitFor(() -> activity.findViewById(R.id.ly_msgok_btn1) != null);
        click(activity, R.id.ly_msgok_btn1);   // the update notice's OK
        // The test uses isNetworkLost as the sign that the reload finished.
        waitFor(() -> activity.isNetworkLost);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ly_errevent_popup02).getVisibility());
        // Nine library songs and three lectures come back, and the renamed song appears under its
        // new title.
        assertEquals(9, activity.songList2.size());
        assertEquals(3, activity.lectureList.size());
        assertTrue(activity.songList2.stream().anyMatch(s -> s.title.equals("어메이징 그레이스 (새 편곡)")));
    }

    @Test
    public void scoreLibraryFiltersAndSearches() throws Exception {
        start();
        // The library opens newest first; lecture scores are left out of both the list and the
        // counts.
        click(activity, R.id.iv_score);
        ListView list = activity.findViewById(R.id.lv_musiclist);
        // newest first; lecture scores are not library songs
        assertEquals(List.of("어메이징 그레이스", "캐논", "엘리제를 위하여", "미뉴에트 G장조", "환희의 송가", "작은 별"),
                rows(list, R.id.text_musiclist_item_title));
        assertEquals("5", text(R.id.text_score_cate_play_sub5));
        // Turning classic off leaves the three non-classic songs in the same newest-first order.
        click(activity, R.id.iv_scoremenu_genre_check1);   // classic off
        assertEquals(List.of("어메이징 그레이스", "캐논", "작은 별"), rows(list, R.id.text_musiclist_item_title));
        click(activity, R.id.iv_scoremenu_fold2);
        assertEquals(View.GONE, activity.findViewById(R.id.ly_score_genre_classic).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_search)).setText("Ode Joy");
        // A search narrows the list to one song and writes a search log entry with the keyword.
        click(activity, R.id.iv_btn_search);
        assertEquals(List.of("환희의 송가"), rows(list, R.id.text_musiclist_item_title));
        waitFor(() -> {
            // Locked because the server writes the log on its own thread.
            synchronized (server) {   // the stand-in's thread writes the log under this lock
                return server.log.stream().anyMatch(l -> l.startsWith("ac_save_searchtext_log.asp") && l.contains("keyword=Ode Joy"));
            }
        });
    }

    @Test
    public void freeSongsListTheServersFreeScores() throws Exception {
        start();
        click(activity, R.id.iv_freeuse);
        waitFor(() -> activity.findViewById(R.id.lv_freesonglist) != null);
        assertEquals(List.of("작은 별", "환희의 송가"), rows(activity.findViewById(R.id.lv_freesonglist), R.id.text_freesong_item_title));
        // The free-song page puts an AdView as the first child of its ad container.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ly_adView)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aFreeScoreOpensStudy2AndItsTimeIsSaved() throws Exception {
        start();
        click(activity, R.id.iv_score);
        // Row 5 is the sixth song in newest-first order, a free one, so the lesson screen starts
        // at once.
        tapRow(activity.findViewById(R.id.lv_musiclist), 5, R.id.ly_musiclist_item_title);   // 작은 별, free
        ShadowActivity.IntentForResult study = started(activity);
        // Study2 is started for a result with request code 1601; its result is what saves the play
        // time.
        assertEquals(1601, study.requestCode);
        assertEquals(Study2.class.getName(), study.intent.getComponent().getClassName());
        assertEquals("101", study.intent.getStringExtra("sid"));
        assertEquals("작은 별", study.intent.getStringExtra("StudyTitle"));
        assertEquals("2", study.intent.getStringExtra("StudyTotalPage"));
        Intent result = new Intent().putExtra("UsingTime", "45000").putExtra("UsingScore", "101")
                .putExtra("AutoEnterScore", "").putExtra("AfterWork", "");
        // UsingTime is in milliseconds: 45000 ms is saved as 45 seconds for score 101.
        shadowOf(activity).receiveResult(study.intent, Activity.RESULT_OK, result);
        waitFor(() -> server.user(STUDENT).plays.containsKey("101"));
        assertEquals(45, server.user(STUDENT).plays.get("101").seconds);
    }

    @Test
    public void aScoreTheServerDoesNotGrantShowsItsPreviewToBuy() throws Exception {
        start();
        click(activity, R.id.iv_score);
        // Row 2 is a song the server does not grant, so it shows a preview page instead of
        // starting a lesson.
        tapRow(activity.findViewById(R.id.lv_musiclist), 2, R.id.ly_musiclist_item_title);   // 엘리제를 위하여, not free
        waitFor(() -> activity.findViewById(R.id.text_info_measure) != null && !text(R.id.text_info_measure).isEmpty());
        assertEquals("엘리제를 위하여", text(R.id.text_score_title));
        assertEquals("클래식", text(R.id.text_info_genre));
        // No lesson activity may have been started for a score that is not granted.
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
        click(activity, R.id.btn_prelisten);
        // 144 is the MIDI note-on status byte for channel 1, so a logged note proves the preview
        // is playing.
        waitFor(() -> ShadowLog.getLogsForTag("AudioPlayer").stream().anyMatch(l -> l.msg.startsWith("MIDI port 0: 144 ")));
        // A second press on the same button ends the test; nothing is asserted after it.
        click(activity, R.id.btn_prelisten);
    }

    @Test
    public void theLastCheckOfAGroupStaysOn() throws Exception {
        start();
        click(activity, R.id.iv_score);
        click(activity, R.id.iv_scoremenu_song_check1);    // accompaniment off
        // With accompaniment already off, unchecking the last category is refused with a toast and
        // the list stays at five rows.
        click(activity, R.id.iv_scoremenu_play_check1);    // the last category: refused
        assertEquals("분류에서 최소 1개 이상은 선택되어야 합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rows(activity.findViewById(R.id.lv_musiclist), R.id.text_musiclist_item_title).size());
    }

    @Test
    public void countsAgeFilterAndSortOrders() throws Exception {
        start();
        click(activity, R.id.iv_score);
        ListView list = activity.findViewById(R.id.lv_musiclist);
        // Three classic songs are counted, because lecture scores are not.
        assertEquals("3", text(R.id.text_score_genre_classic_sub5));   // the lecture scores are not counted
        // Children's songs off removes the one children's song and keeps the order of the rest.
        click(activity, R.id.iv_scoremenu_age_check1);   // children's songs off
        assertEquals(List.of("어메이징 그레이스", "캐논", "엘리제를 위하여", "미뉴에트 G장조", "환희의 송가"), rows(list, R.id.text_musiclist_item_title));
        // The level button is pressed twice; the resulting order is level descending, then title
        // within a level.
        click(activity, R.id.iv_btn_align_lv);
        click(activity, R.id.iv_btn_align_lv);   // level down, then title
        assertEquals(List.of("엘리제를 위하여", "캐논", "미뉴에트 G장조", "어메이징 그레이스", "환희의 송가"), rows(list, R.id.text_musiclist_item_title));
        // Title sort orders all five rows by title alone.
        click(activity, R.id.iv_btn_align_title);
        assertEquals(List.of("미뉴에트 G장조", "어메이징 그레이스", "엘리제를 위하여", "캐논", "환희의 송가"), rows(list, R.id.text_musiclist_item_title));
    }
}
