package com.garvifen.pianoschool.data;

/**
 * A clef change (clefmap) over the ticks startTick..endTick of a staff.
 */
public class ClefChange {
    public int staff = 0;
    public int clefType = 0;
    public int startTick = 0;
    public int endTick = 0;
}
