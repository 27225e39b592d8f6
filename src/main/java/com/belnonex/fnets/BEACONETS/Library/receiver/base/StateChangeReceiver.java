/*
 * Forwards each received intent, unchanged, to the owning BluetoothStateReceiver, which reads the
 * new state from it; the context argument is not used.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes ACTION_STATE_CHANGED broadcasts to the owner.
 */
final class StateChangeReceiver extends BroadcastReceiver {
    private final BluetoothStateReceiver owner;

    StateChangeReceiver(BluetoothStateReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.handleStateChange(intent);
    }
}
