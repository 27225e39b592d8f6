/*
 * Picks a Bluetooth Low Energy scanner by platform version when it is constructed. It uses
 * LollipopScanner from API 21 and LegacyLeScanner from API 18. Below that it assigns no scanner
 * and flags the receiver as unavailable.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;

public class BEACONETSReceiverTypeLowEnergy extends BEACONETSReceiver {

    /** Set when the platform offers no suitable scanner. */
    private boolean bluetoothUnavailable;

    /**
     * Constructor
     * @param context A Context for receiver.
     */
    public BEACONETSReceiverTypeLowEnergy( Context context ) {
        super(context);
        bluetoothUnavailable = false;
        // Versions are checked newest first, so a Lollipop device gets LollipopScanner even though
        // it would also pass the JELLY_BEAN_MR2 test.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
            scanner = new LollipopScanner( context, beaconSource );
        else if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 )
            scanner = new LegacyLeScanner( context, beaconSource );
        else
            bluetoothUnavailable = true;
    }

    @Override
    public BluetoothState getBluetoothState() {
        // Checked first, so a device below JELLY_BEAN_MR2 always reports Unavailable.
        if ( bluetoothUnavailable )
            return BluetoothState.Unavailable;
        else
            return super.getBluetoothState();
    }


}
