/*
 * Distance limit of a profile, decoded from one raw byte.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 【プロファイル】距離制約
 */
public enum DistanceConstraint {
    /**
     * 制限無し
     */
    Unlimited,
    /**
     * 1メートル超
     */
    Over1Meter,
    /**
     * 1メートル以下
     */
    Less1Meter,
    /**
     * 接触
     */
    Immediate;

    public static DistanceConstraint convert(byte distance) {
        switch (distance) {
            case 0: //0x00
                return Unlimited;
            case 1:
                return Over1Meter;
            case 2:
                return Less1Meter;
            case 3:
                return Immediate;
            // Any byte outside 0 to 3 falls back to Unlimited, the same result as 0.
            default:
                return Unlimited;
        }
    }
}
