package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * 受信機のスキャン要求状態
 */
public enum ScanState {
    /** 停止中 */
    Idling,
    /** スキャン中（一時停止を含む） */
    Scanning
}
