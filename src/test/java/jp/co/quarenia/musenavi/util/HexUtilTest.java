package jp.co.quarenia.musenavi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The database key is stored as hex and read back as the 32-byte AES key of the audio files. */
public class HexUtilTest {

    @Test
    public void keyRoundTripsThroughItsHexText() {
        byte[] key = new byte[32];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i * 37 - 128);
        }
        String text = HexUtil.byte2Str(key);
        assertEquals(64, text.length());
        assertArrayEquals(key, HexUtil.str2Byte(text));
        assertArrayEquals(key, HexUtil.str2Byte(text.toUpperCase()));
    }

    @Test
    public void twoCharactersPerByteWithLeadingZeros() {
        assertEquals("000fff80", HexUtil.byte2Str(new byte[]{0x00, 0x0f, (byte) 0xff, (byte) 0x80}));
    }
}
