package com.garvifen.pianoschool.activity;

import app.download.ServerRequestThread;

class SessionOutUiTask implements Runnable {


    final SessionOutThread parentTask;


    SessionOutUiTask(SessionOutThread sessionoutthread) {
        this.parentTask = sessionoutthread;
    }


    /**
     * Runs on the UI thread; it re-checks the session when an id is stored, else logs out locally.
     */
    public void run() {
        String sVal = parentTask.bridge.activity.getPrefString("id");
        // A stored id lets the ticket info be requested again; an empty id clears credentials and
        // login flags.
        if (!sVal.equals("")) {

            // Each call replaces the activity's request thread; results arrive through
            // requestHandler.
            parentTask.bridge.activity.requestThread = new ServerRequestThread(parentTask.bridge.activity.appContext, parentTask.bridge.activity.requestHandler);
            parentTask.bridge.activity.requestThread.setResponseCode(429);
            parentTask.bridge.activity.requestThread.requestUserTicketInfo("ANDROID", parentTask.bridge.activity.appVersion, parentTask.bridge.activity.deviceModel, "1", sVal);
            parentTask.bridge.activity.requestThread.start();

        } else {

            parentTask.bridge.activity.removePref("id");
            parentTask.bridge.activity.removePref("pw");

            parentTask.bridge.activity.loggedIn = false;
            parentTask.bridge.activity.ticketLoaded = false;
            parentTask.bridge.activity.sessionChecked = false;

            // Flags are reset first so refreshLoginState sees the logged-out state.
            parentTask.bridge.activity.refreshLoginState();

        }

    }
}
