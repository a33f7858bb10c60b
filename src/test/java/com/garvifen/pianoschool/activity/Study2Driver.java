package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static com.garvifen.pianoschool.activity.MainIntroDriver.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.garvifen.pianoschool.R;

import java.lang.reflect.InaccessibleObjectException;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens Study2 the way Main_Intro does; as a test's rule, closes each lesson the test opened once it ends. */
public final class Study2Driver extends ExternalResource {
    /** The page rows run drawing threads, the players their clocks: each lesson is destroyed after its test. */
    private final List<ActivityController<Study2>> opened = new ArrayList<>();

    /** The extras Main_Intro puts in the bundle when a granted score opens (523 reply). */
    static Bundle lesson(String sid, String pages) {
        Bundle b = new Bundle();
        b.putString("sid", sid);
        b.putString("fid", "s" + sid);
        b.putString("lecid", "");
        b.putString("vurl1", "");
        b.putString("vurl2", "");
        b.putString("vurl3", "");
        b.putString("userid", "device-1");
        b.putString("sessionid", "S1");
        b.putString("StudyTitle", "Song " + sid);
        b.putString("StudyBpm", "100");
        b.putInt("clef1_type", 1);
        b.putInt("clef2_type", 2);
        b.putString("StudyTotalPage", pages);
        b.putInt("score_gb", 1);
        b.putBoolean("ServiceKR", false);
        b.putInt("ServiceServerGb", 1);
        b.putString("InAppPayGb", "0");
        b.putString("CONNECTKBD_TYPE2", "0");
        return b;
    }

    /** Starts Study2 as Main_Intro does and waits until its pages and notes are in and the page rows laid out. */
    Study2 open(Bundle bundle) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Study2.class).putExtras(bundle);
        ActivityController<Study2> lesson = Robolectric.buildActivity(Study2.class, intent).setup();
        opened.add(lesson);
        Study2 study = lesson.get();
        ListView rows = study.findViewById(R.id.list_study_score);
        // The score-ready task lays the pages out, stamps the study start and asks for the pen notes.
        waitFor(() -> study.lastTouchTime != 0 && rows.findViewWithTag("MyView") != null);
        assertTrue(study.scoreAdapter.getCount() > 0);
        settle(300);
        return study;
    }

    /** Destroys the lesson without finishing it, as the system does on a configuration change. */
    void destroy(Study2 study) {
        for (ActivityController<Study2> lesson : opened) {
            if (lesson.get() == study) {
                opened.remove(lesson);
                lesson.pause().stop().destroy();
                return;
            }
        }
    }

    @Override
    protected void after() {
        for (ActivityController<Study2> lesson : opened) {
            try {
                lesson.pause().stop().destroy();
            } catch (InaccessibleObjectException e) {
                // Closing a linked BLE keyboard's port: Robolectric's FileDescriptor interceptor needs java.io
                // opened to it. onDestroy has stopped the players and the count-in before it closes the ports.
            }
        }
    }
}
