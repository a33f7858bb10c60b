package com.garvifen.pianoschool.data;

import android.annotation.SuppressLint;
import android.media.midi.MidiReceiver;

import java.io.IOException;

import app.config.ByteLookup;

/**
 * Reassembles MIDI bytes into complete messages, expanding running status
 * and passing SysEx and real-time messages through
 */
@SuppressLint("NewApi")
public class RunningStatusFilter extends MidiReceiver {
    private MidiReceiver receiver;
    // storage for accumulating messages
    private byte[] buffer = new byte[3];
    // how many bytes accumulated in the buffer
    private int dataCount;
    // running status
    private byte runningStatus;
    // are we in a SysEx message?
    private boolean inSysex;
    // how many data bytes remaining in message
    private int remainingBytes;

    /**
     * @param midiReceiver the receiver to send filtered bytes to
     *
     */
    @SuppressLint("NewApi")
    public RunningStatusFilter(MidiReceiver midiReceiver) {
        this.receiver = midiReceiver;
    }

    @Override
    public void onSend(byte[] msg, int offset, int count, long timestamp)
            throws IOException {

        // A SysEx left open by the previous call continues at the first byte of this chunk. -1
        // means there are no SysEx bytes to forward.
        int start = inSysex ? offset : -1;
        int end = offset + count;

        for ( ; offset < end ; offset++) {
            byte b = msg[offset];
            // Masking gives 0 to 255. Java bytes are signed, so status bytes would otherwise be
            // negative.
            int value = b & 0xff;
            if (value >= 0x80) {
                if (value < 0xf0) {
                    // This is a regular non-Sysex command.
                    runningStatus = b; // Save as running status for next time.
                    dataCount = 1; // extra byte in addition to status
                    // How many total bytes for this command?
                    remainingBytes = ByteLookup.decodeLength(b) - 1;
                } else if (value < 0xf8) {
                    if (value == 0xf0) { // Start of SysEx
                        inSysex = true;
                        start = offset;
                    } else if (value == 0xf7) { // End of SysEx
                        if (inSysex) {
                            // the length includes the end byte
                            receiver.send(msg, start, offset - start + 1, timestamp);
                            inSysex = false;
                            start = -1;
                        }
                    } else { // Normal Command, all have a fixed length including the status
                        // Some will be zero length.
                        dataCount = 1; // extra byte in addition to status
                        // Channel messages fill buffer[0] from runningStatus only at send time.
                        // runningStatus becomes 0 here, so the status must be stored now.
                        buffer[0] = b;
                        runningStatus = 0; // clear running status
                        // How many total bytes for this command?
                        remainingBytes = ByteLookup.decodeLength(b) - 1;
                        if (remainingBytes == 0) {
                            // A status-only message is already complete, so send it now.
                            receiver.send(buffer, 0, 1, timestamp);
                        }
                    }
                } else { // System Real-Time message
                    if (inSysex) {
                        // Exclusive of the real-time message
                        // so send the SysEx so far
                        receiver.send(msg, start, offset - start, timestamp);
                        // and bump the start to the next location
                        start = offset + 1;
                    }
                    // Real-time bytes go out at once, even between the data bytes of another
                    // message, without touching buffer, running status or remaining count.
                    receiver.send(msg, offset, 1, timestamp);
                }
            } else { // data byte
                // SysEx data is not buffered; it is forwarded later as a range of msg.
                if (!inSysex && remainingBytes > 0) {
                    buffer[dataCount++] = b;
                    if (--remainingBytes == 0) {
                        // Buffer has a full fixed length message so send it.
                        // Use running status if there is one
                        if (runningStatus != 0)
                            buffer[0] = runningStatus;
                        receiver.send(buffer, 0, dataCount, timestamp);
                        // set up for next message using runningStatus
                        remainingBytes = ByteLookup.decodeLength(buffer[0]) - 1;
                        dataCount = 1; // No status yet, just running status
                    }
                }
            }
        }

        // Send partial sysex if required
        if ((start >= 0) && (start < offset)) {
            receiver.send(msg, start, offset - start, timestamp);
        }
    }
}
