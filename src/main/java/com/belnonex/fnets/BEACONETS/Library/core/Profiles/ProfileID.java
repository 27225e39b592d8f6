/*
 * Decodes the fixed-size individual-identification profile. make takes the control address,
 * distance constraint and measured power from bytes 3 to 5, and three 16-bit identifiers from
 * bytes 6 to 11; any other size yields null.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 【プロファイル構造】個体認識
 */
public
class ProfileID extends Profile {
    /** 制御アドレス */
    public byte controlAddress;
    /** 測定距離制約 */
    public DistanceConstraint distanceConstraint;
    /** 測定出力 */
    public byte measuredPower;
    /** ID */
    public int identifier1;
    public int identifier2;
    public int identifier3;

    public static
    class Builder {
        private static final String TAG = "BuilderID";

    // ================== Static ==================//
        public static
        Profile make(final byte[] profile, int effectiveLength) {
            // 固定長のIDプロファイルのみ受け付ける
            if (effectiveLength == 13 && profile.length >= 12) {
                ProfileID profileID = new ProfileID();

                // [1] 制御アドレス
                profileID.controlAddress = profile[3];
                // [2] 測定距離制約
                profileID.distanceConstraint = DistanceConstraint.convert(profile[4]);
                // [3] 測定出力
                profileID.measuredPower = profile[5];
                // [4-6] ID
                profileID.identifier1 = (short)(profile[6] << 8) & 0xFF00
                        | ((short)profile[7]) & 0xFF;
                // Each identifier joins two bytes, high byte first, masked to 0..65535: 0x12 0x34
                // gives 4660, and 0xFF 0x80 gives 65408, because the masks strip the sign that the
                // byte and short casts carry.
                profileID.identifier2 = (short)(profile[8] << 8) & 0xFF00
                        | ((short)profile[9]) & 0xFF;
                profileID.identifier3 = (short)(profile[10] << 8) & 0xFF00
                        | ((short)profile[11]) & 0xFF;

                return profileID;
            } else {
                Object[] formatArgs = { profile.length, 16 };
            }
            return null;
        }
    }
}
