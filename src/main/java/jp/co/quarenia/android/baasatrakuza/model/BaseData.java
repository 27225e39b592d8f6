package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 全モデルの基底クラス。<br>
 * RKZClient は new したモデルを「プロトタイプ」として通信クラスに渡し、通信クラスはレスポンスの
 * JSON文字列を getInstanceList に渡してモデルのリストを得る。
 */
public abstract class BaseData {

	/**
	 * レスポンスのJSON文字列から自身のインスタンスリストを生成して返します。
	 * @param response レスポンスのJSON文字列
	 * @return インスタンスリスト（該当なしの場合は空のリスト）
	 * @throws RKZResponseStatus 解析エラーの場合にスローします
	 */
	public abstract List<BaseData> getInstanceList(String response) throws RKZResponseStatus;
}
