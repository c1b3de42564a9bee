/*
 * Holds a repeating XOR key and applies it one byte at a time, picking the key entry from the
 * byte's position in the stream.
 */
package com.raldavik.mkenin.spikeball.decrypt;

import java.util.Random;

public class XorCipher {

    private static final Random random = new Random();
    // placeholder key, cycled over the byte position
    private static final int[] key = new int[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * The modulo runs on the long before the cast, so large positions stay in range; with an
     * 8-entry key, the byte at index 10 uses key[2].
     */
    static int applyKey(int b, long index) {
        return b ^ key[((int) (index % key.length))];
    }
}
