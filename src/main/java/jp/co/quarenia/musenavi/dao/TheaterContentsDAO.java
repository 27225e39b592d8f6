package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 劇場コンテンツテーブル データベース操作クラス
 *
 */
public class TheaterContentsDAO {

	/** ログ出力TAG */
	private static final String TAG = "TheaterContentsDAO";

	/**
	 * Only static methods are used, so no instance is ever created.
	 */
	private TheaterContentsDAO() {
		// NOP
	}

	/**
	 * Returns null both when no row has this code and when the query throws.
	 */
	public static synchronized TheaterContentsTable selectByCode(Context context, String code) {
		// Each call uses its own helper, closed in finally. The lock is per class, so other DAOs
		// can run at the same time.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsTable, String> dao = databaseHelper.getDao(TheaterContentsTable.class);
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
	public static synchronized List<TheaterContentsTable> selectAll(Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsTable, String> dao = databaseHelper.getDao(TheaterContentsTable.class);
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			databaseHelper.close();
		}
		return null;
	}

	public static synchronized boolean insertOrUpdate(Context context, TheaterContentsTable theaterContentsTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsTable, String> dao = databaseHelper.getDao(TheaterContentsTable.class);
			dao.createOrUpdate(theaterContentsTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}

		return success;
	}

	/**
	 * Each row is written separately with no transaction. On failure, rows before it stay saved
	 * and false is returned. An empty list returns true.
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<TheaterContentsTable> theaterContentsTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsTable, String> dao = databaseHelper.getDao(TheaterContentsTable.class);
			for (TheaterContentsTable theaterContentsTable : theaterContentsTableList) {
				dao.createOrUpdate(theaterContentsTable);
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
	 * Returns true even if no row had this code, since the delete count is not checked.
	 */
	public static synchronized boolean delete(Context context, String code) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsTable, String> dao = databaseHelper.getDao(TheaterContentsTable.class);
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
			// Errors on drop are ignored, so a missing table is fine. If createTable fails
			// afterwards, the table stays absent and false is returned.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), TheaterContentsTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), TheaterContentsTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context, TheaterContentsTable theaterContentsTable) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsTable, String> dao = databaseHelper.getDao(TheaterContentsTable.class);
			dao.delete(theaterContentsTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context, List<TheaterContentsTable> theaterContentsTableList) {
		boolean success = true;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		try {
			Dao<TheaterContentsTable, String> dao = databaseHelper.getDao(TheaterContentsTable.class);
			dao.delete(theaterContentsTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			databaseHelper.close();
		}
		return success;
	}
}
