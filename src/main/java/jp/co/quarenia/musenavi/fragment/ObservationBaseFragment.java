/*
 * Base fragment that turns beacon signals or GPS positions into exhibit actions, depending on the
 * facility's settings. initView loads the facility row and the sorted exhibits on a worker thread
 * and builds the lookup maps (setupDatas). It then switches to the main handler to start beacon or
 * GPS detection (initBeaconGPS) and calls updateView. iBeacon hits go straight to catchBeacon; the
 * other two beacon types first record each beacon's latest RSSI in catchBeaconMap, and a
 * one-second timer feeds those readings to catchBeacon. Location fixes go through locationChanged
 * to catchGPS. Both paths end in a subclass hook, an exhibit-choice dialog or
 * catchUpdateAutoPlayOn, and the lifecycle callbacks start and stop detection through the running
 * flag and the listening preference.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceive;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.GroupSpotDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.RouteSpotDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.listener.ExhibitDialogSelectListener;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

import lombok.Data;

/**
 * Implements the classic receiver's interface so that receiver can call onUpdateBluetoothState and
 * onReceiveBeaconData on this fragment. Subclasses can override the empty hooks updateView,
 * catchUpdateAutoPlayOff and onAutoPlay.
 */
public class ObservationBaseFragment extends BaseFragment implements IBEACONETSReceiver {
    //Bluetoothの有効化リクエストコード
    protected static final int REQUEST_ENABLE_BT = 1;
    /**
     * Code of the last exhibit this class launched; static, so it is shared by every instance.
     * catchUpdateAutoPlayOn skips an exhibit whose code equals it, except in the GPS-only case.
     * setupBeaconData, setupGPSData and a dialog selection reset it to null.
     */
    protected static String plaiedExhibitCode = null;
    protected Context appContext;
    /**
     * Set on the main thread only after the exhibit data and maps are ready; onResume starts
     * observation only once this is true.
     */
    protected boolean initViewFinishFlg = false;
    /**
     * True only while a scanner has actually been started; startSearch and stopSearch check it so
     * neither runs twice in a row.
     */
    protected boolean running = false;
    protected List<ExhibitTable> listExhibit = null;
    /**
     * Beacons referenced by at least one exhibit's spot, without duplicates as judged by equals.
     * initIBeacon removes entries whose major or minor is -1.
     */
    protected List<BeaconTable> beaconList = new ArrayList<>();
    /**
     * Beacon to spot to exhibits, filled by setupBeaconData and read by catchBeacon to find which
     * spots a detected beacon covers.
     */
    protected Map<BeaconTable, Map<SpotTable, List<ExhibitTable>>> exhibitBeaconMap = new HashMap<>();

    @Data
    protected class CheckBeaconData {
        private ExhibitTable exhibitTable;
        private FrameLayout exhibitLayout;
        private AnimatorSet animatorSet;
        private boolean lightFlg = false;

        public CheckBeaconData(ExhibitTable exhibitTable) {
            this.exhibitTable = exhibitTable;
        }
    }

    /**
     * Per-beacon, per-spot CheckBeaconData maps that catchBeacon and catchGPS store back after
     * each pass. GPS results use the null key, which HashMap allows.
     */
    protected Map<BeaconTable, Map<SpotTable, Map<ExhibitTable, CheckBeaconData>>> beaconMap = new HashMap<>();
    /**
     * Per-beacon, per-spot runnables; catchBeacon creates the inner map on a beacon's first hit,
     * and catchGPS does the same under the null key.
     */
    protected Map<BeaconTable, Map<SpotTable, Runnable>> runnableMap = new HashMap<>();
    /**
     * Spot to exhibits. setupBeaconData fills it, then setupGPSData clears it and refills it from
     * each exhibit's own spot id. routeSpotSelect and catchGPS read it.
     */
    protected Map<SpotTable, List<ExhibitTable>> spotExhibitMap = new HashMap<>();
    /**
     * Spot to position text of the form latitude∀longitude. Only spots whose position row exists
     * are present, so GPS can match only those spots.
     */
    protected Map<SpotTable, String> spotLocationMap = new HashMap<>();
    /**
     * Spot code to the previous spot on the selected route. A null value marks the first spot, and
     * a missing key means the spot is not on the route.
     */
    protected Map<String, SpotTable> routeSpotMap = new HashMap<>();
    protected BeaconWatcher mBeaconWatcher;
    protected BluetoothAdapter mBluetoothAdapter;
    protected BEACONETSReceiver beaconetsReceiver;
    protected FacilityTable facilityTable = null;
    protected boolean autoPushFlg = false;
    /**
     * Stops a second choice dialog from opening while one is shown. It is cleared 5000 ms after a
     * selection or after the dialog is destroyed.
     */
    private Boolean showDialogFlg = false;
    protected BluetusBleReceive bluetusBleReceive;
    /**
     * Non-null while location updates are registered; startGPSCheck treats a non-null value as
     * already started.
     */
    protected LocationManager locationManager;

    /**
     * Writes the static field, so the change is seen by every instance of this fragment.
     */
    public static void setPlaiedExhibitCode(String plaiedExhibitCode) {
        ObservationBaseFragment.plaiedExhibitCode = plaiedExhibitCode;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returns null after the super call, so this class supplies no view itself. It only
        // captures the application context and clears the auto-launch and dialog flags for the new
        // view.
        super.onCreateView(inflater, container, savedInstanceState);
        appContext = getActivity().getApplicationContext();
        autoPushFlg = false;
        showDialogFlg = false;
        return null;
    }

    protected void initView() {
        // The first facility row is read on the calling thread; an empty facility table makes
        // get(0) throw before any work starts.
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);
        // Exhibits are loaded and the maps are built off the main thread. A NullPointerException
        // at either stage ends that stage without further action.
        Thread thread = new Thread(new RunnableBaseForFragment(getFragment(),
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listExhibit = ExhibitDAO.selectAllOrderBySortNum(getContext());
                            setupDatas();
                            HANDLER.post(new RunnableBaseForFragment(getFragment(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Must be set before detection starts so a later
                                                // onResume is allowed to call startObservation.
                                                initViewFinishFlg = true;
                                                initBeaconGPS(false);
                                                updateView();
                                            } catch (NullPointerException ex) {
                                            }
                                        }
                                    }));
                        } catch (NullPointerException ex) {
                        }
                    }
                }));
        thread.start();
    }

    /**
     * Empty hook, called on the main thread once the data is loaded and detection has been set up.
     */
    protected void updateView() {

    }

    public void startObservation() {
        // Null or 0 selects beacon search. A value of 1 selects GPS only when no group id is
        // stored and beacons otherwise. Any other value starts nothing, for example 2 with no
        // group.
        if(facilityTable.getGps_enable_type() == null || facilityTable.getGps_enable_type() == 0) {
            startSearch();
        } else if(facilityTable.getGps_enable_type() == 1) {
            String groupCode = PreferenceUtil.getGroupId(getContext());
            if (groupCode == null || "".equals(groupCode)) {
                startGPSCheck();
            } else {
                startSearch();
            }
        }
    }

    public void stopObservation() {
        // Both steps tolerate not having been started: stopSearch checks running and stopGPSCheck
        // checks locationManager.
        stopSearch();
        stopGPSCheck();
    }

    protected void startGPSCheck() {
        Log.e("test", "startGPSCheck start");
        // Returns early when updates are already registered, so repeated calls add no duplicate
        // listeners.
        if(locationManager != null) {
            Log.e("test", "startGPSCheck return");
            return;
        }
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // On API 23 and above, updates are requested only if both fine and coarse location are
        // granted. If not, locationManager stays non-null with no listener, and later calls return
        // early until stopGPSCheck resets it.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
                // Asks both providers for a fix at most every 1000 ms and only after at least 1 m
                // of movement; both feed the same listener.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
            }
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
        }
        Log.e("test", "startGPSCheck end");
    }

    protected void stopGPSCheck() {
        Log.e("test", "stopGPSCheck start");
        if(locationManager != null) {
            // Clearing the field lets the next startGPSCheck register again.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        Log.e("test", "stopGPSCheck end");
    }

    /**
     * Forwards each fix to locationChanged; the status and provider callbacks only log.
     */
    protected LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            
            Log.e("test", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            
            Log.e("test", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            
            Log.e("test", "onProviderDisabled");
        }
    };

    protected boolean locationChanged(Location location) {
        // Returns false without any work once the fragment is detached or has no activity or
        // context. It also returns false if the outer try fails, and true otherwise, even when no
        // spot matched.
        if(isDetached() || getActivity() == null || appContext == null) return false;
        try {
            double latitude = location.getLatitude(); //緯度
            double longitude = location.getLongitude(); //経度
            SpotTable spotTable;
            
            Log.e("test", "latitude:longitude "+latitude+":"+longitude);
            spotTable = null;
            // -1 marks that no candidate has been found yet; real distances are never negative.
            float minDistance = -1;
            String spotLocation;
            double spotLatitude;
            double spotLongitude;
            List<SpotTable> withinRangeSpots = new ArrayList<>();
            for(Map.Entry<SpotTable, String> entry : spotLocationMap.entrySet()) {
                try {
                    SpotTable mSpotTable = entry.getKey();
                    spotLocation = entry.getValue();
                    // The position text is split on ∀ into latitude then longitude. A malformed
                    // entry throws and is skipped by the inner catch, and the other spots are
                    // still checked.
                    String[] locs = spotLocation.split("∀");
                    spotLatitude = Double.parseDouble(locs[0]);
                    spotLongitude = Double.parseDouble(locs[1]);
                    float[] results = new float[3];
                    // results[0] receives the distance in metres between the fix and the spot.
                    Location.distanceBetween(latitude, longitude, spotLatitude, spotLongitude, results);

                    Log.e("test", "distance:" + results[0]);
                    // A spot counts only if it has a range and the distance is within it,
                    // inclusive. A spot with a null range is never in range.
                    if (mSpotTable.getGps_range() != null && results[0] <= mSpotTable.getGps_range()) {
                        
                        Log.e("test", "範囲内");
                        // Spots whose previous route spot still has unplayed exhibits are left out
                        // of both the candidate list and the nearest-spot choice.
                        if (routeSpotSelect(mSpotTable)) {
                            withinRangeSpots.add(mSpotTable);
                            // Keeps the closest allowed spot. Example: A at 30 m and B at 45 m,
                            // both with range 50, gives A as nearest and both in the list. A tie
                            // keeps whichever spot the HashMap yields first.
                            if (minDistance == -1 || results[0] < minDistance) {
                                
                                Log.e("test", "一番近い");
                                spotTable = mSpotTable;
                                minDistance = results[0];
                            }
                        }
                    } else {
                        
                        Log.e("test", "範囲外");
                    }
                } catch(Exception ex) {
                }
            }
            // catchGPS is called only when at least one allowed spot is in range.
            if(spotTable != null) {
                catchGPS(spotTable, withinRangeSpots);
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        // Cleared before resuming so that returning from the detail activity allows the next
        // auto-launch.
        autoPushFlg = false;
        super.onResume();
        // Observation restarts only after initView has finished and only if the listening
        // preference is on.
        if(initViewFinishFlg && PreferenceUtil.getListeningFlg(getContext())) startObservation();
    }

    @Override
    public void onPause() {
        // Stops both beacon and GPS detection, but only when the listening preference is on.
        if(PreferenceUtil.getListeningFlg(getContext())) stopObservation();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Only the beacon scan is stopped here; GPS updates are stopped in onPause.
        if(PreferenceUtil.getListeningFlg(getContext())) stopSearch();
        super.onStop();
    }

    public void setupDatas() {
        // The route and beacon maps are always built. GPS data is added only when the map flag is
        // set, and setupGPSData then replaces spotExhibitMap.
        if(facilityTable.getExhibit_google_map_flg() == null || facilityTable.getExhibit_google_map_flg() == 0) {
            setRoute();
            setupBeaconData();
        } else {
            setRoute();
            setupBeaconData();
            setupGPSData();
        }
    }

    public void setRoute() {
        // Cleared first; with no route id the map stays empty and routeSpotSelect allows every
        // spot.
        routeSpotMap.clear();
        String routeId = PreferenceUtil.getRouteId(getContext());
        if(routeId == null || routeId.equals("")) return;
        List<RouteSpotTable> routeSpotList = RouteSpotDAO.select(getContext(), PreferenceUtil.getRouteId(getContext()));
        for(RouteSpotTable routeSpotItem : routeSpotList) {
            SpotTable spot = SpotDAO.select(getContext(), routeSpotItem.getSpot());
            if(spot == null) continue;
            // For order n other than 1, the route spot at order n-1 becomes this spot's
            // predecessor. Example: S1 at order 1 maps to null and S2 at order 2 maps to S1.
            if(routeSpotItem.getRoute_order() != null && routeSpotItem.getRoute_order() != 1) {
                RouteSpotTable prevSpot = RouteSpotDAO.selectPrevSpot(getContext(), routeSpotItem.getRoute(), routeSpotItem.getRoute_order() - 1);
                SpotTable spotInfo = SpotDAO.selectByCode(getContext(), prevSpot.getSpot());
                routeSpotMap.put(spot.getCode(), spotInfo);
            } else {
                routeSpotMap.put(spot.getCode(), null);
            }
        }
    }

    protected void setupBeaconData() {
        SpotTable spotTable;
        BeaconTable beaconTable;
        String groupCode = PreferenceUtil.getGroupId(getContext());
        // The three collections are rebuilt from scratch, and the last-launched code is cleared.
        beaconList.clear();
        exhibitBeaconMap.clear();
        spotExhibitMap.clear();
        plaiedExhibitCode = null;
        for (ExhibitTable exhibitTable : listExhibit) {
            if (exhibitTable == null) continue;
            spotTable = null;
            // With a group id, the exhibit's spot comes from its first group-spot row; without
            // one, it comes from the exhibit's own spot id.
            if(groupCode != null && !"".equals(groupCode)) {
                List<GroupSpotTable> groupSpotList = GroupSpotDAO.select(getContext(), exhibitTable.getCode(), groupCode);
                if(groupSpotList != null && groupSpotList.size() > 0) {
                    spotTable = SpotDAO.selectByCode(getContext(), groupSpotList.get(0).getSpot());
                }
            } else {
                spotTable = SpotDAO.selectByCode(getContext(), exhibitTable.getSpot_id());
            }
            // Exhibits with no spot, no beacon code on the spot, or no matching beacon row are
            // left out of every map.
            if (spotTable == null || StringUtil.isEmpty(spotTable.getBeacon()))
                continue;
            beaconTable = BeaconDAO.selectByCode(getContext(), spotTable.getBeacon());
            if (beaconTable == null) continue;
            if (!beaconList.contains(beaconTable))
                beaconList.add(beaconTable);
            // Grows the nested maps in place. Example: E1 and E2 at spot S with beacon B give
            // {B:{S:[E1,E2]}} and spotExhibitMap {S:[E1,E2]}, in listExhibit's sort order. Lookups
            // depend on how BeaconTable and SpotTable define equality.
            Map<SpotTable, List<ExhibitTable>> map;
            if (exhibitBeaconMap.containsKey(beaconTable)) map = exhibitBeaconMap.get(beaconTable);
            else map = new HashMap<>();
            List<ExhibitTable> list;
            if (map.containsKey(spotTable)) list = map.get(spotTable);
            else list = new ArrayList<>();
            list.add(exhibitTable);
            map.put(spotTable, list);
            exhibitBeaconMap.put(beaconTable, map);
            List<ExhibitTable> exhibitSpot;
            if (spotExhibitMap.containsKey(spotTable)) exhibitSpot = spotExhibitMap.get(spotTable);
            else exhibitSpot = new ArrayList<>();
            exhibitSpot.add(exhibitTable);
            spotExhibitMap.put(spotTable, exhibitSpot);
        }
    }

    protected void setupGPSData() {
        Log.e("test", "setupGPSData start");
        List<ExhibitTable> list;
        SpotTable spotTable;
        PreferenceUtil.getGroupId(getContext());
        // Both maps are rebuilt here, and spotExhibitMap loses any group-based spots set up by
        // setupBeaconData.
        spotExhibitMap.clear();
        spotLocationMap.clear();
        plaiedExhibitCode = null;
        for (ExhibitTable exhibitTable : listExhibit) {
            // Here the spot always comes from the exhibit's own spot id.
            spotTable = SpotDAO.selectByCode(getContext(), exhibitTable.getSpot_id());
            if (spotTable == null) continue;
            if (spotExhibitMap.containsKey(spotTable)) list = spotExhibitMap.get(spotTable);
            else list = new ArrayList<>();
            list.add(exhibitTable);
            spotExhibitMap.put(spotTable, list);
            PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
            if(positionTable != null) spotLocationMap.put(spotTable, positionTable.getPosition());
        }
        Log.e("test", "setupGPSData end");
    }

    public void initBeaconGPS(boolean resetFlg) {
        Log.e("test", "initBeaconGPS start");
        // Uses the same branch rules as startObservation, but runs the one-time setup; resetFlg
        // matters only for iBeacon.
        if(facilityTable.getGps_enable_type() == null || facilityTable.getGps_enable_type() == 0) {
            initBeacon(resetFlg);
        } else if(facilityTable.getGps_enable_type() == 1) {
            String groupCode = PreferenceUtil.getGroupId(getContext());
            if (groupCode == null || "".equals(groupCode)) {
                initGPS();
            } else {
                initBeacon(resetFlg);
            }
        }
        Log.e("test", "initBeaconGPS end");
    }

    protected void initGPS() {
        Log.e("test", "initGPS start");
        // Location updates start only when the listening preference is on.
        if (PreferenceUtil.getListeningFlg(getContext())) {
            startGPSCheck();
        }
        Log.e("test", "initGPS end");
    }

    protected void initBeacon(boolean resetFlg) {
        // Does nothing when listening is off. A work beacon type that is not one of the three
        // strings also sets up nothing.
        if (!PreferenceUtil.getListeningFlg(getContext())) return;
        if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
            initIBeacon(resetFlg);
        } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
            initBluetusBeacon();
        } else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
            initFNETSBeacon();
        }
    }

    protected void initIBeacon(boolean resetFlg) {
        // Runs only when no watcher exists yet or a reset is asked for; otherwise the existing
        // watcher is kept.
        if (mBeaconWatcher == null || resetFlg) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            for (int i = 0; i < beaconList.size(); i++) {
                BeaconTable mBeacon = beaconList.get(i);
                // Entries with a major or minor of -1 are removed from the shared beaconList. The
                // i-- step keeps the index on the element that moved into the freed slot: with
                // [B1(-1), B2], i=0 removes B1, i drops to -1, and the next pass checks B2 at 0.
                if (mBeacon.getMajor() == -1 || mBeacon.getMinor() == -1) {
                    beaconList.remove(i);
                    i--;
                }
            }
            mBeaconWatcher = new BeaconWatcher(getContext(), beaconList);
            for (BeaconTable mBeacon : beaconList) {
                // Asks the watcher for the current state of each remaining beacon's region.
                mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(mBeacon));
            }
            mBeaconWatcher.setListener(beaconListener);
            // If Bluetooth is off, the user is asked to enable it, and the answer arrives in
            // onActivityResult; otherwise scanning starts at once.
            if (!mBluetoothAdapter.isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                startSearch();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Bluetooth の有効化が拒否された場合は何もしない
        if (requestCode != REQUEST_ENABLE_BT || resultCode != Activity.RESULT_CANCELED) {
            startSearch();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void initBluetusBeacon() {
        // Builds the receiver only when none exists. stopSearch clears it, so the next startSearch
        // for this type comes back here and then calls startSearch again with the receiver in
        // place.
        if (bluetusBleReceive == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            bluetusBleReceive = new BluetusBleReceive(getContext(), facilityTable.getBluetus_key());
            bluetusBleReceive.setListener(bluetusBeaconListener);
            if (!mBluetoothAdapter.isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                startSearch();
            }
        }
    }

    protected void initFNETSBeacon() {
        // Creates the classic receiver, registers this fragment for its callbacks and gives it
        // each beacon's key. Scanning itself is started by startSearch.
        if (beaconetsReceiver == null) {
            beaconetsReceiver = new BEACONETSReceiverTypeClassic(getContext()); // Classic型 の場合
            beaconetsReceiver.registerInterface(this);
            for (BeaconTable beaconTable : beaconList) {
                beaconetsReceiver.addAuthPassword(beaconTable.getFnets_beacon_key());
            }
        }
    }

    @Override
    public void onUpdateBluetoothState(final BluetoothState bluetoothState) {
        try {
            if (isDetached() || getActivity() == null) return;
            // On switches the search on after a 1000 ms delay, Off asks the user to enable
            // Bluetooth, and any other state is ignored.
            if (bluetoothState == BluetoothState.On) {
                HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                    @Override
                    public void run() {
                        startSearch();
                    }
                }), 1000);
            } else if (bluetoothState == BluetoothState.Off) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {
        try {
            if (isDetached() || getActivity() == null) return;
            // The received id, turned into text, is matched against each beacon id. The match's
            // RSSI overwrites any earlier reading in catchBeaconMap, so only the latest reading
            // per beacon reaches the next timer tick.
            for (final BeaconTable beaconTable : beaconList) {
                if (StringUtil.isEmpty(beaconTable.getBeacon_id()))
                    continue;
                if (beaconTable.getBeacon_id().equals(String.valueOf(beaconData.getBeaconID()))) {
                    catchBeaconMap.put(beaconTable, beaconData.getRSSI());
                    break;
                }
            }
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {

    }

    protected void catchBeaconTimerRun() {
        // Runs on the timer thread about once a second. It handles each beacon's last reading,
        // then empties the map so a beacon counts again only if it is heard again.
        for (Map.Entry<BeaconTable, Integer> entry : catchBeaconMap.entrySet()) {
            BeaconTable beaconTable = entry.getKey();
            int rssi = entry.getValue();
            catchBeacon(beaconTable, rssi);
        }
        catchBeaconMap.clear();
    }

    protected void startSearch() {
        // Does nothing while running is true. For iBeacon, running becomes true only if a watcher
        // exists.
        if (!running) {
            if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
                if (mBeaconWatcher != null) {
                    mBeaconWatcher.startAll();
                    running = true;
                }
            } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
                // Without a receiver this only sets it up; initBluetusBeacon then calls back into
                // startSearch, which takes the else branch.
                if (bluetusBleReceive == null) {
                    initBluetusBeacon();
                } else {
                    bluetusBleReceive.startLeScan();
                    catchBeaconMap.clear();
                    // A daemon timer drains catchBeaconMap immediately and then every 1000 ms.
                    timer = new Timer(true);
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            catchBeaconTimerRun();
                        }
                    };
                    timer.schedule(timerTask, 0, 1000);
                    running = true;
                }
            } else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
                // The receiver is created if missing; the map is emptied, then the timer and
                // scanning start.
                if (beaconetsReceiver == null) {
                    initFNETSBeacon();
                }
                catchBeaconMap.clear();
                timer = new Timer(true);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        catchBeaconTimerRun();
                    }
                };
                timer.schedule(timerTask, 0, 1000);
                beaconetsReceiver.startScanning();
                running = true;
            }
        }
    }

    protected void stopSearch() {
        // Does nothing unless running. The iBeacon watcher is stopped but kept. The other two
        // receivers are released and set to null, so the next start creates them again.
        if (running) {
            if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
                if (mBeaconWatcher != null) {
                    mBeaconWatcher.stopAll();
                }
            } else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
                if (timer != null) {
                    timerTask.cancel();
                    timer.cancel();
                    timerTask = null;
                    timer = null;
                }
                if (bluetusBleReceive != null) {
                    bluetusBleReceive.stopLeScan();
                    bluetusBleReceive.releaseBleReceive();
                    bluetusBleReceive = null;
                }
            } else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
                if (timer != null) {
                    timerTask.cancel();
                    timer.cancel();
                    timerTask = null;
                    timer = null;
                }
                if (beaconetsReceiver != null) {
                    beaconetsReceiver.stopScanning();
                    beaconetsReceiver.release(getContext());
                    beaconetsReceiver = null;
                }
            }
            // Cleared in every branch, including iBeacon with no watcher.
            running = false;
        }
    }

    private boolean routeSpotSelect(SpotTable spotTable) {
        SpotTable spotItem;
        boolean notCheckFlg;
        List<ExhibitTable> exhibitList;
        // A spot not on the route, or the first spot on it, gets a null predecessor and is always
        // allowed.
        spotItem = routeSpotMap.get(spotTable.getCode());
        if (spotItem != null) {
            exhibitList = spotExhibitMap.get(spotItem);
            // A predecessor with no exhibits also allows the spot. Otherwise any exhibit without a
            // played record blocks it. Example: S1 holds E1 (played) and E2 (not played), so S2 is
            // refused.
            if (exhibitList != null && exhibitList.size() != 0) {
                notCheckFlg = false;
                for (ExhibitTable exhibitItem : exhibitList) {
                    PlayedExhibitTable playedExhibit = PlayedExhibitDAO.selectPlayedExhibit(getContext(), exhibitItem.getCode());
                    if (playedExhibit == null) {
                        notCheckFlg = true;
                    }
                }
                if (notCheckFlg) {
                    return false;
                }
            }
        }
        return true;
    }

    protected DetectBeaconListener beaconListener = new DetectBeaconListener() {
        @Override
        public synchronized void detectBeacon(final BeaconTable beaconTable, final int rssi) {
            try {
                if (isDetached() || getActivity() == null) return;
                catchBeacon(beaconTable, rssi);
            } catch (NullPointerException ex) {
            }
        }

        @Override
        public void detectBeacon(Beacon beacon, int rssi) {
        }
    };

    protected synchronized void catchBeacon(BeaconTable beaconTable, int rssi) {
        Map<SpotTable, List<ExhibitTable>> spotValueMap;
        Map<SpotTable, Map<ExhibitTable, CheckBeaconData>> spotCheckMap;
        Map<SpotTable, Runnable> spotRunnableMap;
        try {
            // Nothing is processed unless the fragment is attached and a search is running.
            if (isDetached() || getActivity() == null || !running) return;
            // For a beacon missing from exhibitBeaconMap this is null, so the loop throws and the
            // outer catch ends the pass.
            spotValueMap = exhibitBeaconMap.get(beaconTable);
            if (beaconMap.containsKey(beaconTable)) spotCheckMap = beaconMap.get(beaconTable);
            else {
                spotCheckMap = new HashMap<>();
            }
            if (!runnableMap.containsKey(beaconTable)) {
                spotRunnableMap = new HashMap<>();
                runnableMap.put(beaconTable, spotRunnableMap);
            } else {
                spotRunnableMap = runnableMap.get(beaconTable);
            }
            List<ExhibitTable> dialogExhibitData = new ArrayList<>();
            for (Map.Entry<SpotTable, List<ExhibitTable>> entry : spotValueMap.entrySet()) {
                SpotTable spotTable = entry.getKey();
                // Spots the signal is too weak for are skipped. Example: range -70 with rssi -80
                // is skipped, while rssi -60 passes.
                if (spotTable.getBeacon_range_for_android() > rssi) continue;
                if (!routeSpotSelect(spotTable)) continue;
                // With auto-play off, each qualifying spot goes to the hook. With the select flag
                // 1, the spots' exhibits are gathered for a dialog. Otherwise the first exhibit of
                // the spot is launched.
                if (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg() == 0) {
                    catchUpdateAutoPlayOff(spotTable, spotCheckMap, spotRunnableMap, spotValueMap.get(spotTable));
                    continue;
                } else if (facilityTable.getSelect_auto_play_exhibit_flg() != null && facilityTable.getSelect_auto_play_exhibit_flg() == 1) {
                    dialogExhibitData.addAll(entry.getValue());
                    continue;
                } else {
                    // Stops at the first spot whose exhibit was actually launched.
                    if (catchUpdateAutoPlayOn(entry.getValue().get(0))) break;
                }
            }
            // Exhibits that already have a played record are dropped; the rest are offered in one
            // dialog.
            if (dialogExhibitData.size() > 0) {
                List<PlayedExhibitTable> playedExhibitTableList = PlayedExhibitDAO.selectAll(getContext());
                if (playedExhibitTableList == null) playedExhibitTableList = new ArrayList<>();
                List<ExhibitTable> showExhibit = new ArrayList<>();
                boolean flg;
                for (int i = 0; i < dialogExhibitData.size(); i++) {
                    ExhibitTable exhibitTable = dialogExhibitData.get(i);
                    flg = false;
                    for (PlayedExhibitTable playedExhibitTable : playedExhibitTableList) {
                        if (playedExhibitTable.getExhibit().equals(exhibitTable.getCode())) {
                            flg = true;
                            break;
                        }
                    }
                    if (!flg) {
                        showExhibit.add(exhibitTable);
                    }
                }
                if (showExhibit.size() > 0) {
                    // Only one dialog is opened at a time; the flag is cleared by the dialog
                    // listener after 5000 ms.
                    if(!showDialogFlg) {
                        showDialogFlg = true;
                        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                        alertDialogFragment.setSelectListener(exhibitDialogSelectListener);
                        alertDialogFragment.setExhibitList(showExhibit);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        alertDialogFragment.show(fragmentTransaction, "test alert dialog");
                    }
                }
            }
            // Stored only when no exception occurred.
            beaconMap.put(beaconTable, spotCheckMap);
        } catch (Exception ex) {
            return;
        }
    }

    protected void catchGPS(SpotTable spotTable, List<SpotTable> withinSpots) {
        Log.e("test", "catchGPS start");
        // Also returns when GPS updates have been stopped, so a late fix after stopGPSCheck is
        // ignored.
        if (isDetached() || getActivity() == null || locationManager == null) return;
        try {
            List<ExhibitTable> dialogExhibitData = new ArrayList<>();
            List<PlayedExhibitTable> playedExhibitTableList = PlayedExhibitDAO.selectAll(getContext());
            Map<SpotTable, Map<ExhibitTable, CheckBeaconData>> spotCheckMap;
            Map<SpotTable, Runnable> spotRunnableMap;
            // GPS results share beaconMap and runnableMap with beacons under the null key.
            if (beaconMap.containsKey(null)) spotCheckMap = beaconMap.get(null);
            else {
                spotCheckMap = new HashMap<>();
            }
            if (!runnableMap.containsKey(null)) {
                spotRunnableMap = new HashMap<>();
                runnableMap.put(null, spotRunnableMap);
            } else {
                spotRunnableMap = runnableMap.get(null);
            }
            if (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg() == 0) {
                // Every in-range spot goes to the hook, not just the nearest one.
                for (SpotTable withinSpot : withinSpots) {
                    catchUpdateAutoPlayOff(withinSpot, spotCheckMap, spotRunnableMap, spotExhibitMap.get(withinSpot));
                }
            } else if (facilityTable.getSelect_auto_play_exhibit_flg() != null && facilityTable.getSelect_auto_play_exhibit_flg() == 1) {
                for (SpotTable withinSpot : withinSpots) {
                    // Exhibits from all in-range spots are gathered and filtered against played
                    // records before the dialog, as in catchBeacon.
                    dialogExhibitData.addAll(spotExhibitMap.get(withinSpot));
                }
                if (dialogExhibitData.size() > 0) {
                    if (playedExhibitTableList == null) playedExhibitTableList = new ArrayList<>();
                    List<ExhibitTable> showExhibit = new ArrayList<>();
                    boolean flg;
                    for (int i = 0; i < dialogExhibitData.size(); i++) {
                        ExhibitTable exhibitTable = dialogExhibitData.get(i);
                        flg = false;
                        for (PlayedExhibitTable playedExhibitTable : playedExhibitTableList) {
                            if (playedExhibitTable.getExhibit().equals(exhibitTable.getCode())) {
                                flg = true;
                                break;
                            }
                        }
                        if (!flg) {
                            showExhibit.add(exhibitTable);
                        }
                    }
                    if (showExhibit.size() > 0) {
                        if(!showDialogFlg) {
                            showDialogFlg = true;
                            Log.e("ダイアログ表示フラグ","trueにした");
                            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                            alertDialogFragment.setSelectListener(exhibitDialogSelectListener);
                            alertDialogFragment.setExhibitList(showExhibit);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            alertDialogFragment.show(fragmentTransaction, "test alert dialog");
                        }
                    }
                }
            } else {
                if (playedExhibitTableList == null) playedExhibitTableList = new ArrayList<>();
                // The nearest spot is searched first, followed by every in-range spot, so it
                // appears twice.
                List<SpotTable> spots = new ArrayList<>();
                spots.add(spotTable);
                spots.addAll(withinSpots);
                List<ExhibitTable> exhibitTables;
                ExhibitTable playExhibit = null;
                for(SpotTable spot : spots) {
                    exhibitTables = spotExhibitMap.get(spot);
                    boolean isPlayed;
                    // Picks the first exhibit with no played record. Example: nearest spot [E1
                    // played, E2 unplayed] gives E2. Unlike the beacon path, this skips exhibits
                    // that were already played.
                    for (int i = 0; i < exhibitTables.size(); i++) {
                        ExhibitTable exhibitTable = exhibitTables.get(i);
                        isPlayed = false;
                        for (PlayedExhibitTable playedExhibitTable : playedExhibitTableList) {
                            if (playedExhibitTable.getExhibit().equals(exhibitTable.getCode())) {
                                isPlayed = true;
                                break;
                            }
                        }
                        if (!isPlayed) {
                            playExhibit = exhibitTable;
                            break;
                        }
                    }
                    if(playExhibit != null) break;
                }
                if (playExhibit != null) {
                    catchUpdateAutoPlayOn(playExhibit);
                }
            }
            // Stored only after a pass with no exception; failures are logged and the map is left
            // as it was.
            beaconMap.put(null, spotCheckMap);
        } catch (Exception e) {
            Log.e("test", "catchGPS Exception", e);
        }
        Log.e("test", "catchGPS end");
    }


    /**
     * Empty hook used when auto-play is off; receives the spot, its check and runnable maps, and
     * its exhibits.
     */
    protected void catchUpdateAutoPlayOff(SpotTable spotTable, final Map<SpotTable, Map<ExhibitTable, CheckBeaconData>> spotCheckMap, Map<SpotTable, Runnable> spotRunnableMap, List<ExhibitTable> exhibitTableValueList) {
    }

    protected boolean catchUpdateAutoPlayOn(ExhibitTable exhibitTable) {
        Log.e("test", "catchUpdateAutoPlayOn start");
        if(exhibitTable == null) {
            Log.e("test", "catchUpdateAutoPlayOn end");
            return false;
        }
        boolean playFlg = false;
        // Without the map flag, an exhibit plays only if it differs from the last one launched.
        if(facilityTable.getExhibit_google_map_flg() == null || facilityTable.getExhibit_google_map_flg() == 0) {
            if (!exhibitTable.getCode().equals(plaiedExhibitCode)) {
                playFlg = true;
                addContact("0071", exhibitTable);
            }
        } else {
            String groupCode = PreferenceUtil.getGroupId(getContext());

            // True when GPS mode is active: a non-zero type other than 1, or type 1 with no group.
            // Example: type 1 with group "" is true and always plays; type 1 with a group is false
            // and falls to the repeat check.
            if(facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0 && (facilityTable.getGps_enable_type() != 1 || groupCode == null || "".equals(groupCode))) {
                playFlg = true;
                addContact("0070", exhibitTable);
            } else {
                if (!exhibitTable.getCode().equals(plaiedExhibitCode)) {
                    playFlg = true;
                    // The contact type code depends on whether a group id is stored.
                    if(groupCode != null && !"".equals(groupCode)) {
                        addContact("0072", exhibitTable);
                    } else {
                        addContact("0071", exhibitTable);
                    }
                }
            }
            // In the map-flag branch, a played record is written for an exhibit about to launch;
            // routeSpotSelect and the dialog filters later read these records.
            if(playFlg && !autoPushFlg) {
                PlayedExhibitTable table = new PlayedExhibitTable();
                table.setCode(exhibitTable.getCode());
                table.setExhibit(exhibitTable.getCode());
                PlayedExhibitDAO.insertOrUpdate(getContext(), table);
            }
        }

        // The contact record above is sent whenever playFlg is set, even when autoPushFlg then
        // blocks the launch.
        if (playFlg && !autoPushFlg) {
            plaiedExhibitCode = exhibitTable.getCode();
            // Blocks further launches until onResume or onCreateView clears the flag.
            autoPushFlg = true;

            Intent intent = new Intent(getContext(), WorksDetailActivity.class);
            // The exhibit and the auto-play flag are passed to the detail activity through its
            // static members before it starts.
            WorksDetailActivity.setExhibitTable(exhibitTable);
            WorksDetailActivity.audioAutoPlayFlg = true;
            startActivity(intent);
            onAutoPlay(exhibitTable);
            Log.e("test", "catchUpdateAutoPlayOn return");
            // A true return makes catchBeacon stop checking further spots.
            return true;
        }
        Log.e("test", "catchUpdateAutoPlayOn end");
        return false;
    }

    protected boolean checkAutoPlay(ExhibitTable exhibitTable) {
        // Returns true for any exhibit.
        return true;
    }
    /**
     * Empty hook, called right after the detail activity has been started.
     */
    protected  void onAutoPlay(ExhibitTable exhibitTable) {

    }

    /**
     * 行動log登録処理
     */
    private void addContact(String type, ExhibitTable table) {
        // お問い合わせ履歴モデル
        ContactHistory contact = new ContactHistory();

        // コミュニケーション接触方法区分
        contact.setContactMethodClassCd("0009");
        // コミュニケーション接触種別区分
        contact.setContactClassCd(type);
        // 履歴自由記述項目
        contact.setRemarks(table.getName());
        // 自由枠01
        contact.setFreeEntry01(table.getSpot_id());
        // 自由枠02
        contact.setFreeEntry02(table.getCode());
        // 自由枠03
        contact.setFreeEntry03(PreferenceUtil.getLanguageId(getContext()));
        // Sent asynchronously with the stored user access token; the response is ignored. The
        // record carries the exhibit's name, spot id and code and the language id.
        RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(getContext()), contact, new OnAddContactHistoryListener() {
            @Override
            public void onAddContactHistory(RKZResponseStatus response) {
            }
        });
    }

    @Override
    public synchronized void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        listExhibit = null;
        beaconList.clear();
        beaconMap.clear();
        exhibitBeaconMap.clear();
        runnableMap.clear();
        spotExhibitMap.clear();
        spotLocationMap.clear();
        mBeaconWatcher = null;
        mBluetoothAdapter = null;
        beaconetsReceiver = null;
        catchBeaconMap.clear();
        timer = null;
        facilityTable = null;
    }

    private ExhibitDialogSelectListener exhibitDialogSelectListener = new ExhibitDialogSelectListener() {
        @Override
        public void exhibitDialogSelect(final ExhibitTable exhibitTable) {
            // The last-launched code is cleared so the chosen exhibit launches even if it was the
            // last one played.
            plaiedExhibitCode = null;
            catchUpdateAutoPlayOn(exhibitTable);
            // The dialog flag stays set for 5000 ms, so no new dialog opens in that time.
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {
                    showDialogFlg = false;
                }
            }), 5000);
        }

        @Override
        public void onDestroy() {
            // Dismissing the dialog also reopens dialogs only after 5000 ms.
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {
                    showDialogFlg = false;
                }
            }), 5000);
        }
    };

    BluetusBleReceive.BluetusBeaconListener bluetusBeaconListener = new BluetusBleReceive.BluetusBeaconListener() {
        @Override
        public void discoveredMsg(String[] resultMsg) {
            try {
                if (isDetached() || getActivity() == null) return;
                for (final BeaconTable beaconTable : beaconList) {
                    if (StringUtil.isEmpty(beaconTable.getBeacon_id()))
                        continue;
                    if (StringUtil.isEmpty(resultMsg[11]) || StringUtil.isEmpty(resultMsg[3]))
                        continue;
                    if (beaconTable.getBeacon_id().equals(String.valueOf(resultMsg[11]))) {
                        catchBeaconMap.put(beaconTable, Integer.valueOf(resultMsg[3]));
                        break;
                    }
                }
            } catch (NullPointerException ex) {
            }
        }
    };

    /**
     * A ConcurrentHashMap because receiver callbacks write to it while the timer thread iterates
     * and clears it; it does not accept null keys or values.
     */
    protected Map<BeaconTable, Integer> catchBeaconMap = new ConcurrentHashMap<>();
    /**
     * The timer and its task are shared by the BLUETUS and FNETS modes; the running flag ensures
     * only one is active at a time.
     */
    protected Timer timer = null;
    protected TimerTask timerTask = null;
}
