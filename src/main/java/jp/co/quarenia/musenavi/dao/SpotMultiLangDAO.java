package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * スポット多言語化テーブル データベース操作クラス
 *
 */
public class SpotMultiLangDAO {

	/** ログ出力TAG */
	private static final String TAG = "SpotMultiLangDAO";

	/**
	 * Only static methods are used, so no instance is ever created.
	 */
	private SpotMultiLangDAO() {
		// NOP
	}

	/**
	 * Returns null both when the code has no row and when the query throws.
	 */
	public static synchronized SpotMultiLangTable selectByCode(Context context, String code) {
		// A new helper is opened per call and closed in finally, even on the early return.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
			return dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}

	/**
	 * On error this returns null rather than an empty list, so callers must check for null.
	 */
	public static synchronized List<SpotMultiLangTable> selectAll(Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}

	public static synchronized boolean insertOrUpdate(Context context, SpotMultiLangTable spotTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
			dao.createOrUpdate(spotTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}

		return success;
	}

	/**
	 * There is no transaction around the loop. A failure partway leaves earlier rows written and
	 * returns false. An empty list writes nothing and returns true.
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<SpotMultiLangTable> spotTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
			for (SpotMultiLangTable spotTable : spotTableList) {
				dao.createOrUpdate(spotTable);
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
	 * True does not mean a row was removed. The count from deleteById is ignored.
	 */
	public static synchronized boolean delete(Context context, String code) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	public static synchronized boolean deleteAll(Context context) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			// The table is dropped with errors ignored and then recreated. If createTable throws,
			// the table is left missing until it is created again.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), SpotMultiLangTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), SpotMultiLangTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context, SpotMultiLangTable spotTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
			dao.delete(spotTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context, List<SpotMultiLangTable> spotTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
			dao.delete(spotTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	/**
	 * Returns every row whose multi_lang_code equals lang_cd. The result is an empty list when
	 * none match and null only on error. The column name is a literal string and must match the
	 * entity.
	 */
	public static synchronized List<SpotMultiLangTable> selectByLang(Context context, String lang_cd) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
	        Dao<SpotMultiLangTable, String> dao = databaseHelper.getDao(SpotMultiLangTable.class);
	        QueryBuilder<SpotMultiLangTable, String> queryBuilder = dao.queryBuilder();
	        PreparedQuery<SpotMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code", lang_cd)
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
