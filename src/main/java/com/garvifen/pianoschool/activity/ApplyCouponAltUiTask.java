package com.garvifen.pianoschool.activity;

/**
 * Runs on the UI thread, so openPurchasePage may touch views.
 */
class ApplyCouponAltUiTask implements Runnable {


    final ApplyCouponAltThread parentTask;


    ApplyCouponAltUiTask(ApplyCouponAltThread applycouponaltthread) {
        this.parentTask = applycouponaltthread;
    }


    public void run() {
        parentTask.bridge.activity.openPurchasePage(parentTask.jsonStrData);
    }
}
