// Stand-in for the jp.abidarma BLE beacon library (not served): one iBeacon sighting.
package jp.abidarma.android.ble.beacon;

import android.bluetooth.le.ScanRecord;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Beacon {
    /** Apple's company identifier, under which iBeacon frames are advertised. */
    static final int COMPANY_ID = 0x004C;

    private final UUID uuid;
    private final int major;
    private final int minor;
    private final int rssi;

    public Beacon(UUID uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    /**
     * Reads an iBeacon frame: manufacturer data 02 15, UUID (16 bytes), major and minor (big-endian),
     * tx power. Null when the record holds none.
     */
    static Beacon fromScanRecord(ScanRecord record, int rssi) {
        byte[] data = record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        int major = buffer.getShort() & 0xFFFF;
        int minor = buffer.getShort() & 0xFFFF;
        return new Beacon(uuid, major, minor, rssi);
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }
}
