/*
 * Receiver front end that keeps a list of access entries parsed from hex passwords, passes
 * profiles from a PacketReceiver to one registered listener, and reports Bluetooth and scan state
 * through the scanner field. A profile is forwarded only when its serial number and control code
 * match an entry; beacon data with no matching entry makes the registry expire that serial. The
 * expected order is to construct, register a listener, add passwords and start scanning; release
 * clears the entries, drops the listener, stops and unregisters the scanner and resets the
 * registry, then nulls both.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconReassembler;
import com.belnonex.fnets.BEACONETS.Library.core.PacketReceiver;
import com.belnonex.fnets.BEACONETS.Library.core.ProfileListener;
import com.belnonex.fnets.BEACONETS.Library.core.ProfilePacket;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.auth.AuthEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 受信機クラス
 */
public
class BEACONETSReceiver {
    public static
    String libraryVersion() {
        return "V01L01";
    }

// ================= Constants ===================//
    /**
     * RSSI通知の時間間隔（ミリ秒）を指定するオプションのキー
     */
    final public static
    String ReceiverOptionTimeIntervalRSSINotificationMillisecond = "kReceiverOptionTimeIntervalRSSINotification";

// ================= Member ===================//
    /** アクセス認証のエントリーリスト */
    private List<AuthEntry> authEntries;

// ================= Member ===================//

    protected ScannerListener beaconSource;
    /**
     * Every state query and scan call checks this for null, and release sets it back to null.
     */
    protected BluetoothStateReceiver scanner;
    /** リスナの参照 */
    private IBEACONETSReceiver receiverInterface;

    // スキャン受信データからビーコンデータのイベント
    private ProfileListener scanListener = new ScanListenerImpl(this);

    /**
     * Set in the constructor, reset and nulled by release.
     */
    protected
    PacketReceiver authRegistry;

// ================= Public ===================//
    /**
     * 受信機を生成します。
     * @param context        アプリケーションコンテキスト
     */
    public BEACONETSReceiver(Context context) {
        // Entries start empty, so nothing is dispatched until a password is added.
        authEntries = new ArrayList<>();

        this.beaconSource = new ScannerListenerImpl(this);

        authRegistry = new PacketReceiver();
        // Profiles parsed by the registry reach scanListener, which was built with this receiver.
        authRegistry.setListener(scanListener);
    }

    /**
     * 認証シリアルコードからエントリを探します。
     * @param password        16進パスワード
     */
    private
    AuthEntry findAuthEntry(final String password) {
        // Linear search by equals on the stored password; null means no entry has it.
        for (AuthEntry entry : authEntries) {
            if (entry.password.equals(password)) return entry;
        }
        return null;
    }

    /**
     * ビーコンIDから認証エントリの存在有無を返します。
     * @param beaconId        ビーコンID
     * @param subid            サブID
     */
    private boolean hasAuthEntry(long beaconId, long subid) {
        boolean exists = false;
        for (AuthEntry entry : authEntries) {
            // An entry with subId 0 acts as a wildcard: beacon 100 with subid 7 matches {100, 0}
            // as well as {100, 7}.
            if (entry.subId == 0) {
                // サブIDの無いエントリはビーコンIDのみで照合する
                if (entry.beaconId == beaconId) {
                    exists = true;
                    break;
                }
            } else {
                if (entry.beaconId == beaconId && entry.subId == subid) {
                    exists = true;
                    break;
                }
            }
        }

        Object[] formatArgs = { beaconId, subid, exists };
        return exists;
    }

    /**
     * ビーコンのパスワードを追加します。
     * @param beaconPass ビーコンのパスワード
     */
    public boolean
    addAuthPassword(String beaconPass) {
        // A password already present returns true without parsing again, so a repeated add keeps a
        // single entry.
        if (findAuthEntry(beaconPass) == null) {
            Object[] formatArgs = { beaconPass };

            AuthEntry authEntry = PacketReceiver.parseHexCode(beaconPass);
            // Only a valid parsed entry joins the list, and the return value tells the caller
            // whether the password was accepted.
            if (authEntry.valid) authEntries.add(authEntry);

            return authEntry.valid;
        } else {
            Object[] formatArgs = { beaconPass };
        }
        return true;
    }

    /**
     * 受信機のBluetooth有効状態を取得します。
     */
    public BluetoothState getBluetoothState() {
        // WrongInitializing is reported while no scanner is set.
        return scanner != null ? scanner.getBluetoothState() : BluetoothState.WrongInitializing;
    }

    /**
     * 受信機がスキャン中かどうかを返します。
     * @return スキャン中の場合true
     */
    public boolean isScanning() {
        if (scanner != null) {
            ScanState state = scanner.getScanState();
            // Only the Scanning state counts; any other state returns false.
            switch (state) {
                case Scanning:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 受信機にリスナーを登録します。
     * @param iFNETSBeaconReceiver リスナ
     */
    public void registerInterface(IBEACONETSReceiver iFNETSBeaconReceiver) {
        // インターフェースへの参照を保存する
        receiverInterface = iFNETSBeaconReceiver;
        // BT状態を通知する
        iFNETSBeaconReceiver.onUpdateBluetoothState(getBluetoothState());
    }

    /**
     * 受信機のリソースを解放します。
     */
    public void release(Context context) {
        if (authEntries != null) {
            authEntries.clear();
        }
        // The listener is dropped before the scanner stops, so any dispatch made while stopping
        // finds no listener and delivers nothing.
        unregisterInterface();
        if (scanner != null) {
            scanner.stop();
            // Once the scanner is nulled, later start and stop calls do nothing.
            scanner.unregister(context);
            scanner = null;
        }
        if (authRegistry != null) {
            authRegistry.reset();
            authRegistry = null;
        }
    }

    /**
     * 受信機に追加したビーコンパスワードを削除します。
     * @param beaconPass ビーコンパスワード
     */
    public void
    removeAuthPassword(String beaconPass) {
        AuthEntry entry = findAuthEntry(beaconPass);
        if (entry != null) {
            Object[] formatArgs = { beaconPass };
            // Removes the first entry whose password equals the given text; an unknown password
            // leaves the list unchanged.
            authEntries.remove(entry);
        } else {
            Object[] formatArgs = { beaconPass };
        }
    }

    /**
     * 受信機にオプションを設定します。
     * @param receiverOptions 受信機にオプション
     */
    public void setReceiverOptions(Map<String, Object> receiverOptions) {
        if (receiverOptions != null) {
            // The option value must be a Long; another number type throws ClassCastException at
            // this cast.
            Long timeInteval = (Long)receiverOptions.get(ReceiverOptionTimeIntervalRSSINotificationMillisecond);
            // Null, zero or negative values leave the timeout unchanged; 500 sets 500 ms on
            // BeaconReassembler, whose static setter makes it shared by every receiver.
            if (timeInteval != null && timeInteval > 0) {
                BeaconReassembler.setTimeout(timeInteval);
            }
        }
    }

    /**
     * 受信機のビーコンの受信を開始します。
     */
    public void
    startScanning() {
        // The check keeps startScan from being called again while the scanner already reports
        // Scanning.
        if (scanner != null && !isScanning()) {
            scanner.startScan();
        }
    }

    /**
     * 受信機のビーコンの受信を停止します。
     */
    public void
    stopScanning() {
        // Stop is sent only while scanning, so stopping an idle receiver does nothing.
        if (scanner != null && isScanning()) {
            scanner.stop();
        }
    }


    /**
     * 受信機に登録したリスナーを取り外します。
     */
    public void
    unregisterInterface() {
        // After this, every dispatch method returns without notifying anyone.
        if (receiverInterface != null) {
            receiverInterface = null;
        }
    }

    // ================= Protected ===================//
    protected final void
    dispatchRssi(BeaconPacket packet, ProfilePacket profilePacket) {
        // RSSI is forwarded only when a listener is set and an auth entry matches the serial number
        // and control code.
        if (receiverInterface != null && hasAuthEntry(profilePacket.getSerialNumber(), profilePacket.getControlCode())) {
            // The profile packet is marked accepted according to the raw packet's protectEnabled
            // flag.
            profilePacket.setAccepted(packet.protectEnabled);
            // Serial number, profile code, profile and RSSI are read from the packet at this
            // moment.
            BeaconData beacon = new BeaconData(profilePacket);

            // ビーコンデータを通知
            receiverInterface.onUpdateBeaconRSSI(beacon);
        }
    }

    protected final void
    dispatchBeacon(ProfilePacket profilePacket) {
        // Without a listener the profile is dropped and the registry is not told to expire it.
        if (receiverInterface != null) {
            // Need Entry
            if (hasAuthEntry(profilePacket.getSerialNumber(), profilePacket.getControlCode())) {
                // Only matching beacons reach onReceiveBeaconData.
                BeaconData beacon = new BeaconData(profilePacket);
                // ビーコンデータを通知
                receiverInterface.onReceiveBeaconData(beacon);
            } else {
                // 認証エントリが無いビーコンは破棄する
                authRegistry.expireEntry(profilePacket.getSerialNumber());
            }
        }
    }

    protected final void
    dispatchBluetoothState(BluetoothState state) {
        // A state change is lost if no listener is registered; registerInterface sends the current
        // state on registration.
        if (receiverInterface != null) {
            // Bluetoothの状態変化を通知
            receiverInterface.onUpdateBluetoothState(state);
        }
    }
}
