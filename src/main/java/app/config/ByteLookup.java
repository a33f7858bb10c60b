/*
 * Maps a byte, read as unsigned, to a small count from two lookup tables; bytes below 0x80 yield
 * 0.
 */
package app.config;

public class ByteLookup {

    public static final int[] highNibbleWidths = {3, 3, 3, 3, 2, 2, 3};
    public static final int[] lowNibbleValues = {
        1, 2, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };

    public static int decodeLength(byte rawValue) {
        int unsigned = rawValue & 0xFF; // convert to Java int (unsigned)
        if (unsigned >= 0xF0) {              // low nibble case
            return lowNibbleValues[unsigned & 0x0F];
        }
        if (unsigned >= 0x80) {              // high nibble case
            // High nibbles 8 to 14 become indices 0 to 6, so 0xA5 reads index 2 and returns 3.
            return highNibbleWidths[(unsigned >> 4) - 8];
        }
        return 0;
    }
}
