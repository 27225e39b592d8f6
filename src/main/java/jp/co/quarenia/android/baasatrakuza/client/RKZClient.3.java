package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetPointListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;
import jp.co.quarenia.android.baasatrakuza.model.Point;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * Each public method takes its inputs plus a completion listener and reports the result only
 * through that listener. A validation, initialization or condition-conversion failure still calls
 * the listener, with an empty result and an error status.
 */
public class RKZClient {
    /**
     * Shared by every request method, for the tenant id and the connection. Requests proceed only
     * when isInitialized() returns true.
     */
    private static Context appContext;

    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class, so
     * every posted validation and listener call runs on that thread. Loading the class on a thread
     * without a Looper throws.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * クーポン中分類修正
     * @param couponMiddleCategory クーポン中分類情報
     * @param onEditCouponMiddleCategoryListener 処理完了リスナー
     */
    public void editCouponMiddleCategory(final CouponMiddleCategory couponMiddleCategory, final OnEditCouponMiddleCategoryListener onEditCouponMiddleCategoryListener) {
        if(onEditCouponMiddleCategoryListener != null) {
            // Validation runs inside the posted Runnable, so the listener is never called before
            // editCouponMiddleCategory returns, even for a null or invalid category. A null
            // listener means nothing is sent at all.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        if(couponMiddleCategory == null) {
                            // Validation failures report "9020" both as the status code argument
                            // and inside the status object, and return before any parameters are
                            // built.
                            onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9020", new RKZResponseStatus(
                                "9020", "クーポン中分類情報がありません。"));
                            return;
                        } else if(StringUtil.isEmpty(couponMiddleCategory.getCode())) {
                            onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9020", new RKZResponseStatus(
                                "9020", "クーポン中分類コードがありません。"));
                            return;
                        } else if("".equals(couponMiddleCategory.getParentCd())) {
                            onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9020", new RKZResponseStatus(
                                "9020", "クーポン大分類コードがありません。"));
                            return;
                        }

                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        // パラメータ設定
                        couponMiddleCategory.removeFixationItemsFromAttributes();
                        couponMiddleCategory.removeUnnecessaryItemsFromAttributes();
                        // The attributes are added before the explicit fields, so a put below
                        // overwrites an attribute with the same key. The two remove calls must
                        // come first so the cleaned attributes are the ones copied.
                        params.putAll(getAttributesParams(couponMiddleCategory.getAttributes(), true));
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "edit_master");
                        params.put("contents[object_name]", "coupon_middle_category");
                        params.put("contents[code]", couponMiddleCategory.getCode());

                        // 個別項目ここから
                        params.put("contents[free_columns][name]", couponMiddleCategory.getName());
                        params.put("contents[free_columns][sort_no]", StringUtil.parseString(couponMiddleCategory.getSortNo()));
                        params.put("contents[free_columns][short_name]", couponMiddleCategory.getShortName());
                        params.put("contents[free_columns][parent_cd]", couponMiddleCategory.getParentCd());
                        // 個別項目ここまで

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetStatusCodeConnection(appContext,
                            params,
                            new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String responseStatusCode, RKZResponseStatus response) {
                                    // Listenerの実行
                                    onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory(responseStatusCode, response);
                                }
                            }
                        ).start();
                    } else {
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reports "9012" when isInitialized() is false; no request is
                                // built or sent.
                                onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9012", new RKZResponseStatus(
                                    "9012", "RKZClient初期化エラー"));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * クーポン中分類論理削除処理
     * @param code クーポン中分類コード
     * @param onDeleteCouponMiddleCategoryListener 処理完了リスナー
     */
    public void deleteCouponMiddleCategory(final String code, final OnDeleteCouponMiddleCategoryListener onDeleteCouponMiddleCategoryListener) {
        if(onDeleteCouponMiddleCategoryListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        // StringUtil.isEmpty is used here, so a null code is rejected the same way
                        // as an empty one.
                        if(StringUtil.isEmpty(code)) {
                            onDeleteCouponMiddleCategoryListener.onDeleteCouponMiddleCategory("9020", new RKZResponseStatus(
                                "9020", "クーポン中分類コードがありません。"));
                            return;
                        }

                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        // パラメータ設定
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "edit_master");
                        params.put("contents[object_name]", "coupon_middle_category");
                        params.put("contents[code]", code);

                        // 個別項目ここから
                        params.put("contents[free_columns][not_use_flg]", "1");
                        // 個別項目ここまで

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetStatusCodeConnection(appContext,
                            params,
                            new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String responseStatusCode, RKZResponseStatus response) {
                                    // Listenerの実行
                                    onDeleteCouponMiddleCategoryListener.onDeleteCouponMiddleCategory(responseStatusCode, response);
                                }
                            }
                        ).start();
                    } else {
                        onDeleteCouponMiddleCategoryListener.onDeleteCouponMiddleCategory("9012", new RKZResponseStatus(
                            "9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * クーポン中分類論理削除処理
     * @param rKZApiSearchCondition    検索条件リスト
     * @param onDeleteDataListener 処理完了リスナー
     */
    public void deleteCouponMiddleCategory(final List<RKZSearchCondition> rKZApiSearchCondition, final OnDeleteDataListener onDeleteDataListener) {
        if(onDeleteDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        // パラメータ設定
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "delete_master");
                        params.put("contents[object_name]", "coupon_middle_category");

                        // クーポン中分類ここから
                        params.put("contents[free_columns][not_use_flg]", "1");
                        // クーポン中分類ここまで

                        if(rKZApiSearchCondition == null || rKZApiSearchCondition.size() == 0) {
                            params.put("contents[search_condition]", "");
                        } else {
                            // 通信で必要なパラメータ取得（検索）
                            try {
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            } catch (RKZResponseStatus aPIE) {
                                // If the conditions cannot be converted, the listener gets a count
                                // of 0 with the thrown status and no request is sent.
                                onDeleteDataListener.onDeleteData(0, aPIE);
                                return;
                            }
                        }

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetDeleteCntConnection(
                            appContext,
                            params,
                            null,
                            new OnGetDeleteCntListener() {
                                @Override
                                public void onGetDeleteCnt(Integer deleteCnt, RKZResponseStatus response) {
                                    // Listenerの実行
                                    if(response.isSuccess()) {
                                        onDeleteDataListener.onDeleteData(deleteCnt, response);
                                    } else {
                                        onDeleteDataListener.onDeleteData(0, response);
                                    }
                                }
                            }
                        ).start();
                    } else {
                        onDeleteDataListener.onDeleteData(0, new RKZResponseStatus(
                            "9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * ポイント取得
     * @param userAccessToken 　ユーザアクセストークン
     * @param onGetPointListener    　処理完了リスナー
     */
    public void getPoint(final String userAccessToken, final OnGetPointListener onGetPointListener) {
        if(onGetPointListener != null) {
            // No Handler post here, so when the listener runs depends on getUser. A null listener
            // skips the user request entirely.
            getUser(userAccessToken, new OnGetUserListener() {
                @Override
                public void onGetUser(User user, RKZResponseStatus response) {
                    // Point and user id are copied from the user only on success; on failure the
                    // listener gets an empty Point rather than null.
                    if(response.isSuccess()) {
                        Point returnPoint = new Point();
                        returnPoint.setPoint(user.getPoint());
                        returnPoint.setUserId(user.getUserId());
                        // リスナーの実行
                        onGetPointListener.onGetPoint(returnPoint, response);
                    } else {
                        // リスナーの実行
                        onGetPointListener.onGetPoint(new Point(), response);
                    }
                }
            });
        }
    }


    /**
     * ポイント追加
     * @param userAccessToken ユーザーアクセストークン
     * @param point ポイント
     * @param pointContactDate 検知日時
     * @param onGetPointListener    処理完了リスナー
     */
    public void addPoint(final String userAccessToken, final Integer point, final Calendar pointContactDate, final OnGetPointListener onGetPointListener) {
        if(onGetPointListener != null) {

            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        if (StringUtil.isEmpty(userAccessToken)) {
                            // errorのリスナー発火
                            onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus(
                                "9020", "ユーザアクセストークンがありません。"));
                            return;
                        } else if (point == null || point == 0) {
                            // errorのリスナー発火
                            onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus(
                                "9020", "追加するポイント数がありません。"));
                            return;
                        } else if (pointContactDate == null) {
                            // errorのリスナー発火
                            onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus(
                                "9020", "日付データがありません。"));
                            return;
                        }

                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        // パラメータ設定
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "add_contact");
                        params.put("contents[user_access_token]", userAccessToken);
                        // 個別項目ここから
                        params.put("contents[point]", String.valueOf(point));
                        // 個別項目ここまで

                        params.put("contents[contact_class_cd]", "0008");
                        params.put("contents[contact_method_class_cd]", "0009");

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetSingleDataConnection(appContext,
                            params,
                            new Point(),
                            new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus response) {
                                    // Starts as an empty Point so the listener never receives a
                                    // null from the failure path; the cast is used only when the
                                    // response succeeds.
                                    Point model = new Point();
                                    if (response.isSuccess()) {
                                        model = (Point) baseData;
                                    }
                                    // Listenerの実行
                                    onGetPointListener.onGetPoint(model, response);
                                }
                            }
                        ).start();
                    } else {
                        onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus(
                            "9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * Beacon(ビーコン)一覧取得
     * @param rKZApiSearchCondition    検索条件リスト
     *  @param rKZApiSortCondition    ソート条件リスト
     * @param onGetBeaconListListener    Beacon(ビーコン)情報リスト取得処理取得処理完了リスナー
     */
    public void getBeaconList(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetBeaconListListener onGetBeaconListListener) {
        if(onGetBeaconListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        params.put("contents[object_name]", "beacon");

                        // Beacon(ビーコン)ここから
                        params.put("contents[search_condition][not_use_flg]", "0");
                        // Beacon(ビーコン)ここまで

                        if(rKZApiSearchCondition != null) {
                            // 通信で必要なパラメータ取得（検索）
                            try {
                                // Conversion may throw RKZResponseStatus, which is itself the
                                // status handed to the listener.
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            } catch (RKZResponseStatus aPIE) {
                                //エラー処理
                                onGetBeaconListListener.onGetBeaconList(new ArrayList<Beacon>(), aPIE);
                                return;
                            }
                        }
                        if(rKZApiSortCondition != null) {
                            // 通信で必要なパラメータ取得（ソート）
                            try {
                                params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                            } catch (RKZResponseStatus aPIE) {
                                //エラー処理
                                onGetBeaconListListener.onGetBeaconList(new ArrayList<Beacon>(), aPIE);
                                return;
                            }
                        }

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetDataListConnection(
                            appContext,
                            params,
                            new Beacon(),
                            new OnGetDataListListener() {
                                @Override
                                public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus response) {
                                    // The listener always gets a non-null list; it stays empty
                                    // unless the response succeeds.
                                    List<Beacon> modelList = new ArrayList<Beacon>();
                                    if(response.isSuccess()) {
                                        for(BaseData baseData : baseDataList) {
                                            Beacon beacon = (Beacon) baseData;
                                            modelList.add(beacon);
                                        }
                                    }

                                    // Listenerの実行
                                    onGetBeaconListListener.onGetBeaconList(modelList, response);
                                }
                            }
                        ).start();
                    } else {
                        onGetBeaconListListener.onGetBeaconList(new ArrayList<Beacon>(), new RKZResponseStatus(
                            "9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * BeaconSpot(店舗Beacon)一覧取得
     * @param rKZApiSearchCondition    検索条件リスト
     *  @param rKZApiSortCondition    ソート条件リスト
     * @param onGetBeaconSpotListListener    BeaconSpot(店舗Beacon)情報リスト取得処理取得処理完了リスナー
     */
    public void getBeaconSpotList(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetBeaconSpotListListener onGetBeaconSpotListListener) {
        if(onGetBeaconSpotListListener != null) {
            // Two requests run in sequence: all beacons are fetched first with no conditions, and
            // the caller's search and sort conditions apply only to the spot request. If the
            // beacon fetch fails, the spot request is never sent.
            getBeaconList(null, null, new OnGetBeaconListListener() {
                @Override
                public void onGetBeaconList(final List<Beacon> beaconList, final RKZResponseStatus response) {
                    if(response.isSuccess()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        final Preference pref = Preference.getInstance();

                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        params.put("contents[object_name]", "spot");

                        // BeaconSpot(店舗Beacon)ここから
                        params.put("contents[search_condition][not_use_flg]", "0");
                        // BeaconSpot(店舗Beacon)ここまで

                        if(rKZApiSearchCondition != null) {
                            // 通信で必要なパラメータ取得（検索）
                            try {
                                // Same conversion and failure handling as in getBeaconList, but
                                // the failure is reported with an empty spot list.
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            } catch (RKZResponseStatus aPIE) {
                                //エラー処理
                                onGetBeaconSpotListListener.onGetBeaconSpotList(new ArrayList<BeaconSpot>(), aPIE);
                                return;
                            }
                        }
                        if(rKZApiSortCondition != null) {
                            // 通信で必要なパラメータ取得（ソート）
                            try {
                                params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                            } catch (RKZResponseStatus aPIE) {
                                //エラー処理
                                onGetBeaconSpotListListener.onGetBeaconSpotList(new ArrayList<BeaconSpot>(), aPIE);
                                return;
                            }
                        }

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetDataListConnection(
                            appContext,
                            params,
                            new BeaconSpot(),
                            new OnGetDataListListener() {
                                @Override
                                public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus response) {
                                    List<BeaconSpot> modelList = new ArrayList<BeaconSpot>();
                                    // On failure the list stays empty even though beacons were
                                    // fetched successfully.
                                    if(response.isSuccess()) {
                                        for(BaseData baseData : baseDataList) {
                                            BeaconSpot beaconSpot = (BeaconSpot) baseData;
                                            // Every spot is given the same full, unfiltered beacon
                                            // list from the first request; nothing here matches
                                            // beacons to a particular spot.
                                            beaconSpot.setBeacon(beaconList);
                                            modelList.add(beaconSpot);
                                        }
                                    }

                                    // Listenerの実行
                                    onGetBeaconSpotListListener.onGetBeaconSpotList(modelList, response);
                                }
                            }
                        ).start();
                    } else {
                        // Passes the beacon-fetch status through unchanged, with an empty spot
                        // list, so the caller cannot tell from the list alone which request
                        // failed.
                        onGetBeaconSpotListListener.onGetBeaconSpotList(new ArrayList<BeaconSpot>(), response);
                    }
                }
            });
        }
    }

    /**
     * BeaconID検知データ追加
     * @param userAccessToken ユーザアクセストークン
     * @param beaconId ビーコンID
     * @param beaconSpotCd 店舗BeaconID
     * @param rssi 受信した信号強度
     * @param detectBeaconDatetime 検知日時
     * @param remarks 備考
     * @param onAddDetectBeaconContact BeaconID検知データ追加処理完了リスナー
     */
    public void addDetectBeaconContact(final String userAccessToken, final String beaconId, final String beaconSpotCd, final Integer rssi, final Calendar detectBeaconDatetime, final String remarks, final OnAddDetectBeaconContactListener onAddDetectBeaconContact) {
        if(onAddDetectBeaconContact != null) {

            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        // Only the token, beacon id and date are required. Spot code, rssi and
                        // remarks may be null and are passed to the map as they are.
                        if (StringUtil.isEmpty(userAccessToken)) {
                            // errorのリスナー発火
                            onAddDetectBeaconContact.onAddDetectBeaconContact("9020", new RKZResponseStatus(
                                "9020", "ユーザアクセストークンがありません。"));
                            return;
                        } else if (StringUtil.isEmpty(beaconId)) {
                            // errorのリスナー発火
                            onAddDetectBeaconContact.onAddDetectBeaconContact("9020", new RKZResponseStatus(
                                "9020", "ビーコンIdがありません。"));
                            return;
                        } else if (detectBeaconDatetime == null) {
                            // errorのリスナー発火
                            onAddDetectBeaconContact.onAddDetectBeaconContact("9020", new RKZResponseStatus(
                                "9020", "日付データがありません。"));
                            return;
                        }

                        // The date is formatted only after the null check above, so a null
                        // Calendar never reaches CalendarUtil.
                        String detectBeaconDatetimeStr = CalendarUtil.getSecondText(detectBeaconDatetime);

                        Map<String, Object> params = new HashMap<String, Object>();
                        final Preference pref = Preference.getInstance();

                        // パラメータ設定
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "add_contact");

                        // 個別項目ここから
                        params.put("contents[user_access_token]", userAccessToken);
                        params.put("contents[contact_date]", detectBeaconDatetimeStr);
                        // Beacon detections always use this fixed class and method code pair,
                        // which differs from the pair sent by addPoint.
                        params.put("contents[contact_class_cd]", "0012");
                        params.put("contents[contact_method_class_cd]", "0008");

                        params.put("contents[free_columns][beacon_id]", beaconId);
                        params.put("contents[free_columns][beacon_spot_cd]", beaconSpotCd);
                        // rssi is an Integer and is converted to text, like sort_no in
                        // editCouponMiddleCategory.
                        params.put("contents[free_columns][rssi]", StringUtil.parseString(rssi));
                        params.put("contents[free_columns][remarks]", remarks);

                        // 個別項目ここまで

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetStatusCodeConnection(appContext,
                            params,
                            new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String responseStatusCode, RKZResponseStatus response) {
                                    // Listenerの実行
                                    onAddDetectBeaconContact.onAddDetectBeaconContact(responseStatusCode, response);
                                }
                            }
                        ).start();
                    } else {
                        onAddDetectBeaconContact.onAddDetectBeaconContact("9012", new RKZResponseStatus(
                            "9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }
}
