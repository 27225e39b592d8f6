/*
 * Decodes the WLAN connection profile: after the header come control address, distance constraint
 * and measured power, then three length-prefixed fields in order: SSID (UTF-8), security key
 * (ASCII) and URL (UTF-8). Each length byte locates the next one, so make checks the bounds one
 * level at a time before reading further. Only when the URL's end fits within both effectiveLength
 * and the array is an object built and filled.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

import com.belnonex.fnets.BEACONETS.Library.ByteUtils.TextUtils2;

/**
 * 【プロファイル構造】WLAN接続情報
 */
public
class ProfileWLANConnection extends Profile {
    /** 制御アドレス */
    public byte controlAddress;
    /** 測定距離制約 */
    public DistanceConstraint distanceConstraint;
    /** 測定出力 */
    public byte measuredPower;
    /** SSID */
    public String SSID;
    /** セキュリティキー */
    public String securityKey;
    /** URL */
    public String URL;

    public static
    class Builder {
        private static final String TAG = "BuilderWLANConnection";

    // ================== Static ==================//
        public static
        Profile make(byte[] profile, int effectiveLength) {
            // Stays null unless every nested check passes, so the single return at the end covers
            // each failure case.
            ProfileWLANConnection profileConnection = null;

            Object[] hexArgs = { TextUtils2.toHex(profile) };

            // SSID長の位置
            int offsetSSIDStart = Profile.LENGTH_HEADER // プロファイルヘッダー
                    + 3; // 制御アドレス・測定距離制約・測定出力
            int offsetSSIDLength = 1;
            // The SSID length byte must exist before any field position can be worked out.
            if (profile.length <= offsetSSIDStart) return null;
            // セキュリティキー長の位置
            int offsetPasswordStart = offsetSSIDStart + offsetSSIDLength + (profile[offsetSSIDStart] & 0xFF);
            int offsetPasswordLength = 1;

            Object[] formatArgs = { effectiveLength, offsetPasswordStart };
            // With an SSID length of 4, a key length of 8 and a URL length of 0, the key length
            // byte sits at offsetSSIDStart + 5, the URL length byte at + 14, and the profile ends
            // at + 15.
            if (effectiveLength >= offsetPasswordStart && profile.length > offsetPasswordStart) {
                // URL長の位置
                int offsetURLStart = offsetPasswordStart + offsetPasswordLength + (profile[offsetPasswordStart] & 0xFF);
                int offsetURLLength = 1;

                Object[] formatArgs1 = { effectiveLength, offsetURLStart };
                if (effectiveLength >= offsetURLStart && profile.length > offsetURLStart) {
                    // URLの終端
                    int offsetURLEnd = offsetURLStart + offsetURLLength + (profile[offsetURLStart] & 0xFF);

                    Object[] formatArgs2 = { effectiveLength, offsetURLEnd };
                    // Both bounds must cover the last URL byte; a field that reaches past either
                    // one leaves the result null.
                    if (effectiveLength >= offsetURLEnd && profile.length >= offsetURLEnd) {
                        profileConnection = new ProfileWLANConnection();

                        // [1] 制御アドレス
                        profileConnection.controlAddress = profile[Profile.LENGTH_HEADER + 0];
                        // [2] 測定距離制約
                        profileConnection.distanceConstraint = DistanceConstraint.convert(profile[Profile.LENGTH_HEADER + 1]);
                        // [3] 測定出力
                        profileConnection.measuredPower = profile[Profile.LENGTH_HEADER + 2];
                        // [4] SSID
                        profileConnection.SSID = Profile.parseStringWithBytes(profile, offsetSSIDStart + offsetSSIDLength, profile[offsetSSIDStart] & 0xFF, Profile.Encoding.UTF8);
                        // [5] セキュリティキー
                        profileConnection.securityKey = Profile.parseStringWithBytes(profile, offsetPasswordStart + offsetPasswordLength, profile[offsetPasswordStart] & 0xFF, Profile.Encoding.ASCII);
                        // [6] URL
                        profileConnection.URL = Profile.parseStringWithBytes(profile, offsetURLStart + offsetURLLength, profile[offsetURLStart] & 0xFF, Profile.Encoding.UTF8);
                    }
                }
            }

            return profileConnection;
        }
    }
}
