package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothScanReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScannerListener;

/**
 * Base class for receivers that find beacons through Bluetooth Classic device discovery
 */
public abstract class ClassicScanner extends BluetoothScanReceiver {
    /** A handler on the thread that created this scanner. */
    Handler mainHandler;
    /** The dedicated thread to handle scanning. */
    HandlerThread scanThread;
    /** Handler connected to the scan thread. */
    private Handler scanHandler;

    /** Receiver for device found broadcasts. */
    private BroadcastReceiver foundReceiver = new DeviceFoundReceiver(this);

    /**
     * Constructor.
     * @param context   A Context used to register the receiver and to access the
     *                  `BluetoothAdapter`.
     * @param listener  The listener that receives scan events.
     */
    public ClassicScanner( Context context, ScannerListener listener ) {
        super(context, listener);
        // The handler binds to the constructing thread's Looper, so the scanner must be
        // constructed on a thread that has one.
        mainHandler = new Handler();
        // With a null context, no ACTION_FOUND receiver is registered for this scanner.
        if ( context != null ) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction( BluetoothDevice.ACTION_FOUND );
            context.registerReceiver( foundReceiver, intentFilter );
        }
        scanThread = new HandlerThread("classicScan");
        scanThread.start();
        // getLooper waits until the started thread has a Looper, so the thread must be started
        // first.
        scanHandler = new Handler( scanThread.getLooper() );
    }

    /** Subclass-specific setup, run from {@link #initAdapter()}. */
    protected abstract void startScanPolling();

    @Override
    protected final boolean initAdapter() {
        // Polling setup runs even when adapter is null; the return value reflects only the
        // adapter.
        startScanPolling();
        return adapter != null;
    }

    /**
     * Clearing before posting keeps an already queued ScanRestarter from running after this stop.
     */
    @Override
    protected final void stopScanning() {
        // clear any pending start requests
        scanHandler.removeCallbacksAndMessages( null );
        // post new stop request
        scanHandler.post( new ScanStopper(this) );
    }

    @Override
    protected final void startScanning() {
        // only start when Bluetooth is on
        switch ( getBluetoothState() ) {
            // Any state other than On drops the request, and nothing here retries it later.
            case On:
                // clear any pending start requests
                scanHandler.removeCallbacksAndMessages( null );
                // post new start request
                scanHandler.post( new ScanRestarter(this) );
                break;
            default:
                break;
        }
    }

    /** Reports whether the Bluetooth adapter is missing. */
    @Override
    protected final boolean isScannerMissing() {
        return adapter == null;
    }

    /** Deals with receiver unregistration. */
    @Override
    public final void unregister( Context context ) {
        // Nulling the field makes a second call skip unregisterReceiver, which throws for a
        // receiver that is not registered.
        if ( context != null && foundReceiver != null ) {
            context.unregisterReceiver( foundReceiver );
            foundReceiver = null;
        }
        if ( scanThread != null ) {
            // Shutdown is queued behind any pending start or stop tasks, so those run first.
            scanHandler.post( new ScanThreadShutdown(this) );
        }
        super.unregister(context);
    }

    /** Handle a device found event. */
    public final void onDeviceFound( String deviceAddress, Intent intent, BluetoothDevice device ) {
        BeaconPacket packet = BeaconPacket.fromString( deviceAddress );
        if ( packet != null ) {
            short beaconRssi = intent.getShortExtra( BluetoothDevice.EXTRA_RSSI, (short) -128 );
            // A missing extra defaults to -128, and zero or positive readings also become -128.
            // For example, 5 becomes -128 while -60 stays -60.
            packet.rssi = (beaconRssi < 0) ? beaconRssi : -128;
            forwardEvent( packet );
        }
    }
}
