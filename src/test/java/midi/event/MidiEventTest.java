/*
 * Checks the MIDI byte codec both ways and the listener chain. MidiDecoder.decode reads one
 * channel message from a slice of an array, calls the matching listener method, and returns the
 * bytes read or a negative code. MidiEncoder turns listener calls into bytes passed to sendBytes.
 * MidiEventForwarder hands each event on.
 */
package midi.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MidiEventTest {

    /** Writes each call down as text, so a test compares what a listener was told. */
    static class Recorder extends NoOpMidiListener {
        final List<String> calls = new ArrayList<>();
        @Override public void noteOn(int ch, int pitch, int vel) { calls.add("on " + ch + " " + pitch + " " + vel); }
        @Override public void noteOff(int ch, int pitch, int vel) { calls.add("off " + ch + " " + pitch + " " + vel); }
        @Override public void programChange(int ch, int program) { calls.add("program " + ch + " " + program); }
        @Override public void pitchBend(int ch, int value) { calls.add("bend " + ch + " " + value); }
    }

    /**
     * Copies each array it is sent, so a later change to that array cannot alter what the test
     * compares.
     */
    static class Bytes extends MidiEncoder {
        final List<byte[]> sent = new ArrayList<>();
        @Override protected void sendBytes(byte[] msg) { sent.add(msg.clone()); }
    }

    @Test
    public void decoderTurnsChannelMessagesIntoListenerCalls() {
        Recorder r = new Recorder();
        // The calls skip a leading 0x00 and read three messages: note-on channel 3, program change
        // channel 5 (two bytes), and pitch bend channel 0, where 0x40 << 7 = 8192.
        byte[] data = {0x00, (byte) 0x93, 60, 100, (byte) 0xC5, 7, (byte) 0xE0, 0x00, 0x40};
        assertEquals(3, MidiDecoder.decode(r, data, 1, 3));
        assertEquals(2, MidiDecoder.decode(r, data, 4, 2));
        assertEquals(3, MidiDecoder.decode(r, data, 6, 3));
        assertEquals(List.of("on 3 60 100", "program 5 7", "bend 0 8192"), r.calls);
    }

    @Test
    public void decoderRefusesEmptySystemRunningAndIncompleteMessages() {
        Recorder r = new Recorder();
        assertEquals(0, MidiDecoder.decode(r, new byte[0], 0, 0));
        // These are refused with -1: the one-byte real-time 0xF8, data bytes with no status, and a
        // status byte in a data slot. A status short of its data gives -2.
        assertEquals(-1, MidiDecoder.decode(r, new byte[]{(byte) 0xF8}, 0, 1));
        assertEquals(-1, MidiDecoder.decode(r, new byte[]{60, 100}, 0, 2));
        assertEquals(-2, MidiDecoder.decode(r, new byte[]{(byte) 0x90, 60}, 0, 2));
        assertEquals(-1, MidiDecoder.decode(r, new byte[]{(byte) 0x90, 60, (byte) 0x80}, 0, 3));
        assertEquals(List.of(), r.calls);
    }

    @Test
    public void encoderTurnsCallsBackIntoBytesAndMutesChannelZeroNotes() {
        Bytes out = new Bytes();
        out.noteOn(1, 60, 100);
        out.programChange(2, 5);
        out.pitchBend(0, 8192);
        out.setChannelZeroMuted(true);
        // While muted, this channel-0 note-on sends nothing, so four messages are sent and not
        // five.
        out.noteOn(0, 60, 100);
        out.noteOff(1, 60, 0);
        assertEquals(4, out.sent.size());
        assertArrayEquals(new byte[]{(byte) 0x91, 60, 100}, out.sent.get(0));
        assertArrayEquals(new byte[]{(byte) 0xC2, 5}, out.sent.get(1));
        assertArrayEquals(new byte[]{(byte) 0xE0, 0x00, 0x40}, out.sent.get(2));
        assertArrayEquals(new byte[]{(byte) 0x81, 60, 0}, out.sent.get(3));
    }

    @Test
    public void forwarderHandsEachEventToTargetThenNext() {
        List<String> order = new ArrayList<>();
        Recorder target = new Recorder() {
            @Override public void noteOn(int ch, int pitch, int vel) { order.add("target"); }
        };
        Recorder next = new Recorder() {
            @Override public void noteOn(int ch, int pitch, int vel) { order.add("next"); }
        };
        MidiEventForwarder forwarder = new MidiEventForwarder(target);
        forwarder.noteOn(0, 60, 100);
        // Before setNext, only the target hears the first note-on.
        forwarder.setNext(next);
        forwarder.noteOn(0, 60, 100);
        assertEquals(List.of("target", "target", "next"), order);
    }
}
