/*
 * Holds the voice command columns shared by VoiceCommandTable and VoiceCommandMultiLangTable and
 * fills them from an RKZTableData record, taking the name directly and the other values from its
 * attribute map by key.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
public class VoiceCommandBaseTable {
	
	/**
	 * None of these columns is marked non-null, so a record missing any attribute still maps,
	 * leaving that field null.
	 */
	@DatabaseField
	protected String name;	// 音声コマンド名
	
	@DatabaseField
	protected String command;	// コマンド名
	
	@DatabaseField
	protected String voice_command;	// 音声キーワード
	
	@DatabaseField
	protected String addition_info;	// 補足情報

	/**
	 * コンストラクタ
	 */
	public VoiceCommandBaseTable(){
	}

	/**
	 * コンストラクタ
	 * 
	 * @param data RKZTableData
	 */
	public VoiceCommandBaseTable(@NonNull RKZTableData data){
		name = data.getName() != null ? data.getName() : null;
		command = data.getAttributesValue("command") != null ? (String)data.getAttributesValue("command") : null;
		voice_command = data.getAttributesValue("voice_command") != null ? (String)data.getAttributesValue("voice_command") : null;
		addition_info = data.getAttributesValue("addition_info") != null ? (String)data.getAttributesValue("addition_info") : null;
	}
}
