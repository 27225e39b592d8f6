/*
 * Parses a response into a single UserInfo holding four strings from user_info: tenant id, user
 * id, user number and access token. getInstanceList reads contents.user_info with org.json opt
 * calls and returns a list of one whenever it returns normally. The getters and setters give plain
 * access to the fields.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike User, this class collects no extra keys as attributes, and any other key in user_info is
 * ignored.
 */
public class UserInfo extends BaseData {
	private String user_no;
	private String tenant_id;
	private String user_access_token;
	private String user_id;


	/**
	 * Only the JSONObject constructor here throws JSONException, which is mapped to status 5011.
	 * The opt calls do not throw, so a missing key yields optString's default instead of an error.
	 */
	@Override
	public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
		try {
			UserInfo returnModel = new UserInfo();

			JSONObject json = new JSONObject(response);
			JSONObject contents = json.optJSONObject("contents");
			JSONObject jsonObject = contents.optJSONObject("user_info");
			returnModel.tenant_id = jsonObject.optString("tenant_id");
			returnModel.user_id = jsonObject.optString("user_id");
			returnModel.user_no = jsonObject.optString("user_no");
			returnModel.user_access_token = jsonObject.optString("user_access_token");

			List<BaseData> array = new ArrayList<BaseData>();
			array.add(returnModel);

			return array;

		} catch (JSONException e){
			throw new RKZResponseStatus("5011", "SDKエラー");
		}
	}


	/**
	 * テナントIDを取得します。
	 * @return テナントID
	 */
	public String getTenantId(){
		return tenant_id;
	}

	/**
	 * テナントIDを設定します。
	 * @param tenantId テナントID
	 */
	public void setTenantId(String tenantId){
		tenant_id = tenantId;
	}


	/**
	 * ユーザIDを取得します
	 * @return ユーザID
	 */
	public String getUserId(){
		return user_id;
	}

	/**
	 * ユーザIDを設定します。
	 * @param userId ユーザID
	 */
	public void setUserId(String userId){
		user_id = userId;
	}

	/**
	 * ユーザ識別番号を取得します。
	 * @return ユーザ識別番号
	 */
	public String getUserNo(){
		return user_no;
	}

	/**
	 * ユーザ識別番号を設定します。
	 * @param userNo ユーザ識別番号
	 */
	public void setUserNo(String userNo){
		user_no = userNo;
	}


	/**
	 * ユーザアクセストークンを取得します。
	 * @return ユーザアクセストークン
	 */
	public String getUserAccessToken(){
		return user_access_token;
	}


	/**
	 * ユーザアクセストークンを設定します。
	 * @param userAccessToken ユーザアクセストークン
	 */
	public void setUserAccessToken(String userAccessToken){
		user_access_token = userAccessToken;
	}
}
