package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScannerListener;

/**
 * Classic scanner for API levels 10 to 17: the default adapter.
 */
public final class GingerbreadClassicScanner extends ClassicScanner {

    public GingerbreadClassicScanner( Context context, ScannerListener listener ) {
        super(context, listener);
    }

    /** Runs from the base constructor, before this class's own fields exist. */
    @Override
    protected final void startScanPolling() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }
}
