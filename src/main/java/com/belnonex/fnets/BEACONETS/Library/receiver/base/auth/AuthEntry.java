package com.belnonex.fnets.BEACONETS.Library.receiver.base.auth;

/**
 * 認証エントリ（認証ビーコンコードの解析結果）
 */
public class AuthEntry {
    /** 認証ビーコンコード（12桁の16進文字列） */
    public String password;
    /** ビーコンID（シリアル番号） */
    public long beaconId;
    /** サブID（制御コード）。0 はすべてに一致 */
    public long subId;
    /** 保護モード */
    public boolean protect;
    /** コードが妥当か */
    public boolean valid;
}
