package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScannerListener;

/**
 * Classic scanner for API level 18 and up: the adapter comes from the BluetoothManager.
 */
public final class JellyBeanClassicScanner extends ClassicScanner {

    public JellyBeanClassicScanner( Context context, ScannerListener listener ) {
        super(context, listener);
    }

    /** Runs from the base constructor, before this class's own fields exist. */
    @Override
    protected final void startScanPolling() {
        if ( context != null ) {
            bluetoothManager = (BluetoothManager) context.getSystemService( Context.BLUETOOTH_SERVICE );
            if ( bluetoothManager != null )
                adapter = bluetoothManager.getAdapter();
        }
    }
}
