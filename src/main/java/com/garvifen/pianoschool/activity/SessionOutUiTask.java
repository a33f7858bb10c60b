/*
 * Runs on the UI thread to react to a session-out notice. A non-empty stored "id" starts a
 * ServerRequestThread, tagged with request code 429, for the user's ticket info. An empty one
 * wipes the stored "id" and "pw", resets the three login-related flags and shows the session-out
 * view.
 */
package com.garvifen.pianoschool.activity;

import app.download.ServerRequestThread;

class SessionOutUiTask implements Runnable {


    final SessionOutThread parentTask;


    SessionOutUiTask(SessionOutThread sessionoutthread) {
        this.parentTask = sessionoutthread;
    }


    public void run() {
        String sVal = parentTask.bridge.activity.getPrefString("id");
        // getPrefString must not return null, since equals is called on its result; "" means no
        // saved user.
        if (!sVal.equals("")) {

            // Each call replaces the activity's request thread; results arrive through
            // messageHandler.
            parentTask.bridge.activity.requestTask = new ServerRequestThread(parentTask.bridge.activity.messageHandler, parentTask.bridge.activity.serverIndex);
            parentTask.bridge.activity.requestTask.setRequestCode(429);
            parentTask.bridge.activity.requestTask.requestUserTicketInfo("ANDROID", parentTask.bridge.activity.deviceId, parentTask.bridge.activity.sessionId, "1", sVal);
            parentTask.bridge.activity.requestTask.start();

        } else {

            parentTask.bridge.activity.removePref("id");
            parentTask.bridge.activity.removePref("pw");

            parentTask.bridge.activity.loggedIn = false;
            parentTask.bridge.activity.teacherLogin = false;
            parentTask.bridge.activity.wirelessMenu = false;

            // Flags are reset first so showSessionOutView sees the logged-out state.
            parentTask.bridge.activity.showSessionOutView();

        }

    }
}
