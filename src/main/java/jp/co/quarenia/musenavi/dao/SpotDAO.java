package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * スポットテーブル データベース操作クラス
 *
 */
public class SpotDAO {

	/** ログ出力TAG */
	private static final String TAG = "SpotDAO";

	/**
	 * Only static methods are used, so no instance is ever created.
	 */
	private SpotDAO() {
		// NOP
	}

	/**
	 * Looks up one row by primary key. Returns null both when no row has this code and when the
	 * query throws, so callers cannot tell the two apart.
	 */
	public static synchronized SpotTable selectByCode(Context context, String code) {
		// Each call opens its own helper and closes it in finally. Synchronized only serializes
		// calls within this class, not across other DAOs.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
			return dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}

	/**
	 * On error this returns null, not an empty list.
	 */
	public static synchronized List<SpotTable> selectAll(Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}

	public static synchronized boolean insertOrUpdate(Context context, SpotTable spotTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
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
	 * Rows are written one at a time with no transaction. If one fails, earlier rows stay saved
	 * and false is returned. An empty list returns true.
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<SpotTable> spotTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
			for (SpotTable spotTable : spotTableList) {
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
	 * Returns true even when no row has this code, because the delete count is not checked.
	 */
	public static synchronized boolean delete(Context context, String code) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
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
			// The true flag ignores errors when dropping, so a missing table is not a failure. If
			// createTable then fails, the table stays absent and false is returned.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), SpotTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), SpotTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context, SpotTable spotTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
			dao.delete(spotTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context, List<SpotTable> spotTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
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
	 * Returns the first row with this code whose route_forced_flg is 1, or null if none matches.
	 * The column names are literal strings and must match the entity's columns.
	 */
	public static synchronized SpotTable select(Context context, String spotCd) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
	        Dao<SpotTable, String> dao = databaseHelper.getDao(SpotTable.class);
	        QueryBuilder<SpotTable, String> queryBuilder = dao.queryBuilder();
	        PreparedQuery<SpotTable> preparedQuery = queryBuilder.where().eq("code", spotCd)
	        		.and().eq("route_forced_flg", 1).prepare();
			return dao.queryForFirst(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}
}
