/*
 * Walks Main_Intro and Study2 on a 360 by 740 dp phone with native graphics, using touch events
 * sent through the window instead of performClick. A control that is off screen, hidden or covered
 * by another view that takes touches therefore fails the walk. touch finds the control's centre
 * and asks taker which view would get a touch there. It then climbs that view's parents to check
 * that the control is the view or one of its ancestors, sends a down and an up, and waits on the
 * activity. The Study2Driver rule opens the lesson from the intent Main_Intro starts and destroys
 * it after the test.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.onScreen;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvifen.pianoschool.R;

import lessonserver.LessonServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The screens on a phone of 360 by 740 dp, walked from the start by touches at each control's centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {
    @Rule
    public final Study2Driver lessons = new Study2Driver();

    @Before
    public void server() throws Exception {
        // The returned state is not kept; this walk only needs the server running with what it
        // holds at start.
        LessonServer.start();
    }

    /** A finger on the control's centre, sent through the window as a user's touch is; the control must be on screen. */
    static void touch(Activity activity, int id) throws Exception {
        touch(activity, activity.findViewById(id));
    }

    static void touch(Activity activity, View control) throws Exception {
        assertTrue(control + " is on screen", onScreen(control));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Centre in window coordinates: a control at 20,100 that is 200 wide and 48 high is
        // touched at 120,124.
        int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
        View window = control.getRootView();
        View taker = taker(window, x, y);
        while (taker != null && taker != control) taker = taker.getParent() instanceof View ? (View) taker.getParent() : null;
        assertNotNull(control + " is not covered", taker);
        // Down and up share the same down time, and the up comes 50 ms later, as a short tap.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Main_Intro is waited on until its server reply is in; other activities get a fixed
        // settle.
        if (activity instanceof Main_Intro) MainIntroDriver.replied((Main_Intro) activity);
        else MainIntroDriver.settle(500);
    }

    /** The view a touch at that point goes to: the topmost one there that takes touches (clicks, or its own touch listener). */
    static View taker(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Invisible views are skipped with their subtrees; the left and top edges count as inside,
        // the right and bottom edges as outside.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        // Children are tried from last to first because later children draw on top; a non-group
        // view starts at -1, so the loop does not run.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = taker(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) return child;
        }
        // View has no getter for its touch listener, so the listener holder is read by reflection;
        // a null holder is taken as no listeners.
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        // A view that takes no touches returns null, so the search falls back to the parent, which
        // then checks itself.
        return view.isClickable() || (listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null) ? view : null;
    }

    @Test
    public void eachScreenIsReachedByTouchFromTheStart() throws Exception {
        Main_Intro home = MainIntroDriver.start(MainIntroDriver.splash(null)).get();
        // Onboarding from the splash start: the first popup button, three steps on the same
        // button, then login.
        touch(home, R.id.ly_popup_firstopen1_btn1_center);   // onboarding: its three steps, then the login
        for (int step = 0; step < 3; step++) touch(home, R.id.ly_firstopen_step1_btn_center);
        touch(home, R.id.ly_login_btn);

        home = MainIntroDriver.start(MainIntroDriver.STUDENT);
        // Each pair is a bottom-menu control to touch and a view that must be on screen once that
        // page opens.
        int[][] pages = {{R.id.iv_shop, R.id.iv_btn_detail}, {R.id.iv_lecture, R.id.lv_lecturelist},
                {R.id.iv_guide, R.id.ly_guide_menu3}, {R.id.iv_mypage, R.id.sv_mypage}, {R.id.iv_mylib, R.id.ly_mylibrary_menu2}};
        for (int[] page : pages) {
            touch(home, page[0]);
            assertTrue(onScreen(home.findViewById(page[1])));
        }
        touch(home, R.id.ly_mylibrary_menu2);   // a menu row, touched at its centre
        touch(home, R.id.menu_login);   // the login menu of a logged-in user: its notices
        touch(home, R.id.ly_pop_btn_close_w);

        home = MainIntroDriver.start(MainIntroDriver.STUDENT);
        touch(home, R.id.iv_score);
        ListView songs = home.findViewById(R.id.lv_musiclist);
        // getChildAt indexes the rows laid out on screen, so index 5 is the sixth visible row.
        touch(home, songs.getChildAt(5).findViewById(R.id.ly_musiclist_item_title));   // 작은 별, free
        // The lesson is opened with the extras of the intent Main_Intro started, as the app would
        // open it.
        Intent lesson = MainIntroDriver.started(home).intent;
        Study2 study = lessons.open(lesson.getExtras());
        for (int id : new int[] {R.id.btn_studyscore_back, R.id.btn_moreview_plus, R.id.btn_playpause, R.id.btn_bpm, R.id.btn_moremenu}) {
            assertTrue(onScreen(study.findViewById(id)));
        }
        touch(study, R.id.btn_bpm);
        touch(study, R.id.ly_popbpm_btn_apply);
    }
}
