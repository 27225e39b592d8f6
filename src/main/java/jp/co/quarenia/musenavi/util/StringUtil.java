package jp.co.quarenia.musenavi.util;

public class StringUtil {

	private StringUtil(){
	}

	/**
	 * 郵便番号・住所情報を引数に住所表記を作成する
	 * @param zipCode 郵便番号
	 * @param address0 住所情報0(都道府県)
	 * @param address1 住所情報1(市区町村)
	 * @param address2 住所情報2(それ以降の住所)
	 * @return 住所表記文字列
	 */
	public static String setAddress(String zipCode, String address0, String address1, String address2){
		StringBuilder address = new StringBuilder();
		// A non-empty zipCode needs at least three characters or substring throws. For example,
		// "1234567" becomes "123-4567" plus the line separator. A null address part is appended as
		// "null".
		if(zipCode != null && !"".equals(zipCode)){
			address.append(zipCode.substring(0 , 3));
			address.append("-");
			address.append(zipCode.substring(3));
			address.append(System.getProperty("line.separator"));
		}
		address.append(address0);
		address.append(address1);
		address.append(address2);
		return address.toString();
	}

	/**
	 *
	 * StringがnullならBlankに変換する
	 * @param value
	 * @return 変換後の文字列
	 */
	public static String defaultString(String value){
		return defaultString(value,"");
	}

	/**
	 *
	 * StringがnullならdefaultValueに変換する
	 * @param value
	 * @param defaultValue
	 * @return 変換後の文字列
	 */
	public static String defaultString(String value,String defaultValue){
		if (value == null){
			return defaultValue;
		}else{
			return value;
		}
	}

}
