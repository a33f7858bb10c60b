package com.garvifen.pianoschool.data;

/**
 * The color is kept as a hex string, not a parsed color int. Alpha starts at zero.
 */
public class StrokeStyle {
    public int style = 0;
    public float strokeWidth = 3f;
    public String color = "#ff0000";
    public int alpha = 0;
}
