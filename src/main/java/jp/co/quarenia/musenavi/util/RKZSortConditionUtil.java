package jp.co.quarenia.musenavi.util;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

/**
 * Helpers that append one RKZSortCondition to a caller-supplied list.
 */
public class RKZSortConditionUtil {
	private RKZSortConditionUtil() {
	}

	/**
	 * 1つのソート条件を渡す。<br/>
	 * 条件が複数ある場合、再度List<RKZSortCondition>の取得が必要
	 * @param sortConditionList ソート条件リスト
	 * @param type ソート順（"0001":昇順 / "0002":降順）
	 * @param column ソート要素
	 * @return 条件を追加したList<RKZSortCondition>(sortConditionListがnullの場合はnull)
	 */
	public static List<RKZSortCondition> addToList(List<RKZSortCondition> sortConditionList, String type, String column) {
		List<RKZSortCondition> RKZSortConditionList = null;

		// A null list yields null and nothing is added. Otherwise the given list is changed in
		// place and the same instance is returned.
		if (sortConditionList == null) {
			RKZSortConditionList = null;
		} else {
			sortConditionList.add(new RKZSortCondition(type, column));
			RKZSortConditionList = sortConditionList;
		}
		return RKZSortConditionList;
	}
}
