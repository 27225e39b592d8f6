package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 【プロファイル構造】フリーフォーマット
 * Laid out like the other profiles: control address, distance constraint and measured power, then
 * one length byte and that many bytes of data.
 */
public
class ProfileFreeFormat extends Profile {
    /** 制御アドレス */
    public byte controlAddress;
    /** 測定距離制約 */
    public DistanceConstraint distanceConstraint;
    /** 測定出力 */
    public byte measuredPower;
    /** データ */
    public byte[] data;

    public static
    class Builder {
        private static final String TAG = "BuilderFreeFormat";

    // ================== Static ==================//
        public static
        Profile make(final byte[] profile, int effectiveLength) {
            // データ長の位置
            int offsetDataStart = Profile.LENGTH_HEADER // プロファイルヘッダー
                    + 3; // 制御アドレス・測定距離制約・測定出力
            int offsetDataLength = 1;

            if (profile.length <= offsetDataStart) return null;
            int offsetDataEnd = offsetDataStart + offsetDataLength + (profile[offsetDataStart] & 0xFF);

            if (effectiveLength >= offsetDataEnd && profile.length >= offsetDataEnd) {
                ProfileFreeFormat profileFreeFormat = new ProfileFreeFormat();

                // [1] 制御アドレス
                profileFreeFormat.controlAddress = profile[Profile.LENGTH_HEADER + 0];
                // [2] 測定距離制約
                profileFreeFormat.distanceConstraint = DistanceConstraint.convert(profile[Profile.LENGTH_HEADER + 1]);
                // [3] 測定出力
                profileFreeFormat.measuredPower = profile[Profile.LENGTH_HEADER + 2];
                // [4] データ
                profileFreeFormat.data = new byte[profile[offsetDataStart] & 0xFF];
                System.arraycopy(profile, offsetDataStart + offsetDataLength, profileFreeFormat.data, 0, profileFreeFormat.data.length);

                return profileFreeFormat;
            }
            return null;
        }
    }
}
