/*
 * Mutable record of a start and end index, defaulting to 0 and 1, plus a row and column starting
 * at 0.
 */
package com.garvifen.pianoschool.data;

public class CursorPosition {
    public int startIndex;
    public int endIndex ;
    public int row;
    public int column;

    public CursorPosition(){
        startIndex = 0;
        endIndex = 1;
        row = 0;
        column = 0;
    }
}
