package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.pref;
import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static com.garvifen.pianoschool.activity.MainIntroDriver.waitFor;
import static com.garvifen.pianoschool.activity.Study2Driver.lesson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.usb.UsbManager;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ChannelOffsets;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.ObjectRegistry;
import com.garvifen.synthesizer.android.service.SynthesizerService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.config.KeyLayoutIds;
import lessonserver.LessonServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Study2's keyboard jobs: follow (wait) mode, a MIDI keyboard over USB or a BLE adaptor, the on-screen piano, the
 * playback options (the listen sound's test is Study2Test's).
 * The keyboard's part is played by the host: a USB device in ShadowUsbManager, a BLE device that the host's MIDI
 * service opens (its input port writes to a file), and MIDI bytes handed to the input the code registers.
 */
@RunWith(RobolectricTestRunner.class)
public class Study2KeyboardTest {

    /** What the BLE keyboard receives through the input port the lesson opens on it. */
    File keyboardInput;
    int bleOpens;

    @Before
    public void server() throws Exception {
        LessonServer.start();
        // Count-in is off, so a started playback runs at once.
        pref("precount", "0");
    }

    @Rule
    public final Study2Driver lessons = new Study2Driver();

    static SynthesizerService synth(Study2 study) {
        return ReflectionHelpers.getField(study, "synthService");
    }

    /** Keys played on the USB keyboard: the synth service hands them to the listener the lesson registered. */
    static void play(Study2 study, int... notes) throws InterruptedException {
        for (int note : notes) {
            synth(study).receiveMidi(new byte[]{(byte) 0x90, (byte) note, 100});
        }
        settle(100);
    }

    static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static void showKeyboard(Study2 study) throws InterruptedException {
        study.findViewById(R.id.btn_moreview_plus).performClick();
        study.findViewById(R.id.btn_keyboard_view).performClick();
        settle(700);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Song 101's lesson with a BLE adaptor; the host's MIDI service opens it, its input port writing to keyboardInput
     * (appending, as the lesson opens the adaptor again every 2 s until linked). */
    Bundle bleAdaptor() throws Exception {
        keyboardInput = File.createTempFile("ble-keyboard", ".midi");
        keyboardInput.deleteOnExit();
        final IMidiDeviceServer device = new IMidiDeviceServer.Default() {
            @Override
            public MidiDeviceInfo getDeviceInfo() {
                return new MidiDeviceInfo(MidiDeviceInfo.TYPE_BLUETOOTH, 1, 1, 1, new String[]{"in"}, new String[]{"out"},
                        new Bundle(), false, 0);
            }

            @Override
            public FileDescriptor openInputPort(IBinder token, int port) {
                try {
                    return new FileOutputStream(keyboardInput, true).getFD();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, new IMidiManager.Default() {
            @Override
            public void openBluetoothDevice(IBinder token, BluetoothDevice bluetoothDevice, IMidiDeviceOpenCallback callback)
                    throws RemoteException {
                bleOpens++;
                callback.onDeviceOpened(device, new Binder());
            }
        });
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        Bundle extras = lesson("101", "2");
        // The adaptor Main_Intro's BLE scan found, handed over as Main_Intro does.
        extras.putString("ble_device", ObjectRegistry.store(bluetooth.getAdapter().getRemoteDevice("00:11:22:33:AA:BB")));
        return extras;
    }

    /** Whether the keyboard got the MIDI message (its port packs each one as 1, the bytes, an 8-byte time). */
    boolean keyboardGot(int... message) throws IOException {
        byte[] data = Files.readAllBytes(keyboardInput.toPath());
        for (int at = 0; at + message.length < data.length; at++) {
            boolean same = data[at] == 1;
            for (int i = 0; same && i < message.length; i++) {
                same = (data[at + 1 + i] & 0xff) == message[i];
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rightKeysMoveTheWaitingLessonOnAndAreMarked() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        showKeyboard(study);
        // The score opens on C4 over C3+E3: the keyboard view covers those keys, right hand and left hand apart.
        View c4 = study.findViewById(KeyLayoutIds.keyIncludeIds[60 - 21]);
        View e3 = study.findViewById(KeyLayoutIds.keyIncludeIds[52 - 21]);
        assertEquals(R.drawable.key61_2white_press_cover, backgroundOf(c4));
        assertEquals(R.drawable.key61_3white_press_cover, backgroundOf(e3));

        play(study, 60, 48, 52);

        // The cursor moves on to the next C4; the three hits are marked on the first page row, and the keyboard
        // view now covers only C4.
        assertEquals(60, study.noteItems.get(study.nowPos).pitch);
        assertTrue(study.noteItems.get(study.nowPos).startTick > 0);
        assertEquals(3, study.hitKeys.size());
        assertEquals(20001, study.hitKeys.get(0).vid);
        // each on its staff: C4 at the upper staff's treble line, C3 and E3 at the lower staff's bass line
        for (KeyListForHit hit : study.hitKeys) {
            ChannelOffsets rows = study.keyLayouts.get(hit.pitch - 21);
            assertEquals(hit.pitch == 60 ? rows.bandLow : rows.bandHigh, hit.y);
        }
        assertEquals(R.drawable.blank, backgroundOf(e3));
        assertEquals(R.drawable.key61_2white_press_cover, backgroundOf(c4));
        // The played keys show pressed on the keyboard view.
        assertEquals(R.drawable.key61_white_press, backgroundOf(study.findViewById(KeyLayoutIds.keyLayoutIds[48 - 21])));
    }

    @Test
    public void aWrongKeyDoesNotMoveTheLessonOn() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        play(study, 61, 48, 52);
        assertEquals(0, study.noteItems.get(study.nowPos).startTick);
        assertTrue(study.hitKeys.isEmpty());
    }

    @Test
    public void playAlongNeedsASectionThenPlaysIt() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        ImageView follow = study.findViewById(R.id.btn_follow_play);
        follow.performClick();
        assertEquals("Play Along practice mode is available only when the section is set.", ShadowToast.getTextOfLatestToast());
        assertFalse(study.followPlayMode);

        // A long press on the first page row sets its measure as the section.
        View row = study.findViewById(20001);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        study.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 60, at[1] + row.getHeight() / 2f, 0));
        settle(1000);
        study.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, at[0] + 60, at[1] + row.getHeight() / 2f, 0));
        assertTrue(study.blockActive);

        follow.performClick();
        settle(100);
        assertEquals("Play Along practice mode is set.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.play_btn_follow_on, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // The section is played first, with the listen sound: its first note sounds.
        final String first = "MIDI port 0: 144 " + study.noteItems.get(study.soundManager.m_iBlockStartPos).pitch + " ";
        waitFor(() -> logs("AudioPlayer").toString().contains(first));
        // A key played along while the section runs is marked on the score at the cursor.
        play(study, 64);
        assertEquals(64, study.hitKeys.get(study.hitKeys.size() - 1).pitch);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void touchingAnOnScreenKeySoundsItAndCountsAsPlayed() throws Exception {
        Study2 study = lessons.open(lesson("101", "2"));
        showKeyboard(study);
        app.popup.KeyboardView keyboard = study.keyboardPopup;
        // The keyboard's white keys run from A0; G4 is the 28th. Its centre, level with the black keys, is its own.
        android.graphics.Rect g4 = keyboard.whiteKeyBounds.get(27);
        View keys = study.findViewById(R.id.layout_keyboard_container);
        long down = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, g4.centerX() - keyboard.scrollOffset, g4.centerY(), 0));
        settle(100);
        assertTrue(logs("SynthesizerService").contains("synth noteOn ch 145 note 67 vel 100 (silent)"));
        assertEquals(R.drawable.key61_white_press, backgroundOf(study.findViewById(KeyLayoutIds.keyLayoutIds[67 - 21])));
        assertEquals(1, study.activeKeys.size());

        keys.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, g4.centerX() - keyboard.scrollOffset, g4.centerY(), 0));
        settle(100);
        // Released, the key is recorded with the study run's played keys.
        assertTrue(study.activeKeys.isEmpty());
        assertEquals(67, study.allKeyList.get(study.allKeyList.size() - 1).pitch);
        assertEquals(R.drawable.key61_white, backgroundOf(study.findViewById(KeyLayoutIds.keyLayoutIds[67 - 21])));

        // A finger lifted off the keys still releases the key it pressed.
        keys.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_DOWN, g4.centerX() - keyboard.scrollOffset, g4.centerY(), 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, g4.centerX() - keyboard.scrollOffset, -50, 0));
        settle(100);
        assertTrue(study.activeKeys.isEmpty());
    }

    @Test
    public void aUsbKeyboardTakesTheNotesAndTheIconShowsIt() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(KeyboardTest.usbDevice(1, 3, "Piano"), true);

        Study2 study = lessons.open(lesson("101", "2"));
        ImageView icon = study.findViewById(R.id.btn_connect_info);
        assertEquals(R.drawable.play_btn_connect_on2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        study.findViewById(R.id.btn_bgsound).performClick();
        // The score's notes go to the keyboard (C4 note-on, channel 3), none to the sound-font player.
        waitFor(() -> logs("MidiSender").toString().contains("MIDI out 92 3C "));
        assertFalse(logs("AudioPlayer").toString().contains(": 144 "));

        study.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        settle(100);
        assertEquals(R.drawable.play_btn_connect_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aUsbKeyboardTheMidiServiceListsIsOpenedOnItsOutputPort() throws Exception {
        // A keyboard that only sends: one output port (its keys), no input port. The host's MIDI service opens it and
        // answers from a binder thread.
        final MidiDeviceInfo info = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 1, 0, 1, new String[0], new String[]{"keys"},
                new Bundle(), false, 0);
        final File keys = File.createTempFile("usb-keyboard", ".midi");
        keys.deleteOnExit();
        final IMidiDeviceServer device = new IMidiDeviceServer.Default() {
            @Override
            public MidiDeviceInfo getDeviceInfo() {
                return info;
            }

            @Override
            public FileDescriptor openOutputPort(IBinder token, int port) {
                try {
                    return port == 0 ? new FileInputStream(keys).getFD() : null;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, new IMidiManager.Default() {
            @Override
            public MidiDeviceInfo[] getDevices() {
                return new MidiDeviceInfo[]{info};
            }

            @Override
            public void openDevice(IBinder token, MidiDeviceInfo opened, IMidiDeviceOpenCallback callback) {
                new Thread(() -> {
                    try {
                        callback.onDeviceOpened(device, new Binder());
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                }).start();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
        Bundle extras = lesson("101", "2");
        extras.putInt("CONNECTKBD_TYPE", 1);   // Main_Intro's sound-out type for a keyboard on the Android driver

        Study2 study = lessons.open(extras);
        waitFor(() -> study.keyboardConnected);
        assertEquals(0, study.mOutputPort.getPortNumber());
        ImageView icon = study.findViewById(R.id.btn_connect_info);
        assertEquals(R.drawable.play_btn_connect_on2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aUsbKeyboardPluggedInDuringTheLessonEndsItToConnect() throws Exception {
        // Main_Intro, under the lesson, hears the attach and has the lesson tell the user.
        Main_Intro main = Robolectric.buildActivity(Main_Intro.class, MainIntroDriver.fromSplash()).setup().get();
        Study2 study = lessons.open(lesson("101", "2"));
        KeyboardTest.attach(study, KeyboardTest.usbDevice(1, 3, "Piano"));
        assertEquals("End the Sheet Music to connect with keyboard device",
                ((TextView) study.findViewById(R.id.tv_msgok)).getText().toString());
        study.findViewById(R.id.ly_msgok_btn1).performClick();
        settle(100);
        assertTrue(study.isFinishing());
        assertEquals("connectkbd", shadowOf(study).getResultIntent().getStringExtra("AfterWork"));
        // Main_Intro, which opened the lesson (1601), connects the keyboard with the result.
        main.onActivityResult(1601, Activity.RESULT_OK, shadowOf(study).getResultIntent());
        waitFor(() -> main.midiConnected);
    }

    @Test
    public void theBleAdaptorIsRetriedUntilLinkedThenTakesTheNotes() throws Exception {
        Study2 study = lessons.open(bleAdaptor());
        assertEquals(1, bleOpens);
        // Not linked yet: the lesson opens the adaptor again every 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(3, bleOpens);

        study.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, bleOpens);
        ImageView icon = study.findViewById(R.id.btn_connect_info);
        assertEquals(R.drawable.play_btn_connect_on2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        study.findViewById(R.id.btn_bgsound).performClick();
        // The score's notes go to the keyboard over its MIDI input port: C4 and C3 on channel 3.
        waitFor(() -> keyboardGot(0x92, 60) && keyboardGot(0x92, 48));   // each note is its own write
        assertFalse(logs("AudioPlayer").toString().contains(": 144 "));
    }

    @Test
    public void aRunningStatusStreamFromTheBleKeyboardPlaysTheChord() throws Exception {
        Study2 study = lessons.open(bleAdaptor());
        // One note-on status, then the data of three notes: C4, C3 and E3.
        study.framer.send(new byte[]{(byte) 0x90, 60, 100, 48, 90, 52, 90}, 0, 7);
        settle(200);
        assertEquals(3, study.hitKeys.size());
        assertTrue(study.noteItems.get(study.nowPos).startTick > 0);
        // a keyboard set to send on its fourth channel plays the next C4
        study.framer.send(new byte[]{(byte) 0x93, 60, 100}, 0, 3);
        settle(200);
        assertEquals(4, study.hitKeys.size());
    }

    /** The texts a page row draws: its finger numbers. */
    static List<String> textsDrawnBy(View row) {
        final List<String> texts = new ArrayList<>();
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void playbackOptionsAreSavedSentAndShown() throws Exception {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
        pref.edit().putString("id", "student@lessons.example").commit();
        Study2 study = lessons.open(bleAdaptor());
        View row = study.findViewById(20001);
        // Fingering is on: the first row shows the finger numbers of its notes (C4 is the right thumb).
        assertTrue(textsDrawnBy(row).contains("1"));

        study.findViewById(R.id.btn_moremenu).performClick();
        study.findViewById(R.id.iv_pop_btn_fingering).performClick();
        study.findViewById(R.id.iv_pop_btn_sound).performClick();
        settle(200);
        assertEquals("0", pref.getString("fingering", ""));
        assertEquals("1", pref.getString("pianosound", ""));
        assertTrue(logs("SynthesizerService").contains("synth mute false"));
        assertTrue(textsDrawnBy(row).isEmpty());
        // The other hand's instrument goes to the keyboard as a program change on its channel.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) study.findViewById(R.id.spinner_instrument)).setSelection(41);
        settle(200);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        assertEquals("41", pref.getString("InstrumentForOtherHand", ""));
        assertTrue(keyboardGot(0xC1, 41));
        study.findViewById(R.id.ly_pop_btn_close).performClick();
        settle(100);
        assertEquals(null, study.morePopup);

        // The next lesson sends the saved options; the lesson server keeps them for the user.
        lessons.open(lesson("101", "2"));
        Map<String, String> settings = LessonServer.state().user("student@lessons.example").settings;
        assertEquals("0", settings.get("fingering"));
        assertEquals("1", settings.get("pianosound"));
        assertEquals("41", settings.get("inst_otherhand"));
    }

    @Test
    public void playingOneHandSoundsTheOtherHandAndTheMelody() throws Exception {
        pref("pianosound", "1");
        Study2 study = lessons.open(lesson("101", "2"));
        study.findViewById(R.id.btn_hands).performClick();
        study.findViewById(R.id.ly_btn_left_hand).performClick();
        settle(200);
        play(study, 48, 52);
        // The right hand's C4 answers on the synth, as the other hand (channel 1) and as the voice melody (channel 2).
        waitFor(() -> logs("SynthesizerService").containsAll(
                Arrays.asList("synth noteOn ch 1 note 60 vel 80", "synth noteOn ch 2 note 60 vel 60")));
    }
}
