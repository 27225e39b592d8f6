/*
 * Converts byte arrays to hex strings of two characters per byte, lowercase on output. str2Byte
 * turns any byte2Str output back into the same bytes.
 */
package jp.co.quarenia.musenavi.util;

/**
 * バイト列と16進文字列の相互変換
 */
public class HexUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /**
     * バイト列を16進文字列（1バイト2文字、小文字）に変換する
     * @param bytes バイト列
     * @return 16進文字列
     */
    public static String byte2Str(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so for (byte) 0xA5 the shift yields a negative int; masking with
            // 0x0f keeps only the high nibble, 10, giving 'a', then '5' from the low nibble.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * 16進文字列（大文字・小文字とも可）をバイト列に変換する。byte2Strの逆変換
     * @param str 16進文字列
     * @return バイト列
     */
    public static byte[] str2Byte(String str) {
        if (str.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + str.length());
        }
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for a non-hex character, which the check below rejects.
            int high = Character.digit(str.charAt(i * 2), 16);
            int low = Character.digit(str.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + str.substring(i * 2, i * 2 + 2));
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
