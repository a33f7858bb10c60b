// Stand-in for Mobile Ads' error (ad service not rebuilt); the stand-in reports none.
package com.google.android.gms.ads;

public class AdError {
}
