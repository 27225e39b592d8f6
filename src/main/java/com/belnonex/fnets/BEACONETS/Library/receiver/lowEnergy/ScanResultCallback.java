/*
 * Receives Lollipop BLE scan callbacks for its owning LollipopScanner. Each result's manufacturer
 * data for identifier 267 is passed to owner.onScanRecord with the RSSI and device. Failures are
 * acted on only while the owner is still scanning.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScanState;

final class ScanResultCallback extends ScanCallback {

	private LollipopScanner owner;

	ScanResultCallback( LollipopScanner owner ) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onScanFailed( int errorCode ) {
		super.onScanFailed(errorCode);
		if (owner.scanState==ScanState.Scanning) {
			switch (errorCode) {
				// Only this error stops and restarts directly. Registration, internal and
				// unsupported-feature errors go to recoverScan, and unknown codes are ignored.
				case SCAN_FAILED_ALREADY_STARTED:
					// stop, then reset and start again
					owner.stop();
					owner.resetAndRestart();
					break;
				case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
					owner.recoverScan();
					break;
				case SCAN_FAILED_INTERNAL_ERROR:
					owner.recoverScan();
					break;
				case SCAN_FAILED_FEATURE_UNSUPPORTED:
					owner.recoverScan();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final void onScanResult( int callbackType, ScanResult result ) {
		super.onScanResult( callbackType, result );
		if (result!=null) {
			ScanRecord scanRecord = result.getScanRecord();
			if (scanRecord!=null) {
				scanRecord.getBytes();
				try {
					// 267 equals 0x010b, the company identifier LeScanForwarder matches on the
					// legacy path.
					byte[] beacon = scanRecord.getManufacturerSpecificData( 267 );
					owner.onScanRecord( beacon, result.getRssi(), result.getDevice() );
				} catch (NullPointerException e1) {
				}
			}
		}
	}
}
