/*
 * Plays a piano score in time. A background thread, started by the constructor, wakes about every
 * 10 ms, turns elapsed wall-clock time into score ticks (120 per beat) and steps through the note
 * list. As it goes it posts Handler messages, each a Bundle with a numeric "state" code, for note
 * starts and releases, page moves, repeat jumps and the end of play, and it plays a metronome
 * click from a SoundPool. The thread and the public methods share the note list, the position
 * indexes, the clock fields and three queues; the queues are guarded by synchronized(this).
 * Expected call order: init and loadSound before any click; setNoteData before setSelectHands,
 * setNowTickPos or setBlock; setBpm (or the tempo setters) before startTime, which unpauses the
 * thread.
 */
package com.garvifen.pianoschool.data;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.config.ServerUrls;

import java.util.ArrayList;

/**
 * Runs itself as the playback thread: run() reads and writes the same fields that the public
 * setters change from the caller's thread, and only the three queues are locked.
 */
public class SoundManager implements Runnable, ServerUrls {
    // hand_type per selected hands (index: m_iSelectHands)
    static final int[] g_hand_staff = {-1, 1, 0};

    public int android_KeyCode;

    /**
     * Created in init; playSound and release dereference it, so init must run before either.
     */
    public SoundPool mSPool;
    /**
     * SoundPool sample ids in the order loadSound was called. run() always plays index 0, so the
     * first sound loaded is the metronome click.
     */
    public ArrayList<Integer> mSPoolId;
    public AudioManager mAudioManager;
    /**
     * Music-stream volume read once in init.
     */
    public int mStreamVolume;

    /**
     * Wall-clock origin of playback; while playing, run keeps m_lPastTime equal to now minus this
     * value.
     */
    public long m_lStartTime;
    /**
     * Milliseconds of score played. getNowTick converts it to a tick, and startTime,
     * adjustStartTimeForMinus and the tempo change in run rewrite it together with m_lStartTime.
     */
    public long m_lPastTime;
    /**
     * str_time of the tempo segment that getNowTick last matched; run counts metronome beats from
     * it when it is non-zero.
     */
    public long m_lTempoStartTime;

    /**
     * Notes now sounding. start holds the pitch, end the tick after which run releases it, index
     * the hand and step the finger.
     */
    public ArrayList<TimingState> pendingNoteOffs = new ArrayList<>();
    /**
     * Queued other-hand notes: left is the pitch, top the start tick, right the end tick, visible
     * whether the note-on was posted. Ticks are counted from mStartTime, not from the playback
     * clock.
     */
    public ArrayList<RepeatState> otherHandNotes = new ArrayList<>();
    /**
     * Queued melody notes with the same field use as otherHandNotes.
     */
    public ArrayList<RepeatState> melodyNotes = new ArrayList<>();

    /**
     * Set only by release; run's loop exits after its current pass.
     */
    private boolean mTerminated = false;
    /**
     * Starts true, so the thread does nothing with the score until startTime clears it.
     */
    private boolean mPaused = true;
    private boolean mIsOnMetronome = false;
    /**
     * Set by pauseAndStopMetronome and reset by no method here; it blocks only the metronome that
     * runs while paused.
     */
    private boolean mStopMetronomeThread = false;

    /**
     * Beats per minute. Every tick/time conversion divides or multiplies by it, so setBpm must run
     * before playback starts.
     */
    private int mBPM = 0;
    private int mPageMode = 0;

    /**
     * Lead-in in milliseconds: the playback metronome stays silent until m_lPastTime reaches it,
     * and beat indexes are counted from it.
     */
    public long m_lPlayTime = 0L;
    /**
     * 0 until the first startTime call after a stopTime; a second startTime call does not
     * re-anchor the clock.
     */
    public int m_iStartCount = 0;
    /**
     * Beat index last clicked during playback. -1 lets beat 0 click; setNowTickPos picks -1 or 0.
     */
    public int mBeatCount = -1;
    /**
     * Last beat index seen by the metronome that runs while paused.
     */
    public int mBeatFrame = 0;
    /**
     * Passes of the paused metronome since startMetronome or stopMetronome; clicks wait until it
     * exceeds 1.
     */
    public int beatCount = 0;

    /**
     * Milliseconds per beat from calcBeatTime; 0 until setBpm runs.
     */
    private float mBeatTime = 0.0F;
    /**
     * Ticks per metronome beat, 120 being a quarter-note beat in this tick scale.
     */
    private int mBeatTicks = 0;
    private boolean mMuted = false;
    /**
     * Used as both the left and the right volume in playSound.
     */
    private float mLeftVolume = 0.2F;

    /**
     * Score entries. The scans assume non-decreasing startTick with notes of equal tick next to
     * each other; an entry with pitch 128 is passed over as a note.
     */
    public ArrayList<NoteDataItem> m_arrNoteData = new ArrayList<>();

    /**
     * Cached size of m_arrNoteData, refreshed only by setNoteData, so swapping the list any other
     * way leaves it stale.
     */
    public  int mNoteDataSize;
    /**
     * Index of the entry whose tick is now playing.
     */
    public  int m_iNowTickPos;
    /**
     * Index last handled by run's note-on pass; run posts note-ons only when m_iNowTickPos differs
     * from it.
     */
    public  int m_iPrevPos;
    /**
     * Index of the next entry that starts later than m_iNowTickPos. It equals m_iNowTickPos when
     * no later entry was found.
     */
    public  int m_iNextTickPos;
    /**
     * First and last real-note indexes for the current hand selection, or -1 before setNoteData.
     */
    public  int m_iFirstNotePos;
    public  int m_iLastNotePos;
    /**
     * Start tick of the last real note that is not a tie continuation.
     */
    public  int mLastTick;
    /**
     * Ticks to the end of the score. run stops stepping notes once the tick reaches it.
     */
    public  int mTotalTick;
    /**
     * Set from the last measure by setNoteData when page mode is 1 or when it is still 0.
     */
    public int mLastXPos;
    /**
     * Starts at 59 until setNowTickPos or updateHandSplit recomputes it from the current chord.
     */
    public  int m_iSplitPitch;    //pitch for Split left and right hand

    /**
     * Octave-shift and clef values of the first note at the current tick for hand 0 (staff1_*) and
     * hand 1 (staff2_*); 0 means none was found.
     */
    public int staff1_mark;
    public int staff2_mark;
    public int staff1_clef;
    public int staff2_clef;

    /**
     * Highest staff-0 pitch, lowest staff-0 pitch and highest staff-1 pitch among the
     * selected-hand notes of the current chord.
     */
    public int m_iSplitMaxPitch1;
    public int m_iSplitMinPitch1;
    public int m_iSplitMaxPitch2;

    /**
     * Block playback: m_iBlockStartPos and m_iBlockEndtick are set by the caller. setBlock derives
     * m_iBlockLasttick, and in block mode run stops once the tick passes it.
     */
    public  int m_iBlockEndtick;
    public  int m_iBlockLasttick;
    public  int m_iBlockStartPos;
    public  boolean m_bBlockMode;

    /**
     * 3 selects both hands, 1 or 2 one hand through g_hand_staff; it starts at -1 until
     * setSelectHands.
     */
    private int m_iSelectHands;

    /**
     * Pitches of the selected-hand notes sounding at the current tick, tie continuations left out.
     */
    public ArrayList<Integer> m_arrChordPitch;
    /**
     * The same notes with tempo holding the pitch, beats the hand and bars the finger.
     */
    public ArrayList<TimingCounters> m_arrChordNotes;

    /**
     * Repeat marks: start and end are measures, x a trigger tick and y the target measure, as run
     * reads them.
     */
    ArrayList<KeyRegion> m_arrRepeatData;
    int m_iRepeatCount;
    /**
     * Index of the next repeat to fire. It only moves forward until setNowRepeat or resetRepeat.
     */
    public int m_iNowRepeat;
    /**
     * While true, run skips both repeat triggers; setNowRepeat, resetRepeat and
     * adjustStartTimeForMinus clear it.
     */
    public boolean m_bSetCurrentRepeat;

    /**
     * Tempo segments. With more than one, the conversions look up the segment; otherwise they use
     * mBPM alone.
     */
    ArrayList<NoteEvent> m_arrTempoData;
    int m_iTempoCount;

    /**
     * Counts of notes on staff 0 and staff 1 in the chord last examined.
     */
    public int m_iStaff1Count;
    public int m_iStaff2Count;

    private Context mContext;
    Handler m_Handler;
    /**
     * Construction time. The paused metronome and the other-hand and melody queues measure from
     * it, independent of the playback clock.
     */
    public long mStartTime;

    /**
     * Sets up empty state and starts the polling thread at once, before init or setNoteData have
     * run.
     */
    public SoundManager(Context ai_Context, Handler ai_Handler) {
        new ArrayList<>();
        mNoteDataSize = 0;
        m_iNowTickPos = 0;
        m_iPrevPos = -1;
        m_iNextTickPos = 0;
        m_iFirstNotePos = -1;
        m_iLastNotePos = -1;
        mLastTick = 0;
        mTotalTick = 0;
        mLastXPos = 0;
        m_iSplitPitch = 59;
        staff1_mark = 0;
        staff2_mark = 0;
        staff1_clef = 0;
        staff2_clef = 0;
        m_iSplitMaxPitch1 = 0;
        m_iSplitMinPitch1 = 0;
        m_iSplitMaxPitch2 = 0;
        m_iBlockEndtick = -1;
        m_iBlockLasttick = -1;
        m_iBlockStartPos = -1;
        m_bBlockMode = false;
        m_iSelectHands = -1;
        m_arrChordPitch = new ArrayList<>();
        m_arrChordNotes = new ArrayList<>();
        m_arrRepeatData = new ArrayList<>();
        m_iRepeatCount = 0;
        m_iNowRepeat = 0; // 현재 몇번째 Repeat 인가.
        m_bSetCurrentRepeat = false;
        m_arrTempoData = new ArrayList<>();
        m_iTempoCount = 0;
        m_iStaff1Count = 0;
        m_iStaff2Count = 0;
        mContext = ai_Context;
        m_Handler = ai_Handler;
        // Taken before the thread starts, so the queue clocks already have an origin.
        mStartTime = System.currentTimeMillis();
        (new Thread(this)).start();
        log(1, "SoundMgr Start Thread!");
    }

    /**
     * Picks the chord position nearest the current tick and sets the split pitch from it. Example:
     * now tick 250, current entry at 240 and next at 360 gives distances 10 and 110, so the
     * current position is used. A tick exactly on either position matches no branch and keeps the
     * current one.
     */
    public void updateHandSplit() {
        int iNowStatTick = getNowTick();
        int iNowPosTick = m_arrNoteData.get(m_iNowTickPos).startTick;
        int iNextPosTick = m_arrNoteData.get(m_iNextTickPos).startTick;
        int mChkStartTick, mChkPos;

        mChkPos = m_iNowTickPos;
        String strTracer = "";

        if(iNowStatTick < iNowPosTick) {
            strTracer += ">1>";
        }
        else if(iNowStatTick > iNowPosTick && iNowStatTick < iNextPosTick) {

            int iTickCal1 = Math.abs(iNowStatTick - iNowPosTick);
            int iTickCal2 = Math.abs(iNextPosTick - iNowStatTick);
            strTracer += ">2>ab-" + iTickCal1 + ",bc-" + iTickCal2 + ">";

            if (iTickCal1 < iTickCal2) {
                //현재위치로 결정
                mChkPos = m_iNowTickPos;
                strTracer += ">2-1>";
            } else {
                //다음위치로 결정
                mChkPos = m_iNextTickPos;
                strTracer += ">2-2>";
            }
        }
        else if (iNowStatTick > iNextPosTick) {
            mChkPos = m_iNextTickPos;
            strTracer += ">3>";
        }

        // If m_iNowTickPos is past the end of the list, this get, or the two above, throws.
        mChkStartTick =  m_arrNoteData.get(mChkPos).startTick;

        log(1,">> fSetDatumKeyCode > iNowStatTick - " + iNowStatTick + ", iNowPosTick - " + iNowPosTick
                + ", iNextPosTick - " + iNextPosTick + ", mChkStartTick - " + mChkStartTick + ", strTracer - " + strTracer);

        int iStaff1PitchEnd = 127;
        int iStaff1_max = 0;
        int iStaff2_min = 0;
        m_iStaff1Count =0;
        m_iStaff2Count =0;

        // Looks at no more than 20 entries from the chosen position that share its start tick.
        // Staff counts include every hand, but pitch limits use only the selected hand.
        for (int k=0; k < 20; k++ ) {
            if(mChkPos+k >= mNoteDataSize ) break;

            if (m_arrNoteData.get(mChkPos+k).pitch != 128
                    && mChkStartTick == m_arrNoteData.get(mChkPos+k).startTick) {

                if(m_iSelectHands == 3 || m_arrNoteData.get(mChkPos+k).hand ==  g_hand_staff[m_iSelectHands]  )
                {
                    // iStaff1_max is the highest staff-0 pitch and iStaff1PitchEnd the lowest;
                    // iStaff2_min keeps the highest staff-1 pitch.
                    if( m_arrNoteData.get(mChkPos+k).staff == 0 && iStaff1_max < m_arrNoteData.get(mChkPos+k).pitch)
                        iStaff1_max = m_arrNoteData.get(mChkPos+k).pitch;

                    if(m_arrNoteData.get(mChkPos+k).staff == 0 && iStaff1PitchEnd > m_arrNoteData.get(mChkPos+k).pitch )
                        iStaff1PitchEnd = m_arrNoteData.get(mChkPos+k).pitch;

                    if( m_arrNoteData.get(mChkPos+k).staff == 1 && iStaff2_min < m_arrNoteData.get(mChkPos+k).pitch)
                        iStaff2_min = m_arrNoteData.get(mChkPos+k).pitch;
                }
                if( m_arrNoteData.get(mChkPos+k).staff == 0 ) {
                    m_iStaff1Count++;
                }
                else if( m_arrNoteData.get(mChkPos+k).staff == 1 ) {
                    m_iStaff2Count++;
                }
            }
        }

        // Split rules: no selected staff-0 pitch but staff-1 notes gives 127; no staff-1 pitch but
        // staff-0 notes gives 0; otherwise the midpoint. Example: staff-0 low 60 and staff-1 high
        // 48 give (60-48)/2+48 = 54.
        if(iStaff1PitchEnd == 127 && m_iStaff2Count > 0) {
            m_iSplitPitch = 127;
        }
        else if( iStaff2_min == 0 && m_iStaff1Count > 0 ) {
            m_iSplitPitch = 0;
        }
        else if(m_iStaff1Count  == 0) {
            // Reached only when neither staff has a note at that tick, since iStaff1PitchEnd is
            // then still 127, so the split becomes 128.
            m_iSplitPitch = iStaff1PitchEnd + 1;
        }
        else if(m_iStaff2Count  == 0) {
            m_iSplitPitch = 0;
        }
        else {
            m_iSplitPitch = ((iStaff1PitchEnd - iStaff2_min) / 2) + iStaff2_min;
        }

        m_iSplitMaxPitch1 =iStaff1_max;
        m_iSplitMinPitch1 =iStaff1PitchEnd;
        m_iSplitMaxPitch2 =iStaff2_min;
    }

    /**
     * Beat tracking continues while muted; only playSound is skipped.
     */
    public void setMetronomeMuted(boolean isMuted) {
        mMuted = isMuted;
    }

    /**
     * Clearing beatCount makes the paused metronome wait two passes again after the next start.
     */
    public void stopMetronome() {
        beatCount = 0;
        mIsOnMetronome = false;
    }

    public void startMetronome() {
        beatCount = 0;
        mIsOnMetronome = true;
        log(1, "fSetMetronomeOn() called");
    }

    /**
     * Shifts the playback clock by iplayTime ms. With bplus the past time shrinks: past 20000 and
     * iplayTime 8000 give past 12000 and start = now - 12000. Otherwise start moves so the elapsed
     * time becomes about iplayTime: start 100000, past 5000, iplayTime 2000 give start 103000, and
     * at now 105000, past 2000.
     */
    public void adjustStartTimeForMinus(int iplayTime, boolean bplus) {
        long iServerTime;

        log(1, ">> A > fSetMinusStartTime2[" + m_lStartTime + "][" + m_lPastTime + "][" + iplayTime + "]");

        if (bplus) {
            iServerTime = System.currentTimeMillis();
            m_lPastTime -= iplayTime;
            m_lStartTime = iServerTime - m_lPastTime;
            log(1, ">> A > fSetMinusStartTime2[" + m_lStartTime + "][" + iServerTime + "][" + m_lPastTime + "]");

        } else {
            // The past time is cast to int before the subtraction.
            m_lStartTime += (int) m_lPastTime - iplayTime;
            iServerTime = System.currentTimeMillis();
            m_lPastTime = iServerTime - m_lStartTime;
            log(1, ">> A > fSetMinusStartTime2[" + m_lStartTime + "][" + iServerTime + "][" + m_lPastTime + "]");
        }
        // Re-enables repeat checks in run after the jump.
        m_bSetCurrentRepeat = false;
    }

    /**
     * Releases every pending note whatever its end tick. For each it posts note-off 6007 and then
     * hand message 6022, the pair run posts at a note's normal end. It walks backward so each
     * removal leaves the indexes still to visit unchanged.
     */
    public synchronized void flushPendingNoteOffs() {
        int n = pendingNoteOffs.size();
        int nIdx;
        for (int i = 0; i < n; i++) {
            nIdx = n - 1 - i;
            if (nIdx > -1 && nIdx < n) {
                sendNoteOff(pendingNoteOffs.get(nIdx).start);
                sendHandNoteOn(pendingNoteOffs.get(nIdx).start, pendingNoteOffs.get(nIdx).index, pendingNoteOffs.get(nIdx).step);
                pendingNoteOffs.remove(nIdx);
            }
        }
    }

    /**
     * Pauses playback and permanently blocks the metronome that runs while paused.
     */
    public void pauseAndStopMetronome() {
        mPaused = true;
        mStopMetronomeThread = true;
    }

    /**
     * Chooses which repeat fires next and turns the repeat checks back on.
     */
    public void setNowRepeat(int iNowRepeat) {
        m_iNowRepeat = iNowRepeat;
        m_bSetCurrentRepeat = false;
    }

    /**
     * Affects mLastXPos only when called before setNoteData.
     */
    public void setPageMode(int iPageMode, int iLastXPos, String strName) {
        mPageMode = iPageMode;
        mLastXPos = iLastXPos;
    }

    /**
     * Stores the hand selection and recomputes the first and last note and mLastTick for it. For 3
     * any hand counts; for 1 or 2 only the mapped hand. Any other value leaves the first and last
     * positions as they were, while the mLastTick scan still filters through g_hand_staff.
     */
    public void setSelectHands(int iHands) {
        int i;

        // Logs each entry's hand; log does nothing, so the loop has no effect.
        for (i=0; i < mNoteDataSize; i++) {
            log(1,">> setNoteData > i - " + i + ", hand - " + m_arrNoteData.get(i).hand);
        }

        m_iSelectHands = iHands;

        if(iHands == 3) {     //양손일때,, 모두 체크
            for (i=0; i < mNoteDataSize; i++) {
                if(m_arrNoteData.get(i).pitch < 128){
                    m_iFirstNotePos = i;
                    break;
                }
            }

            // Walks backward from the last entry. tieType 2 and above mark a note joined to an
            // earlier one, as run's tie chaining shows, so such notes cannot be the last note.
            for (i=1; i < mNoteDataSize+1; i++) {
                if(m_arrNoteData.get(mNoteDataSize- i ).pitch < 128 && m_arrNoteData.get(mNoteDataSize- i ).tieType < 2) {
                    m_iLastNotePos = mNoteDataSize - i;
                    break;
                }
            }
        }
        else if(iHands == 1 || iHands == 2) {
            for (i=0; i < mNoteDataSize; i++) {
                if(m_arrNoteData.get(i).pitch < 128 && m_arrNoteData.get(i).hand == g_hand_staff[m_iSelectHands]){
                    m_iFirstNotePos = i;
                    break;
                }
            }

            for (i=1; i < mNoteDataSize+1; i++) {
                if(m_arrNoteData.get(mNoteDataSize-i).pitch < 128 && m_arrNoteData.get(mNoteDataSize-i).hand == g_hand_staff[m_iSelectHands]
                                                && m_arrNoteData.get(mNoteDataSize-i).tieType < 2) {
                    m_iLastNotePos  = mNoteDataSize - i;
                    break;
                }
            }
        }

        // Same backward search, but it stores the start tick in mLastTick. If nothing matches,
        // mLastTick keeps its old value.
        int nTickData = 0;
        for (i=0; i < mNoteDataSize; i++) {
            if(m_iSelectHands == 3){
                if (m_arrNoteData.get(m_arrNoteData.size()-1-i).pitch < 128
                        && m_arrNoteData.get(m_arrNoteData.size()-1-i).tieType < 2) {
                    nTickData = m_arrNoteData.get(m_arrNoteData.size()-1-i).startTick;
                    mLastTick = nTickData;
                    log(1,">> fSetSelectHands > update mLastTick - " + mLastTick);
                    break;
                }
            }
            else{
                if (m_arrNoteData.get(m_arrNoteData.size()-1-i).pitch < 128
                        && m_arrNoteData.get(m_arrNoteData.size()-1-i).tieType < 2
                        && m_arrNoteData.get(m_arrNoteData.size()-1-i).hand == g_hand_staff[m_iSelectHands] ) {
                    nTickData = m_arrNoteData.get(m_arrNoteData.size()-1-i).startTick;
                    mLastTick = nTickData;
                    log(1,">> fSetSelectHands > update mLastTick - " + mLastTick);
                    break;
                }
            }
        }

        log(1,">> fSetSelectHands : mNoteDataSize - " + mNoteDataSize + ", mFirstNotePos - " + m_iFirstNotePos + ", mLastNotePos - " + m_iLastNotePos);
    }

    /**
     * Lead-in after which the playback metronome starts counting beats.
     */
    public void setPlayTime(long lPlayTime) {
        m_lPlayTime = lPlayTime;
    }

    public void logNowTickPos() {
        log(1, ">> mNowTickPos[" + m_iNowTickPos + "],[" + m_arrNoteData.get(m_iNowTickPos).startTick + "]");
    }

    /**
     * Anchors the clock so playback resumes at the current note. Example: tick 480 at 120 BPM is
     * 2000 ms; with lStartTime 50000, m_lStartTime becomes 48000 and the past time 2000. Setting
     * m_iPrevPos one below makes run play the current chord at once.
     */
    public void startTime(long lStartTime) {
        m_iPrevPos = m_iNowTickPos - 1;
        System.currentTimeMillis();
        long lPlusTime;
        // Only the first call after stopTime anchors and unpauses; later calls only reset
        // m_iPrevPos.
        if (m_iStartCount == 0) {
            m_iStartCount++;
            lPlusTime = tickToTime(m_arrNoteData.get(m_iNowTickPos).startTick);
            m_lStartTime = lStartTime - lPlusTime;
            m_lPastTime = lPlusTime;
            mPaused = false;
        } else {
            lPlusTime = 0L;
        }
        log(1, ">> fStartTime > mNowTickPos[" + m_iNowTickPos + "],starttick[" + m_arrNoteData.get(m_iNowTickPos).startTick
                + "],lPlusTime[" + lPlusTime + "],starttime[" + lStartTime + "],lStartTime[" + m_lStartTime
                + "],lPastTime[" + m_lPastTime + "]");
    }

    /**
     * Releases sounding notes, pauses and arms startTime again. With one hand selected and the
     * current entry in the other hand, it walks back to the nearest selected-hand note that is not
     * a tie continuation (tieType 2 or 3). If there is none, the position stays.
     */
    public void stopTime() {
        flushPendingNoteOffs();
        mPaused = true;
        m_iStartCount = 0;
        log(1, ">> SoundManager > fStopTime : C1 mNowTickPos - " + m_iNowTickPos);
        if (m_iSelectHands != 3 && m_arrNoteData.size() > 0) {
            log(1, ">> g_hand_staff.length - " + g_hand_staff.length + ", m_iSelectHands - " + m_iSelectHands
                    + ", m_arrNoteData.size() - " + m_arrNoteData.size());
            // Each branch returns after its walk, so it runs once; the hand 1 and hand 2 branches
            // differ only in the selection they test.
            if (m_iSelectHands == 1 && m_arrNoteData.get(m_iNowTickPos).hand != g_hand_staff[m_iSelectHands]) {
                for (int i = 0; i < m_iNowTickPos + 1; i++) {
                    if (m_arrNoteData.get(m_iNowTickPos - i).pitch < 128
                            && m_arrNoteData.get(m_iNowTickPos - i).hand == g_hand_staff[m_iSelectHands]
                            && m_arrNoteData.get(m_iNowTickPos - i).tieType != 2
                            && m_arrNoteData.get(m_iNowTickPos - i).tieType != 3) {
                        m_iNowTickPos -= i;
                        log(1, ">> SoundManager > fStopTime : C2 mNowTickPos - " + m_iNowTickPos + ", i - " + i
                                + ", tie - " + m_arrNoteData.get(m_iNowTickPos).tieType);
                        return;
                    }
                }
                return;
            }
            if (m_iSelectHands == 2 && m_arrNoteData.get(m_iNowTickPos).hand != g_hand_staff[m_iSelectHands]) {
                for (int i = 0; i < m_iNowTickPos + 1; i++) {
                    if (m_arrNoteData.get(m_iNowTickPos - i).pitch < 128
                            && m_arrNoteData.get(m_iNowTickPos - i).hand == g_hand_staff[m_iSelectHands]
                            && m_arrNoteData.get(m_iNowTickPos - i).tieType != 2
                            && m_arrNoteData.get(m_iNowTickPos - i).tieType != 3) {
                        m_iNowTickPos -= i;
                        log(1, ">> SoundManager > fStopTime : C3 mNowTickPos - " + m_iNowTickPos + ", i - " + i
                                + ", tie - " + m_arrNoteData.get(m_iNowTickPos).tieType);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Milliseconds from score start to a tick. One tempo: 60000/bpm/120 ms per tick, so at 120 BPM
     * tick 240 is 1000 ms. Several tempos: the segment with startTick <= tick < endTick supplies
     * its bpm and str_time. A tick in no segment, including the last endTick itself, gives 0.
     */
    public long tickToTime(int iTick) {
        if (m_iTempoCount > 1) {
            for (int i = 0; i < m_iTempoCount; i++) {
                if (iTick >= m_arrTempoData.get(i).startTick && iTick < m_arrTempoData.get(i).endTick) {
                    float fTime = 60000f / m_arrTempoData.get(i).bpm / 120f * (iTick - m_arrTempoData.get(i).startTick);
                    return m_arrTempoData.get(i).str_time + (long) fTime;
                }
            }
            return 0L;
        }
        return (long) (60000f / mBPM / 120f * iTick);
    }

    /**
     * Same lookup as tickToTime, but the offset inside the segment uses the current mBPM instead
     * of the segment's bpm. It returns 0 when no segment matches.
     */
    public long tickToTimeAtCurrentBpm(int iTick) {
        long iResult;

        if (m_iTempoCount > 1) {
            iResult = 0L;
            for (int i = 0; i < m_iTempoCount; i++) {
                log(1, ">> fTickToTime[" + i + "][" + iTick + "][" + m_arrTempoData.get(i).str_time + "][" + m_arrTempoData.get(i).end_time + "]");
                if (iTick >= m_arrTempoData.get(i).startTick && iTick < m_arrTempoData.get(i).endTick) {
                    iResult = (long) (60000f / mBPM / 120f * (iTick - m_arrTempoData.get(i).startTick)) + m_arrTempoData.get(i).str_time;
                    break;
                }
            }
            log(1, "fTickToTime3 - iTick[" + iTick + "],iTickTime[" + iResult + "]");
            return iResult;
        }
        iResult = (long) (60000f / mBPM / 120f * iTick);
        return iResult;
    }

    /**
     * Must run before loadSound and playSound. The pool plays on the music stream with up to
     * ai_iMaxStream voices.
     */
    public void init(Context ai_Context, int ai_iMaxStream) {
        mContext = ai_Context;

        mSPool = new SoundPool(ai_iMaxStream, AudioManager.STREAM_MUSIC, 0);
        mSPoolId = new ArrayList<>();

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Priority 1, no loop, normal rate; the index follows loadSound order.
     */
    public void playSound(int ai_iSPoolIndex) {
        mSPool.play(mSPoolId.get(ai_iSPoolIndex), mLeftVolume, mLeftVolume, 1, 0, 1f);
    }

    /**
     * Every send* method follows this pattern: a Bundle keyed "state" plus extra ints, posted to
     * m_Handler so the handler's thread receives it. This one carries the page number under code
     * 6008.
     */
    public void sendPageChange(int iPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6008);
        bundle.putInt("page", iPage);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    /**
     * Posted by run when a repeat fires: the repeat's start, end, y value and the tick at that
     * moment.
     */
    public void sendDirectionEvent(int iEventId, int iEnd, int iMove, int iNowTick) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6031);
        bundle.putInt("eid", iEventId);
        bundle.putInt("end", iEnd);
        bundle.putInt("mov", iMove);
        bundle.putInt("ntick", iNowTick);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
        log(1, ">> sendDirectionEvent > [" + iEventId + "][" + iEnd + "][" + iMove + "][" + iNowTick + "]");
    }

    /**
     * Posted by run after it rewinds for a repeat at the end of the score; it carries the new note
     * index and page.
     */
    public void sendDirectionEvent2(int iEventId, int iNowPos, int iMovePage) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6033);
        bundle.putInt("now_pos", iNowPos);
        bundle.putInt("mov_page", iMovePage);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
        log(1, ">> sendDirectionEvent2 > ");
    }

    /**
     * Melody release and start, codes 6024 and 6025, posted by addMelodyNoteOff and the queue pass
     * in run.
     */
    public void sendMelodyNoteOff(int iPitch) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6024);
        bundle.putInt("pitch", iPitch);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    public void sendMelodyNoteOn(int iPitch) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6025);
        bundle.putInt("pitch", iPitch);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    /**
     * run posts 6013 when block playback ends and 6010 when the whole score ends.
     */
    public void sendState(int iState) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", iState);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    /**
     * Code 6022 with pitch, hand and finger. run posts it when a note is released, the reverse of
     * the 6021 posted when the note starts.
     */
    public void sendHandNoteOn(int iPitch, int iHand, int iFinger) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6022);
        bundle.putInt("pitch", iPitch);
        bundle.putInt("hand", iHand);
        bundle.putInt("finger", iFinger);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    public void sendHandNoteOff(int iPitch, int iHand, int iFinger) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6021);
        bundle.putInt("pitch", iPitch);
        bundle.putInt("hand", iHand);
        bundle.putInt("finger", iFinger);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    /**
     * Other-hand release and start, codes 6019 and 6020.
     */
    public void sendOtherNoteOff(int iPitch) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6019);
        bundle.putInt("pitch", iPitch);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    public void sendOtherNoteOn(int iPitch) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6020);
        bundle.putInt("pitch", iPitch);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    /**
     * SoundPool loads samples asynchronously, so a sample loaded just before playSound may not
     * sound yet.
     */
    public void loadSound(int ai_iResSound) {
        mSPoolId.add(mSPool.load(mContext, ai_iResSound, 1));
    }

    /**
     * Posted when a pending note reaches its end tick or is flushed.
     */
    public void sendNoteOff(int iPitch) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6007);
        bundle.putInt("pitch", iPitch);
        bundle.putInt("from", 1);
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    /**
     * Milliseconds per beat: 60000/bpm ms per 120 ticks, scaled by the beat length. Example: 120
     * BPM with 60-tick beats gives 500 * 0.5 = 250 ms.
     */
    public float calcBeatTime() {
        return 60000f / mBPM * (mBeatTicks / 120f);
    }

    /**
     * Posted by run for each chord note it starts, code 6006 with the pitch and from = 1.
     */
    public void sendSMPlayNoteOn(int iPitch, int iDuration) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6006);
        bundle.putInt("pitch", iPitch);
        bundle.putInt("from", 1);
        log(1, ">> sendSMPlayNoteOn > [" + iPitch + "]");
        Message message = m_Handler.obtainMessage();
        message.setData(bundle);
        m_Handler.sendMessage(message);
    }

    /**
     * Queues a melody note that starts at once and posts its note-on now; the paused-branch pass
     * in run sends the release. Example: at 120 BPM, 3000 ms after construction is tick 720, so a
     * 120-tick duration ends at tick 838.
     */
    public synchronized void addMelodyNoteOff(int iPitch, int iDuration) {
        log(1, ">> fAddItemMelodyNoteOff > iPitch - " + iPitch + ", iDuration - " + iDuration);
        long lTimeNow = System.currentTimeMillis() - mStartTime;
        int iNowTick = millisToTick(lTimeNow);
        int iEndTick = iDuration + iNowTick - 2;
        RepeatState item = new RepeatState();
        item.left = iPitch;
        item.top = iNowTick;
        item.right = iEndTick;
        item.visible = true;
        melodyNotes.add(item);
        sendMelodyNoteOn(iPitch);
        log(1, ">> fAddItemMelodyNoteOff > ADD noteoff_item : lTime_now - " + lTimeNow + ", now_tick - " + iNowTick
                + ", srttick - " + iNowTick + ", endtick - " + iEndTick);
    }

    /**
     * One segment from tick 0 to the last entry's start tick at the current mBPM. With the count
     * at 1, the conversions ignore the segment and use mBPM.
     */
    public void setDefaultTempoData() {
        log(1, ">> setDefaultTempoData");
        NoteEvent tempo = new NoteEvent();
        tempo.bpm = mBPM;
        tempo.startMeasure = 1;
        tempo.startTick = 0;
        tempo.endMeasure = m_arrNoteData.get(mNoteDataSize - 1).measure;
        tempo.endTick = m_arrNoteData.get(mNoteDataSize - 1).startTick;
        m_arrTempoData.add(tempo);
        m_iTempoCount = 1;
    }

    /**
     * Queues a melody note iPlusStartTick ticks ahead. visible stays false until run sees its
     * start tick pass, then it posts the note-on.
     */
    public synchronized void addMelodyNoteOn(int iPlusStartTick, int iPitch, int iDuration) {
        log(1, ">> fAddItemMelodyNoteOn > plus_srttick - " + iPlusStartTick + ",iPitch - " + iPitch + ", iDuration - " + iDuration);
        long lTimeNow = System.currentTimeMillis() - mStartTime;
        int iNowTick = millisToTick(lTimeNow);
        int iStartTick = iPlusStartTick + iNowTick;
        int iEndTick = iDuration + iStartTick - 2;
        RepeatState item = new RepeatState();
        item.left = iPitch;
        item.top = iStartTick;
        item.right = iEndTick;
        item.visible = false;
        melodyNotes.add(item);
        log(1, ">> fAddItemMelodyNoteOn > ADD noteoff_item : lTime_now - " + lTimeNow + ", now_tick - " + iNowTick
                + ", srttick - " + iStartTick + ", endtick - " + iEndTick);
    }

    /**
     * Keeps the caller's list (not a copy) and derives the size, the last tick, the total length,
     * the end x position and the first and last note positions. It reads the last entry without a
     * size check, so the list must not be empty.
     */
    public void setNoteData(ArrayList<NoteDataItem> arrNoteDataItem) {
        m_arrNoteData = arrNoteDataItem;

        mNoteDataSize = m_arrNoteData.size();
        int i;
        for (i=0; i<mNoteDataSize; i++) {
            if(m_arrNoteData.get(mNoteDataSize-1-i).pitch < 128 && m_arrNoteData.get(mNoteDataSize-1-i).tieType < 2) {
                mLastTick = m_arrNoteData.get(mNoteDataSize-1-i).startTick;
                break;
            }
        }

        // Total length is the last entry's start plus its duration code turned into ticks: start
        // 1920 with code 7 gives 2040.
        int nWholeNoteTick = arrNoteDataItem.get(mNoteDataSize-1).startTick;
        mTotalTick = nWholeNoteTick
                + noteTypeToTicks(arrNoteDataItem.get(mNoteDataSize-1).duration);
        log(1, "mTotalTick["+mTotalTick+"]");

        // Last measure mod 4 picks the x value: measure 6 gives 2 and 465, measure 8 gives 0 and
        // 927.
        if(mPageMode ==1 || mLastXPos ==0) {
            int nLastMeasure = arrNoteDataItem.get(mNoteDataSize - 1).measure % 4;
            log(1, ">> setNoteData > last_measure - " + nLastMeasure);

            if (nLastMeasure == 1) {
                mLastXPos = 235;
            }else if (nLastMeasure == 2) {
                mLastXPos = 465;
            }else if(nLastMeasure == 3) {
                mLastXPos = 695;
            }else {
                mLastXPos = 927;
            }
        }

        // Playback starts at the first real note whatever the hand selection.
        m_iNowTickPos = 0;
        for (i=0; i < mNoteDataSize; i++) {
            if(m_arrNoteData.get(i).pitch != 128) {
                m_iFirstNotePos  = i;
                m_iNowTickPos  = i; //무조건 첫note의 tick 값
                break;
            }
        }

        for (i=1; i < mNoteDataSize+1; i++) {
            if(m_arrNoteData.get(mNoteDataSize-i).pitch < 128 ) {
                m_iLastNotePos  = mNoteDataSize - i;
                break;
            }
        }

        log(1,"setNoteData >> mNoteDataSize - " + mNoteDataSize+ ", mLastTick - " + mLastTick+ ", mLastXPos - " + mLastXPos
                + ", mTotalTick - " + mTotalTick + ", Size - " + m_arrNoteData.size()  + ", - " );
    }

    /**
     * Other-hand version of addMelodyNoteOff: queues a note that starts at once and posts its
     * note-on now.
     */
    public synchronized void addOtherHandNoteOff(int iPitch, int iDuration) {
        log(1, ">> SoundManager > fAddItemOtherHandNoteOff : iPitch - " + iPitch + ", iDuration - " + iDuration);
        long lTimeNow = System.currentTimeMillis() - mStartTime;
        int iNowTick = millisToTick(lTimeNow);
        int iEndTick = iDuration + iNowTick - 2;
        RepeatState item = new RepeatState();
        item.left = iPitch;
        item.top = iNowTick;
        item.right = iEndTick;
        item.visible = true;
        otherHandNotes.add(item);
        sendOtherNoteOn(iPitch);
        log(1, ">> fAddItemOtherHandNoteOn[1] > ADD noteoff_item : lTime_now - " + lTimeNow + ", now_tick - " + iNowTick
                + ", srttick - " + iNowTick + ", endtick - " + iEndTick);
    }

    /**
     * Moves to entry iPos and recomputes the next position, the current chord, clefs, octave
     * shifts and the split pitch. Call it after setSelectHands, since the hand filter depends on
     * it.
     */
    public void setNowTickPos(int iPos) {
        m_iNowTickPos = iPos;
        // The two values differ in effect only at beat 0. At tick 60 the first beat index is 0,
        // which equals 0, so the first click waits for beat 1.
        if (m_arrNoteData.get(iPos).startTick % 120 == 0) {
            mBeatCount = -1;
        } else {
            mBeatCount = 0;
        }
        m_iNextTickPos = m_iNowTickPos;
        // Scans at least 20 entries ahead, stopping at the list end. It looks for the first real,
        // non-continuation, selected-hand note that starts later; if none is found, next equals
        // now.
        int max = mNoteDataSize - (m_iNextTickPos + 1);
        if (max < 20) max = 20;
        for (int i = 1; i < max; i++) {
            if (m_iNextTickPos + i >= mNoteDataSize) {
                log(1, "[SoundMgr][setNowTickPos] mNoteDataSize Over break. mNowTickPos - " + m_iNowTickPos
                        + ", mNextTickPos - " + m_iNextTickPos);
                break;
            }
            if (m_arrNoteData.get(m_iNextTickPos + i).pitch != 128
                    && m_arrNoteData.get(m_iNextTickPos + i).tieType < 2
                    && m_arrNoteData.get(m_iNowTickPos).startTick < m_arrNoteData.get(m_iNextTickPos + i).startTick
                    && (m_iSelectHands == 3 || m_arrNoteData.get(m_iNextTickPos + i).hand == g_hand_staff[m_iSelectHands])) {
                m_iNextTickPos += i;
                log(0, ">>> setNowTickPos i - " + i);
                break;
            }
            log(1, ">>> setNowTikPos > for condition : i - " + i);
        }
        log(1, ">>> setNowTikPos > mNextTickPos - " + m_iNextTickPos);

        m_arrChordPitch.clear();
        m_arrChordNotes.clear();

        // 현재 위치 앞쪽 11개부터 같은 tick 의 음을 모은다
        int iStartPos = m_iNowTickPos - 11;
        if (iStartPos < 0) iStartPos = 0;
        int iNowStartTick = m_arrNoteData.get(m_iNowTickPos).startTick;
        staff1_mark = 0;
        staff2_mark = 0;
        staff1_clef = 0;
        staff2_clef = 0;
        m_iStaff1Count = 0;
        m_iStaff2Count = 0;
        int iStaff2Max = 0;
        int iStaff1Max = 0;
        int iStaff1Min = 127;
        for (int k = 0; k < 30; k++) {
            int idx = iStartPos + k;
            if (idx >= mNoteDataSize) break;

            NoteDataItem note = m_arrNoteData.get(idx);
            if (note.pitch != 128 && iNowStartTick == note.startTick) {
                // Clef and octave shift are taken for hand 0 and hand 1 whatever the selection;
                // the first non-zero value in the window wins.
                if (note.octaveShift != 0) {
                    if (note.hand == 0 && staff1_mark == 0) {
                        staff1_mark = note.octaveShift;
                    } else if (note.hand == 1 && staff2_mark == 0) {
                        staff2_mark = note.octaveShift;
                    }
                }
                if (note.clef != 0) {
                    log(1, ">> aaaaa Clef>> ");
                    if (note.hand == 0 && staff1_clef == 0) {
                        staff1_clef = note.clef;
                    } else if (note.hand == 1 && staff2_clef == 0) {
                        staff2_clef = note.clef;
                    }
                }
                if (m_iSelectHands == 3 || note.hand == g_hand_staff[m_iSelectHands]) {
                    if (note.tieType < 2) {
                        m_arrChordPitch.add(note.pitch);
                        log(1, "setNowTickPos - Add " + k);
                        TimingCounters chordNote = new TimingCounters();
                        chordNote.tempo = note.pitch;
                        chordNote.beats = note.hand;
                        chordNote.bars = note.finger;
                        m_arrChordNotes.add(chordNote);
                    }
                    if (note.staff == 0 && iStaff1Max < note.pitch) {
                        iStaff1Max = note.pitch;
                    }
                    if (note.staff == 0 && iStaff1Min > note.pitch) {
                        iStaff1Min = note.pitch;
                    }
                    if (note.staff == 1 && iStaff2Max < note.pitch) {
                        iStaff2Max = note.pitch;
                    }
                    // Unlike updateHandSplit, these counts include only selected-hand notes.
                    if (note.staff == 0) {
                        m_iStaff1Count++;
                    } else if (note.staff == 1) {
                        m_iStaff2Count++;
                    }
                }
            }
        }
        log(1, ">> Check : staff1_min - " + iStaff1Min + ", staff2_max - " + iStaff2Max);
        // Same rules as updateHandSplit. When the selected hand has no note here, the branch below
        // gives 127 + 1 = 128.
        if (iStaff1Min == 127 && m_iStaff2Count > 0) {
            m_iSplitPitch = 127;
        } else if (iStaff2Max == 0 && m_iStaff1Count > 0) {
            m_iSplitPitch = 0;
        } else if (m_iStaff1Count == 0) {
            m_iSplitPitch = iStaff1Min + 1;
        } else if (m_iStaff2Count == 0) {
            m_iSplitPitch = 0;
        } else {
            m_iSplitPitch = (iStaff1Min - iStaff2Max) / 2 + iStaff2Max;
        }
        m_iSplitMaxPitch1 = iStaff1Max;
        m_iSplitMinPitch1 = iStaff1Min;
        m_iSplitMaxPitch2 = iStaff2Max;
    }

    /**
     * Queues an other-hand note iPlusStartTick ticks ahead of the queue clock; run posts its
     * note-on once that tick passes.
     */
    public synchronized void addOtherHandNoteOn(int iPlusStartTick, int iPitch, int iDuration) {
        log(1, ">> SoundManager > fAddItemOtherNoteOn : plus_srttick - " + iPlusStartTick + ",iPitch - " + iPitch + ", iDuration - " + iDuration);
        long lTimeNow = System.currentTimeMillis() - mStartTime;
        int iNowTick = millisToTick(lTimeNow);
        int iStartTick = iPlusStartTick + iNowTick;
        int iEndTick = iDuration + iStartTick - 2;
        RepeatState item = new RepeatState();
        item.left = iPitch;
        item.top = iStartTick;
        item.right = iEndTick;
        item.visible = false;
        otherHandNotes.add(item);
        log(1, ">> fAddItemOtherHandNoteOn > ADD noteoff_item : lTime_now - " + lTimeNow + ", now_tick - " + iNowTick
                + ", srttick - " + iStartTick + ", endtick - " + iEndTick);
    }

    /**
     * Replaces the repeat list and count but leaves m_iNowRepeat as it was.
     */
    public void setRepeatData(ArrayList<KeyRegion> arrRepeat) {
        m_arrRepeatData = arrRepeat;
        m_iRepeatCount = arrRepeat.size();
    }

    /**
     * Milliseconds to ticks: bpm/60*120 ticks per second. At 120 BPM, 500 ms is 120 ticks. With
     * several tempos, the bpm of the segment holding isTick is used, and 0 is returned if none
     * holds it.
     */
    public  int durationToTick(int isTick, long lDuration) {
        int iTickCount;

        if (m_iTempoCount > 1) {
            iTickCount = 0;
            for (int i = 0; i < m_iTempoCount; i++) {
                if (isTick >= m_arrTempoData.get(i).startTick && isTick < m_arrTempoData.get(i).endTick) {
                    iTickCount = (int) ((float) m_arrTempoData.get(i).bpm / 60f * 120f * ((float) lDuration / 1000f));
                    log(1, ">> fDurationtoTick[" + lDuration + "][" + iTickCount + "]");
                    return iTickCount;
                }
            }
            return iTickCount;
        }
        iTickCount = (int)((float)mBPM / 60f * 120f * ((float)lDuration / 1000f));

        return iTickCount;
    }

    /**
     * Stores the segments and derives each one's start and end time. Segment 0 runs from 0 for
     * endTick ticks; each later one runs for the ticks between the previous endTick and its own.
     * Example: 960 ticks at 120 BPM (240 ticks/s) end at 4000 ms; then 480 ticks at 60 BPM add
     * 4000 ms, giving 4000..8000.
     */
    public void setTempoData(ArrayList<NoteEvent> arrTempoData) {
        log(1, ">> setTempoData");

        m_arrTempoData = arrTempoData;
        m_iTempoCount = arrTempoData.size();

        for (int i = 0; i < m_iTempoCount; i++) {
            if (i > 0) {
                float f1sec = m_arrTempoData.get(i).bpm / 60f * 120f;
                int iTemp = m_arrTempoData.get(i).endTick - m_arrTempoData.get(i - 1).endTick;

                float ilTick = iTemp / f1sec * 1000f;
                m_arrTempoData.get(i).end_time = m_arrTempoData.get(i - 1).end_time + (long) ilTick;
                m_arrTempoData.get(i).str_time = m_arrTempoData.get(i - 1).end_time;
            } else {
                float f1sec = m_arrTempoData.get(i).bpm / 60f * 120f;

                float ilTick = m_arrTempoData.get(i).endTick / f1sec * 1000f;
                m_arrTempoData.get(i).end_time = (long) ilTick;
                m_arrTempoData.get(i).str_time = 0L;
            }
        }

        for (int i = 0; i < m_iTempoCount ; i++) {
            log(1, ">> SoundMgr > i["+i+"/"+m_iTempoCount+"], srt_time["+m_arrTempoData.get(i).str_time+"], end_time["+m_arrTempoData.get(i).end_time+"], endtick["+m_arrTempoData.get(i).endTick+"]");
        }
    }

    /**
     * Frees the sound pool, stops playback and ends the thread loop after its current pass.
     * Afterwards mSPool is null, so the pool cannot be used again without init.
     */
    public void release() {
        mSPool.release();
        mSPool = null;
        stopTime();
        mTerminated = true;
        mIsOnMetronome = false;
    }

    public int getBpm() {
        return mBPM;
    }

    public int getBeatTicks() {
        return mBeatTicks;
    }

    /**
     * Ticks in one measure of the first tempo segment: its beatTick times its beatCount. Example:
     * 3/4 with 120-tick beats gives 360, 6/8 as two 180-tick beats gives 360.
     */
    public int getMeasureTick() {
        return m_arrTempoData.get(0).beatTick * m_arrTempoData.get(0).beatCount;
    }

    /**
     * Note length in ticks of entry iPos.
     */
    public int getDuration(int iPos) {
        return m_arrNoteData.get(iPos).durationTick;
    }

    public boolean isMetronomeOn() {
        return mIsOnMetronome;
    }

    /**
     * Current tick from m_lPastTime. One tempo: at 120 BPM, 2500 ms is 240 ticks/s * 2.5 = 600.
     * Several: the segment whose time range holds the past time adds its startTick to ticks
     * counted at the current mBPM, and its start time is saved for beat counting. Past the last
     * end time the last endTick is returned; a time in no segment gives 0.
     */
    public int getNowTick() {
        int iResult;

        if (m_iTempoCount > 1) {
            if (m_lPastTime < m_arrTempoData.get(m_iTempoCount - 1).end_time) {
                iResult = 0;
                for (int i = 0; i < m_iTempoCount; i++) {
                    if (m_lPastTime >= m_arrTempoData.get(i).str_time && m_lPastTime < m_arrTempoData.get(i).end_time) {
                        iResult = (int) ((float) mBPM / 60f * 120f * ((m_lPastTime - m_arrTempoData.get(i).str_time) / 1000f));

                        iResult += m_arrTempoData.get(i).startTick;
                        m_lTempoStartTime = m_arrTempoData.get(i).str_time;
                        break;
                    }
                }
            } else
                iResult = m_arrTempoData.get(m_iTempoCount - 1).endTick;
        }
        else {
            long iTemp = (long) mBPM;
            iResult = (int) ((float) iTemp / 60f * 120f * (m_lPastTime / 1000f));
        }

        log(1, "fGetNowTick[" + iResult + "]");

        return iResult;
    }

    /**
     * Milliseconds to ticks at the current mBPM only, ignoring tempo segments.
     */
    public int millisToTick(long milSecond) {
        log(1, "fGetNowTickmBPM[" + mBPM + "]");
        return (int) ((float) (long) mBPM / 60f * 120f * (milSecond / 1000f));
    }

    /**
     * Ticks since construction at the current BPM, the clock the queues use.
     */
    public int getNowTickFromLoading() {
        long iStarttickTime = System.currentTimeMillis() - mStartTime;
        log(1, ">>fGetNowTickFromLoading[" + mStartTime + "][" + iStarttickTime + "]");
        return millisToTick(iStarttickTime);
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Polls about every 10 ms. While playing, each pass ends with continue, so the paused
     * metronome and the two queues are processed only while paused. Any exception is printed and
     * the loop carries on.
     */
    @Override
    public void run() {
        while (!mTerminated) {
            try {
                Thread.sleep(10L);

                if (!mPaused) {
                    long lPastTime = System.currentTimeMillis() - m_lStartTime;
                    m_lPastTime = lPastTime;

                    double dBeat;
                    // Beat index from elapsed time, counted from the tempo segment start, or from
                    // the lead-in once it has passed. Example: past 3200 ms, beat 500 ms, no
                    // lead-in gives beat 6.
                    if (m_iTempoCount > 1) {
                        long lTempoStartTime = m_lTempoStartTime;
                        if (lTempoStartTime == 0L) {
                            dBeat = m_lPlayTime > 0L && lPastTime >= m_lPlayTime
                                    ? Math.floor((lPastTime - m_lPlayTime) / mBeatTime)
                                    : Math.floor(lPastTime / mBeatTime);
                        } else {
                            dBeat = Math.floor((lPastTime - lTempoStartTime) / mBeatTime);
                        }
                    } else {
                        dBeat = m_lPlayTime > 0L && lPastTime >= m_lPlayTime
                                ? Math.floor((lPastTime - m_lPlayTime) / mBeatTime)
                                : Math.floor(lPastTime / mBeatTime);
                    }
                    int iBeat = (int) dBeat;
                    // A click sounds once per new beat index, unless the metronome is muted.
                    if (iBeat != mBeatCount && mIsOnMetronome && m_lPlayTime <= m_lPastTime) {
                        if (!mMuted) playSound(0);
                        mBeatCount = iBeat;
                    }
                    log(1, "mBPM[" + mBPM + "],mBeatTime[" + mBeatTime + "],mBeattick[" + mBeatTicks + "],lStartTime["
                            + m_lStartTime + "],lPastTime[" + m_lPastTime + "]");

                    // In block mode the first tick past m_iBlockLasttick pauses and posts 6013;
                    // sounding notes are left pending.
                    int iNowTick = getNowTick();
                    if (m_bBlockMode && iNowTick > m_iBlockLasttick) {
                        mPaused = true;
                        log(1, ">> sendMessage > PLAYEND_MOVE_FOR_BLOCK_RESET.");
                        sendState(6013);
                        continue;
                    }

                    //뒤에서 부터 돌려서 끝난 음을 노트오프 처리한다
                    synchronized (this) {
                    int n = pendingNoteOffs.size();
                    int nIdx;
                    for (int i = 0; i < n; i++) {
                        nIdx = n - 1 - i;
                        if (nIdx > -1 && nIdx < n && iNowTick > pendingNoteOffs.get(nIdx).end) {
                            sendNoteOff(pendingNoteOffs.get(nIdx).start);
                            sendHandNoteOn(pendingNoteOffs.get(nIdx).start, pendingNoteOffs.get(nIdx).index, pendingNoteOffs.get(nIdx).step);
                            pendingNoteOffs.remove(nIdx);
                        }
                    }

                    }
                    log(1, "run() > lStartTime[" + m_lStartTime + "],lPastTime[" + m_lPastTime + "],iNowTick[" + iNowTick
                            + "],[" + mTotalTick + "][" + m_iNowRepeat + "]");

                    // Stepping continues only while the tick is below the total length; otherwise
                    // control falls through to the end-of-score repeat or stop.
                    if (m_arrNoteData != null && m_arrNoteData.size() != 0 && iNowTick < mTotalTick) {
                        int max = 30;
                        // No later entry was found earlier. A repeat whose end measure equals the
                        // current measure can fire here, and the search for the next position is
                        // retried.
                        if (m_iNowTickPos == m_iNextTickPos) {

                            if (m_iRepeatCount > 0 && !m_bSetCurrentRepeat) {
                                log(1, "--iNowTick[" + iNowTick + "]");
                                if (m_iRepeatCount > m_iNowRepeat && m_arrNoteData.get(m_iNowTickPos).measure == m_arrRepeatData.get(m_iNowRepeat).end) {
                                    sendDirectionEvent(m_arrRepeatData.get(m_iNowRepeat).start, m_arrRepeatData.get(m_iNowRepeat).end,
                                            m_arrRepeatData.get(m_iNowRepeat).y, m_arrNoteData.get(m_iNowTickPos).startTick);
                                    m_iNowRepeat++;
                                }
                            }

                            // Scans at least 30 entries, or all that remain when more remain.
                            // Unlike setNowTickPos it ignores hand and tie.
                            int iRemain = mNoteDataSize - (m_iNextTickPos + 1);
                            if (iRemain >= 30) max = iRemain;
                            for (int i = 1; i < max; i++) {
                                if (m_iNextTickPos + i >= mNoteDataSize) {
                                    break;
                                }

                                if (m_arrNoteData.get(m_iNextTickPos + i).pitch != 128
                                        && m_arrNoteData.get(m_iNowTickPos).startTick < m_arrNoteData.get(m_iNextTickPos + i).startTick) {
                                    m_iNextTickPos += i;
                                    break;
                                }
                            }
                        } else {
                            // A repeat fired on this pass skips the tempo re-check below, so the
                            // jump is not undone by re-anchoring the clock.
                            boolean bMoveRepeat = false;

                            if (m_iRepeatCount > 0 && !m_bSetCurrentRepeat) {
                                log(1, "--iNowTick[e][" + iNowTick + "]");

                                // A repeat fires once the tick passes its trigger tick x.
                                // m_iNowRepeat advances so each repeat fires once per pass.
                                if (m_iRepeatCount > m_iNowRepeat && iNowTick > m_arrRepeatData.get(m_iNowRepeat).x) {
                                    log(1, "--Direction iNowTick[" + iNowTick + "], m_iNowRepeat[" + m_iNowRepeat
                                            + "], move_starttick[" + m_arrRepeatData.get(m_iNowRepeat).x + "]");
                                    sendDirectionEvent(m_arrRepeatData.get(m_iNowRepeat).start, m_arrRepeatData.get(m_iNowRepeat).end,
                                            m_arrRepeatData.get(m_iNowRepeat).y, iNowTick);
                                    m_iNowRepeat++;
                                    bMoveRepeat = true;
                                }
                            }

                            // Moves on only once the tick is strictly past the next start: next at
                            // 480 advances at tick 481.
                            if (m_arrNoteData.get(m_iNextTickPos).startTick < iNowTick) {
                                m_iNowTickPos = m_iNextTickPos;

                                //중간에 tempo 가 바뀌는 곳이면 다시 적용한다
                                if (m_iTempoCount > 1 && !bMoveRepeat) {
                                    int iNowMiniMeasure = m_arrNoteData.get(m_iNowTickPos).measure;
                                    int iNowPosTick = m_arrNoteData.get(m_iNowTickPos).startTick;
                                    for (int j = 0; j < m_iTempoCount; j++) {
                                        if (m_arrTempoData.get(j).startMeasure <= iNowMiniMeasure
                                                && m_arrTempoData.get(j).endMeasure >= iNowMiniMeasure) {
                                            if (mBeatTicks != m_arrTempoData.get(j).beatTick) {
                                                mBeatTicks = m_arrTempoData.get(j).beatTick;
                                                mBeatTime = calcBeatTime();
                                            }

                                            if (mBPM != m_arrTempoData.get(j).bpm) {
                                                // The beat ticks are set before setBpm because
                                                // setBpm derives the beat time from them.
                                                mBeatTicks = m_arrTempoData.get(j).beatTick;
                                                setBpm(m_arrTempoData.get(j).bpm);
                                                m_lPastTime = tickToTime(iNowPosTick);
                                                m_lStartTime = System.currentTimeMillis() - m_lPastTime;
                                            }
                                            break;
                                        }
                                    }
                                }

                                int iRemain = mNoteDataSize - (m_iNextTickPos + 1);
                                if (iRemain >= 30) max = iRemain;
                                for (int i = 1; i < max; i++) {
                                    if (m_iNextTickPos + i >= mNoteDataSize) {
                                        break;
                                    }

                                    if (m_arrNoteData.get(m_iNextTickPos + i).pitch != 128
                                            && m_arrNoteData.get(m_iNowTickPos).startTick < m_arrNoteData.get(m_iNextTickPos + i).startTick) {
                                        m_iNextTickPos += i;
                                        break;
                                    }
                                }
                            }
                        }

                        //현재 Tick 에서만 Progress 음 updates
                        if (m_iNowTickPos != m_iPrevPos) {
                            for (int j = 0; j < 20 && m_iNowTickPos + j <= m_arrNoteData.size() - 1
                                    && m_arrNoteData.get(m_iNowTickPos).startTick == m_arrNoteData.get(m_iNowTickPos + j).startTick; j++) {

                                if ((m_iSelectHands == 3 || m_arrNoteData.get(m_iNowTickPos + j).hand == g_hand_staff[m_iSelectHands])
                                        && m_arrNoteData.get(m_iNowTickPos + j).pitch < 128
                                        && m_arrNoteData.get(m_iNowTickPos + j).tieType < 2
                                        && iNowTick - m_arrNoteData.get(m_iNowTickPos + j).startTick < 10) {

                                    TimingState temp = new TimingState();
                                    temp.start = m_arrNoteData.get(m_iNowTickPos + j).pitch;

                                    int tie = m_arrNoteData.get(m_iNowTickPos + j).tieType;
                                    // Release falls 4 ticks before the written end: 480 + 120 - 4
                                    // = 596.
                                    if (tie == 0) {
                                        temp.end = m_arrNoteData.get(m_iNowTickPos + j).startTick + m_arrNoteData.get(m_iNowTickPos + j).durationTick - 4;
                                    }
                                    else if (tie == 1) {
                                        //이어진 음의 길이를 모두 더해서 끝나는 tick 을 구한다
                                        int dur_pitch = m_arrNoteData.get(m_iNowTickPos + j).pitch;
                                        int duration = m_arrNoteData.get(m_iNowTickPos + j).durationTick;
                                        int last_tick = m_arrNoteData.get(m_iNowTickPos + j).startTick + m_arrNoteData.get(m_iNowTickPos + j).durationTick;

                                        for (int index = 1; m_iNowTickPos + j + index < m_arrNoteData.size(); index++) {
                                            NoteDataItem next = m_arrNoteData.get(m_iNowTickPos + j + index);
                                            if (last_tick == next.startTick && dur_pitch == next.pitch && next.tieType > 1) {
                                                duration += next.durationTick;
                                                last_tick = next.startTick + next.durationTick;
                                                if (next.tieType == 2) break;
                                            }
                                        }

                                        temp.end = m_arrNoteData.get(m_iNowTickPos + j).startTick + duration - 4;
                                    }

                                    temp.index = m_arrNoteData.get(m_iNowTickPos + j).hand;
                                    temp.step = m_arrNoteData.get(m_iNowTickPos + j).finger;

                                    // Locked because flushPendingNoteOffs and the release loop
                                    // remove entries from the same list.
                                    synchronized (this) { pendingNoteOffs.add(temp); }

                                    // Start messages 6006 and 6021; the release later posts 6007
                                    // and 6022.
                                    sendSMPlayNoteOn(m_arrNoteData.get(m_iNowTickPos + j).pitch, m_arrNoteData.get(m_iNowTickPos + j).durationTick);
                                    sendHandNoteOff(m_arrNoteData.get(m_iNowTickPos + j).pitch, m_arrNoteData.get(m_iNowTickPos + j).hand, m_arrNoteData.get(m_iNowTickPos + j).finger);
                                }
                            }

                            // Marks the position done so its chord is not restarted on the next
                            // pass.
                            m_iPrevPos = m_iNowTickPos;
                        }
                        continue;
                    }

                    log(1, ">> SCORE DATA END > m_arrRepeatData.size() - " + m_arrRepeatData.size() + ", m_iNowRepeat - " + m_iNowRepeat);

                    // At the end, a repeat not yet taken jumps back instead of stopping.
                    if (m_arrRepeatData.size() > m_iNowRepeat) {
                        int imoveStartPage = 0;
                        int imoveStartTick = 0;

                        //반복 시작 마디의 위치를 찾는다
                        for (int j = 0; j < m_arrNoteData.size(); j++) {
                            // The jump target is the first entry with x > 0 in
                            // the target measure y, filtered by hand unless both hands are selected. If
                            // nothing matches, m_iNowTickPos keeps its old value, and the page and
                            // tick stay 0.
                            if (m_iSelectHands == 3) {
                                if (m_arrNoteData.get(j).x > 0
                                        && m_arrNoteData.get(j).measure == m_arrRepeatData.get(m_iNowRepeat).y) {
                                    m_iNowTickPos = j;
                                    imoveStartPage = m_arrNoteData.get(j).page;
                                    imoveStartTick = m_arrNoteData.get(j).startTick;
                                    break;
                                }
                            } else if (m_arrNoteData.get(j).x > 0
                                    && m_arrNoteData.get(j).measure == m_arrRepeatData.get(m_iNowRepeat).y
                                    && m_arrNoteData.get(j).hand == g_hand_staff[m_iSelectHands]) {
                                m_iNowTickPos = j;
                                imoveStartPage = m_arrNoteData.get(j).page;
                                imoveStartTick = m_arrNoteData.get(j).startTick;
                                break;
                            }
                        }

                        // The clock moves back so the past time equals the target tick's time.
                        // Example: a past time of 20000 ms and a target at 12000 ms rewind by
                        // 8000 ms. The target time goes through tickToTime() as a tick position.
                        int iGapTick = mTotalTick - imoveStartTick;
                        int iStarttickTime = (int) (m_lPastTime - tickToTime(imoveStartTick));
                        log(1, ">> gap_time[" + iGapTick + "][" + iStarttickTime + "][" + m_iNowTickPos + "][" + m_arrNoteData.get(m_iNowTickPos).startTick + "]");
                        log(1, ">> gap_tick[" + iGapTick + "][" + iStarttickTime + "][" + m_iNowTickPos + "][" + m_arrNoteData.get(m_iNowTickPos).startTick + "]");

                        // setNowTickPos rebuilds the next position and chord for the target. The
                        // clock is then moved back so run resumes from the target tick, before the
                        // page message and the repeat advance.
                        setNowTickPos(m_iNowTickPos);
                        adjustStartTimeForMinus(iStarttickTime, true);

                        log(1, "[" + m_arrRepeatData.get(m_iNowRepeat).start + "][" + m_iNowTickPos + "][" + imoveStartPage + "][" + m_iNowRepeat + "]");
                        sendDirectionEvent2(m_arrRepeatData.get(m_iNowRepeat).start, m_iNowTickPos, imoveStartPage);
                        m_iNowRepeat++;
                        continue;
                    }

                    // No repeat left: pause, release every sounding note and post 6013 in block
                    // mode or 6010 otherwise, as procEnd does.
                    mPaused = true;
                    flushPendingNoteOffs();
                    if (m_bBlockMode) {
                        sendState(6013);
                        continue;
                    }
                    sendState(6010);
                    continue;
                }

                // Metronome while paused, timed from construction. beatCount rises each pass, so
                // clicks start from the third pass, about 20 ms after start, and then sound on
                // each new beat frame.
                if (mIsOnMetronome && !mStopMetronomeThread) {
                    int iTickCount = (int) Math.floor((System.currentTimeMillis() - mStartTime) / mBeatTime);
                    if (iTickCount != mBeatFrame && beatCount > 1 && !mMuted) {
                        playSound(0);
                    }

                    mBeatFrame = iTickCount;
                    beatCount++;
                }

                // Locked because the add* methods are synchronized on the same object. Each queue
                // is walked backward so a removal does not skip entries.
                synchronized (this) {
                if (otherHandNotes.size() > 0) {
                    int nIdx = otherHandNotes.size();
                    int iNowTick = millisToTick(System.currentTimeMillis() - mStartTime);

                    log(1, ">> now_tick[" + iNowTick + "]");
                    for (int i = 0; i < nIdx; i++) {
                        // A delayed note gets its note-on once its start tick passes, and it is
                        // removed with a note-off once its end tick passes.
                        if (!otherHandNotes.get(nIdx - (i + 1)).visible && otherHandNotes.get(nIdx - (i + 1)).top < iNowTick) {
                            log(1, ">> fAddItemOtherHandNoteOn[2]");

                            sendOtherNoteOn(otherHandNotes.get(nIdx - (i + 1)).left);
                            otherHandNotes.get(nIdx - (i + 1)).visible = true;
                        }

                        if (otherHandNotes.get(nIdx - (i + 1)).right < iNowTick) {
                            sendOtherNoteOff(otherHandNotes.get(nIdx - (i + 1)).left);
                            otherHandNotes.remove(nIdx - (i + 1));
                        }
                    }
                }

                if (melodyNotes.size() > 0) {
                    int nIdx = melodyNotes.size();
                    int iNowTick = millisToTick(System.currentTimeMillis() - mStartTime);

                    for (int i = 0; i < nIdx; i++) {
                        if (!melodyNotes.get(nIdx - (i + 1)).visible && melodyNotes.get(nIdx - (i + 1)).top < iNowTick) {
                            sendMelodyNoteOn(melodyNotes.get(nIdx - (i + 1)).left);
                            melodyNotes.get(nIdx - (i + 1)).visible = true;
                        }

                        if (melodyNotes.get(nIdx - (i + 1)).right < iNowTick) {
                            sendMelodyNoteOff(melodyNotes.get(nIdx - (i + 1)).left);
                            melodyNotes.remove(nIdx - (i + 1));
                        }
                    }
                }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }//while

    }//run

    /**
     * Posts a page change if the next entry is on a later page, then advances and looks up to 20
     * entries ahead for a later real note. It ignores hand and tie, and next stays put if none is
     * found.
     */
    public void moveNextPos() {
        int i;
        if (m_arrNoteData.get(m_iNowTickPos).page < m_arrNoteData.get(m_iNextTickPos).page) {
            log(1, ">> fMoveNextPos > sendChangePageAfter.");
            sendPageChange(m_arrNoteData.get(m_iNextTickPos).page);
        }

        m_iNowTickPos = m_iNextTickPos;

        for (i = 1; i < 21; i++) {
            if (m_iNextTickPos + i >= mNoteDataSize) {
                break;
            }

            if (m_arrNoteData.get(m_iNextTickPos + i).pitch != 128) {
                if (m_arrNoteData.get(m_iNowTickPos).startTick <
                        m_arrNoteData.get(m_iNextTickPos + i).startTick) {
                    m_iNextTickPos += i;
                    break;
                }
            }
        }
    }

    /**
     * Ends playback as run does at the score end: pause, flush, then post 6013 in block mode or
     * 6010 otherwise.
     */
    public void procEnd() {
        mPaused = true;
        log(1, ">> fProcEnd > ");
        flushPendingNoteOffs();

        if (m_bBlockMode)
            sendState(6013);
        else
            sendState(6010);
    }

    /**
     * Makes the first repeat fire again on the next pass and re-enables repeat checks.
     */
    public void resetRepeat() {
        m_iNowRepeat = 0;
        m_bSetCurrentRepeat = false;
    }

    /**
     * The beat time uses the current mBeatTicks, so set the beat length first.
     */
    public void setBpm(int iBpm) {
        mBPM = iBpm;
        mBeatTime = calcBeatTime();
        log(1, ">> SoundManager Class fSetBPM() : mBPM[" + mBPM + ",mBeattick[" + mBeatTicks + "],mBeatTime[" + mBeatTime + "]");
    }

    /**
     * With several tempos, loads the beat length and bpm of the segment holding iTick. A single
     * tempo, or a tick in no segment, leaves both unchanged.
     */
    public void setTempoForTick(int iTick) {
        if (m_iTempoCount > 1) {
            for (int i = 0; i < m_iTempoCount; i++) {
                if (m_arrTempoData.get(i).startTick <= iTick && m_arrTempoData.get(i).endTick > iTick) {
                    mBeatTicks = m_arrTempoData.get(i).beatTick;
                    setBpm(m_arrTempoData.get(i).bpm);
                    return;
                }
            }
        }
    }

    /**
     * Beat unit from the time-signature denominator: 2 gives 240 ticks, 4 gives 120, 8 gives 60,
     * any other value 120. The beat time is not recomputed until setBpm.
     */
    public void setBeatType(int iBeatType) {
        if (iBeatType == 2) {
            mBeatTicks = 240;
        } else if (iBeatType == 4) {
            mBeatTicks = 120;
        } else if (iBeatType == 8) {
            mBeatTicks = 60;
        } else {
            mBeatTicks = 120;
        }
    }

    public void setBeatTicks(int iBeatTicks) {
        mBeatTicks = iBeatTicks;
    }

    /**
     * Needs m_iBlockStartPos and m_iBlockEndtick set first. The last tick is the first start tick
     * after the block end, so entries at 1920 and 2040 with end 1920 give 2040. If no entry starts
     * later, it is the last entry's end.
     */
    public void setBlock() {
        setNowTickPos(m_iBlockStartPos);
        for (int i = 0; i < mNoteDataSize; i++) {
            if (m_arrNoteData.get(i).startTick > m_iBlockEndtick) {
                m_iBlockLasttick = m_arrNoteData.get(i).startTick;
                log(1, ">> -- fSetBlock if CASE > i - " + i + ", m_arrNoteData.get(i).startTick - " + m_arrNoteData.get(i).startTick
                        + ", mBlockEndtick - " + m_iBlockEndtick);
                break;
            }
            if (i + 1 == mNoteDataSize) {
                m_iBlockLasttick = m_arrNoteData.get(i).startTick + m_arrNoteData.get(i).durationTick;
            }
        }
        log(1, "SoundManager.fSetBlock mBlockEndtick - " + m_iBlockEndtick + ", EndNotetick - 0, mBlockLasttick - " + m_iBlockLasttick);
    }

    /**
     * Turns a duration code into ticks: code 7 gives 120 and 12 gives 480. Codes 1 and 20 keep the
     * starting 10, and codes outside 0..20 give 0.
     */
    public int noteTypeToTicks(int iNoteType) {
        int iTicks = 10;
        switch (iNoteType) {
            case 0:
                iTicks = 15;
                break;
            case 1:
            case 20:
                break;
            case 2:
                iTicks = 30;
                break;
            case 3:
                iTicks = 40;
                break;
            case 4:
                iTicks = 60;
                break;
            case 5:
                iTicks = 80;
                break;
            case 6:
                iTicks = 90;
                break;
            case 7:
                iTicks = 120;
                break;
            case 8:
                iTicks = 160;
                break;
            case 9:
                iTicks = 180;
                break;
            case 10:
                iTicks = 240;
                break;
            case 11:
                iTicks = 360;
                break;
            case 12:
                iTicks = 480;
                break;
            case 13:
                iTicks = 720;
                break;
            case 14:
                iTicks = 210;
                break;
            case 15:
                iTicks = 24;
                break;
            case 16:
                iTicks = 96;
                break;
            case 17:
                iTicks = 12;
                break;
            case 18:
                iTicks = 45;
                break;
            case 19:
                iTicks = 23;
                break;
            default:
                iTicks = 0;
                break;
        }
        return iTicks;
    }

    // logging is disabled
    public void log(int level, String msg) {
    }
}
