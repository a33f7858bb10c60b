/*
 * Checks that RunningStatusFilter cuts raw MIDI bytes into whole messages for the MidiReceiver it
 * wraps. That receiver records each message it gets as an uppercase hex string in messages, and
 * each test compares that list after feeding byte runs through send.
 */
package com.garvifen.pianoschool.data;

import static org.junit.Assert.assertEquals;

import android.media.midi.MidiReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RunningStatusFilterTest {

    private final List<String> messages = new ArrayList<>();

    private final RunningStatusFilter filter = new RunningStatusFilter(new MidiReceiver() {
        @Override
        public void onSend(byte[] msg, int offset, int count, long timestamp) {
            StringBuilder text = new StringBuilder();
            for (int i = offset; i < offset + count; i++) {
                text.append(String.format("%02X", msg[i] & 0xff));
            }
            messages.add(text.toString());
        }
    });

    private void send(int... values) throws Exception {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        filter.send(bytes, 0, bytes.length, 0);
    }

    @Test
    public void runningStatusIsExpandedAcrossCalls() throws Exception {
        // The trailing 62 and the next call's 90 reuse status 0x90, giving 903E5A. Program change
        // 0xC1 takes one data byte, so the 6 becomes a second C1 message, C106.
        send(0x90, 60, 100, 62);
        send(90, 0xC1, 5, 6);
        assertEquals(Arrays.asList("903C64", "903E5A", "C105", "C106"), messages);
    }

    @Test
    public void realTimeBytesPassThroughInsideMessagesAndSysex() throws Exception {
        // A clock byte (0xF8) inside a note-on is forwarded alone, ahead of the message it
        // interrupted.
        send(0x90, 60, 0xF8, 100);
        send(0xF0, 1, 0xF8, 2, 0xF7);
        assertEquals(Arrays.asList("F8", "903C64", "F001", "F8", "02F7"), messages);
    }

    @Test
    public void sysexSplitOverCallsIsForwardedInParts() throws Exception {
        // A sysex with no 0xF7 yet is forwarded as the part received so far, F00102. The rest
        // follows with its terminator as 03F7, and then F2 with its two data bytes.
        send(0xF0, 1, 2);
        send(3, 0xF7, 0xF2, 1, 2);
        assertEquals(Arrays.asList("F00102", "03F7", "F20102"), messages);
    }
}
