/*
 * Manages RouteSpotTable rows through an ORMLite DAO with a String key: single and bulk upserts,
 * several kinds of delete, and reads by key, by route code in route_order sequence, or by route
 * code plus one order value. Each static method opens a DatabaseHelper, gets the DAO, runs one
 * statement or query and closes the helper in finally, so calls share no connection and need no
 * set order. Methods are static synchronized, so calls into this class are serialized. Failures
 * are logged; reads then return null and writes return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 関連施設スポットDAO
 *
 */
public class RouteSpotDAO {
    /**
     * Tag for the SQL errors this DAO writes to the log.
     */
    private static final String TAG = "RouteSpotDAO";

    /**
     * コンストラクタ
     *
     */
    private RouteSpotDAO() {
        // 処理なし
    }

    /**
     * @brief コードによる関連施設スポットの取得
     * @param context
     *        - Context
     * @param code
     *        - 関連施設スポットコード
     * @return RouteSpotTable
     */
    public static synchronized RouteSpotTable selectByCode(
        Context context,
        String code
    ) {
        // A new helper per call, closed in finally on every path, including the return from inside
        // try.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao = helper.getDao(RouteSpotTable.class);
            // Null comes back for a key with no row as well as for an exception.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * @brief 関連施設スポット一覧の取得
     * @param context
     *        - Context
     * @return List<RouteSpotTable>
     */
    public static synchronized List<RouteSpotTable> selectAll(
            Context context
    ) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao =
                    helper.getDao(RouteSpotTable.class);
            // queryForAll reads every row before close; an empty table yields an empty list, an
            // error yields null.
            return  dao.queryForAll();
        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        }
        finally {
            helper.close();
        }
    }

    /**
     * @brief 関連施設スポットの挿入/更新
     * @param context
     *        - Context
     * @param routeSpotTable
     *        - RouteSpotTable
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            RouteSpotTable routeSpotTable
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao =
                    helper.getDao(RouteSpotTable.class);
            // An existing row with the same id is updated; otherwise the spot is inserted.
            dao.createOrUpdate(routeSpotTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設スポットの挿入/更新
     * @param context
     *        - Context
     * @param RouteSpotTableList
     *        - List<RouteSpotTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            List<RouteSpotTable> RouteSpotTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao =
                    helper.getDao(RouteSpotTable.class);

            // Writes happen one element at a time outside any transaction, so an exception partway
            // leaves earlier spots saved and later ones unsaved, and the method returns false.
            for (RouteSpotTable  routeSpotTable:  RouteSpotTableList) {
                dao.createOrUpdate(routeSpotTable);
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
     * @brief 関連施設スポットの削除
     * @param context
     *        - Context
     * @param code
     *        - 関連施設スポットコード
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
        Context context,
        String code
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao =
                    helper.getDao(RouteSpotTable.class);
            // Returns true even if no row has this code, since removing nothing does not throw.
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
     * @brief 関連施設スポットの全削除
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
            // Drops the table with ignoreErrors true, so an absent table is not an error, then
            // recreates it; if creation throws, the table stays absent and false is returned.
            TableUtils.dropTable(helper.getConnectionSource(),
                    RouteSpotTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(),
                    RouteSpotTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設スポットの削除
     * @param context
     *        - Context
     * @param routeSpotTable
     *        - 関連施設スポット
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            RouteSpotTable routeSpotTable
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao =
                    helper.getDao(RouteSpotTable.class);
            // Deletes the row whose id matches this entity's id field.
            dao.delete(routeSpotTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設スポットの削除
     * @param context
     *        - Context
     * @param RouteSpotTableList
     *        - List<RouteSpotTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            List<RouteSpotTable> RouteSpotTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao =
                    helper.getDao(RouteSpotTable.class);
            // Deletes all given spots by id in one call.
            dao.delete(RouteSpotTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * 指定関連施設コードによる関連施設スポットリストの取得<br/>
     * 
     * @param context
     *        - 対象となるContext
     * @param RouteCode
     *        - 関連施設コード
     * @return 関連施設スポットリスト
     */
    public static synchronized List<RouteSpotTable> select(Context context,
        String RouteCode) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao = helper
                .getDao(RouteSpotTable.class);
            // Sorts ascending by route_order, so spots stored with orders 3, 1, 2 come back as 1,
            // 2, 3.
            QueryBuilder<RouteSpotTable, String> queryBuilder = dao
                .queryBuilder().orderBy("route_order", true);
            // Keeps only the spots whose Route column equals RouteCode; a code with no spots gives
            // an empty list, an error gives null.
            PreparedQuery<RouteSpotTable> preparedQuery = queryBuilder.where()
                .eq("Route", RouteCode).prepare();

            return dao.query(preparedQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * 指定関連施設コードと関連施設順序による関連施設スポットの取得<br/>
     * 
     * @param context
     *        - 対象となるContext
     * @param RouteCode
     *        - 関連施設コード
     * @param RouteOrder
     *        - 関連施設順序
     * @return 関連施設スポット
     */
    public static synchronized RouteSpotTable selectPrevSpot(Context context,
        String RouteCode, Integer RouteOrder) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao =
                    helper.getDao(RouteSpotTable.class);
            QueryBuilder<RouteSpotTable, String> queryBuilder =
                    dao.queryBuilder();
            // Matches route and route_order exactly, so RouteOrder 2 selects the spot stored at
            // order 2; no offset is applied to the value passed in.
            PreparedQuery<RouteSpotTable> preparedQuery =
                    queryBuilder.where().eq("route", RouteCode).and()
                    .eq("route_order", RouteOrder).prepare();

            // queryForFirst returns the first matching row, or null when none match; a null can
            // also come from the catch below.
            return dao.queryForFirst(preparedQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
}
