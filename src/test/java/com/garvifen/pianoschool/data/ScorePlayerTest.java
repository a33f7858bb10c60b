/*
 * Exercises ScorePlayer's tick and time arithmetic with no sound output. Each test builds a player
 * with null arguments, loads hand-made notes or tempo segments, and calls quit. It then reads the
 * player's fields and helpers directly.
 */
package com.garvifen.pianoschool.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ScorePlayerTest {

    /**
     * Builds a note with duration code 7 and only the fields the player's timing uses.
     */
    private static NoteDataItem note(int startTick, int durationTick, int pitch, int tieType) {
        NoteDataItem item = new NoteDataItem();
        item.startTick = startTick;
        item.duration = 7;
        item.durationTick = durationTick;
        item.pitch = pitch;
        item.tieType = tieType;
        return item;
    }

    @Test
    public void playNotesLastTheirLengthInTicksAndTiesAddUp() {
        ScorePlayer player = new ScorePlayer(null, null);
        ArrayList<NoteDataItem> notes = new ArrayList<>();
        // Tie types 1 then 2 on the same pitch merge into one play note. It ends at 236, not the
        // full 240, and is louder than the untied note, which ends at 240 + 60 = 300.
        notes.add(note(0, 120, 60, 1));
        notes.add(note(120, 120, 60, 2));
        notes.add(note(240, 60, 64, 0));
        player.setNoteData(notes);
        player.quit();

        assertEquals(2, player.noteCount);
        ChapterItem tied = player.playNotes.get(0);
        assertEquals(236, tied.endTick);
        assertEquals(110, tied.velocity);
        ChapterItem plain = player.playNotes.get(1);
        assertEquals(300, plain.endTick);
        assertEquals(90, plain.velocity);
    }

    @Test
    public void tempoSegmentsTurnElapsedTimeIntoTicksAndBack() {
        ScorePlayer player = new ScorePlayer(null, null);
        ArrayList<NoteEvent> tempos = new ArrayList<>();
        // 120 BPM to tick 480 (2000 ms), then 60 BPM to tick 720 (4000 ms)
        tempos.add(SoundManagerTest.tempo(120, 0, 480, 0, 0));
        tempos.add(SoundManagerTest.tempo(60, 480, 720, 0, 0));
        player.setTempoData(tempos);
        player.quit();
        // setTempoData fills in each segment's wall-clock span from the previous ones.
        assertEquals(2000, tempos.get(1).str_time);
        assertEquals(4000, tempos.get(1).end_time);
        // At 120 BPM, 480 ticks take 2000 ms, so a beat is 120 ticks. At 60 BPM that is 120 ticks
        // per second. 3000 ms is 1000 ms into the second segment: 480 + 120 = 600.
        player.lPastTime = 3000;
        assertEquals(600, player.getNowTick());
        assertEquals(3000, player.tickToTime(600), 1);
        // past the last segment the tick stays at its end
        player.lPastTime = 5000;
        assertEquals(720, player.getNowTick());
    }

    @Test
    public void playRangeStopsAtTheFirstNoteAfterItsEnd() {
        ScorePlayer player = new ScorePlayer(null, null);
        ArrayList<NoteDataItem> notes = new ArrayList<>();
        for (int i = 0; i < 4; i++) notes.add(note(i * 120, 120, 60 + i, 0));
        player.setNoteData(notes);
        player.quit();
        // Start tick 120 selects the second note, index 1. A range last played at 240 stops at the
        // next note start after it, 360.
        player.startTick = 120;
        player.findStartPosIndex();
        player.lastPlayedTick = 240;
        player.applyPlayRange();
        assertEquals(1, player.nowTickPos);
        assertEquals(360, player.nextStopTick);
        // a range ending on the last note stops at that note's end
        player.lastPlayedTick = 360;
        player.applyPlayRange();
        assertEquals(480, player.nextStopTick);
    }
}
