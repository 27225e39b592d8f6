package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

/**
 * スキャナからの通知先
 */
public interface ScannerListener {
    /** ビーコンパケットを受信した */
    void onEvent(BeaconPacket packet);

    /** Bluetoothの状態が変化した */
    void onStateChanged(BluetoothState state);
}
