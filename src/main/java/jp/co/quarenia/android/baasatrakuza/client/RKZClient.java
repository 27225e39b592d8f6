package jp.co.quarenia.android.baasatrakuza.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemListAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.model.UserInfo;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * Singleton SDK entry point. All state lives in statics: appContext is shared by every caller and
 * is replaced on each initialize call. Every listener result is delivered through HANDLER.post, so
 * it never arrives inside the calling method, even for validation errors.
 */
public class RKZClient {

	// アプリケーションコンテキスト
	private static Context appContext = null;

	// インスタンス
	private static final RKZClient INSTANCE = new RKZClient();

	// ハンドラー
	private static final Handler HANDLER = new Handler();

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
		// Always the same instance, created when the class loads. The instance holds no fields of
		// its own.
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

		// Both conditions must hold: initialize has stored a context, and all four tenant values
		// are non-empty in Preference. A context alone is not enough.
		boolean result = false;

		// アプリケーションコンテキストチェック
		if (appContext != null) {
			// Preference reads need appContext, so they happen only after the null check above.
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

		// With no listener there is nowhere to report, so nothing is done. appContext is left
		// unchanged in that case. Every public method here follows this rule and returns silently,
		// with no callback.
		if (onInitializeListener == null) {
			return;
		}

		// アプリケーションコンテキストを取得
		appContext = context.getApplicationContext();

		// The context is stored before the post. An empty tenantKey therefore still replaces
		// appContext, even though the listener then gets false with status 9012.
		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (StringUtil.isEmpty(tenantKey)) {

					// テナントキーが未設定の場合
					onInitializeListener.onInitialize(false,
							new RKZResponseStatus("9012",
									"\u30c6\u30ca\u30f3\u30c8\u8a8d\u8a3c\u30ad\u30fc\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002"));

				} else {

					// This runs only for a non-empty key; the connection receives the application
					// context, not the caller's one.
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

		// Null listener: return silently, no request and no callback.
		if (onGetUserListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				// The initialization check runs inside the posted runnable, on the handler thread,
				// not at call time.
				if (RKZClient.isInitialized()) {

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
						// Both calls mutate the caller's User object, not a copy. Its attributes
						// are changed even if the request later fails.
						user.removeUnnecessaryItemsFromAttributes();

						// 顧客属性情報を取り出し
						params.putAll(getAttributesParams(user.getAttributes(), true));

						// 共通API項目を設定
						params.put("tenant_id", pref.getTenantId(appContext));
						// HashMap put order decides duplicates: the last put wins. Common keys
						// here override attribute entries with the same name. getUserParams below
						// can in turn override these.
						params.put("action", "regist_user");
						params.put("contents[mode]", "execute");
						params.put("contents[event_no]", pref.getRegistEventNo(appContext));

						// 編集対象項目を設定
						params.putAll(getUserParams(user, true));

						// 追加パラメータからnull値を除去
						params = getRemoveNullParams(params);

						// 顧客取得を開始
						new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {

							// On failure the listener gets a fresh empty User rather than null.
							// The cast assumes the connection returns a User whenever status
							// succeeds.
							@Override
							public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

								User user = new User();

								// 通信に成功している場合
								if (status.isSuccess()) {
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
	 * ユーザアクセストークンを使用して顧客情報を取得する。<br>
	 *
	 * @param String
	 *            userAccessToken 顧客のアクセストークン
	 * @param OnGetUserListener
	 *            顧客取得イベントリスナ
	 */
	public void getUser(final String userAccessToken, final OnGetUserListener onGetUserListener) {

		// Null listener: return silently.
		if (onGetUserListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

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
						// The tenant id is sent twice: once at top level and once inside contents.
						params.put("action", "get_user");

						// 検索対象項目を設定
						params.put("contents[tenant_id]", pref.getTenantId(appContext));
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
			// Returns silently with no callback, like the other methods.
			return;
		}

		// Unlike the network methods, the initialization check runs on the calling thread, before
		// posting. The result is still delivered through the handler.
		if (isInitialized()) {

			HANDLER.post(new Runnable() {

				@Override
				public void run() {

					// Checks run in order: user, then access token, then web view client. Only the
					// first failure is reported. Error results pass a null view, not an empty
					// object. activity is never checked.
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

			// The error is posted rather than called directly, so delivery stays asynchronous on
			// this path too.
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

		// Null listener: return silently.
		if (onGetUserInfoListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

					// The login id is checked before the password. If both are empty, only the
					// login id status is reported.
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
						// The password is sent as entered; this class does not transform it.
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
											userInfo = (UserInfo) baseData;
										}
										// On failure the listener gets an empty UserInfo, never
										// null.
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

		// Null listener: return silently.
		if (onGetSurveyItemAndEntryInfoListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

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
						params.put("action", "search_events_entry");

						// 検索対象項目を設定
						params.put("contents[item_no]", itemNo);

						// A missing token is sent as an empty string, not null, so the key is
						// still present after null values are removed below.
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

									// On failure the listener gets an empty SurveyItemAndEntry,
									// never null.
									@Override
									public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

										SurveyItemAndEntry surveyItemAndEntry = new SurveyItemAndEntry();

										// 通信に成功している場合
										if (status.isSuccess()) {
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

		// Null listener: return silently.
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
					// Same action as the single-item lookup, but without contents[item_no], so
					// results are narrowed only by the conditions below.
					params.put("action", "search_events_entry");
					// Null or empty token becomes "", so the key survives null removal.
					if (StringUtil.isEmpty(userAccessToken)) {
						// ユーザアクセストークンが無い場合
						params.put("contents[user_access_token]", "");
					} else {
						// ユーザアクセストークンがある場合
						params.put("contents[user_access_token]", userAccessToken);
					}
					params.put("contents[high_category_cd]", "0001");

					// Search conditions are converted before sort conditions. If conversion
					// throws, the listener gets an empty list with the thrown status, and no
					// request is sent.
					if (rKZApiSearchCondition != null) {
						// 検索条件がnullではない場合
						try {
							// Converted search keys are added after the common keys. A colliding
							// key replaces the earlier value.
							params.putAll(ApiParameterUtil.getSearchConditionParams(rKZApiSearchCondition));

						} catch (RKZResponseStatus aPIE) {
							// 検索条件エラーの場合
							onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(
									new ArrayList<SurveyItemAndEntry>(), aPIE);
							return;
						}
					}

					// Sort conversion is reached only if the search conditions converted without
					// error.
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

								// On failure the list stays empty. On success every element is
								// cast, and order is kept as returned.
								@Override
								public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus status) {

									List<SurveyItemAndEntry> surveyItemAndEntryList = new ArrayList<SurveyItemAndEntry>();

									// 通信に成功している場合
									if (status.isSuccess()) {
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
			// Null listener: return silently.
			return;
		}

		// The initialization check runs on the calling thread, as in editUserRKZWebView.
		if (isInitialized()) {

			HANDLER.post(new Runnable() {

				@Override
				public void run() {

					// The URL is checked first, then the user, the token and the client. Only the
					// first failure is reported, with a null view.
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

			// The initialization error is still posted, so the callback is asynchronous.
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

		// Null listener: return silently.
		if (onGetCouponListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {

			@Override
			public void run() {

				if (RKZClient.isInitialized()) {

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
						// Coupons are read as a master object, selected by object_name.
						params.put("action", "get_master");

						// 検索対象項目を設定
						params.put("contents[object_name]", "coupon");
						// Only coupons with not_use_flg "0" are requested.
						params.put("contents[code]", code);
						// 利用不可以外
						params.put("contents[search_condition][not_use_flg]", "0");

						// 追加パラメータからnull値を除去
						params = getRemoveNullParams(params);

						// クーポン取得を開始
						new RKZGetSingleDataConnection(appContext, params, new Coupon(), new OnGetSingleDataListener() {

							// On failure the listener gets an empty Coupon, never null.
							@Override
							public void onGetSingleData(BaseData baseData, RKZResponseStatus status) {

								Coupon coupon = new Coupon();

								// 通信に成功している場合
								if (status.isSuccess()) {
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

		// Null listener: return silently.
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
					// This is the same master request as getCoupon, without a code, so all
					// matching coupons come back.
					params.put("action", "get_master");

					// 検索対象項目を設定
					params.put("contents[object_name]", "coupon");

					// 利用不可以外
					params.put("contents[search_condition][not_use_flg]", "0");

					// The not_use_flg filter is set before the caller's conditions. If the
					// converted keys collide with it, the caller's value replaces it. A conversion
					// error yields an empty list and sends no request.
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

					// Sort conversion runs only after the search conditions succeed.
					if (rKZApiSortCondition != null) {
						// ソート条件がnullではない場合
						try {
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

						// On failure couponList stays empty. On success each element is cast to
						// Coupon, in the order returned.
						@Override
						public void onGetDataList(List<BaseData> baseDataList, RKZResponseStatus status) {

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

}
