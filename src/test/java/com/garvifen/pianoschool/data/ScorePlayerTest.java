package com.garvifen.pianoschool.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ScorePlayerTest {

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
}
