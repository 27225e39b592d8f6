package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.os.Handler;
import android.os.Message;

final class ResumePauseHandler extends Handler {

	private BluetoothScanReceiver owner;

	ResumePauseHandler(BluetoothScanReceiver owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null && msg.obj instanceof String) {
			String m = (String) msg.obj;
			// Messages that arrive after stop are dropped here, which ends the loop.
			if (owner.scanState == ScanState.Scanning) {
				/*
				 * After receiving the resume message this handler starts the
				 * scanner and schedules a delayed pause message (through the
				 * owner's scheduleAction method). On the pause message it stops
				 * the scanner and schedules a delayed resume message. In this
				 * way the handler runs in an infinite loop while scanning, just
				 * remember to create the task for the first time.
				 */
				if (m.equals("resume")) {
					// In SystemError the loop keeps rescheduling but leaves the scanner alone.
					if (owner.bluetoothState != BluetoothState.SystemError)
						owner.startScanning();
					// The scan phase lasts nextDelay and the pause phase lasts currentDelay.
					owner.scheduleAction("pause",
							owner.scanPolicy.nextDelay());
				} else if (m.equals("pause")) {
					if (owner.bluetoothState != BluetoothState.SystemError)
						owner.stopScanning();
					owner.scheduleAction("resume",
							owner.scanPolicy.currentDelay());
				}
			}
		}
	}

}
