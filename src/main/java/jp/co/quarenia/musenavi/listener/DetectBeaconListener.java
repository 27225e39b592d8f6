package jp.co.quarenia.musenavi.listener;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.musenavi.entity.BeaconTable;

/**
 * BeaconWatcher のレンジング結果の通知先
 */
public interface DetectBeaconListener {
    /**
     * @param beaconTable 検出したビーコンに一致する行（一致が無い場合は null）
     * @param rssi        電波強度
     */
    void detectBeacon(BeaconTable beaconTable, int rssi);

    /**
     * @param beacon 検出したビーコン
     * @param rssi   電波強度
     */
    void detectBeacon(Beacon beacon, int rssi);
}
