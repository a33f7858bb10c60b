package com.garvifen.pianoschool.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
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
import c.a.a.c.a.d_2;
import c.a.a.c.a.e_2;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.BannerPagerAdapter;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.CircleAnimIndicator;
import com.garvifen.pianoschool.data.KeyRegionLayout;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.MiniVideoControllerView;
import com.garvifen.pianoschool.data.ObjectRegistry;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.SharedText;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.pianoschool.data.UsbPermissionReceiver;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import com.garvifen.synthesizer.android.service.SynthesizerService;
import com.garvifen.synthesizer.android.usb.UsbMidiUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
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
        volatile boolean isStopped = false;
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

    public static SynthActivityBase currentActivity;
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
    boolean ageMenuFolded;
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

    LoginPopupView loginPopup = null;
    EmptyPopup emptyPopup = null;
    ScorePreviewPopup scorePreviewPopup = null;
    CouponPopupView couponPopup = null;
    PermissionGuidePopup permissionGuidePopup = null;
    MainBannerPopup mainBannerPopup = null;
    JoinEventPopup joinEventPopup = null;
    BleSetupPopup bleSetupPopup = null;
    MsgOkPopup msgOkPopup = null;
    MsgOkCancelPopup messagePopup = null;
    SalePopupView salePopup = null;
    FreeCablePopup freeCablePopup = null;

    int screenWidth = 0;
    int screenHeight = 0;
    float offsetX = 0.0f;
    float widthScale = 0.0f;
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
    String deviceId = "";
    String sessionId = "";
    String coverImageList = "";
	String authToken = "";
    String bookName = "0";
	int videoDuration;
    String lastMessage = "";
	int selectedIndex = -1;
    int adType = 2;
    int lastMessageState;
    ServerRequestThread requestTask = null;
    JsonFetchThread jsonRequest = null;
    boolean categoryMenuFolded = false;
    boolean lectureClassic3MenuFolded = false;
    boolean genreMenuFolded = false;
    boolean levelMenuFolded = false;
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
    boolean lecturePracticeMenuFolded = false;
    boolean lecturePractice3MenuFolded = false;
    boolean lectureTechnicalMenuFolded = false;
    boolean isForeground = false;
    boolean busy2 = false;
    boolean bleReadyFlag = false;
    boolean bannerInitialized = false;
    boolean isPaused = false;
    boolean listLoaded = false;
    int currentYear = 2007;
    int lastStep = 0;
    int chargingPort = -1;

    int lastPosition;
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
    private int timeoutMillis = 30000;
 // 타임아웃 30초
    /**
     * -1 means no touch has been recorded yet, and the idle check does nothing until one is.
     */
    public long lastTouchTime = -1;
    private boolean autoPlayEnabled = true;
    private boolean hasStarted = false;
    private long lastClickTime = 0;
    public String autoEnterScore = "";
    boolean lectureClassicMenuFolded = false;
    String connectionType = "0";
    String connectedDeviceName = "";
    String connectResult = "0";
    String connectLog = "";
    int appVersionCode = 0;
    String modelName = "";
    int appVersionCode2 = 0;
    int updatePercent = 0;
    int appVersionCode3 = 55;
    String authToken3 = "";
    String accountName2 = "";
    String accountName = "";
    boolean isNetworkLost = false;
    boolean isKorean = true;
    int serverIndex = 0;
    String description2 = "";
    boolean isVideoPrepared = false;
    boolean isVideoPlaying = false;
    boolean purchaseChecked = false;
    boolean adLoadedFlag = false;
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
    boolean teacherLogin = false;
    boolean autoConnectEnabled = false;
    String categoryLabel = "";
    String songTypeLabel = "";
    Boolean pickStatus = Boolean.FALSE;
    int textSize = 0;
    int selectedMenuId = 0;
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
                showFreeCablePopup(1);
            } else if ( cableEventCode2.equalsIgnoreCase("EVT0002") ) {
                showFreeCablePopup(2);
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

                logEvent(1, ">> m_strCableEvtInfo ["+cableEventCode+"], ["+selectedMenuId+"]");
                // "-" means no cable event. The check reads cableEventCode, while cableEventTask
                // picks the popup from cableEventCode2. The update notice is shown only when there
                // is no cable event and dbForceUpdate is 1.
                if ( !cableEventCode.equalsIgnoreCase("-") ) {
                    new Handler().postDelayed(cableEventTask, 500);
                } else {
                    if ( dbForceUpdate == 1 ) {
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
                        showFirstOpenPopup();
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
                            currentPage = 2;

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

            requestTask = new ServerRequestThread(messageHandler, serverIndex);
            requestTask.setRequestCode(441);
            requestTask.requestSaveKbdConnInfo(strId, deviceId, sessionId, connectionType, connectedDeviceName, connectResult, connectLog);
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
		public void onClick(View view) {
			if (loginPopup != null) {
				removeLoginPopup();
			} else {
				showLoginPopup();
			}
			// The banner ad is destroyed on every click, whether the login popup opens or closes.
			if (adView != null) {
				adView.destroy();
			}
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
            showLoginPopup();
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
                showFreeCableOrderPage();
            }
        }
    };
    int currentIndex;

    private c.a.a.c.a.d_2 player;
    float ratio = 0;
    boolean option1Checked = false;
    boolean option2Checked = false;
    boolean option3Checked = false;
    boolean actionPending = false;

    Boolean autoLoginFlag = false;

    View.OnClickListener closeClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkModelName();
        }
    };

	View.OnClickListener backClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	showFreeCableStepPopup();
	    }
	};

    View.OnClickListener thirdActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableStep();
        }
    };

    View.OnClickListener fourthActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableStepPopup();
        }
    };

    View.OnClickListener fifthActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableStep();
        }
    };

    View.OnClickListener openAddressListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableAddressPopup();
        }
    };

    View.OnClickListener privacyPolicyListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAgreePopup(1);
        }
    };

    View.OnClickListener nextClickListener2 =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkChargingPort();
        }
    };

    View.OnClickListener eighthActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableAddressPopup();
        }
    };

    /**
     * Cancelling the address form returns to the accessory popup.
     */
    View.OnClickListener addressCancelListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAccessoryPopup();
        }
    };

    View.OnClickListener addressNextListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveFreeCableAddress();
        }
    };

    View.OnClickListener serviceTermsListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAgreePopup(2);
        }
    };

	View.OnClickListener agreeSubmitListener = new View.OnClickListener() {
        public void onClick(View v) {
        	showFreeCableConfirmPopup();
        }
	};

    View.OnClickListener confirmBackListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The step popup is always reshown. When viewMode is 2, the order page is also opened
            // after it.
            showFreeCableStepPopup();
            if(viewMode == 2)
                showFreeCableOrderPage();
        }
    };

    View.OnClickListener loginClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // With the login popup open, this click only closes it. The login page opens on a later
          // click, once loginPopup is null.
          if(loginPopup != null)
                removeLoginPopup();
            else
                showLoginPopup();
            // The ad is destroyed in both branches.
            if(adView != null)
                adView.destroy();
        }
    };

    View.OnClickListener myPageListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The login popup is closed before the loaded check, so a refused click still closes it.
            if(loginPopup != null)
                removeLoginPopup();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty stored id counts as not signed in.
            String id = getPrefString("id");

            if(id.equals("") == false)
            {
                // Each click builds a new request object. The response code and request are set
                // before start(), so the request is fully configured when started.
                requestTask = new ServerRequestThread(messageHandler, serverIndex);
                requestTask.setRequestCode(429);
                requestTask.requestUserTicketInfo("ANDROID", deviceId, sessionId, "1", id);
                requestTask.start();
            }
            else
            {
                // isKorean selects only the message language here.
                if(isKorean)
                    Toast.makeText(getApplicationContext(), "\ub9c8\uc774\ud398\uc774\uc9c0 \uba54\ub274\ub97c \uc774\uc6a9\ud558\uc2dc\ub824\uba74 \uba3c\uc800 \ub85c\uadf8\uc778\ud574\uc8fc\uc138\uc694.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), "Please sign in first to use the My Page menu.", Toast.LENGTH_LONG).show();

                // Without an id, the user is sent to login instead of My Page.
                showLoginPopup();
            }
            if(adView != null)
                adView.destroy();
        }
    };

    View.OnClickListener myLibraryListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(loginPopup != null)
                removeLoginPopup();

            // My Library has no loaded check; it needs only a stored id.
            String id = getPrefString("id");

            if(id.equals("") == false)
            {
                showMyLibraryPage();
            }
            else
            {
                if(isKorean)
                    Toast.makeText(getApplicationContext(), "\ub9c8\uc774\ub77c\uc774\ube0c\ub7ec\ub9ac \uba54\ub274\ub97c \uc774\uc6a9\ud558\uc2dc\ub824\uba74 \uba3c\uc800 \ub85c\uadf8\uc778\ud574\uc8fc\uc138\uc694.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), "Please sign in first to use the My Library menu.", Toast.LENGTH_LONG).show();

                showLoginPopup();
            }
            if(adView != null)
                adView.destroy();
        }
    };

    View.OnClickListener accountListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(loginPopup != null)
                removeLoginPopup();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Unlike upgradeListener, the ad is kept when the click is refused because data is
            // still loading.
            if(adView != null)
                adView.destroy();

            // Non-Korean users get showSaleScreen and Korean users get showSalePage.
            if(isKorean == false)
            {
              showSaleScreen();
            }
            else
            {
                showSalePage();
            }
        }
    };

    View.OnClickListener notificationListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(loginPopup != null)
                removeLoginPopup();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            if(adView != null)
                adView.destroy();

            showLecturePage();
        }
    };

    View.OnClickListener shareListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(loginPopup != null)
                removeLoginPopup();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }
            // This listener leaves the ad view in place.
            setPageLayoutScore();
        }
    };

    View.OnClickListener upgradeListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(loginPopup != null)
                removeLoginPopup();

            // The ad is destroyed before the loaded check, so it goes even when the click is then
            // refused.
            if(adView != null)
                adView.destroy();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            String id = getPrefString("id");

            // Requests without a stored id are sent as "notLogin"
            if(id.equalsIgnoreCase(""))
                id = "notLogin";

            // This is sent even for users who are not signed in, with "notLogin" as the id.
            requestTask = new ServerRequestThread(messageHandler, serverIndex);
            requestTask.setRequestCode(424);
            requestTask.requestFreeSong("ANDROID", deviceId, sessionId, "1", id);
            requestTask.start();
        }
    };

    View.OnClickListener restoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(loginPopup != null)
                removeLoginPopup();

            // As in upgradeListener, the ad goes before the loaded check, even if restore is then
            // refused.
            if(adView != null)
                adView.destroy();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            restorePurchases();
        }
    };

    View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refresh runs with no player, ad or loaded checks.
            startSongListUpdate();
        }
    };

    /**
     * Section listeners 401 to 405 apply a menu check, tab listeners fold or unfold, and item
     * listeners pass their own code to onMenuCheckClick. The integer is all that tells the called
     * method which control was clicked, so a copied listener with an unchanged code makes two
     * controls act the same.
     */
    View.OnClickListener category401Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          applyScoreMenuCheck(401);
        }
    };
    View.OnClickListener item1001Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1001);
        }
    };
    View.OnClickListener item1002Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1002);
        }
    };
    View.OnClickListener tab401Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(401);
        }
    };

    View.OnClickListener section402Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(402);
        }
    };

    View.OnClickListener item1003Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1003);
        }
    };

    View.OnClickListener item1004Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1004);
        }
    };

    View.OnClickListener item1031Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1031);
        }
    };

    View.OnClickListener item1005Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1005);
        }
    };

    View.OnClickListener item1032Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1032);
        }
    };

    View.OnClickListener item1006Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1006);
        }
    };

    View.OnClickListener item1007Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1007);
        }
    };

    View.OnClickListener item1008Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1008);
        }
    };

    View.OnClickListener tab402Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(402);
        }
    };

    View.OnClickListener section403Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(403);
        }
    };

    View.OnClickListener item1009Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1009);
        }
    };

    View.OnClickListener item1010Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1010);
        }
    };

    View.OnClickListener item1011Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1011);
        }
    };

    View.OnClickListener item1012Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1012);
        }
    };

    View.OnClickListener item1013Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1013);
        }
    };

    View.OnClickListener item1014Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1014);
        }
    };
    View.OnClickListener tab403Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(403);
        }
    };

    View.OnClickListener section404Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(404);
        }
    };

    View.OnClickListener item1016Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1016);
        }
    };

    View.OnClickListener item1017Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1017);
        }
    };

    View.OnClickListener tab404Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(404);
        }
    };

    View.OnClickListener section405Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(405);
        }
    };

    View.OnClickListener item1018Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1018);
        }
    };

    View.OnClickListener item1019Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1019);
        }
    };

    View.OnClickListener item1020Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1020);
        }
    };

    View.OnClickListener item1021Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1021);
        }
    };

    View.OnClickListener item1022Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1022);
        }
    };

    View.OnClickListener item1023Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1023);
        }
    };

    View.OnClickListener item1024Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1024);
        }
    };

    View.OnClickListener item1025Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1025);
        }
    };

    View.OnClickListener item1026Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1026);
        }
    };

    View.OnClickListener item1027Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1027);
        }
    };

    View.OnClickListener item1028Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1028);
        }
    };

    View.OnClickListener item1029Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1029);
        }
    };

    View.OnClickListener item1030Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1030);
        }
    };

    View.OnClickListener tab405Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             fSetChangeFold(405);
        }
    };

    View.OnClickListener search404Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // R.id.edit_search must be in the current layout, or findViewById returns null and
            // this throws. Surrounding spaces are trimmed, so a blank box passes an empty word.
            String word = ((EditText) findViewById(R.id.edit_search)).getText().toString().trim();

            filterSongs(word);
        }
    };

    // Each sort button switches between its two sort codes
    View.OnClickListener item1043Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only a button's own first code flips it to its second. For example, after the first
            // button sets 2009, a tap on the second button gives 2006, not 2010.
            if(currentYear == 2005)
                currentYear = 2009;
            else
                currentYear = 2005;

            applySortOrder(currentYear);
        }
    };

    View.OnClickListener item1044Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(currentYear == 2006)
                currentYear = 2010;
            else
                currentYear = 2006;

            applySortOrder(currentYear);
        }
    };

    View.OnClickListener item1045Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(currentYear == 2007)
                currentYear = 2011;
            else
                currentYear = 2007;

            applySortOrder(currentYear);
        }
    };

    /**
     * The group code does not follow the button order. Section 403's buttons send g05, g08, g09
     * and g10, and section 404's send g13, g11, g14 and g12. Keep each pairing as written.
     */
    View.OnClickListener item402_1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g01",true);
        }
    };

    View.OnClickListener item402_2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g02",true);
        }
    };

    View.OnClickListener item402_3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g03",true);
        }
    };

    View.OnClickListener item402_4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g04",true);
        }
    };

    /**
     * Sections 411 to 416 only fold or unfold, unlike sections 402 to 405, which apply a menu
     * check.
     */
    View.OnClickListener section411Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(411);
        }
    };

    View.OnClickListener section412Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(412);
        }
    };
View.OnClickListener item403_1Listener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        updateLectureList("g05",true);
    }
};

    View.OnClickListener item403_2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g08",true);
        }
    };

    View.OnClickListener item403_3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g09",true);
        }
    };

    View.OnClickListener item403_4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g10",true);
        }
    };

    View.OnClickListener section413Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(413);
        }
    };

    View.OnClickListener section415Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(415);
        }
    };
    View.OnClickListener section416Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(416);
        }
    };
    View.OnClickListener item404_1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g13",true);
        }
    };
    View.OnClickListener item404_2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g11",true);
        }
    };
    View.OnClickListener item404_3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g14",true);
        }
    };
    View.OnClickListener item404_4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g12",true);
        }
    };
    View.OnClickListener favoriteListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String saveId = getPrefString("id");

            // Both an empty id and "notLogin" count as signed out. In that case the click does
            // nothing, with no toast or login page, unlike the My Page button.
            if(saveId.equalsIgnoreCase("") == false && saveId.equalsIgnoreCase("notLogin") == false)
            {
                // The loading indicator is shown only when a request is actually sent.
                showLoading();

                requestTask = new ServerRequestThread(messageHandler, serverIndex);
                requestTask.setRequestCode(432);
                requestTask.requestMyScore("ANDROID", deviceId, sessionId, "1", saveId);
                requestTask.start();
            }
        }
    };
	String lastMenuCode = "0";

	int currentPage = 1;

	String orderId = "";
	String currentPage2 = "";

	String guideText2 = "";

	int errorCode = -1;

	boolean agree1Checked = false;
	boolean agree2Checked = false;
	boolean agree3Checked = false;
	String selectedCode = "";




	/**
	 * Only an empty stored id stops this request. The handlers below also reject "notLogin".
	 */
	View.OnClickListener purchaseYearPlanA = new View.OnClickListener() {
		@Override
		public void onClick(View v) {


			String strId = getPrefString("id");
			if(strId.equals("")) return;

			showLoading();

			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			// Response codes 453, 455, 456, 432 and 461 are set per request while all replies
			// share messageHandler. Reusing one code for a different request makes the replies
			// indistinguishable by code.
			requestTask.setRequestCode(453);
			requestTask.requestAccountEnInfo("ANDROID", deviceId, sessionId, "1", strId);
			requestTask.start();

		}
	};

	View.OnClickListener menu3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showMyPageQnaLayout();
		}
	};

	View.OnClickListener restoreYearPurchase = new View.OnClickListener() {

		@Override
		public void onClick(View v) {


			String strId = getPrefString("id");

			// equalsIgnoreCase treats "notLogin" in any letter case as logged out. The click then
			// does nothing, with no loading indicator and no message.
			if(strId.equalsIgnoreCase("") || strId.equalsIgnoreCase("notLogin"))
				return;

			showLoading();

			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(455);
			requestTask.requestRecentSong("ANDROID", deviceId, sessionId, "1", strId);
			requestTask.start();

		}
	};

	View.OnClickListener purchaseThreeMonthPlan = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String strId = getPrefString("id");

			if(strId.equalsIgnoreCase("") || strId.equalsIgnoreCase("notLogin"))
				return;


			showLoading();

			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(456);
			requestTask.requestLikeSong("ANDROID", deviceId, sessionId, "1", strId);
			requestTask.start();

		}
	};

	View.OnClickListener cancelSubscription = new View.OnClickListener() {



		@Override
		public void onClick(View v) {

			String strId = getPrefString("id");
			if(strId.equalsIgnoreCase("") || strId.equalsIgnoreCase("notLogin"))
				return;


			showLoading();


			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(432);
			requestTask.requestMyScore("ANDROID", deviceId, sessionId, "1", strId);
			requestTask.start();

		}
	};

	View.OnClickListener menu1ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Korean users get showGuideMenu and showGuideMenu2. Others get showGuideMenu1 and
			// showGuideMenu3En. Menus 3 to 5 are the same for both.
			if (!isKorean) {
				showGuideMenu1();
			} else {
				showGuideMenu();
			}
		}
	};
	View.OnClickListener menu2ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isKorean) {
				showGuideMenu3En();
			} else {
				showGuideMenu2();
			}
		}
	};
	View.OnClickListener menu3ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showGuideMenu3();
		}
	};
	View.OnClickListener menu4ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showGuideMenu4();
		}
	};
	View.OnClickListener menu5ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showGuideMenu5();
		}
	};

	View.OnClickListener guideEn1Video1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Android 6.0 (API 23) and newer go to showYoutubeVideo, older versions to
			// showSelectVideo. Both receive the same id and "4". Every video listener below
			// follows this pattern.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("HJVli6aoH3o", "4");
			} else {
				showSelectVideo("HJVli6aoH3o", "4");
			}
		}
	};

	View.OnClickListener guideEn1Video2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("H6R9rJx2-Vs", "4");
			} else {
				showSelectVideo("H6R9rJx2-Vs", "4");
			}
		}
	};
	View.OnClickListener enGuide3Item1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("-_V7UL3loXo", "4");
			} else {
				showSelectVideo("-_V7UL3loXo", "4");
			}
		}
	};
	View.OnClickListener enGuide3Item2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("FkNQe6odnbc", "4");
			} else {
				showSelectVideo("FkNQe6odnbc", "4");
			}
		}
	};
	View.OnClickListener enGuide3Item3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("b0LwM0632wg", "4");
			} else {
				showSelectVideo("b0LwM0632wg", "4");
			}

		}
	};

	View.OnClickListener guideMovie1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("S47pZ22Pt2U", "4");
			} else {
				showSelectVideo("S47pZ22Pt2U", "4");
			}

		}
	};
	View.OnClickListener guideMovie2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("AVfhOmKsHlI", "4");
			} else {
				showSelectVideo("AVfhOmKsHlI", "4");
			}
		}
	};
	View.OnClickListener guideMovie3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("077ojA85wf8", "4");
			} else {
				showSelectVideo("077ojA85wf8", "4");
			}
		}
	};
	View.OnClickListener guideMovie4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("P5IRHad1vQE", "4");
			} else {
				showSelectVideo("P5IRHad1vQE", "4");
			}
		}
	};
	View.OnClickListener guideMovie5Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("yz3eUlnY86A", "4");
			} else {
				showSelectVideo("yz3eUlnY86A", "4");
			}
		}
	};

	View.OnClickListener guideEn2Video1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("VD7hrxfgXjA", "4");
			} else {
				showSelectVideo("VD7hrxfgXjA", "4");
			}
		}
	};

	View.OnClickListener guideEn2Video2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("1BYyu0pPzWg", "4");
			} else {
				showSelectVideo("1BYyu0pPzWg", "4");
			}
		}
	};

	View.OnClickListener guideEn2Video3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("J5SB2TNSnm8", "4");
			} else {
				showSelectVideo("J5SB2TNSnm8", "4");
			}
		}
	};

	View.OnClickListener guideEn2Video4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("CvEa4SXSAo0", "4");
			} else {
				showSelectVideo("CvEa4SXSAo0", "4");
			}
		}
	};

	View.OnClickListener guide3Item1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("wq4FuelTXJA", "4");
			} else {
				showSelectVideo("wq4FuelTXJA", "4");
			}
		}
	};
	View.OnClickListener guide3Item2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("1N8sXZEVWBI", "4");
			} else {
				showSelectVideo("1N8sXZEVWBI", "4");
			}
		}
	};
	View.OnClickListener guide3Item3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("xNIWYM3tLFM", "4");
			} else {
				showSelectVideo("xNIWYM3tLFM", "4");
			}
		}
	};
	View.OnClickListener guide3Item4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("JpfzCpFk_Zw", "4");
			} else {
				showSelectVideo("JpfzCpFk_Zw", "4");
			}
		}
	};

	View.OnClickListener guide4Item1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("Gjz_zGI0PcY", "4");
			} else {
				showSelectVideo("Gjz_zGI0PcY", "4");
			}
		}
	};
	View.OnClickListener guide4Item2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("Na2se0k-85g", "4");
			} else {
				showSelectVideo("Na2se0k-85g", "4");
			}
		}
	};
	View.OnClickListener guide4Item3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("WEfuSc-T7fI", "4");
			} else {
				showSelectVideo("WEfuSc-T7fI", "4");
			}
		}
	};
	View.OnClickListener guide4Item4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("oKYLvJASB8U", "4");
			} else {
				showSelectVideo("oKYLvJASB8U", "4");
			}
		}
	};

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

	View.OnClickListener showDescListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.ly_desc);
			layout.setVisibility(View.VISIBLE);

		}
	};
	/**
	 * currentVideoId must hold a decimal index from 0 to 2 when this runs. Its initial "" or any
	 * non-number makes Integer.valueOf throw, and 3 or more overflows annualSkus.
	 */
	View.OnClickListener annualClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			purchaseSubscription(annualSkus[Integer.valueOf(currentVideoId)]);

		}
	};
	/**
	 * Same index rule as annualClickListener, applied to monthProductIds. For example, "1" selects
	 * the second entry of each array.
	 */
	View.OnClickListener buyMonthSubscriptionPlan = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			purchaseSubscription(monthProductIds[Integer.valueOf(currentVideoId)]);

		}
	};






	/**
	 * INVISIBLE hides ly_desc but keeps its space in the layout, unlike GONE.
	 */
	View.OnClickListener hideDescListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.ly_desc);
			layout.setVisibility(View.INVISIBLE);

		}
	};

	View.OnClickListener openSubscriptionSettings = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Opens the Play Store subscription management page with the hl=ko language parameter.
			openUrl("http://play.google.com/store/account/subscriptions?hl=ko");

		}
	};

	View.OnClickListener purchaseSco1Month = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The account check runs first, then the stored id is checked again. Either check
			// failing ends the click with no request.
			if (!checkLoggedIn()) return;

			String strId = getPrefString("id");

			if (strId.equals("") || strId.equalsIgnoreCase("notlogin")) {
				return;
			}


			// Set before the request starts. Both ticket buttons use response code 461, and this
			// field is the only value that differs between the two requests.
			downloadPath = "Sco1MonthKR";

			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(461);
			requestTask.requestCheckHaveTermCpn(strId, "ANDROID", deviceId, sessionId, "1");
			requestTask.start();


		}
	};

	/**
	 * Uses checkLoggedIn only and sends no server request. The product code goes straight to
	 * openSalePage.
	 */
	View.OnClickListener freepass1YearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!checkLoggedIn()) return;

			// 발권페이지 열기
			openSalePage("FPZ0001");

		}
	};
	View.OnClickListener freepass6MonthListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!checkLoggedIn()) return;

			// 발권페이지 열기
			openSalePage("FPZ0004");

		}
	};

	View.OnClickListener openKakaoChat = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The toast uses the application context so it stays visible after finish() closes
			// this activity.
			Toast.makeText(getApplicationContext(), "카카오톡 대화창을 연결합니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
			openUrl("http://pf.kakao.com/_sampleChannel/chat");
			// This screen closes right after the chat link is handed to openUrl, so returning does
			// not come back here.
			finish();


		}
	};

	View.OnClickListener purchaseLec1Month = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!checkLoggedIn()) return;

			String strId = getPrefString("id");

			if (strId.equals("") || strId.equalsIgnoreCase("notlogin")) {
				return;
			}


			// Same flow as purchaseSco1Month, differing only in this product code.
			downloadPath = "Lec1MonthKR";

			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(461);
			requestTask.requestCheckHaveTermCpn(strId, "ANDROID", deviceId, sessionId, "1");
			requestTask.start();
		}
	};

	View.OnClickListener closeSaleTicketPopup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logged before the popup closes, so the event is recorded even if closing changes the
			// view state.
			logEvent(1, "clickSaleTkt1Close();");
			closeTicket1Popup();
		}
	};

	View.OnClickListener dismissPopup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeTicket2Popup();
		}
	};

	/**
	 * The flag and the check image always change together. Updating one without the other makes
	 * the shown state disagree with agree1Checked.
	 */
	View.OnClickListener toggleAgreement1Check = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ImageView img = (ImageView) findViewById(R.id.iv_agree1_check);

			if (!agree1Checked) {

				img.setImageResource(R.drawable.myinfo_btn_check_selected);
				agree1Checked = true;
			} else {
				img.setImageResource(R.drawable.myinfo_btn_check);
				agree1Checked = false;
			}
		}
	};
	View.OnClickListener toggleAgreement2Check = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView img = (ImageView) findViewById(R.id.iv_agree2_check);

			if (!agree2Checked) {

				img.setImageResource(R.drawable.myinfo_btn_check_selected);
				agree2Checked = true;
			} else {
				img.setImageResource(R.drawable.myinfo_btn_check);
				agree2Checked = false;
			}
		}
	};
	View.OnClickListener toggleAgreement3Check = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// agree3Checked is shown by iv_agree1_check2, not by an agree3 view.
			ImageView img = (ImageView) findViewById(R.id.iv_agree1_check2);

			if (!agree3Checked) {

				img.setImageResource(R.drawable.myinfo_btn_check_selected);
				agree3Checked = true;
			} else {
				img.setImageResource(R.drawable.myinfo_btn_check);
				agree3Checked = false;
			}
		}
	};

	View.OnClickListener showTicketGuide1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			logEvent(1, ">> Ticket1 Guide Btn Pressed.");

			LinearLayout lyGuide1 = (LinearLayout) findViewById(R.id.ly_popup_msgbox);
			lyGuide1.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Opens the same ly_popup_msgbox as showTicketGuide1 and also swaps its body background.
	 * showTicketGuide1 never resets that background, so after this runs the box keeps it the next
	 * time guide 1 opens it.
	 */
	View.OnClickListener showTicketGuide2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			logEvent(1, ">> Ticket1 Guide2 Btn Pressed.");

			LinearLayout lyGuide = (LinearLayout) findViewById(R.id.ly_popup_msgbox);
			lyGuide.setVisibility(View.VISIBLE);

			LinearLayout lyMsgBody = (LinearLayout) findViewById(R.id.ly_msg_body);
			lyMsgBody.setBackgroundResource(R.drawable.popup_info_privacy_b);
		}
	};

    boolean connected = false;

//-------------------------------------------------- 클릭 리스너

    //-----------------keyboard connect

    View.OnClickListener connectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            onMenuCheckClick(1005);
        }
    };

    //-----------------구독하기 실행 버튼

    View.OnClickListener paymentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            EditText et = (EditText) findViewById(R.id.edit_phone);
            String phone = et.getText().toString();

            // The length check must come first so that substring(0, 3) below always has three
            // characters to read; for example "0101234567" (10 digits) stops here.
            if (phone.length() != 11) {
                et.requestFocus();
                Toast.makeText(getApplicationContext(), "휴대폰 번호를 정확히 입력해주세야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else if (!phone.substring(0, 3).equalsIgnoreCase("010")) {
                et.requestFocus();
                Toast.makeText(getApplicationContext(), "휴대폰 번호를 정확히 입력해주세야 결제가 진행됩니다." + phone.substring(0, 3),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Consents are checked in order, and only the first unchecked one is reported.
            if (!agree1Checked) {
                Toast.makeText(getApplicationContext(), "주문정보 확인 동의함에 체크해주셔야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else if (!agree2Checked) {
                Toast.makeText(getApplicationContext(), "개인정보 수집 및 이용 동의함에 체크해주셔야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The selected plan name picks the subscription ID, matched case-insensitively. A
                // name not listed here passes every check yet starts no purchase.
                if (downloadPath.equalsIgnoreCase("Lec1MonthKR")) {
                    purchaseSubscription(getString(R.string.sub_01));
                }
                else if (downloadPath.equalsIgnoreCase("Lec6MonthKR")) {
                    purchaseSubscription(getString(R.string.sub_10));
                }
                else if (downloadPath.equalsIgnoreCase("Lec1YearKR")) {
                    purchaseSubscription(getString(R.string.sub_11));
                }
                else if (downloadPath.equalsIgnoreCase("Sco1MonthKR")) {
                    purchaseSubscription(getString(R.string.sub_03));
                }
            }
        }
    };

    //-----------------구독하기 실행 버튼2

    View.OnClickListener orderConfirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!agree3Checked) {
                Toast.makeText(getApplicationContext(), "주문 정보 확인 동의함에 체크해주셔야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // This path needs only the third consent and always buys the sub_03 plan, with no
                // phone check.
                purchaseSubscription(getString(R.string.sub_03));
            }
        }
    };

    //-----------------팝업창 닫기 버튼

    View.OnClickListener hidePopupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LinearLayout layoutPopup = (LinearLayout) findViewById(R.id.ly_popup_msgbox);
            layoutPopup.setVisibility(View.INVISIBLE);
        }
    };

    //-----------------도움말 링크

    View.OnClickListener connectLinkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // API 23 and above use showYoutubeVideo; older devices use showSelectVideo with the
            // same arguments.
            if (Build.VERSION.SDK_INT >= 23) {
                showYoutubeVideo("2dwx8UqiKX0", "4");
            } else {
                showSelectVideo("2dwx8UqiKX0", "4");
            }
        }
    };

//-------------------------------------------------- 재진입 runnable

    private Runnable reEnterTask = new Runnable() {
        public void run() {

            logEvent(1, ">> task_ReEnter > ");
            
            if (!autoEnterScore.equalsIgnoreCase("")) {
            	
                String sScore = autoEnterScore;
                // Cleared before checkUserScore runs so a repeat of this task cannot enter the
                // same score twice.
                autoEnterScore = "";
                checkUserScore(true, sScore);
            }
        }
    };

//-------------------------------------------------- 리시버

    BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            logEvent(1, ">> usbReceiver_ > onReceive. m_bConnectedMidi - " + midiConnected);

            // Snapshot taken before the detach check clears midiConnected, so the disconnect
            // handling below runs only when a connection existed before this broadcast arrived.
            Boolean bIsDisconnect = midiConnected;

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                midiConnected = false;
            }

            if (usbPermissionAction.equals(action)) {
                logEvent(1, ">> ACTION_USB_PERMISSION. !!!");
            }
            
            // While a Study2 screen is current, it reports the connection change itself; this
            // activity only acts when none is.
            Study2 stActiv = (Study2) Study2.currentActivity;

            if (bIsDisconnect == true) {

                if (stActiv != null) {
                    stActiv.showDisconnectNotice();
                } else {
                    // After a disconnect, the toast appears and connected is cleared only if no
                    // USB keyboard is still detected.
                    if (!detectUsbKeyboard()) {
                        showKeyboardToast(3);
                        connected = false;
                    }
                }
            }
      }
    };

    //--------------------------------------------------
    BroadcastReceiver usbAttachReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            Study2 stActiv = (Study2) Study2.currentActivity;

            if (stActiv != null) {
                stActiv.showConnectMessage();
            } else {

                if (detectUsbKeyboard()) {

                    // Set before connectKeyboard so that call sees the USB attach result.
                    connectResult = "2";

                    connectKeyboard();
                }
            }

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            }
        }
    };

	// Category and genre labels, indexed by the song's category / genre number
	static final String[] CATEGORY_NAMES_KR = {"", "연주곡", "반주곡"};
	static final String[] GENRE_NAMES_KR = {"", "클래식", "뉴에이지", "가요", "팝",
			"재즈", "OST", "CCM", "성인가요", "동요/기타"};
	static final String[] CATEGORY_NAMES_EN = {"", "Instrumental", "Accompaniment"};
	static final String[] GENRE_NAMES_EN = {"", "Classic", "NewAge", "K-Pop", "PopSong", "Jazz", "Movies&TV", "Religious", "Trot",
			"Kids&Etc"};
	private c.a.a.c.a.e_2 playCoreManager;
	int scoreIndex;
	String scoreTitle;
	CountDownTimer adCountdownTimer;
	boolean bleReady;
	float scaleX = 0.0f;
	float scaleY = 0.0f;
	String serverMessage = "";
	String serverTitle = "";
	String serverUrl = "";
	String serverVersion = "";
	String eventCode = "";
	String couponCode = "";
	String payYN = "0";
	String payInfoYN = "0";
	int cableChannel = 0;
	String versionName = "";
	boolean wirelessMenu = false;
	boolean showNotePenIcon = false;
	boolean hasCoupon = false;
	ArrayList<String> imageUrlList = new ArrayList<String>();
	boolean menuOpened = false;
	boolean popupOpened = false;
	boolean guideShown = false;
	boolean introFinished = false;
	boolean pauseRequested = false;
	boolean resumeRequested = false;
	boolean lectureLoaded = false;
	boolean bannerLoaded = false;
	int baseYear = 2007;
	private BluetoothDevice bleDevice = null;
	private ArrayList<BluetoothDevice> bleDeviceList = new ArrayList<BluetoothDevice>();
	boolean bleScanning = false;
	int bleScanCount = 0;
	int downloadState = 0;
	int updateProgress = 0;
	String noticeTitle = "";
	String noticeBody = "";
	String noticeUrl = "";
	boolean purchaseInProgress = false;
	String eventPeriod = "";
	String eventNote = "";
	String eventLayout = "";
	String[] listResults = new String[0];
	boolean subscribed = false;
	String payUrlPrefix = "";
	String payUrlSuffix = "";
	Boolean hasLessonVideo = Boolean.FALSE;
	int scorePrice = 0;
	int freeCableStep = 1;
	String receiverName = "";
	String receiverCell = "";
	String receiverAddress = "";
	String receiverTel = "";
	String deliveryMemo = "";
	String addressDetail = "";
	String zipCode = "";
	String payWayMonth = "";
	String orderNumber = "";
	String payWayEndDate = "";
	String payWayNumber = "";
	String payWayName = "";

	// Routes UI events and server responses by the "state" value of each message.
	@SuppressLint("HandlerLeak")
	final Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int iState = msg.getData().getInt("state");

			switch (iState) {
				case 312: {
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setRequestCode(415);
					requestTask.requestRegistMember(loginPopup.loginEmail, loginPopup.joinPassword, loginPopup.joinPasswordConfirm, loginPopup.mailingAgree, loginPopup.recommenderId, "ANDROID", deviceId,
							sessionId, "1");
					requestTask.start();
					break;
				}
				case 313:
					removeLoginPopup();
					break;
				case 314: {
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setRequestCode(416);
					String nation = (!isKorean ? "1" : "0");
					requestTask.requestLoginUser(loginPopup.loginEmail, loginPopup.loginPassword, "ANDROID", deviceId, sessionId, "1", nation);
					showLoading();
					requestTask.start();
					break;
				}
				case 332: { // logout
					removeLoginPopup();
					loggedIn = false;
					teacherLogin = false;
					wirelessMenu = false;

					for (int i = 0; i < itemList.size(); i++) {
						itemList.get(i).read = 0;
						logEvent(1, "arrLectureListShow.get(" + i + ").read = 0");
					}
					if (lectureAdapter != null) {
						lectureAdapter.notifyDataSetChanged();
						logEvent(1, "lecturelistAdapter.notifyDataSetChanged();");
					}

					if (selectedMenuId == 100 || selectedMenuId == 700) {
						showIntroHomeScreen();
					}
					break;
				}
				case 333: {
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					break;
				}
				case 334:
					showIntroHomeScreen();
					removeLoginPopup();
					break;
				case 337: { // banner touched: map the touch point to the 1080 (or 720) scale and find the region
					int pageNum = msg.getData().getInt("page_num");
					int sWidth = msg.getData().getInt("s_width");
					int sHeight = msg.getData().getInt("s_height");
					int xPos = msg.getData().getInt("xpos");
					int yPos = msg.getData().getInt("ypos");

					float ratioNumb1 = screenWidth / 16.0F;
					float ratioH = screenHeight / ratioNumb1;

					logEvent(1, ">> BANNER_SELECTED1 [" + bannerList.size() + "] > " + pageNum + " Page > ratio_numb1 - " + ratioNumb1 + ", ratio_h - " + ratioH + ", width - " + sWidth + ", height - " + sHeight + ", x - " + xPos + ", y - " + yPos);
					if (bannerList.size() > 0) {
						int bannerSelection = 0;
						if (ratioH < 9.1F) {
							float widthF = sWidth;
							float multiTmp = (float) (1080.0 / widthF);
							logEvent(1, ">> multi_tmp - " + multiTmp);
							int x2 = (int) (xPos * multiTmp);
							int y2 = (int) (yPos * multiTmp);

							logEvent(1, ">> BANNER_SELECTED2 > width2 - " + (int) (widthF * multiTmp) + ", height2 - " + (int) (sHeight * multiTmp) + ", x2 - " + x2 + ", y - " + y2);
							for (int i = 0; i < bannerList.size(); i++) {
								if (bannerList.get(i).start < x2 && bannerList.get(i).x > x2 && bannerList.get(i).end - 36 < y2 && bannerList.get(i).y - 36 > y2) {
									logEvent(1, ">> BANNER_SELECTED Event Fired (" + i + ") > " + bannerList.get(i).index);
									bannerSelection = bannerList.get(i).index;
									break;
								}
							}
						} else if (ratioH < 10.1F) {
							logEvent(1, ">> 16:10화면비 처리");
							float widthF = sWidth;
							float multiTmp = (float) (1080.0 / widthF);
							logEvent(1, ">> multi_tmp - " + multiTmp);
							int x2 = (int) (xPos * multiTmp);
							int y2 = (int) (yPos * multiTmp);

							logEvent(1, ">> BANNER_SELECTED2 > width2 - " + (int) (widthF * multiTmp) + ", height2 - " + (int) (sHeight * multiTmp) + ", x2 - " + x2 + ", y - " + y2);
							for (int i = 0; i < bannerList.size(); i++) {
								if (bannerList.get(i).start < x2 && bannerList.get(i).x > x2 && bannerList.get(i).end < y2 && bannerList.get(i).y > y2) {
									logEvent(1, ">> BANNER_SELECTED Event Fired (" + i + ") > " + bannerList.get(i).index);
									bannerSelection = bannerList.get(i).index;
									break;
								}
							}
						} else {
							logEvent(1, ">> 16:12화면비 처리");
							float heightF = sHeight;
							float multiTmp = (float) (720.0 / heightF);
							logEvent(1, ">> multi_tmp - " + multiTmp);
							int x2 = (int) (xPos * multiTmp);
							int y2 = (int) (yPos * multiTmp);

							logEvent(1, ">> BANNER_SELECTED2 > width2 - " + (int) (sWidth * multiTmp) + ", height2 - " + (int) (heightF * multiTmp) + ", x2 - " + x2 + ", y - " + y2);
							for (int i = 0; i < bannerList.size(); i++) {
								if (bannerList.get(i).start - 100 < x2 && bannerList.get(i).x - 100 > x2 && bannerList.get(i).end < y2 && bannerList.get(i).y > y2) {
									logEvent(1, ">> BANNER_SELECTED Event Fired (" + i + ") > " + bannerList.get(i).index);
									bannerSelection = bannerList.get(i).index;
									break;
								}
							}
						}

						if (bannerSelection == 1) {
							TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
							if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
								showBanner(1);
							} else {
								Intent dialintent = new Intent(Intent.ACTION_DIAL);
								dialintent.setData(Uri.parse("tel:15550100"));
								try {
									startActivity(dialintent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								finish();
							}
						} else if (bannerSelection == 2) {
							if (isPackageInstalled(appContext, "com.kakao.talk")) {
								Toast.makeText(getApplicationContext(), "카카오톡 대화창을 연결합니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
								openUrl("http://pf.kakao.com/_CHANNEL_ID/chat");
								finish();
							} else {
								showBanner(2);
							}
						} else if (bannerSelection == 3) {
							if (currentPage3 < pageCount - 1) currentPage3 = pageCount - 1;
							else currentPage3 = 0;
							viewPager.setCurrentItem(currentPage3);
						}
					}
					break;
				}
				case 342:
					removeScorePreviewPopup();
					break;
				case 502: { // song list JSON downloaded
					ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
					if (pb != null) {
						pb.setMax(100);
						pb.setProgress(20);
					}
					try {
						if (jsonRequest == null) {
							logEvent(1, "json == null");
							break;
						}
						if (jsonRequest.response == null) {
							logEvent(1, "json.m_strJSON == null");
							break;
						}
						if (jsonRequest.response.equals("")) {
							logEvent(1, "json.m_strJSON.equals() == true");
							break;
						}
						if (!isValidJson(jsonRequest.response)) {
							logEvent(1, "isJSONValid(json.m_strJSON) == false");
							logEvent(1, ">> [" + jsonRequest.response + "]");
							break;
						}

						songList.clear();

						logEvent(1, "JSon Parse Start.");

						JSONArray arySongList = new JSONObject(jsonRequest.response).getJSONObject("result").getJSONArray("list");

						for (int i = 0; i < arySongList.length(); i++) {
							JSONObject jsonTmp = arySongList.getJSONObject(i);
							SongListItem sData = new SongListItem();
							sData.fid = "";
							sData.sid = jsonTmp.getString("sid");
							sData.week = "";
							sData.title = jsonTmp.getString("titles");
							sData.level = 0;
							sData.status1 = "";
							sData.status2 = "";
							sData.status3 = "";
							sData.beat = "";
							sData.bpm = jsonTmp.getString("bpm");
							sData.midiFile = "";
							sData.videoFile = "";
							sData.fn1 = "";
							sData.fn2 = "";
							sData.fn3 = "";
							sData.imageFile = "";
							sData.thumbFile = "";
							sData.lyricFile = "";
							sData.clef1Type = jsonTmp.getInt("clef1_type");
							sData.clef2Type = jsonTmp.getInt("clef2_type");
							sData.clefDiv = jsonTmp.getString("clef_div");
							sData.quaver = "";
							sData.totalPage = jsonTmp.getString("totalpage");
							sData.payYn = "";
							sData.handChg = "";
							sData.cutline = 0;
							sData.scoreGb = jsonTmp.getInt("score_gb");
							sData.purchased = 0;

							try {
								if (jsonTmp.has("free_use"))
									sData.freeUse = jsonTmp.getInt("free_use");
								else
									sData.freeUse = 1;

								if (jsonTmp.has("fn4"))
									sData.fn4 = jsonTmp.getString("fn4");
								else
									sData.fn4 = "";

								if (jsonTmp.has("lv"))
									sData.level = jsonTmp.getInt("lv");
								else
									sData.level = 0;

								if (jsonTmp.has("prn_fn"))
									sData.printFile = jsonTmp.getString("prn_fn");
								else
									sData.printFile = "";

								if (jsonTmp.has("score_imgpath"))
									sData.scoreImgPath = jsonTmp.getInt("score_imgpath");
								else
									sData.scoreImgPath = 0;

								if (jsonTmp.has("categ"))
									sData.category = jsonTmp.getInt("categ");
								else
									sData.category = 1;

								if (jsonTmp.has("genre"))
									sData.genre = jsonTmp.getInt("genre");
								else
									sData.genre = 1;

								if (jsonTmp.has("child"))
									sData.child = jsonTmp.getInt("child");
								else
									sData.child = 0;

								if (jsonTmp.has("adult"))
									sData.adult = jsonTmp.getInt("adult");
								else
									sData.adult = 0;

								if (jsonTmp.has("regdt"))
									sData.regDate = jsonTmp.getString("regdt");
								else
									sData.regDate = "";

								if (jsonTmp.has("popular"))
									sData.popular = jsonTmp.getInt("popular");
								else
									sData.popular = 0;

								if (jsonTmp.has("inc_lecture"))
									sData.incLecture = jsonTmp.getInt("inc_lecture");
								else
									sData.incLecture = 0;

								if (jsonTmp.has("premium"))
									sData.premium = jsonTmp.getInt("premium");
								else
									sData.premium = 0;

								if (jsonTmp.has("arr_seq"))
									sData.arrSeq = jsonTmp.getInt("arr_seq");
								else
									sData.arrSeq = 0;

								if (jsonTmp.has("count_gb"))
									sData.countGb = jsonTmp.getInt("count_gb");
								else
									sData.countGb = 0;

								if (jsonTmp.has("keyword"))
									sData.keyword = jsonTmp.getString("keyword");
								else
									sData.keyword = "";

								if (jsonTmp.has("key"))
									sData.key = jsonTmp.getString("key");
								else
									sData.key = "";

								if (jsonTmp.has("del_yn"))
									sData.delYn = jsonTmp.getInt("del_yn");
								else
									sData.delYn = 0;

							} catch (JSONException e) {
								logEvent(1, ">> 1 i - " + i);
								e.printStackTrace();
							}

							songList.add(sData);

							int percent = i * 100 / arySongList.length();
							logEvent(1, ">> Update arrSongList[" + percent + "]");
						}

						logEvent(1, ">> Update arrSongList[" + songList.size() + "]");

						if (pb != null) {
							pb.setProgress(30);
						}

						createSongInfoTable(database);
					} catch (JSONException e) {
						logEvent(1, ">> 2 i - ");
						e.printStackTrace();
					}
					break;
				}
				case 519: { // lecture list JSON downloaded
					try {
						if (jsonRequest == null) {
							break;
						}
						if (jsonRequest.response == null || jsonRequest.response.equals("")) {
							break;
						}
						if (!isValidJson(jsonRequest.response)) {
							break;
						}

						JSONArray aryLectureList = new JSONObject(jsonRequest.response).getJSONObject("result").getJSONArray("list");

						lectureList.clear();

						logEvent(1, ">> clear[" + lectureList.size() + "]");

						for (int i = 0; i < aryLectureList.length(); i++) {
							JSONObject jsonTmp = aryLectureList.getJSONObject(i);
							LectureListItem sData = new LectureListItem();
							sData.lid = jsonTmp.getString("lid");
							sData.seq = jsonTmp.getInt("seq");
							sData.sid = jsonTmp.getInt("sid");
							sData.courseName = jsonTmp.getString("course_name");
							sData.gbType1 = jsonTmp.getString("gb_type1");
							if (jsonTmp.has("title_pre"))
								sData.titlePre = jsonTmp.getString("title_pre");

							lectureList.add(sData);
						}
						logEvent(1, ">> add[" + lectureList.size() + "]");

						String id = getPrefString("id");
						if (!id.equals("")) {
							requestTask = new ServerRequestThread(messageHandler, serverIndex);
							requestTask.setRequestCode(437);
							requestTask.requestLectureUseInfo("ANDROID", deviceId, "ANDROID", "1", getVersionName(getApplicationContext()), Build.MODEL, id);
							requestTask.start();
							break;
						}

						createLectureTable(database);

						ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
						if (pb != null) {
							pb.setMax(100);
							pb.setProgress(10);
						}

						jsonRequest = new JsonFetchThread(messageHandler, serverIndex);
						if (isKorean) {
							jsonRequest.setRequestCode(402);
						} else {
							jsonRequest.setRequestCode(452);
						}
						jsonRequest.start();
						logEvent(1, ">> REQUEST_DOWNLOAD_JSON_SONGLIST or EN");
					} catch (JSONException e) {
						logEvent(1, ">> 3 i - ");
						e.printStackTrace();
					}
					break;
				}
				case 520: { // recently played songs
					String[] resultRecent = requestTask.response.split("\\|");
					if (resultRecent.length < 2) {
						return;
					}
					listResults = resultRecent[1].split("\\,");
					logEvent(1, ">> m_resultRecent > m_resultRecent.length - " + listResults.length);
					mainItems.clear();
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int category = 0;
									int level = 0;
									String categoryName = "";
									String genreName = "";
									for (int j = 0; j < songList2.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songList2.get(j).sid)) {
											title = songList2.get(j).title;
											level = songList2.get(j).level;
											category = songList2.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songList2.get(j).category];
												genreName = GENRE_NAMES_KR[songList2.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songList2.get(j).category];
												genreName = GENRE_NAMES_EN[songList2.get(j).genre];
											}
										}
									}
									ScoreItem item = new ScoreItem();
									item.sid = songInfo[0];
									item.title = title;
									item.categoryName = categoryName;
									item.genreName = genreName;
									item.levelType = category;
									item.level = level;
									item.date = songInfo[1];
									item.useCount = Integer.parseInt(songInfo[2]);
									mainItems.add(item);
								}
							}
						}
					}).run();
					listResults = null;
					if (mainItems.size() > 0) {
						logEvent(1, "setPageLayoutRecent();");
						showRecentPage();
						break;
					}
					Toast.makeText(getApplicationContext(), "최근 부른곡 정보가 없습니다.", Toast.LENGTH_LONG).show();
					break;
				}
				case 521: { // free songs
					String[] resultFreeParts = requestTask.response.split("\\|");
					if (resultFreeParts.length < 2) {
						break;
					}
					String[] resultFree = resultFreeParts[1].split("\\,");
					logEvent(1, ">> resultFree > resultFree.length - " + resultFree.length);
					freeSongList.clear();
					for (int i = 0; i < resultFree.length; i++) {
						String[] songInfo = resultFree[i].split("\\*");
						if (songInfo.length == 3) {
							logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
							String title = "";
							String categoryName = "";
							String genreName = "";
							String regDate = "";
							int category = 0;
							int level = 0;
							for (int j = 0; j < songList2.size(); j++) {
								if (songInfo[0].equalsIgnoreCase(songList2.get(j).sid)) {
									title = songList2.get(j).title;
									int songLevel = songList2.get(j).level;
									int songCategory = songList2.get(j).category;
									if (isKorean) {
										categoryName = CATEGORY_NAMES_KR[songList2.get(j).category];
										genreName = GENRE_NAMES_KR[songList2.get(j).genre];
									} else {
										categoryName = CATEGORY_NAMES_EN[songList2.get(j).category];
										genreName = GENRE_NAMES_EN[songList2.get(j).genre];
									}
									regDate = songList2.get(j).regDate;
									level = songLevel;
									category = songCategory;
								}
							}
							ScoreItem item = new ScoreItem();
							item.sid = songInfo[0];
							item.title = title;
							item.categoryName = categoryName;
							item.genreName = genreName;
							item.levelType = category;
							item.level = level;
							item.date = regDate;
							item.useCount = Integer.parseInt(songInfo[2]);
							freeSongList.add(item);
						}
					}
					if (freeSongList.size() > 0) {
						showFreeSongScreen();
						break;
					}
					Toast.makeText(getApplicationContext(), "무료곡 정보가 없습니다.", Toast.LENGTH_LONG).show();
					break;
				}
				case 522: {
					logEvent(1, "COMPLETE_DATA_GET_SONGINFO - result : " + requestTask.response);

					String[] RS_PAY = requestTask.response.split("\\|");
					if (RS_PAY.length > 1) {
						payYN = RS_PAY[1];
						String tmpSTR1 = payYN.equalsIgnoreCase("1") ? "Y" : "N";
						logEvent(1, "RS_PAY[1] = '" + RS_PAY[1] + "', m_PayYN = '" + payYN + "', tmpSTR1 = " + tmpSTR1);
					}
					break;
				}
				case 523: { // score pay info: open the study screen or show the pay popup
					logEvent(1, "COMPLETE_DATA_USER_PAYINFO - result : " + requestTask.response);

					String[] RS_PAYINFO = requestTask.response.split("\\|");
					logEvent(1, ">> COMPLETE_DATA_GET_PAYINFO : RS_PAYINFO.length - " + RS_PAYINFO.length);

					if (RS_PAYINFO.length > 1) {
						payInfoYN = RS_PAYINFO[0];
					}

					logEvent(1, ">> COMPLETE_DATA_GET_PAYINFO : m_PayInfoYN - " + payInfoYN);

					if (payInfoYN.equals("1") && RS_PAYINFO.length > 7) {
						String vFn1 = RS_PAYINFO[1];
						String vTotalPage = RS_PAYINFO[2];
						String vUrl1 = !RS_PAYINFO[3].equals("N") && !RS_PAYINFO[4].equals("N") ? RS_PAYINFO[3] + RS_PAYINFO[4] + RS_PAYINFO[7] : "";
						String vUrl2 = !RS_PAYINFO[3].equals("N") && !RS_PAYINFO[5].equals("N") ? RS_PAYINFO[3] + RS_PAYINFO[5] + RS_PAYINFO[7] : "";
						String vUrl3 = !RS_PAYINFO[3].equals("N") && !RS_PAYINFO[6].equals("N") ? RS_PAYINFO[3] + RS_PAYINFO[6] + RS_PAYINFO[7] : "";
						int captureAuth = RS_PAYINFO.length > 8 && RS_PAYINFO[8].equals("Y") ? 1 : 0;
						int mjsFileExist = RS_PAYINFO.length > 9 && RS_PAYINFO[9].equals("1") ? 1 : 0;

						String vTitleBody = "";
						String vSubTitle = "";
						String vSongInfo = "";
						if (RS_PAYINFO.length > 12) {
							vTitleBody = RS_PAYINFO[10];
							vSubTitle = RS_PAYINFO[11];
							vSongInfo = RS_PAYINFO[12];
						}

						// Find the selected song and take its title, bpm, clefs and score settings
						String vSID = "";
						String vTitle3 = "";
						String vBPM = "";
						int clef1_type = 0, clef2_type = 0, score_gb = 0, score_imgpath = 0, cutLine = 0, song_level = 0, incLecture = 0;
						for (int i = 0; i < songList2.size(); i++) {
							if (songList2.get(i).sid.equalsIgnoreCase(songId)) {
								vSID = songList2.get(i).fid;
								vTitle3 = songList2.get(i).title;
								vBPM = songList2.get(i).bpm;
								String vCV = songList2.get(i).printFile;
								clef1_type = songList2.get(i).clef1Type;
								clef2_type = songList2.get(i).clef2Type;
								score_gb = songList2.get(i).scoreGb;
								int free_use = songList2.get(i).freeUse;
								score_imgpath = songList2.get(i).scoreImgPath;
								cutLine = songList2.get(i).cutline;
								song_level = songList2.get(i).level;
								incLecture = songList2.get(i).incLecture;
								int premium = songList2.get(i).premium;
								int iArrSeq = songList2.get(i).arrSeq;
								logEvent(1, ">> m_strSID(" + songId + ") > iClef1Type - " + clef1_type + ", iClef2Type - " + clef2_type);
								break;
							}
						}

						Intent intent = new Intent(getApplicationContext(), Study2.class);
						Bundle bundle = new Bundle();
						bundle.putString("sid", songId);
						bundle.putString("fid", vSID);
						bundle.putString("lecid", lectureId);
						bundle.putString("vtitle", vTitle3);
						bundle.putString("vurl1", vUrl1);
						bundle.putString("vurl2", vUrl2);
						bundle.putString("vurl3", vUrl3);
						bundle.putString("userid", deviceId);
						bundle.putString("sessionid", sessionId);
						bundle.putString("StudyTitle", vTitle3);
						bundle.putString("StudyBpm", vBPM);
						bundle.putString("StudyFn1", vFn1);
						bundle.putInt("clef1_type", clef1_type);
						bundle.putInt("clef2_type", clef2_type);
						bundle.putInt("CaptureAuth", captureAuth);
						bundle.putString("StudyTotalPage", vTotalPage);
						bundle.putInt("score_gb", score_gb);
						bundle.putInt("score_imgpath", score_imgpath);
						bundle.putInt("cutline", cutLine);
						bundle.putBoolean("connectedmidi", midiConnected);
						bundle.putInt("song_level", song_level);
						bundle.putInt("IncLectureYN", incLecture);
						bundle.putInt("ApplicationTypeInfo", applicationType);
						bundle.putBoolean("bannerforfree", false);
						bundle.putInt("MjsFileExist", mjsFileExist);
						bundle.putString("NTitleBody", vTitleBody);
						bundle.putString("NSongInfo", vSongInfo);
						bundle.putString("NSubTitle", vSubTitle);
						bundle.putBoolean("ServiceKR", isKorean);
						bundle.putInt("ServiceServerGb", serverIndex);
						bundle.putString("InAppPayGb", currentVideoId);
						logEvent(1, "Main ServiceKR[" + isKorean + "]");
						bundle.putInt("CONNECTKBD_TYPE", (connected && connectionType.equals("1")) ? 1 : 0);
						bundle.putString("CONNECTKBD_TYPE2", connectionType);
						if (bleDevice != null) {
							bundle.putString("ble_device", ObjectRegistry.store(bleDevice));
							logEvent(1, ">> mBleDevice is NOT null");
						} else
							logEvent(1, ">> mBleDevice is null");
						bundle.putBoolean("ShowIconNotePen", showNotePenIcon);

						intent.putExtras(bundle);
						startActivityForResult(intent, 1601);

						logEvent(1, ">> Study2 Menu > (3) - " + System.currentTimeMillis());

						hideLoadingPanel();

					} else if (payInfoYN.equals("-1")) {
						Toast.makeText(getApplicationContext(), "오류 : " + RS_PAYINFO[1], Toast.LENGTH_LONG).show();
					} else {
						hideLoadingPanel();
						if (RS_PAYINFO.length > 7) {
							scorePrice = Integer.parseInt(RS_PAYINFO[2]);
							payUrlPrefix = RS_PAYINFO[3];
							payUrlSuffix = RS_PAYINFO[7];
						}
						if (RS_PAYINFO.length > 7) {
							if (!RS_PAYINFO[4].equals("N") || !RS_PAYINFO[5].equals("N") || !RS_PAYINFO[6].equals("N"))
								hasLessonVideo = Boolean.TRUE;
							if (RS_PAYINFO.length > 10) {
								goodCode = RS_PAYINFO[10];
								eventPeriod = "";
								eventNote = "";
								eventLayout = "";

								if (RS_PAYINFO.length > 11) {
									logEvent(1, "11 - [" + RS_PAYINFO[11] + "]");
									adType = (RS_PAYINFO[11].equalsIgnoreCase("3")) ? 3 : 2;
								} else {
									adType = 2;
								}
								if (!isKorean) {
									initMainContent();
								} else {
									showInfoPopup(payUrlPrefix, payUrlSuffix, hasLessonVideo, scorePrice, Integer.parseInt(songId), "0");
								}
							}
						}

						if (RS_PAYINFO.length > 8) {
							String message = RS_PAYINFO[8];
							if (message.length() > 10)
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						}
					}
					break;
				}
				case 524: {
					String[] RS = requestTask.response.split("\\|");
					logEvent(1, "COMPLETE_DATA_MYPAGE_INFO1 - result : " + requestTask.response);
					String pkg_intro = RS[0].equals("1") ? ("1개의 수강권이 있습니다. (" + RS[2] + " ~ " + RS[3] + ")") : "구입하신 이용권이 없습니다.";
					showMyPage(pkg_intro);
					break;
				}
				case 525: {
					String[] RS_COMPLETE_DATA_REGIST_TICKET = requestTask.response.split("\\|");
					logEvent(1, "COMPLETE_DATA_REG9IST_TICKE - result : " + requestTask.response);
					if (RS_COMPLETE_DATA_REGIST_TICKET[0].equals("1")) {
						removeMsgOkPopup();
						openMyPage();
					}
					Toast.makeText(getApplicationContext(), RS_COMPLETE_DATA_REGIST_TICKET[1], Toast.LENGTH_SHORT).show();
					break;
				}
				case 526: {
					String[] RS_COMPLETE_DATA_ACCOUNT_FINDPW = requestTask.response.split("\\|");
					logEvent(1, "COMPLETE_DATA_ACCOUNT_FINDPW - result : " + requestTask.response);
					Toast.makeText(getApplicationContext(), RS_COMPLETE_DATA_ACCOUNT_FINDPW[1], Toast.LENGTH_SHORT).show();
					if (RS_COMPLETE_DATA_ACCOUNT_FINDPW[0].equals("1")) {
						removeLoginPopup();
					}
					break;
				}
				case 527: { // my purchased scores
					String[] resultMyScore = requestTask.response.split("\\|");
					if (resultMyScore.length < 2) {
						return;
					}
					listResults = null;
					listResults = resultMyScore[1].split("\\,");
					logEvent(1, ">> MYLIB_MYSCORE (_DATA_MY_SCORE) > m_resultRecent.length - " + listResults.length);
					contentItems.clear();
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int category = 0;
									int level = 0;
									int purchased = 0;
									String categoryName = "";
									String genreName = "";
									for (int j = 0; j < songList2.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songList2.get(j).sid)) {
											title = songList2.get(j).title;
											level = songList2.get(j).level;
											category = songList2.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songList2.get(j).category];
												genreName = GENRE_NAMES_KR[songList2.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songList2.get(j).category];
												genreName = GENRE_NAMES_EN[songList2.get(j).genre];
											}
											String regDate = songList2.get(j).regDate;
											purchased = songList2.get(j).purchased;
										}
									}
									ScoreItem item = new ScoreItem();
									item.sid = songInfo[0];
									item.title = title;
									item.categoryName = categoryName;
									item.genreName = genreName;
									item.levelType = category;
									item.level = level;
									item.date = songInfo[1];
									item.useCount = Integer.parseInt(songInfo[2]);
									item.purchased = purchased;
									contentItems.add(item);
								}
							}
						}
					}).run();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (contentItems.size() > 0) {
								logEvent(1, ">> arrMyScoreListShow.Size - " + contentItems.size());
								showMyLibrarySubMenu(1);
							} else {
								if (isKorean) {
									Toast.makeText(getApplicationContext(), "구매한 내 악보가 없습니다.", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(), "List is Empty", Toast.LENGTH_LONG).show();
								}
								hideLoadingPanel();
							}
						}
					}, 500L);
					break;
				}
				case 528: { // coupon check before buying a score
					String[] RS_COUPON = requestTask.response.split("\\|");
					if (RS_COUPON.length > 2) {
						if (Integer.parseInt(RS_COUPON[0]) == 1) {
							couponPopup = new CouponPopupView(getApplicationContext());
							couponPopup.setMessageHandler(messageHandler);
							couponPopup.onMessageReceived(screenWidth, screenHeight);
							addContentView(couponPopup.getView(), couponPopup.getParam());

							ViewGroup viewGroup = (ViewGroup) couponPopup.getView();
							scaleTextSizes(viewGroup);
							ImageView iconView = (ImageView) findViewById(R.id.iv_icon_alert);
							resizeImageView(iconView, 144.0F, 133.0F);

							int middleHeight = (int) ((int) (screenWidth / 16.0F * 9.0F) * 740.0F / 1440.0F);
							int restHeight = screenHeight - middleHeight;

							LinearLayout popupUpper = (LinearLayout) viewGroup.findViewById(R.id.layout_popup_usingcpn_back_top);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupUpper.getLayoutParams();
							int halfHeight = params.height = restHeight / 2;
							popupUpper.setLayoutParams(params);

							LinearLayout popupLower = (LinearLayout) viewGroup.findViewById(R.id.layout_popup_usingcpn_back_bottom);
							LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) popupLower.getLayoutParams();
							params2.height = halfHeight;
							popupLower.setLayoutParams(params2);

							LinearLayout popupMiddle = (LinearLayout) viewGroup.findViewById(R.id.layout_popup_usingcpn_back_middle);
							LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) popupMiddle.getLayoutParams();
							params3.height = middleHeight;
							popupMiddle.setLayoutParams(params3);

							if (!isKorean) {
								((TextView) viewGroup.findViewById(R.id.tv_usingcoupon_info)).setText("You have a coupon. \n Would you like to purchase a song with a coupon?");
								((TextView) viewGroup.findViewById(R.id.tv_couponok)).setText("Using Coupon");
								((TextView) viewGroup.findViewById(R.id.tv_payok)).setText("Join Pro");
							}
						} else if (!getPrefString("id").equalsIgnoreCase("")) {
							if (!isKorean) {
								removeScorePreviewPopup();
								showSaleScreen();
							} else {
								removeScorePreviewPopup();
								showSalePage();
							}
						} else {
							if (isKorean) {
								Toast.makeText(getApplicationContext(), "곡을 구매하시려면 먼저 로그인하셔야 합니다.", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "Please login first to purchase.", Toast.LENGTH_LONG).show();
							}
							showLoginPopup();
						}
					}
					break;
				}
				case 529: {
					String[] RS_COUPON_USE = requestTask.response.split("\\|");
					if (RS_COUPON_USE.length > 2) {
						int result = Integer.parseInt(RS_COUPON_USE[0]);
						Integer.parseInt(RS_COUPON_USE[1]);
						String resultText = RS_COUPON_USE[2];
						removeCouponPopup();
						if (result == 1) {
							removeScorePreviewPopup();
							Toast.makeText(getApplicationContext(), resultText, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), resultText, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case 535:
					if (Study2.currentActivity != null) {
						logEvent(1, ">> _DATA_SAVE_USINGTIME > studyActivity != null");
					}
					break;
				case 546: {
					logEvent(1, "COMPLETE_DATA_TUTORIAL_SCOREINFO - result : " + requestTask.response);
					completeAfterAdScoreInfo(requestTask.response);
					break;
				}
				case 547: {
					String[] RS_COMPLETE_DATA_MYPAGE_INFO3 = requestTask.response.split("\\|");
					hideLoadingPanel();
					if (RS_COMPLETE_DATA_MYPAGE_INFO3[0].equals("1") && RS_COMPLETE_DATA_MYPAGE_INFO3.length > 7) {
						if (!RS_COMPLETE_DATA_MYPAGE_INFO3[7].equalsIgnoreCase("0") && !RS_COMPLETE_DATA_MYPAGE_INFO3[7].equalsIgnoreCase("1")) {
							showMyPageMenuEn(RS_COMPLETE_DATA_MYPAGE_INFO3[1], RS_COMPLETE_DATA_MYPAGE_INFO3[2], RS_COMPLETE_DATA_MYPAGE_INFO3[3], RS_COMPLETE_DATA_MYPAGE_INFO3[4], RS_COMPLETE_DATA_MYPAGE_INFO3[5]);
						} else if (RS_COMPLETE_DATA_MYPAGE_INFO3.length > 11) {
							showMyPageInfo(RS_COMPLETE_DATA_MYPAGE_INFO3[1], RS_COMPLETE_DATA_MYPAGE_INFO3[2], RS_COMPLETE_DATA_MYPAGE_INFO3[3], RS_COMPLETE_DATA_MYPAGE_INFO3[4], RS_COMPLETE_DATA_MYPAGE_INFO3[5],
									RS_COMPLETE_DATA_MYPAGE_INFO3[6], RS_COMPLETE_DATA_MYPAGE_INFO3[8], RS_COMPLETE_DATA_MYPAGE_INFO3[9], RS_COMPLETE_DATA_MYPAGE_INFO3[10], RS_COMPLETE_DATA_MYPAGE_INFO3[11]);
						}
					}
					break;
				}
				case 548: {
					logEvent(1, "COMPLETE_DATA_SET_SCORELIKE arrMyScoreListShow.size()[" + contentItems.size() + "]");
					if (contentItems.size() > 0) {
						if (myScoreAdapter != null) myScoreAdapter.notifyDataSetChanged();
					}
					break;
				}
				case 549: { // recently practised songs
					String[] resultRecent = requestTask.response.split("\\|");
					if (resultRecent.length < 2) {
						Toast.makeText(getApplicationContext(), "2곡 이상 연주시 부터 확인이 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}
					listResults = null;
					listResults = resultRecent[1].split("\\,");
					logEvent(1, ">> resultRecent > resultRecent.length - " + listResults.length);
					contentItems.clear();
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int found = 0;
									int category = 0;
									int level = 0;
									int purchased = 0;
									String categoryName = "";
									String genreName = "";
									for (int j = 0; j < songList2.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songList2.get(j).sid)) {
											title = songList2.get(j).title;
											level = songList2.get(j).level;
											category = songList2.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songList2.get(j).category];
												genreName = GENRE_NAMES_KR[songList2.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songList2.get(j).category];
												genreName = GENRE_NAMES_EN[songList2.get(j).genre];
											}
											String regDate = songList2.get(j).regDate;
											purchased = songList2.get(j).purchased;
											found = 1;
										}
									}
									if (found == 1) {
										ScoreItem item = new ScoreItem();
										item.sid = songInfo[0];
										item.title = title;
										item.categoryName = categoryName;
										item.genreName = genreName;
										item.levelType = category;
										item.level = level;
										item.date = songInfo[1];
										item.useCount = Integer.parseInt(songInfo[2]);
										item.purchased = purchased;
										contentItems.add(item);
										logEvent(1, "bFind == true > [" + contentItems.size() + "]");
									}
								}
							}
						}
					}).run();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (contentItems.size() > 0) {
								showMyLibrarySubMenu(2);
							} else {
								if (isKorean) {
									Toast.makeText(getApplicationContext(), "최근연주곡 목록이 없습니다.", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(), "List is Empty", Toast.LENGTH_LONG).show();
								}
								hideLoadingPanel();
							}
						}
					}, 500L);
					break;
				}
				case 550: { // liked scores
					String[] resultLike = requestTask.response.split("\\|");
					if (resultLike.length < 2) {
						return;
					}
					listResults = null;
					listResults = resultLike[1].split("\\,");
					logEvent(1, ">> MYLIB_LIKE > m_resultRecent.length - " + listResults.length);
					contentItems.clear();
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int category = 0;
									int level = 0;
									int purchased = 0;
									String categoryName = "";
									String genreName = "";
									for (int j = 0; j < songList2.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songList2.get(j).sid)) {
											title = songList2.get(j).title;
											level = songList2.get(j).level;
											category = songList2.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songList2.get(j).category];
												genreName = GENRE_NAMES_KR[songList2.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songList2.get(j).category];
												genreName = GENRE_NAMES_EN[songList2.get(j).genre];
											}
											String regDate = songList2.get(j).regDate;
											purchased = songList2.get(j).purchased;
										}
									}
									ScoreItem item = new ScoreItem();
									item.sid = songInfo[0];
									item.title = title;
									item.categoryName = categoryName;
									item.genreName = genreName;
									item.levelType = category;
									item.level = level;
									item.date = songInfo[1];
									item.useCount = Integer.parseInt(songInfo[2]);
									item.purchased = purchased;
									// every row of this list is a liked score (the heart tap in it unlikes)
									item.likeState = 1;
									contentItems.add(item);
								}
							}
						}
					}).run();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (contentItems.size() > 0) {
								showMyLibrarySubMenu(3);
							} else {
								if (isKorean) {
									Toast.makeText(getApplicationContext(), "Like 악보 목록이 없습니다.", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(), "List is Empty", Toast.LENGTH_LONG).show();
								}
								hideLoadingPanel();
							}
						}
					}, 500L);
					break;
				}
				case 551: {
					logEvent(1, "COMPLETE_DATA_LECTURE_READ2");
					try {
						String[] RS_COMPLETE_DATA_NEWLECTURE = requestTask.response.split("\\|");
						if (RS_COMPLETE_DATA_NEWLECTURE.length > 1) {
							for (int i = 0; i < itemList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == itemList.get(i).lectureNo) {
										itemList.get(i).read = 1;
										break;
									}
								}
							}
							for (int i = 0; i < lectureList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureList.get(i).sid) {
										lectureList.get(i).read = 1;
										break;
									}
								}
							}
						}
						if (lectureAdapter != null) lectureAdapter.notifyDataSetChanged();
						hideLoadingPanel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 552: {
					logEvent(1, "COMPLETE_DATA_FREECABLE_DAYSCORE - result : " + requestTask.response);
					String[] RS_FREECABLE_DAYSCORE = requestTask.response.split("\\|");
					showMessageBox(RS_FREECABLE_DAYSCORE[1], "");
					break;
				}
				case 553: {
					logEvent(1, "COMPLETE_DATA_LECTURE_READ2");
					try {
						String[] RS_COMPLETE_DATA_NEWLECTURE = requestTask.response.split("\\|");
						if (RS_COMPLETE_DATA_NEWLECTURE.length > 1) {
							for (int i = 0; i < itemList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == itemList.get(i).lectureNo) {
										itemList.get(i).read = 1;
										break;
									}
								}
							}
							for (int i = 0; i < lectureList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureList.get(i).sid) {
										lectureList.get(i).read = 1;
										break;
									}
								}
							}
						}
						if (lectureAdapter != null) lectureAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
					pb.setMax(100);
					pb.setProgress(100);
					((LinearLayout) findViewById(R.id.ly_errevent_popup02)).setVisibility(View.INVISIBLE);
					isNetworkLost = true;
					break;
				}
				case 554: {
					logEvent(1, "COMPLETE_DATA_FREECABLE_CHECK - result : " + requestTask.response);
					String[] RS_FREECABLE_CHECK = requestTask.response.split("\\|");
					if (RS_FREECABLE_CHECK[0].equals("1") && RS_FREECABLE_CHECK.length > 1) {
						String[] RS_FREECABLE_CHECK_EVENT = RS_FREECABLE_CHECK[1].split("\\,");
						if (RS_FREECABLE_CHECK_EVENT.length > 1) {
							eventCode = RS_FREECABLE_CHECK_EVENT[1];
							couponCode = RS_FREECABLE_CHECK_EVENT[0];
						}
					}
					if (eventCode.equalsIgnoreCase("EVT0001"))
						showFreeCablePopup(1);
					else if (eventCode.equalsIgnoreCase("EVT0002"))
						showFreeCablePopup(2);
					break;
				}
				case 555: { // subscription allowed only without a held ticket
					String resHaveTerm = requestTask.response;
					logEvent(1, ">> res_haveterm " + resHaveTerm);
					String[] RS_HAVETERM = resHaveTerm.split("\\|");
					if (RS_HAVETERM != null) {
						if (RS_HAVETERM[0].equalsIgnoreCase("1")) {
							if (downloadPath.equalsIgnoreCase("Sco1MonthKR")) {
								purchaseSubscription(getString(R.string.sub_03));
							} else if (downloadPath.equalsIgnoreCase("Lec1MonthKR")) {
								purchaseSubscription(getString(R.string.sub_01));
							} else if (downloadPath.equalsIgnoreCase("Lec6MonthKR")) {
								purchaseSubscription(getString(R.string.sub_10));
							} else if (downloadPath.equalsIgnoreCase("Lec1YearKR")) {
								purchaseSubscription(getString(R.string.sub_11));
							}
						} else {
							Toast.makeText(getApplicationContext(), "보유한 이용권이 있어 구독 상품을 구입하실 수 없습니다.", Toast.LENGTH_LONG).show();
						}
					}
					break;
				}
				case 556:
					showFreeCableAddressPopup();
					break;
				case 557:
					showAgreePopup(1);
					break;
				case 559: {
					logEvent(1, ">> COMPLETE_DATA_FREECABLEEN_MOVE1 > requestData.m_strResponse " + requestTask.response);

					String[] RS_FREECABLE_MOVE = requestTask.response.split("\\|");
					if (RS_FREECABLE_MOVE[0].equalsIgnoreCase("1")) {
						viewMode = 2;
						receiverName = RS_FREECABLE_MOVE[1];
						receiverCell = RS_FREECABLE_MOVE[2];
						receiverAddress = RS_FREECABLE_MOVE[3];
						receiverTel = RS_FREECABLE_MOVE[4];
						addressDetail = RS_FREECABLE_MOVE[5];
						zipCode = RS_FREECABLE_MOVE[6];
						payWayName = RS_FREECABLE_MOVE[7];
						payWayNumber = RS_FREECABLE_MOVE[8];
						payWayEndDate = RS_FREECABLE_MOVE[9];
						payWayMonth = RS_FREECABLE_MOVE[10];
						orderNumber = RS_FREECABLE_MOVE[11];
						showFreeCableStepPopup();
						break;
					}
					Toast.makeText(getApplicationContext(), "No Selection Information", Toast.LENGTH_LONG).show();
					break;
				}
				case 560: {
					logEvent(1, ">> COMPLETE_DATA_FREECABLEEN_MOVE2 > requestData.m_strResponse " + requestTask.response);

					String[] RS_FREECABLE_MOVE = requestTask.response.split("\\|");
					if (RS_FREECABLE_MOVE[0].equalsIgnoreCase("1")) {
						viewMode = 3;
						receiverName = RS_FREECABLE_MOVE[1];
						receiverCell = RS_FREECABLE_MOVE[2];
						receiverAddress = RS_FREECABLE_MOVE[3];
						receiverTel = RS_FREECABLE_MOVE[4];
						addressDetail = RS_FREECABLE_MOVE[5];
						zipCode = RS_FREECABLE_MOVE[6];
						payWayName = RS_FREECABLE_MOVE[7];
						payWayNumber = RS_FREECABLE_MOVE[8];
						payWayEndDate = RS_FREECABLE_MOVE[9];
						payWayMonth = RS_FREECABLE_MOVE[10];
						orderNumber = RS_FREECABLE_MOVE[11];
						showFreeCableAddressPopup();
						break;
					}
					Toast.makeText(getApplicationContext(), "No Selection Information.", Toast.LENGTH_LONG).show();
					break;
				}
				case 561: {
					logEvent(1, ">> COMPLETE_DATA_FREECABLEEN_PAGE1 > requestData.m_strResponse " + requestTask.response);
					hideLoadingPanel();

					String[] RS_FREECABLE_PAGE = requestTask.response.split("\\|");
					if (RS_FREECABLE_PAGE[0].equalsIgnoreCase("1")) {
						receiverName = RS_FREECABLE_PAGE[1];
						receiverCell = RS_FREECABLE_PAGE[2];
						receiverAddress = RS_FREECABLE_PAGE[3];
						receiverTel = RS_FREECABLE_PAGE[4];
						addressDetail = RS_FREECABLE_PAGE[5];
						zipCode = RS_FREECABLE_PAGE[6];
						payWayName = RS_FREECABLE_PAGE[7];
						payWayNumber = RS_FREECABLE_PAGE[8];
						payWayEndDate = RS_FREECABLE_PAGE[9];
						payWayMonth = RS_FREECABLE_PAGE[10];
						orderNumber = RS_FREECABLE_PAGE[11];
						deliveryMemo = RS_FREECABLE_PAGE[12];
						bookName = RS_FREECABLE_PAGE[13];
						showFreeCableOrderPage();
						break;
					}
					Toast.makeText(getApplicationContext(), "No Selection Information", Toast.LENGTH_LONG).show();
					break;
				}
				case 4401: {
					if (loginPopup != null) {
						showLoading();
					}
					break;
				}
				case 4402: {
					if (loginPopup != null) {
						hideLoadingPanel();
					}
					break;
				}
				case 4414:
					startSongListUpdate();
					break;
				case 345: {
					String loginId = getPrefString("id");
					if (loginId != "" && loginId != null) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setRequestCode(433);
						requestTask.requestDlScoreInfo("ANDROID", deviceId, loginId, sessionId, "1", songId);
						requestTask.start();
						break;
					}
					if (isKorean) {
						Toast.makeText(getApplicationContext(), "곡을 구매하시려면 먼저 로그인하셔야 합니다.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "Please login first to purchase.", Toast.LENGTH_LONG).show();
					}
					showLoginPopup();
					return;
				}
				case 346:
					removeMsgOkPopup();
					break;
				case 347: { // register a ticket number
					InputMethodManager m2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

					String strTicket = msg.getData().getString("ticket");
					logEvent(1, ">> POPUP_REGTICKET_REGIST > strTicket - " + strTicket);
					if (strTicket.length() != 16) {
						Toast.makeText(getApplicationContext(), "입력하신 이용권 번호를 확인해 주세요.", Toast.LENGTH_LONG).show();
						break;
					}
					String strLoginID = getPrefString("id");
					logEvent(1, ">> POPUP_REGTICKET_REGIST > strLoginID - " + strLoginID + ", strTicket - " + strTicket);

					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setRequestCode(430);
					requestTask.requestRegistTicket(strTicket, strLoginID, "ANDROID", deviceId, sessionId, "1");
					requestTask.start();
					break;
				}
				case 348: {
					if (loginPopup != null) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setRequestCode(431);
						requestTask.requestFindPwUser(loginPopup.loginEmail, "ANDROID", deviceId, sessionId, "1");
						requestTask.start();
					}
					break;
				}
				case 349:
					removeCouponPopup();
					break;
				case 350: {
					String loginId = getPrefString("id");
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setRequestCode(434);
					requestTask.requestSetDlScoreCounting("ANDROID", deviceId, loginId, sessionId, "1", songId);
					requestTask.start();
					break;
				}
				case 351: {
					removeCouponPopup();
					removeScorePreviewPopup();

					if (isKorean) {
						showSalePage();
						break;
					}
					showSaleScreen();
					break;
				}
				case 354:
					removeMainBannerPopup();
					break;
				case 355: {
					connectState = msg.getData().getInt("update_page");
					new Handler().postDelayed(pageUpdateTask, 100L);
					break;
				}
				case 356:
					removeJoinEventPopup();
					break;
				case 357:
					openStorePage();
					break;
				case 359:
					if (checkBluetoothSupport()) {
						removeLoginPopup();
						showBleSetupPopup(false);
					}
					break;
				case 360:
					removeBleSetupPopup();
					break;
				case 361:
					logEvent(1, "case POPUP_BLE_PERMITCHK");
					removeBleSetupPopup();
					requestBlePermissions();
					break;
				case 362:
					bleDeviceList.clear();
					startBleScan();
					break;
				case 363: {
					String dev_name = msg.getData().getString("dev_name");
					String dev_addr = msg.getData().getString("dev_addr");
					for (int i = 0; i < bleDeviceList.size(); i++) {
						if (bleDeviceList.get(i).getAddress().equals(dev_addr)) {
							bleDevice = bleDeviceList.get(i);
							logEvent(1, ">> BLE Device Registered : mBleDevice - " + bleDevice.getName() + "," + bleDevice.getAddress());
							break;
						}
					}
					if (bleSetupPopup != null && bleDevice != null && !dev_name.equals("") && !dev_addr.equals("")) {
						bleSetupPopup.showRegisterInfo(bleDevice.getName(), bleDevice.getAddress());
					}
					break;
				}
				case 364: {
					if (bleSetupPopup != null) {
						bleSetupPopup.hideRegisterInfo();
					}
					bleDevice = null;
					break;
				}
				case 365: { // manual USB keyboard connection
					removeLoginPopup();

					logEvent(1, ">> POPUP_PROC_MANUALCONNECT.");
					if (midiConnected && connectionType.equals("2")) {
						String strGuide = isKorean ? "디지털 건반이 연결된 상태입니다." : "The digital keyboard is connected.";
						showMessageBox(strGuide, "[A01]");
						break;
					}

					UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
					HashMap<String, UsbDevice> localHashMap = manager.getDeviceList();
					logEvent(1, ">> deviceList > " + localHashMap.toString());

					int iCnt1 = 0;
					for (UsbDevice device : localHashMap.values()) {
						UsbInterface localUsbInterface = UsbMidiUtil.findMidiInterface(device);
						logEvent(1, ">> device > for loop.");
						if (localUsbInterface == null) {
							continue;
						}
						if (!manager.hasPermission(device))
							showMessageBox(isKorean
									? "디지털 건반과 연결하려면, 액세스하도록 허용해주셔야 합니다. 팝업을 닫고 다시 시도해주세요."
									: "To connect with a digital keyboard, you must allow access. Please close the popup and try again.", "");
						connectResult = "3";
						if (manager.hasPermission(device)) {
							if (isUsbDeviceAllowed(device)) {
								midiConnected = true;
								connected = true;
								connectionType = "2";
								connectLog = connectLog + "|alreayB";
							} else {
								midiConnected = false;
								connected = false;
								connectLog = connectLog + "|NotB";
							}
						} else if (device != null) {
							usbPermissionReceiver = new UsbPermissionReceiver(manager, messageHandler);
							hasStarted = true;
							String str = usbPermissionReceiver.getPermissionAction();
							// The system fills in the device and the answer: the request is mutable, and explicit as API 34 asks.
							PendingIntent broadcast = Build.VERSION.SDK_INT >= 31
									? PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(str).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
									: PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(str), PendingIntent.FLAG_UPDATE_CURRENT);
							IntentFilter localIntentFilter = new IntentFilter(str);
							if (Build.VERSION.SDK_INT >= 33) registerReceiver(usbPermissionReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
							else registerReceiver(usbPermissionReceiver, localIntentFilter);
							manager.requestPermission(device, broadcast);
						}
						iCnt1 = 1;
						break;
					}

					logEvent(1, ">> device > After for iCnt1 - " + iCnt1);

					if (iCnt1 == 0) {
						String strGuide = isKorean
								? "연결된 건반이 없습니다.\n디지털 피아노 상태, 연결 케이블 및\n 젠더를 확인해주세요."
								: "No keyboard connected.\nPlease check the status of the digital keyboard, connected cable, and otg gender.";
						showMessageBox(strGuide, "[A03]");
					}
					break;
				}
				case 366: { // result of the manual USB connection
					logEvent(1, ">> POPUP_RESULT_MANUALCONNECT.");
					removeMsgOkPopup();
					if (midiConnected && connectionType.equals("2")) {
						String strGuide = isKorean ? "디지털 건반이 연결된 상태입니다." : "Already connected to a digital keyboard";
						showMessageBox(strGuide, "[A01]");
						break;
					}

					UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
					for (UsbDevice device : manager.getDeviceList().values()) {
						if (UsbMidiUtil.findMidiInterface(device) == null) {
							continue;
						}
						// Read maker, product and ids from the device description
						String strDID = device.toString();

						int iBE = strDID.indexOf("mManufacturerName=") + 18;
						int iLE = strDID.indexOf(",", iBE + 1);
						int iBE2 = strDID.indexOf("mProductName=") + 13;
						int iLE2 = strDID.indexOf(",", iBE2 + 1);
						String sCName = strDID.substring(iBE, iLE).trim();
						if (sCName.equalsIgnoreCase("null")) sCName = "제조사";
						String sZName = strDID.substring(iBE2, iLE2).trim();
						if (sZName.equalsIgnoreCase("null")) sZName = "디지털 건반";

						int iBE3 = strDID.indexOf("mVendorId=") + 10;
						int iLE3 = strDID.indexOf(",", iBE3 + 1);
						int iBE4 = strDID.indexOf("mProductId=") + 11;
						int iLE4 = strDID.indexOf(",", iBE4 + 1);
						String vendorId = strDID.substring(iBE3, iLE3).trim();
						String productId = strDID.substring(iBE4, iLE4).trim();

						connectedDeviceName = sCName + " " + sZName;

						if (vendorId.equalsIgnoreCase("64514") && productId.equalsIgnoreCase("257"))
							connectedDeviceName = "HUSB2MIDI";
						logEvent(1, ">> strVendorId - " + vendorId + ", strProductId - " + productId);

						if (manager.hasPermission(device)) {
							if (isUsbDeviceAllowed(device)) {
								midiConnected = true;
								connectionType = "2";
								connected = true;
								String strGuide = isKorean ? "디지털 건반[" + connectedDeviceName + "]과 연결되었습니다." : "Connected to digital keyboard [" + connectedDeviceName + "]";
								showMessageBox(strGuide, "[A02]");
								connectLog = connectLog + "|LinkB";
							} else {
								midiConnected = false;
								connected = false;
								String strGuide = isKorean ? "디지털 건반과 연결하려면, 액세스하도록 허용해주셔야 합니다. 팝업을 닫고 다시 시도해주세요.(2)" : "To connect with a digital keyboard, you must allow access. Please close the popup and try again.(2)";
								showMessageBox(strGuide, "[A03]");
								connectLog = connectLog + "|NotLinkB";
							}
						}
						break;
					}

					new Handler().postDelayed(serverRequestRunnable, 500L);
					break;
				}
				case 367:
					removeMsgOkPopup();
					break;
				case 369:
					removeSalePopup();
					break;
				case 370:
					removeSalePopup();
					showSaleScreen();
					break;
				case 371: {
					removeSalePopup();
					if (!goodCode.equalsIgnoreCase("")) {
						String skuPrice = "";
						for (int i = 0; i < skuDetailsList.size(); i++) {
							if (skuDetailsList.get(i).getSku().equalsIgnoreCase(goodCode))
								skuPrice = skuDetailsList.get(i).getPrice();
						}
						showInfoPopup(payUrlPrefix, payUrlSuffix, hasLessonVideo, scorePrice, Integer.parseInt(songId), skuPrice);
						break;
					}
					Toast.makeText(getApplicationContext(), "정보가 부족합니다. 다시 선택해주세요.", Toast.LENGTH_SHORT).show();
					break;
				}
				case 372: {
					CountDownTimer countDownTimer = adCountdownTimer;
					if (countDownTimer != null) {
						countDownTimer.cancel();
						adCountdownTimer = null;

						SalePopupView sale = salePopup;
						if (sale != null) {
							sale.clearAdCount();
						}
					}
					if (adType == 2) {
						removeSalePopup();
						showLoading();
						showAd();
						break;
					}
					if (adType == 3) {
						if (adLoadedFlag) {
							removeSalePopup();
							showLoading();
							showAd();
						} else if (isKorean) {
							Toast.makeText(getApplicationContext(), "광고가 아직 로딩중입니다.", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "Please wait. Ad is loading.", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case 373:
					hideMessagePopup();
					break;
				case 374:
					hideMessagePopup();
					startSongListUpdate();
					break;
				case 375:
					hideFreeCablePopup();
					break;
				case 376: {
					logEvent(1, "POPUP_FREECABLE_CABLE");
					hideFreeCablePopup();
					Toast.makeText(getApplicationContext(), "주문 페이지를 여는 중입니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
					String pw = getPrefString("pw");
					int n3 = Math.min(3, pw.length());
					int n8 = Math.min(8, pw.length());
					String password = pw.substring(0, n3) + reverseString(pw.substring(n3, n8)) + pw.substring(n8, pw.length());

					openUrl("http://www.lessons.example/mypage/move_freecable_page.asp?session_id=" + sessionId + "&uid=" + password + "&auto=y&apply_cpn=" + couponCode);
					break;
				}
				case 377:
					requestUserSession();
					hideFreeCablePopup();
					break;
				case 378:
					showJoinCouponPopup();
					break;
				case 512: {
					String[] RS_REGIST = requestTask.response.split("\\|");
					if (!RS_REGIST[0].equals("0") && !RS_REGIST[0].equals("1")) {
						break;
					}
					removeLoginPopup();
					if (RS_REGIST[1].equalsIgnoreCase("회원 가입이 완료되었습니다. 강의 1만원 할인쿠폰이 발행되었습니다.(유효기간 24시간)")) {
						showJoinCouponPopup();
						break;
					}
					Toast.makeText(getApplicationContext(), RS_REGIST[1], Toast.LENGTH_LONG).show();
					break;
				}
				case 513: {
					String[] RS_LOGIN = requestTask.response.split("\\|");

					logEvent(1, "COMPLETE_DATA_ACCOUNT_LOGIN - result : " + requestTask.response);

					hideLoadingPanel();

					int packLogin;
					if (RS_LOGIN.length > 1) {
						if (RS_LOGIN[0].equals("0") || RS_LOGIN[0].equals("3")) {
							loggedIn = true;
							if (RS_LOGIN[0].equals("3")) teacherLogin = true;
							if (loginPopup != null) {
								putPref("id", loginPopup.loginEmail);
								putPref("pw", loginPopup.loginPassword);

								loginPopup.setLoginInfo(loggedIn, teacherLogin, sessionId, wirelessMenu);
								loginPopup.clearLoginBody();
								onResume();
								Toast.makeText(getApplicationContext(), RS_LOGIN[1], Toast.LENGTH_LONG).show();
							}
							packLogin = 1;
						} else {
							if (RS_LOGIN[0].equals("1")) {
								if (RS_LOGIN.length > 1) {
									Toast.makeText(getApplicationContext(), RS_LOGIN[1], Toast.LENGTH_LONG).show();
								}
								if (!getPrefString("id").equals("")) {
									removePref("id");
									removePref("pw");
									loggedIn = false;
									teacherLogin = false;
									wirelessMenu = false;
								}
							} else {
								Toast.makeText(getApplicationContext(), "로그인하지 못했습니다." + RS_LOGIN[0], Toast.LENGTH_LONG).show();
							}
							packLogin = 0;
						}
					} else {
						packLogin = 0;
					}
					if (RS_LOGIN.length > 2) {
						if (RS_LOGIN[2].equalsIgnoreCase("1")) {
							hasCoupon = true;
						} else {
							hasCoupon = false;
						}
					}
					if (RS_LOGIN.length > 3) {
						if (RS_LOGIN[3].equalsIgnoreCase("1")) {
							wirelessMenu = true;
							if (loginPopup != null) {
								loginPopup.setLoginInfo(loggedIn, teacherLogin, sessionId, true);
								loginPopup.clearLoginBody();
								onResume();
							}
						} else {
							wirelessMenu = false;
						}
					}
					if (RS_LOGIN.length > 4) {
						if (!RS_LOGIN[4].equalsIgnoreCase("0")) {
							pendingSkuId = RS_LOGIN[4];
						}
						String[] m_arrScoreBuy = RS_LOGIN[4].split(",");

						logEvent(1, "resultLogin.length > 4[" + m_arrScoreBuy.length + "][" + filteredSongs.size() + "]");

						for (int i = 0; i < m_arrScoreBuy.length; i++) {
							for (int j = 0; j < songList2.size(); j++) {
								if (songList2.get(j).sid.equals(m_arrScoreBuy[i])) {
									songList2.get(j).purchased = 1;
									logEvent(1, ">> bullet = 1 " + m_arrScoreBuy[i]);
									break;
								}
							}
						}
						if (songList2.size() > 0) {
							if (songListAdapter != null)
								songListAdapter.notifyDataSetChanged();
						}
					}

					if (RS_LOGIN.length > 5) {
						if (RS_LOGIN[5].equalsIgnoreCase("1")) {
							showNotePenIcon = true;
						} else {
							showNotePenIcon = false;
						}
					}

					if (packLogin == 1) {
						String id = getPrefString("id");
						if (!id.equalsIgnoreCase("")) {
							requestTask = null;
							requestTask = new ServerRequestThread(messageHandler, serverIndex);
							requestTask.setRequestCode(457);
							requestTask.requestLectureUseInfo("ANDROID", deviceId, "ANDROID", "1", getVersionName(getApplicationContext()), Build.MODEL, id);
							requestTask.start();
							showLoading();
						}
					}
					break;
				}
				case 514: {
					logEvent(1, "COMPLETE_DATA_USER_PAYINFO - result : " + requestTask.response);

					String[] RS_PAY = requestTask.response.split("\\|");
					String tmpSTR1 = "N";
					if (RS_PAY.length > 1) {
						payYN = RS_PAY[1];
						if (payYN.equalsIgnoreCase("1"))
							tmpSTR1 = "Y";
						logEvent(1, "RS_PAY[1] = '" + RS_PAY[1] + "', m_PayYN = '" + payYN + "', tmpSTR1 = " + tmpSTR1);

						String id = getPrefString("id");
						if (!loggedIn && !id.equals("")) {
							startLogin();
						}
					}
					break;
				}
				case 531: {
					try {
						String[] RS_COMPLETE_DATA_NEWLECTURE = requestTask.response.split("\\|");
						if (RS_COMPLETE_DATA_NEWLECTURE.length > 1) {
							for (int i = 0; i < lectureList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureList.get(i).sid) {
										lectureList.get(i).read = 1;
										break;
									}
								}
							}
						}

						createLectureTable(database);

						jsonRequest = new JsonFetchThread(messageHandler, serverIndex);
						if (isKorean)
							jsonRequest.setRequestCode(402);
						else
							jsonRequest.setRequestCode(452);

						jsonRequest.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 532: { // song table update progress
					int iProg20 = msg.getData().getInt("iProg20");
					int size = songList2.size();
					updateProgress = (int) (iProg20 / (size / 20.0F) * 40.0F);
					TextView tv = (TextView) findViewById(R.id.text_waitmsg);
					if (tv != null) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
						if (isKorean) {
							tv.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요... (" + updateProgress + "%)");
						} else {
							tv.setText("The list information is being updated. Please wait... (" + updateProgress + "%)");
						}
					}
					ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
					if (pb != null) {
						pb.setMax(100);
						pb.setProgress(updateProgress);
					}
					break;
				}
				case 533: { // list version check
					String strResult = requestTask.response;
					logEvent(1, ">> response1 " + strResult);
					String[] RS_VERSION = strResult.split("\\|");
					if (RS_VERSION[0].equalsIgnoreCase("1")) {
						String[] versionInfo = RS_VERSION[2].split("\\$");
						int version = Integer.valueOf(RS_VERSION[3]);
						if (recreateVerInfo(database, version, versionInfo[0], versionInfo[1])) {
							jsonRequest = null;
							jsonRequest = new JsonFetchThread(messageHandler, serverIndex);
							jsonRequest.setRequestCode(422);
							jsonRequest.start();
							logEvent(1, ">> REQUEST_DOWNLOAD_JSON_LECTURELIST");
						}
						break;
					}
					((LinearLayout) findViewById(R.id.ly_errevent_popup02)).setVisibility(View.INVISIBLE);
					isNetworkLost = true;
					if (!isKorean) {
						showIntroHomeScreen();
					}
					Toast.makeText(getApplicationContext(), RS_VERSION[1], Toast.LENGTH_SHORT).show();
					break;
				}
				case 540: {
					CountDownTimer countDownTimer = adCountdownTimer;
					if (countDownTimer != null) {
						countDownTimer.cancel();
						adCountdownTimer = null;

						SalePopupView sale = salePopup;
						if (sale != null) {
							sale.clearAdCount();
						}
					}

					if (adLoadedFlag) {
						showLoading();
						showAd();
						break;
					}
					if (isKorean) {
						Toast.makeText(getApplicationContext(), "광고가 아직 로딩중입니다.", Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(getApplicationContext(), "Please wait. Ad is loading.", Toast.LENGTH_SHORT).show();
					break;
				}
				case 541: {
					logEvent(1, "COMPLETE_DATA_AFTERAD_SCOREINFO - result : " + requestTask.response);
					completeAfterAdScoreInfo(requestTask.response);
					break;
				}
				case 542: {
					removeScorePreviewPopup();
					String nation = !isKorean ? "0" : "1";
					requestTask = null;
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setRequestCode(426);
					requestTask.requestScorePayInfo("ANDROID", deviceId, getPrefString("id"), sessionId, "1", songId, nation);
					requestTask.start();
					break;
				}
				case 543: {
					logEvent(1, ">> COMPLETE_DATA_PROC_SUBSCRIPTION");
					String id = getPrefString("id");
					String pw = getPrefString("pw");
					if (!id.equals("") && !pw.equals("")) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setRequestCode(427);
						String nation = !isKorean ? "1" : "0";
						requestTask.requestLoginUser(id, pw, "ANDROID", deviceId, sessionId, "1", nation);
						requestTask.start();
					}
					break;
				}
				case 544: {
					logEvent(1, ">> COMPLETE_DATA_CHECK_SUBSCRIPTION");
					String id = getPrefString("id");
					String pw = getPrefString("pw");
					if (!id.equals("") && !pw.equals("")) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setRequestCode(427);
						String nation = !isKorean ? "1" : "0";
						requestTask.requestLoginUser(id, pw, "ANDROID", deviceId, sessionId, "1", nation);
						requestTask.start();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/*Layout variables*/
	SongListAdapter arrAdapter = null;

	float progressRatio = 0f;

	String minVersion = "0";

	/**
	 * Set to 2 by menuTouchListener and to 4 by popTouchListener when a row is touched.
	 */
	int categoryIndex = 1;
	String currentSubId = "";

	boolean englishService = false;

	String selectedItemId = "";

	/**
	 * Row touch handler for the main lists. It records which song was touched in songId and sets
	 * categoryIndex to 2.
	 */
	View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {

			categoryIndex = 2;

			// Each row view's tag must be an Integer index into the list for the current mode: 300
			// uses itemList, 400 filteredSongs, 500 freeSongList, and 100 and 700 contentItems. A
			// non-Integer tag or an index past the end of that list throws here.
			if (selectedMenuId == 300) {
				// Only a sid that also appears in songList2 is taken, compared without case. With
				// no match, songId keeps its previous value and the closing log shows that older
				// id.
				String nowSid = String.valueOf(itemList.get((int) view.getTag()).lectureNo);

				logEvent(1, ">> LECTURE MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			else if(selectedMenuId == 400)
			{
				songId = filteredSongs.get((int)view.getTag()).sid;
			}
			else if(selectedMenuId == 700)
			{
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYLIBRARY MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			else if(selectedMenuId == 500)
			{
				String nowSid = String.valueOf(freeSongList.get((int) view.getTag()).sid);
				logEvent(1, ">> FREESONG MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			else if(selectedMenuId == 100)
			{
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYSCORE MENU > touchMusicListTitle : now_sid - " + nowSid );
				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}else if(selectedMenuId == 100)
			{
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYSCORE MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}

			logEvent(1, ">> m_listMain(ListView) > touchMusicListTitle : m_strSID - " + songId );
			// Returning false leaves the touch unconsumed, so the row's own click and scroll
			// handling still runs.
			return false;
		}
	};
	/**
	 * Pop-up row variant. It sets categoryIndex to 4 and handles only modes 400 and 700; in any
	 * other mode songId is left unchanged.
	 */
	View.OnTouchListener popTouchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {

			logEvent(1, ">> touchMusicListPop " + "[" + selectedMenuId + "]");

			categoryIndex = 4;
			if(selectedMenuId == 400)
			{
				songId = filteredSongs.get((int)view.getTag()).sid;
			}
			else if(selectedMenuId == 700)
			{
				logEvent(1, "COUNT arrMyScoreListShow " + "[" + contentItems.size() + "]");
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYLIBRARY MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Runs once a subscription purchase has been acknowledged. Purchases are re-queried on both
	 * success and failure; only success also reloads user info and closes a ticket popup.
	 */
	AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener(){
		@Override
		public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
			logEvent(1, ">> onAcknowledgePurchaseResponse >  billingResult - " + billingResult.getResponseCode() );

			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{

				logEvent(1, ">> onAcknowledgePurchaseResponse1 >  BillingClient.BillingResponseCode.OK - " );

				if(englishService)
				{
					englishService = false;
				}

				queryPurchases();

				loadUserInfo();

				// Popup and toast work is posted to the UI thread because it changes views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// currentSubId picks the popup to close: sub_01 closes the first ticket
						// popup and sub_03 the second. Every other plan closes none, but the toast
						// still shows.
						if(currentSubId.equalsIgnoreCase(getString(R.string.sub_01)))
						{
							closeTicket1Popup();
						}
						else if(currentSubId.equalsIgnoreCase(getString(R.string.sub_03)))
						{
							closeTicket2Popup();
						}
						if(isKorean)
						{
							Toast.makeText(getApplicationContext(), "구독 완료되어 이용권이 발급되었습니다.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "## Purchase success : " , Toast.LENGTH_SHORT).show();
						}
					}
				});


			}
			else
			{
				// Purchase state is re-read after a failed acknowledgement too, so local state
				// follows the store.
				queryPurchases();
				logEvent(1, "## 구독 실패 했습니다. :코드[" + billingResult.getResponseCode() + "]" );

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isKorean)
						{
							Toast.makeText(getApplicationContext(), "## 구독 실패 했습니다.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "## Purchase Fail" , Toast.LENGTH_SHORT).show();
						}
					}
				});


			}
		}
	};

	ConsumeResponseListener consumeListener = new ConsumeResponseListener()
	{
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
			logEvent(1, ">> onConsumeResponse >  billingResult - " + billingResult.getResponseCode() + ":" + "purchaseToken" + ":" + purchaseToken);

			// On success the purchase list is re-checked before the single purchase is saved under
			// the current songId; on failure only the re-check runs.
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				logEvent(1, ">> onConsumeResponse >  BillingClient.BillingResponseCode.OK - " + songId );

				checkPurchases();

				saveSingleBuying();

			}
			else
			{
				Toast.makeText(getApplicationContext(), "## 인앱 구매 실패 :에러코드[" + billingResult.getResponseCode() + "]" , Toast.LENGTH_SHORT).show();
				checkPurchases();
			}
		}
	};

	BillingClientStateListener billingStateListener = new BillingClientStateListener() {
		@Override
		public void onBillingServiceDisconnected() {
			logEvent(1, ">> onBillingServiceDisconnected >  - " );
		}

		@Override
		public void onBillingSetupFinished(BillingResult billingResult) {

			// Product queries are sent only after a successful setup; on failure only the code and
			// debug message are logged.
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				queryPurchases();

				checkPurchases();

				logEvent(1, ">> getResponseCode >  - " + 0 );

				if(billingClient.isReady())
				{
					//inapp
					List<String> skuIDListInapp = new ArrayList<>();
					skuIDListInapp.add(getString(R.string.inapp_01));
					skuIDListInapp.add(getString(R.string.inapp_02));
					skuIDListInapp.add(getString(R.string.inapp_03));
					skuIDListInapp.add(getString(R.string.inapp_04));

					SkuDetailsParams.Builder paramsInapp = SkuDetailsParams.newBuilder();
					paramsInapp.setSkusList(skuIDListInapp).setType(BillingClient.SkuType.INAPP);
					billingClient.querySkuDetailsAsync(paramsInapp.build(),
							skuDetailsListener);


					//subs
					List<String> skuIDListSubs = new ArrayList<>();

					skuIDListSubs.add(getString(R.string.sub_01));
					skuIDListSubs.add(getString(R.string.sub_02));
					skuIDListSubs.add(getString(R.string.sub_03));
					skuIDListSubs.add(getString(R.string.sub_04));
					skuIDListSubs.add(getString(R.string.sub_05));
					skuIDListSubs.add(getString(R.string.sub_06));
					skuIDListSubs.add(getString(R.string.sub_07));
					skuIDListSubs.add(getString(R.string.sub_08));
					skuIDListSubs.add(getString(R.string.sub_09));
					skuIDListSubs.add(getString(R.string.sub_10));
					skuIDListSubs.add(getString(R.string.sub_11));

					logEvent(1, ">> billingClient.isReady()  - ");


					// Subscription details are requested only when the store on this device
					// supports subscriptions, so skuDetailsList can stay null while
					// skuDetailsList2 is filled.
					if(billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK)
					{

						logEvent(1, ">> sub id >  - " + getString(R.string.sub_01));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_02));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_03));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_04));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_05));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_06));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_07));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_08));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_09));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_10));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_11));

						SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
						params.setSkusList(skuIDListSubs).setType(BillingClient.SkuType.SUBS);

						billingClient.querySkuDetailsAsync(params.build(),
								skuDetailsListener);
					}
				}
				else
				{

					logEvent(1, ">> billingClient.isReady() not  - ");
				}
			}
			else
			{
				logEvent(1, ">> getResponseCode >  - " + billingResult.getResponseCode());
				logEvent(1, ">> getResponseCode >  - " + billingResult.getDebugMessage());
			}
		}
	};

	/**
	 * One listener serves both the INAPP and SUBS queries, which may answer in either order. The
	 * type of the first entry routes the whole list: SUBS goes into skuDetailsList, INAPP into
	 * skuDetailsList2. An empty list updates neither field.
	 */
	SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
			logEvent(1, ">> onSkuDetailsResponse >  getResponseCode[" + billingResult.getResponseCode() + "]");

			// errorCode keeps the code of whichever query answered last, so a later INAPP reply
			// overwrites a SUBS result.
			errorCode = billingResult.getResponseCode();

			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

				logEvent(1, ">> onSkuDetailsResponse >skuDetailsList not null  - " + skuDetailsList.size());
				if(skuDetailsList.size() > 0 && skuDetailsList.get(0).getType().equals(BillingClient.SkuType.SUBS))
				{
					Main_Intro.this.skuDetailsList = skuDetailsList;
				}
				else if(skuDetailsList.size() > 0 && skuDetailsList.get(0).getType().equals(BillingClient.SkuType.INAPP))
				{
					Main_Intro.this.skuDetailsList2 = skuDetailsList;
				}
				for (SkuDetails sku : skuDetailsList) {
					String sku1 = sku.getSku();
					String price = sku.getPrice();
					String info = sku.toString();
					pendingOrderId = sku.getPriceCurrencyCode();

					if(getString(R.string.sub_01).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku1  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_02).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku2  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_03).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku3  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_04).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku4  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_05).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku5  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_06).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku6  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_07).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku7  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_08).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku8  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_09).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku9  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_10).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku10  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_11).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku11  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_01).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_01  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_02).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_02  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_03).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_03  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_04).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_04  - " + sku1 + ":price:" + price + ":info:" + info);
					}

				}
			}
			else
			{
				logEvent(1, ">> onSkuDetailsResponse > getDebugMessage - " + billingResult.getDebugMessage());

				if(skuDetailsList == null)
				{
					logEvent(1, ">> onSkuDetailsResponse >skuDetailsList null  - ");
				}
			}
		}
	};

	/**
	 * Scan results are posted to the UI thread, and bleDeviceList is read and changed only there,
	 * so the list is touched from one thread.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					int deviceCount = 0;
					// Devices are matched by address. Only whether deviceCount is zero matters,
					// not its size.
					for (int i = 0; i < bleDeviceList.size(); i++) {
						if (device.getAddress().equals(bleDeviceList.get(i).getAddress())) {
							deviceCount++;
						}
					}

					// 처음 발견된 기기만 스캔 목록에 추가
					if (deviceCount == 0) {

						// A device is recorded only while the setup popup exists. One seen while
						// bleSetupPopup is null is not stored and is offered again on its next
						// advertisement.
						if(bleSetupPopup != null) {
							bleSetupPopup.addScanItem(device.getName(), device.getAddress());
							logEvent(1, ">> BLE > fAddScanList - "+device+", "+device.getAddress());
							bleDeviceList.add(device);
						}
					}
				}
			});
		}
	};

	View.OnClickListener scanClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			closeVideoControl();
			currentPage = 1;
		}
	};

	View.OnClickListener closeClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			recordUpdateStart();

			toggleVideoSize();
		}
	};

	/**
	 * playClickListener
	 * 재생, 일시정지 버튼에 대한 click
	 */
	View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			recordUpdateStart();

			// The button image shows the action the next tap performs: pause while playing, play
			// while paused.
			if (player.isPlaying()) {
				player.pause();

				introImageTop.setImageResource(R.drawable.player_btn_play);
			} else {
				player.b();

				introImageTop.setImageResource(R.drawable.player_btn_pause);
			}
		}
	};

	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			checkControllerVisible();
		}
	};

    String m_strVideoUrl = "";

    LinearLayout rootLayout;

    boolean bluetoothReady;

    private ValueCallback<Uri> fileUploadCallback;

    boolean keyMenuFolded = false;
    boolean filterActive = false;

    int requestCodeBase = 2007;

    private boolean isClickBlocked = false;
    ImageView ivTitle;
    ImageView ivBanner;

    private long mLastClickTime = 0L;
    int loadedCount = 0;
    int totalCount = 0;

    boolean dialogShown = false;

    int connectionAttempts = 0;

    boolean agreePopupShown = false;

    private boolean recreateVerInfo(SQLiteDatabase bSetDB, int iMustUP, String appver,String appvername) {
        boolean bRS = false;
        int iTempData = 0;
        int iAppVerOld = 0;

        // COUNT(*) gives 0 or more. A null or empty cursor leaves iTempData at 0, which counts as
        // "table missing".
        Cursor cursor = bSetDB.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'ver_info'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                iTempData = cursor.getInt(0);
            }
            cursor.close();
        }

        if (iTempData > 0) {
            // iAppVerOld only feeds the closing log line. It stays 0 when the table is absent or
            // has no row.
            cursor = database.rawQuery("SELECT ver FROM ver_info;", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    iAppVerOld = cursor.getInt(0);
                }
                cursor.close();
            }
        }

        // A nonzero iMustUP forces a rebuild even when ver_info exists. Every SQLException in this
        // branch is ignored, so bRS is true whenever the branch runs, whatever the statements did.
        if ((iTempData <= 0) || (iMustUP != 0)) {
            if (iTempData > 0) {
                logEvent(1, "> ver_info Table Drop.");
                // ver_info 테이블 Drop
                try {
                    database.execSQL("DROP TABLE ver_info;");
                } catch (SQLException e) {

                }
            }
            // ver_info 테이블 생성
            logEvent(1, "> ver_info Table Create.");
            try {
                database.execSQL("CREATE TABLE ver_info (ver INTEGER, [ver_name] TEXT, [appver_cd] INTEGER, [lang] INTEGER);");
            } catch (SQLException e) {

            }

            logEvent(1, ">Main ver Record Insert.");

            // The lang column is 1 when isKorean is set and 0 otherwise.
            String tempKr="0";
            if(isKorean){
                tempKr="1";
            }else{
                tempKr="0";
            }

            // 새버전 Record Insert
            String strQuery = "INSERT INTO ver_info (ver, ver_name, appver_cd, lang) VALUES (" + appver+ ", '" + appvername + "', " + appVersionCode3 + ", " +tempKr + ");";
            // appver goes into the statement unquoted, so it must be a numeric literal for the
            // insert to parse.
            logEvent(1, "sql[" + strQuery + "]");
            try {
                database.execSQL(strQuery);
            } catch (SQLException e) {

            }
            bRS = true;
        }
        logEvent(1, "> return bRS " + bRS + " > " + "app_info_ver" + " - " + iAppVerOld);
        return bRS;
    }

    /**
     * Both the BLE and MIDI system features are required. Each missing one shows its own toast,
     * numbered (1) or (2).
     */
    private boolean checkBluetoothSupport() {

        PackageManager packageManager = appContext.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getApplicationContext(), "디지털 피아노와 무선연동을 지원하지 않는 디바이스입니다.(1)", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            Toast.makeText(getApplicationContext(), "디지털 피아노와 무선연동을 지원하지 않는 디바이스입니다.(2)", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A null adapter does not fail the check; only an adapter that exists and is switched off
        // returns false.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {

            if (!bluetoothAdapter.isEnabled()) {

                if (isKorean) {
                    Toast.makeText(getApplicationContext(), "블루투스가 사용중이 아닙니다.(OFF) 블루투스 활성화 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Bluetooth is off Please try again after enabling Bluetooth", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }
        return true;
    }

    /**
     * lec_info is dropped and rebuilt from lectureList on every call, so earlier rows are lost. An
     * empty lectureList leaves an empty table.
     */
    private void createLectureTable(SQLiteDatabase sQLiteDb) {

        int iTempData = 0;


        Cursor cursor = sQLiteDb.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'lec_info'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                iTempData = cursor.getInt(0);
            }
            cursor.close();
        }


        if (iTempData > 0) {

            logEvent(1, "> lec_info Table Drop.");
            // lec_info 테이블 Drop
            try {
                database.execSQL("DROP TABLE lec_info;");
            } catch (SQLException e) {

            }
        }
        try {
            // lec_info 테이블 생성
            database.execSQL("CREATE TABLE lec_info (" +
                    "[lid] TEXT," +
                    "[seq] INTEGER," +
                    "[sid] INTEGER," +
                    "[course_name] TEXT," +
                    "[gb_type1] TEXT," +
                    "[title_pre] TEXT," +
                    "[read] INTEGER" +
                    ");");
        } catch (SQLException e) {

        }


        for (int i = 0; i < lectureList.size(); i++) {

            LectureListItem item = lectureList.get(i);

            // Values are bound so that quotes in the lecture data cannot break the statement
            String strQuery = "INSERT INTO lec_info(lid, seq, sid, course_name, gb_type1, title_pre, read) VALUES (?,?,?,?,?,?,?);";

            // Unlike the drop and create above, a failing insert is not caught here and throws
            // SQLException to the caller.
            database.execSQL(strQuery, new Object[]{
                    item.lid, item.seq, item.sid, item.courseName, item.gbType1, item.titlePre, item.read});
        }
    }

    /**
     * songinfo is always rebuilt empty and then filled by SongUpdateTask. sid is UNIQUE and the
     * primary key, so two rows with the same sid cannot both be stored.
     */
    private void createSongInfoTable(SQLiteDatabase sQLiteDb) {

        int iTempData = 0;


        Cursor cursor = sQLiteDb.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'songinfo'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                iTempData = cursor.getInt(0);
            }
            cursor.close();
        }

        // Table exists
        // Table drop
        if (iTempData > 0) {

            logEvent(1, "> songinfo Table Drop.");
            // songinfo Table drop
            try {
                database.execSQL("DROP TABLE songinfo;");
            } catch (SQLException e) {

            }
        }

        String strQuery = "CREATE TABLE songinfo ([fid] TEXT,[sid] INTEGER UNIQUE,[week] INTEGER,[titles] TEXT,[level] INTEGER,";
        strQuery += "[v_study] INTEGER, [v_play] INTEGER,[videosid] INTEGER,[statestudy] INTEGER,[stateplay] INTEGER,";
        strQuery += "[status1] INTEGER,[status2] INTEGER,[status3] INTEGER,[bpm] TEXT,[fn1] TEXT,[clef1_type] INTEGER,";
        strQuery += "[clef2_type] INTEGER,[clef_div] INTEGER,[quaver] INTEGER,[totalpage] INTEGER,[pay_yn] INTEGER,[hand_chg] INTEGER,";
        strQuery += "[cutline] INTEGER,[score_gb] INTEGER,[lv] INTEGER,[score_imgpath] INTEGER,[categ] INTEGER,[genre] INTEGER,";
        strQuery += "[child] INTEGER,[adult] INTEGER,[regdt] TEXT,[popular] INTEGER,[inc_lecture] INTEGER,[count_gb] INTEGER,";
        strQuery += "[keyword] TEXT,[premium] INTEGER,[arr_seq] INTEGER,[bullet] INTEGER,[key] TEXT,[del_yn] INTEGER, PRIMARY KEY([sid]));";
        try {
            // songInfo table create
            database.execSQL(strQuery);
        } catch (SQLException e) {

        }

        // The task is started only after the create statement, so it works on the new empty table.
        new SongUpdateTask().execute(10);
    }

    /**
     * The page count is kept in lastPosition.
     */
    private void setPageCount(int pageCount) {
        lastPosition = pageCount;
    }

    private int getPageCount() {
        return lastPosition;
    }

    /**
     * A missing key gives "" rather than null, and callers test for "" to mean "not set".
     */
    final String getPrefString(String key) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getString(key, "");
    }

    private int getSeekPosition() {
        return lastMessageState;
    }



    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns null when the package lookup fails, so callers must handle null.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * This walks every installed package visible to the app, so the cost grows with the package
     * count. A null pkgName never matches.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        List<PackageInfo> appList = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);

        for (PackageInfo pi : appList) {
            if (pi != null && pi.packageName != null && pi.packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }



    /**
     * Accepts text that parses as either a JSON object or a JSON array.
     */
    private boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException ne) {
                return false;
            }
        }
        return true;
    }

    /**
     * The seek position is kept in lastMessageState, which getSeekPosition returns.
     */
    private void setSeekPosition(int pos) {
        lastMessageState = pos;
    }



    /**
     * The counter starts at 15 and each tick lowers it while it is 2 or more, so the popup shows
     * 14 down to 1. On every later tick the counter stays below 2 and loadInterstitialAd is called
     * again. With 16000 ms and 1000 ms steps there can be up to 16 ticks, so that call can happen
     * more than once.
     */
    private void startRewardTimer() {

        logEvent(1, ">> loadRewardedVideoAd >  - ");

        connectionAttempts = 15;
        adCountdownTimer = null;
        adCountdownTimer = new CountDownTimer(16000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (connectionAttempts < 2) {
                    loadInterstitialAd();
                } else {
                    connectionAttempts--;

                    logEvent(1, ">> iCdtCount[" + connectionAttempts + "]");
                    if (salePopup != null) salePopup.setAdCount(connectionAttempts);
                }
            }

            // The reset leaves the counter at 15 for the next run.
            public void onFinish() {
                connectionAttempts = 15;
            }
        }.start();

        adLoadedFlag = false;

    }

    private void cueVideo() {

        logEvent(1, ">> player.cueVideo-" + currentVideoUrl);
        player.e(currentVideoUrl);

    }

    /**
     * commit() writes synchronously, so this blocks the calling thread until the "pref" file is
     * saved.
     */
    final void removePref(String key) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.remove(key);
        ed.commit();
    }

    /**
     * Reverses char by char, so a surrogate pair ends up in swapped order. An empty string gives
     * an empty string.
     */
    private static String reverseString(String st) {
        StringBuilder input = new StringBuilder(st.length());
        for (int i = st.length() - 1; i >= 0; i--) {
            input.append(st.charAt(i));
        }
        return input.toString();
    }






    /**
     * This uses the same "pref" file that getPrefString reads, and commit() blocks until it is
     * written.
     */
    private void putPref(String key, String value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString(key, value);
        ed.commit();
    }


    /**
     * When player is null, the position is neither stored nor passed on.
     */
    private void seekVideo(int seekposition) {

        if (player != null) {
            logEvent(1, ">> seekVideo >>seekposition >>:" + seekposition);

            setSeekPosition(seekposition);
            player.j(getSeekPosition());

        } else {
            logEvent(1, ">> seekVideo >>player null>>:");
        }


    }


    /**
     * Choice "4" only shows the message and leaves category1 unchanged.
     */
    private void setSelectionClickListener(View v, String paramString) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (paramString.equalsIgnoreCase("4")) {
                    showMessagePopup("Check the port type first then order \n{MY PAGE < ACCOUNT}\n\n Selection time limits (the 2 days)", 2,2);
                } else {
                    category1 = paramString;
                    updateFreeCableSelection(category1);
                }
            }
        });
    }

    private void setAccessoryClickListener(View v, String paramString) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumName = paramString;
                setFreeCableStepSelection(albumName);
            }
        });
    }

    private void showFullAd() {

        logEvent(1, ">> setFullAd >  - ");



    }

    /**
     * From API 31 on, scan, connect and both location permissions must all be granted; before that
     * only the location pair. A value of 0 is PackageManager.PERMISSION_GRANTED. The result
     * arrives under request code 9500, and the handler must use the same code.
     */
    private void requestBlePermissions(){

        if (Build.VERSION.SDK_INT >= 31) {

            if (checkSelfPermission("android.permission.BLUETOOTH_SCAN") == 0 &&
                    checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == 0

                    && checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 &&
                    checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {

                if (bleSetupPopup != null) bleSetupPopup.sendRegisterRequest();
                else showBleSetupPopup(true);
            } else {

                if (shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION")) {
                    logEvent(1, "[BLE IF 1]");
                }


                // The guide popup is shown only while permissionGuidePopup is null, but the system request
                // below is made either way.
                if (permissionGuidePopup == null) {
                    showPermissionPopupBottom();
                    logEvent(1, "[BLE IF 2]");
                }


                requestPermissions(new String[]{
                        "android.permission.BLUETOOTH_SCAN",
                        "android.permission.BLUETOOTH_CONNECT",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                }, 9500);

                logEvent(1, "[BLE IF 3]");
            }
        } else {

            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 &&
                    checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {

                if (bleSetupPopup != null) bleSetupPopup.sendRegisterRequest();
                else showBleSetupPopup(true);
            } else {
                // The returned value is not used, so this call does not change the flow.
                shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION");

                if (permissionGuidePopup == null) showPermissionPopupBottom();


                requestPermissions(new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                }, 9500);
            }
        }
    }

    /**
     * Only devices advertising the listed service UUID are reported. The stop is posted first and
     * runs 500 ms after the scan starts.
     */
    private void startBleScan(){

        final long SCAN_PERIOD = 500;

        Handler handler = messageHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

               isScanning = false;

               bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }, SCAN_PERIOD);

        bluetoothAdapter.startLeScan(scanServiceUuids, leScanCallback);


    }


    /**
     * While Study2.isActive is set, no request is made. An empty t_sid keeps the previous songId.
     * A missing login id is sent as "NotLogin".
     */
    public void checkUserScore(boolean b, String t_sid) {

        String pref_id = getPrefString("id");
        String strLang = "1";

        if (Study2.isActive) {
            // 이사람 연주중입니다
            logEvent(1, ">> fCheckUserScore : Study2.bActive == true - " + Study2.isActive);

        } else {

            logEvent(1, ">> fCheckUserScore : Study2.bActive != true - " + Study2.isActive);

            if (!t_sid.equalsIgnoreCase("")) {
                songId = t_sid;
            }

            showLoading();

            if (pref_id.equals("")) {
                pref_id = "NotLogin";
            }

            logEvent(1, ">> fCheckUserScore : m_strSID - " + songId);

            if(isKorean){
                strLang="1";
            }else{
                strLang="0";
            }

            requestTask = new ServerRequestThread(messageHandler,serverIndex);
            // The reply reaches messageHandler under code 426, so the handler must use the same
            // number.
            requestTask.setRequestCode(426);
            requestTask.requestScorePayInfo("ANDROID", deviceId, pref_id, sessionId, "1", songId, strLang);
            requestTask.start();
        }

    }

    public void showAccessoryPopup() {

        agreePopupShown = true;

        // The container is emptied first so repeated calls do not stack popup layouts.
        LinearLayout ly_add_to_inf = (LinearLayout) this.findViewById(R.id.ly_popup_enterinfo);
        ly_add_to_inf.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.popup_freecable_select, null, false);
        childLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ly_add_to_inf.addView(childLayout);

        scaleTextSizes(childLayout);

        View container=childLayout.findViewById(R.id.ly_freecable_step1_bg);


         DoNothingEvent(container);

        LinearLayout btnBack = (LinearLayout) childLayout.findViewById(R.id.ly_freecable_step1_back);
        btnBack.setOnClickListener(thirdActionListener);

        LinearLayout btnNext = (LinearLayout) childLayout.findViewById(R.id.ly_freecable_step1_btn1);
        btnNext.setOnClickListener(eighthActionListener);


        // ACC0012,ACC0011, ACC0015, ACC0014, ACC0013, ACC0016
        TextView label = (TextView) childLayout.findViewById(R.id.tv_freecable_step1_result);

        // An empty or unrecognised accessoryCode gets the same label as ACC0012.
        if (label != null) {
            if(accessoryCode.equalsIgnoreCase("ACC0012")) {
                label.setText("USB B cable / C type OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0011")) {
                label.setText("USB B cable / Micro 5 Pin OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0015")) {
                label.setText("USB B cable / Lighting 8 pin");
            }else if(accessoryCode.equalsIgnoreCase("ACC0014")) {
                label.setText("MIDI cable / C type OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0013")) {
                label.setText("MIDI cable / Micro 5 Pin OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0016")) {
                label.setText("MIDI cable / Lighting 8 pin");
            }else{
                label.setText("USB B cable / C type OTG");
            }
        }
    }



    /**
     * Both sizes are scaled by screen width against a 2560-wide design, which keeps the aspect
     * ratio. For example, screenWidth 1280 with width 400 gives 200 px. The view's params must be
     * LinearLayout.LayoutParams, or the cast throws.
     */
    public void scaleImageView(ImageView iview, float width, float height) {
        int iOrgWidth = screenWidth;
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) iview.getLayoutParams();
        ll.height = (int) (iOrgWidth * height / 2560);
        ll.width = (int) (iOrgWidth * width / 2560);
        iview.setLayoutParams(ll);
    }


    /**
     * Minutes wrap at 60 and hours are dropped. For example, 3,725,000 ms is 3725 s, which is 62
     * min 5 s, shown as "02:05".
     */
    public String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;

        return String.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Each call builds and adds a new popup view. freeCablePopup then refers only to the newest
     * one.
     */
    public void showFreeCablePopup(int state) {

        freeCablePopup = new FreeCablePopup(getApplicationContext());
        freeCablePopup.setMessageHandler(messageHandler);
        addContentView(freeCablePopup.getView(), freeCablePopup.getParam());
        scaleTextSizes((ViewGroup) freeCablePopup.getView());

        freeCablePopup.setPopupBackground(state);
    }




    /**
     * Width is scaled against 2560 and height against 1440, both from b. For example, on a
     * 1920x1080 screen with b = 100, the layout is 75 x 75.
     */
    public void scaleLayout(LinearLayout ll, float a, float b) {

        float iScaleWidth = (screenWidth * b) / (2560);
        float iScaleHeight = (screenHeight * b) / (1440);

        ll.requestLayout();

        ll.getLayoutParams().width = (int) iScaleWidth;
        ll.getLayoutParams().height = (int) iScaleHeight;

        logEvent(1, ">> setLLScaleBoth > iScaleWidth - " + iScaleWidth + ", iScaleHeight - " + iScaleHeight);
    }

    /**
     * With a login id and a matching SKU there are three outcomes. If other SKUs are owned but not
     * this one, the purchase is an upgrade using purchaseToken. If purchasedSkus is null, a fresh
     * billing flow starts. An empty list, or one that already holds this SKU, is only logged.
     * Without a login id the user gets a toast and the player view is reset.
     */
    public void purchaseSubscription(String skuName) {

        String pref_id = getPrefString("id");

        if (!pref_id.equals("")) {

            logEvent(1, ">> subscriptionSku > skuName - " + skuName);

            skuDetails = null;

            if (skuDetailsList != null && skuDetailsList.size() > 0) {

                for (int i = 0; i < skuDetailsList.size(); i++) {

                    if (skuDetailsList.get(i).getSku().equals(skuName)) {

                        skuDetails = skuDetailsList.get(i);
                        logEvent(1, ">> subscriptionSku > sku - " + skuDetails.toString());
                        break;
                    }
                }

                if (skuDetails != null) {
                    if (purchasedSkus != null && purchasedSkus.size() > 0 && !purchasedSkus.contains(skuDetails.getSku())) {
                        startSubscriptionUpgrade(purchasedSkus,skuDetails, purchaseToken);
                    } else if (purchasedSkus == null) {
                        startBillingFlow(skuDetails);
                    } else {
                        logEvent(1, ">> subscriptionSku >error  purchaseSku - " + purchasedSkus + ":sku:" + skuDetails.toString());
                    }
                } else {
                    logEvent(1, ">> clickButtonSub01 >critical error  sku null- ");
                }
            } else {
                logEvent(1, ">> clickButtonSub01 >critical error  skuList null or size 0 - ");
            }

        } else {

            if(isKorean){
                Toast.makeText(getApplicationContext(), "먼저 로그인해주세요.", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getApplicationContext(), "Please login first to use.", Toast.LENGTH_LONG).show();
            }

            showLoginPopup();
        }
    }

	float scaleRatio = 0f;
	boolean isConnectShown = false;

	// Highlights the selected lecture group and rebuilds the lecture item list for it
	public void updateLectureList(String stradr, boolean isMotion) {
		// The list is cleared first so entries from the previously selected group never remain;
		// chargingPort returns to -1 on every group change.
		itemList.clear();
		chargingPort = -1;
		lectureId = stradr;

		LinearLayout ly_lecture_classic_begin = (LinearLayout)findViewById(R.id.ly_lecture_classic_begin);
		LinearLayout ly_lecture_classic_inter = (LinearLayout)findViewById(R.id.ly_lecture_classic_inter);
		LinearLayout ly_lecture_practice_begin = (LinearLayout)findViewById(R.id.ly_lecture_practice_begin);
		LinearLayout ly_lecture_practice_inter = (LinearLayout)findViewById(R.id.ly_lecture_practice_inter);
		LinearLayout ly_lecture_classic3_begin = (LinearLayout)findViewById(R.id.ly_lecture_classic3_begin);
		LinearLayout ly_lecture_classic3_inter = (LinearLayout)findViewById(R.id.ly_lecture_classic3_inter);
		LinearLayout ly_lecture_practice3_begin = (LinearLayout)findViewById(R.id.ly_lecture_practice3_begin);
		LinearLayout ly_lecture_practice3_inter = (LinearLayout)findViewById(R.id.ly_lecture_practice3_inter);
		LinearLayout ly_lecture_technical1_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical1_categ1);
		LinearLayout ly_lecture_technical2_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical2_categ1);
		LinearLayout ly_lecture_technical3_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical3_categ1);
		LinearLayout ly_lecture_technical4_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical4_categ1);

		// Exactly one row gets the darker shade (231,232,236) when its id matches, ignoring case,
		// and every other row is reset to (239,240,242); ids g06 and g07 have a title below but no
		// row here.
		if (stradr.equalsIgnoreCase("g01")) ly_lecture_classic_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g02")) ly_lecture_classic_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g03")) ly_lecture_practice_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g04")) ly_lecture_practice_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g05")) ly_lecture_classic3_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic3_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g08")) ly_lecture_classic3_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic3_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g09")) ly_lecture_practice3_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice3_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g10")) ly_lecture_practice3_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice3_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g13")) ly_lecture_technical1_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical1_categ1.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g11")) ly_lecture_technical2_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical2_categ1.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g14")) ly_lecture_technical3_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical3_categ1.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g12")) ly_lecture_technical4_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical4_categ1.setBackgroundColor(Color.rgb(239,240,242));

		// Items keep the order they have in lectureList; orderNo is read but not used for sorting.
		for (int i = 0; i < lectureList.size(); ++i) {
			if (lectureList.get(i).lid.equalsIgnoreCase(stradr)) {
				// The lecture's song id is turned into a string because songList2 holds its ids as
				// strings, compared without regard to case.
				String sSongId = String.valueOf(lectureList.get(i).sid);
				String songtitle2 = "";
				int d3 = 0;
				int volslider = 0;

				// The loop does not break, so if several songs share an id the last one wins; with
				// no match the title stays empty and level and volume stay 0.
				for (int ii = 0 ; ii<songList2.size(); ii++) {
					if (sSongId.equalsIgnoreCase(songList2.get(ii).sid)) {
						songtitle2 = songList2.get(ii).title;
						d3 = songList2.get(ii).level;
						volslider = songList2.get(ii).category;
					}
				}

				CategoryItem catItem = new CategoryItem();
				String groupCode = lectureList.get(i).lid;
				int num = lectureList.get(i).seq;
				catItem.lectureNo = lectureList.get(i).sid;
				catItem.course = lectureList.get(i).courseName;
				catItem.gubun = lectureList.get(i).gbType1;
				// titlePrefix must not be null; an empty prefix gives the bare song title,
				// otherwise prefix, a space and the title, e.g. "1." and "Minuet" give "1.
				// Minuet".
				if (!lectureList.get(i).titlePre.equalsIgnoreCase("")) {
					catItem.title = lectureList.get(i).titlePre + ' ' + songtitle2;
				} else {
					catItem.title = songtitle2;
				}
				catItem.level = d3;
				catItem.levelType = volslider;
				catItem.read = lectureList.get(i).read;
				itemList.add(catItem);
			}
		}

		// An id without a branch here leaves the previous title text in place.
		TextView tv_title = (TextView) findViewById(R.id.text_lecture_title);
		if(stradr.equalsIgnoreCase("g01")){
			tv_title.setText("그룹형 클래식 강좌 > 기본 정규과정");
		}else if(stradr.equalsIgnoreCase("g02")){
			tv_title.setText("그룹형 클래식 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g03")){
			tv_title.setText("그룹형 실용 강좌 > 초급 과정");
		}else if(stradr.equalsIgnoreCase("g04")){
			tv_title.setText("그룹형 실용 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g05")){
			tv_title.setText("자기주도형 클래식 강좌 > 기본 정규 과정");
		}else if(stradr.equalsIgnoreCase("g06")){
			tv_title.setText("그룹형 실용(B) 강좌 > 초급 과정");
		}else if(stradr.equalsIgnoreCase("g07")){
			tv_title.setText("그룹형 실용(B) 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g08")){
			tv_title.setText("자기주도형 클래식 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g09")){
			tv_title.setText("자기주도형 실용 강좌 > 초급 과정");
		}else if(stradr.equalsIgnoreCase("g10")){
			tv_title.setText("자기주도형 실용 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g13")){
			tv_title.setText("테크니컬 연주 연습 > 바이엘");
		}else if(stradr.equalsIgnoreCase("g11")){
			tv_title.setText("테크니컬 연주 연습 > 하농");
		}else if(stradr.equalsIgnoreCase("g14")){
			tv_title.setText("테크니컬 연주 연습 > 체르니 100");
		}else if(stradr.equalsIgnoreCase("g12")){
			tv_title.setText("테크니컬 연주 연습 > 체르니 30");
		}

		// The adapter is notified only when the rebuilt list is non-empty and isMotion is set; an
		// empty result or isMotion false sends no notification from here.
		if (itemList.size() > 0) {
			if (isMotion) {
				if (lectureAdapter != null)
					lectureAdapter.notifyDataSetChanged();
			}
		}
		// Runs for every call, so each group change starts the list at the top.
		if (lectureListView != null) lectureListView.smoothScrollToPosition(0);
	}

	public void hideFreeCablePopup() {
		// The view must still be attached, since its parent is cast to ViewManager; clearing the
		// field makes a second call do nothing.
		if (freeCablePopup != null) {
			ViewManager viewManager = (ViewManager) freeCablePopup.getView().getParent();
			viewManager.removeView(freeCablePopup.getView());
			freeCablePopup = null;
		}
	}


	/**
	 * Any earlier content in the shared enter-info container is removed first, so only this popup
	 * is shown in it; the back row closes it through hideEnterInfoPopup.
	 */
	public void showJoinProPopup() {
		LinearLayout ly_popup_enterinfo = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		if (ly_popup_enterinfo.getVisibility() != View.VISIBLE) ly_popup_enterinfo.setVisibility(View.VISIBLE);

		ly_popup_enterinfo.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(appContext);
		LinearLayout popupview = (LinearLayout) inflater.inflate(R.layout.popup_joinpro_en_detail, null, false);
		popupview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ly_popup_enterinfo.addView(popupview);
		scaleTextSizes(popupview);
		DoNothingEvent(popupview.findViewById(R.id.ly_freecable_step1_bg));

		final LinearLayout ly_joinpro_detail_back = (LinearLayout)popupview.findViewById(R.id.ly_joinpro_detail_back);
		ly_joinpro_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideEnterInfoPopup();
			}
		});
	}

	/**
	 * Ids go in hundreds: 100 to 700 each highlight one icon and reset the rest, choosing Korean
	 * or English art by isKorean; open preview and info popups are closed first.
	 */
	public void selectMenu(int id) {
		selectedMenuId = id;

		if (scorePreviewPopup != null) {
			removeScorePreviewPopup();
		}
		if (salePopup != null) {
			removeSalePopup();
		}

		LinearLayout ly_youtube_bg = (LinearLayout)findViewById(R.id.ly_youtube_bg);
		if (ly_youtube_bg != null) {
			if (ly_youtube_bg.getVisibility() == View.VISIBLE) hideYoutubeBackground();
		}

		ImageView iv_mypage = (ImageView) findViewById(R.id.iv_mypage);
		ImageView iv_shop = (ImageView) findViewById(R.id.iv_shop);
		ImageView iv_lecture = (ImageView) findViewById(R.id.iv_lecture);
		ImageView iv_score = (ImageView) findViewById(R.id.iv_score);
		ImageView iv_freeuse = (ImageView) findViewById(R.id.iv_freeuse);
		ImageView iv_guide = (ImageView) findViewById(R.id.iv_guide);
		ImageView iv_mylib = (ImageView) findViewById(R.id.iv_mylib);

		if (id == 100) {
			if (isKorean) iv_mypage.setImageResource(R.drawable.mainmenu_my_selected);
			else iv_mypage.setImageResource(R.drawable.mainmenu_en_my_selected);
		} else {
			if (isKorean) iv_mypage.setImageResource(R.drawable.mainmenu_my);
			else iv_mypage.setImageResource(R.drawable.mainmenu_en_my);
		}


		if (id == 200) {
			if (isKorean) iv_shop.setImageResource(R.drawable.mainmenu_shop_selected);
			else iv_shop.setImageResource(R.drawable.mainmenu_en_shop_selected);
		} else {
			if (isKorean) iv_shop.setImageResource(R.drawable.mainmenu_shop);
			else iv_shop.setImageResource(R.drawable.mainmenu_en_shop);
		}

		if (id == 300) {
			// In English the lecture icon uses the same library art as id 700.
			if (isKorean) iv_lecture.setImageResource(R.drawable.mainmenu_study_selected);
			else iv_lecture.setImageResource(R.drawable.mainmenu_en_mylibrary_selected);
		} else {
			if (isKorean) iv_lecture.setImageResource(R.drawable.mainmenu_study);
			else iv_lecture.setImageResource(R.drawable.mainmenu_en_mylibrary);
		}

		if (id == 400) {
			if (isKorean) iv_score.setImageResource(R.drawable.mainmenu_music_selected);
			else iv_score.setImageResource(R.drawable.mainmenu_en_library_selected);
		} else {
			if (isKorean) iv_score.setImageResource(R.drawable.mainmenu_music);
			else iv_score.setImageResource(R.drawable.mainmenu_en_library);
		}

		if (id == 500) {
			if (isKorean) iv_freeuse.setImageResource(R.drawable.mainmenu_free_selected);
			else iv_freeuse.setImageResource(R.drawable.mainmenu_en_connect_selected);
		} else {
			if (isKorean) iv_freeuse.setImageResource(R.drawable.mainmenu_free);
			else iv_freeuse.setImageResource(R.drawable.mainmenu_en_connect);
		}

		if (id == 600) {
			if (isKorean) iv_guide.setImageResource(R.drawable.mainmenu_guide_selected);
			else iv_guide.setImageResource(R.drawable.mainmenu_en_guide_selected);
		} else {
			if (isKorean) iv_guide.setImageResource(R.drawable.mainmenu_guide);
			else iv_guide.setImageResource(R.drawable.mainmenu_en_guide);
		}

		if (id == 700) {
			if (isKorean) iv_mylib.setImageResource(R.drawable.mainmenu_mylibrary_selected);
			else iv_mylib.setImageResource(R.drawable.mainmenu_en_mylibrary_selected);
		} else {
			if (isKorean) iv_mylib.setImageResource(R.drawable.mainmenu_mylibrary);
			else iv_mylib.setImageResource(R.drawable.mainmenu_en_mylibrary);
		}

		// Only id 800 keeps the timer running; every other id cancels it and drops the reference.
		if (id != 800) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	public void hideMessagePopup() {
		if (messagePopup != null) {
			ViewManager viewManager = (ViewManager) messagePopup.getView().getParent();
			viewManager.removeView(messagePopup.getView());
			messagePopup = null;
		}
	}

	/**
	 * The update prompt is shown only while the enter-info container is hidden, so the two never
	 * stack; the handler is set before the view is added.
	 */
	public void showUpdateMessage() {
		LinearLayout ly_popup_enterinfo = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		if (ly_popup_enterinfo.getVisibility() != View.VISIBLE) {

			messagePopup = new MsgOkCancelPopup(getApplicationContext());
			messagePopup.setMessageHandler(messageHandler);
			addContentView(messagePopup.getView(), messagePopup.getParam());
			ViewGroup ml = (ViewGroup)messagePopup.getView();
			scaleTextSizes(ml);

			LinearLayout ly_msgok_box = (LinearLayout)findViewById(R.id.ly_msgok_box);
			if (ly_msgok_box != null) {
				if (isKorean) ly_msgok_box.setBackgroundResource(R.drawable.popup_info_scoreupdate_k);
				else ly_msgok_box.setBackgroundResource(R.drawable.popup_info_scoreupdate_e);
			}

			TextView tv_msgok = (TextView) findViewById(R.id.tv_msgok);
			if (isKorean)
				tv_msgok.setText("곡목록 업데이트 정보가 있습니다.\n업데이트를 진행하시겠습니까?");
			else
				tv_msgok.setText("The sheet music list has been updated.\nDo you want to proceed with the update?");
		}
	}

	public void showConnectPage() {
		// Called first so open popups are closed and the connect icon is highlighted before the
		// body is replaced.
		selectMenu(500);
		LinearLayout ly_rightbody = (LinearLayout) findViewById(R.id.ly_rightbody);
		ly_rightbody.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(appContext);
		RelativeLayout beginview = (RelativeLayout) inflater.inflate(R.layout.rbody_connect, null, false);
		ly_rightbody.addView(beginview);

		// Scaling runs over the whole content root after the new body is added, so its text is
		// scaled too.
		scaleTextSizes((ViewGroup) findViewById(android.R.id.content));

		final ImageView iv_product01 = (ImageView) findViewById(R.id.iv_product01);
		final ImageView iv_product02 = (ImageView) findViewById(R.id.iv_product02);
		final ImageView iv_product03 = (ImageView) findViewById(R.id.iv_product03);
		final ImageView iv_product04 = (ImageView) findViewById(R.id.iv_product04);
		final ImageView iv_product05 = (ImageView) findViewById(R.id.iv_product05);

		// Product image heights follow the measured width at a 1100px design width
		ViewTreeObserver vto = iv_product01.getViewTreeObserver();
		// The listener removes itself on the first pass, so sizes are set once; returning true
		// lets that frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				ViewTreeObserver obs = iv_product02.getViewTreeObserver();
				obs.removeOnPreDrawListener(this);
				int imgHeight = iv_product02.getMeasuredHeight();
				int imgWidth = iv_product02.getMeasuredWidth();
				LinearLayout lv_product01 = (LinearLayout) findViewById(R.id.lv_product01);
				LinearLayout lv_product02 = (LinearLayout) findViewById(R.id.lv_product02);
				LinearLayout lv_product03 = (LinearLayout) findViewById(R.id.lv_product03);
				LinearLayout lv_product04 = (LinearLayout) findViewById(R.id.lv_product04);
				LinearLayout lv_product05 = (LinearLayout) findViewById(R.id.lv_product05);

				// Height is the measured width times the design height over 1100, truncated; at a
				// width of 550 this gives 268, 342, 156, 364 and 260 for the five products.
				int setHeight01 = (int) (imgWidth * 536f / 1100f);
				int setHeight02 = (int) (imgWidth * 685f / 1100f);
				int setHeight03 = (int) (imgWidth * 312f / 1100f);
				int setHeight04 = (int) (imgWidth * 729f / 1100f);
				int setHeight05 = (int) (imgWidth * 520f / 1100f);

				// The logged value is the unrounded height, so it may differ from setHeight02 by a
				// fraction.
				logEvent(1, ">> setPageLayoutSale02 > Height: " + imgHeight + " Width: " + imgWidth + ", setHeight02 - " + (imgWidth * 685f / 1100f));

				iv_product01.getLayoutParams().height = setHeight01;
				iv_product02.getLayoutParams().height = setHeight02;
				iv_product03.getLayoutParams().height = setHeight03;
				iv_product04.getLayoutParams().height = setHeight04;
				iv_product05.getLayoutParams().height = setHeight05;

				setLayoutHeight(lv_product01, setHeight01);
				setLayoutHeight(lv_product02, setHeight02);
				setLayoutHeight(lv_product03, setHeight03);
				setLayoutHeight(lv_product04, setHeight04);
				setLayoutHeight(lv_product05, setHeight05);

				return true;
			}
		});


		LinearLayout ly_connect_title_top = (LinearLayout)findViewById(R.id.ly_connect_title_top);
		setLayoutHeightRatio(ly_connect_title_top, 165);

		ImageView iv_video_link = (ImageView)findViewById(R.id.iv_video_link);
		resizeImageView(iv_video_link, 70, 70);

		LinearLayout ly_connect_link = (LinearLayout)findViewById(R.id.ly_connect_link);
		ly_connect_link.setOnClickListener(connectLinkClickListener);

		// On API 23 and above the video goes through showYoutubeVideo, below it through
		// showSelectVideo; both take the same arguments.
		if (Build.VERSION.SDK_INT >= 23) {
			showYoutubeVideo("2dwx8UqiKX0", "4");
		} else {
			showSelectVideo("2dwx8UqiKX0", "4");
		}

	}

	private c.a.a.c.a.e_2 youTubePlayerView;

	public void closeTicket1Popup() {
        
		logEvent(1, "fClosePopupSaleTkt1();[1]");
		// The soft keyboard is only hidden when no hardware keyboard is exposed. With
		// HIDE_NOT_ALWAYS, a keyboard that was forced open stays shown.
		if (appContext.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

			logEvent(1, "fClosePopupSaleTkt1();[2]");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {

				logEvent(1, "fClosePopupSaleTkt1();[3]");
				View focusView = getCurrentFocus();
                if (focusView != null) {

					logEvent(1, "fClosePopupSaleTkt1();[4]");
					imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}

			}

		}

		logEvent(1, ">> Ticket1 Popup Close Pressed.");
        LinearLayout linearLayout = findViewById(R.id.ly_ticket1);
        linearLayout.setVisibility(View.INVISIBLE);
        // Clearing currentSubId on close means no subscription id stays selected after the popup
        // is dismissed.
        currentSubId = "";
    }

	/**
	 * Each call creates a new popup and adds it on top of the content, replacing the previous
	 * reference. Text scaling happens only after the popup view is attached.
	 */
	public void showMessagePopup(String paramStr) {
        
		msgOkPopup = new MsgOkPopup(getApplicationContext());
        msgOkPopup.setMessageHandler(messageHandler);

        addContentView(msgOkPopup.getView(), msgOkPopup.getParam());
        scaleTextSizes((ViewGroup) msgOkPopup.getView());

		LinearLayout linearLayout = findViewById(R.id.ly_msgok_box);
		if (linearLayout != null) {
			
			if (!isKorean) {
				linearLayout.setBackgroundResource(R.drawable.popup_guide_bg_en);
			} else {
				linearLayout.setBackgroundResource(R.drawable.popup_guide_bg);
			}
			
		}

        TextView textView = findViewById(R.id.tv_msgok);
        textView.setText(paramStr);

    }

	public void showFreeSongScreen() {
		
		// Without Korean, the free song screen is replaced by the connect page.
		if (!isKorean) {
			
			showConnectPage();
			
		} else {
	
			selectMenu(500);
			
			LinearLayout linearLayout = findViewById(R.id.ly_rightbody);
			linearLayout.removeAllViews();

			LinearLayout homeLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_free, null, false);
			linearLayout.addView(homeLayout);

			LinearLayout mainContent = linearLayout.findViewById(R.id.ly_freesong_bg);
			setLayoutHeight(mainContent, screenHeight);

			LinearLayout freeTop = linearLayout.findViewById(R.id.ly_freesong_title_top);
			setLayoutHeightRatio(freeTop, 164);

			LinearLayout freeTop2 = linearLayout.findViewById(R.id.ly_line_h1);
			setLayoutHeightRatio(freeTop2, 38);

			LinearLayout freeTop3 = linearLayout.findViewById(R.id.ly_freesonglist_title);
			setLayoutHeightRatio(freeTop3, 102);

			adView = null;
			adView = new AdView(Main_Intro.this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);

			LinearLayout adLayout = linearLayout.findViewById(R.id.ly_adView);
			adLayout.addView(adView);
			adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			if (adView == null) {
				logEvent(1, "mAdView is NULL");
			} else {
				logEvent(1, "mAdView is NOT NULL");
			}
			adRequest = new AdRequest.Builder().build();

			// The listener is attached before loadAd, so the first load's success or failure
			// callbacks are not missed.
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					logEvent(1, "Ad banner is closed!");
				}

				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					String errorMessage = "Ad banner failed to load! error code: " + adError;
					logEvent(1, errorMessage);
				}

				@Override
				public void onAdLoaded() {

					logEvent(1, "Ad banner is onAdLoaded!");

				}

				@Override
				public void onAdOpened() {
					logEvent(1, ">> Ad banner onAdOpened >  - ");
					super.onAdOpened();
				}

				@Override
				public void onAdClicked() {
				}

				@Override
				public void onAdImpression() {
				}
			});

			// A fresh adapter is built over freeSongList each time the screen is shown; the list
			// contents themselves are kept.
			listAdapter = null;
			listAdapter = new FreeSongAdapter(Main_Intro.this, R.layout.freesonglist_item, freeSongList);
			freeSongListView = findViewById(R.id.lv_freesonglist);
			freeSongListView.setAdapter(listAdapter);

			freeSongListView.setDivider(null);

			freeSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					// ignore repeated taps within one second
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
						return;
					}
					// elapsedRealtime is monotonic, so changing the wall clock cannot block or
					// unblock taps.
					lastClickTime = SystemClock.elapsedRealtime();

					checkUserScore(false, "");

				}

			});

			freeSongListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					logEvent(1, ">> m_listFree > onTouch Event Fired.");
					// lastTouchTime is only recorded when applicationType is 4.
					if (applicationType == 4) {
						lastTouchTime = System.currentTimeMillis();
					}
					// Returning false leaves the event unconsumed, so the list still scrolls and
					// item clicks still fire.
					return false;

				}

			});

			if (isKorean) {
				LinearLayout freeSongLayout = linearLayout.findViewById(R.id.ly_scorelist_adview);
				freeSongLayout.setVisibility(View.VISIBLE);
				adView.loadAd(adRequest);
				logEvent(1, "11111");
			} else {
				LinearLayout freeSongLayout = linearLayout.findViewById(R.id.ly_scorelist_adview);
				freeSongLayout.setVisibility(View.GONE);
				logEvent(1, "22222");
			}

			// Image and text scaling run over the whole content view after the new layout is
			// added, so the freshly inflated views are included.
			ViewGroup decore = (ViewGroup) findViewById(android.R.id.content);
			setScoreImageViews(decore);
			scaleTextSizes(decore);

		}
	}

    public void closeTicket2Popup() {

		logEvent(1, ">> Ticket2 Popup Close Pressed.");
        LinearLayout linearLayout = findViewById(R.id.ly_ticket2);
        linearLayout.setVisibility(View.INVISIBLE);

        // Same reset as for the first ticket popup, so closing either popup leaves currentSubId
        // empty.
        currentSubId = "";

    }

	/**
	 * Each call adds a new preview popup over the content and passes it the current screen width
	 * and language.
	 */
	public void showInfoPopup(String subscribeType, String orderId, boolean isFreeBanner, int eventType, int dataType, String ePrice225) {
	
		scorePreviewPopup = new ScorePreviewPopup(getApplicationContext());
		scorePreviewPopup.setMessageHandler(messageHandler);

		addContentView(scorePreviewPopup.getView(), scorePreviewPopup.getParam());
		scaleTextSizes((ViewGroup) scorePreviewPopup.getView());
	
		scorePreviewPopup.setScoreInfo(subscribeType, orderId, screenWidth, isFreeBanner, eventType, dataType, ePrice225, isKorean, serverIndex);

	}

	public void showGuideScreen() {
		
		selectMenu(600);
		
    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
		linearLayout.removeAllViews();
    	
		RelativeLayout homeLayout = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide, null, false);
		linearLayout.addView(homeLayout);

		ViewGroup decore = (ViewGroup) findViewById(android.R.id.content);
		// Text scaling runs after addView so the guide layout's text is scaled as well.
		scaleTextSizes(decore);

		RelativeLayout guideBg = linearLayout.findViewById(R.id.ly_guide_bg);
		setLayoutHeight(guideBg, screenHeight);

		LinearLayout homeTop = homeLayout.findViewById(R.id.ly_guide_menu_top);
		setLayoutHeightRatio(homeTop, 165);

		LinearLayout guideMenu1 = homeLayout.findViewById(R.id.ly_guide_menu1);
		setLayoutHeightRatio(guideMenu1, 150);
		guideMenu1.setOnClickListener(menu1ClickListener);

		LinearLayout guideMenu2 = homeLayout.findViewById(R.id.ly_guide_menu2);
		setLayoutHeightRatio(guideMenu2, 150);
		guideMenu2.setOnClickListener(menu2ClickListener);

		LinearLayout guideMenu3 = homeLayout.findViewById(R.id.ly_guide_menu3);
		setLayoutHeightRatio(guideMenu3, 150);
		guideMenu3.setOnClickListener(menu3ClickListener);

		LinearLayout guideMenu4 = homeLayout.findViewById(R.id.ly_guide_menu4);
		setLayoutHeightRatio(guideMenu4, 150);
		guideMenu4.setOnClickListener(menu4ClickListener);

		LinearLayout guideMenu5 = homeLayout.findViewById(R.id.ly_guide_menu5);
		setLayoutHeightRatio(guideMenu5, 150);
		guideMenu5.setOnClickListener(menu5ClickListener);

		LinearLayout homeTop5 = homeLayout.findViewById(R.id.ly_guide_line1);
		setLayoutHeightRatio(homeTop5, 2);

		LinearLayout homeTop6 = homeLayout.findViewById(R.id.ly_guide_line2);
		setLayoutHeightRatio(homeTop6, 2);

		LinearLayout homeTop7 = homeLayout.findViewById(R.id.ly_guide_line3);
		setLayoutHeightRatio(homeTop7, 2);

		LinearLayout homeTop77 = homeLayout.findViewById(R.id.ly_guide_line4);
		setLayoutHeightRatio(homeTop77, 2);

		LinearLayout homeTop777 = homeLayout.findViewById(R.id.ly_guide_line5);
		setLayoutHeightRatio(homeTop777, 2);

		LinearLayout homeTop7777 = homeLayout.findViewById(R.id.ly_guide_line6);
		setLayoutHeightRatio(homeTop7777, 2);
		
		//guide menu 1
		ImageView menuImage1 = homeLayout.findViewById(R.id.iv_guide_sub1);
		resizeImageView(menuImage1, 60, 60);

		LinearLayout menuImage2 = homeLayout.findViewById(R.id.ly_guide_sub1_1);
		scaleLayout(menuImage2, 50, 50);

		LinearLayout menuImage3 = homeLayout.findViewById(R.id.ly_guide_sub1_2);
		scaleLayout(menuImage3, 20, 20);
		
		//guide menu 2
		ImageView menuImage4 = homeLayout.findViewById(R.id.iv_guide_sub2);
		resizeImageView(menuImage4, 60, 60);

		LinearLayout menuImage5 = homeLayout.findViewById(R.id.ly_guide_sub2_1);
		scaleLayout(menuImage5, 50, 50);

		LinearLayout menuImage6 = homeLayout.findViewById(R.id.ly_guide_sub2_2);
		scaleLayout(menuImage6, 20, 20);
		
		//guide menu 3
		ImageView menuImage7 = homeLayout.findViewById(R.id.iv_guide_sub3);
		resizeImageView(menuImage7, 60, 60);

		LinearLayout menuImage8 = homeLayout.findViewById(R.id.ly_guide_sub3_1);
		scaleLayout(menuImage8, 50, 50);

		LinearLayout menuImage9 = homeLayout.findViewById(R.id.ly_guide_sub3_2);
		scaleLayout(menuImage9, 20, 20);
		
		//guide menu 4
		ImageView menuImage10 = homeLayout.findViewById(R.id.iv_guide_sub4);
		resizeImageView(menuImage10, 60, 60);

		LinearLayout menuImage11 = homeLayout.findViewById(R.id.ly_guide_sub4_1);
		scaleLayout(menuImage11, 50, 50);

		LinearLayout menuImage12 = homeLayout.findViewById(R.id.ly_guide_sub4_2);
		scaleLayout(menuImage12, 20, 20);
		
		//guide menu 5
		ImageView menuImage13 = homeLayout.findViewById(R.id.iv_guide_sub5);
		resizeImageView(menuImage13, 60, 60);

		LinearLayout menuImage14 = homeLayout.findViewById(R.id.ly_guide_sub5_1);
		scaleLayout(menuImage14, 50, 50);

		LinearLayout menuImage15 = homeLayout.findViewById(R.id.ly_guide_sub5_2);
		scaleLayout(menuImage15, 20, 20);

		// height of a 16:9 area at full screen width
		float flat_9 = (float) ((float)screenWidth / 16) * 9;
		// With screenWidth 1920, flat_9 is 1080. With screenHeight 1200, the bottom value is 1200
		// - 1080 + 526 = 646, which is passed on as the ratio for the bottom area.
		float iBottomHeight = screenHeight - flat_9 + 526;
		
		logEvent(1, ">> setPageLayoutGuide > m_iDisplayHeight - " + screenHeight + ", flat_9 : " + flat_9 + ", iBottomHeight - " + iBottomHeight);
		
		LinearLayout guideHeight = homeLayout.findViewById(R.id.ly_guide_menubottom);
		setLayoutHeightRatio(guideHeight, iBottomHeight);

		// Without Korean, only guide menus 1 and 2 stay visible. INVISIBLE keeps their space, so
		// the remaining items do not shift. Invisible views receive no touches, so the listeners
		// on menus 3 to 5 never fire. Menu 1 opens right away.
		if (!isKorean) {
			TextView pageTitle = findViewById(R.id.tv_guide_title);
			pageTitle.setText("How to use");

			LinearLayout guideMenu3_0 = findViewById(R.id.ly_guide_menu3);
			guideMenu3_0.setVisibility(View.INVISIBLE);
			LinearLayout guideLine4_0 = findViewById(R.id.ly_guide_line4);
			guideLine4_0.setVisibility(View.INVISIBLE);
			LinearLayout guideMenu4_0 = findViewById(R.id.ly_guide_menu4);
			guideMenu4_0.setVisibility(View.INVISIBLE);
			LinearLayout guideLine5_0 = findViewById(R.id.ly_guide_line5);
			guideLine5_0.setVisibility(View.INVISIBLE);
			LinearLayout guideMenu5_0 = findViewById(R.id.ly_guide_menu5);
			guideMenu5_0.setVisibility(View.INVISIBLE);
			LinearLayout guideLine6_0 = findViewById(R.id.ly_guide_line6);
			guideLine6_0.setVisibility(View.INVISIBLE);

			TextView guideMenu1_Title = findViewById(R.id.text_guide_sub1);
			guideMenu1_Title.setText("Introduction");
			TextView guideMenu2_Title = findViewById(R.id.text_guide_sub2);
			guideMenu2_Title.setText("Feature");
			
			showGuideMenu1();
			
		} else {

			showGuideMenu();
			
		}
		
	}

	public void hideYoutubeBackground() {
	
		LinearLayout linearLayout = findViewById(R.id.ly_youtube_bg);
		linearLayout.setVisibility(View.INVISIBLE);
		
	}
    
    /**
     * An empty stored id is sent as "notLogin". All request settings are made before start(), and
     * the reply goes to messageHandler.
     */
    public void requestUserData() {

    	String userId = getPrefString("id");
    	if (userId.equals("")) {
    		userId = "notLogin";
    	}
    	
    	requestTask = null;
		
		// A new request thread replaces any previous reference; the older thread is not stopped
		// here.
		requestTask = new ServerRequestThread(messageHandler, serverIndex);
    	requestTask.setRequestCode(446);
		requestTask.requestScoreInfoAfterAd("ANDROID", deviceId, userId, sessionId, "1", songId, isKorean);
		requestTask.start();
		
    }

	public void showIntroHomeScreen() {

		selectMenu(800);
		
    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
		linearLayout.removeAllViews();
		
		RelativeLayout homeLayout = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.intro_home, null, false);
		linearLayout.addView(homeLayout);

		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// that has one. homeLayoutTask runs 100 ms after the layout is added.
		Handler currentHandler = new Handler();
		currentHandler.postDelayed(homeLayoutTask, 100);
		
	}

	/**
	 * Inserts every entry of songList into songinfo, one execSQL per row, with count_gb always 1.
	 * If execSQL throws partway through, the rows already inserted stay in the table and the loop
	 * stops.
	 */
	public void insertSongInfos() {
		
    	for (int i = 0; i < songList.size(); i++) {

			String sNationName2 = songList.get(i).title;
			String keyword2 = songList.get(i).keyword;

			// values are bound as arguments so quotes in them stay intact
			String insertQuery = "INSERT INTO songinfo(sid, titles, v_study, v_play, videosid, statestudy, stateplay, bpm, clef1_type, clef2_type, clef_div, totalpage, score_gb, lv, score_imgpath, categ, genre, child, adult, regdt, popular, inc_lecture, count_gb, keyword, premium, arr_seq, bullet, key, del_yn) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,?,?,?,?,?,?);";
			// The array order must follow the column list with count_gb left out, because count_gb
			// is the literal 1 in the VALUES list. That gives 28 placeholders and 28 arguments.
			Object[] insertArgs = new Object[] { songList.get(i).sid, sNationName2, songList.get(i).vStudy, songList.get(i).vPlay, songList.get(i).videoSid, songList.get(i).stateStudy, songList.get(i).statePlay, songList.get(i).bpm, songList.get(i).clef1Type, songList.get(i).clef2Type, songList.get(i).clefDiv, songList.get(i).totalPage, songList.get(i).scoreGb, songList.get(i).level, songList.get(i).scoreImgPath, songList.get(i).category, songList.get(i).genre, songList.get(i).child, songList.get(i).adult, songList.get(i).regDate, songList.get(i).popular, songList.get(i).incLecture, keyword2, songList.get(i).premium, songList.get(i).arrSeq, songList.get(i).purchased, songList.get(i).key, songList.get(i).delYn };

			database.execSQL(insertQuery, insertArgs);
			
			// progress runs from 50% to 100% over the song list
			int currentValue = i * 50 / songList.size() + 50 + 1;
			// With 10 songs the first row gives 0*50/10+50+1 = 51 and the last gives 9*50/10+51 =
			// 96. Because i is always below size, the integer quotient is at most 49, so the value
			// never passes 100. An empty list skips the loop, so there is no division by zero.
			updatePercent = currentValue;
			
			logEvent(1, ">> SongInfo Insert tmpNumb - " + updatePercent);
			
			// The Runnable reads the updatePercent field when it runs, not when it is posted. If
			// rows insert faster than the UI thread drains them, a later percentage can appear and
			// some steps are never shown.
			runOnUiThread(new Runnable() {
		        
				@Override
		        public void run() {

		            TextView tv = findViewById(R.id.text_waitmsg);
					
					if (tv != null) {
						
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
						if (isKorean) {
				            tv.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요... (" + updatePercent + "%)");
						} else {
				            tv.setText("The list information is being updated. Please wait... (" + updatePercent + "%)");
						}
			            
					}
		            
		            ProgressBar pb = findViewById(R.id.pb_score_update);
		            if (pb != null) {
		                pb.setMax(100);
		                pb.setProgress(updatePercent);
		            }
		        }
		    });
			
    	}
    	
	}

	/**
	 * Does nothing unless adShown is true and a user id is stored. The request is started and not
	 * waited on before the popup appears. Both buttons end the activity.
	 */
	public void showErrorEventPopup() {

		String userId = getPrefString("id");
		if (adShown && !userId.equalsIgnoreCase("")) {
			
			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(440);
			requestTask.requestSaveReviewAlter(userId, sessionId);
			requestTask.start();

			LinearLayout msgLayout = findViewById(R.id.ly_errevent_popup01);
			msgLayout.setVisibility(View.VISIBLE);

			View gotoMarketButton = findViewById(R.id.ly_errevent_msg_btn1);
			gotoMarketButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl("http://play.google.com/store/apps/details?id=com.garvifen.pianoschool");
					finish();
				}
			});

			View cancelButton = findViewById(R.id.ly_errevent_msg_btn2);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LinearLayout msgLayout = findViewById(R.id.ly_errevent_popup01);
					msgLayout.setVisibility(View.INVISIBLE);

					finish();

				}
			});

		}

	}
    List<Purchase> purchaseList;
    int savedPosition;
    float screenScale = 0.0F;
    int viewState = 0;
    boolean isLoginChecked = false;
    boolean isPurchaseChecked = false;
    /**
     * Stays -1 until a lecture row is tapped while categoryIndex is 2.
     */
    int selectedLecture = -1;
    boolean isDownloading = false;
    boolean isPopupVisible = false;
    private PlaybackStateListener billingListener;

    /**
     * Each listener loads one fixed category code. The codes do not follow the declaration order
     * (g05 then g08, g13 before g11), so go by the string rather than the listener name.
     */
    View.OnClickListener classicBeginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g01", true);
        }
    };
    View.OnClickListener classicInterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g02", true);
        }
    };
    View.OnClickListener genreG03Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g03", true);
        }
    };
    View.OnClickListener genreG04Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g04", true);
        }
    };
    /**
     * These listeners open a lecture menu by number. Each number is shared by the two views wired
     * to that listener.
     */
    View.OnClickListener lectureClassicListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(411);
        }
    };
    View.OnClickListener lecturePracticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(412);
        }
    };
    View.OnClickListener classic3BeginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g05", true);
        }
    };
    View.OnClickListener classic3InterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g08", true);
        }
    };
    View.OnClickListener genreG09Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g09", true);
        }
    };
    View.OnClickListener genreG10Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g10", true);
        }
    };
    View.OnClickListener lectureClassic3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(413);
        }
    };
    View.OnClickListener lecturePractice3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(415);
        }
    };
    View.OnClickListener lectureTechnicalListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fSetChangeFold(416);
        }
    };
    View.OnClickListener genreG13Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g13", true);
        }
    };
    View.OnClickListener genreG11Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g11", true);
        }
    };
    View.OnClickListener genreG14Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g14", true);
        }
    };
    View.OnClickListener genreG12Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g12", true);
        }
    };

    /**
     * Builds the lecture page. Every id looked up below must exist in rbody_lecture; none is
     * null-checked, so a missing view throws here.
     */
    public void showLecturePage() {
        selectMenu(300);

        ViewGroup contentLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        // Clears the previous page so only one page occupies the right body.
        contentLayout.removeAllViews();

        // With a null root, the layout_ attributes on the inflated root are ignored, and addView
        // gives it default params.
        LinearLayout pageLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_lecture, null, false);
        contentLayout.addView(pageLayout);

        LinearLayout ly_classic_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic_begin_sub4);
        ly_classic_begin_sub4.setOnClickListener(classicBeginListener);

        LinearLayout ly_classic_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic_inter_sub4);
        ly_classic_inter_sub4.setOnClickListener(classicInterListener);

        // The sub2 and sub3 views share one listener, so both open the same menu.
        LinearLayout ly_lectre_classic_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic_sub2);
        ly_lectre_classic_sub2.setOnClickListener(lectureClassicListener);
        LinearLayout ly_lectre_classic_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic_sub3);
        ly_lectre_classic_sub3.setOnClickListener(lectureClassicListener);

        LinearLayout ly_practice_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice_begin_sub4);
        ly_practice_begin_sub4.setOnClickListener(genreG03Listener);
        LinearLayout ly_practice_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice_inter_sub4);
        ly_practice_inter_sub4.setOnClickListener(genreG04Listener);

        LinearLayout ly_lectre_practice_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice_sub2);
        ly_lectre_practice_sub2.setOnClickListener(lecturePracticeListener);
        LinearLayout ly_lectre_practice_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice_sub3);
        ly_lectre_practice_sub3.setOnClickListener(lecturePracticeListener);

        LinearLayout ly_classic3_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic3_begin_sub4);
        ly_classic3_begin_sub4.setOnClickListener(classic3BeginListener);
        LinearLayout ly_classic3_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic3_inter_sub4);
        ly_classic3_inter_sub4.setOnClickListener(classic3InterListener);

        LinearLayout ly_practice3_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice3_begin_sub4);
        ly_practice3_begin_sub4.setOnClickListener(genreG09Listener);
        LinearLayout ly_practice3_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice3_inter_sub4);
        ly_practice3_inter_sub4.setOnClickListener(genreG10Listener);

        LinearLayout ly_lectre_classic3_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic3_sub2);
        ly_lectre_classic3_sub2.setOnClickListener(lectureClassic3Listener);
        LinearLayout ly_lectre_classic3_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic3_sub3);
        ly_lectre_classic3_sub3.setOnClickListener(lectureClassic3Listener);

        LinearLayout ly_lectre_practice3_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice3_sub2);
        ly_lectre_practice3_sub2.setOnClickListener(lecturePractice3Listener);
        LinearLayout ly_lectre_practice3_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice3_sub3);
        ly_lectre_practice3_sub3.setOnClickListener(lecturePractice3Listener);

        LinearLayout ly_technical1_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical1_categ1_sub4);
        ly_technical1_begin_sub4.setOnClickListener(genreG13Listener);
        LinearLayout ly_technical2_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical2_categ1_sub4);
        ly_technical2_begin_sub4.setOnClickListener(genreG11Listener);
        LinearLayout ly_technical3_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical3_categ1_sub4);
        ly_technical3_begin_sub4.setOnClickListener(genreG14Listener);
        LinearLayout ly_technical4_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical4_categ1_sub4);
        ly_technical4_begin_sub4.setOnClickListener(genreG12Listener);

        LinearLayout ly_lectre_technical_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_technical_sub2);
        ly_lectre_technical_sub2.setOnClickListener(lectureTechnicalListener);
        LinearLayout ly_lectre_technical_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_technical_sub3);
        ly_lectre_technical_sub3.setOnClickListener(lectureTechnicalListener);

        LinearLayout lecturebglayout = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_bg);
        setLayoutHeight(lecturebglayout, screenHeight);

        LinearLayout ly_lecture_menu_top = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_menu_top);
        setLayoutHeightRatio(ly_lecture_menu_top, 166);
        LinearLayout ly_lecture_title_top = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_title_top);
        setLayoutHeightRatio(ly_lecture_title_top, 164);

        LinearLayout ly_line_h1 = (LinearLayout) contentLayout.findViewById(R.id.ly_line_h1);
        setLayoutHeightRatio(ly_line_h1, 38);
        LinearLayout ly_line_h1_1 = (LinearLayout) contentLayout.findViewById(R.id.ly_line_h1_1);
        setLayoutHeightRatio(ly_line_h1_1, 3);

        LinearLayout ly_lecturelist_title = (LinearLayout) contentLayout.findViewById(R.id.ly_lecturelist_title);
        setLayoutHeightRatio(ly_lecturelist_title, 102);

        logEvent(1, ">> setPageLayoutLecture > arrLectureListShow - " + itemList.size() + ", " + lectureList.size());

        lectureAdapter = null;

        lectureAdapter = new LectureListAdapter(this, R.layout.lecturelist_item, itemList);

        // Attach adapter to ListView
        lectureListView = (ListView) findViewById(R.id.lv_lecturelist);
        lectureListView.setAdapter(lectureAdapter);
        lectureListView.setDivider(null);
        // Taps act only when categoryIndex is 2. Under any other value they are ignored, including
        // the starting value of 1.
        lectureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (categoryIndex == 2) {
                    // Ignore clicks within one second of the previous one
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    // The timestamp is updated only on accepted taps, so a burst of taps is
                    // measured from the last one that went through. elapsedRealtime is monotonic
                    // and unaffected by clock changes.
                    lastClickTime = SystemClock.elapsedRealtime();
                    chargingPort = position;
                    if (lectureAdapter != null) {
                        // Runs after chargingPort is stored, so the redraw happens with the new
                        // position.
                        lectureAdapter.notifyDataSetChanged();
                    }
                    checkUserScore(true, "");
                }
            }
        });

        lectureListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                logEvent(1, ">> m_listLecture > onTouch Event Fired.");
                if (applicationType == 4) {
                    // This uses wall-clock time, unlike the click guard's elapsedRealtime; values
                    // from the two clocks must not be compared.
                    lastTouchTime = System.currentTimeMillis();
                }
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // delivers item clicks.
                return false;
            }
        });

        // Scaling runs on the whole content root after the new page is added, so the freshly
        // inflated views are included.
        final ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        applyScoreMenuScale(vg);

        setScoreImageViews(vg);

        scaleTextSizes(vg);

        // The first category loads last, after the adapter is attached and the views are scaled.
        // Type 2 hides the lecture lines and type 3 leaves them as laid out; both start at g01.
        // Every other type sets up the lines and starts at g05.
        if (applicationType == 2) {
            hideLectureLines();
            updateLectureList("g01", true);

        } else if (applicationType == 3) {
            updateLectureList("g01", true);

        } else {
            hideLectureSelfLines();
            updateLectureList("g05", true);
        }
    }

    /**
     * Each call adds another popup view over the content. messagePopup only references the newest one.
     */
    public void showMsgReportPopup() {
        messagePopup = new MsgOkCancelPopup(this.getApplicationContext());
        messagePopup.setMessageHandler(messageHandler);
        addContentView(messagePopup.getView(), messagePopup.getParam());
        scaleTextSizes((ViewGroup) messagePopup.getView());

        // This is looked up in the whole window, so it only resolves after addContentView above
        // has run.
        LinearLayout signUpBoxLayout = (LinearLayout) findViewById(R.id.ly_msgok_box);
        if (signUpBoxLayout != null) {
            if (isKorean) {
                signUpBoxLayout.setBackgroundResource(R.drawable.popup_info_scoreupdate_k);
            } else {
                signUpBoxLayout.setBackgroundResource(R.drawable.popup_info_scoreupdate_e);
            }
        }

        TextView tv = (TextView) findViewById(R.id.tv_msgok);
        if (isKorean) {
            tv.setText("SSL Alert");
        } else {
            tv.setText("SSL Alert En");
        }
    }

    /**
     * Only caseNo 1 to 3 shows a toast; any other value does nothing. Cases 1 and 2 use the same
     * connect image, and case 3 uses the disconnect image.
     */
    public void showKeyboardToast(int caseNo) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_pianoconnect2,
                (ViewGroup) findViewById(R.id.ly_kbdconn_toast_root));
        ImageView toastImg = (ImageView) layout.findViewById(R.id.iv_toast);

        if (caseNo > 0 && caseNo < 4) {
            if (caseNo == 1) {
                if (!isKorean) {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast_en);
                } else {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast);
                }
            } else if (caseNo == 2) {
                if (!isKorean) {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast_en);
                } else {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast);
                }
            } else if (caseNo == 3) {
                if (!isKorean) {
                    toastImg.setImageResource(R.drawable.kbddisconnect_toast_en);
                } else {
                    toastImg.setImageResource(R.drawable.kbddisconnect_toast);
                }
            }

            // The toast uses the custom inflated layout, centred with no offset.
            Toast toast = new Toast(getApplicationContext());
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        }
    }

    /**
     * Builds the library page and, for a logged-in user, requests the recent-song list.
     */
    public void showMyLibraryPage() {
        selectMenu(700);

        ViewGroup contentLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        contentLayout.removeAllViews();

        RelativeLayout pageLayout = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_mylibrary, null, false);
        contentLayout.addView(pageLayout);

        final ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        scaleTextSizes(vg);

        RelativeLayout mylibrarybgLayout = (RelativeLayout) contentLayout.findViewById(R.id.ly_mylibrary_bg);
        // Pins the page background to the full screen height.
        setLayoutHeight(mylibrarybgLayout, screenHeight);

        LinearLayout mylibraryMenuTopLayout = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu_top);
        setLayoutHeightRatio(mylibraryMenuTopLayout, 165);

        LinearLayout mylibraryMenu1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu1);
        setLayoutHeightRatio(mylibraryMenu1, 150);
        mylibraryMenu1.setOnClickListener(restoreYearPurchase);
        LinearLayout mylibraryMenu2 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu2);
        setLayoutHeightRatio(mylibraryMenu2, 150);
        mylibraryMenu2.setOnClickListener(purchaseThreeMonthPlan);
        LinearLayout mylibraryMenu3 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu3);
        setLayoutHeightRatio(mylibraryMenu3, 150);
        mylibraryMenu3.setOnClickListener(cancelSubscription);

        ImageView iv_sub1 = (ImageView) pageLayout.findViewById(R.id.iv_mylibrary_sub1);
        resizeImageView(iv_sub1, 60, 60);
        LinearLayout ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub1_1);
        scaleLayout(ly_sub1, 50, 50);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub1_2);
        scaleLayout(ly_sub1, 20, 20);

        ImageView iv_sub2 = (ImageView) pageLayout.findViewById(R.id.iv_mylibrary_sub2);
        resizeImageView(iv_sub2, 60, 60);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub2_1);
        scaleLayout(ly_sub1, 50, 50);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub2_2);
        scaleLayout(ly_sub1, 20, 20);

        ImageView iv_sub3 = (ImageView) pageLayout.findViewById(R.id.iv_mylibrary_sub3);
        resizeImageView(iv_sub3, 60, 60);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub3_1);
        scaleLayout(ly_sub1, 50, 50);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub3_2);
        scaleLayout(ly_sub1, 20, 20);
        LinearLayout ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line1);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);
        ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line2);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);
        ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line3);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);
        ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line4);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);

        // Height of a 16:9 area at the screen width, then the space left below it
        float mylibraryMenubottomBottomHeight = ((float) screenWidth / 16) * 9;
        // For example, with a 1920 x 1200 screen: 1920 / 16 * 9 = 1080, so the height is 1200 -
        // 1080 + 834 = 954.
        mylibraryMenubottomBottomHeight = screenHeight - mylibraryMenubottomBottomHeight + 834;
        LinearLayout ly_mylibrarySubBottom = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menubottom);
        setLayoutHeightRatio(ly_mylibrarySubBottom, mylibraryMenubottomBottomHeight);

        // Non-Korean mode keeps the texts and visibility from the layout. At this point
        // ly_mylibrarySub3Line holds ly_mylibrary_line4, the last view assigned above, so only
        // that line is made visible.
        if (isKorean) {
            TextView tv_mylibrary_title = (TextView) findViewById(R.id.tv_mylibrary_title);
            tv_mylibrary_title.setText("\ub0b4 \uc545\ubcf4");
            TextView text_mylibrary_sub1 = (TextView) findViewById(R.id.text_mylibrary_sub1);
            text_mylibrary_sub1.setText("\ucd5c\uadfc\uc5f0\uc8fc\uace1");
            TextView text_mylibrary_sub3 = (TextView) findViewById(R.id.text_mylibrary_sub3);
            text_mylibrary_sub3.setText("\uad6c\ub9e4\ud55c \uace1");
            mylibraryMenu3.setVisibility(View.VISIBLE);
            ly_mylibrarySub3Line.setVisibility(View.VISIBLE);
        }

        String userId = getPrefString("id");
        // The request is skipped when the stored id is blank or is the "notLogin" marker; both
        // checks ignore case.
        if (!userId.equalsIgnoreCase("") && !userId.equalsIgnoreCase("notLogin")) {
            showLoading();
            // A new request object is made on every call. Its reply is routed to messageHandler
            // with response code 455, which is set before start so the reply carries it.
            requestTask = new ServerRequestThread(messageHandler, serverIndex);
            requestTask.setRequestCode(455);
            requestTask.requestRecentSong("ANDROID", deviceId, sessionId, "1", userId);
            requestTask.start();
        }
    }

	boolean isDialogShown = false;
	boolean videoFlag = false;
	int z_keytype2 =0;
	int optionType = 0;

	public void completeAfterAdScoreInfo(String result) {
		logEvent(1, "COMPLETE_DATA_AFTERAD_SCOREINFO - result : "+result);
		
		// pay info fields are separated by '|'
		String[] payInfo = requestTask.response.split("\\|");
		logEvent(1, ">> COMPLETE_DATA_AFTERAD_SCOREINFO : RS_PAYINFO.length - "+payInfo.length);
		
		if( payInfo.length > 1 ) {
			minVersion = payInfo[0];
		}
		logEvent(1, ">> COMPLETE_DATA_AFTERAD_SCOREINFO : m_PayInfoYN - "+minVersion);
		
		if( minVersion.equals("1") && payInfo.length > 7 ) {
			String studyFile = payInfo[1];
			String totalPage = payInfo[2];
			String fid = "";
			
			String videoUrl1 = ( !payInfo[3].equals("N") && !payInfo[4].equals("N") ) ? payInfo[3]+payInfo[4]+payInfo[7] : "";
			String videoUrl2 = ( !payInfo[3].equals("N") && !payInfo[5].equals("N") ) ? payInfo[3]+payInfo[5]+payInfo[7] : "";
			String videoUrl3 = ( !payInfo[3].equals("N") && !payInfo[6].equals("N") ) ? payInfo[3]+payInfo[6]+payInfo[7] : "";
			
			int captureAuth = ( payInfo.length > 8 && payInfo[8].equals("Y") ) ? 1 : 0;
			int mjsFileExist = ( payInfo.length > 9 && payInfo[9].equals("1") ) ? 1 : 0;
			
			String titleBody = "";
			String subTitle = "";
			String songInfo = "";
			if( payInfo.length > 12 ) {
				titleBody = payInfo[10];
				subTitle = payInfo[11];
				songInfo = payInfo[12];
			}
			
			String title = "";
			String bpm = "";
			int clef1Type = 0;
			int clef2Type = 0;
			int scoreGb = 0;
			int scoreImgPath = 0;
			int cutline = 0;
			int songLevel = 0;
			int incLectureYN = 0;
			
			for( int i=0; i<songList2.size(); i++ ) {
				logEvent(1, ">> songlistItem.get("+i+").sid - "+songList2.get(i).sid+", m_strSID - "+songId);
				
				if( !songList2.get(i).sid.equalsIgnoreCase(songId) ) {
					continue;
				}
				
				SongListItem item = songList2.get(i);
				fid = item.fid;
				title = item.title;
				bpm = item.bpm;
				String remark = item.printFile;
				clef1Type = item.clef1Type;
				clef2Type = item.clef2Type;
				scoreGb = item.scoreGb;
				int scoreOption = item.freeUse;
				scoreImgPath = item.scoreImgPath;
				cutline = item.cutline;
				songLevel = item.level;
				incLectureYN = item.incLecture;
				int lectureOption = item.premium;
				int lectureFlag = item.arrSeq;
				logEvent(1, ">> m_strSID("+songId+") > iClef1Type - "+clef1Type+", iClef2Type - "+clef2Type);
				break;
			}
			
			Intent intent = new Intent(getApplicationContext(), Study2.class);
			Bundle bundle = new Bundle();
			bundle.putString("sid", songId);
			bundle.putString("fid", fid);
			bundle.putString("lecid", lectureId);
			bundle.putString("vtitle", title);
			bundle.putString("vurl1", videoUrl1);
			bundle.putString("vurl2", videoUrl2);
			bundle.putString("vurl3", videoUrl3);
			bundle.putString("userid", deviceId);
			bundle.putString("sessionid", sessionId);
			bundle.putString("StudyTitle", title);
			bundle.putString("StudyBpm", bpm);
			bundle.putString("StudyFn1", studyFile);
			bundle.putInt("clef1_type", clef1Type);
			bundle.putInt("clef2_type", clef2Type);
			bundle.putInt("CaptureAuth", captureAuth);
			bundle.putString("StudyTotalPage", totalPage);
			bundle.putInt("score_gb", scoreGb);
			bundle.putInt("score_imgpath", scoreImgPath);
			bundle.putInt("cutline", cutline);
			bundle.putBoolean("connectedmidi", midiConnected);
			bundle.putInt("song_level", songLevel);
			bundle.putInt("IncLectureYN", incLectureYN);
			bundle.putInt("ApplicationTypeInfo", applicationType);
			if( songId.equalsIgnoreCase("1765") ) {
				bundle.putBoolean("bannerforfree", false);
			}
			else {
				bundle.putBoolean("bannerforfree", true);
			}
			bundle.putInt("MjsFileExist", mjsFileExist);
			bundle.putString("NTitleBody", titleBody);
			bundle.putString("NSongInfo", songInfo);
			bundle.putString("NSubTitle", subTitle);
			bundle.putBoolean("ServiceKR", isKorean);
			bundle.putInt("ServiceServerGb", serverIndex);
			bundle.putString("InAppPayGb", currentVideoId);
			logEvent(1, "Main ServiceKR["+isKorean+"]");
			bundle.putInt("CONNECTKBD_TYPE", ( connected && connectionType.equals("1") ) ? 1 : 0);
			bundle.putString("CONNECTKBD_TYPE2", connectionType);
			
			BluetoothDevice device = bleDevice;
			if( device!=null ) {
				bundle.putString("ble_device", ObjectRegistry.store(device));
				logEvent(1, ">> mBleDevice is NOT null");
			}
			else {
				logEvent(1, ">> mBleDevice is null");
			}
			
			intent.putExtras(bundle);
			startActivityForResult(intent, 1601);
			logEvent(1, ">> Study2 Menu > (3) - "+System.currentTimeMillis());
			hideLoadingPanel();
		}
	}

	public void initMainContent() {
		
		if( adType==3 ) {
			startRewardTimer();
		}
		else if( adType==2 ) {
			refreshView();
		}
		
		salePopup = new SalePopupView(getApplicationContext());
		salePopup.setMessageHandler(messageHandler);
		addContentView(salePopup.getView(), salePopup.getParam());
		
		scaleTextSizes((ViewGroup)salePopup.getView());

		if( adType == 2 && (adManagerInterstitialAd != null) ) {
			resetFreeAd();
		}
	}

	public void showMyPage(String sel_menu) {
		
		LinearLayout landingLayout;

		selectMenu(100);
		
		landingLayout = (LinearLayout)findViewById(R.id.ly_rightbody);
		landingLayout.removeAllViews();
		
		RelativeLayout mypageView = (RelativeLayout)LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage, null, false);

		// Page Resource Mapping
	    landingLayout.addView(mypageView);
	    scaleTextSizes((ViewGroup)findViewById(android.R.id.content));
			
		RelativeLayout menuLayout = (RelativeLayout)landingLayout.findViewById(R.id.ly_mypage_bg);
		setLayoutHeight(menuLayout, screenHeight);
		
		LinearLayout myPageLine1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu_top);
		setLayoutHeightRatio(myPageLine1,165.0f);
	
		LinearLayout myPageRow1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu1);
		setLayoutHeightRatio(myPageRow1,150.0f);
		myPageRow1.setOnClickListener(myPageListener);
		
		LinearLayout myPageRow2 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu2);
		setLayoutHeightRatio(myPageRow2,150.0f);
		if( isKorean )
			myPageRow2.setOnClickListener(favoriteListener);
		else
			myPageRow2.setOnClickListener(purchaseYearPlanA);
		
		LinearLayout myPageRow3 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu3);
		setLayoutHeightRatio(myPageRow3,150.0f);
		myPageRow3.setOnClickListener(menu3Listener);
		
		ImageView iv = (ImageView)mypageView.findViewById(R.id.iv_mypage_sub1);
		resizeImageView(iv, 60, 60);
		
		LinearLayout ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub1_1);
		scaleLayout(ll, 50, 50);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub1_2);
		scaleLayout(ll, 20, 20);
		
		iv = (ImageView)mypageView.findViewById(R.id.iv_mypage_sub2);
		resizeImageView(iv, 60, 60);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub2_1);
		scaleLayout(ll, 50, 50);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub2_2);
		scaleLayout(ll, 20, 20);
		
		iv = (ImageView)mypageView.findViewById(R.id.iv_mypage_sub3);
		resizeImageView(iv, 60, 60);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub3_1);
		scaleLayout(ll, 50, 50);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub3_2);
		scaleLayout(ll, 20, 20);
	
		LinearLayout line1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line1);
		setLayoutHeightRatio(line1,2.0f);
		
		LinearLayout line2 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line2);
		setLayoutHeightRatio(line2,2.0f);
		
		LinearLayout line3 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line3);
		setLayoutHeightRatio(line3,2.0f);
	
		LinearLayout line4 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line4);
		setLayoutHeightRatio(line4,2.0f);
		
		float flat_9 = screenWidth/16.0f*9.0f;
		float iBottomHeight = screenHeight-flat_9+986;
    	logEvent(1, ">> setPageLayoutMyPage > m_iDisplayHeight - "+screenHeight+", flat_9 : "+flat_9+", iBottomHeight - "+iBottomHeight);

		LinearLayout bottom1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menubottom);
		setLayoutHeightRatio(bottom1,iBottomHeight);

		if( !isKorean ) {
			line1.setVisibility(View.GONE);
			myPageRow1.setVisibility(View.GONE);
			
			TextView textView = (TextView)findViewById(R.id.tv_mypage_title); 
			textView.setText("MY PAGE");
			
			iv = (ImageView)findViewById(R.id.iv_mypage_sub2);
			iv.setImageResource(R.drawable.guide_icon_user);
			
			textView = (TextView)findViewById(R.id.text_mypage_sub2); 
			textView.setText("ACCOUNT");
			
			textView = (TextView)findViewById(R.id.text_mypage_sub3); 
			textView.setText("Contact us");

			String sContent = getPrefString("id");
	        if( !sContent.equals("") ) {
				showLoading();
				
				requestTask = new ServerRequestThread(messageHandler,serverIndex);
				requestTask.setRequestCode(453);
				requestTask.requestAccountEnInfo("ANDROID", deviceId, sessionId, "1", sContent);
				requestTask.start();
	        }
			
		}
		else {
			LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.ly_mypage_menu2);
			buttonLayout.setVisibility(View.GONE);

			buttonLayout = (LinearLayout)findViewById(R.id.ly_mypage_line3);
			buttonLayout.setVisibility(View.GONE);
			
			showMyPageMenu();
		}
	}
	public void openPurchasePage(String Cpn) {
		
		String sContent = getPrefString("pw");
		int n3 = Math.min(3, sContent.length());
		int n8 = Math.min(8, sContent.length());
		sContent = sContent.substring(0,n3) + reverseString(sContent.substring(n3,n8)) + sContent.substring(n8,sContent.length());
		openUrl("https://www.music-academy.example/mypage/link_purchase_page_test.asp?session_id="+sessionId+"&uid="+sContent+"&auto=y&apply_cpn="+Cpn);
    	finish();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void showSelectVideo(String url, String videotype) {
		
		if( player!=null ) {
			closeVideoControl();
			
			if( url.substring(0, 8).equalsIgnoreCase("/storage") ) {
				currentPage = 2;
			}
			else {
				currentPage = 1;
			}
		}
		
		isDialogShown = false;
		
		progressSeconds = Integer.parseInt(videotype);
    	logEvent(1, ">> fShowSelectVideo2 > url - "+url+", videotype - "+videotype+", m_iSelVideoType - "+progressSeconds);
		
		int w_w = (int)(screenWidth/16.0f*9.0f);
		int iBottomTop = screenHeight+25;
		int iBottomLeft = (int)(screenWidth/2560.0f*1320.0f);

		int w_bottom = (int)(w_w/1440.0f*560.0f);
		int iBottomHeight = w_bottom;

		w_bottom = (int)(screenWidth/2560.0f*998.0f);
		int iScaleWidth = w_bottom;
		int iScaleHeight = iBottomHeight;
		
		if( aspectRatio>1.78f ) {
	    	logEvent(1, ">> infinite resolution");
			iBottomHeight = screenHeight;
			
			float r_ret = iBottomHeight/9.0f*16.0f;
			iScaleWidth = (int)r_ret;
			
			iBottomLeft = (int)((screenWidth-iScaleWidth)/2.0f);
			iBottomTop = 0;
			iScaleHeight = iBottomHeight;
		}
		
		int tmp_w;

        LinearLayout lv = (LinearLayout) findViewById(R.id.ly_videolec_bg);
        
        tmp_w = lv.getLayoutParams().width;
		
    	logEvent(1, ">> fShowSelectVideo2 > m_iDisplayHeight - "+screenHeight+", iBottomTop - "+iBottomTop+", iBottomLeft  - "+iBottomLeft+", iScaleWidth - "+iScaleWidth+", iScaleHeight - "+iScaleHeight+", tmp_w - "+tmp_w+", i9HeightRadio - "+w_w+", URL - "+url);
		
        LinearLayout rectLayout = (LinearLayout) findViewById(R.id.ly_videolec_rect);

        LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_videolec_layers);

        mediaController = new PlayerMediaController(this);
        youTubePlayerView = new c.a.a.c.a.e_2(this);
        currentVideoUrl = url;

        adapterListener = new VideoPlayerListener();
    	billingListener = new PlaybackStateListener();

        youTubePlayerView.a(SharedText.text, this);
        
    	logEvent(1, ">> youTubePlayerView.initialize");
        
        contentLayout = (LinearLayout)findViewById(R.id.ly_videolec_ctrl);
		controllerLayout = (LinearLayout)LayoutInflater.from(Main_Intro.appContext).inflate(R.layout.inner_youtube, null, false);

    	logEvent(1, ">> m_iDisplayHeight. -  -"+screenHeight);
        
        contentLayout.addView(controllerLayout);
        
        setControllerVisible(true);
        
        mediaController.setAnchorView(rectLayout);
        
        rectLayout.addView(youTubePlayerView);

        ViewGroup.LayoutParams lb_Params = youTubePlayerView.getLayoutParams();
        lb_Params.height = iScaleHeight;
        lb_Params.width = iScaleWidth;

        youTubePlayerView.requestFocus();

        youTubePlayerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		    	logEvent(1, ">> youTubePlayerView onClick- ");
		        
		        if( controllerLayout.getVisibility()==View.VISIBLE ) {
		        	setControllerVisible(false);
		        } else {
		        	setControllerVisible(true);
		        }
			}
		});
        
		LinearLayout l2, l3;
		
		l2 = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_mm_mid);
        
        if( currentPage==2 ) {
        	l2.setVisibility(View.INVISIBLE);
        	
        	l3 = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_bottom1_prog);
        	l3.setVisibility(View.INVISIBLE);
        	
        	ImageView tmp_ImgageView = (ImageView)controllerLayout.findViewById(R.id.iv_btn_pianoschool_use);
        	tmp_ImgageView.setVisibility(View.VISIBLE);
        	
            l3 = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_mm_bottom);
        }

        if( currentPage==2 ) {
        	ImageView iv = (ImageView)controllerLayout.findViewById(R.id.iv_player_btn_scale);
            iv.setVisibility(View.INVISIBLE);
        }

        ImageView iv =(ImageView)controllerLayout.findViewById(R.id.iv_player_btn_playpause);
        iv.setImageResource(R.drawable.player_btn_pause);

        LinearLayout mm = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_top);

		float dpiValue = appContext.getResources().getDisplayMetrics().density;
    	logEvent(1, ">> density density - "+dpiValue+":value:"+(dpiValue/2.0f*60.0f));
        
    	logEvent(1, ">> lb_Params.height - "+iScaleHeight+", lb_Params.width - "+iScaleWidth+", left - "+iBottomLeft+", right - "+iBottomTop);


		int i_border = (int)(screenWidth/2560.0f*2.0f);
		LinearLayout lineUp = (LinearLayout)findViewById(R.id.ly_videolec_outline_top);
		LinearLayout lineDown = (LinearLayout)findViewById(R.id.ly_videolec_outline_bottom);
		LinearLayout lineLeft = (LinearLayout)findViewById(R.id.ly_videolec_outline_left);
		LinearLayout lineRight = (LinearLayout)findViewById(R.id.ly_videolec_outline_right);

		setLayoutHeight(lineUp, i_border);
		setLayoutHeight(lineDown, i_border);
		setLayoutHeight(lineLeft, i_border);
		setLayoutHeight(lineRight, i_border);
		
        lv.setTop(0);
        lv.setLeft(0);

        tmp_w = iScaleHeight+2*i_border;
        lv.getLayoutParams().height = tmp_w;
        tmp_w = iScaleWidth+2*i_border;
        lv.getLayoutParams().width = tmp_w;
        lv.setVisibility(View.VISIBLE);
		
        lv.setY(iBottomTop-iScaleHeight-1);
        lv.setX(iBottomLeft);

        layoutInnerCtrl.getLayoutParams().height = lv.getLayoutParams().height;
        layoutInnerCtrl.getLayoutParams().width = lv.getLayoutParams().width;
        
    	logEvent(1, ">> layoutInnerCtrl.getLayoutParams().height - "+lv.getLayoutParams().height);
        
        controllerLayout.getLayoutParams().height = lv.getLayoutParams().height;
        controllerLayout.getLayoutParams().width = lv.getLayoutParams().width;
        
        statusText = (TextView)controllerLayout.findViewById(R.id.text_video_timeinfo);
		showVideoTimeInfo(statusText, durationText, 0, 0);
		
		scaleTextSize(statusText);
		scaleTextSize(durationText);
		
		resizeVideoToMax();
	}
    LinearLayout bodyLayout;
    boolean optionFlag = false;
    String pendingText = "";

    boolean hidePlayer = false;
    boolean extraFlag = false;

    View.OnClickListener mPopActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((LinearLayout) findViewById(R.id.ly_popup_msgbox)).setVisibility(View.INVISIBLE);
        }
    };
    float scale = 0f;
    String statusCode = "0";

    public void showRecentPage() {
        selectMenu(700);

        LayoutInflater inflater;
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        containerLayout.removeAllViews();
        inflater = LayoutInflater.from(appContext);
        LinearLayout containLayout = (LinearLayout) inflater.inflate(R.layout.rbody_recent, null, false);

        containerLayout.addView(containLayout);

        LinearLayout t_bg_layout = (LinearLayout) containerLayout.findViewById(R.id.ly_recent_bg);

        setLayoutHeight(t_bg_layout, screenHeight);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_recent_title_top), 164f);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_line_h1), 38f);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_line_h1_1), 3f);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_recentlist_title), 102f);

        logEvent(1, ">> setPageLayoutRecent > arrRecentListShow - " + mainItems.size());
        recentAdapter = null;
        recentAdapter = new RecentSongAdapter(this, R.layout.recentlist_item, mainItems);

        categoryListView = (ListView) findViewById(R.id.lv_recentlist);
        categoryListView.setAdapter(recentAdapter);
        categoryListView.setDivider(null);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    // too quickly
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                checkUserScore(true, "");
            }
        });
        categoryListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                logEvent(1, ">> m_listRecent > onTouch Event Fired.");
                return false;
            }
        });

        setScoreImageViews((ViewGroup) findViewById(android.R.id.content));
        scaleTextSizes((ViewGroup) findViewById(android.R.id.content));

        if(!isKorean)
        {
            ((TextView) findViewById(R.id.text_recent_title)).setText("Recently Viewed Songs");
            ((TextView) findViewById(R.id.tv_recent_header_level)).setText("Level");
            ((TextView) findViewById(R.id.tv_recent_header_title)).setText("Title");
            ((TextView) findViewById(R.id.tv_recent_header_played)).setText("");
            ((TextView) findViewById(R.id.tv_recent_header_date)).setText("Date");
        }

        hideLoadingPanel();
    }

    public void openSalePage(String good_cd) {
        // the stored value has characters 3..7 reversed
        String pw = getPrefString("pw");
        int n3 = Math.min(3, pw.length());
        int n8 = Math.min(8, pw.length());
        String decPw = pw.substring(0, n3) +
                reverseString(pw.substring(n3, n8)) +
                pw.substring(n8, pw.length());

        openUrl("https://m.music-academy.example/mypage/move_sale_page.asp?session_id=" + sessionId + "&uid=" + decPw + "&auto=y&good_cd=" + good_cd);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showYoutubeVideo(String m_strVideoID, String m_strPopTitle) {
        logEvent(1, ">> fShowSelectVideo3:");

        int iBottomLeft = 0;
        int iRest16Radio = 0;
        int iBottomTop = 0;
        int iScaleHeight1 = 0;
        int iScaleWidth = 0;

        int tmpIScaleHeight1 = (int) ((screenWidth / (float) 16) * 9);
        iRest16Radio = screenHeight - tmpIScaleHeight1;
        iBottomTop = (int) (iRest16Radio / (float) 2);

        iScaleHeight1 = iBottomLeft;
        logEvent(1, ">> MAX iScaleHeight1 - " + iScaleHeight1);

        if (aspectRatio > 1.78f) {
            iScaleHeight1 = screenHeight;
        } else {
            iScaleHeight1 = tmpIScaleHeight1;
        }
        logEvent(1, ">>MAX MAX iScaleHeight1 - " + iScaleHeight1);

        if(currentPage == 2)
            iScaleWidth = (int) ((screenWidth / 2560.0f) * 2560.0f);
        else
            iScaleWidth = (int) ((screenWidth / 2560.0f) * 2330.0f);

        int tStroke = (int) ((screenWidth / 2560.0f) * 2);

        logEvent(1, ">> fVideoSizeMax:i9HeightRadio:" + tmpIScaleHeight1 + ":iRest9Radio:" + iRest16Radio + ":iBottomTop:" + iBottomTop + ":iBottomLeft:" + iBottomLeft + ":iScaleHeight:" + iScaleHeight1 + ":iScaleWidth:" + iScaleWidth);

        /** show youtube video **/
        LinearLayout ly_youtube_bg = (LinearLayout) findViewById(R.id.ly_youtube_bg);
        LinearLayout ly_youtube_layers = (LinearLayout) findViewById(R.id.ly_youtube_layers);

        ly_youtube_bg.getLayoutParams().width = screenWidth;
        ly_youtube_bg.getLayoutParams().height = screenHeight;
        ly_youtube_layers.getLayoutParams().height = (iScaleHeight1 + (tStroke * 2));
        ly_youtube_layers.getLayoutParams().width = (iScaleWidth + (tStroke * 2));

        ly_youtube_layers.setX(0f);
        ly_youtube_layers.setY(0f);

        /* find buttons */
        LinearLayout closeButton = (LinearLayout) findViewById(R.id.ly_youtube_ctrl_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideYoutubeBackground();

                LinearLayout ly_youtube_playvod = (LinearLayout) findViewById(R.id.ly_youtube_bg);
                WebView vodview = (WebView) ly_youtube_playvod.findViewById(R.id.wv_youtube);

                vodview.loadUrl("javascript:fCloseVideo();");
            }
        });

        WebView vodview = (WebView) ly_youtube_bg.findViewById(R.id.wv_youtube);

        WebSettings vodSet = vodview.getSettings();
        vodSet.setJavaScriptEnabled(true);

        vodSet.setDomStorageEnabled(true);

        vodSet.setJavaScriptCanOpenWindowsAutomatically(true);

        vodview.addJavascriptInterface(new SiteJsBridgeAlt(this), "PianoSchoolApp");

        if (Build.VERSION.SDK_INT > 14) {
            vodSet.setTextZoom(100);
        }

        // default font size follows the screen diagonal in inches
        WindowManager wm = getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        vodSet.setDefaultFontSize((int) (Math.sqrt(x + y) * 2));

        String urlYouYube = hostUrls[serverIndex] + "ytplayer.asp?video_id=" + m_strVideoID;

        vodview.setWebViewClient(new SslAwareWebClient());

        vodview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                logEvent(1, "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");

                if (filePathCallback2 != null) {
                    filePathCallback2.onReceiveValue(null);
                    filePathCallback2 = null;
                }
                filePathCallback2 = filePathCallback;

                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                photoPickerIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(photoPickerIntent, "File Chooser"), 2);
                return true;
            }
        });

        vodview.setWebViewClient(new SslAwareWebClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                view.scrollTo(0, 0);
                hideLoadingPanel();
                ((LinearLayout) findViewById(R.id.ly_youtube_bg)).setVisibility(View.VISIBLE);
            }
        });

        vodview.clearCache(true);
        vodview.loadUrl(urlYouYube);

        showLoading();
    }

    public void showSalePage() {
        selectMenu(200);

        agree1Checked = false;
        agree2Checked = false;
        agree3Checked = false;

        LayoutInflater inflater;
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        containerLayout.removeAllViews();
        inflater = LayoutInflater.from(appContext);
        RelativeLayout containLayout = (RelativeLayout) inflater.inflate(R.layout.rbody_sale4, null, false);

        containerLayout.addView(containLayout);

        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        scaleTextSizes(vg);

        LinearLayout ly_rightBody = (LinearLayout) findViewById(R.id.ly_rightbody);// full screen

        int t_bg_width = ly_rightBody.getWidth();
        int t_bg_height = ly_rightBody.getHeight();

        int t_bg_i = t_bg_height / 3;

        int t_bg_j = t_bg_i * 4;
        int t_bg_k = (int) (t_bg_i * 0.10) + t_bg_j;

        int t_bg_i2 = (int) ((t_bg_height / (float) 9) * 16);

        LinearLayout l_title = (LinearLayout) findViewById(R.id.ly_centertitle);
        LinearLayout l_bg = (LinearLayout) findViewById(R.id.ly_centerbg);
        LinearLayout l_body = (LinearLayout) findViewById(R.id.ly_centerbody);
        LinearLayout l_bottom = (LinearLayout) findViewById(R.id.ly_centerbottom);
        LinearLayout l_left = (LinearLayout) findViewById(R.id.ly_leftblank);
        LinearLayout l_right = (LinearLayout) findViewById(R.id.ly_rightblank);

        if (t_bg_width > t_bg_k) {
            setLayoutHeightRatio(l_title, 170f);
            setLayoutHeightRatio(l_bg, 1270f);
            setLayoutHeightRatio(l_bottom, 0f);

            int l_body_layout_width16r = t_bg_j;
            int l_left_layout_width16r = (int) ((int) (t_bg_width - l_body_layout_width16r) / 2);
            int l_right_layout_width16r = (int) ((int) (t_bg_width - l_body_layout_width16r) / 2);

            setLayoutWidth(l_body, l_body_layout_width16r);
            setLayoutWidth(l_left, l_left_layout_width16r);
            setLayoutWidth(l_right, l_right_layout_width16r);

        } else {

            setLayoutWidth(l_body, (int) (t_bg_width * 0.95));
            setLayoutWidth(l_left, (int) (t_bg_width * 0.025));
            setLayoutWidth(l_right, (int) (t_bg_width * 0.025));

            //width 기준으로 계산한 height 값( body part - title part )
            int t_body_height = (int) (((t_bg_width * 3) * 0.95) / (float) 4);

            int l_bottom_height16r = t_bg_height - t_body_height;
            int l_title_height16r = (int) (t_body_height * 0.104166666666667f);
            int l_bg_height16r = t_body_height - l_title_height16r;

            setLayoutHeight(l_title, l_title_height16r);
            setLayoutHeight(l_bg, l_bg_height16r);
            setLayoutHeight(l_bottom, l_bottom_height16r);

            logEvent(1, "t_bg_width[" + t_bg_width + "]," +
                    "t_bg_height[" + t_bg_height + "]," +
                    "t_bg_i[" + t_bg_k + "]," +
                    "t_h[" + t_body_height +
                    "][" + l_bottom_height16r +
                    "][" + l_title_height16r +
                    "][" + l_bg_height16r + "]"
            );
        }

        LinearLayout freepass_1year = (LinearLayout) findViewById(R.id.ly_btn_freepass_1year);
        freepass_1year.setOnClickListener(freepass1YearListener);
        LinearLayout freepass_6month = (LinearLayout) findViewById(R.id.ly_btn_freepass_6month);
        freepass_6month.setOnClickListener(freepass6MonthListener);

        LinearLayout lec_1m = (LinearLayout) findViewById(R.id.ly_btn_lec_1m);
        lec_1m.setOnClickListener(purchaseLec1Month);

        LinearLayout sco_1m = (LinearLayout) findViewById(R.id.ly_btn_sco_1m);
        sco_1m.setOnClickListener(purchaseSco1Month);

        LinearLayout kakaoInquryBtn = (LinearLayout) findViewById(R.id.ly_btn_kakao_inqury);
        kakaoInquryBtn.setOnClickListener(openKakaoChat);

        LinearLayout descBodyLayout = (LinearLayout) findViewById(R.id.ly_desc_body);
        LinearLayout descLeftLayout = (LinearLayout) findViewById(R.id.ly_desc_leftblank);
        LinearLayout descRightLayout = (LinearLayout) findViewById(R.id.ly_desc_rightblank);

        ImageView btn_detail = (ImageView) findViewById(R.id.iv_btn_detail);
        btn_detail.setOnClickListener(showDescListener);

        LinearLayout desc_close = (LinearLayout) findViewById(R.id.ly_desc_close);
        desc_close.setOnClickListener(hideDescListener);

        LinearLayout google_sub1 = (LinearLayout) findViewById(R.id.ly_inapp_mgr);
        google_sub1.setOnClickListener(openSubscriptionSettings);

        logEvent(1, "t_bg_i2[" + t_bg_i2 + "],t_bg_width[" + t_bg_width + "],t_bg_height[" + t_bg_height + "]");

        // keep the description area at 16:9
        if (t_bg_width > t_bg_i2) {
            setLayoutWidth(descBodyLayout, t_bg_i2);
            setLayoutWidth(descLeftLayout, (t_bg_width - t_bg_i2) / 2);
            setLayoutWidth(descRightLayout, (t_bg_width - t_bg_i2) / 2);
        } else {
            setLayoutHeight(descBodyLayout, (int) (t_bg_width / (float) 16 * 9));
        }

        LinearLayout closeButton1 = (LinearLayout) findViewById(R.id.ly_tkt1_back);
        closeButton1.setOnClickListener(closeSaleTicketPopup);
        closeButton1 = (LinearLayout) findViewById(R.id.ly_tkt1_leftblank);
        closeButton1.setOnClickListener(closeSaleTicketPopup);
        closeButton1 = (LinearLayout) findViewById(R.id.ly_tkt1_rightblank);
        closeButton1.setOnClickListener(closeSaleTicketPopup);

        LinearLayout closeButton2 = (LinearLayout) findViewById(R.id.ly_tkt2_back);
        closeButton2.setOnClickListener(dismissPopup);
        closeButton2 = (LinearLayout) findViewById(R.id.ly_tkt2_leftblank);
        closeButton2.setOnClickListener(dismissPopup);
        closeButton2 = (LinearLayout) findViewById(R.id.ly_tkt2_rightblank);
        closeButton2.setOnClickListener(dismissPopup);

        ImageView agree1CheckImg = (ImageView) findViewById(R.id.iv_agree1_check);
        agree1CheckImg.setOnClickListener(toggleAgreement1Check);
        LinearLayout ly_agree1CheckImg = (LinearLayout) findViewById(R.id.ly_agree1_check);
        ly_agree1CheckImg.setOnClickListener(toggleAgreement1Check);

        ImageView agree2CheckImg = (ImageView) findViewById(R.id.iv_agree2_check);
        agree2CheckImg.setOnClickListener(toggleAgreement2Check);
        LinearLayout ly_agree2CheckImg = (LinearLayout) findViewById(R.id.ly_agree2_check);
        ly_agree2CheckImg.setOnClickListener(toggleAgreement2Check);

        ImageView agree3CheckImg = (ImageView) findViewById(R.id.iv_agree1_check2);
        agree3CheckImg.setOnClickListener(toggleAgreement3Check);
        LinearLayout ly_agree3CheckImg = (LinearLayout) findViewById(R.id.ly_agree1_check2);
        ly_agree3CheckImg.setOnClickListener(toggleAgreement3Check);


        LinearLayout ly_subscribe_guide = (LinearLayout) findViewById(R.id.ly_subscribe_guide);
        ly_subscribe_guide.setOnClickListener(showTicketGuide1);

        LinearLayout ly_privacy_guide = (LinearLayout) findViewById(R.id.ly_privacy_guide);
        ly_privacy_guide.setOnClickListener(showTicketGuide2);

        LinearLayout ly_subscribe_guide2 = (LinearLayout) findViewById(R.id.ly_subscribe_guide2);
        ly_subscribe_guide2.setOnClickListener(showTicketGuide1);

        LinearLayout ly_btn_payproc = (LinearLayout) findViewById(R.id.ly_btn_payproc);
        ly_btn_payproc.setOnClickListener(paymentClickListener);

        LinearLayout ly_btn_payproc2 = (LinearLayout) findViewById(R.id.ly_btn_payproc2);
        ly_btn_payproc2.setOnClickListener(orderConfirmClickListener);

        final EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 11) {
                    phoneEdit.setTextColor(Color.RED);
                    logEvent(1, "11자리가 아님.");
                } else {
                    phoneEdit.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View currentView = Main_Intro.this.getCurrentFocus();
                    if (currentView != null) {
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });

        LinearLayout mLeft = (LinearLayout) findViewById(R.id.ly_msg_leftblank);
        mLeft.setOnClickListener(mPopActionListener);
        LinearLayout mRight = (LinearLayout) findViewById(R.id.ly_msg_rightblank);
        mRight.setOnClickListener(mPopActionListener);

        //btn for release popmessage
        LinearLayout mCloseBtn = (LinearLayout) findViewById(R.id.ly_btn_msgpopclose);
        mCloseBtn.setOnClickListener(mPopActionListener);

        //Do nothing (not release PopMessage) if click middle zone
        View mMiddle = findViewById(R.id.ly_msg_body);
        DoNothingEvent(mMiddle);

        mMiddle = findViewById(R.id.ly_tkt2_body);
        DoNothingEvent(mMiddle);

        mMiddle = findViewById(R.id.ly_tkt1_body);
        DoNothingEvent(mMiddle);
    }


    /**
     * 추가결제 수단 화면
     */
    public void showSaleScreen() {
        // Needs skuDetailsList to be loaded. A null list only shows a toast and leaves the right
        // body unchanged.
        if (skuDetailsList != null) {

            logEvent(1, "skudetailsSubs [" + skuDetailsList.size() + "]");
            selectMenu(200);

            LinearLayout rightBody = (LinearLayout) findViewById(R.id.ly_rightbody);
            rightBody.removeAllViews();

            // A null root means the inflated root's own layout params are dropped, and addView
            // gives it default LinearLayout params.
            LayoutInflater inf = LayoutInflater.from(appContext);
            RelativeLayout subBackground = (RelativeLayout) inf.inflate(R.layout.rbody_sale4_en, null, false);
            rightBody.addView(subBackground);
            // Scales text across the whole content view, not only the newly added sale layout.
            ViewGroup vg = findViewById(android.R.id.content);
            scaleTextSizes(vg);


            // 13. 구독상세보기창 모양을 조정한다.
            {
                // 레이아웃 변수.
                LinearLayout ly_rightbody = (LinearLayout) findViewById(R.id.ly_rightbody);
                // Reads the current layout size, so ly_rightbody must already be laid out. Before
                // the first layout pass both values are 0 and every width below becomes 0.
                int _rb_wid = ly_rightbody.getWidth();		// pixel기준
                int _rb_hei = ly_rightbody.getHeight();		// pixel기준

                // Example: a height of 600 gives btn_wid 200, btnv_wid 800 and crit_wid 20.
                int btn_wid = _rb_hei / 3;					// 버튼의 너비.(양쪽 버튼의 너비와 가운데 간격 합꼐)
                int btnv_wid = btn_wid * 4;					// 구독버튼 영역의 너비(패딩제외)
                int crit_wid = (int) (btn_wid * 0.1);		// 기준해상도의 픽셀

                // 1.6 times the height, used as a 16:10 width. A height of 600 gives 960.
                int _dvd16 = (int) ((float) _rb_hei / 10.0f * 16.0f);

                LinearLayout sz_center_body = (LinearLayout) findViewById(R.id.ly_centerbody);

                LinearLayout ly_sb_leftblank = (LinearLayout) findViewById(R.id.ly_leftblank);
                LinearLayout ly_sb_rightblank = (LinearLayout) findViewById(R.id.ly_rightblank);

                // With the numbers above, any width over 820 counts as wide. A width of 1200 gives
                // a center of 800 and 200 on each side.
                if (_rb_wid > (btnv_wid + crit_wid)) {
                    // 가로일때, 세로불경우...
                    setLayoutWidth(sz_center_body, btnv_wid);

                    int dvd_wid = (_rb_wid - btnv_wid) / 2;
                    setLayoutWidth(ly_sb_leftblank, dvd_wid);
                    setLayoutWidth(ly_sb_rightblank, dvd_wid);
                } else {
                    // 세로일때...
                    int btnv_wid2 = (int) (_rb_wid * 0.85);
                    setLayoutWidth(sz_center_body, btnv_wid2);

                    int dvd_wid2 = (int) (_rb_wid * 0.125);
                    setLayoutWidth(ly_sb_leftblank, dvd_wid2);
                    setLayoutWidth(ly_sb_rightblank, dvd_wid2);
                }

                // 설명창 너비를 수정한다.
                {
                    LinearLayout ly_desc_body = (LinearLayout) findViewById(R.id.ly_desc_body);
                    LinearLayout ly_desc_leftblank = (LinearLayout) findViewById(R.id.ly_desc_leftblank);
                    LinearLayout ly_desc_rightblank = (LinearLayout) findViewById(R.id.ly_desc_rightblank);


                    ((LinearLayout) findViewById(R.id.ly_desc_close)).setOnClickListener(hideDescListener);

                    // Ids "0" and "1" get the 12/3 month texts and the join-pro popup. Any other
                    // id opens the description panel instead.
                    if (currentVideoId.equalsIgnoreCase("0") || currentVideoId.equalsIgnoreCase("1")) {

                        // 연간/월간 구독의 내용 변경
                        ((TextView) findViewById(R.id.tv_annual_sub_title)).setText("    12 MONTH");
                        ((TextView) findViewById(R.id.tv_annual_sub_term)).setText("\n / 12 month");

                        ((TextView) findViewById(R.id.tv_monthly_sub_title)).setText("    3 MONTH");
                        ((TextView) findViewById(R.id.tv_monthly_sub_term)).setText("\n / 3 month");

                        // 프로가입 상세내용
                        ((TextView) findViewById(R.id.tv_getpro_sub_info)).
                                setText("     Connect your digital piano to your smart device (mobile or tablet) to utilize \n     the Digital sheet music");
                        ((ImageView) findViewById(R.id.iv_btn_detail)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showJoinProPopup();
                            }
                        });

                        ((LinearLayout) findViewById(R.id.ly_subscribe_banner))
                                .setBackgroundResource(R.drawable.joinpro_freecable_banner);
                    } else {

                        // 건반구독의 버튼 클릭 이벤트 변경
                        ((ImageView) findViewById(R.id.iv_btn_detail)).setOnClickListener(showDescListener);
                    }
                    // btn_wid is reused here to hold the full body width.
                    btn_wid = _rb_wid;
                    if (btn_wid > _dvd16) {
                        // 가로로로 긴모양이면 8:6유지를 위해 가로확대쪽은 16:10이여야 한다.
                        setLayoutWidth(ly_desc_body, _dvd16);

                        int dvd_wid2 = (_rb_wid - _dvd16) / 2;
                        setLayoutWidth(ly_desc_leftblank, dvd_wid2);
                        setLayoutWidth(ly_desc_rightblank, dvd_wid2);

                    } else {
                        // 세로쪽이 더 긴모양이면 8:6유지가 우선이니 설명창의 높이를 수정해주자...
                        setLayoutHeight(ly_desc_body, (int) ((float) _rb_wid / 16.0f * 9.0f));
                    }
                }
            }
            // 14. 구독상세보기창 모양을 조정한다.(--finish--)

            String strAnnualSubPayment = "";

            for (int i = 0; i < skuDetailsList.size(); i++) {
                // currentVideoId must parse as an int from 0 to 2. Otherwise Integer.valueOf or
                // the array index throws. If several SKUs match, the last one wins. If none
                // matches, the price text stays empty.
                if (skuDetailsList.get(i).getSku().equalsIgnoreCase(annualSkus[Integer.valueOf(currentVideoId)])) {
                    strAnnualSubPayment = skuDetailsList.get(i).getPrice();
                }
            }

            ((TextView) findViewById(R.id.tv_annual_sub_price)).setText(strAnnualSubPayment);

            String strMonthlySubPayment = "";

            for (int i = 0; i < skuDetailsList.size(); i++) {
                if (skuDetailsList.get(i).getSku().equalsIgnoreCase(monthProductIds[Integer.valueOf(currentVideoId)])) {
                    strMonthlySubPayment = skuDetailsList.get(i).getPrice();
                }
            }

            ((TextView) findViewById(R.id.tv_monthly_sub_price)).setText(strMonthlySubPayment);

            LinearLayout annualLayout = (LinearLayout)findViewById(R.id.ly_annual_sub);
            annualLayout.setOnClickListener(annualClickListener);

            LinearLayout monthlyLayout = (LinearLayout)findViewById(R.id.ly_monthly_sub);
            monthlyLayout.setOnClickListener(buyMonthSubscriptionPlan);

        } else {
            Toast.makeText(getApplicationContext(), "Purchase Error - No SKU Data", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Tries the Android MIDI service first, then the app's USB driver. It updates the connection
     * fields, then runs serverRequestRunnable after 500 ms whatever the outcome.
     */
    public void connectKeyboard() {

        // 1. 팝업 뷰를 제거한다.
        removeMsgOkPopup();

        // 2. 업데이트 하기 위한 키보드연결 작동함수
        {
            // Devices without the MIDI feature, and the two models below, go straight to the USB
            // driver path.
            boolean isLibSupport = appContext.getPackageManager().hasSystemFeature("android.software.midi");

            if (isLibSupport) {
                if ( Build.MODEL.equalsIgnoreCase("LG-V498") || Build.MODEL.equalsIgnoreCase("LG-V607")){
                    // 예외 처리 모델
                    isLibSupport = false;
                }

            }

            int midiDeviceIndex = -1;
            int midiInPort = -1;
            int midiOutPort = -1;

            // Resets the log on every call. Each step below appends a short tag.
            connectLog = "1|";
            boolean isTriedInternalDriverConnect = false;		    // 내부드라이버 연결시도

            if (isLibSupport) {
                connectLog += "|ADriver";					// 안드로이드 드라이버

                // 1-1. 디바이스 정보 가져오기
                MidiManager midiManager = (MidiManager) getSystemService(Context.MIDI_SERVICE);
                if (midiManager != null) {
                    logEvent ( 1, ">> MIDI_SERVICE > midiManger is NOT NULL" );

                	MidiDeviceInfo[] dInfo = midiManager.getDevices();		// 디바이스가 여러개 접속될 수 있다.
                	logEvent ( 1, ">> Loading midiManger is NOT NULL" );

                	int dInfoLen = dInfo.length;
                    StringBuilder sb = new StringBuilder();

                    logEvent ( 1, ">> MIDI_SERVICE > dInfoLen - " + dInfoLen );

                    if ( dInfoLen > 0 ){

                        // 1-3. 디바이스 시작
                        midiDeviceIndex = 1;

                        // 1-5. MidiDeviceInfo 에서 포트를 얻어오기.
                        for ( int i=0; i< dInfoLen; i++ ) {
                            if ( dInfo[i].getType() == MidiDeviceInfo.TYPE_USB) {
                                // 연결된 기기가 USB 일때...
                                logEvent(1, ">> a Type - TYPE_USB.");
                                Bundle properties = dInfo[i].getProperties();
                                for (String property : properties.keySet()) {
                                    Object val = properties.get(property);
                                    sb.append(property).append(" = ").append(val);
                                    sb.append('\n');
                                }
                                MidiDeviceInfo.PortInfo[] dInfoPorts = dInfo[i].getPorts();
                                for (int j = 0; j < dInfoPorts.length; j++) {
                                    // When several USB devices or ports are listed, the last input
                                    // and last output port found overwrite earlier ones.
                                    if (dInfoPorts[j].getType() == MidiDeviceInfo.PortInfo.TYPE_INPUT) {
                                        logEvent(1, ">> dInfoPorts > type - INPUT");
                                        midiInPort = dInfoPorts[j].getPortNumber();
                                    } else if (dInfoPorts[j].getType() == MidiDeviceInfo.PortInfo.TYPE_OUTPUT) {
                                        logEvent(1, ">> dInfoPorts > type - OUTPUT");
                                        midiOutPort = dInfoPorts[j].getPortNumber();
                                    }
                                }
                            }	// if ( dInfo[i].getType ) END
                        }	// for ( i=0; i< dInfoLen; i++ ) END
                    }
                    connectLog += "|in/out-" + midiInPort + "/" + midiOutPort;
                }
            }	// if ( isLibSupport ) END

            // 1-9. 안드로이드 드라이버 연결 결과 확인
            if (midiDeviceIndex == -1 || midiInPort == -1 || midiOutPort == -1) {

                isTriedInternalDriverConnect = false;
            } else {

                // 안드로이드 드라이버로 연결을 성공한 경우....
                midiConnected = true;
                connectionType = "1";
                connected = true;
                // Despite its name, this flag is true only after a successful Android driver
                // connection.
                isTriedInternalDriverConnect = true;
                showKeyboardToast(1);						// 연결완료

                connectLog += "|ACompl";					// 내부드라이버 연결 완료
            }

            // 1-8. --- AOS 내부 드라이버 연결에 실패한 상태 ---
            if (!isTriedInternalDriverConnect) {

                connectLog += "|NotA";					// 내부드라이버 연결 실패

                connected = false;
            }

            // Reached when the Android driver did not connect: no MIDI device with both ports was listed.
            if (!isTriedInternalDriverConnect) {

                logEvent(1, ">> 자체 드라이버로 연결.");
                connectLog += "|FromB";					// 자체 드라이버 연결 시작

                // Set before any device is found, so it stays "2" even if no keyboard turns up.
                connectionType = "2";
                UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                logEvent(1, ">> deviceList > " + deviceList.toString());

                Iterator<UsbDevice> iterator = deviceList.values().iterator();
                while (iterator.hasNext()) {

                    UsbDevice device = iterator.next();
                    UsbInterface iface = UsbMidiUtil.findMidiInterface(device);	// 디바이스가 키보드인지 아닌지 확인
                    logEvent(1, ">> device > for loop.");

                    // The loop ends at the first device with a MIDI interface, whether or not that
                    // connection succeeds.
                    if (iface != null) {			// 키보드 맞음
                        // 연결된 디바이스명 알아내기
                        String deviceInfo = device.toString();
                        // Parses device.toString(). This needs "mManufacturerName=" followed by a
                        // comma. The results are only logged.
                        int a = deviceInfo.indexOf("mManufacturerName=") + "mManufacturerName=".length();
                        int b = deviceInfo.indexOf(",", a + 1);
                        String c = deviceInfo.substring(a, b);
                        logEvent(1, ">> mManufacturerName > at a - " + a + ", b - " + b + ", c - " + c);

                        int _a = deviceInfo.indexOf("mProductName=") + "mProductName=".length();
                        int _b = deviceInfo.indexOf(",", _a + 1);
                        String _c = deviceInfo.substring(_a, _b);
                        logEvent(1, ">> mProductName > at a - " + _a + ", b - " + _b + ", c - " + _c);

                        {
                            // 외부 드라이버용으로 키보드 연결
                            String strShow1 = "";
                            if (isKorean) {
                                strShow1 = "디지털 건반과 연결하려면, 액세스하도록 허용해주셔야 합니다. 팝업을 닫고 다시 시도해주세요.";
                            } else {
                                strShow1 = "To connect with a digital keyboard, you must allow access. Please close the popup and try again.";
                            }

                            // Shown before the permission check, so it also appears when
                            // permission is already granted.
                            showMessageBox(strShow1, "");
                        }

                        if (usbManager.hasPermission(device)) {
                            // 필요한 권한을 이미 가지고 있음.
                            if (!isUsbDeviceAllowed(device)) {
                                midiConnected = false;

                                logEvent(1, ">> fProcKBDConnect > (3)");
                                connectLog += "|NotB2";			// 자체 드라이버 연결 실패
                            } else {
                                // 키보드 입력용 포트 정리
                                midiConnected = true;
                                removeMsgOkPopup();

                                connectResult = "1";
                                showKeyboardToast(1);
                                connected = true;

                                connectLog += "|alreayB";
                                break;
                            }
                        } else {
                            // device에 대한 권한이 없다
                            if (device != null) {

                                // 1. 수신처리를 지정한다.
                                usbPermissionReceiver = new UsbPermissionReceiver(usbManager, messageHandler);
                                hasStarted = true;

                                // 2. 의도를 바인딩한다.
                                String permissionAction = usbPermissionReceiver.getPermissionAction();
                                PendingIntent pendingIntent;
                                // The system fills in the device and the answer, so the PendingIntent is
                                // mutable (FLAG_MUTABLE, API 31+), and explicit, as API 34 asks of a mutable one.
                                if (Build.VERSION.SDK_INT >= 31) {
                                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(permissionAction).setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                } else {
                                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(permissionAction), PendingIntent.FLAG_UPDATE_CURRENT);
                                }
                                IntentFilter permissionFilter = new IntentFilter(permissionAction);
                                if (Build.VERSION.SDK_INT >= 33) {
                                    registerReceiver(usbPermissionReceiver, permissionFilter, Context.RECEIVER_NOT_EXPORTED);
                                } else {
                                    registerReceiver(usbPermissionReceiver, permissionFilter);
                                }

                                // 3. 권한요청 의도를 발송한다.
                                usbManager.requestPermission(device, pendingIntent);
                                connectLog += "|PrmitB";
                            }
                        }   // else if ( usbManager.hasPermission ( device )) end
                        logEvent(1, ">> POPUP_PROC_MANUALCONNECT > (6)");
                        connectLog += "|Route(6)";

                        // 객체를 찾았거나, 확인시킨 경우
                        break;
                    } else {
                        // 열거과정에서 일치하는 device를 확인하지 못함.
                        connectLog += "|Route(7)";
                    }
                }   // while ( iterator.hasNext() ) end
            }   // 외부드라이버 사용할경우
        }

        // 3.3 초기값 정리
        {
            // Fills empty fields with defaults so none is empty when serverRequestRunnable runs.
            // connectedDeviceName is never set in this method.
            if (connectionType.equals("")) {
                connectionType = "0";
            }

            if (connectedDeviceName.equals("")) {
                connectedDeviceName = "알수없음 알수없음";
            }

            if (connectResult.equals("")) {
                connectResult = "-1";
            }

            if (connectLog.equals("")) {
                connectLog = "null";
            }
        }

        // 3.4 지연 후 실행
        {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the UI thread.
            new Handler().postDelayed(serverRequestRunnable, 500);
        }
    }

	static class SongTitleComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return s1.regDate.compareTo(s2.regDate);
        }
    }

    /**
     * The list is cleared first, so each call replaces the previous contents rather than
     * appending.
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

    public void closeVideoControl() {

        logEvent(1, ">> fVideoCtrlClose:");

        // Releasing and nulling the player first makes a repeated close skip this step.
        if (player != null) {

            player.release();
            player = null;

        }

        // Only flags the thread and drops the reference; the thread itself exits on its next loop
        // check.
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

        // For application type 4 the touch timestamp restarts when the video closes.
        if (applicationType == 4) {

            lastTouchTime = System.currentTimeMillis();

        }

    }

    /**
     * Each column is read only if present; an absent column leaves that field at the SongListItem
     * default. Integer columns such as sid, week and level are stored as decimal strings.
     */
    public void loadSongs(SQLiteDatabase db) {

        // Clearing first makes repeated loads replace the list instead of duplicating entries.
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

                item.title = c.getString(nIndex);

            }

            if ((nIndex = c.getColumnIndex("level")) > -1) {

                item.level = c.getInt(nIndex);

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

                item.level = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("score_imgpath")) > -1) {

                item.scoreImgPath = c.getInt(nIndex);

            }

            if ((nIndex = c.getColumnIndex("categ")) > -1) {

                item.category = c.getInt(nIndex);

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

                item.regDate = c.getString(nIndex);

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

                item.purchased = c.getInt(nIndex);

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

    public void resizeVideoToMax() {

        int iScaleWidth_Half;
        int i9HeightRadio, iRest9Radio, iBottomTop;
        int iScaleHeight;
        iScaleWidth_Half = 0;
        int iScaleWidth;

        logEvent(1, ">> fVideoSizeMax:");

        // Height of a 16:9 picture spanning the full width, e.g. 2560 px wide gives 1440; the rest
        // of the screen height is split evenly into top and bottom margins, e.g. 1600 - 1440 =
        // 160, so 80 each.
        i9HeightRadio = (int) (screenWidth / 16.0f * 9.0f);
        iRest9Radio = screenHeight - i9HeightRadio;
        iBottomTop = (int) (iRest9Radio / 2.0f);
        logEvent(1, ">>MAX iScaleHeight1 - " + iScaleWidth_Half);

        // 1.78 sits just above 16:9 (about 1.777), so only screens wider than 16:9 use the full
        // screen height instead of the 16:9 height.
        if (aspectRatio > 1.78f) {

            iScaleHeight = screenHeight;

        } else {

            iScaleHeight = i9HeightRadio;

        }

        logEvent(1, ">>MAX MAX iScaleHeight1 - " + iScaleHeight);

        // Widths are scaled from a 2560-wide layout: page 2 uses the whole width, other pages
        // 2330/2560 of it, e.g. 1920 px gives 1747.
        if (currentPage == 2) {

            iScaleWidth_Half = (int) (screenWidth / 2560.0f * 2560.0f);

        } else {

            iScaleWidth_Half = (int) (screenWidth / 2560.0f * 2330.0f);

        }

        iScaleWidth = iScaleWidth_Half;

        // Border is 2/2560 of the width and truncates, e.g. 1920 px gives 1.
        int iBottomLeft = (int) (screenWidth / 2560.0f * 2.0f);

        logEvent(1, ">> fVideoSizeMax:" + "i9HeightRadio:" + i9HeightRadio + ":iRest9Radio:" + iRest9Radio + ":iBottomTop:" + iBottomTop + ":iBottomLeft:0" + ":iScaleHeight:" + iScaleHeight + ":iScaleWidth:" + iScaleWidth);

        LinearLayout layoutOutline1 = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
        LinearLayout layoutOutline2 = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
        LinearLayout layoutOutline3 = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
        LinearLayout layoutOutline4 = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);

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

        // The container adds the border on both sides so the inner video keeps the computed size.
        layoutMov.getLayoutParams().height = iScaleHeight + 2 * iBottomLeft;
        layoutMov.getLayoutParams().width = iScaleWidth + 2 * iBottomLeft;

        // The video takes 9/10 of the height and the control strip 1/10; integer division drops
        // remainders, e.g. 1440 gives 1296 and 144.
        youTubePlayerView.getLayoutParams().height = 9 * iScaleHeight / 10;
        youTubePlayerView.getLayoutParams().width = iScaleWidth;

        logEvent(1, ">> layoutInnerCtrl.getLayoutParams().height:" + 2 * iScaleHeight / 10);
        layoutInnerCtrl.getLayoutParams().height = 1 * iScaleHeight / 10;
        layoutInnerCtrl.getLayoutParams().width = iScaleWidth + 2 * iBottomLeft;

        ImageView imageBtn_Scale = (ImageView) findViewById(R.id.iv_player_btn_scale);
        imageBtn_Scale.setImageResource(R.drawable.player_btn_reductn);

        // Marks the video as shown at maximum size, and brings back the bottom bar if it was
        // hidden.
        isDialogShown = true;

        if (bottomLayout != null) {

            if (bottomLayout.getVisibility() == View.GONE) {

                bottomLayout.setVisibility(View.VISIBLE);

            }

        }

    }

    public void initScreenMetrics() {

        double iInches = 0.0;
        int iRealWidth = 0, iRealHeight = 0;

        final DisplayMetrics metrics = new DisplayMetrics();
        final Display display = getWindowManager().getDefaultDisplay();

        try {

            // API 17 and later report the full display size directly; older releases reach the raw
            // size through reflection, and if that fails both sizes stay 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                display.getRealMetrics(metrics);
                iRealWidth = metrics.widthPixels;
                iRealHeight = metrics.heightPixels;

            } else {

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

        // Diagonal in inches from pixels over dpi on each axis, e.g. 1080 x 1920 at 400 dpi gives
        // about 2.7 and 4.8, so roughly 5.5.
        iInches = Math.sqrt(Math.pow(iRealWidth / metrics.xdpi, 2) + Math.pow(iRealHeight / metrics.ydpi, 2));

        loginPopup = new LoginPopupView(getApplicationContext());
        loginPopup.setMessageHandler(messageHandler);

        logEvent(1, ">> fNotiSessionOut > m_bLogin - " + loggedIn + ", m_bPSTeacherLogin - " + teacherLogin + ", m_bWirelessMenu - " + wirelessMenu);

        // The popup view is attached before its text is scaled and its login state, size and
        // language are set.
        addContentView(loginPopup.getView(), loginPopup.getParam());

        scaleTextSizes((ViewGroup) loginPopup.getView());

        // Login details are passed on only when already logged in; otherwise the popup keeps its
        // own defaults.
        if (loggedIn) {

            loginPopup.setLoginInfo(loggedIn, teacherLogin, sessionId, wirelessMenu);

        }

        loginPopup.setScreenInches(iInches);
        loginPopup.setScreenMetrics(screenWidth, screenHeight, offsetX, widthScale, serverIndex);

        logEvent(1, ">>dScreenInches[" + iInches + "]");
        loginPopup.resizeLoginIcons();

        // The language switch is applied before the login web view is shown; menu labels are set
        // afterwards, in both cases only for non-Korean.
        if (!isKorean) {

            loginPopup.setLangOther(1);

        }

        loginPopup.showLoginWebView();

        if (!isKorean) {

            loginPopup.setMenuLabels();

        }

    }
	String activeSection = "";
	
	/**
	 * Each field is read only if its view exists, so a missing view keeps the previous value of
	 * that field.
	 */
	public void saveFreeCableAddress() {
		EditText nameField = (EditText)findViewById(R.id.edit_name);
		if (nameField != null){
			addressName = (nameField.getText().toString()).trim();
		} 
		
		EditText phoneField = (EditText)findViewById(R.id.edit_phone);
		if (phoneField != null){
			addressPhone = (phoneField.getText().toString()).trim();
		} 
		
		EditText addr1Field = (EditText)findViewById(R.id.edit_addr1);
		if (addr1Field != null){
			addressLine1 = (addr1Field.getText().toString()).trim();
		} 
		
		EditText addr2Field = (EditText)findViewById(R.id.edit_addr2);
		if (addr2Field != null){
			addressLine2 = (addr2Field.getText().toString()).trim();
		} 
		
		EditText cityField = (EditText)findViewById(R.id.edit_city);
		if (cityField != null){
			addressCity = (cityField.getText().toString()).trim();
		} 
		
		EditText stateField = (EditText)findViewById(R.id.edit_state);
		if (stateField != null){
			addressState = (stateField.getText().toString()).trim();
		} 
		
		EditText postField = (EditText)findViewById(R.id.edit_post);
		if (postField != null){
			addressPostCode = (postField.getText().toString()).trim();
		} 
		
		EditText countryField = (EditText)findViewById(R.id.edit_ctry);
		if (countryField != null){
			addressCountry = (countryField.getText().toString()).trim();
		}
		
		if (addressName.equalsIgnoreCase("")) {
			showMessagePopup("Enter Name", 1,1);
			nameField.requestFocus();
		}else if (addressPhone.equalsIgnoreCase("")) {
			showMessagePopup("Enter Phone-number", 1,1);
			phoneField.requestFocus();
		}else if (addressLine1.equalsIgnoreCase("")) {
			showMessagePopup("Enter Address", 1,1);
			addr1Field.requestFocus();
		}else if (addressCity.equalsIgnoreCase("")) {
			showMessagePopup("Enter City", 1,1);
			cityField.requestFocus();
		}else if (addressPostCode.equalsIgnoreCase("")) {
			showMessagePopup("Enter ZIP/Postal code Enter", 1,1);
			postField.requestFocus();
		}else if (addressCountry.equalsIgnoreCase("")) {
			showMessagePopup("Enter Country", 1,1);
			countryField.requestFocus();
		}else{
			//서버로 Request를 전송하여야 한다...
			logEvent(1, "필수항 모두 입력."
					+ "["+category1+"]"
					+ "["+artistName+"]"
					+ "["+albumName+"]"
					+ "["+activeSection+"]"
					+ "["+addressName+"]"
					+ "["+addressPhone+"]"
					+ "["+addressLine1+"]"
					+ "["+addressLine2+"]"
					+ "["+addressLine2+"]"
					+ "["+addressCity+"]"
					+ "["+addressState+"]"
					+ "["+addressPostCode+"]"
					+ "["+addressCountry+"]");
			
			String fIdx = getPrefString("id");
			// An empty id and "notlogin" both count as not logged in; the popup is closed instead
			// of sending.
			if (fIdx.equals("") || fIdx.equalsIgnoreCase("notlogin")){
				//로그인 해야함.
				Toast.makeText(getApplicationContext(), "로그인 정보가 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
				hideEnterInfoPopup();
			}else{
				requestTask = null;
				requestTask = new ServerRequestThread(messageHandler, serverIndex);
				// The response code tells messageHandler which request a reply belongs to; 463 is
				// this address save.
				requestTask.setRequestCode(463);

				StringBuffer request = new StringBuffer();    
				String serverUrl = ServerUrls.ssAtvUrls[serverIndex] + "ac_save_freecable_addr.asp";
				requestTask.setUrl(serverUrl);

				request.append("mac_id").append("=").append("ANDROID");
				request.append("&").append("ud_id").append("=").append(deviceId);
				request.append("&").append("session_id").append("=").append(sessionId);
				request.append("&").append("site_cd").append("=").append("1");
				request.append("&").append("userid").append("=").append(fIdx);
				request.append("&").append("name").append("=").append(addressName);
				request.append("&").append("phone").append("=").append(addressPhone);
				request.append("&").append("addr1").append("=").append(addressLine1);
				request.append("&").append("addr2").append("=").append(addressLine2);
				request.append("&").append("city").append("=").append(addressCity);
				request.append("&").append("state").append("=").append(addressState);
				request.append("&").append("post").append("=").append(addressPostCode);
				request.append("&").append("ctry").append("=").append(accountName2);
				requestTask.setPostData(request);
				requestTask.start();
			}
		}
	}

	public void stopVideo() {
		logEvent(1, ">> fVideoStop:");
  
		if (player != null) {
			player.release();
			player = null;
		}
		
		if (progressThread != null) {
			// the thread ends by itself on its next loop check
			progressThread.isStopped = true;
			progressThread = null;
		}
	}

	public void showLoginPopup() {
		//화면 크기 
        int xPixels = 0;
        int yPixels = 0;

        DisplayMetrics m = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();
        try {
            // Below API 17 the raw size comes from Display methods looked up by reflection; any
            // failure leaves both sizes at 0.
            if (Build.VERSION.SDK_INT >= 17) {
                //use getRealMetrics when it is available (17+)
                d.getRealMetrics(m);
                xPixels = m.widthPixels;
                yPixels = m.heightPixels;
            } else {
            	Method rawWidth = Display.class.getMethod("getRawWidth");
            	Method rawHeight = Display.class.getMethod("getRawHeight");
            	try {
            		xPixels = (Integer)rawWidth.invoke(d);
            		yPixels = (Integer)rawHeight.invoke(d);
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
		
		// Diagonal in inches from pixel size and dpi, e.g. 1080x1920 at 480 dpi gives sqrt(2.25² +
		// 4.0²) ≈ 4.59.
		double screenInches = Math.sqrt(Math.pow(xPixels/m.xdpi, 2) + Math.pow(yPixels/m.ydpi, 2));
		
		loginPopup = new LoginPopupView(getApplicationContext());
		loginPopup.setMessageHandler(messageHandler);
		
		logEvent(1, ">> Main_Info > m_bLogin - "+loggedIn+", m_bPSTeacherLogin - "+teacherLogin+", m_bWirelessMenu - "+wirelessMenu);
		this.addContentView(loginPopup.getView(), loginPopup.getParam());
		scaleTextSizes((ViewGroup) loginPopup.getView());
		
		// A logged-in view gets the login flags; otherwise only the session id and app version are
		// passed.
		if(loggedIn){
			loginPopup.setLoginInfo(loggedIn, teacherLogin, sessionId, wirelessMenu);
		}else{
			loginPopup.setSessionIds(sessionId, deviceId);
		}
		loginPopup.setScreenMetrics(screenWidth, screenHeight, offsetX, widthScale, serverIndex);
		loginPopup.setScreenInches(screenInches);
		loginPopup.resizeLoginIcons();
		
		if(!isKorean)
		loginPopup.setMenuLabels();
	}

	public void saveFreeCableSelection() {
		
		logEvent(1, ">> fSaveFreeCableEnInfo1 ["+accessoryCode+"]");
		
		if(category1.equalsIgnoreCase("")){
			// Step one: without a first choice the first selection popup is shown and nothing is
			// sent.
			showFreeCableStepPopup();
		}else{
			
			// Step two: with a first choice but no second one, the next step is shown.
			if(albumName.equalsIgnoreCase("")){
				showFreeCableStep();
			}else{			
				// Choices "1" and "3" map to the same codes; any pair not listed falls back to
				// ACC0011.
				if((category1.equalsIgnoreCase("1")||category1.equalsIgnoreCase("3"))&&albumName.equalsIgnoreCase("1")){
					accessoryCode = "ACC0012";
				}else if((category1.equalsIgnoreCase("1")||category1.equalsIgnoreCase("3"))&&albumName.equalsIgnoreCase("2")){
					accessoryCode = "ACC0011";
				}else if((category1.equalsIgnoreCase("1")||category1.equalsIgnoreCase("3"))&&albumName.equalsIgnoreCase("3")){
					accessoryCode = "ACC0015";
				}else if(category1.equalsIgnoreCase("2")&&albumName.equalsIgnoreCase("1")){
					accessoryCode = "ACC0014";
				}else if(category1.equalsIgnoreCase("2")&&albumName.equalsIgnoreCase("2")){
					accessoryCode = "ACC0013";
				}else if(category1.equalsIgnoreCase("2")&&albumName.equalsIgnoreCase("3")){
					accessoryCode = "ACC0016";
				}else{
					accessoryCode = "ACC0011";
				}
				
				String fIdx = getPrefString("id");
				if (fIdx.equals("") || fIdx.equalsIgnoreCase("notlogin")){
					//로그인 해야함.
					Toast.makeText(getApplicationContext(), "로그인 정보가 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
					hideEnterInfoPopup();
				}else{
					requestTask = null;
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					// Reply is handled under code 462.
					requestTask.setRequestCode(462);

					StringBuffer request = new StringBuffer();    
					String serverUrl = ServerUrls.ssAtvUrls[serverIndex] + "ac_save_freecable_select.asp";
					requestTask.setUrl(serverUrl);

					request.append("mac_id").append("=").append("ANDROID");
					request.append("&").append("ud_id").append("=").append(deviceId);
					request.append("&").append("session_id").append("=").append(sessionId);
					request.append("&").append("site_cd").append("=").append("1");
					request.append("&").append("userid").append("=").append(fIdx);
					request.append("&").append("sel_01").append("=").append(category1);
					request.append("&").append("model1").append("=").append(artistName);
					request.append("&").append("sel_02").append("=").append(albumName);
					request.append("&").append("model2").append("=").append(activeSection);
					request.append("&").append("sel_goods").append("=").append(accessoryCode);
					requestTask.setPostData(request);
					requestTask.start();
				}
			}
		}
	}

	public void showSessionOutView() {

		// 화면 크기
		int xPixels = 0;
		int yPixels = 0;

		DisplayMetrics m = new DisplayMetrics();
		Display d = getWindowManager().getDefaultDisplay();
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				// use getRealMetrics when it is available (17+)
				d.getRealMetrics(m);
				xPixels = m.widthPixels;
				yPixels = m.heightPixels;
			} else {
				Method rawWidth = Display.class.getMethod("getRawWidth");
				Method rawHeight = Display.class.getMethod("getRawHeight");
				try {
					xPixels = (Integer) rawWidth.invoke(d);
					yPixels = (Integer) rawHeight.invoke(d);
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
		
		double screenInches = Math.sqrt(Math.pow(xPixels/m.xdpi, 2) + Math.pow(yPixels/m.ydpi, 2));
		
		loginPopup = new LoginPopupView(getApplicationContext());
		loginPopup.setMessageHandler(messageHandler);

		logEvent(1, ">> fNotiSessionOut > m_bLogin - "+loggedIn+", m_bPSTeacherLogin - "+teacherLogin+", m_bWirelessMenu - "+wirelessMenu);
		this.addContentView(loginPopup.getView(), loginPopup.getParam());
		scaleTextSizes((ViewGroup) loginPopup.getView());

		if (loggedIn) {
			loginPopup.setLoginInfo(loggedIn, teacherLogin, sessionId, wirelessMenu);
		}

		loginPopup.setScreenInches(screenInches);
		loginPopup.setScreenMetrics(screenWidth, screenHeight, offsetX, widthScale, serverIndex);
		logEvent(1,">>dScreenInches["+screenInches+"]");
		loginPopup.resizeLoginIcons();
		
		// The language is set before the login page is shown; the menu labels are set after it.
		if(!isKorean)
		loginPopup.setLangOther(1);
		
		loginPopup.showLoginWebViewWithPage();
		
		if(!isKorean)
		loginPopup.setMenuLabels();
	}

	public void requestUserInfo(){
		String fIdx = getPrefString("id");
		// Only sent for a stored id that is neither empty nor "notlogin"; the reply comes back as
		// 449.
		if (!fIdx.equals("") && !fIdx.equalsIgnoreCase("notlogin")){
			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(449);
			requestTask.requestCheckSubscription(fIdx);
			requestTask.start();
		}
	}

	public void showPermissionPopupTop(){
		
		// The popup is built only once; a later call from either show method does nothing while
		// permissionGuidePopup is set.
		if(permissionGuidePopup == null){
			permissionGuidePopup = new PermissionGuidePopup(getApplicationContext());
			permissionGuidePopup.setMessageHandler(messageHandler);
			this.addContentView(permissionGuidePopup.getView(), permissionGuidePopup.getParam());
			scaleTextSizes((ViewGroup) permissionGuidePopup.getView());
			
			// Korean keeps the images set in the layout; other languages swap in the English
			// versions.
			if(!isKorean){
				((ImageView) findViewById(R.id.iv_popup_permission_top)).setImageResource(R.drawable.bg_permission1_top_e);
			}
			
			if(!isKorean){
				((ImageView) findViewById(R.id.iv_popup_permission_bottom)).setImageResource(R.drawable.bg_permission1_bottom_e);
			}
		}
	}

	public void requestUserSession(){
		String fIdx = getPrefString("id");
		// Same login check as requestUserInfo; the reply comes back as 458.
		if (!fIdx.equals("") && !fIdx.equalsIgnoreCase("notlogin")){
			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(458);

			requestTask.requestFreeCableDayScore(fIdx, "ANDROID", deviceId, sessionId, "1");
			requestTask.start();
		}
	}
	
	/**
	 * Shares permissionGuidePopup with showPermissionPopupTop, so whichever runs first decides which images
	 * are shown.
	 */
	public void showPermissionPopupBottom(){
		
		if(permissionGuidePopup == null){
			permissionGuidePopup = new PermissionGuidePopup(getApplicationContext());
			permissionGuidePopup.setMessageHandler(messageHandler);
			this.addContentView(permissionGuidePopup.getView(), permissionGuidePopup.getParam());
			scaleTextSizes((ViewGroup) permissionGuidePopup.getView());
			
			ImageView ivTop = (ImageView) findViewById(R.id.iv_popup_permission_top);
			if(isKorean){
				ivTop.setImageResource(R.drawable.bg_permission3_top);	
				
			}else{
				ivTop.setImageResource(R.drawable.bg_permission3_top_e);
			}
			
			ImageView ivBottom = (ImageView) findViewById(R.id.iv_popup_permission_bottom);
			if(isKorean){
				ivBottom.setImageResource(R.drawable.bg_permission3_bottom);	
			}else{
				ivBottom.setImageResource(R.drawable.bg_permission3_bottom_e);
			}
		}
	}

	public void sendPurchaseRequest(String sku){
		String myId = getPrefString("id");

		// Only an empty id skips this request, and the reply comes back as 464.
		if(!myId.equals("")){

			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(464);
			requestTask.requestSaveMailingChecked("ANDROID", deviceId, sessionId, "1", myId, sku);
			requestTask.start();
		}
	}
	
    /**
     * Uses the default locale and time zone. The date and time are joined with a colon, e.g.
     * "2000-01-02:13:04:05".
     */
    public String formatDateTime(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        
        String dateString = dateFormat.format(new Date(timeInMillis));
        String timeString = timeFormat.format(new Date(timeInMillis));
        
        return dateString + ":" + timeString;
    }
	
	/**
	 * Returns 0 without touching the seek bar when no player exists.
	 */
	public int updatePlaybackPosition() {
		int position = 0;

		if (player == null) { 
			logEvent(1, ">> player == null:");
			return 0;
		}

		position = player.getCurrentPosition();
		logEvent(1, ">> position >>>>:" + position);

		// Skipped while videoDuration is 0 or less, which also keeps the division below from dividing
		// by zero.
		if (videoDuration > 0) {
			// Scales the position to thousandths of videoDuration, e.g. 30000 of 120000 gives 250;
			// the long multiply keeps position * 1000 from overflowing int.
			long pos = position * 1000L / videoDuration;
			seekBar.setProgress((int) pos);
		} 
		return position;
	}
    boolean stateFlag = false;
    boolean checkFlag = false;
    private long lastTime = 0L;
    int itemCount = 0;

    /**
     * Posts one subscription record on a new ServerRequestThread. The field is overwritten on each
     * call, so an earlier request is no longer referenced but is not stopped here. serverIndex
     * must be a valid index into ssAtvUrls.
     */
    public void saveSubscriptionInfo(String good_Cd, String odr_id, String odr_data, String odr_time, String renew) {
        String usr_id = getPrefString("id");
        requestTask = null;
        requestTask = new ServerRequestThread(messageHandler, serverIndex);
        // This request uses 448 and saveSingleBuying uses 447, so the two codes differ.
        requestTask.setRequestCode(448);
        requestTask.setUrl(ssAtvUrls[serverIndex] + "ac_get_save_subscriptioninfo.asp");

        // The body is key=value pairs joined by "&", with no "&" after the last pair. Values are
        // appended as given.
        StringBuffer buffer = new StringBuffer();
        buffer.append("mac_id").append("=").append("ANDROID").append("&");
        buffer.append("ud_id").append("=").append(deviceId).append("&");
        buffer.append("session_id").append("=").append(sessionId).append("&");
        buffer.append("site_cd").append("=").append("1").append("&");
        buffer.append("good_cd").append("=").append(good_Cd).append("&");
        buffer.append("usr_id").append("=").append(usr_id).append("&");
        buffer.append("odr_id").append("=").append(odr_id).append("&");
        buffer.append("odr_time").append("=").append(odr_time).append("&");
        buffer.append("renew").append("=").append(renew).append("&");
        buffer.append("odr_data").append("=").append(odr_data);

        requestTask.setPostData(buffer);
        requestTask.start();
    }

    public void logPurchaseState(Purchase purchase){
        String purchasesStateMessage;
        switch (purchase.getPurchaseState()) {
            case 1:
            case 2:

                break;
            default:
                purchasesStateMessage = "" + purchase.getPurchaseState();
        }
        logEvent(1,">> []"+ purchase.getOrderId());
    }

    /**
     * Takes its order values from fields rather than parameters, so songId, goodCode, orderId,
     * guideText2 and currentPage2 must be set first. Any that are unset are sent as empty strings.
     */
    public void saveSingleBuying() {
        String usr_id = getPrefString("id");
        requestTask = null;
        requestTask = new ServerRequestThread(messageHandler, serverIndex);
        requestTask.setRequestCode(447);
        requestTask.setUrl(ssAtvUrls[serverIndex] + "ac_get_save_singlebuying.asp");
        StringBuffer buffer = new StringBuffer();
        buffer.append("mac_id").append("=").append("ANDROID").append("&");
        buffer.append("ud_id").append("=").append(deviceId).append("&");
        buffer.append("session_id").append("=").append(sessionId).append("&");
        buffer.append("site_cd").append("=").append("1").append("&");
        buffer.append("song_id").append("=").append(songId).append("&");
        buffer.append("good_cd").append("=").append(goodCode).append("&");
        buffer.append("usr_id").append("=").append(usr_id).append("&");
        buffer.append("odr_id").append("=").append(orderId).append("&");
        buffer.append("odr_time").append("=").append(guideText2).append("&");
        // Last pair, so no trailing "&".
        buffer.append("odr_data").append("=").append(currentPage2);
        requestTask.setPostData(buffer);
        requestTask.start();
    }

    /**
     * Records the purchase fields for the sub_01 to sub_11 ids, then always posts the subscription
     * with renew "1" if auto-renewing and "0" otherwise. A purchase matching none of those ids
     * leaves purchasedSkus and purchaseToken at their earlier values but is still posted.
     */
    public void handleSubscriptionPurchase(final Purchase purchase) {

        if (purchase.isAutoRenewing()) {
            // Every branch stores the same two fields, and only the first match in the chain runs.
            if (purchase.getSkus().contains(getString(R.string.sub_01))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_02))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_03))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_04))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_05))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_06))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_07))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_08))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_09))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_10))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_11))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            }

            logEvent(1, purchase.getSkus() + "## 피아노 스쿨 정기구독 유지한 사용자 : ");
            logEvent(1, "[purchaseInfo\n" + purchase.getPurchaseToken() + "\n]\n[" + purchase.getOrderId() + "\n]\n" + purchase.getOriginalJson() + "\n");
            // The flag is cleared only for an auto-renewing purchase.
            if (englishService) {
                englishService = false;

            }
            // get(0) throws if the purchase has no skus, and only the first sku is sent as
            // good_cd. Purchase time is epoch milliseconds sent as a decimal string, e.g.
            // 1234567890123 becomes "1234567890123".
            saveSubscriptionInfo(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getOriginalJson(), Long.toString(purchase.getPurchaseTime()),"1");
        } else {
            if (purchase.getSkus().contains(getString(R.string.sub_01))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_02))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_03))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_04))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_05))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_06))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_07))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_08))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_09))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_10))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_11))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            }
            logEvent(1, purchase.getSkus() + "## 피아노 스쿨 정기구독 취소한 사용자 : ");
            // Same post as the auto-renewing branch, but with renew "0" and englishService left
            // unchanged.
            saveSubscriptionInfo(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getOriginalJson(), Long.toString(purchase.getPurchaseTime()),"0");
        }

    }

    @Override
    public void b(c.a.a.c.a.d_2.f_2 provider, c.a.a.c.a.d_2 player, boolean wasRestored) {
        logEvent(1, ">> onInitializationSuccess provider.- "+provider.toString()+"-player-"+player.toString()+"-wasRestored-"+wasRestored);
        Main_Intro.this.player = player;
        // configure the player before cueing the video
        player.f(8);
        player.d(c.a.a.c.a.d_2.e_2.CHROMELESS);
        player.c(adapterListener);
        player.g(billingListener);

        // A restored player keeps its own state, so the video is cued only on a fresh start.
        if (!wasRestored) {
            cueVideo();
        }
    }
    /**
     * Starts at 1. The fold flags above start at false because they have no initializer.
     */
    int currentMode = 1;

    /**
     * Routes one purchase by state and by isAcknowl. When isAcknowl is true the purchase is
     * acknowledged and kept. When false it is consumed, so the same product can be bought again.
     * Both paths need billingClient to exist and be connected before this runs.
     */
    void handlePurchase(Purchase purchase, boolean isAcknowl, String skuId) {
        logEvent(1, ">> handlePurchase >  " + purchase.toString());

        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            logEvent(1, ">> handlePurchase >  PurchaseState.PURCHASED");
            if (isAcknowl) {
                // Acknowledging is sent only once per purchase. A purchase that is already
                // acknowledged only gets a log line and a toast, with no second request.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // The result arrives later in acknowledgeListener. Play Billing reverses
                    // purchases that are never acknowledged, so this call is the step that keeps
                    // the purchase.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                } else {
                    logEvent(1, ">> Acknowledge the purchase if it hasn't already been acknowledged.");
                    Toast.makeText(getApplicationContext(), "## 이미 구독 인증했습니다. : ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // These three fields are written before consumeAsync starts, so they already hold
                // this purchase when consumeListener runs later. A later purchase overwrites them.
                orderId = purchase.getOrderId();
                currentPage2 = purchase.getOriginalJson();
                // Purchase time is in milliseconds since the epoch, stored as decimal text, e.g.
                // 1700000000000L becomes "1700000000000".
                guideText2 = Long.toString(purchase.getPurchaseTime());

                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // consumeAsync returns at once. Success or failure arrives only through
                // consumeListener, so nothing after this line may assume the item is consumed.
                billingClient.consumeAsync(consumeParams, consumeListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            logEvent(1, ">> handlePurchase >  PurchaseState.PENDING");
            // The toast text ends with the numeric purchase state.
            Toast.makeText(getApplicationContext(), "## 구매요청이 되었으나 확인 또는 처리되지 않았습니다."+ purchase.getPurchaseState(), Toast.LENGTH_SHORT).show();

            if (isAcknowl) {
                queryPurchases();
            } else {
                checkPurchases();
            }
        } else {
            logEvent(1, ">> handlePurchase >  PurchaseState " + purchase.getPurchaseState());
            Toast.makeText(getApplicationContext(), "## 구매되지 않았습니다. PENDING: "+ purchase.getPurchaseState(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles one collapsible sub menu, chosen by code. Score menus use 401 to 405, and lecture
     * menus use 411, 412, 413, 415 and 416. Any other code, including 414, only logs and changes
     * nothing. Each code has its own flag, and every call flips that flag and the menu's rows
     * together.
     */
    public void fSetChangeFold(int iScoreSubMenu) {
        logEvent(1, ">> fSetChangeFold > iScoreSubMenu - " + iScoreSubMenu);

        // The flags start out false, so the first call for any menu takes the else branch and
        // hides its rows. The layout must therefore show these rows at first, or the first tap
        // appears to do nothing.
        if(iScoreSubMenu == 401){
            // The views are looked up on every call instead of being cached. If an id is missing
            // from the current content view, the lookup returns null and the first call on it
            // throws.
            ImageView icon = (ImageView) findViewById(R.id.iv_scoremenu_fold1);
            // Expanding sets music_btn_fold, and folding sets music_btn_unfold. Keep this pairing
            // the same in every branch so the icon matches the rows.
            if (categoryMenuFolded) {
                icon.setImageResource(R.drawable.music_btn_fold);
                categoryMenuFolded = false;
                LinearLayout ly_top = (LinearLayout) findViewById(R.id.ly_score_categ_play);
                // VISIBLE is used together with GONE rather than INVISIBLE. GONE frees the rows'
                // space, so the content below moves up while the menu is folded.
                ly_top.setVisibility(View.VISIBLE);
                LinearLayout ly_top2 = (LinearLayout) findViewById(R.id.ly_score_categ_song);
                ly_top2.setVisibility(View.VISIBLE);
            } else {
                icon.setImageResource(R.drawable.music_btn_unfold);
                categoryMenuFolded = true;
                LinearLayout ly_top = (LinearLayout) findViewById(R.id.ly_score_categ_play);
                // Both category rows are hidden together with the icon change. Leaving one out
                // would leave a row showing under a folded header.
                ly_top.setVisibility(View.GONE);
                LinearLayout ly_top2 = (LinearLayout) findViewById(R.id.ly_score_categ_song);
                ly_top2.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 402){
            ImageView icon2 = (ImageView) findViewById(R.id.iv_scoremenu_fold2);
            if (genreMenuFolded) {
                icon2.setImageResource(R.drawable.music_btn_fold);
                genreMenuFolded = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_genre_classic);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_genre_newage);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_genre_kpop);
                ly_top_3.setVisibility(View.VISIBLE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_genre_pop);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_genre_jazz);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_genre_game);
                ly_top_6.setVisibility(View.VISIBLE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_genre_children);
                ly_top_7.setVisibility(View.VISIBLE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_genre_ccm);
                ly_top_8.setVisibility(View.VISIBLE);
            } else {
                icon2.setImageResource(R.drawable.music_btn_unfold);
                genreMenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_genre_classic);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_genre_newage);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_genre_kpop);
                ly_top_3.setVisibility(View.GONE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_genre_pop);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_genre_jazz);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_genre_game);
                ly_top_6.setVisibility(View.GONE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_genre_children);
                ly_top_7.setVisibility(View.GONE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_genre_ccm);
                ly_top_8.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 403){
            ImageView icon_3 = (ImageView) findViewById(R.id.iv_scoremenu_fold3);
            if (levelMenuFolded) {
                icon_3.setImageResource(R.drawable.music_btn_fold);
                levelMenuFolded = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_level_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_level_lv1);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_level_lv2);
                ly_top_3.setVisibility(View.VISIBLE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_level_lv3);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_level_lv4);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_level_lv5);
                ly_top_6.setVisibility(View.VISIBLE);
            } else {
                icon_3.setImageResource(R.drawable.music_btn_unfold);
                levelMenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_level_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_level_lv1);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_level_lv2);
                ly_top_3.setVisibility(View.GONE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_level_lv3);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_level_lv4);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_level_lv5);
                ly_top_6.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 404){
            ImageView icon_4 = (ImageView) findViewById(R.id.iv_scoremenu_fold4);
            if (ageMenuFolded) {
                icon_4.setImageResource(R.drawable.music_btn_fold);
                ageMenuFolded = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_age_child);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_age_adult);
                ly_top_2.setVisibility(View.VISIBLE);

            } else {
                icon_4.setImageResource(R.drawable.music_btn_unfold);
                ageMenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_age_child);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_age_adult);
                ly_top_2.setVisibility(View.GONE);

            }
        }else if(iScoreSubMenu == 405){
            ImageView icon_5 = (ImageView) findViewById(R.id.iv_scoremenu_fold5);
            if (keyMenuFolded) {
                icon_5.setImageResource(R.drawable.music_btn_fold);
                // This menu has thirteen key rows. A row added to the layout must be added to both
                // branches, or it will stay visible or hidden regardless of the fold state.
                keyMenuFolded = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_key_fs);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_key_b);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_key_e);
                ly_top_3.setVisibility(View.VISIBLE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_key_a);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_key_d);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_key_g);
                ly_top_6.setVisibility(View.VISIBLE);

                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_key_c);
                ly_top_7.setVisibility(View.VISIBLE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_key_f);
                ly_top_8.setVisibility(View.VISIBLE);
                LinearLayout ly_top_9 = (LinearLayout) findViewById(R.id.ly_score_key_bf);
                ly_top_9.setVisibility(View.VISIBLE);

                LinearLayout ly_top_10 = (LinearLayout) findViewById(R.id.ly_score_key_ef);
                ly_top_10.setVisibility(View.VISIBLE);
                LinearLayout ly_top_11 = (LinearLayout) findViewById(R.id.ly_score_key_af);
                ly_top_11.setVisibility(View.VISIBLE);
                LinearLayout ly_top_12 = (LinearLayout) findViewById(R.id.ly_score_key_df);
                ly_top_12.setVisibility(View.VISIBLE);

                LinearLayout ly_top_13 = (LinearLayout) findViewById(R.id.ly_score_key_gf);
                ly_top_13.setVisibility(View.VISIBLE);

            } else {
                icon_5.setImageResource(R.drawable.music_btn_unfold);
                keyMenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_key_fs);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_key_b);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_key_e);
                ly_top_3.setVisibility(View.GONE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_key_a);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_key_d);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_key_g);
                ly_top_6.setVisibility(View.GONE);

                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_key_c);
                ly_top_7.setVisibility(View.GONE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_key_f);
                ly_top_8.setVisibility(View.GONE);
                LinearLayout ly_top_9 = (LinearLayout) findViewById(R.id.ly_score_key_bf);
                ly_top_9.setVisibility(View.GONE);

                LinearLayout ly_top_10 = (LinearLayout) findViewById(R.id.ly_score_key_ef);
                ly_top_10.setVisibility(View.GONE);
                LinearLayout ly_top_11 = (LinearLayout) findViewById(R.id.ly_score_key_af);
                ly_top_11.setVisibility(View.GONE);
                LinearLayout ly_top_12 = (LinearLayout) findViewById(R.id.ly_score_key_df);
                ly_top_12.setVisibility(View.GONE);

                LinearLayout ly_top_13 = (LinearLayout) findViewById(R.id.ly_score_key_gf);
                ly_top_13.setVisibility(View.GONE);

            }
        }else if(iScoreSubMenu == 411){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold1);
            if (lectureClassicMenuFolded) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                lectureClassicMenuFolded = false;
                // The lecture menus toggle their line rows together with the begin and inter rows,
                // so dividers disappear with the content they separate.
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line2);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line3);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                lectureClassicMenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line2);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line3);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 412){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold2);
            if (lecturePracticeMenuFolded) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                lecturePracticeMenuFolded = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line5);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line6);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                lecturePracticeMenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line5);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line6);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 413){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold3);
            if (lectureClassic3MenuFolded) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                lectureClassic3MenuFolded = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line12);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line13);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                lectureClassic3MenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line12);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line13);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 415){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold5);
            if (lecturePractice3MenuFolded) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                lecturePractice3MenuFolded = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line15);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line16);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                lecturePractice3MenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line15);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line16);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 416){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold6);
            if (lectureTechnicalMenuFolded) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                lectureTechnicalMenuFolded = false;
                // Here the separator rows line18 to line21 are toggled along with the category
                // rows. This keeps folded menus free of stray divider lines.
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_technical1_categ1);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_line18);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_technical2_categ1);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line19);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_lecture_technical3_categ1);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_lecture_line20);
                ly_top_6.setVisibility(View.VISIBLE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_lecture_technical4_categ1);
                ly_top_7.setVisibility(View.VISIBLE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_lecture_line21);
                ly_top_8.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                lectureTechnicalMenuFolded = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_technical1_categ1);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_line18);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_technical2_categ1);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line19);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_lecture_technical3_categ1);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_lecture_line20);
                ly_top_6.setVisibility(View.GONE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_lecture_technical4_categ1);
                ly_top_7.setVisibility(View.GONE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_lecture_line21);
                ly_top_8.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets a fixed height on the given layout. h is in pixels, not dp, and it may also be
     * LayoutParams.MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    public void setLayoutHeight(View layout, final int h) {
        // The new height takes effect in the next layout pass, which this call schedules. Setting
        // the field after the request still lands in that pass when both run on the UI thread.
        layout.requestLayout();
        // getLayoutParams is null until the layout has been added to a parent, so this must run
        // only after the view is attached to its layout.
        layout.getLayoutParams().height = h;
    }
	String savedText = "";


	/**
	 * Shows or hides one submenu's items according to that submenu's flag. False expands it (fold
	 * icon, items VISIBLE) and true collapses it (unfold icon, items GONE). The flag is only read
	 * here and never flipped, so a caller that wants a toggle must change the flag before calling.
	 * Indexes 401 to 405 belong to the score menu and 411 to 416 to the lecture menu. 414 and
	 * every other value match no branch and change nothing.
	 */
	public void updateFoldMenu(int subMenuIndex) {
		logEvent(1, ">> fSetChangeFoldInit > iScoreSubMenu - " + subMenuIndex);

		// 악보선택 서브메뉴의 펼침/숨김을 결정한다.
		// 각 서브메뉴아이템의 펼침/숨김을 설정한다.
		if(subMenuIndex==401) {
			// Every item here is cast to LinearLayout, so changing one of these views to another
			// type in the layout makes the cast throw ClassCastException.
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold1);
			if(!categoryMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_categ_play)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_categ_song)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_categ_play)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_categ_song)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==402) {
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold2);
			if(!genreMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_genre_classic)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_newage)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_kpop)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_pop)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_jazz)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_game)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_children)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_ccm)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_genre_classic)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_newage)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_kpop)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_pop)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_jazz)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_game)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_children)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_ccm)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==403) {
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold3);
			if(!levelMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_level_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv2)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv3)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv4)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv5)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_level_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv3)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv4)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv5)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==404) {
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold4);
			if(!ageMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);

				((LinearLayout)findViewById(R.id.ly_score_age_child)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_age_adult)).setVisibility(View.VISIBLE);

			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);

				((LinearLayout)findViewById(R.id.ly_score_age_child)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_age_adult)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==405) {
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold5);
			if(!keyMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_key_fs)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_b)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_e)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_a)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_d)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_g)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_c)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_f)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_bf)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_ef)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_af)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_df)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_gf)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_key_fs)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_b)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_e)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_a)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_d)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_g)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_c)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_f)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_bf)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_ef)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_af)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_df)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_gf)).setVisibility(View.GONE);
			}
		}

		// 교재선택 서브메뉴의 펼침/숨김을 결정한다.
		// 각 서브메뉴아이템의 펼침/숨김을 설정한다.
		if(subMenuIndex==411) {
			// The lecture chain is a separate if from the score chain, but the two index ranges do
			// not overlap, so at most one branch runs per call.
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold1);
			if(!lectureClassicMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line2)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line3)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line3)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==412) {
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold2);
			if(!lecturePracticeMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line5)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line6)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line5)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line6)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==413) {
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold3);
			if(!lectureClassic3MenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line12)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line13)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line12)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line13)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==415) {
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold5);
			if(!lecturePractice3MenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line15)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line16)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line15)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line16)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==416) {
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold6);
			if(!lectureTechnicalMenuFolded) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_technical1_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line18)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical2_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line19)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical3_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line20)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical4_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line21)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_technical1_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line18)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical2_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line19)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical3_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line20)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical4_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line21)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run after pageIndicator is assigned and coverIndexes is filled. The bullet count passed
	 * is coverIndexes.size() at the time of this call, so an empty list passes 0.
	 */
	public void setupIndicator() {
		this.pageIndicator.setItemMargin(15);
		this.pageIndicator.setAnimDuration(300);
		// The same drawable is given for both image arguments.
		this.pageIndicator.setup(this.coverIndexes.size(), R.drawable.bullet_main_b, R.drawable.bullet_main_b);
	}

	/**
	 * Walks the whole view tree under vg depth first and resizes each tagged ImageView by its tag.
	 * An ImageView without a tag is skipped, and ViewGroups are recursed into. vg must not be
	 * null.
	 */
	public void setScoreImageViews(final ViewGroup vg) {
		// Recursion depth equals the nesting depth of the layout below vg.
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			// Tags are compared with equals against String constants, so a tag of any other type
			// never matches and that image keeps its size.
			if (child instanceof ImageView && child.getTag() != null) {
				if (child.getTag().equals("ScoreMenuCheck")) {
					resizeImageView((ImageView) child, 41.0f, 41.0f);
				} else if (child.getTag().equals("ScoreMenuFold")) {
					resizeImageView((ImageView) child, 30.0f, 30.0f);
				} else if (child.getTag().equals("ScoreIconSort")) {
					resizeImageView((ImageView) child, 20.0f, 20.0f);
				} else if (child.getTag().equals("BtnSearch")) {
					resizeImageView((ImageView) child, 46.0f, 46.0f);
				} else if (child.getTag().equals("IconLectureMenu")) {
					resizeImageView((ImageView) child, 50.0f, 50.0f);
				}
				// Runs for every tagged ImageView, including tags that matched no size above, so
				// unknown tags also appear in the log.
				logEvent(1, ">> setScoreImgView > child.getTag() - " + child.getTag());
			} else if (child instanceof ViewGroup) {
				setScoreImageViews((ViewGroup) child);
			}
		}
	}

	/**
	 * Highlights the one circle whose number equals linkInfo ("1" to "4") and switches the other
	 * three off. All four circles are set on every call, so an earlier selection is always
	 * cleared. Any other value, including an empty string, leaves all four off. linkInfo must not
	 * be null, because equalsIgnoreCase is called on it.
	 */
	public void updateFreeCableSelection(String linkInfo) {
		LinearLayout linear1 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel11);
		LinearLayout linear2 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel12);
		LinearLayout linear3 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel13);
		LinearLayout linear4 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel14);

		// equalsIgnoreCase behaves like equals here, since the compared values are digits.
		if(linkInfo.equalsIgnoreCase("1")) {
			linear1.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear1.setBackgroundResource(R.drawable.select_circle_off);
		}

		if(linkInfo.equalsIgnoreCase("2")) {
			linear2.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear2.setBackgroundResource(R.drawable.select_circle_off);
		}

		if(linkInfo.equalsIgnoreCase("3")) {
			linear3.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear3.setBackgroundResource(R.drawable.select_circle_off);
		}

		if(linkInfo.equalsIgnoreCase("4")) {
			linear4.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear4.setBackgroundResource(R.drawable.select_circle_off);
		}
	}

	// fredom cabletype > cable 1,cable2 인 경우 setting
	public void setFreeCableStepSelection(String selectTarget) {
		LinearLayout ly_freecable_step1_sel21 = (LinearLayout) findViewById(R.id.ly_freecable_step1_sel21);
		LinearLayout ly_freecable_step1_sel22 = (LinearLayout) findViewById(R.id.ly_freecable_step1_sel22);

		if (selectTarget.equalsIgnoreCase("1")) {
			ly_freecable_step1_sel21
					.setBackgroundResource(R.drawable.select_circle_on);
		} else {
			ly_freecable_step1_sel21
					.setBackgroundResource(R.drawable.select_circle_off);
		}

		if (selectTarget.equalsIgnoreCase("2")) {
			ly_freecable_step1_sel22
					.setBackgroundResource(R.drawable.select_circle_on);
		} else {
			ly_freecable_step1_sel22
					.setBackgroundResource(R.drawable.select_circle_off);
		}
	}

	// show score menu contents ration
	public void applyScoreMenuScale(ViewGroup v) {
		for (int idx = 0; idx < v.getChildCount(); idx++) {

			View child = v.getChildAt(idx);

			if (child instanceof LinearLayout && child.getTag() != null) {
				if (child.getTag().equals("ScoreMenu1")) {
					setLayoutHeightRatio((LinearLayout) child, 116f);
				} else if (child.getTag().equals("ScoreMenuSpace")) {
					setLayoutHeightRatio((LinearLayout) child, 4f);
				} else if (child.getTag().equals("ScoreMenuSub1")) {
					setLayoutHeightRatio((LinearLayout) child, 122f);
				}
				logEvent(1, ">> " + "setLLScaleHeight > child.getTag() - "
						+ child.getTag());

			} else if (child instanceof ViewGroup) {
				// 자식이 ViewGroup일 경우, 즉 여기에 또 자식들이 있는 경우 재귀호출
				applyScoreMenuScale((ViewGroup) child);
			}

		}
	}

	/**
	 * The response code logged here only says whether the purchase screen opened. billingClient
	 * must already be set and connected before this is called.
	 */
	public void startBillingFlow(SkuDetails sku) {
		logEvent(1, ">> " + "billingStart >  - ");
		logEvent(1, ">> " + "billingStart >sku  - " + sku.getOriginalJson());
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(sku).build();
		BillingResult billingResult = billingClient.launchBillingFlow(this,
				billingFlowParams);

		logEvent(1, ">> " + "billingStart >responseCode  - "
				+ billingResult.getResponseCode());
	}
	
	//수업중 수업가이드 데이터 안보이기
	public void hideLectureLines(){
		((LinearLayout) findViewById(R.id.ly_lecture_line1)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line2)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line3)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line4)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line5)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line6)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line7)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_group1)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_group2)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_classic_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_classic_inter)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice_inter)).setVisibility(View.GONE);
		
	}

	public void refreshView() {
		loadInterstitialAd();
	}
	//스코어 통계현황
	public void updateScoreStatistics() {
	    int[] levelCounts = new int[]{0, 0, 0, 0, 0, 0};
	    // S must be 0..2. Any other value throws ArrayIndexOutOfBoundsException, and slot 0 is
	    // counted but never shown.
	    int[] cateCounts = new int[]{0, 0, 0};
	    // T must be 0..9. Slots 0 and 8 are counted but not displayed. Children maps to slot 9 and
	    // CCM to slot 7, matching the codes filterSongList uses.
	    int[] genreCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	    int[] keyCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	    for (int i = 0; i < songList2.size(); i++) {
	        int cateCode = songList2.get(i).category;
	        if (songList2.get(i).incLecture == 0) {
	            cateCounts[cateCode]++;
	        }
	    }
	    TextView textScoreCatePlay = (TextView) findViewById(R.id.text_score_cate_play_sub5);
	    TextView textScoreCateSong = (TextView) findViewById(R.id.text_score_cate_song_sub5);
	    textScoreCatePlay.setText(String.valueOf(cateCounts[1]));
	    textScoreCateSong.setText(String.valueOf(cateCounts[2]));
	    for (int i = 0; i < songList2.size(); i++) {
	        int genreCode = songList2.get(i).genre;
	        if (songList2.get(i).incLecture == 0) {
	            genreCounts[genreCode]++;
	        }
	    }
	    TextView textScoreGenreClassic = (TextView) findViewById(R.id.text_score_genre_classic_sub5);
	    TextView textScoreGenreNewage = (TextView) findViewById(R.id.text_score_genre_newage_sub5);
	    TextView textScoreGenreKpop = (TextView) findViewById(R.id.text_score_genre_kpop_sub5);
	    TextView textScoreGenrePop = (TextView) findViewById(R.id.text_score_genre_pop_sub5);
	    TextView textScoreGenreJazz = (TextView) findViewById(R.id.text_score_genre_jazz_sub5);
	    TextView textScoreGenreGame = (TextView) findViewById(R.id.text_score_genre_game_sub5);
	    TextView textScoreGenreChildren = (TextView) findViewById(R.id.text_score_genre_children_sub5);
	    TextView textScoreGenreCcm = (TextView) findViewById(R.id.text_score_genre_ccm_sub5);
	    textScoreGenreClassic.setText(String.valueOf(genreCounts[1]));
	    textScoreGenreNewage.setText(String.valueOf(genreCounts[2]));
	    textScoreGenreKpop.setText(String.valueOf(genreCounts[3]));
	    textScoreGenrePop.setText(String.valueOf(genreCounts[4]));
	    textScoreGenreJazz.setText(String.valueOf(genreCounts[5]));
	    textScoreGenreGame.setText(String.valueOf(genreCounts[6]));
	    textScoreGenreChildren.setText(String.valueOf(genreCounts[9]));
	    textScoreGenreCcm.setText(String.valueOf(genreCounts[7]));

	    for (int i = 0; i < songList2.size(); i++) {
	        // Levels above 5 are folded into the lv5 count, so Q = 8 shows under lv5. A negative Q
	        // still throws.
	        int levelCode = songList2.get(i).level;
	        if (levelCode > 5) {
	            levelCode = 5;
	        }
	        if (songList2.get(i).incLecture == 0) {
	            levelCounts[levelCode]++;
	        }
	    }
	    TextView textScoreLevelBegin = (TextView) findViewById(R.id.text_score_level_begin_sub5);
	    TextView textScoreLevelLv1 = (TextView) findViewById(R.id.text_score_level_lv1_sub5);
	    TextView textScoreLevelLv2 = (TextView) findViewById(R.id.text_score_level_lv2_sub5);
	    TextView textScoreLevelLv3 = (TextView) findViewById(R.id.text_score_level_lv3_sub5);
	    TextView textScoreLevelLv4 = (TextView) findViewById(R.id.text_score_level_lv4_sub5);
	    TextView textScoreLevelLv5 = (TextView) findViewById(R.id.text_score_level_lv5_sub5);
	    textScoreLevelBegin.setText(String.valueOf(levelCounts[0]));
	    textScoreLevelLv1.setText(String.valueOf(levelCounts[1]));
	    textScoreLevelLv2.setText(String.valueOf(levelCounts[2]));
	    textScoreLevelLv3.setText(String.valueOf(levelCounts[3]));
	    textScoreLevelLv4.setText(String.valueOf(levelCounts[4]));
	    textScoreLevelLv5.setText(String.valueOf(levelCounts[5]));

	    // Keys are matched on the whole string, ignoring case, so "Bb" never counts as "B". F# and
	    // Gb are kept apart, and keys outside the 13 listed are not counted. Slot 13 is never
	    // filled.
	    for (int i = 0; i < songList2.size(); i++) {
	        if (songList2.get(i).key.equalsIgnoreCase("F#")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[0]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("B")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[1]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("E")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[2]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("A")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[3]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("D")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[4]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("G")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[5]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("C")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[6]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("F")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[7]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("Bb")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[8]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("Eb")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[9]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("Ab")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[10]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("Db")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[11]++;
	            }
	        } else if (songList2.get(i).key.equalsIgnoreCase("Gb")) {
	            if (songList2.get(i).incLecture == 0) {
	                keyCounts[12]++;
	            }
	        }
	    }
	    TextView textScoreKeyFs = (TextView) findViewById(R.id.text_score_key_fs_sub5);
	    TextView textScoreKeyB = (TextView) findViewById(R.id.text_score_key_b_sub5);
	    TextView textScoreKeyE = (TextView) findViewById(R.id.text_score_key_e_sub5);
	    TextView textScoreKeyA = (TextView) findViewById(R.id.text_score_key_a_sub5);
	    TextView textScoreKeyD = (TextView) findViewById(R.id.text_score_key_d_sub5);
	    TextView textScoreKeyG = (TextView) findViewById(R.id.text_score_key_g_sub5);
	    TextView textScoreKeyC = (TextView) findViewById(R.id.text_score_key_c_sub5);
	    TextView textScoreKeyF = (TextView) findViewById(R.id.text_score_key_f_sub5);
	    TextView textScoreKeyBf = (TextView) findViewById(R.id.text_score_key_bf_sub5);
	    TextView textScoreKeyEf = (TextView) findViewById(R.id.text_score_key_ef_sub5);
	    TextView textScoreKeyAf = (TextView) findViewById(R.id.text_score_key_af_sub5);
	    TextView textScoreKeyDf = (TextView) findViewById(R.id.text_score_key_df_sub5);
	    TextView textScoreKeyGf = (TextView) findViewById(R.id.text_score_key_gf_sub5);
	    textScoreKeyFs.setText(String.valueOf(keyCounts[0]));
	    textScoreKeyB.setText(String.valueOf(keyCounts[1]));
	    textScoreKeyE.setText(String.valueOf(keyCounts[2]));
	    textScoreKeyA.setText(String.valueOf(keyCounts[3]));
	    textScoreKeyD.setText(String.valueOf(keyCounts[4]));
	    textScoreKeyG.setText(String.valueOf(keyCounts[5]));
	    textScoreKeyC.setText(String.valueOf(keyCounts[6]));
	    textScoreKeyF.setText(String.valueOf(keyCounts[7]));
	    textScoreKeyBf.setText(String.valueOf(keyCounts[8]));
	    textScoreKeyEf.setText(String.valueOf(keyCounts[9]));
	    textScoreKeyAf.setText(String.valueOf(keyCounts[10]));
	    textScoreKeyDf.setText(String.valueOf(keyCounts[11]));
	    textScoreKeyGf.setText(String.valueOf(keyCounts[12]));
	    // A song with both child == 1 and adult == 1 is counted in both the child and adult totals.
	    int childCount = 0;
	    for (int i = 0; i < songList2.size(); i++) {
	        if (songList2.get(i).child == 1) {
	            if (songList2.get(i).incLecture == 0) {
	                childCount++;
	            }
	        }
	    }
	    TextView textScoreSubAgeChild = (TextView) findViewById(R.id.text_score_age_child_sub5);
	    textScoreSubAgeChild.setText(String.valueOf(childCount));
	    int adultCount = 0;
	    for (int i = 0; i < songList2.size(); i++) {
	        if (songList2.get(i).adult == 1) {
	            if (songList2.get(i).incLecture == 0) {
	                adultCount++;
	            }
	        }
	    }
	    TextView textScoreSubAgeAdult = (TextView) findViewById(R.id.text_score_age_adult_sub5);
	    textScoreSubAgeAdult.setText(String.valueOf(adultCount));
	}

	// show cover menu at innervideo play
	public void fShowCoverMenu(View view) {
		// Each tap toggles the overlay. Showing it schedules updateRunnable after 3000 ms. The
		// pending callback is removed only while controllerVisible is true, so keep that flag in
		// step with the overlay's visibility.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

				logEvent(1, ">> " + "layoutInnerCtrl.getVisibility() - "
						+ layoutInnerCtrl.getVisibility());

				if (controllerVisible)
					messageHandler.removeCallbacks(updateRunnable);

				if (layoutInnerCtrl.getVisibility() == View.VISIBLE) {
					layoutInnerCtrl.setVisibility(View.GONE);
					controllerVisible = false;
				} else {
					layoutInnerCtrl.setVisibility(View.VISIBLE);
					messageHandler.postDelayed(updateRunnable, 3000);
					controllerVisible = true;
				}
			}
		});
	}

	/**
	 * The old subscription is named only by its purchase token. skuIds is used just for logging.
	 */
	public void startSubscriptionUpgrade(
			final ArrayList<String> skuIds,
			SkuDetails sku, String token) {

		logEvent(1, ">> " + "billingSubscribeUpgradeTest > oldsku["
				+ skuIds + "],newsku[" + sku.getSku()
				+ "],token[" + token + "]");
		BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams
				.newBuilder()
				.setOldSkuPurchaseToken(token)
				.setReplaceSkusProrationMode(4)
				.build();

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(sku)
				.setSubscriptionUpdateParams(subscriptionUpdateParams).build();
		// Launch the billing flow
		BillingResult billingResult = billingClient.launchBillingFlow(this,
				billingFlowParams);
		logEvent(1, ">> " + "billingSubscribeUpgradeTest >responseCode  - "
				+ billingResult.getResponseCode());
	}
	
	//셀프 수업 구간 안보이도록
	public void hideLectureSelfLines(){
		((LinearLayout) findViewById(R.id.ly_lecture_line11)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line12)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line13)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line14)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line15)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line16)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_self1)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_self2)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_classic3_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_classic3_inter)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice3_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice3_inter)).setVisibility(View.GONE);
	}
	
	// 선택된 필터로 곡 목록 갱신 (플래그가 false인 항목의 곡은 제외)
    public void filterSongList() {
		// The list is rebuilt from songList2 each time, so a flag changed since the last call
		// takes effect in full.
		filteredSongs.clear();
		selectedIndex = -1;
		
		for (int i = 0; i < songList2.size(); i++) {
			// Each group below hides a song whose value matches a flag that is false. The song
			// survives only if every matching flag is true. A value that no group lists, such as T
			// == 8 or an unknown key, is never hidden by that group.
			boolean isShown = true;
			
			// 카테고리: 플레이곡, 연주곡
			if (!excludePlay && songList2.get(i).category == 1
					|| !excludeSong && songList2.get(i).category == 2) {
				isShown = false;
			}
			
			// 장르: 클래식, 뉴에이지, Kpop, pop, jazz, Game, 동요, CCM
			if (!excludeClassic && songList2.get(i).genre == 1
					|| !excludeNewAge && songList2.get(i).genre == 2 
					|| !excludeKpop && songList2.get(i).genre == 3
					|| !excludePop && songList2.get(i).genre == 4
					|| !excludeJazz && songList2.get(i).genre == 5 
					|| !excludeGame && songList2.get(i).genre == 6
					|| !excludeChildrenGenre && songList2.get(i).genre == 9
					|| !excludeCcm && songList2.get(i).genre == 7) {

				isShown = false;
			}
			
			// 레벨: Begin, lv1~lv5
			if (!excludeLevelBegin && songList2.get(i).level == 0 
					|| !excludeLevel1 && songList2.get(i).level == 1
					|| !excludeLevel2 && songList2.get(i).level == 2
					|| !excludeLevel3 && songList2.get(i).level == 3
					|| !excludeLevel4 && songList2.get(i).level == 4
					|| !excludeLevel5 && songList2.get(i).level == 5) {

				isShown = false;
			}
			
			// 연령대: 어린이 전용, 어른 전용 곡
			if (!age1Checked && songList2.get(i).child == 1 && songList2.get(i).adult == 0)
				isShown = false;
			
			if (!age2Checked && songList2.get(i).adult == 1 && songList2.get(i).child == 0)
				isShown = false;
			
			// 조성: F#, B, E, A, D, G, C, F, Bb, Eb, Ab, Db, Gb
			if (!excludeKeyFs && songList2.get(i).key.equalsIgnoreCase("F#")
					|| !excludeKeyB
					&& songList2.get(i).key.equalsIgnoreCase("B")
					|| !excludeKeyE
					&& songList2.get(i).key.equalsIgnoreCase("E")
					|| !connectFlag
					&& songList2.get(i).key.equalsIgnoreCase("A")
					|| !excludeKeyD
					&& songList2.get(i).key.equalsIgnoreCase("D")
					|| !excludeKeyG
					&& songList2.get(i).key.equalsIgnoreCase("G")
					|| !excludeKeyC
					&& songList2.get(i).key.equalsIgnoreCase("C")
					|| !excludeKeyF
					&& songList2.get(i).key.equalsIgnoreCase("F")
					|| !excludeKeyBb
					&& songList2.get(i).key.equalsIgnoreCase("Bb")
					|| !excludeKeyEb
					&& songList2.get(i).key.equalsIgnoreCase("Eb")
					|| !excludeKeyAb
					&& songList2.get(i).key.equalsIgnoreCase("Ab")
					|| !busyFlag
					&& songList2.get(i).key.equalsIgnoreCase("Db") || !excludeKeyGb
					&& songList2.get(i).key.equalsIgnoreCase("Gb")) {

				isShown = false;
			}

			// Filters alone are not enough: songs with incLecture != 0 or delYn != 0 are always left out.
			if (isShown && songList2.get(i).incLecture == 0 && songList2.get(i).delYn == 0) {
				filteredSongs.add(songList2.get(i));
				logEvent(1, " >> songlistItemShow.add : i - " + i
						+ ", titles - " + songList2.get(i).title + ", lecture - "
						+ songList2.get(i).incLecture + ", del_yn - "
						+ songList2.get(i).delYn);
			}

			logEvent(1, " >> songlistItemShow.size - " + filteredSongs.size());
		}

		// 리스트아답터 갱신
		if (filteredSongs.size() > 0 && songListAdapter != null) {

			songListAdapter.notifyDataSetChanged();
			logEvent(1, ">> " + "songlistAdapter.notifyDataSetChanged()");
			songListAdapter.setNotifyOnChange(true);

			// Sorting runs only after the adapter is notified and only when the list is not empty.
			applySortOrder(currentYear);

		} else {
			
			if(isKorean)
				Toast.makeText(getApplicationContext(),"선택하신 곡이 없습니다. 다시 선택해주세요.", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(),"There is no song selected. Please select again.", Toast.LENGTH_LONG).show();
			
			songListView = (ListView) findViewById(R.id.lv_musiclist);
			songListView.setEmptyView(songListView);
		}
	}

	
	/**
	 * Any failure to start the viewer, including no app that can handle the URL, is only printed.
	 * The user gets no message.
	 */
	public void openUrl(String url) {
		try {
			// 홈페이지 열기
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    private InterstitialAd mInterstitialAd;

    @Override
    protected c.a.a.c.a.d_2.f_2 getPlayerView() {
        return this.youTubePlayerView;
    }

    // Toggles every check box of one score menu group (401..405) at once
    public void applyScoreMenuCheck(int value) {
        ImageView checkImg;
        ImageView item1ImgChk;
        ImageView item2ImgChk;

        int idx = value;

        // Each group toggles as a whole. If every flag in the group is already set, all are
        // cleared; otherwise all are set. So a partly checked group becomes fully checked on the
        // first tap, e.g. 3 of 8 genres set gives all 8 set.
        if (idx == 401) {
            checkImg = findViewById(R.id.iv_scoremenu_check1);
            item1ImgChk = findViewById(R.id.iv_scoremenu_play_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_song_check1);

            if (excludePlay && excludeSong) {
                // Each image is switched together with its flag so the check boxes always match
                // the state filterSongList reads.
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludePlay = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeSong = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludePlay = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeSong = true;
            }
        } else if (idx == 402) {
            checkImg = findViewById(R.id.iv_scoremenu_check2);
            item1ImgChk = findViewById(R.id.iv_scoremenu_genre_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_genre_check2);
            ImageView item3ImgChk = findViewById(R.id.iv_scoremenu_genre_check7);
            ImageView item4ImgChk = findViewById(R.id.iv_scoremenu_genre_check3);
            ImageView item5ImgChk = findViewById(R.id.iv_scoremenu_genre_check8);
            ImageView item6ImgChk = findViewById(R.id.iv_scoremenu_genre_check4);
            ImageView item7ImgChk = findViewById(R.id.iv_scoremenu_genre_check5);
            ImageView item8ImgChk = findViewById(R.id.iv_scoremenu_genre_check6);

            // The single & operators evaluate every operand, but for booleans the result equals
            // the && form, so all eight genre flags must be set.
            if (excludeClassic && excludeNewAge && excludeKpop &&
                    excludePop && excludeJazz && excludeGame &
                    excludeChildrenGenre & excludeCcm) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludeClassic = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeNewAge = false;
                item3ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKpop = false;
                item4ImgChk.setImageResource(R.drawable.btn_check2);
                excludePop = false;
                item5ImgChk.setImageResource(R.drawable.btn_check2);
                excludeJazz = false;
                item6ImgChk.setImageResource(R.drawable.btn_check2);
                excludeGame = false;
                item7ImgChk.setImageResource(R.drawable.btn_check2);
                excludeChildrenGenre = false;
                item8ImgChk.setImageResource(R.drawable.btn_check2);
                excludeCcm = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeClassic = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeNewAge = true;
                item3ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKpop = true;
                item4ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludePop = true;
                item5ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeJazz = true;
                item6ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeGame = true;
                item7ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeChildrenGenre = true;
                item8ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeCcm = true;
            }
        } else if (idx == 403) {
            checkImg = findViewById(R.id.iv_scoremenu_check3);
            item1ImgChk = findViewById(R.id.iv_scoremenu_level_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_level_check2);
            ImageView item3ImgChk = findViewById(R.id.iv_scoremenu_level_check3);
            ImageView item4ImgChk = findViewById(R.id.iv_scoremenu_level_check4);
            ImageView item5ImgChk = findViewById(R.id.iv_scoremenu_level_check5);
            ImageView item6ImgChk = findViewById(R.id.iv_scoremenu_level_check6);

            if (excludeLevelBegin && excludeLevel1 && excludeLevel2 &&
                    excludeLevel3 && excludeLevel4 && excludeLevel5
            ) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevelBegin = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel1 = false;
                item3ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel2 = false;
                item4ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel3 = false;
                item5ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel4 = false;
                item6ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel5 = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevelBegin = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel1 = true;
                item3ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel2 = true;
                item4ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel3 = true;
                item5ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel4 = true;
                item6ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel5 = true;
            }
        } else if (idx == 404) {
            checkImg = findViewById(R.id.iv_scoremenu_check4);
            item1ImgChk = findViewById(R.id.iv_scoremenu_age_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_age_check2);

            if (age1Checked && age2Checked) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                age1Checked = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                age2Checked = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                age1Checked = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                age2Checked = true;
            }
        } else if (idx == 405) {
            checkImg = findViewById(R.id.iv_scoremenu_check5);
            item1ImgChk = findViewById(R.id.iv_scoremenu_key_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_key_check2);
            ImageView item3ImgChk = findViewById(R.id.iv_scoremenu_key_check3);
            ImageView item4ImgChk = findViewById(R.id.iv_scoremenu_key_check4);
            ImageView item5ImgChk = findViewById(R.id.iv_scoremenu_key_check5);
            ImageView item6ImgChk = findViewById(R.id.iv_scoremenu_key_check6);
            ImageView item7ImgChk = findViewById(R.id.iv_scoremenu_key_check7);
            ImageView item8ImgChk = findViewById(R.id.iv_scoremenu_key_check8);
            ImageView item9ImgChk = findViewById(R.id.iv_scoremenu_key_check9);
            ImageView item10ImgChk = findViewById(R.id.iv_scoremenu_key_check10);
            ImageView item11ImgChk = findViewById(R.id.iv_scoremenu_key_check11);
            ImageView item12ImgChk = findViewById(R.id.iv_scoremenu_key_check12);
            ImageView item13ImgChk = findViewById(R.id.iv_scoremenu_key_check13);

            // The fourth and twelfth key check boxes are tied to connectFlag and busyFlag, so
            // group 405 sets or clears those two flags along with the key flags, and both must be
            // set for the group to count as fully checked.
            if (excludeKeyFs && excludeKeyB && excludeKeyE &&
                    connectFlag && excludeKeyD && excludeKeyG &&
                    excludeKeyC && excludeKeyF && excludeKeyBb &&
                    excludeKeyEb && excludeKeyAb && busyFlag && excludeKeyGb) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyFs = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyB = false;
                item3ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyE = false;
                item4ImgChk.setImageResource(R.drawable.btn_check2);
                connectFlag = false;
                item5ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyD = false;
                item6ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyG = false;
                item7ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyC = false;
                item8ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyF = false;
                item9ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyBb = false;
                item10ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyEb = false;
                item11ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyAb = false;
                item12ImgChk.setImageResource(R.drawable.btn_check2);
                busyFlag = false;
                item13ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyGb = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyFs = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyB = true;
                item3ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyE = true;
                item4ImgChk.setImageResource(R.drawable.btn_check2_selected);
                connectFlag = true;
                item5ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyD = true;
                item6ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyG = true;
                item7ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyC = true;
                item8ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyF = true;
                item9ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyBb = true;
                item10ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyEb = true;
                item11ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyAb = true;
                item12ImgChk.setImageResource(R.drawable.btn_check2_selected);
                busyFlag = true;
                item13ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyGb = true;
            }
        }
        // This runs for every value, including ones outside 401..405, where no flag or image
        // changed.
        filterSongList();
    }

    /**
     * Removes any open player view before anything else, so it is closed even when the call stops
     * at the loading check.
     */
    public void openMyPage() {
        if (loginPopup != null) {
            removeLoginPopup();
        }

        // Nothing is sent until dataLoaded is set; the user only gets a short notice.
        if (!dataLoaded) {
            Toast.makeText(getApplicationContext(), "아직 로딩 중입니다. 잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        String strUserId = getPrefString("id");

        // An empty saved id is treated as not signed in. Such users get a sign-in notice and
        // showLoginPopup instead of a request.
        if (!strUserId.equals("")) {
            // Korean users ask for ticket info under response code 429. Everyone else asks for
            // account info under 453, and only that branch shows the loading indicator first.
            if (isKorean) {
                // A new thread is created on every call and replaces the previous requestTask
                // reference.
                requestTask = new ServerRequestThread(messageHandler, serverIndex);
                // The response code is set before start() so the request is never sent without it.
                requestTask.setRequestCode(429);
                requestTask.requestUserTicketInfo("ANDROID", deviceId, sessionId, "1", strUserId);
                requestTask.start();
            } else {
                showLoading();

                requestTask = new ServerRequestThread(messageHandler, serverIndex);
                requestTask.setRequestCode(453);
                requestTask.requestAccountEnInfo("ANDROID", deviceId, sessionId, "1", strUserId);
                requestTask.start();
            }
        } else {
            if (isKorean) {
                Toast.makeText(getApplicationContext(), "마이페이지 메뉴를 이용하시려면 먼저 로그인해주세요.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Please sign in first to use the My Page menu.", Toast.LENGTH_LONG).show();
            }

            showLoginPopup();
        }
    }

    /**
     * Rebuilds filteredSongs from songList2, keeping only items with songType 0 and hidden 0, in
     * their original order.
     */
    public void buildSongList() {
        // Clearing first keeps repeated calls from listing a song twice.
        filteredSongs.clear();

        logEvent(1, ">> setSongListAll");

        for (int i = 0; i < songList2.size(); i++) {
            if (songList2.get(i).incLecture == 0 && songList2.get(i).delYn == 0)
                filteredSongs.add(songList2.get(i));
        }

        // Mark the songs whose ids appear in the comma separated list
        if (!pendingSkuId.equalsIgnoreCase("")) {
            // Each id marks at most the first matching song because of the break, and ids with no
            // match are ignored. For example, "12,40" where only song 40 is listed sets purchased
            // = 1 on song 40 alone.
            String[] buffer = pendingSkuId.split(",");

            for (int i = 0; i < buffer.length; i++) {
                for (int j = 0; j < filteredSongs.size(); j++) {
                    if (filteredSongs.get(j).sid.equals(buffer[i])) {
                        // filteredSongs holds the same item objects as songList2, so this mark
                        // also shows on the songList2 item. Nothing here resets it to 0, so it
                        // survives later rebuilds.
                        filteredSongs.get(j).purchased = 1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * progressBar must already be set whenever controllerVisible is true, since it is read only in
     * that case.
     */
    public void checkControllerVisible() {
        logEvent(1, ">> checkControllerVisible > bProcHideCoverMenu - " + controllerVisible);

        if (controllerVisible) {
            if (progressBar.getVisibility() == View.GONE) {
                System.currentTimeMillis();
            }
        }
    }
	/**
	 * Flips the flag tied to nMenuNum and repaints its check image, then repaints each group's
	 * "all" image and refilters. Rule per group: a flag may always be set, but the last true flag
	 * in its group can't be cleared. Once any flag in a group is true, that group never returns to
	 * all false. A code that matches no branch changes no flag but still repaints and refilters.
	 */
	public void onMenuCheckClick(int nMenuNum)
	{
		// Category group: only excludePlay (1001) and excludeSong (1002), so each one's guard
		// checks just the other.
		if(nMenuNum == 1001)//분류(연주곡 / 동요)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_play_check1);
			if(excludePlay == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeSong == false)//동요도 미선택이면 연주곡도 동요도 선택되지가 않음.
				{
					// English text is the default; the Korean text replaces it only when isKorean
					// is set.
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "분류에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					// Returning here skips the "all" repaint and filterSongList, which is fine
					// only because no flag or image changed in this branch. Any step added before
					// this return would run on a refused tap.
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludePlay = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludePlay = true;
			}
		}
		else if(nMenuNum == 1002)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_song_check1);
			if(excludeSong == true)
			{
				// 선택 해제 하면 안됨.
				if(excludePlay == false)//연주곡도 미선택이면 연주곡도 동요도 선택되지가 않음.
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "분류에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeSong = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeSong = true;
			}
		}
		else if(nMenuNum == 1003)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check1);
			// Genre group: eight flags, Classic, NewAge, Kpop, Pop, Jazz, Game, ChildrenGenre and
			// Ccm. Each guard must name the other seven; a genre left out of one guard could be
			// cleared while it is the last one on.
			if(excludeClassic == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeClassic = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeClassic = true;

			}
		}
		else if(nMenuNum == 1004)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check2);
			if(excludeNewAge == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeNewAge = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeNewAge = true;
			}
		}
		else if(nMenuNum == 1031)
		{
			// Kpop uses code 1031 and Jazz 1032, not the 1000s run the other genres use. Their
			// images are genre_check7 and genre_check8, so codes and image numbers don't line up
			// in order.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check7);
			if(excludeKpop == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKpop = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKpop = true;
			}
		}
		else if(nMenuNum == 1005)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check3);

			// Pop's guard lists the same seven other genres as the rest, only in a different
			// order.
			if(excludePop == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeGame == false && excludeKpop == false && excludeJazz == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludePop = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludePop = true;
			}
		}
		else if(nMenuNum == 1032)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check8);

			if(excludeJazz == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeJazz = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeJazz = true;
			}
		}
		else if(nMenuNum == 1006)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check4);

			if(excludeGame == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeGame = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeGame = true;
			}
		}
		else if(nMenuNum == 1007)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check5);

			if(excludeChildrenGenre == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeChildrenGenre = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeChildrenGenre = true;
			}
		}
		else if(nMenuNum == 1008)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check6);

			if(excludeCcm == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeCcm = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeCcm = true;
			}
		}
		else if(nMenuNum == 1009)
		{
			// Level group: six flags, codes 1009 to 1014, mapped to iv_scoremenu_level_check1 to
			// check6. Each guard names the other five.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check1);
			if(excludeLevelBegin == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevel1 == false && excludeLevel2 == false && excludeLevel3 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}
				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevelBegin = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevelBegin = true;
			}
		}
		else if(nMenuNum == 1010)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check2);
			if(excludeLevel1 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel2 == false && excludeLevel3 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}
				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel1 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel1 = true;
			}
		}
		else if(nMenuNum == 1011)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check3);
			if(excludeLevel2 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel3 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel2 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel2 = true;
			}
		}
		else if(nMenuNum == 1012)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check4);
			if(excludeLevel3 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel2 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel3 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel3 = true;
			}
		}
		else if(nMenuNum == 1013)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check5);
			if(excludeLevel4 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel2 == false && excludeLevel3 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel4 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel4 = true;
			}
		}
		else if(nMenuNum == 1014)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check6);
			if(excludeLevel5 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel2 == false && excludeLevel3 == false  && excludeLevel4 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel5 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel5 = true;
			}
		}
		else if(nMenuNum == 1018)
		{
			// Example: if excludeKeyC is the only true key flag, tapping 1024 shows the toast and
			// returns, and excludeKeyC stays true. Tapping any other key code sets a second flag,
			// after which either one can be cleared.
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check1);
			if(excludeKeyFs == true)
			{
				// Must list all twelve other key flags, connectFlag and busyFlag included; missing
				// one would let the group drop to all false.
				if(excludeKeyB == false && excludeKeyE == false && connectFlag == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyFs = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyFs = true;
			}
		}
		else if(nMenuNum == 1019)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check2);
			if(excludeKeyB == true)
			{
				if(excludeKeyFs == false && excludeKeyE == false && connectFlag == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyB = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyB = true;
			}
		}
		else if(nMenuNum == 1020)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check3);
			if(excludeKeyE == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && connectFlag == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyE = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyE = true;
			}
		}
		else if(nMenuNum == 1021)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check4);
			if(connectFlag == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				connectFlag = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				connectFlag = true;
			}
		}
		else if(nMenuNum == 1022)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check5);
			if(excludeKeyD == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyD = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyD = true;
			}
		}
		else if(nMenuNum == 1023)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check6);
			if(excludeKeyG == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyG = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyG = true;
			}
		}
		else if(nMenuNum == 1024)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check7);
			if(excludeKeyC == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyC = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyC = true;
			}
		}
		else if(nMenuNum == 1025)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check8);
			if(excludeKeyF == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyF = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyF = true;
			}
		}
		else if(nMenuNum == 1026)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check9);
			if(excludeKeyBb == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyBb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyBb = true;
			}
		}
		else if(nMenuNum == 1027)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check10);
			if(excludeKeyEb == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyEb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyEb = true;
			}
		}
		else if(nMenuNum == 1028)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check11);
			if(excludeKeyAb == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyEb == false 		&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyAb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyAb = true;
			}
		}
		else if(nMenuNum == 1029)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check12);
			if(busyFlag == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false						&& excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				busyFlag = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				busyFlag = true;
			}
		}
		else if(nMenuNum == 1030)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check13);
			if(excludeKeyGb == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyGb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyGb = true;
			}
		}
		else if(nMenuNum == 1016)
		{
			// Age group: just age1Checked (1016) and age2Checked (1017), so each guard checks only
			// the other.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_age_check1);
			if(age1Checked == true)
			{
				// 선택 해제 하면 안됨.
				if(age2Checked == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "연령에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				age1Checked = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				age1Checked = true;
			}
		}
		else if(nMenuNum == 1017)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_age_check2);
			if(age2Checked == true)
			{
				// 선택 해제 하면 안됨.
				if(age1Checked == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "연령에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				age2Checked = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				age2Checked = true;
			}
		}



		/*********************************** 분류중 전체 체크 ***********************************/
		final ImageView imgMenuChk1 = (ImageView)findViewById(R.id.iv_scoremenu_check1);
		// From here each group's "all" image is recomputed from the flags on every accepted tap,
		// not toggled, so it can't drift from the individual boxes. It goes to btn_check1_selected
		// only when every flag it tests is true.
		if(excludePlay == true && excludeSong == true)
			imgMenuChk1.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk1.setImageResource(R.drawable.btn_check1);

		/*********************************** 장르중 전체 체크 ***********************************/
		final ImageView imgMenuChk2 = (ImageView)findViewById(R.id.iv_scoremenu_check2);
		// Needs all eight genre flags true; it must cover the same set as the genre guards above.
		if(excludeClassic == true && excludeNewAge == true && excludeKpop == true && excludePop == true && excludeJazz == true && excludeGame == true && excludeChildrenGenre == true && excludeCcm == true )
			imgMenuChk2.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk2.setImageResource(R.drawable.btn_check1);

		/*********************************** 레벨중 전체 체크 ***********************************/
		final ImageView imgMenuChk3 = (ImageView)findViewById(R.id.iv_scoremenu_check3);
		if( ( excludeLevelBegin == true ) && ( excludeLevel1 == true ) && ( excludeLevel2 == true ) && ( excludeLevel3 == true ) && ( excludeLevel4 == true ) && ( excludeLevel5 == true )  )
			imgMenuChk3.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk3.setImageResource(R.drawable.btn_check1);

		/*********************************** 연령중 전체 체크 ***********************************/
		final ImageView imgMenuChk5 = (ImageView)findViewById(R.id.iv_scoremenu_check4);
		// Both age flags must be true for the age "all" image.
		if(  (age1Checked == true) && (age2Checked == true)  )
			imgMenuChk5.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk5.setImageResource(R.drawable.btn_check1);

		/*********************************** 조표중 전체 체크 ***********************************/
		final ImageView imgMenuChk4 = (ImageView)findViewById(R.id.iv_scoremenu_check5);

        // Needs all thirteen key flags true, connectFlag and busyFlag included.
        if(excludeKeyFs == true && excludeKeyB == true && excludeKeyE == true && connectFlag == true  && excludeKeyD == true  && excludeKeyG == true  && excludeKeyC == true  && excludeKeyF == true  && excludeKeyBb == true && excludeKeyEb == true && excludeKeyAb == true		&& busyFlag == true && excludeKeyGb == true )
		{
			imgMenuChk4.setImageResource(R.drawable.btn_check1_selected);
			logEvent(1, ">> imgMenuKeyChk - if ");
		}
		else
		{
			imgMenuChk4.setImageResource(R.drawable.btn_check1);
			// Only excludeKeyFs is logged here, not the whole key group.
			logEvent(1, ">> imgMenuKeyChk - else " + excludeKeyFs + ", ");
		}
		// Runs after every accepted toggle and after any unmatched code, never after a refused
		// one, because those return early above.
		filterSongList();

	}
   // Display 세로크기(Pixel)
    float screenRatio = 0;

    /**
     * Matching drops spaces and ignores case on both sides, so "moonriv" finds a title "Moon
     * River". Entries with a nonzero hideFlag or deleteFlag are never shown. An empty search text
     * matches every visible entry, because contains("") is always true. A null search text throws
     * here.
     */
    public void filterSongs(String searchText) {
        filteredSongs.clear();  // 기존 조회된 데이터 삭제
        boolean isContain = false;
        // toLowerCase() uses the default locale, so case folding follows the device language.
        String searchKeyword = searchText.replace(" ", "").toLowerCase();

        for (int k=0; k<songList2.size(); k++) {
            String title = songList2.get(k).title.replace(" ", "").toLowerCase();
            String keyword = songList2.get(k).keyword.replace(" ", "").toLowerCase();
            int isHide = songList2.get(k).incLecture;
            int isDelete = songList2.get(k).delYn;
            isContain = false;

            // A match in either subtitle or title is enough.
            if (  (keyword.contains(searchKeyword)) || (title.contains(searchKeyword)) ) {
                isContain = true;
            }

            if ( (isContain==true) && (isHide==0) && (isDelete==0)) {   // 검색된 내용이 있으면 filteredSongs 에 추가
                filteredSongs.add(songList2.get(k));
            }
        }

        // Called before notifyDataSetChanged, so whatever it changes in the list is covered by the
        // same refresh.
        applySortOrder(currentYear);

        // The refresh needs at least one match and an existing adapter. Otherwise the no-result
        // toast branch runs.
        if ( ( filteredSongs.size() > 0) && (songListAdapter!=null) ){
            songListAdapter.notifyDataSetChanged();

            // 입력창에서 Keyboard를 내린다.
            View hfocus = this.getCurrentFocus();
            // The keyboard is hidden only when some view holds focus, because the window token
            // comes from that view.
            if (hfocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(hfocus.getWindowToken(), 0);
            }
        } else {
            if (isKorean == true) {
                Toast.makeText(getApplicationContext(), "선택하신 곡이 없습니다. 다시 선택해주세요.", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getApplicationContext(), "No Results Found. Please enter another word.", Toast.LENGTH_LONG).show();
            }

            songListView = (ListView) findViewById(R.id.lv_musiclist);
            songListView.setEmptyView(songListView);
        }

        // Every search is logged to the server, including searches with no result, and the raw
        // text is sent before spaces are removed or case is changed. Each call starts a new thread
        // and replaces requestTask without stopping the previous one.
        String id = getPrefString("id");
        requestTask = new ServerRequestThread(messageHandler, serverIndex);
        requestTask.setRequestCode(436);
        requestTask.requestSearchTextLog("ANDROID", deviceId, sessionId, goodCode, id, searchText);
        requestTask.start();
    }

    @Override
    protected void configureSynth() {
        synthService.getSynthesizer().setPreset(0, 7);
        synthService.getSynthesizer().setPreset(1, 7);
        synthService.getSynthesizer().setPreset(2, 10);
    }

    /*****************************************************************************************************
     * 결제 성공 여부 확인
     ******************************************************************************************************/
    public void checkPurchases() {
        // Without a billing client there is nothing to query, so nothing is logged beyond this
        // line and ownedPurchaseList is left unchanged.
        if(billingClient==null) {
            logEvent(1, ">> checkPurchasesInfo billingClient null so return >  - ");
            return;
        }

        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> list) {
                    // Replaced on every response, so it holds only the purchases from the latest
                    // query.
                    ownedPurchaseList = new ArrayList<>();

                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            logEvent(1, list.get(i).getSkus() + "## inapp purchase info");
                            // Only purchases made under this app's package and holding one of the
                            // four product ids from resources are kept.
                            if (appContext.getPackageName().equals(list.get(i).getPackageName())) {
                                ArrayList<String> purchaseItemGoodsId = list.get(i).getSkus();

                                if ((purchaseItemGoodsId.contains(getString(R.string.inapp_01))) ||
                                        (purchaseItemGoodsId.contains(getString(R.string.inapp_02))) ||
                                        (purchaseItemGoodsId.contains(getString(R.string.inapp_03))) ||
                                        (purchaseItemGoodsId.contains(getString(R.string.inapp_04)))) {
                                    ownedPurchaseList.add(list.get(i));
                                }
                            }
                        }

                        if (ownedPurchaseList.size() > 0) {
                            // check state
                            for (int i = 0; i < ownedPurchaseList.size(); i++) {
                                logPurchaseState(ownedPurchaseList.get(i));
                            }
                        }
                    }
                }
            });
    }

    /*****************************************************************************************************
     * 주석 : 다양한 정보 내역을 알려주는 알럿 창(팝업)을 생성한다.
     *  iBtnType : Button 상태(1:1개만 있다, 2:2개가 있다)
     ******************************************************************************************************/
    public void showPopupAlert(String sMsg, int iKindMsg, int iBtnType) {
        // Does nothing when the ly_errevent_popup03 container is missing. Each call adds another
        // alert into that container. Only the button handlers below empty it.
        LayoutInflater popupInflater;
        LinearLayout Relative_Layout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
        if (Relative_Layout != null) {
            popupInflater = LayoutInflater.from(appContext);
            LinearLayout RelativeLayoutAlert = (LinearLayout) popupInflater.inflate(R.layout.popup_login2_alert, null, false);

            Relative_Layout.addView(RelativeLayoutAlert);
            LinearLayout LayoutMsgOK_Alert = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_popup_alert);
            LayoutMsgOK_Alert.requestLayout();
            // Stretches the alert root to the full screen height so it covers the whole screen.
            LayoutMsgOK_Alert.getLayoutParams().height = screenHeight;
            DoNothingEvent(findViewById(R.id.ly_msgok_popup_alert));

            LinearLayout messageBox_Left = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_left);
            LinearLayout messageBox_Box = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_box);
            LinearLayout messageBox_Right = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_right);

            setLayoutWidth(messageBox_Left, 300);
            setLayoutWidth(messageBox_Box, 500);
            setLayoutWidth(messageBox_Right, 300);

            // 팝업 버튼 옵션값(버튼이 2개 또는 1개만 있는일 때 구분)
            if (iBtnType == 1) {	// 무조건 1개일때

                setLayoutWidth(messageBox_Left, 300);
                setLayoutWidth(messageBox_Box, 500);
                setLayoutWidth(messageBox_Right, 300);

                LinearLayout messageBox_MiddleCenter = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_middle_center);
                messageBox_MiddleCenter.setVisibility(View.GONE);

                LinearLayout LayoutButton02 = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_btn2);
                LayoutButton02.setVisibility(View.GONE);

                LinearLayout messageBox_MiddleLeft = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_middle_left);
                LinearLayout LayoutButton01 = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_btn1);
                LinearLayout messageBox_MiddleRight = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_middle_right);

                setLayoutWidth(messageBox_MiddleLeft, 200);
                setLayoutWidth(LayoutButton01, 100);
                setLayoutWidth(messageBox_MiddleRight, 200);
            } // if - iBtnType=1

            // These lookups search the whole window, not RelativeLayoutAlert, so they reach the
            // alert just added only while the container holds one alert.
            TextView tvMessage = (TextView) findViewById(R.id.tv_msgok);
            tvMessage.setText(sMsg);
            if (isKorean == false) {
                tvMessage = (TextView) findViewById(R.id.tv_msgok_btn1);
                tvMessage.setText("OK");
                if (iBtnType != 1) {
                    TextView tvButton2 = (TextView) findViewById(R.id.tv_msgok_btn2);
                    tvButton2.setText("CANCEL");
                }
            }

            scaleTextSizes(RelativeLayoutAlert);
            Relative_Layout.setVisibility(View.VISIBLE);
            hideLoadingPanel();
            // [확인] 버튼
            View mButton = findViewById(R.id.ly_msgok_btn1);
            mButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LinearLayout RelativeLayout_Alert = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                    if (RelativeLayout_Alert != null) {
                        RelativeLayout_Alert.removeAllViews();
                        RelativeLayout_Alert.setVisibility(View.INVISIBLE);
                    }
                    // errorCode 2 makes the OK button also open this app's store page after the
                    // popup closes.
                    if(errorCode==2) {
                        // 외부에서 구글 스토어를 열도록 요청한다.
                        String appPackageName = getPackageName();
                        try {
                            // The market: scheme needs a store app to handle it. If none is
                            // installed, ActivityNotFoundException falls through to the web page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
            });

            if ( iBtnType != 1 ) {
                View mButton2 = findViewById(R.id.ly_msgok_btn2);
                mButton2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        LinearLayout RelativeLayout_Alert = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                        if (RelativeLayout_Alert != null) {
                            RelativeLayout_Alert.removeAllViews();
                            RelativeLayout_Alert.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    public void toggleVideoSize() {
        // 16:9 height for the current width. Example: width 2560 gives 1440. On a 2560x1600 screen
        // iRest9Radio is 160. Other sizes scale from a 2560-wide reference, so the outline is 2 px
        // at that width.
        int i9HeightRadio = (int)(screenWidth/(float)16*9);

        int iBottomTop = (int)(screenHeight- i9HeightRadio);
        int iBottomLeft = 0;
        int iScaleWidth      = 0;
        int iScaleHeight     = 0;
        int iRest9Radio      = iBottomTop;
        int iOutline    = (int)(screenWidth / (float)2560 * 2);
        // Full size is currently shown, so this branch shrinks the video to a box at the lower
        // right.
        if ( isDialogShown == true ) {  // 작은 화면 크기로 축소
            if (aspectRatio > 1.78f) {
                // On screens wider than 16:9, i9HeightRadio + iRest9Radio equals screenHeight, so
                // the small box scales from the real height.
                i9HeightRadio += iRest9Radio;   // 세로 크기 전체를 사용
            }
            iBottomTop = screenHeight - 25;
            iBottomLeft = (int)(screenWidth / (float)2560 * 1320);
            iScaleWidth = (int)(screenWidth / (float)2560 * 998);
            // Example at 2560x1600: the box is 998 wide and 1440/1440*560 = 560 high. Its left
            // edge is at 1320, iBottomTop is 1575, and the top lands at 1575-560-1 = 1014.
            iScaleHeight = (int)(i9HeightRadio / (float)1440 * 560);
            iOutline = (int)(screenWidth / (float)2560 * 2);
            logEvent(1, ">> i9HeightRadio - " + i9HeightRadio + ", iRest9Radio - " + iRest9Radio + ", iBottomTop - " + iBottomTop + ", iBottomLeft - " + iBottomLeft + ", iScaleHeight-" + iScaleHeight + ", iScaleWidth - " + iScaleWidth + ", iBorderWidth-" + iOutline);

            LinearLayout layVideoOutlineTop = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
            LinearLayout layVideoOutlineBottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
            LinearLayout layVideoOutlineLeft = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
            LinearLayout layVideoOutlineRight = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);
            setLayoutHeight(layVideoOutlineTop, iOutline);
            setLayoutHeight(layVideoOutlineBottom, iOutline);
            setLayoutHeight(layVideoOutlineLeft, iOutline);
            setLayoutHeight(layVideoOutlineRight, iOutline);
            // Only on screens wider than 16:9. The full-size branch makes it visible again.
            if (aspectRatio > 1.78f) { // Wide 화면에서는 Left 경계선을 숨긴다
                layVideoOutlineLeft.setVisibility(View.GONE);
            }
            LinearLayout layVideoLecBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
            LinearLayout layVideoLecRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
            LinearLayout layVideoLecLayers = (LinearLayout) findViewById(R.id.ly_videolec_layers);
            LinearLayout layInnerCtrlBG = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

            layVideoLecBG.setY(iBottomTop - iScaleHeight - 1);
            layVideoLecBG.setX(iBottomLeft);
            layVideoLecBG.getLayoutParams().width = iScaleWidth + (2 * iOutline);
            layVideoLecBG.getLayoutParams().height = iScaleHeight + (2 * iOutline);

            layVideoLecLayers.getLayoutParams().height = iScaleHeight + (2 * iOutline);
            layVideoLecLayers.getLayoutParams().width = iScaleWidth + (2 * iOutline);
            logEvent(1, ">> MIN youTubePlayerView.getLayoutParams().height -total:: " + iScaleHeight);
            logEvent(1, ">> MIN youTubePlayerView.getLayoutParams().height -video:: " + ((iScaleHeight * 8) / 10));
            logEvent(1, ">> MIN youTubePlayerView.getLayoutParams().height -controller:: " + (iScaleHeight - ((iScaleHeight * 8) / 10)));

            // Integer division truncates. For a 560 box, the player gets 448 and the control bar
            // 112.
            youTubePlayerView.getLayoutParams().height  = (iScaleHeight * 8) /10;   // Play Control Bar 평균영역을 2/10 으로 할애하고 나머지는 Video 영역으로 할당
            youTubePlayerView.getLayoutParams().width   = iScaleWidth;
            layInnerCtrlBG.getLayoutParams().height = (iScaleHeight * 2) /10;   // Play Control Bar 평균영역을 2/10 으로 할애하고 나머지는 Video 영역으로 할당
            layInnerCtrlBG.getLayoutParams().width = iScaleWidth + (2 * iOutline);
            logEvent(1, ">> setY - " + (iBottomTop - iScaleHeight - 1) + ", setX - " + iBottomLeft + ", layoutFullVideoBG().width - " + (iScaleWidth + (2 * iOutline)) + ", layoutFullVideoBG().height - " + (iScaleHeight + (2 * iOutline)) + ", layoutFullVideoLayers.height-" + (iScaleHeight + (2 * iOutline)) + ", layoutFullVideoLayers.width - " + ((iScaleWidth + (2 * iOutline))) + ", layoutInnerCtrl..height-" + ((iScaleHeight + (2 * iOutline))) + ", layoutInnerCtrl.width-" + ((iScaleWidth + (2 * iOutline))));
            ImageView ivScale = (ImageView) findViewById(R.id.iv_player_btn_scale);
            ivScale.setImageResource(R.drawable.player_btn_expand);

            // The bottom layout is hidden while the video is small and shown again in full size.
            if ( bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE ) {
                bottomLayout.setVisibility(View.GONE);
            }
            isDialogShown = false;
        } else {  // 전체 화면 크기로 확대
            i9HeightRadio = (int)(screenWidth/(float)16*9);
            // Centres a 16:9 band vertically. At 2560x1600 this is (1600-1440)/2 = 80.
            iBottomTop = (int)((screenHeight - i9HeightRadio) / 2.0f);

            logEvent(1, ">>MAX MAX iScaleHeight2 - " + i9HeightRadio);
            if (aspectRatio > 1.78f) {
                // A screen wider than 16:9 uses its whole height. Otherwise the 16:9 height is
                // used.
                iScaleHeight = screenHeight;
            } else {
                iScaleHeight = i9HeightRadio;
            }

            logEvent(1, ">>MAX MAX iScaleHeight2 - " + iScaleHeight);

            iScaleWidth      = (int)(screenWidth/ (float)2560 * 2330);
            iOutline = (int)(screenWidth / (float)2560 * 2);
            // On page 2 the video spans the full width instead of 2330/2560 of it.
            if ( currentPage == 2 ) {
                iScaleWidth      = (int)(screenWidth/ (float)2560 * 2560);
            }

            LinearLayout layVideoOutlineTop = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
            LinearLayout layVideoOutlineBottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
            LinearLayout layVideoOutlineLeft = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
            LinearLayout layVideoOutlineRight = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);
            // The top and bottom outline bars fill the space left above and below the band, 80 px
            // each in the example.
            setLayoutHeight(layVideoOutlineTop, iBottomTop);
            setLayoutHeight(layVideoOutlineBottom, iBottomTop);
            setLayoutHeight(layVideoOutlineLeft, iOutline);
            setLayoutHeight(layVideoOutlineRight, iOutline);

            if (aspectRatio > 1.78f) { // 축소 시 숨겼던 Left 경계선을 다시 보인다
                layVideoOutlineLeft.setVisibility(View.VISIBLE);
            }
            LinearLayout layVideoLecBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
            layVideoLecBG.setX(0);
            layVideoLecBG.setY(0);
            LinearLayout layVideoLecRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
            LinearLayout layVideoLecLayers = (LinearLayout) findViewById(R.id.ly_videolec_layers);
            LinearLayout layInnerCtrlBG = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

            // In full size the background always covers the whole screen from the origin.
            layVideoLecBG.getLayoutParams().width = screenWidth;
            layVideoLecBG.getLayoutParams().height = screenHeight;

            layVideoLecLayers.getLayoutParams().height = iScaleHeight + (2 * iOutline);             // 아웃라인 경계를 포함한다
            layVideoLecLayers.getLayoutParams().width = iScaleWidth + (2 * iOutline);               // 아웃라인 경계를 포함한다

            logEvent(1, ">> MAX youTubePlayerView.getLayoutParams().height -total:: " + iScaleHeight);
            logEvent(1, ">> MAX youTubePlayerView.getLayoutParams().height -video:: " + ((iScaleHeight * 8) / 10));
            logEvent(1, ">> MAX youTubePlayerView.getLayoutParams().height -controller:: " + ( (iScaleHeight * 2)/10));
            // Full size splits the height 9/10 for the player and 1/10 for the control bar. At a
            // height of 1440 that is 1296 and 144.
            youTubePlayerView.getLayoutParams().height  = (iScaleHeight * 9) /10;
            youTubePlayerView.getLayoutParams().width   = iScaleWidth;
            layInnerCtrlBG.getLayoutParams().height = (iScaleHeight * 1) /10;
            layInnerCtrlBG.getLayoutParams().width = iScaleWidth + (2 * iOutline);

            ImageView ivScale = (ImageView) findViewById(R.id.iv_player_btn_scale);
            ivScale.setImageResource(R.drawable.player_btn_reductn);    // 축소 버튼 모양

            if ( bottomLayout != null && (bottomLayout.getVisibility() == View.GONE) ) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            isDialogShown = true;
        }
        logEvent(1, ">> clickVideoCtrlSizeChange > m_bVideoFullSize - " + isDialogShown + ", m_iDisplayHeight - " + screenHeight + ", iBottomTop - " + iBottomTop + ", iBottomLeft  - " + iBottomLeft  + ", iScaleWidth - " + iScaleWidth  + ", iScaleHeight - " + iScaleHeight  +", i9HeightRadio - " + i9HeightRadio);
    }

    /*****************************************************************************************************
     * 가이드 상세 메뉴 : (1)
     ******************************************************************************************************/
    public void showGuideMenu() {
        // Clears the previous menu first, so repeated calls never stack menus.
        LinearLayout layoutContent = (LinearLayout) findViewById(R.id.sv_guide_rightcont);
        // 이전 메뉴 Resource 삭제
        layoutContent.removeAllViews();

        // Select 항목 Inflate 수행
        LayoutInflater layoutInflater = LayoutInflater.from(appContext);
        // Inflating with a null parent drops the root's layout_ attributes from the XML. It is
        // then added with the container's default layout params.
        LinearLayout layoutSelectContent = (LinearLayout) layoutInflater.inflate(R.layout.rbody_guide_menu1, null, false);
        layoutContent.addView(layoutSelectContent);

        // Runs after the view is attached so it covers every text view in the new menu.
        scaleTextSizes(layoutSelectContent);
        highlightGuideMenu(1);

        // Layout height 정하기
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_title_top), 165);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_h1), 2);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_sub1_top), 105);

        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_row1), 558);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_mid1), 36);

        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_row2), 558);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_mid2), 36);

        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_row3), 558);

        // The listeners are fields, so the same instances are reattached every time the menu is
        // rebuilt.
        LinearLayout layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_1);
        layoutMovie.setOnClickListener(guideMovie1Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_2);
        layoutMovie.setOnClickListener(guideMovie2Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_3);
        layoutMovie.setOnClickListener(guideMovie3Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_4);
        layoutMovie.setOnClickListener(guideMovie4Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_5);
        layoutMovie.setOnClickListener(guideMovie5Listener);
    }

    /**
     * Fetches this user's subscription purchases. The result arrives later on the listener, so
     * `purchases` is not filled in when this method returns. If billingClient is null, it only
     * logs and returns.
     */
    public void queryPurchases() {
        if (billingClient == null ) {
            logEvent(1, ">> checkPurchasesInfo billingClient null so return > " + " - ");
            return;
        }
        // 구매 내역 가져오기
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaselist) {
                        // Each response replaces `purchases` with a new list, so results from an
                        // earlier query never mix with the current one.
                        purchases = new ArrayList<Purchase>();
                        logEvent(1, ">> SUBS purchaselist.size() >  - " + purchaselist.size());
                        // When the store returns no subscriptions at all, requestUserInfo runs.
                        // When there are some but none match the ids below, only the log line at
                        // the else branch is written.
                        if (purchaselist.size() > 0) {
                            for(int i = 0; i < purchaselist.size(); i++) {
                                logEvent(1, (purchaselist.get(i).getSkus()) + "## purchase info : " + (purchaselist.get(i).getOriginalJson()).toString());
                                logEvent(1, (purchaselist.get(i).getSkus()) + "## purchase info : " + (purchaselist.get(i)).toString());
                                // 이 앱 패키지의 구독 상품만 모은다
                                if (appContext.getPackageName().equals(purchaselist.get(i).getPackageName())) {
                                    ArrayList<String> purchaseId1List = purchaselist.get(i).getSkus();
                                    // A purchase is kept if any of its SKUs is one of the eleven
                                    // ids sub_01 to sub_11. A new subscription product must be
                                    // added to this list or it will be ignored. A purchase with
                                    // several matching SKUs is still added only once.
                                    if (purchaseId1List.contains(getString(R.string.sub_01))
                                            || purchaseId1List.contains(getString(R.string.sub_02))
                                            || purchaseId1List.contains(getString(R.string.sub_03))
                                            || purchaseId1List.contains(getString(R.string.sub_04))
                                            || purchaseId1List.contains(getString(R.string.sub_05))
                                            || purchaseId1List.contains(getString(R.string.sub_06))
                                            || purchaseId1List.contains(getString(R.string.sub_07))
                                            || purchaseId1List.contains(getString(R.string.sub_08))
                                            || purchaseId1List.contains(getString(R.string.sub_09))
                                            || purchaseId1List.contains(getString(R.string.sub_10))
                                            || purchaseId1List.contains(getString(R.string.sub_11))
                                    ) {
                                        purchases.add(purchaselist.get(i));
                                    }
                                }
                            }
                            if (purchases.size() > 0) {
                                for(int j = 0; j < purchases.size(); j++) {
                                    // Every kept purchase is handled, in the order the store
                                    // returned them.
                                    handleSubscriptionPurchase(purchases.get(j));
                                }
                            } else {
                                logEvent(1, "## \ud53c\uc544\ub178 \uc2a4\ucfe8 \uc815\uae30\uad6c\ub3c5 \ud55c\uc801 \uc5c6\ub294 \uc0ac\uc6a9\uc790 : ");
                            }
                        } else {
                            logEvent(1, "## \uc815\uae30\uad6c\ub3c5 \ud55c\ubc88\ub3c4 \uc548\ud55c \uc0ac\uc6a9\uc790 : ");
                            requestUserInfo();
                        }
                    }
                }
        );
    }

    /**
     * Inflates a new alert into ly_errevent_popup03 on each call. Nothing happens if that
     * container is not in the current layout. btn == 1 gives one button. type == 2 with btn == 2
     * gives a wider box with two buttons. Any other combination keeps the layout defaults and sets
     * no message text.
     */
    public void showMessagePopup(String txt, int type, int btn) {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
        if (rootLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(appContext);
            LinearLayout msgPopup = (LinearLayout) inflater.inflate(R.layout.popup_login2_alert, null, false);
            rootLayout.addView(msgPopup);

            // 팝업창 배경 영역 판형 산정
            LinearLayout popupRowLayout = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_popup_alert);
            popupRowLayout.requestLayout();
            // The background row spans the full screen height, and its click listener below closes
            // the popup.
            popupRowLayout.getLayoutParams().height = screenHeight;

            // 팝업 박스를 눌러도 배경 클릭 이벤트가 일어나지 않게 한다
            View settingsView1 = findViewById(R.id.ly_msgok_box);
            DoNothingEvent(settingsView1);

            LinearLayout row1 = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_top);
            LinearLayout row2 = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_middle);
            LinearLayout row3 = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_bottom);
            // Defaults are heights 250/200/250 and widths 300/400/300. The two-button case
            // overrides them with heights 250/350/250 and widths 500/500/500.
            setLayoutHeight(row1, 250);
            setLayoutHeight(row2, 200);
            setLayoutHeight(row3, 250);
            LinearLayout msgok_left = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_left);
            LinearLayout msgok_box = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_box);
            LinearLayout msgok_right = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_right);
            setLayoutWidth(msgok_left, 300);
            setLayoutWidth(msgok_box, (int)400);
            setLayoutWidth(msgok_right, 300);

            LinearLayout msgok_middle_center = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_middle_center);
            LinearLayout msgok_btn1 = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_btn1);
            LinearLayout msgok_btn2 = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_btn2);
            LinearLayout msgok_middle_left = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_middle_left);
            LinearLayout msgok_middle_right = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_middle_right);

            // 버튼 개수에 따른 정렬
            if (btn == 1) {
                // GONE rather than INVISIBLE, so the hidden spacer and second button take no room.
                // The middle row then splits 200 + 100 + 200.
                msgok_middle_center.setVisibility(View.GONE);
                msgok_btn2.setVisibility(View.GONE);

                setLayoutWidth(msgok_middle_left, (int)(200));
                setLayoutWidth(msgok_btn1,(int)(100));
                setLayoutWidth(msgok_middle_right, (int)(200));

                TextView msgText = (TextView)findViewById(R.id.tv_msgok);
                msgText.setText(txt);
                // Only the single-button case replaces the button text, and only when isKorean is
                // false.
                if (!isKorean) {
                    TextView okText = (TextView) findViewById(R.id.tv_msgok_btn1);
                    okText.setText("OK");
                }

            } else if (type == 2 && btn == 2) {
                setLayoutWidth(msgok_left, (int)500);
                setLayoutWidth(msgok_box, (int)500);
                setLayoutWidth(msgok_right, (int)500);

                setLayoutHeight(row1, (int)250);
                setLayoutHeight(row2, (int)350);
                setLayoutHeight(row3, (int)250);

                TextView msgText = (TextView) findViewById(R.id.tv_msgok);
                msgText.setText(txt);

                TextView okText = (TextView) findViewById(R.id.tv_msgok_btn1);
                okText.setText("Selection");
                TextView nextText = (TextView) findViewById(R.id.tv_msgok_btn2);
                nextText.setText("Later");

            }

            // Scaling runs after every size is set and before the popup becomes visible.
            scaleTextSizes(msgPopup);

            rootLayout.setVisibility(View.VISIBLE); // show popup

            // Showing any alert also dismisses the loading panel.
            hideLoadingPanel();

            // set click event 설정
            findViewById(R.id.ly_msgok_popup_alert).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                    if (rootLayout != null) {
                        rootLayout.removeAllViews();
                        rootLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            findViewById(R.id.ly_msgok_btn1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                    if (rootLayout != null) {
                        rootLayout.removeAllViews();
                        rootLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // The second button gets a listener only in the two-button case. Besides closing the
            // popup, it also calls hideEnterInfoPopup.
            if (type == 2 && btn == 2) {
                findViewById(R.id.ly_msgok_btn2).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                        if (rootLayout != null) {
                            rootLayout.removeAllViews();
                            rootLayout.setVisibility(View.INVISIBLE);
                        }

                        hideEnterInfoPopup();

                    }
                });
            }
        }
    }

    /**
     * Replaces the guide pane with the menu-1 page, highlights tab 1, sizes its rows and wires its
     * two video tiles. Its second video row uses ratio 758, where menu 2 uses 558.
     */
    public void showGuideMenu1(){
        LinearLayout guideLayout = (LinearLayout) findViewById(R.id.sv_guide_rightcont);
        guideLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(appContext);

        LinearLayout row1;

        row1 = (LinearLayout) inflater.inflate(R.layout.rbody_guide_menu1_en, null, false);


        guideLayout.addView(row1);
        scaleTextSizes(row1);

        highlightGuideMenu(1);

        setLayoutHeightRatio((LinearLayout)row1.findViewById(R.id.ly_guide_title_top), 165);
        setLayoutHeightRatio((LinearLayout)row1.findViewById(R.id.ly_guide_h1), 2);

        setLayoutHeightRatio((LinearLayout)row1.findViewById(R.id.ly_guide_sub1_top), 105);

        setLayoutHeightRatio((LinearLayout) row1.findViewById(R.id.ly_guide_mov_row1), 558);
        setLayoutHeightRatio((LinearLayout) row1.findViewById(R.id.ly_guide_mov_mid1), 36);
        setLayoutHeightRatio((LinearLayout) row1.findViewById(R.id.ly_guide_mov_row2), 758);

        LinearLayout mov1 = (LinearLayout) row1.findViewById(R.id.ly_guide_mov_en1_1);
        mov1.setOnClickListener(guideEn1Video1Listener);
        LinearLayout mov2 = (LinearLayout) row1.findViewById(R.id.ly_guide_mov_en1_2);
        mov2.setOnClickListener(guideEn1Video2Listener);
    }

    /**
     * Same as showGuideMenu1, but for the menu-2 page with four video tiles.
     */
    public void showGuideMenu2(){
        LinearLayout guideLayout = (LinearLayout) findViewById(R.id.sv_guide_rightcont);
        guideLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(appContext);

        LinearLayout row2;

        row2 = (LinearLayout) inflater.inflate(R.layout.rbody_guide_menu2, null, false);


        guideLayout.addView(row2);
        scaleTextSizes(row2);

        highlightGuideMenu(2);

        setLayoutHeightRatio((LinearLayout)row2.findViewById(R.id.ly_guide_title_top), 165);
        setLayoutHeightRatio((LinearLayout)row2.findViewById(R.id.ly_guide_h1), 2);

        setLayoutHeightRatio((LinearLayout)row2.findViewById(R.id.ly_guide_sub1_top), 105);

        setLayoutHeightRatio((LinearLayout) row2.findViewById(R.id.ly_guide_mov_row1), 558);
        setLayoutHeightRatio((LinearLayout) row2.findViewById(R.id.ly_guide_mov_mid1), 36);
        setLayoutHeightRatio((LinearLayout) row2.findViewById(R.id.ly_guide_mov_row2), 558);

        LinearLayout mov1 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_1);
        mov1.setOnClickListener(guideEn2Video1Listener);
        LinearLayout mov2 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_2);
        mov2.setOnClickListener(guideEn2Video2Listener);
        LinearLayout mov3 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_3);
        mov3.setOnClickListener(guideEn2Video3Listener);
        LinearLayout mov4 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_4);
        mov4.setOnClickListener(guideEn2Video4Listener);
    }

    /**
     * The view is hidden inside runOnUiThread, so this may be called from any thread. The field is
     * cleared at once, before the runnable runs, so later calls do nothing. The runnable therefore
     * looks the view up by id instead of using the field.
     */
    public void hideLoadingPanel() {
        if (loadingPanel != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    RelativeLayout loadingCtr = (RelativeLayout) findViewById(R.id.loadingPanel);
                    if (loadingCtr != null) {
                        loadingCtr.setVisibility(View.GONE);
                    }
                }
            });

            loadingPanel = null;
        }
    }

    /**
     * Detaches joinEventPopup's view from its parent and drops the reference. A second call does
     * nothing. The parent must implement ViewManager, as every ViewGroup does.
     */
    protected void removeJoinEventPopup() {

        if (joinEventPopup != null) {
            ((ViewManager)joinEventPopup.getView().getParent()).removeView(joinEventPopup.getView());
            joinEventPopup = null;
        }
    }


    /**
     * Adds a new BleSetupPopup over the content on every call. Metrics are set before the view is
     * attached, and text is scaled after. Only justShow == true sends the register request.
     */
    public void showBleSetupPopup(boolean justShow) {
        bleSetupPopup = new BleSetupPopup(getApplicationContext());
        bleSetupPopup.setMessageHandler(messageHandler);
        bleSetupPopup.setLayoutMetrics(screenWidth, screenHeight, widthScale, offsetX, isKorean);
        addContentView(bleSetupPopup.getView(), bleSetupPopup.getParam());

        scaleTextSizes((ViewGroup)bleSetupPopup.getView());

        if (justShow) {
            bleSetupPopup.sendRegisterRequest();
        }

        // English images replace the defaults only when isKorean is false.
        if (!isKorean) {
            bleSetupPopup.setEnglishImages();
        }
    }

    // 플레이어가 숨겨진 상태일 때만 유튜브 플레이어를 다시 초기화한다
    public void restartYoutube() {
        logEvent(1, ">> restartYoutube");
        if (hidePlayer) {
            logEvent(1, ">> restartYoutube : youTubePlayerView.initialize");
            // With hidePlayer set but no player view, nothing is initialized and only the log
            // above is written.
            if (youTubePlayerView != null) {
                youTubePlayerView.a(SharedText.text, this);
            }
        } else {
            // Logs "null" instead of calling isPlaying when there is no player.
            logEvent(1, ">> restartYoutube : player.isPlaying::"
                    + (player != null ? "" + player.isPlaying() : "null")
                    + ":hideStatePlayer:" + hidePlayer);
        }
    }

    /**
     * Same detach-and-clear pattern as removeJoinEventPopup, for loginPopup. A second call does
     * nothing.
     */
    protected void removeLoginPopup() {

        if (loginPopup != null) {
            ((ViewManager)loginPopup.getView().getParent()).removeView(loginPopup.getView());
            loginPopup = null;
        }
    }

    public void showBanner(int type) {

        // Any earlier banner is removed first, so only one banner view stays attached.
        if (mainBannerPopup != null) {
            removeMainBannerPopup();
        }

        mainBannerPopup = new MainBannerPopup(getApplicationContext());
        mainBannerPopup.setMessageHandler(messageHandler);
        addContentView(mainBannerPopup.getView(), mainBannerPopup.getParam());

        scaleTextSizes((ViewGroup)mainBannerPopup.getView());

        LinearLayout middleLayout = (LinearLayout)findViewById(R.id.ly_mainbanner_msg_box);
        // type 1 selects one background. Every other value selects the other.
        if (type == 1) {
            middleLayout.setBackgroundResource(R.drawable.popup_bannerbtn_nocall);
        } else {
            middleLayout.setBackgroundResource(R.drawable.popup_bannerbtn_nokakao);
        }

        // 화면 비율(너비 1/16 단위당 높이)에 따라 배너 영역 높이를 나눈다
        float temp = (float)screenWidth / 16;
        float check = (float)screenHeight / temp;

        // check is the height in units of width/16, so 9.0 means 16:9. For example, 1920x1080
        // gives 1080 / 120 = 9.0 and the first split, 70/603/67. 2560x1600 gives 1600 / 160 = 10.0
        // and the second split, 80/583/77. 1280x1024 gives 12.8 and the last split, 190/483/187.
        // If screenWidth is still 0, check becomes Infinity or NaN, and both comparisons are
        // false, so the last branch applies.
        if (check < (float)9.1) {
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_top), 70);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_middle), 603);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_bottom), 67);
        } else if (check < (float)10.1) {
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_top), 80);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_middle), 583);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_bottom), 77);
        } else {
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_top), 190);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_middle), 483);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_bottom), 187);
        }
    }

    /**
     * The load completes asynchronously. The field holds an ad only after onAdLoaded, and a failed
     * load sets it back to null.
     */
    public void loadInterstitialAd() {
        AdManagerInterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The ad reference stays null until an ad is loaded; the callback is set on that ad.
                        adManagerInterstitialAd = interstitialAd;
                        logEvent(1, "AdManagerInterstitialAdLoadCallback > onAdLoaded()");
                        if (adManagerInterstitialAd != null) {
                            adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    logEvent(1, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    logEvent(1, "onAdDismissedFullScreenContent()");

                                    // On dismissal, user data is requested again before the reference is cleared
                                    // and the view refreshed.
                                    requestUserData();

                                    adManagerInterstitialAd = null;

                                    refreshView();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    logEvent(1, "onAdFailedToShowFullScreenContent()");
                                    // A failed show also drops the ad, so another ad needs a new load.
                                    adManagerInterstitialAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    logEvent(1, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    logEvent(1, "onAdShowedFullScreenContent()");
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        adManagerInterstitialAd = null;
                        logEvent(1, "AdManagerInterstitialAdLoadCallback > onAdFailedToLoad()");

                    }
                });
    }
	boolean excludeKeD = false;
	String[] extraStrings = new String[0];

	protected void removeMainBannerPopup () {
		if (mainBannerPopup != null) {
			// The banner's parent is used as a ViewManager to detach it. The field is then nulled,
			// so a repeat call does nothing.
			ViewManager vg = (ViewManager) (mainBannerPopup.getView().getParent());
			vg.removeView(mainBannerPopup.getView());
			mainBannerPopup = null;
		}
	}

	public void resetFreeAd () {
		LinearLayout adBtn = (LinearLayout)findViewById(R.id.ly_btn_free_ad);
		if (adBtn != null) {
			adBtn.setBackgroundResource(R.drawable.banner_ad);
		}
		// The ad count is cleared only when a countdown was running. adLoadedFlag is set either
		// way.
		if (adCountdownTimer != null) {
			adCountdownTimer.cancel();
			adCountdownTimer = null;
			if (salePopup != null) salePopup.clearAdCount();
		}
		adLoadedFlag = true;
	}

	public void showGuideMenu3En () {
		LinearLayout scroll = (LinearLayout)findViewById(R.id.sv_guide_rightcont);
		// The right pane is emptied before the new page is added, so only one guide page is shown
		// at a time.
		scroll.removeAllViews();
		LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide_menu3_en, null, false);
		scroll.addView(view);
		// Text is scaled after the page is attached, and the same is done for every guide page.
		scaleTextSizes((ViewGroup)view);
		highlightGuideMenu(3);
		LinearLayout topImg = (LinearLayout)view.findViewById(R.id.ly_guide_title_top);
		setLayoutHeightRatio(topImg, 165.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_h1);
		setLayoutHeightRatio(topImg, 2.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_sub1_top);
		setLayoutHeightRatio(topImg, 105.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row1);
		setLayoutHeightRatio(topImg, 558.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_mid1);
		setLayoutHeightRatio(topImg, 36.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row2);
		setLayoutHeightRatio(topImg, 758.0f);
		// The English page has three video items, not four, so only three listeners are set.
		LinearLayout item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_en3_1);
		item1.setOnClickListener(this.enGuide3Item1Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_en3_2);
		item1.setOnClickListener(this.enGuide3Item2Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_en3_3);
		item1.setOnClickListener(this.enGuide3Item3Listener);
	}

	public void showGuideMenu3 () {
		LinearLayout scroll = (LinearLayout)findViewById(R.id.sv_guide_rightcont);
		scroll.removeAllViews();
		LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide_menu3, null, false);
		scroll.addView(view);
		scaleTextSizes((ViewGroup)view);
		highlightGuideMenu(3);
		LinearLayout topImg = (LinearLayout)view.findViewById(R.id.ly_guide_title_top);
		setLayoutHeightRatio(topImg, 165.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_h1);
		setLayoutHeightRatio(topImg, 2.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_sub1_top);
		setLayoutHeightRatio(topImg, 105.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row1);
		setLayoutHeightRatio(topImg, 558.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_mid1);
		setLayoutHeightRatio(topImg, 36.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row2);
		setLayoutHeightRatio(topImg, 558.0f);
		LinearLayout item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_1);
		item1.setOnClickListener(this.guide3Item1Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_2);
		item1.setOnClickListener(this.guide3Item2Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_3);
		item1.setOnClickListener(this.guide3Item3Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_4);
		item1.setOnClickListener(this.guide3Item4Listener);
	}

	public void showGuideMenu4 () {
		LinearLayout scroll = (LinearLayout)findViewById(R.id.sv_guide_rightcont);
		scroll.removeAllViews();
		LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide_menu4, null, false);
		scroll.addView(view);
		scaleTextSizes((ViewGroup)view);
		highlightGuideMenu(4);
		LinearLayout topImg = (LinearLayout)view.findViewById(R.id.ly_guide_title_top);
		setLayoutHeightRatio(topImg, 165.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_h1);
		setLayoutHeightRatio(topImg, 2.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_sub1_top);
		setLayoutHeightRatio(topImg, 105.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row1);
		setLayoutHeightRatio(topImg, 558.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_mid1);
		setLayoutHeightRatio(topImg, 36.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row2);
		setLayoutHeightRatio(topImg, 558.0f);
		LinearLayout item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_1);
		item1.setOnClickListener(this.guide4Item1Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_2);
		item1.setOnClickListener(this.guide4Item2Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_3);
		item1.setOnClickListener(this.guide4Item3Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_4);
		item1.setOnClickListener(this.guide4Item4Listener);
	}

	/**
	 * @brief Raw 폴더의 리소스 파일을 문자열로 읽어옴.
	 * @param resource 이름
	 * @return 파일 내용
	 * @throws IOException
	 */
	public String readRawResource(String resource) throws IOException {
		// The name is looked up under the raw folder of this package, for example "intro" resolves
		// raw/intro.
		int rawResourceId = getResources().getIdentifier("raw/" + resource, null, getPackageName());
		InputStream inputStream = getResources().openRawResource(rawResourceId);

		byte[] b = new byte[inputStream.available()];
		inputStream.read(b);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(b);
		stream.close();
		inputStream.close();

		return stream.toString();
	}

	protected void removePermissionGuidePopup () {
		if (permissionGuidePopup != null) {
			// This follows the same rule as removeMainBannerPopup: detach from the parent, then drop
			// the reference so later calls are no-ops.
			ViewManager vg = (ViewManager) (permissionGuidePopup.getView().getParent());
			vg.removeView(permissionGuidePopup.getView());
			permissionGuidePopup = null;
		}
	}

	public void showMessageBox (String msg, String buttonMsg) {
		// Any popup already shown is removed first, so only one message box sits on the content
		// view.
		this.removeMsgOkPopup();
		msgOkPopup = new MsgOkPopup(getApplicationContext());
		msgOkPopup.setMessageHandler(messageHandler);
		addContentView(msgOkPopup.getView(), msgOkPopup.getParam());
		// The text is scaled and the box is looked up only after addContentView. findViewById on
		// the activity finds the popup's views only once they are attached.
		this.scaleTextSizes((ViewGroup)msgOkPopup.getView());
		LinearLayout lyOpt = (LinearLayout)findViewById(R.id.ly_msgok_box);
		if (lyOpt != null) {
			// Non-Korean users get the English background. Korean users get the
			// keyboard-connection background.
			if (!isKorean) {
				lyOpt.setBackgroundResource(R.drawable.popup_guide_bg_en);
			} else {
				lyOpt.setBackgroundResource(R.drawable.popup_info_connectkbd);
			}
		}
		TextView tv = (TextView)findViewById(R.id.tv_msgok);
		tv.setText(msg);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1) {    // 파일 선택 결과 (단일 파일)
			// The callback is cleared once it has been given a value. A second result for request
			// 1 then returns early instead of delivering twice.
			if(null == filePathCallback)    return;

			Uri result = null;
			// A cancelled pick or a missing intent gives the callback null, which tells the page
			// that no file was chosen.
			if(data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			filePathCallback.onReceiveValue(result);
			filePathCallback = null;

		} else if(requestCode == 2) {    // 파일 선택 결과 (여러 파일)
			if(null == filePathCallback2)    return;
			// parseResult turns a cancelled or empty result into null, so the multi-file callback
			// gets no separate check here.
			filePathCallback2.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			filePathCallback2 = null;

		} else {
			if(requestCode == 1601){
				if(resultCode == RESULT_OK && data != null) {
					String usingTime = data.getStringExtra("UsingTime");
					// UsingTime comes back in milliseconds and is cut down to whole seconds, so
					// 45000 becomes 45 and 29999 becomes 29.
					int uTime = (int) (Long.valueOf(usingTime) / 1000);
					String autoScore = data.getStringExtra("AutoEnterScore");
					String tStr = String.valueOf(uTime);
					String songNo = data.getStringExtra("UsingScore");
					int iSongNo = Integer.valueOf(songNo);
					logEvent(1, ">> onActivityResult > UsingTime - " + uTime + ", UsingScore - " + iSongNo);
					// A song counts as played only after 30 whole seconds. Every entry with that
					// score id is marked, in both the item list and the lecture list.
					if (uTime > 29) {
						for (int i = 0; i < itemList.size(); i++) {
							if(itemList.get(i).lectureNo == iSongNo)
								itemList.get(i).read = 1;
						}
						for (int i = 0; i < lectureList.size(); i++) {
							if(lectureList.get(i).sid == iSongNo)
								lectureList.get(i).read = 1;
						}
					}
					logEvent(1, ">> onActivityResult more > ");
					// Only the lecture adapter is refreshed here, and only when selectedMenuId is
					// 300. Any other list shows the new played flags when it is next rebuilt.
					if(selectedMenuId == 300) {
						if (lectureAdapter != null) lectureAdapter.notifyDataSetChanged();
					}
					String userId = getPrefString("id");
					// Each result starts a new request thread. The seconds value in tStr goes to
					// the server even when it is under the 30-second mark.
					requestTask = null;
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setRequestCode(438);
					requestTask.requestSaveUsingTime("ANDROID", deviceId, sessionId, "1", songId, tStr, userId);
					requestTask.start();

					// A null or empty AutoEnterScore leaves autoEnterScore as it was. Otherwise
					// reEnterTask runs 800 ms later on the thread that created the Handler.
					if (! (autoScore == null || autoScore.equalsIgnoreCase(""))) {
						// 자동으로 재생되면서 수행 평가 결과가 넘어왔다면...
						autoEnterScore = autoScore;
						Handler delayHandler = new Handler();
						delayHandler.postDelayed(reEnterTask, 800);
					}
					// AfterWork is read twice. The keyboard check and the sale screen check are
					// independent, but one value cannot match both.
					String connectkbd = data.getStringExtra("AfterWork");
					if (connectkbd.equalsIgnoreCase("connectkbd")) {
						if (detectUsbKeyboard()) {
							connectKeyboard();				// usb 키보드 연결 루틴으로 이동...
						} else {
							showKeyboardToast(3);	// usb 접속이 없다.
							connected = false;
						}
					} // 하드건반 접속....
					String buy1 = data.getStringExtra("AfterWork");
					if (buy1.equalsIgnoreCase("GoJoinPro")) {
						showSaleScreen();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		logEvent(1, ">> onBackPressed : ");
		// While the player is set, back closes the video control and returns to page 1 instead of
		// leaving the activity.
		if (player != null) {
			closeVideoControl();
			currentPage = 1;
		} else
			super.onBackPressed();
	}
	SongListAdapter adapter = null;
	LectureListAdapter adapter2 = null;
	double screenInches = 0;
	String coverImages = "";
	String cableEventInfo = "";
	boolean errorEventEnabled = false;
	ListView listView = null;
	ListView listView1 = null;
	ListView listView2 = null;
	String primaryCode = "0";
	String secondaryCode = "0";
	String verInfoName = "";
	int verInfoAppVersion = 0;
	int verInfoLang = 1;
	int dbForceUpdate = 0;
	boolean backBlocked = false;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(com.garvifen.pianoschool.R.layout.menu_intro);
		// currentActivity is set before initialize() and before any other work.
		currentActivity = this;
		initialize();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// appContext must be set before homeLayout is inflated from it below.
		appContext = this;
		showSplash(800);
		RelativeLayout homeLayout = (RelativeLayout) LayoutInflater.from(appContext)
				.inflate(com.garvifen.pianoschool.R.layout.intro_home, null, false);
		LinearLayout rightBody = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_rightbody);
		rightBody.setBackgroundResource(com.garvifen.pianoschool.R.drawable.banner_0);
		rightBody.addView(homeLayout);
		Bundle extras = getIntent().getExtras();
		deviceId = extras.getString("userid");
		sessionId = extras.getString("sessionid");
		extras.getInt("RetryCnt");
		midiConnected = extras.getBoolean("connectedmidi");
		applicationType = extras.getInt("AppType");
		coverImages = extras.getString("AppCoverImgs");
		lastText = extras.getString("PromoVideoFn");
		bannerEventInfo = extras.getString("BannerEventInfo");
		cableEventInfo = extras.getString("CableEventInfo");
		// split on an empty string yields one empty element, so cableEventCode becomes "".
		// cableEventCode2 stays "" unless a comma is present.
		String[] cableParts = cableEventInfo.split(",");
		cableEventCode = cableParts[0];
		if (cableParts.length > 1) {
			cableEventCode2 = cableParts[1];
		}
		logEvent(1, "m_strCableEvtInfo[" + cableEventInfo + "]");
		isKorean = extras.getBoolean("ServiceKR");
		logEvent(1, ">> m_bServiceKR [" + isKorean + "]");
		appVersionCode3 = getVersionCode(getApplicationContext());
		authToken = getApplicationContext().getResources().getConfiguration().locale.getCountry();
		accountName2 = extras.getString("IpCountry");
		authToken2 = extras.getString("IpCountry2");
		currentVideoId = extras.getString("InAppPayGb");
		dbForceUpdate = extras.getInt("DBForceUpdate");
		serverIndex = extras.getInt("ServiceServerGb");
		// englishService is always the inverse of isKorean.
		if (!isKorean) {
			englishService = true;
		} else {
			englishService = false;
		}
		// Banner entries are comma separated, each in the form "a]b-c]d-e"
		if (!bannerEventInfo.equals("")) {
			// Entries that are not exactly three dash parts, or whose first two parts do not split
			// into two ']' pieces, are skipped. Every piece that is kept goes through parseInt.
			String[] bannerEntries = bannerEventInfo.split(",");
			if (bannerEntries.length > 0) {
				for (int i = 0; i < bannerEntries.length; i++) {
					String[] bannerParts = bannerEntries[i].split("-");
					if (bannerParts.length == 3) {
						String[] startParts = bannerParts[0].split("]");
						String[] endParts = bannerParts[1].split("]");
						if (startParts.length == 2 && endParts.length == 2) {
							KeyRegionLayout banner = new KeyRegionLayout();
							banner.start = Integer.parseInt(startParts[0]);
							banner.end = Integer.parseInt(startParts[1]);
							banner.x = Integer.parseInt(endParts[0]);
							banner.y = Integer.parseInt(endParts[1]);
							banner.index = Integer.parseInt(bannerParts[2]);
							bannerList.add(banner);
						}
					}
				}
			}
		}
		database = openOrCreateDatabase("PsDb.db", MODE_PRIVATE, null);
		// sqlite_master is checked first so songinfo and ver_info are never queried on a fresh
		// database that lacks them.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'songinfo'", null);
		int tableCount;
		if (cursor != null) {
			tableCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} else {
			tableCount = 0;
		}
		if (tableCount > 0) {
			try {
				Cursor songCursor = database.rawQuery("SELECT COUNT(*) FROM songinfo;", null);
				int songCount;
				if (songCursor != null) {
					songCount = songCursor.moveToFirst() ? songCursor.getInt(0) : 0;
					songCursor.close();
				} else {
					songCount = 0;
				}
				logEvent(1, "> songlist Table RecordSet Size - " + songCount);
				Cursor verCountCursor = database.rawQuery("SELECT COUNT(*) FROM ver_info;", null);
				int verInfoCount;
				if (verCountCursor != null) {
					// -1 means the count row could not be read, as opposed to an empty table.
					verInfoCount = verCountCursor.moveToFirst() ? verCountCursor.getInt(0) : -1;
					verCountCursor.close();
				} else {
					verInfoCount = -1;
				}
				logEvent(1, "> rs_verinfo_cnt[" + verInfoCount + "]");
				// Only the first row is read. A missing column gives index -1, and the field keeps
				// its default: ver 0, name "", appver 0, lang 1.
				Cursor verCursor = database.rawQuery("SELECT * FROM ver_info;", null);
				if (verCursor != null) {
					if (verCursor.moveToFirst()) {
						int verIndex = verCursor.getColumnIndex("ver");
						if (verIndex > -1) {
							appVersionCode = verCursor.getInt(verIndex);
						}
						logEvent(1, ">>index[" + verIndex + "],m_iVerInfoNumb[" + appVersionCode + "]");
						int nameIndex = verCursor.getColumnIndex("ver_name");
						if (nameIndex > -1) {
							verInfoName = verCursor.getString(nameIndex);
						}
						logEvent(1, ">>index[" + nameIndex + "],m_strVerInfoName[" + verInfoName + "]");
						int appVerIndex = verCursor.getColumnIndex("appver_cd");
						if (appVerIndex > -1) {
							verInfoAppVersion = verCursor.getInt(appVerIndex);
						}
						logEvent(1, ">>index[" + appVerIndex + "],m_iVerInfoAppVer[" + verInfoAppVersion + "], ");
						int langIndex = verCursor.getColumnIndex("lang");
						if (langIndex > -1) {
							verInfoLang = verCursor.getInt(langIndex);
						}
						logEvent(1, ">>index[" + langIndex + "],m_iVerInfoKR[" + verInfoLang + "], ");
					}
					verCursor.close();
				}
				logEvent(1, ">Main_Intro ver_info Table version_number[" + appVersionCode + "],m_strVerInfoName[" + verInfoName + "]");
			} catch (SQLiteException e) {
			}
		}
		prepareTables(database);
		loadTables(database);
		extras.getString("haveticket").equals("0");
		extras.getString("tickettype");
		String[] coverNames;
		// With no cover names, pageCount stays 0 and no cover URLs are built.
		if (!coverImages.equals("")) {
			coverNames = coverImages.split(",");
			pageCount = coverNames.length;
		} else {
			coverNames = null;
		}
		if (coverNames != null) {
			for (int i = 0; i < coverNames.length; i++) {
				coverIndexes.add(String.valueOf(i));
				// serverIndex must be a valid index into resUrls.
				coverUrls.add(ServerUrls.resUrls[serverIndex] + coverNames[i]);
			}
		}
		final List<Integer> coverResIds = new ArrayList<Integer>();
		// The English build shows a single cover. The Korean build shows nine.
		if (!isKorean) {
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.maincover_200706));
		} else {
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover01));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover02));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover03));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover04));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover05));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover06));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover07));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover08));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover09));
		}
		// Decode cover bitmaps off the UI thread
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < coverResIds.size(); i++) {
					Bitmap bitmap = BitmapFactory.decodeResource(Main_Intro.this.getResources(),
							coverResIds.get(i).intValue());
					Main_Intro.this.bitmapList.add(bitmap);
				}
			}
		}.start();
		Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		Point point = new Point();
		new Point();
		defaultDisplay.getSize(point);
		screenWidth = point.x;
		screenHeight = point.y;
		aspectRatio = (float) screenWidth / screenHeight;
		float displayInches = metrics.widthPixels / metrics.xdpi;
		int densityDpi = metrics.densityDpi;
		logEvent(1, ">> DPI : " + String.valueOf(densityDpi) + ", m_fDisplayRadio - " + aspectRatio + ", m_DisplayInches - " + displayInches
				+ ", m_iDisplayWidth - " + screenWidth + ", m_iDisplayHeight - " + screenHeight);
		// Layout is scaled against a 1280-wide reference. For example, 1920 / 1280 = 1.5.
		widthScale = screenWidth / 1280.0F;
		// Exact float equality catches only sizes whose width/height division rounds to this
		// value, e.g. 2048x1536. On such screens widthScale is forced to 0.75 except for the
		// listed models, which keep screenWidth / 1280.
		if (aspectRatio == 1.3333334F) {
			String model = Build.MODEL;
			if (!model.equalsIgnoreCase("SM-T713") && !model.equalsIgnoreCase("SM-T813") && !model.equalsIgnoreCase("SM-T815N0")
					&& !model.equalsIgnoreCase("SM-T820") && !model.equalsIgnoreCase("SM-T825")) {
				widthScale = 0.75F;
			}
		}
		// Wide screens override both branches above. For example, 2960x1440 gives about 2.06, and
		// height 1440 > 1430 gives 1.6. At 2220x1080 the height is at most 1430, so the result is
		// 1.4.
		if (aspectRatio > 1.88F) {
			if (screenHeight > 1430) {
				widthScale = 1.6F;
			} else {
				widthScale = 1.4F;
			}
		}
		// This model override runs last, so it wins over every ratio rule above.
		if (Build.MODEL.equalsIgnoreCase("SM-T670")) {
			widthScale = 1.2F;
		}
		// Same idea against a 720-high reference: 1080 / 720 = 1.5. offsetX is 320 / dpi, so
		// 480 dpi gives about 0.667.
		heightScale = screenHeight / 720.0F;
		offsetX = (float) (320.0 / densityDpi);
		// Physical diagonal in inches. For example, 1920/400 = 4.8 and 1080/400 = 2.7, so
		// sqrt(23.04 + 7.29) is about 5.5.
		screenInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0)
				+ Math.pow(metrics.heightPixels / metrics.ydpi, 2.0));
		logEvent(1, ">> Main_Intro > m_screenInches - " + screenInches);
		scaleTextSizes((ViewGroup) findViewById(android.R.id.content));
		// 1920/1080 rounds to exactly this float, so only 16:9 sizes match. The branch only logs.
		if (aspectRatio == 1.7777778F) {
			logEvent(1, ">> Device Info > Display - 16:9 \ube44\uc728.");
		}
		logEvent(1, ">> check-1");
		logEvent(1, ">> check-2");
		logEvent(1, ">> check-3");
		selectMenu(800);
		logEvent(1, ">> check-4");
		// enablePendingPurchases is required by the billing library before build. Purchase results
		// come back to onPurchasesUpdated through setListener(this).
		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
		billingClient.startConnection(billingStateListener);
		((LinearLayout) findViewById(com.garvifen.pianoschool.R.id.menu_login)).setOnClickListener(loginClickListener);
		ImageView myPageView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_mypage);
		if (!isKorean) {
			myPageView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_my);
		}
		myPageView.setOnTouchListener(imageTouchListener);
		myPageView.setOnClickListener(myPageListener);
		ImageView shopView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_shop);
		if (!isKorean) {
			shopView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_shop);
		}
		shopView.setOnTouchListener(imageTouchListener);
		shopView.setOnClickListener(accountListener);
		ImageView lectureView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_lecture);
		if (!isKorean) {
			lectureView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_mylibrary);
		}
		lectureView.setOnTouchListener(imageTouchListener);
		lectureView.setOnClickListener(notificationListener);
		ImageView scoreView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_score);
		if (!isKorean) {
			scoreView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_library);
		}
		scoreView.setOnTouchListener(imageTouchListener);
		scoreView.setOnClickListener(shareListener);
		ImageView freeUseView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_freeuse);
		if (!isKorean) {
			freeUseView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_connect);
		}
		freeUseView.setOnTouchListener(imageTouchListener);
		freeUseView.setOnClickListener(upgradeListener);
		ImageView guideView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_guide);
		if (!isKorean) {
			guideView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_guide);
		}
		guideView.setOnTouchListener(imageTouchListener);
		guideView.setOnClickListener(guideClickListener);
		ImageView myLibraryView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_mylib);
		if (!isKorean) {
			myLibraryView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_mylibrary);
		}
		myLibraryView.setOnTouchListener(imageTouchListener);
		myLibraryView.setOnClickListener(myLibraryListener);
		if (!isKorean) {
			((LinearLayout) findViewById(com.garvifen.pianoschool.R.id.menu_lecture)).setVisibility(View.GONE);
			((LinearLayout) findViewById(com.garvifen.pianoschool.R.id.menu_blank)).setVisibility(View.VISIBLE);
		}
		backBlocked = false;
		IntentFilter detachFilter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED");
		registerReceiver(usbReceiver, detachFilter);
		IntentFilter attachFilter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		registerReceiver(usbAttachReceiver, attachFilter);
		initDevices();
		// bluetoothAdapter stays null on devices without the BLE feature.
		if (appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			bluetoothAdapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		}
		// mainSetupTask runs on the main thread 100 ms later, after onCreate has returned.
		new Handler().postDelayed(mainSetupTask, 100L);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(usbReceiver);
		// usbPermissionReceiver is unregistered only once hasStarted is set. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (hasStarted) {
			unregisterReceiver(usbPermissionReceiver);
		}
		unregisterReceiver(usbAttachReceiver);
		AdView view = adView;
		if (view != null) {
			view.destroy();
		}
		if (adManagerInterstitialAd != null) {
			adManagerInterstitialAd = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled here. Repeats and other keys go to
		// super.
		if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			LinearLayout videoLectureLayout = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_videolec_bg);
			boolean handled;
			if (videoLectureLayout != null && videoLectureLayout.getVisibility() == View.VISIBLE) {
				closeVideoControl();
				currentPage = 1;
				handled = true;
			} else {
				handled = false;
			}
			// Both overlays are checked, so one press can close the video lecture and the YouTube
			// view together.
			LinearLayout youtubeLayout = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_youtube_bg);
			if (youtubeLayout != null && youtubeLayout.getVisibility() == View.VISIBLE) {
				closeYoutubeView();
				handled = true;
			}
			// Open popups close one per press, in this priority order. Login walks its WebView
			// history before closing.
			if (!handled) {
				if (loginPopup != null) {
					logEvent(1, "mWvLogin is ???");
					WebView loginWebView = (WebView) findViewById(com.garvifen.pianoschool.R.id.wv_login);
					if (loginWebView != null) {
						if (loginWebView.canGoBack()) {
							loginWebView.goBack();
						} else {
							removeLoginPopup();
						}
					} else {
						removeLoginPopup();
					}
				} else if (scorePreviewPopup != null) {
					removeScorePreviewPopup();
				} else if (freeCablePopup != null) {
					hideFreeCablePopup();
				} else if (emptyPopup != null) {
					closeEmptyPopup();
				} else if (msgOkPopup != null) {
					removeMsgOkPopup();
				} else if (messagePopup != null) {
					hideMessagePopup();
				} else if (salePopup != null) {
					removeSalePopup();
				} else if (!backBlocked) {
					int mode = selectedMenuId;
					// Page modes 100 to 700 are sub-pages. Back first walks the Q&A WebView
					// history, scrolling My Page to the top, and only then returns to the main
					// page.
					if (mode != 700 && mode != 300 && mode != 400 && mode != 500 && mode != 600 && mode != 200 && mode != 100) {
						LinearLayout errorPopup = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_errevent_popup01);
						String savedId = getPrefString("id");
						if (errorPopup != null && savedId != null) {
							// From the main page, back exits. The exception is when the error
							// event is enabled, its popup is still hidden and a non-empty id is
							// saved; then the popup is shown instead.
							if (errorEventEnabled && errorPopup.getVisibility() == View.INVISIBLE && !savedId.equalsIgnoreCase("")) {
								showErrorEventPopup();
							} else {
								finish();
							}
						} else {
							finish();
						}
					} else {
						WebView qnaWebView = (WebView) findViewById(com.garvifen.pianoschool.R.id.wv_qna_urls);
						if (qnaWebView != null && qnaWebView.canGoBack()) {
							qnaWebView.goBack();
							ScrollView myPageScroll = (ScrollView) findViewById(com.garvifen.pianoschool.R.id.sv_mypage);
							if (myPageScroll != null) {
								myPageScroll.fullScroll(View.FOCUS_UP);
							}
							return true;
						}
						showIntroHomeScreen();
					}
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Timer timer = this.timer;
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and a new one
			// must be created later.
			timer.cancel();
			this.timer = null;
		}
		// For application type 4, lastTouchTime goes back to -1, meaning no touch recorded, and
		// usage timing stops while paused.
		if (applicationType == 4) {
			lastTouchTime = -1L;
			cancelPendingRefresh();
		}
		AdView view = adView;
		if (view != null) {
			view.pause();
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

		logEvent(1, ">> onPurchasesUpdated >  - " + billingResult.toString());

		// A null purchase list with OK is treated like an error code and shows the error toast.
		if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
			logEvent(1, ">> onPurchasesUpdated >  -BillingResponseCode.OK purchases size " + purchases.size());
			for (final Purchase purchase : purchases) {

				// The purchase kind comes from the last skuDetails, not from the Purchase. If
				// skuDetails is null, purchases are logged but not handled. Each tag gets the
				// current time in milliseconds appended.
				if (skuDetails != null && skuDetails.getType().equals(SkuType.SUBS)) {
					handlePurchase(purchase, true, "구독에 대한 정보" + System.currentTimeMillis());
				} else if (skuDetails != null
						&& skuDetails.getType().equals(SkuType.INAPP)) {

					handlePurchase(purchase, false, "구매한 1곡에 대한 정보" + System.currentTimeMillis());

				}
			}
		} else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {

			logEvent(1, ">> onPurchasesUpdated >  -BillingResponseCode.USER_CANCELED " + billingResult.toString());

		} else {
			if (isKorean) {
				Toast.makeText(getApplicationContext(),
						"## \uad6c\ub9e4\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.\uc5d0\ub7ec\ucf54\ub4dc["
								+ billingResult.getResponseCode() + "]",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "## Purchase Error Code[" + billingResult.getResponseCode() + "]", Toast.LENGTH_SHORT).show();
			}
			logEvent(1, ">> onPurchasesUpdated >  -BillingResponseCode " + billingResult.getResponseCode());
		}
	}
    int resumePosition;
    float displayScale = 0.0f;
    boolean noticeShown = false;
    String noticeText = "";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    removePermissionGuidePopup();
                    currentSongIndex = 0;
                } else {
                    currentSongIndex += 1;
                    if (currentSongIndex < 6) {
                        if (permissionGuidePopup == null) showPermissionPopupTop();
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
                    removePermissionGuidePopup();
                    showBleSetupPopup(true);
                    currentSongIndex = 0;
                } else {
                    currentSongIndex += 1;
                    if (currentSongIndex < 6) {
                        if (permissionGuidePopup == null) showPermissionPopupBottom();
                        requestBlePermissions();
                    } else if (currentSongIndex >= 6) {
                        removePermissionGuidePopup();
                        showMessageBox("위치 권한이 허용되지 않아 무선 연결 설정 팝업을 종료했습니다.", "");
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
        if (applicationType == 4) {
            lastTouchTime = System.currentTimeMillis();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        String idValue = getPrefString("id");
        if (!idValue.equals("")) {
            logEvent(1, "로그인한 상태임 - " + idValue);
        } else {
            logEvent(1, "로그인한 상태아님");
        }
        if (Study2.currentActivity != null) {
            logEvent(1, ">> Study2.currentActivity is NOT null~~");
            Study2.currentActivity.finish();
        } else {
            logEvent(1, ">> Study2.currentActivity is null");
        }
        logEvent(1, "Main_Intro.onResume() Fired!!!!");

        super.onResume();
        // The idle watchdog that onPause stops runs again while the screen is shown.
        if (applicationType == 4) {
            messageHandler.postDelayed(progressCheckTask, timeoutMillis);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;

            // 800: home menu page
            if (selectedMenuId == 800) {
                logEvent(1, ">> NowPage - NEW_MENU_HOME");
                timer = new Timer();
                timer.scheduleAtFixedRate(new PageRotateTask(), 10000L, 10000L);
            }
        }
        if (adView != null) adView.resume();
        restartYoutube();
    }

    protected void removeScorePreviewPopup() {
        if (scorePreviewPopup != null) {
            scorePreviewPopup.release();
            ViewManager otherView = (ViewManager) scorePreviewPopup.getView().getParent();
            otherView.removeView(scorePreviewPopup.getView());
            scorePreviewPopup = null;
        }
    }

    protected void openStorePage() {
        if (joinEventPopup != null) {
            ViewManager otherView = (ViewManager) joinEventPopup.getView().getParent();
            otherView.removeView(joinEventPopup.getView());
            joinEventPopup = null;
        }
        String freeCableUrl = "http://www.shop.example/buy/select_goods.asp?lgb=1&from=app";
        openUrl(freeCableUrl);
    }

    protected void closeEmptyPopup() {
        if (emptyPopup != null) {
            ViewManager otherView = (ViewManager) emptyPopup.getView().getParent();
            otherView.removeView(emptyPopup.getView());
            emptyPopup = null;
        }
    }

    public void showFirstOpenStep1Popup() {
        LinearLayout parentView = findViewById(R.id.ly_popup_enterinfo);
        parentView.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(appContext);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.popup_firstopen_step1, null, false);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.addView(layout);
        View background = layout.findViewById(R.id.ly_firstopen_step1_bg);
        DoNothingEvent(background);
        LinearLayout buttonView1 = layout.findViewById(R.id.ly_firstopen_step1_btn_center);
        buttonView1.setOnClickListener(nextClickListener);
        LinearLayout buttonView2 = layout.findViewById(R.id.ly_firstopen_step1_top2back);
        buttonView2.setOnClickListener(loginClickListener);
    }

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

    public void setControllerVisible(boolean visible) {
        logEvent(1, ">> setControllerVisible > flag - " + visible);
        if (visible) {
            if (controllerLayout != null && controllerLayout.getVisibility() == View.INVISIBLE) {
                controllerLayout.setVisibility(View.VISIBLE);
                checkControllerVisible();
            }
            controllerVisible = true;
        } else {
            if (controllerLayout != null && controllerLayout.getVisibility() == View.VISIBLE) {
                controllerLayout.setVisibility(View.INVISIBLE);
            }
            controllerVisible = false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showMyPageMenu() {
        int sdkInt = Build.VERSION.SDK_INT;
        int iDisplayWidth = 0;
        int iDisplayHeight = 0;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        if (sdkInt >= 17) {
            mDisplay.getRealMetrics(mDisplayMetrics);
            iDisplayWidth = mDisplayMetrics.widthPixels;
            iDisplayHeight = mDisplayMetrics.heightPixels;
        } else {
            // Older platforms expose the raw display size only through hidden methods
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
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
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new SiteJsBridge(this), "PianoSchoolApp");

        if (sdkInt > 14) {
            settings.setTextZoom(100);
        }
        int iFontSize = (int) (2.0D * dScreenInches);
        settings.setDefaultFontSize(iFontSize);
        oMessage = ">> setSubPageLayoutMyPage_1 > iFontSize[" + iFontSize + "],dScreenInches[" + dScreenInches + "]";
        logEvent(1, oMessage);

        String pwValue = getPrefString("pw");
        int n3 = Math.min(3, pwValue.length());
        int n8 = Math.min(8, pwValue.length());
        String uidValue = pwValue.substring(0, n3);
        uidValue = uidValue + reverseString(pwValue.substring(n3, n8));
        uidValue = uidValue + pwValue.substring(n8, pwValue.length());

        webView.loadUrl(siteUrls[serverIndex] + "/mypage/link_myinfo.asp?session_id=" + sessionId + "&uid=" + uidValue + "&auto=y");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                logEvent(1, "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
                if (filePathCallback2 != null) {
                    filePathCallback2.onReceiveValue(null);
                    filePathCallback2 = null;
                }
                filePathCallback2 = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                Main_Intro.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 2);
                return true;
            }
        });
        webView.clearCache(true);
        showLoading();
    }
    int myLibrarySub = 0;

    /**
     * Detaches the view from its parent and clears the field, so a second call does nothing. The
     * view must still have a parent, because the parent is cast and used without a null check.
     */
    protected void removeSalePopup() {
        if (salePopup != null) {
            ((ViewManager) salePopup.getView().getParent()).removeView(salePopup.getView());
            salePopup = null;
        }
    }

    /**
     * Step 1 of the first-open guide. It shares its layout with step 2 and differs only in
     * background and buttons: center goes to step 2, back calls showFirstOpenStep1Popup.
     */
    public void showFirstOpenStep1Popup2() {
        LinearLayout popupParent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

        // Clearing first keeps only one popup in the shared container.
        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        // Inflated with a null root, so the root's XML layout_ attributes are dropped. The
        // MATCH_PARENT params set next replace them.
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_firstopen_step1, null, false);

        // ------------------------------------------------------------------------------------------------ Layout Size Fit to Parent Layout
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ------------------------------------------------------------------------------------------------ Layout Inflation to Parent Layout
        popupParent.addView(popupLayout);

        View bg = popupLayout.findViewById(R.id.ly_firstopen_step1_bg);
        DoNothingEvent(bg);

        LinearLayout body = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_body);
        body.setBackgroundResource(R.drawable.firstopen_q3_des1);

        LinearLayout btn_center = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_btn_center);
        btn_center.setOnClickListener(settingsClickListener);

        LinearLayout btn_back = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_top2back);
        btn_back.setOnClickListener(pauseButtonClickListener);
    }

    /**
     * Reads the view's current size, so calling this twice on the same view scales it twice.
     * getTextSize returns pixels, while setTextSize(float) takes the value as sp.
     */
    public void scaleTextSize(TextView textView) {
        float textSize = textView.getTextSize();
        // Size grows with the square of offsetX. For example, widthScale 1, textSize 30 and
        // offsetX 2 give 1 * 30 * 2 / 2 * 2 = 60. While widthScale or offsetX is still at its
        // initial 0, the result is 0.
        float resultSize = (float) (((float) widthScale * textSize) * (float) offsetX / 2.0F * (float) offsetX);

        logEvent(1, ">> setFont > size - " + textSize + ", result - " + resultSize);

        textView.setTextSize(resultSize);
    }

    public void showMyLibrarySubMenu(int subMenuIndex) {
        myLibrarySub = subMenuIndex;

        logEvent(1, ">> m_iMyLibSub[" + myLibrarySub + "]");

        // 우측 컨텐츠 영역을 찾아서 데이터를 리프레시
        LinearLayout popupParent = null;

        if (Main_Intro.this.isKorean == true) {
            popupParent = (LinearLayout) findViewById(R.id.sv_mylibrary_rightcont);
        } else {
            popupParent = (LinearLayout) findViewById(R.id.sv_mylibrary_rightcont);
        }

        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.rbody_mypage_menu2, null, false);

        popupParent.addView(popupLayout);

        LinearLayout ly_mypage2_body = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage2_body);
        // Body height is pinned to screenHeight, which stays 0 until it is set.
        setLayoutHeight(ly_mypage2_body, screenHeight);

        LinearLayout ly_mypage_title_top = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage_title_top);
        setLayoutHeightRatio(ly_mypage_title_top, 65 + 100);

        LinearLayout ly_mypage_h1 = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage_h1);
        setLayoutHeightRatio(ly_mypage_h1, 2);

        LinearLayout ly_scorelist_title = (LinearLayout) popupLayout.findViewById(R.id.ly_scorelist_title);
        setLayoutHeightRatio(ly_scorelist_title, 102);

        // ------------------------------------------------------------------------------------------------ Layout Inflation Finish

        myScoreAdapter = null;

        // 악보등록 데이터 보여주기
        myScoreAdapter = new MyScoreListAdapter(this, R.layout.myscorelist_item, contentItems);

        // Points the shared field at this list, replacing any list set up earlier.
        lectureListView2 = (ListView) findViewById(R.id.lv_myscorelist);
        lectureListView2.setAdapter(myScoreAdapter);

        lectureListView2.setDivider(null);

        lectureListView2.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // Category 2 opens the score and category 4 toggles Like. Clicks in any other
                // category do nothing.
                if (categoryIndex == 2) {
                    // Preventing duplicated clicking
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the score is opened.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    checkUserScore(true, "");
                } else if (categoryIndex == 4) {
                    // ---------------------------------------------------------------------------------------------------------------- 먼저 로그인 정보 확인
                    String strID = getPrefString("id");

                    // ---------------------------------------------------------------------------------------------------------------- 로그인 여부 확인해서 로그인 되어 있지 않다면 Skip
                    if (strID.equals("") == false) {
                        boolean bChange = false;
                        int iValue = 0;
                        // Like 목록(3)에서 이미 Like 된 곡은 표시를 바꾸지 않고 이 위치의 항목을 목록에서 제거
                        int removeIndex = 0;

                        // ---------------------------------------------------------------------------------------------------------------- ID 매칭해서 LIKE 값 변경
                        for (int i = 0; i < contentItems.size(); i++) {
                            logEvent(1, "for arrMyScoreListShow > sids[" + contentItems.get(i).sid + "], m_strSID[" + songId + "]");

                            // The clicked position is not used. The row is matched by the songId
                            // field, so songId must already hold the clicked song before this
                            // runs.
                            if (contentItems.get(i).sid.equals(songId) == true) {
                                if (contentItems.get(i).likeState == 0) {
                                    iValue = 1;
                                    contentItems.get(i).likeState = 1;
                                } else {
                                    logEvent(1, ": m_iMyLibSub[" + myLibrarySub + "]");

                                    if (myLibrarySub != 3) {
                                        iValue = 0;
                                        contentItems.get(i).likeState = 0;
                                    } else {
                                        // In the Like list, an already liked song is dropped from
                                        // the list instead of flipped. iValue stays 0, so the
                                        // server is told to unlike it.
                                        removeIndex = i;
                                    }
                                }

                                bChange = true;
                                break;
                            }
                        }

                        // Runs only when the song was found in contentItems. It flips whatever
                        // state the song list holds rather than copying iValue.
                        for (int i = 0; bChange && i < songList2.size(); i++) {
                            if (songList2.get(i).sid.equals(songId) == true) {
                                if (songList2.get(i).likeState == 0) {
                                    songList2.get(i).likeState = 1;
                                } else {
                                    songList2.get(i).likeState = 0;
                                }

                                break;
                            }
                        }

                        logEvent(1, "bChange[" + bChange + "],[" + contentItems.size() + "][" + songId + "][" + myLibrarySub + "]");

                        // Removal and the server request happen only when the song was found in
                        // contentItems. An empty list or no match changes nothing and sends
                        // nothing.
                        if (contentItems.size() > 0 && bChange == true) {
                            if (myLibrarySub != 3) {
                                for (int i = 0; i < contentItems.size(); i++) {
                                    if (contentItems.get(i).sid.equals(songId) == true) {
                                        contentItems.get(i).likeState = iValue;

                                        break;
                                    }
                                }
                            } else {
                                // removeIndex comes from the first loop, which stops at the first
                                // match, so exactly that one entry is removed.
                                contentItems.remove(removeIndex);
                            }

                            if (myScoreAdapter != null) {
                                myScoreAdapter.notifyDataSetChanged();
                            }

                            // 서버에 Like 상태 반영
                            requestTask = null;
                            // The reply is tagged with response code 454 so messageHandler can
                            // tell it apart. iValue is sent as "1" for like and "0" for unlike.
                            requestTask = new ServerRequestThread(Main_Intro.this.messageHandler, serverIndex);
                            requestTask.setRequestCode(454);
                            requestTask.requestSetUserLikeScore("ANDROID", deviceId, sessionId, "1", songId, String.valueOf(iValue), strID);
                            requestTask.start();
                        }
                    }
                }
            }
        });

        lectureListView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                logEvent(1, ">> m_listMyScore > onTouch Event Fired.");

                if (applicationType == 4) {
                    lastTouchTime = System.currentTimeMillis();
                }

                // Returning false leaves scrolling and item clicks to the ListView; this listener
                // only records the touch time.
                return false;
            }
        });

        View listviewFooter = View.inflate(appContext, R.layout.scorelist_footer, null);
        lectureListView2.addFooterView(listviewFooter);

        RelativeLayout listviewFooterLine = (RelativeLayout) lectureListView2.findViewById(R.id.layout_scorelist_footerline);
        listviewFooterLine.setVisibility(View.VISIBLE);

        TextView footerText = (TextView) listviewFooter.findViewById(R.id.text_scorelist_footer);
        // The footer text is scaled on its own here.
        scaleTextSize(footerText);

        scaleTextSizes(popupLayout);

        // These are looked up on the whole activity, so this must run after popupLayout has been
        // added to popupParent.
        TextView tv_mypage_sub2_title = (TextView) findViewById(R.id.tv_mypage_sub2_title); // 서브메뉴 이름 표시
        TextView tv_score_head_lv = (TextView) findViewById(R.id.tv_score_head_lv); // 헤더 타이틀 표시 - 레벨
        TextView tv_score_head_title = (TextView) findViewById(R.id.tv_score_head_title); // 헤더 타이틀 표시 - 제목
        TextView tv_score_head_regdt = (TextView) findViewById(R.id.tv_score_head_regdt); // 헤더 타이틀 표시 - 날짜
        TextView tv_score_head_popular = (TextView) findViewById(R.id.tv_score_head_popular); // 헤더 타이틀 표시 - Like
        tv_score_head_popular.setText("Like");

        if (!isKorean) {
            if (subMenuIndex == 1) {
                tv_mypage_sub2_title.setText("Purchased Songs");
            } else if (subMenuIndex == 2) {
                tv_mypage_sub2_title.setText("Recently Viewed Songs");
            } else if (subMenuIndex == 3) {
                tv_mypage_sub2_title.setText("Like");
            }

            tv_score_head_lv.setText("Level");
            tv_score_head_title.setText("Title");
            tv_score_head_regdt.setText("Date");
        } else {
            if (subMenuIndex == 1) {
                tv_mypage_sub2_title.setText("구매한 곡");
            } else if (subMenuIndex == 2) {
                tv_mypage_sub2_title.setText("최근연주곡");
            } else if (subMenuIndex == 3) {
                tv_mypage_sub2_title.setText("Like");
            }

            tv_score_head_lv.setText("레벨");
            tv_score_head_title.setText("제목");

            // The Korean date header depends on the submenu: purchase date for 1, played date for
            // 2, registration date otherwise. The English header reads "Date" for every submenu.
            if(subMenuIndex == 1) {
                tv_score_head_regdt.setText("구매일");
            } else if(subMenuIndex == 2) {
                tv_score_head_regdt.setText("연주일");
            } else {
                tv_score_head_regdt.setText("등록일");
            }
        }

        // ------------------------------------------------------------------------------------------------ Loading Panel 종료
        hideLoadingPanel();

        // Shown when contentItems is empty and the Like submenu is open.
        if (contentItems.size() == 0 && myLibrarySub == 3) {
            if (isKorean) {
                Toast.makeText(getApplicationContext(), "Like 목록이 없습니다.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Like list is Empty", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same contract as removeSalePopup, applied to couponPopup.
     */
    protected void removeCouponPopup() {
        if (couponPopup != null) {
            ((ViewManager) couponPopup.getView().getParent()).removeView(couponPopup.getView());
            couponPopup = null;
        }
    }

    /**
     * Step 2 of the guide. Center closes the container and calls showLoginPopup; back returns to step
     * 1 via showFirstOpenStep1Popup2.
     */
    public void showFirstOpenStep2Popup() {
        LinearLayout popupParent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_firstopen_step1, null, false);

        // ------------------------------------------------------------------------------------------------ Layout Size Fit to Parent Layout
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ------------------------------------------------------------------------------------------------ Layout Inflation to Parent Layout
        popupParent.addView(popupLayout);

        View bg = popupLayout.findViewById(R.id.ly_firstopen_step1_bg);
        DoNothingEvent(bg);

        LinearLayout body = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_body);
        body.setBackgroundResource(R.drawable.firstopen_q3_des2);

        LinearLayout btn_center = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_btn_center);
        btn_center.setOnClickListener(finishStep2Listener);

        LinearLayout btn_back = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_top2back);
        btn_back.setOnClickListener(backToStep1Listener);
    }

    /**
     * Builds the English MyPage panel. The subscription rows are filled in later by an async
     * billing callback; with no billingClient they keep their layout defaults.
     */
    public void showMyPageMenuEn(String joinDate, String pushYn, String totalAccess, String totalDays, String totalSong) {
        // ------------------------------------------------------------------------------------------------ MyPage Menu Process
        // ------------------------------------------------------------------------------------------------ 우측 컨텐츠 영역을 찾아서 데이터를 리프레시
        LinearLayout popupParent = null;

        popupParent = (LinearLayout) findViewById(R.id.sv_mypage_rightcont);

        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.rbody_mypage_menu2en, null, false);

        popupParent.addView(popupLayout);

        LinearLayout ly_mypage2_body = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage2_body);
        setLayoutHeight(ly_mypage2_body, screenHeight);

        TextView tv_mypage_userid = (TextView) findViewById(R.id.tv_mypage_userid);
        tv_mypage_userid.setText(getPrefString("id"));

        if (billingClient != null) {
            // ---------------------------------------------------------------------------------------- 구독 구매 내역을 확인한다
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.SkuType.SUBS)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                            purchases = new ArrayList<Purchase>();

                            // Only the first returned purchase is shown.
                            if (purchasesList.size() > 0) {
                                TextView tv_mypage_sub1 = (TextView) findViewById(R.id.tv_mypage_sub1);

                                ArrayList<String> arr = purchasesList.get(0).getSkus();
                                String packageCode = "";

                                // If both SKUs are present, the annual one wins because it is
                                // checked last. With neither, packageCode stays empty.
                                if (arr.contains("en_month_subs01")) {
                                    packageCode = "Monthly subscription";
                                }

                                if (arr.contains("en_year_subs01")) {
                                    packageCode = "Annual subscription";
                                }

                                String purchaseDate = formatDateTime(purchasesList.get(0).getPurchaseTime());
                                String price = "";

                                // skuDetailsList must be set before this callback runs. If several
                                // details match, the last match supplies the price.
                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                    if (purchasesList.get(0).getSkus().contains(skuDetailsList.get(i).getSku())) {
                                        price = skuDetailsList.get(i).getPrice();
                                    }
                                }

                                // ------------------------------------------------------------------------------------ 1. 자동 갱신 여부
                                JSONObject jsonObject = null;
                                // Defaults to true, so a purchase whose JSON cannot be parsed is
                                // shown as auto-renewing.
                                boolean bRenew = true;
                                try {
                                    jsonObject = new JSONObject(purchasesList.get(0).getOriginalJson());
                                    bRenew = jsonObject.getBoolean("autoRenewing");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                logEvent(1, "bRenew[" + bRenew + "]");

                                if (bRenew == true) {
                                    tv_mypage_sub1.setText(packageCode + " [Auto]");
                                } else {
                                    tv_mypage_sub1.setText(packageCode);
                                }

                                // ------------------------------------------------------------------------------------ 2. 구매 날짜
                                TextView tv_mypage_sub2 = (TextView) findViewById(R.id.tv_mypage_sub2);

                                tv_mypage_sub2.setText(purchaseDate);

                                // ------------------------------------------------------------------------------------ 3. 구매한 금액
                                TextView tv_mypage_sub3 = (TextView) findViewById(R.id.tv_mypage_sub3);

                                tv_mypage_sub3.setText(price);
                            } else {
                                // ------------------------------------------------------------------------------------ 1. 구매한 항목 이름
                                TextView tv_mypage_sub1 = (TextView) findViewById(R.id.tv_mypage_sub1);

                                // Shown when the query returns no subscription purchases.
                                tv_mypage_sub1.setText("No Pro");

                                // ------------------------------------------------------------------------------------ 2. 구매 날짜
                                TextView tv_mypage_sub2 = (TextView) findViewById(R.id.tv_mypage_sub2);

                                tv_mypage_sub2.setText("-");

                                // ------------------------------------------------------------------------------------ 3. 구매한 금액
                                TextView tv_mypage_sub3 = (TextView) findViewById(R.id.tv_mypage_sub3);

                                tv_mypage_sub3.setText("-");
                            }
                        }
                    });
        } else {
            logEvent(1, ">> checkPurchasesInfo billingClient null so return >  - ");
        }

        CheckBox cb_mypage_mail = (CheckBox) findViewById(R.id.cb_mypage_mail);

        // Only "1", in any letter case, checks the box; any other value leaves it unchecked. The
        // click handler sends "Y" or "N", not "1".
        if (pushYn.equalsIgnoreCase("1") == true) {
            cb_mypage_mail.setChecked(true);
        } else {
            cb_mypage_mail.setChecked(false);
        }
        // ------------------------------------------------------------------------------------------------ 메일 수신 여부 처리
        cb_mypage_mail.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles before calling onClick, so isChecked already reports the
                // new state.
                if (((CheckBox) v).isChecked() == true) {
                    sendPurchaseRequest("Y");
                } else {
                    sendPurchaseRequest("N");
                }
            }
        });


        TextView tv_mypage_joindt = (TextView) findViewById(R.id.tv_mypage_joindt); // 가입일 날짜 표기
        tv_mypage_joindt.setText("Joined " + joinDate);

        TextView tv_mypage_protitle2 = (TextView) findViewById(R.id.tv_mypage_protitle2);
        // ORs in the underline flag so the existing paint flags are kept.
        tv_mypage_protitle2.setPaintFlags(tv_mypage_protitle2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tv_mypage_protitle2.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("http://play.google.com/store/account/subscriptions?hl=ko");
            }
        });

        // ------------------------------------------------------------------------------------------------ 통계 내역 표시
        TextView tv_mypage_stat2_1 = (TextView) findViewById(R.id.tv_mypage_stat2_1);
        tv_mypage_stat2_1.setText("Total access   " + totalAccess);

        TextView tv_mypage_stat2_2 = (TextView) findViewById(R.id.tv_mypage_stat2_2);
        tv_mypage_stat2_2.setText("Total days    " + totalDays);

        TextView tv_mypage_stat2_3 = (TextView) findViewById(R.id.tv_mypage_stat2_3);
        tv_mypage_stat2_3.setText("Total sheet music   " + totalSong);

        scaleTextSizes(popupLayout);

        logEvent(1, ">> 2En End.");
    }

    /**
     * The service reference is read once so the null check and the call use the same object. With
     * no service yet, every device is allowed.
     */
    boolean isUsbDeviceAllowed(android.hardware.usb.UsbDevice usbDevice) {
        SynthesizerService service = synthService;
        if (service != null) {
            return service.isUsbDeviceAllowed(usbDevice);
        } else {
            return true;
        }
    }

    /**
     * agreePopupShown is set before the popup is built. Unlike the first-open popups, this one
     * also makes the container visible itself.
     */
    public void showFreeCableAlarmPopup(){

        agreePopupShown = true;

        final LinearLayout popupParent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

        popupParent.setVisibility(View.VISIBLE);
        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_freecablealrim, null, false);

        // ------------------------------------------------------------------------------------------------ Layout Size Fit to Parent Layout
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ------------------------------------------------------------------------------------------------ Layout Inflation to Parent Layout
        popupParent.addView(popupLayout);

        scaleTextSizes(popupLayout);

        LinearLayout popupBg = (LinearLayout) popupLayout.findViewById(R.id.ly_popup_freecablealrim_bg);
        // Tapping the background and tapping the close button both dismiss the popup.
        popupBg.setOnClickListener(closePopupListener);

        View body = popupLayout.findViewById(R.id.ly_popup_freecablealrim_body);
        DoNothingEvent(body);

        LinearLayout btn_about = (LinearLayout) popupLayout.findViewById(R.id.ly_popup_freecablealrim_close);
        btn_about.setOnClickListener(closePopupListener);

        LinearLayout btn_continue = (LinearLayout) popupLayout.findViewById(R.id.ly_popup_freecablealrim_continue);
        btn_continue.setOnClickListener(continuePopupListener);

        // viewMode is reset to 1 whenever this popup opens.
        viewMode = 1;
    }
    ArrayList<ScoreItem> scoreItems = new ArrayList<>();
    String paymentFlag = "0";

	public void showMyPageInfo(String joinDate, String mailFlag, String visitCnt, String visitDays, String albumCnt, String agreeFlag, String sku, String expireDate, String autoPayment, String proFlag) {
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.sv_mypage_rightcont);
		bodyView.removeAllViews();
		LinearLayout vcourse = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage_menu2en2, null, false);
		// vcourse is attached here, before the activity-wide findViewById calls below. Those calls
		// can therefore reach views inside the freshly inflated page.
		bodyView.addView(vcourse);
		LinearLayout content = (LinearLayout) vcourse.findViewById(R.id.ly_mypage2_body);	
		setLayoutHeight(content, screenHeight);
		
		scaleTextSizes(vcourse);
		
		TextView userVal = (TextView) findViewById(R.id.tv_mypage_userid);
		userVal.setText(getPrefString("id"));
		
		TextView titleVal = (TextView) findViewById(R.id.tv_mypage_protitle);
		TextView infoLink = (TextView) findViewById(R.id.tv_mypage_protitle2);
		infoLink.setPaintFlags(infoLink.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		
		TextView infoVal = (TextView) findViewById(R.id.tv_mypage_proinfo1);
		int billingType = 0; // 0-free, 1-pro
		
		logEvent(1, ">> strPro[" + proFlag + "]");

        // Every string argument must be non-null, since each one has equalsIgnoreCase called on
        // it. Only a proFlag of "1" takes the pro branch. Any other value, including an empty one,
        // renders the free layout.
        if(proFlag.equalsIgnoreCase("1")) {
        	// show pro information
            TextView nameVal = (TextView) findViewById(R.id.tv_mypage_sub1);
			String proName = "";

        	// Later matches overwrite earlier ones. A sku that matches none of these leaves
        	// proName empty, so only the "[Auto]" suffix or nothing is shown.
        	if(sku.equalsIgnoreCase("en_month_subs01")) {
				proName = "Monthly subscription";
			}

        	if(sku.equalsIgnoreCase("en_year_subs01")) {
				proName = "Annual subscription";
			}

        	if(sku.equalsIgnoreCase("en_year_sub") || sku.equalsIgnoreCase("en_area_b_year_sub")) {
        		proName = "12 MONTH PASS";
        	}

        	if(sku.equalsIgnoreCase("en_3month_sub") || sku.equalsIgnoreCase("en_area_b_3month_sub")) {
        		proName = "3 MONTH PASS";
        	}

        	// This loop is skipped while skuDetailsList has not been filled yet.
        	for(int i = 0; skuDetailsList != null && i < skuDetailsList.size(); i++) {
        		if(skuDetailsList.get(i).getSku().equalsIgnoreCase(sku)) {
					skuDetailsList.get(i).getPrice();
				}
        	}
        	
        	titleVal.setText("Join Pro");
        	infoLink.setText("Manage subscription");
        	infoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {	
                	openUrl("http://play.google.com/store/account/subscriptions?hl=ko");	
                }
        	});

			if(autoPayment.equalsIgnoreCase("0")) {
				nameVal.setText(proName+" [Auto]");
        	}
			else {
				nameVal.setText(proName);
			}
        	TextView dateVal = (TextView) findViewById(R.id.tv_mypage_sub2);
        	dateVal.setText(expireDate);
        	
        	LinearLayout payRoyal = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro2_blank);
        	payRoyal.setVisibility(View.VISIBLE);
        	LinearLayout payLink = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro4_blank);
        	payLink.setVisibility(View.VISIBLE);

        	infoVal.setText("If you don't want automatic renewal, cancel your subscription before 24 hours pass from \n" +
                    "the renewal day.");
            // billingType gates the free-cable action further down. That action appears only for
            // pro users whose agreeFlag is "Y".
            billingType = 1;  
        }
        else {
        	titleVal.setText("No Pro");
        	infoLink.setText("Start Pro");
            LinearLayout proLayout = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro2);
            proLayout.setVisibility(View.GONE);
            proLayout = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro4);
            proLayout.setVisibility(View.GONE);

        	infoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {	
                	showSaleScreen();
                }
        	});
            infoVal.setText("If you sign up for subscribe, we give you MIDI cable and OTG adapter for free");
            billingType = 0;
        }
    
        CheckBox chkVal = (CheckBox) findViewById(R.id.cb_mypage_mail);
        if(mailFlag.equalsIgnoreCase("1")) {
        	chkVal.setChecked(true);
        }
        else {
        	chkVal.setChecked(false);
        }

        chkVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox chked = (CheckBox) view;
                // By the time onClick runs, the checkbox has already toggled. The new state is
                // sent as "Y" or "N".
                if (chked.isChecked()) {
					sendPurchaseRequest("Y");
                }
                else {
                    sendPurchaseRequest("N");
                }
            }
        });

		TextView joinVal = (TextView) findViewById(R.id.tv_mypage_joindt);
        joinVal.setText("Joined " + joinDate);
        
        TextView cableTitle = (TextView) findViewById(R.id.tv_mypage_sub21);
        TextView cableName = (TextView) findViewById(R.id.tv_mypage_sub22);
        TextView cableAction = (TextView) findViewById(R.id.tv_mypage_sub23);
        if(agreeFlag.equalsIgnoreCase("Y") && billingType == 1) {
        	cableTitle.setVisibility(View.VISIBLE);
        	cableAction.setVisibility(View.VISIBLE);

        	cableAction.setPaintFlags(infoLink.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        	cableAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String userId = getPrefString("id");
                    if (!userId.equals("")) {

                        requestTask = null;

                        requestTask = new ServerRequestThread(messageHandler, serverIndex);
                        // The response code tags the reply so messageHandler can tell which
                        // request finished. The same request is sent with 465, 466 and 467 from
                        // different links, and the code is the only difference.
                        requestTask.setRequestCode(467);
                        requestTask.requestFreeCableInfo("ANDROID", deviceId, sessionId, "1", userId);
                        requestTask.start();
                        // The loading indicator is shown only after the thread has started, and
                        // only when a user id is stored.
                        showLoading();
                    }
                }
        	});
        }
        
        TextView totalValue = (TextView) findViewById(R.id.tv_mypage_stat2_1);
        totalValue.setText("Total access   " + visitCnt);
        TextView dayValue = (TextView) findViewById(R.id.tv_mypage_stat2_2);
        dayValue.setText("Total days    " + visitDays);
        TextView sheetValue = (TextView) findViewById(R.id.tv_mypage_stat2_3);
        sheetValue.setText("Total sheet music   " + albumCnt);
	}

	public void showAd() {		
		// Shows the interstitial only when one has been loaded into the field. Otherwise this does
		// nothing.
		if (adManagerInterstitialAd != null) {
			logEvent(1, ">> displayAD >  - ");
			adManagerInterstitialAd.show(this);
		}
	}

	public void showFreeCableAddressPopup() {
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		if(bodyView.getVisibility() != View.VISIBLE) {
			bodyView.setVisibility(View.VISIBLE);
		}		
		bodyView.removeAllViews();
		LinearLayout infoPopup = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_addr, null, false);
		infoPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bodyView.addView(infoPopup);
		
		scaleTextSizes(infoPopup);	
		
		View editPopup = infoPopup.findViewById(R.id.ly_freecable_step1_bg);
    	DoNothingEvent(editPopup);

    	LinearLayout backButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_step1_back);
        // Back leads to a different screen depending on viewMode. Mode 3 closes the popup and
        // returns to the order page. Every other mode reopens the accessory popup.
        if(viewMode != 3) {
            backButton.setOnClickListener(addressCancelListener);
        }
        else {
            backButton.setOnClickListener(addressBackListener);
        }

    	LinearLayout nextButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_step1_btn1);
    	nextButton.setOnClickListener(addressNextListener);

    	// The country field is filled from authToken2 and locked, so the user cannot change it
    	// here.
    	TextView val = (TextView) infoPopup.findViewById(R.id.edit_ctry);
        if(val != null) {
        	val.setText(authToken2);
        	val.setEnabled(false);
        }
    	
    	// Fields are refilled from the stored address fields, so reopening the popup shows what
    	// was entered before. Each lookup is null-checked because the layout may omit a field.
    	val = (TextView) infoPopup.findViewById(R.id.edit_name);
        if(val != null) {
        	val.setText(addressName);
        }
        
        val = (TextView) infoPopup.findViewById(R.id.edit_phone);
        if(val != null) {
        	val.setText(addressPhone);
        }
        
        val = (TextView) infoPopup.findViewById(R.id.edit_addr1);
        if(val != null) {
        	val.setText(addressLine1);
        }
        val = (TextView) infoPopup.findViewById(R.id.edit_addr2);
        if(val != null) {
        	val.setText(addressLine2);
        }
        val = (TextView) infoPopup.findViewById(R.id.edit_city);
        if(val != null) {
        	val.setText(addressCity);
        }
		val = (TextView) infoPopup.findViewById(R.id.edit_state);
		if(val != null) {
			val.setText(addressState);
		}
        val = (TextView) infoPopup.findViewById(R.id.edit_post);
        if(val != null) {
        	val.setText(addressPostCode);
        }
    }

	public void showFreeCableOrderPage() {
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.sv_mypage_rightcont);
		bodyView.removeAllViews();
		LinearLayout vcourse = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage_menu2en2_fc, null, false);
		bodyView.addView(vcourse);
		LinearLayout content = (LinearLayout) vcourse.findViewById(R.id.ly_mypage2_body);	
		setLayoutHeight(content, screenHeight);
		
		scaleTextSizes(vcourse);

		ImageView back_button = (ImageView)vcourse.findViewById(R.id.iv_pop_btn_back);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back reloads the My Page account info (code 453). Nothing happens if no user
				// id is stored.
				String userId = getPrefString("id");
				if(!userId.equals("")) {
					showLoading();
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setRequestCode(453);
					
					requestTask.requestAccountEnInfo("ANDROID", deviceId, sessionId, "1", userId);
					requestTask.start();
				}
			}
		});


    	TextView hMailVal = (TextView) findViewById(R.id.tv_mypage_fc_order);
    	hMailVal.setPaintFlags(hMailVal.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        
    	TextView hEditVal = (TextView) findViewById(R.id.tv_mypage_fc_edit);
    	hEditVal.setPaintFlags(hEditVal.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
    	
    	TextView addrValue = (TextView) findViewById(R.id.tv_mypage_fc_cableinfo);
        
    	String cableName = "";
    	// An accessoryCode outside these six leaves cableName empty. In the "0" status branch that
    	// shows the order prompt instead of a name.
    	if(accessoryCode.equalsIgnoreCase("ACC0012")) {
    		cableName = "USB AB cable / C type OTG";
    	} 
    	else if(accessoryCode.equalsIgnoreCase("ACC0011")) {
    		cableName = "USB AB cable / Micro 5 Pin OTG";
    	}
    	else if(accessoryCode.equalsIgnoreCase("ACC0015")) {
    		cableName = "USB AB cable / Lighting 8 pin";
    	}
    	else if(accessoryCode.equalsIgnoreCase("ACC0014")) {
    		cableName = "MIDI cable / C type OTG";
    	} 
    	else if(accessoryCode.equalsIgnoreCase("ACC0013")) {
    		cableName = "MIDI cable / Micro 5 Pin OTG";
    	} 
    	else if(accessoryCode.equalsIgnoreCase("ACC0016")) {
    		cableName = "MIDI cable / Lighting 8 pin";
    	} 

    	TextView addrVal = (TextView) findViewById(R.id.tv_mypage_fc_addr);
        if(addressName.equalsIgnoreCase("") && addressPhone.equalsIgnoreCase("") && addressLine1.equalsIgnoreCase("") &&
                addressPostCode.equalsIgnoreCase("") && addressCity.equalsIgnoreCase("")) {

			addrVal.setText("Please order free MIDI cable and OTG");
		}
		else {
            addrVal.setText("Postal code " + addressPostCode + "\n" + addressLine2 + "\n" + addressLine1 + "\n" + addressCity + ", " + addressState + ", " + authToken2 + "\n\n" + addressName + "\n" + addressPhone);
        }
        
    	// bookName carries the order status. Only "0" makes the order and edit links clickable.
    	// "1" or "2" shows Shipping, "4" shows Shipping complete and "3" shows Timeout. Any other
    	// value leaves the links grey, with the order link's default text.
    	if(bookName.equalsIgnoreCase("0")) {
    		if(!accessoryCode.equalsIgnoreCase("") && !cableName.equalsIgnoreCase("")) {
				addrValue.setText(cableName);
			}
			else {
				addrValue.setText("Please order free MIDI cable and OTG");
			}
    		// In the "0" status, this overrides the order prompt set above with a request for the
    		// address.
    		if(addressLine1.equalsIgnoreCase("") && addressName.equalsIgnoreCase("") && addressPhone.equalsIgnoreCase("") &&
                    addressPostCode.equalsIgnoreCase("") && addressCity.equalsIgnoreCase("")) {
    			addrVal.setText("Please enter your shipping address");
			}
    		hMailVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String userId = getPrefString("id");
                    if (!userId.equals("")) {

                        requestTask = null;

                        requestTask = new ServerRequestThread(messageHandler, serverIndex);
                        requestTask.setRequestCode(465);
                        requestTask.requestFreeCableInfo("ANDROID", deviceId, sessionId, "1", userId);
                        requestTask.start();
                    }
                }
        	});

        	hEditVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String userId = getPrefString("id");
                    if (!userId.equals("")) {

                        requestTask = null;

                        requestTask = new ServerRequestThread(messageHandler, serverIndex);
                        requestTask.setRequestCode(466);
                        requestTask.requestFreeCableInfo("ANDROID", deviceId, sessionId, "1", userId);
                        requestTask.start();
                    }
                }                
        	});
    	}
    	else {
            // Any status other than "0" gets grey, listener-less links, so ordering and editing
            // are closed.
            hEditVal.setTextColor(Color.parseColor("#b6bfc9"));
            hMailVal.setTextColor(Color.parseColor("#b6bfc9"));
            hEditVal.setText("");

            if(bookName.equalsIgnoreCase("1") || bookName.equalsIgnoreCase("2")) {
    			hMailVal.setText("Shipping");
                addrValue.setText(cableName);
    		}
    		else if(bookName.equalsIgnoreCase("4")) {
    			hMailVal.setText("Shipping complete");
                addrValue.setText(cableName);
    		}
    		else if(bookName.equalsIgnoreCase("3")) {
    			// A timeout clears both the cable name and the address text.
    			hMailVal.setText("Timeout");
                addrValue.setText("");
                addrVal.setText("");
    		}
    	}
	}

	public void detectUsbKeyboard2() {
		boolean connected = false;
		
		// Each attached USB device is scanned in turn. connectKeyboard runs only when a device
		// exposing a MIDI interface is found.
		UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		
		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			
			UsbInterface usbInterface = UsbMidiUtil.findMidiInterface(device);
			
			logEvent(1, ">> device > for loop.");
	
			// only the first device with a MIDI interface is used
			if (usbInterface == null) {
				continue;
			}
				// The names and ids are cut out of UsbDevice.toString(). This relies on each
				// "mField=" key appearing in that text and being followed by a comma. Each added
				// offset is the key's length: "mManufacturerName=" is 18 characters,
				// "mProductName=" 13, "mVendorId=" 10 and "mProductId=" 11.
				String dipsInfo = device.toString();
				
				int nTemp1, nTemp2;
				nTemp1 = dipsInfo.indexOf("mManufacturerName=");
				nTemp1 += 18;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDInfo = dipsInfo.substring(nTemp1, nTemp2).trim();
				// A missing name is printed as the text "null" by toString, so that text is
				// replaced with a fixed label.
				if(strKBDInfo.equalsIgnoreCase("null")) {
					strKBDInfo = "알수없음";
				}
				
				nTemp1 = dipsInfo.indexOf("mProductName=");
				nTemp1 += 13;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDInfo2 = dipsInfo.substring(nTemp1, nTemp2).trim();				
				if(strKBDInfo2.equalsIgnoreCase("null")) {
					strKBDInfo2 = "알수없음";
				}

				nTemp1 = dipsInfo.indexOf("mVendorId=");
				nTemp1 += 10;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDVid = dipsInfo.substring(nTemp1, nTemp2).trim();		
				
				nTemp1 = dipsInfo.indexOf("mProductId=");
				nTemp1 += 11;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDPid = dipsInfo.substring(nTemp1, nTemp2).trim();	        	
	      
		        connectedDeviceName = strKBDInfo + " " + strKBDInfo2;
		        // The ids are compared as decimal strings, exactly as toString prints them. This
		        // pair replaces the combined manufacturer and product name with "HUSB2MIDI".
		        if(strKBDVid.equalsIgnoreCase("64514") && strKBDPid.equalsIgnoreCase("257")) {
		        	connectedDeviceName = "HUSB2MIDI";
		        }
		        logEvent(1, ">> m_strConnKBDInfo - " + connectedDeviceName);			
	
				connected = true;
				break;
		}
	
		if(connected) {
			connectKeyboard();
		}
	}

    public void showAgreePopup(int typeIndex) {
		// The flag is set before the popup is built.
		agreePopupShown = true;
		
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		bodyView.removeAllViews();
		LinearLayout infoPopup = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_agree, null, false);
		infoPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bodyView.addView(infoPopup);
		
		scaleTextSizes(infoPopup);	
		
		View editPopup = infoPopup.findViewById(R.id.ly_freecable_step1_bg);
    	DoNothingEvent(editPopup);
	
		TextView mark = (TextView) infoPopup.findViewById(R.id.ly_freecable_agree_title);
		if(mark != null) {
			// typeIndex 1 shows the privacy policy. Any other value shows the service terms.
			// Together the two make a chain: privacy goes back to the address popup and forward to
			// the terms. The terms go back to the privacy page and forward to the confirm popup.
			if(typeIndex == 1){
				mark.setText("PRIVACY POLICY");
			}
			else {
				mark.setText("SERVICE TERMS OF USE");
			}
		}

		TextView textVal = (TextView) infoPopup.findViewById(R.id.tv_freecable_agree1_body);
		if(textVal != null) {
			String readTxt = "";
			
			try {
				if(typeIndex == 1){
					readTxt = readRawResource("privacy_e");
				}
				else {
					readTxt = readRawResource("term_use");
				}				

				// If the raw text cannot be read, a toast is shown and the body keeps its layout
				// text.
				textVal.setText(Html.fromHtml(readTxt), TextView.BufferType.SPANNABLE);
			} catch (IOException e) {
				Toast.makeText(this, "File: not found!", Toast.LENGTH_LONG).show();
			}
		}

		LinearLayout backButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_step1_back);
		if(backButton != null) {
			if(typeIndex == 1){
				backButton.setOnClickListener(openAddressListener);
			}
			else {
				backButton.setOnClickListener(privacyPolicyListener);
			}
    	}

		LinearLayout moveButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_agree_btn);
		if(moveButton != null) {
			if(typeIndex == 1){
				moveButton.setOnClickListener(serviceTermsListener);
			}
			else {
				moveButton.setOnClickListener(agreeSubmitListener);
			}
    	}
		
	}
    
	/**
	 * Every TextView under the layout is rescaled recursively. The current size is multiplied, so
	 * this must run once per freshly inflated layout, because a second call compounds the scaling.
	 * The formula is evaluated left to right: size * widthScale * offsetX / 2 * offsetX. For
	 * example, widthScale 1 and offsetX 2 double every size. Both fields must be set first,
	 * because at their initial 0 every size becomes 0.
	 */
	public void scaleTextSizes(ViewGroup layout) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        View child = layout.getChildAt(i);
	        if (child instanceof TextView) {
	            ((TextView) child).setTextSize(((TextView) child).getTextSize() * widthScale * offsetX / 2 * offsetX);
	        } else if (child instanceof ViewGroup) {
	            scaleTextSizes((ViewGroup) child);
	        }
	    }
	}

	View.OnClickListener addressBackListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// The popup is always hidden. The order page is redrawn only in modes 2 and 3, so
        	// other modes simply close the popup.
        	hideEnterInfoPopup();
        	
        	if(viewMode == 2 || viewMode == 3) {
                showFreeCableOrderPage();
        	}
        }
	};
	RelativeLayout mainLayout;
	TextView infoText;
	CircleAnimIndicator circleIndicator;

	public void showMyPageQnaLayout() {
		int iVersion = Build.VERSION.SDK_INT;

		float iDisplayRadio = 0;
		logEvent(1, "setSubPageLayoutMyPage_3();");

		DisplayMetrics dispMetrics = new DisplayMetrics();
		Display dispDevice = getWindowManager().getDefaultDisplay();
		int iDisplayWidth = 0, iDisplayHeight = 0;

		if (Build.VERSION.SDK_INT >= 17) {
			dispDevice.getRealMetrics(dispMetrics);
			iDisplayWidth = dispMetrics.widthPixels;
			iDisplayHeight = dispMetrics.heightPixels;
		} else {
			//use reflection to get the real metrics for the device. This solution is not elegant, but works
			try {
				//includes window decorations (statusbar bar/menu bar)
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");

				iDisplayWidth = (Integer) mGetRawW.invoke(dispDevice);
				iDisplayHeight = (Integer) mGetRawH.invoke(dispDevice);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			}
		}

		double d2 = Math.pow(iDisplayWidth / dispMetrics.xdpi, 2);
		double d3 = Math.pow(iDisplayHeight / dispMetrics.ydpi, 2);

		double iScreenInches = Math.sqrt(d2 + d3);
		iDisplayRadio = (float) iDisplayWidth / iDisplayHeight;

		logEvent(1, ">> setSubPageLayoutMyPage_3() > iDisplayHeight - " + iDisplayHeight + ", iDisplayRadio - " + iDisplayRadio + ", iScreenInches - " + iScreenInches);


		LinearLayout linearlayoutparent = (LinearLayout)

				findViewById(R.id.sv_mypage_rightcont);
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage_menu3, null, false));
		linearlayoutparent.addView(linearlayout);

		scaleTextSizes(linearlayout);
		LinearLayout linearlayout_root = linearlayout;
		LinearLayout linearlayout_h1 = (LinearLayout) linearlayout_root.findViewById(R.id.ly_mypage_title_top);
		setLayoutHeightRatio(linearlayout_h1, 165);
		linearlayout_h1 = (LinearLayout) linearlayout_root.findViewById(R.id.ly_mypage_h1);
		setLayoutHeightRatio(linearlayout_h1, 2);

		WebView wv = (WebView) linearlayout_root.findViewById(R.id.wv_qna_urls);

		WebSettings webSettings = wv.getSettings();
		wv.setWebChromeClient(new WebChromeClient());
		wv.setWebViewClient(new PageWebViewClient());

		webSettings.setJavaScriptEnabled(true);
		wv.requestFocus(View.FOCUS_UP);
		wv.requestFocus(View.FOCUS_DOWN);
		webSettings.setLightTouchEnabled(true);

		if (iVersion > 14) {
			webSettings.setTextZoom(100);
		}
		webSettings.setDefaultFontSize((int) (iScreenInches * 2));
		// the stored password is sent with characters 3..7 reversed
		String databasestring = getPrefString("pw");
		int n3 = Math.min(3, databasestring.length());
		int n8 = Math.min(8, databasestring.length());
		String mc1 = databasestring.substring(0, n3);
		String mc2 = databasestring.substring(n3, n8);
		String mc3 = databasestring.substring(n8, databasestring.length());
		String reversedString = reverseString(mc2);
		databasestring = mc1 + reversedString + mc3;
		String enParam = ""; //파라미터 추가. 한글:default, 영어:&en=1
		if (!isKorean) {
			enParam = "&en=1";
		}

		wv.loadUrl(ServerUrls.siteUrls[serverIndex]+"/mypage/link_1on1.asp?session_id="+ sessionId +"&uid="+databasestring+"&auto=y"+enParam);

		wv.setWebChromeClient(new WebChromeClient() {
			// For Lollipop 5.0+ Devices
			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

				logEvent(1, "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t " + "onSFC(WV,VCUB,FCP), n=" + 3);

				if (filePathCallback2 != null) {
					filePathCallback2.onReceiveValue(null);
					filePathCallback2 = null;
				}
				filePathCallback2 = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "File Chooser"), 2);

				return true;
			}

		});
		if (!isKorean) {
			TextView tv = (TextView) findViewById(R.id.tv_mypage_sub3_title);
			tv.setText("Contact us");
		}
		wv.clearCache(true);
		showLoading();
	}

	public void loadUserInfo() {
		String userId = getPrefString("id");
		if (userId.equals("") || userId.equalsIgnoreCase("notlogin")) {
			return;
		}

		requestTask = null;
		requestTask = new ServerRequestThread(

				messageHandler, serverIndex);
		requestTask.setRequestCode(460);
		requestTask.requestCheckFreeCableCpn(userId, "ANDROID", deviceId, sessionId, "1");
		requestTask.start();
	}
	boolean isSubPageOpened = false;

	public void showFreeCableConfirmPopup() {


		agreePopupShown = true;
		LinearLayout linearlayoutparent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_confirm, null, false));
		linearlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearlayoutparent.addView(linearlayout);
		scaleTextSizes(linearlayout);

		View bgLayout2 = linearlayout.findViewById(R.id.ly_freecable_step1_bg);
		DoNothingEvent(bgLayout2);

		LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_btn1);
		if (linearlayout1 != null) linearlayout1.setOnClickListener(confirmBackListener);

	}

	public void scaleTextSizes2(ViewGroup layout) {

		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);

		double iScreenInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));


		ViewGroup root = layout;
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);

			if (view instanceof TextView) {
				TextView text = ((TextView) view);
				float size = text.getTextSize();
				float temp = size * widthScale;
				float temp2 = temp * offsetX;
				float result = (temp * offsetX) / 2 * offsetX;

				logEvent(1, "Screen inches - " + iScreenInches + "inch, DPI - " + metrics.densityDpi + ", model - " + Build.MODEL);
				logEvent(1, "size - " + size + ", temp1 - " + temp + ", temp2 - " + temp2 + ", result - " + temp2 / 2 + ", result2 - " + result);
				logEvent(1, "m_fPXRate - " + widthScale + ", m_fPYRate - " + heightScale + ", m_fDPIRate - " + offsetX + ", m_iDisplayWidth - " + screenWidth + ", m_iDisplayHeight - " + screenHeight);
				text.setTextSize(result);

			} else if (view instanceof ViewGroup) {
				scaleTextSizes2((ViewGroup) view);
			}
		}
	}

	public void showVideoTimeInfo(TextView textCurrent, TextView textTotal, int position, int duration) {
		String totalTime = formatTime(duration);
		String currentTime = formatTime(position);

		String stringTime = "<font color='#ffffffff'>" + currentTime + "</font>" + "<font color='#71ffffff'> | " + totalTime + "</font>";

		if (statusText == null)
			statusText = (TextView) findViewById(R.id.text_video_timeinfo);

		if (currentPage == 2) {
			textCurrent.setText("");
		} else {
			textCurrent.setText(currentTime);
			textTotal.setText(totalTime);
		}

	}

	public boolean checkLoggedIn() {
		String id = getPrefString("id");
		if (id.equals("")) {
			Toast.makeText(getApplicationContext(), "회원정보 확인을 위해 로그인해주세요.", Toast.LENGTH_LONG).show();

			showLoginPopup();
			return false;
		} else
			return true;
	}
	public void showFreeCableHelpPopup(int mode) {
		agreePopupShown = true;
		LinearLayout linearlayoutparent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_help, null, false));
		linearlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearlayoutparent.addView(linearlayout);
		scaleTextSizes(linearlayout);


		View bgLayout2 = linearlayout.findViewById(R.id.ly_freecable_step1_bg);
		DoNothingEvent(bgLayout2);

		if (mode == 1) {
			LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_back);
			linearlayout1.setOnClickListener(stepPopupListener);
		} else {
			LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_back);
			linearlayout1.setOnClickListener(stepFormListener);
		}
	}

	View.OnClickListener stepPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			showFreeCableStepPopup();
		}
	};

	View.OnClickListener stepFormListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showFreeCableStep();
		}
	};

	public void highlightGuideMenu(int mode) {
		LinearLayout linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu1);
		if (mode == 1) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu2);
		if (mode == 2) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu3);
		if (mode == 3) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu4);
		if (mode == 4) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu5);
		if (mode == 5) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}
	}

	@SuppressLint("NewApi")
	public void requestStoragePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

						if (permissionGuidePopup == null) {
							showPermissionPopupTop();
						}
						requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS}, 1);
					}
				}
				else {
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (permissionGuidePopup == null) {
							showPermissionPopupTop();
						}
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
			}
		}
	}

	public void showFreeCableStepPopup() {


		agreePopupShown = true;
		LinearLayout linearlayoutparent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

		if (linearlayoutparent.getVisibility() != View.VISIBLE) {
			linearlayoutparent.setVisibility(View.VISIBLE);
		}
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_step, null, false));
		linearlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearlayoutparent.addView(linearlayout);
		scaleTextSizes(linearlayout);


		View bgLayout2 = linearlayout.findViewById(R.id.ly_freecable_step1_bg);
		DoNothingEvent(bgLayout2);

		LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_select);
		linearlayout1.setVisibility(View.VISIBLE);

		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_select2);
		linearlayout1.setVisibility(View.GONE);


		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_back);
		if (viewMode == 1) {
			linearlayout1.setOnClickListener(backToStepOneListener);
		} else {
			linearlayout1.setOnClickListener(addressBackListener);
		}


		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_help);
		linearlayout1.setOnClickListener(helpListener);

		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_btn1);
		linearlayout1.setOnClickListener(closeClickListener);

		TextView tv = (TextView) linearlayout.findViewById(R.id.tv_freecable_step1_subs);
		if (tv != null)
			tv.setText("Please select the port type of your digital piano from the image below");

		LinearLayout mid1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_mid2);
		if (mid1 != null)
			mid1.setVisibility(View.VISIBLE);
		mid1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_mid3);
		if (mid1 != null)
			mid1.setVisibility(View.GONE);


		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel11), "1");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel12), "2");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel13), "3");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel14), "4");

		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel11), "1");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel12), "2");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel13), "3");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel14), "4");


		tv = (TextView) linearlayout.findViewById(R.id.tv_freecable_step1_model);
		if (tv != null)
			tv.setText("Please enter the model name of your digital piano");


		updateFreeCableSelection(category1);

		EditText edit = (EditText) linearlayout.findViewById(R.id.edit_modelname);
		edit.setText(artistName);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}
	LinearLayout baseLayout;
	ImageView iconImage;
	int layoutState;
	int displayMode = 2;
	int pendingCount = 0;
	boolean initialized = false;
	boolean paused = false;

	static class SortByTitleDesc implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return s2.regDate.compareTo(s1.regDate);
        }
    }

	static class IdAscComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return Integer.compare(s1.popular, s2.popular);
        }
    }

	static class IdDescComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return Integer.compare(s2.popular, s1.popular);
        }
    }

	static class KeyAscComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return (s1.title).compareTo(s2.title);
        }
    }

	static class KeyDescComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return(s2.title).compareTo(s1.title);
        }
    }

	static class CountAscComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	String d1 = s1.title;
        	String d2 = s2.title;
        	int i1 = s1.level;
        	int i2 = s2.level;
        	if(i1 < i2) return -1;
        	else if(i1 > i2) return 1;
        	else return d1.compareTo(d2);
        }
    }

	static class CountDescComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	String d1 = s1.title;
        	String d2 = s2.title;
        	int i1 = s1.level;
        	int i2 = s2.level;
        	if(i1 > i2) return -1;
        	else if(i1 < i2) return 1;
        	else return d1.compareTo(d2);
        }
    }

	/**
	 * 음악 곡을 정렬값에 따라서 정렬 처리한다.
	 */
	public void applySortOrder(int ayCode){
		ImageView btnLv = (ImageView) findViewById(R.id.iv_btn_align_lv);
		ImageView btnTitle = (ImageView) findViewById(R.id.iv_btn_align_title);
		ImageView btnRgdt = (ImageView) findViewById(R.id.iv_btn_align_regdt);
		ImageView btnPop = (ImageView) findViewById(R.id.iv_btn_align_pop);

		btnLv.setImageResource(R.drawable.icon_align);
		btnTitle.setImageResource(R.drawable.icon_align);
		btnRgdt.setImageResource(R.drawable.icon_align);
		btnPop.setImageResource(R.drawable.icon_align);

		if(ayCode == 2005) {
			btnLv.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new CountAscComparator());
		}
		else if(ayCode == 2009) {
			btnLv.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new CountDescComparator());
		}
		else if(ayCode == 2006) {
			btnTitle.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new KeyAscComparator());
		}
		else if(ayCode == 2010) {
			btnTitle.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new KeyDescComparator());
		}
		else if(ayCode == 2007) {
			btnRgdt.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new SortByTitleDesc());
		}
		else if(ayCode == 2011) {
			btnRgdt.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new SongTitleComparator());
		}
		else if(ayCode == 2008) {
			btnPop.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new IdDescComparator());
		}
		else if(ayCode == 2012) {
			btnPop.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new IdAscComparator());
		}

		if(filteredSongs.size() <= 0) return;

		if(songListAdapter != null) songListAdapter.notifyDataSetChanged();
	}

	/**
	 * 기준 해상도 2560에 맞춰 이미지 뷰의 크기를 조정한다.
	 */
	public void resizeImageView(ImageView view, float width, float height) {
		int baseSize = screenWidth;
		view.requestLayout();
		view.getLayoutParams().height = (int) (height * baseSize / 2560.0F);
		view.getLayoutParams().width = (int) (width * baseSize / 2560.0F);
	}

	void cancelPendingRefresh() {
		messageHandler.removeCallbacks(progressCheckTask);
	}

	public void logEvent(int sid, String param) {
	}

	/**
	 * 웹뷰인 경우에 별도로 이 클래스를 만들어서 관리한다.
	 * 웹뷰에서 SSL 오류가 나면 계속할지 사용자에게 묻는다.
	 */
	private class PageWebViewClient extends WebViewClient {
	    @Override
	    public void onPageFinished(WebView view, String url) {
			view.scrollTo(0, 0);
			hideLoadingPanel();
	    }

	    @Override
	    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			String strMsgKor = "";
		    String strMsg = "";

		    int errorCode = error.getPrimaryError();
		    switch (errorCode) {
		        case SslError.SSL_NOTYETVALID:
		        	strMsg = "The certificate is not yet valid.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서가 아직 유효하지 않습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_EXPIRED:
		        	strMsg = "The certificate has expired.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서가 만료되었습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_IDMISMATCH:
		        	strMsg = "The certificate Hostname mismatch.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서 호스트 이름이 일치하지 않습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_UNTRUSTED:
		        	strMsg = "The certificate authority is not trusted.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서의 인증기관을 신뢰할 수 없습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_DATE_INVALID:
		        	strMsg = "The date of the certificate is invalid\nDo you want to proceed?";
		        	strMsgKor = "보안인증서의 날짜가 유효하지 않습니다.\n계속하시겠습니까?";
		        	break;
		        default:
			        	break;
		    }

		    logEvent(1, "sslerror[" + strMsgKor + "][" + error + "]");

		    LinearLayout msgokPopup2 = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
			if (msgokPopup2 != null) {
				if (msgokPopup2.getChildCount() > 0) {
					handler.cancel();
					return;
				}
				LinearLayout msgokView = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.popup_login2_alert, null, false);
				msgokPopup2.addView(msgokView);

				LinearLayout msgblk = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_popup_alert);
				msgblk.requestLayout();
				ViewGroup.LayoutParams lpm1 = msgblk.getLayoutParams();
				lpm1.height = screenHeight;
				TextView msgtext = (TextView) findViewById(R.id.tv_msgok);
				if(!isKorean){
					msgtext.setText(strMsg);
					TextView textok = (TextView) findViewById(R.id.tv_msgok_btn1);
					textok.setText("OK");
					textok = (TextView) findViewById(R.id.tv_msgok_btn2);
					textok.setText("CANCEL");
				}
				else msgtext.setText(strMsgKor);
				LinearLayout left = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_left);
				LinearLayout box = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_box);
				LinearLayout right = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_right);

				setLayoutWidth(left, 400);
				setLayoutWidth(box, 500);
				setLayoutWidth(right, 400);
				scaleTextSizes(msgokView);

				msgokPopup2.setVisibility(View.VISIBLE);
				hideLoadingPanel();

				findViewById(R.id.ly_msgok_btn1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout msgokPopup2 = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (msgokPopup2 != null) {
							msgokPopup2.removeAllViews();
							msgokPopup2.setVisibility(View.INVISIBLE);
						}
						handler.cancel();
					}
				});
				findViewById(R.id.ly_msgok_btn2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout msgokPopup2 = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (msgokPopup2 != null) {
							msgokPopup2.removeAllViews();
							msgokPopup2.setVisibility(View.INVISIBLE);
						}
						handler.cancel();
					}
				});
			}
	   }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 상용 서버로 연결 하는 경우는 그대로 두고 그렇지 않으면 인터넷으로 따로 접속한다.
	        if (!"www.service-kr.example".equals(Uri.parse(url).getHost()) && !"m.service-kr.example".equals(Uri.parse(url).getHost()) &&
				!"www.service-app.example".equals(Uri.parse(url).getHost()) && !"us.service-app.example".equals(Uri.parse(url).getHost()) &&
	        	!"uk.service-app.example".equals(Uri.parse(url).getHost()) && !"au.service-app.example".equals(Uri.parse(url).getHost()) &&
	        	!"sg.service-app.example".equals(Uri.parse(url).getHost())) {
	             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 try {
					 startActivity(intent);
				 } catch (ActivityNotFoundException e) {
				 }
	             return true;
			}
	        return false;
	    }
	}

	public void startSongListUpdate(){
		if(!isNetworkLost){
			showIntroHomeScreen();
			removeLoginPopup();

			LinearLayout msgokPopup = (LinearLayout) findViewById(R.id.ly_errevent_popup02);
			msgokPopup.setVisibility(View.VISIBLE);
			DoNothingEvent(msgokPopup);
			TextView txtMsg = (TextView) findViewById(R.id.text_waitmsg);
			if(txtMsg != null){
				txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				if(isKorean) txtMsg.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요.");
				else txtMsg.setText("The list information is being updated. Please wait.");
			}

			requestTask = new ServerRequestThread(messageHandler, serverIndex);
			requestTask.setRequestCode(439);
			requestTask.requestUpdateProcInfo("ANDROID", deviceId, sessionId, "1", Integer.toString(appVersionCode3),
					Integer.toString(appVersionCode), authToken + "|" + accountName2);
			requestTask.start();
		}
		else{
			if(isKorean) Toast.makeText(getApplicationContext(), "이미 곡정보를 1회 업데이트하였습니다. 다시 업데이트하시려면 앱을 재실행해주세요.",
					Toast.LENGTH_LONG).show();
			else Toast.makeText(getApplicationContext(),
					"The song information has already been updated once. Please run the app again to update again.", Toast.LENGTH_LONG).show();
		}
	}

	public void showFreeCableStep() {
		agreePopupShown = true;
    	LinearLayout freecablePopup = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
    	freecablePopup.removeAllViews();
		LayoutInflater lif = LayoutInflater.from(appContext);
		LinearLayout freepick = (LinearLayout) lif.inflate(R.layout.popup_freecable_step, null, false);
		freepick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		freecablePopup.addView(freepick);
		scaleTextSizes(freepick);

		DoNothingEvent(freepick.findViewById(R.id.ly_freecable_step1_bg));

		LinearLayout subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_select);
		subSelect.setVisibility(View.GONE);
		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_select2);
		subSelect.setVisibility(View.VISIBLE);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_back);
		subSelect.setOnClickListener(backClickListener);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_help);
		subSelect.setOnClickListener(helpClickListener);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_btn1);
		subSelect.setOnClickListener(nextClickListener2);

		TextView txtSub = (TextView) freepick.findViewById(R.id.tv_freecable_step1_subs);
		final String szHelpText = "Please select the charging port of you smart device from the image below";
		if(txtSub != null) txtSub.setText(szHelpText);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_mid2);
		if (subSelect != null) subSelect.setVisibility(View.GONE);
		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_mid3);
		if (subSelect != null) subSelect.setVisibility(View.VISIBLE);

		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step1_sel21), "1");
		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step1_sel22), "2");
		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step_sel21), "1");
		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step_sel22), "2");

		TextView txtModel = (TextView) freepick.findViewById(R.id.tv_freecable_step1_model);
		if(txtModel != null) txtModel.setText("Please enter the model name of the smart device");

		setFreeCableStepSelection(albumName);

		EditText edtSearch = (EditText) freepick.findViewById(R.id.edit_modelname);
		edtSearch.setText(activeSection);
	}

	public class SslAwareWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			String sMessage1, sMessage2;
			sMessage1 = "";
			sMessage2 = "";
			// SSL Error시 Popup 메시지
			int n = error.getPrimaryError();
			switch (n) {
				case SslError.SSL_NOTYETVALID:
					sMessage1 = "보안인증서가 아직 유효하지 않습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate is not yet valid.\nDo you want to proceed?";
					break;
				case SslError.SSL_EXPIRED:
					sMessage1 = "보안인증서가 만료되었습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate has expired.\nDo you want to proceed?";
					break;
				case SslError.SSL_IDMISMATCH:
					sMessage1 = "보안인증서 호스트 이름이 일치하지 않습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate Hostname mismatch.\nDo you want to proceed?";
					break;
				case SslError.SSL_UNTRUSTED:
					sMessage1 = "보안인증서의 인증기관을 신뢰할 수 없습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate authority is not trusted.\nDo you want to proceed?";
					break;

				case SslError.SSL_DATE_INVALID:
					sMessage1 = "보안인증서의 날짜가 유효하지 않습니다.\n계속하시겠습니까?";
					sMessage2 = "The date of the certificate is invalid\nDo you want to proceed?";
					break;
			}

			logEvent(1, "sslerror[" + sMessage1 + "][" + error + "]");

			LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
			if (lyErrBase != null) {
				if (lyErrBase.getChildCount() > 0) {
					handler.cancel();
					return;
				}
				LayoutInflater inflater 	= LayoutInflater.from(appContext);
				LinearLayout  cbView 		= (LinearLayout) inflater.inflate(R.layout.popup_login2_alert, null, false);
				lyErrBase.addView(cbView);

				LinearLayout lyPa = (LinearLayout) cbView.findViewById(R.id.ly_msgok_popup_alert);
				lyPa.requestLayout();
				ViewGroup.LayoutParams params = lyPa.getLayoutParams();
				params.height = screenHeight;
				TextView tvAlert = (TextView) findViewById(R.id.tv_msgok);

				if (!isKorean) {
					tvAlert.setText(sMessage2);
					tvAlert = (TextView) findViewById(R.id.tv_msgok_btn1);
					tvAlert.setText("OK");
					tvAlert = (TextView) findViewById(R.id.tv_msgok_btn2);
					tvAlert.setText("CANCEL");
				}
				else tvAlert.setText(sMessage1);

				LinearLayout ly1 = (LinearLayout) cbView.findViewById(R.id.ly_msgok_left) ;
				LinearLayout ly2 = (LinearLayout) cbView.findViewById(R.id.ly_msgok_box) ;
				LinearLayout ly3 = (LinearLayout) cbView.findViewById(R.id.ly_msgok_right) ;
				setLayoutWidth(ly1, 400);
				setLayoutWidth(ly2, 500);
				setLayoutWidth(ly3, 400);
				scaleTextSizes(cbView);


				lyErrBase.setVisibility(LinearLayout.VISIBLE);

				hideLoadingPanel();


				// 확인: the page with the failed certificate is not loaded either
				findViewById(R.id.ly_msgok_btn1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (lyErrBase != null) {
							lyErrBase.removeAllViews();
							lyErrBase.setVisibility(LinearLayout.INVISIBLE);
						}
						handler.cancel();
					}
				});

				// 접속 취소
				findViewById(R.id.ly_msgok_btn2).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (lyErrBase != null) {
							lyErrBase.removeAllViews();
							lyErrBase.setVisibility(LinearLayout.INVISIBLE);
						}
						handler.cancel();
					}
				});
			}


		}


	}

	private final class PlaybackStateListener implements d_2.c_2 {

		// playing
		@Override
		public void a() {
			logEvent(1, ">> onPlaying");

			if (hidePlayer) {
				logEvent(1, ">> hideStatePlayer: so onPlaying:" );

				hidePlayer = false;
				player.pause();
				introImageTop.setImageResource(R.drawable.player_btn_play);
			}

		}

		// buffering
		@Override
		public void b(boolean isBuffering) {

			if (isBuffering)
				isConnectShown = false;
			else isConnectShown = true;

			logEvent(1, ">> onBuffering::" + isBuffering);
		}

		// paused
		@Override
		public void c() {
			logEvent(1, ">> onPaused::");

			if (isConnectShown && !isReady && busy) {
				if (!player.isPlaying()) {
					logEvent(1, "onPaused() player.start() -");
					busy = false;
					player.b();
					introImageTop.setImageResource(R.drawable.player_btn_pause);
				}
			}

		}

		// stopped
		@Override
		public void d() {
			logEvent(1, ">> onStopped::");
		}

		// seek
		@Override
		public void e(int newPosition) {
			logEvent(1, ">> onSeekTo::" + newPosition);

		}
	}
	private final class VideoPlayerListener implements d_2.d_3 {

		// video ended
		@Override
		public void a() {
			logEvent(1, ">> onVideoEnded::");
			if (currentPage != 2) {
				closeVideoControl();
				currentPage = 1;
			}
		}

		// ad started
		@Override
		public void b() {
			logEvent(1, ">> onAdStarted::");

		}

		// loading
		@Override
		public void c() {
			logEvent(1, ">> onLoading::");
		}

		// error
		@Override
		public void d(d_2.a_2 error) {
			final String message = "ERROR (" + error + ")";

			logEvent(1, ">> onError::" + error.toString());

			if (error == d_2.a_2.UNEXPECTED_SERVICE_DISCONNECTION) {
				player = null;
			}

			else if(error == d_2.a_2.UNAUTHORIZED_OVERLAY) {

				if(player != null) {
					if(player.isPlaying()) {
						player.pause();
						introImageTop.setImageResource(R.drawable.player_btn_play);
					}
				}
			}


		}

		// video loaded
		@Override
		public void e(String uid) {
			final String message = String.format("LOADED %s", uid);

			logEvent(1, ">> onLoaded::" + uid);

			if (!player.isPlaying()) {
				setControllerVisible(true);

				videoDuration  = player.i();
				showVideoTimeInfo(titleText, durationText, 0, videoDuration);

				isConnectShown = true;
				player.b();
				introImageTop.setImageResource(R.drawable.player_btn_pause);

				// progress Thread
				if (progressThread != null) progressThread.isStopped = true;
				progressThread = new ProgressThread();
				progressThread.start();
			}

		}

		// video started
		@Override
		public void f() {
			logEvent(1, ">> onVideoStarted::");

			if (hidePlayer) {
				logEvent(1, ">> hideStatePlayer: so seekToMillis:" + resumePosition);

				seekVideo(resumePosition);
			}
		}
	}

	class PlayerMediaController extends MediaController {
		Context context;

		PlayerMediaController(Context c) {
			super(c);
			this.context = c;
		}

		@Override
		public void setAnchorView(View view) {
			super.setAnchorView(view);
			logEvent(1, ">> setAnchorView > setAnchorView - ");

			// init empty contorller
			this.removeAllViews();
			dataStore2 = new MiniVideoControllerView(this.context);
			dataStore2.initViews(controllerLayout);
			titleText 	 = dataStore2.timeInfoText;     // time text
			durationText = dataStore2.timeInfo2Text;   	// time text2

			seekBar      = dataStore2.timeSeekBar;
			bottomLayout = dataStore2.progressLayout;
			ivLogo = dataStore2.scaleButton;
			introImageTop  = dataStore2.playPauseButton;
			logoImage 	  = dataStore2.closeButton;
			progressBar  = dataStore2.loadingBar;

			logoImage.setOnClickListener(scanClickListener);
			ivLogo.setOnClickListener(closeClickListener2);
			introImageTop.setOnClickListener(playClickListener);

			seekBar.setMax(1000);

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar,	int progress, boolean fromUser) {
					logEvent(1, ">> onProgressChanged > progress:" + progress + ":fromUser:" + fromUser);
					if (fromUser) {

						if (isReady) {
							int curTime = (int) (((long) progress * videoDuration) / seekBar.getMax());

							setPageCount( curTime ) ;

							showVideoTimeInfo(titleText, durationText, getPageCount(), videoDuration);

							logEvent(1, ">> onProgressChanged > touchFlag:" + isReady );

							if (isConnectShown) {
								logEvent(1, ">> onProgressChanged > seekComplete:" + isConnectShown + ":fullVideo.seekTo:" + getPageCount());
								isConnectShown = false;
								seekVideo(getPageCount());

							}
							else {
								logEvent(1, ">> onProgressChanged > seekComplete:" + isConnectShown);
							}
						}
						else {
							logEvent(1, ">> onProgressChanged > touchFlag:" + isReady);
						}
					}
					else {
						if (!isReady) {
							if (isConnectShown) {
								if (titleText == null) {
									logEvent(1, ">> textView_time is null:");
								} else {
									int curTime = (int) (((long) progress * videoDuration) / seekBar.getMax());
									setPageCount( curTime ) ;
									logEvent(1, ">> onProgressChanged > progress: touchFlag false where---" + getPageCount());

									showVideoTimeInfo(titleText, durationText, getPageCount(), videoDuration);
								}
							}
						}
					}

					logEvent(1, ">> onProgressChanged > progress:where---" + getPageCount());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
					logEvent(1, ">> onStartTrackingTouch > progress:");

					isReady = true;

					// seek bar 이동시 플레이어 멈추고 !
					if (player != null && player.isPlaying()) {
						busy = true;
						player.pause();

						introImageTop.setImageResource(R.drawable.player_btn_play);
					}
					else busy = false;
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
					logEvent(1, ">> onStopTrackingTouch >:");

					isReady = false;
					isConnectShown = false;

					seekVideo(getPageCount());
				}
			});


			this.addView(dataStore2);
		}

	}

	// 검색창에서 포커스가 빠지면 키보드를 내린다
	private class SearchFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == R.id.edit_search && !hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
	String messageText = "";
	SongListAdapter songAdapter = null;

	// 번호 오름차순
	static class NumberAscComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem object1, SongListItem object2) {
			return Integer.compare(object1.popular, object2.popular);
		}
	}

	// 번호 내림차순
	static class NumberDescComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem object1, SongListItem object2) {
			return Integer.compare(object2.popular, object1.popular);
		}
	}

	boolean singleLayout = false;
	//  DB 갱신시킨다...
	class SongUpdateTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Integer... values) {
			insertSongInfos();

			return "Task Completed.";
		}

		@Override
		protected void onPostExecute(String result) {

			// - 다시 Song & Lecture리스트 갱신
			songList2.clear();
			logEvent(1, ">> onPostExecute arrSongList[" + songList2.size() + "]");

			loadSongs(database);

			loadLectures(database);

            TextView waitMessage = (TextView) findViewById(R.id.text_waitmsg);
			if (waitMessage != null) {
				waitMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

				if (isKorean)
					waitMessage.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요.");
				else   waitMessage.setText("The list information is being updated. Please wait.");
			}

			String mId =  getPrefString("id");
			if (!mId.equals("") ) {

				requestTask = new ServerRequestThread(messageHandler, serverIndex);
				requestTask.setRequestCode(459);

				requestTask.requestLectureUseInfo("ANDROID", deviceId
						, "ANDROID","1",
						Main_Intro.getVersionName(getApplicationContext()),
						Build.MODEL, mId );
				requestTask.start();
			}
			else {
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_score_update);
				progressBar.setMax(100);
				progressBar.setProgress(100);

				LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup02);
				lyErrBase.setVisibility(LinearLayout.INVISIBLE);

				isNetworkLost = true;

			}


		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			logEvent(1, "MyTask Running.");
		}
	}

// ---------------------------------------------------------------------------
	// Function : MyScoreListAdapter
	// Purpose  : my score list view
// ---------------------------------------------------------------------------
	public class MyScoreListAdapter extends ArrayAdapter<ScoreItem> {
		/**
		 * One holder field per adapter, overwritten on every getView call. It is only valid for
		 * the row currently being bound.
		 */
		private MyScoreViewHolder holder = null;
		private Context context = null;

		private ArrayList<ScoreItem> items = null;
		private LayoutInflater inflater = null;
	
		/**
		 * Keeps the same list it passes to the superclass, so items.get(position) matches what the
		 * ArrayAdapter counts.
		 */
		public MyScoreListAdapter(Context _context, int textViewResourceId, ArrayList<ScoreItem> objects) {
			super(_context, textViewResourceId, objects);
		
			this.items = objects;
			this.context = _context;
			this.inflater = LayoutInflater.from(_context);
		}
	
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View v = convertView;

			currentPosition = position;
	
			ListView lv_myscorelist = (ListView)findViewById(R.id.lv_freesonglist);
			// Row height scales 148 px on a 2560-wide screen. For example, a width of 1280 gives
			// 74 px and 1080 gives 62 px after truncation.
			int layoutHeight = (int)(screenWidth*148.0F/2560.0F);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)layoutHeight);

			// Data process
			if (v == null) {
				// Text scaling and visibility are set only when a row is first inflated. Recycled
				// rows keep these settings, so only per-item data is bound below.
				holder = new MyScoreViewHolder();
				v = inflater.inflate(R.layout.myscorelist_item, null);

				TextView textInfoLevel = (TextView)v.findViewById(R.id.text_myscore_item_info);
				scaleTextSize(textInfoLevel);

				TextView textTitle = (TextView)v.findViewById(R.id.text_myscore_item_title);
				scaleTextSize(textTitle);

				TextView textRegdt = (TextView)v.findViewById(R.id.text_myscore_item_regdt);
				scaleTextSize(textRegdt);

				TextView textUsingCnt = (TextView)v.findViewById(R.id.text_myscore_item_usingcnt);
				// Hidden once at inflation. The null-checked setText further down still fills it
				// in.
				textUsingCnt.setVisibility(View.GONE);

				ImageView iv_pop_heart = (ImageView)v.findViewById(R.id.iv_pop_heart1);
				iv_pop_heart.setVisibility(View.VISIBLE);
				resizeImageView(iv_pop_heart, 40.0F, 40.0F);
			}
			else
				holder = (MyScoreViewHolder)v.getTag(); 

			logEvent(1, ">> MyScoreListAdapter > item.get(position).sid - " + items.get(position).sid);

			ImageView iconView = (ImageView)v.findViewById(R.id.iv_myscore_item_level);
			resizeImageView(iconView, 95.0F, 95.0F);
			// Only levelType 1 or 2 with level 0 to 5 sets an icon. Any other combination leaves
			// whatever image the view already had.
			if (items.get(position).levelType == 1) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_b0);
					else iconView.setImageResource(R.drawable.level_b0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_b1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_b2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_b3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_b4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_b5);
			}
			else if (items.get(position).levelType == 2) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_y0);
					else iconView.setImageResource(R.drawable.level_y0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_y1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_y2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_y3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_y4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_y5);
			}

			String info_hex = "#fa9052";
			// levelType 1 gets its own colour; every other type, including unknown ones, gets the
			// default.
			if (items.get(position).levelType == 1) info_hex = "#00cdcd"; 
			// levelText and detail are inserted into markup unescaped, so any tags or entities in
			// them are interpreted by Html.fromHtml.
			String strInfo = "<font color='" + info_hex + "'>" + items.get(position).categoryName + "</font>  <font color='#8d8f9b'>" + items.get(position).genreName + "</font>.";
			TextView textLevel = (TextView)v.findViewById(R.id.text_myscore_item_info);
			textLevel.setText(Html.fromHtml(strInfo), TextView.BufferType.SPANNABLE);

			TextView textTitle = (TextView)v.findViewById(R.id.text_myscore_item_title);
			String strMyScoreTitle = items.get(position).title;
			logEvent(1, ">>strMyScoreTitle[" + strMyScoreTitle + "]");
			// Unlike the free-song list, titles here are parsed as HTML.
			textTitle.setText(Html.fromHtml(strMyScoreTitle), TextView.BufferType.SPANNABLE);

			TextView textRegdt = (TextView)v.findViewById(R.id.text_myscore_item_regdt);
			textRegdt.setText(items.get(position).date);

			TextView textUsingCnt = (TextView)v.findViewById(R.id.text_myscore_item_usingcnt);
			if (textUsingCnt != null) {
				textUsingCnt.setText("" + items.get(position).useCount);
			}

			holder.titleLayout = (LinearLayout)v.findViewById(R.id.ly_myscore_item_title);
			// The row index goes in the tag so that the shared menuTouchListener can tell which
			// item was touched. It is reset on every bind because recycled views move between
			// positions.
			holder.titleLayout.setTag(Integer.valueOf(position));
			holder.titleLayout.setOnTouchListener(menuTouchListener);

			v.findViewById(R.id.ly_musiclist_item_level).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records the touched column. Returning false lets the event carry on to other
					// handlers.
					categoryIndex = 1;

					return false;
				}
			});

			v.findViewById(R.id.ly_musiclist_item_regdt).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 3;

					return false;
				}
			});

			v.findViewById(R.id.ly_musiclist_item_pop).setTag(Integer.valueOf(position));
			v.findViewById(R.id.ly_musiclist_item_pop).setOnTouchListener(popTouchListener);

			ImageView iv_pop_heart1 = (ImageView)v.findViewById(R.id.iv_pop_heart1);
			resizeImageView(iv_pop_heart1, 40.0F, 40.0F);
			// A likeState of 0 means off; any other value shows the filled heart.
			if (items.get(position).likeState == 0)
				iv_pop_heart1.setImageResource(R.drawable.music_icon_heart_off);
			else
				iv_pop_heart1.setImageResource(R.drawable.music_icon_heart_on);

			v.setLayoutParams(layoutParams);
			// On a newly inflated view this is the first time the holder is attached. The getTag
			// branch above relies on it.
			v.setTag(holder); 
			return v;
		}

		class MyScoreViewHolder {
			public LinearLayout titleLayout = null;
		}

	}
	
// ---------------------------------------------------------------------------
// Function	: RecentSongAdapter
// Purpose	: recent song list view    
// ---------------------------------------------------------------------------
	public class RecentSongAdapter extends ArrayAdapter<ScoreItem> {
		private RecentViewHolder holder = null;
		private Context context = null;

		private ArrayList<ScoreItem> items = null;
		private LayoutInflater inflater = null;

		/**
		 * Same row layout rules as MyScoreListAdapter, but without the favorite or count widgets.
		 */
		public RecentSongAdapter(Context _context, int textViewResourceId, ArrayList<ScoreItem> objects) {
			super(_context, textViewResourceId, objects);

			this.items = objects;
			this.context = _context;
			this.inflater = LayoutInflater.from(_context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			currentPosition = position;

			ListView lv_recentlist = (ListView)findViewById(R.id.lv_recentlist);
			int layoutHeight = (int)(screenWidth*148.0F/2560.0F);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)layoutHeight);

			// Data process
			if (v == null) {
				// Text scaling runs once, when the row is inflated. Recycled rows keep it.
				holder = new RecentViewHolder();
				v = inflater.inflate(R.layout.recentlist_item, null);

				TextView textInfoLevel = (TextView)v.findViewById(R.id.text_recentsong_item_info);
				scaleTextSize(textInfoLevel);

				TextView textTitle = (TextView)v.findViewById(R.id.text_recentsong_item_title);
				scaleTextSize(textTitle);

				TextView textRegdt = (TextView)v.findViewById(R.id.text_recentsong_item_date);
				scaleTextSize(textRegdt);
			}
			else
				holder = (RecentViewHolder)v.getTag(); 

			ImageView iconView = (ImageView)v.findViewById(R.id.iv_recentsong_item_level);
			resizeImageView(iconView, 95.0F, 95.0F);
			if (items.get(position).levelType == 1) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_b0);
					else iconView.setImageResource(R.drawable.level_b0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_b1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_b2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_b3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_b4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_b5);
			}
			else if (items.get(position).levelType == 2) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_y0);
					else iconView.setImageResource(R.drawable.level_y0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_y1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_y2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_y3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_y4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_y5);
			}

			String info_hex = "#fa9052";
			if (items.get(position).levelType == 1) info_hex = "#00cdcd"; 
			String strInfo = "<font color='" + info_hex + "'>" + items.get(position).categoryName + "</font>  <font color='#8d8f9b'>" + items.get(position).genreName + "</font>.";
			TextView textLevel = (TextView)v.findViewById(R.id.text_recentsong_item_info);
			textLevel.setText(Html.fromHtml(strInfo), TextView.BufferType.SPANNABLE);

			TextView textTitle = (TextView)v.findViewById(R.id.text_recentsong_item_title);
			String strRecentTitle = items.get(position).title;
			logEvent(1, ">>strRecentTitle[" + strRecentTitle + "]");
			// Titles are parsed as HTML here as well.
			textTitle.setText(Html.fromHtml(strRecentTitle), TextView.BufferType.SPANNABLE);

			TextView textRegdt = (TextView)v.findViewById(R.id.text_recentsong_item_date);
			textRegdt.setText(items.get(position).date);

			holder.contentLayout = (LinearLayout)v.findViewById(R.id.layout_recentsong_item_content);
			// The position is stored again on every bind so that the shared touch listener sees
			// the current row, not the row this view was first inflated for.
			holder.contentLayout.setTag(Integer.valueOf(position));
			holder.contentLayout.setOnTouchListener(menuTouchListener);

			v.setLayoutParams(layoutParams);
			v.setTag(holder); 
			return v;
		}

		class RecentViewHolder {
			public LinearLayout contentLayout = null;
		}

	}

// ---------------------------------------------------------------------------
	// Function : FreeSongAdapter
	// Purpose  : free song list view
// ---------------------------------------------------------------------------
	public class FreeSongAdapter extends ArrayAdapter<ScoreItem> {
		private FreeSongViewHolder holder = null;
		private Context context = null;

		private ArrayList<ScoreItem> items = null;
		private LayoutInflater inflater = null;
	
		/**
		 * Free-song rows differ from the other lists by the tutorial button and by showing
		 * plain-text titles.
		 */
		public FreeSongAdapter(Context _context, int textViewResourceId, ArrayList<ScoreItem> objects) {
			super(_context, textViewResourceId, objects);
		
			this.items = objects;
			this.context = _context;
			this.inflater = LayoutInflater.from(_context);
		}
	
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View v = convertView;

			currentPosition = position;
	
		ListView lv_freesonglist = (ListView)findViewById(R.id.lv_freesonglist);
			int layoutHeight = (int)(screenWidth*148.0F/2560.0F);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)layoutHeight);

		// Data process
		if (v == null) {
			holder = new FreeSongViewHolder();
			v = inflater.inflate(R.layout.freesonglist_item, null);

			TextView textInfoLevel = (TextView)v.findViewById(R.id.text_freesong_item_info);
			scaleTextSize(textInfoLevel);

			TextView textTitle = (TextView)v.findViewById(R.id.text_freesong_item_title);
			scaleTextSize(textTitle);

			TextView textRegdt = (TextView)v.findViewById(R.id.text_freesong_item_date);
			scaleTextSize(textRegdt);
		}
		else
			holder = (FreeSongViewHolder)v.getTag(); 

		ImageView iconView = (ImageView)v.findViewById(R.id.iv_freesong_item_level);
		resizeImageView(iconView, 95.0F, 95.0F);

			// use the arrow_name imageview for the tutorial demo
			ImageView ivArrName = (ImageView)v.findViewById(R.id.iv_arrname);
			// Only the item with this sid gets the tutorial play button. The sid must not be null.
			if (items.get(position).sid.equalsIgnoreCase("1765")) {
				logEvent(1, "freeScore - " + items.get(position).sid);
				// The button is 60% of the row height. For example, a 74 px row gives a 44.4 px
				// button.
				float buttonSize = layoutHeight*0.6f;
				resizeImageView(ivArrName, buttonSize, buttonSize);
				ivArrName.setImageResource(R.drawable.play_btn_tutorial);
				ivArrName.setVisibility(View.VISIBLE);
			}
			else {
				logEvent(1, "NonScore - " + items.get(position).sid);
				// Both branches must set the image and visibility. A recycled view may still carry
				// the tutorial button from another row.
				ivArrName.setImageResource(0);
				ivArrName.setVisibility(View.GONE);
			}

			if (items.get(position).levelType == 1) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_b0);
					else iconView.setImageResource(R.drawable.level_b0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_b1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_b2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_b3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_b4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_b5);
			}
			else if (items.get(position).levelType == 2) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_y0);
					else iconView.setImageResource(R.drawable.level_y0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_y1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_y2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_y3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_y4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_y5);
			}

			String info_hex = "#fa9052";
			if (items.get(position).levelType == 1) info_hex = "#00cdcd"; 
			String strInfo = "<font color='" + info_hex + "'>" + items.get(position).categoryName + "</font>  <font color='#8d8f9b'>" + items.get(position).genreName + "</font>.";
		TextView textLevel = (TextView)v.findViewById(R.id.text_freesong_item_info);
			textLevel.setText(Html.fromHtml(strInfo), TextView.BufferType.SPANNABLE);

		TextView textTitle = (TextView)v.findViewById(R.id.text_freesong_item_title);
		// Set as plain text, so markup in the title appears literally.
		textTitle.setText(items.get(position).title);

		TextView textRegdt = (TextView)v.findViewById(R.id.text_freesong_item_date);
		textRegdt.setText(items.get(position).date);

		holder.contentLayout = (LinearLayout)v.findViewById(R.id.layout_freesong_item_content);
		holder.contentLayout.setTag(Integer.valueOf(position));
		holder.contentLayout.setOnTouchListener(menuTouchListener);

		v.setLayoutParams(layoutParams);
			v.setTag(holder); 
			return v;
		}

		class FreeSongViewHolder {
			public LinearLayout contentLayout = null;
		}
	}
	MiniVideoControllerView miniVideoController;

	/* 연습용 곡리스트 Adapter
	 */
	public class SongListAdapter extends ArrayAdapter<SongListItem> {
		private LayoutInflater inflater = null;
		private Context context = null;
		private ArrayList<SongListItem> songs;
		private MusicItemHolder holder = null;

		public SongListAdapter(Context context, int textViewResourceId,	ArrayList<SongListItem> objects) {
			super(context, textViewResourceId, objects);
			this.songs = objects;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			currentPosition = position;

			ListView lv_musiclist = (ListView)findViewById(R.id.lv_musiclist);

			// Row height scales a 148 px row on a 2560 px-wide screen, so a width of 1280 gives 74
			// px. It is 0 while screenWidth is still 0.
			int itemHeight = (int)(screenWidth * 148.0f/2560.0f);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);

			if (itemView == null) {	//아이템뷰가 없을 시에만 inflate 한다. 왜냐하면 리스트뷰가 이미 방문한 아이템은 기억하고 있기 때문이다.
				holder = new MusicItemHolder();

				int layoutId = R.layout.musiclist_item;
				// The parent is null, so the root layout params from the XML are dropped. The
				// AbsListView params set at the end of this method give the row its size.
				itemView = inflater.inflate(layoutId, null);

				TextView txv1 = (TextView)itemView.findViewById(R.id.text_musiclist_item_title);
				// Text is scaled only when the view is first inflated. A recycled view keeps its
				// scaled size and is not scaled again.
				scaleTextSize(txv1);
				TextView txv2 = (TextView)itemView.findViewById(R.id.text_musiclist_item_regdt);
				scaleTextSize(txv2);
			} else {
				// The holder was attached with setTag at the end of an earlier call. It is a field
				// of the adapter and is replaced on every call, so it refers only to the row being
				// built now.
				holder = (MusicItemHolder) itemView.getTag();
			}
			// This checks the stored song list (songList2), not the adapter's songs. A view returned
			// here gets no holder tag and no row layout params.
			if (songList2.size() < 1) return itemView;

			LinearLayout llBullet = (LinearLayout)itemView.findViewById(R.id.ly_item_bullet);
			scaleLayout(llBullet, 60, 60);
			ImageView ivismenu_item_photo = (ImageView)itemView.findViewById(R.id.iv_item_bullet);
			ivismenu_item_photo.setImageResource(R.drawable.music_bullet_unit);
			scaleImageView(ivismenu_item_photo, 40 , 40);

			ImageView ivPremium = (ImageView)itemView.findViewById(R.id.iv_premium);
			if (songs.get(position).premium == 1){
				resizeImageView(ivPremium, 85, 85);
				ivPremium.setImageResource(R.drawable.icon_premium2);
				ivPremium.setVisibility(View.VISIBLE);
			}
			else{
				// Recycled views keep the previous row's badge, so the image is cleared and hidden
				// rather than left as is.
				ivPremium.setImageResource(0);
				ivPremium.setVisibility(View.GONE);
			}

			//ahr곡
			ImageView ivArrName = (ImageView)itemView.findViewById(R.id.iv_arrname);
			// arrangerCode is checked first, so a song that also has songId "1765" shows only the
			// arranger icon.
			if (songs.get(position).arrSeq == 101){
				resizeImageView(ivArrName, 85, 85);
				ivArrName.setImageResource(R.drawable.icon_logo_ahr);
				ivArrName.setVisibility(View.VISIBLE);

			}else if(songs.get(position).sid.equalsIgnoreCase("1765")){
				resizeImageView(ivArrName, itemHeight*0.6f, itemHeight*0.6f);
				ivArrName.setImageResource(R.drawable.play_btn_tutorial);
				ivArrName.setVisibility(View.VISIBLE);
			}else{
				ivArrName.setImageResource(0);
				ivArrName.setVisibility(View.GONE);
			}

			ImageView ivsongitem_level = (ImageView)itemView.findViewById(R.id.iv_musiclist_item_level);
			resizeImageView(ivsongitem_level, 95, 95);

			// Only level 0 has a separate image for each language. A levelType other than 1 or 2,
			// or a level outside 0..5, leaves the image unchanged.
			if (songs.get(position).category == 1){
				if (songs.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean?R.drawable.level_b0:R.drawable.level_b0_e);
				else if (songs.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_b1);
				else if (songs.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_b2);
				else if (songs.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_b3);
				else if (songs.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_b4);
				else if (songs.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_b5);

			} else	if (songs.get(position).category == 2){
				if (songs.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean? R.drawable.level_y0:R.drawable.level_y0_e);
				else if (songs.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_y1);
				else if (songs.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_y2);
				else if (songs.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_y3);
				else if (songs.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_y4);
				else if (songs.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_y5);
			}

			TextView ivSongName = (TextView)itemView.findViewById(R.id.text_musiclist_item_title);
			ivSongName.setText(songs.get(position).title);

			TextView ivRegName = (TextView)itemView.findViewById(R.id.text_musiclist_item_regdt);
			ivRegName.setText(songs.get(position).regDate);

			RelativeLayout outLayout = (RelativeLayout)itemView.findViewById(R.id.ly_musiclist_item_level);
			LinearLayout ly_title = (LinearLayout)itemView.findViewById(R.id.ly_musiclist_item_title);
			RelativeLayout outLayout3 = (RelativeLayout)itemView.findViewById(R.id.ly_musiclist_item_regdt);
			RelativeLayout outLayoutHeart = (RelativeLayout)itemView.findViewById(R.id.ly_musiclist_item_pop);

			if (ly_title != null) {
				// selectedIndex starts at -1, which matches no position, so no row is highlighted
				// until it is set.
				if (position == selectedIndex) {
					outLayout.setBackgroundColor(Color.parseColor("#eff0f2"));
					ly_title.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayout3.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayoutHeart.setBackgroundColor(Color.parseColor("#eff0f2"));
					ivSongName.setTypeface(null, Typeface.BOLD);
					ivRegName.setTypeface(null, Typeface.BOLD);
				} else {
					outLayout.setBackgroundColor(Color.parseColor("#fcfcfe"));
					ly_title.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayout3.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayoutHeart.setBackgroundColor(Color.parseColor("#fcfcfe"));
					ivSongName.setTypeface(null, Typeface.NORMAL);
					ivRegName.setTypeface(null, Typeface.NORMAL);
				}
			}
			ImageView ivHeartOut = (ImageView)itemView.findViewById(R.id.iv_pop_heart1);
			ImageView ivHeartOff = (ImageView)itemView.findViewById(R.id.iv_pop_heart2);
			ImageView ivHeartOn1 = (ImageView)itemView.findViewById(R.id.iv_pop_heart3);

			// 좋아요
			ivHeartOut.setVisibility(View.INVISIBLE);
			if(songs.get(position).likeState == 0)ivHeartOff.setImageResource(R.drawable.music_icon_heart_off);
			else ivHeartOff.setImageResource(R.drawable.music_icon_heart_on);
			ivHeartOn1.setVisibility(View.INVISIBLE);

			holder.titleLayout = (LinearLayout)itemView.findViewById(R.id.ly_musiclist_item_title);
			// One listener instance serves every row, so the row position is stored as the view's
			// tag.
			holder.titleLayout.setTag(position);
			holder.titleLayout.setOnTouchListener(menuTouchListener);

			View titleLayout = itemView.findViewById(R.id.ly_musiclist_item_level);
			// A new listener replaces the previous one on each bind. Returning false leaves the
			// touch unconsumed, so it still reaches other handlers after categoryIndex is
			// recorded.
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			titleLayout = itemView.findViewById(R.id.ly_musiclist_item_regdt);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the date column records 3, while the level column records 1.
					categoryIndex = 3;
					return false;
				}
			});

			// The pop column also carries the row position for the shared popTouchListener.
			itemView.findViewById(R.id.ly_musiclist_item_pop).setTag(position);
			itemView.findViewById(R.id.ly_musiclist_item_pop).setOnTouchListener(popTouchListener);


			ImageView ivHeartOff1 = (ImageView)itemView.findViewById(R.id.iv_pop_heart1);
			resizeImageView(ivHeartOff1, 40, 40);
			ImageView ivHeartOut1 = (ImageView)itemView.findViewById(R.id.iv_pop_heart2);
			resizeImageView(ivHeartOut1, 40, 40);
			ImageView ivHeartOn2 = (ImageView)itemView.findViewById(R.id.iv_pop_heart3);
			resizeImageView(ivHeartOn2, 40, 40);

			// Applied on every bind so that recycled rows follow the current screenWidth.
			itemView.setLayoutParams(param);
			// Must come after the holder is filled so the next recycle of this view reads it back.
			itemView.setTag(holder);

			return itemView;
		}

		class MusicItemHolder {
			public LinearLayout titleLayout = null;
		}
	}

	/* 강좌 리스트 Adapter
	 */
	public class LectureListAdapter extends ArrayAdapter<CategoryItem> {
		private LayoutInflater inflater = null;
		private Context context = null;
		private ArrayList<CategoryItem> lectures;
		private LectureItemHolder holder = null;

		public LectureListAdapter(Context context, int textViewResourceId,	ArrayList<CategoryItem> objects) {
			super(context, textViewResourceId, objects);
			this.lectures = objects;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			currentPosition = position;

			ListView lv_lecturelist = (ListView)findViewById(R.id.lv_lecturelist);
			
			// Same height rule as the song list: screenWidth * 148 / 2560.
			int itemHeight = (int)(screenWidth * 148.0f/2560.0f);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);

			if (itemView == null) {	//아이템뷰가 없을 시에만 inflate 한다. 왜냐하면 리스트뷰가 이미 방문한 아이템은 기억하고 있기 때문이다.
				holder = new LectureItemHolder();

				int layoutId = R.layout.lecturelist_item;
				itemView = inflater.inflate(layoutId, null);
				TextView txvCourse = (TextView)itemView.findViewById(R.id.text_lecturelist_item_course);
				// As in the song list, the three text views are scaled once, when the view is
				// inflated.
				scaleTextSize(txvCourse);
				TextView txvGubun = (TextView)itemView.findViewById(R.id.text_lecturelist_item_gubun);
				scaleTextSize(txvGubun);
				TextView txvTitle = (TextView)itemView.findViewById(R.id.text_lecturelist_item_title);
				scaleTextSize(txvTitle);
			} else {
				holder = (LectureItemHolder)itemView.getTag();
			}

			ImageView ivsongitem_level = (ImageView)itemView.findViewById(R.id.iv_lecturelist_item_level);
			resizeImageView(ivsongitem_level, 95, 95);

			if (lectures.get(position).levelType == 1){
				if (lectures.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean?R.drawable.level_b0:R.drawable.level_b0_e);
				else if (lectures.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_b1);
				else if (lectures.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_b2);
				else if (lectures.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_b3);
				else if (lectures.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_b4);
				else if (lectures.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_b5);

			} else	if (lectures.get(position).levelType == 2){
				if (lectures.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean? R.drawable.level_y0:R.drawable.level_y0_e);
				else if (lectures.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_y1);
				else if (lectures.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_y2);
				else if (lectures.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_y3);
				else if (lectures.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_y4);
				else if (lectures.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_y5);
			}

			// The title stays empty if the bullet view is missing or readState is neither 0 nor 1.
			String strHtml = "";
			ImageView ivlecotr_item = (ImageView)itemView.findViewById(R.id.iv_item_bullet);
			if (ivlecotr_item != null) {
				// unread lectures show their title in bold
				if (lectures.get(position).read == 0) {
					ivlecotr_item.setImageResource(R.drawable.icon_unread_lec);
					// The title is inserted into the markup as is. It is rendered by Html.fromHtml
					// below.
					strHtml = "<Strong>" + lectures.get(position).title + "</Strong>";
				} else if (lectures.get(position).read == 1) {
					ivlecotr_item.setImageResource(R.drawable.icon_read_lec);
					strHtml = lectures.get(position).title;
				}
			}
			TextView tvCourse = (TextView)itemView.findViewById(R.id.text_lecturelist_item_course);
			tvCourse.setText(lectures.get(position).course);

			TextView tvGubun = (TextView)itemView.findViewById(R.id.text_lecturelist_item_gubun);
			tvGubun.setText(lectures.get(position).gubun);

			TextView tvTitle = (TextView)itemView.findViewById(R.id.text_lecturelist_item_title);
			// SPANNABLE keeps the bold span from the markup so that the text can still be
			// restyled.
			tvTitle.setText(Html.fromHtml(strHtml), TextView.BufferType.SPANNABLE);

			RelativeLayout outLayout1 = (RelativeLayout)itemView.findViewById(R.id.ly_lecturelist_item_course);
			RelativeLayout outLayout2 = (RelativeLayout)itemView.findViewById(R.id.ly_lecturelist_item_gubun);
			RelativeLayout outLayout3 = (RelativeLayout)itemView.findViewById(R.id.ly_lecturelist_item_level);
			LinearLayout ly_title = (LinearLayout)itemView.findViewById(R.id.ly_lecturelist_item_title);

			if (ly_title != null) {
				// The lecture list highlights the row matching chargingPort, which starts at -1 so
				// no row is highlighted. The bold typeface here is applied on top of the bold
				// markup for unread titles.
				if (position == chargingPort) {
					outLayout1.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayout2.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayout3.setBackgroundColor(Color.parseColor("#eff0f2"));
					ly_title.setBackgroundColor(Color.parseColor("#eff0f2"));
					tvTitle.setTypeface(null, Typeface.BOLD);
				} else {
					outLayout1.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayout2.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayout3.setBackgroundColor(Color.parseColor("#fcfcfe"));
					ly_title.setBackgroundColor(Color.parseColor("#fcfcfe"));
					tvTitle.setTypeface(null, Typeface.NORMAL);
				}
			}

			holder.titleLayout = (LinearLayout)itemView.findViewById(R.id.ly_lecturelist_item_title);
			holder.titleLayout.setTag(position);
			holder.titleLayout.setOnTouchListener(menuTouchListener);

			// The course, gubun and level columns all record categoryIndex 1. None consumes the
			// touch.
			View titleLayout = itemView.findViewById(R.id.ly_lecturelist_item_course);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			titleLayout = itemView.findViewById(R.id.ly_lecturelist_item_gubun);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			titleLayout = itemView.findViewById(R.id.ly_lecturelist_item_level);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			// Rows get AbsListView params because the item was inflated without a parent.
			itemView.setLayoutParams(param);
			itemView.setTag(holder);

			return itemView;
		}

		class LectureItemHolder {
			public LinearLayout titleLayout = null;
		}
	}

	public void DoNothingEvent(View targetView){
		// The listener only logs, but setting it makes the view clickable, so it takes clicks that
		// would otherwise reach the views behind it.
		targetView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");
			}
		});
	}


    /**
     * Sets the height from a value on the 2560-wide design, whose 16:9 height is 1440. For
     * example, 150 on a 1920-wide screen gives 112 px.
     */
    public void setLayoutHeightRatio(LinearLayout layout, float h) {
        layout.requestLayout();
        layout.getLayoutParams().height = (int) (screenWidth * h / 2560.0f);
    }

    /**
     * Sets a fixed width in pixels on the given layout, like setLayoutHeight does for the height.
     */
    public void setLayoutWidth(LinearLayout layout, int w) {
        layout.requestLayout();
        layout.getLayoutParams().width = w;
    }


    /**
     * Builds the score (song) list page: the score menu with its filter checks, folds and counts,
     * the sort and search buttons, and the song list over filteredSongs. A new page starts with
     * every filter on.
     */
    public void setPageLayoutScore() {
        selectMenu(400);

        ViewGroup contentLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        contentLayout.removeAllViews();

        LinearLayout pageLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_score, null, false);
        contentLayout.addView(pageLayout);

        enableAllLessons();

        pageLayout.findViewById(R.id.iv_scoremenu_check1).setOnClickListener(category401Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_check2).setOnClickListener(section402Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_check3).setOnClickListener(section403Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_check4).setOnClickListener(section404Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_check5).setOnClickListener(section405Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_fold1).setOnClickListener(tab401Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_fold2).setOnClickListener(tab402Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_fold3).setOnClickListener(tab403Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_fold4).setOnClickListener(tab404Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_fold5).setOnClickListener(tab405Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_play_check1).setOnClickListener(item1001Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_song_check1).setOnClickListener(item1002Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check1).setOnClickListener(item1003Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check2).setOnClickListener(item1004Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check3).setOnClickListener(item1005Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check4).setOnClickListener(item1006Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check5).setOnClickListener(item1007Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check6).setOnClickListener(item1008Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check7).setOnClickListener(item1031Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_genre_check8).setOnClickListener(item1032Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_level_check1).setOnClickListener(item1009Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_level_check2).setOnClickListener(item1010Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_level_check3).setOnClickListener(item1011Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_level_check4).setOnClickListener(item1012Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_level_check5).setOnClickListener(item1013Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_level_check6).setOnClickListener(item1014Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_age_check1).setOnClickListener(item1016Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_age_check2).setOnClickListener(item1017Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check1).setOnClickListener(item1018Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check2).setOnClickListener(item1019Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check3).setOnClickListener(item1020Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check4).setOnClickListener(item1021Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check5).setOnClickListener(item1022Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check6).setOnClickListener(item1023Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check7).setOnClickListener(item1024Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check8).setOnClickListener(item1025Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check9).setOnClickListener(item1026Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check10).setOnClickListener(item1027Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check11).setOnClickListener(item1028Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check12).setOnClickListener(item1029Listener);
        pageLayout.findViewById(R.id.iv_scoremenu_key_check13).setOnClickListener(item1030Listener);
        pageLayout.findViewById(R.id.iv_btn_align_lv).setOnClickListener(item1043Listener);
        pageLayout.findViewById(R.id.iv_btn_align_title).setOnClickListener(item1044Listener);
        pageLayout.findViewById(R.id.iv_btn_align_regdt).setOnClickListener(item1045Listener);
        pageLayout.findViewById(R.id.iv_btn_search).setOnClickListener(search404Listener);
        pageLayout.findViewById(R.id.edit_search).setOnFocusChangeListener(new SearchFocusListener());

        songListAdapter = new SongListAdapter(this, R.layout.musiclist_item, filteredSongs);

        songListView = (ListView) findViewById(R.id.lv_musiclist);
        songListView.setAdapter(songListAdapter);
        songListView.setDivider(null);
        // A tap on a title opens the song, as a tap on a lecture row does (menuTouchListener sets
        // categoryIndex 2 and songId first).
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (categoryIndex == 2) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    selectedIndex = position;
                    songListAdapter.notifyDataSetChanged();
                    checkUserScore(true, "");
                }
            }
        });

        final ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        applyScoreMenuScale(vg);
        setScoreImageViews(vg);
        scaleTextSizes(vg);

        updateScoreStatistics();
        filterSongList();
    }


    /**
     * Empties and hides the ly_popup_enterinfo container that the free-cable, join and first-open
     * steps inflate into.
     */
    public void hideEnterInfoPopup() {
        LinearLayout popupParent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
        popupParent.removeAllViews();
        popupParent.setVisibility(View.INVISIBLE);
    }

    /**
     * Same detach-and-clear pattern as removeLoginPopup, for the BLE setup popup in bleSetupPopup.
     */
    protected void removeBleSetupPopup() {
        if (bleSetupPopup != null) {
            ((ViewManager) bleSetupPopup.getView().getParent()).removeView(bleSetupPopup.getView());
            bleSetupPopup = null;
        }
    }

    /**
     * Same detach-and-clear pattern, for the message popup in msgOkPopup.
     */
    protected void removeMsgOkPopup() {
        if (msgOkPopup != null) {
            ((ViewManager) msgOkPopup.getView().getParent()).removeView(msgOkPopup.getView());
            msgOkPopup = null;
        }
    }


    /**
     * Logs in again with the stored id and password (code 427), as the subscription replies do.
     */
    public void startLogin() {
        String id = getPrefString("id");
        String pw = getPrefString("pw");
        if (!id.equals("") && !pw.equals("")) {
            requestTask = new ServerRequestThread(messageHandler, serverIndex);
            requestTask.setRequestCode(427);
            String nation = !isKorean ? "1" : "0";
            requestTask.requestLoginUser(id, pw, "ANDROID", deviceId, sessionId, "1", nation);
            requestTask.start();
        }
    }

    /**
     * Shows the sign-up coupon (join event) popup in joinEventPopup.
     */
    public void showJoinCouponPopup() {
        joinEventPopup = new JoinEventPopup(getApplicationContext());
        joinEventPopup.setMessageHandler(messageHandler);
        addContentView(joinEventPopup.getView(), joinEventPopup.getParam());
        scaleTextSizes((ViewGroup) joinEventPopup.getView());
    }


    /**
     * Reads the piano model entered in the first free-cable step; with a port chosen and a model
     * entered, the charging-port step follows.
     */
    public void checkModelName() {
        artistName = ((EditText) findViewById(R.id.edit_modelname)).getText().toString().trim();
        if (category1.equalsIgnoreCase("") || artistName.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please select the port type and enter the model name", Toast.LENGTH_LONG).show();
            return;
        }
        showFreeCableStep();
    }

    /**
     * Reads the smart device model entered in the charging-port step; with a port chosen and a
     * model entered, the selection is saved.
     */
    public void checkChargingPort() {
        activeSection = ((EditText) findViewById(R.id.edit_modelname)).getText().toString().trim();
        if (albumName.equalsIgnoreCase("") || activeSection.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please select the charging port and enter the model name", Toast.LENGTH_LONG).show();
            return;
        }
        saveFreeCableSelection();
    }


    /**
     * True when an attached USB device has a MIDI interface.
     */
    public boolean detectUsbKeyboard() {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (UsbMidiUtil.findMidiInterface(device) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the owned subscriptions and the owned in-app items again.
     */
    public void restorePurchases() {
        queryPurchases();
        checkPurchases();
    }

    public void recordUpdateStart() {
        controllerUpdateStart = System.currentTimeMillis();
    }

    /**
     * Closes the YouTube layer as its own close button does.
     */
    public void closeYoutubeView() {
        hideYoutubeBackground();
        WebView vodview = (WebView) findViewById(R.id.wv_youtube);
        vodview.loadUrl("javascript:fCloseVideo();");
    }

    /**
     * Makes sure the song and lecture tables exist; a missing one is created empty.
     */
    public void prepareTables(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", new String[]{"lec_info"});
        if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
            createLectureTable(db);
        }
        cursor.close();
        cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", new String[]{"songinfo"});
        if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
            createSongInfoTable(db);
        }
        cursor.close();
    }

    /**
     * Loads the stored song and lecture lists into songList2 and lectureList.
     */
    public void loadTables(SQLiteDatabase db) {
        loadSongs(db);
        loadLectures(db);
    }


    View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showGuideScreen();
        }
    };

}
