/*
 * Mutable margins, weight, alpha and visibility. Margins start at 0, weight and alpha at -1, and
 * visible at false.
 */
package com.garvifen.pianoschool.data;

public class ViewLayoutParams {
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public float weight;
    public float alpha;
    public boolean visible;

    public ViewLayoutParams(){
        marginLeft = 0;
        marginTop = 0;
        marginRight = 0;
        weight = -1;
        alpha = -1;
        visible = false;
    }
}
