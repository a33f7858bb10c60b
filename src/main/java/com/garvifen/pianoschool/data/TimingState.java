package com.garvifen.pianoschool.data;

public class TimingState {
    /**
     * index has no initializer, so like the others it starts at zero.
     */
    public int start = 0, end = 0, step = 0, index;
}
