package jp.co.quarenia.android.baasatrakuza.client;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.Spot;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * Client for the generic table, spot and push token APIs. Every method answers only through its
 * listener. Parameter errors use status "9020" and a missing initialization uses "9012". Failures
 * deliver an empty model or list, or a count of 0, rather than null.
 */
public class RKZClient {
    // アプリケーションコンテキスト
    private static Context appContext;
    // 汎用ハンドラ
    private static final Handler HANDLER = new Handler();

    /**
     * 汎用テーブルデータ１取得
     * APIのget_masterを呼び出し、データを取得します
     *
     * @see RKZTableData
     *
     * @param tableName 汎用テーブル名
     * @param code コード
     * @param onGetRKZTableDataListener 汎用テーブルデータ１取得レスポンスリスナー
     */
    public void getData(final String tableName, final String code, final OnGetRKZTableDataListener onGetRKZTableDataListener) {
        // With a null listener the method does nothing at all: nothing is validated, posted or
        // sent, because the result would have nowhere to go.
        if(onGetRKZTableDataListener != null) {
            // All validation and the initialization check run inside the posted Runnable. Even an
            // immediate 9020 or 9012 error reaches the listener later through HANDLER, never from
            // inside this call.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(StringUtil.isEmpty(tableName)) {
                            // An empty RKZTableData, not null, goes back with the error, so
                            // listeners can read the model without a null check.
                            onGetRKZTableDataListener.onGetRKZTableData(new RKZTableData(), 
                                    new RKZResponseStatus("9020", "テーブル名がありません。"));
                        } else if(StringUtil.isEmpty(code)) {
                            onGetRKZTableDataListener.onGetRKZTableData(new RKZTableData(), 
                                    new RKZResponseStatus("9020", "コードがありません。"));
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "get_master");
                            params.put("contents[object_name]", tableName);
                            params.put("contents[code]", code);
                            // 取得条件 : 使用可能のものだけ（デフォルト）
                            params.put("contents[search_condition][not_use_flg]", 
                                    "0");
                            // null値のパラメータを除外する
                            params = getRemoveNullParams(params);
                            new RKZGetSingleDataConnection(appContext, 
                                                           params, 
                                                           new RKZTableData(), 
                                                           new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                    RKZTableData model = new RKZTableData();
                                    if(rKZResponseStatus.isSuccess()) {
                                        model = (RKZTableData)baseData;
                                        // The table name is stamped on the model so it can be
                                        // passed straight to editData, which rejects an empty
                                        // table name. On failure the listener gets a fresh empty
                                        // model instead of baseData.
                                        model.setTableName(tableName);
                                    }
                                    onGetRKZTableDataListener.onGetRKZTableData(model, rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        // RKZClient初期化エラー
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                onGetRKZTableDataListener.onGetRKZTableData(new RKZTableData(), 
                                        new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 汎用テーブルデータ複数取得
     * APIのget_masterを呼び出し、データを取得します
     *
     * @see RKZTableData
     *
     * @param tableName 汎用テーブル名
     * @param rKZApiSearchCondition 検索条件
     * @param rKZApiSortCondition ソート条件
     * @param onGetRKZTableDataListListener 汎用テーブルデータ複数取得レスポンスリスナー
     */
    public void getDataList(final String tableName, final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetRKZTableDataListListener onGetRKZTableDataListListener) {
        if(onGetRKZTableDataListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(StringUtil.isEmpty(tableName)) {
                            onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), 
                                    new RKZResponseStatus("9020", "テーブル名がありません。"));
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "get_master");
                            params.put("contents[object_name]", tableName);
                            // 取得条件 : 使用可能のものだけ（デフォルト）
                            params.put("contents[search_condition][not_use_flg]", 
                                    "0");
                            // The default not_use_flg "0" is put first. If the converted search
                            // condition uses the same key, putAll replaces it, which lets a caller
                            // also fetch unusable rows. Reversing the order would make the default
                            // win.
                            if(rKZApiSearchCondition != null) {
                                try {
                                    params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                                } catch(RKZResponseStatus aPIE) {
                                    onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), aPIE);
                                    return;
                                }
                            }
                            if(rKZApiSortCondition != null) {
                                try {
                                    params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                                } catch(RKZResponseStatus aPIE) {
                                    onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), aPIE);
                                    return;
                                }
                            }
                            // null値のパラメータを除外する
                            params = getRemoveNullParams(params);
                            new RKZGetDataListConnection(appContext, 
                                                         params, 
                                                         new RKZTableData(), 
                                                         new OnGetDataListListener() {
                                @Override
                                public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                    List<RKZTableData> modelList = new ArrayList<RKZTableData>();
                                    if(rKZResponseStatus.isSuccess()) {
                                        for(BaseData baseData : baseDataList) {
                                            // The cast relies on the connection building items of
                                            // the same type as the prototype passed in. Each row
                                            // gets the table name, as in getData.
                                            RKZTableData rKZTableData = (RKZTableData)baseData;
                                            rKZTableData.setTableName(tableName);
                                            modelList.add(rKZTableData);
                                        }
                                    }
                                    onGetRKZTableDataListListener.onGetRKZTableDataList(modelList, rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        // RKZClient初期化エラー
                        onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), 
                                new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * 汎用テーブルデータ新規登録
     * APIのadd_masterを呼び出し、データを新規登録します
     *
     * @param rKZData 汎用テーブルデータ
     * @param onAddRKZTableDataListener 汎用テーブルデータ新規登録レスポンスリスナー
     */
    public void addData(final RKZTableData rKZData, final OnAddRKZTableDataListener onAddRKZTableDataListener) {
        if(onAddRKZTableDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(rKZData == null) {
                            // The first argument repeats the status code, so listeners see "9020"
                            // in both places. Checks run in order: null data, table name, name.
                            // The code is optional for add.
                            onAddRKZTableDataListener.onAddRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "汎用テーブル情報がありません。"));
                        } else if(StringUtil.isEmpty(rKZData.getTableName())) {
                            onAddRKZTableDataListener.onAddRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "テーブル名がありません。"));
                        } else if(StringUtil.isEmpty(rKZData.getName())) {
                            onAddRKZTableDataListener.onAddRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "名称がありません。"));
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            // 固定項目を属性から除外する
                            rKZData.removeFixationItemsFromAttributes();
                            // 不要な項目を属性から除外する
                            rKZData.removeUnnecessaryItemsFromAttributes();
                            // The attribute map goes in first, so the fixed keys put after it
                            // override any attribute entry with the same key. Moving this line
                            // below them would let attributes replace tenant_id, action or the
                            // object name.
                            params.putAll(getAttributesParams(rKZData.getAttributes(), true));
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "add_master");
                            params.put("contents[object_name]", rKZData.getTableName());
                            // The code is sent only when non-empty. An empty code leaves
                            // contents[code] out of the request instead of sending an empty value.
                            if(!StringUtil.isEmpty(rKZData.getCode())) {
                                params.put("contents[code]", rKZData.getCode());
                            }
                            // add_master takes the name as contents[name], while edit_master sends
                            // it as contents[free_columns][name]. Keep each key with its own
                            // action.
                            params.put("contents[name]", rKZData.getName());
                            params.put("contents[free_columns][short_name]", rKZData.getShortName());
                            // sortNo and the flag are converted to text. Any null result is
                            // dropped by getRemoveNullParams before sending.
                            params.put("contents[free_columns][sort_no]", StringUtil.parseString(rKZData.getSortNo()));
                            // The flag is sent on every add and edit, so editing a row whose flag
                            // is set keeps it hidden from the default get filter.
                            params.put("contents[free_columns][not_use_flg]", StringUtil.parseString(rKZData.isNotUseFlg()));
                            // null値のパラメータを除外する
                            params = getRemoveNullParams(params);
                            new RKZGetStatusCodeConnection(appContext, 
                                                           params, 
                                                           new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                    onAddRKZTableDataListener.onAddRKZTableData(statusCode, rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        // RKZClient初期化エラー
                        onAddRKZTableDataListener.onAddRKZTableData("9012", 
                                new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * 汎用テーブルデータ更新
     * APIのedit_masterを呼び出し、データを更新します
     *
     * @param rKZData 汎用テーブルデータ
     * @param onEditRKZTableDataListener 汎用テーブルデータ更新レスポンスリスナー
     */
    public void editData(final RKZTableData rKZData, final OnEditRKZTableDataListener onEditRKZTableDataListener) {
        if(onEditRKZTableDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(rKZData == null) {
                            onEditRKZTableDataListener.onEditRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "汎用テーブル情報がありません。"));
                        } else if(StringUtil.isEmpty(rKZData.getTableName())) {
                            onEditRKZTableDataListener.onEditRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "テーブル名がありません。"));
                        } else if(StringUtil.isEmpty(rKZData.getCode())) {
                            onEditRKZTableDataListener.onEditRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "コードがありません。"));
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            // 固定項目を属性から除外する
                            rKZData.removeFixationItemsFromAttributes();
                            // 不要な項目を属性から除外する
                            rKZData.removeUnnecessaryItemsFromAttributes();
                            params.putAll(getAttributesParams(rKZData.getAttributes(), true));
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "edit_master");
                            params.put("contents[object_name]", rKZData.getTableName());
                            params.put("contents[code]", rKZData.getCode());
                            params.put("contents[free_columns][name]", rKZData.getName());
                            params.put("contents[free_columns][short_name]", rKZData.getShortName());
                            params.put("contents[free_columns][sort_no]", StringUtil.parseString(rKZData.getSortNo()));
                            params.put("contents[free_columns][not_use_flg]", StringUtil.parseString(rKZData.isNotUseFlg()));
                            // null値のパラメータを除外する
                            params = getRemoveNullParams(params);
                            new RKZGetStatusCodeConnection(appContext, 
                                                           params, 
                                                           new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                    onEditRKZTableDataListener.onEditRKZTableData(statusCode, rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        // RKZClient初期化エラー
                        onEditRKZTableDataListener.onEditRKZTableData("9012", 
                                new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * 汎用テーブルデータ削除
     * APIのedit_masterを呼び出し、データを削除します
     *
     * @param tableName 汎用テーブル名
     * @param code コード
     * @param onDeleteRKZTableDataListener 汎用テーブルデータ削除レスポンスリスナー
     */
    public void deleteData(final String tableName, final String code, final OnDeleteRKZTableDataListener onDeleteRKZTableDataListener) {
        if(onDeleteRKZTableDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(StringUtil.isEmpty(tableName)) {
                            onDeleteRKZTableDataListener.onDeleteRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "テーブル名がありません。"));
                        } else if(StringUtil.isEmpty(code)) {
                            onDeleteRKZTableDataListener.onDeleteRKZTableData("9020", 
                                    new RKZResponseStatus("9020", "コードがありません。"));
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(appContext));
                            // This overload never removes the row. It sends edit_master with
                            // not_use_flg set to "1", so the record stays on the server and is
                            // only hidden by the not_use_flg "0" filter that the get methods add
                            // by default. The other deleteData overload uses delete_master
                            // instead.
                            params.put("action", "edit_master");
                            params.put("contents[object_name]", tableName);
                            params.put("contents[code]", code);
                            // The same key and value as the not_use_flg edit in editData, so a
                            // later editData with not_use_flg false would make the row visible
                            // again.
                            params.put("contents[free_columns][not_use_flg]", "1");
                            // null値のパラメータを除外する
                            params = getRemoveNullParams(params);
                            new RKZGetStatusCodeConnection(appContext, 
                                                           params, 
                                                           new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                    onDeleteRKZTableDataListener.onDeleteRKZTableData(statusCode, rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        // RKZClient初期化エラー
                        onDeleteRKZTableDataListener.onDeleteRKZTableData("9012", 
                                new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * 汎用テーブルデータ削除
     * APIのdelete_masterを呼び出し、データを削除します
     *
     * @param tableName 汎用テーブル名
     * @param rKZApiSearchCondition 検索条件
     * @param onDeleteDataListener 汎用テーブルデータ削除レスポンスリスナー
     */
    public void deleteData(final String tableName, final List<RKZSearchCondition> rKZApiSearchCondition, final OnDeleteDataListener onDeleteDataListener) {
        if(onDeleteDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(StringUtil.isEmpty(tableName)) {
                            // Error results for this overload report a count of 0.
                            onDeleteDataListener.onDeleteData(0, 
                                    new RKZResponseStatus("9020", "テーブル名がありません。"));
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "delete_master");
                            params.put("contents[object_name]", tableName);
                            // 使用不可フラグを設定する
                            params.put("contents[free_columns][not_use_flg]", "1");
                            // An empty list is treated like null here, unlike the get methods,
                            // which pass an empty list on to ApiParameterUtil. With no usable
                            // condition an empty contents[search_condition] is sent, so the
                            // request carries no filter at all.
                            if(rKZApiSearchCondition != null && rKZApiSearchCondition.size() != 0) {
                                try {
                                    params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                                } catch(RKZResponseStatus aPIE) {
                                    onDeleteDataListener.onDeleteData(0, aPIE);
                                    return;
                                }
                            } else {
                                // 条件なし
                                params.put("contents[search_condition]", "");
                            }
                            // null値のパラメータを除外する
                            params = getRemoveNullParams(params);
                            new RKZGetDeleteCntConnection(appContext, 
                                                          params, 
                                                          null, 
                                                          new OnGetDeleteCntListener() {
                                @Override
                                public void onGetDeleteCnt(Integer deleteCnt, RKZResponseStatus rKZResponseStatus) {
                                    // Only a successful response passes the server's count
                                    // through. Any failure reports 0, whatever count the
                                    // connection returned.
                                    if(rKZResponseStatus.isSuccess()) {
                                        onDeleteDataListener.onDeleteData(deleteCnt, rKZResponseStatus);
                                    } else {
                                        onDeleteDataListener.onDeleteData(0, rKZResponseStatus);
                                    }
                                }
                            }).start();
                        }
                    } else {
                        // RKZClient初期化エラー
                        onDeleteDataListener.onDeleteData(0, 
                                new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * スポットデータ複数取得
     * APIのget_masterを呼び出し、スポットデータを取得します
     *
     * @see Spot
     *
     * @param rKZApiSearchCondition 検索条件
     * @param rKZApiSortCondition ソート条件
     * @param onGetSpotListListener スポットデータ複数取得レスポンスリスナー
     */
    public void getSpotList(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetSpotListListener onGetSpotListListener) {
        if(onGetSpotListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        // The table is fixed to "spot", so there is no table name check. Unlike
                        // getDataList, the items do not get a table name.
                        params.put("contents[object_name]", "spot");
                        // 取得条件 : 使用可能のものだけ（デフォルト）
                        params.put("contents[search_condition][not_use_flg]", 
                                "0");
                        if(rKZApiSearchCondition != null) {
                            try {
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            } catch(RKZResponseStatus aPIE) {
                                onGetSpotListListener.onGetSpotList(new ArrayList<Spot>(), aPIE);
                                return;
                            }
                        }
                        if(rKZApiSortCondition != null) {
                            try {
                                params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                            } catch(RKZResponseStatus aPIE) {
                                onGetSpotListListener.onGetSpotList(new ArrayList<Spot>(), aPIE);
                                return;
                            }
                        }
                        // null値のパラメータを除外する
                        params = getRemoveNullParams(params);
                        new RKZGetDataListConnection(appContext, 
                                                     params, 
                                                     new Spot(), 
                                                     new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                List<Spot> modelList = new ArrayList<Spot>();
                                if(rKZResponseStatus.isSuccess()) {
                                    for(BaseData baseData : baseDataList) {
                                        // The cast relies on the connection creating Spot items
                                        // from the Spot prototype.
                                        Spot spot = (Spot)baseData;
                                        modelList.add(spot);
                                    }
                                }
                                onGetSpotListListener.onGetSpotList(modelList, rKZResponseStatus);
                            }
                        }).start();
                    } else {
                        // RKZClient初期化エラー
                        onGetSpotListListener.onGetSpotList(new ArrayList<Spot>(), 
                                new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    /**
     * Push通知デバイストークン登録
     * APIのedit_userを呼び出し、ユーザのPush通知デバイストークンを登録します
     *
     * @param userAccessToken ユーザアクセストークン
     * @param deviceToken Push通知デバイストークン
     * @param onRegistPushDeviceTokenListener Push通知デバイストークン登録レスポンスリスナー
     */
    public void registPushDeviceToken(final String userAccessToken, final String deviceToken, final OnRegistPushDeviceTokenListener onRegistPushDeviceTokenListener) {
        if(onRegistPushDeviceTokenListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // パラメータ確認
                    if(StringUtil.isEmpty(userAccessToken)) {
                        onRegistPushDeviceTokenListener.onRegistPushDeviceToken("9020", 
                                new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
                    } else if(StringUtil.isEmpty(deviceToken)) {
                        onRegistPushDeviceTokenListener.onRegistPushDeviceToken("9020", 
                                new RKZResponseStatus("9020", "Push通知デバイストークンがありません。"));
                    } else {
                        // ユーザ取得
                        getUser(userAccessToken, new OnGetUserListener() {
                            @Override
                            public void onGetUser(User user, RKZResponseStatus rKZResponseStatus) {
                                if(rKZResponseStatus.isSuccess()) {
                                    // The user is read only when the lookup succeeded, so a failed
                                    // lookup never touches its fields.
                                    Calendar updateDate = user.getUpdateDate();
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    Preference pref = Preference.getInstance();
                                    params.put("tenant_id", pref.getTenantId(appContext));
                                    params.put("action", "edit_user");
                                    params.put("contents[user_access_token]", userAccessToken);
                                    params.put("contents[free_columns][push_device_token]", deviceToken);
                                    params.put("contents[free_columns][smartphonesb_cd]", "0001");
                                    // The update date is sent in the second-level text form
                                    // produced by CalendarUtil.getSecondText. If it is null it is
                                    // removed with the other null parameters.
                                    params.put("contents[update_date]", CalendarUtil.getSecondText(updateDate));
                                    // null値のパラメータを除外する
                                    params = getRemoveNullParams(params);
                                    new RKZGetStatusCodeConnection(appContext, 
                                                                   params, 
                                                                   new OnGetStatusCodeListener() {
                                        @Override
                                        public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                            onRegistPushDeviceTokenListener.onRegistPushDeviceToken(statusCode, rKZResponseStatus);
                                        }
                                    }).start();
                                } else {
                                    // A failed lookup is passed through with its own status code,
                                    // and no edit request is sent.
                                    onRegistPushDeviceTokenListener.onRegistPushDeviceToken(rKZResponseStatus.getStatusCode(), rKZResponseStatus);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
