/*
 * Holds the theater columns shared by theater entities, namely name, multi-play flag and sort
 * number, filled from an RKZTableData record; it declares no table of its own.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * 多言語情報の無いシアターテーブルの基底クラス.
 *
 */
@Data
@ToString(onlyExplicitlyIncluded = false)
@EqualsAndHashCode(onlyExplicitlyIncluded = false)
public class TheaterBaseTable {
	/** シアター名 */
	@DatabaseField(canBeNull = false)
	protected String name;
	/** マルチ再生フラグ.
	 * 1:同時に複数のコンテンツが指定されている場合、それら全てを同時に再生
	 * 0:単独で全画面(イベントホール)で再生する
	 */
	@DatabaseField(canBeNull = false)
	protected Integer multi_play_flg;
	/** 更新順 */
	@DatabaseField(canBeNull = false)
	protected Integer sort_no;

	/**
	 * コンストラクタ
	 */
	public TheaterBaseTable() {
		// ORMLite用のデフォルトコンスタラクタ(フィールドアクセス用)
	}

	/**
	 * コンストラクタ
	 * @param data シアターデータ
	 * @throws NullPointerException data is null
	 */
	public TheaterBaseTable(@NonNull RKZTableData data) {
		this.name = data.getName();
		this.sort_no = data.getSortNo();
		try {
			// A missing attribute makes Integer.valueOf throw NumberFormatException just as text
			// such as "yes" does, so both fall back to 0, single full-screen play, while "1" gives
			// 1.
			this.multi_play_flg = Integer.valueOf((String)data.getAttributesValue("multi_play_flg"));
		} catch (NumberFormatException e) {
			this.multi_play_flg = 0;
		}
	}
}
