package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.audio.AudioPlayer;
import app.config.ServerUrls;
import app.download.BitmapLoader;
import app.download.JsonFetchThread;
import app.download.ServerRequestThread;
import app.popup.BasicFirstPopup;
import app.popup.BpmPopup;
import app.popup.GetProPopup;
import app.core.main.popup.GuideHelper;
import app.popup.HandsPopup;
import app.popup.MorePopup;
import app.popup.MsgOkPopup;
import app.popup.VideoPopupView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.KeyRegion;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.NoteEvent;
import com.garvifen.pianoschool.data.NoteEvent2;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.PlaybackCursor;
import com.garvifen.pianoschool.data.ViewLayoutParams;
import com.garvifen.pianoschool.data.PageSection;
import com.garvifen.pianoschool.data.ChapterItem;
import com.garvifen.pianoschool.data.StrokeStyle;
import com.garvifen.pianoschool.data.FloatSettings;
import com.garvifen.pianoschool.data.ChannelOffsets;
import com.garvifen.pianoschool.data.PreCountManager;
import com.garvifen.pianoschool.data.TimingCounters;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;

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

    static final String[] barImageNames = {"bar_h00", "bar_h02", "bar_h03", "bar_h01"};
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

    boolean isLooping;
    ScorePlayer keyboardController;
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
    boolean fullScreen2;
    ImageView coverImage;
    int duration;

    private Paint linePaint;
    private InterstitialAd interstitialAd;

    MidiDeviceInfo[] midiDevices;
    boolean isPaused;

    MidiDeviceInfo.PortInfo[] midiPortInfos;
    public TextView timeInfo;
    MidiDevice midiDevice;

    public TextView subtitleLabel;
    MidiDevice bluetoothMidiDevice;
    LinearLayout controlContainer;
    boolean isReady;
    MidiInputPort midiInputPort;
    LinearLayout controlLayout;
    MidiOutputPort midiOutputPort;
    long controllerStartTime;
    MidiReceiver midiReceiver;
    ViewLayoutParams currentSectionParams;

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
    MorePopup keyRenderer = null;
    VideoPopupView controller = null;
    GetProPopup gestureHelper = null;
    BasicFirstPopup lectureView = null;
    MsgOkPopup keyboardView = null;

    float densityScale = 0.0F;
    float popupHeight = 0.0F;
    int screenWidth = 0;
    int screenHeight = 0;
    int canvasWidth = 0;
    int rowHeight = 0;
    float aspectRatio = 0.0F;
    BitmapLoader downloadTask = null;
    ArrayList<String> messageList = new ArrayList<String>();
    ArrayList<String> pageNames = new ArrayList<String>();
    int pageCount = 1;
    ArrayList<Bitmap> pageBitmaps = new ArrayList<Bitmap>();
    ArrayList<Bitmap> pageBitmaps2 = new ArrayList<Bitmap>();
    ArrayList<Boolean> pageFlags = new ArrayList<Boolean>();
    ArrayList<Boolean> noteDeleteFlags;
    int selectedViewId;
    float noteSpacing;
    float lineSpacing;
    float cursorX;
    int nowPos;
    int bpm;
    int keyHeight;
    int firstKey;
    int beatCount;
    float frameGapFloat;
    int pageOffset;
    int appType;
    int beatWidth;
    int beatHeight;
    int layoutWidth;
    int layoutGap;
    int layoutInnerWidth;
    int blackKeyTop;
    int layoutOffset;
    int channelIndex;
    int noteSpacing2;
    int barSpacing;
    int marginTop;
    int clef1Type;

    int clef2Type;
    int imagePathMode;
    int hintCount;
    int hintLevel;
    int errorCount;
    int lastTick;
    int buttonSize;

    int blockTopMargin;
    int blockLeftMargin;
    int blockHeight;
    int sectionStartTick;
    int sectionEndTick;
    int blockStartPosX;
    int blockEndPosX;
    int blockStartIndex;
    int bestCombo;

    String scoreTitle;
    String currentScoreName;
    String composerOverride;
    boolean blockActive;
    ArrayList<ChannelOffsets> keyLayouts;
    int endXPos;
    ArrayList<Object> pendingEvents;
    ArrayList<NoteDataItem> noteItems;

    public int noteCount;
    ArrayList<NoteDataItem> hitNoteItems;
    public int lecturePointer;
    ArrayList<PlaybackCursor> chordData;
    ArrayList<KeyRegion> measureItems;
    int highlightIndex2;
    int repeatIndex;
    ArrayList<NoteEvent> trackItems;
    int eventIndex;
    ArrayList<ChapterItem> chapterItems;
    boolean hasVideo;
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
    public boolean hasPendingRedraw;
    public boolean autoScroll;
    public boolean autoMelody;
    public int handsMode;
    public boolean viewerMode;
    public boolean movingSyncBar;
    public boolean autoAdvance;
    public boolean isHintShown;
    public boolean isLoopEnabled;
    public boolean isFinished;
    public int keyOffset;
    ArrayList<NoteEvent2> activeKeys;
    ArrayList<NoteEvent2> keyItemsCopy;
    public ArrayList<KeyListForAll> allKeyList;
    public ArrayList<KeyListForHit> hitKeys;
    String scoreId;
    String currentTitle;
    String courseId;
    String keyboardLabel;
    String scoreCode;

    String cacheKey1;
    String userId;
    String sessionId2;
    String videoUrl1;
    String videoUrl2;
    String videoUrl3;
    String lectureId;
    boolean hasNoteData;
    int holdIndex;
    boolean fullScreen;
    boolean bannerForFree;
    boolean isRecording;
    JsonFetchThread dataLoader;
    ServerRequestThread dataCallback;
    PointF touchStart;
    PointF touchEnd;
    PointF touchEnd2;
    PointF dragPoint;
    int keyWidth;
    int endXOffset;
    boolean bgSoundPending;
    boolean followPending;
    boolean isDragging;
    PageSection currentSection;
    int newPageTick;
    int currentSectionIndex;
    int currentPageIndex;
    boolean isAutoPlay;
    int inputPortNumber;
    int outputPortNumber;
    boolean isGridVisible;
    int gridStep;
    GuideHelper guideHelper;
    boolean allKeysEnabled;
    int highlightIndex;
    public ArrayList<Integer> heldKeys;
    public ArrayList<TimingCounters> hintItems;
    Handler uiHandler;
    int movingPageCount;
    int barX;
    int barViewId;
    private int checkInterval;
    public long lastFrameTime;
    BluetoothDevice bleDevice;
    boolean btConnected;
    private int bluetoothState;
    private int checkCount;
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
    boolean forwardSeek;

    boolean isHeaderVisible;

    boolean hasFullSizeIcon;

    int lectureIndex;
    int lectureCount;
    boolean isKorean;

    int sessionId;
    String freeUseFlag;
    boolean touchedScreen;
    boolean eraseMode;
    ArrayList<FloatSettings> eraseTrail;
    ArrayList<StrokeStyle> penStyles;
    FloatSettings activeOverlay;
    FloatSettings lineEnd;
    String overlayLabel;
    float lineWidth;
    int eraserTool;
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
    boolean drawLines;

    boolean isScrolling;
    private final BroadcastReceiver bluetoothReceiver;

    private AbsListView.OnScrollListener listScrollListener;
    GestureDetector.OnGestureListener gestureListener;
    BroadcastReceiver connectionReceiver;

    @SuppressLint("HandlerLeak")
    final Handler uiHandler2;


    private Runnable hideControlsTask;
    private Runnable hideHeaderTask;
    private Runnable autoScrollTask;
    private Runnable blinkTask;
    private Runnable fadeTask;
    Runnable updateTask;
    Runnable delayedTask;

    View.OnClickListener playClkLst;
    View.OnClickListener pauseClkLst;
    View.OnClickListener prevClkLst;
    View.OnClickListener nextClkLst;
    View.OnClickListener skipFrontClkLst;
    View.OnClickListener skipBackClkLst;
    View.OnClickListener compareClkLst;

    View.OnClickListener saveClkLst2;
    View.OnClickListener shareClkLst;
    View.OnClickListener closeNoteClkLst;
    View.OnClickListener bpmClkLst;
    View.OnClickListener handsClkLst;
    View.OnClickListener moreClkLst;
    View.OnClickListener videoClkLst;
    View.OnClickListener keyboardClkLst;
    View.OnClickListener backClkLst;

    private Runnable controlsHideRunnable;

    @SuppressLint("HandlerLeak")
    final Handler progressHandler;
    final Handler eventHandler;

    /**
     * Background poller that ticks about once a second until stopped is set or the player state
     * throws.
     */
    private class ProgressThread extends Thread {
        /**
         * The loop checks this only once per tick, so a stop takes effect up to about a second
         * after it is set.
         */
        boolean stopped = false;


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
                            // The hide is posted to uiHandler2 so the view change runs on that
                            // handler's thread. It is posted again on every tick while the
                            // progress bar stays gone, so the runnable can be queued many times.
                            uiHandler2.postDelayed(controlsHideRunnable, 0L);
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

}
