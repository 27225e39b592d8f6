package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class BluetoothScanReceiver extends BluetoothStateReceiver {

	DelayPolicy scanPolicy;

	public BluetoothScanReceiver(Context c, ScannerListener l) {
		super(c, l);
		scanPolicy = new DelayPolicyFactory().create();
	}

	// REMOVE ALL HANDLER ACTIONS
	private void scheduleResumeAndPause() {
		cancelPending("resume");
		cancelPending("pause");
	}

	// STARTS POLLING THE SCANNER
	private void startScanPolling() {
		scheduleResumeAndPause();
		// force start the scanner
		startScanning();
		// schedule sleep (pause)
		scheduleAction("pause", scanPolicy.nextDelay());
	}

	private void cancelPending(String what) {
		if (context != null)
			handler.removeMessages(what.hashCode());
	}

	// SETS THE PHASE TO IDLE
	@Override
	public final void stop() {
		// This runs first so that an adapter in the On state can be reinitialized. The scanner is
		// stopped only in a usable state.
		recheckAdapter();
		if (isStateUsable()) {
			stopScanning();
		}
		scheduleResumeAndPause();
		super.stop();
	}

	@Override
	public final void startScan() {
		super.startScan();
		// The state is read after super.startScan, which may have turned it into SystemError.
		BluetoothState currentState = getBluetoothState();
		if (currentState == BluetoothState.On) {
			startScanPolling();
		}

	}

	protected abstract void stopScanning();

	// TRUE WHILE THE SCANNER OBJECT (ADAPTER OR LE SCANNER) IS MISSING
	protected abstract boolean isScannerMissing();

	// THE ADAPTER IS (RE)INITIALIZED ONLY WHILE THE SCANNER IS MISSING
	@Override
	protected boolean canScan() {
		return isScannerMissing();
	}

	protected abstract void startScanning();

	// HANDLES PAUSE/RESUME SCANNING EVENTS
	private Handler handler = new ResumePauseHandler(this);

	// PASSES STATE TO THE LISTENER, CANCELS SCHEDULED EVENTS TO IDLE IF STATE
	// IS NOT "ON"
	@Override
	protected final void updateState(BluetoothState state) {
		super.updateState(state);
		switch (state) {

		case On :
			// Polling restarts 3000 ms after the adapter turns on, and only while scanning.
			if (scanState == ScanState.Scanning)
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (scanState == ScanState.Scanning)
							startScanPolling();
					}
				}, 3000);
			break;

		default :
			// The scanner stops and pending messages are dropped. scanState stays Scanning, so the
			// next On restarts polling.
			if (scanState == ScanState.Scanning) {
				stopScanning();
				scheduleResumeAndPause();
			}
			break;
		}
	}

	// POSTS THE ACTION STRING TO THE HANDLER AFTER THE GIVEN DELAY
	protected final void scheduleAction(String s, int timeout) {
		if (context != null) {
			Message m = Message.obtain();
			// The message code is the hash of the action string, so cancelPending must use the
			// same string to remove it.
			m.what = s.hashCode();
			m.obj = s;
			handler.sendMessageDelayed(m, timeout);
		}
	}

}
