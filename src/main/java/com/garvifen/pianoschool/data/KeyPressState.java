/*
 * Mutable key numbers and counters. lastKey starts at -1 and both counts at 0.
 */
package com.garvifen.pianoschool.data;

/**
 * State of key pressing
 */
public class KeyPressState {
    public int lastKey = -1;
    public int pressCount = 0;
    public int activeCount = 0;
    public int firstKey;
    public int startKey;
    public int endKey;
    public int minKey;
    public int maxKey;
    public int hitKey;
}
