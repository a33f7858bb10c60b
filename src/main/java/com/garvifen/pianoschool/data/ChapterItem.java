package com.garvifen.pianoschool.data;

/**
 * A note as the accompaniment plays it, from startTick to endTick.
 */
public class ChapterItem {
    public int startTick = 0;
    public int endTick = 0;
    public int pitch = 0;
    public int staff = 0;
    public int velocity = 0;
}
