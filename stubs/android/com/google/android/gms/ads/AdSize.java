// Stand-in for Mobile Ads' ad size (ad service not rebuilt).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
