package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 【プロファイル】プロファイルのコード
 */
public enum ProfileCode {
    /**
     * 空のプロファイル
     */
    Void,
    /**
     * WLAN接続情報
     */
    WLANConnection,
    /**
     * URL
     */
    URL,
    /**
     * メッセージテキスト
     */
    Message,
    /**
     * 個体認識
     */
    ID,
    /**
     * フリーフォーマット
     */
    FreeFormat,
    /**
     * 未決定
     */
    Unknown;


    /**
     * Set only by convert for codes that have no named constant. Every other constant keeps -1.
     */
    private short unknownCode = -1;

    public final
    short getUnknownCode() {
        return unknownCode;
    }

    /**
     * Bytes 0 to 4 and 15 map to named codes. Any other byte maps to Unknown, and that byte is
     * stored in unknownCode.
     */
    public static
    ProfileCode convert(byte profile) {
        ProfileCode mapped;
        switch (profile) {
            case 0: //0x00
                mapped = Void;
                break;
            case 1: //0x01
                mapped = WLANConnection;
                break;
            case 2: //0x02
                mapped = URL;
                break;
            case 3:
                mapped = Message;
                break;
            case 4:
                mapped = ID;
                break;
            case 15: // 0x0F
                mapped = FreeFormat;
                break;
            default:
                mapped = Unknown;
                mapped.unknownCode = profile;
                break;
        }
        return mapped;
    }
}
