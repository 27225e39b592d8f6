/*
 * Turns a server response carrying one user's profile into a User, a typed model with one field
 * per known profile key, and gives plain getters and setters for those fields. getInstanceList
 * reads "contents", then takes "user_info" either as an object or as the first element of an
 * array. It copies each known key into its field through removeKeyFromJSON, converting dates with
 * CalendarUtil and the point value with StringUtil. It then passes the same JSON object to the
 * inherited attribute handling. initFixationItems lists the same keys that getInstanceList reads,
 * and initUnnecessaryItems lists further keys; both fill lists inherited from AttributesModel.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A User made with new starts with every field declared here set to null, because none has an
 * initializer; only getInstanceList and the setters assign them.
 */
public class User extends AttributesModel {
	/**
	 * Each *_KEY constant, and also USER_ACCESS_TOKEN and USER_REFRESH_TOKEN, is a JSON key that
	 * getInstanceList reads and initFixationItems lists again. Adding a key therefore needs a
	 * field, a read there and a list entry there to keep the three in step.
	 */
	public static final String ZIP_CD_KEY = "zip_cd";
	public static final String MAIL_ADDRESS_1_KEY = "mail_address_1";
	public static final String BUSINESS_CLASS_CD_KEY = "business_class_cd";
	public static final String REMARKS_KEY = "remarks";
	public static final String USER_LOGO_URL_KEY = "user_logo_url";
	public static final String GUARDIAN_NAME_KEY = "guardian_name";
	public static final String TEL_NO_1_KEY = "tel_no_1";
	public static final String USER_FURIGANA_KEY = "user_furigana";
	public static final String STATE_CD_KEY = "state_cd";
	public static final String ACTIVITY_AREA_CD_KEY = "activity_area_cd";
	public static final String USER_ID_KEY = "user_id";
	public static final String ADDRESS_1_KEY = "address_1";
	public static final String ADDRESS_2_KEY = "address_2";
	public static final String ADDRESS_3_KEY = "address_3";
	public static final String TEL_NO_2_KEY = "tel_no_2";
	public static final String MAIL_ADDRESS_2_KEY = "mail_address_2";
	public static final String USER_FIRST_FURIGANA_KEY = "user_first_furigana";
	public static final String USER_ROMAN_FIRST_NAME_KEY = "user_roman_first_name";
	/**
	 * Separate from USER_LOGO_URL_KEY. Both keys are read on their own into their own fields, and
	 * neither falls back to the other.
	 */
	public static final String USER_LOGO_URL_URL_KEY = "user_logo_url_url";
	public static final String UPDATE_DATE_KEY = "update_date";
	public static final String SEX_CD_KEY = "sex_cd";
	public static final String USER_ROMAN_LAST_NAME_KEY = "user_roman_last_name";
	public static final String NICK_NAME_KEY = "nick_name";
	public static final String USER_IMAGE_URL_URL_KEY = "user_image_url_url";
	public static final String USER_FIRST_NAME_KEY = "user_first_name";
	public static final String USER_NAME_KEY = "user_name";
	public static final String USER_LAST_NAME_KEY = "user_last_name";
	public static final String JOIN_DTE_KEY = "join_dte";
	/**
	 * Despite the missing _KEY suffix, this is a JSON key and is used exactly like the other key
	 * constants.
	 */
	public static final String USER_ACCESS_TOKEN = "user_access_token";
	public static final String POINT_KEY = "point";
	public static final String BIRTH_DAY_KEY = "birth_day";
	public static final String USER_LAST_FURIGANA_KEY = "user_last_furigana";
	public static final String USER_NO_KEY = "user_no";
	public static final String USER_REFRESH_TOKEN = "user_refresh_token";
	public static final String USER_TYPE_CD_KEY = "user_type_cd";
	public static final String USER_IMAGE_URL_KEY = "user_image_url";
	public static final String USER_ROMAN_NAME_KEY = "user_roman_name";

	private String zip_cd;
	private String mail_address_1;
	private String business_class_cd;
	private String remarks;
	private String user_logo_url;
	private String guardian_name;
	private String tel_no_1;
	private String user_furigana;
	private String state_cd;
	private String activity_area_cd;
	private String user_id;
	private String address_1;
	private String address_2;
	private String address_3;
	private String tel_no_2;
	private String mail_address_2;
	private String user_first_furigana;
	private String user_roman_first_name;
	private String user_logo_url_url;
	/**
	 * update_date, join_dte and birth_day are the only Calendar fields; getInstanceList builds
	 * each one from its raw value with CalendarUtil.getCalendar.
	 */
	private Calendar update_date;
	private String sex_cd;
	private String user_roman_last_name;
	private String nick_name;
	private String user_image_url_url;
	private String user_first_name;
	private String user_name;
	private String user_last_name;
	private Calendar join_dte;
	/**
	 * Both token fields come from the same user_info object as the profile fields, and this class
	 * only stores them.
	 */
	private String user_access_token;
	/**
	 * This is a boxed Integer, so an unset point stays null instead of reading as zero. It is the
	 * only numeric field, and getInstanceList fills it through StringUtil.parseInteger.
	 */
	private Integer point;
	private Calendar birth_day;
	private String user_last_furigana;
	private String user_no;
	private String user_refresh_token;
    private String user_type_cd;
	private String user_image_url;
	private String user_roman_name;


	/**
	 * Returns an empty list when user_info is absent, is neither an object nor an array, or is an
	 * empty array; otherwise it returns a list holding one User. For example,
	 * {"contents":{"user_info":[{"user_id":"u1"}]}} takes the array path, uses element 0 and
	 * yields one User whose user_id was read from that element. Any JSONException, such as a
	 * missing "contents" or text that does not parse, becomes RKZResponseStatus with code 5011.
	 */
	@Override
	public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
		try {
			// The model is created first but returned only after every key has been read, so on a
			// parse failure it is simply dropped.
			User returnModel = new User();

			JSONObject json = new JSONObject(response);
			// Unlike the opt calls below, getJSONObject throws JSONException when "contents" is
			// missing or is not an object; the catch turns that into the 5011 status.
			JSONObject jsonUserInfo = json.getJSONObject("contents");
			// optJSONObject gives null both when user_info is absent and when it holds something
			// other than an object, so both cases go on to the array check.
			JSONObject jsonObject = jsonUserInfo.optJSONObject("user_info");
			if (jsonObject == null) {
				// user_info may also arrive as an array; only the first element is used
				JSONArray jsonArray = jsonUserInfo.optJSONArray("user_info");
				// With user_info absent, or neither an object nor an array, there is nothing to
				// build, so the result is an empty list rather than an error.
				if (jsonArray == null) {
					return new ArrayList<BaseData>();
				}
				// An empty array also yields an empty list; without this check get(0) would throw.
				if (jsonArray.length() == 0) {
					return new ArrayList<BaseData>();
				}
				// Elements after index 0 are ignored, so an array of several users still yields a
				// single User.
				jsonObject = (JSONObject)jsonArray.get(0);
			}

			// Every fixed key goes through removeKeyFromJSON before setAttributesByJSON is called
			// on the same object below, so these reads must stay ahead of that call.
			returnModel.user_id = removeKeyFromJSON(jsonObject, USER_ID_KEY);
			returnModel.user_name = removeKeyFromJSON(jsonObject, USER_NAME_KEY);
			returnModel.user_last_name = removeKeyFromJSON(jsonObject, USER_LAST_NAME_KEY);
			returnModel.user_first_name = removeKeyFromJSON(jsonObject, USER_FIRST_NAME_KEY);
			returnModel.user_furigana = removeKeyFromJSON(jsonObject, USER_FURIGANA_KEY);
			returnModel.user_last_furigana = removeKeyFromJSON(jsonObject, USER_LAST_FURIGANA_KEY);
			returnModel.user_first_furigana = removeKeyFromJSON(jsonObject, USER_FIRST_FURIGANA_KEY);
			returnModel.user_roman_name = removeKeyFromJSON(jsonObject, USER_ROMAN_NAME_KEY);
			returnModel.user_roman_last_name = removeKeyFromJSON(jsonObject, USER_ROMAN_LAST_NAME_KEY);
			returnModel.user_roman_first_name = removeKeyFromJSON(jsonObject, USER_ROMAN_FIRST_NAME_KEY);
			returnModel.sex_cd = removeKeyFromJSON(jsonObject, SEX_CD_KEY);
			// Date keys are read as raw values and then converted by CalendarUtil.getCalendar;
			// join_dte and update_date below follow the same pattern.
			returnModel.birth_day = CalendarUtil.getCalendar(removeKeyFromJSON(jsonObject, BIRTH_DAY_KEY));
			returnModel.zip_cd = removeKeyFromJSON(jsonObject, ZIP_CD_KEY);
			returnModel.state_cd = removeKeyFromJSON(jsonObject, STATE_CD_KEY);
			returnModel.address_1 = removeKeyFromJSON(jsonObject, ADDRESS_1_KEY);
			returnModel.address_2 = removeKeyFromJSON(jsonObject, ADDRESS_2_KEY);
			returnModel.address_3 = removeKeyFromJSON(jsonObject, ADDRESS_3_KEY);
			returnModel.tel_no_1 = removeKeyFromJSON(jsonObject, TEL_NO_1_KEY);
			returnModel.tel_no_2 = removeKeyFromJSON(jsonObject, TEL_NO_2_KEY);
			returnModel.mail_address_1 = removeKeyFromJSON(jsonObject, MAIL_ADDRESS_1_KEY);
			returnModel.mail_address_2 = removeKeyFromJSON(jsonObject, MAIL_ADDRESS_2_KEY);
			returnModel.nick_name = removeKeyFromJSON(jsonObject, NICK_NAME_KEY);
			returnModel.activity_area_cd = removeKeyFromJSON(jsonObject, ACTIVITY_AREA_CD_KEY);
			returnModel.user_logo_url = removeKeyFromJSON(jsonObject, USER_LOGO_URL_KEY);
			returnModel.user_logo_url_url = removeKeyFromJSON(jsonObject, USER_LOGO_URL_URL_KEY);
			returnModel.user_image_url = removeKeyFromJSON(jsonObject, USER_IMAGE_URL_KEY);
			returnModel.user_image_url_url = removeKeyFromJSON(jsonObject, USER_IMAGE_URL_URL_KEY);
			returnModel.user_no = removeKeyFromJSON(jsonObject, USER_NO_KEY);
			returnModel.user_type_cd =removeKeyFromJSON(jsonObject, USER_TYPE_CD_KEY);
			returnModel.join_dte = CalendarUtil.getCalendar(removeKeyFromJSON(jsonObject, JOIN_DTE_KEY));
			returnModel.guardian_name = removeKeyFromJSON(jsonObject, GUARDIAN_NAME_KEY);
			returnModel.remarks = removeKeyFromJSON(jsonObject, REMARKS_KEY);
			returnModel.update_date = CalendarUtil.getCalendar(removeKeyFromJSON(jsonObject, UPDATE_DATE_KEY));
			returnModel.business_class_cd = removeKeyFromJSON(jsonObject, BUSINESS_CLASS_CD_KEY);
			// point is the only value converted to a number here; every other non-date key is kept
			// as text.
			returnModel.point = StringUtil.parseInteger(removeKeyFromJSON(jsonObject, POINT_KEY));
			returnModel.user_access_token = removeKeyFromJSON(jsonObject, USER_ACCESS_TOKEN);
			returnModel.user_refresh_token = removeKeyFromJSON(jsonObject, USER_REFRESH_TOKEN);

			// Runs only after every fixed key has been passed to removeKeyFromJSON, so it sees
			// jsonObject in the state those calls left it.
			returnModel.setAttributesByJSON(jsonObject);

			// Must stay after setAttributesByJSON so that the attributes from this response exist
			// when it runs.
			returnModel.removeUnnecessaryItemsFromAttributes();

			// A new list is built on every call, and on this path it holds exactly one element.
			List<BaseData> array = new ArrayList<BaseData>();
			array.add(returnModel);

			return array;

		} catch (JSONException e){
			throw new RKZResponseStatus("5011", "SDKエラー");
		}
	}

	/**
	 * Fills the inherited fixationItems field with the same keys that getInstanceList copies into
	 * typed fields, in the same order. A key read there but missing here, or the reverse, puts the
	 * two out of step. Each call replaces the list with a new one rather than appending, so
	 * repeated calls do not create duplicates.
	 */
	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add(USER_ID_KEY);
		fixationItems.add(USER_NAME_KEY);
		fixationItems.add(USER_LAST_NAME_KEY);
		fixationItems.add(USER_FIRST_NAME_KEY);
		fixationItems.add(USER_FURIGANA_KEY);
		fixationItems.add(USER_LAST_FURIGANA_KEY);
		fixationItems.add(USER_FIRST_FURIGANA_KEY);
		fixationItems.add(USER_ROMAN_NAME_KEY);
		fixationItems.add(USER_ROMAN_LAST_NAME_KEY);
		fixationItems.add(USER_ROMAN_FIRST_NAME_KEY);
		fixationItems.add(SEX_CD_KEY);
		fixationItems.add(BIRTH_DAY_KEY);
		fixationItems.add(ZIP_CD_KEY);
		fixationItems.add(STATE_CD_KEY);
		fixationItems.add(ADDRESS_1_KEY);
		fixationItems.add(ADDRESS_2_KEY);
		fixationItems.add(ADDRESS_3_KEY);
		fixationItems.add(TEL_NO_1_KEY);
		fixationItems.add(TEL_NO_2_KEY);
		fixationItems.add(MAIL_ADDRESS_1_KEY);
		fixationItems.add(MAIL_ADDRESS_2_KEY);
		fixationItems.add(NICK_NAME_KEY);
		fixationItems.add(ACTIVITY_AREA_CD_KEY);
		fixationItems.add(USER_LOGO_URL_KEY);
		fixationItems.add(USER_LOGO_URL_URL_KEY);
		fixationItems.add(USER_IMAGE_URL_KEY);
		fixationItems.add(USER_IMAGE_URL_URL_KEY);
		fixationItems.add(USER_NO_KEY);
		fixationItems.add(USER_TYPE_CD_KEY);
		fixationItems.add(JOIN_DTE_KEY);
		fixationItems.add(GUARDIAN_NAME_KEY);
		fixationItems.add(REMARKS_KEY);
		fixationItems.add(UPDATE_DATE_KEY);
		fixationItems.add(BUSINESS_CLASS_CD_KEY);
		fixationItems.add(POINT_KEY);
		// The two token keys are listed as well, so they count as fixed items just like the
		// profile keys.
		fixationItems.add(USER_ACCESS_TOKEN);
		fixationItems.add(USER_REFRESH_TOKEN);
	}

	/**
	 * Replaces the inherited unnecessaryItems field with a new list of server keys that have no
	 * typed field in User; like initFixationItems, repeated calls rebuild the list instead of
	 * appending. The names are plain literals, not constants, so they must match the response keys
	 * exactly.
	 */
	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
		unnecessaryItems.add("login_id");
		unnecessaryItems.add("password_limit");
		unnecessaryItems.add("onetime_pass_flg");
		unnecessaryItems.add("onetime_password");
		unnecessaryItems.add("onetime_pass_limit");
		unnecessaryItems.add("new_contact_no");
		unnecessaryItems.add("google_user_id");
		unnecessaryItems.add("yahoo_user_id");
		unnecessaryItems.add("facebook_id");
		unnecessaryItems.add("twitter_id");
		unnecessaryItems.add("mail_check_flg");
		unnecessaryItems.add("user_high_class_cd");
		unnecessaryItems.add("user_middle_class_cd");
		unnecessaryItems.add("close_follow_flg");
		unnecessaryItems.add("close_mail_flg");
		unnecessaryItems.add("close_post_flg");
		unnecessaryItems.add("close_tel_flg");
		unnecessaryItems.add("user_limit");
		unnecessaryItems.add("user_no_limit_flg");
		unnecessaryItems.add("leave_flg");
		unnecessaryItems.add("leave_dte");
		unnecessaryItems.add("lock_flg");
		unnecessaryItems.add("lock_dte");
		unnecessaryItems.add("last_login_dte");
		unnecessaryItems.add("user_status_cd");
		unnecessaryItems.add("smartphonesb_cd");
		unnecessaryItems.add("push_device_token");
		unnecessaryItems.add("individual_group_cd");
		unnecessaryItems.add("dissolution_flg");
		unnecessaryItems.add("dissolution_dte");
		// user_password is in this list and not in fixationItems, so User has no field or accessor
		// for it.
		unnecessaryItems.add("user_password");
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
		// The setters in this class store values exactly as given, with no checks, trimming or
		// conversion.
		user_id = userId;
	}

	/**
	 * ユーザ名を取得します。
	 * @return ユーザ名
	 */
	public String getUserName(){
		return user_name;
	}

	/**
	 * ユーザ名を設定します。
	 * @param userName ユーザ名
	 */
	public void setUserName(String userName){
		user_name = userName;
	}

	/**
	 * ユーザ姓を取得します。
	 * @return ユーザ姓
	 */
	public String getUserLastName(){
		return user_last_name;
	}

	/**
	 * ユーザ姓を設定します。
	 * @param userLastName ユーザ姓
	 */
	public void setUserLastName(String userLastName){
		user_last_name = userLastName;
	}

	/**
	 * ユーザ名を取得します。
	 * @return ユーザ名
	 */
	public String getUserFirstName(){
		return user_first_name;
	}

	/**
	 * ユーザ名を設定します。
	 * @param userFirstName ユーザ名
	 */
	public void setUserFirstName(String userFirstName){
		user_first_name = userFirstName;
	}

	/**
	 * ユーザフリガナを取得します。
	 * @return ユーザフリガナ
	 */
	public String getUserFurigana(){
		return user_furigana;
	}

	/**
	 * ユーザフリガナを設定します。
	 * @param userFurigana ユーザフリガナ
	 */
	public void setUserFurigana(String userFurigana){
		user_furigana = userFurigana;
	}

	/**
	 * ユーザフリガナ姓を取得します。
	 * @return ユーザフリガナ
	 */
	public String getUserLastFurigana(){
		return user_last_furigana;
	}

	/**
	 * ユーザフリガナ姓を設定します。
	 * @param userLastFurigana ユーザフリガナ
	 */
	public void setUserLastFurigana(String userLastFurigana){
		user_last_furigana = userLastFurigana;
	}

	/**
	 * ユーザフリガナ名を取得します。
	 * @return ユーザフリガナ
	 */
	public String getUserFirstFurigana(){
		return user_first_furigana;
	}

	/**
	 * ユーザフリガナ名を設定します。
	 * @param userFirstFurigana ユーザフリガナ
	 */
	public void setUserFirstFurigana(String userFirstFurigana){
		user_first_furigana = userFirstFurigana;
	}


	/**
	 * ローマ字ユーザ名を取得します。
	 * @return ローマ字ユーザ名
	 */
	public String getUserRomanName(){
		return user_roman_name;
	}

	/**
	 * ローマ字ユーザ名を設定します。
	 * @param userRomanName ローマ字ユーザ名
	 */
	public void setUserRomanName(String userRomanName){
		user_roman_name = userRomanName;
	}

	/**
	 * ローマ字ユーザ姓を取得します。
	 * @return ローマ字ユーザ姓
	 */
	public String getUserRomanLastName(){
		return user_roman_last_name;
	}

	/**
	 * ローマ字ユーザ姓を設定します。
	 * @param userRomanLastName ローマ字ユーザ姓
	 */
	public void setUserRomanLastName(String userRomanLastName){
		user_roman_last_name = userRomanLastName;
	}

	/**
	 * ローマ字ユーザ名を取得します。
	 * @return ローマ字ユーザ名
	 */
	public String getUserRomanFirstName(){
		return user_roman_first_name;
	}

	/**
	 * ローマ字ユーザ名を設定します。
	 * @param userRomanFirstName ローマ字ユーザ名
	 */
	public void setUserRomanFirstName(String userRomanFirstName){
		user_roman_first_name = userRomanFirstName;
	}


	/**
	 * 性別コードを取得します。
	 * @return 性別コード
	 */
	public String getSexCd(){
		return sex_cd;
	}

	/**
	 * 性別コードを設定します。
	 * @param sexCd 性別コード
	 */
	public void setSexCd(String sexCd){
		sex_cd = sexCd;
	}


	/**
	 * 生年月日を取得します。
	 * @return 生年月日
	 */
	public Calendar getBirthDay(){
		// Returns the stored Calendar itself rather than a copy, so changing it through the result
		// also changes this User.
		return birth_day;
	}

	/**
	 * 生年月日を設定します。
	 * @param birthDay 生年月日
	 */
	public void setBirthDay(Calendar birthDay){
		// Keeps the caller's Calendar without copying it, so later changes the caller makes to
		// that object show through here.
		birth_day = birthDay;
	}


	/**
	 * 郵便番号を取得します。
	 * @return 郵便番号
	 */
	public String getZipCd(){
		return zip_cd;
	}

	/**
	 * 郵便番号を設定します。
	 * @param zipCd 郵便番号
	 */
	public void setZipCd(String zipCd){
		zip_cd = zipCd;
	}


	/**
	 * 都道府県コードを取得します。
	 * @return 都道府県コードを取得
	 */
	public String getStateCd(){
		return state_cd;
	}

	/**
	 * 都道府県コードを設定します。
	 * @param stateCd 都道府県コード
	 */
	public void setStateCd(String stateCd){
		state_cd = stateCd;
	}


	/**
	 * 住所1 （都道府県名＋市区町村）を取得します。
	 * @return 住所1 （都道府県名＋市区町村）
	 */
	public String getAddress1(){
		return address_1;
	}

	/**
	 * 住所1 （都道府県名＋市区町村）を設定します。
	 * @param address1 住所1 （都道府県名＋市区町村）
	 */
	public void setAddress1(String address1){
		address_1 = address1;
	}


	/**
	 * 住所2 （町域）を取得します。
	 * @return 住所2 （町域）
	 */
	public String getAddress2(){
		return address_2;
	}

	/**
	 * 住所2 （町域）を設定します。
	 * @param address2 住所2 （町域）
	 */
	public void setAddress2(String address2){
		address_2 = address2;
	}


	/**
	 * 住所3 （それ以下の住所）を取得します。
	 * @return 住所3 （それ以下の住所）
	 */
	public String getAddress3(){
		return address_3;
	}

	/**
	 * 住所3 （それ以下の住所）を設定します。
	 * @param address3 住所3 （それ以下の住所）
	 */
	public void setAddress3(String address3){
		address_3 = address3;
	}


	/**
	 * 電話番号1を取得します。
	 * @return 電話番号1
	 */
	public String getTelNo1(){
		return tel_no_1;
	}

	/**
	 * 電話番号1を設定します。
	 * @param telNo1 電話番号1
	 */
	public void setTelNo1(String telNo1){
		tel_no_1 = telNo1;
	}


	/**
	 * 電話番号2を取得します。
	 * @return 電話番号2
	 */
	public String getTelNo2(){
		return tel_no_2;
	}

	/**
	 * 電話番号2を設定します。
	 * @param telNo2 電話番号2
	 */
	public void setTelNo2(String telNo2){
		tel_no_2 = telNo2;
	}


	/**
	 * メールアドレス1を取得します。
	 * @return メールアドレス1
	 */
	public String getMailAddress1(){
		return mail_address_1;
	}

	/**
	 * メールアドレス1を設定します。
	 * @param mailAddress1 メールアドレス1
	 */
	public void setMailAddress1(String mailAddress1){
		mail_address_1 = mailAddress1;
	}


	/**
	 * メールアドレス2を取得します。
	 * @return メールアドレス2
	 */
	public String getMailAddress2(){
		return mail_address_2;
	}

	/**
	 * メールアドレス2を設定します。
	 * @param mailAddress2 メールアドレス2
	 */
	public void setMailAddress2(String mailAddress2){
		mail_address_2 = mailAddress2;
	}


	/**
	 * ニックネームを取得します。
	 * @return ニックネーム
	 */
	public String getNickName(){
		return nick_name;
	}

	/**
	 * ニックネームを設定します。
	 * @param nickName ニックネーム
	 */
	public void setNickName(String nickName){
		nick_name = nickName;
	}


	/**
	 * 活動エリアコードを取得します。
	 * @return 活動エリアコード
	 */
	public String getActivityAreaCd(){
		return activity_area_cd;
	}

	/**
	 * 活動エリアコードを設定します。
	 * @param activityAreaCd 活動エリアコード
	 */
	public void setActivityAreaCd(String activityAreaCd){
		activity_area_cd = activityAreaCd;
	}


	/**
	 * ユーザロゴのURL（URL自体の文字列）を取得します。
	 * @return ユーザロゴのURL（URL自体の文字列）
	 */
	public String getUserLogoUrl(){
		return user_logo_url;
	}

	/**
	 * ユーザロゴのURL（URL自体の文字列）を設定します。
	 * @param userLogoUrl ユーザロゴのURL（URL自体の文字列）
	 */
	public void setUserLogoUrl(String userLogoUrl){
		user_logo_url = userLogoUrl;
	}


	/**
	 * ユーザロゴのURL（ユーザロゴ画像のURL）を取得します。
	 * @return ユーザロゴのURL（ユーザロゴ画像のURL）
	 */
	public String getUserLogoUrlUrl(){
		// Reads the separate user_logo_url_url field; the value is not derived from
		// getUserLogoUrl.
		return user_logo_url_url;
	}

	/**
	 * ユーザロゴのURL（ユーザロゴ画像のURL）を設定します。
	 * @param userLogoUrlUrl ユーザロゴのURL（ユーザロゴ画像のURL）
	 */
	public void setUserLogoUrlUrl(String userLogoUrlUrl){
		user_logo_url_url = userLogoUrlUrl;
	}


	/**
	 * ユーザ画像のURL（URL自体の文字列）を取得します。
	 * @return ユーザ画像のURL（URL自体の文字列）
	 */
	public String getUserImageUrl(){
		return user_image_url;
	}

	/**
	 * ユーザ画像のURL（URL自体の文字列）を設定します。
	 * @param userImageUrl ユーザ画像のURL（URL自体の文字列）
	 */
	public void setUserImageUrl(String userImageUrl){
		user_image_url = userImageUrl;
	}


	/**
	 * ユーザ画像のURL（ユーザ画像のURL）を取得します。
	 * @return ユーザ画像のURL（ユーザ画像のURL）
	 */
	public String getUserImageUrlUrl(){
		// This is also a separate field, not derived from getUserImageUrl.
		return user_image_url_url;
	}

	/**
	 * ユーザ画像のURL（ユーザ画像のURL）を設定します。
	 * @param userImageUrlUrl ユーザ画像のURL（ユーザ画像のURL）
	 */
	public void setUserImageUrlUrl(String userImageUrlUrl){
		user_image_url_url = userImageUrlUrl;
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
	 * ユーザ区分を設定します。
	 * @param userTypeCd ユーザ区分
	 */
	public void setUserTypeCd(String userTypeCd) {
		user_type_cd = userTypeCd;
	}

	/**
	 * ユーザ区分を取得します。
	 * @return ユーザ区分
	 */
	public String getUserTypeCd() {
		return user_type_cd;
	}


	/**
	 * 参加日付を取得します。
	 * @return 参加日付
	 */
	public Calendar getJoinDte(){
		// Shares the stored instance in the same way as getBirthDay.
		return join_dte;
	}

	/**
	 * 参加日付を設定します。
	 * @param  joinDte 参加日付
	 */
	public void setJoinDte(Calendar joinDte){
		join_dte = joinDte;
	}


	/**
	 * 保護者名を取得します。
	 * @return 保護者名
	 */
	public String getGuardianName(){
		return guardian_name;
	}

	/**
	 * 保護者名を設定します。
	 * @param guardianName 保護者名
	 */
	public void setGuardianName(String guardianName){
		guardian_name = guardianName;
	}


	/**
	 * 備考を取得します。
	 * @return 備考
	 */
	public String getRemarks(){
		return remarks;
	}

	/**
	 * 備考を設定します。
	 * @param remarks 備考
	 */
	public void setRemarks(String remarks){
		// The this. prefix is needed because the parameter has the same name as the field; without
		// it the parameter would be assigned to itself.
		this.remarks = remarks;
	}


	/**
	 * 更新日付を取得します。
	 * @return 更新日付
	 */
	public Calendar getUpdateDate(){
		return update_date;
	}

	/**
	 * 更新日付を設定します。
	 * @param  updateDate 更新日付
	 */
	public void setUpdateDate(Calendar updateDate){
		// Stores the reference without copying it, as setBirthDay does.
		update_date = updateDate;
	}


	/**
	 * 業種コードを取得します。
	 * @return 業種コード
	 */
	public String getBusinessClassCd(){
		return business_class_cd;
	}

	/**
	 * 業種コードを設定します。
	 * @param businessClassCd 業種コード
	 */
	public void setBusinessClassCd(String businessClassCd){
		business_class_cd = businessClassCd;
	}


	/**
	 * ポイント数を取得します。
	 * @return ポイント数
	 */
	public Integer getPoint(){
		// May return null, because point is boxed and starts out null; unboxing the result into an
		// int without a check would throw NullPointerException.
		return point;
	}

	/**
	 * ポイント数を設定します。
	 * @param point ポイント数
	 */
	public void setPoint(Integer point){
		// Accepts null, which puts point back into its unset state.
		this.point = point;
	}


	/**
	 * ユーザアクセストークンを取得します。
	 * @return ユーザアクセストークン
	 */
	public String getUserAccessToken(){
		// Returns the token exactly as it was read from user_info or set by setUserAccessToken;
		// nothing here refreshes or checks it.
		return user_access_token;
	}


	/**
	 * ユーザアクセストークンを設定します。
	 * @param userAccessToken ユーザアクセストークン
	 */
	public void setUserAccessToken(String userAccessToken){
		user_access_token = userAccessToken;
	}


	/**
	 * ユーザリフレッシュトークンを取得します。
	 * @return ユーザリフレッシュトークン
	 */
	public String getUserRefreshToken() {
		// As with the access token, this class only stores the refresh token.
		return user_refresh_token;
	}

	/**
	 * ユーザリフレッシュトークンを設定します。
	 * @param userRefreshToken ユーザリフレッシュトークン
	 */
	public void setUserRefreshToken(String userRefreshToken) {
		this.user_refresh_token = userRefreshToken;
	}
}
