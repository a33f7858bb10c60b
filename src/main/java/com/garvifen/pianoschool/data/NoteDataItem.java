package com.garvifen.pianoschool.data;

/**
 * A note of a score (noteheadposmap, melodyposmap). pitch 128 marks an entry that is not a note.
 */
public class NoteDataItem {
    public int startTick = 0;
    /**
     * duration is the note's duration code; durationTick is its length in ticks.
     */
    public int duration = 0;
    public int durationTick = 0;
    public int pitch = 0;
    public int x = 0;
    public int y = 0;
    public int measure = 0;
    public int staff = 0;
    public int page = 0;
    public int hand = 0;
    public int finger = 0;
    public int fingerScore = 0;
    public float addYPos = 0;
    /**
     * 0 none, 1 starts a tie, 2 ends it, 3 continues it.
     */
    public int tieType = 0;
    public int alter = 0;
    public int beamStem = 0;
    public int delayTick = 0;
    /**
     * The typeSize of the octave shift and the clefType of the clef change that cover the note.
     */
    public int octaveShift = 0;
    public int clef = 0;
}
