/*
 * Static data access for the LocalMapMultiLangTable entity, a table keyed by a String code, built
 * on ORMLite's Dao and TableUtils. Every method opens its own DatabaseHelper, does one read or
 * write, and closes the helper in a finally block, so no connection or DAO state survives between
 * calls and the calls can come in any order. The synchronized static methods all lock the class
 * object, so two calls on this class never overlap, but calls on other DAO classes are not held
 * back by that lock. Failures are caught, logged under TAG, and turned into null for reads and
 * false for writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * LocalMapMultiLangDAO<br>
 *
 */
public class LocalMapMultiLangDAO {
    /** 管理用タグ */
    private static final String TAG = "LocalMapMultiLangDAO";
    /**
     * コンストラク
     */
    private LocalMapMultiLangDAO() {
        super();
    }
    /**
     * codeに紐づく行を取得
     * @param context
     * @param code
     * @return
     */
    public synchronized static LocalMapMultiLangTable selectByCode(
            Context context, String code) {
        // A fresh helper is made for each call and closed in the finally block whether the query
        // returns a row, returns null, or throws.
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper
                    .getDao(LocalMapMultiLangTable.class);
            // queryForId matches code against the entity's id field and yields null when no row
            // has that id, so a null result alone does not tell a missing row from a logged SQL
            // error.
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
     * @param context
     * @return
     */
    public synchronized static List<LocalMapMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            // Loads the whole table into one in-memory list; an empty table gives an empty list,
            // so null here means an exception was caught.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
    /**
     * 行を新規追加または更新する
     * @param context
     * @param localMapTable
     * @return
     */
    public synchronized static boolean insertOrUpdate(
            Context context, LocalMapMultiLangTable localMapTable) {
        // success is never reassigned; the method returns true only when createOrUpdate finished
        // without throwing, because the catch block returns false first.
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper
                    .getDao(LocalMapMultiLangTable.class);
            // createOrUpdate looks at the entity's id: if a row with that id exists it is updated,
            // otherwise a new row is inserted.
            dao.createOrUpdate(localMapTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }
    /**
     * 行を新規追加または更新する
     * @param context
     * @param localMapTableList
     * @return
     */
    public synchronized static boolean insertOrUpdate(
            Context context, List<LocalMapMultiLangTable> localMapTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper
                    .getDao(LocalMapMultiLangTable.class);
            // Each element is written with its own createOrUpdate and no surrounding transaction,
            // so if the third of five rows throws, the first two stay stored while the method
            // returns false. An empty list writes nothing and returns true.
            for (LocalMapMultiLangTable localMapTable : localMapTableList) {
                dao.createOrUpdate(localMapTable);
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
     * 行を削除する
     * @param context
     * @param code
     * @return
     */
    public synchronized static boolean delete(Context context, String code) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            // deleteById removes zero rows when code is not present; that is not an exception, so
            // the method still returns true.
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
            // Clears all rows by dropping the table; the true flag makes the drop ignore errors,
            // so a table that does not exist is not a failure here.
            TableUtils.dropTable(helper.getConnectionSource(), LocalMapMultiLangTable.class, true);
            // Recreates the empty table from the entity mapping; if this step throws, the drop has
            // already run when false is returned.
            TableUtils.createTable(helper.getConnectionSource(), LocalMapMultiLangTable.class);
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
     * @param localMapTable
     * @return boolean
     */
    public synchronized static boolean delete(Context context, LocalMapMultiLangTable localMapTable) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            // The row to delete is chosen by the id held in the given object; its other fields
            // play no part in the match.
            dao.delete(localMapTable);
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
     * @param localMapTableList
     * @return boolean
     */
    public synchronized static boolean delete(Context context, List<LocalMapMultiLangTable> localMapTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            // Removes the rows whose ids match the listed objects through a single Dao call,
            // unlike the list form of insertOrUpdate, which loops one element at a time.
            dao.delete(localMapTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }
    /**
     * 全件の行数を返す
     * @param context
     * @return
     */
    public synchronized static Long selectCountAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            QueryBuilder<LocalMapMultiLangTable, String> builder = dao.queryBuilder();
            // setCountOf(true) turns the built query into a COUNT(*) over the whole table, which
            // is the form countOf expects for its PreparedQuery.
            builder.setCountOf(true);
            PreparedQuery<LocalMapMultiLangTable> cntQuery = builder.prepare();
            // countOf gives a primitive long that is boxed to Long here; 0 means an empty table,
            // while null comes only from the catch block.
            return dao.countOf(cntQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
    /**
     * 表示順でソートしたリストを返す
     * @param context
     * @return
     */
    public synchronized static List<LocalMapMultiLangTable> selectAllOrderBySortNum(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            // Sorts ascending on the column named sort_no; the string is a column name from the
            // entity mapping, not a Java field name.
            QueryBuilder<LocalMapMultiLangTable, String> builder = dao.queryBuilder().orderBy("sort_no", true);
            return builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
    /**  言語コードから地図(多言語用)のリストを取得 */
    public synchronized static List<LocalMapMultiLangTable> selectByLang(
            Context context, String lang_cd) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper
                    .getDao(LocalMapMultiLangTable.class);

            QueryBuilder<LocalMapMultiLangTable, String> queryBuilder = dao.queryBuilder();

            // Builds WHERE multi_lang_code = ? with lang_cd as the argument, so only rows for that
            // one language code come back; a code with no rows gives an empty list.
            PreparedQuery<LocalMapMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code",
                    lang_cd).prepare();
            return dao.query(preparedQuery);

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
}
