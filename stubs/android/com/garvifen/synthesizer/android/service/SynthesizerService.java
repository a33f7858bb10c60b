// Stand-in for the synth library's synthesizer service. The synth and the USB keyboard are devices:
// the synth logs each note it gets, sends to the keyboard are encoded by midi.event.MidiEncoder and
// logged, and bytes from the keyboard (receiveMidi, a test's call) go through midi.event.MidiDecoder.
// The listener hears every note: the keyboard's, and each note the synth is asked to play.
package com.garvifen.synthesizer.android.service;

import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.garvifen.synthesizer.android.midi.MidiSender;
import com.garvifen.synthesizer.android.usb.UsbMidiUtil;

import midi.event.MidiDecoder;
import midi.event.MidiListener;

public class SynthesizerService {

    private static final String TAG = "SynthesizerService";

    public UsbMidiOutDevice usbMidiOutDevice;
    public MidiSender midiSender;

    private final Synthesizer synthesizer = new Synthesizer();
    private MidiListener listener;

    public Synthesizer getSynthesizer() {
        return synthesizer;
    }

    public void setListener(MidiListener listener) {
        this.listener = listener;
    }

    /** A device with a USB-MIDI interface is accepted and opened as the MIDI output. */
    public boolean isUsbDeviceAllowed(UsbDevice device) {
        if (UsbMidiUtil.findMidiInterface(device) == null) {
            return false;
        }
        usbMidiOutDevice = new UsbMidiOutDevice();
        midiSender = usbMidiOutDevice;
        return true;
    }

    /** MIDI bytes from the keyboard; the rest of the data is dropped at an invalid or cut message. */
    public void receiveMidi(byte[] data) {
        int offset = 0;
        while (listener != null && offset < data.length) {
            int used = MidiDecoder.decode(listener, data, offset, data.length - offset);
            if (used <= 0) {
                Log.i(TAG, "MIDI in dropped at byte " + offset + " (" + used + ")");
                return;
            }
            offset += used;
        }
    }

    public void release() {
        listener = null;
        usbMidiOutDevice = null;
        midiSender = null;
    }

    /** The sound output: plays nothing, logs what would sound, and hands each note to the listener. */
    public class Synthesizer {
        private boolean muted;
        private boolean enabled = true;

        public void noteOn(int channel, int note, int velocity) {
            Log.i(TAG, "synth noteOn ch " + channel + " note " + note + " vel " + velocity + state());
            if (listener != null) {
                listener.noteOn(channel, note, velocity);
            }
        }

        public void noteOff(int channel, int note, int velocity) {
            Log.i(TAG, "synth noteOff ch " + channel + " note " + note + " vel " + velocity + state());
            if (listener != null) {
                listener.noteOff(channel, note, velocity);
            }
        }

        public void setMute(boolean muted) {
            this.muted = muted;
            Log.i(TAG, "synth mute " + muted);
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            Log.i(TAG, "synth enabled " + enabled);
        }

        public void setPreset(int channel, int preset) {
            Log.i(TAG, "synth preset ch " + channel + " preset " + preset);
        }

        private String state() {
            return enabled && !muted ? "" : " (silent)";
        }
    }

    /** The keyboard's MIDI input, reached over USB. */
    public static class UsbMidiOutDevice extends MidiSender {
        public void sendNoteOn(int channel, int note, int velocity) {
            noteOn(channel, note, velocity);
        }

        public void sendNoteOff(int channel, int note, int velocity) {
            noteOff(channel, note, velocity);
        }
    }
}
