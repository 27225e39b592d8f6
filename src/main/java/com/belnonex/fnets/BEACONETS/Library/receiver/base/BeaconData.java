/*
 * Snapshot of one received beacon handed to listeners: the constructor reads serial number,
 * profile code, profile and RSSI from a ProfilePacket once, and the getters return those stored
 * values without going back to the packet.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.ProfilePacket;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.Profile;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;

import java.io.Serializable;

/**
 * 【ビーコン】ビーコンデータ
 */
public class BeaconData implements Serializable {
    private long beaconId;
    private int rssi;
    private ProfileCode profileCode;
    private Profile profile;

    public BeaconData(ProfilePacket profilePacket) {
        // The serial number serves as the beacon ID exposed by getBeaconID.
        beaconId = profilePacket.getSerialNumber();
        profileCode = profilePacket.getProfileCode();
        profile = profilePacket.getProfile();
        rssi = profilePacket.getRssi();
    }

    /**
     * ビーコンID
     */
    public long getBeaconID() {
        return beaconId;
    }

    /**
     * 解析済みのプロファイル情報
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * プロファイルコード
     */
    public ProfileCode getProfileCode() {
        return profileCode;
    }

    /**
     * 電波強度
     */
    public int getRSSI() {
        return rssi;
    }

    @Override
    public String toString() {
        // A base profile with code Message, ID 100 and RSSI -60 prints as <BeaconData:ID=100
        // RSSI:-60 profile=Message:<Profile>>.
        return String.format("<%s:ID=%d RSSI:%d profile=%s:%s>",
                getClass().getSimpleName(),
                beaconId, rssi, profileCode.toString(), profile.toString());
    }
}
