package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScannerListener;

import java.util.ArrayList;
import java.util.List;

/** A beacon receiver impl that uses the new BLE APIs in Android 5.0 */
public final class LollipopScanner extends LeScannerBase {
    /** The Lollipop BLE adapter. */
    private BluetoothLeScanner        leScanner;
    /** A list containing search filter. */
    private List<ScanFilter>          scanFilters;
    /** Specification of search conditions. */
    private ScanSettings              scanSettings;
    /** Callback processing of search results. */
    private ScanCallback              scanCallback;
    /** Constructor. */
    public LollipopScanner( Context context, ScannerListener listener ) {
        super(context, listener);
    }
    /**
     * Initialize Bluetooth adapter.
     *
     * @return If true: Initialization result is successful.
     */
    @Override
    protected final boolean initAdapter() {
        // The base result is kept when getBluetoothLeScanner returns null; true is forced only
        // once leScanner exists.
        boolean result = super.initAdapter();
        if ( adapter != null ) {
            leScanner = adapter.getBluetoothLeScanner();
            if (leScanner!=null) {
                // An empty filter list applies no filtering, so every result reaches the callback.
                scanFilters = new ArrayList<ScanFilter>();
                scanSettings = new ScanSettings.Builder().setScanMode( ScanSettings.SCAN_MODE_LOW_LATENCY ).build();
                scanCallback = new ScanResultCallback( this );
                result = true;
            }
        }
        return result;
    }

    @Override
    protected final void stopScanning() {
        // leScanner is only assigned while adapter is non-null, which this check relies on.
        if( leScanner != null && adapter.isEnabled() ) {
            try {
                // A NullPointerException from stopScan is dropped, so stopping does not throw.
                leScanner.stopScan( scanCallback );
            } catch (NullPointerException e1) {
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
        if( leScanner != null && adapter.isEnabled() ) {
            try {
                leScanner.startScan( scanFilters, scanSettings, scanCallback );
            } catch (IllegalArgumentException e1) {
                // There is one reinitialise-and-retry. A second IllegalArgumentException goes to
                // recoverScan, and so does a false initRet.
                boolean initRet = initAdapter();
                (new Object[1])[0] = initRet;
                if( initRet ) {
                    try {
                        leScanner.startScan( scanFilters, scanSettings, scanCallback );
                    } catch( IllegalArgumentException e2 ) {
                        recoverScan();
                    }
                } else {
                    recoverScan();
                }
            }
        }
    }

    @Override
    protected final boolean isScannerMissing() {
        return ( leScanner == null );
    }

    @Override
    public final void unregister( Context context ) {
        super.unregister(context);
    }
}
