/*
 * Checks BluetusBleReceive end to end: a scan callback receives a hand-built advertisement, and
 * the listener gets a decoded string array or nothing. Setup enables the LE feature, turns the
 * shadow adapter on, builds the receiver with KEY, starts scanning and captures the one legacy
 * LeScanCallback it registered. record() builds frames whose serial, echoed serial, checksum and
 * AES key can each be spoiled on their own.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** A BLUETUS 300 advertisement is decrypted with the facility key and handed to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetusBleReceiveTest implements BluetusBleReceive.BluetusBeaconListener {
    /**
     * Thirty-two hex characters, which hex() turns into the 16-byte AES key.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    /**
     * Stays null until discoveredMsg runs, which is how the drop test sees that nothing arrived.
     */
    private String[] message;
    private BluetoothAdapter.LeScanCallback scan;
    private BluetoothAdapter adapter;

    @Before
    public void scanning() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetusBleReceive receive = new BluetusBleReceive(app, KEY);
        receive.setListener(this);
        receive.startLeScan();
        // getSingleLeScanCallback expects startLeScan to have registered exactly one legacy
        // callback.
        scan = shadowOf(adapter).getSingleLeScanCallback();
    }

    @Test
    public void format300ReachesDiscoveredMsg() throws Exception {
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -50, record(KEY, 1234, 1234, 0));
        assertEquals("2A001234", message[BluetusBleReceive.KEY_FOR_ID]);
        assertEquals("-50", message[BluetusBleReceive.KEY_FOR_RSSI]);
        // The plaintext's first int, 35500000, comes out as "+35.500000": a sign and six decimals.
        // The URL "abc" loses the zero bytes that padded it.
        assertEquals("+35.500000", message[BluetusBleReceive.KEY_FOR_LATITUDE]);
        assertEquals("abc", message[BluetusBleReceive.KEY_FOR_URL]);
    }

    @Test
    public void damagedOrForeignAdvertisementsAreDropped() throws Exception {
        // The three frames differ from the good one by a checksum off by one, a different key, and
        // an echoed serial of 1235 against 1234.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -50, record(KEY, 1234, 1234, 1));
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -50, record("FFEEDDCCBBAA99887766554433221100", 1234, 1234, 0));
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -50, record(KEY, 1234, 1235, 0));
        assertNull(message);
    }

    /** 03 03 0F 18 1A FF, then ID 425A, checksum, tx power, pattern L, model 2A, serial, 16 AES bytes. */
    public static byte[] record(String key, int serial, int echo, int checksumError) throws Exception {
        // 4 + 4 + 5 + 3 bytes, exactly one 16-byte block, which AES with NoPadding requires.
        ByteBuffer plain = ByteBuffer.allocate(16).putInt(35500000).putInt(139750000).put("abc\0\0".getBytes());
        // Only the low three bytes of echo are written, high byte first.
        plain.put((byte) (echo >> 16)).put((byte) (echo >> 8)).put((byte) echo);
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(key), "AES"));
        // 6 header bytes + 3 serial bytes + 16 cipher bytes = 25. Byte 2 is still 0 while the
        // checksum is summed.
        byte[] work = ByteBuffer.allocate(25).put(new byte[] {0x42, 0x5A, 0, 0x40, 0, 0x2A})
                .put((byte) (serial >> 16)).put((byte) (serial >> 8)).put((byte) serial)
                .put(aes.doFinal(plain.array())).array();
        byte sum = 0;
        // The byte sum wraps modulo 256.
        for (byte b : work) sum += b;
        // checksumError shifts the stored sum; 1 makes it one too high.
        work[2] = (byte) (sum + checksumError);
        // 6 + 25 = 31 bytes, filling the buffer.
        return ByteBuffer.allocate(31).put(new byte[] {3, 3, 0x0F, 0x18, 0x1A, (byte) 0xFF}).put(work).array();
    }

    private static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        // Two characters per byte, either letter case; "FF" becomes -1 through the byte cast, and
        // an odd final character is ignored.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    @Override
    public void discoveredMsg(String[] strings) {
        message = strings;
    }
}
