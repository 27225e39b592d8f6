/*
 * Eager singleton: the one instance is created at class load, so getInstance needs no locking and
 * always returns the same object.
 */
package jp.co.quarenia.android.baasatrakuza.client;

/**
 * Bluetusサービスのクライアント（シングルトン）。RKZClient はライセンスキーが設定されている場合にのみ返す。
 */
public class BluetusServiceClient {

	/** インスタンス */
	private static final BluetusServiceClient INSTANCE = new BluetusServiceClient();

	/**
	 * コンストラクタ<br>
	 * シングルトンパターンのためprivateとする
	 */
	private BluetusServiceClient() {
	}

	/**
	 * インスタンスを返す。
	 * @return BluetusServiceClient
	 */
	public static BluetusServiceClient getInstance() {
		return INSTANCE;
	}
}
