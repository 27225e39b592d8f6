/*
 * Static ORMLite access to LocaleTable rows, keyed by a String code, laid out the same way as the
 * other DAOs here: each synchronized static call opens a DatabaseHelper, runs one Dao or
 * TableUtils operation and closes the helper in finally. Reads return null and writes return false
 * after an exception is logged under TAG, so callers check these values instead of catching
 * exceptions. Nothing is cached between calls, and the class lock only keeps calls into this class
 * from overlapping.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 言語管理DAO
 */
public class LocaleDAO {

    /** 管理用タグ */
    private static final String TAG = "LocaleDAO";

    /**
     * コンストラク
     */
    private LocaleDAO() {
        // The constructor is private, so the class is used only through its static methods.
        super();
    }

    /**
     * codeに紐づく行を取得
     *
     * @param context
     * @param code
     * @return
     */
    public synchronized static LocaleTable selectByCode(Context context, String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // Returns null either when no row has this code as its id or when an exception was
            // caught and logged.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * 全ての行を取得
     *
     * @param context
     * @return
     */
    public synchronized static List<LocaleTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // An empty table gives an empty list; null comes only from the catch block.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * 行を新規追加または更新
     *
     * @param context
     * @param localeTable
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context,
                                                      LocaleTable localeTable) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // Inserts when no row with the entity's id exists and updates that row otherwise.
            dao.createOrUpdate(localeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }

    /**
     * 行を新規追加または更新
     *
     * @param context
     * @param localeTableList
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context,
                                                      List<LocaleTable> localeTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // Rows are written one by one outside a transaction: an exception partway through
            // leaves the earlier rows written and returns false, while an empty list returns true
            // without touching the table.
            for (LocaleTable localeTable : localeTableList) {
                dao.createOrUpdate(localeTable);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }

    /**
     * 行を削除
     *
     * @param context
     * @param code
     * @return boolean
     */
    public synchronized static boolean delete(Context context, String code) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // A code that matches no row deletes nothing and still returns true, since only an
            // exception leads to false.
            dao.deleteById(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }

    /**
     * 全件削除
     *
     * @param context
     * @return boolean
     */
    public synchronized static boolean deleteAll(Context context) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // All rows are cleared by dropping the table with ignoreErrors set to true, so a
            // missing table does not count as a failure.
            TableUtils.dropTable(helper.getConnectionSource(),
                    LocaleTable.class, true);
            // The table is rebuilt from the LocaleTable mapping; if createTable throws, the drop
            // has already run when false is returned.
            TableUtils.createTable(helper.getConnectionSource(),
                    LocaleTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }

    /**
     * オブジェクトを指定して削除
     *
     * @param context
     * @param localeTable
     * @return boolean
     */
    public synchronized static boolean delete(Context context, LocaleTable localeTable) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // The row is matched on the object's id field only.
            dao.delete(localeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }

    /**
     * オブジェクトリストを指定して削除
     *
     * @param context
     * @param localeTableList
     * @return boolean
     */
    public synchronized static boolean delete(Context context, List<LocaleTable> localeTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // All listed objects' rows are deleted in one Dao call rather than in a loop.
            dao.delete(localeTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }

    /**
     * sortNo で昇順ソート
     *
     * @param context
     * @return List<LocaleTable>
     */
    public synchronized static List<LocaleTable> selectAllOrderBySortNum(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            // Ascending order on the sort_no column; rows that share a sort_no value come back in
            // whatever order the database returns them.
            QueryBuilder<LocaleTable, String> builder = dao.queryBuilder().orderBy("sort_no", true);
            return builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * カテゴリIDで絞り込んだレコード数を取得
     *
     * @param context
     * @param categoryId
     * @return
     */
    public synchronized static Long selectCount(Context context, String categoryId) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
            QueryBuilder<LocaleTable, String> builder = dao.queryBuilder();
            // setCountOf makes the prepared query return COUNT(*) instead of rows, which is what
            // countOf expects.
            builder.setCountOf(true);
            // The WHERE clause keeps only rows whose category_id column equals categoryId, so the
            // result is the number of matches, boxed to Long; 0 means no match and null means an
            // exception was logged.
            PreparedQuery<LocaleTable> cntQuery = builder.where().eq("category_id", categoryId).prepare();
            return dao.countOf(cntQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

}
