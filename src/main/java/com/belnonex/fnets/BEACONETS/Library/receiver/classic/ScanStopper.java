package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

/** A runnable that cancels device discovery for Bluetooth Classic scanning */
final class ScanStopper implements Runnable {

    private final ClassicScanner scanner;

    ScanStopper( ClassicScanner scanner ) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        if ( scanner.adapter != null )
            scanner.adapter.cancelDiscovery();
    }
}
