/*
 * Subclass of the library's BleReceive that passes the decode key to the superclass and forwards
 * each discovered message array to an optional listener.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.content.Context;

import jp.co.raldatro.bluetus.ble.library.BleReceive;

public class BluetusBleReceive extends BleReceive {
    private BluetusBeaconListener listener;

    public BluetusBleReceive(Context context, String decodeKey) {
        super(context, decodeKey);
    }

    @Override
    public void discoveredMsg(String[] strings) {
        // With no listener set, messages are dropped.
        if (listener != null) {
            listener.discoveredMsg(strings);
        }
    }

    public void setListener(BluetusBeaconListener listener) {
        this.listener = listener;
    }

    public interface BluetusBeaconListener {
        public void discoveredMsg(String[] strings);
    }
}
