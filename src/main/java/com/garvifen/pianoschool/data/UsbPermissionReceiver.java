/*
 * Turns a granted USB permission broadcast into a message for a handler. onReceive ignores every
 * action except the stored permission action. When permission is granted for a non-null device, it
 * posts a Bundle whose state key is 366 through the handler given to the constructor.
 */
package com.garvifen.pianoschool.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.config.ServerUrls;

public class UsbPermissionReceiver extends BroadcastReceiver implements ServerUrls {
    private UsbManager usbManager;
    /**
     * Only broadcasts carrying exactly this action string are handled; getPermissionAction exposes
     * it to callers.
     */
    private String permissionAction = "com.android.example.USB_PERMISSION";
    Handler handler;

    public UsbPermissionReceiver(UsbManager usbManager, Handler handler) {
        this.usbManager = usbManager;
        this.handler = handler;
    }

    public String getPermissionAction() {
        return permissionAction;
    }

    public void sendState(int USB_PERMISSION_RESULT) {

        Bundle bundle = new Bundle();
        bundle.putInt("state", USB_PERMISSION_RESULT);

        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (permissionAction.equals(action)) {
            synchronized (this) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                // A denied request or a missing device sends nothing, so the handler only ever
                // hears of success.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        sendState(366);
                    }
                }
            }
        }
    }

}
