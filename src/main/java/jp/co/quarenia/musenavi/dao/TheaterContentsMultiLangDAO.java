package jp.co.quarenia.musenavi.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 劇場コンテンツ多言語化テーブル データベース操作クラス
 *
 */
public class TheaterContentsMultiLangDAO {

	/** ログ出力TAG */
	private static final String TAG = "TheaterContentsMultiLangDAO";

	/**
	 * Only static methods are used, so no instance is ever created.
	 */
	private TheaterContentsMultiLangDAO() {
		// NOP
	}

	/**
	 * The log tag is 27 characters, over the 23-character limit that lint checks. This annotation
	 * silences that warning on each method that logs with it. Returns null both for a missing code
	 * and for a query error.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized TheaterContentsMultiLangTable selectByCode(Context context, String code) {
		// A new helper is opened per call and closed in finally, including after the early return.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
			return dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}

	/**
	 * On error this returns null rather than an empty list.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized List<TheaterContentsMultiLangTable> selectAll(Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean insertOrUpdate(Context context,
			TheaterContentsMultiLangTable theaterContentsMultiLangTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
			dao.createOrUpdate(theaterContentsMultiLangTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}

		return success;
	}

	/**
	 * There is no transaction. If one row fails, rows already written remain and false is
	 * returned. An empty list writes nothing and returns true.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized boolean insertOrUpdate(Context context,
			List<TheaterContentsMultiLangTable> theaterContentsMultiLangTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
			for (TheaterContentsMultiLangTable theaterContentsMultiLangTable : theaterContentsMultiLangTableList) {
				dao.createOrUpdate(theaterContentsMultiLangTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	/**
	 * Returns true even when no row matched, because the count from deleteById is ignored.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context, String code) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean deleteAll(Context context) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			// The true flag ignores errors when dropping a missing table. If createTable then
			// throws, the table remains absent and false is returned.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), TheaterContentsMultiLangTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), TheaterContentsMultiLangTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context, TheaterContentsMultiLangTable theaterContentsMultiLangTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
			dao.delete(theaterContentsMultiLangTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context,
			List<TheaterContentsMultiLangTable> theaterContentsMultiLangTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
			dao.delete(theaterContentsMultiLangTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	/**
	 * Returns all rows whose multi_lang_code equals lang_cd. The result is an empty list when none
	 * match and null only on error. The column name is a literal string that must match the
	 * entity's column.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized List<TheaterContentsMultiLangTable> selectByLang(Context context, String lang_cd) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
	        Dao<TheaterContentsMultiLangTable, String> dao = databaseHelper.getDao(TheaterContentsMultiLangTable.class);
	        QueryBuilder<TheaterContentsMultiLangTable, String> queryBuilder = dao.queryBuilder();
	        PreparedQuery<TheaterContentsMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code", lang_cd)
	        		.prepare();
			return dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}
}
