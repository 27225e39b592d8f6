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
     * Always -1: a constant is shared by every packet, so ProfilePacket keeps the byte of a code
     * that has no named constant.
     */
    private final short unknownCode = -1;

    public final
    short getUnknownCode() {
        return unknownCode;
    }

    /**
     * Bytes 0 to 4 and 15 map to named codes. Any other byte maps to Unknown.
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
                break;
        }
        return mapped;
    }
}
