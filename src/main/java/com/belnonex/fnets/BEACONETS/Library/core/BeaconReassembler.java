/*
 * Collects the chunks of one serial number into per-index slots. Once every slot is filled, it
 * joins them in index order and builds a ProfilePacket from the result. The constructor only sizes
 * the slots from the first packet; every packet, the first included, is stored through addChunk.
 * Its ChunkResult tells the caller whether the chunk was stored, caused a restart, completed the
 * profile, or completed without a decodable profile. After completion, updateFrom refreshes signal
 * data and isReady paces delivery with a timeout shared by all instances. reset moves the session
 * to Unavailable, after which addChunk ignores everything.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 複数のBeaconPacketからプロファイルを再構築する。
 */
public final class BeaconReassembler {
    private ArrayList<byte[]> chunks;
    private int totalChunks;
    private int receivedCount;
    private boolean protectEnabled;
    private Date lastUpdate;
    private long serialNumber;
    private BluetoothDevice device;
    private int rssi;
    /**
     * Shared by all instances and set through setTimeout; isReady compares it with the
     * milliseconds elapsed since lastUpdate.
     */
    private static long timeoutMillis = 10;

    private ProfilePacket profilePacket = null;

    /**
     * All chunks joined in index order. It is set just before the ProfilePacket is built and
     * cleared only by reset.
     */
    private byte[] assembledBytes = null;

    /**
     * Starts as Accepting. reset is the only transition shown, to Unavailable, which makes
     * addChunk return Ignore and isReady return false.
     */
    private SessionState state = SessionState.Accepting;

    public static void setTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    public final boolean isReady() {
        // Returns true at most once per timeout interval: when a decoded profile exists and at
        // least timeoutMillis has passed since lastUpdate, it moves lastUpdate to now. Example
        // with 10 ms and completion at t=0: t=5 gives false, t=12 true, t=15 false, t=23 true.
        if ((profilePacket != null) && (lastUpdate != null) && (state == SessionState.Accepting)) {
            Date current = new Date();
            long diff = current.getTime() - lastUpdate.getTime();
            if (diff >= timeoutMillis) {
                lastUpdate = new Date();
                return true;
            }
        }
        Object[] ap = {profilePacket, lastUpdate, state};
        return false;
    }

    public final int getTotalChunks() {
        return totalChunks;
    }

    // 受信元のBluetoothデバイス
    public final BluetoothDevice getDevice() {
        return device;
    }

    public final int getRssi() {
        return rssi;
    }

    /**
     * コンストラクタ。
     * 最初のpacketを渡してObjectの構築を行う。
     *
     * @param firstPacket プロファイルの一部。
     */
    public BeaconReassembler(BeaconPacket firstPacket) {
        // このsequenceのProfile Serialを確保。
        serialNumber = firstPacket.serialNumber;
        // protect mode かどうかは初回のものとして確保
        protectEnabled = false;
        // The first packet's data is not stored here; the packet must still be passed to addChunk.
        protectEnabled = firstPacket.protectEnabled;
        // 全体のシーケンスにおいて何個のpacketでこのprofileが構成されているか把握。
        resetChunks(firstPacket.totalChunks);
    }

    public final boolean isProtectEnabled() {
        return protectEnabled;
    }

    private void resetChunks(int initialPacketChunks) {
        // The list is reused only when its size already matches. Every slot is then refilled with
        // null, so size() equals totalChunks, the test addChunk uses to decide whether a chunk
        // belongs to the current layout.
        if ((chunks != null) && (chunks.size() == initialPacketChunks)) {
            // サイズが同じ場合は既存のリストを流用する。
            chunks.clear();
        } else {
            chunks = new ArrayList<byte[]>(initialPacketChunks);
        }
        receivedCount = 0;
        totalChunks = initialPacketChunks;
        // プロファイルを構成する全パケットの数だけnullで埋める。
        for (int loop = 0; loop < initialPacketChunks; loop++) {
            chunks.add(null);
        }
    }

    public final void reset() {
        Object[] ap = {serialNumber};
        state = SessionState.Unavailable;
        rssi = 0;
        // The slots are dropped entirely; addChunk no longer reaches them because state is now
        // Unavailable.
        chunks = null;
        protectEnabled = false;
        assembledBytes = null;
        profilePacket = null;
        lastUpdate = null;
    }

    public final ProfilePacket getMessage() {
        return profilePacket;
    }

    public final void updateFrom(BeaconPacket packet) {
        // Applies only after a profile has been decoded; before that, addChunk takes rssi and the
        // protect flag from each chunk.
        if (profilePacket != null) {
            profilePacket.setRssi(packet.rssi);
            device = packet.device;
            protectEnabled = packet.protectEnabled;
        }
    }

    public final byte[] getAssembledBytes() {
        return assembledBytes;
    }

    public final long getSerialNumber() {
        return serialNumber;
    }

    /**
     * 1個のチャンクを追加する。
     *
     * @param chunk アセンブルされるべき個別の部品。
     *
     * @return チャンクの処理結果。
     *
     */
    public final ChunkResult addChunk(BeaconPacket chunk) {
        ChunkResult result = ChunkResult.Ignore;
        if (state != SessionState.Unavailable) {


            protectEnabled = chunk.protectEnabled;
            rssi = chunk.rssi;
            // A matching count means the same layout. A slot that is already filled leaves result
            // as Ignore, so a repeated chunk is neither overwritten nor counted twice. An
            // out-of-range index is caught and ignored too.
            if (chunks.size() == chunk.totalChunks) {
                try {
                    byte[] byte1 = chunks.get(chunk.chunkIndex - 1);
                    if (byte1 == null) {
                        chunks.set(chunk.chunkIndex - 1, chunk.data);
                        receivedCount++;
                        result = ChunkResult.Accept;
                    }
                } catch (IndexOutOfBoundsException ex) {
                    result = ChunkResult.Ignore;
                }
            } else {
                // チャンク数が変わったのでリセットして受け直す。
                resetChunks(chunk.totalChunks);
                // A different count discards every stored chunk before this one is stored, so
                // chunks of two layouts never mix. The first chunk after a completion also takes
                // this path, because the clear at the end of completion leaves size 0.
                try {
                    chunks.set(chunk.chunkIndex - 1, chunk.data);
                    receivedCount++;
                    result = ChunkResult.AcceptButResetHappened;
                } catch (IndexOutOfBoundsException ex) {
                    result = ChunkResult.Ignore;
                }
            }


            switch (result) {
                case Accept:
                case AcceptButResetHappened:
                    // Complete judgement:

                    // 全パケ受信済み判定
                    int totalSize = 0;
                    boolean complete = true;
                    // Stops at the first empty slot; totalSize is used only when every slot is
                    // filled.
                    for (byte[] record : chunks) {
                        if (record == null) {
                            complete = false;
                            break;
                        } else {
                            totalSize += record.length;
                        }
                    }

                    // full profile data was Completed
                    if (complete) {

                        // 内容を一気に連結。
                        byte[] mAssembled = new byte[totalSize];
                        // Slot order, not arrival order, decides the byte order, so chunk 1's
                        // bytes come first.
                        int index = 0;
                        for (byte[] chunk1 : chunks) {
                            System.arraycopy(chunk1, 0, mAssembled, index, chunk1.length);
                            index += chunk1.length;
                        }
                        this.assembledBytes = mAssembled;

                        // assembledBytes is assigned first, so it is already available through
                        // getAssembledBytes while this ProfilePacket is built.
                        ProfilePacket message = new ProfilePacket(this);
                        // A null profile keeps any earlier profilePacket and reports
                        // CompleteButDecryptFailed; the chunks are still cleared below.
                        if (message.getProfile() != null) {
                            // プロファイルの取得に成功。
                            profilePacket = message;
                            result = ChunkResult.Complete;
                        } else {
                            // プロファイルの取得に失敗。
                            result = ChunkResult.CompleteButDecryptFailed;
                        }

                        // Set only on the first completion; after that isReady moves it
                        // forward.
                        if (lastUpdate == null) {
                            lastUpdate = new Date();
                        }

                        // 受信した端末を記録。
                        device = chunk.device;
                        // Cleanup chunks
                        chunks.clear();

                    }
                    break;
            }

        }
        return result;
    }
}
