/*
 * Eager singleton: the only instance is built when the class loads, and getInstance returns that
 * same object on every call.
 */
package jp.co.quarenia.android.baasatrakuza.client;

/**
 * ビーコン受信のクライアント（シングルトン）。
 */
public class BeaconReceiverClient {

	/** インスタンス */
	private static final BeaconReceiverClient INSTANCE = new BeaconReceiverClient();

	/**
	 * コンストラクタ<br>
	 * シングルトンパターンのためprivateとする
	 */
	private BeaconReceiverClient() {
	}

	/**
	 * インスタンスを返す。
	 * @return BeaconReceiverClient
	 */
	public static BeaconReceiverClient getInstance() {
		return INSTANCE;
	}
}
