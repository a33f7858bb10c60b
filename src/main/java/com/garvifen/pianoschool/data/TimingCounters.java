/*
 * Mutable tempo, beat and bar counts, all starting at zero.
 */
package com.garvifen.pianoschool.data;

public class TimingCounters {
    public int tempo = 0;
    public int beats = 0;
    public int bars = 0;

    public TimingCounters() { }
}
