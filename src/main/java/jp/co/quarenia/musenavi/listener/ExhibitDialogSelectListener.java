package jp.co.quarenia.musenavi.listener;

import jp.co.quarenia.musenavi.entity.ExhibitTable;

/**
 * 展示物選択ダイアログの結果を受け取るリスナー
 */
public interface ExhibitDialogSelectListener {
    /**
     * 展示物が選択された
     * @param exhibitTable 選択された展示物
     */
    void exhibitDialogSelect(ExhibitTable exhibitTable);

    /**
     * 選択されずにダイアログが閉じられた
     */
    void onDestroy();
}
