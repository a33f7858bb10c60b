/*
 * An activity built on SynthActivityBase that handles runtime-permission results, stops video when
 * the user leaves, turns the intro pager on a timer, and builds several screens by inflating
 * layouts into fixed container views. Each screen or popup is rebuilt by clearing its container
 * and inflating a fresh layout, and click-listener fields chain one step of a flow to the next.
 * Popup helpers sit in nullable fields; each remove method detaches the helper's view from its
 * parent and nulls the field, so a repeat call does nothing. The timer field is shared by onStop,
 * onResume and PageRotateTask, and currentSongIndex serves both permission request codes as a
 * refusal count.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.JsonFetchThread;
import app.download.ServerRequestThread;
import app.popup.EmptyPopup;
import app.popup.JoinEventPopup;
import app.popup.PermissionGuidePopup;
import app.popup.ScorePreviewPopup;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CircleAnimIndicator;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
    /**
     * Static context used as the source of every LayoutInflater in this class; LayoutInflater.from
     * throws on null, so it must be set before any show method runs.
     */
    public static Context appContext;
    public TextView statusText;
    /**
     * Drives PageRotateTask; onStop cancels and clears it, and onResume may replace it.
     */
    Timer timer;
    LinearLayout controllerLayout;
    private c.a.a.c.a.d_2 player;
    int resumePosition;
    /**
     * WebView file-chooser callback still waiting for an answer; showMyPageMenu answers an older
     * one with null before replacing it.
     */
    public ValueCallback<Uri[]> filePathCallback2;
    private AdView adView;
    ImageView logoImage;
    RelativeLayout loadingPanel;
    TextView titleText;
    boolean bleReadyFlag;
    CircleAnimIndicator pageIndicator;

    SongListAdapter songListAdapter = null;
    RecentListAdapter recentAdapter = null;
    LessonListAdapter listAdapter = null;

    EmptyPopup bannerView = null;
    ScorePreviewPopup dataStore = null;
    PermissionGuidePopup bleHelper = null;
    JoinEventPopup billingHelper = null;
    float displayScale = 0.0f;
    int applicationType = 0;
    String sessionId = "";
    String lastMenuCode = "0";

    ServerRequestThread requestTask = null;
    JsonFetchThread jsonRequest = null;
    boolean loggedIn = false;

    // Counts refused permission requests
    int currentSongIndex = 0;
    ArrayList<Bitmap> bitmapList = new ArrayList<>();
    ListView lectureListView = null;

    boolean excludePlay = false;
    boolean excludeSong = false;

    boolean excludeClassic = false;
    boolean excludeNewAge = false;
    boolean excludeKpop = false;
    boolean excludePop = false;
    boolean excludeJazz = false;
    boolean excludeGame = false;
    boolean excludeChildrenGenre = false;
    boolean excludeCcm = false;

    boolean excludeLevelBegin = false;
    boolean excludeLevel1 = false;
    boolean excludeLevel2 = false;
    boolean excludeLevel3 = false;
    boolean excludeLevel4 = false;
    boolean excludeLevel5 = false;

    boolean age1Checked = false;
    boolean age2Checked = false;

    boolean excludeKeyFs = false;
    boolean excludeKeyB = false;
    boolean excludeKeyE = false;

    boolean connectFlag = false;
    boolean excludeKeyD = false;
    boolean excludeKeyG = false;
    boolean excludeKeyC = false;
    boolean excludeKeyF = false;
    boolean excludeKeyBb = false;
    boolean excludeKeyEb = false;
    boolean excludeKeyAb = false;

    boolean busyFlag = false;
    boolean excludeKeyGb = false;

    /**
     * Page code read by onResume; only 800 makes it reschedule the pager rotation.
     */
    int pageIndex = 0;

    boolean controllerVisible = false;
    /**
     * Wall-clock time of the last touch, updated only while applicationType is 4; -1 means no
     * touch recorded yet.
     */
    public long lastTouchTime = -1L;

    private boolean autoPlayEnabled = true;
    private boolean hasStarted = false;
    private long lastClickTime = 0L;
    public String autoEnterScore = "";

    String accountName2 = "";
    String authToken2 = "";

    /**
     * Index into siteUrls that picks the base address of the my-page web view.
     */
    int languageIndex = 0;

    String currentVideoId = "";

    boolean hidePlayer = false;
    boolean adLoadedFlag = false;
    boolean englishService = false;
    String guideText2 = "";
    boolean noticeShown = false;
    String noticeText = "";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling keeps PageRotateTask from firing while the activity is hidden; nulling the
        // field also means onResume will not reschedule it, since it only restarts a timer it
        // finds set.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both request codes share currentSongIndex as the refusal count, and a grant resets it to
        // 0; any other request code is ignored.
        switch (requestCode) {
            case 1:
                // An empty grantResults, as from a cancelled request, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    removeVideoView();
                    currentSongIndex = 0;
                } else {
                    currentSongIndex += 1;
                    // The request is repeated after refusals 1 to 5, and the sixth reaches the
                    // else branch; the guide popup is added only while bleHelper is null, so it is
                    // not stacked on repeats.
                    if (currentSongIndex < 6) {
                        if (bleHelper == null) showPermissionPopupTop();
                        requestStoragePermissions();
                    } else if (currentSongIndex >= 6) {
                        moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
                break;
            case 9500:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    removeVideoView();
                    showMessageView(true);
                    currentSongIndex = 0;
                } else {
                    currentSongIndex += 1;
                    if (currentSongIndex < 6) {
                        if (bleHelper == null) showPermissionPopupBottom();
                        requestBlePermissions();
                    } else if (currentSongIndex >= 6) {
                        removeVideoView();
                        showMessageBox();
                        currentSongIndex = 0;
                        Toast.makeText(this, "위치 권한이 허용되지 않아 무선 연결 설정 팝업을 종료했습니다.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        String oMessage = ">> onUserLeaveHint : ";
        logEvent(1, oMessage);
        // With no player nothing is saved or stopped; otherwise only getPageCount() is kept as the
        // resume position, while getSeekPosition() is logged but not stored.
        if (player != null) {
            logEvent(1, ">> onUserLeaveHint where: " + getPageCount() + ":seekPoint:" + getSeekPosition());
            // Remember where the video was left so it can be resumed
            hidePlayer = true;
            resumePosition = getPageCount();
            stopVideo();
        }
        super.onUserLeaveHint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The touch is only timestamped, never consumed here; the event still goes to the
        // superclass.
        if (applicationType == 4) {
            lastTouchTime = System.currentTimeMillis();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        // An empty stored id is logged as logged-out; the value is only logged, not acted on.
        String idValue = getPrefString("id");
        if (!idValue.equals("")) {
            logEvent(1, "로그인한 상태임 - " + idValue);
        } else {
            logEvent(1, "로그인한 상태아님");
        }
        // A still-open Study2 screen is finished whenever this activity resumes.
        if (Study2.activityStudy != null) {
            logEvent(1, ">> Study2.activityStudy is NOT null~~");
            Study2.activityStudy.finish();
        } else {
            logEvent(1, ">> Study2.activityStudy is null");
        }
        logEvent(1, "Main_Intro.onResume() Fired!!!!");

        super.onResume();
        // An existing timer is always cancelled; a replacement is created only when a timer was
        // still set and the page code matches, first firing after 10 seconds and then every 10
        // seconds.
        if (timer != null) {
            timer.cancel();
            timer = null;

            // 800: home menu page
            if (pageIndex == 800) {
                logEvent(1, ">> NowPage - NEW_MENU_HOME");
                timer = new Timer();
                timer.scheduleAtFixedRate(new PageRotateTask(), 10000L, 10000L);
            }
        }
        if (adView != null) adView.resume();
        restartYoutube();
    }


    /**
     * Runs on the timer's background thread and posts its work to the UI thread, because the pager
     * may only be changed there. Starting from page 0 with pageCount 4, successive ticks show
     * pages 1, 2, 3, 3, 3 and so on, re-setting the same item once the end is reached.
     */
    class PageRotateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advance the intro pager by one page, stopping at the last one
                    if (currentPage3 < pageCount - 1) {
                        currentPage3++;
                    }
                    viewPager.setCurrentItem(currentPage3);

                }
            });
        }
    }

    /**
     * release() runs before the view is detached, and the field is then nulled so a second call
     * does nothing; the view must still have a parent, since the parent is cast to ViewManager and
     * used with no null check.
     */
    protected void dismissPopupView() {
        if (dataStore != null) {
            dataStore.release();
            ViewManager otherView = (ViewManager) dataStore.getView().getParent();
            otherView.removeView(dataStore.getView());
            dataStore = null;
        }
    }

    /**
     * Removes the event popup if one is showing, then opens the fixed store address through
     * openUrl in every case.
     */
    protected void openStorePage() {
        if (billingHelper != null) {
            ViewManager otherView = (ViewManager) billingHelper.getView().getParent();
            otherView.removeView(billingHelper.getView());
            billingHelper = null;
        }
        String freeCableUrl = "http://www.shop.example/buy/select_goods.asp?lgb=1&from=app";
        openUrl(freeCableUrl);
    }

    /**
     * Same detach-and-null pattern as dismissPopupView, but with no release() call.
     */
    protected void removeBannerView() {
        if (bannerView != null) {
            ViewManager otherView = (ViewManager) bannerView.getView().getParent();
            otherView.removeView(bannerView.getView());
            bannerView = null;
        }
    }

    /**
     * Listener chain of the first-open flow: firstOpenNextClick leads from the first popup to step
     * 1, nextClickListener from step 1 to showFirstOpenStep1Popup2, loginClickListener back from
     * step 1 to the first popup, and closeAndSubmitClickListener leaves the flow.
     */
    View.OnClickListener firstOpenNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep1Popup();
        }
    };

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep1Popup2();
        }
    };


    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenPopup();
        }
    };


    View.OnClickListener closeAndSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The info view is removed before the session-out view is shown.
            removeInfoView();
            showSessionOutView();
        }
    };


    /**
     * Reuses the ly_popup_enterinfo container that showFirstOpenPopup made visible; it clears and
     * refills it but never sets visibility itself, so it relies on that earlier call.
     */
    public void showFirstOpenStep1Popup() {
        LinearLayout parentView = findViewById(R.id.ly_popup_enterinfo);
        parentView.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(appContext);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.popup_firstopen_step1, null, false);
        // The root was inflated without a parent, so its XML layout params are not applied;
        // MATCH_PARENT is set here instead.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.addView(layout);
        View background = layout.findViewById(R.id.ly_firstopen_step1_bg);
        DoNothingEvent(background);
        LinearLayout buttonView1 = layout.findViewById(R.id.ly_firstopen_step1_btn_center);
        buttonView1.setOnClickListener(nextClickListener);
        LinearLayout buttonView2 = layout.findViewById(R.id.ly_firstopen_step1_top2back);
        buttonView2.setOnClickListener(loginClickListener);
    }

    /**
     * Entry point of the first-open flow: hides the loading panel and any message popup, makes the
     * shared container visible, then inflates the first page into it.
     */
    public void showFirstOpenPopup() {
        hideLoadingPanel();

        String oMessage = "fShowFirstOpen bFreeCablePopupEn";
        logEvent(1, oMessage);
        hideMessagePopup();
        LinearLayout parentView = findViewById(R.id.ly_popup_enterinfo);
        parentView.setVisibility(View.VISIBLE);
        parentView.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(appContext);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.popup_firstopen, null, false);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.addView(layout);
        View background = layout.findViewById(R.id.ly_popup_firstopen_bg);
        DoNothingEvent(background);
        LinearLayout buttonView1 = layout.findViewById(R.id.ly_popup_firstopen1_btn1_center);
        buttonView1.setOnClickListener(firstOpenNextClick);
        LinearLayout buttonView2 = layout.findViewById(R.id.ly_popup_firstopen1_btn2_center);
        buttonView2.setOnClickListener(closeAndSubmitClickListener);
    }


    /**
     * Sets every boolean from excludePlay through excludeKeyGb to true, including age1Checked,
     * age2Checked, connectFlag and busyFlag declared among them; nothing in this class sets them
     * back to false.
     */
    public void enableAllLessons() {
        excludePlay = true;
        excludeSong = true;

        excludeClassic = true;
        excludeNewAge = true;
        excludeKpop = true;
        excludePop = true;
        excludeJazz = true;
        excludeGame = true;
        excludeChildrenGenre = true;
        excludeCcm = true;

        excludeLevelBegin = true;
        excludeLevel1 = true;
        excludeLevel2 = true;
        excludeLevel3 = true;
        excludeLevel4 = true;
        excludeLevel5 = true;

        age1Checked = true;
        age2Checked = true;

        excludeKeyFs = true;
        excludeKeyB = true;
        excludeKeyE = true;

        connectFlag = true;
        excludeKeyD = true;
        excludeKeyG = true;
        excludeKeyC = true;
        excludeKeyF = true;
        excludeKeyBb = true;
        excludeKeyEb = true;
        excludeKeyAb = true;

        busyFlag = true;
        excludeKeyGb = true;
    }


    /**
     * The five guide-video listeners differ only in the video id; API 23 and above go to
     * showYoutubeVideo, older versions to showSelectVideo, both with the same second argument "4".
     */
    View.OnClickListener guideVideoClick1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("6DByG2znOoY", "4");
            } else {
                showSelectVideo("6DByG2znOoY", "4");
            }
        }
    };

    View.OnClickListener guideVideoClick2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("L380FLtsj3M", "4");
            } else {
                showSelectVideo("L380FLtsj3M", "4");
            }
        }
    };

    View.OnClickListener guideVideoClick3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("IEMm_bin6Qo", "4");
            } else {
                showSelectVideo("IEMm_bin6Qo", "4");
            }
        }
    };

    View.OnClickListener guideVideoClick4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("5UTFlTiBi8k", "4");
            } else {
                showSelectVideo("5UTFlTiBi8k", "4");
            }
        }
    };

    View.OnClickListener guideVideoClick5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("P59yegNMnos", "4");
            } else {
                showSelectVideo("P59yegNMnos", "4");
            }
        }
    };

    /**
     * Replaces the guide's right-hand content with the fifth menu page, scales its text, marks
     * menu 5 as selected and sizes its rows before wiring the video tiles.
     */
    public void showGuideMenu5() {
        LinearLayout parentView = findViewById(R.id.sv_guide_rightcont);
        parentView.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(appContext);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.rbody_guide_menu5, null, false);
        parentView.addView(layout);
        scaleTextSizes(layout);
        highlightGuideMenu(5);

        LinearLayout layoutView = layout.findViewById(R.id.ly_guide_title_top);
        setLayoutHeightRatio(layoutView, 165.0f);
        layoutView = layout.findViewById(R.id.ly_guide_h1);
        setLayoutHeightRatio(layoutView, 2.0f);
        layoutView = layout.findViewById(R.id.ly_guide_sub1_top);
        setLayoutHeightRatio(layoutView, 105.0f);

        // The three video rows share one height value and the two gaps between them another, so
        // the rows come out equal in height.
        layoutView = layout.findViewById(R.id.ly_guide_mov_row1);
        setLayoutHeightRatio(layoutView, 558.0f);
        layoutView = layout.findViewById(R.id.ly_guide_mov_mid1);
        setLayoutHeightRatio(layoutView, 36.0f);
        layoutView = layout.findViewById(R.id.ly_guide_mov_row2);
        setLayoutHeightRatio(layoutView, 558.0f);
        layoutView = layout.findViewById(R.id.ly_guide_mov_mid2);
        setLayoutHeightRatio(layoutView, 36.0f);
        layoutView = layout.findViewById(R.id.ly_guide_mov_row3);
        setLayoutHeightRatio(layoutView, 558.0f);

        // Tiles 5_1 to 5_5 map in order to guideVideoClick1 to guideVideoClick5.
        layoutView = layout.findViewById(R.id.ly_guide_mov_5_1);
        layoutView.setOnClickListener(guideVideoClick1);
        layoutView = layout.findViewById(R.id.ly_guide_mov_5_2);
        layoutView.setOnClickListener(guideVideoClick2);
        layoutView = layout.findViewById(R.id.ly_guide_mov_5_3);
        layoutView.setOnClickListener(guideVideoClick3);
        layoutView = layout.findViewById(R.id.ly_guide_mov_5_4);
        layoutView.setOnClickListener(guideVideoClick4);
        layoutView = layout.findViewById(R.id.ly_guide_mov_5_5);
        layoutView.setOnClickListener(guideVideoClick5);
    }

    /**
     * Finds and caches the loading panel on the UI thread on first use; once loadingPanel is
     * cached, later calls only log and do not make it visible again. Because the lookup is posted,
     * two calls made before it runs both post a lookup.
     */
    @SuppressLint("InflateParams")
    public void showLoading() {
        if (loadingPanel == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout panel = (RelativeLayout) Main_Intro.this.findViewById(R.id.loadingPanel);
                    Main_Intro.this.loadingPanel = panel;
                    if (panel != null) {
                        panel.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            logEvent(1, "ShowLoading() is NOT null");
        }
    }

    /**
     * controllerVisible is updated even when controllerLayout is null; refreshController runs only
     * on a change from INVISIBLE to VISIBLE, and a layout in GONE is left alone in both
     * directions.
     */
    public void setControllerVisible(boolean visible) {
        logEvent(1, ">> setControllerVisible > flag - " + visible);
        if (visible) {
            if (controllerLayout != null && controllerLayout.getVisibility() == View.INVISIBLE) {
                controllerLayout.setVisibility(View.VISIBLE);
                refreshController();
            }
            controllerVisible = true;
        } else {
            if (controllerLayout != null && controllerLayout.getVisibility() == View.VISIBLE) {
                controllerLayout.setVisibility(View.INVISIBLE);
            }
            controllerVisible = false;
        }
    }

    /**
     * Measures the physical screen, builds the my-page web view with JavaScript and a bridge
     * object, sizes its default font from the screen diagonal, and loads the account page for the
     * current session with an image file chooser attached.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showMyPageMenu() {
        int sdkInt = Build.VERSION.SDK_INT;
        int iDisplayWidth = 0;
        int iDisplayHeight = 0;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // API 17 and above report the real display size, system bars included.
        if (sdkInt >= 17) {
            mDisplay.getRealMetrics(mDisplayMetrics);
            iDisplayWidth = mDisplayMetrics.widthPixels;
            iDisplayHeight = mDisplayMetrics.heightPixels;
        } else {
            // Older platforms expose the raw display size only through hidden methods
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                // Each reflection failure is only printed and leaves the width and height at 0.
                try {
                    iDisplayWidth = (Integer) mGetRawW.invoke(mDisplay);
                    iDisplayHeight = (Integer) mGetRawH.invoke(mDisplay);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        float displayWidth = iDisplayWidth;
        float displayHeight = iDisplayHeight;
        // The diagonal in inches is the hypotenuse of width/xdpi and height/ydpi: 1920 x 1080
        // pixels at 320 dpi both ways gives 6.0 and 3.375 inches, t of about 47.39 and a diagonal
        // of about 6.88.
        double t = Math.pow(displayWidth / mDisplayMetrics.xdpi, 2.0D) + Math.pow(displayHeight / mDisplayMetrics.ydpi, 2.0D);
        float iDisplayRadio = displayWidth / displayHeight;
        double dScreenInches = Math.sqrt(t);
        String oMessage = ">> setSubPageLayoutMyPage_1() > iDisplayHeight - " + iDisplayHeight + ", iDisplayRadio - " + iDisplayRadio + ", iScreenInches - " + dScreenInches;
        logEvent(1, oMessage);

        LinearLayout parentView = findViewById(R.id.sv_mypage_rightcont);
        parentView.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(appContext);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.rbody_mypage_menu1, null, false);
        parentView.addView(layout);
        scaleTextSizes(layout);

        LinearLayout layoutView = layout.findViewById(R.id.ly_mypage_title_top);
        setLayoutHeightRatio(layoutView, 165.0f);
        layoutView = layout.findViewById(R.id.ly_mypage_h1);
        setLayoutHeightRatio(layoutView, 2.0f);

        WebView webView = (WebView) layout.findViewById(R.id.wv_qna_urls);
        WebSettings settings = webView.getSettings();
        // This plain WebChromeClient is replaced by the file-chooser client set after loadUrl.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages loaded in this view can reach the bridge object under the JavaScript name
        // PianoSchoolApp.
        webView.addJavascriptInterface(new PianoSchoolJsBridge(this), "PianoSchoolApp");

        if (sdkInt > 14) {
            // A fixed 100 percent text zoom keeps the system font scale from resizing page text,
            // leaving the default font size below in control.
            settings.setTextZoom(100);
        }
        // Twice the diagonal, truncated: a 6.88-inch screen gives font size 13, a 10.1-inch screen
        // gives 20.
        int iFontSize = (int) (2.0D * dScreenInches);
        settings.setDefaultFontSize(iFontSize);
        oMessage = ">> setSubPageLayoutMyPage_1 > iFontSize[" + iFontSize + "],dScreenInches[" + dScreenInches + "]";
        logEvent(1, oMessage);

        String pwValue = getPrefString("pw");
        // The uid keeps the first three characters of the stored pw value, passes characters 3 to
        // 7 through reverseString and appends the rest unchanged, so a ten-character value splits
        // into indices 0-2, 3-7 and 8-9. Math.min keeps every substring in range for short values:
        // a two-character value gives n3 = n8 = 2, so reverseString receives an empty string and
        // the tail is empty.
        int n3 = Math.min(3, pwValue.length());
        int n8 = Math.min(8, pwValue.length());
        String uidValue = pwValue.substring(0, n3);
        uidValue = uidValue + reverseString(pwValue.substring(n3, n8));
        uidValue = uidValue + pwValue.substring(n8, pwValue.length());

        // languageIndex picks the base address; sessionId and the derived uid are appended as
        // query values.
        webView.loadUrl(siteUrls[languageIndex] + "/mypage/link_myinfo.asp?session_id=" + sessionId + "&uid=" + uidValue + "&auto=y");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                logEvent(1, "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
                // A chooser request still pending is answered with null first, ending the page's
                // earlier request, before the new callback is stored.
                if (filePathCallback2 != null) {
                    filePathCallback2.onReceiveValue(null);
                    filePathCallback2 = null;
                }
                filePathCallback2 = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Starts a chooser for openable images under request code 2; returning true tells
                // the WebView the app will answer filePathCallback2 itself.
                Main_Intro.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 2);
                return true;
            }
        });
        // Passing true also removes disk-cached files, not only the in-memory cache.
        webView.clearCache(true);
        // Called after the load has started; it shows nothing new if the panel was already cached
        // by an earlier call.
        showLoading();
    }
}
