/*
 * Turns a list of beacon rows into named regions and drives a BeaconLocationManager with them.
 * init maps each row to a BeaconRegion, keyed by the name getBeaconRegionName builds. The region's
 * precision is chosen by BeaconSetStatus. Callers start or stop monitoring and ranging by that
 * name, or all at once with startAll and stopAll. Ranging results come back through
 * notifyRangeBeaconsInRegion. It matches the first beacon that has a non-zero RSSI against the
 * same rows and passes it to the DetectBeaconListener set through setListener. All other manager
 * callbacks are ignored.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.abidarma.android.ble.beacon.BeaconLocationListener;
import jp.abidarma.android.ble.beacon.BeaconLocationManager;
import jp.abidarma.android.ble.beacon.BeaconRegion;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;

public class BeaconWatcher implements BeaconLocationListener {
    private BeaconLocationManager blManager;
    /**
     * Keyed by getBeaconRegionName. Rows whose ID is not a valid UUID have no entry, and a row
     * with the same name as an earlier one replaces it.
     */
    private Map<String, BeaconRegion> beaconRegionMapping = new HashMap<>();
    /**
     * Also searched by searchBeacon to turn ranged beacons back into rows.
     */
    private List<BeaconTable> beaconList;
    private Context context;
    private DetectBeaconListener listener;

    /**
     * Defaults to the most precise mode, matching UUID, major and minor.
     */
    public BeaconWatcher(Context context, List<BeaconTable> beaconList) {
        init(context, beaconList, BeaconSetStatus.All);
    }

    public BeaconWatcher(Context context, List<BeaconTable> beaconList, BeaconSetStatus mode) {
        init(context, beaconList, mode);
    }

    private void init(Context context, List<BeaconTable> beaconList, BeaconSetStatus mode) {
        this.beaconList = beaconList;
        blManager = new BeaconLocationManager(context);
        blManager.setListener(this);
        for (BeaconTable beacon: beaconList) {
            // The key always contains major and minor, even in NoMinor or OnlyID mode, so rows
            // differing only in minor still get separate keys and regions.
            String key = getBeaconRegionName(beacon);
            BeaconRegion value;
            try {
                switch (mode) {
                case All:
                    value = new BeaconRegion(UUID.fromString(beacon.getBeacon_id()), beacon.getMajor(), beacon.getMinor(), key);
                    break;
                case NoMinor:
                    value = new BeaconRegion(UUID.fromString(beacon.getBeacon_id()), beacon.getMajor(), key);
                    break;
                // Any mode other than All or NoMinor falls through to a region that matches on the
                // UUID alone.
                case OnlyID:
                default:
                    value = new BeaconRegion(UUID.fromString(beacon.getBeacon_id()), key);
                    break;
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            beaconRegionMapping.put(key, value);
        }
    }

    /**
     * For ID "abc", major 1 and minor 2 this gives "[abc-1-2]". The string is also passed as the
     * region identifier, so region.getIdentifier() leads back to this key.
     */
    public static String getBeaconRegionName(BeaconTable beacon) {
        return "[" + beacon.getBeacon_id() + "-" + beacon.getMajor() + "-" + beacon.getMinor() + "]";
    }

    /**
     * 指定したビーコンの監視を開始する
     * @param regionName 監視を開始するビーコンの情報
     */
    public void startMonitaring(String regionName) {
        // The name must be a key produced by getBeaconRegionName for a row that survived init.
        BeaconRegion region = beaconRegionMapping.get(regionName);
        blManager.startMonitoringForRegion(region);
    }

    /**
     * 指定したビーコンの監視を停止する
     * @param regionName 監視を停止するビーコンの情報
     */
    public void stopMonitoring(String regionName) {
        BeaconRegion region = beaconRegionMapping.get(regionName);
        blManager.stopMonitoringForRegion(region);
    }

    /**
     * 指定したビーコンのレンジング（距離測定）を開始する
     * @param regionName 距離測定を開始するビーコンの情報
     */
    public void startRanging(String regionName) {
        BeaconRegion region = beaconRegionMapping.get(regionName);
        blManager.startRangingBeaconsInRegion(region);
    }

    /**
     * 指定したビーコンのレンジング（距離測定）を停止する
     * @param regionName 距離測定を停止するビーコンの情報
     */
    public void stopRanging(String regionName) {
        BeaconRegion region = beaconRegionMapping.get(regionName);
        blManager.stopRangingBeaconsInRegion(region);
    }

    /**
     * 指定したビーコンの今の状態を取得する
     * @param regionName
     */
    public void requestStateForRegion(String regionName) {
        BeaconRegion region = beaconRegionMapping.get(regionName);
        blManager.requestStateForRegion(region);
    }

    /**
     * Beaconの監視をすべて停止する
     */
    public void stopAll() {
        // Iterates the regions the manager reports rather than the mapping. Their identifiers
        // equal the mapping keys, so the stop methods look up the same regions.
        Set<BeaconRegion> regions = blManager.getMonitoredRegions();
        if (regions != null) {
            for (BeaconRegion region : regions) {
                stopMonitoring(region.getIdentifier());
            }
        }
        regions = blManager.getRangedRegions();
        if (regions != null) {
            for (BeaconRegion region : regions) {
                stopRanging(region.getIdentifier());
            }
        }
    }

    /**
     * Starts monitoring for every region before starting ranging for any of them.
     */
    public void startAll() {
        Set<String> keySet = beaconRegionMapping.keySet();
        for (String key : keySet) {
            startMonitaring(key);
        }
        for (String key : keySet) {
            startRanging(key);
        }
    }

    /**
     * Enter, exit, state and failure callbacks are left empty; only ranging results reach the
     * listener.
     */
    @Override
    public void notifyStartedMonitoringForRegion(BeaconLocationManager beaconLocationManager, BeaconRegion beaconRegion) {

    }

    @Override
    public void notifyEnterRegion(BeaconLocationManager beaconLocationManager, BeaconRegion beaconRegion) {

    }

    @Override
    public void notifyExitRegion(BeaconLocationManager beaconLocationManager, BeaconRegion beaconRegion) {

    }

    @Override
    public void notifyDeterminedStateForRegion(BeaconLocationManager beaconLocationManager, BeaconRegion.RegionState region, BeaconRegion beaconRegion) {

    }

    @Override
    public void failedMonitoringForRegion(BeaconLocationManager beaconLocationManager, BeaconRegion beaconRegion, BeaconLocationManager.Error error) {

    }

    @Override
    public void failedRangingBeaconsInRegion(BeaconLocationManager beaconLocationManager, BeaconRegion beaconRegion, BeaconLocationManager.Error error) {

    }

    @Override
    public void notifyRangeBeaconsInRegion(BeaconLocationManager beaconLocationManager, ArrayList<Beacon> beaconList, BeaconRegion mBeaconRegion) {
        // Without a listener, ranging results are dropped.
        if (listener != null) {
            // RSSI が 0 でない最初のビーコンだけを通知する
            for (Beacon beacon : beaconList) {
                if (beacon.getRssi() == 0) continue;
                // The table row comes first and may be null when no row matches; the raw Beacon
                // follows in a second call, with the same RSSI.
                listener.detectBeacon(searchBeacon(beacon.getUuid().toString(), beacon.getMajor(), beacon.getMinor()), beacon.getRssi());
                listener.detectBeacon(beacon, beacon.getRssi());
                break;
            }
        }
    }

    /**
     * In a row, -1 for major or minor acts as a wildcard. The UUID is compared case-insensitively,
     * and the first matching row in list order wins. For example, a row (id X, -1, -1) matches any
     * beacon with UUID X. Returns null when no row matches.
     */
    private BeaconTable searchBeacon(String uuid, int major, int minor) {
        BeaconTable matchBeacon = null;
        for (BeaconTable beacon: beaconList) {
            if (beacon.getMajor() != -1 && beacon.getMajor() != major) continue;
            if (beacon.getMinor() != -1 && beacon.getMinor() != minor) continue;
            if (uuid.equalsIgnoreCase(beacon.getBeacon_id())) {
                matchBeacon = beacon;
                break;
            }
        }
        return matchBeacon;
    }

    public void setListener(DetectBeaconListener listener) {
        this.listener = listener;
    }

    /**
     * Beacon 登録された対象の範囲指定状態を表す
     */
    public enum BeaconSetStatus {
        All,        // major にも minor にも値が入っている場合
        NoMinor,    // major にだけ値が入っている場合
        OnlyID      // major, minor ともに値が入っていない場合
    }
}
