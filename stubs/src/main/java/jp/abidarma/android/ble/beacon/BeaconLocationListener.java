// Stand-in for the jp.abidarma BLE beacon library (not served): the manager's callbacks.
package jp.abidarma.android.ble.beacon;

import java.util.ArrayList;

public interface BeaconLocationListener {
    void notifyStartedMonitoringForRegion(BeaconLocationManager manager, BeaconRegion region);

    void notifyEnterRegion(BeaconLocationManager manager, BeaconRegion region);

    void notifyExitRegion(BeaconLocationManager manager, BeaconRegion region);

    void notifyDeterminedStateForRegion(BeaconLocationManager manager, BeaconRegion.RegionState state, BeaconRegion region);

    void failedMonitoringForRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error);

    void failedRangingBeaconsInRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error);

    void notifyRangeBeaconsInRegion(BeaconLocationManager manager, ArrayList<Beacon> beacons, BeaconRegion region);
}
