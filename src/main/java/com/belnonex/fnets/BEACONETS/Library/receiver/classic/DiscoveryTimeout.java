package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

/** Runs when startDiscovery has not returned within its time: the adapter is taken as failed */
final class DiscoveryTimeout implements Runnable {

    private final ScanRestarter restarter;

    DiscoveryTimeout( ScanRestarter restarter ) {
        this.restarter = restarter;
    }

    @Override
    public final void run() {
        restarter.scanner.handleSystemError();
    }
}
