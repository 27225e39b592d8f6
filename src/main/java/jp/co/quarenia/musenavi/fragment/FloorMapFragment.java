/*
 * Floor map screen that shows one map image at a time with tappable markers and lets the user step
 * between maps with left and right buttons. When the view is created, init reads the guide
 * message, maps, categories, spots and positions from the local DAOs. It then builds one marker
 * list per map code by joining each category to its spot and the spot to its position, and shows
 * the first map with its markers. mapIndex selects the current map; the button handlers move it
 * and call updateMarkerView. The category listener must be set before the view is created, because
 * init hands it to the map view.
 */
package jp.co.quarenia.musenavi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.view.FloorMapView;

/**
 * フロアマップのフラグメント
 *
 */
public class FloorMapFragment extends BaseFragment {

    private ViewGroup rootLayout;

    @Bind(R.id.image)
    FloorMapView image;
    @Bind(R.id.map_layout)
    RelativeLayout mapLayout;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.guide_message)
    TextView guideMessage;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.left_button)
    RelativeLayout leftButton;
    @Bind(R.id.right_button)
    RelativeLayout rightButton;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Index into tableList of the map on screen; the button handlers keep it between 0 and the
     * last index.
     */
    private int mapIndex = 0;
    private List<LocalMapTable> tableList;

    /**
     * Map code to the markers placed on that map; init fills it once and onDestroyView clears it.
     */
    private Map<String, List<FloorMapView.MarkerPoint>> markerPointMap = new HashMap<String, List<FloorMapView.MarkerPoint>>();

    CategoryOnClickListener categoryListener;

    public void setCategoryListener(CategoryOnClickListener listener) {
        categoryListener = listener;
    }

    public CategoryOnClickListener getCategoryListener() {
        return categoryListener;
    }

    public FloorMapFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (ViewGroup)inflater.inflate(R.layout.fragment_floor_map, container, false);
        ButterKnife.bind(this, rootLayout);

        init();
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 画面の初期化を実行します。
     */
    private void init() {

        MessageTable messageTable=MessageDAO.selectByCode(getContext(),"0012");
        String msg =messageTable.getBody();
        // With an empty guide message, both the message and its divider line are hidden.
        if(!StringUtil.isEmpty(msg)) {
            guideMessage.setText(messageTable.getBody());
        }else{
            guideMessage.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        tableList = LocalMapDAO.selectAllOrderBySortNum(getContext());
        List<CategoryTable> categoryTableList = CategoryDAO.select(getContext(), true);
        List<SpotTable> spotTableList = SpotDAO.selectAll(getContext());
        List<PositionTable> positionTableList = PositionDAO.selectAll(getContext());

        // Markers are built only when all four queries return a list; otherwise every map gets no
        // markers.
        if(tableList != null
                && categoryTableList != null
                && spotTableList != null
                && positionTableList != null) {

            // MarkerPointのリストを作成する
            for (LocalMapTable localMapTable : tableList) {
                markerPointMap.put(localMapTable.getCode(), new ArrayList<FloorMapView.MarkerPoint>());
            }
            // マーカーのテーブルをマップする
            for (CategoryTable categoryTable : categoryTableList) {
                if (!StringUtil.isEmpty(categoryTable.getSpot_id())) {
                    for (SpotTable spotTable : spotTableList) {
                        if (categoryTable.getSpot_id().equals(spotTable.getCode())) {
                            if (!StringUtil.isEmpty(spotTable.getPosition_id())) {
                                for (PositionTable positionTable : positionTableList) {
                                    if (spotTable.getPosition_id().equals(positionTable.getCode())) {
                                        try {
                                            FloorMapView.MarkerPoint markerPoint =
                                                    new FloorMapView.MarkerPoint(categoryTable,
                                                            positionTable.getX_coordinate(),
                                                            positionTable.getY_coordinate(),
                                                            positionTable.getTap_width(),
                                                            positionTable.getTap_height());
                                            // A position whose map code is not among the loaded
                                            // maps yields a null list here; the exception that
                                            // follows, like any thrown by the constructor, is
                                            // caught below and that marker is skipped.
                                            List<FloorMapView.MarkerPoint> markerPointList = markerPointMap.get(positionTable.getLocal_map_id());
                                            markerPointList.add(markerPoint);
                                            break;
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // Stops at the first spot whose code matches, whether or not a marker
                            // was made.
                            break;
                        }
                    }
                }
            }
        }
        // mapIndex is reset to 0 here, so the first map's markers are shown.
        mapIndex = 0;
        updateMarkerView();

        // With no map or a single map there is nothing to step to, so the right button is hidden;
        // the left button starts hidden because index 0 is the first map.
        if (tableList == null || tableList.size() <= 1) {
            rightButton.setVisibility(View.GONE);
        }
        leftButton.setVisibility(View.GONE);

        if (tableList != null && !tableList.isEmpty()) {
            image.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        }
        image.setCategoryListener(categoryListener);
        image.setVisibility(View.VISIBLE);
        image.getMarkerLayout().setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Clears the map view's markers, then adds the markers listed for the current map's code; with
     * no maps the view is left empty.
     */
    private void updateMarkerView() {
        image.clearMarker();
        if (tableList == null || tableList.isEmpty()) {
            return;
        }
        List<FloorMapView.MarkerPoint> markerPointList = markerPointMap.get(tableList.get(mapIndex).getCode());
        if(markerPointList != null) {
            for (FloorMapView.MarkerPoint markerPoint : markerPointList) {
                image.addMarker(markerPoint);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        rootLayout = null;
        // Clearing tableList and markerPointMap drops the loaded rows and markers together with
        // the view; the next onCreateView rebuilds them in init.
        if (tableList != null) {
            tableList.clear();
        }
        markerPointMap.clear();
    }

    @OnClick(R.id.left_button)
    void onClickLeftButton(View v){
        // Steps back one map, hides the left button on reaching index 0 and shows the right
        // button, since a later map now exists.
        if(mapIndex >=1){
            mapIndex--;
            if (mapIndex <= 0) {
                leftButton.setVisibility(View.INVISIBLE);
            }
            rightButton.setVisibility(View.VISIBLE);
            image.setImageBitmapWithR2LAnim(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
            updateMarkerView();
        }
    }

    @OnClick(R.id.right_button)
    void onClickRightButton(View v){
        // For example, with three maps at index 1 a tap moves to index 2, which equals size minus
        // one, so the right button is hidden and the left one shown.
        if(mapIndex < tableList.size()-1){
            mapIndex++;
            if (mapIndex >= tableList.size() - 1) {
                rightButton.setVisibility(View.INVISIBLE);
            }
            leftButton.setVisibility(View.VISIBLE);
            image.setImageBitmapWithL2RAnim(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
            updateMarkerView();
        }
    }
}
