package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScannerListener;

/**
 * Allows access to Bluetooth Low Energy (Smart) features through the older
 * {@link BluetoothAdapter} scan APIs (API levels 18 to 20).
 */
@SuppressWarnings("deprecation")
public final class LegacyLeScanner extends LeScannerBase {
    /** Buffer the 20-byte beacon payload is copied into. */
    byte[]                          scanRecordBuffer = new byte[20];
    /** Callback that forwards scan results to this scanner. */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Constructor.
     * @param context  A Context used to access the `BluetoothAdapter`.
     * @param listener The listener that receives scan events.
     */
    public LegacyLeScanner( Context context, ScannerListener listener ) {
        super( context, listener );
        // One callback instance is kept, because stopLeScan must receive the same object that was
        // passed to startLeScan.
        leScanCallback = new LeScanForwarder( this );
    }

    @Override
    protected final void stopScanning() {
        if (adapter!=null && adapter.isEnabled()) {
            try {
                // The exception is printed and not rethrown, so stopping does not throw.
                adapter.stopLeScan(leScanCallback);
            } catch (java.lang.NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    @Override
    protected final void startScanning() {
        // only start when Bluetooth is on
        switch ( getBluetoothState() ) {
            case On:
                break;
            default:
                return;
        }
        if( adapter != null && adapter.isEnabled() ) {
            // startLeScan returns false when the scan could not be started, which triggers the
            // retry below.
            boolean newStart = adapter.startLeScan(leScanCallback);
            (new Object[1])[0] = newStart;
            if( !newStart ) {
                // if startLeScan failed, call initAdapter once,
                // and then try again (and if it fails again, try recovery)
                boolean initRet = initAdapter();
                (new Object[1])[0] = initRet;
                if( initRet ) {
                    newStart = adapter.startLeScan(leScanCallback);
                    (new Object[1])[0] = newStart;
                    if( newStart ) {
                        return;
                    }
                }
                recoverScan();
            }
        }
    }

    @Override
    public final void unregister( Context context ) {
        super.unregister( context );
    }
}
