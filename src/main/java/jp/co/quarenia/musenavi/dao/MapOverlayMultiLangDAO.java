/*
 * Static ORMLite access for MapOverlayMultiLangTable, a table keyed by a String code that also has
 * a multi_lang_code column used to pick the rows for one language. Each synchronized static method
 * opens a DatabaseHelper, runs a single Dao, QueryBuilder or TableUtils operation and closes the
 * helper in finally, so nothing is kept between calls. The class lock serialises calls into this
 * class only. Exceptions are logged under TAG and reported as null for reads and false for writes,
 * and callers must check for these values.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * MapOverlayMultiLangDAO<br>
 *
 */
public class MapOverlayMultiLangDAO {
    /** 管理用タグ */
    private static final String TAG = "MapOverlayMultiLangDAO";
    /**
     * コンストラク
     */
    private MapOverlayMultiLangDAO() {
        super();
    }
    /**
     * codeに紐づく行を取得
     * @param context
     * @param code
     * @return
     */
    public synchronized static MapOverlayMultiLangTable selectByCode(
            Context context, String code) {
        // A new helper is made for each call and closed in finally on every path, including the
        // returns from try and catch.
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayMultiLangTable, String> dao = helper
                    .getDao(MapOverlayMultiLangTable.class);
            // Gives null when no row has this code as its id and also when an exception was
            // caught, so null alone does not say which happened.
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
    public synchronized static List<MapOverlayMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
            // Returns the rows of every language together; selectByLang limits the result to one
            // language code.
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
     * @param messageTable
     * @return
     */
    public synchronized static boolean insertOrUpdate(
            Context context, MapOverlayMultiLangTable messageTable) {
        // success is never changed; the method returns true unless the catch block returns false
        // first.
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayMultiLangTable, String> dao = helper
                    .getDao(MapOverlayMultiLangTable.class);
            // The object's id decides between insert and update.
            dao.createOrUpdate(messageTable);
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
     * @param messageTableList
     * @return
     */
    public synchronized static boolean insertOrUpdate(
            Context context, List<MapOverlayMultiLangTable> messageTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayMultiLangTable, String> dao = helper
                    .getDao(MapOverlayMultiLangTable.class);
            // Writes go one element at a time without a transaction; if an element throws, the
            // elements before it stay written, the later ones are skipped, and false is returned.
            // An empty list returns true.
            for (MapOverlayMultiLangTable messageTable : messageTableList) {
                dao.createOrUpdate(messageTable);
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
            Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
            // Deleting a code that has no row is not an error, so the result is still true.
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
            // The table is dropped with errors ignored, so a table that does not exist does not
            // cause false.
            TableUtils.dropTable(helper.getConnectionSource(), MapOverlayMultiLangTable.class, true);
            // Recreates the empty table from the entity mapping; an exception here comes after the
            // drop and yields false.
            TableUtils.createTable(helper.getConnectionSource(), MapOverlayMultiLangTable.class);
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
     * @param messageTable
     * @return boolean
     */
    public synchronized static boolean delete(Context context, MapOverlayMultiLangTable messageTable) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
            // The row removed is chosen by the object's id.
            dao.delete(messageTable);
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
     * @param messageTableList
     * @return boolean
     */
    public synchronized static boolean delete(Context context, List<MapOverlayMultiLangTable> messageTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
            // All listed objects are removed through one Dao call keyed on their ids.
            dao.delete(messageTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }
    /**  言語コードから地図リストを取得 */
    public synchronized static List<MapOverlayMultiLangTable> selectByLang(
            Context context, String lang_cd) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayMultiLangTable, String> dao = helper
                    .getDao(MapOverlayMultiLangTable.class);

            // A new builder is taken from this call's Dao, so no filter from an earlier call
            // carries over.
            QueryBuilder<MapOverlayMultiLangTable, String> queryBuilder = dao.queryBuilder();

            // Adds WHERE multi_lang_code = lang_cd, where the string is the column name from the
            // entity mapping; a code with no rows gives an empty list rather than null.
            PreparedQuery<MapOverlayMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code",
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
