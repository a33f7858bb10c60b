/*
 * Gives a WebView page two JavaScript-callable entry points. Each spawns a thread running
 * ApplyCouponAltThread or SessionOutAltThread, which forwards the work to the Main_Intro UI
 * thread.
 */
package com.garvifen.pianoschool.activity;

import android.webkit.JavascriptInterface;

class SiteJsBridgeAlt {


    final Main_Intro activity;


    SiteJsBridgeAlt(Main_Intro main_intro) {
        this.activity = main_intro;
    }


    @JavascriptInterface
    public void fApplyCouponPage(String jsonStrData) {
        Thread thread = new Thread(new ApplyCouponAltThread(this, jsonStrData));
        thread.start();

    }


    @JavascriptInterface
    public void fNotiSessionOut(String jsonStrData) {
        // jsonStrData is ignored; SessionOutAltThread takes only the bridge.
        Thread thread = new Thread(new SessionOutAltThread(this));
        thread.start();

    }
}
