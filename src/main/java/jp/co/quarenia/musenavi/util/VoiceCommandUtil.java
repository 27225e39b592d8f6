/*
 * Matches recognized speech text against voice commands that are loaded from the database and
 * cached in a static list. getVoiceCommand fills the cache on first use unless setVoiceCommandList
 * has already supplied it. It then returns the first entry whose command words all appear in the
 * text.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;

import java.util.List;

import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;

public class VoiceCommandUtil {
	/**
	 * This list is shared by all callers, and once set it is not reloaded.
	 */
	private static List<VoiceCommandTable> voiceCommandList = null;

	private VoiceCommandUtil() {
	}

	/**
	 * 管理しているボイスコマンドリストを設定する
	 * @param list ボイスコマンドリスト
	 */
	public static void setVoiceCommandList(List<VoiceCommandTable> list){
		voiceCommandList = list;
	}

	/**
	 * 引数の音声文字列と一致するボイスコマンドを返却する
	 * @param con
	 * @param text 音声文字列
	 * @return 一致したボイスコマンドデータ(なければnull返却)
	 */
	public static VoiceCommandTable getVoiceCommand(Context con, String text) {
		VoiceCommandTable matchVoiceCommand = null;
		if (voiceCommandList == null) {
			voiceCommandList = VoiceCommandDAO.selectAll(con);
		}
		// List order breaks ties, so the first matching entry wins.
		for (VoiceCommandTable data : voiceCommandList) {
			if (checkWord(data, text)) {
				matchVoiceCommand = data;
				break;
			}
		}
		return matchVoiceCommand;
	}

	/**
	 * 一致ワードの判定
	 * 
	 * @param data
	 * @param text
	 * @return 一致するコマンドワードがあればtrue
	 */
	private static boolean checkWord(VoiceCommandTable data, String text) {
		// , で分割後、聞き取ったワードと
		// 全て一致するコマンドワードになるまで、次のワードを比較
		// カンマ区切りで区切られた、コマンドワード
		String[] words = data.getVoice_command().toLowerCase().split(",", 0);
		boolean rtn = false;
		String allLowerCase = text.toLowerCase();

		for (String word : words) {
			// 半角スペースで区切られたワードの数
			int wordsCounter = 0;
			String splitSpaceWords[] = word.split(" ", 0);
			for (String commandWord : splitSpaceWords) {
				// This is a substring test on lowercased text. The command "next page" matches "Go
				// to the NEXT PAGE" with 2 of 2 words, but "back" also matches "backpack".
				if (allLowerCase.contains(commandWord)) {
					wordsCounter++;
				}
			}
			// ワードの数と一致したワードの数が同じなら発火
			// スペース無しは、1 と 1 なのでOK
			if (splitSpaceWords.length == wordsCounter) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}
}
