/*
 * Turns search and sort condition objects into flat, form-style parameter maps for API requests.
 * Each method checks every condition and stops at the first bad one with status 9020. Each builds
 * a fresh HashMap whose bracketed keys depend on the column. Both return an empty map for a null
 * list.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

/**
 * 検索条件・ソート条件をAPIパラメータに変換するクラス。<br>
 * 検索条件: contents[search_condition][項目] = 値（複数はカンマ区切り）+ "∀" + 検索種別<br>
 * ソート条件: contents[order_condition][項目][sort_no] = 優先順（1から）、
 * contents[order_condition][項目][sort_type] = "0001"（昇順）/"0002"（降順）
 */
public class ApiParameterUtil {

	/** 値と検索種別の区切り文字 */
	private static final String SEPARATOR = "\u2200";

	/**
	 * コンストラクタ
	 */
	private ApiParameterUtil() {
	}

	/**
	 * 検索条件をAPIパラメータに変換します。
	 * @param conditions 検索条件リスト（nullの場合は空）
	 * @return APIパラメータ
	 * @throws RKZResponseStatus 検索条件が不正な場合（9020）
	 */
	public static Map<String, Object> getSearchConditionParams(List<RKZSearchCondition> conditions) throws RKZResponseStatus {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null list means no conditions and gives an empty map rather than an error; an empty
		// list gives the same result through the loop.
		if (conditions == null) {
			return params;
		}
		for (RKZSearchCondition condition : conditions) {
			// The checks run in the order column, type, values, so a condition with several faults
			// reports only the first.
			if (condition == null || StringUtil.isEmpty(condition.getColumn())) {
				throw new RKZResponseStatus("9020", "\u691c\u7d22\u9805\u76ee\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
			}
			String type = condition.getSearchType();
			if (!"in".equals(type) && !"less_than_include".equals(type) && !"greater_than_include".equals(type)) {
				throw new RKZResponseStatus("9020", "\u691c\u7d22\u7a2e\u5225\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002");
			}
			if (condition.getValues() == null || condition.getValues().isEmpty()) {
				throw new RKZResponseStatus("9020", "\u691c\u7d22\u5024\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
			}
			// Values are joined with commas, then SEPARATOR and the type are appended; e.g. type
			// in, column area and values a and b give contents[search_condition][area] = a,b +
			// SEPARATOR + in.
			StringBuilder value = new StringBuilder();
			for (String v : condition.getValues()) {
				if (value.length() > 0) {
					value.append(",");
				}
				value.append(v);
			}
			// A later condition on the same column replaces the earlier one, because the key
			// depends only on the column.
			params.put("contents[search_condition][" + condition.getColumn() + "]", value + SEPARATOR + type);
		}
		return params;
	}

	/**
	 * ソート条件をAPIパラメータに変換します。リストの順が優先順になります。
	 * @param conditions ソート条件リスト（nullの場合は空）
	 * @return APIパラメータ
	 * @throws RKZResponseStatus ソート条件が不正な場合（9020）
	 */
	public static Map<String, Object> getSortConditionParams(List<RKZSortCondition> conditions) throws RKZResponseStatus {
		Map<String, Object> params = new HashMap<String, Object>();
		if (conditions == null) {
			return params;
		}
		// Priority comes from list position, because the returned HashMap keeps no order; e.g.
		// [name ascending, id descending] gives name sort_no 1 with sort_type 0001, and id sort_no
		// 2 with sort_type 0002.
		int sortNo = 1;
		for (RKZSortCondition condition : conditions) {
			if (condition == null || StringUtil.isEmpty(condition.getColumn())) {
				throw new RKZResponseStatus("9020", "\u30bd\u30fc\u30c8\u9805\u76ee\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
			}
			if (!"0001".equals(condition.getSortType()) && !"0002".equals(condition.getSortType())) {
				throw new RKZResponseStatus("9020", "\u30bd\u30fc\u30c8\u7a2e\u5225\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002");
			}
			String key = "contents[order_condition][" + condition.getColumn() + "]";
			// A repeated column has both of its keys overwritten by the later entry, and sortNo
			// still advances.
			params.put(key + "[sort_no]", String.valueOf(sortNo++));
			params.put(key + "[sort_type]", condition.getSortType());
		}
		return params;
	}
}
