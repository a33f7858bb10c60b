// Stand-in for Mobile Ads' ad size (ad service not rebuilt).
package com.google.android.gms.ads;

public class AdSize {

    /** The banner's size in dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
