// Stand-in for the jp.abidarma BLE beacon library (not served): scans with Android's BLE scanner, ranges and monitors regions.
package jp.abidarma.android.ble.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * While a region is monitored or ranged, runs one BLE scan. Once a second, on the main thread, each
 * ranged region gets the beacons seen in that second (strongest first), and monitored regions get
 * enter (first sighting) and exit (nothing seen for 10 s) events.
 */
public class BeaconLocationManager {
    static final long RANGING_PERIOD_MILLIS = 1000;
    static final long EXIT_MILLIS = 10000;

    public enum Error {
        BluetoothUnavailable,
        ScanFailed
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<BeaconRegion> monitoredRegions = new LinkedHashSet<>();
    private final Set<BeaconRegion> rangedRegions = new LinkedHashSet<>();
    private final Map<BeaconRegion, Long> lastSeen = new HashMap<>();
    private final Map<BeaconRegion, BeaconRegion.RegionState> states = new HashMap<>();
    /** Latest sighting per beacon in the current period, keyed by UUID, major and minor. */
    private final Map<String, Beacon> window = new LinkedHashMap<>();
    private BeaconLocationListener listener;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Beacon beacon = Beacon.fromScanRecord(result.getScanRecord(), result.getRssi());
            if (beacon != null) {
                synchronized (window) {
                    window.put(beacon.getUuid() + "-" + beacon.getMajor() + "-" + beacon.getMinor(), beacon);
                }
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scanFailed();
                }
            });
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
            handler.postDelayed(this, RANGING_PERIOD_MILLIS);
        }
    };

    public BeaconLocationManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setListener(BeaconLocationListener listener) {
        this.listener = listener;
    }

    public void startMonitoringForRegion(BeaconRegion region) {
        if (region == null) {
            return;
        }
        if (!startScanner()) {
            if (listener != null) listener.failedMonitoringForRegion(this, region, Error.BluetoothUnavailable);
            return;
        }
        monitoredRegions.add(region);
        if (listener != null) listener.notifyStartedMonitoringForRegion(this, region);
    }

    public void stopMonitoringForRegion(BeaconRegion region) {
        monitoredRegions.remove(region);
        lastSeen.remove(region);
        stopScannerWhenIdle();
    }

    public void startRangingBeaconsInRegion(BeaconRegion region) {
        if (region == null) {
            return;
        }
        if (!startScanner()) {
            if (listener != null) listener.failedRangingBeaconsInRegion(this, region, Error.BluetoothUnavailable);
            return;
        }
        rangedRegions.add(region);
    }

    public void stopRangingBeaconsInRegion(BeaconRegion region) {
        rangedRegions.remove(region);
        stopScannerWhenIdle();
    }

    /** Answers on the main thread: Unknown before the region was ever entered. */
    public void requestStateForRegion(final BeaconRegion region) {
        if (region == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BeaconRegion.RegionState state = states.get(region);
                if (listener != null) {
                    listener.notifyDeterminedStateForRegion(BeaconLocationManager.this,
                            state == null ? BeaconRegion.RegionState.Unknown : state, region);
                }
            }
        });
    }

    /** A copy: callers may stop regions while iterating it. */
    public Set<BeaconRegion> getMonitoredRegions() {
        return new LinkedHashSet<>(monitoredRegions);
    }

    /** A copy: callers may stop regions while iterating it. */
    public Set<BeaconRegion> getRangedRegions() {
        return new LinkedHashSet<>(rangedRegions);
    }

    /** Starts the scan unless it runs; false when Bluetooth is off, absent or refuses. */
    private boolean startScanner() {
        if (scanner != null) {
            return true;
        }
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return false;
        }
        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        try {
            scanner = leScanner;
            leScanner.startScan(null,
                    new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        } catch (RuntimeException e) {
            scanner = null;
            return false;
        }
        handler.postDelayed(tick, RANGING_PERIOD_MILLIS);
        return true;
    }

    private void stopScannerWhenIdle() {
        if (scanner != null && monitoredRegions.isEmpty() && rangedRegions.isEmpty()) {
            stopScanner();
        }
    }

    private void stopScanner() {
        handler.removeCallbacks(tick);
        try {
            scanner.stopScan(scanCallback);
        } catch (RuntimeException e) {
            // Bluetooth went off meanwhile: nothing is scanning any more.
        }
        scanner = null;
        synchronized (window) {
            window.clear();
        }
    }

    private void scanFailed() {
        if (scanner == null) {
            return;
        }
        stopScanner();
        for (BeaconRegion region : getMonitoredRegions()) {
            monitoredRegions.remove(region);
            if (listener != null) listener.failedMonitoringForRegion(this, region, Error.ScanFailed);
        }
        for (BeaconRegion region : getRangedRegions()) {
            rangedRegions.remove(region);
            if (listener != null) listener.failedRangingBeaconsInRegion(this, region, Error.ScanFailed);
        }
    }

    private void report() {
        ArrayList<Beacon> seen;
        synchronized (window) {
            seen = new ArrayList<>(window.values());
            window.clear();
        }
        Collections.sort(seen, new Comparator<Beacon>() {
            @Override
            public int compare(Beacon a, Beacon b) {
                return b.getRssi() - a.getRssi();
            }
        });
        long now = SystemClock.uptimeMillis();
        for (BeaconRegion region : getMonitoredRegions()) {
            if (!inRegion(seen, region).isEmpty()) {
                if (lastSeen.put(region, now) == null) {
                    states.put(region, BeaconRegion.RegionState.Inside);
                    if (listener != null) listener.notifyEnterRegion(this, region);
                }
            } else if (lastSeen.containsKey(region) && now - lastSeen.get(region) >= EXIT_MILLIS) {
                lastSeen.remove(region);
                states.put(region, BeaconRegion.RegionState.Outside);
                if (listener != null) listener.notifyExitRegion(this, region);
            }
        }
        for (BeaconRegion region : getRangedRegions()) {
            if (listener != null && rangedRegions.contains(region)) {
                listener.notifyRangeBeaconsInRegion(this, inRegion(seen, region), region);
            }
        }
    }

    private static ArrayList<Beacon> inRegion(ArrayList<Beacon> beacons, BeaconRegion region) {
        ArrayList<Beacon> result = new ArrayList<>();
        for (Beacon beacon : beacons) {
            if (region.contains(beacon)) {
                result.add(beacon);
            }
        }
        return result;
    }
}
