package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * Lengths of the scan and pause phases, in milliseconds.
 */
interface DelayPolicy {
    /** Length of the scan phase that starts now. */
    int nextDelay();

    /** Length of the pause phase that starts now. */
    int currentDelay();
}
