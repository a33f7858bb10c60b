// Stand-in for Mobile Ads' initialization status (ad service not rebuilt).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
