/*
 * Exercises BeaconWatcher under Robolectric by feeding it made-up scan results and recording what
 * reaches its listener. Each test turns the shadow Bluetooth adapter on, builds BeaconTable rows,
 * starts a watcher with this class as its DetectBeaconListener, and hands frames straight to the
 * ScanCallback the watcher registered on the shadow LE scanner. The main looper is then advanced
 * one second before anything is checked. The two detectBeacon overloads log every call in order
 * into two parallel lists, so assertions read both which object arrived and the RSSI it came with.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;

/** iBeacon advertisements are ranged and matched to the app's beacon rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconWatcherTest implements DetectBeaconListener {
    /**
     * The advertised bytes come from UUID.fromString, so the letter case of this text does not
     * change them.
     */
    private static final String UUID_TEXT = "A1B2C3D4-0000-1111-2222-333344445555";
    /**
     * Holds BeaconTable rows, Beacon objects and null rows alike, in call order; each entry has
     * its RSSI at the same index in rssi.
     */
    private final List<Object> detected = new ArrayList<>();
    private final List<Integer> rssi = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BeaconTable gate;
    private BeaconTable anyMinor;

    @Before
    public void bluetoothOn() {
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // Set on the shadow before any test builds and starts a watcher.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        gate = row("1", UUID_TEXT, 1, 2);
        // The minor is the table's empty value, so this row stands for major 3 with any minor, as
        // rowsMatchByUuidMajorAndMinor checks.
        anyMinor = row("2", UUID_TEXT, 3, BeaconTable.INT_ENPTY_VALUE);
    }

    @Test
    public void scanResultReachesDetectBeaconListener() {
        BeaconWatcher watcher = start(gate);
        advertise(UUID_TEXT.toLowerCase(), 1, 2, -58);
        // Detections are checked only after one second of queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // One matching advertisement gives two calls, row first and Beacon second, both with the
        // ScanResult's -58, hence the two entries in rssi.
        assertSame(gate, detected.get(0));
        Beacon beacon = (Beacon) detected.get(1);
        assertEquals(UUID.fromString(UUID_TEXT), beacon.getUuid());
        assertEquals(Arrays.asList(-58, -58), rssi);

        watcher.stopAll();
        // stopAll must take the watcher's callback off the scanner.
        assertTrue(scanner().getScanCallbacks().isEmpty());
    }

    @Test
    public void rowsMatchByUuidMajorAndMinor() {
        start(gate, anyMinor);
        advertise(UUID_TEXT, 1, 9, -70);             // minor of no row
        // Differs from UUID_TEXT only in its first eight hex digits and carries gate's major and
        // minor, so only the UUID rejects it.
        advertise("00000000-0000-1111-2222-333344445555", 1, 2, -60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A frame that matches no row yields neither callback, not even the Beacon one.
        assertTrue(detected.isEmpty());

        advertise(UUID_TEXT, 3, 7, -65);             // the -1 minor row takes any minor
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(anyMinor, detected.get(0));
    }

    @Test
    public void theaterModeRangesAnyMajorAndMinorOfTheUuid() {
        BeaconWatcher watcher = new BeaconWatcher(RuntimeEnvironment.getApplication(), Arrays.asList(gate),
                BeaconWatcher.BeaconSetStatus.OnlyID);
        watcher.setListener(this);
        watcher.startAll();
        advertise(UUID_TEXT, 5, 5, -61);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // In OnlyID mode the 5/5 frame matches no row's major and minor, yet the row callback
        // still comes, with null, followed by the Beacon.
        assertNull(detected.get(0));
        assertEquals(5, ((Beacon) detected.get(1)).getMajor());
    }

    /**
     * The listener is set before startAll, so no result can arrive without one.
     */
    private BeaconWatcher start(BeaconTable... rows) {
        BeaconWatcher watcher = new BeaconWatcher(RuntimeEnvironment.getApplication(), Arrays.asList(rows));
        watcher.setListener(this);
        watcher.startAll();
        return watcher;
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /**
     * The 30-byte frame is 9 fixed bytes, the 16 UUID bytes as two big-endian longs, major and
     * minor as big-endian shorts, and one last byte; 9 + 16 + 4 + 1 fills the buffer exactly.
     */
    private void advertise(String uuid, int major, int minor, int level) {
        UUID id = UUID.fromString(uuid);
        byte[] frame = ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59).array();
        // Needs a watcher already started; with no registered callback, next() throws
        // NoSuchElementException.
        ScanCallback callback = scanner().getScanCallbacks().iterator().next();
        // level becomes the ScanResult's RSSI, which the listener receives; the timestamp is 0.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                adapter.getRemoteDevice("00:11:22:33:44:77"), ScanRecord.parseFromBytes(frame), level, 0L));
    }

    private static BeaconTable row(String code, String uuid, int major, int minor) {
        BeaconTable row = new BeaconTable(code);
        row.setBeacon_id(uuid);
        row.setMajor(major);
        row.setMinor(minor);
        return row;
    }

    @Override
    public void detectBeacon(BeaconTable beaconTable, int level) {
        detected.add(beaconTable);
        rssi.add(level);
    }

    @Override
    public void detectBeacon(Beacon beacon, int level) {
        detected.add(beacon);
        rssi.add(level);
    }
}
