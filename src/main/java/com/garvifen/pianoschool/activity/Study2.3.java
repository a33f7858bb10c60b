/*
 * Study2 is a score-study activity. loadScore validates the note list, shifts measure numbers to
 * start at 1, sorts the notes, and fills in missing x positions. It then turns the measure numbers
 * in the repeat and tempo entries into ticks, hands everything to a SoundManager, a
 * PreCountManager and a ScorePlayer, and sends a session request on a ServerRequestThread.
 * changeHands later relies on the sorted noteItems, nowPos and selectedViewId that loading leaves
 * behind. finishWithResult returns the score code and elapsed time to the caller before finishing.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.GetProPopup;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ChapterItem;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.KeyRegion;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.NoteEvent;
import com.garvifen.pianoschool.data.PlaybackCursor;
import com.garvifen.pianoschool.data.PreCountManager;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Most fields are package-private state shared between loadScore, changeHands and the activity's
 * other handlers, so changing one method's view of a field affects the others.
 */
@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
    /**
     * The context handed to all three managers in loadScore, so it must be non-null before
     * loadScore runs.
     */
    public static Context appContext = null;
    int currentPosition;
    /**
     * Set only through setSeekPosition, which seekMedia calls just before seeking the video to the
     * same value.
     */
    int seekPoint;
    private GestureDetector gestureDetector;
    SoundManager soundManager;
    ScorePlayer keyboardController;
    PreCountManager cursor;
    public long playStartTime;
    LinearLayout bottomLayout;
    ImageView coverImage;
    ScoreAdapter scoreAdapter = null;
    ArrayList<ScoreListItem> scoreItems = new ArrayList<ScoreListItem>();
    ArrayList<KeyPressState> keyItems = new ArrayList<KeyPressState>();
    GetProPopup gestureHelper = null;
    /**
     * Holds the current score line index plus 20000; changeHands subtracts 20000 to get the line
     * back.
     */
    int selectedViewId;
    float cursorX;
    /**
     * Index into noteItems of the current note; changeHands reads it before and moves it during a
     * hand change.
     */
    int nowPos;
    int bpm;
    int pageOffset;
    float frameGapFloat;
    int beatCount;
    int beatHeight;
    int blockTopMargin;
    int imagePathMode;
    int endXPos;
    ArrayList<Object> pendingEvents;
    ArrayList<NoteDataItem> noteItems;
    /**
     * Cached noteItems.size(), set once in loadScore and used by changeHands as the loop bound.
     */
    public int noteCount;
    ArrayList<NoteDataItem> hitNoteItems;
    public int lecturePointer;
    ArrayList<PlaybackCursor> chordItems;
    ArrayList<KeyRegion> measureItems;
    /**
     * Number of entries in measureItems, the repeat data resolved in loadScore.
     */
    int highlightIndex2;
    ArrayList<NoteEvent> trackItems;
    /**
     * Number of entries in trackItems, the tempo data; zero makes loadScore fall back to
     * numerator, denominator and bpm.
     */
    int eventIndex;
    ArrayList<ChapterItem> chapterItems;
    int numerator;
    int denominator;
    LinearLayout blankLayout;
    boolean isScrolling;
    public int nowRepeat;
    public boolean isFinished;
    public boolean isLoopEnabled;
    public boolean isHintShown;
    public boolean isStartMode;
    String currentTitle;
    String currentReserved;
    String scoreCode;
    String userId;
    String sessionId2;
    String lectureId;
    int holdIndex;
    ServerRequestThread dataCallback;
    PointF touchEnd;
    PointF dragPoint;
    /**
     * Passed as the initial hand mode to both the sound manager and the player at the end of
     * loading.
     */
    int endXOffset;
    boolean bgSoundOn;
    Handler uiHandler;
    long lastTouchTime;
    ScoreVideoView videoView;
    int lectureCount;
    int sessionId;
    boolean isPlayingChord;
    /**
     * Message target handed to the managers and to the server request thread created in loadScore.
     */
    @SuppressLint("HandlerLeak")
    final Handler uiHandler2;
    private Runnable hideControlsTask;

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

    /**
     * commit writes synchronously before returning, so a following read of the same key already
     * sees the change.
     */
    private void removePref(String key) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    private void savePref(String key, String value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Without a videoView, neither the seek position nor the video changes.
     */
    private void seekMedia(int iPosition) {
        if(videoView != null) {
            setSeekPosition(iPosition);
            videoView.seekTo(getSeekPosition());
        }
    }

    /**
     * The duration is the milliseconds since lastTouchTime, sent as a string. The result must be
     * set and the played data uploaded before finish() ends the activity.
     */
    private void finishWithResult(String afterWork) {
        Intent intent = new Intent();
        String playDuration = String.valueOf(System.currentTimeMillis() - lastTouchTime);
        intent.putExtra("UsingScore", scoreCode);
        intent.putExtra("UsingTime", playDuration);
        intent.putExtra("AfterWork", afterWork);
        setResult(RESULT_OK, intent);
        uploadPlayedData();
        finish();
    }

    /**
     * Only writes a log line.
     */
    private void showFullAd() {
        log(1, ">> setFullAd >  - ");
    }

    private void setStartIndex(int iStartIndex) {
        currentPosition = iStartIndex;
    }

    private void setSeekPosition(int Position) {
        seekPoint = Position;
    }

    private void loadScore() {
        // A missing note list ends the activity with a toast, because every later step indexes
        // into noteItems.
        if(noteItems == null) {
            Toast.makeText(getApplicationContext(), "곡 데이터가 잘못되어 악보를 표시하지 못했습니다. 문제가 계속될 경우 앱을 재실행해주세요.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        noteCount = noteItems.size();

        lecturePointer = hitNoteItems.size();

        chordItems.size();
        highlightIndex2 = measureItems.size();
        eventIndex = trackItems.size();

        // measure numbers are shifted so that they start at 1
        if(noteItems.get(0).measure == 0) {
            for(int i = 0; i < noteItems.size(); ++i) {
                noteItems.get(i).measure = noteItems.get(i).measure + 1;
            }
        }

        // Sorting comes after the measure shift; measure is not a sort key, so the shift does not
        // affect the order.
        Collections.sort(noteItems, new NoteOrderComparator());

        log(1, ">> arrNoteData 정렬 후 내용 전체 내용 순차 표시");
        for (int idx = 0; idx < noteItems.size(); idx++) {
            log(1, ">> arrNoteData.get(" + idx + ") : starttick - " + noteItems.get(idx).startTick + ", x - " + noteItems.get(idx).x +
                    ", staff - " + noteItems.get(idx).staff + ", measure - " + noteItems.get(idx).measure + ", pitch - " + noteItems.get(idx).pitch +
                    ", tie_yn - " + noteItems.get(idx).tieYn + ", hand - " + noteItems.get(idx).hand + ", duration_tick - " + noteItems.get(idx).durationTick +
                    ", octave_shift - "+noteItems.get(idx).octaveShift+", clef - "+noteItems.get(idx).clef);
        }

        Collections.sort(hitNoteItems, new NoteOrderComparator());

        if(hitNoteItems.size() > 0) {
            for(int idx = 0; idx < hitNoteItems.size(); ++idx) {
                log(1, ">> arrMelData.get(" + idx + ") : starttick - " + hitNoteItems.get(idx).startTick + ", pitch - " + hitNoteItems.get(idx).pitch + ", tie_yn - " + hitNoteItems.get(idx).tieYn + ", duration_tick - " + hitNoteItems.get(idx).durationTick + ", staff - " + hitNoteItems.get(idx).staff);
            }
        }
        // notes without an x position take the x of another note starting at the same tick
        for(int i = 0; i<hitNoteItems.size(); i++){

            // An x of 0 counts as missing. The inner loop does not break, so the last note with a
            // positive x at the same tick wins. For example, notes at tick 960 with x values 0,
            // 120 and 135 give the first one x 135. If no other note shares the tick, x stays 0.
            if(hitNoteItems.get(i).x == 0){
                for(int j = 0; j<hitNoteItems.size(); j++){

                    if(hitNoteItems.get(j).x > 0){
                        if(hitNoteItems.get(i).startTick == hitNoteItems.get(j).startTick){
                            hitNoteItems.get(i).x = hitNoteItems.get(j).x;
                        }
                    }
                }
            }
        }

        // Because the list is sorted by start tick, the last note has the largest start. For
        // example, a start of 1920 plus a duration of 480 gives endTick 2400.
        int endTick = noteItems.get(noteItems.size() - 1).startTick + this.durationFromCode(noteItems.get(noteItems.size() - 1).durationCode);
        // resolve repeat start ticks still marked -1 from their measures
        for (int idx = 0; idx < highlightIndex2; idx++) {
            for (int idx2 = 0; idx2 < noteItems.size(); idx2++) {
                // The list is sorted by tick, so the first note found in the measure has that
                // measure's earliest start tick.
                if ((measureItems.get(idx).moveStartTick == -1) && (measureItems.get(idx).moveMeasure == noteItems.get(idx2).measure)) {
                    measureItems.get(idx).moveStartTick = noteItems.get(idx2).startTick;

                    break;
                }
            }

            // A measure after the last note's measure maps to endTick + 1, just past the end. A
            // measure within range that has no notes stays at -1.
            if(measureItems.get(idx).moveStartTick == -1 && measureItems.get(idx).moveMeasure > noteItems.get(noteItems.size()-1).measure) {
                measureItems.get(idx).moveStartTick = endTick + 1;
            }

            for (int idx2 = 0; idx2 < noteItems.size(); idx2++) {
                // Same lookup as above, applied to the target side of the repeat.
                if ((measureItems.get(idx).targetStartTick == -1) && (measureItems.get(idx).targetMeasure == noteItems.get(idx2).measure)) {
                    measureItems.get(idx).targetStartTick = noteItems.get(idx2).startTick;

                    break;
                }
            }

            if(measureItems.get(idx).targetStartTick == -1 && measureItems.get(idx).targetMeasure > noteItems.get(noteItems.size()-1).measure) {
                measureItems.get(idx).targetStartTick = endTick + 1;
            }
        }

        for(int idx = 0; idx < highlightIndex2; ++idx) {
            log(1, ">> RepeatData : i - " + idx + ", move_measure - " + measureItems.get(idx).moveMeasure + ", move_starttick - " + measureItems.get(idx).moveStartTick + ", target_measure - " + measureItems.get(idx).targetMeasure + ", target_starttick - " + measureItems.get(idx).targetStartTick);
        }

        for(int idx = 0; idx < eventIndex; ++idx) {
            // Restoring originalTempo here means a reload discards any tempo changed on the entry
            // earlier.
            trackItems.get(idx).tempo = trackItems.get(idx).originalTempo;

            for(int idx2 = 0; idx2 < noteItems.size(); ++idx2) {
                if(trackItems.get(idx).startMeasure == noteItems.get(idx2).measure) {
                    // A segment starts at the first tick of its start measure.
                    trackItems.get(idx).startTick = noteItems.get(idx2).startTick;

                    break;
                }
            }

            for(int idx2 = 0; idx2 < noteItems.size(); ++idx2) {
                // A segment ends at the first note of the first measure after endMeasure. For
                // example, endMeasure 8 ends at the first note of measure 9. If no later measure
                // exists, endTick is left as it was.
                if(trackItems.get(idx).endMeasure < noteItems.get(idx2).measure) {
                    trackItems.get(idx).endTick = noteItems.get(idx2).startTick;
                    break;
                }
            }
        }
        if (eventIndex > 0) {
            // The last segment always closes at the score's endTick, computed the same way as
            // above.
            trackItems.get(eventIndex-1).endTick = noteItems.get(noteItems.size() - 1).startTick + durationFromCode(noteItems.get(noteItems.size()-1).durationCode);
        }
        for(int idx = 0; idx < eventIndex; ++idx) {
            log(1, ">> TempoData : i - " + idx + ", srt_measure - " + trackItems.get(idx).startMeasure + ", srt_starttick - " + trackItems.get(idx).startTick + ", end_tick[" + trackItems.get(idx).endTick + "," + trackItems.get(idx).endMeasure + "]");
        }

        soundManager = new SoundManager(appContext, uiHandler2);
        cursor = new PreCountManager(appContext, uiHandler2);
        keyboardController = new ScorePlayer(appContext, uiHandler2);

        soundManager.init(appContext, 10);
        cursor.init(appContext, 5);

        soundManager.loadSound(R.raw.beep_4);
        cursor.loadSound(R.raw.beep_4);

        soundManager.setPageInfo(beatHeight, endXPos, scoreCode);
        soundManager.setNoteData(noteItems);
        keyboardController.setEndTick(endTick);
        // Chapter notes replace the full note list only for a single lecture with at least one
        // chapter; every other case plays noteItems.
        if(lectureCount ==1) {
            if(chapterItems.size()>0) {
                keyboardController.setPlayNotes(chapterItems);
            }
            else{
                keyboardController.setNoteData(noteItems);
            }
        }else {
            keyboardController.setNoteData(noteItems);
        }
        soundManager.setRepeatData(measureItems);
        keyboardController.setRepeatData(measureItems);

        // With tempo data, bpm and beat unit come from the first tempo entry. Otherwise the time
        // signature fields and the existing bpm value are used.
        if (eventIndex > 0) {
            bpm = trackItems.get(0).tempo;
            soundManager.setBeatTicks(trackItems.get(0).beatUnit);
            keyboardController.setBeatFactor(trackItems.get(0).beatUnit);
            cursor.setBeatCount(trackItems.get(0).beats, trackItems.get(0).beatUnit);
            soundManager.setBpm(bpm);
            keyboardController.setBpm(bpm);
        } else {
            soundManager.setBeatByDenominator(denominator);
            keyboardController.setNoteValue(denominator);
            cursor.setBeatInfo(numerator, denominator);
            soundManager.setBpm(bpm);
            keyboardController.setBpm(bpm);
        }

        // Without tempo data, each object builds its own default tempo instead of receiving a
        // list.
        if (eventIndex > 0) {
            soundManager.setTempoData(trackItems);
            keyboardController.setTempoData(trackItems);
        } else {
            soundManager.setDefaultTempo();
            keyboardController.addInitialTempo();
        }

        // endXOffset supplies the initial hand mode to both objects so they start in the same
        // mode.
        soundManager.setSelectHands(endXOffset);
        keyboardController.selectHands(endXOffset);

        cursor.setBpm(bpm);
        cursor.updateWholeTime();
        for(int idx = 0; idx < noteItems.size(); ++idx) {
            log(1, "arrNoteData : i -" + idx + "[" + noteItems.get(idx).startTick + "], duration_tick" + noteItems.get(idx).durationTick + ", hand - " + noteItems.get(idx).hand);
        }

        log(1, "mSoundMgr >  mSoundPool - " + soundManager.soundPool + ", mAudioManager - " + soundManager.audioManager + ", mSoundPoolList - " + soundManager.soundIds + soundManager.soundIds.size());
        log(1, "mPreCntMgr >  mSoundPool - " + cursor.soundPool + ", mAudioManager - " + cursor.audioManager + ", mSoundPoolList - " + cursor.soundIds + cursor.soundIds.size());

        // getPref returns an empty string when no "id" is stored, so the request is still sent.
        String prefId = getPref("id");
        dataCallback = new ServerRequestThread(uiHandler2, sessionId);
        dataCallback.setResponseCode(407);
        dataCallback.requestSubEnter("ANDROID", userId, sessionId2, "1", "2", "1", scoreCode, Build.MODEL, prefId);
        dataCallback.start();
        // The hide task runs 500 ms after the request thread has started.
        uiHandler.postDelayed(hideControlsTask, 500L);
    }

    private void log(String str) {
        // Adds the class tag before passing the text on at level 1.
        log(1, "[Study2]" + str);
    }

    private int getStartIndex() {
        return currentPosition;
    }

    private String getPref(String str) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // Falls back to an empty string when the key is absent.
        return pref.getString(str, "");
    }

    private int getSeekPosition() {
        return seekPoint;
    }

    /**
     * Hand modes are 1 for left (notes with hand 1), 2 for right (hand 0) and 3 for both. Each
     * mode searches forward from two notes before nowPos for the first note with pitch below 128
     * that suits the mode. Left and right need a start tick at or after the current one; both
     * hands need exactly the current tick. If nothing matches, nowPos stays the same.
     */
    public void changeHands(int iHandMode) {
        int startTick;
        int startIndex;
        int sel_mode;

        removeTutorialPanel();
        scrollToFocusedScore();
        redrawOverlayNotes();

        soundManager.setSelectHands(iHandMode);
        keyboardController.selectHands(iHandMode);

        ImageView imgHandsMode = (ImageView)findViewById(R.id.btn_hands);
        // selectedViewId holds the line index plus 20000; line images use ids from 30000
        log(1, ">> fChangeHands : now_sel - "+(selectedViewId - 20000));
        ImageView itemImg = (ImageView)findViewById(selectedViewId - 20000 + 30000);
        if(itemImg != null){
            log(1, ">> fChangeHands : itemImg is NOT NULL");
            // Backs up two notes so that notes earlier in the same chord are found. For example,
            // nowPos 10 gives sel_mode 8, while nowPos 2 or less gives 0.
            if(nowPos > 2) {
                sel_mode = nowPos - 2;
            } else {
                sel_mode = 0;
            }
            // The tick is captured before nowPos changes, so every later comparison uses the old
            // position.
            startTick = noteItems.get(nowPos).startTick;
            if(iHandMode == 1) {
                imgHandsMode.setImageResource(R.drawable.play_btn_handl_on);
                itemImg.setImageResource(R.drawable.bar_h02);
                itemImg.setTag("bar_h02");

                // noteCount minus sel_mode is the number of notes from sel_mode to the end, which
                // keeps sel_mode + idx inside the list.
                startIndex = noteCount - sel_mode;
                log(1, ">> study2 > 왼손모드로 처리, (OLD) m_NowPos - "+nowPos);
                for (int idx = 0; idx < startIndex; idx++) {
                    // Only pitches below 128 qualify. The start tick test stops the cursor from
                    // moving back before the current position.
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
                    // Same search as the left-hand branch, but for notes with hand 0.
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
                    // Both-hands mode has no hand test, so the first qualifying note at exactly
                    // the old tick becomes current.
                    if (noteItems.get(sel_mode + idx).pitch < 128 && noteItems.get(sel_mode + idx).startTick == startTick) {
                        nowPos = sel_mode + idx;
                        log(1, ">> fChangeHands > BOTH_HAND_MODE : mNoteDataRestSize - " + startIndex + ", (NEW) m_NowPos - " + nowPos);
                        cursorX = noteItems.get(nowPos).x;
                        break;
                    }
                }
            }
            // When the new note is on another line, the selection is moved to that line and the
            // score is scrolled to it again.
            if(noteItems.get(nowPos).lineIndex != selectedViewId - 20000){
                selectedViewId = noteItems.get(nowPos).lineIndex+20000;
                scrollToFocusedScore();
            }
            // The pressed keys are refreshed only when a line image exists, after nowPos and
            // cursorX are settled.
            refreshPressKeys();
        }
    }

    public void hideCountLayer(){
        // Clearing the reference after removal makes a second call skip the view removal, while
        // the metronome is still unmuted every time.
        if(blankLayout != null) {
            log(1, ">> hideCount() : m_layoutCount != null");
            ((ViewManager) blankLayout.getParent()).removeView(blankLayout);
            blankLayout = null;
        }

        soundManager.setMetronomeMuted(false);
    }
}
