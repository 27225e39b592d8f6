package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddMyStampListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallyListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallySpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnStampCompleteListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;
import jp.co.quarenia.android.baasatrakuza.model.UsedLanguage;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * Client for the BaaS API. Every request method posts its work to one shared Handler and reports
 * each call to its listener exactly once. That report is an error status, an empty model or the
 * server result.
 */
public class RKZClient {

    /**
     * Static, so all RKZClient instances share it. Every Preference read and every connection goes
     * through it.
     */
    private static Context appContext;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class. That
     * thread must therefore have a Looper, and all posted runnables run on it.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * アプリケーション設定マスタを取得します。
     * @param onGetApplicationSettingDataListener 取得リスナー
     */
    public void getApplicationSettingData(final OnGetApplicationSettingDataListener onGetApplicationSettingDataListener) {
        // A null listener makes the whole call a no-op, and no request is sent.
        if (onGetApplicationSettingDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        // The object name, the code and not_use_flg fix the request to a single
                        // application_config record.
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        params.put("contents[object_name]", "application_config");
                        params.put("contents[code]", "0001");
                        params.put("contents[search_condition][not_use_flg]", "0");
                        params = getRemoveNullParams(params);
                        new RKZGetSingleDataConnection(appContext, params, new ApplicationConfig(), new OnGetSingleDataListener() {
                            @Override
                            public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                // On failure the listener gets a fresh empty ApplicationConfig
                                // instead of null.
                                ApplicationConfig model = new ApplicationConfig();
                                if (rKZResponseStatus.isSuccess()) {
                                    model = (ApplicationConfig) baseData;
                                    onGetApplicationSettingDataListener.onGetApplicationSettingData(model, rKZResponseStatus);
                                } else {
                                    onGetApplicationSettingDataListener.onGetApplicationSettingData(model, rKZResponseStatus);
                                }
                            }
                        }).start();
                    } else {
                        onGetApplicationSettingDataListener.onGetApplicationSettingData(new ApplicationConfig(),
                                new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    }
                }
            });
        }
    }

    /**
     * 利用可能な言語マスタ一覧を取得します。
     * @param rKZApiSearchCondition 検索条件
     * @param rKZApiSortCondition   ソート条件
     * @param onGetLocaleListListener 言語マスタ一覧取得リスナー
     */
    public void getLocaleList(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetLocaleListListener onGetLocaleListListener) {
        // A null listener makes the call a no-op. Null condition lists are skipped rather than
        // converted.
        if (onGetLocaleListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        params.put("contents[object_name]", "tenant_language");
                        // Condition entries are added after this line with putAll. Any key they
                        // produce replaces the fixed value set here.
                        params.put("contents[search_condition][not_use_flg]", "0");
                        if (rKZApiSearchCondition != null) {
                            try {
                                // A conversion failure is reported as the status with an empty
                                // list, and no request is sent.
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            } catch (RKZResponseStatus aPIE) {
                                onGetLocaleListListener.onGetLocaleList(new ArrayList<LocaleData>(), aPIE);
                                return;
                            }
                        }
                        if (rKZApiSortCondition != null) {
                            try {
                                params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                            } catch (RKZResponseStatus aPIE) {
                                onGetLocaleListListener.onGetLocaleList(new ArrayList<LocaleData>(), aPIE);
                                return;
                            }
                        }
                        params = getRemoveNullParams(params);
                        new RKZGetDataListConnection(appContext, params, new LocaleData(), new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                // The list stays empty unless the status is success. The cast
                                // relies on the connection returning LocaleData items.
                                List<LocaleData> modelList = new ArrayList<>();
                                if (rKZResponseStatus.isSuccess()) {
                                    for (BaseData baseData : baseDataList) {
                                        LocaleData localedata = (LocaleData) baseData;
                                        modelList.add(localedata);
                                    }
                                }
                                onGetLocaleListListener.onGetLocaleList(modelList, rKZResponseStatus);
                            }
                        }).start();
                    } else {
                        onGetLocaleListListener.onGetLocaleList(new ArrayList<LocaleData>(),
                                new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    }
                }
            });
        }
    }

    /**
     * デバイスにロケールを設定します。
     * ＜注意＞<br>
     * この関数ではローカル情報のみ更新されます。
     * @param locale ロケール
     */
    public void setLocale(Locale locale) {
        // A null locale is ignored. Only local preferences change, and no init check or server
        // call is made.
        if (locale != null) {
            Preference pref = Preference.getInstance();
            pref.setLocale(appContext, locale);
        }
    }

    /**
     * 利用言語設定を更新します。
     * @param userAccessToken ユーザアクセストークン
     * @param locale ロケール
     * @param onSetLocaleListener 利用言語設定更新時リスナー
     */
    public void setLocale(final String userAccessToken, final Locale locale, final OnSetLocaleListener onSetLocaleListener) {
        // The checks run in order: initialization, then locale. The first one that fails is the
        // only callback, and it carries a null locale.
        if (onSetLocaleListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (!isInitialized()) {
                        onSetLocaleListener.onSetLocale(null,
                                new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    } else if (locale == null) {
                        onSetLocaleListener.onSetLocale(null,
                                new RKZResponseStatus("9020",
                                        "\u8a00\u8a9e\u60c5\u5831\u304c\u3042\u308a\u307e\u305b\u3093"));
                    } else {
                        // For most languages only the language code is sent, e.g. "ja". For zh the
                        // country is appended, so Locale("zh", "TW") gives "zh-TW".
                        String language_cd = locale.getLanguage();
                        // Android言語コードのうち、zhのみ特殊な設定になる。
                        if (locale.getLanguage().equals("zh")) {
                            language_cd += "-" + locale.getCountry();
                        }
                        // Without a token the locale is stored locally only. The listener gets
                        // status 1001 together with the requested locale.
                        if (StringUtil.isEmpty(userAccessToken)) {
                            setLocale(locale);
                            RKZResponseStatus status = new RKZResponseStatus("1001",
                                    "\u30e6\u30fc\u30b6\u30fc\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u306a\u3044\u305f\u3081\u3001\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u306e\u66f4\u65b0\u306f\u884c\u308f\u308c\u307e\u305b\u3093\u3067\u3057\u305f");
                            onSetLocaleListener.onSetLocale(locale, status);
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "set_used_language");
                            params.put("contents[user_access_token]", userAccessToken);
                            params.put("contents[language_cd]", language_cd);
                            params = getRemoveNullParams(params);
                            // The server response, not the requested locale, decides what is
                            // stored.
                            new RKZGetSingleDataConnection(appContext, params, new UsedLanguage(), new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                    // This shadows the outer locale. On failure the listener gets
                                    // null and the stored locale stays unchanged.
                                    Locale locale = null;
                                    if (rKZResponseStatus.isSuccess()) {
                                        UsedLanguage model =  (UsedLanguage) baseData;
                                        locale = model.getUpdateLocale();
                                        // This stores the locale the server returned, through the
                                        // one-argument overload.
                                        setLocale(locale);
                                    }
                                    onSetLocaleListener.onSetLocale(locale, rKZResponseStatus);
                                }
                            }).start();
                        }
                    }
                }
            });
        }
    }

    /**
     * デバイスのロケールを取得します。
     */
    public Locale getLocale() {
        // Reads the locally stored locale. It does not query the server.
        Preference pref = Preference.getInstance();
        return pref.getLocale(appContext);
    }

    /**
     * スタンプラリーリストを取得します。
     * 開始日・終了日の期間内のものが条件となります。
     * @param rKZApiSearchCondition      検索条件
     * @param rKZApiSortCondition        ソート条件
     * @param onGetStampRallyListListener スタンプラリー取得リスナー
     */
    public void getStampRallyList(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetStampRallyListListener onGetStampRallyListListener) {
        // Unlike the other methods, this one checks isInitialized() on the calling thread before
        // posting. If the check fails, nothing is reported.
        if (onGetStampRallyListListener == null) {
            return;
        }
        if (isInitialized()) {
            Map<String, Object> params = new HashMap<String, Object>();
            Preference pref = Preference.getInstance();
            params.put("tenant_id", pref.getTenantId(appContext));
            params.put("action", "get_master");
            params.put("contents[object_name]", "stamp_rally");
            params.put("contents[search_condition][not_use_flg]", "0");
            // The caller's conditions are copied, so appending the date bounds never changes the
            // caller's list.
            ArrayList<RKZSearchCondition> searchCondition = new ArrayList<>();
            if (rKZApiSearchCondition != null) {
                searchCondition.addAll(rKZApiSearchCondition);
            }
            // The current time is cut to minute text and used as both bounds. Together they keep
            // rallies whose start is at or before now and whose end is at or after now, as the doc
            // comment states.
            Calendar now = (Calendar) Calendar.getInstance().clone();
            String nowStr = CalendarUtil.getMinuteText(now);
            ArrayList<String> nowStrList = new ArrayList<>();
            nowStrList.add(nowStr);
            searchCondition.add(new RKZSearchCondition("less_than_include", "stamp_rally_start_date", nowStrList));
            searchCondition.add(new RKZSearchCondition("greater_than_include", "stamp_rally_end_date", nowStrList));

            // The request itself is built and posted by getAllStampRallyList, which receives the
            // extended condition list.
            getAllStampRallyList(searchCondition, rKZApiSortCondition, onGetStampRallyListListener);
        }
    }

    /**
     * スタンプラリーリストを取得します。
     * @param rKZApiSearchCondition      検索条件
     * @param rKZApiSortCondition        ソート条件
     * @param onGetStampRallyListListener スタンプラリー取得リスナー
     */
    public void getAllStampRallyList(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetStampRallyListListener onGetStampRallyListListener) {
        // Unlike getLocaleList, the condition lists here are passed to ApiParameterUtil even when
        // null.
        if (onGetStampRallyListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        params.put("contents[object_name]", "stamp_rally");
                        params.put("contents[search_condition][not_use_flg]", "0");
                        // Either conversion failing ends the call with an empty list and that
                        // status.
                        try {
                            params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetStampRallyListListener.onGetStampRallyList(new ArrayList<StampRally>(), aPIE);
                            return;
                        }
                        try {
                            params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetStampRallyListListener.onGetStampRallyList(new ArrayList<StampRally>(), aPIE);
                            return;
                        }
                        params = getRemoveNullParams(params);
                        new RKZGetDataListConnection(appContext, params, new StampRally(), new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                // The list stays empty unless the status is success. Each item is
                                // cast to StampRally.
                                List<StampRally> modelList = new ArrayList<>();
                                if (rKZResponseStatus.isSuccess()) {
                                    for (BaseData baseData : baseDataList) {
                                        StampRally stamprally = (StampRally) baseData;
                                        modelList.add(stamprally);
                                    }
                                }
                                onGetStampRallyListListener.onGetStampRallyList(modelList, rKZResponseStatus);
                            }
                        }).start();
                    } else {
                        onGetStampRallyListListener.onGetStampRallyList(new ArrayList<StampRally>(),
                                new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    }
                }
            });
        }
    }

    /**
     * This is the shared path for the lookups by ID. fieldValue is checked synchronously before
     * anything is posted, and an empty value ends the call with status 9020 and errorMessage.
     */
    private void getStampRallySpotList(Boolean isTodayCondition, String fieldName, String fieldValue, String errorMessage,
                                      List<RKZSearchCondition> rKZApiSearchCondition, List<RKZSortCondition> rKZApiSortCondition,
                                      OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
        if (StringUtil.isEmpty(fieldValue)) {
            onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(),
                    new RKZResponseStatus("9020", errorMessage));
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // fieldName becomes the key inside contents[...], e.g. "spot_id" gives contents[spot_id].
        params.put("contents[" + fieldName + "]", fieldValue);
        // Only the spot and beacon lookups pass true. This adds the flag that limits results to
        // spots valid on the current system date.
        if (isTodayCondition) {
            params.put("contents[systemdate_validity_flg]", "1");
        }
        getStampRallySpotList(params, rKZApiSearchCondition, rKZApiSortCondition, onGetStampRallySpotListListener);
    }

    /**
     * params may be null or a fresh map from the caller. The map is filled in place with the
     * tenant, action and conditions.
     */
    private void getStampRallySpotList(final Map<String, Object> params, final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetStampRallySpotListListener onGetStampRallySpotListListener) {

        if (onGetStampRallySpotListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        // A null params, as passed by the public overload, is replaced by a new
                        // empty map.
                        Map<String, Object> localParams = params;
                        if(localParams == null) {
                            localParams = new HashMap<String, Object>();
                        }
                        Preference pref = Preference.getInstance();
                        localParams.put("tenant_id", pref.getTenantId(appContext));
                        localParams.put("action", "get_stamp_rally_spot_list");
                        localParams.put("contents[search_condition][not_use_flg]", "0");
                        // Null values are removed here, before the condition entries are merged in
                        // below.
                        localParams = getRemoveNullParams(localParams);
                        // Either conversion failing ends the call with an empty list and that
                        // status, and no request is sent.
                        try {
                            localParams.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(), aPIE);
                            return;
                        }
                        try {
                            localParams.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(), aPIE);
                            return;
                        }
                        new RKZGetDataListConnection(appContext, localParams, new StampRallySpot(), new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                // The list stays empty unless the status is success. Each item is
                                // cast to StampRallySpot.
                                List<StampRallySpot> modelList = new ArrayList<>();
                                if (rKZResponseStatus.isSuccess()) {
                                    for (BaseData baseData : baseDataList) {
                                        StampRallySpot stampRallySpot = ((StampRallySpot) baseData);
                                        modelList.add(stampRallySpot);
                                    }
                                }
                                onGetStampRallySpotListListener.onGetStampRallySpotList(modelList, rKZResponseStatus);
                            }
                        }).start();
                    } else {
                        onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(),
                                new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    }
                }
            });
        }
    }

    /**
     * スタンプラリースポットを取得します。
     * @param rKZApiSearchCondition          検索条件
     * @param rKZApiSortCondition            ソート条件
     * @param onGetStampRallySpotListListener スポット取得リスナー
     */
    public void getStampRallySpotList(List<RKZSearchCondition> rKZApiSearchCondition, List<RKZSortCondition> rKZApiSortCondition, OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
        // No ID filter is applied, so only not_use_flg and the caller's conditions narrow the
        // result.
        Map<String, Object> params = null;
        getStampRallySpotList(params, rKZApiSearchCondition, rKZApiSortCondition, onGetStampRallySpotListListener);
    }

    /**
     * スタンプラリースポットを、スタンプラリーIDを用いて取得します。
     * @param stampRallyId                   スタンプラリーID
     * @param rKZApiSearchCondition          検索条件
     * @param rKZApiSortCondition            ソート条件
     * @param onGetStampRallySpotListListener スポット取得リスナー
     */
    public void getStampRallySpotListByStampRallyId(String stampRallyId,
                                                   List<RKZSearchCondition> rKZApiSearchCondition,
                                                   List<RKZSortCondition> rKZApiSortCondition,
                                                   OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
        // No date-validity flag is set, so spots are returned regardless of the current date.
        getStampRallySpotList(false, "stamp_rally_id", stampRallyId,
                "\u30b9\u30bf\u30f3\u30d7\u30e9\u30ea\u30fcID\u304c\u3042\u308a\u307e\u305b\u3093", rKZApiSearchCondition,
                rKZApiSortCondition, onGetStampRallySpotListListener);
    }

    /**
     * スタンプラリースポットを、スポットIDを用いて取得します。
     * 当日有効なものが条件となります。
     * @param spotId                         スポットマスタID
     * @param rKZApiSearchCondition          検索条件
     * @param rKZApiSortCondition            ソート条件
     * @param onGetStampRallySpotListListener スポット取得リスナー
     */
    public void getStampRallySpotListBySpotId(String spotId,
                                            List<RKZSearchCondition> rKZApiSearchCondition,
                                            List<RKZSortCondition> rKZApiSortCondition,
                                            OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
        // Passing true adds the current-date validity flag.
        getStampRallySpotList(true, "spot_id", spotId,
                "\u30b9\u30dd\u30c3\u30c8ID\u304c\u3042\u308a\u307e\u305b\u3093", rKZApiSearchCondition,
                rKZApiSortCondition, onGetStampRallySpotListListener);
    }

    /**
     * スタンプラリースポットを、ビーコンIDを用いて取得します。
     * 当日有効なものが条件となります。
     * @param beaconId                       ビーコンID
     * @param rKZApiSearchCondition          検索条件
     * @param rKZApiSortCondition            ソート条件
     * @param onGetStampRallySpotListListener スポット取得リスナー
     */
    public void getStampRallySpotListByBeaconId(String beaconId,
                                                List<RKZSearchCondition> rKZApiSearchCondition,
                                                List<RKZSortCondition> rKZApiSortCondition,
                                                OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
        // Passing true adds the current-date validity flag, the same as the spot ID lookup.
        getStampRallySpotList(true, "beacon_id", beaconId,
                "\u30d3\u30fc\u30b3\u30f3Id\u304c\u3042\u308a\u307e\u305b\u3093\u3002", rKZApiSearchCondition,
                rKZApiSortCondition, onGetStampRallySpotListListener);
    }

    /**
     * スタンプラリーの完了をコンタクトとして登録します。
     * @param userAccessToken      ユーザアクセストークン
     * @param stampRallyId         スタンプラリーID
     * @param onStampCompleteListener スタンプ完了時リスナー
     */
    public void stampComplete(final String userAccessToken, final String stampRallyId, final OnStampCompleteListener onStampCompleteListener) {
        // A null listener makes the call a no-op. Otherwise exactly one callback fires on the
        // handler thread.
        if (onStampCompleteListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The token and ID checks come before the init check here, while addMyStamp
                    // checks initialization first. The order decides which status is reported when
                    // several inputs are wrong.
                    if (StringUtil.isEmpty(userAccessToken)) {
                        onStampCompleteListener.onStampComplete(new RKZResponseStatus("9020",
                                "\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
                    } else if (StringUtil.isEmpty(stampRallyId)) {
                        onStampCompleteListener.onStampComplete(new RKZResponseStatus("9020",
                                "\u30b9\u30bf\u30f3\u30d7\u30e9\u30ea\u30fcID\u304c\u3042\u308a\u307e\u305b\u3093"));
                    } else if (isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        // Completion is recorded as a contact. It differs from addMyStamp in its
                        // contact class code and in having no spot code.
                        params.put("action", "add_contact");
                        params.put("contents[user_access_token]", userAccessToken);
                        params.put("contents[contact_class_cd]", "0015");
                        params.put("contents[contact_method_class_cd]", "0009");
                        params.put("contents[free_columns][stamp_rally_cd]", stampRallyId);
                        params = getRemoveNullParams(params);
                        new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                            @Override
                            public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                // Only the response status is forwarded. The status code string
                                // returned alongside it is not used.
                                onStampCompleteListener.onStampComplete(rKZResponseStatus);
                            }
                        }).start();

                    } else {
                        onStampCompleteListener.onStampComplete(
                                new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    }
                }
            });
        }
    }

    /**
     * スポットをスタンプします。コンタクトとして登録します。
     * @param userAccessToken        ユーザアクセストークン
     * @param stampRallyId           スタンプラリーID
     * @param stampRallySpotcd       スタンプラリースポットコード
     * @param onAddMyStampListener    スポットスタンプ時リスナー
     */
    public void addMyStamp(final String userAccessToken, final String stampRallyId, final String stampRallySpotcd, final OnAddMyStampListener onAddMyStampListener) {
        if (onAddMyStampListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Initialization is checked first. Then the token, the rally ID and the spot
                    // code are checked in that order, and each empty value gets status 9020 with
                    // its own message.
                    if (isInitialized()) {
                        if (StringUtil.isEmpty(userAccessToken)) {
                            onAddMyStampListener.onAddMyStamp(
                                    new RKZResponseStatus("9020",
                                            "\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
                        } else if (StringUtil.isEmpty(stampRallyId)) {
                            onAddMyStampListener.onAddMyStamp(
                                    new RKZResponseStatus("9020",
                                            "\u30b9\u30bf\u30f3\u30d7\u30e9\u30ea\u30fcID\u304c\u3042\u308a\u307e\u305b\u3093"));
                        } else if (StringUtil.isEmpty(stampRallySpotcd)) {
                            onAddMyStampListener.onAddMyStamp(
                                    new RKZResponseStatus("9020",
                                            "\u30b9\u30dd\u30c3\u30c8ID\u304c\u3042\u308a\u307e\u305b\u3093"));
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "add_contact");
                            params.put("contents[user_access_token]", userAccessToken);
                            // The contact class differs from the one stampComplete sends. The spot
                            // code is carried as an extra free column.
                            params.put("contents[contact_class_cd]", "0014");
                            params.put("contents[contact_method_class_cd]", "0009");
                            params.put("contents[free_columns][stamp_rally_cd]", stampRallyId);
                            params.put("contents[free_columns][stamp_rally_spot_cd]", stampRallySpotcd);
                            params = getRemoveNullParams(params);
                            new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                    // Only the response status is forwarded. The status code
                                    // string returned alongside it is not used.
                                    onAddMyStampListener.onAddMyStamp(rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        onAddMyStampListener.onAddMyStamp(
                                new RKZResponseStatus("9012",  "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    }
                }
            });
        }
    }

}
