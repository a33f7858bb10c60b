package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.config.ServerUrls;
import app.download.JsonFetchThread;
import app.download.ServerRequestThread;
import app.popup.BleSetupPopup;
import app.popup.CouponPopupView;
import app.popup.EmptyPopup;
import app.popup.FreeCablePopup;
import app.popup.JoinEventPopup;
import app.popup.LoginPopupView;
import app.popup.MainBannerPopup;
import app.popup.MsgOkCancelPopup;
import app.popup.MsgOkPopup;
import app.popup.PermissionGuidePopup;
import app.popup.SalePopupView;
import app.popup.ScorePreviewPopup;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.data.BannerPagerAdapter;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.CircleAnimIndicator;
import com.garvifen.pianoschool.data.KeyRegionLayout;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.MiniVideoControllerView;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.pianoschool.data.UsbPermissionReceiver;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Main screen activity. It receives Play Billing purchase updates through
 * PurchasesUpdatedListener. Background threads and timers here reach the UI only through
 * runOnUiThread or messageHandler.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

    /**
     * Polls once a second until isStopped is set. Interrupts are logged and the loop continues, so
     * only isStopped or an IllegalStateException ends it.
     */
    private class ProgressThread extends Thread {
        boolean isStopped = false;
        public ProgressThread() { }
        @Override
        public void run() {
            while ( !isStopped ){
                try {
                    Thread.sleep(1000);
                    // Until isReady is set, the playback position is refreshed every tick. After
                    // that, a visible controller only has its start time pushed forward.
                    if ( !isReady ){
                        updatePlaybackPosition();
                    } else {
                        if ( controllerVisible ) {
                            controllerUpdateStart = System.currentTimeMillis();
                        }
                    }
                    // UI refresh goes through messageHandler because this runs off the UI thread.
                    // It is skipped while the progress bar is showing.
                    if ( controllerVisible && progressBar.getVisibility() == View.GONE )
                        messageHandler.postDelayed(updateRunnable, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    logEvent(1, ">> IllegalStateException.");
                    break;
                }
            }

            logEvent(1, ">> ProgressVideo exit");
        }
    }

    /**
     * Runs on the Timer thread, so the ViewPager change is posted to the UI thread.
     */
    class PageRotateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances without wrapping and stays on the last page. With pageCount 3 the
                    // pages go 0, 1, 2, 2, 2. With pageCount 0 it stays on 0.
                    if ( currentPage3 < pageCount-1 ){
                        currentPage3++;
                    }
                    viewPager.setCurrentItem(currentPage3);
                }
            });
        }
    }

    public static SynthActivityBase activeInstance;
    public static Context appContext;
    private static String usbPermissionAction = "com.android.example.USB_PERMISSION";
    private static UsbPermissionReceiver usbPermissionReceiver;
    /**
     * categoryLabelsA and songTypeNamesEn are parallel arrays, as are genreLabels and
     * genreNamesEn. Index 0 is empty in each, so codes start at 1. Keep entries at the same index
     * and the lengths equal when adding one.
     */
    static final String[] categoryLabelsA = {"", "연주곡", "반주곡"};
    static final String[] genreLabels = {"", "클래식", "뉴에이지", "가요", "팝", "재즈", "OST", "CCM", "성인가요", "동요/기타"};
    static final String[] songTypeNamesEn = {"", "Instrumental", "Accompaniment"};
    static final String[] genreNamesEn = {"","Classic","NewAge","K-Pop","PopSong","Jazz","Movies&TV","Religious","Trot","Kids&Etc"};
    private static final UUID[] scanServiceUuids = { UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700") };
    /**
     * annualSkus and monthProductIds have three entries each. Keep them paired by index.
     */
    static final String[] annualSkus = { "en_year_sub", "en_area_b_year_sub", "en_year_subs01" };
    static final String[] monthProductIds = { "en_3month_sub", "en_area_b_3month_sub", "en_month_subs01" };

    LinearLayout bottomLayout;
    boolean isReady;
    public TextView statusText;
    LinearLayout controllerLayout;
    Timer timer;
    LinearLayout contentLayout;
    long controllerUpdateStart;
    private boolean isScanning;
    private BluetoothAdapter bluetoothAdapter;
    private ProgressBar progressBar;
    private c.a.a.c.a.d_2 billingHelper2;
    private c.a.a.c.a.e_2 auxHelper;
    int listMode;
    private VideoPlayerListener adapterListener;
    private PlaybackStateListener playbackStateListener;
    private BillingClient billingClient;
    int screenHeightPx;
    int screenWidthPx;
    private ValueCallback<Uri> filePathCallback;
    int currentPosition;
    public ValueCallback<Uri[]> filePathCallback2;
    String currentVideoUrl;
    private AdView adView;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private AdManagerInterstitialAd adManagerInterstitialAd;
    CountDownTimer countDownTimer;
    List<SkuDetails> skuDetailsList;
    List<SkuDetails> skuDetailsList2;
    List<Purchase> purchases;
    SQLiteDatabase database;
    List<Purchase> ownedPurchaseList;
    ArrayList<String> purchasedSkus;
    String purchaseToken;
    SkuDetails skuDetails;
    String pendingOrderId;
    MiniVideoControllerView dataStore2;
    PlayerMediaController mediaController;
    ImageView introImageTop;
    ImageView logoImage;
    ImageView ivLogo;
    RelativeLayout loadingPanel;
    SeekBar seekBar;
    ViewPager viewPager;
    TextView titleText;
    boolean isTutorialShown;
    CircleAnimIndicator pageIndicator;
    TextView durationText;
    int pageIndex;

    SongListAdapter songListAdapter = null;
    LectureListAdapter lectureAdapter = null;
    RecentSongAdapter recentAdapter = null;
    FreeSongAdapter listAdapter = null;
    MyScoreListAdapter myScoreAdapter = null;

    ArrayList<SongListItem> songList = new ArrayList<SongListItem>();
    ArrayList<SongListItem> filteredSongs = new ArrayList<SongListItem>();
    ArrayList<SongListItem> songList2 = new ArrayList<SongListItem>();
    ArrayList<LectureListItem> lectureList = new ArrayList<LectureListItem>();
    ArrayList<CategoryItem> itemList = new ArrayList<CategoryItem>();
    ArrayList<ScoreItem> mainItems = new ArrayList<ScoreItem>();
    ArrayList<ScoreItem> freeSongList = new ArrayList<ScoreItem>();
    ArrayList<ScoreItem> contentItems = new ArrayList<ScoreItem>();
    ArrayList<KeyRegionLayout> bannerList = new ArrayList<KeyRegionLayout>();

    LoginPopupView playerView = null;
    EmptyPopup bannerView = null;
    ScorePreviewPopup dataStore = null;
    CouponPopupView eventHandler = null;
    PermissionGuidePopup bleHelper = null;
    MainBannerPopup bannerView2 = null;
    JoinEventPopup billingHelper = null;
    BleSetupPopup bleConnector = null;
    MsgOkPopup connectionHelper = null;
    MsgOkCancelPopup messagePopup = null;
    SalePopupView adController = null;
    FreeCablePopup connectState2 = null;

    int screenWidth = 0;
    int screenHeight = 0;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    float heightScale = 0.0f;
    float aspectRatio = 0.0f;
    double elapsedSeconds = 0;
    boolean midiConnected = false;
    int applicationType = 0;
    String goodCode = "";
    String lastText = "";
    String bannerEventInfo = "";
    String cableEventCode = "";
    String cableEventCode2 = "";
    String cableEventValue = "";
    int pageCount = 0;
    String appVersion = "";
    String sessionId = "";
    String coverImageList = "";
    String authToken = "0";
    String bookName = "0";
    int pageIndex2 = 1;
    String lastMessage = "";
    int selectedIndex = 0;
    int adType = 2;
    String lastMessageState = "";
    ServerRequestThread requestTask = null;
    JsonFetchThread jsonRequest = null;
    boolean isBusy = false;
    boolean isDownloadComplete = false;
    boolean isBluetoothConnected = false;
    boolean isAudioMuted = false;
    boolean categoryLoaded = false;
    int currentSongIndex = 0;
    int currentPage3 = 0;
    int connectState = 0;
    ArrayList<String> coverIndexes = new ArrayList<String>();
    ArrayList<String> coverUrls = new ArrayList<String>();
    ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
    int flag = 0;
    ListView songListView = null;
    ListView lectureListView = null;
    ListView categoryListView = null;
    ListView freeSongListView = null;
    ListView lectureListView2 = null;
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
    boolean connState = false;
    boolean isCategorySelected = false;
    boolean isCharging = false;
    boolean finishedFlag = false;
    boolean isForeground = false;
    boolean busy2 = false;
    boolean bleReadyFlag = false;
    boolean bannerInitialized = false;
    boolean isPaused = false;
    boolean listLoaded = false;
    int currentYear = 2007;
    int lastStep = 0;
    int chargingPort = -1;
    int lastPosition = -1;
    String pendingSkuId = "";
    boolean dataLoaded = false;
    private BluetoothDevice connectedDevice = null;
    private ArrayList<BluetoothDevice> scannedDevices = new ArrayList<BluetoothDevice>();
    ProgressThread progressThread = null;
    boolean busy = false;
    int progressSeconds = 0;
    boolean controllerVisible = false;
    int playMode = 1;
    /**
     * Repeat interval of progressCheckTask, in milliseconds.
     */
    private int timeoutMillis = 30000; // 타임아웃 30초
    /**
     * -1 means no touch has been recorded yet, and the idle check does nothing until one is.
     */
    public long lastTouchTime = -1;
    private boolean autoPlayEnabled = true;
    private boolean hasStarted = false;
    private long lastClickTime = 0;
    public String autoEnterScore = "";
    boolean isCheckingUpdate = false;
    String connectionType = "0";
    String connectedDeviceName = "";
    String connectResult = "0";
    String connectLog = "";
    int appVersionCode = 0;
    String modelName = "";
    int appVersionCode2 = 0;
    int pageMode = 1;
    int updatePercent = 0;
    int appVersionCode3 = 55;
    String authToken3 = "";
    String accountName2 = "";
    String accountName = "";
    boolean isNetworkLost = false;
    boolean isKorean = true;
    int languageIndex = 0;
    String description2 = "";
    boolean isVideoPrepared = false;
    boolean isVideoPlaying = false;
    boolean purchaseChecked = false;
    boolean adLoaded = false;
    boolean adShown = false;
    int cableEventType2 = 0;
    String songId = "";
    String lectureId = "";
    String category1 = "";
    String currentVideoId = "";
    int currentLectureIndex = -1;
    String authToken2 = "";
    String menuItems[] = new String[0];
    boolean loggedIn = false;
    boolean adultFlag = false;
    boolean autoConnectEnabled = false;
    String categoryLabel = "";
    String songTypeLabel = "";
    Boolean pickStatus = Boolean.FALSE;
    int textSize = 0;
    int cableEventType = 0;
    boolean adShowPending = true;
    int viewMode = 1;
    String addressName = "";
    String addressPhone = "";
    String addressLine1 = "";
    String addressLine2 = "";
    String addressCity = "";
    String addressState = "";
    String addressPostCode = "";
    String addressCountry = "";
    String accessoryCode = "";
    String downloadPath = "";
    String artistName = "";
    String albumName = "";
    String label1 = "";
    String label2 = "";
    boolean loginFlag = false;

    private Runnable showUpdatePopupTask = new Runnable() {
        @Override
        public void run() {
            logEvent(1, ">> go fShowNewListUpdatePopup() ");
            showUpdateMessage();
        }
    };

    private Runnable cableEventTask = new Runnable() {
        @Override
        public void run() {
            if ( cableEventCode2.equalsIgnoreCase("EVT0001") ) {
                showMessageView(1);
            } else if ( cableEventCode2.equalsIgnoreCase("EVT0002") ) {
                showMessageView(2);
            } else if ( cableEventCode2.equalsIgnoreCase("EVT1001") ) {
                showFreeCableAlarmPopup();
            }
        }
    };

    /**
     * Builds the banner pager only after every cover bitmap has loaded. Otherwise it reposts
     * itself every 100 ms until bitmapList and coverUrls have the same size.
     */
    private Runnable mainSetupTask = new Runnable() {
        @Override
        public void run() {
            logEvent(1, ">> task_Main occured!!! > eng2.size() - "+coverUrls.size()+", engBitmaps.size() - "+bitmapList.size());
            if ( bitmapList.size() == coverUrls.size() ) {
                viewPager = findViewById(com.garvifen.pianoschool.R.id.viewpager);
                pageIndicator = findViewById(com.garvifen.pianoschool.R.id.circleAnimIndicator);
                int tmp_width = pageIndicator.getWidth();
                // Right edge of the indicator sits at 80% of the width, top at 90% of the height.
                // For 1920x1080 and a 120 px indicator: x = 1536 - 120 = 1416, y = 972. getWidth()
                // is 0 if the view has not been laid out yet.
                pageIndicator.setX(screenWidth*0.8f-tmp_width);
                pageIndicator.setY(screenHeight*0.90f);
                logEvent(1, ">> Runnable task_Main > tmp_width  - " + tmp_width + ", height - " + pageIndicator.getHeight());

                BannerPagerAdapter adapter = new BannerPagerAdapter(appContext, coverIndexes, bitmapList);
                viewPager.setAdapter(adapter);
                adapter.setHandler(messageHandler);

                // Matches the adapter, which starts on page 0, so the next rotation continues from
                // the first page.
                currentPage3 = 0;

                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) { pageIndicator.selectDot(position); }
                });

                setupIndicator();

                // Created only once, so running this setup again does not add a second rotation.
                // The first turn is after 10 s, then every 10 s.
                if ( timer == null ){
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new PageRotateTask(), 10000, 10000);
                }

                dataLoaded = true;

                getPrefString("id");
                getPrefString("pw");

                connectResult = "1";

                detectUsbKeyboard2();

                logEvent(1, ">> m_strCableEvtInfo ["+cableEventCode+"], ["+cableEventType+"]");
                // "-" means no cable event. The check reads cableEventCode, while cableEventTask
                // picks the popup from cableEventCode2. The update notice is shown only when there
                // is no cable event and cableEventType is 1.
                if ( !cableEventCode.equalsIgnoreCase("-") ) {
                    new Handler().postDelayed(cableEventTask, 500);
                } else {
                    if ( cableEventType == 1 ) {
                        // 업데이트 공지팝업
                        new Handler().postDelayed(showUpdatePopupTask, 500);
                    }
                }

                // An empty id or "notLogin" in any letter case counts as not logged in. Outside
                // Korean mode the score layout is set whether or not the popup opens.
                if ( !isKorean ) {
                    String id = getPrefString("id");
                    if ( id.equalsIgnoreCase("") || id.equalsIgnoreCase("notLogin") ) {
                        showFirstOpenPopup();
                    }
                    setPageLayoutScore();
                } else {
                    String id = getPrefString("id");
                    if ( id.equalsIgnoreCase("") || id.equalsIgnoreCase("notLogin") ) {
                        showFirstOpenInfo();
                    }
                }
            } else {
                new Handler().postDelayed(mainSetupTask, 100);
                logEvent(1, "handler.postDelayed() re-called.");
            }
        }
    };

    /**
     * Idle watchdog, active only when applicationType is 4 and a touch has been seen. Because it
     * runs every 30 s and fires past 60 s, playback starts between 60 and 90 s after the last
     * touch.
     */
    Runnable progressCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (lastTouchTime != -1 && applicationType == 4) {
                    LinearLayout lyVideolecBg = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_videolec_bg);
                    long inactivityTime = System.currentTimeMillis() - lastTouchTime;

                    if (lyVideolecBg.getVisibility() == View.VISIBLE) {
                        // 강의 화면이 보이는 동안은 경과 시간을 초기화
                        inactivityTime = 0;
                        // While the lecture background is visible, the idle clock keeps
                        // restarting, so an open lecture never counts as idle.
                        lastTouchTime = System.currentTimeMillis();
                    }

                    logEvent(1, "체크 카운트입니다. - 소요시간 " + inactivityTime + "(ms)");

                    if (inactivityTime > 60000) {
                        if (applicationType == 4) {
                            setPageLayoutScore();
                            // Looks for a file named lastText in the public Downloads folder.
                            // Nothing plays if it is absent.
                            File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), lastText);
                            playMode = 2;

                            String videoPath = videoFile.getAbsolutePath();
                            if (videoFile.exists()) {
                                logEvent(1, "strPromoFile - " + videoPath);
                                showSelectVideo(videoPath, "4");
                            } else {
                                logEvent(1, ">> bPromoFileExist - false" + videoPath);
                            }
                        }
                    }
                }
            } finally {
                // 이 작업을 계속해서 반복하려면 다음의 명령을 실행해야 합니다.
                messageHandler.postDelayed(progressCheckTask, timeoutMillis);
            }
        }
    };

    /**
     * Same banner setup as mainSetupTask but without waiting for bitmaps. It returns early when
     * the current layout has no indicator.
     */
    private Runnable homeLayoutTask = new Runnable() {
        @Override
        public void run() {
            viewPager = findViewById(com.garvifen.pianoschool.R.id.viewpager);
            pageIndicator = findViewById(com.garvifen.pianoschool.R.id.circleAnimIndicator);

            if (pageIndicator == null) {
                return;
            }

            int tmp_width = pageIndicator.getWidth();
            pageIndicator.setX(screenWidth*0.8f-tmp_width);
            pageIndicator.setY(screenHeight*0.90f);
            logEvent(1, ">> setPageLayoutHome > tmp_width  - " + tmp_width + ", height - " + pageIndicator.getHeight());

            BannerPagerAdapter adapter = new BannerPagerAdapter(appContext, coverIndexes, bitmapList);
            viewPager.setAdapter(adapter);
            adapter.setHandler(messageHandler);

            currentPage3 = 0;

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    logEvent(1, ">> onPageSelected - " + position);
                    pageIndicator.selectDot(position);
                }
            });

            setupIndicator();

            // The null check keeps a single rotation timer across repeated runs.
            if ( timer == null ){
                timer = new Timer();
                timer.scheduleAtFixedRate(new PageRotateTask(), 10000, 10000);
            }
        }
    };

    /**
     * Makes the next automatic rotation continue from the page stored in connectState.
     */
    private Runnable pageUpdateTask = new Runnable() {
        @Override
        public void run() {
            logEvent(1, ">> now_page value Delay Update.");
            currentPage3 = connectState;
        }
    };

    private Runnable serverRequestRunnable = new Runnable() {
        @Override
        public void run() {
            // Appends one status entry per run, so connectLog grows with every report.
            if ( midiConnected ) {
                connectLog += "|OK";
            } else {
                connectLog += "|NO";
            }

            String strId = getPrefString("id");
            // An empty id is reported as "NotLogin". Checks elsewhere compare ignoring case, so
            // they treat it the same as "notLogin".
            if ( strId.equals("") ) {
                strId = "NotLogin";
            }

            requestTask = new ServerRequestThread(messageHandler, languageIndex);
            requestTask.setResponseCode(441);
            requestTask.requestSaveKbdConnInfo(strId, appVersion, sessionId, connectionType, connectedDeviceName, connectResult, connectLog);
            requestTask.start();
        }
    };

    /**
     * Returns true and consumes every event, so the click has to be raised by hand with
     * performClick() on ACTION_UP. That call is also why the lint warning is suppressed.
     */
    View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            ImageView imgTmp = (ImageView) v;

            // Alpha 10 of 255 gives a faint white tint as press feedback. It is cleared on
            // release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 손가락을 눌렀을 때
                imgTmp.setColorFilter(Color.argb(10, 255, 255, 255));

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 손가락을 뗐을 때
                imgTmp.clearColorFilter();
                imgTmp.performClick();
            }

            // Feeds the idle watchdog in progressCheckTask, which only runs when applicationType
            // is 4.
            if ( applicationType == 4 ) {
                lastTouchTime = System.currentTimeMillis();
            }
            logEvent(1, ">> onTouch > ACTION - " + event.getAction());

            return true;
        }
    };

    View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFreeCableHelpPopup(1);
        }
    };

    View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFreeCableHelpPopup(2);
        }
    };

    View.OnClickListener firstOpenNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep1Popup();
        }
    };

    View.OnClickListener closeAndSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The info popup is closed before the next view opens, so the two are never shown
            // together.
            hideEnterInfoPopup();
            showSessionOutView();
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

    View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideEnterInfoPopup();
        }
    };

    View.OnClickListener backToStepOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFreeCableAlarmPopup();
        }
    };

    View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep2Popup();
        }
    };

    View.OnClickListener pauseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep1Popup();
        }
    };

    View.OnClickListener finishStep2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is hidden before the player is set up.
            hideEnterInfoPopup();
            initPlayer();
        }
    };

    View.OnClickListener backToStep1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep1Popup2();
        }
    };

    View.OnClickListener continuePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFreeCableStepPopup();
        }
    };

    View.OnClickListener closeAndRestoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideEnterInfoPopup();
            // The earlier view is restored only when viewMode is 2 or 3. In other modes the popup
            // just closes.
            if ( viewMode == 2 || viewMode == 3 ) {
                restorePopupView();
            }
        }
    };
}
