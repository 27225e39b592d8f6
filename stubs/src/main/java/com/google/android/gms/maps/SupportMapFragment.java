// Stand-in for Google Play services maps (not served for support-library fragments): a fragment showing a GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes its map with its view; callbacks given to getMapAsync run on the main thread once the map exists.
 */
public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
        return map.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (map == null) {
            pending.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
