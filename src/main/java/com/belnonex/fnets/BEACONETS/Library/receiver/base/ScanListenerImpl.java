/*
 * Adapter from the reassembler's two callbacks to the owning receiver. A repeat packet for an
 * already decoded profile becomes an RSSI dispatch, and a newly finished profile becomes a beacon
 * dispatch.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;
import com.belnonex.fnets.BEACONETS.Library.core.ProfileListener;
import com.belnonex.fnets.BEACONETS.Library.core.ProfilePacket;

/**
 * Hands reassembled profiles to the receiver's dispatch methods.
 */
final class ScanListenerImpl implements ProfileListener {
    private final BEACONETSReceiver owner;

    ScanListenerImpl(BEACONETSReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(BeaconPacket packet, ProfilePacket message, int totalChunks) {
        // Only the packet and profile are passed on; totalChunks is not used by either callback.
        owner.dispatchRssi(packet, message);
    }

    @Override
    public void onComplete(BeaconPacket packet, ProfilePacket message, int totalChunks) {
        owner.dispatchBeacon(message);
    }
}
