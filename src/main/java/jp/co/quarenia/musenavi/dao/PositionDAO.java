/*
 * Reads and writes the position information master table through ORMLite, keyed by a String code.
 * Each public method is static and synchronized, creates its own DatabaseHelper, takes a Dao or
 * connection source from it, performs one operation and closes the helper in finally. No exception
 * escapes: each is logged under TAG and turned into null for reads or false for writes. Locking on
 * the PositionDAO class serializes these calls with each other but not with other DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 位置情報マスタのDAOクラス
 */
public class PositionDAO {

    //ログタグ
    private static final String TAG = "PositionDAO";

    /**
     * The private constructor and all-static members mean the class is only used through its
     * static methods.
     */
    private PositionDAO() {
    }

    /**
     * 位置情報を返す
     *
     * @param context Context
     * @param code 位置情報コード
     * @return PositionTable 位置情報オブジェクト
     */
    public synchronized static PositionTable selectByCode(Context context , String code) {
        // Each call owns this helper and closes it in finally, so repeated calls never share a
        // connection.
        DatabaseHelper helper = new DatabaseHelper(context);
        PositionTable positionTable = null;
        try {
            Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
            //コードに一致する位置情報取得
            positionTable = dao.queryForId(code);

        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return positionTable;
    }

    /**
     * 位置情報をすべて返す
     *
     * @param context Context
     * @return List 位置情報オブジェクト
     */
    public synchronized static List<PositionTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        List<PositionTable> positionTableList = null;
        try {
            Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
            //全ての位置情報取得
            positionTableList = dao.queryForAll();
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return positionTableList;
    }

    /**
     * 位置情報テーブル更新
     *
     * @param context Context
     * @param positionTable PositionTable
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, PositionTable positionTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
            //insert or update
            dao.createOrUpdate(positionTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        // Reaching this return means the write did not throw; false is returned only inside the
        // catch.
        return isExecuted;
    }

    /**
     * 位置情報テーブル更新
     *
     * @param context Context
     * @param positionTableList List
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, List<PositionTable> positionTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
            //insert or update
            for (PositionTable positionTable : positionTableList) {
                dao.createOrUpdate(positionTable);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * 位置情報テーブル削除
     *
     * @param context Context
     * @param code 位置情報コード
     * @return boolean
     */
    public synchronized static boolean delete(Context context , String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
            // An unknown code deletes no rows and is still reported as true.
            dao.deleteById(code);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * 位置情報テーブル全削除
     * @param context Context
     * @return boolean
     */
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            //テーブルの再作成（＝全削除）
            TableUtils.dropTable(helper.getConnectionSource(), PositionTable.class, true);
            // Dropping with errors ignored and recreating the table clears every row; an exception
            // from createTable, which runs after the drop, returns false.
            TableUtils.createTable(helper.getConnectionSource(), PositionTable.class);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * 位置情報テーブル削除
     *
     * @param context Context
     * @param positionTable PositionTable
     * @return boolean
     */
    public synchronized static boolean delete(Context context , PositionTable positionTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
            // The row is identified by the object's id only; its other fields are not used.
            dao.delete(positionTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * 位置情報テーブル削除
     *
     * @param context Context
     * @param positionTableList List
     * @return boolean
     */
    public synchronized static boolean delete(Context context , List<PositionTable> positionTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
            // Deletes all rows whose ids appear in the list in a single call; any exception gives
            // false.
            dao.delete(positionTableList);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

}
