package com.garvifen.pianoschool.data;

/**
 * Stores MIDI Key Pitches with startTime and endTime
 */
public class NoteEvent2 {
    public int velocity = 0;
    public int channel = 0;
    public long startTime = 0;
    public long endTime = 0;
    /**
     * Stored separately; nothing here keeps it equal to endTime minus startTime.
     */
    public long duration = 0;
    public int pitch = 0;
    public int track = 0;
    public boolean muted = false;
    public boolean selected = false;
    public int order = 0;
}
