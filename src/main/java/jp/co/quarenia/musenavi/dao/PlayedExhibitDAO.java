/*
 * Keeps the table of exhibits that have been played, through ORMLite, keyed by a String code, and
 * offers lookups by exhibit code and by exhibit plus group. Each static synchronized method opens
 * its own DatabaseHelper, obtains a Dao or connection source, runs one query, update or delete,
 * and closes the helper in finally. Exceptions are caught, logged under TAG and mapped to null for
 * queries or false for writes. Because the lock is the PlayedExhibitDAO class, two threads calling
 * these methods run one after the other, while other DAO classes use their own locks.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 再生済み展示品マスタのDAOクラス
 */
public class PlayedExhibitDAO {

    //ログタグ
    private static final String TAG = "PlayedExhibitDAO";

    /**
     * Private so the class is never instantiated; callers use the static methods directly.
     */
    private PlayedExhibitDAO() {
    }

    /**
     * 再生済み展示品を返す
     *
     * @param context Context
     * @param code 再生済み展示品コード
     * @return PlayedExhibitTable 再生済み展示品オブジェクト
     */
    public synchronized static PlayedExhibitTable selectByCode(Context context , String code) {
        // Created per call and closed in finally, so no database handle outlives the method.
        DatabaseHelper helper = new DatabaseHelper(context);
        PlayedExhibitTable playedExhibitTable = null;
        try {
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            //コードに一致する再生済み展示品取得
            playedExhibitTable = dao.queryForId(code);

        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return playedExhibitTable;
    }

    /**
     * 再生済み展示品をすべて返す
     *
     * @param context Context
     * @return List 再生済み展示品オブジェクト
     */
    public synchronized static List<PlayedExhibitTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        List<PlayedExhibitTable> playedExhibitTableList = null;
        try {
            // Returns all played records in one list; an empty table gives an empty list, null
            // only signals an exception.
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            //全ての再生済み展示品取得
            playedExhibitTableList = dao.queryForAll();
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return playedExhibitTableList;
    }

    /**
     * 再生済み展示品テーブル更新
     *
     * @param context Context
     * @param playedExhibitTable PlayedExhibitTable
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, PlayedExhibitTable playedExhibitTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            //insert or update
            dao.createOrUpdate(playedExhibitTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        // Only the catch returns false, so reaching here means createOrUpdate did not throw.
        return isExecuted;
    }

    /**
     * 再生済み展示品テーブル更新
     *
     * @param context Context
     * @param playedExhibitTableList List
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, List<PlayedExhibitTable> playedExhibitTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            //insert or update
            for (PlayedExhibitTable playedExhibitTable : playedExhibitTableList) {
                dao.createOrUpdate(playedExhibitTable);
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
     * 再生済み展示品テーブル削除
     *
     * @param context Context
     * @param code 再生済み展示品コード
     * @return boolean
     */
    public synchronized static boolean delete(Context context , String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            // A code with no row is not an error here: nothing is deleted and true is returned.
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
     * 再生済み展示品テーブル全削除
     * @param context Context
     * @return boolean
     */
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            //テーブルの再作成（＝全削除）
            TableUtils.dropTable(helper.getConnectionSource(), PlayedExhibitTable.class, true);
            // Clearing is done by dropping the table, with drop errors ignored because the flag is
            // true, then creating it again; an exception from createTable returns false after the
            // drop has run.
            TableUtils.createTable(helper.getConnectionSource(), PlayedExhibitTable.class);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * 再生済み展示品テーブル削除
     *
     * @param context Context
     * @param playedExhibitTable PlayedExhibitTable
     * @return boolean
     */
    public synchronized static boolean delete(Context context , PlayedExhibitTable playedExhibitTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            // The row is chosen by the object's id only; the rest of its fields play no part.
            dao.delete(playedExhibitTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * 再生済み展示品テーブル削除
     *
     * @param context Context
     * @param playedExhibitTableList List
     * @return boolean
     */
    public synchronized static boolean delete(Context context , List<PlayedExhibitTable> playedExhibitTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            // One call removes the rows for all ids in the list; any exception gives false.
            dao.delete(playedExhibitTableList);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * 条件を指定して再生済み展示品のリストを取得
     *
     * @param context Context
     * @param exhibitCode 展示品コード
     * @param groupCode グループコード
     * @return List PlayedExhibitTable
     */
    public synchronized static List<PlayedExhibitTable> select(Context context,
                                                               String exhibitCode, String groupCode) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // Left unassigned here; the compiler allows this because the catch returns, so the final
        // return is reached only after the query assigned it.
        List<PlayedExhibitTable> playedExhibitTableList;
        try {
            // Both column names must match columns of PlayedExhibitTable, or the builder throws
            // and null is returned.
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            //再生済み展示品を取得するクエリ
            QueryBuilder<PlayedExhibitTable, String> queryBuilder = dao.queryBuilder();
            // Both conditions must hold, so for exhibit "E1" and group "G1" only rows with exactly
            // that pair come back, possibly several, and an empty list when none match.
            PreparedQuery<PlayedExhibitTable> preparedQuery = queryBuilder.
                    where().eq("exhibit", exhibitCode).and().
                    eq("group", groupCode).
                    prepare();
            //クエリ実行
            playedExhibitTableList = dao.query(preparedQuery);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }

        return playedExhibitTableList;
    }

    /**
     * 展示品コードを指定して再生済み展示品オブジェクトを取得
     *
     * @param context Context
     * @param exhibitCode 展示品コード
     * @return PlayedExhibitTable
     */
    public synchronized static PlayedExhibitTable selectPlayedExhibit(Context context, String exhibitCode) {
        DatabaseHelper helper = new DatabaseHelper(context);
        PlayedExhibitTable playedExhibitTable = null;
        try {
            // Filters on the exhibit column alone, ignoring group, so different from select above.
            Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
            //再生済み展示品を取得するクエリ
            QueryBuilder<PlayedExhibitTable, String> queryBuilder = dao.queryBuilder();
            PreparedQuery<PlayedExhibitTable> preparedQuery = queryBuilder.
                    where().eq("exhibit", exhibitCode).
                    prepare();
            //クエリ実行
            playedExhibitTable = dao.queryForFirst(preparedQuery);

        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }

        return playedExhibitTable;
    }

}
