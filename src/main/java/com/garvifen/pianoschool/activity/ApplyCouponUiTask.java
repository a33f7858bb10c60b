package com.garvifen.pianoschool.activity;

/**
 * Runs on the UI thread, so openPurchasePage may touch views.
 */
class ApplyCouponUiTask implements Runnable {

    final ApplyCouponThread parentTask;


    ApplyCouponUiTask(ApplyCouponThread applycouponthread) {
        this.parentTask = applycouponthread;
    }


    public void run() {
        parentTask.bridge.activity.openPurchasePage(parentTask.jsonStrData);

    }
}
