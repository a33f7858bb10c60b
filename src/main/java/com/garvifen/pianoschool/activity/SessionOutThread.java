/*
 * Switches from the worker thread started by SiteJsBridge to the UI thread, where SessionOutUiTask
 * handles the session-out notice.
 */
package com.garvifen.pianoschool.activity;

class SessionOutThread implements Runnable {

    final SiteJsBridge bridge;


    SessionOutThread(SiteJsBridge sitejsbridge) {
        this.bridge = sitejsbridge;


    }


    public void run() {
        bridge.activity.runOnUiThread(new SessionOutUiTask(this));

    }
}
