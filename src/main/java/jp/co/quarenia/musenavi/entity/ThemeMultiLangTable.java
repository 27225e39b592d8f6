/*
 * Stores one language's copy of a theme in theme_multi_lang, where each row gets a generated id
 * and each pair of code and language code may appear once. getThemeTable copies code, every base
 * column and the unstored image URL into a new ThemeTable, leaving out id and language code,
 * giving the form kept in the theme table.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
@DatabaseTable(tableName="theme_multi_lang")
@EqualsAndHashCode(callSuper = false)
public class ThemeMultiLangTable extends ThemeBaseTable {
	
	@DatabaseField(generatedId=true, canBeNull=false)
	protected Integer id;	// ID 自動採番

	/**
	 * uniqueCombo on both code and multi_lang_code means one code may repeat across languages but
	 * not within one language.
	 */
	@DatabaseField(uniqueCombo=true, canBeNull=false)
	protected String code;	// コード 必須  テーブルにユニークなコード
	
	@DatabaseField(uniqueCombo=true, canBeNull=false)
	protected String multi_lang_code; // 多言語コード
	
	/**
	 * コンストラクタ
	 */
	public ThemeMultiLangTable(){
	}

	/**
	 * コンストラクタ
	 * 
	 * @param multi_lang_code 多言語コード
	 * @param data RKZTableData
	 */
	public ThemeMultiLangTable(String multi_lang_code, @NonNull RKZTableData data){
		super(data);
		
		code = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}
	
	/**
	 * テーマテーブルの取得
	 * 
	 * @return ThemeTable
	 */
	public ThemeTable getThemeTable(){
		ThemeTable themeTable = new ThemeTable();

		themeTable.setCode(code);
		themeTable.setName(name);
		themeTable.setDescription(description);
		themeTable.setBody(body);
		themeTable.setImage(image);
		themeTable.setRelease_start(release_start);
		themeTable.setRelease_end(release_end);
		themeTable.setSort_no(sort_no);
		themeTable.setImage_url(image_url);

		return themeTable;
	}
}
