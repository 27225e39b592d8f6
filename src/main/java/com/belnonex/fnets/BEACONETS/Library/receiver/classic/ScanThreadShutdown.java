package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

/** A runnable that ends the scan thread; posted last, so pending tasks run first */
final class ScanThreadShutdown implements Runnable {

    private final ClassicScanner scanner;

    ScanThreadShutdown( ClassicScanner scanner ) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        scanner.scanThread.quit();
    }
}
