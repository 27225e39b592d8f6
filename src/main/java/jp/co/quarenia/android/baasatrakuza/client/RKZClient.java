package jp.co.quarenia.android.baasatrakuza.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddMyStampListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnExchangeCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetAcquisitionStateOfStampListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetContactHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponHighCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetPointListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallyListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallySpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemListAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnStampCompleteListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnUseMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;
import jp.co.quarenia.android.baasatrakuza.model.CouponHighCategory;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;
import jp.co.quarenia.android.baasatrakuza.model.MyStampHistory;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.model.Point;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.Spot;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;
import jp.co.quarenia.android.baasatrakuza.model.UsedLanguage;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.model.UserInfo;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * Eagerly built singleton with a private constructor; the Context and Handler it uses are static,
 * so the shared instance and the static isInitialized check always see the same state no matter
 * which caller set it.
 */
public class RKZClient {

	// アプリケーションコンテキスト
	private static Context appContext = null;

	// インスタンス
	private static final RKZClient INSTANCE = new RKZClient();

	// ハンドラー
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * コンストラクタ<br>
	 * シングルトンパターンのためprivateとする
	 */
	private RKZClient() {

	}

	/**
	 * インスタンスを返す。<br>
	 *
	 * @return RKZClient
	 */
	public static RKZClient getInstance() {
		// The instance is created during class initialization, so every caller receives the same
		// object; there is no lazy creation and no per-caller configuration, and all tenant data
		// comes from Preference through the static Context.
		return INSTANCE;
	}

	/**
	 * 初期化されているか確認する。<br>
	 * アプリケーションコンテキストがnullの場合はfalseとする。<br>
	 * テナントIDとテナントベースURLとテナントセキュリティキーと登録イベント番号のいずれかが空ならfalseとする。<br>
	 *
	 * @return boolean
	 */
	public static boolean isInitialized() {

		// Preferenceインスタンス
		Preference pref = null;

		// The result stays false unless the Context check and all four Preference lookups succeed;
		// StringUtil.isEmpty rejects each missing value, so, for example, a tenant that has an id,
		// a base URL and an event number but no security key still counts as uninitialized.
		boolean result = false;

		// アプリケーションコンテキストチェック
		if (appContext != null) {
			// Preference values are read through appContext, which is why the Context must be
			// checked first; before initialize has stored a Context there is nothing to read with
			// and the method returns false.
			pref = Preference.getInstance();

			// テナント情報チェック
			if (!StringUtil.isEmpty(pref.getTenantId(appContext)) && !StringUtil.isEmpty(pref.getTenantBaseUrl(appContext))
					&& !StringUtil.isEmpty(pref.getTenantSecurityKey(appContext)) && !StringUtil.isEmpty(pref.getRegistEventNo(appContext))) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 端末情報を初期化する。<br>
	 *
	 * @param Context
	 *            アプリケーションコンテキスト
	 * @param String
	 *            tenantKey テナント呼出キー
	 * @param OnInitializeListener
	 *            初期化後イベントリスナ
	 */
	public void initialize(Context context, final String tenantKey, final OnInitializeListener onInitializeListener) {

		// The null-listener return happens before appContext is assigned, so calling initialize
		// without a listener leaves the client without a Context and every later request reports
		// the initialization error.
		if (onInitializeListener == null) {
			return;
		}

		// アプリケーションコンテキストを取得
		appContext = context.getApplicationContext();

		// appContext is assigned synchronously before the post, so isInitialized can already see a
		// Context before InitializeConnection has run; the empty-key check and the connection
		// start both happen later, on the main Looper.
		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				// An empty or null tenant key is rejected with status 9012 rather than the 9020
				// used for missing arguments elsewhere, so callers cannot tell it apart from the
				// generic initialization error by code alone.
				if (StringUtil.isEmpty(tenantKey)) {

					// テナントキーが未設定の場合
					onInitializeListener.onInitialize(false,
							new RKZResponseStatus("9012",
									"\u30c6\u30ca\u30f3\u30c8\u8a8d\u8a3c\u30ad\u30fc\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"));

				} else {

					// InitializeConnection receives the listener itself, so the outcome of a
					// non-empty key is reported by that connection and not by this method; this
					// Runnable only decides whether to start it.
					new InitializeConnection(appContext, tenantKey, onInitializeListener).start();

				}
			}
		});
	}

	/**
	 * 顧客を登録する。
	 *
	 * @param User
	 *            user 対象顧客
	 * @param OnGetUserListener
	 *            顧客取得イベントリスナ
	 */
	public void registUser(final User user, final OnGetUserListener onGetUserListener) {

		// With no listener there is nowhere to report a result, so the method returns before
		// posting and no request is sent at all; this guard opens most request methods below.
		if (onGetUserListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				// The initialization check runs inside the posted Runnable on the main Looper
				// rather than on the calling thread, so its answer reflects the state at the time
				// the Runnable runs, not at the time of the call.
				if (RKZClient.isInitialized()) {

					// A null user is answered with an empty User and 9020, so the listener always
					// receives a non-null User and must look at the status to tell failure from
					// success.
					if (user == null) {
						// 対象顧客情報が無い場合

						onGetUserListener.onGetUser(new User(),
								new RKZResponseStatus("9020",
										"\u9867\u5ba2\u60c5\u5831\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));

					} else {

						// APIパラメータ
						Map<String, Object> params = new HashMap<String, Object>();

						// Preferenceインスタンス
						Preference pref = Preference.getInstance();

						// 属性情報のfixation_flgと不要な項目を削除
						user.removeFixationItemsFromAttributes();
						// Both remove calls mutate the caller's User in place: fixed and
						// unnecessary keys are dropped from its attribute map before it is
						// flattened, so those keys never reach getAttributesParams and are gone
						// from the object after this call.
						user.removeUnnecessaryItemsFromAttributes();

						// 顧客属性情報を取り出し
						params.putAll(getAttributesParams(user.getAttributes(), true));

						// 共通API項目を設定
						params.put("tenant_id", pref.getTenantId(appContext));
						// The attribute entries were added first, so the fixed keys here and the
						// getUserParams entries added below replace any attribute that flattens to
						// the same key; an attribute named user_id, for instance, becomes
						// contents[free_columns][user_id] and is then overwritten by the value
						// from user.getUserId().
						params.put("action", "regist_user");
						params.put("contents[mode]", "execute");
						// The event number is another of the four values isInitialized requires,
						// so it is guaranteed non-empty whenever this branch runs.
						params.put("contents[event_no]", pref.getRegistEventNo(appContext));

						// 編集対象項目を設定
						params.putAll(getUserParams(user, true));

						// 追加パラメータからnull値を除去
						params = getRemoveNullParams(params);

						// 顧客取得を開始
						new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {

							// The connection was handed an empty User of the expected type, and
							// the callback casts baseData back to User; on failure the listener
							// gets a fresh empty User instead of whatever baseData holds, a
							// pattern repeated by every single-item request in this class.
							@Override
							public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

								User user = new User();

								// 通信に成功している場合
								if (status.isSuccess()) {
									user = (User) baseData;
								}

								// The status object from the connection is passed through
								// unchanged, so the caller sees the server's code and message on
								// both success and failure.
								onGetUserListener.onGetUser(user, status);
							}
						}).start();

					}
				} else {

					// RKZClient初期化エラーの場合
					onGetUserListener.onGetUser(new User(),
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));

				}
			}
		});
	}

	/**
	 * ユーザアクセストークンを使用して顧客情報を取得する。<br>
	 *
	 * @param String
	 *            userAccessToken 顧客のアクセストークン
	 * @param OnGetUserListener
	 *            顧客取得イベントリスナ
	 */
	public void getUser(final String userAccessToken, final OnGetUserListener onGetUserListener) {

		// Same guard as registUser: without a listener nothing is posted and no request is made.
		if (onGetUserListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

					// Only an empty or null token is rejected here; the token is the sole lookup
					// key, and tenant_id is sent both at top level and inside contents.
					if (StringUtil.isEmpty(userAccessToken)) {

						// ユーザアクセストークンが無い場合
						onGetUserListener.onGetUser(new User(),
								new RKZResponseStatus("9020",
										"\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));

					} else {

						// APIパラメータ
						Map<String, Object> params = new HashMap<String, Object>();

						// Preferenceインスタンス
						Preference pref = Preference.getInstance();

						// 共通API項目を設定
						params.put("tenant_id", pref.getTenantId(appContext));
						// get_user is also the first step of getPoint, registPushDeviceToken and
						// editUser, which rely on this method's initialization and token checks
						// instead of repeating them.
						params.put("action", "get_user");

						// 検索対象項目を設定
						params.put("contents[tenant_id]", pref.getTenantId(appContext));
						// A non-empty token is sent as given; no trimming or format check happens
						// on the client side.
						params.put("contents[user_access_token]", userAccessToken);

						// 追加パラメータからnull値を除去
						params = getRemoveNullParams(params);

						// 顧客情報取得を開始
						new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {

							@Override
							public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

								User user = new User();

								// 通信に成功している場合
								if (status.isSuccess()) {
									// The cast relies on the connection producing a User for the
									// User prototype it was given; on any failure status the empty
									// User created above is returned instead.
									user = (User) baseData;
								}

								onGetUserListener.onGetUser(user, status);
							}
						}).start();

					}
				} else {

					// RKZClient初期化エラーの場合
					onGetUserListener.onGetUser(new User(),
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));

				}
			}
		});
	}

	/**
	 * 顧客情報編集画面のRKZWebViewを表示する。<br>
	 *
	 * @param Activity
	 *            起動元のアクティビティ
	 * @param User
	 *            顧客情報
	 * @param RKZWebViewClient
	 *            webViewClient RKZWebViewにセットするWebViewClientのクラス（nullの場合はエラー）
	 * @param OnGetRKZWebViewListener
	 *            onGetRKZWebViewListener RKZWebView取得後イベントリスナ
	 */
	public void editUserRKZWebView(final Activity activity, final User user, final RKZWebViewClient webViewClient,
			final OnGetRKZWebViewListener onGetRKZWebViewListener) {

		// イベントリスナがnullの場合処理しない
		if (onGetRKZWebViewListener == null) {
			// Returning here means no error is posted either, so a caller that passes a null
			// listener gets no signal at all.
			return;
		}

		// Unlike registUser, isInitialized runs on the calling thread before anything is posted;
		// both outcomes are still delivered through HANDLER, so the listener is never invoked
		// inside this call.
		if (isInitialized()) {

			HANDLER.post(new Runnable() {

				@Override
				public void run() {

					// Checks run in the order user, access token, WebViewClient, and only the
					// first failure is reported, each as a null view with 9020; the view itself is
					// constructed inside the Runnable, on the main Looper, and handed over with
					// status 1001.
					if (user == null) {
						// 顧客情報が無い場合
						onGetRKZWebViewListener.onGetRKZWebViewListener(null,
								new RKZResponseStatus("9020",
										"\u9867\u5ba2\u60c5\u5831\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
					} else if (StringUtil.isEmpty(user.getUserAccessToken())) {
						// ユーザアクセストークンが無い場合
						onGetRKZWebViewListener.onGetRKZWebViewListener(null,
								new RKZResponseStatus("9020",
										"\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
					} else if (webViewClient == null) {
						// RKZWebViewClientが無い場合
						onGetRKZWebViewListener.onGetRKZWebViewListener(null,
								new RKZResponseStatus("9020",
										"RKZWebViewClient\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
					} else {

						// RKZWebViewを生成
						onGetRKZWebViewListener.onGetRKZWebViewListener(new EditUserRKZWebView(activity, user,
								webViewClient), new RKZResponseStatus("1001", "\u6b63\u5e38\u7d42\u4e86"));
					}
				}
			});

		} else {

			// The initialization error is also posted rather than called directly, keeping the
			// callback timing the same as the success path.
			HANDLER.post(new Runnable() {

				@Override
				public void run() {

					// RKZClient初期化エラー
					onGetRKZWebViewListener.onGetRKZWebViewListener(null,
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
				}
			});
		}
	}

	/**
	 * ログインを行う。<br>
	 *
	 * @param String
	 *            loginId ログインID
	 * @param String
	 *            password パスワード
	 * @param OnGetUserInfoListener
	 *            ログインイベントリスナ
	 */
	public void login(final String loginId, final String password, final OnGetUserInfoListener onGetUserInfoListener) {

		// Same guard as the other request methods: a null listener means nothing is sent.
		if (onGetUserInfoListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

					// The login id is checked before the password, so if both are missing only the
					// id error is reported; each failure yields an empty UserInfo with 9020.
					if (StringUtil.isEmpty(loginId)) {

						// 顧客番号がない場合
						onGetUserInfoListener.onGetUserInfo(new UserInfo(),
								new RKZResponseStatus("9020",
										"\u9867\u5ba2\u756a\u53f7\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));

					} else if (StringUtil.isEmpty(password)) {

						// パスワードが無い場合
						onGetUserInfoListener.onGetUserInfo(new UserInfo(),
								new RKZResponseStatus("9020",
										"\u30d1\u30b9\u30ef\u30fc\u30c9\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));

					} else {

						// APIパラメータ
						Map<String, Object> params = new HashMap<String, Object>();

						// Preferenceのインスタンス
						Preference pref = Preference.getInstance();

						// 共通API項目を設定
						params.put("tenant_id", pref.getTenantId(appContext));
						// user_auth carries the login id and password as plain entries in the
						// parameter map; the result type is UserInfo, not User, so the connection
						// is given a UserInfo prototype.
						params.put("action", "user_auth");

						// 検索対象項目を設定
						params.put("contents[login_id]", loginId);
						params.put("contents[password]", password);

						// 追加パラメータからnull値を除去
						params = getRemoveNullParams(params);

						// 顧客情報取得を開始
						new RKZGetSingleDataConnection(appContext, params, new UserInfo(),
								new OnGetSingleDataListener() {

									@Override
									public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

										UserInfo userInfo = new UserInfo();

										// 通信に成功している場合
										if (status.isSuccess()) {
											// On success the cast object is passed on; on failure
											// the empty UserInfo created just above is used, so
											// the listener never receives null.
											userInfo = (UserInfo) baseData;
										}
										onGetUserInfoListener.onGetUserInfo(userInfo, status);
									}
								}).start();
					}

				} else {

					// RKZClient初期化エラーの場合
					onGetUserInfoListener.onGetUserInfo(new UserInfo(),
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));

				}
			}
		});
	}

	/**
	 * アンケート情報とエントリー情報を取得する。<br>
	 *
	 * @param String
	 *            itemNo アンケート情報のアイテム番号
	 * @param String
	 *            userAccessToken 顧客のユーザアクセストークン （ログイン前はnullを指定）
	 * @param OnGetSurveyItemAndEntryInfoListener
	 *            アンケート情報イベントリスナ
	 */
	public void getSurveyItemAndEntryInfo(final String itemNo, final String userAccessToken,
			final OnGetSurveyItemAndEntryInfoListener onGetSurveyItemAndEntryInfoListener) {

		// Without a listener the method posts nothing.
		if (onGetSurveyItemAndEntryInfoListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

					// The item number is the only required argument; the access token may be
					// absent, because the request is also meant to be made before login.
					if (StringUtil.isEmpty(itemNo)) {

						// アイテム番号が無い場合
						onGetSurveyItemAndEntryInfoListener.onGetSurveyItemAndEntryInfo(new SurveyItemAndEntry(),
								new RKZResponseStatus("9020",
										"\u30a2\u30f3\u30b1\u30fc\u30c8\u756a\u53f7\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));

					} else {

						// APIパラメータ
						Map<String, Object> params = new HashMap<String, Object>();

						// Preferenceのインスタンス
						Preference pref = Preference.getInstance();

						// 共通API項目を設定
						params.put("tenant_id", pref.getTenantId(appContext));
						// search_events_entry is the same action getSurveyItemListAndEntryInfo
						// uses for the list form; the single form differs only by adding
						// contents[item_no] and expecting one record.
						params.put("action", "search_events_entry");

						// 検索対象項目を設定
						params.put("contents[item_no]", itemNo);

						// A missing token is sent as an empty string rather than left null,
						// because a null value would be removed by getRemoveNullParams and the key
						// would disappear; the string "" passes that filter, so
						// contents[user_access_token] is always present, and
						// contents[high_category_cd] is then fixed to "0001".
						if (StringUtil.isEmpty(userAccessToken)) {
							// ユーザアクセストークンが無い場合
							params.put("contents[user_access_token]", "");
						} else {
							// ユーザアクセストークンがある場合
							params.put("contents[user_access_token]", userAccessToken);
						}

						// 共通API項目を設定
						params.put("contents[high_category_cd]", "0001");

						// 追加パラメータからnull値を除去
						params = getRemoveNullParams(params);

						// データ取得を開始
						new RKZGetSingleDataConnection(appContext, params, new SurveyItemAndEntry(),
								new OnGetSingleDataListener() {

									@Override
									public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

										SurveyItemAndEntry surveyItemAndEntry = new SurveyItemAndEntry();

										// 通信に成功している場合
										if (status.isSuccess()) {
											// The cast to SurveyItemAndEntry relies on the
											// connection returning the type of the prototype it
											// was handed; on failure the empty instance is
											// returned.
											surveyItemAndEntry = (SurveyItemAndEntry) baseData;
										}
										onGetSurveyItemAndEntryInfoListener
												.onGetSurveyItemAndEntryInfo(surveyItemAndEntry, status);
									}
								}).start();

					}
				} else {

					// RKZClient初期化エラーの場合
					onGetSurveyItemAndEntryInfoListener.onGetSurveyItemAndEntryInfo(new SurveyItemAndEntry(),
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));

				}
			}
		});
	}

	/**
	 * アンケート情報一覧とエントリー情報を取得する。<br>
	 *
	 * @param String
	 *            userAccessToken 顧客のユーザアクセストークン （ログイン前はnullを指定）
	 * @param List
	 *            <RKZSearchCondition>
	 *            rKZApiSearchCondition 検索条件リスト（Nullの場合はなにもなし）
	 * @param List
	 *            <RKZSortCondition>
	 *            rKZApiSortCondition ソート条件リスト（Nullの場合はなにもなし）
	 * @param OnGetSurveyItemListAndEntryInfoListener
	 *            アンケート情報イベントリスナ
	 */
	public void getSurveyItemListAndEntryInfo(final String userAccessToken,
			final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition,
			final OnGetSurveyItemListAndEntryInfoListener onGetSurveyItemListAndEntryInfoListener) {

		// Without a listener the method posts nothing.
		if (onGetSurveyItemListAndEntryInfoListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

					// APIパラメータ
					Map<String, Object> params = new HashMap<String, Object>();

					// Preferenceのインスタンス
					Preference pref = Preference.getInstance();

					// 共通API項目を設定
					params.put("tenant_id", pref.getTenantId(appContext));
					params.put("action", "search_events_entry");
					// As in getSurveyItemAndEntryInfo, an empty or null token becomes "" so the
					// key survives null removal and is always sent.
					if (StringUtil.isEmpty(userAccessToken)) {
						// ユーザアクセストークンが無い場合
						params.put("contents[user_access_token]", "");
					} else {
						// ユーザアクセストークンがある場合
						params.put("contents[user_access_token]", userAccessToken);
					}
					// The high category is fixed to "0001" before caller conditions are merged, so
					// a caller condition that produces the same key would replace it.
					params.put("contents[high_category_cd]", "0001");

					// Condition errors arrive as a thrown RKZResponseStatus; the listener receives
					// that same object as its status together with an empty list, and the return
					// skips the request entirely.
					if (rKZApiSearchCondition != null) {
						// 検索条件がnullではない場合
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));

						} catch (RKZResponseStatus aPIE) {
							// 検索条件エラーの場合
							onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(
									new ArrayList<SurveyItemAndEntry>(), aPIE);
							return;
						}
					}

					// Sort parameters are merged after search parameters, so a key produced by
					// both keeps the sort value; a null sort list simply adds nothing.
					if (rKZApiSortCondition != null) {
						// ソート条件がnullではない場合
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));

						} catch (RKZResponseStatus aPIE) {
							// ソート条件エラーの場合
							onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(
									new ArrayList<SurveyItemAndEntry>(), aPIE);
							return;
						}
					}

					// 追加パラメータからnull値を除去
					params = getRemoveNullParams(params);

					// データ取得を開始
					new RKZGetDataListConnection(appContext, params, new SurveyItemAndEntry(),
							new OnGetDataListListener() {

								@Override
								public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus status) {

									// The result list is always a new ArrayList; on failure
									// baseDataList is not read at all, so the listener gets an
									// empty list rather than null.
									List<SurveyItemAndEntry> surveyItemAndEntryList = new ArrayList<SurveyItemAndEntry>();

									// 通信に成功している場合
									if (status.isSuccess()) {
										// Each element is cast to SurveyItemAndEntry, relying on
										// the connection producing objects of the prototype type;
										// a different element type would throw ClassCastException
										// inside the callback.
										for (BaseData baseData : baseDataList) {
											SurveyItemAndEntry surveyItemAndEntry = (SurveyItemAndEntry) baseData;
											surveyItemAndEntryList.add(surveyItemAndEntry);
										}
									}
									onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(
											surveyItemAndEntryList, status);
								}
							}).start();

				} else {

					// RKZClient初期化エラーの場合
					onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(
							new ArrayList<SurveyItemAndEntry>(),
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));

				}
			}
		});
	}

	/**
	 * アンケート回答画面のRKZWebViewを表示する。<br>
	 *
	 * @param Activity
	 *            起動元のアクティビティ
	 * @param String
	 *            url アンケート回答のURL
	 * @param User
	 *            顧客情報
	 * @param RKZWebViewClient
	 *            webViewClient RKZWebViewにセットするWebViewClientのクラス（nullの場合はエラー）
	 * @param OnGetRKZWebViewListener
	 *            onGetRKZWebViewListener RKZWebView取得後イベントリスナ
	 */
	public void surveyItemEntryRKZWebView(final Activity activity, final String url, final User user,
			final RKZWebViewClient webViewClient, final OnGetRKZWebViewListener onGetRKZWebViewListener) {

		// イベントリスナがnullの場合処理しない
		if (onGetRKZWebViewListener == null) {
			// A null listener returns without posting anything, including errors.
			return;
		}

		// As with editUserRKZWebView, the initialization check happens on the calling thread,
		// while both outcomes are posted so the listener runs later on the main Looper.
		if (isInitialized()) {

			HANDLER.post(new Runnable() {

				@Override
				public void run() {

					// Checks run in the order URL, user, user token, WebViewClient, and the first
					// failure is reported with a null view and 9020; only when all pass is the
					// EventEntryRKZWebView built and returned with 1001.
					if (StringUtil.isEmpty(url)) {
						// URLが無い場合
						onGetRKZWebViewListener.onGetRKZWebViewListener(null,
								new RKZResponseStatus("9020",
										"\u30a2\u30f3\u30b1\u30fc\u30c8\u56de\u7b54URL\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
					} else if (user == null) {
						// 顧客情報が無い場合
						onGetRKZWebViewListener.onGetRKZWebViewListener(null,
								new RKZResponseStatus("9020",
										"\u9867\u5ba2\u60c5\u5831\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
					} else if (StringUtil.isEmpty(user.getUserAccessToken())) {
						// ユーザアクセストークンが無い場合
						onGetRKZWebViewListener.onGetRKZWebViewListener(null,
								new RKZResponseStatus("9020",
										"\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
					} else if (webViewClient == null) {
						// RKZWebViewClientが無い場合
						onGetRKZWebViewListener.onGetRKZWebViewListener(null,
								new RKZResponseStatus("9020",
										"RKZWebViewClient\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
					} else {

						// RKZWebViewを生成
						onGetRKZWebViewListener.onGetRKZWebViewListener(
								new EventEntryRKZWebView(activity, url, user, webViewClient),
								new RKZResponseStatus("1001", "\u6b63\u5e38\u7d42\u4e86"));
					}
				}
			});

		} else {

			// The initialization error is posted rather than delivered directly, matching the
			// timing of the success path.
			HANDLER.post(new Runnable() {

				@Override
				public void run() {

					// RKZClient初期化エラー
					onGetRKZWebViewListener.onGetRKZWebViewListener(null,
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
				}
			});
		}
	}

	/**
	 * クーポン情報を取得する。<br>
	 *
	 * @param String
	 *            code クーポンコード
	 * @param OnGetCouponListener
	 *            クーポン取得イベントリスナ
	 */
	public void getCoupon(final String code, final OnGetCouponListener onGetCouponListener) {

		// Without a listener nothing is posted.
		if (onGetCouponListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

					// An empty or null coupon code yields an empty Coupon and 9020, so the
					// listener never receives null.
					if (StringUtil.isEmpty(code)) {

						// クーポンコードが無い場合
						onGetCouponListener.onGetCoupon(new Coupon(), new RKZResponseStatus("9020",
								"\u30af\u30fc\u30dd\u30f3\u30b3\u30fc\u30c9\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));

					} else {

						// APIパラメータ
						Map<String, Object> params = new HashMap<String, Object>();

						// Preferenceインスタンス
						Preference pref = Preference.getInstance();

						// 共通API項目を設定
						params.put("tenant_id", pref.getTenantId(appContext));
						// get_master with object_name coupon reads from the coupon master; the
						// same action with other object names serves categories, beacons, spots
						// and generic tables elsewhere in this class.
						params.put("action", "get_master");

						// 検索対象項目を設定
						params.put("contents[object_name]", "coupon");
						// The not_use_flg search condition of "0" restricts the lookup to records
						// whose flag is 0, the same flag that deleteData and
						// deleteCouponMiddleCategory set to "1".
						params.put("contents[code]", code);
						// 利用不可以外
						params.put("contents[search_condition][not_use_flg]", "0");

						// 追加パラメータからnull値を除去
						params = getRemoveNullParams(params);

						// クーポン取得を開始
						new RKZGetSingleDataConnection(appContext, params, new Coupon(), new OnGetSingleDataListener() {

							@Override
							public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

								Coupon coupon = new Coupon();

								// 通信に成功している場合
								if (status.isSuccess()) {
									// On success the cast Coupon is passed on; getMyCoupon depends
									// on this callback to attach the coupon to a MyCoupon.
									coupon = (Coupon) baseData;
								}

								onGetCouponListener.onGetCoupon(coupon, status);
							}
						}).start();

					}
				} else {

					// RKZClient初期化エラーの場合
					onGetCouponListener.onGetCoupon(new Coupon(),
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));

				}
			}
		});
	}

	/**
	 * クーポン情報一覧を取得する。<br>
	 *
	 * @param List
	 *            <RKZSearchCondition>
	 *            rKZApiSearchCondition 検索条件リスト（Nullの場合はなにもなし）
	 * @param List
	 *            <RKZSortCondition>
	 *            rKZApiSortCondition ソート条件リスト（Nullの場合はなにもなし）
	 * @param OnGetCouponListListener
	 *            クーポン一覧取得イベントリスナ
	 */
	public void getCouponList(final List<RKZSearchCondition> rKZApiSearchCondition,
			final List<RKZSortCondition> rKZApiSortCondition, final OnGetCouponListListener onGetCouponListListener) {

		// Without a listener nothing is posted.
		if (onGetCouponListListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

					// APIパラメータ
					Map<String, Object> params = new HashMap<String, Object>();

					// Preferenceのインスタンス
					Preference pref = Preference.getInstance();

					// 共通API項目を設定
					params.put("tenant_id", pref.getTenantId(appContext));
					// The list form sends no code, so the server returns every coupon that matches
					// the fixed not_use_flg filter and the caller's conditions; getMyCouponList
					// calls this with both condition lists null.
					params.put("action", "get_master");

					// 検索対象項目を設定
					params.put("contents[object_name]", "coupon");

					// 利用不可以外
					params.put("contents[search_condition][not_use_flg]", "0");

					// A conversion error from the caller's conditions is reported with an empty
					// list and the thrown status, and no request is made.
					if (rKZApiSearchCondition != null) {
						// 検索条件がnullではない場合
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));

						} catch (RKZResponseStatus aPIE) {
							// 検索条件エラーの場合
							onGetCouponListListener.onGetCouponList(new ArrayList<Coupon>(), aPIE);
							return;
						}
					}

					if (rKZApiSortCondition != null) {
						// ソート条件がnullではない場合
						try {
							// Sort parameters are merged last, after the fixed filter and the
							// search conditions.
							params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));

						} catch (RKZResponseStatus aPIE) {
							// ソート条件エラーの場合
							onGetCouponListListener.onGetCouponList(new ArrayList<Coupon>(), aPIE);
							return;
						}
					}

					// 追加パラメータからnull値を除去
					params = getRemoveNullParams(params);

					// クーポン一覧取得を開始
					new RKZGetDataListConnection(appContext, params, new Coupon(), new OnGetDataListListener() {

						@Override
						public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus status) {

							// The listener always receives a non-null list; it is empty when the
							// status is not a success.
							List<Coupon> couponList = new ArrayList<Coupon>();

							// 通信に成功している場合
							if (status.isSuccess()) {
								for (BaseData baseData : baseDataList) {
									Coupon coupon = (Coupon) baseData;
									couponList.add(coupon);
								}
							}
							onGetCouponListListener.onGetCouponList(couponList, status);
						}
					}).start();

				} else {

					// RKZClient初期化エラーの場合
					onGetCouponListListener.onGetCouponList(new ArrayList<Coupon>(),
							new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
				}
			}
		});
	}

	/**
	 * Coupon and coupon-category request methods, which post work to a handler
	 * and report results through listeners.
	 */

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
        // This method and those after it use early returns instead of nested if-else, but the
        // sequence is the same: null listener, post, initialization check, argument checks,
        // request.
        if (onExchangeCouponListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    // Checks run in the order token, coupon code, quantity; each failure passes
                    // "9020" both as the code argument and inside the status.
                    if (StringUtil.isEmpty(userAccessToken)) {
                        onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
                        return;
                    }
                    if (StringUtil.isEmpty(code)) {
                        onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "マイクーポンコードがありません。"));
                        return;
                    }
                    // Quantity must be a non-null integer of at least 1: null or 0 is rejected,
                    // while 3 passes and is sent as the text produced by StringUtil.parseString.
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
                    params = getRemoveNullParams(params);
                    // The connection yields the server's status code string along with the status
                    // object, and both are forwarded unchanged, so success and failure reach the
                    // same callback.
                    RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                        public void onGetStatusCode(String code, RKZResponseStatus rKZResponseStatus) {
                            onExchangeCouponListener.onExchangeCoupon(code, rKZResponseStatus);
                        }
                    });
                    connection.start();
                } else {
                    // The uninitialized case also repeats its code as the first argument,
                    // consistent with the validation errors above.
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
        // Without a listener nothing is posted.
        if (onUseMyCouponListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    // The MyCoupon is checked before the access token, so a call missing both
                    // reports the coupon error first; both the coupon code and the my-coupon code
                    // must be non-empty.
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
                    // The two codes play different roles: getCouponCd names the coupon and goes to
                    // coupon_cd, while getCode names this holding and goes to contact_no, the same
                    // key getMyCoupon searches on.
                    String couponCode = myCoupon.getCouponCd();
                    String myCouponCode = myCoupon.getCode();
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "use_coupon");
                    params.put("contents[contact_no]", myCouponCode);
                    params.put("contents[coupon_cd]", couponCode);
                    params.put("contents[user_access_token]", userAccessToken);
                    // Quantity is always "1"; this method has no way to use several at once.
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
        // Without a listener nothing is posted.
        if (onGetMyCouponListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    // Token then my-coupon code are checked; each failure gives an empty MyCoupon
                    // with 9020.
                    if (StringUtil.isEmpty(userAccessToken)) {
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
                    // The my-coupon code is matched against contact_no, the field useMyCoupon also
                    // writes, and not_use_flg "0" limits the search to usable records.
                    params.put("contents[search_condition][contact_no]", code);
                    params.put("contents[search_condition][not_use_flg]", "0");
                    params = getRemoveNullParams(params);
                    RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new MyCoupon(), new OnGetSingleDataListener() {
                        public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                            // Two requests run in sequence: the my-coupon record first, then
                            // getCoupon for its coupon code; a failure at either step returns an
                            // empty MyCoupon and that step's status.
                            if (rKZResponseStatus.isSuccess()) {
                                final MyCoupon model = (MyCoupon) baseData;
                                // getCoupon posts again and repeats its own initialization and
                                // empty-code checks, so a MyCoupon without a coupon code ends with
                                // getCoupon's 9020 status.
                                getCoupon(model.getCouponCd(), new OnGetCouponListener() {
                                    public void onGetCoupon(Coupon coupon, RKZResponseStatus rKZResponseStatus) {
                                        if (rKZResponseStatus.isSuccess()) {
                                            // The coupon is attached to the same MyCoupon object
                                            // fetched in the first step, and the reply carries a
                                            // newly built 1001 status rather than getCoupon's
                                            // status object.
                                            model.setCoupon(coupon);
                                            onGetMyCouponListener.onGetMyCoupon(model, new RKZResponseStatus("1001", "正常終了"));
                                        } else {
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
        // Without a listener nothing is posted.
        if (onGetMyCouponListListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    // Only the access token is required; condition lists may be null and then add
                    // nothing.
                    if (StringUtil.isEmpty(userAccessToken)) {
                        onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    Preference pref = Preference.getInstance();
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "get_my_coupon");
                    params.put("contents[user_access_token]", userAccessToken);
                    // not_use_flg "0" is set before the caller's conditions are merged, so a
                    // condition producing that same key would replace it.
                    params.put("contents[search_condition][not_use_flg]", "0");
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
                            // On failure of the first request the listener gets an empty list and
                            // that status, and the coupon master is never read.
                            if (rKZResponseStatus.isSuccess()) {
                                final List<MyCoupon> modelList = new ArrayList<MyCoupon>();
                                for (BaseData data : baseDataList) {
                                    modelList.add((MyCoupon) data);
                                }
                                // The coupon master is read in full, with no caller conditions but
                                // still under getCouponList's own not_use_flg filter, so each call
                                // costs two requests regardless of how many my-coupons came back.
                                getCouponList(null, null, new OnGetCouponListListener() {
                                    public void onGetCouponList(List<Coupon> couponList, RKZResponseStatus rKZResponseStatus) {
                                        if (rKZResponseStatus.isSuccess()) {
                                            for (MyCoupon model : modelList) {
                                                // Every MyCoupon receives the whole coupon list
                                                // through its list overload of setCoupon; choosing
                                                // the matching coupon is left to that method.
                                                model.setCoupon(couponList);
                                            }
                                            onGetMyCouponListListener.onGetMyCouponList(modelList, new RKZResponseStatus("1001", "正常終了"));
                                        } else {
                                            // If the coupon request fails, the already fetched
                                            // my-coupons are discarded and an empty list is
                                            // returned with the coupon request's status.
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
        // Without a listener nothing is posted.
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
                    // High categories come from the coupon_high_category master; only records with
                    // not_use_flg "0" are requested before caller conditions are merged.
                    params.put("contents[object_name]", "coupon_high_category");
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
                            // The list is built fresh, so the listener gets an empty list on
                            // failure rather than null.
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
        // Without a listener nothing is posted.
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
                    // Middle categories come from the coupon_middle_category master, the same
                    // object that add, edit and both delete methods below write to.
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
                    // The initialization error is posted once more instead of delivered directly,
                    // so in this method it reaches the listener one Handler pass later than the
                    // other errors.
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
        // Without a listener nothing is posted.
        if (onAddCouponMiddleCategoryListener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            public void run() {
                if (isInitialized()) {
                    // A category must exist and have a non-empty name and parent code; the code
                    // itself is optional when adding.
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
                    // The remove calls mutate the caller's model before its attributes are
                    // flattened, so fixed and unnecessary keys are not sent as free columns.
                    couponMiddleCategory.removeFixationItemsFromAttributes();
                    couponMiddleCategory.removeUnnecessaryItemsFromAttributes();
                    // Attributes go in first, so the fixed keys set below replace any attribute
                    // that flattens to the same key, such as contents[free_columns][sort_no].
                    params.putAll(getAttributesParams(couponMiddleCategory.getAttributes(), true));
                    params.put("tenant_id", pref.getTenantId(appContext));
                    params.put("action", "add_master");
                    // The code is sent only when non-empty; without it the request carries no
                    // contents[code] key at all.
                    if (!StringUtil.isEmpty(couponMiddleCategory.getCode())) {
                        params.put("contents[code]", couponMiddleCategory.getCode());
                    }
                    params.put("contents[object_name]", "coupon_middle_category");
                    // When adding, the name goes at contents[name], while editCouponMiddleCategory
                    // sends it under contents[free_columns][name].
                    params.put("contents[name]", couponMiddleCategory.getName());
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
                    // As in getCouponMiddleCategory, the initialization error is posted a second
                    // time before reaching the listener.
                    HANDLER.post(new Runnable() {
                        public void run() {
                            onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
                        }
                    });
                }
            }
        });
    }


    /**
     * クーポン中分類修正
     * @param couponMiddleCategory クーポン中分類情報
     * @param onEditCouponMiddleCategoryListener 処理完了リスナー
     */
    public void editCouponMiddleCategory(final CouponMiddleCategory couponMiddleCategory, final OnEditCouponMiddleCategoryListener onEditCouponMiddleCategoryListener) {
        // The whole method is wrapped in this check instead of an early return; with a null
        // listener nothing happens.
        if(onEditCouponMiddleCategoryListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        // Unlike adding, the code is required here because it identifies the
                        // record; the parent code is rejected only when it is exactly "", so a
                        // null parent passes and its entry is later removed by
                        // getRemoveNullParams, leaving the field out of the request.
                        if(couponMiddleCategory == null) {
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
                        // Attributes are flattened before the fixed keys, so the name, sort_no,
                        // short_name and parent_cd entries below replace any attribute with the
                        // same key.
                        params.putAll(getAttributesParams(couponMiddleCategory.getAttributes(), true));
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "edit_master");
                        params.put("contents[object_name]", "coupon_middle_category");
                        // edit_master targets the record by code; null name, short name or parent
                        // values are dropped by getRemoveNullParams and are therefore not sent.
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
                        // The initialization error is posted again before reaching the listener,
                        // one Handler pass after the other errors.
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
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
        // Without a listener nothing is posted.
        if(onDeleteCouponMiddleCategoryListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        // Only the code is needed; an empty or null code yields 9020.
                        if(StringUtil.isEmpty(code)) {
                            onDeleteCouponMiddleCategoryListener.onDeleteCouponMiddleCategory("9020", new RKZResponseStatus(
                                "9020", "クーポン中分類コードがありません。"));
                            return;
                        }

                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        // パラメータ設定
                        params.put("tenant_id", pref.getTenantId(appContext));
                        // Deletion here is an edit_master call that sets not_use_flg to "1", so
                        // the record is flagged rather than removed, and the not_use_flg "0"
                        // filters used by the get methods stop returning it.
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
        // Without a listener nothing is posted.
        if(onDeleteDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        // パラメータ設定
                        params.put("tenant_id", pref.getTenantId(appContext));
                        // This overload uses delete_master with a search condition instead of
                        // edit_master with a code, and also sends not_use_flg "1".
                        params.put("action", "delete_master");
                        params.put("contents[object_name]", "coupon_middle_category");

                        // クーポン中分類ここから
                        params.put("contents[free_columns][not_use_flg]", "1");
                        // クーポン中分類ここまで

                        if(rKZApiSearchCondition == null || rKZApiSearchCondition.size() == 0) {
                            // A null or empty condition list sends contents[search_condition] as
                            // an empty string rather than omitting the key; "" passes
                            // getRemoveNullParams, so the key always reaches the server.
                            params.put("contents[search_condition]", "");
                        } else {
                            // 通信で必要なパラメータ取得（検索）
                            try {
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            } catch (RKZResponseStatus aPIE) {
                                // Every non-success path reports a count of 0, including this
                                // conversion error, the server failure below and the
                                // initialization error.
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
                                        // The count from the connection is forwarded only on
                                        // success; otherwise 0 is substituted whatever the
                                        // connection supplied.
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
        // getPoint has no post and no initialization check of its own; it relies on getUser, which
        // posts, checks initialization and rejects an empty token, so those errors reach
        // onGetPoint with an empty Point.
        if(onGetPointListener != null) {
            getUser(userAccessToken, new OnGetUserListener() {
                @Override
                public void onGetUser(User user, RKZResponseStatus response) {
                    if(response.isSuccess()) {
                        // The Point is assembled from the fetched User's point and user id; no
                        // separate point request is made.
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
        // Without a listener nothing is posted.
        if(onGetPointListener != null) {

            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        // Checks run in the order token, point, date. A point of null or 0 is
                        // rejected, but negative values pass: -50, for example, is sent as "-50"
                        // through String.valueOf.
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
                        // The contact date is rendered by CalendarUtil.getSecondText;
                        // getNewsReadHistory and getReleasedNewsList use getMinuteText instead.
                        params.put("contents[contact_date]", CalendarUtil.getSecondText(pointContactDate));
                        // 個別項目ここまで

                        params.put("contents[contact_class_cd]", "0008");
                        // Point additions are add_contact records with class code "0008" and
                        // method code "0009"; beacon detections and stamps below use other fixed
                        // pairs, which is how the different contact kinds are kept apart.
                        params.put("contents[contact_method_class_cd]", "0009");

                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetSingleDataConnection(appContext,
                            params,
                            new Point(),
                            new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus response) {
                                    Point model = new Point();
                                    if (response.isSuccess()) {
                                        // On success the add_contact reply is cast to Point; on
                                        // failure an empty Point is passed with the status.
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
        // Without a listener nothing is posted.
        if(onGetBeaconListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();

                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        // Beacons come from the beacon master; getBeaconSpotList calls this with
                        // no conditions to load every usable beacon.
                        params.put("contents[object_name]", "beacon");

                        // Beacon(ビーコン)ここから
                        params.put("contents[search_condition][not_use_flg]", "0");
                        // Beacon(ビーコン)ここまで

                        if(rKZApiSearchCondition != null) {
                            // 通信で必要なパラメータ取得（検索）
                            try {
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

                        // Null removal runs after conditions are merged, so null values coming
                        // from the condition conversion are also dropped here.
                        params = getRemoveNullParams(params);

                        // 通信実行
                        new RKZGetDataListConnection(
                            appContext,
                            params,
                            new Beacon(),
                            new OnGetDataListListener() {
                                @Override
                                public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus response) {
                                    // The listener always receives a fresh list, empty on failure.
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
        // The beacon list is fetched first with no conditions; only if that succeeds is the spot
        // list requested, so a spot list call costs two requests and the caller's conditions apply
        // only to spots.
        if(onGetBeaconSpotListListener != null) {
            getBeaconList(null, null, new OnGetBeaconListListener() {
                @Override
                public void onGetBeaconList(final List<Beacon> beaconList, final RKZResponseStatus response) {
                    // This callback does no initialization check of its own; a success from
                    // getBeaconList means the check passed when that request was posted.
                    if(response.isSuccess()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        final Preference pref = Preference.getInstance();

                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        // Beacon spots are read from the same spot master as getSpotList, but with
                        // a BeaconSpot prototype so each record can carry beacons.
                        params.put("contents[object_name]", "spot");

                        // BeaconSpot(店舗Beacon)ここから
                        params.put("contents[search_condition][not_use_flg]", "0");
                        // BeaconSpot(店舗Beacon)ここまで

                        if(rKZApiSearchCondition != null) {
                            // 通信で必要なパラメータ取得（検索）
                            try {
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
                                    if(response.isSuccess()) {
                                        for(BaseData baseData : baseDataList) {
                                            BeaconSpot beaconSpot = (BeaconSpot) baseData;
                                            // Every spot receives the full beacon list through
                                            // setBeacon; matching beacons to the spot is left to
                                            // that method.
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
                        // A beacon list failure is passed through with its own status and an empty
                        // spot list, and no spot request is made.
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
        // Without a listener nothing is posted.
        if(onAddDetectBeaconContact != null) {

            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(isInitialized()) {
                        // Checks run in the order token, beacon id, detection time; the spot code,
                        // signal strength and remarks are optional.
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

                        // The timestamp is formatted to seconds before the map is built, and the
                        // null check above guarantees a Calendar is present.
                        String detectBeaconDatetimeStr = CalendarUtil.getSecondText(detectBeaconDatetime);

                        Map<String, Object> params = new HashMap<String, Object>();
                        final Preference pref = Preference.getInstance();

                        // パラメータ設定
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "add_contact");

                        // 個別項目ここから
                        params.put("contents[user_access_token]", userAccessToken);
                        params.put("contents[contact_date]", detectBeaconDatetimeStr);
                        // Detections are recorded as add_contact with class "0012" and method
                        // "0008"; getDetectBeaconContact searches on exactly this pair.
                        params.put("contents[contact_class_cd]", "0012");
                        params.put("contents[contact_method_class_cd]", "0008");

                        params.put("contents[free_columns][beacon_id]", beaconId);
                        // A null spot code or remarks value is put as null and then removed by
                        // getRemoveNullParams, so optional fields are simply absent from the
                        // request.
                        params.put("contents[free_columns][beacon_spot_cd]", beaconSpotCd);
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


    // --------------------
    // get_contact_list
    // --------------------
    // 検知ビーコン取得
    public void getDetectBeaconContact(final String userAccessToken,
            final List<RKZSearchCondition> rKZApiSearchCondition,
            final List<RKZSortCondition> rKZApiSortCondition,
            final OnGetDetectBeaconContactListener onGetDetectBeaconContactListener) {

        // Without a listener nothing is posted.
        if(onGetDetectBeaconContactListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        final Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                        params.put("action", "get_contact_list");
                        // The token is not checked on this path; a null token is removed by
                        // getRemoveNullParams and the request is sent without it.
                        params.put("contents[user_access_token]",userAccessToken);
                        // These fixed filters match the codes addDetectBeaconContact writes, so
                        // only beacon detection contacts come back.
                        params.put("contents[search_condition][contact_class_cd]",    "0012");    // 連絡種別分類（固定値：0012（ビーコン））
                        params.put("contents[search_condition][contact_method_class_cd]",    "0008");    // 連絡方法分類（固定値：0008）
                        if(rKZApiSearchCondition != null) {
                            try {
                                // The caller's conditions are merged after the fixed filters, so
                                // any identical key from them replaces the fixed class or method
                                // code.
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

                        new RKZGetDataListConnection(appContext, sendParams,
                                new BeaconDetectContact(), new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
                                // The result list is new on every callback and empty when the
                                // status is not a success.
                                List<BeaconDetectContact> modelList = new ArrayList<BeaconDetectContact>();

                                // 取得に成功したら詰め替え
                                if(rKZResponseStatus.isSuccess()) {
                                    for (BaseData baseData : baseDataList) {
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

        // This overload reads the caller's own tenant id on the calling thread and delegates, so
        // the default is news of the configured tenant.
        Preference pref = Preference.getInstance();
        String tenantId = pref.getTenantId(appContext);

        this.getNews(newsId,tenantId,onGetNewsListener);
    }

    // ニュース取得（別テナントのニュースを取得する場合）
    public void getNews(final String newsId,
            final String tenantId,
            final OnGetNewsListener onGetNewsListener) {

        // Without a listener nothing is posted.
        if(onGetNewsListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // The news id is checked before the tenant id, each failure giving an
                        // empty News and 9020.
                        if (StringUtil.isEmpty(newsId)) {
                            // ニュースIDが空だったらエラー
                            onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9020", "ニュースIdがありません。"));
                        } else if(StringUtil.isEmpty(tenantId)) {
                            // テナントIDが空だったらエラー
                            onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9020", "テナントIDがありません"));
                        }else {
                            final Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            // tenant_id is always the configured tenant that makes the call, while
                            // search_tenant_id names the tenant whose news is read, which is how
                            // the other overload reads news of a different tenant.
                            params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                            params.put("action", "get_news_list");
                            params.put("contents[search_condition][news_id]",newsId);
                            params.put("contents[search_tenant_id]",tenantId);

                            // null値を除去
                            final Map<String, Object> sendParams = getRemoveNullParams(params);

                            new RKZGetSingleDataConnection(appContext, sendParams,
                                    new News(), new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                    News news = new News();

                                    // 取得に成功したら詰め替え
                                    if(rKZResponseStatus.isSuccess()) {
                                        // On success the cast News is passed on; on failure the
                                        // empty instance.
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
        // Without a listener nothing is requested, not even the system date.
        if(onGetReleasedNewsListListener != null) {
            // The release window is computed from the server's date obtained through getSystemDate
            // rather than the device clock; if that call fails, including the initialization error
            // it reports, the listener gets an empty list and that status.
            getSystemDate(new OnGetSystemDateListener() {
                @Override
                public void onGetSystemDateListener(Calendar rakuzaSystemDate, RKZResponseStatus rKZResponseStatus) {
                    if(rKZResponseStatus.isSuccess()) {
                        final Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                        params.put("action", "get_news_list");
                        // release_from_date must be at or before the server minute and
                        // release_end_date at or after it; each value is the minute text followed
                        // by a separator character and the operator name, and release_flg "1" is
                        // required as well.
                        params.put("contents[search_condition][release_from_date]",CalendarUtil.getMinuteText(rakuzaSystemDate)+"\u2200less_than_include");
                        params.put("contents[search_condition][release_end_date]",CalendarUtil.getMinuteText(rakuzaSystemDate)+"\u2200greater_than_include");
                        params.put("contents[search_condition][release_flg]","1");
                        // A null limit is sent as "" so the key is always present after null
                        // removal; any integer, including 0, is converted by
                        // StringUtil.parseString.
                        if(limit != null) {
                            params.put("contents[limit]", StringUtil.parseString(limit));
                        } else {
                            params.put("contents[limit]", "");
                        }

                        if(rKZApiSearchCondition != null) {
                            try {
                                params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
                            }catch (RKZResponseStatus aPIE){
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
                                // The list is new on each callback and empty on failure.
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

        // Without a listener nothing is posted.
        if(onGetNewsListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // The limit must be null or at least 0: null sends "", 0 sends "0", and -1
                        // is rejected with 9020 before any parameter is built.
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

                            // Caller conditions are merged without any release-date filter, so
                            // unlike getReleasedNewsList this returns news regardless of its
                            // release window.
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
                                    // The list is new on each callback and empty on failure.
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

        // This overload reads the caller's own tenant id on the calling thread and delegates to
        // the tenant-specific form.
        Preference pref = Preference.getInstance();
        String tenantId = pref.getTenantId(appContext);

        this.getNewsReadHistory(newsId, tenantId, userAccessToken,onGetNewsReadHistoryListener);
    }

    // ニュース閲覧履歴取得（別テナントのニュースを取得する場合）
    public void getNewsReadHistory(final String newsId,
            final String tenantId,
            final String userAccessToken,
            final OnGetNewsReadHistoryListener onGetNewsReadHistoryListener) {

        // Without a listener nothing is posted.
        if(onGetNewsReadHistoryListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // Checks run in the order news id, access token, tenant id, each giving an
                        // empty NewsReadHistory and 9020.
                        if(StringUtil.isEmpty(newsId)) {
                            onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(), new RKZResponseStatus("9020","ニュースIdがありません。"));
                        } else if(StringUtil.isEmpty(userAccessToken)) {
                            onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(), new RKZResponseStatus("9020","ユーザアクセストークンがありません。"));
                        } else if(StringUtil.isEmpty(tenantId)) {
                            onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(), new RKZResponseStatus("9020","テナントIDがありません"));
                        } else {
                            final Map<String, Object> params = new HashMap<String, Object>();
                            Preference pref = Preference.getInstance();
                            params.put("tenant_id", pref.getTenantId(RKZClient.appContext));
                            params.put("action", "get_master");
                            params.put("contents[object_name]","news_read_history");    // ニュース閲覧履歴マスタのマスタデータAPI名
                            // The search fields match the free columns registNewsReadHistory
                            // writes, so a record exists only if that method has been called for
                            // the same tenant, news and token.
                            params.put("contents[search_condition][news_tenant_id]", tenantId);
                            params.put("contents[search_condition][news_id]",newsId);
                            params.put("contents[search_condition][user_access_token]",userAccessToken);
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
                                        newsReadHistory = (NewsReadHistory) baseData;
                                        // The news id is set from the argument and readFlg to
                                        // true, since finding a record is what marks the news as
                                        // read.
                                        newsReadHistory.setNewsId(newsId);                                                   // ニュースId
                                        newsReadHistory.setReadFlg(true);
                                    } else if(rKZResponseStatus.getStatusCode().equals("9011")) {
                                        // 取得した履歴が０件の場合
                                        newsReadHistory.setNewsId(newsId);
                                        newsReadHistory.setReadFlg(false);
                                        // The 9011 status is replaced with a success so callers
                                        // receive an unread result rather than an error; any other
                                        // failure passes through with an empty model.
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

        // Without a listener nothing is posted.
        if(onGetNewsReadHistoryListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // Only the token is required; there are no caller conditions, and the sort
                        // on news_id is fixed.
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
                            // The fixed order condition sorts by news_id with sort number "1" and
                            // type "0001"; callers cannot change it.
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
                                        for (BaseData baseData : baseDataList) {
                                            NewsReadHistory newsReadHistory =(NewsReadHistory) baseData;
                                            // Every returned record has readFlg set to true;
                                            // unread news do not appear in this list at all.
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

        // This overload reads the caller's own tenant id on the calling thread and delegates to
        // the tenant-specific form.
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

        // Without a listener nothing is posted.
        if(onRegistNewsReadHistoryListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run(){
                    if(isInitialized()) {
                        // Checks run in the order news id, tenant id, token, read date; each
                        // failure passes "9020" as both code and status.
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
                            // The record name is the plain concatenation of tenant id, news id and
                            // token with no separator: "t1", "42" and "abc" give "t142abc".
                            params.put("contents[name]",tenantId + newsId + userAccessToken);
                            params.put("contents[free_columns][news_tenant_id]",tenantId);
                            params.put("contents[free_columns][user_access_token]",userAccessToken);
                            params.put("contents[free_columns][news_id]",newsId);
                            // The read date is formatted to the minute and stored as a free
                            // column; getNewsReadHistory does not return it for matching, only the
                            // three ids.
                            params.put("contents[free_columns][read_date]",CalendarUtil.getMinuteText(readDate));

                            // null値を除去
                            final Map<String, Object> sendParams = getRemoveNullParams(params);

                            new RKZGetStatusCodeConnection(appContext, sendParams,
                                    new OnGetStatusCodeListener() {
                                        @Override
                                        public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                            onRegistNewsReadHistoryListener.onRegistNewsReadHistory(statusCode,rKZResponseStatus);
                                        }
                                    }).start();
                        }
                    } else {
                        onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9012",new RKZResponseStatus("9012","RKZClient初期化エラー"));
                    }
                }
            });
        }
    }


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
        // Without a listener nothing is posted.
        if(onGetRKZTableDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(StringUtil.isEmpty(tableName)) {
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
                            // The code and not_use_flg "0" together select one usable record from
                            // the named table.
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
                                        // The table name is copied onto the model because addData
                                        // and editData refuse a model whose table name is empty,
                                        // so a record fetched here can be passed straight to
                                        // editData.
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
                                // The initialization error is posted once more before reaching the
                                // listener, one Handler pass after the argument errors.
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
        // Without a listener nothing is posted.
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
                                            RKZTableData rKZTableData = (RKZTableData)baseData;
                                            // Each record gets the table name for the same reason
                                            // as in getData: the edit and add methods need it.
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
        // Without a listener nothing is posted.
        if(onAddRKZTableDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(rKZData == null) {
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
                            // The remove calls above mutate the caller's model, and the remaining
                            // attributes go in first, so the fixed keys below replace any
                            // attribute flattened to the same key.
                            params.putAll(getAttributesParams(rKZData.getAttributes(), true));
                            params.put("tenant_id", pref.getTenantId(appContext));
                            params.put("action", "add_master");
                            params.put("contents[object_name]", rKZData.getTableName());
                            // The code is sent only if non-empty; otherwise the request has no
                            // contents[code] key.
                            if(!StringUtil.isEmpty(rKZData.getCode())) {
                                params.put("contents[code]", rKZData.getCode());
                            }
                            params.put("contents[name]", rKZData.getName());
                            params.put("contents[free_columns][short_name]", rKZData.getShortName());
                            params.put("contents[free_columns][sort_no]", StringUtil.parseString(rKZData.getSortNo()));
                            // not_use_flg is taken from the model through StringUtil.parseString,
                            // so a record can be created already flagged.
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
        // Without a listener nothing is posted.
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
                            // When editing, the name goes under contents[free_columns][name],
                            // whereas addData sends contents[name].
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
        // Without a listener nothing is posted.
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
                            // Deletion by code is an edit_master call that sets not_use_flg to
                            // "1", so the record is flagged, not removed, and the get methods'
                            // not_use_flg "0" filter stops returning it.
                            params.put("action", "edit_master");
                            params.put("contents[object_name]", tableName);
                            params.put("contents[code]", code);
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
        // Without a listener nothing is posted.
        if(onDeleteDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        // パラメータ確認
                        if(StringUtil.isEmpty(tableName)) {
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
                            // A non-empty condition list is converted; a null or empty list sends
                            // contents[search_condition] as "", which survives null removal, so
                            // the key is always sent.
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
                                    // The delete count is forwarded only on success; every
                                    // failure, like every early error, reports 0.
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
        // Without a listener nothing is posted.
        if(onGetSpotListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if(RKZClient.isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        // This reads the same spot master as getBeaconSpotList, but as plain Spot
                        // models with no beacon data attached.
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
                                // The list is new on each callback and empty on failure.
                                List<Spot> modelList = new ArrayList<Spot>();
                                if(rKZResponseStatus.isSuccess()) {
                                    for(BaseData baseData : baseDataList) {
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
        // Without a listener nothing is posted.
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
                                    // The user is fetched first so that its current update date
                                    // can be sent with the edit; the edit request is never made
                                    // unless that fetch succeeds.
                                    Calendar updateDate = user.getUpdateDate();
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    Preference pref = Preference.getInstance();
                                    params.put("tenant_id", pref.getTenantId(appContext));
                                    params.put("action", "edit_user");
                                    params.put("contents[user_access_token]", userAccessToken);
                                    params.put("contents[free_columns][push_device_token]", deviceToken);
                                    // The device token is stored with a fixed smartphonesb_cd of
                                    // "0001" alongside it.
                                    params.put("contents[free_columns][smartphonesb_cd]", "0001");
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
                                    // A getUser failure is forwarded with its own code and status,
                                    // including the 9012 that getUser reports when uninitialized.
                                    onRegistPushDeviceTokenListener.onRegistPushDeviceToken(rKZResponseStatus.getStatusCode(), rKZResponseStatus);
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * アプリケーション設定マスタを取得します。
     * @param onGetApplicationSettingDataListener 取得リスナー
     */
    public void getApplicationSettingData(final OnGetApplicationSettingDataListener onGetApplicationSettingDataListener) {
        // Without a listener nothing is posted.
        if (onGetApplicationSettingDataListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        params.put("contents[object_name]", "application_config");
                        // The configuration is always the record with code "0001" in the
                        // application_config master; there is no parameter to choose another.
                        params.put("contents[code]", "0001");
                        params.put("contents[search_condition][not_use_flg]", "0");
                        params = getRemoveNullParams(params);
                        new RKZGetSingleDataConnection(appContext, params, new ApplicationConfig(), new OnGetSingleDataListener() {
                            @Override
                            public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                ApplicationConfig model = new ApplicationConfig();
                                // Both branches call the listener the same way; the difference is
                                // only whether model was replaced by the cast result or left as
                                // the empty instance.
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
        // Without a listener nothing is posted.
        if (onGetLocaleListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        Preference pref = Preference.getInstance();
                        params.put("tenant_id", pref.getTenantId(appContext));
                        params.put("action", "get_master");
                        // Available languages come from the tenant_language master, filtered to
                        // not_use_flg "0" before caller conditions are merged.
                        params.put("contents[object_name]", "tenant_language");
                        params.put("contents[search_condition][not_use_flg]", "0");
                        if (rKZApiSearchCondition != null) {
                            try {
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
                                // The list is new on each callback and empty on failure.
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
        // A null locale is ignored without any signal; only the locally stored value changes, and
        // no request is sent.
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
        // Without a listener nothing is posted.
        if (onSetLocaleListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Checks run in the order initialization, locale, then token; initialization
                    // and locale errors pass a null locale to the listener.
                    if (!isInitialized()) {
                        onSetLocaleListener.onSetLocale(null,
                                new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                    } else if (locale == null) {
                        onSetLocaleListener.onSetLocale(null,
                                new RKZResponseStatus("9020",
                                        "\u8a00\u8a9e\u60c5\u5831\u304c\u3042\u308a\u307e\u305b\u3093"));
                    } else {
                        // The language code is the locale's language alone, except for zh where
                        // the country is appended: zh with country TW gives "zh-TW", while ja with
                        // country JP gives just "ja".
                        String language_cd = locale.getLanguage();
                        // Android言語コードのうち、zhのみ特殊な設定になる。
                        if (locale.getLanguage().equals("zh")) {
                            language_cd += "-" + locale.getCountry();
                        }
                        // With no token the locale is only stored locally and the listener gets
                        // the given locale with a 1001 status, so success here does not mean the
                        // server was updated.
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
                            new RKZGetSingleDataConnection(appContext, params, new UsedLanguage(), new OnGetSingleDataListener() {
                                @Override
                                public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
                                    // The locale reported back is the one in the server's reply,
                                    // not the argument; on failure it is null and the locally
                                    // stored locale is left unchanged.
                                    Locale locale = null;
                                    if (rKZResponseStatus.isSuccess()) {
                                        UsedLanguage model =  (UsedLanguage) baseData;
                                        locale = model.getUpdateLocale();
                                        // This resolves to the one-argument setLocale, which
                                        // ignores null, so a reply without a locale stores
                                        // nothing.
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
        // The locale is read from Preference through appContext; it is whatever one of the
        // setLocale methods last stored.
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
        // posting. If the check fails, 9012 is posted to the listener.
        if (onGetStampRallyListListener == null) {
            // Unlike most methods, this return is followed by work on the calling thread, not
            // inside a posted Runnable.
            return;
        }
        if (isInitialized()) {
            Map<String, Object> params = new HashMap<String, Object>();
            Preference pref = Preference.getInstance();
            params.put("tenant_id", pref.getTenantId(appContext));
            params.put("action", "get_master");
            params.put("contents[object_name]", "stamp_rally");
            params.put("contents[search_condition][not_use_flg]", "0");
            // The caller's conditions are copied into a new list, so appending the date conditions
            // does not modify the list the caller passed.
            ArrayList<RKZSearchCondition> searchCondition = new ArrayList<>();
            if (rKZApiSearchCondition != null) {
                searchCondition.addAll(rKZApiSearchCondition);
            }
            // The current time comes from the device clock, unlike getReleasedNewsList, which asks
            // the server for its date.
            Calendar now = (Calendar) Calendar.getInstance().clone();
            String nowStr = CalendarUtil.getMinuteText(now);
            ArrayList<String> nowStrList = new ArrayList<>();
            nowStrList.add(nowStr);
            // The two added conditions require the start date to be at or before the current
            // minute and the end date at or after it, limiting results to rallies running now.
            searchCondition.add(new RKZSearchCondition("less_than_include", "stamp_rally_start_date", nowStrList));
            searchCondition.add(new RKZSearchCondition("greater_than_include", "stamp_rally_end_date", nowStrList));

            // getAllStampRallyList posts again and repeats the initialization check before
            // building its own parameters.
            getAllStampRallyList(searchCondition, rKZApiSortCondition, onGetStampRallyListListener);
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onGetStampRallyListListener.onGetStampRallyList(new ArrayList<StampRally>(),
                            new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
                }
            });
        }
    }

    /**
     * スタンプラリーリストを取得します。
     * @param rKZApiSearchCondition      検索条件
     * @param rKZApiSortCondition        ソート条件
     * @param onGetStampRallyListListener スタンプラリー取得リスナー
     */
    public void getAllStampRallyList(final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetStampRallyListListener onGetStampRallyListListener) {
        // Without a listener nothing is posted.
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
                        // The condition lists are passed to ApiParameterUtil without a null check,
                        // unlike most methods here; whatever it does with null decides the
                        // outcome.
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
                                // The list is new on each callback and empty on failure.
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
     * Shared by the three ById lookups: the field name and value become one contents[...] entry,
     * and the message is the one reported when the value is empty.
     */
    private void getStampRallySpotList(Boolean isTodayCondition, String fieldName, String fieldValue, String errorMessage,
                                      List<RKZSearchCondition> rKZApiSearchCondition, List<RKZSortCondition> rKZApiSortCondition,
                                      OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
        // An empty or null value is reported synchronously on the calling thread, before anything
        // is posted, with 9020 and the given message.
        if (StringUtil.isEmpty(fieldValue)) {
            onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(),
                    new RKZResponseStatus("9020", errorMessage));
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The field name is wrapped as a contents key: "spot_id" with "S1" becomes
        // contents[spot_id] = "S1".
        params.put("contents[" + fieldName + "]", fieldValue);
        if (isTodayCondition) {
            // The spot and beacon lookups pass true here and add systemdate_validity_flg "1"; the
            // stamp rally id lookup passes false and omits it.
            params.put("contents[systemdate_validity_flg]", "1");
        }
        getStampRallySpotList(params, rKZApiSearchCondition, rKZApiSortCondition, onGetStampRallySpotListListener);
    }

    private void getStampRallySpotList(final Map<String, Object> params, final List<RKZSearchCondition> rKZApiSearchCondition, final List<RKZSortCondition> rKZApiSortCondition, final OnGetStampRallySpotListListener onGetStampRallySpotListListener) {

        // Without a listener nothing is posted.
        if (onGetStampRallySpotListListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        // A null map, as sent by the public three-argument overload, is replaced
                        // by a new one; otherwise the given map is filled in place.
                        Map<String, Object> localParams = params;
                        if(localParams == null) {
                            localParams = new HashMap<String, Object>();
                        }
                        Preference pref = Preference.getInstance();
                        localParams.put("tenant_id", pref.getTenantId(appContext));
                        localParams.put("action", "get_stamp_rally_spot_list");
                        localParams.put("contents[search_condition][not_use_flg]", "0");
                        // Null removal runs before the conditions are merged, so any null values
                        // produced by the condition conversion are sent as they are.
                        localParams = getRemoveNullParams(localParams);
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
                        // The list is new on each callback and empty on failure.
                        new RKZGetDataListConnection(appContext, localParams, new StampRallySpot(), new OnGetDataListListener() {
                            @Override
                            public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus rKZResponseStatus) {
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
        // A typed null map selects the four-argument private overload, which then creates its own
        // map and sends no id field.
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
        // Lookup by stamp rally id does not add the daily validity flag, so spots are returned
        // without that condition.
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
        // Lookup by spot id adds the daily validity flag through the true argument.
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
        // Lookup by beacon id also adds the daily validity flag.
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
        // Without a listener nothing is posted.
        if (onStampCompleteListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The argument checks run before isInitialized here, so an uninitialized
                    // client still reports 9020 for a missing argument rather than 9012.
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
                        params.put("action", "add_contact");
                        params.put("contents[user_access_token]", userAccessToken);
                        // Completion is recorded as add_contact with class "0015" and method
                        // "0009"; getMyStampHistoryList searches on this class code.
                        params.put("contents[contact_class_cd]", "0015");
                        params.put("contents[contact_method_class_cd]", "0009");
                        params.put("contents[free_columns][stamp_rally_cd]", stampRallyId);
                        params = getRemoveNullParams(params);
                        new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                            @Override
                            public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
                                // Only the status object is forwarded; the separate status code
                                // the connection provides is dropped.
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
        // Without a listener nothing is posted.
        if (onAddMyStampListener != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isInitialized()) {
                        // Checks run in the order token, stamp rally id, spot code, each reported
                        // with 9020 and no request.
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
                            // A stamp is recorded as add_contact with class "0014" and method
                            // "0009", with both the rally id and the spot code as free columns.
                            params.put("contents[contact_class_cd]", "0014");
                            params.put("contents[contact_method_class_cd]", "0009");
                            params.put("contents[free_columns][stamp_rally_cd]", stampRallyId);
                            params.put("contents[free_columns][stamp_rally_spot_cd]", stampRallySpotcd);
                            params = getRemoveNullParams(params);
                            new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
                                @Override
                                public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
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



/**
 * スタンプ取得状況一覧を取得する通信クラス
 *
 * @param userAccessToken ユーザーアクセストークン
 * @param rKZApiSearchCondition 検索条件
 * @param rKZApiSortCondition ソート条件
 * @param onGetAcquisitionStateOfStampListener スタンプ取得状況一覧取得リスナ
 */
public void getMyStampHistoryList(final String userAccessToken,
									final List<RKZSearchCondition> rKZApiSearchCondition,
									final List<RKZSortCondition> rKZApiSortCondition,
									final OnGetAcquisitionStateOfStampListener onGetAcquisitionStateOfStampListener) {
	// Without a listener nothing is posted.
	if (onGetAcquisitionStateOfStampListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			// Only the token is required; an empty or null token yields an empty list with 9020.
			if (StringUtil.isEmpty(userAccessToken)) {
				onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(), new RKZResponseStatus("9020", "\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
			} else {
				// POST変数を取得
				Map<String, Object> params = new HashMap<String, Object>();

				Preference pref = Preference.getInstance();
				params.put("tenant_id", pref.getTenantId(appContext));
				params.put("action", "get_contact_list");
				params.put("contents[user_access_token]", userAccessToken);

				//検索条件を作成
				List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();
				// The caller's conditions are copied into a new list so adding the class filter
				// does not modify the caller's list.
				if (rKZApiSearchCondition != null) {
					searchCondition.addAll(rKZApiSearchCondition);
				}

				//コンタクト区分で絞り込む
				List<String> contactClassCds = new ArrayList<String>();
				contactClassCds.add("0014");
				contactClassCds.add("0015");

				// The in condition on contact_class_cd with "0014" and "0015" returns exactly the
				// records that addMyStamp and stampComplete write.
				searchCondition.add(new RKZSearchCondition("in", "contact_class_cd", contactClassCds));

				// This conversion always runs, because the list holds at least the class filter;
				// conversion errors are reported with an empty list.
				try {
					params.putAll(ApiParameterUtil.getSearchConditionParams(searchCondition));
				} catch (RKZResponseStatus rKZResponseStatus) {
					onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(), rKZResponseStatus);
					return;
				}

				if (rKZApiSortCondition != null) {
					try {
						params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
					} catch (RKZResponseStatus rKZResponseStatus) {
						onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(), rKZResponseStatus);
						return;
					}
				}

				//nullデータを削除
				params = getRemoveNullParams(params);

				RKZGetDataListConnection rKZGetDataListConnection = new RKZGetDataListConnection(appContext, params, new MyStampHistory(), new OnGetDataListListener() {
					@Override
					public void onGetDataList(List<BaseData> baseDataList,
							RKZResponseStatus rKZResponseStatus) {
						// The list is new on each callback and empty on failure.
						List<MyStampHistory> modelList = new ArrayList<MyStampHistory>();
						if (rKZResponseStatus.isSuccess()) {
							for (BaseData baseData : baseDataList) {
								MyStampHistory rKZMyStampHistory = (MyStampHistory)baseData;
								modelList.add(rKZMyStampHistory);
							}
						}
						onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(modelList, rKZResponseStatus);
					}
				});
				rKZGetDataListConnection.start();
			}
		} else {
			onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(), new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
		}
			}
		});
	}
}

/**
 * コンタクト一覧を取得する通信クラス
 *
 * @param userAccessToken ユーザーアクセストークン
 * @param rKZApiSearchCondition 検索条件
 * @param rKZApiSortCondition ソート条件
 * @param onGetContactHistoryListListener コンタクト一覧取得リスナ
 */
public void getContactHistoryList(final String userAccessToken,
									final List<RKZSearchCondition> rKZApiSearchCondition,
									final List<RKZSortCondition> rKZApiSortCondition,
									final OnGetContactHistoryListListener onGetContactHistoryListListener) {
	// Without a listener nothing is posted.
	if (onGetContactHistoryListListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			// Only a null token is rejected on this path; an empty string goes on to the server.
			if (userAccessToken == null) {
				onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(), new RKZResponseStatus("9020", "\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
			} else {
				// POST変数を取得
				Map<String, Object> params = new HashMap<String, Object>();

				Preference pref = Preference.getInstance();
				params.put("tenant_id", pref.getTenantId(appContext));
				params.put("action", "get_contact_list");
				params.put("contents[user_access_token]", userAccessToken);

				try {
					// The condition lists are passed without a null check; how null is handled is
					// decided by ApiParameterUtil.
					params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));
				} catch (RKZResponseStatus rKZResponseStatus) {
					onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(), rKZResponseStatus);
					return;
				}

				try {
					params.putAll(ApiParameterUtil.getSortConditionParams(rKZApiSortCondition));
				} catch (RKZResponseStatus rKZResponseStatus) {
					onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(), rKZResponseStatus);
					return;
				}

				//nullデータを削除
				params = getRemoveNullParams(params);

				RKZGetDataListConnection rKZGetDataListConnection = new RKZGetDataListConnection(appContext, params, new ContactHistory(), new OnGetDataListListener() {
					@Override
					public void onGetDataList(List<BaseData> baseDataList,
							RKZResponseStatus rKZResponseStatus) {
						// The list is new on each callback and empty on failure.
						List<ContactHistory> modelList = new ArrayList<ContactHistory>();
						if (rKZResponseStatus.isSuccess()) {
							for (BaseData baseData : baseDataList) {
								ContactHistory contactHistory = (ContactHistory)baseData;
								modelList.add(contactHistory);
							}
						}
						onGetContactHistoryListListener.onGetContactHistoryList(modelList, rKZResponseStatus);
					}
				});
				rKZGetDataListConnection.start();
			}
		} else {
			onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(), new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
		}
				}
		});
	}
}

/**
 * コンタクトを追加する通信クラス
 *
 * @param userAccessToken ユーザーアクセストークン
 * @param contactHistoryData コンタクト履歴
 * @param onAddContactHistoryListener コンタクト追加リスナ
 */
public void addContactHistory(final String userAccessToken,
								final ContactHistory contactHistoryData,
								final OnAddContactHistoryListener onAddContactHistoryListener) {
	// Without a listener nothing is posted.
	if (onAddContactHistoryListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			// The token is checked before the contact data; each failure is reported with 9020 and
			// no request.
			if (StringUtil.isEmpty(userAccessToken)) {
				onAddContactHistoryListener.onAddContactHistory(new RKZResponseStatus("9020", "\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
			} else if (contactHistoryData == null) {
				onAddContactHistoryListener.onAddContactHistory(new RKZResponseStatus("9020", "\u30b3\u30f3\u30bf\u30af\u30c8\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093"));
			} else {
				// POST変数を取得
				Map<String, Object> params = new HashMap<String, Object>();
				Preference pref = Preference.getInstance();
				params.put("tenant_id", pref.getTenantId(appContext));
				params.put("action", "add_contact");

				params.put("contents[user_access_token]", userAccessToken);
				params.put("contents[contact_class_cd]", contactHistoryData.getContactClassCd());
				params.put("contents[contact_method_class_cd]", contactHistoryData.getContactMethodClassCd());
				// The point is put as whatever object the model holds; getRemoveNullParams keeps
				// non-null non-String values unchanged and drops it only if null.
				params.put("contents[point]", contactHistoryData.getPoint());
				// Contact fields go under contents[free_columns] and are followed by the
				// attributes, so an attribute flattened to the same key replaces the contact
				// field.
				params.putAll(getContactParams(contactHistoryData, true));
				// The remove calls mutate the caller's ContactHistory before its attributes are
				// flattened, so fixed and unnecessary keys are not sent.
				contactHistoryData.removeFixationItemsFromAttributes();
				contactHistoryData.removeUnnecessaryItemsFromAttributes();
				params.putAll(getAttributesParams(contactHistoryData.getAttributes(), true));
				//nullデータを削除
				params = getRemoveNullParams(params);

				RKZGetStatusCodeConnection rKZGetStatusCodeConnection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
					@Override
					public void onGetStatusCode(String statusCode, RKZResponseStatus rKZResponseStatus) {
						onAddContactHistoryListener.onAddContactHistory(rKZResponseStatus);
					}
				});
				rKZGetStatusCodeConnection.start();
			}
		} else {
			onAddContactHistoryListener.onAddContactHistory(new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
		}
			}
		});
	}
}

/**
 * ユーザ情報を更新する通信クラス
 *
 * @param userData ユーザデータ
 * @param onEditUserListener ユーザ編集リスナ
 */
public void editUser(final User userData, final OnEditUserListener onEditUserListener) {
	// Without a listener nothing is posted.
	if (onEditUserListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			if (userData == null) {
				onEditUserListener.onEditUser(new User(), new RKZResponseStatus("9020", "\u9867\u5ba2\u60c5\u5831\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
			} else {
				// The token is read from the model rather than passed separately; a missing model
				// or token yields an empty User with 9020.
				final String userAccessToken = userData.getUserAccessToken();
				if (StringUtil.isEmpty(userAccessToken)) {
					onEditUserListener.onEditUser(new User(), new RKZResponseStatus("9020", "\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
				} else {
					//更新日付を取得
					getUser(userData.getUserAccessToken(), new OnGetUserListener() {
						@Override
						public void onGetUser(User getUser, RKZResponseStatus rKZResponseStatus) {
							if (rKZResponseStatus.isSuccess()) {
								//更新日付をクリア
								userData.setUpdateDate(null);

								// POST変数を取得
								Map<String, Object> params = new HashMap<String, Object>();
								Preference pref = Preference.getInstance();
								params.put("tenant_id", pref.getTenantId(appContext));
								params.put("action", "edit_user");
								params.put("contents[user_access_token]", userAccessToken);
								//更新日付
								params.put("contents[update_date]", CalendarUtil.getSecondText(getUser.getUpdateDate()));
								//顧客上位区分コード
								params.put("contents[free_columns][user_high_class_cd]", "0001");
								//入会日
								if (userData.getJoinDte() != null) {
									params.put("contents[free_columns][join_dte]", CalendarUtil.getSecondText(userData.getJoinDte()));
								}
								//生年月日
								if (userData.getBirthDay() != null) {
									params.put("contents[free_columns][birth_day]", CalendarUtil.getSecondText(userData.getBirthDay()));
								}

								// getUserParams runs after the join and birth dates are put, and
								// its entries use the same free column keys, so its values are the
								// ones that remain in the map.
								params.putAll(getUserParams(userData, true));
								userData.removeFixationItemsFromAttributes();
								userData.removeUnnecessaryItemsFromAttributes();
								params.putAll(getAttributesParams(userData.getAttributes(), true));

								//nullデータを削除
								params = getRemoveNullParams(params);

								RKZGetSingleDataConnection rKZGetSingleDataConnection = new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {
									@Override
									public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
										User model = new User();
										if (rKZResponseStatus.isSuccess()) {
											model = (User) baseData;
											// The access token from the input is copied onto the
											// returned model, so the caller gets back a User that
											// carries the token it used.
											model.setUserAccessToken(userData.getUserAccessToken());
										}
										onEditUserListener.onEditUser(model, rKZResponseStatus);
									}
								});
								rKZGetSingleDataConnection.start();
							} else {
								// A getUser failure is forwarded with an empty User and that
								// status, and no edit is sent.
								onEditUserListener.onEditUser(new User(), rKZResponseStatus);
							}
						}
					});
				}
			}
		}
			}

		});
	}
}

/**
 * システム日付と時刻を取得する通信クラス
 *
 * @param onGetSystemDateListener システム日付取得リスナ
 */
public void getSystemDate(final OnGetSystemDateListener onGetSystemDateListener) {
	// Without a listener nothing is posted.
	if (onGetSystemDateListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			// POST変数を取得
			Map<String, Object> params = new HashMap<String, Object>();
			Preference pref = Preference.getInstance();
			params.put("tenant_id", pref.getTenantId(appContext));
			params.put("action", "get_system_date");
			// The format string is sent to the server with the request; the reply is turned into a
			// Calendar by RKZGetCalendarConnection.
			params.put("contents[format]", "Y-m-d H:i:s");
			//nullデータを削除
			params = getRemoveNullParams(params);

			RKZGetCalendarConnection rKZGetCalendarConnection = new RKZGetCalendarConnection(appContext, params, null, new OnGetCalendarListener() {
				@Override
				public void onGetCalendar(Calendar calendar, RKZResponseStatus status) {
					if (status.isSuccess()) {
						onGetSystemDateListener.onGetSystemDateListener(calendar, status);
					} else {
						// On failure the listener gets a null Calendar, so callers such as
						// getReleasedNewsList must check the status before using it.
						onGetSystemDateListener.onGetSystemDateListener(null, status);
					}
				}
			});
			rKZGetCalendarConnection.start();
		} else {
			onGetSystemDateListener.onGetSystemDateListener(null, new RKZResponseStatus("9012", "RKZClient\u521d\u671f\u5316\u30a8\u30e9\u30fc"));
		}
			}
		});
	}
}

/**
 * Bluetusサービスのクライアントを取得する
 *
 * @return Bluetusサービスのクライアント
 */
public BluetusServiceClient getBluetusServiceClient() {
	BluetusServiceClient result = null;
	Preference pref = Preference.getInstance();
	// The client is returned only when an enabled license key is stored; otherwise the result is
	// null and callers must check for it.
	if (StringUtil.isEmpty(pref.getEnabledSdkLicenseKey(appContext))) {
		//何もしない
	} else {
		result = BluetusServiceClient.getInstance();
	}
	return result;
}

/**
 * BeaconReceiverクライアントを取得する.
 *
 * @return BeaconReceiverのクライアント
 */
public BeaconReceiverClient getBeaconReceiverClient() { return BeaconReceiverClient.getInstance(); }

/**
 * Bluetusのライセンスキーを設定する.
 *
 * @param context アプリケーションコンテキスト
 * @param licenseKey ライセンスキー
 */
public void setBluetusLicenseKey(Context context, String licenseKey) {
	Preference pref = Preference.getInstance();
	// The given Context is used directly instead of appContext, so the key can be stored before
	// initialize has run.
	pref.setSdkLicenseKeyManuallySet(context, licenseKey);
}

/**
 * Beaconetsの接続パスワードを設定する.
 *
 * @param context アプリケーションコンテキスト
 * @param password 接続パスワード
 */
public void setBeaconetsAuthenticationPassword(Context context, String password) {
	Preference pref = Preference.getInstance();
	// As with the license key, the given Context is used, so this can also be called before
	// initialize.
	pref.setBeaconetsAuthPasswordManuallySet(context, password);
}

/**
 * パラメータからNULLデータを削除する
 *
 * @param params パラメータ
 * @return パラメータ
 */
private Map<String, Object> getRemoveNullParams(Map<String, Object> params) {
	// A new map is built and returned; the input map is not changed, which is why every caller
	// reassigns params to the result.
	Map<String, Object> returnParams = new HashMap<String, Object>();
	for (final String key : params.keySet()) {
		final Object val = params.get(key);
		// String values are kept unless their text is exactly "null", such as String.valueOf
		// applied to a null reference; other non-null values are kept as they are. {"a": null,
		// "b": "null", "c": "x", "d": 5} becomes {"c": "x", "d": 5}.
		if (val instanceof String) {
			final String strVal = String.valueOf(val);
			if (strVal != null && !strVal.equals("null")) {
				returnParams.put(key, strVal);
			}
		} else if (val != null) {
			returnParams.put(key, val);
		}
	}
	return returnParams;
}

/**
 * 自由項目に項目を設定する.
 *
 * @param attributes 自由項目
 * @param isFreeColumn free_columnか
 * @return APIで保存できる形式のパラメータ
 */
private Map<String, Object> getAttributesParams(Map<String, Object> attributes, boolean isFreeColumn) {
	final Map<String, Object> returnMap = new HashMap<String, Object>();

	//自由項目
	if (attributes != null) {
		// With isFreeColumn true each key is nested under free_columns: an attribute color = red
		// becomes contents[free_columns][color] = red; with false it becomes contents[color]. A
		// null map gives an empty result.
		String contentsKey = "contents";
		if (isFreeColumn) {
			contentsKey += "[free_columns]";
		}

		// The key set is copied into an array before the loop, so entries are read from a fixed
		// snapshot of the keys.
		String[] keys = new String[attributes.size()];
		Collection<String> collection = attributes.keySet();
		collection.toArray(keys);
		for (String key : keys) {
			returnMap.put(contentsKey + "[" + key + "]", attributes.get(key));
		}
	}

	return returnMap;
}

/**
 * ユーザ情報をPOSTデータ用のMapに変換して返す
 *
 * @param user ユーザ情報
 * @param isFreeColumn free_columnか
 * @return APIで保存できる形式のパラメータ
 */
protected Map<String, Object> getUserParams(User user, boolean isFreeColumn) {
	Map<String, Object> params = new HashMap<String, Object>();

	// A null user gives an empty map; otherwise every field is put, and null ones are removed
	// later by getRemoveNullParams.
	if (user != null) {
		String key = "contents";
		// Callers in this class always pass true, so user fields are sent under
		// contents[free_columns].
		if (isFreeColumn) {
			key += "[free_columns]";
		}

		params.put(key + "[user_id]", user.getUserId());
		params.put(key + "[user_name]", user.getUserName());
		params.put(key + "[user_last_name]", user.getUserLastName());
		params.put(key + "[user_first_name]", user.getUserFirstName());
		params.put(key + "[user_furigana]", user.getUserFurigana());
		params.put(key + "[user_last_furigana]", user.getUserLastFurigana());
		params.put(key + "[user_first_furigana]", user.getUserFirstFurigana());
		params.put(key + "[user_roman_name]", user.getUserRomanName());
		params.put(key + "[user_roman_last_name]", user.getUserRomanLastName());
		params.put(key + "[user_roman_first_name]", user.getUserRomanFirstName());
		params.put(key + "[sex_cd]", user.getSexCd());
		// Dates are rendered by CalendarUtil.getDateText, while other requests in this class
		// format times with getSecondText or getMinuteText.
		params.put(key + "[birth_day]", CalendarUtil.getDateText(user.getBirthDay()));
		params.put(key + "[zip_cd]", user.getZipCd());
		params.put(key + "[state_cd]", user.getStateCd());
		params.put(key + "[address_1]", user.getAddress1());
		params.put(key + "[address_2]", user.getAddress2());
		params.put(key + "[address_3]", user.getAddress3());
		params.put(key + "[tel_no_1]", user.getTelNo1());
		params.put(key + "[tel_no_2]", user.getTelNo2());
		params.put(key + "[mail_address_1]", user.getMailAddress1());
		params.put(key + "[mail_address_2]", user.getMailAddress2());
		params.put(key + "[nick_name]", user.getNickName());
		params.put(key + "[activity_area_cd]", user.getActivityAreaCd());
		params.put(key + "[user_logo_url]", user.getUserLogoUrl());
		params.put(key + "[user_image_url]", user.getUserImageUrl());
		params.put(key + "[user_no]", user.getUserNo());
		params.put(key + "[user_type_cd]", user.getUserTypeCd());
		params.put(key + "[join_dte]", CalendarUtil.getDateText(user.getJoinDte()));
		params.put(key + "[guardian_name]", user.getGuardianName());
		params.put(key + "[remarks]", user.getRemarks());
		params.put(key + "[update_date]", CalendarUtil.getDateText(user.getUpdateDate()));
		params.put(key + "[business_class_cd]", user.getBusinessClassCd());
		// String.valueOf turns a null reference into the text "null", which getRemoveNullParams
		// then drops, so an unset point or token is omitted rather than sent as that text.
		params.put(key + "[point]", String.valueOf(user.getPoint()));
		params.put(key + "[user_access_token]", String.valueOf(user.getUserAccessToken()));
		params.put(key + "[user_refresh_token]", String.valueOf(user.getUserRefreshToken()));
	}

	return params;
}

/**
 * コンタクト履歴をPOSTデータ用のMapに変換して返す
 *
 * @param contactHistory コンタクト履歴
 * @param isFreeColumn free_columnか
 * @return APIで保存できる形式のパラメータ
 */
protected Map<String, Object> getContactParams(ContactHistory contactHistory, boolean isFreeColumn) {
	Map<String, Object> params = new HashMap<String, Object>();
	// A null contact history gives an empty map; each null field is removed later by
	// getRemoveNullParams.
	if (contactHistory != null) {
		String key = "contents";
		if (isFreeColumn) {
			key += "[free_columns]";
		}
		//コンタクト項番
		params.put(key + "[contact_item_no]", contactHistory.getContactItemNo());
		//コンタクト名
		params.put(key + "[contact_item_name]", contactHistory.getContactItemName());
		//エントリNO
		params.put(key + "[entry_no]", contactHistory.getEntryNo());
		//ステータスコード
		params.put(key + "[status_cd]", contactHistory.getStatusCd());
		//場所コード
		params.put(key + "[place_cd]", contactHistory.getPlaceCd());
		//備考
		params.put(key + "[remarks]", contactHistory.getRemarks());
		//預り番号
		params.put(key + "[deposit_no]", contactHistory.getDepositNo());
		//ビーコンID
		params.put(key + "[beacon_id]", contactHistory.getBeaconId());
		//設置場所番号
		params.put(key + "[beacon_spot_cd]", contactHistory.getBeaconSpotCd());
		//RSSI
		params.put(key + "[rssi]", StringUtil.parseString(contactHistory.getRssi()));
		//クーポンコード
		params.put(key + "[coupon_cd]", contactHistory.getCouponCd());
		//数量
		params.put(key + "[quantity]", StringUtil.parseString(contactHistory.getQuantity()));
		//スタンプラリーコード
		params.put(key + "[stamp_rally_cd]", contactHistory.getStampRallyCd());
		//スタンプラリー配置場所コード
		params.put(key + "[stamp_rally_spot_cd]", contactHistory.getStampRallySpotCd());
		//自由項目
		params.put(key + "[free_entry01]", contactHistory.getFreeEntry01());
		// The ten free entries are sent under their fixed names free_entry01 to free_entry10; the
		// RSSI and quantity values above are converted with StringUtil.parseString, the other
		// fields are put as they are.
		params.put(key + "[free_entry02]", contactHistory.getFreeEntry02());
		params.put(key + "[free_entry03]", contactHistory.getFreeEntry03());
		params.put(key + "[free_entry04]", contactHistory.getFreeEntry04());
		params.put(key + "[free_entry05]", contactHistory.getFreeEntry05());
		params.put(key + "[free_entry06]", contactHistory.getFreeEntry06());
		params.put(key + "[free_entry07]", contactHistory.getFreeEntry07());
		params.put(key + "[free_entry08]", contactHistory.getFreeEntry08());
		params.put(key + "[free_entry09]", contactHistory.getFreeEntry09());
		params.put(key + "[free_entry10]", contactHistory.getFreeEntry10());
	}
	// The returned map is merged by addContactHistory before the attribute entries, so attributes
	// with the same flattened key replace these values.
	return params;
}

}
