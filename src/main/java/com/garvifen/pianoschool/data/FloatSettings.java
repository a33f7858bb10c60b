/*
 * Mutable settings holder with an enabled flag, boxed balance and volume floats, and an integer
 * mode.
 */
package com.garvifen.pianoschool.data;

public class FloatSettings {
    public boolean enabled = false;
    public Float balance = 0f, volume = 0f;
    public int mode = 0;
}
