package com.garvifen.pianoschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.garvifen.pianoschool.R;

import java.time.Duration;

import lessonserver.LessonServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Opening a lesson: Study2 started with the extras Main_Intro passes shows its score pages. */
@RunWith(RobolectricTestRunner.class)
public class Study2Test {

    @Before
    public void server() throws Exception {
        LessonServer.start();
    }

    @Test
    public void opensLessonAndShowsScorePages() throws Exception {
        // The extras Main_Intro.11 puts in the bundle before startActivityForResult(intent, 1601).
        Bundle bundle = new Bundle();
        bundle.putString("sid", "101");
        bundle.putString("fid", "101");
        bundle.putString("lecid", "");
        bundle.putString("vtitle", "Twinkle Twinkle Little Star");
        bundle.putString("vurl1", "");
        bundle.putString("vurl2", "");
        bundle.putString("vurl3", "");
        bundle.putString("userid", "student@lessons.example");
        bundle.putString("sessionid", "S1");
        bundle.putString("StudyTitle", "Twinkle Twinkle Little Star");
        bundle.putString("StudyBpm", "100");
        bundle.putString("StudyFn1", "");
        bundle.putInt("clef1_type", 1);
        bundle.putInt("clef2_type", 1);
        bundle.putInt("CaptureAuth", 0);
        bundle.putString("StudyTotalPage", "2");
        bundle.putInt("score_gb", 1);
        bundle.putInt("score_imgpath", 0);
        bundle.putInt("cutline", 0);
        bundle.putBoolean("connectedmidi", false);
        bundle.putInt("song_level", 1);
        bundle.putInt("IncLectureYN", 0);
        bundle.putInt("ApplicationTypeInfo", 0);
        bundle.putBoolean("bannerforfree", true);
        bundle.putInt("MjsFileExist", 0);
        bundle.putString("NTitleBody", "");
        bundle.putString("NSongInfo", "");
        bundle.putString("NSubTitle", "");
        bundle.putBoolean("ServiceKR", false);
        bundle.putInt("ServiceServerGb", 1);
        bundle.putString("InAppPayGb", "");
        bundle.putInt("CONNECTKBD_TYPE", 0);
        bundle.putString("CONNECTKBD_TYPE2", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Study2.class).putExtras(bundle);

        ActivityController<Study2> controller = Robolectric.buildActivity(Study2.class, intent).setup();
        Study2 study = controller.get();
        assertSame(study, Study2.currentActivity);

        // The page images and the note data come from the lesson server on worker threads; the page
        // rows are built once both are in (the score-ready task polls every 300 ms).
        ListView pages = study.findViewById(R.id.list_study_score);
        assertNotNull(pages);
        for (int i = 0; i < 100 && (study.noteItems == null || study.noteItems.isEmpty() || pages.getAdapter() == null
                || study.rowHeight == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(study.isFinishing());
        assertEquals(2, study.scoreAdapter.getCount());
        assertTrue(study.noteItems.size() > 0);
        // The first page row: a score canvas with id 20001, as tall as the row height the page images set.
        View row = pages.findViewWithTag("MyView");
        assertNotNull(row);
        assertEquals(20001, row.getId());
        assertEquals(study.rowHeight, row.getHeight());
    }
}
