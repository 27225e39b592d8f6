/*
 * Tracks the Bluetooth adapter's power state and a scan state, and reports state changes to a
 * ScannerListener. The constructor registers stateReceiver for ACTION_STATE_CHANGED broadcasts and
 * sets the first state from whether an adapter exists and is enabled; handleStateChange maps a
 * broadcast's adapter state into updateState. Subclasses supply initAdapter and canScan, which
 * recheckAdapter uses while the state is On to (re)initialize the adapter, turning a failure into
 * SystemError. Once the state is SystemError, Unavailable or WrongInitializing, updateState drops
 * every later change.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

public abstract class BluetoothStateReceiver {

	protected Context context;
	protected BluetoothManager bluetoothManager;
	public BluetoothAdapter adapter;
	public ScanState scanState;

	protected BluetoothState bluetoothState;

	public void stop() {
		scanState = ScanState.Idling;
	}

	public final void handleSystemError() {
		final boolean stateIsUsable = isStateUsable();
		// updateState runs while the old state is still usable; afterwards the state is
		// SystemError, so a second call does nothing.
		if (stateIsUsable) {
			updateState(BluetoothState.SystemError);
			scanState = ScanState.Idling;
		}
	}

	// RETURNS TRUE IF ADAPTER INITIALIZED PROPERLY
	protected abstract boolean initAdapter();

	public void startScan() {
		scanState = ScanState.Scanning;
		recheckAdapter();
	}

	protected final boolean isStateUsable() {
		// Unknown counts as usable so that the constructor's first updateState can replace it.
		switch (bluetoothState) {
		case TurningOff:
		case TurningOn:
		case On:
		case Off:
		case Unknown:
			return true;
		case SystemError:
		case Unavailable:
		case WrongInitializing:
		default:
			return false;

		}
	}

	protected abstract boolean canScan();

	protected final void recheckAdapter() {
		switch (bluetoothState) {

		case TurningOff : {
			break;
		}
		case TurningOn : {
			// Do nothing
			break;
		}
		// On is the only state that acts: initAdapter runs only when the subclass's canScan allows
		// it.
		case On : {
			if (canScan()) {
				final boolean initSucceeded = initAdapter();
				if (!initSucceeded) {
					handleSystemError();
				}
			}
			break;
		}
		case Off : {
			break;
		}
		case SystemError:
			break;
		case Unknown:
			break;
		case WrongInitializing:
			break;
		case Unavailable:
			break;
		default:
			break;
		}
	}

	public final BluetoothState getBluetoothState() {
		return bluetoothState;
	}

	public final ScanState getScanState() {
		return scanState;
	}

	private ScannerListener listener;

	public void unregister(Context c) {
		if (c != null) {
			if (stateReceiver != null) {
				c.unregisterReceiver(stateReceiver);
				try {
					// Also unregisters from the stored context, swallowing the
					// IllegalArgumentException unregisterReceiver throws for an unregistered
					// receiver; nulling stateReceiver makes repeated calls no-ops.
					context.unregisterReceiver(stateReceiver);
				} catch (IllegalArgumentException e) {

				}
				stateReceiver = null;
			}
		}
	}

	protected final void forwardEvent(BeaconPacket packet) {
		if (listener != null) {
			listener.onEvent(packet);
		}
	}

	public BluetoothStateReceiver(Context c, ScannerListener listener) {
		this.listener = listener;
		scanState = ScanState.Idling;
		bluetoothState = BluetoothState.Unknown;
		if (c != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			c.registerReceiver(stateReceiver, filter);
		} else {
			// With a null context no receiver is registered, and WrongInitializing then blocks the
			// On, Off or Unavailable update below.
			updateState(BluetoothState.WrongInitializing);
		}
		context = c;
		initAdapter();
		if (adapter != null)
			if (adapter.isEnabled()) {
				updateState(BluetoothState.On);
			} else {
				updateState(BluetoothState.Off);
			}
		else {
			updateState(BluetoothState.Unavailable);
		}
	}

	private BroadcastReceiver stateReceiver = new StateChangeReceiver(this);

	// MAPS THE ADAPTER STATE FROM A STATE_CHANGED BROADCAST TO A BluetoothState
	void handleStateChange(Intent intent) {
		// Adapter states other than these four leave the current state unchanged.
		switch (intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE)) {
		case BluetoothAdapter.STATE_OFF:
			updateState(BluetoothState.Off);
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			updateState(BluetoothState.TurningOn);
			break;
		case BluetoothAdapter.STATE_ON:
			updateState(BluetoothState.On);
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			updateState(BluetoothState.TurningOff);
			break;
		default:
			break;
		}
	}

	protected void updateState(BluetoothState newState) {
		// For example, from Off a change to On is stored and reported, but from Unavailable it is
		// ignored.
		if (isStateUsable()) {
			bluetoothState = newState;
			if (listener != null)
				listener.onStateChanged(newState);
		}
	}
}
