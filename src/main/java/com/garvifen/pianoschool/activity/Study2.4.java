/*
 * Follows a piano score on top of a synthesizer activity. checkPressKey compares the keys being
 * checked against the chord expected at the sound manager's current tick. Once every expected
 * pitch is matched, it schedules automatic accompaniment and melody notes up to the next tick,
 * rebuilds the hit list, and then either sets up a sync-bar move or advances straight to the next
 * note. Shared fields link these steps: noteItems and hitNoteItems hold note data, activeKeys and
 * keyItemsCopy hold key state, hitKeys holds drawn hits, and the bgSoundPending/followPending pair
 * blocks re-entry. Key-down and key-up events are forwarded to a guide helper, and a background
 * thread polls video progress once a second.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.midi.MidiDeviceInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;
import app.config.ServerUrls;
import app.popup.KeyboardView;
import app.popup.MsgOkPopup;
import com.garvifen.pianoschool.data.ChannelOffsets;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.KeyRegion;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.NoteEvent2;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.ViewLayoutParams;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * NewApi lint is suppressed for the whole class; the MidiDeviceInfo and PortInfo fields belong to
 * the android.media.midi API, which exists only from API level 23.
 */
@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase
        implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
    /**
     * Hand codes looked up by index: checkPressKey compares a note's hand with HAND_STEPS[2] (0)
     * when endXOffset is 1 and with HAND_STEPS[1] (1) when endXOffset is 2; entries 0 and 3 are
     * not read in this class.
     */
    static final int[] HAND_STEPS = {-1, 1, 0, -1};
    SoundManager soundManager;
    ImageView iconImage;
    LinearLayout controlLayout;
    ImageView indicatorImage;
    MidiDeviceInfo[] midiDevices;
    boolean isPaused;
    MidiDeviceInfo.PortInfo[] midiPorts;
	ArrayList<ScoreListItem> scoreItems = new ArrayList<>();
	ArrayList<KeyPressState> keyItems = new ArrayList<>();
	MsgOkPopup keyboardView = null;
    /**
     * Index into noteItems of the note at the current playback tick; its startTick is the lower
     * edge of the auto-play window and is compared against sectionEndTick.
     */
    int nowPos;
    int iProgressPlayTime;
	int layoutInnerWidth;
	int blockLeftMargin;
	int blockHeight;
	int sectionStartTick;
	/**
	 * When blockActive is true and the note at nowPos starts exactly at this tick, no auto-play
	 * notes are scheduled, and the sync bar's timeline ends at that note's own duration.
	 */
	int sectionEndTick;
	int bestCombo;
	String composerOverride;
	boolean blockActive;
    ArrayList<ChannelOffsets> channelOffsets;
    ArrayList<Object> objectItems;
    ArrayList<NoteDataItem> noteItems;
    /**
     * Count of noteItems entries searched by the accompaniment loops; the tie-chain lookahead
     * instead runs up to noteItems.size().
     */
    public int noteCount;
    ArrayList<NoteDataItem> hitNoteItems;
    /**
     * Upper bound on the hitNoteItems entries searched by the auto-melody loops.
     */
    public int lecturePointer;
    ArrayList<KeyRegion> measureItems;
	/**
	 * A repeat bound is looked for only when this is positive and greater than repeatIndex;
	 * measureItems.get(repeatIndex).x is then read as the repeat's start tick.
	 */
	int highlightIndex2;
	int repeatIndex;
	public boolean isLocked;
	/**
	 * Wall-clock times in milliseconds; they are set 40 or 50 ms ahead of now whenever hitKeys is
	 * cleared or trimmed.
	 */
	public long drawingTime;
	public long followTime;
	public boolean autoAccompany;
	public boolean autoMelody;
	public boolean viewerMode;
	public boolean movingSyncBar;
	public boolean isLoopEnabled;
	public int keyOffset;
	/**
	 * Each entry's velocity field is compared with the expected chord pitches; the list is emptied
	 * after a full match, once buildKeyHitList has read it.
	 */
	ArrayList<NoteEvent2> activeKeys;
	/**
	 * Entries whose velocity equals an expected pitch get muted set to true, and every entry's
	 * order is reset to 1 after a full match.
	 */
	ArrayList<NoteEvent2> keyItemsCopy;
	public ArrayList<KeyListForHit> hitKeys;
	String scoreCode;
	PointF touchEnd2;
	/**
	 * Selects the auto-accompaniment part: 1 plays notes whose hand is 0, 2 plays notes whose hand
	 * is 1, and any other value plays none.
	 */
	int endXOffset;
	/**
	 * After a sync-bar move, bgSoundPending is true and followPending is false; while that pair
	 * holds, checkPressKey returns at once.
	 */
	boolean bgSoundPending;
	boolean followPending;
	boolean isDragging;	// 페이지가 넘어가는 모드
	ViewLayoutParams viewLayoutParams;
	/**
	 * Tick where the next page's first positioned note starts; the sync-bar code later rebases it
	 * onto the loading timeline.
	 */
	int newPageTick;
	int currentSectionIndex;
	int currentPageIndex;
	KeyboardView guideHelper;
	boolean allKeysEnabled;
	float noteHeight;
	boolean drawLines;
	boolean isScrolling;

	/** Orders keys by ascending sortOrder. */
	static class KeyOrderComparator implements Comparator<KeyListForAll> {
		/**
		 * Explicit comparisons are used instead of subtracting the two sortOrder values, so
		 * extreme values cannot overflow into the wrong sign.
		 */
		@Override
		public int compare(KeyListForAll all, KeyListForAll all1) {
			return all.sortOrder > all1.sortOrder ? 1 : (all.sortOrder < all1.sortOrder ? -1 : 0);
		}
	}

	/**
	 * Background poller that wakes once a second; the VideoView handed to the constructor is not
	 * kept.
	 */
	private class ProgressThread extends Thread {
		boolean flag = false;

		public ProgressThread(VideoView view) {
		}

		@Override
		public void run() {

			// The loop runs while flag is false; inside the loop, only an IllegalStateException
			// ends it.
			while (flag == false) {

				try {
					Thread.sleep(1000);

					if (!isPaused) {
						// The int returned by updateVideoProgress is sent as the what value of an
						// empty message, so progressHandler receives the position without any
						// payload object.
						int i = updateVideoProgress();
						progressHandler.sendEmptyMessage(i);
					} else {
						if (autoStart) {
							// While paused with autoStart on, controllerStartTime is reset to the
							// current time on every one-second tick.
							controllerStartTime = System.currentTimeMillis();
						}
					}

					// With autoStart on and the progress bar gone, the hide-controls runnable is
					// posted with no delay on every tick.
					if (autoStart && progressBar.getVisibility() == View.GONE) {
						uiHandler2.postDelayed(controlsHideRunnable, 0);
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed; the loop goes on to its next sleep.
					e.printStackTrace();
				} catch (IllegalStateException e) {
					log(1, ">> IllegalStateException.");
					break;
				}

			}
			log(1, ">> ProgressVideo exit");
		}
	}

    /**
     * Checks whether every expected chord pitch is held and, if so, performs the whole
     * hit-and-move step: auto-accompaniment, auto-melody, hit-list rebuild, then either a sync-bar
     * move or moveToNextNote. If any expected pitch is missing, it only marks keys as muted and
     * returns.
     */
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

        // At the first chord of the score, the view is scrolled to the focused score before any
        // matching is done.
        if(noteItems.get(soundManager.nowTickPos).startTick==noteItems.get(soundManager.firstNotePos).startTick){
            scrollToFocusedScore();
        }

        // Counting example: with chord pitches [60, 64] and active keys carrying 60 and 64, each
        // pitch finds one match, so iHitKeySize is 2. An active key is counted once for each chord
        // entry it equals, so duplicates add to the count.
        int iChkKeySize = soundManager.chordPitches.size();
        int iHitKeySize = 0;

        for(int i=0;i<iChkKeySize;i++){

            for(int j=0;j<activeKeys.size();j++){
                if(activeKeys.get(j).velocity == soundManager.chordPitches.get(i)){
                    iHitKeySize ++;
                }
            }

            // Mark the keys that are to be pressed as muted
            for(int j=0;j<keyItemsCopy.size();j++){
                if(keyItemsCopy.get(j).velocity == soundManager.chordPitches.get(i)){
                    keyItemsCopy.get(j).muted = true;
                }
            }
        }

        // Proceeds only when the match count equals the chord size. An empty chord also passes,
        // because 0 equals 0.
        if(iChkKeySize == iHitKeySize){
            log(1, ">> fCheckPressKey() >> Hit & Move. iChkKeySize - " + iChkKeySize + ", iHitKeySize - " + iHitKeySize
                    + ", mSoundMgr.m_ToPressKeys - " + soundManager.chordPitches);

            // At the first note, old hits are dropped and followTime is set 40 ms ahead; if
            // hitKeys is already empty, followTime is left unchanged.
            if(soundManager.nowTickPos == soundManager.firstNotePos) {
                if (hitKeys.size() > 0) {
                    hitKeys.clear();
                    followTime = System.currentTimeMillis() + 40;
                }
            }

            // Stays -1 when no repeat bound applies; otherwise it holds the repeat start tick, and
            // scheduling of later notes starting at or past it stops.
            int adNextRetryNextPos = -1;
            if(highlightIndex2 > 0 && highlightIndex2 > repeatIndex) {
                // The bound is set only if the next note already reaches the repeat start, e.g. a
                // next tick of 1920 with the repeat at 1920 or earlier.
                if (noteItems.get(soundManager.nextTickPos).startTick >= measureItems.get(repeatIndex).x) {
                    log(1, "도돌이 표가 는 경우입니다.");
                    adNextRetryNextPos = measureItems.get(repeatIndex).x; // repeat 구간의 시작 Tick
                }
            }

            // Auto-accompaniment runs unless a section is active and the current note sits on its
            // end tick; it also needs autoAccompany on and endXOffset 1 (hand 0).
            if((!blockActive || noteItems.get(nowPos).startTick != sectionEndTick) && this.autoAccompany && endXOffset == 1){
                int mOrchestraCrtPos = noteItems.get(nowPos).startTick;
                int mOrchestraNxtPos = noteItems.get(soundManager.nextTickPos).startTick;

                /* 마지막 노트일 경우 Next Tick을 더이상 가져올 수 없으므로, Global Tick 보다 크게 준다.  */
                if(mOrchestraCrtPos == soundManager.lastTick && mOrchestraNxtPos == soundManager.lastTick){
                    // Example: if lastTick is 7680 and both ticks equal it, the window becomes
                    // [7680, endTick) instead of being empty.
                    mOrchestraNxtPos = soundManager.endTick;
                }
                // If no note starts at the current tick, srt_sp stays 0 and the scan below starts
                // from the first note.
                int srt_sp = 0;
                /* First note index at the current tick */
                for(int i = 0; i<noteCount; i++) {
                    if (noteItems.get(i).startTick == mOrchestraCrtPos) {
                        srt_sp = i;
                        break;
                    } else {
                        srt_sp = 0;
                    }
                }
                log(1, ">> fCheckPressKey : mNoteDataSize - " + noteCount + ", srt_sp - " + srt_sp + ", rest - " + (noteCount - srt_sp));

                // Notes are visited from srt_sp onward, and each is scheduled only if it has the
                // selected hand, lies in [current tick, next tick) and has a pitch below 128, the
                // MIDI note-number limit.
                for(int i = 0; i < (noteCount - srt_sp); i++) {

                    log(1, ">> fCheckPressKey > bOtherSoundOut & LEFT_HAND_MODE : i - " + i +"/"+(noteCount - srt_sp));
                    log(1, "([" + noteItems.get(srt_sp + i).hand + "] == [" + HAND_STEPS[2] + "])&&(["
                            + noteItems.get(srt_sp + i).startTick + "] >= [" + mOrchestraCrtPos + "])&&(<[" + mOrchestraNxtPos
                            + "])&&([" + noteItems.get(srt_sp + i).pitch + "] < 128)");

                    if(
                            (noteItems.get(srt_sp + i).hand == HAND_STEPS[2] &&
                                    (noteItems.get(srt_sp + i).startTick >= mOrchestraCrtPos && noteItems.get(srt_sp + i).startTick < mOrchestraNxtPos)) &&
                                    (noteItems.get(srt_sp + i).pitch < 128)) {

                        log(1, ">> aaaaaaa " + i);

                        // 시작 틱 == 현재 틱인 경우
                        if (noteItems.get(srt_sp + i).startTick == mOrchestraCrtPos) {
                            log(1, ">> bbbbbb " + i);

                            // A tieType below 1 marks an untied note; it is released 4 ticks
                            // early, e.g. a durationTick of 480 is sent as 476.
                            if(noteItems.get(srt_sp + i).tieType < 1) {
                                int iDurationTick = noteItems.get(srt_sp + i).durationTick - 4;
                                soundManager.addOtherNoteOff(noteItems.get(srt_sp + i).pitch, iDurationTick);
                                log(1, ">> fCheckPressKey(1) : mSoundMgr.fAddItemOtherHandNoteOff(" +
                                        noteItems.get(srt_sp + i).pitch + ", " + iDurationTick + ");");
                            } else if(noteItems.get(srt_sp + i).tieType == 1){
                                // tieType 1 starts a tie chain; the following same-pitch pieces
                                // are summed so that one held note covers the whole chain.
                                int iGoodbyeNextPitch = noteItems.get(srt_sp + i).pitch; // 눌러야 되는 피치값
                                int iGoodbyeDuration = noteItems.get(srt_sp + i).durationTick;
                                int _TEMP_FirstPosition = noteItems.get(srt_sp + i).startTick + noteItems.get(srt_sp + i).durationTick;

                                /* Add the durations of the tied notes that follow */
                                for (int j = 1; j < (noteItems.size() - (srt_sp + i)); j++) {
                                    // A later entry joins the chain only if it starts exactly
                                    // where the chain currently ends, has the same pitch and has
                                    // tieType above 1. For example, 0+480, then 480+240, then
                                    // 720+240 with tieType 2 gives a total of 960.
                                    if (_TEMP_FirstPosition == noteItems.get((srt_sp + i) + j).startTick &&
                                            iGoodbyeNextPitch == noteItems.get((srt_sp + i) + j).pitch &&
                                            noteItems.get((srt_sp + i) + j).tieType > 1) {

                                        iGoodbyeDuration += noteItems.get((srt_sp + i) + j).durationTick;
                                        _TEMP_FirstPosition = noteItems.get((srt_sp + i) + j).startTick + noteItems.get((srt_sp + i) + j).durationTick;

                                        // An entry with tieType 2 closes the chain, and the scan
                                        // stops there.
                                        if (noteItems.get((srt_sp + i) + j).tieType == 2) break;
                                    }
                                }
                                // For a tied note at the current tick, soundManager.getDuration
                                // for this index is added to the chain total before the 4-tick
                                // trim.
                                int iDurationTick = soundManager.getDuration(srt_sp + i) + iGoodbyeDuration - 4;
                                soundManager.addOtherNoteOff(noteItems.get(srt_sp + i).pitch, iDurationTick);
                                log(1, ">> fCheckPressKey(2) : mSoundMgr.fAddItemOtherHandNoteOff(" +
                                        noteItems.get(srt_sp + i).pitch + ", " + iDurationTick + ");");
                            }

                        }else{
                            log(1, ">> b2b2b2 " + i);
                            // Later notes with tieType 2 or more are skipped, because their length
                            // is already counted in their chain start.
                            if(noteItems.get(srt_sp + i).tieType < 2) {
                                log(1, ">> fCheckPressKey > starttick != now_tick : i - " + i + ", (srt_sp+i) - " + (srt_sp + i)
                                        + ", starttick - " + noteItems.get(srt_sp + i).startTick
                                        + ", pitch - " + noteItems.get(srt_sp + i).pitch
                                        + ", duration_tick - " + noteItems.get(srt_sp + i).durationTick);
                                /* Stop at the repeat point */
                                if(adNextRetryNextPos!= -1 && adNextRetryNextPos <= noteItems.get(srt_sp + i).startTick){
                                    log(1, ">> 소리나면 안됨.??? iRepeatTick[" + adNextRetryNextPos + "]");
                                    // Leaves the whole accompaniment scan, so no note at or after
                                    // the repeat start is queued.
                                    break;
                                } else {
                                    if(noteItems.get(srt_sp + i).tieType < 1){
                                        int iDurationTick = noteItems.get(srt_sp + i).durationTick-4;
                                        // The first argument is the offset from the current tick;
                                        // e.g. a note at 1200 with the current tick at 960 is
                                        // queued 240 ticks ahead.
                                        soundManager.addOtherNoteOn(noteItems.get(srt_sp + i).startTick - mOrchestraCrtPos, noteItems.get(srt_sp + i).pitch, iDurationTick);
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
                                        soundManager.addOtherNoteOn(noteItems.get(srt_sp + i).startTick - mOrchestraCrtPos,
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
            } else if((!blockActive || noteItems.get(nowPos).startTick != sectionEndTick) && this.autoAccompany && endXOffset == 2){
                int mOrchestraCrtPos = noteItems.get(nowPos).startTick;
                int mOrchestraNxtPos = noteItems.get(soundManager.nextTickPos).startTick;
                if(mOrchestraCrtPos == soundManager.lastTick && mOrchestraNxtPos == soundManager.lastTick){
                    mOrchestraNxtPos = soundManager.endTick;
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
                log(1, ">> Now Tick - "+ mOrchestraCrtPos +", Next Tick - "+mOrchestraNxtPos+", mLastTick - "+soundManager.lastTick);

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
                                soundManager.addOtherNoteOff(noteItems.get(srt_sp+i).pitch, iDurationTick);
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

                                // As in the hand-0 branch, getDuration for this index is added to
                                // the chain total for a tied note at the current tick.
                                int iDurationTick = soundManager.getDuration((srt_sp+i)) + iGoodbyeDuration -4;
                                soundManager.addOtherNoteOff(noteItems.get(srt_sp+i).pitch, iDurationTick);
                            }

                        } else {
                            if(noteItems.get(srt_sp + i).tieType < 2){
                                /* Stop at the repeat point */
                                if(adNextRetryNextPos!= -1 && adNextRetryNextPos <= noteItems.get(srt_sp + i).startTick){
                                    break;
                                } else {

                                    if(noteItems.get(srt_sp + i).tieType < 1){
                                        int iDurationTick = noteItems.get(srt_sp+i).durationTick -4;
                                        soundManager.addOtherNoteOn((noteItems.get(srt_sp+i).startTick-mOrchestraCrtPos),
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

                                        // Here a later tied note also gets getDuration for its
                                        // index plus the chain total, less 4 ticks.
                                        int iDurationTick = soundManager.getDuration((srt_sp+i)) + iGoodbyeDuration -4;
                                        soundManager.addOtherNoteOn(noteItems.get(srt_sp+i).startTick-mOrchestraCrtPos,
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

            // Auto-melody uses hitNoteItems rather than noteItems, trims 6 ticks instead of 4, and
            // has no repeat bound.
            if((!blockActive || noteItems.get(nowPos).startTick != sectionEndTick) && autoMelody && hitNoteItems.size()>0){
                log(1, ">> fCheckPressKey > bAutoMelodyLine : "+hitNoteItems.size());
                int mMelodyCrtPos = noteItems.get(nowPos).startTick;
                int mMelodyNxtPos = noteItems.get(soundManager.nextTickPos).startTick;

                if(mMelodyCrtPos == soundManager.lastTick &&
                        mMelodyNxtPos == soundManager.lastTick){
                    mMelodyNxtPos = soundManager.endTick;
                }

                int srt_sp = 0;
                // Searches only the first lecturePointer entries; if none starts at the current
                // tick, srt_sp stays 0.
                for(int i=0; i<lecturePointer; i++){

                    log(1, ">> fCheckPressKey > bAutoMelodyLine : arrMelData.get(i).starttick - "
                            +hitNoteItems.get(i).startTick+", now_tick - "+mMelodyCrtPos);

                    if(hitNoteItems.get(i).startTick == mMelodyCrtPos){
                        srt_sp = i;
                        break;
                    } else {
                        srt_sp = 0;
                    }
                }

                log(1, ">> fCheckPressKey > bAutoMelodyLine : srt_sp - "+srt_sp);

                for(int i=0; i<(lecturePointer-srt_sp); i++){
                    log(1, ">> fCheckPressKey > bAutoMelodyLine & (arrMelData.size() > 0) : i - "+i);

                    if((hitNoteItems.get(srt_sp+i).startTick >= mMelodyCrtPos && hitNoteItems.get(srt_sp+i).startTick < mMelodyNxtPos) &&
                            (hitNoteItems.get(srt_sp+i).pitch < 128)){
                        if(hitNoteItems.get(srt_sp+i).startTick == mMelodyCrtPos){

                            if(hitNoteItems.get(srt_sp+i).tieType < 1){
                                // Example: a melody note of 480 ticks is released after 474.
                                int iDurationTick = hitNoteItems.get(srt_sp+i).durationTick - 6;
                                soundManager.addMelodyNoteOff(hitNoteItems.get(srt_sp+i).pitch, iDurationTick);
                            } else if(hitNoteItems.get(srt_sp+i).tieType == 1){
                                log(1, ">> ISSUE > srt_sp - "+srt_sp+", i - "+i);
                                int iGoodbyeNextPitch = hitNoteItems.get(srt_sp+i).pitch; // 눌러야 되는 피치값
                                int iGoodbyeDuration = hitNoteItems.get(srt_sp+i).durationTick;
                                int _TEMP_FirstPosition = hitNoteItems.get(srt_sp + i).startTick + hitNoteItems.get(srt_sp + i).durationTick;

                                // The melody tie chain is summed the same way, but the scan runs
                                // to hitNoteItems.size(), and no getDuration term is added.
                                for(int j=1; j<(hitNoteItems.size()-(srt_sp+i)); j++){
                                    if( _TEMP_FirstPosition == hitNoteItems.get((srt_sp+i)+j).startTick &&
                                            iGoodbyeNextPitch == hitNoteItems.get((srt_sp+i)+j).pitch &&
                                            hitNoteItems.get((srt_sp+i)+j).tieType > 1){

                                        iGoodbyeDuration += hitNoteItems.get((srt_sp+i)+j).durationTick;
                                        _TEMP_FirstPosition = hitNoteItems.get((srt_sp+i)+j).startTick + hitNoteItems.get((srt_sp+i)+j).durationTick;

                                        if(hitNoteItems.get((srt_sp+i)+j).tieType == 2) break;
                                    }
                                }

                                int iDurationTick = iGoodbyeDuration-6;
                                soundManager.addMelodyNoteOff(hitNoteItems.get(srt_sp+i).pitch, iDurationTick);
                            }

                        } else {
                            // Later melody notes with tieType below 2 are queued with only their
                            // own durationTick less 6; for these, tie chains are not summed.
                            if(hitNoteItems.get(srt_sp+i).tieType < 2) {
                                soundManager.addMelodyNoteOn(hitNoteItems.get(srt_sp+i).startTick-mMelodyCrtPos,
                                        hitNoteItems.get(srt_sp+i).pitch,
                                        ((hitNoteItems.get(srt_sp+i).durationTick)-6));
                            }
                        }

                    } else if(hitNoteItems.get(srt_sp+i).startTick >= mMelodyNxtPos){
                        break;
                    }
                }
            }

			// The hit list must be built from activeKeys before the list is cleared on the next
			// lines.
			buildKeyHitList(activeKeys);
            log(1,"fCheckPressKey()["+activeKeys.size()+"]");

            activeKeys.clear();

            for(int i=0;i<keyItemsCopy.size();i++){
                keyItemsCopy.get(i).order = 1;
            }

            /* Move the sync bar right after the hit */
            log(1, ">> fCheckPressKey > bMovingSyncBarForHit - "+movingSyncBar);
            // When movingSyncBar is off, the code skips the page and timeline work and goes
            // directly to moveToNextNote.
            if(movingSyncBar){
                log(1, ">> fCheckPressKey > bMovingSyncBarForHit In ");

                int iNowPagePos = noteItems.get(soundManager.nowTickPos).pageIndex;
                int iStarttick = noteItems.get(soundManager.nowTickPos).startTick;
                int iNextPagePos = noteItems.get(soundManager.nextTickPos).pageIndex;
                int iNext_pos_tick = noteItems.get(soundManager.nextTickPos).startTick;

                // Reset on each hit; it becomes true only when the next page has a positioned note
                // that starts before the next tick.
                isDragging = false;

                int iNewPageXPos = 0;
                if(iNowPagePos != iNextPagePos){
                    /* Find where the next page starts */
                    for(int i = 0; i<noteItems.size(); i++) {
                        if (noteItems.get(i).pageIndex == iNextPagePos &&
                                noteItems.get(i).xPos > 0) {
                            newPageTick = noteItems.get(i).startTick;

                            iNewPageXPos = noteItems.get(i).startTick - iStarttick;
                            // Holds a tick distance from the current note, not a page number.
                            currentPageIndex 	= iNewPageXPos;
                            currentSectionIndex 	= noteItems.get(i).xPos;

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
                // Example: loading-tick start 100, current tick 960 and next tick 1440 give an end
                // of 100 + 480 = 580; at lastTick, the gap to endTick is used instead.
                int iEndTimelineWidth 	= ( (noteItems.get(soundManager.nowTickPos).startTick == soundManager.lastTick )
                        ?
                        (soundManager.endTick - noteItems.get(soundManager.nowTickPos).startTick) :
                        (noteItems.get(soundManager.nextTickPos).startTick - noteItems.get(soundManager.nowTickPos).startTick))
                        + iStartTimelineWidth;

                // Rebases the new-page tick from score ticks onto the same loading timeline as the
                // start and end widths.
                newPageTick  		= iStartTimelineWidth + iNewPageXPos;

                int iFixedNowTickX = noteItems.get(soundManager.nowTickPos).xPos;
                int iFixedNextTickX;
                boolean bAutoScroll = false;
                /* Section end reached */
                if (blockActive == true && noteItems.get(nowPos).startTick == sectionEndTick) {
                    // At the section end, the bar runs for the current note's duration, and it
                    // stops at the next note's x unless a page move is under way, in which case it
                    // goes to the layout width.
                    iEndTimelineWidth = noteItems.get(soundManager.nowTickPos).durationTick + iStartTimelineWidth;
                    iFixedNextTickX  	= !isDragging ? noteItems.get(soundManager.nextTickPos).xPos : this.layoutInnerWidth;
                }
                /* Next note is on another page */
                else if(noteItems.get(soundManager.nowTickPos).pageIndex != noteItems.get(soundManager.nextTickPos).pageIndex) {
                    // When the next note is on another page, the bar goes to the layout's inner
                    // width and auto-scroll is requested; if the page move started before the next
                    // tick, it goes to the next note's x instead.
                    iFixedNextTickX = isDragging ?  noteItems.get(soundManager.nextTickPos).xPos
                            :
                            layoutInnerWidth;
                    bAutoScroll = true;
                }
                else{
                    // On the last tick there is no later note, so startDelay is used as the end x.
                    iFixedNextTickX = (noteItems.get(soundManager.nowTickPos).startTick == soundManager.lastTick)
                            ?
                            soundManager.startDelay
                            :
                            noteItems.get(soundManager.nextTickPos).xPos;
                }

                // The start and end ticks, start and end x positions and scroll flag computed
                // above are passed on together.
                createSectionInfo(iStartTimelineWidth, iEndTimelineWidth, iFixedNowTickX, iFixedNextTickX, bAutoScroll);

                // This order arms the guard at the top of checkPressKey before moveBeforeNote
                // runs, so later calls return until followPending becomes true again.
                this.followPending  = false;
                this.bgSoundPending = true;
                moveBeforeNote();
            } else {
                moveToNextNote();
            }

        }
    }

    /**
     * Forwards a key press to the guide helper only for keys 36 through 95, unless allKeysEnabled
     * lifts that range; if there is no helper, the press is ignored.
     */
    public void onKeyDown2(int i) {
        trace("keyDown()");
		if (allKeysEnabled || (i >= 36 && i <= 95 && i != 96)) {
			KeyboardView helper = this.guideHelper;
			if (helper != null) {
				helper.onKeyDown(i);
			}
		}
	}

	/**
	 * Detaches the popup's view from its parent and drops the reference; the activity then
	 * finishes with the "connectkbd" result whether or not a popup existed.
	 */
	public void removeKeyboardView(){
		if(keyboardView != null) {
			ViewManager viewManager = (ViewManager) keyboardView.getView().getParent();
			viewManager.removeView(keyboardView.getView());
			keyboardView = null;
		}
		this.finishWithResult("connectkbd");

	}

	/**
	 * Mirror of onKeyDown2 for key release, with the same 36–95 range and the same null check on
	 * the helper.
	 */
	public void onKeyUp2(int i) {
		trace("keyUp()");
		if ((allKeysEnabled  || (i != 96 && i >= 36 && i <= 95))) {
			KeyboardView helper = this.guideHelper;
			if (helper != null) {
				helper.onKeyUp(i);
			}
		}
	}

	/**
	 * Empties hitKeys by removing its last entry as many times as the starting size, then
	 * schedules a redraw 50 ms ahead even when the list was already empty.
	 */
	public void eraseAllPressedKeysForHit(){
		int iHitKeyListSize = hitKeys.size();
		int tmp_i;

		for(int i=0;i<iHitKeyListSize;i++){
			tmp_i = hitKeys.size()-1;
			hitKeys.remove(tmp_i);
			log(1,">> fEraseAllPressedKeyForHit > tmp_i - "+tmp_i);
		}

        drawingTime = System.currentTimeMillis() +50;
	}

    /**
     * 145 is 0x91, which falls in the MIDI note-on status range 0x90–0x9F; it is sent through the
     * popup singleton with the given note and a fixed third byte of 100.
     */
    public void sendNoteOn(int note){
        MsgOkPopup.getInstance().sendMidiMessage(145, note, 100);
    }
	
	/**
	 * Replaces any click listener already set on the view with one that only writes a log line.
	 */
	public void DoNothingEvent(View targetView){
		targetView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");
			}
		});
	}


	/**
	 * Walks hitKeys from the end and removes each entry whose starttick is at or after the current
	 * note's start tick, keeping earlier ones.
	 */
	public void erasePassedKeysForHit(){
		int iHitKeyListSize = hitKeys.size();
		int yesCnt = 0;
		int noCnt = 0;

		for(int i=0;i<iHitKeyListSize;i++){
			// Kept entries shift the index left by one each; removals shrink the list instead.
			// Example: starts [0, 480, 960] at current tick 480 lose 960 and 480, leaving [0].
			int tmp_i = hitKeys.size()-noCnt-1;

			if(noteItems.get(nowPos).startTick <= hitKeys.get(tmp_i).starttick){
				hitKeys.remove(tmp_i);
				yesCnt++;
			}else{
				noCnt++;
			}
		}
		// The draw and follow times are pushed 50 ms ahead only if at least one entry was removed.
		if(yesCnt > 0){
			drawingTime = System.currentTimeMillis() +50;
			followTime  = System.currentTimeMillis() +50;
		}
	}

}
