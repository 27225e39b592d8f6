/*
 * Shows the museum's local floor maps one at a time, with a marker for each exhibit placed on the
 * map it belongs to. On creation it reads maps, exhibits, spots and positions from the database
 * and builds per-map marker lists by following exhibit to spot to position to map id. The left and
 * right buttons cycle mapIndex through tableList with wraparound, and each switch reloads the
 * image and markers. The list button and the home item close the screen.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.view.LocalMapView;
import jp.co.quarenia.musenavi.view.ZoomImageView;

public class LocalMapActivity extends BaseActivity {

    @Bind(R.id.tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.image)
    LocalMapView mImage;
    @Bind(R.id.left_button)
    RelativeLayout mLeftButton;
    @Bind(R.id.right_button)
    RelativeLayout mRightButton;
    @Bind(R.id.list_button)
    RelativeLayout mListButton;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.marker_layout)
    RelativeLayout mMarkerLayout;

    /**
     * Maps ordered by their sort number; mapIndex is always kept between 0 and size minus 1 by the
     * button handlers.
     */
    private List<LocalMapTable> tableList;

    // 現在表示中の画像
    private int mapIndex = 0;

    /**
     * Keyed by local map code; only codes present in tableList get a list, filled once in init.
     */
    private Map<String, List<LocalMapView.MarkerPoint>> markerPointMap = new HashMap<String, List<LocalMapView.MarkerPoint>>();

    public RelativeLayout getMMarkerLayout() {
        return mMarkerLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_map);
        // Binding must come before init, because init uses the bound views at once.
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        setSupportActionBar(mToolBar);

        // DBのテーブルから
        tableList = LocalMapDAO.selectAllOrderBySortNum(getApplicationContext());
        List<ExhibitTable> exhibitTableList = ExhibitDAO.select(getApplicationContext(), true);
        List<SpotTable> spotTableList = SpotDAO.selectAll(getApplicationContext());
        List<PositionTable> positionTableList = PositionDAO.selectAll(getApplicationContext());

        // If any of the four queries returns null, no markers are built, but the maps are still
        // shown when tableList itself is non-null.
        if(tableList != null && exhibitTableList != null && spotTableList != null && positionTableList != null) {

            // Creates an empty list for every map up front, so updateMarkerView finds a list even
            // for maps with no exhibits.
            for(LocalMapTable local : tableList) {
                markerPointMap.put(local.getCode(), new ArrayList<LocalMapView.MarkerPoint>());
            }

            for(ExhibitTable exhibit : exhibitTableList) {
                if(!StringUtil.isEmpty(exhibit.getSpot_id())) {

                    // Only the first spot whose code matches is used; the break below leaves the
                    // spot loop after that match even when the spot has no usable position.
                    for(SpotTable spot : spotTableList) {
                        if(exhibit.getSpot_id().equals(spot.getCode())) {

                            if(!StringUtil.isEmpty(spot.getPosition_id())) {
                                for(PositionTable position : positionTableList) {
                                    if(spot.getPosition_id().equals(position.getCode())) {
                                        // If the position's map id is not a key, get returns null
                                        // and add throws; the catch then skips this exhibit's
                                        // marker instead of stopping the whole build.
                                        try {
                                            LocalMapView.MarkerPoint point = new LocalMapView.MarkerPoint(exhibit, position.getX_coordinate(), position.getY_coordinate());
                                            List<LocalMapView.MarkerPoint> pointList = markerPointMap.get(position.getLocal_map_id());
                                            pointList.add(point);
                                            break;
                                        } catch(Exception e) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // ループを抜ける
                            break;
                        }
                    }
                }
            }
        }

        // With no maps there is nothing to show, and returning here keeps get(mapIndex) below from
        // failing on an empty list.
        if(tableList == null || tableList.isEmpty()) {
            finish();
            return;
        }

        setTitle(tableList.get(mapIndex).getName());

        updateMarkerView();

        mImage.setMode(ZoomImageView.Mode.LOCAL_MAP);
        mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        mImage.setVisibility(View.VISIBLE);
        mMarkerLayout.setVisibility(View.VISIBLE);

        // The arrows only make sense with two or more maps; with one map they stay hidden but
        // still take up their layout space.
        if(1 < tableList.size()) {
            mLeftButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            mLeftButton.setVisibility(View.INVISIBLE);
            mRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Falls back to the generic map title when a map has no name.
     */
    private void setTitle(String title) {
        if(StringUtil.isEmpty(title)) {
            getSupportActionBar().setTitle(getString(R.string.title_map));
        } else {
            getSupportActionBar().setTitle(title);
        }
    }

    @OnClick(R.id.list_button)
    void onClickListButton() {
        finish();
    }

    @OnClick(R.id.left_button)
    void onClickLeftButton() {
        // Wraps backwards; with 3 maps, index 0 becomes -1 and is reset to 2.
        mapIndex--;
        if(0 > mapIndex) {
            mapIndex = tableList.size() - 1 ;
        }

        setTitle(tableList.get(mapIndex).getName());
        updateMapView();

    }

    @OnClick(R.id.right_button)
    void onClickRightButton() {
        // Wraps forwards; with 3 maps, index 2 becomes 3, which exceeds 2, so it is reset to 0.
        mapIndex++;
        if((tableList.size() - 1) < mapIndex) {
            mapIndex = 0 ;
        }

        setTitle(tableList.get(mapIndex).getName());
        updateMapView();
    }

    /**
     * 画像を切り替えるメソッド.
     */
    private void updateMapView() {

        // Shows the progress bar and hides the old image and markers until the posted runnable has
        // drawn the new map.
        mProgressBar.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.INVISIBLE);
        mMarkerLayout.setVisibility(View.INVISIBLE);

        // Buttons stay disabled until the runnable finishes, so mapIndex cannot change while a
        // redraw is pending.
        setEnabled(false);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The bitmap is decoded from the stored bytes at run time, using whatever mapIndex
                // holds when the runnable executes.
                mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
                mImage.setVisibility(View.VISIBLE);

                updateMarkerView();
                mMarkerLayout.setVisibility(View.VISIBLE);

                mProgressBar.setVisibility(View.GONE);
                setEnabled(true);
            }
        });
    }

    private void updateMarkerView() {

        // Old markers are cleared first so that switching maps does not pile markers from several
        // maps onto one image.
        mImage.clearMarker(mMarkerLayout);
        List<LocalMapView.MarkerPoint> markerPointList = markerPointMap.get(tableList.get(mapIndex).getCode());
        if(markerPointList != null) {
            for(LocalMapView.MarkerPoint point : markerPointList) {
                mImage.addMarker(mMarkerLayout, point);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; every other item goes to the superclass and returns its
        // result.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Called with false before each map switch and with true once the new map and markers are
     * shown.
     */
    public void setEnabled(boolean flag) {
        mLeftButton.setEnabled(flag);
        mRightButton.setEnabled(flag);
        mListButton.setEnabled(flag);
    }
}
