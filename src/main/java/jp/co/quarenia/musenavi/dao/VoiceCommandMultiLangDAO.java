/*
 * Stores and reads VoiceCommandMultiLangTable rows through ORMLite, keyed by a String code, and
 * also looks rows up by language code. Every method opens a fresh DatabaseHelper, fetches the Dao,
 * performs one read or write and closes the helper in finally. The static synchronized methods
 * lock on this class's monitor, which is separate from any other class's, so calls here serialize
 * only with each other. Failures are logged under the class tag and reported as null from reads
 * and false from writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 多言語音声コマンドDAO
 */
public class VoiceCommandMultiLangDAO {

	/**
	 * Tag for every error logged here.
	 */
	private static final String TAG = "VoiceCommandMultiLangDAO";

	/**
	 * コンストラクタ
	 */
	private VoiceCommandMultiLangDAO() {
	}

	/**
	 * 音声コマンド取得
	 * @return VoiceCommandMultiLangTable型
	 */
	public static synchronized VoiceCommandMultiLangTable selectByCode(Context context, String code) {
		// A missing code leaves this null, as does an exception, so the result alone cannot tell a
		// miss from a failure.
		VoiceCommandMultiLangTable voiceCommandTable = null;

		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
			// 取得
			voiceCommandTable = dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			// Closes the helper on every path, including the early return from catch.
			helper.close();
		}

		return voiceCommandTable;
	}

	/**
	 * 音声コマンド全取得
	 * @return List<VoiceCommandMultiLangTable>型
	 */
	public static synchronized List<VoiceCommandMultiLangTable> selectAll(Context context) {
		List<VoiceCommandMultiLangTable> voiceCommandTableList = null;

		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
			// 取得
			voiceCommandTableList = dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// An empty table gives an empty list, so null here signals only a failure.
			return null;
		} finally {
			helper.close();
		}

		return voiceCommandTableList;
	}

	/**
	 * 音声コマンド登録or更新
	 * @param voiceCommandTable VoiceCommandMultiLangTable型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean insertOrUpdate(Context context, VoiceCommandMultiLangTable voiceCommandTable) {
		// Stays true unless the Dao lookup or createOrUpdate throws; createOrUpdate inserts when
		// no row has the entity's id and updates that row otherwise.
		boolean success = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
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
	 * @param voiceCommandTableList List<VoiceCommandMultiLangTable>型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<VoiceCommandMultiLangTable> voiceCommandTableList) {
		boolean success = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
			// 登録or更新
			for (VoiceCommandMultiLangTable themeTable : voiceCommandTableList) {
				// Rows are written one by one with no transaction opened here: with five rows
				// where the fourth fails, rows one to three stay stored and false is returned. An
				// empty list returns true; a null list fails on iteration and returns false.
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
		// True even when no row matched, because the count from deleteById is not checked.
		boolean success = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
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
		// The drop ignores errors, so a missing table does not stop the recreate; the table is
		// rebuilt from the entity mapping and ends up empty. If createTable throws, the table is
		// left dropped and false is returned.
		try {
			// テーブル削除
			TableUtils.dropTable(helper.getConnectionSource(), VoiceCommandMultiLangTable.class, true);
			// テーブル作成
			TableUtils.createTable(helper.getConnectionSource(), VoiceCommandMultiLangTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}

		return success;
	}

	/**
	 * 音声コマンド削除（VoiceCommandMultiLangTable指定）
	 * @param voiceCommandTable VoiceCommandMultiLangTable型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean delete(Context context, VoiceCommandMultiLangTable voiceCommandTable) {
		boolean success = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		// The row to delete is found by the id field of the given object.
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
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
	 * @param voiceCommandTableList List<VoiceCommandMultiLangTable>型
	 * @return 成功：true、失敗：false
	 */
	public static synchronized boolean delete(Context context, List<VoiceCommandMultiLangTable> voiceCommandTableList) {
		boolean success = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		// One Dao call removes the rows whose ids match the list's elements; how many were removed
		// is not checked.
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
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
	 * @return List<VoiceCommandMultiLangTable>型
	 */
	public static synchronized List<VoiceCommandMultiLangTable> select(Context context, String sysDate) {
		List<VoiceCommandMultiLangTable> voiceCommandTableList = null;

		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// 音声コマンドテーブル取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			QueryBuilder<VoiceCommandMultiLangTable, String> queryBuilder = dao.queryBuilder();
			// Inclusive window test: a row is returned when release_start <= sysDate and
			// release_end >= sysDate. The database compares these on the stored values, so sysDate
			// must share their format. A row with NULL in either column is never returned.
			PreparedQuery<VoiceCommandMultiLangTable> preparedQuery = queryBuilder.where()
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
     * @return List<VoiceCommandMultiLangTable>型
     */
    public static synchronized List<VoiceCommandMultiLangTable> selectAllOrderBySortNum(Context context) {
        List<VoiceCommandMultiLangTable>  vcTableList = null;

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = dbHelper.getDao(VoiceCommandMultiLangTable.class);
            // ソートをつける
            QueryBuilder<VoiceCommandMultiLangTable, String> builder = dao.queryBuilder();
            // Ascending sort_no; ties come back in database order.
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

    /**
     * 言語コードで取得
     * @param lang_cd 言語コード
     * @return List<VoiceCommandMultiLangTable>型
     */
    public static synchronized List<VoiceCommandMultiLangTable> selectByLang(Context context, String lang_cd) {
        List<VoiceCommandMultiLangTable> voiceCommandTableList = null;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // 音声コマンドテーブル取得
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

            QueryBuilder<VoiceCommandMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // Exact match on multi_lang_code; an unknown code gives an empty list, while null is
            // returned only after an exception.
            PreparedQuery<VoiceCommandMultiLangTable> preparedQuery = queryBuilder.where()
                    .eq("multi_lang_code", lang_cd)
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

}
