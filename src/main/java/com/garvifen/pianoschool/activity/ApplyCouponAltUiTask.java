package com.garvifen.pianoschool.activity;

/**
 * Runs on the UI thread, so openCouponPage may touch views.
 */
class ApplyCouponAltUiTask implements Runnable {


    final ApplyCouponAltThread parentTask;


    ApplyCouponAltUiTask(ApplyCouponAltThread applycouponaltthread) {
        this.parentTask = applycouponaltthread;
    }


    public void run() {
        parentTask.bridge.activity.openCouponPage(parentTask.jsonStrData);
    }
}
