package com.belnonex.fnets.BEACONETS.Library.core;

import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.encrypt;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.lePayload;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.name;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.urlBody;
import static com.belnonex.fnets.BEACONETS.Library.FnetsFrames.withProfileCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileURL;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Packets of one serial are joined into a profile; damaged bodies and frames are dropped. */
public class ReassemblyTest {

    @Test
    public void chunksInAnyOrderMakeOneProfile() throws Exception {
        byte[] sent = encrypt(77, urlBody(0, "https://example.org/exhibit/0001", 48));
        final List<ProfilePacket> completed = new ArrayList<>();
        PacketReceiver receiver = new PacketReceiver();
        receiver.setListener(new ProfileListener() {
            @Override
            public void onUpdate(BeaconPacket packet, ProfilePacket message, int totalChunks) {
            }

            @Override
            public void onComplete(BeaconPacket packet, ProfilePacket message, int totalChunks) {
                completed.add(message);
            }
        });
        for (int index : new int[] {3, 3, 1}) {
            receiver.onPacket(BeaconPacket.fromString(name(77, sent, index)));
        }
        assertTrue(completed.isEmpty());
        receiver.onPacket(BeaconPacket.fromString(name(77, sent, 2)));

        assertEquals(1, completed.size());
        assertEquals(77, completed.get(0).getSerialNumber());
        assertEquals(ProfileCode.URL, completed.get(0).getProfileCode());
        assertEquals("https://example.org/exhibit/0001", ((ProfileURL) completed.get(0).getProfile()).URL);
    }

    @Test
    public void damagedBodiesAreRejected() throws Exception {
        byte[] good = urlBody(0, "abc", 16);
        assertEquals(ChunkResult.Complete, addOnce(good));
        byte[] badCrc = good.clone();
        badCrc[13] ^= 1;
        assertEquals(ChunkResult.CompleteButDecryptFailed, addOnce(badCrc));
        byte[] badSum = good.clone();
        badSum[15] ^= 1;
        assertEquals(ChunkResult.CompleteButDecryptFailed, addOnce(badSum));
    }

    @Test
    public void eachPacketKeepsItsOwnUnassignedProfileCode() throws Exception {
        ProfilePacket five = assemble(withProfileCode(urlBody(0, "abc", 16), 5));
        ProfilePacket six = assemble(withProfileCode(urlBody(0, "abc", 16), 6));
        assertEquals(ProfileCode.Unknown, five.getProfileCode());
        assertEquals(5, five.getUnknownCode());
        assertEquals(6, six.getUnknownCode());
    }

    @Test
    public void leFrameChecksumCarriesProtectFlag() throws Exception {
        byte[] sent = encrypt(300, urlBody(0, "abc", 16));
        assertFalse(BeaconPacket.fromBytes(lePayload(300, sent, 'F')).protectEnabled);
        assertTrue(BeaconPacket.fromBytes(lePayload(300, sent, 'G')).protectEnabled);
        assertNull(BeaconPacket.fromBytes(lePayload(300, sent, 'H')));
    }

    private static ChunkResult addOnce(byte[] body) throws Exception {
        BeaconPacket packet = BeaconPacket.fromString(name(5, encrypt(5, body), 1));
        return new BeaconReassembler(packet).addChunk(packet);
    }

    private static ProfilePacket assemble(byte[] body) throws Exception {
        BeaconPacket packet = BeaconPacket.fromString(name(5, encrypt(5, body), 1));
        BeaconReassembler reassembler = new BeaconReassembler(packet);
        assertEquals(ChunkResult.Complete, reassembler.addChunk(packet));
        return reassembler.getMessage();
    }
}
