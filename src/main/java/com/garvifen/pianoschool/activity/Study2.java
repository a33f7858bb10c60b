package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import app.config.ServerUrls;
import app.core.audio.AudioPlayer;
import app.download.BitmapLoader;
import app.download.JsonFetchThread;
import app.download.PostTask;
import app.download.ServerRequestThread;
import app.popup.BasicFirstPopup;
import app.popup.BpmPopup;
import app.popup.GetProPopup;
import app.popup.HandsPopup;
import app.popup.KeyboardView;
import app.popup.MorePopup;
import app.popup.MsgOkPopup;
import app.popup.VideoPopupView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ChannelOffsets;
import com.garvifen.pianoschool.data.ChapterItem;
import com.garvifen.pianoschool.data.ClefChange;
import com.garvifen.pianoschool.data.FloatSettings;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.KeyRegion;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.NoteEvent;
import com.garvifen.pianoschool.data.NoteEvent2;
import com.garvifen.pianoschool.data.ObjectRegistry;
import com.garvifen.pianoschool.data.OctaveShift;
import com.garvifen.pianoschool.data.PlaybackCursor;
import com.garvifen.pianoschool.data.PreCountManager;
import com.garvifen.pianoschool.data.RunningStatusFilter;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.StrokeStyle;
import com.garvifen.pianoschool.data.TimingCounters;
import com.garvifen.pianoschool.data.VideoControllerView;
import com.garvifen.pianoschool.data.ViewLayoutParams;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import com.garvifen.synthesizer.android.midi.MidiSender;
import com.garvifen.synthesizer.android.service.SynthesizerService;
import com.garvifen.synthesizer.android.usb.UsbMidiUtil;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import midi.event.NoOpMidiListener;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The android.media.midi types used by this class need API level 23, and the lint check for that
 * is turned off for the whole class.
 */
@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {

    public static SynthActivityBase currentActivity;
    static boolean isActive;

    /**
     * MIDI note numbers of the 52 white keys of an 88-key piano, from 21 (A0) to 108 (C8), in
     * ascending order.
     */
    static final int[] whiteKeyNotes = {
            21, 23, 24, 26, 28, 29, 31, 33, 35, 36, 38, 40, 41, 43, 45, 47, 48,
            50, 52, 53, 55, 57, 59, 60, 62, 64, 65, 67, 69, 71, 72, 74, 76, 77,
            79, 81, 83, 84, 86, 88, 89, 91, 93, 95, 96, 98, 100, 101, 103, 105, 107, 108};

    /**
     * MIDI note numbers of the 36 black keys, in ascending order; together with whiteKeyNotes
     * every note from 21 to 108 appears exactly once.
     */
    static final int[] blackKeyNotes = {
            22, 25, 27, 30, 32, 34, 37, 39, 42, 44, 46, 49, 51, 54, 56, 58,
            61, 63, 66, 68, 70, 73, 75, 78, 80, 82, 85, 87, 90, 92, 94, 97,
            99, 102, 104, 106};

    public static Context appContext = null;

	//  모드별 막대 이미지 태그
	static final String[] BAR_IMAGE_TAGS = {"bar_h00", "bar_h02", "bar_h03", "bar_h01"};
    static final int[] HAND_STEPS = {-1, 1, 0, -1};
    static final int[] barFrameSteps = {2, 1};

    private ProgressBar progressBar;
    String videoUrl;
    String videoPath;

    int currentPosition;
    int seekPoint;

    private View decorView;
    MediaPlayer mediaPlayer;
    private GestureDetector gestureDetector;
    private int savedSystemUiFlags;

    boolean drawingFinished;

    SoundManager soundManager;
    boolean isMovingPage;
    ScorePlayer scorePlayer;
    PreCountManager cursor;
    VideoControls mediaController;
    ImageView leftArrowImage;
    ImageView playPauseButton;
    ImageView blockImage;
    ImageView nextButton;
    ImageView closeImage;
    SeekBar seekBar;
    int beatsPerMeasure;
    TextView currentTimeView;
    TextView infoText;

    TextView remainingTimeView;

    public long playStartTime;


    LinearLayout bottomLayout;
    boolean metronomeOn;
    ImageView coverImage;
    int duration;

    private Paint linePaint;
    private InterstitialAd interstitialAd;
	MidiDeviceInfo[] dInfo;
    boolean isPaused;

    MidiDeviceInfo.PortInfo[] midiPortInfos;
    public TextView timeInfo;
	MidiDevice mDevice;

    public TextView subtitleLabel;
	MidiDevice mOutDevice = null;
    LinearLayout controlContainer;
    boolean isReady;
    MidiInputPort inputPort;
    LinearLayout controlLayout; //1번
	MidiOutputPort mOutputPort;
    long controllerStartTime;
    MidiReceiver midiReceiver;

	/** MIDI Framer */
	RunningStatusFilter framer;

    int hideState;
    int columnCount;
    int blockCenterOffset;
    ScoreAdapter scoreAdapter = null;
    ArrayList<ScoreListItem> scoreItems = new ArrayList<ScoreListItem>();
    ArrayList<KeyPressState> keyItems = new ArrayList<KeyPressState>();
    AudioPlayer audioPlayer = new AudioPlayer();

    ListView scoreListView = null;
    AnimationDrawable loadingAnimation = null;
    BpmPopup bpmPopup = null;
    HandsPopup handsPopup = null;
    MorePopup morePopup = null;
    VideoPopupView videoPopup = null;
    GetProPopup getProPopup = null;
    BasicFirstPopup firstPopup = null;
    MsgOkPopup msgOkPopup = null;
	float mWDensity = 0.0f;
	float popupRatio = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    int canvasWidth = 0;
    int rowHeight = 0;
    float aspectRatio = 0.0F;
    BitmapLoader downloadTask = null;
    ArrayList<String> scorePageUrls = new ArrayList<String>();
    ArrayList<String> penNotePageUrls = new ArrayList<String>();
    int pageCount = 1;
    ArrayList<Bitmap> pageBitmaps = new ArrayList<Bitmap>();
    ArrayList<Bitmap> penNoteBitmaps = new ArrayList<Bitmap>();
    ArrayList<Boolean> noteUpdateFlags = new ArrayList<>();
    ArrayList<Boolean> noteDeleteFlags;
    int selectedViewId;

    float m_FocusedX;

    float m_FocusedY;
    float cursorX;
    int nowPos;
    int bpm;
    int originalBpm;
    int syncBarWidth;
    int beatCount;
    float frameGapFloat;
	int mPageMove;
    int appType;
    int firstKey;
    int beatHeight;
    int layoutWidth;
    int layoutGap;
    int layoutInnerWidth;
    int blackKeyTop;
    int layoutOffset;
    int channelIndex;
    int endXOffset;
    int scoreDotWidth;
    int marginTop;
    int clef1Type;

    int clef2Type;
	int m_iScoreImgPathYN;
    int tempoType;
    int tempoShow;
	int ScorePageWidth;
	int ScorePageHeight;
    int buttonSize;

    int blockTopMargin;
    int blockLeftMargin;
    int blockHeight;
    int blockStartTick;
    int blockEndTick;
    int blockStartX;
    int blockEndX;
    int blockStartVid;
    int blockEndVid;

    String scoreTitle;
    String currentScoreName;
    String composerOverride;
    boolean blockActive;
    ArrayList<ChannelOffsets> keyLayouts;
    int endXPos;
    ArrayList<Object> pendingEvents;
    ArrayList<NoteDataItem> noteItems;

    public int noteCount;
    ArrayList<NoteDataItem> melodyItems;
    public int lecturePointer;
    ArrayList<PlaybackCursor> lectureItems;
    ArrayList<KeyRegion> measureItems;
    int highlightIndex2;
	int m_iNowRepeat;
    ArrayList<NoteEvent> tempoItems;
    int eventIndex;
    ArrayList<ChapterItem> chapterItems;
    boolean preCountEnabled;
    int numerator;
    int denominator;
    LinearLayout blankLayout;
    public boolean isLocked;
    boolean bgSoundOn;
    public ArrayList<Integer> activeNotes;
    public float fitScale;
    public int cursorX2;

    public long drawingTime;

    public long followTime;
    public boolean fingeringEnabled;
    public boolean autoAccompany;
    public boolean pianoSound;
    public boolean followPlayMode;
    public boolean autoMelody;
    public int soundOutType;
    public boolean viewerMode;
    public boolean movingSyncBar;
	public boolean bMovingPageAfter;
	public boolean bMovingPageAfterFollow;
	public boolean bMovingPageAfterTop;
	public boolean bIsActiveFollowed;
	public int bMovingPageAfterTick;
    ArrayList<NoteEvent2> activeKeys;
    ArrayList<NoteEvent2> keyItemsCopy;
    public ArrayList<KeyListForAll> allKeyList;
    public ArrayList<KeyListForHit> hitKeys;
    String scoreId;
    String subTitle;
    String songInfo;
    String supporterInfo;
    String scoreCode;

    String cacheKey1;
    String userId;
    String sessionId;
    String videoUrl1;
    String videoUrl2;
    String videoUrl3;
    String lectureId;
    boolean videoFullSize;
    int holdIndex;
    boolean fullScreen;
    boolean bannerForFree;
    boolean notePenEnabled;
    JsonFetchThread loadTask;
    ServerRequestThread requestTask;
    PointF touchStart;
    PointF touchEnd;
    PointF touchEnd2;
    PointF dragPoint;
    int keyWidth;
    int handsMode;
    boolean bgSoundPending;
    boolean followPending;
    boolean isDragging;
    ViewLayoutParams currentSection;
    int newPageTick;
    int currentSectionIndex;
    int currentPageIndex;
    boolean keyboardConnected;
    int inputPortNumber;
    int outputPortNumber;
    boolean midiPortConnected;
    int plusMenuState;
    KeyboardView keyboardPopup;
    boolean allKeysEnabled;
    int keyboardScrollOffset;
    public ArrayList<Integer> heldKeys;
    public ArrayList<TimingCounters> hintItems;
    Handler uiHandler;
    int movingPageCount;
    int barX;
    int barViewId;
    private int idleCheckInterval;
    public long lastActiveTime;
    BluetoothDevice bleDevice;
    boolean btConnected;
    private int wirelessCheckInterval;
    private int wirelessCheckCount;
    private BluetoothDevice bleDevice2;

    long lastTouchTime;
    View headerView;
    String connectionStatus;
    boolean autoStart;
    int backPressState;
    FullScreenVideoView videoView;
    ProgressThread progressThread;
    boolean isSeeking;
    boolean fullVideoPaused;
    boolean isAudioMode;
    boolean seeking;
    boolean resumeAfterSeek;

    boolean hasFullSizeIcon;

    int lectureIndex;
    int lectureCount;
    boolean isKorean;

    int serverIndex;
    String freeUseFlag;
    boolean touchedScreen;
    boolean notePenMode;
    ArrayList<FloatSettings> penWrites;
    ArrayList<StrokeStyle> penStyles;
    FloatSettings activeOverlay;
    FloatSettings lineEnd;
    String overlayLabel;
    float penWidth;
    int penTool;
    float offsetY;
    float leftPadding;
    float penTop;
    float penBottom;
    float bottomPadding;
    float noteWidth;
    float noteHeight;
    float glowAlpha;
    float fadeAlpha;
    float penAreaRight;
    float dropSpeed;
    float hitWindow;
    boolean showUserNotes;

    boolean isScrolling;
    private final BroadcastReceiver bluetoothReceiver;
	private AbsListView.OnScrollListener scrollListener;
    GestureDetector.OnGestureListener gestureListener;
    BroadcastReceiver connectionReceiver;

    @SuppressLint("HandlerLeak")
    final Handler messageHandler;


    private Runnable hideControlsTask;

	private Runnable startPlaybackTask;
    private Runnable autoScrollTask;
    private Runnable blinkTask;
    private Runnable fadeTask;
    Runnable progressTask;
    Runnable idleChecker;


	View.OnClickListener playClickListener;

	View.OnClickListener pauseClickListener;

	View.OnClickListener stopClick;

	View.OnClickListener playClick;

	View.OnClickListener nextClick;

	View.OnClickListener prevClick;
    View.OnClickListener playPauseClick;

    View.OnClickListener followPlayClick;
    View.OnClickListener metronomeClick;
    View.OnClickListener bgSoundClick;
    View.OnClickListener curPosClick;
    View.OnClickListener bpmClick;
    View.OnClickListener lectureClick;
    View.OnClickListener handsClick;
    View.OnClickListener connectInfoClick;
    View.OnClickListener moreClick;

    private Runnable controlsHideRunnable;

    @SuppressLint("HandlerLeak")
    final Handler progressHandler;
    final Handler keyboardHandler;

    /**
     * Background poller that ticks about once a second until stopped is set or the player state
     * throws.
     */
    private class ProgressThread extends Thread {
        /**
         * The loop checks this only once per tick, so a stop takes effect up to about a second
         * after it is set.
         */
        volatile boolean stopped = false;


        /**
         * The videoView argument is not kept; run() reads the position through
         * updateVideoProgress() instead.
         */
        public ProgressThread(VideoView videoView) {
        }

        @Override
        public void run() {

            // Once a second: report the playback position while playing, and hide the controls
            // when auto start is on and the progress bar is gone.
            while (!stopped) {
                try {
                    // Sleeping first means the first report comes about one second after start,
                    // not at once.
                    Thread.sleep(1000L);

                    if (!isPaused) {
                        // The position goes out as the message's what field, so the handler reads
                        // it from msg.what rather than from an attached object.
                        int position = updateVideoProgress();
                        progressHandler.sendEmptyMessage(position);
                    } else {
                        // While paused and auto start is on, controllerStartTime is reset every
                        // tick, so it stays within about a second of the current time until
                        // playback resumes.
                        if (autoStart) {
                            controllerStartTime = System.currentTimeMillis();
                        }
                    }

                    if (autoStart) {

                        // This check runs whether or not playback is paused, so the hide can fire
                        // while paused too.
                        if (progressBar.getVisibility() == View.GONE) {
                            // The hide is posted to messageHandler so the view change runs on that
                            // handler's thread. It is posted again on every tick while the
                            // progress bar stays gone, so the runnable can be queued many times.
                            messageHandler.postDelayed(controlsHideRunnable, 0L);
                        }
                    }


                } catch (InterruptedException e) {
                    // An interrupt only prints the trace and the loop goes on; interrupt() by
                    // itself does not end the thread, so stopped must also be set.
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    log(1, ">> IllegalStateException.");
                    // An IllegalStateException from the position update ends the thread instead of
                    // being retried, and the exit log below still runs.
                    break;
                }

            }

            log(1, ">> ProgressVideo exit");
        }
    }

    /**
     * VideoView with only a creation log added; measuring and playback behaviour are inherited
     * unchanged.
     */
    private class FullScreenVideoView extends VideoView {

        public FullScreenVideoView(Context context) {
            super(context);
            log(1, ">> FullScreenVideoView Created. ");
        }

    }

    /**
     * The constructor only assigns defaults and builds callbacks. Every findViewById runs later
     * inside those callbacks, so each callback assumes the content view is already set.
     */
    public Study2() {
        new ArrayList<>();
        noteDeleteFlags = new ArrayList<>();
        selectedViewId = 0;
        m_FocusedX = 0.0F;
        m_FocusedY = 0.0F;
        cursorX = 0.0F;
        nowPos = 0;
        bpm = -1;
        originalBpm = -1;
        syncBarWidth = 0;
        beatCount = 0;
        frameGapFloat = 0.0F;
        mPageMove = 0;
        appType = 0;
        firstKey = 0;
        beatHeight = 2;
        layoutWidth = 0;
        layoutGap = 0;
        layoutInnerWidth = 0;
        blackKeyTop = 0;
        layoutOffset = 0;
        channelIndex = 0;
        endXOffset = 0;
        scoreDotWidth = 0;
        marginTop = 0;
        clef1Type = 0;
        clef2Type = 0;
        m_iScoreImgPathYN = 0;
        tempoType = 1;
        tempoShow = 1;
        // Pixel size of a source page image; its 2481:614 ratio matches the 930:230 row ratio used
        // in hideControlsTask.
        ScorePageWidth = 2481;
        ScorePageHeight = 614;
        buttonSize = 0;
        blockTopMargin = 0;
        blockLeftMargin = 0;
        blockHeight = 0;
        // Block ticks, x positions and row ids stay -1 until a handle drag sets them.
        blockStartTick = -1;
        blockEndTick = -1;
        blockStartX = -1;
        blockEndX = -1;
        blockStartVid = -1;
        blockEndVid = -1;
        scoreTitle = "";
        currentScoreName = "";
        composerOverride = "";
        blockActive = false;
        new ArrayList<>();
        keyLayouts = new ArrayList<>();
        endXPos = 0;
        pendingEvents = new ArrayList<>();
        noteItems = new ArrayList<>();
        noteCount = 0;
        melodyItems = new ArrayList<>();
        lecturePointer = 0;
        lectureItems = new ArrayList<>();
        measureItems = new ArrayList<>();
        highlightIndex2 = 0;
        m_iNowRepeat = 0;
        tempoItems = new ArrayList<>();
        eventIndex = 0;
        chapterItems = new ArrayList<>();
        preCountEnabled = true;
        numerator = 0;
        denominator = 0;
        blankLayout = null;
        isLocked = false;
        bgSoundOn = false;
        activeNotes = new ArrayList<>();
        fitScale = 0.0F;
        cursorX2 = 0;
        drawingTime = -1L;
        followTime = -1L;
        fingeringEnabled = true;
        autoAccompany = true;
        pianoSound = false;
        followPlayMode = false;
        autoMelody = true;
        soundOutType = 0;
        viewerMode = false;
        movingSyncBar = true;
        bMovingPageAfter = false;
        bMovingPageAfterFollow = false;
        bMovingPageAfterTop = false;
        bIsActiveFollowed = false;
        bMovingPageAfterTick = 0;
        activeKeys = new ArrayList<>();
        keyItemsCopy = new ArrayList<>();
        allKeyList = new ArrayList<>();
        hitKeys = new ArrayList<>();
        scoreId = "";
        subTitle = "";
        songInfo = "";
        supporterInfo = "";
        scoreCode = "";
        cacheKey1 = "";
        userId = "";
        sessionId = "";
        videoUrl1 = "";
        videoUrl2 = "";
        videoUrl3 = "";
        lectureId = "";
        videoFullSize = false;
        holdIndex = 0;
        fullScreen = false;
        bannerForFree = false;
        notePenEnabled = false;
        loadTask = null;
        requestTask = null;
        touchStart = new PointF(0.0F, 0.0F);
        touchEnd = new PointF(0.0F, 0.0F);
        touchEnd2 = new PointF(0.0F, 0.0F);
        dragPoint = new PointF(0.0F, 0.0F);
        keyWidth = 0;
        // 3 is the both-hands mode.
        handsMode = 3;
        bgSoundPending = false;
        followPending = false;
        isDragging = false;
        currentSection = new ViewLayoutParams();
        newPageTick = 0;
        currentSectionIndex = 0;
        currentPageIndex = 0;
        keyboardConnected = false;
        inputPortNumber = -1;
        outputPortNumber = -1;
        midiPortConnected = false;
        plusMenuState = 0;
        keyboardPopup = null;
        allKeysEnabled = true;
        keyboardScrollOffset = 0;
        heldKeys = new ArrayList<>();
        hintItems = new ArrayList<>();
        uiHandler = new Handler();
        movingPageCount = 0;
        barX = 0;
        barViewId = 0;
        // Milliseconds between idle checks.
        idleCheckInterval = 30000;
        lastActiveTime = -1L;
        bleDevice = null;
        btConnected = false;
        // Milliseconds between wireless connection attempts.
        wirelessCheckInterval = 2000;
        wirelessCheckCount = 0;
        bleDevice2 = null;
        lastTouchTime = 0L;
        headerView = null;
        connectionStatus = "0";
        autoStart = false;
        backPressState = 1;
        videoView = null;
        mediaController = null;
        isSeeking = false;
        fullVideoPaused = false;
        isAudioMode = false;
        seeking = false;
        resumeAfterSeek = false;
        hasFullSizeIcon = false;
        // Tutorial videos are numbered 1..10.
        lectureIndex = 1;
        lectureCount = 0;
        isKorean = true;
        serverIndex = 0;
        freeUseFlag = "";
        touchedScreen = false;
        notePenMode = false;
        penWrites = new ArrayList<>();
        penStyles = new ArrayList<>();
        activeOverlay = null;
        lineEnd = null;
        // The pen overlay starts with pen tool 1, red and a 2 px stroke.
        overlayLabel = "#FF0000";
        penWidth = 2.0F;
        penTool = 1;
        offsetY = 0.0F;
        leftPadding = 0.0F;
        penTop = 0.0F;
        penBottom = 0.0F;
        bottomPadding = 0.0F;
        noteWidth = 0.0F;
        noteHeight = 0.0F;
        glowAlpha = 0.0F;
        fadeAlpha = 0.0F;
        penAreaRight = 0.0F;
        dropSpeed = 0.0F;
        hitWindow = 0.0F;
        showUserNotes = true;
        isScrolling = false;
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.bluetooth.device.action.FOUND".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device found");
                } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device is now connected");
                    // An ACL connection also sets midiPortConnected and keyboardConnected, so note
                    // routing treats the Bluetooth link like a connected port. wirelessCheckCount
                    // is reset for the next retry cycle.
                    btConnected = true;
                    ((ImageView) findViewById(R.id.btn_connect_info))
                            .setImageResource(R.drawable.play_btn_connect_on2);
                    wirelessCheckCount = 0;
                    midiPortConnected = true;
                    keyboardConnected = true;
                } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Done searching");
                } else if ("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device is about to disconnect");
                    // A disconnect request only clears btConnected; the icon and other flags wait
                    // for the actual disconnect.
                    btConnected = false;
                } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device has disconnected");
                    btConnected = false;
                    ((ImageView) findViewById(R.id.btn_connect_info))
                            .setImageResource(R.drawable.play_btn_connect_off);
                    keyboardConnected = false;
                    // Losing the link restarts the wireless connection attempts.
                    startWirelessConnect();
                }
            }
        };
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view != null) {
                    for (int i = 1; i < totalItemCount; i++) {
                        ScoreCanvasView myView = (ScoreCanvasView) findViewById(i + 20000);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                keyWidth = state;
                // Handles are hidden during a finger drag and repositioned from the row geometry
                // once the list is idle. Their setY values are screen positions that go stale
                // while the list scrolls.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ((Button) findViewById(R.id.btn_studyblock_srt)).setVisibility(View.INVISIBLE);
                    ((Button) findViewById(R.id.btn_studyblock_end)).setVisibility(View.INVISIBLE);
                } else if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Button blockStartButton = (Button) findViewById(R.id.btn_studyblock_srt);
                    Button blockEndButton = (Button) findViewById(R.id.btn_studyblock_end);
                    ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                    if (scoreList != null) {
                        View firstChild = scoreList.getChildAt(0);
                        if (firstChild != null) {
                            // Absolute scroll offset, taken as the rows above the viewport times
                            // the first child's height plus how far that child is cut off at the
                            // top. This only holds while every row, header included, has the same
                            // height. Example: first visible position 2, child height 380 and
                            // child top -100 give 860.
                            int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                            // A handle's Y is the row top plus the block top margin minus half a
                            // handle, less the scroll offset; the end handle adds blockHeight.
                            // Example: rowHeight 380, row 2, top margin 38, handle 63 and scrollY
                            // 0 give 767 and 1071.
                            float startY = (blockStartVid - 40000) * rowHeight + blockTopMargin - buttonSize / 2;
                            float endY = rowHeight * (blockEndVid - 40000) + blockTopMargin - buttonSize / 2 + blockHeight;
                            blockStartButton.setY(startY - scrollY);
                            blockEndButton.setY(endY - scrollY);
                        }
                    }
                    blockStartButton.setVisibility(View.VISIBLE);
                    blockEndButton.setVisibility(View.VISIBLE);
                }
            }
        };
        // Only the long press has behavior. onSingleTapUp reports the tap as consumed, and the
        // other callbacks decline their events.
        gestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                log(1, "onLongPress - " + event.getX() + ", " + event.getY() + ", on " + event.getDownTime());
                if (!viewerMode && !notePenMode) {
                    // A long press selects a section only when isPlaybackBlocked() is true;
                    // otherwise a toast is shown.
                    if (!isPlaybackBlocked()) {
                        Toast.makeText(getApplicationContext(),
                                "\ubc15\uc790 \uc9c4\ud589\uc0c1\ud0dc\uc5d0\uc11c\ub294 \uad6c\uac04 \uc124\uc815\uc744 \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uc815\uc9c0 \ud6c4 \uad6c\uac04\uc744 \uc124\uc815\ud574\uc8fc\uc138\uc694.",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The touch is converted to a list row index (touchY / rowHeight) and the
                    // measure there becomes the section.
                    ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                    View firstChild = scoreList.getChildAt(0);
                    int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                    float touchY = event.getY() + scrollY;
                    selectMeasureAt((int) (touchY / rowHeight), event.getX());
                }
            }

            @Override
            public boolean onDown(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {}

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        };
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                    // A USB detach only clears keyboardConnected; midiPortConnected keeps its value.
                    keyboardConnected = false;
                    ((ImageView) findViewById(R.id.btn_connect_info))
                            .setImageResource(R.drawable.play_btn_connect_off);
                    keyboardConnected = false;
                }
            }
        };
        messageHandler = new Handler() {
            @Override
            @SuppressLint({"NewApi", "InflateParams", "CutPasteId"})
            public void handleMessage(Message message) {
                // A player's thread can still report (a play end, a repeat) after the lesson is
                // destroyed and its note lists are gone; such late messages are dropped.
                if (isDestroyed()) return;
                int state = message.getData().getInt("state");
                // Popup and player messages are dispatched on the "state" int in the bundle, not
                // on message.what. A sender that sets only what lands in default and is dropped.
                switch (state) {
                    case 303:
                        removeBpmPopup();
                        break;
                    case 328: {
                        if (bpmPopup != null) {
                            bpm = bpmPopup.getCurrentBpm();
                            // Only the first tempo range covering the current measure takes the
                            // new BPM; other ranges keep theirs. noteItems must hold nowPos here.
                            if (eventIndex > 0) {
                                int measure = noteItems.get(nowPos).measure;
                                for (int i = 0; i < eventIndex; i++) {
                                    if (tempoItems.get(i).startMeasure <= measure && tempoItems.get(i).endMeasure >= measure) {
                                        tempoItems.get(i).bpm = bpm;
                                        break;
                                    }
                                }
                            }
                            if (isKorean) {
                                Toast.makeText(getApplicationContext(),
                                        "\ube60\ub974\uae30\ub97c '" + bpm
                                        + "'(\uc73c)\ub85c \uc124\uc815\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Set BPM to '" + bpm + "'",
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Every clock gets the same BPM, and cursor.updateWholeTime runs after
                            // setBpm so it uses the new value.
                            soundManager.setBpm(bpm);
                            scorePlayer.setBpm(bpm);
                            cursor.setBpm(bpm);
                            cursor.updateWholeTime();
                        }
                        removeBpmPopup();
                        break;
                    }
                    case 329:
                        removeHandsPopup();
                        break;
                    // Values above 2 are logged but applied unchanged. 3 is the mode the rest of
                    // the class treats as both hands.
                    case 330: {
                        handsMode = message.getData().getInt("hands");
                        log(1, ">> POPUP_HANDS_SELECT > hands - " + handsMode);
                        if (handsMode > 2) {
                            log(1, ">> ERROR SELECT HAND > hands - " + handsMode);
                        }
                        changeHands(handsMode);
                        break;
                    }
                    case 335:
                        log(1, ">> POPUP_MORE_CLOSE.");
                        decorView.setSystemUiVisibility(savedSystemUiFlags);
                        removeMorePopup();
                        break;
                    case 336: {
                        if (morePopup != null) {
                            pianoSound = morePopup.isSoundOn();
                            fingeringEnabled = morePopup.isFingeringOn();
                            preCountEnabled = morePopup.isCountOn();
                            autoAccompany = morePopup.isEffectOn();
                            movingSyncBar = morePopup.isSyncBarAniOn();
                            autoMelody = morePopup.isVoiceMelodyOn();
                            soundOutType = morePopup.getSoundOutType();
                            // Each preference is removed, then rewritten as "1" or "0".
                            removePref("pianosound");
                            removePref("fingering");
                            removePref("precount");
                            removePref("otherhandsound");
                            removePref("movingsyncbar");
                            removePref("voicemelody");
                            // pianosound also mutes or unmutes the internal synthesizer
                            // immediately.
                            if (pianoSound) {
                                savePref("pianosound", "1");
                                synthService.getSynthesizer().setMute(false);
                                log(1, "pianosound - 1");
                            } else {
                                savePref("pianosound", "0");
                                synthService.getSynthesizer().setMute(true);
                                log(1, "pianosound - 0");
                            }
                            if (fingeringEnabled) {
                                savePref("fingering", "1");
                            } else {
                                savePref("fingering", "0");
                            }
                            if (preCountEnabled) {
                                savePref("precount", "1");
                            } else {
                                savePref("precount", "0");
                            }
                            if (autoAccompany) {
                                savePref("otherhandsound", "1");
                            } else {
                                savePref("otherhandsound", "0");
                            }
                            // Switching the moving sync bar on drops any pending follow, sets
                            // currentSection to null and requests a reset.
                            if (movingSyncBar) {
                                savePref("movingsyncbar", "1");
                                bgSoundPending = false;
                                followPending = true;
                                currentSection = null;
                            } else {
                                savePref("movingsyncbar", "0");
                            }
                            if (autoMelody) {
                                savePref("voicemelody", "1");
                            } else {
                                savePref("voicemelody", "0");
                            }
                            // Both timestamps are pushed 30 ms past now.
                            drawingTime = System.currentTimeMillis() + 30L;
                            followTime = System.currentTimeMillis() + 30L;
                        }
                        break;
                    }
                    case 338:
                        removePopupVideo();
                        break;
                    case 339: {
                        removePopupVideo();
                        String videoUrl = message.getData().getString("video_url");
                        String videoType = message.getData().getString("video_type");
                        showSelectVideo(videoUrl, videoType);
                        break;
                    }
                    case 340:
                        decorView.setSystemUiVisibility(savedSystemUiFlags);
                        break;
                    case 343:
                        removeFirstPopup();
                        break;
                    case 344: {
                        removeFirstPopup();
                        String videoUrl = message.getData().getString("video_url");
                        String videoType = message.getData().getString("video_type");
                        log(1, ">>v2url[" + videoUrl + "],[" + videoType + "]");
                        showSelectVideo(videoUrl, videoType);
                        break;
                    }
                    case 358: {
                        int channel = message.getData().getInt("channel_numb");
                        if (channel < 0) {
                            channel = 1;
                        }
                        int instrument = message.getData().getInt("instrument_numb");
                        // Program change: the status byte is 0xC0 plus the channel, followed by
                        // the instrument number. A negative channel becomes 1, giving status 0xC1.
                        // The channel must stay within 0..15 for the status to remain a program
                        // change.
                        byte[] buffer = {(byte) (channel + 192), (byte) instrument};
                        try {
                            if (inputPort != null) {
                                log(1, ">> mInputPort is NOT null > channel_numb - " + channel + " > instrument_numb - "
                                        + instrument);
                                inputPort.send(buffer, 0, 2);
                                break;
                            }
                            log(1, ">> mInputPort is null");
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    case 368:
                        removeMsgOkPopupAndFinish();
                        break;
                    case 379:
                        removeGetProPopup();
                        finishWithResult("");
                        break;
                    case 380:
                        removeGetProPopup();
                        finishWithResult("GoJoinPro");
                        break;
                    case 503: {
                        log(1, ">> Study2 > COMPLETE_DOWNLOAD_JSON_SONGINFO : " + System.currentTimeMillis());
                        try {
                            // This parses the score JSON into noteItems, melodyItems, repeats,
                            // tempos and lecture cues. All lists are cleared before any entry is
                            // read. A missing required key (starttick, duration, pitch, x, y,
                            // measure, staff, page or a required map field) therefore reaches the
                            // outer catch with the lists only partly filled, and loadScore and
                            // the start-offset setup are skipped.
                            JSONObject object = new JSONObject(loadTask.response);
                            numerator = object.getInt("num");
                            denominator = object.getInt("denom");
                            String clef1 = "";
                            if (object.has("clef1")) {
                                clef1 = object.getString("clef1");
                                // Clef codes "g2" and "f4" map to 1 and 2, matched
                                // case-insensitively. Any other value leaves the previous type
                                // untouched.
                                if (clef1.equalsIgnoreCase("g2")) {
                                    clef1Type = 1;
                                } else if (clef1.equalsIgnoreCase("f4")) {
                                    clef1Type = 2;
                                }
                            }
                            String clef2 = "";
                            if (object.has("clef2")) {
                                clef2 = object.getString("clef2");
                                if (clef2.equalsIgnoreCase("g2")) {
                                    clef2Type = 1;
                                } else if (clef2.equalsIgnoreCase("f4")) {
                                    clef2Type = 2;
                                }
                            }
                            if (object.has("song-title")) {
                                scoreId = object.getString("song-title");
                            }
                            if (object.has("sub-title")) {
                                subTitle = object.getString("sub-title");
                            }
                            if (object.has("song-info")) {
                                songInfo = object.getString("song-info");
                            }
                            // A missing tempo-type or tempo-show resets to 1 instead of keeping an
                            // earlier value.
                            if (object.has("tempo-type")) {
                                tempoType = object.getInt("tempo-type");
                            } else {
                                tempoType = 1;
                            }
                            if (object.has("tempo-show")) {
                                tempoShow = object.getInt("tempo-show");
                            } else {
                                tempoShow = 1;
                            }
                            if (object.has("supporter-info")) {
                                supporterInfo = object.getString("supporter-info");
                            }
                            if (object.has("end-xpos")) {
                                endXPos = object.getInt("end-xpos");
                            }
                            log(1, ">> strClef1Type - " + clef1 + ", strClef2Type - " + clef2 + ", iLastXPos - 0");

                            String event = "";
                            try {
                                if (object.has("evt")) {
                                    event = object.getString("evt");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                event = "";
                            }
                            log(1, "strEvent1 - " + event);

                            ArrayList<OctaveShift> octaveShifts = new ArrayList<>();
                            ArrayList<ClefChange> clefChanges = new ArrayList<>();
                            JSONArray noteArray = object.getJSONArray("noteheadposmap");
                            JSONArray octaveArray = new JSONArray();
                            JSONArray clefArray = new JSONArray();
                            if (object.has("octavemap")) {
                                octaveArray = object.getJSONArray("octavemap");
                            }
                            if (object.has("clefmap")) {
                                clefArray = object.getJSONArray("clefmap");
                            }
                            JSONArray lectureArray = object.has("lecture-posmap") ? object.getJSONArray("lecture-posmap")
                                    : new JSONArray();
                            JSONArray melodyArray = object.has("melodyposmap") ? object.getJSONArray("melodyposmap")
                                    : new JSONArray();
                            JSONArray repeatArray = object.has("repeatmap") ? object.getJSONArray("repeatmap")
                                    : new JSONArray();
                            JSONArray tempoArray = object.has("tempomap") ? object.getJSONArray("tempomap")
                                    : new JSONArray();
                            pendingEvents.clear();
                            noteItems.clear();
                            octaveShifts.clear();
                            clefChanges.clear();
                            lectureItems.clear();
                            melodyItems.clear();
                            measureItems.clear();
                            tempoItems.clear();

                            // Each optional note field is read in its own try, so one malformed
                            // value leaves the rest of the note intact.
                            for (int i = 0; i < noteArray.length(); i++) {
                                JSONObject note = noteArray.getJSONObject(i);
                                NoteDataItem item = new NoteDataItem();
                                item.startTick = note.getInt("starttick");
                                item.duration = note.getInt("duration");
                                item.pitch = note.getInt("pitch");
                                item.x = note.getInt("x");
                                item.y = note.getInt("y");
                                item.measure = note.getInt("measure");
                                item.staff = note.getInt("staff");
                                item.page = note.getInt("page");
                                // -1 marks "no hand given". A voice value overrides an explicit
                                // hand because it is read afterwards: voices above 4 become hand
                                // 1, all others hand 0.
                                item.hand = -1;
                                try {
                                    if (note.has("hand")) {
                                        item.hand = note.getInt("hand");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("voice")) {
                                        if (note.getInt("voice") > 4) {
                                            item.hand = 1;
                                        } else {
                                            item.hand = 0;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("finger")) {
                                        item.finger = note.getInt("finger");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("fscore")) {
                                        item.fingerScore = note.getInt("fscore");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("add_ypos")) {
                                        // getLong drops any fraction, so add_ypos lands in the
                                        // float field as a whole number.
                                        item.addYPos = note.getLong("add_ypos");
                                    } else {
                                        item.addYPos = 0.0F;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("tie_yn")) {
                                        item.tieType = note.getInt("tie_yn");
                                    } else {
                                        item.tieType = 0;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("alter")) {
                                        item.alter = note.getInt("alter");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("beamstem")) {
                                        item.beamStem = note.getInt("beamstem");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("durationtick")) {
                                        item.durationTick = note.getInt("durationtick");
                                    } else {
                                        // Without durationtick, the tick length is derived from
                                        // the duration code via durationFromCode.
                                        item.durationTick = durationFromCode(note.getInt("duration"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("delaytick")) {
                                        item.delayTick = note.getInt("delaytick");
                                    } else {
                                        item.delayTick = 0;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // notes without an explicit hand follow their staff
                                if (item.hand == -1) {
                                    item.hand = item.staff;
                                }
                                noteItems.add(item);
                            }

                            for (int i = 0; i < octaveArray.length(); i++) {
                                JSONObject entry = octaveArray.getJSONObject(i);
                                OctaveShift shift = new OctaveShift();
                                shift.staff = entry.getInt("staff");
                                shift.typeSize = entry.getInt("type_size");
                                entry.getInt("numb");
                                shift.startTick = entry.getInt("starttick");
                                shift.endTick = entry.getInt("endtick");
                                octaveShifts.add(shift);
                            }
                            for (int i = 0; i < clefArray.length(); i++) {
                                JSONObject entry = clefArray.getJSONObject(i);
                                ClefChange clefChange = new ClefChange();
                                clefChange.staff = entry.getInt("staff");
                                clefChange.clefType = entry.getInt("clef_type");
                                clefChange.startTick = entry.getInt("starttick");
                                clefChange.endTick = entry.getInt("endtick");
                                clefChanges.add(clefChange);
                            }
                            for (int i = 0; i < repeatArray.length(); i++) {
                                JSONObject entry = repeatArray.getJSONObject(i);
                                KeyRegion repeat = new KeyRegion();
                                repeat.start = entry.getInt("seq");
                                repeat.end = entry.getInt("move_measure");
                                repeat.y = entry.getInt("target_measure");
                                entry.getInt("link_seq");
                                // A missing move_starttick or target_starttick is stored as -1.
                                if (entry.has("move_starttick")) {
                                    repeat.x = entry.getInt("move_starttick");
                                } else {
                                    repeat.x = -1;
                                }
                                if (entry.has("target_starttick")) {
                                    repeat.index = entry.getInt("target_starttick");
                                } else {
                                    repeat.index = -1;
                                }
                                measureItems.add(repeat);
                            }
                            for (int i = 0; i < tempoArray.length(); i++) {
                                JSONObject entry = tempoArray.getJSONObject(i);
                                NoteEvent tempo = new NoteEvent();
                                entry.getInt("seq");
                                tempo.bpm = tempo.originalTempo = entry.getInt("tempo");
                                tempo.startMeasure = entry.getInt("srt_measure");
                                tempo.endMeasure = entry.getInt("end_measure");
                                // The default beat length depends on the time-signature
                                // denominator: 2 gives 240 ticks, 6 gives 180, 8 gives 60 and
                                // anything else 120. beatcount falls back to the numerator, so
                                // both defaults rely on "num" and "denom" parsed above.
                                if (entry.has("beattick")) {
                                    tempo.beatTick = entry.getInt("beattick");
                                } else {
                                    if (denominator == 2) {
                                        tempo.beatTick = 240;
                                    } else if (denominator == 6) {
                                        tempo.beatTick = 180;
                                    } else if (denominator == 8) {
                                        tempo.beatTick = 60;
                                    } else {
                                        tempo.beatTick = 120;
                                    }
                                }
                                if (entry.has("beatcount")) {
                                    tempo.beatCount = entry.getInt("beatcount");
                                } else {
                                    tempo.beatCount = numerator;
                                }
                                log(1, ">>ArrTempo[" + i + "][" + tempo.beatCount + "]");
                                tempoItems.add(tempo);
                            }
                            for (int i = 0; i < lectureArray.length(); i++) {
                                JSONObject entry = lectureArray.getJSONObject(i);
                                PlaybackCursor lecture = new PlaybackCursor();
                                lecture.measure = entry.getInt("pos-sec");
                                lecture.beat = entry.getInt("video-gb");
                                lecture.tick = entry.getInt("evt-type");
                                lecture.repeat = entry.getInt("evt-value1");
                                if (entry.has("evt-value2")) {
                                    entry.getInt("evt-value2");
                                }
                                lectureItems.add(lecture);
                            }

                            // Melody entries share the note fields but keep their own defaults.
                            // hand stays at the NoteDataItem default instead of -1, voice and
                            // delaytick are not read, and add_ypos is set only when present.
                            for (int i = 0; i < melodyArray.length(); i++) {
                                JSONObject note = melodyArray.getJSONObject(i);
                                NoteDataItem item = new NoteDataItem();
                                item.startTick = note.getInt("starttick");
                                item.duration = note.getInt("duration");
                                item.pitch = note.getInt("pitch");
                                item.x = note.getInt("x");
                                item.y = note.getInt("y");
                                item.measure = note.getInt("measure");
                                item.staff = note.getInt("staff");
                                item.page = note.getInt("page");
                                try {
                                    if (note.has("hand")) {
                                        item.hand = note.getInt("hand");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("finger")) {
                                        item.finger = note.getInt("finger");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("fscore")) {
                                        item.fingerScore = note.getInt("fscore");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("add_ypos")) {
                                        item.addYPos = note.getLong("add_ypos");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("tie_yn")) {
                                        item.tieType = note.getInt("tie_yn");
                                    } else {
                                        item.tieType = 0;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("alter")) {
                                        item.alter = note.getInt("alter");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("beamstem")) {
                                        item.beamStem = note.getInt("beamstem");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("durationtick")) {
                                        item.durationTick = note.getInt("durationtick");
                                    } else {
                                        item.durationTick = durationFromCode(note.getInt("duration"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                melodyItems.add(item);
                            }

                            // Octave shifts apply to notes on the same staff with pitch above 0
                            // whose start tick lies in the inclusive range [startTick, endTick].
                            // Where ranges overlap, later entries overwrite earlier ones. Example:
                            // a shift over 960..1920 on staff 1 covers a staff-1 note at 1920 but
                            // not one at 1921.
                            for (int i = 0; i < octaveShifts.size(); i++) {
                                for (int j = 0; j < noteItems.size(); j++) {
                                    if (octaveShifts.get(i).staff == noteItems.get(j).staff
                                            && (noteItems.get(j).pitch > 0
                                            && (noteItems.get(j).startTick >= octaveShifts.get(i).startTick
                                            && noteItems.get(j).startTick <= octaveShifts.get(i).endTick))) {
                                        noteItems.get(j).octaveShift = octaveShifts.get(i).typeSize;
                                        log(1, ">> octave_shft > arrNoteData.get(j).staff - "
                                                + noteItems.get(j).staff + ", pitch - "
                                                + noteItems.get(j).pitch + ", starttick - "
                                                + noteItems.get(j).startTick + ", octave_shift - "
                                                + noteItems.get(j).octaveShift);
                                    }
                                }
                            }
                            // Clef changes use the same inclusive tick test but also reach notes
                            // with pitch 0 or below.
                            for (int i = 0; i < clefChanges.size(); i++) {
                                for (int j = 0; j < noteItems.size(); j++) {
                                    if (clefChanges.get(i).staff == noteItems.get(j).staff
                                            && (noteItems.get(j).startTick >= clefChanges.get(i).startTick
                                            && noteItems.get(j).startTick <= clefChanges.get(i).endTick)) {
                                        noteItems.get(j).clef = clefChanges.get(i).clefType;
                                        log(1, ">> Clef Change > arrNoteData.get(j).staff - "
                                                + noteItems.get(j).staff + ", starttick - "
                                                + noteItems.get(j).startTick + ", clef - "
                                                + noteItems.get(j).clef);
                                    }
                                }
                            }
                            octaveShifts.clear();
                            clefChanges.clear();
                            // The raw response is dropped once parsed; loadTask is null from
                            // here on.
                            if (loadTask != null) {
                                loadTask.response = "";
                                loadTask = null;
                                log(1, ">> json not NULL.");
                            }
                            loadScore();
                            // tick of the first note of measure 2 on the upper staff
                            int measureTick = 0;
                            for (int i = 0; i < noteItems.size(); i++) {
                                if (noteItems.get(i).measure == 2 && noteItems.get(i).staff == 0) {
                                    measureTick = noteItems.get(i).startTick;
                                    break;
                                }
                            }
                            int ticksPerMeasure = soundManager.getMeasureTick();
                            log(1, "i1MeasureTick[" + measureTick + "], aaa1[" + ticksPerMeasure + "]");
                            // This is the length of a pickup bar: the start tick of the first note
                            // of measure 2, modulo the measure length. Example: with a 480-tick
                            // measure and measure 2 starting at tick 120, the result is 120 and
                            // becomes a start offset. A full first measure starts measure 2 at
                            // 480, giving 0 and no offset. With no staff-0 note in measure 2 the
                            // tick stays 0, so no offset is set either. getMeasureTick() must be
                            // non-zero here.
                            int pickupTick = measureTick % soundManager.getMeasureTick();
                            if (pickupTick != 0) {
                                long offset = soundManager.tickToTime(pickupTick);
                                soundManager.setPlayTime(offset);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 518: {
                        File file = new File(getFilesDir(), "chorium.mp3");
                        file.getAbsolutePath();
                        file.exists();
                        break;
                    }
                    case 545:
                        log(1, ">> Study2 > COMPLETE_DOWNLOAD_JSON_SONGINFO : " + System.currentTimeMillis());
                        try {
                            // This is a compact note list with the single-letter keys s, e, p, v
                            // and f. All five are required: a missing one aborts the list and the
                            // follow-up request below.
                            JSONArray noteArray = new JSONObject(loadTask.response).getJSONArray("noteheadposmap");
                            chapterItems.clear();
                            for (int i = 0; i < noteArray.length(); i++) {
                                JSONObject note = noteArray.getJSONObject(i);
                                ChapterItem playNote = new ChapterItem();
                                playNote.startTick = note.getInt("s");
                                playNote.endTick = note.getInt("e");
                                playNote.pitch = note.getInt("p");
                                playNote.velocity = note.getInt("v");
                                playNote.staff = note.getInt("f");
                                chapterItems.add(playNote);
                            }
                            log(1, ">> arrNoteForPlaying.size[" + chapterItems.size() + "]");
                            loadTask = null;
                            // Chains the next request for the score resources; its reply comes
                            // back through handler.
                            loadTask = new JsonFetchThread(messageHandler, serverIndex);
                            loadTask.setRequestCode(403);
                            loadTask.appendRequestUrl("ac_get_score_res2.asp?score_cd=" + scoreCode);
                            loadTask.start();
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    case 562:
                        log(1, ">> Study2 > COMPLETE_DATA_USERPENNOTE_DATA : " + System.currentTimeMillis());
                        if (!loadTask.response.equalsIgnoreCase("")) {
                            // The reply format is "flag|list". Flag "1" with a comma-separated
                            // list of page URLs starts the overlay downloads; any other reply is
                            // only logged. Only an empty reply reaches the lines after this block,
                            // which stop the loading animation and mark drawing as finished.
                            String[] parts = loadTask.response.split("\\|");
                            if (parts.length > 1) {
                                if (parts[0].equalsIgnoreCase("1")) {
                                    String[] urls = parts[1].split(",");
                                    log(1, "size[" + urls.length + "]");
                                    for (int i = 0; i < urls.length; i++) {
                                        penNotePageUrls.add(urls[i]);
                                    }
                                    downloadTask = new BitmapLoader(messageHandler);
                                    downloadTask.setRequestType(702);
                                    // The page number is the three characters just before a
                                    // four-character extension at the end of the URL; a name
                                    // ending in "p012.png" gives 12. The URL needs at least 7
                                    // characters with digits in that spot, or parseInt throws.
                                    int page = Integer.parseInt(penNotePageUrls.get(0)
                                            .substring(penNotePageUrls.get(0).length() - 7, penNotePageUrls.get(0).length() - 4));
                                    log(1, "REQUEST_DOWNLOAD_SCORENOTE [PAGE : " + page + "]");
                                    downloadTask.setPage(page);
                                    downloadTask.setUrl(penNotePageUrls.get(0));
                                    downloadTask.start();
                                    break;
                                }
                                log(1, loadTask.response);
                            }
                            break;
                        }
                        log(1, "m_lDrawingTime = System.currentTimeMillis() + 100");
                        drawingTime = System.currentTimeMillis() + 100L;
                        loadingAnimation.stop();
                        drawingFinished = true;
                        break;
                    case 801: {
                        int page = message.getData().getInt("page");
                        log(1, "handleMessage >> nPage - " + page);
                        Bitmap bitmap = downloadTask.bitmap;
                        downloadTask.bitmap = null;
                        // Each completed download appends the page image, a blank ARGB_8888
                        // overlay of the same size and two false flags. This keeps pageBitmaps,
                        // penNoteBitmaps, noteUpdateFlags and noteDeleteFlags index-aligned. For a
                        // 2481x614 page the overlay alone takes 2481*614*4 bytes, about 6.1 MB.
                        pageBitmaps.add(bitmap);
                        penNoteBitmaps.add(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                Bitmap.Config.ARGB_8888));
                        noteUpdateFlags.add(Boolean.FALSE);
                        noteDeleteFlags.add(Boolean.FALSE);
                        // The head of scorePageUrls is the URL just downloaded. With more than one
                        // left, the head is dropped and the next page number is pageCount minus
                        // the remaining count; example: pageCount 5 with 2 left after the removal
                        // requests page 3. With exactly one left it is removed and no new download
                        // starts. Only a later call that finds the list empty releases the loader
                        // and sets scorePageUrls to null.
                        if (scorePageUrls.size() > 1) {
                            scorePageUrls.remove(0);
                            downloadTask = new BitmapLoader(messageHandler);
                            downloadTask.setRequestType(701);
                            downloadTask.setPage(pageCount - scorePageUrls.size());
                            downloadTask.setUrl(scorePageUrls.get(0));
                            downloadTask.start();
                            break;
                        }
                        if (scorePageUrls.size() > 0) {
                            scorePageUrls.remove(0);
                            break;
                        }
                        if (scorePageUrls.size() == 0) {
                            scorePageUrls = null;
                            downloadTask.recycleBitmap();
                            downloadTask = null;
                        }
                        break;
                    }
                    case 802: {
                        // Server page numbers are 1-based and list slots 0-based. penNoteBitmaps and
                        // noteUpdateFlags must already hold slot notePage from the image
                        // downloads, because set() does not grow a list.
                        int notePage = message.getData().getInt("page") - 1;
                        log(1, "COMPLETE_DOWNLOAD_SCORENOTE >> nNotePage - " + notePage);
                        if (notePage >= 0) {
                            Bitmap bitmap = downloadTask.bitmap;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            log(1, "scorenote resize [" + width + "][" + height + "][" + canvasWidth + "]["
                                    + rowHeight + "]");
                            // The overlay is scaled to the current row size unless it already
                            // matches.
                            if (width == canvasWidth && height == rowHeight) {
                                penNoteBitmaps.set(notePage, bitmap);
                            } else {
                                penNoteBitmaps.set(notePage, Bitmap.createScaledBitmap(bitmap, canvasWidth, rowHeight, true));
                            }
                            noteUpdateFlags.set(notePage, Boolean.TRUE);
                            log(1, "nNotePage[" + notePage + "],score_note_update.set["
                                    + String.valueOf(noteUpdateFlags.get(notePage)) + "]");
                            downloadTask.bitmap = null;
                            // penNotePageUrls is drained one URL per completion. After the last one it
                            // is set to null and the loader is released, then page views above
                            // index 0 are invalidated to show their overlays.
                            if (penNotePageUrls.size() > 1) {
                                penNotePageUrls.remove(0);
                                downloadTask = new BitmapLoader(messageHandler);
                                downloadTask.setRequestType(702);
                                int page = Integer.parseInt(penNotePageUrls.get(0)
                                        .substring(penNotePageUrls.get(0).length() - 7, penNotePageUrls.get(0).length() - 4));
                                log(1, "REQUEST_DOWNLOAD_SCORENOTE [PAGE : " + page + ", REST : "
                                        + penNotePageUrls.size() + "]");
                                downloadTask.setPage(page);
                                downloadTask.setUrl(penNotePageUrls.get(0));
                                downloadTask.start();
                                break;
                            }
                            if (penNotePageUrls.size() == 1) {
                                penNotePageUrls.remove(0);
                                log(1, "REQUEST_DOWNLOAD_SCORENOTE [REST : 0]");
                                penNotePageUrls = null;
                                downloadTask.recycleBitmap();
                                downloadTask = null;
                                ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                                for (int i = 0; i < pageCount; i++) {
                                    int viewId = i + 20000;
                                    View myView = (ScoreCanvasView) scoreList.findViewById(viewId);
                                    if (myView != null && i > 0) {
                                        log(1, ">> MyView mBitmap - " + viewId + "," + i);
                                        myView.invalidate();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 907: {
                        int keyCode = message.getData().getInt("keycode");
                        // A key-up from the touch keyboard stops the synthesizer note and releases
                        // the key.
                        synthService.getSynthesizer().noteOff(145, keyCode, 0);
                        onKeyUp2(keyCode);
                        for (int i = 0; i < heldKeys.size(); i++) {
                            if (heldKeys.get(i).intValue() == keyCode) {
                                heldKeys.remove(i);
                            }
                        }
                        break;
                    }
                    case 908: {
                        log(1, ">> KEYBOARD_KEY_PRESSE_DOWN_TOUCH");
                        int keyCode = message.getData().getInt("keycode");
                        // A key-down from the touch keyboard; the key stays in heldKeys until its
                        // case 907 message.
                        sendNoteOn(keyCode);
                        heldKeys.add(Integer.valueOf(keyCode));
                        break;
                    }
                    case 6001: {
                        int focusedId = message.getData().getInt("focusedVID");
                        log(1, "on touch view " + focusedId);
                        ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                        int childCount = scoreList.getChildCount();
                        int itemCount = scoreAdapter.items.size();
                        log(1, "LvScore - " + scoreList + ", m_iScoreCnt - " + pageCount + ", iLVChildCnt - "
                                + childCount + ", ItemCnt - " + itemCount);
                        break;
                    }
                    case 6002: {
                        int viewId = message.getData().getInt("vid");
                        int posX = message.getData().getInt("posx");
                        // The redraw is skipped when the bar is already at this view and x, as
                        // recorded in barX and barViewId.
                        if (posX == barX && viewId == barViewId) {
                            break;
                        }
                        showBarImage(viewId, posX);
                        break;
                    }
                    case 6003: {
                        int viewId = message.getData().getInt("vid");
                        hideImageView(viewId);
                        break;
                    }
                    case 6005: {
                        message.getData().getInt("vid");
                        ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                        View firstChild = scoreList.getChildAt(0);
                        int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                        // moveGap is the distance from the viewport top to the row above the
                        // selected page. When it is positive, the list scrolls one full row;
                        // otherwise it scrolls rowHeight + moveGap. Example with rowHeight 380 and
                        // page 20003: scrollY 500 gives a gap of 260 and a 380-px scroll, while
                        // scrollY 900 gives -140 and a 240-px scroll.
                        int moveGap = (selectedViewId - 20000 - 1) * rowHeight - scrollY;
                        if (moveGap > 0) {
                            scoreList.smoothScrollBy(rowHeight, 500);
                            break;
                        }
                        scoreList.smoothScrollBy(rowHeight + moveGap, 500);
                        break;
                    }
                    case 6006: {
                        int pitch = message.getData().getInt("pitch");
                        int durationTick = message.getData().getInt("duration_tick");
                        int from = message.getData().getInt("from");
                        message.getData().getInt("velocity");
                        log(1, ">> SMPLAY_NOTE_ON[" + bgSoundOn + "][" + pianoSound + "]["
                                + midiPortConnected + "][" + from + "]");
                        // Nothing sounds unless bgSoundOn is set. Outputs are tried in a fixed
                        // order: piano sound, then the MIDI port, then the USB device, then
                        // audioPlayer. A branch whose flag is set ends the case even when its from
                        // value does not match, so a later output is never used as a fallback.
                        // Every path that sends a note records its pitch in activeNotes for the
                        // matching off message.
                        if (bgSoundOn) {
                            int velocity;
                            // Velocity rises with note length: under 31 ticks gives 70, under 61
                            // gives 90, under 91 gives 100, under 121 gives 110, and anything
                            // longer gives 120. Example: a 60-tick note plays at 90 and a 240-tick
                            // note at 120.
                            if (durationTick < 31) {
                                velocity = 70;
                            } else if (durationTick < 31) {
                                velocity = 80;
                            } else if (durationTick < 61) {
                                velocity = 90;
                            } else if (durationTick < 91) {
                                velocity = 100;
                            } else if (durationTick < 121) {
                                velocity = 110;
                            } else {
                                velocity = 120;
                            }
                            log(1, "bPianoSound[" + pianoSound + "]");
                            if (pianoSound) {
                                log(1, "CASE 1[" + pianoSound + "]");
                                // Only from == 2 sounds here; other values fall to the break and
                                // stay silent.
                                if (audioPlayer != null && from == 2) {
                                    // 144 and 128 are the MIDI note-on and note-off status bytes
                                    // for channel index 0.
                                    audioPlayer.sendMidiMessage(0, 144, pitch, velocity);
                                    activeNotes.add(Integer.valueOf(pitch));
                                }
                                break;
                            }
                            log(1, "CASE 2[" + midiPortConnected + "] mInputPort[" + inputPort + "]");
                            if (midiPortConnected) {
                                if (inputPort != null && from == 2) {
                                    // Note-on status 0x92 (-110 as a signed byte), which is MIDI
                                    // channel index 2. Pitch and velocity bytes must stay within
                                    // 0..127.
                                    byte[] buffer = {-110, (byte) pitch, (byte) velocity};
                                    activeNotes.add(Integer.valueOf(pitch));
                                    long nanoTime = System.nanoTime();
                                    long timestamp = (long) (nanoTime + 1E06);
                                    try {
                                        if (inputPort != null) {
                                            log(1, ">> mInputPort is NOT null - " + pitch + ", " + velocity + ", " + timestamp);
                                            inputPort.send(buffer, 0, 3, nanoTime);
                                            break;
                                        }
                                        log(1, ">> mInputPort is null");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                            boolean connected = keyboardConnected;
                            if (connected && from == 1) {
                                activeNotes.add(Integer.valueOf(pitch));
                                if (synthService.usbMidiOutDevice != null) {
                                    log(1, ">> synthesizerService_.usbMidiOutDevice_.fSendNoteOn - " + pitch);
                                    synthService.usbMidiOutDevice.sendNoteOn(2, pitch, velocity);
                                }
                                break;
                            }
                            if (audioPlayer != null && from == 2 && !connected) {
                                log(1, "CASE 4[" + keyboardConnected + "]");
                                audioPlayer.sendMidiMessage(0, 144, pitch, velocity);
                                activeNotes.add(Integer.valueOf(pitch));
                            }
                        }
                        break;
                    }
                    case 6007: {
                        int pitch = message.getData().getInt("pitch");
                        int from = message.getData().getInt("from");
                        // Mirrors case 6006 with the same output order. Each path removes the
                        // pitch from activeNotes after its note-off.
                        if (bgSoundOn) {
                            if (pianoSound) {
                                if (audioPlayer != null && from == 2) {
                                    audioPlayer.sendMidiMessage(0, 128, pitch, 100);
                                    for (int i = 0; i < activeNotes.size(); i++) {
                                        if (activeNotes.get(i).intValue() == pitch) {
                                            activeNotes.remove(i);
                                        }
                                    }
                                }
                                break;
                            }
                            if (midiPortConnected) {
                                if (inputPort != null && from == 2) {
                                    // Note-off status 0x82 on channel index 2. It is scheduled 2
                                    // ms (2E06 ns) ahead on the System.nanoTime clock that
                                    // MidiInputPort timestamps use, so it is not delivered before
                                    // a note-on sent at the same moment.
                                    byte[] buffer = {-126, (byte) pitch, 0};
                                    long timestamp = (long) (System.nanoTime() + 2E06);
                                    try {
                                        MidiInputPort port = inputPort;
                                        if (port != null) {
                                            port.send(buffer, 0, 3, timestamp);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    for (int i = 0; i < activeNotes.size(); i++) {
                                        if (activeNotes.get(i).intValue() == pitch) {
                                            activeNotes.remove(i);
                                        }
                                    }
                                }
                                break;
                            }
                            boolean connected = keyboardConnected;
                            if (connected && from == 1) {
                                if (synthService.usbMidiOutDevice != null) {
                                    log(1, ">> synthesizerService_.usbMidiOutDevice_.fSendNoteOff - " + pitch);
                                    synthService.usbMidiOutDevice.sendNoteOff(2, pitch, 0);
                                }
                                for (int i = 0; i < activeNotes.size(); i++) {
                                    if (activeNotes.get(i).intValue() == pitch) {
                                        activeNotes.remove(i);
                                    }
                                }
                                break;
                            }
                            if (audioPlayer != null && from == 2 && !connected) {
                                audioPlayer.sendMidiMessage(0, 128, pitch, 100);
                                for (int i = 0; i < activeNotes.size(); i++) {
                                    if (activeNotes.get(i).intValue() == pitch) {
                                        activeNotes.remove(i);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // An auto page advance is recorded only while the moving sync bar is on.
                    case 6008: {
                        if (movingSyncBar) {
                            bMovingPageAfterTick = message.getData().getInt("page");
                            bMovingPageAfter = true;
                        }
                        break;
                    }
                    case 6009: {
                        selectedViewId = 20001;
                        // Rewinds to the first page and re-syncs both players to that note.
                        seekFirstNote();
                        soundManager.setNowTickPos(nowPos);
                        scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                        redrawScoreNotes();
                        break;
                    }
                    case 6010: {
                        log(1, ">> PLAYEND_MOVE_FOR_RESET > m_SMPLAY_Notes.size() - " + activeNotes.size());
                        selectedViewId = 20001;
                        seekFirstNote();
                        soundManager.setNowTickPos(nowPos);
                        scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                        scrollToMovingPage();
                        redrawScoreNotes();
                        log(1, ">> PLAYEND_MOVE_FOR_RESET > m_NowPos - " + nowPos);
                        // Also resets repeat tracking in both players, then pauses.
                        m_iNowRepeat = 0;
                        soundManager.resetRepeat();
                        scorePlayer.resetRepeat();
                        pausePlayback();
                        break;
                    }
                    case 6011: {
                        int viewId = message.getData().getInt("vid");
                        int startX = message.getData().getInt("srt_x");
                        int width = message.getData().getInt("end_x") - startX;
                        setBlockInit(viewId, startX, width);
                        break;
                    }
                    case 6012:
                        resetPlayState();
                        break;
                    case 6013: {
                        // The row id is converted from the 40000 block range to the 20000 page
                        // range.
                        selectedViewId = blockStartVid - 20000;
                        nowPos = soundManager.m_iBlockStartPos;
                        log(1, ">> (1) m_NowPos - " + nowPos + ", pitch - " + noteItems.get(nowPos).pitch
                                + ", m_iSelectHands - " + handsMode);
                        // When the note at the block start belongs to the other hand or is a
                        // pitch-128 entry, the scan moves forward to the next note of the selected
                        // hand with pitch below 128. If none is found, nowPos stays at the block
                        // start.
                        if (handsMode == 1 && noteItems.get(nowPos).hand != HAND_STEPS[1]) {
                            int remaining = noteCount - nowPos;
                            for (int i = 1; i < remaining; i++) {
                                int index = nowPos + i;
                                if (noteItems.get(index).hand == HAND_STEPS[1] && noteItems.get(index).pitch < 128) {
                                    nowPos = index;
                                    break;
                                }
                            }
                        } else if (!(noteItems.get(nowPos).pitch != 128
                                && (noteItems.get(nowPos).hand == HAND_STEPS[handsMode] || handsMode == 3))) {
                            log(1, ">> (2) else if (arrNoteData.get(m_NowPos).pitch == 128) {");
                            int remaining = noteCount - nowPos;
                            for (int i = 1; i < remaining; i++) {
                                int index = nowPos + i;
                                if (handsMode != 3) {
                                    if (noteItems.get(index).hand == HAND_STEPS[handsMode] && noteItems.get(index).pitch < 128) {
                                        nowPos = index;
                                        log(1, ">> m_iSelectHands != BOTH_HAND_MODE.");
                                        break;
                                    }
                                } else if (noteItems.get(index).pitch < 128) {
                                    nowPos = index;
                                    break;
                                }
                            }
                        }
                        cursorX = noteItems.get(nowPos).x;
                        soundManager.setNowTickPos(nowPos);
                        scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                        scrollToFocusedScore();
                        log(1, ">> PLAYEND_MOVE_FOR_BLOCK_RESET > m_NowPos - " + nowPos + ", m_FocusLocX - "
                                + cursorX + ", mSoundMgr.mNowTickPos - " + soundManager.m_iNowTickPos
                                + ", mSoundOut.mNowTickPos - " + scorePlayer.nowTickPos);
                        pausePlayback();
                        // Follow mode resets the listen icon and starts again through
                        // togglePlayPause. Otherwise listen sound is forced on, the handler thread
                        // sleeps 200 ms and playback resumes.
                        if (followPlayMode) {
                            ((ImageView) findViewById(R.id.btn_bgsound))
                                    .setImageResource(R.drawable.play_btn_listen_off);
                            togglePlayPause();
                        } else {
                            try {
                                ImageView bgSoundButton = (ImageView) findViewById(R.id.btn_bgsound);
                                if (!bgSoundOn) {
                                    bgSoundOn = true;
                                    bgSoundButton.setImageResource(R.drawable.play_btn_listen_on);
                                }
                                Thread.sleep(200L);
                                resumePlayback();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    case 6014: {
                        int count = message.getData().getInt("cntnumb");
                        showCountdown(count);
                        break;
                    }
                    case 6015:
                        resumePlayback();
                        break;
                    case 6016:
                        hideCountLayer();
                        break;
                    case 6018: {
                        int position = message.getData().getInt("now_pos");
                        // Only the keyboard controller's tick is updated; soundManager keeps its
                        // position.
                        nowPos = position;
                        scorePlayer.setNowTickPos(noteItems.get(position).startTick);
                        break;
                    }
                    case 6019: {
                        int pitch = message.getData().getInt("pitch");
                        log(1, ">> MSG > OTHERHAND_NOTE_OFF : iPitch - " + pitch);
                        // With pianoSound on, the internal synthesizer plays the other hand.
                        // Otherwise the MIDI port takes it, and the USB device is used only when
                        // no MIDI port is marked connected.
                        if (!pianoSound) {
                            if (midiPortConnected) {
                                // 0x81 is note-off on channel index 1. In this pair the other hand
                                // goes out on index 1 with velocity 80, while the melody line in
                                // cases 6024 and 6025 uses index 2 with velocity 60.
                                byte[] buffer = {-127, (byte) pitch, 0};
                                long nanoTime = System.nanoTime();
                                try {
                                    if (inputPort != null) {
                                        log(1, ">> mInputPort is NOT null");
                                        inputPort.send(buffer, 0, 3, nanoTime);
                                        break;
                                    }
                                    log(1, ">> mInputPort is null");
                                    break;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            if (keyboardConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOff(1, pitch, 0);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOff(1, pitch, 0);
                        break;
                    }
                    case 6020: {
                        int pitch = message.getData().getInt("pitch");
                        log(1, ">> MSG > OTHERHAND_NOTE_ON : iPitch - " + pitch);
                        if (!pianoSound) {
                            if (midiPortConnected) {
                                // 0x91 is note-on on channel index 1, with a fixed velocity of 80.
                                byte[] buffer = {-111, (byte) pitch, 80};
                                long nanoTime = System.nanoTime();
                                try {
                                    if (inputPort != null) {
                                        log(1, ">> mInputPort is NOT null");
                                        inputPort.send(buffer, 0, 3, nanoTime);
                                        break;
                                    }
                                    log(1, ">> mInputPort is null");
                                    break;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            if (keyboardConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOn(1, pitch, 80);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOn(1, pitch, 80);
                        break;
                    }
                    case 6021: {
                        int pitch = message.getData().getInt("pitch");
                        int hand = message.getData().getInt("hand");
                        int finger = message.getData().getInt("finger");
                        onKeyHit(pitch, barFrameSteps[hand], finger, false, 3001, false);
                        break;
                    }
                    case 6022: {
                        int pitch = message.getData().getInt("pitch");
                        int hand = message.getData().getInt("hand");
                        int finger = message.getData().getInt("finger");
                        onKeyHit(pitch, barFrameSteps[hand], finger, false, 3002, false);
                        break;
                    }
                    case 6024: {
                        int pitch = message.getData().getInt("pitch");
                        log(1, ">> MSG > MELODYLINE_NOTE_OFF : iPitch - " + pitch);
                        if (!pianoSound) {
                            if (midiPortConnected) {
                                byte[] buffer = new byte[3];
                                long nanoTime = System.nanoTime();
                                // 0x82 note-off on channel index 2, carrying a release velocity of
                                // 60.
                                buffer[0] = -126;
                                buffer[1] = (byte) pitch;
                                buffer[2] = 60;
                                try {
                                    if (inputPort != null) {
                                        log(1, ">> mInputPort is NOT null");
                                        inputPort.send(buffer, 0, 3, nanoTime);
                                        break;
                                    }
                                    log(1, ">> mInputPort is null");
                                    break;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            if (keyboardConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOff(2, pitch, 0);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOff(2, pitch, 0);
                        break;
                    }
                    case 6025: {
                        int pitch = message.getData().getInt("pitch");
                        log(1, ">> MSG > MELODYLINE_NOTE_ON : iPitch - " + pitch);
                        if (!pianoSound) {
                            if (midiPortConnected) {
                                byte[] buffer = new byte[3];
                                long nanoTime = System.nanoTime();
                                buffer[0] = -110;
                                buffer[1] = (byte) pitch;
                                buffer[2] = 60;
                                try {
                                    if (inputPort != null) {
                                        log(1, ">> mInputPort is NOT null");
                                        inputPort.send(buffer, 0, 3, nanoTime);
                                        break;
                                    }
                                    log(1, ">> mInputPort is null");
                                    break;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            if (keyboardConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOn(2, pitch, 60);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOn(2, pitch, 60);
                        break;
                    }
                    case 6026: {
                        ((ImageView) findViewById(R.id.iv_viewermode_left)).setVisibility(View.VISIBLE);
                        int nowPage = selectedViewId - 20000;
                        log(1, ">> VIEWERMODE_TOUCH_LEFT > now_page - " + nowPage + ", m_iScoreCnt - " + pageCount);
                        // Viewer mode turns two pages at a time. selectedViewId moves even when no
                        // note of the selected hand is found on the target page; nowPos and the
                        // cursor then keep their old values.
                        int targetPage = nowPage - 2;
                        if (targetPage >= 0) {
                            selectedViewId -= 2;
                            for (int i = 0; i < noteItems.size(); i++) {
                                log(1, "> arrNoteData.get(" + i + ").page - " + noteItems.get(i).page
                                        + ", (now_page+2) - " + targetPage);
                                if (noteItems.get(i).page == targetPage) {
                                    if ((handsMode == 3 || noteItems.get(i).hand == HAND_STEPS[handsMode])
                                            && noteItems.get(i).pitch < 128) {
                                        nowPos = i;
                                        cursorX = noteItems.get(i).x;
                                        soundManager.setNowTickPos(nowPos);
                                        scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                                        log(1, ">> VIEWERMODE_TOUCH_RIGHT > m_NowPos - " + nowPos
                                                + ", m_FocusLocX - " + cursorX + ", m_SelectedViewID - "
                                                + selectedViewId);
                                        break;
                                    }
                                }
                            }
                        }
                        scrollFocusedScoreStep();
                        break;
                    }
                    case 6027: {
                        ((ImageView) findViewById(R.id.iv_viewermode_right)).setVisibility(View.VISIBLE);
                        int nowPage = selectedViewId - 20000;
                        log(1, ">> VIEWERMODE_TOUCH_RIGHT > now_page - " + nowPage + ", m_iScoreCnt - " + pageCount);
                        int targetPage = nowPage + 2;
                        // The right-hand bound is pageCount, the number of the last page.
                        if (targetPage <= pageCount) {
                            selectedViewId += 2;
                            for (int i = 0; i < noteItems.size(); i++) {
                                log(1, "> arrNoteData.get(" + i + ").page - " + noteItems.get(i).page
                                        + ", (now_page+2) - " + targetPage);
                                if (noteItems.get(i).page == targetPage) {
                                    if ((handsMode == 3 || noteItems.get(i).hand == HAND_STEPS[handsMode])
                                            && noteItems.get(i).pitch < 128) {
                                        nowPos = i;
                                        cursorX = noteItems.get(i).x;
                                        soundManager.setNowTickPos(nowPos);
                                        scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                                        log(1, ">> VIEWERMODE_TOUCH_RIGHT > m_NowPos - " + nowPos
                                                + ", m_FocusLocX - " + cursorX + ", m_SelectedViewID - "
                                                + selectedViewId);
                                        break;
                                    }
                                }
                            }
                        }
                        scrollFocusedScoreStep();
                        break;
                    }
                    case 6028:
                        ((ImageView) findViewById(R.id.iv_viewermode_right)).setVisibility(View.INVISIBLE);
                        ((ImageView) findViewById(R.id.iv_viewermode_left)).setVisibility(View.INVISIBLE);
                        break;
                    case 6029: {
                        int channel = message.getData().getInt("channel");
                        int keyCode = message.getData().getInt("keycode");
                        int velocity = message.getData().getInt("velocity");
                        synthService.getSynthesizer().noteOn(channel, keyCode, velocity);
                        break;
                    }
                    case 6030: {
                        int channel = message.getData().getInt("channel");
                        int keyCode = message.getData().getInt("keycode");
                        int velocity = message.getData().getInt("velocity");
                        synthService.getSynthesizer().noteOff(channel, keyCode, velocity);
                        break;
                    }
                    case 6031: {
                        int directionTick = message.getData().getInt("ntick");
                        int targetMeasure = message.getData().getInt("mov");
                        log(1, ">> MGR_DIRECTION_EVENT [" + directionTick + "][" + targetMeasure + "]");
                        // A jump beyond the last note's measure ends playback, and noteCount must
                        // be at least 1 here. Measure 1 always jumps to note 0 on page 1 at tick
                        // 0. Other measures use the first note with x > 0 in that measure,
                        // filtered by hand unless handsMode is 3. Without a match, targetPage
                        // stays 0, so selectedViewId becomes 20000 while nowPos keeps its old
                        // value.
                        if (targetMeasure > noteItems.get(noteCount - 1).measure) {
                            soundManager.procEnd();
                            break;
                        }
                        redrawOverlayNotes();
                        redrawOverlayNotes();
                        int targetPage = 0;
                        int playTick = 0;
                        if (targetMeasure == 1) {
                            nowPos = 0;
                            targetPage = 1;
                            playTick = 0;
                        } else {
                            for (int i = 0; i < noteItems.size(); i++) {
                                if (handsMode == 3) {
                                    if (noteItems.get(i).x > 0 && noteItems.get(i).measure == targetMeasure) {
                                        nowPos = i;
                                        targetPage = noteItems.get(i).page;
                                        playTick = noteItems.get(i).startTick;
                                        break;
                                    }
                                } else if (noteItems.get(i).x > 0 && noteItems.get(i).measure == targetMeasure) {
                                    if (noteItems.get(i).hand == HAND_STEPS[handsMode]) {
                                        nowPos = i;
                                        targetPage = noteItems.get(i).page;
                                        playTick = noteItems.get(i).startTick;
                                        break;
                                    }
                                }
                            }
                        }
                        int playTime = (int) soundManager.tickToTime(playTick);
                        targetPage += 20000;
                        selectedViewId = targetPage;
                        scrollFocusedScoreStep();
                        cursorX = noteItems.get(nowPos).x;
                        soundManager.setNowTickPos(nowPos);
                        soundManager.adjustStartTimeForMinus(playTime, false);
                        soundManager.m_bSetCurrentRepeat = false;
                        break;
                    }
                    case 6032: {
                        int directionTick = message.getData().getInt("ntick");
                        int targetMeasure = message.getData().getInt("mov");
                        log(1, ">> OUT_DIRECTION_EVENT [" + directionTick + "][" + targetMeasure + "]");
                        if (targetMeasure > noteItems.get(noteCount - 1).measure) {
                            scorePlayer.flushAndPause();
                            break;
                        }
                        int targetPage = 0;
                        int playTick = 0;
                        if (targetMeasure == 1) {
                            nowPos = 0;
                            targetPage = 1;
                            playTick = 0;
                        } else {
                            for (int i = 0; i < noteItems.size(); i++) {
                                if (handsMode == 3) {
                                    if (noteItems.get(i).x > 0 && noteItems.get(i).measure == targetMeasure) {
                                        nowPos = i;
                                        targetPage = noteItems.get(i).page;
                                        playTick = noteItems.get(i).startTick;
                                        break;
                                    }
                                } else if (noteItems.get(i).x > 0 && noteItems.get(i).measure == targetMeasure) {
                                    if (noteItems.get(i).hand == HAND_STEPS[handsMode]) {
                                        nowPos = i;
                                        targetPage = noteItems.get(i).page;
                                        playTick = noteItems.get(i).startTick;
                                        break;
                                    }
                                }
                            }
                        }
                        // Same target search as case 6031, but it drives scorePlayer: its
                        // tick position and start time move, then suspended is cleared.
                        int playTime = (int) scorePlayer.tickToTime2(playTick);
                        log(1, "OUT_DIRECTION_EVENT [" + targetPage + "][" + playTick + "]");
                        scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                        scorePlayer.adjustStartTime(playTime, false);
                        scorePlayer.suspended = false;
                        break;
                    }
                    case 6033: {
                        nowPos = message.getData().getInt("now_pos");
                        int targetPage = message.getData().getInt("mov_page");
                        redrawOverlayNotes();
                        redrawOverlayNotes();
                        selectedViewId = targetPage + 20000;
                        scrollToFocusedScore();
                        cursorX = noteItems.get(nowPos).x;
                        break;
                    }
                    case 6034: {
                        int position = message.getData().getInt("now_pos");
                        int targetPage = message.getData().getInt("mov_page");
                        log(1, ">> OUT_DIRECTION_EVENT2 [" + position + "][" + targetPage + "]");
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                log(1, "task occured!!! - score Array Size - " + pageBitmaps.size());
                // This runs only once all pageCount + 1 page images are in pageBitmaps and the
                // notes are parsed. Until then it reposts itself every 300 ms.
                if (pageBitmaps.size() == pageCount + 1 && noteItems.size() > 0) {
                    int containerWidth = ((RelativeLayout) findViewById(R.id.layout_study_bg)).getWidth();
                    final ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                    int listWidth = scoreList.getWidth();
                    // On API 28 and above, a container narrower than the recorded screen width
                    // replaces it, so every screenWidth-based size below uses the container's
                    // width.
                    if (Build.VERSION.SDK_INT >= 28) {
                        if (containerWidth < screenWidth) {
                            screenWidth = containerWidth;
                        }
                    }
                    // Each row takes 31/32 of the list width and keeps a 930:230 aspect. That
                    // ratio matches the 2481x614 source page images to within 0.1 percent, so
                    // pages are scaled with almost no distortion. Example: a list 1600 px wide
                    // gives rows of 1550 x 383.
                    int setWidth = (int) (listWidth * 0.96875F);
                    int setHeight = (int) (setWidth * 230.0F / 930.0F);
                    canvasWidth = setWidth;
                    rowHeight = setHeight;
                    // Horizontal margin on each side of a row. The int copy drops the half pixel
                    // when the difference is odd; 1601 - 1550 gives 25 and 25.5.
                    beatCount = (screenWidth - setWidth) / 2;
                    frameGapFloat = (screenWidth - setWidth) / 2.0F;
                    log(1, "getWidth = " + listWidth + ", set_w = " + setWidth + ", set_h = " + setHeight
                            + ", m_iFrameGap - " + beatCount + ", m_fFrameGap - " + frameGapFloat
                            + ", m_iDisplayWidth - " + screenWidth + ", iOutsize - " + containerWidth);
                    // These sizes are proportions of the row. With a 1550 x 383 row: the sync bar
                    // is 3 px wide, the left padding and block left margin are 25, the block top
                    // margin is 38, the block height is 306, the handle size is 63 and the block
                    // center offset is 191 - 11 = 180.
                    syncBarWidth = (int) (rowHeight / 230.0F * 2.0F);
                    hideState = canvasWidth * 15 / 930;
                    blockCenterOffset = rowHeight / 2 - (int) (rowHeight * 0.03);
                    blockTopMargin = (int) (rowHeight * 0.1);
                    blockLeftMargin = canvasWidth * 15 / 930;
                    blockHeight = (int) (rowHeight * 0.8);
                    buttonSize = rowHeight / 6;
                    LinearLayout header = (LinearLayout) scoreList.findViewById(R.id.layout_scorelist_header);
                    LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                    // The header gets exactly one row height. Row positions computed as (vid -
                    // 40000) * rowHeight put the first page one row down, and the uniform-height
                    // scroll formula needs the header to match the page rows.
                    headerParams.height = rowHeight;
                    header.setLayoutParams(headerParams);
                    headerParams.setMargins(0, 0, 0, 0);
                    RelativeLayout footer = (RelativeLayout) scoreList.findViewById(R.id.layout_scorelist_footerline);
                    RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
                    // The footer fills the screen below one row, which lets the last page row
                    // scroll up to the top when the list is screen-high.
                    footerParams.height = screenHeight - rowHeight;
                    footer.setLayoutParams(footerParams);
                    footerParams.setMargins(0, 0, 0, 0);
                    TextView titleText = (TextView) header.findViewById(R.id.text_scoreheader_title);
                    if (scoreTitle.equals("")) {
                        titleText.setText(scoreId);
                    } else {
                        titleText.setText(scoreTitle);
                    }
                    TextView subtitleText = (TextView) header.findViewById(R.id.text_scoreheader_subtitle);
                    if (composerOverride.equals("")) {
                        subtitleText.setText(subTitle);
                    } else {
                        subtitleText.setText(composerOverride);
                    }
                    if (!currentScoreName.equals("")) {
                        songInfo = currentScoreName;
                    }
                    String lineSeparator = System.getProperty("line.separator");
                    // " / " separators in the info line become line breaks.
                    String composerInfo = songInfo.replace(" / ", lineSeparator);
                    TextView composerText = (TextView) header.findViewById(R.id.text_composer_info);
                    composerText.setText(composerInfo);
                    // More than three " / " parts shrink the text to canvasWidth / 150, which is
                    // 10 for a 1550-px row.
                    if (songInfo.split(" / ").length > 3) {
                        composerText.setTextSize(canvasWidth / 150);
                    }
                    ImageView tempoImage = (ImageView) header.findViewById(R.id.img_tempo);
                    tempoImage.requestLayout();
                    if (tempoType == 2) {
                        tempoImage.setImageResource(R.drawable.tempois_b2);
                    } else if (tempoType == 3) {
                        tempoImage.setImageResource(R.drawable.tempois_b3);
                    }
                    tempoImage.getLayoutParams().height = rowHeight / 9;
                    tempoImage.getLayoutParams().width = rowHeight / 9;
                    tempoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (tempoShow == 0) {
                        LinearLayout headerInfo2 = (LinearLayout) scoreList.findViewById(R.id.layout_headerinfo_2sub);
                        LinearLayout headerInfo3 = (LinearLayout) scoreList.findViewById(R.id.layout_headerinfo_3sub);
                        headerInfo2.setVisibility(View.INVISIBLE);
                        headerInfo3.setVisibility(View.INVISIBLE);
                    }
                    Button backButton = (Button) findViewById(R.id.btn_studyscore_back);
                    RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Controls are laid out on a 2560-px-wide design and scaled by
                    // screenWidth/2560. On a 1920-px screen a 140-unit button is 105 px, and
                    // margins of 60 and 54 become 45 and 40.
                    backParams.setMargins((int) (screenWidth * 60.0F / 2560.0F), (int) (screenWidth * 54.0F / 2560.0F), 0, 0);
                    backParams.height = (int) (screenWidth * 140.0F / 2560.0F);
                    backParams.width = (int) (screenWidth * 140.0F / 2560.0F);
                    backButton.setLayoutParams(backParams);
                    backButton.getPaint().setAntiAlias(true);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            log(1, ">> btn_back Click.");
                            // Leaving unmutes the synthesizer when the pianosound preference is
                            // "1".
                            boolean pianoSoundOn = getPref("pianosound").equals("1");
                            if (pianoSoundOn) {
                                synthService.getSynthesizer().setMute(false);
                            }
                            long studyPast = System.currentTimeMillis() - lastTouchTime;
                            log(1, "lPastTime [" + studyPast + "][" + lastTouchTime + "],m_bBannerForFree["
                                    + bannerForFree + "],m_bTouchedScreen[" + touchedScreen + "]");
                            // Free-banner users who studied for more than 30 s and touched the
                            // screen get an ad instead of a direct finish. FreeUseCount must hold
                            // a number. When the incremented count leaves remainder 1 mod 5 (1, 6,
                            // 11, ...) and freeUseFlag is "0" or "1", showFullAd loads the ad again
                            // and shows none; example: a stored 5 becomes 6.
                            if (bannerForFree && studyPast > 30000L && touchedScreen) {
                                int count = Integer.valueOf(getPref("FreeUseCount")).intValue() + 1;
                                int showFull = count % 5 != 1 ? 1 : 0;
                                savePref("FreeUseCount", Integer.toString(count));
                                if (showFull == 0 && (freeUseFlag.equalsIgnoreCase("0")
                                        || freeUseFlag.equalsIgnoreCase("1"))) {
                                    showFullAd();
                                } else {
                                    showAd();
                                }
                            } else {
                                finishWithResult("");
                            }
                        }
                    });
                    Button plusButton = (Button) findViewById(R.id.btn_moreview_plus);
                    RelativeLayout.LayoutParams plusParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    plusParams.setMargins((int) (screenWidth * 2362.0F / 2560.0F), (int) (screenWidth * 54.0F / 2560.0F), 0, 0);
                    plusParams.height = (int) (screenWidth * 140.0F / 2560.0F);
                    plusParams.width = (int) (screenWidth * 140.0F / 2560.0F);
                    plusButton.setLayoutParams(plusParams);
                    plusButton.getPaint().setAntiAlias(true);
                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // plusMenuState values: 0 closed, 1 menu open, 2 keyboard shown, 3
                            // viewer mode, 4 note-pen mode. The plus button opens and closes the
                            // menu in states 0 and 1 and leaves the active mode in states 2 to 4.
                            // State 4 is left only while notePenMode is set.
                            int state = plusMenuState;
                            if (state == 0) {
                                ((ImageView) findViewById(R.id.iv_plusview_bg)).setVisibility(View.VISIBLE);
                                ((Button) findViewById(R.id.btn_keyboard_view)).setVisibility(View.VISIBLE);
                                ((Button) findViewById(R.id.btn_viewer_mode)).setVisibility(View.VISIBLE);
                                Button notePenButton = (Button) findViewById(R.id.btn_notepen_mode);
                                if (notePenEnabled) {
                                    notePenButton.setVisibility(View.VISIBLE);
                                } else {
                                    notePenButton.setVisibility(View.GONE);
                                }
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus_selected);
                                plusMenuState = 1;
                            } else if (state == 1) {
                                ((ImageView) findViewById(R.id.iv_plusview_bg)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_keyboard_view)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_viewer_mode)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_notepen_mode)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus);
                                plusMenuState = 0;
                            } else if (state == 2) {
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus);
                                plusMenuState = 0;
                                log(1, ">> Keyboard View Disappear.");
                                if (keyboardPopup != null) {
                                    ((ViewManager) keyboardPopup.getLayout().getParent()).removeView(keyboardPopup.getLayout());
                                    keyboardPopup.getLayout().removeAllViews();
                                    keyboardPopup = null;
                                }
                                if (heldKeys.size() > 0) {
                                    heldKeys.clear();
                                }
                            } else if (state == 3) {
                                viewerMode = false;
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus);
                                plusMenuState = 0;
                                ((LinearLayout) findViewById(R.id.layout_studyscore_bottom)).setVisibility(View.VISIBLE);
                                scoreListView.setEnabled(true);
                                // Leaving viewer mode unmutes under the same preference.
                                if (getPref("pianosound").equals("1")) {
                                    synthService.getSynthesizer().setMute(false);
                                }
                            } else if (state == 4 && notePenMode) {
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus);
                                plusMenuState = 0;
                                ((LinearLayout) findViewById(R.id.layout_studyscore_bottom)).setVisibility(View.VISIBLE);
                                ((LinearLayout) findViewById(R.id.layout_notepen_tools)).setVisibility(View.INVISIBLE);
                                scoreListView.setEnabled(true);
                                notePenMode = false;
                            }
                        }
                    });
                    Button keyboardButton = (Button) findViewById(R.id.btn_keyboard_view);
                    RelativeLayout.LayoutParams keyboardParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    keyboardParams.setMargins((int) (screenWidth * 2080.0F / 2560.0F), (int) (screenWidth * 68.0F / 2560.0F), 0, 0);
                    keyboardParams.height = (int) (screenWidth * 140.0F / 2560.0F);
                    keyboardParams.width = (int) (screenWidth * 140.0F / 2560.0F);
                    keyboardButton.setLayoutParams(keyboardParams);
                    keyboardButton.getPaint().setAntiAlias(true);
                    keyboardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plusMenuState == 1) {
                                ((ImageView) findViewById(R.id.iv_plusview_bg)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_keyboard_view)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_viewer_mode)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_notepen_mode)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus1_selected);
                                plusMenuState = 2;
                                log(1, ">> Keyboard View Show.");
                                if (keyboardPopup == null) {
                                    // A white key is screenWidth / 4.1 wide. With allKeysEnabled
                                    // false, the keyboard starts scrolled by one key, about 468 px
                                    // on a 1920-px screen.
                                    float whiteKeyWidth = (float) (screenWidth / 4.1);
                                    if (!allKeysEnabled) {
                                        keyboardScrollOffset = (int) whiteKeyWidth;
                                    } else {
                                        keyboardScrollOffset = 0;
                                    }
                                    keyboardPopup = new KeyboardView(getApplicationContext());
                                    keyboardPopup.setHandler(messageHandler);
                                    keyboardPopup.addKeyboardView2(screenWidth, allKeysEnabled, keyboardScrollOffset * -1);
                                    keyboardPopup.setDefaultScrollPositon(keyboardScrollOffset);
                                    addContentView(keyboardPopup.getLayout(), keyboardPopup.getParam());
                                    if ((LinearLayout) findViewById(R.id.layout_popup_keyboard_blanktop) != null) {
                                        log(1, ">> LYKeyboardBlankTop is NOT NULL");
                                    } else {
                                        log(1, ">> LYKeyboardBlankTop is NULL");
                                    }
                                    // Key bounds are computed 500 ms after the keyboard layout is
                                    // added, not in the same pass that adds it.
                                    keyboardHandler.sendEmptyMessageDelayed(170118, 500L);
                                } else {
                                    LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.layout_popup_keyboard);
                                    if (keyboardLayout.getVisibility() == View.INVISIBLE) {
                                        keyboardLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                redrawScoreNotes();
                            }
                        }
                    });
                    Button viewerButton = (Button) findViewById(R.id.btn_viewer_mode);
                    RelativeLayout.LayoutParams viewerParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    viewerParams.setMargins((int) (screenWidth * 2180.0F / 2560.0F), (int) (screenWidth * 248.0F / 2560.0F), 0, 0);
                    viewerParams.height = (int) (screenWidth * 140.0F / 2560.0F);
                    viewerParams.width = (int) (screenWidth * 140.0F / 2560.0F);
                    viewerButton.setLayoutParams(viewerParams);
                    viewerButton.getPaint().setAntiAlias(true);
                    viewerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plusMenuState == 1) {
                                // Viewer mode and note-pen mode are both refused while a block is
                                // set.
                                if (blockActive) {
                                    Toast.makeText(getApplicationContext(),
                                            "\ubdf0\uc5b4 \ubaa8\ub4dc\ub97c \uc774\uc6a9\ud558\uc2dc\ub824\uba74, \uba3c\uc800 \ube14\ub7ed \uc9c0\uc815\uc744 \ud574\uc81c\ud558\uc154\uc57c\ub9cc \ud569\ub2c8\ub2e4.",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Entering viewer mode mutes the synthesizer when the pianosound
                                // preference is "1", hides the bottom bar, disables list scrolling
                                // and rewinds to the first page.
                                viewerMode = true;
                                if (getPref("pianosound").equals("1")) {
                                    synthService.getSynthesizer().setMute(true);
                                }
                                ((ImageView) findViewById(R.id.iv_plusview_bg)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_keyboard_view)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_viewer_mode)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_notepen_mode)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus2_selected);
                                plusMenuState = 3;
                                log(1, ">> Note Pen Mode Start.");
                                ((LinearLayout) findViewById(R.id.layout_studyscore_bottom)).setVisibility(View.INVISIBLE);
                                scoreListView.setEnabled(false);
                                redrawOverlayNotes();
                                selectedViewId = 20001;
                                seekFirstNote();
                                soundManager.setNowTickPos(nowPos);
                                scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                                scrollToMovingPage();
                                redrawScoreNotes();
                            }
                        }
                    });
                    Button notePenButton = (Button) findViewById(R.id.btn_notepen_mode);
                    RelativeLayout.LayoutParams notePenParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    notePenParams.setMargins((int) (screenWidth * 2390.0F / 2560.0F), (int) (screenWidth * 328.0F / 2560.0F), 0, 0);
                    notePenParams.height = (int) (screenWidth * 140.0F / 2560.0F);
                    notePenParams.width = (int) (screenWidth * 140.0F / 2560.0F);
                    notePenButton.setLayoutParams(notePenParams);
                    notePenButton.getPaint().setAntiAlias(true);
                    notePenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plusMenuState == 1) {
                                if (blockActive) {
                                    Toast.makeText(getApplicationContext(),
                                            "\ubdf0\uc5b4 \ubaa8\ub4dc\ub97c \uc774\uc6a9\ud558\uc2dc\ub824\uba74, \uba3c\uc800 \ube14\ub7ed \uc9c0\uc815\uc744 \ud574\uc81c\ud558\uc154\uc57c\ub9cc \ud569\ub2c8\ub2e4.",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (!notePenMode) {
                                    scoreListView.setEnabled(false);
                                    notePenMode = true;
                                }
                                ((ImageView) findViewById(R.id.iv_plusview_bg)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_keyboard_view)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_viewer_mode)).setVisibility(View.GONE);
                                ((Button) findViewById(R.id.btn_notepen_mode)).setVisibility(View.GONE);
                                Button moreButton = (Button) findViewById(R.id.btn_moreview_plus);
                                moreButton.setBackgroundResource(R.drawable.btn_plus3_selected);
                                plusMenuState = 4;
                                log(1, ">> Note Pen Mode Start.");
                                ((LinearLayout) findViewById(R.id.layout_studyscore_bottom)).setVisibility(View.INVISIBLE);
                                LinearLayout tools = (LinearLayout) findViewById(R.id.layout_notepen_tools);
                                tools.setVisibility(View.VISIBLE);
                                offsetY = tools.getX();
                                offsetY = tools.getX();
                                leftPadding = tools.getX() + tools.getWidth();
                                penTop = tools.getY();
                                penBottom = tools.getY() + tools.getHeight();
                                bottomPadding = moreButton.getX();
                                noteWidth = moreButton.getX() + moreButton.getWidth();
                                noteHeight = moreButton.getY();
                                glowAlpha = moreButton.getY() + moreButton.getHeight();
                                LinearLayout thickLayout = (LinearLayout) findViewById(R.id.layout_notepen_thick);
                                // The thickness panel is placed right of the tools panel and
                                // top-aligned. Its bounds are read after the move, so
                                // fadeAlpha..hitWindow match the new position.
                                thickLayout.setX(leftPadding);
                                thickLayout.setY(penTop);
                                penTool = 1;
                                overlayLabel = "#FF0000";
                                updateColorSelection();
                                updateToolPaint();
                                fadeAlpha = thickLayout.getX();
                                penAreaRight = thickLayout.getX() + thickLayout.getWidth();
                                dropSpeed = thickLayout.getY();
                                hitWindow = thickLayout.getY() + thickLayout.getHeight();
                            }
                        }
                    });
                    ImageView plusBackground = (ImageView) findViewById(R.id.iv_plusview_bg);
                    setImageSize(plusBackground, 408.0F, 408.0F);
                    Button closeButton = (Button) findViewById(R.id.btn_studyblock_close);
                    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    closeParams.setMargins((int) (screenWidth * 2178.0F / 2560.0F), (int) (screenWidth * 54 / 2560.0F), 0, 0);
                    closeParams.height = (int) (screenWidth * 140.0F / 2560.0F);
                    closeParams.width = (int) (screenWidth * 140.0F / 2560.0F);
                    closeButton.setLayoutParams(closeParams);
                    closeButton.getPaint().setAntiAlias(true);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resetPlayState();
                        }
                    });
                    Button startButton = (Button) findViewById(R.id.btn_studyblock_srt);
                    startButton.getPaint().setAntiAlias(true);
                    startButton.requestLayout();
                    startButton.getLayoutParams().height = rowHeight / 6;
                    startButton.getLayoutParams().width = rowHeight / 6;
                    startButton.setX(100.0F);
                    startButton.setY(100.0F);
                    startButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            // The drag is ignored while isPlaybackBlocked() is false, the same
                            // gate the long press uses. Returning true still consumes the event,
                            // so the list does not scroll under the handle.
                            if (!isPlaybackBlocked()) {
                                return true;
                            }
                            ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                            View firstChild = scoreList.getChildAt(0);
                            int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                            Button blockStart = (Button) findViewById(R.id.btn_studyblock_srt);
                            Button blockEnd = (Button) findViewById(R.id.btn_studyblock_end);
                            // Handle position plus the touch offset inside the handle, giving the
                            // finger's position in the parent's coordinates.
                            float startX = blockStart.getX() + event.getX();
                            float startY = blockStart.getY() + event.getY();
                            log(1, ">> SrtBtn Position : blksrt_x - " + startX + ", blksrt_y - " + startY);
                            float endX = blockEnd.getX();
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                // upBaseY is one handle size above the top of the handle's row,
                                // and downBaseY is the bottom of that row, both in screen
                                // coordinates. Example: rowHeight 380, row 2 (vid 40002), scrollY
                                // 0 and handle 63 give 697 and 1140.
                                float upBaseY = (blockStartVid - 40000) * rowHeight - scrollY - buttonSize;
                                float downBaseY = rowHeight * (blockStartVid - 40000 + 1) - scrollY;
                                touchStart.set(touchEnd.x, touchEnd.y);
                                touchEnd.set(startX, startY);
                                // On a single-row block, the start cannot come within
                                // scoreDotWidth of the end handle, nor drop below it.
                                if (blockStartVid == blockEndVid) {
                                    if (endX < scoreDotWidth + startX) {
                                        float fixedX = startX - event.getX();
                                        blockStart.setX(fixedX);
                                        blockStart.setY(startY);
                                        log(1, "SrtBtn onTouch Constraint 1 : blksrt_x - " + fixedX
                                                + ", blksrt_x + m_iScoreDotWidth - " + (fixedX + scoreDotWidth));
                                        return true;
                                    }
                                    if (startY > blockEnd.getY() + buttonSize) {
                                        float fixedY = startY - event.getY();
                                        blockStart.setX(startX);
                                        blockStart.setY(fixedY);
                                        log(1, "SrtBtn onTouch Constraint 2 : blksrt_y - " + fixedY);
                                        return true;
                                    }
                                }
                                // On the first page row, the start handle cannot go above the
                                // row's top.
                                if (blockStartVid == 40001 && startY < rowHeight * (blockStartVid - 40000) - scrollY) {
                                    float fixedY = startY - event.getY();
                                    blockStart.setX(startX);
                                    blockStart.setY(fixedY);
                                    log(1, "SrtBtn onTouch Constraint 3 : blksrt_y - " + fixedY + ", cons height - "
                                            + (rowHeight * (blockStartVid - 40000) - scrollY));
                                    return true;
                                }
                                // This converts a screen x into note coordinates: note x values
                                // use layoutWidth while rows use canvasWidth. Example: layoutWidth
                                // 2400, canvasWidth 1200 and startX 300 give 600.
                                int checkX = (int) (layoutWidth * startX / canvasWidth);
                                // index of the last playable note before the touched position
                                int startIndex = 0;
                                // When the touch is past the last note of the row, the search
                                // falls back to the last playable note before the first note of a
                                // later page, or else to the last playable note overall. A first
                                // match at index 1 or lower gives index 0.
                                for (int i = 0; i < noteItems.size(); i++) {
                                    if (noteItems.get(i).page == blockStartVid - 40000) {
                                        if (checkX < noteItems.get(i).x && noteItems.get(i).pitch != 128) {
                                            int limit = i - 1;
                                            if (limit > 0) {
                                                for (int j = 1; j < limit; j++) {
                                                    if (noteItems.get(i - j).pitch != 128) {
                                                        startIndex = i - j;
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                            startIndex = 0;
                                            break;
                                        }
                                        if (startIndex == 0 && i == noteItems.size() - 1) {
                                            for (int j = 0; j < i; j++) {
                                                if (noteItems.get(i - j).pitch != 128) {
                                                    startIndex = i - j;
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (startIndex == 0 && noteItems.get(i).page > blockStartVid - 40000) {
                                        for (int j = 1; j < i; j++) {
                                            if (noteItems.get(i - j).pitch != 128) {
                                                startIndex = i - j;
                                                break;
                                            }
                                        }
                                    }
                                }
                                int noteX = noteItems.get(startIndex).x;
                                // This converts back to canvas x; with the figures above, note x
                                // 600 gives 300.
                                blockStartX = (int) ((float) (noteX * canvasWidth) / layoutWidth);
                                blockStartTick = noteItems.get(startIndex).startTick;
                                // The block start is pushed to both players before any row change,
                                // so they follow the handle during the drag and not only on
                                // release.
                                soundManager.m_iBlockStartPos = startIndex;
                                scorePlayer.startTick = blockStartTick;
                                scorePlayer.findStartPosIndex();
                                cursorX = noteItems.get(startIndex).x;
                                nowPos = startIndex;
                                // Crossing above upBaseY moves the start one row up. That row's
                                // overlay spans from blockStartX to the right edge. The row below
                                // is either the end row, drawn from the left edge to blockEndX, or
                                // a full-width middle row.
                                if (startY < upBaseY) {
                                    blockStartVid--;
                                    selectedViewId--;
                                    blockStart.setX(startX);
                                    blockStart.setY(startY);
                                    RelativeLayout blockLayout = (RelativeLayout) findViewById(blockStartVid);
                                    RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
                                    blockParams.leftMargin = blockLeftMargin + blockStartX;
                                    blockParams.width = canvasWidth - blockStartX;
                                    blockLayout.setLayoutParams(blockParams);
                                    blockLayout.setVisibility(View.VISIBLE);
                                    if (blockStartVid + 1 == blockEndVid) {
                                        RelativeLayout nextLayout = (RelativeLayout) findViewById(blockEndVid);
                                        RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextLayout.getLayoutParams();
                                        nextParams.leftMargin = blockLeftMargin;
                                        nextParams.width = blockEndX;
                                        nextLayout.setLayoutParams(nextParams);
                                        nextLayout.setVisibility(View.VISIBLE);
                                        return true;
                                    }
                                    RelativeLayout nextLayout = (RelativeLayout) findViewById(blockStartVid + 1);
                                    RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextLayout.getLayoutParams();
                                    nextParams.leftMargin = blockLeftMargin;
                                    nextParams.width = canvasWidth;
                                    nextLayout.setLayoutParams(nextParams);
                                    nextLayout.setVisibility(View.VISIBLE);
                                    return true;
                                }
                                // Crossing below the row bottom moves the start one row down and
                                // hides the overlay of the row left behind.
                                if (startY > downBaseY) {
                                    blockStartVid++;
                                    selectedViewId++;
                                    ((RelativeLayout) findViewById(blockStartVid - 1)).setVisibility(View.INVISIBLE);
                                    log(1, ">> blksrt_y > downbase_y : Moving m_iBlockSrtVid Down! m_iBlockSrtVid - "
                                            + blockStartVid);
                                    return true;
                                }
                                // The list auto-scrolls up one row when the handle nears the top
                                // and the list is more than two rows down. The end handle is
                                // hidden, and the idle scroll callback shows it again at its
                                // recomputed place.
                                if (startY < buttonSize * 2 && blockStartVid > 40001) {
                                    if (scrollY > rowHeight * 2) {
                                        scoreList.smoothScrollBy(-rowHeight, 600);
                                        blockEnd.setVisibility(View.INVISIBLE);
                                    }
                                }
                                // The list auto-scrolls down when the handle is within
                                // canvasWidth/12 of the screen bottom, but only while the end sits
                                // on a later row and pages remain below.
                                if (startY > screenHeight - canvasWidth / 12) {
                                    if (blockEndVid > blockStartVid && pageCount - (blockStartVid - 40000) > 0) {
                                        scoreList.smoothScrollBy(rowHeight, 600);
                                    }
                                }
                                blockStart.setX(startX);
                                blockStart.setY(startY);
                                RelativeLayout blockLayout = (RelativeLayout) findViewById(blockStartVid);
                                RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
                                if (blockStartVid == blockEndVid) {
                                    blockParams.leftMargin = blockLeftMargin + blockStartX;
                                    blockParams.width = blockEndX - blockStartX;
                                    blockLayout.setLayoutParams(blockParams);
                                    return true;
                                }
                                if (blockStartVid < blockEndVid) {
                                    blockParams.leftMargin = blockLeftMargin + blockStartX;
                                    blockParams.width = canvasWidth - blockStartX;
                                    blockLayout.setLayoutParams(blockParams);
                                }
                                return true;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                log(1, ">> e.getAction == 1.");
                                touchStart.set(0.0F, 0.0F);
                                touchEnd.set(0.0F, 0.0F);
                                // On release, the handle snaps to the chosen note: it is centered
                                // on blockStartX and placed at the row's top margin.
                                float blockTop = ((RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(blockStartVid))
                                        .getLayoutParams()).topMargin;
                                int rowTop = rowHeight * (blockStartVid - 40000) - scrollY;
                                float buttonY = rowTop - buttonSize / 2;
                                blockStart.setX(blockLeftMargin + blockStartX - buttonSize / 2);
                                blockStart.setY(buttonY + blockTop);
                                int endMeasure = 0;
                                int startMeasure = 0;
                                int startPage = 0;
                                int endPage = 0;
                                // Start and end measures come from the last note sharing each
                                // tick; they stay 0 when none matches.
                                for (int i = 0; i < noteItems.size(); i++) {
                                    if (noteItems.get(i).startTick == blockStartTick) {
                                        startPage = noteItems.get(i).page;
                                        startMeasure = noteItems.get(i).measure;
                                    }
                                    if (noteItems.get(i).startTick == blockEndTick) {
                                        endPage = noteItems.get(i).page;
                                        endMeasure = noteItems.get(i).measure;
                                    }
                                }
                                selectedViewId = blockStartVid - 20000;
                                // setBlock commits the range on both players. The cursor and both
                                // players then return to the block start.
                                soundManager.setBlock();
                                scorePlayer.applyPlayRange();
                                log(1, "\uad6c\uac04\uc774 \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc2dc\uc791\uc810 : "
                                        + blockStartTick + "(P:" + startPage + "), \uc885\ub8cc\uc810 : " + blockEndTick
                                        + "(P:" + endPage + ")");
                                if (isKorean) {
                                    Toast.makeText(getApplicationContext(),
                                            "\uad6c\uac04\uc774 \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc2dc\uc791\ub9c8\ub514 : "
                                            + startMeasure + ", \uc885\ub8cc \ub9c8\ub514 : " + endMeasure + " ",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "The section has been set. First Measure : " + startMeasure
                                            + ", Final Measure : " + endMeasure + " ", Toast.LENGTH_SHORT).show();
                                }
                                redrawOverlayNotes();
                                nowPos = soundManager.m_iBlockStartPos;
                                selectedViewId = noteItems.get(nowPos).page + 20000;
                                cursorX = noteItems.get(nowPos).x;
                                soundManager.setNowTickPos(nowPos);
                                scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                                redrawScoreNotes();
                            }
                            return true;
                        }
                    });
                    Button endButton = (Button) findViewById(R.id.btn_studyblock_end);
                    endButton.getPaint().setAntiAlias(true);
                    endButton.requestLayout();
                    endButton.getLayoutParams().height = rowHeight / 6;
                    endButton.getLayoutParams().width = rowHeight / 6;
                    endButton.setX(300.0F);
                    endButton.setY(100.0F);
                    endButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                            View firstChild = scoreList.getChildAt(0);
                            int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                            Button blockStart = (Button) findViewById(R.id.btn_studyblock_srt);
                            Button blockEnd = (Button) findViewById(R.id.btn_studyblock_end);
                            float endX = blockEnd.getX() + event.getX();
                            float endY = blockEnd.getY() + event.getY();
                            log(1, ">> SrtBtn Position : blkend_x - " + endX + ", blkend_y - " + endY);
                            float startX = blockStart.getX();
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                // Only moves are gated by isPlaybackBlocked(). A release always
                                // re-snaps the end handle and re-applies the block.
                                if (!isPlaybackBlocked()) {
                                    return true;
                                }
                                float upBaseY = (blockEndVid - 40000) * rowHeight - scrollY - buttonSize;
                                float downBaseY = rowHeight * (blockEndVid - 40000 + 1) - scrollY;
                                touchEnd2.set(dragPoint.x, dragPoint.y);
                                dragPoint.set(endX, endY);
                                if (blockStartVid == blockEndVid) {
                                    if (startX > endX - scoreDotWidth) {
                                        float fixedX = endX - event.getX();
                                        blockEnd.setX(fixedX);
                                        blockEnd.setY(endY);
                                        log(1, "EndBtn onTouch Constraint 1 : blkend_x - " + fixedX
                                                + ", blkend_x + m_iScoreDotWidth - " + (fixedX + scoreDotWidth));
                                        return true;
                                    }
                                    if (endY < blockStart.getY() + buttonSize) {
                                        float fixedY = endY - event.getY();
                                        blockEnd.setX(endX);
                                        blockEnd.setY(fixedY);
                                        log(1, "SrtBtn onTouch Constraint 2 : blkend_y - " + fixedY);
                                        return true;
                                    }
                                }
                                // On the last page row, the end cannot go below the row bottom.
                                if (blockEndVid - 40000 == pageCount && endY > rowHeight * (blockEndVid - 40000 + 1) - scrollY) {
                                    float fixedY = endY - event.getY();
                                    blockEnd.setX(endX);
                                    blockEnd.setY(fixedY);
                                    log(1, "SrtEnd onTouch Constraint 3 : blkend_y - " + fixedY + ", cons height - "
                                            + (rowHeight * (blockEndVid - 40000 + 1) - scrollY));
                                    return true;
                                }
                                int checkX = (int) (layoutWidth * endX / canvasWidth);
                                // fallback candidate and the chosen index of the last playable note
                                int fallbackIndex = 0;
                                int endIndex = -1;
                                for (int i = 0; i < noteItems.size(); i++) {
                                    if (noteItems.get(i).page != blockEndVid - 40000) {
                                        if (fallbackIndex == 0 && noteItems.get(i).page > blockEndVid - 40000) {
                                            for (int j = 1; j < i; j++) {
                                                if (noteItems.get(i - j).pitch != 128) {
                                                    fallbackIndex = i - j;
                                                    break;
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    if (checkX >= noteItems.get(i).x || noteItems.get(i).pitch == 128) {
                                        if (fallbackIndex == 0 && i == noteItems.size() - 1) {
                                            for (int j = 0; j < i; j++) {
                                                if (noteItems.get(i - j).pitch != 128) {
                                                    fallbackIndex = i - j;
                                                    break;
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    int limit = i - 1;
                                    if (limit <= 0) {
                                        endIndex = 0;
                                        break;
                                    }
                                    for (int j = 1; j < limit; j++) {
                                        if (noteItems.get(i - j).pitch != 128) {
                                            endIndex = i - j;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                if (endIndex < 0) {
                                    endIndex = fallbackIndex;
                                }
                                int noteX = noteItems.get(endIndex).x;
                                // endXOffset moves the block's right edge past the note's x before
                                // the conversion to canvas x.
                                blockEndX = (int) ((float) ((noteX + endXOffset) * canvasWidth) / layoutWidth);
                                blockEndTick = noteItems.get(endIndex).startTick;
                                soundManager.m_iBlockEndtick = blockEndTick;
                                scorePlayer.lastPlayedTick = blockEndTick;
                                // Crossing below the row bottom extends the block one row down.
                                // The new row is drawn from the left edge to blockEndX. The row
                                // above is drawn from blockStartX when it is the start row, and at
                                // full width otherwise.
                                if (endY > downBaseY) {
                                    blockEndVid++;
                                    blockEnd.setX(endX);
                                    blockEnd.setY(endY);
                                    RelativeLayout blockLayout = (RelativeLayout) findViewById(blockEndVid);
                                    RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
                                    blockParams.leftMargin = blockLeftMargin;
                                    blockParams.width = blockEndX;
                                    blockLayout.setLayoutParams(blockParams);
                                    blockLayout.setVisibility(View.VISIBLE);
                                    if (blockEndVid - 1 == blockStartVid) {
                                        RelativeLayout prevLayout = (RelativeLayout) findViewById(blockEndVid - 1);
                                        RelativeLayout.LayoutParams prevParams = (RelativeLayout.LayoutParams) prevLayout.getLayoutParams();
                                        prevParams.leftMargin = blockLeftMargin + blockStartX;
                                        prevParams.width = canvasWidth - blockStartX;
                                        prevLayout.setLayoutParams(prevParams);
                                        prevLayout.setVisibility(View.VISIBLE);
                                        return true;
                                    }
                                    RelativeLayout prevLayout = (RelativeLayout) findViewById(blockEndVid - 1);
                                    RelativeLayout.LayoutParams prevParams = (RelativeLayout.LayoutParams) prevLayout.getLayoutParams();
                                    prevParams.leftMargin = blockLeftMargin;
                                    prevParams.width = canvasWidth;
                                    prevLayout.setLayoutParams(prevParams);
                                    prevLayout.setVisibility(View.VISIBLE);
                                    return true;
                                }
                                if (endY < upBaseY) {
                                    // A move up into the start row is refused when it would put
                                    // the end left of the start.
                                    if (blockEndVid - 1 == blockStartVid && startX > endX - scoreDotWidth) {
                                        float fixedY = endY - event.getY();
                                        blockEnd.setX(endX);
                                        blockEnd.setY(fixedY);
                                        log(1, "SrtBtn onTouch Constraint 4 : blkend_y - " + fixedY);
                                        return true;
                                    }
                                    blockEndVid = blockEndVid - 1;
                                    ((RelativeLayout) findViewById(blockEndVid + 1)).setVisibility(View.INVISIBLE);
                                    log(1, ">> blkend_y < upbase_y : Moving m_iBlockSrtVid Up! m_iBlockSrtVid - "
                                            + blockStartVid);
                                    return true;
                                }
                                if (endY < buttonSize * 2 && blockEndVid > blockStartVid) {
                                    if (scrollY > rowHeight * 2) {
                                        scoreList.smoothScrollBy(-rowHeight, 600);
                                    }
                                }
                                int bottomY = screenHeight - canvasWidth / 12;
                                float bottomLimit = bottomY;
                                // Near the bottom with pages below, the list scrolls one row and
                                // hides the start handle. On the last page it scrolls only the
                                // remaining distance to the row bottom plus a handle size, and
                                // only when that is less than a row.
                                if (endY > bottomLimit && blockEndVid > blockStartVid && pageCount - (blockEndVid - 40000) > 0) {
                                    scoreList.smoothScrollBy(rowHeight, 600);
                                    blockStart.setVisibility(View.INVISIBLE);
                                } else if (endY > bottomLimit) {
                                    if (blockEndVid > blockStartVid && pageCount - (blockEndVid - 40000) == 0) {
                                        float rowSize = rowHeight;
                                        float remaining = downBaseY - endY;
                                        if (rowSize > remaining) {
                                            scoreList.smoothScrollBy((int) remaining + buttonSize, 600);
                                        }
                                    }
                                }
                                log(1, ">> CASE 3 : upbase_y - " + upBaseY + ", downbase_y - " + downBaseY + ", blkend_y - "
                                        + endY + ", bottom_y - " + bottomY + ", RS - " + (pageCount - (blockEndVid - 40000)));
                                blockEnd.setX(endX);
                                blockEnd.setY(endY);
                                RelativeLayout blockLayout = (RelativeLayout) findViewById(blockEndVid);
                                RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
                                if (blockStartVid == blockEndVid) {
                                    blockParams.leftMargin = blockLeftMargin + blockStartX;
                                    blockParams.width = blockEndX - blockStartX;
                                    blockLayout.setLayoutParams(blockParams);
                                    return true;
                                }
                                if (blockStartVid < blockEndVid) {
                                    blockParams.leftMargin = blockLeftMargin;
                                    blockParams.width = blockEndX;
                                    blockLayout.setLayoutParams(blockParams);
                                }
                                return true;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                touchEnd2.set(0.0F, 0.0F);
                                dragPoint.set(0.0F, 0.0F);
                                for (int i = 0; i < noteItems.size(); i++) {
                                    // blockEndX is recomputed from a playable note at
                                    // blockEndTick; the last such note wins.
                                    if (noteItems.get(i).startTick == blockEndTick && noteItems.get(i).pitch != 128) {
                                        int noteX = noteItems.get(i).x;
                                        blockEndX = (int) ((float) ((noteX + endXOffset) * canvasWidth) / layoutWidth);
                                    }
                                }
                                RelativeLayout blockLayout = (RelativeLayout) findViewById(blockEndVid);
                                RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
                                // On a later row the overlay starts at the left edge; on the start
                                // row it spans from blockStartX.
                                if (blockEndVid > blockStartVid) {
                                    blockParams.width = blockEndX;
                                } else {
                                    blockParams.width = blockEndX - blockStartX;
                                }
                                blockLayout.setLayoutParams(blockParams);
                                float buttonY = rowHeight * (blockEndVid - 40000) - scrollY - buttonSize / 2;
                                if (blockEndVid == blockStartVid) {
                                    blockEnd.setX(blockLeftMargin + startX + blockParams.width - buttonSize / 2);
                                } else {
                                    blockEnd.setX(blockLeftMargin + blockParams.width - buttonSize / 2);
                                }
                                blockEnd.setY(buttonY + blockHeight + buttonSize / 2);
                                int startMeasure = -1;
                                int endMeasure = -1;
                                for (int i = 0; i < noteItems.size(); i++) {
                                    if (noteItems.get(i).startTick == blockStartTick) {
                                        startMeasure = noteItems.get(i).measure;
                                    }
                                    if (noteItems.get(i).startTick == blockEndTick) {
                                        endMeasure = noteItems.get(i).measure;
                                    }
                                }
                                soundManager.setBlock();
                                scorePlayer.applyPlayRange();
                                if (isKorean) {
                                    Toast.makeText(getApplicationContext(),
                                            "\uad6c\uac04\uc774 \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc2dc\uc791\ub9c8\ub514 : "
                                            + startMeasure + ", \uc885\ub8cc \ub9c8\ub514 : " + endMeasure + " ",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "The section has been set. First Measure : " + startMeasure
                                            + ", Final Measure : " + endMeasure + " ", Toast.LENGTH_SHORT).show();
                                }
                                redrawOverlayNotes();
                                nowPos = soundManager.m_iBlockStartPos;
                                selectedViewId = noteItems.get(nowPos).page + 20000;
                                cursorX = noteItems.get(nowPos).x;
                                soundManager.setNowTickPos(nowPos);
                                scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                                redrawScoreNotes();
                            }
                            return true;
                        }
                    });
                    beatsPerMeasure = numerator;
                    LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.layout_studyscore_bottom);
                    RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                    bottomParams.height = (int) (screenWidth * 222.0F / 2560.0F);
                    bottomLayout.setLayoutParams(bottomParams);
                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            touchedScreen = true;
                        }
                    });
                    bottomLayout.getBackground().setAlpha(200);
                    ImageView bgSoundButton = (ImageView) findViewById(R.id.btn_bgsound);
                    bgSoundButton.requestLayout();
                    bgSoundButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    bgSoundButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    bgSoundButton.setOnClickListener(bgSoundClick);
                    ImageView lectureButton = (ImageView) findViewById(R.id.btn_video_lecture);
                    lectureButton.requestLayout();
                    // Score "1765" uses the tutorial button at its own 162 x 180 size. Its lecture
                    // button stays fully opaque even without video URLs.
                    if (scoreCode.equals("1765")) {
                        lectureButton.setImageResource(R.drawable.play_btn_tutorial);
                        lectureButton.getLayoutParams().width = (int) (screenWidth * 162 / 2560.0F);
                        lectureButton.getLayoutParams().height = (int) (screenWidth * 180 / 2560.0F);
                    } else {
                        lectureButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                        lectureButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    }
                    lectureButton.setOnClickListener(lectureClick);
                    log(1, ">> task run() > m_strSelLecId - " + lectureId);
                    if (videoUrl1.equals("") && videoUrl2.equals("") && videoUrl3.equals("")
                            && !scoreCode.equals("1765")) {
                        lectureButton.setAlpha(0.3F);
                    }
                    ImageView followButton = (ImageView) findViewById(R.id.btn_follow_play);
                    followButton.requestLayout();
                    followButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    followButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    followButton.setAlpha(0.3F);
                    followButton.setOnClickListener(followPlayClick);
                    ImageView metronomeButton = (ImageView) findViewById(R.id.btn_metro_onoff);
                    metronomeButton.requestLayout();
                    metronomeButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    metronomeButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    metronomeButton.setOnClickListener(metronomeClick);
                    ImageView curPosButton = (ImageView) findViewById(R.id.btn_curpos);
                    curPosButton.requestLayout();
                    curPosButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    curPosButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    curPosButton.setOnClickListener(curPosClick);
                    ImageView handsButton = (ImageView) findViewById(R.id.btn_hands);
                    handsButton.requestLayout();
                    handsButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    handsButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    handsButton.setOnClickListener(handsClick);
                    ImageView bpmButton = (ImageView) findViewById(R.id.btn_bpm);
                    bpmButton.requestLayout();
                    bpmButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    bpmButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    bpmButton.setOnClickListener(bpmClick);
                    ImageView playPauseButton = (ImageView) findViewById(R.id.btn_playpause);
                    if (!isKorean) {
                        playPauseButton.setImageResource(R.drawable.play_btn_play_off_e);
                    }
                    playPauseButton.requestLayout();
                    playPauseButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    playPauseButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    playPauseButton.setOnClickListener(playPauseClick);
                    ImageView connectButton = (ImageView) findViewById(R.id.btn_connect_info);
                    if (keyboardConnected) {
                        connectButton.setImageResource(R.drawable.play_btn_connect_on2);
                    }
                    connectButton.requestLayout();
                    connectButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    connectButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    connectButton.setOnClickListener(connectInfoClick);
                    ImageView moreMenuButton = (ImageView) findViewById(R.id.btn_moremenu);
                    moreMenuButton.requestLayout();
                    moreMenuButton.getLayoutParams().width = (int) (screenWidth * 256 / 2560.0F);
                    moreMenuButton.getLayoutParams().height = (int) (screenWidth * 222 / 2560.0F);
                    moreMenuButton.setOnClickListener(moreClick);
                    ImageView line1 = (ImageView) findViewById(R.id.iv_play_linev1);
                    line1.requestLayout();
                    line1.getLayoutParams().width = (int) (screenWidth * 3 / 2560.0F);
                    line1.getLayoutParams().height = (int) (screenWidth * 160 / 2560.0F);
                    ImageView line2 = (ImageView) findViewById(R.id.iv_play_linev2);
                    line2.requestLayout();
                    line2.getLayoutParams().width = (int) (screenWidth * 3 / 2560.0F);
                    line2.getLayoutParams().height = (int) (screenWidth * 160 / 2560.0F);
                    isReady = true;
                    int childCount = scoreList.getChildCount();
                    int firstVisible = scoreList.getFirstVisiblePosition();
                    int lastVisible = scoreList.getLastVisiblePosition();
                    log(1, "iLVChildCnt - " + childCount + ", iLVChildFirst - " + firstVisible
                            + ", iLVChildLast - " + lastVisible);
                    // Only children that exist at this moment are configured; the loop runs over
                    // getChildCount(), not the adapter size.
                    for (int i = 0; i < childCount; i++) {
                        log(1, "i - " + i);
                        RelativeLayout itemLayout = (RelativeLayout) scoreList.getChildAt(i)
                                .findViewById(R.id.frame_scorelist_item);
                        // Children without an item frame are skipped and get no ids. Resets use
                        // 20001, so the first page row is expected at child index 1.
                        if (itemLayout != null) {
                            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
                            ImageView syncBar = (ImageView) scoreList.getChildAt(i).findViewById(R.id.sync_bar);
                            ViewGroup.LayoutParams syncBarParams = syncBar.getLayoutParams();
                            syncBar.setImageResource(R.drawable.bar_h01);
                            syncBar.setTag("bar_h01");
                            RelativeLayout blockLayout = (RelativeLayout) scoreList.getChildAt(i)
                                    .findViewById(R.id.frame_block_item);
                            RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
                            syncBarParams.width = syncBarWidth;
                            log(1, "sync_bar >> image width : " + syncBarWidth);
                            syncBarParams.height = rowHeight;
                            syncBar.setLayoutParams(syncBarParams);
                            syncBar.setVisibility(View.GONE);
                            // View ids come from the child index: 10000+i for the item frame,
                            // 20000+i for the page view, 30000+i for the sync bar and 40000+i for
                            // the block overlay. The rest of the class moves between these ranges
                            // by adding or subtracting 10000 or 20000. Because i is the child
                            // index and not the adapter position, the ids match list positions
                            // only while the first visible position is 0.
                            itemLayout.setId(i + 10000);
                            itemLayout.setTag("itemLY");
                            syncBar.setId(i + 30000);
                            blockLayout.setId(40000 + i);
                            blockLayout.setTag("blockLY");
                            itemParams.width = canvasWidth;
                            itemParams.height = rowHeight;
                            blockParams.topMargin = blockTopMargin;
                            blockParams.leftMargin = blockLeftMargin;
                            blockParams.width = canvasWidth;
                            blockParams.height = blockHeight;
                            blockLayout.setVisibility(View.GONE);
                            try {
                                // Page views take the static appContext as their Context, so it
                                // must be set before this task completes.
                                ScoreCanvasView pageView = Study2.this.new ScoreCanvasView(Study2.appContext, messageHandler);
                                pageView.bitmap = pageBitmaps.get(i);
                                // The whole 2481x614 source page is drawn into the canvasWidth x
                                // rowHeight row.
                                pageView.rectFirst = new Rect(0, 0, ScorePageWidth, ScorePageHeight);
                                pageView.dstRect = new Rect(0, 0, canvasWidth, rowHeight);
                                pageView.setId(i + 20000);
                                pageView.setTag("MyView");
                                itemLayout.addView(pageView);
                                log(1, ">> i - " + i + ", itemLY.getId - " + itemLayout.getId() + ", viewA.getId - "
                                        + pageView.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    drawingTime = System.currentTimeMillis() + 100L;
                    TextView tempoText = (TextView) header.findViewById(R.id.text_tempo_info);
                    // tempoType 2 shows two thirds of the BPM (120 becomes round(79.992) = 80),
                    // and type 3 doubles it. The scaled value is stored back in originalBpm, which
                    // the BPM popup shows unless a tempo range supplies originalTempo.
                    if (tempoType == 2) {
                        float scaled = originalBpm * 0.6666F;
                        originalBpm = Math.round(scaled);
                        log(1, ">> run() > float a - " + scaled);
                    } else if (tempoType == 3) {
                        originalBpm *= 2;
                    }
                    log(1, ">> run() > m_OriBpm - " + originalBpm + ", m_iTempoType - " + tempoType);
                    tempoText.setText(String.valueOf(originalBpm));
                    if (!supporterInfo.equals("")) {
                        TextView footerText = (TextView) findViewById(R.id.text_scorelist_footer);
                        if (footerText != null) {
                            footerText.setText("", TextView.BufferType.SPANNABLE);
                        }
                    }
                    titleText.setVisibility(View.VISIBLE);
                    subtitleText.setVisibility(View.VISIBLE);
                    composerText.setVisibility(View.VISIBLE);
                    tempoText.setVisibility(View.VISIBLE);
                    tempoImage.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    plusButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.VISIBLE);
                    selectedViewId = 20001;
                    // The start position is soundManager.firstNotePos, and the selected page
                    // follows that note's page.
                    nowPos = soundManager.m_iFirstNotePos;
                    log(1, ">> arrNoteData > arrNoteData.size() - " + noteItems.size() + "[" + nowPos + "]["
                            + noteItems.get(nowPos).page + "]");
                    selectedViewId = noteItems.get(nowPos).page + 20000;
                    cursorX = noteItems.get(nowPos).x;
                    buildKeyLayouts();
                    setFingeringData();
                    soundManager.setNowTickPos(nowPos);
                    scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                    ((ImageView) findViewById(R.id.iv_study2_loading)).setVisibility(View.GONE);
                    if (pianoSound) {
                        synthService.getSynthesizer().setMute(false);
                    } else {
                        synthService.getSynthesizer().setMute(true);
                    }
                    // MIDI output counts as connected only with soundOutType 1 and both ports
                    // open. For appType 4 it also needs the Bluetooth link, and it mutes the
                    // synthesizer.
                    if (soundOutType == 1 && mOutputPort != null && inputPort != null) {
                        if (appType == 4) {
                            if (btConnected) {
                                connectButton.setImageResource(R.drawable.play_btn_connect_on2);
                                synthService.getSynthesizer().setMute(true);
                                midiPortConnected = true;
                            }
                        } else {
                            connectButton.setImageResource(R.drawable.play_btn_connect_on2);
                            midiPortConnected = true;
                        }
                    }
                    log(1, ">> Create-task > m_iAppType - " + appType + "[" + selectedViewId + "]");
                    // appType 4 starts idle timing and the wireless connection. Other types
                    // connect only when a paired device is known.
                    if (appType == 4) {
                        lastActiveTime = System.currentTimeMillis();
                        startWirelessConnect();
                    } else if (bleDevice2 != null) {
                        startWirelessConnect();
                    }
                    if (scoreCode.equals("1")) {
                        firstPopup = new BasicFirstPopup(getApplicationContext());
                        firstPopup.setMessageHandler(messageHandler);
                        firstPopup.setPopupInfo(screenWidth, screenHeight);
                        addContentView(firstPopup.getView(), firstPopup.getParam());
                        ViewGroup popupGroup = (ViewGroup) firstPopup.getView();
                        scaleTextViews(popupGroup);
                    }
                    // The list scrolls only when the first note is not on the first page.
                    if (selectedViewId != 20001) {
                        scrollFocusedScoreStep();
                    }
                    if (scoreCode.equals("1765")) {
                        prepareVideo();
                    }
                    lastTouchTime = System.currentTimeMillis();
                    sendUserSettings();
                    LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.layout_notepen_tools);
                    RelativeLayout.LayoutParams toolsParams = (RelativeLayout.LayoutParams) toolsLayout.getLayoutParams();
                    toolsParams.height = (int) (screenWidth * 222.0F / 2560.0F);
                    // The tools panel is 222 design units high and 4.5 times as wide, so 222 x 999
                    // on a 2560-px screen. The thickness panel is 111 x 444.
                    toolsParams.width = (int) (screenWidth * 222.0F / 2560.0F * 4.5F);
                    toolsLayout.setLayoutParams(toolsParams);
                    LinearLayout thickLayout = (LinearLayout) findViewById(R.id.layout_notepen_thick);
                    RelativeLayout.LayoutParams thickParams = (RelativeLayout.LayoutParams) thickLayout.getLayoutParams();
                    thickParams.height = (int) (screenWidth * 111.0F / 2560.0F);
                    thickParams.width = (int) (screenWidth * 111.0F / 2560.0F * 4.0F);
                    thickLayout.setLayoutParams(thickParams);
                    ((LinearLayout) findViewById(R.id.ly_notepen_up)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scrollListBackward();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_down)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scrollListByRow();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_black)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#000000";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_brown)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#c55a11";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_orange)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#ff9300";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_green)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#70ad47";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_navy)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#002060";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_pen)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (penTool != 1) {
                                penTool = 1;
                                updateToolPaint();
                            }
                            LinearLayout thickTool = (LinearLayout) findViewById(R.id.layout_notepen_thick);
                            if (thickTool != null) {
                                if (thickTool.getVisibility() == View.INVISIBLE) {
                                    thickTool.setVisibility(View.VISIBLE);
                                } else {
                                    thickTool.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    });
                    // The stored choice is applied once when the score opens. Each click then
                    // toggles it and saves visible_usernotes as "1" or "0".
                    final LinearLayout visibleToggle = (LinearLayout) findViewById(R.id.ly_notepen_visible);
                    if (showUserNotes) {
                        visibleToggle.setBackgroundResource(R.drawable.btn_pennote_visible);
                        refreshScoreList(showUserNotes);
                    } else {
                        visibleToggle.setBackgroundResource(R.drawable.btn_pennote_invisible);
                        refreshScoreList(showUserNotes);
                    }
                    visibleToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (showUserNotes) {
                                showUserNotes = false;
                                visibleToggle.setBackgroundResource(R.drawable.btn_pennote_invisible);
                                savePref("visible_usernotes", "0");
                            } else {
                                showUserNotes = true;
                                visibleToggle.setBackgroundResource(R.drawable.btn_pennote_visible);
                                savePref("visible_usernotes", "1");
                            }
                            refreshScoreList(showUserNotes);
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_highlighter)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penTool = 3;
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_deleteall)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearScoreNoteFlags();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_gray)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#7f7f7f";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_red)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#ff0000";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_yellow)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#ffff00";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_blue)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#0070c0";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_purple)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            overlayLabel = "#7030a0";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_erase)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penTool = 2;
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_save)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = getPref("id");
                            // Saving needs a stored id other than "" and "notLogin". Uploads run
                            // on a new thread, with the loading panel shown and hidden on the UI
                            // thread around them.
                            if (!id.equalsIgnoreCase("") && !id.equalsIgnoreCase("notLogin")) {
                                final ArrayList<Bitmap> overlays = new ArrayList<>();
                                for (Bitmap overlay : penNoteBitmaps) {
                                    overlays.add(overlay.copy(overlay.getConfig(), false));
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
                                                if (loadingPanel != null) {
                                                    loadingPanel.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                        // All pages of one save share this timestamp, and pages
                                        // are numbered from 1 in the upload.
                                        long timeStamp = System.currentTimeMillis();
                                        int totalPages = overlays.size();
                                        for (int i = 0; i < overlays.size(); i++) {
                                            // An overlay counts as empty when it equals a fresh
                                            // bitmap of the same size and config, which starts
                                            // fully transparent. Empty pages post only their
                                            // number; others post a base64 PNG.
                                            Bitmap emptyBitmap = Bitmap.createBitmap(overlays.get(i).getWidth(),
                                                    overlays.get(i).getHeight(), overlays.get(i).getConfig());
                                            if (overlays.get(i).sameAs(emptyBitmap)) {
                                                log(1, "bitmap i[" + i + "] empty - width " + overlays.get(i).getWidth());
                                                try {
                                                    String userId = getPref("id");
                                                    if (!userId.equalsIgnoreCase("") && !userId.equalsIgnoreCase("notLogin")) {
                                                        OkHttpClient client = new OkHttpClient();
                                                        FormBody.Builder formBuilder = new FormBody.Builder();
                                                        formBuilder.add("userid", userId);
                                                        formBuilder.add("score_cd", scoreCode);
                                                        formBuilder.add("ses_id", sessionId);
                                                        formBuilder.add("empty_page", Integer.toString(i + 1));
                                                        formBuilder.add("total_page", Integer.toString(totalPages));
                                                        formBuilder.add("timestamp", String.valueOf(timeStamp));
                                                        FormBody body = formBuilder.build();
                                                        Request.Builder requestBuilder = new Request.Builder();
                                                        requestBuilder.url("https://api.service.example/ac_save_emptynote.asp");
                                                        requestBuilder.post(body);
                                                        String response = client.newCall(requestBuilder.build()).execute().body().string();
                                                        log(1, "1-1[[[[[" + response);
                                                    }
                                                } catch (Exception e) {
                                                    // A failed page is logged and the loop moves on to
                                                    // the next page.
                                                    log(1, "2[[[[[" + e);
                                                }
                                            } else {
                                                log(1, "bitmap i[" + i + "] NOT empty - width " + overlays.get(i).getWidth());
                                                try {
                                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                    overlays.get(i).compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                    String imageString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                                    String userId = getPref("id");
                                                    if (!userId.equalsIgnoreCase("") && !userId.equalsIgnoreCase("notLogin")) {
                                                        OkHttpClient client = new OkHttpClient();
                                                        FormBody.Builder formBuilder = new FormBody.Builder();
                                                        formBuilder.add("userid", userId);
                                                        formBuilder.add("score_cd", scoreCode);
                                                        formBuilder.add("ses_id", sessionId);
                                                        formBuilder.add("img_page", Integer.toString(i + 1));
                                                        formBuilder.add("total_page", Integer.toString(totalPages));
                                                        formBuilder.add("img_png", imageString);
                                                        formBuilder.add("timestamp", String.valueOf(timeStamp));
                                                        FormBody body = formBuilder.build();
                                                        Request.Builder requestBuilder = new Request.Builder();
                                                        requestBuilder.url("https://api.service.example/ac_save_notepen_img.asp");
                                                        requestBuilder.post(body);
                                                        String response = client.newCall(requestBuilder.build()).execute().body().string();
                                                        log(1, "1-2[[[[[" + response);
                                                    }
                                                } catch (Exception e) {
                                                    log(1, "2[[[[[" + e);
                                                }
                                            }
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
                                                if (loadingPanel != null) {
                                                    loadingPanel.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_thick_1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Thickness choices (2, 3, 5, 8 and 11) apply only while penTool is 1.
                            // The erase control sets 2 and the highlighter control sets 3, and
                            // with either the click does nothing.
                            if (penTool == 1) {
                                penWidth = 2.0F;
                                linePaint.setStrokeWidth(penWidth);
                                ((LinearLayout) findViewById(R.id.layout_notepen_thick)).setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_thick_2)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (penTool == 1) {
                                penWidth = 3.0F;
                                linePaint.setStrokeWidth(penWidth);
                                ((LinearLayout) findViewById(R.id.layout_notepen_thick)).setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_thick_3)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (penTool == 1) {
                                penWidth = 5.0F;
                                linePaint.setStrokeWidth(penWidth);
                                ((LinearLayout) findViewById(R.id.layout_notepen_thick)).setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_thick_4)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (penTool == 1) {
                                penWidth = 8.0F;
                                linePaint.setStrokeWidth(penWidth);
                                ((LinearLayout) findViewById(R.id.layout_notepen_thick)).setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_thick_5)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (penTool == 1) {
                                penWidth = 11.0F;
                                linePaint.setStrokeWidth(penWidth);
                                ((LinearLayout) findViewById(R.id.layout_notepen_thick)).setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    ((RelativeLayout) findViewById(R.id.loadingPanel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            log(1, "lyLoadingPanel No Click.");
                        }
                    });
                    String userId = getPref("id");
                    // Any non-empty id triggers the request for the user's saved overlays.
                    if (!userId.equalsIgnoreCase("")) {
                        loadTask = null;
                        loadTask = new JsonFetchThread(messageHandler, serverIndex);
                        loadTask.setRequestCode(468);
                        loadTask.appendRequestUrl("ac_get_user_scorenote.asp?score_cd=" + scoreCode + "&usr_id=" + userId);
                        loadTask.start();
                    }
                } else {
                    // There is no cap on retries; the task keeps polling until downloads and note
                    // parsing both finish.
                    uiHandler.postDelayed(hideControlsTask, 300L);
                    log(1, "handler.postDelayed() Re-Called., score.size() - " + pageBitmaps.size()
                            + ", (m_iScoreCnt+1) - " + (pageCount + 1));
                }
            }
        };
        startPlaybackTask = new Runnable() {
            @Override
            public void run() {
                if (isLocked) {
                    long startTime = playStartTime;
                    // Without a USB connection, the start is delayed by a further 540 ms;
                    // otherwise playStartTime is used as is.
                    if (!keyboardConnected) {
                        startTime += 540L;
                    }
                    soundManager.startTime(startTime);
                    log(1, ">> Runnable task2 : now - " + System.currentTimeMillis() + ", smgrTime - " + startTime);
                } else {
                    log(1, ">> NOT Runnable task2 : now - " + System.currentTimeMillis());
                }
            }
        };
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                redrawScoreNotes();
            }
        };
        blinkTask = new Runnable() {
            @Override
            public void run() {
                // This takes steps while the count is 0..5 and finishes on the seventh run,
                // resetting the counter and showing the bar at selectedViewId + 10000, the
                // sync-bar id range. The task does not repost itself.
                int count = movingPageCount;
                if (count > 5) {
                    isMovingPage = false;
                    movingPageCount = 0;
                    showBarImage(selectedViewId + 10000, (int) cursorX);
                    log(1, ">> Task_MovingPageTop End > m_SelectedViewID - " + selectedViewId + ", x - " + cursorX);
                } else {
                    movingPageCount = count + 1;
                    scrollToMovingPage();
                }
            }
        };
        fadeTask = new Runnable() {
            @Override
            public void run() {
                int count = movingPageCount;
                if (count > 5) {
                    isMovingPage = false;
                    movingPageCount = 0;
                    showBarImage(selectedViewId + 10000, (int) cursorX);
                } else {
                    count++;
                    movingPageCount = count;
                    scrollFocusedScoreStep();
                }
            }
        };
        progressTask = new Runnable() {
            @Override
            public void run() {
                try {
                    log(1, ">> mWirelessAdaptorChecker is runnning > mCheckInterval2Count - " + wirelessCheckCount);
                    // && binds tighter than ||. Attempts run while appType is 4 and fewer than 11
                    // tries were made, or whenever a paired device is set.
                    if (appType == 4 && wirelessCheckCount < 11 || bleDevice2 != null) {
                        if (!btConnected) {
                            log(1, ">> bConnectBLDevice is false > fSetWirelessConn Exec.");
                            connectWirelessAdaptor();
                        } else {
                            log(1, ">> bConnectBLDevice is true.");
                        }
                    }
                } finally {
                    // Rescheduling sits in finally, so a failed attempt still counts. Tries repeat
                    // every wirelessCheckInterval (2000 ms) up to 11 times, about 22 s, then stop
                    // with a toast. A connection stops the checker at once.
                    if (!btConnected) {
                        if (wirelessCheckCount < 11) {
                            messageHandler.postDelayed(progressTask, wirelessCheckInterval);
                            wirelessCheckCount = wirelessCheckCount + 1;
                        } else {
                            stopWirelessConnTask();
                            Toast.makeText(getApplicationContext(),
                                    "\ub514\uc9c0\ud138\ud53c\uc544\ub178\uc640 \ubb34\uc120 \uc5f0\uacb0\uc774 \uc815\uc0c1\uc801\uc73c\ub85c \ub418\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4. \uc544\ub2f5\ud130\ub97c \ud655\uc778\ud558\uace0, \uc5f0\uacb0 \uc544\uc774\ucf58\uc744 \ub20c\ub7ec\uc8fc\uc138\uc694.",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        stopWirelessConnTask();
                    }
                }
            }
        };
        idleChecker = new Runnable() {
            @Override
            public void run() {
                try {
                    // This applies only to appType 4 once lastActiveTime is set, and a visible
                    // lecture video counts as activity. With checks every 30 s and a 60 s limit,
                    // the screen closes between 60 and 90 s after the last activity.
                    if (lastActiveTime != -1L && appType == 4) {
                        LinearLayout videoLayout = (LinearLayout) findViewById(R.id.ly_videolec_bg);
                        long idleTime = System.currentTimeMillis() - lastActiveTime;
                        if (videoLayout.getVisibility() == View.VISIBLE) {
                            idleTime = 0L;
                            lastActiveTime = System.currentTimeMillis();
                        }
                        log(1, "\uccb4\ud06c \uce74\uc6b4\ud2b8\uc785\ub2c8\ub2e4. - \uc18c\uc694\uc2dc\uac04 " + idleTime
                                + "(ms)");
                        if (idleTime > 60000L) {
                            Toast.makeText(getApplicationContext(),
                                    "\uc7a5\uc2dc\uac04 \uc0ac\uc6a9\uc774 \uc5c6\uc5b4 \uc545\ubcf4\uac00 \uc885\ub8cc\ub429\ub2c8\ub2e4.",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                } finally {
                    // Reposted in finally, so the check keeps running even when the body throws.
                    messageHandler.postDelayed(idleChecker, idleCheckInterval);
                }
            }
        };
        playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeVideoControl();
                backPressState = 1;
            }
        };
        pauseClickListener = new View.OnClickListener() {
            @Override
            @TargetApi(23)
            public void onClick(View view) {
                log(1, ">> clickVideoCtrlSpeed > :");
                // Speed toggles only between exactly 1.0 and 1.3, and any other speed is left
                // alone. PlaybackParams needs API 23.
                if (mediaPlayer != null && hasFullSizeIcon && Build.VERSION.SDK_INT >= 23) {
                    log(1, ">> clickVideoCtrlSpeed > speed :" + mediaPlayer.getPlaybackParams().getSpeed());
                    if (mediaPlayer.getPlaybackParams().getSpeed() == 1.0F) {
                        setVideoSpeed(1.3F);
                    } else if (mediaPlayer.getPlaybackParams().getSpeed() == 1.3F) {
                        setVideoSpeed(1.0F);
                    }
                }
            }
        };
        stopClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateControllerViewStart();
                toggleVideoFullSize();
            }
        };
        playClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateControllerViewStart();
                if (videoView.isPlaying()) {
                    log(1, ">> clickVideoCtrlPlayPause > :PAUSE");
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.player_btn_play);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.player_btn_pause);
                }
            }
        };
        nextClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(1, ">> clickVideoForward > onClick:" + view.toString());
                if (videoView != null) {
                    if (scoreCode.equals("1765")) {
                        // Tutorial videos cycle through indices 1..10. Going forward from 10, or
                        // from any value outside 1..9, wraps to 1.
                        int index = lectureIndex;
                        if (index < 10 && index > 0) {
                            lectureIndex = index + 1;
                        } else {
                            lectureIndex = 1;
                        }
                        prepareVideo();
                    } else {
                        // isAudioMode and seeking keep a second seek from starting before the first
                        // completes. resumeAfterSeek records whether playback should start again
                        // afterwards.
                        if (!seeking && isAudioMode) {
                            updateControllerViewStart();
                            isAudioMode = false;
                            seeking = true;
                            if (videoView.isPlaying()) {
                                resumeAfterSeek = true;
                                videoView.pause();
                                playPauseButton.setImageResource(R.drawable.player_btn_play);
                            } else {
                                resumeAfterSeek = false;
                            }
                            // Jumps 10 s ahead, clamped to duration.
                            int target = updateVideoProgress() + 10000;
                            if (target > duration) {
                                log(1, ">> fullVideo.seekTo > :" + duration);
                                seekMedia(duration);
                            } else {
                                log(1, ">> fullVideo.seekTo > :" + (updateVideoProgress() + 10000));
                                seekMedia(updateVideoProgress() + 10000);
                            }
                        }
                    }
                }
            }
        };
        prevClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(1, ">> clickVideoBackward > onClick:" + view.toString());
                if (videoView != null) {
                    if (scoreCode.equals("1765")) {
                        int index = lectureIndex;
                        // Going backward from 1, or from any value outside 2..10, wraps to 10.
                        if (index < 11 && index > 1) {
                            lectureIndex = index - 1;
                        } else {
                            lectureIndex = 10;
                        }
                        prepareVideo();
                    } else {
                        if (!seeking && isAudioMode) {
                            updateControllerViewStart();
                            isAudioMode = false;
                            seeking = true;
                            if (videoView.isPlaying()) {
                                resumeAfterSeek = true;
                                videoView.pause();
                                playPauseButton.setImageResource(R.drawable.player_btn_play);
                            } else {
                                resumeAfterSeek = false;
                            }
                            // Jumps 10 s back, clamped at 0.
                            if (updateVideoProgress() - 10000 < 0) {
                                log(1, ">> fullVideo.seekTo > :0");
                                seekMedia(0);
                            } else {
                                log(1, ">> fullVideo.seekTo > :" + (updateVideoProgress() - 10000));
                                seekMedia(updateVideoProgress() - 10000);
                            }
                        }
                    }
                }
            }
        };
        playPauseClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(1, "mSoundMgr.streamVolume - " + soundManager.mStreamVolume);
                touchedScreen = true;
                // The play button is refused while play-along is on.
                if (followPlayMode) {
                    if (isKorean) {
                        Toast.makeText(getApplicationContext(),
                                "\ud0c0\uac74(\uc790\ub3d9\uc9c4\ud589)\ubaa8\ub4dc\ub85c \uc804\ud658\ud558\uc2dc\ub824\uba74 \ub530\ub77c\uce58\uae30 \uc5f0\uc2b5\ubaa8\ub4dc\ub97c \ud574\uc81c\ud574\uc8fc\uc138\uc694.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "To switch to the Practice mode, turn off the Play Along practice mode.",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                togglePlayPause();
            }
        };
        followPlayClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(1, ">> clickFollowPlay Selected > ");
                // Play-along needs a block and isPlaybackBlocked(). Starting it dims the listen
                // and play buttons, rewinds to the block start, clears hitKeys (pushing followTime
                // 40 ms ahead when there were any), forces listen sound on, then starts playback.
                if (blockActive && isPlaybackBlocked()) {
                    if (followPlayMode) {
                        cancelFollowPlay();
                    } else {
                        ImageView followButton = (ImageView) findViewById(R.id.btn_follow_play);
                        ImageView bgSoundButton = (ImageView) findViewById(R.id.btn_bgsound);
                        ImageView playPauseButton = (ImageView) findViewById(R.id.btn_playpause);
                        followPlayMode = true;
                        bgSoundButton.setAlpha(0.3F);
                        playPauseButton.setAlpha(0.3F);
                        followButton.setImageResource(R.drawable.play_btn_follow_on);
                        if (isKorean) {
                            Toast.makeText(getApplicationContext(),
                                    "\ub530\ub77c\uce58\uae30 \uc5f0\uc2b5\ubaa8\ub4dc\uac00 \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Play Along practice mode is set.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        redrawOverlayNotes();
                        nowPos = soundManager.m_iBlockStartPos;
                        selectedViewId = noteItems.get(nowPos).page + 20000;
                        cursorX = noteItems.get(nowPos).x;
                        soundManager.setNowTickPos(nowPos);
                        scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                        redrawScoreNotes();
                        if (hitKeys.size() > 0) {
                            hitKeys.clear();
                            followTime = System.currentTimeMillis() + 40L;
                        }
                        scrollToFocusedScore();
                        bgSoundButton.setImageResource(R.drawable.play_btn_listen_on);
                        bgSoundOn = true;
                        togglePlayPause();
                    }
                } else {
                    if (!blockActive) {
                        if (isKorean) {
                            Toast.makeText(getApplicationContext(),
                                    "\ub530\ub77c\uce58\uae30 \uc5f0\uc2b5\ubaa8\ub4dc\ub294 \ube14\ub7ed\uc774 \uc9c0\uc815\ub41c \uc0c1\ud0dc\uc5d0\uc11c\ub9cc \uc774\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Play Along practice mode is available only when the section is set.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (!isPlaybackBlocked()) {
                        if (followPlayMode) {
                            cancelFollowPlay();
                        } else if (isKorean) {
                            Toast.makeText(getApplicationContext(),
                                    "\uc5f0\uc8fc(\uc790\ub3d9\uc9c4\ud589)\ubaa8\ub4dc\ub97c \ud574\uc81c\ud558\uc154\uc57c\ub9cc \ub530\ub77c\uce58\uae30 \uc5f0\uc2b5\ubaa8\ub4dc\ub97c \uc774\uc6a9\ud558\uc2e4 \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "To use the Play Along practice mode, turn off the Performance mode.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        metronomeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                ImageView metronomeButton = (ImageView) findViewById(R.id.btn_metro_onoff);
                if (soundManager.isMetronomeOn()) {
                    soundManager.stopMetronome();
                    metronomeButton.setImageResource(R.drawable.play_btn_metrovolume_off);
                    metronomeOn = false;
                } else {
                    soundManager.startMetronome();
                    metronomeButton.setImageResource(R.drawable.play_btn_metrovolume_on);
                    metronomeOn = true;
                }
            }
        };
        bgSoundClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                // Only a Korean toast exists here; with isKorean false the click is refused
                // silently.
                if (followPlayMode) {
                    if (isKorean) {
                        Toast.makeText(getApplicationContext(),
                                "\uc5f0\uc8fc(\uc790\ub3d9\uc9c4\ud589)\ubaa8\ub4dc\ub85c \uc804\ud658\ud558\uc2dc\ub824\uba74 \ub530\ub77c\uce58\uae30 \uc5f0\uc2b5\ubaa8\ub4dc\ub97c \ud574\uc81c\ud574\uc8fc\uc138\uc694.",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                ImageView bgSoundButton = (ImageView) findViewById(R.id.btn_bgsound);
                if (bgSoundOn) {
                    bgSoundOn = false;
                    bgSoundButton.setImageResource(R.drawable.play_btn_listen_off);
                } else {
                    bgSoundOn = true;
                    bgSoundButton.setImageResource(R.drawable.play_btn_listen_on);
                }
                togglePlayPause();
            }
        };
        curPosClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                if (isKorean) {
                    Toast.makeText(getApplicationContext(),
                            "\ud604\uc7ac\uc704\uce58\ub97c \ucc3e\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Move the screen with guide lines.",
                            Toast.LENGTH_SHORT).show();
                }
                scrollFocusedScoreStep();
            }
        };
        bpmClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                if (!isPlaybackBlocked()) {
                    log(1, ">> BottomMenuPause Exec.");
                    pausePlayback();
                }
                // Looks up the unmodified tempo of the range holding the current measure, to show
                // as the original BPM. A negative nowPos skips the lookup.
                if (eventIndex > 0) {
                    int position = nowPos;
                    if (position >= 0) {
                        int measure = noteItems.get(position).measure;
                        for (int i = 0; i < eventIndex; i++) {
                            if (tempoItems.get(i).startMeasure <= measure && tempoItems.get(i).endMeasure >= measure) {
                                originalBpm = tempoItems.get(i).originalTempo;
                                break;
                            }
                        }
                    }
                }
                bpmPopup = new BpmPopup(getApplicationContext());
                bpmPopup.setMessageHandler(messageHandler);
                bpmPopup.setTempoMode(isKorean);
                bpmPopup.setRange(300, 30);
                bpmPopup.setCurrentBpm(bpm);
                bpmPopup.setDefaultBpm(originalBpm);
                addContentView(bpmPopup.getView(), bpmPopup.getParam());
                ViewGroup popupGroup = (ViewGroup) bpmPopup.getView();
                scaleTextViews(popupGroup);
            }
        };
        lectureClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                if (scoreCode.equals("1765")) {
                    prepareVideo();
                    return;
                }
                if (videoUrl1.equals("") && videoUrl2.equals("") && videoUrl3.equals("")) {
                    return;
                }
                if (!isPlaybackBlocked()) {
                    log(1, ">> BottomMenuPause Exec.");
                    pausePlayback();
                }
                showPopupVideo();
            }
        };
        handsClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                if (!isPlaybackBlocked()) {
                    log(1, ">> BottomMenuPause Exec.");
                    pausePlayback();
                }
                handsPopup = new HandsPopup(getApplicationContext());
                handsPopup.setMessageHandler(messageHandler);
                handsPopup.setTitleShown(isKorean);
                addContentView(handsPopup.getView(), handsPopup.getParam());
                ViewGroup popupGroup = (ViewGroup) handsPopup.getView();
                scaleTextViewsByDisplay(popupGroup);
                // The middle band is the 16:9 height of the screen width scaled by 740/1440, and
                // the rest is split evenly above and below. Example: 2560 x 1600 gives a 740
                // middle band and 430 top and bottom.
                int middleHeight = (int) ((int) (screenWidth / 16.0F * 9.0F) * 740.0F / 1440.0F);
                int restHeight = screenHeight - middleHeight;
                LinearLayout topLayout = (LinearLayout) popupGroup.findViewById(R.id.layout_popup_hands_back_top);
                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                int halfHeight = topParams.height = restHeight / 2;
                topLayout.setLayoutParams(topParams);
                LinearLayout bottomLayout = (LinearLayout) popupGroup.findViewById(R.id.layout_popup_hands_back_bottom);
                LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                bottomParams.height = halfHeight;
                bottomLayout.setLayoutParams(bottomParams);
                LinearLayout middleLayout = (LinearLayout) popupGroup.findViewById(R.id.layout_popup_hands_back_middle);
                LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
                middleParams.height = middleHeight;
                middleLayout.setLayoutParams(middleParams);
            }
        };
        connectInfoClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // debug dump, only for the developer accounts
                String userId = getPref("id");
                if (!userId.equalsIgnoreCase("developer1@mail.example") && !userId.equalsIgnoreCase("developer2@mail.example")) {
                    return;
                }
                int index = 0;
                for (int i = 0; i < penWrites.size(); i++) {
                    log(1, "m_arrPenWrite[" + i + "] - " + penWrites.get(i).mode + "," + penWrites.get(i).volume
                            + "," + penWrites.get(i).balance + "," + penWrites.get(i).enabled + "]");
                }
                for (int i = 0; i < penStyles.size(); i++) {
                    log(1, "m_arrPenStyle[" + i + "] - " + penStyles.get(i).style + "," + penStyles.get(i).color
                            + "," + penStyles.get(i).strokeWidth + penStyles.get(i).alpha + "]");
                }
                for (int i = 0; i < noteUpdateFlags.size(); i++) {
                    log(1, "[" + i + "]update flag [" + String.valueOf(noteUpdateFlags.get(i)) + "]");
                }
                for (; index < noteDeleteFlags.size(); index++) {
                    log(1, "[" + index + "]scroe_note_deleteall flag [" + String.valueOf(noteDeleteFlags.get(index)) + "]");
                }
                log(1, ">> [" + scorePlayer.tickToTime(1440) + "][" + scorePlayer.bpm + "]");
                scorePlayer.logTempo();
                soundManager.logNowTickPos();
            }
        };
        moreClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(1, ">> clickBottomMore.");
                touchedScreen = true;
                if (!isPlaybackBlocked()) {
                    log(1, ">> BottomMenuPause Exec.");
                    pausePlayback();
                }
                morePopup = new MorePopup(getApplicationContext());
                morePopup.setMessageHandler(messageHandler);
                addContentView(morePopup.getView(), morePopup.getParam());
                ViewGroup popupGroup = (ViewGroup) morePopup.getView();
                scaleTextViewsByDisplay(popupGroup);
                morePopup.setScales(mWDensity, popupRatio);
                if (!isKorean) {
                    morePopup.setLabels();
                }
                // MIDI options are disabled while inputPort is null.
                if (inputPort == null) {
                    morePopup.hideSetupLayouts();
                }
            }
        };
        controlsHideRunnable = new Runnable() {
            @Override
            public void run() {
                checkControllerVisible();
            }
        };
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if ((SeekBar) findViewById(R.id.sb_time_prog) != null && message.what > 0) {
                    log(1, ">> msg.what - " + message.what + ", m_strSID - " + scoreCode);
                    int currentSec = videoView.getCurrentPosition() / 1000;
                    videoView.getDuration();
                    // A cue fires when the video's whole-second position equals its posSec for the
                    // current video type. This is checked on each tick message while the video
                    // plays.
                    if (lectureItems.size() > 0 && videoView.isPlaying()) {
                        for (int i = 0; i < lectureItems.size(); i++) {
                            if (currentSec == lectureItems.get(i).measure) {
                                if (holdIndex == lectureItems.get(i).beat) {
                                    if (lectureItems.get(i).tick == 2) {
                                        ImageView playButton = (ImageView) findViewById(R.id.iv_player_btn_playpause);
                                        videoView.pause();
                                        playButton.setImageResource(R.drawable.player_btn_play);
                                        // A pause cue (event type 2) also seeks one second past
                                        // the cue on API 21 and later, so the same second cannot
                                        // match again after resuming.
                                        int moveMs = (currentSec + 1) * 1000;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            videoView.seekTo(moveMs);
                                        }
                                        log(1, ">> arrLectureData.get(i).evt_type == 2" + lectureItems.get(i).tick
                                                + ", move_ms - " + moveMs);
                                    }
                                    // Every matching cue moves the cursor to the first note at or
                                    // after the tick in eventValue1 with pitch below 128. If none
                                    // is found, nowPos is unchanged.
                                    int targetTick = lectureItems.get(i).repeat;
                                    redrawOverlayNotes();
                                    redrawOverlayNotes();
                                    for (int j = 0; j < noteCount; j++) {
                                        if (noteItems.get(j).pitch >= 128 || noteItems.get(j).startTick < targetTick) {
                                            continue;
                                        }
                                        nowPos = j;
                                        log(1, ">> Lecture Data Move Bar : j - " + j + ", m_NowPos - " + nowPos);
                                        selectedViewId = noteItems.get(nowPos).page + 20000;
                                        cursorX = noteItems.get(nowPos).x;
                                        break;
                                    }
                                    soundManager.setNowTickPos(nowPos);
                                    scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
                                    redrawScoreNotes();
                                    scrollToFocusedScore();
                                }
                            }
                        }
                    }
                }
            }
        };
        keyboardHandler = new Handler() {
            @Override
            @SuppressLint({"NewApi", "InflateParams", "CutPasteId"})
            public void handleMessage(Message message) {
                if (message.what == 170118) {
                    keyboardPopup.computeKeyBounds();
                }
            }
        };
    }

    // Orders notes by start tick, then staff, then pitch.
    static class NoteOrderComparator implements Comparator<NoteDataItem> {
        @Override
        public int compare(NoteDataItem item, NoteDataItem other) {
            if (item.startTick < other.startTick) return -1;
            if (item.startTick > other.startTick) return 1;
            if (item.staff < other.staff) return -1;
            if (item.staff > other.staff) return 1;
            if (item.pitch < other.pitch) return -1;
            if (item.pitch > other.pitch) return 1;
            return 0;
        }
    }

    private void removePref(String key) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        // commit() writes synchronously, so the key is gone once this returns.
        editor.commit();
    }

    private void savePref(String key, String value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void seekMedia(int iPosition) {
        // The seek position is recorded only while a video view exists.
        if(videoView != null) {
            setSeekPosition(iPosition);
            videoView.seekTo(getSeekPosition());
        }
    }

    private void finishWithResult(String afterWork) {
        Intent intent = new Intent();
        // This is the elapsed milliseconds since lastTouchTime, sent as a string.
        String playDuration = String.valueOf(System.currentTimeMillis() - lastTouchTime);
        intent.putExtra("UsingScore", scoreCode);
        intent.putExtra("UsingTime", playDuration);
        intent.putExtra("AfterWork", afterWork);
        setResult(RESULT_OK, intent);
        // The upload is started before finish() so it still runs while the result is returned.
        uploadPlayedData();
        finish();
    }

    private void showFullAd() {
        log(1, ">> setFullAd >  - ");
        // The free tier's interstitial that showAd shows on leaving; the lesson closes once it is
        // dismissed.
        AdManagerInterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finishWithResult("");
                            }
                        });
                    }
                });
    }

    private void setStartIndex(int iStartIndex) {
        currentPosition = iStartIndex;
    }

    private void setSeekPosition(int Position) {
        seekPoint = Position;
    }

    private void loadScore() {
        // A null note list shows the error and closes the screen before any player is created.
        if(noteItems == null) {
            Toast.makeText(getApplicationContext(), "곡 데이터가 잘못되어 악보를 표시하지 못했습니다. 문제가 계속될 경우 앱을 재실행해주세요.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        noteCount = noteItems.size();

        lecturePointer = melodyItems.size();

        lectureItems.size();
        highlightIndex2 = measureItems.size();
        eventIndex = tempoItems.size();

        // measure numbers are shifted so that they start at 1
        if(noteItems.get(0).measure == 0) {
            for(int i = 0; i < noteItems.size(); ++i) {
                noteItems.get(i).measure = noteItems.get(i).measure + 1;
            }
        }

        // Sorting must come before everything below. The end tick reads the last element, and the
        // measure lookups take the first match, which after sorting is the earliest tick in that
        // measure. Collections.sort is stable, so notes equal on tick, staff and pitch keep their
        // loaded order.
        Collections.sort(noteItems, new NoteOrderComparator());

        log(1, ">> arrNoteData 정렬 후 내용 전체 내용 순차 표시");
        for (int idx = 0; idx < noteItems.size(); idx++) {
            log(1, ">> arrNoteData.get(" + idx + ") : starttick - " + noteItems.get(idx).startTick + ", x - " + noteItems.get(idx).x +
                    ", staff - " + noteItems.get(idx).staff + ", measure - " + noteItems.get(idx).measure + ", pitch - " + noteItems.get(idx).pitch +
                    ", tie_yn - " + noteItems.get(idx).tieType + ", hand - " + noteItems.get(idx).hand + ", duration_tick - " + noteItems.get(idx).durationTick +
                    ", octave_shift - "+noteItems.get(idx).octaveShift+", clef - "+noteItems.get(idx).clef);
        }

        Collections.sort(melodyItems, new NoteOrderComparator());

        if(melodyItems.size() > 0) {
            for(int idx = 0; idx < melodyItems.size(); ++idx) {
                log(1, ">> arrMelData.get(" + idx + ") : starttick - " + melodyItems.get(idx).startTick + ", pitch - " + melodyItems.get(idx).pitch + ", tie_yn - " + melodyItems.get(idx).tieType + ", duration_tick - " + melodyItems.get(idx).durationTick + ", staff - " + melodyItems.get(idx).staff);
            }
        }
        // notes without an x position take the x of another note starting at the same tick
        for(int i = 0; i<melodyItems.size(); i++){

            // When several notes share the tick and have an x, the last one in list order wins. A
            // note with no positioned partner keeps x 0.
            if(melodyItems.get(i).x == 0){
                for(int j = 0; j<melodyItems.size(); j++){

                    if(melodyItems.get(j).x > 0){
                        if(melodyItems.get(i).startTick == melodyItems.get(j).startTick){
                            melodyItems.get(i).x = melodyItems.get(j).x;
                        }
                    }
                }
            }
        }

        // This is the start plus the coded duration of the note that starts last. It is not
        // necessarily the latest note end.
        int endTick = noteItems.get(noteItems.size() - 1).startTick + this.durationFromCode(noteItems.get(noteItems.size() - 1).duration);
        // resolve repeat start ticks still marked -1 from their measures
        for (int idx = 0; idx < highlightIndex2; idx++) {
            for (int idx2 = 0; idx2 < noteItems.size(); idx2++) {
                if ((measureItems.get(idx).x == -1) && (measureItems.get(idx).end == noteItems.get(idx2).measure)) {
                    measureItems.get(idx).x = noteItems.get(idx2).startTick;

                    break;
                }
            }

            // A target beyond the last note's measure has no note to take a tick from. It is
            // placed one tick past the end, so it lies after all playable notes.
            if(measureItems.get(idx).x == -1 && measureItems.get(idx).end > noteItems.get(noteItems.size()-1).measure) {
                measureItems.get(idx).x = endTick + 1;
            }

            for (int idx2 = 0; idx2 < noteItems.size(); idx2++) {
                if ((measureItems.get(idx).index == -1) && (measureItems.get(idx).y == noteItems.get(idx2).measure)) {
                    measureItems.get(idx).index = noteItems.get(idx2).startTick;

                    break;
                }
            }

            if(measureItems.get(idx).index == -1 && measureItems.get(idx).y > noteItems.get(noteItems.size()-1).measure) {
                measureItems.get(idx).index = endTick + 1;
            }
        }

        for(int idx = 0; idx < highlightIndex2; ++idx) {
            log(1, ">> RepeatData : i - " + idx + ", move_measure - " + measureItems.get(idx).end + ", move_starttick - " + measureItems.get(idx).x + ", target_measure - " + measureItems.get(idx).y + ", target_starttick - " + measureItems.get(idx).index);
        }

        // The tempo is reset from originalTempo on every load. The start is the first note in
        // startMeasure. The end is the first note in a measure after endMeasure, that is, the
        // start of the next measure. If no note matches, the existing value is left unchanged.
        for(int idx = 0; idx < eventIndex; ++idx) {
            tempoItems.get(idx).bpm = tempoItems.get(idx).originalTempo;

            for(int idx2 = 0; idx2 < noteItems.size(); ++idx2) {
                if(tempoItems.get(idx).startMeasure == noteItems.get(idx2).measure) {
                    tempoItems.get(idx).startTick = noteItems.get(idx2).startTick;

                    break;
                }
            }

            for(int idx2 = 0; idx2 < noteItems.size(); ++idx2) {
                if(tempoItems.get(idx).endMeasure < noteItems.get(idx2).measure) {
                    tempoItems.get(idx).endTick = noteItems.get(idx2).startTick;
                    break;
                }
            }
        }
        // The last tempo segment always runs to the end tick computed above, whatever its
        // endMeasure lookup found.
        if (eventIndex > 0) {
            tempoItems.get(eventIndex-1).endTick = noteItems.get(noteItems.size() - 1).startTick + durationFromCode(noteItems.get(noteItems.size()-1).duration);
        }
        for(int idx = 0; idx < eventIndex; ++idx) {
            log(1, ">> TempoData : i - " + idx + ", srt_measure - " + tempoItems.get(idx).startMeasure + ", srt_starttick - " + tempoItems.get(idx).startTick + ", end_tick[" + tempoItems.get(idx).endTick + "," + tempoItems.get(idx).endMeasure + "]");
        }

        // All three players report through messageHandler.
        soundManager = new SoundManager(appContext, messageHandler);
        cursor = new PreCountManager(appContext, messageHandler);
        scorePlayer = new ScorePlayer(appContext, messageHandler);

        soundManager.init(appContext, 10);
        cursor.init(appContext, 5);

        soundManager.loadSound(R.raw.beep_4);
        cursor.loadSound(R.raw.beep_4);

        soundManager.setPageMode(beatHeight, endXPos, scoreCode);
        soundManager.setNoteData(noteItems);
        scorePlayer.setTotalTick(endTick);
        // Only when lectureCount is 1 and chapter items exist does the keyboard play those instead
        // of the full note list.
        if(lectureCount ==1) {
            if(chapterItems.size()>0) {
                scorePlayer.setPlayNotes(chapterItems);
            }
            else{
                scorePlayer.setNoteData(noteItems);
            }
        }else {
            scorePlayer.setNoteData(noteItems);
        }
        soundManager.setRepeatData(measureItems);
        scorePlayer.setRepeatData(measureItems);

        // The first tempo entry supplies bpm and beat unit. Without tempo entries, the numerator
        // and denominator fields are used with whatever bpm already holds.
        if (eventIndex > 0) {
            bpm = tempoItems.get(0).bpm;
            soundManager.setBeatTicks(tempoItems.get(0).beatTick);
            scorePlayer.setBeatFactor(tempoItems.get(0).beatTick);
            cursor.setBeatCount(tempoItems.get(0).beatCount, tempoItems.get(0).beatTick);
            soundManager.setBpm(bpm);
            scorePlayer.setBpm(bpm);
        } else {
            soundManager.setBeatType(denominator);
            scorePlayer.setNoteValue(denominator);
            cursor.setBeatInfo(numerator, denominator);
            soundManager.setBpm(bpm);
            scorePlayer.setBpm(bpm);
        }

        if (eventIndex > 0) {
            soundManager.setTempoData(tempoItems);
            scorePlayer.setTempoData(tempoItems);
        } else {
            soundManager.setDefaultTempoData();
            scorePlayer.addInitialTempo();
        }

        // handsMode is passed as the hand mode (1 left, 2 right, 3 both, as changeHands handles
        // them).
        soundManager.setSelectHands(handsMode);
        scorePlayer.selectHands(handsMode);

        cursor.setBpm(bpm);
        cursor.updateWholeTime();
        for(int idx = 0; idx < noteItems.size(); ++idx) {
            log(1, "arrNoteData : i -" + idx + "[" + noteItems.get(idx).startTick + "], duration_tick" + noteItems.get(idx).durationTick + ", hand - " + noteItems.get(idx).hand);
        }

        log(1, "mSoundMgr >  mSoundPool - " + soundManager.mSPool + ", mAudioManager - " + soundManager.mAudioManager + ", mSoundPoolList - " + soundManager.mSPoolId + soundManager.mSPoolId.size());
        log(1, "mPreCntMgr >  mSoundPool - " + cursor.soundPool + ", mAudioManager - " + cursor.audioManager + ", mSoundPoolList - " + cursor.soundIds + cursor.soundIds.size());

        String prefId = getPref("id");
        requestTask = new ServerRequestThread(messageHandler, serverIndex);
        requestTask.setRequestCode(407);
        requestTask.requestSubEnter("ANDROID", userId, sessionId, "1", "2", "1", scoreCode, Build.MODEL, prefId);
        requestTask.start();
        // Controls are hidden 500 ms after loading, on uiHandler.
        uiHandler.postDelayed(hideControlsTask, 500L);
    }

    private void log(String str) {
        log(1, "[Study2]" + str);
    }

    private int getStartIndex() {
        return currentPosition;
    }

    private String getPref(String str) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // A missing key gives "" rather than null.
        return pref.getString(str, "");
    }

    private int getSeekPosition() {
        return seekPoint;
    }

    public void changeHands(int iHandMode) {
        int startTick;
        int startIndex;
        int sel_mode;

        // The players switch hands before the view lookup, so they change even when the line image
        // is not found.
        removeHandsPopup();
        scrollToFocusedScore();
        redrawOverlayNotes();

        soundManager.setSelectHands(iHandMode);
        scorePlayer.selectHands(iHandMode);

        ImageView imgHandsMode = (ImageView)findViewById(R.id.btn_hands);
        // selectedViewId holds the line index plus 20000; line images use ids from 30000
        log(1, ">> fChangeHands : now_sel - "+(selectedViewId - 20000));
        ImageView itemImg = (ImageView)findViewById(selectedViewId - 20000 + 30000);
        if(itemImg != null){
            log(1, ">> fChangeHands : itemImg is NOT NULL");
            // The search starts two notes back, clamped at 0, so notes at the current tick that
            // sort before nowPos are still found. For example, nowPos 7 gives a start of 5.
            if(nowPos > 2) {
                sel_mode = nowPos - 2;
            } else {
                sel_mode = 0;
            }
            // nowPos must be a valid index into noteItems here.
            startTick = noteItems.get(nowPos).startTick;
            if(iHandMode == 1) {
                imgHandsMode.setImageResource(R.drawable.play_btn_handl_on);
                itemImg.setImageResource(R.drawable.bar_h02);
                itemImg.setTag("bar_h02");

                // This is the count of notes from sel_mode to the end, so sel_mode + idx stays in
                // range. For example, 40 notes and sel_mode 5 give 35, covering indices 5..39.
                startIndex = noteCount - sel_mode;
                log(1, ">> study2 > 왼손모드로 처리, (OLD) m_NowPos - "+nowPos);
                for (int idx = 0; idx < startIndex; idx++) {
                    // This takes the first left-hand note (hand 1) with pitch below 128 at or
                    // after the current tick. If none exists, nowPos and cursorX stay unchanged.
                    if (noteItems.get(sel_mode + idx).pitch < 128 && noteItems.get(sel_mode + idx).hand == 1 && noteItems.get(sel_mode + idx).startTick >= startTick) {
                        nowPos = sel_mode + idx;
                        log(1, ">> fChangeHands > LEFT_HAND_MODE : mNoteDataRestSize - " + startIndex + ", (NEW) m_NowPos - " + nowPos);
                        cursorX = noteItems.get(nowPos).x;
                        break;
                    } else {
                        log(1, ">> fChangeHands > LEFT_HAND_MODE : i - " + idx + ", pitch - " + noteItems.get(sel_mode + idx).pitch + ", staff - " + noteItems.get(sel_mode + idx).staff);
                    }
                }
            }else if(iHandMode == 2) {
                imgHandsMode.setImageResource(R.drawable.play_btn_handr_on);
                itemImg.setImageResource(R.drawable.bar_h03);
                itemImg.setTag("bar_h03");

                startIndex = noteCount - sel_mode;
                log(1, ">> study2 > 오른손모드로 처리, (OLD) m_NowPos - "+nowPos);
                for (int idx = 0; idx < startIndex; idx++) {
                    // This is the same search as the left-hand mode, but for hand 0.
                    if (noteItems.get(sel_mode + idx).pitch < 128 && noteItems.get(sel_mode + idx).hand == 0 && noteItems.get(sel_mode + idx).startTick >= startTick) {
                        nowPos = sel_mode + idx;
                        log(1, ">> fChangeHands > RIGHT_HAND_MODE : mNoteDataRestSize - " + startIndex + ", (NEW) m_NowPos - " + nowPos);
                        cursorX = noteItems.get(nowPos).x;
                        break;
                    } else {
                        log(1, ">> fChangeHands > RIGHT_HAND_MODE : i - " + idx + ", pitch - " + noteItems.get(sel_mode + idx).pitch + ", staff - " + noteItems.get(sel_mode + idx).staff);
                    }
                }
            }else if(iHandMode == 3) {
                imgHandsMode.setImageResource(R.drawable.play_btn_hands_on);
                itemImg.setImageResource(R.drawable.bar_h01);
                itemImg.setTag("bar_h01");

                startIndex = noteCount - sel_mode;
                log(1, ">> study2 > 양손모드로 처리, (OLD) m_NowPos - " + nowPos);
                for (int idx = 0; idx < startIndex; idx++) {
                    // Both-hands mode needs an exact tick match, not a later one, so the cursor
                    // never moves forward here.
                    if (noteItems.get(sel_mode + idx).pitch < 128 && noteItems.get(sel_mode + idx).startTick == startTick) {
                        nowPos = sel_mode + idx;
                        log(1, ">> fChangeHands > BOTH_HAND_MODE : mNoteDataRestSize - " + startIndex + ", (NEW) m_NowPos - " + nowPos);
                        cursorX = noteItems.get(nowPos).x;
                        break;
                    }
                }
            }
            // The score is scrolled again only when the new note sits on a different line than the
            // selected one.
            if(noteItems.get(nowPos).page != selectedViewId - 20000){
                selectedViewId = noteItems.get(nowPos).page+20000;
                scrollToFocusedScore();
            }
            refreshPressKeys();
        }
    }

    public void hideCountLayer(){
        // A second call finds blankLayout null and skips the removal.
        if(blankLayout != null) {
            log(1, ">> hideCount() : m_layoutCount != null");
            ((ViewManager) blankLayout.getParent()).removeView(blankLayout);
            blankLayout = null;
        }

        // The metronome is unmuted even when no count layer was shown.
        soundManager.setMetronomeMuted(false);
    }

    public void checkPressKey(){
        log(1, ">> fCheckPressKey > ");

        if(soundManager == null){
            log(1, "mSoundMgr == null");
            return;
        }

        /* Wait until the previous hit movement has been followed */
        if((bgSoundPending == true ) && !followPending) {
            log(1, "bPressHitMoving["+ bgSoundPending +"],["+followPending+"]");
            return;
        }

        // This compares ticks, not indices, so any note that shares the first note's tick also
        // triggers the scroll.
        if(noteItems.get(soundManager.m_iNowTickPos).startTick==noteItems.get(soundManager.m_iFirstNotePos).startTick){
            scrollToFocusedScore();
        }

        int iChkKeySize = soundManager.m_arrChordPitch.size();
        int iHitKeySize = 0;

        // The hit count goes up once for every matching activeKeys entry, not once per distinct
        // pitch.
        for(int i=0;i<iChkKeySize;i++){

            for(int j=0;j<activeKeys.size();j++){
                if(activeKeys.get(j).velocity == soundManager.m_arrChordPitch.get(i)){
                    iHitKeySize ++;
                }
            }

            // Mark the keys that are to be pressed as muted
            for(int j=0;j<keyItemsCopy.size();j++){
                if(keyItemsCopy.get(j).velocity == soundManager.m_arrChordPitch.get(i)){
                    keyItemsCopy.get(j).muted = true;
                }
            }
        }

        // Only when the counts match does playback advance. Otherwise the only effect of this call
        // is the muting above.
        if(iChkKeySize == iHitKeySize){
            log(1, ">> fCheckPressKey() >> Hit & Move. iChkKeySize - " + iChkKeySize + ", iHitKeySize - " + iHitKeySize
                    + ", mSoundMgr.m_ToPressKeys - " + soundManager.m_arrChordPitch);

            // On the first note, stale hit markers are removed and followTime is pushed 40 ms
            // ahead.
            if(soundManager.m_iNowTickPos == soundManager.m_iFirstNotePos) {
                if (hitKeys.size() > 0) {
                    hitKeys.clear();
                    followTime = System.currentTimeMillis() + 40;
                }
            }

            int adNextRetryNextPos = -1;
            // adNextRetryNextPos stays -1 unless the next note reaches the start tick of the
            // repeat at m_iNowRepeat. When it holds that tick, accompaniment notes from there on
            // are not queued.
            if(highlightIndex2 > 0 && highlightIndex2 > m_iNowRepeat) {
                if (noteItems.get(soundManager.m_iNextTickPos).startTick >= measureItems.get(m_iNowRepeat).x) {
                    log(1, "도돌이 표가 는 경우입니다.");
                    adNextRetryNextPos = measureItems.get(m_iNowRepeat).x; // repeat 구간의 시작 Tick
                }
            }

            if((!blockActive || noteItems.get(nowPos).startTick != blockEndTick) && this.autoAccompany && handsMode == 1){
                int mOrchestraCrtPos = noteItems.get(nowPos).startTick;
                int mOrchestraNxtPos = noteItems.get(soundManager.m_iNextTickPos).startTick;

                /* 마지막 노트일 경우 Next Tick을 더이상 가져올 수 없으므로, Global Tick 보다 크게 준다.  */
                if(mOrchestraCrtPos == soundManager.mLastTick && mOrchestraNxtPos == soundManager.mLastTick){
                    mOrchestraNxtPos = soundManager.mTotalTick;
                }
                int srt_sp = 0;
                /* First note index at the current tick */
                for(int i = 0; i<noteCount; i++) {
                    if (noteItems.get(i).startTick == mOrchestraCrtPos) {
                        srt_sp = i;
                        break;
                    } else {
                        // If no note starts on the current tick, srt_sp stays 0 and the scan
                        // starts from the first note.
                        srt_sp = 0;
                    }
                }
                log(1, ">> fCheckPressKey : mNoteDataSize - " + noteCount + ", srt_sp - " + srt_sp + ", rest - " + (noteCount - srt_sp));

                for(int i = 0; i < (noteCount - srt_sp); i++) {

                    log(1, ">> fCheckPressKey > bOtherSoundOut & LEFT_HAND_MODE : i - " + i +"/"+(noteCount - srt_sp));
                    log(1, "([" + noteItems.get(srt_sp + i).hand + "] == [" + HAND_STEPS[2] + "])&&(["
                            + noteItems.get(srt_sp + i).startTick + "] >= [" + mOrchestraCrtPos + "])&&(<[" + mOrchestraNxtPos
                            + "])&&([" + noteItems.get(srt_sp + i).pitch + "] < 128)");

                    // Only pitches in the MIDI note range 0 to 127 are scheduled. The break below
                    // assumes noteItems is sorted by startTick.
                    if(
                            (noteItems.get(srt_sp + i).hand == HAND_STEPS[2] &&
                                    (noteItems.get(srt_sp + i).startTick >= mOrchestraCrtPos && noteItems.get(srt_sp + i).startTick < mOrchestraNxtPos)) &&
                                    (noteItems.get(srt_sp + i).pitch < 128)) {

                        log(1, ">> aaaaaaa " + i);

                        // 시작 틱 == 현재 틱인 경우
                        if (noteItems.get(srt_sp + i).startTick == mOrchestraCrtPos) {
                            log(1, ">> bbbbbb " + i);

                            if(noteItems.get(srt_sp + i).tieType < 1) {
                                // Untied note (tieType below 1). The release is 4 ticks early, so
                                // a 480-tick note is switched off after 476.
                                int iDurationTick = noteItems.get(srt_sp + i).durationTick - 4;
                                soundManager.addOtherHandNoteOff(noteItems.get(srt_sp + i).pitch, iDurationTick);
                                log(1, ">> fCheckPressKey(1) : mSoundMgr.fAddItemOtherHandNoteOff(" +
                                        noteItems.get(srt_sp + i).pitch + ", " + iDurationTick + ");");
                            } else if(noteItems.get(srt_sp + i).tieType == 1){
                                int iGoodbyeNextPitch = noteItems.get(srt_sp + i).pitch; // 눌러야 되는 피치값
                                int iGoodbyeDuration = noteItems.get(srt_sp + i).durationTick;
                                int _TEMP_FirstPosition = noteItems.get(srt_sp + i).startTick + noteItems.get(srt_sp + i).durationTick;

                                /* Add the durations of the tied notes that follow */
                                for (int j = 1; j < (noteItems.size() - (srt_sp + i)); j++) {
                                    if (_TEMP_FirstPosition == noteItems.get((srt_sp + i) + j).startTick &&
                                            iGoodbyeNextPitch == noteItems.get((srt_sp + i) + j).pitch &&
                                            noteItems.get((srt_sp + i) + j).tieType > 1) {

                                        iGoodbyeDuration += noteItems.get((srt_sp + i) + j).durationTick;
                                        _TEMP_FirstPosition = noteItems.get((srt_sp + i) + j).startTick + noteItems.get((srt_sp + i) + j).durationTick;

                                        if (noteItems.get((srt_sp + i) + j).tieType == 2) break;
                                    }
                                }
                                // The chain total already includes this note's own durationTick.
                                int iDurationTick = iGoodbyeDuration - 4;
                                soundManager.addOtherHandNoteOff(noteItems.get(srt_sp + i).pitch, iDurationTick);
                                log(1, ">> fCheckPressKey(2) : mSoundMgr.fAddItemOtherHandNoteOff(" +
                                        noteItems.get(srt_sp + i).pitch + ", " + iDurationTick + ");");
                            }

                        }else{
                            log(1, ">> b2b2b2 " + i);
                            // Only untied notes and notes that start a tie are scheduled here. Tie
                            // continuations are skipped because the first note's total already
                            // covers their length.
                            if(noteItems.get(srt_sp + i).tieType < 2) {
                                log(1, ">> fCheckPressKey > starttick != now_tick : i - " + i + ", (srt_sp+i) - " + (srt_sp + i)
                                        + ", starttick - " + noteItems.get(srt_sp + i).startTick
                                        + ", pitch - " + noteItems.get(srt_sp + i).pitch
                                        + ", duration_tick - " + noteItems.get(srt_sp + i).durationTick);
                                /* Stop at the repeat point */
                                if(adNextRetryNextPos!= -1 && adNextRetryNextPos <= noteItems.get(srt_sp + i).startTick){
                                    log(1, ">> 소리나면 안됨.??? iRepeatTick[" + adNextRetryNextPos + "]");
                                    // The break ends the whole scan, so no note at or after the
                                    // repeat start tick is scheduled in this window.
                                    break;
                                } else {
                                    if(noteItems.get(srt_sp + i).tieType < 1){
                                        int iDurationTick = noteItems.get(srt_sp + i).durationTick-4;
                                        // The note-on is delayed by its offset from the current
                                        // tick. A note 240 ticks after mOrchestraCrtPos is started
                                        // 240 ticks from now.
                                        soundManager.addOtherHandNoteOn(noteItems.get(srt_sp + i).startTick - mOrchestraCrtPos, noteItems.get(srt_sp + i).pitch, iDurationTick);
                                        log(1, ">> fCheckPressKey(3) : mSoundMgr.fAddItemOtherHandNoteOn("
                                                + (noteItems.get(srt_sp + i).startTick - mOrchestraCrtPos) + ","
                                                + noteItems.get(srt_sp + i).pitch + ","
                                                + (noteItems.get(srt_sp + i).durationTick-4) + ");");
                                    } else if(noteItems.get(srt_sp + i).tieType == 1){
                                        log(1, ">> fCheckPressKey(4) : ");
                                        int iGoodbyeNextPitch = noteItems.get(srt_sp + i).pitch; // 눌러야 되는 피치값
                                        int iGoodbyeDuration = noteItems.get(srt_sp + i).durationTick;
                                        int _TEMP_FirstPosition = noteItems.get(srt_sp + i).startTick + noteItems.get(srt_sp + i).durationTick;

                                        for(int j=1; j<(noteItems.size()-(srt_sp+i)); j++){
                                            if( _TEMP_FirstPosition == noteItems.get((srt_sp+i)+j).startTick &&
                                                    iGoodbyeNextPitch == noteItems.get((srt_sp+i)+j).pitch &&
                                                    noteItems.get((srt_sp+i)+j).tieType > 1){

                                                iGoodbyeDuration += noteItems.get((srt_sp+i)+j).durationTick;
                                                _TEMP_FirstPosition = noteItems.get((srt_sp+i)+j).startTick + noteItems.get((srt_sp+i)+j).durationTick;

                                                if(noteItems.get((srt_sp+i)+j).tieType == 2) break;
                                            }
                                        }

                                        // The chain total already includes this note's own
                                        // durationTick.
                                        int iDurationTick = iGoodbyeDuration -4;
                                        soundManager.addOtherHandNoteOn(noteItems.get(srt_sp + i).startTick - mOrchestraCrtPos,
                                                noteItems.get(srt_sp + i).pitch,
                                                iDurationTick);
                                    }
                                }
                            }
                        }

                    } else if(noteItems.get(srt_sp + i).startTick >= mOrchestraNxtPos){
                        log(1, "break[" + i  + "] [" + noteItems.get(srt_sp+i).startTick + "] >= [" + mOrchestraNxtPos + "]");
                        break;
                    }
                }
            } else if((!blockActive || noteItems.get(nowPos).startTick != blockEndTick) && this.autoAccompany && handsMode == 2){
                int mOrchestraCrtPos = noteItems.get(nowPos).startTick;
                int mOrchestraNxtPos = noteItems.get(soundManager.m_iNextTickPos).startTick;
                if(mOrchestraCrtPos == soundManager.mLastTick && mOrchestraNxtPos == soundManager.mLastTick){
                    mOrchestraNxtPos = soundManager.mTotalTick;
                }
                int srt_sp = 0;
                for(int i = 0; i<noteCount; i++) {
                    if (noteItems.get(i).startTick == mOrchestraCrtPos) {
                        srt_sp = i;
                        break;
                    } else {
                        srt_sp = 0;
                    }
                }
                log(1, ">> fCheckPressKey : mNoteDataSize - " + noteCount + ", srt_sp - " + srt_sp + ", rest - " + (noteCount - srt_sp));
                log(1, ">> Now Tick - "+ mOrchestraCrtPos +", Next Tick - "+mOrchestraNxtPos+", mLastTick - "+soundManager.mLastTick);

                for(int i = 0; i < (noteCount - srt_sp); i++) {
                    log(1, ">> fCheckPressKey > bOtherSoundOut & RIGHT_HAND_MODE : i - " + i);
                    if(
                            (noteItems.get(srt_sp + i).hand == HAND_STEPS[1] &&
                                    noteItems.get(srt_sp + i).startTick>= mOrchestraCrtPos && noteItems.get(srt_sp + i).startTick < mOrchestraNxtPos) &&
                            (noteItems.get(srt_sp + i).pitch < 128)) { // 128이 최대값이므로

                        if (noteItems.get(srt_sp + i).startTick == mOrchestraCrtPos) {
                            log(1, ">> fCheckPressKey > starttick == now_tick[" + mOrchestraCrtPos + "] : i - " + i + ", (srt_sp+i) - " + (srt_sp + i)
                                    + ", starttick - " + noteItems.get(srt_sp + i).startTick
                                    + ", pitch - " + noteItems.get(srt_sp + i).pitch
                                    + ", duration_tick - " + noteItems.get(srt_sp + i).durationTick);

                            if(noteItems.get(srt_sp + i).tieType < 1){
                                int iDurationTick = noteItems.get(srt_sp + i).durationTick - 4;
                                soundManager.addOtherHandNoteOff(noteItems.get(srt_sp+i).pitch, iDurationTick);
                            } else if(noteItems.get(srt_sp + i).tieType == 1){
                                int iGoodbyeNextPitch = noteItems.get(srt_sp+i).pitch; // 눌러야 되는 피치값
                                int iGoodbyeDuration = noteItems.get(srt_sp+i).durationTick;
                                int _TEMP_FirstPosition = noteItems.get(srt_sp+i).startTick+noteItems.get(srt_sp+i).durationTick;

                                for(int j=1; j<(noteItems.size()-(srt_sp+i)); j++){
                                    if( _TEMP_FirstPosition == noteItems.get((srt_sp+i)+j).startTick &&
                                            iGoodbyeNextPitch == noteItems.get((srt_sp+i)+j).pitch &&
                                            noteItems.get((srt_sp+i)+j).tieType > 1){

                                        iGoodbyeDuration += noteItems.get((srt_sp+i)+j).durationTick;
                                        _TEMP_FirstPosition = noteItems.get((srt_sp+i)+j).startTick + noteItems.get((srt_sp+i)+j).durationTick;

                                        if(noteItems.get((srt_sp+i)+j).tieType == 2) break;
                                    }
                                }

                                int iDurationTick = iGoodbyeDuration -4;
                                soundManager.addOtherHandNoteOff(noteItems.get(srt_sp+i).pitch, iDurationTick);
                            }

                        } else {
                            if(noteItems.get(srt_sp + i).tieType < 2){
                                /* Stop at the repeat point */
                                if(adNextRetryNextPos!= -1 && adNextRetryNextPos <= noteItems.get(srt_sp + i).startTick){
                                    break;
                                } else {

                                    if(noteItems.get(srt_sp + i).tieType < 1){
                                        int iDurationTick = noteItems.get(srt_sp+i).durationTick -4;
                                        soundManager.addOtherHandNoteOn((noteItems.get(srt_sp+i).startTick-mOrchestraCrtPos),
                                                noteItems.get(srt_sp+i).pitch,
                                                iDurationTick);
                                    } else if(noteItems.get(srt_sp + i).tieType == 1){
                                        int iGoodbyeNextPitch = noteItems.get(srt_sp+i).pitch; // 눌러야 되는 피치값
                                        int iGoodbyeDuration = noteItems.get(srt_sp+i).durationTick;
                                        int _TEMP_FirstPosition = noteItems.get(srt_sp+i).startTick+noteItems.get(srt_sp+i).durationTick;

                                        for(int j=1; j<(noteItems.size()-(srt_sp+i)); j++){
                                            if( _TEMP_FirstPosition == noteItems.get((srt_sp+i)+j).startTick &&
                                                    iGoodbyeNextPitch == noteItems.get((srt_sp+i)+j).pitch &&
                                                    noteItems.get((srt_sp+i)+j).tieType > 1){

                                                iGoodbyeDuration += noteItems.get((srt_sp+i)+j).durationTick;
                                                _TEMP_FirstPosition = noteItems.get((srt_sp+i)+j).startTick + noteItems.get((srt_sp+i)+j).durationTick;

                                                if(noteItems.get((srt_sp+i)+j).tieType == 2) break;
                                            }
                                        }

                                        int iDurationTick = iGoodbyeDuration -4;
                                        soundManager.addOtherHandNoteOn(noteItems.get(srt_sp+i).startTick-mOrchestraCrtPos,
                                                noteItems.get(srt_sp+i).pitch,
                                                iDurationTick);
                                    }
                                }
                            }
                        }

                    } else if(noteItems.get(srt_sp + i).startTick >= mOrchestraNxtPos){
                        break;
                    }

                }
            }

            // Auto-plays the melody from melodyItems. Its releases come 6 ticks early instead of
            // 4, and unlike the accompaniment it is not cut at the repeat tick.
            if((!blockActive || noteItems.get(nowPos).startTick != blockEndTick) && autoMelody && melodyItems.size()>0){
                log(1, ">> fCheckPressKey > bAutoMelodyLine : "+melodyItems.size());
                int mMelodyCrtPos = noteItems.get(nowPos).startTick;
                int mMelodyNxtPos = noteItems.get(soundManager.m_iNextTickPos).startTick;

                if(mMelodyCrtPos == soundManager.mLastTick &&
                        mMelodyNxtPos == soundManager.mLastTick){
                    mMelodyNxtPos = soundManager.mTotalTick;
                }

                int srt_sp = 0;
                // Both loops index melodyItems only below lecturePointer, so the list must hold
                // at least that many entries. The tie-chain scan further down uses the full list
                // size.
                for(int i=0; i<lecturePointer; i++){

                    log(1, ">> fCheckPressKey > bAutoMelodyLine : arrMelData.get(i).starttick - "
                            +melodyItems.get(i).startTick+", now_tick - "+mMelodyCrtPos);

                    if(melodyItems.get(i).startTick == mMelodyCrtPos){
                        srt_sp = i;
                        break;
                    } else {
                        srt_sp = 0;
                    }
                }

                log(1, ">> fCheckPressKey > bAutoMelodyLine : srt_sp - "+srt_sp);

                for(int i=0; i<(lecturePointer-srt_sp); i++){
                    log(1, ">> fCheckPressKey > bAutoMelodyLine & (arrMelData.size() > 0) : i - "+i);

                    if((melodyItems.get(srt_sp+i).startTick >= mMelodyCrtPos && melodyItems.get(srt_sp+i).startTick < mMelodyNxtPos) &&
                            (melodyItems.get(srt_sp+i).pitch < 128)){
                        if(melodyItems.get(srt_sp+i).startTick == mMelodyCrtPos){

                            if(melodyItems.get(srt_sp+i).tieType < 1){
                                int iDurationTick = melodyItems.get(srt_sp+i).durationTick - 6;
                                soundManager.addMelodyNoteOff(melodyItems.get(srt_sp+i).pitch, iDurationTick);
                            } else if(melodyItems.get(srt_sp+i).tieType == 1){
                                log(1, ">> ISSUE > srt_sp - "+srt_sp+", i - "+i);
                                int iGoodbyeNextPitch = melodyItems.get(srt_sp+i).pitch; // 눌러야 되는 피치값
                                int iGoodbyeDuration = melodyItems.get(srt_sp+i).durationTick;
                                int _TEMP_FirstPosition = melodyItems.get(srt_sp + i).startTick + melodyItems.get(srt_sp + i).durationTick;

                                for(int j=1; j<(melodyItems.size()-(srt_sp+i)); j++){
                                    if( _TEMP_FirstPosition == melodyItems.get((srt_sp+i)+j).startTick &&
                                            iGoodbyeNextPitch == melodyItems.get((srt_sp+i)+j).pitch &&
                                            melodyItems.get((srt_sp+i)+j).tieType > 1){

                                        iGoodbyeDuration += melodyItems.get((srt_sp+i)+j).durationTick;
                                        _TEMP_FirstPosition = melodyItems.get((srt_sp+i)+j).startTick + melodyItems.get((srt_sp+i)+j).durationTick;

                                        if(melodyItems.get((srt_sp+i)+j).tieType == 2) break;
                                    }
                                }

                                int iDurationTick = iGoodbyeDuration-6;
                                soundManager.addMelodyNoteOff(melodyItems.get(srt_sp+i).pitch, iDurationTick);
                            }

                        } else {
                            if(melodyItems.get(srt_sp+i).tieType < 2) {
                                soundManager.addMelodyNoteOn(melodyItems.get(srt_sp+i).startTick-mMelodyCrtPos,
                                        melodyItems.get(srt_sp+i).pitch,
                                        ((melodyItems.get(srt_sp+i).durationTick)-6));
                            }
                        }

                    } else if(melodyItems.get(srt_sp+i).startTick >= mMelodyNxtPos){
                        break;
                    }
                }
            }

			// The hit list is built from activeKeys before they are cleared on the next step;
			// swapping these two calls would build it from an empty list.
			addHitKeys(activeKeys);
            log(1,"fCheckPressKey()["+activeKeys.size()+"]");

            activeKeys.clear();

            // Every copied key gets order 1 again before the next note.
            for(int i=0;i<keyItemsCopy.size();i++){
                keyItemsCopy.get(i).order = 1;
            }

            /* Move the sync bar right after the hit */
            log(1, ">> fCheckPressKey > bMovingSyncBarForHit - "+movingSyncBar);
            // With the sync bar enabled, the bar is animated and then moveBeforeNote runs. Without
            // it, the focus jumps straight to the next note.
            if(movingSyncBar){
                log(1, ">> fCheckPressKey > bMovingSyncBarForHit In ");

                int iNowPagePos = noteItems.get(soundManager.m_iNowTickPos).page;
                int iStarttick = noteItems.get(soundManager.m_iNowTickPos).startTick;
                int iNextPagePos = noteItems.get(soundManager.m_iNextTickPos).page;
                int iNext_pos_tick = noteItems.get(soundManager.m_iNextTickPos).startTick;

                isDragging = false;

                int iNewPageXPos = 0;
                // Looks for notes on the next page with xPos above 0. The fields keep the values
                // of the last match checked, and the scan stops early at a match that starts
                // before the next tick. That match switches on page-turn mode.
                if(iNowPagePos != iNextPagePos){
                    /* Find where the next page starts */
                    for(int i = 0; i<noteItems.size(); i++) {
                        if (noteItems.get(i).page == iNextPagePos &&
                                noteItems.get(i).x > 0) {
                            newPageTick = noteItems.get(i).startTick;

                            // This is a tick distance from the current note, not a pixel position.
                            iNewPageXPos = noteItems.get(i).startTick - iStarttick;
                            currentPageIndex 	= iNewPageXPos;
                            currentSectionIndex 	= noteItems.get(i).x;

                            log(1, ">> iNewPageTick - "+newPageTick+", next_pos_tick - "+iNext_pos_tick);
                            if(newPageTick < iNext_pos_tick){
                                isDragging = true;
                                break;
                            }
                        }
                    }
                }

                log(1, ">> fCheckPressKey > NewPage Info : bPressHitMovingNewPage - "+isDragging+", iNewPageTick - "
                        +newPageTick+", iNewPageXPos - "+currentSectionIndex);

                int iStartTimelineWidth = soundManager.getNowTickFromLoading();
                // The end is the start plus the distance to the next note's tick. For the last
                // note it is the distance to endTick instead. For example, start 1000, now 480 and
                // next 960 give an end of 1480.
                int iEndTimelineWidth 	= ( (noteItems.get(soundManager.m_iNowTickPos).startTick == soundManager.mLastTick )
                        ?
                        (soundManager.mTotalTick - noteItems.get(soundManager.m_iNowTickPos).startTick) :
                        (noteItems.get(soundManager.m_iNextTickPos).startTick - noteItems.get(soundManager.m_iNowTickPos).startTick))
                        + iStartTimelineWidth;

                // newPageTick is rewritten to be relative to the timeline start. The absolute tick
                // set above is used only for the comparison in the loop.
                newPageTick  		= iStartTimelineWidth + iNewPageXPos;

                int iFixedNowTickX = noteItems.get(soundManager.m_iNowTickPos).x;
                int iFixedNextTickX;
                boolean bAutoScroll = false;
                /* Section end reached */
                if (blockActive == true && noteItems.get(nowPos).startTick == blockEndTick) {
                    // At the section end the span is this note's own duration, because the next
                    // note lies outside the section.
                    iEndTimelineWidth = noteItems.get(soundManager.m_iNowTickPos).durationTick + iStartTimelineWidth;
                    iFixedNextTickX  	= !isDragging ? noteItems.get(soundManager.m_iNextTickPos).x : this.layoutInnerWidth;
                }
                /* Next note is on another page */
                else if(noteItems.get(soundManager.m_iNowTickPos).page != noteItems.get(soundManager.m_iNextTickPos).page) {
                    iFixedNextTickX = isDragging ?  noteItems.get(soundManager.m_iNextTickPos).x
                            :
                            layoutInnerWidth;
                    bAutoScroll = true;
                }
                else{
                    // After the last note the bar ends at startDelay.
                    iFixedNextTickX = (noteItems.get(soundManager.m_iNowTickPos).startTick == soundManager.mLastTick)
                            ?
                            soundManager.mLastXPos
                            :
                            noteItems.get(soundManager.m_iNextTickPos).x;
                }

                createSectionInfo(iStartTimelineWidth, iEndTimelineWidth, iFixedNowTickX, iFixedNextTickX, bAutoScroll);

                // Clearing followPending while setting bgSoundPending makes the guard at the top
                // of checkPressKey return early on every later call until followPending is set
                // true again, so only one hit is processed per sync-bar move.
                this.followPending  = false;
                this.bgSoundPending = true;
                moveBeforeNote();
            } else {
                moveNextNote();
            }

        }
    }

    public void onKeyDown2(int i) {
        log("keyDown()");
		// Keys outside 36 to 95 are ignored unless allKeysEnabled is set. onKeyUp2 uses the same
		// filter, so presses and releases stay paired.
		if (allKeysEnabled || (i >= 36 && i <= 95 && i != 96)) {
			KeyboardView helper = this.keyboardPopup;
			if (helper != null) {
				helper.onKeyDown(i);
			}
		}
	}

	public void removeMsgOkPopupAndFinish(){
		if(msgOkPopup != null) {
			// The popup view must still be attached to a parent. finishWithResult runs whether or
			// not a popup was shown.
			ViewManager viewManager = (ViewManager) msgOkPopup.getView().getParent();
			viewManager.removeView(msgOkPopup.getView());
			msgOkPopup = null;
		}
		this.finishWithResult("connectkbd");

	}

	public void onKeyUp2(int i) {
		log("keyUp()");
		if ((allKeysEnabled  || (i != 96 && i >= 36 && i <= 95))) {
			KeyboardView helper = this.keyboardPopup;
			if (helper != null) {
				helper.onKeyUp(i);
			}
		}
	}

	public void eraseAllPressedKeysForHit(){
		int iHitKeyListSize = hitKeys.size();
		int tmp_i;

		// The size is taken once and the last entry is removed each pass, so the list ends up
		// empty.
		for(int i=0;i<iHitKeyListSize;i++){
			tmp_i = hitKeys.size()-1;
			hitKeys.remove(tmp_i);
			log(1,">> fEraseAllPressedKeyForHit > tmp_i - "+tmp_i);
		}

        // Schedules a redraw 50 ms from now.
        drawingTime = System.currentTimeMillis() +50;
	}

    public void sendNoteOn(int note){
        // Status 145 is a MIDI note-on on the second channel (status 0x90 plus channel index 1),
        // sent with velocity 100.
        synthService.getSynthesizer().noteOn(145, note, 100);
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


	public void erasePassedKeysForHit(){
		int iHitKeyListSize = hitKeys.size();
		int yesCnt = 0;
		int noCnt = 0;

		for(int i=0;i<iHitKeyListSize;i++){
			// Walks from the end of the list. Kept entries are skipped through noCnt, so the index
			// stays valid after each removal. For example, with 3 entries where the last is kept,
			// the indices checked are 2, 1 and 0.
			int tmp_i = hitKeys.size()-noCnt-1;

			// Removes markers whose tick is at or after the current note's start tick.
			if(noteItems.get(nowPos).startTick <= hitKeys.get(tmp_i).starttick){
				hitKeys.remove(tmp_i);
				yesCnt++;
			}else{
				noCnt++;
			}
		}
		// The redraw and follow timers are moved only when at least one marker was removed.
		if(yesCnt > 0){
			drawingTime = System.currentTimeMillis() +50;
			followTime  = System.currentTimeMillis() +50;
		}
	}

	/**
	 * Toggles the video between a small inset and full screen. videoFullSize serves as the full-size
	 * flag and is flipped at the end of each branch, so every call switches state.
	 */
	public void toggleVideoFullSize() {
        int i9HeightRadio;

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		int iBottomTop = 0;
		int iBottomLeft = 0;
		int iScaleWidth = 0;
		int iScaleHeight = 0;
		int iBorderWidth = 0;

		if (videoFullSize) {
			//  축소화면
			log(1, "----------------->> 1");

			LinearLayout ll = (LinearLayout) findViewById(R.id.ly_innervideo_top2_mid2);
			ll.setVisibility(View.INVISIBLE);
			LinearLayout bottomMenu = (LinearLayout) findViewById(R.id.layout_studyscore_bottom);
            // Layout is scaled from a 2560x1440 design: the 16:9 height for the screen width. For
            // example a width of 2560 gives 1440.
            i9HeightRadio = (int) (((screenWidth / 16.0f) * 9.0f));
			int rest9Height = (int) (screenHeight - i9HeightRadio);
			int bottomMenuHeight = bottomMenu.getLayoutParams().height;
            iBottomTop = (int) (screenHeight - bottomMenuHeight);
			// On a 2560 design the inset is 998x560 at x 1540 with a 2 px border, all scaled by
			// screen width.
			iBottomLeft = (int) ((screenWidth / 2560.0f) * 1540);

			iScaleHeight = (int) ((i9HeightRadio / 1440.0f) * 560);
			iScaleWidth = (int) ((screenWidth / 2560.0f) * 998);
			iBorderWidth = (int) ((screenWidth / 2560.0f) * 2);

            log(1,">> i9HeightRadio - "+ i9HeightRadio +", iRest9Radio - "+ rest9Height +", iBottomTop - "+ iBottomTop +", iBottomLeft - "+ iBottomLeft
                    +", iScaleHeight-"+ iScaleHeight +", iScaleWidth - "+ iScaleWidth +", iBorderWidth-"+ iBorderWidth);

			LinearLayout ly_videolec_outline_top = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
			LinearLayout ly_videolec_outline_bottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
			LinearLayout ly_videolec_outline_left = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
			LinearLayout ly_videolec_outline_right = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);

			//  높이변경
			setLayoutHeight(ly_videolec_outline_top, iBorderWidth);
			setLayoutHeight(ly_videolec_outline_bottom, iBorderWidth);
			setLayoutHeight(ly_videolec_outline_left, iBorderWidth);
			//  왼쪽 Outline width 변경
			ly_videolec_outline_left.getLayoutParams().width = iBorderWidth;
			setLayoutHeight(ly_videolec_outline_right, iBorderWidth);

			LinearLayout layoutFullVideoBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
			LinearLayout layoutRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
			RelativeLayout layoutFullVideoLayers = (RelativeLayout) findViewById(R.id.ly_videolec_layers);
			LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

			// The extra -1 places the inset just above the bottom menu. iBottomTop is the top edge
			// of that menu.
			layoutFullVideoBG.setY(iBottomTop - iScaleHeight - 1);
			layoutFullVideoBG.setX(iBottomLeft);
			layoutFullVideoBG.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;
			layoutFullVideoBG.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutFullVideoLayers.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutFullVideoLayers.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;
			videoView.getLayoutParams().height = iScaleHeight;
			videoView.getLayoutParams().width = iScaleWidth;
			layoutInnerCtrl.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutInnerCtrl.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;

            log(1, ">> setY - "+ (iBottomTop - iScaleHeight - 1) +", setX - "+ iBottomLeft +", layoutFullVideoBG().width - "+ layoutFullVideoBG.getLayoutParams().width
                    +", layoutFullVideoBG().height - "+ layoutFullVideoBG.getLayoutParams().height +", layoutFullVideoLayers.height-"+ layoutFullVideoLayers.getLayoutParams().height
                    +", layoutFullVideoLayers.width - "+ layoutFullVideoLayers.getLayoutParams().width +", layoutInnerCtrl..height-"+ layoutInnerCtrl.getLayoutParams().height
                    +", layoutInnerCtrl.width-"+ layoutInnerCtrl.getLayoutParams().width);

			//  위쪽 이미지를 작은이미지로 변경
			ImageView ScaleImage = (ImageView) findViewById(R.id.iv_player_btn_scale);
			ScaleImage.setImageResource(R.drawable.player_btn_expand);

			bottomLayout.setVisibility(View.INVISIBLE);

			videoFullSize = false;

			if (progressBar != null) {
				progressBar.setScaleX(0.8f);
				progressBar.setScaleY(0.8f);
			}
			if (seekBar != null) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control_small));
				} else {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control_small));
				}
			}

			if (hasFullSizeIcon) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					coverImage.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			//  확장화면
			log(1, "----------------->> 2");
			LinearLayout ll = (LinearLayout) findViewById(R.id.ly_innervideo_top2_mid2);
			ll.setVisibility(View.VISIBLE);

            i9HeightRadio = (int) (((screenWidth / 16.0f) * 9.0f));
			iBottomTop = (int) ((screenHeight - i9HeightRadio) / 2.0f);

			iScaleWidth = (int) ((screenWidth / 2560.0f) * 2560);
			iBorderWidth = (int) ((screenWidth / 2560.0f) * 2);

			//  동영상이 중간에 위치하는 위치 계산
			int iPosValue = i9HeightRadio;
			int iVideoXpos = 0;

			// Above a 1.78 ratio the video is wider than 16:9. It then fills the height and is
			// centred horizontally. For example height 1440 gives width 2560, and on a 2960 wide
			// screen x is 200.
			if (aspectRatio > 1.78f) {
				log(1, ">> high resolution.");
				iPosValue = screenHeight;
				iScaleWidth = (int) ((iPosValue / 9.0f) * 16.0f);
				iVideoXpos = (screenWidth - iScaleWidth) / 2;
			}
			iScaleHeight = iPosValue;

			LinearLayout ly_videolec_outline_top = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
			LinearLayout ly_videolec_outline_bottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
			LinearLayout ly_videolec_outline_left = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
			LinearLayout ly_videolec_outline_right = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);

			//  높이변경
			setLayoutHeight(ly_videolec_outline_top, iBottomTop);
			setLayoutHeight(ly_videolec_outline_bottom, iBottomTop);
			setLayoutHeight(ly_videolec_outline_left, iBorderWidth);
			if(aspectRatio > 1.78f) {
				//  좌측 Outline width 변경
				ly_videolec_outline_left.getLayoutParams().width = iVideoXpos;
			}
			setLayoutHeight(ly_videolec_outline_right, iBorderWidth);

			LinearLayout layoutFullVideoBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
			LinearLayout layoutRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
			RelativeLayout layoutFullVideoLayers = (RelativeLayout) findViewById(R.id.ly_videolec_layers);
			LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

            layoutFullVideoBG.setX(0);
            layoutFullVideoBG.setY(0);
			layoutFullVideoBG.getLayoutParams().width = screenWidth;
			layoutFullVideoBG.getLayoutParams().height = screenHeight;
			layoutFullVideoLayers.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutFullVideoLayers.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;
			videoView.getLayoutParams().height = iScaleHeight;
			videoView.getLayoutParams().width = iScaleWidth;
			layoutInnerCtrl.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutInnerCtrl.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;

			ImageView ScaleImage = (ImageView) findViewById(R.id.iv_player_btn_scale);
			ScaleImage.setImageResource(R.drawable.player_btn_reductn);

			if (progressBar != null) {
				progressBar.setScaleX(2.0f);
				progressBar.setScaleY(2.0f);

			}
			if (seekBar != null) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control));
				} else {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control));
				}
			}

			videoFullSize = true;

			if (hasFullSizeIcon) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					coverImage.setVisibility(View.VISIBLE);
				}
			}

		}
		log(1, ">> clickVideoCtrlSizeChange > m_bVideoFullSize - " + videoFullSize + ", m_iDisplayHeight - " + screenHeight + ", iBottomTop - " + iBottomTop
				+ ", iBottomLeft  - " + iBottomLeft + ", iScaleWidth - " + iScaleWidth + ", iScaleHeight - " + iScaleHeight+", i9HeightRadio - "+ i9HeightRadio);
	}

	public void playBackgroundSound() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Acts only while followPlayMode is on. The icon is switched to "on" only once, then
				// playback toggles after a 200 ms pause on the UI thread.
				if (followPlayMode) {
					try {
					    ImageView play = (ImageView) findViewById(R.id.btn_bgsound);

					    if (!bgSoundOn) {
					        bgSoundOn = true;
                            play.setImageResource(R.drawable.play_btn_listen_on);
                        }
                        Thread.sleep(200);
					    togglePlayPause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	public void onKeyHit(final int cs, final int ks, final int hs, final boolean visible, final int type, final boolean ghost) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (keyboardPopup != null) {
					log(1, ">> mKB not NULL > keyCode - " + cs + ", hand - " + ks + ", finger - " + hs + ", event - " + type);
					keyboardPopup.updateKeyView(cs, ks, hs, visible, type, ghost);

					// Event 3001 also records a timing hint. Note the mapping: cs becomes tempo,
					// hs becomes bars, and ks becomes beats. With no keyboardPopup nothing is
					// recorded.
					if (type == 3001) {
						TimingCounters tinfo = new TimingCounters();
						tinfo.tempo = cs;
						tinfo.bars = hs;
						tinfo.beats = ks;
						hintItems.add(tinfo);
					}
				}
			}
		});


	}

    /**
     * Blocked when either player is missing, or only when both are paused. One paused alone does
     * not block.
     */
    public boolean isPlaybackBlocked() {
        if (scorePlayer == null || soundManager == null) {return true; }
        if (scorePlayer.isPaused() && soundManager.isPaused()) { return true; }
	    return false;
    }

	public void hideImageView(int viewId) {
		ImageView view = (ImageView) findViewById(viewId);
		if (view != null && view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	//  눌린 건반마다 악보상의 위치를 계산하여 hitKeys 에 추가
	public void addHitKeys(ArrayList<NoteEvent2> velocities) {
		// With no sound manager, nothing is added.
		if (soundManager == null) {
			return;
		}
		for (int i = 0; i < soundManager.m_arrChordPitch.size(); i++) {
			KeyListForHit hit = new KeyListForHit();
			hit.pitch = soundManager.m_arrChordPitch.get(i).intValue();
			// When several entries share the pitch, the last one's velocity wins. If none match,
			// velocity keeps its default.
			for (int k = 0; k < velocities.size(); k++) {
				if (velocities.get(k).velocity == soundManager.m_arrChordPitch.get(i).intValue()) {
					hit.velocity = velocities.get(k).channel;
				}
			}
			int startTick = noteItems.get(soundManager.m_iNowTickPos).startTick;
			hit.starttick = startTick;
			int notePosX = noteItems.get(soundManager.m_iNowTickPos).x;
			int from = soundManager.m_iNowTickPos;
			if (from > 2) {
				from -= 2;
			} else {
				from = 0;
			}
			int staffOffset = 0;
			// Scans from two notes before noteIndex so notes sharing the same start tick but
			// listed earlier are found. It stops at the first later tick, and the last entry
			// matching the pitch sets staffOffset and posX.
			for (int n = 0; n < noteItems.size() - from; n++) {
				int index = from + n;
				if (noteItems.get(index).startTick == startTick) {
					if (noteItems.get(index).pitch == soundManager.m_arrChordPitch.get(i).intValue()) {
						staffOffset = noteItems.get(index).octaveShift;
						notePosX = noteItems.get(index).x;
					}
				} else if (noteItems.get(index).startTick > startTick) {
					break;
				}
			}
			// Converts ticks to pixels with integer math. For example posX 480, canvasWidth 1200
			// and layoutWidth 960 give x = 600.
			hit.x = notePosX * canvasWidth / layoutWidth;
			// line is the pitch counted from 21, minus the note's staff offset, and indexes
			// keyLayouts after the clef offset is removed. For example pitch 60 with
			// staffOffset 0 gives 39. When line minus the offset is negative, hit.y stays unset.
			int line = soundManager.m_arrChordPitch.get(i).intValue() - 21 - staffOffset;
			// With crossed hands (staff 2 reaching above staff 1's lowest pitch) and handsMode 3,
			// pitches above the split go to the clef2 rows. In the branch below, pitches above
			// splitPitch go to clef1 instead, so the two splits map in opposite directions.
			if (soundManager.m_iSplitMaxPitch2 > soundManager.m_iSplitMinPitch1 && handsMode == 3) {
				log(1, "D[1]");
				if (soundManager.m_arrChordPitch.get(i).intValue() > soundManager.m_iSplitPitch) {
					log(1, "D[2]");
					if (line - soundManager.staff2_mark >= 0) {
						if (soundManager.staff2_clef == 1) {
							log(1, "D[2-1]");
							hit.y = keyLayouts.get(line - soundManager.staff2_mark).bandTop;
						} else {
							log(1, "D[2-2]");
							hit.y = keyLayouts.get(line - soundManager.staff2_mark).bandHigh;
						}
					}
				} else {
					log(1, "D[3]");
					if (line - soundManager.staff1_mark >= 0) {
						log(1, "D[4]");
						int mode = soundManager.staff1_clef;
						if (mode != 1 && mode != 0) {
							log(1, "D[4-2]");
							hit.y = keyLayouts.get(line - soundManager.staff1_mark).bandMid;
						} else {
							log(1, "D[4-1]");
							hit.y = keyLayouts.get(line - soundManager.staff1_mark).bandLow;
						}
					}
				}
			} else {
				int pitch = soundManager.m_arrChordPitch.get(i).intValue();
				if (pitch > soundManager.m_iSplitPitch) {
					int offset = soundManager.staff1_mark;
					if (line - offset >= 0) {
						int mode = soundManager.staff1_clef;
						if (mode == 0) {
							if (clef1Type == 1) {
								hit.y = keyLayouts.get(line - offset).bandLow;
							} else {
								hit.y = keyLayouts.get(line - offset).bandMid;
							}
						} else if (mode == 1) {
							hit.y = keyLayouts.get(line - offset).bandLow;
						} else {
							hit.y = keyLayouts.get(line - offset).bandMid;
						}
					}
				} else {
					log(1, ">> fKBDModePosHit > m_iClef2Type - " + clef2Type);
					int offset = soundManager.staff2_mark;
					if (line - offset >= 0) {
						int mode = soundManager.staff2_clef;
						// Clef mode 0 defers to clef2Type, and mode 1 or 2 forces a row. Any other
						// mode leaves y unset, unlike the clef1 side, which falls back to the
						// alternate row.
						if (mode == 0) {
							if (clef2Type == 1) {
								hit.y = keyLayouts.get(line - offset).bandTop;
							} else {
								hit.y = keyLayouts.get(line - offset).bandHigh;
							}
						} else if (mode == 1) {
							hit.y = keyLayouts.get(line - offset).bandTop;
						} else if (mode == 2) {
							hit.y = keyLayouts.get(line - offset).bandHigh;
						}
					}
				}
			}
			hit.measure = noteItems.get(soundManager.m_iNowTickPos).measure;
			hit.page = noteItems.get(soundManager.m_iNowTickPos).page;
			hit.vid = selectedViewId;
			hitKeys.add(hit);
		}
	}

	//  터치한 위치의 마디를 찾아 구간 블록으로 설정
	public void selectMeasureAt(int page, float touchX) {
		// Runs only while no selection marks are set and no blocks are queued. A touch that finds
		// no measure above 0 changes nothing.
		if (blockStartVid <= -1 && blockEndVid <= -1) {
			if (heldKeys.size() > 0) {
				return;
			}
			int touchPos = (int) touchX;
			int index = 0;
			int curPos = 0;
			int curMeasure = 0;
			while (index < noteItems.size()) {
				int foundPos = -1;
				if (noteItems.get(index).page == page) {
					// Converts the touch from pixels to ticks, the inverse of the tick-to-pixel
					// step in addHitKeys. Pitch 128 entries are skipped as non-notes throughout.
					if ((int) ((float) (layoutWidth * touchPos) / canvasWidth) < noteItems.get(index).x
							&& noteItems.get(index).pitch != 128) {
						// Steps back from the first note right of the touch to the nearest real
						// note before it, which gives the touched measure.
						if (index - 1 > 0) {
							for (int back = 1; back < index; back++) {
								int prev = index - back;
								if (noteItems.get(prev).pitch != 128) {
									curPos = prev;
									break;
								}
							}
						} else {
							curPos = 0;
						}
						curMeasure = noteItems.get(curPos).measure;
						break;
					}
					// If no note on the page lies right of the touch, the measure falls back to
					// the last real note.
					if (curPos == 0 && index == noteItems.size() - 1) {
						for (int back = 0; back < index; back++) {
							int prev = index - back;
							if (noteItems.get(prev).pitch != 128) {
								curMeasure = noteItems.get(prev).measure;
								foundPos = prev;
								break;
							}
						}
					}
				} else if (curPos == 0 && noteItems.get(index).page > page) {
					for (int back = 1; back < index; back++) {
						int prev = index - back;
						if (noteItems.get(prev).pitch != 128) {
							curMeasure = noteItems.get(prev).measure;
							foundPos = prev;
							break;
						}
					}
				}
				if (foundPos != -1) {
					curPos = foundPos;
				}
				index++;
			}
			log(1, ">> cur_pos - " + curPos + ", x - " + noteItems.get(curPos).x + ", cur_measure - " + curMeasure);
			int srtPos = -1;
			int endPos = -1;
			int srtXpos = -1;
			int endXpos = -1;
			if (curMeasure > 0) {
				for (int n = 0; n < noteItems.size(); n++) {
					if (noteItems.get(n).measure == curMeasure && noteItems.get(n).x > 0 && srtPos == -1) {
						srtXpos = (int) ((float) (noteItems.get(n).x * canvasWidth) / layoutWidth);
						srtPos = n;
					}
					if (noteItems.get(n).measure > curMeasure && endPos == -1) {
						// The block ends at the last positioned note before the next measure,
						// looking back at most 9 entries.
						for (int back = 1; back < 10; back++) {
							int prev = n - back;
							if (prev < 0) {
								break;
							}
							if (noteItems.get(prev).x > 0) {
								// endXOffset is added so the end x covers the whole last note,
								// not just its start.
								endXpos = (int) ((float) ((noteItems.get(prev).x + endXOffset) * canvasWidth) / layoutWidth);
								endPos = prev;
								break;
							}
						}
						break;
					}
					if (endPos == -1 && n == noteItems.size() - 1) {
						for (int back = 0; back < n; back++) {
							int prev = n - back;
							if (noteItems.get(prev).pitch != 128) {
								endXpos = (int) ((float) ((noteItems.get(prev).x + endXOffset) * canvasWidth) / layoutWidth);
								endPos = prev;
								break;
							}
						}
					}
				}
				log(1, ">> srt_pos - " + srtPos + ", srt_xpos - " + srtXpos + ", end_pos - " + endPos + ", end_xpos - " + endXpos);
			}
			if (srtPos > -1 && endPos > -1) {
				cursorX = noteItems.get(srtPos).x;
				nowPos = srtPos;
				selectedViewId = page + 20000;
				blockStartTick = noteItems.get(srtPos).startTick;
				blockEndTick = noteItems.get(endPos).startTick;
				soundManager.m_iBlockStartPos = srtPos;
				soundManager.m_iBlockEndtick = blockEndTick;
				// Playback state is moved to the new block before setBlockInit draws it, and old
				// hit markers are erased afterwards.
				scorePlayer.startTick = blockStartTick;
				scorePlayer.findStartPosIndex();
				scorePlayer.lastPlayedTick = blockEndTick;
				log(1, "sendSetBlock >> srt_xpos - " + srtXpos + ",end_xpos - " + endXpos);
				setBlockInit(page + 40000, srtXpos, endXpos - srtXpos);
				eraseAllPressedKeysForHit();
			}
			return;
		}
	}

	public void showBarImage(int viewId, int posX) {
		barX = posX;
		barViewId = viewId;
		ImageView view = (ImageView) findViewById(viewId);
		if (view != null) {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			Object tag = view.getTag();
			// Tags are compared by identity. This matches because setTag uses the same string
			// literals as BAR_IMAGE_TAGS. handsMode 0 never changes the image.
			if (tag != BAR_IMAGE_TAGS[handsMode]) {
				if (handsMode == 1) {
					view.setImageResource(R.drawable.bar_h02);
					view.setTag("bar_h02");
				} else if (handsMode == 2) {
					view.setImageResource(R.drawable.bar_h03);
					view.setTag("bar_h03");
				} else if (handsMode == 3) {
					view.setImageResource(R.drawable.bar_h01);
					view.setTag("bar_h01");
				}
			}
			// beatCount shifts every bar. The unshifted posX is kept in barX.
			view.setX(posX + beatCount);
		}
	}

	public void setControllerVisible(boolean visible) {
		log(1, ">> setControllerVisible > flag - " + visible);
		if (visible) {
			// updateControllerViewStart runs only when the layout goes from INVISIBLE to visible,
			// not from GONE. The flag is set even when the layout is null.
			if (controlLayout != null && controlLayout.getVisibility() == View.INVISIBLE) {
				controlLayout.setVisibility(View.VISIBLE);
				updateControllerViewStart();
			}
			autoStart = true;
		} else {
			if (controlLayout != null && controlLayout.getVisibility() == View.VISIBLE) {
				controlLayout.setVisibility(View.INVISIBLE);
			}
			autoStart = false;
		}
	}

	public void moveNextNote() {
		log(1, ">> Study > fMoveNextPos() m_NowPos - " + nowPos + "("+noteItems.get(nowPos).startTick+")" +
				", mSoundMgr.mNowTickPos - " + soundManager.m_iNowTickPos +
				", mSoundMgr.mLastTick - " + soundManager.mLastTick +
				", mSoundMgr.mLastNotePos - " + soundManager.m_iLastNotePos +
				", arrNoteData.get(mSoundMgr.mLastNotePos).starttick - " + noteItems.get(soundManager.m_iLastNotePos).startTick);

		redrawOverlayNotes();

		// Outside a block, a current note on the same start tick as the note at mLastNotePos ends
		// the pass. Playing then jumps to the next repeat target or goes back to the top.
		if (blockActive == false && (noteItems.get(nowPos).startTick == noteItems.get(soundManager.m_iLastNotePos).startTick)) {
			// An unused repeat entry remains. Its targetBar is where playing resumes, and the
			// counter advances so the next pass uses the following entry.
			if (measureItems.size() > m_iNowRepeat) {
				int i = 0;
				int repeat_bar_page = 0;
				for (i = 0; i < noteItems.size(); i++) {
					// Mode 3 accepts any hand. Other modes index HAND_STEPS, so handsMode must
					// stay within 0..3.
					if (handsMode == 3) {
						if (noteItems.get(i).x > 0
								&& noteItems.get(i).measure == measureItems.get(m_iNowRepeat).y) {
							nowPos = i;
							repeat_bar_page = noteItems.get(i).page;
							break;
						}
					} else {
						if (noteItems.get(i).x > 0
								&& noteItems.get(i).measure == measureItems.get(m_iNowRepeat).y
								&& noteItems.get(i).hand == HAND_STEPS[handsMode]) {
							nowPos = i;
							repeat_bar_page = noteItems.get(i).page;
							break;
						}
					}
				}
				// Selected view IDs are a page number plus 20000, so page 3 becomes 20003, and the
				// scroll methods subtract 20000 to get the row. If no note matched,
				// repeat_bar_page stays 0 and the ID becomes 20000 (row 0), while
				// nowPos keeps its old value.
				repeat_bar_page = repeat_bar_page + 20000;

				m_iNowRepeat++;

				selectedViewId = repeat_bar_page;

				cursorX = noteItems.get(nowPos).x;

				// The sound manager takes a note index, while the keyboard takes that note's start
				// tick.
				soundManager.setNowTickPos(nowPos);
				scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);

				scrollToFocusedScore();

				refreshPressKeys();

				erasePassedKeysForHit();

				return;
			} else {
				log(1, "SAME! SAME!");
				// Wraps to the top: the first note with pitch below 128 for the active hand
				// becomes current, or index 0 if none qualifies. 20001 points at row 1 until the
				// found note's page replaces it below.
				nowPos = 0;
				// 반복 카운트 다시 처음 위치로 되돌린다.
				selectedViewId = 20001;
				m_iNowRepeat = 0;

				int i;
				for (i = 0; i < noteCount; i++) {

					if (handsMode == 3) {
						if (noteItems.get(i).pitch < 128) {
							nowPos = i;
							break;
						}
					} else {
						if ((noteItems.get(i).pitch < 128)
								&& (noteItems.get(i).hand == HAND_STEPS[handsMode])) {
							nowPos = i;
							break;
						}
					}
				}
				cursorX = noteItems.get(nowPos).x;
				// Both fields take the note's xPos, and cursorX2 gets it truncated to
				// int.
				cursorX2 = (int) (fitScale = noteItems.get(nowPos).x);
				selectedViewId = noteItems.get(nowPos).page + 20000;

				soundManager.setNowTickPos(nowPos);
				scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);

				scrollFocusedScoreStep();

				redrawScoreNotes();
				// followTime is set 30 ms ahead whenever focus jumps back to the top or onto
				// another page.
				followTime = System.currentTimeMillis() + 30;
				log(1, ">> fMoveNextPos > MOVE_TOP ! ");

				return;
			}
		} else {
			int old_Fxloc = noteItems.get(nowPos).x;
			int old_page = noteItems.get(nowPos).page;
			// mNowTickPos와 mLastNotePos 동일하거나 작을 경우 오른쪽으로 이동할 때 다음 노트를 찾는다.
			int old_starttick = noteItems.get(nowPos).startTick;
			int next_starttick = noteItems.get(soundManager.m_iNextTickPos).startTick;
			log(1, ">> Study > fMoveNextPos ELSE CASE : old_starttick - " + old_starttick + ", next_starttick - " + next_starttick
					+ ", mSoundMgr.mBlockEndtick - " + soundManager.m_iBlockEndtick + ", mSoundMgr.mBlockLasttick - " + soundManager.m_iBlockLasttick);

			// Case 1: inside a block, once the next note starts at or past mBlockLasttick, playing
			// rewinds to the block's first note. Pressed keys are cleared before the scroll and
			// the background sound restart.
			if (blockActive == true && (next_starttick >= soundManager.m_iBlockLasttick)) { // Case 1.
				log(1, ">> Block Reset CASE 1 > mSoundMgr.mBlockLasttick - " + soundManager.m_iBlockLasttick);
				nowPos = soundManager.m_iBlockStartPos;

				refreshPressKeys();

				eraseAllPressedKeysForHit();

				if (old_page != noteItems.get(nowPos).page) {
					log(1, ">> Sync Bar Page Check > old_page - " + old_page + ", arrNoteData.get(m_NowPos).page - " + noteItems.get(nowPos).page);

					selectedViewId = blockStartVid - 20000;// 블럭에 의한 마디이동 뷰숫자.

				}
				scrollToFocusedScore();
				log(1, ">> fMoveNextPos > bFollowPlay - " + followPlayMode);

				playBackgroundSound();

			} else if (blockActive == true && (old_starttick == soundManager.mLastTick)
					&& (soundManager.mLastTick <= soundManager.m_iBlockLasttick)) {    // Case 2.

				// Case 2: the current note sits on mLastTick while that tick is still inside the
				// block, so playing rewinds the same way as case 1.
				log(1, ">> Block Reset CASE 2 > old_starttick - " + old_starttick + ", mSoundMgr.mLastTick - " + soundManager.mLastTick + ", mSoundMgr.mBlockLasttick - " + soundManager.m_iBlockLasttick);
				nowPos = soundManager.m_iBlockStartPos;

				refreshPressKeys();

				eraseAllPressedKeysForHit();

				if (old_page != noteItems.get(nowPos).page) {
					log(1, ">> Sync Bar Page Check > old_page - " + old_page + ", arrNoteData.get(m_NowPos).page - " + noteItems.get(nowPos).page);

					selectedViewId = blockStartVid - 20000;// 블럭에 의한 마디이동 뷰숫자.

				}
				scrollToFocusedScore();
				log(1, ">> fMoveNextPos > bFollowPlay - " + followPlayMode);

				playBackgroundSound();

			} else {

				soundManager.moveNextPos();
				scorePlayer.updateNextTickPos();

				// A repeat fires once the current bar reaches or passes the trigger bar, and only
				// while fewer than highlightIndex2 repeats have run. advanceAfterRepeat instead
				// requires an exact bar match.
				if ((highlightIndex2 > 0 && highlightIndex2 > m_iNowRepeat &&
						(noteItems.get(soundManager.m_iNowTickPos).measure) >= measureItems
								.get(m_iNowRepeat).end)) {

					// A target bar beyond the last note's bar cannot be reached, so the pass
					// restarts from the top and the repeat counter resets. noteItems must not be
					// empty.
					if (noteItems.get(noteCount - 1).measure < measureItems.get(m_iNowRepeat).y) {
						log(1, ">> arrRepeat >> SAME! SAME!");
						nowPos = 0;
						// 반복 카운트 다시 처음 위치로 되돌린다.
						selectedViewId = 20001;
						m_iNowRepeat = 0;

						int i;
						for (i = 0; i < noteCount; i++) {
							if (handsMode == 3) {
								if (noteItems.get(i).pitch < 128) {
									nowPos = i;
									break;
								}
							} else {
								if ((noteItems.get(i).pitch < 128)
										&& (noteItems.get(i).hand == HAND_STEPS[handsMode])) {
									nowPos = i;
									break;
								}
							}
						}

						cursorX = noteItems.get(nowPos).x;
						cursorX2 = (int) (fitScale = noteItems.get(nowPos).x);
						soundManager.setNowTickPos(nowPos);
						scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);

						scrollToMovingPage();

						redrawScoreNotes();

						followTime = System.currentTimeMillis() + 30;
						log(1, ">> fMoveNextPos > arrRepeat > MOVE_TOP ! ");
					} else {
						log(1, ">> In fMoveNextPos() > Repeat Proc.");

						int i;
						int repeat_bar_page = 0;
						// In single-hand modes the search takes the first note at or after the
						// target bar with pitch below 128 and noteState under 2. Mode 3 needs the
						// exact bar.
						for (i = 0; i < noteItems.size(); i++) {
							if (handsMode == 3) {
								if ((noteItems.get(i).x > 0)
										&& (noteItems.get(i).measure == measureItems
										.get(m_iNowRepeat).y)) {
									nowPos = i;
									repeat_bar_page = noteItems.get(i).page;
									break;
								}
							} else {
								/** 처음 카운트 시작된 자리를 찾기. **/
								if ((noteItems.get(i).x > 0)
										&& (noteItems.get(i).measure >= measureItems
										.get(m_iNowRepeat).y)
										&& (noteItems.get(i).hand == HAND_STEPS[handsMode])
										&& (noteItems.get(i).pitch < 128)
										&& (noteItems.get(i).tieType < 2)) {
									nowPos = i;
									repeat_bar_page = noteItems.get(i).page;
									log(1, ">->2-1[" + nowPos + "][" + noteItems.get(nowPos).startTick + "]");
									break;
								}
							}
						}
						m_iNowRepeat++;

						repeat_bar_page = repeat_bar_page + 20000;
						selectedViewId = repeat_bar_page;

						scrollToFocusedScore();

						cursorX = noteItems.get(nowPos).x;

						soundManager.setNowTickPos(nowPos);
						scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);

						erasePassedKeysForHit();
					}

				} else {
					log(1, ">> fMovingNextPos > only next");
					nowPos = soundManager.m_iNowTickPos;
					if (old_page != noteItems.get(nowPos).page) {
						selectedViewId = noteItems.get(nowPos).page + 20000;
						scrollToFocusedScore();
					}
				}
			}
			// Every path of this branch ends with the sound manager's index as the current note,
			// and the tempo lookup and focus below use it.
			nowPos = soundManager.m_iNowTickPos;
			// Tempo segments matter only with more than one track. The first segment whose
			// inclusive startBar..endBar range holds the current bar sets beat, then bpm, on both
			// players. With no match the tempo is unchanged. tempoItems needs at least
			// eventIndex entries.
			if(eventIndex > 1) {
				int iTrIdx = 0;
				int nowBarNo = noteItems.get(nowPos).measure;
				for(iTrIdx = 0; iTrIdx < eventIndex; iTrIdx++) {

					if((tempoItems.get(iTrIdx).startMeasure <= nowBarNo) && (tempoItems.get(iTrIdx).endMeasure >= nowBarNo)) {
						int iChangedBPM = tempoItems.get(iTrIdx).bpm;

						soundManager.setBeatTicks(tempoItems.get(iTrIdx).beatTick);
						scorePlayer.setBeatFactor(tempoItems.get(iTrIdx).beatTick);

						soundManager.setBpm(iChangedBPM);
						scorePlayer.setBpm(iChangedBPM);
						bpm = iChangedBPM;
						break;
					}
				}

			}
			if (old_page != noteItems.get(nowPos).page) {
                followTime = System.currentTimeMillis() + 30;
			}

			cursorX = noteItems.get(nowPos).x;

			log(1, "-- ");

			refreshPressKeys();
		}
	}

	/**
	 * Carries out what moveBeforeNote left pending. It makes repeat jumps when the current bar
	 * equals the trigger bar, and page moves flagged in bMovingPageAfter, bMovingPageAfterFollow,
	 * bMovingPageAfterTop and bIsActiveFollowed.
	 */
	public void advanceAfterRepeat() {
		log(1, ">> fMoveNextPos2After > Called. m_iNowRepeat - " + m_iNowRepeat);
		if ( highlightIndex2 > 0 && highlightIndex2 > m_iNowRepeat &&
				(noteItems.get(soundManager.m_iNowTickPos).measure == measureItems.get(m_iNowRepeat).end)){
			if (noteItems.get(noteCount - 1).measure < measureItems.get(m_iNowRepeat).y) {
				log(1, ">> arrRepeat2 >> SAME! SAME!");

				redrawOverlayNotes();

				nowPos = 0;
				// 반복 카운트 다시 처음 위치로 되돌린다.
				selectedViewId = 20001;
				m_iNowRepeat = 0;

				int i;
				for (i = 0; i < noteCount; i++) {
					if (handsMode == 3) {
						if (noteItems.get(i).pitch < 128) {
							nowPos = i;
							break;
						}
					} else {
						if ((noteItems.get(i).pitch < 128)
								&& (noteItems.get(i).hand == HAND_STEPS[handsMode])) {
							nowPos = i;
							break;
						}
					}
				}

				if (bMovingPageAfter == true) {
					bMovingPageAfterTick = 0;
					bMovingPageAfter = false;
				}

				cursorX = noteItems.get(nowPos).x;
				cursorX2 = (int) (fitScale = noteItems.get(nowPos).x);
				soundManager.setNowTickPos(nowPos);
				scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);

				scrollToMovingPage();

				redrawScoreNotes();

				followTime = System.currentTimeMillis() + 30;
				log(1, ">> fMoveNextPos > arrRepeat > MOVE_TOP ! ");
			} else {
				log(1, ">> fMoveNextPos2After > if CASE 1. m_SelectedViewID  - " + selectedViewId);
				int iset = 0;
				int repeat_bar_page = 0;
				for (iset = 0; iset < noteItems.size(); iset++) {
					if (handsMode == 3) {
						if (noteItems.get(iset).x > 0
								&& noteItems.get(iset).measure == measureItems.get(m_iNowRepeat).y) {
							nowPos = iset;
							repeat_bar_page = noteItems.get(iset).page;
							break;
						}
					} else {
						if (noteItems.get(iset).x > 0
								&& noteItems.get(iset).measure == measureItems.get(m_iNowRepeat).y
								&& noteItems.get(iset).hand == HAND_STEPS[handsMode]) {
							nowPos = iset;
							repeat_bar_page = noteItems.get(iset).page;
							break;
						}
					}
				}

				m_iNowRepeat++;

				redrawOverlayNotes();
				repeat_bar_page = repeat_bar_page + 20000;

				selectedViewId = repeat_bar_page;

				scrollToFocusedScore();

				if (bMovingPageAfter == true) {
					bMovingPageAfterTick = 0;
					bMovingPageAfter = false;
				}

				cursorX = noteItems.get(nowPos).x;


				soundManager.setNowTickPos(nowPos);
				scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);

				erasePassedKeysForHit();

				refreshPressKeys();
			}

		} else {
			log(1, ">> fMoveNextPos2After > if CASE 2. m_SelectedViewID  - " + selectedViewId);

			redrawOverlayNotes();

			cursorX = noteItems.get(nowPos).x;

			refreshPressKeys();

			if(bMovingPageAfter == true){
				selectedViewId = bMovingPageAfterTick + 20000;
				log(1, ">> bMovingPageAfter > true > m_iMovingPageNumb - " + bMovingPageAfterTick);
				scrollToFocusedScore();
				bMovingPageAfterTick = 0;
				bMovingPageAfter = false;
			}

			log(1, ">> bMovingPageAfterFollow - " + bMovingPageAfterFollow);
			if (bMovingPageAfterFollow == true) {
				if (blockActive == true) {
					selectedViewId = blockStartVid - 20000;
					scrollToFocusedScore();
				}

				log(1, ">> fMoveNextPos2After > if CASE 2. >> bMovingPageAfterFollow > m_SelectedViewID - " + selectedViewId);

				playBackgroundSound();

				bMovingPageAfterFollow = false;
			}
			// A pending move to the top takes precedence, and bIsActiveFollowed then stays set for
			// a later call.
			if(bMovingPageAfterTop == true){
				log(1, ">> bMovingPageAfterTop Occured.");
				selectedViewId = 20001;

				bMovingPageAfterTop = false;
				m_iNowRepeat = 0;
				scrollToMovingPage();
			}
			else{
				if (bIsActiveFollowed == true) {
					selectedViewId = bMovingPageAfterTick + 20000;
					scrollToFocusedScore();
					bMovingPageAfterTick = 0;
					bIsActiveFollowed = false;
				}
			}
		}
		if(eventIndex > 1) {
			int iTrIdx = 0;
			int nowBarNo = noteItems.get(nowPos).measure;
			for(iTrIdx = 0; iTrIdx < eventIndex; iTrIdx++) {

				if((tempoItems.get(iTrIdx).startMeasure <= nowBarNo) && (tempoItems.get(iTrIdx).endMeasure >= nowBarNo)) {
					int iChangedBPM = tempoItems.get(iTrIdx).bpm;

					soundManager.setBeatTicks(tempoItems.get(iTrIdx).beatTick);
					scorePlayer.setBeatFactor(tempoItems.get(iTrIdx).beatTick);

					soundManager.setBpm(iChangedBPM);
					scorePlayer.setBpm(iChangedBPM);
					bpm = iChangedBPM;
					break;
				}
			}

		}
	}

	public void scaleTextSize(TextView txtView) {
		float fTextSize = txtView.getTextSize();
		// Multiplies the size by popupRatio * mWDensity * mWDensity / 2, so with both densities 2 a
		// size of 10 becomes 40. The result feeds back into getTextSize, so repeated calls
		// compound.
		txtView.setTextSize(fTextSize * popupRatio * mWDensity / 2 * mWDensity);
	}

	/**
	 * Unlike moveNextNote this does not scroll. It records the new position and sets flags that
	 * advanceAfterRepeat turns into scrolling and sound restarts. The block cases only point at
	 * mBlockStartPos and return without moving the sound manager.
	 */
	public void moveBeforeNote() {

		if (blockActive == false && (noteItems.get(nowPos).startTick == noteItems.get(soundManager.m_iLastNotePos).startTick)) {
			int i = 0;
			int repeat_bar_page = 0;
			// 반복 정보가 남아 있는 경우에만 들어옴
			if (measureItems.size() > m_iNowRepeat) {
				for (i = 0; i < noteItems.size(); i++) {
					if (handsMode == 3) {
						if ((noteItems.get(i).x > 0) && noteItems.get(i).measure == measureItems
								.get(m_iNowRepeat).y) {
							nowPos = i;
							repeat_bar_page = noteItems.get(i).page;
							break;
						}
					} else {
						if (noteItems.get(i).x > 0
								&& noteItems.get(i).measure == measureItems.get(m_iNowRepeat).y
								&& noteItems.get(i).hand == HAND_STEPS[handsMode]) {
							nowPos = i;
							repeat_bar_page = noteItems.get(i).page;
							break;
						}
					}
				}
				m_iNowRepeat++;
				bMovingPageAfterTick = repeat_bar_page;
				soundManager.setNowTickPos(nowPos);
				scorePlayer
						.setNowTickPos(noteItems.get(nowPos).startTick);
				bIsActiveFollowed = true;
			} else {

				nowPos = 0;
				for (i = 0; i < noteCount; i++) {
					if (handsMode == 3) {
						if (noteItems.get(i).pitch < 128) {
							nowPos = i;
							break;
						}
					} else {
						if ((noteItems.get(i).pitch < 128)
								&& (noteItems.get(i).hand == HAND_STEPS[handsMode])) {
							nowPos = i;
							break;
						}
					}
				}
				soundManager.setNowTickPos(nowPos);
				scorePlayer
						.setNowTickPos(noteItems.get(nowPos).startTick);
				// 처음 구간으로 이동하는 처리
				bMovingPageAfterTop = true;

			}
		} else {
			int old_Fxloc = noteItems.get(nowPos).x;
			int old_page = noteItems.get(nowPos).page;
			// mNowTickPos와 mLastNotePos 동일하거나 작을 경우 오른쪽으로 이동할 때 다음 노트를 찾는다.
			int old_starttick = noteItems.get(nowPos).startTick;
			int next_starttick = noteItems.get(soundManager.m_iNextTickPos).startTick;


			if (blockActive == true && (next_starttick >= soundManager.m_iBlockLasttick)) { // Case 1.
				nowPos = soundManager.m_iBlockStartPos;
				bMovingPageAfterFollow = true;
				log(1, ">> Block ReStart > next_starttick - " + next_starttick + ", mSoundMgr.mBlockLasttick - " + soundManager.m_iBlockLasttick);
				refreshPressKeysEarly();
				return;
			} else if (blockActive == true && (old_starttick == soundManager.mLastTick)
					&& (soundManager.mLastTick <= soundManager.m_iBlockLasttick)) {    //Case 2.
				nowPos = soundManager.m_iBlockStartPos;
				bMovingPageAfterFollow = true;
				refreshPressKeysEarly();
				return;
			} else {        // Others
				log(1, ">> fMoveNextPos2Before() Else CASE... > m_SelectedViewID - " + selectedViewId);

				soundManager.moveNextPos();
				scorePlayer.updateNextTickPos();

				nowPos = soundManager.m_iNowTickPos;

				log(1, ">> fMoveNextPos2Before() Else CASE... > m_SelectedViewID - " + selectedViewId + ", m_NowPos - " + nowPos + ", page - " + noteItems.get(nowPos).page);
			}
		}

		refreshPressKeysEarly();
	}

	/**
	 * Takes the first note whose pitch is not 128 for the active hand, so pitches above 128
	 * qualify here. With no match, position and focus keep their old values.
	 */
	public void seekFirstNote() {
		int i = 0;
		for (i = 0; i < noteItems.size(); i++) {
			if ((noteItems.get(i).pitch != 128)
					&& (handsMode == 3 || noteItems.get(i).hand == HAND_STEPS[handsMode])) {
				 nowPos=i;
				 cursorX = noteItems.get(i).x;
				log(1, ">> fMoveXPosFirst > add_i - " + i + ", m_NowPos - " + nowPos + ", m_FocusLocX - " + cursorX);
				break;
			}
		}

	}

	/**
	 * Recurses into nested groups so every TextView below layout gets the same scaling as
	 * scaleTextSize.
	 */
	public void scaleTextViews(ViewGroup layout) {
		int pos = 0;
		for (pos = 0; pos < layout.getChildCount(); pos++) {
			View child = layout.getChildAt(pos);
			if (child instanceof TextView) {
				TextView txtCurr = (TextView) child;
				float fTextSize = txtCurr.getTextSize();
				txtCurr.setTextSize(fTextSize * popupRatio * mWDensity / 2
						* mWDensity);
			} else if (child instanceof ViewGroup) {
				scaleTextViews((ViewGroup) child);
			}
		}
	}

	public void scrollToFocusedScore() {

		ListView LVscore = (ListView) findViewById(R.id.list_study_score);

		View c = LVscore.getChildAt(0); // this is the first visible row

		// The offset is estimated from the first visible child and assumes every row has that
		// child's height. First position 2, height 500 and top -150 give 1150. The list must have
		// at least one child here.
		int m_ListViewScrollY = -c.getTop() + LVscore.getFirstVisiblePosition() * c.getHeight();
		log(1, ">> fMovingFocusedScore > scrolly - " + m_ListViewScrollY 
				+ ", c.getTop() - " + c.getTop() 
				+ ", LvScore.getFirstVisiblePosition() - " + LVscore.getFirstVisiblePosition() 
				+ ", c.getHeight() - " + c.getHeight());
		// The target row is the page, selectedViewId minus 20000, times rowHeight.
		// Subtracting the current offset makes the call relative, and rowHeight / 5 stops a little
		// above the row. With rowHeight 500, page 3 and an offset of 600, the list scrolls by 1500
		// - 600 - 100 = 800 px over 500 ms.
		LVscore.smoothScrollBy((selectedViewId - 20000) * rowHeight - m_ListViewScrollY - rowHeight / 5, 500); // 5는 스크롤 오버 일단 방지
	}

	public void scaleTextViewsByDisplay(ViewGroup layout) {
		// DPI 대각선 크기 구하기
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float screen_dpi_width = metrics.xdpi; // DPI의 화소수
		float screen_dpi_height = metrics.ydpi; // DPI의 화소수

		double real_screen_width = metrics.widthPixels / screen_dpi_width;
		double real_screen_height = metrics.heightPixels / screen_dpi_height;

		// 대각선 크기
		double real_screen_actual_width = Math.sqrt(Math.pow(real_screen_width, 2) + Math.pow(real_screen_height, 2));
		int pos = 0;
		for (pos = 0; pos < layout.getChildCount(); pos++) {
			View child = layout.getChildAt(pos);
			if (child instanceof TextView) {
				TextView txtCurr = (TextView) child;
				float fTextSize = txtCurr.getTextSize();
				txtCurr.setTextSize(fTextSize * popupRatio * mWDensity / 2 * mWDensity);
			} else if (child instanceof ViewGroup) {
				scaleTextViewsByDisplay((ViewGroup) child);
			}
		}
	}

	public void scrollFocusedScoreStep() {
		ListView LVscore = (ListView) findViewById(R.id.list_study_score);

		// Returns quietly when the score list is not in the current layout.
		if (LVscore == null) {
			return;
		}

		int m_ListViewScrollY;
		View c = LVscore.getChildAt(0); // this is the first visible row

		m_ListViewScrollY = -c.getTop() + LVscore.getFirstVisiblePosition() * c.getHeight();
		int mov_tmp2 = (selectedViewId - 20000) * rowHeight - m_ListViewScrollY - rowHeight / 5;			// 5는 스크롤 오버 일단 방지
		
		log(1, ">> fMovingFocusedScore3 > scrolly - " + m_ListViewScrollY + ", c.getTop() - " + c.getTop() + ", LvScore.getFirstVisiblePosition() - " + LVscore.getFirstVisiblePosition() + ", c.getHeight() - " + c.getHeight() + ", mov_tmp2 - " + mov_tmp2 + ", m_iPageMovingCount - " + movingPageCount);
		
		// The scroll is posted so that it runs from the view's message queue, and fadeTask follows
		// 50 ms later. With nothing to scroll, the bar image is shown at once, with the ID raised
		// by another 10000.
		if(mov_tmp2 != 0) {
			LVscore.post(new Runnable() {
				public void run() {
			        LVscore.smoothScrollBy(mov_tmp2, 100);      // 첫번째 라인은 안그려진 상태에서 당겨지므로 받쳐주는것이 필요.
					new Handler().postDelayed(fadeTask, 50);
				}
			});
		} else {
			showBarImage(selectedViewId + 10000, (int)cursorX);
		}
	}

	public void setImageSize(ImageView thisimage, float input_Width, float input_Height) {
		int velocityWidth = screenWidth;
		thisimage.requestLayout();
		// Sizes are given against a 2560 px wide reference and scaled to the display width. On a
		// 1280 px display, 400 x 200 becomes 200 x 100.
		thisimage.getLayoutParams().height = (int) (velocityWidth * input_Height / 2560);
		thisimage.getLayoutParams().width = (int) (velocityWidth * input_Width / 2560);
	}

	public void scrollListByRow() {
		ListView lv = (ListView) findViewById(R.id.list_study_score);
		lv.post(new Runnable() {
			@Override
			public void run() {
				int move = rowHeight;
				// Moves two rows when both fit in the display height, otherwise one. With
				// rowHeight 400 on a 1080 px screen it moves 800; with rowHeight 600 it moves 600.
				if (move * 2 < screenHeight) move *= 2;
				lv.smoothScrollBy(move, 100);
			}
		});
	}

	public void setLayoutHeight(LinearLayout thislo, int input_Height) {
		thislo.requestLayout();
		thislo.getLayoutParams().height = input_Height;
	}

    // 오프셋 오름차순 정렬
    static class KeyListComparator implements Comparator<KeyListForAll> {
        @Override
        public int compare(KeyListForAll o1, KeyListForAll o2) {
            // Orders by offset, ascending. Equal offsets return 0, and Collections.sort is stable,
            // so entries sharing an offset keep their list order.
            return o1.offset > o2.offset ? 1 : (o1.offset < o2.offset ? -1 : 0);
        }
    }

    public void scrollToMovingPage() {

        // 맨 위로 스크롤
        ListView lv = (ListView) findViewById(R.id.list_study_score);
        if (lv != null) {

            View firstVisibleView = lv.getChildAt(0);
            int firstVisiblePosition = lv.getFirstVisiblePosition();
            // Pixels already scrolled, assuming every row is as tall as the first visible child.
            // For example, position 2 with rows 400 px tall and top at -120 gives 120 + 800 = 920.
            int scrolly = (-(firstVisibleView.getTop())) + (firstVisiblePosition * firstVisibleView.getHeight());

            log(1, ">> fMovingPageTop2 > m_iPageMovingCount - " + movingPageCount + " > scrolly - " + scrolly);

            // The bar image is shown directly only when the list is already at the top. Otherwise
            // the list scrolls up first and blinkTask takes over.
            if (scrolly > 0) {
                final int finalI = scrolly;
                final ListView finalLv = lv;
                // Posted so the scroll runs on the list's message queue, after any pending layout.
                lv.post(new Runnable() {
                    @Override
                    public void run() {

                        // The negative distance scrolls up by exactly the measured offset over 150
                        // ms. blinkTask is queued 50 ms later, so it starts while the smooth
                        // scroll is still moving.
                        finalLv.smoothScrollBy(-finalI, 150);
                        Handler handler = new Handler();
                        handler.postDelayed(blinkTask, 50);

                    }
                });
            } else {
                showBarImage(selectedViewId + 10000, (int) cursorX);

                log(1, ">> Task_MovingPageTop End > m_SelectedViewID - " + selectedViewId + ", x - " + cursorX);
            }

        }

    }

    // 목록을 행 높이만큼(화면 높이보다 작으면 두 배) 위로 스크롤
    public void scrollListBackward() {

        final ListView lv = (ListView) findViewById(R.id.list_study_score);
        lv.post(new Runnable() {
            @Override
            public void run() {
                // For example, rowHeight 300 and screenHeight 1920 scroll 600, while rowHeight
                // 1000 scrolls 1000 because 2000 is not below 1920. A rowHeight of 0 scrolls
                // nothing.
                int scrollDepth = rowHeight;

                if (scrollDepth * 2 < screenHeight) {
                    scrollDepth = scrollDepth * 2;
                }

                lv.smoothScrollBy(-scrollDepth, 100);
            }
        });
    }

    // 비디오 진행바 업데이트
    public int updateVideoProgress() {

        if (videoView == null) {
            log(1, ">> videoView == null:");
            return 0;
        }
        int position = videoView.getCurrentPosition();
        log(1, ">> position >>>>:" + position);
        long pos = 0;
        if (duration > 0) {
            // Maps the position onto 0..1000 of the duration, so 90000 ms of 600000 gives 150. The
            // long multiply keeps 1000 * position from overflowing int past about 2147483 ms. With
            // duration 0 the seek bar is left unchanged.
            pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }

        // Returns the raw position in milliseconds, or 0 when there is no video view.
        return position;
    }

    // 따라치기 연습모드 해제
    public void cancelFollowPlay() {

        ImageView btn_follow_play = (ImageView) findViewById(R.id.btn_follow_play);
        ImageView btn_bgsound = (ImageView) findViewById(R.id.btn_bgsound);
        ImageView btn_playpause = (ImageView) findViewById(R.id.btn_playpause);

        // bgSoundOn is cleared before the toggle, so togglePlayPause runs with background sound
        // already off. When playback is blocked, neither happens.
        if (!isPlaybackBlocked()) {
            bgSoundOn = false;
            // 연습모드 중지
            togglePlayPause();

        }

        // The buttons and followPlayMode are reset whether or not playback was toggled.
        btn_bgsound.setImageResource(R.drawable.play_btn_listen_off);
        followPlayMode = false;
        btn_bgsound.setAlpha(1f);
        btn_playpause.setAlpha(1f);
        btn_follow_play.setImageResource(R.drawable.play_btn_follow_off);

        if (isKorean) {
            Toast.makeText(getApplicationContext(), "따라치기 연습모드가 해제되었습니다.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Play Along practice mode has been canceled.", Toast.LENGTH_SHORT).show();
        }

    }

    // 선택된 색상 표시
    void updateColorSelection() {

        ImageView btn_selectcolor_black = (ImageView) findViewById(R.id.btn_selectcolor_black);
        // overlayLabel must not be null here. At most one swatch marker ends up visible, and a
        // colour outside these ten hides them all.
        if (overlayLabel.equalsIgnoreCase("#000000")) {
            btn_selectcolor_black.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_black.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_brown = (ImageView) findViewById(R.id.btn_selectcolor_brown);
        if (overlayLabel.equalsIgnoreCase("#c55a11")) {
            btn_selectcolor_brown.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_brown.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_orange = (ImageView) findViewById(R.id.btn_selectcolor_orange);
        if (overlayLabel.equalsIgnoreCase("#ff9300")) {
            btn_selectcolor_orange.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_orange.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_green = (ImageView) findViewById(R.id.btn_selectcolor_green);
        if (overlayLabel.equalsIgnoreCase("#70ad47")) {
            btn_selectcolor_green.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_green.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_navy = (ImageView) findViewById(R.id.btn_selectcolor_navy);
        if (overlayLabel.equalsIgnoreCase("#002060")) {
            btn_selectcolor_navy.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_navy.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_gray = (ImageView) findViewById(R.id.btn_selectcolor_gray);
        if (overlayLabel.equalsIgnoreCase("#7f7f7f")) {
            btn_selectcolor_gray.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_gray.setVisibility(View.INVISIBLE);
        }


        ImageView btn_selectcolor_red = (ImageView) findViewById(R.id.btn_selectcolor_red);
        if (overlayLabel.equalsIgnoreCase("#ff0000")) {
            btn_selectcolor_red.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_red.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_yellow = (ImageView) findViewById(R.id.btn_selectcolor_yellow);
        if (overlayLabel.equalsIgnoreCase("#ffff00")) {
            btn_selectcolor_yellow.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_yellow.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_blue = (ImageView) findViewById(R.id.btn_selectcolor_blue);
        if (overlayLabel.equalsIgnoreCase("#0070c0")) {
            btn_selectcolor_blue.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_blue.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_purple = (ImageView) findViewById(R.id.btn_selectcolor_purple);
        if (overlayLabel.equalsIgnoreCase("#7030a0")) {
            btn_selectcolor_purple.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_purple.setVisibility(View.INVISIBLE);
        }

    }

    // 시간 정보 설정
    public void setTimeInfo(TextView timeInfo1, TextView timeInfo2, int val1, int val2) {

        String timeInfoHtml =
                "<font color='#ffffffff'>"
                        + formatTime(val1)
                        + "</font><font color='#71ffffff'> | "
                        + formatTime(val2)
                        + "</font>";
        if (timeInfo == null) {
            timeInfo = findViewById(R.id.text_video_timeinfo);
        }
        // While backPressState is 2, only the first view is blanked and the second keeps its old
        // text.
        if (backPressState == 2) {
            timeInfo1.setText("");
        } else {
            timeInfo1.setText(formatTime(val1));
            timeInfo2.setText(formatTime(val2));
        }


    }

    void updateToolPaint() {
        // 도구 선택 버튼
        ImageView btn_selecttool_highlighter = (ImageView) findViewById(R.id.btn_selecttool_highlighter);
        ImageView btn_selecttool_pen = (ImageView) findViewById(R.id.btn_selecttool_pen);
        ImageView btn_selecttool_erase = (ImageView) findViewById(R.id.btn_selecttool_erase);

        // 선택 그림판 설정
        if (penTool == 1) {
            btn_selecttool_highlighter.setVisibility(View.INVISIBLE);
            btn_selecttool_pen.setVisibility(View.VISIBLE);
            btn_selecttool_erase.setVisibility(View.INVISIBLE);

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStrokeWidth(penWidth);
            linePaint.setColor(Color.parseColor(overlayLabel));

            linePaint.setDither(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setPathEffect(new CornerPathEffect(10));
            linePaint.setAntiAlias(true);
            linePaint.setFilterBitmap(true);

        } else if (penTool == 2) {
            btn_selecttool_highlighter.setVisibility(View.INVISIBLE);
            btn_selecttool_pen.setVisibility(View.INVISIBLE);
            btn_selecttool_erase.setVisibility(View.VISIBLE);

            // The CLEAR transfer mode sets the pixels under the stroke to transparent, so this
            // paint's colour and alpha have no effect. It only erases when drawing into a bitmap
            // that has an alpha channel.
            linePaint = new Paint();
            linePaint.setAlpha(0);
            linePaint.setColor(0x00000000);
            linePaint.setStrokeWidth(30f);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            linePaint.setFilterBitmap(true);

        } else if (penTool == 3) {
            btn_selecttool_highlighter.setVisibility(View.VISIBLE);
            btn_selecttool_pen.setVisibility(View.INVISIBLE);
            btn_selecttool_erase.setVisibility(View.INVISIBLE);

            // setAlpha(96) must come after setColor, because setColor replaces the alpha as well.
            // 96 of 255 gives the highlighter roughly 38% opacity.
            linePaint = new Paint();
            linePaint.setStrokeWidth(21f);
            linePaint.setColor(Color.parseColor(overlayLabel));
            linePaint.setDither(true);
            linePaint.setStrokeCap(Paint.Cap.BUTT);
            linePaint.setStrokeJoin(Paint.Join.BEVEL);
            linePaint.setAntiAlias(true);
            linePaint.setAlpha(96);

        }

    }

    // 플레이 타임 설정
    @TargetApi(Build.VERSION_CODES.N)
    public void setTimeText(TextView timeInfo1, int val1) {

        String timeInfoHtml =
                "<font color='#ffffff'>"
                        + formatTime(val1)
                        + "</font>";
        if (timeInfo == null) {
            timeInfo = (TextView) findViewById(R.id.text_video_timeinfo);
        }
        if (backPressState == 2) {
            timeInfo1.setText("");
        } else {
            // Html.fromHtml(String) is deprecated from N on, so newer devices take the overload
            // with flags. Legacy mode keeps the older parsing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                timeInfo1.setText(Html.fromHtml(timeInfoHtml), TextView.BufferType.SPANNABLE);
            } else {
                timeInfo1.setText(Html.fromHtml(timeInfoHtml, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            }
        }

    }

    public void prepareVideo() {

        // Any open video controls are closed before a new video is selected.
        if (videoView != null) {
            closeVideoControl();
        }
        String urlStr = "";
        // Only lectureIndex 1 to 10 selects a stream. Any other value passes an empty URL on to
        // showSelectVideo.
        switch (lectureIndex) {
            case 1:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_551949d8d980e3d474a8dd1a98154e2c_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_7e368dfd66b28bbe838c8a35bb9fd90c_HD.mp4/playlist.m3u8";
                break;
            case 2:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_f8b6a13f761d83a82cee90e3deaaaae1_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_4a34ec2107ca335b8ed47029a359f799_HD.mp4/playlist.m3u8";
                break;
            case 3:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_bfdaeec35543b59f1ca2dd6d176273c3_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_89c743f5ad0b352abf5eebd961b9fa2a_HD.mp4/playlist.m3u8";
                break;
            case 4:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_419b57a49d46030c6366face54c7c92e_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_76de3d37a4f44d48b0b9721c4a934d06_HD.mp4/playlist.m3u8";
                break;
            case 5:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_e103b3d15c5c94c5979989e034802d7d_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_e9d765c5198c34049910072b74e60424_HD.mp4/playlist.m3u8";
                break;
            case 6:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_2f32b7118959839bf51f8a7dfed4463c_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_b6b1c69de1810092babf23117862c1ab_HD.mp4/playlist.m3u8";
                break;
            case 7:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_d55e5d707590e1824af410f9309b421a_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_8971b2e3458694150d352d78602cac57_HD.mp4/playlist.m3u8";
                break;
            case 8:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_f86c744deac678647bee54ca2b6077a6_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_77539804096a2d67c10d7946c10185ad_HD.mp4/playlist.m3u8";
                break;
            case 9:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_9d9c9b8d2e713e68632c93a238068a95_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_b91f742f873a8776bdfb279b090151a0_HD.mp4/playlist.m3u8";
                break;
            case 10:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_12f53e2d9677df3f7dc877e962945221_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_75e87b71bc913ae5e97f4e99aa6c0c05_HD.mp4/playlist.m3u8";
                break;
            default:
                break;
        }

        showSelectVideo(urlStr, "3");
    }

    @TargetApi(23)
    public void setVideoSpeed(float speedValue) {
        log(1, ">> setVideoSpeed > speedValue - " + speedValue);

        // The speed changes only with hasFullSizeIcon set and on API 23 or later, where
        // PlaybackParams exists. The icon shows the other speed, so at 1.0 it offers 1.3 and the
        // reverse. Any other speed leaves the icon unchanged.
        if (hasFullSizeIcon) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (mediaPlayer != null) {
                    PlaybackParams pp = new PlaybackParams();
                    pp.setSpeed(speedValue);
                    mediaPlayer.setPlaybackParams(pp);
                    if (speedValue == 1.0f) coverImage.setImageResource(R.drawable.speed1_3);
                    else if (speedValue == 1.3f) coverImage.setImageResource(R.drawable.speed1_0);
                } else {
                    log(1, ">> mediaPlayer > null - ");
                }


            }
        }
    }

    public void uploadPlayedData() {
        // Nothing is sent for an empty id or "notLogin". A null id would throw here.
        String userid = getPref("id");
        if (userid.equalsIgnoreCase("") || userid.equalsIgnoreCase("notLogin"))
            return;
        if (allKeyList == null) return;
        // An empty list sends nothing.
        if (allKeyList.size() > 0) {

            // Sorts allKeyList in place, so the payload goes out ordered by offset and the field
            // stays sorted afterwards.
            Collections.sort(allKeyList, new KeyListComparator());
            String playedJson = new Gson().toJson(allKeyList);
            log(1, "jsong1-" + playedJson);
            PostTask uploadPlayedData = new PostTask();
            try {
                // serverIndex must be a valid index into ssAtvUrls. Only IllegalStateException is
                // caught here, and the request's result is not checked in this method.
                uploadPlayedData.execute(new String[]{ServerUrls.ssAtvUrls[serverIndex] + "ac_save_user_playeddata.asp?userid=" + userid + "&ses_id=" + sessionId + "&score_id=" + scoreCode, playedJson});

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("InflateParams")
    public void showCountdown(int countnum)
    {
        log(1, "showCount(" + countnum + ")");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The count overlay is inflated and added over the whole content only once. Later calls
        // reuse it and just swap the digit image.
        if (blankLayout == null) {
            blankLayout = (LinearLayout) inflater.inflate(R.layout.count, null);


            LinearLayout.LayoutParams layoutParamsControl = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            addContentView(blankLayout, layoutParamsControl);
        }
        ImageView imageView = findViewById(R.id.image_study_count);

        // A count outside 1 to 6 keeps the previous digit image, but the animation still runs.
        switch (countnum)
        {
            case 1:
                imageView.setImageResource(R.drawable.count_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.count_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.count_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.count_4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.count_5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.count_6);
                break;
        }

        // Animation effect
        AnimationSet animSet = new AnimationSet(true);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        // The fade and the shrink each last one beat, so each digit is gone by the time the next
        // count arrives.
        fadeOut.setDuration((long) cursor.getBeatTime());
        fadeOut.setRepeatCount(0);

        animSet.addAnimation(fadeOut);


        int value = scaleByHeight(canvasWidth, 150);
        // The pivot is an absolute pixel point, using the same value for x and y. The image
        // shrinks to half size toward that point.
        Animation zoomOut = new ScaleAnimation(1.f, 0.5f, 1.f, 0.5f, value, value);
        zoomOut.setDuration((long) cursor.getBeatTime());
        zoomOut.setRepeatCount(0);

        animSet.addAnimation(zoomOut);

        imageView.startAnimation(animSet);



    }

    public void sendUserSettings() {
        String userid = getPref("id");
        String str_pncsound_on_off = getPref("pianosound");
        String str_usefingerorder = getPref("fingering");
        String str_useprecount = getPref("precount");
        String str_playonother;
        str_playonother = getPref("otherhandsound");
        String str_syncplay = getPref("movingsyncbar");
        String str_melodyplay = getPref("voicemelody");
        String str_inst_otherhand = getPref("InstrumentForOtherHand");
        String str_inst_voicemelody = getPref("InstrumentForVoiceMelody");
        try {

            String querystr = ServerUrls.ssAtvUrls[serverIndex] + "ac_save_user_playsetting.asp?userid=" + userid + "&ses_id=" + sessionId + "&sid=" + scoreCode + "&pianosound=" + str_pncsound_on_off + "&fingering=" + str_usefingerorder + "&precount=" + str_useprecount + "&otherhandsound=" + str_playonother + "&movingsyncbar=" + str_syncplay + "&voicemelody=" + str_melodyplay + "&inst_otherhand=" + str_inst_otherhand + "&inst_voicemelody=" + str_inst_voicemelody;
            // 세션 값은 로그에 남기지 않음
            log(1, "[fSendUserSettingData] " + querystr.replace("&ses_id=" + sessionId, "&ses_id=***"));
            PostTask SendUserUserSetting = new PostTask();
            SendUserUserSetting.execute(new String[]{querystr, ""});
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }


    void startWirelessConnect() {
        log(1, ">> startWirelessConnTask > ");
        // Runs progressTask synchronously on the caller's thread rather than posting it. A null
        // progressTask throws here.
        progressTask.run();
    }
	ArrayList<Boolean> rowFlags = new ArrayList<Boolean>();

	/**
	 * Shows the repeat-section overlay for row view vid (40000 + row) at xpos..xpos+width and
	 * moves playback to the section start. The list must already have at least one child row.
	 */
	public void setBlockInit(int vid, int xpos, int width) {
		// 구간설정을 위한 스크린 상의 요소들에 대한 초기화 처리
		// 구간설정버튼 위치 등
		float srtbtn_y;
		float endbtn_y;
		float base_y;

		int scrolly = 0;

		ListView scoreListView = (ListView) findViewById(R.id.list_study_score); // this is your list view
		View item0 = scoreListView.getChildAt(0);
		// Scroll offset assumes every row has the first visible child's height. Example: first
		// visible position 2, height 300, top -40 gives 640.
		scrolly = -item0.getTop() + scoreListView.getFirstVisiblePosition() * item0.getHeight();

		log(1, ">> fSetBlockInit : vid - " + vid + ", xpos - " + xpos + ", w_size - " + width + ", scrolly - " + scrolly);
		RelativeLayout rl = (RelativeLayout) findViewById(vid);
		if (rl == null)
			return;

		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
		rParams.leftMargin = blockLeftMargin + xpos;
		rParams.width = width;
		rl.setLayoutParams(rParams);

		srtbtn_y = rParams.topMargin;
		endbtn_y = rParams.topMargin + rParams.height;
		// Converts the overlay's row id to a screen Y, minus half a button so the handles sit
		// centered on the edges. Example: vid 40003, rowHeight 300, scrolly 500, buttonSize 60
		// gives 370.
		base_y = (vid - 40000) * rowHeight - scrolly - (buttonSize / 2);
		log(1, ">> fSetBlockInit(2) : srtbtn_y - " + srtbtn_y + ", endbtn_y - " + endbtn_y + ", base_y - " + base_y);

		Button srtBtn = (Button) findViewById(R.id.btn_studyblock_srt); //구간설정버튼(시작)
		Button endBtn = (Button) findViewById(R.id.btn_studyblock_end); //구간설정버튼(끝)

		// Handles are centered horizontally on the section's left and right edges.
		srtBtn.setX(blockLeftMargin + xpos - (buttonSize / 2));
		srtBtn.setY(srtbtn_y + base_y);
		endBtn.setX(blockLeftMargin + xpos + width - (buttonSize / 2));
		endBtn.setY(endbtn_y + base_y);

		rl.setVisibility(View.VISIBLE); //영역 설정

		ImageView btnFollow = (ImageView) findViewById(R.id.btn_follow_play);
		btnFollow.setAlpha(1.0f);

		Button btnClose = (Button) findViewById(R.id.btn_studyblock_close);
		btnClose.setVisibility(View.VISIBLE);

		srtBtn.setVisibility(View.VISIBLE); //구간설정버튼(시작)
		endBtn.setVisibility(View.VISIBLE); //구간설정버튼(끝)

		blockStartVid = vid;
		// Start and end ids are both vid, so a section set here always spans a single row.
		blockEndVid = vid;
		blockStartX = xpos;
		blockEndX = xpos + width;
		blockActive = true;//체크상태

		soundManager.m_bBlockMode = true;
		scorePlayer.stopAtEnd = true;
		log(1, ">> fSetBlockInit(3) : m_iBlockSrtVid - " + blockStartVid + ", m_iBlockEndVid - " + blockEndVid + ", m_iBlockSrtPosX - " + blockStartX + ", m_iBlockEndPosX - " + blockEndX);

		log(1, "구간이 설정되었습니다. 시작점 : " + blockStartTick + ", 종료점 : " + blockEndTick + "");

		// Measures stay -1 when no note sits exactly on the tick; if several do, the last one in
		// noteItems wins.
		int sec_srt = -1;
		int sec_end = -1;
		for (int ii = 0; ii < noteItems.size(); ii++) {
			if ((noteItems.get(ii).startTick == blockStartTick)) {
				sec_srt = ((NoteDataItem) noteItems.get(ii)).measure;
			}
			if ((noteItems.get(ii).startTick == blockEndTick)) {
				sec_end = ((NoteDataItem) noteItems.get(ii)).measure;
			}
		}

		// The block is applied to soundManager before the player queues its next audio.
		soundManager.setBlock();
		scorePlayer.applyPlayRange();
		if(isKorean)
			Toast.makeText(getApplicationContext(), "구간이 설정되었습니다. 시작마디 : " + sec_srt + ", 종료 마디 : " + sec_end + " ", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getApplicationContext(), "The section has been set. First Measure : " + sec_srt + ", Final Measure : " + sec_end + " ", Toast.LENGTH_SHORT).show();

		// Pending overlay notes are flushed before the cursor moves; redrawScoreNotes then redraws
		// from the new position.
		redrawOverlayNotes();

		// blockStartPos must be a valid index into noteItems. Score row views use id lineIndex +
		// 20000.
		nowPos = soundManager.m_iBlockStartPos;
		selectedViewId = noteItems.get(nowPos).page + 20000; // 맨 앞으로 바운스
		cursorX = noteItems.get(nowPos).x;
		soundManager.setNowTickPos(nowPos);
		scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);
		redrawScoreNotes();
	}

	void removeBlockCallbacks() {
		messageHandler.removeCallbacks(idleChecker);
	}

	/**
	 * Hides every section overlay (ids 40001 to 40000 + pageCount) and returns all block state to
	 * its -1 "unset" values.
	 */
	public void resetPlayState() {
		RelativeLayout rl;
		for (int ii = 1; ii < pageCount + 1; ii++) {
			rl = (RelativeLayout) findViewById(40000 + ii);
			if (rl != null) rl.setVisibility(View.INVISIBLE);
		}

		ImageView btnFollow = (ImageView) findViewById(R.id.btn_follow_play);
		btnFollow.setImageResource(R.drawable.play_btn_follow_off);
		btnFollow.setAlpha(0.3f);
		if (followPlayMode) cancelFollowPlay();

		if (!isPlaybackBlocked()) {
			log(1, ">> BottomMenuPause Exec.");
			pausePlayback();
		}
		Button btnClose = (Button) findViewById(R.id.btn_studyblock_close);
		btnClose.setVisibility(View.INVISIBLE);

		Button srtBtn = (Button) findViewById(R.id.btn_studyblock_srt); //구간설정버튼(시작)
		Button endBtn = (Button) findViewById(R.id.btn_studyblock_end); //구간설정버튼(끝)

		srtBtn.setVisibility(View.INVISIBLE);
		endBtn.setVisibility(View.INVISIBLE); //안보이게 처리

		blockStartVid = -1;
		blockEndVid = -1;
		blockStartX = -1;
		blockEndX = -1;
		blockStartTick = -1;
		blockEndTick = -1;
		blockActive = false;//체크상태

		soundManager.m_iBlockEndtick		= -1;
		soundManager.m_bBlockMode			= false;
		// Start position goes back to 0, not -1, since it is used as a note index.
		soundManager.m_iBlockStartPos		= 0;
		scorePlayer.startTick			= -1;
		scorePlayer.nextStopTick			= -1;
		scorePlayer.stopAtEnd			= false;
		scorePlayer.resetRepeat();
	}

	void stopWirelessConnTask() {
		log(1, ">> stopWirelessConnTask > ");
		messageHandler.removeCallbacks(progressTask);
	}

	/**
	 * Marks every row for clearing, then clears the rows currently on screen and unmarks them. Row
	 * id 20001 maps to flag 0; lower ids are skipped.
	 */
	public void clearScoreNoteFlags() {
		int visibleCount;

		for (int jj=0; jj<noteDeleteFlags.size(); jj++) {
			noteDeleteFlags.set(jj,true);
			log(1, "[" + jj + "] scroe_note_deleteall set [" + noteDeleteFlags.get(jj) + "]");
			}

		ListView list = (ListView) findViewById(R.id.list_study_score);

		if (list != null) {
			visibleCount = list.getChildCount();
			for (int idx = 0; idx < visibleCount; idx++) {
				log(1, "i - " + idx);
				View listItem = list.getChildAt(idx);
				ScoreCanvasView mv1 = (ScoreCanvasView) listItem.findViewWithTag("MyView");

				if (mv1 != null ) {
					log(1, ">> mv1 : NOT NULL!" + mv1.getId() + " [" + (idx - 1) + "/" + visibleCount + "/" + (mv1.getId() - 20000 - 1) + "]");
					int ivalue = mv1.getId() - 20000 - 1;     // idx- 1
					if(ivalue >= 0) noteDeleteFlags.set(ivalue,false);
					mv1.clearCanvas();
					mv1.invalidate();
				}
			}
		}
	}

	/**
	 * Formats as mm:ss; minutes wrap at 60. Example: 3725000 ms gives "02:05".
	 */
	public String formatTime(int milliseconds) {
		int s = (milliseconds / 1000) % 60 ;
		int m = (milliseconds / (1000*60)) % 60;

		return String.format("%02d:%02d", m, s).toString();
	}

	/**
	 * Builds fingering labels from notes with fingerFlag 1 and assigns each a Y position. Entries
	 * are appended to keyItems alongside any already there.
	 */
	public void setFingeringData() {
		int stp=-1, stf=-1;
		int bpx = 0, cnt_pos=1, j=1;
		int fb = 0;

		for(int ii = 0; ii < noteItems.size(); ii++) {
			if(noteItems.get(ii).fingerScore == 1) {
				KeyPressState tmpfinger = new KeyPressState();
				tmpfinger.lastKey = noteItems.get(ii).startTick;
				tmpfinger.activeCount = noteItems.get(ii).pitch;
				tmpfinger.pressCount = noteItems.get(ii).finger;
				tmpfinger.startKey = noteItems.get(ii).x;
				tmpfinger.endKey = noteItems.get(ii).y;
				tmpfinger.firstKey = noteItems.get(ii).staff;
				tmpfinger.minKey = noteItems.get(ii).beamStem;
				tmpfinger.hitKey = noteItems.get(ii).page;
				tmpfinger.maxKey = (int)noteItems.get(ii).addYPos;
				keyItems.add(tmpfinger);
			}
		}

		log(1, "fSetFingeringData >> arrFingering.size() - " + keyItems.size() + ", ScoreInfo - " + layoutWidth + ", m_iScoreGb - " + beatHeight + ", m_iClef1Type - " + clef1Type+ ", m_iClef2Type - " + clef2Type);

		int base_y =0;
		int space_y = 0;
		int base_rx = 0;
		int rel_i = 0;

		// Two fixed layout sets, picked by beatHeight: base Y for each staff, spacing between
		// stacked labels, and the pitch step factor.
		if(beatHeight ==3) {
			base_rx = 250;
			base_y = 61;
			space_y =13;
			rel_i = 5;
		} else {
			base_rx = 205;
			base_y = 42;
			space_y =10;
			rel_i = 3;
		}

		// Entries with the same tick and staff must be adjacent to be stacked as one group;
		// stp/stf hold the current group's key.
		for(int ii =0, jj=0; ii < keyItems.size(); ii++) {
			if ((stp == keyItems.get(ii).lastKey) && (stf == keyItems.get(ii).firstKey)) {
				cnt_pos++;
				log(1, ">> DIFF INFO CHECK > now_tick - " + stp + ", value 2 - " + keyItems.get(ii).lastKey + ", now_staff - " + stf + ", value 4 - " + keyItems.get(ii).firstKey + ", cnt_pos - " + cnt_pos + ", j - " + j);
				// Staff 0 stacks upward from the first label. Example: base_y 42, space_y 10, bpx
				// 0 gives 42, 32, 22.
				if (stf == 0) {
					keyItems.get(ii).endKey = base_y - (space_y * (cnt_pos - 1)) - bpx;
				} else {
					// Other staff stacks downward toward base_rx. Example: group of 3, base_rx
					// 205, space_y 10, fb 0 gives 225, 215, 205.
					keyItems.get(ii).endKey = base_rx + (j - cnt_pos) * space_y + fb;
					log(1, ">> 2 >> arrFingering(" + ii + ") - " + keyItems.get(ii).pressCount + "/" + keyItems.get(ii).endKey + "/" + (j - cnt_pos));
				}
			} else {
				stp = keyItems.get(ii).lastKey;
				stf = keyItems.get(ii).firstKey;
				cnt_pos = 1;
				j = 1;

				// 같은 tick, 같은 staff 의 연속된 음 개수
				for (jj = 1; (ii + jj) < keyItems.size(); jj++) {
					if ((stp == keyItems.get(ii + jj).lastKey) && (stf == keyItems.get(ii + jj).firstKey)) {
						j++;
					} else {
						break;
					}
				}

				log(1, ">> arrFingering(" + ii + ").finger - 1/" + keyItems.get(ii).pressCount + " - total same tick count - " + j + ", pitch - " + keyItems.get(ii).activeCount);
				if (stf == 0) {
					// Raises the group by the last note's pitch above 77, integer-divided.
					// Example: pitch 81, rel_i 3 gives 6. bpx carries to the rest of the group.
					if (keyItems.get((ii + j - 1)).activeCount > 77) {
						bpx = (keyItems.get(ii + j - 1).activeCount - 77) * rel_i / 2;
						log(1, ">> arrFingering(" + ii + ").pitch > 77 - " + bpx);
					} else if ((keyItems.get(ii).activeCount > 65) && keyItems.get(ii).minKey == 1) {
						bpx = 10;            // 높여줌
					} else {
						bpx = 0;
					}
					keyItems.get(ii).endKey = base_y - bpx;
					cnt_pos = 1;
				} else {
					int tmp_le = 0;
					if (clef2Type == 1) {
						tmp_le = 63;
					} else {
						tmp_le = 43;
					}

					// Lowers the group by the last note's distance below 43, or 63 when clef2Type
					// is 1. Example: pitch 40, rel_i 3 gives 4.
					if (keyItems.get((ii + j - 1)).activeCount < tmp_le) {
						fb = (tmp_le - keyItems.get((ii + j - 1)).activeCount) * rel_i / 2;
						log(1, ">> arrFingering(" + ii + ").pitch > 77 - " + bpx);
					} else {
						fb = 0;
					}

					keyItems.get(ii).endKey = base_rx + ((j - 1) * space_y) + fb;
					log(1, ">> j - " + j + " >> arrFingering(" + ii + ") - " + keyItems.get(ii).pressCount + "/" + keyItems.get(ii).endKey + "/" + (j - 1));
				}
			}
			// The per-note offset counts double on screens wider than 1440.
			if (screenWidth > 1440) {    // 고해상도 화면만 적용
				keyItems.get(ii).endKey = keyItems.get(ii).endKey + (keyItems.get(ii).maxKey * 2);
			} else {
				keyItems.get(ii).endKey = keyItems.get(ii).endKey + keyItems.get(ii).maxKey;
			}
		}
	}

	public void updateControllerViewStart() {
		log(1, ">> updateControllerViewStart >>>>:");
		controllerStartTime = System.currentTimeMillis();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		log(1, ">> dispatchKeyEvent : " + event.toString());
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
				// Back on key-up closes the video controls and consumes the key while a video view
				// exists.
				case KeyEvent.KEYCODE_BACK:
					 if (videoView != null) {
						closeVideoControl();
						backPressState = 1;
						return true;
					} else
						return super.dispatchKeyEvent(event);
				default:
					return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ListView list = (ListView) findViewById(R.id.list_study_score);
		View item0 = list.getChildAt(0);
		int scrolly = -item0.getTop() + list.getFirstVisiblePosition() * item0.getHeight();

		// Touches inside these rectangles (a third one only while the thickness panel is shown)
		// are excluded from erasing.
		boolean isInBalloonRegion = (offsetY < ev.getX() && ev.getX() < leftPadding && penTop < ev.getY() && ev.getY() < penBottom) || (bottomPadding < ev.getX() && ev.getX() < noteWidth && noteHeight < ev.getY() && ev.getY() < glowAlpha);

		LinearLayout ll_fadebox = (LinearLayout) findViewById(R.id.layout_notepen_thick);
		if (ll_fadebox != null && ll_fadebox.getVisibility() == View.VISIBLE) {
			isInBalloonRegion =isInBalloonRegion||  (fadeAlpha < ev.getX() && ev.getX() < penAreaRight && dropSpeed < ev.getY() && ev.getY() < hitWindow);
		}
		// action is only used for the log line.
		int action = 0;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch that starts inside an excluded rectangle suspends erasing until the
				// following ACTION_UP.
				if (isInBalloonRegion) {
					isScrolling = true;

				}
				action = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				action = MotionEvent.ACTION_MOVE;
				break;
			case MotionEvent.ACTION_UP:
				action = MotionEvent.ACTION_CANCEL;
				break;
		}

		log(1, "Study2 dispatchTouchEvent event[" + ev.getAction() + "] ["
				+ ev.getX() + "," + ev.getY() + "] ["
				+ offsetY + "," + leftPadding + "," + penTop + "," + penBottom + "] ["

				+ bottomPadding + "," + noteWidth + "," + noteHeight + "," + glowAlpha + "] ["
				+ penWrites.size() + "," + (scrolly) + "] [" + action + "] [" + penTool + "] [" + isInBalloonRegion + "]");

		if (notePenMode) {
			if (isScrolling == false) {
				View tmpView;
				float py1;

				// Converts to a row index and a Y inside that row. Example: scrolly 500, y 300,
				// row height 320 gives row 2, y 160.
				py1 = ev.getY() + scrolly;
				int py2 = (int) Math.floor(py1 / (float) item0.getHeight());
				float py3  = ((float) scrolly + ev.getY() - item0.getHeight() * py2);
				log(1, "-[" + scrolly + "][" + py2 + "][" + py3 +"]");

				FloatSettings trailItem = new FloatSettings();
				// Here the row id is zero-based row + 20000.
				trailItem.mode = py2 + 20000;
				trailItem.volume = ev.getX() - (float)frameGapFloat;
				trailItem.balance = py3;
				ScoreCanvasView existingScoreView = (ScoreCanvasView) list.findViewById(trailItem.mode);
				ImageView iv = (ImageView) findViewById(R.id.iv_study2_eraser_cursor);
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						activeOverlay = trailItem;
						lineEnd = null;
						if (penTool == 2 && iv != null) iv.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						activeOverlay = null;
						lineEnd = null;
						if (penTool == 2 && iv != null) iv.setVisibility(View.INVISIBLE);
						if (existingScoreView != null) existingScoreView.invalidate();
						break;

					case MotionEvent.ACTION_MOVE:
						// MOVE needs a preceding DOWN that set activeOverlay; the previous point
						// becomes lineEnd.
						lineEnd = activeOverlay;

						activeOverlay = trailItem;
						if (penTool == 2 && iv != null) {
							// Offset of 15 centers the eraser cursor image on the finger.
							iv.setX(ev.getX() - 15);
							iv.setY(ev.getY() - 15);
						}
						// When the stroke crosses rows, both the previous and current rows are
						// redrawn.
						if (lineEnd.mode == activeOverlay.mode) {
							if (existingScoreView != null) existingScoreView.invalidate();
						} else {
							if (lineEnd.mode > activeOverlay.mode) {
								tmpView = (ScoreCanvasView) list.findViewById(lineEnd.mode);
								if (tmpView != null) tmpView.invalidate();
							} else if (lineEnd.mode < activeOverlay.mode) {
								tmpView = (ScoreCanvasView) list.findViewById(lineEnd.mode);
								if (tmpView != null) tmpView.invalidate();
							}
							if (existingScoreView != null) existingScoreView.invalidate();
						}

						break;
				}
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Cleared after the erase handling, so the ending ACTION_UP is also ignored for
			// erasing.
			if (isScrolling) isScrolling = false;
		}
		// Erase moves are consumed here so the list does not scroll under the stroke.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && notePenMode) {
			return true;
		} else {
			super.dispatchTouchEvent(ev);
			return gestureDetector.onTouchEvent(ev);
		}
	}

	public void redrawScoreNotes() {
		// Clears the overlay hints first, then replays the current chord notes with code 3001.
		hintItems.clear();
		if(soundManager != null && soundManager.m_arrChordNotes != null) {
			for(int ii=0; ii<soundManager.m_arrChordNotes.size(); ii++) {
				if (keyboardPopup != null) {
					onKeyHit(soundManager.m_arrChordNotes.get(ii).tempo, barFrameSteps[soundManager.m_arrChordNotes.get(ii).beats], soundManager.m_arrChordNotes.get(ii).bars, false, 3001, false);
				}
			}
		}
	}

	/**
	 * Replays stored hints with code 3002 once, then empties the list.
	 */
	public void redrawOverlayNotes() {
		if (hintItems != null && !hintItems.isEmpty()) {
			if(hintItems != null) {
				for(int ii=0; ii<hintItems.size(); ii++) {
					if (keyboardPopup != null) {
						onKeyHit(hintItems.get(ii).tempo, hintItems.get(ii).beats, hintItems.get(ii).bars, false, 3002, false);
					}
				}
				hintItems.clear();
			}
		}
	}

	public void fShowCoverMenu(View v){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);
				log(1, ">> layoutInnerCtrl.getVisibility() - " + layoutInnerCtrl.getVisibility());
				// Cancels any pending auto-hide so a new one is not stacked on it.
				if (autoStart == true) {
					messageHandler.removeCallbacks(controlsHideRunnable);
				}
				if (layoutInnerCtrl.getVisibility() == View.VISIBLE) {
					layoutInnerCtrl.setVisibility(View.GONE);
					autoStart = false;
				} else {
					layoutInnerCtrl.setVisibility(View.VISIBLE);
					// Shown controls hide themselves after 3 s; autoStart marks that a hide is
					// pending.
					messageHandler.postDelayed(controlsHideRunnable, 3000);
					autoStart = true;
				}
			}
		});
	}

	/**
	 * Replaces currentSection with a new one; length is end - start, e.g. 120 to 480 gives 360.
	 */
	public void createSectionInfo(int start, int end, float relativeStart, float relativeEnd, boolean modified) {

		currentSection = null;
		ViewLayoutParams newItemInfo = new ViewLayoutParams();
		newItemInfo.marginLeft = start;
		newItemInfo.marginTop = end;
		newItemInfo.marginRight = end - start;
		newItemInfo.weight = relativeStart;
		newItemInfo.alpha = relativeEnd;
		newItemInfo.visible = modified;
		currentSection = newItemInfo;
	}

    // Appends 88 layouts, so keyLayouts must be empty beforehand or the note - 21 lookups in
    // noteOn land on the wrong key. Notes are visited in rising order, which lets a black key copy
    // the layout built just before it.
    public void buildKeyLayouts() {
        // Y position of every key (21..108) on both staves for either clef; a black key takes the key below it.
        for (int note = 21; note < 109; note++) {
            ChannelOffsets layout = new ChannelOffsets();
            int index = 0;
            int staff1HighCount = 0;
            int staff1LowCount = 0;
            int staff2LowCount = 0;
            int staff2HighCount = 0;
            while (true) {
                int[] keys = whiteKeyNotes;
                if (index >= keys.length) {
                    break;
                }
                int staff1High;
                // Each staff range counts only the white keys inside it. The counter rises before
                // the match test, so for the matched key it equals that key's position in the
                // range, counting itself. Example: blackKeyTop 200, channelIndex 4, third white
                // key in range and above 72 gives line = 200 - 12 - 1 = 187, so y = 183 *
                // rowHeight / layoutGap, which is 366 with rowHeight 60 and layoutGap 30.
                if (keys[index] > 43 && keys[index] < 99) {
                    staff1HighCount++;
                    int top = this.blackKeyTop;
                    int step = this.channelIndex;
                    int line = top - staff1HighCount * step;
                    if (keys[index] > 72) {
                        line--;
                    }
                    // The product is formed before dividing, so integer truncation happens once; a
                    // layoutGap of zero throws ArithmeticException.
                    staff1High = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    // -30 marks a key that lies outside this staff's range for this clef.
                    staff1High = -30;
                }
                int staff1Low;
                if (keys[index] > 23 && keys[index] < 79) {
                    staff1LowCount++;
                    int top = this.blackKeyTop;
                    int step = this.channelIndex;
                    int line = top - staff1LowCount * step;
                    if (keys[index] > 53) {
                        line--;
                    }
                    staff1Low = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    staff1Low = -30;
                }
                int staff2Low;
                if (keys[index] > 23 && keys[index] < 79) {
                    staff2LowCount++;
                    int top = this.layoutOffset;
                    int step = this.channelIndex;
                    int line = top - staff2LowCount * step;
                    if (keys[index] > 53) {
                        line--;
                    }
                    staff2Low = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    staff2Low = -30;
                }
                int staff2High;
                if (keys[index] > 43 && keys[index] < 99) {
                    staff2HighCount++;
                    int top = this.layoutOffset;
                    int step = this.channelIndex;
                    int line = top - staff2HighCount * step;
                    if (keys[index] > 72) {
                        line--;
                    }
                    staff2High = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    staff2High = -30;
                }
                // Until the current note is reached the loop only advances the counters, so every
                // note rescans whiteKeyNotes from the start.
                if (keys[index] != note) {
                    index++;
                    continue;
                }
                layout.label = "w";
                layout.bandLow = staff1High;
                layout.bandMid = staff1Low;
                layout.bandHigh = staff2Low;
                layout.bandTop = staff2High;
                break;
            }
            // Reached when no white key matched the note.
            if (layout.label != "w") {
                int blackIndex = 0;
                while (true) {
                    int[] keys = blackKeyNotes;
                    if (blackIndex >= keys.length) {
                        break;
                    }
                    if (keys[blackIndex] == note) {
                        layout.label = "b";
                        // Note 21 has no key below it; since 22 is the lowest black key, this
                        // guard never skips a black key.
                        if (note > 21) {
                            // note - 22 is the index of the key one semitone lower, already added
                            // in this pass, so a black key shares that key's Y positions.
                            int below = note - 22;
                            layout.bandLow = this.keyLayouts.get(below).bandLow;
                            layout.bandMid = this.keyLayouts.get(below).bandMid;
                            layout.bandHigh = this.keyLayouts.get(below).bandHigh;
                            layout.bandTop = this.keyLayouts.get(below).bandTop;
                        }
                        break;
                    }
                    blackIndex++;
                }
            }
            // A note found in neither array is still added, with its fields left at their
            // defaults, so the index stays note - 21.
            this.keyLayouts.add(layout);
        }
    }

    @Override
    protected void registerMidiListener() {
        // Every callback posts its work with runOnUiThread, so the key lists and fields below are
        // changed on the UI thread rather than on the thread delivering MIDI.
        synthService.setListener(new NoOpMidiListener() {
            @Override
            public void noteOff(final int channel, final int note, final int velocity) {
                Study2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Study2.this.soundManager == null) {
                            Study2.this.log(1, ">> onNoteOff > mSoundMgr is null.");
                            return;
                        }
                        if (Study2.this.viewerMode) {
                            Study2.this.log(1, ">> onNoteOn > bViewerMode On.");
                            return;
                        }
                        Study2.this.log(1, ">> onNoteOff > channel - " + channel + ", note - " + note + ", velocity - " + velocity);
                        // Channels 1 and 2 are not recorded as presses, but they still move
                        // drawingTime and reach onKeyUp2 below.
                        if (channel != 1 && channel != 2) {
                            Study2.this.log(1, ">> onSynthConnected > onNoteoff(" + channel + "," + note + ", " + velocity + ").");
                            int iPos = -1;
                            // There is no break: the last matching entry, the most recent press of
                            // that pitch, is the one released. If none matches, nothing is
                            // removed.
                            for (int i = 0; i < Study2.this.activeKeys.size(); i++) {
                                if (Study2.this.activeKeys.get(i).velocity == note) {
                                    iPos = i;
                                }
                            }
                            if (iPos > -1) {
                                Study2.this.activeKeys.get(iPos).endTime = System.currentTimeMillis();
                                Study2.this.activeKeys.get(iPos).duration = Study2.this.activeKeys.get(iPos).endTime - Study2.this.activeKeys.get(iPos).startTime;
                                Study2.this.activeKeys.remove(iPos);
                            }
                            int i2Pos = -1;
                            for (int ii = 0; ii < Study2.this.keyItemsCopy.size(); ii++) {
                                Study2.this.log(1, "pitch[" + Study2.this.keyItemsCopy.get(ii).velocity + "][" + note + "]");
                                if (Study2.this.keyItemsCopy.get(ii).velocity == note) {
                                    i2Pos = ii;
                                }
                            }
                            Study2.this.log(1, "m_PressKeys2 >> iKeyIdx[" + i2Pos + "]");
                            if (i2Pos > -1) {
                                // This entry is normally the same object as the activeKeys one
                                // just updated, so its release and hold times are simply written
                                // again.
                                Study2.this.keyItemsCopy.get(i2Pos).endTime = System.currentTimeMillis();
                                Study2.this.keyItemsCopy.get(i2Pos).duration = Study2.this.keyItemsCopy.get(i2Pos).endTime - Study2.this.keyItemsCopy.get(i2Pos).startTime;
                                // Field mapping: key is 1 under autoplay or a connected device,
                                // offset and frame are the press and release times in
                                // milliseconds, tick is 1 for a press made in wait mode, status is
                                // the start tick, end converts the hold time to a tick counted
                                // from that start, group is the page, and hand is 1 when handFlag
                                // is set.
                                KeyListForAll k = new KeyListForAll();
                                if (Study2.this.keyboardConnected || Study2.this.btConnected) {
                                    k.key = 1;
                                }
                                k.offset = Study2.this.keyItemsCopy.get(i2Pos).startTime;
                                k.frame = Study2.this.keyItemsCopy.get(i2Pos).endTime;
                                if (Study2.this.keyItemsCopy.get(i2Pos).muted) {
                                    k.tick = 1;
                                }
                                int startTick = k.status = Study2.this.keyItemsCopy.get(i2Pos).track;
                                k.end = Study2.this.soundManager.durationToTick(startTick, Study2.this.keyItemsCopy.get(i2Pos).duration);
                                k.pitch = Study2.this.keyItemsCopy.get(i2Pos).velocity;
                                k.group = Study2.this.keyItemsCopy.get(i2Pos).pitch;
                                k.velocity = Study2.this.keyItemsCopy.get(i2Pos).channel;
                                k.accidental = Study2.this.keyItemsCopy.get(i2Pos).order;
                                if (Study2.this.keyItemsCopy.get(i2Pos).selected) {
                                    k.hand = 1;
                                }
                                Study2.this.allKeyList.add(k);
                                Study2.this.log(1, "m_PressKeys2 >> m_PressedKeysForAll.add");
                                Study2.this.keyItemsCopy.remove(i2Pos);
                            }
                        }
                        // Set after every event, including ignored channels, to 100 ms ahead of
                        // now.
                        Study2.this.drawingTime = System.currentTimeMillis() + 100L;
                        // The guide keyboard follows keys only at grid step 2.
                        if (Study2.this.plusMenuState == 2 && Study2.this.keyboardPopup != null) {
                            Study2.this.onKeyUp2(note);
                        }
                    }
                });
            }

            @Override
            public void noteOn(final int channel, final int note, final int velocity) {
                Study2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Study2.this.soundManager == null) {
                            Study2.this.log(1, ">> onNoteOn > mSoundMgr is null.");
                            return;
                        }
                        if (Study2.this.viewerMode) {
                            Study2.this.log(1, ">> onNoteOn > bViewerMode On.");
                            return;
                        }
                        // Recorded for every noteOn when appType is 4, including velocity 0 and
                        // channels 1 and 2.
                        if (Study2.this.appType == 4) {
                            Study2.this.lastActiveTime = System.currentTimeMillis();
                        }
                        Study2.this.log(1, ">> onNoteOn > channel - " + channel + ", note - " + note + ", velocity - " + velocity);
                        // Velocity 0 is handled as a release, since MIDI lets a note-on with
                        // velocity 0 stand for note-off.
                        if (velocity != 0 && channel != 1 && channel != 2) {
                            Study2.this.log(1, ">> onSynthConnected > onNoteOn(" + channel + "," + note + ", " + velocity + ").");
                            NoteEvent2 pressed = new NoteEvent2();
                            pressed.velocity = note;
                            pressed.channel = velocity;
                            pressed.startTime = System.currentTimeMillis();
                            // Needs currentNoteIndex to be a valid index into noteItems; every
                            // press on a recorded channel reads its page from there.
                            pressed.pitch = Study2.this.noteItems.get(Study2.this.soundManager.m_iNowTickPos).page;
                            // Both getStat calls returning true means wait mode: the press is
                            // pinned to the start tick of the current note instead of the playback
                            // tick.
                            if (Study2.this.soundManager.isPaused() && Study2.this.scorePlayer.isPaused()) {
                                pressed.muted = true;
                                pressed.track = Study2.this.noteItems.get(Study2.this.soundManager.m_iNowTickPos).startTick;
                            } else {
                                pressed.track = Study2.this.soundManager.getNowTick();
                            }
                            // The same object goes into both lists, so a change made through one
                            // is seen through the other.
                            Study2.this.activeKeys.add(pressed);
                            Study2.this.keyItemsCopy.add(pressed);
                            Study2.this.log(1, "mSoundMgr.fGetStat()[" + Study2.this.soundManager.isPaused() + "], mSoundOut.fGetStat()[" + Study2.this.scorePlayer.isPaused() + "]");
                            // In wait mode the press is checked against the expected notes;
                            // otherwise it becomes a hit marker at the current cursor.
                            if (Study2.this.soundManager.isPaused() && Study2.this.scorePlayer.isPaused()) {
                                Study2.this.checkPressKey();
                            } else if (!Study2.this.soundManager.isPaused() || !Study2.this.scorePlayer.isPaused()) {
                                // Reached whenever wait mode is off.
                                Study2.this.soundManager.updateHandSplit();
                                KeyListForHit hit = new KeyListForHit();
                                hit.pitch = note;
                                hit.starttick = Study2.this.soundManager.getNowTick();
                                Study2 study1 = Study2.this;
                                // 8 px at a 2560 px reference width, scaled to the screen
                                hit.x = study1.cursorX2 - ((int) (8.0f / (2560.0f / ((float) study1.screenWidth))));
                                Study2.this.log(1, "-- mSoundMgr.mStaff2Max[" + Study2.this.soundManager.m_iSplitMinPitch1 + "][" + Study2.this.soundManager.m_iSplitMaxPitch2 + "]");
                                // Only the lower bound is tested, so notes below 21 get no marker.
                                if (note - 21 >= 0) {
                                    // With handsMode 3 and staff2Max above staff1Min, notes above
                                    // staff1Min go to staff 2 and the rest to staff 1, each taking
                                    // the Y for its clef type.
                                    if (Study2.this.soundManager.m_iSplitMaxPitch2 > Study2.this.soundManager.m_iSplitMinPitch1 && Study2.this.handsMode == 3) {
                                        Study2.this.log(1, "-->-->note[" + note + "],sf1min[" + Study2.this.soundManager.m_iSplitMinPitch1 + "]");
                                        if (note > Study2.this.soundManager.m_iSplitMinPitch1) {
                                            if (Study2.this.clef2Type == 1) {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).bandTop;
                                            } else {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).bandHigh;
                                            }
                                        } else if (Study2.this.clef1Type == 1) {
                                            hit.y = Study2.this.keyLayouts.get(note - 21).bandLow;
                                        } else {
                                            hit.y = Study2.this.keyLayouts.get(note - 21).bandMid;
                                        }
                                    } else if (note <= Study2.this.soundManager.m_iSplitPitch && Study2.this.handsMode != 2 || Study2.this.handsMode == 1) {
                                        // With no notes on staff 2, the marker falls back to staff
                                        // 1.
                                        if (Study2.this.soundManager.m_iStaff2Count == 0) {
                                            if (Study2.this.clef1Type == 1) {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).bandLow;
                                            } else {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).bandMid;
                                            }
                                        } else {
                                            Study2.this.log(1, ">> run() > m_iClef2Type - " + Study2.this.clef2Type);
                                            if (Study2.this.clef2Type == 1) {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).bandTop;
                                            } else {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).bandHigh;
                                            }
                                        }
                                    } else if (Study2.this.clef1Type == 1) {
                                        hit.y = Study2.this.keyLayouts.get(note - 21).bandLow;
                                    } else {
                                        hit.y = Study2.this.keyLayouts.get(note - 21).bandMid;
                                    }
                                    // Measure and page come from the current score note, not from
                                    // the pitch pressed.
                                    hit.duration = 0;
                                    hit.measure = Study2.this.noteItems.get(Study2.this.soundManager.m_iNowTickPos).measure;
                                    hit.page = Study2.this.noteItems.get(Study2.this.soundManager.m_iNowTickPos).page;
                                    hit.vid = Study2.this.selectedViewId;
                                    hit.velocity = velocity;
                                    Study2.this.hitKeys.add(hit);
                                }
                            }
                        } else if (velocity == 0) {
                            // Same release handling as noteOff.
                            if (channel != 1 && channel != 2) {
                                int iPos = -1;
                                for (int i = 0; i < Study2.this.activeKeys.size(); i++) {
                                    if (Study2.this.activeKeys.get(i).velocity == note) {
                                        iPos = i;
                                    }
                                }
                                Study2.this.log(1, "iKeyIdx[" + iPos + "]");
                                if (iPos > -1) {
                                    Study2.this.activeKeys.get(iPos).endTime = System.currentTimeMillis();
                                    Study2.this.activeKeys.get(iPos).duration = Study2.this.activeKeys.get(iPos).endTime - Study2.this.activeKeys.get(iPos).startTime;
                                    Study2.this.activeKeys.remove(iPos);
                                }
                                int i2Pos = -1;
                                for (int ii = 0; ii < Study2.this.keyItemsCopy.size(); ii++) {
                                    Study2.this.log(1, "pitch[" + Study2.this.keyItemsCopy.get(ii).velocity + "][" + note + "]");
                                    if (Study2.this.keyItemsCopy.get(ii).velocity == note) {
                                        i2Pos = ii;
                                    }
                                }
                                Study2.this.log(1, "m_PressKeys2 >> iKeyIdx[" + i2Pos + "]");
                                if (i2Pos > -1) {
                                    Study2.this.keyItemsCopy.get(i2Pos).endTime = System.currentTimeMillis();
                                    Study2.this.keyItemsCopy.get(i2Pos).duration = Study2.this.keyItemsCopy.get(i2Pos).endTime - Study2.this.keyItemsCopy.get(i2Pos).startTime;
                                    KeyListForAll k = new KeyListForAll();
                                    if (Study2.this.keyboardConnected || Study2.this.btConnected) {
                                        k.key = 1;
                                    }
                                    k.offset = Study2.this.keyItemsCopy.get(i2Pos).startTime;
                                    k.frame = Study2.this.keyItemsCopy.get(i2Pos).endTime;
                                    if (Study2.this.keyItemsCopy.get(i2Pos).muted) {
                                        k.tick = 1;
                                    }
                                    int startTick = k.status = Study2.this.keyItemsCopy.get(i2Pos).track;
                                    k.end = Study2.this.soundManager.durationToTick(startTick, Study2.this.keyItemsCopy.get(i2Pos).duration);
                                    k.pitch = Study2.this.keyItemsCopy.get(i2Pos).velocity;
                                    k.group = Study2.this.keyItemsCopy.get(i2Pos).pitch;
                                    k.velocity = Study2.this.keyItemsCopy.get(i2Pos).channel;
                                    k.accidental = Study2.this.keyItemsCopy.get(i2Pos).order;
                                    if (Study2.this.keyItemsCopy.get(i2Pos).selected) {
                                        k.hand = 1;
                                    }
                                    Study2.this.allKeyList.add(k);
                                    Study2.this.log(1, "m_PressKeys2 >> m_PressedKeysForAll.add");
                                    Study2.this.keyItemsCopy.remove(i2Pos);
                                }
                            }
                        }
                        Study2.this.drawingTime = System.currentTimeMillis() + 100L;
                        // Unlike noteOff, this call keeps channel 2 away from the guide keyboard.
                        if (Study2.this.plusMenuState == 2 && Study2.this.keyboardPopup != null && channel != 2) {
                            if (velocity != 0) {
                                Study2.this.onKeyDown2(note);
                            } else {
                                Study2.this.onKeyUp2(note);
                            }
                        }
                    }
                });
            }
        });
    }

    // Resets playback to nowPos, sets firstKey and redraws. Requires 0 <= nowPos < noteCount, with
    // noteCount no larger than noteItems. activeKeys is emptied; keyItemsCopy is kept.
    public void refreshPressKeys() {
        log(1, "fSetPressKeysData()[" + this.activeKeys.size() + "]");
        this.activeKeys.clear();
        this.soundManager.setNowTickPos(this.nowPos);
        this.scorePlayer.setNowTickPos(this.noteItems.get(this.nowPos).startTick);
        String s1 = "";
        for (int i4 = 0; i4 < this.soundManager.m_arrChordPitch.size(); i4++) {
            s1 = s1 + " " + String.valueOf(this.soundManager.m_arrChordPitch.get(i4));
        }
        int noteEndIndex = this.noteCount - this.nowPos;
        int nowTickPos = this.noteItems.get(this.nowPos).startTick;
        // Every pass tests the note at nowPos, and the first pass always matches the start tick.
        // So firstKey ends as -1 when that note's keyIndex is -1, and 0 otherwise. For example,
        // keyIndex -1 at nowPos gives -1 after one pass, while keyIndex 5 gives 0.
        for (int i5 = 0; i5 < noteEndIndex; i5++) {
            if (this.noteItems.get(this.nowPos + i5).startTick == nowTickPos) {
                if (this.noteItems.get(this.nowPos).hand == -1) {
                    this.firstKey = this.noteItems.get(this.nowPos).hand;
                    break;
                }
                this.firstKey = 0;
            } else if (this.noteItems.get(this.nowPos + i5).startTick > nowTickPos) {
                break;
            }
        }
        redrawScoreNotes();
    }

    // Same as refreshPressKeys, but returns without redrawing the score.
    public void refreshPressKeysEarly() {
        log(1, "fSetPressKeysData2()[" + this.activeKeys.size() + "]");
        this.activeKeys.clear();
        this.soundManager.setNowTickPos(this.nowPos);
        this.scorePlayer.setNowTickPos(this.noteItems.get(this.nowPos).startTick);
        String s1 = "";
        for (int i4 = 0; i4 < this.soundManager.m_arrChordPitch.size(); i4++) {
            s1 = s1 + " " + String.valueOf(this.soundManager.m_arrChordPitch.get(i4));
        }
        int noteEndIndex = this.noteCount - this.nowPos;
        int nowTickPos = this.noteItems.get(this.nowPos).startTick;
        for (int i5 = 0; i5 < noteEndIndex; i5++) {
            if (this.noteItems.get(this.nowPos + i5).startTick == nowTickPos) {
                if (this.noteItems.get(this.nowPos).hand == -1) {
                    this.firstKey = this.noteItems.get(this.nowPos).hand;
                    return;
                }
                this.firstKey = 0;
            } else if (this.noteItems.get(this.nowPos + i5).startTick > nowTickPos) {
                return;
            }
        }
    }

	public void pausePlayback() {
		log(1, ">> BottomMenuPause().");
		ImageView playBtn = (ImageView) findViewById(R.id.btn_playpause);
		if (isKorean)
			playBtn.setImageResource(R.drawable.play_btn_play_off);
		else
			playBtn.setImageResource(R.drawable.play_btn_play_off_e);

		ImageView bgsoundBtn = (ImageView) findViewById(R.id.btn_bgsound);
		if (bgSoundOn) {
			bgSoundOn = false;
			bgsoundBtn.setImageResource(R.drawable.play_btn_listen_off);
		}

		// mediaplayer스레드 멈추기
		soundManager.stopTime();
		scorePlayer.flushAndPause();

		// 눌리워진 음들을 멈추시키기
		int size = this.activeNotes.size();
		// Walk activeNotes from the last entry back and remove that same entry on each pass, so
		// each removal leaves the remaining indices unchanged; on an empty list nothing is sent.
		for (int i = 0; i < size; i++) {
			if (this.pianoSound) {
				if (this.audioPlayer != null) {
					// 0x80 is a MIDI Note Off on channel 0, released with velocity 100.
					this.audioPlayer.sendMidiMessage(0, 0x80, this.activeNotes.get(size - 1 - i), 100);
				}
			} else {
				if (midiPortConnected) {
					if (inputPort != null) {

						byte[] data = new byte[3];
						int midiData = activeNotes.get(size - 1 - i); // key
						// Status 0x82 is a MIDI Note Off on zero-based channel 2. The three bytes
						// are status, key and velocity, here velocity 0.
						int midiStatus = 0x82; // status
						int data3 = 0;

						long timeStamp = System.nanoTime();

						data[0] = (byte) (midiStatus & 0xFF);
						data[1] = (byte) (midiData & 0xFF);
						data[2] = (byte) (data3 & 0xFF);

						try {
							if (inputPort != null) {
								log(1, ">> BottomMenuPause > mInputPort is NOT null");
								inputPort.send(data, 0, 3, timeStamp);
							} else {
								log(1, ">> BottomMenuPause > mInputPort is null");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (keyboardConnected) {
						MidiSender sender = synthService.midiSender;
						if (sender != null)
							sender.sendMessage(2, this.activeNotes.get(size - 1 - i), 0);
					} else {
						if (this.audioPlayer != null) {
							this.audioPlayer.sendMidiMessage(0, 0x80, this.activeNotes.get(size - 1 - i), 100);
						}
					}
				}
			}

			// Always the last element, because the index matches the one just released.
			this.activeNotes.remove(size - 1 - i);
		}

		// 위치보정
		int nowPlayTime = noteItems.get(soundManager.m_iNowTickPos).startTick;

		int i = 1;

		// Only entries with note below 128, a valid MIDI key number, are matched. The search
		// starts at index 1, and if nothing matches, nowPos keeps its previous value.
		if (blockActive && nowPlayTime < blockStartTick) {
			for (; i < noteCount; i++) {
				if (handsMode == 3) {
					if (noteItems.get(i).pitch < 128 && noteItems.get(i).startTick >= blockStartTick) {
						nowPos = i;
						break;
					}
				} else {
					// Unless handsMode is 3, only notes whose hand equals HAND_STEPS[1], which is
					// 1, are taken.
					if (noteItems.get(i).pitch < 128 && noteItems.get(i).startTick >= blockStartTick && noteItems.get(i).hand == HAND_STEPS[1]) {
						nowPos = i;
						break;
					}
				}
			}
			soundManager.setNowTickPos(nowPos);
			scorePlayer.setNowTickPos(noteItems.get(nowPos).startTick);

		} else {
			// Take the first real note at exactly the current tick. If there is none, nowPos stays
			// unchanged.
			for (int s = 0; s < noteItems.size(); s++) {
				if (noteItems.get(s).startTick == nowPlayTime && noteItems.get(s).pitch < 128) {
					nowPos = s;

					break;
				}
			}
		}

		isLocked = false;

		refreshPressKeys();

		// These two use soundManager.nowTickPos, while the keyboard controller below uses nowPos.
		fitScale = noteItems.get(soundManager.m_iNowTickPos).x;
		cursorX = noteItems.get(soundManager.m_iNowTickPos).x;

		scorePlayer.setNowTickPosQuick(noteItems.get(nowPos).startTick);

		log(1, "StopTime");

		redrawOverlayNotes();
		// The Handler is bound to the calling thread's looper, and autoScrollTask runs 300 ms
		// later.
		new Handler().postDelayed(autoScrollTask, 300);

	}

	public void refreshScoreList(boolean bAutoAccompani) {
		showUserNotes = bAutoAccompani;
		// drawingTime is set 100 ms in the future.
		drawingTime = System.currentTimeMillis() + 100;

		ListView lv = (ListView) findViewById(R.id.list_study_score);
		if (lv != null) {
			int iLVChildCnt = lv.getChildCount();
			log(1, ">> ListInfo > iLVChildCnt - " + iLVChildCnt);
			ScoreCanvasView svv = null;
			// ListView children are only the rows on screen, so rows that are off screen are not
			// invalidated here. Rows without a "MyView" tag are skipped.
			for (int i = 0; i < iLVChildCnt; i++) {
				View vChild = null;
				log(1, "i - " + i);
				vChild = lv.getChildAt(i);
				svv = (ScoreCanvasView) vChild.findViewWithTag("MyView");
				if (svv != null) {
					log(1, ">> v1 : NOT NULL!" + svv.getId());
					svv.invalidate();
				}
			}
		}
	}

	public void resumePlayback() {
		ImageView playBtn = (ImageView) findViewById(R.id.btn_playpause);
		if (isKorean)
			playBtn.setImageResource(R.drawable.play_btn_play_on);
		else
			playBtn.setImageResource(R.drawable.play_btn_play_on_e);

		// playStartTime and the controller start share one timestamp.
		long startTime = playStartTime = System.currentTimeMillis();
		scorePlayer.startAt(startTime);
		isLocked = true;

		Handler handler = new Handler();
		// In auto play startPlaybackTask runs at once; otherwise it waits 540 ms.
		if (keyboardConnected)
			handler.postDelayed(startPlaybackTask, 0);
		else
			handler.postDelayed(startPlaybackTask, 540);

		onPlaybackStarted();
	}

	// Hook run once a resumed playback has been scheduled; nothing in the pieces gives it more to do.
	void onPlaybackStarted() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		log(1, ">> onConfigurationChanged Event Handle");

		int orientation = newConfig.orientation;

		final View listView = findViewById(R.id.list_study_score);
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so it runs for only the first layout after the
				// change.
				listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

	}

	/**
	 * 블루투스 디지털피아노 접속명령
	 */
	public void connectWirelessAdaptor() {
		log(1, ">> fSetWirelessConn > try Count - " + wirelessCheckCount + ", bConnectBLDevice - " + btConnected);

		if (!btConnected) {
			// A device already held in bleDevice2 takes priority over scanning bonded devices.
			if (bleDevice2 != null)
				bleDevice = bleDevice2;
			else {
				BluetoothManager bManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBtAdapter = bManager.getAdapter();
				Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

				// If there are paired devices
				int foundFlag = 0;
				// With no bonded devices, bleDevice keeps whatever value it had before.
				if (pairedDevices.size() > 0) {

					// Loop through paired devices
					Iterator<BluetoothDevice> iter = pairedDevices.iterator();

					// The first bonded device whose name starts with "PS-AD" or "UD-PS" wins. If
					// none matches, bleDevice becomes null.
					for (int i = 0; i < pairedDevices.size(); i++) {

						bleDevice = iter.next();

						log(1, "> Bluetooth Device INFO[" + i + "] - " + bleDevice.getName() + ", " + bleDevice.getAddress() + ", " + bleDevice.getBondState());

						String deviceName = bleDevice.getName();
						if (deviceName != null && (deviceName.startsWith("PS-AD") || deviceName.startsWith("UD-PS"))) {

							log(1, ">> Wireless Adaptor Finded.");
							foundFlag = 1;
							break;
						}
					}

					if (foundFlag == 0) {
						bleDevice = null;
						log(1, ">> Can't Find Wireless Adaptor");
					}
				}
			}

			MidiManager midiManager = (MidiManager) getSystemService(Context.MIDI_SERVICE);

			// Opening happens only for appType 4 or when bleDevice2 is set, and in both cases a
			// device and the MIDI service must exist.
			if ((appType == 4 && bleDevice != null && midiManager != null) || (bleDevice2 != null && bleDevice != null && midiManager != null)) {
				// The callback is delivered on the main looper, so the fields it sets are written
				// on the UI thread.
				midiManager.openBluetoothDevice(bleDevice, new MidiManager.OnDeviceOpenedListener() {

					@Override
					public void onDeviceOpened(MidiDevice device) {
						// MidiManager passes null when the device could not be opened.
						if (device != null) {
							log(1, ">> Bluetooth > onDeviceOpened > " + device.getInfo());

							mDevice = device;
							mOutDevice = device;

							MidiDeviceInfo dInfo = device.getInfo();
							midiPortInfos = dInfo.getPorts();

							// If the device has several ports of one type, the last one listed
							// wins. If it has none of a type, that port number keeps its earlier
							// value.
							for (int i = 0; i < midiPortInfos.length; i++) {

								if (midiPortInfos[i].getType() == MidiDeviceInfo.PortInfo.TYPE_INPUT) {

									inputPortNumber = midiPortInfos[i].getPortNumber();
									log(1, ">> dInfoPorts > type - INPUT > InputPortNumb - " + inputPortNumber);
								} else if (midiPortInfos[i].getType() == MidiDeviceInfo.PortInfo.TYPE_OUTPUT) {

									outputPortNumber = midiPortInfos[i].getPortNumber();
									log(1, ">> dInfoPorts > type - OUTPUT > OutputPortNumb - " + outputPortNumber);
								}
							}

							// Output
							mOutputPort = device.openOutputPort(outputPortNumber);

							if (mOutputPort == null) {
								log(1, ">> Bluetooth2 > mOutputPort is null");
							} else
								log(1, ">> Bluetooth2 > mOutputPort is NOT null - " + mOutputPort);

							// Input
							inputPort = device.openInputPort(inputPortNumber);

							if (inputPort == null) {
								log(1, ">> Bluetooth > mInputPort is null");
							} else
								log(1, ">> Bluetooth > mInputPort is NOT null - " + mOutputPort);

							// Receiver
							midiReceiver = new MidiKeyReceiver(messageHandler);
							if (midiReceiver != null) {
								log(1, ">> Bluetooth > mOutputReceiver - " + midiReceiver);
							}

							// Bytes from the device's output port pass through framer before they
							// reach midiReceiver.
							framer = new RunningStatusFilter(midiReceiver);

							if (framer != null && mOutputPort != null) {

								log(1, ">> Bluetooth > connectFramer -" + framer + ", mOutputPort - " + mOutputPort);
								mOutputPort.connect(framer);
							}
						}
					}
				}, new Handler(Looper.getMainLooper()));
			}
		}
	}

	public void showDisconnectNotice() {

		if (!isKorean) {
			showMessageBox("End the Sheet Music to disconnect with keyboard device");
		} else {
			showMessageBox("\ub514\uc9c0\ud138 \ud53c\uc544\ub178 \uc5f0\uacb0 \ud574\uc81c\ub97c \uc704\ud574 \uc545\ubcf4\ub97c \uc885\ub8cc\ud569\ub2c8\ub2e4.");
		}
	}

	public void checkControllerVisible() {
		log(1, ">> checkControllerVisible > bProcHideCoverMenu - " + autoStart);
		if (autoStart) {
			if ((progressBar.getVisibility() == View.GONE)) {
				// Controls are hidden once 3000 ms have passed since controllerStartTime, and only
				// while progressBar is GONE.
				if ((System.currentTimeMillis() - controllerStartTime) >= 3000) {
					setControllerVisible(false);
				}
			}
		}
	}

	public void showGetProPopup() {

		getProPopup = null;
		getProPopup = new GetProPopup(getApplicationContext());
		getProPopup.setMessageHandler(messageHandler);
		getProPopup.onStateChanged(canvasWidth);
		getProPopup.onSelectionChanged(screenWidth, screenHeight);

		addContentView(getProPopup.getView(), getProPopup.getParam());
		scaleTextViewsByDisplay((ViewGroup) getProPopup.getView());
	}

	@Override
	@SuppressLint({"NewApi", "ResourceType"})
	protected void onCreate(Bundle savedInstanceState) {
		int sdkInt = Build.VERSION.SDK_INT;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.study2);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		decorView = getWindow().getDecorView();
		savedSystemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
		// Hiding flags are OR'd onto the current visibility. Each is gated by the API level that
		// introduced it, and the combined set is kept in savedSystemUiFlags.
		if(sdkInt >= 14) savedSystemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if(sdkInt >= 16) savedSystemUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Sticky immersive mode lets swiped-in bars hide again on their own.
		if(sdkInt >= 19) savedSystemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(savedSystemUiFlags);
		
		// These static fields hold this activity until another instance replaces them.
		currentActivity = this;
		appContext = this;

		isActive = true;

		String path = new File(getFilesDir(), "pianos.mp3").getAbsolutePath();
		audioPlayer.loadSoundFont(path);
		audioPlayer.open();		

		try {
			Class.forName("android.media.AudioSystem");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		scoreAdapter = new ScoreAdapter(this, R.layout.scorelist_item, scoreItems);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/ps").mkdirs();
		gestureDetector = new GestureDetector(this, gestureListener);
		Intent Loadintent = getIntent();
		Bundle bundle = Loadintent.getExtras();
		// The activity must be started with extras, because getExtras() returns null otherwise.
		scoreCode = bundle.getString("sid");
		cacheKey1 = bundle.getString("fid");
		lectureId = bundle.getString("lecid");
		bundle.getString("vtitle");
		videoUrl1 = bundle.getString("vurl1");
		videoUrl2 = bundle.getString("vurl2");
		videoUrl3 = bundle.getString("vurl3");
		numerator = bundle.getInt("num");
		denominator = bundle.getInt("denom");
		userId = bundle.getString("userid");
		sessionId = bundle.getString("sessionid");
		
		scoreId = bundle.getString("StudyTitle");
		bundle.getString("StudyFn1");
		beatHeight = bundle.getInt("score_gb");
		clef1Type = bundle.getInt("clef1_type");
		clef2Type = bundle.getInt("clef2_type");
		// Both layouts keep layoutInnerWidth 3 pixels below mScreenDisplaySize: 1190 to 1187, and 930 to
		// 927.
		if (beatHeight == 3) {
			layoutWidth = 1190;
			layoutGap = 295;
			layoutInnerWidth = 1187;
			blackKeyTop = 170;
			layoutOffset = 290;

			channelIndex = 5;

			scoreDotWidth = 13;
			marginTop = 9;

			endXOffset = 13;

		} else {
			layoutWidth = 930;
			layoutGap = 230;
			layoutInnerWidth = 927;
			blackKeyTop = 110;
			layoutOffset = 208;

			channelIndex = 4;

			scoreDotWidth = 13;
			marginTop = 9;

			endXOffset = 11;

		}
		int capauth = bundle.getInt("CaptureAuth");

		// A missing "CaptureAuth" reads as 0, so screen capture is blocked unless the caller
		// passes exactly 1.
		if (capauth != 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			watchScreenshots(this);
		}

		lectureCount = bundle.getInt("MjsFileExist");
		log(1, "m_iMjsFileExist[" + lectureCount + "]");

		// new header title text
		scoreTitle = bundle.getString("NTitleBody");
		// Missing title extras become empty strings so later uses never see null.
		if (scoreTitle == null) {
			scoreTitle = "";
		}
		currentScoreName = bundle.getString("NSongInfo");
		if (currentScoreName == null) {
			currentScoreName = "";
		}
		composerOverride = bundle.getString("NSubTitle");
		if (composerOverride == null) {
			composerOverride = "";
		}
		
		log(1, ">>m_strNewTitleBody[" + scoreTitle + "],m_strNewSongInfo[" + currentScoreName + "],m_strNewSubTitle[" + composerOverride + "]");

		String iSongTotPage2 = bundle.getString("StudyTotalPage"); // 악보 전체 페이지수.
		m_iScoreImgPathYN = bundle.getInt("score_imgpath");// 악보 이미지 다운로드 경로
		endXPos = bundle.getInt("end-xpos");
		mPageMove = bundle.getInt("song_level");
		bundle.getInt("IncLectureYN");
		appType = bundle.getInt("ApplicationTypeInfo");
		soundOutType = bundle.getInt("CONNECTKBD_TYPE");

		bannerForFree = bundle.getBoolean("bannerforfree");
		isKorean =  bundle.getBoolean("ServiceKR");
		log(1, "m_bServiceKR[" + isKorean + "]");
		serverIndex = bundle.getInt("ServiceServerGb");
		freeUseFlag  = bundle.getString("InAppPayGb");
		ImageView loadingImageview = (ImageView) findViewById(R.id.iv_study2_loading);
		loadingImageview.setVisibility(View.VISIBLE);
		
		if (isKorean) {
			loadingImageview.setBackgroundResource(R.anim.study_loading2);
		} else {
			loadingImageview.setBackgroundResource(R.anim.study_loading2_en);
		}
		loadingImageview.setAlpha(0.7f);
		
		loadingAnimation = (AnimationDrawable) loadingImageview.getBackground();
		loadingAnimation.start();
		
		// soundOutType 1 is what enables the MIDI scan below. Both appType 4 and a handed-over BLE
		// device force it.
		if(appType ==4) {
			soundOutType =1;
		}
		log(1, ">> m_iMjsFileExist[" + lectureCount + "]");
		connectionStatus = bundle.getString("CONNECTKBD_TYPE2");
		// Throws if "StudyTotalPage" is missing or not a whole number.
		pageCount = Integer.valueOf(iSongTotPage2);

		String strBleDevice = bundle.getString("ble_device");
		if (strBleDevice != null) {
			log(1, ">> strBleDevice is NOT null");
			// Setting soundOutType here also opens the MIDI scan path for BLE sessions.
			bleDevice2 = (BluetoothDevice) ObjectRegistry.take(strBleDevice);
			soundOutType =1;
		} else {
			log(1, ">> strBleDevice is null");
		}

		if (bleDevice2 != null)
			log(1, ">> mBleDevice - " + bleDevice2.getName());

		// song_level above 1 enables all keys.
		if (mPageMove > 1) {
			allKeysEnabled =  true;
		} else {
			allKeysEnabled = false;
		}
		notePenEnabled = bundle.getBoolean("ShowIconNotePen");
		log(1, ">> m_bShowIconNotePen - " + notePenEnabled);

		// "StudyBpm" must be present and its last '|' field numeric, or parseInt throws; "4|96"
		// gives bpm 96.
		String readBpm = bundle.getString("StudyBpm");
		log(1, ">> readBpm - " + readBpm);
		String[] split;
		String delimiter;
		delimiter = "\\|";
		split = readBpm.split(delimiter);
		// the last value of the '|'-separated list is the tempo
		bpm = originalBpm = Integer.parseInt(split[split.length -1]);
		
     	DisplayMetrics displayMetrics = new DisplayMetrics();
		
     	Display display = getWindowManager().getDefaultDisplay();
     	try {
     		// getRealMetrics includes the system bar areas. statusBarHeight and rsize are only
     		// logged.
     		if (sdkInt >= 17) {
     			int statusBarHeight = 0;
     			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
     		  	if (resourceId > 0) {
         			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
         		}
     			log(1, ">> statusBarHeight - " + statusBarHeight);
     			display.getRealMetrics(displayMetrics);
         		Point rsize = new Point();
         		display.getRealSize(rsize);
         		
         		log(1, ">> risze > rsize.x - " + rsize.x);
         		
         		screenWidth = displayMetrics.widthPixels;
         		screenHeight = displayMetrics.heightPixels;
         		log(1, ">> DisplayMetrics > High > " + screenWidth + ", " + screenHeight+ "/" + rsize.x+","+ rsize.y);
         		
     		} else {
	    		// Below API 17 the raw size comes from non-public Display methods through
	    		// reflection. Any failure leaves the size at 0.
	    		Method mGetRawH = Display.class.getMethod("getRawHeight");
	    		Method mGetRawW = Display.class.getMethod("getRawWidth");
	    		try {
	    			screenWidth = (Integer) mGetRawW.invoke(display);
	    			screenHeight = (Integer) mGetRawH.invoke(display);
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
     	
     	// If both size lookups failed, width and height stay 0 and this is NaN, so none of the
     	// ratio checks below match.
     	aspectRatio = (float) screenWidth / (float) screenHeight;
     	log(1, ">> Device Screen Display : Width - " + screenWidth + ", Height - " + screenHeight + ",Radio - " + aspectRatio);
		int densityDpi = displayMetrics.densityDpi;		
		BitmapDrawable blank_d =(BitmapDrawable)getResources().getDrawable(R.drawable.score_blank2);
		Bitmap b = blank_d.getBitmap();
		// The blank page sits at index 0 of bitmaps before any download arrives.
		pageBitmaps.add(b);
		
		/* 팝업 메세지 사이즈 */
		popupRatio = screenWidth/1280f;
		if(android.os.Build.MODEL.equalsIgnoreCase("SM-T670") ) {
			popupRatio = 1.2f;
		}
		// Exact float equality works because any exact 4:3 size divides to the same rounded float;
		// 2048/1536 gives 1.3333334f. The listed models keep their width-based ratio.
		if(aspectRatio==1.3333334f && !android.os.Build.MODEL.equalsIgnoreCase("SM-T713") 
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T813") 
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T815N0")
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T820")
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T825") ) {			
			popupRatio = 0.75f;
		}
		
		// 2960x1440 gives about 2.06, and 1440 > 1430, so popupRatio is 1.6.
		if(aspectRatio > 1.88f) {// ultra wide
			if(screenHeight > 1430) {
				popupRatio = 1.6f;
			}else {
				popupRatio = 1.4f;
			}
		}
		
		// Text scale is relative to 320 dpi, so a 480 dpi screen gives about 0.667.
		mWDensity =  (float) (320.0 / densityDpi);
	
		ViewGroup.LayoutParams fparams = loadingImageview.getLayoutParams();
		// A square loading image one sixth of the width, so 1920 gives 320x320.
		fparams.width = screenWidth/6;
		fparams.height = screenWidth/6;
		loadingImageview.setLayoutParams(fparams);

		boolean connectUsbMidi =false;

		UsbManager mManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice>dList = mManager.getDeviceList();
		// Stops at the first permitted MIDI device that checkUsbDevice accepts. Devices without
		// permission are skipped and leave keyboardConnected unchanged.
		for (UsbDevice device : dList.values()) {
			if(null != UsbMidiUtil.findMidiInterface(device)) {
				if(mManager.hasPermission(device)) {
					connectUsbMidi = checkUsbDevice(device);
					if(connectUsbMidi) {
						this.keyboardConnected = true;
						log(1, ">> scan-connectUsbMidi is true");
						break;
					} else {
						this.keyboardConnected = false;
						log(1, ">> scan-connectUsbMidi is false");
					}
				}
			}
		}
		
		autoStart = false;
		// Only "0" hides user notes; a missing or any other value shows them.
		if (getPref("visible_usernotes").equals("0")) {
			showUserNotes = false;
		} else {
			showUserNotes = true;
			getPref("visible_usernotes").equals("1");
		}

		boolean hasMIDI = appContext
	            .getPackageManager()
	            .hasSystemFeature(PackageManager.FEATURE_MIDI);
		// These models are treated as lacking MIDI even when the feature is reported.
		if (hasMIDI && (Build.MODEL.equalsIgnoreCase("LG-V498") || Build.MODEL.equalsIgnoreCase("LG-V607"))) {
			hasMIDI = false;
		} 
		
		log(1, ">> CHECK > hasMIDI - " + hasMIDI + ", iSoundOutGb - " + soundOutType
         		 + ", m_strConnKBDType - "+ connectionStatus);
		// connectionStatus is only read when soundOutType is 1, and then "CONNECTKBD_TYPE2" must not
		// be null. A value of "2" skips the platform MIDI scan.
		if(soundOutType == 1 && !connectionStatus.equals("2") && hasMIDI) {
		
			inputPortNumber = -1;
			outputPortNumber = -1;
			MidiManager midiManager = (MidiManager) this.getSystemService(Context.MIDI_SERVICE);
			if (midiManager != null) {
				log(1, ">> MIDI_SERVICE > midiManger is NOT NULL");
	
				dInfo = midiManager.getDevices();
					
				log(1, ">> Loading midiManger is NOT NULL");

				int dInfoLen = dInfo.length;
				StringBuilder sb = new StringBuilder();

				log(1, ">> MIDI_SERVICE > dInfoLen - " + dInfoLen);
				
				Bundle pp;
				for (int i = 0; i < dInfoLen; i++) {
					// Only USB-type MIDI devices are opened here, and every such device is opened,
					// not just the first.
					if (dInfo[i].getType() == MidiDeviceInfo.TYPE_USB) {
						log(1, ">> a Type - TYPE_USB.");
						pp = dInfo[i].getProperties();
						pp.getString(MidiDeviceInfo.PROPERTY_MANUFACTURER);
						pp.getString(MidiDeviceInfo.PROPERTY_PRODUCT);
						
						for (String key : pp.keySet()) {
							Object value = pp.get(key);
							sb.append(key).append(" = ").append(value).append('\n');
						}
						midiPortInfos = dInfo[i].getPorts();
						
						int idInfoPortLen = midiPortInfos.length; 
						log(1, ">> idInfoPortLen - " + idInfoPortLen
										+ ", InputPortNumb - " + inputPortNumber + ", OutputPortNumb - " + outputPortNumber );
						
						int cc;
						int inc;
						// Ports are walked from last to first, so each later match overwrites an
						// earlier one and the lowest-indexed input and output port win. A type
						// that never appears leaves its number at -1.
						for(inc=1; inc <= idInfoPortLen; inc++) {
							cc = idInfoPortLen - inc;
												
							if (midiPortInfos[cc].getType() == 1) {//PortInfo.TYPE_INPUT = 1
								inputPortNumber = midiPortInfos[cc].getPortNumber();
										
								log(1, ">> dInfoPorts[" + cc + "] > type - INPUT > InputPortNumb - " + inputPortNumber );
							} else if (midiPortInfos[cc].getType() == 2) {//PortInfo.TYPE_OUTPUT = 2							
								outputPortNumber = midiPortInfos[cc].getPortNumber();
										
								log(1, ">> dInfoPorts[" + cc + "] > type - OUTPUT > OutputPortNumb - " + outputPortNumber );
							} 	
						}
								
						log(1, ">> InputPortNumb - " + inputPortNumber + ", OutputPortNumb - " + outputPortNumber);								
								
						sb.setLength(0);
										
						log(1, ">> i cc - " + i +">>" + dInfo[i] + ".");									
						// The device opens asynchronously. The port fields stay unset until this
						// callback runs, and the callback reads inputPortNumber and
						// outputPortNumber when it fires, so it sees the values from the last USB
						// device scanned.
						midiManager.openDevice(dInfo[i], new MidiManager.OnDeviceOpenedListener() {
							@Override
							public void onDeviceOpened(MidiDevice device) {
								log(1, ">> onDeviceOpened > " + device.getInfo());
								
								mDevice = device;
								mOutDevice = device;

								mOutputPort = device.openOutputPort(outputPortNumber);
								if (mOutputPort == null) {
									log(1,">> USB > mOutputPort is null");
									return;
								} else {
									log(1,">> USB > mOutputPort is NOT null - " + mOutputPort);
								}
								
								inputPort = mOutDevice.openInputPort(inputPortNumber);
								if (inputPort == null) {
									log(1, ">> mInputPort is null");
								} else {
									log(1,">> mInputPort is NOT null - " + inputPort);
								}

								// incoming keyboard MIDI goes through the filter to the key receiver
								midiReceiver = new MidiKeyReceiver(messageHandler);
								framer = new RunningStatusFilter(midiReceiver);
								mOutputPort.connect(framer);
								
								ImageView btn = (ImageView) findViewById(R.id.btn_connect_info);
								btn.setImageResource(R.drawable.play_btn_connect_on2);
								keyboardConnected = true;
							}
						}, null);
					}
				}

			} else {
				log(1, ">> MIDI_SERVICE Not Support.");
			}
		}
		
		scoreListView = (ListView) findViewById(R.id.list_study_score);	
		headerView = View.inflate(appContext, R.layout.scorelist_header, null);
		// Header and footer are added before setAdapter, which older Android versions require. The
		// header shifts list positions one past the scoreItems index.
		scoreListView.addHeaderView(headerView);
		
		log(1, ">> Study2 Menu > (6) - " + System.currentTimeMillis());
		scaleTextViews((ViewGroup) headerView);
		View footerView = View.inflate(appContext, R.layout.scorelist_footer, null);
		scoreListView.addFooterView(footerView);
		scaleTextViews((ViewGroup) footerView);
		// Always returns false so the ListView still scrolls. For appType 4 each touch stamps
		// lastActiveTime.
		scoreListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				float x = event.getX();
				float y = event.getY();

				long selectItemId = scoreListView.getSelectedItemId();
				int selectItemPosition = scoreListView.getSelectedItemPosition();
				View selectedView = scoreListView.getSelectedView();
				int selectItemUid =0;
				if (selectedView != null) {
					selectItemUid = selectedView.getId();
				}
				
				if(appType ==4) {
					long current = System.currentTimeMillis();
					lastActiveTime = current;
				}
				
				return false;
			}

		});		

		scoreListView.setOnScrollListener(scrollListener);
		
		scoreListView.setAdapter(scoreAdapter);
		scoreListView.setDivider(null);
		int loadScreenSize;
		
		// Landscape uses the width and portrait the height, so this is the long edge in either
		// orientation. A 1920x1200 landscape screen gives 1920 > 1440, which requests stype=2.
		if (getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {			
			log(1, ">> orientation Info - " + "LANDSCAPE");
			loadScreenSize = screenWidth;
		} else {
			log(1, ">> orientation Info - " + "PORTRAIT");
			loadScreenSize = screenHeight;
		}
		
		//NOTE: 퀄리티에 따라 다른 이미지를 다운로드한다
		for (int k = 1; k < pageCount + 1; k++) {
			log(1, "image download : m_iScoreImgPathYN - " + m_iScoreImgPathYN);
			if (m_iScoreImgPathYN == 1) {// 서버 경로로 다운로드인 경우
				if (loadScreenSize > 1440) {
					// serverIndex comes from the "ServiceServerGb" extra and must be a valid index
					// into ssAtvUrls.
					scorePageUrls.add(ServerUrls.ssAtvUrls[serverIndex] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&stype=2");
					log(1, loadScreenSize + "/" +  ServerUrls.ssAtvUrls[serverIndex] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&page=" + 1 + "&stype=2");
					
					// 2481x614 and 1280x317 share an aspect of about 4.04. When m_iScoreImgPathYN
					// is not 1 and score_gb is not 2, the page size keeps its previous value.
					ScorePageWidth = 2481;
					ScorePageHeight = 614;
					log(1, ">> Score Size : 1920");
				} else {
					scorePageUrls.add(ServerUrls.ssAtvUrls[serverIndex] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&stype=1");
					log(1, loadScreenSize + "/" + ServerUrls.ssAtvUrls[serverIndex] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&page=" + 1 + "&stype=1");
			
					ScorePageWidth = 1280;
					ScorePageHeight = 317;
					log(1, ">> Score Size : 1280");
				}

			} else { // 컨텐츠 경로로 다운로드인 경우
				scorePageUrls.add(ServerUrls.ssAtvUrls[serverIndex] + "ac_get_score_res1.asp?score_cd="
						+ scoreCode + "&page=" + k + "&stype=0");
				log(1, loadScreenSize + "/" + ServerUrls.ssAtvUrls[serverIndex] + "ac_get_score_res1.asp?score_cd="
						+ scoreCode + "&page=" + k + "&page=" + 1 + "&stype=0");
				
				if (beatHeight == 2) {
					ScorePageWidth = 930;
					ScorePageHeight = 230;
					log(1, ">> Score Size : 930");
				}
			}

			ScoreListItem scoreItem = new ScoreListItem(Integer.toString(k), Integer.toString(k));
			scoreItems.add(scoreItem);

		}
		for (int n = 0; n<scorePageUrls.size(); n++) {
			log(1, "m_strScoreDownloadUrls[" + n + "] - " + scorePageUrls.get(n));
		}
    
		downloadTask = new BitmapLoader(messageHandler);
		downloadTask.setRequestType(701);
		// Every branch of the page loop adds exactly one URL per page, so this is always 0; five
		// pages give 5 - 5 = 0.
		downloadTask.setPage(pageCount - scorePageUrls.size());
		// Only the first page URL goes to the loader. This needs pageCount of at least 1,
		// because with no pages the list is empty and get(0) throws.
		downloadTask.setUrl(scorePageUrls.get(0));
		downloadTask.start();
		
		bundle.getBoolean("connectedmidi"); 

		IntentFilter intent = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(connectionReceiver, intent);
		
      	UsbManager mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		
		log(1, "deviceList.size() - " + deviceList.size());
		deviceList.values().iterator();
	
		/* 플레이 설정값 불러와서 셋팅하는 부분(초기값) */
		if (getPref("pianosound").equals("1")) {
			pianoSound = true;
		} else {
			pianoSound = false;
			savePref("pianosound", "0");
		}
		
		// fingering, precount, otherhandsound and voicemelody default to on, and anything other
		// than "0" is stored as "1".
		if (getPref("fingering").equals("0")) {
			fingeringEnabled = false;
		} else {
			fingeringEnabled = true;
			savePref("fingering", "1");
		}
		
		// The "precount" preference drives preCountEnabled.
		if (getPref("precount").equals("0")) {
			preCountEnabled = false;
		} else {
			preCountEnabled = true;
			savePref("precount", "1");
		}
				
		if (getPref("otherhandsound").equals("0")) {
			autoAccompany = false;
		} else {
			autoAccompany = true;
			savePref("otherhandsound", "1");
		}
		
		// movingsyncbar defaults to off and is only rewritten when it is not already "0".
		if(getPref("movingsyncbar").equals("1")) {
			movingSyncBar = true;
		}else {
			movingSyncBar = false;	
			if(!getPref("movingsyncbar").equals("0")) 
				savePref("movingsyncbar", "0");
		}
		
		if(getPref("voicemelody").equals("0")) {
			autoMelody = false;
		}else {
			autoMelody = true;	
			savePref("voicemelody", "1");
		}	
		
		
		if (!getPref("InstrumentForOtherHand").equals("")){
			String tmpvalue = getPref("InstrumentForOtherHand");
			int iInstrumentOther;
			try {
				iInstrumentOther = Integer.parseInt(tmpvalue);
			} catch (NumberFormatException e) {
				iInstrumentOther = 0;
				savePref("InstrumentForOtherHand", String.valueOf(0));
			}
			// 0 counts as "no change", so only programs 1 to 127 are sent; 127 is the largest
			// value that fits a MIDI data byte.
			if (iInstrumentOther > 0 && iInstrumentOther < 128) {
				// program change on MIDI channel 2
				byte[] buff = new byte[2];
				buff[0] = (byte) 0xC1;
				buff[1] = (byte) iInstrumentOther;
				try {
					// This can run before onDeviceOpened has set inputPort, so a null port is
					// expected and only logged.
					if (inputPort != null) {
						log(1, ">> [Loading Instrument Change Other Hand]mInputPort is NOT null > iInstrumentOther - "
								+ iInstrumentOther);
						inputPort.send(buff, 0, buff.length);
					} else {
						log(1, ">> mInputPort is null");
	
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (!getPref("InstrumentForVoiceMelody").equals("")) {
			String tmpvalue = getPref("InstrumentForVoiceMelody");
			int iInstrumentVoice;
			try {
				iInstrumentVoice = Integer.parseInt(tmpvalue);
			} catch (NumberFormatException e) {
				iInstrumentVoice = 0;
				savePref("InstrumentForVoiceMelody", String.valueOf(0));
			}
			if (iInstrumentVoice > 0 && iInstrumentVoice < 128) {
				// program change on MIDI channel 3
				byte[] buff = new byte[2];
				buff[0] = (byte) 0xC2;
				buff[1] = (byte) iInstrumentVoice;
				try {
					if (inputPort != null) {
						log(1, ">> [Loading Instrument Change Other Hand]mInputPort is NOT null > iInstrumentVoice - "
								+ iInstrumentVoice);
						inputPort.send(buff, 0, buff.length);
					} else {
						log(1, ">> mInputPort is null");
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		scaleTextViews(root);
		
		MobileAds.initialize(this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						log(1, ">> onInitializationComplete 1> " + " - " + initializationStatus.toString());
					}
				});
		
		if(bannerForFree) showFullAd();
				
		// The Bluetooth link receiver is only registered for appType 4 or a handed-over BLE
		// device, so it must only be unregistered under the same condition.
		if(appType ==4 ||bleDevice2 !=null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
	 		registerReceiver(bluetoothReceiver, filter);
		}
		
		// Both requests go to messageHandler. They differ in request code (450 or 403) and in the gb=2
		// parameter.
		if(lectureCount == 1) {			
			loadTask = null;
			loadTask = new JsonFetchThread(messageHandler, serverIndex);
			loadTask.setRequestCode(450);
			loadTask.appendRequestUrl("ac_get_score_res2.asp?gb=2&score_cd=" + scoreCode);
			loadTask.start();
		} else {
			loadTask = null;
			loadTask = new JsonFetchThread(messageHandler, serverIndex);
			loadTask.setRequestCode(403);
			loadTask.appendRequestUrl("ac_get_score_res2.asp?score_cd=" + scoreCode);
			loadTask.start();	
		}
	}
	boolean restartVideo;
	
	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {

		log(1, "onDestory 함수가 실행되었습니다.");
		int nCount = pageBitmaps.size();
		if (nCount > 0) {
			// Bitmaps are recycled and removed from the highest index down, so no removal shifts
			// the index of an entry still to be visited.
			for (int i = 0; i < nCount; i++) {
				pageBitmaps.get(nCount - 1 - i).recycle();
				pageBitmaps.remove(nCount - 1 - i);
			}

		}
		pageBitmaps.clear();
		pageBitmaps = null;

		int nCount2 = penNoteBitmaps.size();
		if (nCount2 > 0) {
			for (int i = 0; i < nCount2; i++) {
				penNoteBitmaps.get(nCount2 - 1 - i).recycle();
				penNoteBitmaps.remove(nCount2 - 1 - i);
			}
		}
		penNoteBitmaps.clear();
		penNoteBitmaps = null;

		if (noteItems != null) {
			noteItems.clear();
			noteItems = null;
		}

		if (melodyItems != null) {
			melodyItems.clear();
			melodyItems = null;
		}

		if (lectureItems != null) {
			lectureItems.clear();
			lectureItems = null;
		}

		if (measureItems != null) {
			measureItems.clear();
			measureItems = null;
		}

		if (tempoItems != null) {
			tempoItems.clear();
			tempoItems = null;
		}
		
		// Set All Note Off when Application end   
		int nCount3 = activeNotes.size();
        log(1, ">> Destory > offnote_list_size - " + nCount3 + "(" + activeNotes.size() + ")");
		// Each pass reads and removes the last element, so the list drains from the end and
		// nCount3 passes empty it. Every note gets a note-off before audioPlayer is shut down and
		// the MIDI ports are closed further down. Moving this loop below those steps would leave
		// notes sounding.
		for (int i = 0; i < nCount3; i++) {

			// set Note-Off
			int nValue = 0;
			nValue = activeNotes.get(activeNotes.size() - 1).intValue();

            // Each note takes one route only, chosen in this order: pianoSound, then
            // midiPortConnected, then keyboardConnected, then the local audioPlayer as the fallback.
            if (pianoSound)
            {
                if (audioPlayer != null)
                    audioPlayer.sendMidiMessage(0, 0x80, nValue, 100);
            }
            else if (midiPortConnected) {

                log(1, ">> Destory > bUsingMidiService - true");


                // This is a 3-byte MIDI message with status, note and velocity 0. Status 0x82 is
                // Note Off on channel index 2, while the audioPlayer paths use 0x80.
                byte data[] = new byte[3];
                data[0] = (byte) 0x82; // Note Off
                data[1] = (byte) nValue;
                data[2] = (byte) 0;
                long timestamp = System.nanoTime();

                try {

                    if (inputPort != null) {
                        log(1, ">> Destroy > mInputPort is NOT null");
                        inputPort.send(data, 0, 1 * 3, timestamp);
                    } else {

                        if (synthService.midiSender != null) {

                            synthService.midiSender.sendMessage(2, nValue, 0);
                        }
                        log(1, ">> Destroy > mInputPort is null");
                    }

                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
            else if (keyboardConnected) {

                if (synthService.midiSender != null) {
                    synthService.midiSender.sendMessage(2, nValue, 0);
                }
                log(1, ">> Destory > m_bConnectedMidi - true > fSendNoteOff - " + nValue);
            }
            else {

                log(1, ">> Destory > bUsingMidiService - false");
                if (audioPlayer != null)
                    audioPlayer.sendMidiMessage(0,
                            0x80, nValue,
                            100);
            }
	
			log(1, ">> onDestroy() : m_SMPLAY_Notes.get(i) - "
					+ String.valueOf(activeNotes.get(activeNotes.size() - 1)) + " will remove.");
	
			// delete //
			activeNotes.remove(activeNotes.size() - 1);
		}
		
		// The listener is detached before the sound and keyboard objects below are released.
		if (synthService != null) synthService.setListener(null);
		
		if (soundManager != null) { soundManager.release(); soundManager = null; }
		
		if (scorePlayer != null) { scorePlayer.quit(); scorePlayer = null; } 
		if (cursor != null)	{ cursor.stop(); cursor = null; }
		if (audioPlayer != null)	{ AudioPlayer.release(); audioPlayer = null; }
		
			
		unregisterReceiver(connectionReceiver);
		
		// bluetoothReceiver and mOutDevice are released only for appType 4. This is the same value
		// that gates lastActiveTime in onPause and onResume.
		if (appType == 4) { // BLE unregist
			unregisterReceiver(bluetoothReceiver);
			try {
				if (mOutDevice != null) {
					mOutDevice.close();
					mOutDevice = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			bleDevice = null;
		}
		
		if (midiPortConnected) {
			try {

				if (inputPort != null) {
					inputPort.close();
					inputPort = null;
				}

				if (mOutputPort != null) {
					// The framer is disconnected before the output port is closed, so it stops
					// receiving from the port first.
					mOutputPort.disconnect(framer);
					mOutputPort.close();
					mOutputPort = null;
				}

				if (mDevice != null) {
					mDevice.close();
					mDevice = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        if (hideControlsTask != null) {
            log(1, ">> task is NOT null. && task removeCallbacks!!!");
            // Pending callbacks of the hide task are removed so they cannot run after the activity
            // is destroyed.
            uiHandler.removeCallbacks(hideControlsTask);
        }

		if(scorePageUrls.size() > 0) {
			scorePageUrls.clear();
		}
		
		if (scoreAdapter != null) {
			scoreAdapter = null;
		}
	
		if (scoreItems != null) {
			scoreItems.clear();
			scoreItems = null;
		}
		
		if (keyItems != null) {
			keyItems.clear();
			keyItems = null;
		} 

		if (activeNotes != null) {
			activeNotes = null;
		}

        if (activeKeys != null) {
            activeKeys.clear();
            activeKeys = null;
        }

        if (keyItemsCopy != null) {
            keyItemsCopy.clear();
            keyItemsCopy = null;
        }

		if (hitKeys != null) {
			hitKeys.clear();
			hitKeys = null;
		}

		if (allKeyList != null) {
			allKeyList.clear();
			allKeyList = null;
		}		

        if (requestTask != null) {
            requestTask = null;
        }
        if (loadTask != null) {
            loadTask = null;
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }

		// The static reference is cleared so it does not keep the destroyed activity reachable.
		currentActivity = null;
		log(1, ">> super onDestroy()");
		isActive = false;

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here. Held-key repeats and other keys fall through to
		// super.onKeyDown.
		if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {

			// The order of these checks decides which layer one back press closes. Only the
			// top-most non-null popup is removed. Only the getProPopup branch also finishes the
			// activity.
			if( bpmPopup != null ) { // 악보설정
				removeBpmPopup();
			}
			else if( handsPopup != null ) {
				removeHandsPopup();
			}
			else if( morePopup != null ) { // 키보드
				removeMorePopup();
			}
			else if( videoPopup != null ) { // 동영상
				removePopupVideo();
			}
			else if( getProPopup != null ) { 
				removeGetProPopup();
                finishWithResult("");
			}
			else {
				log(1, ">> KeyEvent.KEYCODE_BACK.");

				// The synth is disabled only when the pianosound preference is "1", before any
				// exit or ad path.
				if ( this.getPref("pianosound").equals("1") ) {
					 synthService.getSynthesizer().setEnabled(false);
				}


                long lPastTime = System.currentTimeMillis() - lastTouchTime;

                log(1, "lPastTime [" + lPastTime + "][" + lastTouchTime + "],m_bBannerForFree[" + bannerForFree + "],m_bTouchedScreen[" + touchedScreen + "]");

                // The ad path runs only for a free-banner user who has touched the screen, with
                // lastTouchTime more than 30000 ms (30 s) in the past. Otherwise back simply
                // finishes.
                if (bannerForFree && lPastTime > 30000 && touchedScreen) { // interstitial 처리

                    // FreeUseCount must hold a decimal integer, or Integer.valueOf throws here.
                    // Counts 1, 6, 11 and so on (count % 5 == 1) go to showGetProPopup when
                    // freeUseFlag is "0" or "1". Every other count shows the ad.
                    int nCount = Integer.valueOf(getPref("FreeUseCount"));
                    nCount++;

                    int nRandom = 1;
                    if (nCount % 5 == 1)
                        nRandom = 0;

                    this.savePref("FreeUseCount", Integer.toString(nCount));
                    if (nRandom == 0 && (freeUseFlag.equalsIgnoreCase("0") || freeUseFlag.equalsIgnoreCase("1"))) {
                        showGetProPopup();
                    } else {
                        showAd();
                    }
                } else
                    finishWithResult("");
			}

			// The handled back press returns false without calling super.onKeyDown.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Playback is toggled only when isPlaybackBlocked() is false. pausePlayback runs after
		// super.onPause() once the score is in (soundManager set).
		if (!isPlaybackBlocked()) {
			togglePlayPause();
		}
		fullScreen = false;
		super.onPause();
		if (soundManager != null) pausePlayback();

		// The sound and keyboard objects are paused only when both are non-null.
		if (scorePlayer != null) {
			if (soundManager != null) {
				soundManager.pauseAndStopMetronome();
				scorePlayer.flushAndPause();
			}
		}

		// score pages are found by id 20000 + page index
		ListView scoreList = (ListView)findViewById(R.id.list_study_score);
		for (int i = 0; i < pageCount; i++) {
			ScoreCanvasView canvasView = (ScoreCanvasView)scoreList.findViewById(i + 20000);
			if (canvasView != null) {
				canvasView.pause();
			}
		}

		if (appType == 4) {
			// For appType 4, lastActiveTime is -1 while paused and holds the resume timestamp
			// while in the foreground.
			lastActiveTime = -1;
			removeBlockCallbacks();
		}
	}

	@Override
	protected void onResume() {
		fullScreen = true;
		super.onResume();

		ListView scoreList = (ListView)findViewById(R.id.list_study_score);
		// This mirrors onPause, resuming the same page views by id.
		for (int i = 0; i < pageCount; i++) {
			ScoreCanvasView canvasView = (ScoreCanvasView)scoreList.findViewById(i + 20000);
			if (canvasView != null) {
				canvasView.resume();
			}
		}

		if (appType == 4) {
			lastActiveTime = System.currentTimeMillis();
			messageHandler.postDelayed(idleChecker, idleCheckInterval);
		}

		if (restartVideo) {
			restartVideo = false;
			log(1, ">> onResume fullVideo restart : ");
			showSelectVideo(videoUrl, videoPath);
		}
		log(1, "Study2 >> onResume !!! ");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		log(1, ">> onUserLeaveHint : ");
		if (videoView != null) {
			restartVideo = true;
			// The video position is saved and restartVideo is set so that onResume calls
			// showSelectVideo again after the user returns.
			hideState = getStartIndex();
			log(1, ">> onUserLeaveHint :hideStatewhere-- " + hideState);
			stopVideoControl();
		}
		else {
			log(1, ">> onUserLeaveHint :fullVideo null-- ");
		}
		super.onUserLeaveHint();
	}

	/**
	 * Precondition: firstPopup is non-null and attached to a parent. Clearing the field
	 * afterwards marks the panel as gone.
	 */
	public void removeFirstPopup() {
		ViewManager layout = (ViewManager)firstPopup.getView().getParent(); 
		layout.removeView(firstPopup.getView());
		firstPopup = null;
	}
	
	public void showConnectMessage() {

        if( !isKorean )
        {
            showMessageBox("End the Sheet Music to connect with keyboard device");
        }
        else
        {
            showMessageBox("디지털 피아노 연결을 위해 악보를 종료합니다.");
        }
	}
	/**
	 * Precondition: bpmPopup is non-null and attached. Clearing it lets the next back press reach
	 * the following check in onKeyDown.
	 */
	public void removeBpmPopup() {
		ViewManager layout = (ViewManager)bpmPopup.getView().getParent();
		layout.removeView(bpmPopup.getView());
		bpmPopup = null;
	}	
	
	public void showMessageBox(String msg) {
		
		msgOkPopup = new MsgOkPopup(getApplicationContext());
		msgOkPopup.setMessageHandler(messageHandler);
		// The popup must be added to the content view before the lookups below, because they
		// search the activity's hierarchy for the popup's children.
		addContentView(msgOkPopup.getView(), msgOkPopup.getParam());
		ViewGroup layout = (ViewGroup)msgOkPopup.getView();
		
		msgOkPopup.setButtonMode(2);
		scaleTextViews(layout);	
		
		// The box background is set only if the view is found. tv_msgok is used without a null
		// check.
		LinearLayout boxLayout = (LinearLayout)findViewById(R.id.ly_msgok_box);
        if (boxLayout != null) {
            if( !isKorean )
            {
                boxLayout.setBackgroundResource(R.drawable.popup_guide_bg_en);
            }
            else
            {
                boxLayout.setBackgroundResource(R.drawable.popup_guide_bg);
            }
        }

		TextView msgTextView = (TextView)findViewById(R.id.tv_msgok);
		msgTextView.setText(msg);
	}

	/**
	 * Precondition: getProPopup is non-null and attached to a parent.
	 */
	public void removeGetProPopup() {
		ViewManager layout = (ViewManager)getProPopup.getView().getParent(); 
		layout.removeView(getProPopup.getView());
		getProPopup = null;
	}

	public void setupNavButtons() {
			
		// The lecture nav bar is shown only for this score code.
		if (scoreCode.equals("1765")) {
			LinearLayout navButtons = (LinearLayout)findViewById(R.id.ly_innervideo_top2_mid2);
			navButtons.setVisibility(View.VISIBLE);
			
			ImageView navButton1 = (ImageView)findViewById(R.id.iv_player_nav1);
			// Each icon reflects lectureIndex as it is when this method runs. Clicking button n
			// sets lectureIndex to n and calls prepareVideo.
			if( lectureIndex == 1) navButton1.setImageResource(R.drawable.nav_tutorial_on);
			else navButton1.setImageResource(R.drawable.nav_tutorial_off);
			navButton1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=1;				
					prepareVideo();
				} } );
			
			ImageView navButton2 = (ImageView)findViewById(R.id.iv_player_nav2);
			if( lectureIndex == 2) navButton2.setImageResource(R.drawable.nav_tutorial_on);
			else navButton2.setImageResource(R.drawable.nav_tutorial_off);
			navButton2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=2;				
					prepareVideo();
				} } );
			
			ImageView navButton3 = (ImageView)findViewById(R.id.iv_player_nav3);
			if( lectureIndex == 3) navButton3.setImageResource(R.drawable.nav_tutorial_on);
			else navButton3.setImageResource(R.drawable.nav_tutorial_off);
			navButton3.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=3;				
					prepareVideo();
				} } );
	
			ImageView navButton4 = (ImageView)findViewById(R.id.iv_player_nav4);
			if( lectureIndex == 4) navButton4.setImageResource(R.drawable.nav_tutorial_on);
			else navButton4.setImageResource(R.drawable.nav_tutorial_off);
			navButton4.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=4;				
					prepareVideo();
				} } );
	
			ImageView navButton5 = (ImageView)findViewById(R.id.iv_player_nav5);
			if( lectureIndex == 5) navButton5.setImageResource(R.drawable.nav_tutorial_on);
			else navButton5.setImageResource(R.drawable.nav_tutorial_off);
			navButton5.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=5;				
					prepareVideo();
				} } );
	
			ImageView navButton6 = (ImageView)findViewById(R.id.iv_player_nav6);
			if( lectureIndex == 6) navButton6.setImageResource(R.drawable.nav_tutorial_on);
			else navButton6.setImageResource(R.drawable.nav_tutorial_off);
			navButton6.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=6;				
					prepareVideo();
				} } );
	
			ImageView navButton7 = (ImageView)findViewById(R.id.iv_player_nav7);
			if( lectureIndex == 7) navButton7.setImageResource(R.drawable.nav_tutorial_on);
			else navButton7.setImageResource(R.drawable.nav_tutorial_off);
			navButton7.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=7;				
					prepareVideo();
				} } );
	
			ImageView navButton8 = (ImageView)findViewById(R.id.iv_player_nav8);
			if( lectureIndex == 8) navButton8.setImageResource(R.drawable.nav_tutorial_on);
			else navButton8.setImageResource(R.drawable.nav_tutorial_off);
			navButton8.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=8;				
					prepareVideo();
				} } );
	
			ImageView navButton9 = (ImageView)findViewById(R.id.iv_player_nav9);
			if( lectureIndex == 9) navButton9.setImageResource(R.drawable.nav_tutorial_on);
			else navButton9.setImageResource(R.drawable.nav_tutorial_off);
			navButton9.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=9;				
					prepareVideo();
				} } );
	
			ImageView navButton10 = (ImageView)findViewById(R.id.iv_player_nav10);
			if( lectureIndex == 10) navButton10.setImageResource(R.drawable.nav_tutorial_on);
			else navButton10.setImageResource(R.drawable.nav_tutorial_off);
			navButton10.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=10;				
					prepareVideo();
				} } );
			
		}		
	}	

	/**
	 * Precondition: handsPopup is non-null and attached. Clearing it lets onKeyDown move on to the
	 * next layer.
	 */
	public void removeHandsPopup() {
		ViewManager layout = (ViewManager)handsPopup.getView().getParent();
		layout.removeView(handsPopup.getView());
		handsPopup = null;

	}

    @SuppressLint("ClickableViewAccessibility")
    public void showSelectVideo(String strImgPath, String strVideoType) {

        if (videoView != null) {
            closeVideoControl();
        }
        // strImgPath must be at least eight characters long or substring throws. Paths under
        // /storage play as local files (2); anything else streams (1).
        if (strImgPath.substring(0, 8).equalsIgnoreCase("/storage")) {
            backPressState = 2;
        } else {
            backPressState = 1;
        }


        videoUrl = strImgPath;
        videoPath = strVideoType;

        videoFullSize = false;
        // strVideoType must be a decimal integer string, or parseInt throws NumberFormatException
        // before any view is built.
        holdIndex = Integer.parseInt(strVideoType);
        log(1,">> fShowSelectVideo2 > url - "+strImgPath +", videotype - "+strVideoType+", m_iSelVideoType - "+ holdIndex);
        LinearLayout tmpLayout = findViewById(R.id.layout_studyscore_bottom);
        int bottomLeft = 0;
        int bottomTop = 0;
        int nL;
        int nT;
        int iScaleWidth = 0;
        int iScaleHeight;
        // This is the 16:9 height for the screen width. For example, 2560 gives 1440 and 1920
        // gives 1080.
        int i9HeightRadio = (int) ((float) screenWidth / (float) 16 * 9);

        // Layout constants are given for a 2560x1440 design and scaled to the real width. At 1920
        // wide, nL = 1155, nT = 420 and iScaleWidth = 748.
        nL = (int) ((float) screenWidth / (float) 2560 * 1540);
        nT = (int) ((float) i9HeightRadio / (float) 1440 * 560);
        // The bottom edge of the video box sits just above this value, because the box is later
        // placed at bottomTop - iScaleHeight - 1.
        bottomTop = screenHeight - tmpLayout.getLayoutParams().height;
        iScaleWidth = (int) ((float) screenWidth / (float) 2560 * 998);
        iScaleHeight = nT;
        // Screens wider than 16:9 give the video the full height and a 16:9 width, centred
        // horizontally. For example, at 2400x1080 the width becomes 1920 and the left offset 240.
        if (aspectRatio > (float) 1.78) {
            log(1,">> high resolution.");
            bottomTop = 0;
            iScaleHeight = screenHeight;
            iScaleWidth = (int) ((float) iScaleHeight / (float) 9 * 16);
            nL = (int) ((float) (screenWidth - iScaleWidth) / (float) 2);
            bottomLeft = nL;
        } else {
            bottomLeft = nL;
        }
        LinearLayout LB_Params = findViewById(R.id.ly_videolec_bg);
        int tmp_w = LB_Params.getLayoutParams().width;
        log(1,">> fShowSelectVideo2 > m_iDisplayHeight[" + screenHeight + "],iBottomTop[" + bottomTop + "],iBottomLeft[" + bottomLeft + "],iScaleWidth[" + iScaleWidth + "],iScaleHeight[" + iScaleHeight + "],tmp_w[" + tmp_w + "],i9HeightRadio[" + i9HeightRadio + "],m_fDisplayRadio[" + aspectRatio + "],URL[" + strImgPath + "]");


        LinearLayout LL_Params = findViewById(R.id.ly_videolec_rect);

        RelativeLayout LR_Params = findViewById(R.id.ly_videolec_layers);


        mediaController = new VideoControls(this);
        videoView = new FullScreenVideoView(this);

        controlContainer = findViewById(R.id.ly_videolec_ctrl);


        // Inflation uses the static appContext, so it must be set before this method runs.
        controlLayout = (LinearLayout) LayoutInflater.from(appContext).
                inflate(R.layout.inner_video, null, false);

        controlContainer.addView(controlLayout);
        // The controls stay hidden until onPrepared shows them.
        setControllerVisible(false);


        LL_Params.addView(videoView);

        Uri videoUri;

        if (backPressState == 2) {
            videoUri = Uri.parse(strImgPath);
        } else {
            videoUri = Uri.parse("http://" + strImgPath);
        }


        videoView.setMediaController(mediaController);


        videoView.setVideoURI(videoUri);
        videoView.requestFocus();


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                log(1,"onPrepared()");
                // mediaPlayer is stored only on API 23 and up with hasFullSizeIcon set. Otherwise
                // closeVideoControl has no player reference to release.
                if (hasFullSizeIcon &&Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    mediaPlayer = mp;
                    setVideoSpeed(1.0f);
                }



                duration = mp.getDuration();

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // This callback also fires when playback starts without a requested seek.
                        // A mismatched position is ignored unless the video is paused.
                        if (isPaused || getSeekPosition() == mp.getCurrentPosition()) {
                            log(1,"onSeekComplete() position -" + mp.getCurrentPosition());
                            isAudioMode = true;
                            //perform resumption from paused mode
                            if (!isPaused && isSeeking && !(videoView.isPlaying())) {
                                log(1,"onSeekComplete() seekbar fullVideo.start() -");
                                isSeeking = false;
                                videoView.start();
                                playPauseButton.setImageResource(R.drawable.player_btn_pause);
                            } else if (seeking) {
                                // perform forward/rewind seek from playing video
                                log(1,"onSeekComplete() forward fullVideo.start() -");
                                seeking = false;
                                // A forward or rewind seek restarts playback only while the header
                                // is visible.
                                if (resumeAfterSeek && !(videoView.isPlaying())) {
                                    videoView.start();
                                    playPauseButton.setImageResource(R.drawable.player_btn_pause);
                                }
                            } else {
                                // perform forward/rewind seek from paused video
                                if (!isPaused && fullVideoPaused && !(videoView.isPlaying())) {
                                    log(1,"onSeekComplete() hideStatePlaying seekbar fullVideo.start() -");
                                    videoView.start();
                                    playPauseButton.setImageResource(R.drawable.player_btn_pause);
                                }
                            }
                        } else {//just the video start, not the seekTo completed.
                            log(1,"onSeekComplete() but where not equal to currentPosition so return -seekPoint-" + getSeekPosition() + "-mp.getCurrentPosition()-" + mp.getCurrentPosition());
                        }
                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        log(1,">> onBufferingUpdate- percent-" + percent + ":seekBar.getMax():" + seekBar.getMax() + ":progress:" + seekBar.getMax() * percent / 100);
                        // Secondary progress is scaled to the seek bar range, multiplying before
                        // dividing to avoid truncation. For example, max 1000 at 40 percent gives
                        // 400.
                        if (percent <= 100) {
                            int secondProgress = seekBar.getMax() * percent / 100;
                            seekBar.setSecondaryProgress(secondProgress);
                        }
                    }
                });
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        log(1, ">> setOnInfoListener- onInfo what-" + what + ":extra:" + extra);

                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                log(1,">> setOnInfoListener- onInfo what-MEDIA_INFO_BUFFERING_START-" + what + ":extra:" + extra);
                                progressBar.setVisibility(View.VISIBLE);
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                log(1,">> setOnInfoListener- onInfo what-MEDIA_INFO_BUFFERING_END-" + what + ":extra:" + extra);
                                progressBar.setVisibility(View.GONE);
                                // A video restored with fullVideoPaused is paused once buffering
                                // ends, and the flag is cleared so this happens only once.
                                if (fullVideoPaused) {
                                    log(1,"setOnInfoListener()onInfo hideStatePlaying -" + fullVideoPaused);
                                    if (videoView.isPlaying()) {
                                        fullVideoPaused = false;
                                        log(1,"setOnInfoListener()onInfo hideStatePlaying fullVideo.pause() -");
                                        videoView.pause();
                                        playPauseButton.setImageResource(R.drawable.player_btn_play);

                                    } else {
                                        log(1,  "setOnInfoListener(onInfo) hideStatePlaying fullVideo.pause() - but it's not playing video");
                                    }
                                }
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                log(1,">> setOnInfoListener- onInfo what-MEDIA_INFO_VIDEO_RENDERING_START-" + what + ":extra:" + extra);
                                break;
                        }
                        // Returning false leaves the info event unconsumed.
                        return false;
                    }
                });
                // For a restored paused video, the player seeks to the saved position without
                // starting. onSeekComplete and buffering-end decide whether it plays.
                if (fullVideoPaused) {
                    log(1,"hideStatePlaying::" + fullVideoPaused);
                    isAudioMode = false;

                    seekPoint = hideState;
                    videoView.seekTo(seekPoint);

                    bottomLayout.setVisibility(View.INVISIBLE);
                    setControllerVisible(true);

                    // The progress thread starts only after preparation, when duration is known.
                    // closeVideoControl and stopVideoControl end it through its stopped flag.
                    progressThread = new ProgressThread(videoView);
                    progressThread.start();
                } else {
                    isAudioMode = true;
                    videoView.start();

                    bottomLayout.setVisibility(View.INVISIBLE);
                    setControllerVisible(true);

                    progressThread = new ProgressThread(videoView);
                    progressThread.start();
                }
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                log(1, ">> onTouch motionEvent- " + event.toString());

                boolean value = false;
                switch (event.getAction()) {
                    case (MotionEvent.ACTION_DOWN):
                        // Consuming DOWN is required to receive the matching UP.
                        value = true;
                        break;
                    case (MotionEvent.ACTION_UP):
                        // Each tap that lifts toggles the controls.
                        if (controlLayout.getVisibility() == View.VISIBLE) {
                            setControllerVisible(false);
                        } else {
                            setControllerVisible(true);
                        }
                        value = true;
                        break;
                    case (MotionEvent.ACTION_MOVE):
                        value = true;
                        break;
                    case (MotionEvent.ACTION_CANCEL):
                        // A cancelled gesture is not consumed and does not toggle anything.
                        break;
                    default:
                        break;
                }
                return value;

            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Local files stay on screen when they finish. Only streamed videos close and
                // reset to state 1.
                if (backPressState != 2) {
                    log(1, ">> setOnCompletionListener onCompletion- " + mp.toString());
                    closeVideoControl();
                    backPressState = 1;
                    // scoreCode must be non-null here. For this score, lectureIndex advances 1 to
                    // 10 and wraps to 1, and any value outside 1..9 resets to 1.
                    if (scoreCode.equals("1765")) {
                        if (lectureIndex < 10 && lectureIndex > 0) {
                            lectureIndex = lectureIndex + 1;
                        } else {
                            lectureIndex = 1;
                        }
                    }
                }

            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log(1, ">> setOnErrorListener onError-mp- " + mp.toString());

                log(1, ">> setOnErrorListener onError-what- " + what + ":extra:" + extra);
                // Returning true marks the error handled, so VideoView shows no error dialog and
                // the completion listener is not called for it.
                return true;
            }
        });


        ImageView mImageView;

        LinearLayout LL_Ctrl_Mid2 = controlLayout.findViewById(R.id.ly_innervideo_mm_mid);


        // Local files hide the middle controls and the progress row and show the use button.
        // Streamed videos hide that button.
        if (backPressState == 2) {
            LL_Ctrl_Mid2.setVisibility(View.INVISIBLE);
            LinearLayout LL_Ctrl_Bot1 = controlLayout.findViewById(R.id.ly_innervideo_bottom1_prog);
            LL_Ctrl_Bot1.setVisibility(View.INVISIBLE);
            mImageView = controlLayout.findViewById(R.id.iv_btn_pianoschool_use);
            mImageView.setVisibility(View.VISIBLE);
            LinearLayout LL_Ctrl_Bot2 = controlLayout.findViewById(R.id.ly_innervideo_mm_bottom);

        } else {
           ImageView mValImageView = controlLayout.findViewById(R.id.iv_btn_pianoschool_use);
            mValImageView.setVisibility(View.INVISIBLE);
        }

      ImageView mPlayImageView=null;
        if (backPressState == 2) {
            // The scale button is hidden only for local files.
            mPlayImageView = controlLayout.findViewById(R.id.iv_player_btn_scale);
            mPlayImageView.setVisibility(View.INVISIBLE);
        }


        mPlayImageView = controlLayout.findViewById(R.id.iv_player_btn_playpause);
        mPlayImageView.setImageResource(R.drawable.player_btn_pause);

        LinearLayout LL_Parmas = null;

        // Header

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_top);
        setLayoutHeight(LL_Parmas, 30);

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_top2);
        setLayoutHeight(LL_Parmas, 60);

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_mid);
        setLayoutHeight(LL_Parmas, 300);

        // Footer
        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_bottom);
        setLayoutHeight(LL_Parmas, 170);

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_bottom2);
        setLayoutHeight(LL_Parmas, 0);

        log(1, ">> lb_Params.height - " + iScaleHeight + ", lb_Params.width - " + iScaleWidth + ", left - " + bottomLeft + ", right - " + bottomTop);


        int iTmpNum1;
        // Outline thickness is 2 px on a 2560 design, truncated to whole pixels. It is 1 px at
        // 1920 and 0 below 1280 wide.
        iTmpNum1 = (int) ((float) screenWidth / (float) 2560 * 2);

      LinearLayout LL_Outline1 = findViewById(R.id.ly_videolec_outline_top);
        setLayoutHeight(LL_Outline1, iTmpNum1);
        LL_Outline1 = findViewById(R.id.ly_videolec_outline_bottom);
        setLayoutHeight(LL_Outline1, iTmpNum1);

        int iOutlineHeight = 100;
        int iOutlineSize = iTmpNum1;

        LL_Outline1 = findViewById(R.id.ly_videolec_outline_left);
        setLayoutHeight(LL_Outline1, iOutlineHeight);
        LL_Outline1 = findViewById(R.id.ly_videolec_outline_right);
        setLayoutHeight(LL_Outline1, iOutlineHeight);

        LB_Params.setTop(0);
        LB_Params.setLeft(0);
        // The background box and the layers inside it are the video size plus one outline
        // thickness on each side.
        LB_Params.getLayoutParams().height = iScaleHeight + (iOutlineSize * 2);
        LB_Params.getLayoutParams().width = iScaleWidth + (iOutlineSize * 2);
        LB_Params.setVisibility(View.VISIBLE);
        LB_Params.setY(bottomTop - iScaleHeight - 1);

        int iTmpLeft = bottomLeft;

        LB_Params.setX(iTmpLeft);

        LR_Params.getLayoutParams().height = iScaleHeight + (iOutlineSize * 2);
        LR_Params.getLayoutParams().width = iScaleWidth + (iOutlineSize * 2);

        controlLayout.getLayoutParams().height = iScaleHeight + (iOutlineSize * 2);
        controlLayout.getLayoutParams().width = iScaleWidth + (iOutlineSize * 2);


        timeInfo = controlLayout.findViewById(R.id.text_video_timeinfo);
        subtitleLabel = controlLayout.findViewById(R.id.text_video_timeinfo2);
        remainingTimeView = controlLayout.findViewById(R.id.text_video_timeinfo_big);

        setTimeInfo(timeInfo, subtitleLabel, 0, 0);
        setTimeText(remainingTimeView, 0);

        scaleTextSize(timeInfo);
        scaleTextSize(subtitleLabel);
        scaleTextSize(remainingTimeView);

        layoutVideo();
    }

    /**
     * morePopup must be non-null and attached to a parent; the field is cleared after removal.
     */
    public void removeMorePopup() {
        ((ViewManager) morePopup.getView().getParent()).removeView(morePopup.getView());
        morePopup = null;
    }

    public void showPopupVideo() {

        videoPopup = null;
        // A new popup replaces the field on every call. A previous popup view is not removed here.
        videoPopup = new VideoPopupView(getApplicationContext());
        videoPopup.setMessageHandler(messageHandler);
        videoPopup.setSID(scoreCode);
        videoPopup.setFID(cacheKey1);
        videoPopup.setVideoUrls(videoUrl1, videoUrl2, videoUrl3);
        log(1,">> m_strVideoUrl1 - " + videoUrl1 + ", m_strVideoUrl2 - " + videoUrl2 + ", m_strVideoUrl3 - " + videoUrl3);


        addContentView(videoPopup.getView(), videoPopup.getParam());

        ViewGroup layout = (ViewGroup) videoPopup.getView();

        scaleTextViewsByDisplay(layout);

        int displayHeight = screenHeight;

        // The middle band is 740/1440 of the 16:9 height. At 2560 wide it is 740, and with
        // screenHeight 1600 the top and bottom bands get 430 each. An odd remainder pixel is
        // dropped.
        int middleHeight = (int) ((int) ((float) screenWidth / (float) 16 * 9) * (float) 740 / (float) 1440);
        int topAndBottomHeights = displayHeight - middleHeight;

        LinearLayout topBackLayout = layout.findViewById(R.id.layout_popup_video_back_top);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topBackLayout.getLayoutParams();
        topParams.height = topAndBottomHeights / 2;
        topBackLayout.setLayoutParams(topParams);

        LinearLayout bottomBackLayout = layout.findViewById(R.id.layout_popup_video_back_bottom);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomBackLayout.getLayoutParams();
        bottomParams.height = topAndBottomHeights / 2;
        bottomBackLayout.setLayoutParams(bottomParams);

        LinearLayout middleBackLayout = layout.findViewById(R.id.layout_popup_video_back_middle);
        LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleBackLayout.getLayoutParams();
        middleParams.height = middleHeight;
        middleBackLayout.setLayoutParams(middleParams);
    }

    /**
     * videoPopup must be non-null and attached to a parent.
     */
    public void removePopupVideo() {
        ((ViewManager) videoPopup.getView().getParent()).removeView(videoPopup.getView());
        videoPopup = null;
    }

    /**
     * Fully tears down playback: it stops the view, releases any stored player, ends the progress
     * thread, empties both containers and hides the background box.
     */
    public void closeVideoControl() {

        log(1, ">> fVideoCtrlClose > :");

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressThread != null) {
            progressThread.stopped = true;
            progressThread = null;
        }

        LinearLayout LL_Params = findViewById(R.id.ly_videolec_rect);
        LL_Params.removeAllViews();
        LinearLayout LL_Params2 = findViewById(R.id.ly_videolec_ctrl);
        LL_Params2.removeAllViews();
        LinearLayout LB_Params = findViewById(R.id.ly_videolec_bg);

        LB_Params.setVisibility(View.INVISIBLE);
        // For app type 4, the time the video closed is recorded.
        if (appType == 4) {
            lastActiveTime = System.currentTimeMillis();
        }


    }

    /**
     * If no synthesizer service is bound, every device is accepted.
     */
    boolean checkUsbDevice(UsbDevice device){
        SynthesizerService synthesizerService = synthService;
        if (synthesizerService != null) {
            return synthesizerService.isUsbDeviceAllowed(device);
        }
        return true;
    }

    /**
     * Like closeVideoControl but lighter: it does not release mediaPlayer and leaves the
     * background box visible.
     */
    public void stopVideoControl() {

        log(1, ">> fVideoCtrlStop > :");

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
            videoView = null;
        }

        if (progressThread != null) {
            progressThread.stopped = true;
            progressThread = null;
        }

        LinearLayout LL_Params = findViewById(R.id.ly_videolec_rect);
        LL_Params.removeAllViews();
        LinearLayout LL_Params2 = findViewById(R.id.ly_videolec_ctrl);
        LL_Params2.removeAllViews();
        LinearLayout LB_Params = findViewById(R.id.ly_videolec_bg);

        if (appType == 4) {

            lastActiveTime = System.currentTimeMillis();
        }


    }
    int layoutHeight;
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
    ArrayList<Boolean> noteFlags = new ArrayList<>();

    PointF touchPoint;
    boolean keyboardShown;
    boolean scoreLoaded;
    boolean adShown;

    public void watchScreenshots(final Activity activity){

        final Handler handler = new Handler();

        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

        // The runnable reposts itself every 3 seconds until the activity is finishing or destroyed.
        // new Handler() binds to the calling thread's looper, so call this from a thread that has one.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) return;
                // look for the system screenshot service among the running services
                for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(200)) {
                    if( serviceInfo.process.equals ("com.android.systemui:screenshot"))
                    {
                        // This userId is the stored "id" preference, separate from the userId
                        // field passed before it.
                        String userId = getPref("id");
                        requestTask = new ServerRequestThread(messageHandler, serverIndex);
                        requestTask.setRequestCode(435);
                        requestTask.requestScreenshotLog("ANDROID", Study2.this.userId, Study2.this.sessionId, Study2.this.scoreCode, userId);
                        requestTask.start();
                    }
                }

                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }


	public void layoutVideo() {

		int screenHeight = this.screenHeight;
		int screenWidth = this.screenWidth;

		int backPressState  = this.backPressState;
		// Sizes scale from a 2560-pixel-wide reference. halfWidth is 2 at 2560 and 1 at 1280
		// (truncated). iScaleHeight is the 16:9 height of the full width, 1080 for 1920.
		// iBottomLeft is the bar above and below, 60 on a 1920x1200 screen.
		int halfWidth  = (int)((screenWidth / 2560.0f) * 2.0f);
		int iScaleWidth  =   (int)(screenWidth/2560.0f * 2560.0f);
		int leftMargin = 0;
		int iScaleHeight = (int) (screenWidth/16.0f*9.0f);
		int iBottomLeft = (int) ((screenHeight - iScaleHeight)/2.0f);

		// Screens wider than 16:9 (about 1.78) fit the video to the height instead: 2400x1080
		// gives width 1920 and leftMargin 240.
		if(aspectRatio > 1.78f) {

			log(1, ">> high resolution.");

			iScaleHeight = screenHeight;
			iScaleWidth = (int)(iScaleHeight/9.0f * 16.0f);
			leftMargin = (screenWidth - iScaleWidth) / 2;
		}

		LinearLayout mLayout= (LinearLayout)findViewById(R.id.ly_videolec_outline_top);
		LinearLayout mLayout2= (LinearLayout)findViewById(R.id.ly_videolec_outline_bottom);
		LinearLayout mLayout3= (LinearLayout)findViewById(R.id.ly_videolec_outline_left);
		LinearLayout mLayout4= (LinearLayout)findViewById(R.id.ly_videolec_outline_right);

		// outerline view top, bottom
		setLayoutHeight(mLayout, iBottomLeft);
		setLayoutHeight(mLayout2, iBottomLeft);

		// left
		setLayoutHeight(mLayout3, halfWidth);
		if(aspectRatio > 1.78f) {
			mLayout3.getLayoutParams().width = leftMargin;
		}

		// right
		setLayoutHeight(mLayout4, halfWidth);
		LinearLayout mLayout5 = (LinearLayout)findViewById(R.id.ly_videolec_bg);
		LinearLayout mLayout6 = (LinearLayout)findViewById(R.id.ly_videolec_rect);
		RelativeLayout mLayout7 = (RelativeLayout)findViewById(R.id.ly_videolec_layers);
		LinearLayout mLayout8 = (LinearLayout)findViewById(R.id.ly_innervideo_bg);

		mLayout5.setX(0);
		mLayout5.setY(0.0f);

		mLayout5.getLayoutParams().width = screenWidth;
		mLayout5.getLayoutParams().height =  screenHeight;

		// The layer and inner background are the video size plus a halfWidth border on each side.
		mLayout7.getLayoutParams().height = iScaleHeight + (halfWidth*2);
		mLayout7.getLayoutParams().width = iScaleWidth + (halfWidth*2);

		// this course shows the navigation buttons beside the video
		if(scoreCode.equals("1765")) {

			// This is 128 at the 2560 reference width, so 96 on a 1920-wide screen.
			int linearPadding = (int) (screenWidth/2560.0f * 128.0f);

			videoView.setX(linearPadding);
			videoView.setY(0.0f);

			ImageView mImageView = (ImageView)findViewById(R.id.iv_player_nav1);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav2);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav3);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav4);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav5);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav6);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav7);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav8);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav9);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav10);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space1);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space2);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space3);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space4);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space5);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space6);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space7);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space8);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space9);
			setImageSize(mImageView, 58.0f, 58.0f);

			setupNavButtons();
		}

		videoView.getLayoutParams().height = iScaleHeight;
		videoView.getLayoutParams().width = iScaleWidth;

		log(1, ">>VideoMax - iScaleHeight[" + iScaleHeight
				+ "],iScaleWidth[" + iScaleWidth + "],iBottomLeft[0],iLeftMargin["
				+ leftMargin + "]");

		mLayout8.getLayoutParams().height = iScaleHeight + (halfWidth*2);
		mLayout8.getLayoutParams().width = iScaleWidth + (halfWidth*2);

		ImageView scaleBtn = (ImageView) findViewById(R.id.iv_player_btn_scale);
		scaleBtn.setImageResource(R.drawable.player_btn_reductn);

		if(progressBar != null) {
			progressBar.setScaleX(2);
			progressBar.setScaleY(2);
		}

		videoFullSize = true;
		if( hasFullSizeIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (coverImage!=null) coverImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * show interstitial ad; with none loaded, the lesson closes at once
	 */
	public void showAd() {
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			finishWithResult("");
		}
	}
	public void resetPosition() {

		int i = 0;
		int j = 0;

		nowPos = soundManager.m_iBlockStartPos;

		refreshPressKeys();

		if(soundManager.m_arrChordPitch.size() == 0) {

			log(1, ">> Re-Set - m_NowPos - " + nowPos + ", starttick - " + noteItems.get(nowPos).startTick);

			// When no chord pitches are pending, nowPos moves forward to the next event whose
			// action is not 128, and the cursor follows it.
			for (i = 1; nowPos + i < noteItems.size(); i++) {
				if (noteItems.get(nowPos + i).pitch != 128) {
					cursorX = noteItems.get(nowPos + i).x;
					nowPos += i;
					refreshPressKeys();
					break;
				}
			}

		}

		int lastIndex = hitKeys.size() - 1;
		// Walking from the end lets remove by index without shifting entries still to be checked.
		// Keys starting at or after the current note are dropped.
		for (j = 0; j <= lastIndex; j++) {
			if (noteItems.get(nowPos).startTick <= hitKeys.get(lastIndex - j).starttick) {
				hitKeys.remove(lastIndex - j);
			}
		}

	}

	public void togglePlayPause() {
		if (isPlaybackBlocked()) {
			if (preCountEnabled) {
				// Only an idle cursor is started; a running one is reset, so the same button both
				// starts and cancels.
				if (cursor.isIdle()) {
					soundManager.setMetronomeMuted(true);
					scrollToFocusedScore();
					cursor.startCount(keyboardConnected);
					if (hitKeys.size() > 0) {
						hitKeys.clear();
						// Clearing hit keys also pushes followTime 40 ms ahead.
						followTime = System.currentTimeMillis() + 40;
					}
					ImageView img = (ImageView)findViewById(R.id.btn_playpause);
					// The _e drawables are used whenever isKorean is false.
					if(isKorean) img.setImageResource(R.drawable.play_btn_play_on);
					else img.setImageResource(R.drawable.play_btn_play_on_e);
				} else {
					cursor.reset();
					hideCountLayer();
					ImageView img = (ImageView)findViewById(R.id.btn_playpause);
					if(isKorean) img.setImageResource(R.drawable.play_btn_play_off);
					else img.setImageResource(R.drawable.play_btn_play_off_e);
				}
			} else {
				resumePlayback();
			}
		} else {
			pausePlayback();
		}
	}


	public int scaleByHeight(int value, int scale){

    	int returnInt=0;

		double returnFloat=0;
    	if(scale==0){
    		returnInt=0;
    	}else{
    		// The result is value*scale/930 truncated toward zero: 465 and 100 give 50. The
    		// product is formed in int before the cast.
    		returnFloat=(float)((float)(value*scale)/930.0);
    		returnInt=(int) returnFloat;
    	}

        return returnInt;
    }

	/**
	 * Maps codes 0 to 20 to fixed values. The order is not ascending (14 gives 210, 15 gives 24),
	 * so it cannot be replaced by a formula over the code. Any other code returns 0.
	 */
	public int durationFromCode(int code) {

		  int duration = 0;

		  switch(code) {

		  case 0:
			  duration = 15;
		  break;

		  case 1:
			  duration = 20;
		  break;

		  case 2:
			  duration = 30;
		  break;

		  case 3:
			  duration = 40;
		  break;

		  case 4:
			  duration = 60;
		  break;

		  case 5:
			  duration = 80;
		  break;

		  case 6:
			  duration = 90;
		  break;

		  case 7:
			  duration = 120;
		  break;

		  case 8:
			  duration = 160;
		  break;

		  case 9:
			  duration = 180;
		  break;

		  case 10:
			  duration = 240;
		  break;

		  case 11:
			  duration = 360;
		  break;

		  case 12:
			  duration = 480;
		  break;

		  case 13:
			  duration = 720;
		  break;

		  case 14:
			  duration = 210;
		  break;

		  case 15:
			  duration = 24;
		  break;

		  case 16:
			  duration = 96;
		  break;

		  case 17:
			  duration = 12;
		  break;

		  case 18:
			  duration = 45;
		  break;

		  case 19:
			  duration = 23;
		  break;

		  case 20:
			  duration = 10;
		  break;
		  }

		  return duration;
	  }


	/**
	 * MediaController whose own content is replaced by a VideoControllerView, whose views are
	 * bound to the activity's fields.
	 */
	class VideoControls extends MediaController {

		Context context;

        VideoControls(Context context) {
            super(context);
            this.context = context;
        }
        @Override
        public void setAnchorView(View view) {

            super.setAnchorView(view);

            log(1, ">> setAnchorView > setAnchorView - ");

            // Everything super.setAnchorView added is removed, so only VideoControllerView is
            // shown. The view fields below are rebound on every call.
            removeAllViews();

			VideoControllerView videoControllerView = new VideoControllerView(context);

			videoControllerView.initViews(controlLayout);

            currentTimeView = videoControllerView.mTimeInfoText;
            infoText = videoControllerView.mTimeInfo2Text;
            remainingTimeView = videoControllerView.mTimeInfoBigText;
            bottomLayout = videoControllerView.mTimeInfoBigLayout;
            seekBar = videoControllerView.mTimeSeekBar;
            leftArrowImage = videoControllerView.mScaleButton;
            playPauseButton = videoControllerView.mPlayPauseButton;
            blockImage = videoControllerView.mCloseButton;
            nextButton = videoControllerView.mForwardButton;
            closeImage = videoControllerView.mBackwardButton;
            coverImage = videoControllerView.mSpeedButton;
            progressBar = videoControllerView.mControllView_LoadingBar;


            blockImage.setOnClickListener(playClickListener);
            leftArrowImage.setOnClickListener(stopClick);
            playPauseButton.setOnClickListener(playClick);
            if (scoreCode.equals("1765")) {
                nextButton.setImageResource(R.drawable.player_btn_next);
                closeImage.setImageResource(R.drawable.player_btn_pre);
            }
            nextButton.setOnClickListener(nextClick);
            closeImage.setOnClickListener(prevClick);
            // The speed button is active only with hasFullSizeIcon on API 23 and above. Elsewhere
            // it stays invisible but keeps its space.
            if( hasFullSizeIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                coverImage.setOnClickListener(pauseClickListener);
            } else {
                coverImage.setVisibility(View.INVISIBLE);
            }

            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {

                    log(1, ">> onProgressChanged > progress:" + progress + ":fromUser:" + fromUser);

                    if (fromUser) {

                        if (isPaused) {
							// The seek bar max is 1000, so progress is in thousandths of duration:
							// 250 of 1000 with duration 200000 gives 50000. The product is taken
							// in long before dividing.
							setStartIndex((int) ((long) progress * duration / seekBar1.getMax()));
                            setTimeInfo(currentTimeView,infoText, getStartIndex(), duration);
                            setTimeText(remainingTimeView, getStartIndex());

                            log(1, ">> onProgressChanged > touchFlag:" + isPaused);

							// While dragging, isAudioMode allows a single seek. It is cleared so
							// later moves in the same drag only update the time text.
							if (isAudioMode) {

								log(1, ">> onProgressChanged > seekComplete:" + isAudioMode + ":fullVideo.seekTo:" + getStartIndex());
								isAudioMode = false;
								seekMedia(getStartIndex());
                        	} else {

                            	log(1, ">> onProgressChanged > seekComplete:" + isAudioMode);
							}

						} else {
                            log(1, ">> onProgressChanged > touchFlag:" + isPaused);
						}
					} else {

						// Progress set by code updates the time text only while playing in audio
						// mode.
						if (!isPaused && isAudioMode) {

							if (currentTimeView != null) {
                                setStartIndex((int) ((long) progress * duration / seekBar1.getMax()));
                                log(1, ">> onProgressChanged > progress: touchFlag false where---" + getStartIndex());
                                setTimeInfo(currentTimeView, infoText, getStartIndex(), duration);
                                setTimeText(remainingTimeView, getStartIndex());
                            } else {

                                log(1, ">> textView_time is null:");
							}
                        } else {

                            log(1, ">> onProgressChanged > : touchFlag -" + isPaused + ":seekComplete:" + isAudioMode);
						}
					}

                    log(1, ">> onProgressChanged > progress:where---" + getStartIndex());
				}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar1) {
					log(1, ">> onStartTrackingTouch > progress:");

					// Setting isPaused stops ProgressThread from pushing progress while the thumb
					// is dragged. isSeeking records whether the video was playing when the drag
					// began.
					isPaused = true;

					if(videoFullSize) {
						bottomLayout.setVisibility(View.VISIBLE);
					}

					if (videoView != null && videoView.isPlaying()) {
						isSeeking  = true;
						videoView.pause();
						playPauseButton.setImageResource(R.drawable.player_btn_play);

					} else {
						isSeeking  = false;
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar1) {
					log(1, ">> onStopTrackingTouch >:");

					if(videoFullSize) {
						bottomLayout.setVisibility(View.INVISIBLE);
					}

					// Clearing isPaused lets ProgressThread report progress again after the seek.
					isPaused = false;
					isAudioMode = false;
                    seekMedia(getStartIndex());

                }
            });
			addView(videoControllerView);
		}
	}


	  public void log(int level, String msg){

	  }
	boolean backPressed;
	boolean isLandscape;
	@SuppressLint("NewApi")
	private static class MidiKeyReceiver extends MidiReceiver {
		Handler handler;

		public MidiKeyReceiver(Handler h) {
			handler = h;
		}

		public void sendKey(int state, int channel, int keycode, int velocity) {
			// The receiving handler reads these four Bundle keys by name, so they must match
			// there.
			Bundle b = new Bundle();
			b.putInt("state", state);
			b.putInt("channel", channel);
			b.putInt("keycode", keycode);
			b.putInt("velocity", velocity);
			Message m = handler.obtainMessage();
			m.setData(b);
			handler.sendMessage(m);

		}

		@Override
		public void onSend(byte[] msg, int offset, int count, long timestamp) {

			if(count == 1) {
				Integer.parseInt(String.format("%02X", msg[offset]), 16);
			}

			int state = 0;
			int channel = 0;
			int keycode = 0;
			int velocity = 0;
			int midiCommand = 0;
			for (int i = 0; i < count; i++) {

				if (i == 0) {
					channel = (msg[offset + i] & 0x0f);

					// String.format renders a negative byte as its unsigned two-digit hex, so byte
					// -112 becomes "90" and parses to 144. midiCommand drops the channel bits of
					// channel messages and keeps system messages whole.
					String hex = String.format("%02X", msg[offset + i]);
					int v = Integer.parseInt(hex, 16);
					midiCommand = v < 0xF0 ? (v & 0xF0) : v;

				} else if (i == 1) {
					String hex = String.format("%02X", msg[offset + i]);
					int v = Integer.parseInt(hex, 16);
					keycode = v;
				} else if (i == 2) {
					String hex = String.format("%02X", msg[offset + i]);
					int v = Integer.parseInt(hex, 16);
					velocity = v;
				}

				// note off, or note on with zero velocity, releases the key
				switch (midiCommand) {
				// The switch runs after every byte, so the state set after the last byte wins. A
				// two-byte message leaves velocity at 0, so a 0x90 message then counts as a
				// release.
				case 0x80:

					state = 6030;

					break;
				case 0x90:
					if (velocity == 0) {
						state = 6030;
					} else {
						state = 6029;
					}
					break;
				}

			}
			// Messages that are neither 0x80 nor 0x90, other than timing clock and active
			// sensing, and empty messages, still reach sendKey with state 0.
			if (midiCommand != 248 && midiCommand != 254) {
				sendKey(state, channel, keycode, velocity);
			}
		}

	}


	public class ScoreCanvasView extends View implements Runnable, GestureDetector.OnGestureListener
	{
		private Paint drawPaint;
		private Bitmap cachedBitmap;
		private Canvas drawCanvas;
        public Bitmap bitmap = null;
        public Bitmap bitmap2;
		public Paint dimPaint;
		public Rect rectFirst = new Rect(0,0,100,100);
		public Rect dstRect = new Rect(0, 0, 100, 100);
		public boolean attached = true;
		public Paint labelPaint;
		public Bitmap backBitmap;
		private GestureDetector gestureDetector;
		Handler eventHandler=null;

		private boolean isTouched;
		private Object lock;


		/* Constructor Method */
		@SuppressLint("NewApi")
		public ScoreCanvasView(Context context, Handler handler) {
			super(context);
			this.eventHandler=handler;
			this.lock = new Object();
			this.isTouched = false;

			initPaints(); // view 생성
		}

		@Override
		public void addOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
			log(1, "addOnAttachStateChangeListener Event(" + getId() + ")1 Fired!.");
			super.addOnAttachStateChangeListener(listener);
			log(1, "addOnAttachStateChangeListener Event(" + getId() + ")2 Fired!.");
		}

		/* Event Handling */
		@Override
		public boolean onDown(MotionEvent arg0) {
			log(1, "onDown Event(" + getId() + ") Fired!.");
			return true;
		}

		void initPaints()
		{
			this.setLongClickable(true);
			this.gestureDetector = new GestureDetector(this);

			dimPaint = new Paint();
			// 120 of 255, about 47% opacity.
			dimPaint.setAlpha(120);
			
			// Integer division: a canvasWidth of 1560 gives text size 20; any width below 78 gives
			// 0.
			int textsize = canvasWidth / 78;
			labelPaint = new Paint();
			labelPaint.setAntiAlias(true);
			labelPaint.setTextSize(textsize);
			labelPaint.setColor(Color.parseColor("#FB549B"));

			// Multiplying before dividing keeps integer precision; scoreDotWidth 60 and canvasWidth
			// 1860 give 120 px. canvasWidth, rowHeight, scoreDotWidth and marginTop must already be
			// set, since a width or height of 0 or less makes Bitmap creation throw.
			backBitmap = Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.icon_unit_red_s)).getBitmap(), scoreDotWidth*canvasWidth/930, marginTop*rowHeight/230, true);
			bitmap2 = Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.icon_unit_gold_s)).getBitmap(), scoreDotWidth*canvasWidth/930, marginTop*rowHeight/230, true);
			drawPaint = new Paint();
			drawPaint.setAntiAlias(true);
			// Offscreen buffer one row high; drawCanvas draws into it.
			cachedBitmap = Bitmap.createBitmap(canvasWidth, rowHeight, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(cachedBitmap);
		}

		/**
		 * Sets the flag under lock; it does not wait itself.
		 */
		public void pause()
		{
			/* Pause Thread */
			synchronized(lock) {
				isTouched = true;
			}
		}

		/**
		 * Clears the flag and wakes every thread waiting on lock. The flag is only changed while
		 * holding lock.
		 */
		public void resume()
		{
			/* Notify Thread !! */
			synchronized(lock) {
				isTouched = false;
				lock.notifyAll();
			}
		}

		/**
		 * Every call ends by posting exactly one message: a position message when this view is the
		 * selected page, otherwise a focus message. An early return would skip it. Page view ids
		 * are pageIndex + 20000, so subtracting 20000 gives the page index.
		 */
		public void updateViewPosition()
		{
			// !!!! TODO 주의 함수 중간에 exit 해서는 안됨.
			String strRouteInfo="";

			if(soundManager.isPaused()) {
            strRouteInfo += "> GetStat(True) ";

            if (this.getId() == selectedViewId && bgSoundPending && currentSection != null)     //현재 선택된 마디이므로 Cursor 표시를 한다.
            {
                strRouteInfo += "> 1. ";
                int nowTick = soundManager.getNowTickFromLoading();

                if (currentSection.marginTop > nowTick) {   // 현재 영역 이내......
                    strRouteInfo += "> 가. ";

                    if (!isDragging)   // 드래그 중이 아닌 상태
                    {
                        strRouteInfo += "> (1) ";
                        // Interpolates from weight to alpha across the section's ticks, then
                        // scales layout units to canvas pixels. Example: weight 100, alpha 500,
                        // marginLeft 0, marginRight 960, nowTick 480 gives 300; with canvasWidth
                        // 1200 and layoutWidth 2400 that is 150 px.
                        fitScale = (currentSection.weight + (currentSection.alpha - currentSection.weight) * ((float) (nowTick - currentSection.marginLeft) / currentSection.marginRight)) * canvasWidth / layoutWidth;    // 현재 Line 내에서의 보정 값.
                        cursorX2 = (int) fitScale;
                    } else  // 사용자 드래그 상태
                    {
                        strRouteInfo += "> (2) ";
                        if (newPageTick > nowTick)  // 새로운 Page 의 Tick 보다 Playing 중이라면....
                        {
                            strRouteInfo += "> (가) ";
                            fitScale = (currentSection.weight + (layoutWidth - currentSection.weight) * ((float) (nowTick - currentSection.marginLeft) / currentPageIndex)) * canvasWidth / layoutWidth;
                            cursorX2 = (int) fitScale;
                        } else {
                            strRouteInfo += "> (나) ";

                            // During a drag, once playback passes newPageTick, the selected view
                            // is realigned to the page of the note now playing.
                            int n_o = noteItems.get(soundManager.m_iNowTickPos).page;         // 현재 Note Odr.
                            if (n_o != selectedViewId - 20000) {
                                selectedViewId = noteItems.get(soundManager.m_iNowTickPos).page + 20000;      // ViewID 보정...
                                sendMoveFocusMessage(selectedViewId - 20000);
                                log(1, ">> sendMoveFocusMessage > m_SelectedViewID - " + selectedViewId + ", strRouteInfo - " + strRouteInfo);
                            }

                            fitScale = (currentSectionIndex + (currentSection.alpha - currentSectionIndex) * ((float) (nowTick - (currentSection.marginLeft + currentPageIndex)) / (currentSection.marginRight - currentPageIndex))) * canvasWidth / layoutWidth;
                            cursorX2 = (int) fitScale;
                        } // end if... else...
                    }

                    /* 새로운 Page 로 넘어가기 설정.  */
                    if (currentSection.marginTop < nowTick + 10 && !followPending)     //Page 넘어갈 타이밍....
                    {
                        if (currentSection.visible)
                        {
                            selectedViewId = noteItems.get(nowPos).page + 20000;      // Page 변경 다음 Page ID 로 변경.
                            sendMoveFocusMessage(selectedViewId - 20000);
                        }
                        followPending = true;
                    }
                } else {
                    // Section finished: the cursor is parked at the section's final x, and state
                    // is cleared so the next section can start. The move to the next note (or the
                    // repeat's target) scrolls the list, so it runs on the UI thread, unless the lesson
                    // has been destroyed by then.
                    strRouteInfo += "> 나. ";      // 마지막 Tick... Scrolling....
                    float lastAlpha = currentSection.alpha;
                    currentSection = null;
                    bgSoundPending = false;
                    Study2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Study2.this.isDestroyed()) advanceAfterRepeat();
                        }
                    });
                    followPending = false;

                    fitScale = lastAlpha * canvasWidth / layoutWidth;   // Section 의 맨 마지막 값으로 치환하여 화면 Auto Scrolling...
                    cursorX2 = (int) fitScale;
                } // end if ... else...
            } else {
                strRouteInfo += "> 2. ";
                // With no section there is nothing pending, so the cursor falls back to cursorX.
                if (currentSection == null) bgSoundPending = false;
                if (!bgSoundPending) fitScale = cursorX * canvasWidth / layoutWidth;
                cursorX2 = (int) fitScale;     // Play Focus Bar Cursor 위치
            } // end if.... else....

		} else // 연주 중 상태......
		{
            strRouteInfo += "> GetStat(False)";
            // Only the selected view moves its cursor while playing, and only while nowTickPos is
            // inside noteItems.
            if (soundManager.m_iNowTickPos < noteItems.size() && this.getId() == selectedViewId) {
                int nextLineTick;
                int nowLineTick;
                float lineHeadPos;
                float lineDiff;
                float tickDiff;

                // The next note is on another page, so the cursor runs to the line end
                // (layoutInnerWidth) instead of the next note's xPos.
                if (noteItems.get(soundManager.m_iNextTickPos).page != noteItems.get(soundManager.m_iNowTickPos).page) {
                    lineHeadPos = layoutInnerWidth;        // Line 끝 위치
                    lineDiff = lineHeadPos - noteItems.get(soundManager.m_iNowTickPos).x;
                    nextLineTick = noteItems.get(soundManager.m_iNextTickPos).startTick;     // 다음 Line Tick.
                    nowLineTick = noteItems.get(soundManager.m_iNowTickPos).startTick;     // 현재 Line Tick.
                    tickDiff = nextLineTick - nowLineTick;
                } else if (noteItems.get(soundManager.m_iNowTickPos).startTick >= soundManager.mLastTick) {	// Last Playing Tick.
                    lineDiff = soundManager.mLastXPos - noteItems.get(soundManager.m_iNowTickPos).x;      		// Tick 끝 위치
                    tickDiff = (soundManager.mTotalTick - noteItems.get(soundManager.m_iNowTickPos).startTick);

                    log(1, ">> Last ONE > diff_xpos - " + lineDiff + ", diff_tick - " + tickDiff + ", mLastXPos - " + soundManager.mLastXPos);
                } else {
                    lineDiff = noteItems.get(soundManager.m_iNextTickPos).x - noteItems.get(soundManager.m_iNowTickPos).x;
                    nextLineTick = noteItems.get(soundManager.m_iNextTickPos).startTick;     // 다음 Line Tick.
                    nowLineTick = noteItems.get(soundManager.m_iNowTickPos).startTick;     // 현재 Line Tick.
                    tickDiff = nextLineTick - nowLineTick;
                }

                int tickLine1 = noteItems.get(soundManager.m_iNowTickPos).x;       // 라인 시작 점.
                int tickNow = soundManager.getNowTick();

                // Linear interpolation from the current note's xPos toward the target chosen
                // above. Example: xPos 200, lineDiff 100, tickDiff 480, 240 ticks elapsed gives
                // 250 layout units. If tickDiff is 0, the float division yields Infinity or NaN,
                // which the int cast turns into Integer.MAX_VALUE or 0.
                fitScale = (tickLine1 + ((lineDiff / tickDiff) * (tickNow - noteItems.get(soundManager.m_iNowTickPos).startTick))) * canvasWidth / layoutWidth;
                cursorX2 = (int) fitScale;
                // Playback has moved onto another page, so focus follows it.
                if (selectedViewId != noteItems.get(soundManager.m_iNowTickPos).page + 20000) {
                    log(1, "Page Change!!!");
                    selectedViewId = noteItems.get(soundManager.m_iNowTickPos).page + 20000;
                    sendMoveFocusMessage(selectedViewId - 20000);
                }
            } // end > nowTick...
        } // end if.... else.....


        // Position messages carry vid = selectedViewId + 10000, which is pageIndex + 30000; focus
        // messages carry this view's id + 10000.
        if (this.getId() == selectedViewId) sendPositionMessage(selectedViewId + 10000, cursorX2);      	// 현재 Cursor Bar Position... 실질적 그려야할 위치.
        else sendFocusMessage(this.getId() + 10000);

	}

		public void sendFocusMessage(int msg)
		{
			Bundle b = new Bundle();
			b.putInt("state", 6003);
			b.putInt("vid", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		public void sendStateMessage(int msg)
		{
			Bundle b = new Bundle();
			b.putInt("state", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		public void sendPositionMessage(int vid, int msg) {
			Bundle b = new Bundle();
			b.putInt("state", 6002);
			b.putInt("vid", vid);
			b.putInt("posx", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		public void sendMoveFocusMessage(int msg) {
			Bundle b = new Bundle();
			b.putInt("state", 6005);
			b.putInt("vid", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		public void clearCanvas() {
			// CLEAR mode erases to fully transparent whatever color is given.
			drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();

			// Each attach with an id other than -1 starts a new thread running this view.
			if (this.getId() != -1) {
				this.attached = true;

				new Thread(this).start();
			}
		}

		@Override
		public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Cleared here so code checking attached can tell the view is gone.
		this.attached = false;
		this.bitmap = null;
		this.dimPaint = null;
	}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			log (1, "onDraw Working!!!");			

			// Any exception ends this frame early, for example a negative keyLayouts index or a
			// zero layoutWidth or layoutGap. The fingering numbers, overlay lines and playback
			// check below are then skipped.
			try{

				// Paint Color 세팅.
				final Paint paint = new Paint();
				paint.setAntiAlias( true );
				paint.setFilterBitmap( true );
				paint.setDither( true );
				paint.setColor(   0xFFFFFFFF);	

				final Paint p = new Paint();
			    p.setAntiAlias(true);
				p.setTextSize( 30 );
				p.setColor(   Color.parseColor("#FB549B") );	

                final Paint rectPaint2 = new Paint();
                rectPaint2.setColor( Color.argb(180, 255, 255, 255) );	
				
            	final Paint rectPaint = new Paint();
                rectPaint.setColor( Color.argb(25, 123, 88, 04) );	

				//	1.배경.
				canvas.drawBitmap( bitmap, rectFirst, dstRect, paint);
				log (1, ">> canvas.drawBitmap(this.mBitmapBGFront, mSrc, mDst, paint); " + this.getId() );

				//	2.눌린 건반 표시.
				if ( this.getId() == selectedViewId ) {
				// Keys are highlighted only while both soundManager and scorePlayer are
				// paused.
				if ( soundManager.isPaused() == true && scorePlayer.isPaused() == true ) {

                    int iMatchedNoteCount = 0;
                    int iPressedNoteCount = soundManager.m_arrChordPitch.size();
                    for ( int k = 0; k < activeKeys.size();  k++ ) {
                        // 1. 현재 눌린 음인지 확인.
                        iMatchedNoteCount = 0;
                        // iMatchedNoteCount works as a flag. It is set to 1 once the key's value
                        // equals any entry of chordPitches, which switches the image to bitmap2.
                        for ( int j = 0; j < iPressedNoteCount; j++ ) {
                            if ( activeKeys.get(k).velocity == soundManager.m_arrChordPitch.get(j) ) {
                                iMatchedNoteCount = 1;
                                break;
                            }
                        }
                        // 2.
                        Bitmap keyBitmap;
                        if ( iMatchedNoteCount > 0 && soundManager.isPaused() == true && scorePlayer.isPaused() == true ) {
                            keyBitmap = bitmap2;
                        }
                        else {
                            keyBitmap = backBitmap;
                        }

                        // 3. 건반 시작 좌표 구함.
                        int tmp_pos = activeKeys.get(k).velocity - 21;
                        if ( firstKey == -1 ) tmp_pos -= firstKey;

                        if (tmp_pos < 0) tmp_pos = 0;

                        log ( 1, ">> MyView onDraw() > mSoundMgr.mDatumKeyCode - " + soundManager.m_iSplitPitch + ", pitch - " + activeKeys.get(k).velocity );
                        // 4.
                        if ( keyBitmap != null ) {
            // Notes above splitPitch use the upper staff's mark, unless staff1Count is 0, in which
            // case staff2Mark applies. The branches below pick a band row from the clef values.
            // tmp_pos minus the chosen mark must stay within keyLayouts.
            if ( activeKeys.get(k).velocity > soundManager.m_iSplitPitch ) {
                log ( 1, ">> MyView onDraw() > mSoundMgr.staff1_cnt - " + soundManager.m_iStaff1Count  );
                if ( soundManager.m_iStaff1Count == 0 ) {
                    if ( clef2Type == 1 ) {
                        log ( 1, "[0]" );
                        canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandTop, paint );
                    } else  {
                        log ( 1, "[1]" );
                        canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandHigh, paint );
                    }
                }
                else {
                    log ( 1, ">> m_PianoKey.size() - " + keyLayouts.size() + ", tmp_pos - " + tmp_pos + ", mSoundMgr.mStaffOS1 - " + soundManager.staff1_mark );
                    if ( soundManager.staff1_clef == 0 ) {
                        if ( clef1Type == 1 ) {
                            log ( 1, "[2]" );
                            if ( soundManager.m_iSplitMinPitch1 > soundManager.m_iSplitMaxPitch2 ) {
								log ( 1, "[2-1]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandLow, paint );
							}
							else {
								log ( 1, "[2-2]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandTop, paint );
							}
                        }
                        else {
                            log ( 1, "[3]" );
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandMid, paint );
                        }	
                    }
                    else if ( soundManager.staff1_clef == 1 ) {
                        log ( 1, "[4]" );
                        if ( soundManager.m_iSplitMinPitch1 > soundManager.m_iSplitMaxPitch2 ) {
                            log ( 1, "[4-1]" );
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandLow, paint );
                        }
                        else if ( activeKeys.get(k).velocity > soundManager.m_iSplitMaxPitch1 ) {
                            log ( 1, "[4-2][" + soundManager.staff2_clef + "][" + clef2Type + "]" );
							canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandHigh, paint );
                        }
                        else {
                            log ( 1, "[4-3][" + soundManager.staff2_clef + "][" + clef2Type + "]" );
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandHigh, paint );
                        }
                    }
                    else {
                        log ( 1, "[5]" );
                        if ( soundManager.m_iSplitMinPitch1 > soundManager.m_iSplitMaxPitch2 ) {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandMid, paint );
                        }
                        else {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1_mark).bandTop, paint );
                        }
                    }
                }
            }
            else {
                log ( 1, ">> MyView onDraw() > m_iClef2Type - " + clef2Type );
                if ( soundManager.staff2_clef == 0 ) {
                    if ( clef2Type == 1 ) {
                        log ( 1, "[6]" );
                        canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandTop, paint );
                    } else  {
                        log ( 1, "[7]" );
						canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandHigh, paint );
                    }
                }
                else if ( soundManager.staff2_clef == 1 )
                {
                    log ( 1, "[8]" );
                        if ( soundManager.m_iSplitMinPitch1 > soundManager.m_iSplitMaxPitch2 ) {
                            log ( 1, "[8-1]" );
							canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandTop, paint );
                        }
                        else
                        {
                            log ( 1, "[8-2]" );
							if ( activeKeys.get(k).velocity > soundManager.m_iSplitMaxPitch1 ) {
                                log ( 1, "[8-2-1]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandTop, paint );
                            }
                            else {
                                if ( soundManager.staff1_clef == 1 || ( soundManager.staff1_clef == 0 && clef1Type == 1 ) ) {
                                log ( 1, "[8-2-2][" + soundManager.staff1_clef + "][" + clef1Type + "]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandLow, paint );
                            }
                            else {
                                log ( 1, "[8-2-3][" + soundManager.staff1_clef + "][" + clef1Type + "]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandMid, paint );
							}														
                        }
                    }	
                }
                    else {
                        log ( 1, "[9]" );
                        if ( soundManager.m_iSplitMinPitch1 > soundManager.m_iSplitMaxPitch2 ) {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandHigh, paint );
                        }
                        else {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2_mark).bandLow, paint );
                        }
                    }
               }
 	        	}
			    }
			}
			}
			 
			// Every view walks all hitKeys and draws only those whose vid matches its own id.
			for ( int j = 0; j < hitKeys.size();  j++ ) {
				if ( hitKeys.get( j ).vid == this.getId() ) {
					//	현재 손가락으로 누르고 있는 건반을 그리기 위함.
					if ( bitmap2 != null ) {
				
						canvas.drawBitmap(bitmap2
								, hitKeys.get( j ).x
								, hitKeys.get( j ).y
								, paint);
					}							
				}
							
			}

			//	손가락 번호 표시.
			if ( fingeringEnabled == true ) {

		    	for ( int i = 0; i < keyItems.size();  i++ ) {
			    	
						// keyItems store hitKey without the 20000 offset that view ids carry, so
						// each view draws only its own numbers.
						if ( keyItems.get( i ).hitKey + 20000 ==  this.getId() ) {

						// Layout units are scaled to pixels with integer division. With
						// canvasWidth 1200, layoutWidth 600 and startKey 97, the text x is
						// 1200*100/600 = 200.
						int textPos1 = canvasWidth * (keyItems.get(i).startKey + 3) / layoutWidth;
						int textPos2 = rowHeight * keyItems.get(i).endKey / layoutGap;

				// The backing box scales in units of rowHeight/230, 9 tall and 7 wide. A 460 px
				// row gives an 18 by 14 box whose bottom sits on the text baseline.
				canvas.drawRect( textPos1
						, textPos2 - (int) (((float) rowHeight / 230f) * 9 )
						, textPos1 + (int) (((float) rowHeight / 230f) * 7 )
						, textPos2
						, rectPaint2);

				canvas.drawText( String.valueOf( keyItems.get(i).pressCount )
						, textPos1
						, textPos2
						, labelPaint);
						}
		    	}
		    	
		    } 

				if ( showUserNotes == true ) {
					log (1, "[getId - " + getId() + "]" );
					if ( activeOverlay != null && lineEnd != null ) { 
						// The mode fields hold the view id of each endpoint. When both endpoints
						// sit on one row, the segment is drawn directly. Otherwise each of the two
						// row views draws its own part, moving the far endpoint by one rowHeight
						// so the parts meet at the row boundary. Only neighbouring rows line up,
						// since the shift is a single rowHeight.
						if ( lineEnd.mode == activeOverlay.mode && getId() == activeOverlay.mode ) {
							drawCanvas.drawLine(lineEnd.volume, 
									lineEnd.balance,
									activeOverlay.volume, 
									activeOverlay.balance, linePaint );
						} 
						else if ( lineEnd.mode < activeOverlay.mode ) {
							if ( getId() == activeOverlay.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance - rowHeight, 
										activeOverlay.volume, 
										activeOverlay.balance, linePaint );
							}
							if ( getId() == lineEnd.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance, 
										activeOverlay.volume, 
										activeOverlay.balance + rowHeight, linePaint );
							}
						} else if ( lineEnd.mode > activeOverlay.mode ) {
							if ( getId() == activeOverlay.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance + rowHeight, 
										activeOverlay.volume, 
										activeOverlay.balance, linePaint );
							}
							if ( getId() == lineEnd.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance, 
										activeOverlay.volume, 
										activeOverlay.balance - rowHeight, linePaint);
							}
						}
					}

					//	1.	
					canvas.drawBitmap(cachedBitmap, 0f, 0f, drawPaint );

							
					// Row views carry ids from 20001 upward, so subtracting 20001 gives the page
					// index. For example, view 20003 uses slot 2 of penNoteBitmaps and noteUpdateFlags.
					int cnt_page = getId() - 20000 - 1;
					if ( noteUpdateFlags.get( cnt_page ) == true ) {
						log (1, "[" + noteUpdateFlags.get( cnt_page ) + "] drawBitmap[" 
											+ penNoteBitmaps.get( cnt_page ).getWidth()
			    							+ "][" + cachedBitmap.getHeight() + "][" + canvasWidth + "][" + rowHeight + "]");

						// A dirty page is copied onto the offscreen canvas once and its flag is
						// cleared. Without that, the page would be repainted over the accumulated
						// lines on every frame.
						drawCanvas.drawBitmap(penNoteBitmaps.get( cnt_page ), 0f, 0f, linePaint );
						noteUpdateFlags.set(cnt_page, Boolean.FALSE);
					}
					// 2. 
					if ( cnt_page >= 0 && cnt_page < penNoteBitmaps.size() ) {
						// From here on, the page slot holds cachedBitmap itself. Later overlay
						// lines keep accumulating on that same bitmap rather than starting from a
						// fresh page.
						penNoteBitmaps.set(cnt_page, cachedBitmap);
						log (1, "[][]cnt_page - " + cnt_page);
					}
				}

			// Only the selected view runs this check, so it happens once per redraw of that view
			// rather than once for every row.
			if(getId() == selectedViewId){
				isPlaybackBlocked();
			}
		} 
		catch (Exception e) {
		     e.printStackTrace();
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		log (1, "onFling Event(" + this.getId() + ") Fired!." );
		return true;
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super 호출
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 가로는 canvasWidth, 세로는 rowHeight 고정
        setMeasuredDimension(canvasWidth, rowHeight);
    }
	
	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {		
		log (1, "onKeyUp Event(" + this.getId() + ") Fired!." );
		return super.onKeyUp(keyCode, event);		
	}

        @SuppressLint("NewApi")
        @Override
        // 탭한 위치의 음표로 안내선(현재 위치) 이동
        public boolean onSingleTapUp(MotionEvent e) {

            int i;
            int tmp_x;

            int iNowMeasure = 0;

            // 이 상태에서는 pdf 안내선 위치 이동 금지
            if (viewerMode || notePenMode) {
                // Viewer and erase modes consume the tap without moving the guide line.
                return true;
            }

            // Taps are ignored while isPlaybackBlocked() returns false.
            if (isPlaybackBlocked() == false) {
                log(1, "onSingleTapUp(" + getId() + ") Called but Break !!!");
                return true;
            }

            log(1, "onSingleTapUp(" + getId() + ") Called, Hand - " + handsMode);

            int last_focused_view_id = 0, last_pos = 0;
            float last_x = 0.0f;

            // Save the cursor state before anything below changes it, so that a tap outside the
            // set section can be undone in full.
            if (blockActive == true) {
                last_focused_view_id = selectedViewId;
                last_pos = nowPos;
                last_x = cursorX;
            }

            // Sync.
            selectedViewId = this.getId();

            m_FocusedX = e.getX();
            m_FocusedY = e.getY();

            // Map the tap from view pixels into score-image pixels, which is the unit of each
            // note's x. For example, with canvasWidth 1080 and layoutWidth 2160, a tap at 540 gives
            // 1080.
            tmp_x = (int) (m_FocusedX * layoutWidth / canvasWidth);

            log(1, ">> onSingleTapUp > Info : m_FocusedX - " + m_FocusedX + ", m_FocusedY - "
                    + m_FocusedY + ", tmp_x - " + tmp_x);

            for (i = 0; i < noteItems.size(); i++) {

                // Touch한 View ID(Page)와 Data값의 Page가 일치할 때만 처리
                if (noteItems.get(i).page == (selectedViewId - 20000)) {

                    // handsMode 3 matches every hand, and the short-circuit means HAND_STEPS[3] is
                    // never read in these tests. Any other handsMode must index HAND_STEPS.
                    if ((handsMode == 3 || noteItems.get(i).hand == HAND_STEPS[handsMode])
                            && tmp_x < noteItems.get(i).x) {
                        // 이 지점의 근처 음표로 제자리 놓기
                        int prev_x = 0;

                        // Look back at most 9 earlier notes for a valid neighbour on the same
                        // hand.
                        for (int j = 1; j < 10; j++) {
                            if (i - j > -1) {
                                if (handsMode != 3
                                        && noteItems.get(i - j).hand != HAND_STEPS[handsMode]) {
                                    continue;
                                }

                                log(1,
                                        ">0> i - " + i + ", i-j - " + (i - j) + ", arrNoteData.get(i-j).pitch - "
                                                + noteItems.get(i - j).pitch + ", arrNoteData.get(i-j).tie_yn - "
                                                + noteItems.get(i - j).tieType + ", arrNoteData.get(i-j).x - "
                                                + noteItems.get(i - j).x);

                                // Notes with pitch 0x80, with tieYn of 2 or more, or with x not
                                // above 0 are never chosen as the cursor position. Every search in
                                // this method applies this same test.
                                if (noteItems.get(i - j).pitch != 0x80 && noteItems.get(i - j).tieType < 2
                                        && noteItems.get(i - j).x > 0) {
                                    prev_x = noteItems.get(i - j).x;
                                    nowPos = i - j;
                                    break;
                                }
                            }
                        }

                        log(1,
                                ">0> Page Check : arrNoteData.get(" + nowPos + ").page - "
                                        + noteItems.get(nowPos).page + ", VID to Page - " + (selectedViewId - 20000));

                        // Choose whichever of the earlier valid note and the current note lies
                        // closer to the tap. For example, with prev_x 100, x 200 and a tap at 160,
                        // the gaps are 40 and 60, so the current note wins. When the earlier note
                        // wins, nowPos already points at it from the search above.
                        if (i > 1 && prev_x > 0 && (noteItems.get(i).x - prev_x) > 0) {
                            if (noteItems.get(i).x - tmp_x < tmp_x - prev_x) {
                                cursorX = noteItems.get(i).x;
                                nowPos = i;
                            } else
                                cursorX = prev_x;
                        } else {
                            cursorX = noteItems.get(i).x;
                            nowPos = i;
                        }

                        break;
                    }
                } else if (noteItems.get(i).page > (selectedViewId - 20000)) {
                    // 다음 페이지 직전 음표 위치
                    iNowMeasure = i - 1;
                    break;
                }

                // When a note starts at the sound manager's current tick, the cursor is placed on
                // the last valid note of this hand within 20 steps back from it.
                if (noteItems.get(i).startTick == soundManager.getNowTick()) {

                    for (int j = 0; j < 20; j++) {

                        if (i - j > -1) {

                            if (handsMode != 3
                                    && noteItems.get(i - j).hand != HAND_STEPS[handsMode]) {
                                continue;
                            }

                            log(1, ">1> arrNoteData.size() - " + noteItems.size()
                                    + ", i - " + i + ", (i-j) - " + (i - j)
                                    + ", arrNoteData.get(i-j).pitch - " + noteItems.get(i - j).pitch
                                    + ", arrNoteData.get(i-j).x - " + noteItems.get(i - j).x);

                            if (noteItems.get(i - j).pitch != 0x80
                                    && noteItems.get(i - j).tieType < 2
                                    && noteItems.get(i - j).x > 0) {
                                cursorX = noteItems.get(i - j).x;
                                nowPos = i - j;
                                break;
                            }
                        }
                    }
                }

                iNowMeasure = i - 1;
            }

            if (iNowMeasure < 0)
                iNowMeasure = 0;

            if (iNowMeasure < noteItems.size() - 1) {
                log(1, "CASE 1 " + noteItems.get(iNowMeasure).page + ", "
                        + noteItems.get(iNowMeasure + 1).page);
                log(1, "arrNoteData.size() - " + noteItems.size());

                // When the note at iNowMeasure and the one after it lie on different pages, fall
                // back to the last valid note, within 20 steps, at or before iNowMeasure.
                if ((noteItems.get(iNowMeasure).page) < (noteItems.get(iNowMeasure + 1).page)) {
                    for (int j = 0; j < 20; j++) {
                        if (iNowMeasure - j > -1) {

                            if (handsMode != 3
                                    && noteItems.get(iNowMeasure - j).hand != HAND_STEPS[handsMode]) {
                                continue;
                            }

                            log(1, ">2> cur_pos - " + iNowMeasure
                                    + ", (cur_pos-j) - " + (iNowMeasure - j)
                                    + ", arrNoteData.get(i-j).pitch - " + noteItems.get(iNowMeasure - j).pitch
                                    + ", arrNoteData.get(i-j).x - "
                                    + noteItems.get(iNowMeasure - j).x);

                            if (noteItems.get(iNowMeasure - j).pitch != 0x80
                                    && noteItems.get(iNowMeasure - j).tieType < 2
                                    && noteItems.get(iNowMeasure - j).x > 0) {
                                cursorX = noteItems.get(iNowMeasure - j).x;
                                nowPos = iNowMeasure - j;
                                break;
                            }
                        }
                    }
                }
            } else {
                log(1, "CASE 2");
                // 끝쪽일 때 끝에서 10개까지만 유효한 음표를 찾아 위치 지정
                for (int j = 0; j < 10; j++) {
                    if (iNowMeasure - j > -1) {

                        if (handsMode != 3
                                && noteItems.get(iNowMeasure - j).hand != HAND_STEPS[handsMode]) {
                            continue;
                        }

                        log(1,
                                ">3> cur_pos - " + iNowMeasure + ", (cur_pos-j) - " + (iNowMeasure - j)
                                        + ", arrNoteData.get(cur_pos-j).pitch - " + noteItems.get(iNowMeasure - j).pitch
                                        + ", arrNoteData.get(i-j).x - " + noteItems.get(iNowMeasure - j).x);

                        if (noteItems.get(iNowMeasure - j).pitch != 0x80
                                && noteItems.get(iNowMeasure - j).tieType < 2
                                && noteItems.get(iNowMeasure - j).x > 0) {
                            cursorX = noteItems.get(iNowMeasure - j).x;
                            nowPos = iNowMeasure - j;
                            break;
                        }
                    }
                }
            }

            if (blockActive == true) {
                // 구간이 설정되어 있는지 확인
                // 현재 선택된 m_NowPos 가 구간에 포함되지 않으면 이전 위치로 되돌린다.
                if (noteItems.get(nowPos).startTick < blockStartTick
                        || noteItems.get(nowPos).startTick > blockEndTick) {
                    if (isKorean) {
                        Toast.makeText(
                                getApplicationContext(), "구간이 설정된 상태입니다. 구간안에서만 위치 지정이 가능합니다.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                "The section has been already set. Guide lines can be located only within the section.",
                                Toast.LENGTH_SHORT).show();
                    }

                    // 파라미터들 복귀
                    selectedViewId = last_focused_view_id;
                    nowPos = last_pos;
                    cursorX = last_x;

                    return true;
                }
            }

            redrawOverlayNotes();

            // 시작 tick이 같은 음표들 중 해당 손의 첫 음표로 위치를 맞춘다.
            for (int j = 0; j < noteItems.size(); j++) {
                if (noteItems.get(nowPos).startTick == noteItems.get(j).startTick) {

                    if (noteItems.get(j).pitch == 0x80) {
                        continue;
                    }

                    if (handsMode == 3
                            || noteItems.get(j).hand == HAND_STEPS[handsMode]) {
                        nowPos = j;
                        break;
                    }
                }
            }

            refreshPressKeys();

            // Re-set
            if (soundManager.m_arrNoteData.size() == 0) {
                log(1,
                        ">> Re-Set - m_NowPos - " + nowPos + ", starttick - " + noteItems.get(nowPos).startTick);

                // When soundManager holds no note data, step forward to the next note that is not
                // pitch 0x80. k must stay below nowPos, so nothing moves when nowPos is 0 or 1.
                for (int k = 1; k < nowPos; k++) {
                    if (noteItems.size() > (nowPos + k)) {

                        if (noteItems.get(nowPos + k).pitch == 0x80) {
                            continue;
                        }

                        cursorX = noteItems.get(nowPos + k).x;
                        nowPos = nowPos + k;

                        refreshPressKeys();
                        break;
                    }
                }
            }

            log(1, ">> onSingleTapUp() > 위치 확인용[" + selectedViewId + "] : m_NowPos - " + nowPos
                    + ", arrNoteData.get(m_NowPos).starttick - " + noteItems.get(nowPos).startTick
                    + ", mSoundMgr.mNowTickPos - " + soundManager.m_iNowTickPos +
                    ", mSoundMgr.mNextTickPos - " + soundManager.m_iNextTickPos +
                    ", mSoundOut.mNowTickPos - " + scorePlayer.nowTickPos
                    + ", mSoundOut.mNextTickPos - " + scorePlayer.nextTickPos
                    + ", m_fBarPosX - " + fitScale + ", m_FocusLocX - " + cursorX
                    + ", BPM - " + soundManager.getBpm());

            iNowMeasure = noteItems.get(nowPos).measure;

            for (int m = 0; m < measureItems.size(); m++) {

                log(1, ">> arrRepeatData.size() : " + measureItems.size()
                        + ", m - " + m + ", iNowMeasure - " + iNowMeasure
                        + ", , arrRepeatData.get(m).move_measure - " + measureItems.get(m).end);

                // Pick the first repeat entry whose moveMeasure lies beyond the current measure.
                // If none does, the index becomes measureItems.size(). For example, with
                // moveMeasures 4, 8 and 12, measure 5 gives 1 and measure 12 gives 3. With an
                // empty list, m_iNowRepeat keeps its old value.
                if ((measureItems.get(m).end) > iNowMeasure) {
                    m_iNowRepeat = m;
                    break;
                } else {
                    if ((m + 1) == measureItems.size()) {
                        m_iNowRepeat = (m + 1);
                    } else
                        m_iNowRepeat = m;
                }
            }

            soundManager.setNowRepeat(m_iNowRepeat);

            scorePlayer.setRepeatIndex(m_iNowRepeat);

            log(1, ">> m_iNowRepeat - " + m_iNowRepeat);

            // 노트 위치에 따른 BPM 설정
            soundManager.setTempoForTick(noteItems.get(nowPos).startTick);

            if (eventIndex > 1) {

                for (int k = 0; k < eventIndex; k++) {
                    // A track event covers a tick from its startTick (inclusive) to its endTick
                    // (exclusive). This block is skipped unless eventIndex is above 1.
                    if (tempoItems.get(k).startTick <= noteItems
                            .get(nowPos).startTick
                            && tempoItems.get(k).endTick > noteItems
                                    .get(nowPos).startTick) {

                        cursor.setBeatCount(tempoItems.get(k).beatCount,
                                tempoItems.get(k).beatTick);
                        cursor.setBpm(tempoItems.get(k).bpm);

                        // Beat count and BPM must both be set before the whole time is recomputed.
                        cursor.updateWholeTime();

                        log(1,
                                ">>mPreCntMgr.fSetBeatCount[" + tempoItems
                                        .get(k).beatCount + "]["
                                        + tempoItems.get(k).startTick + "],["
                                        + tempoItems.get(k).endTick + "]["
                                        + noteItems.get(nowPos).startTick
                                        + "]");

                        scorePlayer.setBeatFactor(tempoItems.get(k).beatTick);
                        soundManager.setBeatTicks(tempoItems.get(k).beatTick);
                        break;
                    }
                }
            }

            if (eventIndex > 1) {
                for (int k = 0; k < 11; k++) {
                    // Unlike the tick range above, the measure range includes endMeasure.
                    if (tempoItems.get(k).startMeasure <= iNowMeasure
                            && tempoItems.get(k).endMeasure >= iNowMeasure) {
                        bpm = tempoItems.get(k).bpm;
                        originalBpm = tempoItems.get(k).originalTempo;

                        scorePlayer.setBpm(bpm);
                        soundManager.setBpm(bpm);
                        break;
                    }
                }
            }

            // 위치 확인용
            if (getPref("id").equalsIgnoreCase("tester@studio.example")) {
                Toast.makeText(
                        getApplicationContext(),
                        "위치 확인용 : m_NowPos - "
                                + nowPos + ", starttick - "
                                + noteItems.get(nowPos).startTick
                                + ", mSoundMgr.mNowTickPos - " + soundManager.m_iNowTickPos
                                + ", BPM - " + soundManager.getBpm() + ", beattick - "
                                + soundManager.getBeatTicks(), Toast.LENGTH_SHORT)
                        .show();
            }

            erasePassedKeysForHit();

            return true;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchedScreen = true;

            float x = event.getX();
            float y = event.getY();

            log(1, "MyView OnTouch[" + x + "][" + y + "]");

            if (event.getAction() == MotionEvent.ACTION_UP) {
                log(1, "onTouch Event getAction - UP (" + getId() + ") Fired!.");
                if (viewerMode) {
                    sendStateMessage(6028);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (viewerMode) {
                    // In viewer mode, a press on the right half of the screen sends 6027 and one
                    // on the left half sends 6026.
                    if (x > (screenWidth / 2)) {
                        log(1, "onTouch Event getAction - VIEWER MODE RIGHT.");
                        sendStateMessage(6027);
                    } else {
                        log(1, "onTouch Event getAction - VIEWER MODE LEFT.");
                        sendStateMessage(6026);
                    }
                } else {
                    log(1, "onTouch Event getAction - DOWN (" + getId()
                            + ") Fired!. (" + x + "," + y + ")");
                }
            }

            invalidate();

            // Every event is passed to the gesture detector so that onSingleTapUp can fire.
            return gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
        }

        @Override
        public void run() {
            while (attached) {
                try {
                    if (fullScreen) {

                        Thread.sleep(17);

                        // The selected view redraws until drawingTime; other views redraw until
                        // followTime. Each polls about every 17 ms.
                        if (this.getId() == selectedViewId) {
                            if (drawingTime > System.currentTimeMillis()) {
                                postInvalidate();
                            }
                        } else {
                            if (followTime > System
                                    .currentTimeMillis()) {
                                postInvalidate();
                            }
                        }

                        updateViewPosition();
                    } else {
                        // Outside full screen, only poll every half second.
                        Thread.sleep(500);
                    }

                    synchronized (lock) {
                        // Block here while isTouched is set; the loop resumes only after lock is
                        // notified.
                        while (isTouched) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        }

		@Override
		public void onLongPress(MotionEvent e) {
        }
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public void setOnTouchListener(OnTouchListener l) {
			Study2.this.log(1, "setOnTouchListener Event(" + this.getId() + ") Fired!.");
            super.setOnTouchListener(l);
        }
    }
    int layoutCount;
    boolean dawing;

	/** Adapter for the score list. */
	public class ScoreAdapter extends ArrayAdapter<ScoreListItem> {
		/** Stored list items. */
		private ArrayList<ScoreListItem> items;
		private ViewHolder holder = null;
		private Context context = null;
		/** Inflates list items from XML. */
		private LayoutInflater inflater = null;

		public ScoreAdapter(Context context, int textViewResourceId, ArrayList<ScoreListItem> item_index) {
            super(context, textViewResourceId, item_index);
            this.items = item_index;
            this.context = context;
            inflater = LayoutInflater.from(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			int listCnt = this.items.size();
			int nCurSectionIdx = Study2.this.selectedViewId;
			// The item info must hold a decimal integer; anything else throws
			// NumberFormatException.
			final int curCanvasId = Integer.parseInt(this.items.get(position).info);
			final AbsListView.LayoutParams layParam = new 
					AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
							Study2.this.rowHeight);
			View v = convertView;
			if (v == null) {
				this.holder = this.new ViewHolder();
				v = inflater.inflate(com.garvifen.pianoschool.R.layout.scorelist_item, null);
			}
			v.setLayoutParams(layParam);
			if(v == null) {
				v.setTag(this.holder);
			}
			boolean needRedraw = false;
			int oldViewId = 0, k = 0;
			// A recycled row keeps the view ids of the item it showed before. Each id is an offset
			// plus the item index: 10000 for the layout, 20000 for the canvas, 30000 for the
			// follow cursor and 40000 for the block overlay. If the row showed item 3 and now
			// shows item 7, its canvas id 20003 becomes 20007, and the other views are renumbered
			// the same way.
			ScoreCanvasView MyCanvas = (ScoreCanvasView) v.findViewWithTag("MyView");
			if(MyCanvas != null) {
				oldViewId = MyCanvas.getId()-20000;
				if(oldViewId != curCanvasId) {
					MyCanvas.setId(20000 + curCanvasId);
					needRedraw = true;
				}
			}
			if(needRedraw) {
				// 캔버스뷰와 관련된 모든 뷰를 변경한다.
				final RelativeLayout canvasLayout = (RelativeLayout) v.findViewById(10000 + oldViewId);
				if(canvasLayout != null) {
					canvasLayout.setId(10000 + curCanvasId);
				}
				final ImageView followCur = (ImageView) v.findViewById(30000 + oldViewId);
				if(followCur != null) {
					followCur.setId(30000 + curCanvasId);
				}
				final RelativeLayout blockLY = (RelativeLayout) v.findViewById(40000 + oldViewId);
				if(blockLY != null) {
					blockLY.setId(40000 + curCanvasId);
				}
			}
			
			final RelativeLayout itemLY2 = (RelativeLayout) v.findViewById(com.garvifen.pianoschool.R.id.frame_scorelist_item);
			if(itemLY2 != null)  {
				int nID = itemLY2.getId();
				log(1, "itemLY2 NOT NULL. (" + nID + ")");
			}
			ScoreCanvasView canvasById = (ScoreCanvasView) v.findViewById(20000 + curCanvasId);
			final RelativeLayout blockLY = (RelativeLayout) v.findViewById(40000 + curCanvasId);
			// The block overlay is hidden whenever blockActive is false.
			if(blockLY != null && !blockActive)
			{ 
				blockLY.setVisibility(View.INVISIBLE);
				log(1, ">> fSetCloseBlock blockLY IS NOT NULL");
			} else {
				log(1, ">> fSetCloseBlock blockLY IS NULL");
			}
			if(MyCanvas != null) {
				MyCanvas.bitmap = Study2.this.pageBitmaps.get(curCanvasId);
				
				// The flag lists are indexed by item index minus one, while pageBitmaps uses the
				// index itself. So item 1 reads flag 0, and item 0 reads no flags at all.
				k = curCanvasId-1;
				if(k >= 0) {
					if(Study2.this.noteUpdateFlags.get(k))
					{	log(1, "score_note_update [" + k + "]");
						needRedraw = true;
                    } 
					// Delete wins over update. The canvas is cleared and given a fresh canvasWidth
					// x rowHeight bitmap. The flag is reset so this happens once, and needRedraw
					// is dropped so no redraw is scheduled for the emptied row.
					if(Study2.this.noteDeleteFlags.get(k)) {
						MyCanvas.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
						MyCanvas.cachedBitmap = Bitmap.createBitmap(canvasWidth, rowHeight, Bitmap.Config.ARGB_8888);
						MyCanvas.invalidate();
						Study2.this.noteDeleteFlags.set(k, false);
						log(1, "score_note_deleteall : " + k + "," + MyCanvas.getTag());
						needRedraw = false;
                    }
                }
				if(needRedraw) {
					// Both the redraw and the cursor follow are scheduled 30 ms from now rather
					// than run here inside getView.
					Study2.this.drawingTime = System.currentTimeMillis() + 30;
					Study2.this.followTime = System.currentTimeMillis() + 30;
                }
            }
			ListView lvItemList = (ListView)parent.findViewById(com.garvifen.pianoschool.R.id.list_study_score);
			int listTopItem = lvItemList.getFirstVisiblePosition();
			int listBottomItem = lvItemList.getLastVisiblePosition();
			int listTotalItem = lvItemList.getCount();
			int nChilds = lvItemList.getChildCount();
			
			for(int i = 0; i < nChilds; ++i) {
				ViewGroup rl = (ViewGroup) lvItemList.getChildAt(i);
				if(rl != null) {
					RelativeLayout rl_item = (RelativeLayout) rl.findViewById(com.garvifen.pianoschool.R.id.frame_scorelist_item);
				}
			}
			return v;
		} 
		
		/** Holder object for a list row. */
		class ViewHolder {
		}
	}
}
