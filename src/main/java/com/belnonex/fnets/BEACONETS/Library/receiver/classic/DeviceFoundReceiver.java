/*
 * Turns each device-found broadcast into one call on the owning ClassicScanner, passing the
 * advertised name, the full intent and the device.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes ACTION_FOUND broadcasts to the scanner; the beacon symbol is the device name. */
final class DeviceFoundReceiver extends BroadcastReceiver {

    private final ClassicScanner owner;

    DeviceFoundReceiver( ClassicScanner owner ) {
        this.owner = owner;
    }

    @Override
    public final void onReceive( Context context, Intent intent ) {
        BluetoothDevice device = intent.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE );
        // getStringExtra returns null when the broadcast carries no name, so onDeviceFound must
        // accept a null name.
        owner.onDeviceFound( intent.getStringExtra( BluetoothDevice.EXTRA_NAME ), intent, device );
    }
}
