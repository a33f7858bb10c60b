// Stand-in for the synth library's MIDI sender: messages are encoded by midi.event.MidiEncoder and the
// bytes logged, as the receiving device is not rebuilt.
package com.garvifen.synthesizer.android.midi;

import android.util.Log;

import midi.event.MidiEncoder;

public class MidiSender extends MidiEncoder {

    /** A note-on; velocity 0 is a note-off in MIDI. */
    public void sendMessage(int channel, int note, int velocity) {
        noteOn(channel, note, velocity);
    }

    @Override
    protected void sendBytes(byte[] msg) {
        StringBuilder hex = new StringBuilder("MIDI out");
        for (byte b : msg) {
            hex.append(String.format(" %02X", b & 0xFF));
        }
        Log.i("MidiSender", hex.toString());
    }
}
