/*
 * Plays a sorted list of score notes in real time on a worker thread, posting note-on, note-off
 * and navigation messages to an Android Handler. Callers load notes through setNoteData or
 * setPlayNotes, set tempo through setBpm plus addInitialTempo or setTempoData, and position
 * playback with setNowTickPos before calling startAt. run then polls every 10 ms, turns elapsed
 * wall time into a tick with getNowTick, and advances nowTickPos and nextTickPos through
 * playNotes. Time and ticks are related at 120 ticks per quarter beat, piecewise per tempo segment
 * when more than one segment exists. sentNotes is shared between the worker and callers of
 * sendPendingNotes, so each access to it in this class locks on the list.
 */
package com.garvifen.pianoschool.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.config.ServerUrls;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScorePlayer implements Runnable, ServerUrls {

    /**
     * Notes whose note-on has been posted and whose note-off is still due; position holds the
     * pitch and offset the endTick past which run posts the note-off.
     */
    public ArrayList<IntPair> sentNotes;
    Handler handler;
    /**
     * Written by caller threads and read by the worker loop, hence volatile; stopped ends run for
     * good, while paused only skips the work inside each 10 ms cycle.
     */
    private volatile boolean stopped;
    private volatile boolean paused;
    public int bpm;
    /**
     * Cached result of getBeatTime, refreshed by setBpm.
     */
    private float beatTime;
    /**
     * Ticks per counted beat, set by setNoteValue, setBeatFactor or a tempo segment's beatTick;
     * getBeatTime scales the 120-tick quarter by it.
     */
    private int beatFactor;
    ArrayList<NoteDataItem> noteData;
    ArrayList<ChapterItem> playNotes;
    public int noteCount;
    /**
     * Index into playNotes of the chord currently sounding; nextTickPos indexes the next later
     * start, and the two are equal when no later start was found.
     */
    public int nowTickPos;
    /**
     * Index whose chord was last posted; run sends a chord only when nowTickPos differs from it,
     * so each chord fires once. It is -1 before any play.
     */
    public int nowAudioPos;
    public int nextTickPos;
    /**
     * Start tick of the last playable note for the selected hand, set by selectHands.
     */
    public int lastTick;
    public int totalTick;
    public int startTick;
    public int lastPlayedTick;
    /**
     * Tick past which run pauses when stopAtEnd is true; set by applyPlayRange from
     * lastPlayedTick.
     */
    public int nextStopTick;
    private int startPosIndex;
    public boolean stopAtEnd;
    /**
     * 3 plays every staff; any other value indexes staffByHand to choose a single staff.
     */
    private int selectedHand;
    /**
     * Maps a hand value to the staff it plays: hand 1 selects staff 1 and hand 2 staff 0.
     */
    static final int[] staffByHand = new int[]{-1, 1, 0};
    /**
     * Repeat marks read by run: x is the tick that triggers a direction event, index the tick to
     * jump back to at the end, and start, end and y are passed through in messages.
     */
    ArrayList<KeyRegion> repeatList;
    int repeatCount;
    public int repeatIndex;
    /**
     * Checked before firing repeat events during play; this class only ever clears it.
     */
    public boolean suspended;
    ArrayList<NoteEvent> tempoList;
    int tempoCount;
    /**
     * Wall-clock ms at which score time 0 would have begun; lPastTime, the current time minus
     * this, is the elapsed score time in ms that getNowTick turns into a tick.
     */
    public long lStartTime;
    public long lPastTime;

    /**
     * The worker thread starts at once but stays paused, only sleeping, until startAt.
     */
    public ScorePlayer(Context context, Handler handler) {
        this.sentNotes = new ArrayList();
        this.stopped = false;
        this.paused = true;
        this.bpm = 0;
        this.beatTime = 0.0F;
        this.beatFactor = 0;
        this.noteData = new ArrayList();
        this.playNotes = new ArrayList();
        this.noteCount = 0;
        this.nowTickPos = 0;
        this.nowAudioPos = -1;
        this.nextTickPos = 0;
        this.lastTick = 0;
        this.totalTick = 0;
        this.startTick = -1;
        this.lastPlayedTick = -1;
        this.nextStopTick = -1;
        this.startPosIndex = -1;
        this.stopAtEnd = false;
        this.selectedHand = -1;
        this.repeatList = new ArrayList();
        this.repeatCount = 0;
        this.repeatIndex = 0;
        this.suspended = false;
        this.tempoList = new ArrayList();
        this.tempoCount = 0;
        this.handler = handler;
        System.currentTimeMillis();
        // The thread runs this object's run loop and lives until quit sets stopped.
        new Thread(this).start();
    }

    /**
     * Posts a note-off for the pitch; called by the worker when a held note's endTick passes and
     * by sendPendingNotes.
     */
    public void sendNoteOff(int pitch) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6007);
        bundle.putInt("pitch", pitch);
        bundle.putInt("from", 2);
        Message message = this.handler.obtainMessage();
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * duration is in ticks (endTick minus startTick), and lStartTime here carries the elapsed
     * score time in ms at dispatch, stored under ntime.
     */
    public void sendNoteOn(int pitch, int duration, long lStartTime, int velocity) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6006);
        bundle.putInt("pitch", pitch);
        bundle.putInt("duration_tick", duration);
        bundle.putInt("from", 2);
        bundle.putLong("ntime", lStartTime);
        bundle.putInt("velocity", velocity);
        Message message = this.handler.obtainMessage();
        message.setData(bundle);
        this.handler.sendMessage(message);
        this.log(1, ">> sendSMPlayNoteOn[" + pitch + "],[" + duration + "][" + lStartTime + "]");
    }

    /**
     * Converts raw notes into ChapterItems, merging each tie chain into one long note, adds them
     * to playNotes and sorts the list.
     */
    public void setNoteData(ArrayList<NoteDataItem> mNoteData) {
        this.noteData = null;
        this.noteData = mNoteData;

        int i;
        int duration;
        int tick;
        int idx;
        for (i = 0; i < this.noteData.size(); ++i) {
            ChapterItem nd = new ChapterItem();
            nd.startTick = this.noteData.get(i).startTick;
            if (this.noteData.get(i).tieType == 0) {
                nd.endTick = this.noteData.get(i).startTick + this.noteData.get(i).durationTick;
            } else if (this.noteData.get(i).tieType == 1) {
                // The local named duration holds the pitch each tie continuation must match; idx
                // is the tick where the next continuation must start.
                duration = this.noteData.get(i).pitch;
                tick = this.noteData.get(i).durationTick;
                idx = this.noteData.get(i).startTick + this.noteData.get(i).durationTick;

                // follow the tie chain of the same pitch and add up its durations
                for(int j = 1; i + j < this.noteData.size(); ++j) {
                    // A candidate must start exactly where the chain currently ends and share its
                    // pitch; other notes in between are passed over, and matches with tieType 0 or
                    // 1 add nothing.
                    if (idx == this.noteData.get(i + j).startTick && duration == this.noteData.get(i + j).pitch) {
                        if (this.noteData.get(i + j).tieType > 1) {
                            tick += this.noteData.get(i + j).durationTick;
                            idx = this.noteData.get(i + j).startTick + this.noteData.get(i + j).durationTick;
                            // tieType 2 closes the chain; other values above 1 extend it and the
                            // search goes on.
                            if (this.noteData.get(i + j).tieType == 2) {
                                break;
                            }
                        }
                    }
                }

                // For a tie start at tick 0 lasting 480 followed by a same-pitch note at 480
                // lasting 480 with tieType 2, tick reaches 960 and endTick becomes 956.
                nd.endTick = this.noteData.get(i).startTick + tick - 4;
            }

            nd.pitch = this.noteData.get(i).pitch;
            nd.staff = this.noteData.get(i).staff;
            // velocity comes from the note's durationTick passed through velocityToWidth.
            nd.velocity = this.velocityToWidth(this.noteData.get(i).durationTick);
            // Continuation notes (tieType 2 or more) are dropped because their length is already
            // in the chain start, and pitches of 128 or more are never played.
            if (this.noteData.get(i).tieType < 2 && this.noteData.get(i).pitch < 128) {
                this.playNotes.add(nd);
            }
        }

        // Sorting by startTick, staff and pitch keeps each chord contiguous, which setNowTickPos
        // and run's chord loop rely on.
        Collections.sort(this.playNotes, new NoteComparator());
        this.log(1, ">> m_arrNoteForPlaying 정렬 후 내용 전체 내용 순차 표시");

        for(i = 0; i < this.playNotes.size(); ++i) {
            this.log(1, ">> m_arrNoteForPlaying.get[" + i + "] starttick[" + this.playNotes.get(i).startTick + "], staff" + this.playNotes.get(i).staff + "], pitch[" + this.playNotes.get(i).pitch + "], endtick[" + this.playNotes.get(i).endTick + "]");
        }

        // noteCount must track playNotes.size(); run's look-ahead and applyPlayRange bound their
        // loops by it.
        this.noteCount = this.playNotes.size();
        this.log(1, ">>2mTotalTick[" + this.totalTick + "],mNoteDataSize[" + this.noteCount + "]");
    }

    /**
     * Keeps the given list itself, so the removal of zero-length notes and the sort below change
     * the caller's list too.
     */
    public void setPlayNotes(ArrayList<ChapterItem> playNotes) {
        this.playNotes = playNotes;

        int count;
        // Walks from the end so removing an entry does not shift the indexes still to be visited.
        for(count = this.playNotes.size(); count > 0; --count) {
            if (this.playNotes.get(count - 1).startTick == this.playNotes.get(count - 1).endTick) {
                this.playNotes.remove(count - 1);
            }
        }

        Collections.sort(this.playNotes, new NoteComparator());
        this.log(1, ">> m_arrNoteForPlaying 정렬 후 내용 전체 내용 순차 표시");

        for(count = 0; count < this.playNotes.size(); ++count) {
            this.log(1, ">> m_arrNoteForPlaying.get[" + count + "] starttick[" + this.playNotes.get(count).startTick + "], staff" + this.playNotes.get(count).staff + "], pitch[" + this.playNotes.get(count).pitch + "], endtick[" + this.playNotes.get(count).endTick + "]");
        }

        this.noteCount = this.playNotes.size();
        this.log(1, ">>2mTotalTick[" + this.totalTick + "],mNoteDataSize[" + this.noteCount + "]");
    }

    /**
     * Builds one tempo segment from tick 0 to the last note's start at the current bpm. Needs at
     * least one note and bpm set first; with tempoCount at 1, tickToTime and getNowTick use their
     * single-bpm formulas, so the segment's str_time and end_time are not filled here.
     */
    public void addInitialTempo() {
        NoteEvent nEvent = new NoteEvent();
        nEvent.bpm = this.bpm;
        nEvent.type = 1;
        nEvent.startTick = 0;
        nEvent.endTick = this.playNotes.get(this.noteCount - 1).startTick;
        this.tempoList.add(nEvent);
        this.tempoCount = 1;
    }

    /**
     * For starts [0, 0, 480, 960] and tick 600, nowTickPos becomes 2 and nextTickPos 3; for tick 0
     * the exact match gives index 0, the first note of that chord.
     */
    public void setNowTickPos(int iNowTick) {
        boolean nowTickFound = false;

        int i;
        for(i = 0; i < this.playNotes.size(); ++i) {
            if (this.playNotes.get(i).startTick == iNowTick) {
                this.nowTickPos = i;
                nowTickFound = true;
                break;
            }
        }

        if (!nowTickFound) {
            // With no exact match, nowTickPos becomes the last note starting at or before the
            // tick; if the tick precedes every note, nowTickPos keeps its old value.
            for(i = 0; i < this.playNotes.size() && this.playNotes.get(i).startTick <= iNowTick; ++i) {
                this.nowTickPos = i;
            }
        }

        // nextTickPos is left unchanged when no note starts after the tick.
        for(i = 0; i < this.playNotes.size(); ++i) {
            if (this.playNotes.get(i).startTick > iNowTick) {
                this.nextTickPos = i;
                break;
            }
        }

        this.log(1, ">> setNowTickPos > iNowTick[" + iNowTick + "],mNowTickPos[" + this.nowTickPos + "],[" + this.playNotes.get(this.nowTickPos).startTick + "]");
    }

    /**
     * Stores the list itself; repeatIndex is not reset here, which resetRepeat and setRepeatIndex
     * do.
     */
    public void setRepeatData(ArrayList<KeyRegion> repeatData) {
        this.repeatList = repeatData;
        this.repeatCount = this.repeatList.size();
    }

    /**
     * Fills each segment's str_time and end_time in ms, chaining each segment onto the previous
     * end_time so tickToTime and getNowTick can map across tempo changes.
     */
    public void setTempoData(ArrayList<NoteEvent> tempoData) {
        this.log(1, ">> setTempoData");
        this.tempoList = tempoData;
        this.tempoCount = this.tempoList.size();

        int i;
        float quarter_note_playing_time_t2;

        for(i = 0; i < this.tempoCount; ++i) {
            float minute_per_beat;
            // At b bpm a segment runs b/60*120 ticks per second, and its length is the gap between
            // consecutive endTick values. Segment 0 at 120 bpm to tick 960 ends at 960/240*1000 =
            // 4000 ms; segment 1 at 60 bpm to tick 1440 adds 480/120*1000 = 4000 ms, spanning 4000
            // to 8000 ms.
            if (i > 0) {
                minute_per_beat = (float)this.tempoList.get(i).bpm / 60.0F;
                quarter_note_playing_time_t2 = minute_per_beat * 120.0F;
                float quarter_note_playing_time_ms2 = (float)(this.tempoList.get(i).endTick - this.tempoList.get(i - 1).endTick) / quarter_note_playing_time_t2 * 1000.0F;
                // Each segment's duration is truncated to whole ms before being added, so under 1
                // ms is lost per segment.
                this.tempoList.get(i).end_time = (long) (this.tempoList.get(i - 1).end_time + (long)quarter_note_playing_time_ms2);
                this.tempoList.get(i).str_time = this.tempoList.get(i - 1).end_time;
            } else {
                minute_per_beat = (float)this.tempoList.get(i).bpm / 60.0F;
                quarter_note_playing_time_t2 = minute_per_beat * 120.0F;
                float quarter_note_playing_time_ms2 = (float)this.tempoList.get(i).endTick / quarter_note_playing_time_t2 * 1000.0F;
                this.tempoList.get(i).end_time = (long)quarter_note_playing_time_ms2;
                this.tempoList.get(i).str_time = 0L;
            }
        }

        for(i = 0; i < this.tempoCount; ++i) {
            this.log(1, ">> SoundOut > i[" + i + "/" + this.tempoCount + "], srt_time[" + this.tempoList.get(i).str_time + "], end_time[" + this.tempoList.get(i).end_time + "], endtick[" + this.tempoList.get(i).endTick + "]");
        }

    }

    public void setTotalTick(int total) {
        this.totalTick = total;
    }

    /**
     * Milliseconds per counted beat: 60000/bpm is one quarter, scaled by beatFactor/120. At 120
     * bpm a factor of 120 gives 500 ms and 240 gives 1000 ms.
     */
    public float getBeatTime() {
        return 60000.0F / (float)this.bpm * ((float)this.beatFactor / 120.0F);
    }

    /**
     * Releases held notes first, then ends the worker loop after its current sleep; the thread is
     * not restarted afterwards.
     */
    public void quit() {
        this.flushAndPause();
        this.stopped = true;
    }

    /**
     * Inverse of tickToTime. Past the last segment's end_time the result is clamped to its endTick;
     * a time inside no segment returns 0.
     */
    public int getNowTick() {
        int tmp = 0;
        int pastTimeToTick = 0;
        if (this.tempoCount > 1) {
            if (this.lPastTime < this.tempoList.get((this.tempoCount - 1)).end_time) {
                for(int i = 0; i < this.tempoCount; ++i) {
                    if (this.lPastTime >= this.tempoList.get(i).str_time && this.lPastTime < this.tempoList.get(i).end_time) {
                        int pitch = this.tempoList.get(i).bpm;

                        // Ticks into the segment are bpm/60*120 per second of time past its
                        // str_time, added to the segment's startTick.
                        tmp = (int)((float)pitch / 60.0F * 120.0F * ((float)(this.lPastTime - this.tempoList.get(i).str_time) / 1000.0F));
                        pastTimeToTick = this.tempoList.get(i).startTick + tmp;
                        this.log(1, ">> fGetNowTick > [" + i + "],bpm[" + pitch + "],lPastTime[" + this.lPastTime + "],tick[" + this.tempoList.get(i).startTick + "], tmp_1[" + tmp + "],return_v[" + pastTimeToTick + "]");
                        break;
                    }
                }
            } else {
                pastTimeToTick = this.tempoList.get((this.tempoCount - 1)).endTick;
            }
        } else {
            // Single tempo: 120 bpm and 2500 ms give 2*120*2.5 = 600 ticks.
            pastTimeToTick = (int)((float)this.bpm / 60.0F * 120.0F * ((float)this.lPastTime / 1000.0F));
        }

        return pastTimeToTick;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Steps to the next chord, then searches from the list start for the first later start; with
     * none, nextTickPos stays equal to nowTickPos.
     */
    public void updateNextTickPos() {
        this.nowTickPos = this.nextTickPos;

        for(int i = 0; i < this.playNotes.size(); ++i) {
            if (this.playNotes.get(i).startTick > this.playNotes.get(this.nowTickPos).startTick) {
                this.nextTickPos = i;
                break;
            }
        }

    }

    public void resetRepeat() {
        this.repeatIndex = 0;
        this.suspended = false;
    }

    /**
     * Recomputes the cached beatTime, so beatFactor should be set first when both change, as run
     * does on a tempo change.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
        this.beatTime = this.getBeatTime();
        this.log(1, ">> SoundOut Class fSetBPM() : mBPM - " + this.bpm + ", mBeatTime - " + this.beatTime);
    }

    /**
     * Maps a note-value denominator to ticks per beat at 120 per quarter: 2 gives 240, 8 gives 60,
     * and 4 or any other value 120.
     */
    public void setNoteValue(int factor) {
        if (factor == 2) {
            this.beatFactor = 240;
        } else if (factor == 4) {
            this.beatFactor = 120;
        } else if (factor == 8) {
            this.beatFactor = 60;
        } else {
            this.beatFactor = 120;
        }

    }

    public void setBeatFactor(int factor) {
        this.beatFactor = factor;
    }

    /**
     * Needs startPosIndex from findStartPosIndex and lastPlayedTick set. With starts [0, 480, 960]
     * and lastPlayedTick 480, nextStopTick becomes 960; with lastPlayedTick 960 it becomes the
     * last note's endTick. run honours it only while stopAtEnd is true.
     */
    public void applyPlayRange() {
        this.setNowTickPos(this.playNotes.get(this.startPosIndex).startTick);

        // the stop tick is the first note start after the range end, or the end of the last note
        for(int i = 0; i < this.noteCount; ++i) {
            if (this.playNotes.get(i).startTick > this.lastPlayedTick) {
                this.nextStopTick = this.playNotes.get(i).startTick;
                break;
            }
            if (i + 1 == this.noteCount) {
                this.nextStopTick = this.playNotes.get(i).endTick;
            }
        }
    }

    /**
     * Takes the first note starting exactly at startTick; with no match startPosIndex keeps its
     * previous value.
     */
    public void findStartPosIndex() {
        for(int i = 0; i < this.playNotes.size(); ++i) {
            if (this.playNotes.get(i).startTick == this.startTick) {
                this.startPosIndex = i;
                break;
            }
        }
    }

    /**
     * Each active cycle recomputes elapsed time, releases expired notes, then either handles the
     * end of the score or advances through playNotes, and finally posts the current chord if it
     * has not been sent. Any exception is printed and the loop carries on with the next cycle.
     */
    public void run() {
        int NoteDuration = 0;

        while(!this.stopped) {
            try {
                Thread.sleep(10L);
                if (!this.paused) {
                    long currentTime = System.currentTimeMillis();
                    this.lPastTime = currentTime - this.lStartTime;
                    int iNowTick = this.getNowTick();
                    // Past the range end the player pauses; later cycles skip all work, so notes
                    // still in sentNotes wait for flushAndPause or a resume.
                    if (this.stopAtEnd && (iNowTick > this.nextStopTick)) {
                        this.paused = true;
                    } else {
                        synchronized (this.sentNotes) {
                            int sentCount = this.sentNotes.size();
                            // Iterates from the last entry so removals don't shift unvisited
                            // entries; a note is released once the tick has passed its endTick.
                            for(int i = 0; i < sentCount; ++i) {
                                int sentNoteSize = sentCount - 1 - i;
                                if (iNowTick > this.sentNotes.get(sentNoteSize).offset) {
                                    this.sendNoteOff(this.sentNotes.get(sentNoteSize).position);
                                    this.sentNotes.remove(sentNoteSize);
                                }
                            }
                        }

                        this.log(1, "run() > iNowTick[" + iNowTick + "],[" + this.totalTick + "][" + this.repeatIndex + "],lStartTime[" + this.lStartTime + "],lPastTime[" + this.lPastTime + "]for[" + this.playNotes.size() + "]");
                        boolean isRepeat = false;
                        int tickAtRepeat;
                        int NoteDuration2 = 0;
                        int n;
                        // End of the score: the next pending repeat, if any, jumps back; otherwise
                        // playback pauses.
                        if (this.playNotes == null || this.playNotes.size() == 0 || iNowTick >= this.totalTick) {
                            this.log(1, ">> SCORE DATA END > m_arrRepeatData.size() - " + this.repeatList.size() + ", m_iNowRepeat - " + this.repeatIndex);
                            if (this.repeatCount > this.repeatIndex) {
                                tickAtRepeat = 0;

                                // Finds the repeat target by its index tick, limited to the
                                // selected staff unless every hand plays; if nothing matches,
                                // tickAtRepeat stays 0 and playback jumps to tick 0.
                                for(n = 0; n < this.playNotes.size(); ++n) {
                                    if (this.selectedHand == 3) {
                                        if (this.playNotes.get(n).startTick == this.repeatList.get(this.repeatIndex).index) {
                                            this.nowTickPos = n;
                                            tickAtRepeat = this.playNotes.get(n).startTick;
                                            break;
                                        }
                                    } else if (this.playNotes.get(n).startTick == this.repeatList.get(this.repeatIndex).index && this.playNotes.get(n).staff == staffByHand[this.selectedHand]) {
                                        this.nowTickPos = n;
                                        tickAtRepeat = this.playNotes.get(n).startTick;
                                        break;
                                    }
                                }

                                // Moves elapsed time back so it equals the repeat target's time.
                                // For example, a past time of 8000 ms and target 960 at 120 bpm
                                // (4000 ms) move it back 4000 ms.
                                int midOffset = (int)(this.lPastTime - this.tickToTime(tickAtRepeat));
                                // setNowTickPos resets both indexes at the target, moving
                                // lStartTime makes the next getNowTick land on that tick, and
                                // sendDirectionEvent2 reports the new index.
                                this.setNowTickPos(tickAtRepeat);
                                this.adjustStartTime(midOffset, true);
                                this.sendDirectionEvent2(this.repeatList.get(this.repeatIndex).start, this.nowTickPos, 0);
                                ++this.repeatIndex;
                            } else {
                                this.paused = true;
                            }
                        } else {
                            // Equal indexes mean the previous look-ahead found no later start; the
                            // repeat check here needs the current note to start exactly at the
                            // repeat's x tick.
                            if (this.nowTickPos == this.nextTickPos) {
                                this.log(1, "OUT (mNowTickPos == mNextTickPos)");
                                if (this.repeatCount > 0 && !this.suspended && this.repeatCount > this.repeatIndex && this.playNotes.get(this.nowTickPos).startTick == this.repeatList.get(this.repeatIndex).x) {
                                    this.sendDirectionEvent(this.repeatList.get(this.repeatIndex).start, this.repeatList.get(this.repeatIndex).end, this.repeatList.get(this.repeatIndex).y, this.playNotes.get(this.nowTickPos).startTick);
                                    ++this.repeatIndex;
                                    isRepeat = true;
                                }

                                // The look-ahead bound is the remaining count raised to at least
                                // 30, though the loop also stops at noteCount. It takes the first
                                // later entry whose pitch is not 128 and whose start exceeds the
                                // current note's; with none, nextTickPos stays put.
                                NoteDuration2 = this.noteCount - (this.nextTickPos + 1);
                                if (NoteDuration2 < 30) {
                                    NoteDuration2 = 30;
                                }

                                for(NoteDuration = 1; NoteDuration < NoteDuration2 && this.nextTickPos + NoteDuration < this.noteCount; ++NoteDuration) {
                                    if (this.playNotes.get(this.nextTickPos + NoteDuration).pitch != 128 && this.playNotes.get(this.nowTickPos).startTick < this.playNotes.get(this.nextTickPos + NoteDuration).startTick) {
                                        this.nextTickPos += NoteDuration;
                                        break;
                                    }
                                }
                            } else {
                                this.log(1, "1[" + this.playNotes.get(this.nextTickPos).startTick + "],2[" + iNowTick + "],3[" + this.nowTickPos + "]");
                                // Here a repeat fires once the tick has passed its x, posting a
                                // direction event; isRepeat then skips this cycle's tempo check
                                // and note output.
                                if (this.repeatCount > 0 && !this.suspended) {
                                    this.log(1, "1[" + this.repeatCount + "][" + iNowTick + "][" + this.repeatIndex + "][" + this.playNotes.get(this.nowTickPos).startTick + "]");
                                    if (this.repeatCount > this.repeatIndex && iNowTick > this.repeatList.get(this.repeatIndex).x) {
                                        this.log(1, "[" + this.repeatList.get(this.repeatIndex).x + "]");
                                        this.sendDirectionEvent(this.repeatList.get(this.repeatIndex).start, this.repeatList.get(this.repeatIndex).end, this.repeatList.get(this.repeatIndex).y, this.playNotes.get(this.nowTickPos).startTick);
                                        ++this.repeatIndex;
                                        isRepeat = true;
                                    }
                                }

                                // The next chord becomes current only after the tick has moved
                                // strictly past its start.
                                if (this.playNotes.get(this.nextTickPos).startTick < iNowTick) {
                                    this.nowTickPos = this.nextTickPos;
                                    // With several segments, entering one of different bpm updates
                                    // beatFactor and bpm, then re-anchors lStartTime so lPastTime
                                    // equals tickToTime of the new note's start, keeping elapsed
                                    // time and tick in step.
                                    if (this.tempoCount > 1 && !isRepeat) {
                                        tickAtRepeat = this.playNotes.get(this.nowTickPos).startTick;

                                        for(n = 0; n < this.tempoCount; ++n) {
                                            if (this.tempoList.get(n).startTick <= iNowTick && this.tempoList.get(n).endTick >= iNowTick) {
                                                if (this.bpm != this.tempoList.get(n).bpm) {
                                                    this.beatFactor = this.tempoList.get(n).beatTick;
                                                    this.setBpm(this.tempoList.get(n).bpm);
                                                    this.lPastTime = this.tickToTime(tickAtRepeat);
                                                    this.lStartTime = System.currentTimeMillis() - this.lPastTime;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    NoteDuration2 = this.noteCount - (this.nextTickPos + 1);
                                    if (NoteDuration2 < 30) {
                                        NoteDuration2 = 30;
                                    }

                                    for(NoteDuration = 1; NoteDuration < NoteDuration2 && this.nextTickPos + NoteDuration < this.noteCount; ++NoteDuration) {
                                        if (this.playNotes.get(this.nextTickPos + NoteDuration).pitch != 128 && this.playNotes.get(this.nowTickPos).startTick < this.playNotes.get(this.nextTickPos + NoteDuration).startTick) {
                                            this.nextTickPos += NoteDuration;
                                            break;
                                        }
                                    }
                                }
                            }

                            log(1, "SoundOut >> mNowTickPos - " + this.nowTickPos + ", mNextTickPos - " + this.nextTickPos);

                            // nowAudioPos records each posted chord so it is sent once; up to 20
                            // consecutive entries sharing the current start are checked.
                            if (!isRepeat && this.nowTickPos != this.nowAudioPos) {
                                this.log(1, "AUDIO OUT >> mNowTickPos - " + this.nowTickPos + ", mNowAudioPos - " + this.nowAudioPos);

                                for(NoteDuration = 0; NoteDuration < 20 && this.nowTickPos + NoteDuration <= this.playNotes.size() - 1 && this.playNotes.get(this.nowTickPos).startTick == this.playNotes.get(this.nowTickPos + NoteDuration).startTick; ++NoteDuration) {
                                    // A note sounds only if it is on the selected staff or every
                                    // hand plays, its pitch is below 128, and the tick is under 10
                                    // past its start, so notes reached late stay silent.
                                    if ((this.selectedHand == 3 || this.playNotes.get(this.nowTickPos + NoteDuration).staff == staffByHand[this.selectedHand]) && this.playNotes.get(this.nowTickPos + NoteDuration).pitch < 128 && iNowTick - this.playNotes.get(this.nowTickPos + NoteDuration).startTick < 10) {
                                        IntPair pair = new IntPair();
                                        pair.position = this.playNotes.get(this.nowTickPos + NoteDuration).pitch;
                                        int startTick = this.playNotes.get(this.nowTickPos + NoteDuration).startTick;
                                        // offset is the endTick past which the release loop above
                                        // posts this note's note-off.
                                        pair.offset = this.playNotes.get(this.nowTickPos + NoteDuration).endTick;
                                        synchronized (this.sentNotes) {
                                            this.sentNotes.add(pair);
                                        }
                                        tickAtRepeat = this.playNotes.get(this.nowTickPos + NoteDuration).endTick - this.playNotes.get(this.nowTickPos + NoteDuration).startTick;
                                        this.sendNoteOn(this.playNotes.get(this.nowTickPos + NoteDuration).pitch, tickAtRepeat, this.lPastTime, this.playNotes.get(this.nowTickPos + NoteDuration).velocity);
                                    }
                                }

                                this.nowAudioPos = this.nowTickPos;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Needs nowTickPos set, e.g. by setNowTickPos. Elapsed time is backdated to the current note's
     * time so getNowTick resumes there: a note at tick 960 at 120 bpm gives plusTime 4000 and
     * lStartTime = startTime - 4000. nowAudioPos one below makes that chord post on the first
     * cycle.
     */
    public void startAt(long startTime) {
        this.nowAudioPos = this.nowTickPos - 1;
        long plusTime = this.tickToTime(this.playNotes.get(this.nowTickPos).startTick);
        this.lStartTime = startTime - plusTime;
        this.lPastTime = plusTime;
        this.paused = false;

        this.log(1, ">> fStartTime > mNowTickPos[" + this.nowTickPos + "],starttick[" + this.playNotes.get(this.nowTickPos).startTick + "],lPlusTime[" + plusTime + "],starttime[" + startTime + "],lStartTime[" + this.lStartTime + "],lPastTime[" + this.lPastTime + "]");
    }

    /**
     * Silences held notes before pausing so nothing keeps sounding while the worker idles.
     */
    public void flushAndPause() {
        this.sendPendingNotes();
        this.paused = true;
    }

    /**
     * Posts note-offs for all held notes and empties sentNotes, working from the last entry down
     * under the same lock the worker uses.
     */
    public void sendPendingNotes() {
        synchronized (this.sentNotes) {
            int n = this.sentNotes.size();

            for(int i = 0; i < n; ++i) {
                int pos = n - 1 - i;
                if (pos > -1 && pos < n) {
                    this.sendNoteOff(this.sentNotes.get(pos).position);
                    this.sentNotes.remove(pos);
                }
            }
        }

    }

    /**
     * Milliseconds per tick are 60000/bpm/120, about 4.17 at 120 bpm. With several segments the
     * tick is looked up in [startTick, endTick) and offset from that segment's str_time; a tick in
     * no segment, including the last segment's endTick, gives 0.
     */
    public long tickToTime(int iTick) {
        if (this.tempoCount > 1) {
            for(int i = 0; i < this.tempoCount; ++i) {
                if (iTick >= this.tempoList.get(i).startTick && iTick < this.tempoList.get(i).endTick) {
                    float minute_per_beat = (float)60000 / (float)this.tempoList.get(i).bpm;
                    float quarter_note_playing_time_t2 = minute_per_beat / 120.0F;
                    float quarter_note_playing_time_ms2 = quarter_note_playing_time_t2 * (float)(iTick - this.tempoList.get(i).startTick);
                    return this.tempoList.get(i).str_time + (long)quarter_note_playing_time_ms2;
                }
            }
            return 0L;
        }

        float minute_per_beat = (float)60000 / (float)this.bpm;
        float quarter_note_playing_time_t2 = minute_per_beat / 120.0F;
        float tmp = quarter_note_playing_time_t2 * (float)iTick;
        return (long)tmp;
    }

    /**
     * Same mapping as tickToTime computed in one expression, with the result logged in the
     * multi-segment case.
     */
    public long tickToTime2(int iTick) {
        long return_v;
        if (this.tempoCount > 1) {
            return_v = 0L;
            for(int i = 0; i < this.tempoCount; ++i) {
                if (iTick >= this.tempoList.get(i).startTick && iTick < this.tempoList.get(i).endTick) {
                    return_v = (long)(60000.0F / (float)this.tempoList.get(i).bpm / 120.0F * (float)(iTick - this.tempoList.get(i).startTick)) + this.tempoList.get(i).str_time;
                    break;
                }
            }
            this.log(1, "fTickToTime2 - iTick[" + iTick + "],iTickTime[" + return_v + "]");
            return return_v;
        }

        return_v = (long)(60000.0F / (float)this.bpm / 120.0F * (float)iTick);
        return return_v;
    }

    /**
     * bMinus true moves elapsed time back by lPlusTime ms and re-anchors lStartTime to now. bMinus
     * false sets elapsed time to about lPlusTime: with a current lPastTime of 5000 and lPlusTime
     * 3000, lStartTime moves 2000 ms later, so lPastTime becomes roughly 3000. Both clear
     * suspended.
     */
    public void adjustStartTime(int lPlusTime, boolean bMinus) {
        this.log(1, ">> A > fSetMinusStartTime2[" + this.lStartTime + "][" + this.lPastTime + "][" + lPlusTime + "]");
        long curtime;
        if (bMinus) {
            curtime = System.currentTimeMillis();
            this.lPastTime -= (long)lPlusTime;
            this.lStartTime = curtime - this.lPastTime;
            this.log(1, ">> A > fSetMinusStartTime2[" + this.lStartTime + "][" + curtime + "][" + this.lPastTime + "]");
        } else {
            this.lStartTime += (long)((int)this.lPastTime - lPlusTime);
            curtime = System.currentTimeMillis();
            this.lPastTime = curtime - this.lStartTime;
            this.log(1, ">> A > fSetMinusStartTime2[" + this.lStartTime + "][" + curtime + "][" + this.lPastTime + "]");
        }

        this.suspended = false;
    }

    /**
     * Unlike startAt, keeps lStartTime, so time spent paused counts as elapsed on the next cycle.
     */
    public void resume() {
        this.paused = false;
    }

    /**
     * Like setNowTickPos, this takes the first exact match, but has no fallback when no note
     * starts at the tick.
     */
    public void setNowTickPosQuick(int iNowTick) {
        int i;
        for(i = 0; i < this.playNotes.size(); ++i) {
            if (this.playNotes.get(i).startTick == iNowTick) {
                this.nowTickPos = i;
                break;
            }
        }

        for(i = 0; i < this.playNotes.size(); ++i) {
            if (this.playNotes.get(i).startTick > iNowTick) {
                this.nextTickPos = i;
                break;
            }
        }

    }

    public void logTempo() {
        for(int i = 0; i < this.tempoList.size(); ++i) {
            this.log(1, ">> m_arrTempoData [" + this.tempoList.get(i).startTick + "][" + this.tempoList.get(i).endTick + "][" + this.tempoList.get(i).bpm + "][" + this.tempoList.get(i).str_time + "][" + this.tempoList.get(i).end_time + "]");
        }

        this.log(1, ">> mNowTickPos[" + this.nowTickPos + "],[" + this.playNotes.get(this.nowTickPos).startTick + "]");
    }

    /**
     * Sets which repeat mark is next and re-enables repeat handling.
     */
    public void setRepeatIndex(int iRepeat) {
        this.repeatIndex = iRepeat;
        this.suspended = false;
    }

    /**
     * Scans from the last note backwards and sets lastTick to the start of the last note with
     * pitch below 128 on the selected staff, or on any staff when hand is 3; lastTick is unchanged
     * if none matches.
     */
    public void selectHands(int hand) {
        this.selectedHand = hand;

        for(int i = 0; i < this.playNotes.size(); ++i) {
            if (this.selectedHand == 3) {
                if (this.playNotes.get(this.playNotes.size() - (i + 1)).pitch < 128) {
                    this.lastTick = this.playNotes.get(this.playNotes.size() - (i + 1)).startTick;
                    this.log(1, ">> fSetSelectHands > update mLastTick - " + this.lastTick);
                    break;
                }
            } else if (this.playNotes.get(this.playNotes.size() - (i + 1)).pitch < 128 && this.playNotes.get(this.playNotes.size() - (i + 1)).staff == staffByHand[this.selectedHand]) {
                this.lastTick = this.playNotes.get(this.playNotes.size() - (i + 1)).startTick;
                this.log(1, ">> fSetSelectHands > update mLastTick - " + this.lastTick);
                break;
            }
        }

    }

    /**
     * Maps the value by bands of 30: below 31 gives 70, below 61 gives 90, below 91 gives 100,
     * below 121 gives 110, and 121 or more gives 120.
     */
    public int velocityToWidth(int velocity) {
        int note_width = 120;
        if (velocity < 31) {
            note_width = 70;
        } else if (velocity < 31) {
            note_width = 80;
        } else if (velocity < 61) {
            note_width = 90;
        } else if (velocity < 91) {
            note_width = 100;
        } else if (velocity < 121) {
            note_width = 110;
        }

        return note_width;
    }

    /**
     * Posts a repeat notice: start goes under eid, with end, mov and the current note's start tick
     * as ntick.
     */
    public void sendDirectionEvent(int start, int end, int mov, int ntick) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6032);
        bundle.putInt("eid", start);
        bundle.putInt("end", end);
        bundle.putInt("mov", mov);
        bundle.putInt("ntick", ntick);
        Message message = this.handler.obtainMessage();
        message.setData(bundle);
        this.handler.sendMessage(message);
        this.log(1, ">> sendDirectionEvento > [" + start + "][" + end + "][" + mov + "][" + ntick + "]");
    }

    /**
     * Posts the new note index after an end-of-score repeat as now_pos, together with mov_page.
     */
    public void sendDirectionEvent2(int end, int mov, int mov_page) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6034);
        bundle.putInt("now_pos", mov);
        bundle.putInt("mov_page", mov_page);
        Message message = this.handler.obtainMessage();
        message.setData(bundle);
        this.handler.sendMessage(message);
        this.log(1, ">> sendDirectionEvent2 > ");
    }

    /**
     * Orders by startTick, then staff, then pitch, all ascending; entries equal on all three
     * compare as 0, and Collections.sort keeps them in input order.
     */
    static class NoteComparator implements Comparator<ChapterItem> {
        NoteComparator() {
        }

        public int compare(ChapterItem o1, ChapterItem o2) {
            return o1.startTick < o2.startTick ? -1 : (o1.startTick > o2.startTick ? 1 : (o1.staff < o2.staff ? -1 : (o1.staff > o2.staff ? 1 : (o1.pitch < o2.pitch ? -1 : (o1.pitch > o2.pitch ? 1 : 0)))));
        }
    }

    public void log(int level, String log) {
    }
}
