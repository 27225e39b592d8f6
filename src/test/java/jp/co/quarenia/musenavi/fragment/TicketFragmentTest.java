/*
 * Drives the ticket tab of MainActivity with Robolectric. The tab lists four rows from the ticket
 * API: a buy row followed by tickets, each showing name, period, price and status. A facility's
 * tickets turn usable while its beacon is heard strongly enough, and revert ten seconds later.
 * Permission dialogs are answered through the activity's for-result queue, and beacon frames go
 * straight to each registered LE scan callback. The main looper is advanced by hand, so timed
 * changes happen on demand. A third test checks that a language picked on SelectLanguageActivity
 * reaches the ticket API under the user's token.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.SampleMuseum.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.SelectLanguageActivity;
import jp.co.quarenia.musenavi.activity.TicketDetailActivity;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.StandIns;

/** J18: the ticket tab lists the visitor's tickets from the ticket API; a ticket facility's beacon makes them usable. */
@RunWith(RobolectricTestRunner.class)
public class TicketFragmentTest {
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is on before the screen starts, so a scan can begin.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setState(BluetoothAdapter.STATE_ON);
        // visible() attaches the window so the RecyclerView lays out and binds rows that at() can
        // fetch.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void listsTheTicketsAndTheBuyRowLoadsTheLoginPage() {
        RecyclerView list = openTicketTab();
        // Each row compares as "name|period|price|status"; the expected price and status come from
        // resources, so they follow the active language.
        assertEquals("Spring Collection Highlights|2026/04/01～2027/03/31|" + price("3,000") + "|" + text(R.string.fragment_ticket_unusable),
                row(list, 1));
        assertEquals("Autumn Special Exhibition|2026/09/01～2026/11/30|" + price("1,500") + "|" + text(R.string.fragment_ticket_used),
                row(list, 3));

        at(list, 0).findViewById(R.id.button).performClick();
        Intent buy = shadowOf(app).getNextStartedActivity();
        // The buy row sends an empty url extra; TicketDetailActivity then loads the ticket API's
        // login page with a saastoken query instead.
        assertEquals("", buy.getStringExtra("url"));
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, buy).setup().get();
        WebView page = detail.findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(StandIns.tickets().getApiUrl() + "/login?saastoken="));
    }

    @Test
    public void aFacilityBeaconMakesItsTicketsUsableForTenSeconds() {
        // The requests must be answered in the order they are raised: the screen's first request
        // is denied, and the tab's own request is granted after the tab opens.
        answerLocation(PackageManager.PERMISSION_DENIED);    // the main screen's own request, at its start
        RecyclerView list = openTicketTab();
        answerLocation(PackageManager.PERMISSION_GRANTED);   // the ticket tab asks again

        advertise(1, -95);                                   // the entrance beacon (TF01), too far
        assertEquals(text(R.string.fragment_ticket_unusable), status(list, 1));
        // -95 leaves row 1 unusable, while -60 from the same beacon switches it to usable.
        advertise(1, -60);
        assertEquals(text(R.string.fragment_ticket_usable), status(list, 1));
        // Only the heard facility's tickets change: row 2 belongs to TF02, and a used ticket stays
        // used.
        assertEquals(text(R.string.fragment_ticket_unusable), status(list, 2));   // TF02
        assertEquals(text(R.string.fragment_ticket_used), status(list, 3));

        at(list, 1).findViewById(R.id.container).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), open.getComponent().getClassName());
        // A usable row opens TicketDetailActivity at the ticket's detail page, the base url
        // followed by /ticket/detail/ and the ticket code, here T0001.
        assertEquals(StandIns.tickets().getBaseUrl() + "/ticket/detail/T0001", open.getStringExtra("url"));

        // Ten seconds of looper time with no new sighting reverts the status. A click then starts
        // nothing and shows the disabled-message toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(text(R.string.fragment_ticket_unusable), status(list, 1));
        at(list, 1).findViewById(R.id.container).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(text(R.string.fragment_ticket_disabled_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLanguageChoiceReachesTheTicketApi() {
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        ViewGroup cards = select.findViewById(R.id.card_layout);
        waitUntil(() -> cards.getChildCount() == 2);
        cards.getChildAt(1).findViewById(R.id.cardView).performClick();   // English
        select.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click guard opens again
        String token = PreferenceUtil.getRegistUserAccessToken(app);
        // The token saved at registration keys the language lookup; polling waits for the
        // asynchronous update.
        waitUntil(() -> "en".equals(StandIns.tickets().getLanguage(token)));
    }

    private RecyclerView openTicketTab() {
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MainActivity.TAB_ITEM_ID_5);
        waitUntil(() -> main.get().findViewById(R.id.recyclerView) != null);
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        // Four items: the buy row at position 0 and three tickets.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    /** The device's permission dialog: the visitor answers the request in flight. */
    private void answerLocation(int result) {
        ShadowActivity screen = shadowOf(main.get());
        Intent ask;
        do {
            // Activities started for result that are not permission requests are taken off the
            // queue and skipped until the request intent appears.
            waitUntil(() -> screen.peekNextStartedActivityForResult() != null);
            ask = screen.getNextStartedActivityForResult().intent;
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(ask.getAction()));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow first makes later permission checks agree with the result
            // delivered below; a denial grants nothing.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // The result intent carries the permission-name and result extras, so the activity
        // receives the coarse-location answer as a real dialog would return it.
        screen.receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.ACCESS_COARSE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        // Clears recorded starts so later getNextStartedActivity checks see only what clicks
        // start.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advertise(int minor, int rssi) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        UUID id = UUID.fromString(SampleMuseum.BEACON_UUID);
        // Builds a 30-byte advertisement: 9 leading bytes, the museum's beacon UUID as 16 bytes,
        // major 1, the given minor and one final byte (9 + 16 + 2 + 2 + 1).
        // ScanRecord.parseFromBytes turns it into a scan record.
        byte[] frame = ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) 1).putShort((short) minor).put((byte) -59).array();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:77"), ScanRecord.parseFromBytes(frame), rssi, 0L);
        // Iterates over a copy, so a callback that stops or starts a scan while handling the
        // result cannot change the list mid-loop.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // 1.5 s of looper time lets the tab act on the sighting before the status is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The row at an adapter position, scrolled into view. */
    private static View at(RecyclerView list, int position) {
        // Scrolling and idling lets the RecyclerView bind the row.
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String row(RecyclerView list, int position) {
        View row = at(list, position);
        return ((TextView) row.findViewById(R.id.eventName)).getText() + "|" + ((TextView) row.findViewById(R.id.period)).getText()
                + "|" + ((TextView) row.findViewById(R.id.price)).getText() + "|" + status(list, position);
    }

    private static String status(RecyclerView list, int position) {
        return ((TextView) at(list, position).findViewById(R.id.ticketStatus)).getText().toString();
    }

    private String price(String amount) {
        // The amount is formatted through the price string resource, the same way the row renders
        // it.
        return app.getString(R.string.fragment_ticket_price_body, amount);
    }

    private String text(int id) {
        return main.get().getString(id);
    }
}
