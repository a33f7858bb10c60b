/*
 * Runs a score-study screen that parses note, tempo, repeat and lecture JSON, shows the score as
 * rows of downloaded page bitmaps, and plays it through soundManager and keyboardController while
 * routing notes to the synthesizer, an audio player, a MIDI port or a USB device. The constructor
 * builds every callback: one Handler dispatching on each message's "state" value, a scoreReadyTask
 * that re-posts itself every 300 ms until all page bitmaps and notes exist and then wires the
 * screen, block-handle touch listeners, and retry and idle runnables. They share fields directly,
 * and positions must move in step: soundManager takes the note index and keyboardController takes
 * its startTick.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiOutputPort;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.AudioPlayer;
import app.config.ServerUrls;
import app.download.BitmapLoader;
import app.download.JsonFetchThread;
import app.download.ServerRequestThread;
import app.popup.BasicFirstPopup;
import app.popup.BpmPopup;
import app.popup.GetProPopup;
import app.popup.HandsPopup;
import app.popup.KeyboardView;
import app.popup.MorePopup;
import app.popup.VideoPopupView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.BeatCursor;
import com.garvifen.pianoschool.data.ClefChange;
import com.garvifen.pianoschool.data.KeyHint;
import com.garvifen.pianoschool.data.KeyHitItem;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.LectureItem;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.OctaveShift;
import com.garvifen.pianoschool.data.PenStroke;
import com.garvifen.pianoschool.data.PlayNote;
import com.garvifen.pianoschool.data.RepeatItem;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.ScoreMark;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.SyncBarState;
import com.garvifen.pianoschool.data.TempoItem;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase
        implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
    /**
     * Static context passed to every MyView page view that scoreReadyTask creates; the constructor
     * leaves it null.
     */
    public static Context appContext = null;
    // hand value of a note for each hands mode
    static final int[] arrHands = {-1, 1, 0, -1};
    /**
     * Step value passed to markKeyboardKey for keyboard hint messages 6021 and 6022, indexed by
     * the note's hand value from the message: hand 0 gives 2 and hand 1 gives 1. Any other hand
     * value is outside this two-entry array.
     */
    static final int[] barFrameSteps = {2, 1};
    /**
     * Window decor view whose system UI flags are set back to savedSystemUiFlags when message 335
     * or 340 arrives.
     */
    private View decorView;
    MediaPlayer mediaPlayer;
    private GestureDetector gestureDetector;
    private int savedSystemUiFlags;
    /**
     * Set true by message 562 when the user-note lookup returns an empty result, together with
     * stopping the loading animation and scheduling a redraw 100 ms ahead.
     */
    boolean drawingFinished;
    /**
     * Main player. It takes the current position as a note index through setNowTickPos(nowPos),
     * the block start as both a tick and an index, the bpm and the metronome state, and it seeks
     * its media by time; message 6031 ends playback through its procEnd.
     */
    SoundManager soundManager;
    /**
     * Cleared, together with resetting movingPageCount, once movePageTask or movePageTopTask has
     * run more than five times.
     */
    boolean isMovingPage;
    /**
     * Second player kept in step with soundManager. Unlike soundManager it takes positions as
     * ticks (a note's startTick), takes the block edges as ticks, and recomputes its own start
     * index from startTick through findStartIndex.
     */
    ScorePlayer keyboardController;
    /**
     * Beat cursor whose bpm message 328 updates together with both players, followed by
     * updateWholeTime.
     */
    BeatCursor cursor;
    ImageView videoPlayPauseButton;
    ImageView videoSpeedButton;
    int beatsPerMeasure;
    TextView videoTimeText;
    TextView videoDurationText;
    public long startDelayTime;
    LinearLayout videoControlLayout;
    /**
     * Mirrors soundManager.isMetronomeOn() after each metronome button press.
     */
    boolean metronomeOn;
    ImageView videoCloseButton;
    int videoDuration;
    private Paint linePaint;
    MidiDeviceInfo[] midiDevices;
    MidiDeviceInfo.PortInfo[] midiPorts;
    boolean isReady;
    /**
     * Port that raw MIDI bytes are written to for program changes (358) and note on/off messages
     * (6006, 6007, 6019 to 6025). Each send checks it for null first, and when it is null the
     * more-menu popup opens with its MIDI options disabled.
     */
    MidiInputPort inputPort;
    LinearLayout videoBottomLayout;
    MidiOutputPort outputPort;
    /**
     * Left padding and block centre offset derived from canvasWidth and rowHeight in
     * scoreReadyTask; the worked numbers are given there.
     */
    int scoreLeftPadding;
    int blockCenterOffset;
    ScoreAdapter scoreAdapter = null;
    ArrayList<ScoreListItem> scoreItems = new ArrayList<>();
    ArrayList<KeyPressState> keyItems = new ArrayList<>();
    AudioPlayer audioPlayer = new AudioPlayer();
    ListView scoreListView = null;
    AnimationDrawable loadingAnimation = null;
    BpmPopup bpmPopup = null;
    HandsPopup handsPopup = null;
    MorePopup morePopup = null;
    VideoPopupView videoPopup = null;
    GetProPopup getProPopup = null;
    BasicFirstPopup firstPopup = null;
    /**
     * Both are passed unchanged to MorePopup.setPosition when the more menu opens; the constructor
     * leaves them at 0.
     */
    float densityScale = 0.0F;
    float popupHeight = 0.0F;
    /**
     * Screen size used to scale buttons against a 2560-pixel reference width. On API 28 and above
     * scoreReadyTask lowers screenWidth to the container width when that is narrower.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Drawing size of one score row: canvasWidth is 31/32 of the list width and rowHeight is
     * canvasWidth * 230 / 930, so every page view, block overlay and user-note overlay is scaled
     * to canvasWidth by rowHeight.
     */
    int canvasWidth = 0;
    int rowHeight = 0;
    float aspectRatio = 0.0F;
    BitmapLoader downloadTask = null;
    /**
     * Queue of page image URLs consumed by message 801: the head is removed as each image arrives
     * and the new head is downloaded. A message that finds the queue already empty sets this field
     * to null.
     */
    ArrayList<String> messageList = new ArrayList<>();
    /**
     * Queue of user-note image URLs filled by message 562 and consumed by message 802, which
     * removes the head after each download and sets the field to null after the last one.
     */
    ArrayList<String> pageNames = new ArrayList<>();
    /**
     * Number of score rows. scoreReadyTask waits for pageCount + 1 page bitmaps, and the block
     * handles and viewer navigation use it as the last row index.
     */
    int pageCount = 1;
    /**
     * Page bitmaps in arrival order; index i is drawn by the page view with id 20000 + i.
     */
    ArrayList<Bitmap> pageBitmaps = new ArrayList<>();
    /**
     * One drawable overlay per page, created blank at the page bitmap's size when the page arrives
     * and replaced by a downloaded user-note image scaled to canvasWidth by rowHeight; the
     * note-pen save uploads copies of these.
     */
    ArrayList<Bitmap> pageBitmaps2 = new ArrayList<>();
    /**
     * Per-page flags appended as FALSE with every page bitmap, with noteDeleteFlags growing in
     * step in message 801; message 802 sets a page's update flag to TRUE once its user-note image
     * is installed.
     */
    ArrayList<Boolean> noteUpdateFlags = new ArrayList<>();
    ArrayList<Boolean> noteDeleteFlags;
    /**
     * View id of the focused page view, 20000 plus the page row, where 20001 is the first score
     * row. Block overlay ids are 40000 plus the row, so blockStartVid - 20000 gives the matching
     * page view id.
     */
    int selectedViewId;
    float lastTouchX;
    float lastTouchY;
    float cursorX;
    /**
     * Index into noteItems of the current note. soundManager.setNowTickPos receives this index
     * while keyboardController.setNowTickPos receives noteItems.get(nowPos).startTick, so both
     * calls follow every change of nowPos and it must always be a valid index.
     */
    int nowPos;
    /**
     * Current and reference tempo, both starting at -1. Message 328 sets bpm from the popup; the
     * bpm button and scoreReadyTask adjust originalBpm.
     */
    int bpm;
    int originalBpm;
    /**
     * Width of the sync bar image, rowHeight * 2 / 230 truncated, so a 306-pixel row gives 2.
     */
    int syncBarWidth;
    int frameGap;
    /**
     * Half of the screen width not used by the canvas, as int and float: a 1280 screen with a 1240
     * canvas gives 20.
     */
    float frameGapFloat;
    int scoreOffset;
    int appType;
    int playMode;
    int scrollStep;
    int layoutWidth;
    int scoreTopMargin;
    int scoreBottomMargin;
    int noteAreaLeft;
    int noteAreaRight;
    int measureGap;
    int endXOffset;
    int scoreDotWidth;
    int lineSpacing;
    int clef1Type;
    int clef2Type;
    int staffCount;
    int tempoType;
    int tempoShow;
    /**
     * Source rectangle size each MyView reads from its page bitmap before drawing it into
     * canvasWidth by rowHeight.
     */
    int sourceWidth;
    int sourceHeight;
    /**
     * Block handle size, rowHeight / 6; the handles are centred on block edges by subtracting
     * buttonSize / 2.
     */
    int buttonSize;
    int blockTopMargin;
    int blockLeftMargin;
    int blockHeight;
    /**
     * Start ticks of the first and last note inside the practice block, copied into both players;
     * -1 means that edge has not been chosen.
     */
    int blockStartTick;
    int blockEndTick;
    /**
     * Block edges in canvas pixels, converted from note x coordinates as noteX * canvasWidth /
     * layoutWidth, with the end edge adding endXOffset before scaling.
     */
    int blockStartX;
    int blockEndX;
    /**
     * Ids of the block overlay layouts on the rows holding the block start and end, 40000 plus the
     * row index; the handle listeners move them one row at a time.
     */
    int blockStartVid;
    int blockEndVid;
    String scoreTitle;
    String currentScoreName;
    String composerOverride;
    boolean blockActive;
    ArrayList<ScoreMark> scoreMarks;
    /**
     * Read from the JSON key "end-xpos" when present, otherwise left at 0.
     */
    int endXPos;
    ArrayList<Object> pendingEvents;
    /**
     * Score notes in JSON order, with hand, clef and octave shift resolved on load. Seek loops
     * skip entries with pitch 128 and look for the next entry whose pitch is below 128.
     */
    ArrayList<NoteDataItem> noteItems;
    public int noteCount;
    /**
     * Melody notes from "melodyposmap", parsed like noteItems but without the staff-based hand
     * default, the voice rule or the delay tick.
     */
    ArrayList<NoteDataItem> hitNoteItems;
    public int melodyCount;
    /**
     * Lecture-video cues from "lecture-posmap"; lectureProgressHandler compares their posSec with
     * the video's current whole second.
     */
    ArrayList<LectureItem> lectureItems;
    /**
     * Repeat jumps from "repeatmap"; moveStartTick and targetStartTick are -1 when the JSON omits
     * them.
     */
    ArrayList<RepeatItem> repeatItems;
    int lectureIndex;
    int repeatIndex;
    /**
     * Tempo ranges by measure from "tempomap". Message 328 and the bpm button search the first
     * tempoCount entries for startMeasure <= measure <= endMeasure and stop at the first match.
     */
    ArrayList<TempoItem> tempoItems;
    int tempoCount;
    /**
     * Compact note list from message 545 (start, end, pitch, velocity, finger), replaced on every
     * such message.
     */
    ArrayList<PlayNote> playNotes;
    boolean preCountOn;
    /**
     * Time signature from JSON "num" and "denom"; the denominator picks the default beat tick of
     * tempo ranges and the numerator their default beat count.
     */
    int numerator;
    int denominator;
    LinearLayout blankLayout;
    /**
     * Gate read by startTask: soundManager is started only while this is true.
     */
    public boolean startScheduled;
    boolean bgSoundOn;
    /**
     * Pitches that got a note-on in message 6006 and have not yet been removed by a note-off in
     * message 6007.
     */
    public ArrayList<Integer> activeNotes;
    public float fitScale;
    public int cursorOffset;
    public long drawingTime;
    public long followTime;
    public boolean fingeringEnabled;
    public boolean otherHandSound;
    public boolean pianoSound;
    /**
     * Play-along mode. While true the play/pause and listen buttons only show a message, and the
     * block restart in message 6013 turns the listen icon off instead of resuming.
     */
    public boolean followPlay;
    public boolean voiceMelody;
    public int soundOutType;
    public boolean viewerMode;
    /**
     * Moving sync bar option; message 6008 records an auto-advance page only while it is true.
     */
    public boolean movingSyncBar;
    public boolean autoAdvance;
    public boolean hintVisible;
    public boolean gridVisible;
    public boolean loopEnabled;
    /**
     * Page number taken from message 6008, with autoAdvance set true at the same time.
     */
    public int advancePage;
    ArrayList<KeyHitItem> activeKeys;
    ArrayList<KeyHitItem> keyItemsCopy;
    public ArrayList<KeyListForAll> allKeyList;
    /**
     * Cleared when play-along starts, with followTime pushed 40 ms ahead when it held any keys.
     */
    public ArrayList<KeyListForHit> hitKeys;
    String songTitle;
    String subTitle;
    String songInfo;
    String supporterInfo;
    String scoreCode;
    String courseId;
    String currentTitle;
    String sessionId2;
    String videoUrl1;
    String videoUrl2;
    String videoUrl3;
    String lectureId;
    boolean hasNoteData;
    int currentVideoType;
    boolean fullScreen;
    boolean bannerForFree;
    /**
     * Whether the open plus menu shows the note-pen button.
     */
    boolean notePenEnabled;
    /**
     * Current JSON loader. Handlers read its result and then clear or replace it; message 503 sets
     * it to null after parsing, so any later reader needs a new loader first.
     */
    JsonFetchThread dataLoader;
    ServerRequestThread dataCallback;
    /**
     * Previous and current positions of the start handle during a drag; touchEnd2 and dragPoint do
     * the same for the end handle. All four are set back to (0, 0) on ACTION_UP.
     */
    PointF touchStart;
    PointF touchEnd;
    PointF touchEnd2;
    PointF dragPoint;
    /**
     * Last ListView scroll state reported to scoreScrollListener.
     */
    int scrollState;
    /**
     * Index into arrHands: 1 and 2 select the notes of one hand, and 3, the starting value,
     * accepts notes of every hand.
     */
    int handsMode;
    boolean followPending;
    boolean syncBarReset;
    boolean isDragging;
    /**
     * Sync-bar section state; message 336 sets it to null when the moving sync bar is switched on.
     */
    SyncBarState currentSection;
    int newPageTick;
    int currentSectionIndex;
    int currentPageIndex;
    /**
     * Set by a Bluetooth connection as well as by USB, and cleared by USB detach or Bluetooth
     * disconnect. When false, startTask adds 540 ms to the start delay.
     */
    boolean usbConnected;
    int inputPortNumber;
    int outputPortNumber;
    /**
     * True once notes can go to the MIDI input port; the note routing in messages 6006 and 6019 to
     * 6025 tries this route before USB.
     */
    boolean midiPortConnected;
    /**
     * Plus-menu state as the plus button reads it: 0 closed, 1 open, 2 keyboard shown, 3 viewer
     * mode, 4 note pen.
     */
    int plusMenuState;
    KeyboardView keyboardView;
    /**
     * When false the keyboard popup opens pre-scrolled by one white-key width, screenWidth / 4.1.
     */
    boolean allKeysEnabled;
    int keyboardScrollOffset;
    /**
     * Keys currently held on the on-screen keyboard, added by message 908 and removed by message
     * 907; cleared when the keyboard is closed.
     */
    public ArrayList<Integer> heldKeys;
    public ArrayList<KeyHint> hintItems;
    /**
     * Handler that re-posts scoreReadyTask every 300 ms until the score content is complete.
     */
    Handler uiHandler;
    /**
     * Run counter shared by movePageTask and movePageTopTask.
     */
    int movingPageCount;
    /**
     * Message 6002 does nothing when its view id and x equal these values.
     */
    int barX;
    int barViewId;
    /**
     * Period in ms of idleChecker, 30 seconds.
     */
    private int idleCheckInterval;
    /**
     * Time of the last activity used by idleChecker; -1 turns the idle check off.
     */
    public long lastActiveTime;
    BluetoothDevice bleDevice;
    boolean btConnected;
    /**
     * Retry period in ms of wirelessAdaptorChecker and the number of retries made; the checker
     * gives up once the count reaches 11.
     */
    private int wirelessCheckInterval;
    private int wirelessCheckCount;
    /**
     * When set, scoreReadyTask and wirelessAdaptorChecker try the wireless connection regardless
     * of appType.
     */
    private BluetoothDevice pairedDevice;
    /**
     * Set when scoreReadyTask finishes wiring the screen; the back button uses it to tell whether
     * more than 30 seconds of study have passed.
     */
    long studyStartTime;
    View popupView;
    String connectionStatus;
    boolean videoShown;
    /**
     * Set back to 1 when the full-screen video is closed.
     */
    int backPressState;
    LectureVideoView lectureVideo;
    VideoController videoController;
    boolean videoPrepared;
    boolean videoFullScreen;
    /**
     * Seek guards for the lecture video: forward and backward act only when seekReady is true and
     * seeking is false, then clear seekReady and set seeking, while resumeAfterSeek records
     * whether the video was playing before the pause.
     */
    boolean seekReady;
    boolean seeking;
    boolean resumeAfterSeek;
    boolean speedControlEnabled;
    /**
     * Tutorial video number for score code "1765", kept in 1 to 10 by the video forward and
     * backward buttons.
     */
    int tutorialIndex;
    int lectureCount;
    /**
     * Chooses between the Korean and English toast texts.
     */
    boolean isKorean;
    int sessionId;
    /**
     * Together with FreeUseCount, decides whether the back button shows the full-screen ad: only
     * "0" or "1" allow it.
     */
    String freeUseFlag;
    /**
     * Set by most bottom-bar presses; the back button shows an ad only when it is true.
     */
    boolean touchedScreen;
    /**
     * True while the note-pen tools are active; long presses are ignored and plus-menu state 4
     * leaves the mode.
     */
    boolean notePenMode;
    /**
     * Pen stroke points, dumped by the connect-info debug handler.
     */
    ArrayList<PenStroke> penWrites;

    /**
     * Sets each field's starting value and builds every handler, listener and runnable as an
     * anonymous inner class. They read and write the activity's fields directly, and none of them
     * does anything until it is registered on a view or receiver or posted to a handler.
     */
    public Study2() {
        new ArrayList<>();
        noteDeleteFlags = new ArrayList<>();
        selectedViewId = 0;
        lastTouchX = 0.0F;
        lastTouchY = 0.0F;
        cursorX = 0.0F;
        nowPos = 0;
        bpm = -1;
        originalBpm = -1;
        syncBarWidth = 0;
        frameGap = 0;
        frameGapFloat = 0.0F;
        scoreOffset = 0;
        appType = 0;
        playMode = 0;
        scrollStep = 2;
        layoutWidth = 0;
        scoreTopMargin = 0;
        scoreBottomMargin = 0;
        noteAreaLeft = 0;
        noteAreaRight = 0;
        measureGap = 0;
        endXOffset = 0;
        scoreDotWidth = 0;
        lineSpacing = 0;
        clef1Type = 0;
        clef2Type = 0;
        staffCount = 0;
        tempoType = 1;
        tempoShow = 1;
        sourceWidth = 2481;
        sourceHeight = 614;
        buttonSize = 0;
        blockTopMargin = 0;
        blockLeftMargin = 0;
        blockHeight = 0;
        // -1 in every block field means no block edge has been set.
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
        scoreMarks = new ArrayList<>();
        endXPos = 0;
        pendingEvents = new ArrayList<>();
        noteItems = new ArrayList<>();
        noteCount = 0;
        hitNoteItems = new ArrayList<>();
        melodyCount = 0;
        lectureItems = new ArrayList<>();
        repeatItems = new ArrayList<>();
        lectureIndex = 0;
        repeatIndex = 0;
        tempoItems = new ArrayList<>();
        tempoCount = 0;
        playNotes = new ArrayList<>();
        preCountOn = true;
        numerator = 0;
        denominator = 0;
        blankLayout = null;
        startScheduled = false;
        bgSoundOn = false;
        activeNotes = new ArrayList<>();
        fitScale = 0.0F;
        cursorOffset = 0;
        // Both timestamps start at -1; handlers later set them a few tens of milliseconds into the
        // future.
        drawingTime = -1L;
        followTime = -1L;
        fingeringEnabled = true;
        otherHandSound = true;
        pianoSound = false;
        followPlay = false;
        voiceMelody = true;
        soundOutType = 0;
        viewerMode = false;
        movingSyncBar = true;
        autoAdvance = false;
        hintVisible = false;
        gridVisible = false;
        loopEnabled = false;
        advancePage = 0;
        activeKeys = new ArrayList<>();
        keyItemsCopy = new ArrayList<>();
        allKeyList = new ArrayList<>();
        hitKeys = new ArrayList<>();
        songTitle = "";
        subTitle = "";
        songInfo = "";
        supporterInfo = "";
        scoreCode = "";
        courseId = "";
        currentTitle = "";
        sessionId2 = "";
        videoUrl1 = "";
        videoUrl2 = "";
        videoUrl3 = "";
        lectureId = "";
        hasNoteData = false;
        currentVideoType = 0;
        fullScreen = false;
        bannerForFree = false;
        notePenEnabled = false;
        dataLoader = null;
        dataCallback = null;
        touchStart = new PointF(0.0F, 0.0F);
        touchEnd = new PointF(0.0F, 0.0F);
        touchEnd2 = new PointF(0.0F, 0.0F);
        dragPoint = new PointF(0.0F, 0.0F);
        scrollState = 0;
        // Starts in both-hands mode.
        handsMode = 3;
        followPending = false;
        syncBarReset = false;
        isDragging = false;
        currentSection = new SyncBarState();
        newPageTick = 0;
        currentSectionIndex = 0;
        currentPageIndex = 0;
        usbConnected = false;
        inputPortNumber = -1;
        outputPortNumber = -1;
        midiPortConnected = false;
        plusMenuState = 0;
        keyboardView = null;
        allKeysEnabled = true;
        keyboardScrollOffset = 0;
        heldKeys = new ArrayList<>();
        hintItems = new ArrayList<>();
        uiHandler = new Handler();
        movingPageCount = 0;
        barX = 0;
        barViewId = 0;
        // 30-second idle check period and, below, a 2-second wireless retry period.
        idleCheckInterval = 30000;
        lastActiveTime = -1L;
        bleDevice = null;
        btConnected = false;
        wirelessCheckInterval = 2000;
        wirelessCheckCount = 0;
        pairedDevice = null;
        studyStartTime = 0L;
        popupView = null;
        connectionStatus = "0";
        videoShown = false;
        backPressState = 1;
        lectureVideo = null;
        videoController = null;
        videoPrepared = false;
        videoFullScreen = false;
        seekReady = false;
        seeking = false;
        resumeAfterSeek = false;
        speedControlEnabled = false;
        // Tutorial videos are numbered from 1.
        tutorialIndex = 1;
        lectureCount = 0;
        isKorean = true;
        sessionId = 0;
        freeUseFlag = "";
        touchedScreen = false;
        notePenMode = false;
        penWrites = new ArrayList<>();
        penStyles = new ArrayList<>();
        penPath = null;
        penCanvas = null;
        // Note pen starts as tool 1, the value the pen button sets, in red with stroke width 2;
        // the erase button sets tool 2 and the highlighter button tool 3.
        penColor = "#FF0000";
        penWidth = 2.0F;
        penTool = 1;
        // Screen bounds of the note-pen tools, the plus button and the thickness panel; the
        // note-pen button records them when the mode opens.
        toolsLeft = 0.0F;
        toolsRight = 0.0F;
        toolsTop = 0.0F;
        toolsBottom = 0.0F;
        plusLeft = 0.0F;
        plusRight = 0.0F;
        plusTop = 0.0F;
        plusBottom = 0.0F;
        thickLeft = 0.0F;
        thickRight = 0.0F;
        thickTop = 0.0F;
        thickBottom = 0.0F;
        // User notes start visible; the visibility toggle flips this and saves it as
        // "visible_usernotes".
        showUserNotes = true;
        penDirty = false;
        bluetoothReceiver = new BroadcastReceiver() {
            // Found and discovery-finished events only log. A connection marks btConnected,
            // midiPortConnected and usbConnected true and shows the connected icon; a pending
            // disconnect clears btConnected only; a completed disconnect clears btConnected and
            // usbConnected, shows the disconnected icon and starts the wireless connection again.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.bluetooth.device.action.FOUND".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device found");
                } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device is now connected");
                    btConnected = true;
                    ((ImageView) findViewById(R.id.btn_connect_info))
                            .setImageResource(R.drawable.play_btn_connect_on2);
                    // Resetting the retry count gives wirelessAdaptorChecker its full 11 retries
                    // after any later disconnect.
                    wirelessCheckCount = 0;
                    midiPortConnected = true;
                    usbConnected = true;
                } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Done searching");
                } else if ("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device is about to disconnect");
                    btConnected = false;
                } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                    log(1, ">> Bluetooth DeviceInfo > Device has disconnected");
                    btConnected = false;
                    ((ImageView) findViewById(R.id.btn_connect_info))
                            .setImageResource(R.drawable.play_btn_connect_off);
                    // midiPortConnected keeps its value on disconnect.
                    usbConnected = false;
                    startWirelessConnect();
                }
            }
        };
        scoreScrollListener = new AbsListView.OnScrollListener() {
            // Looks up each page view by id without using it; only the scroll state change does
            // work in this listener.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view != null) {
                    for (int i = 1; i < totalItemCount; i++) {
                        MyView myView = (MyView) findViewById(i + 20000);
                    }
                }
            }

            // While the finger drags the list the block handles are hidden; when scrolling stops
            // they are placed again over the block's rows, since their positions are screen pixels
            // and the list content has moved under them.
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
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
                            // Content scroll offset, taking every row to have the first child's
                            // height: first visible row 2, row height 300 and child top -50 give
                            // 50 + 600 = 650.
                            int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                            // Handle y in content pixels: the row index is blockStartVid - 40000,
                            // plus the block's top margin, minus half a handle. With rowHeight
                            // 300, blockTopMargin 30, buttonSize 50 and id 40002 this is 600 + 30
                            // - 25 = 605, shown at 605 - 650 = -45.
                            float startY = (blockStartVid - 40000) * rowHeight + blockTopMargin - buttonSize / 2;
                            // The end handle sits one blockHeight lower, at the bottom edge of the
                            // block on its own row.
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
        gestureListener = new GestureDetector.OnGestureListener() {
            // Section seeking by long press; taps, flings and scrolls are not acted on, and
            // onSingleTapUp reports the tap as consumed.
            @Override
            public void onLongPress(MotionEvent event) {
                log(1, "onLongPress - " + event.getX() + ", " + event.getY() + ", on " + event.getDownTime());
                // Long presses are ignored in viewer mode and note-pen mode.
                if (!viewerMode && !notePenMode) {
                    // When isPlaybackBlocked() returns false a message is shown and the press is
                    // ignored.
                    if (!isPlaybackBlocked()) {
                        Toast.makeText(getApplicationContext(),
                                "\ubc15\uc790 \uc9c4\ud589\uc0c1\ud0dc\uc5d0\uc11c\ub294 \uad6c\uac04 \uc124\uc815\uc744 \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uc815\uc9c0 \ud6c4 \uad6c\uac04\uc744 \uc124\uc815\ud574\uc8fc\uc138\uc694.",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                    View firstChild = scoreList.getChildAt(0);
                    // Converts the touch y into list content y and divides by rowHeight to find
                    // the row: y 200 with scroll 650 and rowHeight 300 gives 850 / 300 = row 2,
                    // which setSeekPosition receives with the touch x.
                    int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                    float touchY = event.getY() + scrollY;
                    setSeekPosition((int) (touchY / rowHeight), event.getX());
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
        usbReceiver = new BroadcastReceiver() {
            // On a USB detach it marks the device as gone and shows the disconnected icon; other
            // actions are ignored.
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                    usbConnected = false;
                    ((ImageView) findViewById(R.id.btn_connect_info))
                            .setImageResource(R.drawable.play_btn_connect_off);
                    usbConnected = false;
                }
            }
        };
        handler = new Handler() {
            // Central dispatcher for the screen. Popups, JsonFetchThread and BitmapLoader
            // instances, the keyboard view and the page views are all given this handler, and each
            // message carries its kind in the bundle's "state" value while message.what is not
            // read. Cases change shared fields and call both players, so the order of calls inside
            // a case keeps nowPos, selectedViewId, cursorX and both players' positions consistent.
            @Override
            @SuppressLint({"NewApi", "InflateParams", "CutPasteId"})
            public void handleMessage(Message message) {
                // A player's thread can still report (a play end, a repeat) after the lesson is
                // destroyed and its note lists are gone; such late messages are dropped.
                if (isDestroyed()) return;
                // A bundle without "state" yields 0, which falls to the default branch and does
                // nothing.
                int state = message.getData().getInt("state");
                switch (state) {
                    // Popup close messages like this one only remove their view.
                    case 303:
                        removeNotePanel();
                        break;
                    // Applies the bpm chosen in the bpm popup. When tempo ranges exist only the
                    // range containing the current note's measure changes: with ranges 1-8 and
                    // 9-16 and the current note in measure 10, the second range gets the new
                    // tempo. The value then goes to all three timing objects, and updateWholeTime
                    // runs after the cursor's bpm is set.
                    case 328: {
                        if (bpmPopup != null) {
                            bpm = bpmPopup.getBpm();
                            if (tempoCount > 0) {
                                // nowPos must be a valid noteItems index here.
                                int measure = noteItems.get(nowPos).measure;
                                for (int i = 0; i < tempoCount; i++) {
                                    if (tempoItems.get(i).startMeasure <= measure && tempoItems.get(i).endMeasure >= measure) {
                                        tempoItems.get(i).tempo = bpm;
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
                            soundManager.setBpm(bpm);
                            keyboardController.setBpm(bpm);
                            cursor.setBpm(bpm);
                            cursor.updateWholeTime();
                        }
                        removeNotePanel();
                        break;
                    }
                    case 329:
                        removeHandsPopup();
                        break;
                    // Hands popup choice: the value is stored and passed to changeHands even when
                    // it is above 2, which only adds a log line.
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
                        removeVideoView();
                        break;
                    // Copies the more-menu options into fields and preferences. Each key is
                    // removed and written again as "1" or "0", and the piano sound choice also
                    // unmutes or mutes the synthesizer. soundOutType is read from the popup but
                    // not stored as a preference.
                    case 336: {
                        if (morePopup != null) {
                            pianoSound = morePopup.isPianoSound();
                            fingeringEnabled = morePopup.isFingering();
                            preCountOn = morePopup.isPreCount();
                            otherHandSound = morePopup.isOtherHandSound();
                            movingSyncBar = morePopup.isMovingSyncBar();
                            voiceMelody = morePopup.isVoiceMelody();
                            soundOutType = morePopup.getSoundOutType();
                            removePref("pianosound");
                            removePref("fingering");
                            removePref("precount");
                            removePref("otherhandsound");
                            removePref("movingsyncbar");
                            removePref("voicemelody");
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
                            if (preCountOn) {
                                savePref("precount", "1");
                            } else {
                                savePref("precount", "0");
                            }
                            if (otherHandSound) {
                                savePref("otherhandsound", "1");
                            } else {
                                savePref("otherhandsound", "0");
                            }
                            // Turning the moving sync bar on clears the follow-pending flag, asks
                            // for a sync-bar reset and drops the stored section.
                            if (movingSyncBar) {
                                savePref("movingsyncbar", "1");
                                followPending = false;
                                syncBarReset = true;
                                currentSection = null;
                            } else {
                                savePref("movingsyncbar", "0");
                            }
                            if (voiceMelody) {
                                savePref("voicemelody", "1");
                            } else {
                                savePref("voicemelody", "0");
                            }
                            // Both timestamps are set 30 ms ahead of now.
                            drawingTime = System.currentTimeMillis() + 30L;
                            followTime = System.currentTimeMillis() + 30L;
                        }
                        break;
                    }
                    case 338:
                        removePopupVideo();
                        break;
                    // Video chosen in the video popup: the popup is removed first, then the url
                    // and type from the bundle are shown.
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
                        removeMessagePanel();
                        break;
                    // Same as 339 but coming from the message panel, which is removed instead.
                    case 344: {
                        removeMessagePanel();
                        String videoUrl = message.getData().getString("video_url");
                        String videoType = message.getData().getString("video_type");
                        log(1, ">>v2url[" + videoUrl + "],[" + videoType + "]");
                        showSelectVideo(videoUrl, videoType);
                        break;
                    }
                    // Sends a two-byte MIDI program change: status 0xC0 plus the channel, then the
                    // instrument number. A negative channel becomes 1, so channel -1 and
                    // instrument 5 send 0xC1, 0x05. Without an input port only a log line is
                    // written.
                    case 358: {
                        int channel = message.getData().getInt("channel_numb");
                        if (channel < 0) {
                            channel = 1;
                        }
                        int instrument = message.getData().getInt("instrument_numb");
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
                        removeStudyBlockPopup();
                        break;
                    // Closing the help panel finishes the activity with an empty result here and
                    // with "GoJoinPro" for message 380.
                    case 379:
                        removeHelpPanel();
                        finishWithResult("");
                        break;
                    case 380:
                        removeHelpPanel();
                        finishWithResult("GoJoinPro");
                        break;
                    // Song data arrived: parses dataLoader.result into the note, melody, octave,
                    // clef, repeat, tempo and lecture lists. A missing required key throws to the
                    // outer catch at the end, leaving the lists with only what was read before it
                    // and skipping initNoteData and the pickup offset.
                    case 503: {
                        log(1, ">> Study2 > COMPLETE_DOWNLOAD_JSON_SONGINFO : " + System.currentTimeMillis());
                        try {
                            JSONObject object = new JSONObject(dataLoader.result);
                            // num and denom are required keys.
                            numerator = object.getInt("num");
                            denominator = object.getInt("denom");
                            // Clef strings "g2" and "f4", in any case, map to 1 and 2; other
                            // values leave the clef type unchanged.
                            String clef1 = "";
                            if (object.has("clef1")) {
                                clef1 = object.getString("clef1");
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
                                songTitle = object.getString("song-title");
                            }
                            if (object.has("sub-title")) {
                                subTitle = object.getString("sub-title");
                            }
                            if (object.has("song-info")) {
                                songInfo = object.getString("song-info");
                            }
                            // Tempo type and tempo visibility default to 1 when absent.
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

                            // The event string has its own catch, so a bad value only resets it to
                            // empty.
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
                            // noteheadposmap is required; the other maps fall back to empty
                            // arrays.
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
                            // Every target list is cleared before filling, so a repeated message
                            // replaces the data instead of appending to it.
                            pendingEvents.clear();
                            noteItems.clear();
                            octaveShifts.clear();
                            clefChanges.clear();
                            lectureItems.clear();
                            hitNoteItems.clear();
                            repeatItems.clear();
                            tempoItems.clear();

                            // Each note needs starttick, duration, pitch, x, y, measure, staff and
                            // page; every optional key has its own catch, so one bad optional
                            // value only drops that value.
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
                                // Hand starts at -1, then "hand" sets it and "voice" overrides it:
                                // voice 5 or more gives hand 1 and voice 4 or less gives hand 0.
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
                                // add_ypos is read as a long and defaults to 0 when absent.
                                try {
                                    if (note.has("add_ypos")) {
                                        item.addYPos = note.getLong("add_ypos");
                                    } else {
                                        item.addYPos = 0.0F;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (note.has("tie_yn")) {
                                        item.tie = note.getInt("tie_yn");
                                    } else {
                                        item.tie = 0;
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
                                // Without durationtick, the tick length comes from durationToTick
                                // of the duration value.
                                try {
                                    if (note.has("durationtick")) {
                                        item.durationTick = note.getInt("durationtick");
                                    } else {
                                        item.durationTick = durationToTick(note.getInt("duration"));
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

                            // Octave-shift and clef ranges are kept in local lists and only used
                            // to stamp notes further down.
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
                            // Repeat entries need seq, move_measure, target_measure and link_seq;
                            // the optional tick anchors default to -1.
                            for (int i = 0; i < repeatArray.length(); i++) {
                                JSONObject entry = repeatArray.getJSONObject(i);
                                RepeatItem repeat = new RepeatItem();
                                repeat.seq = entry.getInt("seq");
                                repeat.moveMeasure = entry.getInt("move_measure");
                                repeat.targetMeasure = entry.getInt("target_measure");
                                entry.getInt("link_seq");
                                if (entry.has("move_starttick")) {
                                    repeat.moveStartTick = entry.getInt("move_starttick");
                                } else {
                                    repeat.moveStartTick = -1;
                                }
                                if (entry.has("target_starttick")) {
                                    repeat.targetStartTick = entry.getInt("target_starttick");
                                } else {
                                    repeat.targetStartTick = -1;
                                }
                                repeatItems.add(repeat);
                            }
                            // Each tempo range needs seq, tempo, srt_measure and end_measure.
                            // Without beattick the beat tick follows the denominator: 2 gives 240,
                            // 6 gives 180, 8 gives 60 and anything else 120; without beatcount the
                            // numerator is used. A 3/8 range missing both keys gets beatTick 60
                            // and beatCount 3.
                            for (int i = 0; i < tempoArray.length(); i++) {
                                JSONObject entry = tempoArray.getJSONObject(i);
                                TempoItem tempo = new TempoItem();
                                entry.getInt("seq");
                                tempo.tempo = entry.getInt("tempo");
                                tempo.startMeasure = entry.getInt("srt_measure");
                                tempo.endMeasure = entry.getInt("end_measure");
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
                            // Lecture cues need pos-sec, video-gb, evt-type and evt-value1;
                            // evt-value2 is read when present but not stored.
                            for (int i = 0; i < lectureArray.length(); i++) {
                                JSONObject entry = lectureArray.getJSONObject(i);
                                LectureItem lecture = new LectureItem();
                                lecture.posSec = entry.getInt("pos-sec");
                                lecture.videoType = entry.getInt("video-gb");
                                lecture.eventType = entry.getInt("evt-type");
                                lecture.eventValue1 = entry.getInt("evt-value1");
                                if (entry.has("evt-value2")) {
                                    entry.getInt("evt-value2");
                                }
                                lectureItems.add(lecture);
                            }

                            // Melody notes are parsed like score notes except that hand keeps the
                            // item's starting value when "hand" is absent, no voice or delaytick
                            // key is read, and add_ypos is set only when present.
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
                                        item.tie = note.getInt("tie_yn");
                                    } else {
                                        item.tie = 0;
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
                                        item.durationTick = durationToTick(note.getInt("duration"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                hitNoteItems.add(item);
                            }

                            // Stamps each octave shift onto notes of its staff with pitch above 0
                            // whose startTick lies within the shift's ticks, both ends included; a
                            // later shift overwrites an earlier one on overlap. A shift on staff 0
                            // over ticks 1920 to 3840 marks a staff-0 note at 2400 with its
                            // typeSize.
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
                            // Clef changes are stamped the same way but without a pitch check, so
                            // entries of any pitch in range get the clef.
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
                            // The loader's result is cleared and the loader dropped, so later
                            // readers of dataLoader need a new loader.
                            if (dataLoader != null) {
                                dataLoader.result = "";
                                dataLoader = null;
                                log(1, ">> json not NULL.");
                            }
                            // initNoteData runs only after all lists are filled and stamped.
                            initNoteData();
                            // tick of the first note of measure 2 on the upper staff
                            int measureTick = 0;
                            for (int i = 0; i < noteItems.size(); i++) {
                                if (noteItems.get(i).measure == 2 && noteItems.get(i).staff == 0) {
                                    measureTick = noteItems.get(i).startTick;
                                    break;
                                }
                            }
                            // A pickup bar is found from the first staff-0 note of measure 2: when
                            // its start tick is not a whole number of measures, the remainder
                            // becomes a start offset. With a 1920-tick measure and that note at
                            // 480, 480 % 1920 = 480 and the offset is ticksToDelay(480); at 1920
                            // the remainder is 0 and nothing changes. When measure 2 has no
                            // staff-0 note the tick stays 0 and no offset is set.
                            int ticksPerMeasure = soundManager.getMeasureTick();
                            log(1, "i1MeasureTick[" + measureTick + "], aaa1[" + ticksPerMeasure + "]");
                            int pickupTick = measureTick % soundManager.getMeasureTick();
                            if (pickupTick != 0) {
                                long offset = soundManager.ticksToDelay(pickupTick);
                                soundManager.setStartOffset(offset);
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
                    // Compact playback notes arrived: each entry needs s, e, p, v and f. The list
                    // is replaced, then a new loader with request code 403 fetches score resources
                    // for scoreCode; a parse error skips that follow-up request.
                    case 545:
                        log(1, ">> Study2 > COMPLETE_DOWNLOAD_JSON_SONGINFO : " + System.currentTimeMillis());
                        try {
                            JSONArray noteArray = new JSONObject(dataLoader.result).getJSONArray("noteheadposmap");
                            playNotes.clear();
                            for (int i = 0; i < noteArray.length(); i++) {
                                JSONObject note = noteArray.getJSONObject(i);
                                PlayNote playNote = new PlayNote();
                                playNote.start = note.getInt("s");
                                playNote.end = note.getInt("e");
                                playNote.pitch = note.getInt("p");
                                playNote.velocity = note.getInt("v");
                                playNote.finger = note.getInt("f");
                                playNotes.add(playNote);
                            }
                            log(1, ">> arrNoteForPlaying.size[" + playNotes.size() + "]");
                            dataLoader = null;
                            dataLoader = new JsonFetchThread(handler, sessionId);
                            dataLoader.setRequestCode(403);
                            dataLoader.appendRequestUrl("ac_get_score_res2.asp?score_cd=" + scoreCode);
                            dataLoader.start();
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    // User-note lookup result. The form "1|url,url,..." queues every url in
                    // pageNames and downloads the first with request code 702. Any other non-empty
                    // result is only logged; an empty result schedules drawing 100 ms ahead, stops
                    // the loading animation and marks drawing finished.
                    case 562:
                        log(1, ">> Study2 > COMPLETE_DATA_USERPENNOTE_DATA : " + System.currentTimeMillis());
                        if (!dataLoader.result.equalsIgnoreCase("")) {
                            String[] parts = dataLoader.result.split("\\|");
                            if (parts.length > 1) {
                                if (parts[0].equalsIgnoreCase("1")) {
                                    String[] urls = parts[1].split(",");
                                    log(1, "size[" + urls.length + "]");
                                    for (int i = 0; i < urls.length; i++) {
                                        pageNames.add(urls[i]);
                                    }
                                    downloadTask = new BitmapLoader(handler);
                                    downloadTask.setRequestCode(702);
                                    // The page number is the three characters just before the last
                                    // four of the url, so a name ending in "_012.png" gives page
                                    // 12; a shorter or non-numeric tail throws here.
                                    int page = Integer.parseInt(pageNames.get(0)
                                            .substring(pageNames.get(0).length() - 7, pageNames.get(0).length() - 4));
                                    log(1, "REQUEST_DOWNLOAD_SCORENOTE [PAGE : " + page + "]");
                                    downloadTask.setPage(page);
                                    downloadTask.setUrl(pageNames.get(0));
                                    downloadTask.start();
                                    break;
                                }
                                log(1, dataLoader.result);
                            }
                            break;
                        }
                        log(1, "m_lDrawingTime = System.currentTimeMillis() + 100");
                        drawingTime = System.currentTimeMillis() + 100L;
                        loadingAnimation.stop();
                        drawingFinished = true;
                        break;
                    // A score page image arrived: it is appended to pageBitmaps with a blank
                    // ARGB_8888 overlay of the same size and FALSE flags. While more than one url
                    // remains the head is dropped and the next is requested as page pageCount -
                    // remaining; with pageCount 3 and four queued urls the follow-ups ask for
                    // pages 0, 1 and 2. With one url left it is only removed, and a later message
                    // finding the queue empty sets it to null and releases the loader.
                    case 801: {
                        int page = message.getData().getInt("page");
                        log(1, "handleMessage >> nPage - " + page);
                        Bitmap bitmap = downloadTask.bitmap;
                        downloadTask.bitmap = null;
                        pageBitmaps.add(bitmap);
                        pageBitmaps2.add(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                Bitmap.Config.ARGB_8888));
                        noteUpdateFlags.add(Boolean.FALSE);
                        noteDeleteFlags.add(Boolean.FALSE);
                        if (messageList.size() > 1) {
                            messageList.remove(0);
                            downloadTask = new BitmapLoader(handler);
                            downloadTask.setRequestCode(701);
                            downloadTask.setPage(pageCount - messageList.size());
                            downloadTask.setUrl(messageList.get(0));
                            downloadTask.start();
                            break;
                        }
                        if (messageList.size() > 0) {
                            messageList.remove(0);
                            break;
                        }
                        if (messageList.size() == 0) {
                            messageList = null;
                            downloadTask.release();
                            downloadTask = null;
                        }
                        break;
                    }
                    // A user-note image arrived for the 1-based page in the bundle, so page 1
                    // fills overlay index 0. It replaces that overlay and sets the page's update
                    // flag, then the next queued url is requested; after the last one the queue is
                    // set to null, the loader released, and every page view found except index 0
                    // is invalidated so it redraws.
                    case 802: {
                        int notePage = message.getData().getInt("page") - 1;
                        log(1, "COMPLETE_DOWNLOAD_SCORENOTE >> nNotePage - " + notePage);
                        if (notePage >= 0) {
                            Bitmap bitmap = downloadTask.bitmap;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            log(1, "scorenote resize [" + width + "][" + height + "][" + canvasWidth + "]["
                                    + rowHeight + "]");
                            if (width == canvasWidth && height == rowHeight) {
                                pageBitmaps2.set(notePage, bitmap);
                            } else {
                                // Filtered scaling brings a differently sized note image to the
                                // row's drawing size; an image already at that size is used as it
                                // is.
                                pageBitmaps2.set(notePage, Bitmap.createScaledBitmap(bitmap, canvasWidth, rowHeight, true));
                            }
                            noteUpdateFlags.set(notePage, Boolean.TRUE);
                            log(1, "nNotePage[" + notePage + "],score_note_update.set["
                                    + String.valueOf(noteUpdateFlags.get(notePage)) + "]");
                            downloadTask.bitmap = null;
                            if (pageNames.size() > 1) {
                                pageNames.remove(0);
                                downloadTask = new BitmapLoader(handler);
                                downloadTask.setRequestCode(702);
                                int page = Integer.parseInt(pageNames.get(0)
                                        .substring(pageNames.get(0).length() - 7, pageNames.get(0).length() - 4));
                                log(1, "REQUEST_DOWNLOAD_SCORENOTE [PAGE : " + page + ", REST : "
                                        + pageNames.size() + "]");
                                downloadTask.setPage(page);
                                downloadTask.setUrl(pageNames.get(0));
                                downloadTask.start();
                                break;
                            }
                            if (pageNames.size() == 1) {
                                pageNames.remove(0);
                                log(1, "REQUEST_DOWNLOAD_SCORENOTE [REST : 0]");
                                pageNames = null;
                                downloadTask.release();
                                downloadTask = null;
                                ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                                for (int i = 0; i < pageCount; i++) {
                                    int viewId = i + 20000;
                                    View myView = (MyView) scoreList.findViewById(viewId);
                                    if (myView != null && i > 0) {
                                        log(1, ">> MyView mBitmap - " + viewId + "," + i);
                                        myView.invalidate();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // On-screen key released: sends the synthesizer a note-off, calls onKeyUp2,
                    // and drops the key from heldKeys.
                    case 907: {
                        int keyCode = message.getData().getInt("keycode");
                        synthService.getSynthesizer().noteOff(145, keyCode, 0);
                        onKeyUp2(keyCode);
                        for (int i = 0; i < heldKeys.size(); i++) {
                            if (heldKeys.get(i).intValue() == keyCode) {
                                heldKeys.remove(i);
                            }
                        }
                        break;
                    }
                    // On-screen key pressed: sendNoteOn plays it and the key is recorded in
                    // heldKeys.
                    case 908: {
                        log(1, ">> KEYBOARD_KEY_PRESSE_DOWN_TOUCH");
                        int keyCode = message.getData().getInt("keycode");
                        sendNoteOn(keyCode);
                        heldKeys.add(Integer.valueOf(keyCode));
                        break;
                    }
                    // Only logs the touched view id and the list counts.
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
                    // Shows the sync bar at the given view and x unless they already equal
                    // barViewId and barX.
                    case 6002: {
                        int viewId = message.getData().getInt("vid");
                        int posX = message.getData().getInt("posx");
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
                    // Scrolls forward over 500 ms. moveGap is the top of the row before the
                    // focused page minus the current scroll; if positive one full row is scrolled,
                    // otherwise rowHeight + moveGap. With focus 20003, rowHeight 300 and scroll
                    // 700, moveGap is 600 - 700 = -100 and the list scrolls by 200.
                    case 6005: {
                        message.getData().getInt("vid");
                        ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                        View firstChild = scoreList.getChildAt(0);
                        int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                        int moveGap = (selectedViewId - 20000 - 1) * rowHeight - scrollY;
                        if (moveGap > 0) {
                            scoreList.smoothScrollBy(rowHeight, 500);
                            break;
                        }
                        scoreList.smoothScrollBy(rowHeight + moveGap, 500);
                        break;
                    }
                    // Note-on from a player, acted on only while background sound is on. Velocity
                    // grows with the note's tick length: under 31 gives 70, 31 to 60 gives 90, 61
                    // to 90 gives 100, 91 to 120 gives 110 and longer 120, so 45 ticks give 90.
                    // Routes are tried in order and the first match ends the case: piano sound,
                    // then the MIDI port, then USB, then the audio player.
                    case 6006: {
                        int pitch = message.getData().getInt("pitch");
                        int durationTick = message.getData().getInt("duration_tick");
                        int from = message.getData().getInt("from");
                        message.getData().getInt("velocity");
                        log(1, ">> SMPLAY_NOTE_ON[" + bgSoundOn + "][" + pianoSound + "]["
                                + midiPortConnected + "][" + from + "]");
                        if (bgSoundOn) {
                            int velocity;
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
                            // With piano sound on, only notes with "from" 2 reach the audio
                            // player, and the case ends either way.
                            if (pianoSound) {
                                log(1, "CASE 1[" + pianoSound + "]");
                                if (audioPlayer != null && from == 2) {
                                    audioPlayer.sendMidi(0, 144, pitch, velocity);
                                    activeNotes.add(Integer.valueOf(pitch));
                                }
                                break;
                            }
                            log(1, "CASE 2[" + midiPortConnected + "] mInputPort[" + inputPort + "]");
                            if (midiPortConnected) {
                                if (inputPort != null && from == 2) {
                                    // Three-byte MIDI note-on, status 0x92 (channel index 2), with
                                    // the computed velocity, sent stamped with the current
                                    // nanoTime.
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
                            // A USB note goes out on channel 2 only when "from" is 1; activeNotes
                            // records the pitch even when no USB out device exists.
                            boolean connected = usbConnected;
                            if (connected && from == 1) {
                                activeNotes.add(Integer.valueOf(pitch));
                                if (synthService.usbMidiOutDevice != null) {
                                    log(1, ">> synthesizerService_.usbMidiOutDevice_.fSendNoteOn - " + pitch);
                                    synthService.usbMidiOutDevice.sendNoteOn(2, pitch, velocity);
                                }
                                break;
                            }
                            // Last route: the audio player plays notes with "from" 2 when nothing
                            // is connected.
                            if (audioPlayer != null && from == 2 && !connected) {
                                log(1, "CASE 4[" + usbConnected + "]");
                                audioPlayer.sendMidi(0, 144, pitch, velocity);
                                activeNotes.add(Integer.valueOf(pitch));
                            }
                        }
                        break;
                    }
                    // Note-off counterpart of 6006 with the same route order and "from" rules;
                    // each route removes the pitch from activeNotes after sending.
                    case 6007: {
                        int pitch = message.getData().getInt("pitch");
                        int from = message.getData().getInt("from");
                        if (bgSoundOn) {
                            if (pianoSound) {
                                if (audioPlayer != null && from == 2) {
                                    audioPlayer.sendMidi(0, 128, pitch, 100);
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
                                    // MIDI note-off, status 0x82 with velocity 0, stamped 2 ms
                                    // (2E06 ns) after the current time.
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
                            boolean connected = usbConnected;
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
                                audioPlayer.sendMidi(0, 128, pitch, 100);
                                for (int i = 0; i < activeNotes.size(); i++) {
                                    if (activeNotes.get(i).intValue() == pitch) {
                                        activeNotes.remove(i);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Auto page advance request, recorded only while the moving sync bar is on.
                    case 6008: {
                        if (movingSyncBar) {
                            advancePage = message.getData().getInt("page");
                            autoAdvance = true;
                        }
                        break;
                    }
                    // Moves focus to the first score row and the first note, syncs both players
                    // and redraws.
                    case 6009: {
                        selectedViewId = 20001;
                        seekFirstNote();
                        soundManager.setNowTickPos(nowPos);
                        keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                        redrawScoreNotes();
                        break;
                    }
                    // After playback ends: the same move to the start plus a page reset, then the
                    // repeat counter here and both players' repeats are reset before pausing.
                    case 6010: {
                        log(1, ">> PLAYEND_MOVE_FOR_RESET > m_SMPLAY_Notes.size() - " + activeNotes.size());
                        selectedViewId = 20001;
                        seekFirstNote();
                        soundManager.setNowTickPos(nowPos);
                        keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                        resetScorePages();
                        redrawScoreNotes();
                        log(1, ">> PLAYEND_MOVE_FOR_RESET > m_NowPos - " + nowPos);
                        repeatIndex = 0;
                        soundManager.resetRepeat();
                        keyboardController.resetRepeat();
                        pausePlayback();
                        break;
                    }
                    // Shows the sync bar range on a view, with width end_x - srt_x.
                    case 6011: {
                        int viewId = message.getData().getInt("vid");
                        int startX = message.getData().getInt("srt_x");
                        int width = message.getData().getInt("end_x") - startX;
                        showSyncBarRange(viewId, startX, width);
                        break;
                    }
                    case 6012:
                        hideSyncBars();
                        break;
                    // End of a block pass: returns to the block's first note. blockStartVid -
                    // 20000 maps the block overlay id to its page view id, 40003 to 20003. If the
                    // start note does not fit the hands mode or has pitch 128, the next fitting
                    // note with pitch below 128 within noteCount is taken: in handsMode 2 (hand 0)
                    // with a hand-1 start note, the scan stops at the next hand-0 note.
                    case 6013: {
                        selectedViewId = blockStartVid - 20000;
                        nowPos = soundManager.blockStartPos;
                        log(1, ">> (1) m_NowPos - " + nowPos + ", pitch - " + noteItems.get(nowPos).pitch
                                + ", m_iSelectHands - " + handsMode);
                        if (handsMode == 1 && noteItems.get(nowPos).hand != arrHands[1]) {
                            int remaining = noteCount - nowPos;
                            for (int i = 1; i < remaining; i++) {
                                int index = nowPos + i;
                                if (noteItems.get(index).hand == arrHands[1] && noteItems.get(index).pitch < 128) {
                                    nowPos = index;
                                    break;
                                }
                            }
                        } else if (!(noteItems.get(nowPos).pitch != 128
                                && (noteItems.get(nowPos).hand == arrHands[handsMode] || handsMode == 3))) {
                            log(1, ">> (2) else if (arrNoteData.get(m_NowPos).pitch == 128) {");
                            int remaining = noteCount - nowPos;
                            for (int i = 1; i < remaining; i++) {
                                int index = nowPos + i;
                                if (handsMode != 3) {
                                    if (noteItems.get(index).hand == arrHands[handsMode] && noteItems.get(index).pitch < 128) {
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
                        // The cursor and both players move to the chosen note before the pause.
                        cursorX = noteItems.get(nowPos).x;
                        soundManager.setNowTickPos(nowPos);
                        keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                        scrollToFocusedScore();
                        log(1, ">> PLAYEND_MOVE_FOR_BLOCK_RESET > m_NowPos - " + nowPos + ", m_FocusLocX - "
                                + cursorX + ", mSoundMgr.mNowTickPos - " + soundManager.nowTickPos
                                + ", mSoundOut.mNowTickPos - " + keyboardController.nowTickPos);
                        pausePlayback();
                        // In play-along mode the listen icon is turned off; otherwise background
                        // sound is forced on and playback resumes after a 200 ms sleep on this
                        // handler's thread, followed in both cases by togglePlayPause.
                        if (followPlay) {
                            ((ImageView) findViewById(R.id.btn_bgsound))
                                    .setImageResource(R.drawable.play_btn_listen_off);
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
                        togglePlayPause();
                        break;
                    }
                    // Countdown number before playback starts.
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
                    // Sets the current note from a player and moves keyboardController to its
                    // tick; soundManager is not updated here.
                    case 6018: {
                        int position = message.getData().getInt("now_pos");
                        nowPos = position;
                        keyboardController.setNowTickPos(noteItems.get(position).startTick);
                        break;
                    }
                    // Other-hand note-off. With piano sound it goes to the synthesizer on channel
                    // 1. Otherwise a MIDI connection takes a 0x81 note-off (channel index 1) and
                    // the case ends there even when the port is null; only without a MIDI
                    // connection does USB channel 1 get it.
                    case 6019: {
                        int pitch = message.getData().getInt("pitch");
                        log(1, ">> MSG > OTHERHAND_NOTE_OFF : iPitch - " + pitch);
                        if (!pianoSound) {
                            if (midiPortConnected) {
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
                            if (usbConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOff(1, pitch, 0);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOff(1, pitch, 0);
                        break;
                    }
                    // Other-hand note-on with the same routing, velocity 80 and MIDI status 0x91.
                    case 6020: {
                        int pitch = message.getData().getInt("pitch");
                        log(1, ">> MSG > OTHERHAND_NOTE_ON : iPitch - " + pitch);
                        if (!pianoSound) {
                            if (midiPortConnected) {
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
                            if (usbConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOn(1, pitch, 80);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOn(1, pitch, 80);
                        break;
                    }
                    // Keyboard hint for a note: hand 0 or 1 indexes barFrameSteps, and 6021 and
                    // 6022 differ only in the code passed, 3001 or 3002.
                    case 6021: {
                        int pitch = message.getData().getInt("pitch");
                        int hand = message.getData().getInt("hand");
                        int finger = message.getData().getInt("finger");
                        markKeyboardKey(pitch, barFrameSteps[hand], finger, false, 3001, false);
                        break;
                    }
                    case 6022: {
                        int pitch = message.getData().getInt("pitch");
                        int hand = message.getData().getInt("hand");
                        int finger = message.getData().getInt("finger");
                        markKeyboardKey(pitch, barFrameSteps[hand], finger, false, 3002, false);
                        break;
                    }
                    // Melody-line note-off on channel 2 with the same routing as 6019; the MIDI
                    // message is 0x82 with a velocity byte of 60.
                    case 6024: {
                        int pitch = message.getData().getInt("pitch");
                        log(1, ">> MSG > MELODYLINE_NOTE_OFF : iPitch - " + pitch);
                        if (!pianoSound) {
                            if (midiPortConnected) {
                                byte[] buffer = new byte[3];
                                long nanoTime = System.nanoTime();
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
                            if (usbConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOff(2, pitch, 0);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOff(2, pitch, 0);
                        break;
                    }
                    // Melody-line note-on on channel 2 with velocity 60 and MIDI status 0x92.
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
                            if (usbConnected && synthService.usbMidiOutDevice != null) {
                                synthService.usbMidiOutDevice.sendNoteOn(2, pitch, 60);
                            }
                            break;
                        }
                        synthService.getSynthesizer().noteOn(2, pitch, 60);
                        break;
                    }
                    // Viewer-mode left tap: goes back two pages when that stays at 0 or above, so
                    // focus 20005 becomes 20003. The first note on the target page that fits the
                    // hands mode and has pitch below 128 becomes current; if none fits, the
                    // position stays but the focus still moves.
                    case 6026: {
                        ((ImageView) findViewById(R.id.iv_viewermode_left)).setVisibility(View.VISIBLE);
                        int nowPage = selectedViewId - 20000;
                        log(1, ">> VIEWERMODE_TOUCH_LEFT > now_page - " + nowPage + ", m_iScoreCnt - " + pageCount);
                        int targetPage = nowPage - 2;
                        if (targetPage >= 0) {
                            selectedViewId -= 2;
                            for (int i = 0; i < noteItems.size(); i++) {
                                log(1, "> arrNoteData.get(" + i + ").page - " + noteItems.get(i).page
                                        + ", (now_page+2) - " + targetPage);
                                if (noteItems.get(i).page == targetPage) {
                                    if ((handsMode == 3 || noteItems.get(i).hand == arrHands[handsMode])
                                            && noteItems.get(i).pitch < 128) {
                                        nowPos = i;
                                        cursorX = noteItems.get(i).x;
                                        soundManager.setNowTickPos(nowPos);
                                        keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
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
                    // Viewer-mode right tap: forward two pages while the target does not exceed
                    // pageCount, with the same note search.
                    case 6027: {
                        ((ImageView) findViewById(R.id.iv_viewermode_right)).setVisibility(View.VISIBLE);
                        int nowPage = selectedViewId - 20000;
                        log(1, ">> VIEWERMODE_TOUCH_RIGHT > now_page - " + nowPage + ", m_iScoreCnt - " + pageCount);
                        int targetPage = nowPage + 2;
                        if (targetPage <= pageCount) {
                            selectedViewId += 2;
                            for (int i = 0; i < noteItems.size(); i++) {
                                log(1, "> arrNoteData.get(" + i + ").page - " + noteItems.get(i).page
                                        + ", (now_page+2) - " + targetPage);
                                if (noteItems.get(i).page == targetPage) {
                                    if ((handsMode == 3 || noteItems.get(i).hand == arrHands[handsMode])
                                            && noteItems.get(i).pitch < 128) {
                                        nowPos = i;
                                        cursorX = noteItems.get(i).x;
                                        soundManager.setNowTickPos(nowPos);
                                        keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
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
                    // Hides both viewer-mode arrows.
                    case 6028:
                        ((ImageView) findViewById(R.id.iv_viewermode_right)).setVisibility(View.INVISIBLE);
                        ((ImageView) findViewById(R.id.iv_viewermode_left)).setVisibility(View.INVISIBLE);
                        break;
                    // Plays a note on the synthesizer with channel, key and velocity from the
                    // bundle; 6030 is the matching note-off.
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
                    // Jump reported by soundManager. A target measure past the last note's measure
                    // ends playback through procEnd. Measure 1 maps to note 0, page 1 and tick 0;
                    // otherwise the first note with x above 0 in that measure is used, and outside
                    // both-hands mode it must also match the hand. The tick becomes media time,
                    // focus and cursor move, and the media is seeked with seekPending cleared; if
                    // no note matches, nowPos stays while the page becomes 0 and the time that of
                    // tick 0.
                    case 6031: {
                        int directionTick = message.getData().getInt("ntick");
                        int targetMeasure = message.getData().getInt("mov");
                        log(1, ">> MGR_DIRECTION_EVENT [" + directionTick + "][" + targetMeasure + "]");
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
                                    if (noteItems.get(i).hand == arrHands[handsMode]) {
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
                        soundManager.seekMedia(playTime, false);
                        soundManager.seekPending = false;
                        break;
                    }
                    // Same jump for keyboardController: past the end it finishes through its own
                    // procEnd, otherwise its tick position and start time move to the found note
                    // and suspended is cleared. The screen is not scrolled here.
                    case 6032: {
                        int directionTick = message.getData().getInt("ntick");
                        int targetMeasure = message.getData().getInt("mov");
                        log(1, ">> OUT_DIRECTION_EVENT [" + directionTick + "][" + targetMeasure + "]");
                        if (targetMeasure > noteItems.get(noteCount - 1).measure) {
                            keyboardController.procEnd();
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
                                    if (noteItems.get(i).hand == arrHands[handsMode]) {
                                        nowPos = i;
                                        targetPage = noteItems.get(i).page;
                                        playTick = noteItems.get(i).startTick;
                                        break;
                                    }
                                }
                            }
                        }
                        // tickToTimeLogged converts the tick to a time on keyboardController's own
                        // tempo, not soundManager's.
                        int playTime = (int) keyboardController.tickToTimeLogged(playTick);
                        log(1, "OUT_DIRECTION_EVENT [" + targetPage + "][" + playTick + "]");
                        keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                        keyboardController.adjustStartTime(playTime, false);
                        keyboardController.suspended = false;
                        break;
                    }
                    // Takes position and page from the bundle, redraws overlays, then focuses and
                    // scrolls to the page.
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
                    // Only logs the reported position and page.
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
        scoreReadyTask = new Runnable() {
            // Needs pageCount + 1 page bitmaps and at least one note, and otherwise re-posts
            // itself through uiHandler every 300 ms. Once ready it derives every size from the
            // list width, sizes and wires the header, buttons, block handles, page views and
            // note-pen tools, sets the first position, and finally requests the user's saved
            // notes.
            @Override
            public void run() {
                log(1, "task occured!!! - score Array Size - " + pageBitmaps.size());
                if (pageBitmaps.size() == pageCount + 1 && noteItems.size() > 0) {
                    int containerWidth = ((RelativeLayout) findViewById(R.id.layout_study_bg)).getWidth();
                    final ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                    int listWidth = scoreList.getWidth();
                    // From API 28 a container narrower than the reported screen width replaces it.
                    if (Build.VERSION.SDK_INT >= 28) {
                        if (containerWidth < screenWidth) {
                            screenWidth = containerWidth;
                        }
                    }
                    // The canvas is 31/32 of the list width with a 930:230 shape: a 1280-pixel
                    // list gives 1240 by 306 (1240 * 230 / 930 = 306.6, truncated), and on a 1280
                    // screen the frame gap is (1280 - 1240) / 2 = 20.
                    int setWidth = (int) (listWidth * 0.96875F);
                    int setHeight = (int) (setWidth * 230.0F / 930.0F);
                    canvasWidth = setWidth;
                    rowHeight = setHeight;
                    frameGap = (screenWidth - setWidth) / 2;
                    frameGapFloat = (screenWidth - setWidth) / 2.0F;
                    log(1, "getWidth = " + listWidth + ", set_w = " + setWidth + ", set_h = " + setHeight
                            + ", m_iFrameGap - " + frameGap + ", m_fFrameGap - " + frameGapFloat
                            + ", m_iDisplayWidth - " + screenWidth + ", iOutsize - " + containerWidth);
                    // Sizes derived from the row: with canvas 1240 and row 306 the sync bar is 2
                    // wide, padding and block left margin are 1240 * 15 / 930 = 20, the block
                    // centre offset is 153 - 9 = 144, block top margin 30, block height 244 and
                    // handles 51.
                    syncBarWidth = (int) (rowHeight / 230.0F * 2.0F);
                    scoreLeftPadding = canvasWidth * 15 / 930;
                    blockCenterOffset = rowHeight / 2 - (int) (rowHeight * 0.03);
                    blockTopMargin = (int) (rowHeight * 0.1);
                    blockLeftMargin = canvasWidth * 15 / 930;
                    blockHeight = (int) (rowHeight * 0.8);
                    buttonSize = rowHeight / 6;
                    // The header row is one score row tall and the footer fills the screen height
                    // left over.
                    LinearLayout header = (LinearLayout) scoreList.findViewById(R.id.layout_scorelist_header);
                    LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                    headerParams.height = rowHeight;
                    header.setLayoutParams(headerParams);
                    headerParams.setMargins(0, 0, 0, 0);
                    RelativeLayout footer = (RelativeLayout) scoreList.findViewById(R.id.layout_scorelist_footerline);
                    RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
                    footerParams.height = screenHeight - rowHeight;
                    footer.setLayoutParams(footerParams);
                    footerParams.setMargins(0, 0, 0, 0);
                    TextView titleText = (TextView) header.findViewById(R.id.text_scoreheader_title);
                    // Non-empty scoreTitle, composerOverride and currentScoreName take the place
                    // of the JSON title, subtitle and song info.
                    if (scoreTitle.equals("")) {
                        titleText.setText(songTitle);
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
                    // Song info parts separated by " / " go on separate lines; with more than
                    // three parts the text size drops to canvasWidth / 150, which is 8 for a 1240
                    // canvas.
                    String lineSeparator = System.getProperty("line.separator");
                    String composerInfo = songInfo.replace(" / ", lineSeparator);
                    TextView composerText = (TextView) header.findViewById(R.id.text_composer_info);
                    composerText.setText(composerInfo);
                    if (songInfo.split(" / ").length > 3) {
                        composerText.setTextSize(canvasWidth / 150);
                    }
                    ImageView tempoImage = (ImageView) header.findViewById(R.id.img_tempo);
                    tempoImage.requestLayout();
                    // Tempo types 2 and 3 swap the tempo icon, the icon is rowHeight / 9 square,
                    // and tempo-show 0 hides both header info blocks.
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
                    // Buttons are laid out against a 2560-pixel reference width: a 140-unit button
                    // on a 1280 screen is 70 pixels, and margins 60 and 54 become 30 and 27.
                    Button backButton = (Button) findViewById(R.id.btn_studyscore_back);
                    RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    backParams.setMargins((int) (screenWidth * 60.0F / 2560.0F), (int) (screenWidth * 54.0F / 2560.0F), 0, 0);
                    backParams.height = (int) (screenWidth * 140.0F / 2560.0F);
                    backParams.width = (int) (screenWidth * 140.0F / 2560.0F);
                    backButton.setLayoutParams(backParams);
                    backButton.getPaint().setAntiAlias(true);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        // Back: restores the synthesizer when the piano sound preference is on,
                        // then finishes directly unless an ad applies.
                        @Override
                        public void onClick(View view) {
                            log(1, ">> btn_back Click.");
                            boolean pianoSoundOn = getPref("pianosound").equals("1");
                            if (pianoSoundOn) {
                                synthService.getSynthesizer().setMute(false);
                            }
                            // Milliseconds since scoreReadyTask finished wiring the screen.
                            long studyPast = System.currentTimeMillis() - studyStartTime;
                            log(1, "lPastTime [" + studyPast + "][" + studyStartTime + "],m_bBannerForFree["
                                    + bannerForFree + "],m_bTouchedScreen[" + touchedScreen + "]");
                            // An ad is shown only for free-banner users who touched the screen and
                            // stayed over 30 seconds. The stored FreeUseCount is incremented;
                            // counts 1, 6, 11 and so on (count % 5 == 1) show the full ad when
                            // freeUseFlag is "0" or "1", and every other case shows the regular
                            // ad.
                            if (bannerForFree && studyPast > 30000L && touchedScreen) {
                                // FreeUseCount must hold a number here, or Integer.valueOf throws.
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
                        // The plus button drives plusMenuState: 0 opens the menu, showing the
                        // note-pen entry only when enabled; 1 closes it; 2 closes the keyboard; 3
                        // leaves viewer mode; 4 leaves note-pen mode.
                        @Override
                        public void onClick(View view) {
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
                                // The keyboard layout is detached from its parent and emptied
                                // before the reference is dropped, and held keys are cleared.
                                if (keyboardView != null) {
                                    ((ViewManager) keyboardView.getLayout().getParent()).removeView(keyboardView.getLayout());
                                    keyboardView.getLayout().removeAllViews();
                                    keyboardView = null;
                                }
                                if (heldKeys.size() > 0) {
                                    heldKeys.clear();
                                }
                            } else if (state == 3) {
                                // Leaving viewer mode shows the bottom bar, re-enables list
                                // scrolling and unmutes the synthesizer when piano sound is on.
                                viewerMode = false;
                                ((Button) findViewById(R.id.btn_moreview_plus))
                                        .setBackgroundResource(R.drawable.btn_plus);
                                plusMenuState = 0;
                                ((LinearLayout) findViewById(R.id.layout_studyscore_bottom)).setVisibility(View.VISIBLE);
                                scoreListView.setEnabled(true);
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
                        // Opens the on-screen keyboard, only from the open plus menu (state 1).
                        // The first time it is built and message 170118 is posted to
                        // keyboardHandler after 500 ms to compute the key bounds; later opens only
                        // make the existing layout visible again.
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
                                if (keyboardView == null) {
                                    // White-key width is screenWidth / 4.1, about 312 pixels on a
                                    // 1280 screen; the keyboard is pre-scrolled by it when not all
                                    // keys are enabled.
                                    float whiteKeyWidth = (float) (screenWidth / 4.1);
                                    if (!allKeysEnabled) {
                                        keyboardScrollOffset = (int) whiteKeyWidth;
                                    } else {
                                        keyboardScrollOffset = 0;
                                    }
                                    keyboardView = new KeyboardView(getApplicationContext());
                                    keyboardView.setHandler(handler);
                                    keyboardView.addKeyboardView(screenWidth, allKeysEnabled, keyboardScrollOffset * -1);
                                    keyboardView.setDefaultScrollPositon(keyboardScrollOffset);
                                    addContentView(keyboardView.getLayout(), keyboardView.getParam());
                                    if ((LinearLayout) findViewById(R.id.layout_popup_keyboard_blanktop) != null) {
                                        log(1, ">> LYKeyboardBlankTop is NOT NULL");
                                    } else {
                                        log(1, ">> LYKeyboardBlankTop is NULL");
                                    }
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
                        // Enters viewer mode from the open plus menu unless a block is set, in
                        // which case a message is shown. The synthesizer is muted when piano sound
                        // is on, the bottom bar hidden, list scrolling disabled, and the position
                        // reset to the first note on the first score row.
                        @Override
                        public void onClick(View view) {
                            if (plusMenuState == 1) {
                                if (blockActive) {
                                    Toast.makeText(getApplicationContext(),
                                            "\ubdf0\uc5b4 \ubaa8\ub4dc\ub97c \uc774\uc6a9\ud558\uc2dc\ub824\uba74, \uba3c\uc800 \ube14\ub7ed \uc9c0\uc815\uc744 \ud574\uc81c\ud558\uc154\uc57c\ub9cc \ud569\ub2c8\ub2e4.",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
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
                                keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                                resetScorePages();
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
                        // Enters note-pen mode from the open plus menu unless a block is set. It
                        // shows the tools, records the screen bounds of the tools and plus button,
                        // places the thickness panel at the tools' right edge, selects the red
                        // pen, and records the panel's bounds only after moving it.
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
                                toolsLeft = tools.getX();
                                toolsLeft = tools.getX();
                                toolsRight = tools.getX() + tools.getWidth();
                                toolsTop = tools.getY();
                                toolsBottom = tools.getY() + tools.getHeight();
                                plusLeft = moreButton.getX();
                                plusRight = moreButton.getX() + moreButton.getWidth();
                                plusTop = moreButton.getY();
                                plusBottom = moreButton.getY() + moreButton.getHeight();
                                LinearLayout thickLayout = (LinearLayout) findViewById(R.id.layout_notepen_thick);
                                thickLayout.setX(toolsRight);
                                thickLayout.setY(toolsTop);
                                penTool = 1;
                                penColor = "#FF0000";
                                updateColorSelection();
                                updateToolPaint();
                                thickLeft = thickLayout.getX();
                                thickRight = thickLayout.getX() + thickLayout.getWidth();
                                thickTop = thickLayout.getY();
                                thickBottom = thickLayout.getY() + thickLayout.getHeight();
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
                        // Closing the block resets the play state.
                        @Override
                        public void onClick(View view) {
                            resetPlayState();
                        }
                    });
                    // Start handle, rowHeight / 6 square; (100, 100) is only a starting place
                    // until the scroll listener positions it.
                    Button startButton = (Button) findViewById(R.id.btn_studyblock_srt);
                    startButton.getPaint().setAntiAlias(true);
                    startButton.requestLayout();
                    startButton.getLayoutParams().height = rowHeight / 6;
                    startButton.getLayoutParams().width = rowHeight / 6;
                    startButton.setX(100.0F);
                    startButton.setY(100.0F);
                    startButton.setOnTouchListener(new View.OnTouchListener() {
                        // Drags the block start, only while isPlaybackBlocked() is true. On
                        // ACTION_MOVE it keeps the handle left of and above the end handle on a
                        // shared row and below the first row's top, finds the note under the
                        // finger, gives it to both players as the block start, and moves the start
                        // to the row above or below when the finger leaves the row. ACTION_UP
                        // snaps the handle to the block edge and commits the block.
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (!isPlaybackBlocked()) {
                                return true;
                            }
                            ListView scoreList = (ListView) findViewById(R.id.list_study_score);
                            View firstChild = scoreList.getChildAt(0);
                            int scrollY = -firstChild.getTop() + scoreList.getFirstVisiblePosition() * firstChild.getHeight();
                            Button blockStart = (Button) findViewById(R.id.btn_studyblock_srt);
                            Button blockEnd = (Button) findViewById(R.id.btn_studyblock_end);
                            float startX = blockStart.getX() + event.getX();
                            float startY = blockStart.getY() + event.getY();
                            log(1, ">> SrtBtn Position : blksrt_x - " + startX + ", blksrt_y - " + startY);
                            float endX = blockEnd.getX();
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                // Row bounds in screen pixels: above upBaseY the start belongs to
                                // the previous row, below downBaseY to the next one.
                                float upBaseY = (blockStartVid - 40000) * rowHeight - scrollY - buttonSize;
                                float downBaseY = rowHeight * (blockStartVid - 40000 + 1) - scrollY;
                                // The previous position is kept in touchStart before the new one
                                // is stored.
                                touchStart.set(touchEnd.x, touchEnd.y);
                                touchEnd.set(startX, startY);
                                if (blockStartVid == blockEndVid) {
                                    // On a shared row the start may not come within scoreDotWidth
                                    // of the end handle, nor go below it; the handle keeps its old
                                    // x or y.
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
                                // On the first row (id 40001) the start cannot move above the
                                // row's top.
                                if (blockStartVid == 40001 && startY < rowHeight * (blockStartVid - 40000) - scrollY) {
                                    float fixedY = startY - event.getY();
                                    blockStart.setX(startX);
                                    blockStart.setY(fixedY);
                                    log(1, "SrtBtn onTouch Constraint 3 : blksrt_y - " + fixedY + ", cons height - "
                                            + (rowHeight * (blockStartVid - 40000) - scrollY));
                                    return true;
                                }
                                // Maps the screen x into note coordinates: with layoutWidth 2480
                                // and canvasWidth 1240, x 620 becomes 1240.
                                int checkX = (int) (layoutWidth * startX / canvasWidth);
                                // index of the last playable note before the touched position
                                int startIndex = 0;
                                // On the block's row, the first playable note right of the finger
                                // stops the scan and the playable note before it is chosen. If the
                                // row has none to the right, the last playable note before the
                                // next row, or at the end of the list, is taken; index 0 stays
                                // when nothing qualifies.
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
                                        // Reached at the last list entry with nothing chosen: walk
                                        // back to the last playable note.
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
                                // The note x is mapped back to canvas pixels, the inverse of
                                // checkX.
                                blockStartX = (int) ((float) (noteX * canvasWidth) / layoutWidth);
                                blockStartTick = noteItems.get(startIndex).startTick;
                                // soundManager takes the block start as tick and note index, while
                                // keyboardController takes the tick and finds its own index.
                                soundManager.blockStartTick = blockStartTick;
                                soundManager.blockStartPos = startIndex;
                                keyboardController.startTick = blockStartTick;
                                keyboardController.findStartIndex();
                                cursorX = noteItems.get(startIndex).x;
                                nowPos = startIndex;
                                // Finger above the row: the start moves to the previous row, whose
                                // overlay runs from the start to the right edge. The next row then
                                // spans to the end edge when it is the end row, or the full width
                                // otherwise.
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
                                // Finger below the row: the start moves down a row and the
                                // previous row's overlay is hidden.
                                if (startY > downBaseY) {
                                    blockStartVid++;
                                    selectedViewId++;
                                    ((RelativeLayout) findViewById(blockStartVid - 1)).setVisibility(View.INVISIBLE);
                                    log(1, ">> blksrt_y > downbase_y : Moving m_iBlockSrtVid Down! m_iBlockSrtVid - "
                                            + blockStartVid);
                                    return true;
                                }
                                // Near the top edge, within two handle sizes and on a later row,
                                // the list scrolls back one row when it is more than two rows
                                // down, and the end handle is hidden until scrolling settles.
                                if (startY < buttonSize * 2 && blockStartVid > 40001) {
                                    if (scrollY > rowHeight * 2) {
                                        scoreList.smoothScrollBy(-rowHeight, 600);
                                        blockEnd.setVisibility(View.INVISIBLE);
                                    }
                                }
                                // Within canvasWidth / 12 of the bottom, with the end on a later
                                // row, the list scrolls down one row.
                                if (startY > screenHeight - canvasWidth / 12) {
                                    if (blockEndVid > blockStartVid && pageCount - (blockStartVid - 40000) > 0) {
                                        scoreList.smoothScrollBy(rowHeight, 600);
                                    }
                                }
                                blockStart.setX(startX);
                                blockStart.setY(startY);
                                RelativeLayout blockLayout = (RelativeLayout) findViewById(blockStartVid);
                                RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
                                // On a single-row block the overlay spans start to end; when the
                                // end is on a later row it runs from the start to the right edge.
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
                            // Release: the handle is centred on the block's left edge, the start
                            // and end pages and measures are looked up by tick, both players
                            // commit the block, a message shows the measures, and the position
                            // returns to the block start.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                log(1, ">> e.getAction == 1.");
                                touchStart.set(0.0F, 0.0F);
                                touchEnd.set(0.0F, 0.0F);
                                float blockTop = ((RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(blockStartVid))
                                        .getLayoutParams()).topMargin;
                                int rowTop = rowHeight * (blockStartVid - 40000) - scrollY;
                                float buttonY = rowTop - buttonSize / 2;
                                // x = block left margin + start edge - half a handle, so the
                                // handle's centre sits on the edge.
                                blockStart.setX(blockLeftMargin + blockStartX - buttonSize / 2);
                                blockStart.setY(buttonY + blockTop);
                                int endMeasure = 0;
                                int startMeasure = 0;
                                int startPage = 0;
                                int endPage = 0;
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
                                soundManager.setBlock();
                                keyboardController.setBlock();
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
                                nowPos = soundManager.blockStartPos;
                                // Focus follows the page of the block's start note.
                                selectedViewId = noteItems.get(nowPos).page + 20000;
                                cursorX = noteItems.get(nowPos).x;
                                soundManager.setNowTickPos(nowPos);
                                keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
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
                        // Drags the block end, mirroring the start handle. isPlaybackBlocked()
                        // gates only ACTION_MOVE, so a release always commits the block.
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
                                if (!isPlaybackBlocked()) {
                                    return true;
                                }
                                float upBaseY = (blockEndVid - 40000) * rowHeight - scrollY - buttonSize;
                                float downBaseY = rowHeight * (blockEndVid - 40000 + 1) - scrollY;
                                touchEnd2.set(dragPoint.x, dragPoint.y);
                                dragPoint.set(endX, endY);
                                if (blockStartVid == blockEndVid) {
                                    // On a shared row the end may not come within scoreDotWidth of
                                    // the start, nor go above it.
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
                                // On the last row the end cannot move below the row's bottom.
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
                                // On the end row, the first playable note right of the finger
                                // stops the scan and the playable note before it is chosen, 0 when
                                // that note is among the first two entries. Otherwise the fallback
                                // is used: the last playable note before the next row, or at the
                                // list end.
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
                                    // Notes left of the finger, and entries with pitch 128, are
                                    // passed over.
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
                                // End edge: the note x plus endXOffset, scaled to canvas pixels;
                                // noteX 1000 with offset 40, canvas 1240 and layout 2480 gives
                                // 520.
                                blockEndX = (int) ((float) ((noteX + endXOffset) * canvasWidth) / layoutWidth);
                                blockEndTick = noteItems.get(endIndex).startTick;
                                // Only the end tick goes to the players while dragging; the block
                                // is committed on release.
                                soundManager.blockEndTick = blockEndTick;
                                keyboardController.blockEndTick = blockEndTick;
                                // Finger below the row: the end moves down a row whose overlay
                                // runs from the left edge to the end edge; the row above spans
                                // from the start to the right edge when it is the start row, or
                                // the full width otherwise.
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
                                // Finger above the row: refused when that would put the end left
                                // of the start on the start's row; otherwise the end moves up and
                                // the old row's overlay is hidden.
                                if (endY < upBaseY) {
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
                                // Near the top with the end below the start row, the list scrolls
                                // back one row when it is more than two rows down.
                                if (endY < buttonSize * 2 && blockEndVid > blockStartVid) {
                                    if (scrollY > rowHeight * 2) {
                                        scoreList.smoothScrollBy(-rowHeight, 600);
                                    }
                                }
                                // Near the bottom the list scrolls a row while rows remain, hiding
                                // the start handle; on the last row it scrolls by the distance
                                // left to the row bottom plus a handle when that is less than a
                                // row.
                                int bottomY = screenHeight - canvasWidth / 12;
                                float bottomLimit = bottomY;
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
                            // Release: the end edge is recomputed from the playable note at the
                            // end tick, the overlay width set from the left edge on a later row or
                            // from the start otherwise, the handle placed at the block's
                            // bottom-right corner, both players commit the block, and the position
                            // returns to the block start.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                touchEnd2.set(0.0F, 0.0F);
                                dragPoint.set(0.0F, 0.0F);
                                for (int i = 0; i < noteItems.size(); i++) {
                                    if (noteItems.get(i).startTick == blockEndTick && noteItems.get(i).pitch != 128) {
                                        int noteX = noteItems.get(i).x;
                                        blockEndX = (int) ((float) ((noteX + endXOffset) * canvasWidth) / layoutWidth);
                                    }
                                }
                                RelativeLayout blockLayout = (RelativeLayout) findViewById(blockEndVid);
                                RelativeLayout.LayoutParams blockParams = (RelativeLayout.LayoutParams) blockLayout.getLayoutParams();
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
                                // buttonY + blockHeight + buttonSize / 2 puts the handle's top at
                                // the row top plus blockHeight, give or take integer rounding.
                                blockEnd.setY(buttonY + blockHeight + buttonSize / 2);
                                // Measures stay -1 when no note has the edge's tick.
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
                                keyboardController.setBlock();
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
                                nowPos = soundManager.blockStartPos;
                                selectedViewId = noteItems.get(nowPos).page + 20000;
                                cursorX = noteItems.get(nowPos).x;
                                soundManager.setNowTickPos(nowPos);
                                keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                                redrawScoreNotes();
                            }
                            return true;
                        }
                    });
                    // Beats per measure come from the time signature numerator.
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
                    // Bottom bar background at 200 of 255 alpha.
                    bottomLayout.getBackground().setAlpha(200);
                    ImageView bgSoundButton = (ImageView) findViewById(R.id.btn_bgsound);
                    bgSoundButton.requestLayout();
                    bgSoundButton.getLayoutParams().height = (int) (screenWidth * 146 / 2560.0F);
                    bgSoundButton.getLayoutParams().width = (int) (screenWidth * 180 / 2560.0F);
                    bgSoundButton.setOnClickListener(bgSoundClick);
                    ImageView lectureButton = (ImageView) findViewById(R.id.btn_video_lecture);
                    lectureButton.requestLayout();
                    // Score code "1765" gets the tutorial icon and a taller button; other scores
                    // without any lecture URL get a dimmed lecture button, which still receives
                    // clicks.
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
                    // Follow-play starts dimmed; its click handler requires a set block before it
                    // starts.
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
                    if (usbConnected) {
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
                    // isReady is set before the page views are attached below.
                    isReady = true;
                    int childCount = scoreList.getChildCount();
                    int firstVisible = scoreList.getFirstVisiblePosition();
                    int lastVisible = scoreList.getLastVisiblePosition();
                    log(1, "iLVChildCnt - " + childCount + ", iLVChildFirst - " + firstVisible
                            + ", iLVChildLast - " + lastVisible);
                    // Gives each currently visible list child its ids: frame 10000 + i, sync bar
                    // 30000 + i, block overlay 40000 + i and page view 20000 + i. The handlers and
                    // listeners find rows by these offsets. Each row is canvas-sized, its bar and
                    // block start hidden, and a MyView draws pageBitmaps.get(i) from the source
                    // rectangle into the canvas rectangle.
                    for (int i = 0; i < childCount; i++) {
                        log(1, "i - " + i);
                        RelativeLayout itemLayout = (RelativeLayout) scoreList.getChildAt(i)
                                .findViewById(R.id.frame_scorelist_item);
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
                                // A failure building one page view is logged and the remaining
                                // rows continue.
                                MyView pageView = Study2.this.new MyView(Study2.appContext, handler);
                                pageView.bitmap = pageBitmaps.get(i);
                                pageView.rectFirst = new Rect(0, 0, sourceWidth, sourceHeight);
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
                    // Displayed base tempo: type 2 scales by 0.6666 and rounds, so 120 gives
                    // 79.992 and is shown as 80; type 3 doubles, so 60 becomes 120.
                    if (tempoType == 2) {
                        float scaled = originalBpm * 0.6666F;
                        originalBpm = Math.round(scaled);
                        log(1, ">> run() > float a - " + scaled);
                    } else if (tempoType == 3) {
                        originalBpm *= 2;
                    }
                    log(1, ">> run() > m_OriBpm - " + originalBpm + ", m_iTempoType - " + tempoType);
                    tempoText.setText(String.valueOf(originalBpm));
                    // With supporter info present the footer text is set empty as spannable text.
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
                    // Focus first goes to row 1, then to the page of soundManager.firstNotePos,
                    // which must be a valid note index.
                    selectedViewId = 20001;
                    nowPos = soundManager.firstNotePos;
                    log(1, ">> arrNoteData > arrNoteData.size() - " + noteItems.size() + "[" + nowPos + "]["
                            + noteItems.get(nowPos).page + "]");
                    selectedViewId = noteItems.get(nowPos).page + 20000;
                    cursorX = noteItems.get(nowPos).x;
                    // Key layouts and fingering are built before both players are moved to the
                    // first note.
                    buildKeyLayouts();
                    setFingeringData();
                    soundManager.setNowTickPos(nowPos);
                    keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                    ((ImageView) findViewById(R.id.iv_study2_loading)).setVisibility(View.GONE);
                    // The synthesizer is audible only with piano sound on.
                    if (pianoSound) {
                        synthService.getSynthesizer().setMute(false);
                    } else {
                        synthService.getSynthesizer().setMute(true);
                    }
                    // MIDI output counts as connected only with sound-out type 1 and both ports
                    // open; app type 4 also needs a Bluetooth connection and then mutes the
                    // synthesizer.
                    if (soundOutType == 1 && outputPort != null && inputPort != null) {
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
                    // App type 4 starts the idle clock and the wireless connection; other types
                    // connect only when a paired device is known.
                    if (appType == 4) {
                        lastActiveTime = System.currentTimeMillis();
                        startWirelessConnect();
                    } else if (pairedDevice != null) {
                        startWirelessConnect();
                    }
                    // Score code "1" shows the first-use popup with its text scaled.
                    if (scoreCode.equals("1")) {
                        firstPopup = new BasicFirstPopup(getApplicationContext());
                        firstPopup.setMessageHandler(handler);
                        firstPopup.setPopupInfo(screenWidth, screenHeight);
                        addContentView(firstPopup.getView(), firstPopup.getParam());
                        ViewGroup popupGroup = (ViewGroup) firstPopup.getView();
                        scaleTextViews(popupGroup);
                    }
                    // Scrolls to the focused page only when it is not the first score row.
                    if (selectedViewId != 20001) {
                        scrollFocusedScoreStep();
                    }
                    if (scoreCode.equals("1765")) {
                        prepareVideo();
                    }
                    studyStartTime = System.currentTimeMillis();
                    sendUserSettings();
                    // The note-pen tool bar is 222/2560 of the screen width high and 4.5 times
                    // that wide, and the thickness panel half that high and 4 times that wide: 111
                    // by 499 and 55 by 222 on a 1280 screen.
                    LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.layout_notepen_tools);
                    RelativeLayout.LayoutParams toolsParams = (RelativeLayout.LayoutParams) toolsLayout.getLayoutParams();
                    toolsParams.height = (int) (screenWidth * 222.0F / 2560.0F);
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
                            penColor = "#000000";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_brown)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#c55a11";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_orange)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#ff9300";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_green)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#70ad47";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_navy)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#002060";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_pen)).setOnClickListener(new View.OnClickListener() {
                        // The pen button selects the pen if another tool was active and toggles
                        // the thickness panel.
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
                    // Applies the saved visibility of user notes to the list; the toggle flips it,
                    // saves "visible_usernotes" as "1" or "0", and refreshes the list.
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
                        // Highlighter selects tool 3.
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
                            penColor = "#7f7f7f";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_red)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#ff0000";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_yellow)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#ffff00";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_blue)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#0070c0";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_pencolor_purple)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            penColor = "#7030a0";
                            penTool = 1;
                            updateColorSelection();
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_erase)).setOnClickListener(new View.OnClickListener() {
                        // Eraser selects tool 2.
                        @Override
                        public void onClick(View view) {
                            penTool = 2;
                            updateToolPaint();
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ly_notepen_save)).setOnClickListener(new View.OnClickListener() {
                        // Saves the pen overlays for a logged-in user, whose id is neither empty
                        // nor "notLogin". The overlays are copied on the UI thread so the
                        // background thread uploads a fixed snapshot while drawing can go on. One
                        // timestamp covers the whole save, and pages are numbered from 1 with the
                        // total page count sent along.
                        @Override
                        public void onClick(View view) {
                            String id = getPref("id");
                            if (!id.equalsIgnoreCase("") && !id.equalsIgnoreCase("notLogin")) {
                                final ArrayList<Bitmap> overlays = new ArrayList<>();
                                for (Bitmap overlay : pageBitmaps2) {
                                    overlays.add(overlay.copy(overlay.getConfig(), false));
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The loading panel is shown for the length of the
                                                // upload and hidden again at the end.
                                                RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
                                                if (loadingPanel != null) {
                                                    loadingPanel.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                        long timeStamp = System.currentTimeMillis();
                                        int totalPages = overlays.size();
                                        for (int i = 0; i < overlays.size(); i++) {
                                            Bitmap emptyBitmap = Bitmap.createBitmap(overlays.get(i).getWidth(),
                                                    overlays.get(i).getHeight(), overlays.get(i).getConfig());
                                            // A fresh bitmap of the same size and config has every
                                            // pixel zero, so sameAs finds an untouched page; such
                                            // pages send an empty-page record instead of an image.
                                            if (overlays.get(i).sameAs(emptyBitmap)) {
                                                log(1, "bitmap i[" + i + "] empty - width " + overlays.get(i).getWidth());
                                                try {
                                                    String userId = getPref("id");
                                                    if (!userId.equalsIgnoreCase("") && !userId.equalsIgnoreCase("notLogin")) {
                                                        OkHttpClient client = new OkHttpClient();
                                                        FormBody.Builder formBuilder = new FormBody.Builder();
                                                        formBuilder.add("userid", userId);
                                                        formBuilder.add("score_cd", scoreCode);
                                                        formBuilder.add("ses_id", sessionId2);
                                                        formBuilder.add("empty_page", Integer.toString(i + 1));
                                                        formBuilder.add("total_page", Integer.toString(totalPages));
                                                        formBuilder.add("timestamp", String.valueOf(timeStamp));
                                                        FormBody body = formBuilder.build();
                                                        Request.Builder requestBuilder = new Request.Builder();
                                                        requestBuilder.url("https://api.service.example/ac_save_emptynote.asp");
                                                        requestBuilder.post(body);
                                                        // Blocking call made on this background thread; a
                                                        // failure is logged and the next page still goes
                                                        // out.
                                                        String response = client.newCall(requestBuilder.build()).execute().body().string();
                                                        log(1, "1-1[[[[[" + response);
                                                    }
                                                } catch (Exception e) {
                                                    log(1, "2[[[[[" + e);
                                                }
                                            } else {
                                                log(1, "bitmap i[" + i + "] NOT empty - width " + overlays.get(i).getWidth());
                                                try {
                                                    // Drawn pages are PNG-encoded at quality 100 and
                                                    // sent as Base64 text.
                                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                    overlays.get(i).compress(Bitmap.CompressFormat.PNG, 100, stream);
                                                    String imageString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                                    String userId = getPref("id");
                                                    if (!userId.equalsIgnoreCase("") && !userId.equalsIgnoreCase("notLogin")) {
                                                        OkHttpClient client = new OkHttpClient();
                                                        FormBody.Builder formBuilder = new FormBody.Builder();
                                                        formBuilder.add("userid", userId);
                                                        formBuilder.add("score_cd", scoreCode);
                                                        formBuilder.add("ses_id", sessionId2);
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
                        // Thickness buttons 1 to 5 set stroke widths 2, 3, 5, 8 and 11 and close
                        // the panel, only while the pen tool is selected.
                        @Override
                        public void onClick(View view) {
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
                    // Requests the user's saved notes with request code 468 whenever an id is
                    // stored.
                    String userId = getPref("id");
                    if (!userId.equalsIgnoreCase("")) {
                        dataLoader = null;
                        dataLoader = new JsonFetchThread(handler, sessionId);
                        dataLoader.setRequestCode(468);
                        dataLoader.appendRequestUrl("ac_get_user_scorenote.asp?score_cd=" + scoreCode + "&usr_id=" + userId);
                        dataLoader.start();
                    }
                } else {
                    // Not ready yet: try again in 300 ms.
                    uiHandler.postDelayed(scoreReadyTask, 300L);
                    log(1, "handler.postDelayed() Re-Called., score.size() - " + pageBitmaps.size()
                            + ", (m_iScoreCnt+1) - " + (pageCount + 1));
                }
            }
        };
        startTask = new Runnable() {
            // Starts soundManager only while startScheduled is set; without USB it waits 540 ms
            // longer, so a delay of 1000 becomes 1540.
            @Override
            public void run() {
                if (startScheduled) {
                    long startTime = startDelayTime;
                    if (!usbConnected) {
                        startTime += 540L;
                    }
                    soundManager.startAfter(startTime);
                    log(1, ">> Runnable task2 : now - " + System.currentTimeMillis() + ", smgrTime - " + startTime);
                } else {
                    log(1, ">> NOT Runnable task2 : now - " + System.currentTimeMillis());
                }
            }
        };
        redrawTask = new Runnable() {
            @Override
            public void run() {
                redrawScoreNotes();
            }
        };
        movePageTopTask = new Runnable() {
            // Each run resets the score pages and counts up; runs with counts 0 to 5 reset, and
            // the seventh run ends the move and shows the sync bar at the cursor. It does not
            // re-post itself.
            @Override
            public void run() {
                int count = movingPageCount;
                if (count > 5) {
                    isMovingPage = false;
                    movingPageCount = 0;
                    showBarImage(selectedViewId + 10000, (int) cursorX);
                    log(1, ">> Task_MovingPageTop End > m_SelectedViewID - " + selectedViewId + ", x - " + cursorX);
                } else {
                    movingPageCount = count + 1;
                    resetScorePages();
                }
            }
        };
        movePageTask = new Runnable() {
            // Same counting as movePageTopTask, but each run steps the focused score scroll
            // instead of resetting pages.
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
        wirelessAdaptorChecker = new Runnable() {
            // Retries the wireless connection. The condition reads (appType == 4 and fewer than 11
            // checks) or a paired device exists. While not connected it re-posts itself every
            // wirelessCheckInterval until the count reaches 11, then stops and shows a message;
            // once connected it stops at once. From count 0 that is 12 runs over about 22 seconds.
            @Override
            public void run() {
                try {
                    log(1, ">> mWirelessAdaptorChecker is runnning > mCheckInterval2Count - " + wirelessCheckCount);
                    if (appType == 4 && wirelessCheckCount < 11 || pairedDevice != null) {
                        if (!btConnected) {
                            log(1, ">> bConnectBLDevice is false > fSetWirelessConn Exec.");
                            setWirelessConnection();
                        } else {
                            log(1, ">> bConnectBLDevice is true.");
                        }
                    }
                } finally {
                    if (!btConnected) {
                        if (wirelessCheckCount < 11) {
                            handler.postDelayed(wirelessAdaptorChecker, wirelessCheckInterval);
                            wirelessCheckCount = wirelessCheckCount + 1;
                        } else {
                            stopWirelessChecker();
                            Toast.makeText(getApplicationContext(),
                                    "\ub514\uc9c0\ud138\ud53c\uc544\ub178\uc640 \ubb34\uc120 \uc5f0\uacb0\uc774 \uc815\uc0c1\uc801\uc73c\ub85c \ub418\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4. \uc544\ub2f5\ud130\ub97c \ud655\uc778\ud558\uace0, \uc5f0\uacb0 \uc544\uc774\ucf58\uc744 \ub20c\ub7ec\uc8fc\uc138\uc694.",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        stopWirelessChecker();
                    }
                }
            }
        };
        idleChecker = new Runnable() {
            // Every idleCheckInterval, for app type 4 with a known last activity, it measures idle
            // time; a visible lecture video resets the clock, and more than 60 seconds idle shows
            // a message and finishes the activity. The finally block re-posts it each time.
            @Override
            public void run() {
                try {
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
                    handler.postDelayed(idleChecker, idleCheckInterval);
                }
            }
        };
        videoCloseClick = new View.OnClickListener() {
            // Closes the full-screen video and sets backPressState back to 1.
            @Override
            public void onClick(View view) {
                closeFullVideo();
                backPressState = 1;
            }
        };
        videoSpeedClick = new View.OnClickListener() {
            // Toggles lecture playback speed between 1.0 and 1.3 on API 23 and above, where
            // PlaybackParams exist, and only when speed control is on; any other current speed is
            // left alone.
            @Override
            @TargetApi(23)
            public void onClick(View view) {
                log(1, ">> clickVideoCtrlSpeed > :");
                if (mediaPlayer != null && speedControlEnabled && Build.VERSION.SDK_INT >= 23) {
                    log(1, ">> clickVideoCtrlSpeed > speed :" + mediaPlayer.getPlaybackParams().getSpeed());
                    if (mediaPlayer.getPlaybackParams().getSpeed() == 1.0F) {
                        setVideoSpeed(1.3F);
                    } else if (mediaPlayer.getPlaybackParams().getSpeed() == 1.3F) {
                        setVideoSpeed(1.0F);
                    }
                }
            }
        };
        videoScreenClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartControllerTimer();
                toggleVideoFullScreen();
            }
        };
        videoPlayPauseClick = new View.OnClickListener() {
            // Toggles the lecture video and swaps the play/pause icon, after restarting the
            // controller hide timer.
            @Override
            public void onClick(View view) {
                restartControllerTimer();
                if (lectureVideo.isPlaying()) {
                    log(1, ">> clickVideoCtrlPlayPause > :PAUSE");
                    lectureVideo.pause();
                    videoPlayPauseButton.setImageResource(R.drawable.player_btn_play);
                } else {
                    lectureVideo.start();
                    videoPlayPauseButton.setImageResource(R.drawable.player_btn_pause);
                }
            }
        };
        videoForwardClick = new View.OnClickListener() {
            // Forward: for score "1765" it steps tutorial videos 1 to 10, wrapping 10 or any
            // out-of-range index to 1, and prepares the next. Otherwise, with no seek running, it
            // pauses while remembering to resume and seeks 10 seconds ahead.
            @Override
            public void onClick(View view) {
                log(1, ">> clickVideoForward > onClick:" + view.toString());
                if (lectureVideo != null) {
                    if (scoreCode.equals("1765")) {
                        int index = tutorialIndex;
                        if (index < 10 && index > 0) {
                            tutorialIndex = index + 1;
                        } else {
                            tutorialIndex = 1;
                        }
                        prepareVideo();
                    } else {
                        if (!seeking && seekReady) {
                            restartControllerTimer();
                            seekReady = false;
                            seeking = true;
                            if (lectureVideo.isPlaying()) {
                                resumeAfterSeek = true;
                                lectureVideo.pause();
                                videoPlayPauseButton.setImageResource(R.drawable.player_btn_play);
                            } else {
                                resumeAfterSeek = false;
                            }
                            // Past videoDuration the seek goes to the end instead.
                            int target = getVideoPosition() + 10000;
                            if (target > videoDuration) {
                                log(1, ">> fullVideo.seekTo > :" + videoDuration);
                                seekVideo(videoDuration);
                            } else {
                                log(1, ">> fullVideo.seekTo > :" + (getVideoPosition() + 10000));
                                seekVideo(getVideoPosition() + 10000);
                            }
                        }
                    }
                }
            }
        };
        videoBackwardClick = new View.OnClickListener() {
            // Backward: the tutorial index steps down from 2 to 10, with 1 or any out-of-range
            // index wrapping to 10; otherwise a 10-second seek back, clamped at 0.
            @Override
            public void onClick(View view) {
                log(1, ">> clickVideoBackward > onClick:" + view.toString());
                if (lectureVideo != null) {
                    if (scoreCode.equals("1765")) {
                        int index = tutorialIndex;
                        if (index < 11 && index > 1) {
                            tutorialIndex = index - 1;
                        } else {
                            tutorialIndex = 10;
                        }
                        prepareVideo();
                    } else {
                        if (!seeking && seekReady) {
                            restartControllerTimer();
                            seekReady = false;
                            seeking = true;
                            if (lectureVideo.isPlaying()) {
                                resumeAfterSeek = true;
                                lectureVideo.pause();
                                videoPlayPauseButton.setImageResource(R.drawable.player_btn_play);
                            } else {
                                resumeAfterSeek = false;
                            }
                            if (getVideoPosition() - 10000 < 0) {
                                log(1, ">> fullVideo.seekTo > :0");
                                seekVideo(0);
                            } else {
                                log(1, ">> fullVideo.seekTo > :" + (getVideoPosition() - 10000));
                                seekVideo(getVideoPosition() - 10000);
                            }
                        }
                    }
                }
            }
        };
        playPauseClick = new View.OnClickListener() {
            // Play/pause is refused in play-along mode with a message; otherwise it calls
            // togglePlay.
            @Override
            public void onClick(View view) {
                log(1, "mSoundMgr.streamVolume - " + soundManager.streamVolume);
                touchedScreen = true;
                if (followPlay) {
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
                togglePlay();
            }
        };
        followPlayClick = new View.OnClickListener() {
            // Play-along needs a set block and isPlaybackBlocked() true, and then toggles.
            // Starting it dims the listen and play buttons, moves to the block start, clears hit
            // keys, forces background sound on and calls togglePlay. Without a block, or while
            // isPlaybackBlocked() is false, it stops an active play-along or shows why it cannot
            // start.
            @Override
            public void onClick(View view) {
                log(1, ">> clickFollowPlay Selected > ");
                if (blockActive && isPlaybackBlocked()) {
                    if (followPlay) {
                        stopFollowPlay();
                    } else {
                        ImageView followButton = (ImageView) findViewById(R.id.btn_follow_play);
                        ImageView bgSoundButton = (ImageView) findViewById(R.id.btn_bgsound);
                        ImageView playPauseButton = (ImageView) findViewById(R.id.btn_playpause);
                        followPlay = true;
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
                        nowPos = soundManager.blockStartPos;
                        selectedViewId = noteItems.get(nowPos).page + 20000;
                        cursorX = noteItems.get(nowPos).x;
                        soundManager.setNowTickPos(nowPos);
                        keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
                        redrawScoreNotes();
                        if (hitKeys.size() > 0) {
                            hitKeys.clear();
                            // followTime is pushed ahead only when there were hit keys to clear.
                            followTime = System.currentTimeMillis() + 40L;
                        }
                        scrollToFocusedScore();
                        bgSoundButton.setImageResource(R.drawable.play_btn_listen_on);
                        bgSoundOn = true;
                        togglePlay();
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
                        if (followPlay) {
                            stopFollowPlay();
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
            // Toggles the metronome and its icon, following soundManager's own state.
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                ImageView metronomeButton = (ImageView) findViewById(R.id.btn_metro_onoff);
                if (soundManager.isMetronomeOn()) {
                    soundManager.metronomeOff();
                    metronomeButton.setImageResource(R.drawable.play_btn_metrovolume_off);
                    metronomeOn = false;
                } else {
                    soundManager.metronomeOn();
                    metronomeButton.setImageResource(R.drawable.play_btn_metrovolume_on);
                    metronomeOn = true;
                }
            }
        };
        bgSoundClick = new View.OnClickListener() {
            // Listen button: refused in play-along mode, otherwise flips background sound and its
            // icon and calls togglePlay.
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                if (followPlay) {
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
                togglePlay();
            }
        };
        curPosClick = new View.OnClickListener() {
            // Shows a message and scrolls to the current page.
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
            // Opens the bpm popup, pausing first when isPlaybackBlocked() is false. originalBpm is
            // taken from the tempo range holding the current measure, and the popup gets the range
            // arguments 300 and 30, the current bpm and the reference bpm.
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                if (!isPlaybackBlocked()) {
                    log(1, ">> BottomMenuPause Exec.");
                    pausePlayback();
                }
                if (tempoCount > 0) {
                    int position = nowPos;
                    if (position >= 0) {
                        int measure = noteItems.get(position).measure;
                        for (int i = 0; i < tempoCount; i++) {
                            if (tempoItems.get(i).startMeasure <= measure && tempoItems.get(i).endMeasure >= measure) {
                                originalBpm = tempoItems.get(i).originalTempo;
                                break;
                            }
                        }
                    }
                }
                bpmPopup = new BpmPopup(getApplicationContext());
                bpmPopup.setMessageHandler(handler);
                bpmPopup.setPopupInfo(screenWidth, screenHeight);
                bpmPopup.setKorean(isKorean);
                bpmPopup.setRange(300, 30);
                bpmPopup.setBpm(bpm);
                bpmPopup.setOriginalBpm(originalBpm);
                addContentView(bpmPopup.getView(), bpmPopup.getParam());
                ViewGroup popupGroup = (ViewGroup) bpmPopup.getView();
                scaleTextViews(popupGroup);
            }
        };
        lectureClick = new View.OnClickListener() {
            // Lecture button: score "1765" prepares its tutorial video; otherwise nothing happens
            // without any lecture URL, and playback pauses before the lecture menu opens.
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
                showLectureMenu();
            }
        };
        handsClick = new View.OnClickListener() {
            // Opens the hands popup after pausing. Its middle band is the 16:9 height of the
            // screen width scaled by 740/1440, and the rest is split above and below: a 1280 by
            // 800 screen gives 720 * 740 / 1440 = 370 in the middle and 215 above and below.
            @Override
            public void onClick(View view) {
                touchedScreen = true;
                if (!isPlaybackBlocked()) {
                    log(1, ">> BottomMenuPause Exec.");
                    pausePlayback();
                }
                handsPopup = new HandsPopup(getApplicationContext());
                handsPopup.setMessageHandler(handler);
                handsPopup.setKorean(isKorean);
                handsPopup.setHands(handsMode);
                handsPopup.setWidth(canvasWidth);
                handsPopup.setPopupInfo(screenWidth, screenHeight);
                addContentView(handsPopup.getView(), handsPopup.getParam());
                ViewGroup popupGroup = (ViewGroup) handsPopup.getView();
                scaleTextViewsByDisplay(popupGroup);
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
            // Logs every pen stroke and style, the per-page note flags, the time of tick 1440 with
            // the tempo, and both players' state.
            @Override
            public void onClick(View view) {
                // debug dump, only for the developer accounts
                String userId = getPref("id");
                if (!userId.equalsIgnoreCase("developer1@mail.example") && !userId.equalsIgnoreCase("developer2@mail.example")) {
                    return;
                }
                int index = 0;
                for (int i = 0; i < penWrites.size(); i++) {
                    log(1, "m_arrPenWrite[" + i + "] - " + penWrites.get(i).page + "," + penWrites.get(i).x
                            + "," + penWrites.get(i).y + "," + penWrites.get(i).action + "]");
                }
                for (int i = 0; i < penStyles.size(); i++) {
                    log(1, "m_arrPenStyle[" + i + "] - " + penStyles.get(i).page + "," + penStyles.get(i).color
                            + "," + penStyles.get(i).width + penStyles.get(i).tool + "]");
                }
                for (int i = 0; i < noteUpdateFlags.size(); i++) {
                    log(1, "[" + i + "]update flag [" + String.valueOf(noteUpdateFlags.get(i)) + "]");
                }
                for (; index < noteDeleteFlags.size(); index++) {
                    log(1, "[" + index + "]scroe_note_deleteall flag [" + String.valueOf(noteDeleteFlags.get(index)) + "]");
                }
                log(1, ">> [" + keyboardController.tickToTime(1440) + "][" + keyboardController.tempo + "]");
                keyboardController.dumpState();
                soundManager.dumpState();
            }
        };
        moreClick = new View.OnClickListener() {
            // Opens the more popup after pausing, positions it with densityScale and popupHeight,
            // switches it to English when needed, and disables its MIDI options when no input port
            // is open.
            @Override
            public void onClick(View view) {
                log(1, ">> clickBottomMore.");
                touchedScreen = true;
                if (!isPlaybackBlocked()) {
                    log(1, ">> BottomMenuPause Exec.");
                    pausePlayback();
                }
                morePopup = new MorePopup(getApplicationContext());
                morePopup.setMessageHandler(handler);
                addContentView(morePopup.getView(), morePopup.getParam());
                ViewGroup popupGroup = (ViewGroup) morePopup.getView();
                scaleTextViewsByDisplay(popupGroup);
                morePopup.setPosition(densityScale, popupHeight);
                if (!isKorean) {
                    morePopup.setEnglish();
                }
                if (inputPort == null) {
                    morePopup.disableMidiOptions();
                }
            }
        };
        hideVideoControlsTask = new Runnable() {
            @Override
            public void run() {
                hideVideoController();
            }
        };
        lectureProgressHandler = new Handler() {
            // Checks lecture cues on each message with what above 0 while the time seek bar exists
            // and the video plays. A cue matches the current whole second and video type; event
            // type 2 pauses and, on API 21 and above, seeks one second on, so a cue at 12 s moves
            // to 13000 ms. Every matching cue then moves the score to the first note with pitch
            // below 128 at or after tick evt-value1, syncs both players, redraws and scrolls.
            @Override
            public void handleMessage(Message message) {
                if ((SeekBar) findViewById(R.id.sb_time_prog) != null && message.what > 0) {
                    log(1, ">> msg.what - " + message.what + ", m_strSID - " + scoreCode);
                    int currentSec = lectureVideo.getCurrentPosition() / 1000;
                    lectureVideo.getDuration();
                    if (lectureItems.size() > 0 && lectureVideo.isPlaying()) {
                        for (int i = 0; i < lectureItems.size(); i++) {
                            if (currentSec == lectureItems.get(i).posSec) {
                                if (currentVideoType == lectureItems.get(i).videoType) {
                                    if (lectureItems.get(i).eventType == 2) {
                                        ImageView playButton = (ImageView) findViewById(R.id.iv_player_btn_playpause);
                                        lectureVideo.pause();
                                        playButton.setImageResource(R.drawable.player_btn_play);
                                        int moveMs = (currentSec + 1) * 1000;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            lectureVideo.seekTo(moveMs);
                                        }
                                        log(1, ">> arrLectureData.get(i).evt_type == 2" + lectureItems.get(i).eventType
                                                + ", move_ms - " + moveMs);
                                    }
                                    int targetTick = lectureItems.get(i).eventValue1;
                                    redrawOverlayNotes();
                                    redrawOverlayNotes();
                                    // Scans only the first noteCount notes; if none qualifies,
                                    // nowPos and the focus stay as they were.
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
                                    keyboardController.setNowTickPos(noteItems.get(nowPos).startTick);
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
            // Runs computeKeyBounds when the delayed 170118 message from the keyboard button
            // arrives.
            @Override
            @SuppressLint({"NewApi", "InflateParams", "CutPasteId"})
            public void handleMessage(Message message) {
                if (message.what == 170118) {
                    keyboardView.computeKeyBounds();
                }
            }
        };
    }
}
