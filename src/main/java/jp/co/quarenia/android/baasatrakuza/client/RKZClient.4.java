package jp.co.quarenia.android.baasatrakuza.client;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * Every public method returns at once and reports only through its listener. With a null listener
 * nothing is sent and nothing is reported. Failures always come with an empty model object or
 * list, never null.
 */
public class RKZClient {

    // -------------------------------------------------------------
    // private
    // -------------------------------------------------------------
    private static Context appContext;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class. Every
     * posted validation and error callback runs on that thread, so the class must first be touched
     * on a thread that has a Looper, normally the main thread.
     */
    private static final Handler HANDLER = new Handler();

    // --------------------
    // get_contact_list
    // --------------------
    // 検知ビーコン取得
    public void getDetectBeaconContact(final String userAccessToken,
            final List<RKZSearchCondition> rKZApiSearchCondition,
            final List<RKZSortCondition> rKZApiSortCondition,
            final OnGetDetectBeaconContactListener onGetDetectBeaconContactListener) {

        // A null listener makes the whole call a no-op, because results have nowhere to go.
        if(onGetDetectBeaconContactListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    // Initialization is checked when the posted Runnable runs, not when the method
                    // is called. When it fails, the listener gets an empty list and 9012.
                    if(isInitialized()) {
                        final Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                        params.put("action", "get_contact_list");
                        params.put("contents[user_access_token]",userAccessToken);
                        // Fixed class codes restrict the result to beacon contacts. They are put
                        // before the caller's conditions, so a caller condition that yields the
                        // same key replaces them.
                        params.put("contents[search_condition][contact_class_cd]",    "0012");    // 連絡種別分類（固定値：0012（ビーコン））
                        params.put("contents[search_condition][contact_method_class_cd]",    "0008");    // 連絡方法分類（固定値：0008）
                        if(rKZApiSearchCondition != null) {
                            try {
                                // If a condition cannot be converted, the listener gets an empty
                                // list and the thrown status, and no request is sent.
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            }catch (RKZResponseStatus aPIE){
                                onGetDetectBeaconContactListener.onGetDetectBeaconContact(new ArrayList<BeaconDetectContact>(), aPIE);
                                return;
                            }
                        }
                        if(rKZApiSortCondition != null) {
                            try {
                                params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                            }catch (RKZResponseStatus aPIE){
                                onGetDetectBeaconContactListener.onGetDetectBeaconContact(new ArrayList<BeaconDetectContact>(), aPIE);
                                return;
                            }
                        }

                        // null値を除去
                        final Map<String, Object> sendParams = getRemoveNullParams(params);

                        // start() returns at once, and the result arrives only through the given
                        // listener.
                        new RKZGetDataListConnection(appContext, sendParams,
                                new BeaconDetectContact(), new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                List<BeaconDetectContact> modelList = new ArrayList<BeaconDetectContact>();

                                // 取得に成功したら詰め替え
                                if(rKZResponseStatus.isSuccess()) {
                                    for (BaseData baseData : baseDataList) {
                                        // The cast assumes every element is a BeaconDetectContact.
                                        // Any other element type throws ClassCastException inside
                                        // the callback.
                                        BeaconDetectContact beaconDetectContact = (BeaconDetectContact) baseData;
                                        modelList.add(beaconDetectContact);
                                    }
                                }

                                onGetDetectBeaconContactListener.onGetDetectBeaconContact(modelList, rKZResponseStatus);
                            }
                        }).start();
                    } else {
                        onGetDetectBeaconContactListener.onGetDetectBeaconContact(
                                new ArrayList<BeaconDetectContact>(),
                                new RKZResponseStatus("9012","RKZClient初期化エラー")
                        );
                    }
                }
            });
        }
    }

    // --------------------
    // get_news_list
    // --------------------
    // ニュース取得
    public void getNews(final String newsId,
            final OnGetNewsListener onGetNewsListener) {

        // The tenant is read from preferences at call time, before the posted initialization
        // check. An empty tenant is still reported later, as 9020, by the overload.
        Preference pref = Preference.getInstance();
        String tenantId = pref.getTenantId(appContext);

        this.getNews(newsId,tenantId,onGetNewsListener);
    }

    // ニュース取得（別テナントのニュースを取得する場合）
    public void getNews(final String newsId,
            final String tenantId,
            final OnGetNewsListener onGetNewsListener) {

        if(onGetNewsListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // Checks run in this order: newsId first, then tenantId. Both failures
                        // give 9020 with a fresh empty News.
                        if (StringUtil.isEmpty(newsId)) {
                            // ニュースIDが空だったらエラー
                            onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9020", "ニュースIdがありません。"));
                        } else if(StringUtil.isEmpty(tenantId)) {
                            // テナントIDが空だったらエラー
                            onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9020", "テナントIDがありません"));
                        }else {
                            final Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            // tenant_id is always the caller's own tenant from preferences. The
                            // tenantId argument only selects whose news to search, through
                            // search_tenant_id.
                            params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                            params.put("action", "get_news_list");
                            params.put("contents[search_condition][news_id]",newsId);
                            // The tenantId argument has already been checked non-empty, so the
                            // search always names a tenant.
                            params.put("contents[search_tenant_id]",tenantId);

                            // null値を除去
                            final Map<String, Object> sendParams = getRemoveNullParams(params);

                            new RKZGetSingleDataConnection(appContext, sendParams,
                                    new News(), new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                    // A fresh News is the result on any failure, so the listener
                                    // never receives null.
                                    News news = new News();

                                    // 取得に成功したら詰め替え
                                    if(rKZResponseStatus.isSuccess()) {
                                        // On success the returned object is passed through without
                                        // being copied into the default News.
                                        news = (News) baseData;
                                    }

                                    onGetNewsListener.onGetNews(news,rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9012","RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    // 今日公開のニュースを取得する（配信日付をサーバーから取得）
    public void getReleasedNewsList(final Integer limit,
            final List<RKZSearchCondition> rKZApiSearchCondition,
            final List<RKZSortCondition> rKZApiSortCondition,
            final OnGetReleasedNewsListListener onGetReleasedNewsListListener) {
        if(onGetReleasedNewsListListener != null) {
            // This method neither posts to HANDLER nor checks isInitialized itself. The request
            // starts from getSystemDate's callback. A failed system-date status reaches the
            // listener unchanged, with an empty list.
            getSystemDate(new OnGetSystemDateListener() {
                @Override
                public void onGetSystemDateListener(Calendar rakuzaSystemDate, RKZResponseStatus rKZResponseStatus) {
                    if(rKZResponseStatus.isSuccess()) {
                        final Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                        params.put("action", "get_news_list");
                        // Both bounds use the server's current minute. A release_from_date at or
                        // before now and a release_end_date at or after now select news that is
                        // live at that minute. The value and its operator are joined by the
                        // character U+2200.
                        params.put("contents[search_condition][release_from_date]",CalendarUtil.getMinuteText(rakuzaSystemDate)+"\u2200less_than_include");
                        params.put("contents[search_condition][release_end_date]",CalendarUtil.getMinuteText(rakuzaSystemDate)+"\u2200greater_than_include");
                        params.put("contents[search_condition][release_flg]","1");
                        // A null limit is sent as an empty string, not dropped.
                        // getRemoveNullParams removes only nulls. Unlike getNewsList, a negative
                        // limit is not rejected here.
                        if(limit != null) {
                            params.put("contents[limit]", StringUtil.parseString(limit));
                        } else {
                            params.put("contents[limit]", "");
                        }

                        if(rKZApiSearchCondition != null) {
                            try {
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            }catch (RKZResponseStatus aPIE){
                                // A condition conversion failure skips the request and returns the
                                // thrown status with an empty list.
                                onGetReleasedNewsListListener.onGetReleasedNewsListListener(new ArrayList<News>(), aPIE);
                                return;
                            }
                        }
                        if(rKZApiSortCondition != null) {
                            try {
                                params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                            }catch (RKZResponseStatus aPIE){
                                onGetReleasedNewsListListener.onGetReleasedNewsListListener(new ArrayList<News>(), aPIE);
                                return;
                            }
                        }

                        // null値を除去
                        final Map<String, Object> sendParams = getRemoveNullParams(params);

                        new RKZGetDataListConnection(appContext, sendParams,
                                new News(), new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                List<News> modelList = new ArrayList<News>();

                                // 取得に成功したら詰め替え
                                if(rKZResponseStatus.isSuccess()) {
                                    for (BaseData baseData : baseDataList) {
                                        News news = (News) baseData;
                                        modelList.add(news);
                                    }
                                }

                                onGetReleasedNewsListListener.onGetReleasedNewsListListener(modelList, rKZResponseStatus);
                            }
                        }).start();
                    } else {
                        // When the system date cannot be fetched, no news request is made.
                        onGetReleasedNewsListListener.onGetReleasedNewsListListener(new ArrayList<News>(), rKZResponseStatus);
                    }
                }
            });
        }
    }

    // 全てのニュースを取得する
    public void getNewsList(final Integer limit,
            final List<RKZSearchCondition> rKZApiSearchCondition,
            final List<RKZSortCondition> rKZApiSortCondition,
            final OnGetNewsListListener onGetNewsListListener) {

        if(onGetNewsListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // Null and zero are both accepted. Only a negative limit is refused, with
                        // 9020 and an empty list.
                        if(limit == null || limit >= 0 ) {
                            final Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                            params.put("action", "get_news_list");
                            if(limit != null ) {
                                params.put("contents[limit]", StringUtil.parseString(limit));
                            } else {
                                params.put("contents[limit]","");
                            }

                            if(rKZApiSearchCondition != null) {
                                try {
                                    params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                                }catch (RKZResponseStatus aPIE){
                                    onGetNewsListListener.onGetNewsList(new ArrayList<News>(), aPIE);
                                    return;
                                }
                            }
                            if(rKZApiSortCondition != null) {
                                try {
                                    params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
                                }catch (RKZResponseStatus aPIE){
                                    onGetNewsListListener.onGetNewsList(new ArrayList<News>(), aPIE);
                                    return;
                                }
                            }

                            // null値を除去
                            final Map<String, Object> sendParams = getRemoveNullParams(params);

                            new RKZGetDataListConnection(appContext, sendParams,
                                    new News(), new OnGetDataListListener() {
                                @Override
                                public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                    List<News> modelList = new ArrayList<News>();

                                    // 取得に成功したら詰め替え
                                    if(rKZResponseStatus.isSuccess()) {
                                        for (BaseData baseData : baseDataList) {
                                            News news = (News) baseData;
                                            modelList.add(news);
                                        }
                                    }

                                    onGetNewsListListener.onGetNewsList(modelList, rKZResponseStatus);
                                }
                            }).start();
                        }else {
                            // A negative limit is refused before any parameters are built.
                            onGetNewsListListener.onGetNewsList(new ArrayList<News>(), new RKZResponseStatus("9020", "limitは０以上の値を設定してください。"));
                        }
                    } else {
                        onGetNewsListListener.onGetNewsList(new ArrayList<News>(), new RKZResponseStatus("9012","RKZClient初期化エラー"));
                    }
                }
            });
        }
    }


    // --------------------
    // get_master
    // news_read_history
    // --------------------
    // ニュース閲覧履歴取得
    public void getNewsReadHistory(final String newsId,
            final String userAccessToken,
            final OnGetNewsReadHistoryListener onGetNewsReadHistoryListener) {

        // The tenant is taken from preferences at call time, so this form only looks up history
        // for the own tenant's news.
        Preference pref = Preference.getInstance();
        String tenantId = pref.getTenantId(appContext);

        this.getNewsReadHistory(newsId, tenantId, userAccessToken,onGetNewsReadHistoryListener);
    }

    // ニュース閲覧履歴取得（別テナントのニュースを取得する場合）
    public void getNewsReadHistory(final String newsId,
            final String tenantId,
            final String userAccessToken,
            final OnGetNewsReadHistoryListener onGetNewsReadHistoryListener) {

        if(onGetNewsReadHistoryListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // Checks run in this order: newsId, then userAccessToken, then tenantId.
                        // The first empty one decides which 9020 message is returned.
                        if(StringUtil.isEmpty(newsId)) {
                            onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(), new RKZResponseStatus("9020","ニュースIdがありません。"));
                        } else if(StringUtil.isEmpty(userAccessToken)) {
                            onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(), new RKZResponseStatus("9020","ユーザアクセストークンがありません。"));
                        } else if(StringUtil.isEmpty(tenantId)) {
                            onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(), new RKZResponseStatus("9020","テナントIDがありません"));
                        } else {
                            final Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            // The request is made as the own tenant. The tenantId argument is used
                            // only as news_tenant_id in the search condition.
                            params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                            params.put("action", "get_master");
                            params.put("contents[object_name]","news_read_history");    // ニュース閲覧履歴マスタのマスタデータAPI名
                            params.put("contents[search_condition][news_tenant_id]", tenantId);
                            params.put("contents[search_condition][news_id]",newsId);
                            params.put("contents[search_condition][user_access_token]",userAccessToken);
                            // Only rows whose not_use_flg is 0 are searched.
                            params.put("contents[search_condition][not_use_flg]","0");  // 未使用フラグ

                            // null値を除去
                            final Map<String, Object> sendParams = getRemoveNullParams(params);

                            new RKZGetSingleDataConnection(appContext, sendParams,
                                    new NewsReadHistory(), new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                    NewsReadHistory newsReadHistory = new NewsReadHistory();

                                    // 取得に成功したら詰め替え
                                    if(rKZResponseStatus.isSuccess()) {
                                        // On success the newsId argument overwrites whatever id
                                        // the record carried, and readFlg is forced true, because
                                        // an existing row counts as read.
                                        newsReadHistory = (NewsReadHistory) baseData;
                                        newsReadHistory.setNewsId(newsId);                                                   // ニュースId
                                        newsReadHistory.setReadFlg(true);
                                    } else if(rKZResponseStatus.getStatusCode().equals("9011")) {
                                        // 取得した履歴が０件の場合
                                        newsReadHistory.setNewsId(newsId);
                                        newsReadHistory.setReadFlg(false);
                                        // The replacement status is a success, so callers that
                                        // check isSuccess treat unread news as a normal result.
                                        rKZResponseStatus = new RKZResponseStatus("1001", "正常終了");
                                    }

                                    onGetNewsReadHistoryListener.onGetNewsReadHistory(newsReadHistory,rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(), new RKZResponseStatus("9012","RKZClient初期化エラー"));
                    }
                }
            });
        }
    }

    // ニュース閲覧履歴取得（一覧）
    public void getNewsReadHistoryList(
            final String userAccessToken,
            final OnGetNewsReadHistoryListListener onGetNewsReadHistoryListListener) {

        if(onGetNewsReadHistoryListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        if(StringUtil.isEmpty(userAccessToken)) {
                            onGetNewsReadHistoryListListener.onGetNewsReadHistoryList(new ArrayList<NewsReadHistory>(), new RKZResponseStatus("9020","ユーザアクセストークンがありません。"));
                        } else {
                            final Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                            params.put("action", "get_master");
                            params.put("contents[object_name]","news_read_history");    // ニュース閲覧履歴マスタのマスタデータAPI名
                            params.put("contents[search_condition][user_access_token]",userAccessToken);
                            params.put("contents[search_condition][not_use_flg]","0");  // 未使用フラグ
                            // The results are ordered by news_id as the first sort key. sort_type
                            // is sent as the fixed code given.
                            params.put("contents[order_condition][news_id][sort_no]","1");
                            params.put("contents[order_condition][news_id][sort_type]","0001");

                            // null値を除去
                            final Map<String, Object> sendParams = getRemoveNullParams(params);

                            new RKZGetDataListConnection(appContext, sendParams,
                                    new NewsReadHistory(), new OnGetDataListListener() {
                                @Override
                                public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                    List<NewsReadHistory> modelList = new ArrayList<NewsReadHistory>();

                                    // 取得に成功したら詰め替え
                                    if(rKZResponseStatus.isSuccess()) {
                                        // The list is filled only on success. Any failure,
                                        // including an empty result, gives an empty list with the
                                        // server's status.
                                        for (BaseData baseData : baseDataList) {
                                            NewsReadHistory newsReadHistory =(NewsReadHistory) baseData;
                                            // Every returned row is marked read, since a history
                                            // row exists only for read news.
                                            newsReadHistory.setReadFlg(true);
                                            modelList.add(newsReadHistory);
                                        }
                                    }

                                    onGetNewsReadHistoryListListener.onGetNewsReadHistoryList(modelList,rKZResponseStatus);
                                }
                            }).start();
                        }
                    } else {
                        onGetNewsReadHistoryListListener.onGetNewsReadHistoryList(new ArrayList<NewsReadHistory>(), new RKZResponseStatus("9012","RKZClient初期化エラー"));
                    }
                }
            });
        }
    }


    // --------------------
    // add_master
    // news_read_history
    // --------------------
    // ニュース閲覧履歴登録
    public void registNewsReadHistory(final String newsId,
            final String userAccessToken,
            final Calendar readDate,
            final OnRegistNewsReadHistoryListener onRegistNewsReadHistoryListener) {

        // The own tenant from preferences is used as the news tenant. Registering for another
        // tenant's news needs the longer overload.
        Preference pref = Preference.getInstance();
        String tenantId = pref.getTenantId(appContext);

        this.registNewsReadHistory(newsId, tenantId, userAccessToken, readDate, onRegistNewsReadHistoryListener);
    }

    // ニュース閲覧履歴登録（別テナントのニュースを登録する場合）
    public void registNewsReadHistory(final String newsId,
            final String tenantId,
            final String userAccessToken,
            final Calendar readDate,
            final OnRegistNewsReadHistoryListener onRegistNewsReadHistoryListener) {

        if(onRegistNewsReadHistoryListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // Checks run in this order: newsId, tenantId, userAccessToken, readDate.
                        // The code 9020 is passed both as the statusCode argument and inside the
                        // status.
                        if(StringUtil.isEmpty(newsId)) {
                            onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",new RKZResponseStatus("9020","ニュースIdがありません。"));
                        }else if(StringUtil.isEmpty(tenantId)) {
                            onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",new RKZResponseStatus("9020","テナントIDがありません"));
                        }else if(StringUtil.isEmpty(userAccessToken)) {
                            onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",new RKZResponseStatus("9020","ユーザアクセストークンがありません。"));
                        } else if(readDate == null) {
                            onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",new RKZResponseStatus("9020","日付データがありません。"));
                        } else {
                            final Map<String, Object> params = new HashMap<String, Object>();

                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                            params.put("action", "add_master");
                            params.put("contents[object_name]","news_read_history");    // ニュース閲覧履歴マスタのマスタデータAPI名
                            // The record name is the three values joined with no separator. For
                            // example, tenant "t1", news "n2" and token "u3" give "t1n2u3".
                            params.put("contents[name]",tenantId + newsId + userAccessToken);
                            // The news tenant is stored as a free column, while tenant_id above
                            // stays the caller's own tenant.
                            params.put("contents[free_columns][news_tenant_id]",tenantId);
                            params.put("contents[free_columns][user_access_token]",userAccessToken);
                            params.put("contents[free_columns][news_id]",newsId);
                            // readDate is guaranteed non-null here by the check above. It is sent
                            // in the same minute-text form used for the release-date search.
                            params.put("contents[free_columns][read_date]",CalendarUtil.getMinuteText(readDate));

                            // null値を除去
                            final Map<String, Object> sendParams = getRemoveNullParams(params);

                            new RKZGetStatusCodeConnection(appContext, sendParams,
                                    new OnGetStatusCodeListener() {
                                        @Override
                                        public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                            // The server's status code and response are forwarded
                                            // as they are, with no success or failure branching
                                            // here.
                                            onRegistNewsReadHistoryListener.onRegistNewsReadHistory(statusCode,rKZResponseStatus);
                                        }
                                    }).start();
                        }
                    } else {
                        // When not initialized, 9012 is passed both as the statusCode argument and
                        // inside the status.
                        onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9012",new RKZResponseStatus("9012","RKZClient初期化エラー"));
                    }
                }
            });
        }
    }
}
