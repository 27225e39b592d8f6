package jp.co.quarenia.android.baasatrakuza.core;

/**
 * API処理結果のステータス。<br>
 * 1001 正常終了、9011 該当データなし、9012 初期化エラー・テナント認証キー不正、9020 パラメータエラー、
 * 5011 SDKエラー（レスポンス解析エラー）。それ以外はサーバから返されたコードをそのまま保持する。<br>
 * 例外としても使用するため Exception を継承する。
 */
public class RKZResponseStatus extends Exception {

	/** 正常終了のステータスコード */
	private static final String SUCCESS_CODE = "1001";

	/** ステータスコード */
	private final String statusCode;

	/**
	 * コンストラクタ
	 * @param statusCode ステータスコード
	 * @param message メッセージ
	 */
	public RKZResponseStatus(String statusCode, String message) {
		super(message);
		this.statusCode = statusCode == null ? "" : statusCode;
	}

	/**
	 * ステータスコードを取得します。
	 * @return ステータスコード（nullにはならない）
	 */
	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * 正常終了（1001）かどうかを返します。
	 * @return 正常終了ならtrue
	 */
	public boolean isSuccess() {
		return SUCCESS_CODE.equals(statusCode);
	}
}
