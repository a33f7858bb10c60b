/*
 * Drives a piano lesson screen where each score page is drawn by its own canvas view, and tapping
 * a page moves a guide cursor to the nearest note of the chosen hand. After a tap, the chosen note
 * resyncs the sound manager, the keyboard controller and the pre-count manager with that note's
 * repeat entry, tempo and beat ticks. A ProgressThread polls video progress once a second and
 * passes it to a handler. Each ScoreCanvasView runs its own loop that requests redraws while a
 * drawing or follow deadline lies ahead. Shared fields such as nowPos, cursorX and selectedViewId
 * carry the cursor state between the tap handler and the redraw helpers.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.midi.MidiDeviceInfo;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import app.config.ServerUrls;
import app.popup.BpmPopup;
import app.popup.GetProPopup;
import app.popup.HandsPopup;
import app.popup.MorePopup;
import app.core.media.AudioPlayer;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.KeyRegion;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.NoteEvent;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.PreCountManager;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Lesson activity that also listens for shared-preference changes; the inner progress thread, the
 * canvas views and the tap handler all read and write the fields below, so the cursor state a tap
 * leaves behind is what later redraws and resyncs use.
 */
@SuppressLint("NewApi")
public class Study2 extends com.garvifen.synthesizer.android.base.SynthActivityBase
        implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {

    // handType 별로 비교할 음표의 hand 값
    static final int[] HandStep = {-1, 1, 0, -1};

    /**
     * Polls once per second until stopped is set or an IllegalStateException is thrown; while
     * playing it forwards the position from updateVideoProgress, and while paused with autoStart
     * on it keeps moving controllerStartTime forward to now.
     */
    private class ProgressThread extends Thread {

        /**
         * Checked once per loop, so a stop only takes effect after the current one-second sleep
         * ends.
         */
        boolean stopped = false;

        public ProgressThread(VideoView abc) {
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // Sleeping first means the first progress report arrives one second after the
                    // thread starts.
                    Thread.sleep(1000);
                    if (isPaused == false) {
                        int absoluteProgress = updateVideoProgress();

                        // The progress value travels as the message code, so the handler must read
                        // it from the message's what field.
                        progressHandler.sendEmptyMessage(absoluteProgress);

                    } else {
                        // 비디오가 PAUSED 상태일때 버튼 사라지는 시점 지연
                        if (autoStart == true) {
                            controllerStartTime = System.currentTimeMillis();
                        }
                    }

                    // With autoStart on and the progress bar gone, the hide runnable is posted
                    // with no delay on every tick, whether paused or not.
                    if (autoStart == true && progressBar.getVisibility() == View.GONE) {
                        uiHandler2.postDelayed(controlsHideRunnable, 0);
                    }

                } catch (InterruptedException ex) {
                    // An interrupt does not end the loop; only stopped or an IllegalStateException
                    // does.
                    ex.printStackTrace();
                } catch (java.lang.IllegalStateException e) {
                    log(1, ">> IllegalStateException.");
                    // Leaves the loop for good, so the exit log runs and the thread ends.
                    break;
                }
            }

            log(1, ">> ProgressVideo exit");
        }
    }

    /**
     * Orders key entries by ascending offset and returns 0 for equal offsets; e.g. offsets 5 and 3
     * compare as 1, placing 3 first. Using explicit comparisons instead of a subtraction avoids
     * overflow or truncation for any numeric offset type.
     */
    static class KeyListComparator implements Comparator<KeyListForAll> {
        @Override
        public int compare(KeyListForAll key1, KeyListForAll key2) {
            return key1.offset > key2.offset ? 1 : (key1.offset < key2.offset ? -1 : 0);
        }
    }

    /**
     * Supplies currentTick, noteData and tick positions, and receives the repeat index, tempo and
     * beat ticks after each tap alongside keyboardController.
     */
    SoundManager soundManager;

    /**
     * Receives the same repeat index, BPM and beat ticks as soundManager after each tap, so the
     * two stay in step.
     */
    ScorePlayer keyboardController;

    /**
     * Pre-count settings come from the track event whose tick range holds the tapped note.
     */
    PreCountManager mPreCntMgr;

    TextView infoText;

    ImageView coverImage;

    ArrayList<ScoreListItem> scoreItems = new ArrayList<>();

    ArrayList<KeyPressState> keyItems = new ArrayList<KeyPressState>();

    AudioPlayer audioPlayer = new AudioPlayer();

    AnimationDrawable loadingAnimation = null;

    BpmPopup bpmPopup = null;

    HandsPopup handsPopup = null;

    MorePopup keyRenderer = null;

    GetProPopup gestureHelper = null;

    /**
     * Viewer-mode presses left and right of screenWidth / 2 send different state messages; e.g.
     * with 1080, a press at x 600 counts as right.
     */
    int screenWidth = 0;

    /**
     * Screen-side width of a page canvas, used as the divisor when mapping a tap into score image
     * coordinates.
     */
    int canvasWidth = 0;

    float scaleFactor = 0.0F;

    ArrayList<String> stringItems = new ArrayList<>();

    ArrayList<Bitmap> bitmapItems = new ArrayList<>();

    /**
     * Id of the page canvas that last took a tap; a page canvas id minus 20000 equals the page
     * number of its notes. The canvas loops redraw this view on drawingTime and all other views on
     * followTime.
     */
    int selectedViewId;

    float m_FocusedX;

    float m_FocusedY;

    /**
     * Image x of the guide line, always copied from a note's x by the tap handler.
     */
    float cursorX;

    /**
     * Index into arrNoteData of the note the guide line sits on; after the search the tap handler
     * reads this index without a bounds check, so it must stay within the list.
     */
    int nowPos;

    /**
     * Tempo copied from the track event whose measure range holds the tapped note, then pushed to
     * both engines.
     */
    int bpm;

    int keyHeight;

    int imgWidth;

    /**
     * Inclusive tick bounds of the active section; with blockActive set, a tap that lands on a
     * note starting outside them is rolled back.
     */
    int fStartTick;

    int fEndTick;

    int sectionIndex;

    /**
     * When true, the tap handler saves the previous cursor state first so it can restore it if the
     * new note falls outside the section.
     */
    boolean blockActive;

    /**
     * One score page drawn as a view. It feeds touches through onTouchEvent to a GestureDetector,
     * and when run on its own thread it loops until attached goes false, pausing while isTouched
     * is set.
     */
    public class ScoreCanvasView extends View implements Runnable, GestureDetector.OnGestureListener {

        public Bitmap bitmap;

        private Bitmap cachedBitmap;

        public Bitmap bitmap2;

        /**
         * Monitor that the run loop waits on while isTouched is true; whoever clears isTouched
         * must notify on it to wake the loop.
         */
        private Object lock;

        private boolean isTouched;

        public Rect rectFirst = new Rect(0, 0, 100, 100);

        public Rect dstRect = new Rect(0, 0, 100, 100);

        public Paint labelPaint;

        public Paint dimPaint;

        /**
         * The run loop continues while this is true; clearing it stops the thread after its
         * current sleep.
         */
        public boolean attached = true;

        /**
         * Gets every touch after the manual handling in onTouchEvent, and routes taps to
         * onSingleTapUp.
         */
        private GestureDetector gestureDetector;

        Handler eventHandler;

        /**
         * Picks the note near the tap in stages: a forward scan for the first matching-hand note
         * to the right of the tap on this page, a backward fallback near page or list ends, a
         * section-bounds check with rollback, a snap to the first same-tick note of the hand, and
         * a resync of repeat index, tempo, beat ticks and pre-count. Every path returns true.
         */
        @SuppressLint("NewApi")
        @Override
        // 탭한 위치의 음표로 안내선(현재 위치) 이동
        public boolean onSingleTapUp(MotionEvent e) {

            int i;
            int tmp_x;

            // Holds a note index during the scan and is reused for the chosen note's measure
            // number once nowPos is final.
            int iNowMeasure = 0;

            // 이 상태에서는 pdf 안내선 위치 이동 금지
            if (viewerMode || eraseMode) {
                // Returning true still consumes the tap, so nothing else acts on it in these
                // modes.
                return true;
            }

            // A tap is only acted on when isPlaybackBlocked returns true; otherwise it is consumed
            // and ignored.
            if (isPlaybackBlocked() == false) {
                log(1, "onSingleTapUp(" + getId() + ") Called but Break !!!");
                return true;
            }

            log(1, "onSingleTapUp(" + getId() + ") Called, Hand - " + handType);

            // Snapshot of the cursor state, filled only when a section is active, so the bounds
            // check can restore it.
            int last_focused_view_id = 0, last_pos = 0;
            float last_x = 0.0f;

            if (blockActive == true) {
                last_focused_view_id = selectedViewId;
                last_pos = nowPos;
                last_x = cursorX;
            }

            // Sync.
            selectedViewId = this.getId();

            m_FocusedX = e.getX();
            m_FocusedY = e.getY();

            // Maps the tap into image units in float arithmetic; e.g. a tap at 540 with imgWidth
            // 2000 and canvasWidth 1080 gives 1000.
            tmp_x = (int) (m_FocusedX * imgWidth / canvasWidth);

            log(1, ">> onSingleTapUp > Info : m_FocusedX - " + m_FocusedX + ", m_FocusedY - "
                    + m_FocusedY + ", tmp_x - " + tmp_x);

            // Walks the notes in list order; a note qualifies only once its x lies right of the
            // tap, so the first match is the nearest candidate on the right.
            for (i = 0; i < arrNoteData.size(); i++) {

                // Touch한 View ID(Page)와 Data값의 Page가 일치할 때만 처리
                if (arrNoteData.get(i).page == (selectedViewId - 20000)) {

                    // handType 3 accepts every hand; other types compare against HandStep, e.g.
                    // handType 1 keeps notes whose hand is 1 and handType 2 keeps hand 0.
                    if ((handType == 3 || arrNoteData.get(i).hand == HandStep[handType])
                            && tmp_x < arrNoteData.get(i).x) {
                        // 이 지점의 근처 음표로 제자리 놓기
                        int prev_x = 0;

                        // Looks back up to nine notes for the previous note of the hand with pitch
                        // not 0x80, tieYn below 2 and positive x; if none qualifies, prev_x stays
                        // 0 and the right-hand note is taken below.
                        for (int j = 1; j < 10; j++) {
                            if (i - j > -1) {
                                if (handType != 3
                                        && arrNoteData.get(i - j).hand != HandStep[handType]) {
                                    continue;
                                }

                                log(1,
                                        ">0> i - " + i + ", i-j - " + (i - j) + ", arrNoteData.get(i-j).pitch - "
                                                + arrNoteData.get(i - j).pitch + ", arrNoteData.get(i-j).tie_yn - "
                                                + arrNoteData.get(i - j).tieYn + ", arrNoteData.get(i-j).x - "
                                                + arrNoteData.get(i - j).x);

                                if (arrNoteData.get(i - j).pitch != 0x80 && arrNoteData.get(i - j).tieYn < 2
                                        && arrNoteData.get(i - j).x > 0) {
                                    prev_x = arrNoteData.get(i - j).x;
                                    nowPos = i - j;
                                    break;
                                }
                            }
                        }

                        log(1,
                                ">0> Page Check : arrNoteData.get(" + nowPos + ").page - "
                                        + arrNoteData.get(nowPos).page + ", VID to Page - " + (selectedViewId - 20000));

                        // Picks whichever neighbour is closer, with the previous note winning
                        // ties; e.g. prev_x 100, right note at 160 and tap at 140 give 20 against
                        // 40, so the right note wins.
                        if (i > 1 && prev_x > 0 && (arrNoteData.get(i).x - prev_x) > 0) {
                            if (arrNoteData.get(i).x - tmp_x < tmp_x - prev_x) {
                                cursorX = arrNoteData.get(i).x;
                                nowPos = i;
                            } else
                                cursorX = prev_x;
                        } else {
                            cursorX = arrNoteData.get(i).x;
                            nowPos = i;
                        }

                        break;
                    }
                } else if (arrNoteData.get(i).page > (selectedViewId - 20000)) {
                    // 다음 페이지 직전 음표 위치
                    iNowMeasure = i - 1;
                    // Crossing into a later page ends the scan with iNowMeasure on the note just
                    // before it, which the page-end fallback below then uses.
                    break;
                }

                // Separately from the tap position, a note starting at the sound manager's current
                // tick pulls the cursor to itself or to one of up to 19 earlier usable notes of
                // the hand.
                if (arrNoteData.get(i).startTick == soundManager.currentTick) {

                    for (int j = 0; j < 20; j++) {

                        if (i - j > -1) {

                            if (handType != 3
                                    && arrNoteData.get(i - j).hand != HandStep[handType]) {
                                continue;
                            }

                            log(1, ">1> arrNoteData.size() - " + arrNoteData.size()
                                    + ", i - " + i + ", (i-j) - " + (i - j)
                                    + ", arrNoteData.get(i-j).pitch - " + arrNoteData.get(i - j).pitch
                                    + ", arrNoteData.get(i-j).x - " + arrNoteData.get(i - j).x);

                            if (arrNoteData.get(i - j).pitch != 0x80
                                    && arrNoteData.get(i - j).tieYn < 2
                                    && arrNoteData.get(i - j).x > 0) {
                                cursorX = arrNoteData.get(i - j).x;
                                nowPos = i - j;
                                break;
                            }
                        }
                    }
                }

                // Tracks the index before the current one, so a scan that runs to the end leaves
                // the second-to-last note here.
                iNowMeasure = i - 1;
            }

            // Clamped so the reads below never use a negative index, e.g. when the very first note
            // already belongs to a later page.
            if (iNowMeasure < 0)
                iNowMeasure = 0;

            // Away from the list end, the cursor is pulled back only when the next note starts a
            // new page; it goes to a usable note among the last 20 on or before this index.
            // Otherwise the search result stands.
            if (iNowMeasure < arrNoteData.size() - 1) {
                log(1, "CASE 1 " + arrNoteData.get(iNowMeasure).page + ", "
                        + arrNoteData.get(iNowMeasure + 1).page);
                log(1, "arrNoteData.size() - " + arrNoteData.size());

                if ((arrNoteData.get(iNowMeasure).page) < (arrNoteData.get(iNowMeasure + 1).page)) {
                    for (int j = 0; j < 20; j++) {
                        if (iNowMeasure - j > -1) {

                            if (handType != 3
                                    && arrNoteData.get(iNowMeasure - j).hand != HandStep[handType]) {
                                continue;
                            }

                            log(1, ">2> cur_pos - " + iNowMeasure
                                    + ", (cur_pos-j) - " + (iNowMeasure - j)
                                    + ", arrNoteData.get(i-j).pitch - " + arrNoteData.get(iNowMeasure - j).pitch
                                    + ", arrNoteData.get(i-j).x - "
                                    + arrNoteData.get(iNowMeasure - j).x);

                            if (arrNoteData.get(iNowMeasure - j).pitch != 0x80
                                    && arrNoteData.get(iNowMeasure - j).tieYn < 2
                                    && arrNoteData.get(iNowMeasure - j).x > 0) {
                                cursorX = arrNoteData.get(iNowMeasure - j).x;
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

                        if (handType != 3
                                && arrNoteData.get(iNowMeasure - j).hand != HandStep[handType]) {
                            continue;
                        }

                        log(1,
                                ">3> cur_pos - " + iNowMeasure + ", (cur_pos-j) - " + (iNowMeasure - j)
                                        + ", arrNoteData.get(cur_pos-j).pitch - " + arrNoteData.get(iNowMeasure - j).pitch
                                        + ", arrNoteData.get(i-j).x - " + arrNoteData.get(iNowMeasure - j).x);

                        if (arrNoteData.get(iNowMeasure - j).pitch != 0x80
                                && arrNoteData.get(iNowMeasure - j).tieYn < 2
                                && arrNoteData.get(iNowMeasure - j).x > 0) {
                            cursorX = arrNoteData.get(iNowMeasure - j).x;
                            nowPos = iNowMeasure - j;
                            break;
                        }
                    }
                }
            }

            if (blockActive == true) {
                // 구간이 설정되어 있는지 확인
                // 현재 선택된 m_NowPos 가 구간에 포함되지 않으면 이전 위치로 되돌린다.
                if (arrNoteData.get(nowPos).startTick < fStartTick
                        || arrNoteData.get(nowPos).startTick > fEndTick) {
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
                    // The early return skips the redraw and resync, so the engine settings stay as
                    // they were before the tap.
                    nowPos = last_pos;
                    cursorX = last_x;

                    return true;
                }
            }

            // Called while nowPos still holds the search result; the snap below may then move it
            // to an earlier index.
            redrawOverlayNotes();

            // 시작 tick이 같은 음표들 중 해당 손의 첫 음표로 위치를 맞춘다.
            for (int j = 0; j < arrNoteData.size(); j++) {
                if (arrNoteData.get(nowPos).startTick == arrNoteData.get(j).startTick) {

                    if (arrNoteData.get(j).pitch == 0x80) {
                        continue;
                    }

                    if (handType == 3
                            || arrNoteData.get(j).hand == HandStep[handType]) {
                        nowPos = j;
                        break;
                    }
                }
            }

            refreshPressKeys();

            // Re-set
            if (soundManager.noteData.size() == 0) {
                log(1,
                        ">> Re-Set - m_NowPos - " + nowPos + ", starttick - " + arrNoteData.get(nowPos).startTick);

                // When soundManager holds no note data, the cursor steps forward to the next note
                // whose pitch is not 0x80, looking at most nowPos - 1 notes ahead; for nowPos 0 or
                // 1 the loop does not run.
                for (int k = 1; k < nowPos; k++) {
                    if (arrNoteData.size() > (nowPos + k)) {

                        if (arrNoteData.get(nowPos + k).pitch == 0x80) {
                            continue;
                        }

                        cursorX = arrNoteData.get(nowPos + k).x;
                        nowPos = nowPos + k;

                        refreshPressKeys();
                        break;
                    }
                }
            }

            log(1, ">> onSingleTapUp() > 위치 확인용[" + selectedViewId + "] : m_NowPos - " + nowPos
                    + ", arrNoteData.get(m_NowPos).starttick - " + arrNoteData.get(nowPos).startTick
                    + ", mSoundMgr.mNowTickPos - " + soundManager.nowTickPos +
                    ", mSoundMgr.mNextTickPos - " + soundManager.nextTickPos +
                    ", mSoundOut.mNowTickPos - " + keyboardController.nowTickPos
                    + ", mSoundOut.mNextTickPos - " + keyboardController.nextTickPos
                    + ", m_fBarPosX - " + barPosX + ", m_FocusLocX - " + cursorX
                    + ", BPM - " + soundManager.getBpm());

            // From here iNowMeasure holds the chosen note's measure number.
            iNowMeasure = arrNoteData.get(nowPos).measureNo;

            // Picks the first repeat entry whose moveMeasure lies beyond the measure, or the entry
            // count when none does; e.g. moveMeasures 4 and 9 give 1 for measure 6 and 2 for
            // measure 12. An empty list leaves m_iNowRepeat unchanged.
            for (int m = 0; m < arrRepeatData.size(); m++) {

                log(1, ">> arrRepeatData.size() : " + arrRepeatData.size()
                        + ", m - " + m + ", iNowMeasure - " + iNowMeasure
                        + ", , arrRepeatData.get(m).move_measure - " + arrRepeatData.get(m).moveMeasure);

                if ((arrRepeatData.get(m).moveMeasure) > iNowMeasure) {
                    m_iNowRepeat = m;
                    break;
                } else {
                    if ((m + 1) == arrRepeatData.size()) {
                        m_iNowRepeat = (m + 1);
                    } else
                        m_iNowRepeat = m;
                }
            }

            // Both engines receive the same index; setting only one would leave them on different
            // repeat entries.
            soundManager.setRepeatIndex(m_iNowRepeat);

            keyboardController.setRepeatIndex(m_iNowRepeat);

            log(1, ">> m_iNowRepeat - " + m_iNowRepeat);

            // 노트 위치에 따른 BPM 설정
            soundManager.setTempoForTick(arrNoteData.get(nowPos).startTick);

            // Track events are consulted only when eventIndex exceeds 1; the first event whose
            // tick range holds the note's start tick, start inclusive and end exclusive, supplies
            // beat count, beat ticks and pre-count BPM.
            if (eventIndex > 1) {

                for (int k = 0; k < eventIndex; k++) {
                    if (arrTrackEvent.get(k).startTick <= arrNoteData
                            .get(nowPos).startTick
                            && arrTrackEvent.get(k).endTick > arrNoteData
                                    .get(nowPos).startTick) {

                        mPreCntMgr.setBeatCount(arrTrackEvent.get(k).beatCount,
                                arrTrackEvent.get(k).beatTicks);
                        mPreCntMgr.setBpm(arrTrackEvent.get(k).bpm);

                        // Comes after both setters so the recomputed time uses the new beat count
                        // and BPM.
                        mPreCntMgr.updateWholeTime();

                        log(1,
                                ">>mPreCntMgr.fSetBeatCount[" + arrTrackEvent
                                        .get(k).beatCount + "]["
                                        + arrTrackEvent.get(k).startTick + "],["
                                        + arrTrackEvent.get(k).endTick + "]["
                                        + arrNoteData.get(nowPos).startTick
                                        + "]");

                        keyboardController.setBeatTicks(arrTrackEvent.get(k).beatTicks);
                        soundManager.setBeatTicks(arrTrackEvent.get(k).beatTicks);
                        break;
                    }
                }
            }

            if (eventIndex > 1) {
                // Matches by measure with both bounds inclusive, among the first 11 track entries;
                // the matched BPM goes to both engines and keyHeight is kept.
                for (int k = 0; k < 11; k++) {
                    if (arrTrackEvent.get(k).startMeasure <= iNowMeasure
                            && arrTrackEvent.get(k).endMeasure >= iNowMeasure) {
                        bpm = arrTrackEvent.get(k).bpm;
                        keyHeight = arrTrackEvent.get(k).keyHeight;

                        keyboardController.setBpm(bpm);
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
                                + arrNoteData.get(nowPos).startTick
                                + ", mSoundMgr.mNowTickPos - " + soundManager.nowTickPos
                                + ", BPM - " + soundManager.getBpm() + ", beattick - "
                                + soundManager.getBeatTicks(), Toast.LENGTH_SHORT)
                        .show();
            }

            // Runs last, after position, repeat index and tempo have all been settled.
            erasePassedKeysForHit();

            return true;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Marks the screen as touched and turns viewer-mode presses into state messages chosen by
         * screen half, with releases sending another. It then requests a redraw and returns the
         * gesture detector's answer.
         */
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

            // Taps reach onSingleTapUp only through this call, after the manual handling above.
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

        /**
         * In full screen the loop ticks every 17 ms, roughly 60 frames per second. It requests a
         * redraw while the relevant deadline is still ahead (drawingTime for the tapped page,
         * followTime for the others), then updates the view position. Otherwise it idles in 500 ms
         * steps.
         */
        @Override
        public void run() {
            while (attached) {
                try {
                    if (fullScreen) {

                        Thread.sleep(17);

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
                        Thread.sleep(500);
                    }

                    // After each tick the thread blocks on lock while isTouched holds; interrupts
                    // there are swallowed, so it continues only after isTouched is cleared and the
                    // lock is notified.
                    synchronized (lock) {
                        while (isTouched) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception, including one from the sleeps, is printed and the loop
                    // carries on while attached.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Notes carrying page, hand, pitch, tieYn, x, startTick and measureNo; the tap search stops at
     * the first note of a later page, so the list is expected to be grouped by increasing page.
     */
    ArrayList<NoteDataItem> arrNoteData;

    /**
     * Repeat entries, read in list order by moveMeasure to pick m_iNowRepeat.
     */
    ArrayList<KeyRegion> arrRepeatData;

    int m_iNowRepeat;

    /**
     * Track events giving tick and measure ranges together with BPM, beat count, beat ticks and
     * key height.
     */
    ArrayList<NoteEvent> arrTrackEvent;

    /**
     * Number of track events searched by tick; a value of 0 or 1 skips both track-event passes in
     * the tap handler.
     */
    int eventIndex;

    LinearLayout blankLayout;

    boolean uiInitialized;

    public float barPosX;

    /**
     * Time in milliseconds until which the tapped page keeps redrawing, compared with
     * System.currentTimeMillis in the canvas loop.
     */
    public long drawingTime;

    /**
     * The same kind of deadline, applied to every page other than selectedViewId.
     */
    public long followTime;

    /**
     * When set, taps do not move the guide line, and presses become page state messages instead.
     */
    public boolean viewerMode;

    public boolean isReady;

    /**
     * Chooses the canvas loop's 17 ms redraw path over the 500 ms idle path.
     */
    boolean fullScreen;

    PointF touchPoint;

    int scrollOffset;

    /**
     * Index into HandStep from 0 to 3; 3 accepts notes of every hand throughout the tap search.
     */
    int handType;

    boolean dataLoaded;

    boolean isSeeking;

    int measureCount;

    /**
     * Selects the Korean or the English text of the out-of-section toast.
     */
    boolean isKorean;

    boolean touchedScreen;

    /**
     * Like viewerMode, stops a tap from moving the guide line.
     */
    boolean eraseMode;

    float zoomScale;

    boolean midiConnected;

    MidiDeviceInfo[] midiDevices;

}
