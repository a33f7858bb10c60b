// The start (README "## Start"), not a test: runs the app in its host, Robolectric, against the
// lesson-server stand-in. Splash runs its start-up chain and opens Main_Intro, whose score library
// opens a free song in Study2; each screen's visible
// texts are printed and a PNG of it is saved under target/screens/.
package com.garvifen.pianoschool.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.activity.Splash;
import com.garvifen.pianoschool.activity.Study2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import lessonserver.LessonServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        LessonServer.start();
        try {
            ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash.get()).peekNextStartedActivity();
            }
            show("splash", splash.get());
            if (next == null) throw new IllegalStateException("Splash opened no screen");
            splash.pause().stop().destroy();

            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> main = Robolectric.buildActivity(screen, next).setup();
            // its own requests and the song table it loads from the database
            for (long end = System.currentTimeMillis() + 60000; !(Boolean) ReflectionHelpers.getField(main.get(), "dataLoaded")
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            settle();
            show(screen.getSimpleName().toLowerCase(), main.get());

            // the score library, then its first free song: Main_Intro opens it in Study2 for result
            main.get().findViewById(R.id.iv_score).performClick();
            settle();
            show("score_library", main.get());
            ListView songs = main.get().findViewById(R.id.lv_musiclist);
            for (int i = 0; i < songs.getChildCount(); i++) {
                View row = songs.getChildAt(i);
                if (((TextView) row.findViewById(R.id.text_musiclist_item_title)).getText().toString().equals("작은 별")) {
                    SystemClock.sleep(1000);   // the list ignores a second tap within a second
                    row.findViewById(R.id.ly_musiclist_item_title).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    songs.performItemClick(row, i, i);
                }
            }
            settle();
            Intent lesson = shadowOf(main.get()).getNextStartedActivityForResult().intent;
            ActivityController<Study2> study = Robolectric.buildActivity(Study2.class, lesson).setup();
            settle();
            show("study2", study.get());
        } finally {
            LessonServer.stop();
        }
    }

    /** Runs the main looper, its clock going with real time, until it has had nothing to run for two seconds. */
    static void settle() throws InterruptedException {
        for (long quiet = System.currentTimeMillis(), end = quiet + 60000; System.currentTimeMillis() - quiet < 2000
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Prints the screen's visible texts and saves its PNG. */
    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
        texts(root);
        Bitmap image = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(image));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    static void texts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
