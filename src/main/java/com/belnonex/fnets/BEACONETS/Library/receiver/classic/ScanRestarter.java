package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScanState;

/** A runnable that starts device discovery for Bluetooth Classic scanning */
final class ScanRestarter implements Runnable {

    /** The scanner whose discovery is started */
    final ClassicScanner scanner;

    /**
     * Constructor
     * @param scanner A scanner (Bluetooth) receiver to be started
     */
    ScanRestarter( ClassicScanner scanner ) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        // This is checked when the task runs on the scan thread, so a stop arriving after the post
        // turns the task into a no-op.
        if ( scanner.scanState != ScanState.Scanning )
            return;
        if ( scanner.adapter != null && scanner.adapter.isEnabled() ) {
            // scheduled in case discovery does not return in time, cancelled once it does
            scanner.mainHandler.postDelayed( new DiscoveryTimeout(this), 3000 );
            boolean isStartDiscovery = scanner.adapter.startDiscovery();
            // This removes every pending callback on mainHandler, not only the timeout posted
            // above.
            scanner.mainHandler.removeCallbacksAndMessages( null );
            new StringBuilder().append( "startDiscovery ? " ).append(isStartDiscovery);
        }
    }
}
