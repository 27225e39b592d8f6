/*
 * Parses one received beacon chunk into a serial number, its 1-based position among totalChunks,
 * its payload bytes and a protect flag. The chunk can come from a text symbol (fromString) or from
 * a raw 20-byte frame (fromBytes). Both parsers check every header field and return null on
 * malformed input instead of throwing, so callers need only a null check. Neither parser sets
 * device or rssi; BeaconReassembler reads both fields, so they are expected to be assigned after
 * parsing.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import android.bluetooth.BluetoothDevice;

import com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2;

/**
 * ビーコン1パケット。
 */
public final class BeaconPacket {
    /**
     * コンストラクタ。
     *
     * @param serialNumber   本パケットのSerial Number。
     * @param totalChunks    本パケットを含むレコードセットの数。
     * @param chunkIndex     コンテントの一部を含むレコードセットの1始まりのインデクス。
     * @param data           コンテントの一部。
     * @param protectEnabled 保護モードか否か。
     */
    private BeaconPacket(int serialNumber, int totalChunks, int chunkIndex, byte[] data, boolean protectEnabled) {
        this.serialNumber = serialNumber;
        this.totalChunks = totalChunks;
        this.chunkIndex = chunkIndex;
        this.data = data;
        this.protectEnabled = protectEnabled;
    }

    /**
     * Expected three-character header; fromString compares it with the first three characters of
     * the symbol.
     */
    private final static String prefix = new String(new byte[]{(byte) 'F', (byte) 'N', (byte) 'B'});

    // region パーサ
    // シンボルで検出された文字列を分解！
    public static BeaconPacket fromString(String symbol) {
        // Expected layout: "FNB", then five decimal digits for the serial number (1..65535), one
        // hex digit each for totalChunks and chunkIndex, then an even number of hex digits for the
        // payload. Example: "FNB0004221ABCD" gives serial 42, chunk 1 of 2, data {0xAB, 0xCD}. Any
        // malformed field leaves bp null. protectEnabled is always false for this form.
        BeaconPacket bp = null;
        if (symbol != null) {
            try {
                // The header fields take 3 + 5 + 1 + 1 = 10 characters, so 12 guarantees at least
                // one payload byte and keeps every substring below in range.
                if (symbol.length() < 12) {
                    Object[] ap = {symbol.length(), 12};
                    return null;
                }

                int index = 0;

                // pickup prefix
                String prefix = symbol.substring(index, index + 3);
                index += 3;
                if (!prefix.equals(BeaconPacket.prefix)) {
                    Object[] ap = {prefix, BeaconPacket.prefix};
                    return null;
                }

                // pickup profile id number;
                String profilenumberText = symbol.substring(index, index + 5);
                int profilenumber = Integer.parseInt(profilenumberText);
                index += 5;
                // Non-digit text has already failed in parseInt and gone to the
                // NumberFormatException handler; here values outside 1..65535 are rejected.
                if ((profilenumber <= 0) || (profilenumber > 65535)) {
                    Object[] ap = {profilenumber};
                    return null;
                }

                String totalChunksText = symbol.substring(index, index + 1);
                int totalChunks = Integer.parseInt(totalChunksText, 16);
                index += 1;

                String chunkIndexText = symbol.substring(index, index + 1);
                int chunkIndex = Integer.parseInt(chunkIndexText, 16);
                index += 1;

                // Each count is a single hex digit in 0..15; this check keeps chunkIndex within
                // 1..totalChunks, so chunkIndex - 1 is a valid slot in BeaconReassembler.
                if ((totalChunks <= 0) || (chunkIndex <= 0) || (totalChunks < chunkIndex)) {
                    Object[] ap = {chunkIndex, totalChunks};
                    return null;
                }


                String bodyText = symbol.substring(index);

                // An odd length would leave half a byte; for example, the body "ABC" is rejected.
                if (bodyText.length() % 2 != 0) {
                    Object[] ap = {bodyText.length(), bodyText};
                    return null;
                }

                byte[] data = new byte[bodyText.length() / 2];
                String hexbyte = null;
                char[] cc = new char[2];
                // The characters at positions 2k and 2k+1 become data[k]. parseInt yields 0..255
                // and the cast keeps the low eight bits, so "FF" becomes -1 as a Java byte.
                for (int loop = 0; loop < (bodyText.length() / 2); loop++) {
                    cc[0] = bodyText.charAt(loop << 1);
                    cc[1] = bodyText.charAt((loop << 1) + 1);
                    hexbyte = String.valueOf(cc);
                    data[loop] = (byte) Integer.parseInt(hexbyte, 16);
                }

                bp = new BeaconPacket(profilenumber, totalChunks, chunkIndex, data, false);

                Object[] ap = {profilenumber, bp.chunkIndex, bp.totalChunks,
                        TextUtils2.toHex(data)};
            } catch (NumberFormatException ex) {
                // A non-hex or non-decimal field ends here, with bp still null.
                Object[] ap = {symbol};
            } catch (Exception ex) {
                Object[] ap = {symbol};
                ex.printStackTrace();
            }
        }
        return bp;
    }
    // endregion

    public static BeaconPacket fromBytes(byte[] buffer) {
        BeaconPacket bp = null;
        if (buffer != null) {
            try {
                // Only a 20-byte frame is accepted: 1 checksum byte, 2 serial bytes, 1 chunk byte
                // and 16 payload bytes.
                if (buffer.length != (1 + 2 + 1 + 3 + 13)) {
                    // invalid length
                    StringBuilder tag = new StringBuilder();
                    tag.append("[TESTLOG][fail] length=").append(buffer.length).append(" (").append(TextUtils2.toHex(buffer)).append(")");
                    return null;
                } else {
                    // ペイロード部(index 1以降)チェックサムを計算。初期値は12。

                    long calc = 0;
                    // Sums bytes 1..19 as signed values and uses 12 in place of byte 0. After the
                    // 8-bit mask the signedness does not matter, because only the sum modulo 256
                    // is kept.
                    for (int i = 0; i < buffer.length; ++i) {
                        if (i != 0) {
                            calc += buffer[i];
                        } else {
                            calc += 12;
                        }
                    }
                    calc &= 0x00FF;
                    long sendChecksumAndProtectModeFlag = buffer[0] & 0x00FF;
                    // チェックサムの残り
                    long checksumRemain = (sendChecksumAndProtectModeFlag - calc) & 0x00FF;
                    // 上記で算出した数が'F'の場合は非保護モード、
                    // 'G'の場合は保護モード。
                    // それ以外は受け付けない。

                    boolean protect;
                    // Byte 0 carries the checksum plus a mode letter, with remain = (byte0 - calc)
                    // mod 256. Example: calc 0x10 and byte0 0x56 give 0x46, which is 'F'
                    // (unprotected); byte0 0x57 gives 'G' (protected).
                    if (checksumRemain == (long) 'F') {
                        protect = false;
                    } else if (checksumRemain == (long) 'G') {
                        protect = true;
                    } else {
                        String errorMessage = String.format("[TESTLOG][fail] sendChecksumAndProtectModeFlag=0x%2X ---> checksumRemain=0x%X : calcChecksum=0x%X (%s))",
                                sendChecksumAndProtectModeFlag, checksumRemain, calc, TextUtils2.toHex(buffer));
                        return null;
                    }


                    // The serial is big-endian in bytes 1 and 2, and the masks stop sign
                    // extension: 0x00 0x2A gives 42, and 0xFF 0xFF gives 65535.
                    int serialNumber = (buffer[1] << 8) & 0xff00;
                    serialNumber |= buffer[2] & 0xff;
                    if ((serialNumber == 0) || (serialNumber > 65535)) {
                        // invalid serialNumber
                        Object[] ap = {serialNumber, TextUtils2.toHex(buffer)};
                        return null;
                    }

                    // Byte 3 packs totalChunks in the high nibble and the 1-based chunk index in
                    // the low nibble, so 0x31 means chunk 1 of 3. The mask after the shift drops
                    // the sign-extended bits.
                    int totalChunks = (buffer[3] >> 4) & 0x0f;
                    int dataIndex = buffer[3] & 0x0f;
                    if ((totalChunks <= 0) || (dataIndex <= 0) || (totalChunks < dataIndex)) {
                        // invalid record sets
                        Object[] ap = {dataIndex, totalChunks, TextUtils2.toHex(buffer)};
                        return null;
                    }

                    // The payload is everything after the four header bytes: 16 bytes for a
                    // 20-byte frame.
                    byte[] data = new byte[buffer.length - (2 + 1 + 1)];
                    System.arraycopy(buffer, 4, data, 0, data.length);
                    bp = new BeaconPacket(serialNumber, totalChunks, dataIndex, data, protect);
                    Object[] ap = {serialNumber, bp.chunkIndex, bp.totalChunks,
                            TextUtils2.toHex(data)};
                }
            } catch (Exception ex) {
                // invalid packet
                ex.printStackTrace();
            }
        }
        return bp;
    }

    /**
     * シリアル番号。1〜65535。
     */
    public int serialNumber;

    /**
     * レシーバ側でデコードが予定されている回数（チャンク数）。
     */
    public int totalChunks;

    /**
     * このデータのインデクス(1始まり)。
     */
    public int chunkIndex;

    /**
     * このデータ。
     */
    public byte[] data;

    /**
     * 保護有効か否か。
     * false=無保護モード。
     * true=保護モード。
     */
    public boolean protectEnabled;

    /**
     * このチャンクが受信された端末。
     */
    public BluetoothDevice device;

    /**
     * 受信時のRSSI。
     */
    public int rssi;


    // デバッグ用。LogCatでのトレースに利用。
    // 例: <BeaconPacket:S/N=01234 RSSI:-30 1/10 protect=YES>
    @Override
    public final String toString() {
        return String.format("<%s:S/N=%05d RSSI:%d %d/%d protect=%s>",
                getClass().getSimpleName(),
                serialNumber,
                rssi,
                chunkIndex,
                totalChunks,
                protectEnabled ? "YES" : "NO"
        );
    }
}
