/*
 * Checks the lecture list and the guide videos. A play record seeded for lecture 201 must show as
 * read, while the other row shows unread in bold. Tapping a free lecture starts the lesson with
 * its ids and two stream URLs and marks the tapped row. A guide video loads a player page in a
 * WebView, shows its panel once the page finishes, and on close hides the panel and calls the
 * page's close script.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.click;
import static com.garvifen.pianoschool.activity.MainIntroDriver.row;
import static com.garvifen.pianoschool.activity.MainIntroDriver.started;
import static com.garvifen.pianoschool.activity.MainIntroDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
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

/** Video lectures by course with read marks and the guide videos. */
@RunWith(RobolectricTestRunner.class)
public class LectureGuideTest {
    /**
     * Replaced before every test, so seeded play records never carry over.
     */
    LessonState server;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    @Test
    public void lectureListMarksReadLecturesAndOpensOneWithItsVideos() throws Exception {
        // One play of 45 s on lecture 201, which makes that lecture count as read.
        LessonState.Play play = new LessonState.Play();
        play.count = 1;
        play.seconds = 45;   // 30 s or more: read
        server.user(STUDENT).plays.put("201", play);
        Main_Intro activity = MainIntroDriver.start(STUDENT);

        // Opening the lectures menu and then the basic classic course loads that course's list
        // from the server.
        click(activity, R.id.iv_lecture);
        click(activity, R.id.ly_classic_begin_sub4);   // group classic course, basic
        assertEquals("그룹형 클래식 강좌 > 기본 정규과정", ((TextView) activity.findViewById(R.id.text_lecture_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_lecturelist);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are bound straight from the adapter, so they reflect the data even if the list has
        // not laid them out.
        View read = row(list, 0), unread = row(list, 1);
        assertEquals("1. 도레미 손가락 연습", ((TextView) read.findViewById(R.id.text_lecturelist_item_title)).getText().toString());
        assertEquals(R.drawable.icon_read_lec, shadowOf(((ImageView) read.findViewById(R.id.iv_item_bullet)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_unread_lec, shadowOf(((ImageView) unread.findViewById(R.id.iv_item_bullet)).getDrawable()).getCreatedFromResId());
        Spanned bold = (Spanned) ((TextView) unread.findViewById(R.id.text_lecturelist_item_title)).getText();
        // The unread title is styled with a bold StyleSpan; the read row is checked only by its
        // icon.
        assertEquals(Typeface.BOLD, bold.getSpans(0, bold.length(), StyleSpan.class)[0].getStyle());

        tapRow(list, 0, R.id.ly_lecturelist_item_title);   // free lecture: the lesson opens with its videos
        // Waits until the screen has started an activity for a result, then takes that intent.
        Intent lesson = started(activity).intent;
        assertEquals("201", lesson.getStringExtra("sid"));
        assertEquals("g01", lesson.getStringExtra("lecid"));
        // Each lecture carries two videos, passed as vurl1 and vurl2.
        assertEquals("vod.example:21330/vod/lesson_201_a_HD.mp4/playlist.m3u8", lesson.getStringExtra("vurl1"));
        assertEquals("vod.example:21330/vod/lesson_201_b_HD.mp4/playlist.m3u8", lesson.getStringExtra("vurl2"));
        // The row is bound again after the tap, so the colour comes from the adapter's state, not
        // from a stale view.
        assertEquals(Color.parseColor("#eff0f2"), ((ColorDrawable) row(list, 0).findViewById(R.id.ly_lecturelist_item_title).getBackground()).getColor());   // the tapped row is marked
    }

    @Test
    public void guideVideoOpensItsPlayerPageAndCloses() throws Exception {
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        click(activity, R.id.iv_guide);
        // The guide menu is 600 in selectedMenuId.
        assertEquals(600, activity.selectedMenuId);
        click(activity, R.id.ly_guide_mov_1_1);

        WebView player = activity.findViewById(R.id.wv_youtube);
        String page = shadowOf(player).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://ekr.lessons.example/ytplayer.asp?video_id="));
        // Robolectric loads no page, so onPageFinished is called by hand; the panel becomes
        // visible only after it.
        shadowOf(player).getWebViewClient().onPageFinished(player, page);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_youtube_bg).getVisibility());

        click(activity, R.id.ly_youtube_ctrl_close);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ly_youtube_bg).getVisibility());
        // Closing tells the page to stop its video by loading a javascript URL.
        assertEquals("javascript:fCloseVideo();", shadowOf(player).getLastLoadedUrl());
    }
}
