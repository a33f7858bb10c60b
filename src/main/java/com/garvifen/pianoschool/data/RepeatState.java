package com.garvifen.pianoschool.data;

public class RepeatState {
    /**
     * Plain holder that starts hidden, with every coordinate at zero.
     */
    public int left=0, right=0, top=0;
    public boolean visible = false;
}
