package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothScanReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScannerListener;

/** Base class for receivers that find beacons in Bluetooth Low Energy advertisements */
public abstract class LeScannerBase extends BluetoothScanReceiver {

    public LeScannerBase( Context context, ScannerListener listener ) {
        super(context, listener);
    }

    /** Takes the adapter from the BluetoothManager. */
    @Override
    protected boolean initAdapter() {
        if ( context != null ) {
            bluetoothManager = (BluetoothManager) context.getSystemService( Context.BLUETOOTH_SERVICE );
            if ( bluetoothManager != null )
                adapter = bluetoothManager.getAdapter();
        }
        return adapter != null;
    }

    @Override
    protected boolean isScannerMissing() {
        return adapter == null;
    }

    /** A scan that cannot be started or failed: the adapter is taken as failed. */
    final void recoverScan() {
        handleSystemError();
    }

    /** Starts the scan again after stop(), with a fresh adapter. */
    final void resetAndRestart() {
        initAdapter();
        startScan();
    }

    /** Handle the 20 bytes that follow the company identifier; data is null when absent. */
    final void onScanRecord( byte[] data, int rssi, BluetoothDevice device ) {
        BeaconPacket packet = BeaconPacket.fromBytes( data );
        if ( packet != null ) {
            packet.rssi = rssi;
            packet.device = device;
            forwardEvent( packet );
        }
    }
}
