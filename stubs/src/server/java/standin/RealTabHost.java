// Device part for TabHost: takes the place of Robolectric's own TabHost shadows, which keep the tabs in a list of their own (no tab views in the TabWidget, no current tab view), so that Android's TabHost runs.
package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Named with {@link RealTabSpec} in src/test/resources/robolectric.properties ({@code shadows}), so every test and the start use them. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets Android's TabSpec keep its indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
