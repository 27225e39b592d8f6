package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

/**
 * Hands scanner events to the receiver: packets to its PacketReceiver, states to its listener.
 */
final class ScannerListenerImpl implements ScannerListener {
    private final BEACONETSReceiver owner;

    ScannerListenerImpl(BEACONETSReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(BeaconPacket packet) {
        // authRegistry is null after release.
        if (owner.authRegistry != null) {
            owner.authRegistry.onPacket(packet);
        }
    }

    @Override
    public void onStateChanged(BluetoothState state) {
        owner.dispatchBluetoothState(state);
    }
}
