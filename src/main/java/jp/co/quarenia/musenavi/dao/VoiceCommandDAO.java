/*
 * Reads and writes VoiceCommandTable rows through ORMLite, keyed by a String code. Each method
 * builds its own DatabaseHelper, gets a Dao from it, runs one operation and closes the helper in
 * finally, so nothing stays open between calls. Every method is static synchronized and so shares
 * the lock on this class, which serializes calls across threads. Errors are logged and returned as
 * null from queries or false from writes rather than thrown.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 音声コマンドDAO
 */
public class VoiceCommandDAO {
	
	/**
	 * Tag for every error logged by this class.
	 */
	private static final String TAG = "VoiceCommandDAO";

	/**
	 * コンストラクタ
	 */
	private VoiceCommandDAO() {
	}
	
	/**
	 * 音声コマンド取得
	 * @return VoiceCommandTable型
	 */
	public static synchronized VoiceCommandTable selectByCode(Context context, String code) {
		// Also stays null when no row has this code, since queryForId returns null for a missing
		// id, so a miss and a failure look the same to callers.
		VoiceCommandTable voiceCommandTable = null;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			// 取得
			voiceCommandTable = dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			// Runs after the early return in catch too, so the helper is closed on every path.
			helper.close();
		}
		
		return voiceCommandTable;
	}
	
	/**
	 * 音声コマンド全取得
	 * @return List<VoiceCommandTable>型
	 */
	public static synchronized List<VoiceCommandTable> selectAll(Context context) {
		List<VoiceCommandTable> voiceCommandTableList = null;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			// 取得
			voiceCommandTableList = dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// Null marks a failure; an empty table yields an empty list instead.
			return null;
		} finally {
			helper.close();
		}
		
		return voiceCommandTableList;
	}
	
	/**
	 * 音声コマンド登録or更新
	 * @param voiceCommandTable VoiceCommandTable型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean insertOrUpdate(Context context, VoiceCommandTable voiceCommandTable) {
		boolean success = true;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			// 登録or更新
			dao.createOrUpdate(voiceCommandTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		
		return success;
	}
	
	/**
	 * 音声コマンド登録or更新
	 * @param voiceCommandTableList List<VoiceCommandTable>型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<VoiceCommandTable> voiceCommandTableList) {
		// Cleared only in catch, so any exception returns false; an empty list writes nothing and
		// returns true, while a null list throws when iterated and also ends as false.
		boolean success = true;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			// 登録or更新
			for (VoiceCommandTable themeTable : voiceCommandTableList) {
				// Each row is written on its own with no transaction opened here, so if the third
				// of five rows fails, the first two remain stored although false is returned.
				dao.createOrUpdate(themeTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		
		return success;
	}
	
	/**
	 * 音声コマンド削除
	 * @param code 音声コマンドコード
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean delete(Context context, String code) {
		// The deleted-row count from deleteById is ignored, so a code with no row still returns
		// true.
		boolean success = true;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			// 削除
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		
		return success;
	}
	
	/**
	 * 音声コマンド全削除
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean deleteAll(Context context) {
		boolean success = true;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		// Drops the table while ignoring errors such as it not existing, then recreates it from
		// the entity mapping; if creation fails the table stays missing and false is returned.
		try {
			// テーブル削除
			TableUtils.dropTable(helper.getConnectionSource(), VoiceCommandTable.class, true);
			// テーブル作成
			TableUtils.createTable(helper.getConnectionSource(), VoiceCommandTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		
		return success;
	}

	/**
	 * 音声コマンド削除（VoiceCommand指定）
	 * @param voiceCommandTable VoiceCommandTable型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean delete(Context context, VoiceCommandTable voiceCommandTable) {
		boolean success = true;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			// 削除
			dao.delete(voiceCommandTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			
			success = false;
		} finally {
			helper.close();
		}
		
		return success;
	}
	
	/**
	 * 音声コマンド削除
	 * @param voiceCommandTableList List<VoiceCommandTable>型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean delete(Context context, List<VoiceCommandTable> voiceCommandTableList) {
		boolean success = true;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			// 削除
			dao.delete(voiceCommandTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			
			success = false;
		} finally {
			helper.close();
		}
		
		return success;
	}
	
	/**
	 * リリース期間で検索
	 * @return List<VoiceCommandTable>型
	 */
	public static synchronized List<VoiceCommandTable> select(Context context, String sysDate) {
		List<VoiceCommandTable> voiceCommandTableList = null;
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
			
			QueryBuilder<VoiceCommandTable, String> queryBuilder = dao.queryBuilder();
			// Keeps rows whose release window covers sysDate, inclusive at both ends. The database
			// compares sysDate with the stored values, so it must use their format. Rows with a
			// NULL start or end never match, because SQL comparisons with NULL are not true.
			PreparedQuery<VoiceCommandTable> preparedQuery = queryBuilder.where()
					.le("release_start", sysDate)
					.and()
					.ge("release_end", sysDate)
					.prepare();
			
			// 取得
			voiceCommandTableList = dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
		
		return voiceCommandTableList;
	}
	
    /**
     * 全文取得（表示順ソート）
     * @return List<VoiceCommandTable>型
     */
    public static synchronized List<VoiceCommandTable> selectAllOrderBySortNum(Context context) {
        
        List<VoiceCommandTable>  vcTableList = null;
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        
        try {
            Dao<VoiceCommandTable, String> dao = dbHelper.getDao(VoiceCommandTable.class);
            // ソートをつける
            QueryBuilder<VoiceCommandTable, String> builder = dao.queryBuilder();
            // Ascending by sort_no; the order among equal sort_no values is left to the database.
            builder.orderBy("sort_no", true);
            // 取得
            vcTableList = builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dbHelper.close();
        }
        
        return vcTableList;
    }

}
