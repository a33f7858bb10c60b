/*
 * Mutable measure, beat, tick and repeat counters, with tick starting at 1 and the others at 0.
 */
package com.garvifen.pianoschool.data;

public class PlaybackCursor {
    public int measure;
    public int beat;
    public int tick;
    public int repeat;

    public PlaybackCursor(){
        measure = 0;
        beat = 0;
        tick = 1;
        repeat = 0;
    }
}
