package jp.co.quarenia.musenavi.util;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;

/**
 * Helpers that append one RKZSearchCondition to a caller-supplied list.
 */
public class RKZSearchConditionUtil {
	private RKZSearchConditionUtil() {
	}

	/**
	 * 1つの検索条件に対し、1つの検索対象を渡す。<br/>
	 * 条件が複数ある場合、再度List<RKZSearchCondition>の取得が必要
	 * @param searchConditionList 検索条件リスト
	 * @param type 検索条件
	 * @param column 検索要素
	 * @param value 検索対象
	 * @return 条件を追加したList<RKZSearchCondition>(searchConditionListがnullの場合はnull)
	 */
	public static List<RKZSearchCondition> addToList(List<RKZSearchCondition> searchConditionList, String type, String column, String value) {
		// A single value is wrapped in a one-element list, so both overloads build conditions the
		// same way.
		List<String> listValue = new ArrayList<String>();
		listValue.add(value);
		return addToList(searchConditionList, type, column, listValue);
	}

	/**
	 * 1つの検索条件に対し、複数の検索対象を渡す。<br/>
	 * 条件が複数ある場合、再度List<RKZSearchCondition>の取得が必要
	 * @param searchConditionList 検索条件リスト
	 * @param type 検索条件
	 * @param column 検索要素
	 * @param listValue 検索対象
	 * @return 条件を追加したList<RKZSearchCondition>(searchConditionListがnullの場合はnull)
	 */
	public static List<RKZSearchCondition> addToList(List<RKZSearchCondition> searchConditionList, String type, String column, List<String> listValue) {
		List<RKZSearchCondition> RKZSearchConditionList = null;

		// A null list yields null and nothing is added. Otherwise the given list is changed in
		// place and the same instance is returned, so repeated calls add duplicate conditions.
		if (searchConditionList == null) {
			RKZSearchConditionList = null;
		} else {
			searchConditionList.add(new RKZSearchCondition(type, column, listValue));
			RKZSearchConditionList = searchConditionList;
		}
		return RKZSearchConditionList;
	}
}
