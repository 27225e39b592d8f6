// Stand-in for the jp.abidarma BLE beacon library (not served): a region of beacons by UUID, major and minor.
package jp.abidarma.android.ble.beacon;

import java.util.UUID;

public class BeaconRegion {
    private final UUID uuid;
    /** Negative: any value. */
    private final int major;
    /** Negative: any value. */
    private final int minor;
    private final String identifier;

    public BeaconRegion(UUID uuid, int major, int minor, String identifier) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.identifier = identifier;
    }

    public BeaconRegion(UUID uuid, int major, String identifier) {
        this(uuid, major, -1, identifier);
    }

    public BeaconRegion(UUID uuid, String identifier) {
        this(uuid, -1, -1, identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    /** UUIDs compare as values, so the letter case of their text does not matter. */
    boolean contains(Beacon beacon) {
        return uuid.equals(beacon.getUuid())
                && (major < 0 || major == beacon.getMajor())
                && (minor < 0 || minor == beacon.getMinor());
    }

    public enum RegionState {
        Unknown,
        Inside,
        Outside
    }
}
