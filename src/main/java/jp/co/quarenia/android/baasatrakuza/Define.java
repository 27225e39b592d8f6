/*
 * Constants for the sample screens: a tenant key, a test customer token and number, and a test
 * code shared by stamp rally, spot and beacon samples.
 */
package jp.co.quarenia.android.baasatrakuza;

/**
 * サンプル画面で使用する定数。BaaSスタンドインのデータ（stubs/data/baas.json）のサンプルテナントと顧客を指す。
 */
public class Define {

	/** テナント認証キー */
	public static final String TEST_TENANT_KEY = "sample-tenant-key";
	/** テスト顧客のユーザアクセストークン（サンプル画面はユーザIDとして渡す） */
	public static final String TEST_USER_ID = "sample-user-token";
	/** テスト顧客のユーザ識別番号 */
	public static final String TEST_USER_NO = "900001";
	/** スタンプラリー、スポット、ビーコンのテスト用コード */
	public static final String TEST_CODE = "0001";

	private Define() {
	}
}
