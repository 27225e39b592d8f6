package com.belnonex.fnets.BEACONETS.Library.receiver;

import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.authCode;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.encrypt;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.lePayload;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.name;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.urlBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;
import com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy.BEACONETSReceiverTypeLowEnergy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** An FNETS beacon seen by classic discovery or by an LE scan reaches the app's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FnetsScanTest implements IBEACONETSReceiver {
    private final List<BeaconData> received = new ArrayList<>();
    private final List<BluetoothState> states = new ArrayList<>();
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void bluetoothOn() {
        app = RuntimeEnvironment.getApplication();
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
    }

    @Test
    public void classicDeviceNameReachesListener() throws Exception {
        BEACONETSReceiver receiver = start(new BEACONETSReceiverTypeClassic(app));
        for (int i = 0; i < 500 && !adapter.isDiscovering(); i++) Thread.sleep(10);
        assertTrue(adapter.isDiscovering());

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:55"))
                .putExtra(BluetoothDevice.EXTRA_NAME, name(1234, encrypt(1234, urlBody(0, "a", 16)), 1))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(1234, received.get(0).getBeaconID());
        assertEquals(-60, received.get(0).getRSSI());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothState.Off, states.get(states.size() - 1));
        receiver.release(app);
    }

    @Test
    public void lowEnergyScanResultReachesListener() throws Exception {
        BEACONETSReceiver receiver = start(new BEACONETSReceiverTypeLowEnergy(app));
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        byte[] payload = lePayload(4321, encrypt(4321, urlBody(0, "a", 16)), 'F');
        byte[] advertisement = new byte[3 + 4 + 20];
        System.arraycopy(new byte[] {2, 1, 6, 23, (byte) 0xFF, 0x0B, 0x01}, 0, advertisement, 0, 7);
        System.arraycopy(payload, 0, advertisement, 7, 20);
        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"),
                ScanRecord.parseFromBytes(advertisement), -55, 0L));

        assertEquals(1, received.size());
        assertEquals(4321, received.get(0).getBeaconID());
        assertEquals(-55, received.get(0).getRSSI());
        receiver.release(app);
    }

    private BEACONETSReceiver start(BEACONETSReceiver receiver) {
        receiver.registerInterface(this);
        assertEquals(BluetoothState.On, states.get(0));
        assertTrue(receiver.addAuthPassword(authCode(1234, 0)));
        assertTrue(receiver.addAuthPassword(authCode(4321, 0)));
        receiver.startScanning();
        assertTrue(receiver.isScanning());
        return receiver;
    }

    @Override
    public void onUpdateBluetoothState(BluetoothState state) {
        states.add(state);
    }

    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {
        received.add(beaconData);
    }

    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {
    }
}
