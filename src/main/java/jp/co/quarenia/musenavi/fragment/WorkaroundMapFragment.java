/*
 * Wraps the map view that SupportMapFragment builds in a FrameLayout that sees each touch first,
 * so a listener hears of every touch-down and move on the map before the map handles it. The
 * listener may be set or replaced at any time with setListener, and it may stay null. The field is
 * read on each event. The map still receives every event, because the wrapper only observes and
 * then dispatches as usual.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * <code>ScrollView</code>内に置く地図<br>
 * 地図がタッチされたことをリスナーへ通知し、呼び出し側がスクロールビューのタッチ横取りを止められるようにする
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * 地図のタッチを受け取るリスナー
     */
    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener mListener;

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        // getActivity() supplies the wrapper's context, and MATCH_PARENT makes the map fill the
        // wrapper, so touches anywhere on the map reach it.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * Sees every touch before the map does; a touch-down or move is reported to the listener.
     */
    private class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // getActionMasked strips the pointer-index bits, so moves during multi-touch still
            // match ACTION_MOVE; up and cancel events are not reported.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (mListener != null) {
                        mListener.onTouch();
                    }
                    break;
            }
            // Always passed on, so the listener cannot consume a touch and map gestures keep
            // working.
            return super.dispatchTouchEvent(event);
        }
    }
}
