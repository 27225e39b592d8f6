package com.belnonex.fnets.BEACONETS.Library.core;

/**
 * 再構築セッションの状態。
 */
public enum SessionState {
    /** チャンクを受け付ける */
    Accepting,
    /** 破棄済み。以後のチャンクは無視する */
    Unavailable
}
