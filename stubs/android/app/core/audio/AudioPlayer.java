// Stand-in for the sound-font MIDI player (a sound output device, not rebuilt): it plays nothing and
// logs the sound font and each MIDI message it is sent.
package app.core.audio;

import android.util.Log;

public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    public void loadSoundFont(String path) {
        Log.i(TAG, "sound font " + path);
    }

    public void open() {
        Log.i(TAG, "open");
    }

    public void sendMidiMessage(int port, int status, int data1, int data2) {
        Log.i(TAG, "MIDI port " + port + ": " + status + " " + data1 + " " + data2);
    }

    public static void release() {
        Log.i(TAG, "release");
    }
}
