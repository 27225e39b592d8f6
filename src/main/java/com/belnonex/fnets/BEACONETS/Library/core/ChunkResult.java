package com.belnonex.fnets.BEACONETS.Library.core;

/**
 * チャンク追加の処理結果。
 */
public enum ChunkResult {
    /** 無視した（受付不可、重複、範囲外） */
    Ignore,
    /** 受け付けた */
    Accept,
    /** チャンク数が変わったため、リセットしてから受け付けた */
    AcceptButResetHappened,
    /** 全チャンクが揃い、プロファイルを取得した */
    Complete,
    /** 全チャンクが揃ったが、プロファイルを取得できなかった */
    CompleteButDecryptFailed
}
