/*
 * Gives static access to RouteTable rows through ORMLite: lookup by String key, full listing,
 * upsert of one row or a list, and deletion by key, entity, list or whole table. Each call opens
 * its own DatabaseHelper, gets the DAO, runs the operation and closes the helper in finally, so
 * methods share no state and can be called in any order. Methods are static synchronized, so they
 * are serialized against each other on this class. Errors are logged and turned into null for
 * reads and false for writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 関連施設DAO
 *
 */
public class RouteDAO {
    /**
     * Tag attached to each SQL error this DAO logs.
     */
    private static final String TAG = "RouteDAO";

    /**
     * コンストラクタ
     *
     */
    private RouteDAO() {
        // 処理なし
    }

    /**
     * @brief コードによる関連施設の取得
     * @param context
     *        - Context
     * @param code
     *        - 関連施設コード
     * @return RouteTable
     */
    public static synchronized RouteTable selectByCode(
        Context context,
        String code
    ) {
        // Opens a helper for this call only; finally closes it on both the return and the
        // exception path.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
            // Null here can mean either that no row has this key or, from the catch, that the
            // query failed.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * @brief 関連施設一覧の取得
     * @param context
     *        - Context
     * @return List<RouteTable>
     */
    public static synchronized List<RouteTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
            // The returned list is fully read before close; it is empty for an empty table and
            // null only on error.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * @brief 関連施設の挿入/更新
     * @param context
     *        - Context
     * @param routeTable
     *        - RouteTable
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            RouteTable routeTable
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
            // Updates the row when one with the same id exists, inserts it otherwise, so repeating
            // the call does not duplicate rows.
            dao.createOrUpdate(routeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設の挿入/更新
     * @param context
     *        - Context
     * @param RouteTableList
     *        - List<RouteTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            List<RouteTable> RouteTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);

            // Rows are written one by one without a surrounding transaction; an exception on one
            // row keeps earlier rows written, skips the rest and yields false.
            for (RouteTable  routeTable : RouteTableList) {
                dao.createOrUpdate(routeTable);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設の削除
     * @param context
     *        - Context
     * @param code
     *        - 関連施設コード
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
        Context context,
        String code
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
            // A code with no matching row still completes normally and returns true.
            dao.deleteById(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設の全削除
     * @param context
     *        - Context
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean deleteAll(
        Context context
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            // Empties the table by dropping it (errors ignored, so a missing table is fine) and
            // creating it again; if creation fails the table no longer exists and the method
            // reports false.
            TableUtils.dropTable(helper.getConnectionSource(), RouteTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), RouteTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設の削除
     * @param context
     *        - Context
     * @param routeTable
     *        - 関連施設
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            RouteTable routeTable
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
            // The match uses the entity's id field only.
            dao.delete(routeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設の削除
     * @param context
     *        - Context
     * @param RouteTableList
     *        - List<RouteTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            List<RouteTable> RouteTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
            // Removes every listed entity in one call by id.
            dao.delete(RouteTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }
}
