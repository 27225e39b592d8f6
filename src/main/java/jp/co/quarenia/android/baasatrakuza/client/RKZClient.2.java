package jp.co.quarenia.android.baasatrakuza.client;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnExchangeCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponHighCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnUseMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;
import jp.co.quarenia.android.baasatrakuza.model.CouponHighCategory;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * Coupon and coupon-category request methods, which post work to a handler
 * and report results through listeners.
 */
public class RKZClient {

    /**
     * Shared by every RKZClient instance. It is read each time a runnable runs, not when the
     * request method is called.
     */
    private static Context appContext;
    /**
     * Created when the class is loaded, so it is bound to the looper of the thread that first
     * loads RKZClient, because the no-argument Handler constructor takes the current thread's
     * looper. Every validation error, initialization error and chained request below runs on that
     * thread, even when the caller is on another one.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * <p>
     * クーポンの交換
     * </p>
     * <p>
     * 交換結果をステータスコードで返します。
     * </p>
     *
     * @param userAccessToken ユーザアクセストークン
     * @param code クーポンコード
     * @param quantity 交換枚数
     * @param onExchangeCouponListener 交換結果取得リスナー
     */
    public void exchangeCoupon(final String userAccessToken, final String code, final Integer quantity, final OnExchangeCouponListener onExchangeCouponListener) {
        // With no listener there is nothing to report to, so nothing is posted and no request is
        // made.
        if (onExchangeCouponListener == null) {
            return;
        }
        // All checks run inside the posted runnable. Even invalid input is therefore reported
        // asynchronously and never from within this call.
        HANDLER.post(new Runnable() {
            public void run() {
                // Initialization is checked when the runnable runs, not when the method was
                // called.
                if (isInitialized()) {
                    if (StringUtil.isEmpty(userAccessToken)) {
                        onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
                        return;
                    }
                    if (StringUtil.isEmpty(code)) {
                        onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "マイクーポンコードがありません。"));
                        return;
                    }
                    // Null and anything below 1 are rejected: 0 or -3 fail here, while 1 and up go
                    // through. Only the first failing check is reported.
                    if (quantity == null || quantity < 1) {
                        onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "交換枚数は1以上の値にしてください。"));
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "exchange_coupon");
                    params.put("contents[coupon_cd]", code);
                    params.put("contents[user_access_token]", userAccessToken);
                    params.put("contents[quantity]", StringUtil.parseString(quantity));
                    // The returned map replaces params, and that map is what the connection
                    // receives.
                    params = getRemoveNullParams(params);
                    // The server's code and status are forwarded to the caller unchanged.
                    RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                        public void onGetStatusCode(String code, RKZResponseStatus rKZResponseStatus) {
                            onExchangeCouponListener.onExchangeCoupon(code, rKZResponseStatus);
                        }
                    });
                    connection.start();
                } else {
                    onExchangeCouponListener.onExchangeCoupon("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                }
            }
        });
    }

    /**
     * <p>
     * マイクーポンの使用
     * </p>
     * <p>
     * 使用結果をステータスコードで返します。
     * </p>
     *
     * @param userAccessToken ユーザアクセストークン
     * @param myCoupon マイクーポンモデル
     * @param onUseMyCouponListener 使用結果取得リスナー
     */
    public void useMyCoupon(final String userAccessToken, final MyCoupon myCoupon, final OnUseMyCouponListener onUseMyCouponListener) {
        if (onUseMyCouponListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    // This check must come before the getters below, which would otherwise throw
                    // NullPointerException. Coupon fields are checked before the token here, the
                    // reverse of exchangeCoupon, so a call missing both reports the coupon error.
                    if (myCoupon == null) {
                        onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "マイクーポン情報がありません。"));
                        return;
                    }
                    if (StringUtil.isEmpty(myCoupon.getCouponCd())) {
                        onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "クーポンコードがありません。"));
                        return;
                    }
                    if (StringUtil.isEmpty(myCoupon.getCode())) {
                        onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "マイクーポンコードがありません。"));
                        return;
                    }
                    if (StringUtil.isEmpty(userAccessToken)) {
                        onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
                        return;
                    }
                    String couponCode = myCoupon.getCouponCd();
                    String myCouponCode = myCoupon.getCode();
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "use_coupon");
                    // The MyCoupon's own code travels as contact_no and its coupon code as
                    // coupon_cd.
                    params.put("contents[contact_no]", myCouponCode);
                    params.put("contents[coupon_cd]", couponCode);
                    params.put("contents[user_access_token]", userAccessToken);
                    // Each call uses exactly one coupon, because the caller has no way to pass a
                    // quantity.
                    params.put("contents[quantity]", "1");
                    params = getRemoveNullParams(params);
                    RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                        public void onGetStatusCode(String code, RKZResponseStatus rKZResponseStatus) {
                            onUseMyCouponListener.onUseMyCoupon(code, rKZResponseStatus);
                        }
                    });
                    connection.start();
                } else {
                    onUseMyCouponListener.onUseMyCoupon("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                }
            }
        });
    }

    /**
     * <p>
     * マイクーポンの取得
     * </p>
     * <p>
     * マイクーポンの取得結果を返します。
     * </p>
     *
     * @param userAccessToken ユーザアクセストークン
     * @param code マイクーポンコード
     * @param onGetMyCouponListener マイクーポン取得結果リスナー
     */
    public void getMyCoupon(final String userAccessToken, final String code, final OnGetMyCouponListener onGetMyCouponListener) {
        if (onGetMyCouponListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    if (StringUtil.isEmpty(userAccessToken)) {
                        // Failures hand back a new, empty MyCoupon rather than null. Callers must
                        // read the status to tell success from failure.
                        onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
                        return;
                    }
                    if (StringUtil.isEmpty(code)) {
                        onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), new RKZResponseStatus("9020", "マイクーポンコードがありません。"));
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "get_my_coupon");
                    params.put("contents[user_access_token]", userAccessToken);
                    // The my-coupon code is sent as the contact_no search condition, with
                    // not_use_flg fixed to "0".
                    params.put("contents[search_condition][contact_no]", code);
                    params.put("contents[search_condition][not_use_flg]", "0");
                    params = getRemoveNullParams(params);
                    RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new MyCoupon(), new OnGetSingleDataListener() {
                        public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                            if (rKZResponseStatus.isSuccess()) {
                                final MyCoupon model = (MyCoupon) baseData;
                                // This second request looks up the coupon by the code from the
                                // fetched MyCoupon. getCoupon posts to HANDLER again, so the final
                                // callback comes only after both round trips.
                                getCoupon(model.getCouponCd(), new OnGetCouponListener() {
                                    public void onGetCoupon(Coupon coupon, RKZResponseStatus rKZResponseStatus) {
                                        if (rKZResponseStatus.isSuccess()) {
                                            model.setCoupon(coupon);
                                            // The status of the first response is not passed on.
                                            // On success the caller always receives a freshly
                                            // built "1001" status.
                                            onGetMyCouponListener.onGetMyCoupon(model, new RKZResponseStatus("1001", "正常終了"));
                                        } else {
                                            // A failed coupon lookup throws away the MyCoupon
                                            // already fetched. The caller gets an empty MyCoupon
                                            // together with the coupon request's status.
                                            onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), rKZResponseStatus);
                                        }
                                    }
                                });
                            } else {
                                onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), rKZResponseStatus);
                            }
                        }
                    });
                    connection.start();
                } else {
                    onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                }
            }
        });
    }

    /**
     * <p>
     * マイクーポンの配列取得
     * </p>
     * <p>
     * マイクーポンの配列取得結果を返します。<br>
     * 各マイクーポンのクーポンデータがセットされています。
     * </p>
     *
     * @param userAccessToken ユーザアクセストークン
     * @param rKZApiSearchCondition 検索条件リスト。SDKで用意されている定数を使用してください。
     * @param rKZApiSortCondition ソート条件リスト。SDKで用意されている定数を使用してください。
     * @param onGetMyCouponListListener マイクーポン配列取得結果リスナー
     */
    public void getMyCouponList(final String userAccessToken, final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetMyCouponListListener onGetMyCouponListListener) {
        if (onGetMyCouponListListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    if (StringUtil.isEmpty(userAccessToken)) {
                        onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "get_my_coupon");
                    params.put("contents[user_access_token]", userAccessToken);
                    params.put("contents[search_condition][not_use_flg]", "0");
                    // Condition params are merged after not_use_flg, so a returned entry with the
                    // same key replaces the "0" set above. A null list simply adds no conditions.
                    if (rKZApiSearchCondition != null) {
                        try {
                            params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), aPIE);
                            return;
                        }
                    }
                    if (rKZApiSortCondition != null) {
                        try {
                            params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), aPIE);
                            return;
                        }
                    }
                    params = getRemoveNullParams(params);
                    RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new MyCoupon(), new OnGetDataListListener() {
                        public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                            if (rKZResponseStatus.isSuccess()) {
                                final List<MyCoupon> modelList = new ArrayList<MyCoupon>();
                                for (BaseData data : baseDataList) {
                                    modelList.add((MyCoupon) data);
                                }
                                // This second request carries no search or sort conditions, so
                                // every coupon is fetched. It is made even when modelList is
                                // empty, and the whole list is handed to setCoupon on each
                                // MyCoupon.
                                getCouponList(null, null, new OnGetCouponListListener() {
                                    public void onGetCouponList(List<Coupon> couponList, RKZResponseStatus rKZResponseStatus) {
                                        if (rKZResponseStatus.isSuccess()) {
                                            for (MyCoupon model : modelList) {
                                                model.setCoupon(couponList);
                                            }
                                            onGetMyCouponListListener.onGetMyCouponList(modelList, new RKZResponseStatus("1001", "正常終了"));
                                        } else {
                                            // If the coupon list fails, the my-coupon results
                                            // already received are dropped. The caller gets an
                                            // empty list with that failure status.
                                            onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), rKZResponseStatus);
                                        }
                                    }
                                });
                            } else {
                                onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), rKZResponseStatus);
                            }
                        }
                    });
                    connection.start();
                } else {
                    onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                }
            }
        });
    }

    /**
     * <p>クーポン大分類マスタ（master）配列の取得</p>
     * <p>
     * 指定条件に合致するクーポン大分類マスタ（master）の配列を返します。<br>
     * 条件を指定しなかった場合は、すべてのクーポン大分類マスタが対象です。
     * </p>
     *
     * @param rKZApiSearchCondition 検索条件リスト。SDKで用意されている定数を使用してください。
     * @param rKZApiSortCondition ソート条件リスト。SDKで用意されている定数を使用してください。
     * @param onGetCouponHighCategoryListener クーポン大分類マスタ配列取得結果リスナー
     */
    public void getCouponHighCategory(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetCouponHighCategoryListener onGetCouponHighCategoryListener) {
        if (onGetCouponHighCategoryListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "get_master");
                    params.put("contents[object_name]", "coupon_high_category");
                    // Every master request sends not_use_flg "0" unless a search condition
                    // supplies the same key.
                    params.put("contents[search_condition][not_use_flg]", "0");
                    if (rKZApiSearchCondition != null) {
                        try {
                            params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(new ArrayList<CouponHighCategory>(), aPIE);
                            return;
                        }
                    }
                    if (rKZApiSortCondition != null) {
                        try {
                            params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(new ArrayList<CouponHighCategory>(), aPIE);
                            return;
                        }
                    }
                    params = getRemoveNullParams(params);
                    RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new CouponHighCategory(), new OnGetDataListListener() {
                        public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                            // The list is created before the success check, so a failed response
                            // still yields an empty, non-null list alongside the server status.
                            List<CouponHighCategory> list = new ArrayList<CouponHighCategory>();
                            if (rKZResponseStatus.isSuccess()) {
                                for (BaseData data : baseDataList) {
                                    CouponHighCategory modelData = (CouponHighCategory) data;
                                    list.add(modelData);
                                }
                            }
                            onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(list, rKZResponseStatus);
                        }
                    });
                    connection.start();
                } else {
                    onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(new ArrayList<CouponHighCategory>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                }
            }
        });
    }

    /**
     * <p>クーポン中分類マスタ（master）配列の取得</p>
     * <p>
     * 指定条件に合致するクーポン中分類マスタ（master）の配列を返します。<br>
     * 条件を指定しなかった場合は、すべてのクーポン中分類マスタが対象です。
     * </p>
     *
     * @param rKZApiSearchCondition 検索条件リスト。SDKで用意されている定数を使用してください。
     * @param rKZApiSortCondition ソート条件リスト。SDKで用意されている定数を使用してください。
     * @param onGetCouponMiddleCategoryListener クーポン中分類マスタ配列取得結果リスナー
     */
    public void getCouponMiddleCategory(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetCouponMiddleCategoryListener onGetCouponMiddleCategoryListener) {
        if (onGetCouponMiddleCategoryListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "get_master");
                    params.put("contents[object_name]", "coupon_middle_category");
                    params.put("contents[search_condition][not_use_flg]", "0");
                    if (rKZApiSearchCondition != null) {
                        try {
                            params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(new ArrayList<CouponMiddleCategory>(), aPIE);
                            return;
                        }
                    }
                    if (rKZApiSortCondition != null) {
                        try {
                            params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                        } catch (RKZResponseStatus aPIE) {
                            onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(new ArrayList<CouponMiddleCategory>(), aPIE);
                            return;
                        }
                    }
                    params = getRemoveNullParams(params);
                    RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new CouponMiddleCategory(), new OnGetDataListListener() {
                        public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                            List<CouponMiddleCategory> list = new ArrayList<CouponMiddleCategory>();
                            if (rKZResponseStatus.isSuccess()) {
                                for (BaseData data : baseDataList) {
                                    CouponMiddleCategory modelData = (CouponMiddleCategory) data;
                                    list.add(modelData);
                                }
                            }
                            onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(list, rKZResponseStatus);
                        }
                    });
                    connection.start();
                } else {
                    // Unlike most methods here, the initialization error is posted back to HANDLER
                    // a second time rather than delivered inside this run. The listener is
                    // therefore called on a later pass of the same looper.
                    HANDLER.post(new Runnable() {
                        public void run() {
                            onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(new ArrayList<CouponMiddleCategory>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                        }
                    });
                }
            }
        });
    }

    /**
     * <p>クーポン中分類マスタの追加</p>
     * <p>
     * クーポン中分類マスタを追加します。
     * </p>
     *
     * @param couponMiddleCategory クーポン中分類モデル
     * @param onAddCouponMiddleCategoryListener クーポン中分類追加結果リスナー
     */
    public void addCouponMiddleCategory(final CouponMiddleCategory couponMiddleCategory, final OnAddCouponMiddleCategoryListener onAddCouponMiddleCategoryListener) {
        if (onAddCouponMiddleCategoryListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    // Checked in this order: model, name, then parent code. Only the first missing
                    // item is reported.
                    if (couponMiddleCategory == null) {
                        onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン中分類情報がありません。"));
                        return;
                    } else if (StringUtil.isEmpty(couponMiddleCategory.getName())) {
                        onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン中分類名称がありません。"));
                        return;
                    } else if (StringUtil.isEmpty(couponMiddleCategory.getParentCd())) {
                        onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン大分類コードがありません。"));
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    // Both calls run on the caller's model before its attributes are read, so they
                    // shape what getAttributesParams receives.
                    couponMiddleCategory.removeFixationItemsFromAttributes();
                    couponMiddleCategory.removeUnnecessaryItemsFromAttributes();
                    // Attribute-derived entries go in first, so any fixed key put below with the
                    // same name replaces them, as HashMap.put overwrites existing values. Moving
                    // this line after the fixed puts could let attributes override the name,
                    // parent code or sort number.
                    params.putAll(getAttributesParams(couponMiddleCategory.getAttributes(), true));
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "add_master");
                    // An empty code is left out of the request entirely rather than sent blank.
                    if (!StringUtil.isEmpty(couponMiddleCategory.getCode())) {
                        params.put("contents[code]", couponMiddleCategory.getCode());
                    }
                    params.put("contents[object_name]", "coupon_middle_category");
                    params.put("contents[name]", couponMiddleCategory.getName());
                    // The sort number is sent as a string, like every other value in params.
                    params.put("contents[free_columns][sort_no]", StringUtil.parseString(couponMiddleCategory.getSortNo()));
                    params.put("contents[free_columns][short_name]", couponMiddleCategory.getShortName());
                    params.put("contents[free_columns][parent_cd]", couponMiddleCategory.getParentCd());
                    params = getRemoveNullParams(params);
                    RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                        public void onGetStatusCode(String code, RKZResponseStatus rKZResponseStatus) {
                            onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory(code, rKZResponseStatus);
                        }
                    });
                    connection.start();
                } else {
                    // As in getCouponMiddleCategory, the initialization error goes through a
                    // second post. It arrives one handler pass later than the validation errors
                    // above.
                    HANDLER.post(new Runnable() {
                        public void run() {
                            onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                        }
                    });
                }
            }
        });
    }

}
