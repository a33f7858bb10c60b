package com.garvifen.pianoschool.data;

/**
 * An octave shift (octavemap) over the ticks startTick..endTick of a staff.
 */
public class OctaveShift {
    public int staff = 0;
    public int typeSize = 0;
    public int startTick = 0;
    public int endTick = 0;
}
