package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * 受信機から見たBluetoothの状態
 */
public enum BluetoothState {
    /** 未確定 */
    Unknown,
    /** OFF */
    Off,
    /** ON に切り替え中 */
    TurningOn,
    /** ON */
    On,
    /** OFF に切り替え中 */
    TurningOff,
    /** システムエラー（以後の状態変化は無視） */
    SystemError,
    /** Bluetoothが使えない端末（以後の状態変化は無視） */
    Unavailable,
    /** コンテキスト無しで生成された（以後の状態変化は無視） */
    WrongInitializing
}
