package com.belnonex.fnets.BEACONETS.Library.core;

/**
 * プロファイル本体のCRC。
 * Variant: CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no reflection, no final
 * XOR); "123456789" gives 0x29B1.
 */
public final class Crc16 {
    private Crc16() {
    }

    /**
     * CRC of data[0..length).
     */
    public static int compute(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0) ? ((crc << 1) ^ 0x1021) : (crc << 1);
            }
        }
        return crc & 0xFFFF;
    }
}
