package midi.event;

/**
 * Provides access to decoding utilities.
 */
public class MidiDecoder {
    /**
     * Decodes one channel message and passes it to the listener.
     *
     * @return the number of bytes consumed, 0 if nothing is available, -1 for invalid data and
     *         -2 if the message is incomplete.
     */
    public static int decode(MidiListener listener, byte[] data, int offset, int available) {
        // offset must point at a status byte. Running status is not handled, so a leading data
        // byte returns -1.
        if (available == 0) {
            return 0;
        }

        int statusByte = data[offset] & 0xFF;
        int commandByte = statusByte & 0xF0;

        // System messages are not allowed in the stream.
        if (commandByte == 0xF0) {
            return -1;
        }

        // Ensure that the stream starts with a status byte.
        if ((statusByte & 0x80) != 0x80) {
            return -1;
        }

        // Determine the channel for the status byte.
        int instrument = statusByte & 0x0F;

        // Program change (0xC0) and channel pressure (0xD0) carry one data byte and all other
        // channel commands carry two. Masking with 0xE0 matches exactly those two, so 0xC5 gives 2
        // and 0x93 gives 3.
        int msgLen = ((statusByte & 0xE0) == 0xC0) ? 2 : 3;
        // This returns before any data byte is read, so a truncated message never reads past
        // available.
        if (available < msgLen) {
            return -2;
        }

        // Subsequent data must not set the most significant bit.
        if ((data[offset + 1] & 0x80) != 0x00) {
            return -1;
        }
        if (msgLen > 2 && (data[offset + 2] & 0x80) != 0x00) {
            return -1;
        }

        switch (commandByte) {
            case 0x80:
                listener.noteOff(instrument, data[1 + offset], data[2 + offset]);
                break;
            case 0x90:
                listener.noteOn(instrument, data[1 + offset], data[2 + offset]);
                break;
            case 0xa0:
                listener.polyAftertouch(instrument, data[1 + offset], data[2 + offset]);
                break;
            case 0xb0:
                listener.controlChange(instrument, data[1 + offset], data[2 + offset]);
                break;
            case 0xc0:
                listener.programChange(instrument, data[1 + offset]);
                break;
            case 0xd0:
                listener.channelPressure(instrument, data[1 + offset]);
                break;
            case 0xe0:
                // Pitch bend is 14 bits, low 7 bits first. Data 0x00, 0x40 gives 0 + (64 << 7) =
                // 8192, the centre. Both bytes are non-negative because their top bit was checked.
                listener.pitchBend(instrument, data[1 + offset] + (data[2 + offset] << 7));
                break;
        }

        return msgLen;
    }
}
