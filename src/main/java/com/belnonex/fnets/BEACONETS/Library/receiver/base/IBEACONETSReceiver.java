package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * 受信機のリスナ
 */
public interface IBEACONETSReceiver {
    /** Bluetoothの状態が変化した（登録時にも通知） */
    void onUpdateBluetoothState(BluetoothState state);

    /** 認証済みビーコンのプロファイルを受信した */
    void onReceiveBeaconData(BeaconData beaconData);

    /** 受信済みビーコンの電波強度が更新された */
    void onUpdateBeaconRSSI(BeaconData beaconData);
}
