/*
 * Posts the coupon JSON from a bridge call to the UI thread, where ApplyCouponAltUiTask hands it
 * to openPurchasePage.
 */
package com.garvifen.pianoschool.activity;

class ApplyCouponAltThread implements Runnable {

    String jsonStrData = null;
    final SiteJsBridgeAlt bridge;


    ApplyCouponAltThread(SiteJsBridgeAlt sitejsbridgealt, String s) {
        this.bridge = sitejsbridgealt;

        jsonStrData = s;
    }


    public void run() {
        bridge.activity.runOnUiThread(new ApplyCouponAltUiTask(this));
    }
}
