package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * 認証ビーコン
 */
public class AuthBeacon {
    /** The same record as {@link com.belnonex.fnets.BEACONETS.Library.receiver.base.auth.AuthEntry}. */
    public static class AuthEntry extends com.belnonex.fnets.BEACONETS.Library.receiver.base.auth.AuthEntry {
    }
}
