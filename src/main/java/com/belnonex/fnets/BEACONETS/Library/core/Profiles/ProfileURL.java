/*
 * Decodes the URL profile: after the header come control address, distance constraint and measured
 * power, then a length byte and that many UTF-8 bytes of URL. make returns null unless the whole
 * URL lies within both the array and effectiveLength.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 【プロファイル構造】URL
 */
public
class ProfileURL extends Profile {
    /** 制御アドレス */
    public byte controlAddress;
    /** 測定距離制約 */
    public DistanceConstraint distanceConstraint;
    /** 測定出力 */
    public byte measuredPower;
    /** URL */
    public String URL;

    public static
    class Builder {
        private static final String TAG = "BuilderURL";

    // ================== Static ==================//
        public static
        Profile make(final byte[] profile, int effectiveLength) {
            // URL長の位置
            int offsetURLStart = Profile.LENGTH_HEADER // プロファイルヘッダー
                    + 3; // 制御アドレス・測定距離制約・測定出力
            int offsetURLLength = 1;

            if (profile.length <= offsetURLStart) return null;
            // A length byte of 20 puts the end 21 bytes past offsetURLStart, and both bounds must
            // reach that end. A length byte of 0 needs only the length byte itself to be present.
            int offsetURLEnd = offsetURLStart + offsetURLLength + (profile[offsetURLStart] & 0xFF);

            if (effectiveLength >= offsetURLEnd && profile.length >= offsetURLEnd) {
                ProfileURL profileURL = new ProfileURL();

                // [1] 制御アドレス
                profileURL.controlAddress = profile[Profile.LENGTH_HEADER + 0];
                // [2] 測定距離制約
                profileURL.distanceConstraint = DistanceConstraint.convert(profile[Profile.LENGTH_HEADER + 1]);
                // [3] 測定出力
                profileURL.measuredPower = profile[Profile.LENGTH_HEADER + 2];
                // [4] URL
                profileURL.URL = Profile.parseStringWithBytes(profile, offsetURLStart + offsetURLLength, profile[offsetURLStart] & 0xFF, Profile.Encoding.UTF8);

                return profileURL;
            }
            return null;
        }
    }
}
