/*
 * Moves the coupon JSON from SiteJsBridge's worker thread to the UI thread, where
 * ApplyCouponUiTask passes it to openPurchasePage.
 */
package com.garvifen.pianoschool.activity;

class ApplyCouponThread implements Runnable {

    String jsonStrData = null;
    final SiteJsBridge bridge;


    ApplyCouponThread(SiteJsBridge sitejsbridge, String s) {
        this.bridge = sitejsbridge;


        jsonStrData = s;

    }


    public void run() {
        bridge.activity.runOnUiThread(new ApplyCouponUiTask(this));

    }
}
