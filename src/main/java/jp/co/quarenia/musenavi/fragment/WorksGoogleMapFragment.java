/*
 * Shows exhibits as markers on a Google map inside the fragment and switches a marker to a played
 * icon once its exhibit is played. initView adds a map fragment and asks for the map
 * asynchronously. When the map is ready, setMapData sets the map type, camera, my-location layer
 * and marker click listener. Drawing in updateMapView waits for two flags, dataSetted from
 * updateView and mapInitted from setMapData, so whichever comes last draws the markers and ground
 * overlays. Tapping a marker finds its exhibit through the marker-to-exhibit map and opens the
 * detail screen.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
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
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

public class WorksGoogleMapFragment extends ObservationBaseFragment {

    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.map_layout)
    FrameLayout mMapLayout;

    private ViewGroup rootLayout = null;
    private GoogleMap googleMap = null;
    /**
     * Icons for unplayed and played exhibits, rebuilt from the facility's images on every draw.
     */
    BitmapDescriptor notPlayMarkerBitmapDescriptor = null;
    BitmapDescriptor playedMarkerBitmapDescriptor = null;
    /**
     * These are inverse lookups filled together for each marker: exhibit to marker serves icon
     * updates in onAutoPlay, and marker to exhibit serves taps.
     */
    protected Map<ExhibitTable, Marker> exhibitMarkerMap = new HashMap<>();
    protected Map<Marker, ExhibitTable> markerExhibitMap = new HashMap<>();
    protected List<MapOverlayTable> mapOverlayTableList = null;
    /**
     * Both flags must be true before updateMapView draws anything.
     */
    private boolean dataSetted = false;
    private boolean mapInitted = false;

    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            // The map is kept for all later drawing; setup is posted to HANDLER and skipped while
            // facilityTable is null, which it also becomes in onDestroyView.
            googleMap = map;
            HANDLER.post(new RunnableBaseForFragment(getFragment(),
                    () -> {
                        if (facilityTable != null) {
                            setMapData();
                        }
                    }
            ));
        }
    };

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            boolean result = false;

            // Only markers created in updateMapView have an entry; any other marker falls through
            // and returns false, which leaves the map's default tap handling in place.
            ExhibitTable exhibitTable = markerExhibitMap.get(marker);
            if (exhibitTable != null) {
                ObservationBaseFragment.plaiedExhibitCode = exhibitTable.getCode();
                autoPushFlg = true;
                final Intent intent = new Intent(getContext(), WorksDetailActivity.class);
                WorksDetailActivity.setExhibitTable(exhibitTable);
                // Any non-null, non-zero facility flag turns audio auto-play on: 1 gives true,
                // while null or 0 gives false.
                if (facilityTable.getAudio_auto_play_flg() != null && facilityTable.getAudio_auto_play_flg() != 0) {
                    WorksDetailActivity.audioAutoPlayFlg = true;
                }
                else {
                    WorksDetailActivity.audioAutoPlayFlg = false;
                }
                // The detail screen gets its exhibit through the static setter above, so that is
                // set before starting it; onAutoPlay then gives this marker the played icon.
                startActivity(intent);
                onAutoPlay(exhibitTable);
                // Returning true marks the tap as consumed, so the map neither shows its default
                // info window nor recenters.
                result = true;
            }
            return result;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching, because the fragment framework adds the returned
        // view to the container itself.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_works_google_map, container, false);
        ButterKnife.bind(this, rootLayout);

        // 各Viewの初期化
        initView();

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

    @Override
    protected void initView() {
        super.initView();

        // マップfragmentをセットして、プログレスbarを非表示にする
        HANDLER.post(new RunnableBaseForFragment(getFragment(),
                () -> {

                    // The map fragment goes into map_layout through the child fragment manager, so
                    // it lives and dies with this fragment.
                    WorkaroundMapFragment mFragmentMap = new WorkaroundMapFragment();

                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.map_layout, mFragmentMap);
                    fragmentTransaction.commit();

                    // マップ読込み完了でコールバックされる関数をセット
                    mFragmentMap.getMapAsync(onMapReadyCallback);

                    // The progress bar is hidden as soon as the map is requested, not when it
                    // becomes ready.
                    mProgressBar.setVisibility(View.GONE);
                }
        ));
    }

    @Override
    protected void updateView() {
        // Marks the data side ready; drawing still waits for mapInitted.
        dataSetted = true;
        updateMapView();
    }

    private void updateMapView() {
        Log.e("test", "updateMapView start");

        // Until both updateView and setMapData have run, calls return here without drawing.
        if (dataSetted == false || mapInitted == false) {
            Log.e("test", "updateMapView return");
            return;
        }

        // Markers are 48 dp square; at density 2.0 that is (int)(48 × 2.0) = 96 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        int w = (int)(48.0f * density);

        notPlayMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getNot_play_marker_image()), w, w, false));
        playedMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getPlayed_marker_image()), w, w, false));

        // Old lookups are dropped before markers are rebuilt, so taps and icon updates refer only
        // to the new markers.
        exhibitMarkerMap.clear();
        markerExhibitMap.clear();

        List<PlayedExhibitTable> playedExhibitTableList = PlayedExhibitDAO.selectAll(getContext());
        // A null result counts as no played exhibits, so every marker starts with the unplayed
        // icon.
        if (playedExhibitTableList == null) {
            playedExhibitTableList = new ArrayList<>();
        }

        for (Map.Entry<SpotTable, String> entry : spotLocationMap.entrySet()) {
            try {
                SpotTable spot = entry.getKey();
                String strLocation = entry.getValue();
                // A location is latitude and longitude joined by ∀, so "35.68∀139.76" gives
                // LatLng(35.68, 139.76); a malformed string or a spot with no exhibit list throws,
                // and the catch skips that whole spot.
                String[] spotLocation = strLocation.split("∀");
                LatLng latlng = new LatLng(Double.parseDouble(spotLocation[0]), Double.parseDouble(spotLocation[1]));

                List<ExhibitTable> exhibitList = spotExhibitMap.get(spot);
                // All exhibits of one spot share its position, so their markers sit on the same
                // point.
                for (ExhibitTable table : exhibitList) {

                    BitmapDescriptor icon = notPlayMarkerBitmapDescriptor;
                    // An exhibit counts as played when any played record's exhibit equals its
                    // code.
                    for (PlayedExhibitTable playedExhibitTable : playedExhibitTableList) {
                        if (playedExhibitTable.getExhibit().equals(table.getCode())) {
                            icon = playedMarkerBitmapDescriptor;
                            break;
                        }
                    }

                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(latlng)
                            .title(table.getName())
                            .icon(icon));

                    exhibitMarkerMap.put(table, marker);
                    markerExhibitMap.put(marker, table);
                }
            } catch (Exception e) {
            }
        }

        // The overlay list is kept in a field; an entry is drawn only when both corners and the
        // image are present.
        mapOverlayTableList = MapOverlayDAO.selectAll(getContext());

        if (mapOverlayTableList != null) {
            for (MapOverlayTable mapOverlayTable : mapOverlayTableList) {
                if (mapOverlayTable.getSouth_west_location() != null && mapOverlayTable.getNorth_east_location() != null && mapOverlayTable.getImage() != null) {
                    try {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtil.byteArraytoBitmap(mapOverlayTable.getImage()));

                        // Corners use the same ∀ format; a parse failure, or bounds that
                        // LatLngBounds rejects, skips only that overlay.
                        String[] spotLocationSW = mapOverlayTable.getSouth_west_location().split("∀");
                        String[] spotLocationNE = mapOverlayTable.getNorth_east_location().split("∀");
                        LatLngBounds newarkBounds = new LatLngBounds(
                                new LatLng(Double.parseDouble(spotLocationSW[0]), Double.parseDouble(spotLocationSW[1])),
                                new LatLng(Double.parseDouble(spotLocationNE[0]), Double.parseDouble(spotLocationNE[1])));

                        // Transparency is 1 minus the opacity; a null opacity counts as opaque.
                        GroundOverlayOptions newarkMap = new GroundOverlayOptions().image(bitmapDescriptor).positionFromBounds(newarkBounds).transparency(mapOverlayTable.getImage_opacity() != null ? 1f - mapOverlayTable.getImage_opacity().floatValue() : 0f);
                        googleMap.addGroundOverlay(newarkMap);
                    } catch (Exception e) {
                    }
                }
            }
        }

        Log.e("test", "updateMapView end");
    }

    @Override
    public void onAutoPlay(ExhibitTable exhibitTable) {
        // The icon change runs through HANDLER; an exhibit with no marker, such as one played
        // before the first draw, is ignored.
        HANDLER.post(() -> {
            Marker marker = exhibitMarkerMap.get(exhibitTable);
            if (marker != null) {
                marker.setIcon(playedMarkerBitmapDescriptor);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // After these are nulled, onMapReady skips setup because facilityTable is null, and the
        // camera move in locationChanged throws and is caught.
        googleMap = null;
        facilityTable = null;
    }

    public void setMapData() {

        // Removes every marker and overlay already on the map before setup.
        googleMap.clear();

        googleMap.setMapType(getResources().getInteger(R.integer.google_map_type));

        // Zoom falls back to 18 when the facility gives no scale.
        int zoomScale = 18;
        if (facilityTable.getGoogle_map_scale() != null) {
            zoomScale = facilityTable.getGoogle_map_scale();
        }

        // The first camera target is the facility's spot: the facility's spot id leads to a spot,
        // the spot's position id leads to a position, and the position string is parsed like spot
        // locations.
        if (!StringUtil.isEmpty(facilityTable.getSpot_id())) {
            SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());
            if (spotTable != null) {
                PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
                if (positionTable != null) {
                    String[] spotLocation = positionTable.getPosition().split("∀");
                    LatLng latlng = new LatLng(Double.parseDouble(spotLocation[0]), Double.parseDouble(spotLocation[1]));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoomScale));
                }
            }
        }

        // From Android M on, the my-location layer is turned on only when both fine and coarse
        // location are granted; older versions grant them at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //check runtime permission
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        } else {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.setOnMarkerClickListener(onMarkerClickListener);

        // A last known fix, GPS first and network second, overrides the facility target at the
        // same zoom; with no fix the facility view stays.
        if (locationManager != null) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomScale));
            }
        }

        // Marks the map ready and tries to draw, which succeeds now if updateView has already run.
        mapInitted = true;
        updateMapView();
    }

    @Override
    protected boolean locationChanged(Location location) {

        // The superclass decides whether this fix is handled; when it declines, the camera stays
        // where it is.
        if (!super.locationChanged(location)) {
            return false;
        }

        try {
            // Recenters on the new fix but keeps the current zoom; any failure, such as a null
            // map, is ignored, and the update still counts as handled.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), googleMap.getCameraPosition().zoom));
        } catch (Exception e) {
        }

        return true;
    }
}
