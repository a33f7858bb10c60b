/*
 * Holds a text label and four integer band values, each defaulting to -30.
 */
package com.garvifen.pianoschool.data;

public class ChannelOffsets {
    public String label = "";
    public int bandLow = -30, bandMid = -30, bandHigh = -30, bandTop = -30;
}
