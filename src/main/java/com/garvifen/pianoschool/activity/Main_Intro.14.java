/*
 * Loads song and lecture rows from SQLite into in-memory lists, drives an embedded video overlay,
 * and creates a login popup sized to the physical screen. The video overlay shares state across
 * its methods. resizeVideoToMax lays out its views from screenWidth, screenHeight, aspectRatio and
 * currentPage. ProgressThread polls once a second and posts UI updates through messageHandler.
 * closeVideoControl releases the player, stops that thread and empties the overlay layouts.
 * initScreenMetrics works out the display's diagonal size and passes it, with the screen fields,
 * to the LoginPopupView it attaches to the window.
 */
package com.garvifen.pianoschool.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.ServerUrls;
import app.popup.LoginPopupView;
import media.player.BillingHelper;
import media.player.YouTubePlayerView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

    ImageView logoImage;
    LinearLayout contentLayout, bottomLayout;
    AdRequest adRequest;
    SQLiteDatabase database;

    LoginPopupView playerView = null;
    /**
     * Screen size in pixels, read by resizeVideoToMax for the 16:9 player sizing and passed to the
     * popup in initScreenMetrics.
     */
    int screenWidth = 0, screenHeight = 0;
    float offsetX = 0, offsetY = 0;
    /**
     * Compared against 1.78 (just above 16/9 ≈ 1.778) to decide whether the player fills the full
     * screen height.
     */
    float aspectRatio = 0;

    int applicationType = 0;
    String sessionId = "";
    boolean loggedIn = false;
    boolean adultFlag = false;
    boolean wirelessMenu = false;
    boolean excludeSong = false;
    boolean excludeClassic = false;
    boolean excludeKeyE = false;

    /**
     * Running poller for the video overlay; closeVideoControl sets its stop flag and drops this
     * reference so a later one can be started.
     */
    ProgressThread progressThread = null;
    boolean isDialogShown = false;

    /**
     * Value 2 makes resizeVideoToMax use the full screen width for the player instead of 2330/2560
     * of it.
     */
    int currentPage = 1;

    private BillingHelper player;
    private YouTubePlayerView youTubePlayerView;
    private int timeoutMillis = 30000;

    /**
     * -1 until closeVideoControl stamps it with the current time, which happens only when
     * applicationType is 4.
     */
    public long lastTouchTime = -1;

    String accountName2 = "";

    boolean isKorean = true;
    int languageIndex = 0;

    String statusText = "";

    /**
     * Polls the video state once a second until stopped.
     */
    private class ProgressThread extends Thread {

        /**
         * Volatile so that a stop set on the UI thread is seen by the polling loop without further
         * synchronization.
         */
        volatile boolean isStopped = false;

        public ProgressThread() {
        }

        @Override
        public void run() {

            // The flag is checked once per pass, so after a stop request the thread may still
            // sleep up to one second before exiting.
            while (!isStopped) {

                try {

                    Thread.sleep(1000);

                    // Before the player is ready the playback position is refreshed; once ready,
                    // only the controller's update start time is restamped while the controller is
                    // shown.
                    if (!isReady) {

                        updatePlaybackPosition();

                    } else {

                        if (controllerVisible) {

                            controllerUpdateStart = System.currentTimeMillis();

                        }

                    }

                    // The update runnable is posted only while the controller is visible and the
                    // progress bar is gone, so no updates are queued during loading.
                    if (controllerVisible && progressBar.getVisibility() == View.GONE) {

                        messageHandler.postDelayed(updateRunnable, 0);

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    // An IllegalStateException breaks out of the loop, so the exit log below still
                    // runs.
                    logEvent(1, ">> IllegalStateException.");
                    break;
                }

            }

            logEvent(1, ">> ProgressVideo exit");

        }

    }

    View.OnClickListener closeClickListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Restamps the update start before toggling, so the controller timing restarts from
            // this click.
            recordUpdateStart();
            toggleVideoSize();

        }
    };

    View.OnClickListener guideMovie4Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The same video id and tag go to showYoutubeVideo on API 23 and later, and to
            // showSelectVideo on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                showYoutubeVideo("P5IRHad1vQE", "4");

            } else {

                showSelectVideo("P5IRHad1vQE", "4");

            }

        }
    };

    View.OnClickListener item1020Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            onMenuCheckClick(1020);

        }
    };

    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            checkModelName();

        }
    };

    SongListAdapter songListAdapter = null;
    ArrayList<SongListItem> songList2 = new ArrayList<SongListItem>();
    ArrayList<LectureListItem> lectureList = new ArrayList<LectureListItem>();

    /**
     * Sorts songs by comparing regdt as plain strings. This matches date order only when all
     * values share one fixed-width format.
     */
    static class SongTitleComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem arg1, SongListItem arg2) {
            return arg1.regdt.compareTo(arg2.regdt);
        }
    }

    /**
     * Rebuilds lectureList from every row of lec_info. getColumnIndex returns -1 for a column
     * absent from the result, and then the field keeps the value LectureListItem gives it by
     * default. An empty table leaves the list empty.
     */
    public void loadLectures(SQLiteDatabase db) {

        lectureList.clear();

        Cursor c = db.rawQuery("SELECT * FROM lec_info;", null);

        while (c.moveToNext()) {

            LectureListItem item = new LectureListItem();

            int nIndex = 0;
            if ((nIndex = c.getColumnIndex("lid")) > -1) {

                item.lid = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("seq")) > -1) {

                item.seq = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("sid")) > -1) {

                item.sid = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("course_name")) > -1) {

                item.courseName = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("gb_type1")) > -1) {

                item.gbType1 = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("title_pre")) > -1) {

                item.titlePre = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("read")) > -1) {

                item.read = c.getInt(nIndex);

            }

            lectureList.add(item);

        }

        c.close();

    }

    /**
     * The player is released before its reference is cleared, and the thread is told to stop, so
     * neither outlives the overlay. The rect and control containers are emptied, and the
     * background is hidden with INVISIBLE, which keeps its layout space.
     */
    public void closeVideoControl() {

        logEvent(1, ">> fVideoCtrlClose:");

        if (player != null) {

            player.release();
            player = null;

        }

        if (progressThread != null) {

            progressThread.isStopped = true;
            progressThread = null;

        }

        LinearLayout layoutInner = (LinearLayout) findViewById(R.id.ly_videolec_rect);
        layoutInner.removeAllViews();

        layoutInner = (LinearLayout) findViewById(R.id.ly_videolec_ctrl);
        layoutInner.removeAllViews();

        layoutInner = (LinearLayout) findViewById(R.id.ly_videolec_bg);
        layoutInner.setVisibility(View.INVISIBLE);

        // In application type 4 closing the video counts as a touch, which resets lastTouchTime to
        // now.
        if (applicationType == 4) {

            lastTouchTime = System.currentTimeMillis();

        }

    }

    /**
     * Rebuilds songList2 from every row of songinfo, skipping columns absent from the result as
     * loadLectures does. Several integer columns (sid, week, level, status1-3, clef_div, quaver,
     * totalpage, pay_yn, hand_chg) are stored as decimal strings, while the rest stay ints;
     * score_imgpath is read as an int.
     */
    public void loadSongs(SQLiteDatabase db) {

        songList2.clear();

        String sqlSelect = "SELECT * FROM songinfo;";
        Cursor c = db.rawQuery(sqlSelect, null);

        while (c.moveToNext()) {

            SongListItem item = new SongListItem();

            int nIndex = 0;
            if ((nIndex = c.getColumnIndex("fid")) > -1) {

                item.fid = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("sid")) > -1) {

                item.sid = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("week")) > -1) {

                item.week = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("titles")) > -1) {

                item.titles = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("level")) > -1) {

                item.level = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("v_study")) > -1) {

                item.vStudy = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("v_play")) > -1) {

                item.vPlay = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("videosid")) > -1) {

                item.videoSid = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("statestudy")) > -1) {

                item.stateStudy = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("stateplay")) > -1) {

                item.statePlay = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("status1")) > -1) {

                item.status1 = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("status2")) > -1) {

                item.status2 = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("status3")) > -1) {

                item.status3 = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("bpm")) > -1) {

                item.bpm = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("fn1")) > -1) {

                item.fn1 = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("clef1_type")) > -1) {

                item.clef1Type = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("clef2_type")) > -1) {

                item.clef2Type = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("clef_div")) > -1) {

                item.clefDiv = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("quaver")) > -1) {

                item.quaver = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("totalpage")) > -1) {

                item.totalPage = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("pay_yn")) > -1) {

                item.payYn = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("hand_chg")) > -1) {

                item.handChg = Integer.toString(c.getInt(nIndex));

            }

            if ((nIndex = c.getColumnIndex("cutline")) > -1) {

                item.cutline = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("score_gb")) > -1) {

                item.scoreGb = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("lv")) > -1) {

                item.lv = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("score_imgpath")) > -1) {

                item.scoreImgPath = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("categ")) > -1) {

                item.categ = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("genre")) > -1) {

                item.genre = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("child")) > -1) {

                item.child = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("adult")) > -1) {

                item.adult = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("regdt")) > -1) {

                item.regdt = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("popular")) > -1) {

                item.popular = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("inc_lecture")) > -1) {

                item.incLecture = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("count_gb")) > -1) {

                item.countGb = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("keyword")) > -1) {

                item.keyword = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("premium")) > -1) {

                item.premium = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("arr_seq")) > -1) {

                item.arrSeq = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("bullet")) > -1) {

                item.bullet = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("key")) > -1) {

                item.key = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("del_yn")) > -1) {

                item.delYn = c.getInt(nIndex);

            }

            songList2.add(item);

        }

        c.close();

    }

    /**
     * Sizes the overlay for a 16:9 player. Example: screenWidth 2560, screenHeight 1600,
     * aspectRatio 1.6, currentPage 1 give i9HeightRadio 1440, iRest9Radio 160, iBottomTop 80,
     * iBottomLeft 2 and iScaleWidth 2330. The layers box then becomes 2334x1444, the player
     * 2330x1296 (nine tenths of 1440) and the control strip 144 high.
     */
    public void resizeVideoToMax() {

        int iScaleWidth_Half;
        int i9HeightRadio, iRest9Radio, iBottomTop;
        int iScaleHeight;
        iScaleWidth_Half = 0;
        int iScaleWidth;

        logEvent(1, ">> fVideoSizeMax:");

        i9HeightRadio = (int) (screenWidth / 16.0f * 9.0f);
        iRest9Radio = screenHeight - i9HeightRadio;
        iBottomTop = (int) (iRest9Radio / 2.0f);
        logEvent(1, ">>MAX iScaleHeight1 - " + iScaleWidth_Half);

        // A display wider than 16:9 uses the whole screen height; otherwise the height is the 16:9
        // height for the screen width.
        if (aspectRatio > 1.78f) {

            iScaleHeight = screenHeight;

        } else {

            iScaleHeight = i9HeightRadio;

        }

        logEvent(1, ">>MAX MAX iScaleHeight1 - " + iScaleHeight);

        if (currentPage == 2) {

            // Scaling by 2560/2560 leaves the full screen width, apart from float rounding.
            iScaleWidth_Half = (int) (screenWidth / 2560.0f * 2560.0f);

        } else {

            iScaleWidth_Half = (int) (screenWidth / 2560.0f * 2330.0f);

        }

        iScaleWidth = iScaleWidth_Half;

        // A 2-pixel border on a 2560-wide screen, scaled by the same width ratio as the player
        // width.
        int iBottomLeft = (int) (screenWidth / 2560.0f * 2.0f);

        logEvent(1, ">> fVideoSizeMax:" + "i9HeightRadio:" + i9HeightRadio + ":iRest9Radio:" + iRest9Radio + ":iBottomTop:" + iBottomTop + ":iBottomLeft:0" + ":iScaleHeight:" + iScaleHeight + ":iScaleWidth:" + iScaleWidth);

        LinearLayout layoutOutline1 = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
        LinearLayout layoutOutline2 = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
        LinearLayout layoutOutline3 = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
        LinearLayout layoutOutline4 = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);

        // Top and bottom outlines take half the leftover height, so the player area sits
        // vertically centered; the side outlines take the border width.
        setLayoutHeight(layoutOutline1, iBottomTop);
        setLayoutHeight(layoutOutline2, iBottomTop);
        setLayoutHeight(layoutOutline3, iBottomLeft);
        setLayoutHeight(layoutOutline4, iBottomLeft);

        LinearLayout layoutBg = (LinearLayout) findViewById(R.id.ly_videolec_bg);
        LinearLayout layoutTouch = (LinearLayout) findViewById(R.id.ly_videolec_rect);
        LinearLayout layoutMov = (LinearLayout) findViewById(R.id.ly_videolec_layers);
        LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

        layoutBg.setX(0);
        layoutBg.setY(0);
        layoutBg.getLayoutParams().width = screenWidth;
        layoutBg.getLayoutParams().height = screenHeight;

        // The layers box and the control strip are widened by one border on each side, so they
        // line up with the outlines around the player.
        layoutMov.getLayoutParams().height = iScaleHeight + 2 * iBottomLeft;
        layoutMov.getLayoutParams().width = iScaleWidth + 2 * iBottomLeft;

        // The player takes nine tenths of the scaled height and the control strip takes the
        // remaining tenth.
        youTubePlayerView.getLayoutParams().height = 9 * iScaleHeight / 10;
        youTubePlayerView.getLayoutParams().width = iScaleWidth;

        logEvent(1, ">> layoutInnerCtrl.getLayoutParams().height:" + 2 * iScaleHeight / 10);
        layoutInnerCtrl.getLayoutParams().height = 1 * iScaleHeight / 10;
        layoutInnerCtrl.getLayoutParams().width = iScaleWidth + 2 * iBottomLeft;

        ImageView imageBtn_Scale = (ImageView) findViewById(R.id.iv_player_btn_scale);
        // Shows the reduction icon, since the player is now at its maximum size.
        imageBtn_Scale.setImageResource(R.drawable.player_btn_reductn);

        // Marks the maximized overlay as shown and brings back the bottom layout if an earlier
        // step set it to GONE.
        isDialogShown = true;

        if (bottomLayout != null) {

            if (bottomLayout.getVisibility() == View.GONE) {

                bottomLayout.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Gets the physical pixel size of the display, turns it into a diagonal in inches, and then
     * builds the login popup with that value and the screen fields.
     */
    public void initScreenMetrics() {

        double iInches = 0.0;
        int iRealWidth = 0, iRealHeight = 0;

        final DisplayMetrics metrics = new DisplayMetrics();
        final Display display = getWindowManager().getDefaultDisplay();

        try {

            // From API 17 getRealMetrics gives the full physical size, system bars included. Older
            // devices read the raw size through reflection, and any failure leaves the width and
            // height at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                display.getRealMetrics(metrics);
                iRealWidth = metrics.widthPixels;
                iRealHeight = metrics.heightPixels;

            } else {

                // getMetrics runs before the reflective lookups, so xdpi and ydpi are filled even
                // if a lookup throws NoSuchMethodException.
                display.getMetrics(metrics);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                // the height is only read once the width was read successfully
                try {

                    iRealWidth = (Integer) mGetRawW.invoke(display);
                    iRealHeight = (Integer) mGetRawH.invoke(display);

                } catch (IllegalArgumentException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                } catch (InvocationTargetException e) {

                    e.printStackTrace();

                }

            }

        } catch (NoSuchMethodException e) {

            e.printStackTrace();

        }

        // Diagonal from the pixel sizes and per-axis density. Example: 1080x1920 at 480 dpi gives
        // 2.25 and 4 inches, sqrt(5.0625 + 16) ≈ 4.59. If the size read failed, both terms are 0
        // and the diagonal is 0.
        iInches = Math.sqrt(Math.pow(iRealWidth / metrics.xdpi, 2) + Math.pow(iRealHeight / metrics.ydpi, 2));

        // The popup uses the application context and shares this activity's message handler. Its
        // view is added over the existing content, and its text is then scaled like the rest of
        // the screen.
        playerView = new LoginPopupView(getApplicationContext());
        playerView.setMessageHandler(messageHandler);

        logEvent(1, ">> fNotiSessionOut > m_bLogin - " + loggedIn + ", m_bPSTeacherLogin - " + adultFlag + ", m_bWirelessMenu - " + wirelessMenu);

        addContentView(playerView.getView(), playerView.getParam());

        scaleTextSizes((ViewGroup) playerView.getView());

        // Login details are pushed only when already logged in; otherwise the popup keeps its own
        // defaults.
        if (loggedIn) {

            playerView.setLoginInfo(loggedIn, adultFlag, sessionId, wirelessMenu);

        }

        playerView.setScreenInches(iInches);
        playerView.setScreenMetrics(screenWidth, screenHeight, offsetX, offsetY, languageIndex);

        logEvent(1, ">>dScreenInches[" + iInches + "]");
        playerView.resizeLoginIcons();

        // For languages other than Korean the language is switched before the web view is shown,
        // and the menu labels are set after it.
        if (!isKorean) {

            playerView.setLangOther(1);

        }

        playerView.showLoginWebView();

        if (!isKorean) {

            playerView.setMenuLabels();

        }

    }

}
