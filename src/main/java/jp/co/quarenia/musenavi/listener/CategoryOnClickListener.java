package jp.co.quarenia.musenavi.listener;

import jp.co.quarenia.musenavi.entity.CategoryTable;

/**
 * カテゴリ（フロアマップのマーカー、カテゴリ一覧のカード）がタップされたことを受け取るリスナー
 */
public interface CategoryOnClickListener {
    /**
     * @param categoryTable タップされたカテゴリ
     */
    void categoryOnClick(CategoryTable categoryTable);
}
