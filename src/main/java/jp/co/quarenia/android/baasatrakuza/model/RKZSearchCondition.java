package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

/**
 * 検索条件。<br>
 * 検索種別は "in"（いずれかに一致）、"less_than_include"（以下）、"greater_than_include"（以上）。
 */
public class RKZSearchCondition {

	/** 検索種別 */
	private String searchType;
	/** 検索項目 */
	private String column;
	/** 検索値 */
	private List<String> values;

	/**
	 * コンストラクタ
	 * @param searchType 検索種別
	 * @param column 検索項目
	 * @param values 検索値
	 */
	public RKZSearchCondition(String searchType, String column, List<String> values) {
		this.searchType = searchType;
		this.column = column;
		this.values = values;
	}

	/**
	 * 検索種別を取得します。
	 * @return 検索種別
	 */
	public String getSearchType() {
		return searchType;
	}

	/**
	 * 検索項目を取得します。
	 * @return 検索項目
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * 検索値を取得します。
	 * @return 検索値
	 */
	public List<String> getValues() {
		return values;
	}
}
