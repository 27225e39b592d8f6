package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** Common imp of {@link android.bluetooth.BluetoothAdapter.LeScanCallback} which forwards to receiver */
final class LeScanForwarder implements BluetoothAdapter.LeScanCallback {
    private      LegacyLeScanner owner;
    LeScanForwarder( LegacyLeScanner owner ) {
        this.owner = owner;
    }
    /**
     * Bytes 9 and 10 are read little-endian, so byte 9 = 0x0b and byte 10 = 0x01 combine to
     * 0x010b.
     */
    @Override
    public final void onLeScan( BluetoothDevice device, int rssi, byte[] scanRecord ) {
        Object[] args = { com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2.toHex(scanRecord),
                scanRecord.length,
                device.getAddress() };

        // company identifier (little-endian) at offsets 9 and 10 of the scan record
        if ( scanRecord.length > 10
                && (((scanRecord[10] & 0xff) << 8) | ((scanRecord[9] & 0xff)) ) == 0x010b ) {
            // copy the 20 bytes following the company identifier
            if ( (scanRecord.length - 11) >= 20 ) {
                // The record needs at least 31 bytes: the 11 bytes up to and including the
                // identifier, plus the 20 copied. The shared buffer is overwritten by every
                // matching result.
                System.arraycopy( /*src*/scanRecord, 0x0b, /*dst*/owner.scanRecordBuffer, 0, /*length*/20 );
                owner.onScanRecord( owner.scanRecordBuffer, rssi, device );
            }
        } else {
            com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2.log( "[TESTLOG] mismatch companyID : scanRecord = %s",
                    com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2.toHex(scanRecord) );
        }
    }
}
