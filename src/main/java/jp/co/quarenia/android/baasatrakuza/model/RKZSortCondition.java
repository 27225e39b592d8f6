package jp.co.quarenia.android.baasatrakuza.model;

/**
 * ソート条件。ソート種別は "0001"（昇順）、"0002"（降順）。
 */
public class RKZSortCondition {

	/** ソート種別 */
	private String sortType;
	/** ソート項目 */
	private String column;

	/**
	 * コンストラクタ
	 * @param sortType ソート種別
	 * @param column ソート項目
	 */
	public RKZSortCondition(String sortType, String column) {
		this.sortType = sortType;
		this.column = column;
	}

	/**
	 * ソート種別を取得します。
	 * @return ソート種別
	 */
	public String getSortType() {
		return sortType;
	}

	/**
	 * ソート項目を取得します。
	 * @return ソート項目
	 */
	public String getColumn() {
		return column;
	}
}
