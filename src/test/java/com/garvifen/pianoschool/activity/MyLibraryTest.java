/*
 * Tests the My Library page of Main_Intro, which shows the recently played, purchased and liked
 * lists. Before each test a lesson server is started, and the student's owned, plays and likes
 * maps in its state are edited before MainIntroDriver starts the activity as STUDENT. Each test
 * then clicks menu controls and reads the list rows through the title and heart helpers. The tests
 * check play order, the purchase date, how liking and unliking change both the server's likes and
 * the liked list, and the toasts shown when a list is empty.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.click;
import static com.garvifen.pianoschool.activity.MainIntroDriver.row;
import static com.garvifen.pianoschool.activity.MainIntroDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvifen.pianoschool.R;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My Library: the purchased, recently played and liked lists; like and unlike. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {
    /**
     * The server state shared with the activity; tests change users here before the activity
     * starts, so the activity loads what was put in.
     */
    LessonState server;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    /**
     * Reads the title text of the row at that position, as MainIntroDriver.row gives it.
     */
    static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text_myscore_item_title)).getText().toString();
    }

    /**
     * Returns the drawable resource the row's heart image was created from, read through
     * Robolectric's shadow, so it can be compared with R.drawable ids.
     */
    static int heart(ListView list, int position) {
        return shadowOf(((ImageView) row(list, position).findViewById(R.id.iv_pop_heart1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsRecentlyPlayedThenPurchasedScores() throws Exception {
        LessonState.User student = server.user(STUDENT);
        student.owned.put("103", "2024-05-01");
        for (String sid : new String[]{"101", "102"}) {
            LessonState.Play play = new LessonState.Play();
            play.count = 1;
            // The third character of the sid sets the last digit of the last-played value: 101
            // gets a value ending in 1 and 102 one ending in 2, so 102 is the more recent play and
            // is expected at row 0.
            play.last = "2024-05-0" + sid.charAt(2);
            student.plays.put(sid, play);
        }
        Main_Intro activity = MainIntroDriver.start(STUDENT);

        click(activity, R.id.iv_mylib);   // the page opens on the recently played list
        ListView list = activity.findViewById(R.id.lv_myscorelist);
        assertEquals(700, activity.selectedMenuId);
        assertEquals("최근연주곡", ((TextView) activity.findViewById(R.id.tv_mypage_sub2_title)).getText().toString());
        // Only the two played scores count here; owned score 103 has no play and is not in this
        // list.
        assertEquals(2, activity.contentItems.size());
        assertEquals("환희의 송가", title(list, 0));   // newest first
        assertEquals("작은 별", title(list, 1));

        click(activity, R.id.ly_mylibrary_menu3);
        // The list is looked up again after the menu switch instead of reusing the earlier
        // reference.
        list = activity.findViewById(R.id.lv_myscorelist);
        assertEquals("구매한 곡", ((TextView) activity.findViewById(R.id.tv_mypage_sub2_title)).getText().toString());
        assertEquals(1, activity.contentItems.size());
        assertEquals("미뉴에트 G장조", title(list, 0));
        // The purchase-date field shows the value stored for 103 in the owned map.
        assertEquals("2024-05-01", ((TextView) row(list, 0).findViewById(R.id.text_myscore_item_regdt)).getText().toString());
    }

    @Test
    public void likeThenUnlikeChangesTheLikedList() throws Exception {
        server.user(STUDENT).owned.put("103", "2024-05-01");
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        click(activity, R.id.iv_mylib);
        click(activity, R.id.ly_mylibrary_menu3);

        ListView list = activity.findViewById(R.id.lv_myscorelist);
        // A tap on the row's pop area toggles the like; both the icon and the server's likes map
        // must change.
        tapRow(list, 0, R.id.ly_musiclist_item_pop);   // like
        assertEquals(R.drawable.music_icon_heart_on, heart(list, 0));
        assertTrue(server.user(STUDENT).likes.containsKey("103"));

        click(activity, R.id.ly_mylibrary_menu2);
        list = activity.findViewById(R.id.lv_myscorelist);
        assertEquals("Like", ((TextView) activity.findViewById(R.id.tv_mypage_sub2_title)).getText().toString());
        assertEquals("미뉴에트 G장조", title(list, 0));
        assertEquals(R.drawable.music_icon_heart_on, heart(list, 0));

        tapRow(list, 0, R.id.ly_musiclist_item_pop);   // unlike: the row leaves the liked list
        // Inside the liked list, unliking removes the row from contentItems straight away, without
        // reopening the menu.
        assertEquals(0, activity.contentItems.size());
        assertTrue(server.user(STUDENT).likes.isEmpty());
        // Reopening the liked menu with no likes left gives a toast instead of rows.
        click(activity, R.id.ly_mylibrary_menu2);
        assertEquals("Like 악보 목록이 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyLibraryShowsItsMessages() throws Exception {
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        click(activity, R.id.iv_mylib);
        // With no plays on record, opening My Library only gives a toast.
        assertEquals("2곡 이상 연주시 부터 확인이 가능합니다.", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ly_mylibrary_menu3);
        // No owned scores: the purchased menu also answers with a toast and leaves contentItems
        // empty.
        assertEquals("구매한 내 악보가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.contentItems.size());
    }
}
