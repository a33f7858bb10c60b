package com.garvifen.pianoschool.data;

/**
 * The velocity a key was pressed with.
 */
public class KeyVelocity {
    public int pitch = 0;
    public int velocity = 0;
}
