package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetAcquisitionStateOfStampListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetContactHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.MyStampHistory;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

public class RKZClient {
	private static Context appContext;

	/**
	 * A Handler built without a Looper is tied to the looper of the thread that first loads this
	 * class. Every listener callback runs on that thread.
	 */
	private static final Handler HANDLER = new Handler();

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
	// If the listener is null, nothing is posted and no request is sent.
	if (onGetAcquisitionStateOfStampListener != null) {
		// All checks run inside the posted Runnable, so even validation errors reach the listener
		// asynchronously on HANDLER's thread, never during this call.
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			if (StringUtil.isEmpty(userAccessToken)) {
				onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(), new RKZResponseStatus("9020", "\u30e6\u30fc\u30b6\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
			} else {
				// POST変数を取得
				Map<String, Object> params = new HashMap<String, Object>();

				Preference pref = Preference.getInstance();
				// The tenant id is read through the static appContext on every request.
				params.put("tenant_id", pref.getTenantId(appContext));
				params.put("action", "get_contact_list");
				params.put("contents[user_access_token]", userAccessToken);

				//検索条件を作成
				List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();
				if (rKZApiSearchCondition != null) {
					searchCondition.addAll(rKZApiSearchCondition);
				}

				//コンタクト区分で絞り込む
				List<String> contactClassCds = new ArrayList<String>();
				contactClassCds.add("0014");
				contactClassCds.add("0015");

				// This filter is always added on top of the caller's conditions. Apart from it and
				// the model type, this is the same get_contact_list request as
				// getContactHistoryList.
				searchCondition.add(new RKZSearchCondition("in", "contact_class_cd", contactClassCds));

				try {
					params.putAll(ApiParameterUtil.getSearchConditionParams(searchCondition));
				} catch (RKZResponseStatus rKZResponseStatus) {
					onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(), rKZResponseStatus);
					return;
				}

				// A null sort list is skipped here, and no sort parameters are added.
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
						List<MyStampHistory> modelList = new ArrayList<MyStampHistory>();
						// On failure the listener receives an empty list, never null.
						if (rKZResponseStatus.isSuccess()) {
							for (BaseData baseData : baseDataList) {
								// This cast assumes every element is a MyStampHistory; any other
								// element type throws ClassCastException here.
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
			// Code 9012 is returned when the client is not initialized. The list is empty and no
			// request is made.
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
	if (onGetContactHistoryListListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			// Only null is rejected here. An empty token is passed on into the request.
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
					// Unlike getMyStampHistoryList, both condition lists are passed on even when
					// null.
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
						List<ContactHistory> modelList = new ArrayList<ContactHistory>();
						if (rKZResponseStatus.isSuccess()) {
							for (BaseData baseData : baseDataList) {
								// This cast assumes every element is a ContactHistory.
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
	if (onAddContactHistoryListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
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
				params.put("contents[point]", contactHistoryData.getPoint());
				// The fixed fields go in before the attributes so that attributes with the same
				// key can replace them.
				params.putAll(getContactParams(contactHistoryData, true));
				contactHistoryData.removeFixationItemsFromAttributes();
				contactHistoryData.removeUnnecessaryItemsFromAttributes();
				// Attribute keys share the contents[free_columns][...] prefix with the fixed
				// contact fields, so a matching attribute key overwrites that field here. Both
				// remove calls run first and act on the caller's contactHistoryData.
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
	if (onEditUserListener != null) {
		HANDLER.post(new Runnable() {

			@Override
			public void run() {
		if (isInitialized()) {
			if (userData == null) {
				// Both missing-input cases report code 9020 with an empty User.
				onEditUserListener.onEditUser(new User(), new RKZResponseStatus("9020", "\u9867\u5ba2\u60c5\u5831\u304c\u3042\u308a\u307e\u305b\u3093\u3002"));
			} else {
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

								// getUserParams writes the same contents[free_columns][join_dte]
								// and [birth_day] keys, so this putAll overwrites the
								// second-precision values set above with its own date text.
								params.putAll(getUserParams(userData, true));
								// These remove calls act on the caller's userData before its
								// attributes are added. An attribute key that matches a field from
								// getUserParams overwrites that field.
								userData.removeFixationItemsFromAttributes();
								userData.removeUnnecessaryItemsFromAttributes();
								params.putAll(getAttributesParams(userData.getAttributes(), true));

								//nullデータを削除
								params = getRemoveNullParams(params);

								RKZGetSingleDataConnection rKZGetSingleDataConnection = new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {
									@Override
									public void onGetSingleData(BaseData baseData, RKZResponseStatus rKZResponseStatus) {
										// On failure the listener receives an empty User, never
										// null.
										User model = new User();
										if (rKZResponseStatus.isSuccess()) {
											model = (User) baseData;
											// The request's token is copied onto the returned
											// model so the caller gets it back with the server
											// data.
											model.setUserAccessToken(userData.getUserAccessToken());
										}
										onEditUserListener.onEditUser(model, rKZResponseStatus);
									}
								});
								rKZGetSingleDataConnection.start();
							} else {
								// A failed getUser status is passed on unchanged with an empty
								// User.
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
			// The server is asked for this date-time format.
			params.put("contents[format]", "Y-m-d H:i:s");
			//nullデータを削除
			params = getRemoveNullParams(params);

			RKZGetCalendarConnection rKZGetCalendarConnection = new RKZGetCalendarConnection(appContext, params, null, new OnGetCalendarListener() {
				@Override
				public void onGetCalendar(Calendar calendar, RKZResponseStatus status) {
					// On failure the calendar passed on is always null, whatever the connection
					// supplied.
					if (status.isSuccess()) {
						onGetSystemDateListener.onGetSystemDateListener(calendar, status);
					} else {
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
	// This returns null when no SDK license key is enabled, so callers must check for null.
	BluetusServiceClient result = null;
	Preference pref = Preference.getInstance();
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
	pref.setBeaconetsAuthPasswordManuallySet(context, password);
}

/**
 * パラメータからNULLデータを削除する
 *
 * @param params パラメータ
 * @return パラメータ
 */
private Map<String, Object> getRemoveNullParams(Map<String, Object> params) {
	// A new map is built so the map passed in is left unchanged.
	Map<String, Object> returnParams = new HashMap<String, Object>();
	for (final String key : params.keySet()) {
		final Object val = params.get(key);
		if (val instanceof String) {
			final String strVal = String.valueOf(val);
			// This drops values that are the literal text "null" as well as real nulls. For
			// example, String.valueOf(null) for a missing token gives "null", and that entry is
			// removed here. Non-String values are kept unless null.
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
		String contentsKey = "contents";
		if (isFreeColumn) {
			contentsKey += "[free_columns]";
		}

		// Keys are copied to an array before the loop, and values are looked up by key.
		String[] keys = new String[attributes.size()];
		Collection<String> collection = attributes.keySet();
		collection.toArray(keys);
		for (String key : keys) {
			// For example, attributes {"color":"red"} with isFreeColumn true become
			// "contents[free_columns][color]" = "red". Null attributes give an empty map.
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
	// Keys are "contents[...]" or, with isFreeColumn, "contents[free_columns][...]". Callers merge
	// the result after their own entries, so these values win on equal keys.
	Map<String, Object> params = new HashMap<String, Object>();

	if (user != null) {
		String key = "contents";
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
		// Dates here use getDateText, while editUser's own date entries use getSecondText.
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
		// point is always converted to text, so this entry survives getRemoveNullParams.
		params.put(key + "[point]", String.valueOf(user.getPoint()));
		// A null token or refresh token becomes the text "null" here, which getRemoveNullParams
		// later removes.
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
	// This returns an empty map for a null contactHistory.
	Map<String, Object> params = new HashMap<String, Object>();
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
	return params;
}

}
