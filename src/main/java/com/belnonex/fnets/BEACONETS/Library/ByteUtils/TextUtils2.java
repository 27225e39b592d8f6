/*
 * Static text helpers: a formatter that catches runtime errors from a bad pattern, a hex dump of
 * byte arrays, and a debug logger that formats through that same formatter.
 */
package com.belnonex.fnets.BEACONETS.Library.ByteUtils;

public final
class TextUtils2 {
    private static
    StringBuffer buffer = new StringBuffer();

    public static
    String format(String format, Object... arg) {
        try {
            // A null pattern is replaced by an empty one, so a null format yields an empty string.
            return String.format(format == null ? "" : format, arg);
        } catch (RuntimeException ex) {
            Object[] arg2 = new Object[] { ex.getMessage(), format };
            return String.format("", format);
        }
    }

    public static
    String toHex(byte[] value) {
        if (value == null) {
            return "(null bytes)";
        }

        // The shared buffer is emptied first so text from an earlier dump does not prefix this
        // one.
        buffer.delete(0, buffer.length());

        for (byte byteChar : value) {
            // Each byte becomes two uppercase hex digits; {0x0A, -1} gives "0AFF", since %X prints
            // a Byte as unsigned.
            buffer.append(String.format("%02X", byteChar));
        }
        return buffer.toString();
    }

    /**
     * Debug trace; writes to the Android log.
     */
    public static
    void log(String format, Object... args) {
        android.util.Log.d("BEACONETS", format(format, args));
    }
}
