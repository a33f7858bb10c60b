// Stand-in for the synth library's activity base (the maker's library, served by no registry): it
// owns the SynthesizerService and is the video player's init listener.
package com.garvifen.synthesizer.android.base;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garvifen.synthesizer.android.service.SynthesizerService;

import c.a.a.c.a.d_2;

public class SynthActivityBase extends Activity implements d_2.b_2 {

    protected SynthesizerService synthService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synthService = new SynthesizerService();
        // The synth is ready once onCreate has run, so the subclass's presets and listener apply.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (synthService != null) {
                    configureSynth();
                    registerMidiListener();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (synthService != null) {
            synthService.release();
            synthService = null;
        }
        super.onDestroy();
    }

    // The library's start-up steps: the service is made in onCreate and a splash is UI that the
    // stand-in does not show; initDevices hands the service each USB device already permitted.
    protected void initialize() {
    }

    protected void showSplash(int millis) {
    }

    protected void initDevices() {
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (usbManager.hasPermission(device)) {
                synthService.isUsbDeviceAllowed(device);
            }
        }
    }

    protected void configureSynth() {
    }

    protected void registerMidiListener() {
    }

    protected d_2.f_2 getPlayerView() {
        return null;
    }

    @Override
    public void b(d_2.f_2 provider, d_2 player, boolean wasRestored) {
    }
}
