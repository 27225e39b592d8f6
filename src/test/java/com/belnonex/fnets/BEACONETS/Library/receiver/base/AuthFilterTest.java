package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.authCode;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.encrypt;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.name;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.urlBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Only beacons whose auth code was added reach the listener; the code names serial and control. */
public class AuthFilterTest {
    private final List<Long> received = new ArrayList<>();
    private final BEACONETSReceiver receiver = new BEACONETSReceiver(null);

    @Test
    public void codesAreParsedAndFilterBySerialAndControl() throws Exception {
        receiver.registerInterface(new IBEACONETSReceiver() {
            @Override
            public void onUpdateBluetoothState(BluetoothState state) {
            }

            @Override
            public void onReceiveBeaconData(BeaconData beaconData) {
                received.add(beaconData.getBeaconID());
            }

            @Override
            public void onUpdateBeaconRSSI(BeaconData beaconData) {
            }
        });
        String code = authCode(1234, 5);
        assertFalse(receiver.addAuthPassword(code.substring(0, 11) + (code.endsWith("0") ? "1" : "0")));
        assertFalse(receiver.addAuthPassword(code.toLowerCase()));
        assertTrue(receiver.addAuthPassword(code));
        assertTrue(receiver.addAuthPassword(code));
        assertTrue(receiver.addAuthPassword(authCode(2000, 0)));

        send(1234, 5);
        send(2000, 9);      // control 0 in the code: any control
        send(1500, 5);      // no code for this serial
        send(1234, 6);      // another control than the code's
        assertEquals(2, received.size());
        assertEquals(1234L, (long) received.get(0));
        assertEquals(2000L, (long) received.get(1));
    }

    private void send(int serial, int control) throws Exception {
        receiver.beaconSource.onEvent(BeaconPacket.fromString(name(serial, encrypt(serial, urlBody(control, "a", 16)), 1)));
    }
}
