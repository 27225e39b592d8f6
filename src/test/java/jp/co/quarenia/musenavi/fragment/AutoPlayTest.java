/*
 * Opens the works-map tab of MainActivity over the installed sample museum, then feeds it beacon
 * sightings or GPS fixes. It checks that a spot in range opens WorksDetailActivity with its
 * exhibit, that two exhibits at one spot bring up a choice dialog, and that a forced route holds a
 * spot back until the previous one has played. setUp resets static playback state on
 * ObservationBaseFragment and WorksDetailActivity and turns listening on. openWorksMap waits until
 * scanning or location updates are registered, then clears recorded activity starts, so each
 * assertion sees only the reaction to the injected signal.
 */
package jp.co.quarenia.musenavi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentTabHost;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.quarenia.musenavi.BeaconScans;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.StandIns;

/** J11: after check-in, a spot's beacon or GPS position on the works map opens its exhibit playing, or offers a choice. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {
    private Application app;
    /**
     * The adapter switched on in setUp; the default openWorksMap polls its LE scanner to tell when
     * the tab has begun searching.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
        app = RuntimeEnvironment.getApplication();
        adapter = BeaconScans.bluetoothOn();
        PreferenceUtil.setListeningFlg(app, true);
        // These fields are static and outlive a test in the same process, so a previous test's
        // played exhibit or play flag could otherwise block or alter auto-play here.
        ObservationBaseFragment.setPlaiedExhibitCode(null);
        WorksDetailActivity.audioAutoPlayFlg = false;
        WorksDetailActivity.setKey_exhibit_code(null);
        WorksDetailActivity.key_play_flg = false;
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void spotBeaconPastThresholdOpensExhibitPlaying() throws Exception {
        openWorksMap();
        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 2, -90);     // room A wants -80 or more
        // One second of main-looper time lets the fragment handle the sighting; at -90 no activity
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());

        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 2, -70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SampleMuseum.EXHIBIT_PLAIN, detailExhibit().getCode());
        // Opening the exhibit also stores it as played, and the route test depends on that record.
        assertNotNull(PlayedExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_PLAIN));

        // Building the detail activity from the captured intent runs its own start-up. The loop
        // skips unrelated service starts until a SoundService start appears; if the queue empties
        // first, the call on a null intent fails the test.
        Robolectric.buildActivity(WorksDetailActivity.class, detail).setup();
        SampleMuseum.waitUntil(() -> WorksDetailActivity.key_play_flg);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getComponent() == null || !SoundService.class.getName().equals(service.getComponent().getClassName()));
    }

    @Test
    public void twoExhibitsAtOneSpotOfferAChoice() throws Exception {
        FacilityTable facility = FacilityDAO.selectAll(app).get(0);
        // With the flag set and the second exhibit moved to spot 0002, two exhibits share the spot
        // reached by beacon minor 2 below.
        facility.setSelect_auto_play_exhibit_flg(1);
        FacilityDAO.insertOrUpdate(app, facility);
        ExhibitTable second = ExhibitDAO.selectByCode(app, SampleMuseum.EXHIBIT_AUTHOR);
        second.setSpot_id("0002");
        ExhibitDAO.insertOrUpdate(app, second);

        MainActivity main = openWorksMap().get();
        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 2, -70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialogFragment choice = (AlertDialogFragment) main.getSupportFragmentManager().findFragmentByTag("test alert dialog");
        AlertDialog dialog = (AlertDialog) choice.getDialog();
        // Two list rows show both exhibits are offered, and the vibration shows the device
        // announced the choice.
        assertEquals(2, dialog.getListView().getCount());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Vibrator.class)).isVibrating());

        // Choosing the second row must open EXHIBIT_AUTHOR rather than the plain exhibit.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorksDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SampleMuseum.EXHIBIT_AUTHOR, detailExhibit().getCode());
    }

    @Test
    public void routeSpotWaitsUntilThePreviousSpotIsPlayed() throws Exception {
        SpotTable roomB = SpotDAO.selectByCode(app, "0003");
        roomB.setRoute_forced_flg(1);                                               // only forced spots keep the order
        SpotDAO.insertOrUpdate(app, roomB);
        ActivityController<MainActivity> main = openWorksMap();
        main.get().findViewById(R.id.select_route_area).performClick();              // the drawer's route choice
        ((Spinner) main.get().findViewById(R.id.route_spinner)).setSelection(1);    // room A, then room B
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 3, -70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Room B's beacon (minor 3) is passed over while room A's exhibit has not been played, so
        // nothing starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 2, -70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SampleMuseum.EXHIBIT_PLAIN, detailExhibit().getCode());
        // Once room A's exhibit is in the played table, the same room B signal is accepted.
        main.pause().resume();                                          // back from the detail screen
        BeaconScans.iBeacon(SampleMuseum.BEACON_UUID, 1, 3, -70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SampleMuseum.EXHIBIT_AUTHOR, detailExhibit().getCode());
    }

    @Test
    public void gpsInsideASpotsRangeOpensItsExhibit() throws Exception {
        FacilityTable facility = FacilityDAO.selectAll(app).get(0);
        facility.setGps_enable_type(1);                                             // GPS while no group is chosen
        FacilityDAO.insertOrUpdate(app, facility);
        // Permissions are granted before the screen starts; the overload waits for a GPS listener
        // instead of a BLE scan callback.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        openWorksMap(() -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        Location roomA = new Location(LocationManager.GPS_PROVIDER);                // room B is 18 m away, entrance 14 m
        roomA.setLatitude(35.6813);
        roomA.setLongitude(139.767);
        // The fix goes to the registered listeners, and idling the looper lets the fragment match
        // it to room A's range.
        shadowOf(locations).simulateLocation(roomA);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorksDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SampleMuseum.EXHIBIT_PLAIN, detailExhibit().getCode());
    }

    /** The main screen with the works map tab, once the tab's beacon search runs. */
    private ActivityController<MainActivity> openWorksMap() {
        return openWorksMap(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    private ActivityController<MainActivity> openWorksMap(BooleanSupplier observing) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentTabHost tabs = main.get().findViewById(android.R.id.tabhost);
        // The tab view at index 7 is clicked, as a visitor would, to switch the FragmentTabHost to
        // the works map.
        tabs.getTabWidget().getChildTabViewAt(7).performClick();
        SampleMuseum.waitUntil(observing);
        // Clears activity starts recorded during setup, so getNextStartedActivity later returns
        // only what a signal triggered.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static ExhibitTable detailExhibit() {
        // WorksDetailActivity holds the shown exhibit in a static field, read by reflection; it
        // reflects the most recent detail screen created or prepared.
        return ReflectionHelpers.getStaticField(WorksDetailActivity.class, "exhibitTable");
    }
}
