/*
 * Holds the theme columns shared by ThemeTable and ThemeMultiLangTable and fills them from an
 * RKZTableData record, reading name and sort order directly and the other values from its
 * attribute map by key. It declares no table of its own, so each subclass maps these fields into
 * its own table.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
public class ThemeBaseTable {

	@DatabaseField(canBeNull=false)
	protected String name;	// テーマ名 必須
	
	@DatabaseField
	protected String description;	// テーマ説明
	
	@DatabaseField(canBeNull=false)
	protected String body; // テーマ解説
	
	@DatabaseField(dataType=DataType.BYTE_ARRAY)
	protected byte[] image; // バナー画像
	
	@DatabaseField
	protected String release_start; // 公開開始日
	
	@DatabaseField
	protected String release_end; // 公開終了日
	
	@DatabaseField
	protected Integer sort_no; // ソート順
	
	/**
	 * Not annotated as a column, so ORMLite does not store it; it only carries the URL read from
	 * the record's attributes.
	 */
	protected String image_url; // 画像url

	/**
	 * コンストラクタ
	 */
	public ThemeBaseTable(){
	}

	/**
	 * コンストラクタ
	 * 
	 * @param data RKZTableData
	 */
	public ThemeBaseTable(@NonNull RKZTableData data){
		name = data.getName();
		// Each attribute is cast to String, so a value of another type throws ClassCastException
		// here.
		description = data.getAttributesValue("theme_description") != null ? (String)data.getAttributesValue("theme_description") : null;
		body = (String)data.getAttributesValue("body");
		image_url = data.getAttributesValue("image_url") != null ? (String)data.getAttributesValue("image_url") : null;
		release_start = data.getAttributesValue("release_start") != null ? (String)data.getAttributesValue("release_start") : null;
		release_end = data.getAttributesValue("release_end") != null ? (String)data.getAttributesValue("release_end") : null;
		sort_no = data.getSortNo();
	}
}
