package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 【プロファイル】文字列エンコーディング
 */
public
enum Profile$Encoding {
    ASCII,
    UTF8;

// ================== Public ==================//
    public final
    String toEncodingMethod() {
        // Returns Java charset names. The default case falls through to ASCII.
        switch (this) {
            default:
            case ASCII:
                return "ASCII";
            case UTF8:
                return "UTF-8";
        }
    }
}
