/*
 * Provides the facility table's create, read, update and delete operations over ORMLite, one
 * static synchronized method per operation. Each call builds its own DatabaseHelper, asks it for
 * the FacilityTable DAO or its connection source, and closes it in finally. Because the lock is
 * the class object, facility calls never overlap each other. Every exception is logged and
 * reported as null for reads or false for writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 施設データにアクセスするDAOクラス。
 *
 */
public class FacilityDAO {
    /**
     * Tag passed to Log.e for every failure in this class.
     */
    private static final String TAG = "FacilityDAO";

    /**
     * Keeps the class from being instantiated; all access goes through its static methods.
     */
    private FacilityDAO(){
    }

    /**
     * 指定されたコードに対応する施設データを取得するメソッド。
     *
     * @param context コンテキスト
     * @param code 取得する施設コード
     * @return 指定されたコードに対応する施設データ。取得に失敗した場合はnullを返します。
     */
    public synchronized static FacilityTable selectByCode(Context context, String code){
        // The helper lives only for this call and is closed in finally on both the success and the
        // failure path.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<FacilityTable, String> dao = helper.getDao(FacilityTable.class);
            // Returns null for an unknown code as well as after a logged exception.
            return dao.queryForId(code);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }

    /**
     * すべての施設データを取得するメソッド。
     *
     * @param context コンテキスト
     * @return すべての施設データのリスト。取得に失敗した場合はnullを返します。
     */
    public synchronized static List<FacilityTable> selectAll(Context context){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<FacilityTable, String> dao = helper.getDao(FacilityTable.class);
            // Every facility row is loaded into the returned list; no rows means an empty list.
            return dao.queryForAll();
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }

    /**
     * 指定された施設データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTable 挿入または更新する施設データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, FacilityTable facilityTable){
        // Becomes false only when the catch block runs.
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityTable, String> dao = helper.getDao(FacilityTable.class);
            // Chooses between insert and update by checking whether a row with this entity's id
            // already exists.
            dao.createOrUpdate(facilityTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの施設データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTableList 挿入または更新する施設データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, List<FacilityTable> facilityTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityTable, String> dao = helper.getDao(FacilityTable.class);
            // No transaction wraps the loop, so rows written before a failing one stay written
            // even though the result is false; a null list is caught as an exception, and an empty
            // list returns true.
            for (FacilityTable facilityTable: facilityTableList) {
                dao.createOrUpdate(facilityTable);
            }
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたコードに対応する施設データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param code 削除する施設コード
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, String code){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityTable, String> dao = helper.getDao(FacilityTable.class);
            // Returns true even when no row had this code, since deleteById does not throw for a
            // missing row.
            dao.deleteById(code);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * テーブルを初期化するメソッド。
     *
     * @param context コンテキスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean deleteAll(Context context){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // Clears all facility rows by dropping the table, with a missing table tolerated, then
            // creating it again. If only the drop succeeds, the result is false and the table no
            // longer exists.
            TableUtils.dropTable(helper.getConnectionSource(), FacilityTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), FacilityTable.class);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定された施設データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTable 削除する施設データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, FacilityTable facilityTable){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityTable, String> dao = helper.getDao(FacilityTable.class);
            // The row to remove is found by this entity's id.
            dao.delete(facilityTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの施設データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTableList 削除する施設データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, List<FacilityTable> facilityTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityTable, String> dao = helper.getDao(FacilityTable.class);
            // Removes the listed facilities in one call by their ids.
            dao.delete(facilityTableList);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }
}
