package com.garvifen.pianoschool.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score clock: ticks and tempo segments, the section (block) end and the repeat jump. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    static NoteEvent tempo(int bpm, int startTick, int endTick, int beatTick, int beatCount) {
        NoteEvent tempo = new NoteEvent();
        tempo.bpm = bpm;
        tempo.startTick = startTick;
        tempo.endTick = endTick;
        tempo.beatTick = beatTick;
        tempo.beatCount = beatCount;
        return tempo;
    }

    /** Quarter notes of 120 ticks (code 7), four to a measure, all on page 1. */
    private static ArrayList<NoteDataItem> quarters(int... pitches) {
        ArrayList<NoteDataItem> notes = new ArrayList<>();
        for (int i = 0; i < pitches.length; i++) {
            NoteDataItem note = new NoteDataItem();
            note.startTick = i * 120;
            note.duration = 7;
            note.durationTick = 120;
            note.pitch = pitches[i];
            note.x = 100 + i * 50;
            note.measure = 1 + i / 4;
            note.page = 1;
            notes.add(note);
        }
        return notes;
    }

    @Test
    public void tempoSegmentsMapTicksToTimeAndMeasures() {
        SoundManager clock = new SoundManager(null, null);
        ArrayList<NoteEvent> tempos = new ArrayList<>();
        // 6/8 as two 180-tick beats at 60 BPM to tick 720, then 4/4 at 120 BPM to tick 1200
        tempos.add(tempo(60, 0, 720, 180, 2));
        tempos.add(tempo(120, 720, 1200, 120, 4));
        clock.setTempoData(tempos);
        assertEquals(6000, tempos.get(0).end_time);
        assertEquals(6000, tempos.get(1).str_time);
        assertEquals(8000, tempos.get(1).end_time);
        assertEquals(3000, clock.tickToTime(360));
        assertEquals(7000, clock.tickToTime(960), 1);
        // the measure is the first segment's beat times its beats, not beat ticks times the numerator
        assertEquals(360, clock.getMeasureTick());

        clock.setTempoForTick(960);
        assertEquals(120, clock.getBpm());
        assertEquals(120, clock.getBeatTicks());
        assertEquals(500, clock.calcBeatTime(), 0.01);
        clock.m_lPastTime = 7000;
        assertEquals(960, clock.getNowTick());
        clock.m_lPastTime = 9000;
        assertEquals(1200, clock.getNowTick());
    }

    @Test
    public void blockStopsAtTheFirstStartAfterItsEnd() {
        SoundManager clock = new SoundManager(null, null);
        clock.setNoteData(quarters(60, 62, 64, 65));
        clock.setSelectHands(3);
        clock.m_iBlockStartPos = 1;
        clock.m_iBlockEndtick = 240;
        clock.setBlock();
        assertEquals(1, clock.m_iNowTickPos);
        assertEquals(360, clock.m_iBlockLasttick);
        // a block ending on the last note runs to that note's end
        clock.m_iBlockEndtick = 360;
        clock.setBlock();
        assertEquals(480, clock.m_iBlockLasttick);
    }

    @Test
    public void repeatSignalsItsTargetOnceAndTheJumpMovesTheClockBack() throws Exception {
        List<Message> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                posted.add(Message.obtain(message));
            }
        };
        SoundManager clock = new SoundManager(null, handler);
        clock.setNoteData(quarters(60, 62, 64, 65, 67, 69, 71, 72));
        clock.setSelectHands(3);
        clock.setBpm(300);
        clock.setDefaultTempoData();
        // at the end of measure 2, back to measure 2 (seq 1)
        KeyRegion repeat = new KeyRegion();
        repeat.start = 1;
        repeat.end = 2;
        repeat.x = 961;
        repeat.y = 2;
        ArrayList<KeyRegion> repeats = new ArrayList<>();
        repeats.add(repeat);
        clock.setRepeatData(repeats);
        clock.setNowTickPos(0);
        clock.startTime(System.currentTimeMillis());

        List<Message> repeatEvents = new ArrayList<>();
        for (int i = 0; i < 1000 && !clock.isPaused(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Message message : posted) if (message.getData().getInt("state") == 6031) repeatEvents.add(message);
        // Study2 jumps on 6031 (the clock itself plays on to the end: 6010)
        assertEquals(1, repeatEvents.size());
        assertEquals(1, repeatEvents.get(0).getData().getInt("eid"));
        assertEquals(2, repeatEvents.get(0).getData().getInt("mov"));
        assertEquals(840, repeatEvents.get(0).getData().getInt("ntick"));
        assertEquals(6010, posted.get(posted.size() - 1).getData().getInt("state"));

        // the jump Study2 makes: from tick 840 (1400 ms at 300 BPM) back to measure 2's tick 480 (800 ms);
        // the start moves so that the clock read 800 ms at the time the jump was asked for
        long now = System.currentTimeMillis();
        clock.m_lStartTime = now - 1400;
        clock.m_lPastTime = 1400;
        clock.adjustStartTimeForMinus((int) clock.tickToTime(480), false);
        assertEquals(now - 800, clock.m_lStartTime);
    }
}
