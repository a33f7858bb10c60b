package com.garvifen.pianoschool.data;

/**
 * A tempo segment of a score (tempomap). str_time and end_time are the segment's bounds in ms,
 * filled in by setTempoData.
 */
public class NoteEvent {
    public int bpm = 0;
    public int originalTempo = 0;
    public int startMeasure = 0;
    public int endMeasure = 0;
    public int startTick = 0;
    public int endTick = 0;
    public long str_time = 0;
    public long end_time = 0;
    public int beatTick = 0;
    public int beatCount = 0;
    public int type = 0;
}
