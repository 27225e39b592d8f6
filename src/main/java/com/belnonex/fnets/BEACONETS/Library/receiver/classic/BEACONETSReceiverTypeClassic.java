package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;

/**
 * A {@link BEACONETSReceiver} that will find beacons via Bluetooth Classic when running with a
 * supported version of Android (API level 10 or higher)
 */
public class BEACONETSReceiverTypeClassic extends BEACONETSReceiver {

    /** Set when the platform offers no suitable scanner. */
    private boolean bluetoothUnavailable;

    /**
     * Constructor
     * @param context   A Context for receiver.
     */
    public BEACONETSReceiverTypeClassic( Context context ) {
        super(context);
        bluetoothUnavailable = false;
        // API 18 and up gets JellyBeanClassicScanner and 10 to 17 gets GingerbreadClassicScanner.
        // Below 10, scanner is left unassigned and the flag is set instead.
        if ( android.os.Build.VERSION.SDK_INT >= 18 )
            scanner = new JellyBeanClassicScanner( context, beaconSource );
        else if ( android.os.Build.VERSION.SDK_INT >=10 )
            scanner = new GingerbreadClassicScanner( context, beaconSource );
        else
            bluetoothUnavailable = true;
    }

    @Override
    public BluetoothState getBluetoothState() {
        // The flag wins over the base state, because no scanner was created in that case.
        if ( bluetoothUnavailable )
            return BluetoothState.Unavailable;
        else
            return super.getBluetoothState();
    }
}
