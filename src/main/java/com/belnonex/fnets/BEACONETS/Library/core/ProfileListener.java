package com.belnonex.fnets.BEACONETS.Library.core;

/**
 * 再構築されたプロファイルの通知先。
 */
public interface ProfileListener {
    /**
     * A packet of a serial whose profile is already decoded arrived (at most once per timeout
     * period); the profile carries the packet's RSSI.
     */
    void onUpdate(BeaconPacket packet, ProfilePacket message, int totalChunks);

    /**
     * All chunks of a profile arrived and it was decoded.
     */
    void onComplete(BeaconPacket packet, ProfilePacket message, int totalChunks);
}
