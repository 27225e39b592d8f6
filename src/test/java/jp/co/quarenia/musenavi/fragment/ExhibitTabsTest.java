/*
 * Starts MainActivity over the installed sample museum and walks its exhibit screens. These are
 * the floor map's category markers, the category cards and their exhibit cards, the local map
 * behind the map button, and the Google map fragment's markers. Views are found by their tag
 * objects (CategoryTable or ExhibitTable rows) through a recursive walk of the view tree, so
 * assertions follow the bound data rather than view ids. openedExhibit confirms that a
 * WorksDetailActivity start was recorded and reads which exhibit it shows.
 */
package jp.co.quarenia.musenavi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.activity.LocalMapActivity;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import standin.StandIns;

/** J8, J9 and J13 from the main screen of the downloaded sample museum: floor map, exhibit lists, local map, Google map. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
        // Built fresh per test after install, so every test begins on the screen's default tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** Shows the tab and waits until the screen holds views tagged with a row of the given type. */
    private List<View> tab(String tag, Class<?> type) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Tab content loads asynchronously, so the screen is polled until a tagged view exists.
        // The walk then runs once more to return the settled list.
        SampleMuseum.waitUntil(() -> !tagged(type).isEmpty());
        return tagged(type);
    }

    private List<View> tagged(Class<?> type) {
        return tagged(main.getWindow().getDecorView(), type);
    }

    /** The views under root whose tag is of the given type, in order. */
    private static List<View> tagged(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        // Pre-order walk: a parent comes before its children, so the result follows layout order.
        // A null tag is never an instance and is skipped.
        if (type.isInstance(root.getTag())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(tagged(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private View withCode(List<View> views, String code) {
        for (View v : views) {
            Object tag = v.getTag();
            // Any tag that is not a CategoryTable is cast to ExhibitTable, so the list must hold
            // only those two kinds.
            String c = tag instanceof CategoryTable ? ((CategoryTable) tag).getCode() : ((ExhibitTable) tag).getCode();
            if (code.equals(c)) {
                return v;
            }
        }
        // Failing with the missing code names the absent row.
        throw new AssertionError("no view for " + code);
    }

    private String openedExhibit() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), next.getComponent().getClassName());
        // The code is taken from WorksDetailActivity's static exhibit field, not from the intent
        // extras.
        return ((ExhibitTable) ReflectionHelpers.getStaticField(WorksDetailActivity.class, "exhibitTable")).getCode();
    }

    @Test
    public void floorMapMarkerOpensTheWorksOfItsCategory() {
        List<View> markers = tab("ART_MAP", CategoryTable.class);
        // the categories with the map guide flag: 0001 (0002 has none)
        assertEquals(1, markers.size());
        withCode(markers, "0001").performClick();
        // Clicking category 0001's marker replaces the map with that category's exhibits; the
        // sample has two.
        SampleMuseum.waitUntil(() -> tagged(ExhibitTable.class).size() == 2);
    }

    @Test
    public void categoryCardListsItsExhibitsAndACardOpensTheDetailAndTheMapButtonTheLocalMap() {
        withCode(tab("WORK", CategoryTable.class), "0001").performClick();
        SampleMuseum.waitUntil(() -> tagged(ExhibitTable.class).size() == 2);
        withCode(tagged(ExhibitTable.class), SampleMuseum.EXHIBIT_AUTHOR).performClick();
        assertEquals(SampleMuseum.EXHIBIT_AUTHOR, openedExhibit());

        // Only the detail start was recorded, so the main screen still shows the exhibit list, and
        // its map button opens the local map.
        main.findViewById(R.id.map_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        LocalMapActivity map = Robolectric.buildActivity(LocalMapActivity.class, next).setup().get();
        // Markers are searched only under marker_layout, so other tagged views on the local map
        // screen are not counted.
        List<View> markers = tagged(map.findViewById(R.id.marker_layout), ExhibitTable.class);
        // the exhibits with the map guide flag (0001, 0002, 0004), each at its spot's position
        assertEquals(3, markers.size());
        withCode(markers, SampleMuseum.EXHIBIT_PLAIN).performClick();
        assertEquals(SampleMuseum.EXHIBIT_PLAIN, openedExhibit());
    }

    @Test
    public void googleMapPlacesAMarkerPerExhibitAndAMarkerOpensItsDetail() {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("WORKS_GOOGLEMAP");
        // The fragment, its GoogleMap field and the markers appear in stages, so each is checked
        // for null or empty before the next is read.
        SampleMuseum.waitUntil(() -> main.getActiveWorksGoogleMapFragment() != null
                && ReflectionHelpers.getField(main.getActiveWorksGoogleMapFragment(), "googleMap") != null
                && !((GoogleMap) ReflectionHelpers.getField(main.getActiveWorksGoogleMapFragment(), "googleMap")).getMarkers().isEmpty());
        GoogleMap map = ReflectionHelpers.getField(main.getActiveWorksGoogleMapFragment(), "googleMap");
        List<Marker> markers = map.getMarkers();
        assertEquals(4, markers.size());
        // the floor plan overlay at 80 % opacity
        assertEquals(0.2f, map.getGroundOverlays().get(0).getTransparency(), 1e-6f);
        Marker first = markers.get(0);
        ((GoogleMap.OnMarkerClickListener) ReflectionHelpers.getField(map, "onMarkerClickListener")).onMarkerClick(first);
        assertEquals(first.getTitle(), ((ExhibitTable) ReflectionHelpers.getStaticField(WorksDetailActivity.class, "exhibitTable")).getName());
        // Drains the detail start so no recorded activity is left behind.
        shadowOf(app).getNextStartedActivity();
    }
}
