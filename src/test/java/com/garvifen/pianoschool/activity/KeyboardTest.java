/*
 * Checks how Main_Intro connects a MIDI keyboard. USB keyboards are built with UsbDevice.Builder,
 * registered with the shadow UsbManager and announced by an attach broadcast. Two tests swap in
 * binder services: one for USB to capture the permission PendingIntent the app hands over, and one
 * for MIDI to list an unrelated virtual device. The Bluetooth LE test runs the permission request
 * (code 9500), feeds one scan result to the single LE scan callback, registers the device, and
 * finds the same device object in a started lesson's intent through ObjectRegistry. Results are
 * read from midiConnected, connectionType, toasts, the message box text and the connection report
 * in the server log.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.click;
import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static com.garvifen.pianoschool.activity.MainIntroDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.IUsbManager;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ObjectRegistry;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/** Keyboard set-up: USB MIDI and Bluetooth LE MIDI. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * Replaced before every test; the USB test reads the last log entry, so a shared log would
     * break it.
     */
    LessonState server;
    /** The USB permission request the app handed the host's USB service. */
    PendingIntent permissionRequest;

    /**
     * Runs before each test, so each one starts from the same server config and an empty log.
     */
    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    /** A USB device with one interface of the given class and subclass (audio 1 / MIDI streaming 3: a keyboard). */
    static UsbDevice usbDevice(int interfaceClass, int subclass, String product) {
        // Only the class and subclass vary between tests; the ids, name and zero endpoints are
        // fixed, so the device differs only in what the app inspects to accept it.
        UsbInterface usbInterface = new UsbInterface(0, 0, "port", interfaceClass, subclass, 0);
        usbInterface.setEndpoints(new Parcelable[0]);
        // A single configuration holds the one interface, so the device exposes exactly one
        // interface to scan.
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        // The manufacturer "Maker" and the product name are what the connect message quotes, for
        // example "Maker Digital Piano" in the permission test.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 1410, 303, 0, 0, 0, "Maker", product, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /**
     * Convenience form for the usual case where the app already has access to the device.
     */
    static void attach(Context activity, UsbDevice device) throws InterruptedException {
        attach(activity, device, true);
    }

    /** Plugs the device in, with or without the app's access to it, as the host's attach broadcast tells. */
    static void attach(Context activity, UsbDevice device, boolean granted) throws InterruptedException {
        // Access is registered on the application's UsbManager, the same service the activity
        // queries.
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The granted flag decides whether hasPermission is true for the device when the app
        // reacts.
        shadowOf(usb).addOrUpdateUsbDevice(device, granted);
        // The broadcast, not the registration alone, is what makes the activity react.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Leaves a second for the connection work and any server report to finish.
        settle(1000);
    }

    @Test
    public void attachedUsbMidiKeyboardConnects() throws Exception {
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        attach(activity, usbDevice(1, 3, "Digital Piano"));

        // Connection type "2" is what a USB keyboard produces here, and the same value appears as
        // conn_type=2 in the report.
        assertTrue(activity.midiConnected);
        assertEquals("2", activity.connectionType);
        ImageView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.iv_toast);
        assertEquals(R.drawable.kbdconnect_toast, shadowOf(toast.getDrawable()).getCreatedFromResId());
        // The connection report must be the last request, so it is taken from the end of the log.
        String report = server.log.get(server.log.size() - 1);
        assertTrue(report, report.startsWith("ac_save_kbdconninfo.asp|"));
        assertTrue(report, report.contains("conn_type=2") && report.contains("kbd_link=1") && report.contains("alreayB|OK"));
    }

    @Test
    public void usbDeviceThatIsNotAMidiKeyboardIsRefused() throws Exception {
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        // Class 8 with subclass 6 is USB mass storage, not audio/MIDI streaming, so the attach
        // must not connect.
        attach(activity, usbDevice(8, 6, "USB Disk"));   // mass storage
        assertFalse(activity.midiConnected);

        // The manual connect path from the login menu must also find no keyboard and show its
        // message instead of connecting.
        click(activity, R.id.menu_login);
        click(activity, R.id.ly_manualconnect_menu);     // the login menu's "connect a keyboard"
        assertFalse(activity.midiConnected);
        assertTrue(((TextView) activity.findViewById(R.id.tv_msgok)).getText().toString().startsWith("연결된 건반이 없습니다."));
    }

    @Test
    public void usbKeyboardWithoutAccessConnectsOnceTheUserAllowsIt() throws Exception {
        // The host's USB service keeps the request the app hands it, as the system does.
        ShadowServiceManager.addBinderService(Context.USB_SERVICE, IUsbManager.class, new IUsbManager.Default() {
            // Only requestDevicePermission is overridden; the default binder answers every other
            // USB call.
            @Override
            public void requestDevicePermission(UsbDevice device, String packageName, PendingIntent request) {
                // Keeping the PendingIntent lets the test answer later as the system would.
                permissionRequest = request;
            }
        });
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        UsbDevice piano = usbDevice(1, 3, "Digital Piano");
        // Without access the app cannot open the device, so it asks for permission and stays
        // unconnected.
        attach(activity, piano, false);
        assertFalse(activity.midiConnected);

        // The user allows access: the system grants it and sends the request with the device and the answer filled in.
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Access must be granted before the reply is sent, or the app's reopen would still fail.
        shadowOf(usb).addOrUpdateUsbDevice(piano, true);
        // The reply carries the device and the granted flag as extras, which is how the app learns
        // which device and what answer.
        permissionRequest.send(activity, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, piano)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        settle(1000);
        assertTrue(activity.midiConnected);
        // The message quotes manufacturer and product, here "Maker" and "Digital Piano".
        assertEquals("디지털 건반[Maker Digital Piano]과 연결되었습니다.", ((TextView) activity.findViewById(R.id.tv_msgok)).getText().toString());
    }

    @Test
    public void usbKeyboardConnectsBesideAnotherMidiDevice() throws Exception {
        // The MIDI service lists only a synth app's virtual device, not the keyboard.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
        // The MIDI service reports one virtual device with one input and one output port, so a
        // check of the MIDI list alone would not find the keyboard.
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, new IMidiManager.Default() {
            @Override
            public MidiDeviceInfo[] getDevices() {
                return new MidiDeviceInfo[]{new MidiDeviceInfo(MidiDeviceInfo.TYPE_VIRTUAL, 1, 1, 1,
                        new String[]{"in"}, new String[]{"out"}, new Bundle(), false, 0)};
            }
        });
        Main_Intro activity = MainIntroDriver.start(STUDENT);
        attach(activity, usbDevice(1, 3, "Digital Piano"));
        // The USB path still connects, with the same USB connection type, despite the unrelated
        // MIDI device.
        assertTrue(activity.midiConnected);
        assertEquals("2", activity.connectionType);
    }

    @Test
    public void bleMidiKeyboardIsFoundRegisteredAndHandedToTheLesson() throws Exception {
        // Both LE and MIDI features must be present, and the adapter enabled, for the wireless
        // set-up to proceed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        Main_Intro activity = MainIntroDriver.start(STUDENT);

        click(activity, R.id.menu_login);
        click(activity, R.id.ly_loginkbdconn_menu);   // the login menu's wireless keyboard item opens the set-up popup
        // The seek button must have a size after layout, or a user could not press it.
        assertTrue(activity.findViewById(R.id.btn_device_seek).getHeight() > 0);
        activity.findViewById(R.id.btn_device_seek).performClick();
        // Runs the click's posted work, which asks for the runtime permissions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9500, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotNull(activity.findViewById(R.id.iv_popup_permission_bottom));   // the permission guide meanwhile
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Four results of 0, which is PERMISSION_GRANTED; this relies on the request asking for
        // exactly four permissions.
        activity.onRequestPermissionsResult(9500, asked, new int[]{0, 0, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        // Granting removes the permission guide popup.
        assertNull(activity.findViewById(R.id.iv_popup_permission_bottom));

        BluetoothDevice piano = bluetooth.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(piano).setName("BLE Piano");
        // Calls the scan callback the app registered directly, with an RSSI of -40 and an empty
        // scan record, as one found device.
        shadowOf(bluetooth).getSingleLeScanCallback().onLeScan(piano, -40, new byte[0]);   // the scan's result
        ListView found = activity.findViewById(R.id.lv_scanlist);
        assertEquals(1, found.getAdapter().getCount());
        // Tapping the row registers the device, which shows the device info panel with its name.
        MainIntroDriver.tapRow(found, 0, R.id.layout_scanlist_item_content);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_reg_deviceinfo).getVisibility());
        assertEquals("BLE Piano", ((TextView) activity.findViewById(R.id.reglist_item_name)).getText().toString());

        // Closes the set-up popup, then opens the first lecture of a course so that a lesson
        // starts.
        click(activity, R.id.iv_pop_btn_close);
        click(activity, R.id.iv_lecture);
        click(activity, R.id.ly_classic_begin_sub4);
        MainIntroDriver.tapRow(activity.findViewById(R.id.lv_lecturelist), 0, R.id.ly_lecturelist_item_title);
        Intent lesson = started(activity).intent;
        // The lesson intent holds only a registry key; taking it must return the same
        // BluetoothDevice that was scanned.
        assertEquals(piano, ObjectRegistry.take(lesson.getStringExtra("ble_device")));
    }
}
