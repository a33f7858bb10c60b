// Stand-in for the synth library's USB helper: finds a device's USB-MIDI interface.
package com.garvifen.synthesizer.android.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

public class UsbMidiUtil {

    /** MIDI streaming subclass of the USB audio class. */
    private static final int SUBCLASS_MIDI_STREAMING = 3;

    /** Returns the device's MIDI-streaming interface, or null when it has none. */
    public static UsbInterface findMidiInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO
                    && usbInterface.getInterfaceSubclass() == SUBCLASS_MIDI_STREAMING) {
                return usbInterface;
            }
        }
        return null;
    }
}
