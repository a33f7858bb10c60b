/*
 * Mutable holder for four integer edges, all starting at zero.
 */
package com.garvifen.pianoschool.data;

public class BoundsHolder {
    public int left = 0, top = 0, right = 0, bottom = 0;
}
