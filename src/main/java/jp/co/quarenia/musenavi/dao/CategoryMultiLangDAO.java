/*
 * Stores and queries CategoryMultiLangTable rows keyed by a String id through ORMLite. Each public
 * static method holds the class lock, opens a fresh DatabaseHelper, makes one DAO or TableUtils
 * call and closes the helper in finally, so calls share nothing but the lock and the database.
 * Errors are logged under TAG and mapped to null for lookups and counts, or false for writes.
 * Reads cover lookup by key, the whole table, a row count, sort_no order, a map_guide_flg filter
 * and a multi_lang_code filter, while deleteAll drops and recreates the table.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * CategoryMultiLangTable DAOクラス
 */
public class CategoryMultiLangDAO {

	/** ログ用TAG */
	private final static String TAG = "CategoryMultiLangDAO";

	/**
	 * コンストラクタ
	 */
	private CategoryMultiLangDAO() {
	}

	/**
	 * 単一データを検索
	 * @param context コンテキスト
	 * @param code 主キー
	 * @return 取得データ
	 */
	public synchronized static CategoryMultiLangTable selectByCode(Context context, String code) {
		// The helper lives only for this call. The class lock keeps calls on this DAO from
		// overlapping, but not calls on other DAO classes.
		DatabaseHelper helper = new DatabaseHelper(context);
		CategoryMultiLangTable ret = null;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// A key with no row gives null here, the same value the catch block returns, so
			// callers cannot tell a missing row from an error by the result alone.
			ret = dao.queryForId(code);

		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータを検索
	 * @param context コンテキスト
	 * @return 取得データリスト
	 */
	public synchronized static List<CategoryMultiLangTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> ret = null;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// With no rows this is an empty list, not null; null is reserved for a failure.
			ret = dao.queryForAll();

		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * データが存在する場合は置換する。　存在しない場合はインサートする。
	 * @param context コンテキスト
	 * @param categoryTable 置換対象データ
	 * @return 処理結果
	 */
	public synchronized static boolean insertOrUpdate(Context context, CategoryMultiLangTable categoryTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// Whether this inserts or updates is decided by the entity's id: an unknown id adds a
			// row and a known id overwrites it.
			dao.createOrUpdate(categoryTable);

		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はfalseを返す
			ret = false;
		} finally {
			helper.close();
		}
		return ret;
	}


	/**
	 * データが存在する場合は置換する。　存在しない場合はインサートする。
	 * @param context コンテキスト
	 * @param categoryTableList 置換対象データリスト
	 * @return 処理結果
	 */
	public synchronized static boolean insertOrUpdate(Context context, List<CategoryMultiLangTable> categoryTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// The rows are saved one at a time with no transaction opened here. A throw on the
			// third of five rows, for example, keeps the first two saved, skips the last two and
			// returns false. A null list also fails here and returns false.
			for(CategoryMultiLangTable categoryTable : categoryTableList) {
				dao.createOrUpdate(categoryTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はfalseを返す
			ret = false;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * 単一データを削除
	 * @param context コンテキスト
	 * @param code 主キー
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, String code){
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// A key that matches no row deletes nothing and still returns true.
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret = false;
		}finally{
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータを削除(テーブル初期化）
	 * @param context コンテキスト
	 * @return 処理結果
	 */
	public synchronized static boolean deleteAll(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			// Passing true for ignoreErrors keeps a missing table from raising an error, so a
			// table that was never created still ends up recreated below.
			TableUtils.dropTable(helper.getConnectionSource(), CategoryMultiLangTable.class, true);
			// The recreated table is empty and built from the entity's current definition. A
			// failure here leaves the table dropped and returns false.
			TableUtils.createTable(helper.getConnectionSource(), CategoryMultiLangTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret =  false;
		}finally{
			helper.close();
		}
		return ret;
	}


	/**
	 * データを削除
	 * @param context コンテキスト
	 * @param categoryTable 削除対象データ
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, CategoryMultiLangTable categoryTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// The row is found by the entity's id, so only that field of the passed object has to
			// match the stored row.
			dao.delete(categoryTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret = false;
		}finally{
			helper.close();
		}
		return ret;
	}

	/**
	 * データを削除
	 * @param context コンテキスト
	 * @param categoryTableList 削除対象データリスト
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, List<CategoryMultiLangTable> categoryTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// One call removes every row whose id belongs to an entity in the list.
			dao.delete(categoryTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret = false;
		}finally{
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータ数を取得
	 * @param context コンテキスト
	 * @return 件数
	 */
	public synchronized static Long selectCountAll(Context context) {
		// The helper opened here is closed in finally whether the count succeeds or throws.
		DatabaseHelper helper = new DatabaseHelper(context);
		Long count = null;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);

			// With no where clause the count covers every row. The setCountOf call below switches
			// the query to COUNT(*), which countOf requires for a prepared query.
			QueryBuilder<CategoryMultiLangTable, String> qb = dao.queryBuilder();
			// カウント取得のみ設定
			qb.setCountOf(true);

			// カウント取得
			count = dao.countOf(qb.prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// A boxed Long is returned so null can mark a failure, distinct from an empty table's
			// count of 0.
			count = null;
		} finally {
			helper.close();
		}
		return count;
	}

	/**
	 * マップガイドカテゴリーフラグによる抽出
	 * @param context コンテキスト
	 * @param mapGuideFlg マップガイドフラグ
	 * @return 取得データリスト
	 */
	public synchronized static List<CategoryMultiLangTable> select(Context context, boolean mapGuideFlg) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> ret = null;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);

			QueryBuilder<CategoryMultiLangTable, String> qb = dao.queryBuilder();
			// The flag is compared as the integer 1 or 0 rather than as a Java boolean; for
			// example, true builds map_guide_flg = 1, so a stored value other than 0 or 1 matches
			// neither call.
			PreparedQuery<CategoryMultiLangTable> preparedQuery =
					qb.where().eq("map_guide_flg", mapGuideFlg ? 1 : 0).prepare();
			// No orderBy is set, so the rows come back in whatever order the database returns
			// them.
			ret = dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータを表示順を昇順にして取得
	 * @param context コンテキスト
	 * @return 取得データリスト
	 */
	public synchronized static List<CategoryMultiLangTable> selectAllOrderBySortNum(Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> ret = null;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// 出力順を昇順に
			QueryBuilder<CategoryMultiLangTable, String> qb = dao.queryBuilder().orderBy("sort_no", true);
			// qb.query() runs the builder directly, which gives the same result as preparing it
			// and passing it to dao.query.
			ret = qb.query();

		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * 言語コードに該当するデータを取得
	 * @param context コンテキスト
	 * @param lang_cd 言語コード
	 * @return 取得データリスト
	 */
	public synchronized static List<CategoryMultiLangTable> selectByLang(Context context, String lang_cd) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> ret = null;
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);

			QueryBuilder<CategoryMultiLangTable, String> qb = dao.queryBuilder();
			// Only rows whose multi_lang_code equals lang_cd are kept, and no sort is applied, so
			// callers needing display order must sort the list themselves.
			PreparedQuery<CategoryMultiLangTable> preparedQuery =
					qb.where().eq("multi_lang_code", lang_cd).prepare();
			ret = dao.query(preparedQuery);


		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

}
