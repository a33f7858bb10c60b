/*
 * Mutable pair of integers, a position and an offset, both starting at zero.
 */
package com.garvifen.pianoschool.data;

public class IntPair {
    public int position = 0;
    public int offset = 0;
}
