/*
 * Shows the user's ticket list and switches each ticket between usable and unusable according to
 * nearby beacons. Loading runs as a chain of asynchronous calls: the ticket API, then the
 * ticket_facility, spot and beacon tables. Each step starts the next only on success with
 * non-empty results, and the last step checks the location permission before beacon scanning
 * starts. Scan hits are matched to spots by beacon code and signal strength, mapped to facility
 * codes, and mark matching tickets usable, while a per-facility 10-second timer reverts them when
 * hits stop. isBeaconSearching and initViewFinishFlg keep the start and stop calls coming from
 * lifecycle, refresh and Bluetooth callbacks balanced.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.facebook.login.widget.ProfilePictureView;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.TicketDetailActivity;
import jp.co.quarenia.musenavi.adapter.TicketRecyclerViewAdapter;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListResponse;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;
import jp.co.quarenia.musenavi.api.ticket.model.TicketStatus;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RKZSearchConditionUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * チケットFragment
 */
public class TicketFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        IBEACONETSReceiver {

    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Holds the displayed TicketSet list; row 0 of the list is the purchase entry, so a ticket's
     * index is its row position minus one.
     */
    private TicketRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * True between a start and the matching stop; startBeaconSearch and stopBeaconSearch both test
     * it, so a repeated call does nothing.
     */
    private boolean isBeaconSearching;

    private BeaconWatcher mBeaconWatcher;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Both request codes are 1, but they arrive through different callbacks (onActivityResult and
     * onRequestPermissionsResult), so they do not collide.
     */
    private static final int REQUEST_CODE_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /**
     * Set only once the permission is granted and scanning has started; onResume restarts scanning
     * only when it is true, so no scan begins before the beacon list is loaded.
     */
    private boolean initViewFinishFlg = false;

    /**
     * Spots returned by getSpot; onCatchBeacon searches it to match a beacon code to a spot and
     * that spot's RSSI threshold.
     */
    private List<SpotTable> spotDatas;

    /**
     * Beacon rows from getBeacon; initIBeacon builds the watcher and its region requests from this
     * list.
     */
    private List<BeaconTable> targetBeacons;

    /**
     * Maps a spot code to the ticket facility codes located at that spot; built in
     * getTicketFacility.
     */
    private HashMap<String, List<String>> ticketFacilityMap;

    /**
     * Maps a facility code to the pending runnable that reverts its tickets; replaced on each load
     * and cleared on refresh.
     */
    private HashMap<String, Runnable> ticketFacilityTimerMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ticket, container, false);

        // Must run before the views are used below, because it fills progressBar, swipeLayout and
        // recyclerView.
        ButterKnife.bind(this, rootView);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TicketRecyclerViewAdapter(getContext());
        adapter.setOnItemClickListener(new TicketRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row 0 opens the purchase page, and the other rows are tickets offset by one,
                // e.g. position 3 shows getTickets().get(2).
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                    // TODO 購入画面
                    intent.putExtra("title", getString(R.string.title_ticket_buy));
                    intent.putExtra("url", "");
                    startActivity(intent);

                } else {
                    TicketSet ticket = adapter.getTickets().get(position - 1);
                    // A ticket with a null status ignores taps; USABLE and USED open the detail
                    // page, and UNUSABLE only shows a message.
                    if (ticket.getStatus() != null) {
                        switch (ticket.getStatus()) {
                            case USABLE:
                            case USED:
                                Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                                intent.putExtra("title", ticket.getShowname());
                                intent.putExtra("url", ticket.getUrl());
                                startActivity(intent);
                                break;
                            case UNUSABLE:
                                Toast.makeText(getActivity(), getString(R.string.fragment_ticket_disabled_message), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);

        // Starts the load chain; beacon scanning begins only at the end of that chain.
        loadTickets();

        return rootView;
    }

    /**
     * チケット一覧を取得します。
     */
    private void loadTickets() {

        // showProgress skips the bar when the swipe spinner is already showing, so a
        // pull-to-refresh shows only one indicator.
        showProgress();

        // Cleared so that onResume does not start scanning while the beacon list is being
        // reloaded.
        initViewFinishFlg = false;

        // A fresh map for each load; onRefresh has already removed the old runnables from HANDLER.
        ticketFacilityTimerMap = new HashMap<>();

        TicketAPIClient.get().getTicketListAsync(
                new GetTicketListRequest(
                        PreferenceUtil.getSaasApiTenantId(getContext()),
                        PreferenceUtil.getRegistUserAccessToken(getContext())))
                .done(new DoneCallback<GetTicketListResponse>() {
                    @Override
                    public void onDone(GetTicketListResponse response) {
                        // The response can arrive after the fragment is gone, and in that case
                        // nothing is touched.
                        if (!isDetached() && getActivity() != null) {
                            hideProgress();
                            adapter.clear();
                            adapter.addAll(response.getTicketlist());

                            // ビーコン範囲内にあるか否かをチェック
                            List<String> facilityCodes = new ArrayList<String>();
                            // Collects one facility code per ticket, duplicates included, as the
                            // search values for the next query.
                            for (int i = 0; i < response.getTicketlist().size(); i++) {
                                facilityCodes.add(response.getTicketlist().get(i).getFacility_code());
                            }

                            getTicketFacility(facilityCodes);
                        }
                    }
                }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable error) {
                // hideProgress returns early if the views were already unbound.
                hideProgress();
            }
        });
    }

    /**
     * チケット施設テーブルを元にスポットを特定します。
     */
    private void getTicketFacility(List<String> codes) {

        List<RKZSearchCondition> searchCondition = new ArrayList<>();

        // An "in" condition lets one request return every ticket_facility row whose code is in the
        // list.
        RKZSearchConditionUtil.addToList(searchCondition, "in", "ticket_facility_cd", codes);

        RKZClient.getInstance().getDataList("ticket_facility", searchCondition, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> dataList, RKZResponseStatus status) {
                if (status.isSuccess()) {

                    if (dataList != null && dataList.size() > 0) {

                        List<String> spotCodes = new ArrayList<>();

                        // Rebuilt on each load with entries grouped per spot, e.g. rows (A,F1),
                        // (A,F2), (B,F3) give {A:[F1,F2], B:[F3]} and spotCodes [A,A,B].
                        ticketFacilityMap = new HashMap<>();

                        for (RKZTableData data : dataList) {
                            spotCodes.add(data.getAttributes().get("spot").toString());

                            List<String> codeList = new ArrayList<>();
                            if (ticketFacilityMap.get(data.getAttributes().get("spot").toString()) != null) {
                                codeList = ticketFacilityMap.get(data.getAttributes().get("spot").toString());
                                codeList.add(data.getAttributes().get("ticket_facility_cd").toString());
                                ticketFacilityMap.put(data.getAttributes().get("spot").toString(), codeList);
                            } else {
                                codeList.add(data.getAttributes().get("ticket_facility_cd").toString());
                                ticketFacilityMap.put(data.getAttributes().get("spot").toString(), codeList);
                            }
                        }

                        getSpot(spotCodes);
                    }
                } else {
                    // On failure the chain stops here and the loading indicator is removed, so no
                    // scanning starts.
                    hideProgress();
                }
            }
        });
    }

    /**
     * スポットテーブルから対象となるビーコン一覧を取得します。
     */
    private void getSpot(List<String> codes) {

        List<RKZSearchCondition> searchCondition = new ArrayList<>();

        RKZSearchConditionUtil.addToList(searchCondition, "in", "code", codes);

        RKZClient.getInstance().getDataList("spot", searchCondition, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> dataList, RKZResponseStatus status) {

                if (status.isSuccess()) {

                    if (dataList != null && dataList.size() > 0) {

                        spotDatas = new ArrayList<>();

                        List<String> beacons = new ArrayList<>();
                        for (RKZTableData data : dataList) {

                            // Each row becomes a SpotTable, and its beacon code is collected to
                            // query the beacon table next.
                            SpotTable spot = new SpotTable(data);

                            spotDatas.add(spot);

                            beacons.add(spot.getBeacon());
                        }

                        getBeacon(beacons);
                    }
                } else {
                    hideProgress();
                }
            }
        });
    }

    /**
     * ビーコンテーブルから対象となるビーコン一覧を取得します。
     */
    private void getBeacon(List<String> codes) {

        List<RKZSearchCondition> searchCondition = new ArrayList<>();

        RKZSearchConditionUtil.addToList(searchCondition, "in", "code", codes);

        RKZClient.getInstance().getDataList("beacon", searchCondition, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> dataList, RKZResponseStatus status) {
                if (status.isSuccess()) {

                    if (dataList != null && dataList.size() > 0) {

                        // Becomes the scan target list that initIBeacon reads.
                        targetBeacons = new ArrayList<>();

                        for (RKZTableData data : dataList) {
                            BeaconTable table = new BeaconTable(data);
                            targetBeacons.add(table);
                        }

                        // 対象ビーコンが取得できた場合にはパーミッションをチェックします。
                        requestPermissions();
                    }
                } else {
                    hideProgress();
                }
            }
        });
    }

    /**
     * パーミッション確認
     */
    private void requestPermissions() {
        // M対応
        // ビーコンのスキャンには ACCESS_COARSE_LOCATION が必要
        if (PermissionChecker.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used, so the answer comes back to
            // onRequestPermissionsResult below, and scanning waits for that answer.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_COARSE_LOCATION);
        } else {
            // 初期表示終わりフラグを立てる
            initViewFinishFlg = true;

            // ビーコン検出開始
            startBeaconSearch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                // Only a single granted result starts scanning; on denial initViewFinishFlg stays
                // false, so onResume will not start scanning either.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // パーミッションを許可した場合は、ビーコン検出開始
                    initViewFinishFlg = true;
                    // Stopping first resets isBeaconSearching, so the start that follows is not
                    // skipped.
                    stopBeaconSearch();
                    startBeaconSearch();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound views, which is why hideProgress checks them for null.
        ButterKnife.unbind(this);

        // onPause has already called stopBeaconSearch by this point; here the flag is only reset
        // and the state dropped, so a recreated view rebuilds everything through loadTickets.
        isBeaconSearching = false;
        if (spotDatas != null) {
            spotDatas.clear();
        }
        if (targetBeacons != null) {
            targetBeacons.clear();
        }
        if (ticketFacilityMap != null) {
            ticketFacilityMap.clear();
        }
        if (ticketFacilityTimerMap != null) {
            ticketFacilityTimerMap.clear();
        }
        mBeaconWatcher = null;
        mBluetoothAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the scanning that onPause stopped, but only after the first load has finished.
        if (initViewFinishFlg) {
            startBeaconSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBeaconSearch();
    }

    @Override
    public void onRefresh() {

        // タイマーリセット
        for (Map.Entry<String, Runnable> e : ticketFacilityTimerMap.entrySet()) {
            // Cancels the pending revert timers so they cannot act on the list being reloaded.
            HANDLER.removeCallbacks(e.getValue());
        }
        ticketFacilityTimerMap.clear();

        // ビーコン検出を停止
        stopBeaconSearch();
        // Dropping the watcher makes initIBeacon build a new one from the reloaded targetBeacons.
        mBeaconWatcher = null;

        // リロードを行う
        loadTickets();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Bluetooth有効化がキャンセルされた場合は何もしない
        if (requestCode != REQUEST_CODE_ENABLE_BT || resultCode != Activity.RESULT_CANCELED) {
            // iBeaconの検出を開始
            startBeaconSearch();
            // Reached for any result other than a cancelled Bluetooth enable request; a cancel
            // returns without scanning and without calling super.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ローディング表示開始
     */
    private void showProgress() {
        if (!swipeLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ローディング表示停止
     */
    private void hideProgress() {
        // Can be called from asynchronous callbacks after unbinding, when both views are null.
        if (swipeLayout == null || progressBar == null) {
            return;
        }
        // Clears whichever indicator showProgress left, the pull-to-refresh spinner or the bar.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.GONE);
    }

    //----------------------------------
    // Common Method
    //----------------------------------
    private void startBeaconSearch() {

        // The flag is set only after initIBeacon returns, so the 100 ms start that initIBeacon
        // posts finds it true and returns early unless a stop ran in between.
        if (!isBeaconSearching) {

            String beaconType = "iBeacon";

            // beaconType is fixed, so this branch is always taken.
            if ("iBeacon".equals(beaconType)) {
                initIBeacon();
                if (mBeaconWatcher != null) {
                    mBeaconWatcher.startAll();
                }
            }

            isBeaconSearching = true;
        }
    }

    private void stopBeaconSearch() {

        // The watcher object is kept; only onRefresh and onDestroyView discard it, so a later
        // start reuses it.
        if (isBeaconSearching) {
            String beaconType = "iBeacon";

            if ("iBeacon".equals(beaconType)) {
                if (mBeaconWatcher != null) {
                    mBeaconWatcher.stopAll();
                }
            }

            isBeaconSearching = false;
        }
    }

    /**
     * ビーコン確知時処理
     */
    private synchronized void onCatchBeacon(BeaconTable beaconTable, int rssi) {
        // Fragmentが有効な場合のみ処理する
        if (!isDetached() && getActivity() != null) {
            // Hits that arrive after a stop are ignored.
            if (isBeaconSearching) {

                for (SpotTable spot : spotDatas) {

                    // Every spot whose beacon code matches is checked, so one beacon can serve
                    // several spots.
                    if (beaconTable.getCode().equals(spot.getBeacon())) {

                        // RSSIがBeaconRange以上の場合のみ処理する
                        if (spot.getBeacon_range_for_android() <= rssi) {

                            // この処理を経由するときは
                            // 検出したいチケット施設のコードを渡します。
                            List<String> codes = new ArrayList<>();
                            // All facilities at a spot that passes the threshold count as
                            // detected, e.g. with a range of -80 a hit at rssi -70 passes (-80 <=
                            // -70) and one at -90 does not.
                            codes = ticketFacilityMap.get(spot.getCode());

                            for (String code : codes) {
                                onFoundBeacon(code);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ビーコン検出時処理
     * チケットの状態を更新する。
     *
     * @param detectCd 検出したチケット施設のコード
     */
    private void onFoundBeacon(final String detectCd) {

        // Makes the timer reset below run once per call, on the first ticket visited, whether or
        // not that ticket matches; with an empty ticket list no timer is set.
        boolean detectFlg = false;

        for (TicketSet ticket : adapter.getTickets()) {
            if (ticket.getFacility_code().equals(detectCd)) {
                // Only UNUSABLE becomes USABLE; USED tickets keep their status.
                if (ticket.getStatus() == TicketStatus.UNUSABLE) {
                    ticket.setStatus(TicketStatus.USABLE);
                }
            }

            if (!detectFlg) {
                if (ticketFacilityTimerMap.get(detectCd) != null) {
                    // The previous runnable is cancelled before a new one is posted, so each hit
                    // pushes the revert back and tickets stay usable while hits keep arriving
                    // within 10 seconds.
                    HANDLER.removeCallbacks(ticketFacilityTimerMap.get(detectCd));
                }

                ticketFacilityTimerMap.put(detectCd, new RunnableBaseForFragment(this, new Runnable() {
                    @Override
                    public void run() {
                        // ビーコンを見失った場合は
                        // チケットの状態を戻す。
                        onReleaseBeacon(detectCd);
                    }
                }));

                // 10秒間再検出がなければチケットの状態を戻す
                HANDLER.postDelayed(ticketFacilityTimerMap.get(detectCd), 10000);

                detectFlg = true;
            }
        }

        // Adapterの表示を更新
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The adapter refresh goes through HANDLER, and any exception it throws is
                    // logged instead of propagated.
                    adapter.notifyDataSetChanged();
                } catch (final Exception e) {
                    Log.e(ProfilePictureView.TAG, "エラー発生", e);
                }
            }
        });
    }

    private void onReleaseBeacon(String detectCd) {

        // Reverts only the USABLE tickets of this facility; the map entry is removed only when at
        // least one ticket changed.
        for (TicketSet ticket : adapter.getTickets()) {
            if (ticket.getFacility_code().equals(detectCd)) {
                if (ticket.getStatus() == TicketStatus.USABLE) {
                    ticket.setStatus(TicketStatus.UNUSABLE);
                    ticketFacilityTimerMap.remove(detectCd);
                }
            }
        }
        // Called directly here, whereas onFoundBeacon posts the refresh through HANDLER.
        adapter.notifyDataSetChanged();
    }

    //----------------------------------
    // Common Callbacks
    //----------------------------------
    @Override
    public void onUpdateBluetoothState(BluetoothState bluetoothState) {
        // Bluetoothの状態に変化があった場合、このメソッドを呼ぶようにします。
        if (bluetoothState == BluetoothState.On) {

            // When Bluetooth turns on, scanning starts after 100 ms; the start still does nothing
            // if isBeaconSearching is already true.
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // iBeaconの検出を開始
                    startBeaconSearch();
                }
            }, 100);

        } else if (bluetoothState == BluetoothState.Off) {

            // When Bluetooth turns off, the user is asked to enable it, and the answer arrives in
            // onActivityResult.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);
        }
    }

    /**
     * Left empty; beacon hits come through the watcher listener set in initIBeacon instead.
     */
    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {

    }

    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {

    }

    /**
     * iBeacon初期化
     */
    private void initIBeacon() {

        // The watcher is built once per load; onRefresh and onDestroyView null it so the next
        // start rebuilds it.
        if (mBeaconWatcher == null) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) FacebookSdk.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            // The adapter is read only for the check below on whether Bluetooth is enabled.
            mBluetoothAdapter = bluetoothManager.getAdapter();

            // Built from the targetBeacons that getBeacon filled, and each of those beacons is
            // also registered below by its region name.
            mBeaconWatcher = new BeaconWatcher(FacebookSdk.getApplicationContext(), targetBeacons);

            // 対象ビーコンを設定します。
            for (BeaconTable beacon : targetBeacons) {
                mBeaconWatcher.requestStateForRegion(
                        BeaconWatcher.getBeaconRegionName(beacon));
            }

            mBeaconWatcher.setListener(new DetectBeaconListener() {
                @Override
                public void detectBeacon(BeaconTable beaconTable, int rssi) {
                    // Null table entries are dropped before they reach onCatchBeacon.
                    if (beaconTable != null) {
                        onCatchBeacon(beaconTable, rssi);
                    }
                }

                @Override
                public void detectBeacon(final Beacon beacon, final int rssi) {
                    // 未使用
                }
            });

            // Bluetoothが端末のOS側でOnになっているかを確認します。
            // Onになっていない場合は、有効化をリクエストします。
            if (!mBluetoothAdapter.isEnabled()) {
                // With Bluetooth off, the enable request goes out and scanning resumes from
                // onActivityResult; with it on, a start is posted after 100 ms.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);

            } else {
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // iBeaconの検出を開始
                        startBeaconSearch();
                    }
                }, 100);
            }
        }
    }
}
