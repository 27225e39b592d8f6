/*
 * Reads, writes and deletes MapOverlayTable rows keyed by a String id through ORMLite. Each
 * synchronized static method creates a DatabaseHelper, runs one operation and closes the helper in
 * finally, so the methods share no state and can be called in any order, while the class lock
 * keeps calls into this class from overlapping. An exception is logged under TAG and reported as
 * null from reads or false from writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * MapOverlayDAO<br>
 *
 */
public class MapOverlayDAO {
    /** 管理用タグ */
    private static final String TAG = "MapOverlayDAO";
    /**
     * コンストラク
     */
    private MapOverlayDAO() {
        super();
    }
    /**
     * codeに紐づく行を取得
     * @param context
     * @param code
     * @return
     */
    public synchronized static MapOverlayTable selectByCode(
            Context context, String code) {
        // Each call builds its own helper and closes it in finally, so the connection lives only
        // for this lookup.
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayTable, String> dao = helper
                    .getDao(MapOverlayTable.class);
            // null covers both a code with no row and a caught exception.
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
    public synchronized static List<MapOverlayTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
            // An empty table yields an empty list; only the catch block returns null.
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
            Context context, MapOverlayTable messageTable) {
        // success stays true; false is returned only from the catch block when the Dao call
        // throws.
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayTable, String> dao = helper
                    .getDao(MapOverlayTable.class);
            // createOrUpdate inserts or updates depending on whether a row with the object's id
            // already exists.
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
            Context context, List<MapOverlayTable> messageTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayTable, String> dao = helper
                    .getDao(MapOverlayTable.class);
            // Each element gets its own createOrUpdate with no transaction around the loop, so a
            // failure on one element leaves earlier elements stored and returns false; an empty
            // list returns true.
            for (MapOverlayTable messageTable : messageTableList) {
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
            Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
            // If no row has this code, nothing is deleted and the method still returns true.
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
            // Dropping with ignoreErrors true and then creating the table again clears every row;
            // if createTable throws, false comes back after the drop has already run.
            TableUtils.dropTable(helper.getConnectionSource(), MapOverlayTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), MapOverlayTable.class);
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
    public synchronized static boolean delete(Context context, MapOverlayTable messageTable) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
            // The row removed is the one with the id of the passed object.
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
    public synchronized static boolean delete(Context context, List<MapOverlayTable> messageTableList) {
        boolean success = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
            // The whole list goes to one Dao delete call, matched by the ids of its elements.
            dao.delete(messageTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            helper.close();
        }
        return success;
    }
}
