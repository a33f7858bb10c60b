/*
 * Hops from the bridge's worker thread onto the activity's UI thread, where SessionOutAltUiTask
 * handles the session-out notice.
 */
package com.garvifen.pianoschool.activity;

class SessionOutAltThread implements Runnable {

    final SiteJsBridgeAlt bridge;


    SessionOutAltThread(SiteJsBridgeAlt sitejsbridgealt) {
        this.bridge = sitejsbridgealt;
    }


    public void run() {
        bridge.activity.runOnUiThread(new SessionOutAltUiTask(this));

    }
}
