/*
 * Stores one language's copy of a voice command in voice_command_multi_lang, with a generated id
 * and a unique pair of code and language code. getVoiceCommandTable copies the code and the four
 * command columns into a new VoiceCommandTable, leaving out id and language code, giving the form
 * used by the voice_command table.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
@DatabaseTable(tableName="voice_command_multi_lang")
@EqualsAndHashCode(callSuper = false)
public class VoiceCommandMultiLangTable extends VoiceCommandBaseTable {

	@DatabaseField(generatedId=true, canBeNull=false)
	protected Integer id;	// ID 自動採番
	
	/**
	 * With multi_lang_code this forms a unique pair: one code may have one row per language, but
	 * not two in the same language.
	 */
	@DatabaseField(uniqueCombo=true, canBeNull=false)
	protected String code;	// コード 必須 テーブルにユニークなコード
	
	@DatabaseField(uniqueCombo=true, canBeNull=false)
	protected String multi_lang_code; // 多言語コード

	/**
	 * コンストラクタ
	 */
	public VoiceCommandMultiLangTable(){
	}

	/**
	 * コンストラクタ
	 * 
	 * @param multi_lang_code 多言語コード
	 * @param data RKZTableData
	 */
	public VoiceCommandMultiLangTable(String multi_lang_code, @NonNull RKZTableData data){
		super(data);
		code = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}
	
	/**
	 * 音声コマンドテーブルの取得
	 * 
	 * @return 音声コマンドテーブル
	 */
	public VoiceCommandTable getVoiceCommandTable(){
		VoiceCommandTable voiceCommandTable = new VoiceCommandTable();
				
		voiceCommandTable.setCode(code);
		voiceCommandTable.setName(name);
		voiceCommandTable.setCommand(command);
		voiceCommandTable.setVoice_command(voice_command);
		voiceCommandTable.setAddition_info(addition_info);
		
		return voiceCommandTable;
	}
}
