package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * Makes the scan policy: fixed phases of 12 s scanning (about one classic inquiry) and 1 s pause.
 */
class DelayPolicyFactory {
    static final int SCAN_MILLIS = 12000;
    static final int PAUSE_MILLIS = 1000;

    DelayPolicy create() {
        return new DelayPolicy() {
            @Override
            public int nextDelay() {
                return SCAN_MILLIS;
            }

            @Override
            public int currentDelay() {
                return PAUSE_MILLIS;
            }
        };
    }
}
