// Stand-in for Mobile Ads' load error (ad service not rebuilt); the stand-in reports none.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
